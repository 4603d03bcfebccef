/*
 * Passes 6 to the FilterManager constructor and leaves initResList empty, so its list is whatever
 * that constructor builds for 6.
 */
package com.miribex.instagrid.main.newfilter.filtermanager;

import android.content.Context;

import com.miribex.instagrid.main.newfilter.FilterManager;

/**
 * The halo filters: table 6 of FilterManager.
 */
public class HaloFilterManager extends FilterManager {

    public HaloFilterManager(Context context) {
        super(context, 6);
    }

    @Override
    protected void initResList() {
    }
}
