package org.obvivex.lib.collagelib.resource.collage;

import android.graphics.Point;

/**
 * One vertex of a cell outline, on the 3060 x 3060 template canvas.
 */
public class LibCollagePoint {
    private Point point;
    private int flag;

    public Point getPoint() {
        return point;
    }

    public void setPoint(Point point) {
        this.point = point;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
