package com.huawei.eie.cps.alert;

/**
 *
 *告警信息发送适配器
 */
public interface ConnectAdapter
{
    /**告警
     *
     * @param o Object 具体实现中，为ResultBean
     */
    public void alarm(Object o);
    /**
     * AlertModular calls this before every alarm and skips the send when it returns false.
     */
    public boolean isValid();
}
