package com.huawei.gameqos.api;

/**
 * INTERRUPT marks a start that restarts a running acceleration after a network RAT change.
 */
public enum InterfereMode {
    NONE,
    INTERRUPT
}
