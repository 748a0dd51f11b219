/*
 * Stand-in for the maker's protocol library class com.huawei.smproxy.comm.PEventAdapter (not available):
 * told of each child layer made for a message the peer started.
 */
package com.huawei.smproxy.comm;

public class PEventAdapter
{
    /** called after child.onReceive(request); does nothing by default */
    public void childCreated(PLayer child)
    {
    }
}
