/*
 * Forwards the start button's action events to SMSServerFrame.jButton2_actionPerformed, which
 * restarts the process.
 */
package com.huawei.eie.sms.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SMSServerFrame_jButton2_actionAdapter implements
		ActionListener {
	private SMSServerFrame adaptee;

	SMSServerFrame_jButton2_actionAdapter(SMSServerFrame adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jButton2_actionPerformed(e);
	}
}
