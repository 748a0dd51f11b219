/*
 * Holds one received short message, either a text or a status report, as plain fields that callers
 * fill through setters after using the no-argument constructor. The int constants give the codes
 * stored in smType and smReceivedType. toString joins every field into one line for logging and
 * formats recvedTime through the shared df formatter.
 */
package com.huawei.eie.sms.sm;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AbstractReceivedMessage
{


    
    /**
     * Shared by every instance; toString uses it to render recvedTime with millisecond precision.
     */
    public static final DateFormat df = new SimpleDateFormat(
    "yyyy-MM-dd HH:mm:ss.SSS");
    
    /**
     * Codes for smType; a new instance starts as SMTYPE_NORMAL_SM.
     */
    public static final int SMTYPE_NORMAL_SM = 0;

    public static final int SMTYPE_ORDER_SM = 1;

    public static final int SMTYPE_PROVISION_SM = 2;

    /**
     * Codes for smReceivedType, telling a text message apart from a status report.
     */
    public final static int SMRECEIVED_TEXT_TYPE = 0;

    public final static int SMRECEIVED_STATUS_REPORT_TYPE = 1;

    /**
     * Has no initializer, so it starts at 0, which equals SMRECEIVED_TEXT_TYPE until a setter
     * changes it.
     */
    private int smReceivedType;

    private String orgAddr = null;

    private String destAddr = null;

    private String smContent = null;

    private Timestamp recvedTime = null;

    private int reserve1 = 0;

    private String reserve2 = null;

    private int smType = SMTYPE_NORMAL_SM;

    private String messageID = null;

    private int orgAddrType = 0;

    private int actionID = 0;

    private int actionReasonID = 0;
    
    /**
     * Starts as an empty string while the other String fields start as null, so toString prints
     * "serviceID:" rather than "serviceID:null" when it is never set.
     */
    private String serviceID = "";
    
    private String protocolType = null;

    public AbstractReceivedMessage()
    {
    }

    public int getActionID()
    {
        return actionID;
    }

    public int getActionReasonID()
    {
        return actionReasonID;
    }

    public String getDestAddr()
    {
        return destAddr;
    }

    public String getMessageID()
    {
        return messageID;
    }

    public String getOrgAddr()
    {
        return orgAddr;
    }

    public int getOrgAddrType()
    {
        return orgAddrType;
    }

    public String getProtocolType()
    {
        return protocolType;
    }

    public Timestamp getRecvedTime()
    {
        return recvedTime;
    }
    
    public int getReserve1()
    {
        return reserve1;
    }
    
    public String getReserve2()
    {
        return reserve2;
    }
    
    public String getServiceID()
    {
        return serviceID;
    }
    
    public String getSmContent()
    {
        return smContent;
    }
    
    public int getSmReceivedType()
    {
        return smReceivedType;
    }
    
    public int getSmType()
    {
        return smType;
    }

    public void setActionID(int actionID)
    {
        this.actionID = actionID;
    }

    public void setActionReasonID(int actionReasonID)
    {
        this.actionReasonID = actionReasonID;
    }

    public void setDestAddr(String destAddr)
    {
        this.destAddr = destAddr;
    }

    public void setSmType(int smType)
    {
        this.smType = smType;
    }

    public void setSmReceivedType(int smReceivedType)
    {
        this.smReceivedType = smReceivedType;
    }

    public void setSmContent(String smContent)
    {
        this.smContent = smContent;
    }

    public void setServiceID(String serviceID)
    {
        this.serviceID = serviceID;
    }

    public void setReserve2(String reserve2)
    {
        this.reserve2 = reserve2;
    }

    public void setReserve1(int reserve1)
    {
        this.reserve1 = reserve1;
    }

    public void setRecvedTime(Timestamp recvedTime)
    {
        this.recvedTime = recvedTime;
    }

    public void setProtocolType(String protocolType)
    {
        this.protocolType = protocolType;
    }

    public void setOrgAddrType(int orgAddrType)
    {
        this.orgAddrType = orgAddrType;
    }

    public void setOrgAddr(String orgAddr)
    {
        this.orgAddr = orgAddr;
    }

    public void setMessageID(String messageID)
    {
        this.messageID = messageID;
    }

    /**
     * recvedTime must be set before this is called, because it is dereferenced unconditionally.
     * Null String fields print as "null".
     */
    public String toString()
    {
        // The capacity of 70 is only a starting size; the buffer grows as the fields are appended.
        StringBuffer sb = new StringBuffer(70);
        sb.append(" smReceivedType:" + this.smReceivedType);
        sb.append(" orgAddr:" + this.orgAddr);
        sb.append(" destAddr:" + this.destAddr);
        sb.append(" serviceID:" + this.serviceID);
        sb.append(" smContent:" + this.smContent);
        // The Timestamp is turned into a Date through its millisecond value so that df can format
        // it, for example as year-month-day hour:minute:second.millis.
        sb.append(" recvedTime:" + df.format(new Date(this.recvedTime.getTime())));
        sb.append(" protocolType:" + this.protocolType);
        sb.append(" smType:" + this.smType);
        sb.append(" messageID:" + this.messageID);
        sb.append(" orgAddrType:" + this.orgAddrType);
        sb.append(" actionID:" + this.actionID);
        sb.append(" actionReasonID:" + this.actionReasonID);
        sb.append(" reserve1:" + this.reserve1);
        sb.append(" reserve2:" + this.reserve2);
        return sb.toString();
    }
}
