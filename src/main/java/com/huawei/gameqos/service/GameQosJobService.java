/*
 * Receives the jobs scheduled by GameQosBaseService and turns each one into a message on
 * QosServiceMain's handler thread. The job id becomes the message code and the stored command
 * string becomes the payload. onCreate initialises the shared singleton first, so the handler
 * exists before any job arrives. When the system stops a running start job early, a stop message
 * is sent in its place; stops of other jobs are only logged.
 */
package com.huawei.gameqos.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;

import com.huawei.log.Logger;
import com.huawei.task.common.ContextHolder;

public class GameQosJobService extends JobService {
    public static final String TAG = "qos-job";
    private QosServiceMain qosServiceMain;
    @Override
    public void onCreate() {
        super.onCreate();
        qosServiceMain = QosServiceMain.getInstance();
        // Runs on every creation of this job service; in the same process it shares the singleton
        // and its handler thread with GameQosBaseService.
        qosServiceMain.init(getApplicationContext());
        ContextHolder.init(getApplicationContext());
    }

    /**
     * The job id is forwarded as the message code to QosServiceMain's handler, with the command
     * string from the extras as obj. The obj is null when no command was stored. Returning true
     * tells the scheduler the work is still running; the job is finished once the handler has run
     * the command.
     */
    @Override
    public boolean onStartJob(final JobParameters params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int jobId = params.getJobId();
            // These branches only log; every job id, unknown ones included, is forwarded below.
            if (jobId == QosServiceMain.ACTION_STOP) {
                Logger.info(TAG, "on Start Job: K_MSG_GAME_QOS_SERVICE_STOP");
            } else if (jobId == QosServiceMain.ACTION_START) {
                Logger.info(TAG, "on Start Job: K_MSG_GAME_QOS_SERVICE_START");
            }else if (jobId == QosServiceMain.ACTION_QOS_REQ) {
                Logger.info(TAG, "on Start Job: K_MSG_GAME_QOS_SERVICE_QOS_REQ");
            }

            String parameters = null;
            PersistableBundle bundle = params.getExtras();
            if (bundle != null) {
                parameters = bundle.getString(QosServiceMain.JOB_CMD_KEY);
            }
            Message msg = qosServiceMain.getHandler().obtainMessage(jobId);
            msg.obj = parameters;
            msg.sendToTarget();
            // Passing false to jobFinished tells the scheduler not to reschedule the job.
            qosServiceMain.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    jobFinished(params, false);
                }
            });
        }
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int jobId = params.getJobId();
            // Only an interrupted start job is answered with an ACTION_STOP message; QoS-request
            // and other jobs are only logged.
            if (QosServiceMain.ACTION_START == jobId) {
                String cmd = "K_MSG_GAME_QOS_SERVICE_START";
                if (jobId == QosServiceMain.ACTION_STOP) {
                    cmd = "K_MSG_GAME_QOS_SERVICE_STOP";
                }
                Logger.info(TAG, "onStopJob job stopped " + cmd);
                if (qosServiceMain != null) {
                    Handler handler = qosServiceMain.getHandler();
                    if (handler != null) {
                        Message msg = handler.obtainMessage(QosServiceMain.ACTION_STOP);
                        msg.obj = null;
                        msg.sendToTarget();
                        cmd = "K_MSG_GAME_QOS_SERVICE_STOP";
                        Logger.info(TAG, "onStopJob job stopped " + cmd);
                    }else{
                        Logger.info(TAG, "onStopJob service handler is null!");
                    }
                }else{
                    Logger.info(TAG, "onStopJob service main is null!");
                }

            } else if(QosServiceMain.ACTION_QOS_REQ == jobId){
                Logger.info(TAG, "onStopJob job id = K_MSG_GAME_QOS_SERVICE_QOS_REQ ");
            }
            else{
                Logger.info(TAG, "onStopJob job id = " + jobId );
            }

        }
        // Returning false asks the scheduler not to retry the stopped job.
        return false;
    }
}
