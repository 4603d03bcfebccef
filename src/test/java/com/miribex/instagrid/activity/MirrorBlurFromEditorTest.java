/*
 * Opens SquareActivity with a 200 x 160 PNG, red on the left half and green on the right, and a
 * func_type that makes the editor show the mirror or blur fragment first. open polls for up to
 * 1500 rounds of 20 ms until getOriBitmap is non-null, then idles 400 ms more. The tests compare
 * bitmaps by reference: accepting must swap in a new bitmap, cancelling must keep the same one,
 * and after mirror-accept and blur-cancel the fragment manager must be empty.
 */
package com.miribex.instagrid.activity;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.miribex.instagrid.R;
import com.miribex.instagrid.main.blur.BlurActivity;
import com.miribex.instagrid.main.mirror.MirrorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Native graphics make Bitmap pixel reads and writes real, which the photo built in open relies
 * on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MirrorBlurFromEditorTest {

    private SquareActivity open(String funcType) throws Exception {
        Application app = (Application) org.robolectric.RuntimeEnvironment.getApplication();
        Bitmap photo = Bitmap.createBitmap(200, 160, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // Columns 100 to 199 turn green, giving two equal halves.
        for (int x = 100; x < 200; x++) for (int y = 0; y < 160; y++) photo.setPixel(x, y, Color.GREEN);
        File f = new File(app.getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(f);
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Intent intent = new Intent(app, SquareActivity.class);
        // The file uri goes in as a Parcelable extra under the selector's key, next to the
        // func_type that picks the first tool.
        intent.putExtra(PhotoSelectorActivity.SELECTPICTUREPATH, Uri.fromFile(f));
        intent.putExtra("func_type", funcType);
        SquareActivity editor = Robolectric.buildActivity(SquareActivity.class, intent).setup().get();
        // Up to about 30 seconds of polling, running the main looper after each sleep so the
        // loaded bitmap can be delivered.
        for (int i = 0; i < 1500 && editor.getOriBitmap() == null; i++) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle(); }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return editor;
    }

    @Test
    public void mirror() throws Exception {
        SquareActivity editor = open("mirror");
        Bitmap before = editor.getOriBitmap();
        // With a func_type set, the tool fragment is the first in the manager; the next line
        // checks its type.
        Fragment f = editor.getSupportFragmentManager().getFragments().get(0);
        assertTrue(f instanceof MirrorActivity);
        f.getView().findViewById(R.id.btn_mirror_1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        f.getView().findViewById(R.id.accept).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Bitmap after = editor.getOriBitmap();
        // Checks reference identity only: accepting must hand the editor a different bitmap
        // object.
        assertNotSame(before, after);
        int w = after.getWidth();
        assertTrue(editor.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void blurCancel() throws Exception {
        SquareActivity editor = open("blur");
        Bitmap before = editor.getOriBitmap();
        Fragment f = editor.getSupportFragmentManager().getFragments().get(0);
        assertTrue(f instanceof BlurActivity);
        f.getView().findViewById(R.id.cancel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // Cancel must leave the very same bitmap object in place.
        assertSame(before, editor.getOriBitmap());
        assertTrue(editor.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void blurAccept() throws Exception {
        SquareActivity editor = open("blur");
        Bitmap before = editor.getOriBitmap();
        Fragment f = editor.getSupportFragmentManager().getFragments().get(0);
        f.getView().findViewById(R.id.accept).performClick();
        // Polls for the bitmap reference to change, up to 1500 rounds of 20 ms, instead of relying
        // on a fixed idle.
        for (int i = 0; i < 1500 && editor.getOriBitmap() == before; i++) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle(); }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertNotSame(before, editor.getOriBitmap());
    }
}
