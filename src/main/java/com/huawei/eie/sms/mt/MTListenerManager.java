/*
 * listen binds a ServerSocket on port 30001 and stores it in the shared static serv. On failure
 * the stack trace is printed and serv keeps its earlier value.
 */
package com.huawei.eie.sms.mt;

import java.net.ServerSocket;
import java.util.ArrayList;

/**
 * Listener管理类
 *
 */
public class MTListenerManager {

    /** 保存监听者的列表 */
    static ArrayList listeners = new ArrayList();

    /** socket服务单例 */
    static ServerSocket serv = null;

    /**
     * 开始监听command命令
     */
    public static void listen() {
        try {
            serv = new ServerSocket(30001);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void main(String[] args) {
    }
}
