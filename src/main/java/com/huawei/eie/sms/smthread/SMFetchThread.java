/*
 * Loads pending short-message tasks from the database into memory in an endless loop and changes
 * its sleep between passes to match the load. Each pass first deletes sent task records. Fetching
 * is then skipped while the fetch pause flag is set, memory is over capacity, the send queue is
 * over 80% full, or more than ten tasks are stored. Otherwise SMFetchImp fetches tasks, and the
 * next sleep is 1 or 2 ms when tasks arrived, 2 s when none did, and 5 s after an error.
 */
package com.huawei.eie.sms.smthread;

import com.huawei.eie.sms.common.SMSLogger;
import com.huawei.eie.sms.common.SMServerConfig;
import com.huawei.eie.sms.smmanager.SMFetchImp;
import com.huawei.eie.sms.smmanager.SMManager;
import com.huawei.eie.sms.smmanager.SMSendQueueManager;
import com.huawei.eie.sms.smmanager.SmSaveImp;
import com.huawei.eie.sms.util.SMSTool;

/**
 * 短信读取线程类
 */
public class SMFetchThread implements Runnable
{
    /** 初始化SM保存DB实体变量 */
    private SmSaveImp smFetchSave = null;

    /** 
     * 取待发送短信信息的管理器
     */
    private SMSendQueueManager sendQueueMng = SMSendQueueManager.getInstance();

    /**
     * 构造函数
     */
    public SMFetchThread()
    {
        smFetchSave = SmSaveImp.getInstance();
    }
  
    /**
     * {@inheritDoc}
     */
    public void run()
    {
        // The task limit is read once when run starts, so config changes made later are not seen
        // by this loop.
        int WAIT_SEND_TASK_NUM_LIMIT = 0;
        int waitSendSMsCount = 0;
        int fetchTaskCount = 0;
        // sleepTime carries over between passes. The pause and memory skips do not change it, so
        // they add their own 50 ms to the delay the previous pass chose.
        int sleepTime = 100;

        WAIT_SEND_TASK_NUM_LIMIT = SMServerConfig.getWaitSendTaskNum();
           
        SMSLogger.getLogger().info("SMFetchThread Fetch task begin to get short message from db!");
        // 准备阶段结束，可以工作了
        for (;;)
        {
            try
            {
                try
                {
                    Thread.sleep(sleepTime);
                }
                catch (Exception ex)
                {
                    SMSLogger.getLogger().error(" SMFetchThread sleep Interuppted!" + ex.getMessage(), ex);
                }
                
                try
                {
                    // Deleting sent task records runs on every pass, even while fetching is
                    // paused. A failure here is logged and the pass continues.
                    smFetchSave.deleteSendedTaskInfo();
                }
                catch (Throwable ex)
                {
                    SMSLogger.getLogger().error(" SMFetchThread delete Sended TaskInfoTable task : Error!" + ex.getMessage(), ex);
                }
                
                if (SMThreadControlManager.getInstance().isSmFetchTaskPauseFlag())
                {
                    sleepForAWhile(50);
                    continue;
                }
                
                if (SMSTool.isExceedMemonyCapacity())
                {
                    sleepForAWhile(50);
                    continue;
                }
                
                waitSendSMsCount = sendQueueMng.getWaitSendCount();
                // With a queue length of 10000, more than 8000 waiting messages means no fetch on
                // this pass and a 2-second sleep before the next. The same happens when SMManager
                // holds more than ten stored tasks.
                if ((waitSendSMsCount > (SMServerConfig.getSendMsgQueueLength() * 0.8))
                    || (SMManager.getInstance().getStoredTasksSize() > 10))
                {
                    sleepTime = 2000;
                    continue;
                }
                long old_time = System.currentTimeMillis();
                // The fetch is timed, and the duration is logged only when the count is not zero.
                fetchTaskCount = SMFetchImp.getInstance().getShortMessages();
                long now_time = System.currentTimeMillis();
                if (0 != fetchTaskCount)
                {
                    SMSLogger.getLogger().info(
                        "#####Fetch message consume:" + (now_time - old_time) + "ms" + " fetchTaskCount:" + fetchTaskCount);
                }
                
                // A count of zero or less means nothing was fetched, so the next pass waits 2
                // seconds.
                if (fetchTaskCount <= 0)
                {
                    sleepTime = 2000;
                    continue;
                }
                
                // With a limit of 5000, 100 fetched plus 3000 waiting is 3100, which gives a 1 ms
                // sleep. A total of 5000 or more gives 2 ms. Either way fetching goes on almost
                // without pause while tasks keep arriving.
                if ((fetchTaskCount + waitSendSMsCount) < WAIT_SEND_TASK_NUM_LIMIT)
                {
                    sleepTime = 1;
                }
                else
                {
                    sleepTime = 2;
                }
            }
            catch (Throwable ex)
            {
                // Any Throwable from the steps above sets a 5-second sleep before the next pass.
                sleepTime = 5000;
                SMSLogger.getLogger().error(" SMFetchThread Fetch task : Error!", ex);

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
    
    public static void main(String[] args) {
    	
    }
}
