package com.huawei.api;

/**
 * Closes the database connections of the static API. Safe before init and after a close.
 */
public class ConnectionMgr {

    public static void close() {
        // destroy logs out, closes the pool and lets SMEntry.init run again.
        SMEntry.proxy.destroy();
    }
}
