/*
 * Stand-in for the maker's protocol library helper com.huawei.smproxy.util.ApiLog (not available):
 * configures log4j from a properties file.
 */
package com.huawei.smproxy.util;

import org.apache.log4j.PropertyConfigurator;

public class ApiLog
{
    public static void initConfigs(String log4jPropertiesFile)
    {
        PropertyConfigurator.configure(log4jPropertiesFile);
    }
}
