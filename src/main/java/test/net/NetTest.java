/*
 * Networking and AWT experiments. test listens on a loopback port and accepts connections forever.
 * testRobot, which is what main runs, prints the colour of one screen pixel through
 * java.awt.Robot.
 */
package test.net;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Robot;
import java.net.InetAddress;
import java.net.ServerSocket;

public class NetTest
{
  public NetTest()
  {
  }

  public static final void test()
  {
    try
    {
      ServerSocket serv = new ServerSocket(8080,20,InetAddress.getByName("127.0.0.1"));
      for(;;)
      {
        serv.accept();
      }
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }

  public static final void testRobot()
  {
    try
    {
       GraphicsEnvironment g = GraphicsEnvironment.getLocalGraphicsEnvironment();
       GraphicsDevice dv = g.getDefaultScreenDevice();
       Robot robot = new Robot(dv);
       // Reads the pixel at x 10, y 20 of the default screen. In a headless environment the
       // earlier calls throw, and the empty catch hides it.
       System.out.println(">>:" + robot.getPixelColor(10,20));
       robot.createScreenCapture(null);

    }
    catch(Exception ex)
    {
    }
  }

  public static void main(String[] args)
  {
    NetTest.testRobot();
  }
}
