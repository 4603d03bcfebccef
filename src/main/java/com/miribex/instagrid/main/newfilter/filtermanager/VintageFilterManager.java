/*
 * Passes 2 to the FilterManager constructor and leaves initResList empty, so its list is whatever
 * that constructor builds for 2.
 */
package com.miribex.instagrid.main.newfilter.filtermanager;

import android.content.Context;

import com.miribex.instagrid.main.newfilter.FilterManager;

/**
 * The vintage filters: table 2 of FilterManager.
 */
public class VintageFilterManager extends FilterManager {

    public VintageFilterManager(Context context) {
        super(context, 2);
    }

    @Override
    protected void initResList() {
    }
}
