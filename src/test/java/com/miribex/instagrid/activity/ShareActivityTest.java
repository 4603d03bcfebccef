/*
 * Checks two things about the share screen, given the file URI of a saved JPEG. It starts an
 * ACTION_SEND aimed at an installed app, passing the file through the FileProvider. It only shows
 * a warning when the chosen app is missing. readyToShareToInstagram must run before the activity
 * is built, since it installs the target package and clears the provider's cached roots.
 */
package com.miribex.instagrid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.miribex.instagrid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * Native graphics mode lets the test write a real image file and lets the screen decode it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareActivityTest {

    /** Instagram installed, and the file provider reading the roots of this test's storage folders. */
    static void readyToShareToInstagram() {
        // the provider keeps the roots of its first use; each test has storage folders of its own
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new java.util.HashMap<String, Object>());
        // Only the package name is set, which is what the share button targets; the package
        // manager then lists it as installed.
        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(instagram);
    }

    @Test
    public void sendsTheSavedImageToTheChosenApp() throws Exception {
        readyToShareToInstagram();
        File saved = GridJobTest.writePhoto(new File(Environment.getExternalStorageDirectory(),
                "Pictures/PhotoGrid"), "collage.jpg", 300, 300);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("uri", Uri.fromFile(saved).toString());
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        // Gives the screen time to finish its startup work before the buttons are tapped.
        GridJobTest.idle(300);

        // This button's app is not installed, so nothing starts and a warning toast appears
        // instead.
        share.findViewById(R.id.share_facebook).performClick();
        assertNull(shadowOf(share).getNextStartedActivity());
        assertEquals(share.getString(R.string.warning_no_installed), ShadowToast.getTextOfLatestToast());

        share.findViewById(R.id.share_instagram).performClick();
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.instagram.android", sent.getPackage());
        // The expected content URI is built with the same authority, so it matches only if the
        // provider resolves the saved file under this test's storage roots.
        assertEquals(FileProvider.getUriForFile(share, "com.miribex.instagrid.fileprovider", saved),
                sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
