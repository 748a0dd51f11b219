/*
 * Copies selected fields of a short message into a flat subscribe request. Each null source value
 * is replaced with an empty string, so no getter returns null straight after construction.
 */
package com.huawei.eie.sms.sm;

import com.huawei.eie.sms.common.SMServerConfig;

public class SubscribeRequestMessage
{
    private        String feeUserId = null;
    private        String destUserId = null;
    private        String serviceId = null;
    private        String spId = null;
    private        String destDeviceId = null;
    private        String transactionID = null;
    /**
     * Requires msg to be a Cmpp3ShortMessage, because the link id is read through a cast that
     * throws ClassCastException otherwise. It also needs a non-null destination array. The fee
     * user id comes from the message content, and the sp id from the task name.
     */
    public SubscribeRequestMessage(AbstractShortMessage msg)
    {
        this.setFeeUserId(msg.getMsgContent()==null?"":msg.getMsgContent());
        // Keeps the destination only when the array has exactly one non-null entry; {"a","b"} and
        // {null} both give "".
        this.setDestUserId((msg.getDest_terminal_Id().length==1&&msg.getDest_terminal_Id()[0]!=null)?msg.getDest_terminal_Id()[0]:"");
        
        this.setServiceId(msg.getService_Id()==null?"":msg.getService_Id());
        this.setSpId(msg.getTaskName()==null?"":msg.getTaskName());
        this.setDestDeviceId((SMServerConfig.getDeviceID()==null)?"":SMServerConfig.getDeviceID());
        
        this.setTransactionID((((Cmpp3ShortMessage)msg).getLinkID()==null)?"":((Cmpp3ShortMessage)msg).getLinkID());
    }
	public String getDestDeviceId() {
		return destDeviceId;
	}
	public void setDestDeviceId(String destDeviceId) {
		this.destDeviceId = destDeviceId;
	}
	public String getDestUserId() {
		return destUserId;
	}
	public void setDestUserId(String destUserId) {
		this.destUserId = destUserId;
	}
	public String getFeeUserId() {
		return feeUserId;
	}
	public void setFeeUserId(String feeUserId) {
		this.feeUserId = feeUserId;
	}
	public String getServiceId() {
		return serviceId;
	}
	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}
	public String getSpId() {
		return spId;
	}
	public void setSpId(String spId) {
		this.spId = spId;
	}
	public String getTransactionID() {
		return transactionID;
	}
	public void setTransactionID(String transactionID) {
		this.transactionID = transactionID;
	}
    
	
}
