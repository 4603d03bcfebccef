/*
 * Holds the layout settings of one collage grid resource: a list of CollagePath cells plus integer
 * size, offset, rotation, spacing, padding, margin, radius and gap values. Most members only store
 * or return a field. setSpacing and setPadding also push the new value into every path already in
 * the list, so setPoints must be called before them for the paths to receive it.
 */
package com.miribex.instagrid.collage.manager.resource;

import java.util.List;

import org.obvivex.lib.collagelib.resource.collage.CollagePath;
import org.obvivex.lib.resource.WBImageRes;

public class CollageGridRes extends WBImageRes {
    int offsetX = 0;
    int scale = 1;
    int rotation = 0;
    List<CollagePath> points = null;
    /**
     * Defaults to 12 until setSize changes it.
     */
    int size =12;

    public int getSize() {
        return size;
    }
    public void setSize(int size) {
        this.size = size;
    }
    public void setGridName(String name) {
        this.name = name;
    }
    private String name;
    /**
     * Stores the caller's list reference as is; spacing and padding set earlier are not applied to
     * the paths in it.
     */
    public void setPoints(List<CollagePath> list){
        points = list;
    }
    public List<CollagePath> getPoints(){
        return points;
    }
    public void setRotation(int rot){
        rotation = rot;
    }
    public int getOffsetX(){
        return  offsetX;
    }
    public void setOffsetX(int x){
        offsetX = x;
    }
    private int spacing = 0;
    public void setSpacing(int spacing) {
        // With no list yet, only the field is updated; setSpacing(4) with three paths calls
        // setInnerSpacing(4) on each of the three.
        if (points != null) {
            for (int i = 0; i < points.size(); i++) {
                CollagePath point = points.get(i);
                point.setInnerSpacing(spacing);
            }
        }
        this.spacing = spacing;
    }
    private int padding = 0;
    public void setPadding(int padding) {
        // Works like setSpacing, but sets each path's outer padding.
        if (points != null) {
            for (int i = 0; i < points.size(); i++) {
                CollagePath point = points.get(i);
                point.setOuterPadding(padding);
            }
        }
        this.padding = padding;
    }
    private int margin = 0;
    private int index = 0;
    private int radius = 0;
    private int horizontalSpace = 0;
    private int verticalSpace = 0;

    public int getMargin() {
        return margin;
    }
    public void setMargin(int margin) {
        this.margin = margin;
    }
    public void setIndex(int index) {
        this.index = index;
    }
    public int getRadius() {
        return radius;
    }
    public void setRadius(int radius) {
        this.radius = radius;
    }
    public int getHorizontalSpace() {
        return horizontalSpace;
    }
    public void setHorizontalSpace(int horizontalSpace) {
        this.horizontalSpace = horizontalSpace;
    }
    public void setVerticalSpace(int verticalSpace) {
        this.verticalSpace = verticalSpace;
    }
}
