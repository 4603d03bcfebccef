/*
 * A LinearLayout subclass that keeps the Context it was built with and an optional
 * NativeLoadedSuccessListener, whose interface declares no methods.
 */
package com.miribex.lib.mopub;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MopubCustomView extends LinearLayout {

    private static String className = "com.miribex.lib.mopub.MopubCustomView";


    private Context context;

    /**
     * Delegates with null attributes, so both constructors store the context the same way.
     */
    public MopubCustomView(Context context) {
        this(context, null);
    }

    public MopubCustomView(Context context, AttributeSet attrs) {
        // The attribute set is passed on, so XML attributes are applied to this layout.
        super(context, attrs);
        this.context = context;


    }

    public interface NativeLoadedSuccessListener {

    }

    private NativeLoadedSuccessListener listener;

    /**
     * Replaces any listener set before; null is accepted and simply stored.
     */
    public void setNatvieLoadedSuccessListener(NativeLoadedSuccessListener listener) {
        this.listener = listener;
    }

}
