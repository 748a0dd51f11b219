/*
 * Stand-in for the maker's protocol library class com.huawei.smproxy.comm.cmpp30.message.CMPP30SubmitRepMessage
 * (not available): the response to a CMPP 3.0 submit,
 * with the gateway's 8-byte message id.
 */
package com.huawei.smproxy.comm.cmpp30.message;

import com.huawei.smproxy.comm.cmpp.message.CMPPMessage;

public class CMPP30SubmitRepMessage extends CMPPMessage
{
    private static final long serialVersionUID = 1L;

    private int sequenceId;
    private byte[] msgId;
    private int result;

    public CMPP30SubmitRepMessage(int sequenceId, byte[] msgId, int result)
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
