/*
 * Stand-in for the maker's protocol library class com.huawei.smproxy.comm.cmpp.message.CMPPMessage
 * (not available): the base of the CMPP 2.0 messages.
 */
package com.huawei.smproxy.comm.cmpp.message;

import com.huawei.smproxy.SocketProxy;
import com.huawei.smproxy.comm.PMessage;

public abstract class CMPPMessage extends PMessage
{
    private static final long serialVersionUID = 1L;

    public String toString()
    {
        return SocketProxy.describe(this);
    }
}
