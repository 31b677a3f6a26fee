/*
 * Opens MainActivity straight on its fourth tab with a sign-in Intent and checks the profile
 * center: the header texts, the menu rows with their unread badge, the screen each row opens, and
 * the child switch dialog. center() sets the index extra, builds the Activity through
 * Robolectric's setup and idles so that replies with no visible sign can land. row() finds a menu
 * row by the name key of its adapter item map, and rowTexts() reads the texts of a fresh view of
 * that row. A child switch is checked both in ChildSP and in the account's selectedStuAccountId on
 * the server.
 */
package com.dravetro.parent.profile;

import android.app.Dialog;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dravetro.parent.MyApplication;
import com.dravetro.parent.R;
import com.dravetro.parent.activity.MainActivity;
import com.dravetro.im.FriendPhotoActivity;
import com.dravetro.parent.activity.ModifyPassword;
import com.dravetro.parent.activity.MyFeedbackActivity;
import com.dravetro.parent.activity.MyNewsActivity;
import com.dravetro.parent.activity.SettingActivity;
import com.dravetro.parent.activity.UserInfoActivity;
import com.dravetro.parent.shop.OrderListActivity;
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

import stubserver.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The 个人中心 tab (MainActivity's 4th tab, Fragment4) and switching the child from it. */
@RunWith(RobolectricTestRunner.class)
public class CenterTabTest extends ProfileBase {

	/** Opens the main screen on its 4th tab after a sign-in; lets the unread counts arrive. */
	private ActivityController<MainActivity> center(Intent signedIn) throws Exception {
		// The index extra makes MainActivity start on its fourth tab.
		signedIn.putExtra("index", 4);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, signedIn).setup();
		// The unread counts arrive without any view change to wait on, so the looper runs for 1.5
		// seconds.
		idle(1500);
		return controller;
	}

	private static int row(ListView lv, String name) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// The match is on the item map's name and not on the displayed text. When nothing
			// matches, -1 is returned and passed on by callers as a position.
			if (name.equals(((Map<?, ?>) lv.getAdapter().getItem(i)).get("name"))) {
				return i;
			}
		}
		return -1;
	}

	private static List<String> rowTexts(ListView lv, String name) {
		return texts(lv.getAdapter().getView(row(lv, name), null, lv));
	}

	@Test
	public void centerTabShowsHeaderMenuAndBadges() throws Exception {
		ActivityController<MainActivity> controller = center(signIn("zhangwei", 0));
		MainActivity main = controller.get();
		assertShows(main, "个人中心", "切换孩子", "张伟", "阳光小学\n三年级三年级(1)班");

		ListView lv = (ListView) main.findViewById(R.id.lv);
		assertEquals(7, lv.getAdapter().getCount()); // no 我的资源
		// zhangwei has one unread reply to his feedback: the badge of 我的反馈
		assertTrue(rowTexts(lv, "我的反馈").contains("1"));
		assertFalse(rowTexts(lv, "设置").contains("1"));

		// names and screens pair up by index, and each tap must start the screen at the same
		// index.
		String[] names = { "个人信息", "我的动态", "订单管理", "我的消息", "密码管理", "我的反馈", "设置" };
		Class<?>[] screens = { UserInfoActivity.class, FriendPhotoActivity.class, OrderListActivity.class,
				MyNewsActivity.class, ModifyPassword.class, MyFeedbackActivity.class, SettingActivity.class };
		for (int i = 0; i < names.length; i++) {
			lv.performItemClick(null, row(lv, names[i]), 0);
			waitStarted(screens[i].asSubclass(android.app.Activity.class));
		}

		// once the home tab's app buttons hold the resources app, 我的资源 is listed and opens them
		AppButton button = new AppButton();
		button.setAppName("课件资源");
		button.setAppKey("KEJIANZIYUAN");
		MyApplication.finalDb.save(button);
		// Pausing and resuming make the tab rebuild its menu, which now finds the saved resources
		// button and lists 我的资源.
		controller.pause().resume();
		lv.performItemClick(null, row(lv, "我的资源"), 0);
		waitStarted(MyresourcesActivity.class);
	}

	@Test
	public void switchChildFromCenterTab() throws Exception {
		MainActivity main = center(signIn("zhangwei", 0)).get();
		assertEquals("1", ChildSP.getId(main));

		// keeping the current child changes nothing
		main.findViewById(R.id.tv_right).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Submitting with the current child still selected only closes the dialog, and the main
		// screen stays open.
		dialog.findViewById(R.id.tv_submit).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());

		main.findViewById(R.id.tv_right).performClick();
		dialog = ShadowDialog.getLatestDialog();
		((LinearLayout) dialog.findViewById(R.id.ll_container)).getChildAt(2).performClick();
		dialog.findViewById(R.id.tv_submit).performClick();
		waitStarted(MainActivity.class);
		assertTrue(main.isFinishing());
		assertEquals("2 张小红 一年级(2)班", ChildSP.getId(main) + " " + ChildSP.getName(main) + " " + ChildSP.getClassName(main));
		assertEquals("302", Data.text(server.data.first("accounts", "id", 101).get("selectedStuAccountId")));
	}
}
