/*
 * Robolectric tests of the app notification: showNotify schedules an alarm and stores its time,
 * title and message in the alarm_time preferences, firing the alarm shows the notification,
 * cancelNotify clears all three, boot sets a stored alarm again, and Parse push broadcasts
 * schedule alerts or bring the game forward. Each test starts the game as the launcher does, then
 * drives broadcasts and alarms through the helpers below.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.pelrinia.rz.armorblade;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class NotifyTest {
	/**
	 * Kept so pushOpenBringsTheGameForwardOrStartsIt can compare against the game's own intent and
	 * later destroy it.
	 */
	private ActivityController<armorblade> game;
	private Application app;

	@Before
	public void start() {
		// Started as the launcher starts it.
		game = Robolectric.buildActivity(armorblade.class,
				new Intent(Intent.ACTION_MAIN).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Wraps the alarm manager in its shadow, which lists scheduled alarms instead of firing them.
	 */
	ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	List<Notification> shown() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	SharedPreferences prefs() {
		return app.getSharedPreferences("alarm_time", Context.MODE_PRIVATE);
	}

	/**
	 * sendBroadcast only queues delivery; idling the main looper runs the receivers before the
	 * caller's asserts.
	 */
	void send(Intent intent) {
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * getNextScheduledAlarm removes the alarm from the shadow's list, unlike
	 * peekNextScheduledAlarm; sending its PendingIntent stands for the alarm going off, and idling
	 * lets the receiver show the notification.
	 */
	void fire() throws Exception {
		alarms().getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A push as the Parse receive action delivers it, with the payload under com.parse.Data.
	 */
	Intent push(String data) {
		return new Intent("com.parse.push.intent.RECEIVE").putExtra("com.parse.Data", data);
	}

	@Test
	public void notifyShowsWhenItsAlarmFires() throws Exception {
		long now = System.currentTimeMillis();
		// Asks for a notification 60 seconds ahead; the stored title is checked to be Armor Blade,
		// not the t passed here.
		JniHelper.showNotify(1, 60, "t", "Come back!");
		long at = alarms().peekNextScheduledAlarm().triggerAtTime;
		// The trigger must lie 60000 to 65000 ms after now; the upper margin covers the time spent
		// between reading now and scheduling.
		assertTrue(at - now >= 60000 && at - now < 65000);
		assertEquals(at, prefs().getLong("time", 0));
		assertEquals("Armor Blade", prefs().getString("title", null));
		assertEquals("Come back!", prefs().getString("msg", null));

		fire();
		assertEquals(1, shown().size());
		Notification n = shown().get(0);
		assertEquals("Armor Blade", shadowOf(n).getContentTitle());
		assertEquals("Come back!", shadowOf(n).getContentText());
		// Tapping the notification must open armorblade.
		assertEquals(armorblade.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	/**
	 * After one shown notification and a second pending alarm, cancelNotify must remove both and
	 * store time 0; the default of -1 tells a stored 0 apart from a missing key.
	 */
	@Test
	public void cancelRemovesAlarmAndNotifications() throws Exception {
		JniHelper.showNotify(1, 60, "t", "Come back!");
		fire();
		JniHelper.showNotify(2, 120, "t", "Come back!");
		JniHelper.cancelNotify();
		assertNull(alarms().peekNextScheduledAlarm());
		assertEquals(0, shown().size());
		assertEquals(0, prefs().getLong("time", -1));
	}

	@Test
	public void bootSetsTheStoredAlarmAgainOnlyWhileItIsAhead() {
		long now = System.currentTimeMillis();
		// Stores 0, a time one second past, and one a minute ahead, each followed by a boot
		// broadcast; only the last passes BootReceiver's time > now check, so exactly one alarm is
		// left, at now + 60000.
		for (long time : new long[] { 0, now - 1000, now + 60000 }) {
			prefs().edit().putLong("time", time).putString("title", "Armor Blade").putString("msg", "Come back!").commit();
			send(new Intent(Intent.ACTION_BOOT_COMPLETED));
		}
		assertEquals(1, alarms().getScheduledAlarms().size());
		assertEquals(now + 60000, alarms().peekNextScheduledAlarm().triggerAtTime);
	}

	@Test
	public void pushShowsItsAlertWhenTheGameIsNotInFront() throws Exception {
		long now = System.currentTimeMillis();
		send(push("{\"alert\": \"Hello there\"}"));
		long at = alarms().peekNextScheduledAlarm().triggerAtTime;
		// A push alert is scheduled 1 to 5 seconds ahead, going through the same stored message
		// and alarm as showNotify.
		assertTrue(at - now >= 1000 && at - now < 5000);
		assertEquals("Hello there", prefs().getString("msg", null));
		fire();
		assertEquals("Hello there", shadowOf(shown().get(0)).getContentText());
	}

	@Test
	public void pushInFrontOrNotJsonShowsNothing() {
		// Makes armorblade the top activity of the running tasks, so the game counts as in front.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, armorblade.class);
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Arrays.asList(task));
		send(push("{\"alert\": \"Hello there\"}"));
		// Clears the tasks so the game is no longer in front; the second push then fails only
		// because its payload is not JSON.
		shadowOf(am).setTasks(Arrays.<ActivityManager.RunningTaskInfo>asList());
		send(push("Hello there"));
		assertEquals(0, alarms().getScheduledAlarms().size());
	}

	@Test
	public void pushOpenBringsTheGameForwardOrStartsIt() {
		// While the game runs, OPEN must start the very intent the game was started with, which
		// assertSame checks by identity.
		send(new Intent("com.parse.push.intent.OPEN"));
		assertSame(game.get().getIntent(), shadowOf(app).getNextStartedActivity());

		game.pause().stop().destroy();
		send(new Intent("com.parse.push.intent.OPEN"));
		// With the game destroyed, a fresh intent for armorblade is started, and it needs
		// FLAG_ACTIVITY_NEW_TASK because it is started from outside an activity.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(armorblade.class.getName(), started.getComponent().getClassName());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
