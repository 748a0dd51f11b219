/*
 * Stand-in for the maker's protocol library class com.huawei.smproxy.comm.smpp.message.SMPPDeliverRespMessage
 * (not available): the response to a deliver.
 */
package com.huawei.smproxy.comm.smpp.message;

public class SMPPDeliverRespMessage extends SMPPMessage
{
    private static final long serialVersionUID = 1L;

    private int status;

    public SMPPDeliverRespMessage(int status)
    {
        this.status = status;
    }
}
