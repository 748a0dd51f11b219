package com.huawei.smproxy.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Registered on btn_save_setting; forwards each click to MainDialog.btn_logout_actionPerformed.
 */
class MainDialog_btn_logout_actionAdapter implements ActionListener {
  private MainDialog adaptee;
  MainDialog_btn_logout_actionAdapter(MainDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.btn_logout_actionPerformed(e);
  }
}
