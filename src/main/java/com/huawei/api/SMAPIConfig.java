package com.huawei.api;

import com.huawei.eie.api.sm.imp.SmApiConfig;
import com.huawei.insa2.util.Cfg;

/**
 * Settings of the static API: the folder that holds smApiConf.xml and the JDBC driver used by
 * SMEntry.init.
 */
public class SMAPIConfig {

    /**
     * Never null: SMTools.readFileToList compares it with "".
     */
    private static String configFilePath = "";

    /**
     * Null means the driver of config/database/eiedb in smApiConf.xml; if that is absent too,
     * DBPoolConn's default, the SQL Server driver.
     */
    private static String dbDriver = null;

    /**
     * Points the API at dir/smApiConf.xml, read for the log setting and message defaults at init.
     */
    public static void setConfigFilePath(String dir) {
        configFilePath = dir;
        SmApiConfig.initApiPropertiesFileName(dir + "/smApiConf.xml");
    }

    public static String getConfigFilePath() {
        return configFilePath;
    }

    public static void setDbDriver(String driver) {
        dbDriver = driver;
    }

    public static String getDbDriver() {
        if (dbDriver != null) {
            return dbDriver;
        }
        try {
            return new Cfg(SmApiConfig.getApiPropertiesFileName()).getArgs("config/database/eiedb")
                    .get("driver", null);
        } catch (Exception e) {
            return null;
        }
    }
}
