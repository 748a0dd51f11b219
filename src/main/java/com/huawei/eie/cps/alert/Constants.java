/*
 * Static configuration that initCfg fills from the alert config: the server2 connection settings,
 * the server1 SERVER_* settings, the system-state thresholds, the database list and the check
 * interval. Until initCfg runs, every field holds its Java default, so launch calls it before
 * ConnectFactory, AlarmConnect or CheckerThread reads anything. Each call overwrites every field,
 * and DBCfgers becomes a new list, so checkers that copied the old list keep the old entries.
 */
package com.huawei.eie.cps.alert;

import com.huawei.insa2.util.Args;
import com.huawei.insa2.util.Cfg;

import java.util.ArrayList;
import java.util.List;

/**
 * 告警配置参数实体。
 *
 *
 */
public class Constants
{

    //告警编码
    public static final String ALERTNAME_DB_EXP = "1001";
    public static final String ALERTNAME_EIES_GW = "1002";
    public static final String ALERTNAME_CPU_HIGH = "1003";
    public static final String ALERTNAME_MEMORY_HIGH = "1004";
    public static final String ALERTNAME_DISK_HIGH = "1005";
    public static final String ALERTNAME_FTP_NSP = "1006";
    public static final String ALERTNAME_FTP_BOSS = "1007";
    public static final String ALERTNAME_INTERFACE ="1008";

    /**
     * Section /alert/server2; its values fill the fields from host through debug.
     */
    private static Args server2_args;

    public static boolean server2Enable;
    /**
     * 告警信息所连接的主机地址
     */
    public static String host;

    /**
     * 告警信息所连接的主机端口
     */
    public static int port;

    /**
     * 发送心跳包的时间间隔
     */
    public static int heartbeatInterval;

    /**
     * 重连时间间隔
     */
    public static int reconnectInterval;

    /**
     * 发送心跳包后，没有收到反馈情况下的次数
     */
    public static int heartbeatNoresponseout;

    /**
     * 事务超时
     */
    public static int transactionTimeout;

    /**
     * 发送者的ID
     */
    public static String senderID;

    /**
     * 接收者的ID
     */
    public static String receiverID;

    /**
     * 用户名
     */
    public static String userName;

    /**
     * 密码
     */
    public static String sharedSecret;

    public static boolean debug;

    /**
     * Section /alert/server1, which fills the SERVER_* fields and server1Enable.
     */
    private static Args server1_args;
    /**
     * 是否按ADP连接
     */
    public static boolean server1Enable;

    private static Cfg cfg;
    public static String SERVER_IP;
    public static int SERVER_PORT;
    public static int SERVER_NETID;
    public static byte SERVER_MODID;
    public static byte SERVER_LIGHT;
    public static String SERVER_SRC;
    public static String SERVER_NAME;
    public static boolean SERVER_ALERT_LOG;

    /**
     * Section /alert/sstateParam, which supplies the CPU, disk and memory ratios and appDir.
     */
    private static Args sstate_args;
    public static boolean sstateEnable;
    public static int ALERT_CPURATIO;
    public static int ALERT_DISKRATIO;
    public static int ALERT_MEMRATIO;
    public static String APPDIR;

    public static List DBCfgers;
    public static int CHECK_INTERVAL;

    public static void initCfg(Cfg cfg)
    {
        Constants.cfg = cfg;

        server1_args = cfg.getArgs("/alert/server1");
        server2_args = cfg.getArgs("/alert/server2");

        sstate_args = cfg.getArgs("/alert/sstateParam");

        // A missing dbnum gives 0, so DBCfgers is an empty list.
        int dbnum = cfg.getInt("/alert/dblist/dbnum", 0);
        DBCfgers = new ArrayList();
        DBCfger db;
        for (int i = 0; i < dbnum; i++)
        {
            db = new DBCfger();
            // Entries are numbered from 1: with dbnum 2, the paths /alert/dblist/db1 and
            // /alert/dblist/db2 are read.
            String dbPath = "/alert/dblist/db" + (i + 1);
            db.setUrl(cfg.get(dbPath + "/url", ""));
            db.setDbDriver(cfg.get(dbPath + "/driver", ""));
            db.setUser(cfg.get(dbPath + "/user", ""));
            db.setPassword(cfg.get(dbPath + "/password", ""));
            db.setDatabasename(cfg.get(dbPath + "/databasename", ""));
            db.setTestSql(cfg.get(dbPath + "/testsql", ""));
            String[] ret = parseURL(cfg.get(dbPath + "/url", ""));
            // ip holds host and port joined by a colon, or the two placeholder texts joined by a
            // colon when the URL cannot be parsed.
            db.setIp(ret[0] + ":" + ret[1]);
            // With no maxtablespace the limit is 0. DBCfger flags any size at or above the limit,
            // so every size is then reported as over it.
            db.setMaxTBspace(cfg.getInt(dbPath + "/maxtablespace", 0));
            DBCfgers.add(db);
        }
        //////////////////////////////////////////////////////////////////////////////////////////

        host = server2_args.get("host", "127.0.0.1");
        server2Enable = server2_args.get("enable", false);
        port = server2_args.get("port", 30000);
        heartbeatInterval = server2_args.get("heartbeat-interval", 10);
        heartbeatNoresponseout = server2_args.get("heartbeat-noresponseout", 10);
        reconnectInterval = server2_args.get("reconnect-interval", 10);
        transactionTimeout = server2_args.get("transaction-timeout", 10);
        senderID = server2_args.get("sender-id", "SMS");
        receiverID = server2_args.get("receiver-id", "MASAgent");
        userName = server2_args.get("user-name", "");
        sharedSecret = server2_args.get("shared-secret", "");
        debug = server2_args.get("debug", false);

        //////////////////////////////////////////////////////////////////////////////////////////
        SERVER_IP = server1_args.get("ip", "");
        server1Enable = server1_args.get("enable", false);
        SERVER_PORT = server1_args.get("port", 9200);
        SERVER_NETID = server1_args.get("netid", 20); //服务器所在网络地址
        // The value is narrowed to byte, so config values above 127 wrap around; for example, 200
        // becomes -56.
        SERVER_MODID = (byte) server1_args.get("modid", 55);
        SERVER_LIGHT = (byte) server1_args.get("light", 33);
        SERVER_SRC = server1_args.get("src", "nxt");
        SERVER_NAME = server1_args.get("name", "nxtapp");
        // Any nonzero value turns on AlertConnect's debug output.
        SERVER_ALERT_LOG = server1_args.get("alertlog", 0) != 0;

        //////////////////////////////////////////////////////////////////////////////////////////
        ALERT_CPURATIO = sstate_args.get("cpuRatio", 70);
        sstateEnable = sstate_args.get("enable", false);
        ALERT_DISKRATIO = sstate_args.get("diskRatio", 70);
        ALERT_MEMRATIO = sstate_args.get("memRatio", 50);
        APPDIR = sstate_args.get("appDir", "c");
        //毫秒
        CHECK_INTERVAL = cfg.getInt("/alert/misce/interval", 2000);
    }

    /**
     * 取得连接的IP和Port
     * @param url 数据库连接字符串 如：jdbc:microsoft:sqlserver://10.71.99.50:1433;databasename=cps;selectMethod=cursor
     * @return String[] String[0]-ip String[1]-port
     */
    private static String[] parseURL(String url)
    {
        // Both slots start as the placeholder, which is returned unchanged whenever parsing fails.
        String[] ret =
                {
                "未知", "未知"};
        if (url == null || url.length() == 0)
        {
            return ret;
        }

        // Both markers are required. A URL with no semicolon, such as one ending in /dbname, gives
        // the placeholders.
        int beg = url.indexOf("//");
        int end = url.indexOf(";");
        if (beg == -1 || end == -1)
        {
            return ret;
        }
        String sub = url.substring(beg + 2, end);
        int i = sub.indexOf(":");
        if (i == -1)
        {
            return ret;
        }
        // Splits at the first colon, so "dbhost:1433" becomes "dbhost" and "1433".
        ret[0] = sub.substring(0, i);
        ret[1] = sub.substring(i + 1);
        return ret;
    }

    public static void main(String[] args)
    {
        String[] ret = parseURL(
                "jdbc:microsoft:sqlserver://10.71.99.50:1433;databasename=cps;selectMethod=cursor");
        System.out.println(ret[0] + ":" + ret[1]);
    }
}
