package com.huawei.logging;

/**
 * The same SDK logger, with the short names the task and network helpers use.
 */
public class Logger extends com.huawei.log.Logger {

    public static void d(String subTag, String msg) {
        debug(subTag, msg);
    }

    public static void log(String subTag, String msg) {
        info(subTag, msg);
    }
}
