/*
 * Base for the app's resources: each instance fetches the application's Resources when it is
 * built, and can decode one bitmap from either a res id or an asset path. Which of the two is used
 * depends on the location type that was set.
 */
package com.miribex.instagrid.resource;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.miribex.instagrid.application.InstaGridApplication;
import com.miribex.lib.bitmap.BitmapUtils;

/**
 * 资源类
 */
public abstract class TRes {
    /**
     * 资源文件的位置类型
     */
    public enum LocationType {
        RES, // 资源在res下；
        ASSERT // 资源在assert目录下；
    }

    private String name;
    private int resId;
    private String assetPath;
    private LocationType locationType;
    protected Resources resources;

    /**
     * The application context must already be available, since every new instance fetches
     * Resources from it here.
     */
    public TRes() {
        resources = loadResources();
    }

    private Resources loadResources() {
        return InstaGridApplication.getAppContext().getResources();
    }

    /**
     * 设置资源路径所在的位置；
     */
    public void setLocationType(LocationType locationType) {
        this.locationType = locationType;
    }

    /**
     * 设置资源唯一名称；
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 创建bitmap;
     */
    public Bitmap createBitmap() {
        Bitmap ret = null;

        // No location type means null is returned; RES decodes resId and ASSERT decodes assetPath,
        // so the matching field must be set before calling.
        if (locationType == null)
            return ret;
        if (locationType == LocationType.RES) {
            ret = BitmapUtils.decodeResource(resources, resId);
        } else if (locationType == LocationType.ASSERT) {
            ret = BitmapUtils.decodeAsset(resources, assetPath);
        }
        return ret;
    }

    /*
     * 设置资源字符串路径，此路径为assert路径；
     */
    public void setAssetPath(String assetPath) {
        this.assetPath = assetPath;
    }
}
