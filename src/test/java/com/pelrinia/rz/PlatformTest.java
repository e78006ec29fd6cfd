package com.pelrinia.rz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.FacebookException;
import com.facebook.widget.WebDialog;
import com.ritai.pwrd.sdk.RITAIPWRDPlatform;
import com.ritai.pwrd.sdk.util.RiTaiPwrdCallBack;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Robolectric tests of armorblade's calls into RITAIPWRDPlatform: login, role report, user centre
 * logout, announcement, Facebook share and invite, and purchase. Replies to native code are read
 * from ShadowArmorblade.sent as type/status/message strings. Some tests put an Answering platform
 * in place of the singleton through reflection, and the real one is put back after each test.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformTest {
	/** A platform that answers as the test says: the one place where a purchase is paid. */
	static class Answering extends RITAIPWRDPlatform {
		/**
		 * Handed as is to the share listener; null is allowed and gives a different status.
		 */
		Bundle values;
		/**
		 * Left null unless a test sets it; when set, it decides the status even though values is
		 * null.
		 */
		FacebookException error;

		@Override
		public void facebookShareLink(Context context, String name, String caption, String description,
				String link, String picture, WebDialog.OnCompleteListener listener) {
			listener.onComplete(values, error);
		}

		@Override
		public void payOrderForm(Activity activity, String orderId, String productId, String price,
				RiTaiPwrdCallBack.RiTaiPwrdPayCallBack callBack) {
			// Reports success at once, whatever the order, product and price.
			callBack.paySuccess();
		}
	}

	/**
	 * The singleton as it was before the test, saved so restore can undo any setPlatform.
	 */
	private RITAIPWRDPlatform real;

	/**
	 * Writes the private static instance field so that calls made through
	 * RITAIPWRDPlatform.getInstance reach the given platform.
	 */
	static void setPlatform(RITAIPWRDPlatform platform) throws Exception {
		Field f = RITAIPWRDPlatform.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, platform);
	}

	/**
	 * Clicks the given button of the most recently shown dialog, then idles the main looper so
	 * callbacks posted by the click run before the asserts.
	 */
	static void click(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Before
	public void start() {
		real = RITAIPWRDPlatform.getInstance();
		ShadowArmorblade.sent.clear();
		Robolectric.buildActivity(armorblade.class).setup();
	}

	@After
	public void restore() throws Exception {
		setPlatform(real);
	}

	@Test
	public void loginSucceedsWithPlayIdAndToken() {
		armorblade.login();
		// A finished login is expected to report state 2; logout in the user centre resets it to
		// 0.
		assertEquals(2, armorblade.getLoginState());
		assertNotNull(armorblade.getPlayId());
		assertNotNull(armorblade.getGameToken());
	}

	@Test
	public void roleReportHandsAllValues() {
		armorblade.loadingSuccess(7, "Kael", 3, "Server 3", 20, 1);
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("RITAIPWRDPlatform");
		// The role values are logged comma-joined in argument order; the last RITAIPWRDPlatform
		// log line is checked, since setup may log earlier lines.
		assertEquals("role 7,Kael,3,Server 3,20,1", logs.get(logs.size() - 1).msg);
	}

	@Test
	public void logoutInUserCenterResetsLoginAndTellsNative() {
		armorblade.login();
		armorblade.showUserInfo();
		// The positive button of the user centre dialog logs out.
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, armorblade.getLoginState());
		assertEquals(Arrays.asList("wanmeiLogout//"), ShadowArmorblade.sent);
	}

	@Test
	public void announcementShows() {
		armorblade.showAnnouncement();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("Announcement", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void shareSendsSuccessOnConfirmAndCancelOnCancel() {
		// Confirming sends success with an empty message; cancelling sends error with message
		// cancel.
		armorblade.facebookShare();
		click(DialogInterface.BUTTON_POSITIVE);
		armorblade.facebookShare();
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Arrays.asList("kPlatFbShare/success/", "kPlatFbShare/error/cancel"), ShadowArmorblade.sent);
	}

	@Test
	public void inviteSendsSuccessOnConfirm() {
		armorblade.facebookInvite();
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("kPlatFbShare/success/"), ShadowArmorblade.sent);
	}

	/**
	 * Traced with Answering: an empty Bundle and no error gives cancel, null values gives unknown,
	 * and an error gives error with the exception's string as message.
	 */
	@Test
	public void shareStatusRules() throws Exception {
		Answering platform = new Answering();
		setPlatform(platform);
		platform.values = new Bundle();
		armorblade.facebookShare();
		platform.values = null;
		armorblade.facebookShare();
		platform.error = new FacebookException("network down");
		armorblade.facebookShare();
		assertEquals(Arrays.asList("kPlatFbShare/error/cancel", "kPlatFbShare/error/unknown",
				"kPlatFbShare/error/" + platform.error), ShadowArmorblade.sent);
	}

	@Test
	public void purchaseIsUnpaid() {
		// The real platform does not pay this order, so native code gets fail with message error.
		armorblade.purchase("gems_60", "order-1", "0.99");
		assertEquals(Arrays.asList("purchase_wanmei/fail/error"), ShadowArmorblade.sent);
	}

	@Test
	public void paidPurchaseSendsSuccess() throws Exception {
		// Answering always pays, so the same purchase sends success/success.
		setPlatform(new Answering());
		armorblade.purchase("gems_60", "order-2", "0.99");
		assertEquals(Arrays.asList("purchase_wanmei/success/success"), ShadowArmorblade.sent);
	}
}
