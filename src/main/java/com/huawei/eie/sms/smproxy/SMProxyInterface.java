package com.huawei.eie.sms.smproxy;

import com.huawei.eie.sms.sm.AbstractSendedRepMessage;
import com.huawei.eie.sms.sm.AbstractShortMessage;

import java.util.Map;

/**
 * 短信发送代理接口，通过实现该接口来判断向哪个短信网关分发短信
 *
 */
public interface SMProxyInterface
{
    /**
     * 初始化短信网关连接参数
     * @param args 初始化参数，Key、Value形式
     */
    void init(Map args);

    /**
     * 发送短信
     * @param message 短信实体
     * @return 短信发送响应
     * @throws Exception 发送异常
     */
    AbstractSendedRepMessage sendMessage(AbstractShortMessage message) throws Exception;

    /**
     * 设置监听器，
     * 短信或回执接收后，会调用监听器中的方法<br>
     * @param listener 短信接受监听器
     */
    void setMessageListener(MessageListener listener);
}
