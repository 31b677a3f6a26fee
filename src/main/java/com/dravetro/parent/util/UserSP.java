/*
 * Stores the logged-in parent's profile and a few app flags in the private "user" preferences
 * file. Each value has a setter that writes one key and commits at once, and a getter that reads
 * it back. The getter defaults are "" for strings, "1,2" for the module list and false for
 * auto-login. isFirst implements read-once flags: the first read of a key returns true and stores
 * false, so the caller's one-time action runs again only if the preferences are cleared.
 */
package com.dravetro.parent.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 当前登录家长的信息
 */
public class UserSP {

    /**
     * Every key shares this one file, so a key name must not be reused for another value type;
     * getBoolean on a key stored as a string throws ClassCastException.
     */
    private static final String FILE_NAME = "user";

    /**
     * The account is kept apart from accountId, and accountId is the value BuyActivity sends with
     * an order.
     */
    public static void setAccount(Context context, String account) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("account", account);
        editor.commit();
    }

    public static String getAccount(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        return sp.getString("account", "");
    }

    /**
     * Stored as text exactly as given. An id taken from a Gson map as a Double would read back as
     * "12.0" unless it is first converted with Tool.getLongValue.
     */
    public static void setAccountId(Context context, String accountId) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("accountId", accountId);
        editor.commit();
    }

    /**
     * Returns "" if nothing has been saved, and that empty string would be sent as is in requests
     * such as the order post.
     */
    public static String getAccountId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        return sp.getString("accountId", "");
    }

    public static void setEmail(Context context, String email) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("email", email);
        editor.commit();
    }

    public static String getEmail(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        return sp.getString("email", "");
    }

    /**
     * Kept under its own key, independent of the account and pwd values.
     */
    public static void setInputName(Context context, String inputName) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("inputName", inputName);
        editor.commit();
    }

    public static String getInputName(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        return sp.getString("inputName", "");
    }

    public static void setInputPwd(Context context, String inputPwd) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("inputPwd", inputPwd);
        editor.commit();
    }

    public static String getInputPwd(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        return sp.getString("inputPwd", "");
    }

    public static void setPhone(Context context, String phone) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("phone", phone);
        editor.commit();
    }

    public static String getPhone(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        return sp.getString("phone", "");
    }

    public static void setPwd(Context context, String pwd) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("pwd", pwd);
        editor.commit();
    }

    public static String getPwd(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        return sp.getString("pwd", "");
    }

    /**
     * Saved as whatever string the caller passes; nothing here checks its values.
     */
    public static void setSex(Context context, String sex) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("sex", sex);
        editor.commit();
    }

    public static String getSex(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        return sp.getString("sex", "");
    }

    public static void setUserImage(Context context, String userImage) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("userImage", userImage);
        editor.commit();
    }

    public static String getUserImage(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        return sp.getString("userImage", "");
    }

    public static void setUserName(Context context, String userName) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("userName", userName);
        editor.commit();
    }

    public static String getUserName(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        return sp.getString("userName", "");
    }

    public static void setNickName(Context context, String nickName) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("nickName", nickName);
        editor.commit();
    }

    /**
     * Kept as raw text; "" means nothing has been saved yet.
     */
    public static void setMemberStatus(Context context, String memberStatus) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("memberStatus", memberStatus);
        editor.commit();
    }

    public static String getMemberStatus(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        return sp.getString("memberStatus", "");
    }

    public static void setAppManagement(Context context, String appManagement) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("appManagement", appManagement);
        editor.commit();
    }

    // 首页显示的模块序号, 逗号分隔; 默认全部显示
    public static String getAppManagement(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        // The default applies only until setAppManagement first writes the key. After that the
        // saved text is returned, even if it is empty.
        return sp.getString("appManagement", "1,2");
    }

    // 是否自动登录
    public static void setLoginModeAotu(Context context, boolean aotu) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("loginModeAotu", aotu);
        editor.commit();
    }

    public static boolean getLoginModeAotu(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        // false by default, so a fresh install does not log in automatically.
        return sp.getBoolean("loginModeAotu", false);
    }

    // Returns true only the first time it is called; the flag is stored right away.
    public static boolean hasNeedDropDb(Context context) {
        // Uses isFirst like the class-circle flags but with its own key, so each flag is consumed
        // independently.
        return isFirst(context, "needDropDb");
    }

    // 班级圈引导: false 班级圈首页, true 个人动态页; each shows once.
    public static boolean isFirstUseBjq(Context context, boolean isFriendPhoto) {
        // The first call with true returns true and stores isFirstUseBjqPhoto=false, and a second
        // call with true returns false. A first call with false still returns true, because it
        // reads the other key.
        return isFirst(context, isFriendPhoto ? "isFirstUseBjqPhoto" : "isFirstUseBjq");
    }

    /**
     * commit stores false synchronously before returning, so even a call made right after sees
     * false.
     */
    private static boolean isFirst(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        boolean first = sp.getBoolean(key, true);
        if (first) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(key, false);
            editor.commit();
        }
        return first;
    }
}
