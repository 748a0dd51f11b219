/*
 * Listens on a TCP port and serves each accepted connection on a pooled worker. run blocks on
 * accept and hands every socket to a ServiceThread, which repeatedly reads header lines up to a
 * blank line, reads a body of Content-Length characters, passes the request to
 * MessageWorker.doMessage and writes the response back. A connection ends when doMessage returns
 * false or an exception occurs. stopService closes the listening socket, which makes accept throw
 * and ends run, then waits for the pool to drain.
 */
package com.huawei.eie.sms.smproxy.ext;

import com.huawei.eie.sms.common.SMSLogger;
import com.huawei.eie.sms.common.SMServerConfig;
import com.huawei.eie.sms.util.thread.ThreadPool;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

public class ProxyServer implements Runnable
{
    private ServerSocket serverSocket;
    private ThreadPool thPool = new ThreadPool();

    /**
     * One instance per connection; the request and response objects are reused for every message
     * on that connection.
     */
    static class ServiceThread implements Runnable
    {
        Socket socket;

        public void sendResponse(BasicResponseMessage Aresponse)
                throws IOException
        {
            OutputStream out = null;
            try {
                out = this.socket.getOutputStream();
            } catch (Exception ex1) {
                SMSLogger.getLogger().error(ex1.getMessage(),ex1);
                return;
            }

            String headStr = Aresponse.getHeadText();

            // With no header lines nothing is written, not even the body.
            if ((headStr == null) || (headStr.equals(""))) {
                return;
            }
            // getBytes uses the platform default charset.
            out.write(headStr.getBytes());
            if (Aresponse.getBodyLength() > 0) {
                String bodyStr = Aresponse.getBody();
                if (bodyStr != null)
                    out.write(bodyStr.getBytes());
            }
        }

        public void run()
        {
            boolean continued = true;

            InputStream in = null;
            OutputStream out = null;
            try {
                in = this.socket.getInputStream();
                out = this.socket.getOutputStream();
            } catch (Exception ex1) {
                SMSLogger.getLogger().error(ex1.getMessage(),ex1);
                return;
            }

            BasicRequestMessage request = new BasicRequestMessage();
            BasicResponseMessage response = new BasicResponseMessage();

            MessageWorker messageWorker = new MessageWorker();

            String lineStr = null;
            // The reader decodes with the default charset, so Content-Length is counted in
            // characters, not bytes.
            BufferedReader bin = new BufferedReader(new InputStreamReader(in));

            try { do {
                    // Clearing first keeps headers and body of the previous message from leaking
                    // into this one.
                    request.clear();
                    response.clear();

                    do
                    {
                        String strTemp = bin.readLine();
                        if (strTemp != null)
                            lineStr = strTemp.trim();
                        else {
                            // End of stream is treated like the blank line, which ends the header
                            // loop.
                            lineStr = "";
                        }

                        request.setHeadString(lineStr);
                    }
                    while (!lineStr.equals(""));

                    // The body was cleared above, so this is the Content-Length header value, or 0
                    // when absent or non-numeric.
                    int bodyLen = request.getBodyLength();
                    if (bodyLen < 0) {
                        throw new IOException("Invalid Content-Length: " + bodyLen);
                    }
                    if (bodyLen != 0) {
                        StringBuilder bodyContent = new StringBuilder();
                        // The buffer is capped at 8192 chars; a length of 20000 takes at least
                        // three reads.
                        char[] buffer = new char[Math.min(bodyLen, 8192)];
                        String body = null;
                        try
                        {
                            int remaining = bodyLen;
                            // Reads until the declared length has arrived, possibly in several
                            // segments, or the stream ends.
                            do {
                                int n = bin.read(buffer, 0, Math.min(buffer.length, remaining));
                                if (n < 0) {
                                    break;
                                }
                                bodyContent.append(buffer, 0, n);
                                remaining -= n;
                            }
                            while (remaining > 0);
                        }
                        catch (IOException ex) {
                            // A read failure is only logged; whatever arrived is still used as the
                            // body.
                            SMSLogger.getLogger().error("ServiceThread run Error1 : reason(" + ex.getMessage() + ")",ex);
                        }
                        body = bodyContent.toString();
                        // NUL chars become spaces and are then trimmed, so the stored body can be
                        // shorter than Content-Length.
                        body = body.replace('\000', ' ');
                        body = body.trim();

                        request.setBody(body);
                    }

                    // A false result ends the loop, but only after this response is sent.
                    continued = messageWorker.doMessage(request, response);
                    sendResponse(response);
                }
                while (continued);
            } catch (Exception ex1) {
                SMSLogger.getLogger().error(ex1.getMessage(),ex1);
            }
            finally
            {
                try {
                    // Closing the socket streams also closes the socket itself.
                    in.close();
                    out.close();
                }
                catch (IOException ex) {
                    SMSLogger.getLogger().error(ex.getMessage(),ex);
                }
            }
        }

        public ServiceThread(Socket socket)
        {
            this.socket = socket;
        }
    }

    public void startService()
    {
        // Runs the accept loop on its own named thread so startService returns at once.
        Thread th = new Thread(this, "Proxy Server Thread");
        th.start();
    }

    public void stopService()
    {
        try {
            try {
                this.serverSocket.close();
            } catch (IOException ex) {
                SMSLogger.getLogger().error(ex.getMessage(),ex);
            }

            // Polls every 100 ms with no time limit until no pool thread is alive.
            this.thPool.stopAllThread();
            while (this.thPool.getAliveThreadCount() != 0)
                Thread.sleep(100L);
        }
        catch (Exception ex1) {
            SMSLogger.getLogger().error(ex1.getMessage(),ex1);
        }
    }

    public ProxyServer(int Aport)
            throws IOException
    {
        // Binds immediately; an IOException here means the port could not be opened.
        this.serverSocket = new ServerSocket(Aport);
    }

    public void run() {
        Socket so = null;
        try
        {
            // The loop leaves only through an IOException, for example after stopService closes
            // the server socket.
            while (true) {
                so = this.serverSocket.accept();
                this.thPool.getThreadworker().processEx(new ServiceThread(so));
            }
        }
        catch (IOException e) {
            try {
                if (so != null) {
                    // Closes the most recently accepted socket before stopping.
                    so.close();
                }
                stopService();
            } catch (IOException ex) {
                SMSLogger.getLogger().error(ex.getMessage(),ex);
            }
            SMSLogger.getLogger().error(e.getMessage(),e);
        }
    }

    public static void main(String[] args) {
        try {
            SMServerConfig.load();
            // Configuration is loaded before the fixed port 7777 is bound.
            ProxyServer proxyserver = new ProxyServer(7777);
            proxyserver.startService();
        }
        catch (IOException e) {
            System.out.println("ProxyServer error......");
        }
    }
}
