/*
 * Builds a flare group from one asset folder. load reads the folder's flare.txt line by line,
 * makes a Flare from each line's rect, rotation and alpha, decodes the image the line names from
 * the same folder, and hands the list to a new RotatingFlareGroup.
 */
package com.miribex.instagrid.main.flare;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.RectF;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a flare group from an asset folder: its file flare.txt has one flare a line,
 * "image left top right bottom rotation alpha", the rect in an 800-px reference.
 */
public class FlareLoader {

    public FlareGroup load(Context context, String assetDir) {
        List<Flare> flares = new ArrayList<Flare>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getAssets().open(assetDir + "flare.txt"), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Fields are split on any run of whitespace. A blank line or one with fewer than
                // seven fields is skipped, and fields past the seventh are ignored.
                String[] f = line.trim().split("\\s+");
                if (f.length < 7) {
                    continue;
                }
                Flare flare = new Flare(new RectF(Float.parseFloat(f[1]), Float.parseFloat(f[2]),
                        Float.parseFloat(f[3]), Float.parseFloat(f[4])),
                        Float.parseFloat(f[5]), Integer.parseInt(f[6]));
                InputStream in = context.getAssets().open(assetDir + f[0]);
                flare.setBitmap(BitmapFactory.decodeStream(in));
                in.close();
                flares.add(flare);
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        FlareGroup group = new RotatingFlareGroup();
        group.setFlares(flares);
        return group;
    }
}
