/*
 * Stand-in for the maker's protocol library class com.huawei.smproxy.comm.cmpp.message.CMPPSubmitRepMessage
 * (not available): the response to a submit, with the
 * gateway's 8-byte message id.
 */
package com.huawei.smproxy.comm.cmpp.message;

public class CMPPSubmitRepMessage extends CMPPMessage
{
    private static final long serialVersionUID = 1L;

    private int sequenceId;
    private byte[] msgId;
    private int result;

    public CMPPSubmitRepMessage(int sequenceId, byte[] msgId, int result)
    {
        this.sequenceId = sequenceId;
        this.msgId = msgId;
        this.result = result;
    }

    public int getSequenceId()
    {
        return sequenceId;
    }

    public byte[] getMsgId()
    {
        return msgId;
    }

    public int getResult()
    {
        return result;
    }
}
