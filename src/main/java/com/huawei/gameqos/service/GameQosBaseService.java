/*
 * Runs the game QoS engine inside an Android service and schedules one-shot jobs that carry start,
 * stop and QoS-request commands to it. On creation the service initialises the shared
 * QosServiceMain singleton and wraps its handler in a Messenger. That Messenger's binder is what
 * binding clients receive, so bound clients and scheduled jobs both end up as messages on one
 * handler thread. The static helpers build jobs aimed at GameQosJobService, using QosServiceMain
 * action codes as job ids. Each start command also promotes the service to the foreground.
 */
package com.huawei.gameqos.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Messenger;
import android.os.PersistableBundle;

import com.huawei.log.Logger;
import com.huawei.gameqos.QosService;
import com.huawei.gameqos.api.GameQosAware;
import com.huawei.task.common.ContextHolder;
import com.huawei.task.common.ReflectUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public abstract class GameQosBaseService extends Service implements QosService, GameQosAware {
    private static final String serviceName = "GameQosService";
    /**
     * Generated once per class load, so each process run creates its notification channel under a
     * fresh id.
     */
    private static final String serviceIdentifer = UUID.randomUUID().toString();
    /**
     * Shared by the static job helpers; it stays null until one of them looks it up, which is why
     * stopJob checks it first.
     */
    private static JobScheduler jobScheduler;
    private final IBinder binder = new LocalBinder();
    private QosServiceMain qosServiceMain;
    /**
     * Null until onCreate; onBind depends on the platform calling onCreate before it.
     */
    private Messenger messengerServer = null;

    /**
     * setEnableLog
     *
     * @param enable enableLog
     */
    public static void setEnableLog(boolean enable) {
        // Sets QosServiceMain's metrics flag, which handleStart passes to the agent builder, so it
        // affects only agents built after this call.
        QosServiceMain.setMetricsEnabled(enable);
    }

    /**
     * start job
     *
     * @param context context
     * @param cmd cmd
     * @param jobId jobId
     */
    protected static void startJob(Context context, String cmd, int jobId) {
        // Below Android O nothing is scheduled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            JobInfo info = createJob(context, jobId, cmd);
            jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // Scheduling with an id that is already pending replaces that job, so repeated starts
            // collapse into one pending job.
            jobScheduler.schedule(info);
        }
    }

    /**
     * Returns null below Android O; the callers only reach it on O or later.
     */
    private static JobInfo createJob(Context context, int jobId, String cmd) {
        JobInfo info = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            JobInfo.Builder builder = new JobInfo.Builder(jobId,
                    new ComponentName(context.getPackageName(), GameQosJobService.class.getName()));

            // A null cmd leaves the extras empty, so the job service forwards a null obj; the stop
            // job is built this way.
            if (cmd != null) {
                PersistableBundle bundle = new PersistableBundle();
                bundle.putString(QosServiceMain.JOB_CMD_KEY, cmd);
                builder.setExtras(bundle);
            }
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);

            // Called by name through ReflectUtil with false, so a low battery does not hold the
            // job back.
            ReflectUtil.invoke(JobInfo.Builder.class, "setRequiresBatteryNotLow", new Class[]{boolean.class},
                    builder, new Object[]{false});
            // The millisecond-to-millisecond conversion keeps the value at 1, so the job may run
            // almost at once.
            builder.setMinimumLatency(TimeUnit.MILLISECONDS.toMillis(1));
            info = builder.build();
        }

        return info;
    }

    /**
     * stop job
     *
     * @param context context
     */
    protected static void stopJob(Context context) {
        // Cancels only the start job, and schedules a stop job, because a start job that has run
        // is already finished. Pending ACTION_QOS_REQ jobs stay scheduled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (jobScheduler == null) {
                jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            }
            jobScheduler.cancel(QosServiceMain.ACTION_START);
            // The ACTION_STOP job id reaches QosServiceMain as a stop message; handleStop ignores
            // the obj.
            startJob(context, null, QosServiceMain.ACTION_STOP);
        }
    }

    /**
     * Always uses job id ACTION_QOS_REQ, so a request scheduled before the previous one has run
     * replaces it and only the latest cmd is delivered.
     */
    protected static void qosReqJob(Context context, String cmd){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            JobInfo info = createJob(context, QosServiceMain.ACTION_QOS_REQ, cmd);
            jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            jobScheduler.schedule(info);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        qosServiceMain = QosServiceMain.getInstance();
        // init runs on every service creation and re-points the singleton at the application
        // context; GameQosJobService does the same, so both share one handler thread.
        qosServiceMain.init(getApplicationContext());
        // Messages from bound clients land on the singleton's handler thread, where their what
        // field selects the ACTION_* branch.
        messengerServer = new Messenger(qosServiceMain.getHandler());
        ContextHolder.init(getApplicationContext());

    }

    protected Handler getQosServiceMainHandler() {
        return qosServiceMain.getHandler();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.error("game-qos", "onStartCommand");
        makeForeGroundService();
        // START_STICKY asks the system to recreate the service after it is killed, and the restart
        // passes through onStartCommand again, which restores foreground status.
        return START_STICKY;
    }

    protected void makeForeGroundService() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

            try {
                // The channel and builder are created reflectively; any exception in this block is
                // caught and ignored, and startForeground is then not called.
                Class cls = Class.forName("android.app.NotificationChannel");
                Constructor channelCtor = cls.getConstructor(String.class, CharSequence.class, int.class);
                Object channel = channelCtor.newInstance(serviceIdentifer,
                        serviceName,
                        NotificationManager.IMPORTANCE_HIGH);
                ReflectUtil.invoke(NotificationManager.class, "createNotificationChannel",
                                new Class[]{channel.getClass()}, notificationManager, new Object[]{channel});

                Class builderClass = Class.forName("android.app.Notification$Builder");
                Constructor builderCtor = builderClass.getConstructor(Context.class, String.class);
                Object builder = builderCtor.newInstance(getApplicationContext(), serviceIdentifer);
                Notification notification = ((Notification.Builder) builder).build();
                // Plain assignment replaces whatever flags the builder set before the other two
                // are ORed in.
                notification.flags = Notification.FLAG_ONGOING_EVENT;
                notification.flags |= Notification.FLAG_NO_CLEAR;
                notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
                // Notification id 1 is used here and in the pre-O branch.
                startForeground(1, notification);
            } catch (ClassNotFoundException e) {
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e) {
            } catch (InstantiationException e) {
            } catch (InvocationTargetException e) {
            } catch (RuntimeException e) {
            }



        } else {


            // Before Android O a bare Notification with no channel is passed to startForeground.
            Notification notification = new Notification();
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            notification.flags |= Notification.FLAG_NO_CLEAR;
            notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
            startForeground(1, notification);

        }



    }

    @Override
    public void onDestroy() {
        Logger.info("game-qos", "service destroyed...");
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Clients reach the service only through Messenger messages; the returned binder wraps
        // QosServiceMain's handler.
        return messengerServer.getBinder();
    }

    /**
     * LocalBinder
     */
    public class LocalBinder extends Binder {

        /**
         * get service
         *
         * @return service
         */
        GameQosBaseService getService() {
            // Returns the enclosing service instance to in-process callers holding a LocalBinder.
            return GameQosBaseService.this;
        }
    }
}
