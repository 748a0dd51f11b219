/*
 * Supplies the API's single shared log4j Logger, named after this class, and turns level names
 * from configuration into log4j Level values; SmApiConfig uses both when it loads its settings.
 */
package com.huawei.eie.api.sm.imp;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
     * 短消息java API实现类的log工具类.
     */
public class SmApiLogger {
    
        /**
         * Created once when the class loads; every caller of getLogger shares it, so level and
         * appender changes affect all of them.
         */
        private static final Logger logger = Logger.getLogger(SmApiLogger.class);
        
        /**
         * 获取log对象
         * @return log对象
         */
        public final static Logger getLogger() {
            return SmApiLogger.logger;
        }
        
        /**
         * 将log级别的str对对象化成org.apache.log4j.Level。
         * @param logLevel log级别的string表现
         * logger级别: "ALL"  "DEBUG"  "ERROR"  "FATAL"   "OFF"  "INFO"  "WARN"  "TRACE"
         * @param defaultLevel 无法识别时使用的默认级别
         * @return log的级别
         */
        public final static Level str2LogLevel(final String logLevel, final Level defaultLevel) {
            
            try {
                //"ALL"  "DEBUG"  "ERROR"  "FATAL"   "OFF"  "INFO"  "WARN"  "TRACE" 
                String tempStr = logLevel.toLowerCase().trim();
                // The text is trimmed and lowercased, so " Debug " becomes DEBUG; the matching
                // also ignores case.
                if (tempStr.equalsIgnoreCase("info")) {
                    return Level.INFO;
                } else if (tempStr.equalsIgnoreCase("debug")) {
                    return Level.DEBUG;
                } else if (tempStr.equalsIgnoreCase("all")) {
                    return Level.ALL;
                } else if (tempStr.equalsIgnoreCase("error")) {
                    return Level.ERROR;
                } else if (tempStr.equalsIgnoreCase("fatal")) {
                    return Level.FATAL;
                } else if (tempStr.equalsIgnoreCase("OFF")) {
                    return Level.OFF;
                } else if (tempStr.equalsIgnoreCase("warn")) {
                    return Level.WARN;
                } else if (tempStr.equalsIgnoreCase("trace")) {
                    return Level.TRACE;
                } else {
                    // Unknown names such as "verbose" get the caller's default.
                    return defaultLevel;
                }
            } catch (Exception e) {
                // A null logLevel throws NullPointerException at toLowerCase, which lands here, so
                // null also gives the default.
                return defaultLevel;
            }
            
        }
    
}
