/*
 * Stand-in for the alarm server that the alarm client com.huawei.alertproxy.AlertConnect reports to (not
 * available). It listens on 127.0.0.1 only and takes each alarm as the client stand-in sends it: one line
 * of tab-separated name=value fields (UTF-8) over a connection. Every alarm is logged; the latest ones are
 * kept for nextAlarm.
 * Console: quit ends.
 *
 * Usage (from conf/): java -cp eies.jar standin.AlarmServer [port]
 *   default: the port of /alert/server1 in alertApp.xml (9200 when it lacks one); 0 takes any free port.
 */
package standin;

import com.huawei.insa2.util.Cfg;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public class AlarmServer
{
    private final int port;

    private ServerSocket server;

    /** the alarms not yet taken by nextAlarm; the oldest give way when it is full */
    private final BlockingQueue<Map<String, String>> alarms = new ArrayBlockingQueue<Map<String, String>>(1000);

    public AlarmServer(int port)
    {
        this.port = port;
    }

    /** opens the listening port and returns */
    public void start() throws IOException
    {
        server = Listener.open(port, "alarmserver", this::serve, AlarmServer::log);
        log("listening on 127.0.0.1:" + server.getLocalPort());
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

    /** the next alarm received (its fields by name), or null when none comes within millis */
    public Map<String, String> nextAlarm(long millis) throws InterruptedException
    {
        return alarms.poll(millis, TimeUnit.MILLISECONDS);
    }

    /** one connection: each line is an alarm */
    private void serve(Socket s)
    {
        try (Socket socket = s)
        {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            for (String line = in.readLine(); line != null; line = in.readLine())
            {
                if (line.length() == 0)
                {
                    continue;
                }
                Map<String, String> alarm = new LinkedHashMap<String, String>();
                for (String field : line.split("\t"))
                {
                    int i = field.indexOf('=');
                    if (i > 0)
                    {
                        alarm.put(field.substring(0, i), field.substring(i + 1));
                    }
                }
                log("alarm " + alarm.get("alertNo") + " " + alarm.get("alertName") + " from " + alarm.get("src") + "/"
                    + alarm.get("name") + ": " + alarm);
                while (!alarms.offer(alarm))
                {
                    alarms.poll();
                }
            }
        }
        catch (IOException e)
        {
            log("connection " + s.getRemoteSocketAddress() + ": " + e.getMessage());
        }
    }

    private static void log(String text)
    {
        System.out.println(new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + " alarm server: " + text);
    }

    public static void main(String[] args) throws Exception
    {
        int port = 9200;
        try
        {
            port = new Cfg("alertApp.xml").getArgs("/alert/server1").get("port", port);
        }
        catch (IOException e)
        {
            log("alertApp.xml not read (" + e.getMessage() + "), using the default port");
        }
        if (args.length > 0)
        {
            port = Integer.parseInt(args[0]);
        }
        AlarmServer alarmServer = new AlarmServer(port);
        alarmServer.start();
        log("commands: quit");
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        for (String line = console.readLine(); line != null; line = console.readLine())
        {
            if (line.trim().equals("quit") || line.trim().equals("exit"))
            {
                alarmServer.close();
                return;
            }
        }
        // without a console the server runs until it is stopped
        Thread.currentThread().join();
    }
}
