package com.google.android.gms.games.achievement;

/**
 * Stand-in for a Google Play Games achievement: its state is 0 unlocked, 1 revealed or 2 hidden.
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
