/*
 * Configures log4j and the smproxy ApiLog from one properties file, and hands out a single logger
 * shared by callers.
 */
package com.huawei.eie.sms.common;

import com.huawei.smproxy.util.ApiLog;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * 模块日志相关
 */
public class SMSLogger {
	private static final Logger logger = Logger.getLogger(SMSLogger.class);
	
	public static void initConfigs(String confFile){
		PropertyConfigurator.configure(confFile);
		ApiLog.initConfigs(confFile);
	}
	
	public static Logger getLogger(){
		return logger;
	}
}
