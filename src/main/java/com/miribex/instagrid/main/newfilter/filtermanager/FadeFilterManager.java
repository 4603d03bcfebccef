package com.miribex.instagrid.main.newfilter.filtermanager;

import android.content.Context;

import com.miribex.instagrid.main.newfilter.FilterManager;

import org.obvivex.lib.filter.gpu.GPUFilterType;

/**
 * The fade textures, each soft-light blended over the image (assets filter/blend/fade/; the
 * texture is also the icon).
 */
public class FadeFilterManager extends FilterManager {

    public FadeFilterManager(Context context) {
        super(context, 0);
        for (int i = 1; i <= 4; i++) {
            String file = "filter/blend/fade/fade" + i + ".jpg";
            resList.add(initBlendItem(context, "FA" + i, file, file, GPUFilterType.BLEND_SOFT_LIGHT));
        }
    }

    @Override
    protected void initResList() {
    }
}
