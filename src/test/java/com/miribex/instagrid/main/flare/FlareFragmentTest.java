package com.miribex.instagrid.main.flare;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.miribex.instagrid.R;
import com.miribex.instagrid.main.EffectHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.lib.bitmap.cache.BitmapCache;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlareFragmentTest {

    @After
    public void clearSlots() {
        BitmapCache.sourceBitmap = null;
        BitmapCache.resultBitmap = null;
    }

    @Test
    public void acceptReturnsTheImageWithTheFlare() throws Exception {
        BitmapCache.sourceBitmap = EffectHost.photo();
        FlareFragment fragment = new FlareFragment();
        EffectHost.add(fragment);
        fragment.getView().findViewById(R.id.accept).performClick();
        assertNotNull(BitmapCache.resultBitmap);
        assertFalse(EffectHost.samePixels(EffectHost.photo(), BitmapCache.resultBitmap));
    }
}
