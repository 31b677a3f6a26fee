package com.dravetro.parent;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravetro.parent.activity.LoginActivity;
import com.dravetro.parent.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.fail;

/** What the tests share: the stand-in server in this process, and driving screens as a user would. */
public abstract class AppTest {

	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		// Each test gets a freshly restarted server, so data changed in one test doesn't carry
		// over.
		server = StubServer.restart();
	}

	/** Lets the replies still on their way arrive in this test, not in the next one. */
	@After
	public void finishRequests() throws Exception {
		// Five rounds of 100 ms give late replies about half a second.
		for (int i = 0; i < 5; i++) {
			Thread.sleep(100);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Runs the main looper (and its clock) until the condition holds, letting server replies arrive. */
	protected void waitFor(String what, Callable<Boolean> condition) throws Exception {
		// Fifteen seconds of wall-clock time. Each round moves the looper clock 100 ms, so delayed
		// posts also run.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.call()) {
				return;
			}
			// The pause gives the server threads time to answer.
			Thread.sleep(20);
		}
		fail("timed out waiting for " + what);
	}

	/** The next Activity the app started, or null. */
	protected Intent nextStarted() {
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Waits for the app to start an Activity of this class, then starts it as the system would. */
	protected <T extends Activity> T follow(Class<T> cls) throws Exception {
		return open(cls, waitStarted(cls));
	}

	/** Waits for the app to start an Activity of this class and returns the Intent it used. */
	protected Intent waitStarted(final Class<? extends Activity> cls) throws Exception {
		final Intent[] found = new Intent[1];
		waitFor(cls.getSimpleName() + " to start", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Intent i;
				// This drains the started Intents. Ones of other classes are dropped, and a later
				// waitStarted can't find them.
				while ((i = nextStarted()) != null) {
					if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
						found[0] = i;
						return true;
					}
				}
				return false;
			}
		});
		return found[0];
	}

	protected <T extends Activity> T open(Class<T> cls, Intent intent) {
		// A null Intent lets Robolectric build a default one.
		ActivityController<T> controller = intent == null ? Robolectric.buildActivity(cls)
				: Robolectric.buildActivity(cls, intent);
		// setup takes the Activity through create, start, resume and visible.
		return controller.setup().get();
	}

	/** Signs in on the login screen with the seed password; returns the Intent that starts the main screen. */
	protected Intent signIn(String account) throws Exception {
		clickLogin(account);
		return waitStarted(MainActivity.class);
	}

	/** Signs in a parent of several children, picking the one at this place in the login's dialog. */
	protected Intent signIn(String account, int child) throws Exception {
		clickLogin(account);
		final Dialog[] dialog = new Dialog[1];
		waitFor("the child choice", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				dialog[0] = ShadowDialog.getLatestDialog();
				// Only the child-choice dialog has ll_container; other dialogs keep the wait
				// going.
				return dialog[0] != null && dialog[0].findViewById(R.id.ll_container) != null;
			}
		});
		// children and separator lines alternate in the container
		((LinearLayout) dialog[0].findViewById(R.id.ll_container)).getChildAt(child * 2).performClick();
		// The choice counts only after submit.
		dialog[0].findViewById(R.id.tv_submit).performClick();
		return waitStarted(MainActivity.class);
	}

	private void clickLogin(String account) throws Exception {
		LoginActivity login = open(LoginActivity.class, null);
		((EditText) login.findViewById(R.id.et_name)).setText(account);
		((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
		((CheckBox) login.findViewById(R.id.cb_loginagree)).setChecked(true);
		Thread.sleep(600); // the login button ignores a click within 500 ms of the last one (DateUtil.isFastDoubleClick)
		login.findViewById(R.id.bt_login).performClick();
	}

	/** The visible texts of the Activity's screen, in layout order. */
	public static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	/** The visible texts of a view and its children. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// An invisible or gone view hides its whole subtree.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out so lists only hold what a user reads.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
