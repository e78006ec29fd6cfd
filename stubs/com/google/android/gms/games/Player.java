/*
 * Holds one player's id and display name, fixed at construction.
 */
package com.google.android.gms.games;

/**
 * Stand-in for a Google Play Games player.
 */
public class Player {
	private final String playerId;
	private final String displayName;

	Player(String playerId, String displayName) {
		this.playerId = playerId;
		this.displayName = displayName;
	}

	public String getPlayerId() {
		return playerId;
	}

	public String getDisplayName() {
		return displayName;
	}
}
