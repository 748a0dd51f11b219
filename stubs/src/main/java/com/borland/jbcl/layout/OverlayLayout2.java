/*
 * Stand-in for Borland's JBuilder layout class com.borland.jbcl.layout.OverlayLayout2 (not available):
 * lays every child over the whole area inside the container's insets; its size is the largest child's.
 */
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;

public class OverlayLayout2 extends XYLayout
{
    private static final long serialVersionUID = 1L;

    public OverlayLayout2()
    {
    }

    public void layoutContainer(Container parent)
    {
        Insets insets = parent.getInsets();
        int width = parent.getWidth() - insets.left - insets.right;
        int height = parent.getHeight() - insets.top - insets.bottom;
        for (Component c : parent.getComponents())
        {
            c.setBounds(insets.left, insets.top, width, height);
        }
    }
}
