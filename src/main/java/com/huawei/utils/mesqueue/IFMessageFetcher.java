package com.huawei.utils.mesqueue;

/**
 * call-back of MessageQueue: handles one message taken out of the queue.
 */
public interface IFMessageFetcher {
    /**
     * @return false when the message was not handled, it is then passed again
     */
    public boolean passMes(Object mes);
}
