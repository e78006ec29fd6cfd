/*
 * Robolectric tests of armorblade's own activity behaviour: setup keeps the screen on and makes
 * the activity the running activity, armorblade.context and the Cocos2dx context, destroy clears
 * the running activity, and only the back key is passed on to native code, as recorded by
 * ShadowArmorblade.
 */
package com.pelrinia.rz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.WindowManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import org.cocos2dx.lib.Cocos2dxActivity;

@RunWith(RobolectricTestRunner.class)
public class ArmorbladeTest {

	@Test
	public void startKeepsScreenOnAndDestroyClearsRunningActivity() {
		ActivityController<armorblade> controller = Robolectric.buildActivity(armorblade.class).setup();
		armorblade activity = controller.get();
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertSame(activity, armorblade.getRunningActivity());
		assertSame(activity, armorblade.context);
		assertSame(activity, Cocos2dxActivity.getContext());
		// Runs the full shutdown so onDestroy has cleared the static running activity before it is
		// checked.
		controller.pause().stop().destroy();
		assertNull(armorblade.getRunningActivity());
	}

	@Test
	public void backKeyGoesToNativeAndOtherKeysDoNot() {
		armorblade activity = Robolectric.buildActivity(armorblade.class).setup().get();
		// sent is static and outlives tests, so it is cleared after setup to count only the key
		// presses below.
		ShadowArmorblade.sent.clear();
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// The message is msgType esc_key with empty status and text, joined by slashes; returning
		// true marks the key as handled.
		assertEquals(Arrays.asList("esc_key//"), ShadowArmorblade.sent);
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		assertEquals(1, ShadowArmorblade.sent.size());
	}
}
