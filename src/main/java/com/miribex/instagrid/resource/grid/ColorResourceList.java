/*
 * Provides a fixed list of twelve ColorRes entries. They are built once in the constructor from
 * COLORS, in array order, and read by position.
 */
package com.miribex.instagrid.resource.grid;

import com.miribex.instagrid.resource.ColorRes;
import com.miribex.instagrid.resource.ResourceList;
import com.miribex.instagrid.resource.TRes;

import java.util.ArrayList;
import java.util.List;

/**
 * 背景颜色资源列表，固定颜色集合;
 */
public class ColorResourceList implements ResourceList {

    /**
     * These are opaque ARGB values, and their order is the order of the list.
     */
    private static final int[] COLORS = {
            0xFFFFFFFF, 0xFF000000, 0xFF9E9E9E, 0xFFF44336, 0xFFFF9800, 0xFFFFEB3B,
            0xFF4CAF50, 0xFF009688, 0xFF2196F3, 0xFF3F51B5, 0xFF9C27B0, 0xFFE91E63
    };

    List<ColorRes> items = new ArrayList<ColorRes>();

    public ColorResourceList() {
        for (int i = 0; i < COLORS.length; i++) {
            ColorRes item = new ColorRes();
            // Names run from color_0 to color_11, following the array index.
            item.setName("color_" + i);
            item.setColor(COLORS[i]);
            items.add(item);
        }
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public TRes getItem(int position) {
        // Positions outside 0..11 throw from ArrayList.get.
        return items.get(position);
    }
}
