/*
 * Submits scores to two Play Games leaderboards and opens the leaderboard screen, using the client
 * and activity held in static fields set by init. A show before init starts sign-in and sets
 * toshow, so the next init opens the screen.
 */
package com.pelrinia.rz;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

public class Leaderboard {
	private static GoogleApiClient _client = null;
	private static Activity _context = null;
	
	private static int LB_Person = 0;
	private static int LB_League = 1;
	
	private static boolean toshow = false;
	
	public static void init(GoogleApiClient client, Activity context) {
		_client = client;
		_context = context;
		if (toshow) {
			toshow = false;
			show();
		}
	}
	
	public static boolean canShow() {
		return (_client != null);
	}
	
	public static void show() {
		if (_client == null) {
			Log.d("gpg", "not init Leaderboards");
			armorblade.signInGooglePlayGame();
			toshow = true;
		} else {
			_context.startActivityForResult(Games.Leaderboards
					.getAllLeaderboardsIntent(_client), 0);
		}
	}
	
	/**
	 * lb_type 0 submits medal to the board named by R.string.LeaderboardPerson, and 1 to
	 * LeaderboardLeague; any other value, or a call before init, submits nothing.
	 */
	public static void reportLeaderboard(int medal , int lb_type) {
		Log.d("gpg","leaderboard:"+medal+","+lb_type);		
		if (_client == null) {
			Log.d("gpg", "leaderboard not init");
			return;
		}
		if (lb_type == LB_Person) {
			Games.Leaderboards.submitScore(_client, _context.getString(R.string.LeaderboardPerson ),medal);
		} else if (lb_type == LB_League) {
			Games.Leaderboards.submitScore(_client, _context.getString(R.string.LeaderboardLeague),medal);
		}
	}
}
