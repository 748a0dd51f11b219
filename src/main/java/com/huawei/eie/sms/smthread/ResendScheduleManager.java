/*
 * Holds short messages waiting to be resent and moves them to the send queue once their delay
 * passes. addResendMsg stamps each message with the current time and queues it. scheduleResendMsg
 * drains the whole queue, forwards due messages to SMSendQueueManager and re-appends the rest; the
 * ScheduleThread built in the constructor receives this instance and the checkInterval. The delay
 * is fixed in mode 0 or doubles with each send attempt in mode 1.
 */
package com.huawei.eie.sms.smthread;

import com.huawei.eie.sms.common.SMServerConfig;
import com.huawei.eie.sms.sm.AbstractShortMessage;
import com.huawei.eie.sms.smmanager.SMSendQueueManager;

import java.util.LinkedList;

public class ResendScheduleManager
{
    private LinkedList<AbstractShortMessage> resendQueue = new LinkedList();
    /**
     * Milliseconds; the constructor replaces it with resendMsgTimeout seconds, default 10, giving
     * 10000.
     */
    private long resendMsgTimeout = 5000L;
    /**
     * 1 selects doubling delays; any other value a fixed delay.
     */
    private int resendMode = 0;

    private static Thread scheduleThread = null;
    private static ResendScheduleManager instance = null;

    public static void init() {
        instance = new ResendScheduleManager();

        // The constructor always assigns scheduleThread, so it is started here.
        if (scheduleThread != null)
            scheduleThread.start();
    }

    private ResendScheduleManager()
    {
        // checkInterval defaults to 1000.
        scheduleThread = new ScheduleThread(this, SMServerConfig.getResendMsgConfig().get("checkInterval", 1000));

        this.resendMsgTimeout = SMServerConfig.getResendMsgConfig().get("resendMsgTimeout", 10) * 1000;

        this.resendMode = SMServerConfig.getResendMsgConfig().get("resendMode", 0);
    }

    public static ResendScheduleManager getInstance()
    {
        if (instance == null) {
            init();
        }
        return instance;
    }

    public void addResendMsg(AbstractShortMessage sm)
    {
        synchronized (this.resendQueue) {
            // The wait for this message is measured from this stamp.
            sm.setResendBeginTime(System.currentTimeMillis());
            this.resendQueue.addLast(sm);
        }
    }

    public int getResendMsgQueueSize()
    {
        synchronized (this.resendQueue) {
            return this.resendQueue.size();
        }
    }

    void scheduleResendMsg()
    {
        // removeMsgs ignores its argument and drains the whole queue in one locked step.
        AbstractShortMessage[] sms = removeMsgs(getResendMsgQueueSize());
        boolean isExccedReSendTime = false;

        SMSendQueueManager sendQueueMng = SMSendQueueManager.getInstance();

        for (int index = 0; index < sms.length; ++index)
        {
            isExccedReSendTime = checkResendTime(sms[index]);
            if (isExccedReSendTime)
            {
                sendQueueMng.addWaitToSendSMs(sms[index]);
            }
            else
                synchronized (this.resendQueue) {
                    // A message that is not due goes back with its original stamp, behind anything
                    // added meanwhile.
                    this.resendQueue.addLast(sms[index]);
                }
        }
    }

    private boolean checkResendTime(AbstractShortMessage sm) {
        if (this.resendMode == 1) {
            // With timeout 10000 and 3 tries, exponent 2 gives a wait of 40000 ms; 0 or 1 tries
            // give 10000.
            int exponent = sm.getSendedTryTimes() - 1;
            if (exponent < 0) exponent = 0;

            if (System.currentTimeMillis() - sm.getResendBeginTime() >= this.resendMsgTimeout
                    * (int) Math.pow(2.0D, exponent)) {
                return true;
            }
            return false;
        }

        if (System.currentTimeMillis() - sm.getResendBeginTime() >= this.resendMsgTimeout) {
            return true;
        }
        return false;
    }

    private AbstractShortMessage[] removeMsgs(int count)
    {
        synchronized (this.resendQueue) {
            AbstractShortMessage[] msgs = new AbstractShortMessage[this.resendQueue.size()];
            this.resendQueue.toArray(msgs);

            this.resendQueue.clear();

            return msgs;
        }
    }

    /**
     * Empty entry point.
     */
    public static void main(String[] args)
    {
    }
}
