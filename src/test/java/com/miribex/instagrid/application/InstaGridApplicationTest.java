/*
 * Checks what InstaGridApplication sets up when Robolectric runs it as the app. It expects one
 * memory tier flag, the app context, the font list, and the interstitial ad units read from remote
 * config. A second test checks the image size cap derived from the heap's memory class.
 */
package com.miribex.instagrid.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.obvivex.lib.text.font.FontTypefaceList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstaGridApplicationTest {

    @Test
    public void onCreateSetsOneMemoryTierAndTheAds() {
        InstaGridApplication app = (InstaGridApplication) RuntimeEnvironment.getApplication();
        // Counts the tier flags that are set; exactly one must be.
        int tiers = (InstaGridApplication.isLowMemoryDevice ? 1 : 0)
                + (InstaGridApplication.isMidMemoryDevice ? 1 : 0)
                + (InstaGridApplication.isHighMemoryDevice ? 1 : 0);
        assertEquals(1, tiers);
        assertEquals(app.getApplicationContext(), InstaGridApplication.getAppContext());
        assertFalse(FontTypefaceList.getTfList().isEmpty());

        Map<String, Object> values = new HashMap<>();
        values.put("level_group", "unit-a,unit-b");
        values.put("level_all", "unit-all");
        // level_group is a comma list split into one id per ad unit, and level_all gives the
        // single id.
        FirebaseRemoteConfig.getInstance().setDefaults(values);
        app.initAds(app);
        InterstitialAdManager manager = InterstitialAdManager.getInstance();
        assertEquals(Arrays.asList("unit-a", "unit-b"), manager.adUnitIds);
        assertEquals(2, manager.adUnits.size());
        assertEquals("unit-all", manager.adUnitId);
        // Clears the defaults so the shared remote config instance does not carry these values
        // into other tests.
        FirebaseRemoteConfig.getInstance().setDefaults(new HashMap<String, Object>());
    }

    @Test
    public void maxImageSizeFollowsTheHeap() {
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // A 48 MB memory class gives a cap of 800 for high; at 256 MB the cap is 2000 even with a
        // null argument.
        shadowOf(am).setMemoryClass(48);
        assertEquals(800, InstaGridApplication.getMaxImageSize("high"));
        shadowOf(am).setMemoryClass(64);
        // At 64 MB with lower: 64 × 0.084 / 4 × 1,000,000 = 1,344,000, whose square root truncates
        // to 1159.
        assertEquals((int) Math.sqrt(64 * 0.084f / 4 * 1000000), InstaGridApplication.getMaxImageSize("lower"));
        shadowOf(am).setMemoryClass(256);
        assertEquals(2000, InstaGridApplication.getMaxImageSize(null));
    }
}
