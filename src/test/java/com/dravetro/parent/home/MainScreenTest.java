package com.dravetro.parent.home;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravetro.parent.AppTest;
import com.dravetro.parent.MyApplication;
import com.dravetro.parent.R;
import com.dravetro.parent.activity.MainActivity;
import com.dravetro.parent.util.ChildSP;
import com.dravetro.parent.util.UserSP;
import com.dravetro.parent.widget.UpdateVersionDownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The main screen: tabs, unread badges, pushes, the "index" extra, the update offer, switching child. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTest {

	@Test
	public void tabsSwitchAndBadgesFollowTheServerAndPushes() throws Exception {
		server.data.table("messages").clear();
		message(1, 2, "stuId", 1);   // homework
		message(2, 3, "classId", 30); // school notice
		Map<String, Object> reply = new LinkedHashMap<String, Object>(); // a reply to the parent's feedback
		reply.put("accountId", 102.0);
		reply.put("reply", "已收到");
		server.data.table("feedbacks").add(reply);
		message(4, 1, "stuId", 1);   // resource push: the 课件资源 button's badge
		message(5, 2, "stuId", 2);   // another child's homework: not counted
		final MainActivity main = open(MainActivity.class, signIn("lina"));
		waitFor("badges", badge(main, R.id.unread_homepage_number, "1"));
		waitFor("badges", badge(main, R.id.unread_sch_number, "2"));
		waitFor("badges", badge(main, R.id.unread_centermsg_number, "4"));
		Dialog last = ShadowDialog.getLatestDialog();
		assertTrue("no update offered while the server has this version",
				last == null || last.findViewById(R.id.updateversion_title) == null);

		main.findViewById(R.id.button2).performClick();
		waitFor("IM tab", shows(main, "通讯录"));
		main.findViewById(R.id.button3).performClick();
		waitFor("school tab", shows(main, "学校通知"));
		main.findViewById(R.id.button4).performClick();
		waitFor("centre tab", shows(main, "我的消息"));
		assertFalse(texts(main).contains("学校通知"));
		main.findViewById(R.id.button1).performClick();
		waitFor("home tab", shows(main, "学校动态"));

		// a new notice arrives: the push goes to MyReceiver, which hands it to Handler_Main
		message(6, 3, "schId", 10);
		// The broadcast carries no message, so the new badge has to come from the server row added
		// just above.
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).addCategory("com.dravetro.parent"));
		waitFor("badge after push", badge(main, R.id.unread_sch_number, "3"));
		assertEquals("5", ((TextView) main.findViewById(R.id.unread_centermsg_number)).getText().toString());
	}

	@Test
	public void indexExtraOpensThatTab() throws Exception {
		Intent intent = signIn("lina");
		final MainActivity centre = open(MainActivity.class, new Intent(intent).putExtra("index", 4));
		waitFor("centre tab", shows(centre, "我的消息"));
		assertFalse(texts(centre).contains("学校动态"));
		final MainActivity fromUserInfo = open(MainActivity.class, new Intent(intent).putExtra("flag", "userinfo"));
		waitFor("centre tab", shows(fromUserInfo, "我的消息"));
		final MainActivity outOfRange = open(MainActivity.class, new Intent(intent).putExtra("index", 9));
		waitFor("home tab", shows(outOfRange, "学校动态"));

		// turned (recreated): one centre page, not the old one under a new one
		final MainActivity turned = Robolectric.buildActivity(MainActivity.class, new Intent(intent).putExtra("index", 4))
				.setup().recreate().get();
		waitFor("centre tab", shows(turned, "我的消息"));
		assertEquals(1, ((ViewGroup) turned.findViewById(R.id.fragment_container)).getChildCount());
	}

	@Test
	public void newerVersionIsOfferedAndDownloaded() throws Exception {
		Map<String, Object> v = new LinkedHashMap<String, Object>();
		v.put("versionCode", 2.0);
		v.put("versionName", "2.0");
		v.put("updateMsg", "修复问题");
		v.put("isDefault", "0");
		v.put("downloadUrl", "http://127.0.0.1:8089/upload/parent-2.0.apk");
		server.data.table("versions").add(v);
		// A 2 KB file at the offered URL gives the download something to fetch.
		FileOutputStream apk = new FileOutputStream(new File(server.uploadDir, "parent-2.0.apk"));
		apk.write(new byte[2048]);
		apk.close();
		// the system binds the download service
		UpdateVersionDownloadService service = Robolectric.setupService(UpdateVersionDownloadService.class);
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), UpdateVersionDownloadService.class),
				service.onBind(null));

		final MainActivity main = open(MainActivity.class, signIn("lina"));
		waitFor("update dialog", new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog(); // other screens' progress dialogs may come first
				return d != null && d.findViewById(R.id.updateversion_title) != null;
			}
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("发现新版本2.0", ((TextView) dialog.findViewById(R.id.updateversion_title)).getText().toString());
		assertEquals("修复问题", ((TextView) dialog.findViewById(R.id.updateversion_content)).getText().toString());
		dialog.findViewById(R.id.updateversion_btnok).performClick();
		assertTrue(MyApplication.getInstance().isDownload());
		Intent install = waitStartedAction(Intent.ACTION_VIEW);
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith("parent-2.0.apk"));
		// The main screen finishes once the installer has been started.
		assertTrue(main.isFinishing());
	}

	@Test
	public void switchingChildRecordsItAndRestartsTheMainScreen() throws Exception {
		final MainActivity main = open(MainActivity.class, signIn("zhangwei", 0));
		final TextView name = (TextView) main.findViewById(R.id.tv_name);
		waitFor("home", shows(main, "张小明父亲"));

		// picking the child already shown changes nothing
		name.performClick();
		pick(0);
		assertFalse(main.isFinishing());

		name.performClick();
		pick(1);
		waitFor("restart", new Callable<Boolean>() {
			public Boolean call() {
				return main.isFinishing();
			}
		});
		waitStarted(MainActivity.class);
		assertEquals("2", ChildSP.getId(main));
		assertEquals("302", ChildSP.getStuAccountId(main));
		assertEquals("张小红", ChildSP.getName(main));
		assertEquals("1", UserSP.getMemberStatus(main)); // in the free period
		assertEquals("302", server.data.first("accounts", "id", 101).get("selectedStuAccountId"));
	}

	private void pick(int position) throws Exception {
		PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView lv = (ListView) pop.getContentView().findViewById(R.id.lv);
		// The test account has exactly two children.
		assertEquals(2, lv.getAdapter().getCount());
		lv.performItemClick(null, position, 0);
		assertFalse(pop.isShowing());
	}

	private Intent waitStartedAction(final String action) throws Exception {
		final Intent[] found = new Intent[1];
		waitFor(action, new Callable<Boolean>() {
			public Boolean call() {
				Intent i;
				// Starts with other actions are consumed and dropped while scanning.
				while ((i = nextStarted()) != null) {
					if (action.equals(i.getAction())) {
						found[0] = i;
						return true;
					}
				}
				return false;
			}
		});
		return found[0];
	}

	private void message(double id, int msgType, String key, double value) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		// Same 9000 id offset as the home tab messages.
		m.put("id", id + 9000);
		m.put("msgType", (double) msgType);
		m.put(key, value);
		m.put("creatorName", "刘老师");
		m.put("createTime", "2026-12-09 08:00:00");
		m.put("content", "消息" + id);
		server.data.table("messages").add(m);
	}

	private static Callable<Boolean> badge(final MainActivity main, final int id, final String count) {
		return new Callable<Boolean>() {
			public Boolean call() {
				TextView tv = (TextView) main.findViewById(id);
				return tv.getVisibility() == View.VISIBLE && count.equals(tv.getText().toString());
			}
		};
	}

	static Callable<Boolean> shows(final android.app.Activity activity, final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return texts(activity).contains(text);
			}
		};
	}
}
