/*
 * Owns the single background thread on which all game QoS commands run. Start, stop, QoS requests,
 * restarts and a process heartbeat arrive as Handler messages and are dispatched by their what
 * code. The lazily created singleton starts its HandlerThread in the constructor, and both
 * services call init to give it a context. handleStart builds an agent from JSON and records pid
 * and status in SharedPreferences; handleStop tears the agent down. QoS requests go to the agent
 * or, without one, are treated as a network RAT change that may queue a restart from the stored
 * start JSON.
 */
package com.huawei.gameqos.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.huawei.log.Logger;
import com.huawei.gameqos.agent.AgentFactory;
import com.huawei.gameqos.agent.GameQosAgent;
import com.huawei.gameqos.api.GameQosStartParameters;
import com.huawei.gameqos.api.InterfereMode;
import com.huawei.gameqos.api.NetworkRat;
import com.huawei.gameqos.api.StatisticsCallBack;
import com.huawei.gameqos.transport.udp.session.SessionManager;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

/**
 * Qos业务处理核心类
 */
public final class QosServiceMain {
    public static final String THREAD_NAME="game-qos-thread";
    public static final String MAIN_TAG = "service-main";
    /**
     * These codes serve both as JobScheduler job ids and as Handler message codes, so a job's id
     * is passed straight through as msg.what.
     */
    public static final int ACTION_START = 0x8001;
    public static final int ACTION_STOP = 0x8002;
    public static final int ACTION_QOS_REQ = 0x8003;
    public static final int ACTION_RESTART = 0x8005;
    public static final int MSG_HEARTBEAT = 0x8004;
    public static final String JOB_CMD_KEY = "job_cmd";
    public static final String PRE_STATUS_PREF ="qos-pre-status";
    public static final String PRE_SDK_STATUS_KEY = "qos-pre-sdk-status";
    public static final String SDK_PROCESS_ID_KEY = "sdk-process-id";
    /**
     * The static flags are read when handleStart builds an agent, so changes apply only to agents
     * built later.
     */
    private static String sLogTag;
    private static boolean sLogEnabled;
    private static boolean sMetricsEnabled;
    private static  QosServiceMain sInstance;
    private Context context;
    private Looper looper;
    private Handler handler;
    private GameQosAgent agent;
    private int pid;
    private boolean started;

    private StatisticsCallBack statisticsCallBack;
    /**
     * The last JSON passed to handleStart; handleNetworkRatChange rebuilds restart parameters from
     * it, and while it is null no restart is queued.
     */
    private String startJson;
    private QosServiceMain(){
        HandlerThread thread = new HandlerThread(THREAD_NAME);
        thread.start();
        // Spins until the newly started thread's looper is available, so the Handler below is
        // never created on a null looper.
        while (true){
            if(thread.getLooper() != null){
                this.looper = thread.getLooper();
                break;
            }
        }

        this.handler = new Handler(looper, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                boolean hasHandled = true;
                switch(msg.what){
                    case ACTION_START:{
                        String format = (String) msg.obj;
                        handleStart(format);
                        break;
                    }
                    case ACTION_STOP:{
                        handleStop();
                        break;
                    }
                    case ACTION_QOS_REQ:{
                        String format = (String) msg.obj;
                        handleQosReq(format);
                        break;
                    }
                    // A restart takes the same path as a start; handleStart builds a new agent
                    // only when none exists.
                    case ACTION_RESTART:{
                        String format = (String) msg.obj;
                        handleStart(format);
                        break;
                    }
                    case MSG_HEARTBEAT:{
                        boolean isAlive = isProcessAlive();
                        if(!isAlive){
                            Logger.info(MAIN_TAG, "process is dead " + pid);
                            handleStop();
                        }else{
                            Logger.info(MAIN_TAG, "process is alive " + pid);
                        }
                        // The heartbeat reschedules itself every 5 seconds whether or not the
                        // process was found, so the check repeats until pending MSG_HEARTBEAT
                        // messages are removed.
                        Message heartBeatMsg = QosServiceMain.this.handler.obtainMessage(MSG_HEARTBEAT);
                        QosServiceMain.this.handler.sendMessageDelayed(heartBeatMsg, TimeUnit.SECONDS.toMillis(5));
                        break;
                    }
                    // Returning false for unknown codes lets the Handler fall back to its own
                    // handleMessage.
                    default:{
                        hasHandled = false;
                    }

                }
                return hasHandled;
            }
        });
    }

    public static QosServiceMain getInstance(){
        // Creation is synchronized on the class, so concurrent first calls share one instance and
        // one thread.
        synchronized (QosServiceMain.class) {
            if (sInstance == null) {
                sInstance = new QosServiceMain();
            }
        }
        return sInstance;
    }

    public static String getLogTag() {
        return sLogTag;
    }

    public static void setLogTag(String logTag) {
        sLogTag = logTag;
        Logger.setTag(sLogTag);
    }

    public static boolean isLogEnabled() {
        return sLogEnabled;
    }

    public static void setLogEnabled(boolean logEnabled) {
        QosServiceMain.sLogEnabled = logEnabled;
    }

    public static boolean isMetricsEnabled() {
        return sMetricsEnabled;
    }

    public static void setMetricsEnabled(boolean metricsEnabled) {
        QosServiceMain.sMetricsEnabled = metricsEnabled;
    }

    private void stopHeartBeat(){
        Logger.info(MAIN_TAG, "process heart beat stopped");
        handler.removeMessages(MSG_HEARTBEAT);
    }
    private void startHeartBeat(){
        Logger.info(MAIN_TAG, "process heart beat started");
        // Removing pending heartbeats first keeps a single heartbeat chain even when this is
        // called repeatedly.
        handler.removeMessages(MSG_HEARTBEAT);
        Message msg = handler.obtainMessage(MSG_HEARTBEAT);
        handler.sendMessageDelayed(msg, TimeUnit.SECONDS.toMillis(5));
    }

    /**
     * Called from both services' onCreate; a later call replaces the stored context, and a null
     * context skips logger and ServiceInitializer setup.
     */
    public void init(Context context){
        this.context = context;
        if(this.context != null) {
            // The default tag applies only when setLogTag has not supplied a non-empty one.
            if (sLogTag == null || sLogTag.isEmpty()) {
                Logger.setTag("qos");
            }
            Logger.getInstance();
            Logger.getInstance().init(this.context);

            ServiceInitializer.getInstance().init(this.context);
        }
    }

    public Handler getHandler(){
        return handler;
    }

    private final void  handleStart(String parameterString){
        this.startJson = parameterString;
        // The pid of the process that handled the start is kept for the heartbeat check in
        // isProcessAlive.
        pid = android.os.Process.myPid();
        SharedPreferences.Editor editor = context.getSharedPreferences(PRE_STATUS_PREF, Context.MODE_PRIVATE).edit();
        editor.putInt(SDK_PROCESS_ID_KEY, pid);
        // commit writes synchronously on the handler thread, so the pid is persisted even if
        // parsing then fails.
        editor.commit();

        try{
            GameQosStartParameters startParameters = GameQosStartParameters.fromJson(parameterString);

            // An agent is built only when none exists and the JSON parses to non-null parameters;
            // otherwise the current agent is kept and only startJson, pid and status change.
            if(agent == null){
                AgentFactory.Builder builder = null;
                if(startParameters != null){
                    builder= new AgentFactory.Builder(context);
                    builder.setStartParameters(startParameters);
                    builder.setLogEnabled(sLogEnabled);
                    builder.setMetricsEnabled(sMetricsEnabled);
                    builder.setStatisticsCallBack(statisticsCallBack);
                    agent = builder.build();
                    agent.start();
                    Logger.info(MAIN_TAG, "handleActionStart:" + parameterString);
                }
            }
            // The start status is written even when no agent was built; a JSONException skips it
            // and leaves the previously stored status.
            editor.putInt(PRE_SDK_STATUS_KEY, ACTION_START);
            editor.commit();
        }catch (org.json.JSONException ex){
            Logger.info(MAIN_TAG, ""+ex.toString());
        }

    }

    private final void handleStop(){
        Logger.info(MAIN_TAG, "handleActionStop");
        SharedPreferences.Editor editor = context.getSharedPreferences(PRE_STATUS_PREF, Context.MODE_PRIVATE).edit();
        editor.putInt(PRE_SDK_STATUS_KEY, ACTION_STOP);
        editor.commit();
        // Clearing agent lets the next start build a fresh one; without an agent, SessionManager
        // sessions are released directly.
        if(agent != null){
            agent.stop();
            agent = null;
        }else{
            SessionManager.getInstance().release(context);
            Logger.info(MAIN_TAG, "handleActionStop gameQosAgent is null");
        }
    }

    private final void handleQosReq(String qosInfo){

        if(agent != null) {
            Logger.info(MAIN_TAG, "handleActionQosReq:" + qosInfo);
            Logger.info(MAIN_TAG, "agent has created, so send qos requeset");
            agent.sendQosRequest(qosInfo);
        }else{
            Logger.info(MAIN_TAG, "agent not created");

            // Without an agent, the payload is parsed as start parameters and may trigger a
            // restart from the stored start JSON.
            handleNetworkRatChange(qosInfo);
        }
    }

    public void quit() {
        // Once the looper has quit, messages sent to handler are no longer processed.
        if(looper != null){
            looper.quit();
        }
    }

    public boolean isProcessAlive(){

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // True only when the stored pid appears in the running process list; a null list counts as
        // not alive, which makes the heartbeat call handleStop.
        List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
        if(processInfos != null){
            for(ActivityManager.RunningAppProcessInfo app : processInfos){

                if(pid == app.pid){
                    return true;
                }
            }

        }
        return false;
    }

    public StatisticsCallBack getStatisticsCallBack() {
        return statisticsCallBack;
    }

    public void setStatisticsCallBack(StatisticsCallBack statisticsCallBack) {
        this.statisticsCallBack = statisticsCallBack;
    }

    public void handleNetworkRatChange(String parameters){
        Logger.info(MAIN_TAG, "network rat change restart in qos service main");
        if(parameters != null){
            try{
                GameQosStartParameters startParameters = GameQosStartParameters.fromJson(parameters);
                if(startParameters == null){
                    return;
                }
                NetworkRat rat = startParameters.getDmNetworkRat();
                // A restart is queued only when the reported RAT is allowed and an earlier start
                // JSON exists; for example, with a stored start JSON an allowed RAT yields
                // ACTION_RESTART carrying that JSON with interfere mode set to INTERRUPT.
                if(NetworkRat.isAllow(rat)&&startJson != null){
                    GameQosStartParameters nowParams = GameQosStartParameters.fromJson(startJson);
                    if(nowParams == null){
                        return;
                    }
                    nowParams.setInterfereMode(InterfereMode.INTERRUPT);
                    String paramsStr = nowParams.getJsonString();
                    Handler handler = getHandler();
                    // The restart is posted rather than handled inline, so when reached from
                    // handleQosReq it runs after the current message finishes.
                    Message msg = handler.obtainMessage(ACTION_RESTART);
                    msg.obj = paramsStr;
                    msg.sendToTarget();
                    Logger.info(MAIN_TAG, "network rat " + rat.name()+" qos sdk restarted...");
                    Logger.info(MAIN_TAG, "restart parameters : " + paramsStr);
                }else{
                    Logger.info(MAIN_TAG, "network rat " + rat.name()+" qos sdk not started, please start game qos sdk first....");
                }

            }catch (JSONException ex){
                Logger.error(MAIN_TAG, ex.toString());
            }
        }
    }
}
