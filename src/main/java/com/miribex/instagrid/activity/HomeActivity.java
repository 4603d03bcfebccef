/*
 * Home screen that routes the user into each editing mode and shows a banner pager, a daily
 * red-dot marker and an image picker for the grid editor. onCreate builds the views in a fixed
 * order: initView finds the views and wires the buttons, initBanner fills the pager, and
 * initGifView sets up the animated button and its red dot. Most buttons go through
 * HomeActivityPermissions, and the onCollageClick, onSquareClick and onMaterialClick methods start
 * the matching screens. The grid button instead picks an image, and onActivityResult sends that
 * image to MainActivity as a "uri" string extra, after an interstitial ad when one is available.
 */
package com.miribex.instagrid.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ant.liao.GifView;
import com.miribex.instagrid.R;
import com.miribex.instagrid.application.InterstitialAdManager;
import com.miribex.instagrid.main.LibMaterialsActivity;
import com.miribex.instagrid.main.sticker.StickerManager;
import com.miribex.instagrid.main.sticker.online.LibStickersAdapter.OnStickerGroupClickListener;
import com.miribex.lib.ad.view_admob_native_view;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

import org.obvivex.lib.activity.FragmentActivityTemplate;
import org.obvivex.lib.util.PreferencesUtil;
import org.obvivex.lib.util.DisplayUtil;

public class HomeActivity extends FragmentActivityTemplate implements OnClickListener {

    HomeBannerPagerAdapter bannerAdapter;
    private ViewPager vp_banner;

    /**
     * Request codes for startActivityForResult; onActivityResult handles only GRID_PICK_IMAGE and
     * ignores any other code.
     */
    static final int SIZE_PICK_IMAGE = 1;
    static final int GRID_PICK_IMAGE = 2;

    GifView mGifView;
    View img_div;
    View ly_free;
    View ly_square;
    View ly_collage;
    View ly_effect;

    View img_material;
    View img_blur;
    View img_mirror;

    /**
     * Holds the native ad view created by initNative, which is then added to native_layout.
     */
    view_admob_native_view admobNatvieManagerInterface;
    ViewGroup native_layout;
    ImageView img_redpoint;

    /**
     * @fun init GifView and the red point shown on it
     */
    private void initGifView() {
        // The GIF button is drawn as a 32 dp square, converted to pixels for the current screen
        // density.
        mGifView = findViewById(R.id.btn_top_mob);
        int height = DisplayUtil.dip2px(this, 32.0f);
        mGifView.setShowDimension(height, height);
        mGifView.setGifImage(R.drawable.gif_home_top_adbtn);
        findViewById(R.id.ly_mob).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad screen opens first, then the red dot is hidden and today's click count is
                // stored.
                Intent intent = new Intent(HomeActivity.this, AdLoadActivity.class);
                startActivity(intent);
                img_redpoint.setVisibility(View.INVISIBLE);
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                String data = df.format(new Date());
                String date = PreferencesUtil.get(HomeActivity.this, "MobRedPointSeting", "Date");
                String count = PreferencesUtil.get(HomeActivity.this, "MobRedPointSeting", "DateCount");
                // The counter under "DateCount" is kept per day, as a yyyy-MM-dd date string.
                // First click of a day stores the new date and count "1", the second click on that
                // date moves "1" to "2", and a third moves "2" back to "1" through the else
                // branch.
                if (date != null && data.equals(date)) {
                    if (count != null && "1".equals(count)) {
                        count = "2";
                    } else
                        count = "1";
                } else {
                    count = "1";
                    PreferencesUtil.save(HomeActivity.this, "MobRedPointSeting", "Date", data);
                }
                PreferencesUtil.save(HomeActivity.this, "MobRedPointSeting", "DateCount", count);
            }
        });

        img_redpoint = findViewById(R.id.img_redpoint);
        // Runs the same date check as the click handler. The dot stays hidden at startup only when
        // the stored date is today and the count is "2"; a new day, a missing value or any other
        // count shows it.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String data = df.format(new Date());
        String date = PreferencesUtil.get(HomeActivity.this, "MobRedPointSeting", "Date");
        String count = PreferencesUtil.get(HomeActivity.this, "MobRedPointSeting", "DateCount");
        if (date != null && data.equals(date)) {
            if (count != null && "2".equals(count)) {
                img_redpoint.setVisibility(View.INVISIBLE);
                return;
            }
        }
        img_redpoint.setVisibility(View.VISIBLE);
    }

    /**
     * @fun init Banner
     */
    void initBanner() {
        // vp_banner must already be set by initView, so onCreate calls initView before this
        // method.
        bannerAdapter = new HomeBannerPagerAdapter();
        vp_banner.setAdapter(bannerAdapter);
        vp_banner.setCurrentItem(0);
        // With three pages and an offscreen limit of 3, the pager keeps every banner page attached
        // once it has been created.
        vp_banner.setOffscreenPageLimit(3);

        bannerAdapter.setOnStickerGroupItemClickListener(new OnStickerGroupClickListener() {
            @Override
            public void onStickerGroupClick(int pos) {
                // Banner position 0 opens collage style 0, position 1 opens style 1, and any other
                // position (here only 2) opens the material library.
                if (pos == 0)
                    HomeActivityPermissions.requestCollagePermission(HomeActivity.this, 0);
                else if (pos == 1)
                    HomeActivityPermissions.requestCollagePermission(HomeActivity.this, 1);
                else
                    HomeActivityPermissions.requestMaterialPermission(HomeActivity.this);
            }
        });
    }

    /**
     * @fun native ad - mob
     */
    public void initNative() {
        try {
            native_layout = findViewById(R.id.ly_nativead);
            // Any old ad view is cleared first, so calling this again leaves a single ad view in
            // the layout. Failures are only logged, so the home screen still loads without an ad.
            native_layout.removeAllViews();
            admobNatvieManagerInterface = new view_admob_native_view(HomeActivity.this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            admobNatvieManagerInterface.reload();
            native_layout.addView(admobNatvieManagerInterface);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @fun init main view
     */
    public void initView() {

        vp_banner = findViewById(R.id.vp_banner);

        ly_free = findViewById(R.id.ly_free);
        ly_free.setOnClickListener(this);

        ly_square = findViewById(R.id.ly_square);
        ly_square.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty style string is passed on as the "func_type" extra, unlike the filter,
                // mirror and blur buttons, which pass named styles.
                HomeActivityPermissions.requestSquarePermission(HomeActivity.this, "");
            }
        });

        ly_collage = findViewById(R.id.ly_collage);
        ly_collage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeActivityPermissions.requestCollagePermission(HomeActivity.this, 0);
            }
        });

        ly_effect = findViewById(R.id.ly_effect);
        ly_effect.setOnClickListener(this);

        img_material = findViewById(R.id.img_material);
        img_material.setOnClickListener(this);

        img_blur = findViewById(R.id.img_blur);
        img_blur.setOnClickListener(this);

        img_mirror = findViewById(R.id.img_mirror);
        img_mirror.setOnClickListener(this);

        img_div = findViewById(R.id.img_div);
        // The grid button does not ask for permissions. It opens the system picker directly
        // through GridClickListener.
        img_div.setOnClickListener(new GridClickListener());

        findViewById(R.id.img_set).setOnClickListener(new SettingClickListener());
    }

    /**
     * @fun handle the image picked for the grid and open the editor
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // A cancelled pick or a null intent does nothing, so no editor opens.
        if (resultCode != RESULT_OK)
            return;
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case GRID_PICK_IMAGE: {

                // Some pickers return no URI and put a bitmap under the "data" extra instead. That
                // bitmap is saved as a JPEG file so the editor still gets a URI.
                Uri selectedImage = data.getData();
                if (selectedImage == null) {
                    Bundle extras = data.getExtras();
                    if (null == extras) {
                        break;
                    }
                    Bitmap mbitmap_dian = (Bitmap) extras.get("data");
                    if (null == mbitmap_dian) {
                        break;
                    }
                    //save data
                    FileOutputStream fos = null;
                    // Fixed path in the external storage root. Each pick deletes what is already
                    // at that path and writes a new file there.
                    String path = Environment.getExternalStorageDirectory() + "/tmpimage.jpg";
                    File file = new File(path);
                    file.mkdirs();
                    if (file.exists()) {
                        file.delete();
                    }
                    try {
                        fos = new FileOutputStream(path);
                        // Quality 100 is the highest JPEG quality. selectedImage is set only after
                        // the stream opens, so if it fails selectedImage stays null and no editor
                        // opens.
                        mbitmap_dian.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        selectedImage = Uri.fromFile(file);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        // The stream is flushed and closed in finally, so the file is written out
                        // even when compress returns early. Close errors are only logged.
                        if (fos != null) {
                            try {
                                fos.flush();
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                if (null != selectedImage) {
                    // Copied into a final local so the anonymous ad listener can use it.
                    final Uri imageUri = selectedImage;
                    if (InterstitialAdManager.getInstance() != null) {
                        // With an ad manager, the editor starts only in onAdClosed, after the user
                        // closes the ad. Without a manager it starts at once with the same extra.
                        InterstitialAdManager.getInstance().showAd(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                Intent intent = new Intent(HomeActivity.this, MainActivity.class);
                                intent.putExtra("uri", imageUri.toString());
                                startActivity(intent);
                            }
                        });
                    } else {
                        Intent intent = new Intent(HomeActivity.this, MainActivity.class);
                        intent.putExtra("uri", imageUri.toString());
                        startActivity(intent);
                    }
                }
                break;
            }
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {

            // ly_free opens collage style 1, while ly_collage and banner page 0 open style 0.
            case R.id.ly_free: {
                HomeActivityPermissions.requestCollagePermission(this, 1);
            }
            break;
            case R.id.ly_effect: {
                // The string is passed through onSquareClick as the "func_type" extra for
                // PhotoSelectorActivity.
                HomeActivityPermissions.requestSquarePermission(HomeActivity.this, "filter");
            }
            break;
            case R.id.img_mirror: {
                HomeActivityPermissions.requestSquarePermission(HomeActivity.this, "mirror");
            }
            break;
            case R.id.img_blur: {
                HomeActivityPermissions.requestSquarePermission(HomeActivity.this, "blur");
            }
            break;
            case R.id.img_material: {
                HomeActivityPermissions.requestMaterialPermission(this);
            }
            break;
            default:
                break;
        }
    }

    /**
     * @fun open the collage photo selector
     * @param style - 0: collage, 1: free
     */
    public void onCollageClick(int style) {
        // The returned instance is not used; only the call's side effects matter before the next
        // screen starts. onSquareClick and onMaterialClick make the same call.
        StickerManager.getInstance(this);
        // Logs a named analytics event before the selector opens.
        MobclickAgent.onEvent(this, "CollageClick");
        Intent intent = new Intent(this, CollagePhotoSelector.class);
        // Style 0 is plain collage and 1 is free collage, as the click handlers use them.
        intent.putExtra("style", style);
        startActivity(intent);
    }

    /**
     * @fun open the square photo selector
     * @param style - filter, mirror, blur...
     */
    public void onSquareClick(String style) {
        StickerManager.getInstance(this);
        MobclickAgent.onEvent(this, "SquareClick");
        Intent intent = new Intent(this, PhotoSelectorActivity.class);
        intent.putExtra("func_type", style);
        startActivity(intent);
    }

    /**
     * @fun open the material library
     */
    public void onMaterialClick() {
        StickerManager.getInstance(this);
        Intent intent = new Intent(this, LibMaterialsActivity.class);
        // Fixed values for mode and index are passed to the material library screen each time.
        intent.putExtra("mode", 2);
        intent.putExtra("index", 0);
        startActivity(intent);
    }

    /**
     * @fun onpause to stat
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume in onResume so the analytics library sees when this
        // screen starts and stops.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result codes to HomeActivityPermissions, which decides what to do when a
        // request it made is granted or denied.
        HomeActivityPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * @fun onresume to stat
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * @fun onCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so these two calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.home_content);

        try {
            // Loads and initializes the AsyncTask class on the main thread. Any Throwable is
            // ignored, so a failure here cannot stop startup.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
        }

        // Order matters: initView sets vp_banner for initBanner, and initGifView sets img_redpoint
        // before the red-dot click handler can run.
        initView();
        initBanner();
        initGifView();

        try {
            // The GPU image native library is set up once per onCreate. Exceptions are only
            // logged, so the home screen still opens if it fails.
            GPUImageNativeLibrary.initGpuNativeLibrary(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * @fun ondestroy
     */
    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    /**
     * @fun key down
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * @fun home pager adapter
     */
    public class HomeBannerPagerAdapter extends PagerAdapter {
        /**
         * One BannerView is built per drawable in the constructor and reused. Index i in this list
         * always matches banners[i].
         */
        private List<BannerView> mItemViewList = new ArrayList<BannerView>();
        int[] banners = {
                R.drawable.home_banner1, R.drawable.home_banner2, R.drawable.home_banner3
        };
        private OnStickerGroupClickListener mListener = null;

        public HomeBannerPagerAdapter() {
            for (int i = 0; i < banners.length; i++) {
                mItemViewList.add(new BannerView(HomeActivity.this));
            }
        }

        @Override
        public void destroyItem(ViewGroup container, final int position, Object object) {
            // Only removes the cached view from the container; it stays in the list and is
            // re-added by instantiateItem.
            container.removeView(mItemViewList.get(position));
        }

        @Override
        public int getCount() {
            return banners.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Returns the same cached view for a position each time. The image is loaded again on
            // every instantiation.
            BannerView view = mItemViewList.get(position);
            container.addView(view);
            view.setData(banners[position]);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // mListener is read at click time, so a listener set after the adapter is
                        // attached to the pager still gets the clicks.
                        mListener.onStickerGroupClick(position);
                    }
                }
            });
            return mItemViewList.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Page keys are the views themselves, since instantiateItem returns the BannerView.
            return arg0 == arg1;
        }

        public void setOnStickerGroupItemClickListener(OnStickerGroupClickListener listener) {
            this.mListener = listener;
        }

        /**
         * @fun banner item view
         */
        public class BannerView extends FrameLayout {
            private ImageView imageBanner;

            public BannerView(Context context) {
                super(context);
                initViews();
            }

            void initViews() {
                // Inflates the item layout into this FrameLayout (attachToRoot true), so
                // image_banner is found among this view's own children.
                LayoutInflater.from(HomeActivity.this).inflate(R.layout.view_item_material_banner, this, true);
                imageBanner = findViewById(R.id.image_banner);
                imageBanner.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            public void setData(int resourceId) {
                // Loads the drawable as a bitmap through Glide, cropped to fill the view and with
                // no fade-in. Glide is bound to the activity, so loads follow its lifecycle.
                RequestBuilder<Bitmap> request = Glide.with(HomeActivity.this).asBitmap();
                RequestOptions options = new RequestOptions();
                options.centerCrop();
                options.dontAnimate();
                request.load(Integer.valueOf(resourceId)).apply(options).into(imageBanner);
            }
        }
    }

    /**
     * @fun goto setting view
     */
    class SettingClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(HomeActivity.this, SettingActivity.class);
            startActivity(intent);
        }
    }

    /**
     * @fun goto grid view
     */
    class GridClickListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            MobclickAgent.onEvent(HomeActivity.this, "GridClick");
            try {
                // Opens a picker for images in external media storage. The result comes back to
                // onActivityResult under GRID_PICK_IMAGE.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, GRID_PICK_IMAGE);
            } catch (Exception e) {
                // Errors when starting the picker, such as no app that can handle ACTION_PICK, are
                // only logged, so the tap does nothing.
                e.printStackTrace();
            }
        }
    }
}
