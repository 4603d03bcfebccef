/*
 * Each method wraps its value in a new GPU adjust filter and hands it to
 * FilterFactory.applyFilter. That call filters src on a new thread and calls the listener with the
 * result on the main thread, so every method here returns at once.
 */
package org.obvivex.instafilter;

import android.graphics.Bitmap;

import org.obvivex.lib.filter.OnPostFilteredListener;
import org.obvivex.lib.filter.gpu.adjust.GPUImageBrightnessFilter;
import org.obvivex.lib.filter.gpu.adjust.GPUImageContrastFilter;
import org.obvivex.lib.filter.gpu.adjust.GPUImageExposureFilter;
import org.obvivex.lib.filter.gpu.adjust.GPUImageSaturationFilter;
import org.obvivex.lib.filter.gpu.adjust.GPUImageSharpenFilter;
import org.obvivex.lib.filter.gpu.adjust.GPUImageWhiteBalanceFilter;

/**
 * Applies one adjust filter to a bitmap, asynchronously (see FilterFactory.applyFilter).
 */
public class AdjustFilterUtil {

    /**
     * For this value, AdjustParamUtil.getBrightness maps slider 50 to 0 and slider 100 to 0.25.
     */
    public static void applyBrightness(Bitmap src, float value, OnPostFilteredListener listener) {
        FilterFactory.applyFilter(src, new GPUImageBrightnessFilter(value), listener);
    }

    public static void applyContrast(Bitmap src, float value, OnPostFilteredListener listener) {
        FilterFactory.applyFilter(src, new GPUImageContrastFilter(value), listener);
    }

    public static void applyExposure(Bitmap src, float value, OnPostFilteredListener listener) {
        FilterFactory.applyFilter(src, new GPUImageExposureFilter(value), listener);
    }

    public static void applySaturation(Bitmap src, float value, OnPostFilteredListener listener) {
        FilterFactory.applyFilter(src, new GPUImageSaturationFilter(value), listener);
    }

    public static void applySharpen(Bitmap src, float value, OnPostFilteredListener listener) {
        FilterFactory.applyFilter(src, new GPUImageSharpenFilter(value), listener);
    }

    /** value is the temperature in kelvin, 5000 neutral */
    public static void applyTemperature(Bitmap src, float value, OnPostFilteredListener listener) {
        // The second argument, the tint, is fixed at 0. For example,
        // AdjustParamUtil.getTemperature(75) = 5000 + 25 * 60 = 6500.
        FilterFactory.applyFilter(src, new GPUImageWhiteBalanceFilter(value, 0f), listener);
    }
}
