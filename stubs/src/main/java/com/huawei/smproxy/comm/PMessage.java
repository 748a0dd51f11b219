/*
 * Stand-in for the maker's protocol library class com.huawei.smproxy.comm.PMessage (not available):
 * the base of every protocol message. Messages travel between the stubs as serialized objects.
 */
package com.huawei.smproxy.comm;

import java.io.Serializable;

public abstract class PMessage implements Serializable, Cloneable
{
    private static final long serialVersionUID = 1L;

    public PMessage()
    {
    }
}
