package com.dravetro.im;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravetro.parent.AppTest;
import com.dravetro.parent.R;
import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** Driving the class circle screens as a user does. */
abstract class CircleTestBase extends AppTest {

	/** Opens the class circle as the home button does (Tool.Jump, no extras). */
	ClassCircleActivity feed() throws Exception {
		// This returns only after the first page has filled mData.
		ClassCircleActivity feed = open(ClassCircleActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ClassCircleActivity.class));
		waitFor("the feed", sizeAbove(feed.mData, 0));
		return feed;
	}

	/** A personal space as the avatars and 个人中心 open it. */
	FriendPhotoActivity space(String accountId, String name) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendPhotoActivity.class);
		intent.putExtra("accountId", accountId);
		intent.putExtra("name", name);
		FriendPhotoActivity space = open(FriendPhotoActivity.class, intent);
		waitFor("the posts", sizeAbove(space.mData, 0));
		return space;
	}

	static int index(List<Map<String, Object>> data, String text) {
		for (int i = 0; i < data.size(); i++) {
			// The first post whose content or title equals the text wins. No match fails the test.
			if (text.equals(data.get(i).get("content")) || text.equals(data.get(i).get("title"))) {
				return i;
			}
		}
		throw new AssertionError("no post " + text);
	}

	/** Taps a post in the feed (below the pull-down header and the class circle header). */
	static void tap(ClassCircleActivity feed, String text) {
		int i = index(feed.mData, text);
		// The list position is offset by 2 for the pull-down header and the feed's header. The id
		// is the data index.
		feed.lv.performItemClick(feed.lv, i + 2, i);
	}

	/** The row the feed shows for a post. */
	static View row(ClassCircleActivity feed, String text) {
		// This builds a fresh row from the adapter, not the one on screen, so it reflects the
		// current data.
		return feed.adapter.getView(index(feed.mData, text), null, feed.lv);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static void click(AdapterView<?> view, int position) {
		view.performItemClick(view, position, position);
	}

	/** Hands the result of a finished screen back to the one that started it. */
	static void deliver(Activity to, Intent request, Activity from) {
		// Copies the finished screen's result code and intent into the caller's onActivityResult.
		Shadows.shadowOf(to).receiveResult(request, Shadows.shadowOf(from).getResultCode(), Shadows.shadowOf(from).getResultIntent());
	}

	/** Long-presses a comment row; returns the menu that pops up (copy, or copy | delete). */
	static ViewGroup longPress(ListView replies, int position) {
		replies.getOnItemLongClickListener().onItemLongClick(replies, replies, position, position);
		// The menu is the content of the most recent popup window.
		return (ViewGroup) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Types into the comment dialog just opened and sends; returns its hint. */
	static String answer(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText input = (EditText) dialog.findViewById(R.id.et_input);
		input.setText(text);
		dialog.findViewById(R.id.bt_send).performClick();
		// The hint is read after sending, from the same input field.
		return input.getHint().toString();
	}

	/** Confirms the delete dialog just opened; returns its question. */
	static String confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.tv_submit).performClick();
		return ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString();
	}

	/** Waits for the app's toast, then clears it. */
	void toast(final String text) throws Exception {
		waitFor("toast " + text, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// Cleared so a later toast() cannot match this one again.
		ShadowToast.reset();
	}

	static Callable<Boolean> sizeAbove(final List<?> list, final int n) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return list.size() > n;
			}
		};
	}

	static Callable<Boolean> firstIs(final List<Map<String, Object>> list, final String key, final String value) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// An empty list gives false rather than an exception while data is loading.
				return !list.isEmpty() && value.equals(list.get(0).get(key));
			}
		};
	}

	Callable<Boolean> comments(final int dynamicId, final int n) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// This counts the comments on one post in the server's data, not in the app.
				return server.data.where("dynamicComments", "dynamicId", dynamicId).size() == n;
			}
		};
	}

	/** GETs a page or file of the stand-in server, or posts a form to it as the app does. */
	static String get(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (form != null) {
			// Writing a body turns the request into a POST.
			c.setDoOutput(true);
			c.getOutputStream().write(form.getBytes("UTF-8"));
		}
		InputStream in = c.getInputStream();
		try {
			// The "\\A" delimiter reads the whole body as one token. An empty body makes next()
			// throw.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			in.close();
		}
	}

	static Map<?, ?> call(String path, String form) throws Exception {
		// Numbers in the parsed map come back as Double, since Gson's default map parsing does
		// that.
		return new Gson().fromJson(get("http://127.0.0.1:8089" + path, form), Map.class);
	}
}
