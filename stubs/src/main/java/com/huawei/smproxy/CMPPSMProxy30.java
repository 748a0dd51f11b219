/*
 * Stand-in for the maker's protocol library class com.huawei.smproxy.CMPPSMProxy30 (not available): the CMPP
 * 3.0 client. It logs in to the gateway, sends submits and answers the gateway's deliver messages (see
 * SocketProxy).
 */
package com.huawei.smproxy;

import com.huawei.smproxy.comm.PMessage;
import com.huawei.smproxy.comm.cmpp.message.CMPPDeliverRepMessage;
import com.huawei.smproxy.comm.cmpp.message.CMPPMessage;
import com.huawei.smproxy.comm.cmpp30.message.CMPP30DeliverMessage;

import java.util.Map;

public class CMPPSMProxy30 extends SocketProxy
{
    public CMPPSMProxy30(Map args)
    {
        super("cmpp3", args);
    }

    /** called with each message from the gateway; the returned message is sent back as its response */
    public CMPPMessage onDeliver(CMPP30DeliverMessage msg)
    {
        return new CMPPDeliverRepMessage(msg.getMsgId(), 0);
    }

    PMessage dispatchRequest(PMessage msg)
    {
        return msg instanceof CMPP30DeliverMessage ? onDeliver((CMPP30DeliverMessage) msg) : null;
    }
}
