/*
 * Stand-in for the maker's protocol library class com.huawei.smproxy.comm.PSocketConnection (not available):
 * a TCP client connection, the root layer of its transactions. init(args) starts a thread that connects
 * (connect(), which a subclass extends with its login), then reads messages into onReceive, sends
 * heartbeat() every heartbeat-interval and, when the link is lost, connects again after
 * reconnect-interval, until close(). Intervals and transaction-timeout are given in seconds.
 */
package com.huawei.smproxy.comm;

import com.huawei.smproxy.util.Args;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.apache.log4j.Logger;

public abstract class PSocketConnection extends PLayer
{
    /** the state before the first login answer; compared by reference */
    protected static final String NOT_INIT = "connection not initialised";

    protected Logger logger = Logger.getLogger(getClass());

    /** milliseconds */
    protected int transactionTimeout = 10000;

    protected PReader in;

    private PWriter out;

    private Socket socket;

    private final Object lock = new Object();

    private String host;

    private int port;

    private int heartbeatInterval = 60000;

    private int reconnectInterval = 30000;

    private volatile String error = NOT_INIT;

    private volatile boolean closed;

    protected abstract PWriter getWriter(OutputStream out);

    protected abstract PReader getReader(InputStream in);

    protected void init(Args args)
    {
        host = args.get("host", "127.0.0.1");
        port = args.get("port", 0);
        heartbeatInterval = args.get("heartbeat-interval", 60) * 1000;
        reconnectInterval = args.get("reconnect-interval", 30) * 1000;
        transactionTimeout = args.get("transaction-timeout", 10) * 1000;
        Thread keeper = new Thread(this::keep, "connection " + host + ":" + port);
        keeper.setDaemon(true);
        keeper.start();
    }

    private void keep()
    {
        boolean first = true;
        while (!closed)
        {
            if (!available())
            {
                if (!first)
                {
                    pause(reconnectInterval);
                }
                first = false;
                if (closed)
                {
                    break;
                }
                connect();
                Socket s = socket;
                if (s != null && getError() == null)
                {
                    startReader(s, in);
                }
                else
                {
                    lost(s, null);
                }
                continue;
            }
            pause(heartbeatInterval);
            Socket s = socket;
            if (closed || s == null)
            {
                continue;
            }
            try
            {
                heartbeat();
            }
            catch (IOException e)
            {
                lost(s, e);
            }
        }
    }

    private void startReader(Socket s, PReader reader)
    {
        try
        {
            s.setSoTimeout(0);
        }
        catch (IOException e)
        {
            lost(s, e);
            return;
        }
        Thread t = new Thread(() ->
        {
            try
            {
                while (true)
                {
                    onReceive(reader.read());
                }
            }
            catch (Exception e)
            {
                lost(s, e);
            }
        }, "reader " + host + ":" + port);
        t.setDaemon(true);
        t.start();
    }

    private void pause(int millis)
    {
        try
        {
            Thread.sleep(millis);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }

    /** drops the socket s if it is still the current one; e (if any) becomes the error */
    private void lost(Socket s, Exception e)
    {
        synchronized (lock)
        {
            if (s == null || s != socket)
            {
                return;
            }
            socket = null;
            out = null;
            in = null;
            try
            {
                s.close();
            }
            catch (IOException ex)
            {
            }
            if (e != null && !closed)
            {
                setError(explain(e));
                logger.warn("connection to " + host + ":" + port + " lost: " + getError());
            }
        }
    }

    /**
     * Opens the socket, then makes the writer before the reader (a reader may wait for the peer's
     * stream header). Until connect() returns, reads time out after transactionTimeout.
     */
    protected synchronized void connect()
    {
        Socket s = new Socket();
        try
        {
            s.connect(new InetSocketAddress(host, port), transactionTimeout);
            s.setSoTimeout(transactionTimeout);
            synchronized (lock)
            {
                socket = s;
                out = getWriter(s.getOutputStream());
                in = getReader(s.getInputStream());
            }
        }
        catch (IOException e)
        {
            lost(s, null);
            try
            {
                s.close();
            }
            catch (IOException ex)
            {
            }
            setError(explain(e));
            logger.warn("cannot connect to " + host + ":" + port + ": " + getError());
            notifyAll();
        }
    }

    protected boolean available()
    {
        return socket != null && !closed;
    }

    /** sent every heartbeat-interval while connected; an IOException drops the link */
    protected void heartbeat() throws IOException
    {
    }

    public void send(PMessage message) throws PException
    {
        PWriter writer = out;
        if (writer == null)
        {
            throw new PException(getError() == null ? "not connected" : getError());
        }
        try
        {
            synchronized (writer)
            {
                writer.write(message);
            }
        }
        catch (IOException e)
        {
            throw new PException(explain(e));
        }
    }

    /** null while the link is usable, else the reason */
    public String getError()
    {
        return error;
    }

    protected void setError(String error)
    {
        this.error = error;
    }

    protected String explain(Exception e)
    {
        return e.toString();
    }

    /** the login succeeded: marks the link usable and wakes the waiters */
    protected void notifyConnState()
    {
        error = null;
        logger.info("connected to " + host + ":" + port);
        synchronized (this)
        {
            notifyAll();
        }
    }

    /** closes the link for good */
    public void close()
    {
        closed = true;
        lost(socket, null);
        setError("connection closed");
        super.close();
    }
}
