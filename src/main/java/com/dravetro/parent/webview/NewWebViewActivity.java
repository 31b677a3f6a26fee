/*
 * Hosts a web page in a WebView and exposes a JavaScript bridge named "APP" through which the page
 * asks the native side to pick, record and upload media, play audio, open documents and videos,
 * share, and pay through the Alipay or WeChat SDKs. Most bridge methods store the page's reply
 * function name in the static callBack field, and the native side answers later by loading a
 * "javascript:" URL that calls that name with JSON or string arguments. Photo upload runs in two
 * steps: MyThread builds multipart params and preview maps off the main thread, then handler posts
 * them and writes the returned paths back into the same datas list by index. WeChat payment runs
 * from GetWXPrepayIdTask to WeChatPay to the WeChat app, and the result comes back through
 * MyBroadcastReceiver, which onResume registers once.
 */
package com.dravetro.parent.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.demo.PayResult;
import com.artifex.mupdfdemo.MuPDFActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dravetro.im.ClassCircleActivity;
import com.dravetro.im.FriendPhotoActivity;
import com.dravetro.parent.BaseActivity;
import com.dravetro.parent.R;
import com.dravetro.parent.activity.MediaPlayPathActivity;
import com.dravetro.parent.activity.SelectImageActivity;
import com.dravetro.parent.util.ChildSP;
import com.dravetro.parent.util.DialogUtil;
import com.dravetro.parent.util.Http;
import com.dravetro.parent.util.Tool;
import com.dravetro.parent.util.UserSP;
import com.dravetro.parent.wxapi.WXUtil;
import com.dravetro.util.AppUtils;
import com.dravetro.util.BitmapCompressor;
import com.dravetro.util.FileUtils;
import com.dravetro.util.MD5;
import com.dravetro.util.NullStringToEmptyAdapterFactory;
import com.dravetro.util.SubStrUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.xmlpull.v1.XmlSerializer;

@SuppressLint({"SetJavaScriptEnabled"})
@TargetApi(Build.VERSION_CODES.KITKAT)
public class NewWebViewActivity extends BaseActivity {
	// Share service configured once by initUMSShare (platforms and SSO handlers) and filled with
	// per-platform content by each umsShare call before the panel opens.
	private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	// Request code for every SelectImageActivity launch; onActivityResult acts only on this code
	// paired with RESULT_CODE_PHOTO, so any other result code leaves the selection untouched.
	private static final int REQUEST_CODE = 100;
	private static final int RESULT_CODE_PHOTO = 200;
	// Values written under "fileType" in the maps sent to the page, so the page can tell uploaded
	// photos from voice recordings.
	private static final int TYPE_PHOTO = 1;
	private static final int TYPE_VOICE = 2;
	private WebView webView;
	private ProgressBar progressBar;
	private String title;
	private String url;
	private LinearLayout llBody;
	private RecordButton recordButton;
	private RelativeLayout rl;
	// Local paths of the current photo selection: sent to the picker as the preselection, replaced
	// by the picker's result, pruned by photoWithDelFileIds and emptied by selectOnePhoto and
	// deletePhoto.
	private ArrayList<String> photoPathList = new ArrayList<>();
	private MediaPlayer player;
	// Static, so one value is shared by all instances; each bridge call overwrites it, and any
	// reply that arrives later (upload, playback end, payment) calls whatever name was stored
	// last.
	static String callBack = "";
	// Maps serialized as the JSON array handed to the page; MyThread or uploadRecord clears and
	// refills it before each upload, and the upload callbacks add "filePath" to its entries.
	private ArrayList<Map<String, Object>> datas = new ArrayList<>();
	// Set once the bundled error page is shown and not reset in this class, so from then on the
	// back key closes the activity instead of calling the page's goBack().
	private boolean isShowErrorPage = false;
	// Created during field initialization on the main thread, so handleMessage runs there; it
	// receives the params MyThread builds and starts the network post.
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Closes the dialog opened by upLoadImage now that compression is done.
			DialogUtil.dismissProgress();
			AjaxParams ajaxParams = (AjaxParams) msg.obj;
			Http.post(NewWebViewActivity.this, getString(R.string.APP_UPLOADBATCH),ajaxParams, new AjaxCallBack<Map<String, Object>>() {
				@Override
				public void onSuccess(Map<String, Object> result) {
					super.onSuccess(result);
					// The i-th returned path is paired with the i-th entry of datas, so the
					// response must list paths in upload order and hold no more entries than
					// datas.
					List<String> imagePaths = (List<String>) result.get("data");
					for (int i = 0; i < imagePaths.size(); i++) {
						String string = imagePaths.get(i);
						Map<String, Object> map = datas.get(i);
						// For a returned path "a/b.jpg" the entry gets img_ip followed by
						// "/a/b.jpg".
						map.put("filePath", getString(R.string.img_ip)+"/" + string);
					}
					// Uploads complete on the HTTP library's callback, so the script call is
					// posted to the WebView's thread; the page receives one object per photo with
					// fileSize, fileType, fileBase64 and filePath.
					webView.post(new Runnable() {
						@Override
						public void run() {
							webView.loadUrl("javascript: " + callBack + "(" + new Gson().toJson(datas) + ")");
						}
					});
				}
			});
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		title = intent.getStringExtra("title");
		// The header bar is shown unless the caller passes showHead=false.
		boolean showHead = intent.getBooleanExtra("showHead", true);
		if (!showHead) {
			findViewById(R.id.head).setVisibility(View.GONE);
		}
		initTitle(title);
		initLayout();
		// rl is only assigned inside initLayout, so this listener must be set after it; tapping
		// the recording overlay hides it through onClick.
		rl.setOnClickListener(this);
		initUMSShare();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initLayout() {
		progressBar = (ProgressBar) findViewById(R.id.pb_progress);
		progressBar.setVisibility(View.VISIBLE);
		llBody = (LinearLayout) findViewById(R.id.llBody);
		webView = (WebView) findViewById(R.id.wv);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		// Text autosizing is only applied on releases newer than KitKat.
		if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
			webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
		}
		// Methods of JavaScriptObject marked @JavascriptInterface become callable from the page as
		// APP.name(...); WebView calls them off the UI thread, which is why the bridge posts its
		// UI work to webView.
		webView.addJavascriptInterface(new JavaScriptObject(this), "APP");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				view.loadUrl("file:///android_asset/error.html");
				isShowErrorPage = true;
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 站外链接用浏览器打开, 不带APP接口
				String host = Uri.parse(url).getHost();
				// A link stays in the WebView when its host matches the host of the configured
				// server string or of the starting url; any other host opens in an external app. A
				// URL whose host parses as null always stays in the WebView.
				if (host != null && !host.equals(Uri.parse(getString(R.string.ip)).getHost())
						&& !host.equals(Uri.parse(NewWebViewActivity.this.url).getHost())) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view,SslErrorHandler handler, SslError error) {
				// Every SSL error cancels that load instead of proceeding.
				handler.cancel();
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Only initLayout makes the bar visible, so once a page reaches 100 the bar stays
				// hidden for later navigations.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		webView.loadUrl(url);

		// 录音
		rl = (RelativeLayout) findViewById(R.id.rl);
		// The button records through the injected AudioRecorder and reports the file path and
		// duration to recordEnd when recording stops.
		recordButton = (RecordButton) findViewById(R.id.btn_record);
		// 注入录音对象
		recordButton.setAudioRecord(new AudioRecorder());
		// 注入录音回调
		recordButton.setRecordListener(new RecordButton.RecordListener() {

			@Override
			public void recordEnd(String filePath, int recodeTime) {
				// Uploads the clip, then hides the button's parent overlay that the record bridge
				// call showed.
				uploadRecord(filePath, recodeTime);
				((View) recordButton.getParent()).setVisibility(View.GONE);
			}
		});
		// One player is reused for all clips; playVoice resets it before each new source, and the
		// completion listener tells the page playback ended by calling callBack with no arguments.
		player = new MediaPlayer();
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				webView.post(new Runnable() {
					@Override
					public void run() {
						webView.loadUrl("javascript: " + callBack+"()");
					}
				});
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The back arrow steps through WebView history first and closes the activity with a slide
		// animation only when there is none.
		switch (v.getId()) {
			case R.id.rl:
				rl.setVisibility(View.GONE);
				break;
			case R.id.tvBack:
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
					overridePendingTransition(R.anim.slide_in_from_left,R.anim.slide_out_to_right);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With history and no error page, the overlay is hidden and navigation is left to the
		// page's own goBack() function; returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack() && !isShowErrorPage) {
				((View) recordButton.getParent()).setVisibility(View.GONE);
				webView.post(new Runnable() {
					@Override
					public void run() {
						webView.loadUrl("javascript:goBack()");
					}
				});
				return true;
			} else {
				finish();
				overridePendingTransition(R.anim.slide_in_from_left,R.anim.slide_out_to_right);
			}
		}
		return false;
	}
	
	// Removes the listed platforms from the share panel, then registers handlers for WeChat chat,
	// WeChat moments (setToCircle), SMS, QQ, QZone and Tencent Weibo SSO; the share listener does
	// nothing on start or completion.
	private void initUMSShare() {
		// Turns on the share SDK's logging.
		Log.LOG = true;
		mController.getConfig().removePlatform(com.umeng.socialize.bean.SHARE_MEDIA.RENREN,
				com.umeng.socialize.bean.SHARE_MEDIA.DOUBAN,
				com.umeng.socialize.bean.SHARE_MEDIA.SINA,
				com.umeng.socialize.bean.SHARE_MEDIA.QZONE,
				com.umeng.socialize.bean.SHARE_MEDIA.TENCENT,
				com.umeng.socialize.bean.SHARE_MEDIA.SMS);
		UMWXHandler wxHandler = new UMWXHandler(this,getString(R.string.WXappID),getString(R.string.WXappSecret));
		wxHandler.addToSocialSDK();
		
		UMWXHandler wxCircleHandler = new UMWXHandler(this,getString(R.string.WXappID),getString(R.string.WXappSecret));
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		
		SmsHandler smsHandler = new SmsHandler();
		smsHandler.addToSocialSDK();
		
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this,getString(R.string.QQappID),getString(R.string.QQappKey));
		qqSsoHandler.addToSocialSDK();
		
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this,getString(R.string.QQappID),getString(R.string.QQappKey));
		qZoneSsoHandler.addToSocialSDK();
		
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
		mController.getConfig().registerListener(new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {}
			
			@Override
			public void onComplete(SHARE_MEDIA share_media, int stCode,SocializeEntity socializeEntity) {}
		});
	}
	
	// Builds one content object per platform from the same title, text and target url, attaching
	// the image to every one except QQ, then opens the share panel.
	private void umsShare(String title,String text,String image,String url){
		UMImage img = new UMImage(this, image);
		//微信
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(text);
		weixinContent.setTitle(title);
		weixinContent.setTargetUrl(url);
		weixinContent.setShareImage(img);
		mController.setShareMedia(weixinContent);
		//朋友圈
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(text);
		circleMedia.setTitle(title);
		circleMedia.setTargetUrl(url);
		circleMedia.setShareImage(img);
		mController.setShareMedia(circleMedia);
		//QQ
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(text);
		qqShareContent.setTitle(title);
		qqShareContent.setTargetUrl(url);
		mController.setShareMedia(qqShareContent);
		//QQ空间
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(text);
		qzone.setTargetUrl(url);
		qzone.setTitle(title);
		qzone.setShareImage(img);
		mController.setShareMedia(qzone);
		//微博
		UMVideo umVideo = new UMVideo(url);
        umVideo.setThumb(img);  
        umVideo.setTitle(title);
		// Tencent Weibo gets a video media object built from the target url, with the image as
		// thumbnail.
		TencentWbShareContent tencentContent = new TencentWbShareContent(umVideo);
        tencentContent.setShareContent(text);
        mController.setShareMedia(tencentContent);
        //短信
        mController.setShareContent(text+":"+url);
        
		mController.openShare(NewWebViewActivity.this, false);
	}
	
	// Uploads one recorded file under the "files" field and replies to the page with a one-element
	// array; the int duration from recordEnd widens to float here and the cast back to int leaves
	// it unchanged.
	private void uploadRecord(String filePath, float recodeTime) {
		try {
			FileInputStream fis = new FileInputStream(filePath);
			AjaxParams ajaxParams = new AjaxParams();
			ajaxParams.put("files", fis, filePath);
			Http.post(this, getString(R.string.APP_UPLOADBATCH),ajaxParams, new AjaxCallBack<Map<String, Object>>() {
				@Override
				public void onSuccess(Map<String, Object> result) {
					super.onSuccess(result);
					List<String> imagePaths = (List<String>) result.get("data");
					// Clearing drops any photo entries from a previous upload so the page receives
					// only this recording.
					datas.clear();
					Map<String, Object> map = new HashMap<>();
					map.put("fileSize", (int) recodeTime);
					map.put("filePath", getString(R.string.img_ip)+"/" + imagePaths.get(0));
					map.put("fileType", TYPE_VOICE);
					datas.add(map);
					webView.post(new Runnable() {
						@Override
						public void run() {
							webView.loadUrl("javascript: " + callBack + "(" + new Gson().toJson(datas) + ")");
						}
					});
				}
			});
		} catch (FileNotFoundException e) {
			// A missing file means no request is sent and the page's callback is never called.
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE:
			switch (resultCode) {
			case RESULT_CODE_PHOTO:
				photoPathList.clear();
				// Relies on the picker always attaching a "data" list with this result code.
				ArrayList<String> mDataTemp = (ArrayList<String>) data.getSerializableExtra("data");
				photoPathList.addAll(mDataTemp);
				if (!photoPathList.isEmpty()) {
					upLoadImage();
				}
				break;
			}
		}
	}

	/**
	 * 开启线程压缩图片并且上传
	 */
	private void upLoadImage() {
		// The dialog stays up through compression and is dismissed by handler just before the
		// network post.
		DialogUtil.showProgress(this, "正在处理图片...");
		new MyThread().start();
	}

	private void playVoice(String path) {
		try {
			// reset returns the player to the idle state so a new data source can be set even
			// while a previous clip is loaded or playing.
			player.reset();
			player.setDataSource(path);
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			// Prepares without blocking the caller; playback starts in onPrepared, and any
			// exception is only printed, so the page gets no reply on failure.
			player.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Stops only a playing clip; after stop the player needs a new prepare, which playVoice
	// provides through reset.
	private void stopVoice() {
		if (player != null && player.isPlaying()) {
			player.seekTo(0);
			player.stop();
		}
	}
	private void pause() {
		if (player != null && player.isPlaying()) {
			player.pause();
		}
	}
	 
	// Compresses and encodes photos off the main thread, then hands the built params to handler,
	// which must post them from the main thread.
	class MyThread extends Thread {
		@Override
		public void run() {
			datas.clear();
			AjaxParams ajaxParams = new AjaxParams();
			// 缩略图
			ajaxParams.put("thumbs", "256_256,168_168");
			// Each photo is sent under its own field name files0, files1, ... in selection order,
			// matching the order of the maps added to datas.
			for (int i = 0; i < photoPathList.size(); i++) {
				String path = photoPathList.get(i);
				ajaxParams.put("files" + i, BitmapCompressor.decodeInputStreamFromImagePath(path), path);
				// 以下是base64压缩的图片
				try {
					Map<String, Object> map = new HashMap<String, Object>();
					// The compressed stream is decoded a second time only to measure it;
					// available()/1024 is integer division, e.g. 150000 bytes give 146.
					map.put("fileSize",BitmapCompressor.decodeInputStreamFromImagePath(path).available() / 1024);
					map.put("fileType", TYPE_PHOTO);
					map.put("fileBase64",BitmapCompressor.decodeBase64FromImagePathThumbnail(path));
					datas.add(map);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			Message message = handler.obtainMessage();
			message.obj = ajaxParams;
			handler.sendMessage(message);
		}
	}

	// Bridge object bound as "APP"; each public annotated method is an entry point for the page.
	public class JavaScriptObject {
		Dialog dialog;
		Context mContxt;

		public JavaScriptObject(Context mContxt) {
			this.mContxt = mContxt;
		}

		@JavascriptInterface
		public void openDocument(String fileUrl) {
			// The cache name comes from the file name part of the URL, so two URLs ending in the
			// same name share one cached file under the "dayangres" folder.
			SubStrUtil strUtil = new SubStrUtil(fileUrl);
			final String filepath = strUtil.getFullName();
			final String target = FileUtils.getSDPath()+File.separator+"dayangres"+ File.separator + filepath;
			FileUtils.createFolder(FileUtils.getSDPath()+File.separator+"dayangres");
			File file = new File(target);
			if (file.exists()) {
				// The local path is parsed directly, so the Uri has no scheme; MuPDFActivity
				// receives it as plain path data.
				Uri uri = Uri.parse(target);
				Intent intent = new Intent(NewWebViewActivity.this,MuPDFActivity.class);
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(uri);
				startActivity(intent);
			} else {
				// On a cache miss the file is downloaded with a progress dialog to the same target
				// path and opened only after success; failure shows a toast and opens nothing.
				Http.downloadProgressDialog(NewWebViewActivity.this, fileUrl,true, target, new AjaxCallBack<File>() {
					@Override
					public void onSuccess(File result) {
						super.onSuccess(result);
						Uri uri = Uri.parse(target);
						Intent intent = new Intent(NewWebViewActivity.this,MuPDFActivity.class);
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(uri);
						startActivity(intent);
					}
					
					@Override
					public void onFailure(Throwable throwable,int errorNo, String strMsg) {
						super.onFailure(throwable, errorNo, strMsg);
						Tool.Toast(NewWebViewActivity.this,"文档下载失败");
					}
				});
			}
		}
		
		@JavascriptInterface
		public void playVideo(String title,String path) {
			Intent intent = new Intent(NewWebViewActivity.this, MediaPlayPathActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("path", path);
			startActivity(intent);
		}
		
		@JavascriptInterface
		public void photoWithDelFileIds(String s, String delJson) {
			// 解析json
			Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory()).create();
			List<String> delPhotoPathList = gson.fromJson(delJson, new TypeToken<List<String>>() {}.getType());
			// 集合减法
			for (int i = 0; i < photoPathList.size(); i++) {
				String string = photoPathList.get(i);
				for (String del : delPhotoPathList) {
					if (string.equals(del)) {
						photoPathList.remove(i);
						// Stepping i back keeps the element that shifted into slot i from being
						// skipped.
						i--;
						break;
					}
				}
			}
			callBack = s;
			Intent intent = new Intent(NewWebViewActivity.this,SelectImageActivity.class);
			intent.putExtra("data", photoPathList);
			startActivityForResult(intent, REQUEST_CODE);
		}

		@JavascriptInterface
		public void selectOnePhoto(String s) {
			photoPathList.clear();
			callBack = s;
			Intent intent = new Intent(NewWebViewActivity.this,SelectImageActivity.class);
			intent.putExtra("data", photoPathList);
			intent.putExtra("num", 1);
			startActivityForResult(intent, REQUEST_CODE);
		}

		@JavascriptInterface
		public void record(String s) {
			callBack = s;
			webView.post(new Runnable() {
				@Override
				public void run() {
					rl.setVisibility(View.VISIBLE);
				}
			});
		}

		@JavascriptInterface
		public void getUserInfo(String s) {
			callBack = s;
			webView.post(new Runnable() {
				@Override
				public void run() {
					Map<String, String> map = new HashMap<>();
					map.put("roleName", ChildSP.getRelation(getApplicationContext()));
					map.put("userName", UserSP.getUserName(getApplicationContext()));
					map.put("accountId", UserSP.getAccountId(getApplicationContext()));
					map.put("schId", ChildSP.getSchId(getApplicationContext()));
					map.put("classId", ChildSP.getClassId(getApplicationContext()));
					map.put("stuAccountId", ChildSP.getStuAccountId(getApplicationContext()));
					map.put("versionFlag", "1");
					map.put("appVersion", "Android");
					webView.loadUrl("javascript: " + callBack + "(" + new Gson().toJson(map) + ")");
				}
			});
		}

		@JavascriptInterface
		public void playWithCallBack(String path ,String callBack) {
			// Qualified because the parameter of the same name hides the field; the player's
			// completion listener later calls this name.
			NewWebViewActivity.this.callBack = callBack;
			playVoice(path);
		}

		@JavascriptInterface
		public void stop(String s) {
			stopVoice();
			callBack = s;
			webView.post(new Runnable() {
				@Override
				public void run() {
					webView.loadUrl("javascript: " + callBack + "()");
				}
			});
		}

		@JavascriptInterface
		public void deletePhoto(String s) {
			photoPathList.clear();
			callBack = s;
			webView.post(new Runnable() {
				@Override
				public void run() {
					webView.loadUrl("javascript: " + callBack+"()");
				}
			});
		}
		//关闭H5页面
		@JavascriptInterface
		public void close() {
			finish();
		}
		//付款支付宝
		@JavascriptInterface
		public void buyGoodsAlipay(String alipayRequestParam ,String callBack) {
			NewWebViewActivity.this.callBack = callBack;
			Runnable payRunnable = new Runnable() {
				@Override
				public void run() {
					// 构造PayTask 对象
					PayTask alipay = new PayTask(NewWebViewActivity.this);
					// 调用支付接口，获取支付结果
					String result = alipay.pay(alipayRequestParam,true);
					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			};
			Thread payThread = new Thread(payRunnable);
			payThread.start();	
		}
		//付款微信
		@JavascriptInterface
		public void buyGoodsWeChat(String jsonData ,String callBack) {
			NewWebViewActivity.callBack = callBack;
			
			Gson gson = new Gson();
			// Reads orderNo, goodsName and amount from the page's JSON; a missing key becomes the
			// string "null" through concatenation, and amount is passed on as the total_fee text.
			Map<String, Object> map = gson.fromJson(jsonData, new TypeToken<Map<String, Object>>() {}.getType());
			String orderNo = "" + map.get("orderNo");
			String goodsName = "" + map.get("goodsName");
			long amount = Tool.getLongValue2(map.get("amount")); 
			
			// 下订单
			GetWXPrepayIdTask getPrepayId = new GetWXPrepayIdTask(orderNo,amount+"",goodsName);
			getPrepayId.execute();
		}

		@JavascriptInterface
		public void jumpMyDynamic(String accountId, String nameAdRelation) {
			Intent intent = new Intent(NewWebViewActivity.this,FriendPhotoActivity.class);
			intent.putExtra("accountId", accountId);
			intent.putExtra("name", nameAdRelation);
			startActivity(intent);
		}
		
		@JavascriptInterface
		public void jumpClassLink(String classId, String className) {
			// Opens the class circle with an empty classHeadId.
			Intent intent = new Intent(NewWebViewActivity.this, ClassCircleActivity.class);
			intent.putExtra("classId", classId);
			intent.putExtra("className", className);
			intent.putExtra("classHeadId", "");
			startActivity(intent);
		}
		
		@JavascriptInterface
		public void shareWechatFriendQQ(String text, String url,String icon) {
			// Falls back to a fixed logo image when the page passes no icon; the share title is
			// always the same fixed string.
			String image = Tool.isEmpty(Tool.getStringValue(icon)) ? "http://static.example/images/front/logo.png"  : icon;
			umsShare("开学吧", text, image, url);
		}
	}
	
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;

	// Runs on the main thread, so loadUrl is called directly; the page gets a status string and
	// its own function name, e.g. callBack "payDone" gives payDone('true','payDone').
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					PayResult payResult = new PayResult((String) msg.obj);
					// 支付宝返回此次支付结果及加签
					payResult.getResult();
	
					String resultStatus = payResult.getResultStatus();
	
					// 判断resultStatus 为“9000”则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						webView.loadUrl("javascript: " + callBack + "('true','"+ callBack + "')");
					} else {
						// 判断resultStatus 为非"9000"则代表可能支付失败
						// "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认
						webView.loadUrl("javascript: " + callBack + "('false','"+ callBack + "')");
						if (TextUtils.equals(resultStatus, "8000")) {
							Toast.makeText(getApplicationContext(), "支付结果确认中",Toast.LENGTH_SHORT).show();
						} else {
							// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
							Toast.makeText(getApplicationContext(), "支付失败",Toast.LENGTH_SHORT).show();
						}
					}
					break;
				}
				case SDK_CHECK_FLAG: {
					// Shows whatever object the message carries after a fixed prefix.
					Toast.makeText(getApplicationContext(), "检查结果为：" + msg.obj,Toast.LENGTH_SHORT).show();
					break;
				}
				default:
					break;
			}
		};
	};

	// Created on the first onResume and kept until onDestroy; the null check there keeps it
	// registered only once.
	private MyBroadcastReceiver mBroadcastReceiver;

	// Releases the player and nulls it so the null checks in stopVoice and pause skip it, then
	// tears down the WebView and unregisters the receiver.
	@Override
	public void onDestroy() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
		webView.stopLoading();
		webView.destroy();
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	// Writes each map entry as a child element of a root "xml" element after a UTF-8 declaration;
	// element order follows HashMap iteration, not insertion.
	private String writeXmlSerial(Map<String, String> map) {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag(null, "xml");
			for (String key : map.keySet()) {
				serializer.startTag(null, key);
				serializer.text(map.get(key));
				serializer.endTag(null, key);
			}
			serializer.endTag(null, "xml");
			serializer.endDocument();

			// Each byte of the platform-default encoding becomes one char, so ASCII text is
			// unchanged while a multibyte character becomes several chars.
			return new String(writer.toString().getBytes(), "ISO8859-1");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	// onPreExecute shows a dialog, doInBackground signs and posts the order to WeChat and parses
	// the XML reply, and onPostExecute closes the dialog and hands prepay_id plus the nonce it
	// made to WeChatPay.
	private class GetWXPrepayIdTask extends AsyncTask<Void, Void, Map<String, String>> {
		private ProgressDialog dialog;
		private String nonce_str;
		private String body;
		private String orderNO;
		private String total_fee;

		public GetWXPrepayIdTask(String orderNO, String total_fee,String body) {
			super();
			this.body = body;
			this.orderNO = orderNO;
			this.total_fee = total_fee;
		}

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(NewWebViewActivity.this,null, "正在发起微信支付...");
		}

		@Override
		protected void onPostExecute(Map<String, String> result) {
			if (dialog != null) {
				dialog.dismiss();
			}
			String prepay_id = result.get("prepay_id");
			 
			WeChatPay(prepay_id,nonce_str);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@SuppressWarnings("deprecation")
		@Override
		protected Map<String, String> doInBackground(Void... params) {
			// The nonce is the decimal text of a random double and is reused by WeChatPay, so it
			// is kept in a field rather than a local.
			nonce_str = "" + Math.random();
			String spbill_create_ip = AppUtils.getLocalHostIp();
			// 生成签名
			String stringA = "appid=" + getString(R.string.WXappID)
					+ "&body=" + body + "&mch_id="
					+ getString(R.string.MCH_ID) + "&nonce_str="
					+ nonce_str + "&notify_url="
					+ getString(R.string.ip)+"/weChat/notice" + "&out_trade_no="
					+ orderNO + "&spbill_create_ip="
					+ spbill_create_ip + "&total_fee=" + total_fee
					+ "&trade_type=" + getString(R.string.TRADE_TYPE)
					+ "&key=" + getString(R.string.KEY);
			String sign = MD5.getMessageDigest(stringA.getBytes())
					.toUpperCase();
			Map<String, String> map = new HashMap<String, String>();
			map.put("appid", getString(R.string.WXappID));
			map.put("body", body);
			map.put("mch_id", getString(R.string.MCH_ID));
			map.put("nonce_str", nonce_str);
			map.put("notify_url", getString(R.string.ip)+"/weChat/notice");
			map.put("out_trade_no", orderNO);
			map.put("spbill_create_ip", spbill_create_ip);
			map.put("total_fee", total_fee);
			map.put("trade_type", getString(R.string.TRADE_TYPE));
			map.put("sign", sign);
			String entity = writeXmlSerial(map);

			// The reply bytes are decoded with the default charset and parsed into a flat
			// key-value map.
			byte[] buf = WXUtil.httpPost(getString(R.string.WX_ORDER_PATH),entity);
			String content = new String(buf); 
			// 解析结果
			Map<String, String> mapResult = WXUtil.decodeXml(content);

			return mapResult;
		}
	}

	// Signs the client request over appid, noncestr, package, partnerid, prepayid and timestamp in
	// ascending key order plus the key, then hands it to the WeChat app.
	private void WeChatPay(String prepayid, String noncestr) {
		IWXAPI api;
		api = WXAPIFactory.createWXAPI(this, getString(R.string.WXappID));
		api.registerApp(getString(R.string.WXappID));

		String packagevalue = "Sign=WXPay";
		// Unix time in whole seconds, e.g. 12345678 ms gives "12345".
		String timestamp = "" + System.currentTimeMillis() / 1000;
		String stringA = "appid=" + getString(R.string.WXappID)
				+ "&noncestr=" + noncestr + "&package=" + packagevalue
				+ "&partnerid=" + getString(R.string.MCH_ID)
				+ "&prepayid=" + prepayid + "&timestamp=" + timestamp;
		String stringB = stringA + "&key=" + getString(R.string.KEY);
		String sign = MD5.getMessageDigest(stringB.getBytes()).toUpperCase();

		PayReq req = new PayReq();
		req.appId = getString(R.string.WXappID);
		req.partnerId = getString(R.string.MCH_ID);
		req.prepayId = prepayid;
		req.nonceStr = noncestr;
		req.timeStamp = timestamp;
		req.packageValue = packagevalue;
		req.sign = sign;

		// When the request cannot be sent the page hears 'false' at once; otherwise the outcome
		// arrives later through MyBroadcastReceiver.
		if (!api.sendReq(req)) {
			webView.loadUrl("javascript: " + callBack + "('false','"+ callBack + "')");
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mBroadcastReceiver != null) {
			return; // 已注册, 微信支付时本页不在前台也要收到结果, onDestroy 注销
		}
		mBroadcastReceiver = new MyBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		// Listens for the action broadcast once the WeChat payment flow ends.
		intentFilter.addAction("BC_ACTION_WXPAY");

		registerReceiver(mBroadcastReceiver, intentFilter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Playback stops whenever the activity leaves the foreground.
		stopVoice();
	}
	
	// A "msg" extra equal to "success" reports 'true' to the page; any other value, including a
	// missing extra, reports 'false'.
	class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String msg = intent.getStringExtra("msg");
			if ("success".equals(msg)) {
				webView.loadUrl("javascript: " + callBack + "('true','"+ callBack + "')");
			} else {
				webView.loadUrl("javascript: " + callBack + "('false','"+ callBack + "')");
			}
			System.out.println("回调成功");
		}
	}
}
