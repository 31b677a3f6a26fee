/*
 * Stand-in replacement for the afinal library (net.tsz.afinal): the callback of a FinalHttp request.
 * Every method is called on the main thread; the defaults do nothing, callers override what they need.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	/** 请求开始前 */
	public void onStart() {
	}

	/** 读取进度: count 总长度, current 已读长度 */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	/** errorNo: HTTP 状态码 (网络错误时为 0) */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
