/*
 * Forwards the exit button's action events to SMSServerFrame.jButton1_actionPerformed, which stops
 * the process and exits.
 */
package com.huawei.eie.sms.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SMSServerFrame_jButton1_actionAdapter implements
		ActionListener {
	private SMSServerFrame adaptee;

	SMSServerFrame_jButton1_actionAdapter(SMSServerFrame adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jButton1_actionPerformed(e);
	}
}
