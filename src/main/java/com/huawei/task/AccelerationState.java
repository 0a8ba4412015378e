package com.huawei.task;

/**
 * Life cycle of a task or of the accelerator.
 */
public enum AccelerationState {
    INIT,
    STARTED,
    STOPPING,
    STOPPED
}
