/*
 * Forwards the submit button's action events to SMSServerFrame.btn_submit_actionPerformed on the
 * frame it was given.
 */
package com.huawei.eie.sms.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SMSServerFrame_btn_submit_actionAdapter implements
		ActionListener {
	private SMSServerFrame adaptee;

	SMSServerFrame_btn_submit_actionAdapter(SMSServerFrame adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.btn_submit_actionPerformed(e);
	}
}
