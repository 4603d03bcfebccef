/*
 * Mutable holder for a mirror layout's name, label, size, count, scale, selected index and a list
 * of MirrorRect regions appended with addRegion. Scale, count and selectedIndex can be set but not
 * read back, and description has no accessor. getRegions returns the live list, so callers'
 * changes affect this object.
 */
package com.miribex.instagrid.main.mirror;

import java.util.ArrayList;
import java.util.List;

public class MirrorLayoutInfo {
    private int count = 0;
    private int size = 0;
    private String name = "";
    private double scale = 1.0;
    private String label = "";
    private String description = "";
    private int selectedIndex = -1;
    private List<MirrorRect> regions = new ArrayList<MirrorRect>();

    public int getSize() {
        return size;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void addRegion(MirrorRect rect) {
        regions.add(rect);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public List<MirrorRect> getRegions() {
        return regions;
    }
}
