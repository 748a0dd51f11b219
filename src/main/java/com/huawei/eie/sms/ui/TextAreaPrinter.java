/*
 * Listens for ProcessBean events, and on each output event replaces the text area's contents with
 * the bean's recent output.
 */
package com.huawei.eie.sms.ui;

import com.huawei.eie.webmnt.process.ProcessBean;
import com.huawei.eie.webmnt.process.ProcessEventInterface;

import javax.swing.JTextArea;

public class TextAreaPrinter implements ProcessEventInterface {

	ProcessBean bean = null;

	JTextArea txa = null;

	public TextAreaPrinter(ProcessBean bean, JTextArea txa) {
		this.bean = bean;
		this.txa = txa;
	}

	public void onEvent(int eventType) {
		// event type 0: new process output available
		if (eventType == EVENT_TYPE_OUTPUT_CONSLE && this.bean != null
				&& this.txa != null) {
			// Replaces the whole text rather than appending, passing 20 to getOutInfo. It does
			// nothing if the bean or the text area is null.
			txa.setText(bean.getOutInfo(20).toString());
		}
	}

	public static void main(String[] args) {
	}
}
