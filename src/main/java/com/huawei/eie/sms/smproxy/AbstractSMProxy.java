/*
 * Base for gateway proxies that holds the gateway and own parameters, the SP number, the SP id,
 * the proxy name and one message listener; init runs the subclass setup and then reads the SP
 * values from gwParams.
 */
package com.huawei.eie.sms.smproxy;

import com.huawei.eie.sms.sm.AbstractReceivedMessage;
import com.huawei.insa2.util.Args;

import org.w3c.dom.Node;

public abstract class AbstractSMProxy implements SMProxyInterface {

	protected Args gwParams = new Args();;

	protected Args selfParams = new Args();
	
	protected String spNumber = null;

	protected String spId = null;

	protected String proxyName = null;
	protected MessageListener listener = null;
	/**
	 * initProxy runs before initSpParams, so a subclass's initProxy can fill gwParams before
	 * initSpParams reads sp-code and sp-id from it.
	 */
	public void init(Node node) {
		initProxy();
		initSpParams();
	}

	protected abstract void initProxy();
	
	/**
	 * Falls back to fixed defaults when gwParams has no sp-code or sp-id, and always sets the name
	 * to "proxy".
	 */
	private final void initSpParams() {
		spNumber = gwParams.get("sp-code", "1860");
		spId = gwParams.get("sp-id", "919616");
		proxyName = "proxy";
	}
	
	public void setMessageListener(MessageListener listener){
		this.listener = listener;
	}
	
	/**
	 * Returns 0 without looking at the message unless a subclass overrides it.
	 */
	protected int onReceiveMessage(AbstractReceivedMessage mes)throws Exception{
		return 0;
	};

	public String getSpNumber() {
		return spNumber;
	}

	public String getSpId() {
		return spId;
	}

	public String getProxyName() {
		return proxyName;
	}


}
