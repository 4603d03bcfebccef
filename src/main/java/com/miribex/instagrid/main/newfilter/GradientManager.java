/*
 * Builds and holds a fixed list of 24 gradient filter presets in three groups of eight: S1–S8 with
 * one color, T1–T8 with two colors and M1–M8 with three colors. The constructor stores the context
 * and calls initResource, which fills resList through the initRes overloads. getCount, getRes by
 * index or by name, and isRes then read that list. dispose walks the list and asks each
 * GradientRes to free its cached preview bitmap, so call it only once those previews are no longer
 * shown.
 */
package com.miribex.instagrid.main.newfilter;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.resource.manager.ResourceManager;

public class GradientManager implements ResourceManager {
    /**
     * A palette of 20 colors, parsed once when the class loads; the presets below do not index
     * into it and parse their own hex strings instead.
     */
    public static int[] GradientColos = new int[]{
            Color.parseColor("#ff0000"),
            Color.parseColor("#ea6aea"),
            Color.parseColor("#ff80ff"),
            Color.parseColor("#bc8098"),
            Color.parseColor("#ff9393"),
            Color.parseColor("#bf7800"),
            Color.parseColor("#ff8000"),
            Color.parseColor("#ff9f71"),
            Color.parseColor("#ffbf00"),
            Color.parseColor("#ffff80"),
            Color.parseColor("#004000"),
            Color.parseColor("#285504"),
            Color.parseColor("#008080"),
            Color.parseColor("#808000"),
            Color.parseColor("#7cbf00"),
            Color.parseColor("#0080ff"),
            Color.parseColor("#55aaff"),
            Color.parseColor("#00bfbf"),
            Color.parseColor("#8080ff"),
            Color.parseColor("#808080")};

    private Context mContext;

    /**
     * Because initResource runs here, every manager is populated as soon as it is constructed.
     * Calling initResource again would append a second copy of all 24 entries, and name lookups
     * would then return the first copy.
     */
    public GradientManager(Context ct) {
        this.mContext = ct;
        initResource();
    }

    /**
     * This field is declared below the constructor, but its initializer runs before the
     * constructor body, so initResource always finds an empty list to fill.
     */
    List<WBRes> resList = new ArrayList<WBRes>();

    /**
     * Release the resources
     */
    public void dispose() {
        if (resList != null) {
            for (WBRes res : resList) {
                // The cast holds because initResource only adds GradientRes instances; any other
                // WBRes put into resList would throw ClassCastException here.
                GradientRes sres = (GradientRes) res;
                sres.dispose();
            }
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

    /**
     * Scans the list linearly with compareTo, so a match must be exact and is case-sensitive. A
     * null name throws NullPointerException, and if two entries share a name the first one is
     * returned. It returns null when nothing matches, e.g. getRes("S9").
     */
    public WBRes getRes(String name) {
        for (int i = 0; i < resList.size(); i++) {
            if (name.compareTo(resList.get(i).getName()) == 0) {
                return resList.get(i);
            }
        }
        return null;
    }

    /**
     * Two-color overload: color3, rotate, move, scale and loopFlag keep the GradientRes field
     * defaults of -1, 0, 0.5f, 0.5f and false.
     */
    protected GradientRes initRes(Context ctx, String name, String iconName, int color1, int color2, float alpha) {
        GradientRes ES = new GradientRes();
        ES.setName(name);
        ES.setIconFileName(iconName);
        ES.setIconType(WBRes.LocationType.FILTERED);
        ES.setContext(mContext);
        ES.setAlpha(alpha);
        ES.setColor1(color1);
        ES.setColor2(color2);
        ES.setIsShowText(true);
        ES.setShowText(name);
        return ES;
    }

    /**
     * Three-color overload; rotate, move, scale and loopFlag keep their field defaults, as in the
     * two-color overload.
     */
    protected GradientRes initRes(Context ctx, String name, String iconName, int color1, int color2, int color3, float alpha) {
        GradientRes ES = new GradientRes();
        ES.setName(name);
        ES.setIconFileName(iconName);
        ES.setIconType(WBRes.LocationType.FILTERED);
        ES.setContext(mContext);
        ES.setAlpha(alpha);
        ES.setColor1(color1);
        ES.setColor2(color2);
        ES.setColor3(color3);
        ES.setIsShowText(true);
        ES.setShowText(name);
        return ES;
    }

    /**
     * Full overload that also sets the gradient geometry. For example, S3 and T2 pass scale 0.0f,
     * which replaces the 0.5f default that the shorter overloads leave in place. T7 and M3 are the
     * only presets with loopFlag true.
     */
    protected GradientRes initRes(Context ctx, String name, String iconName, int color1, int color2, int color3, float alpha, int rotate, float move, float scale, boolean loopFlag) {
        GradientRes ES = new GradientRes();
        ES.setName(name);
        ES.setIconFileName(iconName);
        ES.setIconType(WBRes.LocationType.FILTERED);
        ES.setContext(mContext);
        ES.setAlpha(alpha);

        ES.setColor1(color1);
        ES.setColor2(color2);
        ES.setColor3(color3);

        ES.setIsShowText(true);
        ES.setShowText(name);

        ES.setRotate(rotate);
        ES.setMove(move);
        ES.setScale(scale);
        ES.setLoopFlag(loopFlag);

        return ES;
    }


    /**
     * The order of the adds fixes each preset's list index: S1 is index 0, T1 is index 8 and M1 is
     * index 16.
     */
    public void initResource() {
        GradientRes res = null;

        //S系列一个颜色
        res = initRes(mContext, "S1", "", Color.parseColor("#ea6aea"), 0, 1.0f);
        resList.add(res);

        res = initRes(mContext, "S2", "", Color.parseColor("#ff7600"), 0, 1.0f);
        resList.add(res);

        // S3 passes color3 as -1 and move as 0.5f, both equal to the defaults. Only its rotate of
        // 70 and scale of 0.0f differ from what the two-color overload would give.
        res = initRes(mContext, "S3", "", Color.parseColor("#ffbf00"), 0, -1, 1.0f, 70, 0.5f, 0.0f, false);
        resList.add(res);

        res = initRes(mContext, "S4", "", Color.parseColor("#20df20"), 0, 1.0f);
        resList.add(res);

        res = initRes(mContext, "S5", "", Color.parseColor("#00bfbf"), 0, 1.0f);
        resList.add(res);

        res = initRes(mContext, "S6", "", Color.parseColor("#55aaff"), 0, 1.0f);
        resList.add(res);

        res = initRes(mContext, "S7", "", Color.parseColor("#8080ff"), 0, 1.0f);
        resList.add(res);

        // S8 is the only preset with alpha below 1.0f. GradientRes passes alpha to the blend
        // filter as its mix, so this preset blends at a mix of 0.65.
        res = initRes(mContext, "S8", "", Color.parseColor("#ff0000"), 0, 0.65f);
        resList.add(res);

        //T系列两个颜色
        res = initRes(mContext, "T1", "", Color.parseColor("#c053a3"), Color.parseColor("#285504"), 1.0f);
        resList.add(res);

        // T2's rotate of 0 and move of 0.5f also match the defaults, so scale 0.0f is the only
        // geometry it changes.
        res = initRes(mContext, "T2", "", Color.parseColor("#ffbf00"), Color.parseColor("#bc8098"), -1, 1.0f, 0, 0.5f, 0.0f, false);
        resList.add(res);

        res = initRes(mContext, "T3", "", Color.parseColor("#bc8098"), Color.parseColor("#7cbf00"), 1.0f);
        resList.add(res);

        res = initRes(mContext, "T4", "", Color.parseColor("#ff8000"), Color.parseColor("#55aaff"), 1.0f);
        resList.add(res);

        res = initRes(mContext, "T5", "", Color.parseColor("#0080ff"), Color.parseColor("#7cbf00"), 1.0f);
        resList.add(res);

        res = initRes(mContext, "T6", "", Color.parseColor("#8080ff"), Color.parseColor("#bf7800"), 1.0f);
        resList.add(res);

        res = initRes(mContext, "T7", "", Color.parseColor("#00bfbf"), Color.parseColor("#bf7800"), -1, 1.0f, 0, 0.5f, 0.05f, true);
        resList.add(res);

        res = initRes(mContext, "T8", "", Color.parseColor("#00bfbf"), Color.parseColor("#ff0000"), 1.0f);
        resList.add(res);

        //M系列三个颜色
        res = initRes(mContext, "M1", "", Color.parseColor("#0080ff"), Color.parseColor("#808080"), Color.parseColor("#ff8000"), 1.0f);
        resList.add(res);

        res = initRes(mContext, "M2", "", Color.parseColor("#808080"), Color.parseColor("#ff8000"), Color.parseColor("#808080"), 1.0f);
        resList.add(res);

        res = initRes(mContext, "M3", "", Color.parseColor("#ff8000"), Color.parseColor("#ff80ff"), Color.parseColor("#004000"), 1.0f, 0, 0.5f, 0.05f, true);
        resList.add(res);

        res = initRes(mContext, "M4", "", Color.parseColor("#8080ff"), Color.parseColor("#ff8000"), Color.parseColor("#ffff80"), 1.0f);
        resList.add(res);

        // M5 rotates the gradient by 90 with scale 0.0f and no looping, whereas M3 above keeps
        // rotate at 0 but uses scale 0.05f with looping on.
        res = initRes(mContext, "M5", "", Color.parseColor("#8080ff"), Color.parseColor("#ffff80"), Color.parseColor("#ff0000"), 1.0f, 90, 0.5f, 0.0f, false);
        resList.add(res);

        res = initRes(mContext, "M6", "", Color.parseColor("#ff8000"), Color.parseColor("#808080"), Color.parseColor("#0080ff"), 1.0f);
        resList.add(res);

        res = initRes(mContext, "M7", "", Color.parseColor("#ff80ff"), Color.parseColor("#808080"), Color.parseColor("#808000"), 1.0f);
        resList.add(res);

        res = initRes(mContext, "M8", "", Color.parseColor("#ff9393"), Color.parseColor("#808080"), Color.parseColor("#008080"), 1.0f);
        resList.add(res);
    }

    /**
     * Uses the same exact-match scan as getRes(String), but only reports whether the name exists.
     */
    public boolean isRes(String name) {
        for (int i = 0; i < resList.size(); i++) {
            if (name.compareTo(resList.get(i).getName()) == 0) {
                return true;
            }
        }
        return false;
    }
}
