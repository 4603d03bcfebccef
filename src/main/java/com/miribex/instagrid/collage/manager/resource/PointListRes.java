/*
 * Resource holding an ordered, public list of CollagePoint entries, to which addPoint appends.
 */
package com.miribex.instagrid.collage.manager.resource;

import java.util.ArrayList;

import org.obvivex.lib.resource.WBRes;

public class PointListRes extends WBRes {
    public void addPoint(CollagePoint point) {
        points.add(point);
    }
    public ArrayList<CollagePoint> points = new ArrayList<>();
}
