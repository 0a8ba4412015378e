package com.huawei.gameqos.core;

/**
 * Time source of the SDK, in milliseconds.
 */
public class Clock {
    private static final Clock INSTANCE = new Clock();

    protected Clock() {
    }

    public static Clock getInstance() {
        return INSTANCE;
    }

    public long now() {
        return System.currentTimeMillis();
    }
}
