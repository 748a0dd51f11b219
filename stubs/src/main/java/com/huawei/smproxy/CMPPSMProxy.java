/*
 * Stand-in for the maker's protocol library class com.huawei.smproxy.CMPPSMProxy (not available): the CMPP
 * 2.0 client. It logs in to the gateway, sends submits and answers the gateway's deliver messages (see
 * SocketProxy).
 */
package com.huawei.smproxy;

import com.huawei.smproxy.comm.PMessage;
import com.huawei.smproxy.comm.cmpp.message.CMPPDeliverMessage;
import com.huawei.smproxy.comm.cmpp.message.CMPPDeliverRepMessage;
import com.huawei.smproxy.comm.cmpp.message.CMPPMessage;

import java.util.Map;

public class CMPPSMProxy extends SocketProxy
{
    public CMPPSMProxy(Map args)
    {
        super("cmpp2", args);
    }

    /** called with each message from the gateway; the returned message is sent back as its response */
    public CMPPMessage onDeliver(CMPPDeliverMessage msg)
    {
        return new CMPPDeliverRepMessage(msg.getMsgId(), 0);
    }

    PMessage dispatchRequest(PMessage msg)
    {
        return msg instanceof CMPPDeliverMessage ? onDeliver((CMPPDeliverMessage) msg) : null;
    }
}
