/*
 * Starts the SMS server process and then keeps it alive on the console. main prints a banner to
 * stdout and resolves the configuration root. It then initialises logging and, unless old-version
 * mode is on, the alert connection. Next it loads server configuration, creates the managers and
 * caches in a fixed order with short pauses, and submits the worker threads to one pool. After
 * startup the main thread loops over console lines, exiting on a quit command and passing anything
 * else to the command dispatcher; a failed configuration load aborts startup with an exception
 * before any worker is started.
 */
package com.huawei.eie.sms;

import com.huawei.eie.common.EieConfigConstant;
import com.huawei.eie.cps.alert.AlertIFConnMain;
import com.huawei.eie.sms.cache.SPCodeChangeManager;
import com.huawei.eie.sms.common.AppConstant;
import com.huawei.eie.sms.common.SMSLogger;
import com.huawei.eie.sms.common.SMServerConfig;
import com.huawei.eie.sms.mt.CommandManager;
import com.huawei.eie.sms.mt.MTCommandListener;
import com.huawei.eie.sms.smmanager.DBOperationManager;
import com.huawei.eie.sms.smmanager.FiltrateManager;
import com.huawei.eie.sms.smmanager.SMFetchImp;
import com.huawei.eie.sms.smmanager.SMManager;
import com.huawei.eie.sms.smmanager.SMReceiveImp;
import com.huawei.eie.sms.smmanager.SMReceiveManager;
import com.huawei.eie.sms.smmanager.SMSendManager;
import com.huawei.eie.sms.smmanager.SMSendQueueManager;
import com.huawei.eie.sms.smmanager.SmSaveImp;
import com.huawei.eie.sms.smmanager.TaskInfo;
import com.huawei.eie.sms.smthread.PerformanceCollectThread;
import com.huawei.eie.sms.smthread.SMBusinessThread;
import com.huawei.eie.sms.smthread.SMFetchDealThread;
import com.huawei.eie.sms.smthread.SMFetchThread;
import com.huawei.eie.sms.smthread.SMSaveMOThread;
import com.huawei.eie.sms.smthread.SMSaveMTThread;
import com.huawei.eie.sms.smthread.SMSendThread;
import com.huawei.eie.sms.smthread.SMStatusVertifyThread;
import com.huawei.eie.sms.smthread.SMTaskStatusUpdateThread;
import com.huawei.eie.sms.util.thread.ThreadPool;
import com.huawei.insa2.util.Cfg;
import com.huawei.utils.hdinfo.lic.LicXmlParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.Node;

public class SMServerMain {

    /**
     * Reads console commands and dispatches them until an exit command arrives.
     */
    private static void waitForCommand() {
        try {
            // Waits two seconds before the first console read; an interrupt here is ignored and
            // reading starts at once.
            Thread.sleep(1000 * 2);
        }
        catch (Exception ex) {
        }
        BufferedReader bReader = new BufferedReader(new InputStreamReader(System.in));
        String command;
        String rets;
        while (true) {
            try {
                command = bReader.readLine();
                // readLine returns null at end of input, for example when stdin is closed or
                // redirected. The loop then sleeps and retries instead of leaving, so the process
                // keeps running without a console.
                if (command == null) {
                    Thread.sleep(2000);
                    continue;
                }
                command = command.trim();
                // The three exit words end the JVM with status 0; System.exit does not return, so
                // the break is never reached.
                if (command.equals("0000") || command.equals("exit") || command.equals("quit")) {
                    SMSLogger.getLogger().warn("$User force to close application! exitting..");
                    System.exit(0);
                    break;
                }
                // Any other trimmed line, including an empty one, goes to the dispatcher and its
                // answer is logged. An exception from dispatch is logged and the loop continues
                // with the next line.
                rets = MTCommandListener.dispatchCommand(command);
                SMSLogger.getLogger().info("$User command:" + command + "/User commandResponse:" + rets);
            }
            catch (Exception ex) {
                SMSLogger.getLogger().error(ex.getMessage(), ex);
            }
        }
    }

    /**
     * Sleep helper used between startup steps; an interruption is logged and swallowed, so startup
     * simply continues early.
     */
    private static void waitForAWhile(long timeMillis) {
        try {
            Thread.sleep(timeMillis);
        }
        catch (Exception ex) {
            SMSLogger.getLogger().error(ex.getMessage(), ex);
        }
    }

    /**
     * Returns false only when SMServerConfig.load fails, which happens before the pool exists.
     * Failures in the db clean task or SQL statement setup are logged and startup goes on.
     */
    private static boolean startAppWorkThread() {
        SMSLogger.getLogger().info("App begin to init configs.");
        if (!SMServerConfig.load()) {
            SMSLogger.getLogger().error("SystemQuit initSystemParams error : initial params error!");
            return false;
        }

        // These getInstance calls are made only to create each singleton; their results are
        // discarded, and the call order fixes the order of creation.
        DBOperationManager.getDBOperationProxy();
        com.huawei.eie.sms.db.DBAccess.getInstance();
        SmSaveImp.getInstance();
        SMSLogger.getLogger().debug("App inited db configs.");

        waitForAWhile(200);

        SMReceiveManager.getInstance();
        SMSendManager.getInstance();
        SMSLogger.getLogger().debug("App inited SMSendManager.");
        waitForAWhile(200);

        // Both the dbCleanTask node and the SQL statement set come from the same SQL configuration
        // file. If the first step throws, initSql is skipped as well.
        try {
            Cfg dbConfCfg = new Cfg(AppConstant.Config.getInstance().getConfFileSql());
            Node dbNode = dbConfCfg.findNode("config/dbCleanTask");
            SMServerConfig.DBCleanTaskConf.init(dbNode);
            SMSLogger.getLogger().debug("App inited db clean task.");

            com.huawei.eie.sms.db.DBStatement.initSql(AppConstant.Config.getInstance().getConfFileSql());
            SMSLogger.getLogger().debug("App inited DBSqlStatementConfig.");
        }
        catch (Exception ex) {
            SMSLogger.getLogger().error(ex.getMessage(), ex);
        }

        SPCodeChangeManager.getInstance();

        SMManager.getInstance();
        SMSLogger.getLogger().debug("App inited SMManager,inner message pool cache.");
        waitForAWhile(200);

        SMSendQueueManager.getInstance();

        SMReceiveImp.getInstance();

        TaskInfo.getInstance();

        SMSLogger.getLogger().debug("App inited WaitSendSMQueueManager,send to gw message pool cache.");

        waitForAWhile(200);

        // One pool receives every thread submitted below.
        ThreadPool threadPool = new ThreadPool();

        // 加载数据库中未发送的消息到内存
        if (SMServerConfig.getLoadResendMessageFlag()) {
            // Runs before any worker is submitted, so resend messages are loaded before the send
            // threads start.
            SMFetchImp.getInstance().getResendShortMessages();
        }

        // Each thread count comes from configuration; a count of zero or less starts no thread of
        // that kind.
        for (int i = 0; i < SMServerConfig.getSmFetchSendStateThreadNum(); i++) {
            threadPool.getThreadworker().processEx(new SMTaskStatusUpdateThread());
        }

        for (int i = 0; i < SMServerConfig.getSmWorkThreadNum(); i++) {
            threadPool.getThreadworker().processEx(new SMFetchDealThread());
        }

        if (!SMServerConfig.isSupportOldeieVersion()) {
            // 检测是否有短彩信应该暂停发送
            SMBusinessThread.checkSMCapabilityPauseFlagByDB();
        }

        if (SMServerConfig.isFiltrateActive()) {
            FiltrateManager.getInstance();
        }

        CommandManager.getInstance();

        for (int i = 0; i < SMServerConfig.getSmSendThreadNum(); i++) {
            threadPool.getThreadworker().processEx(new SMSendThread());
        }

        for (int i = 0; i < SMServerConfig.getSmStateVertifyThreadNum(); i++) {
            threadPool.getThreadworker().processEx(new SMStatusVertifyThread());
        }

        // Exactly one business thread is started, whatever the configured counts.
        threadPool.getThreadworker().processEx(new SMBusinessThread());

        for (int i = 0; i < SMServerConfig.getSmSaveThreadNum(); i++) {
            threadPool.getThreadworker().processEx(new SMSaveMTThread());
        }

        // MO save threads use the same count as the MT save threads above, so setting it to 3
        // starts 3 of each.
        for (int i = 0; i < SMServerConfig.getSmSaveThreadNum(); i++) {
            threadPool.getThreadworker().processEx(new SMSaveMOThread());
        }

        for (int i = 0; i < SMServerConfig.getSmFatchThreadNum(); i++) {
            threadPool.getThreadworker().processEx(new SMFetchThread());
        }

        // Performance collection starts only when its flag is on and old-version mode is off; it
        // is not submitted to the pool.
        if (SMServerConfig.getPerformanceWatchFlag() && !SMServerConfig.isSupportOldeieVersion()) {
            PerformanceCollectThread.init();
        }
        // Sets the JDK's default read timeout for its built-in URL clients to 60000 ms, that is
        // one minute.
        java.lang.System.setProperty("sun.net.client.defaultReadTimeout", "60000");
        SMSLogger.getLogger().debug("App inited ThreadPool finished.");
        return true;
    }

    /**
     * Chooses the configuration root and must run before startApp, which reads the configuration
     * files it locates. If a file named centralControlConf.flag1 exists in the working directory,
     * the root is empty. Otherwise it comes from the sms entry of the path set.
     */
    public static void initAppConfigs() throws Exception {
        final boolean useSelfConfig = new File("centralControlConf.flag1").exists();
        if (useSelfConfig) {
            AppConstant.Config.initConfFile("");
        }
        else {
            // The returned capability map is discarded; the call is made only for its effects.
            LicXmlParser.getCapabilityValueMap(EieConfigConstant.getInstance().getLicensePath());

            // The sms entry must be a Map holding configPath. If it is absent, paths is null and
            // the NullPointerException leaves main before logging is set up.
            Map paths = (Map) EieConfigConstant.getInstance().getMasPathSet().get("sms");

            String configFileRoot = (String) paths.get("configPath");

            AppConstant.Config.initConfFile(configFileRoot);
        }

        // Logging is configured from a file under the chosen root, so it can only start after
        // initConfFile.
        SMSLogger.initConfigs(AppConstant.Config.getInstance().getConfFileLog4j());

        DateFormat df = AppConstant.df;
        Date startTime = new Date();
        SMSLogger.getLogger().info("=====================Process Start==============================");
        SMSLogger.getLogger().info("Module    Name:SMS");
        SMSLogger.getLogger().info("SMS_Module_Version: V4.1D70;Release_Time:2007-09-22");
        SMSLogger.getLogger().info("StartUp     at:" + df.format(startTime));
        SMSLogger.getLogger().info("================================================================");

        SMSLogger.getLogger().debug("=======java vm info start.====");
        // Every JVM system property is written to the debug log, one line each.
        Properties props = System.getProperties(); // 系统属性
        Enumeration iter = props.propertyNames();
        while (iter.hasMoreElements()) {
            String name = (String) iter.nextElement();
            SMSLogger.getLogger().debug(name + "=" + props.get(name));
        }
        SMSLogger.getLogger().debug("=======java vm info end.====");

        // The alert connection is opened only when old-version mode is off.
        if (!SMServerConfig.isSupportOldeieVersion()) {
            AlertIFConnMain.initAlertConn(AppConstant.Config.getInstance().getConfFileAlertApp());
        }
    }

    /**
     * Writes the banner to stdout, because logging is not yet configured when main calls this.
     */
    public static void printAPPStartInfo() throws Exception {
        DateFormat df = AppConstant.df;
        Date startTime = new Date();
        System.out.println("=====================Process Start==============================");
        System.out.println("Module    Name:SMS");
        System.out.println("SMS_Module_Version: V4.1D70;Release_Time:2007-09-22");
        System.out.println("StartUp     at:" + df.format(startTime));
        System.out.println("================================================================");
    }

    /**
     * Turns a false result into an exception, so main ends before reaching the console loop.
     */
    public static void startApp() throws Exception {
        if (!startAppWorkThread()) {
            throw new Exception("App init Failed, app will exit.");
        }
    }

    /**
     * The order matters: the configuration root must be set before startup, and waitForCommand
     * never returns except by System.exit.
     */
    public static void main(String[] args) throws Exception {
        System.currentTimeMillis();
        printAPPStartInfo();
        initAppConfigs();
        startApp();
        waitForCommand();
    }

}
