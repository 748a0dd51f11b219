/*
 * Carries the outcome of a sent message as returned by DBSMProxy.querySmsResult, reusing all send
 * parameters from SmSendBean and adding result and message ids, fee user and terminal, message
 * format, submit, valid, sent and receive times and status strings. Plain getters and setters
 * expose the added fields. The smFeeType and smFeeCode declared here hide the inherited fields of
 * the same names, so the inherited getters, setters and toString still use the SmSendBean fields.
 */
package com.huawei.eie.api.sm;

import java.util.Date;

public class SmSendResultBean extends SmSendBean
{
    /**
     * -1 marks the ids and smSm_Type as not yet set.
     */
    protected int smResultId = -1;
    
    protected int smSmId = -1;
    
    protected int smSm_Type = -1;
    
    protected String smFeeUserType = "";
    
    protected String smFeeTerminalID = "";
    
    protected int smMsgFmt = 15;
    
    protected String smFeeType = "";
    
    /**
     * An int defaulting to 10, separate from the inherited String smFeeCode; no accessor here
     * reads it.
     */
    protected int smFeeCode = 10;
    
    protected Date smSubmitTime = null;
    
    protected Date smValidTime = null;
    
    protected Date smSentTime = null;
    
    protected String smMsgStatus = "";
    
    protected String smRecvStatus = "";
    
    protected Date smRecvTime = null;
    
    public String getSmFeeUserType()
    {
        return smFeeUserType;
    }
    
    public int getSmMsgFmt()
    {
        return smMsgFmt;
    }
    
    public String getSmMsgStatus()
    {
        return smMsgStatus;
    }
    
    public String getSmRecvStatus()
    {
        return smRecvStatus;
    }
    
    public Date getSmRecvTime()
    {
        return smRecvTime;
    }
    
    public int getSmResultId()
    {
        return smResultId;
    }
    
    public Date getSmSentTime()
    {
        return smSentTime;
    }
    
    public String getSmFeeTerminalID()
    {
        return smFeeTerminalID;
    }
    
    public Date getSmValidTime()
    {
        return smValidTime;
    }
    
    public int getSmSmId()
    {
        return smSmId;
    }
    
    public int getSmSm_Type()
    {
        return smSm_Type;
    }
    
    public Date getSmSubmitTime()
    {
        return smSubmitTime;
    }
    
    public void setSmValidTime(Date smValidTime)
    {
        this.smValidTime = smValidTime;
    }
    
    public void setSmFeeTerminalID(String smFeeTerminalID)
    {
        this.smFeeTerminalID = smFeeTerminalID;
    }
    
    public void setSmSentTime(Date smSentTime)
    {
        this.smSentTime = smSentTime;
    }
    
    public void setSmResultId(int smResultId)
    {
        this.smResultId = smResultId;
    }
    
    public void setSmRecvTime(Date smRecvTime)
    {
        this.smRecvTime = smRecvTime;
    }
    
    public void setSmRecvStatus(String smRecvStatus)
    {
        this.smRecvStatus = smRecvStatus;
    }
    
    public void setSmMsgStatus(String smMsgStatus)
    {
        this.smMsgStatus = smMsgStatus;
    }
    
    public void setSmMsgFmt(int smMsgFmt)
    {
        this.smMsgFmt = smMsgFmt;
    }
    
    public void setSmFeeUserType(String smFeeUserType)
    {
        this.smFeeUserType = smFeeUserType;
    }
    
    public void setSmSmId(int smSmId)
    {
        this.smSmId = smSmId;
    }
    
    public void setSmSm_Type(int smSm_Type)
    {
        this.smSm_Type = smSm_Type;
    }
    
    public void setSmSubmitTime(Date smSubmitTime)
    {
        this.smSubmitTime = smSubmitTime;
    }
    
    /**
     * Prints a fresh bean through the inherited toString, which shows only SmSendBean fields, so
     * the config defaults appear and none of the result fields do.
     */
    public static void main(String[] args)
    {
        SmSendResultBean bean = new SmSendResultBean();
        System.out.println("bean:" + bean);
    }
    
}
