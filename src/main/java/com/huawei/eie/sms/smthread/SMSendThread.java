/*
 * Runs the send loop. It waits in 50 ms steps until the send queue has messages and neither pause
 * flag in SMThreadControlManager is set, then makes one SMSendManager.smSend call. Failures are
 * logged after a back-off so the loop keeps running.
 */
package com.huawei.eie.sms.smthread;

import com.huawei.eie.sms.common.SMSLogger;
import com.huawei.eie.sms.smmanager.SMSendManager;
import com.huawei.eie.sms.smmanager.SMSendQueueManager;

/**
 * SM消息发送线程
 */
public class SMSendThread implements Runnable {

  private SMSendQueueManager sendQueueMng = null;

  private SMSendManager smSendMng = null;


  public void run() {
    boolean alive = false;
    sendQueueMng = SMSendQueueManager.getInstance();
    smSendMng = SMSendManager.getInstance();
    while (!alive) {
      try {
        // All three conditions are checked again on every 50 ms wake-up, so a pause set mid-wait
        // holds sending until it is cleared.
        while (sendQueueMng.getWaitSendCount() <= 0 
            || SMThreadControlManager.getInstance().isSmSendTimePauseFlag()
            || SMThreadControlManager.getInstance().isSmAbilityPauseFlag())
         {
          sleepForAWhile(50);
         }
        smSendMng.smSend();
      } catch (Exception ex) {
        // Waits 1 s after an Exception and 2 s after any other Throwable, so repeated failures do
        // not spin the loop.
        sleepForAWhile(1000);
        SMSLogger.getLogger().error(" Exception send sm : Error!", ex);
      } catch (Throwable ex) {
        sleepForAWhile(2000);
        SMSLogger.getLogger().error(" SMSendThread send sm :Throwable Error!", ex);
      }

    }
    SMSLogger.getLogger().info("SMSendThread send sm stopped!");
  }

  /**
   * An interrupt during the sleep is logged and swallowed, so the caller carries on.
   */
  private void sleepForAWhile(long timeMillis) {
    try {
      Thread.sleep(timeMillis);
    } catch (Exception ex) {
      SMSLogger.getLogger().error(ex);
    }
  }

}
