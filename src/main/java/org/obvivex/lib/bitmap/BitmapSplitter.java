package org.obvivex.lib.bitmap;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Cuts a picture into the nine tiles of a 3x3 grid, row by row from the top left.
 */
public class BitmapSplitter {

    public static List<Bitmap> split(Bitmap src) {
        List<Bitmap> tiles = new ArrayList<>();
        int w = src.getWidth() / 3;
        int h = src.getHeight() / 3;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                tiles.add(Bitmap.createBitmap(src, col * w, row * h, w, h));
            }
        }
        return tiles;
    }
}
