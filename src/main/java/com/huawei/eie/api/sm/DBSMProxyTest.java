package com.huawei.eie.api.sm;

/**
 * The operations test.smapi.DBSMProxyAPITester runs on a DBSMProxy. The proxy reads smApiConf.xml
 * in the working directory and logs in with the system properties smapi.user and smapi.password
 * (default admin / 0, the operator the schema seeds).
 */
public class DBSMProxyTest
{
    /**
     * A new proxy, connected and logged in.
     */
    public static DBSMProxy createProxy() throws Exception
    {
        DBSMProxy proxy = new DBSMProxy();
        proxy.initConn();
        try
        {
            proxy.login(System.getProperty("smapi.user", "admin"), System.getProperty("smapi.password", "0"));
        }
        catch (Exception ex)
        {
            proxy.destroy();
            throw ex;
        }
        return proxy;
    }
    
    /**
     * Fetches at most maxSize unread messages, which marks them read.
     */
    public static void testGetReceivedSm(DBSMProxy proxy, int maxSize) throws Exception
    {
        SmReceiveBean[] beans = proxy.getReceivedSms(maxSize, null, null, null, null);
        System.out.println("getReceivedSms(" + maxSize + "): " + beans.length + " messages");
    }
    
    /**
     * Queries the results of the last three days.
     */
    public static void testQuerysmResult(DBSMProxy proxy) throws Exception
    {
        SmSendResultBean[] beans = proxy.querySmsResult(0, null, null, "", null);
        System.out.println("querySmsResult: " + beans.length + " results");
    }
    
    /**
     * Sends one message to count numbers in a single task.
     */
    public static void testSend(DBSMProxy proxy, int count) throws Exception
    {
        String[] destAddrs = new String[count];
        for (int index = 0; index < count; index++)
        {
            destAddrs[index] = String.valueOf(13900000000L + index);
        }
        SmSendBean bean = new SmSendBean();
        bean.setSmDestAddrs(destAddrs);
        bean.setSmMsgContent("DBSMProxyTest " + count);
        System.out.println("sendMultiSm to " + count + " numbers: id " + proxy.sendMultiSm(bean));
    }
}
