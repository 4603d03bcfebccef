package com.miribex.libsquare.widget;

import android.content.Context;

/** The square editor's effect bar: the filter strip. */
public class EffectBarView extends FilterBarView {

    public EffectBarView(Context context) {
        super(context);
    }
}
