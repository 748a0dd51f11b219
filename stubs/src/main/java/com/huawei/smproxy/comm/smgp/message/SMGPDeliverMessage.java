/*
 * Stand-in for the maker's protocol library class com.huawei.smproxy.comm.smgp.message.SMGPDeliverMessage
 * (not available): a message from the gateway.
 */
package com.huawei.smproxy.comm.smgp.message;

public class SMGPDeliverMessage extends SMGPMessage
{
    private static final long serialVersionUID = 1L;
}
