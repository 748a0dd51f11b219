/*
 * Interprets plain-text console commands: test commands that clear queues or pause and resume task
 * fetching, log-level changes, saving waiting status reports, garbage collection, memory reports,
 * and pause or stop commands queued for CommandManager. dispatchCommand calls testCommand and
 * returns its reply, or a default text when the reply is null. Commands are matched exactly and
 * case-sensitively, except log, save, pause and stop, which are matched by prefix.
 */
package com.huawei.eie.sms.mt;

import com.huawei.eie.sms.common.SMSLogger;
import com.huawei.eie.sms.smmanager.SMManager;
import com.huawei.eie.sms.smmanager.SmSaveImp;
import com.huawei.eie.sms.smmanager.TaskInfo;
import com.huawei.eie.sms.smthread.SMThreadControlManager;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * 命令处理类
 * 
 */
public class MTCommandListener {

    /**
     * 分配命令,一个命令出错不影响其它命令执行和函数返回.
     */
    public static String dispatchCommand(String command) {
        // This default is returned when testCommand yields null. That happens for commands without
        // a reply, for unknown commands and for failures testCommand catches itself.
        String retString = "null command response";
        try {
            String tempStr = testCommand(command);
            if (tempStr != null) {
                retString = tempStr;
            }
        }
        catch (Exception ex) {
            // Only exceptions that escape testCommand reach here; the reply then carries the
            // exception message.
            retString = "user command error." + ex.getMessage();
            SMSLogger.getLogger().error(retString, ex);
        }
        return retString;
    }

    /**
     * 解析并执行命令，无返回内容时返回null
     */
    public static String testCommand(String command) {
        try {

            // The first two test commands have no return, so they fall through the later checks
            // and end with null.
            if (command.equals("test clear task queue")) {
                TaskInfo.clearAllTask();
            }
            else if (command.equals("test clear mt2db queue")) {
                SMManager.getInstance().clearMT2DBQueue();
            }
            else if (command.equals("test fetch pause")) {
                SMThreadControlManager.getInstance().setSmFetchTaskPauseFlag(true);
                return "SMThreadControlManager.getInstance().setSmFetchTaskPauseFlag(true)";

            }
            else if (command.equals("test fetch resume")) {
                SMThreadControlManager.getInstance().setSmFetchTaskPauseFlag(false);
                return "SMThreadControlManager.getInstance().setSmFetchTaskPauseFlag(false)";
            }
            // From here each check stands apart from the else-if chain above, and the first match
            // returns.
            if (command.equals("close")) {
                return MTCommandListener.processCloseCommand(command);
            }
            if (command.startsWith("log ")) {
                return MTCommandListener.processLogCommand(command);
            }
            if (command.startsWith("save ")) {
                return MTCommandListener.processSaveCommand(command);
            }
            if (command.equals("gc")) {
                // System.gc only requests a collection; the JVM may ignore it.
                System.gc();
                return "system.gc()";
            }
            // meminfo, scr2here and scr all give the same comma-separated report: free, max and
            // total memory in bytes, and the processor count.
            if (command.equals("meminfo")) {
                StringBuffer sb = new StringBuffer();
                Runtime rt = Runtime.getRuntime();
                sb.append("rt.freeMemory():" + rt.freeMemory());
                sb.append(",");
                sb.append("rt.maxMemory():" + rt.maxMemory());
                sb.append(",");
                sb.append("rt.totalMemory():" + rt.totalMemory());
                sb.append(",");
                sb.append("rt.availableProcessors():" + rt.availableProcessors());
                return sb.toString();
            }

            if (command.equals("scr2here")) {
                StringBuffer sb = new StringBuffer();
                Runtime rt = Runtime.getRuntime();
                sb.append("rt.freeMemory():" + rt.freeMemory());
                sb.append(",");
                sb.append("rt.maxMemory():" + rt.maxMemory());
                sb.append(",");
                sb.append("rt.totalMemory():" + rt.totalMemory());
                sb.append(",");
                sb.append("rt.availableProcessors():" + rt.availableProcessors());
                return sb.toString();
            }
            if (command.equals("scr")) {
                StringBuffer sb = new StringBuffer();
                Runtime rt = Runtime.getRuntime();
                sb.append("rt.freeMemory():" + rt.freeMemory());
                sb.append(",");
                sb.append("rt.maxMemory():" + rt.maxMemory());
                sb.append(",");
                sb.append("rt.totalMemory():" + rt.totalMemory());
                sb.append(",");
                sb.append("rt.availableProcessors():" + rt.availableProcessors());
                return sb.toString();
            }
            // The command is only queued here with the current time. CommandManager's thread acts
            // on it in its next cycle, and the reply is null.
            if (command.startsWith(CommandManager.PAUSE_SEND_MSG) || command.startsWith(CommandManager.STOP_SEND_MSG)) {
                CommandBean bean = new CommandBean();
                bean.setParameter(command);
                bean.setRecvTime(System.currentTimeMillis());
                CommandManager.getInstance().addCommand(bean);
            }

        }
        catch (Exception ex) {
            // Any failure caught here, including a null command, is logged and the method returns
            // null.
            SMSLogger.getLogger().error("user command error.", ex);
        }
        return null;
    }

    public final static String processCloseCommand(String command) {
        String ret = "";
        // The reply is the empty string whatever the command is.
        if (command.equalsIgnoreCase("close")) {

        }
        return ret;
    }

    /**
     * 功能说明： 手工将等待中的状态报告保存到数据库，命令: save report
     * 
     * @param command
     *            命令
     * @return ret
     */
    public final static String processSaveCommand(String command) {
        String ret = "";
        // Any command starting with "save report" moves the waiting status reports to the
        // database; the reply is empty either way.
        if (command.startsWith("save report")) {
            SmSaveImp.getInstance();
            SmSaveImp.moveWaitStatusReportSmToDb();
        }
        return ret;
    }

    /**
     * 功能说明：修改控制台输出的等级 输入命令: log [level] [loggerName]
     * level:[OFF|FATAL|ERROR|WARN|INFO|DEBUG|TRACE|ALL] loggerName:默认为RootLogger，也可以是
     * jdbc.connection打开jdbc连接的日志。 示例: log 或log warn或 log debug jdbc.connection
     * 
     * @param command
     *            命令
     * @return echoStr
     */
    private final static String processLogCommand(String command) {
        // The split is on single spaces after trimming. So "log debug jdbc.connection" gives three
        // tokens and sets DEBUG on the logger jdbc.connection, while "log" alone gives the
        // "error:" reply and changes nothing.
        String[] args = command.trim().split(" ");
        String echoStr = "";
        if (args.length >= 2) {
            echoStr = "echo:" + command;
            String levelStr = args[1].trim();
            // Stays ERROR when the level word is not recognized. The reply then becomes the error
            // text, but the level is still applied.
            Level level = Level.ERROR;
            if (levelStr.equalsIgnoreCase("OFF")) {
                level = Level.OFF;
            }
            else if (levelStr.equalsIgnoreCase("FATAL")) {
                level = Level.FATAL;
            }
            else if (levelStr.equalsIgnoreCase("ERROR")) {
                level = Level.ERROR;
            }
            else if (levelStr.equalsIgnoreCase("WARN")) {
                level = Level.WARN;
            }
            else if (levelStr.equalsIgnoreCase("INFO")) {
                level = Level.INFO;
            }
            else if (levelStr.equalsIgnoreCase("DEBUG")) {
                level = Level.DEBUG;
            }
            else if (levelStr.equalsIgnoreCase("TRACE")) {
                level = Level.TRACE;
            }
            else if (levelStr.equalsIgnoreCase("ALL")) {
                level = Level.ALL;
            }
            else {
                echoStr = "error command,level default info:" + command;
            }
            String loggerName = "rootLogger";
            if (args.length >= 3) {
                loggerName = args[2].trim();
            }
            // Any name starting with root, including the default rootLogger, targets the root
            // logger rather than a named one.
            if (loggerName.startsWith("root")) {
                Logger.getRootLogger().setLevel(level);
            }
            else {
                Logger.getLogger(loggerName).setLevel(level);
            }
        }
        else {
            echoStr = "error:" + command;
        }
        return echoStr;
    }

    public static void main(String[] args) {
    }
}
