/*
 * Holds the pause flags that the worker threads read, as one eagerly created shared instance.
 * Every getter and setter is synchronized on that instance, so a flag set on one thread is seen by
 * the others on their next read.
 */
package com.huawei.eie.sms.smthread;

public class SMThreadControlManager {


  /**
   * Starts as true, so SMSendThread sends nothing until something clears this flag.
   */
  private boolean smSendTimePauseFlag = true;

  private boolean smAbilityPauseFlag = false;

  private boolean smFetchTaskPauseFlag = false;

  private static SMThreadControlManager instance = new SMThreadControlManager();

  private SMThreadControlManager() {}

  public static SMThreadControlManager getInstance() {
    return instance;
  }


  public synchronized boolean isSmSendTimePauseFlag() {
    return smSendTimePauseFlag;
  }


  public synchronized void setSmSendTimePauseFlag(boolean pauseFlag) {
    this.smSendTimePauseFlag = pauseFlag;
  }


  public synchronized boolean isSmAbilityPauseFlag() {
    return smAbilityPauseFlag;
  }

  public synchronized boolean isSmFetchTaskPauseFlag() {
    return smFetchTaskPauseFlag;
  }

  public synchronized void setSmAbilityPauseFlag(boolean smAbilityPauseFlag) {
    this.smAbilityPauseFlag = smAbilityPauseFlag;
  }

  public synchronized void setSmFetchTaskPauseFlag(boolean smFetchTaskPauseFlag) {
    this.smFetchTaskPauseFlag = smFetchTaskPauseFlag;
  }
  
  public static void main(String[] args) {


  }

}
