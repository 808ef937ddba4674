/*
 * A manual run that streams Robolectric's log to standard output, binds the in-process billing
 * service, starts AppActivity and shuts it down, so the whole lifecycle's log is printed.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import com.android.vending.billing.PlayStoreBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Not a test: starts AppActivity with the Play Store stand-in bound, prints the log, closes it. mvn -q test -Dtest=Launch */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void start() throws InterruptedException {
		// Set before the activity starts, so the startup lines are printed too.
		ShadowLog.stream = System.out;
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName("com.android.vending", "Billing"), new PlayStoreBillingService());
		System.out.println("Starting " + AppActivity.class.getName());
		ActivityController<AppActivity> app = Robolectric.buildActivity(AppActivity.class).setup();
		// A fixed pause gives the inventory query's worker thread time to log. Nothing is
		// asserted.
		Thread.sleep(500);
		app.pause().stop().destroy();
	}
}
