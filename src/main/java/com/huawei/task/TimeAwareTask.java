/*
 * Runs a job supplied by a subclass on an AsyncTask through a shared executor, reports the result
 * to Observable observers, and can cancel the job when it runs past a timeout. start() records the
 * context and name, marks the task STARTED, starts the monitor when timeAware is set, then
 * executes a task built by createTask(). stop() cancels the task and marks it STOPPED. The monitor
 * is a HandlerThread whose handler checks the elapsed time every 500 ms and calls cancelTask()
 * once the limit is reached. Observers are notified when the job completes and when it is
 * cancelled.
 */
package com.huawei.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.huawei.logging.Logger;
import com.huawei.task.util.ExecutorPool;
import com.huawei.task.util.ReportTask;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TimeAwareTask extends TaskBase implements TaskController {
    private long startTime;

    protected boolean timeAware;

    protected String logTag = "common";

    /**
     * Default is 5 seconds, that is 5000 ms. The monitor compares elapsed milliseconds against
     * this value, so setTimeout also takes milliseconds.
     */
    protected long timeout = TimeUnit.SECONDS.toMillis(5L);

    protected boolean running = false;

    private Handler callbackHandler;

    protected HandlerThread timerThread;

    private AsyncTask<Object, Integer, String> asyncTask;

    private Handler timerHandler;

    private boolean    enabled         = true;

    /**
     * The timer handler acts only on this message code, and stopTimer removes only this code.
     */
    public static final int MSG_CHECK_TIMEOUT = 1280;

    @Override
    public boolean start(Context context, String appName, Handler handler) {
        // The lock is the class object, so start and stop calls on all instances wait for each
        // other, not only calls on the same instance.
        synchronized (TimeAwareTask.class) {
            // A start is refused only while the task is STARTED, so a task in INIT or STOPPED can
            // be started again.
            if (this.state == AccelerationState.STARTED) {
                return false;
            }

            if (context == null) {
                return false;
            }

            this.callbackHandler = handler;

            Logger.getInstance();
            Logger.getInstance().init(context);

            this.context = context;
            this.name = appName;

            if (this.context != null && this.state != AccelerationState.STARTED) {
                asyncTask = createTask();
                // The variable is declared as Object but holds a one-element Object[], hence the
                // cast at execution. doInBackground ignores its params.
                Object object = new Object[1];
                // The state is set to STARTED before the monitor starts. If it were not, the
                // monitor's first check would see another state, drop its messages and never
                // cancel.
                this.state = AccelerationState.STARTED;
                if (this.timeAware)
                    startTimeMonitor();
                asyncTask.executeOnExecutor(ExecutorPool.getInstance().getExecutor(), (Object[]) object);
            }

            // Returns false on every path, whether or not the task was launched.
            return false;
        }
    }

    /**
     * A HandlerThread and handler are built only when none exists or the previous thread has
     * ended, as happens after stopTimer quits the looper. Otherwise the existing handler is reused
     * and only a new check message is sent.
     */
    private void startTimeMonitor() {
        if (timerHandler == null || timerThread == null || !timerThread.isAlive()) {
            Logger.log(logTag, "create time aware monitor thread...");
            timerThread = new HandlerThread("timer-task");
            timerThread.start();

            // wait until the timer thread's looper is ready
            while (timerThread.getLooper() == null) {
            }

            // startTime is set here and set again in onPreExecute, so elapsed time is counted from
            // when the job starts.
            startTime = System.currentTimeMillis();
            timerHandler = new Handler(timerThread.getLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if (msg.what == MSG_CHECK_TIMEOUT) {
                        long time = System.currentTimeMillis();
                        time = time - startTime;
                        if (state == AccelerationState.STARTED) {
                            // With the 5000 ms default, a check runs about every 500 ms. The first
                            // check that sees 5000 ms or more elapsed cancels the task, so a
                            // cancel lands up to roughly 500 ms after the limit.
                            if (time >= timeout) {
                                Logger.log(logTag, "cancel time aware task...");
                                cancelTask();
                            } else {
                                if (timerHandler != null) {
                                    timerHandler.sendEmptyMessageDelayed(MSG_CHECK_TIMEOUT, 500);
                                }
                            }
                        } else {
                            // Once the state is no longer STARTED, for example after stop, pending
                            // checks are removed and the loop ends without cancelling anything.
                            if (timerHandler != null) {
                                Logger.log(logTag, "running status != started");
                                timerHandler.removeMessages(MSG_CHECK_TIMEOUT);
                            }
                        }
                    }
                    return false;
                }
            });
        }
        // Sends the first check at once. Every later check is scheduled by the handler itself.
        if (timerThread.isAlive()) {
            Message msg = timerHandler.obtainMessage(MSG_CHECK_TIMEOUT);
            msg.sendToTarget();
        }
    }

    /**
     * Stops the monitor first so that no further check can reach this method again. It then
     * cancels an unfinished AsyncTask with interruption allowed and drops the reference. A task
     * that is missing or finished is only logged.
     */
    protected void cancelTask() {
        stopTimer();

        if (asyncTask != null && asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            Logger.log(logTag, " task status = " + asyncTask.getStatus().name());
            asyncTask.cancel(true);
            asyncTask = null;
        } else {
            Logger.log(logTag, " task status != finished  or task is null");
        }
    }

    /**
     * timerHandler is set to null before the looper quits, so the handler's reschedule guard sees
     * null. Quitting ends timerThread, so the next startTimeMonitor builds a new thread.
     */
    protected void stopTimer() {
        if (timerHandler != null) {
            timerHandler.removeMessages(MSG_CHECK_TIMEOUT);
            timerHandler = null;
            if (timerThread != null && timerThread.isAlive()) {
                timerThread.getLooper().quit();
                Logger.log(logTag, "time aware runloop quit");
            }
        }
    }

    @Override
    public boolean stop() {
        synchronized (TimeAwareTask.class) {

            // Cancelling the task and clearing context and name happen only while the task is
            // STARTED. In any other state, stop changes nothing and returns false.
            if (this.state == AccelerationState.STARTED) {
                cancelTask();
                this.context = null;
                this.name = null;
            }

            if (this.state == AccelerationState.STARTED) {
                this.state = AccelerationState.STOPPED;
            }

            return false;
        }
    }

    /**
     * Builds a new AsyncTask on every call, because an AsyncTask instance can be executed only
     * once. start calls this method for each launch.
     */
    public AsyncTask<Object, Integer, String> createTask() {
        return new AsyncTask<Object, Integer, String>() {
            private Thread worker;

            @Override
            protected String doInBackground(Object... params) {
                worker = Thread.currentThread();

                // runTask() produces the result string that is later passed to observers.
                String resp = runTask();

                long time = System.currentTimeMillis();
                time = time - startTime;

                Logger.log(logTag, "do in background end... duration = " + time);

                return resp;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Resets startTime just before the job is queued, replacing the value set by
                // startTimeMonitor.
                startTime = System.currentTimeMillis();
            }

            @Override
            protected void onPostExecute(String result) {
                long time = System.currentTimeMillis();
                time = time - startTime;
                Logger.log(logTag, "on post execute bg task duration = " + time);
                // notifyObservers delivers nothing unless setChanged has been called first.
                // Observers receive the string returned by runTask.
                setChanged();
                notifyObservers(result);
                super.onPostExecute(result);
            }

            @Override
            protected void onCancelled(String result) {
                Logger.log(logTag, "on cancelled");
                if (worker != null && worker.isInterrupted()) {
                    worker.interrupt();
                    worker = null;
                }
                long time = System.currentTimeMillis();
                time = time - startTime;
                Logger.log(logTag, "on cancelled bg task duration = " + time);
                // Cancellation notifies observers through the same call as completion, passing the
                // result that AsyncTask gives to onCancelled.
                setChanged();
                int ct = countObservers();
                Logger.log(logTag, "observer count = " + ct);
                notifyObservers(result);
                super.onCancelled(result);
            }
        };
    }

    /**
     * Lets any caller push an arbitrary value to observers outside the AsyncTask callbacks.
     */
    public void publish(Object arg) {
        setChanged();
        notifyObservers(arg);
    }

    public ReportTask createWeakRef() {
        // Because ReportTask is given a weak reference, it does not on its own keep this task from
        // being garbage-collected.
        ReportTask task = new ReportTask(new WeakReference<TimeAwareTask>(this));
        return task;
    }

    /**
     * A null json is ignored without a log. A null key is logged and skipped. A JSONException from
     * put is logged and not thrown.
     */
    public void putJson(JSONObject json, String key, Object value) {
        if (json != null) {
            try {
                if (key != null) {
                    json.put(key, value);
                } else {
                    Logger.log(logTag, "key = null ");
                }
            } catch (JSONException e) {
                Logger.log(logTag, e.toString() + "");
            }
        }
    }

    protected boolean isEnabled() {
        return enabled;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }


}
