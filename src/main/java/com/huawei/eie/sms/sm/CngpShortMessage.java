package com.huawei.eie.sms.sm;

/**
 * CNGP variant of the short message; it adds nothing to AbstractShortMessage.
 */
public class CngpShortMessage extends AbstractShortMessage {

}
