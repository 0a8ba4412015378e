package com.huawei.gameqos.api;

/**
 * Marks a component that takes part in game QoS.
 */
public interface GameQosAware {
}
