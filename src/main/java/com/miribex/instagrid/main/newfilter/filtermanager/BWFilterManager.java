package com.miribex.instagrid.main.newfilter.filtermanager;

import android.content.Context;

import com.miribex.instagrid.main.newfilter.FilterManager;

/**
 * The black and white filters: table 3 of FilterManager.
 */
public class BWFilterManager extends FilterManager {

    public BWFilterManager(Context context) {
        super(context, 3);
    }

    @Override
    protected void initResList() {
    }
}
