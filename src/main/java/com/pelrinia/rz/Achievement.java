/*
 * Links game achievements to Google Play Games. init reads a raw JSON list that maps game names to
 * Play ids, then loadAchievement fetches each achievement's state asynchronously and re-keys the
 * shared data map from Play id to game name. reportAchievement checks initSuccess and does nothing
 * until that callback has run. show opens the Play achievements screen, or before init starts
 * sign-in and sets toshow so the load callback opens it.
 */
package com.pelrinia.rz;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Achievement {
	private static GoogleApiClient _client = null;
	private static Activity _context = null;
	
	private static JSONObject data = null;
	
	private static boolean initSuccess = false;
	private static boolean toshow = false;
	private static boolean toReport = true;
	/**
	 * Setup runs only while initSuccess is false; a parse error in the raw file is logged and
	 * leaves data holding only the entries read before it.
	 */
	public static void init(GoogleApiClient client, Activity act) {
		_client = client;
		if (!initSuccess) {
			Log.d("gpg","getAchievementsIntent");		
			// 取得资源ID与Google ID的对应
			try {
				InputStream is = act.getResources().openRawResource(R.raw.achievement);
				int size = is.available();
				byte[] buffer = new byte[size];
				is.read(buffer);
				is.close();

				String text = new String(buffer);
				
				JSONArray ar = new JSONArray(text);

				data = new JSONObject();
				for (int i = 0; i < ar.length(); i++) {
					JSONObject obj = ar.getJSONObject(i);
					Log.d("gpg",obj.toString());
					AchievementItem item = new AchievementItem();
					item.game_id = obj.getString("name");
					item.google_id = obj.getString("id");
					data.put(item.google_id, item);
				}
			} catch (Exception e) {
				Log.d("gpg", e.toString());
			}
		
			// 取得实际的事件状态
			loadAchievement();

			// 保留Context
			_context = act;
		}
	}
	
	/**
	 * game_id needs at least four characters; a '4' or '6' at index 3 first reports the lower tier
	 * at 1.0, e.g. "abc6" reports "abc4", which in turn reports "abc2". The key must match a
	 * "name" from the raw file, and a missing key is caught and logged.
	 */
	public static void reportAchievement(String game_id, float percent) {
		if(!initSuccess || _client == null) {
			Log.d("gpg", "achievement not init");
			return;
		}
		
		// 如果回报二转，将会同时回报一转
		if (game_id.charAt(3) == '4') {
			String last_id = game_id.substring(0,3) + '2';
			reportAchievement(last_id, 1.0f);
		}
		
		// 如果回报三转，将会同时回报二转
		if (game_id.charAt(3) == '6') {
			String last_id = game_id.substring(0,3) + '4';
			reportAchievement(last_id, 1.0f);
		}
		String key = "achievement_" + game_id; 
		
		try {
			Log.d("gpg", key);
			AchievementItem item = (AchievementItem)data.get(key);
			
			// With maxStepCount fixed at 1, step is 0 below 100% and 1 at 100%; it is only logged.
			int step = (int)(item.maxStepCount * percent);
			
			Log.d("gpg", key + "," +  item.name + ","+ step + "/" + item.maxStepCount +","+percent + "," +  item.google_id);
			
			// Unlocks only items whose loaded state gave currentStep 0 (revealed) or -1 (hidden).
			if (percent >= 1.0f && item.currentStep <= 0) {
				Log.d("gpg", "to unlock:" + key);
				Games.Achievements.unlock(_client, item.google_id);
			}
		} catch(Exception e) {
			Log.d("gpg", e.toString());
			Log.d("gpg", data.toString());
		}
	}
	
	public static void show() {
		if (_context == null) {
			Log.d("gpg", "not init achievements");
			armorblade.signInGooglePlayGame();
			toshow = true;
		} else {
			Intent intent = Games.Achievements.getAchievementsIntent(_client); 
			_context.startActivityForResult(intent, 0);
		}
	}
	
	public static void loadAchievement() {
		Log.d("gpg","toLoad achievement");
		
		Games.Achievements
		.load(_client, false)
		.setResultCallback(
				new ResultCallback<Achievements.LoadAchievementsResult>() {
					@Override
					public void onResult(Achievements.LoadAchievementsResult loadAchievementsResult) {
						
						AchievementBuffer buffer = loadAchievementsResult.getAchievements();
						
						Log.d("gpg", "get achievement " + buffer.getCount()+","+loadAchievementsResult.getStatus());
						
						try {
							for (int i = 0; i < buffer.getCount(); i++) {
								Log.d("gpg", "id:" + buffer.get(i).toString());
								AchievementItem item = (AchievementItem)data.get(buffer.get(i).getAchievementId());
								
								item.maxStepCount = 1;
								item.name = buffer.get(i).getName();
								item.currentStep = 0;
								// Play's unlocked state (0) becomes 1, so reportAchievement skips
								// achievements already unlocked.
								item.currentStep = 1 - buffer.get(i).getState();
								// An id absent from the raw file makes data.get throw
								// JSONException, which ends the loop before initSuccess is set.
								data.put(item.game_id, item);
								data.remove(item.google_id);
							}
							initSuccess = true;
							if (toshow) {
								toshow = false;
								show();
							}
							// toReport is static, so the "report" message goes to the native side
							// only once per process, after the first successful load.
							if (toReport) {
								Log.d("gpg", "send report cmd");
								armorblade.nativePushCallbackMsg("googlePlusResult","report","");
								toReport = false;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Log.d("gpg",e.toString());
						} finally {
							buffer.close();
						}
					}
				});
	}
}
