package com.pelrinia.rz;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Starts the app under Robolectric and prints its log: mvn test -Dtest=Start */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() {
		ShadowLog.stream = System.out;
		armorblade activity = Robolectric.buildActivity(armorblade.class).setup().get();
		System.out.println("Started " + activity.getApplication().getClass().getName() + " and "
				+ activity.getClass().getName());
	}
}
