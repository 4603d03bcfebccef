/*
 * Checks the sticker library screen against a local material server that MaterialFixture starts.
 * Each test opens LibMaterialsActivity in a given mode, waits for its sticker-set cells, taps one
 * and follows the started OnlineDownloadView through download and apply. Before each test, setUp
 * resets the StickerManager singleton and the sticker folder. After each test, tearDown stops the
 * server and clears the proxy properties, so downloads and routing never carry over between tests.
 * The last test points the proxy at a port with nothing listening to check the offline message.
 */
package com.miribex.instagrid.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.miribex.instagrid.R;
import com.miribex.instagrid.activity.HomeActivity;
import com.miribex.instagrid.activity.PhotoSelectorActivity;
import com.miribex.instagrid.main.sticker.StickerManager;
import com.miribex.instagrid.main.sticker.StickerPathUtils;
import com.miribex.instagrid.main.sticker.ViewStickerBarView;
import com.miribex.instagrid.main.sticker.online.OnlineDownloadView;
import com.miribex.instagrid.main.sticker.scrollviewPager.GroupRes;
import com.miribex.instagrid.main.sticker.scrollviewPager.GroupViewAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** The material library against the server stand-in: list, download, apply; the server down. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h1400dp")
public class LibMaterialsActivityTest {

    /**
     * JUnit creates a fresh folder per test to hold the server's set files and deletes it
     * afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * There is one fixture per test instance; stop copes with a fixture whose start was never
     * called, as in the offline test.
     */
    private final MaterialFixture fixture = new MaterialFixture();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Group indices and the downloaded state must start empty in every test, or a set
        // downloaded earlier would already offer "Apply".
        MaterialFixture.resetStickers(app);
    }

    @After
    public void tearDown() {
        // This runs even after a failed assertion, so the JVM-wide proxy properties never reach
        // the next test.
        fixture.stop();
    }

    /**
     * In the tests, mode 2 makes a tapped cell start the download screen with startActivity, while
     * mode 1 starts it for a result.
     */
    private LibMaterialsActivity openLibrary(int mode) {
        Intent intent = new Intent(app, LibMaterialsActivity.class).putExtra("mode", mode).putExtra("index", 0);
        // setup() runs create, start, resume and visible, so the list is attached and can lay out
        // its children.
        return Robolectric.buildActivity(LibMaterialsActivity.class, intent).setup().get();
    }

    /** The library's sticker-set cells once the server's list has arrived. */
    private static List<View> cells(LibMaterialsActivity library) throws Exception {
        final RecyclerView list = (RecyclerView) library.findViewById(R.id.content_list);
        // The list is filled from a background request, so the main looper is pumped until an
        // adapter is set and at least one child exists.
        MaterialFixture.waitFor("the group list", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getChildCount() > 0;
            }
        });
        List<View> cells = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only children holding a name view count as set cells; any other rows in the list are
            // skipped.
            if (list.getChildAt(i).findViewById(R.id.name) != null) {
                cells.add(list.getChildAt(i));
            }
        }
        return cells;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View cell(List<View> cells, String name) {
        for (View cell : cells) {
            if (text(cell, R.id.name).equals(name)) {
                return cell;
            }
        }
        // Throwing here turns a missing name into a test failure, so callers never get null.
        throw new AssertionError("no cell " + name);
    }

    /** Taps "Free" and waits for the set to be unpacked and the button to offer "Apply". */
    private OnlineDownloadView download(Intent intent, final String uniqid) throws Exception {
        // The screen is built from the intent the library started, so it sees the same extras.
        final OnlineDownloadView view = Robolectric.buildActivity(OnlineDownloadView.class, intent).setup().get();
        assertEquals("Free", text(view, R.id.download_tip));
        view.findViewById(R.id.download).performClick();
        // The download counts as finished once the group icon exists under icons/<uniqid> and the
        // manager has a sort string; checking only one could end the wait too early.
        final File icon = new File(StickerPathUtils.getStickersPath(app) + "/icons/" + uniqid);
        MaterialFixture.waitFor("the download", new Callable<Boolean>() {
            public Boolean call() {
                return icon.exists() && StickerManager.getInstance(app).getSortString() != null;
            }
        });
        // the progress bar's simulated climb, then one frame of it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // One draw of the bar runs its drawing code; max(1, …) keeps createBitmap from failing
        // when the bar has a zero width or height.
        View bar = view.findViewById(R.id.progress);
        bar.draw(new Canvas(Bitmap.createBitmap(Math.max(1, bar.getWidth()), Math.max(1, bar.getHeight()),
                Bitmap.Config.ARGB_8888)));
        // Runs whatever the draw and the idled time posted before the files and the tip text are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        File[] stickers = new File(StickerPathUtils.getStickersPath(app), uniqid).listFiles();
        // Every served set holds three stickers, 1.png to 3.png, so exactly three files must be
        // unpacked.
        assertEquals(3, stickers.length);
        assertEquals("Apply", text(view, R.id.download_tip));
        assertEquals(View.VISIBLE, view.findViewById(R.id.download).getVisibility());
        return view;
    }

    /**
     * Mode 2 shows both server groups. Tapping "Cute" starts the download screen, and Apply starts
     * home with backhome and the photo picker with the set's uniqid, then finishes.
     */
    @Test
    public void fromHomeTheLibraryListsBothGroupsAndApplyGoesThroughThePicker() throws Exception {
        fixture.start(tmp.newFolder("server"));
        LibMaterialsActivity library = openLibrary(2);
        List<View> cells = cells(library);
        // The fixture writes two groups, so there are exactly two cells.
        assertEquals(2, cells.size());
        // cell throws when "Hearts02" is absent, so this line is itself an assertion.
        cell(cells, "Hearts02");
        cell(cells, "Cute").performClick();

        Intent started = shadowOf(library).getNextStartedActivity();
        assertEquals(OnlineDownloadView.class.getName(), started.getComponent().getClassName());
        assertEquals(3, started.getIntExtra("download_into", 0));
        OnlineDownloadView view = download(started, MaterialFixture.CUTE);

        // The second click on the same button applies, because its tip now reads "Apply".
        view.findViewById(R.id.download).performClick();
        ShadowActivity shadow = shadowOf(view);
        Map<String, Intent> started2 = new HashMap<>();
        // The started activities are collected by class name so the checks do not depend on the
        // order they were started in.
        for (Intent next; (next = shadow.getNextStartedActivity()) != null; ) {
            started2.put(next.getComponent().getClassName(), next);
        }
        assertTrue(started2.get(HomeActivity.class.getName()).getBooleanExtra("backhome", false));
        Intent picker = started2.get(PhotoSelectorActivity.class.getName());
        assertEquals("bottom_sticker", picker.getStringExtra("func_type"));
        assertEquals(MaterialFixture.CUTE, picker.getStringExtra("uniqid"));
        assertTrue(view.isFinishing());
    }

    /**
     * Mode 1 starts the download screen for a result. Apply returns RESULT_OK, the library
     * forwards it and finishes with the uniqid, and a sticker bar shown for that id selects the
     * group and its first page.
     */
    @Test
    public void fromAnEditorDownloadUnpacksTheSetAndApplyShowsItInTheStickerBar() throws Exception {
        fixture.start(tmp.newFolder("server"));
        LibMaterialsActivity library = openLibrary(1);
        cell(cells(library), "Hearts02").performClick();
        ShadowActivity.IntentForResult request = shadowOf(library).getNextStartedActivityForResult();
        assertEquals(0x110, request.requestCode);
        OnlineDownloadView view = download(request.intent, MaterialFixture.HEARTS);

        view.findViewById(R.id.download).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(view).getResultCode());
        // Robolectric does not pass results between activities by itself, so the download screen's
        // result intent is handed to the library here.
        shadowOf(library).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(view).getResultIntent());
        assertTrue(library.isFinishing());
        String uniqid = shadowOf(library).getResultIntent().getStringExtra("uniqid");
        assertEquals(MaterialFixture.HEARTS, uniqid);

        // the editor's onActivityResult(100) hands the id to its sticker bar
        ViewStickerBarView bar = new ViewStickerBarView(library);
        bar.showGroup(uniqid);
        RecyclerView strip = (RecyclerView) bar.findViewById(R.id.recyclerview_1);
        // The adapter's selected position indexes StickerManager's group list, so the group found
        // there must be the downloaded set.
        int selected = ((GroupViewAdapter) strip.getAdapter()).getSelectedPos();
        GroupRes group = StickerManager.getInstance(app).getGroups().get(selected);
        assertEquals(MaterialFixture.HEARTS, group.getSourceUrl());
        assertEquals(3, group.getItems().size());
        // The pager holds every group's pages in order, so a group's first page is the sum of the
        // page counts before it; with counts 2 and 1 and selected 2, that is page 3.
        int firstPage = 0;
        for (int i = 0; i < selected; i++) {
            firstPage += StickerManager.getInstance(app).getPageCounts()[i];
        }
        assertEquals(firstPage, ((ViewPager) bar.findViewById(R.id.viewpager_1)).getCurrentItem());
    }

    /** The set unpacks but its group icon is missing: the download is reported as failed and can be retried. */
    @Test
    public void aMissingGroupIconReportsTheDownloadAsFailed() throws Exception {
        fixture.start(tmp.newFolder("server"));
        LibMaterialsActivity library = openLibrary(2);
        cell(cells(library), "Cute").performClick();
        Intent started = shadowOf(library).getNextStartedActivity();
        // group_order from the intent indexes the sorted sticker list, so this is the same
        // GroupRes object the download screen will use.
        GroupRes group = (GroupRes) StickerManager.getInstance(app).getSortedStickers()
                .get(started.getIntExtra("group_order", -1));
        // Pointing the icon name at a file the set does not contain lets the unpack run but leaves
        // the icon check unmet.
        group.setIconFileName(group.getIconFileName().replace("icon.png", "none.png"));

        final OnlineDownloadView view = Robolectric.buildActivity(OnlineDownloadView.class, started).setup().get();
        view.findViewById(R.id.download).performClick();
        MaterialFixture.waitFor("the failure", new Callable<Boolean>() {
            public Boolean call() {
                return "DownLoad Failed".equals(text(view, R.id.download_tip));
            }
        });
        assertEquals(View.VISIBLE, view.findViewById(R.id.download).getVisibility());
        // The progress dialog is hidden again, and the button stays visible for another try.
        assertEquals(View.GONE, view.findViewById(R.id.dialog_parent).getVisibility());
        // After the failure, no folder for the set may remain.
        assertFalse(new File(StickerPathUtils.getStickersPath(app), MaterialFixture.CUTE).exists());
    }

    @Test
    public void withTheServerDownTheNetworkMessageShows() throws Exception {
        // Port 0 takes a free port from the system; closing it at once leaves a port with nothing
        // listening, so the app's requests through the proxy cannot connect.
        ServerSocket closed = new ServerSocket(0);
        int port = closed.getLocalPort();
        closed.close();
        // No server runs in this test, so only the proxy properties are set; tearDown still clears
        // them.
        MaterialFixture.pointProxyAt(port);
        LibMaterialsActivity library = openLibrary(2);
        MaterialFixture.waitFor("the network message", new Callable<Boolean>() {
            public Boolean call() {
                return "Please check your network".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The loading progress is hidden once the request has failed.
        assertEquals(View.GONE, library.findViewById(R.id.to_online_progress).getVisibility());
    }
}
