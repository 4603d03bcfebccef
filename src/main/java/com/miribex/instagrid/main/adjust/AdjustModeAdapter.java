/*
 * Fills a ResImageAdapter with seven adjustment entries in a fixed order that sets their
 * positions: brightness, contrast, saturation, exposure, temperature, sharpen and vignette. Each
 * entry is its own map. The unselected icon is loaded from assets into a Bitmap under "image", the
 * selected icon's asset path is stored under "imageSelAssetFile", and an integer is stored under
 * "id". All the bitmaps load in the constructor, so each new adapter loads them again.
 */
package com.miribex.instagrid.main.adjust;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

import org.obvivex.lib.bitmap.BitmapLoader2;
import org.obvivex.lib.resource.adapter.ResImageAdapter;

public class AdjustModeAdapter extends ResImageAdapter {
    public AdjustModeAdapter(Context context) {
        super(context);
        String filePath;
        Bitmap bmp;
        // Each item needs a new map, because addItem receives the map itself; reusing one map
        // would let later puts change earlier items.
        Map<String, Object> dict = new HashMap<String, Object>();
        filePath = "adjust/adjust_brightness1.png";
        // Only the unselected icon is decoded here; the selected icon is kept as a path string.
        bmp = BitmapLoader2.loadAsset(context.getResources(), filePath);
        dict.put("image", bmp);
        dict.put("imageSelAssetFile", "adjust/adjust_brightness2.png");
        // The ids run 65281 to 65286 for the first six items; vignette uses 65300, so code must
        // not assume ids are consecutive.
        dict.put("id", 65281);
        this.addItem(dict);
        dict = new HashMap<String, Object>();
        filePath = "adjust/adjust_contrast1.png";
        bmp = BitmapLoader2.loadAsset(context.getResources(), filePath);
        dict.put("image", bmp);
        dict.put("imageSelAssetFile", "adjust/adjust_contrast2.png");
        dict.put("id", 65282);
        this.addItem(dict);

        dict = new HashMap<String, Object>();
        filePath = "adjust/adjust_saturation1.png";
        bmp = BitmapLoader2.loadAsset(context.getResources(), filePath);
        dict.put("image", bmp);
        dict.put("imageSelAssetFile", "adjust/adjust_saturation2.png");
        dict.put("id", 65283);
        this.addItem(dict);

        dict = new HashMap<String, Object>();
        filePath = "adjust/adjust_exposure1.png";
        bmp = BitmapLoader2.loadAsset(context.getResources(), filePath);
        dict.put("image", bmp);
        dict.put("imageSelAssetFile", "adjust/adjust_exposure2.png");
        dict.put("id", 65284);
        this.addItem(dict);

        dict = new HashMap<String, Object>();
        filePath = "adjust/adjust_temperature1.png";
        bmp = BitmapLoader2.loadAsset(context.getResources(), filePath);
        dict.put("image", bmp);
        dict.put("imageSelAssetFile", "adjust/adjust_temperature2.png");
        dict.put("id", 65285);
        this.addItem(dict);

        dict = new HashMap<String, Object>();
        filePath = "adjust/adjust_sharpen1.png";
        bmp = BitmapLoader2.loadAsset(context.getResources(), filePath);
        dict.put("image", bmp);
        dict.put("imageSelAssetFile", "adjust/adjust_sharpen2.png");
        dict.put("id", 65286);
        this.addItem(dict);


        dict = new HashMap<String, Object>();
        filePath = "adjust/adjust_vignette1.png";
        bmp = BitmapLoader2.loadAsset(context.getResources(), filePath);
        dict.put("image", bmp);
        dict.put("imageSelAssetFile", "adjust/adjust_vignette2.png");
        dict.put("id", 65300);
        this.addItem(dict);
    }
}
