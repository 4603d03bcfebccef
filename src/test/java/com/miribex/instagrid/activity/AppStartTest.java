/*
 * Runs the app's start under Robolectric on a 360 x 640 dp xhdpi screen. It resolves the launcher
 * intent, builds the splash activity from it and checks its single terms link. It then advances
 * the main looper's clock to see when the next activity starts. That started intent builds the
 * home activity, which is polled until its banner image is set. screenshot writes each screen's
 * decor view as a PNG, so a run leaves one image of the splash and one of home.
 */
package com.miribex.instagrid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miribex.instagrid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: the launcher opens the splash with its terms link, and Home follows 3 s later.
 * Also the README's start command: it saves a PNG of each screen shown under
 * target/screens (or the build.dir given to Maven).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    /**
     * Advances Robolectric's main looper clock by ms and runs whatever falls due, without waiting
     * in real time.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Sized to the laid-out decor view so the whole window is captured; real pixels come from
        // the NATIVE graphics mode set on the class.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bmp));
        // The build.dir system property picks the base directory, with target as the default.
        File dir = new File(System.getProperty("build.dir", "target"), "screens");
        // The result is ignored; if the directory already exists, the write below still works.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void launcherShowsTheSplashWithItsTermsLinkAndHomeThreeSecondsLater() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher entry must be the splash, or the rest of the start would differ.
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Spanned text = (Spanned) ((TextView) splash.findViewById(R.id.text)).getText();
        URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
        // Exactly one link, whose spanned text, trimmed of spaces, is the terms title.
        assertEquals(1, links.length);
        assertEquals("Terms of Service and Privacy Policy",
                text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString().trim());
        assertEquals("http://203.0.113.10/Privacypolicy/InstaBox/PrivacyPolicy.html", links[0].getURL());
        screenshot(splash, "1_splash");

        // At 2.9 s nothing has started yet; 0.2 s later (3.1 s in total) Home has started, so the
        // delay lies between the two.
        idle(2900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(200);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The splash must also finish when it hands over.
        assertTrue(splash.isFinishing());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        ImageView banner = home.findViewById(R.id.image_banner);
        // Up to 600 rounds of 50 ms real sleep (30 s) plus 10 ms of looper time, so image loading
        // off the main thread can finish and its posted result can run.
        for (int i = 0; i < 600 && banner.getDrawable() == null; i++) {
            Thread.sleep(50);
            idle(10);
        }
        assertNotNull(banner.getDrawable());
        screenshot(home, "2_home");
    }
}
