/*
 * Stand-in for the maker's protocol library class com.huawei.smproxy.SGIPSMProxy (not available): the SGIP
 * client. It logs in to the gateway and sends submits (see SocketProxy); startService opens the listener
 * on which the gateway connects back, as SGIP does, to deliver MO messages and status reports.
 */
package com.huawei.smproxy;

import com.huawei.smproxy.comm.PMessage;
import com.huawei.smproxy.comm.sgip.message.SGIPDeliverMessage;
import com.huawei.smproxy.comm.sgip.message.SGIPDeliverRepMessage;
import com.huawei.smproxy.comm.sgip.message.SGIPMessage;
import com.huawei.smproxy.comm.sgip.message.SGIPReportMessage;
import com.huawei.smproxy.comm.sgip.message.SGIPReportRepMessage;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;

public class SGIPSMProxy extends SocketProxy
{
    private ServerSocket listener;

    public SGIPSMProxy(Map args)
    {
        super("sgip", args);
    }

    /**
     * Opens the listener for the gateway's connections. It is bound to the loopback address, whatever
     * localHost names, so only this machine reaches it.
     */
    public void startService(String localHost, int port)
    {
        try
        {
            listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        }
        catch (IOException e)
        {
            logger.error("sgip listener can not open port " + port, e);
            return;
        }
        logger.info("sgip listener on 127.0.0.1:" + port + " (local host " + localHost + ")");
        Thread t = new Thread(() ->
        {
            while (!listener.isClosed())
            {
                try
                {
                    Socket s = listener.accept();
                    Thread c = new Thread(() -> serve(s), "sgip-listener-" + s.getPort());
                    c.setDaemon(true);
                    c.start();
                }
                catch (IOException e)
                {
                    logger.debug("sgip listener: " + e.getMessage());
                }
            }
        }, "sgip-listener-" + port);
        t.setDaemon(true);
        t.start();
    }

    /** called with each MO message; the returned message is sent back as its response */
    public SGIPMessage onDeliver(SGIPDeliverMessage msg)
    {
        return new SGIPDeliverRepMessage(0);
    }

    /** called with each status report; the returned message is sent back as its response */
    public SGIPMessage onReport(SGIPReportMessage msg)
    {
        return new SGIPReportRepMessage(0);
    }

    public void close()
    {
        super.close();
        try
        {
            if (listener != null)
            {
                listener.close();
            }
        }
        catch (IOException e)
        {
            logger.debug(e.getMessage());
        }
    }

    PMessage dispatchRequest(PMessage msg)
    {
        if (msg instanceof SGIPDeliverMessage)
        {
            return onDeliver((SGIPDeliverMessage) msg);
        }
        return msg instanceof SGIPReportMessage ? onReport((SGIPReportMessage) msg) : null;
    }

    /** one connection from the gateway: its login, then requests until it terminates */
    private void serve(Socket s)
    {
        try (Socket socket = s)
        {
            ObjectOutputStream out = new ObjectOutputStream(s.getOutputStream());
            out.flush();
            ObjectInputStream in = new ObjectInputStream(s.getInputStream());
            while (true)
            {
                Frame f = read(in);
                if (f.response)
                {
                    continue;
                }
                Control c = f.msg instanceof Control ? (Control) f.msg : null;
                if (c != null && Control.LOGIN.equals(c.command))
                {
                    logger.info("sgip gateway logged in to the listener as " + c.sourceAddr);
                }
                PMessage answer = answer(f.msg);
                if (answer != null)
                {
                    write(out, f.seq, true, answer);
                }
                if (c != null && Control.TERMINATE.equals(c.command))
                {
                    return;
                }
            }
        }
        catch (IOException e)
        {
            logger.debug("sgip listener connection ended: " + e.getMessage());
        }
    }
}
