/*
 * Stand-in for the maker's protocol library class com.huawei.smproxy.comm.sgip.message.SGIPReportMessage
 * (not available): a status report of one destination;
 * submitSequenceNumber holds the sequence id of the submit, userNumber the 86-prefixed number.
 */
package com.huawei.smproxy.comm.sgip.message;

public class SGIPReportMessage extends SGIPMessage
{
    private static final long serialVersionUID = 1L;

    private byte[] submitSequenceNumber;
    private int reportType;
    private String userNumber;
    private int state;
    private int errorCode;

    public SGIPReportMessage(byte[] submitSequenceNumber, int reportType, String userNumber, int state, int errorCode)
    {
        this.submitSequenceNumber = submitSequenceNumber;
        this.reportType = reportType;
        this.userNumber = userNumber;
        this.state = state;
        this.errorCode = errorCode;
    }

    public byte[] getSubmitSequenceNumber()
    {
        return submitSequenceNumber;
    }

    public String getUserNumber()
    {
        return userNumber;
    }

    public int getState()
    {
        return state;
    }
}
