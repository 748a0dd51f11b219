package com.huawei.smproxy.ui;

import com.huawei.smproxy.CMPPSMProxy;
import com.huawei.smproxy.comm.cmpp.message.CMPPSubmitMessage;

import java.util.Map;

class CMPPTempProxy extends CMPPSMProxy implements IProxy {
	public CMPPTempProxy(Map args) {
		super(args);
	}
	/**
	 * Builds a submit for the one destination in the bean; any failure is printed and dropped, so
	 * the caller is not told.
	 */
	public void sendSm(SmSendBean bean) {
		try {
			CMPPSubmitMessage mes= new CMPPSubmitMessage(1,
					 1, 
					 
					 1,
					 1, bean.getServiceId(),
					 0, 
					"",
					 1,
					 
					0,
					15,
					"",
					"0",
					"0", null,
					null,

					bean.getSrcAddr(),
					new String[] {bean.getDestAddr()},
					bean.getContent().getBytes("GBK"),

					"");
			
			this.asyncSend(mes, bean);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
	public void onDeliver(SmSendBean bean) {
		
	}
}
