/*
 * Stand-in for the maker's protocol library class com.huawei.smproxy.comm.cmpp.message.CMPPSubmitMessage
 * (not available): a submit (MT).
 */
package com.huawei.smproxy.comm.cmpp.message;

import java.util.Date;

public class CMPPSubmitMessage extends CMPPMessage
{
    private static final long serialVersionUID = 1L;

    private int pkTotal;
    private int pkNumber;
    private int registeredDelivery;
    private int msgLevel;
    private String serviceId;
    private int feeUserType;
    private String feeTerminalId;
    private int tpPid;
    private int tpUdhi;
    private int msgFmt;
    private String msgSrc;
    private String feeType;
    private String feeCode;
    private Date validTime;
    private Date atTime;
    private String srcId;
    private String[] destTerminalIds;
    private byte[] msgContent;
    private String reserve;

    public CMPPSubmitMessage(int pkTotal, int pkNumber, int registeredDelivery, int msgLevel, String serviceId,
        int feeUserType, String feeTerminalId, int tpPid, int tpUdhi, int msgFmt, String msgSrc, String feeType,
        String feeCode, Date validTime, Date atTime, String srcId, String[] destTerminalIds, byte[] msgContent,
        String reserve)
    {
        this.pkTotal = pkTotal;
        this.pkNumber = pkNumber;
        this.registeredDelivery = registeredDelivery;
        this.msgLevel = msgLevel;
        this.serviceId = serviceId;
        this.feeUserType = feeUserType;
        this.feeTerminalId = feeTerminalId;
        this.tpPid = tpPid;
        this.tpUdhi = tpUdhi;
        this.msgFmt = msgFmt;
        this.msgSrc = msgSrc;
        this.feeType = feeType;
        this.feeCode = feeCode;
        this.validTime = validTime;
        this.atTime = atTime;
        this.srcId = srcId;
        this.destTerminalIds = destTerminalIds;
        this.msgContent = msgContent;
        this.reserve = reserve;
    }

    public int getRegisteredDelivery()
    {
        return registeredDelivery;
    }

    public int getMsgFmt()
    {
        return msgFmt;
    }

    public String getSrcId()
    {
        return srcId;
    }

    public String[] getDestTerminalIds()
    {
        return destTerminalIds;
    }

    public byte[] getMsgContent()
    {
        return msgContent;
    }
}
