/*
 * Stand-in for the maker's protocol library class com.huawei.smproxy.SMPPSMProxy (not available): the SMPP
 * client. It logs in to the gateway, sends submits and answers the gateway's deliver messages (see
 * SocketProxy).
 */
package com.huawei.smproxy;

import com.huawei.smproxy.comm.PMessage;
import com.huawei.smproxy.comm.smpp.message.SMPPDeliverMessage;
import com.huawei.smproxy.comm.smpp.message.SMPPDeliverRespMessage;
import com.huawei.smproxy.comm.smpp.message.SMPPMessage;

import java.util.Map;

public class SMPPSMProxy extends SocketProxy
{
    public SMPPSMProxy(Map args)
    {
        super("smpp", args);
    }

    /** called with each message from the gateway; the returned message is sent back as its response */
    public SMPPMessage onDeliver(SMPPDeliverMessage msg)
    {
        return new SMPPDeliverRespMessage(0);
    }

    PMessage dispatchRequest(PMessage msg)
    {
        return msg instanceof SMPPDeliverMessage ? onDeliver((SMPPDeliverMessage) msg) : null;
    }
}
