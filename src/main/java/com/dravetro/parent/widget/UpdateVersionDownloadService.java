/*
 * Downloads a new APK in a bound service and hands it to the system installer. A client binds,
 * registers a callback through DownloadBinder, then calls start. startDownload reads the URL saved
 * under KEY_APK_URL, writes to a folder on external storage and shows an ongoing notification. The
 * AjaxCallBack methods then run as the transfer proceeds: onLoading pushes a percentage to the
 * notification and callback, onSuccess removes the notification and opens the installer, and
 * onFailure leaves a dismissible failure notice. The downloading flag is shared by start and these
 * callbacks, so calling start again during a transfer does nothing.
 */
package com.dravetro.parent.widget;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;

import com.dravetro.parent.MyApplication;
import com.dravetro.parent.R;
import com.dravetro.parent.util.Http;
import com.dravetro.parent.util.Tool;
import com.dravetro.util.FileUtils;
import com.dravetro.util.SubStrUtil;

import java.io.File;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 下载新版本 apk: 通知栏显示进度, 下载完成后打开安装界面
 * 地址由 MainActivity 检查版本时保存(KEY_APK_URL)
 */
public class UpdateVersionDownloadService extends Service {

	public static final String KEY_APK_URL = "update_apk_url";
	private static final int NOTIFY_ID = 0;

	private NotificationManager mNotificationManager;
	private Notification.Builder mBuilder;
	private UpdateVersionManager.ICallbackResult callback;
	private boolean downloading = false;
	/**
	 * Last percentage pushed out; it starts at -1 so the first progress value, even 0, is shown.
	 */
	private int lastRate = -1;

	private DownloadBinder binder = new DownloadBinder();

	public class DownloadBinder extends Binder {

		public void addCallback(UpdateVersionManager.ICallbackResult callback) {
			UpdateVersionDownloadService.this.callback = callback;
		}

		public void start() {
			if (!downloading) {
				startDownload();
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	private void startDownload() {
		String url = Tool.getStringByKey(this, KEY_APK_URL);
		String folder = FileUtils.getSDPath() + File.separator + "dayangres";
		FileUtils.createFolder(folder);
		// The file name comes from the URL through SubStrUtil, so the same URL always maps to the
		// same target path.
		final String target = folder + File.separator + new SubStrUtil(url).getFullName();

		downloading = true;
		mBuilder = new Notification.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(getString(R.string.app_name))
				.setContentText("正在下载新版本 0%")
				.setProgress(100, 0, false)
				.setOngoing(true);
		mNotificationManager.notify(NOTIFY_ID, mBuilder.build());

		Http.initFinalHttp(this).download(url, target, false, new AjaxCallBack<File>() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
				// A total of zero or less means the length is unknown; returning here avoids
				// dividing by zero.
				if (count <= 0) {
					return;
				}
				// Multiplied in long before the cast, e.g. 3,500,000 of 10,000,000 bytes gives 35.
				int rate = (int) (100 * current / count);
				// Skipping repeats means the notification is rebuilt at most once per whole
				// percent.
				if (rate == lastRate) {
					return;
				}
				lastRate = rate;
				mBuilder.setContentText("正在下载新版本 " + rate + "%").setProgress(100, rate, false);
				mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
				if (callback != null) {
					callback.OnBackResult(rate);
				}
			}

			@Override
			public void onSuccess(File t) {
				super.onSuccess(t);
				downloading = false;
				mNotificationManager.cancel(NOTIFY_ID);
				MyApplication.getInstance().setDownload(false);
				installApk(t);
				if (callback != null) {
					callback.OnBackResult("finish");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				downloading = false;
				MyApplication.getInstance().setDownload(false);
				mBuilder.setContentText("下载失败").setProgress(0, 0, false).setOngoing(false);
				mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
				Tool.Toast(getApplicationContext(), "新版本下载失败");
			}
		});
	}

	/**
	 * 打开系统安装界面
	 */
	private void installApk(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
