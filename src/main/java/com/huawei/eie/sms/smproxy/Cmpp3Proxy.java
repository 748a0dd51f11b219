/*
 * Keeps a static pool of CMPP 3.0 gateway connections and routes short messages through them.
 * setInitialArgs must come before init, which builds interface-number proxies (default 1) from the
 * same arguments; getInstance then hands them out in turn, skipping those whose connection state
 * is non-null. send converts a Cmpp3ShortMessage into a submit message and either waits for the
 * reply or, in async mode, gets it later through asyncOnACK, which passes the parsed ack to the
 * send manager. Deliveries are passed to the shared receiver before the base reply is returned.
 */
package com.huawei.eie.sms.smproxy;

import com.huawei.eie.sms.common.SMSLogger;
import com.huawei.eie.sms.common.SMServerConfig;
import com.huawei.eie.sms.sm.AbstractSubmitAckMessage;
import com.huawei.eie.sms.sm.Cmpp3ShortMessage;
import com.huawei.eie.sms.sm.WapPushMessage;
import com.huawei.eie.sms.smmanager.CounterManager;
import com.huawei.eie.sms.smmanager.SMReceiveImp;
import com.huawei.eie.sms.smmanager.SMSendManager;
import com.huawei.smproxy.CMPPSMProxy30;
import com.huawei.smproxy.comm.PMessage;
import com.huawei.smproxy.comm.cmpp.message.CMPPMessage;
import com.huawei.smproxy.comm.cmpp30.message.CMPP30DeliverMessage;
import com.huawei.smproxy.comm.cmpp30.message.CMPP30SubmitMessage;
import com.huawei.smproxy.comm.cmpp30.message.CMPP30SubmitRepMessage;
import com.huawei.smproxy.util.Args;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Cmpp3Proxy extends CMPPSMProxy30 {

	/**
	 * Shared by every proxy in the pool; replacing it after init affects only proxies made by a
	 * later init.
	 */
	private static Map initialArgs = new HashMap();
	private static final ArrayList<Cmpp3Proxy> cmpp3Proxies = new ArrayList<Cmpp3Proxy>();
	/**
	 * Starts at -1 so the first getInstance call advances to index 0; it is read and changed only
	 * under the class lock, together with the pool.
	 */
	private static int sendProxyIndex = -1;

	/**
	 * Each call appends a new set of proxies to the pool, so calling it twice doubles the pool
	 * size.
	 */
	public final static synchronized void init() {
		Args args = new Args(initialArgs);

		int interfaces = args.get("interface-number", 1);
		for (int i = 0; i < interfaces; i++) {
			Cmpp3Proxy cmpp3proxy = new Cmpp3Proxy(initialArgs);

			cmpp3Proxies.add(cmpp3proxy);
		}
	}
	
	
	public static void setInitialArgs(Map maps){
		initialArgs = maps;
	}
	
	/**
	 * Private so proxies come only from init; each gets its own connection state listener, which
	 * raises the disconnect alarms.
	 */
	private Cmpp3Proxy(Map args) {
		super(args);
		setConnectionStateListener(new DefaultConnectionStateListener());
	}

	/**
	 * Returns null if init() has made no proxy. Otherwise it moves the shared index on, wrapping
	 * to 0, and returns the first proxy whose getConnState() is null. For example, with 2 proxies
	 * and index 1, the next call tests index 0 first. Each proxy is tried once: when none reports
	 * a null state, the last one tried is returned and its send fails.
	 */
	public static synchronized Cmpp3Proxy getInstance() {
		Cmpp3Proxy proxy = null;

		if (cmpp3Proxies.size() == 0)
			return null;

		String state = null;
		int tries = 0;
		do {
			sendProxyIndex++;
			if (sendProxyIndex >= cmpp3Proxies.size())
				sendProxyIndex = 0;
			proxy = cmpp3Proxies.get(sendProxyIndex);

			state = proxy.getConnState();
		} while (state != null && ++tries < cmpp3Proxies.size());
		return proxy;
	}

	public static synchronized int getcmpp3ProxiesSize() {
		return cmpp3Proxies.size();
	}

	/**
	 * A failure in the receiver is logged and swallowed, so the base reply to the gateway is still
	 * returned.
	 */
	public CMPPMessage onDeliver(CMPP30DeliverMessage msg) {
		try {
			SMReceiveImp smRcvImp = SMReceiveImp.getInstance();
			smRcvImp.cmpp3OnDeliver(msg);
		} catch (Exception e) {
			SMSLogger.getLogger().error(e.getMessage(), e);
		}
		return super.onDeliver(msg);
	}

	/**
	 * Returns null for null input, a failed conversion or any send exception. In async mode it
	 * also returns null on success, because the reply comes through asyncOnACK; a send exception
	 * there goes to asyncOnACK at once, with no ack.
	 */
	public CMPP30SubmitRepMessage send(Cmpp3ShortMessage cmpp3SM) {
		CMPP30SubmitRepMessage responseMsg = null;
		if (cmpp3SM == null) {
			SMSLogger.getLogger().error("Cmpp3Proxy send ，sm of Cmpp3ShortMessage is null error! ");
	
			return null;
		}
		CMPP30SubmitMessage sm = getSendSm(cmpp3SM);
		if (sm == null) {
			SMSLogger.getLogger().error("Cmpp3Proxy send ,sm of CMPP30SubmitMessage is null error! ");
	
			return null;
		}

	
		{
			try {
				
				if (SMServerConfig.isCmpp3AsyncMode()) {
					super.asyncSend(sm, cmpp3SM);
				} else {
					responseMsg = (CMPP30SubmitRepMessage) super.send(sm);
				}
				// Counted only when the send or async submit did not throw.
				CounterManager.cmpp3SubmitSMCounter.checkFlux(1);			
			} catch (Exception es) {				
				SMSLogger.getLogger().error( "Cmpp3Proxy send sm error! info:"
						+ es.getMessage() + " sm:" + sm, es);
				if (SMServerConfig.isCmpp3AsyncMode())
					asyncOnACK(null, cmpp3SM);
				return null;
			}
		}
		return responseMsg;
	}
	
	
	/**
	 * A null ack means the send failed before any reply; parstAck then gets null, and the original
	 * message goes to dealAckMessage either way.
	 */
	public void asyncOnACK(PMessage ack, Object orgMes) {
		Cmpp3ShortMessage cmpp3Sm = (Cmpp3ShortMessage) orgMes;
		CMPP30SubmitRepMessage ackMessage = null;
		if (ack == null)
			ackMessage = null;
		else
			ackMessage = (CMPP30SubmitRepMessage) ack;

		SMSendManager.dealAckMessage(
				AbstractSubmitAckMessage.parstAck(ackMessage), cmpp3Sm);

	}

	/**
	 * Changes the given message: its fee terminal id is overwritten with its query number before
	 * the fields are copied.
	 */
	private CMPP30SubmitMessage getSendSm(Cmpp3ShortMessage cmpp3SM) {

		cmpp3SM.setFee_terminal_Id( cmpp3SM.getMsg_ID_QueryNo());
	
		byte[] contentByte = SMSendManager.getSmByteContentByFmt(cmpp3SM.getMsgContent(),
								cmpp3SM.getMsgFormat(), cmpp3SM.getSubSmCount());

		StringBuffer sbDestAddr = new StringBuffer();
		for (int index = 0; index < cmpp3SM.getDest_terminal_Id().length; index++) {
			sbDestAddr.append(cmpp3SM.getDest_terminal_Id()[index] + ",");
		}
		
	
		// When the message is a WAP push, the bytes from the check replace the encoded content;
		// the check runs twice, once to test and once to fetch.
		if (WapPushMessage.checkForWapPushMessage(cmpp3SM) != null) {
			contentByte = WapPushMessage.checkForWapPushMessage(cmpp3SM);
		
		}
		return new CMPP30SubmitMessage(
				cmpp3SM.getPk_total(), 
				cmpp3SM.getPk_number(), 
				cmpp3SM.getNeedReport(), 
				cmpp3SM.getPriority(), 
				cmpp3SM.getService_Id(), 
				cmpp3SM.getFee_UserType(), 	
				cmpp3SM.getFee_terminal_Id(),
				cmpp3SM.getFee_terminal_type(),
				cmpp3SM.getTP_pId(),
				cmpp3SM.getTP_udhi(),
				cmpp3SM.getMsgFormat(),
				cmpp3SM.getMsg_src(),
				cmpp3SM.getFeeType(),
				cmpp3SM.getFeeCode(),
				SMSendManager.getValidTime(cmpp3SM.getSendToGwTime()), null,
				cmpp3SM.getSrc_Id(), 
				cmpp3SM.getDest_terminal_Id(), 
				cmpp3SM.getDest_terminal_type(),
				contentByte, 
				cmpp3SM.getLinkID());

	}


	/**
	 * Closes the gateway connection before logging.
	 */
	public void onTerminate() {
		close();
		SMSLogger.getLogger().info("GateWay unconnection....");
	}

}
