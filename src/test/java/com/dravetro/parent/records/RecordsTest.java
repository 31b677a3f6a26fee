/*
 * Checks the record screens of a signed-in parent: attendance, timetable, transcripts, moral
 * evaluation and the message list. Each test opens an activity, waits for its load, and inspects
 * adapter rows built through row. Several tests seed an unread count on MyApplication, then assert
 * that it drops to 0 and that the matching messages in server.data gain the child's id "1" in
 * readBy. Some tests change a server route or table to show how a screen handles a missing or
 * empty response; the attendance test restores its route in a finally block.
 */
package com.dravetro.parent.records;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravetro.parent.AppTest;
import com.dravetro.parent.MyApplication;
import com.dravetro.parent.R;
import com.dravetro.parent.activity.AttendanceActivity;
import com.dravetro.parent.activity.AttendanceInfoActivity;
import com.dravetro.parent.activity.AttendanceListActivity;
import com.dravetro.parent.activity.ClassScheduleActivity;
import com.dravetro.parent.activity.MyNewsActivity;
import com.dravetro.parent.activity.SystemImformationActivity;
import com.dravetro.parent.activity.TranscriptListActivity;
import com.dravetro.parent.activity.WebviewActivity;
import com.dravetro.parent.bean.AppButton;
import com.dravetro.parent.moral.MoralTabActivity;
import com.dravetro.parent.moral.selectAllMoralActivity;
import com.dravetro.parent.resource.ResPushListActivity;
import com.dravetro.parent.webview.NewWebViewActivity;
import com.dravetro.widget.MyHScrollView;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import stubserver.Data;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Attendance, timetable, transcripts, moral evaluation and my messages, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest extends AppTest {

	@Test
	public void attendanceCountsOpenTheirLists() throws Exception {
		signIn("lina");
		AttendanceActivity a = open(AttendanceActivity.class, null);
		final ListView lv = (ListView) a.findViewById(R.id.lv);
		// The adapter is set only once the counts arrive, so a non-null adapter marks the end of
		// loading.
		waitFor("the four counts", new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter() != null;
			}
		});
		// header, then 请假 迟到 早退 旷课; today: one leave (英语), one late (数学)
		assertEquals("[请假, 1]", texts(row(lv, 1)).subList(0, 2).toString());
		assertEquals("[迟到, 1]", texts(row(lv, 2)).subList(0, 2).toString());
		assertEquals("[早退, 0]", texts(row(lv, 3)).subList(0, 2).toString());
		// The today cell opens that kind's records for the day; leave lists the single English
		// lesson.
		row(lv, 1).findViewById(R.id.tv_today).performClick();
		AttendanceInfoActivity info = follow(AttendanceInfoActivity.class);
		assertTrue(texts(info).contains("今日请假"));
		assertTrue(texts(info).contains("第三节 英语"));

		// Early leave has no records today, so the detail shows the empty text.
		row(lv, 3).findViewById(R.id.tv_today).performClick();
		info = follow(AttendanceInfoActivity.class);
		assertTrue(texts(info).contains("今日早退"));
		assertTrue(texts(info).contains("暂无数据"));

		// the week's count can't be had: the other three are shown all the same
		StubServer.Api week = server.route("/APP_FIND_WEEK", null);
		try {
			AttendanceActivity b = open(AttendanceActivity.class, null);
			final ListView lv2 = (ListView) b.findViewById(R.id.lv);
			waitFor("the three counts", new Callable<Boolean>() {
				public Boolean call() {
					return lv2.getAdapter() != null;
				}
			});
			// With the week call gone, the leave row still shows its label, today's 1, and 0 in
			// the third cell.
			assertEquals("[请假, 1, 0]", texts(row(lv2, 1)).subList(0, 3).toString());
		} finally {
			server.route("/APP_FIND_WEEK", week);
		}
	}

	@Test
	public void attendanceNoticesPageAndAreMarkedRead() throws Exception {
		signIn("lina");
		// Seeds the badge at 3; the list screen must bring it to 0 as it marks the notices read.
		MyApplication.getInstance().setMsgNotReadCount_Attendance(3); // the badge the main screen loaded
		final AttendanceListActivity a = open(AttendanceListActivity.class, null);
		waitFor("the first page", new Callable<Boolean>() {
			public Boolean call() {
				// Pages hold 10 notices; the same condition also waits for the badge reset, since
				// both follow the first load.
				return a.mData.size() == 10 && MyApplication.getInstance().getMsgNotReadCount_Attendance() == 0;
			}
		});
		assertEquals("张小明第二节语文课请假", a.mData.get(0).getContent());
		assertTrue(texts(row(a.lv, 1)).contains("刘班主任"));
		// For each msgType 8 message, readBy contains "1" exactly when the message belongs to
		// student 1, so other children's notices stay unread.
		for (Map<String, Object> m : server.data.where("messages", "msgType", 8)) {
			assertEquals(Data.same(m.get("stuId"), 1), ((List<?>) m.get("readBy")).contains("1"));
		}
		// The second page adds the remaining 2 notices, for 12 in all.
		a.onLoadMore();
		waitFor("the second page", new Callable<Boolean>() {
			public Boolean call() {
				return a.mData.size() == 12;
			}
		});
	}

	@Test
	public void nonMembersGetTheMembershipDialog() throws Exception {
		// This account has no membership, so the list shows the ordering dialog on open, and the
		// dialog's submit closes the screen.
		signIn("wangfang");
		Activity a = open(AttendanceListActivity.class, null);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("您未订购开学吧业务,请到教育商城订购", ((TextView) d.findViewById(R.id.tv_content)).getText().toString());
		d.findViewById(R.id.tv_submit).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void timetableRowsScrollWithTheHeader() throws Exception {
		signIn("lina");
		ClassScheduleActivity a = open(ClassScheduleActivity.class, null);
		final ListView lv = (ListView) a.findViewById(R.id.lv);
		waitFor("the timetable", new Callable<Boolean>() {
			public Boolean call() {
				// Six rows once loaded; row 0 is 第一节 followed by five lessons.
				return lv.getAdapter().getCount() == 6;
			}
		});
		assertTrue(texts(a).contains("三年级(1)班课表"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.head).getVisibility());
		View first = row(lv, 0);
		assertEquals("[第一节, 数学, 语文, 数学, 语文, 数学]", texts(first).toString());
		MyHScrollView rowScroll = (MyHScrollView) first.findViewById(R.id.horizontalScrollView1);
		// Measures and lays out the row at 300x60 so its horizontal scroll view has a size and can
		// scroll.
		first.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
		first.layout(0, 0, 300, 60);
		// The header's scroll view uses the same id as the row's, so it is looked up inside the
		// head view.
		View head = a.findViewById(R.id.head).findViewById(R.id.horizontalScrollView1);
		head.scrollTo(50, 0);
		head.scrollTo(80, 0); // the row's smooth scroll follows at once within its animation gap
		assertEquals(80, rowScroll.getScrollX());

		// a school without lessons at the weekend sends no 星期六 or 星期日
		Map<?, ?> table = (Map<?, ?>) server.data.first("schedules", "classId", 30).get("table");
		table.remove("星期六");
		table.remove("星期日");
		ClassScheduleActivity b = open(ClassScheduleActivity.class, null);
		final ListView lv2 = (ListView) b.findViewById(R.id.lv);
		waitFor("the timetable", new Callable<Boolean>() {
			public Boolean call() {
				return lv2.getAdapter().getCount() == 6;
			}
		});
		// Same first row as with the weekend keys present, so the five weekday columns do not
		// depend on them.
		assertEquals("[第一节, 数学, 语文, 数学, 语文, 数学]", texts(row(lv2, 0)).toString());
	}

	@Test
	public void noTimetableShowsTheNotFoundView() throws Exception {
		signIn("lina");
		// With the schedules table empty, the screen shows the empty text and hides the day
		// header.
		server.data.table("schedules").clear();
		final ClassScheduleActivity a = open(ClassScheduleActivity.class, null);
		waitFor("the not-found view", new Callable<Boolean>() {
			public Boolean call() {
				return texts(a).contains("暂无数据");
			}
		});
		assertEquals(View.GONE, a.findViewById(R.id.head).getVisibility());
	}

	@Test
	public void transcriptRowOpensTheChildsTranscript() throws Exception {
		signIn("lina");
		// One unread transcript; after loading, message 521 holds "1" in readBy and 522 does not.
		MyApplication.getInstance().setMsgNotReadCount_Transcript(1);
		final TranscriptListActivity a = open(TranscriptListActivity.class, null);
		waitFor("the transcripts, marked read", new Callable<Boolean>() {
			public Boolean call() {
				return a.mData.size() == 2 && MyApplication.getInstance().getMsgNotReadCount_Transcript() == 0;
			}
		});
		assertTrue(((List<?>) server.data.first("messages", "id", 521).get("readBy")).contains("1"));
		assertFalse(((List<?>) server.data.first("messages", "id", 522).get("readBy")).contains("1"));
		// The content cell of row 1 opens the transcript in WebviewActivity; get fetches that URL,
		// and the page must carry the child's name and a maths score of 88.
		row(a.lv, 1).findViewById(R.id.tv_content).performClick();
		Intent page = waitStarted(WebviewActivity.class);
		assertEquals("成绩单", page.getStringExtra("title"));
		String html = get(page.getStringExtra("url"));
		assertTrue(html, html.contains("张小明 成绩单") && html.contains("<td>数学</td><td>88</td>"));
	}

	@Test
	public void moralRecordsOfTodayAndOfAPickedActivity() throws Exception {
		signIn("lina");
		MyApplication.getInstance().setMsgNotReadCount_Moral(1);
		final MoralTabActivity a = open(MoralTabActivity.class, null);
		// Today's view holds two records and a class total of 4; choosing 文明礼仪月 later brings one
		// record and a total of 0.
		waitFor("today's records and scores", new Callable<Boolean>() {
			public Boolean call() {
				return a.mData.size() == 2 && texts(a).contains("全班总分: 4");
			}
		});
		assertTrue(texts(a).contains("得分: 1"));
		assertTrue(texts(row(a.lv, 2)).contains("主动帮助同学"));
		assertTrue(((List<?>) server.data.first("messages", "id", 530).get("readBy")).contains("1"));

		a.findViewById(R.id.tv_moral_name).performClick();
		final selectAllMoralActivity pick = follow(selectAllMoralActivity.class);
		waitFor("the activities", new Callable<Boolean>() {
			public Boolean call() {
				return pick.mData.size() == 4;
			}
		});
		// Rows 2 and 3 of the picker show an activity's name and its state.
		assertEquals("[今日评价, 进行中]", texts(row(pick.lv, 2)).toString());
		assertEquals("[文明礼仪月, 已结束]", texts(row(pick.lv, 3)).toString());
		// The click sets result code 200 on the picker; the test hands the picker's result intent
		// to the tab through receiveResult.
		pick.lv.performItemClick(row(pick.lv, 3), 3, 0);
		assertEquals(200, Shadows.shadowOf(pick).getResultCode());
		Shadows.shadowOf(a).receiveResult(new Intent(a, selectAllMoralActivity.class), 200,
				Shadows.shadowOf(pick).getResultIntent());
		waitFor("the activity's records", new Callable<Boolean>() {
			public Boolean call() {
				return a.mData.size() == 1 && texts(a).contains("全班总分: 0");
			}
		});
		assertTrue(texts(a).contains("文明礼仪月"));
		assertTrue(texts(a).contains("得分: 2"));
		assertTrue(texts(row(a.lv, 2)).contains("礼貌待人"));
	}

	@Test
	public void myMessagesShowBadgesAndOpenSystemNotices() throws Exception {
		signIn("lina");
		MyApplication.getInstance().setMsgNotReadCount_Attendance(3);
		MyApplication.getInstance().setMsgNotReadCount_systemInformation(1);
		final MyNewsActivity a = open(MyNewsActivity.class, null);
		final ListView lv = (ListView) a.findViewById(R.id.lv);
		// Eight entries; a row shows its unread count as a second text only when it has one.
		waitFor("the message items", new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter().getCount() == 8;
			}
		});
		assertEquals("[课堂点名, 3]", texts(row(lv, 0)).toString());
		assertEquals("[家庭作业]", texts(row(lv, 1)).toString());
		assertEquals("[体检报告, 1]", texts(row(lv, 7)).toString());

		// Row 0 opens the attendance list; row 6 opens the system notices, which are then marked
		// read.
		lv.performItemClick(row(lv, 0), 0, 0);
		waitStarted(AttendanceListActivity.class);
		lv.performItemClick(row(lv, 6), 6, 0);
		final SystemImformationActivity sys = follow(SystemImformationActivity.class);
		waitFor("the system notices, marked read", new Callable<Boolean>() {
			public Boolean call() {
				return sys.mData.size() == 2 && MyApplication.getInstance().getMsgNotReadCount_systemInformation() == 0;
			}
		});
		assertTrue(texts(sys).contains("寒假安全教育专题已上线, 欢迎家长观看"));
		assertTrue(((List<?>) server.data.first("messages", "id", 541).get("readBy")).contains("1"));
	}

	@Test
	public void messageItemsWithoutRightsOrWithAPage() throws Exception {
		signIn("lina");
		final MyNewsActivity a = open(MyNewsActivity.class, null);
		final ListView lv = (ListView) a.findViewById(R.id.lv);
		waitFor("the message items", new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter().getCount() == 8;
			}
		});
		lv.performItemClick(row(lv, 5), 5, 0); // 资源推送, no resource module bought
		assertEquals("没有打开权限，请到教育商城缴费使用", ShadowToast.getTextOfLatestToast());
		lv.performItemClick(row(lv, 7), 7, 0);
		Intent page = waitStarted(NewWebViewActivity.class);
		// The health report opens with showHead false and its title as an extra.
		assertFalse(page.getBooleanExtra("showHead", true));
		assertEquals("体检报告", page.getStringExtra("title"));
		String html = get(page.getStringExtra("url"));
		assertTrue(html, html.contains("张小明 体检单") && html.contains("135cm"));

		AppButton bought = new AppButton(); // as the home tab stores the modules the school bought
		bought.setAppKey("KEJIANZIYUAN");
		bought.setHasAuth("1");
		// Saving an AppButton with that key and hasAuth "1" through FinalDb lets row 5 open the
		// resource pushes the next time the screen opens.
		FinalDb.create(a).save(bought);
		final MyNewsActivity again = open(MyNewsActivity.class, null);
		final ListView lv2 = (ListView) again.findViewById(R.id.lv);
		waitFor("the message items", new Callable<Boolean>() {
			public Boolean call() {
				return lv2.getAdapter().getCount() == 8;
			}
		});
		lv2.performItemClick(row(lv2, 5), 5, 0);
		waitStarted(ResPushListActivity.class);
	}

	/**
	 * Builds the view for a position from the adapter with no recycled view, so it reflects the
	 * adapter's current data.
	 */
	private static View row(ListView lv, int position) {
		return lv.getAdapter().getView(position, null, lv);
	}

	private static String get(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		try {
			// The \A delimiter matches only the start of input, so next returns the whole body
			// read as UTF-8; an empty body makes next throw NoSuchElementException.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			in.close();
		}
	}
}
