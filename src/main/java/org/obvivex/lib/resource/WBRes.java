package org.obvivex.lib.resource;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.obvivex.lib.bitmap.BitmapLoader2;

import java.io.File;

/**
 * A named item of a resource list (frame, filter, sticker, background...) with an icon that is
 * read from the place its LocationType names.
 */
public class WBRes {

    /**
     * Where a file of the resource lives: RES an app resource (by id, else by drawable name),
     * ASSERT the assets, CACHE a file (absolute, or relative to the app cache folder), ONLINE a
     * downloaded file kept like a cache file, FILTERED an icon made by applying the item's filter.
     */
    public enum LocationType {
        RES, ASSERT, CACHE, ONLINE, FILTERED
    }

    protected Context context;
    private String name;
    private String iconFileName;
    private LocationType iconType;
    private int iconID;
    private String showText;
    private boolean isShowText;
    private int textColor;
    private int textBgColor;

    public void setContext(Context context) {
        this.context = context;
    }

    public Resources getResources() {
        return context == null ? null : context.getResources();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconFileName() {
        return iconFileName;
    }

    public void setIconFileName(String iconFileName) {
        this.iconFileName = iconFileName;
    }

    public LocationType getIconType() {
        return iconType;
    }

    public void setIconType(LocationType iconType) {
        this.iconType = iconType;
    }

    public void setIconID(int iconID) {
        this.iconID = iconID;
    }

    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    public boolean getIsShowText() {
        return isShowText;
    }

    public void setIsShowText(boolean isShowText) {
        this.isShowText = isShowText;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextBgColor() {
        return textBgColor;
    }

    public void setTextBgColor(int textBgColor) {
        this.textBgColor = textBgColor;
    }

    /** Circle-cropped icons are a choice of the subclasses; plain resources show square icons. */
    public boolean isCircle() {
        return false;
    }

    public Bitmap getIconBitmap() {
        return loadBitmap(context, iconType, iconFileName, iconID);
    }

    /** FILTERED icons are computed, so they are delivered through getAsyncIconBitmap. */
    public boolean getAsyncIcon() {
        return iconType == LocationType.FILTERED;
    }

    public void getAsyncIconBitmap(AsyncIconPostListener listener) {
        if (listener != null) {
            listener.postIcon(getIconBitmap());
        }
    }

    /** Decodes a file of a resource from where type says; null when it is absent or unreadable. */
    protected static Bitmap loadBitmap(Context context, LocationType type, String fileName, int resId) {
        if (context == null || type == null) {
            return null;
        }
        try {
            switch (type) {
                case RES:
                    int id = resId;
                    if (id == 0 && fileName != null) {
                        id = context.getResources().getIdentifier(fileName, "drawable",
                                context.getPackageName());
                    }
                    return id == 0 ? null : BitmapFactory.decodeResource(context.getResources(), id);
                case ASSERT:
                    return fileName == null ? null : BitmapLoader2.loadAsset(context.getResources(), fileName);
                case CACHE:
                case ONLINE:
                    File file = localFile(context, fileName);
                    return file != null && file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
                default:
                    return null;
            }
        } catch (Exception e) {
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /** The file of a CACHE or ONLINE resource: the path itself when absolute, else in the app cache folder. */
    protected static File localFile(Context context, String fileName) {
        if (fileName == null) {
            return null;
        }
        File file = new File(fileName);
        return file.isAbsolute() ? file : new File(context.getCacheDir(), fileName);
    }
}
