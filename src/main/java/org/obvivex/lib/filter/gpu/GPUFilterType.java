/*
 * Each constant is a filter choice, and most also carry a colour recipe for GPUImageLookFilter:
 * the eight-value constructor fills look, the ten-value one adds a halo colour and strength, and
 * the no-argument one leaves look null. The order of the look array is fixed; GPUImageLookFilter
 * reads it by index (0 saturation, 1 contrast, 2 brightness, 3 fade, 4 to 6 channel gains, 7
 * vignette). A type without a recipe cannot go to GPUImageLookFilter, whose constructor reads look
 * directly.
 */
package org.obvivex.lib.filter.gpu;

/**
 * The filter types. Each named look carries its own colour recipe (see GPUImageLookFilter):
 * saturation, contrast, brightness, fade (lifted blacks), red/green/blue gains, vignette, and
 * for the halo looks a light colour with its strength.
 */
public enum GPUFilterType {
    /**
     * These two use the no-argument constructor, so look is null and haloColor and halo are 0.
     */
    NOFILTER, BLEND_SOFT_LIGHT,
    /**
     * Values follow the constructor order; for AMARO, saturation 1.1, contrast 1.05, brightness
     * +0.04, fade 0.05, gains red 1.02, green 1, blue 1.06, vignette 0.2.
     */
    AMARO(1.1f, 1.05f, 0.04f, 0.05f, 1.02f, 1f, 1.06f, 0.2f),
    MAYFAIR(1.05f, 1f, 0.03f, 0.02f, 1.08f, 1f, 0.98f, 0.25f),
    RISE(0.95f, 0.95f, 0.05f, 0.06f, 1.07f, 1.03f, 0.95f, 0.1f),
    HUDSON(1f, 1.1f, 0f, 0.03f, 0.95f, 1f, 1.12f, 0.3f),
    VALENCIA(0.9f, 1.05f, 0.02f, 0.06f, 1.08f, 1.02f, 0.92f, 0f),
    SIERRA(0.85f, 0.9f, 0.03f, 0.1f, 1.04f, 1f, 0.97f, 0.2f),
    TOASTER(1.1f, 1.15f, 0f, 0.04f, 1.15f, 0.98f, 0.85f, 0.4f),
    BRANNAN(0.8f, 1.25f, -0.02f, 0.05f, 1.05f, 1.02f, 0.9f, 0.15f),
    WALDEN(0.9f, 0.95f, 0.06f, 0.08f, 1.05f, 1.05f, 0.9f, 0.1f),
    HEFE(1.25f, 1.2f, -0.03f, 0f, 1.05f, 1f, 0.95f, 0.35f),
    NASHVILLE(0.9f, 0.95f, 0.04f, 0.12f, 1.1f, 0.98f, 1.05f, 0f),
    KELVIN(1.2f, 1.1f, 0.02f, 0f, 1.2f, 1.05f, 0.8f, 0.1f),
    Y1970(0.6f, 0.9f, 0.02f, 0.15f, 1.12f, 1f, 0.82f, 0.3f),
    Y1975(0.7f, 0.95f, 0f, 0.12f, 1.05f, 1.05f, 0.8f, 0.25f),
    Y1977(0.8f, 0.9f, 0.05f, 0.1f, 1.1f, 0.95f, 0.95f, 0.2f),
    LOFI(1.3f, 1.3f, -0.02f, 0f, 1f, 1f, 1f, 0.45f),
    XPRO2(1.15f, 1.25f, 0f, 0.02f, 1.02f, 1.06f, 0.88f, 0.5f),
    EARLYBIRD(0.75f, 0.95f, 0.04f, 0.1f, 1.1f, 1f, 0.85f, 0.35f),
    SUTRO(0.65f, 1.1f, -0.05f, 0.05f, 1.05f, 0.95f, 1f, 0.55f),
    /**
     * A saturation of 0 turns the saturation matrix into pure luminance, so this and the looks
     * below it down to GINZA give a grey image before the channel gains tint it.
     */
    WILLOW(0f, 0.95f, 0.03f, 0.08f, 1f, 0.98f, 1.02f, 0.1f),
    INKWELL(0f, 1.15f, 0f, 0f, 1f, 1f, 1f, 0f),
    BWRetro(0f, 1.05f, 0.02f, 0.1f, 1.1f, 1f, 0.85f, 0.3f),
    ASHBY(0f, 1.25f, -0.03f, 0.02f, 1f, 1f, 1f, 0.4f),
    CHARMES(0f, 0.9f, 0.06f, 0.12f, 1.05f, 1f, 0.95f, 0f),
    CLARENDON(0f, 1.35f, 0f, 0f, 0.96f, 1f, 1.06f, 0.2f),
    DOGPATCH(0f, 1.2f, 0.05f, 0.05f, 1f, 1f, 1f, 0.15f),
    GINGHAM(0f, 0.85f, 0.04f, 0.18f, 1.02f, 1f, 0.98f, 0.05f),
    GINZA(0f, 1.1f, -0.05f, 0f, 0.9f, 0.95f, 1.05f, 0.25f),
    LOMO1(1.3f, 1.3f, 0f, 0f, 1.05f, 1f, 0.95f, 0.6f),
    LOMO2(1.2f, 1.4f, 0.02f, 0f, 0.95f, 1.05f, 1f, 0.7f),
    LOMO3(1.4f, 1.2f, -0.02f, 0f, 1.1f, 1.05f, 0.85f, 0.55f),
    LOMO5(1.1f, 1.35f, 0f, 0.03f, 0.9f, 1f, 1.15f, 0.65f),
    LOMO6(1.5f, 1.25f, 0.03f, 0f, 1f, 1.1f, 0.9f, 0.5f),
    LOMO8(0.9f, 1.3f, 0f, 0.05f, 1.15f, 0.95f, 0.9f, 0.75f),
    LOMO9(1.25f, 1.15f, 0.04f, 0f, 1f, 0.95f, 1.1f, 0.6f),
    LOMO11(1.35f, 1.45f, -0.04f, 0f, 1.05f, 1.05f, 1f, 0.8f),
    LOMO12(1f, 1.2f, 0.02f, 0.06f, 1.1f, 1.1f, 0.8f, 0.6f),
    LOMO13(1.6f, 1.3f, 0f, 0f, 0.95f, 0.95f, 1.05f, 0.7f),
    LOMO15(0.8f, 1.25f, 0.03f, 0.04f, 1f, 1.08f, 1f, 0.65f),
    LOMO16(1.2f, 1.5f, -0.03f, 0f, 1.2f, 0.95f, 0.85f, 0.85f),
    LOMO18(1.3f, 1.1f, 0.05f, 0.02f, 0.9f, 1.05f, 1.1f, 0.55f),
    LOMO20(1.15f, 1.2f, 0f, 0.08f, 1.08f, 1f, 0.95f, 0.9f),
    LOMO27(1.45f, 1.35f, 0.02f, 0f, 1f, 1f, 0.85f, 0.7f),
    LOMO28(1.05f, 1.4f, 0f, 0.02f, 0.88f, 1.02f, 1.12f, 0.75f),
    /**
     * Each of the seven halo looks has vignette 0, so only the coloured light changes the edges;
     * HALO1's 0xFFB04A splits into red 255, green 176 and blue 74, which are 1, about 0.69 and
     * about 0.29 once divided by 255.
     */
    HALO1(1.05f, 1f, 0.02f, 0f, 1f, 1f, 1f, 0f, 0xFFB04A, 0.5f),
    HALO2(1f, 1.05f, 0f, 0.02f, 1f, 1f, 1f, 0f, 0xFF5A7A, 0.45f),
    HALO3(1.1f, 1f, 0.03f, 0f, 1f, 1f, 1f, 0f, 0x6AC8FF, 0.5f),
    HALO4(1f, 1f, 0.04f, 0.03f, 1f, 1f, 1f, 0f, 0xFFE08A, 0.6f),
    HALO5(0.95f, 1.05f, 0f, 0f, 1f, 1f, 1f, 0f, 0xB07AFF, 0.5f),
    HALO6(1.05f, 1.1f, 0f, 0.02f, 1f, 1f, 1f, 0f, 0x7AFFB0, 0.4f),
    HALO7(1f, 0.95f, 0.05f, 0.05f, 1f, 1f, 1f, 0f, 0xFF8AD8, 0.55f);

    /** saturation, contrast, brightness, fade, red, green, blue, vignette; null without a look */
    final float[] look;
    /**
     * Packed as 0xRRGGBB; 0 for every type without a halo.
     */
    final int haloColor;
    /**
     * 0 outside the halo looks; with a vignette of 0 as well (VALENCIA, NASHVILLE, INKWELL,
     * CHARMES) the look filter skips its per-pixel edge pass.
     */
    final float halo;

    /**
     * Used by NOFILTER and BLEND_SOFT_LIGHT only.
     */
    GPUFilterType() {
        this(null, 0, 0f);
    }

    /**
     * Packs the eight recipe values in the order GPUImageLookFilter reads them.
     */
    GPUFilterType(float saturation, float contrast, float brightness, float fade,
                  float red, float green, float blue, float vignette) {
        this(new float[]{saturation, contrast, brightness, fade, red, green, blue, vignette}, 0, 0f);
    }

    /**
     * Same packing as the eight-value form, plus the halo colour and strength.
     */
    GPUFilterType(float saturation, float contrast, float brightness, float fade,
                  float red, float green, float blue, float vignette, int haloColor, float halo) {
        this(new float[]{saturation, contrast, brightness, fade, red, green, blue, vignette}, haloColor, halo);
    }

    /**
     * All constructors end here; the array is kept as given.
     */
    GPUFilterType(float[] look, int haloColor, float halo) {
        this.look = look;
        this.haloColor = haloColor;
        this.halo = halo;
    }
}
