package com.dravetro.parent.profile;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dravetro.parent.AppTest;
import com.dravetro.parent.R;
import com.dravetro.parent.activity.LoginActivity;
import com.dravetro.parent.activity.MainActivity;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

/** What the profile tests share: signing in with a chosen child, idling, the texts of a view. */
public abstract class ProfileBase extends AppTest {

	/** Signs in on the login screen, picking the child at this place (the account has several). */
	protected Intent signInWithChild(String account, int child) throws Exception {
		LoginActivity login = open(LoginActivity.class, null);
		((EditText) login.findViewById(R.id.et_name)).setText(account);
		((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
		((CheckBox) login.findViewById(R.id.cb_loginagree)).setChecked(true);
		login.findViewById(R.id.bt_login).performClick();
		final Dialog[] dialog = new Dialog[1];
		waitFor("the child choice", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				dialog[0] = ShadowDialog.getLatestDialog();
				return dialog[0] != null && dialog[0].findViewById(R.id.ll_container) != null;
			}
		});
		// children and separator lines alternate in the container
		((LinearLayout) dialog[0].findViewById(R.id.ll_container)).getChildAt(child * 2).performClick();
		dialog[0].findViewById(R.id.tv_submit).performClick();
		return waitStarted(MainActivity.class);
	}

	/** Runs the main looper for a while (replies nobody waits on by a visible sign). */
	protected void idle(long ms) throws Exception {
		final long end = System.currentTimeMillis() + ms;
		waitFor("time", new Callable<Boolean>() {
			@Override
			public Boolean call() {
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
			org.junit.Assert.assertTrue(s + " in " + shown, shown.contains(s));
		}
	}

}
