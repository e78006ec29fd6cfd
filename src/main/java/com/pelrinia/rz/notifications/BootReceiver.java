/*
 * Handles two broadcasts: the demo alarm action shows the app notification through NotifyUtil, and
 * boot completion schedules the alarm stored in the alarm_time preferences again, with its stored
 * title and message.
 */
package com.pelrinia.rz.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.pelrinia.rz.NotifyUtil;

/**
 * Shows the app notification when its alarm fires, and sets a stored alarm again after a reboot.
 */
public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("BootReceiver", "onReceive " + intent.getAction());
		if ("android.alarm.demo.action".equals(intent.getAction())) {
			NotifyUtil.addAppNotify(context);
		} else if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			SharedPreferences prefs = context.getSharedPreferences("alarm_time", Context.MODE_PRIVATE);
			long time = prefs.getLong("time", 0);
			// A stored time of 0 (the default when nothing is saved) or one already past schedules
			// nothing, because alarms are not kept across a reboot and an old one would only fire
			// at once.
			if (time > System.currentTimeMillis()) {
				NotifyUtil.setAlarmTime(context, time, prefs.getString("title", ""), prefs.getString("msg", ""));
			}
		}
	}
}
