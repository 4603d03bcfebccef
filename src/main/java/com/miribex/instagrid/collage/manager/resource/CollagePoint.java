/*
 * Mutable holder of a point's enabled flag, float coordinates and Point.
 */
package com.miribex.instagrid.collage.manager.resource;

import android.graphics.Point;

public class CollagePoint {
    public Boolean enabled;
    public float x, y;
    public Point point;
}
