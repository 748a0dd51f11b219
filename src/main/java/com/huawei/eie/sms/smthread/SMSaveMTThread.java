/*
 * Polls the pending-save count from the shared SMManager and writes received messages to the
 * database in batches. A batch is written when a full batch has built up or when the time limit
 * has passed since the last timed save. After saving, it pushes pending send-result updates to the
 * database, but only in a pass where the save queue reads empty. run repeats this forever and logs
 * any Throwable, so one failure does not end the thread.
 */
package com.huawei.eie.sms.smthread;

import com.huawei.eie.sms.common.SMSLogger;
import com.huawei.eie.sms.common.SMServerConfig;
import com.huawei.eie.sms.sm.AbstractShortMessage;
import com.huawei.eie.sms.smmanager.MASDBOperation;
import com.huawei.eie.sms.smmanager.SMManager;
import com.huawei.eie.sms.smmanager.SmSaveImp;

/**
 * MT 数据存储线程
 */
public class SMSaveMTThread implements Runnable {

  private SMManager smManager = null;

  private SmSaveImp smFetchSave = null;

  /**
   * Batch size and time limit (ms). These defaults are replaced from SMServerConfig in the
   * constructor.
   */
  private int SAVE_NUM = 1000;

  /**
   * Time of the last time-triggered save; only that branch updates it.
   */
  private long MTlastTime = System.currentTimeMillis();

  private int MAX_SAVE_TIME_LIMIT = 5 * 1000;

  public SMSaveMTThread() {
    smFetchSave = SmSaveImp.getInstance();
    smManager = SMManager.getInstance();
    SAVE_NUM = SMServerConfig.getReceiveSmSaveNum();
    MAX_SAVE_TIME_LIMIT = SMServerConfig.getReceiveSmSaveTime();
  }

  /**
   * 将收信成功处理的短信数据存储到数据库
   * 
   * @throws Exception
   */
  private void dealSaveMT() throws Exception {
	  // Taken before the sleep below, so the elapsed-time check uses the time at the start of the
	  // pass.
	  long nowTime = System.currentTimeMillis();
	  int count = smManager.getWaitSaveSmCount();
	  if (count <= 0)
	   {
		  // Sleeps 1 s while idle and 50 ms while messages wait, so a busy queue is polled more
		  // often.
		  Thread.currentThread().sleep(1000);
	  } else {
		  Thread.currentThread().sleep(50);
	  }

	  //将数据保存到数据库
	  //按照某一时间或者达到处理条数就开始存储
	  //其他条件下，均等待处理
	  if (count >=  SAVE_NUM) {
	   // An exception here is not caught locally; it goes up to run, which logs it.
	   smFetchSave.saveMTShortMessagesToDB(SAVE_NUM);
	  } else if (nowTime - MTlastTime > MAX_SAVE_TIME_LIMIT && count > 0) {
	   try{
	    smFetchSave.saveMTShortMessagesToDB(count);
	   }catch(Exception ex){
	    SMSLogger.getLogger().error(ex.getMessage(),ex);
	   }
	   MTlastTime = System.currentTimeMillis();
	  }

    // Reads the count again after saving, so result updates wait until no message is still pending
    // save.
    if (SMManager.getInstance().getWaitSaveSmCount() == 0
        && smManager.getWaitUpdateSMSResultSize() > 0) {

      long beforeTime = System.currentTimeMillis();
      AbstractShortMessage sms[] = smManager.getWaitUpdateSMSResult(1000);
      int updateCount = MASDBOperation.updateSmresultRecvStatus(sms);
      SMSLogger.getLogger().info(
          "#####Update SM result count:" + updateCount + " orgCount:" + sms.length + " consumed:"
              + (System.currentTimeMillis() - beforeTime) + " ms.");
    }
  }

  public void run() {
    while (true) {
      try {
        dealSaveMT();
      } catch (Throwable ex) {
        SMSLogger.getLogger().error("The save Thread occur exception!:dealSaveMT()" + ex.getMessage(), ex);
      }
    }
  }
}
