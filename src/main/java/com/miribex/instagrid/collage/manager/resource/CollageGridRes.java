package com.miribex.instagrid.collage.manager.resource;

import java.util.List;

import org.obvivex.lib.collagelib.resource.collage.a_2;
import org.obvivex.lib.resource.WBImageRes;

public class CollageGridRes extends WBImageRes {
    int offsetX = 0;
    int scale = 1;
    int rotation = 0;
    List<a_2> points = null;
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
     * The list is stored by reference, so later changes to it show through getPoints.
     */
    public void setPoints(List<a_2> list){
        points = list;
    }
    public List<a_2> getPoints(){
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
    /**
     * Spacing is applied to every current point before being stored; points set afterwards do not
     * receive it.
     */
    public void setSpacing(int spacing) {
        if (points != null) {
            for (int i = 0; i < points.size(); i++) {
                a_2 point = points.get(i);
                point.a(spacing);
            }
        }
        this.spacing = spacing;
    }
    private int padding = 0;
    /**
     * Same as spacing: only points already present are updated.
     */
    public void setPadding(int padding) {
        if (points != null) {
            for (int i = 0; i < points.size(); i++) {
                a_2 point = points.get(i);
                point.b(padding);
            }
        }
        this.padding = padding;
    }
}
