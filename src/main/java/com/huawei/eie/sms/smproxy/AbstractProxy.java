/*
 * Base for message proxies: each instance starts with an empty LinkedList of listeners, and
 * sending a message or producing one on receipt is left to subclasses.
 */
package com.huawei.eie.sms.smproxy;

import java.util.LinkedList;
import java.util.List;

public abstract  class AbstractProxy implements SMProxyInterface {
	protected List listeners = null;
	protected AbstractProxy(){
		listeners = new LinkedList();
	}
	public abstract void sendMessage(Object message)throws Exception ;
	public void addMessageListener(MessageListener listener){
	}
	public abstract Object onMessage() throws Exception;
}
