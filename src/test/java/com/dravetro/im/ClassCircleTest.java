package com.dravetro.im;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravetro.parent.R;
import com.dravetro.parent.activity.Activity_ShowImgContent;
import com.dravetro.parent.activity.WebviewActivity;
import com.dravetro.parent.widget.PraiseWidget;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The class circle feed, its posts and the pages they open. */
@RunWith(RobolectricTestRunner.class)
public class ClassCircleTest extends CircleTestBase {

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

	@Test
	public void likeCommentReplyCopyAndDeleteInTheFeedAndTheDetail() throws Exception {
		ClassCircleActivity feed = openFeed("lina");
		String kite = "今天带孩子去公园放风筝，天气真好！";
		row(feed, kite).findViewById(R.id.tv_praise).performClick();
		toast("点赞成功");
		assertEquals(2, server.data.where("dynamicPraises", "dynamicId", 3).size());
		View row = row(feed, kite);
		assertEquals("2", ((TextView) row.findViewById(R.id.tv_praise)).getText().toString());
		assertEquals("张小明母亲，刘老师老师", ((PraiseWidget) row.findViewById(R.id.tv_praise_list)).getText().toString());
		row.findViewById(R.id.tv_praise).performClick();
		toast("取消点赞成功");
		assertEquals(1, server.data.where("dynamicPraises", "dynamicId", 3).size());
		assertEquals("1", ((TextView) row(feed, kite).findViewById(R.id.tv_praise)).getText().toString());

		row(feed, kite).findViewById(R.id.tv_reply).performClick();
		answer("真会玩");
		toast("评论成功");
		// reply to the teacher's comment, then to the mother's reply under it
		ListView replies = (ListView) row(feed, kite).findViewById(R.id.lv);
		replies.performItemClick(replies, 0, 0);
		answer("谢谢老师");
		toast("回复成功");
		replies = (ListView) row(feed, kite).findViewById(R.id.lv);
		replies.performItemClick(replies, 1, 1);
		answer("下次一起去");
		toast("回复成功");
		List<Map<String, Object>> comments = server.data.where("dynamicComments", "dynamicId", 3);
		assertEquals(5, comments.size());
		assertEquals("刘老师班主任", comments.get(3).get("byReplyName"));
		assertEquals("王小刚母亲", comments.get(4).get("byReplyName"));
		assertEquals("张小明母亲", comments.get(4).get("replyName"));
		replies = (ListView) row(feed, kite).findViewById(R.id.lv);
		assertEquals(5, replies.getAdapter().getCount()); // comment, its 3 replies, my comment
		assertEquals("张小明母亲回复王小刚母亲:下次一起去 ",
				((TextView) replies.getAdapter().getView(3, null, replies).findViewById(R.id.tv)).getText().toString());

		// others' comments can only be copied; own replies and comments deleted
		ViewGroup menu = longPress(replies, 0);
		assertEquals(1, menu.getChildCount());
		menu.getChildAt(0).performClick();
		ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("风筝真漂亮！", cm.getText().toString());
		longPress(replies, 3).getChildAt(2).performClick();
		waitForRows(3, 4);
		replies = (ListView) row(feed, kite).findViewById(R.id.lv);
		longPress(replies, 3).getChildAt(2).performClick(); // my comment, now after 3 rows
		waitForRows(3, 3);
		assertEquals(View.INVISIBLE, row(feed, kite).findViewById(R.id.tv_delete).getVisibility()); // not my post

		// own post: deleted from this class circle (it stays in the personal space)
		View mine = row(feed, "晚上一起读绘本");
		assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_delete).getVisibility());
		mine.findViewById(R.id.tv_delete).performClick();
		confirm();
		toast("删除成功!");
		assertEquals(9, feed.mData.size());
		assertTrue(((List<?>) server.data.first("dynamics", "id", 8).get("classIds")).isEmpty());

		// the detail of a post: changes there come back to the feed
		String homework = "本周作业已布置，请家长督促孩子按时完成。";
		tap(feed, homework);
		Intent opened = waitStarted(DynamicInfoActivity.class);
		DynamicInfoActivity info = open(DynamicInfoActivity.class, opened);
		assertTrue(texts(info).contains("浏览20"));
		info.findViewById(R.id.tv_praise).performClick();
		toast("点赞成功");
		info.findViewById(R.id.tv_reply).performClick();
		answer("收到");
		toast("评论成功");
		info.findViewById(R.id.tvBack).performClick();
		ShadowActivity shadow = Shadows.shadowOf(info);
		assertEquals(201, shadow.getResultCode());
		Shadows.shadowOf(feed).receiveResult(opened, 201, shadow.getResultIntent());
		Map<String, Object> item = feed.mData.get(index(feed.mData, homework));
		assertEquals(1, ((List<?>) item.get("praiseList")).size());
		assertEquals(1, ((List<?>) item.get("childrenList")).size());
		assertEquals("1", ((TextView) row(feed, homework).findViewById(R.id.tv_reply)).getText().toString());
	}

	@Test
	public void articleLikesByContentIdFailuresShowAndServerRules() throws Exception {
		ClassCircleActivity feed = openFeed("lina");
		// an article is liked by its content id, sent as the app reads it ("1.0")
		row(feed, "如何培养孩子的阅读习惯").findViewById(R.id.tv_praise).performClick();
		toast("点赞成功");
		assertEquals(1, server.data.where("dynamicPraises", "dynamicId", 2).size());
		// its author removed the post meanwhile: the comment is refused with the reason
		server.data.table("dynamics").remove(server.data.first("dynamics", "id", 5));
		row(feed, "本周作业已布置，请家长督促孩子按时完成。").findViewById(R.id.tv_reply).performClick();
		answer("收到");
		toast("动态不存在");

		assertEquals("只能删除自己的动态", call("/APP_DEL_DYNAMIC", "accountId=102&dynamicId=3&isDelEntity=true").get("msg"));
		assertEquals("只能删除自己的评论", call("/APP_DEL_COMMENT", "accountId=102&commentId=1&replyId=1").get("msg"));
		assertEquals("已经赞过了", call("/APP_PRAISE_DYNAMIC", "accountId=201&dynamicId=3").get("msg"));
		assertEquals("还没有赞过", call("/APP_CANCEL_DYNAMICPRAISE", "accountId=102&dynamicId=3").get("msg"));
		// taken out of the class circle only, a post stays in its author's space
		assertEquals("1006", call("/APP_DEL_DYNAMIC", "accountId=102&dynamicId=8&isDelEntity=false&classId=30").get("code"));
		String personal = new Gson().toJson(call("/APP_QUERY_PERSONAL", "accountId=102&targetAccountId=102"));
		assertTrue(personal.contains("晚上一起读绘本"));
		assertFalse(new Gson().toJson(call("/APP_QUERY_DYNAMIC", "accountId=102&classId=30")).contains("晚上一起读绘本"));
	}

	/** Posts a form to the stand-in server as the app does; returns its reply. */
	private static Map<?, ?> call(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8089" + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes("UTF-8"));
		InputStream in = c.getInputStream();
		try {
			return new Gson().fromJson(new Scanner(in, "UTF-8").useDelimiter("\\A").next(), Map.class);
		} finally {
			in.close();
		}
	}

	/** Long-presses a comment row; returns the menu that pops up. */
	private static ViewGroup longPress(ListView replies, int position) {
		replies.getOnItemLongClickListener().onItemLongClick(replies, replies, position, position);
		PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return (ViewGroup) popup.getContentView();
	}

	private void waitForRows(final int id, final int count) throws Exception {
		waitFor(count + " comment rows", new Callable<Boolean>() {
			public Boolean call() {
				return server.data.where("dynamicComments", "dynamicId", id).size() == count;
			}
		});
	}
}
