/*
 * Relays every action event to jButton2_actionPerformed on the APIDemoMainFrame given at
 * construction, passing the event object through as is.
 */
package com.huawei.eie.api.ui.demo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class APIDemoMainFrame_jButton2_actionAdapter implements ActionListener {
	private APIDemoMainFrame adaptee;
	APIDemoMainFrame_jButton2_actionAdapter(APIDemoMainFrame adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jButton2_actionPerformed(e);
	}
}
