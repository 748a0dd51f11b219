/*
 * Holds one cache entry: its key and value strings and the time it last entered memory, which the
 * manager compares with its memory timeout.
 */
package com.huawei.eie.sms.cache;

import java.util.Date;

public class CacheMessage {

    private Date memoryTime;
    private String key;
    private String value;

    public void setMemoryTime(Date memoryTime) {
        // The time is copied in and out, so callers cannot change the stored value.
        this.memoryTime = (Date) memoryTime.clone();
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Date getMemoryTime() {
        return (Date) memoryTime.clone();
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
