/*
 * Mutable record for one achievement's ids, name and progress, filled by Achievement.
 */
package com.pelrinia.rz;

public class AchievementItem {
   public int maxStepCount;
   public int currentStep;
   public String name;
   public String google_id;
   public String game_id;
}
