/*
 * Stand-in for the maker's protocol library class com.huawei.smproxy.comm.smpp.message.SMPPSubmitMuitlRespMessage
 * (not available): the response to a multi-destination
 * submit, with the gateway's message id and the destinations it refused.
 */
package com.huawei.smproxy.comm.smpp.message;

public class SMPPSubmitMuitlRespMessage extends SMPPMessage
{
    private static final long serialVersionUID = 1L;

    private int sequenceId;
    private byte[] msgId;
    private int status;
    private DestAddresses[] unsuccessSme;

    public SMPPSubmitMuitlRespMessage(int sequenceId, byte[] msgId, int status, DestAddresses[] unsuccessSme)
    {
        this.sequenceId = sequenceId;
        this.msgId = msgId;
        this.status = status;
        this.unsuccessSme = unsuccessSme;
    }

    public int getSequenceId()
    {
        return sequenceId;
    }

    public byte[] getMsgId()
    {
        return msgId;
    }

    public int getStatus()
    {
        return status;
    }

    public DestAddresses[] getUnsuccessSme()
    {
        return unsuccessSme;
    }

    public int getNoUnsuccess()
    {
        return unsuccessSme.length;
    }
}
