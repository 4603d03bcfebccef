/*
 * Opens the filter list screen once for each style the style manager lists, except the two that
 * have their own screens. For each style it fills the shared source slot, adds a FilterActivity
 * fragment through EffectHost and checks that the filter list's adapter is non-empty. It then pins
 * the number of such styles at ten. The static bitmap slots are cleared after each test.
 */
package com.miribex.instagrid.main.newfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.AdapterView;

import com.miribex.instagrid.R;
import com.miribex.instagrid.main.EffectHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.lib.bitmap.cache.BitmapCache;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FilterActivityTest {

    /**
     * BitmapCache slots are static and outlive a test, so both are reset to keep tests
     * independent.
     */
    @After
    public void clearSlots() {
        BitmapCache.sourceBitmap = null;
        BitmapCache.resultBitmap = null;
    }

    private FilterActivity open(String style) {
        // The source slot is filled before the fragment is created and added.
        BitmapCache.sourceBitmap = EffectHost.photo();
        FilterActivity fragment = new FilterActivity();
        // The style name goes in as "filterName", together with the seek bar flag and a request
        // code.
        fragment.setIntentAndResult(new Intent().putExtra("filterName", style).putExtra("isShowSeekBar", true), 3841);
        EffectHost.add(fragment);
        return fragment;
    }

    /** Every style of the popup but Grad and Leaky (their own screens) opens a list of filters. */
    @Test
    public void everyFilterStyleOpensItsList() {
        // getSelf hands back the manager for the application context, and its count and order
        // drive the loop.
        FilterStyleManager styles = FilterStyleManager.getSelf(RuntimeEnvironment.getApplication());
        int lists = 0;
        for (int i = 0; i < styles.getCount(); i++) {
            String name = styles.getRes(i).getName();
            if (name.equals("Grad") || name.equals("Leaky")) {
                continue;
            }
            AdapterView<?> list = (AdapterView<?>) open(name).getView().findViewById(R.id.filterList);
            // The style name is the failure message, so a failing style is named in the report.
            assertTrue(name, list.getAdapter().getCount() > 0);
            lists++;
        }
        // The count of styles that open a list is fixed at ten; adding or dropping a style in the
        // manager breaks this line.
        assertEquals(10, lists);
    }
}
