package com.pelrinia.rz;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Records what the Java side sends to the game's native code. */
@Implements(armorblade.class)
public class ShadowArmorblade extends ShadowActivity {
	public static final List<String> sent = new ArrayList<String>();

	@Implementation
	protected static void nativePushCallbackMsg(String msgType, String status, String msg) {
		sent.add(msgType + "/" + status + "/" + msg);
	}
}
