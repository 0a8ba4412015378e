package com.huawei.task.util;

/**
 * The SDK's thread pool under the name the tasks use (getInstance is the shared one).
 */
public class ExecutorPool extends com.huawei.task.async.ExecutorPool {
}
