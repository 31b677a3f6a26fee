/*
 * Persists the profile of the currently selected child as string entries in one private
 * SharedPreferences file, so any screen holding a Context can read them back later. Each setter
 * opens the file, writes one key through an editor and commits synchronously, and each getter
 * reads that same key and falls back to an empty string. The class holds no state of its own; the
 * file on disk is the only shared state, so a value written anywhere is seen by every later
 * getter. isFirstLogin differs from the others because it both reads and writes a per-child flag
 * in a single call.
 */
package com.dravetro.parent.util;

import android.content.Context;
import android.content.SharedPreferences;

public class ChildSP {

    /**
     * All accessors share this file name; changing it would orphan every value saved under the old
     * name, because the getters would then open a new, empty file.
     */
    private static final String FILE_NAME = "child";
    /**
     * Stores the id under key "classHeadId" and replaces any earlier value; passing null removes
     * the key, after which the getter returns "".
     */
    public static void setClassHeadId(Context context, String id) {
        // MODE_PRIVATE is a static constant reached through the instance, and it keeps the file
        // readable only by this app. Each call looks the file up again instead of caching it, so
        // the class never retains a Context.
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("classHeadId", id);
        // commit writes to disk synchronously and blocks the calling thread until the write
        // finishes. Its boolean success result is ignored here, so callers never learn of a failed
        // write.
        editor.commit();
    }

    /**
     * Returns "" both when nothing was saved and when an empty string was saved, so callers cannot
     * tell the two cases apart.
     */
    public static String getClassHeadId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        return sp.getString("classHeadId", "");
    }

    /**
     * Uses the key "stuAccountId", which is separate from the child's own "id" key, so setting one
     * leaves the other unchanged.
     */
    public static void setStuAccountId(Context context, String stuAccountId) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("stuAccountId", stuAccountId);
        editor.commit();
    }

    public static String getStuAccountId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        return sp.getString("stuAccountId", "");
    }

    /**
     * Writes the child's id under the plain key "id". isFirstLogin builds its key from its own
     * argument, not from this stored value.
     */
    public static void setId(Context context, String childId) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("id", childId);
        editor.commit();
    }

    public static String getId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        return sp.getString("id", "");
    }

    public static void setParentId(Context context, String parentId) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("parentId", parentId);
        editor.commit();
    }

    public static String getParentId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        return sp.getString("parentId", "");
    }

    public static void setName(Context context, String name) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("name", name);
        editor.commit();
    }

    public static String getName(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        return sp.getString("name", "");
    }

    /**
     * "className" and "classId" are stored independently, so setting one does not update the
     * other, and nothing here keeps them consistent.
     */
    public static void setClassName(Context context, String className) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("className", className);
        editor.commit();
    }

    public static String getClassName(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        return sp.getString("className", "");
    }

    public static void setClassId(Context context, String classId) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("classId", classId);
        editor.commit();
    }

    public static String getClassId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        return sp.getString("classId", "");
    }

    /**
     * "gradeName" and "gradeId" follow the same independent pattern as the class pair, so each
     * must be written on its own.
     */
    public static void setGradeName(Context context, String gradeName) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("gradeName", gradeName);
        editor.commit();
    }

    public static String getGradeName(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        return sp.getString("gradeName", "");
    }

    public static void setOrgName(Context context, String orgName) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("orgName", orgName);
        editor.commit();
    }

    public static String getOrgName(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        return sp.getString("orgName", "");
    }

    public static void setSchId(Context context, String schId) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("schId", schId);
        editor.commit();
    }

    public static String getSchId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        return sp.getString("schId", "");
    }

    public static void setGradeId(Context context, String gradeId) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("gradeId", gradeId);
        editor.commit();
    }

    public static String getGradeId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        return sp.getString("gradeId", "");
    }

    /**
     * "image" and "stuimage" are distinct keys, so setImage and setStuImage never overwrite each
     * other.
     */
    public static void setImage(Context context, String image) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("image", image);
        editor.commit();
    }

    public static String getImage(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        return sp.getString("image", "");
    }

    public static void setRelation(Context context, String relation) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("relation", relation);
        editor.commit();
    }

    public static String getRelation(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        return sp.getString("relation", "");
    }

    public static void setGuardian(Context context, String guardian) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("guardian", guardian);
        editor.commit();
    }

    public static String getGuardian(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        return sp.getString("guardian", "");
    }

    /**
     * The value is kept as whatever text the caller passes, with no check against a fixed set, so
     * every reader must agree on the encoding.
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

    /**
     * The birthday is stored as a plain string without date parsing or format checking, so the
     * stored format is whatever the writer used.
     */
    public static void setBirthday(Context context, String birthday) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("birthday", birthday);
        editor.commit();
    }

    public static String getBirthday(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        return sp.getString("birthday", "");
    }

    public static void setNativeplace(Context context, String nativeplace) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("nativeplace", nativeplace);
        editor.commit();
    }

    public static String getNativeplace(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        return sp.getString("nativeplace", "");
    }

    public static void setBirthplace(Context context, String birthplace) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("birthplace", birthplace);
        editor.commit();
    }

    public static String getBirthplace(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        return sp.getString("birthplace", "");
    }

    public static void setNation(Context context, String nation) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("nation", nation);
        editor.commit();
    }

    public static String getNation(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        return sp.getString("nation", "");
    }

    public static void setIdcard(Context context, String Idcard) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The key is lower-case "idcard" although the parameter is "Idcard"; keys are
        // case-sensitive, so the getter must use this exact spelling.
        editor.putString("idcard", Idcard);
        editor.commit();
    }

    public static String getIdcard(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        return sp.getString("idcard", "");
    }

    /**
     * Uses the key "stuimage", kept apart from the key "image" used by setImage.
     */
    public static void setStuImage(Context context, String img) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("stuimage", img);
        editor.commit();
    }

    public static String getStuImage(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        return sp.getString("stuimage", "");
    }

    /**
     * The flag is stored as a String rather than a boolean, so getIsReside returns the caller's
     * text unchanged and "" when unset. Any yes/no meaning is left to the caller.
     */
    public static void setIsReside(Context context, String isReside) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("isReside", isReside);
        editor.commit();
    }

    public static String getIsReside(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        return sp.getString("isReside", "");
    }

    // Returns true only the first time it is called for the given child; the flag is stored right away.
    public static boolean isFirstLogin(Context context, String childId) {
        // Shares the same file as the profile fields, so these per-child flag keys sit beside the
        // fixed keys above.
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        // Concatenation gives a key for each child; for example, childId "42" yields
        // "42isFirstLogin", and a null childId becomes "nullisFirstLogin".
        String key = childId + "isFirstLogin";
        // The read happens before the write below, so the result reflects earlier calls only.
        // Swapping the order would make the new marker visible at once, and the method would never
        // report a first login.
        String isFirstLogin = sp.getString(key, "");
        SharedPreferences.Editor editor = sp.edit();
        // The key itself is stored as the value because any non-empty marker works. Trace: the
        // first call for "42" reads "" and writes "42isFirstLogin", and a second call then reads
        // "42isFirstLogin".
        editor.putString(key, key);
        editor.commit();
        // The result comes from Tool.isEmpty applied to the value read before the write, not to
        // the marker just stored.
        return Tool.isEmpty(isFirstLogin);
    }
}
