package org.obvivex.lib.filter.gpu.blend;

import org.obvivex.lib.filter.gpu.father.GPUImageTwoInputFilter;

/**
 * Soft light of the second input over the image:
 * base * (ov.a * base / base.a + 2 * ov * (1 - base / base.a)) + ov * (1 - base.a) + base * (1 - ov.a).
 * A mid-grey overlay leaves the image.
 */
public class GPUImageSoftLightBlendFilter extends GPUImageTwoInputFilter {

    @Override
    protected void blend(int[] base, int[] second) {
        for (int i = 0; i < base.length; i++) {
            int b = base[i];
            int o = second[i];
            float ba = (b >>> 24) / 255f;
            float oa = (o >>> 24) / 255f;
            int out = 0;
            for (int shift = 24; shift >= 0; shift -= 8) {
                float bc = ((b >>> shift) & 255) / 255f;
                float oc = ((o >>> shift) & 255) / 255f;
                float q = ba > 0 ? bc / ba : 0;
                float v = bc * (oa * q + 2 * oc * (1 - q)) + oc * (1 - ba) + bc * (1 - oa);
                out |= to255(v) << shift;
            }
            base[i] = out;
        }
    }
}
