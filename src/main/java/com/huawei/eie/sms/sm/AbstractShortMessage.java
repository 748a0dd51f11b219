/*
 * Models one outgoing short message: addressing, fee, format, gateway ids, timing and retry
 * counters, all reached through getters and setters. isOutOfTryTimes compares the retry counters.
 * clone makes a shallow copy, and cloneToMultiMessagesByAddrs uses it to split a message with
 * several destinations into one copy per address, each given its own gateway id string. toString
 * logs a subset of the fields.
 */
package com.huawei.eie.sms.sm;

import com.huawei.eie.sms.common.SMSLogger;
import com.huawei.eie.sms.util.SMSTool;

import java.sql.Timestamp;

/**
 * Message class
 */

public class AbstractShortMessage implements Cloneable {

    protected int tP_pId = 0;

    public int getTP_pId() {
        return tP_pId;
    }

    public void setTP_pId(int tP_pId) {
        this.tP_pId = tP_pId;
    }

    protected int tP_udhi = 0;

    public int getTP_udhi() {
        return tP_udhi;
    }

    public void setTP_udhi(int tP_udhi) {
        this.tP_udhi = tP_udhi;
    }

    protected String msg_src = null;

    private long resendBeginTime;

    private String taskStatus = null;

    protected String gw_msg_Id = null;

    /**
     * Raw gateway id; cloneToMultiMessagesByAddrs derives each copy's gw_msg_Id string from these
     * bytes and the copy's index.
     */
    protected byte[] gw_msg_Id_bytes = null;

    protected int taskID = 0;

    protected int subSmCount = 0;

    protected int msgSendLevel = 3;

    protected int needReport = 0;

    protected int priority = 0;

    protected String feeCode = null;

    protected int msgFormat = 0;

    protected String msgContent = null;

    /**
     * tryTimesLimit and sendedTryTimes are only compared in isOutOfTryTimes. Both start at 0, so a
     * fresh message already counts as out of tries until a limit is set.
     */
    protected int tryTimesLimit = 0;

    protected int sendedTryTimes = 0;

    protected String creatorID = null;

    protected String gwRespCode = null;

    protected int sendType = 0;

    /**
     * sendToGwTime and the later sentToGwTime are separate fields with their own accessors;
     * toString prints only sendToGwTime.
     */
    protected Timestamp sendToGwTime = null;

    protected Timestamp submitToDbTime = null;

    protected int smType = 0;

    /**
     * Starts as an empty string rather than null.
     */
    protected String reservedID = "";

    protected int destAddrType = 0;

    protected String protocolType = null;

    public String getFeeCode() {
        return feeCode;
    }

    public void setFeeCode(String feeCode) {
        this.feeCode = feeCode;
    }

    public String getGw_msg_Id() {
        return gw_msg_Id;
    }

    public void setGw_msg_Id(String msg_Id) {
        gw_msg_Id = msg_Id;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public int getMsgFormat() {
        return msgFormat;
    }

    public void setMsgFormat(int msgFormat) {
        this.msgFormat = msgFormat;
    }

    public int getNeedReport() {
        return needReport;
    }

    public void setNeedReport(int needReport) {
        this.needReport = needReport;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getTaskID() {
        return taskID;
    }

    public void setTaskID(int taskID) {
        this.taskID = taskID;
    }

    public String getCreatorID() {
        return creatorID;
    }

    public void setCreatorID(String creatorID) {
        this.creatorID = creatorID;
    }

    public String getGwRespCode() {
        return gwRespCode;
    }

    public void setGwRespCode(String gwRespCode) {
        this.gwRespCode = gwRespCode;
    }

    public int getSendType() {
        return sendType;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    public int getTryTimesLimit() {
        return tryTimesLimit;
    }

    public void setTryTimesLimit(int tryTimes) {
        tryTimesLimit = tryTimes;
    }

    public int getDestAddrType() {
        return destAddrType;
    }

    public void setDestAddrType(int destAddrType) {
        this.destAddrType = destAddrType;
    }

    public String getReservedID() {
        return reservedID;
    }

    public void setReservedID(String reservedID) {
        this.reservedID = reservedID;
    }

    public Timestamp getSendToGwTime() {
        return sendToGwTime;
    }

    public void setSendToGwTime(Timestamp sendToGwTime) {
        this.sendToGwTime = sendToGwTime;
    }

    public int getSmType() {
        return smType;
    }

    public void setSmType(int smType) {
        this.smType = smType;
    }

    public Timestamp getSubmitToDbTime() {
        return submitToDbTime;
    }

    public void setSubmitToDbTime(Timestamp submitToDbTime) {
        this.submitToDbTime = submitToDbTime;
    }

    public int getMsgSendLevel() {
        return msgSendLevel;
    }

    public void setMsgSendLevel(int sendLevel) {
        msgSendLevel = sendLevel;
    }

    public int getSubSmCount() {
        return subSmCount;
    }

    public void setSubSmCount(int subSmCount) {
        this.subSmCount = subSmCount;
    }

    public int getSendedTryTimes() {
        return sendedTryTimes;
    }

    public void setSendedTryTimes(int sendedTryTimes) {
        this.sendedTryTimes = sendedTryTimes;
    }

    public String getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(String protocolType) {
        this.protocolType = protocolType;
    }

    public String getTaskStatus() {
        return taskStatus;
    }

    public long getResendBeginTime() {
        return resendBeginTime;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getSrc_Id() {
        return src_Id;
    }

    protected String src_Id;

    public String getService_Id() {
        return service_Id;
    }

    protected String wappushContent;

    protected String service_Id;

    public Timestamp getSentToGwTime() {
        return sentToGwTime;
    }

    public String getWasInnerOrgAddr() {
        return wasInnerOrgAddr;
    }

    public Timestamp getPhoneRecv_Time() {
        return phoneRecv_Time;
    }

    public String getFeeType() {
        return feeType;
    }

    public int getFee_UserType() {
        return fee_UserType;
    }

    public String getWappushContent() {
        return wappushContent;
    }

    public String[] getDest_terminal_Id() {
        return dest_terminal_Id;
    }

    public String getPhoneRecv_Status() {
        return phoneRecv_Status;
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }

    public void setResendBeginTime(long resendBeginTime) {
        this.resendBeginTime = resendBeginTime;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setSrc_Id(String Src_Id) {
        src_Id = Src_Id;
    }

    public void setService_Id(String Service_Id) {
        service_Id = Service_Id;
    }

    public void setSentToGwTime(Timestamp SentTime) {
        sentToGwTime = SentTime;
    }

    public void setPhoneRecv_Time(Timestamp Recv_Time) {
        phoneRecv_Time = Recv_Time;
    }

    public void setFeeType(String FeeType) {
        feeType = FeeType;
    }

    public void setFee_UserType(int Fee_UserType) {
        fee_UserType = Fee_UserType;
    }

    public void setWappushContent(String wappushContent) {
        this.wappushContent = wappushContent;
    }

    public void setDest_terminal_Id(String[] dest_terminal_Id) {
        this.dest_terminal_Id = dest_terminal_Id;
    }

    public void setPhoneRecv_Status(String Recv_Status) {
        phoneRecv_Status = Recv_Status;
    }

    public void setWasInnerOrgAddr(String wasInnerOrgAddr) {
        this.wasInnerOrgAddr = wasInnerOrgAddr;
    }

    /**
     * Destination addresses. Clones share this array, so code that edits its elements affects
     * every copy, while replacing the whole array affects only one.
     */
    protected String[] dest_terminal_Id = null;

    protected String phoneRecv_Status = null;

    protected String feeType = null;

    protected Timestamp sentToGwTime = null;

    protected Timestamp phoneRecv_Time = null;

    protected String taskName;

    private String msg_ID_QueryNo = null;

    protected int fee_UserType = 0;

    private String wasInnerOrgAddr = null;

    private String fee_terminal_Id = null;

    private String phoneStatusCode = null;

    public String getMsg_ID_QueryNo() {
        return msg_ID_QueryNo;
    }

    public void setMsg_ID_QueryNo(String Msg_ID) {
        msg_ID_QueryNo = Msg_ID;
    }

    /**
     * True once the attempts reach the limit, for example limit 3 with 3 sends gives true and with
     * 2 sends gives false.
     */
    public boolean isOutOfTryTimes() {
        return getSendedTryTimes() >= getTryTimesLimit();
    }

    public String getFee_terminal_Id() {
        return fee_terminal_Id;
    }

    public void setFee_terminal_Id(String fee_terminal_Id) {
        this.fee_terminal_Id = fee_terminal_Id;
    }

    public String getMsg_src() {
        return msg_src;
    }

    public byte[] getGw_msg_Id_bytes() {
        return gw_msg_Id_bytes;
    }

    public String getPhoneStatusCode() {
        return phoneStatusCode;
    }

    public void setMsg_src(String msg_src) {
        this.msg_src = msg_src;
    }

    public void setGw_msg_Id_bytes(byte[] gw_msg_Id_bytes) {
        this.gw_msg_Id_bytes = gw_msg_Id_bytes;
    }

    public void setPhoneStatusCode(String phoneStatusCode) {
        this.phoneStatusCode = phoneStatusCode;
    }

    /**
     * dest_terminal_Id must be non-null here, or a NullPointerException is thrown.
     */
    public String toString() {
    	AbstractShortMessage sms = this;
        // Each address is followed by a comma, so {"a","b"} prints as "a,b,".
        StringBuffer sbDestAddr = new StringBuffer();

        for (int index = 0; index < sms.getDest_terminal_Id().length; index++) {
            sbDestAddr.append(sms.getDest_terminal_Id()[index] + ",");
        }

        StringBuffer tempsb = new StringBuffer();
        // SMSTool.byte2str is given the id bytes and tempsb, whose content is logged below as
        // gw_msg_id_bytes.
        SMSTool.byte2str(sms.getGw_msg_Id_bytes(), tempsb);
        StringBuffer sb = new StringBuffer();
        sb.append("Message's info:["); // new msg start
        sb.append(" needReport:" + sms.getNeedReport());
        sb.append(" priority:" + sms.getPriority());

        sb.append(" Fee_userType:" + sms.getFee_UserType());
        sb.append(" MsgFormat:" + sms.getMsgFormat()); // coder
        sb.append(" FeeType:" + sms.getFeeType());
        sb.append(" FeeCode:" + sms.getFeeCode());

        sb.append(" service_Id:" + sms.getService_Id());
        sb.append(" sendToGwTime:" + sms.getSendToGwTime());
        sb.append(" Src_Id:" + sms.getSrc_Id());
        sb.append(" Dest_terminal_Id[]:" + sbDestAddr);

        sb.append(" content:" + sms.getMsgContent());
        sb.append(" gw_msg_id:" + sms.getGw_msg_Id());
        sb.append(" gw_msg_id_bytes:" + tempsb.toString());
        sb.append("]"); // new msg end

        return sb.toString();
    }

    /**
     * Object.clone copies fields one by one, so arrays and Timestamps stay shared with the
     * original. The class implements Cloneable, so the call is allowed.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * 将消息对象位多份消息，按照每个号码一份将原消息克隆为多份消息，同时修改msgId
     * @return
     */
    public AbstractShortMessage[] cloneToMultiMessagesByAddrs() {
    	AbstractShortMessage sm = this;
    	AbstractShortMessage[] sms = null;
        String[] destAddrs = sm.getDest_terminal_Id();

        // With no addresses the method still returns one copy, whose single destination is "".
        if (destAddrs == null || destAddrs.length == 0) {
            destAddrs = new String[] { "" };
        }

        sms = new AbstractShortMessage[destAddrs.length];

        for (int index = 0; index < destAddrs.length; index++) {
            try {
                // Each destination gets its own shallow copy of this message.
                sms[index] = (AbstractShortMessage) sm.clone();
            } catch (Exception ex) {
                SMSLogger.getLogger().error(ex.getMessage(),ex);
            }

            // A fresh one-element array is assigned rather than editing the shared one, so the
            // original's address list is left unchanged.
            sms[index].dest_terminal_Id = new String[] { destAddrs[index] };

            // With id bytes present, copy i gets msgId2hexStr(bytes, i), for example indices 0, 1
            // and 2 for three addresses. Without them each copy keeps the original gw_msg_Id.
            if (sm.getGw_msg_Id_bytes() != null) {
                sms[index].gw_msg_Id = SMSTool.msgId2hexStr(sm
                        .getGw_msg_Id_bytes(), index);
            }
        }

        return sms;
    }
}
