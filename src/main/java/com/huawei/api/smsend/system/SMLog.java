package com.huawei.api.smsend.system;

import com.huawei.eie.api.sm.imp.SmApiLogger;

/**
 * Log of the static API; writes through SmApiLogger, set up by smApiConf.xml.
 */
public class SMLog {

    public static void fatal(String msg, Throwable t) {
        SmApiLogger.getLogger().fatal(msg, t);
    }

    public static void error(String msg, Throwable t) {
        SmApiLogger.getLogger().error(msg, t);
    }

    public static void info(String msg) {
        SmApiLogger.getLogger().info(msg);
    }
}
