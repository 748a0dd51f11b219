/*
 * A thread whose run calls DBSMProxyAPITester.test again and again without end.
 */
package test.smapi;

class DBSMProxyAPITestThread extends Thread
{
  public DBSMProxyAPITestThread()
  {
  }
  public void run()
  {
    for(;;)
    {
      DBSMProxyAPITester.test();
    }
  }
}
