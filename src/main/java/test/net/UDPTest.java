/*
 * Sends one two-byte UDP datagram to port 23 of the host named by the first argument, or of a
 * fixed default address when no argument is given.
 */
package test.net;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class UDPTest
{
  public UDPTest()
  {
  }

  public static void main(String[] args) throws Exception
  {
    DatagramPacket pk = new DatagramPacket(new byte[]{1,2},2);
    pk.setAddress(InetAddress.getByName(args.length > 0 ? args[0] : "10.71.99.99"));
    pk.setPort(23);
    // An unbound socket, so the system picks the local port.
    DatagramSocket socket = new DatagramSocket();
    socket.send(pk);
  }
}
