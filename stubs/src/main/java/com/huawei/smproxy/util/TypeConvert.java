/*
 * Stand-in for the maker's protocol library helper com.huawei.smproxy.util.TypeConvert (not available):
 * big-endian conversion between an int and 4 bytes.
 */
package com.huawei.smproxy.util;

public class TypeConvert
{
    /** the int of the last 4 bytes (fewer bytes are the low bytes), big-endian */
    public static int byte2int(byte[] b)
    {
        int value = 0;
        for (int i = Math.max(0, b.length - 4); i < b.length; i++)
        {
            value = (value << 8) | (b[i] & 0xff);
        }
        return value;
    }

    public static byte[] int2byte(int value)
    {
        return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
    }
}
