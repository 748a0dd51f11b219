/*
 * Builds a small About dialog owned by the given frame: two labels in a two-row, one-column grid
 * with a 10-pixel empty border, and below them an OK button that disposes the dialog.
 */
package com.huawei.eie.api.ui.demo;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Help | About dialog of the demo window; OK closes it.
 */
public class APIDemoMainFrame_AboutBox extends JDialog 
{
    JPanel panel1 = new JPanel();
    JPanel insetsPanel1 = new JPanel();
    JPanel insetsPanel2 = new JPanel();
    GridLayout gridLayout1 = new GridLayout();
    JLabel label1 = new JLabel();
    JLabel label2 = new JLabel();
    JButton button1 = new JButton();

    public APIDemoMainFrame_AboutBox(Frame parent) 
    {
        super(parent);
        try 
        {
            jbInit();
        }
        catch (Exception exception) 
        {
            // An exception from jbInit is only printed, so the caller still gets a dialog, which
            // may be missing some components.
            exception.printStackTrace();
        }
    }

    //Component initialization
    private void jbInit() throws Exception 
    {
        setTitle("About");
        panel1.setLayout(new BorderLayout());
        insetsPanel1.setLayout(gridLayout1);
        insetsPanel1.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        gridLayout1.setRows(2);
        gridLayout1.setColumns(1);
        label1.setText("SMAPITestDemo");
        label2.setText("Demo of the short message API");
        button1.setText("OK");
        button1.addActionListener(new APIDemoMainFrame_AboutBox_button1_actionAdapter(this));
        insetsPanel1.add(label1, null);
        insetsPanel1.add(label2, null);
        insetsPanel2.add(button1, null);
        panel1.add(insetsPanel1, BorderLayout.CENTER);
        panel1.add(insetsPanel2, BorderLayout.SOUTH);
        // The content pane of a JDialog uses BorderLayout by default, and a null constraint puts
        // panel1 in its center.
        getContentPane().add(panel1, null);
        setResizable(true);
    }

    //Close the dialog on a button event
    void button1_actionPerformed(ActionEvent actionEvent) 
    {
        // dispose frees the dialog's native window resources instead of only hiding it.
        dispose();
    }
}
