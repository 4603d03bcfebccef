/*
 * Builds and holds an ordered list of filter resources for a filter picker. Each entry pairs a
 * caption with a GPU filter type and an asset icon path. The protected factory helpers create the
 * entries, giving each the same icon and image location types and a black caption. A subclass
 * fills the list in one of two ways: it overrides initResList, which the one-argument constructor
 * calls, or it uses the two-argument constructor, which fills the list from a fixed category
 * table. Callers then read entries by position or by name, and may insert more at a given index.
 */
package com.miribex.instagrid.main.newfilter;

import android.content.Context;

import com.miribex.instagrid.R;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.instafilter.resource.FilterRes;
import org.obvivex.lib.filter.gpu.GPUFilterType;
import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.resource.manager.ResourceManager;

/**
 * Serves the list through the ResourceManager contract: getCount and getRes(int) index straight
 * into resList, so positions match insertion order.
 */
public abstract class FilterManager implements ResourceManager {
    private Context mContext;
    protected List<FilterRes> resList = new ArrayList<FilterRes>();

    /**
     * initResList runs inside this constructor, before any subclass field initializers, so an
     * override must not depend on fields the subclass sets itself.
     */
    public FilterManager(Context context) {
        mContext = context;
        initResList();
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    /**
     * Scans linearly, comparing each entry's name to the argument. The first exact match wins, so
     * with duplicate names the later entries are never returned, and null is returned when nothing
     * matches. For example, on a category-4 list "L3" returns the third entry.
     */
    public WBRes getRes(String folderPath) {
        WBRes res;
        for (int i = 0; i < resList.size(); ++i) {
            res = resList.get(i);
            if (0 == res.getName().compareTo(folderPath)) {
                return res;
            }
        }
        return null;
    }

    @Override
    public WBRes getRes(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to getCount() minus one, as
        // ArrayList.get does.
        return resList.get(position);
    }

    public boolean isRes(String key) {
        // Reports no key as a resource, whatever the list holds.
        return false;
    }

    protected abstract void initResList();

    /**
     * Shifts the entry at i and all later ones up by one. i must be between 0 and the current
     * size, otherwise ArrayList throws IndexOutOfBoundsException.
     */
    public void insert(FilterRes item, int i) {
        resList.add(i, item);
    }

    /**
     * Same setup as the three-argument overload below, but returns the AdjustableFilterRes subtype
     * with its mix value set. The category-4 table passes values from 15 to 100.
     */
    protected AdjustableFilterRes initAssetItem(String key, String iconfilename, GPUFilterType filterType, int mix) {
        AdjustableFilterRes item = new AdjustableFilterRes();
        item.setContext(mContext);
        item.setName(key);
        item.setFilterType(filterType);
        item.setIconFileName(iconfilename);
        // The icon is marked FILTERED while the image comes from assets, unlike initBlendItem,
        // which marks both as assets.
        item.setIconType(WBRes.LocationType.FILTERED);
        item.setImageType(WBRes.LocationType.ASSERT);
        item.setShowText(key);
        item.setIsShowText(true);
        item.setTextColor(mContext.getResources().getColor(R.color.black));
        item.setTextBgColor(0xaaffffff);
        item.setMix(mix);
        return item;
    }

    /**
     * Uses the stored mContext for both the resource and the caption colour lookup, so it may only
     * run after mContext is assigned; both constructors set it first.
     */
    protected FilterRes initAssetItem(String key, String iconfilename, GPUFilterType filterType) {
        FilterRes item = new FilterRes();
        item.setContext(mContext);
        item.setName(key);
        item.setFilterType(filterType);
        item.setIconFileName(iconfilename);
        item.setIconType(WBRes.LocationType.FILTERED);
        item.setImageType(WBRes.LocationType.ASSERT);
        item.setShowText(key);
        item.setIsShowText(true);
        item.setTextColor(mContext.getResources().getColor(R.color.black));
        item.setTextBgColor(0xaaffffff);
        return item;
    }


    /**
     * Builds an item from an icon asset and a separate image asset. It takes its own context
     * instead of mContext and sets no caption or text colours.
     */
    protected FilterRes initBlendItem(Context context, String key, String iconfilename, String resfile, GPUFilterType blendFilterType) {
        FilterRes item = new FilterRes();
        item.setContext(context);
        item.setName(key);
        item.setIconFileName(iconfilename);
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setImageFileName(resfile);
        item.setImageType(WBRes.LocationType.ASSERT);
        item.setFilterType(blendFilterType);
        return item;
    }

    /**
     * Fills the list from a fixed table chosen by type and, unlike the other constructor, does not
     * call initResList. Types 1, 2, 3, 4 and 6 give 12, 7, 9, 16 and 7 entries; any other value
     * leaves the list empty.
     */
    public FilterManager(Context context, int type) {
        mContext = context;
        switch (type) {
            case 1://classic filter
                resList.add(initAssetItem("C1", "filter/Classic/Gloss.jpg", GPUFilterType.AMARO));
                resList.add(initAssetItem("C2", "filter/Classic/Versa.jpg", GPUFilterType.MAYFAIR));
                resList.add(initAssetItem("C3", "filter/Classic/Listless.jpg", GPUFilterType.RISE));
                resList.add(initAssetItem("C4", "filter/Classic/Icy.jpg", GPUFilterType.HUDSON));
                resList.add(initAssetItem("C5", "filter/Classic/Fade.jpg", GPUFilterType.VALENCIA));
                resList.add(initAssetItem("C6", "filter/Classic/Mild.jpg", GPUFilterType.SIERRA));
                resList.add(initAssetItem("C7", "filter/Classic/Vigour.jpg", GPUFilterType.TOASTER));
                resList.add(initAssetItem("C8", "filter/Classic/Drama.jpg", GPUFilterType.BRANNAN));
                resList.add(initAssetItem("C9", "filter/Classic/Pale.jpg", GPUFilterType.WALDEN));
                resList.add(initAssetItem("C10", "filter/Classic/Passion.jpg", GPUFilterType.HEFE));
                resList.add(initAssetItem("C11", "filter/Classic/Pizazz.jpg", GPUFilterType.NASHVILLE));
                resList.add(initAssetItem("C12", "filter/Classic/Alone.jpg", GPUFilterType.KELVIN));
                break;
            case 2://VINTAGE FILTER
                //Era
                resList.add(initAssetItem("V1", "filter/Era/1970.jpg", GPUFilterType.Y1970));
                resList.add(initAssetItem("V2", "filter/Era/1974.jpg", GPUFilterType.Y1975));
                resList.add(initAssetItem("V3", "filter/Era/1977.jpg", GPUFilterType.Y1977));

                resList.add(initAssetItem("V4", "filter/Film/Agx100.jpg", GPUFilterType.LOFI));
                resList.add(initAssetItem("V5", "filter/Film/Kuc100.jpg", GPUFilterType.XPRO2));
                resList.add(initAssetItem("V6", "filter/Vintage/Weson.jpg", GPUFilterType.EARLYBIRD));
                resList.add(initAssetItem("V7", "filter/Vintage/Lethe.jpg", GPUFilterType.SUTRO));
                break;
            case 3://NO COLOR
                //BW
                resList.add(initAssetItem("B1", "filter/BW/Selium.jpg", GPUFilterType.WILLOW));
                resList.add(initAssetItem("B2", "filter/BW/Kopan.jpg", GPUFilterType.INKWELL));
                resList.add(initAssetItem("B3", "filter/BW/BWRetro.jpg", GPUFilterType.BWRetro));
                resList.add(initAssetItem("B4", "filter/BW/Selium.jpg", GPUFilterType.ASHBY));
                resList.add(initAssetItem("B5", "filter/BW/Kopan.jpg", GPUFilterType.CHARMES));
                resList.add(initAssetItem("B6", "filter/BW/Kopan.jpg", GPUFilterType.CLARENDON));
                resList.add(initAssetItem("B7", "filter/BW/Kopan.jpg", GPUFilterType.DOGPATCH));
                resList.add(initAssetItem("B8", "filter/BW/BWRetro.jpg", GPUFilterType.GINGHAM));
                resList.add(initAssetItem("B9", "filter/BW/Kopan.jpg", GPUFilterType.GINZA));
                break;
            case 4://LOMO
                // Each lomo entry goes through the mix overload, so these items are
                // AdjustableFilterRes with per-entry mix values, while the other categories get
                // plain FilterRes. Several entries share one icon file such as l6.jpg, so only the
                // key tells them apart.
                resList.add(initAssetItem("L1", "filter/lomo/l1.jpg", GPUFilterType.LOMO1, 40));
                resList.add(initAssetItem("L2", "filter/lomo/l2.jpg", GPUFilterType.LOMO2, 40));
                resList.add(initAssetItem("L3", "filter/lomo/l6.jpg", GPUFilterType.LOMO6, 80));
                resList.add(initAssetItem("L4", "filter/lomo/l6.jpg", GPUFilterType.LOMO8, 45));
                resList.add(initAssetItem("L5", "filter/lomo/l3.jpg", GPUFilterType.LOMO3, 60));
                resList.add(initAssetItem("L6", "filter/lomo/l6.jpg", GPUFilterType.LOMO12, 50));
                resList.add(initAssetItem("L7", "filter/lomo/l6.jpg", GPUFilterType.LOMO16, 15));
                resList.add(initAssetItem("L8", "filter/lomo/l6.jpg", GPUFilterType.LOMO9, 30));
                resList.add(initAssetItem("L9", "filter/lomo/l6.jpg", GPUFilterType.LOMO11, 80));
                resList.add(initAssetItem("L10", "filter/lomo/l5.jpg", GPUFilterType.LOMO5, 80));
                resList.add(initAssetItem("L11", "filter/lomo/l6.jpg", GPUFilterType.LOMO27, 90));
                resList.add(initAssetItem("L12", "filter/lomo/l6.jpg", GPUFilterType.LOMO15, 30));
                resList.add(initAssetItem("L13", "filter/lomo/l6.jpg", GPUFilterType.LOMO13, 100));
                resList.add(initAssetItem("L14", "filter/lomo/l6.jpg", GPUFilterType.LOMO28, 40));
                resList.add(initAssetItem("L15", "filter/lomo/l6.jpg", GPUFilterType.LOMO18, 60));
                resList.add(initAssetItem("L16", "filter/lomo/l6.jpg", GPUFilterType.LOMO20, 70));
                break;
            case 6://HALO
                resList.add(initAssetItem("H1", "filter/halo/h1.jpg", GPUFilterType.HALO4));
                resList.add(initAssetItem("H2", "filter/halo/h2.jpg", GPUFilterType.HALO3));

                resList.add(initAssetItem("H3", "filter/halo/h6.jpg", GPUFilterType.HALO2));
                resList.add(initAssetItem("H4", "filter/halo/h6.jpg", GPUFilterType.HALO7));

                resList.add(initAssetItem("H5", "filter/halo/h3.jpg", GPUFilterType.HALO6));
                resList.add(initAssetItem("H6", "filter/halo/h3.jpg", GPUFilterType.HALO5));
                resList.add(initAssetItem("H7", "filter/halo/h3.jpg", GPUFilterType.HALO1));
                break;

            default:
                break;
        }
    }
}
