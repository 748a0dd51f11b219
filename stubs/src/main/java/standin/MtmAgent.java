/*
 * Stand-in for the management agent ("MASAgent") that the MTM proxy com.huawei.eie.mtm reaches (not
 * available). It listens on 127.0.0.1 only and speaks MTM as com.huawei.eie.mtm does: MTMMessage objects,
 * serialized (MTMWriter/MTMReader), a response carrying the command id | 0x80000000 and the request's
 * sequence id. It accepts every login (Connect 0x1), answers Active_Test 0x3 and Terminate 0x2, logs and
 * answers each alarm request (Alert 0x201), and sends Agent requests (0x301, MsgType 2 = get, 3 = set of a
 * variableName) to the latest logged-in module, printing the answer.
 * Console: get <variableName> | set <variableName> <value> | quit.
 *
 * Usage (from conf/): java -cp eies.jar standin.MtmAgent [port]
 *   defaults: the port and receiver-id of /alert/server2 in alertApp.xml (30000 and MASAgent when it
 *   lacks them); 0 takes any free port.
 */
package standin;

import com.huawei.eie.mtm.message.MTMMessage;
import com.huawei.eie.mtm.mtmproxy.MTMConstant;
import com.huawei.eie.mtm.mtmproxy.MTMReader;
import com.huawei.eie.mtm.mtmproxy.MTMWriter;
import com.huawei.insa2.util.Args;
import com.huawei.insa2.util.Cfg;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class MtmAgent
{
    private final int port;

    /** this agent's module id */
    private final String agentId;

    private ServerSocket server;

    /** the latest logged-in link, to which Agent requests go */
    private volatile MTMWriter link;

    /** the module id that link logged in with */
    private volatile String moduleId;

    private final AtomicInteger sequence = new AtomicInteger();

    /** Agent requests waiting for their response, by sequence id */
    private final Map<Integer, BlockingQueue<MTMMessage>> waiting =
            new ConcurrentHashMap<Integer, BlockingQueue<MTMMessage>>();

    /** the alarm requests not yet taken by nextAlarm; the oldest give way when it is full */
    private final BlockingQueue<MTMMessage> alarms = new ArrayBlockingQueue<MTMMessage>(1000);

    public MtmAgent(int port, String agentId)
    {
        this.port = port;
        this.agentId = agentId;
    }

    /** opens the listening port and returns */
    public void start() throws IOException
    {
        server = Listener.open(port, "mtmagent", this::serve, MtmAgent::log);
        log(agentId + " listening on 127.0.0.1:" + server.getLocalPort());
    }

    public int getPort()
    {
        return server.getLocalPort();
    }

    public void close()
    {
        try
        {
            server.close();
        }
        catch (IOException e)
        {
            log(e.getMessage());
        }
    }

    /** the next alarm request (0x201) received, or null when none comes within millis */
    public MTMMessage nextAlarm(long millis) throws InterruptedException
    {
        return alarms.poll(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * Sends an Agent request to the logged-in module: msgType 2 gets variableName, 3 sets it to value.
     * Returns the response, or null when none comes within millis.
     */
    public MTMMessage request(int msgType, String variableName, String value, long millis)
        throws IOException, InterruptedException
    {
        MTMWriter out = link;
        if (out == null)
        {
            throw new IOException("no module is logged in");
        }
        MTMMessage msg = new MTMMessage(MTMConstant.Agent_Command_Id, agentId, moduleId, 0);
        int seq = sequence.incrementAndGet();
        msg.setSequenceId(seq);
        msg.put("MsgType", Integer.valueOf(msgType));
        msg.put("variableName", variableName);
        if (value != null)
        {
            msg.put("variableValue", value);
        }
        BlockingQueue<MTMMessage> answer = new ArrayBlockingQueue<MTMMessage>(1);
        waiting.put(Integer.valueOf(seq), answer);
        try
        {
            write(out, msg);
            return answer.poll(millis, TimeUnit.MILLISECONDS);
        }
        finally
        {
            waiting.remove(Integer.valueOf(seq));
        }
    }

    /** one link from a module: its login, then its messages until it ends */
    private void serve(Socket s)
    {
        MTMWriter out = null;
        try (Socket socket = s)
        {
            out = new MTMWriter(s.getOutputStream());
            MTMReader in = new MTMReader(s.getInputStream());
            MTMMessage login = (MTMMessage) in.read();
            if (login.getCommandId() != MTMConstant.Connect_Command_Id)
            {
                log("refused a link that did not log in: " + login);
                return;
            }
            String module = String.valueOf(login.get("sender-id"));
            log("login from " + module + " (user " + login.get("user-name") + ", " + s.getRemoteSocketAddress() + ")");
            write(out, answer(login, MTMConstant.STATUS_SUCCESS));
            moduleId = module;
            link = out;
            while (true)
            {
                MTMMessage msg = (MTMMessage) in.read();
                int command = msg.getCommandId();
                if ((command & MTMConstant.Rep_Command_Id_Offset) != 0)
                {
                    log("<- response " + msg);
                    BlockingQueue<MTMMessage> w = waiting.get(Integer.valueOf(msg.getSequenceId()));
                    if (w != null)
                    {
                        w.offer(msg);
                    }
                }
                else if (command == MTMConstant.Active_Test_Command_Id)
                {
                    write(out, answer(msg, MTMConstant.STATUS_SUCCESS));
                }
                else if (command == MTMConstant.Terminate_Command_Id)
                {
                    log("terminate from " + module);
                    write(out, answer(msg, MTMConstant.STATUS_SUCCESS));
                    return;
                }
                else if (command == MTMConstant.Alert_Command_Id)
                {
                    log("alarm from " + module + ": " + msg.get("variableMap"));
                    while (!alarms.offer(msg))
                    {
                        alarms.poll();
                    }
                    write(out, answer(msg, MTMConstant.STATUS_SUCCESS));
                }
                else
                {
                    log("<- " + msg);
                    write(out, answer(msg, MTMConstant.STATUS_COMMAND_INVALID));
                }
            }
        }
        catch (IOException | RuntimeException e)
        {
            log("link " + s.getRemoteSocketAddress() + " ended: " + e);
        }
        finally
        {
            if (link == out)
            {
                link = null;
            }
        }
    }

    /** the response to a request: its command id | 0x80000000, its sequence id, the given status */
    private static MTMMessage answer(MTMMessage request, long status)
    {
        MTMMessage rsp = request.createReponseMessage();
        rsp.setSequenceId(request.getSequenceId());
        rsp.setStatus(status);
        return rsp;
    }

    private static void write(MTMWriter out, MTMMessage msg) throws IOException
    {
        synchronized (out)
        {
            out.write(msg);
        }
    }

    private static void log(String text)
    {
        System.out.println(new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + " mtm agent: " + text);
    }

    public static void main(String[] args) throws Exception
    {
        Args server2 = new Args();
        try
        {
            server2 = new Cfg("alertApp.xml").getArgs("/alert/server2");
        }
        catch (IOException e)
        {
            log("alertApp.xml not read (" + e.getMessage() + "), using the default port");
        }
        int port = args.length > 0 ? Integer.parseInt(args[0]) : server2.get("port", 30000);
        MtmAgent agent = new MtmAgent(port, server2.get("receiver-id", "MASAgent"));
        agent.start();
        String usage = "commands: get <variableName>, set <variableName> <value>, quit";
        log(usage);
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        for (String line = console.readLine(); line != null; line = console.readLine())
        {
            String[] words = line.trim().split("\\s+", 3);
            if (words[0].equals("quit") || words[0].equals("exit"))
            {
                agent.close();
                return;
            }
            try
            {
                MTMMessage rsp;
                if (words[0].equals("get") && words.length == 2)
                {
                    rsp = agent.request(2, words[1], null, 10000);
                }
                else if (words[0].equals("set") && words.length == 3)
                {
                    rsp = agent.request(3, words[1], words[2], 10000);
                }
                else
                {
                    if (words[0].length() > 0)
                    {
                        log(usage);
                    }
                    continue;
                }
                log(rsp == null ? "no answer" : "answer: status " + rsp.getStatus()
                    + (words[0].equals("get") ? ", " + words[1] + " = " + rsp.get("variableName") : ""));
            }
            catch (IOException e)
            {
                log(words[0] + " not sent: " + e.getMessage());
            }
        }
        // without a console the agent runs until it is stopped
        Thread.currentThread().join();
    }
}
