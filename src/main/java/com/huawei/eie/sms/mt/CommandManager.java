/*
 * Keeps a lock-guarded list of pause and stop commands, and a background thread that cycles over
 * it. The thread reads SMS commands from the tbl_innerCmd table into the list and deletes the rows
 * it read. Then executeCommand drains the list, passing each recognized command's task id to
 * processStopSendMsg, and checkTimeout discards entries held over 10000 ms. addCommand,
 * executeCommand and checkTimeout all lock the manager instance, so MTCommandListener can add
 * commands while the thread runs.
 */
package com.huawei.eie.sms.mt;

import com.huawei.eie.sms.common.SMServerConfig;
import com.huawei.eie.sms.db.DBStatement;
import com.huawei.eie.sms.db.IF_DBPool;
import com.huawei.eie.sms.smmanager.MASDBOperation;
import com.huawei.eie.sms.smmanager.TaskBean;
import com.huawei.eie.sms.smmanager.TaskInfo;
import com.huawei.eie.utils.EIELog;

import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * 发送命令管理类
 * 
 */
public class CommandManager {
    /** 命令的集合 */
    private ArrayList<CommandBean> cmdList = new ArrayList<CommandBean>();

    /** 命令管理实例 */
    private static CommandManager cmdManager = null;

    /** 暂停消息 */
    public static final String PAUSE_SEND_MSG = "pause";

    /** 停止消息 */
    public static final String STOP_SEND_MSG = "stop";

    /** 命令线程 */
    private CmdCycleThread cmdThread = null;

    /**
     * Creates the instance on the first call; creating it also starts the cycle thread.
     */
    public static CommandManager getInstance() {
        if (cmdManager == null) {
            cmdManager = new CommandManager();
        }
        return cmdManager;
    }

    private CommandManager() {
        init();
    }

    /**
     * 执行初始化
     */
    public void init() {
        cmdThread = new CmdCycleThread(this);
        cmdThread.start();
    }

    /**
     * 增加一条命令
     */
    public synchronized void addCommand(CommandBean bean) {
        cmdList.add(bean);
    }

    public synchronized void executeCommand() {
        ArrayList<CommandBean> tempList = new ArrayList<CommandBean>();
        for (int i = 0; i < cmdList.size(); i++) {
            // Removing at i and then decrementing always takes the head, so the loop drains the
            // whole list. Entries to keep are collected in tempList and put back after the loop.
            CommandBean bean = cmdList.remove(i);
            String parameter = bean.getparameter();
            // The keywords may appear anywhere in the text, but the task id is the second
            // space-separated token: "stop 1001" gives "1001". Text with no space makes
            // parameters[1] throw, and the bean already removed leaves the list with the
            // exception.
            if ((parameter.indexOf(PAUSE_SEND_MSG) == -1) && (parameter.indexOf(STOP_SEND_MSG) == -1)) {
                EIELog.getLogger().warn("command can't been identify:" + bean);
            }
            else {
                String[] parameters = parameter.split(" ");
                // processStopSendMsg returns flag, which stays false, so each recognized bean goes
                // back on the list until checkTimeout drops it.
                if (!processStopSendMsg(parameters[1])) {
                    tempList.add(bean);
                }
            }
            // 已移除当前元素，下标保持不变
            i--;
        }
        cmdList.addAll(tempList);
    }

    private boolean processStopSendMsg(String taskId) {
        boolean flag = false;
        // Removes the task from TaskInfo. Only if the task was present and has no file address
        // name is its destination map written back through updateSmSendTask.
        TaskBean bean = TaskInfo.getInstance().remove(taskId);
        if (bean != null) {
            String content = bean.DestAddrMapToString();
            if (bean.getFileAddressName() == null) {
                MASDBOperation.updateSmSendTask(content, taskId);
            }

        }
        return flag;
    }

    class CmdCycleThread extends Thread {
        CommandManager cmdManager = null;

        public CmdCycleThread(CommandManager cmdManager) {
            this.cmdManager = cmdManager;
        }

        public void run() {
            while (true) {
                try {
                    queryCmd();
                    cmdManager.executeCommand();
                    checkTimeout();
                    clearInnerTimeOutCmd();
                    // The configured interval is in seconds: 0.5 gives a 500 ms sleep. An
                    // exception in any step skips the sleep, so the loop runs again at once.
                    CmdCycleThread.sleep((int) (1000.0 * SMServerConfig.getFetchInnerCommandInterval()));
                }
                catch (Exception ex) {
                    EIELog.getLogger().error("Command Cycle thread execute error:",ex);
                }
            }
        }

        private void queryCmd() {
            ResultSet rs = null;
            ArrayList<String> cmdIdList = new ArrayList<String>();
            // Rows are read oldest first by insert_time, and only those whose dest_module contains
            // SMS.
            String strSql = "select * from tbl_innerCmd where dest_module like '%SMS%' order by insert_time";
            try {
                rs = IF_DBPool.executeQuery(strSql);
                while (rs.next()) {
                    cmdIdList.add(rs.getString("cmd_id"));
                    String cmdContent = rs.getString("cmd_content");
                    CommandBean bean = new CommandBean();
                    bean.setParameter(cmdContent);
                    bean.setRecvTime(System.currentTimeMillis());
                    cmdManager.addCommand(bean);
                }
            }
            catch (Exception ex) {
                EIELog.getLogger().error("query command error:",ex);
            }
            // Ids collected before a failure are still deleted; with none, no delete is issued.
            if (cmdIdList.size() == 0) {
                return;
            }
            StringBuffer tempSb = new StringBuffer();
            tempSb.append("(");
            for (int i = 0; i < cmdIdList.size() - 1; i++) {
                tempSb.append(cmdIdList.get(i));
                tempSb.append(",");
            }
            tempSb.append(cmdIdList.get(cmdIdList.size() - 1));
            tempSb.append(")");
            // Builds an id list such as (3,5,8), so rows read in this pass are removed and not
            // fetched again.
            strSql = "delete from tbl_innerCmd where cmd_id in" + tempSb.toString();
            IF_DBPool.execute(strSql);
        }

        /**
         * 删除 10分钟超时的记录
         */
        private void clearInnerTimeOutCmd() {
            String sqlStr = null;
            // The mysql and default branches delete rows whose insert_time is more than 600
            // seconds old; the db2 branch compares perftime instead.
            if ("db2".equals(DBStatement.getDbType())) { // 兼容db2
                sqlStr = "delete from tbl_innercmd where (current timestamp-perftime)>1000";
            }
            else if ("mysql".equals(DBStatement.getDbType())) {
                sqlStr = "delete from tbl_innercmd where timestampdiff(second,insert_time,now()) >600";
            }
            else {
                sqlStr = "delete from tbl_innercmd where datediff(ss,insert_time,getdate()) >600";
            }
            IF_DBPool.execute(sqlStr);
        }

        private void checkTimeout() {
            // Drops commands held more than 10000 ms after recvTime. i-- keeps the index in place
            // after each removal. The manager's lock is the one addCommand takes.
            synchronized (cmdManager) {
                for (int i = 0; i < cmdManager.cmdList.size(); i++) {
                    CommandBean bean = cmdManager.cmdList.get(i);
                    if (System.currentTimeMillis() - bean.getRecvTime() > 10000) {
                        cmdManager.cmdList.remove(i);
                        i--;
                    }
                }
            }
        }

    }
}
