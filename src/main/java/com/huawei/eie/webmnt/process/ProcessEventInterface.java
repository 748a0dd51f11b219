/*
 * Callback that ProcessBean invokes with EVENT_TYPE_OUTPUT_CONSLE after each output line.
 */
package com.huawei.eie.webmnt.process;

public interface ProcessEventInterface {
	public static final int EVENT_TYPE_OUTPUT_CONSLE = 0;

	public void onEvent(int eventType);
}
