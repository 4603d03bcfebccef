package com.miribex.instagrid.main.newfilter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;

import com.miribex.instagrid.R;
import com.miribex.instagrid.main.EffectHost;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.lib.bitmap.cache.BitmapCache;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Light leak and gradient blend their layer over the source when accepted (real pixels: native graphics). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlendFragmentsTest {

    @After
    public void clearSlots() {
        BitmapCache.sourceBitmap = null;
        BitmapCache.resultBitmap = null;
    }

    private Bitmap accept(Fragment fragment) throws Exception {
        BitmapCache.sourceBitmap = EffectHost.photo();
        BitmapCache.resultBitmap = null;
        EffectHost.add(fragment);
        fragment.getView().findViewById(R.id.overlayAccept).performClick();
        EffectHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return BitmapCache.resultBitmap != null;
            }
        }, 0);
        assertNotNull(BitmapCache.resultBitmap);
        return BitmapCache.resultBitmap;
    }

    @Test
    public void lightLeakReturnsTheBlendedImage() throws Exception {
        assertFalse(EffectHost.samePixels(EffectHost.photo(), accept(new LightLeakFragment())));
    }

    @Test
    public void gradientReturnsTheBlendedImage() throws Exception {
        assertFalse(EffectHost.samePixels(EffectHost.photo(), accept(new GradientFilterFragment())));
    }
}
