package com.huawei.gameqos.api;

/**
 * Receives the acceleration statistics as JSON: onStart once the first probes of a path are in,
 * onEnd when the acceleration stops (both with STAT_ACC_FLAG, AVG_RTT, TOTAL_PACKET_LOST_RATE),
 * onStatus with the traffic samples while it runs.
 */
public interface StatisticsCallBack {

    void onStart(String json);

    void onEnd(String json);

    void onStatus(String json);
}
