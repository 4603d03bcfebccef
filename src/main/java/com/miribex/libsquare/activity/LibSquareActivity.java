/*
 * Runs a square photo editor in which the picture sits in a square SizeViewRename and the bottom
 * bar opens tool panels for frame, filter, background color or image, blur, mosaic, gradient,
 * shadow, fit, zoom and rotate, text and stickers. Panels report choices back through the listener
 * methods this activity implements, and those methods apply them to the square view. Opening a
 * panel first calls resetBarViewStats, which removes and nulls every panel and seek bar, and a
 * non-null panel field is how a second tap knows to close it. The blur background draws from
 * bgBitmap, which may be the same object as oriBitmap, so recycling code checks for that before
 * releasing it. Sharing renders the view at the configured output size, draws the text layer over
 * it and passes the bitmap to onShareImpl, while the back key closes open panels before it reaches
 * onBackImpl.
 */
package com.miribex.libsquare.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.miribex.instagrid.collage.view.AsyncMosaicProcess;
import com.miribex.libsquare.R;
import com.miribex.libsquare.KeyDownAction;
import com.miribex.libsquare.LibSquareHolder;
import com.miribex.lib.imagezoom.ImageViewTouchBase;
import com.miribex.libsquare.manager.bg.ImageBgResource;
import com.miribex.libsquare.manager.res.GradientResource;
import com.miribex.libsquare.view.SizeViewRename;
import com.miribex.libsquare.widget.CommonBarView;
import com.miribex.libsquare.widget.EffectBarView;
import com.miribex.libsquare.widget.FilterBarView;
import com.miribex.libsquare.widget.GradientBarView;
import com.miribex.libsquare.widget.LibSquareBottomBar;
import com.miribex.libsquare.widget.SizeEditBarView;
import com.miribex.libsquare.widget.SquareBgBarNewView;
import com.miribex.libsquare.widget.SquareFrameBarView;
import com.miribex.libsquare.widget.TopBar;
import com.miribex.libsquare.widget.label.ISShowTextStickerView;
import com.obvivex.libsticker.sticker.StickerNewBarView;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.obvivex.lib.filter.OnFilterFinishedListener;
import org.obvivex.lib.filter.cpu.normal.FastBlurFilter;
import org.obvivex.lib.util.DisplayUtil;
import org.obvivex.lib.io.FileCache;
import org.obvivex.lib.io.IntentUriUtil;
import org.obvivex.lib.bitmap.BitmapLoader;
import org.obvivex.lib.bitmap.BitmapScaler;
import org.obvivex.lib.resource.WBColorRes;
import org.obvivex.lib.resource.WBImageRes;
import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.text.EditTextUtil;
import org.obvivex.lib.text.util.TextEditHelper;

/**
 * Implements the listener interfaces of its own panels, so each panel created with this activity
 * as listener calls back into the overriding methods below: CommonClicked, resourceFilterChanged,
 * FrameChanged, onSizeEditItemClick, the gradient callbacks and onTopItemClick.
 */
public class LibSquareActivity
        extends ActivityFather
        implements CommonBarView.OnCommonClickedListener, FilterBarView.OnFilterBarViewListener, GradientBarView.OnGradientBgChangedListener, SizeEditBarView.OnSizeEditBarViewListener,SquareFrameBarView.OnSquareFrameChangedListener, TopBar.OnTopBarListener  {
    /**
     * Fallback intent extra key; onCreate reads it only when the "SelectPicturePath" extra is
     * absent.
     */
    private static final String PICTUREPATH = "uri";

    /**
     * Cache name under which onCropFinish saves the cropped picture through FileCache.
     */
    public static final String srcCacheName = "src_cache";
    static final int TONE_REQUEST_CODE = 1929;
    static final int CROP_REQUEST_CODE = 16;
    static final int FILTER_REQUEST_CODE = 1110;
    /**
     * Request code for the gallery pick that supplies a custom blur background; onActivityResult
     * compares against the literal 3, which equals this value.
     */
    static final int BG_PICK_IMAGE = 3;
    static final int MIRROR_PICK_IMAGE = 569;
    protected Uri imageUri;
    File vFile;
    protected SizeViewRename sizeView;
    protected Bitmap oriBitmap;
    protected TopBar mTopBar;
    protected LibSquareBottomBar mBottomBar;
    public ISShowTextStickerView stickerView;
    protected EditTextUtil mEditTextUtil;
    protected FrameLayout toolbar;
    FrameLayout seekbarlayout;
    private TextView txtmessage;
    /**
     * Only released in onDestroy within this class.
     */
    private Bitmap newbmp;
    public RelativeLayout rootLayout;
    private View vBack;
    /**
     * Set true once onCropFinish installs a picture and false when onImagePickReturn takes a new
     * one.
     */
    protected boolean isCropedImage = false;
    private String fileName;
    private SizeEditBarView size_eidt_bar;
    private CommonBarView common_bar;
    /**
     * Last rendered output; onTopShareClick recycles the previous one before rendering again, and
     * onDestroy recycles whatever is left.
     */
    Bitmap shareBitmap = null;
    private EffectBarView effect_bar;
    /**
     * Decides what the back key does: while true it closes panels, while false it calls
     * onBackImpl. resetBarViewStats clears it, and onBottomItemClickImpl sets it after every
     * bottom item.
     */
    public boolean isBottomOperationViewShow = false;
    private SquareFrameBarView mFrameBar;
    private SquareBgBarNewView mViewSizeBg;
    private StickerNewBarView mViewStickerBar;
    private GradientBarView gradientBar;
    /**
     * Source for the blur background. It can be the very same object as oriBitmap (assigned in
     * onBottomCommonClick and setBlurBackground), so code that recycles it compares against
     * oriBitmap first; otherwise it holds a picked image.
     */
    private Bitmap bgBitmap;
    private SeekBar blurSeekBar;
    private SeekBar mosaicSeekBar;
    /**
     * Product of the zoom factors sent to sizeView by onSizeEditItemClick, used to step back
     * toward 1 along the same ratios.
     */
    private float currentScale = 1f;
    /**
     * Last blur seek bar position; setBlurBackground receives it divided by 100, so the default 20
     * gives 0.2 and a blur radius of 11.
     */
    int mBlurProgress = 20;
    /**
     * Last mosaic seek bar position on a bar with max 10; setMosaicBackground raises values under
     * 2 to 2.
     */
    int mMosaicProgress = 2;
    /**
     * Background mode written by the handlers: 0 after a color, image, hue or gradient choice, 1
     * after blur, 2 after mosaic.
     */
    int bgState = 0;

    /**
     * Written from setMosaicBackground's forceMosaic argument and read later inside its
     * asynchronous callback, so a write in between (the shadow toggle sets it false) stops that
     * callback from applying the mosaic intensity.
     */
    boolean isFeather = false;
    boolean isMirrorBack = false;
    /**
     * The four use*String fields hold labels of the last chosen filter, shot, frame and
     * background, built as a prefix plus the resource name or index; onTopShareClick reads them.
     */
    private String useFilterString = "";
    private String useShotString = "";
    private String useFrameString = "";
    private String useBackString = "";
    private boolean isUseShadow = false;
    private int imgLastTopMargin;
    private boolean isSelectNewBg = false;
    /**
     * Intensity computed by the last finished mosaic callback; stays 0 until one completes.
     */
    private int mMosaicSize = 0;
    private int mCropMaxSize = 960;
    private int mOutputMaxSize = 960;
    /**
     * Straw (color pick) mode flag flipped by onBottomColorStrawClick and pushed to sizeView.
     */
    private boolean strawing = false;
    /**
     * Panel that gets the first chance at the back key; set when the background color panel opens
     * and cleared by resetBarViewStats.
     */
    KeyDownAction mViewOnKeyDownAction;

    /**
     * Slide-in length in milliseconds for startAnimation.
     */
    int animationDuration = 300;

    /**
     * Connects the text-editing helper to the text layer and cross-links it with the sticker
     * canvas of sizeView in both directions, so each side can call the other. Ads are hidden while
     * a text is being edited and shown again when editing ends. Depends on sizeView, so onCreate
     * runs it after initView.
     */
    private void iniInstaTextView() {
        FrameLayout tempRootLayout = (FrameLayout) findViewById(R.id.text_root);
        stickerView = (ISShowTextStickerView) findViewById(R.id.show_text_view);
        this.mEditTextUtil = new EditTextUtil(tempRootLayout, this.stickerView);
        TextEditHelper.init(this);
        this.mEditTextUtil.setOnEditStateListener(new EditTextUtil.OnEditStateListener() {
            public void onEditStart() {
                hideAD();
            }

            public void onEditEnd() {
                showAD();
            }
        });
        mEditTextUtil.getShowTextView().setStickerCanvasView(sizeView.getStickerCanvasView());
        sizeView.getStickerCanvasView().setStickerCallBack(mEditTextUtil.getShowTextView());
    }

    /**
     * Toggles the background color and image panel; a tap while it is open only closes it. The
     * panel becomes the back-key handler. Image resources load asynchronously and then become the
     * square background, tiled when their fit type is TITLE; color resources also store the color
     * in sizeView.bgColor. Hue slider changes reapply the hue to the current background.
     */
    private void onBottomColorPickerClick() {
        if (mViewSizeBg != null) {
            resetBarViewStats();
            return;
        }
        resetBarViewStats();
        mViewSizeBg = new SquareBgBarNewView(this);
        mViewOnKeyDownAction = mViewSizeBg;
        mViewSizeBg.setOnNewBgItemClickListener(new SquareBgBarNewView.OnNewBgItemClickListener() {
            @Override
            public void onHueChanged(float value) {

                sizeView.setHueValue(value);
                bgState = 0;
                sizeView.applyHue();
            }

            @Override
            public void onBgItemClick(WBRes res, int resType) {
                if (res != null) {
                    if (res instanceof WBImageRes) {
                        // Resets hue so a new image background is not tinted by an earlier hue
                        // slider value.
                        sizeView.setHueValue(0);
                        useBackString = "ImageBg_" + res.getName();
                        WBImageRes tempImageres = (WBImageRes) res;

                        final ImageBgResource imageBg = new ImageBgResource();
                        imageBg.setContext(LibSquareActivity.this);
                        imageBg.setImageFileName(tempImageres.getImageFileName());
                        // Only the ASSERT and CACHE location types and the TITLE and SCALE fit
                        // types are copied; any other value leaves the ImageBgResource default in
                        // place.
                        if (tempImageres.getImageType() == WBRes.LocationType.ASSERT) {
                            imageBg.setImageType(WBRes.LocationType.ASSERT);
                        } else if (tempImageres.getImageType() == WBRes.LocationType.CACHE) {
                            imageBg.setImageType(WBRes.LocationType.CACHE);
                        }
                        if (tempImageres.getFitType() == WBImageRes.FitType.TITLE) {
                            imageBg.setScaleType(WBImageRes.FitType.TITLE);
                        } else if (tempImageres.getFitType() == WBImageRes.FitType.SCALE) {
                            imageBg.setScaleType(WBImageRes.FitType.SCALE);
                        }

                        imageBg.getImageBitmap(LibSquareActivity.this, new WBImageRes.OnImageLoadListener() {
                            @Override
                            public void onImageLoadFail() {
                            }

                            @Override
                            public void onImageLoadFinish(Bitmap bmp) {
                                // A null or recycled bitmap leaves the current background
                                // unchanged, and load failures are ignored.
                                if (bmp != null && !bmp.isRecycled()) {

                                    BitmapDrawable bgDrawable = new BitmapDrawable(getResources(), bmp);
                                    if (imageBg.getFitType() == WBImageRes.FitType.TITLE) {
                                        bgDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                                    }
                                    bgDrawable.setDither(true);
                                    bgState = 0;
                                    sizeView.setSquareBackground(bgDrawable);

                                }
                            }
                        });
                    } else if (res instanceof WBColorRes) {
                        int color = ((WBColorRes) res).getColor();
                        useBackString = "Color" + String.valueOf(color);
                        Drawable bgDrawable = new ColorDrawable(color);
                        sizeView.bgColor = color;
                        bgState = 0;
                        sizeView.setSquareBackground(bgDrawable);
                    }
                }
            }
        });
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mViewSizeBg.getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        params.gravity = Gravity.BOTTOM;

        // Adds and slides in the panel only when it is not already a child, so repeated calls
        // never add it twice; the 90 dp start offset is converted to pixels.
        if (toolbar.indexOfChild(mViewSizeBg) < 0) {
            toolbar.addView(mViewSizeBg, params);
            startAnimation(mViewSizeBg, DisplayUtil.dip2px(this, 90));
        }
    }

    /**
     * Flips straw mode and invalidates so the view redraws with the new mode at once.
     */
    private void onBottomColorStrawClick() {
        strawing = !strawing;
        sizeView.setStrawable(strawing);
        sizeView.invalidate();
    }

    private void onBottomMirrorClick() {

        resetBarViewStats();
    }

    /**
     * Toggles the common background panel; it counts as open while either it or the gradient bar
     * opened from it exists, and a tap then closes both. On open, the blur source is reset to the
     * original picture and the add-image button stays hidden until the blur seek bar is shown.
     */
    private void onBottomCommonClick() {

        if (common_bar != null || gradientBar != null) {
            resetBarViewStats();
            common_bar = null;
            gradientBar = null;
        } else {
            resetBarViewStats();
            if (common_bar == null) {
                common_bar = new CommonBarView(this);
                common_bar.setOnCommonClickedListener(this);
            }
            isBottomOperationViewShow = true;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) common_bar.getLayoutParams();
            if (params == null) {
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            }
            params.gravity = Gravity.BOTTOM;
            if (toolbar.indexOfChild(common_bar) < 0) {
                toolbar.addView(common_bar, params);
                startAnimation(common_bar, DisplayUtil.dip2px(this, 70));
            }
            bgBitmap = oriBitmap;
            common_bar.setBlurImage(bgBitmap);
            common_bar.setImgAddVisible(false);
        }
    }

    /**
     * Toggles the size-edit panel whose items reach onSizeEditItemClick; a non-null field means it
     * is showing.
     */
    private void onBottomEditClick() {
        if (size_eidt_bar != null) {
            resetBarViewStats();
            size_eidt_bar = null;
        } else {
            resetBarViewStats();
            if (size_eidt_bar == null) {
                size_eidt_bar = new SizeEditBarView(this);
                size_eidt_bar.setOnSizeEditBarViewListener(this);
            }
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) size_eidt_bar.getLayoutParams();
            if (params == null) {
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            }
            params.gravity = Gravity.BOTTOM;
            if (toolbar.indexOfChild(size_eidt_bar) < 0) {
                toolbar.addView(size_eidt_bar, params);
                startAnimation(size_eidt_bar, DisplayUtil.dip2px(this, 70));
            }

        }
    }

    /**
     * Starts a new text item on the text layer. Panels close first, ads stay hidden until the edit
     * ends, and the bottom bar drops its selection because no panel stays open.
     */
    private void onBottomLabelClick() {

        resetBarViewStats();
        hideAD();
        mEditTextUtil.addText();
        if (mBottomBar != null) {
            mBottomBar.resetSelectorStat();
        }
    }

    private void onBottomStickerClick() {
        onStickerItemClicked();
    }

    /**
     * Click handler for the top back view; forwards to onBackImpl.
     */
    protected class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            onBackImpl();
        }
    }

    /**
     * Installed on sizeView so that clicks on it do nothing.
     */
    protected class EmptyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
        }
    }

    /**
     * Looks up the fixed views and hooks the bottom bar, top bar and back view. The square view
     * gets a side equal to the smaller of the screen width in pixels and the screen height less
     * 150 dp. Example: a 360×640 dp screen at 2 px per dp gives 490 dp = 980 px against 720 px, so
     * the side is 720 px.
     */
    protected void initView() {

        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        toolbar = (FrameLayout) findViewById(R.id.toolbar);
        seekbarlayout = (FrameLayout) findViewById(R.id.seekbarlayout);
        txtmessage = (TextView) findViewById(R.id.txtmessage);

        mBottomBar = (LibSquareBottomBar) findViewById(R.id.libsquare_bottom_bar);
        mBottomBar.setOnBottomBarListener(new LibSquareBottomBar.OnBottomBarListener() {
            @Override
            public void onBottomItemClick(int itemID) {
                onBottomItemClickImpl(itemID);
            }
        });

        mTopBar = (TopBar) findViewById(R.id.top_Bar);
        mTopBar.setOnTopBarListener(this);

        vBack = findViewById(R.id.vTopBack);
        vBack.setOnClickListener(new BackClickListener());

        sizeView = (SizeViewRename) findViewById(R.id.size);
        sizeView.setOnClickListener(new EmptyClickListener());
        int tempWidth = DisplayUtil.dip2px(this, DisplayUtil.getScreenHeightDp(this) - 150);
        int tempHeight = DisplayUtil.getScreenWidth(this);
        if (tempWidth > tempHeight) {
            FrameLayout.LayoutParams imgVGroup = (FrameLayout.LayoutParams) sizeView.getLayoutParams();
            imgVGroup.width = tempHeight;
            imgVGroup.height = tempHeight;
        } else {
            FrameLayout.LayoutParams imgVGroup = (FrameLayout.LayoutParams) sizeView.getLayoutParams();
            imgVGroup.width = tempWidth;
            imgVGroup.height = tempWidth;
        }
    }

    /**
     * No ads by default, so onCreate skips the top-ad layout unless a subclass returns TOP.
     */
    protected EADEnum getAdSetting() {
        return EADEnum.NOAD;
    }

    /**
     * Empty in this class; reached from the top back view and from the back key when no panel is
     * open.
     */
    public void onBackImpl() {

    }

    /**
     * Empty in this class; onTopShareClick passes it the rendered bitmap, which is null when no
     * render attempt produced one.
     */
    public void onShareImpl(Bitmap bmp) {

    }

    /**
     * Toggles the full-screen sticker picker, added to rootLayout at screen height. While it is
     * open the text layer and top bar are hidden; they are shown again on cancel, on an empty
     * choice, when a sticker finishes loading, or when resetBarViewStats removes the picker.
     */
    public void onStickerItemClicked() {
        if (mViewStickerBar != null) {
            resetBarViewStats();
            stickerView.setVisibility(View.VISIBLE);
            mTopBar.setVisibility(View.VISIBLE);
            return;
        }
        resetBarViewStats();
        isBottomOperationViewShow = true;
        mViewStickerBar = new StickerNewBarView(this);
        stickerView.setVisibility(View.INVISIBLE);
        mTopBar.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewStickerBar.getLayoutParams();
        int toolbarHeight = DisplayUtil.getScreenHeight(this);
        if (params == null) {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, toolbarHeight);
        }
        mViewStickerBar.setLayoutParams(params);
        rootLayout.addView(mViewStickerBar);
        mViewStickerBar.setOnStickerNewChooseListener(new StickerNewBarView.OnStickerNewChooseListener() {

            @Override
            public void onStickerChooseCancel() {
                resetBarViewStats();
                stickerView.setVisibility(View.VISIBLE);
                mTopBar.setVisibility(View.VISIBLE);


            }

            @Override
            public void onStickerChosen(List<WBRes> resList) {
                // An empty selection closes the picker here, because the loop below then loads
                // nothing.
                if (resList.size() == 0) {
                    resetBarViewStats();
                    stickerView.setVisibility(View.VISIBLE);
                    mTopBar.setVisibility(View.VISIBLE);

                }
                for (WBRes tempRes : resList) {
                    WBImageRes tempImageRS = (WBImageRes) tempRes;
                    // Each chosen sticker loads on its own; every finished load adds its bitmap
                    // and closes the picker, so later loads find it already closed and only add
                    // their sticker.
                    tempImageRS.getImageBitmap(LibSquareActivity.this, new WBImageRes.OnImageLoadListener() {
                        @Override
                        public void onImageLoadFinish(Bitmap bmp) {
                            if (stickerView != null) {
                                stickerView.addSticker(bmp);
                                resetBarViewStats();
                                stickerView.setVisibility(View.VISIBLE);
                                mTopBar.setVisibility(View.VISIBLE);

                            }
                        }

                        @Override
                        public void onImageLoadFail() {
                            Toast.makeText(LibSquareActivity.this, "Resource Load faile !", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds a mosaic background: the picture is scaled to a square near 400 px whose side steps
     * up by the tile size, AsyncMosaicProcess pixelates it, and the callback installs the result.
     * Examples: tile 7 gives 400 % 7 = 1, so 400 + 6 = 406; tile 2 divides 400 evenly and gives
     * 402. If scaling fails it retries at 200 px without that step, and if that also fails the
     * background stays as it was.
     */
    public void setMosaicBackground(final int mosicSize, Bitmap bitmap, boolean forceMosaic, final boolean mosicEdge) {
        this.isFeather = forceMosaic;
        int mosicSize2 = mosicSize;
        Bitmap blurBitmap = null;


        // Tile sizes below 2, such as seek bar positions 0 and 1, are raised to 2.
        if (mosicSize2 < 2) {
            mosicSize2 = 2;
        }
        // round the image size up to a multiple of the mosaic size
        int imageSize = 400;
        imageSize += mosicSize2 - (imageSize % mosicSize2);
        blurBitmap = BitmapScaler.scale(bitmap, imageSize, imageSize);
        if (blurBitmap == null || blurBitmap.isRecycled()) {
            try {
                imageSize = 200;
                blurBitmap = BitmapScaler.scale(bitmap, imageSize, imageSize);
                if (blurBitmap == null || blurBitmap.isRecycled()) {
                    Log.i("SquareMaker", "blurBitmap is null or isRecycled");
                    return;
                }
            } catch (Exception e) {
            }
        }
        // Final copies so the callback can read the source picture and edge flag after this method
        // returns.
        final Bitmap bm = bitmap;
        final boolean mosic = mosicEdge;
        AsyncMosaicProcess.process(blurBitmap, mosicSize2, new AsyncMosaicProcess.MosaicCallback() {
            @Override
            public void onFailure(String param) {

            }

            @Override
            public void onBitmapReady(Bitmap mosaicBitmap) {
                if (mosaicBitmap != null && !mosaicBitmap.isRecycled()) {
                    BitmapDrawable bgDrawable = (BitmapDrawable) new BitmapDrawable(getResources(), mosaicBitmap);
                    bgDrawable.setDither(true);

                    // Intensity is a ninth of the source picture's longer side, independent of the
                    // tile size: 900×600 gives 100. It is kept in mMosaicSize for CommonClicked.
                    int sizeMosic = ((bm.getWidth() > bm.getHeight()) ? bm.getWidth() : bm.getHeight()) / 9;
                    mMosaicSize = sizeMosic;
                    sizeView.setSquareBackground(bgDrawable);
                    if (isFeather) {
                        // The edge flag picks the two-argument overload of setMosaicIntensity.
                        if (!mosic)
                            sizeView.setMosaicIntensity(sizeMosic);
                        else
                            sizeView.setMosaicIntensity(sizeMosic, true);
                    }
                }
            }
        }, true);
    }

    @Override
    protected void loadAdView(ViewGroup rootView) {

    }

    protected boolean isPadScreenMode() {
        return false;
    }

    /**
     * Routes a bottom bar item to its handler by ID. Every item except 8, the straw toggle, first
     * turns straw mode off in the view. After any item isBottomOperationViewShow ends up true,
     * even when the handler just closed its panel, so the next back key resets panels instead of
     * calling onBackImpl.
     */
    protected void onBottomItemClickImpl(int id) {
        switch (id) {
            case 17:
                sizeView.setStrawable(false);
                onFrameChangeClick();
                break;
            case 4:
                sizeView.setStrawable(false);
                onBottomEffectClick();
                break;
            case 5:
                sizeView.setStrawable(false);
                onBottomBgClick();
                break;
            case 21:
                sizeView.setStrawable(false);
                onBottomMirrorClick();
                break;
            case 18:
                sizeView.setStrawable(false);
                onBottomLabelClick();
                break;
            case 7:
                sizeView.setStrawable(false);
                onBottomColorPickerClick();
                break;
            case 8:
                onBottomColorStrawClick();
                break;
            case 19:
                sizeView.setStrawable(false);
                onBottomCommonClick();
                break;
            case 2:
                sizeView.setStrawable(false);
                onBottomEditClick();
                break;
            case 20:
                sizeView.setStrawable(false);
                onBottomStickerClick();
                break;
        }
        isBottomOperationViewShow = true;
    }

    /**
     * Only closes the open panels in this class.
     */
    protected void onBottomBgClick() {
        resetBarViewStats();
    }

    /**
     * Toggles the frame panel, whose choices reach FrameChanged; a non-null mFrameBar means it is
     * showing.
     */
    protected void onFrameChangeClick() {

        if (mFrameBar != null) {
            resetBarViewStats();
            mFrameBar = null;
        } else {
            resetBarViewStats();
            if (mFrameBar == null) {
                mFrameBar = new SquareFrameBarView(this);
                mFrameBar.setOnSquareFrameChangedListener(this);
            }
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mFrameBar.getLayoutParams();
            if (params == null) {
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            }
            params.gravity = Gravity.BOTTOM;
            if (toolbar.indexOfChild(mFrameBar) < 0) {
                toolbar.addView(mFrameBar, params);
                startAnimation(mFrameBar, DisplayUtil.dip2px(this, 70));
            }
        }

    }

    /**
     * Toggles the filter effect panel, whose choices reach resourceFilterChanged; the panel is
     * disposed before it is removed.
     */
    protected void onBottomEffectClick() {

        if (effect_bar != null) {
            effect_bar.dispose();
            resetBarViewStats();
            effect_bar = null;
        } else {
            resetBarViewStats();
            if (effect_bar == null) {
                effect_bar = new EffectBarView(this);
                effect_bar.setOnFilterBarViewListener(this);
            }
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) effect_bar.getLayoutParams();
            if (params == null) {
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            }
            params.gravity = Gravity.BOTTOM;
            if (toolbar.indexOfChild(effect_bar) < 0) {
                toolbar.addView(effect_bar, params);

                startAnimation(effect_bar, DisplayUtil.dip2px(this, 70));
            }

        }
    }

    /**
     * Slides the view from startY pixels below its place up to it over animationDuration
     * milliseconds; callers pass 70 or 90 dp converted to pixels.
     */
    protected void startAnimation(View animationView, int startY) {
        TranslateAnimation animation = new TranslateAnimation(0f, 0f, startY, 0f);
        animation.setDuration(animationDuration);
        animationView.startAnimation(animation);
    }

    public Bitmap getOriBitmap() {
        return oriBitmap;
    }

    AlertDialog colorGradientDialog;

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Panel callbacks that close all panels when the filter or size-edit bar goes away.
     */
    public void onFilterBarDisappear() {
        resetBarViewStats();
    }

    public void onSizeEditBarDisappear() {
        resetBarViewStats();
    }

    /**
     * Sets the layout, views and text layer before reading the picture URI, since iniInstaTextView
     * needs the sizeView found by initView. The URI comes from the "SelectPicturePath" extra, then
     * from the PICTUREPATH key; when both are missing a toast shows and finish() is called, and
     * the rest of this method still runs. The bitmap itself is installed later by onCropFinish.
     * The top-ad layout and banner load only when getAdSetting returns TOP, and any Throwable
     * there is swallowed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.square_activity_size);
        initView();
        iniInstaTextView();
        Intent intent = getIntent();
        imageUri = intent.getParcelableExtra("SelectPicturePath");
        if (imageUri == null) {
            imageUri = intent.getParcelableExtra(PICTUREPATH);
        }
        if (imageUri == null) {
            Toast.makeText(this, "load image failed", Toast.LENGTH_LONG).show();
            finish();
        }
        try {
            Class.forName("android.os.AsyncTask");
            if (getAdSetting() == EADEnum.TOP) {
                resizeToTopAd();
                loadAdView((LinearLayout) findViewById(R.id.ad_banner));
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Installs the cropped picture, enables size scaling, hides the hint text, keeps it as
     * oriBitmap (the mosaic and blur source) and saves it to the file cache.
     */
    protected void onCropFinish(Bitmap bitmap) {
        sizeView.setPictureImageBitmap(bitmap);
        sizeView.setSizeScaleEnable(true);
        txtmessage.setVisibility(View.INVISIBLE);
        oriBitmap = bitmap;
        FileCache.saveBitmap(srcCacheName, oriBitmap);
        isCropedImage = true;
    }

    /**
     * Returns the background to plain white with no shadow, mosaic or straw mode, and clears the
     * shadow button on the common panel if it is open.
     */
    private void resetPic() {
        sizeView.setStrawable(false);
        sizeView.setShadow(0);
        sizeView.setMosaicIntensity(0);
        isUseShadow = false;
        Drawable aDrawable = new ColorDrawable(Color.WHITE);
        sizeView.bgColor = Color.WHITE;
        sizeView.setSquareBackground(aDrawable);
        if (common_bar != null)
            common_bar.setShadowSelected(isUseShadow);

    }

    /**
     * View.setBackground is available from API 16, which the annotation records.
     */
    @TargetApi(16)
    private void setBackground16(ImageView view, Drawable drawable) {
        view.setBackground(drawable);
    }

    /**
     * Renders the edited square at the output size configured in LibSquareHolder, draws the text
     * layer over it and passes the result to onShareImpl. The previous shareBitmap is recycled
     * first so only one output bitmap is held at a time.
     */
    private void onTopShareClick() {

        try {
            {
                if (useFrameString != null && useFrameString != "") {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("FrameUse", useFrameString);

                }
                if (useFilterString != null && useFilterString != "") {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("FilterUse", useFilterString);

                }

                if (useBackString != null && useBackString != "") {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("BackUse", useBackString);

                }

                if (useShotString != null && useShotString != "") {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("ShotUse", useShotString);

                }

            }
        } catch (Exception e) {
        }
        int sq_size = LibSquareHolder.getInstance().getConfig().getOutputSize();

        if (shareBitmap != null) {
            if (!shareBitmap.isRecycled()) {
                shareBitmap.recycle();
            }
            shareBitmap = null;
        }

        // The full-size attempt also stretches the text layer over the output. If this attempt
        // fails or runs out of memory, the retries below render at 90% and then 81% of the
        // configured size, without the text layer. Example: 1200 gives 1080, then 972.
        try {
            shareBitmap = sizeView.getOutputBitmap(sq_size);

            // Bitmap filtering and anti-aliasing smooth the text layer, which is stretched from
            // its own size to the output size.
            Canvas canvas = new Canvas(shareBitmap);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

            Bitmap bmp = mEditTextUtil.getResultBitmap();
            if (bmp != null) {

                Rect rect = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
                RectF rectF = new RectF(0, 0, shareBitmap.getWidth(), shareBitmap.getHeight());
                canvas.drawBitmap(bmp, rect, rectF, null);
                // The text bitmap is recycled once drawn, since only the composed output is kept.
                if (!bmp.isRecycled())
                    bmp.recycle();

            }
        } catch (Exception | OutOfMemoryError e) {
            System.gc();
            sq_size = LibSquareHolder.getInstance().getConfig().getOutputSize() * 9 / 10;
            try {
                shareBitmap = sizeView.getOutputBitmap(sq_size);
            } catch (OutOfMemoryError er) {
                System.gc();
                sq_size = LibSquareHolder.getInstance().getConfig().getOutputSize() * 9 / 10 * 9 / 10;
                try {
                    shareBitmap = sizeView.getOutputBitmap(sq_size);
                } catch (OutOfMemoryError e2) {

                    // When all three sizes fail, the process dialog is closed and onShareImpl
                    // still runs with whatever shareBitmap holds.
                    dismissProcessDialog();
                }
            }

        }
        onShareImpl(shareBitmap);
    }

    /**
     * Back key: straw mode goes off, then the panel set as mViewOnKeyDownAction gets the key, and
     * if it consumes it false is returned. With no panel open, onBackImpl runs and true is
     * returned. Otherwise every panel closes, the bottom bar is set to NONE and its selection
     * cleared, and false is returned. Other keys return false untouched.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sizeView.setStrawable(false);
            if (mViewOnKeyDownAction != null && mViewOnKeyDownAction.onKeyDown(keyCode, event)) {
                return false;
            } else if (!isBottomOperationViewShow) {
                onBackImpl();
                return true;
            }
            resetBarViewStats();
            if (mBottomBar != null) {
                mBottomBar.barState = LibSquareBottomBar.BottomBarState.NONE;
                mBottomBar.resetSelectorStat();
            }
        }
        return false;
    }

    /**
     * Top bar item 3 starts sharing; every top item turns straw mode off first.
     */
    @Override
    public void onTopItemClick(int id) {
        sizeView.setStrawable(false);
        if (id == 3) {
            onTopShareClick();
        }

    }

    /**
     * Applies a frame and keeps the progress dialog up until the border finishes in the listener
     * callback; the frame name is recorded for sharing.
     */
    @Override
    public void FrameChanged(WBRes res) {
        showProcessDialog();
        useFrameString = "Frame_" + res.getName();
        sizeView.setBorder(res, new OnFilterFinishedListener() {
            @Override
            public void postFinished() {
                dismissProcessDialog();
            }
        });
    }

    /**
     * Applies a filter resource the same way as FrameChanged: dialog shown now, dismissed when the
     * view reports the filter finished.
     */
    @Override
    public void resourceFilterChanged(WBRes res, String filterKey,
                                      int filterType, int EditType) {
        showProcessDialog();
        useFilterString = "Filter_" + res.getName();
        sizeView.setFilter(res, new OnFilterFinishedListener() {
            @Override
            public void postFinished() {
                dismissProcessDialog();
            }
        });

    }

    /**
     * Applies a size-edit item: 7 restores the original, 1 and 2 zoom, 5 and 6 set the flip to 180
     * or 0, 4 and 3 rotate by −90 or 90.
     */
    @Override
    public void onSizeEditItemClick(int id) {
        try {
            String key = "Edit_" + String.valueOf(id);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put(key, key);

        } catch (Exception e) {
        }
        switch (id) {
            case 7:
                sizeView.setOrignial();
                break;
            case 1:
                // Zoom in multiplies by 1.1 at or above scale 1, and by 1/0.9 below 0.95 to undo
                // an earlier 0.9 step; between 0.95 and 1 it does nothing. Example: zoom out gives
                // 0.9, zoom in gives 0.9 / 0.9 = 1, and the next zoom in uses 1.1.
                if (currentScale >= 1) {
                    sizeView.scaleBy(1.1f);
                    currentScale = 1.1f * currentScale;
                } else if (currentScale < 0.95f) {
                    sizeView.scaleBy((float) (1 / 0.9));
                    currentScale = currentScale * 1 / (float) 0.9;
                }
                break;
            case 2:
                // Zoom out mirrors zoom in: multiply by 0.9 at or below 1, by 1/1.1 above 1.05 to
                // undo an earlier 1.1 step, nothing between 1 and 1.05.
                if (currentScale <= 1) {
                    sizeView.scaleBy(0.9f);
                    currentScale = 0.9f * currentScale;
                } else if (currentScale > 1.05f) {
                    sizeView.scaleBy((float) (1 / 1.1));
                    currentScale = currentScale * 1 / 1.1f;

                }
                break;
            case 5:
                sizeView.setSizeReversal(180f);
                break;
            case 6:
                sizeView.setSizeReversal(0f);
                break;
            case 4:
                sizeView.setSizeRotation(-90f);
                break;
            case 3:
                sizeView.setSizeRotation(90f);
                break;

        }
    }

    /**
     * Makes room for a top banner: the image container moves down 52 dp and the banner sits 50 dp
     * from the top.
     */
    protected void resizeToTopAd() {

        RelativeLayout.LayoutParams imagelayoutParam = (RelativeLayout.LayoutParams) findViewById(R.id.image_container).getLayoutParams();
        if (imagelayoutParam != null) {
            imagelayoutParam.topMargin = DisplayUtil.dip2px(this, 52);
            // reserve bottom space only when the screen is tall enough
            if (DisplayUtil.getScreenHeightDp(this) - 50 - 50 - 130 > DisplayUtil.getScreenWidthDp(this))
            {
                imagelayoutParam.bottomMargin = DisplayUtil.dip2px(this, 130);
            }
        }

        RelativeLayout.LayoutParams banerlayoutParam = (RelativeLayout.LayoutParams) findViewById(R.id.ad_banner).getLayoutParams();
        if (banerlayoutParam != null) {
            banerlayoutParam.topMargin = DisplayUtil.dip2px(this, 50);
        }
    }

    /**
     * Layout when no ad is shown: image container 100 dp above the bottom, bottom bar flush with
     * it, toolbar 50 dp up, and the banner hidden while keeping its space.
     */
    @Override
    protected void withoutAd() {

        RelativeLayout.LayoutParams viewMain = (RelativeLayout.LayoutParams) findViewById(R.id.image_container).getLayoutParams();
        if (viewMain != null) {
            viewMain.bottomMargin = DisplayUtil.dip2px(this, 100);
        }
        RelativeLayout.LayoutParams viewbar = (RelativeLayout.LayoutParams) findViewById(R.id.libsquare_bottombar_conatiner).getLayoutParams();
        if (viewbar != null) {
            viewbar.bottomMargin = DisplayUtil.dip2px(this, 0);
        }
        RelativeLayout.LayoutParams viewtool = (RelativeLayout.LayoutParams) findViewById(R.id.toolbar).getLayoutParams();
        if (viewtool != null) {
            viewtool.bottomMargin = DisplayUtil.dip2px(this, 50);
        }

        findViewById(R.id.ad_banner).setVisibility(View.INVISIBLE);
    }

    protected void loadAdmobNormalAd() {
    }

    /**
     * Handles the common panel items: 0 white reset, 1 straw toggle, 2 blur, 3 gradient bar, 4
     * shadow toggle, 5 fit toggle, 6 mosaic. Any open seek bar is removed first so only the chosen
     * tool's bar remains.
     */
    @Override
    public void CommonClicked(int indexItem) {
        // A blur seek bar already showing marks this as a repeat blur tap: isSelectNewBg turns
        // true, so item 2 below opens the gallery instead of showing the bar again.
        if (blurSeekBar != null) {
            isSelectNewBg = true;
            blurSeekBar.destroyDrawingCache();
            seekbarlayout.removeView(blurSeekBar);
            if (common_bar != null)
                common_bar.setImgAddVisible(false);
            blurSeekBar = null;
        } else {
            isSelectNewBg = false;
        }

        if (mosaicSeekBar != null) {

            mosaicSeekBar.destroyDrawingCache();
            seekbarlayout.removeView(mosaicSeekBar);
            if (common_bar != null)
                common_bar.setImgAddVisible(false);
            mosaicSeekBar = null;
        }

        useBackString = "Common_" + String.valueOf(indexItem);

        if (indexItem == 0) {
            resetPic();
        } else if (indexItem == 1) {
            onBottomColorStrawClick();
        }

        else if (indexItem == 2) {
            sizeView.setStrawable(false);
            // The first blur tap shows the blur bar over the current source; a tap while that bar
            // is showing picks a new background image, handled in onActivityResult.
            if (bgBitmap == null || !isSelectNewBg) {
                setBlurSeekBar();
            } else {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, BG_PICK_IMAGE);
            }
        } else if (indexItem == 3) {
            sizeView.setStrawable(false);
            // Toggles the gradient bar, which replaces the common panel while the bottom bar stays
            // marked COMMON; its choices reach the gradient callbacks below.
            if (gradientBar != null) {
                resetBarViewStats();
                gradientBar = null;
            } else {
                resetBarViewStats();
                if (gradientBar == null) {
                    gradientBar = new GradientBarView(this, null);
                    gradientBar.setOnGradientBgChangedListener(this);
                }
                isBottomOperationViewShow = true;
                mBottomBar.barState = LibSquareBottomBar.BottomBarState.COMMON;
                mBottomBar.setSelectorStat(mBottomBar.barState);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) gradientBar.getLayoutParams();
                if (params == null) {
                    params = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                }
                params.gravity = Gravity.BOTTOM;
                if (toolbar.indexOfChild(gradientBar) < 0) {
                    toolbar.addView(gradientBar, params);
                }
            }
        } else if (indexItem == 4) {
            sizeView.setStrawable(false);
            isFeather = false;
            // Toggles a shadow of 15 on the square view, and also clears isFeather so a pending
            // mosaic callback skips its intensity.
            if (!isUseShadow) {
                sizeView.setShadow(15);
                isUseShadow = true;
            } else {
                sizeView.setShadow(0);
                isUseShadow = false;
            }
            if (common_bar == null)
                return;
            common_bar.setShadowSelected(isUseShadow);
        } else if (indexItem == 5) {
            sizeView.setStrawable(false);
            // Switches the display type and marks the fit button as selected whenever the result
            // is not FIT_TO_SCREEN.
            sizeView.switchDisplayType();
            if (sizeView.getDisplayType() == ImageViewTouchBase.DisplayType.FIT_TO_SCREEN) {
                if (common_bar != null) {
                    common_bar.setFitSelected(false);
                }
            } else {
                if (common_bar != null) {
                    common_bar.setFitSelected(true);
                }
            }
        } else if (indexItem == 6) {
            // Starts a mosaic at tile 2, then setMosaicSeekBar starts another at the stored
            // progress. The intensity set here is the one left by the last finished mosaic, 0
            // before the first. Shadow is switched off together with it.
            setMosaicBackground(2, oriBitmap, true, false);
            sizeView.setStrawable(false);
            setMosaicSeekBar();
            sizeView.setMosaicIntensity(mMosaicSize);
            sizeView.setShadow(0);
            isUseShadow = false;
            if (common_bar == null)
                return;
            common_bar.setShadowSelected(isUseShadow);
        }
    }

    /**
     * Sets a plain color background without touching bgColor or bgState.
     */
    public void onColorChanged(int color) {
        Drawable aDrawable = new ColorDrawable(color);
        sizeView.setSquareBackground(aDrawable);
    }

    /**
     * Stores the hue slider value and reapplies it to the current background.
     */
    @Override
    public void onGradientSeekbarChanged(float value) {
        sizeView.setHueValue(value);
        sizeView.applyHue();
    }

    /**
     * Blurs bgBitmap, or oriBitmap when bgBitmap is missing or recycled, into a square background:
     * scaled to 400×400, or to 200×200 when that fails. If blurring fails, the scaled picture is
     * shown unblurred; if scaling fails, the background stays as it was.
     */
    private void setBlurBackground(float value) {
        sizeView.setStrawable(false);
        if (bgBitmap == null || bgBitmap.isRecycled()) {
            bgBitmap = oriBitmap;
        }

        Bitmap tmpbulurbitmap = BitmapScaler.scale(bgBitmap, 400, 400);
        if (tmpbulurbitmap == null || tmpbulurbitmap.isRecycled()) {
            if (bgBitmap != null && !bgBitmap.isRecycled()) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Blur_Crop_bgBlurBitmap_IsNull", String.valueOf(bgBitmap.getWidth()) + "_" + String.valueOf(bgBitmap.getHeight()));

            }
            try
            {
                tmpbulurbitmap = BitmapScaler.scale(bgBitmap, 200, 200);
                if (tmpbulurbitmap == null || tmpbulurbitmap.isRecycled()) {
                    if (bgBitmap != null) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("Blur_Crop_bgBlurBitmap_IsNull", String.valueOf(bgBitmap.getWidth()) + "_" + String.valueOf(bgBitmap.getHeight()));

                    }
                }
            }catch (Exception er)
            {

            }

        }
        // without blur (value 0 or a failed blur) the scaled bitmap is used as is
        Bitmap bluredBitmap = tmpbulurbitmap;
        Log.i("blur", "BlurStart");
        // Value 0 shows the scaled picture; otherwise radius = 55 × value, so 0.2 gives 11 and 1.0
        // gives 55.
        if (value != 0) {
            if (tmpbulurbitmap != null && !tmpbulurbitmap.isRecycled()) {
                int radius = (int) (55 * value);
                try {
                    bluredBitmap = FastBlurFilter.blur(tmpbulurbitmap, radius, true);
                } catch (Exception e) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("Blur_Crop_blurBitmap_Error", e.toString());
                } catch (Throwable v) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("Blur_Crop_blurBitmap_Error", v.toString());
                }
            } else {
                if (bgBitmap != null) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("Blur_Crop_blurBitmap_IsNull", String.valueOf(bgBitmap.getWidth()) + "_" + String.valueOf(bgBitmap.getHeight()));

                }
            }
        }
        Log.i("blur", "BlurEnd");

        if (bluredBitmap != null && !bluredBitmap.isRecycled()) {
            BitmapDrawable bluredDrawable = (BitmapDrawable) new BitmapDrawable(getResources(), bluredBitmap);
            bluredDrawable.setDither(true);
            sizeView.setSquareBackground(bluredDrawable);
        }
    }

    /**
     * Shows the blur seek bar, creating it once, and applies the stored progress at once. The
     * bar's listener applies blur on release only, except that reaching 0 shows the unblurred
     * picture immediately. When the bar is added, the common panel shows its add-image button for
     * picking a new background.
     */
    private void setBlurSeekBar() {
        if (this.bgBitmap != null && common_bar != null)
            common_bar.setBlurImage(bgBitmap);

        if (blurSeekBar == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View seeBarLayout = inflater.inflate(R.layout.item_seekbar, null);
            blurSeekBar = (SeekBar) seeBarLayout.findViewById(R.id.seekBarBlur);
            blurSeekBar.setProgress(mBlurProgress);
            blurSeekBar
                    .setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            mBlurProgress = seekBar.getProgress();
                            float blurValue = seekBar.getProgress() / 100f;
                            setBlurBackground(blurValue);
                            bgState = 1;
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        // Only a drop to 0 updates the background during a drag; other positions
                        // wait for onStopTrackingTouch, and the progress is not stored here.
                        @Override
                        public void onProgressChanged(SeekBar seekBar,
                                                      int progress, boolean fromUser) {
                            float blurValue = seekBar.getProgress() / 100f;

                            if (blurValue == 0) {
                                setBlurBackground(blurValue);
                            }
                            bgState = 1;
                        }
                    });
        }
        LayoutParams params = blurSeekBar.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
        }
        if (seekbarlayout.indexOfChild(blurSeekBar) < 0) {
            seekbarlayout.addView(blurSeekBar, params);
            if (common_bar != null)
                common_bar.setImgAddVisible(true);
        }

        setBlurBackground(mBlurProgress / 100f);
        bgState = 1;
    }

    /**
     * Shows the mosaic seek bar, created once with max 10, and applies the stored tile size at
     * once; releasing the bar stores its position and rebuilds the mosaic.
     */
    private void setMosaicSeekBar() {
        if (mosaicSeekBar == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View seeBarLayout = inflater.inflate(R.layout.item_seekbar, null);
            mosaicSeekBar = (SeekBar) seeBarLayout
                    .findViewById(R.id.seekBarBlur);
            mosaicSeekBar.setMax(10);
            mosaicSeekBar.setProgress(mMosaicProgress);
            mosaicSeekBar
                    .setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            mMosaicProgress = seekBar.getProgress();
                            setMosaicBackground(mMosaicProgress, oriBitmap, true, false);
                            bgState = 2;
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onProgressChanged(SeekBar seekBar,
                                                      int progress, boolean fromUser) {

                        }
                    });
        }
        LayoutParams params = mosaicSeekBar.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
        }
        if (seekbarlayout.indexOfChild(mosaicSeekBar) < 0) {
            seekbarlayout.addView(mosaicSeekBar, params);
        }

        setMosaicBackground(mMosaicProgress, oriBitmap, true, false);
        bgState = 2;
    }

    /**
     * Handles results with RESULT_OK (-1) only. Request 1 goes to onImagePickReturn; request 3
     * loads a new blur background from the returned URI or, failing that, from the "data" bitmap
     * extra, then shows the blur seek bar with it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == -1) {
            sizeView.setStrawable(false);
            if (requestCode == 1) {
                onImagePickReturn(intent);
            } else if (requestCode == 3) {// load bg picture
                Uri bgUri = intent.getData();
                // With no data URI, IntentUriUtil tries the extras; when that fails too, the
                // "data" bitmap extra becomes the blur source directly.
                if (bgUri == null && intent.getExtras() != null) {
                    bgUri = IntentUriUtil.getUri(intent);
                    if (bgUri == null) {
                        Bundle extras = intent.getExtras();
                        // The old background is recycled only when it is not oriBitmap, since the
                        // two may be the same object.
                        if (bgBitmap != oriBitmap && bgBitmap != null && !bgBitmap.isRecycled()) {
                            bgBitmap.recycle();
                            bgBitmap = null;
                        }
                        bgBitmap = (Bitmap) extras.get("data");
                        setBlurSeekBar();
                        return;
                    }
                }
                if (bgUri != null) {

                    // Releases the previous picked background before loading the new one, again
                    // sparing it when it is the same object as oriBitmap.
                    if (bgBitmap != null && !bgBitmap.isRecycled() && oriBitmap != null && bgBitmap != oriBitmap) {
                        bgBitmap.recycle();
                        bgBitmap = null;
                    }
                    if (oriBitmap == null && bgBitmap != null && !bgBitmap.isRecycled()) {
                        bgBitmap.recycle();
                        bgBitmap = null;
                    }
                    // BitmapLoader loads the picked image with a size argument of 400, then
                    // setBlurSeekBar applies the stored blur to it.
                    bgBitmap = BitmapLoader.load(this, bgUri, 400);
                    setBlurSeekBar();
                } else {
                    Toast.makeText(this,
                            "The image does not exist!", Toast.LENGTH_LONG).show();

                }
            }

        }
    }


    /**
     * Takes a newly picked picture URI. When the intent has no data but carries a "data" bitmap,
     * the URI is built from fileName and that bitmap is recycled; a null intent, or a missing
     * bitmap or fileName, shows a toast and keeps the previous URI. The new picture counts as not
     * yet cropped.
     */
    private void onImagePickReturn(Intent intent) {
        if (intent == null) {
            Toast.makeText(this, "Fail to get Data,Very Sorry", Toast.LENGTH_LONG).show();
            return;
        }
        imageUri = intent.getData();
        if (imageUri == null) {
            if (intent.getExtras() != null) {
                Bitmap photoAnalog = (Bitmap) intent.getExtras().get("data");
                if (photoAnalog == null || fileName == null) {
                    Toast.makeText(this, "Fail to get Data,Very Sorry", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    imageUri = Uri.fromFile(new File(fileName));
                    if (photoAnalog != null && !photoAnalog.isRecycled()) {
                        photoAnalog.recycle();
                    }
                }
            }
        }
        isCropedImage = false;
    }

    /**
     * Closes panels and releases the view before recycling the bitmaps it may still draw from.
     * oriBitmap is recycled before bgBitmap, so when both are the same object the isRecycled check
     * skips a second recycle.
     */
    @Override
    protected void onDestroy() {
        resetBarViewStats();
        sizeView.release();
        if (oriBitmap != null) {
            if (!oriBitmap.isRecycled()) {
                oriBitmap.recycle();
            }
            oriBitmap = null;
        }
        if (newbmp != null) {
            if (!newbmp.isRecycled()) {
                newbmp.recycle();
            }
            newbmp = null;
        }
        if (shareBitmap != null) {
            if (!shareBitmap.isRecycled()) {
                shareBitmap.recycle();
            }
            shareBitmap = null;
        }
        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            bgBitmap.recycle();
            bgBitmap = null;
        }
        super.onDestroy();
    }

    /**
     * Removes, disposes and nulls every panel, and shows the top bar and text layer again if the
     * sticker picker was open. Handlers rely on the nulled fields to treat their next tap as an
     * open.
     */
    protected void resetBarViewStats() {
        showAD();
        txtmessage.setVisibility(View.INVISIBLE);
        if (size_eidt_bar != null) {
            toolbar.removeView(size_eidt_bar);
            size_eidt_bar = null;
        }
        if (common_bar != null) {
            toolbar.removeView(common_bar);
            common_bar = null;
        }
        if (effect_bar != null) {
            effect_bar.dispose();
            toolbar.removeView(effect_bar);
            effect_bar = null;
        }
        if (mFrameBar != null) {
            mFrameBar.dispose();
            toolbar.removeView(mFrameBar);
            mFrameBar = null;
        }

        if (mViewSizeBg != null) {
            mViewSizeBg.dispose();
            toolbar.removeView(mViewSizeBg);
            mViewSizeBg = null;
        }
        if (blurSeekBar != null) {
            blurSeekBar.destroyDrawingCache();
            toolbar.removeView(blurSeekBar);
            blurSeekBar = null;
        }
        if (mosaicSeekBar != null) {
            mosaicSeekBar.destroyDrawingCache();
            toolbar.removeView(mosaicSeekBar);
            mosaicSeekBar = null;
        }
        if (mViewStickerBar != null) {
            rootLayout.removeView(mViewStickerBar);
            mViewStickerBar.dispose();
            mViewStickerBar = null;
            stickerView.setVisibility(View.VISIBLE);
            mTopBar.setVisibility(View.VISIBLE);
        }
        if (gradientBar != null) {
            gradientBar.dispose();
            toolbar.removeView(gradientBar);
            gradientBar = null;
        }
        // The seek bars are children of seekbarlayout, so clearing it detaches them.
        seekbarlayout.removeAllViews();

        // After reset the back key goes to onBackImpl, no panel handles it first, and the next
        // blur tap shows the bar instead of the picker.
        isBottomOperationViewShow = false;
        mViewOnKeyDownAction = null;
        isSelectNewBg = false;
    }

    /**
     * Ad placement returned by getAdSetting; onCreate acts only on TOP.
     */
    public enum EADEnum {
        TOP, BOTTOM, NOAD
    }

    /**
     * Applies a gradient background and reapplies the current hue to it.
     */
    @Override
    public void onGradientResourceChanged(WBRes resource) {
        GradientDrawable bgGradient = ((GradientResource) resource).getGradientDrawable();
        sizeView.setSquareBackground(bgGradient);
        bgState = 0;
        sizeView.applyHue();
    }

    /**
     * Back from the gradient bar: resetBarViewStats nulls both the gradient bar and the common
     * panel, so onBottomCommonClick then opens the common panel again.
     */
    @Override
    public void onGradientBackOnClick() {
        resetBarViewStats();
        sizeView.setStrawable(false);
        onBottomCommonClick();
    }

    /**
     * Applies a pressed gradient item after resetting the hue to 0 and does not reapply hue,
     * unlike onGradientResourceChanged.
     */
    @Override
    public void onGradientResourceChangedByPressItem(WBRes resource) {
        sizeView.setHueValue(0);
        GradientDrawable bgGradient = ((GradientResource) resource).getGradientDrawable();
        bgState = 0;
        sizeView.setSquareBackground(bgGradient);
    }
}
