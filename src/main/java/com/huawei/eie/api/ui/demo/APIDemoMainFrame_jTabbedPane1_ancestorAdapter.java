/*
 * Passes only ancestor-added events on, to jTabbedPane1_ancestorAdded on the APIDemoMainFrame
 * given at construction. The removed and moved callbacks are empty, so those events are dropped.
 */
package com.huawei.eie.api.ui.demo;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

class APIDemoMainFrame_jTabbedPane1_ancestorAdapter implements AncestorListener {
	private APIDemoMainFrame adaptee;
	APIDemoMainFrame_jTabbedPane1_ancestorAdapter(APIDemoMainFrame adaptee) {
		this.adaptee = adaptee;
	}
	public void ancestorAdded(AncestorEvent event) {
		adaptee.jTabbedPane1_ancestorAdded(event);
	}
	public void ancestorRemoved(AncestorEvent event) {}
	public void ancestorMoved(AncestorEvent event) {}
}
