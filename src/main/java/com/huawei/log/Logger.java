package com.huawei.log;

import android.content.Context;
import android.util.Log;

/**
 * Logger of the acceleration SDK over android.util.Log. Every line goes out under the SDK tag
 * (setTag), prefixed with the caller's tag. Debug lines are written only while debug is enabled.
 */
public class Logger {
    private static Logger instance;
    private static String tag;
    private static boolean debugEnabled;

    protected Logger() {
    }

    public static Logger getInstance() {
        synchronized (Logger.class) {
            if (instance == null) {
                instance = new Logger();
            }
            return instance;
        }
    }

    /**
     * Without a tag set before, the application's package name becomes the tag.
     */
    public void init(Context context) {
        if (tag == null && context != null) {
            tag = context.getPackageName();
        }
    }

    public static void setTag(String logTag) {
        tag = logTag;
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void debug(String subTag, String msg) {
        if (debugEnabled) {
            Log.d(tag(), subTag + ": " + msg);
        }
    }

    public static void info(String subTag, String msg) {
        Log.i(tag(), subTag + ": " + msg);
    }

    public static void error(String subTag, String msg) {
        Log.e(tag(), subTag + ": " + msg);
    }

    private static String tag() {
        return tag == null ? "qos" : tag;
    }
}
