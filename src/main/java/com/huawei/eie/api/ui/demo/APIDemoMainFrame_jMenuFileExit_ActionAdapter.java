/*
 * Each action event goes straight to jMenuFileExit_actionPerformed on the APIDemoMainFrame held in
 * adaptee. That field is package-visible and is set once, in the constructor.
 */
package com.huawei.eie.api.ui.demo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class APIDemoMainFrame_jMenuFileExit_ActionAdapter implements ActionListener {
     APIDemoMainFrame adaptee;

     APIDemoMainFrame_jMenuFileExit_ActionAdapter(APIDemoMainFrame adaptee) {
          this.adaptee = adaptee;
     }

     public void actionPerformed(ActionEvent actionEvent) {
          adaptee.jMenuFileExit_actionPerformed(actionEvent);
     }
}
