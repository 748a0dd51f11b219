/*
 * Chooses the sender from flags set by Constants.initCfg. server1 wins if both are enabled, then
 * server2. With neither enabled it returns null, and launch then fails.
 */
package com.huawei.eie.cps.alert;

/**
 * 服务适配器生成工厂，根据情况返回单例AlarmConnect(ADP连接器)或MTMConnect(MTM连接器)。
 *
 *
 */
public class ConnectFactory
{
    public static ConnectAdapter produce()
    {
        if (Constants.server1Enable)
        {
            return AlarmConnect.getInstance();
        }
        else if (Constants.server2Enable)
        {
            return MTMConnect.getInstance();
        }
        else
        {
            return null;
        }
    }

}
