/*
 * Holds two bounded FIFO queues, one of received MO messages and one of status reports, behind a
 * lazily created synchronized singleton. The receive handlers add to them, and consumers drain
 * messages in batches and reports one by one. MO adds are dropped when the memory check trips and
 * are throttled by the shared moFluxc. Each batch read restores the SP code on every message
 * before returning it.
 */
package com.huawei.eie.sms.smmanager;

import com.huawei.eie.sms.cache.SPCodeChangeManager;
import com.huawei.eie.sms.common.SMSLogger;
import com.huawei.eie.sms.sm.ReceivedMessage;
import com.huawei.eie.sms.sm.StatusReportMessage;
import com.huawei.eie.sms.util.SMSTool;
import com.huawei.eie.utils.FluxControl;

import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * SMReceiveManager负责管理所有接收到的短消息和状态报告
 */
public class SMReceiveManager {
	/**
	 * Static and called with 1 for each MO message about to be queued.
	 */
	public static final FluxControl moFluxc = new FluxControl();
	
    private static SMReceiveManager rcvManager = null;
     
    /**
     * receiveSmList : 存放要接收的短消息的列表
     */
    private ArrayBlockingQueue<ReceivedMessage> receiveSmList;

    /**
     * receiveReportList : 存放要接收的回执消息列表
     */
    private ArrayBlockingQueue<StatusReportMessage> receiveReportList;

    public void addReceiveSmList(ReceivedMessage RcvMsg)
    {
        try
        {
        	// When memory is over capacity, the message is logged and lost instead of queued.
        	if(SMSTool.isExceedMemonyCapacity() ){
        		SMSLogger.getLogger().warn("exceed memory capacity,Lose message:"+RcvMsg);
        		return;
        	}
        	moFluxc.checkFlux(1);
            // put blocks while the queue holds its 5,000,000 entries; any exception is logged and
            // swallowed, so the caller never sees a failure.
            receiveSmList.put(RcvMsg);
        }
        catch (Exception e)
        {
            SMSLogger.getLogger().error("addReceiveSmList Exception." + e.getMessage(), e);
        }
    }

    /**
     * 获得num条要发送给SP的短消息.
     * 
     * @return receiveSmList
     */
    public ReceivedMessage[] getSmReceiveSmLists(int num)
    {
        // Polls without blocking and stops at the first empty poll, so it returns up to num
        // messages and an empty array for num of zero or less.
        ArrayList<ReceivedMessage> arr = new ArrayList<ReceivedMessage>();
        
        ReceivedMessage asm = null;
        
        for (int index = 0; index < num; index++)
        {
            asm = receiveSmList.poll();
            if (null == asm)
            {
                break;
            }
            //将spcode还原
            SPCodeChangeManager.getInstance().changeSmMODestAddr(asm);
            
            arr.add(asm);
        }
        
        ReceivedMessage[] list = new ReceivedMessage[arr.size()];
        
        return arr.toArray(list);
    }

    public int getReceiveSmListCount()
    {
        return receiveSmList.size();
    }

    /**
     * 将一个状态报告添加到回执处理队列里
     * @param smReport
     */
    public void addReceiveReportList(StatusReportMessage smReport)
    {
        try
        {
            // Blocks while full; an interrupt is logged and the report is lost. Reports skip the
            // memory check and flux control.
            receiveReportList.put(smReport);
        }
        catch (InterruptedException e)
        {
            SMSLogger.getLogger().error("SMReceiveManager addReceiveReportList InterruptedException", e);
        }
    }

    /**
     * 获得一个需要发送出去的状态报告
     * @return StatusReportMessage
     */
    public StatusReportMessage getSmReceiveReportList()
    {
        // Returns null when no report is waiting.
        return receiveReportList.poll();
    }

    public int getReceiveReportListCount()
    {
        return receiveReportList.size();
    }
    /**
     * 构造函数. 初始化 receiveSmList , receiveReportList
     */
    private SMReceiveManager()
    {
        // Both queues are fixed at 5,000,000 entries.
        receiveSmList = new ArrayBlockingQueue<ReceivedMessage>(5000000);
        receiveReportList = new ArrayBlockingQueue<StatusReportMessage>(5000000);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized SMReceiveManager getInstance()
    {
        if (rcvManager == null)
        {
            rcvManager = new SMReceiveManager();
        }
        return rcvManager;
    }
}
