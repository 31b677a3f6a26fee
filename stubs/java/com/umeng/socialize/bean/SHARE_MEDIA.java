/*
 * Stand-in for the Umeng share SDK's platform list (nothing is posted to any of them here):
 * the platforms the app adds or removes.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA, TENCENT, RENREN, DOUBAN, SMS
}
