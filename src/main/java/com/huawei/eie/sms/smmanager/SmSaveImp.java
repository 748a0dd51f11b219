/*
 * Moves short-message results between in-memory queues and the database: it saves sent (MT) and
 * received (MO) messages in batches, matches incoming status reports to messages waiting for them,
 * and times out messages whose reports never arrive. Sent messages flow from SMManager's wait-save
 * queue through saveMTShortMessagesToDB into result rows. The task IDs of saved messages collect
 * in ID lists, which deleteSendedTaskInfo later drains to remove finished tasks from TaskInfo, the
 * database and disk. Status reports come from SMReceiveManager: a matched report fills in its
 * message and sends it to the save queue, and an unmatched one is retried for a short window
 * before it becomes a result update. One lazily created instance holds the ID lists and the two
 * timeout values shared by these paths.
 */
package com.huawei.eie.sms.smmanager;

import com.huawei.eie.sms.common.SMSLogger;
import com.huawei.eie.sms.common.SMServerConfig;
import com.huawei.eie.sms.db.DBStatement;
import com.huawei.eie.sms.db.IF_DBPool;
import com.huawei.eie.sms.sm.AbstractShortMessage;
import com.huawei.eie.sms.sm.StatusReportMessage;
import com.huawei.eie.sms.smproxy.SMProxyUtil;
import com.huawei.eie.sms.util.FileTools;
import com.huawei.utils.db.DBPool;

import java.sql.Connection;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

/**
 * 短信结果保存的接口类
 */
public class SmSaveImp
{
    /**
     * sqlBuffer的空间
     */
    public static final int SQL_MAX_LENGTH = 7000;

    /**
     * 待保存的已发送成功的任务列表
     */
    private Vector<String> savedTaskIDList = new Vector<String>();

    // 下面的三个ID列表保存的type不同的任务要处理的Task列表
    private Vector<String> saveSingleIDList = new Vector<String>();

    /**
     * Filled only when old-version support is on, one list per send type (single above, multi
     * here, PPM below), and drained by deleteOldSendedTaskInfoExzqz; savedTaskIDList is used
     * otherwise.
     */
    private Vector<String> saveMultiIDList = new Vector<String>();

    private Vector<String> savePPMIDList = new Vector<String>();

    // 小时转换为毫秒
    long smWaitStatusReportOverTimeCount = (long) (SMServerConfig.getStatusReportExpireTime() * (3600.0 * 1000));

    /**
     * Age in milliseconds past which checkWaitReportSMTimeoutEvent stops waiting for a report and
     * saves the message with the default phone status; like the field above it is hours from
     * SMServerConfig times 3,600,000, so a setting of 0.5 gives 1,800,000 ms.
     */
    long smStatusReportMemToDBTimeout = (long) (SMServerConfig.getStatusReportMemToDBTimeout() * (3600.0 * 1000));
    
	/**
	 * How long, in milliseconds (10 s), an unmatched status report is kept and retried against
	 * waiting messages; older reports go to tryToFindMatchMessageFromHistory instead.
	 */
	final static long smStatusReportLiveTimeCount = 10 * 1000;

    // 获取自己
    private static SmSaveImp instance = null;

    /** 只有在构造器里面才能构建这个类的实例，故而将其构造函数声明为private */
    private SmSaveImp() {
    }

    /**
     * 用来获取唯一的一个该类的实例
     * @return SmSaveImp 短信持久化模块
     */
    public static SmSaveImp getInstance() {
        // Created on first call and reused after that; the two timeout fields above take their
        // config values at that moment, so later config changes are not seen.
        if (instance == null) {
            instance = new SmSaveImp();
        }
        return instance;
    }

    /**
     * 保存MT消息到数据库中
     * @param saveNum int 每次从内存中取出要保存的短信数量
     * @return int    当前子系统共成功保存短信发送结果条数
     */
    public int saveMTShortMessagesToDB(int saveNum) {
        long old_time = System.currentTimeMillis();
        int num = 0;

        // 如果是SELECT方式进行插入，则走下面分支
        if (DBStatement.getInsertMode() == 1) {
            // Insert modes 1 and 2 both use the batched path; any other mode inserts one message
            // at a time through the old-style call.
            num = saveMTMsg_insertInto_explicit_user_single_table(saveNum);
        } else if (DBStatement.getInsertMode() == 2) {
            num = saveMTMsg_insertInto_explicit_user_single_table(saveNum);
        } else
            num = saveMTMsg_insertInto_explicit_user(saveNum);

        long now_time = System.currentTimeMillis();
        // SMS保存速度，因为在计算速度的时候不能除以0，所以如果没有执行插入动作
        // 则不需要打印下面的信息了
        if (now_time != old_time) {
            // The rate is messages per second: 500 messages saved in 250 ms logs 2000.0.
            SMSLogger.getLogger().info(
                    "#####save MT message speed:" + num * 1.0 * 1000 / ((now_time - old_time) * 1.0) + "  count:" + num
                            + " consumed time:" + (now_time - old_time) + "ms");
        }
        return num;
    }

    /**
     * Takes up to saveNum messages from SMManager, appends their result rows to one SQL buffer
     * through MASDBOperation.insertSMToResult, and runs whatever is left in the buffer at the end.
     * batch holds the indexes whose rows sit in the buffer and are not yet known to be stored; it
     * is cleared once a statement for them succeeds. After the connection is closed, those indexes
     * and every index from smsIndex on go back to the save queue, and only the rest count as
     * saved.
     */
    private int saveMTMsg_insertInto_explicit_user_single_table(int saveNum) {
        SMManager smMng = SMManager.getInstance();
        AbstractShortMessage msg = null;
        AbstractShortMessage[] sms = smMng.getWaitSaveSmList(saveNum);

        // 当前没有要保存的短信
        if (null == sms || 0 == sms.length) {
            return 0;
        }// if
        int smsIndex = 0;
        StringBuffer sqlsb = new StringBuffer(SQL_MAX_LENGTH);
        int sqlsRecordNum = 0;
        // positions in sms of the messages whose rows are in sqlsb, put back if that statement fails
        ArrayList<Integer> batch = new ArrayList<Integer>();
        Connection con = null;
        Statement stat = null;
        try {
            con = IF_DBPool.getConnection();
            stat = con.createStatement();
            for (smsIndex = 0; smsIndex < sms.length; smsIndex++) {
                msg = sms[smsIndex];
                if (msg == null) {
                    continue;
                }
                try {
                    CounterManager.successSavedSMcounter.checkFlux(msg.getDest_terminal_Id().length);
                    // Buffer length before this message; if it differs afterwards, the message
                    // added rows and its index joins batch.
                    int length = sqlsb.length();
                    sqlsRecordNum = MASDBOperation.insertSMToResult(msg, sqlsb, sqlsRecordNum, stat);
                    // a full buffer was executed before this message's rows were added
                    if (length > SQL_MAX_LENGTH) {
                        batch.clear();
                    }
                    if (sqlsb.length() != length) {
                        batch.add(smsIndex);
                    }
                } // try2
                catch (Exception ex) {
                    SMSLogger.getLogger().error(" info:" + ex.getMessage() + " sql:" + sqlsb, ex);
                    // The full buffer could not be executed: it is tried once more below, and this
                    // message and those after it go back to the save queue.
                    if (sqlsb.length() > SQL_MAX_LENGTH) {
                        // smsIndex stays at the failing message, so with 5 messages failing at
                        // index 3, indexes 3 and 4 are re-queued below and at most indexes 0 to 2
                        // count as saved.
                        break;
                    }
                }
            } // for 开始保存本次获取的要保存的消息

            // 先执行一次转存的操作
            if (sqlsb.length() > 0) {
                try {
                    stat.execute(sqlsb.toString());
                    // Success means every row still listed in batch is stored, so none is
                    // re-queued; on failure batch keeps them for the re-queue loop below.
                    batch.clear();
                } // try3
                catch (Exception ex) {
                    SMSLogger.getLogger().error(ex.getMessage() + " sql:" + sqlsb, ex);
                }
                // 重置串的长度和记录数
                sqlsb.delete(0, sqlsb.length());
                sqlsRecordNum = 0;
            }//if
        }// try4
        catch (Exception ex) {
            // A failure to get the connection or statement lands here with smsIndex still 0 and
            // batch empty, so the loops below put back every fetched message and 0 is returned.
            SMSLogger.getLogger().error("Save received sm error! " + ex.getMessage() + " sql:" + sqlsb.toString(), ex);
        }// catch
         // final 语句用于释放连接
        finally {
            DBPool.closeStatamentQuietly(stat);
            if (con != null) {
                try {
                    con.close();
                }// try5
                catch (Exception ex) {
                    // 只是可能不能释放连接，不需要进行处理
                    SMSLogger.getLogger().error(ex.getMessage(), ex);
                }// catch
            }// if
        }// finally
        // Messages not saved go back to the save queue; only the saved ones count for their tasks.
        for (int index = 0; index < batch.size(); index++) {
            smMng.addToBeSavedSMEx(sms[batch.get(index)]);
            // Nulling the slot stops addSendedSMToTaskList, which scans indexes below smsIndex,
            // from recording the task of a message that was not saved.
            sms[batch.get(index)] = null;
        }
        // Runs only when the loop broke early; it then re-queues the failing message and all after
        // it.
        for (int index = smsIndex; index < sms.length; index++) {
            smMng.addToBeSavedSMEx(sms[index]);
        }
         // 将已保存短信的任务ID加入待处理任务列表
        addSendedSMToTaskList(sms, smsIndex);
        // Counts the slots handled, including null entries, less the messages put back.
        return smsIndex - batch.size();
    }

    /**
     * Entries are added once per saved message, so one task can be counted several times.
     */
    public int getToBeSavedTaskListSize() {
        synchronized (this.savedTaskIDList) {
            return this.savedTaskIDList.size();
        }
    }

    /**
     * @param sms AbstractShortMessage 被保存的短信
     * @param endIndex int
     */
    private void addSendedSMToTaskList(AbstractShortMessage[] sms, int endIndex) {
        // Records the task ID, as a string, of each non-null message below endIndex, once per
        // message. With old-version support on, the ID goes to the list for its send type (single,
        // multi or PPM) and any other type is skipped; otherwise every ID goes to savedTaskIDList.
        // Each list is locked while adding, because deleteTaskInfo drains it from another call
        // under the same lock.
        AbstractShortMessage msg = null;
        for (int index = 0; index < endIndex; index++) {
            msg = sms[index];
            if (msg == null) {
                continue;
            }

            if (SMServerConfig.isSupportOldeieVersion()) // 老的短信系统的实现
            {
                if (msg.getSendType() == SMConst.SMSendTaskType.SM_TASK_SIGN) // 单发
                {
                    // 已经保存的发送任务列表
                    synchronized (this.saveSingleIDList) {
                        this.saveSingleIDList.add(String.valueOf(msg.getTaskID()));
                    }// synchronized
                } else if (msg.getSendType() == SMConst.SMSendTaskType.SM_TASK_MULTI) // 群发
                {
                    synchronized (this.saveMultiIDList) {
                        this.saveMultiIDList.add(String.valueOf(msg.getTaskID()));
                    }
                } else if (msg.getSendType() == SMConst.SMSendTaskType.SM_TASK_PPM) {
                    synchronized (this.savePPMIDList) {
                        this.savePPMIDList.add(String.valueOf(msg.getTaskID()));
                    }
                }
            } else // 这是新的短信系统中使用的逻辑
            {
                // 已经保存的发送任务列表
                synchronized (this.savedTaskIDList) {
                    this.savedTaskIDList.add(String.valueOf(msg.getTaskID()));
                }// synchronized
            }
        }// for

    }

    /**
     * 将已发完的任务从内存列表和数据库中删除掉
     * @throws Exception if any error
     */
    public void deleteSendedTaskInfo() throws Exception {
        if (SMServerConfig.isSupportOldeieVersion()) {
            deleteOldSendedTaskInfoExzqz();
        } else {
            deleteSendedTaskInfoExzqz();
        }

    }

    /**
     * Copies and clears the given ID list under its lock, so savers can keep adding while the rest
     * runs unlocked. Each ID is looked up in TaskInfo with a suffix for its send type: ID 42
     * becomes 42 for single, 42M for multi and 42P for PPM. A task whose total count is at most
     * its sent count is removed from TaskInfo; its ID goes to the database delete and its file
     * path to the disk delete. Unfinished tasks are dropped from the list and return only when
     * another of their messages is saved.
     */
    public static final void deleteTaskInfo(Vector<String> savedTaskIDLists, int sendType) {
        TaskInfo taskInfo = TaskInfo.getInstance();
        ArrayList<Integer> deleteTaskList = new ArrayList<Integer>();
        ArrayList<String> pathList = new ArrayList<String>();
        ArrayList<String> tempTaskIDList = new ArrayList<String>();

        String taskFlag = "";

        if (sendType == SMConst.SMSendTaskType.SM_TASK_MULTI) {
            taskFlag = "M";
        } else if (sendType == SMConst.SMSendTaskType.SM_TASK_PPM) {
            taskFlag = "P";
        }

        TaskBean tsBean;

        int index;

        synchronized (savedTaskIDLists) {
            tempTaskIDList.addAll(savedTaskIDLists);
            savedTaskIDLists.clear();

            tsBean = null;
            index = 0;
        }// synchronized

        for (; index < tempTaskIDList.size(); index++) {
            String ids = tempTaskIDList.get(index);
            tsBean = taskInfo.getTaskInfo(ids + taskFlag);
            // Once the first copy of a repeated ID has removed the bean, later copies find nothing
            // and are skipped here.
            if (tsBean == null) {
                continue;
            }
            // 如果已经发送完毕
            if (tsBean.getSmTaskAllCount() <= tsBean.getSendedSmCount()) {
                try {
                    // An ID that is not an integer is logged and left out of the database delete,
                    // but its bean and file are still removed.
                    deleteTaskList.add(Integer.parseInt(ids));
                } catch (Exception ex) {
                    SMSLogger.getLogger().error("ids:" + ids + " ex:" + ex.getMessage(), ex);
                }

                // 如果任务有关联的文件，则删除本地磁盘文件。
                if (tsBean.getFileAddressName() != null) {
                    pathList.add(tsBean.getFileAddressName());
                }
                // 删除该TS对象，以清理内存
                taskInfo.remove(ids + taskFlag);
            }
        }// for
        // Both deletes are called even when no task finished, with empty lists.
        DBOperationManager.getDBOperationProxy().deleteSMSendTask(deleteTaskList, sendType);
        // 删除对应的TMP文件
        FileTools.delFiles(pathList);
    }

    /**
     * 将已发完的任务从内存列表和数据库中删除掉
     */
    private void deleteSendedTaskInfoExzqz() {
        // The new-style list holds IDs of every send type but is processed with the single type,
        // so its lookup keys get no suffix.
        deleteTaskInfo(this.savedTaskIDList, SMConst.SMSendTaskType.SM_TASK_SIGN);
    }

    /**
     * 将已发完的任务从内存列表和数据库中删除掉
     */
    private void deleteOldSendedTaskInfoExzqz() {
        deleteTaskInfo(this.saveSingleIDList, SMConst.SMSendTaskType.SM_TASK_SIGN);
        deleteTaskInfo(this.saveMultiIDList, SMConst.SMSendTaskType.SM_TASK_MULTI);
        deleteTaskInfo(this.savePPMIDList, SMConst.SMSendTaskType.SM_TASK_PPM);
    }

    /**
     * 取得插入短信数据到那个表中
     * @param time long
     * @return String 要插入的结果表名称
     */
    public static String getInsertResultTableName(long time) {
        // Builds tbl_smresult_ followed by characters 2–3 and then 4–5 of the time as formatted by
        // SMServerConfig.df, a 17-character name; the formatted text must be at least six
        // characters long or substring throws.
        StringBuffer tableName = new StringBuffer("tbl_smresult_");
        Date dt = new Date(time);
        String dts = SMServerConfig.df.format(dt);
        tableName.append(dts.substring(2, 4));
        tableName.append(dts.substring(4, 6));
        return tableName.toString();
    }

    /**
     * 判断本次存储数据，存储的表和以前的表是否是同一天
     * @param time long 当前保存的消息的时间
     * @param tbl_name String 上次存储的数据库表名称
     * @return boolean true 特存储在同样一张表中<br> false 不是同样一张表
     */
    public static final boolean isSameDay(long time, String tbl_name) {
        // Compares characters 4–5 of the formatted time with the two characters at offsets 15–16
        // from where tbl_smresul starts in the name. In a name from getInsertResultTableName the
        // 13-character prefix is followed by characters 2–3 and then 4–5, so offsets 15–16 hold
        // exactly the pair being compared. Both pairs must parse as integers or
        // NumberFormatException is thrown.
        if (tbl_name == null) {
            return false;
        }
        int index = tbl_name.indexOf("tbl_smresul");
        Date dt = new Date(time);
        String dts = SMServerConfig.df.format(dt);
        int day = Integer.parseInt(dts.substring(4, 6));
        if (day == Integer.parseInt(tbl_name.substring(index + 15, index + 17))) {
            return true;
        }
        return false;
    }

    /**
     * 逐条插入短信发送结果
     * @param saveNum 
     * @return 已保存的短信条数
     */
    private int saveMTMsg_insertInto_explicit_user(int saveNum) {
        // Inserts each fetched message on its own through MASDBOperation.insertSMToResult_old and
        // sums the counts those calls return. A failing message is logged and not re-queued;
        // because the loop always runs to the end, the task ID of every non-null message is
        // recorded afterwards whether or not its insert succeeded.
        SMManager smMng = SMManager.getInstance();
        AbstractShortMessage[] sms = smMng.getWaitSaveSmList(saveNum);

        // 当前没有要保存的短信
        if (null == sms || 0 == sms.length) {
            return 0;
        }// if
        int smsIndex = 0;
        int allCount = 0;
        for (smsIndex = 0; smsIndex < sms.length; smsIndex++) {
            try {
                allCount += MASDBOperation.insertSMToResult_old(sms[smsIndex]);
            }// try2
            catch (Exception ex) {
                SMSLogger.getLogger().error(ex.getMessage() + " sm:" + sms[smsIndex], ex);
            }
        } // for 开始保存本次获取的要保存的消息

        // 将已保存短信的任务ID加入待处理任务列表
        addSendedSMToTaskList(sms, smsIndex);
        return allCount;
    }

    /**
     * 保存MO消息到数据库中
     * @param msgNumBatch int 每次从内存中取出要保存的短信数量
     * @return int    当前子系统共成功保存短信发送结果条数
     */
    public int saveMOShortMessagesToDB(int msgNumBatch) {
        int count = 0;

        DBOperationInterface dbOperator = null;

        // A new operation object is made on each call: the old-style one when old-version support
        // is on, MASDBOperation otherwise; insert modes 1 and 2 use its insert-select save, other
        // modes its insert-into save.
        if (SMServerConfig.isSupportOldeieVersion())
            dbOperator = new OldStyleEIEDBOperation();
        else
            dbOperator = new MASDBOperation();

        if (DBStatement.getInsertMode() == 1
                || DBStatement.getInsertMode() == 2)
            count = dbOperator.saveMOMsg_insertSelect(msgNumBatch);
        else
            count = dbOperator.saveMOMsg_insertInto(msgNumBatch);

        return count;
    }

    /**
     * 校验配送报告。<BR>
     * 检查是否是收到发送报告，如果不是则超时或者正在处理，
     * 如果是收到状态报告，则取出MScode，并将该发送结果修改入库
     * @return boolean true 成功; false 失败
     */
    public boolean verifySmStatusReport() {
        // The count is read once before the loop, so reports that safeDeleteStatusReport puts back
        // are not seen again until the next call; the loop ends early when the receive list runs
        // dry, and the method returns true in every case.
        int reportStatusCount = SMReceiveManager.getInstance().getReceiveReportListCount();
        SMReceiveManager smReceiveManager = SMReceiveManager.getInstance();
        // 1 取出收到的状态码来进行状态的判，
        int indexStatus = 0;
        StatusReportMessage smStateReport;

        for (indexStatus = 0; indexStatus < reportStatusCount; indexStatus++) {
            smStateReport = smReceiveManager.getSmReceiveReportList();
            if (smStateReport == null) {
                break;
            }
            int retCode = -1;
            // A matched report updates its message and sends it to the save queue; an unmatched
            // one is retried, or sent to the history path when too old.
            retCode = findMatchedWaitSmFromWaitReportSmQueue(smStateReport);
            
            if (retCode >= 0) {
                // 增加成功处理的计数器
                CounterManager.statusReportMemoryMatchSuccessCount.checkFlux(1);

                SMSLogger.getLogger().debug(" SM Status report matched:" + smStateReport + ".");
            } else {
                safeDeleteStatusReport(smStateReport);
            }
        }// for

        return true;
    }

    private int findMatchedWaitSmFromWaitReportSmQueue(StatusReportMessage smStateReport) {
        // Looks up the waiting message by the report's gateway message ID and returns 0 on a
        // match, -1 otherwise. On a match the message gets the mapped phone status, the gateway
        // success code, the current time as receive time and the raw status string, and is then
        // queued for saving.
        int matchIndex = 0;
        AbstractShortMessage waitStateReportSM;
        SMManager smManager = SMManager.getInstance();
        waitStateReportSM = smManager.getWaitSRRMsgById(smStateReport.getMsgID());
        // 对初次发送的短信进行更新数据库操作
        if (waitStateReportSM == null) {
            // 未匹配到，要将报告放入临时队列中暂存
            matchIndex = -1;
        }
        else {
            mappingReportStatusToErrorCode(smStateReport,waitStateReportSM);
            waitStateReportSM.setGwRespCode(SMServerConfig.getGwSuccessAckCode());
            waitStateReportSM.setPhoneRecv_Time(new Timestamp(System.currentTimeMillis()));
            waitStateReportSM.setPhoneStatusCode(smStateReport.getStatusStr()); // 所有类型smpp协议配送报告都可以拥有该项参数，所以在此处赋值不会导致异常
            // 将该消息放入待保存列表中
            smManager.addToBeSavedSM(waitStateReportSM);
        }

        return matchIndex;

    }

    /**
     * 将报告中的状态转换为错误码
     * DELIVRD:　 消息成功送达 或者 配送报告成功 
     * REJECTED： 消息被拒绝 
     * EXPIRED:　 消息寿命已经到期
     * UNDELIV:　 消息不能送达
     * UNKNOWN:　 SMSC消息状态 
     * DELETED：　消息已经由发送者删除
     * REJECTD:   消息被拒绝
     *  
     * @param srr Status Report
     * @param absm AbstractShortMessage
     */
    protected final static void mappingReportStatusToErrorCode(StatusReportMessage srr, AbstractShortMessage absm) {
        String statusStr = srr.getStatusStr();

        // The word codes ignore case, but the numeric codes must match exactly, so 00 maps to the
        // error status; a null status string also reaches the error branch.
        if (("DELIVRD".equalsIgnoreCase(statusStr))
                || "0".equals(statusStr))// cmpp 协议，状态码0代表短信送达
        {
            absm.setPhoneRecv_Status(SMServerConfig.getReportSuccessPhoneStatus());
        } else if ("UNKNOWN".equalsIgnoreCase(statusStr)
                || "1".equals(statusStr)) {
            // cmpp 协议，状态码1按未知状态处理
            absm.setPhoneRecv_Status(SMServerConfig.getReportUnknowPhoneStatus());
        } else {
            absm.setPhoneRecv_Status(SMServerConfig.getReportErrorPhoneStatus());
        }
    }

    private void safeDeleteStatusReport(StatusReportMessage statusReportSm) {
        if (statusReportSm == null) {
            return;
        }
        SMReceiveManager smManager = SMReceiveManager.getInstance();
        long diff = System.currentTimeMillis() - statusReportSm.getReceive_Time();
        // A report received 8 s ago (8,000 ms, not over 10,000) goes back to the receive list for
        // another match attempt; one received 12 s ago goes to the history path and is not
        // retried.
        if (diff <= smStatusReportLiveTimeCount) {
            smManager.addReceiveReportList(statusReportSm);
        } else {
            SMSLogger.getLogger().debug(
                    " StatusReport wait timeout[" + diff + ":" + smStatusReportLiveTimeCount + "]"
                            + ", smStateReport:" + statusReportSm);
            tryToFindMatchMessageFromHistory(statusReportSm);
        }
    }

    private final static void tryToFindMatchMessageFromHistory(StatusReportMessage srr) {
        // Builds a new message from the report alone: the mapped phone status, the report's submit
        // time as both receive time and submit-to-DB time, its gateway ID, and its single
        // destination number trimmed and filtered by SMProxyUtil; SMManager then queues it as a
        // result update.
        AbstractShortMessage absm = new AbstractShortMessage();

        mappingReportStatusToErrorCode(srr, absm);
        absm.setPhoneRecv_Time(srr.getSubmit_Time());
        absm.setGw_msg_Id(srr.getMsgID());
        absm.setSubmitToDbTime(srr.getSubmit_Time());
        absm.setDest_terminal_Id(new String[] { SMProxyUtil.filtSmAddr(srr.getDest_terminal_Id().trim()) });
        SMManager.getInstance().addWaitUpdateSMSResult(absm);
    }

    // 状态报告超时事件处理
    public final static int moveWaitStatusReportSmToDb() {
        // Takes every message waiting for a report, using the count read here, in one pass. A
        // message whose phone status no longer equals the default gets the gateway success code,
        // the unknown phone status, the current time and destination address type 3, and goes to
        // the save queue; one still at the default goes back to the wait queue. The return value
        // is the count read here, not the number saved.
        int num = SMManager.getInstance().getWaitReportSMCount();
        if (num <= 0) {
            return num;
        }
        SMManager smManager = SMManager.getInstance();
        ArrayList<AbstractShortMessage> tempList = smManager.getObjWaitSRRQueueList(num);
        AbstractShortMessage waitReportSM;
        for (int index = 0; index < tempList.size(); index++) {
            waitReportSM = tempList.get(index);
            // 如果当前waitReportSM为null，表示没有取到对象。
            if (waitReportSM == null) {
                continue;
            }
            // 将等待中状态报告短信对象取出，如果已经设置状态，说明该短信匹配到状态报告
            if (!SMServerConfig.getDefaultPhoneStatus().equals(waitReportSM.getPhoneRecv_Status())) {
                waitReportSM.setGwRespCode(SMServerConfig.getGwSuccessAckCode());
                waitReportSM.setPhoneRecv_Status(SMServerConfig.getReportUnknowPhoneStatus());
                waitReportSM.setPhoneRecv_Time(new Timestamp(System.currentTimeMillis()));
                waitReportSM.setDestAddrType(3);
                smManager.addToBeSavedSM(waitReportSM);
            }
            else {
                smManager.addWaitSRRQueue(waitReportSM);
            }
        }
        return num;
    }

    /**
     * 处理已发送至网关的后台短信的状态报告信息是否在规定的期限内还未收到，
     * 则放入保存队列中进行存储，并将该短信的原始消息对象删除
     */
    // 状态报告超时事件处理
    public void checkWaitReportSMTimeoutEvent() {
        int num = SMManager.getInstance().getWaitReportSMCount();
        if (num <= 0) {
            return;
        }
        SMManager smManager = SMManager.getInstance();
        // Handles at most 2000 waiting messages per call. The expiry check runs first, so a
        // message past both limits is saved with the unknown status rather than the default one,
        // and a message past neither goes back to the wait queue.
        ArrayList<AbstractShortMessage> tempList = smManager.getObjWaitSRRQueueList(2000);

        AbstractShortMessage waitReportSM;
        for (int index = 0; index < tempList.size(); index++) {
            waitReportSM = tempList.get(index);

            // 如果当前waitReportSM为null，表示没有取到对象。
            if (waitReportSM == null) {
                continue;
            }

            if (checkWaitStatusReportMsgOverTime(waitReportSM)) {
                smManager.addToBeSavedSM(waitReportSM);
                continue;
            } else if (checkWaitStatusReportMsgOverDBTime(waitReportSM)) {
                smManager.addToBeSavedSM(waitReportSM);
                continue;
            }
            // 如果没有在这个过程中处理完的，则要重新放到缓存队列中
            else {
                smManager.addWaitSRRQueue(waitReportSM);
                continue;
            }
        }
    }

    // 状态报告超时判断
    private boolean checkWaitStatusReportMsgOverTime(AbstractShortMessage msg) {
        // True when more than smWaitStatusReportOverTimeCount ms have passed since the message
        // went to the gateway: with a 0.5-hour setting (1,800,000 ms), a message sent 31 minutes
        // ago qualifies. Only then is the message marked with the success code, unknown status,
        // current time and status code -1.
        boolean expiredTimeFlag = false;

        // 发送至网关的时间
        long sentTime = msg.getSentToGwTime().getTime();
        // 服务器当前时间
        long nowTime = System.currentTimeMillis();
        // 对比当前时间和发送至网关时间的时间差值
        if ((nowTime - sentTime) > this.smWaitStatusReportOverTimeCount) {
            msg.setGwRespCode(SMServerConfig.getGwSuccessAckCode());
            msg.setPhoneRecv_Status(SMServerConfig.getReportUnknowPhoneStatus());
            msg.setPhoneRecv_Time(new Timestamp(System.currentTimeMillis()));
            msg.setPhoneStatusCode("-1"); // 所有类型smpp协议配送报告都可以拥有该项参数，所以在此处赋值不会导致异常
            expiredTimeFlag = true;
        }

        return expiredTimeFlag;
    }

    private final boolean checkWaitStatusReportMsgOverDBTime(AbstractShortMessage msg) {
        // Same age test against smStatusReportMemToDBTimeout; a message past it gets the default
        // phone status and -1 for task status and status code, and unlike the expiry path its
        // gateway code and receive time are left unchanged.
        boolean flag = false;

        // 发送至网关的时间
        long sentTime = msg.getSentToGwTime().getTime();
        // 服务器当前时间
        long nowTime = System.currentTimeMillis();
        // 对比当前时间和发送至网关时间的时间差值
        if ((nowTime - sentTime) > this.smStatusReportMemToDBTimeout) {
            // 只保存msg中的部分数据
            msg.setPhoneRecv_Status(SMServerConfig.getDefaultPhoneStatus());
            msg.setTaskStatus("-1");
            msg.setPhoneStatusCode("-1"); // 所有类型smpp协议配送报告都可以拥有该项参数，所以在此处赋值不会导致异常
            flag = true;
        }

        return flag;
    }

    public static final String replaceStrAll(String str, String varName, String value) {
        // 用来保存一次搜索的索引
        int pos = 1;

        // Replaces the first occurrence and then searches again from the start of the new string,
        // ending when indexOf finds none; for example ${tbl}a${tbl} with -- becomes --a-- after
        // two passes.
        while (true) {
            pos = str.indexOf(varName);

            // 找不到变量名时结束替换，否则替换第一次出现的位置
            int pos2 = pos + varName.length();
            if (pos2 > str.length() || pos == -1) {
                return str;
            }// if
            str = str.substring(0, pos) + value + str.substring(pos2, str.length());
        } // while(true)
    }

    public static void main(String[] args) {
        // Prints the sample with its three ${tbl} markers replaced by --.
        System.out.println(">>>" + SmSaveImp.replaceStrAll("${tbl}sdfasdf${tbl}sdf asdfads~@!#$@#$%#@ ${tbl}",
                "${tbl}", "--"));
    }
}
