/*
 * Integer rectangle kept as an origin plus a size; getRight and getBottom derive the far edges
 * that toRect passes on. For example, (10, 20, 30, 40) becomes Rect(10, 20, 40, 60). clone returns
 * a new instance through copy instead of Object.clone.
 */
package com.miribex.instagrid.main.mirror;

import android.graphics.Rect;

public class MirrorRect {
    public int x = 0;
    public int y = 0;
    public int width = 0;
    public int height = 0;

    public MirrorRect() {

    }

    public MirrorRect(int x, int y, int width, int height)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getRight()
    {
        return x + width;
    }

    public int getBottom()
    {
        return y + height;
    }

    public Rect toRect()
    {
        return new Rect(x, y, getRight(), getBottom());
    }

    @Override
    public Object clone()
    {
        return copy();
    }

    public MirrorRect copy()
    {
        return new MirrorRect(x, y, width, height);
    }
}
