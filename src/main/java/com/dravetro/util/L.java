package com.dravetro.util;

/**
 * 日志开关 (MyApplication 发布时关闭)
 */
public class L {

	/** 是否输出调试日志 */
	public static boolean isDebug = true;
}
