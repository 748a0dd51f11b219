/*
 * Stand-in for the maker's protocol library helper com.huawei.smproxy.util.Debug (not available):
 * prints a debug dump to the console.
 */
package com.huawei.smproxy.util;

public class Debug
{
    public static void dump(String text)
    {
        System.out.println(text);
    }
}
