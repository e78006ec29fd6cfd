/*
 * Loads achievements from the app's res/raw/achievement.json, ignoring forceReload; unlike Play
 * Games, which stores unlocks on its server, unlock and hidden only change in-memory sets that
 * last as long as the process.
 */
package com.google.android.gms.games.achievement;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Stand-in for Google Play Games' achievements: the game's achievements are those its
 * res/raw/achievement.json names, revealed, or hidden if put in hidden, until unlocked here.
 */
public class Achievements {
	public static class LoadAchievementsResult {
		private final AchievementBuffer achievements;

		LoadAchievementsResult(AchievementBuffer achievements) {
			this.achievements = achievements;
		}

		public AchievementBuffer getAchievements() {
			return achievements;
		}

		public String getStatus() {
			return "SUCCESS";
		}
	}

	private final Set<String> unlocked = new HashSet<String>();
	private final Set<String> hidden = new HashSet<String>();

	public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
		List<Achievement> list = new ArrayList<Achievement>();
		Context context = client.getContext();
		InputStream is = context.getResources().openRawResource(
				context.getResources().getIdentifier("achievement", "raw", context.getPackageName()));
		try {
			JSONArray ar = new JSONArray(new Scanner(is, "UTF-8").useDelimiter("\\A").next());
			for (int i = 0; i < ar.length(); i++) {
				String id = ar.getJSONObject(i).getString("id");
				list.add(new Achievement(id, ar.getJSONObject(i).getString("name"), unlocked.contains(id) ? 0 : hidden.contains(id) ? 2 : 1));
			}
		} catch (JSONException e) {
			Log.d("Games", e.toString());
		}
		return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult(new AchievementBuffer(list)));
	}

	public void unlock(GoogleApiClient client, String id) {
		Log.d("Games", "unlock " + id);
		unlocked.add(id);
	}

	public Intent getAchievementsIntent(GoogleApiClient client) {
		return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
	}
}
