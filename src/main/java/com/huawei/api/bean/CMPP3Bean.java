package com.huawei.api.bean;

/**
 * Message for SMEntryEx.submitCMPP3SM. The send task row holds no protocol (the server picks the
 * gateway by number), so it carries the same fields as SMExBean.
 */
public class CMPP3Bean extends SMExBean {
}
