/*
 * Buffers outgoing short messages in four bounded queues, one per send level, and hands them out
 * strictly by priority. A lazily created singleton owns the queues. Producers call
 * addWaitToSendSMs, which blocks while the target queue is full. Consumers call
 * getSmFromWaitSendQueue, which never blocks and drains lower-numbered levels first.
 */
package com.huawei.eie.sms.smmanager;

import com.huawei.eie.sms.common.SMSLogger;
import com.huawei.eie.sms.common.SMServerConfig;
import com.huawei.eie.sms.sm.AbstractShortMessage;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * 待发送短信队列管理
 * 
 */
public class SMSendQueueManager
{
    // 待发送短信队列
    private ArrayBlockingQueue<AbstractShortMessage> waitSendSMsLvlZero;

    private ArrayBlockingQueue<AbstractShortMessage> waitSendSMsLvlOne;

    private ArrayBlockingQueue<AbstractShortMessage> waitSendSMsLvlTwo;

    private ArrayBlockingQueue<AbstractShortMessage> waitSendSMsLvlThree;
    
    private static SMSendQueueManager instance = null;
    
    /**
     * Synchronizing on the class ensures concurrent first callers create only one instance and so
     * share one set of queues.
     */
    public synchronized static SMSendQueueManager getInstance()
    {
    	if (instance == null)
    	{
    		instance = new SMSendQueueManager();
    	}
    	return instance;
    }
    
    private SMSendQueueManager()
    {
        // Each queue gets the configured capacity, read once here, so raising the setting later
        // does not resize existing queues.
        waitSendSMsLvlZero = new ArrayBlockingQueue<AbstractShortMessage>(SMServerConfig.getSendMsgQueueLength());

        waitSendSMsLvlOne = new ArrayBlockingQueue<AbstractShortMessage>(SMServerConfig.getSendMsgQueueLength());

        waitSendSMsLvlTwo = new ArrayBlockingQueue<AbstractShortMessage>(SMServerConfig.getSendMsgQueueLength());

        waitSendSMsLvlThree = new ArrayBlockingQueue<AbstractShortMessage>(SMServerConfig.getSendMsgQueueLength());
    }

    /**
     * 获取发送队列长度
     * 
     * @return 发送队列长度
     */
    public int getWaitSendCount()
    {
        // Sums four separate size reads, so under concurrent use the total is a snapshot that may
        // not match any single moment.
        return getWaitSendSMsLvlZeroCount() + getWaitSendSMsLvlOneCount() + getWaitSendSMsLvlTwoCount()
                + getWaitSendSMsLvlThreeCount() ;
    }

    /**
     * 添加消息到待发送的队列
     * 
     * @param sm abstractShortMessage
     */
    public void addWaitToSendSMs(AbstractShortMessage sm)
    {
        // A null message is ignored rather than queued.
        if (sm == null)
        {
            return;
        }

        try
        {
            // Any level other than 0, 1 or 2, such as 7 or -1, falls through to the level-three
            // queue.
            if (sm.getMsgSendLevel() == 0)
            {
                // put waits until the queue has room, so a full queue stalls the caller here.
                waitSendSMsLvlZero.put(sm);
            }
            else if (sm.getMsgSendLevel() == 1)
            {
                waitSendSMsLvlOne.put(sm);
            }
            else if (sm.getMsgSendLevel() == 2)
            {
                waitSendSMsLvlTwo.put(sm);
            }
            else
            {
                waitSendSMsLvlThree.put(sm);
            }
        }
        catch (InterruptedException ex)
        {
            // On interruption the message is not queued, only logged, and the method returns
            // normally.
            SMSLogger.getLogger().error("WaitSendSMQueueManager addWaitToSendSMs interrupted! msg:" + sm, ex);
        }
    }

    /**
     * 获取等待发送0级短信数量
     * 
     * @return 等待发送0级短信数量
     */
    public int getWaitSendSMsLvlZeroCount()
    {
        return waitSendSMsLvlZero.size();
    }

    /**
     * 获取等待发送1级短信数量
     * 
     * @return 等待发送1级短信数量
     */
    public int getWaitSendSMsLvlOneCount()
    {
        return waitSendSMsLvlOne.size();
    }

    /**
     * 获取等待发送2级短信数量
     * 
     * @return 等待发送2级短信数量
     */
    public int getWaitSendSMsLvlTwoCount()
    {
        return waitSendSMsLvlTwo.size();
    }

    /**
     * 获取等待发送3级短信数量
     * 
     * @return 等待发送3级短信数量
     */
    
    public int getWaitSendSMsLvlThreeCount()
    {
        return waitSendSMsLvlThree.size();
    }
    
    /**
     * 按级别从0到3依次取出一条待发送短信，队列均为空时返回null
     * 
     * @return 待发送短信
     */
    public AbstractShortMessage getSmFromWaitSendQueue()
    {
    	AbstractShortMessage sm = null;
    	// poll returns null at once on an empty queue. A level-one message is served only after
    	// level zero is empty.
    	if ((sm = waitSendSMsLvlZero.poll()) != null)
    	{
    		return sm;
    	}
    	if ((sm = waitSendSMsLvlOne.poll()) != null)
    	{
    		return sm;
    	}
    	if ((sm = waitSendSMsLvlTwo.poll()) != null)
    	{
    		return sm;
    	}
    	if ((sm = waitSendSMsLvlThree.poll()) != null)
    	{
    		return sm;
    	}
    	
    	return null;
    }
}
