/*
 * Hosts a native game library inside an Android activity and bridges it to a platform login and
 * payment SDK, Facebook sharing and Google Play Games. Static entry points use the static context
 * and sActivity that onCreate sets, post their work to the UI thread, and report results back
 * through nativePushCallbackMsg. Platform login progress is kept in LoginState, which the SDK
 * callbacks write and getLoginState returns. Google Play Games state lives in static fields:
 * s_googlePlayState, the client, and flags that limit sign-in resolution to one attempt at a time.
 * A "state" boolean in the "google_plus" preferences is set on a successful connect and cleared on
 * sign-out, and it decides whether the next launch signs in automatically.
 */
package com.pelrinia.rz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.facebook.FacebookException;
import com.facebook.widget.WebDialog;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.plus.Plus;
import com.google.example.games.basegameutils.BaseGameUtils;
import com.ritai.pwrd.sdk.RITAIPWRDPlatform;
import com.ritai.pwrd.sdk.util.RiTaiPwrdCallBack;
import com.ritai.pwrd.sdk.util.RiTaiPwrdUserInfo;

import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The activity is its own Google API connection listener, so createClient can register this
 * instance for both callback interfaces.
 */
public class armorblade extends Cocos2dxActivity implements
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	static {
		// Runs when the class loads, before any activity code, so the native nativePushCallbackMsg
		// is bound by the time a callback fires; Android resolves the name to libgame.so.
		System.loadLibrary("game");
	}

	/**
	 * context and sActivity both point at the running activity; onDestroy clears only sActivity,
	 * so getRunningActivity returns null after that while context keeps the old instance.
	 */
	public static Cocos2dxActivity context;

	static armorblade sActivity = null;

	private static String postLink = "http://www.studio.example/";
	public static String mailLink = "support@studio.example";

	private static Tracker mTracker = null;

	public static armorblade getRunningActivity() {
		return sActivity;
	}

	/**
	 * Order matters: the logout callback is registered right after the token call, so a logout is
	 * never missed, and the Facebook part gets the saved state for restoring.
	 */
	private void initThirdPartySDK(Bundle savedInstanceState) {
		RITAIPWRDPlatform.getInstance().accessToken(this);
		logoutRegister();
		RITAIPWRDPlatform.getInstance().fbCreate(savedInstanceState, this);
		
		
		// The flag is written true in onConnected and false in signOutGooglePlayGame, so a player
		// who signed in last time is signed in again without asking.
		SharedPreferences sp = context.getSharedPreferences("google_plus", Context.MODE_PRIVATE);
		
		if (sp != null && sp.contains("state") 
			&& sp.getBoolean("state", false)) {
			signInGooglePlayGame();
		} 
	}

	protected void onCreate(Bundle savedInstanceState) {
		Log.d("Cocos2dxActivity", "OnCreate");
		super.onCreate(savedInstanceState);

		// keep the screen on
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Both statics must be set before initThirdPartySDK, which reads context and may reach
		// sActivity through signInGooglePlayGame.
		context = this;
		sActivity = this;
		this.closeOptionsMenu();

		initThirdPartySDK(savedInstanceState);
	}

	/**
	 * The platform SDK gets the result first, and super runs only when the SDK does not claim it;
	 * the sign-in check below runs either way.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("activity", "onActivityResult:" + requestCode + "," + resultCode);
		if (!RITAIPWRDPlatform.getInstance().handleActivityResult(requestCode,
				resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
		
		// RC_SIGN_IN (9001) is the request code that onConnectionFailed passes to
		// resolveConnectionFailure. Clearing both flags lets a later failure start a fresh
		// resolution.
		if (requestCode == RC_SIGN_IN) {
			s_SignInClicked = false;
			s_ResolvingConnectionFailure = false;
			if (resultCode == RESULT_OK) {
				Log.d("gpg", "gpg,on activity result, call s_GoogleApiClient.connect()");
				Log.d("gpg", "connect 3");
				s_googlePlayState = gp_Connect;
				s_GoogleApiClient.connect();
			} else {
				s_googlePlayState = gp_LoginErr;
				BaseGameUtils.showActivityResultError(this, requestCode, resultCode,
						R.string.sign_in_failed);
			}
		}
	}

	

	/**
	 * LoginState becomes 1 before the SDK call, so a caller polling getLoginState sees
	 * "connecting" until a callback sets 2 or 3.
	 */
	public static void login() {
		android.util.Log.d("wanmei", "tologin");
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LoginState = LOGIN_CONNECT;
				RITAIPWRDPlatform.getInstance().login(sActivity,
						new RiTaiPwrdCallBack.RiTaiPwrdLoginCallBack() {
							@Override
							public void fastLoginSuccess() {
								LoginState = LOGIN_SUCCESS;
							}

							@Override
							public void fastLoginFail() {
								LoginState = LOGIN_FAIL;
							}
						});
			}
		});
	}

	/**
	 * 0 means no login; the logout callback registered in logoutRegister resets the state to it.
	 */
	static int LoginState = 0; // 1 connecting 2success 3 fail
	private static int LOGIN_NO = 0;
	static int LOGIN_CONNECT = 1;
	static int LOGIN_SUCCESS = 2;
	static int LOGIN_FAIL = 3;

	public static int getLoginState() {
		return LoginState;
	}

	public static void showUserInfo() {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RITAIPWRDPlatform.getInstance().showUser(sActivity);
			}
		});
	}

	public static String getPlayId() {
		return RiTaiPwrdUserInfo.getIntantce().playid;
	}

	public static String getGameToken() {
		return RiTaiPwrdUserInfo.getIntantce().gameToken;
	}

	/**
	 * The hero type and server id are sent as text by concatenating them with an empty string, for
	 * example serverId 12 becomes "12". Level and vip stay ints.
	 */
	public static void loadingSuccess(final int heroType,
			final String playerName, final int serverId,
			final String serverName, final int level, final int vip) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				RITAIPWRDPlatform.getInstance().loginSuccess(context,
						heroType + "", playerName, serverId + "", serverName,
						level, vip);

			}
		});

	}

	/**
	 * Registered once, from initThirdPartySDK; on an SDK logout it resets LoginState to 0 and
	 * pushes a logout message with empty status and text.
	 */
	public static void logoutRegister() {
		RITAIPWRDPlatform.getInstance().loginOutCallBack(
				new RiTaiPwrdCallBack.RiTaiPwrdInterfaceLoginOutCallBack() {
					@Override
					public void loginOut() {
						LoginState = LOGIN_NO;
						nativePushCallbackMsg("wanmeiLogout", "", "");
					}
				});
	}

	public static void showAnnouncement() {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RITAIPWRDPlatform.getInstance().showAnnouncementView(context);
			}
		});
	}

	/**
	 * Message type used by both facebookShare and facebookInvite for their results.
	 */
	static String kPlatFbShare = "kPlatFbShare";
	public static void facebookShare() {
		
		android.util.Log.d("facebook", "facebookshare");
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RITAIPWRDPlatform.getInstance().facebookShareLink(context,
						"Be Monsters, Go fight!", "Monsters Clash, Passion Crush!",
						"Battlefiled is everywhere!",
						"https://www.facebook.com/ExampleGamePage/",
						"http://img.studio.example/share/fbShareIcon.jpg", new WebDialog.OnCompleteListener() {
							@Override
							public void onComplete(Bundle values,
									FacebookException error) {
								
								// No error and a non-empty bundle means success. An empty bundle,
								// or a cancel exception, is reported as "cancel". A null bundle
								// gives "unknown", and any other error sends its toString text.
								if (error == null) {
									if (values != null) {
										Set<String> keySet = values.keySet();
										android.util.Log.d("facebook", "keySet.size() " + keySet.size());
										if (keySet.size() == 0) {
											nativePushCallbackMsg(kPlatFbShare, "error", "cancel");
										} else {
											nativePushCallbackMsg(kPlatFbShare, "success", "");
										}
									} else {
										nativePushCallbackMsg(kPlatFbShare, "error", "unknown");
									}
								} else if (error instanceof com.facebook.FacebookOperationCanceledException) {
									
									nativePushCallbackMsg(kPlatFbShare, "error", "cancel");
								} else {
									nativePushCallbackMsg(kPlatFbShare, "error", error.toString());
								}
							}
						});
			}
		});
	}


	/**
	 * Opens the friends dialog and maps the result exactly as facebookShare does, under the same
	 * kPlatFbShare message type.
	 */
	public static void facebookInvite() {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RITAIPWRDPlatform.getInstance().fbGetFriends(context,
						"title", new WebDialog.OnCompleteListener() {
							
							@Override
							public void onComplete(Bundle values,
									FacebookException error) {
								if (error == null) {
									if (values != null) {
										Set<String> keySet = values.keySet();
										android.util.Log.d("facebook", "keySet.size() " + keySet.size());
										if (keySet.size() == 0) {
											nativePushCallbackMsg(kPlatFbShare, "error", "cancel");
										} else {
											nativePushCallbackMsg(kPlatFbShare, "success", "");
										}
									} else {
										nativePushCallbackMsg(kPlatFbShare, "error", "unknown");
									}
								} else if (error instanceof com.facebook.FacebookOperationCanceledException) {
									
									nativePushCallbackMsg(kPlatFbShare, "error", "cancel");
								} else {
									nativePushCallbackMsg(kPlatFbShare, "error", error.toString());
								}
							}
						});
			}
		});
	}

	public static void purchase(final String product_id, final String order_id,
			final String price) {
		android.util.Log.d("wanmei", product_id + "," + order_id + "," + price);
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A TimerTask runs on the Timer's own background thread, so "purchase_hide"
				// reaches native code from that thread and not from the UI thread.
				final Timer timer = new Timer();
				TimerTask task = new TimerTask(){  
		            public void run() {  
		                nativePushCallbackMsg("purchase_hide", "", "");
		                timer.cancel();  
		            }  
		        };  
		        // The first run is 30 s after the order opens and the timer cancels itself, so
		        // "purchase_hide" reaches native code at most once; the 100 s period never comes
		        // into play. Any pay callback cancels the timer first if it answers within 30 s.
		        timer.scheduleAtFixedRate(task, 30000, 100000); 
				// The SDK takes the order id before the product id, the reverse of this method's
				// parameter order.
				RITAIPWRDPlatform.getInstance().payOrderForm(sActivity,
						order_id, product_id, price,
						new RiTaiPwrdCallBack.RiTaiPwrdPayCallBack() {
							@Override
							public void paySuccess() {
								android.util.Log.d("purchase", "success");
								timer.cancel();
								nativePushCallbackMsg("purchase_wanmei",
										"success", "success");
							}

							@Override
							public void parError() {
								android.util.Log.d("purchase", "fail");
								timer.cancel();
								nativePushCallbackMsg("purchase_wanmei",
										"fail", "error");
							}

							@Override
							public void payCancel() {
								android.util.Log.d("purchase", "cancel");
								timer.cancel();
								nativePushCallbackMsg("purchase_wanmei",
										"cancel", "cancel");
							}
						});
			}
		});
	}

	

	/**
	 * Pairs with onStop: a client that exists but is idle is reconnected. The state is set to
	 * gp_Connect first, so signInGooglePlayGame does nothing meanwhile.
	 */
	protected void onStart() {
		Log.d("Cocos2dxActivity", "OnStart");
		super.onStart();
		
		if (s_GoogleApiClient != null) {
			if (!s_GoogleApiClient.isConnected() && !s_GoogleApiClient.isConnecting()) {
				Log.d("gpg", "gpg call connect");
				s_googlePlayState  = gp_Connect;
				s_GoogleApiClient.connect();
			}
		}
	}

	protected void onRestart() {
		Log.d("Cocos2dxActivity", "OnRestart");
		super.onRestart();
	}

	/**
	 * The SDK token hooks follow the lifecycle: resumeToken here, onStopToken in onStop and
	 * destroyToken in onDestroy.
	 */
	protected void onResume() {
		Log.d("Cocos2dxActivity", "OnResume");
		super.onResume();
		RITAIPWRDPlatform.getInstance().resumeToken(this);
	}

	protected void onPause() {
		Log.d("Cocos2dxActivity", "OnPause");
		super.onPause();
	}

	protected void onStop() {
		Log.d("Cocos2dxActivity", "OnStop");
		super.onStop();
		RITAIPWRDPlatform.getInstance().onStopToken(this);
		// onStart connects the client again.
		if (s_GoogleApiClient != null) {
			s_GoogleApiClient.disconnect();
		}
	}

	protected void onDestroy() {
		Log.d("Cocos2dxActivity", "OnDestroy");
		super.onDestroy();
		sActivity = null;
		RITAIPWRDPlatform.getInstance().destroyToken(this);
	}

	/**
	 * finish is followed by System.exit(0), which ends the whole process instead of leaving it to
	 * the system.
	 */
	public static void exit() {
		Activity activity = (Activity) getContext();
		activity.finish();
		System.exit(0);
	}
	
	/**
	 * The back key is consumed and sent to native code as "esc_key", so the game decides what Back
	 * does; all other keys go to the default handling.
	 */
	public boolean onKeyDown(int pKeyCode, KeyEvent pEvent) {		
		switch (pKeyCode) {
		case KeyEvent.KEYCODE_BACK: {
			android.util.Log.d("facebook", "onEscDown");
			this.nativePushCallbackMsg("esc_key", "", "");
			return true;
		}
		}
		
		return super.onKeyDown(pKeyCode, pEvent);		
	}

	public static void parsePutString(final String name, final String value) {
	}

	public static void parsePutInt(final String name, final int value) {
	}

	public static void parseSaveInBackground() {
	}

	public static void parseSubScribe() {
	}

	public static void parseUnSubScribe() {
	}

	/**
	 * Locale.getCountry gives the two-letter region code of the default locale, or an empty string
	 * when the locale has no region.
	 */
	public static String getCountry() {
		String c = Locale.getDefault().getCountry();
		Log.d("parse", "the country is" + c);
		return c;
	}

	public static String getLanguage() {
		String c = Locale.getDefault().getLanguage();
		Log.d("parse", "the language is" + c);
		return c;
	}

	public static String getSystemVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	public static void tapjoyShowOffers() {
		

	}

	public static void updateTapJoyPoints(boolean willExchange) {
		

	}

	public static int getCurTapJoyPoints() {
		return 0;
	}

	public static void exchangeTapJoyPoints(int points) {
		
	}
	
	public static void openTapjoyDirectPlay() {
		
	}
	
	public static void tapJoyEnaged(String sig) {
		
	}
	
	/**
	 * Implemented in the library loaded by the static block; arguments are message type, status
	 * and detail text.
	 */
	public static native void nativePushCallbackMsg(String msgType,
			String status, String msg);
	

	// Google Play
	private static GoogleApiClient s_GoogleApiClient = null;
	/**
	 * gp_* values for s_googlePlayState: 0 not signed in, 1 signed in, 2 error, 3 connect in
	 * progress. s_AutoStartSignInflow starts true, so the first failure resolves on its own once.
	 */
	private static int RC_SIGN_IN = 9001;
	private static boolean s_ResolvingConnectionFailure = false;
	private static boolean s_AutoStartSignInflow = true;
	private static boolean s_SignInClicked = false;
	private static int gp_NotLogin = 0;
	private static int gp_Login = 1;
	private static int gp_LoginErr = 2;
	private static int gp_Connect = 3;
	private static int s_googlePlayState = gp_NotLogin;
	private static String s_playerid = "-1";
	private static String s_playerName = "player_name_invalid";
	
	/**
	 * Does nothing while a connect is pending. Otherwise it marks the request as user-driven, so
	 * onConnectionFailed will launch resolution. A missing client is built and connected, and an
	 * existing idle client is connected.
	 */
	public static void signInGooglePlayGame() {
		
		if (s_googlePlayState != gp_Connect) {
			Log.d("gpg", "gpg, signInGooglePlayGame! s_googlePlayState = " + s_googlePlayState);
			armorblade.s_SignInClicked = true;
			if (s_GoogleApiClient == null) {
				Log.d("gpg", "gpg, signInGooglePlayGame s_GoogleApiClient is null!, s_googlePlayState = " + s_googlePlayState);
				createGooglePlayClient();
			} else {
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!s_GoogleApiClient.isConnected() && !s_GoogleApiClient.isConnecting()) {
							s_googlePlayState  = gp_Connect;
							Log.d("gpg", "connect sign");
							s_GoogleApiClient.connect();
						}
						
					}
				});
			}
		}
		
	}
	
	/**
	 * The client is built on the UI thread through sActivity, and connect runs unless the state
	 * already shows a pending connect or a signed-in player.
	 */
	public static void createGooglePlayClient() {
		Log.d("gpg", "gpg, createGooglePlayClient");
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d("gpg", "gpg, run on the ui therad!  sActivity.createClient!");
				sActivity.createClient();
				Log.d("gpg", "gpg, s_GoogleApiClient.conne! + s_googlePlayState = " + s_googlePlayState);
				if (s_googlePlayState != gp_Connect && s_googlePlayState != gp_Login) {
					s_googlePlayState  = gp_Connect;
					Log.d("gpg", "connect 1");
					s_GoogleApiClient.connect();
				}
			}
		});
	}
	
	/**
	 * Requests the Plus login and Games scopes; each connection result comes back to onConnected
	 * or onConnectionFailed on this instance.
	 */
	public void createClient() {
		Log.d("gpg", "gpg call createClient!");
		// Create the Google Api Client with access to Plus and Games
		s_GoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN)
				.addApi(Games.API).addScope(Games.SCOPE_GAMES)
				.build();
	}
	
	/**
	 * Acts only when a client exists. It resets the player fields and state, and drops the client
	 * so the next sign-in builds a new one. commit writes the false flag at once, so the next
	 * launch does not sign in automatically.
	 */
	public static void signOutGooglePlayGame() {
		Log.d("gpg", "gpg, signOutGooglePlayGame! ");
		s_SignInClicked = false;
		if (s_GoogleApiClient != null) {
			Games.signOut(s_GoogleApiClient);
			s_GoogleApiClient.disconnect();
			s_playerid = "-1";
			s_playerName = "player_name_invalid";
			s_googlePlayState = gp_NotLogin;
			s_GoogleApiClient = null;
			SharedPreferences prefs = context.getSharedPreferences("google_plus", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("state", false);
			editor.commit();
		}
	}
	
	/**
	 * The state is reset to not signed in on every failure. A resolution starts only for a click
	 * or the first automatic attempt, and both flags are cleared, so each failure gets at most one
	 * resolution. If resolveConnectionFailure returns false, none is running and the state becomes
	 * gp_LoginErr.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		Log.d("gpg", "gpg, onConnectionFailed connectionResult = " + connectionResult.toString());
		s_googlePlayState = gp_NotLogin;
		if (s_ResolvingConnectionFailure) {
			// already resolving
			return;
		}
		
		
		// if the sign-in button was clicked or if auto sign-in is enabled,
		// launch the sign-in flow
		if (s_SignInClicked || s_AutoStartSignInflow) {
			s_AutoStartSignInflow = false;
			s_SignInClicked = false;
			s_ResolvingConnectionFailure = true;
			
			// Attempt to resolve the connection failure using BaseGameUtils.
			if (s_GoogleApiClient != null) {
				Log.d("gpg", "try again");
				if (!BaseGameUtils.resolveConnectionFailure(this,
						s_GoogleApiClient, connectionResult, RC_SIGN_IN,
						"There was an issue with sign-in, please try again.")) {
					s_ResolvingConnectionFailure = false;
					s_googlePlayState = gp_LoginErr;
				}
				
			} 
			
		}
		
	}
	
	/**
	 * A connection without a current player counts as an error. With a player, its id and name are
	 * stored, Achievement and Leaderboard get the connected client, and the sign-in flag is saved.
	 */
	@Override
	public void onConnected(Bundle connectionHint) {
		Log.d("gpg", "gpg, onConnected, start call signInGooglePlayGame");
		Player p = Games.Players.getCurrentPlayer(s_GoogleApiClient);
		if (p != null) {
			s_googlePlayState = gp_Login;
			s_playerid = p.getPlayerId();
			s_playerName = p.getDisplayName();
			Achievement.init(s_GoogleApiClient, this);
			Leaderboard.init(s_GoogleApiClient, this);
			SharedPreferences prefs = context.getSharedPreferences("google_plus", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("state", true);
			editor.commit();
			Log.d("gpg", "gpg playerid = " + s_playerid + "playername = " + s_playerName + "s_googlePlayState = " + s_googlePlayState);
		} else {
			s_googlePlayState = gp_LoginErr;
			Log.d("gpg", "gpg, cannot get player info!");
		}
		
	}
	
	@Override
	public void onConnectionSuspended(int cause) {
		if (s_GoogleApiClient != null) {
			if (!s_GoogleApiClient.isConnected() && !s_GoogleApiClient.isConnecting()) {
				Log.d("gpg", "connect suspend");
			}
		}
		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
	}
}
