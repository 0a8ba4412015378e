package com.huawei.gameqos.api;

/**
 * NORMAL probes both the accelerated and the plain path, so the two can be compared; VIP probes
 * only the accelerated one.
 */
public enum SubscriptionMode {
    NORMAL,
    VIP
}
