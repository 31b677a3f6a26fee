/*
 * Streams a URL into a file under a fixed directory on a background thread and reports to a
 * Handler. startDownload starts one thread running mdownApkRunnable, which reads 1 KB chunks,
 * appends them to the file and posts what=1 progress messages. End of stream posts what=0 and a
 * caught exception posts -1, and both then call stopDownload. stopDownload interrupts and drops
 * the thread, raises the shared canceled flag that ends the read loop, and deletes the file unless
 * progress reached 100.
 */
package com.dravetro.parent.webview;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * 功能： 需要添加权限
 * <uses-permission android:name="android.permission.INTERNET"/>
 * <uses-permission android:name="android.permission.WRITE_EXTERNAL_STORAGE"/>
 */
public class DownLoad {
	private Handler mHandler;
	private static final String savePath = "/sdcard/dayang/";
	private String fileName;
	private String downUrl = "";
	private int progress;

	/**
	 * Written by stopDownload, possibly from another thread, and read by the download loop;
	 * volatile makes the change visible there.
	 */
	private volatile boolean canceled = false;
	/**
	 * Last percentage posted, so progress messages go out at most once per whole percent.
	 */
	private int lastRate = 0;

	/**
	 * 下载线程
	 */
	private Thread downLoadThread;

	/**
	 * 构造函数
	 * @param fileName 保存的文件名
	 * @param downUrl 下载url
	 * @param handler 接收下载进度的Handler: what 1 进度, 0 完成, -1 失败
	 */
	public DownLoad(String fileName, String downUrl,Handler handler) {
		mHandler = handler;
		this.fileName = savePath + fileName;
		this.downUrl = downUrl;
	}

	public void startDownload() {
		if (downLoadThread == null) {
			downLoadThread = new Thread(mdownApkRunnable);
			downLoadThread.start();
		}
	}

	public void stopDownload() {
		if (downLoadThread != null) {
			downLoadThread.interrupt();
			downLoadThread = null;
			canceled = true;
			File file = new File(fileName);
			// A finished download keeps its file, while a cancelled or failed one loses the
			// partial file.
			if (file.exists() && progress != 100) {
				file.delete();
			}
		}
	}

	/**
	 * 下载任务：把url的内容写入到文件中，并通过Handler通知进度
	 */
	private Runnable mdownApkRunnable = new Runnable() {
		public void run() {
			try {
				URL url = new URL(downUrl);

				// 创建连接
				URLConnection conn = url.openConnection();
				conn.connect();
				// 获取文件大小
				int length = conn.getContentLength();

				// 创建输入流
				InputStream is = conn.getInputStream();

				File file = new File(savePath);

				// 判断文件目录是否存在
				if (!file.exists()) {
					file.mkdirs();
				}

				File ApkFile = new File(fileName);
				FileOutputStream fos = new FileOutputStream(ApkFile);

				int count = 0;
				// 缓存
				byte buf[] = new byte[1024];

				// 写入到文件中
				do {
					int numread = is.read(buf);
					
					// progress is set to 100 before stopDownload so that the completed file is not
					// deleted.
					if (numread <= 0) {
						// 下载完成 (没有文件大小时进度算不出100)
						progress = 100;
						mHandler.sendEmptyMessage(0);
						// 停止下载线程
						stopDownload();
						break;
					}
					// Example: with length 2048, a first read of 1024 bytes gives count 1024 and
					// progress 50. arg1 carries the total and arg2 the bytes read so far.
					count += numread;
					// 计算进度条位置
					progress = (int) Math.floor(count * 100.0F / length);
					// 更新进度
					Message msg = mHandler.obtainMessage();
					msg.what = 1;
					msg.arg1 = length;
					msg.arg2 = count;
					// With lastRate 50, a progress of 50 sends nothing, while 51 sends a message
					// and stores 51.
					if (progress >= lastRate + 1) {
						mHandler.sendMessage(msg);
						lastRate = progress;
					}

					fos.write(buf, 0, numread);
				} while (!canceled);// 取消后停止下载.

				fos.close();
				is.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(-1);
				stopDownload();
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(-1);
				stopDownload();
			}

		}
	};

}
