/*
 * Runs an endless maintenance loop for the short-message server, one pass every four seconds. Each
 * pass logs a snapshot of in-memory queue sizes and counters, raises a queue-overflow alarm for
 * the received-message list and the task list, and sets the send-pause flags on
 * SMThreadControlManager. Those flags come from configured daily time windows and, unless
 * old-version support is on, from a database flag. The constructor parses the windows into two
 * parallel arrays of milliseconds since local midnight, and the time check compares the current
 * time of day against them. The alarm flags and the last logged snapshot are instance state
 * carried from one pass to the next.
 */
package com.huawei.eie.sms.smthread;

import com.huawei.eie.cps.alert.GlobalChecker;
import com.huawei.eie.cps.alert.ResultBean;
import com.huawei.eie.sms.common.SMSLogger;
import com.huawei.eie.sms.common.SMServerConfig;
import com.huawei.eie.sms.db.IF_DBPool;
import com.huawei.eie.sms.smmanager.CounterManager;
import com.huawei.eie.sms.smmanager.SMManager;
import com.huawei.eie.sms.smmanager.SMReceiveManager;
import com.huawei.eie.sms.smmanager.SMSendManager;
import com.huawei.eie.sms.smmanager.SMSendQueueManager;
import com.huawei.eie.sms.smmanager.SmSaveImp;
import com.huawei.eie.sms.smmanager.TaskInfo;
import com.huawei.eie.sms.smproxy.Cmpp2Proxy;
import com.huawei.eie.sms.smproxy.Cmpp3Proxy;
import com.huawei.eie.sms.smproxy.SMPPProxy;
import com.huawei.smproxy.AbstractProxy;

import java.sql.ResultSet;
import java.sql.Timestamp;

/**
 * 短信值结束定时器，定时任务线程
 */

public class SMBusinessThread implements Runnable
{
    /** * 换行符 */
    private static final String LINE_SEPERATOR = System.getProperty("line.separator") == null ? "\n" : System.getProperty("line.separator");

    /** * 上行队列大小，已经告警的标志 */
    private boolean moAlarmedFlag = false;

    /** * 下行队列大小，已经告警的标志 */
    private boolean mtAlarmedFlag = false;
    
    /** * 禁用短信起始时间 */
    private long[] sPauseTime = null;

    /** * 禁用短信结束时间 */
    private long[] ePauseTime = null;

    /** * 上次入内存队列信息 */
    private String lastMemoryQueueInfo = "";

    /** * hour*minute*second*1000*/
    public static final long ADAYMILLIS = 24 * 60 * 60 * 1000;    

    /**
     * 构造函数
     */
    public SMBusinessThread()
    {
        // Pause mode -1 turns time-based pausing off, so no windows are parsed. Modes 0 and 1 are
        // the two modes checkSMCapabilityPauseFlagByTime acts on.
        if (SMServerConfig.getPauseMode() != -1)
        {
            try
            {
                // The text is a semicolon-separated list of start-end windows whose times
                // Timestamp.valueOf must accept as hh:mm:ss. For example,
                // "08:00:00-12:00:00;13:30:00-18:00:00;" loses its trailing semicolon here and
                // then splits into two windows. An empty string makes charAt throw, which the
                // catch below handles.
                String str = SMServerConfig.getPauseTimeStr().trim();
                if (str.charAt(str.length() - 1) == ';')
                {
                    str = str.substring(0, str.length() - 1).trim();
                }
                
                String[] ss = str.split(";");
                int len = ss.length;
                sPauseTime = new long[len];
                ePauseTime = new long[len];
                String stime = "";
                String etime = "";
                for (int index = 0; index < len; index++)
                {
                    // Part 0 of the dash split is the start and part 1 is the end. A window
                    // without a dash throws ArrayIndexOutOfBoundsException, which the catch below
                    // handles.
                    stime = "2000-01-01 " + ss[index].split("-")[0].trim();
                    etime = "2000-01-01 " + ss[index].split("-")[1].trim();
                    // Timestamp.valueOf reads the text in the JVM default time zone, and the
                    // local time of day is kept in milliseconds: 08:00:00 becomes 28800000 in
                    // any zone. isInTheTimeSpan reduces the current time the same way, so both
                    // sides are comparable. A window only ever matches if its start is below its
                    // end.
                    sPauseTime[index] = Timestamp.valueOf(stime).toLocalDateTime().toLocalTime().toNanoOfDay() / 1000000;
                    ePauseTime[index] = Timestamp.valueOf(etime).toLocalDateTime().toLocalTime().toNanoOfDay() / 1000000;
                }
            }
            catch (Exception ex)
            {
                // Any parse failure leaves both arrays null. The time check then returns early on
                // every pass, so time-based pausing stays off for the life of this object.
                SMSLogger.getLogger().error(ex.getMessage(), ex);
                sPauseTime = null;
                ePauseTime = null;
            }
        }
        
        // When no windows exist or the mode is -1, the time pause flag is cleared once here,
        // because the periodic time check will never change it.
        if((null == sPauseTime)||(null == sPauseTime)||(SMServerConfig.getPauseMode() == -1))
        {
            SMThreadControlManager.getInstance().setSmSendTimePauseFlag(false);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void run()
    {
        // The sleep comes before the checks, so the first snapshot and flag update happen four
        // seconds after start. An interrupted sleep is ignored and the loop goes on.
        while (true)
        {
            try
            {
                Thread.sleep(4 * 1000);
            }
            catch (Exception ex)
            {
            }

            // An exception in any step skips the remaining steps of this pass only. Everything is
            // retried on the next pass after the sleep.
            try
            {            
                checkMemMesState();
                checkMoMtAlarmLimit();
                
                checkSMCapabilityPauseFlagByTime(); 
                // The database pause check runs only when old-version support is off. Otherwise
                // the ability pause flag is never set by this thread.
                if (!SMServerConfig.isSupportOldeieVersion()){
                checkSMCapabilityPauseFlagByDB();
                }
                
            }
            catch (Exception ex)
            {
                SMSLogger.getLogger().error("The SMBusinessThread error.", ex);
            }
        }
    }

    @SuppressWarnings("unused")
    private void checkMemoryGc()
    {
    }
    
    /**
     * Builds a multi-line status text from the managers, the send queue, the receive manager, the
     * flux controls and the counters, then logs it. The full text is logged only when it differs
     * from the previous pass.
     */
    private void checkMemMesState()
    {
        StringBuffer sb = new StringBuffer("Memory messsage count info:");
        sb.append(LINE_SEPERATOR);
        sb.append("  Taskinfo:");
        sb.append("(ClusterMsgSize:");                
        sb.append(SMManager.getInstance().getClusterMessageCount());

        sb.append(", TaskInfoSize:");                
        sb.append(TaskInfo.getInstance().getTaskInfoSize());
        
        sb.append(", ToBeDeletedTaskSize:");                
        sb.append(SmSaveImp.getInstance().getToBeSavedTaskListSize());

        sb.append(", WaitUpdateSRResultSize:");                
        sb.append(SMManager.getInstance().getWaitUpdateSMSResultSize());
        
        sb.append(", ToBeSavedMsgSize:");                
        sb.append(SMManager.getInstance().getWaitSaveSmCount());
        
        sb.append(")");
        sb.append(LINE_SEPERATOR);
        
        // The send-queue line is added only when a send queue manager exists. It gives the total
        // first, then the counts for levels 0 to 3, then the resend queue size, e.g.
        // "12_(3,4,5,0,0)".
        if(null != SMSendQueueManager.getInstance())
        {
            sb.append("  MemToSendMsgCount_(0,1,2,3,reSend):");                
            sb.append(SMSendQueueManager.getInstance().getWaitSendCount());
            sb.append("_(");                    
            sb.append(SMSendQueueManager.getInstance().getWaitSendSMsLvlZeroCount());  
            sb.append(",");
            sb.append(SMSendQueueManager.getInstance().getWaitSendSMsLvlOneCount());  
            sb.append(",");
            sb.append(SMSendQueueManager.getInstance().getWaitSendSMsLvlTwoCount());  
            sb.append(",");
            sb.append(SMSendQueueManager.getInstance().getWaitSendSMsLvlThreeCount());
            sb.append(","); 
            sb.append(ResendScheduleManager.getInstance().getResendMsgQueueSize());          
            sb.append(")");
            sb.append(LINE_SEPERATOR);
        }        
        
        // Shows the received report list, the sent messages waiting for a status report, and the
        // received MO list, in that order.
        sb.append("  MemReceivedMsgCount(report,statusWaitMes,moMes):(");                
        sb.append(SMReceiveManager.getInstance().getReceiveReportListCount());
        sb.append(",");
        sb.append(SMManager.getInstance().getWaitReportSMCount()); 
        sb.append(","); 
        sb.append(SMReceiveManager.getInstance().getReceiveSmListCount());
        sb.append(")");
        sb.append(LINE_SEPERATOR);           
        
        sb.append("  SpeedInfo");
        sb.append("[speedLimit:");
        sb.append(SMServerConfig.getFluxControlNum());
        sb.append("][destAddrCount]:(");
        // Each speed block below is added only when its source is not null. A missing manager or
        // flux control just drops that part of the line.
        if (null != SMSendManager.getInstance())
        {
            sb.append(" SMSMT:");
            sb.append("(");
            sb.append("Inst:" + SMSendManager.getInstance().mtFluxc.getInstantSpeed());
            sb.append(",All:" + CounterManager.mtSendedAllCount.getAllCount());
            sb.append(")");
        }        
        if (null != AbstractProxy.ackFluxControl)
        {
            sb.append(" asyncAck:");
            sb.append("(");
            sb.append(" Inst:" + AbstractProxy.ackFluxControl.getInstantSpeed());
            sb.append(",All:" + AbstractProxy.ackFluxControl.getAllCount());
            sb.append(",Received ACk:" + CounterManager.receivedACKCount.getAllCount());
            sb.append(")");
        }
        
        if (null != SMReceiveManager.getInstance())
        {
            sb.append(" SMSMO:");
            sb.append("(");
            sb.append("Inst:" + SMReceiveManager.moFluxc.getInstantSpeed());
            sb.append(",All:" + SMReceiveManager.moFluxc.getAllCount());
            sb.append(")");
        }

        sb.append(")");
        sb.append(LINE_SEPERATOR);
        //一系列计数器信息check
        checkInnerCounters(sb);
        
        checkAckWaitQueueSize(sb);
        
        String info = sb.toString();
        // The text is compared in full, so any change to a counter or queue size counts as a
        // change. An identical snapshot is replaced by a one-line notice, and lastMemoryQueueInfo
        // changes only when the text differs.
        if(!info.equals(lastMemoryQueueInfo))
        {
            lastMemoryQueueInfo = info;
            SMSLogger.getLogger().info(sb.toString());
        }
        else
        {
            SMSLogger.getLogger().info("Memory queue status has no change.");
        }
    }
    
    /**
     * Appends the ack-wait queue size for each protocol proxy that has an instance, then the
     * counts queued for saving and already saved, and ends the line.
     */
    private final void checkAckWaitQueueSize(StringBuffer sb)
    {
        sb.append(" ackWaitQueueSize[msg]:(");
        
        if (null != Cmpp3Proxy.getInstance())
        {
            sb.append("cmpp3:" + Cmpp3Proxy.getInstance().getAckWaitQueueSize());
        }        
        if (null != Cmpp2Proxy.getInstance())
        {
            sb.append(",cmpp2:" + Cmpp2Proxy.getInstance().getAckWaitQueueSize());
        }
        
        
        if (null != SMPPProxy.getInstance())
        {
            sb.append(",smpp:" + SMPPProxy.getInstance().getAckWaitQueueSize());
        }
        sb.append(")");
        
        sb.append(" saveCounter[addr]:(");
        sb.append(" saveQueue:" + CounterManager.toBeSavedSMcounter.getAllCount());
        sb.append(" saved:" + CounterManager.successSavedSMcounter.getAllCount());
        sb.append(")");
        
        sb.append(LINE_SEPERATOR);
    }

    /** 
     * 检查各协议状态前面
     * @param sb StringBuffer
     */
    private void checkInnerCounters(StringBuffer sb)
    {
        //协议状态check
        sb.append(" SubmitSMCounter[msg]:(");
        // Appends running totals per protocol (cmpp2, cmpp3, smpp) in three groups: submits,
        // submit acks, and status reports. A line of ack outcome and status-report matching
        // counters follows.
        sb.append("cmpp2:" + CounterManager.cmpp2SubmitSMCounter.getAllCount());
        sb.append(", cmpp3:" + CounterManager.cmpp3SubmitSMCounter.getAllCount());
        sb.append(", smpp:" + CounterManager.smppSubmitSMCounter.getAllCount());
        sb.append(")");
        
        //AckOk/error check
        sb.append(" AckOkCounter:(");
        sb.append("cmpp2:" + CounterManager.cmpp2SubmitSMAckCounter.getAllCount());
        sb.append(", cmpp3:" + CounterManager.cmpp3SubmitSMAckCounter.getAllCount());
        sb.append(", smpp:" + CounterManager.smppSubmitSMAckCounter.getAllCount());
        sb.append(")");
              
        //状态报告check
        sb.append(" StatusReportCounter:(");
        sb.append("cmpp2:" + CounterManager.cmpp2StatusReportCounter.getAllCount());
        sb.append(", cmpp3:" + CounterManager.cmpp3StatusReportCounter.getAllCount());
        sb.append(", smpp:" + CounterManager.smppStatusReportCounter.getAllCount());
        sb.append(")");
        sb.append(LINE_SEPERATOR);
        
        //发送短信Ok check
        sb.append(" Check count:(");
        sb.append("  SMSucessACK:" + CounterManager.suecessAckNeedReport.getAllCount());
        sb.append(", SMTowaitReportCount:" + CounterManager.suecessAckNeedReportToQuene.getAllCount());
        sb.append(", SMFailACK:" + CounterManager.failAckNeedReport.getAllCount());
        sb.append(", SMTosaveDBCount:" + CounterManager.failAckNeedReportToQuene.getAllCount());
        sb.append(", statusUpdateFailCount:" + CounterManager.statusReportUpdateFailCount.getAllCount());
        sb.append(", statusMemoryMatchSuccessCount:" + CounterManager.statusReportMemoryMatchSuccessCount.getAllCount());
        sb.append(")");
        sb.append(LINE_SEPERATOR);
    }



    
    /**
     * 测试当前无法发送的时间段
     */
    private void checkSMCapabilityPauseFlagByTime()
    {        
        // The method returns early when no windows were parsed or the mode is -1. The flag then
        // keeps the value the constructor set.
        if ((sPauseTime == null || ePauseTime == null)||(SMServerConfig.getPauseMode() == -1))
        {
            return;
        }

        SMSLogger.getLogger().debug("checking disable timespan info.");
        // In mode 0 the windows are the allowed sending periods: inside a window clears the pause
        // flag, outside sets it. Mode 1 reverses this, so the windows are blocked periods. For
        // example, with a window of 08:00:00-12:00:00 at 10:00, mode 0 gives not paused and mode 1
        // gives paused. Any other mode leaves the flag unchanged.
        if (SMServerConfig.getPauseMode() == 0)
        {
            if (isInTheTimeSpan())
            {
                SMThreadControlManager.getInstance().setSmSendTimePauseFlag(false);
            }
            else
            {
                SMThreadControlManager.getInstance().setSmSendTimePauseFlag(true);
            }
        }
        else if (SMServerConfig.getPauseMode() == 1)
        {
            if (isInTheTimeSpan())
            {
                SMThreadControlManager.getInstance().setSmSendTimePauseFlag(true);
            }
            else
            {
                SMThreadControlManager.getInstance().setSmSendTimePauseFlag(false);
            }
        }
    }

    /**
     * 测试当前SM发送功能是否被暂停
     */
    
    @SuppressWarnings("static-access")
    public static void checkSMCapabilityPauseFlagByDB()
    {
        // A configured value of zero or less turns this check off. Being static, the method uses
        // no instance state and can be called outside the loop.
        if (SMServerConfig.getSMSendAbilityCheck() <= 0)
        {
            return;
        }        

        SMSLogger.getLogger().debug("checking SMCapabilityPauseFlagByDB.");
        try
        {
            // Sending is enabled only when a row with communication 'smsFlag' and flag 1 exists.
            // No such row sets the ability pause flag. If the query throws, the error is logged
            // and the flag keeps its previous value.
            String sql = "select flag from tbl_serviceCtrl" + 
                         " where  (communication = 'smsFlag') " +
                         "and (flag = 1) ";
            ResultSet rs = IF_DBPool.executeQuery(sql);
            if (rs.next())
            {
                SMThreadControlManager.getInstance().setSmAbilityPauseFlag(false);
            }
            else
            {
                SMThreadControlManager.getInstance().setSmAbilityPauseFlag(true);
            }
        }
        catch (Exception ex)
        {
            SMSLogger.getLogger().error(ex.getMessage(), ex);
        }
    }

    /**
     * 判断是否在时间断里面
     * @return 是否在时间段内flag
     */
    private boolean isInTheTimeSpan()
    {
        // Reduces the current time to local milliseconds since midnight and tests each window with
        // both bounds exclusive. For 08:00:00-12:00:00 (28800000-43200000), 08:00:00.000 gives
        // 28800000, which is not above the start, so it is outside. 08:00:00.001 is inside.
        long nowTime = System.currentTimeMillis();
        
        long nowDtTime = 0;
        
        for (int index = 0; index < sPauseTime.length; index++)
        {
            nowDtTime = new Timestamp(nowTime).toLocalDateTime().toLocalTime().toNanoOfDay() / 1000000;
            if ((nowDtTime > sPauseTime[index]) && (nowDtTime < ePauseTime[index]))
            {
                return true;
            }
        }
        
        return false;
    }

    /**
     * 判断关键队列的级别
     */
    private void checkMoMtAlarmLimit()
    {
        // Each check is off when its limit is zero or less. An alarm is raised once when the size
        // reaches the limit, then held back until the size drops below the limit again. With a
        // limit of 1000, the sizes 900, 1000, 1200, 950, 1001 raise alarms at 1000 and 1001 only.
        try
        {
            // 告警的判断，保存数据队列需要告警时统一由GlobalCheker来检查
            if (SMServerConfig.getMOAlarmLimit() > 0)
            {
                SMSLogger.getLogger().debug("checking MO AlarmLimit info.");
                // 告警的上行队列全部为内存上行队列
                long moMessageQueue = SMReceiveManager.getInstance().getReceiveSmListCount();
                if (moMessageQueue >= SMServerConfig.getMOAlarmLimit() && !moAlarmedFlag)
                {
                    
                    ResultBean rsBean = new ResultBean();
                    rsBean.setAdvice("检查上行队列配置。");
                    rsBean.setReason("");
                    rsBean.setAlertNo("11111111");
                    rsBean.setLevel(3);
                    rsBean.setSort(1);
                    rsBean.setType(1);
                    rsBean.setOk(false);
                    rsBean.setAlertName("上行队列超过负载");
                    rsBean.setOrientation("当前上行队列大小：" + moMessageQueue);
                    rsBean.setOther("  上行队列配置极限：" + SMServerConfig.getMOAlarmLimit());
                    GlobalChecker.getChecker().addAlarm(rsBean);
                    
                    moAlarmedFlag = true;
                }
                else if (moMessageQueue < SMServerConfig.getMOAlarmLimit())
                {
                    moAlarmedFlag = false;
                }

            }

            if (SMServerConfig.getMTAlarmLimit() > 0)
            {
                SMSLogger.getLogger().debug("checking MT AlarmLimit info.");

                // The MT size is the number of entries held by TaskInfo.
                long mtMessageQueue = TaskInfo.getInstance().getTaskInfoSize();
                if (mtMessageQueue >= SMServerConfig.getMTAlarmLimit() && !mtAlarmedFlag)
                {
                    ResultBean rsBean = new ResultBean();
                    rsBean.setAdvice("检查下行队列配置。");
                    rsBean.setReason("");
                    rsBean.setSort(1);
                    rsBean.setType(1);
                    rsBean.setAlertNo("22222222");
                    rsBean.setLevel(3);
                    rsBean.setOk(false);
                    rsBean.setAlertName("下行队列超过负载");
                    rsBean.setOrientation("当前下行队列大小：" + mtMessageQueue);
                    rsBean.setOther(" 下行队列配置极限：" + SMServerConfig.getMTAlarmLimit());
                    GlobalChecker.getChecker().addAlarm(rsBean);
                    
                    mtAlarmedFlag = true;
                }
                else if (mtMessageQueue < SMServerConfig.getMTAlarmLimit())
                {
                    mtAlarmedFlag = false;
                }

            }
        }
        catch (Exception e)
        {
            // Only the exception message is logged. Both alarm flags keep their values, so a
            // failed pass neither raises nor resets an alarm.
            SMSLogger.getLogger().error(e.getMessage());
        }
    }

    /**
     * 测试用主函数
     * @param args main参数
     */
    public static void main(String[] args)
    {
        System.getProperties().list(System.out);
    }

}
