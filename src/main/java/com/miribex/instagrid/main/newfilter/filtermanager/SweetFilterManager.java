package com.miribex.instagrid.main.newfilter.filtermanager;

import android.content.Context;

import com.miribex.instagrid.main.newfilter.FilterManager;

import org.obvivex.lib.filter.gpu.GPUFilterType;

/**
 * The sweet textures, each soft-light blended over the image (assets filter/blend/sweet/; the
 * texture is also the icon).
 */
public class SweetFilterManager extends FilterManager {

    public SweetFilterManager(Context context) {
        super(context, 0);
        for (int i = 1; i <= 4; i++) {
            String file = "filter/blend/sweet/sweet" + i + ".jpg";
            resList.add(initBlendItem(context, "SW" + i, file, file, GPUFilterType.BLEND_SOFT_LIGHT));
        }
    }

    @Override
    protected void initResList() {
    }
}
