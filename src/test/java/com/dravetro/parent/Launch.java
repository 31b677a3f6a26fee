package com.dravetro.parent;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * The start: does the device's part and no more. It starts the stand-in server, lets Robolectric build the
 * app from the manifest (MyApplication, then the launcher Activity), runs the main looper until the
 * welcome screen hands over, and prints the screen shown. Run: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch extends AppTest {

	@Test
	public void start() throws Exception {
		// This is the launcher Intent the manifest declares, as the device would use it.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The class comes from the Intent's component and must be an Activity.
		open(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher);
		final Intent[] next = new Intent[1];
		waitFor("the welcome screen to hand over", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The first Intent started is taken, whatever its class; that is the welcome
				// screen's hand-over.
				next[0] = nextStarted();
				return next[0] != null;
			}
		});
		// The next screen is started from that Intent, as the system would start it.
		Activity shown = open(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]);
		System.out.println("Shown: " + shown.getClass().getName());
		for (String text : texts(shown)) {
			System.out.println("  " + text);
		}
	}
}
