/*
 * Keeps the same pair of bounded MO and report queues as SMReceiveManager, through a lazily
 * created package-private singleton. MO adds are throttled by an instance-level moFluxc, with no
 * memory check, and batch reads return messages as queued, without the SP code step. Reports can
 * only be counted or cleared in bulk.
 */
package com.huawei.eie.sms.smmanager;

import com.huawei.eie.sms.common.SMSLogger;
import com.huawei.eie.sms.sm.ReceivedMessage;
import com.huawei.eie.sms.sm.StatusReportMessage;
import com.huawei.eie.utils.FluxControl;

import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;

class SMReceiveManagerEx {
	/**
	 * An instance field, so its flux counting belongs to this manager alone.
	 */
	public FluxControl moFluxc = new FluxControl();
	
    private static SMReceiveManagerEx rcvManager = null;
     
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
        	// No memory check here; put blocks while full, and an interrupt is logged and the
        	// message is lost.
        	moFluxc.checkFlux(1);
            receiveSmList.put(RcvMsg);
        }
        catch (InterruptedException e)
        {
            SMSLogger.getLogger().error("SMReceiveManager addReceiveSmList InterruptedException", e);
        }
    }
    
    public void clearAllStatusReport(){
    	// Discards every queued report at once.
    	receiveReportList.clear();
    }

    /**
     * 获得num条要发送给SP的短消息.
     * 
     * @return receiveSmList
     */
    public ReceivedMessage[] getSmReceiveSmLists(int num)
    {
        ArrayList<ReceivedMessage> arr = new ArrayList<ReceivedMessage>();
        
        ReceivedMessage asm = null;
        
        // Returns up to num messages, stops at the first empty poll and leaves the destination
        // address unchanged.
        for (int index = 0; index < num; index++)
        {
            asm = receiveSmList.poll();
            if (null == asm)
            {
                break;
            }
            
            
            arr.add(asm);
        }
        
        ReceivedMessage[] list = new ReceivedMessage[arr.size()];
        
        return arr.toArray(list);
    }

    public int getReceiveSmListCount()
    {
        return receiveSmList.size();
    }

    public int getReceiveReportListCount()
    {
        return receiveReportList.size();
    }
    /**
     * 构造函数. 初始化 receiveSmList , receiveReportList
     */
    private SMReceiveManagerEx()
    {
        // Both queues are fixed at 5,000,000 entries.
        receiveSmList = new ArrayBlockingQueue<ReceivedMessage>(5000000);
        receiveReportList = new ArrayBlockingQueue<StatusReportMessage>(5000000);
    }

    public static SMReceiveManagerEx getInstance()
    {
        // Created on the first call; unlike SMReceiveManager, this method is not synchronized.
        if (rcvManager == null)
        {
            rcvManager = new SMReceiveManagerEx();
        }
        return rcvManager;
    }
}
