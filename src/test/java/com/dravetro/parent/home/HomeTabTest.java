/*
 * Drives the home tab of MainActivity against the stub server from AppTest. Each test signs in and
 * opens the main screen through home(), which waits until the button pager, the banner pager and
 * the school feed have loaded. The test then taps views and checks the Intent that was started or
 * what server.data now holds. Tests change server.data tables before opening a screen, so the
 * screen loads the changed rows. click() drains any earlier started Intents, so the Intent it
 * returns comes from its own tap, and opened() turns that Intent into a class name. The last two
 * tests cover the app management screens, whose saves are checked both on the server and in
 * UserSP.
 */
package com.dravetro.parent.home;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravetro.im.ClassCircleActivity;
import com.dravetro.im.FriendPhotoActivity;
import com.dravetro.parent.AppTest;
import com.dravetro.parent.R;
import com.dravetro.parent.activity.Activity_ShowImgContent;
import com.dravetro.parent.activity.AppManagementActivity;
import com.dravetro.parent.activity.AppManagementActivity2;
import com.dravetro.parent.activity.AttendanceActivity;
import com.dravetro.parent.activity.MainActivity;
import com.dravetro.parent.activity.WebviewActivity;
import com.dravetro.parent.fragment.NewFragment1;
import com.dravetro.parent.resource.ResourcesActivity;
import com.dravetro.parent.shop.ProductListActivity;
import com.dravetro.parent.util.UserSP;
import com.dravetro.parent.webview.NewWebViewActivity;
import com.dravetro.parent.webview.TWWebViewActivity;
import com.dravetro.widget.BadgeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The home tab (banners, app buttons, feeds, pull to refresh) and the app management screens. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest extends AppTest {

	@Test
	public void bannersOpenTheirLinkAndDefaultsShowWithNone() throws Exception {
		// home() returns only after the pagers and the school feed are filled, so the adapter
		// counts below are read after the server has replied.
		MainActivity main = home("lina");
		ViewPager vp = (ViewPager) main.findViewById(R.id.vp);
		// With the banners table as loaded, the pager holds two pages and ll_point holds one dot
		// for each page.
		assertEquals(2, vp.getAdapter().getCount());
		assertEquals(2, ((LinearLayout) main.findViewById(R.id.ll_point)).getChildCount());
		((View) vp.getAdapter().instantiateItem(vp, 1)).performClick();
		Intent web = waitStarted(WebviewActivity.class);
		assertEquals("开学典礼", web.getStringExtra("title"));
		assertEquals("http://127.0.0.1:8089/home/item?table=banners&id=2", web.getStringExtra("url"));

		// With no banners on the server, the pager shows three default pages with no click
		// listener, which is checked on the last page.
		server.data.table("banners").clear();
		main = home("lina");
		vp = (ViewPager) main.findViewById(R.id.vp);
		assertEquals(3, vp.getAdapter().getCount());
		assertFalse(((View) vp.getAdapter().instantiateItem(vp, 2)).hasOnClickListeners());

		// four banners, the fourth without a picture: it shows a default one
		for (int id = 1; id <= 4; id++) {
			Map<String, Object> banner = new LinkedHashMap<String, Object>();
			// Numbers go in as doubles, like the rows that message() builds.
			banner.put("id", (double) id);
			banner.put("schId", 10.0);
			banner.put("title", "横幅" + id);
			// Only id 4 gets an empty imgUrl. It becomes page index 3, whose view then has no
			// click listener.
			banner.put("imgUrl", id < 4 ? "http://127.0.0.1:8089/upload/banner_open.jpg" : "");
			server.data.table("banners").add(banner);
		}
		main = home("lina");
		vp = (ViewPager) main.findViewById(R.id.vp);
		// Four rows give exactly four pages, so the default pages are not added once any banner
		// exists.
		assertEquals(4, vp.getAdapter().getCount());
		assertFalse(((View) vp.getAdapter().instantiateItem(vp, 3)).hasOnClickListeners());
	}

	@Test
	public void appButtonsOpenWhatTheirKeyOrUrlSays() throws Exception {
		// Five accountApps rows tie account 102 and student account 301 to these app ids, and the
		// grid then holds nine buttons.
		for (int appId : new int[] { 3, 5, 6, 7, 8 }) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("accountId", 102.0);
			row.put("stuAccountId", 301.0);
			row.put("appId", (double) appId);
			server.data.table("accountApps").add(row);
		}
		// Messages are cleared first, so the single push below is the only one and the badge reads
		// exactly 1.
		server.data.table("messages").clear();
		message(1, "stuId", 1); // a resource push: 课件资源's badge
		MainActivity main = home("lina");
		GridView grid = buttons(main);
		assertEquals(9, grid.getAdapter().getCount());
		// getView with a null convertView inflates a fresh cell for position 0, whose BadgeView
		// carries the resource count.
		BadgeView bv = (BadgeView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.bv);
		assertEquals(View.VISIBLE, bv.getVisibility());
		assertEquals("1", bv.getText().toString());

		// Each click() returns the next started Intent, so each assertion checks only the screen
		// that its own tap opened.
		assertEquals(ResourcesActivity.class.getName(), opened(click(grid, "课件资源")));
		assertEquals(ProductListActivity.class.getName(), opened(click(grid, "教育商城")));
		assertEquals(AttendanceActivity.class.getName(), opened(click(grid, "课堂点名")));
		assertEquals(ClassCircleActivity.class.getName(), opened(click(grid, "班级圈")));
		assertEquals(AppManagementActivity2.class.getName(), opened(click(grid, "更多")));
		// The personal space button passes the signed-in account id and a display name as string
		// extras.
		Intent space = click(grid, "我的空间");
		assertEquals(FriendPhotoActivity.class.getName(), opened(space));
		assertEquals("102", space.getStringExtra("accountId"));
		assertEquals("张小明母亲", space.getStringExtra("name"));
		// This button opens the app's item page in TWWebViewActivity with showHead false. Because
		// the default passed to getBooleanExtra is true, a missing extra would fail the assertion.
		Intent tw = click(grid, "睿智课堂");
		assertEquals(TWWebViewActivity.class.getName(), opened(tw));
		assertEquals("http://127.0.0.1:8089/home/item?table=apps&id=6", tw.getStringExtra("url"));
		assertFalse(tw.getBooleanExtra("showHead", true));
		Intent page = click(grid, "成长档案");
		assertEquals(NewWebViewActivity.class.getName(), opened(page));
		assertEquals("成长档案", page.getStringExtra("title"));

		// H5调试: a URL typed in the dialog opens in the web view; a bad one is refused
		click(grid, "H5调试");
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText et = (EditText) dialog.findViewById(R.id.et_input);
		// The space makes the URL invalid, so a toast reports it and the dialog stays up.
		et.setText("http://bad url");
		dialog.findViewById(R.id.tv_submit).performClick();
		assertEquals("无效的url", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		et.setText("127.0.0.1:8089/home/list?table=eduNews");
		dialog.findViewById(R.id.tv_submit).performClick();
		assertEquals("http://127.0.0.1:8089/home/list?table=eduNews",
				waitStarted(NewWebViewActivity.class).getStringExtra("url"));
		assertFalse(dialog.isShowing());
		click(grid, "H5调试");
		dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_input)).setText("https://127.0.0.1:8089/home/list?table=eduNews");
		dialog.findViewById(R.id.tv_submit).performClick();
		assertEquals("https://127.0.0.1:8089/home/list?table=eduNews",
				waitStarted(NewWebViewActivity.class).getStringExtra("url"));
	}

	@Test
	public void membersOnlyAppsShowTheirMessageToOthers() throws Exception {
		MainActivity main = home("wangfang"); // 王小刚 is not a member
		GridView grid = buttons(main);
		// click() returns null because no Activity starts; only the toast naming the needed
		// subscription appears.
		assertEquals(null, click(grid, "课堂点名"));
		assertEquals("您未订购开学吧业务,请到教育商城订购", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedsOpenTheirPagesAndPhotosAndPullingDownReloads() throws Exception {
		final MainActivity main = home("lina");
		ListView lv1 = (ListView) main.findViewById(R.id.lv1);
		final ListView lv2 = (ListView) main.findViewById(R.id.lv2);
		ListView lv3 = (ListView) main.findViewById(R.id.lv3);
		// The news list holds two rows and the third feed holds three.
		assertEquals(2, lv1.getAdapter().getCount());
		assertEquals(3, lv3.getAdapter().getCount());
		// Position 1 opens the second news item, id 2, in NewWebViewActivity.
		lv1.performItemClick(null, 1, 0);
		assertEquals("http://127.0.0.1:8089/home/item?table=eduNews&id=2",
				waitStarted(NewWebViewActivity.class).getStringExtra("url"));
		// The more link of the hot-activities section opens that table's list page.
		main.findViewById(R.id.tv_more_rmhd).performClick();
		assertEquals("http://127.0.0.1:8089/home/list?table=hotActivities",
				waitStarted(NewWebViewActivity.class).getStringExtra("url"));

		// the 2nd photo of 学校动态 opens the viewer at "2/4"; swiping moves on
		View row = lv2.getAdapter().getView(0, null, lv2);
		// The first school-news row shows three thumbnails, yet the viewer counts four photos, so
		// the viewer is handed the row's full photo list.
		GridView gv = (GridView) row.findViewById(R.id.gv);
		assertEquals(3, gv.getAdapter().getCount());
		gv.performItemClick(null, 1, 0);
		Activity_ShowImgContent viewer = follow(Activity_ShowImgContent.class);
		TextView label = (TextView) viewer.findViewById(R.id.viewpager_textview);
		assertEquals("2/4", label.getText().toString());
		((ViewPager) viewer.findViewById(R.id.ViewPager111)).setCurrentItem(3);
		assertEquals("4/4", label.getText().toString());
		viewer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(viewer.isFinishing());

		// pulling down reloads everything from the server
		server.data.table("banners").clear();
		server.data.table("eduNews").clear();
		// The second school-news row is copied under id 3 with a new author, so after the reload
		// the school feed holds three rows.
		Map<String, Object> news = new LinkedHashMap<String, Object>(server.data.table("schoolNews").get(1));
		news.put("id", 3.0);
		news.put("name", "王校长");
		server.data.table("schoolNews").add(news);
		final SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.id_swipe_ly);
		// The refreshing flag is set by hand and onRefresh is called directly, as a swipe would
		// do. The wait ends when the fragment clears the flag after reloading.
		swipe.setRefreshing(true);
		((NewFragment1) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).onRefresh();
		waitFor("reload", new Callable<Boolean>() {
			public Boolean call() {
				return !swipe.isRefreshing();
			}
		});
		assertEquals(3, lv2.getAdapter().getCount());
		// With eduNews emptied, its ll_jydt section is hidden. With no banners left, the pager
		// falls back to the three default pages.
		assertEquals(View.GONE, main.findViewById(R.id.ll_jydt).getVisibility());
		assertEquals(3, ((ViewPager) main.findViewById(R.id.vp)).getAdapter().getCount());
	}

	@Test
	public void allAppsAddAndRemoveKeptOnTheServer() throws Exception {
		MainActivity main = home("lina");
		// The Intent from tapping 更多 is the one open() starts the management screen with.
		AppManagementActivity2 all = open(AppManagementActivity2.class, click(buttons(main), "更多"));
		ListView lv = (ListView) all.findViewById(R.id.lv);
		// The app list loads asynchronously, so the test waits for the adapter before counting the
		// eight rows.
		waitFor("apps", adapterOf(lv));
		assertEquals(8, lv.getAdapter().getCount());
		// Row 0 is a default app whose action only reads 默认. Row 2 starts out not added.
		assertEquals("默认", action(lv, 0).getText().toString());
		TextView attendance = action(lv, 2);
		assertEquals("添加", attendance.getText().toString());
		// Adding writes one accountApps row for account 102 on the server and flips the label to
		// 移除. Removing deletes that row and flips the label back.
		attendance.performClick();
		waitFor("added", toast("添加成功"));
		assertEquals(1, server.data.where("accountApps", "accountId", 102).size());
		assertEquals("移除", action(lv, 2).getText().toString());
		action(lv, 2).performClick();
		waitFor("removed", toast("移除成功"));
		assertEquals(0, server.data.where("accountApps", "accountId", 102).size());
		assertEquals("添加", action(lv, 2).getText().toString());

		// 缴费 for an app the child may not use
		server.data.first("students", "id", 1).put("memberStatus", "0");
		// A new screen is opened so the app list is loaded again with the changed student.
		AppManagementActivity2 again = open(AppManagementActivity2.class, null);
		ListView lv2 = (ListView) again.findViewById(R.id.lv);
		waitFor("apps", adapterOf(lv2));
		assertEquals("缴费", action(lv2, 0).getText().toString());
		action(lv2, 0).performClick();
		waitStarted(ProductListActivity.class);
	}

	@Test
	public void commonModulesMoveKeepOneAndAreSaved() throws Exception {
		signIn("lina");
		AppManagementActivity screen = open(AppManagementActivity.class, null);
		GridView visible = (GridView) screen.findViewById(R.id.visible_menu);
		GridView hidden = (GridView) screen.findViewById(R.id.hidden_menu);
		// Two common modules start in the visible grid.
		assertEquals(2, visible.getAdapter().getCount());
		visible.performItemClick(null, 0, 0); // 课堂点名 to the hidden grid
		assertEquals(1, visible.getAdapter().getCount());
		assertEquals(1, hidden.getAdapter().getCount());
		// Taking away the last visible module is refused with a toast, and the grid keeps its
		// single item.
		visible.performItemClick(null, 0, 0);
		assertEquals("请至少保留一个常用模块！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, visible.getAdapter().getCount());
		// Tapping the hidden item moves it back into the visible grid, behind the module that
		// stayed, which sets the saved order below.
		hidden.performItemClick(null, 0, 0);
		assertEquals(2, visible.getAdapter().getCount());
		// tv_right saves the order. The code list ends up in the account's modelCodeList on the
		// server and in UserSP.
		screen.findViewById(R.id.tv_right).performClick();
		final AppManagementActivity saving = screen;
		waitFor("saved", new Callable<Boolean>() {
			public Boolean call() {
				return saving.isFinishing(); // the screen closes when the server's reply has arrived
			}
		});
		assertEquals("2,1", server.data.first("accounts", "id", 102).get("modelCodeList"));
		assertEquals("2,1", UserSP.getAppManagement(screen));
	}

	/**
	 * Signs in, opens MainActivity with the sign-in Intent and waits until vp1, vp and lv2 have
	 * loaded. Tests that read these views rely on this wait.
	 */
	private MainActivity home(String account) throws Exception {
		final MainActivity main = open(MainActivity.class, signIn(account));
		waitFor("home", new Callable<Boolean>() {
			public Boolean call() {
				return ((ViewPager) main.findViewById(R.id.vp1)).getAdapter() != null
						&& ((ViewPager) main.findViewById(R.id.vp)).getAdapter() != null
						&& ((ListView) main.findViewById(R.id.lv2)).getAdapter().getCount() > 0;
			}
		});
		return main;
	}

	/**
	 * The app buttons sit on page 0 of vp1, and instantiating that page returns its GridView.
	 */
	private static GridView buttons(MainActivity main) {
		ViewPager vp1 = (ViewPager) main.findViewById(R.id.vp1);
		return (GridView) vp1.getAdapter().instantiateItem(vp1, 0);
	}

	/** Taps the button with this name; returns the Intent of the Activity it started, or null. */
	private Intent click(GridView grid, String name) throws Exception {
		// Drains the Intents started earlier, so nextStarted() after the tap returns this tap's
		// Intent, or null if the tap started none.
		while (nextStarted() != null) {
		}
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Each cell is inflated fresh to read the label in tv. The first cell whose label
			// equals name is clicked, with its position also passed as the id.
			View item = grid.getAdapter().getView(i, null, grid);
			if (name.equals(((TextView) item.findViewById(R.id.tv)).getText().toString())) {
				grid.performItemClick(item, i, i);
				return nextStarted();
			}
		}
		// An unknown name fails the test instead of returning null, which would read as nothing
		// started.
		throw new AssertionError("no button " + name);
	}

	private static String opened(Intent intent) {
		// A null Intent stays null, so a tap that started nothing compares equal to null.
		return intent == null ? null : intent.getComponent().getClassName();
	}

	private static TextView action(ListView lv, int position) {
		// tv_action is the label of an app row that reads 默认, 添加, 移除 or 缴费.
		return (TextView) lv.getAdapter().getView(position, null, lv).findViewById(R.id.tv_action);
	}

	private static Callable<Boolean> adapterOf(final ListView lv) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter() != null;
			}
		};
	}

	/**
	 * True once the latest toast has exactly this text. An earlier toast with the same text also
	 * makes it true.
	 */
	private static Callable<Boolean> toast(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

	/**
	 * Adds a message with msgType 1 whose id is offset by 9000, so message(1, "stuId", 1) gets id
	 * 9001 and stuId 1.
	 */
	private void message(double id, String key, double value) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("id", id + 9000);
		m.put("msgType", 1.0);
		m.put(key, value);
		m.put("content", "资源");
		server.data.table("messages").add(m);
	}
}
