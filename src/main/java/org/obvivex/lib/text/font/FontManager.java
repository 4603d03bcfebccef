/*
 * Lists the files of the assets folder fonts once, in the constructor, sorted by name, and keeps
 * one FontRes per file holding its asset path. A typeface is created from that path only when
 * getTypeface is called. A failed listing is printed and leaves the list empty, so getCount
 * returns 0.
 */
package org.obvivex.lib.text.font;

import android.content.Context;
import android.graphics.Typeface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The fonts of the text editor: every file in the assets folder "fonts", by name.
 */
public class FontManager {

    private static final String FONT_FOLDER = "fonts";

    public static class FontRes {
        private final String assetPath;

        FontRes(String assetPath) {
            this.assetPath = assetPath;
        }

        public Typeface getTypeface(Context context) {
            return Typeface.createFromAsset(context.getAssets(), assetPath);
        }
    }

    private final List<FontRes> resList = new ArrayList<>();

    public FontManager(Context context) {
        try {
            String[] names = context.getAssets().list(FONT_FOLDER);
            if (names != null) {
                // Sorting makes the index order follow the file names, whatever order list returns
                // them in.
                Arrays.sort(names);
                for (String name : names) {
                    resList.add(new FontRes(FONT_FOLDER + "/" + name));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public int getCount() {
        return resList.size();
    }

    public FontRes getRes(int index) {
        return resList.get(index);
    }
}
