package com.huawei.eie.sms.smmanager;

import com.huawei.smproxy.comm.cmpp.message.CMPPDeliverMessage;
import com.huawei.smproxy.comm.cmpp30.message.CMPP30DeliverMessage;
import com.huawei.smproxy.comm.cngp.message.CNGPDeliverMessage;
import com.huawei.smproxy.comm.sgip.message.SGIPDeliverMessage;
import com.huawei.smproxy.comm.sgip.message.SGIPReportMessage;
import com.huawei.smproxy.comm.smgp.message.SMGPDeliverMessage;

/**
 * One callback per gateway protocol. Status reports and MO messages share each deliver method,
 * except that SGIP reports arrive through sgipOnReport. Order-relation sync requests come in as
 * raw XML.
 */
public interface SMReceiveInterface
{
    /**
     * CMPP短消息或状态报告接收处理
     * 
     * @param msg CMPPDeliverMessage to processor
     */
    public void cmpp2OnDeliver(CMPPDeliverMessage msg);
    
    /**
     * CNGP需发送给SP的消息或状态报告（MO和STA）
     * 
     * @param msg CNGPDeliverMessage to process
     */
    public void cngpOnDeliver(CNGPDeliverMessage msg);
    
    /**
     * SGIP需发送给SP的消息或状态报告（MO和STA）
     * 
     * @param msg SGIPDeliverMessage to process
     */
    public void sgipOnDeliver(SGIPDeliverMessage msg);
    
    /**
     * SGIP状态报告处理
     * 
     * @param msg SGIPReportMessage to process
     */
    public void sgipOnReport(SGIPReportMessage msg);
    
    /**
     * SMGP需发送给SP的消息或状态报告（MO和STA）
     * 
     * @param msg SMGPDeliverMessage to process
     */
    public void smgpOnDeliver(SMGPDeliverMessage msg);
    
    /**
     * 订购关系同步请求处理
     * 
     * @param xml 订购关系同步请求
     */
    public void onSyncOrderRelationReq(String xml);
    
    /**
     * CMPP3.0 短消息或状态报告接收处理
     * 
     * @param msg CMPP30DeliverMessage to process
     */
    public void cmpp3OnDeliver(CMPP30DeliverMessage msg);
}
