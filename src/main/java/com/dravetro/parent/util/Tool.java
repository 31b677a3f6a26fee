/*
 * Static helpers used across the app. They convert loosely typed values to text or integers and
 * tolerate null; such values include Gson map numbers, which arrive as Double. The class also
 * holds simple format checks, toast and activity-start shortcuts, and a small "tool" preferences
 * file for saved text.
 */
package com.dravetro.parent.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Patterns;
import android.widget.TextView;

import java.math.BigDecimal;

/**
 * 常用工具: 取值转换、校验、提示、跳转、草稿保存
 */
public class Tool {

	private static final String FILE_NAME = "tool";

	/** null 返回 "" **/
	public static String getStringValue(Object obj) {
		return obj == null ? "" : obj.toString();
	}

	/** 数字转成整数文本, 如 12.0 → "12"; null 返回 "" **/
	public static String getLongValue(Object obj) {
		if (obj == null) {
			return "";
		}
		if (obj instanceof Number) {
			return String.valueOf(((Number) obj).longValue());
		}
		String str = obj.toString().trim();
		try {
			return String.valueOf(new BigDecimal(str).longValue());
		} catch (NumberFormatException e) {
			return str;
		}
	}

	/**
	 * Works like getLongValue but returns a number: null, "null" and any non-number all give 0.
	 */
	public static long getLongValue2(Object obj) {
		if (obj instanceof Number) {
			return ((Number) obj).longValue();
		}
		return parseLong(getStringValue(obj));
	}

	/**
	 * A Double is truncated toward zero, so 3.9 gives 3.
	 */
	public static int getIntValue(Object obj) {
		if (obj instanceof Number) {
			return ((Number) obj).intValue();
		}
		return parseInt(getStringValue(obj));
	}

	/** 接受 "1" 和 "1.0", 不是数字时返回 0 **/
	public static int parseInt(String str) {
		return (int) parseLong(str);
	}

	/**
	 * BigDecimal accepts forms such as "1.0" and "1e3" that Long.parseLong rejects. The fraction
	 * is dropped, so "2.9" gives 2.
	 */
	public static long parseLong(String str) {
		if (isEmpty(str)) {
			return 0;
		}
		try {
			return new BigDecimal(str.trim()).longValue();
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** null、空白和 "null" 都算空 **/
	public static boolean isEmpty(String str) {
		// Only the exact lowercase "null" counts as empty; " null " with spaces does not.
		return str == null || str.trim().length() == 0 || "null".equals(str);
	}

	public static String getTvString(TextView tv) {
		return tv.getText().toString().trim();
	}

	public static void Toast(Context context, String msg) {
		android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT).show();
	}

	public static void Jump(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}

	/** 手机号: 1 开头的 11 位数字 **/
	public static boolean isPhoneNum(String phone) {
		return phone != null && phone.matches("1\\d{10}");
	}

	/** 密码: 6-16 位字母或数字 **/
	public static boolean isUserPwd(Context context, String pwd) {
		// Only ASCII letters and digits are allowed, so "abc123" passes and "abc_123" fails.
		return pwd != null && pwd.matches("[A-Za-z0-9]{6,16}");
	}

	/** 邮箱格式不对时提示 **/
	public static boolean isEmail(Context context, String email) {
		// Unlike the other checks, this one shows its own toast when the format is wrong.
		if (email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
			return true;
		}
		Toast(context, "邮箱格式不正确");
		return false;
	}

	public static boolean isUrl(String url) {
		return url != null && Patterns.WEB_URL.matcher(url).matches();
	}

	/** 取保存的文本(草稿等), 没有时返回 "" **/
	public static String getStringByKey(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}

	/**
	 * commit writes synchronously, so the value is stored by the time this returns.
	 */
	public static void saveStringByKey(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}
}
