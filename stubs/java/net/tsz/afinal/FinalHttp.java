/*
 * Stand-in replacement for the afinal library (net.tsz.afinal): HTTP with HttpURLConnection on a pool of
 * background threads, callbacks on the main thread (see http.HttpHandler).
 */
package net.tsz.afinal;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

public class FinalHttp {
	private static final int httpThreadCount = 3;

	private static final ThreadFactory sThreadFactory = new ThreadFactory() {
		private final AtomicInteger mCount = new AtomicInteger(1);

		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "FinalHttp #" + mCount.getAndIncrement());
			thread.setPriority(Thread.NORM_PRIORITY - 1);
			thread.setDaemon(true);
			return thread;
		}
	};
	private static final Executor executor = Executors.newFixedThreadPool(httpThreadCount, sThreadFactory);

	private int timeout = 10 * 1000;
	private int maxRetries = 5;

	/** 连接和读取的超时 (毫秒) */
	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	/** 下载连接失败时的重试次数 */
	public void configRequestExecutionRetryCount(int count) {
		this.maxRetries = count;
	}

	/** POST; 成功时 onSuccess 收到响应体字符串 */
	@SuppressWarnings("unchecked")
	public void post(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		executor.execute(new HttpHandler<Object>((AjaxCallBack<Object>) callBack, url, params, null, false,
				timeout, maxRetries));
	}

	public HttpHandler<File> download(String url, String target, AjaxCallBack<File> callback) {
		return download(url, target, false, callback);
	}

	/** 下载到 target; isResume 时按已有文件长度续传 */
	public HttpHandler<File> download(String url, String target, boolean isResume, AjaxCallBack<File> callback) {
		HttpHandler<File> handler = new HttpHandler<File>(callback, url, null, target, isResume, timeout, maxRetries);
		executor.execute(handler);
		return handler;
	}
}
