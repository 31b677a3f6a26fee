/*
 * Loads the H5 page in NewWebViewActivity under Robolectric and plays the page's side by calling
 * the bridge object registered as "APP" directly. Each answer goes back to the page as a
 * "javascript:" URL loaded into the WebView. The shadow records that URL, and waitUrl polls it.
 * Payment answers follow the PayTask and WXApiImpl paid flags, which the @After resets to unpaid.
 */
package com.dravetro.parent.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.artifex.mupdfdemo.MuPDFActivity;
import com.dravetro.im.ClassCircleActivity;
import com.dravetro.im.FriendPhotoActivity;
import com.dravetro.parent.AppTest;
import com.dravetro.parent.R;
import com.dravetro.parent.activity.MediaPlayPathActivity;
import com.dravetro.parent.activity.SelectImageActivity;
import com.dravetro.parent.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXApiImpl;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WebTest extends AppTest {

	/**
	 * The page on the local test server. Links on this host stay inside the WebView.
	 */
	private static final String PAGE = "http://127.0.0.1:8089/h5/rzkt.html";

	/**
	 * Kept so a test can drive the activity's lifecycle, such as pausing and resuming it.
	 */
	private ActivityController<NewWebViewActivity> controller;
	private NewWebViewActivity activity;
	private ShadowWebView web;
	/**
	 * The bridge the page's JavaScript reaches as "APP". Tests call its methods as the page would.
	 */
	private NewWebViewActivity.JavaScriptObject app;

	@After
	public void unpaid() {
		PayTask.setPaidForTest(false);
		WXApiImpl.setPaidForTest(false);
	}

	/** Opens the page as the home screen does, and takes the bridge the page's JS calls as "APP". */
	private void openPage(boolean showHead) throws Exception {
		signIn("lina");
		Intent intent = new Intent().putExtra("url", PAGE).putExtra("title", "睿智课堂").putExtra("showHead", showHead);
		// setup() runs the activity through create, start and resume, so the page is already
		// loading when this returns.
		controller = Robolectric.buildActivity(NewWebViewActivity.class, intent).setup();
		activity = controller.get();
		web = Shadows.shadowOf((WebView) activity.findViewById(R.id.wv));
		app = (NewWebViewActivity.JavaScriptObject) web.getJavascriptInterface("APP");
	}

	/**
	 * A prefix match, because callbacks append arguments such as JSON that vary between runs. Only
	 * the newest loaded URL is checked.
	 */
	private void waitUrl(final String url) throws Exception {
		waitFor(url, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return web.getLastLoadedUrl().startsWith(url);
			}
		});
	}

	@Test
	public void pageOpensGoesBackAndShowsTheErrorPage() throws Exception {
		openPage(true);
		assertEquals(PAGE, web.getLastLoadedUrl());
		assertTrue(texts(activity).contains("睿智课堂"));
		// With the WebView able to go back, the back key does not finish the activity. It hands
		// the back step to the page by loading javascript:goBack(). The tvBack button instead
		// calls goBack() on the WebView itself, counted once.
		web.setCanGoBack(true);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitUrl("javascript:goBack()");
		activity.findViewById(R.id.tvBack).performClick();
		assertEquals(1, web.getGoBackInvocations());

		// a link to the app's own pages opens here; one to another site opens in the browser, away from the bridge
		WebView wv = (WebView) activity.findViewById(R.id.wv);
		// A link on the app's host is loaded in place. One to another host leaves the last loaded
		// URL unchanged and starts an ACTION_VIEW Intent for it instead.
		web.getWebViewClient().shouldOverrideUrlLoading(wv, "http://127.0.0.1:8089/home/list?table=eduNews");
		assertEquals("http://127.0.0.1:8089/home/list?table=eduNews", web.getLastLoadedUrl());
		web.getWebViewClient().shouldOverrideUrlLoading(wv, "http://www.example.com/news");
		assertEquals("http://127.0.0.1:8089/home/list?table=eduNews", web.getLastLoadedUrl());
		Intent browser = nextStarted();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.example.com/news", browser.getDataString());

		// On a load error, error code -2 here, the WebView shows the bundled error.html. Back from
		// there finishes the activity.
		web.getWebViewClient().onReceivedError((WebView) activity.findViewById(R.id.wv), -2, "net::ERR", PAGE);
		assertEquals("file:///android_asset/error.html", web.getLastLoadedUrl());
		assertNotNull(activity.getAssets().open("error.html"));
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());

		// TWWebViewActivity reads the same extras. With showHead false its head bar is gone while
		// the page still loads.
		TWWebViewActivity tw = open(TWWebViewActivity.class, new Intent().putExtra("title", "睿智课堂")
				.putExtra("url", PAGE).putExtra("showHead", false));
		assertEquals(View.GONE, tw.findViewById(R.id.head).getVisibility());
		assertEquals(PAGE, Shadows.shadowOf((WebView) tw.findViewById(R.id.wv)).getLastLoadedUrl());
	}

	@Test
	public void bridgeUserJumpsShareAndClose() throws Exception {
		openPage(false);
		assertEquals(View.GONE, activity.findViewById(R.id.head).getVisibility());
		// The bridge answers by calling the named JS function with the user as JSON, here
		// accountId "102" and the role name.
		app.getUserInfo("showUser");
		waitUrl("javascript: showUser(");
		assertTrue(web.getLastLoadedUrl().contains("\"accountId\":\"102\""));
		assertTrue(web.getLastLoadedUrl().contains("\"roleName\":\"母亲\""));

		app.jumpMyDynamic("101", "张伟(父亲)");
		assertEquals("101", waitStarted(FriendPhotoActivity.class).getStringExtra("accountId"));
		app.jumpClassLink("30", "三年级(1)班");
		assertEquals("30", waitStarted(ClassCircleActivity.class).getStringExtra("classId"));
		app.playVideo("升旗仪式", "http://127.0.0.1:8089/upload/flag.mp4");
		assertEquals("升旗仪式", waitStarted(MediaPlayPathActivity.class).getStringExtra("title"));

		// With an empty last argument, the shared content is the title and the URL joined by a
		// colon.
		app.shareWechatFriendQQ("学校的活动", "http://127.0.0.1:8089/h5/rzkt.html", "");
		assertEquals("学校的活动:http://127.0.0.1:8089/h5/rzkt.html", UMSocialService.lastShare().getShareContent());

		app.close();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void bridgePhotosVoiceAndDocuments() throws Exception {
		openPage(false);
		// A real 40×30 JPEG in the cache dir, so the picker result names a file the bridge can
		// upload.
		File photo = new File(activity.getCacheDir(), "photo.jpg");
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		app.selectOnePhoto("photos");
		Intent pick = waitStarted(SelectImageActivity.class);
		assertEquals(1, pick.getIntExtra("num", 0));
		ArrayList<String> chosen = new ArrayList<String>();
		chosen.add(photo.getPath());
		// The picker answers code 200 with the chosen paths under "data". The bridge uploads them
		// and calls photos with a filePath under /upload/.
		Shadows.shadowOf(activity).receiveResult(pick, 200, new Intent().putExtra("data", chosen));
		waitUrl("javascript: photos(");
		assertTrue(web.getLastLoadedUrl().contains("\"filePath\":\"http://127.0.0.1:8089/upload/"));
		app.deletePhoto("deleted");
		waitUrl("javascript: deleted()");

		// record: hold the button a second and a half, the microphone writes the file
		app.record("voice");
		waitFor("record panel", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.findViewById(R.id.rl).getVisibility() == View.VISIBLE;
			}
		});
		View button = activity.findViewById(R.id.btn_record);
		// An empty .amr is created under each second-stamped name from the touch until a second
		// after it. A file then exists for whatever second the recording is named by.
		File folder = new File(Environment.getExternalStorageDirectory(), "dayangres/record");
		SimpleDateFormat name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
		long before = System.currentTimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (long t = before; t <= System.currentTimeMillis() + 1000; t += 1000) {
			new FileOutputStream(new File(folder, name.format(new Date(t)) + ".amr")).close();
		}
		// Advances the main looper's clock by 1500 ms, so the press counts as held for a second
		// and a half before the release.
		Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
		button.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
		waitUrl("javascript: voice(");
		// The voice reaches the page as fileType 2, and the record panel hides again.
		assertTrue(web.getLastLoadedUrl().contains("\"fileType\":2"));
		assertEquals(View.GONE, activity.findViewById(R.id.rl).getVisibility());

		String voice = "https://127.0.0.1:8089/upload/voice.amr"; // played from the address given
		// ShadowMediaPlayer can only prepare a data source registered here. The registration gives
		// 2000 ms of audio and a 100 ms preparation delay, after which playing and the callback
		// proceed.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(2000, 100));
		app.playWithCallBack(voice, "played");
		waitUrl("javascript: played()");
		app.stop("stopped");
		waitUrl("javascript: stopped()");

		// The document is downloaded first and opened from the local copy. A non-empty file at the
		// Intent's data path shows the download happened; a missing document ends in the 文档下载失败
		// toast instead.
		app.openDocument("http://127.0.0.1:8089/h5/docs/handbook.pdf");
		Intent doc = waitStarted(MuPDFActivity.class);
		assertTrue(new File(doc.getData().getPath()).length() > 0);
		app.openDocument("http://127.0.0.1:8089/h5/docs/missing.pdf");
		waitFor("download failure", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "文档下载失败".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void payingFromThePageTellsThePageWhetherItWasPaid() throws Exception {
		openPage(false);
		// leaving the page and coming back keeps one receiver for WeChat's answer
		controller.pause().resume().pause().resume();
		assertEquals(1, Shadows.shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(new Intent("BC_ACTION_WXPAY")).size());
		app.buyGoodsAlipay("out_trade_no=\"H5001\"", "alipaid");
		// The page's callback gets 'false' and its own name when Alipay answers unpaid, and a 支付失败
		// toast shows.
		waitUrl("javascript: alipaid('false','alipaid')");
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		PayTask.setPaidForTest(true);
		app.buyGoodsAlipay("out_trade_no=\"H5001\"", "alipaid");
		waitUrl("javascript: alipaid('true','alipaid')");

		String order = "{\"orderNo\":\"H5002\",\"goodsName\":\"研学活动报名\",\"amount\":1500}";
		app.buyGoodsWeChat(order, "wxpaid");
		waitUrl("javascript: wxpaid('false','wxpaid')");
		// the unified order was made (the signature checked), and nothing is paid
		assertEquals("NOTPAY", server.data.first("wxOrders", "outTradeNo", "H5002").get("tradeState"));
		assertEquals(server.data.first("wxOrders", "outTradeNo", "H5002").get("prepayId"), WXApiImpl.getLastReq().prepayId);

		WXApiImpl.setPaidForTest(true);
		app.buyGoodsWeChat(order, "wxpaid");
		// A paid WeChat answer passes through WXPayEntryActivity before the page hears 'true'.
		follow(WXPayEntryActivity.class);
		waitUrl("javascript: wxpaid('true','wxpaid')");
		// Opening the entry activity with errcode -2 makes it report 'false' to the same page
		// callback.
		open(WXPayEntryActivity.class, new Intent().putExtra("_wxapi_baseresp_errcode", -2));
		waitUrl("javascript: wxpaid('false','wxpaid')");
	}
}
