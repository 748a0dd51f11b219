/*
 * Stand-in for the maker's protocol library class com.huawei.smproxy.comm.smpp.message.SMPPSubmitRespMessage
 * (not available): the response to a submit, with the
 * gateway's message id.
 */
package com.huawei.smproxy.comm.smpp.message;

public class SMPPSubmitRespMessage extends SMPPMessage
{
    private static final long serialVersionUID = 1L;

    private int sequenceId;
    private byte[] msgId;
    private int status;

    public SMPPSubmitRespMessage(int sequenceId, byte[] msgId, int status)
    {
        this.sequenceId = sequenceId;
        this.msgId = msgId;
        this.status = status;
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
}
