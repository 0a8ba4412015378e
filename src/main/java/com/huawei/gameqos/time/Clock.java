package com.huawei.gameqos.time;

/**
 * The SDK's time source under the name the statistics use (getInstance is the core one).
 */
public class Clock extends com.huawei.gameqos.core.Clock {
}
