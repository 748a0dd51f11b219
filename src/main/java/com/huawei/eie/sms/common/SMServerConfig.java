/*
 * Loads the SMS server's settings from XML files into static fields, which the rest of the program
 * then reads through static getters. load() opens the application file, then the protocol
 * connection file, then the SMS properties file. It reuses one Args variable for section after
 * section, so each value comes from whichever section that variable holds at that point. Along the
 * way it passes the database section to DBAccess, passes each protocol's number segment to
 * SMConst.PhoneToProtocol, and starts the resend scheduler. Most setters are private, so most
 * values change only inside load(). DBCleanTaskConf is configured separately through its own
 * init(Node).
 */
package com.huawei.eie.sms.common;

import com.huawei.eie.sms.db.DBAccess;
import com.huawei.eie.sms.smmanager.SMConst;
import com.huawei.eie.sms.smthread.DBCleanScheduleThread;
import com.huawei.eie.sms.smthread.ResendScheduleManager;
import com.huawei.insa2.util.Args;
import com.huawei.insa2.util.Cfg;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.w3c.dom.Node;

/**
 * 服务端配置文件。
 */
public class SMServerConfig {
    /**
     * Holds the database clean-up schedule as static state. mode decides how interval is read, and
     * sqls holds the statements to run. The task counts as enabled only after init has run in mode
     * 0 or 1.
     */
    public static final class DBCleanTaskConf {
        /**
         * -1 is both the starting value and the value init sets on any exception. Other values
         * besides 0 and 1 are kept as parsed, but they also leave the task disabled.
         */
        static int mode = -1;

        /**
         * 24 * 60 * 60 * 1000 = 86,400,000 milliseconds. In mode 1, init uses it as the modulus
         * that reduces a timestamp to a time of day.
         */
        public static final long A_DAY = 24 * 60 * 60 * 1000L;

        /**
         * In mode 0 this is the configured number taken as it stands. In mode 1 it is the
         * milliseconds past a whole-day boundary. It keeps A_DAY when init never reaches either
         * branch.
         */
        static long interval = A_DAY;

        /**
         * Null until init succeeds in mode 0 or 1. After that it holds one trimmed string per sql
         * child of the sqls node.
         */
        static String[] sqls = null;

        public static final int getMode() {
            return mode;
        }

        public static final long getInterval() {
            return interval;
        }

        /**
         * Returns the array itself, so a change made by one caller is seen by every later reader.
         */
        public static final String[] getSqls() {
            return sqls;
        }

        /**
         * 初始化数据库清理的使用信息
         * 
         * @param parent
         *            数据库清理的配置节点
         */
        public static final void init(Node parent) {
            // A non-numeric mode or interval throws inside this try. So does a badly formed time
            // of day. All of these end in the catch below, which logs the error and marks the task
            // disabled.
            try {
                // A null node returns at once and leaves mode, interval and sqls as they were. If
                // init has never run, the task therefore stays disabled.
                if (parent == null) {
                    return;
                }

                // The trimmed text of the mode child selects the branch: 0, 1, or anything else.
                mode = (Integer.parseInt(Cfg.getTextChildValue(
                        Cfg.findNode(parent, "mode")).trim()));

                if (mode == 0) {
                    // Mode 0: the interval text is parsed as a long and stored unchanged, with no
                    // unit conversion here.
                    interval = Long.parseLong(Cfg.getTextChildValue(
                            Cfg.findNode(parent, "interval")).trim());
                }
                else if (mode == 1) {
                    String strDate = Cfg.getTextChildValue(
                            Cfg.findNode(parent, "interval")).trim();
                    // Putting a fixed date in front of the configured time builds the full text
                    // that Timestamp.valueOf expects (yyyy-[m]m-[d]d hh:mm:ss[.f...]). The
                    // configured value must therefore look like HH:mm:ss, or valueOf throws.
                    strDate = "2000-01-01" + " " + strDate;
                    Timestamp timestamp = Timestamp.valueOf(strDate);

                    // Timestamp.valueOf reads the text in the JVM's default time zone. The
                    // remainder by A_DAY then keeps only the part past a whole day of epoch
                    // milliseconds. With the zone at UTC, "02:30:00" gives 2.5 * 3,600,000 =
                    // 9,000,000.
                    interval = timestamp.getTime() % A_DAY;
                }
                else {
                    // Any other mode disables the task. Returning here skips reading sqls and
                    // never initialises the clean thread.
                    SMSLogger.getLogger()
                            .info(
                                    "dbCleanTask mode = " + mode
                                            + ", function is disabled.");
                    return;
                }

                Node sqlNode = Cfg.findNode(parent, "sqls");
                Node sqlNodes[] = Cfg.findNodesByName(sqlNode, "sql");
                // A new array is made on each successful call, sized to the sql children found.
                // The clean thread is initialised only after this loop, so it sees mode, interval
                // and sqls all set.
                sqls = new String[sqlNodes.length];
                for (int i = 0; i < sqlNodes.length; i++) {
                    sqls[i] = Cfg.getTextChildValue(sqlNodes[i]).trim();
                }
                // 初始化数据库清理线程
                DBCleanScheduleThread.init();
            }
            catch (Exception e) {
                SMSLogger.getLogger().error(e.getMessage(), e);
                SMSLogger.getLogger().info("dbCleanTask function is disabled.");

                // Setting mode to -1 marks the task disabled, even if interval was already changed
                // before the failure.
                mode = -1;
                return;
            }
        }
    }

    /**
     * sgipConfig, cmpp2Config, cmpp3Config and smppConfig keep whole protocol sections, so callers
     * can read keys this class does not copy into fields. Each stays null until load reaches its
     * section.
     */
    private static Args sgipConfig = null;

    private static Args cmpp2Config = null;

    private static Args cmpp3Config = null;

    private static Args smppConfig = null;

    /**
     * The common section of the protocol file. It is stored just before its fee, message and
     * division values are copied into fields.
     */
    private static Args commonConfig = null;

    /**
     * The ServiceParameter/resendMsgSetting section of the application file. It is stored before
     * ResendScheduleManager.init() runs.
     */
    private static Args resendMsgConfig = null;

    /**
     * The smpp section of the SMS properties file. If that file fails to load, this stays as it
     * was and load() still succeeds.
     */
    private static Args smppDefaultPropertys = null;

    /**
     * Empty until load runs. load then sets it from a second file named by wasAppFile, with the
     * fallbacks described there.
     */
    private static String wasSourceAddr = "";

    private static boolean updataTaskInfoFlag = false;

    private static boolean loadResendMessageFlag = true;

    private static boolean performanceWatchFlag = false;

    /**
     * MOAlarmLimit, MTAlarmLimit and SMSendAbilityCheck all start at -1, and -1 is also their
     * default in load when the ServiceParameter key is missing.
     */
    private static int MOAlarmLimit = -1;

    private static int MTAlarmLimit = -1;

    private static int SMSendAbilityCheck = -1;

    private static int sendMsgQueueLength = 500;

    /**
     * Set only after load gets through every step without an uncaught exception. While it is
     * false, each call to load rereads every file.
     */
    private static boolean loaded = false;

    private static boolean removeMsgOnFetchFlag = false;

    /**
     * A shared formatter for full timestamps with milliseconds. Its output is 23 characters long:
     * 4+1+2+1+2+1+2+1+2+1+2+1+3.
     */
    public static final DateFormat dfStr = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss.SSS");

    /**
     * A compact 12-digit stamp: two-digit year, then month, day, hour, minute and second, with no
     * separators.
     */
    public static final DateFormat df = new SimpleDateFormat("yyMMddHHmmss");

    /**
     * This starting value holds only until load runs. load replaces it with
     * ServiceParameter/statusReportExpireTime, parsed with Double.valueOf, using "24" when the key
     * is missing.
     */
    private static double statusReportExpireTime = 12;

    /**
     * Replaced by load from statusReportMemToDBTimeout, with default "2.00".
     * fetchInnerCommandInterval below works the same way, with default "1.00".
     */
    private static double statusReportMemToDBTimeout = 2;

    private static double fetchInnerCommandInterval = 1;

    /**
     * getProtocolHm returns this same map rather than a copy, so entries a caller adds are seen by
     * every other caller.
     */
    private static HashMap protocolHm = new HashMap();

    private static int smDivideLength = 65;

    private static String smDividePref = null;

    /**
     * load reads common/multiSendPhoneNum, defaulting to 100. The setter caps any larger value at
     * 100.
     */
    private static int multiSendPhoneNum = 1;

    /**
     * Each call to getEiesThreadNum overwrites this field with a computed sum. The configured
     * eiesThreadNum therefore lasts only until the first read.
     */
    private static int eiesThreadNum = 20;

    /**
     * Replaced by load from threadNum/smSendThreadNum, whose default there is 15, not 5.
     */
    private static int smSendThreadNum = 5;

    private static int smReceiveThreadNum = 1;

    /**
     * load's default for threadNum/smStateVertifyThreadNum is 2, not the 1 set here.
     */
    private static int smStateVertifyThreadNum = 1;

    private static int smFatchThreadNum = 1;

    /**
     * Read from threadNum, with default 1. It is the one thread count left out of the sum in
     * getEiesThreadNum.
     */
    private static int smFetchSendStateThreadNum = 1;

    private static int smSaveThreadNum = 1;

    private static int smWorkThreadNum = 1;

    private static String givenValue = "0";

    private static int agentFlag = 0;

    private static int morelatetoMTFlag = 2;

    /**
     * Replaced by the SGIP section's chargeNumber key. load uses the same string as its default.
     */
    private static String Sgip_chargeNumber = "000000000000000000000";

    private static int fee_UserType = 2;

    private static int fee_TerminalID_Type = 2;

    private static String fee_TerminalID = "";

    /**
     * load reads common/validTime, defaulting to -1 rather than 3.
     */
    private static int validTime = 3;

    /**
     * load reads common/msgFmt, defaulting to 15 rather than 8.
     */
    private static int msgFmt = 8;

    private static int divideType = 1;

    private static int waitSendTaskNum = 50;

    /**
     * Read from ServiceParameter/supportVersion. Only isSupportOldeieVersion uses it.
     */
    private static String supportVersion = "mas";

    /**
     * load reads ServiceParameter/fetchTaskNum, defaulting to 100 rather than 1000.
     */
    private static int fetchTaskNum = 1000;

    private static int smWorkThreadDealTaskNum = 15;

    private static int smWorkThreadSleep = 500;

    private static int receiveSmSaveNum = 100;

    private static int receiveSmSaveTime = 500;

    /**
     * load reads stateReportVertifyNum, defaulting to 100 rather than 1.
     */
    private static int stateReportVertifyNum = 1;

    private static int stateReportVertifyTime = 500;

    private static String cmpp2SP_ID = "";

    private static String cmpp2SP_CODE = "";

    /**
     * Set from the CMPP2Connect asyncMode key in the second pass over the protocol sections,
     * defaulting to false. cmpp3AsyncMode is set the same way from CMPP3Connect.
     */
    private static boolean cmpp2AsyncMode = false;

    private static String cmpp3SP_ID = "";

    private static String cmpp3SP_CODE = "";

    private static boolean cmpp3AsyncMode = false;

    private static String sgipSP_ID = "";

    private static String sgipSP_CODE = "";

    private static String multiSendUpFilePath = null;

    private static String ppmSendUpFilePath = null;

    private static String SP_ID = null;

    /**
     * cmppOnoff, cmpp3Onoff and sgipOnoff keep the raw text of each section's enable key,
     * defaulting to "false". Nothing here parses them into booleans.
     */
    private static String cmppOnoff = null;

    private static String cmpp3Onoff = null;

    private static String sgipOnoff = null;

    /************** 预下线时间设定 **********************/
    private static String pauseTimeStr = null;

    /************* provision属性 ***********************/
    private static String provisionPort = null;

    /**
     * provisionPort and provisionServer are both read while load holds the CMPP3Connect section,
     * with defaults "7789" and "provision".
     */
    private static String provisionServer = null;

    private static int needReport = 0;

    /**
     * load reads common/fluxControlNum, defaulting to -1.
     */
    private static int fluxControlNum = 0;

    /**
     * Holds milliseconds. load multiplies the configured minutes by 60,000, so the default of 1
     * minute gives 60,000.
     */
    private static int avgTimeInterval = 60 * 1000;

    /**
     * After load this is "mysql" or "mssql", chosen from the database driver class name.
     */
    private static String dbType;

    private static String featureStringSaveMode = null;

    /**
     * load sets this from common/cmppPKNumberMode, defaulting to 1.
     */
    private static int pk_type = 0;

    private static int errorCodeMappingMode = 1;

    /**
     * changspcodetype and subcodeLenght come from ServiceParameter keys changSPCodeMode (default
     * 0) and subCodeLenght (default 1).
     */
    private static int changspcodetype = 0;

    private static int subcodeLenght = 0;

    /**
     * cacheArgs and buildupMoSmArgs keep the ServiceParameter/cacheParam and
     * ServiceParameter/buildupMoSmSeting subsections whole.
     */
    private static Args cacheArgs = null;

    private static Args buildupMoSmArgs = null;

    private static String deviceID = null;

    private static String soapUrl = null;

    private static boolean syncOrderRespImmediate = false;

    /**
     * Set by load from the enabled key of ServiceParameter/blackWhiteNumberSendFillter, defaulting
     * to true. Its public setter lets other code change it after load.
     */
    private static boolean filtrateActive = true;

    /**
     * Set from the same filter subsection's dbCheckInterval key, with load default 1. It can also
     * be changed through its public setter.
     */
    private static int dbCheckInterval = 2;

    private static String areaCode = null;

    /**
     * Seven status and ack codes, starting here, are set from common/errorCodes entries matched by
     * their name attribute. Six of them keep these starting values when no entry matches. This one
     * is reset to "0" on every load.
     */
    private static String errorCodeNoReportPhoneStatus = "0";

    private static String reportSuccessPhoneStatus = "0";

    private static String reportErrorPhoneStatus = "1";

    private static String reportUnknowPhoneStatus = "2";

    private static String defaultPhoneStatus = "0";

    private static String gwSuccessAckCode = "0";

    private static String gwNoAckCode = "1";

    /**
     * The ServiceParameter/defaultMsgParameter section, kept whole.
     */
    private static Args defaultParameters = null;

    /**
     * -1 means the send-pause window is off. Any other value makes load store the trimmed
     * timeSetting text in pauseTimeStr.
     */
    private static int pauseMode = -1;

    /**
     * The SGIP section's ListenerPort value, kept as a string, defaulting to "8801".
     */
    private static String sgipPort = null;

    public static final String getFeatureStringSaveMode() {
        return featureStringSaveMode;
    }

    private static final void setFeatureStringSaveMode(
            String featureStringSaveMode) {
        SMServerConfig.featureStringSaveMode = featureStringSaveMode;
    }

    public static final String getDBType() {
        return dbType;
    }

    private static final void setDBType(String db_type) {
        dbType = db_type;
    }

    public static final int getFluxControlNum() {
        return fluxControlNum;
    }

    public static final int getAvgTimeInterval() {
        return avgTimeInterval;
    }

    private static final void setFluxControlNum(int fluxControlNum) {
        SMServerConfig.fluxControlNum = fluxControlNum;
    }

    private static final void setAvgTimeInterval(int avgTimeInterval) {
        SMServerConfig.avgTimeInterval = avgTimeInterval;
    }

    public static final int getNeedReport() {
        return needReport;
    }

    public static final String getProvisionPort() {
        return provisionPort;
    }

    private static final void setProvisionPort(String provisionPort) {
        SMServerConfig.provisionPort = provisionPort;
    }

    public static final String getProvisionServer() {
        return provisionServer;
    }

    private static final void setProvisionServer(String provisionServer) {
        SMServerConfig.provisionServer = provisionServer;
    }

    public static final String getSgipPort() {
        return sgipPort;
    }

    private static final void setSgipPort(String sgipPort) {
        SMServerConfig.sgipPort = sgipPort;
    }

    public static final int getPauseMode() {
        return pauseMode;
    }

    private static final void setPauseMode(int pauseTimeSwitch) {
        SMServerConfig.pauseMode = pauseTimeSwitch;
    }

    public static final String getPauseTimeStr() {
        return pauseTimeStr;
    }

    private static final void setPauseTimeStr(String pauseTimeStr) {
        SMServerConfig.pauseTimeStr = pauseTimeStr;
    }

    public static final int getSmWorkThreadDealTaskNum() {
        return smWorkThreadDealTaskNum;
    }

    private static final void setSmWorkThreadDealTaskNum(
            int smWorkThreadDealTaskNum) {
        SMServerConfig.smWorkThreadDealTaskNum = smWorkThreadDealTaskNum;
    }

    public static final int getSmWorkThreadSleep() {
        return smWorkThreadSleep;
    }

    private static final void setSmWorkThreadSleep(int smWorkThreadSleep) {
        SMServerConfig.smWorkThreadSleep = smWorkThreadSleep;
    }

    /**
     * 构造方法。
     */
    private SMServerConfig() {
    }

    public static final int getAgentFlag() {
        return agentFlag;
    }

    private static final void setAgentFlag(int agentFlag) {
        SMServerConfig.agentFlag = agentFlag;
    }

    public static final String getGivenValue() {
        return givenValue;
    }

    private static final void setGivenValue(String givenValue) {
        SMServerConfig.givenValue = givenValue;
    }

    public static final int getSmSendThreadNum() {
        return smSendThreadNum;
    }

    private static final void setSmSendThreadNum(int smSendThreadNum) {
        SMServerConfig.smSendThreadNum = smSendThreadNum;
    }

    /**
     * Returns the shared map itself, so changes a caller makes are seen everywhere.
     */
    public static final HashMap getProtocolHm() {
        return protocolHm;
    }

    public static final int getSmDivideLength() {
        return smDivideLength;
    }

    public static final String getSmDividePref() {
        return smDividePref;
    }

    private static final void setSmDivideLength(int smDivideLength) {
        SMServerConfig.smDivideLength = smDivideLength;
    }

    private static final void setSmDividePref(String smDividePref) {
        SMServerConfig.smDividePref = smDividePref;
    }

    public static final int getSmFatchThreadNum() {
        return smFatchThreadNum;
    }

    private static final void setSmFatchThreadNum(int smFatchThreadNum) {
        SMServerConfig.smFatchThreadNum = smFatchThreadNum;
    }

    public static final int getSmReceiveThreadNum() {
        return smReceiveThreadNum;
    }

    private static final void setSmReceiveThreadNum(int smReceiveThreadNum) {
        SMServerConfig.smReceiveThreadNum = smReceiveThreadNum;
    }

    public static final int getSmSaveThreadNum() {
        return smSaveThreadNum;
    }

    private static final void setSmSaveThreadNum(int smSaveThreadNum) {
        SMServerConfig.smSaveThreadNum = smSaveThreadNum;
    }

    public static final int getSmStateVertifyThreadNum() {
        return smStateVertifyThreadNum;
    }

    private static final void setSmStateVertifyThreadNum(
            int smStateVertifyThreadNum) {
        SMServerConfig.smStateVertifyThreadNum = smStateVertifyThreadNum;
    }

    public static final int getSmWorkThreadNum() {
        return smWorkThreadNum;
    }

    private static final void setSmWorkThreadNum(int smWorkThreadNum) {
        SMServerConfig.smWorkThreadNum = smWorkThreadNum;
    }

    /**
     * Recomputes the total on every call from six thread counts, stores it in eiesThreadNum and
     * returns it, so the configured value is discarded. With load's defaults the sum is 1 fetch +
     * 1 receive + 1 save + 15 send + 2 state-verify + 1 work = 21. smFetchSendStateThreadNum is
     * not counted.
     */
    public static final int getEiesThreadNum() {
        eiesThreadNum = smFatchThreadNum + smReceiveThreadNum
                + smSaveThreadNum + smSendThreadNum + smStateVertifyThreadNum
                + smWorkThreadNum;
        return eiesThreadNum;
    }

    public static final int getMultiSendPhoneNum() {
        return multiSendPhoneNum;
    }

    private static final void setMultiSendPhoneNum(int multiSendPhoneNum) {
        // Values above 100 are stored as 100; for example, 250 becomes 100. Values of 100 or less,
        // including zero and negative numbers, are stored unchanged.
        if (multiSendPhoneNum > 100) {
            SMServerConfig.multiSendPhoneNum = 100;
        }
        else {
            SMServerConfig.multiSendPhoneNum = multiSendPhoneNum;
        }
    }

    public static final int getMorelatetoMTFlag() {
        return morelatetoMTFlag;
    }

    private static final void setMorelatetoMTFlag(int morelatetoMTFlag) {
        SMServerConfig.morelatetoMTFlag = morelatetoMTFlag;
    }

    public static final String getChargeNumber() {
        return Sgip_chargeNumber;
    }

    private static final void setChargeNumber(String chargeNumber) {
        Sgip_chargeNumber = chargeNumber;
    }

    public static final int getFee_UserType() {
        return fee_UserType;
    }

    private static final void setFee_UserType(int fee_UserType) {
        SMServerConfig.fee_UserType = fee_UserType;
    }

    public static final int getFee_TerminalID_Type() {
        return fee_TerminalID_Type;
    }

    private static final void setFee_TerminalID_Type(int fee_TerminalID_Type) {
        SMServerConfig.fee_TerminalID_Type = fee_TerminalID_Type;
    }

    public static final String getFee_TerminalID() {
        return fee_TerminalID;
    }

    private static final void setFee_TerminalID(String fee_TerminalID) {
        SMServerConfig.fee_TerminalID = fee_TerminalID;
    }

    public static final int getValidTime() {
        return validTime;
    }

    private static final void setValidTime(int validTime) {
        SMServerConfig.validTime = validTime;
    }

    public static final int getMsgFmt() {
        return msgFmt;
    }

    private static final void setMsgFmt(int msgFmt) {
        SMServerConfig.msgFmt = msgFmt;
    }

    public static final int getDivideType() {
        return divideType;
    }

    private static final void setDivideType(int divideType) {
        SMServerConfig.divideType = divideType;
    }

    public static final int getWaitSendTaskNum() {
        return waitSendTaskNum;
    }

    private static final void setWaitSendTaskNum(int waitSendTaskNum) {
        SMServerConfig.waitSendTaskNum = waitSendTaskNum;
    }

    public static final boolean isSupportOldeieVersion() {
        // True only for "eie" in any letter case. The default "mas", any other text and null all
        // give false.
        if ("eie".equalsIgnoreCase(supportVersion)) {
            return true;
        }
        return false;
    }

    private static final void setSupportVersion(String supportVersion) {
        SMServerConfig.supportVersion = supportVersion;
    }

    /**
     * Whatever is stored here is replaced the first time getEiesThreadNum runs.
     */
    private static final void setEiesThreadNum(int eiesThreadNum) {
        SMServerConfig.eiesThreadNum = eiesThreadNum;
    }

    public static final int getFetchTaskNum() {
        return fetchTaskNum;
    }

    private static final void setFetchTaskNum(int fetchTaskNum) {
        SMServerConfig.fetchTaskNum = fetchTaskNum;
    }

    public static final int getSmFetchSendStateThreadNum() {
        return smFetchSendStateThreadNum;
    }

    private static final void setSmFetchSendStateThreadNum(
            int smFetchSendStateThreadNum) {
        SMServerConfig.smFetchSendStateThreadNum = smFetchSendStateThreadNum;
    }

    public static final int getReceiveSmSaveNum() {
        return receiveSmSaveNum;
    }

    private static final void setReceiveSmSaveNum(int receiveSmSaveNum) {
        SMServerConfig.receiveSmSaveNum = receiveSmSaveNum;
    }

    public static final int getReceiveSmSaveTime() {
        return receiveSmSaveTime;
    }

    private static final void setReceiveSmSaveTime(int receiveSmSaveTime) {
        SMServerConfig.receiveSmSaveTime = receiveSmSaveTime;
    }

    /**
     * 返回后台sgip参数
     * 
     * @return Args 后台sgip参数的args对象
     */
    public static Args getSgipConfig() {
        return SMServerConfig.sgipConfig;
    }

    /**
     * 返回后台cmpp2参数
     */
    public static Args getCmpp2Config() {
        return SMServerConfig.cmpp2Config;
    }

    /**
     * 返回后台cmpp3参数
     */
    public static Args getCmpp3Config() {
        return SMServerConfig.cmpp3Config;
    }

    /**
     * 返回后台smpp参数
     */
    public static Args getSmppConfig() {
        return SMServerConfig.smppConfig;
    }

    /**
     * 返回后台通用参数
     */
    public static Args getCommonConfig() {
        return SMServerConfig.commonConfig;
    }

    public static Args getResendMsgConfig() {
        return SMServerConfig.resendMsgConfig;
    }

    public static Args getSmppDefaultPropertys() {
        return smppDefaultPropertys;
    }

    /**
     * 加载配置文件。
     * 
     * @return 是否加载成功。
     */
    public static final boolean load() {
        // After one successful load, later calls return true without rereading any file.
        if (loaded) {
            return true;
        }
        // The application file supplies the threadNum, database and ServiceParameter sections and
        // their subsections. It is read in full before the protocol file is opened.
        String path = AppConstant.Config.getInstance().getConfFileAppConfig();
        Args args = null;
        try {
            Cfg eiesconfig = new Cfg(path);
            // The threadNum values are read first. The fallback for each missing key is the second
            // argument of args.get, which differs from some field starting values.
            args = eiesconfig.getArgs("threadNum");
            setSmFetchSendStateThreadNum(args.get("smFetchSendStateThreadNum",
                    1));
            setSmSendThreadNum(args.get("smSendThreadNum", 15));
            setSmReceiveThreadNum(args.get("smReceiveThreadNum", 1));
            setSmStateVertifyThreadNum(args
                    .get("smStateVertifyThreadNum", 2));
            setSmFatchThreadNum(args.get("smFatchThreadNum", 1));
            setSmSaveThreadNum(args.get("smSaveThreadNum", 1));
            setSmWorkThreadNum(args.get("smWorkThreadNum", 1));
            setEiesThreadNum(args.get("eiesThreadNum", 20));

            args = eiesconfig.getArgs("database");

            // DBAccess receives the whole database section before the driver name is examined.
            DBAccess.setIniParameter(args);
            // The driver class name, compared ignoring case, sets dbType. The SQL Server driver
            // name gives "mssql", the MySQL driver name gives "mysql", and any other name also
            // gives "mssql". A missing key falls back to the MySQL driver name, so the result is
            // "mysql".
            String dbDriver = args.get("driver", "com.mysql.jdbc.Driver");
            if (dbDriver.equalsIgnoreCase("com.microsoft.jdbc.sqlserver.SQLServerDriver")) {
                SMServerConfig.setDBType("mssql");
            }
            else if (dbDriver.equalsIgnoreCase("com.mysql.jdbc.Driver")) {
                SMServerConfig.setDBType("mysql");
            }
            else {
                SMServerConfig.setDBType("mssql");
            }

            // args keeps this ServiceParameter section through the status-report, SPCode,
            // featureStringSaveMode and areaCode reads further down. The nested subsections use
            // their own variables, so args is not replaced until the protocol file is opened.
            args = eiesconfig.getArgs("ServiceParameter");
            SMServerConfig.setMOAlarmLimit(args.get("MOAlarmLimit", -1));
            SMServerConfig.setMTAlarmLimit(args.get("MTAlarmLimit", -1));
            SMServerConfig.setSMSendAbilityCheck(args
                    .get("SMSendAbilityCheck", -1));
            SMServerConfig.setUpdataTaskInfoFlag(args.get(
                    "updateTaskInfoFlag", false));

            setLoadResendMessageFlag(args.get("loadResendMessageFlag", true));
            setPerformanceWatchFlag(args.get("performanceWatchFlag", false));
            setRemoveMsgOnFetchFlag(args.get("removeMsgOnFetch", false));
            setWaitSendTaskNum(args.get("waitSendTaskNum", 50));
            setSupportVersion(args.get("supportVersion", "mas"));
            setFetchTaskNum(args.get("fetchTaskNum", 100));
            setSmWorkThreadDealTaskNum(args
                    .get("smWorkThreadDealTaskNum", 15));
            setSmWorkThreadSleep(args.get("smWorkThreadSleep", 500));
            setReceiveSmSaveNum(args.get("receiveSmSaveNum", 100));
            setReceiveSmSaveTime(args.get("receiveSmSaveTime", 500));

            setStateReportVertifyNum(args.get("stateReportVertifyNum", 100));
            setSendMsgQueueLength(args.get("sendMsgQueueLength", 500));
            setStateReportVertifyTime(args.get("stateReportVertifyTime", 500));

            // Trailing backslashes and slashes are removed one at a time, trimming after each
            // removal. For example, "/data/up/ /" becomes "/data/up/ ", then "/data/up/", then
            // "/data/up".
            String temps = args.get("upFile",
                    "C:\\eie\\was\\upfile\\multiSend\\").trim();
            while (temps.charAt(temps.length() - 1) == '\\'
                    || temps.charAt(temps.length() - 1) == '/')
                temps = temps.substring(0, temps.length() - 1).trim();
            SMServerConfig.setMultiSendUpFilePath(temps);

            // PPM 在配置文件中配置上传的文件的路径
            temps = args.get("eiePpmUpFile", "C:/eie/was/Upfile/PPM").trim();
            // The PPM upload path is stripped of trailing separators by the same rule as the
            // multi-send path above.
            while (temps.charAt(temps.length() - 1) == '\\'
                    || temps.charAt(temps.length() - 1) == '/')
                temps = temps.substring(0, temps.length() - 1).trim();
            SMServerConfig.setPpmSendUpFilePath(temps);

            // wasAppFile names a separate XML file whose /CustomSMS/orgAddr section supplies
            // prefixion. If that file or section cannot be read, the inner catch swallows the
            // exception and sourceAddr keeps "8888". If the section is read but has no prefixion
            // key, its default "1860" is used.
            temps = args.get("wasAppFile", "C:\\eie\\was\\webroot\\web-inf\\app.xml").trim();
            String sourceAddr = "8888";
            try{
            
                sourceAddr = new Cfg(temps).getArgs("/CustomSMS/orgAddr").get("prefixion", "1860");       
           
            }catch (Exception ee) {                         
            }  
            SMServerConfig.setWasSourceAddr(sourceAddr);
            
            // When disableMode is -1, only a log line is written and pauseTimeStr keeps its
            // previous value. Any other mode stores timeSetting trimmed, defaulting to an empty
            // string.
            Args pauseArgs = eiesconfig.getArgs("ServiceParameter/disableSendTimeSetting");
            
            SMServerConfig.setPauseMode(pauseArgs.get("disableMode", -1));
            if(SMServerConfig.getPauseMode() == -1){
                SMSLogger.getLogger().info("The pauseSwitch option is false,SendTime pause Setting will disabled.");
            }
            else {
                SMServerConfig.setPauseTimeStr(pauseArgs.get("timeSetting", "").trim());
            }
            
            // resendMsgConfig is assigned before ResendScheduleManager.init() runs, so any read of
            // getResendMsgConfig during that init sees this section.
            Args resendArgs = eiesconfig.getArgs("ServiceParameter/resendMsgSetting");

            SMServerConfig.resendMsgConfig = resendArgs;
            ResendScheduleManager.init();

            // These three values are read as strings and parsed with Double.valueOf. Fractional
            // values such as "0.5" are accepted, and a non-numeric value throws into the outer
            // catch, so load returns false.
            SMServerConfig.setStatusReportExpireTime(Double.valueOf(args.get(
                    "statusReportExpireTime", "24")));
            SMServerConfig.setStatusReportMemToDBTimeout(Double.valueOf(args.get(
                    "statusReportMemToDBTimeout", "2.00")));
            SMServerConfig.setFetchInnerCommandInterval(Double.valueOf(args
                    .get("fetchInnerCommandInterval", "1.00")));

            setFeatureStringSaveMode(args.get("featureStringSaveMode",
                    "AutoSave"));

            /* 获取SPCode动态配置的方式 */
            setChangspcodetype(args.get("changSPCodeMode", 0));
            /* 动态修改的SPCode的长度 */
            setSubCodeLenght(args.get("subCodeLenght", 1));

            SMServerConfig.setCacheArgs(eiesconfig
                    .getArgs("ServiceParameter/cacheParam"));

            SMServerConfig.setBuildupMoSmArgs(eiesconfig
                    .getArgs("ServiceParameter/buildupMoSmSeting"));

            SMServerConfig.setAreaCode(args.get("areaCode", ""));

            // Both filter settings come from the same blackWhiteNumberSendFillter subsection,
            // which is looked up once for each setting.
            SMServerConfig.setFiltrateActive(eiesconfig
                    .getArgs("ServiceParameter/blackWhiteNumberSendFillter")
                    .get("enabled", true));
            SMServerConfig.setDbCheckInterval(eiesconfig
                    .getArgs("ServiceParameter/blackWhiteNumberSendFillter")
                    .get("dbCheckInterval", 1));
            
            SMServerConfig.setDefaultParameters(eiesconfig.getArgs("ServiceParameter/defaultMsgParameter"));

            // The second file supplies the CMPP2Connect, CMPP3Connect, SMPPConnect, SGIPConnect
            // and common sections, and also common/errorCodes.
            path = AppConstant.Config.getInstance()
                    .getConfFileProtocolApp();
            Cfg appconfig = new Cfg(path);

            // Each protocol section's numberSegment, defaulting to "#", is passed to the matching
            // SMConst.PhoneToProtocol setter for that protocol.
            Args cmpp2Cfg = appconfig.getArgs("CMPP2Connect");
            cmpp2Config = cmpp2Cfg;
            SMServerConfig.setCmpp2SP_ID(cmpp2Cfg.get("sp-id", "1860"));
            SMServerConfig.setCmpp2SP_CODE(cmpp2Cfg.get("sp-code", "919616"));
            SMServerConfig.setCmppOnoff(cmpp2Cfg.get("enable", "false"));
            String numberSgement = cmpp2Cfg.get("numberSegment", "#");
            SMConst.PhoneToProtocol.setCmpp2Phone(numberSgement);                                    

            args = appconfig.getArgs("CMPP3Connect");
            cmpp3Config = args;

            SMServerConfig.setCmpp3SP_ID(args.get("sp-id", "1860"));
            SMServerConfig.setCmpp3SP_CODE(args.get("sp-code", "919616"));
            SMServerConfig.setCmpp3Onoff(args.get("enable", "false"));
            numberSgement = args.get("numberSegment", "#");
            SMConst.PhoneToProtocol.setCmpp3Phone(numberSgement);

            SMServerConfig.setProvisionPort(args.get("provisionPort",
                    "7789"));
            SMServerConfig.setProvisionServer(args.get("provisionServer",
                    "provision"));

            args = appconfig.getArgs("SMPPConnect");
            smppConfig = args;
            
            numberSgement = args.get("numberSegment", "#");
            SMConst.PhoneToProtocol.setSmppPhone(numberSgement);                                    

            args = appconfig.getArgs("SGIPConnect");
            sgipConfig = args;
            // SGIP
            SMServerConfig.setSgipSP_ID(args.get("sp-id", "1860"));
            SMServerConfig.setSgipSP_CODE(args.get("sp-code", "919616"));
            numberSgement = args.get("numberSegment", "#");
            SMConst.PhoneToProtocol.setSgipPhone(numberSgement);

            // givenValue, agentFlag, morelatetoMTFlag, chargeNumber, ListenerPort and enable are
            // all read while args holds SGIPConnect.
            SMServerConfig.setGivenValue(args.get("givenValue", "0"));
            SMServerConfig.setAgentFlag(args.get("agentFlag", 0));
            SMServerConfig.setMorelatetoMTFlag(args
                    .get("morelatetoMTFlag", 2));
            SMServerConfig.setChargeNumber(args.get("chargeNumber",
                    "000000000000000000000"));
            SMServerConfig.setSgipPort(args.get("ListenerPort", "8801"));
            SMServerConfig.setSgipOnoff(args.get("enable", "false"));

            // This second pass reads asyncMode for both CMPP sections. The SP id and code setters
            // run again with the same keys and defaults used in the first pass.
            args = appconfig.getArgs("CMPP2Connect");
            SMServerConfig.setCmpp2SP_ID(args.get("sp-id", "1860"));
            SMServerConfig.setCmpp2SP_CODE(args.get("sp-code", "919616"));
            SMServerConfig.setCmpp2AsyncMode(args.get("asyncMode", false));

            args = appconfig.getArgs("CMPP3Connect");
            SMServerConfig.setCmpp3SP_ID(args.get("sp-id", "1860"));
            SMServerConfig.setCmpp3SP_CODE(args.get("sp-code", "919616"));
            SMServerConfig.setCmpp3AsyncMode(args.get("asyncMode", false));

            args = appconfig.getArgs("SGIPConnect");
            // SGIP
            SMServerConfig.setSgipSP_ID(args.get("sp-id", "1860"));
            SMServerConfig.setSgipSP_CODE(args.get("sp-code", "919616"));

            args = appconfig.getArgs("SMPPConnect");

            args = appconfig.getArgs("CNGPConnect");
            
            // Entries are matched on their name attribute, ignoring case. A later entry with the
            // same name overwrites an earlier one, and the text is stored untrimmed. Any exception
            // ends the loop silently and keeps the codes set so far.
            SMServerConfig.setErrorCodeNoReportPhoneStatus("0");
            try {
                Node errorCodeNode = appconfig.findNode("common/errorCodes");
                Node[] errorCodes = Cfg.findNodesByName(errorCodeNode,
                        "errorCode");

                for (int i = 0; i < errorCodes.length; i++) {
                    if 
                    ("noReportPhoneStatus".equalsIgnoreCase(Cfg.getAttributeValue(errorCodes[i], "name")))
                            SMServerConfig.setErrorCodeNoReportPhoneStatus(Cfg.getTextChildValue(errorCodes[i]));
                    if 
                    ("reportSuccessPhoneStatus".equalsIgnoreCase(Cfg.getAttributeValue(errorCodes[i], "name")))
                            SMServerConfig.setReportSuccessPhoneStatus(Cfg.getTextChildValue(errorCodes[i]));
                    if 
                    ("reportErrorPhoneStatus".equalsIgnoreCase(Cfg.getAttributeValue(errorCodes[i], "name")))
                            SMServerConfig.setReportErrorPhoneStatus(Cfg.getTextChildValue(errorCodes[i]));
                    if 
                    ("reportUnknowPhoneStatus".equalsIgnoreCase(Cfg.getAttributeValue(errorCodes[i], "name")))
                            SMServerConfig.setReportUnknowPhoneStatus(Cfg.getTextChildValue(errorCodes[i]));
                    if 
                    ("gwSuccessAckCode".equalsIgnoreCase(Cfg.getAttributeValue(errorCodes[i], "name")))
                            SMServerConfig.setGwSuccessAckCode(Cfg.getTextChildValue(errorCodes[i]));
                    if ("gwNoAckCode".equalsIgnoreCase(Cfg.getAttributeValue(errorCodes[i], "name")))
                                SMServerConfig.setGwNoAckCode(Cfg.getTextChildValue(errorCodes[i]));
                    if ("defaultPhoneStatus".equalsIgnoreCase(Cfg.getAttributeValue(errorCodes[i], "name")))
                        SMServerConfig.setDefaultPhoneStatus(Cfg.getTextChildValue(errorCodes[i]));

                }                
            }catch (Exception e) {                
            }         

            // args holds the common section from here until the properties file is read. Every
            // fee, message, division and mode value below comes from it.
            args = appconfig.getArgs("common");
            SMServerConfig.commonConfig = args;
            SMServerConfig.setFee_UserType(args.get("fee_UserType", 2));
            SMServerConfig.setFee_TerminalID_Type(args.get(
                    "fee_TerminalID_Type", 2));
            SMServerConfig
                    .setFee_TerminalID(args.get("fee_TerminalID", ""));
            SMServerConfig.setValidTime(args.get("validTime", -1));
            SMServerConfig.setMsgFmt(args.get("msgFmt", 15));
            SMServerConfig.setDivideType(args.get("divideType", 1));
            SMServerConfig.setSmDivideLength(args
                    .get("smDivideLength", 65));
            // A missing smDividePref key leaves the field null.
            SMServerConfig.setSmDividePref(args.get("smDividePref", null));
            SMServerConfig.setMultiSendPhoneNum(args.get(
                    "multiSendPhoneNum", 100));
            SMServerConfig.setFluxControlNum(args.get("fluxControlNum", -1));
            // The value is configured in minutes and converted to milliseconds: 1 gives 60,000 and
            // 5 gives 300,000. In int arithmetic, values above 35,791 exceed Integer.MAX_VALUE and
            // wrap.
            SMServerConfig.setAvgTimeInterval(args.get("avgTimeInterval", 1) * 60 * 1000);

            SMServerConfig.setDeviceID(args.get("deviceID", ""));
            SMServerConfig.setSoapUrl(args.get("soapUrl",
                    "http://127.0.0.1:7788/provsion"));
            SMServerConfig.setSyncOrderRespImmediate(args.get(
                    "syncOrderRespImmediate", false));

            SMServerConfig.setPk_type(args.get("cmppPKNumberMode", 1));

            SMServerConfig.setErrorCodeMappingMode(args.get(
                    "errorCodeMappingMode", 1));

            // The SMS properties file can fail without failing load. Its error is logged in the
            // inner catch and load continues, leaving smppDefaultPropertys as it was.
            path = AppConstant.Config.getInstance()
                    .getSmsPropertysConfig();
            try {
                Cfg smsPropsConfig = new Cfg(path);
                args = smsPropsConfig.getArgs("smpp");
                smppDefaultPropertys = args;
            }
            catch (Exception fe) {
                SMSLogger.getLogger().error(
                        "load protocolDefaultPropertys failed:"
                                + fe.getMessage(), fe);
            }

        }
        catch (Exception es) {
            // Any exception not caught by an inner catch ends here. load returns false and loaded
            // stays false, but fields assigned before the failure keep their new values.
            System.out.println("Load Config file error!");
            SMSLogger.getLogger().error("Init config file error.", es);
            return false;
        }

        // loaded is set last, so only a pass that reaches this point makes later calls return
        // early.
        loaded = true;

        return true;
    }

    public static final int getStateReportVertifyNum() {
        return stateReportVertifyNum;
    }

    private static final void setStateReportVertifyNum(
            int stateReportVertifyNum) {
        SMServerConfig.stateReportVertifyNum = stateReportVertifyNum;
    }

    public static final int getStateReportVertifyTime() {
        return stateReportVertifyTime;
    }

    private static final void setStateReportVertifyTime(
            int stateReportVertifyTime) {
        SMServerConfig.stateReportVertifyTime = stateReportVertifyTime;
    }

    public static final String getMultiSendUpFilePath() {
        return multiSendUpFilePath;
    }

    public static final String getPpmSendUpFilePath() {
        return ppmSendUpFilePath;
    }

    public static final double getStatusReportExpireTime() {
        return statusReportExpireTime;
    }

    public static final double getStatusReportMemToDBTimeout() {
        return statusReportMemToDBTimeout;
    }

    public static final double getFetchInnerCommandInterval() {
        return fetchInnerCommandInterval;
    }

    public static final String getCmppOnoff() {
        return cmppOnoff;
    }

    public static final String getSgipOnoff() {
        return sgipOnoff;
    }

    public static final String getCmpp2SP_CODE() {
        return cmpp2SP_CODE;
    }

    public static final String getCmpp2SP_ID() {
        return cmpp2SP_ID;
    }

    public static final boolean isCmpp2AsyncMode() {
        return cmpp2AsyncMode;
    }

    /**
     * isCmpp3AsyncMode and getCmpp3AsyncMode read the same field.
     */
    public static final boolean isCmpp3AsyncMode() {
        return cmpp3AsyncMode;
    }

    public static final String getCmpp3SP_CODE() {
        return cmpp3SP_CODE;
    }

    public static final String getCmpp3SP_ID() {
        return cmpp3SP_ID;
    }

    public static final boolean getCmpp3AsyncMode() {
        return cmpp3AsyncMode;
    }

    public static final String getSgipSP_CODE() {
        return sgipSP_CODE;
    }

    public static final String getSgipSP_ID() {
        return sgipSP_ID;
    }

    public static final String getCmpp3Onoff() {
        return cmpp3Onoff;
    }

    private static final void setMultiSendUpFilePath(String multiSendUpFilePath) {
        SMServerConfig.multiSendUpFilePath = multiSendUpFilePath;
    }

    private static final void setPpmSendUpFilePath(String ppmSendUpFilePath) {
        SMServerConfig.ppmSendUpFilePath = ppmSendUpFilePath;
    }

    private static final void setStatusReportExpireTime(
            double statusReportExpireTime) {
        SMServerConfig.statusReportExpireTime = statusReportExpireTime;
    }

    private static final void setStatusReportMemToDBTimeout(
            double statusReportMemToDBTimeout) {
        SMServerConfig.statusReportMemToDBTimeout = statusReportMemToDBTimeout;
    }

    private static final void setFetchInnerCommandInterval(
            double fetchInnerCommandInterval) {
        SMServerConfig.fetchInnerCommandInterval = fetchInnerCommandInterval;
    }

    private static final void setCmpp3Onoff(String cmpp3Onoff) {
        SMServerConfig.cmpp3Onoff = cmpp3Onoff;
    }

    private static final void setCmppOnoff(String cmppOnoff) {
        SMServerConfig.cmppOnoff = cmppOnoff;
    }

    private static final void setCmpp2SP_CODE(String cmpp2SP_CODE) {
        SMServerConfig.cmpp2SP_CODE = cmpp2SP_CODE;
    }

    private static final void setCmpp2SP_ID(String cmpp2SP_ID) {
        SMServerConfig.cmpp2SP_ID = cmpp2SP_ID;
    }

    private static final void setCmpp2AsyncMode(boolean cmpp2AsyncMode) {
        SMServerConfig.cmpp2AsyncMode = cmpp2AsyncMode;
    }

    private static final void setCmpp3SP_CODE(String cmpp3SP_CODE) {
        SMServerConfig.cmpp3SP_CODE = cmpp3SP_CODE;
    }

    private static final void setCmpp3SP_ID(String cmpp3SP_ID) {
        SMServerConfig.cmpp3SP_ID = cmpp3SP_ID;
    }

    private static final void setCmpp3AsyncMode(boolean cmpp3AsyncMode) {
        SMServerConfig.cmpp3AsyncMode = cmpp3AsyncMode;
    }

    private static final void setSgipSP_CODE(String sgipSP_CODE) {
        SMServerConfig.sgipSP_CODE = sgipSP_CODE;
    }

    private static final void setSgipSP_ID(String sgipSP_ID) {
        SMServerConfig.sgipSP_ID = sgipSP_ID;
    }

    private static final void setSgipOnoff(String sgipOnoff) {
        SMServerConfig.sgipOnoff = sgipOnoff;
    }

    public static final String getSP_ID() {
        return SP_ID;
    }

    /**
     * @return deviceID
     */
    public static final String getDeviceID() {
        return deviceID;
    }

    /**
     * @param deviceID
     */
    private static final void setDeviceID(String deviceID) {
        SMServerConfig.deviceID = deviceID;
    }

    public static final String getSoapUrl() {
        return soapUrl;
    }

    private static final void setSoapUrl(String soapUrl) {
        SMServerConfig.soapUrl = soapUrl;
    }

    public static final boolean isSyncOrderRespImmediate() {
        return syncOrderRespImmediate;
    }

    /**
     * @param syncOrderRespImmediate
     *            要设置的 syncOrderRespImmediate
     */
    private static final void setSyncOrderRespImmediate(
            boolean syncOrderRespImmediate) {
        SMServerConfig.syncOrderRespImmediate = syncOrderRespImmediate;
    }

    public static final boolean isFiltrateActive() {
        return filtrateActive;
    }

    /**
     * @param filtrate_active
     *            要设置的 filtrate_active
     */
    public static final void setFiltrateActive(boolean filtrate_active) {
        // Public, so the filter can be switched on or off after load has set it from the enabled
        // key.
        SMServerConfig.filtrateActive = filtrate_active;
    }

    /**
     * @return 返回 dbCheckInterval。
     */
    public static final int getDbCheckInterval() {
        return dbCheckInterval;
    }

    /**
     * @param dbCheckInterval
     *            要设置的 dbCheckInterval。
     */
    public static final void setDbCheckInterval(int dbCheckInterval) {
        // Public as well. load sets it from the filter subsection's dbCheckInterval key,
        // defaulting to 1.
        SMServerConfig.dbCheckInterval = dbCheckInterval;
    }

    /**
     * @return 返回 areaCode。
     */
    public static final String getAreaCode() {
        return areaCode;
    }

    /**
     * @param areaCode
     *            要设置的 areaCode。
     */
    public static final void setAreaCode(String areaCode) {
        // load sets this from ServiceParameter/areaCode, defaulting to an empty string. This
        // public setter can replace it later.
        SMServerConfig.areaCode = areaCode;
    }

    /**
     * @return 返回 errorCodeNoReportPhoneStatus
     */
    public static final String getErrorCodeNoReportPhoneStatus() {
        return errorCodeNoReportPhoneStatus;
    }

    /**
     * @param noReportPhoneStatus
     *            要设置的 errorCodeNoReportPhoneStatus。
     */
    private static final void setErrorCodeNoReportPhoneStatus(
            String noReportPhoneStatus) {
        // load calls this with "0" before scanning errorCodes, so a configuration with no matching
        // entry always ends with "0".
        SMServerConfig.errorCodeNoReportPhoneStatus = noReportPhoneStatus;
    }

    /**
     * @param successReport  the reportSuccessPhoneStatus to set
     */
    private static final void setReportSuccessPhoneStatus(String successReport) {
        SMServerConfig.reportSuccessPhoneStatus = successReport;
    }

    /**
     * @param defaultReport  the defaultPhoneStatus to set
     */
    private static final void setDefaultPhoneStatus(String defaultReport) {
        SMServerConfig.defaultPhoneStatus = defaultReport;
    }

    
    /**
     * @return the reportSuccessPhoneStatus
     */
    public static final String getReportSuccessPhoneStatus() {
        return reportSuccessPhoneStatus;
    }
    
    /**
     * @return the defaultPhoneStatus
     */
    public static final String getDefaultPhoneStatus() {
        return defaultPhoneStatus;
    }
    
    
    /**
     * @param reportErrorPhoneStatus  the reportErrorPhoneStatus to set
     */
    private static final void setReportErrorPhoneStatus(String reportErrorPhoneStatus) {
        SMServerConfig.reportErrorPhoneStatus = reportErrorPhoneStatus;
    }
    
    /**
     * @return the reportErrorPhoneStatus
     */
    public static final String getReportErrorPhoneStatus() {
        return reportErrorPhoneStatus;
    }
    
    /**
     * @param reportUnknowPhoneStatus  the reportUnknowPhoneStatus to set
     */
    private static final void setReportUnknowPhoneStatus(String reportUnknowPhoneStatus) {
        SMServerConfig.reportUnknowPhoneStatus = reportUnknowPhoneStatus;
    }
    
    /**
     * @return the reportUnknowPhoneStatus
     */
    public static final String getReportUnknowPhoneStatus() {
        return reportUnknowPhoneStatus;
    }
    
    public static final String getGwSuccessAckCode() {
        return gwSuccessAckCode;
    }
    public static final String getGwNoAckCode() {
        return gwNoAckCode;
    }
    
    private static final void setGwSuccessAckCode(String gwSuccessAckCode) {
        SMServerConfig.gwSuccessAckCode = gwSuccessAckCode;
    }
    private static final void setGwNoAckCode(String gwNoAckCode) {
        SMServerConfig.gwNoAckCode = gwNoAckCode;
    }
    
    private static final void setDefaultParameters(Args defaultParameters) {
        SMServerConfig.defaultParameters = defaultParameters;
    }
    
    /**
     * Returns the ServiceParameter/defaultMsgParameter section stored during load.
     */
    public static final Args getDefaultParameters() {
        return defaultParameters;
    }

    public static final boolean getUpdataTaskInfoFlag() {
        return updataTaskInfoFlag;
    }

    private static final void setUpdataTaskInfoFlag(boolean flag) {
        SMServerConfig.updataTaskInfoFlag = flag;
    }

    private static final void setSendMsgQueueLength(int len) {
        SMServerConfig.sendMsgQueueLength = len;
    }

    public static final int getSendMsgQueueLength() {
        return SMServerConfig.sendMsgQueueLength;
    }

    /**
     * Defaults to true, both here and in load's read of loadResendMessageFlag.
     */
    public static final boolean getLoadResendMessageFlag() {
        return loadResendMessageFlag;
    }

    private static final void setLoadResendMessageFlag(boolean flag) {
        SMServerConfig.loadResendMessageFlag = flag;
    }

    public static final boolean getPerformanceWatchFlag() {
        return SMServerConfig.performanceWatchFlag;
    }

    private static final void setPerformanceWatchFlag(boolean flag) {
        SMServerConfig.performanceWatchFlag = flag;
    }

    public static final int getMOAlarmLimit() {
        return SMServerConfig.MOAlarmLimit;
    }

    private static final void setMOAlarmLimit(int limit) {
        SMServerConfig.MOAlarmLimit = limit;
    }

    public static final int getMTAlarmLimit() {
        return SMServerConfig.MTAlarmLimit;
    }

    private static final void setMTAlarmLimit(int limit) {
        SMServerConfig.MTAlarmLimit = limit;
    }

    /**
     * Read from ServiceParameter/SMSendAbilityCheck, defaulting to -1.
     */
    public static final int getSMSendAbilityCheck() {
        return SMServerConfig.SMSendAbilityCheck;
    }

    private static final void setSMSendAbilityCheck(int limit) {
        SMServerConfig.SMSendAbilityCheck = limit;
    }

    /**
     * Empty before load. After load it holds prefixion from the wasAppFile document, or one of the
     * two fallbacks.
     */
    public static final String getWasSourceAddr() {
        return SMServerConfig.wasSourceAddr;
    }

    /**
     * @return the pk_type
     */
    public static final int getPk_type() {
        return pk_type;
    }

    public static final int getErrorCodeMappingMode() {
        return errorCodeMappingMode;
    }

    /**
     * Read from ServiceParameter/changSPCodeMode, defaulting to 0.
     */
    public static final int getChangspcodetype() {
        return SMServerConfig.changspcodetype;
    }

    private static final void setWasSourceAddr(String addr) {
        SMServerConfig.wasSourceAddr = addr;
    }

    /**
     * @param pk_type
     *            the pk_type to set
     */
    private static final void setPk_type(int pk_type) {
        SMServerConfig.pk_type = pk_type;
    }

    private static final void setErrorCodeMappingMode(int errorCodeMappingMode) {
        SMServerConfig.errorCodeMappingMode = errorCodeMappingMode;
    }

    /**
     * @param changspcodetype
     *            the changspcodetype to set
     */
    private static final void setChangspcodetype(int changspcodetype) {
        SMServerConfig.changspcodetype = changspcodetype;
    }

    private static final void setCacheArgs(Args cacheArgs) {
        SMServerConfig.cacheArgs = cacheArgs;
    }

    private static final void setBuildupMoSmArgs(Args moArgs) {
        SMServerConfig.buildupMoSmArgs = moArgs;
    }

    public static final Args getCacheArgs() {
        return SMServerConfig.cacheArgs;
    }

    public static final Args getBuildupMoSmArgs() {
        return SMServerConfig.buildupMoSmArgs;
    }

    private static final void setSubCodeLenght(int lenght) {
        SMServerConfig.subcodeLenght = lenght;
    }

    /**
     * Read from ServiceParameter/subCodeLenght, defaulting to 1.
     */
    public static final int getSubCodeLenght() {
        return SMServerConfig.subcodeLenght;
    }

    private static final void setRemoveMsgOnFetchFlag(boolean flag) {
        SMServerConfig.removeMsgOnFetchFlag = flag;
    }

    /**
     * Read from ServiceParameter/removeMsgOnFetch, defaulting to false.
     */
    public static final boolean getRemoveMsgOnFetchFlag() {
        return SMServerConfig.removeMsgOnFetchFlag;
    }
}
