package com.huawei.smproxy.ui;

/**
 * One message of the send tool: service id, source, one destination and the text.
 */
public class SmSendBean {
	String serviceId = null;

	String srcAddr = null;

	String destAddr = null;

	String content = null;

	public String getServiceId() {
		return serviceId;
	}

	public String getSrcAddr() {
		return srcAddr;
	}

	public void setSrcAddr(String srcAddr) {
		this.srcAddr = srcAddr;
	}

	public String getDestAddr() {
		return destAddr;
	}

	public void setDestAddr(String destAddr) {
		this.destAddr = destAddr;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
