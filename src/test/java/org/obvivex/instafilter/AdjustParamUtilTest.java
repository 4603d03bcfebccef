/*
 * Checks the slider-to-parameter conversions by feeding each converted value into its matching
 * filter and comparing pixels with the output of a plain pass-through filter. mode maps indices 0
 * to 11 to a filter built from one slider position, and run applies it to a fixed 9x9 gradient and
 * returns the 81 pixels. Modes below 9 are neutral at 50 and must change the image at 0 and 100.
 * Modes 9 to 11 are neutral at 0 and are checked only at their far end. A second test pins the
 * converted values at the ends of several ranges.
 */
package org.obvivex.instafilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.lib.filter.gpu.adjust.GPUImageBrightnessFilter;
import org.obvivex.lib.filter.gpu.adjust.GPUImageContrastFilter;
import org.obvivex.lib.filter.gpu.adjust.GPUImageExposureFilter;
import org.obvivex.lib.filter.gpu.adjust.GPUImageGammaFilter;
import org.obvivex.lib.filter.gpu.adjust.GPUImageHighlightShadowFilter;
import org.obvivex.lib.filter.gpu.adjust.GPUImageHueFilter;
import org.obvivex.lib.filter.gpu.adjust.GPUImageRGBFilter;
import org.obvivex.lib.filter.gpu.adjust.GPUImageSaturationFilter;
import org.obvivex.lib.filter.gpu.adjust.GPUImageSharpenFilter;
import org.obvivex.lib.filter.gpu.adjust.GPUImageWhiteBalanceFilter;
import org.obvivex.lib.filter.gpu.father.GPUImageFilter;
import org.obvivex.lib.filter.gpu.vignette.GPUImageVignetteFilter;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Slider to parameter: each mode leaves the image at its default position and changes it at both ends. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdjustParamUtilTest {

    /**
     * Pixels come back as an array, so two runs can be compared by their string form.
     */
    private static int[] run(GPUImageFilter f) {
        Bitmap src = Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 9; y++) {
            for (int x = 0; x < 9; x++) {
                // Red grows with x, green with y, and blue mixes both; for example at x = 8, y = 8
                // the blue is 448 mod 256 = 192.
                src.setPixel(x, y, Color.rgb(40 + x * 20, 30 + y * 25, (x * y * 7) % 256));
            }
        }
        // 81 is the 9x9 pixel count; getPixels uses a stride of 9, one full row.
        int[] px = new int[81];
        f.filter(src).getPixels(px, 0, 9, 0, 0, 9, 9);
        return px;
    }

    /**
     * Index 11, and any index beyond it, falls to the vignette case.
     */
    private static GPUImageFilter mode(int mode, int p) {
        switch (mode) {
            case 0: return new GPUImageBrightnessFilter(AdjustParamUtil.getBrightness(p));
            case 1: return new GPUImageContrastFilter(AdjustParamUtil.getContrast(p));
            case 2: return new GPUImageSaturationFilter(AdjustParamUtil.getSaturation(p));
            case 3: return new GPUImageExposureFilter(AdjustParamUtil.getExposure(p));
            // Temperature is held at 5000 and tint comes from the slider, while mode 5 holds tint
            // at 0, so each mode moves one slider only.
            case 4: return new GPUImageWhiteBalanceFilter(5000, AdjustParamUtil.getTint(p));
            case 5: return new GPUImageWhiteBalanceFilter(AdjustParamUtil.getTemperature(p), 0);
            case 6: return new GPUImageSharpenFilter(AdjustParamUtil.getSharpness(p));
            case 7: return new GPUImageGammaFilter(AdjustParamUtil.getGamma(p));
            // All three channels take the same slider position, so the neutral position must be
            // neutral for each of them.
            case 8: return new GPUImageRGBFilter(AdjustParamUtil.getRed(p), AdjustParamUtil.getGreen(p), AdjustParamUtil.getBlue(p));
            case 9: return new GPUImageHueFilter(AdjustParamUtil.getHue(p));
            // Shadows and highlights both come from the one position, so position 0 must leave
            // both at their neutral values.
            case 10: return new GPUImageHighlightShadowFilter(AdjustParamUtil.getShadows(p), AdjustParamUtil.getHighlights(p));
            default:
                GPUImageVignetteFilter v = new GPUImageVignetteFilter();
                v.setVignetteStart(AdjustParamUtil.getVignetteStart(p));
                return v;
        }
    }

    @Test
    public void neutralAtTheDefaultAndChangingAtTheEnds() {
        // The reference output is the base filter's, so a mode passes only if its neutral value
        // gives exactly these pixels.
        String identity = Arrays.toString(run(new GPUImageFilter()));
        for (int m = 0; m <= 11; m++) {
            // Hue, highlight/shadow and vignette (9 to 11) are neutral at the low end; the others
            // sit in the middle at 50.
            int neutral = m >= 9 ? 0 : 50;
            assertEquals("mode " + m, identity, Arrays.toString(run(mode(m, neutral))));
            // The 0 end is tested only for modes that are centred, since for 9 to 11 it is the
            // neutral point.
            if (m < 9) {
                assertNotEquals("mode " + m + " at 0", identity, Arrays.toString(run(mode(m, 0))));
            }
            // the hue slider goes round the circle, so its far end is a full turn
            int far = m == 9 ? 50 : 100;
            // For a centred mode 100 is its upper end; for hue, 50 is half of the full turn that
            // 100 gives.
            assertNotEquals("mode " + m + " at " + far, identity, Arrays.toString(run(mode(m, far))));
        }
    }

    @Test
    public void endsOfTheRanges() {
        // Brightness runs from -0.25 to 0.25 across the slider.
        assertEquals(-0.25f, AdjustParamUtil.getBrightness(0), 1e-6);
        assertEquals(0.25f, AdjustParamUtil.getBrightness(100), 1e-6);
        assertEquals(0.5f, AdjustParamUtil.getContrast(0), 1e-6);
        assertEquals(1.5f, AdjustParamUtil.getContrast(100), 1e-6);
        // Saturation 0 removes all colour, and 2 doubles it.
        assertEquals(0f, AdjustParamUtil.getSaturation(0), 1e-6);
        assertEquals(2f, AdjustParamUtil.getSaturation(100), 1e-6);
        // The temperature and hue values are large, so a looser tolerance of 1e-3 is used.
        assertEquals(2000f, AdjustParamUtil.getTemperature(0), 1e-3);
        assertEquals(8000f, AdjustParamUtil.getTemperature(100), 1e-3);
        // The vignette start falls as the slider rises, from 0.75 down to 0.2.
        assertEquals(0.75f, AdjustParamUtil.getVignetteStart(0), 1e-6);
        assertEquals(0.2f, AdjustParamUtil.getVignetteStart(100), 1e-6);
        // A full turn at 100 is why the hue mode uses 50 as its far end in the test above.
        assertEquals(360f, AdjustParamUtil.getHue(100), 1e-3);
    }
}
