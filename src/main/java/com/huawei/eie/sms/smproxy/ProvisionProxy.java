/*
 * Runs one HTTP listener that receives order-relation sync requests. init must run before any
 * request is served: it builds the server from the configured port and service path, registers
 * this object as the handler and starts the server. onHttpService stores each request body through
 * SMReceiveImp. It then either builds an immediate sync response that echoes the request's
 * transaction id, or returns null.
 */
package com.huawei.eie.sms.smproxy;

import com.huawei.eie.sms.common.SMSLogger;
import com.huawei.eie.sms.common.SMServerConfig;
import com.huawei.eie.sms.smmanager.SMReceiveImp;
import com.huawei.utils.net.http.HttpPacket;
import com.huawei.utils.net.http.HttpServerProxy;
import com.huawei.utils.net.http.HttpServiceListener;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fenbevel.provision.SubscribeRequest;

/**
 * 定购关系同步接口：在 provisionPort 上侦听 HTTP，服务名为 provisionServer。每个订购关系同步请求交给
 * SMReceiveImp.onSyncOrderRelationReq 存为上行消息；syncOrderRespImmediate 为 true 时立即回同步应答，
 * 否则只回 200，应答由之后的同步应答消息(smType 5)发送。
 */
public class ProvisionProxy implements HttpServiceListener {

    private static ProvisionProxy instance = null;

    /**
     * Captures the text between the first '>' after TransactionID and the next '<'. Because [^>]*
     * skips attributes, "<x:TransactionID a=\"1\">abc</x:TransactionID>" gives "abc".
     */
    private static final Pattern TRANSACTION_ID = Pattern.compile("TransactionID[^>]*>([^<]*)<");

    private HttpServerProxy server = new HttpServerProxy();

    /**
     * A second call returns at once. instance is set only after start returns, so a failed start
     * leaves it null and init can be called again.
     */
    public static synchronized void init() throws Exception {
        if (instance != null) {
            return;
        }
        ProvisionProxy proxy = new ProvisionProxy();
        Map args = new HashMap();
        args.put("port", SMServerConfig.getProvisionPort());
        proxy.server.initArgs(args);
        String service = SMServerConfig.getProvisionServer();
        // The path is given a leading slash, so "provision" is mapped as "/provision".
        proxy.server.addServiceMapping(service.startsWith("/") ? service : "/" + service, proxy);
        proxy.server.start();
        instance = proxy;
        SMSLogger.getLogger().info("Provision listener started on port " + SMServerConfig.getProvisionPort()
                + ", service " + service);
    }

    /**
     * Returns null until init has completed.
     */
    public static ProvisionProxy getInstance() {
        return instance;
    }

    public HttpPacket onHttpService(HttpPacket request) throws Exception {
        // The body is decoded as UTF-8 whatever charset the request declares.
        String xml = new String(request.getContentBytes(), "UTF-8");
        // The request is stored before any reply is built; if storing throws, the exception leaves
        // this method and no response is built here.
        SMReceiveImp.getInstance().onSyncOrderRelationReq(xml);
        if (!SMServerConfig.isSyncOrderRespImmediate()) {
            return null;
        }
        Matcher m = TRANSACTION_ID.matcher(xml);
        HttpPacket resp = new HttpPacket("HTTP/1.1 200 OK");
        resp.setHeader("Content-Type", "text/xml; charset=UTF-8");
        // Without a TransactionID element the response carries an empty id; the hRet value is "0".
        resp.setContentBytes(SubscribeRequest.syncOrderRelationResp(m.find() ? m.group(1) : "", "0").getBytes("UTF-8"));
        return resp;
    }
}
