/*
 * Stand-in for the maker's protocol library class com.huawei.smproxy.comm.smgp.message.SMGPMessage
 * (not available): the base of the SMGP messages.
 */
package com.huawei.smproxy.comm.smgp.message;

import com.huawei.smproxy.SocketProxy;
import com.huawei.smproxy.comm.PMessage;

public abstract class SMGPMessage extends PMessage
{
    private static final long serialVersionUID = 1L;

    public String toString()
    {
        return SocketProxy.describe(this);
    }
}
