/*
 * Exercises the resource module: category tabs, keyword search, the type filter, the detail page,
 * studying files, the parent's own lists, and pushes a teacher sends. Lists live in
 * XListViewFragment instances; rows waits for a fragment's mData to reach an exact size, and row
 * builds a row from that fragment's adapter. Collections and study marks are checked by scanning a
 * server table for an account id and a resource id through marked. Filter steps click list items
 * with clickItem and wait, through waitText, until a label shows the expected text.
 */
package com.dravetro.parent.resource;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.dravetro.parent.AppTest;
import com.dravetro.parent.MyApplication;
import com.dravetro.parent.R;
import com.dravetro.parent.XListViewFragment;
import com.dravetro.parent.activity.Activity_ShowImgContent;
import com.dravetro.parent.activity.DownloadEnclosureActivity;
import com.dravetro.parent.activity.MediaPlayActivity;
import com.dravetro.parent.activity.MediaPlayPathActivity;
import com.dravetro.parent.bean.SerializableMap;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@SuppressWarnings("unchecked")
@RunWith(RobolectricTestRunner.class)
public class ResourceTest extends AppTest {

	@Test
	public void browseTabsCollectAndOpen() throws Exception {
		signIn("lina");
		final ResourcesActivity act = open(ResourcesActivity.class, null);
		// The tab strip is ready when mViewGroup holds three children, one per top category.
		waitFor("tabs", new Callable<Boolean>() {
			public Boolean call() {
				return act.mViewGroup != null && act.mViewGroup.getChildCount() == 3;
			}
		});
		assertTrue(texts(act).containsAll(java.util.Arrays.asList("同步课程", "课外拓展", "兴趣爱好")));
		final XListViewFragment<?> first = (XListViewFragment<?>) act.mFragments.get(0);
		// The first page of the first tab holds 10 rows; onLoadMore brings it to 12.
		rows(first, 10);
		assertTrue(texts(row(first, 0)).contains("作者：刘老师"));
		// paged: the next page brings the last two of the category
		first.onLoadMore();
		rows(first, 12);
		// star: collect, then uncollect
		row(first, 0).findViewById(R.id.ib_collection).performClick();
		waitToast("资源收藏成功");
		assertNotNull(collected(102, 101));
		row(first, 0).findViewById(R.id.ib_collection).performClick();
		waitToast("移除收藏的资源成功");
		assertNull(collected(102, 101));
		// back to top: shown once scrolled away from the top
		final View top = ((ViewGroup) first.lv.getParent()).getChildAt(1);
		final android.widget.AbsListView.OnScrollListener scroll = Shadows.shadowOf(first.lv).getOnScrollListener();
		first.lv.setSelection(8);
		// The condition sends an idle scroll-state event on every check, so the listener sees the
		// new position and can show the button.
		waitFor("scrolled", new Callable<Boolean>() {
			public Boolean call() {
				scroll.onScrollStateChanged(first.lv, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
				return top.getVisibility() == View.VISIBLE;
			}
		});
		top.performClick();
		// Clicking it smooth-scrolls the list back to position 0.
		assertEquals(0, Shadows.shadowOf(first.lv).getSmoothScrolledPosition());
		// the hobby tab (type "1") lists its resources too
		act.mViewGroup.getChildAt(2).performClick();
		rows((XListViewFragment<?>) act.mFragments.get(2), 2);
		// a row opens the detail
		row(first, 2).findViewById(R.id.ll_resource).performClick();
		assertEquals("103", waitStarted(ResourceDetailActivity.class).getStringExtra("resId"));
	}

	@Test
	public void searchByKeyword() throws Exception {
		signIn("lina");
		ResourcesActivity act = open(ResourcesActivity.class, null);
		EditText et = (EditText) act.findViewById(R.id.et_search_content);
		// Spaces alone count as no keyword: the toast appears and no result screen starts.
		et.setText("   ");
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入搜索关键字！", ShadowToast.getTextOfLatestToast());
		et.setText("三年级语文");
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ResourceSearchByKeyResultActivity result = follow(ResourceSearchByKeyResultActivity.class);
		// Results live in fragment_container; the result screen's search box is prefilled, and a
		// new search reloads the same fragment, down to one row here.
		XListViewFragment<?> list = (XListViewFragment<?>) result.getSupportFragmentManager()
				.findFragmentById(R.id.fragment_container);
		rows(list, 8);
		EditText et2 = (EditText) result.findViewById(R.id.et_search_content);
		assertEquals("三年级语文", et2.getText().toString());
		et2.setText("数一数");
		et2.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		rows(list, 1);
		assertTrue(texts(row(list, 0)).contains("一年级数学 数一数"));
		row(list, 0).findViewById(R.id.ll_resource).performClick();
		assertEquals("103", waitStarted(ResourceDetailActivity.class).getStringExtra("resId"));
	}

	@Test
	public void filterByType() throws Exception {
		signIn("lina");
		Map<String, Object> crafts = new java.util.HashMap<String, Object>(); // a hobby kind with no sub-categories yet
		crafts.put("id", 4.0);
		crafts.put("caName", "手工");
		crafts.put("type", "1");
		crafts.put("parentId", 0.0);
		// Added before the screen opens, so its categories include this id-4 kind at position 3 of
		// listView.
		server.data.table("resCategories").add(crafts);
		open(ResourcesActivity.class, null).findViewById(R.id.btnRight).performClick();
		final SelectResTypeActivity act = follow(SelectResTypeActivity.class);
		// The grade defaults to 一年级 once the categories load.
		waitText(act, R.id.gradeTv, "一年级");
		AdapterView<?> two = (AdapterView<?>) act.findViewById(R.id.listView1);
		clickItem(two, 2); // 版本 before 科目
		assertEquals("请选择科目", ShadowToast.getTextOfLatestToast());
		clickItem(two, 1);
		waitText(act, R.id.subTv, "语文");
		clickItem(two, 2);
		waitText(act, R.id.schoolBookTv, "人教版");
		clickItem(two, 3); // 课程 (after a 版本)
		waitText(act, R.id.loTv, "识字1");
		// Next opens the result list with the one resource matching the grade, subject, edition
		// and lesson.
		act.findViewById(R.id.bt_next).performClick();
		assertResult(act, "一年级语文 识字1");

		// a category with sub-categories offers 其他
		clickItem((AdapterView<?>) act.findViewById(R.id.listView), 1);
		// For this category, position 3 of the second list is 其他, which picks 科普.
		clickItem(two, 3);
		waitText(act, R.id.otherTv, "科普");
		act.findViewById(R.id.bt_next).performClick();
		assertResult(act, "恐龙的秘密");

		// the hobby kind lists its own sub-categories
		clickItem((AdapterView<?>) act.findViewById(R.id.listView), 2);
		waitText(act, R.id.hobbyTv, "绘画");
		act.findViewById(R.id.bt_next).performClick();
		assertResult(act, "儿童简笔画");
		// a hobby picked by hand stays picked when its kind is tapped again; another kind picks its own first
		clickItem((AdapterView<?>) act.findViewById(R.id.gv_menu), 1);
		waitText(act, R.id.hobbyTv, "音乐");
		// The grid is rebuilt when the kind reloads, so a different view object with two children
		// marks the reload.
		final View before = act.findViewById(R.id.gv_menu);
		clickItem(two, 0);
		waitFor("the hobbies again", new Callable<Boolean>() {
			public Boolean call() {
				View gv = act.findViewById(R.id.gv_menu);
				return gv != before && ((ViewGroup) gv).getChildCount() == 2;
			}
		});
		assertEquals("音乐", ((TextView) act.findViewById(R.id.hobbyTv)).getText().toString());
		// Another kind picks its own first hobby, 足球.
		clickItem(two, 1);
		waitText(act, R.id.hobbyTv, "足球");
		act.findViewById(R.id.bt_next).performClick();
		assertResult(act, "少儿足球入门");
		// a hobby kind with no sub-categories lists none
		clickItem((AdapterView<?>) act.findViewById(R.id.listView), 3);
		waitFor("no sub-categories", new Callable<Boolean>() {
			public Boolean call() {
				return two.getAdapter().getCount() == 0;
			}
		});
		assertEquals(View.GONE, act.findViewById(R.id.hobbyTv).getVisibility());
	}

	@Test
	public void filterOrderRules() throws Exception {
		signIn("lina");
		SelectResTypeActivity act = open(SelectResTypeActivity.class, null);
		waitText(act, R.id.gradeTv, "一年级");
		AdapterView<?> two = (AdapterView<?>) act.findViewById(R.id.listView1);
		// The second list has three entries until an edition is picked; picking one adds the
		// lesson entry, for four.
		assertEquals(3, two.getAdapter().getCount()); // no 课程 before a 版本
		clickItem(two, 1);
		waitText(act, R.id.subTv, "语文");
		clickItem(two, 2);
		waitText(act, R.id.schoolBookTv, "人教版");
		assertEquals(4, two.getAdapter().getCount());
		// Picking the grade again clears the subject and edition and hides the edition label; the
		// lesson entry at index 3 then asks for an edition.
		clickItem(two, 0); // 年级 again drops 科目 and 版本
		assertEquals(View.GONE, act.findViewById(R.id.schoolBookTv).getVisibility());
		clickItem(two, 3);
		assertEquals("请选择版本", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void detailCollectStudyShare() throws Exception {
		signIn("lina");
		final ResourceDetailActivity act = openDetail("101");
		assertTrue(texts(act).toString(), texts(act).containsAll(java.util.Arrays.asList("作者：刘老师", "一年级语文 识字1",
				"分类：同步课程", "学科：语文", "已读：12人")));
		assertTrue(texts(act).toString(), texts(act).toString().contains("认识十个生字"));
		act.findViewById(R.id.ib_collection).performClick();
		waitToast("资源收藏成功");
		assertNotNull(collected(102, 101));
		act.findViewById(R.id.ib_collection).performClick();
		waitToast("移除收藏的资源成功");
		assertNull(collected(102, 101));
		// study a document: counted, downloaded, opened in the reader
		new File(android.os.Environment.getExternalStorageDirectory(), "dayangres/shizi.pdf").delete();
		act.findViewById(R.id.btn_study).performClick();
		Intent pdf = waitStarted(MuPDFActivity.class);
		// The reader's intent data is the local file path.
		File file = new File(pdf.getData().toString());
		assertTrue(file.getName().equals("shizi.pdf") && file.length() > 0);
		// studyCount reads "13" after this one study, and a resLearned row for account 102 and
		// resource 101 appears.
		assertEquals("13", Data.text(server.data.first("resources", "id", 101).get("studyCount")));
		assertNotNull(marked("resLearned", 102, 101));
		// share: counted when it starts
		act.findViewById(R.id.btnRight).performClick();
		waitFor("share count", new Callable<Boolean>() {
			public Boolean call() {
				return "1".equals(Data.text(server.data.first("resources", "id", 101).get("shareCount")));
			}
		});
		assertTrue(UMSocialService.lastShare().getShareContent().contains("resDetail?resId=101"));
	}

	@Test
	public void studyPictureVideoAndFailedDownload() throws Exception {
		signIn("lina");
		// Resource 102 is a picture, so the viewer gets a one-item list and shows 1/1; 103 is a
		// video passed to the player inside a SerializableMap; 104's download fails and gives the
		// failure toast.
		openDetail("102").findViewById(R.id.btn_study).performClick();
		Activity viewer = follow(Activity_ShowImgContent.class);
		List<?> photos = (List<?>) viewer.getIntent().getSerializableExtra("viewList");
		assertEquals("http://127.0.0.1:8089/resfiles/kantu.png", ((Map<?, ?>) photos.get(0)).get("url"));
		assertTrue(texts(viewer).contains("1/1"));
		openDetail("103").findViewById(R.id.btn_study).performClick();
		Bundle b = follow(MediaPlayActivity.class).getIntent().getExtras();
		assertEquals("http://127.0.0.1:8089/resfiles/shuyishu.mp4",
				((SerializableMap) b.getSerializable("resource")).getMap().get("path"));
		openDetail("104").findViewById(R.id.btn_study).performClick();
		waitToast("资源下载失败");
		// a picture resource whose files are gone: studying opens nothing
		server.data.first("resources", "id", 102).remove("fileList");
		ResourceDetailActivity noFiles = openDetail("102");
		// Drains the intents already recorded, so the final check sees only what the study click
		// starts.
		while (nextStarted() != null) {
		}
		noFiles.findViewById(R.id.btn_study).performClick();
		assertNull(nextStarted());
	}

	@Test
	public void myResources() throws Exception {
		signIn("lina");
		final MyresourcesActivity act = open(MyresourcesActivity.class, null);
		XListViewFragment<?> coll = listIn(act);
		// Collections are the first tab: two rows, and the header text includes the count 2.
		rows(coll, 2);
		assertTrue(((TextView) coll.getView().findViewById(R.id.tv1)).getText().toString().contains("2"));
		// newest first: 202 is off the shelf
		row(coll, 0).findViewById(R.id.ll_resource).performClick();
		assertEquals("该资源已下架", ShadowToast.getTextOfLatestToast());
		// Uncollecting row 1, resource 103, drops the list to one row and deletes its
		// resCollections row.
		row(coll, 1).findViewById(R.id.ib_collection).performClick();
		waitToast("移除收藏的资源成功");
		rows(coll, 1);
		assertNull(collected(102, 103));
		// rb2 switches to learned resources; listIn runs again inside the condition so each check
		// reads whatever fragment the container holds now.
		act.findViewById(R.id.rb2).performClick();
		waitFor("learned list", new Callable<Boolean>() {
			public Boolean call() {
				XListViewFragment<?> f = listIn(act);
				return f.getView() != null && f.mData.size() == 1 && f.adapter.getCount() == 1
						&& texts(row(f, 0)).contains("一年级语文 识字1");
			}
		});
	}

	@Test
	public void nonMemberIsRefused() throws Exception {
		signIn("wangfang");
		// Both screens refuse this account with the same dialog; dialogs are matched by text in
		// the order they were shown, so the i-th match belongs to the i-th screen, and exactly two
		// must match.
		Activity[] screens = {open(MyresourcesActivity.class, null), open(ResPushListActivity.class, null)};
		List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
		int i = 0;
		for (android.app.Dialog d : shown) {
			TextView tv = (TextView) d.findViewById(R.id.tv_content);
			if (tv != null && "您未订购开学吧业务,请到教育商城订购".equals(tv.getText().toString())) {
				d.findViewById(R.id.tv_submit).performClick();
				assertTrue(screens[i++].isFinishing());
			}
		}
		assertEquals(2, i);
	}

	@Test
	public void resourcePushes() throws Exception {
		signIn("lina");
		MyApplication.getInstance().setMsgNotReadCount_Resource(2); // as the main screen counted them
		final ResPushListActivity act = open(ResPushListActivity.class, null);
		waitFor("pushes read", new Callable<Boolean>() {
			public Boolean call() {
				return act.mData.size() == 2 && MyApplication.getInstance().getMsgNotReadCount_Resource() == 0;
			}
		});
		assertTrue(server.data.first("messages", "id", 700).get("readBy").toString().contains("1"));
		// Row 1 is the push with replies; its nested list shows each reply as name:text, or as
		// name回复name:text for an answer.
		View row = act.adapter.getView(1, null, act.lv);
		assertTrue(texts(row).contains("刘班主任"));
		assertEquals("[刘老师:请按时完成, 张伟回复刘老师:收到]", items(row.findViewById(R.id.lv)).toString());
		assertTrue(texts(act.adapter.getView(0, null, act.lv)).contains("陈老师"));
		// attachments: a resource, a picture, a document, a video, an unknown file
		AdapterView<?> gv = (AdapterView<?>) row.findViewById(R.id.gv);
		// Attachments 0 to 4 open, in order: the resource detail with resId 102, the image viewer
		// at position 0 of a one-item list, the download screen with the file URL, the path player
		// titled by file name, and the cannot-open dialog.
		clickItem(gv, 0);
		assertEquals("102", waitStarted(ResourceDetailActivity.class).getStringExtra("resId"));
		clickItem(gv, 1);
		Intent img = waitStarted(Activity_ShowImgContent.class);
		assertEquals(0, img.getIntExtra("position", -1));
		assertEquals(1, ((List<?>) img.getSerializableExtra("viewList")).size());
		new File(android.os.Environment.getExternalStorageDirectory(), "dayangres/shizi.pdf").delete();
		clickItem(gv, 2);
		assertEquals("http://127.0.0.1:8089/resfiles/shizi.pdf",
				waitStarted(DownloadEnclosureActivity.class).getStringExtra("imgUrl"));
		clickItem(gv, 3);
		assertEquals("数一数.mp4", waitStarted(MediaPlayPathActivity.class).getStringExtra("title"));
		clickItem(gv, 4);
		assertEquals("您的手机暂不支持查看该附件，请移步人人通空间查看哦！", ((TextView) ShadowDialog.getLatestDialog()
				.findViewById(R.id.tv_content)).getText().toString());
		// comment on the push
		row.findViewById(R.id.iv_answer).performClick();
		send("谢谢老师");
		// Live reply list from server.data that the condition reads as replies arrive; the
		// parent's comment becomes the second reply, under her name.
		final List<Map<String, Object>> replies = (List<Map<String, Object>>) server.data.first("messages", "id", 700).get("reply");
		waitFor("comment", new Callable<Boolean>() {
			public Boolean call() {
				return replies.size() == 2 && act.mData.get(1).getReply().size() == 2;
			}
		});
		assertEquals("李娜", replies.get(1).get("replyName"));
		// answer the teacher's reply
		row = act.adapter.getView(1, null, act.lv);
		AdapterView<?> lv = (AdapterView<?>) row.findViewById(R.id.lv);
		// Clicking the teacher's reply opens the input for answering it; the answer lands in that
		// reply's replyList with the teacher as freplyName.
		clickItem(lv, 0);
		send("好的");
		final List<?> answers = (List<?>) replies.get(0).get("replyList");
		waitFor("answer", new Callable<Boolean>() {
			public Boolean call() {
				return answers.size() == 2 && act.mData.get(1).getReply().get(0).getReplyList().size() == 2;
			}
		});
		assertEquals("刘老师", ((Map<?, ?>) answers.get(1)).get("freplyName"));
		row = act.adapter.getView(1, null, act.lv);
		// Order after both sends: the teacher's reply, the earlier answer, her answer, then her
		// comment at index 3.
		assertEquals("[刘老师:请按时完成, 张伟回复刘老师:收到, 李娜回复刘老师:好的, 李娜:谢谢老师]",
				items(row.findViewById(R.id.lv)).toString());
		// delete her own comment (the last one); the teacher's has no menu
		lv = (AdapterView<?>) row.findViewById(R.id.lv);
		// A long press on the teacher's reply at index 0 leaves the latest alert dialog unchanged,
		// so no menu opened; index 3 is her comment, and the first menu item deletes it.
		android.app.AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		assertTrue(before == ShadowAlertDialog.getLatestAlertDialog());
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 3, 0);
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitFor("deleted", new Callable<Boolean>() {
			public Boolean call() {
				return replies.size() == 1 && act.mData.get(1).getReply().size() == 1;
			}
		});
	}

	// ---- helpers

	private static List<String> items(View list) {
		// Collects the texts of every row of an adapter view, each built without a recycled view,
		// into one list in row order.
		List<String> out = new java.util.ArrayList<String>();
		AdapterView<?> lv = (AdapterView<?>) list;
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			out.addAll(texts(((ListAdapter) lv.getAdapter()).getView(i, null, lv)));
		}
		return out;
	}

	private void send(String text) throws Exception {
		// Fills the latest dialog's input and clicks send, so it must follow the click that opened
		// the input dialog.
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_input)).setText(text);
		d.findViewById(R.id.bt_send).performClick();
	}

	private ResourceDetailActivity openDetail(String id) throws Exception {
		// The intent names the detail class explicitly and carries resId; the detail counts as
		// loaded once the author field is not empty.
		final ResourceDetailActivity act = open(ResourceDetailActivity.class,
				new Intent().setClassName("com.dravetro.parent", ResourceDetailActivity.class.getName())
						.putExtra("resId", id));
		waitFor("detail", new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) act.findViewById(R.id.author)).getText().length() > 0;
			}
		});
		return act;
	}

	private void assertResult(Activity from, String name) throws Exception {
		// The type result screen must hold exactly one row, and that row must contain the expected
		// name.
		ResourceSearchByTypeResultActivity r = follow(ResourceSearchByTypeResultActivity.class);
		XListViewFragment<?> list = listIn(r);
		rows(list, 1);
		assertTrue(texts(row(list, 0)).contains(name));
	}

	private static XListViewFragment<?> listIn(android.support.v4.app.FragmentActivity act) {
		return (XListViewFragment<?>) act.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	/**
	 * Waits until the adapter exists and mData holds exactly n items; a list that passes n without
	 * stopping there never satisfies it.
	 */
	private void rows(final XListViewFragment<?> f, final int n) throws Exception {
		waitFor(n + " rows", new Callable<Boolean>() {
			public Boolean call() {
				return f.adapter != null && f.mData.size() == n;
			}
		});
	}

	private static View row(XListViewFragment<?> f, int i) {
		return f.adapter.getView(i, null, f.lv);
	}

	private void clickItem(AdapterView<?> list, int pos) throws Exception {
		ListAdapter a = (ListAdapter) list.getAdapter();
		// Builds the row view fresh and passes the position as both position and id, then calls
		// waitFor with a condition that already holds.
		list.performItemClick(a.getView(pos, null, list), pos, pos);
		waitFor("idle", new Callable<Boolean>() {
			public Boolean call() {
				return true;
			}
		});
	}

	private void waitText(final Activity act, final int id, final String text) throws Exception {
		waitFor(text, new Callable<Boolean>() {
			public Boolean call() {
				TextView tv = (TextView) act.findViewById(id);
				// Passes only when the label is visible and its text matches exactly; a hidden
				// label with the right text keeps the wait going.
				return tv.getVisibility() == View.VISIBLE && text.equals(tv.getText().toString());
			}
		});
	}

	private void waitToast(final String text) throws Exception {
		waitFor(text, new Callable<Boolean>() {
			public Boolean call() {
				// Compares only the latest toast, so an earlier matching toast followed by another
				// does not count.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	private Map<String, Object> collected(int accountId, int resId) {
		return marked("resCollections", accountId, resId);
	}

	private Map<String, Object> marked(String table, int accountId, int resId) {
		// Returns the first row for the account whose resId matches, or null; Data.same does the
		// comparison, since ids in the data may be stored as a different number type, such as 4.0
		// in the category rows.
		for (Map<String, Object> m : server.data.where(table, "accountId", accountId)) {
			if (Data.same(m.get("resId"), resId)) {
				return m;
			}
		}
		return null;
	}
}
