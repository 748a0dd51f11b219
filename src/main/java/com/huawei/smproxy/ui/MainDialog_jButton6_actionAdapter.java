package com.huawei.smproxy.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Registered on btn_login; forwards each click to MainDialog.btn_login_actionPerformed.
 */
class MainDialog_jButton6_actionAdapter implements ActionListener {
  private MainDialog adaptee;
  MainDialog_jButton6_actionAdapter(MainDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.btn_login_actionPerformed(e);
  }
}
