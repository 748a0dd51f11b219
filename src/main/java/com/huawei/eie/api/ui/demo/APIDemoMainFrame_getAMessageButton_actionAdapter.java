/*
 * Routes each click of the query button to getAMessageButton_actionPerformed on the frame given at
 * construction, where the message lookup runs.
 */
package com.huawei.eie.api.ui.demo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class APIDemoMainFrame_getAMessageButton_actionAdapter implements ActionListener 
{
    private APIDemoMainFrame adaptee;
    APIDemoMainFrame_getAMessageButton_actionAdapter(APIDemoMainFrame adaptee) 
    {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) 
    {
        adaptee.getAMessageButton_actionPerformed(e);
    }
}
