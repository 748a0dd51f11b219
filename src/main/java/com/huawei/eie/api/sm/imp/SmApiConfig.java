/*
 * Keeps process-wide static defaults for outgoing short-message fields and the name of the API's
 * XML config file, and loadDefaultProperties overwrites those defaults and the log4j setup from
 * that file. To read a different file, call initApiPropertiesFileName before
 * loadDefaultProperties. Loading runs three separate try blocks: open the file, apply log
 * settings, apply message defaults. Each failure is only logged at debug level, so a missing file,
 * section or key leaves the static-block values in place.
 */
package com.huawei.eie.api.sm.imp;

import com.huawei.insa2.util.Args;
import com.huawei.insa2.util.Cfg;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.apache.log4j.Appender;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.PatternLayout;

/**
     * 短消息系统接口java API端系统配置类，
     * 该类用于初始化配置文件的读操作。
     */
public class SmApiConfig {
    
    /**
     * Shared formatter with a 24-hour clock and millisecond precision, so hour 14, minute 5,
     * second 9 and 7 ms print as 14:05:09.007 after the date.
     */
    public final static DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS",Locale.CHINA);
    static String smDefaultServiceId;
    
    static int smDefaultNeedStateReport;
    
    static String smDefaultMsgID;
    
    static String smDefaultOrgAddr;
    
    static int smDefaultSmType;
    
    static String smDefaultMessageID;
    
    static int smDefaultDestAddrType;
    
    static String smDefaultFeeType;
    
    static String smDefaultFeeCode;
    
    static int smDefaultTryTimes;
    
    static String apiPropertiesFileName;
    
    static {
        // Built-in values used whenever the config file or a key is absent, e.g. three send
        // attempts for TryTimes and fee code 10.
        smDefaultServiceId = "EIE";
        smDefaultNeedStateReport = 0;
        smDefaultMsgID = "";
        smDefaultOrgAddr = "1860";
        smDefaultSmType = 0;
        smDefaultMessageID = "0";
        smDefaultDestAddrType = 0;
        smDefaultFeeType = "01";
        smDefaultFeeCode = "10";
        smDefaultTryTimes = 3;
        apiPropertiesFileName = "smApiConf.xml";
    }

    /**
     * @return 返回 smDefaultDestAddrType。
     * 默认短消息DestAddrType。
     * DestAddrType
     * 0：表示Mobile
     * 2:表示E-mail
     * 1：表示其它
     */
    public static int getSmDefaultDestAddrType() {
        return smDefaultDestAddrType;
    }

    /**
     * @return 返回 smDefaultFeeCode。
     * 默认短消息计费代码。
     */
    public static String getSmDefaultFeeCode() {
        return smDefaultFeeCode;
    }

    /**
     * @return 返回 smDefaultFeeType。
     * 默认短消息计费类型。
     */
    public static String getSmDefaultFeeType() {
        return smDefaultFeeType;
    }

    /**
     * @return 返回 smDefaultMessageID。
     * 默认短消息MessageID。
     */
    public static String getSmDefaultMessageID() {
        return smDefaultMessageID;
    }

    /**
     * @return 返回 smDefaultMsgID。默认短消息MsgID。
     */
    public static String getSmDefaultMsgID() {
        return smDefaultMsgID;
    }

    /**
     * @return 返回 smDefaultNeedStateReport。默认短消息NeedStateReport。
     */
    public static int getSmDefaultNeedStateReport() {
        return smDefaultNeedStateReport;
    }

    /**
     * @return 返回 smDefaultOrgAddr。默认短消息OrgAddr。
     */
    public static String getSmDefaultOrgAddr() {
        return smDefaultOrgAddr;
    }

    /**
     * @return 返回 smDefaultServiceId。默认短消息ServiceId。
     */
    public static String getSmDefaultServiceId() {
        return smDefaultServiceId;
    }

    /**
     * @return 返回 smDefaultSmType。
     * 默认短消息SmType。
     * SmType
     * 0：表示MT
     * 1：表示MO
     * 2:表示状态报告
     * 3：表示定制短消息登记
     * 4：表示定制短消息退定
     * 5：表示定制短消息服务通知
     */
    public static int getSmDefaultSmType() {
        return smDefaultSmType;
    }

    /**
     * @return 返回 smDefaultTryTimes。默认短消息TryTimes。
     */
    public static int getSmDefaultTryTimes() {
        return smDefaultTryTimes;
    }

    /**
     * @return 返回 apiPropertiesFileName。短消息系统java API端系统配置文件名。
     */
    public static String getApiPropertiesFileName() {
        return apiPropertiesFileName;
    }
    
    /**
     * 初始化设置配置文件。
     * @param propertiesFileName 配置文件名称，具体名称参见apiPropertiesFileName
     * 不设置，默认使用apiPropertiesFileName的值
     */
    public final static void initApiPropertiesFileName(String propertiesFileName) {
        // Only stores the name; nothing is read until loadDefaultProperties runs.
        apiPropertiesFileName = propertiesFileName;
    }
    
    /**
     * 加载配置文件值。
     */
    public final static void loadDefaultProperties(){
    
        //logSetting: 用于调试的log信息
        //logSetting的参数：
        //logLevel: 生成log的log级别
        //logFile:   生成的log所在的文件
                
        //smDefaultProperties: 用于生成缺省的短信属性
        //smDefaultProperties的参数: 
        //ServiceId: SMS接口面向用户侧的服务代码。
        //MsgID: 用户自定义ID。
        //NeedStateReport: 是否需要状态报告。
        //                 0: 不需要。
        //                 1: 需要。
        //OrgAddr: 源SP号码:用户实际使用的源号码 
        //SmType: 短消息类型
        //MessageID: SmsForward 使用的消息ID
        //DestAddrType: 目的地址类型
        //FeeType: 计费类型
        //FeeCode: 计费代码
        //TryTimes: 短信尝试发送次数 
        
        Cfg cfg = null;
        // Declared outside the try so the catch can test whether the file exists.
        File tempFile = null;
        try {
            
            //初始化log
            SmApiLogger.getLogger().setLevel(Level.WARN);
            //读取配置文件
            tempFile = new File(apiPropertiesFileName);
            // If this throws, cfg stays null, the next two blocks fail on cfg.getArgs, and every
            // setting keeps its current value with the log level left at WARN.
            cfg = new Cfg(apiPropertiesFileName);
            
        } catch (Exception e) {
            SmApiLogger.getLogger().debug(e.getMessage(), e);
            // Only a missing file gets a warning; a file that exists but cannot be read or parsed
            // is reported at debug level, which the WARN level hides.
            if (!tempFile.exists()) {
                SmApiLogger.getLogger()
                    .warn("file:" + tempFile.getAbsolutePath() + " is not exists. sm default properties will use api default setting." +
                    "log setting is WARN.");
            }
        }
        try {
            //读取log配置参数
            Args tempArgs = cfg.getArgs("config/logSetting");
            // The null default means an absent logLevel key leaves the WARN level set above.
            String tempStr = tempArgs.get("logLevel", null);
            if (tempStr != null) {
                // Unrecognised text such as "verbose" also yields WARN.
                SmApiLogger.getLogger().setLevel(SmApiLogger.str2LogLevel(tempStr, Level.WARN));
            }
            tempStr = tempArgs.get("logFile", null);
            if (tempStr != null) {
                // Each line shows the level padded to five characters, the thread name, the source
                // file and line, the date, then the message.
                Layout loglayout = new PatternLayout("%5p [%t] (%F:%L) -%d %m%n");
                Appender appender = null;
                // The value must be the literal consle, with case and surrounding spaces ignored;
                // anything else, including console, is taken as a log file path.
                if (tempStr.trim().toLowerCase().equals("consle")) {
                    appender = new ConsoleAppender(loglayout);
                } else {
                    // Rolls over daily; a rolled file is renamed with a dot and the date appended.
                    appender = new DailyRollingFileAppender(loglayout, 
                        tempStr.trim(), "'.'yyyy-MM-dd");
                }
                // Earlier appenders are dropped first so output goes only to the configured
                // target.
                SmApiLogger.getLogger().removeAllAppenders();
                SmApiLogger.getLogger().addAppender(appender);
            }
        } catch (Exception e) {
            SmApiLogger.getLogger().debug(e.getMessage(), e);
        }
        
        // Each key falls back to the field's current value; the fields are set in order, so an
        // exception stops the remaining ones from being updated.
        try {
            //读取短消息属性设置参数
            Args tempArgs = cfg.getArgs("config/smDefaultProperties");
            
            //DestAddrType
            smDefaultDestAddrType = tempArgs.get("DestAddrType", smDefaultDestAddrType);
                        
            //FeeCode
            smDefaultFeeCode = tempArgs.get("FeeCode", smDefaultFeeCode);
            
            //FeeType
            smDefaultFeeType = tempArgs.get("FeeType", smDefaultFeeType);
            
            //MessageID
            smDefaultMessageID = tempArgs.get("MessageID", smDefaultMessageID);
            
            //MsgID
            smDefaultMsgID = tempArgs.get("MsgID", smDefaultMsgID);
            
            //NeedStateReport
            smDefaultNeedStateReport = tempArgs.get("NeedStateReport", smDefaultNeedStateReport);
            
            //OrgAddr
            smDefaultOrgAddr = tempArgs.get("OrgAddr", smDefaultOrgAddr);
            
            //ServiceId
            smDefaultServiceId = tempArgs.get("ServiceId", smDefaultServiceId);
                        
            //SmType
            smDefaultSmType = tempArgs.get("SmType", smDefaultSmType);
            
            //TryTimes
            smDefaultTryTimes = tempArgs.get("TryTimes", smDefaultTryTimes);
        } catch (Exception e) {
            // Swallowed so that a missing smDefaultProperties section leaves all defaults as they
            // are.
            SmApiLogger.getLogger().debug(e.getMessage(), e);
        }
        
    }

}
