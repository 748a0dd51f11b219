/*
 * Forwards each action event it receives, unchanged, to initDB_actionPerformed on the
 * APIDemoMainFrame passed to its constructor.
 */
package com.huawei.eie.api.ui.demo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class APIDemoMainFrame_initDB_actionAdapter implements ActionListener {
	private APIDemoMainFrame adaptee;
	APIDemoMainFrame_initDB_actionAdapter(APIDemoMainFrame adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent actionEvent) {
		adaptee.initDB_actionPerformed(actionEvent);
	}
}
