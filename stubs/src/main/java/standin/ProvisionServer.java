/*
 * Stand-in for the operator's provisioning server (DSMP over HTTP/SOAP), which is not available.
 * It listens on 127.0.0.1 only. It answers the SMS server's subscribe / unsubscribe requests
 * (SubscribeServiceReq, UnSubscribeServiceReq) with their responses, built from the request:
 * the same TransactionID, hRet 0 and a LinkID made from the TransactionID; it logs the
 * server's order-relation sync responses (SyncOrderRelationResp). On the console command
 *   sync <msisdn> <spServiceId> [actionId] [featureStr]
 * it sends an order-relation request (SyncOrderRelationReq) to the SMS server's provisioning
 * listener and prints the answer.
 *
 * Usage: java -cp eies.jar standin.ProvisionServer [port] [serverUrl]
 *   port       listening port, default 7788 (app.xml common/soapUrl http://127.0.0.1:7788/provsion)
 *   serverUrl  the server's listener, default http://127.0.0.1:7789/provision
 *              (app.xml CMPP3Connect provisionPort / provisionServer)
 */
package standin;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Base64;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Serves every path on one HttpServer. Its handler reads the whole body and takes out MsgType and
 * TransactionID with a regular expression that allows any namespace prefix. A subscribe or
 * unsubscribe request gets a UTF-8 text/xml answer, a SyncOrderRelationResp gets an empty 200 and
 * any other type gets a 400. sendSyncOrderRelation builds its SOAP envelope as a string, posts it,
 * and returns the status code and body, reading the error stream for codes of 400 and up. The
 * transaction counter it uses is guarded by the instance lock.
 */
public class ProvisionServer
{
    private static final String NS = "http://www.monternet.com/dsmp/schemas/";

    private final HttpServer server;

    private int transaction = 0;

    public ProvisionServer(int port) throws Exception
    {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop()
    {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws java.io.IOException
    {
        String xml = new String(readAll(ex.getRequestBody()), "UTF-8");
        String type = text(xml, "MsgType");
        String tid = text(xml, "TransactionID");
        System.out.println("provision: received " + type + " TransactionID=" + tid
            + ("SyncOrderRelationResp".equals(type) ? " hRet=" + text(xml, "hRet") : ""));
        byte[] answer;
        int status = 200;
        if ("SubscribeServiceReq".equals(type) || "UnSubscribeServiceReq".equals(type))
        {
            String respType = type.replace("Req", "Resp");
            answer = envelope("<dsmp:TransactionID>" + tid + "</dsmp:TransactionID>", "<dsmp:" + respType + ">"
                + "<MsgType>" + respType + "</MsgType><Version>1.5.0</Version><hRet>0</hRet>"
                + "<LinkID>L" + tid + "</LinkID></dsmp:" + respType + ">").getBytes("UTF-8");
        }
        else if ("SyncOrderRelationResp".equals(type))
        {
            answer = new byte[0];
        }
        else
        {
            status = 400;
            answer = ("unknown message type " + type).getBytes("UTF-8");
        }
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        ex.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = ex.getResponseBody())
        {
            out.write(answer);
        }
    }

    /**
     * Sends an order-relation request (subscription of msisdn to spServiceId) to the server's
     * listener at url and returns the answer body.
     */
    public String sendSyncOrderRelation(String url, String msisdn, String spServiceId, int actionId,
        String featureStr) throws Exception
    {
        String tid;
        synchronized (this)
        {
            tid = "P" + System.currentTimeMillis() % 100000000 + "-" + (++transaction);
        }
        String xml = envelope("<TransactionID xmlns=\"" + NS + "\">" + tid + "</TransactionID>",
            "<SyncOrderRelationReq xmlns=\"" + NS + "\"><Version>1.5.0</Version>"
                + "<MsgType>SyncOrderRelationReq</MsgType>"
                + "<Send_Address><DeviceType>0</DeviceType><DeviceID>0000</DeviceID></Send_Address>"
                + "<Dest_Address><DeviceType>400</DeviceType><DeviceID>0</DeviceID></Dest_Address>"
                + "<FeeUser_ID><UserIDType>1</UserIDType><MSISDN>" + msisdn + "</MSISDN></FeeUser_ID>"
                + "<DestUser_ID><UserIDType>1</UserIDType><MSISDN>" + msisdn + "</MSISDN></DestUser_ID>"
                + "<LinkID>L" + tid + "</LinkID><ActionID>" + actionId + "</ActionID>"
                + "<ActionReasonID>1</ActionReasonID><SPID>0000</SPID><SPServiceID>" + spServiceId
                + "</SPServiceID><AccessMode>1</AccessMode><FeatureStr>"
                + Base64.getEncoder().encodeToString(featureStr.getBytes("UTF-8"))
                + "</FeatureStr></SyncOrderRelationReq>");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
        try (OutputStream out = conn.getOutputStream())
        {
            out.write(xml.getBytes("UTF-8"));
        }
        int code = conn.getResponseCode();
        InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
        String body = in == null ? "" : new String(readAll(in), "UTF-8");
        conn.disconnect();
        return code + " " + body;
    }

    private static String envelope(String header, String body)
    {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:dsmp=\"" + NS
            + "\"><SOAP-ENV:Header>" + header + "</SOAP-ENV:Header><SOAP-ENV:Body>" + body
            + "</SOAP-ENV:Body></SOAP-ENV:Envelope>";
    }

    /** the text of the first element whose name ends in tag, or "" */
    private static String text(String xml, String tag)
    {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("<(\\w+:)?" + tag + "(\\s[^>]*)?>([^<]*)</")
            .matcher(xml);
        return m.find() ? m.group(3) : "";
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException
    {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0;)
        {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }

    public static void main(String[] args) throws Exception
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 7788;
        String url = args.length > 1 ? args[1] : "http://127.0.0.1:7789/provision";
        ProvisionServer ps = new ProvisionServer(port);
        System.out.println("Provisioning stand-in on 127.0.0.1:" + port + "; order relations go to " + url);
        System.out.println("commands: sync <msisdn> <spServiceId> [actionId] [featureStr] | exit");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null;)
        {
            String[] w = line.trim().split("\\s+", 5);
            try
            {
                if (w[0].equals("exit") || w[0].equals("quit"))
                {
                    break;
                }
                else if (w[0].equals("sync") && w.length >= 3)
                {
                    System.out.println(ps.sendSyncOrderRelation(url, w[1], w[2],
                        w.length > 3 ? Integer.parseInt(w[3]) : 1, w.length > 4 ? w[4] : ""));
                }
                else if (w[0].length() > 0)
                {
                    System.out.println("commands: sync <msisdn> <spServiceId> [actionId] [featureStr] | exit");
                }
            }
            catch (Exception e)
            {
                System.out.println("failed: " + e);
            }
        }
        ps.stop();
    }
}
