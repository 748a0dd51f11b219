/*
 * Holds a singleton that picks the gateway adapter for each outgoing message and buffers what the
 * adapters receive. Construction reads app.xml, starts a Cmpp2ProxyAdapter with the
 * config/CMPP2Connect arguments and registers the manager as its listener, so received items come
 * back through onReceiveMessage. getInstance returns null until init has run.
 */
package com.huawei.eie.sms.smproxy;

import com.huawei.eie.sms.common.SMSLogger;
import com.huawei.eie.sms.sm.AbstractReceivedMessage;
import com.huawei.eie.sms.sm.AbstractSendedRepMessage;
import com.huawei.eie.sms.sm.AbstractShortMessage;
import com.huawei.eie.utils.FluxControl;
import com.huawei.insa2.util.Cfg;

import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;

public class SMProxyManager implements MessageListener
{
    public FluxControl moFluxc = new FluxControl();

    private ArrayBlockingQueue<AbstractReceivedMessage> receivedSMS = new ArrayBlockingQueue<AbstractReceivedMessage>(
        50000);

    private ArrayBlockingQueue<AbstractReceivedMessage> receivedReports = new ArrayBlockingQueue<AbstractReceivedMessage>(
        10000);

    protected ArrayList<AbstractSMProxy> proxies = new ArrayList<AbstractSMProxy>();

    private static SMProxyManager instance = null;

    public static void init()
    {
        if (instance == null)
        {
            // Checked again inside the lock, so threads that race past the first test still build
            // only one manager.
            synchronized (SMProxyManager.class)
            {
                if (instance == null)
                {
                    instance = new SMProxyManager();
                }
            }
        }
    }

    private SMProxyManager()
    {
        try
        {
            // A failure here is only logged. The adapter is then never added, and the empty list
            // makes getProxy throw on the first send.
            Cfg cfg = new Cfg("app.xml");
            AbstractSMProxy proxy;
            proxy = new Cmpp2ProxyAdapter();
            proxy.init(cfg.getArgs("config/CMPP2Connect").getInnerMap());
            proxy.setMessageListener(this);
            proxies.add(proxy);
        }
        catch (Exception ex)
        {
            SMSLogger.getLogger().error(ex.getMessage(), ex);
        }
    }

    public static SMProxyManager getInstance()
    {
        return instance;
    }

    public AbstractSendedRepMessage sendShortMessage(AbstractShortMessage sm) throws Exception
    {
        AbstractSMProxy proxy = getProxy(sm);
        return proxy.sendMessage(sm);
    }

    private AbstractSMProxy getProxy(AbstractShortMessage sm)
    {
        // Every message goes to the first adapter, whatever its content.
        return proxies.get(0);
    }

    @Override
    public int onReceiveMessage(AbstractReceivedMessage mes) throws Exception
    {
        // 类型1为状态报告，其余为上行短信
        if (mes.getSmReceivedType() == AbstractReceivedMessage.SMRECEIVED_STATUS_REPORT_TYPE)
        {
            // Both queues are bounded (50000 messages, 10000 reports). add throws
            // IllegalStateException when a queue is full, and that exception reaches the adapter
            // that called this method.
            receivedReports.add(mes);
        }
        else
        {
            receivedSMS.add(mes);
        }
        return 0;
    }

}
