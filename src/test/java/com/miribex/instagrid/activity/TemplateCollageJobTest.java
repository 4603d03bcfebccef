/*
 * Drives the template collage end to end under Robolectric: a photo picker opened with style 0
 * hands the three photos it picks to CollageActivity, whose TemplateView is then restyled and
 * shared. The tests share two helpers: render waits for the asynchronous result bitmap, and
 * openCollage waits until the picked photos have reached the cells. Gallery's three photos are
 * rebuilt before each test. The tests compare successive rendered bitmaps, on-screen positions and
 * sampled pixels rather than internal state.
 */
package com.miribex.instagrid.activity;

import static com.miribex.instagrid.activity.TemplateFirstJobTest.addPhotos;
import static com.miribex.instagrid.activity.TemplateFirstJobTest.assertJpeg;
import static com.miribex.instagrid.activity.TemplateFirstJobTest.cells;
import static com.miribex.instagrid.activity.TemplateFirstJobTest.pickAll;
import static com.miribex.instagrid.activity.Gallery.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.miribex.instagrid.R;
import com.miribex.instagrid.collage.CollageLibMaskImageViewTouch;
import com.miribex.instagrid.collage.manager.resource.CollageGridRes;
import com.miribex.instagrid.collage.view.TemplateView;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.lib.resource.widget.WBHorizontalListView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The template collage from Home's collage button, over the stand-in image store of Gallery.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateCollageJobTest {

    @Before
    public void setUp() throws Exception {
        // Reinstalls Gallery with three photos and clears the shared selection, so every test
        // opens the picker on the same folder.
        addPhotos();
    }

    /** Renders the collage the way share does and waits for it. */
    static Bitmap render(TemplateView view) throws Exception {
        // A one-slot array, because the anonymous listener can only write back through a captured
        // final reference; it stays null until the callback fires.
        final Bitmap[] result = new Bitmap[1];
        view.createResultBitmap(400, new TemplateView.OnBitmapReadyListener() {
            public void onBitmapReady(Bitmap bitmap) {
                result[0] = bitmap;
            }
        });
        // createResultBitmap hands its bitmap to the listener later, so polling is needed;
        // returning before the callback fires would give null.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return result[0] != null;
            }
        });
        return result[0];
    }

    /** The collage editor as Home's collage button opens it, with its three photos loaded. */
    static CollageActivity openCollage() throws Exception {
        CollagePhotoSelector picker = Robolectric.buildActivity(CollagePhotoSelector.class,
                new Intent().putExtra("style", 0)).setup().get();
        // Selects every photo the picker shows in its first folder and confirms, which starts the
        // editor.
        pickAll(picker);
        Intent opened = shadowOf(picker).getNextStartedActivity();
        assertEquals(CollageActivity.class.getName(), opened.getComponent().getClassName());
        // All three photos from addPhotos must reach the editor, since the template checks below
        // expect three cells.
        assertEquals(3, opened.getStringArrayListExtra("uris").size());

        CollageActivity activity = Robolectric.buildActivity(CollageActivity.class, opened).setup().get();
        final TemplateView view = (TemplateView) activity.findViewById(R.id.templateView);
        // The cell count must be exactly three, and only the third cell is checked for an image
        // before the editor is handed back.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                List<CollageLibMaskImageViewTouch> now = cells(view);
                return now.size() == 3 && now.get(2).isHasImage();
            }
        });
        return activity;
    }

    @Test
    public void templateCollageFromHomesButtonOffersLayoutsForThePhotosAndShares() throws Exception {
        final CollageActivity activity = openCollage();
        final TemplateView view = (TemplateView) activity.findViewById(R.id.templateView);
        // Baseline render; every later render is compared with the one just before it, so each
        // edit must change the output on its own.
        Bitmap first = render(view);

        activity.findViewById(R.id.ly_template).performClick();
        WBHorizontalListView templates = (WBHorizontalListView) activity.findViewById(R.id.templateList);
        // Three photos get five templates, and each template must have exactly three cells.
        assertEquals(5, templates.getAdapter().getCount());
        for (int i = 0; i < 5; i++) {
            assertEquals(3, ((CollageGridRes) templates.getAdapter().getItem(i)).getPoints().size());
        }
        // Picks the fourth template; position and id are both 3.
        templates.performItemClick(null, 3, 3);
        Bitmap otherTemplate = render(view);
        assertFalse(first.sameAs(otherTemplate));

        activity.findViewById(R.id.ly_bg).performClick();
        activity.findViewById(R.id.bg_group_color).performClick();
        WBHorizontalListView colors = (WBHorizontalListView) activity.findViewById(R.id.colorbgList);
        // Item 20 of the colour list; the render must then differ from the template-only one.
        colors.performItemClick(null, 20, 20);
        Bitmap colored = render(view);
        assertFalse(otherTemplate.sameAs(colored));

        // Opens the adjust bar, then sets the outer border to 20, which must show up in the next
        // render.
        activity.findViewById(R.id.ly_adjust).performClick();
        ((SeekBar) activity.findViewById(R.id.seek_outer)).setProgress(20);
        Bitmap bordered = render(view);
        assertFalse(colored.sameAs(bordered));

        activity.findViewById(R.id.top_share).performClick();
        final ShadowActivity shadow = shadowOf(activity);
        // Sharing saves first and then starts ShareActivity, so the test polls until an activity
        // start is recorded.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadow.peekNextStartedActivity() != null;
            }
        });
        Intent share = shadow.getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The uri extra is a file uri; its file must sit in a folder named PhotoGrid and decode as
        // a .jpg image.
        File saved = new File(Uri.parse(share.getStringExtra("uri")).getPath());
        assertEquals("PhotoGrid", saved.getParentFile().getName());
        assertJpeg(saved);
    }

    @Test
    public void anOpenBarLeavesTheWholeCollageAboveIt() throws Exception {
        CollageActivity activity = openCollage();
        View view = activity.findViewById(R.id.templateView);
        // Height before any bar opens; opening the bar must not shrink the collage.
        int height = view.getHeight();
        activity.findViewById(R.id.ly_template).performClick();
        // Runs the posted layout work so the opened bar has a position.
        shadowOf(Looper.getMainLooper()).idle();
        View bar = ((ViewGroup) activity.findViewById(R.id.ly_sub_function)).getChildAt(0);
        int[] collageAt = new int[2];
        int[] barAt = new int[2];
        // getLocationInWindow fills [x, y]; only y is used, so the collage must start at or below
        // the top bar's bottom and end at or above the bar's top.
        view.getLocationInWindow(collageAt);
        bar.getLocationInWindow(barAt);
        assertEquals(height, view.getHeight());
        assertTrue(collageAt[1] >= activity.findViewById(R.id.templateTopBar).getBottom());
        assertTrue(collageAt[1] + height <= barAt[1]);
    }

    @Test
    public void aTallCellShowsItsSquarePhotoFilledAndSavesItAsShownAfterAPan() throws Exception {
        for (int i = 0; i < 3; i++) {
            // Replaces the three photos with 150 by 150 squares, so a tall cell has to crop a
            // square photo to fill it.
            GridJobTest.writePhoto(Gallery.camera, "p" + i + ".jpg", 150, 150);
        }
        CollageActivity activity = openCollage();
        final TemplateView view = (TemplateView) activity.findViewById(R.id.templateView);
        activity.findViewById(R.id.ly_template).performClick();
        WBHorizontalListView templates = (WBHorizontalListView) activity.findViewById(R.id.templateList);
        // The fifth template must be g3_6, whose third cell is asserted below to be over twice as
        // tall as it is wide.
        assertEquals("g3_6", ((CollageGridRes) templates.getAdapter().getItem(4)).getName());
        templates.performItemClick(null, 4, 4);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Switching templates reloads the cells; waiting for a non-zero height makes the
                // size checks meaningful.
                return cells(view).get(2).isHasImage() && cells(view).get(2).getHeight() > 0;
            }
        });
        CollageLibMaskImageViewTouch tall = cells(view).get(2);
        assertTrue(tall.getHeight() > 2 * tall.getWidth());

        // Screen copy at the view's own size; it is drawn again after the drag so it shows the
        // panned photo.
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        // Pans the photo inside the tall cell, so the saved output must follow the pan, not the
        // first placement.
        CropActivityTest.drag(tall, 50, 100, 20, 100);
        view.draw(new Canvas(screen));
        Bitmap saved = render(view);

        // Scale from screen to saved pixels; for example, a 480 px view saved 400 px wide gives k
        // of about 0.833, so screen x 240 maps to saved x 200.
        float k = saved.getWidth() / (float) view.getWidth();
        // Samples a 3 by 3 grid inside the cell, 12 px in from the sides and 15 px from the top
        // and bottom, away from the cell's edges.
        for (int x : new int[] {12, 50, tall.getWidth() - 12}) {
            for (int y : new int[] {15, tall.getHeight() / 2, tall.getHeight() - 15}) {
                int shown = screen.getPixel(tall.getLeft() + x, tall.getTop() + y);
                int drawn = saved.getPixel(Math.round((tall.getLeft() + x) * k), Math.round((tall.getTop() + y) * k));
                // Green under 64 on screen shows the photo reaches that point, and red and blue
                // within 64 of the scaled saved pixel show that the save matches the screen.
                assertTrue("the photo covers the cell at " + x + "," + y, Color.green(shown) < 64);
                assertTrue("saved as shown at " + x + "," + y, Math.abs(Color.red(shown) - Color.red(drawn)) < 64
                        && Math.abs(Color.blue(shown) - Color.blue(drawn)) < 64);
            }
        }
    }
}
