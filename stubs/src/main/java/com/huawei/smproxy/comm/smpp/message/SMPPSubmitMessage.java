/*
 * Stand-in for the maker's protocol library class com.huawei.smproxy.comm.smpp.message.SMPPSubmitMessage
 * (not available): a submit to one destination.
 */
package com.huawei.smproxy.comm.smpp.message;

public class SMPPSubmitMessage extends SMPPMessage
{
    private static final long serialVersionUID = 1L;

    private String serviceType;
    private byte srcTon;
    private byte srcNpi;
    private String srcAddr;
    private byte dstTon;
    private byte dstNpi;
    private String dstAddr;
    private byte esmClass;
    private byte protocolId;
    private byte priority;
    private String scheduleTime;
    private String validityPeriod;
    private byte registeredDelivery;
    private byte replaceIfPresent;
    private byte dataCoding;
    private byte smDefaultMsgId;
    private int smLength;
    private byte[] shortMessage;

    public SMPPSubmitMessage(String serviceType, byte srcTon, byte srcNpi, String srcAddr, byte dstTon, byte dstNpi,
        String dstAddr, byte esmClass, byte protocolId, byte priority, String scheduleTime, String validityPeriod,
        byte registeredDelivery, byte replaceIfPresent, byte dataCoding, byte smDefaultMsgId, int smLength,
        byte[] shortMessage)
    {
        this.serviceType = serviceType;
        this.srcTon = srcTon;
        this.srcNpi = srcNpi;
        this.srcAddr = srcAddr;
        this.dstTon = dstTon;
        this.dstNpi = dstNpi;
        this.dstAddr = dstAddr;
        this.esmClass = esmClass;
        this.protocolId = protocolId;
        this.priority = priority;
        this.scheduleTime = scheduleTime;
        this.validityPeriod = validityPeriod;
        this.registeredDelivery = registeredDelivery;
        this.replaceIfPresent = replaceIfPresent;
        this.dataCoding = dataCoding;
        this.smDefaultMsgId = smDefaultMsgId;
        this.smLength = smLength;
        this.shortMessage = shortMessage;
    }

    /** the same with the text, encoded by dataCoding */
    public SMPPSubmitMessage(String serviceType, byte srcTon, byte srcNpi, String srcAddr, byte dstTon, byte dstNpi,
        String dstAddr, byte esmClass, byte protocolId, byte priority, String scheduleTime, String validityPeriod,
        byte registeredDelivery, byte replaceIfPresent, byte dataCoding, byte smDefaultMsgId, int smLength, String text)
    {
        this(serviceType, srcTon, srcNpi, srcAddr, dstTon, dstNpi, dstAddr, esmClass, protocolId, priority,
            scheduleTime, validityPeriod, registeredDelivery, replaceIfPresent, dataCoding, smDefaultMsgId, smLength,
            encode(text, dataCoding));
    }

    public String getSrcAddr()
    {
        return srcAddr;
    }

    public String getDstAddr()
    {
        return dstAddr;
    }

    public byte getRegisteredDelivery()
    {
        return registeredDelivery;
    }

    public byte getDataCoding()
    {
        return dataCoding;
    }

    public byte[] getShortMessage()
    {
        return shortMessage;
    }
}
