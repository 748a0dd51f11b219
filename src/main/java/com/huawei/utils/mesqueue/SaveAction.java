package com.huawei.utils.mesqueue;

/**
 * call-back of CachedSaver: saves one block of messages to some location(db,file).
 */
public interface SaveAction {
    /**
     * @return false when the block was not saved, CachedSaver then keeps the
     *         messages for a later cycle
     */
    public boolean saveTo(Object[] mes);
}
