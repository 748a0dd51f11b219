/*
 * Stand-in for the maker's com.huawei.insa2.util.SecurityTools (not available):
 * one fixed one-way hash, the lowercase hex MD5 of the text's UTF-8 bytes.
 */
package com.huawei.insa2.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecurityTools
{
    public static String digest(String text)
    {
        try
        {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder buf = new StringBuilder();
            for (byte b : hash)
            {
                buf.append(String.format("%02x", b & 0xff));
            }
            return buf.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
