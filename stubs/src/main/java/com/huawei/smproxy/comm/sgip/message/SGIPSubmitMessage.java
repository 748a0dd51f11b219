/*
 * Stand-in for the maker's protocol library class com.huawei.smproxy.comm.sgip.message.SGIPSubmitMessage
 * (not available): a submit (MT).
 */
package com.huawei.smproxy.comm.sgip.message;

import java.util.Date;

public class SGIPSubmitMessage extends SGIPMessage
{
    private static final long serialVersionUID = 1L;

    private String spNumber;
    private String chargeNumber;
    private String[] userNumbers;
    private String corpId;
    private String serviceType;
    private int feeType;
    private String feeValue;
    private String givenValue;
    private int agentFlag;
    private int morelatetoMTFlag;
    private int priority;
    private Date expireTime;
    private Date scheduleTime;
    private int reportFlag;
    private int tpPid;
    private int tpUdhi;
    private int messageCoding;
    private int messageType;
    private int messageLength;
    private byte[] messageContent;
    private String reserve;

    public SGIPSubmitMessage(String spNumber, String chargeNumber, String[] userNumbers, String corpId,
        String serviceType, int feeType, String feeValue, String givenValue, int agentFlag, int morelatetoMTFlag,
        int priority, Date expireTime, Date scheduleTime, int reportFlag, int tpPid, int tpUdhi, int messageCoding,
        int messageType, int messageLength, byte[] messageContent, String reserve)
    {
        this.spNumber = spNumber;
        this.chargeNumber = chargeNumber;
        this.userNumbers = userNumbers;
        this.corpId = corpId;
        this.serviceType = serviceType;
        this.feeType = feeType;
        this.feeValue = feeValue;
        this.givenValue = givenValue;
        this.agentFlag = agentFlag;
        this.morelatetoMTFlag = morelatetoMTFlag;
        this.priority = priority;
        this.expireTime = expireTime;
        this.scheduleTime = scheduleTime;
        this.reportFlag = reportFlag;
        this.tpPid = tpPid;
        this.tpUdhi = tpUdhi;
        this.messageCoding = messageCoding;
        this.messageType = messageType;
        this.messageLength = messageLength;
        this.messageContent = messageContent;
        this.reserve = reserve;
    }

    public String[] getUserNumbers()
    {
        return userNumbers;
    }

    public int getReportFlag()
    {
        return reportFlag;
    }

    public int getMessageCoding()
    {
        return messageCoding;
    }

    public byte[] getMessageContent()
    {
        return messageContent;
    }
}
