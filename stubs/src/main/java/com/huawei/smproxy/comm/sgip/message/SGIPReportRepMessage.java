/*
 * Stand-in for the maker's protocol library class com.huawei.smproxy.comm.sgip.message.SGIPReportRepMessage
 * (not available): the response to a report.
 */
package com.huawei.smproxy.comm.sgip.message;

public class SGIPReportRepMessage extends SGIPMessage
{
    private static final long serialVersionUID = 1L;

    private int result;

    public SGIPReportRepMessage(int result)
    {
        this.result = result;
    }
}
