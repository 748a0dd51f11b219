/*
 * Forwards each action event from the about box's button to that box's button1_actionPerformed,
 * using the about box given to the constructor.
 */
package com.huawei.eie.api.ui.demo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class APIDemoMainFrame_AboutBox_button1_actionAdapter implements ActionListener 
{
    private APIDemoMainFrame_AboutBox adaptee;
    APIDemoMainFrame_AboutBox_button1_actionAdapter(APIDemoMainFrame_AboutBox adaptee) 
    {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) 
    {
        adaptee.button1_actionPerformed(e);
    }
}
