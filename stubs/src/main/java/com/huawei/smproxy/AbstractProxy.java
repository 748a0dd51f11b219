/*
 * Stand-in for the maker's protocol library class com.huawei.smproxy.AbstractProxy (not available):
 * the base of every proxy, with the shared counter of asynchronous submit responses.
 */
package com.huawei.smproxy;

import com.huawei.eie.utils.FluxControl;
import com.huawei.smproxy.util.Args;

public abstract class AbstractProxy
{
    /** counts the responses to asynchronous submits of all proxies */
    public static FluxControl ackFluxControl = new FluxControl();

    protected AbstractProxy()
    {
    }

    protected AbstractProxy(Args args)
    {
    }
}
