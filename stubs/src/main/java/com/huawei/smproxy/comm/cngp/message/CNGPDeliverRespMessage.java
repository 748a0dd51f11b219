/*
 * Stand-in for the maker's protocol library class com.huawei.smproxy.comm.cngp.message.CNGPDeliverRespMessage
 * (not available): the response to a deliver.
 */
package com.huawei.smproxy.comm.cngp.message;

public class CNGPDeliverRespMessage extends CNGPMessage
{
    private static final long serialVersionUID = 1L;

    private int result;

    public CNGPDeliverRespMessage(int result)
    {
        this.result = result;
    }
}
