/*
 * An AWT dialog of fixed size with no layout manager, so children must be placed with setBounds;
 * closing the window only hides the dialog, so it can be shown again.
 */
package com.huawei.utils.hdinfo.lic;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * 类说明：License工具的提示对话框，子组件用setBounds定位
 */
public class PromptDialog extends Dialog
{
    public PromptDialog(Frame owner, String title, boolean modal)
    {
        super(owner, title, modal);
        // 无布局管理器，默认大小能显示(80,50)的提示和(80,100)的按钮
        this.setLayout(null);
        this.setSize(240, 170);
        this.addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e)
            {
                setVisible(false);
            }
        });
    }
}
