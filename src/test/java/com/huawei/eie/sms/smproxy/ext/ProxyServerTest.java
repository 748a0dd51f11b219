/*
 * Drives ProxyServer over one socket with two EIE-Proxy-Command requests, each answered by an
 * EIE-Proxy-Response line, a Content-Length line, a blank line and the body. The first request's
 * 4-byte body is split across two writes, so the server must wait for the whole body before it
 * parses the next request. Closing the socket before stopService means the connection's worker has
 * ended when the server stops.
 */
package com.huawei.eie.sms.smproxy.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class ProxyServerTest {

    @Test(timeout = 20000)
    public void answersCommandsOnOneConnectionUntilItCloses() throws Exception {
        // Borrows a free ephemeral port and releases it for ProxyServer to bind.
        ServerSocket free = new ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        ProxyServer server = new ProxyServer(port);
        server.startService();
        Socket so = new Socket("127.0.0.1", port);
        OutputStream out = so.getOutputStream();
        BufferedReader in = new BufferedReader(new InputStreamReader(so.getInputStream()));

        // a body arriving in two segments is read whole, so the next request stays intact
        out.write("EIE-Proxy-Command: meminfo\r\nContent-Length: 4\r\n\r\nab".getBytes());
        out.flush();
        // The pause makes "cd" arrive as a separate segment after the first part "ab" of the
        // 4-byte body.
        Thread.sleep(300);
        out.write("cd".getBytes());
        assertEquals("EIE-Proxy-Response: meminfo", in.readLine());
        String len = in.readLine();
        assertEquals("", in.readLine());
        // The body length is read from the "Content-Length: n" header, and exactly that many chars
        // are read.
        char[] body = new char[Integer.parseInt(len.substring("Content-Length: ".length()))];
        in.read(body);
        assertTrue(new String(body).startsWith("rt.freeMemory():"));

        // A second request on the same connection is answered only if the split body before it was
        // consumed whole.
        out.write("EIE-Proxy-Command: gc\r\n\r\n".getBytes());
        assertEquals("EIE-Proxy-Response: gc", in.readLine());
        assertEquals("Content-Length: 11", in.readLine());
        assertEquals("", in.readLine());

        // the closed connection ends its worker, so the server can stop
        so.close();
        server.stopService();
    }
}
