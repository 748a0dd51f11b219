package com.huawei.eie.sms.smproxy.ext;

import com.huawei.eie.sms.mt.MTCommandListener;

/**
 * Handles one request of a ProxyServer connection: the EIE-Proxy-Command header is run as a
 * console command and its reply is sent back as the body.
 */
public class MessageWorker
{
    /**
     * Returns false for an empty request (the client closed the connection), which ends the
     * connection; otherwise true, so the connection takes the next request.
     */
    public boolean doMessage(BasicRequestMessage request, BasicResponseMessage response)
    {
        if (request.getHeadParameterCount() == 0) {
            return false;
        }
        String command = request.getEIE_Proxy_Command();
        String reply = MTCommandListener.dispatchCommand(command);
        response.setEIE_Proxy_Response(command);
        response.setHeadString("Content-Length: " + reply.length());
        response.setBody(reply);
        return true;
    }
}
