/*
 * Forwards the stop button's action events to SMSServerFrame.btn_stop_actionPerformed on the frame
 * it was given.
 */
package com.huawei.eie.sms.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SMSServerFrame_btn_stop_actionAdapter implements
		ActionListener {
	private SMSServerFrame adaptee;

	SMSServerFrame_btn_stop_actionAdapter(SMSServerFrame adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.btn_stop_actionPerformed(e);
	}
}
