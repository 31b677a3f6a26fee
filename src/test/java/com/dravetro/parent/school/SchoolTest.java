/*
 * Robolectric tests for the parent app's school screens, driven against the inherited stub server
 * whose data store the tests read and change directly. Each test signs in as a member or
 * non-member account, opens an activity, and waits on polled conditions built by the helpers at
 * the bottom. Activities these screens start are captured as intents rather than launched, so
 * tests open them with follow or open and hand results back by hand with receiveResult. The
 * helpers find list rows by the text they show, read the unread badge and visibility, and locate
 * the notice dialog.
 */
package com.dravetro.parent.school;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.dravetro.parent.AppTest;
import com.dravetro.parent.R;
import com.dravetro.parent.activity.Activity_ShowImgContent;
import com.dravetro.parent.activity.DownloadEnclosureActivity;
import com.dravetro.parent.activity.HomeWorkFeedBackActivity;
import com.dravetro.parent.activity.HomeWorkInfoActivity;
import com.dravetro.parent.activity.HomeworkActivity;
import com.dravetro.parent.activity.MainActivity;
import com.dravetro.parent.activity.SchoolMsgActivity;
import com.dravetro.parent.activity.SchoolMsgInfoActivity;
import com.dravetro.parent.activity.SelectImageActivity;
import com.dravetro.widget.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // a tall screen, so the lists lay out every row
public class SchoolTest extends AppTest {

	/**
	 * Row texts are matched by prefix, so a constant only needs the start of what a row shows.
	 */
	private static final String HW12 = "数学作业12：完成练习册第12页，附加题选做";
	private static final String HW11 = "英语作业11";
	private static final String NOTICE = "运动会通知";

	@Test
	public void homeTabSwitchesBetweenHomeworkAndNotices() throws Exception {
		// Index 3 selects the tab holding the homework and notices panes; btn_0 and btn_1 switch
		// between them.
		MainActivity main = open(MainActivity.class, signIn("lina").putExtra("index", 3));
		waitShown(main, HW12);
		main.findViewById(R.id.btn_1).performClick();
		waitShown(main, NOTICE);
		assertFalse(shown(main, HW12));
		main.findViewById(R.id.btn_0).performClick();
		waitShown(main, HW12);

		// not a member: notices only
		MainActivity other = open(MainActivity.class, signIn("wangfang").putExtra("index", 3));
		waitShown(other, NOTICE);
		other.findViewById(R.id.btn_0).performClick();
		// A non-member tapping the homework button gets a toast and the notices button stays
		// checked.
		assertEquals("您未订购开学吧业务,请到教育商城订购", ShadowToast.getTextOfLatestToast());
		assertTrue(((android.widget.RadioButton) other.findViewById(R.id.btn_1)).isChecked());
	}

	@Test
	public void homeworkListPagesConfirmsReadAndOpensPhotos() throws Exception {
		final MainActivity main = open(MainActivity.class, signIn("lina").putExtra("index", 3));
		waitShown(main, HW12);
		final XListView lv = (XListView) main.findViewById(R.id.lv);
		// The adapter count includes the XListView header and footer, so both are subtracted to
		// get the data rows; ten rows is the first page.
		assertEquals(10, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
		waitFor("badge", badge(main, "2"));

		((XListView.IXListViewListener) fragmentOf(lv)).onLoadMore();
		// Loading more appends the second page, which has two rows here, giving 12. The refresh
		// below replaces them with page one.
		waitFor("page 2", rows(lv, 12));
		((XListView.IXListViewListener) fragmentOf(lv)).onRefresh();
		waitFor("page 1 again", rows(lv, 10));

		// Confirming a single homework lowers the badge from 2 to 1 and hides that row's confirm
		// button.
		row(main, HW11).findViewById(R.id.tv_read).performClick();
		waitFor("confirm", badge(main, "1"));
		assertEquals("确认成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, row(main, HW11).findViewById(R.id.tv_read).getVisibility());
		// The stub server records the confirm under account id "1" in the message's readBy list.
		assertTrue(((List<?>) server.data.first("messages", "id", 11).get("readBy")).contains("1"));

		GridView gv = (GridView) row(main, HW12).findViewById(R.id.v2_gv);
		// Tapping the first photo cell starts the image viewer. Its viewList extra carries one map
		// per picture, with the address under "url".
		gv.performItemClick(null, 0, 0);
		Intent viewer = waitStarted(Activity_ShowImgContent.class);
		assertEquals(photo("hw1.jpg"), ((List<Map<?, ?>>) viewer.getSerializableExtra("viewList")).get(0).get("url"));
	}

	@Test
	public void homeworkDetailConfirmsListsRepliesDeletesOwnAndReturns() throws Exception {
		MainActivity main = open(MainActivity.class, signIn("lina").putExtra("index", 3));
		waitShown(main, HW12);
		row(main, HW11).findViewById(R.id.v2_tv_content).performClick();
		Intent toInfo = waitStarted(HomeWorkInfoActivity.class);
		HomeWorkInfoActivity info = open(HomeWorkInfoActivity.class, toInfo);
		assertTrue(texts(info).contains("作业详情"));
		// Replying stays disabled until the homework is confirmed on this screen.
		assertFalse(info.findViewById(R.id.tv_reply_feedback).isEnabled());
		info.findViewById(R.id.bt_action).performClick();
		waitFor("confirm", visibility(info, R.id.bt_action, View.GONE));
		assertEquals("确认成功", ShadowToast.getTextOfLatestToast());
		assertTrue(info.findViewById(R.id.tv_reply_feedback).isEnabled());
		info.findViewById(R.id.activity_homework_info_back).performClick();
		assertTrue(info.isFinishing());
		// Results are not routed between activities under Robolectric, so the info screen's result
		// is delivered to the main screen here to make the list refresh its row.
		Shadows.shadowOf(main).receiveResult(toInfo, 210, Shadows.shadowOf(info).getResultIntent());
		waitFor("list updated", visibility(row(main, HW11), R.id.tv_read, View.GONE));

		row(main, HW12).findViewById(R.id.v2_tv_content).performClick();
		final HomeWorkInfoActivity info12 = follow(HomeWorkInfoActivity.class);
		waitShown(info12, "共2条反馈");
		assertTrue(texts(info12).contains("继续反馈"));
		assertTrue(texts(info12).contains("已完成，请老师检查"));
		assertTrue(texts(info12).contains("刘班主任"));
		assertTrue(texts(info12).contains("完成得很好"));
		ListView lv = (ListView) info12.findViewById(R.id.lv);
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// The first reply has a teacher's answer, so a long press opens no dialog and the latest
		// dialog is unchanged.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0);
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog()); // teacher answered: not deletable
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(1), 1, 0);
		// Item 0 of the long-press dialog deletes the parent's own reply, which drops the server's
		// reply list for message 12 to one entry.
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitShown(info12, "共1条反馈");
		assertEquals(1, ((List<?>) server.data.first("messages", "id", 12).get("reply")).size());

		// read, and feedback not allowed: there is nothing to confirm
		row(main, "数学作业10").findViewById(R.id.v2_tv_content).performClick();
		final HomeWorkInfoActivity info10 = follow(HomeWorkInfoActivity.class);
		waitFor("the replies", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((ListView) info10.findViewById(R.id.lv)).getAdapter() != null;
			}
		});
		// Homework 10 is already read and allows no feedback, so the action button stays hidden.
		assertEquals(View.GONE, info10.findViewById(R.id.bt_action).getVisibility());
	}

	@Test
	public void feedbackWithPhotoIsUploadedAndShown() throws Exception {
		signIn("lina");
		File picture = new File(server.uploadDir, "hw2.jpg");
		// The gallery provider is registered under the "media" authority and returns one row whose
		// path is hw2.jpg in the server's upload folder.
		Robolectric.buildContentProvider(Gallery.class).create("media").get().path = picture.getPath();
		HomeworkActivity list = open(HomeworkActivity.class, null);
		waitShown(list, HW12);
		row(list, HW12).findViewById(R.id.v2_tv_content).performClick();
		HomeWorkInfoActivity info = follow(HomeWorkInfoActivity.class);
		waitShown(info, "共2条反馈");
		info.findViewById(R.id.tv_reply_feedback).performClick();
		Intent toFeedback = waitStarted(HomeWorkFeedBackActivity.class);
		HomeWorkFeedBackActivity feedback = open(HomeWorkFeedBackActivity.class, toFeedback);
		assertTrue(texts(feedback).contains("写反馈"));

		GridView gv = (GridView) feedback.findViewById(R.id.hw_feedback_gv);
		gv.performItemClick(null, 0, 0);
		Intent toSelect = waitStarted(SelectImageActivity.class);
		// The picker is asked for at most three pictures.
		assertEquals(3, toSelect.getIntExtra("num", 0));
		SelectImageActivity select = open(SelectImageActivity.class, toSelect);
		GridView photos = (GridView) select.findViewById(R.id.id_gridView);
		photos.performItemClick(null, 0, 0);
		select.findViewById(R.id.tv_right).performClick();
		// Selecting the first picture and tapping the right button gives a result that, once
		// delivered, adds a photo cell before the add cell.
		Shadows.shadowOf(feedback).receiveResult(toSelect, 200, Shadows.shadowOf(select).getResultIntent());
		assertEquals(2, gv.getAdapter().getCount()); // the photo and the add cell

		((EditText) feedback.findViewById(R.id.hw_feedback_et)).setText("今天的作业做完了");
		Thread.sleep(600);
		feedback.findViewById(R.id.hw_feedback_send).performClick();
		waitFor("sent", finishing(feedback));
		assertEquals("创建成功!", ShadowToast.getTextOfLatestToast());
		List<Map<String, Object>> replies = (List<Map<String, Object>>) server.data.first("messages", "id", 12).get("reply");
		Map<String, Object> mine = replies.get(replies.size() - 1);
		assertEquals("今天的作业做完了", mine.get("replyContent"));
		String path = (String) ((List<Map<String, Object>>) mine.get("feedBackFileList")).get(0).get("filePath");
		// Only the last path segment is kept. For example a path ending "/upload/a.jpg" gives
		// "a.jpg", looked up in the upload folder to check that bytes arrived.
		File uploaded = new File(server.uploadDir, path.substring(path.lastIndexOf('/') + 1));
		assertTrue(uploaded.length() > 0);

		Shadows.shadowOf(info).receiveResult(toFeedback, 200, Shadows.shadowOf(feedback).getResultIntent());
		// Delivering the feedback result raises the count from 2 to 3 without a new query.
		assertTrue(texts(info).contains("共3条反馈"));

		// the replies could not be had: the feedback sent is listed all the same
		StubServer.Api query = server.route("/APP_QUERY_FEEDBACK", null);
		HomeWorkInfoActivity again;
		try {
			row(list, HW12).findViewById(R.id.v2_tv_content).performClick();
			again = follow(HomeWorkInfoActivity.class);
			waitFor("the query to fail", new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return "网络连接失败,请稍后重试".equals(ShadowToast.getTextOfLatestToast());
				}
			});
		} finally {
			server.route("/APP_QUERY_FEEDBACK", query);
		}
		again.findViewById(R.id.tv_reply_feedback).performClick();
		toFeedback = waitStarted(HomeWorkFeedBackActivity.class);
		feedback = open(HomeWorkFeedBackActivity.class, toFeedback);
		((EditText) feedback.findViewById(R.id.hw_feedback_et)).setText("老师辛苦了");
		Thread.sleep(600);
		feedback.findViewById(R.id.hw_feedback_send).performClick();
		waitFor("sent", finishing(feedback));
		Shadows.shadowOf(again).receiveResult(toFeedback, 200, Shadows.shadowOf(feedback).getResultIntent());
		// The failed query left no server count, yet the count shown is the previous 3 plus the
		// new reply, giving 4.
		assertTrue(texts(again).contains("共4条反馈"));
		waitShown(again, "老师辛苦了");
	}

	@Test
	public void feedbackRefusesNothingAndKeepsTheDraft() throws Exception {
		signIn("lina");
		// An empty Message bean opens the screen in its review mode, with a different title from
		// the homework feedback screen.
		Intent intent = new Intent().putExtra("message", new com.dravetro.parent.bean.Message());
		org.robolectric.android.controller.ActivityController<HomeWorkFeedBackActivity> c =
				Robolectric.buildActivity(HomeWorkFeedBackActivity.class, intent).setup();
		HomeWorkFeedBackActivity feedback = c.get();
		assertTrue(texts(feedback).contains("写点评"));
		Thread.sleep(600);
		feedback.findViewById(R.id.hw_feedback_send).performClick();
		// Sending with no text and no photo only shows a toast and keeps the screen open.
		assertEquals("请输入文字或选择照片", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());

		((EditText) feedback.findViewById(R.id.hw_feedback_et)).setText("草稿");
		// The counter after the two-character draft shows 198 left, so the limit is 200.
		assertTrue(texts(feedback).contains("还可输入198字"));
		// The first instance is torn down and a new one built from the same intent, so the draft
		// must be stored outside the activity to reappear.
		c.pause().stop().destroy();
		HomeWorkFeedBackActivity again = Robolectric.buildActivity(HomeWorkFeedBackActivity.class, intent).setup().get();
		assertEquals("草稿", ((EditText) again.findViewById(R.id.hw_feedback_et)).getText().toString());
	}

	@Test
	public void homeworkScreenIsForMembersOnly() throws Exception {
		signIn("wangfang");
		HomeworkActivity hw = open(HomeworkActivity.class, null);
		Dialog dialog = noticeDialog();
		// Non-members get the notice dialog, and tapping its submit button closes the homework
		// screen.
		assertEquals("您未订购开学吧业务,请到教育商城订购", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
		dialog.findViewById(R.id.tv_submit).performClick();
		assertTrue(hw.isFinishing());
	}

	@Test
	public void noticesListConfirmAndDetail() throws Exception {
		MainActivity main = open(MainActivity.class, signIn("lina").putExtra("index", 3));
		main.findViewById(R.id.btn_1).performClick();
		waitShown(main, NOTICE);
		waitFor("badge", badge(main, "2"));
		row(main, NOTICE).findViewById(R.id.tv_read).performClick();
		waitFor("confirm", badge(main, "1"));
		assertTrue(((List<?>) server.data.first("messages", "id", 14).get("readBy")).contains("1"));

		// readBy is reset so the notice is unread again for the list screen opened below. A second
		// picture is then appended after the PDF enclosure.
		server.data.first("messages", "id", 14).put("readBy", new java.util.ArrayList<String>());
		// a picture attached after the document: tapping it opens the viewer at that picture
		Map<String, Object> picture = new HashMap<String, Object>();
		picture.put("type", "img");
		picture.put("enclosureFile", photo("notice2.jpg"));
		((List<Map<String, Object>>) server.data.first("messages", "id", 14).get("enclosureList")).add(picture);
		SchoolMsgActivity list = open(SchoolMsgActivity.class, null);
		waitShown(list, NOTICE);
		assertTrue(texts(list).contains("学校通知"));
		((GridView) row(list, NOTICE).findViewById(R.id.gv)).performItemClick(null, 2, 2);
		Intent viewer = waitStarted(Activity_ShowImgContent.class);
		int at = viewer.getIntExtra("position", -1);
		assertEquals(1, at);
		assertEquals(photo("notice2.jpg"), ((List<Map<?, ?>>) viewer.getSerializableExtra("viewList")).get(at).get("url"));
		row(list, NOTICE).findViewById(R.id.tv_content).performClick();
		Intent toInfo = waitStarted(SchoolMsgInfoActivity.class);
		SchoolMsgInfoActivity info = open(SchoolMsgInfoActivity.class, toInfo);
		assertTrue(texts(info).contains("通知详情"));
		assertTrue(texts(info).contains("刘班主任"));
		assertTrue(texts(info).contains("运动会安排.pdf"));
		((GridView) info.findViewById(R.id.gv)).performItemClick(null, 2, 2); // the detail too
		assertEquals(1, waitStarted(Activity_ShowImgContent.class).getIntExtra("position", -1));
		info.findViewById(R.id.tv_read).performClick();
		waitFor("confirm", visibility(info, R.id.tv_read, View.GONE));
		assertEquals("确认成功", ShadowToast.getTextOfLatestToast());
		info.findViewById(R.id.activity_schoolmsg_info_back).performClick();
		// Result code 220 is handed back from the notice detail so the list hides that row's
		// confirm button.
		Shadows.shadowOf(list).receiveResult(toInfo, 220, Shadows.shadowOf(info).getResultIntent());
		waitFor("list updated", visibility(row(list, NOTICE), R.id.tv_read, View.GONE));
	}

	@Test
	public void noticePdfDownloadsResumingThenOpensAtOnce() throws Exception {
		SchoolMsgInfoActivity info = noticeInfo();
		GridView gv = (GridView) info.findViewById(R.id.gv);
		gv.performItemClick(null, 0, 0);
		assertEquals(photo("notice1.jpg"), ((List<Map<?, ?>>) waitStarted(Activity_ShowImgContent.class)
				.getSerializableExtra("viewList")).get(0).get("url"));

		gv.performItemClick(null, 1, 1);
		DownloadEnclosureActivity download = follow(DownloadEnclosureActivity.class);
		assertTrue(texts(download).contains("运动会安排.pdf"));
		assertTrue(texts(download).contains("下载(614B)"));
		// an earlier download stopped after 100 bytes: the rest is asked for with Range
		byte[] pdf = Files.readAllBytes(new File(server.uploadDir, "notice.pdf").toPath());
		// The download target is under external storage in dayangres. The partial file sits next
		// to it under the same name plus a suffix.
		File target = new File(Environment.getExternalStorageDirectory(), "dayangres/notice.pdf");
		File partial = new File(target.getPath() + "@@@@@@######");
		partial.getParentFile().mkdirs();
		byte[] head = new byte[100];
		java.util.Arrays.fill(head, (byte) 'X');
		Files.write(partial.toPath(), head);
		download.findViewById(R.id.btn_download).performClick();
		Intent viewer = waitStarted(MuPDFActivity.class);
		// The PDF viewer is started with the saved file's path as its data.
		assertEquals(target.getPath(), viewer.getData().toString());
		byte[] got = Files.readAllBytes(target.toPath());
		assertEquals(pdf.length, got.length);
		// Byte 99 is still the placeholder from the partial file, while byte 100 onward matches
		// the server copy. So the download appended to the partial file rather than starting over.
		assertEquals('X', got[99]);
		assertEquals(pdf[100], got[100]);
		assertEquals("下载中...(611B/611B)", ((TextView) download.findViewById(R.id.tv_progress)).getText().toString());

		// Once the file exists, tapping the enclosure again starts the viewer directly, with no
		// download screen in between.
		gv.performItemClick(null, 1, 1);
		Intent again = nextStarted();
		assertEquals(MuPDFActivity.class.getName(), again.getComponent().getClassName());
	}

	@Test
	public void downloadStopsResumesAndReportsFailure() throws Exception {
		signIn("lina");
		// 4 << 20 is 4,194,304 bytes.
		byte[] big = new byte[4 << 20]; // large enough that the stop comes before the download ends
		Arrays.fill(big, (byte) '%');
		Files.write(new File(server.uploadDir, "big.pdf").toPath(), big);
		Intent intent = new Intent().putExtra("resName", "运动会安排.pdf").putExtra("imgUrl", photo("big.pdf"))
				.putExtra("fileSize", 4096.0);
		DownloadEnclosureActivity download = open(DownloadEnclosureActivity.class, intent);
		download.findViewById(R.id.btn_download).performClick();
		// Deleting progress right after starting stops the download, turning the button into the
		// resume label and hiding the progress bar.
		download.findViewById(R.id.iv_progress_delete).performClick();
		Button btn = (Button) download.findViewById(R.id.btn_download);
		assertEquals("继续下载", btn.getText().toString());
		assertEquals(View.GONE, download.findViewById(R.id.rl_progress).getVisibility());
		// The pause and main-looper idle let any late failure callback show its dialog before the
		// check below.
		Thread.sleep(300);
		Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(null, noticeDialog()); // stopping is no failure
		btn.performClick();
		waitStarted(MuPDFActivity.class);
		File target = new File(Environment.getExternalStorageDirectory(), "dayangres/big.pdf");
		assertArrayEquals(big, Files.readAllBytes(target.toPath()));

		// lost.pdf is never written to the upload folder, so this download fails and shows the
		// failure dialog, whose submit button closes the screen.
		final DownloadEnclosureActivity lost = open(DownloadEnclosureActivity.class,
				new Intent(intent).putExtra("imgUrl", photo("lost.pdf")));
		lost.findViewById(R.id.btn_download).performClick();
		waitFor("failure dialog", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return noticeDialog() != null && ((TextView) noticeDialog().findViewById(R.id.tv_content)).getText()
						.toString().startsWith("您的手机暂不支持查看该附件");
			}
		});
		noticeDialog().findViewById(R.id.tv_submit).performClick();
		assertTrue(lost.isFinishing());
	}

	// ---- helpers ----

	/** Stands in for the phone's picture gallery (MediaStore): one picture. */
	public static class Gallery extends ContentProvider {
		/**
		 * Set by the test after creation and returned as the "_data" column.
		 */
		String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Without a projection, the columns _id and _data are used.
			String[] cols = projection != null ? projection : new String[] { "_id", "_data" };
			MatrixCursor c = new MatrixCursor(cols);
			Object[] row = new Object[cols.length];
			for (int i = 0; i < cols.length; i++) {
				// _data gets the picture path, _id gets 1, and any other column gets 0. For
				// projection {"_id","_data","x"} the row is {1, path, 0}.
				row[i] = "_data".equals(cols[i]) ? path : "_id".equals(cols[i]) ? 1 : 0;
			}
			c.addRow(row);
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/**
	 * Signs in as the member, opens the notices list, and follows the notice row to its detail
	 * screen.
	 */
	private SchoolMsgInfoActivity noticeInfo() throws Exception {
		signIn("lina");
		SchoolMsgActivity list = open(SchoolMsgActivity.class, null);
		waitShown(list, NOTICE);
		row(list, NOTICE).findViewById(R.id.tv_content).performClick();
		return follow(SchoolMsgInfoActivity.class);
	}

	/** The shown dialog_notice dialog (DialogUtil.showComementStatusDialog), or null. */
	private static Dialog noticeDialog() {
		// Every dialog shown during the test is scanned. The first one still showing that has a
		// tv_submit view is taken, so dismissed dialogs are ignored.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(R.id.tv_submit) != null) {
				return d;
			}
		}
		return null;
	}

	private static String photo(String name) {
		// Builds the address of a file in the stub server's upload folder.
		return "http://127.0.0.1:8089/upload/" + name;
	}

	private static Object fragmentOf(XListView lv) throws Exception {
		// The listener is held in a private field of XListView, so it is read by reflection.
		java.lang.reflect.Field f = XListView.class.getDeclaredField("mListViewListener");
		f.setAccessible(true);
		return f.get(lv);
	}

	private static boolean shown(Activity a, String text) {
		// True when any text on screen starts with the given text.
		for (String t : texts(a)) {
			if (t.startsWith(text)) {
				return true;
			}
		}
		return false;
	}

	private void waitShown(final Activity a, final String text) throws Exception {
		waitFor(text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shown(a, text);
			}
		});
	}

	/** The list row (a child of a ListView) showing a text that starts with this. */
	private static View row(Activity a, String text) {
		// Fails the test when no visible list row shows the text.
		View row = find(a.getWindow().getDecorView(), text, null);
		assertNotNull("row " + text, row);
		return row;
	}

	private static View find(View v, String text, View row) {
		// Hidden or gone subtrees are skipped, so rows in an inactive tab are not matched.
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		// The nearest view whose parent is a ListView is carried down as the row. A matching text
		// outside any list yields null, and the search moves on to later siblings.
		if (v.getParent() instanceof ListView) {
			row = v;
		}
		if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(text)) {
			return row;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text, row);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static Callable<Boolean> rows(final XListView lv, final int n) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Same data-row count as in the paging test: the adapter count minus headers and
				// footers.
				return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == n;
			}
		};
	}

	private static Callable<Boolean> badge(final MainActivity main, final String n) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				TextView b = (TextView) main.findViewById(R.id.unread_sch_number);
				// The badge counts only while visible and showing exactly this text.
				return b.getVisibility() == View.VISIBLE && n.equals(b.getText().toString());
			}
		};
	}

	private static Callable<Boolean> visibility(final Object where, final int id, final int v) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The lookup starts from an activity or from a view such as a list row. Any other
				// object fails the cast.
				View view = where instanceof Activity ? ((Activity) where).findViewById(id) : ((View) where).findViewById(id);
				return view.getVisibility() == v;
			}
		};
	}

	private static Callable<Boolean> finishing(final Activity a) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Polled by waitFor until the activity has called finish.
				return a.isFinishing();
			}
		};
	}
}
