package com.huawei.eie.sms.sm;

/**
 * SMGP variant of the short message; it adds nothing to AbstractShortMessage.
 */
public class SmgpShortMessage extends AbstractShortMessage {

}
