/*
 * Wraps one shared FinalHttp client for server calls. The three post variants differ only in
 * whether a progress dialog is shown and whether replies with a non-success code reach the caller.
 * All three go through request, which prefixes R.string.ip, parses the JSON reply into a Map with
 * Gson, and dismisses the dialog before calling back or toasting the server's msg.
 * downloadProgressDialog uses the same client to download a file while showing a percentage
 * dialog.
 */
package com.dravetro.parent.util;

import android.app.ProgressDialog;
import android.content.Context;

import com.dravetro.parent.MyApplication;
import com.dravetro.parent.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 访问服务端接口: 地址为 R.string.ip + path, 返回的 json 转成 Map(数字为 Double)
 */
public class Http implements HttpConstant {

	/**
	 * Lazily creates the client stored in MyApplication with a 30-second timeout and 3 retries.
	 * Later calls reuse it, so these settings are applied only once.
	 */
	public static FinalHttp initFinalHttp(Context context) {
		if (MyApplication.finalHttp == null) {
			MyApplication.finalHttp = new FinalHttp();
			MyApplication.finalHttp.configTimeout(30 * 1000);
			MyApplication.finalHttp.configRequestExecutionRetryCount(3);
		}
		return MyApplication.finalHttp;
	}

	/** 显示进度框; 只有 code 为 1006 时回调 onSuccess, 否则提示 msg **/
	public static void post(Context context, String path, AjaxParams params, AjaxCallBack<Map<String, Object>> callBack) {
		ProgressDialog pd = ProgressDialog.show(context, null, "正在加载...");
		request(context, path, params, callBack, pd, true);
	}

	/** 同 post, 不显示进度框 **/
	public static void postNoProgressDialog(Context context, String path, AjaxParams params, AjaxCallBack<Map<String, Object>> callBack) {
		request(context, path, params, callBack, null, true);
	}

	/** 不管 code 是什么都回调 onSuccess, 由调用者判断 **/
	public static void postAlwaysCallBack(Context context, String path, AjaxParams params, AjaxCallBack<Map<String, Object>> callBack) {
		request(context, path, params, callBack, null, false);
	}

	private static void request(final Context context, String path, AjaxParams params,
			final AjaxCallBack<Map<String, Object>> callBack, final ProgressDialog pd, final boolean onlySuccess) {
		initFinalHttp(context).post(context.getString(R.string.ip) + path, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				// A reply Gson cannot parse, or one it turns into null, leaves map null and is
				// routed to onFailure. That dismisses the dialog and reports a failure to the
				// caller.
				Map<String, Object> map = null;
				try {
					map = new Gson().fromJson(t, new TypeToken<Map<String, Object>>() {
					}.getType());
				} catch (JsonSyntaxException e) {
				}
				if (map == null) {
					onFailure(new JsonSyntaxException("bad reply"), 0, t);
					return;
				}
				dismiss(pd);
				// When onlySuccess is false, every parsed reply is passed on. When it is true, a
				// non-success code only shows the reply's msg, and the callback is not called.
				if (!onlySuccess || CODE_SUCCESS.equals(map.get("code"))) {
					callBack.onSuccess(map);
				} else {
					Tool.Toast(context, Tool.getStringValue(map.get("msg")));
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				dismiss(pd);
				// The user is told here first, and then the caller's onFailure runs.
				Tool.Toast(context, "网络连接失败,请稍后重试");
				callBack.onFailure(t, errorNo, strMsg);
			}
		});
	}

	/** 下载文件到 target, 下载时显示进度框 **/
	public static void downloadProgressDialog(Context context, String url, boolean isResume, String target,
			final AjaxCallBack<File> callBack) {
		final ProgressDialog pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载...");
		pd.setCancelable(false);
		pd.setMax(100);
		pd.show();
		initFinalHttp(context).download(url, target, isResume, new AjaxCallBack<File>() {
			@Override
			public void onLoading(long count, long current) {
				// When the total size is not positive the bar is left unchanged, which avoids
				// dividing by zero. For example, 512 of 2048 bytes sets 25.
				if (count > 0) {
					pd.setProgress((int) (100 * current / count));
				}
				callBack.onLoading(count, current);
			}

			@Override
			public void onSuccess(File t) {
				dismiss(pd);
				callBack.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				dismiss(pd);
				callBack.onFailure(t, errorNo, strMsg);
			}
		});
	}

	/**
	 * Accepts null, so the variants without a dialog can share the same code path.
	 */
	private static void dismiss(ProgressDialog pd) {
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
	}
}
