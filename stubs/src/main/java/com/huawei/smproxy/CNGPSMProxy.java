/*
 * Stand-in for the maker's protocol library class com.huawei.smproxy.CNGPSMProxy (not available): the CNGP
 * client. It logs in to the gateway, sends submits and answers the gateway's deliver messages (see
 * SocketProxy).
 */
package com.huawei.smproxy;

import com.huawei.smproxy.comm.PMessage;
import com.huawei.smproxy.comm.cngp.message.CNGPDeliverMessage;
import com.huawei.smproxy.comm.cngp.message.CNGPDeliverRespMessage;
import com.huawei.smproxy.comm.cngp.message.CNGPMessage;

import java.util.Map;

public class CNGPSMProxy extends SocketProxy
{
    public CNGPSMProxy(Map args)
    {
        super("cngp", args);
    }

    /** called with each message from the gateway; the returned message is sent back as its response */
    public CNGPMessage onDeliver(CNGPDeliverMessage msg)
    {
        return new CNGPDeliverRespMessage(0);
    }

    PMessage dispatchRequest(PMessage msg)
    {
        return msg instanceof CNGPDeliverMessage ? onDeliver((CNGPDeliverMessage) msg) : null;
    }
}
