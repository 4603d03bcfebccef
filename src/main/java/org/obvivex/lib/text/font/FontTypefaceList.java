package org.obvivex.lib.text.font;

import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

/**
 * The typefaces the text editor offers, loaded once at start.
 */
public class FontTypefaceList {

    private static final List<Typeface> tfList = new ArrayList<>();

    public static void setTfList(List<Typeface> list) {
        tfList.clear();
        if (list != null) {
            tfList.addAll(list);
        }
    }

    public static List<Typeface> getTfList() {
        return tfList;
    }
}
