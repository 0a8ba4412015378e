package com.huawei.task.util;

import android.os.AsyncTask;

import com.huawei.task.TimeAwareTask;

import java.lang.ref.WeakReference;

/**
 * Publishes values to a task's observers off the calling thread. Nothing happens once the task is
 * gone.
 */
public class ReportTask extends AsyncTask<Object, Void, Void> {
    private final WeakReference<TimeAwareTask> task;

    public ReportTask(WeakReference<TimeAwareTask> task) {
        this.task = task;
    }

    @Override
    protected Void doInBackground(Object... values) {
        TimeAwareTask target = task.get();
        if (target != null) {
            for (Object value : values) {
                target.publish(value);
            }
        }
        return null;
    }
}
