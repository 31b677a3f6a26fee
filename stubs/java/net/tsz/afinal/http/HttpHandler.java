/*
 * Stand-in replacement for the afinal library (net.tsz.afinal): one FinalHttp request (a POST whose reply
 * body is a String, or a download to a file), run on a background thread; the callback runs on the main thread.
 */
package net.tsz.afinal.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;

public class HttpHandler<T> implements Runnable {
	private static final int RETRY_SLEEP_TIME_MILLIS = 1500;
	/**
	 * The rate is fixed at one second in this stub, while afinal's AjaxCallBack lets the caller
	 * set it, or switch progress reports off, with progress(boolean, int).
	 */
	private static final int RATE = 1000; // onLoading 最多每秒一次 (最后一次总会通知)

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final AjaxCallBack<T> callback;
	private final String url;
	private final AjaxParams params;
	private final String target; // 不为 null 时下载到此文件 (GET), 否则 POST
	private final boolean isResume;
	private final int timeout;
	private final int maxRetries;
	private volatile boolean stop = false;
	private long time;

	public HttpHandler(AjaxCallBack<T> callback, String url, AjaxParams params, String target,
			boolean isResume, int timeout, int maxRetries) {
		this.callback = callback;
		this.url = url;
		this.params = params;
		this.target = target;
		this.isResume = isResume;
		this.timeout = timeout;
		this.maxRetries = maxRetries;
	}

	/** 停止下载; 回调 onFailure("user stop download thread") */
	public void stop() {
		stop = true;
	}

	@Override
	public void run() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onStart();
			}
		});
		HttpURLConnection conn;
		int executionCount = 0;
		while (true) {
			try {
				conn = execute();
				break;
			} catch (UnknownHostException e) {
				failure(e, 0, "unknownHostException：can't resolve host");
				return;
			} catch (IOException e) {
				// 同 afinal: POST 和超时不重试
				if (stop || target == null || e instanceof InterruptedIOException || ++executionCount > maxRetries) {
					failure(e, 0, e.getMessage());
					return;
				}
				try {
					Thread.sleep(RETRY_SLEEP_TIME_MILLIS);
				} catch (InterruptedException ie) {
					failure(e, 0, e.getMessage());
					return;
				}
			}
		}
		try {
			handleResponse(conn);
		} catch (IOException e) {
			failure(e, 0, e.getMessage());
		} finally {
			conn.disconnect();
		}
	}

	/** 发送请求, 读到响应状态为止 (这一段出错可重试) */
	private HttpURLConnection execute() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		if (target != null) {
			File file = new File(target);
			if (isResume && file.isFile() && file.length() > 0) {
				conn.setRequestProperty("RANGE", "bytes=" + file.length() + "-");
			}
		} else {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			(params != null ? params : new AjaxParams()).writeTo(conn);
		}
		conn.getResponseCode();
		return conn;
	}

	@SuppressWarnings("unchecked")
	private void handleResponse(HttpURLConnection conn) throws IOException {
		int status = conn.getResponseCode();
		if (status >= 300) {
			String errorMsg = "response status error code:" + status;
			if (status == 416 && isResume) {
				errorMsg += " \n maybe you have download complete.";
			}
			failure(new IOException(status + " " + conn.getResponseMessage()), status, errorMsg);
			return;
		}
		InputStream in = conn.getInputStream();
		File file = null;
		OutputStream out;
		long current = 0;
		if (target != null) {
			file = new File(target);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			// 服务器按 Range 续传 (206) 时接在已有内容后面
			boolean append = isResume && status == HttpURLConnection.HTTP_PARTIAL;
			if (append) {
				current = file.length();
			}
			out = new FileOutputStream(file, append);
		} else {
			out = new ByteArrayOutputStream();
		}
		long count = conn.getContentLength() + current;
		time = System.currentTimeMillis();
		try {
			byte[] buffer = new byte[4096];
			int len;
			while (!stop && (len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				current += len;
				loading(count, current, false);
			}
			loading(count, current, true);
		} finally {
			out.close();
			in.close();
		}
		if (stop) {
			throw new IOException("user stop download thread");
		}
		Object result = file != null ? file : new String(((ByteArrayOutputStream) out).toByteArray(), "UTF-8");
		success((T) result);
	}

	private void loading(final long count, final long current, boolean mustNotice) {
		long now = System.currentTimeMillis();
		if (!mustNotice && now - time < RATE) {
			return;
		}
		time = now;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onLoading(count, current);
			}
		});
	}

	private void success(final T t) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(t);
			}
		});
	}

	private void failure(final Throwable t, final int errorNo, final String strMsg) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onFailure(t, errorNo, strMsg);
			}
		});
	}
}
