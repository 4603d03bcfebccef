package org.obvivex.lib.filter.gpu.father;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies its filters one after the other, in list order. getFilters returns the live list.
 */
public class GPUImageFilterGroup extends GPUImageFilter {
    private final List<GPUImageFilter> filters;

    public GPUImageFilterGroup(List<GPUImageFilter> filters) {
        this.filters = filters != null ? filters : new ArrayList<GPUImageFilter>();
    }

    public void addFilter(GPUImageFilter filter) {
        filters.add(filter);
    }

    public List<GPUImageFilter> getFilters() {
        return filters;
    }

    @Override
    protected void filterPixels(int[] px, int w, int h) {
        // a copy, so a filter added meanwhile on the main thread cannot break a pass on a worker
        for (GPUImageFilter filter : new ArrayList<GPUImageFilter>(filters)) {
            filter.apply(px, w, h);
        }
    }
}
