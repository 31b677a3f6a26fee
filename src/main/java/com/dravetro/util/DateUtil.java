package com.dravetro.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {

	/** 服务器时间可能带秒、带分或只有日期 */
	private static final String[] PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };
	private static final String[] WEEK_DAYS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	private static long lastClickTime;

	/**
	 * 是否快速重复点击 (500毫秒内)
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (timeD >= 0 && timeD < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * 当前时间 yyyy-MM-dd HH:mm:ss
	 */
	public static String formatNowDate() {
		return new SimpleDateFormat(PATTERNS[0], Locale.CHINA).format(new Date());
	}

	/**
	 * 字符串转日期, 无法解析时返回null
	 */
	private static Date toDate(String str) {
		if (str == null) {
			return null;
		}
		for (String pattern : PATTERNS) {
			try {
				return new SimpleDateFormat(pattern, Locale.CHINA).parse(str.trim());
			} catch (ParseException e) {
				// 试下一种格式
			}
		}
		return null;
	}

	/** 某天零点的日历 */
	private static Calendar dayOf(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal;
	}

	/** 两个日期相差的天数 (按日历日) */
	private static int daysBetween(Date from, Date to) {
		long diff = dayOf(to).getTimeInMillis() - dayOf(from).getTimeInMillis();
		return (int) Math.round(diff / (24 * 60 * 60 * 1000.0));
	}

	/**
	 * 友好时间: 刚刚 / x分钟前 / x小时前 / 昨天 / 前天 / x天前 / yyyy-MM-dd
	 */
	public static String friendlyTime(String sdate) {
		Date time = toDate(sdate);
		if (time == null) {
			return sdate;
		}
		Date now = new Date();
		long diff = now.getTime() - time.getTime();
		int days = daysBetween(time, now);
		if (days == 0) {
			if (diff < 60 * 1000L) {
				return "刚刚";
			}
			if (diff < 60 * 60 * 1000L) {
				return diff / (60 * 1000L) + "分钟前";
			}
			return diff / (60 * 60 * 1000L) + "小时前";
		} else if (days == 1) {
			return "昨天";
		} else if (days == 2) {
			return "前天";
		} else if (days > 2 && days <= 10) {
			return days + "天前";
		} else if (days < 0) {
			return "刚刚";
		}
		return new SimpleDateFormat(PATTERNS[2], Locale.CHINA).format(time);
	}

	/**
	 * 日期是星期几
	 */
	public static String getWeekOfDate(String sdate) {
		Date date = toDate(sdate);
		if (date == null) {
			return "";
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return WEEK_DAYS[cal.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * 结束日期距登录日期的天数, 大于等于0表示还在期限内; 日期无法解析时返回-1
	 */
	public static int betweenDayOfDay(String endDate, String loginTime) {
		Date end = toDate(endDate);
		Date login = toDate(loginTime);
		if (end == null || login == null) {
			return -1;
		}
		return daysBetween(login, end);
	}

	/**
	 * 日期加上若干天, 返回 yyyy-MM-dd
	 */
	public static String getDateAfter(String sdate, int day) {
		Date date = toDate(sdate);
		if (date == null) {
			return "";
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.DATE, day);
		return new SimpleDateFormat(PATTERNS[2], Locale.CHINA).format(cal.getTime());
	}

	/**
	 * 月份, 如 "5月"
	 */
	public static String getDateMonth2(String sdate) {
		Date date = toDate(sdate);
		if (date == null) {
			return "";
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return (cal.get(Calendar.MONTH) + 1) + "月";
	}

	/**
	 * 日, 如 "08"; 当天返回 "今天"
	 */
	public static String getDateDay2(String sdate) {
		Date date = toDate(sdate);
		if (date == null) {
			return "";
		}
		if (daysBetween(date, new Date()) == 0) {
			return "今天";
		}
		return new SimpleDateFormat("dd", Locale.CHINA).format(date);
	}

	/**
	 * 数量的友好显示: 一万以上显示为 "x.x万"
	 */
	public static String getFriendCountStr(long count) {
		if (count < 10000) {
			return String.valueOf(count);
		}
		return String.format(Locale.CHINA, "%.1f万", count / 10000.0);
	}
}
