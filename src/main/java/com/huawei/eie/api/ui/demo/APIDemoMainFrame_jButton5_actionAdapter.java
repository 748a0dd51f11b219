/*
 * Forwards each action event it receives, unchanged, to jButton5_actionPerformed on the
 * APIDemoMainFrame passed to its constructor.
 */
package com.huawei.eie.api.ui.demo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class APIDemoMainFrame_jButton5_actionAdapter implements ActionListener {
	private APIDemoMainFrame adaptee;
	APIDemoMainFrame_jButton5_actionAdapter(APIDemoMainFrame adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent actionEvent) {
		adaptee.jButton5_actionPerformed(actionEvent);
	}
}
