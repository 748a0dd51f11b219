/*
 * Stand-in for the maker's protocol library class com.huawei.smproxy.SMGPSMProxy (not available): the SMGP
 * client. It logs in to the gateway, sends submits and answers the gateway's deliver messages (see
 * SocketProxy).
 */
package com.huawei.smproxy;

import com.huawei.smproxy.comm.PMessage;
import com.huawei.smproxy.comm.smgp.message.SMGPDeliverMessage;
import com.huawei.smproxy.comm.smgp.message.SMGPDeliverRespMessage;
import com.huawei.smproxy.comm.smgp.message.SMGPMessage;

import java.util.Map;

public class SMGPSMProxy extends SocketProxy
{
    public SMGPSMProxy(Map args)
    {
        super("smgp", args);
    }

    /** called with each message from the gateway; the returned message is sent back as its response */
    public SMGPMessage onDeliver(SMGPDeliverMessage msg)
    {
        return new SMGPDeliverRespMessage(0);
    }

    PMessage dispatchRequest(PMessage msg)
    {
        return msg instanceof SMGPDeliverMessage ? onDeliver((SMGPDeliverMessage) msg) : null;
    }
}
