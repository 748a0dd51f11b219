package com.huawei.utils.hdinfo.lic;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window listener for a LicenseTool frame. Closing that frame ends the process with status 0.
 */
class LicenseTool$13 extends WindowAdapter
{
    final LicenseTool owner;

    LicenseTool$13(LicenseTool pTool)
    {
        super();
        owner = pTool;
    }

    @Override
    public void windowClosing(WindowEvent e)
    {
        System.out.println("windowClosing()");
        System.exit(0);
    }
}
