/*
 * Stand-in for the maker's protocol library class com.huawei.smproxy.comm.smgp.message.SMGPDeliverRespMessage
 * (not available): the response to a deliver.
 */
package com.huawei.smproxy.comm.smgp.message;

public class SMGPDeliverRespMessage extends SMGPMessage
{
    private static final long serialVersionUID = 1L;

    private int result;

    public SMGPDeliverRespMessage(int result)
    {
        this.result = result;
    }
}
