/*
 * Wraps an SMPP gateway proxy as a lazily created singleton. setInitialArgs must run before init,
 * which builds the one instance from that map, and getInstance returns null until init has run.
 * Outgoing messages enter through send or sendMuitl. Each has getSendSm turn the
 * AbstractShortMessage into a single- or multi-destination submit, then either waits for the
 * gateway response or hands the message to asyncSend, depending on the async-mode setting. In
 * async mode the response, or an immediate failure, comes back through asyncOnACK, which passes it
 * with the original message to SMSendManager. Incoming deliveries go to SMReceiveImp in onDeliver
 * before the parent's own handling runs.
 */
package com.huawei.eie.sms.smproxy;

import com.huawei.eie.sms.common.SMSLogger;
import com.huawei.eie.sms.common.SMServerConfig;
import com.huawei.eie.sms.sm.AbstractShortMessage;
import com.huawei.eie.sms.sm.AbstractSubmitAckMessage;
import com.huawei.eie.sms.sm.WapPushMessage;
import com.huawei.eie.sms.smmanager.CounterManager;
import com.huawei.eie.sms.smmanager.SMReceiveImp;
import com.huawei.eie.sms.smmanager.SMSendManager;
import com.huawei.insa2.util.Args;
import com.huawei.smproxy.SMPPSMProxy;
import com.huawei.smproxy.comm.PMessage;
import com.huawei.smproxy.comm.smpp.message.DestAddresses;
import com.huawei.smproxy.comm.smpp.message.SMPPDeliverMessage;
import com.huawei.smproxy.comm.smpp.message.SMPPMessage;
import com.huawei.smproxy.comm.smpp.message.SMPPSubmitMessage;
import com.huawei.smproxy.comm.smpp.message.SMPPSubmitMuitlMessage;
import com.huawei.smproxy.comm.smpp.message.SMPPSubmitMuitlRespMessage;
import com.huawei.smproxy.comm.smpp.message.SMPPSubmitRespMessage;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * SMPP协议网关的代理类
 */
public class SMPPProxy extends SMPPSMProxy
{

    /**
     * 初始化设置
     */
    private static Map initialArgs = new HashMap();

    /**
     * 代理类实例对象
     */
    private static SMPPProxy instance = null;

    /**
     * 代理类实例的函数
     */
    public static void init()
    {
        // Only the first call builds the instance; later calls keep it even if setInitialArgs has
        // since replaced the argument map.
        if (instance == null)
        {
            instance = new SMPPProxy(initialArgs);
        }
    }

    /**
     * 设置实例化时的参数，其中initialArgs为Map<String, String>
     * @param initialArgs of type MAP
     */
    public static void setInitialArgs(Map initialArgs)
    {
        // Has an effect only before the first init, because init reads this map once, when it
        // creates the instance.
        SMPPProxy.initialArgs = initialArgs;
    }

    /**
     * 代理类的构造函数，供实例化使用
     * @param initArgs Map<String, String>类型的参数集
     */
    private SMPPProxy(Map initArgs)
    {
        super(initArgs);
        // The listener is installed during construction, so the instance built by init always has
        // one.
        setConnectionStateListener(new DefaultConnectionStateListener());
    }

    /**
     * 获取代理类的实例对象
     * @return 返回实例对象，未调用init时为NULL
     */
    public static SMPPProxy getInstance()
    {
        return instance;
    }

    /**
     * 当网关收到短信时，网关调用的回调方法。 当网关收到短信时，调用该回调，相关的处理流程需在回调中完成。 <br>
     */
    public SMPPMessage onDeliver(SMPPDeliverMessage msg)
    {
        try
        {
            // Any exception from the receive handling is logged and swallowed, so the parent's
            // onDeliver result is still returned below.
            SMReceiveImp.getInstance().smppOnDeliver(msg);
        }
        catch (Exception e)
        {
            SMSLogger.getLogger().error(e.getMessage(), e);
        }

        return super.onDeliver(msg);
    }

    /**
     * 提供发送短信方法
     * @return 返回SMPP协议的单目的响应包
     */
    public SMPPSubmitRespMessage send(AbstractShortMessage abstractSM)
    {
        SMPPSubmitRespMessage responseMsg = null;
        if (abstractSM == null)
        {
            SMSLogger.getLogger().error("SMPPProxy send ，sm of SMPPSubmitMessage is null error! ");
            return null;
        }
        SMPPSubmitMessage sm = null;
        // getSendSm builds a single submit only when Dest_terminal_Id has exactly one entry;
        // otherwise it builds a multi-submit. This method is therefore for one-destination
        // messages, and sendMuitl is for the rest.
        sm = (SMPPSubmitMessage)getSendSm(abstractSM);
        if (sm == null)
        {
            SMSLogger.getLogger().error("SMPPProxy send ，sm of SMPPSubmitMessage is null error! ");
            return null;
        }
        try
        {
            // In async mode responseMsg stays null and null is returned even on success. The
            // gateway response arrives later in asyncOnACK, with abstractSM passed back as orgMes;
            // a send exception goes to asyncOnACK at once, with no ack.
            if (SMServerConfig.isCmpp2AsyncMode())
            {
                super.asyncSend(sm, abstractSM);
            }
            else
            {
                responseMsg = (SMPPSubmitRespMessage)super.send(sm);
            }
            // checkFlux is called with 1 for each submit that did not throw, in both sync and
            // async mode.
            CounterManager.smppSubmitSMCounter.checkFlux(1);
            return responseMsg;
        }
        catch (Exception es)
        {
            SMSLogger.getLogger().error("SMPPProxy send sm error! ", es);
            if (SMServerConfig.isCmpp2AsyncMode())
            {
                asyncOnACK(null, abstractSM);
            }
            return null;
        }
    }

    /**
     * Multi-destination counterpart of send, with the same null checks, mode switch and failure
     * handling. getSendSm yields the SMPPSubmitMuitlMessage this cast expects when
     * Dest_terminal_Id has more than one entry. In async mode null is returned and the response
     * arrives later in asyncOnACK.
     */
    public SMPPSubmitMuitlRespMessage sendMuitl(AbstractShortMessage abstractSM)
    {
        SMPPSubmitMuitlRespMessage responseMsg = null;
        if (abstractSM == null)
        {
            SMSLogger.getLogger().error("SMPPProxy send ，sm of SMPPSubmitMessage is null error! ");
            return null;
        }

        SMPPSubmitMuitlMessage sm = null;

        sm = (SMPPSubmitMuitlMessage)getSendSm(abstractSM);
        if (sm == null)
        {
            SMSLogger.getLogger().error("SMPPProxy send ，sm of SMPPSubmitMessage is null error! ");
            return null;
        }
        try
        {
            if (SMServerConfig.isCmpp2AsyncMode())
            {
                super.asyncSend(sm, abstractSM);
            }
            else
            {
                responseMsg = (SMPPSubmitMuitlRespMessage)super.send(sm);
            }

            // As in send, checkFlux gets 1 per multi-submit, not one per destination.
            CounterManager.smppSubmitSMCounter.checkFlux(1);
        }
        catch (Exception es)
        {
            SMSLogger.getLogger().error("SMPPProxy send sm error! ", es);
            if (SMServerConfig.isCmpp2AsyncMode())
            {
                // A failed async submit is reported at once through asyncOnACK with a null ack, so
                // SMSendManager still receives the message.
                asyncOnACK(null, abstractSM);
            }
            return null;
        }

        return responseMsg;

    }

    /**
     * 当异步发送收到网关响应时由框架回调此函数。
     * @param ack PMessage Object，框架封装好的响应包实例对象
     * @param orgMes 原始短信对象
     */
    public void asyncOnACK(PMessage ack, Object orgMes)
    {
        // orgMes is the object given to asyncSend, the SMPP message itself.
        AbstractShortMessage smppSm = (AbstractShortMessage)orgMes;

        // A multi-submit is answered by its own response type; a null ack is passed on as null.
        if (ack instanceof SMPPSubmitMuitlRespMessage)
        {
            // A multi-submit response is parsed together with the original message, whereas a
            // single response is parsed from the ack alone.
            SMSendManager.dealAckMessage(AbstractSubmitAckMessage.parstAck((SMPPSubmitMuitlRespMessage)ack, smppSm), smppSm);
        }
        else
        {
            SMSendManager.dealAckMessage(AbstractSubmitAckMessage.parstAck((SMPPSubmitRespMessage)ack), smppSm);
        }
    }

    // 获取SMPP短信对象信息
    private SMPPMessage getSendSm(AbstractShortMessage abstractSM)
    {
        // This changes the caller's message before anything is sent, so the change stays even when
        // the submit later fails.
        abstractSM.setFee_terminal_Id(abstractSM.getMsg_ID_QueryNo());// 计费号码取状态报告的查询号码
        // The content is encoded from the message's format and sub-message count. The WAP Push
        // check below may replace these bytes, and the length passed to the submit follows
        // whichever array is kept.
        byte[] contentByte = SMSendManager.getSmByteContentByFmt(abstractSM.getMsgContent(), abstractSM
            .getMsgFormat(), abstractSM.getSubSmCount());

        StringBuffer sbDestAddr = new StringBuffer(); // 用于记录目标地址

        for (int index = 0; index < abstractSM.getDest_terminal_Id().length; index++)
        {
            sbDestAddr.append(abstractSM.getDest_terminal_Id()[index] + ",");
        }

        // 解析WAPPush短信
        if (WapPushMessage.checkForWapPushMessage(abstractSM) != null)
        {
            contentByte = WapPushMessage.checkForWapPushMessage(abstractSM);
        }
        // Source and destination TON/NPI, esm_class, protocol_ID and replace_if_present_flag are
        // all looked up by key here. The second argument of each get, such as 2 for TON or 1 for
        // NPI, is given with the key.
        Args arg = SMServerConfig.getSmppDefaultPropertys();

        // 获取有效期信息
        Date validTime = SMSendManager.getValidTime(abstractSM.getSendToGwTime());
        String validity_peroid = "";
        // An empty validity_period means, in SMPP, that the gateway's default validity applies.
        if (validTime == null)
        {
            validity_peroid = "";
        }
        else
        {
            validity_peroid = timeFormat(validTime);
        }

        // Exactly one destination builds a single submit. Two or more build a multi-submit, and an
        // empty destination array also takes the multi branch, giving zero addresses.
        if (abstractSM.getDest_terminal_Id().length == 1)
        { // 消息的目的地址的手机号码为一个的时候
            // The schedule delivery time is an empty string, which in SMPP requests immediate
            // delivery. Priority, report flag and format are narrowed from the message's ints to
            // bytes.
            return new SMPPSubmitMessage(abstractSM.getService_Id(), // service_type
                (byte)arg.get("source_address_ton", 2), // source_addr_ton
                (byte)arg.get("source_address_npi", 1), // source_addr_npi
                abstractSM.getSrc_Id(), // souce_address
                (byte)arg.get("dest_address_ton", 2), // dest_addr_ton
                (byte)arg.get("dest_address_npi", 1), // dest_addr_npi
                abstractSM.getDest_terminal_Id()[0], // terminal_id码
                /** 用于提交短消息的类型 0000 0000（缺省）普通消息。 */
                (byte)arg.get("esm_class", 0x0),/** 提交短信所用的协议 */
                (byte)arg.get("protocol_ID", 0x00),/** 发送优先级 0--3 */
                (byte)abstractSM.getMsgSendLevel(),/* 定时发送时间 */
                "",/* 有效期 */
                validity_peroid,
                (byte)abstractSM.getNeedReport(),/** 是否要求返回状态报告 */
                (byte)arg.get("replace_if_present_flag", 0x0),// 替代所有信息
                (byte)abstractSM.getMsgFormat(),/** 短消息的编码格式 */
                (byte)0x0,/** 指定短消息的下标 */
                contentByte.length,/** 短消息长度 */
                contentByte);
        }
        else
        { // 目的地址的手机号码为多个的时候

            int tempLen = abstractSM.getDest_terminal_Id().length; // 多目的地址的数量
            DestAddresses[] destAddresses = new DestAddresses[tempLen];
            for (int i = 0; i < tempLen; i++)
            {
                destAddresses[i] = new DestAddresses();
                // In SMPP submit_multi, flag 0x01 marks an SME address rather than a distribution
                // list name. Every destination gets the same configured TON and NPI.
                destAddresses[i].setDesFlag(0x01);
                destAddresses[i].setDestAddrNpi(arg.get("dest_address_npi", 1));
                destAddresses[i].setDestAddrTon(arg.get("dest_address_ton", 2));
                destAddresses[i].setDestinationAddr(abstractSM.getDest_terminal_Id()[i]);
            }

            return new SMPPSubmitMuitlMessage(abstractSM.getService_Id(),// service_type
                (byte)arg.get("source_address_ton", 2),// source_addr_ton
                (byte)arg.get("source_address_npi", 1),// source_addr_npi
                abstractSM.getSrc_Id(), // souce_address
                (byte)tempLen, // num
                destAddresses, // destAddresses
                (byte)arg.get("esm_class", 0x0),/** 用于提交短消息的类型 */
                (byte)arg.get("protocol_ID", 0x00),/** 提交短信所用的协议 */
                (byte)abstractSM.getMsgSendLevel(),/** 发送优先级 0--3 */
                "",/* 定时发送时间 */
                validity_peroid,
                (byte)abstractSM.getNeedReport(),/* 是否要求返回状态报告 */
                (byte)arg.get("replace_if_present_flag", 0x0),
                (byte)abstractSM.getMsgFormat(),/** 短消息的编码格式 */
                (byte)0x0,/** 指定短消息的下标 */
                contentByte.length,/** 短消息长度 */
                contentByte);
        }
    }

    // 转换为SMPP绝对时间格式 YYMMDDhhmmsstnnp
    private String timeFormat(Date time)
    {
        // The calendar is read in UTC so that the fields agree with the 00 offset written at the
        // end.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.setTime(time);

        // substring(2) below keeps the last two digits of a four-digit year; for example, 2024
        // gives 24.
        int year = cal.get(Calendar.YEAR);
        // 月份从0开始，需加1
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);

        // Fields are read in UTC, so the offset is 00. For example, 2024-03-05 14:07:09 UTC gives
        // 240305140709000+, with tenths 0, offset 00 and sign +.
        return String.valueOf(year).substring(2) + String.format("%02d", month) + String.format("%02d", day)
            + String.format("%02d", hour) + String.format("%02d", minute) + String.format("%02d", second) + "0" + "00" + "+";
    }

    /**
     * 终止方法，Proxy退出时调用
     */
    public void onTerminate()
    {
        // Only writes a log line; no connections or fields are cleared here.
        SMSLogger.getLogger().info("Cmpp2Proxy Exit!");
    }

}
