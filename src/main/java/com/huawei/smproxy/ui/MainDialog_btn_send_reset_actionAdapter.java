package com.huawei.smproxy.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Registered on btn_send_reset; forwards each click to MainDialog.btn_send_reset_actionPerformed.
 */
class MainDialog_btn_send_reset_actionAdapter implements ActionListener {
  private MainDialog adaptee;
  MainDialog_btn_send_reset_actionAdapter(MainDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.btn_send_reset_actionPerformed(e);
  }
}
