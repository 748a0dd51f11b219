/*
 * Wraps an SmOperation in a three-state lifecycle: not initialized (1), connection initialized (2)
 * after initConn, and usable (0) after login. Every send or query first calls checkFuncCondition,
 * which throws unless the status matches exactly and, past the first state, a connection exists.
 * logout drops the user info and steps back to state 2, and destroy logs out, closes the
 * connection and returns to state 1 so initConn can run again.
 */
package com.huawei.eie.api.sm;

import com.huawei.eie.api.sm.imp.DBPoolConn;
import com.huawei.eie.api.sm.imp.SmApiConfig;
import com.huawei.eie.api.sm.imp.SmApiLogger;
import com.huawei.eie.api.sm.imp.SmOperation;

import java.util.Date;
import java.util.Map;

public class DBSMProxy
{
    SmOperation smOper = new SmOperation();
    
    /**
     * Volatile so a status written by one thread is seen by others; it starts at API_NOT_INITED.
     */
    volatile int apiStatus = API_NOT_INITED;
    
    private static final int API_NOT_INITED = 1;
    
    private static final int API_CONN_INITED = 2;
    
    private static final int API_CAN_USE = 0;
    
    public final int[] sendSm(SmSendBean smSendT) throws Exception
    {
        // Sending needs a completed login.
        this.checkFuncCondition(API_CAN_USE);
        return smOper.sendSm(smSendT, false);
    }
    
    public final int sendMultiSm(SmSendBean smSendT) throws Exception
    {
        this.checkFuncCondition(API_CAN_USE);
        // Only the first id of the returned array is given back; an empty array would raise an
        // index exception here.
        int[] smID = smOper.sendSm(smSendT, true);
        return smID[0];
    }
    
    public final SmReceiveBean[] getReceivedSms(int maxSize, Date smRecvFromTime, Date smRecvEndTime,
        String smOrgAddrFilter, String smDestAddrFilter) throws Exception
    {
        checkFuncCondition(API_CAN_USE);
        return smOper.getReceivedSms(maxSize, smRecvFromTime, smRecvEndTime, smOrgAddrFilter, smDestAddrFilter);
    }
    
    public final SmSendResultBean[] querySmsResult(int smId, Date smRecvFromTime, Date smRecvEndTime,
        String smOrgAddrFilter, String smDestAddrFilter) throws Exception
    {
        checkFuncCondition(API_CAN_USE);
        return smOper.querySmsResult(smId, smRecvFromTime, smRecvEndTime, smOrgAddrFilter, smDestAddrFilter);
    }
    
    public final void initConn(Map confMap) throws Exception
    {
        // A second initConn fails until destroy runs.
        checkFuncCondition(API_NOT_INITED);
        // Defaults load before the connection init, and status moves to 2 only if init returns, so
        // a failed init leaves state 1 and allows a retry.
        initdefaultConf();
        smOper.getConn().init(confMap);
        apiStatus = API_CONN_INITED;
    }
    
    public final void initConn(String confFile) throws Exception
    {
        checkFuncCondition(API_NOT_INITED);
        // The file name is handed to SmApiConfig before defaults load, and the same name is then
        // used to init the connection.
        SmApiConfig.initApiPropertiesFileName(confFile);
        this.initdefaultConf();
        smOper.getConn().init(confFile);
        apiStatus = API_CONN_INITED;
    }
    
    public final void initConn() throws Exception
    {
        checkFuncCondition(API_NOT_INITED);
        this.initdefaultConf();
        // Takes the properties file name from SmApiConfig instead of a parameter.
        smOper.getConn().init(SmApiConfig.getApiPropertiesFileName());
        apiStatus = API_CONN_INITED;
    }
    
    private final void initdefaultConf()
    {
        SmApiConfig.loadDefaultProperties();
    }
    
    public final void login(String userId, String pswd) throws Exception
    {
        checkFuncCondition(API_CONN_INITED);
        // Status becomes usable only after login returns; if login throws, the proxy stays in
        // state 2.
        smOper.setUserInfo(smOper.login(userId, pswd));
        apiStatus = API_CAN_USE;
    }
    
    public final DBPoolConn getConn()
    {
        return smOper.getConn();
    }
    
    /**
     * Returns false instead of throwing when the proxy is not logged in, logging the reason as a
     * warning.
     */
    public final boolean isConnected()
    {
        try
        {
            checkFuncCondition(API_CAN_USE);
            return smOper.isConnected();
        }
        catch (Exception e)
        {
            SmApiLogger.getLogger().warn(e.getMessage(), e);
            return false;
        }
        
    }
    
    /**
     * Needs an exact match: for example sendSm while status is 2 throws, with the status,
     * connection, user info and SmOperation in the message. In states 0 and 2 a null connection
     * also throws.
     */
    private final void checkFuncCondition(int apiStatus_need) throws Exception
    {
        if (this.apiStatus != apiStatus_need)
        {
            throw new Exception("Api status is incorrect," + "this.apiStatus=" + this.apiStatus + " this.conn="
                + smOper.getConn() + " this.userInfo:" + smOper.getUserInfo() + " this.smOper=" + smOper);
        }
        else
        {
            if (this.apiStatus != API_NOT_INITED && smOper.getConn() == null)
            {
                throw new Exception("Api status is incorrect," + "this.apiStatus=" + this.apiStatus + " this.conn="
                    + smOper.getConn() + " this.userInfo:" + smOper.getUserInfo() + " this.smOper=" + smOper);
            }
        }
    }
    
    public final void logout()
    {
        // Does nothing unless logged in, and the connection stays open.
        if (apiStatus == API_CAN_USE)
        {
            this.smOper.setUserInfo(null);
            this.apiStatus = API_CONN_INITED;
        }
    }
    
    public final void destroy()
    {
        if (apiStatus == API_CAN_USE || apiStatus == API_CONN_INITED)
        {
            try
            {
                logout();
                if (smOper.getConn() != null)
                {
                    smOper.getConn().close();
                }
            }
            finally
            {
                // Reset in finally so the status returns to 1 even if close throws.
                this.apiStatus = API_NOT_INITED;
            }
        }
    }
    
}
