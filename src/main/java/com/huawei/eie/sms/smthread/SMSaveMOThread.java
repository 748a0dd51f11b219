/*
 * Writes received (MO) messages from SMReceiveManager's in-memory list to the database in batches.
 * dealSaveMO saves a full batch of SAVE_NUM as soon as more than that many are queued. Otherwise
 * it saves everything queued once MAX_SAVE_TIME_LIMIT ms have passed since the last such flush.
 * Batch size and interval come from SMServerConfig in the constructor, and run calls dealSaveMO
 * endlessly.
 */
package com.huawei.eie.sms.smthread;

import com.huawei.eie.sms.common.SMSLogger;
import com.huawei.eie.sms.common.SMServerConfig;
import com.huawei.eie.sms.smmanager.SMReceiveManager;
import com.huawei.eie.sms.smmanager.SmSaveImp;

/**
 * 短信保存MO线程类
 */
public class SMSaveMOThread implements Runnable
{
    /** 短信管理器 */
    private SMReceiveManager smRcvManager = null;

    /** 初始化SM保存DB实体变量 */
    private SmSaveImp smFetchSave = null;

    /** 单次保存短信的条数 */
    private int SAVE_NUM = 1000;

    /** MO上次保存的时间 */
    private long MOlastTime = System.currentTimeMillis();

    /** 两次保存MO的时间间隔 */
    private int MAX_SAVE_TIME_LIMIT = 5000;

    /**
     * 构造函数
     */
    public SMSaveMOThread()
    {
        this.smFetchSave = SmSaveImp.getInstance();
        this.smRcvManager = SMReceiveManager.getInstance();

        SAVE_NUM = SMServerConfig.getReceiveSmSaveNum();
        MAX_SAVE_TIME_LIMIT = SMServerConfig.getReceiveSmSaveTime();
    }

    /**
     * 保存MO短信实体
     * @throws Exception 异常
     */
    private void dealSaveMO() throws Exception
    {
        // The time and the count are both taken before the sleep below. The flush decision
        // therefore uses values that are 50 ms or 1 s old.
        long nowTime = System.currentTimeMillis();
        int count = smRcvManager.getReceiveSmListCount();
        // Sleeps 1 second when nothing is queued and 50 ms when messages are waiting, so a backlog
        // is drained quickly.
        if (count <= 0)
        {
            Thread.currentThread().sleep(1000);
        }
        else
        {
            Thread.currentThread().sleep(50);
        }
        
        int savedNum = -1;
        long old_time = System.currentTimeMillis();
        // With SAVE_NUM 1000 and 2500 queued, this pass saves 1000 and later passes save more
        // about 50 ms apart. Full batches do not update MOlastTime, so a timed flush can follow
        // right after, once the interval has passed.
        if (count > SAVE_NUM)
        {
            savedNum = smFetchSave.saveMOShortMessagesToDB(SAVE_NUM);
        }
        else
        {
            // A timed flush needs both an expired interval and at least one queued message. Only
            // this branch resets MOlastTime.
            if ((nowTime - MOlastTime) > MAX_SAVE_TIME_LIMIT && count > 0)
            {
                savedNum = smFetchSave.saveMOShortMessagesToDB(count);
                MOlastTime = System.currentTimeMillis();
            }
        }
        
        long now_time = System.currentTimeMillis();
        if(savedNum > 0 && (now_time - old_time) > 0)
        {
            // The speed is messages per second: 500 saved in 250 ms logs 2000.0. A zero duration
            // is skipped, so there is no division by zero.
            SMSLogger.getLogger().info("#####save MO message speed:" + (savedNum * 1000.0 / (now_time - old_time)) + " count:" + savedNum + " consumed time:" + (now_time - old_time) + "ms");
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
                dealSaveMO();
            }
            catch (Throwable ex)
            {
                // Any Throwable is logged and the loop goes straight on. The only delay is the
                // sleep inside the next dealSaveMO call.
                SMSLogger.getLogger().error("The save Thread occur exception!:dealSaveMO()" + ex.getMessage(), ex);
            }
        }
    }
}
