/*
 * Helpers for testing effect fragments under Robolectric. add hosts a fragment in a bare
 * FragmentActivity whose content is a single FrameLayout. waitFor pumps the main looper until a
 * condition holds, and photo and samePixels supply a known bitmap and an exact comparison.
 */
package com.miribex.instagrid.main;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

/** Test host for the effect fragments: a plain FragmentActivity with one container. */
public class EffectHost {
    /**
     * Id given to the root FrameLayout and used as the fragment's container.
     */
    public static final int CONTAINER = 0x0e0f0001;

    public static FragmentActivity add(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        root.setId(CONTAINER);
        activity.setContentView(root);
        // commitNow attaches the fragment before add returns; the idle then runs anything posted
        // during its start.
        activity.getSupportFragmentManager().beginTransaction().add(CONTAINER, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs main-thread tasks (time advancing by step ms each round) until done, for up to 10 s. */
    public static void waitFor(Callable<Boolean> done, long stepMs) throws Exception {
        // Runs at most 3000 rounds, each sleeping 10 ms of real time and then advancing the
        // looper's clock by stepMs; it returns without failing if done never holds.
        for (int i = 0; i < 3000 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs));
        }
    }

    public static Bitmap photo() {
        Bitmap b = Bitmap.createBitmap(24, 18, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 18; y++) {
            for (int x = 0; x < 24; x++) {
                // Red runs from 60 to 198 across x and green from 50 to 186 down y, with blue
                // fixed at 120, so no two pixels match; pixel (23, 17) is rgb(198, 186, 120).
                b.setPixel(x, y, Color.rgb(60 + x * 6, 50 + y * 8, 120));
            }
        }
        return b;
    }

    public static boolean samePixels(Bitmap a, Bitmap b) {
        // Bitmaps of different sizes are unequal; otherwise every ARGB value must match exactly.
        if (a.getWidth() != b.getWidth() || a.getHeight() != b.getHeight()) {
            return false;
        }
        for (int y = 0; y < a.getHeight(); y++) {
            for (int x = 0; x < a.getWidth(); x++) {
                if (a.getPixel(x, y) != b.getPixel(x, y)) {
                    return false;
                }
            }
        }
        return true;
    }
}
