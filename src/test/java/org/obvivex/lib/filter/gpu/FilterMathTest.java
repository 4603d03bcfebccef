/*
 * Checks the colour maths of the filters on solid and gradient bitmaps whose outputs can be worked
 * out by hand. out runs a filter on a 2x2 solid bitmap and reads one pixel. That pixel gives the
 * result for brightness, contrast, saturation, hue, mix, soft light and group order. The last test
 * runs every named look except two on a gradient and requires each one to change the image and
 * differ from every look before it.
 */
package org.obvivex.lib.filter.gpu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.lib.filter.gpu.adjust.GPUImageBrightnessFilter;
import org.obvivex.lib.filter.gpu.adjust.GPUImageContrastFilter;
import org.obvivex.lib.filter.gpu.adjust.GPUImageHueFilter;
import org.obvivex.lib.filter.gpu.adjust.GPUImageSaturationFilter;
import org.obvivex.lib.filter.gpu.blend.GPUImageSoftLightBlendFilter;
import org.obvivex.lib.filter.gpu.father.GPUImageFilter;
import org.obvivex.lib.filter.gpu.father.GPUImageFilterGroup;
import org.obvivex.lib.filter.gpu.vignette.GPUImageVignetteFilter;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The colour maths of the CPU filters on known pixels. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FilterMathTest {

    /**
     * Fills a w x h ARGB bitmap with one colour through a single setPixels call.
     */
    private static Bitmap solid(int color, int w, int h) {
        int[] px = new int[w * h];
        Arrays.fill(px, color);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.setPixels(px, 0, w, 0, 0, w, h);
        return b;
    }

    /**
     * With a solid input every pixel should match, so reading (1, 1) stands for the whole output.
     */
    private static int out(GPUImageFilter f, int color) {
        return f.filter(solid(color, 2, 2)).getPixel(1, 1);
    }

    @Test
    public void adjustFiltersOnKnownPixels() {
        // Brightness 0.2 adds 0.2 x 255 = 51 to each channel: 100 becomes 151.
        assertEquals(Color.rgb(151, 201, 251), out(new GPUImageBrightnessFilter(0.2f), Color.rgb(100, 150, 200)));
        // (0.4 - 0.5) * 1.5 + 0.5 = 0.35, (0.8 - 0.5) * 1.5 + 0.5 = 0.95
        assertEquals(Color.rgb(89, 242, 89), out(new GPUImageContrastFilter(1.5f), Color.rgb(102, 204, 102)));
        // saturation 0: luminance 0.2125 of pure red on every channel
        assertEquals(Color.rgb(54, 54, 54), out(new GPUImageSaturationFilter(0f), Color.RED));
        // a half turn of the hue takes red towards cyan, a full turn leaves it
        int cyanish = out(new GPUImageHueFilter(180f), Color.rgb(200, 40, 40));
        // Thresholds instead of exact values: the half turn must lower red and raise green and
        // blue.
        assertTrue(Color.red(cyanish) < 100 && Color.green(cyanish) > 100 && Color.blue(cyanish) > 100);
        // A full 360 degree turn must return the exact input colour.
        assertEquals(Color.rgb(200, 40, 40), out(new GPUImageHueFilter(360f), Color.rgb(200, 40, 40)));
        // mix 0.5 is half way between input and result
        GPUImageBrightnessFilter half = new GPUImageBrightnessFilter(0.2f);
        half.setMix(0.5f);
        // Halfway from 100 to 151 is 125.5, which becomes 126, and from 150 to 201 is 175.5, which
        // becomes 176, so halves round up.
        assertEquals(Color.rgb(126, 176, 226), out(half, Color.rgb(100, 150, 200)));
    }

    @Test
    public void softLightAndVignette() {
        // opaque base b and overlay o: b^2 + 2ob(1 - b); b = 0.4 gives 0.64 with white, 0.16 with black
        GPUImageSoftLightBlendFilter soft = new GPUImageSoftLightBlendFilter();
        // The overlay is 7x3 while the source is 2x2, so the overlay's size does not have to match
        // the source here.
        soft.setBitmap(solid(Color.WHITE, 7, 3));
        // 102 / 255 = 0.4, and 0.64 x 255 = 163.2 rounds to 163.
        assertEquals(Color.rgb(163, 163, 163), out(soft, Color.rgb(102, 102, 102)));
        soft.setBitmap(solid(Color.BLACK, 7, 3));
        // 0.16 x 255 = 40.8 rounds to 41.
        assertEquals(Color.rgb(41, 41, 41), out(soft, Color.rgb(102, 102, 102)));

        GPUImageVignetteFilter vignette = new GPUImageVignetteFilter();
        vignette.setVignetteStart(0.2f);
        Bitmap v = vignette.filter(solid(Color.WHITE, 21, 21));
        // The centre pixel of the 21x21 image lies inside the vignette start and stays pure white.
        assertEquals(Color.WHITE, v.getPixel(10, 10));
        // the corner (0.67 from the centre) is nearly black
        assertTrue(Color.red(v.getPixel(0, 0)) < 20);
    }

    @Test
    public void groupAppliesItsFiltersInOrder() {
        List<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();
        filters.add(new GPUImageBrightnessFilter(0.2f));
        GPUImageFilterGroup group = new GPUImageFilterGroup(filters);
        group.addFilter(new GPUImageContrastFilter(1.5f));
        // 0.4 + 0.2 = 0.6, then contrast: 0.65
        assertEquals(166, Color.red(out(group, Color.rgb(102, 102, 102))));
        // Moves contrast to the front by editing the list getFilters returns; the next assertion
        // expects the group to use the new order.
        group.getFilters().add(0, group.getFilters().remove(1));
        // contrast first: 0.35, then + 0.2
        assertEquals(140, Color.red(out(group, Color.rgb(102, 102, 102))));
    }

    @Test
    public void eachNamedLookHasItsOwnRecipe() {
        // Red, green and blue each vary across the gradient, so a look that changes any channel
        // shows up.
        Bitmap src = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                src.setPixel(x, y, Color.rgb(x * 16, y * 16, 255 - x * 8));
            }
        }
        List<int[]> seen = new ArrayList<int[]>();
        int[] orig = new int[256];
        src.getPixels(orig, 0, 16, 0, 0, 16, 16);
        for (GPUFilterType type : GPUFilterType.values()) {
            // Both of these are skipped, since only the other looks are expected to change the
            // image.
            if (type == GPUFilterType.NOFILTER || type == GPUFilterType.BLEND_SOFT_LIGHT) {
                continue;
            }
            int[] px = new int[256];
            new GPUImageLookFilter(type).filter(src).getPixels(px, 0, 16, 0, 0, 16, 16);
            // The type name is the failure message, so the look that leaves the source unchanged
            // is named.
            assertNotEquals(type.name(), Arrays.toString(orig), Arrays.toString(px));
            for (int[] other : seen) {
                // Each look is compared with every earlier one, so any two looks that give
                // identical pixels fail the test.
                assertNotEquals(type.name(), Arrays.toString(other), Arrays.toString(px));
            }
            seen.add(px);
        }
    }
}
