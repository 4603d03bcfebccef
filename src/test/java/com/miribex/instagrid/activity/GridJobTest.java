/*
 * Drives the grid editor end to end with native graphics. startGrid writes a half-red, half-blue
 * JPEG to the cache and opens MainActivity with its file uri; openSaveScreen taps the
 * save-and-share button and starts the SaveActivity the editor asked for; save taps the save
 * button and pumps the main looper until it reads "saved" or the failure toast appears. Every
 * screen opened through start is kept in controllers, so the After method can tear them down
 * newest first. The Before method mounts external storage and registers free space for it; one
 * test then puts a file where the album folder goes, or unmounts storage.
 */
package com.miribex.instagrid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;

import com.miribex.instagrid.R;
import com.miribex.instagrid.view.MainView;
import com.miribex.lib.imagezoom.ImageViewTouch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.lib.resource.widget.WBHorizontalListView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Grid job: Home's picker result opens MainActivity with "uri"; its save button leads to SaveActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GridJobTest {
    /**
     * Screens in the order they were opened; saveWritesNinePiecesAndTheWholeImage pops the newest
     * to go back to the editor, and closeScreens destroys what is left.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 100000 total, free and available blocks for the external storage root, so
        // StatFs queries on that path get these counts.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
    }

    @After
    public void closeScreens() {
        // SaveActivity.onDestroy releases the hand-off bitmap, as leaving the screen does.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            // Pause, stop and destroy follow the lifecycle order, and walking from the end closes
            // each SaveActivity before the MainActivity that started it.
            controllers.get(i).pause().stop().destroy();
        }
    }

    /** A JPEG whose left half is red and right half blue. */
    static File writePhoto(File dir, String name, int w, int h) throws IOException {
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        // Integer halves: for w = 400, x 0 to 199 is red and 200 to 399 blue; with an odd width
        // the extra column goes to blue.
        canvas.drawRect(0, 0, w / 2, h, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(w / 2, 0, w, h, paint);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG keeps colours close but not exact, which is why isRed and isBlue use thresholds
            // instead of comparing with Color.RED and Color.BLUE.
            bmp.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    static boolean isRed(int c) {
        // Strict bounds: (250, 10, 5) counts as red, but (200, 0, 0) does not, since 200 is not
        // above 200.
        return Color.red(c) > 200 && Color.green(c) < 60 && Color.blue(c) < 60;
    }

    static boolean isBlue(int c) {
        return Color.blue(c) > 200 && Color.red(c) < 60 && Color.green(c) < 60;
    }

    static void idle(long ms) {
        // Moves the main looper's clock forward by ms and runs whatever falls due; idle(0) runs
        // only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        // setup runs create, start, resume and makes the window visible; the 300 ms idle then lets
        // posts delayed by up to that long run before the activity is returned.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        idle(300);
        return controller.get();
    }

    private MainActivity startGrid() throws IOException {
        // The 400 x 300 size is what mainActivityShowsThePhotoOfItsUri checks on the displayed
        // bitmap.
        File photo = writePhoto(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg", 400, 300);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("uri", Uri.fromFile(photo).toString());
        return start(MainActivity.class, intent);
    }

    private SaveActivity openSaveScreen(MainActivity main) {
        main.findViewById(R.id.saveAndShare).performClick();
        // The click only records the intent; start builds SaveActivity from it, so extras the
        // editor put there, such as maxSize, reach the save screen.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), next.getComponent().getClassName());
        return start(SaveActivity.class, next);
    }

    private static int rateDialogCount() {
        int count = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // ProgressDialog is a subclass of AlertDialog, so it is left out, and only plain alert
            // dialogs among all dialogs shown in the test are counted.
            if (d instanceof AlertDialog && !(d instanceof ProgressDialog)) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void mainActivityShowsThePhotoOfItsUri() throws IOException {
        MainActivity main = startGrid();

        // The shown bitmap keeps the source's size, and with the seam at x = 200, (100, 150) lies
        // in the red half and (300, 150) in the blue half.
        Bitmap shown = ((ImageViewTouch) main.findViewById(R.id.img_pic)).getDisplayImage();
        assertEquals(400, shown.getWidth());
        assertEquals(300, shown.getHeight());
        assertTrue(isRed(shown.getPixel(100, 150)));
        assertTrue(isBlue(shown.getPixel(300, 150)));
    }

    @Test
    public void choosingAnotherMaskChangesTheComposedImage() throws IOException {
        MainActivity main = startGrid();
        MainView view = main.findViewById(R.id.size);
        // (240, 85) of a 480 px result lies on the ring of mask grid_003, inside a cell of the plain grid.
        int before = view.composeBitmap(480).getPixel(240, 85);

        WBHorizontalListView bar = main.findViewById(R.id.gridhlview);
        // Position 2 with id 2 selects the third entry of the mask bar; composing again at 480 px
        // reads the same point under the new mask.
        bar.performItemClick(null, 2, 2);
        int after = view.composeBitmap(480).getPixel(240, 85);

        // Requiring non-white before and white after makes the test fail if the click left the
        // mask unchanged.
        assertNotEquals(Color.WHITE, before);
        assertEquals(Color.WHITE, after);
    }

    /** Taps save and runs the main thread until the button says "saved" or the failure toast shows. */
    private static Button save(SaveActivity save) throws InterruptedException {
        Button button = save.findViewById(R.id.save);
        // Clearing toasts first stops a failure toast from an earlier save ending this wait at
        // once.
        ShadowToast.reset();
        button.performClick();
        String failed = save.getString(R.string.warning_failed_save);
        // At most 600 rounds of 50 ms, about 30 seconds; the sleeps give work running off the main
        // thread time to post back, and idle(0) runs what it posted.
        for (int i = 0; i < 600 && !save.getString(R.string.saved).contentEquals(button.getText())
                && !failed.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            idle(0);
        }
        // the task's own result follows its failures
        for (int i = 0; i < 10; i++) {
            // Ten more rounds, about half a second, before the caller reads the button and the
            // latest toast.
            Thread.sleep(50);
            idle(0);
        }
        return button;
    }

    private static int scans() {
        int count = 0;
        // Counts every scan-file broadcast sent so far in the test; comparing counts before and
        // after a save gives the number that save announced.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("android.intent.action.MEDIA_SCANNER_SCAN_FILE".equals(sent.getAction())) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void saveWritesNinePiecesAndTheWholeImage() throws Exception {
        MainActivity main = startGrid();
        SaveActivity save = openSaveScreen(main);
        // The size of the composed image the editor passed on; the expected piece and whole sizes
        // below come from it.
        int maxSize = save.getIntent().getIntExtra("maxSize", 0);

        save(save);

        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PhotoGrid");
        File[] files = dir.listFiles();
        // Ten files: nine pieces and the whole image.
        assertEquals(10, files.length);
        int gap = (int) (maxSize * 0.003125f);
        // Worked example: with maxSize 960, gap = (int) 3.0 = 3 and piece = (960 - 6) / 3 = 318,
        // so three pieces and two gaps span 960.
        int piece = (maxSize - 2 * gap) / 3;
        int pieces = 0;
        int whole = 0;
        for (File f : files) {
            byte[] head = new byte[2];
            try (FileInputStream in = new FileInputStream(f)) {
                assertEquals(2, in.read(head));
            }
            // Every file must start with the JPEG start-of-image marker FF D8.
            assertEquals((byte) 0xFF, head[0]);
            assertEquals((byte) 0xD8, head[1]);
            BitmapFactory.Options o = new BitmapFactory.Options();
            // Decodes only the header, filling outWidth and outHeight without allocating pixels.
            o.inJustDecodeBounds = true;
            try (FileInputStream in = new FileInputStream(f)) {
                BitmapFactory.decodeStream(in, null, o);
            }
            // A file of neither size adds to neither count, so the two asserts below catch it.
            if (o.outWidth == piece && o.outHeight == piece) {
                pieces++;
            } else if (o.outWidth == maxSize && o.outHeight == maxSize) {
                whole++;
            }
        }
        assertEquals(9, pieces);
        assertEquals(1, whole);

        // back in the editor, a later save announces only its own ten files
        controllers.remove(controllers.size() - 1).pause().stop().destroy();
        // Counting before the second save keeps the first save's ten broadcasts out of the check.
        int scanned = scans();
        save(openSaveScreen(main));
        // The second save's ten files sit beside the first ten rather than replacing them.
        assertEquals(20, dir.listFiles().length);
        assertEquals(scanned + 10, scans());
    }

    /** Unmounted storage, or a file where the album folder belongs: save shows the failure, not "saved". */
    @Test
    public void aSaveThatWritesNothingShowsTheFailure() throws Exception {
        MainActivity main = startGrid();
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // An empty file named PhotoGrid now takes the path where the album folder would be
        // created.
        new FileOutputStream(new File(pictures, "PhotoGrid")).close();
        // Both save screens are opened before either saves; unmounted is the one created after
        // storage was unmounted.
        SaveActivity blocked = openSaveScreen(main);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        SaveActivity unmounted = openSaveScreen(main);
        // The unmounted screen saves first; the loop remounts storage after each save, so blocked
        // saves with storage mounted and meets only the file in the folder's place.
        for (SaveActivity save : new SaveActivity[] {unmounted, blocked}) {
            Button button = save(save);
            // save reset the toasts before tapping, so this toast comes from this screen's save.
            assertEquals(save.getString(R.string.warning_failed_save), ShadowToast.getTextOfLatestToast());
            assertNotEquals(save.getString(R.string.saved), button.getText().toString());
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        }
    }

    @Test
    public void ratePromptShowsAfterTheFirstSaveAndNotAgainOnceAnswered() throws IOException {
        MainActivity main = startGrid();
        openSaveScreen(main);
        // The first opening of the save screen shows exactly one alert.
        assertEquals(1, rateDialogCount());
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // After the negative answer, opening the save screen again adds no alert, since shown
        // dialogs accumulate and the count stays at 1.
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        openSaveScreen(main);
        assertEquals(1, rateDialogCount());
    }
}
