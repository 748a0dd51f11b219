/*
 * Stand-in for the maker's protocol library class com.huawei.smproxy.comm.cmpp30.message.CMPP30DeliverMessage
 * (not available): a CMPP 3.0 message from the gateway,
 * an MO message (linkID null when it has none) or (registeredDeliver 1) a status report.
 */
package com.huawei.smproxy.comm.cmpp30.message;

import com.huawei.smproxy.comm.cmpp.message.CMPPMessage;

import java.util.Date;

public class CMPP30DeliverMessage extends CMPPMessage
{
    private static final long serialVersionUID = 1L;

    private byte[] msgId;
    private String destnationId;
    private String serviceId;
    private int tpUdhi;
    private int msgFmt;
    private String srcterminalId;
    private byte[] msgContent;
    private int registeredDeliver;
    private String linkID;
    private byte[] statusMsgId;
    private String stat;
    private Date submitTime;
    private Date doneTime;
    private String destTerminalId;

    /** an MO message */
    public CMPP30DeliverMessage(byte[] msgId, String destnationId, String serviceId, int tpUdhi, int msgFmt,
        String srcterminalId, byte[] msgContent, int registeredDeliver, String linkID)
    {
        this.msgId = msgId;
        this.destnationId = destnationId;
        this.serviceId = serviceId;
        this.tpUdhi = tpUdhi;
        this.msgFmt = msgFmt;
        this.srcterminalId = srcterminalId;
        this.msgContent = msgContent;
        this.registeredDeliver = registeredDeliver;
        this.linkID = linkID;
    }

    /** a status report */
    public CMPP30DeliverMessage(byte[] msgId, String destnationId, String srcterminalId, byte[] statusMsgId,
        String stat, Date submitTime, Date doneTime, String destTerminalId)
    {
        this.msgId = msgId;
        this.destnationId = destnationId;
        this.srcterminalId = srcterminalId;
        this.statusMsgId = statusMsgId;
        this.stat = stat;
        this.submitTime = submitTime;
        this.doneTime = doneTime;
        this.destTerminalId = destTerminalId;
        this.registeredDeliver = 1;
        // This stub gives a status report an empty content, whereas under CMPP 3.0 a report
        // travels inside the deliver's Msg_Content field, so a message parsed from the wire
        // carries the report bytes there; code that reads the content of a report sees no bytes
        // here and must take the report fields from their own getters.
        this.msgContent = new byte[0];
    }

    public byte[] getMsgId()
    {
        return msgId;
    }

    public String getDestnationId()
    {
        return destnationId;
    }

    public String getServiceId()
    {
        return serviceId;
    }

    public int getTpUdhi()
    {
        return tpUdhi;
    }

    public int getMsgFmt()
    {
        return msgFmt;
    }

    public String getSrcterminalId()
    {
        return srcterminalId;
    }

    public byte[] getMsgContent()
    {
        return msgContent;
    }

    public int getRegisteredDeliver()
    {
        return registeredDeliver;
    }

    public byte[] getStatusMsgId()
    {
        return statusMsgId;
    }

    public String getStat()
    {
        return stat;
    }

    public Date getSubmitTime()
    {
        return submitTime;
    }

    public Date getDoneTime()
    {
        return doneTime;
    }

    public String getDestTerminalId()
    {
        return destTerminalId;
    }

    public String getLinkID()
    {
        return linkID;
    }
}
