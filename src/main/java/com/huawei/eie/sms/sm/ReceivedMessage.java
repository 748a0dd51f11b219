/*
 * Holds one incoming short message as a plain mutable record: sender and recipient addresses,
 * content, receive time, identifiers, MO action and reason IDs, and protocol type. Each setter
 * stores its value as given, with no check or conversion. Numeric fields start at 0 and the others
 * at null until set. clone gives a copy and toString gives a one-line log form of every field.
 */
package com.huawei.eie.sms.sm;

import java.sql.Timestamp;

/*******************************************************************************
 * 对象说明:接收到的消息数据
 ******************************************************************************/
public class ReceivedMessage implements Cloneable {

    /**
     * 短信序号
     */
    private int sm_ID = 0;

    /**
     * SM原始来源地址
     */
    private String orgAddr = null;

    /**
     * 目的地址
     */
    private String destAddr = null;

    /**
     * 消息内容
     */
    private String sm_Content = null;

    /**
     * 接收到的时间
     */
    private Timestamp recvTime = null;

    /**
     * 保留字段1
     */
    private int reserve1 = 0;

    /**
     * 保留字段2
     */
    private String reserve2 = null;

    /**
     * 短信类型
     */
    private int smType = 0;

    /**
     * 短信发送标识
     */
    private String messageID = null;

    /**
     * 源地址类型 0-后补”+”；1:后补“+86”；2：无任何补前后缀
     */
    private int orgAddrType = 0;

    /**
     * MO短信动作ID
     */
    private int actionID = 0;

    /**
     * MO动作原因ID
     */
    private int actionReasonID = 0;

    /**
     * 业务ID
     */
    private String serviceID = null;

    /**
     * 协议类型， SMPP/CNGP/CMPP
     */
    private String protocolType = null;

    public int getActionID() {
        return actionID;
    }

    public void setActionID(int actionID) {
        this.actionID = actionID;
    }

    public int getActionReasonID() {
        return actionReasonID;
    }

    public void setActionReasonID(int actionReasonID) {
        this.actionReasonID = actionReasonID;
    }

    public String getDestAddr() {
        return destAddr;
    }

    public void setDestAddr(String destAddr) {
        this.destAddr = destAddr;
    }

    public String getMessageID() {
        return messageID;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    public String getOrgAddr() {
        return orgAddr;
    }

    public void setOrgAddr(String orgAddr) {
        this.orgAddr = orgAddr;
    }

    public int getOrgAddrType() {
        return orgAddrType;
    }

    /**
     * The value is stored without checking it against the 0, 1 or 2 listed in the field's comment;
     * any int is accepted.
     */
    public void setOrgAddrType(int orgAddrType) {
        this.orgAddrType = orgAddrType;
    }

    public String getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(String protocolType) {
        this.protocolType = protocolType;
    }

    public Timestamp getRecvTime() {
        return recvTime;
    }

    /**
     * The Timestamp reference itself is stored, so later setTime calls on the caller's object show
     * up here and in every clone.
     */
    public void setRecvTime(Timestamp recvTime) {
        this.recvTime = recvTime;
    }

    public int getReserve1() {
        return reserve1;
    }

    public void setReserve1(int reserve1) {
        this.reserve1 = reserve1;
    }

    public String getReserve2() {
        return reserve2;
    }

    public void setReserve2(String reserve2) {
        this.reserve2 = reserve2;
    }

    public String getServiceID() {
        return serviceID;
    }

    public void setServiceID(String serviceID) {
        this.serviceID = serviceID;
    }

    public String getSm_Content() {
        return sm_Content;
    }

    public void setSm_Content(String sm_Content) {
        this.sm_Content = sm_Content;
    }

    public int getSm_ID() {
        return sm_ID;
    }

    public void setSm_ID(int sm_ID) {
        this.sm_ID = sm_ID;
    }

    public int getSmType() {
        return smType;
    }

    public void setSmType(int smType) {
        this.smType = smType;
    }

    /**
     * Shallow copy from Object.clone: recvTime is the same Timestamp object in both copies, so
     * setTime on one changes the other. The String fields are immutable and are simply shared.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Because the class implements Cloneable, Object.clone does not throw here, but the
        // declared CloneNotSupportedException still forces callers to catch or declare it.
        return super.clone();
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // Starts with the runtime class name, so a subclass prints its own name. Each field
        // follows as " name:value", with null fields printed as "null" and the content printed in
        // full; a fresh instance gives "... sm_ID:0 orgAddr:null destAddr:null ...".
        sb.append(getClass().getName());
        sb.append(" sm_ID:" + sm_ID);
        sb.append(" orgAddr:" + orgAddr);
        sb.append(" destAddr:" + destAddr);
        sb.append(" sm_Content:" + sm_Content);
        sb.append(" recvTime:" + recvTime);
        sb.append(" reserve1:" + reserve1);
        sb.append(" reserve2:" + reserve2);
        sb.append(" smType:" + smType);
        sb.append(" messageID:" + messageID);
        sb.append(" orgAddrType:" + orgAddrType);
        sb.append(" actionID:" + actionID);
        sb.append(" actionReasonID:" + actionReasonID);
        sb.append(" serviceID:" + serviceID);
        sb.append(" protocolType:" + protocolType);
        return sb.toString();
    }
}
