/*
 * Keeps a single, lazily created list of filter-style entries for the style picker. Each entry has
 * a name, an asset icon and image, a caption, a lock state and a flag for whether a seek bar
 * should be shown. Lock state starts from the preference group "filter_style", where a stored
 * record for an entry's name marks it unlocked. unLock writes that record and replaces the entry
 * in place. dispose empties the list and drops the singleton, so the next getSelf builds a new
 * one.
 */
package com.miribex.instagrid.main.newfilter;

import android.content.Context;
import android.os.Build;

import com.miribex.instagrid.R;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.util.PreferencesUtil;
import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.resource.manager.ResourceManager;

public class FilterStyleManager implements ResourceManager {
    private Context mContext;
    private List<WBImageLockRes> resList = new ArrayList<WBImageLockRes>();
    /**
     * dispose clears this, so the instance returned by getSelf can change while the app runs.
     */
    private static FilterStyleManager self;

    public boolean isRes(String key) {
        return false;
    }

    private FilterStyleManager(Context context) {
        mContext = context;
        initFilterStyleRes();

    }

    public static FilterStyleManager getSelf(Context context) {
        if (self == null) {
            // The application context is stored instead of the caller's, so the singleton does not
            // keep an activity reachable.
            self = new FilterStyleManager(context.getApplicationContext());
        }
        return self;
    }


    private WBImageLockRes initAssetsRes(String key, String iconfilename, String resfile,
                                         WBImageLockRes.LockStyle lockStyle, String showText, boolean isShowSeekBar) {
        WBImageLockRes item = new WBImageLockRes();
        item.setContext(mContext);
        item.setName(key);
        item.setIconFileName(iconfilename);
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setImageFileName(resfile);
        item.setImageType(WBRes.LocationType.ASSERT);
        item.setShowText(showText);

        // A null record keeps the lockStyle passed in; any stored value counts as unlocked.
        String unLockRecord = PreferencesUtil.get(mContext, "filter_style", key);
        if (unLockRecord == null) {
            item.setFuncLockState(lockStyle);
        } else {
            item.setFuncLockState(WBImageLockRes.LockStyle.UNLOCK);
        }
        item.setIsShowSeekBar(isShowSeekBar);
        return item;
    }

    /**
     * Like initAssetsRes, but always unlocked and without reading preferences.
     */
    private WBImageLockRes initBaseAssetsRes(String key, String iconfilename, String resfile, String showText, boolean isShowSeekBar) {
        WBImageLockRes item = new WBImageLockRes();
        item.setContext(mContext);
        item.setName(key);
        item.setIconFileName(iconfilename);
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setImageFileName(resfile);
        item.setImageType(WBRes.LocationType.ASSERT);
        item.setShowText(showText);
        item.setFuncLockState(WBImageLockRes.LockStyle.UNLOCK);
        item.setIsShowSeekBar(isShowSeekBar);
        return item;
    }

    private void initFilterStyleRes() {
        // Clearing first lets this run again from unLock after dispose without duplicating
        // entries.
        resList.clear();
        resList.add(initBaseAssetsRes("Grad", "filter_style/grad.png", "filter_style/grad.png",
                mContext.getString(R.string.filter_style_grad), false));
        resList.add(initBaseAssetsRes("Leaky", "filter_style/leaky.png", "filter_style/leaky.png",
                mContext.getString(R.string.filter_style_leaky), false));
        resList.add(initBaseAssetsRes("Classic", "filter_style/classic.png", "filter_style/classic.png",
                mContext.getString(R.string.filter_style_classic), true));
        resList.add(initBaseAssetsRes("Vintage", "filter_style/vintage.png", "filter_style/vintage.png",
                mContext.getString(R.string.filter_style_vintage), true));
        resList.add(initBaseAssetsRes("BW", "filter_style/bw.png", "filter_style/bw.png",
                mContext.getString(R.string.filter_style_bw), true));
        // Every entry built in this method ends up UNLOCK, since each initAssetsRes call here
        // passes UNLOCK as its default.
        resList.add(initAssetsRes("Lomo", "filter_style/lomo.png", "filter_style/lomo.png",
                WBImageLockRes.LockStyle.UNLOCK, mContext.getString(R.string.filter_style_lomo), true));
        // On devices whose Build.MODEL equals this string the Halo entry is left out, so the
        // entries after it shift down one position. The list then has 11 entries instead of 12.
        if (!Build.MODEL.equals("GT-I9300")) {
            resList.add(initAssetsRes("Halo", "filter_style/halo.png", "filter_style/halo.png",
                    WBImageLockRes.LockStyle.UNLOCK, mContext.getString(R.string.filter_style_halo), false));
        }
        resList.add(initAssetsRes("Season", "filter_style/season.png", "filter_style/season.png",
                WBImageLockRes.LockStyle.UNLOCK, mContext.getString(R.string.filter_style_season), false));
        resList.add(initAssetsRes("Sweet", "filter_style/sweet.png", "filter_style/sweet.png",
                WBImageLockRes.LockStyle.UNLOCK, mContext.getString(R.string.filter_style_sweet), false));
        resList.add(initAssetsRes("Fade", "filter_style/fade.png", "filter_style/fade.png",
                WBImageLockRes.LockStyle.UNLOCK, mContext.getString(R.string.filter_style_fade), false));
        resList.add(initAssetsRes("Retro", "filter_style/retro.png", "filter_style/retro.png",
                WBImageLockRes.LockStyle.UNLOCK, mContext.getResources().getString(R.string.filter_style_retro), true));

        resList.add(initAssetsRes("Film", "filter_style/film.png", "filter_style/film.png",
                WBImageLockRes.LockStyle.UNLOCK, mContext.getResources().getString(R.string.filter_style_film), true));

    }

    @Override
    public int getCount() {
        return resList.size();
    }

    public WBRes getRes(String key) {
        // Lookup by key is not supported and always returns null.
        return null;
    }

    @Override
    public WBRes getRes(int position) {
        return resList.get(position);
    }

    private boolean destroy = false;

    public void dispose() {
        if (resList != null) {
            resList.clear();
        }
        // The flag makes a later unLock rebuild the list before using it.
        destroy = true;
        if (self != null) {
            self = null;
        }
    }

    public void unLock(int postion) {
        // A disposed manager rebuilds its list for the update and is disposed again afterwards
        if (destroy) {
            initFilterStyleRes();
        }
        // Removing and re-inserting at the same index keeps the list order. postion must be within
        // 0 to getCount() minus one, or ArrayList throws IndexOutOfBoundsException; after a
        // rebuild, the index refers to the rebuilt list.
        WBImageLockRes mCurrRes = resList.get(postion);
        resList.remove(postion);
        // The record is keyed by the entry's name, so initAssetsRes finds it the next time the
        // list is built and marks the entry unlocked.
        PreferencesUtil.save(mContext, "filter_style", mCurrRes.getName(), "unLock");
        mCurrRes.setFuncLockState(WBImageLockRes.LockStyle.UNLOCK);
        resList.add(postion, mCurrRes);
        if (destroy) {
            dispose();
        }

    }

}
