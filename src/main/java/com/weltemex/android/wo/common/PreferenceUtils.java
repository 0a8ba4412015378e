/*
 * Static helpers that read and write values in one private SharedPreferences file named by
 * PREFERENCES_NAME, opening it anew on each call. Writers use commit(), so each change is written
 * synchronously before the method returns. Readers return fixed defaults when a key is absent.
 */
package com.weltemex.android.wo.common;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {
    /**
     * Every method opens this one file; changing the name leaves previously stored values behind
     * in the old file.
     */
    public static final String PREFERENCES_NAME = "com.weltemex.android.wo.client_preferences";

    /**
     * add a string
     */
    public static void setString(Context context, String lable, String content) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(lable, content);
        editor.commit();
    }

    /**
     * get string value by lable
     */
    public static String getString(Context context, String lable) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                PREFERENCES_NAME, Context.MODE_PRIVATE);
        // An absent key yields "", so a missing key and a stored empty string look the same.
        return sharedPreferences.getString(lable, "");
    }

    /**
     * add an int
     */
    public static void setInt(Context context, String lable, int content) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(lable, content);
        editor.commit();
    }

    /**
     * get int value by lable, -1 if absent
     */
    public static int getInt(Context context, String lable) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                PREFERENCES_NAME, Context.MODE_PRIVATE);
        // An absent key yields -1, which cannot be told apart from a stored -1.
        return sharedPreferences.getInt(lable, -1);
    }

    /**
     * get string value by lable, "0" if absent
     */
    public static String getStringWithDefault(Context context, String lable) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Same key space as getString, but an absent key yields "0".
        return sharedPreferences.getString(lable, "0");
    }


    /**
     * 清除记录在SharedPreferences 中的数据
     */
    public static void clearDate(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Removes only this fixed list of keys in a single commit; any other keys in the file
        // remain.
        editor.remove("coin_number");
        editor.remove("award_number");
        editor.remove("package_name");
        editor.remove("yuyin_used");
        editor.remove("yuyin_total");
        editor.remove("duanxin_used");
        editor.remove("duanxin_total");
        editor.remove("liuliang_used");
        editor.remove("liuliang_total");
        editor.remove("m_used");
        editor.remove("m_total");
        editor.remove("t_used");
        editor.remove("t_total");
        editor.remove("dianhua_used");
        editor.remove("dianhua_total");
        editor.commit();
    }

    /**
     * add a long
     */
    public static void setLong(Context context, String lable, Long content) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The Long is unboxed here, so passing null throws NullPointerException.
        editor.putLong(lable, content);
        editor.commit();
    }

    public static Long getLong(Context context, String lable, long defaultVaalue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Returns the stored value or defaultVaalue, boxed as a Long.
        return sharedPreferences.getLong(lable, defaultVaalue);
    }

    /**
     * remove String item by lable
     */
    public static void delString(Context context, String lable) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Removes the key whatever type of value it holds, not only strings.
        editor.remove(lable);
        editor.commit();
    }

}
