/*
 * Holds the parameters of an outgoing short message passed to DBSMProxy.sendSm and sendMultiSm.
 * Service id, state-report flag, message ids, origin address, message type, destination address
 * type, fee type and code and try count start from SmApiConfig values read when the bean is
 * constructed, so later config changes do not touch an existing bean. Setters store values without
 * checks, and toString builds a one-line summary of the main fields.
 */
package com.huawei.eie.api.sm;

import com.huawei.eie.api.sm.imp.SmApiConfig;

import java.util.Date;

public class SmSendBean
{
    /**
     * Values for sendType; the default sendType of 0 equals SMSEND_TYPE_TEXT.
     */
    public static final int SMSEND_TYPE_TEXT = 0;
    
    public static final int SMSEND_TYPE_WAPPUSH = 5;
    
    /**
     * Starts at -1 and has no accessor here; it is only read by toString and is visible to
     * subclasses.
     */
    protected int sendSMID = -1;
    
    protected String smServiceId = SmApiConfig.getSmDefaultServiceId();
    
    protected int smNeedStateReport = SmApiConfig.getSmDefaultNeedStateReport();
    
    protected String smMsgID = SmApiConfig.getSmDefaultMsgID();
    
    protected String smOrgAddr = SmApiConfig.getSmDefaultOrgAddr();
    
    protected int smSmType = SmApiConfig.getSmDefaultSmType();
    
    protected String smMessageID = SmApiConfig.getSmDefaultMessageID();
    
    protected int smDestAddrType = SmApiConfig.getSmDefaultDestAddrType();
    
    protected String smFeeType = SmApiConfig.getSmDefaultFeeType();
    
    protected String smFeeCode = SmApiConfig.getSmDefaultFeeCode();
    
    protected int smTryTimes = SmApiConfig.getSmDefaultTryTimes();
    
    /**
     * Null until set; the setter and getter share the caller's array rather than a copy, so
     * changes to it show through.
     */
    protected String[] smDestAddrs = null;
    
    /**
     * Null until set, like smReserve2 and the send time.
     */
    protected String smMsgContent = null;
    
    protected int smReserve1 = 0;
    
    protected String smReserve2 = null;
    
    protected Date smSendTime = null;
    
    /**
     * Empty string by default, unlike the null string fields above.
     */
    protected String taskName = "";
    
    protected int sendType = 0;
    
    /**
     * Defaults to 3; setPriority accepts any int.
     */
    protected int priority = 3;
    
    public String[] getSmDestAddrs()
    {
        return smDestAddrs;
    }
    
    public int getSmDestAddrType()
    {
        return smDestAddrType;
    }
    
    public String getSmFeeCode()
    {
        return smFeeCode;
    }
    
    public String getSmFeeType()
    {
        return smFeeType;
    }
    
    public String getSmMessageID()
    {
        return smMessageID;
    }
    
    public String getSmMsgContent()
    {
        return smMsgContent;
    }
    
    public String getSmMsgID()
    {
        return smMsgID;
    }
    
    public int getSmNeedStateReport()
    {
        return smNeedStateReport;
    }
    
    public String getSmOrgAddr()
    {
        return smOrgAddr;
    }
    
    public String getSmServiceId()
    {
        return smServiceId;
    }
    
    public int getSmSmType()
    {
        return smSmType;
    }
    
    public int getSmTryTimes()
    {
        return smTryTimes;
    }
    
    public Date getSmSendTime()
    {
        return smSendTime;
    }
    
    public int getSmReserve1()
    {
        return smReserve1;
    }
    
    public String getSmReserve2()
    {
        return smReserve2;
    }
    
    public int getSendType()
    {
        return sendType;
    }
    
    public String getTaskName()
    {
        return taskName;
    }
    
    public int getPriority()
    {
        return priority;
    }
    
    public void setSmTryTimes(int smTryTimes)
    {
        this.smTryTimes = smTryTimes;
    }
    
    public void setSmSmType(int smSmType)
    {
        this.smSmType = smSmType;
    }
    
    public void setSmServiceId(String smServiceId)
    {
        this.smServiceId = smServiceId;
    }
    
    public void setSmOrgAddr(String smOrgAddr)
    {
        this.smOrgAddr = smOrgAddr;
    }
    
    public void setSmNeedStateReport(int smNeedStateReport)
    {
        this.smNeedStateReport = smNeedStateReport;
    }
    
    public void setSmMsgID(String smMsgID)
    {
        this.smMsgID = smMsgID;
    }
    
    public void setSmMsgContent(String smMsgContent)
    {
        this.smMsgContent = smMsgContent;
    }
    
    public void setSmMessageID(String smMessageID)
    {
        this.smMessageID = smMessageID;
    }
    
    public void setSmFeeType(String smFeeType)
    {
        this.smFeeType = smFeeType;
    }
    
    public void setSmFeeCode(String smFeeCode)
    {
        this.smFeeCode = smFeeCode;
    }
    
    public void setSmDestAddrType(int smDestAddrType)
    {
        this.smDestAddrType = smDestAddrType;
    }
    
    public void setSmDestAddrs(String[] smDestAddrs)
    {
        this.smDestAddrs = smDestAddrs;
    }
    
    public void setSmSendTime(Date smSendTime)
    {
        this.smSendTime = smSendTime;
    }
    
    public void setSmReserve2(String smReserve2)
    {
        this.smReserve2 = smReserve2;
    }
    
    public void setSmReserve1(int smReserve1)
    {
        this.smReserve1 = smReserve1;
    }
    
    public void setSendType(int sendType)
    {
        this.sendType = sendType;
    }
    
    public void setTaskName(String taskName)
    {
        this.taskName = taskName;
    }
    
    public void setPriority(int priority)
    {
        this.priority = priority;
    }
    
    /**
     * Lists the identity, addressing, fee and content fields; smReserve1, smReserve2, smSendTime,
     * taskName, sendType and priority are left out.
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("sendSMID:" + sendSMID);
        sb.append(",smServiceId:" + smServiceId);
        sb.append(",smNeedStateReport:" + smNeedStateReport);
        sb.append(",smMsgID:" + smMsgID);
        sb.append(",smOrgAddr:" + smOrgAddr);
        sb.append(",smSmType:" + smSmType);
        sb.append(",smMessageID:" + smMessageID);
        sb.append(",smDestAddrType:" + smDestAddrType);
        sb.append(",smFeeType:" + smFeeType);
        sb.append(",smFeeCode:" + smFeeCode);
        sb.append(",smTryTimes:" + smTryTimes);
        // Appending an array uses Object.toString, so this prints the array type and hash code,
        // not the addresses.
        sb.append(",smDestAddrs:" + smDestAddrs);
        sb.append(",smMsgContent:" + smMsgContent);
        return sb.toString();
    }
}
