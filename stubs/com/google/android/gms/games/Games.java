/*
 * Gives one fixed local player; unlike the Play Games service, submitScore only keeps an in-memory
 * best score per board and logs it, so best scores last as long as the process.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.achievement.Achievements;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Play Games, which is not rebuilt here: one local player, with the
 * achievements and the best leaderboard scores kept in memory for the process.
 */
public final class Games {
	public static final String API = "games";
	public static final String SCOPE_GAMES = "https://www.googleapis.com/auth/games";
	public static final Achievements Achievements = new Achievements();

	public static void signOut(GoogleApiClient client) {
		client.disconnect();
	}

	public static final class Players {
		public static Player getCurrentPlayer(GoogleApiClient client) {
			return client.isConnected() ? new Player("local_player", "Local Player") : null;
		}
	}

	public static final class Leaderboards {
		private static final Map<String, Long> best = new HashMap<String, Long>();

		public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
		}

		public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			Long old = best.get(leaderboardId);
			if (old == null || score > old) {
				best.put(leaderboardId, score);
			}
			Log.d("Games", "submitScore " + leaderboardId + " " + score + ", best " + best.get(leaderboardId));
		}
	}
}
