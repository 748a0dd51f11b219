/*
 * Stand-in for Borland's JBuilder layout class com.borland.jbcl.layout.XYConstraints (not available):
 * the place of a component in an XYLayout. A width or height <= 0 means the preferred size.
 */
package com.borland.jbcl.layout;

import java.io.Serializable;

public class XYConstraints implements Serializable
{
    private static final long serialVersionUID = 1L;

    final int x;

    final int y;

    final int width;

    final int height;

    public XYConstraints(int x, int y, int width, int height)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
