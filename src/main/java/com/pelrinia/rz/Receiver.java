/*
 * Receives Parse push broadcasts and turns them into the app's local notification or an activity
 * launch. onReceive dispatches by action. A received push is dropped when the app's task is in
 * front; otherwise its "alert" text is stored in the "alarm_time" preferences and an alarm is set
 * one second ahead so NotifyUtil shows it. An opened push brings up armorblade.
 */
package com.pelrinia.rz;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Receiver extends BroadcastReceiver {

	protected void onPushOpen(Context context, Intent intent) {
		Log.d("facebook", "onPushOpen");
		
		Log.d("facebook", "push open 1");
		armorblade activity = armorblade.getRunningActivity();

		Log.d("facebook", "push open 2");
		Intent notificationIntent;
		// Reuses the running activity's own intent to bring it back; otherwise the new intent
		// needs FLAG_ACTIVITY_NEW_TASK because a receiver's context is not an activity.
		if (activity != null) {
			Log.d("Receiver", "Receiver activity is running!");
			notificationIntent = activity.getIntent();

		} else {
			Log.d("Receiver", "Receiver activity stopped!");
			notificationIntent = new Intent(context, armorblade.class);
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		Log.d("Receiver", "push open 3");
		context.startActivity(notificationIntent);
	}

	protected void onPushReceive(Context context, Intent intent) { // 显示推送的通知 
		armorblade activity = armorblade.getRunningActivity();
		// 判断应用程序当前状态如果在前台的话，则不发通知了。
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningTasks(1) returns only the top task; the push is skipped when that task's top
		// activity has the same package as the running armorblade.
		List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
		if (!taskList.isEmpty()) {
			ComponentName topActivity = taskList.get(0).topActivity;
			if (activity != null && topActivity != null
					&& topActivity.getPackageName().equals(activity.getPackageName())) {
				Log.d("Receiver","front activity");
				return;
			}
		}

		// The payload is a JSON string under "com.parse.Data"; bad JSON or a missing "alert" is
		// logged and no alarm is scheduled.
		String data = intent.getExtras().getString("com.parse.Data");

		try {
			JSONObject json = new JSONObject(data);
			String msg = json.getString("alert");
			String title = context.getResources().getString(R.string.app_name);
			Log.d("BootReceiver", msg);

			//显示一个仅一次的提示
			NotifyUtil.setAlarmTime(context, System.currentTimeMillis()+1000,
					title, msg);
			SharedPreferences prefs = context.getSharedPreferences(
					"alarm_time", context.MODE_PRIVATE);
			SharedPreferences.Editor ed = prefs.edit();
			ed.putLong("time", System.currentTimeMillis()+1000);
			ed.putString("title", title);
			ed.putString("msg", msg);
			ed.commit();

		} catch (JSONException e) {
			Log.d("BootReceiver", e.toString());

			e.printStackTrace();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.parse.push.intent.RECEIVE".equals(intent.getAction())) {
			onPushReceive(context, intent);
		} else if ("com.parse.push.intent.OPEN".equals(intent.getAction())) {
			onPushOpen(context, intent);
		}
	}

}
