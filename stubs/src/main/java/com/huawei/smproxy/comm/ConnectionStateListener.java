/*
 * Stand-in for the maker's protocol library interface com.huawei.smproxy.comm.ConnectionStateListener
 * (not available): a proxy reports its link state, 2 when logged in, 10 when the link is lost.
 */
package com.huawei.smproxy.comm;

public interface ConnectionStateListener
{
    void fireStateChangeEvent(int status, Object info);
}
