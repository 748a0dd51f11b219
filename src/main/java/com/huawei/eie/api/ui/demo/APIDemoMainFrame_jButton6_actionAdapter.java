/*
 * Forwards each action event it receives, unchanged, to jButton6_actionPerformed on the
 * APIDemoMainFrame passed to its constructor.
 */
package com.huawei.eie.api.ui.demo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class APIDemoMainFrame_jButton6_actionAdapter implements ActionListener {
	private APIDemoMainFrame adaptee;
	APIDemoMainFrame_jButton6_actionAdapter(APIDemoMainFrame adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent actionEvent) {
		adaptee.jButton6_actionPerformed(actionEvent);
	}
}
