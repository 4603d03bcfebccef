/*
 * Screen for placing a flare group over the cached source image and merging it in. onResume takes
 * the source into srcBitmap and shows it in the TagImageView. A size callback then fits the
 * FlareView over the area where the image is drawn. The list swaps flare groups and the seek bar
 * sets their alpha. Accept renders the overlay, stretches it over a copy of the source and sets
 * the result, and onDestroy frees the group and bitmaps.
 */
package com.miribex.instagrid.main.flare;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.miribex.instagrid.R;
import com.miribex.instagrid.main.adjust.InstaGridFragmentFather;

import org.obvivex.lib.bitmap.cache.BitmapCache;
import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.resource.widget.WBResAdapter;
import org.obvivex.lib.resource.widget.WBHorizontalListView;

/**
 * Screen that overlays a chosen flare group on the image in BitmapCache.sourceBitmap and publishes the
 * merged copy through BitmapCache.resultBitmap.
 */
public class FlareFragment extends InstaGridFragmentFather {

    private WBHorizontalListView listView;
    private WBResAdapter adapter;
    private FlareManager flareManager;
    private SeekBar seekBar;
    private int curIndex = 1;

    private FlareView flareView;
    private TagImageView imageView;
    private Bitmap srcBitmap;

    /**
     * The adapter items are filled from the manager in index order, so a clicked list position is
     * also a valid manager index.
     */
    private void iniListView() {
        listView = (WBHorizontalListView) findViewById(R.id.hrzListView);

        flareManager = new FlareManager(getActivity());

        WBRes[] items = new WBRes[flareManager.getCount()];
        for (int i = 0; i < flareManager.getCount(); i++) {
            items[i] = flareManager.getRes(i);
        }
        adapter = new WBResAdapter(getActivity(), items);
        adapter.setItemSize(70, 50, 70);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The cast expects every resource the manager returns to be a FlareItem; the group
                // path it gives replaces the overlay's current group.
                FlareItem res = (FlareItem) flareManager.getRes(position);

                flareView.setFlareGroup(res.getFlarePath());
                curIndex = position;
            }
        });

        listView.setAdapter(adapter);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_flare);

        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
        findViewById(R.id.accept).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The overlay is rendered at the FlareView's on-screen size, which is smaller or
                // larger than the source bitmap.
                if (flareView != null && srcBitmap != null && !srcBitmap.isRecycled()) {
                    // The flare is drawn on a mutable copy, so BitmapCache.sourceBitmap itself is not
                    // drawn on.
                    Bitmap result = srcBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    if (result != null && !result.isRecycled()) {
                        Canvas canvas = new Canvas(result);

                        // Draw the flare layer scaled over the full source image
                        Bitmap bitmap = flareView.renderToBitmap();
                        if (bitmap != null && !bitmap.isRecycled()) {
                            // The destination rect stretches the rendered layer to the source's
                            // pixel size; a 540x405 overlay on a 1080x810 source is drawn at twice
                            // its size, matching where it sat over the image.
                            canvas.drawBitmap(bitmap, null, new Rect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight()), null);
                            // Only a distinct copy is published; onDestroy keeps srcBitmap alive
                            // if it is the same object as BitmapCache.resultBitmap.
                            if (result != srcBitmap) {
                                if (result != null && !result.isRecycled()) {
                                    BitmapCache.resultBitmap = result;
                                }
                            }
                        }

                    } else {//result is null or recycled
                        setResult(Activity.RESULT_CANCELED, null);
                        finish();
                        return;
                    }

                    setResult(Activity.RESULT_OK, null);
                    dismissProcessDialog();
                } else {
                    setResult(Activity.RESULT_CANCELED, null);
                }
                finish();
            }
        });

        imageView = (TagImageView) findViewById(R.id.flare_image);
        flareView = (FlareView) findViewById(R.id.flare_view);
        flareView.setSizeChangedListener(new FlareView.SizeChangedListener() {
            @Override
            public void onSizeChanged2(int w, int h, int oldw, int oldh) {
                // The delay gives the image view time to finish its own layout before its drawn
                // rect is read; the invalidate call refreshes that rect in TagImageView.
                Handler handler = new Handler();
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        if (flareView != null && imageView != null) {
                            imageView.invalidate();

                            // Fit the flare overlay to the area where the image is actually drawn
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) flareView.getLayoutParams();
                            if (layoutParams != null) {
                                RectF rect = imageView.getDrawImageRect();

                                // Adding 0.5 rounds to the nearest pixel, so 539.6 becomes 540.
                                // onSizeChanged fires only when the size changes, so once the
                                // overlay matches the rect no further callback follows.
                                layoutParams.height = (int) (rect.height() + 0.5f);
                                layoutParams.width = (int) (rect.width() + 0.5f);

                                flareView.setLayoutParams(layoutParams);
                                flareView.setVisibility(View.VISIBLE);

                            }
                        }
                    }
                };
                handler.postDelayed(task, 100);
            }
        });

        iniListView();

        seekBar = (SeekBar) findViewById(R.id.seekBarAdjust);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                if (flareView != null) {
                    // Progress is passed straight through as the group alpha and redraws the
                    // overlay.
                    flareView.setGroupAlpha(progress);
                }
            }
        });
    }


    @Override
    protected void initIntentParam() {
    }

    @Override
    protected void measureNoAd() {
    }


    @Override
    public boolean onBackPressed() {
        // Always closes as cancelled and reports the press handled; the cancel button goes
        // through here.
        setResult(Activity.RESULT_CANCELED, null);
        finish();
        return true;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // The current group's resources are released first; the bitmaps are handled only when a
        // result was published.
        if (flareView != null)
            flareView.release();

        // srcBitmap is the same object as BitmapCache.sourceBitmap, so recycling it also invalidates that
        // cache entry.
        if (BitmapCache.resultBitmap != null) {

            if (srcBitmap != null && !srcBitmap.isRecycled()) {
                if (srcBitmap != BitmapCache.resultBitmap) {
                    srcBitmap.recycle();
                    srcBitmap = null;
                }
            }
            BitmapCache.resultBitmap = null;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a usable source the screen closes as cancelled and shows a message instead of
        // drawing.
        if (BitmapCache.sourceBitmap == null || BitmapCache.sourceBitmap.isRecycled()) {
            setResult(Activity.RESULT_CANCELED, null);
            finish();
            Toast.makeText(getActivity(), R.string.no_image, Toast.LENGTH_LONG).show();
            return;
        } else {
            // The source is read again on every resume, so a cache entry replaced while paused is
            // picked up.
            srcBitmap = BitmapCache.sourceBitmap;
            imageView.setImageBitmap(srcBitmap);
        }
    }

}
