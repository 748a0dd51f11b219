/*
 * Request message whose command travels in the EIE-Proxy-Command header of the base class storage.
 */
package com.huawei.eie.sms.smproxy.ext;

public class BasicRequestMessage extends BasicMessage
{
    public String getEIE_Proxy_Command()
    {
        return getHeadParameter("EIE-Proxy-Command");
    }

    public void SetEIE_Proxy_Command(String Avalue)
    {
        setHeadParameter("EIE-Proxy-Command", Avalue);
    }
}
