/*
 * Takes queued outbound short messages one at a time and sends each through the gateway protocol
 * it names (CMPP 2.0, CMPP 3.0, SGIP or SMPP). Subscribe, unsubscribe and sync-response types go
 * through the provision channel instead. A single shared instance is built when first requested,
 * and that build sets up the protocol proxies and the outbound flow control. smSend is the entry
 * point: it checks that the message's task is registered, applies flow control, then picks the
 * send path. dealAckMessage then decides from the gateway reply whether the message is resent,
 * saved, or held for a status report, and it updates task and flow counters. The SGIP path settles
 * each destination on its own.
 */
package com.huawei.eie.sms.smmanager;

import com.huawei.eie.sms.cache.SPCodeChangeManager;
import com.huawei.eie.sms.common.SMSLogger;
import com.huawei.eie.sms.common.SMServerConfig;
import com.huawei.eie.sms.sm.AbstractShortMessage;
import com.huawei.eie.sms.sm.AbstractSubmitAckMessage;
import com.huawei.eie.sms.sm.ClusterMessage;
import com.huawei.eie.sms.sm.Cmpp2ShortMessage;
import com.huawei.eie.sms.sm.Cmpp3ShortMessage;
import com.huawei.eie.sms.sm.ReceivedMessage;
import com.huawei.eie.sms.sm.SgipShortMessage;
import com.huawei.eie.sms.sm.SubscribeRequestMessage;
import com.huawei.eie.sms.sm.WapPushMessage;
import com.huawei.eie.sms.smproxy.Cmpp2Proxy;
import com.huawei.eie.sms.smproxy.Cmpp3Proxy;
import com.huawei.eie.sms.smproxy.ProvisionProxy;
import com.huawei.eie.sms.smproxy.SMPPProxy;
import com.huawei.eie.sms.smproxy.SMProxyUtil;
import com.huawei.eie.sms.smproxy.SgipProxy;
import com.huawei.eie.sms.smthread.ResendScheduleManager;
import com.huawei.eie.utils.FluxControl;
import com.huawei.eie.utils.FluxCounterInterface;
import com.huawei.insa2.util.Args;
import com.huawei.smproxy.comm.cmpp.message.CMPPSubmitRepMessage;
import com.huawei.smproxy.comm.cmpp30.message.CMPP30SubmitRepMessage;
import com.huawei.smproxy.comm.sgip.message.SGIPSubmitRepMessage;
import com.huawei.smproxy.comm.smpp.message.SMPPMessage;
import com.huawei.smproxy.comm.smpp.message.SMPPSubmitMuitlRespMessage;
import com.huawei.smproxy.comm.smpp.message.SMPPSubmitRespMessage;
import com.huawei.smproxy.util.SubscribeMsg;

import java.io.UnsupportedEncodingException;
import java.sql.Timestamp;
import java.util.Date;

import net.fenbevel.provision.SubscribeRequest;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds the proxy instances enabled at startup. A null proxy field means that protocol was not
 * switched on in the configuration, and smSend checks for this before routing to it.
 */
public class SMSendManager {

    /**
     * Created on the first getInstance call, whose constructor runs init.
     */
    private static SMSendManager instance = null;
    /**
     * Fetched once when the class is loaded; the save queue and the report-wait queue used below
     * both belong to it.
     */
    private static final SMManager smMng = SMManager.getInstance();

    /**
     * Set only when init finds the matching switch on; stays null otherwise, as do the SMPP and
     * provision fields.
     */
    private SgipProxy sgipProxy = null;
    private SMPPProxy smppProxy = null;
    private ProvisionProxy provisionProxy = null;
    /**
     * Outbound flow counter that checkFluxControl charges with each message's destination count.
     * It stays null if the first stage of init throws before reaching it.
     */
    public FluxControl mtFluxc = null;

    /**
     * @return com.huawei.eie.sms.smmanager.SMSendManager
     */
    public static final SMSendManager getInstance() {
        // The first caller builds the instance, and the constructor's init call brings up every
        // enabled proxy before the instance is returned.
        if (instance == null) {
            SMSLogger.getLogger().info(
                    "Begin to initial protocol proxy.");
            instance = new SMSendManager();
        }
        return instance;
    }

    private SMSendManager() {
        // Proxy setup happens here, so instances come only from getInstance.
        init();
    }

    /**
     * Runs in two guarded stages. The first passes each protocol's configuration map to its proxy
     * class and builds mtFluxc; an exception skips the rest of that stage, but the second stage
     * still runs. The second starts only the proxies whose switch is on, leaving the field null
     * for each disabled protocol.
     */
    public void init() {
        Args protocolArgs = null;
        try {
            protocolArgs = SMServerConfig.getCmpp2Config();
            Cmpp2Proxy.setInitialArgs(protocolArgs.getInnerMap());
            protocolArgs = SMServerConfig.getCmpp3Config();
            Cmpp3Proxy.setInitialArgs(protocolArgs.getInnerMap());
            protocolArgs = SMServerConfig.getSgipConfig();
            SgipProxy.setInitialArgs(protocolArgs.getInnerMap());
            protocolArgs = SMServerConfig.getSmppConfig();
            SMPPProxy.setInitialArgs(protocolArgs.getInnerMap());
            // A configured limit of zero or below uses FluxControl's no-argument constructor; a
            // positive value, say 200, is passed to the constructor instead.
            if (SMServerConfig.getFluxControlNum() <= 0) {
                mtFluxc = new FluxControl();
            }
            else {
                mtFluxc = new FluxControl(SMServerConfig.getFluxControlNum());
            }
        }
        catch (Exception es) {
            SMSLogger.getLogger().error(
                    "Init SMSendManager failed!" + es.getMessage(), es);
        }

        try {

            // Switch values are compared case-insensitively with "true", so "TRUE" enables the
            // proxy and any other text leaves it off. CMPP 2.0 keeps no field here; its send path
            // calls Cmpp2Proxy.getInstance directly.
            if (SMServerConfig.getCmppOnoff().equalsIgnoreCase(
            "true")) {
                SMSLogger.getLogger().info(
                        "Initialed cmpp2Proxy protocol proxy.");
                Cmpp2Proxy.init();
            }
            if (SMServerConfig.getCmpp3Onoff().equalsIgnoreCase(
            "true")) {
                SMSLogger.getLogger().info(
                        "Initialed cmpp3Proxy protocol proxy.");
                // Turning on CMPP 3.0 also starts the provision channel, so subscription messages
                // can only be sent when CMPP 3.0 is enabled.
                Cmpp3Proxy.init();
                ProvisionProxy.init();
                this.provisionProxy = ProvisionProxy.getInstance();
            }

            if (SMServerConfig.getSgipOnoff().equalsIgnoreCase(
            "true")) {
                SMSLogger.getLogger().info(
                       "Initialed SgipProxy protocol proxy.");
                SgipProxy.init();
                this.sgipProxy = SgipProxy.getInstance();

            }
            
            // SMPP is switched by the boolean "enable" key in its own configuration, which counts
            // as false when the key is absent.
            if (SMServerConfig.getSmppConfig().get("enable", false)) {
                SMSLogger.getLogger().info(
                       "Initialed SMPPProxy protocol proxy.");
                SMPPProxy.init();
                this.smppProxy = SMPPProxy.getInstance();
            }

        }
        catch (Exception ex) {
            SMSLogger.getLogger().error(
                    "Init sm Proxy failed error!", ex);
        }

    }

    /*********************************************************************************************
     * 发送处理 服务定购/退订/同步应答 的请求（smSend() 中按类型 3/4/5 调用）。
     * 定购/退订收到成功应答或失败应答时，将应答数据写入接收表；
     * 之后将消息放入待存表。
     */
    private void doProvisionSend(AbstractShortMessage sm) {
        // Sends subscription messages: 3 subscribes, 4 unsubscribes, 5 sends a sync response.
        // Every type is cast to Cmpp3ShortMessage in the debug lines, and case 5 takes the first
        // content character, so its content must not be empty.
        SubscribeRequest req = net.fenbevel.provision.SubscribeRequest.getInstance();
        // Wraps the message to read the subscription fields (fee user, destination, service, SP,
        // device, transaction) used by both the requests and the debug output.
        SubscribeRequestMessage srm = new SubscribeRequestMessage(sm);
        // Stays empty for a sync response when immediate responding is configured, and for any
        // other type, so nothing is parsed from it below in those cases.
        String resp = "";
        switch (sm.getSmType()) {
        //定购
        case SMConst.SUBSCRIBE_SERVCE: {
            resp = req.sendSubscribe(srm.getFeeUserId(), srm
                    .getDestUserId(), srm.getServiceId(), srm.getSpId(), srm
                    .getDestDeviceId(), srm.getTransactionID());
            break;
        }
        //退订
        case SMConst.UNSUBSCRIBE_SERVCE: {
            resp = req.sendUnSubscribe(srm.getFeeUserId(), srm
                    .getDestUserId(), srm.getServiceId(), srm.getSpId(), srm
                    .getDestDeviceId(), srm.getTransactionID());
            break;
        }
        //同步应答
        case SMConst.SYNC_SUBSCRIBE_RESP: {
            // When sync responses are configured as immediate, nothing is sent here, but the
            // message is still recorded as sent further down.
            if (!SMServerConfig.isSyncOrderRespImmediate()) {
                //生成同步应答的XML
                resp = req.sendSyncResp(((Cmpp3ShortMessage) sm)
                        .getLinkID(), sm.getMsgContent().substring(0, 1));
            }
            break;
        }
        default:
            break;
        }
        //定购或退订时检查应答类型
        if (sm.getSmType() == SMConst.SUBSCRIBE_SERVCE || sm.getSmType() == SMConst.UNSUBSCRIBE_SERVCE) {
            // Only subscribe and unsubscribe replies are classified. Types 2 and 4 from
            // SubscribeMsg.getMsgType produce a receive-table record; any other type leaves only
            // the send record.
            int msgType = SubscribeMsg.getMsgType(resp);
            //反向定退 的 成功应答 或失败应答
            if (msgType == 2 || msgType == 4) {
                SMReceiveManager recvManager = SMReceiveManager.getInstance();
                ReceivedMessage recvMessage = new ReceivedMessage();
                // Received type is fixed at 3 for these replies, and the message ID is taken from
                // the reply's transaction ID.
                recvMessage.setSmType(3);
                recvMessage.setMessageID(SubscribeMsg.getXMLKeyValue(resp,
                        "dsmp:TransactionID"));
                
                //内容由应答结果与LinkID组成
                String linkID = SubscribeMsg.getXMLKeyValue(resp, "LinkID");
                String hRet = SubscribeMsg.getXMLKeyValue(resp, "hRet");
                if(hRet == null){
                    // A missing hRet is stored as the literal text "null", so the content keeps
                    // the result-space-LinkID shape, for example "null 12345".
                    hRet = "null";
                    SMSLogger.getLogger().warn("接收到空结果的应答状态，详细xml文件为："+resp);
                }
                
                // Example: hRet 0 and LinkID ABC give content "0 ABC"; a null LinkID appears as
                // "null" through string concatenation.
                recvMessage.setSm_Content(hRet + " " + linkID);
                recvMessage.setRecvTime(new Timestamp(System
                        .currentTimeMillis()));
                recvMessage.setOrgAddr("");
                recvMessage.setDestAddr("");
                // Hands the record to the receive manager's list rather than writing it directly.
                recvManager.addReceiveSmList(recvMessage);
                SMSLogger.getLogger().debug(
                        "收到反向定购 的 成功应答 或 失败应答，将结果写入接收表：");
                SMSLogger.getLogger().debug(
                        "recvMessage.getSmType() = "
                                + recvMessage.getSmType());
                SMSLogger.getLogger().debug(
                        "recvMessage.getMessageID() = "
                                + recvMessage.getMessageID());
                SMSLogger.getLogger().debug(
                        "recvMessage.getSm_Content() = "
                                + recvMessage.getSm_Content());
                SMSLogger.getLogger().debug(
                        "recvMessage.getRecvTime() = "
                                + recvMessage.getRecvTime());
            }
        }
        // Each provision message is marked as delivered here, whatever the reply said: gateway
        // code "0", receive status "1", zero tries, and the current time for both the sent and
        // received times.
        sm.setGwRespCode("0");
        sm.setSendedTryTimes(0);
        Timestamp sentTime = new Timestamp(System.currentTimeMillis());
        // 写入手机接收状态:1 接收成功
        sm.setPhoneRecv_Status("1");
        // 写入发往网关时间
        sm.setSentToGwTime(sentTime);
        // 写入手机接收时间
        sm.setPhoneRecv_Time(sentTime);
        // 写入网关返回msgID
        sm.setGw_msg_Id("0");
        // 操作任务表类，增加成功发送数
        TaskBean bean = TaskInfo.getInstance().getTaskInfo(
                String.valueOf(sm.getTaskID()));
        // 任务表中没有该任务时新增一条
        if (bean == null) {
            // If the task is not yet in TaskInfo, a fresh TaskBean is created, counted and stored,
            // so the task becomes registered with this message counted.
            bean = new TaskBean();
        }
        bean.addSendedSmCount();
        TaskInfo.getInstance().setTask(String.valueOf(sm.getTaskID()), bean);

        // Queued for saving through the shared SMManager; provision messages do not go to the
        // report-wait queue.
        smMng.addToBeSavedSM(sm);
        
        SMSLogger.getLogger().debug("**********************");
        SMSLogger.getLogger().debug("===Sended provision order info=========");
        SMSLogger.getLogger().debug("srm.getFeeUserId() = " + srm.getFeeUserId());
        SMSLogger.getLogger().debug("srm.getDestUserId() = " + srm.getDestUserId());
        SMSLogger.getLogger().debug("srm.getServiceId() = " + srm.getServiceId());
        SMSLogger.getLogger().debug("srm.getSpId() = " + srm.getSpId());
        SMSLogger.getLogger().debug("srm.getDestDeviceId() = " + srm.getDestDeviceId());
        SMSLogger.getLogger().debug("srm.getTransactionID() = " + srm.getTransactionID());
        SMSLogger.getLogger().debug("----------------------");
        SMSLogger.getLogger().debug("((Cmpp3ShortMessage) sm).getLinkID() = " + ((Cmpp3ShortMessage) sm).getLinkID());
        // StringUtils.left returns the first character without throwing on empty or null content.
        SMSLogger.getLogger().debug("sm.getMsgContent().substring(0, 1) = " + StringUtils.left(sm.getMsgContent(), 1));
        SMSLogger.getLogger().debug("----------------------");
        SMSLogger.getLogger().debug("sm.getTaskID() = " + sm.getTaskID());
        SMSLogger.getLogger().debug("----------------------");
        SMSLogger.getLogger().debug("Provision order Resp xml：");
        SMSLogger.getLogger().debug(resp);
        SMSLogger.getLogger().debug("======================");
    }

    //下发CMPP2.0协议短信出口
    private void doCMPP2SmSend(AbstractShortMessage sm) {
        CMPPSubmitRepMessage cmpp2RepMsg = null;
        try {
            // A message that is not a Cmpp2ShortMessage fails this cast and lands in the catch,
            // where it is handled like a send with no ack.
            Cmpp2ShortMessage cmpp2Sm = (Cmpp2ShortMessage) sm;
            // Keeps the internal source address before the SP code rewrite replaces it;
            // dealAckMessage puts it back before the message is resent or saved.
            sm.setWasInnerOrgAddr(sm.getSrc_Id());
            SPCodeChangeManager.getInstance().changeSmMTSourceAddr(cmpp2Sm,
                    SMServerConfig.getCmpp2SP_CODE());
            cmpp2RepMsg = Cmpp2Proxy.getInstance().send(cmpp2Sm);
            // In async mode the ack is not handled here. An exception is handled below as a
            // missing ack, so the message is resent or saved as failed.
            if (!SMServerConfig.isCmpp2AsyncMode()) {
                dealAckMessage(AbstractSubmitAckMessage
                        .parstAck(cmpp2RepMsg), cmpp2Sm);
            }

        }
        catch (Exception ex) {
            SMSLogger.getLogger().error("send cmpp2Sm error! sm:" + sm,
                    ex);
            // Passing null settles the message as failed without an ack: it is queued for resend
            // while tries remain, otherwise saved with the configured no-ack code.
            dealAckMessage(null, sm);
        }
    }

    /**
     * Settles one submitted message from its gateway ack, which is null when no ack arrived or the
     * send threw. It restores the pre-rewrite source address and counts the attempt. Then it
     * either queues the message for resend and returns, or records the outcome: task counts, flow
     * counters, gateway code and ID, receive status, and finally the copies go to the save queue
     * or the report-wait queue. Example: result 0 with a report requested ends in the report-wait
     * queue; result 8 with tries left goes to resend.
     */
    public static final void dealAckMessage(AbstractSubmitAckMessage ackMessage,
            AbstractShortMessage sm) {
        sm.setSrc_Id(sm.getWasInnerOrgAddr());
        boolean sendToGwOk = true;
        // A missing ack and any nonzero result code both count as failure.
        if (ackMessage == null || ackMessage.getResultCode() != 0) {
            StringBuffer sbs = new StringBuffer();
            sbs.append("Send sm failed,RepAckMsg:" + ackMessage);
            sbs.append("  absm:" + sm);
            SMSLogger.getLogger().warn(sbs.toString());
            sendToGwOk = false;
        }
        // isOutOfTryTimes is checked after this increment, so the try just made is already
        // counted.
        sm.setSendedTryTimes(sm.getSendedTryTimes() + 1);
        // 发送失败且未达到重发次数上限，或者为协议要求重发的消息，则放入重发队列
        if ((!sendToGwOk && !sm.isOutOfTryTimes())
                || (ackMessage != null && ackMessage.isProtocolNeedResend())) {
            // A protocol-requested resend goes back even when the result code was 0, and even when
            // the try limit has been reached.
            SMSLogger.getLogger().warn(
                    "Resend Msg,ack:" + ackMessage + " Msg:" + sm);
            ResendScheduleManager.getInstance().addResendMsg(sm);
            return;
        }
        // 操作任务表类，增加成功发送数，并把目标号码从未发送号码表中删除
        TaskBean bean = null;
        // In old-EIE mode the task key is the task ID plus a send-type suffix: task 42 with send
        // type 2 gives "42M", with type 3 "42P", and the plain ID otherwise.
        if(SMServerConfig.isSupportOldeieVersion()){
        	//支持老版本的EIE
        	if(sm.getSendType() == SMConst.SMSendTaskType.SM_TASK_MULTI){
        		bean = TaskInfo.getInstance().getTaskInfo(
                        sm.getTaskID() + "M");
        	}else if(sm.getSendType() == SMConst.SMSendTaskType.SM_TASK_PPM){
        		bean = TaskInfo.getInstance().getTaskInfo(
                        sm.getTaskID() + "P");
        	}else{
        		bean = TaskInfo.getInstance().getTaskInfo(
                        String.valueOf(sm.getTaskID()));
        	}
        }else {
        	//不支持老版本的EIE
        	bean = TaskInfo.getInstance().getTaskInfo(
                        String.valueOf(sm.getTaskID()));
        }
        // A task missing from TaskInfo is skipped without error; counters and saving still go
        // ahead.
        if (bean != null) {

            bean.addSendedSmCount();
            // A settled send also moves the destinations to the task's sent list, not just the
            // count.
            bean.moveDestAddrToSentlist(sm.getDest_terminal_Id());
        }

        // 更新发送成功/失败计数器
        if (sendToGwOk) {
            // Counters are charged by destination count, so a message to 5 numbers adds 5 to the
            // success or failure counter and 5 to the overall sent counter.
            CounterManager.suecessAckNeedReport.checkFlux(sm
                    .getDest_terminal_Id().length);
        }
        else {
            CounterManager.failAckNeedReport.checkFlux(sm
                    .getDest_terminal_Id().length);
        }
        CounterManager.mtSendedAllCount
                .checkFlux(sm.getDest_terminal_Id().length);
        SMSLogger.getLogger().debug(
                "ackMsg:" + ackMessage + " sm:" + sm);

        if (SMServerConfig.getDivideType() == SMConst.SM_DIVIDE_TYPE_EMS
                && sm.getSubSmCount() > 1) {
            // Multi-part EMS content is held as a hex string with a header; it is turned back into
            // text before being stored.
            sm.setMsgContent(changeEMSToStr(sm.getMsgContent()));
        }
        // Destinations are normalised before copies are made, so the copies carry the filtered
        // numbers.
        filtSmAddr(sm);
        Timestamp sentTime = new Timestamp(System.currentTimeMillis());
        // 写入发往网关时间
        sm.setSentToGwTime(sentTime);
        // 写入手机接收时间
        sm.setPhoneRecv_Time(sentTime);

        // Without an ack, the configured no-ack code is stored and the gateway ID becomes "0".
        // With an ack, either the configured success code or the raw nonzero result is stored,
        // along with the ack's message ID bytes.
        if (ackMessage == null) {
            sm.setGwRespCode(SMServerConfig.getGwNoAckCode());
            sm.setGw_msg_Id("0");
        }
        else {
            // 正确应答为 0，错误应答为其他值
            // 写入网关返回的状态
            if (ackMessage.getResultCode() == 0) {
                sm.setGwRespCode(SMServerConfig.getGwSuccessAckCode());
            }
            else {
                // 写入网关返回的状态（出错代码）
                sm.setGwRespCode(String.valueOf(ackMessage
                        .getResultCode()));
            }
            // 写入网关返回msgID
            sm.setGw_msg_Id_bytes(ackMessage.getMsgId());
        }
        // Only a successful ack with a report requested skips saving here; those copies wait for
        // the status report instead. Failed sends get the configured error status, and successes
        // without a report get the configured no-report status.
        boolean saveToDB = true;
        if (!sendToGwOk) {// 发送失败
            // 写入手机接收状态（失败）
            sm.setPhoneRecv_Status(SMServerConfig
                    .getReportErrorPhoneStatus());
        }
        else if (sm.getNeedReport() == SMConst.NEED_REPORT_FLAG) {// 需要状态报告，放入待报告队列
            saveToDB = false;
        }
        else {
            // 不需要状态报告,且发送应答OK，根据配置文件读取状态码
            sm.setPhoneRecv_Status(SMServerConfig
                    .getErrorCodeNoReportPhoneStatus());
        }
        // Each copy returned gets its fee number set from the configured fee user type, then goes
        // to exactly one queue.
        AbstractShortMessage[] sms = sm.cloneToMultiMessagesByAddrs();
        for (int index = 0; index < sms.length; index++) {
            // 设置计费号码
            ProcessSaveCmppMessage(sms[index]);
            if (saveToDB) {
                // Every copy sent to the save queue is counted on failAckNeedReportToQuene,
                // including successes that need no report.
                CounterManager.failAckNeedReportToQuene.checkFlux(1);
                smMng.addToBeSavedSM(sms[index]);

            }
            else {
                SMSLogger.getLogger().debug(
                        "Success SM Content:" + sms[index]);
                CounterManager.suecessAckNeedReportToQuene.checkFlux(1);
                // Copies here are not saved yet; they wait in the report queue for their status
                // report.
                smMng.addWaitSRRQueue(sms[index]);
            }

        }

    }

    // 发送CMPP3.0协议短信出口
    private void doCMPP3SmSend(AbstractShortMessage sm) {

        CMPP30SubmitRepMessage cmpp3RepMsg = null;
        try {
            Cmpp3ShortMessage cmpp3Sm = (Cmpp3ShortMessage) sm;
            // Same flow as the CMPP 2.0 path, using the CMPP 3.0 SP code, proxy and async switch.
            // A non-Cmpp3ShortMessage or a send exception ends in dealAckMessage with a null ack.
            sm.setWasInnerOrgAddr(sm.getSrc_Id());
            SPCodeChangeManager.getInstance().changeSmMTSourceAddr(cmpp3Sm,
                    SMServerConfig.getCmpp3SP_CODE());

            cmpp3RepMsg = Cmpp3Proxy.getInstance().send(cmpp3Sm);
            // In async mode the ack is not handled here. An exception is handled below as a
            // missing ack, so the message is resent or saved as failed.
            if (!SMServerConfig.isCmpp3AsyncMode()) {
                dealAckMessage(AbstractSubmitAckMessage
                        .parstAck(cmpp3RepMsg), cmpp3Sm);
            }

        }
        catch (Exception ex) {
            SMSLogger.getLogger().error(
                    "send cmpp3Sm error!sm:" + sm, ex);
            dealAckMessage(null, sm);
        }
    }

    // 发送SMPP协议短信出口
    private void doSMPPSmSend(AbstractShortMessage abstractsm) {
        SMPPMessage smppRepMsg = null;
        // No try block surrounds this method, so an exception from the proxy or from ack parsing
        // propagates out of smSend without the message being settled.
        abstractsm.setWasInnerOrgAddr(abstractsm.getSrc_Id());
        SPCodeChangeManager.getInstance().changeSmMTSourceAddr(abstractsm,
                SMServerConfig.getSmppConfig().get("sp-code", "1860"));
        // Several destinations go out as one multi-destination submit, whose reply is parsed
        // together with the message itself; a single destination uses the plain submit.
        if (abstractsm.getDest_terminal_Id().length > 1) {
            smppRepMsg = smppProxy.sendMuitl(abstractsm);
        } else {
            smppRepMsg = smppProxy.send(abstractsm);
        }
        // Whether the ack is handled here follows the async setting SMPPProxy sends with.
        if (!SMServerConfig.isCmpp2AsyncMode()) {
            if(abstractsm.getDest_terminal_Id().length > 1){
                dealAckMessage(AbstractSubmitAckMessage.parstAck(
                    (SMPPSubmitMuitlRespMessage) smppRepMsg, abstractsm), abstractsm);
            } else {
                dealAckMessage(AbstractSubmitAckMessage.parstAck(
                        (SMPPSubmitRespMessage) smppRepMsg), abstractsm);
            }
        }
    }

    // 发送Sgip协议短信出口
    private void doSGIPSmSend(AbstractShortMessage sm) {

        SGIPSubmitRepMessage sgipRepMsg = null;

        // Each destination is sent as its own SgipShortMessage copy and settled here without
        // dealAckMessage; the original message only supplies fields and its task and try counts.
        String[] temp = sm.getDest_terminal_Id();
        sm.setWasInnerOrgAddr(sm.getSrc_Id());
        // The rewrite is applied to the original before copying, so each copy starts with the
        // rewritten source. wasInnerOrgAddr sets it back before a copy is resent or saved.
        SPCodeChangeManager.getInstance().changeSmMTSourceAddr(sm,
                SMServerConfig.getSgipSP_CODE());

        for (int mIndex = 0; mIndex < temp.length; mIndex++) {
            // 创建sgipsm
            SgipShortMessage newSgipSingleSM = createNewSgipMsgbyDestAddr(
                    sm, new String[] { temp[mIndex] }, mIndex);
            try {
                sgipRepMsg = null;
                // A send that throws is handled below like one without a response.
                try {
                    sgipRepMsg = sgipProxy.send(newSgipSingleSM);
                }
                catch (Exception ex) {
                    SMSLogger.getLogger().error(
                            "send sgipSm error!", ex);
                }

                // A copy with tries left either succeeds with result 0 or goes to resend. A copy
                // already out of tries skips this check and is saved through the failure branch
                // below, carrying the gateway result when there was one.
                if (!newSgipSingleSM.isOutOfTryTimes()) {
                    if (sgipRepMsg != null
                            && sgipRepMsg.getResult() == 0) {
                        SMSLogger.getLogger().debug(
                                "Sended rep:" + sgipRepMsg);
                    }
                    else {
                        StringBuffer sbs = new StringBuffer();
                        sbs.append("Send sm failed.");
                        sbs.append(" sgipRepMsg:" + sgipRepMsg);
                        sbs.append(" ");
                        sbs.append(sm);
                        SMSLogger.getLogger().debug(sbs.toString());
                        newSgipSingleSM
                                .setSendedTryTimes(newSgipSingleSM
                                        .getSendedTryTimes() + 1);

                        // 恢复原始源地址
                        newSgipSingleSM.setSrc_Id(sm.getWasInnerOrgAddr());
                        ResendScheduleManager.getInstance()
                                .addResendMsg(newSgipSingleSM);
                        continue;// 如果没有发送成功，则放入重发队列，继续处理下一个号码

                    }
                }

                newSgipSingleSM
                        .setSrc_Id(sm.getWasInnerOrgAddr());
                filtSmAddr(newSgipSingleSM);
                // Flow counter and task count are charged one per destination here, rather than
                // once per message as in dealAckMessage.
                CounterManager.mtSendedAllCount.checkFlux(1);
                if (SMServerConfig.getDivideType() == SMConst.SM_DIVIDE_TYPE_EMS
                        && sm.getSubSmCount() > 1) {
                    newSgipSingleSM.setMsgContent(changeEMSToStr(sm
                            .getMsgContent()));
                }
                // 操作任务表类，增加成功发送数
                TaskBean bean =null;
                if(SMServerConfig.isSupportOldeieVersion()){
                	//支持老版本的EIE
                	if(sm.getSendType() == SMConst.SMSendTaskType.SM_TASK_MULTI){
                		bean = TaskInfo.getInstance().getTaskInfo(
                                sm.getTaskID() + "M");
                	}else if(sm.getSendType() == SMConst.SMSendTaskType.SM_TASK_PPM){
                		bean = TaskInfo.getInstance().getTaskInfo(
                                sm.getTaskID() + "P");
                	}else{
                		bean = TaskInfo.getInstance().getTaskInfo(
                                String.valueOf(sm.getTaskID()));
                	}
                }else {
                	//不支持老版本的EIE
                	bean = TaskInfo.getInstance().getTaskInfo(
                                String.valueOf(sm.getTaskID()));
                }
                if (bean != null) {
                    bean.addSendedSmCount();
                }

                // Resets the copy's try count to the original's; only successes and exhausted
                // copies reach this point.
                newSgipSingleSM.setSendedTryTimes(sm.getSendedTryTimes());
                // 写入发送时间
                Timestamp sentTime = new Timestamp(System
                        .currentTimeMillis());
                // 写入发往网关时间
                newSgipSingleSM.setSentToGwTime(sentTime);
                // 写入手机接收时间
                newSgipSingleSM.setPhoneRecv_Time(sentTime);

                // Checked again after the reset above, so an original that was out of tries routes
                // its copies to the failure branch.
                if (newSgipSingleSM.isOutOfTryTimes()) {
                    // 网关没有返回应答时写入无应答状态码，否则写入网关返回的状态
                    if (sgipRepMsg == null) {
                        newSgipSingleSM
                                .setGwRespCode(SMServerConfig
                                        .getGwNoAckCode());
                    }
                    else {
                        newSgipSingleSM
                                .setGwRespCode(String
                                        .valueOf(sgipRepMsg
                                                .getResult()));
                    }

                    // 根据出错代码配置文件选取状态码
                    newSgipSingleSM
                            .setPhoneRecv_Status(SMServerConfig
                                    .getReportErrorPhoneStatus());

                    newSgipSingleSM.setGw_msg_Id("0");
                    smMng.addToBeSavedSM(newSgipSingleSM);
                }
                else {
                    // Reached only after a result of 0, so the response exists here; its sequence
                    // ID is stored as the gateway message ID.
                    newSgipSingleSM.setGw_msg_Id(String
                            .valueOf(sgipRepMsg.getSequenceId()));

                    // With a report requested, the copy waits for it and its gateway code and
                    // receive status are left unset here.
                    if (newSgipSingleSM.getNeedReport() == SMConst.NEED_REPORT_FLAG) {
                        smMng.addWaitSRRQueue(newSgipSingleSM);
                    }
                    else {
                        // 根据配置文件读取状态码
                        newSgipSingleSM
                                .setGwRespCode(SMServerConfig
                                        .getGwSuccessAckCode());
                        newSgipSingleSM
                                .setPhoneRecv_Status(SMServerConfig
                                        .getErrorCodeNoReportPhoneStatus());
                        smMng.addToBeSavedSM(newSgipSingleSM);
                    }

                }
            }
            catch (Exception ex) {
                // An exception for one destination is logged and the loop moves on to the next
                // destination.
                SMSLogger.getLogger().error(
                        "send sgipSm error!", ex);
            }

        }
    }

    public void doSMGPSmSend(AbstractShortMessage sm){
        
    }

    public void doCNGPSmSend(AbstractShortMessage sm){
        
    }
    
    /**
     * Returns false for a message with no destinations, which makes smSend return without sending
     * it. Otherwise the destination count, for example 3, is passed to
     * FluxCounterInterface.cycleCheck with mtFluxc before any send happens.
     */
    private boolean checkFluxControl(AbstractShortMessage sm) {

        if (sm.getDest_terminal_Id() == null
                || sm.getDest_terminal_Id().length == 0) {
            return false;
        }

        int sm_tosend_num = sm.getDest_terminal_Id().length;
        FluxCounterInterface.cycleCheck(mtFluxc,  sm_tosend_num);

        return true;
    }

    /**
     * Handles one message per call: it pulls the message from the wait-send queue, then routes it
     * by type and protocol. Nothing happens when the queue yields null.
     */
    public void smSend() {
        
        SMSendQueueManager sendQueueManager = SMSendQueueManager.getInstance();

        AbstractShortMessage sm = sendQueueManager.getSmFromWaitSendQueue();
        
        // A message whose task key, built from task ID and send type by ClusterMessage.getTaskKey,
        // is not in TaskInfo is returned from without being sent.
        if(sm != null && TaskInfo.getInstance().getTaskInfo(ClusterMessage.getTaskKey(sm.getTaskID(), sm.getSendType())) == null){
        	return ;
        }
        
        if (sm != null) {

            if (!checkFluxControl(sm)) {
                return;
            }
            
            // Types other than subscribe, unsubscribe and sync response are routed by protocol
            // string. "CMPP3.0", "CMPP2.0" and "SGIP" must match exactly, while "SMPP" ignores
            // case.
            if (sm.getSmType() != SMConst.SUBSCRIBE_SERVCE && sm.getSmType() != SMConst.UNSUBSCRIBE_SERVCE
                    && sm.getSmType() != SMConst.SYNC_SUBSCRIBE_RESP) { // if sm is not subscription information
                if (sm.getProtocolType().equals("CMPP3.0")) {
                	//判断CMPP3.0是否开启
                	int cmpp3ProxySize = Cmpp3Proxy.getcmpp3ProxiesSize();
                	// The CMPP paths check the proxy pool size rather than a field, and fill the
                	// fee query number before sending.
                	if(cmpp3ProxySize > 0){
                		this.preProcessCmppMessage(sm);
                		this.doCMPP3SmSend(sm);
                	}else{
                		SMSLogger.getLogger().error(
                		"cmpp3Proxy is null,please check your config file to ensure it is enabled.sm:" + sm);
                	}
                    
                }
                else if (sm.getProtocolType().equals("CMPP2.0")) {
                	//判断CMPP2.0是否开启
                	int cmpp2ProxySize = Cmpp2Proxy.getcmpp2ProxiesSize();
                	if(cmpp2ProxySize > 0){
                		this.preProcessCmppMessage(sm);
                		this.doCMPP2SmSend(sm);
                	}else{
                		SMSLogger.getLogger().error(
		                		"cmpp2Proxy is null,please check your config file to ensure it is enabled.sm:" + sm);
                	}
                    
                }
                else if(sm.getProtocolType().equals("SGIP")){
                	//判断Sgip是否开启
                	if(this.sgipProxy != null){
                		// SGIP and SMPP route on the proxy fields set in init.
                		this.doSGIPSmSend(sm);
                	}else{
                		SMSLogger.getLogger().error(
                		"sgipProxy is null,please check your config file to ensure it is enabled..sm:" + sm);
                	}
                }else if(sm.getProtocolType().equalsIgnoreCase("SMPP")){
                	//判断SMPP是否开启
                	if(this.smppProxy != null){
                		this.doSMPPSmSend(sm);
                	}else{
                		SMSLogger.getLogger().error(
                		"smppProxy is null,please check your config file to ensure it is enabled..sm:" + sm);
                	}
                } else {
                    // Unrecognised protocols are only logged; the message is not sent.
                    SMSLogger.getLogger().error("Cannot recognize the smType:"+sm.getSmType()+" ProtocolType:"+sm.getProtocolType()+".sm:" + sm);
                }
            }
            else {// if sm is subscription information
            	if(this.provisionProxy != null){
            		this.doProvisionSend(sm);
            	}else{
            		SMSLogger.getLogger().error(
            		"provisionProxy is null,please check your config file to ensure it is enabled..sm:" + sm);
            	}
            }

        }
    }

    /**
     * Sets the fee query number for CMPP messages. With fee user type 3, terminal-ID type 2 uses
     * the configured fee terminal, type 1 the first destination, and any other type leaves the
     * field as it is. Every other fee user type clears it to an empty string.
     */
    private void preProcessCmppMessage(AbstractShortMessage sm) {
        if (SMServerConfig.getFee_UserType() == 3) {
            if (SMServerConfig.getFee_TerminalID_Type() == 2) {
                sm.setMsg_ID_QueryNo(SMServerConfig.getFee_TerminalID());
            }
            else if (SMServerConfig.getFee_TerminalID_Type() == 1) {
                // Needs at least one destination; checkFluxControl has already returned false for
                // empty lists.
                sm.setMsg_ID_QueryNo(sm.getDest_terminal_Id()[0]);
            }
            else if (SMServerConfig.getFee_TerminalID_Type() == 0) {
                // 不做处理
            }
        }
        else {
            sm.setMsg_ID_QueryNo("");
        }

    }

    // 根据计费用户类型设置计费号码
    private static void ProcessSaveCmppMessage(AbstractShortMessage sm) {
        // Fee user types 0, 1 and 2 take the first destination, the source ID and msg_src in turn.
        // The source ID here has already been restored to its internal value. Type 3 and any other
        // value leave the fee number unchanged.
        if (SMServerConfig.getFee_UserType() != 3) {
            if (SMServerConfig.getFee_UserType() == 0) {
                sm.setFee_terminal_Id(sm.getDest_terminal_Id()[0]);
            }
            else if (SMServerConfig.getFee_UserType() == 1) {
                sm.setFee_terminal_Id(sm.getSrc_Id());
            }
            else if (SMServerConfig.getFee_UserType() == 2) {
                sm.setFee_terminal_Id(sm.getMsg_src());
            }
        }
    }

    /**
     * Adds the configured number of days, at 86400000 ms each, to the send time. Example: 2 days
     * from send time t gives t + 172800000 ms.
     */
    public static final Date getValidTime(Timestamp sendTime) {
        // 有效期为 -1 时不设置有效期，返回 null
        if (SMServerConfig.getValidTime() == -1) {
            return null;
        }
        long validTime = sendTime.getTime() + 86400000L
                * SMServerConfig.getValidTime();
        return new Date(validTime);
    }

    /**
     * Encodes content by message format only under plain division or for a single part. Otherwise,
     * for example a 3-part message under EMS division, it returns null. An unsupported charset is
     * logged and also gives null. The default format and unrecognised formats use the platform
     * default charset; UCS2 uses UnicodeBigUnmarked, big-endian UTF-16 without a byte-order mark.
     */
    public static final byte[] getSmByteContentByFmt(String smContent,
            int smFmt, int smCount) {
        byte[] smCntnt = null;
        try {
            if (SMServerConfig.getDivideType() == SMConst.SM_DIVIDE_TYPE_NORMAL || smCount == 1) {
                if (smFmt == SMConst.MSG_FMT_ASCII) {
                    smCntnt = smContent.getBytes("ASCII");
                }
                else if (smFmt == SMConst.MSG_FMT_DEFAULT) {
                    smCntnt = smContent.getBytes();
                }
                else if (smFmt == SMConst.MSG_FMT_BINARY) {
                    // The binary format is encoded as UTF-16 little-endian.
                    smCntnt = smContent.getBytes("utf-16le");
                }
                else if (smFmt == SMConst.MSG_FMT_UCS2) {
                    smCntnt = smContent.getBytes("UnicodeBigUnmarked");
                }
                else if (smFmt == SMConst.MSG_FMT_GBK) {
                    smCntnt = smContent.getBytes("GBK");
                }
                else {
                    smCntnt = smContent.getBytes();
                }
            }
        }
        catch (UnsupportedEncodingException ue) {
            SMSLogger.getLogger().error("Encode change error!", ue);
        }
        return smCntnt;
    }

    /** 创建新的sgip短信对象 **/
    private static final SgipShortMessage createNewSgipMsgbyDestAddr(
            AbstractShortMessage sm, String[] destAddr, int index) {
        // 设置目的地址
        String[] dest_terminal_Id = destAddr;
        // Copies the fields an SGIP submit needs from the original onto a new message for the
        // given destinations. The original must be an SgipShortMessage, since its corp ID is read
        // through a cast.
        SgipShortMessage sgipSM = new SgipShortMessage();
        sgipSM.setProtocolType(sm.getProtocolType());
        sgipSM.setTryTimesLimit(sm.getTryTimesLimit());
        sgipSM.setSendedTryTimes(sm.getSendedTryTimes());
        sgipSM.setSmType(sm.getSmType());
        sgipSM.setReservedID(sm.getReservedID());
        sgipSM.setSendType(sm.getSendType());
        sgipSM.setCreatorID(sm.getCreatorID());
        sgipSM.setDestAddrType(sm.getDestAddrType());
        sgipSM.setFeeCode(sm.getFeeCode());
        sgipSM.setFeeType(sm.getFeeType());
        sgipSM.setMsgContent(sm.getMsgContent());
        sgipSM.setWappushContent(sm.getWappushContent());
        sgipSM.setDest_terminal_Id(dest_terminal_Id);
        sgipSM.setNeedReport(sm.getNeedReport());
        sgipSM.setTaskName(sm.getTaskName());
        sgipSM.setMsgSendLevel(sm.getMsgSendLevel());

        sgipSM.setSubSmCount(sm.getSubSmCount());
        sgipSM.setTaskID(sm.getTaskID()); // 所属任务ID
        sgipSM.setTryTimesLimit(sm.getTryTimesLimit());
        sgipSM.setPriority(0);
        // The fee terminal comes from the configured charge number, not from the original message.
        sgipSM.setFee_terminal_Id(SMServerConfig.getChargeNumber());

        sgipSM.setFee_UserType(SMServerConfig.getFee_UserType()); // 计费用户类型字段
        sgipSM.setSendToGwTime(sm.getSendToGwTime());
        sgipSM.setSubmitToDbTime(sm.getSubmitToDbTime());
        sgipSM.setCorpId(((SgipShortMessage) sm).getCorpId());
        sgipSM.setGw_msg_Id(""); // 网关返回的信息ID
        sgipSM.setMsgFormat(sm.getMsgFormat()); // 消息格式
        sgipSM.setSendedTryTimes(sm.getSendedTryTimes());
        sgipSM.setService_Id(sm.getService_Id());
        sgipSM.setSrc_Id(sm.getSrc_Id());
        sgipSM.setTP_pId(SMConst.TP_PID);
        sgipSM.setTP_udhi(sm.getTP_udhi());
        sgipSM.setScheduleTime(""); // 短信定时发送时间
        sgipSM.setGivenValue(SMServerConfig.getGivenValue()); // 赠送量
        // 设置默认值：计费用户类型、目的地址类型、优先级
        sgipSM.setFee_UserType(0); // 计费用户类型字段
        // These later settings override the fee user type, destination address type and priority
        // set earlier, so each copy ends with 0 in all three.
        sgipSM.setDestAddrType(0);
        sgipSM.setPriority(0);
        sgipSM.setMorelatetoMTFlag(SMServerConfig.getMorelatetoMTFlag());
        sgipSM.setAgentFlag(SMServerConfig.getAgentFlag());
        return sgipSM;
    }

    // 过滤目标地址，空地址置为空串
    private static final void filtSmAddr(
            AbstractShortMessage sm) {
        // Rewrites the message's own array in place, then sets the same array back. Null or blank
        // entries become empty strings, and the rest go through SMProxyUtil.filtSmAddr.
        String[] dests = sm.getDest_terminal_Id();
        for (int index = 0; index < dests.length; index++) {
            if (dests[index] == null
                    || dests[index].trim().length() == 0) {
                dests[index] = "";
            }
            else {
                dests[index] = SMProxyUtil
                        .filtSmAddr(dests[index]);
            }
        }
        sm.setDest_terminal_Id(dests);
    }

    /**
     * Null when SGIP was not enabled at init.
     */
    public SgipProxy getSgipProxy() {
        return this.sgipProxy;
    }
    
    /**
     * Null when SMPP was not enabled at init.
     */
    public SMPPProxy getSmppProxy() {
        return this.smppProxy;
    }
    
    /**
     * EMS的短信内容字符串截取
     * 去掉EMS的短信头，返回短信内容
     */
    public static String changeEMSToStr(String smcontent){
    	//EMS短信带有短信头，截取前6个byte
    	byte[] tempbyte = WapPushMessage.hexStr2Byte(smcontent);
    	// Expects at least six decoded bytes. The first six are dropped and the rest decoded as
    	// big-endian UTF-16, so 10 decoded bytes leave 4 bytes, which is two characters.
    	byte[] contentbyte = new byte[tempbyte.length - 6];
    	System.arraycopy(tempbyte, 6 , contentbyte, 0, tempbyte.length - 6);
    	String contentStr = null;
		try {
			contentStr = new String(contentbyte,"UnicodeBigUnmarked");
		} catch (Exception ex) {
			// A decoding failure is logged and null is returned.
			SMSLogger.getLogger().error(ex.getMessage(), ex);
		}
    	return contentStr;
    }
    
    /**
     * Runs filtSmAddr over sample numbers with and without country prefixes; it prints only the
     * literal "sm", not the filtered values.
     */
    public static void main(String[] args){
    	AbstractShortMessage sm = new AbstractShortMessage();
    	sm.setDest_terminal_Id(new String[]{"861300000","+861300000000000","8613000000","000000000000","86130000000000"});
    	SMSendManager.filtSmAddr(sm);
    	System.out.println("sm");
    }
}
