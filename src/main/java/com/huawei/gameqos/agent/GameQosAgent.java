package com.huawei.gameqos.agent;

import android.content.Context;

import com.huawei.log.Logger;
import com.huawei.gameqos.api.GameQosStartParameters;
import com.huawei.gameqos.api.StatisticsCallBack;
import com.huawei.gameqos.api.SubscriptionMode;
import com.huawei.gameqos.core.BusinessReport;
import com.huawei.gameqos.login.LoginClient;
import com.huawei.gameqos.service.QosServiceMain;
import com.huawei.gameqos.statistics.StatisticsBase;
import com.huawei.gameqos.statistics.TrafficStatistics;
import com.huawei.gameqos.transport.udp.session.SessionManager;
import com.huawei.gameqos.udp.UdpAccelerator;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.TimeUnit;

/**
 * One acceleration, run on the QoS service thread. start logs in to the QoS server, then probes
 * the accelerated path (accelerate port) and, when the acceleration effects are wanted, the plain
 * path (acquisition port) once a second, samples the traffic, and keeps the session alive with
 * heartbeats (heartbeat port). It stops by itself after the duration (minutes).
 */
public class GameQosAgent implements Observer {
    private static final String TAG = "qos-agent";
    /**
     * The traffic goes to onStatus every 5 samples, that is about every 5 seconds.
     */
    private static final int STATUS_SAMPLES = 5;
    private static GameQosAgent running;
    private final Context context;
    private final GameQosStartParameters parameters;
    private final StatisticsCallBack statisticsCallBack;
    private final boolean metricsEnabled;
    private BusinessReport accReport;
    private BusinessReport noAccReport;

    GameQosAgent(Context context, GameQosStartParameters parameters, StatisticsCallBack statisticsCallBack,
            boolean metricsEnabled) {
        this.context = context;
        this.parameters = parameters;
        this.statisticsCallBack = statisticsCallBack;
        this.metricsEnabled = metricsEnabled;
    }

    /**
     * True while an agent has started and not stopped.
     */
    public static boolean isRunning() {
        return running != null;
    }

    /**
     * Without a session from the login nothing starts.
     */
    public void start() {
        String session = LoginClient.login(null);
        if (session.isEmpty()) {
            Logger.error(TAG, "qos login failed");
            return;
        }
        accReport = new BusinessReport(true, statisticsCallBack, metricsEnabled);
        noAccReport = new BusinessReport(false, statisticsCallBack, metricsEnabled);
        UdpAccelerator accelerator = UdpAccelerator.getInstance();
        accelerator.setAccReport(accReport);
        accelerator.setNoAccReport(noAccReport);

        TrafficStatistics traffic = TrafficStatistics.getInstance();
        traffic.setNotifyThreshold(STATUS_SAMPLES);
        traffic.addObserver(this);
        traffic.initBaseline();

        String host = parameters.getServerIp();
        SubscriptionMode mode = parameters.isNeedAccelerationEffects() ? SubscriptionMode.NORMAL : SubscriptionMode.VIP;
        if (!accelerator.start(new QosConfig(host, parameters.getAccelerateServerPort(), host,
                parameters.getAcquisitionServerPort(), 1, mode, false))) {
            traffic.deleteObserver(this);
            return;
        }
        SessionManager.getInstance().open(host, parameters.getHeartBeatServerPort(),
                session + " " + parameters.getMsisdn() + " " + parameters.getPackageName());
        running = this;
        if (parameters.getDuration() > 0) {
            QosServiceMain.getInstance().getHandler().sendEmptyMessageDelayed(QosServiceMain.ACTION_STOP,
                    TimeUnit.MINUTES.toMillis(parameters.getDuration()));
        }
        Logger.info(TAG, "acceleration started for " + parameters.getPackageName());
    }

    /**
     * Ends the probes and the heartbeats, sends the last traffic samples (onStatus) and the final
     * figures of each path (onEnd). An agent that did not start does nothing.
     */
    public void stop() {
        if (running != this) {
            return;
        }
        running = null;
        QosServiceMain.getInstance().getHandler().removeMessages(QosServiceMain.ACTION_STOP);
        UdpAccelerator.getInstance().stop();
        SessionManager.getInstance().release(context);
        TrafficStatistics traffic = TrafficStatistics.getInstance();
        traffic.deleteObserver(this);
        TrafficStatistics last = traffic.snapshot();
        if (last != null) {
            update(traffic, last);
        }
        accReport.end();
        noAccReport.end();
        Logger.info(TAG, "acceleration stopped");
    }

    /**
     * A request while running carries new start parameters (for example another network RAT);
     * the running probes go on, so it is only logged.
     */
    public void sendQosRequest(String qosInfo) {
        Logger.info(TAG, "qos request " + qosInfo);
    }

    /**
     * The traffic statistics hand over a copy of their samples.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (statisticsCallBack != null && data instanceof StatisticsBase) {
            statisticsCallBack.onStatus(((StatisticsBase) data).toJson().toString());
        }
    }
}
