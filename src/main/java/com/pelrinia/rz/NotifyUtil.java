/*
 * Schedules, shows and clears the app's single local notification. setAlarmTime and cancelAlarm
 * build the same broadcast PendingIntent (action "android.alarm.demo.action", request code 0), so
 * a new alarm replaces the pending one and cancelling matches it. addAppNotify builds the visible
 * notification from the title and msg in the "alarm_time" preferences, so whoever sets the alarm
 * must have stored them before it runs.
 */
package com.pelrinia.rz;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.pelrinia.rz.notifications.BootReceiver;

public class NotifyUtil {
	private static int notify_id = 1;

	/**
	 * Posts the stored message with default sound and lights plus a vibration pattern; tapping it
	 * opens armorblade through a PendingIntent whose request code is the notification id, and
	 * auto-cancel then removes it.
	 */
	public static void addAppNotify(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("alarm_time",
				context.MODE_PRIVATE);
		String title = prefs.getString("title", "");
		String content = prefs.getString("msg", "");
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context).setSmallIcon(R.drawable.ic_notification)
				.setContentTitle(title).setContentText(content)
				.setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL)
				.setVibrate(new long[] { 200, 200, 200, 200 });
		NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle(
				mBuilder);
		bigStyle.bigText(content);
		Intent resultIntent = new Intent(context, armorblade.class);
		Intent contentIntent = new Intent(context, armorblade.class);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		stackBuilder.addParentStack(armorblade.class);

		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(context.NOTIFICATION_SERVICE);
		stackBuilder.addNextIntent(resultIntent);
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// Notification id derived from the first two and last two characters of the message
		int i1 = content.charAt(0);
		int i2 = content.charAt(1);
		int i3 = content.charAt(content.length() - 2);
		int i4 = content.charAt(content.length() - 1);
		// The stored msg needs at least two characters or charAt throws. Example: "Hi!!" gives
		// ((72*26+105)*26+33)*26+33 = 1337343; equal messages share an id, so a repeated message
		// replaces its notification instead of stacking.
		int i = ((i1 * 26 + i2) * 26 + i3) * 26 + i4;
		Log.d("BootReceiver", i1 + "," + i2 + "," + i3 + "," + i4 + "," + i);
		Intent intent = new Intent(context, BootReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, i,
				contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(pendingIntent);

		mNotificationManager.notify(i, mBuilder.build());
	}

	/**
	 * Only the time is used; the text reaches the notification through the preferences, and
	 * RTC_WAKEUP wakes the device at that wall-clock time.
	 */
	public static void setAlarmTime(Context context, long timeInMillis,
			String _title, String _msg) {
		AlarmManager am = (AlarmManager) context
				.getSystemService(context.ALARM_SERVICE);

		Intent intent = new Intent("android.alarm.demo.action");
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		am.set(AlarmManager.RTC_WAKEUP, timeInMillis, sender);
	}

	public static void cancelAlarm(Context context) {
		AlarmManager am = (AlarmManager) context
				.getSystemService(context.ALARM_SERVICE);
		Intent intent = new Intent("android.alarm.demo.action");
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(sender);
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(context.NOTIFICATION_SERVICE);
		// cancelAll also removes a notification already on screen, not only the pending alarm.
		mNotificationManager.cancelAll();
	}
}
