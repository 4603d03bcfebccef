package com.miribex.instagrid.main.newfilter;

import org.obvivex.instafilter.resource.FilterRes;

/**
 * A filter item with its own strength cap, in percent (the slider's full position).
 */
public class AdjustableFilterRes extends FilterRes {
    private int mix = 100;

    public int getMix() {
        return mix;
    }

    public void setMix(int mix) {
        this.mix = mix;
    }
}
