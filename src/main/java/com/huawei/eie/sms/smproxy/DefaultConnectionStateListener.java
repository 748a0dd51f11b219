/*
 * Logs every connection state change and raises a gateway disconnect alarm through the global
 * checker; the flag limits this to one alarm per run of disconnects, and a successful login clears
 * it.
 */
package com.huawei.eie.sms.smproxy;

import com.huawei.eie.cps.alert.Constants;
import com.huawei.eie.cps.alert.GlobalChecker;
import com.huawei.eie.cps.alert.ResultBean;
import com.huawei.eie.cps.alert.ResultFactory;
import com.huawei.eie.sms.common.SMSLogger;
import com.huawei.smproxy.comm.ConnectionStateListener;

public class DefaultConnectionStateListener implements ConnectionStateListener {
	/**
	 * Starts true, so the first disconnect after creation raises an alarm even before any login.
	 */
	private boolean flagConnected = true;
	public void fireStateChangeEvent(int status, Object info) {
		switch (status) {
		case 10:
			SMSLogger.getLogger().info( "Connection state changed to:"
					+ status + ",SOCKET DISCONNECTED,infomation:" + info);
		connectinoDisconnected(info);
			break;
		case 2:
			SMSLogger.getLogger().info( "Connection state changed to:"
					+ status + ",LOGIN_SUCCESS,infomation:" + info);
			loginSuccess();
		break;
		default:
			SMSLogger.getLogger().info( "Connection state changed to:"
					+ status + ",infomation:" + info);
		}

	}
	
	private void loginSuccess(){
		this.flagConnected = true;
	}
	
	/**
	 * The alarm text records the info when it is given; with null info only a generic text is set.
	 * The flag is cleared in both cases, so repeated disconnects stay silent until loginSuccess
	 * sets it again.
	 */
	private void connectinoDisconnected( Object info){
		if(this.flagConnected){
			ResultBean rBean = (ResultBean) ResultFactory.produce(Constants.ALERTNAME_EIES_GW);
			if (info == null) {
				rBean.setOrientation("异常.");
				rBean.setOther(" 网关断连");			  
			} else {
				rBean.setOrientation("异常为:"+info.toString());
				rBean.setOther(" 网关断连");			  
			}
			rBean.setSort(1);
			rBean.setType(1);
			rBean.setAlertNo("222");
			rBean.setLevel(3);
			GlobalChecker.getChecker().addAlarm(rBean);
		}
		flagConnected = false;
	}
	
}
