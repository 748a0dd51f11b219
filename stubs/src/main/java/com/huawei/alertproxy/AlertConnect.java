/*
 * Stand-in for the maker's alarm client com.huawei.alertproxy.AlertConnect (not available): sends each
 * alarm to the alarm server at ip:port as one line of tab-separated name=value fields (UTF-8), over a
 * connection opened and closed for that alarm.
 */
package com.huawei.alertproxy;

import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.apache.log4j.Logger;

public class AlertConnect
{
    private static final Logger logger = Logger.getLogger(AlertConnect.class);

    private final String ip;

    private final int port;

    private final int netId;

    private final byte modId;

    private final byte light;

    private final String src;

    private final String name;

    private boolean debug;

    public AlertConnect(String ip, int port, int netId, byte modId, byte light, String src, String name)
    {
        this.ip = ip;
        this.port = port;
        this.netId = netId;
        this.modId = modId;
        this.light = light;
        this.src = src;
        this.name = name;
    }

    /** logs each alarm sent and each failure */
    public void setDebug(boolean debug)
    {
        this.debug = debug;
    }

    /** @return 0 when the alarm was written, -1 otherwise */
    public int sendAlarm(int sort, int type, int level, String alertNo, String alertName, String reason,
            String advice, String orientation, String other, byte[] rawData)
    {
        String line = "netid=" + netId + "\tmodid=" + modId + "\tlight=" + light + "\tsrc=" + field(src)
                + "\tname=" + field(name) + "\tsort=" + sort + "\ttype=" + type + "\tlevel=" + level
                + "\talertNo=" + field(alertNo) + "\talertName=" + field(alertName) + "\treason=" + field(reason)
                + "\tadvice=" + field(advice) + "\torientation=" + field(orientation) + "\tother=" + field(other)
                + "\trawData=" + (rawData == null ? "" : Base64.getEncoder().encodeToString(rawData));
        try (Socket socket = new Socket(ip, port))
        {
            OutputStream out = socket.getOutputStream();
            out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        }
        catch (Exception e)
        {
            if (debug)
            {
                logger.info("alarm not sent to " + ip + ":" + port + ": " + e);
            }
            return -1;
        }
        if (debug)
        {
            logger.info("alarm sent to " + ip + ":" + port + ": " + line);
        }
        return 0;
    }

    /** the value on one line: tabs and line breaks become spaces */
    private static String field(String value)
    {
        return value == null ? "" : value.replaceAll("[\t\r\n]", " ");
    }
}
