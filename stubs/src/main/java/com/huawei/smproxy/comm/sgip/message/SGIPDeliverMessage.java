/*
 * Stand-in for the maker's protocol library class com.huawei.smproxy.comm.sgip.message.SGIPDeliverMessage
 * (not available): an MO message from the gateway.
 */
package com.huawei.smproxy.comm.sgip.message;

public class SGIPDeliverMessage extends SGIPMessage
{
    private static final long serialVersionUID = 1L;

    private String userNumber;
    private String spNumber;
    private int tpUdhi;
    private int msgFmt;
    private byte[] msgContent;
    private String reserve;

    public SGIPDeliverMessage(String userNumber, String spNumber, int tpUdhi, int msgFmt, byte[] msgContent,
        String reserve)
    {
        this.userNumber = userNumber;
        this.spNumber = spNumber;
        this.tpUdhi = tpUdhi;
        this.msgFmt = msgFmt;
        this.msgContent = msgContent;
        this.reserve = reserve;
    }

    public String getUserNumber()
    {
        return userNumber;
    }

    public String getSPNumber()
    {
        return spNumber;
    }

    public int getMsgFmt()
    {
        return msgFmt;
    }

    public byte[] getMsgContent()
    {
        return msgContent;
    }

    public String getReserve()
    {
        return reserve;
    }
}
