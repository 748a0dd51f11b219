package com.huawei.api;

import com.huawei.api.smsend.system.SMLog;
import com.huawei.eie.api.sm.DBSMProxy;
import com.huawei.eie.api.sm.SmReceiveBean;
import com.huawei.eie.api.sm.SmSendBean;

import java.sql.Connection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static short-message API over one DBSMProxy: init, logIn, then submit or fetch messages.
 */
public class SMEntry {

    /**
     * DBSMProxy refuses a multi-send row with more numbers than this.
     */
    static final int MAX_MULTI_ADDRS = 150;

    static DBSMProxy proxy = new DBSMProxy();

    /**
     * Connects to the database on dbHost with the driver of SMAPIConfig. A failure is only logged;
     * getConnection then returns null.
     */
    public static void init(String dbHost, String dbUser, String dbPwd) {
        ConnectionMgr.close();
        Map option = new HashMap();
        String driver = SMAPIConfig.getDbDriver();
        if (driver != null) {
            option.put("driver", driver);
        }
        option.put("url", toUrl(driver, dbHost));
        option.put("user", dbUser);
        option.put("password", dbPwd);
        try {
            proxy.initConn(option);
        } catch (Exception e) {
            SMLog.error("init failed: " + e.getMessage(), e);
        }
    }

    /**
     * The URL of database db_customsms on that host, in the form of the driver.
     */
    static String toUrl(String driver, String dbHost) {
        String d = driver == null ? "sqlserver" : driver.toLowerCase();
        if (d.indexOf("sqlserver") != -1) {
            return "jdbc:microsoft:sqlserver://" + dbHost + ":1433;DatabaseName=db_customsms";
        } else if (d.indexOf("db2") != -1) {
            return "jdbc:db2://" + dbHost + ":50000/db_customsms";
        }
        return "jdbc:mysql://" + dbHost + ":3306/db_customsms"
                + "?useOldAliasMetadataBehavior=true&useSSL=false&characterEncoding=utf8";
    }

    public static void logIn(String user, String pwd) throws SMException {
        proxy.logout();
        try {
            proxy.login(user, pwd);
        } catch (Exception e) {
            SMLog.error("login failed: " + e.getMessage(), e);
            throw new SMException(SMErrorMapping.ERROR_SENDID_TYPE);
        }
    }

    public static void logOut() {
        proxy.logout();
    }

    /**
     * A connection from the pool of init, or null if there is none. The caller closes it.
     */
    public static Connection getConnection() {
        try {
            return proxy.getConn().getConnection();
        } catch (Exception e) {
            SMLog.error("no connection: " + e.getMessage(), e);
            return null;
        }
    }

    /**
     * Sends one message; atTime null means now. Returns 1 when the message is stored.
     */
    public static int submitShortMessage(Date atTime, String orgAddr, String destAddr, String content,
            int needStateReport, String serviceId, String feeType, String feeCode) throws SMException {
        SmSendBean bean = toBean(atTime, orgAddr, content, needStateReport, serviceId, feeType, feeCode);
        bean.setSmDestAddrs(new String[] {destAddr});
        send(bean);
        return 1;
    }

    /**
     * Sends the message to the numbers of a file in the config folder, in rows of at most 150.
     */
    public static void submitShortMessageMulti(Date atTime, String orgAddr, String numberFile, String content,
            int needStateReport, String serviceId, String feeType, String feeCode) throws SMException {
        SmSendBean bean = toBean(atTime, orgAddr, content, needStateReport, serviceId, feeType, feeCode);
        sendMulti(bean, SMTools.readFileToList(numberFile));
    }

    /**
     * One unread message sent to addr (prefix match), now marked read; null if there is none.
     */
    public static SMReceivedBean getAMessage(String addr) throws SMException {
        SmReceiveBean[] beans;
        try {
            beans = proxy.getReceivedSms(1, null, null, null, addr);
        } catch (Exception e) {
            SMLog.error("get message failed: " + e.getMessage(), e);
            throw new SMException(SMErrorMapping.SYS_ERROR_TYPE);
        }
        return beans.length == 0 ? null : new SMReceivedBean(beans[0]);
    }

    static SmSendBean toBean(Date atTime, String orgAddr, String content, int needStateReport,
            String serviceId, String feeType, String feeCode) {
        SmSendBean bean = new SmSendBean();
        bean.setSmSendTime(atTime);
        bean.setSmOrgAddr(orgAddr);
        bean.setSmMsgContent(content);
        bean.setSmNeedStateReport(needStateReport);
        bean.setSmServiceId(serviceId);
        bean.setSmFeeType(feeType);
        bean.setSmFeeCode(feeCode);
        return bean;
    }

    /**
     * Stores one row per destination address and returns the id of the first.
     */
    static int send(SmSendBean bean) throws SMException {
        int[] ids;
        try {
            ids = proxy.sendSm(bean);
        } catch (Exception e) {
            SMLog.error("submit failed: " + e.getMessage(), e);
            throw new SMException(SMErrorMapping.SYS_ERROR_TYPE);
        }
        if (ids[0] <= 0) {
            throw new SMException(SMErrorMapping.SQL_INSERT_ERROR_TYPE);
        }
        return ids[0];
    }

    static void sendMulti(SmSendBean bean, List numbers) throws SMException {
        if (numbers.isEmpty()) {
            throw new SMException(SMErrorMapping.PARAM_ERROR_TYPE_04);
        }
        for (int from = 0; from < numbers.size(); from += MAX_MULTI_ADDRS) {
            List part = numbers.subList(from, Math.min(from + MAX_MULTI_ADDRS, numbers.size()));
            bean.setSmDestAddrs((String[]) part.toArray(new String[part.size()]));
            int id;
            try {
                id = proxy.sendMultiSm(bean);
            } catch (Exception e) {
                SMLog.error("multi submit failed: " + e.getMessage(), e);
                throw new SMException(SMErrorMapping.SYS_ERROR_TYPE);
            }
            if (id <= 0) {
                throw new SMException(SMErrorMapping.SQL_INSERT_ERROR_TYPE);
            }
        }
    }
}
