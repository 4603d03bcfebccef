/*
 * Runs the lens-blur editing screen. It loads one source bitmap, either from a file-cache key or
 * by decoding a uri, and shows it in a LensBlurView sized to fit the image area. The user picks
 * one of five focus shapes and tunes two sliders. The shape buttons and setBlurMode keep the view,
 * both seek bars and mCurBlurShape in step. Accept copies the view's shape geometry, a vertically
 * flipped blur bitmap and the shape mask into a GPU lens-blur filter, runs it on the source,
 * stores the result in BitmapCache.resultBitmap, reports the shape index to mListener and
 * finishes.
 */
package com.miribex.instagrid.main.blur;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.miribex.instagrid.R;
import com.miribex.instagrid.activity.ImageSizeResolver;
import com.miribex.instagrid.main.adjust.InstaGridFragmentFather;

import org.obvivex.instafilter.FilterFactory;
import org.obvivex.lib.bitmap.BitmapLoadListener;
import org.obvivex.lib.bitmap.BitmapLoader;
import org.obvivex.lib.bitmap.cache.BitmapCache;
import org.obvivex.lib.filter.OnPostFilteredListener;
import org.obvivex.lib.filter.gpu.adjust.GPUImageLensBlurFilter;
import org.obvivex.lib.io.FileCache;

public class BlurActivity extends InstaGridFragmentFather {
    /**
     * Log tag for exceptions caught in the shape-button handlers.
     */
    public static final String TAG = "fasebulrtest";
    private Uri srcUri;
    private Bitmap src;
    private LensBlurView lensBlurView;

    private ImageView shape1View, shape2View, shape3View, shape4View, shape5View, shape6View;
    private SeekBar adjustBar;
    private SeekBar blurAdjustBar;
    /**
     * Shape index reported to mListener on accept and compared to spot a repeated tap on the same
     * button. Buttons 1 to 5 store 1, 3, 5, 2 and 4, so the value is not the button number. It
     * starts at 1 to match shape 1, which onStart selects by default.
     */
    private int mCurBlurShape = 1;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs
     * this object; used for the delayed editor setup and for re-enabling buttons.
     */
    private Handler handler = new Handler();
    /**
     * Name of the source bitmap in FileCache, read from the "srcCacheName" extra; when non-empty
     * it takes precedence over srcUri in onStart.
     */
    private String cacheKey = null;
    /**
     * True only while BitmapLoader is decoding srcUri, so an onStart that arrives before the
     * callback does not start a second load.
     */
    private boolean srcLoading = false;
    /**
     * Milliseconds the progress dialog stays up and the shape buttons stay disabled after each
     * shape tap, which blocks rapid repeated taps.
     */
    private int progressdialogDelay = 650;
    private LinearLayout ly_blur_size;

    /**
     * Shows the blur-size row and puts every shape button back to its unselected drawable; each
     * click handler then sets the pressed drawable on its own button. It needs ly_blur_size, which
     * is found at the end of initContentView.
     */
    private void resetButtonBar() {
        ly_blur_size.setVisibility(View.VISIBLE);
        shape1View.setImageResource(R.drawable.blur_c);
        shape2View.setImageResource(R.drawable.blur_h);
        shape3View.setImageResource(R.drawable.blur_3);
        shape4View.setImageResource(R.drawable.blur_4);
        shape5View.setImageResource(R.drawable.blur_5);

    }

    // enable or disable all shape buttons
    private void setAllshapeViewEnabled(boolean b) {
        shape1View.setEnabled(b);
        shape2View.setEnabled(b);
        shape3View.setEnabled(b);
        shape4View.setEnabled(b);
        shape5View.setEnabled(b);

    }

    /**
     * Mode 1 sets the transition bar to 90 and the blur bar to 15; any other value gives mode 2
     * with 95 and 35. The transition bar's listener forwards programmatic changes to the view. The
     * blur bar only applies its value when a drag stops, so the blur percent is pushed to the view
     * directly.
     */
    private void setBlurMode(float mode) {
        int blurp = 15;
        if (mode == 1f) {
            lensBlurView.setBlurMode(1f);
            adjustBar.setProgress(90);
            blurp = 15;
        } else {
            lensBlurView.setBlurMode(2f);
            adjustBar.setProgress(95);
            blurp = 35;
        }
        blurAdjustBar.setProgress(blurp);
        lensBlurView.setBlurPercent(blurp);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_blur);
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        findViewById(R.id.accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With no editor or no usable source there is nothing to render, so the screen
                // closes as cancelled.
                if (lensBlurView == null || src == null || src.isRecycled()) {
                    setResult(Activity.RESULT_CANCELED, null);
                    finish();
                    return;
                }
                // blur bitmap
                GPUImageLensBlurFilter gpuImageLensBlurFilter = new GPUImageLensBlurFilter(getResources().getString(R.string.lens_blur_vertex_shader), getResources().getString(R.string.lens_blur_fragment_shader));

                // The angle is mirrored as 180 minus the view's angle, so 30 degrees becomes 150.
                // The top is inverted as 1 minus top, so 0.2 becomes 0.8, matching the flipped
                // bitmap2 below. The view size is passed so the filter can scale the normalized
                // coordinates.
                gpuImageLensBlurFilter.setTransform2(180 - (int) lensBlurView.getShapeAngle(), lensBlurView
                        .getShapeLeft(), 1 - lensBlurView.getShapeTop(), lensBlurView.getShapeScale
                        (), lensBlurView.getWidth(), lensBlurView.getHeight());
                // The filter gets the view's transition value shifted down by 0.5; a transition of
                // 0.9 becomes a radius of 0.4.
                gpuImageLensBlurFilter.setCircleRadius(lensBlurView.getShapeTransition() - 0.5f);
                // flip bitmap2 vertically
                Bitmap blurBitmap = lensBlurView.getBlurBitmap();
                Matrix matrix = new Matrix();
                // Scaling y by -1 around the centre row turns the blur bitmap upside down, the
                // same vertical inversion applied to the top coordinate.
                matrix.postScale(1, -1, blurBitmap.getWidth() / 2, blurBitmap.getHeight() / 2);
                final Bitmap bitmap2 = Bitmap.createBitmap(blurBitmap, 0, 0, blurBitmap.getWidth(),
                        blurBitmap.getHeight(), matrix, true);
                // bitmap2 is a new bitmap owned here and is recycled in the callback once the
                // filter is done with it.
                gpuImageLensBlurFilter.setBitmap2(bitmap2);
                gpuImageLensBlurFilter.setBitmap3(lensBlurView.getShapeBitmap());
                gpuImageLensBlurFilter.setBlurMode(lensBlurView.getBlurMode());

                // The filter runs asynchronously; everything that ends the screen happens in the
                // callback, so the screen stays open until the result arrives.
                FilterFactory.applyFilter(src, gpuImageLensBlurFilter, new OnPostFilteredListener() {
                    @Override
                    public void postFiltered(final Bitmap result) {
                        // Only a new, live bitmap is published; a null result, a recycled one or
                        // the unchanged source leaves BitmapCache.resultBitmap as it was.
                        if (result != src && result != null && !result.isRecycled()) {
                           BitmapCache.resultBitmap = result;
                        }

                        if (bitmap2 != null && !bitmap2.isRecycled()) {
                            bitmap2.recycle();
                        }
                        // RESULT_OK is set even when no new bitmap was published above.
                        setResult(Activity.RESULT_OK, null);
                        dismissProcessDialog();
                        if (null != mListener) {
                            // Index 0 plus the stored shape index; for button 2 this sends 3, not
                            // 2.
                            mListener.onIndexClick(0, mCurBlurShape);
                        }
                        finish();
                    }

                });
            }
        });
// mask
        adjustBar = (SeekBar) findViewById(R.id.seekBarBlur);
        // onProgressChanged also fires for setProgress calls whose value differs from the current
        // one, which is how setBlurMode's transition values reach the view.
        adjustBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                if (lensBlurView != null) {
                    lensBlurView.setTransitionPercent(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

        });
// 清晰度
        blurAdjustBar = (SeekBar) findViewById(R.id.seekBarBlur2);
        // Blur strength is applied only in onStopTrackingTouch, so dragging does not re-blur on
        // every step; programmatic setProgress never triggers it.
        blurAdjustBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {


            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {


                if (lensBlurView != null) {
                    lensBlurView.setBlurPercent(seekBar.getProgress());
                }
            }
        });

        shape1View = (ImageView) findViewById(R.id.shape1);
        shape1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Buttons are disabled and the dialog shown before the view is rebuilt; both are
                // undone by the delayed runnable below, not by the end of this handler.
                setAllshapeViewEnabled(false);
                showProcessDialog();
                resetButtonBar();
                shape1View.setImageResource(R.drawable.blur_1_p);

                if (lensBlurView != null) {
                    try {
                        // A repeat tap on the same shape toggles the mode. The editor starts in
                        // mode 2, so the first tap of shape 1 sees oldmode 2 and switches to mode
                        // 1, and a second tap switches back to setShape(1, 2) with mode 2. Tapping
                        // after another shape always gives mode 2.
                        if (mCurBlurShape == 1) {
                            float oldmode = lensBlurView.getBlurMode();
                            lensBlurView.reset();
                            if (oldmode != 1) {
                                lensBlurView.setShape(1);
                                setBlurMode(1);
                            } else {
                                lensBlurView.setShape(1, 2);
                                setBlurMode(2);
                            }
                        } else {
                            lensBlurView.reset();
                            lensBlurView.setShape(1);
                            setBlurMode(2);
                        }
                    } catch (Throwable e) {

                    }
                }
                // Set whether or not the view update threw, so the next tap on this button is
                // treated as a repeat.
                mCurBlurShape = 1;// 修正选择的索引

                // Restores the buttons after progressdialogDelay.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissProcessDialog();
                        setAllshapeViewEnabled(true);
                    }
                }, progressdialogDelay);
            }
        });


        shape2View = (ImageView) findViewById(R.id.shape2);
        shape2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                setAllshapeViewEnabled(false);
                showProcessDialog();
                resetButtonBar();
                shape2View.setImageResource(R.drawable.blur_2_p);

                if (lensBlurView != null) {
                    try {
                        // Shape 2's repeat check and stored index use 3, so both must change
                        // together.
                        if (mCurBlurShape == 3) {
                            float oldmode = lensBlurView.getBlurMode();

                            lensBlurView.reset();

                            if (oldmode != 1) {

                                lensBlurView.setShape(2);

                                setBlurMode(1);
                            } else {

                                lensBlurView.setShape(2, 2);
                                setBlurMode(2);
                            }
                        } else {
                            lensBlurView.reset();
                            lensBlurView.setShape(2);
                            setBlurMode(2);
                        }

                    } catch (Exception e) {

                        // Errors from the view are logged and swallowed; the selection index and
                        // delayed re-enable below still run.
                        Log.i(TAG, "onClick: 2" + e);
                    } catch (Throwable e) {
                        Log.i(TAG, "onClick: 2" + e);
                    }
                }
                mCurBlurShape = 3;// 修正选择的索引

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissProcessDialog();
                        setAllshapeViewEnabled(true);
                    }
                }, progressdialogDelay);

            }
        });


        shape3View = (ImageView) findViewById(R.id.shape3);
        shape3View.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                setAllshapeViewEnabled(false);
                showProcessDialog();
                resetButtonBar();
                shape3View.setImageResource(R.drawable.blur_3_p);
                if (lensBlurView != null) {

                    try {
                        // Shape 3 stores and compares index 5.
                        if (mCurBlurShape == 5) {
                            float oldmode = lensBlurView.getBlurMode();
                            lensBlurView.reset();
                            if (oldmode != 1) {
                                lensBlurView.setShape(3);
                                setBlurMode(1);
                            } else {

                                lensBlurView.setShape(3, 2);
                                setBlurMode(2);
                            }
                        } else {
                            lensBlurView.reset();
                            lensBlurView.setShape(3);
                            setBlurMode(2);
                        }

                    } catch (Exception e) {

                        Log.i(TAG, "onClick: 3" + e);
                    } catch (Throwable e) {
                        Log.i(TAG, "onClick: 3" + e);
                    }
                }
                mCurBlurShape = 5;// 修正选择的索引

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissProcessDialog();
                        setAllshapeViewEnabled(true);
                    }
                }, progressdialogDelay);
            }
        });

        shape4View = (ImageView) findViewById(R.id.shape4);
        shape4View.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                setAllshapeViewEnabled(false);
                showProcessDialog();
                resetButtonBar();
                shape4View.setImageResource(R.drawable.blur_4_p);
                if (lensBlurView != null) {

                    try {
                        // Shape 4 stores and compares index 2.
                        if (mCurBlurShape == 2) {
                            float oldmode = lensBlurView.getBlurMode();
                            lensBlurView.reset();
                            if (oldmode != 1) {
                                lensBlurView.setShape(4);

                                setBlurMode(1);
                            } else {
                                lensBlurView.setShape(4, 2);
                                setBlurMode(2);
                            }
                        } else {
                            lensBlurView.reset();
                            lensBlurView.setShape(4);
                            setBlurMode(2);
                        }

                    } catch (Exception e) {

                        Log.i(TAG, "onClick: 4" + e);
                    } catch (Throwable e) {
                        Log.i(TAG, "onClick: 4" + e);
                    }
                }
                mCurBlurShape = 2;// 修正选择的索引

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissProcessDialog();
                        setAllshapeViewEnabled(true);
                    }
                }, progressdialogDelay);
            }
        });

        shape5View = (ImageView) findViewById(R.id.shape5);
        shape5View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                setAllshapeViewEnabled(false);
                showProcessDialog();
                resetButtonBar();
                shape5View.setImageResource(R.drawable.blur_5_p);
                if (lensBlurView != null) {

                    try {
                        // Shape 5 stores and compares index 4.
                        if (mCurBlurShape == 4) {
                            float oldmode = lensBlurView.getBlurMode();
                            lensBlurView.reset();
                            if (oldmode != 1) {
                                lensBlurView.setShape(5);
                                setBlurMode(1);
                            } else {
                                lensBlurView.setShape(5, 2);
                                setBlurMode(2);
                            }
                        } else {
                            lensBlurView.reset();
                            lensBlurView.setShape(5);
                            setBlurMode(2);
                        }

                    } catch (Exception e) {

                        Log.i(TAG, "onClick: 5" + e);
                    } catch (Throwable e) {
                        Log.i(TAG, "onClick: 5" + e);
                    }
                }
                mCurBlurShape = 4;// 修正选择的索引

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissProcessDialog();
                        setAllshapeViewEnabled(true);
                    }
                }, progressdialogDelay);
            }
        });


        // init selection
        shape1View.setImageResource(R.drawable.blur_1_p);

        // Looked up last; the click handlers that use it through resetButtonBar run only after
        // this method returns.
        ly_blur_size= (LinearLayout) findViewById(R.id.ly_blur_size);
    }

    @Override
    protected void initIntentParam() {
        // getStringExtra gives null for a missing extra, so uri may be null here as well as empty.
        Intent intent = getIntent();
        String uri = "";
        if (intent != null) {
            uri = intent.getStringExtra("uri");
            cacheKey = intent.getStringExtra("srcCacheName");
        }


        // The screen is cancelled only when neither a uri nor a cache key is given; an empty cache
        // key passes this check and is rejected later in onStart.
        if ((uri == null || uri.equals("")) && cacheKey == null) {
            Toast.makeText(getContext(), R.string.no_image, Toast.LENGTH_LONG).show();
            setResult(Activity.RESULT_CANCELED, null);
            finish();
            return;
        }

        // Parsed whenever the extra is non-null, including an empty string.
        if (uri != null)
            srcUri = Uri.parse(uri);
    }

    @Override
    protected void measureNoAd() {
        LinearLayout ad_banner = (LinearLayout) findViewById(R.id.ad_banner);
        // INVISIBLE hides the banner but keeps its space in the layout, so the rest of the screen
        // does not shift.
        ad_banner.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onBackPressed() {
        // Back always cancels, discarding any blur not yet accepted, and returning true marks the
        // press as handled.
        setResult(Activity.RESULT_CANCELED, null);
        finish();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view's bitmap reference is cleared before the source bitmap is recycled, so the view
        // does not keep a recycled bitmap.
        if (lensBlurView != null) {
            lensBlurView.setImageBitmap(null);
            lensBlurView.recycle();
        }
        if (src != null && !src.isRecycled()) {
            src.recycle();
        }
        src = null;
        // The editor took the result in resumeHandle before this fragment was removed; the slot is
        // cleared as the other tools clear it, so no later tool reads a stale result.
        BitmapCache.resultBitmap = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The editor is built once; a later start (back from the background) keeps it as it is,
        // and a start while the uri load is still pending waits for that load.
        if (lensBlurView != null || srcLoading) {
            return;
        }
        // Same no-image case as in initIntentParam, here also covering an empty cache key.
        if (srcUri == null && (cacheKey == null || cacheKey.equals(""))) {
            setResult(Activity.RESULT_CANCELED, null);
            finish();
            Toast.makeText(getContext(), R.string.no_image, Toast.LENGTH_LONG).show();
            return;
        }
        showProcessDialog();

        // A cached bitmap is used in preference to the uri when both are present, and it is
        // fetched synchronously on this thread.
        if (cacheKey != null && !cacheKey.equals("")) {

            src = FileCache.getBitmap(cacheKey);
            if (src == null || src.isRecycled()) {
                dismissProcessDialog();
                setResult(Activity.RESULT_CANCELED, null);
                finish();
                Toast.makeText(getContext(), R.string.no_image, Toast.LENGTH_LONG).show();
                return;
            }
            lensBlurView = new LensBlurView(getContext(), null);


            // The view is fitted inside imageContentWidth by imageContentHeight, keeping the
            // source aspect ratio. A 4000x3000 source in a 1080x1200 area has ratio 1.33 above
            // 0.9, so the width stays 1080 and the height becomes 3000*1080/4000 = 810. A
            // 1000x2000 source has ratio 0.5, so the height stays 1200 and the width becomes 600.
            int newWidth = src.getWidth();
            int newHeight = src.getHeight();
            float newRatio = (float) newWidth / newHeight;
            float dstRatio = (float) imageContentWidth / imageContentHeight;
            int retW = imageContentWidth;
            int retH = imageContentHeight;
            if (newRatio <= dstRatio) {
                retW = (int) (newWidth * (imageContentHeight / (float) newHeight));

            } else {
                retH = (int) (newHeight * (imageContentWidth / (float) newWidth));

            }
            lensBlurView.setImageBitmap(src);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(retW, retH);

            // Centering places the fitted view in the middle of the image frame, leaving equal
            // margins on the shorter side.
            params.gravity = Gravity.CENTER;
            FrameLayout imageF = (FrameLayout) findViewById(R.id.image);
            imageF.addView(lensBlurView, params);

            // The initial reset, shape 1 and mode 2 setup is posted rather than run inline, so it
            // runs on a later message-loop pass after addView has returned. The dialog shown above
            // is dismissed there.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lensBlurView.reset();
                    lensBlurView.setBlurMode(2f);
                    // 默认第一个选项
                    lensBlurView.setShape(1);
                    setBlurMode(2);
                    dismissProcessDialog();
                }
            }, 10);
        } else {
            // The uri is decoded asynchronously at the size ImageSizeResolver gives for "high".
            int size = ImageSizeResolver.resolveMaxSize("high");
            srcLoading = true;
            BitmapLoader.load(getContext(), srcUri, size, new BitmapLoadListener() {

                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    // Cleared before the null check so a failed load does not block later starts.
                    srcLoading = false;
                    if (bitmap == null || bitmap.isRecycled()) {
                        setResult(Activity.RESULT_CANCELED, null);
                        finish();
                        Toast.makeText(getContext(), R.string.no_image, Toast.LENGTH_LONG).show();
                        return;
                    }
                    BlurActivity.this.src = bitmap;
                    lensBlurView = new LensBlurView(getContext(), null);


                    // Same aspect-fit calculation as the cache-key branch, applied to the decoded
                    // bitmap.
                    int newWidth = BlurActivity.this.src.getWidth();
                    int newHeight = BlurActivity.this.src.getHeight();
                    float newRatio = (float) newWidth / newHeight;
                    float dstRatio = (float) imageContentWidth / imageContentHeight;
                    int retW = imageContentWidth;
                    int retH = imageContentHeight;
                    if (newRatio <= dstRatio) {
                        retW = (int) (newWidth * (imageContentHeight / (float) newHeight));

                    } else {
                        retH = (int) (newHeight * (imageContentWidth / (float) newWidth));

                    }
                    lensBlurView.setImageBitmap(BlurActivity.this.src);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(retW, retH);

                    params.gravity = Gravity.CENTER;
                    FrameLayout imageF = (FrameLayout) findViewById(R.id.image);
                    imageF.addView(lensBlurView, params);

                    // Same deferred default setup as the cache-key branch, which also dismisses
                    // the dialog shown before loading.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lensBlurView.reset();
                            lensBlurView.setBlurMode(2f);
                            // 默认第一个选项
                            lensBlurView.setShape(1);
                            setBlurMode(2);
                            dismissProcessDialog();
                        }
                    }, 10);


                }
            });
        }
    }
}
