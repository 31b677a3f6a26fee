package com.dravetro.parent.receiver;

import android.content.Intent;
import android.os.Looper;

import com.dravetro.parent.AppTest;
import com.dravetro.parent.MyApplication;
import com.dravetro.parent.activity.AttendanceListActivity;
import com.dravetro.parent.activity.LoginActivity;
import com.dravetro.parent.activity.MainActivity;
import com.dravetro.parent.activity.MyFeedbackActivity;
import com.dravetro.parent.bean.AppButton;
import com.dravetro.parent.resource.ResPushListActivity;
import com.dravetro.parent.webview.NewWebViewActivity;
import com.easemob.chat.EMChatManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Pushes reach MyReceiver as JPush sends them: broadcasts with its actions and extras. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTest {

	private void push(String action, String title, String extra) {
		// The package limits the broadcast to this app's receivers.
		Intent intent = new Intent(action).setPackage(RuntimeEnvironment.getApplication().getPackageName());
		intent.putExtra(JPushInterface.EXTRA_MSG_ID, "1");
		if (title != null) {
			intent.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, title);
		}
		// Custom messages carry their payload in EXTRA_MESSAGE, notifications in EXTRA_EXTRA.
		intent.putExtra(action.equals(JPushInterface.ACTION_MESSAGE_RECEIVED) ? JPushInterface.EXTRA_MESSAGE
				: JPushInterface.EXTRA_EXTRA, extra);
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		// Broadcasts are delivered on the main looper; idling lets the receiver run before the
		// checks.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	private MainActivity mainScreen() throws Exception {
		Intent intent = signIn("lina");
		intent.putExtra("index", 2);
		return open(MainActivity.class, intent);
	}

	@Test
	public void receivedNotificationRaisesTheBadgeAndRefreshesTheCounts() throws Exception {
		server.data.table("messages").clear();
		// -1 is a count no reply gives, so the wait ends only on the screen's own reply.
		MyApplication.getInstance().setMsgNotReadCount_Homework(-1);
		mainScreen();
		// the screen's own first count reply must not land after the push's, with the count before the message
		waitFor("the main screen's first counts", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return MyApplication.getInstance().getMsgNotReadCount_Homework() == 0;
			}
		});
		Map<String, Object> homework = new LinkedHashMap<String, Object>();
		homework.put("msgType", 2.0);
		homework.put("classId", 30.0);
		homework.put("content", "背诵课文");
		server.data.insert("messages", homework);
		// The badge starts from 0, so each push can be counted.
		MyApplication.getInstance().setBadgeMsgNumber(0);
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "家庭作业", "{}");
		// Checked right after the push: the badge is raised while the broadcast is handled.
		assertEquals(1, MyApplication.getInstance().getBadgeMsgNumber());
		waitFor("the main screen's unread counts", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return MyApplication.getInstance().getMsgNotReadCount_Homework() == 1;
			}
		});
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "家庭作业", "{}");
		// The second push adds one more, so the badge counts notifications, not unread messages.
		assertEquals(2, MyApplication.getInstance().getBadgeMsgNumber());
	}

	@Test
	public void openedNotificationGoesWhereItsTitleOrExtraSays() throws Exception {
		// While logged out, an opened notification leads to the login screen.
		MyApplication.getInstance().setLogined(false);
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "家庭作业", "{}");
		waitStarted(LoginActivity.class);

		mainScreen();
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "资源推送", "{}");
		waitStarted(ResPushListActivity.class);
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "课堂点名", "{}");
		waitStarted(AttendanceListActivity.class);
		int feedback = MyApplication.getInstance().getMsgNotReadCount_feedback();
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "我的反馈", "{}");
		waitStarted(MyFeedbackActivity.class);
		// Opening 我的反馈 raises the feedback unread count by one.
		assertEquals(feedback + 1, MyApplication.getInstance().getMsgNotReadCount_feedback());
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "学校通知", "{}");
		waitStarted(MainActivity.class);

		AppButton button = new AppButton();
		button.setAppKey("HUODONG");
		button.setHasAuth("1");
		MyApplication.finalDb.save(button);
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "活动",
				"{\"appKey\":\"HUODONG\",\"msg\":\"http://127.0.0.1:8089/page?id=3\"}");
		Intent page = waitStarted(NewWebViewActivity.class);
		// The page already has a query, so the account and student ids are appended with "&".
		assertEquals("http://127.0.0.1:8089/page?id=3&accountId=102&stuAccountId=301", page.getStringExtra("url"));
		assertFalse(page.getBooleanExtra("showHead", true));
		// an extra without a page goes where the title says
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "课堂点名", "{\"appKey\":\"HUODONG\"}");
		waitStarted(AttendanceListActivity.class);

		AppButton locked = new AppButton();
		locked.setAppKey("CHENGJI");
		locked.setHasAuth("0");
		locked.setAuthMsg("请先开通会员");
		MyApplication.finalDb.save(locked);
		// Without the right (hasAuth "0"), the app stays on the main screen and shows authMsg.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "成绩", "{\"appKey\":\"CHENGJI\",\"msg\":\"http://x/\"}");
		waitStarted(MainActivity.class);
		assertEquals("请先开通会员", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void customMessageSetsTheContactsRightAndDropsParentsConversations() throws Exception {
		MainActivity main = mainScreen();
		// The contacts are fetched and stored before the push, so the receiver can tell parents
		// from teachers.
		main.findViewById(com.dravetro.parent.R.id.btn_1).performClick();
		waitFor("the contacts to be stored", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return MyApplication.finalDb.findAll(com.dravetro.parent.bean.ContactInfo.class).size() == 5;
			}
		});
		EMChatManager.getInstance().getConversation("zhangwei").addMessage("明天见");
		EMChatManager.getInstance().getConversation("teacher_wang").addMessage("好的");
		// contactsAuth 1 drops the conversation with zhangwei and keeps teacher_wang's.
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, null, "{\"contactsAuth\":1}");
		assertEquals(1, MyApplication.contactsAuth);
		assertFalse(EMChatManager.getInstance().getAllConversations().containsKey("zhangwei"));
		assertTrue(EMChatManager.getInstance().getAllConversations().containsKey("teacher_wang"));
	}
}
