import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

	@Before
	public void start() {
		Robolectric.buildActivity(armorblade.class).setup();
	}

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
		Locale.setDefault(Locale.CANADA_FRENCH);
		assertEquals("CA", armorblade.getCountry());
		assertEquals("fr", armorblade.getLanguage());
		assertEquals(Build.VERSION.RELEASE, armorblade.getSystemVersion());
		assertNotNull(JniHelper.getMacAddress());
		UUID.fromString(JniHelper.createUUID());
	}

	@Test
	public void systemFontIsFoundUnderTheRoot() throws Exception {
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
		JniHelper.openURL("http://www.studio.example/news");
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		Intent view = nextStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.studio.example/news", view.getDataString());

		JniHelper.feedback();
		Intent mail = nextStarted();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:" + armorblade.mailLink, mail.getDataString());
		assertEquals("Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@SuppressWarnings("removal")
	@Test
	public void exitFinishesAndEndsTheProcess() {
		armorblade activity = (armorblade) armorblade.context;
		SecurityManager previous = System.getSecurityManager();
		final int[] status = { -1 };
		System.setSecurityManager(new SecurityManager() {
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
			System.setSecurityManager(previous);
		}
		assertTrue(activity.isFinishing());
		assertEquals(0, status[0]);
	}
}
