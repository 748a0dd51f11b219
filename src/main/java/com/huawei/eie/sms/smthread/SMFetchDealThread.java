/*
 * Moves prepared messages into the gateway send queue in an endless loop. Each round, SmDealImp
 * first turns tasks into messages. Then ClusterMessages are taken from SMManager and added to the
 * send queue while the queue holds no more than the configured length, followed by a 200 ms pause.
 * run restarts the work loop after any Throwable, with a 5-second back-off.
 */
package com.huawei.eie.sms.smthread;

import com.huawei.eie.sms.common.SMSLogger;
import com.huawei.eie.sms.common.SMServerConfig;
import com.huawei.eie.sms.sm.ClusterMessage;
import com.huawei.eie.sms.smmanager.SMManager;
import com.huawei.eie.sms.smmanager.SMSendQueueManager;
import com.huawei.eie.sms.smmanager.SmDealImp;

/**
 * 短信处理线程
 */

public class SMFetchDealThread implements Runnable
{
    
    /** SMManager 实体变量*/
    private SMManager smMng = SMManager.getInstance();
    
    /*短信处理线程的业务处理实体*/
    private SmDealImp smDealImp = SmDealImp.getInstance();
    
    
    /** 取待发送短信信息的管理器*/    
    private SMSendQueueManager sendQueueMng = SMSendQueueManager.getInstance();
    
    /**
     * 业务实现代码
     * @throws Exception 异常
     */
    private void doSMWork() throws Exception
    {
        while (true)
        {
            // Dispatching runs before each drain, so messages created in this round can be sent in
            // the same round.
            smDealImp.dispatchTaskToMessage();
            
            /*如果待发送短信消息队列已经满，则等待后线程在执行后续工作*/
            while (sendQueueMng.getWaitSendCount() <= SMServerConfig.getSendMsgQueueLength())
            {
                // A null message means SMManager has nothing ready. The drain ends early and the
                // 200 ms pause follows.
                ClusterMessage clusterMsg = smMng.getClusterMessage();
                
                if (null == clusterMsg)
                {
                    break;
                }
                
                smDealImp.addSmToGwSendQueue(clusterMsg);
            }                                    
            sleepForAWhile(200);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void run()
    {
        while (true)
        {
            try
            {
                doSMWork();
            }
            catch (Throwable ex)
            {
                SMSLogger.getLogger().error("SMFetchDealThread deal task error!", ex);
                // doSMWork returns only by throwing. The 5-second sleep keeps a repeating failure
                // from spinning, and the loop then starts doSMWork again.
                sleepForAWhile(1000 * 5);
            }
        }
    }

    /**
     * 线程等待
     * @param timeMillis 等待时间，单位：毫秒
     */
    private void sleepForAWhile(long timeMillis)
    {
        try
        {
            Thread.sleep(timeMillis);
        }
        catch (Exception ex)
        {
            SMSLogger.getLogger().error(ex);
        }
    }
}
