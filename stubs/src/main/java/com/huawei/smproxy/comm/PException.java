/*
 * Stand-in for the maker's protocol library class com.huawei.smproxy.comm.PException (not available).
 */
package com.huawei.smproxy.comm;

import java.io.IOException;

public class PException extends IOException
{
    private static final long serialVersionUID = 1L;

    public PException(String message)
    {
        super(message);
    }
}
