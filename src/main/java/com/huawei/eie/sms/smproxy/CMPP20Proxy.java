/*
 * Wraps a CMPP 2.0 gateway connection for one adapter. Deliveries from the gateway go to the
 * adapter and are answered with a deliver reply. Outgoing messages are converted to submit
 * messages and sent through the base proxy. The adapter can only be given through the public
 * constructor.
 */
package com.huawei.eie.sms.smproxy;

import com.huawei.eie.sms.common.SMSLogger;
import com.huawei.eie.sms.sm.AbstractReceivedMessage;
import com.huawei.eie.sms.sm.AbstractSendedRepMessage;
import com.huawei.eie.sms.sm.AbstractShortMessage;
import com.huawei.eie.sms.sm.Cmpp2ShortMessage;
import com.huawei.eie.sms.smmanager.SMConst;
import com.huawei.smproxy.CMPPSMProxy;
import com.huawei.smproxy.comm.cmpp.message.CMPPDeliverMessage;
import com.huawei.smproxy.comm.cmpp.message.CMPPDeliverRepMessage;
import com.huawei.smproxy.comm.cmpp.message.CMPPMessage;
import com.huawei.smproxy.comm.cmpp.message.CMPPSubmitMessage;
import com.huawei.smproxy.comm.cmpp.message.CMPPSubmitRepMessage;

import java.util.Map;

class CMPP20Proxy extends CMPPSMProxy {
	private Cmpp2ProxyAdapter cmpp2Adapter;
	private CMPP20Proxy(Map args) {
		super(args);
	}
	
	public CMPP20Proxy(Map args, Cmpp2ProxyAdapter cmpp2Adapter) {
		this(args);
		this.cmpp2Adapter = cmpp2Adapter;
	}
	/**
	 * Builds the reply from the incoming message id and the adapter's return code; if the adapter
	 * throws, the error is logged and the reply carries 0.
	 */
	public CMPPMessage onDeliver(CMPPDeliverMessage msg){
		AbstractReceivedMessage absrm = null;
		int retCode = 0;
		try{
			retCode = cmpp2Adapter.onReceiveMessage(absrm);
		}catch ( Exception ex) {
			SMSLogger.getLogger().error( ex.getMessage(), ex);
			retCode = 0;
		}
		return new CMPPDeliverRepMessage(msg.getMsgId(), retCode);
	}
	
	/**
	 * Returns null when the base send gives no reply; otherwise only the gateway-assigned message
	 * id is copied into the ack.
	 */
	public AbstractSendedRepMessage send(AbstractShortMessage absm)throws Exception{
		AbstractSendedRepMessage ackMsg = null;
		CMPPSubmitMessage sm = transSM2CMPP20Submit(absm);
		CMPPSubmitRepMessage rep =(CMPPSubmitRepMessage) super.send(sm);
		if(rep != null){
			ackMsg = new AbstractSendedRepMessage();
			ackMsg.setGwAssignedMsgId(rep.getMsgId());
		}
			
		return ackMsg;
	}
	
	/**
	 * Expects a Cmpp2ShortMessage and throws ClassCastException for any other type; it also
	 * overwrites the message's fee terminal id with its query number, so the caller's object
	 * changes.
	 */
	public static CMPPSubmitMessage transSM2CMPP20Submit(AbstractShortMessage absm) {
		Cmpp2ShortMessage cmpp2SM = (Cmpp2ShortMessage) absm;
		cmpp2SM.setFee_terminal_Id( cmpp2SM.getMsg_ID_QueryNo());
		
		byte[] contentByte = SMProxyUtil.encodeSMContentByFmt(cmpp2SM.getMsgContent(), cmpp2SM.getMsgFormat(), SMConst.SM_DIVIDE_TYPE_NORMAL);


		return new CMPPSubmitMessage(
				cmpp2SM.getPk_total(), 
				cmpp2SM.getPk_number(), 
				cmpp2SM.getNeedReport(), 
				cmpp2SM.getPriority(),
				cmpp2SM.getService_Id(), 
				cmpp2SM.getFee_UserType(), 
				cmpp2SM.getFee_terminal_Id(),
				cmpp2SM.getTP_pId(), 
				cmpp2SM.getTP_udhi(), 
				cmpp2SM.getMsgFormat(),
				cmpp2SM.getMsg_src(), 
				cmpp2SM.getFeeType(), 
				cmpp2SM.getFeeCode(), 
				SMProxyUtil.getValidTime(cmpp2SM.getSendToGwTime()), null,
				cmpp2SM.getSrc_Id(), 
				cmpp2SM.getDest_terminal_Id(), 
				contentByte, "");

	}
	
	@Override
	public void onTerminate() {
		SMSLogger.getLogger().info("Cmpp20Proxy Exit!");
	}
}
