package com.huawei.gameqos.service;

import android.content.Context;

import com.huawei.gameqos.statistics.NetworkState;

/**
 * Sets up what the QoS service needs before its first command: the network state the probes read.
 */
public class ServiceInitializer {
    private static ServiceInitializer instance;

    public static ServiceInitializer getInstance() {
        synchronized (ServiceInitializer.class) {
            if (instance == null) {
                instance = new ServiceInitializer();
            }
            return instance;
        }
    }

    public void init(Context context) {
        NetworkState.getInstance().init(context);
    }
}
