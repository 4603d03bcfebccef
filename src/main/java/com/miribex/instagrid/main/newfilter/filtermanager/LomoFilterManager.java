/*
 * Passes 4 to the FilterManager constructor and leaves initResList empty, so its list is whatever
 * that constructor builds for 4.
 */
package com.miribex.instagrid.main.newfilter.filtermanager;

import android.content.Context;

import com.miribex.instagrid.main.newfilter.FilterManager;

/**
 * The lomo filters: table 4 of FilterManager.
 */
public class LomoFilterManager extends FilterManager {

    public LomoFilterManager(Context context) {
        super(context, 4);
    }

    @Override
    protected void initResList() {
    }
}
