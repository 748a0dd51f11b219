/*
 * Stand-in for the maker's protocol library class com.huawei.smproxy.comm.sgip.message.SGIPDeliverRepMessage
 * (not available): the response to a deliver.
 */
package com.huawei.smproxy.comm.sgip.message;

public class SGIPDeliverRepMessage extends SGIPMessage
{
    private static final long serialVersionUID = 1L;

    private int result;

    public SGIPDeliverRepMessage(int result)
    {
        this.result = result;
    }
}
