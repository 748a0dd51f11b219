/*
 * Holds a shared timestamp formatter and a Config singleton that turns configuration file names
 * into paths. initConfFile stores a root directory that every getter except getConfFileWasApp
 * joins to its file name at call time. Calls made before initConfFile therefore return bare file
 * names.
 */
package com.huawei.eie.sms.common;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * 应用常量配置
 */

public class AppConstant {

    //时间格式转换器
    public static final DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    
    /**
     * 接入层服务配置文件名称及配置路径
     */
    public static class Config{
        public static final String APP_NAME_VAR_STR = "sms";
        public static final String CONFIG_PATH_VAR_STR = "configPath";
        public static final String LOG_PATH_VAR_STR = "logPath";
        public static final String APP_PATH_VAR_STR = "appPath";
        
        /**
         * Empty until initConfFile runs, so the getters below return names relative to the working
         * directory.
         */
        private String CONF_FILE_ROOT_PATH = "";                                //配置文件根路径
        
        private String confFileSql = "sqlConf.xml";                                //SQL的配置文件
        private String confFileAlertApp = "alertApp.xml";   					 //告警的配置文件
        private String confFileProtocols = "app.xml";                            //协议的配置文件
        private String confFileLog4j = "Log4j.properties";                       //日志的配置文件
        /**
         * Returned as is by getConfFileWasApp, never joined to the root path.
         */
        private String confFileWasApp = "C:/EIE/was/WEBROOT/WEB-INF/app.xml";    //WAS的配置文件
        private String confFileAppConfig = "config.xml";                         //基本配置文件
        private String smsPropertysConfig = "smsProps.xml";                      //参数配置文件
         
        
        /**
         * Created eagerly, so getInstance and initConfFile always work on the same object.
         */
        private static Config instance = new Config();

        //初始化配置文件
        public static void initConfFile(String rootPath){
            // Adds "/" when the path does not already end in either separator. For example, "conf"
            // becomes "conf/", "conf\" is kept, and an empty path stays empty. A null argument
            // throws at trim.
            rootPath = rootPath.trim();
            if(rootPath.length()>0 && (rootPath.charAt(rootPath.length()-1) != '\\' && rootPath.charAt(rootPath.length()-1) != '/')){
                rootPath += "/";
            }
            instance.CONF_FILE_ROOT_PATH = rootPath;
            if(instance.CONF_FILE_ROOT_PATH.trim().length()>0){
            }
        }

        public static Config getInstance(){
            return instance;
        }
        
        public String getConfFileWasApp(){
        	return this.confFileWasApp;
        }

        /**
         * Joined at each call, so a later initConfFile changes every result returned afterwards.
         */
        public String getConfFileLog4j(){
            return CONF_FILE_ROOT_PATH + confFileLog4j;
        }
        public String getConfFileAlertApp(){
            return CONF_FILE_ROOT_PATH + confFileAlertApp;
        }
        public String getConfFileProtocolApp(){
            return CONF_FILE_ROOT_PATH + confFileProtocols;
        }
        public String getConfFileAppConfig(){
            return CONF_FILE_ROOT_PATH + confFileAppConfig;
        }
        public String getConfFileSql(){
            return CONF_FILE_ROOT_PATH + confFileSql;
        }
        public String getSmsPropertysConfig(){
            return CONF_FILE_ROOT_PATH + smsPropertysConfig;
        }
        
    }

}
