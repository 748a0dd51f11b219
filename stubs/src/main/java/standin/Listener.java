/*
 * Part of the stand-in servers of this package (the SMS gateway, the alarm server and the management
 * agent, which are not available): the listening port on 127.0.0.1 and the loop that serves each
 * connection on its own daemon thread.
 */
package standin;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.Consumer;

class Listener
{
    /** opens port on 127.0.0.1 (0 takes any free port) and hands each connection to serve until it closes */
    static ServerSocket open(int port, String name, Consumer<Socket> serve, Consumer<String> log) throws IOException
    {
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        daemon(name, () -> accept(server, name, serve, log));
        return server;
    }

    private static void accept(ServerSocket server, String name, Consumer<Socket> serve, Consumer<String> log)
    {
        while (!server.isClosed())
        {
            try
            {
                Socket s = server.accept();
                daemon(name + "-" + s.getPort(), () -> serve.accept(s));
            }
            catch (IOException e)
            {
                log.accept(name + " accept: " + e.getMessage());
            }
        }
    }

    static void daemon(String name, Runnable r)
    {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }
}
