/*
 * Stand-in for the maker's protocol library class com.huawei.smproxy.comm.sgip.message.SGIPMessage
 * (not available): the base of the SGIP messages.
 */
package com.huawei.smproxy.comm.sgip.message;

import com.huawei.smproxy.SocketProxy;
import com.huawei.smproxy.comm.PMessage;

public abstract class SGIPMessage extends PMessage
{
    private static final long serialVersionUID = 1L;

    public String toString()
    {
        return SocketProxy.describe(this);
    }
}
