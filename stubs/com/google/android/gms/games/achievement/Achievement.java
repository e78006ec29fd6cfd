package com.google.android.gms.games.achievement;

/**
 * Stand-in for a Google Play Games achievement: its state is 0 unlocked or 1 revealed.
 */
public class Achievement {
	private final String achievementId;
	private final String name;
	private final int state;

	Achievement(String achievementId, String name, int state) {
		this.achievementId = achievementId;
		this.name = name;
		this.state = state;
	}

	public String getAchievementId() {
		return achievementId;
	}

	public String getName() {
		return name;
	}

	public int getState() {
		return state;
	}

	@Override
	public String toString() {
		return achievementId + " " + name + " state " + state;
	}
}
