/*
 * Calls TaskInfo.updateTaskInfo on a long fixed delay, but only if the config flag enables it. A
 * failed update result is logged and keeps the normal interval, while an exception stretches the
 * next wait.
 */
package com.huawei.eie.sms.smthread;

import com.huawei.eie.sms.common.SMSLogger;
import com.huawei.eie.sms.common.SMServerConfig;
import com.huawei.eie.sms.smmanager.TaskInfo;

public class SMTaskStatusUpdateThread implements Runnable {

  public SMTaskStatusUpdateThread() {
  }

  public void run() {
    // When the flag is off, run returns and the thread ends with no work done.
    if (!SMServerConfig.getUpdataTaskInfoFlag()) {
      return;
    }

    // 500 * 1000 ms is 500 s between updates.
    int sleepTime = 500 * 1000;

    SMSLogger.getLogger().info("SMTaskStatusUpdateThread Fetch sendState begin!");

    while (true) {
      try {
        try {
          Thread.sleep(sleepTime);
        } catch (Exception ex) {
          SMSLogger.getLogger().error("The SMTaskStatusUpdateThread is interrupted", ex);
        }
        
        // A false return is logged only and does not change the interval.
        if (!TaskInfo.getInstance().updateTaskInfo())
         {
          SMSLogger.getLogger().error("Update taskInfo fail!");
         }
       
        sleepTime = 500 * 1000;
      } catch (Exception ex) {
        SMSLogger.getLogger().error(" SMTaskStatusUpdateThread Fetch sendState : Error!", ex);
        // After an exception the next wait is 5,000,000 ms (about 83 minutes). The next normal
        // pass resets it to 500 s.
        sleepTime = 5000 * 1000;
      }
    }
  }

}
