/*
 * Forwards each action event from its source, unchanged, to jTextField2_actionPerformed on the
 * APIDemoMainFrame passed to its constructor.
 */
package com.huawei.eie.api.ui.demo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class APIDemoMainFrame_jTextField2_actionAdapter implements ActionListener {
	private APIDemoMainFrame adaptee;
	APIDemoMainFrame_jTextField2_actionAdapter(APIDemoMainFrame adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jTextField2_actionPerformed(e);
	}
}
