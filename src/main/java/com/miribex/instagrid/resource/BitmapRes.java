/*
 * Adds a second image source to a resource, kept in its own path, id and location fields and
 * decoded by loadBitmap separately from the base image that TRes.createBitmap decodes.
 */
package com.miribex.instagrid.resource;

import android.graphics.Bitmap;

import com.miribex.lib.bitmap.BitmapUtils;

/**
 * 图片资源类
 */
public class BitmapRes extends TRes {

    protected String assetPath2;
    protected int resId2;
    protected LocationType locationType2;

    public String getAssetPath2() {
        return assetPath2;
    }

    /**
     * 设置资源路径所在的位置；
     */
    public void setLocationType2(LocationType locationType2) {
        this.locationType2 = locationType2;
    }


    /*
     * 设置资源字符串路径，此路径为assert路径；
     */
    public void setAssetPath2(String assetPath) {
        this.assetPath2 = assetPath;
    }


    /**
     * 创建bitmap;
     */
    public Bitmap loadBitmap() {
        Bitmap ret = null;

        // Without a location type nothing is decoded and null is returned; RES decodes resId2 and
        // ASSERT decodes assetPath2, so the matching field must be set first.
        if (locationType2 == null)
            return ret;
        if (locationType2 == LocationType.RES) {
            ret = BitmapUtils.decodeResource(resources, resId2);
        } else if (locationType2 == LocationType.ASSERT) {
            ret=BitmapUtils.decodeAsset(resources, assetPath2);
        }
        return ret;
    }


}
