package com.miribex.instagrid.main.newfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.AdapterView;

import com.miribex.instagrid.R;
import com.miribex.instagrid.main.EffectHost;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.lib.bitmap.cache.BitmapCache;
import org.obvivex.lib.filter.gpu.GPUImageView;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FilterActivityTest {

    @After
    public void clearSlots() {
        BitmapCache.sourceBitmap = null;
        BitmapCache.resultBitmap = null;
    }

    private FilterActivity open(String style) {
        BitmapCache.sourceBitmap = EffectHost.photo();
        FilterActivity fragment = new FilterActivity();
        fragment.setIntentAndResult(new Intent().putExtra("filterName", style).putExtra("isShowSeekBar", true), 3841);
        EffectHost.add(fragment);
        return fragment;
    }

    /** Picks the first filter of the list and waits until the preview has it. */
    private void pickFirst(FilterActivity fragment) throws Exception {
        AdapterView<?> list = (AdapterView<?>) fragment.getView().findViewById(R.id.filterList);
        list.performItemClick(null, 0, 0);
        final GPUImageView preview = (GPUImageView) fragment.getView().findViewById(R.id.filtered);
        EffectHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return preview.getFilter() != null;
            }
        }, 0);
    }

    /** Every style of the popup but Grad and Leaky (their own screens) opens a list of filters. */
    @Test
    public void everyFilterStyleOpensItsList() {
        FilterStyleManager styles = FilterStyleManager.getSelf(RuntimeEnvironment.getApplication());
        int lists = 0;
        for (int i = 0; i < styles.getCount(); i++) {
            String name = styles.getRes(i).getName();
            if (name.equals("Grad") || name.equals("Leaky")) {
                continue;
            }
            AdapterView<?> list = (AdapterView<?>) open(name).getView().findViewById(R.id.filterList);
            assertTrue(name, list.getAdapter().getCount() > 0);
            lists++;
        }
        assertEquals(10, lists);
    }

    @Test
    public void acceptedFilterChangesTheImage() throws Exception {
        FilterActivity fragment = open("Classic");
        pickFirst(fragment);
        fragment.getView().findViewById(R.id.adjustAccept).performClick();
        EffectHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return BitmapCache.resultBitmap != null;
            }
        }, 60);
        Bitmap result = BitmapCache.resultBitmap;
        assertNotNull(result);
        assertFalse(EffectHost.samePixels(EffectHost.photo(), result));
    }

    @Test
    public void cancelledFilterLeavesTheImage() throws Exception {
        final FilterActivity fragment = open("Classic");
        pickFirst(fragment);
        fragment.getView().findViewById(R.id.adjustBack).performClick();
        EffectHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !fragment.isAdded();
            }
        }, 60);
        assertNull(BitmapCache.resultBitmap);
        assertFalse(BitmapCache.sourceBitmap.isRecycled());
        assertTrue(EffectHost.samePixels(EffectHost.photo(), BitmapCache.sourceBitmap));
    }
}
