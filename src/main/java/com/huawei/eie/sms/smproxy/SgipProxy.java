/*
 * Singleton SGIP proxy. init builds the instance from the map last given to setInitialArgs (an
 * empty map by default), and the constructor starts the inbound service on this host's address and
 * the configured SGIP port; getInstance returns null until init has run. Incoming deliver and
 * report messages go to SMReceiveImp before the parent builds the response. send sets the charge
 * number, adds 86 to the destinations, encodes the content, uses WAP Push bytes when present, then
 * builds the submit message and sends it through the parent.
 */
package com.huawei.eie.sms.smproxy;

import com.huawei.eie.sms.common.SMSLogger;
import com.huawei.eie.sms.common.SMServerConfig;
import com.huawei.eie.sms.sm.SgipShortMessage;
import com.huawei.eie.sms.sm.WapPushMessage;
import com.huawei.eie.sms.smmanager.SMReceiveImp;
import com.huawei.eie.sms.smmanager.SMSendManager;
import com.huawei.smproxy.SGIPSMProxy;
import com.huawei.smproxy.comm.sgip.message.SGIPDeliverMessage;
import com.huawei.smproxy.comm.sgip.message.SGIPMessage;
import com.huawei.smproxy.comm.sgip.message.SGIPReportMessage;
import com.huawei.smproxy.comm.sgip.message.SGIPSubmitMessage;
import com.huawei.smproxy.comm.sgip.message.SGIPSubmitRepMessage;

import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * SGIP协议短信代理
 */
public class SgipProxy extends SGIPSMProxy {

    /**
     * 参数集合
     */
    private static Map initialArgs = new HashMap();

    /**
     * instance
     */
    private static SgipProxy instance = null;

    /**
     * 初始化SgipProxy实例
     */
    public static void init() {
        // Each call builds a new proxy, starting another service, and replaces the stored
        // instance.
        instance = new SgipProxy(initialArgs);
    }

    /**
     * 设置启动参数
     * 
     * @param maps 启动参数
     */
    public static void setInitialArgs(Map maps) {
        initialArgs = maps;
    }

    /**
     * 构造
     * 
     * @param args 参数集合
     */
    private SgipProxy(Map args) {
        super(args);

        String localHost = null;
        try {
            // Falls back to the loopback address when the local host can't be resolved, so the
            // service still starts.
            localHost = InetAddress.getLocalHost().getHostAddress();
        } catch (Exception ex) {
            localHost = "127.0.0.1";
        }

        // The configured port must be a decimal integer, or parseInt throws NumberFormatException
        // out of the constructor and init.
        startService(localHost, Integer.parseInt(SMServerConfig.getSgipPort()));
    }

    /**
     * 获取SgipProxy实例
     * 
     * @return sgip
     * 
     */
    public static SgipProxy getInstance() {
        return instance;
    }

    @Override
    public SGIPMessage onDeliver(SGIPDeliverMessage msg) {

        SMReceiveImp smRcvImp = SMReceiveImp.getInstance();
        // An exception from SMReceiveImp propagates here and skips the parent's response, unlike
        // onReport, which logs and still answers.
        smRcvImp.sgipOnDeliver(msg);
        return super.onDeliver(msg);
    }

    @Override
    public SGIPMessage onReport(SGIPReportMessage msg) {
        try {
            SMReceiveImp smRcvImp = SMReceiveImp.getInstance();
            smRcvImp.sgipOnReport(msg);
        } catch (Exception e) {
            SMSLogger.getLogger().error(e);
        }
        return super.onReport(msg);
    }

    /**
     * sp关闭响应函数
     */
    @Override
    public void onTerminate() {
        SMSLogger.getLogger().info("SgipProxy Exited!");
    }

    private SGIPSubmitMessage getSendSm(SgipShortMessage sgipSM) {
        SGIPSubmitMessage sm = null;

        // Runs before encoding, so the message's numbers are changed even when building fails
        // later.
        changeSuitableNumbers(sgipSM);
        try {
            byte[] contentByte = SMSendManager.getSmByteContentByFmt(
                sgipSM.getMsgContent(), sgipSM.getMsgFormat(),
                sgipSM.getSubSmCount());

            StringBuffer sbDestAddr = new StringBuffer();
            for (int index = 0; index < sgipSM.getDest_terminal_Id().length; index++) {
                sbDestAddr.append(sgipSM.getDest_terminal_Id()[index] + ",");
            }

            //在这里判断，是否是WAPPush
            if (WapPushMessage.checkForWapPushMessage(sgipSM) != null) {
                contentByte = WapPushMessage.checkForWapPushMessage(sgipSM);
            }

            sm = new SGIPSubmitMessage(sgipSM.getSrc_Id(),
                sgipSM.getChargeNumber(), sgipSM.getDest_terminal_Id(),
                sgipSM.getCorpId(), sgipSM.getService_Id(),
                Integer.parseInt(sgipSM.getFeeType()), sgipSM.getFeeCode(),
                sgipSM.getGivenValue(), sgipSM.getAgentFlag(),
                sgipSM.getMorelatetoMTFlag(), sgipSM.getPriority(),
                SMSendManager.getValidTime(sgipSM.getSendToGwTime()),
                null, sgipSM.getNeedReport(), sgipSM.getTP_pId(),
                sgipSM.getTP_udhi(), sgipSM.getMsgFormat(),
                sgipSM.getMessageType(), contentByte.length, contentByte,
                sgipSM.getReservedID());
        } catch (Exception ex) {
            SMSLogger.getLogger().error("SGIP Message is error!", ex);
        }
        return sm;
    }

    private static void changeSuitableNumbers(SgipShortMessage sm) {
        //设置计费号
        sm.setChargeNumber(SMServerConfig.getChargeNumber());

        //SGIP目的号码强制增加86
        String[] dest = sm.getDest_terminal_Id();
        String addr = "";
        for (int index = 0; index < dest.length; index++) {
            //去掉+号
            addr = dest[index];
            // Each address must contain a character other than '+'; otherwise stripping leaves an
            // empty string and charAt(0) throws.
            while (addr.charAt(0) == '+') {
                addr = addr.substring(1);
            }
            if (!addr.startsWith("86")) {
                addr = "86" + addr;
            }
            dest[index] = addr;
        }//用户号码改为增加86

        // feeUserType defaults to 2, which keeps the configured charge number; any other value
        // charges the single destination itself, clears the number for several destinations, or
        // only logs when there are none.
        int feeUserType = SMServerConfig.getSgipConfig().get("feeUserType", 2);
        if (feeUserType != 2) {
            //非普通用户直接用实计费号码
            if (sm.getDest_terminal_Id().length > 1) {
                sm.setChargeNumber("");
            } else if (sm.getDest_terminal_Id().length == 1) {
                sm.setChargeNumber(sm.getDest_terminal_Id()[0]);
            } else {
                SMSLogger.getLogger().error(
                    "sgip sm.getDest_terminal_Id() is 0");
            }
        }
    }

    /**
     * Returns the gateway's response, or null after logging for null input, failed building or an
     * IOException; other exceptions from super.send propagate.
     */
    public SGIPSubmitRepMessage send(SgipShortMessage sgipSM) {
        SGIPSubmitRepMessage responseMsg = null;
        if (sgipSM == null) {
            SMSLogger.getLogger().error(
                "SgipProxy send ,sm of SgipShortMessage is null error! ");
            return null;
        }

        SGIPSubmitMessage sm = getSendSm(sgipSM);
        if (sm == null) {
            SMSLogger.getLogger().error(
                "SgipProxy send ,sm of SGIPSubmitMessage is null error! ");
            return null;
        }
        try {
            responseMsg = (SGIPSubmitRepMessage) super.send(sm);
        } catch (IOException es) {
            SMSLogger.getLogger().error("SgipProxy send sm error! ", es);
            return null;
        }
        return responseMsg;
    }

    public static void main(String[] args) {
        SgipShortMessage sm = new SgipShortMessage();
        sm.setDest_terminal_Id(new String[] { "8613", "1356465" });
        sm.setChargeNumber("45645");
        // "8613" already starts with 86 and is kept, "1356465" becomes "861356465"; the printed
        // charge number depends on the feeUserType setting.
        changeSuitableNumbers(sm);
        System.out.println("sm.getChargeNumber():" + sm.getChargeNumber());
        System.out.println("sm.getDest_terminal_Id()[0]:"
            + sm.getDest_terminal_Id()[0]);
    }

}
