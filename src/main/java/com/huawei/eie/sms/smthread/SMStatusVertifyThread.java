/*
 * Checks message status reports about once a second. Reports are verified only when the receive
 * manager holds any, and the timeout check for messages waiting on a report runs on every pass.
 */
package com.huawei.eie.sms.smthread;

import com.huawei.eie.sms.common.SMSLogger;
import com.huawei.eie.sms.smmanager.SMReceiveManager;
import com.huawei.eie.sms.smmanager.SmSaveImp;

/**
 * 短信状态报告线程
 * 
 */
public class SMStatusVertifyThread implements Runnable {

  
  private void dealStateReport(){
    SmSaveImp smSave = SmSaveImp.getInstance();
    int reportStatusCount = SMReceiveManager.getInstance().getReceiveReportListCount();
    if (reportStatusCount  > 0){
      smSave.verifySmStatusReport();
    }
    // Runs even when no reports arrived, so timeouts are still found while traffic is idle.
    smSave.checkWaitReportSMTimeoutEvent();
  }
  
  public void run() {
    while (true) {
      try {
        // An interrupt here is ignored and the pass goes ahead at once.
        Thread.sleep(1000);
      } catch (Exception ex) {
      }
      try {
       dealStateReport();
      } catch (Throwable ex) {
        SMSLogger.getLogger().error("The SMStateVeritfyThread occurs Exception!", ex);
      }
    }
  }
}
