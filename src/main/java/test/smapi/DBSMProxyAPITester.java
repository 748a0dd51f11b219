/*
 * Stress test for DBSMProxy. beginTest starts a DBSMProxyAPITestThread, and that thread drives
 * test. test draws a random action on each pass and creates, uses or destroys the shared static
 * proxy. main then blocks on standard input so the process stays up.
 */
package test.smapi;

import com.huawei.eie.api.sm.DBSMProxy;
import com.huawei.eie.api.sm.DBSMProxyTest;

public class DBSMProxyAPITester
{
  /**
   * Shared by the test threads and null when no proxy is live; volatile, so a replacement made by
   * one thread is seen by the others.
   */
  static volatile DBSMProxy proxy = null;
  public DBSMProxyAPITester()
  {
  }

  public static final void test()
  {
    int count = 0;
    while(true)
    {
      if(count >= 2)
      {
        break;
      }
      try
      {
        // Truncation puts i in 0 to 4 and param in 0 to 149. A draw of 0.73 gives i 3, and for
        // param gives 109.
        int i = (int)(Math.random() * 5);
        int param = (int)(Math.random() * 150);
        switch(i)
        {
          // Replaces the proxy, destroying any live one first.
          case 0:
            if(proxy != null)
            {
              proxy.destroy();
            }
            proxy = DBSMProxyTest.createProxy();
            break;
          case 1:
            // Cases 1 to 3 create a proxy on demand, then pass it and param to the matching
            // DBSMProxyTest call.
            if(proxy == null)
            {
              proxy = DBSMProxyTest.createProxy();
            }
            DBSMProxyTest.testGetReceivedSm(proxy,param);
            break;
          case 2:
            if(proxy == null)
            {
              proxy = DBSMProxyTest.createProxy();
            }
            DBSMProxyTest.testQuerysmResult(proxy);
            break;
          case 3:
            if(proxy == null)
            {
              proxy = DBSMProxyTest.createProxy();
            }
            DBSMProxyTest.testSend(proxy,param);
            // Pauses one second after each send.
            Thread.currentThread().sleep(1000);
            break;
          case 4:
            // Always ends with no proxy, creating one first just so it can be destroyed.
            if(proxy == null)
            {
              proxy = DBSMProxyTest.createProxy();
            }
            proxy.destroy();
            proxy = null;
            break;
          default:
            if(proxy != null)
            {
              proxy.destroy();
              proxy = null;
            }else
            {
              proxy = DBSMProxyTest.createProxy();
            }
            break;
        }
      }
      catch(Exception ex)
      {
        ex.printStackTrace();
      }
      try
      {
        // One-millisecond pause between actions; a failed action has already been printed above,
        // and the loop goes on.
        Thread.currentThread().sleep(1);
      }
      catch(Exception ex1)
      {
        ex1.printStackTrace();
      }
    }
  }

  public static void beginTest() throws Exception
  {
    // The bound of 1 starts a single thread; raising it runs more threads against the same shared
    // proxy.
    for(int i = 0;i < 1;i++)
    {
      DBSMProxyAPITestThread tt = new DBSMProxyAPITestThread();
      tt.start();
    }
  }

  public static void main(String[] args) throws Exception
  {
    DBSMProxyAPITester.beginTest();
    System.in.read();
  }
}
