/*
 * Adapts the AbstractSMProxy interface onto a CMPP20Proxy: initProxy builds that connection with
 * this adapter as its deliver target, and sendMessage forwards outgoing messages to it.
 */
package com.huawei.eie.sms.smproxy;

import com.huawei.eie.sms.sm.AbstractSendedRepMessage;
import com.huawei.eie.sms.sm.AbstractShortMessage;
import com.huawei.eie.sms.sm.Cmpp2ShortMessage;

import java.util.HashMap;
import java.util.Map;

public class Cmpp2ProxyAdapter extends AbstractSMProxy{
	private Map initialArgs = new HashMap();
	private CMPP20Proxy cmpp20Proxy = null;

	public void init(Map maps) {
	}

	public void initProxy() {
		cmpp20Proxy = new CMPP20Proxy(initialArgs,this);
	}

	public AbstractSendedRepMessage sendMessage(AbstractShortMessage absm)
			throws Exception {
		
    	// init(Node) must have run initProxy first, or cmpp20Proxy is still null; absm must be a
    	// Cmpp2ShortMessage, or the cast throws ClassCastException.
    	return cmpp20Proxy.send((Cmpp2ShortMessage)absm);
	}



}
