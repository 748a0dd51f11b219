/*
 * Stand-in for the maker's protocol library class com.huawei.smproxy.comm.PWriter (not available):
 * writes one message at a time to a connection's output stream.
 */
package com.huawei.smproxy.comm;

import java.io.IOException;

public abstract class PWriter
{
    public PWriter()
    {
    }

    /** writes the message and flushes it to the peer */
    public abstract void write(PMessage message) throws IOException;
}
