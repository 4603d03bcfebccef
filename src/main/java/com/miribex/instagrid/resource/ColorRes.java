/*
 * Holds one colour value, either set directly or looked up by resource id through the Resources
 * that TRes fetched.
 */
package com.miribex.instagrid.resource;

/**
 * 颜色资源类
 */
public class ColorRes extends TRes {
    private boolean loaded = false;
    private int color;

    public ColorRes() {
        super();
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void loadColor(int colorId) {
        color = resources.getColor(colorId);
    }


}
