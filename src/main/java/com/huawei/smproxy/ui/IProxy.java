package com.huawei.smproxy.ui;

/**
 * Common contract of the protocol proxies that ProxyManager hands out to SenderEngine.
 */
public interface IProxy {
	public void sendSm(SmSendBean bean);

	public void onDeliver(SmSendBean bean);
}
