/*
 * Stand-in for the maker's protocol library class com.huawei.smproxy.comm.smpp.message.SMPPSubmitMuitlMessage
 * (not available): a submit to several destinations.
 */
package com.huawei.smproxy.comm.smpp.message;

public class SMPPSubmitMuitlMessage extends SMPPMessage
{
    private static final long serialVersionUID = 1L;

    private String serviceType;
    private byte srcTon;
    private byte srcNpi;
    private String srcAddr;
    private byte numberOfDests;
    private DestAddresses[] dests;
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

    public SMPPSubmitMuitlMessage(String serviceType, byte srcTon, byte srcNpi, String srcAddr, byte numberOfDests,
        DestAddresses[] dests, byte esmClass, byte protocolId, byte priority, String scheduleTime,
        String validityPeriod, byte registeredDelivery, byte replaceIfPresent, byte dataCoding, byte smDefaultMsgId,
        int smLength, byte[] shortMessage)
    {
        this.serviceType = serviceType;
        this.srcTon = srcTon;
        this.srcNpi = srcNpi;
        this.srcAddr = srcAddr;
        this.numberOfDests = numberOfDests;
        this.dests = dests;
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

    public String getSrcAddr()
    {
        return srcAddr;
    }

    public DestAddresses[] getDests()
    {
        return dests;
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
