package com.huawei.api;

import com.huawei.eie.api.sm.SmReceiveBean;

/**
 * One received message (a row of tbl_smreceived) as the static API returns it.
 */
public class SMReceivedBean {

    private SmReceiveBean bean;

    SMReceivedBean(SmReceiveBean bean) {
        this.bean = bean;
    }

    public String getOrgAddr() {
        return bean.getSmOrgAddr();
    }

    public String getSMContent() {
        return bean.getSmMsgContent();
    }

    public String getMessageID() {
        return bean.getSmMessageID();
    }
}
