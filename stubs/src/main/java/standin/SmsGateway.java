/*
 * Stand-in for the operators' SMS gateways (CMPP 2.0 and 3.0 ISMG, SGIP SMG, SMPP SMSC), which are not
 * available. It listens on 127.0.0.1 only, one port per protocol, and speaks the frames of the protocol
 * library stand-in com.huawei.smproxy (serialized messages, see SocketProxy). It accepts every login,
 * answers each submit with a response carrying an id made for that submit (result 0) and, where the
 * submit asks for a report, then sends one DELIVRD report per destination: CMPP and SMPP on the same
 * link, SGIP by connecting back to the SP's listener, as SGIP does. Every message received is logged.
 * CMPP and SMPP ids are 8 bytes (month, day, hour, minute, second, gateway number, sequence); the report
 * of the n-th destination quotes the id plus n on its last two bytes. SGIP reports quote the submit's
 * sequence id and the 86-prefixed user number.
 * Console: mo <cmpp2|cmpp3|sgip|smpp> <from> <to> <text> sends an MO message (a CMPP one over 140 bytes in
 * parts, see mo); quit ends.
 *
 * Usage (from conf/): java -cp eies.jar standin.SmsGateway [cmpp2Port cmpp3Port sgipPort smppPort spListenerPort]
 *   defaults: the port of CMPP2Connect, CMPP3Connect, SGIPConnect, SMPPConnect and the SGIPConnect
 *   ListenerPort in app.xml (7890, 7891, 8811, 2775, 8801 when app.xml lacks them); -1 leaves a
 *   protocol off, 0 takes any free port (see getPort).
 */
package standin;

import com.huawei.insa2.util.Args;
import com.huawei.insa2.util.Cfg;
import com.huawei.smproxy.SocketProxy;
import com.huawei.smproxy.SocketProxy.Control;
import com.huawei.smproxy.SocketProxy.Frame;
import com.huawei.smproxy.comm.PMessage;
import com.huawei.smproxy.comm.cmpp.message.CMPPDeliverMessage;
import com.huawei.smproxy.comm.cmpp.message.CMPPSubmitMessage;
import com.huawei.smproxy.comm.cmpp.message.CMPPSubmitRepMessage;
import com.huawei.smproxy.comm.cmpp30.message.CMPP30DeliverMessage;
import com.huawei.smproxy.comm.cmpp30.message.CMPP30SubmitMessage;
import com.huawei.smproxy.comm.cmpp30.message.CMPP30SubmitRepMessage;
import com.huawei.smproxy.comm.sgip.message.SGIPDeliverMessage;
import com.huawei.smproxy.comm.sgip.message.SGIPReportMessage;
import com.huawei.smproxy.comm.sgip.message.SGIPSubmitMessage;
import com.huawei.smproxy.comm.sgip.message.SGIPSubmitRepMessage;
import com.huawei.smproxy.comm.smpp.message.DestAddresses;
import com.huawei.smproxy.comm.smpp.message.SMPPDeliverMessage;
import com.huawei.smproxy.comm.smpp.message.SMPPMessage;
import com.huawei.smproxy.comm.smpp.message.SMPPSubmitMessage;
import com.huawei.smproxy.comm.smpp.message.SMPPSubmitMuitlMessage;
import com.huawei.smproxy.comm.smpp.message.SMPPSubmitMuitlRespMessage;
import com.huawei.smproxy.comm.smpp.message.SMPPSubmitRespMessage;
import com.huawei.smproxy.util.TypeConvert;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs one loopback listener for each protocol whose port is not negative, serving each connection
 * on its own thread. A link must log in first. After that, each control frame is answered, and a
 * terminate ends the link; other requests go to submit, which writes the submit response before
 * any report. The links map keeps the newest logged-in stream per protocol for mo, and a closing
 * link removes only its own entry. Message ids come from newMsgId under the instance lock. SGIP
 * reports and SGIP MO go out over a separate connection back to the SP listener.
 */
public class SmsGateway
{
    private static final String[] PROTOCOLS = { "cmpp2", "cmpp3", "sgip", "smpp" };

    private static final int GATEWAY_NO = 1;

    private final int[] ports;

    private final int spListenerPort;

    private final ServerSocket[] servers = new ServerSocket[PROTOCOLS.length];

    /** the latest logged-in link of each protocol, to which MO messages go */
    private final Map<String, ObjectOutputStream> links = new ConcurrentHashMap<String, ObjectOutputStream>();

    private final AtomicInteger sequence = new AtomicInteger();

    /** CMPP 2.0 submits still to refuse, see refuse */
    private final AtomicInteger refusals = new AtomicInteger();

    private int idSequence;

    public SmsGateway(int cmpp2Port, int cmpp3Port, int sgipPort, int smppPort, int spListenerPort)
    {
        ports = new int[] { cmpp2Port, cmpp3Port, sgipPort, smppPort };
        this.spListenerPort = spListenerPort;
    }

    /** opens the listening ports and returns */
    public void start() throws IOException
    {
        for (int i = 0; i < PROTOCOLS.length; i++)
        {
            if (ports[i] < 0)
            {
                continue;
            }
            String protocol = PROTOCOLS[i];
            servers[i] = Listener.open(ports[i], "gateway-" + protocol, s -> serve(protocol, s), SmsGateway::log);
            log(protocol + " listening on 127.0.0.1:" + servers[i].getLocalPort());
        }
    }

    /** the bound port of a protocol, or -1 */
    public int getPort(String protocol)
    {
        ServerSocket server = servers[index(protocol)];
        return server == null ? -1 : server.getLocalPort();
    }

    public void close()
    {
        for (ServerSocket server : servers)
        {
            try
            {
                if (server != null)
                {
                    server.close();
                }
            }
            catch (IOException e)
            {
                log(e.getMessage());
            }
        }
    }

    /** refuses the next n CMPP 2.0 submits with result 8 (flow control), as a gateway over its flow limit does */
    public void refuse(int n)
    {
        refusals.set(n);
    }

    /**
     * sends an MO message from a mobile (from) to an SP number (to); a CMPP one over 140 bytes goes as parts of at most
     * 134 bytes, each after the header 05 00 03 ref total n and with TP_udhi 1
     */
    public void mo(String protocol, String from, String to, String text) throws IOException
    {
        boolean ascii = StandardCharsets.US_ASCII.newEncoder().canEncode(text);
        int fmt = ascii ? 0 : 8;
        byte[] content = text.getBytes(ascii ? StandardCharsets.US_ASCII : StandardCharsets.UTF_16BE);
        int protocolIndex = index(protocol);
        int total = protocolIndex < 2 && content.length > 140 ? (content.length + 133) / 134 : 1;
        int udhi = total > 1 ? 1 : 0;
        byte ref = (byte) sequence.get();
        for (int n = 1; n <= total; n++)
        {
            byte[] part = content;
            if (total > 1)
            {
                byte[] body = Arrays.copyOfRange(content, (n - 1) * 134, Math.min(n * 134, content.length));
                part = ByteBuffer.allocate(6 + body.length).put(new byte[] { 5, 0, 3, ref, (byte) total, (byte) n })
                    .put(body).array();
            }
            PMessage msg;
            switch (protocolIndex)
            {
            case 0:
                msg = new CMPPDeliverMessage(newMsgId(1), to, "", udhi, fmt, from, part, 0);
                break;
            case 1:
                msg = new CMPP30DeliverMessage(newMsgId(1), to, "", udhi, fmt, from, part, 0, null);
                break;
            case 2:
                callBack(List.of(new SGIPDeliverMessage(with86(from), to, 0, fmt, content, "")));
                return;
            default:
                msg = new SMPPDeliverMessage(from, to, 0, fmt, content, null, 0);
            }
            ObjectOutputStream out = links.get(protocol);
            if (out == null)
            {
                throw new IOException("no " + protocol + " link is logged in");
            }
            SocketProxy.write(out, sequence.incrementAndGet(), false, msg);
            log(protocol + " -> " + msg);
        }
    }

    /** one link from a client: its login, then its requests until it ends */
    private void serve(String protocol, Socket s)
    {
        ObjectOutputStream out = null;
        try (Socket socket = s)
        {
            out = new ObjectOutputStream(s.getOutputStream());
            out.flush();
            ObjectInputStream in = new ObjectInputStream(s.getInputStream());
            Frame f = SocketProxy.read(in);
            if (!(f.msg instanceof Control) || !Control.LOGIN.equals(((Control) f.msg).command))
            {
                log(protocol + " refused a link that did not log in: " + f.msg);
                return;
            }
            Control login = (Control) f.msg;
            log(protocol + " login from " + login.sourceAddr + " (" + login.protocol + ", " + s.getRemoteSocketAddress()
                + ")");
            SocketProxy.write(out, f.seq, true, login.reply(0));
            links.put(protocol, out);
            while (true)
            {
                f = SocketProxy.read(in);
                log(protocol + " <- " + (f.response ? "response " : "") + f.msg);
                if (f.response)
                {
                    continue;
                }
                if (f.msg instanceof Control)
                {
                    SocketProxy.write(out, f.seq, true, ((Control) f.msg).reply(0));
                    if (Control.TERMINATE.equals(((Control) f.msg).command))
                    {
                        return;
                    }
                    continue;
                }
                submit(protocol, out, f);
            }
        }
        catch (IOException e)
        {
            log(protocol + " link " + s.getRemoteSocketAddress() + " ended: " + e);
        }
        finally
        {
            if (out != null)
            {
                links.remove(protocol, out);
            }
        }
    }

    /** answers a submit, then sends its reports */
    private void submit(String protocol, ObjectOutputStream out, Frame f) throws IOException
    {
        Date now = new Date();
        List<PMessage> reports = new ArrayList<PMessage>();
        if (f.msg instanceof CMPPSubmitMessage)
        {
            CMPPSubmitMessage sm = (CMPPSubmitMessage) f.msg;
            byte[] id = newMsgId(sm.getDestTerminalIds().length);
            int result = refusals.getAndUpdate(n -> Math.max(n - 1, 0)) > 0 ? 8 : 0;
            SocketProxy.write(out, f.seq, true, new CMPPSubmitRepMessage(f.seq, id, result));
            log(protocol + " submit " + hex(id) + " result " + result + " " + text(sm.getMsgContent(), sm.getMsgFmt()));
            for (int i = 0; result == 0 && sm.getRegisteredDelivery() != 0 && i < sm.getDestTerminalIds().length; i++)
            {
                String dest = sm.getDestTerminalIds()[i];
                reports.add(new CMPPDeliverMessage(newMsgId(1), sm.getSrcId(), dest, plus(id, i), "DELIVRD", now, now,
                    dest));
            }
        }
        else if (f.msg instanceof CMPP30SubmitMessage)
        {
            CMPP30SubmitMessage sm = (CMPP30SubmitMessage) f.msg;
            byte[] id = newMsgId(sm.getDestTerminalIds().length);
            SocketProxy.write(out, f.seq, true, new CMPP30SubmitRepMessage(f.seq, id, 0));
            log(protocol + " submit " + hex(id) + " " + text(sm.getMsgContent(), sm.getMsgFmt()));
            for (int i = 0; sm.getRegisteredDelivery() != 0 && i < sm.getDestTerminalIds().length; i++)
            {
                String dest = sm.getDestTerminalIds()[i];
                reports.add(new CMPP30DeliverMessage(newMsgId(1), sm.getSrcId(), dest, plus(id, i), "DELIVRD", now,
                    now, dest));
            }
        }
        else if (f.msg instanceof SGIPSubmitMessage)
        {
            SGIPSubmitMessage sm = (SGIPSubmitMessage) f.msg;
            SocketProxy.write(out, f.seq, true, new SGIPSubmitRepMessage(f.seq, 0));
            log(protocol + " submit " + f.seq + " " + text(sm.getMessageContent(), sm.getMessageCoding()));
            for (int i = 0; sm.getReportFlag() == 1 && i < sm.getUserNumbers().length; i++)
            {
                reports.add(new SGIPReportMessage(TypeConvert.int2byte(f.seq), 0, with86(sm.getUserNumbers()[i]), 0, 0));
            }
            if (!reports.isEmpty())
            {
                Listener.daemon("gateway-sgip-report", () -> callBack(reports));
            }
            return;
        }
        else if (f.msg instanceof SMPPSubmitMessage)
        {
            SMPPSubmitMessage sm = (SMPPSubmitMessage) f.msg;
            byte[] id = newMsgId(1);
            SocketProxy.write(out, f.seq, true, new SMPPSubmitRespMessage(f.seq, id, 0));
            log(protocol + " submit " + hex(id) + " " + SMPPMessage.decode(sm.getShortMessage(), sm.getDataCoding()));
            if ((sm.getRegisteredDelivery() & 1) == 1)
            {
                reports.add(receipt(id, sm.getDstAddr(), sm.getSrcAddr(), now));
            }
        }
        else if (f.msg instanceof SMPPSubmitMuitlMessage)
        {
            SMPPSubmitMuitlMessage sm = (SMPPSubmitMuitlMessage) f.msg;
            byte[] id = newMsgId(sm.getDests().length);
            SocketProxy.write(out, f.seq, true, new SMPPSubmitMuitlRespMessage(f.seq, id, 0, new DestAddresses[0]));
            log(protocol + " submit " + hex(id) + " " + SMPPMessage.decode(sm.getShortMessage(), sm.getDataCoding()));
            for (int i = 0; (sm.getRegisteredDelivery() & 1) == 1 && i < sm.getDests().length; i++)
            {
                reports.add(receipt(plus(id, i), sm.getDests()[i].getDestinationAddr(), sm.getSrcAddr(), now));
            }
        }
        else
        {
            log(protocol + " can not answer " + f.msg);
        }
        for (PMessage report : reports)
        {
            SocketProxy.write(out, sequence.incrementAndGet(), false, report);
            log(protocol + " -> " + report);
        }
    }

    private static SMPPDeliverMessage receipt(byte[] id, String mobile, String sp, Date now)
    {
        String date = new SimpleDateFormat("yyMMddHHmm").format(now);
        String text = "id:" + hex(id) + " sub:001 dlvrd:001 submit date:" + date + " done date:" + date
            + " stat:DELIVRD err:000 text:";
        return new SMPPDeliverMessage(mobile, sp, 4, 0, text.getBytes(StandardCharsets.US_ASCII), id, 0);
    }

    /** SGIP: connects to the SP's listener, logs in, sends the messages and ends the link */
    private void callBack(List<PMessage> messages)
    {
        try (Socket s = new Socket(InetAddress.getLoopbackAddress(), spListenerPort))
        {
            ObjectOutputStream out = new ObjectOutputStream(s.getOutputStream());
            out.flush();
            ObjectInputStream in = new ObjectInputStream(s.getInputStream());
            List<PMessage> all = new ArrayList<PMessage>();
            all.add(new Control(Control.LOGIN, "sgip", "gateway", null, 0));
            all.addAll(messages);
            all.add(new Control(Control.TERMINATE, "sgip", null, null, 0));
            for (PMessage msg : all)
            {
                SocketProxy.write(out, sequence.incrementAndGet(), false, msg);
                log("sgip -> 127.0.0.1:" + spListenerPort + " " + msg);
                log("sgip <- response " + SocketProxy.read(in).msg);
            }
        }
        catch (IOException e)
        {
            log("sgip can not reach the SP listener on 127.0.0.1:" + spListenerPort + ": " + e);
        }
    }

    /** a new 8-byte id; count ids are reserved, the n-th being the id plus n on its last two bytes */
    private synchronized byte[] newMsgId(int count)
    {
        Calendar c = Calendar.getInstance();
        long id = ((long) (c.get(Calendar.MONTH) + 1) << 60) | ((long) c.get(Calendar.DAY_OF_MONTH) << 55)
            | ((long) c.get(Calendar.HOUR_OF_DAY) << 50) | ((long) c.get(Calendar.MINUTE) << 44)
            | ((long) c.get(Calendar.SECOND) << 38) | ((long) GATEWAY_NO << 16) | (idSequence & 0xffff);
        idSequence += Math.max(count, 1);
        return ByteBuffer.allocate(8).putLong(id).array();
    }

    private static byte[] plus(byte[] id, int n)
    {
        byte[] b = id.clone();
        int last = (((b[6] & 0xff) << 8) | (b[7] & 0xff)) + n;
        b[6] = (byte) (last >> 8);
        b[7] = (byte) last;
        return b;
    }

    private static String with86(String number)
    {
        return number.startsWith("86") ? number : "86" + number;
    }

    private static String text(byte[] content, int fmt)
    {
        return fmt == 0 ? new String(content, StandardCharsets.US_ASCII) : SMPPMessage.decode(content, fmt);
    }

    private static String hex(byte[] b)
    {
        StringBuilder buf = new StringBuilder();
        for (byte x : b)
        {
            buf.append(String.format("%02x", x & 0xff));
        }
        return buf.toString();
    }

    private static int index(String protocol)
    {
        for (int i = 0; i < PROTOCOLS.length; i++)
        {
            if (PROTOCOLS[i].equalsIgnoreCase(protocol))
            {
                return i;
            }
        }
        throw new IllegalArgumentException("unknown protocol " + protocol + ", use cmpp2, cmpp3, sgip or smpp");
    }

    private static void log(String text)
    {
        System.out.println(new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + " gateway: " + text);
    }

    public static void main(String[] args) throws Exception
    {
        Cfg cfg = null;
        try
        {
            cfg = new Cfg("app.xml");
        }
        catch (IOException e)
        {
            log("app.xml not read (" + e.getMessage() + "), using the default ports");
        }
        String[] sections = { "CMPP2Connect", "CMPP3Connect", "SGIPConnect", "SMPPConnect" };
        int[] defaults = { 7890, 7891, 8811, 2775 };
        int[] p = new int[5];
        for (int i = 0; i < 4; i++)
        {
            p[i] = cfg == null ? defaults[i] : cfg.getArgs(sections[i]).get("port", defaults[i]);
        }
        Args sgip = cfg == null ? new Args() : cfg.getArgs("SGIPConnect");
        p[4] = sgip.get("ListenerPort", 8801);
        for (int i = 0; i < args.length && i < p.length; i++)
        {
            p[i] = Integer.parseInt(args[i]);
        }
        SmsGateway gateway = new SmsGateway(p[0], p[1], p[2], p[3], p[4]);
        gateway.start();
        log("SGIP reports and MO go to the SP listener on 127.0.0.1:" + p[4]);
        log("commands: mo <cmpp2|cmpp3|sgip|smpp> <from> <to> <text>, quit");
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        for (String line = console.readLine(); line != null; line = console.readLine())
        {
            String[] words = line.trim().split("\\s+", 5);
            if (words[0].equals("quit") || words[0].equals("exit"))
            {
                gateway.close();
                return;
            }
            try
            {
                if (words[0].equals("mo") && words.length == 5)
                {
                    gateway.mo(words[1], words[2], words[3], words[4]);
                }
                else if (words[0].length() > 0)
                {
                    log("commands: mo <cmpp2|cmpp3|sgip|smpp> <from> <to> <text>, quit");
                }
            }
            catch (IOException | IllegalArgumentException e)
            {
                log("mo not sent: " + e.getMessage());
            }
        }
        // without a console the gateway runs until it is stopped
        Thread.currentThread().join();
    }
}
