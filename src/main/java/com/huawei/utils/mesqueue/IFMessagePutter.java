package com.huawei.utils.mesqueue;

/**
 * call-back of MessageQueue: gives the messages to put into the queue.
 */
public interface IFMessagePutter {
    /**
     * @return the new messages, null or empty when there are none
     */
    public Object[] getMessages();
}
