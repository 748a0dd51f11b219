/*
 * Stand-in for the maker's protocol library class com.huawei.smproxy.comm.cngp.message.CNGPMessage
 * (not available): the base of the CNGP messages.
 */
package com.huawei.smproxy.comm.cngp.message;

import com.huawei.smproxy.SocketProxy;
import com.huawei.smproxy.comm.PMessage;

public abstract class CNGPMessage extends PMessage
{
    private static final long serialVersionUID = 1L;

    public String toString()
    {
        return SocketProxy.describe(this);
    }
}
