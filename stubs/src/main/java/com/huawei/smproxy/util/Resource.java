/*
 * Stand-in for the maker's protocol library helper com.huawei.smproxy.util.Resource (not available):
 * the strings of the properties file <name>.properties that lies beside the given class.
 */
package com.huawei.smproxy.util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class Resource
{
    private final Properties strings = new Properties();

    public Resource(Class c, String name) throws IOException
    {
        InputStream is = c.getResourceAsStream(name + ".properties");
        if (is == null)
        {
            throw new FileNotFoundException(name + ".properties beside " + c.getName());
        }
        try
        {
            strings.load(new InputStreamReader(is, StandardCharsets.UTF_8));
        }
        finally
        {
            is.close();
        }
    }

    /** the string under key, or null */
    public String get(String key)
    {
        return strings.getProperty(key);
    }
}
