package com.dravetro.parent.profile;

import android.app.Dialog;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dravetro.parent.MyApplication;
import com.dravetro.parent.R;
import com.dravetro.parent.activity.MainActivity;
import com.dravetro.parent.activity.SettingActivity;
import com.dravetro.parent.bean.AppButton;
import com.dravetro.parent.resource.MyresourcesActivity;
import com.dravetro.parent.util.ChildSP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The 个人中心 tab (MainActivity's 4th tab, Fragment4) and switching the child from it. */
@RunWith(RobolectricTestRunner.class)
public class CenterTabTest extends ProfileBase {

	/** Opens the main screen on its 4th tab, as after a sign-in, and lets the unread counts arrive. */
	private ActivityController<MainActivity> center(Intent signedIn) throws Exception {
		signedIn.putExtra("index", 4);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, signedIn).setup();
		idle(1500);
		return controller;
	}

	private static int row(ListView lv, String name) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (name.equals(((Map<?, ?>) lv.getAdapter().getItem(i)).get("name"))) {
				return i;
			}
		}
		return -1;
	}

	private static List<String> rowTexts(ListView lv, String name) {
		return viewTexts(lv.getAdapter().getView(row(lv, name), null, lv));
	}

	@Test
	public void centerTabShowsHeaderMenuAndBadges() throws Exception {
		ActivityController<MainActivity> controller = center(signInWithChild("zhangwei", 0));
		MainActivity main = controller.get();
		List<String> texts = texts(main);
		assertTrue(texts.toString(), texts.contains("个人中心"));
		assertTrue(texts.contains("张伟"));
		assertTrue(texts.contains("阳光小学\n三年级三年级(1)班"));

		ListView lv = (ListView) main.findViewById(R.id.lv);
		assertEquals(-1, row(lv, "我的资源"));
		assertEquals(7, lv.getAdapter().getCount());
		// zhangwei has one unread reply to his feedback: the badge of 我的反馈
		assertEquals(1, MyApplication.getInstance().getMsgNotReadCount_feedback());
		assertTrue(rowTexts(lv, "我的反馈").contains("1"));
		assertFalse(rowTexts(lv, "设置").contains("1"));

		lv.performItemClick(null, row(lv, "设置"), 0);
		waitStarted(SettingActivity.class);

		// once the home tab's app buttons hold the resources app, 我的资源 is listed and opens them
		AppButton button = new AppButton();
		button.setAppName("课件资源");
		button.setAppKey("KEJIANZIYUAN");
		MyApplication.finalDb.save(button);
		controller.pause().resume();
		lv.performItemClick(null, row(lv, "我的资源"), 0);
		waitStarted(MyresourcesActivity.class);
	}

	@Test
	public void switchChildFromCenterTab() throws Exception {
		MainActivity main = center(signInWithChild("zhangwei", 0)).get();
		assertEquals("1", ChildSP.getId(main));

		// keeping the current child changes nothing
		main.findViewById(R.id.tv_right).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.tv_submit).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());

		main.findViewById(R.id.tv_right).performClick();
		dialog = ShadowDialog.getLatestDialog();
		((LinearLayout) dialog.findViewById(R.id.ll_container)).getChildAt(2).performClick();
		dialog.findViewById(R.id.tv_submit).performClick();
		waitStarted(MainActivity.class);
		assertTrue(main.isFinishing());
		assertEquals("2", ChildSP.getId(main));
		assertEquals("张小红", ChildSP.getName(main));
		assertEquals("一年级(2)班", ChildSP.getClassName(main));
		Map<String, Object> parent = server.data.first("accounts", "id", 101);
		assertEquals("302", Data.text(parent.get("selectedStuAccountId")));
	}
}
