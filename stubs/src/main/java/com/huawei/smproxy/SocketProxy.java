/*
 * Part of the stand-in for the maker's protocol library com.huawei.smproxy (not available): the TCP
 * client shared by the protocol proxies. It logs in to the gateway with source-addr and shared-secret,
 * keeps the link with heartbeats, reconnects, matches each response to its request by sequence id and
 * hands the gateway's own requests to the proxy, whose answer goes back. Messages travel as serialized
 * Frame objects. Keys: host, port, source-addr, shared-secret, heartbeat-interval (s, 30),
 * reconnect-interval (s, 10), transaction-timeout (s, 10).
 */
package com.huawei.smproxy;

import com.huawei.insa2.util.SecurityTools;
import com.huawei.smproxy.comm.ConnectionStateListener;
import com.huawei.smproxy.comm.PException;
import com.huawei.smproxy.comm.PMessage;
import com.huawei.smproxy.util.Args;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

public abstract class SocketProxy extends AbstractProxy
{
    /** one message on the wire: its sequence id, whether it answers a request, the message */
    public static class Frame implements Serializable
    {
        private static final long serialVersionUID = 1L;

        public final int seq;

        public final boolean response;

        public final PMessage msg;

        public Frame(int seq, boolean response, PMessage msg)
        {
            this.seq = seq;
            this.response = response;
            this.msg = msg;
        }
    }

    /** login, heartbeat and terminate requests and their responses (status 0 = success) */
    public static class Control extends PMessage
    {
        private static final long serialVersionUID = 1L;

        public static final String LOGIN = "login";

        public static final String ACTIVE_TEST = "active-test";

        public static final String TERMINATE = "terminate";

        public final String command;

        public final String protocol;

        public final String sourceAddr;

        public final String authenticator;

        public final int status;

        public Control(String command, String protocol, String sourceAddr, String authenticator, int status)
        {
            this.command = command;
            this.protocol = protocol;
            this.sourceAddr = sourceAddr;
            this.authenticator = authenticator;
            this.status = status;
        }

        public Control reply(int status)
        {
            return new Control(command, protocol, null, null, status);
        }

        public String toString()
        {
            return describe(this);
        }
    }

    /** a request that waits for its response */
    private static class Pending
    {
        final int seq;

        final boolean async;

        final Object org;

        final long deadline;

        PMessage ack;

        boolean done;

        Pending(int seq, boolean async, Object org, long deadline)
        {
            this.seq = seq;
            this.async = async;
            this.org = org;
            this.deadline = deadline;
        }
    }

    static final Logger logger = Logger.getLogger(SocketProxy.class);

    private final String protocol;

    private final String host;

    private final int port;

    private final String sourceAddr;

    private final String sharedSecret;

    private final long heartbeatInterval;

    private final long reconnectInterval;

    private final long transactionTimeout;

    private final AtomicInteger sequence = new AtomicInteger();

    private final Map<Integer, Pending> waiting = new ConcurrentHashMap<Integer, Pending>();

    private final Timer timer = new Timer(true);

    private volatile Socket socket;

    private volatile ObjectOutputStream out;

    private volatile ObjectInputStream in;

    private volatile String connState = "not connected";

    private volatile boolean closed;

    private volatile long lastReceive;

    private volatile Pending heartbeat;

    private ConnectionStateListener listener;

    /** tries the first login at once, then keeps the link on its own thread */
    protected SocketProxy(String protocol, Map map)
    {
        Args args = new Args(map);
        this.protocol = protocol;
        host = args.get("host", "127.0.0.1");
        port = args.get("port", 0);
        sourceAddr = args.get("source-addr", "");
        sharedSecret = args.get("shared-secret", "");
        heartbeatInterval = args.get("heartbeat-interval", 30) * 1000L;
        reconnectInterval = args.get("reconnect-interval", 10) * 1000L;
        transactionTimeout = args.get("transaction-timeout", 10) * 1000L;
        try
        {
            login();
        }
        catch (IOException e)
        {
            connState = explain(e);
            logger.warn(protocol + " login to " + host + ":" + port + " failed: " + connState);
        }
        Thread link = new Thread(this::keepLink, protocol + "-link-" + host + ":" + port);
        link.setDaemon(true);
        link.start();
        timer.schedule(new TimerTask()
        {
            public void run()
            {
                tick();
            }
        }, 1000, 1000);
    }

    public void setConnectionStateListener(ConnectionStateListener listener)
    {
        this.listener = listener;
    }

    public String getConnState()
    {
        return connState;
    }

    public int getAckWaitQueueSize()
    {
        return waiting.size();
    }

    /** sends and waits for the response; null after the transaction timeout */
    public PMessage send(PMessage msg) throws IOException
    {
        Pending p = post(msg, false, null);
        synchronized (p)
        {
            try
            {
                for (long left = p.deadline - System.currentTimeMillis(); !p.done && left > 0; left = p.deadline
                    - System.currentTimeMillis())
                {
                    p.wait(left);
                }
            }
            catch (InterruptedException e)
            {
                throw new InterruptedIOException(e.getMessage());
            }
            finally
            {
                waiting.remove(p.seq);
            }
            return p.ack;
        }
    }

    /** sends; asyncOnACK(response or null after the timeout, org) follows */
    public void asyncSend(PMessage msg, Object org) throws IOException
    {
        post(msg, true, org);
    }

    /** called with the response to asyncSend, or null when none came in time */
    public void asyncOnACK(PMessage ack, Object org)
    {
    }

    public void onTerminate()
    {
    }

    /** ends the link for good: the gateway is told, nothing reconnects */
    public void close()
    {
        if (closed)
        {
            return;
        }
        closed = true;
        timer.cancel();
        ObjectOutputStream o = out;
        if (connState == null && o != null)
        {
            try
            {
                write(o, sequence.incrementAndGet(), false, new Control(Control.TERMINATE, protocol, sourceAddr, null, 0));
            }
            catch (IOException e)
            {
                logger.debug(protocol + " terminate not sent: " + e.getMessage());
            }
        }
        dropLink("closed");
    }

    /** the proxy's answer to a request from the gateway (MO message or report) */
    abstract PMessage dispatchRequest(PMessage msg);

    private Pending post(PMessage msg, boolean async, Object org) throws IOException
    {
        ObjectOutputStream o = out;
        String state = connState;
        if (state != null || o == null)
        {
            throw new PException(protocol + " link not usable: " + state);
        }
        Pending p = new Pending(sequence.incrementAndGet(), async, org, System.currentTimeMillis() + transactionTimeout);
        waiting.put(p.seq, p);
        try
        {
            write(o, p.seq, false, msg);
        }
        catch (IOException e)
        {
            waiting.remove(p.seq);
            closeSocket();
            throw e;
        }
        return p;
    }

    private synchronized void login() throws IOException
    {
        Socket s = new Socket();
        try
        {
            s.connect(new InetSocketAddress(host, port), (int) transactionTimeout);
            s.setSoTimeout((int) transactionTimeout);
            ObjectOutputStream o = new ObjectOutputStream(s.getOutputStream());
            o.flush();
            ObjectInputStream i = new ObjectInputStream(s.getInputStream());
            // In this stub, every protocol's login authenticator is the hex MD5 of source-addr
            // followed by shared-secret, whereas a CMPP connect carries a binary MD5 over the
            // source address, nine zero bytes, the secret and a timestamp.
            String auth = SecurityTools.digest(sourceAddr + sharedSecret);
            write(o, sequence.incrementAndGet(), false, new Control(Control.LOGIN, protocol, sourceAddr, auth, 0));
            Frame f = read(i);
            int status = f.msg instanceof Control ? ((Control) f.msg).status : -1;
            if (status != 0)
            {
                throw new IOException("login refused, status " + status);
            }
            s.setSoTimeout(0);
            socket = s;
            out = o;
            in = i;
        }
        catch (IOException e)
        {
            s.close();
            throw e;
        }
        lastReceive = System.currentTimeMillis();
        connState = null;
        logger.info(protocol + " logged in to " + host + ":" + port + " as " + sourceAddr);
        fire(2, protocol + " logged in");
    }

    private void keepLink()
    {
        while (!closed)
        {
            try
            {
                if (connState != null)
                {
                    login();
                }
                readLoop(in);
            }
            catch (Exception e)
            {
                dropLink(explain(e));
            }
            if (!closed)
            {
                try
                {
                    Thread.sleep(reconnectInterval);
                }
                catch (InterruptedException e)
                {
                    return;
                }
            }
        }
    }

    private void readLoop(ObjectInputStream i) throws IOException
    {
        while (!closed)
        {
            Frame f = read(i);
            lastReceive = System.currentTimeMillis();
            if (f.response)
            {
                Pending p = waiting.remove(f.seq);
                if (p != null)
                {
                    finish(p, f.msg);
                }
            }
            else if (f.msg instanceof Control && Control.TERMINATE.equals(((Control) f.msg).command))
            {
                write(out, f.seq, true, ((Control) f.msg).reply(0));
                logger.info(protocol + " link terminated by the gateway");
                closed = true;
                timer.cancel();
                dropLink("terminated by the gateway");
                onTerminate();
                return;
            }
            else
            {
                PMessage answer = answer(f.msg);
                if (answer != null)
                {
                    write(out, f.seq, true, answer);
                }
            }
        }
    }

    /** the answer to a request from the peer: heartbeats are answered here, the rest by the proxy */
    PMessage answer(PMessage msg)
    {
        if (msg instanceof Control)
        {
            return ((Control) msg).reply(0);
        }
        try
        {
            return dispatchRequest(msg);
        }
        catch (RuntimeException e)
        {
            logger.error(protocol + " error while handling " + msg, e);
            return null;
        }
    }

    private void finish(Pending p, PMessage ack)
    {
        synchronized (p)
        {
            p.ack = ack;
            p.done = true;
            p.notifyAll();
        }
        if (p.async)
        {
            if (ack != null)
            {
                ackFluxControl.checkFlux(1);
            }
            try
            {
                asyncOnACK(ack, p.org);
            }
            catch (RuntimeException e)
            {
                logger.error(protocol + " asyncOnACK failed", e);
            }
        }
    }

    /** each second: times out waiting requests; sends a heartbeat when the link was quiet */
    private void tick()
    {
        long now = System.currentTimeMillis();
        for (Iterator<Pending> it = waiting.values().iterator(); it.hasNext();)
        {
            Pending p = it.next();
            if (p.deadline <= now && waiting.remove(p.seq) != null)
            {
                if (p == heartbeat)
                {
                    logger.warn(protocol + " no heartbeat response, dropping the link");
                    closeSocket();
                }
                finish(p, null);
            }
        }
        if (connState == null && now - lastReceive >= heartbeatInterval
            && (heartbeat == null || !waiting.containsKey(heartbeat.seq)))
        {
            try
            {
                heartbeat = post(new Control(Control.ACTIVE_TEST, protocol, null, null, 0), false, null);
            }
            catch (IOException e)
            {
                logger.warn(protocol + " heartbeat not sent: " + e.getMessage());
            }
        }
    }

    private void dropLink(String reason)
    {
        boolean wasUp = connState == null;
        connState = reason;
        closeSocket();
        for (Iterator<Pending> it = waiting.values().iterator(); it.hasNext();)
        {
            Pending p = it.next();
            if (waiting.remove(p.seq) != null)
            {
                finish(p, null);
            }
        }
        if (wasUp)
        {
            logger.warn(protocol + " link to " + host + ":" + port + " lost: " + reason);
            fire(10, reason);
        }
    }

    private void closeSocket()
    {
        Socket s = socket;
        out = null;
        try
        {
            if (s != null)
            {
                s.close();
            }
        }
        catch (IOException e)
        {
            logger.debug(e.getMessage());
        }
    }

    private void fire(int status, Object info)
    {
        ConnectionStateListener l = listener;
        if (l != null)
        {
            l.fireStateChangeEvent(status, info);
        }
    }

    private static String explain(Exception e)
    {
        return e.getClass().getSimpleName() + (e.getMessage() == null ? "" : ": " + e.getMessage());
    }

    /** writes one frame; callers on several threads share the stream */
    public static void write(ObjectOutputStream o, int seq, boolean response, PMessage msg) throws IOException
    {
        if (o == null)
        {
            throw new PException("not connected");
        }
        synchronized (o)
        {
            o.writeObject(new Frame(seq, response, msg));
            o.flush();
            o.reset();
        }
    }

    public static Frame read(ObjectInputStream i) throws IOException
    {
        try
        {
            return (Frame) i.readObject();
        }
        catch (ClassNotFoundException | ClassCastException e)
        {
            throw new IOException("bad frame: " + e.getMessage(), e);
        }
    }

    /** "Name{field=value, ...}" of a message, byte arrays in hex, for the logs */
    public static String describe(Object msg)
    {
        StringBuilder buf = new StringBuilder(msg.getClass().getSimpleName()).append('{');
        for (Class c = msg.getClass(); c != null && c != Object.class; c = c.getSuperclass())
        {
            for (Field f : c.getDeclaredFields())
            {
                if (Modifier.isStatic(f.getModifiers()))
                {
                    continue;
                }
                try
                {
                    f.setAccessible(true);
                    Object v = f.get(msg);
                    buf.append(f.getName()).append('=');
                    if (v instanceof byte[])
                    {
                        for (byte b : (byte[]) v)
                        {
                            buf.append(String.format("%02x", b & 0xff));
                        }
                    }
                    else if (v instanceof Object[])
                    {
                        buf.append(java.util.Arrays.toString((Object[]) v));
                    }
                    else
                    {
                        buf.append(v);
                    }
                    buf.append(", ");
                }
                catch (ReflectiveOperationException | RuntimeException e)
                {
                    buf.append(f.getName()).append("=?, ");
                }
            }
        }
        return buf.append('}').toString();
    }
}
