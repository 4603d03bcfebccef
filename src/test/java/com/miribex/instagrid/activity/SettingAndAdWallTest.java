/*
 * Opens the settings screen and the ad wall with the intents that Home's buttons produce, then
 * checks what each settings row sends out and when the ad wall finishes. Main-looper time is
 * advanced by hand, so the ad wall's delayed close can be timed to within a narrow window.
 */
package com.miribex.instagrid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.miribex.instagrid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Settings (version, feedback, share the app, privacy) and the ad wall, both opened from Home. */
@RunWith(RobolectricTestRunner.class)
public class SettingAndAdWallTest {

    /**
     * Moves the paused main looper's clock forward by ms, running each task that falls due on the
     * way.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Starts Home and returns the intent its button fires, so each screen is built exactly as Home
     * opens it.
     */
    static Intent fromHome(int button) {
        HomeActivity home = HomeActivityTest.startHome(true);
        return HomeActivityTest.click(home, button);
    }

    @Test
    public void settingsShowTheVersionAndSendFeedbackShareAndPrivacyIntents() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, fromHome(R.id.img_set)).setup().get();
        assertEquals("1.0", ((TextView) setting.findViewById(R.id.tv_version)).getText().toString());

        Intent feedback = HomeActivityTest.click(setting, R.id.ly_feedback);
        assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
        assertEquals("mailto", feedback.getData().getScheme());
        // The mail body carries the app name together with the version shown above.
        assertTrue(feedback.getStringExtra(Intent.EXTRA_TEXT).contains("InstaGrid 1.0"));

        // The share row wraps its ACTION_SEND in a chooser, so the text is read from the inner
        // intent.
        Intent chooser = HomeActivityTest.click(setting, R.id.ly_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(":Make photo grids and collages with InstaGrid market://details?id=com.miribex.instagrid",
                share.getStringExtra(Intent.EXTRA_TEXT));

        Intent privacy = HomeActivityTest.click(setting, R.id.ly_privacy);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("http://203.0.113.10/Privacypolicy/InstaBox/PrivacyPolicy.html", privacy.getDataString());

        // The back arrow finishes the screen.
        setting.findViewById(R.id.imgOnBack).performClick();
        assertTrue(setting.isFinishing());
    }

    @Test
    public void adWallWithNoAdClosesItselfAfterItsTimeoutOrOnBack() {
        Intent wall = fromHome(R.id.ly_mob);
        AdLoadActivity waiting = Robolectric.buildActivity(AdLoadActivity.class, wall).setup().get();
        // 14900 ms is not yet enough and a further 200 ms (15100 in all) is, so with no ad the
        // wall closes itself between those two points.
        idle(14900);
        assertFalse(waiting.isFinishing());
        idle(200);
        assertTrue(waiting.isFinishing());

        // A second wall built from the same intent closes at once on the back key, without
        // waiting.
        AdLoadActivity leaving = Robolectric.buildActivity(AdLoadActivity.class, wall).setup().get();
        leaving.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(leaving.isFinishing());
    }
}
