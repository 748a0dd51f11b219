/*
 * Stand-in for Borland's JBuilder layout class com.borland.jbcl.layout.OverlayLayout2 (not available):
 * lays every child over the whole area inside the container's insets.
 */
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.io.Serializable;

public class OverlayLayout2 implements LayoutManager2, Serializable
{
    private static final long serialVersionUID = 1L;

    public OverlayLayout2()
    {
    }

    public void addLayoutComponent(Component comp, Object constraint)
    {
    }

    public void addLayoutComponent(String name, Component comp)
    {
    }

    public void removeLayoutComponent(Component comp)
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

    public Dimension preferredLayoutSize(Container parent)
    {
        return size(parent, true);
    }

    public Dimension minimumLayoutSize(Container parent)
    {
        return size(parent, false);
    }

    public Dimension maximumLayoutSize(Container parent)
    {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public float getLayoutAlignmentX(Container parent)
    {
        return 0.5f;
    }

    public float getLayoutAlignmentY(Container parent)
    {
        return 0.5f;
    }

    public void invalidateLayout(Container parent)
    {
    }

    /** the largest child's size */
    private Dimension size(Container parent, boolean preferred)
    {
        int width = 0;
        int height = 0;
        for (Component c : parent.getComponents())
        {
            Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
            width = Math.max(width, d.width);
            height = Math.max(height, d.height);
        }
        Insets insets = parent.getInsets();
        return new Dimension(insets.left + width + insets.right, insets.top + height + insets.bottom);
    }
}
