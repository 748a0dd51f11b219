package com.huawei.eie.sms.smmanager;

import com.huawei.eie.utils.FluxControl;

/**
 * <p>Title: 计数器管理类</p>
 * <p>Description: 为创建各类计数器提供接口</p>
 */
public class CounterManager
{
	/**
	 * MT发送短信计数器（含状态报告）
	 */
	public static final FluxControl mtSendedAllCount = new FluxControl();
	/**
	 * CMPP2.0 接收状态报告计数器
	 */
	public static final FluxControl cmpp2StatusReportCounter = new FluxControl();
	/**
	 * CMPP3.0 接收状态报告计数器
	 */
	public static final FluxControl cmpp3StatusReportCounter = new FluxControl();
	/**
	 * SMPP3.4 接收状态报告计数器
	 */
	public static final FluxControl smppStatusReportCounter = new FluxControl();

	/**
	 * CMPP2.0 接口收到的待发送短信的总条数。
	 */
	public static final FluxControl cmpp2SubmitSMCounter = new FluxControl();
	/**
	 * CMPP2.0 发往网关短信计数器
	 */
	public static final FluxControl cmpp2SubmitSMAckCounter = new FluxControl();
	/**
	 * CMPP3.0 接口收到的待发送短信的总条数。
	 */
	public static final FluxControl cmpp3SubmitSMCounter = new FluxControl();
	/**
	 * CMPP3.0 发往网关短信计数器
	 */
	public static final FluxControl cmpp3SubmitSMAckCounter = new FluxControl();
	/**
	 * SMPP3.4 接口收到的待发送短信的总条数。
	 */
	public static final FluxControl smppSubmitSMCounter = new FluxControl();
	/**
	 * SMPP3.4 发往网关短信计数器
	 */
	public static final FluxControl smppSubmitSMAckCounter = new FluxControl();
	/**
	 * 待保存短信计数器
	 */
	public static final FluxControl toBeSavedSMcounter = new FluxControl();
	/**
	 * 成功保存短信计数器
	 */
	public static final FluxControl successSavedSMcounter = new FluxControl();
	/**
	 * 需要状态报告的ack计数器
	 */
	public static final FluxControl suecessAckNeedReport = new FluxControl();
	/**
	 * 写入状态报告内存队列的ack计数器
	 */
	public static final FluxControl suecessAckNeedReportToQuene = new FluxControl();
	/**
	 * 提交失败，需要报告的消息数量
	 */
	public static final FluxControl failAckNeedReport = new FluxControl();
	/**
	 * 提交失败，需要报告并写入状态报告内存队列的消息数量
	 */
	public static final FluxControl failAckNeedReportToQuene = new FluxControl();
	/**
	 * 收到的ACK消息总数
	 */
	public static final FluxControl receivedACKCount = new FluxControl();
	/**
	 * STATUS REPORT更新数据库失败的数量
	 */
	public static final FluxControl statusReportUpdateFailCount = new FluxControl();
	/**
	 * STATUS REPORT从缓存中处理成功的数量
	 */
	public static final FluxControl statusReportMemoryMatchSuccessCount = new FluxControl();
	
}
