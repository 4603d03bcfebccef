package com.miribex.instagrid.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.miribex.libadphotoselect.view.PhotoItemView2;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

/**
 * Test support for the pickers: a stand-in for the device's image store with image files the
 * test writes, and helpers to wait for a scan and to read the photo grid.
 */
public final class Gallery {
    /** DCIM/Camera and Pictures/Other of the test's external storage (set by install). */
    public static File camera;
    public static File other;

    /**
     * Stand-in for MediaStore.Images: rows kept in a list. It answers the selections the pickers
     * send ("_data LIKE ?" with SQL's case-blind LIKE, or none) and one "column ASC|DESC" order;
     * anything else fails the test.
     */
    public static class ImageStore extends ContentProvider {
        static final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            rows.clear();
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            List<ContentValues> found = new ArrayList<>();
            String id = uri.getLastPathSegment();
            for (ContentValues row : rows) {
                if (id.matches("\\d+")) {
                    // one image's uri, as the collage loader reads it
                    if (row.getAsString("_id").equals(id)) found.add(row);
                } else if (selection == null) {
                    found.add(row);
                } else if (selection.equals("_data LIKE ?")) {
                    String like = args[0].replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q");
                    if (row.getAsString("_data").matches("(?is)\\Q" + like + "\\E")) found.add(row);
                } else {
                    throw new UnsupportedOperationException(selection);
                }
            }
            if (order != null) {
                final String[] sort = order.split(" ");
                Collections.sort(found, new Comparator<ContentValues>() {
                    public int compare(ContentValues x, ContentValues y) {
                        int c = Long.compare(x.getAsLong(sort[0]), y.getAsLong(sort[0]));
                        return sort[1].equalsIgnoreCase("DESC") ? -c : c;
                    }
                });
            }
            if (projection == null) projection = rows.get(0).keySet().toArray(new String[0]);
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : found) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Registers an empty image store. */
    public static void install() {
        Robolectric.setupContentProvider(ImageStore.class, MediaStore.AUTHORITY);
        camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        other = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Other");
    }

    /** Writes a small JPEG and its image-store row; returns the row id. */
    public static long add(File dir, String name, long dateAdded) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ContentValues values = new ContentValues();
        values.put("_id", (long) ImageStore.rows.size() + 1);
        values.put("_data", file.getAbsolutePath());
        values.put("bucket_id", String.valueOf(dir.getAbsolutePath().hashCode()));
        values.put("bucket_display_name", dir.getName());
        values.put("date_added", dateAdded);
        values.put("orientation", 0);
        ImageStore.rows.add(values);
        return ImageStore.rows.size();
    }

    /** Runs the main looper until the condition holds (scans and thumbnails load off it). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 3000 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.call());
    }

    /** The cells the photo grid shows on a 480 x 800 screen. */
    public static List<PhotoItemView2> cells(RecyclerView grid) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        List<PhotoItemView2> cells = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            cells.add((PhotoItemView2) grid.getChildAt(i));
        }
        return cells;
    }
}
