package com.huawei.task.common;

import android.content.Context;

/**
 * Keeps the application context for the SDK's services.
 */
public final class ContextHolder {
    private static Context context;

    private ContextHolder() {
    }

    public static void init(Context appContext) {
        context = appContext;
    }
}
