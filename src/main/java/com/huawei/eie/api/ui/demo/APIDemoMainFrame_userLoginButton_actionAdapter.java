/*
 * Relays every action event, unchanged, to userLoginButton_actionPerformed on the APIDemoMainFrame
 * supplied when this listener is constructed.
 */
package com.huawei.eie.api.ui.demo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class APIDemoMainFrame_userLoginButton_actionAdapter implements ActionListener {
		private APIDemoMainFrame adaptee;
		APIDemoMainFrame_userLoginButton_actionAdapter(APIDemoMainFrame adaptee) {
			this.adaptee = adaptee;
		}
		public void actionPerformed(ActionEvent e) {
			adaptee.userLoginButton_actionPerformed(e);
		}
	}
