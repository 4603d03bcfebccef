/*
 * Builds a fixed list of frame resources from assets in the constructor and serves them by index.
 * Index 0 has only an icon and no image. Indexes 1 to 6 pair frame/frame_i_icon.png with
 * frame/frame_i.png, both read from assets.
 */
package com.miribex.libcollage.frame.res;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.resource.manager.ResourceManager;

/**
 * The frames offered by the frame bars: "none" first, then the frame images in assets/frame.
 */
public class FrameBorderManager implements ResourceManager {
    public enum CollageType {
        BASIC
    }

    /**
     * Number of numbered frames; getCount returns FRAME_COUNT + 1 = 7 including the empty entry.
     */
    private static final int FRAME_COUNT = 6;
    private List<FrameBorderRes> resList = new ArrayList<FrameBorderRes>();

    public FrameBorderManager(Context context, CollageType type) {
        // A null image file makes this the "no frame" entry, since drawFrame returns at once
        // without an image.
        resList.add(createRes(context, "frame_none", "frame/frame_none_icon.png", null));
        for (int i = 1; i <= FRAME_COUNT; i++) {
            resList.add(createRes(context, "frame_" + i, "frame/frame_" + i + "_icon.png",
                    "frame/frame_" + i + ".png"));
        }
    }

    private FrameBorderRes createRes(Context context, String name, String icon, String image) {
        FrameBorderRes res = new FrameBorderRes();
        res.setContext(context);
        res.setName(name);
        res.setIconFileName(icon);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setImageFileName(image);
        res.setImageType(WBRes.LocationType.ASSERT);
        return res;
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public WBRes getRes(int index) {
        // An index outside 0 to getCount() - 1 throws IndexOutOfBoundsException from List.get.
        return resList.get(index);
    }
}
