package com.huawei.api;

import com.huawei.api.bean.CMPP3Bean;
import com.huawei.api.bean.SMExBean;
import com.huawei.api.smsend.system.SMLog;
import com.huawei.eie.api.sm.SmSendBean;

import java.sql.Connection;
import java.sql.PreparedStatement;

/**
 * Extended static API; shares the connection and login of SMEntry.
 */
public class SMEntryEx {

    public static void init(String dbHost, String dbUser, String dbPwd) {
        SMEntry.init(dbHost, dbUser, dbPwd);
    }

    public static void logIn(String user, String pwd) throws SMException {
        SMEntry.logIn(user, pwd);
    }

    /**
     * Deletes the received message (tbl_smreceived) with this SM_ID.
     */
    public static void deleteMessage(int id) throws SMException {
        Connection conn = SMEntry.getConnection();
        if (conn == null) {
            throw new SMException(SMErrorMapping.SQL_DELETE_ERROR_TYPE);
        }
        try {
            PreparedStatement ps = conn.prepareStatement("delete from tbl_smreceived where SM_ID=?");
            try {
                ps.setInt(1, id);
                ps.executeUpdate();
            } finally {
                ps.close();
            }
        } catch (Exception e) {
            SMLog.error("delete message " + id + " failed: " + e.getMessage(), e);
            throw new SMException(SMErrorMapping.SQL_DELETE_ERROR_TYPE);
        } finally {
            try {
                conn.close();
            } catch (Exception e) {
                SMLog.error(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns 1 when the message is stored.
     */
    public static int submitShortMessage(SMExBean bean) throws SMException {
        SMEntry.send(bean);
        return 1;
    }

    /**
     * Returns the id of the stored message.
     */
    public static int submitShortMessageState(SMExBean bean) throws SMException {
        return SMEntry.send(bean);
    }

    /**
     * The send task row holds no protocol, so this is stored as submitShortMessage.
     */
    public static int submitCMPP3SM(CMPP3Bean bean) throws SMException {
        return submitShortMessage(bean);
    }

    /**
     * Sends the message to the numbers of the file (an absolute path or a name in the config
     * folder), in rows of at most 150.
     */
    public static void submitShortMessageMulti(String filePath, String orgAddr, String content,
            String taskName, String serviceId, int needStateReport) throws SMException {
        SmSendBean bean = new SmSendBean();
        bean.setSmOrgAddr(orgAddr);
        bean.setSmMsgContent(content);
        bean.setTaskName(taskName);
        bean.setSmServiceId(serviceId);
        bean.setSmNeedStateReport(needStateReport);
        SMEntry.sendMulti(bean, SMTools.readFileToList(filePath));
    }
}
