package com.huawei.eie.sms.smproxy;

import com.huawei.eie.sms.common.SMSLogger;
import com.huawei.eie.sms.common.SMServerConfig;
import com.huawei.eie.sms.sm.AbstractSubmitAckMessage;
import com.huawei.eie.sms.sm.Cmpp2ShortMessage;
import com.huawei.eie.sms.sm.WapPushMessage;
import com.huawei.eie.sms.smmanager.CounterManager;
import com.huawei.eie.sms.smmanager.SMReceiveImp;
import com.huawei.eie.sms.smmanager.SMSendManager;
import com.huawei.smproxy.CMPPSMProxy;
import com.huawei.smproxy.comm.PMessage;
import com.huawei.smproxy.comm.cmpp.message.CMPPDeliverMessage;
import com.huawei.smproxy.comm.cmpp.message.CMPPMessage;
import com.huawei.smproxy.comm.cmpp.message.CMPPSubmitMessage;
import com.huawei.smproxy.comm.cmpp.message.CMPPSubmitRepMessage;
import com.huawei.smproxy.util.Args;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Pool of CMPP 2.0 connections held in a static list and handed out in turn by getInstance.
 */
public class Cmpp2Proxy extends CMPPSMProxy {

	private static Map initialArgs = new HashMap();
	private static final ArrayList<Cmpp2Proxy> cmpp2Proxies = new ArrayList<Cmpp2Proxy>();
	private static int sendProxyIndex = -1;

	/**
	 * Builds interface-number proxies (default 1) from initialArgs, so setInitialArgs must come
	 * first. Each call adds more proxies to the list; none are removed.
	 */
	public final static synchronized void init() {
		Args args = new Args(initialArgs);
		int interfaces = args.get("interface-number", 1);
		for (int i = 0; i < interfaces; i++) {
			Cmpp2Proxy cmpp2proxy = new Cmpp2Proxy(initialArgs);

			cmpp2Proxies.add(cmpp2proxy);
		}
	}

	public static void setInitialArgs(Map maps) {
		// Only proxies created by a later init() use this map.
		initialArgs = maps;
	}

	private Cmpp2Proxy(Map args) {
		super(args);
		setConnectionStateListener(new DefaultConnectionStateListener());
	}

	/**
	 * Returns null if init() has made no proxy. Otherwise it moves the shared index on, wrapping
	 * to 0, and returns the first proxy whose getConnState() is null. For example, with 3 proxies
	 * and index 2, the next call tests index 0 first. Each proxy is tried once: when none reports
	 * a null state, the last one tried is returned and its send fails.
	 */
	public static synchronized Cmpp2Proxy getInstance() {
		Cmpp2Proxy tempProxy = null;

		if (cmpp2Proxies.size() == 0)
			return null;

		String state = null;
		int tries = 0;
		do {
			sendProxyIndex++;
			if (sendProxyIndex >= cmpp2Proxies.size())
				sendProxyIndex = 0;
			tempProxy = cmpp2Proxies.get(sendProxyIndex);
			state = tempProxy.getConnState();
		} while (state != null && ++tries < cmpp2Proxies.size());
		return tempProxy;
	}

	public static synchronized int getcmpp2ProxiesSize() {
		return cmpp2Proxies.size();
	}

	public CMPPMessage onDeliver(CMPPDeliverMessage msg) {

		// Processing errors are logged and swallowed, so the library's default deliver reply is
		// still returned.
		try {
			SMReceiveImp smRcvImp = SMReceiveImp.getInstance();
			smRcvImp.cmpp2OnDeliver(msg);
		} catch (Exception e) {
			SMSLogger.getLogger().error(e);
		}
		return super.onDeliver(msg);
	}

	/**
	 * Returns null for null input, a failed conversion or any send exception. In async mode it
	 * also returns null on success, because the reply arrives later in asyncOnACK; a send
	 * exception there goes to asyncOnACK at once, with no ack.
	 */
	public CMPPSubmitRepMessage send(Cmpp2ShortMessage cmpp2SM) {
		CMPPSubmitRepMessage responseMsg = null;
		if (cmpp2SM == null) {
			SMSLogger.getLogger().error("Cmpp2Proxy send ，sm of Cmpp2ShortMessage is null error! ");
			return null;
		}
	
		CMPPSubmitMessage sm = getSendSm(cmpp2SM);
		if (sm == null) {
			SMSLogger.getLogger().error("Cmpp2Proxy send ，sm of CMPPSubmitMessage is null error! ");

			return null;
		}

		{
			try {
				if (SMServerConfig.isCmpp2AsyncMode()) {
					super.asyncSend(sm, cmpp2SM);
				} else {
					responseMsg = (CMPPSubmitRepMessage) super.send(sm);
				}
				// The counter moves only after a send or async hand-off that did not throw.
				CounterManager.cmpp2SubmitSMCounter.checkFlux(1);	
			} catch (Exception es) {
				SMSLogger.getLogger().error("Cmpp2Proxy send sm error! ", es);
				if (SMServerConfig.isCmpp2AsyncMode())
					asyncOnACK(null, cmpp2SM);
				return null;
			}
		}
		return responseMsg;
	}

	public void asyncOnACK(PMessage ack, Object orgMes) {
		// Assumes orgMes is the Cmpp2ShortMessage passed to asyncSend in send(). A null ack is
		// still passed on to dealAckMessage.
		Cmpp2ShortMessage cmpp2Sm = (Cmpp2ShortMessage) orgMes;
		CMPPSubmitRepMessage ackMessage = null;
		if (ack == null)
			ackMessage = null;
		else
			ackMessage = (CMPPSubmitRepMessage) ack;

		SMSendManager.dealAckMessage(
				AbstractSubmitAckMessage.parstAck(ackMessage), cmpp2Sm);

	}


	private CMPPSubmitMessage getSendSm(Cmpp2ShortMessage cmpp2SM) {
		// Copies the query number into the fee terminal id of the caller's own message before the
		// submit is built.
		cmpp2SM.setFee_terminal_Id( cmpp2SM.getMsg_ID_QueryNo());
		
		byte[] contentByte = SMSendManager.getSmByteContentByFmt(cmpp2SM
								.getMsgContent(),
								cmpp2SM.getMsgFormat(), cmpp2SM.getSubSmCount());

		StringBuffer sbDestAddr = new StringBuffer();
		for (int index = 0; index < cmpp2SM.getDest_terminal_Id().length; index++) {
			sbDestAddr
					.append(cmpp2SM.getDest_terminal_Id()[index] + ",");
		}
		
		// When this returns bytes, they replace the encoded text content; it is called once to
		// test and once to take the value.
		if (WapPushMessage.checkForWapPushMessage(cmpp2SM) != null) {
			contentByte = WapPushMessage.checkForWapPushMessage(cmpp2SM);
		}
		return new CMPPSubmitMessage(
				cmpp2SM.getPk_total(), 
				cmpp2SM.getPk_number(), 
				cmpp2SM.getNeedReport(), 
				cmpp2SM.getPriority(),
				cmpp2SM.getService_Id(), 
				cmpp2SM.getFee_UserType(), 
				cmpp2SM.getFee_terminal_Id(),
				cmpp2SM.getTP_pId(), 
				cmpp2SM.getTP_udhi(), 
				cmpp2SM.getMsgFormat(),
				cmpp2SM.getMsg_src(), 
				cmpp2SM.getFeeType(), 
				cmpp2SM.getFeeCode(), 
				SMSendManager.getValidTime(cmpp2SM.getSendToGwTime()), null,
				cmpp2SM.getSrc_Id(), 
				cmpp2SM.getDest_terminal_Id(), 
				contentByte, "");

	}

	public void onTerminate() {
		SMSLogger.getLogger().info("Cmpp2Proxy Exit!");
	}
}
