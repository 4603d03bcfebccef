package org.obvivex.instafilter;

/**
 * Maps the adjust slider (0..100) to filter parameters. Each is neutral at the slider's default:
 * 50 for brightness, contrast, saturation, exposure, temperature, tint, sharpness, gamma and the
 * red/green/blue gains; 0 for hue, shadows, highlights and vignette.
 */
public class AdjustParamUtil {

    /** -0.25..0.25 */
    public static float getBrightness(int progress) {
        return (progress - 50) / 200f;
    }

    /** 0.5..1.5 */
    public static float getContrast(int progress) {
        return 0.5f + progress / 100f;
    }

    /** 0..2 */
    public static float getSaturation(int progress) {
        return progress / 50f;
    }

    /** -1..1 stops */
    public static float getExposure(int progress) {
        return (progress - 50) / 50f;
    }

    /** 2000..8000 K */
    public static float getTemperature(int progress) {
        return 5000f + (progress - 50) * 60f;
    }

    /** -200..200 */
    public static float getTint(int progress) {
        return (progress - 50) * 4f;
    }

    /** -2..2 */
    public static float getSharpness(int progress) {
        return (progress - 50) / 25f;
    }

    /** 0.5..1 below the middle, 1..2 above */
    public static float getGamma(int progress) {
        return progress < 50 ? 0.5f + progress / 100f : 1f + (progress - 50) / 50f;
    }

    /** 0..360 degrees */
    public static float getHue(int progress) {
        return progress * 3.6f;
    }

    /** 0..1 */
    public static float getShadows(int progress) {
        return progress / 100f;
    }

    /** 1..0 */
    public static float getHighlights(int progress) {
        return 1f - progress / 100f;
    }

    /** 0..2 */
    public static float getRed(int progress) {
        return progress / 50f;
    }

    public static float getGreen(int progress) {
        return progress / 50f;
    }

    public static float getBlue(int progress) {
        return progress / 50f;
    }

    /** 0.75 (no vignette) .. 0.2 */
    public static float getVignetteStart(int progress) {
        return 0.75f - progress * 0.0055f;
    }
}
