package com.dravetro.im;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravetro.parent.R;
import com.dravetro.parent.activity.Activity_ShowImgContent;
import com.dravetro.parent.activity.WebviewActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The class circle feed: pages, what its posts open, likes, comments, replies, copy and delete. */
@RunWith(RobolectricTestRunner.class)
public class ClassCircleTest extends CircleTestBase {

	private static final String KITE = "今天带孩子去公园放风筝，天气真好！";
	private static final String HOMEWORK = "本周作业已布置，请家长督促孩子按时完成。";

	@Test
	public void feedPagesRefreshesAndOpensEachKindOfPost() throws Exception {
		signIn("lina");
		ClassCircleActivity feed = feed();
		// The first page holds 10 posts.
		assertEquals(10, feed.mData.size());
		feed.onLoadMore();
		waitFor("page 2", sizeAbove(feed.mData, 10));
		// Page 2 is appended after the first ten, so index 10 is its first post.
		assertEquals("欢迎新同学加入三年级(1)班！", feed.mData.get(10).get("content"));
		// The whole data is serialized, so the post matches in any field.
		assertFalse(new Gson().toJson(feed.mData).contains("一年级(2)班的小朋友们")); // another class's post

		tap(feed, "如何培养孩子的阅读习惯");
		WebviewActivity web = follow(WebviewActivity.class);
		String url = web.getIntent().getStringExtra("url");
		assertEquals("http://127.0.0.1:8089/dynamic/showBolgInfo?contentId=1&dynamicId=2", url);
		assertTrue(texts(web).contains(" 文章详情"));
		assertTrue(get(url, null).contains("每天固定二十分钟亲子共读"));
		tap(feed, "阳光小学冬季运动会安排");
		url = waitStarted(WebviewActivity.class).getStringExtra("url");
		assertEquals("http://127.0.0.1:8089/dynamic/showSchoolTitleInfo?contentId=1&dynamicId=1&classId=30", url);
		assertTrue(get(url, null).contains("运动会将于12月20日"));
		// photos open the viewer at the one tapped
		click((AdapterView<?>) row(feed, KITE).findViewById(R.id.gv), 1);
		assertTrue(texts(follow(Activity_ShowImgContent.class)).contains("2/2"));

		// an avatar opens that parent's space, without the camera header of one's own
		row(feed, KITE).findViewById(R.id.iv_icon).performClick();
		FriendPhotoActivity space = follow(FriendPhotoActivity.class);
		waitFor("her posts", sizeAbove(space.mData, 1));
		assertTrue(texts(space).contains("王小刚母亲"));
		// Two headers: the pull-down header and the space's own header.
		assertEquals(2, space.lv.getHeaderViewsCount());
		assertEquals("共2张", text(space.adapter.getView(1, null, space.lv), R.id.tv_photo_count));

		// the title's add button starts a post for this class
		feed.findViewById(R.id.btnRight).performClick();
		assertEquals("30", waitStarted(ClassCircleCreateActivity.class).getStringExtra("classId"));

		// another parent posts; pulling down shows it first
		server.data.insert("dynamics", new Gson().fromJson("{type:'2',creator:103,name:'王小刚',identity:'母亲',"
				+ "classIds:[30],createTime:'2099-01-01 00:00:00',content:'新年快乐',photoList:[]}", Map.class));
		feed.onRefresh();
		waitFor("refresh", firstIs(feed.mData, "content", "新年快乐"));
		// A refresh replaces the list with the first page again rather than adding to it.
		assertEquals(10, feed.mData.size());
	}

	@Test
	public void likeCommentReplyCopyAndDeleteInTheFeedAndTheDetail() throws Exception {
		signIn("lina");
		ClassCircleActivity feed = feed();
		row(feed, KITE).findViewById(R.id.tv_praise).performClick();
		toast("点赞成功");
		View row = row(feed, KITE);
		// The like adds the current parent after the existing teacher's like.
		assertEquals("2", text(row, R.id.tv_praise));
		assertEquals("张小明母亲，刘老师老师", text(row, R.id.tv_praise_list));
		row.findViewById(R.id.tv_praise).performClick();
		toast("取消点赞成功");
		// After cancelling, only the teacher's like remains on post 3.
		assertEquals(1, server.data.where("dynamicPraises", "dynamicId", 3).size());
		assertEquals("1", text(row(feed, KITE), R.id.tv_praise));

		row(feed, KITE).findViewById(R.id.tv_reply).performClick();
		answer("真会玩");
		toast("评论成功");
		// reply to the teacher's comment, then to the mother's reply under it
		click((AdapterView<?>) row(feed, KITE).findViewById(R.id.lv), 0);
		assertEquals("回复刘老师老师", answer("谢谢老师"));
		toast("回复成功");
		click((AdapterView<?>) row(feed, KITE).findViewById(R.id.lv), 1);
		answer("下次一起去");
		toast("回复成功");
		List<Map<String, Object>> comments = server.data.where("dynamicComments", "dynamicId", 3);
		// Indexes 3 and 4 are the two replies just sent, after the comment and its earlier
		// replies.
		assertEquals("刘老师班主任", comments.get(3).get("byReplyName"));
		assertEquals("王小刚母亲", comments.get(4).get("byReplyName"));
		ListView replies = (ListView) row(feed, KITE).findViewById(R.id.lv);
		assertEquals(5, replies.getAdapter().getCount()); // the comment, its 3 replies, mine
		assertEquals("张小明母亲回复王小刚母亲:下次一起去", text(replies.getAdapter().getView(3, null, replies), R.id.tv).trim());

		// others' comments can only be copied; own replies and comments deleted
		View copy = longPress(replies, 0).getChildAt(0);
		// Someone else's comment gets a menu with a single entry.
		assertEquals(1, ((android.view.ViewGroup) copy.getParent()).getChildCount());
		copy.performClick();
		assertEquals("风筝真漂亮！", ((ClipboardManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		// In a copy | delete menu, child 2 is delete.
		longPress(replies, 3).getChildAt(2).performClick();
		// Deleting the reply leaves 4 rows.
		waitFor("reply deleted", replyRows(feed, 4));
		longPress((ListView) row(feed, KITE).findViewById(R.id.lv), 3).getChildAt(2).performClick();
		// Deleting the parent's own comment leaves 3 comments on post 3 on the server.
		waitFor("comment deleted", comments(3, 3));
		assertEquals(View.INVISIBLE, row(feed, KITE).findViewById(R.id.tv_delete).getVisibility()); // not mine

		// own post: taken out of this class circle
		row(feed, "晚上一起读绘本").findViewById(R.id.tv_delete).performClick();
		assertEquals("确定删除这条动态吗？", confirm());
		toast("删除成功!");
		// The own post is removed from the feed: 10 become 9.
		assertEquals(9, feed.mData.size());

		// the detail of a post: changes there come back to the feed
		tap(feed, HOMEWORK);
		Intent opened = waitStarted(DynamicInfoActivity.class);
		DynamicInfoActivity info = open(DynamicInfoActivity.class, opened);
		assertTrue(texts(info).contains("浏览20"));
		assertEquals(View.INVISIBLE, info.findViewById(R.id.tv_delete).getVisibility()); // not mine
		info.findViewById(R.id.tv_praise).performClick();
		toast("点赞成功");
		info.findViewById(R.id.tv_reply).performClick();
		answer("收到");
		toast("评论成功");
		info.findViewById(R.id.tvBack).performClick();
		// 201 is the result code that carries the detail's changes back.
		assertEquals(201, Shadows.shadowOf(info).getResultCode());
		// The feed's counts update only after this result is delivered.
		deliver(feed, opened, info);
		assertEquals("1", text(row(feed, HOMEWORK), R.id.tv_praise));
		assertEquals("1", text(row(feed, HOMEWORK), R.id.tv_reply));
	}

	@Test
	public void articleLikesByContentIdFailuresShowAndServerRules() throws Exception {
		signIn("lina");
		ClassCircleActivity feed = feed();
		// an article is liked by its content id, sent as the app reads it ("1.0")
		row(feed, "如何培养孩子的阅读习惯").findViewById(R.id.tv_praise).performClick();
		toast("点赞成功");
		assertEquals(1, server.data.where("dynamicPraises", "dynamicId", 2).size());
		// its author removed the post meanwhile: the comment is refused with the reason
		server.data.table("dynamics").remove(server.data.first("dynamics", "id", 5));
		row(feed, HOMEWORK).findViewById(R.id.tv_reply).performClick();
		answer("收到");
		toast("动态不存在");

		assertEquals("只能删除自己的动态", call("/APP_DEL_DYNAMIC", "accountId=102&dynamicId=3&isDelEntity=true").get("msg"));
		assertEquals("只能删除自己的评论", call("/APP_DEL_COMMENT", "accountId=102&commentId=1&replyId=1").get("msg"));
		assertEquals("已经赞过了", call("/APP_PRAISE_DYNAMIC", "accountId=201&dynamicId=3").get("msg"));
		assertEquals("还没有赞过", call("/APP_CANCEL_DYNAMICPRAISE", "accountId=102&dynamicId=3").get("msg"));
		// taken out of the class circle only, a post stays in its author's space
		assertEquals("1006", call("/APP_DEL_DYNAMIC", "accountId=102&dynamicId=8&isDelEntity=false&classId=30").get("code"));
		assertTrue(new Gson().toJson(call("/APP_QUERY_PERSONAL", "accountId=102&targetAccountId=102")).contains("晚上一起读绘本"));
		assertFalse(new Gson().toJson(call("/APP_QUERY_DYNAMIC", "accountId=102&classId=30")).contains("晚上一起读绘本"));
	}

	@Test
	public void voicePlaysFromItsOwnAddressAndRecycledRowsShowWholeText() throws Exception {
		signIn("lina");
		// Eight <br> lines make the text longer than the five-line fold.
		String lines = "";
		for (int i = 0; i < 8; i++) {
			lines += "第" + i + "行<br>";
		}
		server.data.insert("dynamics", new Gson().fromJson("{type:'3',creator:103,name:'王小刚',identity:'母亲',classIds:[30],"
				+ "createTime:'2098-01-01 00:00:00',content:'" + lines + "',photoList:[]}", Map.class));
		server.data.insert("dynamics", new Gson().fromJson("{type:'2',creator:103,name:'王小刚',identity:'母亲',classIds:[30],"
				+ "createTime:'2099-01-01 00:00:00',content:'" + lines + "',photoList:[],"
				+ "mediaList:[{url:'https://127.0.0.1:8089/upload/song.amr',duration:3}]}", Map.class));
		final String[] played = new String[1];
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource ds) {
				// Records whether the player got exactly the https address from the post.
				played[0] = ds.equals(DataSource.toDataSource("https://127.0.0.1:8089/upload/song.amr")) ? "as given" : "other";
				return new ShadowMediaPlayer.MediaInfo(3000, 0);
			}
		});
		ClassCircleActivity feed = feed();
		// the first row, laid out, folds the long picture post to five lines; reused for the text post it shows all
		View first = feed.lv.getChildAt(2);
		assertEquals(5, ((TextView) first.findViewById(R.id.tv_content)).getMaxLines());
		// Reusing the folded row as convertView must reset its max lines.
		View reused = feed.adapter.getView(1, first, feed.lv);
		assertEquals(Integer.MAX_VALUE, ((TextView) reused.findViewById(R.id.tv_content)).getMaxLines());

		// the voice plays from its https address in the feed, the detail and the author's space
		feed.adapter.getView(0, null, feed.lv).findViewById(R.id.tv_record_content).performClick();
		assertEquals("as given", played[0]);
		// Position 2 is data index 0, the voice post.
		feed.lv.performItemClick(feed.lv, 2, 0);
		// Cleared before each check, so each check proves a new play.
		played[0] = null;
		open(DynamicInfoActivity.class, waitStarted(DynamicInfoActivity.class)).findViewById(R.id.tv_record_content).performClick();
		assertEquals("as given", played[0]);
		FriendPhotoActivity space = space("103", "王小刚母亲");
		space.lv.performItemClick(space.lv, 2, 0);
		// The detail loads the post asynchronously; the voice view is shown only once it arrives.
		final ClassCircleInfoActivity info = open(ClassCircleInfoActivity.class, waitStarted(ClassCircleInfoActivity.class));
		waitFor("the post", new Callable<Boolean>() {
			public Boolean call() {
				return info.findViewById(R.id.iv_record_content).isShown();
			}
		});
		played[0] = null;
		info.findViewById(R.id.tv_record_content).performClick();
		assertEquals("as given", played[0]);
	}

	/** The feed shows this many comment rows under the kite post. */
	private static Callable<Boolean> replyRows(final ClassCircleActivity feed, final int n) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) row(feed, KITE).findViewById(R.id.lv)).getAdapter().getCount() == n;
			}
		};
	}
}
