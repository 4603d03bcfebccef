/*
 * Passes 1 to the FilterManager constructor and leaves initResList empty, so its list is whatever
 * that constructor builds for 1.
 */
package com.miribex.instagrid.main.newfilter.filtermanager;

import android.content.Context;

import com.miribex.instagrid.main.newfilter.FilterManager;

/**
 * The classic filters: table 1 of FilterManager.
 */
public class ClassicFilterManager extends FilterManager {

    public ClassicFilterManager(Context context) {
        super(context, 1);
    }

    @Override
    protected void initResList() {
    }
}
