/*
 * Decodes one sample thumbnail from the assets and builds one FilterRes per GPU filter type in
 * TYPES, served by index in TYPES order. Each resource uses that thumbnail as its source, with
 * icon type FILTERED so the icon is the thumbnail under the filter. Each also shows a caption:
 * "Ori" for NOFILTER, otherwise the enum constant's name, in white on dark grey.
 */
package com.miribex.libcollage.res.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.obvivex.instafilter.resource.FilterRes;
import org.obvivex.lib.filter.gpu.GPUFilterType;
import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.resource.manager.ResourceManager;

/**
 * The filters of the collage filter bars, "none" first. Each icon is the filter applied to a
 * thumbnail (a sample image from the assets unless the bar gives the photo).
 */
public class FilterResManager implements ResourceManager {
    private static final String THUMB = "collage/filter_thumb.png";
    /**
     * The order fixes list positions: NOFILTER is index 0, and the 18 entries give getCount() =
     * 18.
     */
    private static final GPUFilterType[] TYPES = {
            GPUFilterType.NOFILTER, GPUFilterType.AMARO, GPUFilterType.MAYFAIR, GPUFilterType.RISE,
            GPUFilterType.HUDSON, GPUFilterType.VALENCIA, GPUFilterType.SIERRA, GPUFilterType.TOASTER,
            GPUFilterType.BRANNAN, GPUFilterType.WALDEN, GPUFilterType.HEFE, GPUFilterType.NASHVILLE,
            GPUFilterType.KELVIN, GPUFilterType.LOFI, GPUFilterType.XPRO2, GPUFilterType.EARLYBIRD,
            GPUFilterType.SUTRO, GPUFilterType.INKWELL};

    private List<FilterRes> resList = new ArrayList<FilterRes>();

    public FilterResManager(Context context) {
        Bitmap thumb = null;
        // If the asset is missing or cannot be decoded, thumb stays null and the resources are
        // still built with a null source. A bar can later give a photo through setSRC.
        try {
            InputStream in = context.getAssets().open(THUMB);
            thumb = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            thumb = null;
        }
        for (GPUFilterType type : TYPES) {
            FilterRes res = new FilterRes();
            res.setContext(context);
            res.setName(type.name());
            res.setFilterType(type);
            res.setIconFileName(THUMB);
            res.setIconType(WBRes.LocationType.FILTERED);
            res.setSRC(thumb);
            res.setShowText(type == GPUFilterType.NOFILTER ? "Ori" : type.name());
            res.setIsShowText(true);
            // Opaque ARGB colors: white text on a 0x333333 grey background.
            res.setTextColor(0xFFFFFFFF);
            res.setTextBgColor(0xFF333333);
            resList.add(res);
        }
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public WBRes getRes(int index) {
        return resList.get(index);
    }
}
