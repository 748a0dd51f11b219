/*
 * Keeps one shared log4j Logger and configures log4j from Log4j.properties when the class loads.
 * initLogger can reconfigure it from another file.
 */
package com.huawei.eie.utils;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class EIELog {

    private static final Logger logger = Logger.getLogger(EIELog.class);

    static {
        initLogger("Log4j.properties");
    }
    
    public static void initLogger(String propersFile){
    	PropertyConfigurator.configure(propersFile);
    }
	
	public static Logger getLogger(){
	    return logger;
	}
}
