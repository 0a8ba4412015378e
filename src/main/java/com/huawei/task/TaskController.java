package com.huawei.task;

import android.content.Context;
import android.os.Handler;

/**
 * A task that is started and stopped, and whose work (runTask) returns its result as a string.
 */
public interface TaskController {

    boolean start(Context context, String appName, Handler handler);

    boolean stop();

    String runTask();
}
