/*
 * Turns inbound traffic from the CMPP2.0, CMPP3.0, SMPP and SGIP gateway handlers, plus
 * order-relation sync XML, into ReceivedMessage (mobile-originated) or StatusReportMessage objects
 * and hands them to the SMReceiveManager singleton's queues. Most handlers first test a protocol
 * flag to decide whether the deliver is a receipt or a message, then fill the target object from
 * the deliver fields and the local clock. Message content bytes are decoded through the shared
 * enCodingChange. Sync requests are parsed by plain string search in
 * getSyncOrderRelationReqContent, which the other sync steps call once per field. The class is a
 * lazily created singleton whose only state is that instance.
 */
package com.huawei.eie.sms.smmanager;

import com.huawei.eie.sms.common.SMSLogger;
import com.huawei.eie.sms.common.SMServerConfig;
import com.huawei.eie.sms.sm.ReceivedMessage;
import com.huawei.eie.sms.sm.StatusReportMessage;
import com.huawei.eie.sms.smproxy.SMProxyUtil;
import com.huawei.eie.sms.util.SMSTool;
import java.util.Base64;
import com.huawei.smproxy.comm.cmpp.message.CMPPDeliverMessage;
import com.huawei.smproxy.comm.cmpp30.message.CMPP30DeliverMessage;
import com.huawei.smproxy.comm.cngp.message.CNGPDeliverMessage;
import com.huawei.smproxy.comm.sgip.message.SGIPDeliverMessage;
import com.huawei.smproxy.comm.sgip.message.SGIPReportMessage;
import com.huawei.smproxy.comm.smgp.message.SMGPDeliverMessage;
import com.huawei.smproxy.comm.smpp.message.SMPPDeliverMessage;
import com.huawei.smproxy.util.TypeConvert;

import java.io.UnsupportedEncodingException;
import java.sql.Timestamp;

/**
 * 负责将接收到的短消息组装为com.huawei.eie.sms.sm.ReceivedMessage和com.huawei.eie.sms.sm.StatusReportMessage类型的对象
 */
public class SMReceiveImp
{
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static SMReceiveImp instance = null;

    /**
     * SmType given to CMPP3.0 messages that carry a LinkID and to SGIP messages with a nonempty
     * Reserve field.
     */
    private static final int SM_ORDER_TYPE = 1;

    /**
     * SmType for CMPP3.0 messages without a LinkID; sync requests use the literal 2 instead.
     */
    private static final int SM_NORMAL_TYPE = 0;

    private SMReceiveImp()
    {
    }

    public static final SMReceiveImp getInstance()
    {
        if (instance == null)
        {
            instance = new SMReceiveImp();
        }
        return instance;
    }

    /**
     * A single CMPP2.0 deliver is either a status report or an MO message: a nonzero
     * RegisteredDeliver sends it to the report queue, zero builds a ReceivedMessage.
     */
    public void cmpp2OnDeliver(CMPPDeliverMessage msg)
    {
        SMReceiveManager rcvManager = SMReceiveManager.getInstance();
        // 接收返回信息
        if (msg.getRegisteredDeliver() != 0)
        {
            byte[] statusMsgId = msg.getStatusMsgId();
            // The report is counted before any parsing, so it is counted even if a later step
            // throws.
            CounterManager.cmpp2StatusReportCounter.checkFlux(1);
            // Only the first eight bytes of the status message ID are kept, so msgId2hexStr always
            // sees exactly eight bytes; a shorter array makes arraycopy throw
            // IndexOutOfBoundsException.
            byte[] src = new byte[8];
            System.arraycopy(statusMsgId, 0, src, 0, src.length);
            String status = msg.getStat();
            // Submit and done times come from the gateway and are copied into new Timestamps.
            Timestamp submitTime = new Timestamp(msg.getSubmitTime().getTime());
            Timestamp doneTime = new Timestamp(msg.getDoneTime().getTime());

            StatusReportMessage stateReport = new StatusReportMessage();
            stateReport.setMsgID(SMSTool.msgId2hexStr(src, 0));
            stateReport.setStatusStr(status);
            stateReport.setSubmit_Time(submitTime);
            stateReport.setDone_Time(doneTime);
            // 接收时间
            stateReport.setReceive_Time(System.currentTimeMillis());
            String destAddr = SMProxyUtil.filtSmAddr(msg.getDestTerminalId()
                    .trim());
            stateReport.setDest_terminal_Id(destAddr);
            // In a report the DestnationId field holds the SP-side number; every non-digit is
            // removed before filtering, e.g. "ab12-3" becomes "123".
            String orgAddr = msg.getDestnationId();
            orgAddr = orgAddr.replaceAll("[^\\d]", "");

            orgAddr = SMProxyUtil.filtSmAddr(orgAddr);
            stateReport.setSp_code(orgAddr);
            stateReport.setProtocolType("CMPP2.0");

            rcvManager.addReceiveReportList(stateReport);
        }
        else
        { // 接收短消息
            // Content bytes are decoded with the charset picked by the message format.
            String msgContent = enCodingChange(msg.getMsgContent(), msg.getMsgFmt());
            String orgAddr = SMProxyUtil.filtSmAddr(msg.getSrcterminalId());
            Timestamp receivedTime = new Timestamp(System.currentTimeMillis());

            ReceivedMessage rcvMessage = new ReceivedMessage();
            rcvMessage.setOrgAddr(orgAddr);
            rcvMessage.setDestAddr(msg.getDestnationId());
            rcvMessage.setSm_Content(msgContent);
            rcvMessage.setProtocolType("CMPP2.0");
            rcvMessage.setRecvTime(receivedTime);
            rcvMessage.setServiceID(msg.getServiceId());
            // The flag defaults to false when unset; when true, both the raw deliver and the built
            // message go to BuildupMoMsgManager and this method does not queue the message itself.
            if (SMServerConfig.getBuildupMoSmArgs().get("enabled", false))
            {
                BuildupMoMsgManager.getInstance().dealMoMsg(msg, rcvMessage);
            }
            else
            {
                rcvManager.addReceiveSmList(rcvMessage);
            }
        }
    }

    public void smppOnDeliver(SMPPDeliverMessage msg)
    {

        SMReceiveManager rcvManager = SMReceiveManager.getInstance();
        // Only an esm_class of exactly 4 is treated as a receipt; every other value is handled as
        // an MO message.
        if (msg.getEsmClass() == 4)
        {
            byte[] statusMsgId = msg.getStatusMsgId();
            int status = msg.getStatus();
            // 计数
            CounterManager.smppStatusReportCounter.checkFlux(1);
            StatusReportMessage stateReport = new StatusReportMessage();
            // Unlike the CMPP paths, the whole status message ID is hex-encoded with no eight-byte
            // cut.
            stateReport.setMsgID(SMSTool.msgId2hexStr(statusMsgId, 0));
            // The numeric status is stored as its decimal string, e.g. 0 becomes "0".
            stateReport.setStatusStr(String.valueOf(status));
            // A receipt comes from the phone the message went to.
            stateReport.setDest_terminal_Id(msg.getSourceAddr());
            // SMPP receipts carry no times here, so submit and done both get the same local time.
            Timestamp time = new Timestamp(System.currentTimeMillis());
            stateReport.setSubmit_Time(time);
            stateReport.setDone_Time(time);
            // 接收时间
            stateReport.setReceive_Time(System.currentTimeMillis());
            rcvManager.addReceiveReportList(stateReport);
        }
        else
        {
            String msgContent = "";
            // SMPP content is taken as the deliver's string without enCodingChange, and no service
            // ID or buildup branch applies on this path.
            msgContent = msg.getShortMessage();
            String orgAddr = SMProxyUtil.filtSmAddr(msg.getSourceAddr());
            Timestamp receivedTime = new Timestamp(System.currentTimeMillis());

            ReceivedMessage rcvMessage = new ReceivedMessage();
            rcvMessage.setOrgAddr(orgAddr);
            rcvMessage.setDestAddr(msg.getDestinationAddr());
            rcvMessage.setSm_Content(msgContent);
            rcvMessage.setProtocolType("SMPP");
            rcvMessage.setRecvTime(receivedTime);
            rcvManager.addReceiveSmList(rcvMessage);
        }
    }

    public static final String enCodingChange(byte[] msgStr, int msgFmt)
    {
        // Stays "" if the charset is unsupported, after the error is logged.
        String msgContent = "";
        try
        {
            if (msgFmt == SMConst.MSG_FMT_UCS2)
            {
                // "UnicodeBigUnmarked" is the Java name for big-endian UTF-16 without a byte-order
                // mark, so bytes 0x00 0x41 decode to "A"; the result is then re-encoded and
                // decoded with the platform default charset.
                msgContent = new String(new String(msgStr, "UnicodeBigUnmarked").getBytes());
            }
            else if (msgFmt == SMConst.MSG_FMT_ASCII)
            {
                msgContent = new String(new String(msgStr, "ASCII").getBytes());
            }
            else
            {
                // Any format other than UCS2 and ASCII is decoded as GBK.
                msgContent = new String(new String(msgStr, "GBK").getBytes());
            }
        }
        catch (UnsupportedEncodingException e)
        {
            SMSLogger.getLogger().error("SMReceiveImp  The Character Encoding is not supported!",e);
        }
        return msgContent;
    }

    /**
     * Same flow as cmpp2OnDeliver, plus LinkID handling for MO messages and a debug trace of each
     * report.
     */
    public void cmpp3OnDeliver(CMPP30DeliverMessage msg)
    {
        SMReceiveManager rcvManager = SMReceiveManager.getInstance();
        // 接收返回信息
        if (msg.getRegisteredDeliver() != 0)
        {
            byte[] statusMsgId = msg.getStatusMsgId();
            CounterManager.cmpp3StatusReportCounter.checkFlux(1);
            byte[] src = new byte[8];
            System.arraycopy(statusMsgId, 0, src, 0, 8);
            String status = msg.getStat();
            Timestamp submitTime = new Timestamp(msg.getSubmitTime().getTime());
            Timestamp doneTime = new Timestamp(msg.getDoneTime().getTime());

            StatusReportMessage stateReport = new StatusReportMessage();
            stateReport.setMsgID(SMSTool.msgId2hexStr(src, 0));
            stateReport.setStatusStr(status);
            stateReport.setSubmit_Time(submitTime);
            stateReport.setDone_Time(doneTime);
            // 接收时间
            stateReport.setReceive_Time(System.currentTimeMillis());
            String destAddr = SMProxyUtil.filtSmAddr(msg.getDestTerminalId()
                    .trim());
            stateReport.setDest_terminal_Id(destAddr);
            stateReport.setProtocolType("CMPP3.0");
            String orgAddr = msg.getDestnationId();
            orgAddr = orgAddr.replaceAll("[^\\d]", "");

            orgAddr = SMProxyUtil.filtSmAddr(orgAddr);

            stateReport.setSp_code(orgAddr);
            // The raw eight bytes are written next to the hex message ID in the debug line so the
            // two forms can be compared.
            StringBuffer sb = new StringBuffer();
            SMSTool.byte2str(src, sb);
            SMSLogger.getLogger().debug(
                    "put a statusreport:" + stateReport.getMsgID() + " msg:" + stateReport
                            + ",gw_msg_id_bytes:" + sb.toString());

            rcvManager.addReceiveReportList(stateReport);
        }
        else
        {// 接收短消息  
            String msgContent = enCodingChange(msg.getMsgContent(), msg.getMsgFmt());
            String orgAddr = SMProxyUtil.filtSmAddr(msg.getSrcterminalId());
            Timestamp receivedTime = new Timestamp(System.currentTimeMillis());

            ReceivedMessage rcvMessage = new ReceivedMessage();
            rcvMessage.setOrgAddr(orgAddr);
            rcvMessage.setDestAddr(msg.getDestnationId());
            rcvMessage.setSm_Content(msgContent);
            // A LinkID marks an order-relation message and becomes its MessageID; without one the
            // type is normal and the MessageID is "0".
            if (msg.getLinkID() != null)
            {
                rcvMessage.setSmType(SM_ORDER_TYPE);//带LinkID的消息按订购关系类型处理
                rcvMessage.setMessageID(msg.getLinkID());
            }
            else
            {
                rcvMessage.setSmType(SM_NORMAL_TYPE);
                rcvMessage.setMessageID("0");
            }
            rcvMessage.setProtocolType("CMPP3.0");
            rcvMessage.setRecvTime(receivedTime);
            rcvMessage.setServiceID(msg.getServiceId());
            if (SMServerConfig.getBuildupMoSmArgs().get("enabled", false))
            {
                BuildupMoMsgManager.getInstance().dealMoMsg(msg, rcvMessage);
            }
            else
            {
                rcvManager.addReceiveSmList(rcvMessage);
            }
        }
    }

    /**
     * 订购关系同步消息的处理
     * 
     * @param xml 订购关系同步请求
     */
    public void onSyncOrderRelationReq(String xml)
    {
        SMSLogger.getLogger().debug(xml);
        SMReceiveManager rcvManager = SMReceiveManager.getInstance();

        ReceivedMessage rcvMessage = new ReceivedMessage();
        // Type 2 marks a message built from a sync request rather than from a gateway deliver.
        rcvMessage.setSmType(2);
        // The TransactionID becomes the message ID.
        rcvMessage.setMessageID(this.getSyncOrderRelationReqContent(xml, "TransactionID"));
        //解析出FeatureStr的内容，然后判断主被叫码号如何填写
        String tempStr = this.getSyncOrderRelationReqContent(xml, "FeatureStr");
        rcvMessage.setServiceID(this.getSyncOrderRelationReqContent(xml, "SPServiceID"));
        rcvMessage.setSm_Content(this.getSMContentFromProvision(xml));
        String destAddr = null;
        // The destination is the configured source address, extended by the tail of FeatureStr's
        // first space-separated token when that token is at least as long as the configured
        // address.
        if (tempStr != null && !"".equalsIgnoreCase(tempStr))
        {
            String[] dest = tempStr.split(" ", 2); //根据空格来分割字符串
            if (dest[0].length() < SMServerConfig.getWasSourceAddr().length())
            {
                destAddr = SMServerConfig.getWasSourceAddr();
            }
            else
            {
                // Example: with a configured address "100" and token "123456", the first three
                // characters are replaced, giving "100456"; a token "12" would give just "100".
                destAddr = SMServerConfig.getWasSourceAddr()
                        + dest[0].substring(SMServerConfig.getWasSourceAddr().length());
                
            }
           
        }
        else
        {
            //为空时使用配置的源地址
            destAddr = SMServerConfig.getWasSourceAddr();
            
        }
        rcvMessage.setDestAddr(destAddr);
        // DestUser_ID's inner text is searched again for the nested MSISDN and UserIDType tags.
        String tempDestAddr = getSyncOrderRelationReqContent(xml, "DestUser_ID");
        rcvMessage.setOrgAddr(getSyncOrderRelationReqContent(tempDestAddr, "MSISDN"));
        // A missing or non-numeric UserIDType, ActionID or ActionReasonID makes parseInt throw
        // NumberFormatException, and the request is then not queued.
        rcvMessage.setOrgAddrType(Integer.parseInt(getSyncOrderRelationReqContent(tempDestAddr, "UserIDType")));
        rcvMessage.setRecvTime(new Timestamp(System.currentTimeMillis()));
        rcvMessage.setActionID(Integer.parseInt(getSyncOrderRelationReqContent(xml, "ActionID")));
        rcvMessage.setActionReasonID(Integer.parseInt(getSyncOrderRelationReqContent(xml, "ActionReasonID")));
        rcvManager.addReceiveSmList(rcvMessage);
    }

    /**
     * 根据配置获得要发送的短消息内容
     * 
     * @param xml 输入的订购关系同步请求
     * @return String 要发送的短消息的内容
     */
    private String getSMContentFromProvision(String xml)
    {
        String smContent = "";
        //解析出FeatureStr的内容，然后判断主被叫码号如何填写
        String tempStr = this.getSyncOrderRelationReqContent(xml, "FeatureStr");
        // Three modes: ServiceIDSave uses SPServiceID, AutoSave uses FeatureStr and falls back to
        // SPServiceID when it is empty, and any other value uses FeatureStr only.
        String featureStringSaveMode = SMServerConfig.getFeatureStringSaveMode();
        if ("ServiceIDSave".equalsIgnoreCase(featureStringSaveMode))
        {
            smContent = this.getSyncOrderRelationReqContent(xml, "SPServiceID");
        }
        else if ("AutoSave".equalsIgnoreCase(featureStringSaveMode))
        {
            if (tempStr == null || "".equalsIgnoreCase(tempStr))
            {
                smContent = this.getSyncOrderRelationReqContent(xml, "SPServiceID");
            }
            else
            {
                // The limit of 2 splits only at the first space, so "A b c" gives "b c" as
                // content, while a single token such as "A" is used whole.
                String[] result = tempStr.split(" ", 2);
                if (result.length == 1)
                {
                    smContent = result[0];
                }
                else
                {
                    smContent = result[1];
                }
            }
        }
        else
        { //使用FEATURESTR字段
            // Without a FeatureStr this mode has no fallback and returns "".
            if (tempStr == null || "".equalsIgnoreCase(tempStr))
            {
                SMSLogger.getLogger().warn("The SyncOrderRelation req's featureString is null!");
                return "";
            }
            String[] result = tempStr.split(" ", 2);
            if (result.length == 1)
            {
                smContent = result[0];
            }
            else
            {
                smContent = result[1];
            }
            
        }
        return smContent;
    }

    /**
     * 获取订购关系同步请求的内容
     * 
     * @param content 输入的订购关系同步请求
     * @param nodeName 需要获取的要求的名称
     * @return String 请求中nodeName的值
     */
    private String getSyncOrderRelationReqContent(String content, String nodeName)
    {
        String node_value = null;
        // TransactionID is found by a fixed offset from the first occurrence of its bare name, not
        // by its opening tag, and ends at its closing tag.
        if ("TransactionID".equalsIgnoreCase(nodeName))
        {
            int post1 = content.indexOf("TransactionID");
            post1 += 61;
            int post2 = content.indexOf("</TransactionID");
            if (post1 != -1 && post2 != -1)
            {
                SMSLogger.getLogger().debug("The transactionID is " + content.substring(post1, post2));
                node_value = content.substring(post1, post2);
            }
            else
            {
                SMSLogger.getLogger().debug("Can't find the transactionID node!");
                node_value = null;
            }
        }
        else
        {
            // Only the first opening and the first closing tag count, so a repeated tag yields its
            // first value.
            int post1 = content.indexOf("<" + nodeName + ">");
            int post2 = content.indexOf("</" + nodeName + ">");
            if (post1 != -1 && post2 != -1)
            {
                // Skips the opening tag: for "<MSISDN>123</MSISDN>" the start moves from '<' by 6
                // + 2 characters to the first "1".
                post1 += nodeName.length() + 2;
                if ("FeatureStr".equalsIgnoreCase(nodeName))
                {
                    try
                    {
                        // The MIME decoder skips line breaks in the Base64 text; the decoded bytes
                        // become a String in the platform default charset.
                        return new String(Base64.getMimeDecoder().decode(content.substring(post1, post2)));
                    }
                    catch (Exception ex)
                    {
                        SMSLogger.getLogger().error(ex.getMessage(), ex);
                        // A decode failure returns "" rather than null, so callers' empty checks
                        // treat it as an absent FeatureStr.
                        return "";
                    }
                }
                node_value = content.substring(post1, post2);
            }
            else
            {
                SMSLogger.getLogger().debug("Can't find the " + nodeName + " node!");
                // A missing tag gives null to the caller.
                node_value = null;
            }
        }
        return node_value;
    }

    public void sgipOnReport(SGIPReportMessage msg)
    {
        // 从数据库中取出的对应的MsgID,和对应的序号用msgID反馈回去
        SMReceiveManager rcvManager = SMReceiveManager.getInstance();
        // The submit sequence number bytes are turned into an int and used, as a decimal string,
        // as the report's message ID.
        byte[] sequenceID = msg.getSubmitSequenceNumber();
        int msgID = TypeConvert.byte2int(sequenceID);
        String status = String.valueOf(msg.getState());

        // SGIP reports carry no times here, so submit and done share one local timestamp.
        Timestamp submitTime = new Timestamp(System.currentTimeMillis());
        Timestamp doneTime = submitTime;

        StatusReportMessage stateReport = new StatusReportMessage();
        stateReport.setMsgID(String.valueOf(msgID));
        stateReport.setStatusStr(status);
        stateReport.setSubmit_Time(submitTime);
        stateReport.setDone_Time(doneTime);
        // 接收时间
        stateReport.setReceive_Time(System.currentTimeMillis());
        // The first two characters of the user number are dropped, e.g. "ab123" becomes "123"; a
        // number shorter than two characters makes substring throw.
        stateReport.setDest_terminal_Id(msg.getUserNumber().substring(2));
        stateReport.setProtocolType("SGIP");

        rcvManager.addReceiveReportList(stateReport);
    }

    public void sgipOnDeliver(SGIPDeliverMessage msg)
    {
        SMReceiveManager rcvManager = SMReceiveManager.getInstance();
        // SGIP MO messages get no service ID and no buildup branch; they are always queued
        // directly.
        String msgContent = enCodingChange(msg.getMsgContent(), msg.getMsgFmt());
        String orgAddr = SMProxyUtil.filtSmAddr(msg.getUserNumber());
        Timestamp receivedTime = new Timestamp(System.currentTimeMillis());

        ReceivedMessage rcvMessage = new ReceivedMessage();
        rcvMessage.setOrgAddr(orgAddr);
        rcvMessage.setDestAddr(msg.getSPNumber());
        rcvMessage.setSm_Content(msgContent);
        rcvMessage.setProtocolType("SGIP");
        rcvMessage.setRecvTime(receivedTime);
        // Reserve字段非空时按订购关系类型处理
        if (msg.getReserve() != null && !"".equals(msg.getReserve()))
        {
            rcvMessage.setSmType(SM_ORDER_TYPE);
        }
        // The MessageID is set to Reserve even when it is null or empty, while the type stays at
        // its default in that case.
        rcvMessage.setMessageID(msg.getReserve());
        rcvManager.addReceiveSmList(rcvMessage);
    }

    public void cngpOnDeliver(CNGPDeliverMessage msg)
    {
    }

    public void smgpOnDeliver(SMGPDeliverMessage msg)
    {
    }
}
