package com.dravetro.im;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dravetro.parent.AppTest;
import com.dravetro.parent.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** Driving the class circle screens as a user does. */
abstract class CircleTestBase extends AppTest {

	/** Signs in and opens the class circle as the home button does (Tool.Jump, no extras). */
	ClassCircleActivity openFeed(String account) throws Exception {
		signIn(account);
		final ClassCircleActivity feed = open(ClassCircleActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ClassCircleActivity.class));
		waitFor("the feed", new Callable<Boolean>() {
			public Boolean call() {
				return !feed.mData.isEmpty();
			}
		});
		return feed;
	}

	static int index(List<Map<String, Object>> data, String text) {
		for (int i = 0; i < data.size(); i++) {
			if (text.equals(data.get(i).get("content")) || text.equals(data.get(i).get("title"))) {
				return i;
			}
		}
		throw new AssertionError("no post " + text);
	}

	/** Taps a post in the feed (below the pull-down header and the class circle header). */
	static void tap(ClassCircleActivity feed, String text) {
		int i = index(feed.mData, text);
		feed.lv.performItemClick(feed.lv, i + 2, i);
	}

	/** The row the feed shows for a post. */
	static View row(ClassCircleActivity feed, String text) {
		return feed.adapter.getView(index(feed.mData, text), null, feed.lv);
	}

	/** Types into the comment dialog just opened and sends. */
	static void answer(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_input)).setText(text);
		dialog.findViewById(R.id.bt_send).performClick();
	}

	/** Confirms the delete dialog just opened. */
	static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
	}

	/** Waits for the app's toast, then clears it. */
	void toast(final String text) throws Exception {
		waitFor("toast " + text, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
		ShadowToast.reset();
	}

	static String get(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		try {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			in.close();
		}
	}
}
