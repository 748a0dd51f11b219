package com.huawei.eie.sms.smproxy;

import com.huawei.eie.sms.sm.AbstractReceivedMessage;

/**
 *
 * 接收短信或者回执时网关调用的回调方法。<br>
 * 当网关收到短信或者回执时，调用该回调，相关的处理流程需在回调中完成。<br>
 *
 */
public interface MessageListener
{
    /**
     * 接收短信或回执时，网关调用的回调方法。
     * @param message 短信或回执对象
     * @return 0表示成功，其他值表示失败
     * @throws Exception 处理异常
     */
    public int onReceiveMessage(AbstractReceivedMessage message) throws Exception;
}
