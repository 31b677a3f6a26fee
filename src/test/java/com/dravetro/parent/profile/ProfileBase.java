package com.dravetro.parent.profile;


import com.dravetro.parent.AppTest;


import java.util.List;
import java.util.concurrent.Callable;

/** What the profile tests share: signing in with a chosen child, idling, the texts of a view. */
public abstract class ProfileBase extends AppTest {

	/** Runs the main looper for a while (replies nobody waits on by a visible sign). */
	protected void idle(long ms) throws Exception {
		// The deadline is fixed once, outside the callable, so every poll compares against the
		// same end.
		final long end = System.currentTimeMillis() + ms;
		waitFor("time", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Strictly later, so the looper runs for at least ms.
				return System.currentTimeMillis() > end;
			}
		});
	}

	/** Waits until the screen shows a text that starts so. */
	protected void waitShows(final android.app.Activity activity, final String start) throws Exception {
		waitFor(start, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (String s : texts(activity)) {
					// A prefix is enough, so long server texts need not be matched in full.
					if (s.startsWith(start)) {
						return true;
					}
				}
				return false;
			}
		});
	}

	/** Checks that the screen shows each of these texts. */
	protected static void assertShows(android.app.Activity activity, String... expected) {
		List<String> shown = texts(activity);
		for (String s : expected) {
			// The message lists everything shown, to see what was there instead.
			org.junit.Assert.assertTrue(s + " in " + shown, shown.contains(s));
		}
	}

}
