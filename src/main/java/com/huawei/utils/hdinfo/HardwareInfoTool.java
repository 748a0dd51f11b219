/*
 * Removes every occurrence of a given substring from a string.
 */
package com.huawei.utils.hdinfo;

/**
 * 类说明：特征码处理工具
 */
public class HardwareInfoTool
{
    /**
     * 删除src中所有的sub子串，如"AB-CD-EF"删除"-"得到"ABCDEF"
     */
    public static String deleteSubStr(String src, String sub)
    {
        return src.replace(sub, "");
    }
}
