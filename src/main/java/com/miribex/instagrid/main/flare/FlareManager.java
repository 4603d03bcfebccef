/*
 * Lists the flare groups for a picker. The constructor makes one item per folder, F1 to F4, each
 * with its asset folder and that folder's icon, and getRes returns an item by index.
 */
package com.miribex.instagrid.main.flare;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.resource.WBRes;

/**
 * The flare groups, in assets flares/flares_N/ with an icon.png each.
 */
public class FlareManager {
    private static final int COUNT = 4;
    private final List<FlareItem> resList = new ArrayList<FlareItem>();

    public FlareManager(Context context) {
        for (int i = 1; i <= COUNT; i++) {
            FlareItem item = new FlareItem();
            item.setContext(context);
            item.setName("F" + i);
            // The path ends in "/" so file names can be appended directly, as FlareLoader does
            // with flare.txt.
            item.setFlarePath("flares/flares_" + i + "/");
            item.setIconFileName("flares/flares_" + i + "/icon.png");
            item.setIconType(WBRes.LocationType.ASSERT);
            resList.add(item);
        }
    }

    public int getCount() {
        return resList.size();
    }

    public WBRes getRes(int index) {
        // Throws for an index outside 0 to getCount() - 1.
        return resList.get(index);
    }
}
