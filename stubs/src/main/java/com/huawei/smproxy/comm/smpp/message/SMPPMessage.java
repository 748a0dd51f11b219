/*
 * Stand-in for the maker's protocol library class com.huawei.smproxy.comm.smpp.message.SMPPMessage
 * (not available): the base of the SMPP messages, with the
 * text coding by data_coding (8 UCS-2, 15 GBK, else the platform default).
 */
package com.huawei.smproxy.comm.smpp.message;

import com.huawei.smproxy.SocketProxy;
import com.huawei.smproxy.comm.PMessage;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public abstract class SMPPMessage extends PMessage
{
    private static final long serialVersionUID = 1L;

    public String toString()
    {
        return SocketProxy.describe(this);
    }

    public static byte[] encode(String text, int dataCoding)
    {
        return text.getBytes(charset(dataCoding));
    }

    public static String decode(byte[] bytes, int dataCoding)
    {
        return new String(bytes, charset(dataCoding));
    }

    private static Charset charset(int dataCoding)
    {
        return dataCoding == 8 ? StandardCharsets.UTF_16BE
            : dataCoding == 15 ? Charset.forName("GBK") : Charset.defaultCharset();
    }
}
