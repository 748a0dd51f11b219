package com.huawei.smproxy.ui;

import com.huawei.smproxy.SMPPSMProxy;
import com.huawei.smproxy.comm.smpp.message.SMPPSubmitMessage;

import java.util.Map;

class SMPPTempProxy extends SMPPSMProxy implements IProxy {
	public SMPPTempProxy(Map args) {
		super(args);
	}
	/**
	 * The length argument is the content's byte count under the platform default charset, which is
	 * larger than the character count for non-ASCII text. Failures are only printed.
	 */
	public void sendSm(SmSendBean bean) {
		try {
			SMPPSubmitMessage mes = new SMPPSubmitMessage(
			bean.getServiceId(), 
			
			(byte)0, 
			(byte)0,
			bean.getSrcAddr(),
			(byte)0, 
			(byte)0,
			bean.getDestAddr(),
			(byte)0,
			(byte)0,
			(byte)0,
			"",
			"",
			(byte)0,
			(byte)0,
			(byte)0,
			(byte)0 , 
			bean.getContent().getBytes().length,
			bean.getContent()
			

			);
			this.asyncSend(mes, bean);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
	public void onDeliver(SmSendBean bean) {
		
	}
}
