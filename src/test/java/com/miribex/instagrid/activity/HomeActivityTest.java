/*
 * Checks where each Home tile and banner leads: startHome grants or denies the two storage
 * permissions and builds HomeActivity, click taps a view and returns the intent it started, and
 * each test compares the target class and extras. With storage denied, prompts are answered by
 * returning their result through answerPrompt, and the test checks which request code each tile
 * uses. The last test follows the red point on the ad-wall button over several fresh Home
 * launches, rewriting the stored date to stand in for a new day.
 */
package com.miribex.instagrid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.miribex.instagrid.R;
import com.miribex.instagrid.main.LibMaterialsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.lib.util.PreferencesUtil;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

/** Home: each tile and banner opens its job's first screen; the ad-wall button's daily red point. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * answerPrompt sends back these names and one result per name in the same order.
     */
    static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static HomeActivity startHome(boolean storageGranted) {
        // Permissions are set on the application before the activity is built, so any check Home
        // makes while starting already sees them.
        if (storageGranted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle(100);
        return home;
    }

    static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // getNextStartedActivity takes the intent off the queue, so each call yields only what
        // this click started, or null if nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    static void assertStarts(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void eachTileStartsItsJobWithTheExtrasItNeeds() {
        HomeActivity home = startHome(true);

        Intent collage = click(home, R.id.ly_collage);
        assertStarts(CollagePhotoSelector.class, collage);
        assertEquals(0, collage.getIntExtra("style", -1));
        Intent free = click(home, R.id.ly_free);
        assertStarts(CollagePhotoSelector.class, free);
        assertEquals(1, free.getIntExtra("style", -1));

        // Parallel arrays: the square tile sends an empty func_type, the other three name their
        // effect.
        int[] squareTiles = {R.id.ly_square, R.id.ly_effect, R.id.img_mirror, R.id.img_blur};
        String[] funcTypes = {"", "filter", "mirror", "blur"};
        for (int i = 0; i < squareTiles.length; i++) {
            Intent square = click(home, squareTiles[i]);
            assertStarts(PhotoSelectorActivity.class, square);
            assertEquals(funcTypes[i], square.getStringExtra("func_type"));
        }

        Intent material = click(home, R.id.img_material);
        assertStarts(LibMaterialsActivity.class, material);
        assertEquals(2, material.getIntExtra("mode", -1));
        assertEquals(0, material.getIntExtra("index", -1));

        assertStarts(SettingActivity.class, click(home, R.id.img_set));
        assertStarts(AdLoadActivity.class, click(home, R.id.ly_mob));
    }

    @Test
    public void eachBannerShownOpensItsJob() {
        HomeActivity home = startHome(true);
        ViewPager pager = home.findViewById(R.id.vp_banner);
        assertEquals(3, pager.getAdapter().getCount());

        Intent[] opened = new Intent[3];
        for (int page = 0; page < 3; page++) {
            pager.setCurrentItem(page, false);
            idle(100);
            // The pager keeps neighbouring pages laid out; only the child whose left edge equals
            // the scroll offset is the one on screen, so only that one is tapped.
            for (int i = 0; i < pager.getChildCount(); i++) {
                View child = pager.getChildAt(i);
                if (child.getLeft() == pager.getScrollX()) {
                    child.performClick();
                }
            }
            opened[page] = shadowOf(home).getNextStartedActivity();
            // A second null read shows the tap started exactly one screen.
            assertNull(shadowOf(home).getNextStartedActivity());
        }
        assertStarts(CollagePhotoSelector.class, opened[0]);
        assertEquals(0, opened[0].getIntExtra("style", -1));
        assertStarts(CollagePhotoSelector.class, opened[1]);
        assertEquals(1, opened[1].getIntExtra("style", -1));
        assertStarts(LibMaterialsActivity.class, opened[2]);
        assertEquals(2, opened[2].getIntExtra("mode", -1));
    }

    @Test
    public void gridTilePicksAPhotoAndOpensTheGridEditorWithItsUri() {
        // Storage is denied here, yet the grid tile still opens the picker directly, without a
        // prompt first.
        HomeActivity home = startHome(false);
        home.findViewById(R.id.img_div).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        Uri photo = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
        // Home forwards the picked uri unchanged as the "uri" string extra of the grid editor's
        // intent.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        Intent grid = shadowOf(home).getNextStartedActivity();
        assertStarts(MainActivity.class, grid);
        assertEquals(photo.toString(), grid.getStringExtra("uri"));
    }

    /** The user answers the system's storage prompt, which comes back as the prompt's result. */
    static void answerPrompt(Activity activity, boolean grant) {
        // The prompt is queued as a started activity; its result carries the names and one answer
        // per name, so both permissions get the same answer.
        Intent prompt = shadowOf(activity).getNextStartedActivity();
        int answer = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        shadowOf(activity).receiveResult(prompt, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", STORAGE)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{answer, answer}));
    }

    @Test
    public void aTileWithoutStorageAccessAsksAndGoesOnOnlyOnceGranted() {
        HomeActivity home = startHome(false);

        home.findViewById(R.id.ly_free).performClick();
        // ly_free asks with code 0, img_blur with code 2 and img_material with code 1.
        assertEquals(0, shadowOf(home).getLastRequestedPermission().requestCode);
        answerPrompt(home, false);
        // A denial starts nothing; the next tap has to ask again.
        assertNull(shadowOf(home).getNextStartedActivity());

        home.findViewById(R.id.ly_free).performClick();
        answerPrompt(home, true);
        Intent free = shadowOf(home).getNextStartedActivity();
        assertStarts(CollagePhotoSelector.class, free);
        assertEquals(1, free.getIntExtra("style", -1));

        home.findViewById(R.id.img_blur).performClick();
        assertEquals(2, shadowOf(home).getLastRequestedPermission().requestCode);
        answerPrompt(home, true);
        assertEquals("blur", shadowOf(home).getNextStartedActivity().getStringExtra("func_type"));

        home.findViewById(R.id.img_material).performClick();
        assertEquals(1, shadowOf(home).getLastRequestedPermission().requestCode);
        answerPrompt(home, true);
        assertStarts(LibMaterialsActivity.class, shadowOf(home).getNextStartedActivity());
    }

    static int redPoint(HomeActivity home) {
        return home.findViewById(R.id.img_redpoint).getVisibility();
    }

    @Test
    public void redPointHidesAfterTwoClicksOnOneDayAndShowsAgainTheNextDay() {
        HomeActivity home = startHome(true);
        // With no saved state the point shows, and the first click hides it on this instance at
        // once.
        assertEquals(View.VISIBLE, redPoint(home));
        home.findViewById(R.id.ly_mob).performClick();
        assertEquals(View.INVISIBLE, redPoint(home));

        home = startHome(true);
        // A fresh Home after one click shows it again, so one click on a day is not enough; after
        // the second click the next Home keeps it hidden.
        assertEquals(View.VISIBLE, redPoint(home));
        home.findViewById(R.id.ly_mob).performClick();

        home = startHome(true);
        assertEquals(View.INVISIBLE, redPoint(home));

        // The next day: the date saved with the two clicks is yesterday's.
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
        // Writes yesterday under the preference file and key the app reads, so the next Home
        // treats the two clicks as from a past day.
        PreferencesUtil.save(home, "MobRedPointSeting", "Date", yesterday);
        home = startHome(true);
        assertEquals(View.VISIBLE, redPoint(home));
        home.findViewById(R.id.ly_mob).performClick();
        // On the new day a single click no longer keeps it hidden across launches, so the count
        // starts over each day.
        assertEquals(View.VISIBLE, redPoint(startHome(true)));
    }
}
