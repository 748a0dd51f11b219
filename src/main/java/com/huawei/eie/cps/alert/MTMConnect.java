/*
 * Bridges this alert module and an MTM link. alarm turns a ResultBean into an alert message whose
 * variableMap carries the id, severity, type, cause and timestamps, then sends it through the
 * inherited send. In the other direction, onDeliver answers incoming get-variable and set-variable
 * requests by reading or writing short-message server settings held in SMServerConfig. getInstance
 * builds a single shared instance lazily: it first fills the static initialArgs map from
 * Constants, then passes that map to the MTMProxy constructor.
 */
package com.huawei.eie.cps.alert;

import com.huawei.eie.agent.AgentConstant;
import com.huawei.eie.mtm.message.MTMMessage;
import com.huawei.eie.mtm.mtmproxy.MTMConstant;
import com.huawei.eie.mtm.mtmproxy.MTMProxy;
import com.huawei.eie.sms.common.SMServerConfig;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class MTMConnect extends MTMProxy implements ConnectAdapter {
	/**
	 * Connection settings handed to the superclass constructor. initCon fills them, and they are
	 * used once when the singleton is built.
	 */
	private static Map initialArgs = new HashMap();
	private static ConnectAdapter instance;
	private static final Logger logger = Logger.getLogger(MTMConnect.class);
	
	private MTMConnect(Map args) {
		super(args);
	}
	
	/**
	 * Expects a ResultBean; any other object fails the cast with ClassCastException. probableCause
	 * joins reason and advice with no separator, and alarmText joins orientation and other the
	 * same way.
	 */
	public void alarm(Object bean) {
		ResultBean resultBean=(ResultBean)bean;
		MTMMessage msg =new MTMMessage(MTMConstant.Alert_Command_Id);
		msg.put("MsgType",AgentConstant.MTMM_MSG_TYPE_ALERT_MSG);
		Map variableMap=new HashMap();
		variableMap.put("alarmId", resultBean.getAlertNo());
		variableMap.put("dn", resultBean.getAlertName());
		variableMap.put("orgSeverity", resultBean.getLevel());
		variableMap.put("orgType", resultBean.getSort());
		variableMap.put("probableCause",resultBean.getReason()+resultBean.getAdvice());
		variableMap.put("activeStatus", 1);
		// One timestamp, taken here, is reused for eventTime and clearTime, and for ackTime when
		// type is 1, so all of them match to the millisecond. Any other type sends an empty
		// ackTime.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	    String currTime = df.format(new Date(System.currentTimeMillis()));
		if(resultBean.getType()==1){
			variableMap.put("ackTime", currTime);
		}else {
			variableMap.put("ackTime", "");
		}
		variableMap.put("eventTime", currTime);
		variableMap.put("clearTime", currTime);
		variableMap.put("alarmTitle",resultBean.getAlertName()); 
		variableMap.put("alarmText",resultBean.getOrientation()+resultBean.getOther());
		logger.debug(" probableCause:"+resultBean.getReason()+resultBean.getAdvice()
							+" dn:"+resultBean.getAlertName()
							+" alarmId:"+resultBean.getAlertNo()
							+" alarmTitle:"+resultBean.getAlertName()
							+"alarmText:"+resultBean.getOrientation()
							+" other:"+resultBean.getOther());
		msg.put("MsgType",AgentConstant.MTMM_MSG_TYPE_ALERT_MSG);
		msg.put("variableMap", variableMap);
		sendMessage(msg);	
	}
	
	/**
	 * An IOException from the link is printed and swallowed, so callers such as alarm get no
	 * signal that delivery failed.
	 */
	public void sendMessage(MTMMessage msg) {
		try {
			super.send(msg);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The reply reuses the request's sequence id and swaps sender and receiver so the peer can
	 * match it. Status is success for every MsgType, including unrecognised ones that fall through
	 * to default.
	 */
	public MTMMessage onDeliver(MTMMessage msg) {
		MTMMessage response= new MTMMessage(MTMConstant.Agent_Rep_Command_Id, msg.getReceiverId(), msg.getSenderId(), 0);
		response.setSequenceId(msg.getSequenceId());
		switch((Integer)msg.get("MsgType")) {
			case AgentConstant.MTMM_MSG_TYPE_GET_VARIABLE_MSG:
				// The list from getValue is empty when the name matches none of its keys.
				response.put("variableName",getValue((String)msg.get("variableName")));
				break;
			case AgentConstant.MTMM_MSG_TYPE_SET_VARIABLE_MSG:
				setValue((String)msg.get("variableName"),(String)msg.get("variableValue"));
				break;
			default:
				break;
		}
		response.setStatus(MTMConstant.STATUS_SUCCESS);
		return response;
	}
	
	public boolean isValid() {
		return getConnState()==null;
	}	
	
	/**
	 * Synchronized so that concurrent first callers build only one connection. initCon must run
	 * before the constructor because the filled map is what gets passed to the superclass.
	 */
	public synchronized static ConnectAdapter getInstance() {
		if (instance == null) {
			initCon();
			instance = new MTMConnect(initialArgs);
		}
		return instance;
	}
	
	public static void initCon(){
		initialArgs.put("host", Constants.host);
		initialArgs.put("port", Constants.port);
		initialArgs.put("transaction-timeout", Constants.transactionTimeout);
		initialArgs.put("heartbeat-interval", Constants.heartbeatInterval);
		initialArgs.put("reconnect-interval", Constants.reconnectInterval);
		initialArgs.put("heartbeat-noresponseout", Constants.heartbeatNoresponseout);
		initialArgs.put("sender-id", Constants.senderID);
		initialArgs.put("receiver-id", Constants.receiverID);
		initialArgs.put("user-name", Constants.userName);
		initialArgs.put("shared-secret", Constants.sharedSecret);
		initialArgs.put("debug", Constants.debug);
	}
	/**
	 * Matches the requested name case-insensitively and returns at most one value. It can be the
	 * SP id or code from the SMServerConfig getters, the gateway host, port, login user or
	 * password from the CMPP2 config (each read with a second argument beside the key), or the
	 * flux control number as a string.
	 */
	private ArrayList<String> getValue(String name) {
		ArrayList<String> values = new ArrayList<String>();
		if("appSmsSpId".equalsIgnoreCase(name)){		
			values.add(SMServerConfig.getCmpp2SP_ID());
			
		}else if("appSmsSpCode".equalsIgnoreCase(name)){
			values.add(SMServerConfig.getCmpp2SP_CODE());
		}else if("applicationSmGwIp".equalsIgnoreCase(name)){
			values.add(SMServerConfig.getCmpp2Config().get("host","127.0.0.1"));
		}else if("appSmGwPort".equalsIgnoreCase(name)){
			values.add(SMServerConfig.getCmpp2Config().get("port","7890"));
		}else if("appSmGwLoginUser".equalsIgnoreCase(name)){
			values.add(SMServerConfig.getCmpp2Config().get("source-addr","eie"));
		}else if("appSmGwPasswd".equalsIgnoreCase(name)){
			values.add(SMServerConfig.getCmpp2Config().get("shared-secret",""));
		}else if("appSmsSendSpeedLimit".equalsIgnoreCase(name)){
			values.add(String.valueOf(SMServerConfig.getFluxControlNum()));
		}			
		return values;
	}
	/**
	 * Writes the value under the matching CMPP2 config key; a name that matches none of the
	 * branches changes nothing.
	 */
	private void setValue(String name,String values){
		if("appSMSPID".equalsIgnoreCase(name)){
			SMServerConfig.getCmpp2Config().set("sp-id",values);
		}else if("appSMSPCode".equalsIgnoreCase(name)){
			SMServerConfig.getCmpp2Config().set("sp-code",values);
		}else if("ApplicationSMGWIP".equalsIgnoreCase(name)){
			SMServerConfig.getCmpp2Config().set("host",values);
		}else if("AppSMGWPort".equalsIgnoreCase(name)){
			SMServerConfig.getCmpp2Config().set("port",values);
		}else if("appSMGWLoginUser".equalsIgnoreCase(name)){
			SMServerConfig.getCmpp2Config().set("source-addr",values);
		}else if("appSMGWPasswd".equalsIgnoreCase(name)){
			SMServerConfig.getCmpp2Config().set("shared-secret",values);
		}else if("appSMSendSpeedLimit".equalsIgnoreCase(name)){
			SMServerConfig.getCmpp2Config().set("fluxControlNum",values);
		}	
	}
}
