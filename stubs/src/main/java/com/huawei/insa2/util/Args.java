/*
 * Stand-in for the maker's config helper com.huawei.insa2.util.Args (not available):
 * a string map with typed getters. Values may be any object; getters parse toString().
 */
package com.huawei.insa2.util;

import java.util.HashMap;
import java.util.Map;

public class Args
{
    private final Map args;

    public Args()
    {
        this(new HashMap());
    }

    public Args(Map map)
    {
        args = map == null ? new HashMap() : map;
    }

    /** the live backing map */
    public Map getInnerMap()
    {
        return args;
    }

    public Args set(String key, String value)
    {
        args.put(key, value);
        return this;
    }

    public String get(String key, String def)
    {
        Object value = args.get(key);
        return value == null ? def : value.toString().trim();
    }

    public int get(String key, int def)
    {
        String value = get(key, (String) null);
        try
        {
            return value == null ? def : Integer.parseInt(value);
        }
        catch (NumberFormatException e)
        {
            return def;
        }
    }

    public long get(String key, long def)
    {
        String value = get(key, (String) null);
        try
        {
            return value == null ? def : Long.parseLong(value);
        }
        catch (NumberFormatException e)
        {
            return def;
        }
    }

    public boolean get(String key, boolean def)
    {
        String value = get(key, (String) null);
        return value == null || value.length() == 0 ? def : Boolean.valueOf(value).booleanValue();
    }

    public String toString()
    {
        return args.toString();
    }
}
