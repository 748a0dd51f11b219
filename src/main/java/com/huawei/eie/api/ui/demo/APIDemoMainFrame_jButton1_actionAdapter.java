package com.huawei.eie.api.ui.demo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes action events to the frame's jButton1 (submitSM) handler. That handler may throw, so the
 * error is printed here.
 */
class APIDemoMainFrame_jButton1_actionAdapter implements ActionListener {
	private APIDemoMainFrame adaptee;
	APIDemoMainFrame_jButton1_actionAdapter(APIDemoMainFrame adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent actionEvent) {
		try {
			adaptee.jButton1_actionPerformed(actionEvent);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
