/*
 * Immutable value holding the settings of one probing run, each fixed at construction and read
 * back through a getter.
 */
package com.huawei.gameqos.config;

import com.huawei.gameqos.api.SubscriptionMode;

/**
 * Settings of one UDP probing run: the accelerated and the plain host and port, the interval in
 * seconds between rounds, the start time and the subscription mode.
 */
public class QosConfig {
    private final String accHost;
    private final int accPort;
    private final String noAccHost;
    private final int noAccPort;
    /**
     * Seconds between rounds; the agent passes 1.
     */
    private final int interval;
    /**
     * Wall-clock milliseconds from System.currentTimeMillis rather than the SDK Clock, so the
     * run's start is the moment this object is built, not when probing begins.
     */
    private final long startTime;
    private final SubscriptionMode subscriptionMode;
    /**
     * Passed through unchanged; the agent sets it to false.
     */
    private final boolean senderMode;

    public QosConfig(String accHost, int accPort, String noAccHost, int noAccPort, int interval,
            SubscriptionMode subscriptionMode, boolean senderMode) {
        this.accHost = accHost;
        this.accPort = accPort;
        this.noAccHost = noAccHost;
        this.noAccPort = noAccPort;
        this.interval = interval;
        this.startTime = System.currentTimeMillis();
        this.subscriptionMode = subscriptionMode;
        this.senderMode = senderMode;
    }

    public String getAccHost() {
        return accHost;
    }

    public int getAccPort() {
        return accPort;
    }

    public String getNoAccHost() {
        return noAccHost;
    }

    public int getNoAccPort() {
        return noAccPort;
    }

    public int getInterval() {
        return interval;
    }

    public long getStartTime() {
        return startTime;
    }

    public SubscriptionMode getSubscriptionMode() {
        return subscriptionMode;
    }

    public boolean isSenderMode() {
        return senderMode;
    }
}
