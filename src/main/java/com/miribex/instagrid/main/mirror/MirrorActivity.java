/*
 * Loads one source photo, makes a blurred copy of it, and shows both in a mirror layout that the
 * user can switch, then hands the rendered result back. The photo comes from the "uri" extra
 * through BitmapLoader, or else from FileCache under the "srcCacheName" key. onResume relies on
 * initIntentParam having set imageUri, cacheKey and mPuzzleName, and on initView having created
 * manager and mirrorView. setPuzzle parses an asset PuzzleInfo.xml into a PuzzleLayout whose slots
 * get either the original or the blurred bitmap. Accept renders the view into
 * BitmapCache.resultBitmap and returns RESULT_OK, while cancel or back returns RESULT_CANCELED.
 */
package com.miribex.instagrid.main.mirror;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.miribex.instagrid.R;
import com.miribex.instagrid.activity.ImageSizeResolver;
import com.miribex.instagrid.main.adjust.InstaGridFragmentFather;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.obvivex.lib.bitmap.BitmapLoadListener;
import org.obvivex.lib.bitmap.BitmapLoader;
import org.obvivex.lib.bitmap.BitmapScaler;
import org.obvivex.lib.bitmap.cache.BitmapCache;
import org.obvivex.lib.util.DisplayUtil;
import org.obvivex.lib.filter.cpu.normal.FastBlurFilter;
import org.obvivex.lib.io.FileCache;
import org.obvivex.lib.io.FileLocation;
import org.obvivex.lib.resource.view.ResImageLayout;
import org.obvivex.lib.save.BitmapSaver;

public class MirrorActivity extends InstaGridFragmentFather{

    public final static int BROWSE = 1;
    public final static int EDIT = 2;
    Context mContext = null;
    /**
     * Set from the "uri" extra; when it is null, onResume reads the image from FileCache by
     * cacheKey instead.
     */
    Uri imageUri = null;
    Uri firstImageUri = null;
    private int mode = BROWSE;
    /**
     * Set true once the photos have been handed to mirrorView, so later onResume calls do not load
     * the image again.
     */
    boolean isCropedImage = false; //是否已经crop过
    String filterTypeString = "";
    /**
     * Full-size source bitmap, owned here and recycled in onDestroy or when a different bitmap
     * replaces it.
     */
    private Bitmap oriBitmap;
    boolean filtering = false;

    private MirrorResManager manager;
    private String mPuzzleName;
    /**
     * Null until setPuzzle parses an unlocked layout; onResume reuses it when it is already set.
     */
    PuzzleLayout mPuzzle;

    private FragmentView mirrorView;
    MirrorBottomBar mirrorBottomBar;

    int screenHeight;
    int screenWidth;

    int containerWidth = 0;
    int containerHeight = 0;
    float screenscale = 1.0f;

    Bitmap shareBitmap;

    boolean mDestroy = false;
    boolean blnShareClicked = false;

    private View cancelView;
    private View acceptView;

    /**
     * Blurred copy of oriBitmap, about 400 px wide, used for slots whose PhotoSlot reports isBlur.
     */
    Bitmap blurBitmap;
    private String useFilterString = "";
    private String useTemplateString = "";
    private String useFrameString = "";

    boolean croping = false;

    /**
     * Key of the source bitmap in FileCache, read only when no "uri" extra was given.
     */
    private String cacheKey = null;


    Handler handler = new Handler();

    private void initView(){
        manager = new MirrorResManager(getContext());

        cancelView = findViewById(R.id.cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        View mirror_effect_switch = findViewById(R.id.accept);
        mirror_effect_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareEventImpl();
            }
        });

        mirrorView = (FragmentView) findViewById(R.id.size);
        FrameLayout.LayoutParams vLParmes = null;
        // The available height is the screen height minus 200 px, converted to dp, and the width
        // is taken in dp. The view is made square with the smaller of the two as its side, e.g.
        // width 360 and height 640 gives a 360 by 360 dp view; the layout size is set in px.
        screenHeight = DisplayUtil.px2dip(getContext(), DisplayUtil.getScreenHeight(getContext())-200);
        screenWidth =DisplayUtil.getScreenWidthDp(getContext());
        if(screenHeight>(int) (screenWidth + 0.5f)) {
            vLParmes =(FrameLayout.LayoutParams)mirrorView.getLayoutParams();
            vLParmes.height = vLParmes.width = DisplayUtil.dip2px(getContext(), screenWidth);
        }else{
            vLParmes =(FrameLayout.LayoutParams)mirrorView.getLayoutParams();
            vLParmes.height = vLParmes.width = DisplayUtil.dip2px(getContext(), screenHeight);
        }


        screenscale = 1.0f;
        // Container size in px; onResume uses containerWidth as the lower bound of the load size.
        containerWidth = vLParmes.width;
        containerHeight = vLParmes.height;

        mirrorBottomBar = (MirrorBottomBar) findViewById(R.id.mirror_bottom_bar);
        mirrorBottomBar.setItemClickListener(new ResImageLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int p, String name) {
                // Codes 16 to 18 are the first variant of bottom buttons 1 to 3, and 32 to 34 are
                // their second variant; any other code is ignored.
                switch (p)
                {
                    case 16:
                        mPuzzleName = "m1_1";
                        setPuzzle();
                    break;
                    case 17:
                        mPuzzleName = "m2_1";
                        setPuzzle();
                        break;
                    case 18:
                        mPuzzleName = "m3_1";
                        setPuzzle();
                        break;

                    case 32:
                        mPuzzleName = "m1_2";
                        setPuzzle();
                        break;
                    case 33:
                        mPuzzleName = "m2_2";
                        setPuzzle();
                        break;
                    case 34:
                        mPuzzleName = "m3_2";
                        setPuzzle();
                        break;
                }
            }
        });

    }

    /**
     * 提交分享事件
     */
    private void onShareEventImpl() {

        if (shareBitmap != null && !shareBitmap.isRecycled()) {
            shareBitmap.recycle();
        }
        shareBitmap = null;
        showProcessDialog();

        int size = ImageSizeResolver.resolveMaxSize("high");
        if (mirrorView == null) {
            dismissProcessDialog();
            return;
        }
        try {
            shareBitmap = mirrorView.renderBitmap(size);
        } catch (OutOfMemoryError error) {
            System.gc();
            size = ImageSizeResolver.resolveMaxSize("high");
            try {
                shareBitmap = mirrorView.renderBitmap(size);
            } catch (OutOfMemoryError error2) {
                System.gc();
                size = ImageSizeResolver.resolveMaxSize("high");
                try {
                    shareBitmap = mirrorView.renderBitmap(size);
                } catch (OutOfMemoryError error3) {
                    dismissProcessDialog();
                }
            }
        }

        // The render is published only when it is a live bitmap distinct from oriBitmap, so the
        // cache never points at the bitmap that onDestroy recycles.
        if(shareBitmap != oriBitmap && shareBitmap != null && !shareBitmap.isRecycled()) {
            BitmapCache.resultBitmap = shareBitmap;

        }
        setResult(Activity.RESULT_OK, null);
        dismissProcessDialog();
        finish();

    }

    /**
     * Saves into the "InstaLight" folder through BitmapSaver and returns its result.
     */
    protected Boolean Savetofile(Bitmap bitmap,String filename){

        return BitmapSaver.saveBitmap(getContext(),"InstaLight",filename,bitmap);

    }

    /**
     * Same as above, but into the given folder and always as JPEG.
     */
    protected Boolean Savetofile(Bitmap bitmap,String file,String filename)
    {
        return BitmapSaver.saveBitmapWithFormat(getContext(),file,filename,bitmap, Bitmap.CompressFormat.JPEG);
    }

    /**
     * An unknown mPuzzleName makes findRes return null, so setPuzzle(null) throws on getFilePath
     * inside its own try; the current layout then stays as it was.
     */
    private void setPuzzle() {
        try {
            mPuzzleRes = (MirrorRes) manager.findRes(mPuzzleName);
            setPuzzle(mPuzzleRes);
        } catch (Exception e) {

        }
    }

    MirrorRes mPuzzleRes = null;

    /**
     * Reads "<filePath>PuzzleInfo.xml" from assets, for example "mirror/mirror_2/PuzzleInfo.xml".
     * A locked layout still updates useTemplateString but is not shown. Any exception is swallowed
     * and leaves mirrorView unchanged.
     */
    private void setPuzzle(MirrorRes puzzleRes) {
        InputStream infoStream = null;
        try {
            mPuzzleRes = puzzleRes;
            infoStream = getResources().getAssets().open(puzzleRes.getFilePath() + "PuzzleInfo.xml");
            PuzzleLayout puzzleLayout = PuzzleParser.parse(infoStream);
            if (puzzleLayout != null) {
                useTemplateString = "Template_" + mPuzzleRes.getName();
                if (!puzzleLayout.isLocked()) {
                    mPuzzle = puzzleLayout;
                    mPuzzle.setFilePath(puzzleRes.getFilePath());
                    mPuzzle.setFileLocation(FileLocation.ASSERT);

                    List<Uri> imageUris = new ArrayList<Uri>();
                    List<Bitmap> images = new ArrayList<Bitmap>();
                    // One image per slot: for two slots with only the second flagged blur, images
                    // becomes [oriBitmap, blurBitmap], and each slot gets the same imageUri.
                    for (int i = 0; i < mPuzzle.getPhotoSlots().size(); i++) {
                        images.add(((PhotoSlot) puzzleLayout.getPhotoSlots().get(i)).isBlur() ? blurBitmap : oriBitmap);
                        imageUris.add(imageUri);
                    }
                    mirrorView.setPhotos(images, imageUris, false);
                    mirrorView.setPuzzle(mPuzzle);

                    // The reset to zoom 1.0 is posted 10 ms later on the main handler rather than
                    // run directly after setPuzzle.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mirrorView != null) {
                                mirrorView.zoomPhotos(1.0f);
                            }
                        }
                    }, 10);

                }
            }
        } catch (Exception e) {

        } finally {
            // Closed in finally so the asset stream is released even when parsing fails.
            if (infoStream != null) {
                try {
                    infoStream.close();
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_fragment_mirror);
        initView();
    }

    @Override
    protected void initIntentParam(){
        Intent intent = getIntent();
        // The default "m1_1" is overwritten by the "puzzeItemName" extra only when that extra is
        // present.
        mPuzzleName = "m1_1";
        // Without an intent the fragment finishes as cancelled, and onResume has no source to
        // load.
        if (intent != null) {
            String imageUriString = intent.getStringExtra("uri");
            if (imageUriString != null) {
                imageUri = Uri.parse(imageUriString);
                firstImageUri = Uri.parse(imageUriString);
            } else {
                cacheKey = intent.getStringExtra("srcCacheName");
            }
            String puzzleName = intent.getStringExtra("puzzeItemName");
            if (puzzleName != null) {
                mPuzzleName = puzzleName;
            }
        } else {
            setResult(Activity.RESULT_CANCELED, null);
            finish();
        }
    }

    @Override
    protected void measureNoAd() {
        LinearLayout adBanner = (LinearLayout) findViewById(R.id.ad_banner);
        // INVISIBLE keeps the banner's space in the layout while hiding it.
        adBanner.setVisibility(View.INVISIBLE);
    }

    public void setContext() {

    }

    @Override
    public boolean onBackPressed() {
        setResult(Activity.RESULT_CANCELED, null);
        finish();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view is reset before the bitmaps it displays are recycled below.
        if (mirrorView != null) {
            mirrorView.reset();
        }
        mirrorView = null;

        if (oriBitmap != null && !oriBitmap.isRecycled()) {
            oriBitmap.recycle();
            oriBitmap = null;
        }

        if (blurBitmap != null && !blurBitmap.isRecycled()) {
            blurBitmap.recycle();
            blurBitmap = null;
        }
        // The editor took the result in resumeHandle before this fragment was removed; the slot is
        // cleared as the other tools clear it, so no later tool reads a stale result.
        BitmapCache.resultBitmap = null;

        if (mirrorBottomBar != null) {
            mirrorBottomBar.release();
        }

        LinearLayout adBanner = (LinearLayout) findViewById(R.id.ad_banner);
        if (adBanner != null) {
            adBanner.removeAllViews();
        }

        mDestroy = true;
        System.gc();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mDestroy = false;

        // Runs only until the first successful setup. If the cached bitmap is missing, the early
        // return leaves the flag false, so the next resume tries again.
        if (!isCropedImage) {
            if(imageUri==null)
            {
                Bitmap bm= FileCache.getBitmap(cacheKey);
                // The previous bitmap is recycled only if FileCache returned a different object,
                // so a bitmap that is still shared is never freed.
                if(oriBitmap!=bm&&oriBitmap!=null&&!oriBitmap.isRecycled())
                {
                    oriBitmap.recycle();
                    oriBitmap =null;
                }
                oriBitmap =bm;
                if(oriBitmap !=null)
                {
                    // Scales to 400 px wide and keeps the aspect ratio (1200x900 becomes 400x300),
                    // then blurs it with radius 6.
                    Bitmap temp= BitmapScaler.scale(oriBitmap, 400, oriBitmap.getHeight()* 400/oriBitmap.getWidth());
                    blurBitmap = FastBlurFilter.blur(temp, 6, false);
                    // temp is recycled only when neither the blur nor the scale returned the same
                    // object, since then it would still be in use as blurBitmap or oriBitmap.
                    if(blurBitmap !=temp&&oriBitmap !=temp)
                    {
                        if(temp!=null&&!temp.isRecycled())
                        temp.recycle();
                    }
                }
                if (oriBitmap == null || mirrorView == null) {
                    Toast.makeText(getContext(), "The image does not exist!", Toast.LENGTH_LONG).show();
                    dismissProcessDialog();
                    return;
                }
                List<Uri> imageUris = new ArrayList<Uri>();
                List<Bitmap> images = new ArrayList<Bitmap>();
                mPuzzleRes = (MirrorRes) manager.findRes(mPuzzleName);
                // On the first resume mPuzzle is still null, so the layout is parsed by setPuzzle,
                // which also fills the slots. Later entries with a parsed layout only refill the
                // slots.
                if (mPuzzle != null) {
                    for (int i = 0; i < mPuzzle.getPhotoSlots().size(); i++) {
                        images.add(((PhotoSlot) mPuzzle.getPhotoSlots().get(i)).isBlur() ? blurBitmap : oriBitmap);
                        imageUris.add(imageUri);
                    }
                    mirrorView.setPhotos(images, imageUris,true);
                    mirrorView.setPuzzle(mPuzzle);

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mirrorView.zoomPhotos(1.0f);
                        }
                    }, 10);

                } else if (mPuzzle == null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setPuzzle(mPuzzleRes);
                        }
                    }, 10);
                }
                isCropedImage = true;

            }else {
                showProcessDialog();
                int maxSize = ImageSizeResolver.resolveMaxSize("high");

                // maxSize ends as the larger of the "high" size and containerWidth: 1080 against
                // 1200 gives 1200.
                if (maxSize > containerWidth) {
                    maxSize = ImageSizeResolver.resolveMaxSize("high");
                } else {
                    maxSize = containerWidth;
                }

                try {
                    BitmapLoader.load(getContext(), imageUri, maxSize, new BitmapLoadListener() {

                        @Override
                        public void onBitmapLoaded(Bitmap bitmap) {


                            // Same replacement, blur and slot-filling steps as the FileCache
                            // branch, but run when BitmapLoader delivers. The process dialog shown
                            // above is dismissed on both the failure and success paths.
                            if (oriBitmap != bitmap && oriBitmap != null && !oriBitmap.isRecycled()) {
                                oriBitmap.recycle();
                                oriBitmap = null;
                            }
                            oriBitmap = bitmap;

                            if (oriBitmap != null) {
                                Bitmap temp = BitmapScaler.scale(oriBitmap, 400, oriBitmap.getHeight() * 400 / oriBitmap.getWidth());
                                blurBitmap = FastBlurFilter.blur(temp, 6, false);
                                if (blurBitmap != temp && oriBitmap != temp) {
                                    if (temp != null && !temp.isRecycled())
                                        temp.recycle();
                                }
                            }

                            if (bitmap == null || mirrorView == null) {
                                Toast.makeText(getContext(), getString(R.string.no_image), Toast.LENGTH_LONG).show();
                                dismissProcessDialog();
                                return;
                            }
                            List<Uri> imageUris = new ArrayList<Uri>();
                            List<Bitmap> images = new ArrayList<Bitmap>();
                            mPuzzleRes = (MirrorRes) manager.findRes(mPuzzleName);
                            if (mPuzzle != null) {
                                for (int i = 0; i < mPuzzle.getPhotoSlots().size(); i++) {
                                    images.add(((PhotoSlot) mPuzzle.getPhotoSlots().get(i)).isBlur() ? blurBitmap : oriBitmap);
                                    imageUris.add(imageUri);
                                }
                                mirrorView.setPhotos(images, imageUris,true);
                                mirrorView.setPuzzle(mPuzzle);

                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mirrorView.zoomPhotos(1.0f);
                                    }
                                }, 10);

                            } else if (mPuzzle == null) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        setPuzzle(mPuzzleRes);
                                    }
                                }, 10);
                            }
                            isCropedImage = true;
                            dismissProcessDialog();

                        }
                    });
                } catch (Exception e) {
                    // A loader exception shows the no-image toast and closes the dialog;
                    // isCropedImage stays false, so a later resume tries again.
                    String keyName = "CropError";
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put(keyName, e.toString());
                    Toast.makeText(getContext(), getString(R.string.no_image), Toast.LENGTH_LONG).show();

                    dismissProcessDialog();
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
