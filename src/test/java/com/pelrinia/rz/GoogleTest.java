package com.pelrinia.rz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievements;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Robolectric tests of Google Play Games sign-in in armorblade and of Achievement and Leaderboard,
 * run against in-memory Play services. Private static sign-in fields are read and reset by
 * reflection, because statics outlive a test; state() reads the sign-in code, which the tests
 * expect as 3 while connecting, 1 when connected, 2 after a failure and 0 when signed out.
 * Connecting answers only when the main looper is idled, so tests idle before checking connected
 * results.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleTest {
	private armorblade activity;

	/**
	 * setAccessible lets the tests read and write private fields.
	 */
	static Field field(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** Gives the process-wide sign-in state back its first values, as a new process has them. */
	static void newProcess() throws Exception {
		// Each row is class, field name and value; set(null, ...) works because all are static,
		// and Field.set unwraps the boxed 0, true and false for primitive fields.
		Object[][] fields = { { armorblade.class, "s_GoogleApiClient", null }, { armorblade.class, "s_googlePlayState", 0 },
				{ armorblade.class, "s_ResolvingConnectionFailure", false }, { armorblade.class, "s_AutoStartSignInflow", true },
				{ armorblade.class, "s_SignInClicked", false }, { Achievement.class, "_client", null },
				{ Achievement.class, "_context", null }, { Achievement.class, "initSuccess", false },
				{ Achievement.class, "toshow", false }, { Achievement.class, "toReport", true },
				{ Leaderboard.class, "_client", null }, { Leaderboard.class, "_context", null }, { Leaderboard.class, "toshow", false } };
		for (Object[] f : fields) {
			field((Class<?>) f[0], (String) f[1]).set(null, f[2]);
		}
	}

	static int state() throws Exception {
		return field(armorblade.class, "s_googlePlayState").getInt(null);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Collects Games-tagged log lines starting with the prefix, such as unlock or submitScore, in
	 * the order they were logged.
	 */
	static List<String> logs(String prefix) {
		List<String> found = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Games")) {
			if (item.msg.startsWith(prefix)) {
				found.add(item.msg);
			}
		}
		return found;
	}

	/**
	 * The flag that armorblade saves in the google_plus preferences; it reads false if nothing was
	 * saved.
	 */
	boolean savedState() {
		return activity.getSharedPreferences("google_plus", Context.MODE_PRIVATE).getBoolean("state", false);
	}

	/**
	 * Each call takes the next activity started for a result, so two calls return the screens in
	 * the order they were opened.
	 */
	String nextScreen() {
		return shadowOf((Activity) activity).getNextStartedActivityForResult().intent.getAction();
	}

	/**
	 * Resets the statics and builds a new activity to simulate a restart; idling lets any sign-in
	 * started on its own connect, so 1 means the saved state signed in by itself and 0 means it
	 * did not.
	 */
	int stateAfterRestart() throws Exception {
		newProcess();
		activity = Robolectric.buildActivity(armorblade.class).setup().get();
		idle();
		return state();
	}

	@Before
	public void start() throws Exception {
		newProcess();
		ShadowArmorblade.sent.clear();
		activity = Robolectric.buildActivity(armorblade.class).setup().get();
	}

	@Test
	public void signInConnectsSavesStateAndNextStartSignsInByItself() throws Exception {
		// Straight after the call the state is 3, because the connect callback is only delivered
		// when idle runs.
		armorblade.signInGooglePlayGame();
		assertEquals(3, state());
		idle();
		assertEquals(1, state());
		assertTrue(savedState());
		assertTrue(Leaderboard.canShow());

		assertEquals(1, stateAfterRestart());
	}

	@Test
	public void signOutSavesStateSoTheNextStartDoesNotSignIn() throws Exception {
		armorblade.signInGooglePlayGame();
		idle();
		armorblade.signOutGooglePlayGame();
		assertEquals(0, state());
		assertFalse(savedState());

		assertEquals(0, stateAfterRestart());
	}

	@Test
	public void achievementsLoadOnceAndReportUnlocksLowerAndHiddenTiers() throws Exception {
		((Set) field(Achievements.class, "hidden").get(Games.Achievements)).add("achv_blade_tier_1");
		// A report made before sign-in unlocks nothing even after connecting: native code gets one
		// googlePlusResult message with status report and no unlock is logged.
		Achievement.reportAchievement("1016", 1.0f);
		armorblade.signInGooglePlayGame();
		idle();
		assertEquals(Arrays.asList("googlePlusResult/report/"), ShadowArmorblade.sent);
		assertEquals(0, logs("unlock").size());

		// Once signed in, the same report unlocks three tiers in this order, including the hidden
		// tier_1.
		Achievement.reportAchievement("1016", 1.0f);
		assertEquals(Arrays.asList("unlock achv_blade_tier_1", "unlock achv_blade_tier_2", "unlock achv_blade_tier_3"),
				logs("unlock"));
	}

	@Test
	public void screensOpenAfterSignInOrAtOnce() throws Exception {
		// Asked before sign-in, both screens wait for the connection and then open in call order.
		Achievement.show();
		Leaderboard.show();
		idle();
		assertEquals(1, state());
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", nextScreen());
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", nextScreen());

		// Once connected, each screen opens at once without any idle.
		Achievement.show();
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", nextScreen());
		Leaderboard.show();
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", nextScreen());
	}

	@Test
	public void leaderboardReportsReachTheirBoards() {
		// This score comes before sign-in and is never submitted.
		Leaderboard.reportLeaderboard(3, 0);
		armorblade.signInGooglePlayGame();
		idle();
		Leaderboard.reportLeaderboard(5, 0);
		Leaderboard.reportLeaderboard(9, 1);
		Leaderboard.reportLeaderboard(7, 2);
		// Type 0 goes to leaderboard_person and type 1 to leaderboard_league, while type 2 submits
		// nothing, so only two submissions are logged.
		assertEquals(Arrays.asList("submitScore leaderboard_person 5, best 5", "submitScore leaderboard_league 9, best 9"),
				logs("submitScore"));
	}

	@Test
	public void connectionFailureShowsFallbackOnceThenOnlyAfterAClick() throws Exception {
		armorblade.signInGooglePlayGame();
		// First failure: the state becomes 2 and the fallback dialog is shown; error code 4 only
		// needs to be a failure.
		activity.onConnectionFailed(new ConnectionResult(4));
		assertEquals(2, state());
		assertEquals("There was an issue with sign-in, please try again.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		ShadowAlertDialog.reset();
		// A second failure without a new sign-in click sets the state to 0 and shows no dialog.
		activity.onConnectionFailed(new ConnectionResult(4));
		assertEquals(0, state());
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void signInResultFailsOrConnects() throws Exception {
		armorblade.signInGooglePlayGame();
		// 9001 is the request code the sign-in result is expected under; a cancelled result sets
		// state 2 and shows the sign_in_failed text.
		activity.onActivityResult(9001, Activity.RESULT_CANCELED, null);
		assertEquals(2, state());
		assertEquals(activity.getString(R.string.sign_in_failed),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// An OK result reconnects: 3 at once, then 1 after idling.
		activity.onActivityResult(9001, Activity.RESULT_OK, null);
		assertEquals(3, state());
		idle();
		assertEquals(1, state());
	}
}
