/*
 * Imitates the platform SDK through one shared instance: login fills the shared user info with
 * random ids and reports fast success, the user-center dialog's log-out clears them and calls the
 * registered log-out callback, the Facebook share and invite dialogs answer with a random id or a
 * cancel exception, and payment always reports an error; the token and lifecycle hooks do nothing.
 */
package com.ritai.pwrd.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookOperationCanceledException;
import com.facebook.widget.WebDialog;
import com.ritai.pwrd.sdk.util.RiTaiPwrdCallBack;
import com.ritai.pwrd.sdk.util.RiTaiPwrdUserInfo;

import java.util.UUID;

/**
 * Stand-in for the publisher's platform SDK (sign-in, user center, billing, Facebook sharing),
 * which is not rebuilt here: a local account, plain dialogs, and billing that always answers unpaid.
 */
public class RITAIPWRDPlatform {
	private static RITAIPWRDPlatform instance = new RITAIPWRDPlatform();

	private RiTaiPwrdCallBack.RiTaiPwrdInterfaceLoginOutCallBack loginOutCallBack;

	public static RITAIPWRDPlatform getInstance() {
		return instance;
	}

	public void accessToken(Activity activity) {
	}

	public void fbCreate(Bundle savedInstanceState, Activity activity) {
	}

	public void resumeToken(Activity activity) {
	}

	public void onStopToken(Activity activity) {
	}

	public void destroyToken(Activity activity) {
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void login(Activity activity, RiTaiPwrdCallBack.RiTaiPwrdLoginCallBack callBack) {
		RiTaiPwrdUserInfo user = RiTaiPwrdUserInfo.getIntantce();
		user.playid = UUID.randomUUID().toString();
		user.gameToken = UUID.randomUUID().toString();
		Log.d("RITAIPWRDPlatform", "login " + user.playid);
		callBack.fastLoginSuccess();
	}

	public void loginOutCallBack(RiTaiPwrdCallBack.RiTaiPwrdInterfaceLoginOutCallBack callBack) {
		loginOutCallBack = callBack;
	}

	public void showUser(Activity activity) {
		new AlertDialog.Builder(activity).setTitle("User center")
				.setMessage("Play id: " + RiTaiPwrdUserInfo.getIntantce().playid)
				.setPositiveButton("Log out", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						RiTaiPwrdUserInfo.getIntantce().playid = null;
						RiTaiPwrdUserInfo.getIntantce().gameToken = null;
						if (loginOutCallBack != null) {
							loginOutCallBack.loginOut();
						}
					}
				}).setNegativeButton("Close", null).show();
	}

	public void loginSuccess(Context context, String heroType, String playerName, String serverId,
			String serverName, int level, int vip) {
		Log.d("RITAIPWRDPlatform", "role " + heroType + "," + playerName + "," + serverId + ","
				+ serverName + "," + level + "," + vip);
	}

	public void showAnnouncementView(Context context) {
		new AlertDialog.Builder(context).setTitle("Announcement").setMessage("No news today.")
				.setPositiveButton("OK", null).show();
	}

	public void facebookShareLink(Context context, String name, String caption, String description,
			String link, String picture, WebDialog.OnCompleteListener listener) {
		facebookDialog(context, "Share", name + "\n" + caption + "\n" + description + "\n" + link,
				"post_id", listener);
	}

	public void fbGetFriends(Context context, String title, WebDialog.OnCompleteListener listener) {
		facebookDialog(context, "Invite", title, "request", listener);
	}

	private void facebookDialog(Context context, String confirm, String message, final String key,
			final WebDialog.OnCompleteListener listener) {
		new AlertDialog.Builder(context).setTitle("Facebook").setMessage(message)
				.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Bundle values = new Bundle();
						values.putString(key, UUID.randomUUID().toString());
						listener.onComplete(values, null);
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onComplete(null, new FacebookOperationCanceledException());
					}
				}).show();
	}

	public void payOrderForm(Activity activity, String orderId, String productId, String price,
			RiTaiPwrdCallBack.RiTaiPwrdPayCallBack callBack) {
		Log.d("RITAIPWRDPlatform", "no billing here, order " + orderId + " unpaid");
		callBack.parError();
	}
}
