/*
 * Starts HttpServer and HttpServerProxy on free loopback ports and calls them over plain HTTP. The
 * server must answer a registered service, a file and a directory listing under its static
 * rootPath; decode and HTML-escape query parameters; and read a POST body sent in two segments.
 * The proxy must route a mapped URL to its listener, reconnect in send after close, and end its
 * accept thread on close.
 */
package net.fenbevel.util.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.huawei.utils.net.http.HttpConnection;
import com.huawei.utils.net.http.HttpPacket;
import com.huawei.utils.net.http.HttpServerProxy;
import com.huawei.utils.net.http.HttpServiceListener;

public class HttpServerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void serverAnswersServiceFileAndFolder() throws Exception {
        File sub = tmp.newFolder("sub");
        Files.write(new File(sub, "a.txt").toPath(), "hello file".getBytes());
        int port = freePort();
        // rootPath is static, so it is set before the server starts and set back to "." in
        // finally.
        HttpServer.rootPath = tmp.getRoot().getPath();
        HttpServer server = new HttpServer(port);
        server.registService("/test", new TestHttpService());
        server.startService();
        try {
            String base = "http://127.0.0.1:" + port;
            // The registered service echoes con as content and mid as mobile.
            assertTrue(get(base + "/test?con=hi&mid=7").contains("content=hi<font size=\"-1\"> mobile=7"));
            assertEquals("hello file", get(base + "/sub/a.txt"));
            // A path ending in "/" names a folder, answered with a listing whose links are server
            // paths.
            String list = get(base + "/sub/");
            assertTrue(list, list.contains("<H1>Directory: /sub/</H1>"));
            assertTrue(list, list.contains("<A HREF=\"/sub/a.txt\">a.txt</A>"));
        } finally {
            server.stopService();
            HttpServer.rootPath = ".";
        }
    }

    @Test
    public void serviceReadsEveryParameterAndEscapesThem() throws Exception {
        int port = freePort();
        HttpServer server = new HttpServer(port);
        server.registService("/test", new TestHttpService());
        server.startService();
        try {
            // con decodes to "<b>hi</b>", and "&flag" is a parameter with no value.
            String page = get("http://127.0.0.1:" + port + "/test?con=%3Cb%3Ehi%3C/b%3E&flag");
            assertTrue(page, page.contains("<b>ESOP短信平台</b>"));
            // The decoded value comes back HTML-escaped, not as markup.
            assertTrue(page, page.contains("content=&lt;b&gt;hi&lt;/b&gt;<font"));
            // a POST body arriving in two segments
            try (Socket so = new Socket("127.0.0.1", port)) {
                OutputStream out = so.getOutputStream();
                // Content-Length 12 is the length of "con=hi&mid=7", 6 + 6 characters, but only
                // "con=hi" is sent here.
                out.write("POST /test HTTP/1.0\r\nContent-Length: 12\r\n\r\ncon=hi".getBytes());
                out.flush();
                // The pause makes "&mid=7" arrive as a separate segment, so the server must keep
                // reading until it has all 12 bytes.
                Thread.sleep(300);
                out.write("&mid=7".getBytes());
                // readAllBytes returns only when the server closes the HTTP/1.0 connection.
                page = new String(so.getInputStream().readAllBytes());
                assertTrue(page, page.contains("content=hi<font size=\"-1\"> mobile=7<"));
            }
        } finally {
            server.stopService();
        }
    }

    @Test
    public void proxyAnswersMappedListener() throws Exception {
        int port = freePort();
        // The anonymous subclass gives the test the proxy's socketAcceptThread.
        var proxy = new HttpServerProxy() {
            Thread acceptThread() { return socketAcceptThread; }
        };
        proxy.initArgs(Collections.singletonMap("port", "" + port));
        proxy.addServiceMapping("/hello", new HttpServiceListener() {
            public HttpPacket onHttpService(HttpPacket req) {
                HttpPacket r = new HttpPacket("HTTP/1.1 200 OK");
                r.setContentBytes(("hello " + req.getHttpUrl() + " " + new String(req.getContentBytes())).getBytes());
                return r;
            }
        });
        proxy.start();
        // The accept thread is taken before close so the end of the test can check it ended.
        Thread accept = proxy.acceptThread();
        HttpConnection conn = new HttpConnection();
        try {
            String url = "http://127.0.0.1:" + port + "/hello";
            conn.connect(url);
            HttpPacket req = new HttpPacket();
            req.setHttpUrl(url);
            req.setContentBytes("<req/>".getBytes());
            conn.send(req);
            // waitResp waits up to 5000 ms for the reply to the request just sent.
            HttpPacket resp = conn.waitResp(5000);
            assertEquals("HTTP/1.1 200 OK", resp.getStatusLine());
            assertEquals("hello /hello <req/>", new String(resp.getContentBytes()));
            // without connect, send connects to the packet's url
            conn.close();
            conn.send(req);
            assertEquals("hello /hello <req/>", new String(conn.waitResp(5000).getContentBytes()));
            // A new packet prints its absent content as "null" at the end of toString.
            assertTrue(new HttpPacket().toString().endsWith("httpContent:\nnull"));
        } finally {
            conn.close();
            proxy.close();
        }
        // After proxy.close, the accept thread must end within 5 s.
        accept.join(5000);
        assertFalse(accept.isAlive());
    }

    /**
     * Binds an ephemeral port, reads it and releases it for the server to bind.
     */
    private static int freePort() throws Exception {
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        return port;
    }

    private static String get(String url) throws Exception {
        // Proxy.NO_PROXY keeps any system proxy settings from routing loopback requests elsewhere.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection(Proxy.NO_PROXY);
        // A status other than 200 fails the test before the body is read.
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes());
        }
    }
}
