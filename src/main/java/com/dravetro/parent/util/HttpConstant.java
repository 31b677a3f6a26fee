package com.dravetro.parent.util;

/**
 * 接口返回码
 */
public interface HttpConstant {

	/** 请求成功 **/
	String CODE_SUCCESS = "1006";
}
