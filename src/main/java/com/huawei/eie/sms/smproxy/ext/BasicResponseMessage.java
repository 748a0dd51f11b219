/*
 * Response message exposing the EIE-Proxy-Response and Additional-Info headers as accessors over
 * the base class header storage.
 */
package com.huawei.eie.sms.smproxy.ext;

public class BasicResponseMessage extends BasicMessage
{
    public String getEIE_Proxy_Response()
    {
        return getHeadParameter("EIE-Proxy-Response");
    }

    public void setEIE_Proxy_Response(String Avalue)
    {
        setHeadParameter("EIE-Proxy-Response", Avalue);
    }

    public String getAddition_Info() {
        return getHeadParameter("Additional-Info");
    }

    public void setAddition_Info(String Avalue) {
        setHeadParameter("Additional-Info", Avalue);
    }
}
