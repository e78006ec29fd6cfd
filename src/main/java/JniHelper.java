/*
 * Static helpers for device queries and system actions: finding a system font directory and the
 * DroidSansFallback font in it, reading the Wi-Fi MAC address, creating UUIDs, opening a URL or a
 * feedback e-mail after 500 ms, and scheduling or cancelling one local notification. Methods that
 * need a Context take it from armorblade.getContext(). showNotify and cancelNotify share the
 * "alarm_time" preferences with NotifyUtil, which builds the notification from the title and
 * message stored there.
 */
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;

import com.pelrinia.rz.NotifyUtil;
import com.pelrinia.rz.R;
import com.pelrinia.rz.armorblade;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class JniHelper {
	
	private static int notifyRecruit = 1;
	private static int notifyIdentify = 2;
	private static int notifyMovement = 3;
	private static int notifyComeback = 4;
	
	/**
	 * Returns the absolute path of the first top-level entry under the system root whose
	 * lower-cased path contains "font", in listFiles() order, or an empty string if none matches.
	 */
	public static String getSystemFontPath() {
		File root = Environment.getRootDirectory();
		File[] files = root.listFiles();
		int i;
		String path;
		for (i=0; i<files.length; i++) {
			path = files[i].getAbsolutePath();
			if (path.toLowerCase().contains("font")) {
				return path;
			}
		}
		return "";
	}
	
	public static String getSystemNormalFontName() {
		return getSystemFontName("");
	}
	
	/**
	 * Returns the first file in that directory whose path contains "droidsansfallback" in any
	 * case; an empty or non-directory path, or no match, gives an empty string.
	 */
	public static String getSystemFontName(String fontType) {
		String fontPath = getSystemFontPath();
		File fontdir = new File(fontPath);
		String fontname;
		int i;
		if (fontdir.isDirectory()) {
			File[] fontfiles = fontdir.listFiles();
			for (i=0; i<fontfiles.length; i++) {
				fontname = fontfiles[i].getAbsolutePath();
				if (fontname.toLowerCase().contains("droidsansfallback")) {
					return fontname;
				}
			}
		}
		return "";
	}
	
	/**
	 * With Wi-Fi off, this switches Wi-Fi on, polls its state up to 50 times at 100 ms, reads the
	 * address and switches Wi-Fi off again, so it can block the calling thread for about 5 s.
	 */
	public static String getMacAddress() {
		String address;
    	WifiManager wifiManager = (WifiManager) armorblade.getContext().getSystemService(Context.WIFI_SERVICE);
    	if (wifiManager.isWifiEnabled()) {
    		WifiInfo info = wifiManager.getConnectionInfo();
    		address = info.getMacAddress();
    	} else {
    		wifiManager.setWifiEnabled(true);
    		for (int i = 0; i < 50 && wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED; i++) {
    			SystemClock.sleep(100);
    		}
    		WifiInfo info = wifiManager.getConnectionInfo();
    		address = info.getMacAddress();
    		wifiManager.setWifiEnabled(false);
    	}
    	return address;
    }
	
	public static String createUUID() {
		String ret = UUID.randomUUID().toString();
		Log.d("JniHelper","createUUID = " + ret);
		return ret;
	}
	
	public static void openURL(final String url) {
		// The timer cancels itself on its first run, so the browser opens once, 500 ms after the
		// call, the 100 s period never recurs and the timer's thread ends.
		final Timer timer = new Timer();
		TimerTask task = new TimerTask(){
			public void run() {
				Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));  
				armorblade.getContext().startActivity(browserIntent);
				timer.cancel();
			}
		};
		long delay = 500;
		long intervalPeriod = 100*1000;
		timer.scheduleAtFixedRate(task, delay, intervalPeriod);
	}

	public static void feedback() {
		// Runs once after 500 ms, like openURL: timer.cancel() stops the 100 s repeat and the thread.
		final Timer timer = new Timer();
		TimerTask task = new TimerTask(){
			public void run() {
				String url = armorblade.mailLink;
				Intent data = new Intent(Intent.ACTION_SENDTO);
				data.setData(Uri.parse("mailto:" + url));
				data.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
				data.putExtra(Intent.EXTRA_TEXT, "Content Here");
				armorblade.getContext().startActivity(data);
				timer.cancel();	
			}
		};
		long delay = 500;
		long intervalPeriod = 100*1000;
		timer.scheduleAtFixedRate(task, delay, intervalPeriod);
		
	}
	/**
	 * time is in seconds and time*1000 is int arithmetic: time 60 gives now + 60000 ms, while
	 * values above 2147483 overflow before widening to long.
	 */
	public static void showNotify(int id, int time,String title,String msg){
		//显示一个仅一次的提示
        Context context = armorblade.getContext();
    	long when = System.currentTimeMillis()+time*1000;
    	Log.d("AlarmReceiver",id+","+time+","+title+","+msg);
    	NotifyUtil.setAlarmTime(context, when, title, msg);
		//存储时间的至
    	String _title = context.getResources().getString(R.string.app_name);
        SharedPreferences prefs = context.getSharedPreferences("alarm_time", context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();        
        ed.putLong("time", when);
        ed.putString("title", _title);
        ed.putString("msg", msg);
        ed.commit();
	}
	/**
	 * Cancels the pending alarm, removes all of the app's posted notifications and zeroes the
	 * stored time; the stored title and msg remain.
	 */
	public static void cancelNotify(){
        Context context = armorblade.getContext();
       	NotifyUtil.cancelAlarm(armorblade.getContext());
       	SharedPreferences prefs = context.getSharedPreferences("alarm_time", context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();        
        ed.putLong("time", 0);
        ed.commit();
	}
}
