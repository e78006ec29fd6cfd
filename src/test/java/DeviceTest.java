/*
 * Robolectric tests of device helpers reached through armorblade and JniHelper: locale and system
 * facts, the MAC address read while a shadowed WifiManager is switched on and off, font paths
 * under ANDROID_ROOT, the URL and feedback intents that start only after a delay, and exit. A
 * fresh armorblade activity is set up before each test because the helpers use it as their
 * context.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.pelrinia.rz.armorblade;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

	/**
	 * exitFinishesAndEndsTheProcess reads this activity back through armorblade.context, so the
	 * setup must run before every test.
	 */
	@Before
	public void start() {
		Robolectric.buildActivity(armorblade.class).setup();
	}

	/**
	 * Polls up to 60 times at 50 ms, about 3 seconds, because the intents under test are started a
	 * little later rather than during the call; it returns null if none starts in that time.
	 */
	static Intent nextStarted() throws InterruptedException {
		Intent intent = null;
		for (int i = 0; intent == null && i < 60; i++) {
			Thread.sleep(50);
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		return intent;
	}

	@Test
	public void deviceFacts() throws Exception {
		// Locale.CANADA_FRENCH is fr_CA, so the expected country is CA and the expected language
		// is fr.
		Locale.setDefault(Locale.CANADA_FRENCH);
		assertEquals("CA", armorblade.getCountry());
		assertEquals("fr", armorblade.getLanguage());
		assertEquals(Build.VERSION.RELEASE, armorblade.getSystemVersion());
		assertNotNull(JniHelper.getMacAddress());
		// UUID.fromString throws if the string is not in UUID form, and that failure fails the
		// test, so no assert is needed.
		UUID.fromString(JniHelper.createUUID());
	}

	/** Wi-Fi that is off and, once switched on, is up only at the second look at its state, as a radio is. */
	@Implements(WifiManager.class)
	public static class ShadowRadio {
		/**
		 * Wi-Fi starts off, so a MAC address can only be read after the code under test switches
		 * it on.
		 */
		private boolean on = false;
		/**
		 * Counts the state reads since the last setWifiEnabled call; it is reset there so each
		 * switch-on starts with one ENABLING answer.
		 */
		private int looks = 0;

		@Implementation
		protected boolean setWifiEnabled(boolean enabled) {
			on = enabled;
			looks = 0;
			return true;
		}

		@Implementation
		protected int getWifiState() {
			// After switching on, the first read sees looks 0 < 1 and gives ENABLING with looks
			// becoming 1; the second sees 1 < 1 false and gives ENABLED with looks becoming 2.
			// isWifiEnabled goes through here too, so its calls count as reads.
			return !on ? WifiManager.WIFI_STATE_DISABLED
					: looks++ < 1 ? WifiManager.WIFI_STATE_ENABLING : WifiManager.WIFI_STATE_ENABLED;
		}

		@Implementation
		protected boolean isWifiEnabled() {
			return getWifiState() == WifiManager.WIFI_STATE_ENABLED;
		}

		@Implementation
		protected WifiInfo getConnectionInfo() {
			WifiInfo info = ShadowWifiInfo.newInstance();
			// looks > 1 holds only once a read has reported ENABLED, so code that reads the
			// address before waiting for the radio gets null.
			shadowOf(info).setMacAddress(on && looks > 1 ? "00:11:22:33:44:55" : null);
			return info;
		}
	}

	/**
	 * Passes only if getMacAddress switches Wi-Fi on, waits through the ENABLING answer, reads the
	 * address, and then switches Wi-Fi off, leaving the state DISABLED.
	 */
	@Config(shadows = ShadowRadio.class)
	@Test
	public void macAddressIsReadOnceWifiIsUpAndWifiIsSwitchedOffAgain() {
		assertEquals("00:11:22:33:44:55", JniHelper.getMacAddress());
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		assertEquals(WifiManager.WIFI_STATE_DISABLED, wifi.getWifiState());
	}

	@Test
	public void systemFontIsFoundUnderTheRoot() throws Exception {
		// Creates an empty fallback font file where JniHelper is expected to look; both the normal
		// font name and the bold lookup must resolve to this same file.
		File fonts = new File(System.getenv("ANDROID_ROOT"), "fonts");
		fonts.mkdirs();
		File font = new File(fonts, "DroidSansFallback.ttf");
		font.createNewFile();
		assertEquals(fonts.getAbsolutePath(), JniHelper.getSystemFontPath());
		assertEquals(font.getAbsolutePath(), JniHelper.getSystemNormalFontName());
		assertEquals(font.getAbsolutePath(), JniHelper.getSystemFontName("bold"));
	}

	@Test
	public void openUrlAndFeedbackStartTheirIntentsLater() throws Exception {
		// The first check expects no activity yet, so opening the URL must be deferred;
		// nextStarted then waits for it.
		JniHelper.openURL("http://www.studio.example/news");
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		Intent view = nextStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.studio.example/news", view.getDataString());

		JniHelper.feedback();
		Intent mail = nextStarted();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		// The mail intent's data is the mailto: scheme followed by armorblade.mailLink.
		assertEquals("mailto:" + armorblade.mailLink, mail.getDataString());
		assertEquals("Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@SuppressWarnings("removal")
	@Test
	public void exitFinishesAndEndsTheProcess() {
		armorblade activity = (armorblade) armorblade.context;
		// Kept so the finally block can put it back; otherwise the replacement would stay in force
		// for later tests.
		SecurityManager previous = System.getSecurityManager();
		final int[] status = { -1 };
		// checkExit records the status and throws, so System.exit inside armorblade.exit stops
		// there and the JVM running the tests keeps going; status is an array because the
		// anonymous class can only capture an effectively final variable.
		System.setSecurityManager(new SecurityManager() {
			// Allows every other permission check, including the later call that restores the
			// previous manager.
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit");
			}
		});
		try {
			armorblade.exit();
		} catch (SecurityException expected) {
		} finally {
			// Runs whether or not exit threw, so no later test runs under the replaced manager.
			System.setSecurityManager(previous);
		}
		// Passes only if exit both finishes the activity and calls System.exit with status 0;
		// status stays -1 if exit is never called.
		assertTrue(activity.isFinishing());
		assertEquals(0, status[0]);
	}
}
