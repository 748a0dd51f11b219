/*
 * Declares no members of its own, so all its state and behaviour come from AbstractShortMessage.
 */
package com.huawei.eie.sms.sm;

public class ClusterShortMessage extends AbstractShortMessage {
	
}
