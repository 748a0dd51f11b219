/*
 * Extends AbstractShortMessage with another set of per-message fields: numbers, corp and service
 * ids, fee values, flags, schedule and expiry strings, and receive status and times. It is a plain
 * mutable bean with one getter and setter per field. No setter validates or derives anything; each
 * stores its argument as given, and each getter returns the stored value. Three accessor pairs
 * carry @Override, so code holding only an AbstractShortMessage reads and writes feeType, the
 * sent-to-gateway time and the fee terminal id through this class's fields.
 */
package com.huawei.eie.sms.sm;

import java.sql.Timestamp;

public class SgipShortMessage extends AbstractShortMessage {
    private String sPNumber = null;
    private String chargeNumber = null;
    private String corpId = null;
    private String serviceType = null;
    /**
     * Starts as the string "0" instead of null, unlike the other String fields, so getFeeType
     * returns a non-null value until a caller stores null.
     */
    private String feeType = "0";
    private String givenValue = null;
    private int agentFlag = 0;
    private int morelatetoMTFlag = 0;
    private String expireTime = null;
    private String scheduleTime = null;
    private int messageType = 0;
    private String reserve = null;
    private String recv_stats = null;
    /**
     * Backs the overridden setSentToGwTime and getSentToGwTime pair; the field name differs from
     * the accessor names, so trace it by the accessors.
     */
    private Timestamp sentTime;
    private Timestamp recvTime;

    /**
     * Plain int with no range check; setSuccessIDs stores any value, negative ones included.
     */
    private int successIDs = 0;
    private String fee_terminal_Id = null;

    public int getAgentFlag() {
        return agentFlag;
    }


    public void setAgentFlag(int agentFlag) {
        this.agentFlag = agentFlag;
    }


    public String getChargeNumber() {
        return chargeNumber;
    }


    public void setChargeNumber(String chargeNumber) {
        this.chargeNumber = chargeNumber;
    }


    public String getCorpId() {
        return corpId;
    }


    public void setCorpId(String corpId) {
        this.corpId = corpId;
    }


    public String getExpireTime() {
        return expireTime;
    }


    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }


    @Override
    public String getFeeType() {
        return feeType;
    }


    @Override
    public void setFeeType(String feeType) {
        this.feeType = feeType;
    }


    public String getGivenValue() {
        return givenValue;
    }


    public void setGivenValue(String givenValue) {
        this.givenValue = givenValue;
    }


    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }


    public int getMorelatetoMTFlag() {
        return morelatetoMTFlag;
    }


    public void setMorelatetoMTFlag(int morelatetoMTFlag) {
        this.morelatetoMTFlag = morelatetoMTFlag;
    }


    public String getReserve() {
        return reserve;
    }


    public void setReserve(String reserve) {
        this.reserve = reserve;
    }


    public String getScheduleTime() {
        return scheduleTime;
    }


    public void setScheduleTime(String scheduleTime) {
        this.scheduleTime = scheduleTime;
    }


    public String getServiceType() {
        return serviceType;
    }


    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getSPNumber() {
        return sPNumber;
    }


    /**
     * The parameter is named number, but it lands in sPNumber and comes back from getSPNumber.
     */
    public void setSPNumber(String number) {
        sPNumber = number;
    }


    public void setRecvTime(Timestamp recvTime) {
        this.recvTime = recvTime;
    }


    public void setRecv_stats(String recv_stats) {
        this.recv_stats = recv_stats;
    }

    @Override
    public void setSentToGwTime(Timestamp sentTime) {
        this.sentTime = sentTime;
    }


    public void setSuccessIDs(int successIDs) {
        this.successIDs = successIDs;
    }

    @Override
    public void setFee_terminal_Id(String fee_terminal_Id) {
        this.fee_terminal_Id = fee_terminal_Id;
    }


    public int getMessageType() {
        return messageType;
    }


    public Timestamp getRecvTime() {
        return recvTime;
    }


    public String getRecv_stats() {
        return recv_stats;
    }


    @Override
    public Timestamp getSentToGwTime() {
        return sentTime;
    }


    public int getSuccessIDs() {
        return successIDs;
    }


    @Override
    public String getFee_terminal_Id() {
        return fee_terminal_Id;
    }

}
