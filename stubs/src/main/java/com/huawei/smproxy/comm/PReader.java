/*
 * Stand-in for the maker's protocol library class com.huawei.smproxy.comm.PReader (not available):
 * reads one message at a time from a connection's input stream.
 */
package com.huawei.smproxy.comm;

import java.io.IOException;

public abstract class PReader
{
    public PReader()
    {
    }

    /** the next message; blocks until one arrives */
    public abstract PMessage read() throws IOException;
}
