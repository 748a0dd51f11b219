package com.huawei.smproxy.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Registered on btn_send_exit; forwards each click to MainDialog.btn_send_exit_actionPerformed.
 */
class MainDialog_btn_send_exit_actionAdapter implements ActionListener {
  private MainDialog adaptee;
  MainDialog_btn_send_exit_actionAdapter(MainDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.btn_send_exit_actionPerformed(e);
  }
}
