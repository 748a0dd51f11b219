/*
 * Holds one lazily created CNGP gateway proxy built from arguments given earlier through
 * setInitialArgs. Deliveries go to the shared receiver before the base reply is returned, and send
 * converts a CngpShortMessage to a submit message and waits for the gateway's response.
 */
package com.huawei.eie.sms.smproxy;

import com.huawei.eie.sms.common.SMSLogger;
import com.huawei.eie.sms.sm.CngpShortMessage;
import com.huawei.eie.sms.smmanager.SMReceiveImp;
import com.huawei.smproxy.CNGPSMProxy;
import com.huawei.smproxy.comm.cngp.message.CNGPDeliverMessage;
import com.huawei.smproxy.comm.cngp.message.CNGPMessage;
import com.huawei.smproxy.comm.cngp.message.CNGPSubmitMessage;
import com.huawei.smproxy.comm.cngp.message.CNGPSubmitRespMessage;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class CngpProxy extends CNGPSMProxy {

	private static Map<String, String> initialArgs = new HashMap<String, String>();

	private static CngpProxy instance = null;

	private CngpProxy(Map args) {
		super(args);
	}

	/**
	 * Creates the proxy once; later calls keep the first instance even after new arguments are
	 * set.
	 */
	public static void init() {
		if (instance == null) {
			instance = new CngpProxy(initialArgs);
		}
	}

	public static void setInitialArgs(Map<String, String> maps) {
		initialArgs = maps;
	}

	/**
	 * Returns null until init has run.
	 */
	public static CngpProxy getInstance() {
		return instance;
	}

	public void onTerminate() {
		SMSLogger.getLogger().info("CngpProxy Exit!");
	}

	/**
	 * Unlike the CMPP proxies, this does not catch an exception from the receiver, so it
	 * propagates out.
	 */
	public CNGPMessage onDeliver(CNGPDeliverMessage msg) {
		SMReceiveImp smRcvImp = SMReceiveImp.getInstance();
		smRcvImp.cngpOnDeliver(msg);
		return super.onDeliver(msg);
	}

	private CNGPSubmitMessage getSendSm(CngpShortMessage cngpSM) {

		return null;

	}

	/**
	 * Returns null for null input, when getSendSm gives null, or on an IOException; other
	 * exceptions propagate.
	 */
	public CNGPSubmitRespMessage send(CngpShortMessage cngpSM) {
		CNGPSubmitRespMessage responseMsg = null;
		if (cngpSM == null) {
			System.err.println("CngpProxy send ,sm of CngpShortMessage is null error! ");
			return null;
		}
		CNGPSubmitMessage sm = getSendSm(cngpSM);
		if (sm == null) {
			SMSLogger.getLogger().error("CngpProxy send ,sm of CNGPSubmitMessage is null error! ");
			
			return null;
		}

		try {
			responseMsg = (CNGPSubmitRespMessage) super.send(sm);
		} catch (IOException es) {
			SMSLogger.getLogger().error( "CngpProxy send sm error! ", es);
			return null;
		}

		return responseMsg;
	}
}
