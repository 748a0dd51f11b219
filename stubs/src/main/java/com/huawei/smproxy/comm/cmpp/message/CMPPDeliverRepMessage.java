/*
 * Stand-in for the maker's protocol library class com.huawei.smproxy.comm.cmpp.message.CMPPDeliverRepMessage
 * (not available): the response to a deliver.
 */
package com.huawei.smproxy.comm.cmpp.message;

public class CMPPDeliverRepMessage extends CMPPMessage
{
    private static final long serialVersionUID = 1L;

    private byte[] msgId;
    private int result;

    public CMPPDeliverRepMessage(byte[] msgId, int result)
    {
        this.msgId = msgId;
        this.result = result;
    }
}
