/*
 * Builds the six light-leak FilterRes entries and serves them by index. Each entry uses the same
 * asset file as both its icon and its blend image.
 */
package com.miribex.instagrid.main.newfilter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.instafilter.resource.FilterRes;
import org.obvivex.lib.resource.WBRes;

/**
 * The light-leak layers, from assets leak/leakN.jpg (each also its own icon).
 */
public class LightLeakManager {
    private static final int COUNT = 6;
    private final Context context;
    private final List<FilterRes> resList = new ArrayList<FilterRes>();

    public LightLeakManager(Context context) {
        this.context = context;
    }

    public void initResource() {
        // Clearing first lets initResource run again without doubling the list.
        resList.clear();
        for (int i = 1; i <= COUNT; i++) {
            FilterRes res = new FilterRes();
            res.setContext(context);
            // Names run from L1 to L6, matching the file numbers.
            res.setName("L" + i);
            res.setIconFileName("leak/leak" + i + ".jpg");
            res.setIconType(WBRes.LocationType.ASSERT);
            res.setImageFileName("leak/leak" + i + ".jpg");
            res.setImageType(WBRes.LocationType.ASSERT);
            resList.add(res);
        }
    }

    public int getCount() {
        return resList.size();
    }

    /**
     * The list is empty until initResource runs, so any index throws before then.
     */
    public WBRes getRes(int index) {
        return resList.get(index);
    }
}
