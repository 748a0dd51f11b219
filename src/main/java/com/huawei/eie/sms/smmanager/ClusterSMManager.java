/*
 * Keeps four bounded FIFO queues of outgoing short messages, one per send level, and serves them
 * in strict priority order. addWaitToSendSMs routes each message by getMsgSendLevel and blocks
 * while the chosen queue is full. getSmFromWaitSendQueue never blocks; it takes from the
 * lowest-numbered non-empty level. Each queue's capacity is read from
 * SMServerConfig.getSendMsgQueueLength() when the single instance is built.
 */
package com.huawei.eie.sms.smmanager;

import com.huawei.eie.sms.common.SMSLogger;
import com.huawei.eie.sms.common.SMServerConfig;
import com.huawei.eie.sms.sm.AbstractShortMessage;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * <p>Title: 集群消息管理器</p>
 * <p>Description: 按发送级别管理待发送短信队列</p>
 */
public class ClusterSMManager
{
	/**
	 * 等待发送队列
	 */
	private ArrayBlockingQueue<AbstractShortMessage> waitSendSMsLvlZero = new ArrayBlockingQueue<AbstractShortMessage>(SMServerConfig.getSendMsgQueueLength());
	/**
	 * 等待发送队列
	 */
	private ArrayBlockingQueue<AbstractShortMessage> waitSendSMsLvlOne = new ArrayBlockingQueue<AbstractShortMessage>(SMServerConfig.getSendMsgQueueLength());
	/**
	 * 等待发送队列
	 */
	private ArrayBlockingQueue<AbstractShortMessage> waitSendSMsLvlTwo = new ArrayBlockingQueue<AbstractShortMessage>(SMServerConfig.getSendMsgQueueLength());
	/**
	 * 等待发送队列
	 */
	private ArrayBlockingQueue<AbstractShortMessage> waitSendSMsLvlThree = new ArrayBlockingQueue<AbstractShortMessage>(SMServerConfig.getSendMsgQueueLength());
	/**
	 * 本类的唯一实例
	 */
	private static ClusterSMManager instance = null;
	
	/**
	 * 获取本类的唯一实例
	 */
	public static synchronized ClusterSMManager getInstance()
	{
		// Synchronized so that only one set of queues exists.
		if(instance == null)
		{
			instance = new ClusterSMManager();
		}
		return instance;
	}

	/**
	 * 构造函数
	 */
	private ClusterSMManager()
	{}
	
	/**
     * 返回待发送SM队列中的短信数量
     * @return 待发送SM的数量
     */
    public int getWaitSendCount()
    {
        // The four sizes are read one after another, so under concurrent use the sum is only an
        // approximate snapshot.
        return getWaitSendSMsLvlZeroCount() + getWaitSendSMsLvlOneCount() + 
        		getWaitSendSMsLvlTwoCount() + getWaitSendSMsLvlThreeCount();
    }
    
    
    /**
     * 增加待发送短信
     * @param sm 等待发送的短信。
     */
    public void addWaitToSendSMs(AbstractShortMessage sm)
    {
        if(sm == null)
        {
            return;
        }
        try
        {
        	// Levels 0, 1 and 2 have their own queues; any other value, such as 5 or -1, goes to
        	// the lowest-priority queue.
        	if(sm.getMsgSendLevel() == 0)
        	{//实时
        		// put waits until the queue has room, which can stall the producer when that level
        		// is full.
        		waitSendSMsLvlZero.put(sm);
        	}
        	else if(sm.getMsgSendLevel() == 1)
        	{//高
        		waitSendSMsLvlOne.put(sm);
        	}
        	else if(sm.getMsgSendLevel() == 2)
        	{//中
        		waitSendSMsLvlTwo.put(sm);
        	}
        	else
        	{//低
        		waitSendSMsLvlThree.put(sm);
        	}
        }
        catch(InterruptedException ex)
        {
            // An interrupted put leaves the message out of every queue; it is only logged.
            SMSLogger.getLogger().error(
                    "WaitSendSMQueueManager addWaitToSendSMs interrupted! msg:" +
                            sm, ex);
        }
    }
    
    public int getWaitSendSMsLvlZeroCount()
    {
        return waitSendSMsLvlZero.size();
    }
    public int getWaitSendSMsLvlOneCount()
    {
        return waitSendSMsLvlOne.size();
    }
    public int getWaitSendSMsLvlTwoCount()
    {
        return waitSendSMsLvlTwo.size();
    }
    public int getWaitSendSMsLvlThreeCount()
    {
        return waitSendSMsLvlThree.size();
    }
	
    /**
     * 获取一个待发送的短信
     * @return 待发送的短信。
     */
    public AbstractShortMessage getSmFromWaitSendQueue()
    {
       	 AbstractShortMessage sm = null;
       	 
       	 // poll returns at once. Level 1 is served only when level 0 is empty, and so on down, so
       	 // a steady level-0 stream holds back every lower level.
       	 if((sm = waitSendSMsLvlZero.poll()) != null)
       	 {
       		 return sm;
       	 }
       	 
       	 if((sm = waitSendSMsLvlOne.poll()) != null)
       	 {
       		 return sm;
       	 }
       	 
       	 if((sm = waitSendSMsLvlTwo.poll()) != null)
       	 {
       		 return sm;
       	 }
       	 
       	 if((sm = waitSendSMsLvlThree.poll()) != null)
       	 {
       		 return sm;
       	 }
       	 // Null means all four queues were empty when each was checked.
       	 return null;
    }
	
}
