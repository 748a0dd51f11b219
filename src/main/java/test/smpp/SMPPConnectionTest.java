/*
 * Builds an SMPPSMProxy from the config/SMPPConnect arguments of app.xml. main creates one and
 * waits for a byte on standard input before exiting.
 */
package test.smpp;

import com.huawei.insa2.util.Args;
import com.huawei.insa2.util.Cfg;
import com.huawei.smproxy.SMPPSMProxy;

public class SMPPConnectionTest
{
  public SMPPConnectionTest()
  {
  }

  public static final SMPPSMProxy createSMPP() throws Exception
  {
    Cfg cfg = new Cfg("app.xml");
    Args argx = cfg.getArgs("config/SMPPConnect");
    // The proxy is given the arguments as the map from getInnerMap.
    return new SMPPSMProxy(argx.getInnerMap());
  }

  public static void main(String[] args) throws Exception
  {
    SMPPConnectionTest.createSMPP();
    System.in.read();
  }
}
