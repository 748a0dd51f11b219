/*
 * Stand-in for the maker's protocol library class com.huawei.smproxy.comm.smpp.message.SMPPDeliverMessage
 * (not available): a message from the gateway, an MO message
 * or (esmClass 4) a delivery receipt whose statusMsgId is the id of the reported submit.
 */
package com.huawei.smproxy.comm.smpp.message;

public class SMPPDeliverMessage extends SMPPMessage
{
    private static final long serialVersionUID = 1L;

    private String sourceAddr;
    private String destinationAddr;
    private int esmClass;
    private int dataCoding;
    private byte[] shortMessage;
    private byte[] statusMsgId;
    private int status;

    public SMPPDeliverMessage(String sourceAddr, String destinationAddr, int esmClass, int dataCoding,
        byte[] shortMessage, byte[] statusMsgId, int status)
    {
        this.sourceAddr = sourceAddr;
        this.destinationAddr = destinationAddr;
        this.esmClass = esmClass;
        this.dataCoding = dataCoding;
        this.shortMessage = shortMessage;
        this.statusMsgId = statusMsgId;
        this.status = status;
    }

    public String getSourceAddr()
    {
        return sourceAddr;
    }

    public String getDestinationAddr()
    {
        return destinationAddr;
    }

    public int getEsmClass()
    {
        return esmClass;
    }

    public byte[] getStatusMsgId()
    {
        return statusMsgId;
    }

    public int getStatus()
    {
        return status;
    }

    public String getShortMessage()
    {
        return decode(shortMessage, dataCoding);
    }
}
