/*
 * Each action event goes straight to jMenuHelpAbout_actionPerformed on the APIDemoMainFrame held
 * in adaptee. That field is package-visible and is set once, in the constructor.
 */
package com.huawei.eie.api.ui.demo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class APIDemoMainFrame_jMenuHelpAbout_ActionAdapter implements ActionListener {
     APIDemoMainFrame adaptee;

     APIDemoMainFrame_jMenuHelpAbout_ActionAdapter(APIDemoMainFrame adaptee) {
          this.adaptee = adaptee;
     }

     public void actionPerformed(ActionEvent actionEvent) {
          adaptee.jMenuHelpAbout_actionPerformed(actionEvent);
     }
}
