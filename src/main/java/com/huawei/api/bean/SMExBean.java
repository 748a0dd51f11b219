package com.huawei.api.bean;

import com.huawei.eie.api.sm.SmSendBean;

/**
 * One message for SMEntryEx: a SmSendBean with a single destination address.
 */
public class SMExBean extends SmSendBean {

    public void setDestAddr(String destAddr) {
        setSmDestAddrs(new String[] {destAddr});
    }

    public void setOrgAddr(String orgAddr) {
        setSmOrgAddr(orgAddr);
    }

    public void setSmContent(String content) {
        setSmMsgContent(content);
    }
}
