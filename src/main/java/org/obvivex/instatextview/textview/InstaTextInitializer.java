package org.obvivex.instatextview.textview;

import android.content.Context;

import org.obvivex.lib.text.util.TextEditHelper;

/**
 * Readies the text tool of the collage editors (its fonts).
 */
public class InstaTextInitializer {

    public static void init(Context context) {
        TextEditHelper.init(context);
    }
}
