/*
 * Stand-in for Borland's JBuilder layout class com.borland.jbcl.layout.XYLayout (not available):
 * places each component at the absolute position of its XYConstraints, inside the container's insets.
 */
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class XYLayout implements LayoutManager2, Serializable
{
    private static final long serialVersionUID = 1L;

    private static final XYConstraints DEFAULT = new XYConstraints(0, 0, 0, 0);

    private final Map<Component, XYConstraints> constraints = new HashMap<>();

    public XYLayout()
    {
    }

    public void addLayoutComponent(Component comp, Object constraint)
    {
        if (constraint instanceof XYConstraints)
        {
            constraints.put(comp, (XYConstraints) constraint);
        }
    }

    public void addLayoutComponent(String name, Component comp)
    {
    }

    public void removeLayoutComponent(Component comp)
    {
        constraints.remove(comp);
    }

    public void layoutContainer(Container parent)
    {
        Insets insets = parent.getInsets();
        for (Component c : parent.getComponents())
        {
            Rectangle r = bounds(c, c.getPreferredSize());
            c.setBounds(insets.left + r.x, insets.top + r.y, r.width, r.height);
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

    /** the smallest area holding every visible component */
    private Dimension size(Container parent, boolean preferred)
    {
        int width = 0;
        int height = 0;
        for (Component c : parent.getComponents())
        {
            if (c.isVisible())
            {
                Rectangle r = bounds(c, preferred ? c.getPreferredSize() : c.getMinimumSize());
                width = Math.max(width, r.x + r.width);
                height = Math.max(height, r.y + r.height);
            }
        }
        Insets insets = parent.getInsets();
        return new Dimension(insets.left + width + insets.right, insets.top + height + insets.bottom);
    }

    private Rectangle bounds(Component c, Dimension size)
    {
        XYConstraints xy = constraints.getOrDefault(c, DEFAULT);
        return new Rectangle(xy.x, xy.y, xy.width > 0 ? xy.width : size.width,
                xy.height > 0 ? xy.height : size.height);
    }
}
