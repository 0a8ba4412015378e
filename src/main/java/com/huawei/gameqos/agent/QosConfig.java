package com.huawei.gameqos.agent;

import com.huawei.gameqos.api.SubscriptionMode;

/**
 * The agent's probing settings, with the counters the traffic statistics read.
 */
public class QosConfig extends com.huawei.gameqos.config.QosConfig {

    /**
     * Mobile reads the mobile counters, HYBRID the counters of all networks.
     */
    public enum TrafficMode {
        Mobile,
        HYBRID
    }

    public QosConfig(String accHost, int accPort, String noAccHost, int noAccPort, int interval,
            SubscriptionMode subscriptionMode, boolean senderMode) {
        super(accHost, accPort, noAccHost, noAccPort, interval, subscriptionMode, senderMode);
    }
}
