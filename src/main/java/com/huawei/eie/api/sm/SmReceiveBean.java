/*
 * Mutable holder for one received short message, a row of tbl_smreceived; each of its thirteen
 * fields has one getter and one setter, and every setter stores its argument as given, with no
 * check or copy. DBSMProxy.getReceivedSms returns arrays of these. SMReceivedBean wraps one and
 * passes on only the origin address, content and message id.
 */
package com.huawei.eie.api.sm;

import java.util.Date;

/**
 * Holds one received message, a row of tbl_smreceived.
 */
public class SmReceiveBean
{
    /**
     * Starts at -1 rather than 0, unlike the other int fields, and keeps that value until setSmId
     * is called.
     */
    protected int smId = -1;
    
    protected String smOrgAddr = null;
    
    protected String smDestAddr = null;
    
    protected String smMsgContent = null;
    
    /**
     * Stored by reference, so the Date given to setSmRecvTime and the one returned by
     * getSmRecvTime are the same object, and changing that object later also changes this bean.
     */
    protected Date smRecvTime = null;
    
    protected int smType = 0;
    
    /**
     * Null until set. SMReceivedBean.getMessageID returns exactly this value, so a caller of the
     * static API sees null when no id was stored.
     */
    protected String smMessageID = null;
    
    protected int smOrgAddrType = 0;
    
    protected String smActionID = null;
    
    protected String smActionReasonID = null;
    
    protected String smServiceID = null;
    
    protected String smReserve1 = null;
    
    protected String smReserve2 = null;
    
    public int getSmId()
    {
        return smId;
    }
    
    public String getSmOrgAddr()
    {
        return smOrgAddr;
    }
    
    public String getSmDestAddr()
    {
        return smDestAddr;
    }
    
    public String getSmMsgContent()
    {
        return smMsgContent;
    }
    
    public Date getSmRecvTime()
    {
        return smRecvTime;
    }
    
    public int getSmType()
    {
        return smType;
    }
    
    public String getSmMessageID()
    {
        return smMessageID;
    }
    
    public int getSmOrgAddrType()
    {
        return smOrgAddrType;
    }
    
    public String getSmActionID()
    {
        return smActionID;
    }
    
    public String getSmActionReasonID()
    {
        return smActionReasonID;
    }
    
    public String getSmServiceID()
    {
        return smServiceID;
    }
    
    public String getSmReserve1()
    {
        return smReserve1;
    }
    
    public String getSmReserve2()
    {
        return smReserve2;
    }
    
    public void setSmId(int smId)
    {
        this.smId = smId;
    }
    
    public void setSmOrgAddr(String smOrgAddr)
    {
        this.smOrgAddr = smOrgAddr;
    }
    
    public void setSmDestAddr(String smDestAddr)
    {
        this.smDestAddr = smDestAddr;
    }
    
    public void setSmMsgContent(String smMsgContent)
    {
        this.smMsgContent = smMsgContent;
    }
    
    public void setSmRecvTime(Date smRecvTime)
    {
        this.smRecvTime = smRecvTime;
    }
    
    public void setSmType(int smType)
    {
        this.smType = smType;
    }
    
    public void setSmMessageID(String smMessageID)
    {
        this.smMessageID = smMessageID;
    }
    
    public void setSmOrgAddrType(int smOrgAddrType)
    {
        this.smOrgAddrType = smOrgAddrType;
    }
    
    public void setSmActionID(String smActionID)
    {
        this.smActionID = smActionID;
    }
    
    public void setSmActionReasonID(String smActionReasonID)
    {
        this.smActionReasonID = smActionReasonID;
    }
    
    public void setSmServiceID(String smServiceID)
    {
        this.smServiceID = smServiceID;
    }
    
    public void setSmReserve1(String smReserve1)
    {
        this.smReserve1 = smReserve1;
    }
    
    public void setSmReserve2(String smReserve2)
    {
        this.smReserve2 = smReserve2;
    }
}
