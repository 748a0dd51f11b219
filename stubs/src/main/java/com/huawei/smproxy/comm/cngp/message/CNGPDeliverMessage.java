/*
 * Stand-in for the maker's protocol library class com.huawei.smproxy.comm.cngp.message.CNGPDeliverMessage
 * (not available): a message from the gateway.
 */
package com.huawei.smproxy.comm.cngp.message;

public class CNGPDeliverMessage extends CNGPMessage
{
    private static final long serialVersionUID = 1L;
}
