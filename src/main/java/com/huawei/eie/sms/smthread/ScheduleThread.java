/*
 * Calls ResendScheduleManager.scheduleResendMsg at a fixed delay. Each call comes after a full
 * sleep, so the first call is one interval after start. Throwables are logged so the loop never
 * stops.
 */
package com.huawei.eie.sms.smthread;

import com.huawei.eie.sms.common.SMSLogger;

class ScheduleThread extends Thread {
    
    private ResendScheduleManager mng;
    /**
     * The constructor always overwrites this value, in milliseconds.
     */
    private long interval = 1000; // 1 seconds
    
    public ScheduleThread(ResendScheduleManager mng, long interval) {
      this.mng = mng;
      this.interval = interval;
    }
    
    public void run() {
      for(;;) {
        try{Thread.sleep(this.interval);}catch(Exception ex){
          SMSLogger.getLogger().error(ex);
        }
        try{
          this.mng.scheduleResendMsg();
        }catch(Throwable ex){
          SMSLogger.getLogger().error(ex);
        }
      }
      
      
    }
  }
