package com.huawei.smproxy.ui;

import java.util.ArrayList;
import java.util.Map;
import java.util.Properties;

public class ProxyManager {
	ArrayList<IProxy> proies = new ArrayList();

	/**
	 * One shared instance, created eagerly when the class loads.
	 */
	static final ProxyManager instance = new ProxyManager();

	public static final ProxyManager getInstance() {
		return instance;
	}

	/**
	 * Adds one proxy per map, in array order; index 0 is the one getProxy returns.
	 */
	public void init(Map[] argss) {
		Map arg = null;
		Properties props = new Properties();
		for (int index = 0; index < argss.length; index++) {
			arg = argss[index];
			props.putAll(arg);
			IProxy proxy = createSendProxy(arg);
			proies.add(proxy);
		}
	}
	//TBD 从连接池获取，目前简化只从第一个连接获取
	public IProxy getProxy(SmSendBean bean) {
		// Throws IndexOutOfBoundsException if init has not added any proxy.
		return proies.get(0);
	}

	public final static IProxy createSendProxy(Map args) {
		Properties props = new Properties();
		props.putAll(args);
		String proxyType = props.getProperty("pType");
		// pType is overwritten here, so this always returns an SMPPTempProxy, whatever the map
		// holds.
		proxyType = "smpp";
		proxyType=proxyType.trim();
		if ((proxyType.equalsIgnoreCase("cmpp")) 
				|| (proxyType.equalsIgnoreCase("cmpp2"))
				|| (proxyType.equalsIgnoreCase("cmpp3"))
				|| (proxyType.equalsIgnoreCase("sgip")) 
				) {
			return null;
		}else if(proxyType.equalsIgnoreCase("smpp")){
			return new SMPPTempProxy(args);
		}
		return null;
	}

	public static void main(String[] args) {
	}

}
