package com.dravetro.im;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.dravetro.parent.AppTest;
import com.dravetro.parent.R;
import com.dravetro.parent.activity.Activity_ShowImgContent;
import com.dravetro.parent.activity.WebviewActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The class circle feed, its posts and the pages they open. */
@RunWith(RobolectricTestRunner.class)
public class ClassCircleTest extends AppTest {

	@Test
	public void feedPagesRefreshesAndOpensEachKindOfPost() throws Exception {
		final ClassCircleActivity feed = openFeed("lina");
		assertEquals(10, feed.mData.size());
		assertEquals("晚上一起读绘本", feed.mData.get(0).get("content"));
		feed.onLoadMore();
		waitFor("page 2", new Callable<Boolean>() {
			public Boolean call() {
				return feed.mData.size() == 11;
			}
		});
		assertEquals("欢迎新同学加入三年级(1)班！", feed.mData.get(10).get("content"));
		for (Map<String, Object> d : feed.mData) {
			assertTrue(!"一年级(2)班的小朋友们今天表现很棒！".equals(d.get("content"))); // another class's post
		}

		// the article opens its page on the stand-in server
		tap(feed, "如何培养孩子的阅读习惯");
		WebviewActivity web = follow(WebviewActivity.class);
		String url = web.getIntent().getStringExtra("url");
		assertEquals("http://127.0.0.1:8089/dynamic/showBolgInfo?contentId=1&dynamicId=2", url);
		assertTrue(texts(web).contains(" 文章详情"));
		assertTrue(get(url).contains("每天固定二十分钟亲子共读"));
		// the news too
		tap(feed, "阳光小学冬季运动会安排");
		url = waitStarted(WebviewActivity.class).getStringExtra("url");
		assertEquals("http://127.0.0.1:8089/dynamic/showSchoolTitleInfo?contentId=1&dynamicId=1&classId=30", url);
		assertTrue(get(url).contains("运动会将于12月20日"));

		// photos open the viewer at the one tapped
		View row = row(feed, "今天带孩子去公园放风筝，天气真好！");
		GridView gv = (GridView) row.findViewById(R.id.gv);
		assertEquals(2, gv.getAdapter().getCount());
		gv.performItemClick(gv, 1, 1);
		Activity_ShowImgContent viewer = follow(Activity_ShowImgContent.class);
		assertTrue(texts(viewer).contains("2/2"));
		assertTrue(get("http://127.0.0.1:8089/upload/seed_kite1_256_256.jpg").length() > 0);

		// another parent posts; pulling down shows it first
		Map<String, Object> post = new Gson().fromJson("{\"type\":\"2\",\"creator\":103,\"name\":\"王小刚\",\"identity\":\"母亲\","
				+ "\"classIds\":[30],\"createTime\":\"2099-01-01 00:00:00\",\"content\":\"新年快乐\",\"photoList\":[]}", Map.class);
		server.data.insert("dynamics", post);
		feed.onRefresh();
		waitFor("refresh", new Callable<Boolean>() {
			public Boolean call() {
				return "新年快乐".equals(feed.mData.get(0).get("content"));
			}
		});
		assertEquals(10, feed.mData.size());
	}

	// ---- helpers ----

	/** Signs in and opens the class circle as the home button does (Tool.Jump, no extras). */
	private ClassCircleActivity openFeed(String account) throws Exception {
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

	private static int index(List<Map<String, Object>> data, String text) {
		for (int i = 0; i < data.size(); i++) {
			if (text.equals(data.get(i).get("content")) || text.equals(data.get(i).get("title"))) {
				return i;
			}
		}
		throw new AssertionError("no post " + text);
	}

	/** Taps a post in the feed (below the pull-down header and the class circle header). */
	private static void tap(ClassCircleActivity feed, String text) {
		int i = index(feed.mData, text);
		feed.lv.performItemClick(feed.lv, i + 2, i);
	}

	/** The row the feed shows for a post. */
	private static View row(ClassCircleActivity feed, String text) {
		return feed.adapter.getView(index(feed.mData, text), null, feed.lv);
	}

	private static String get(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		try {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			in.close();
		}
	}
}
