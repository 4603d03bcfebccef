package org.obvivex.lib.text.util;

import android.content.Context;
import android.graphics.Typeface;

import org.obvivex.lib.text.font.FontManager;
import org.obvivex.lib.text.font.FontTypefaceList;

import java.util.ArrayList;
import java.util.List;

/**
 * Readies the text editor: its font list is loaded from the assets when the start did not fill it.
 */
public class TextEditHelper {

    public static void init(Context context) {
        if (!FontTypefaceList.getTfList().isEmpty()) {
            return;
        }
        FontManager fontManager = new FontManager(context);
        List<Typeface> tfList = new ArrayList<>();
        for (int i = 0; i < fontManager.getCount(); i++) {
            tfList.add(fontManager.getRes(i).getTypeface(context.getApplicationContext()));
        }
        FontTypefaceList.setTfList(tfList);
    }
}
