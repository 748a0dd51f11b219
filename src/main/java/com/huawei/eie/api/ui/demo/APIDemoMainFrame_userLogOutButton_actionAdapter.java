/*
 * Relays every action event, unchanged, to userLogOutButton_actionPerformed on the
 * APIDemoMainFrame supplied when this listener is constructed.
 */
package com.huawei.eie.api.ui.demo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class APIDemoMainFrame_userLogOutButton_actionAdapter implements ActionListener{
		private APIDemoMainFrame adaptee;
		APIDemoMainFrame_userLogOutButton_actionAdapter(APIDemoMainFrame adaptee) {
			this.adaptee = adaptee;
		}
		public void actionPerformed(ActionEvent e) {
			adaptee.userLogOutButton_actionPerformed(e);
		}
	}
