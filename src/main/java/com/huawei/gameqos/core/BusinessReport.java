package com.huawei.gameqos.core;

import com.huawei.log.Logger;
import com.huawei.gameqos.api.StatisticsCallBack;
import com.huawei.gameqos.statistics.StatisticsBase;
import com.huawei.gameqos.statistics.TrafficStatistics;
import com.huawei.gameqos.udp.PacketPayload;

import org.json.JSONObject;

/**
 * Results of one probe path, accelerated or plain: the mean round trip of the answered probes and
 * the share of lost ones. They go to the StatisticsCallBack once the first START_PROBES probes
 * are in (onStart) and when the acceleration ends (onEnd). Each accelerated probe also takes a
 * traffic sample.
 */
public class BusinessReport extends StatisticsBase {
    private static final int START_PROBES = 3;
    private final boolean accFlag;
    private final StatisticsCallBack callBack;
    private final boolean metricsEnabled;
    private int total;
    private int lost;
    private long rttSum;
    private boolean started;

    public BusinessReport(boolean accFlag, StatisticsCallBack callBack, boolean metricsEnabled) {
        this.accFlag = accFlag;
        this.callBack = callBack;
        this.metricsEnabled = metricsEnabled;
    }

    public synchronized void report(PacketPayload payload) {
        total++;
        if (payload.isSuccess()) {
            rttSum += payload.getDuration();
        } else {
            lost++;
        }
        if (metricsEnabled) {
            Logger.info("game-qos", payload.toString());
        }
        if (accFlag) {
            TrafficStatistics traffic = TrafficStatistics.getInstance();
            synchronized (traffic) {
                traffic.addWater(payload);
            }
        }
        if (!started && total >= START_PROBES) {
            started = true;
            if (callBack != null) {
                callBack.onStart(toJson().toString());
            }
        }
    }

    /**
     * A path that sent no probe (the plain one in VIP mode) reports nothing.
     */
    public synchronized void end() {
        if (callBack != null && total > 0) {
            callBack.onEnd(toJson().toString());
        }
    }

    @Override
    protected void fillJson(JSONObject json) {
        int answered = total - lost;
        putJson(json, "STAT_ACC_FLAG", String.valueOf(accFlag));
        putJson(json, "AVG_RTT", String.valueOf(answered == 0 ? 0f : (float) rttSum / answered));
        putJson(json, "TOTAL_PACKET_LOST_RATE", String.valueOf(total == 0 ? 0f : (float) lost / total));
    }
}
