/*
 * Shows a finished image and offers ways to share it. onCreate reads the image location from the
 * launching intent and turns it into shareUri, which is a FileProvider content URI on Android N
 * and later and the parsed URI otherwise. It then loads a small preview, wires the buttons in
 * initView, schedules a rating prompt and inserts a native ad. Every share listener hands the same
 * shareUri to a share helper, and under a Chinese locale the social buttons are rebound to Chinese
 * services. onDestroy recycles the bitmaps this activity loaded.
 */
package com.miribex.instagrid.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miribex.instagrid.R;
import com.miribex.instagrid.application.AdConfig;
import com.miribex.lib.ad.view_admob_native_view;
import com.instagrid.librate.RateHelper;

import java.io.File;

import com.miribex.libsquare.activity.ActivityFather;
import org.obvivex.lib.activity.FragmentActivityTemplate;
import org.obvivex.lib.bitmap.BitmapLoader2;
import org.obvivex.lib.bitmap.BitmapLoader;
import org.obvivex.lib.bitmap.output.share.ChineseShare;
import org.obvivex.lib.bitmap.output.share.FacebookShare;
import org.obvivex.lib.bitmap.output.share.InstagramShare;
import org.obvivex.lib.bitmap.output.share.PackageShare;
import org.obvivex.lib.market.MarketUtil;
import org.obvivex.lib.packages.AppPackages;
import org.obvivex.lib.packages.RecommendApp;
import org.obvivex.lib.util.DisplayUtil;
import org.obvivex.lib.util.LocaleUtil;
import org.obvivex.libnativemanager.NatvieAdManagerInterface;

public class ShareActivity extends ActivityFather {
    private static final String TAG = "ShareActivity";
    /**
     * Decoded from shareUri in onCreate; this activity owns it and recycles it in onDestroy.
     */
    private Bitmap previewBitmap;
    private ImageView previewImageView;
    private Bitmap recommendIcon;
    private Bitmap recommendMain;
    private ImageView recommendIconImageView;
    private ImageView recommendMainImageView;
    private TextView recommendTextTextView;
    private TextView recommendTitelTextView;
    /**
     * Share target read by every listener; it is set in onCreate before initView attaches any
     * listener.
     */
    private Uri shareUri;
    /**
     * Filesystem path parsed from the intent's URI and shown by the save button.
     */
    private String savedPath;
    private boolean isImages;
    private FrameLayout native_ad;
    private FrameLayout recommend_ad;
    ViewGroup native_layout;
    private void initRecommendView() {
        // Both promo bitmaps are loaded from assets into fields so onDestroy can recycle them. The
        // image and text views must already be bound by initView before this runs.
        recommendIcon = BitmapLoader2.loadAsset(getResources(),"recommend/recommend/lidow_icon.png");
        recommendMain = BitmapLoader2.loadAsset(getResources(),"recommend/recommend/lidow_pic.jpg");
        recommendIconImageView.setImageBitmap(recommendIcon);
        recommendMainImageView.setImageBitmap(recommendMain);
        recommendMainImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        recommendTitelTextView.setText("Lidow");
        recommendTextTextView.setText(getResources().getString(R.string.recommend_lidow));
        findViewById(R.id.recommend_cta).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Opens the market page for the package and source that RecommendApp returns.
                MarketUtil.openApp(ShareActivity.this, RecommendApp.getRecommendPackage(), RecommendApp.getRecommendSource());
            }
        });
    }
    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_share);
        Intent intent = getIntent();
        intent.getIntExtra("cacheType", 1);
        intent.getStringExtra("cacheKey");
        isImages = intent.getBooleanExtra("images", false);
        // Either a file URI or a plain path; when it is null or empty the activity finishes
        // without showing anything.
        String uri = intent.getStringExtra("uri");
        if (shareUri != null || (uri != null && !"".equals(uri))) {
            savedPath = Uri.parse(uri).getPath();
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if(uri.startsWith("file://")){
                        uri = uri.substring(7);
                    }
                    File file = new File(uri);
                    // Throws IllegalArgumentException when the file is outside the provider's
                    // configured paths; the catch below then shows a toast and finishes.
                    shareUri = FileProvider.getUriForFile(this, "com.miribex.instagrid.fileprovider", file);
                } else {
                    shareUri = Uri.parse(uri);

                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Cannot open this image", Toast.LENGTH_LONG).show();
                finish();
                return;
            }
        } else {
            finish();
            return;
        }
        // The conversion above succeeded, so shareUri is set for the preview load and every
        // share action.
        previewBitmap = BitmapLoader.load(this, shareUri, 100);
        // Must come after the preview load, because initView puts previewBitmap straight into the
        // preview view.
        initView();
        // The rate prompt runs 200 ms later, only when RateHelper's count is 1. Any exception is
        // swallowed so a failing prompt never takes down the share screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try{
                    if(RateHelper.getOpenCount(ShareActivity.this) == 1){
                        RateHelper.recordShown(ShareActivity.this);

                        RateHelper manager = new RateHelper();
                        manager.showRate(ShareActivity.this);
                    }
                }catch (Exception e){
                }
            }
        }, 200);

        try{
            // initShareNative already catches its own failures; this outer catch still keeps any
            // ad error from aborting onCreate.
            initShareNative();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void initShareNative() {
        try {
            native_layout = (ViewGroup) findViewById(R.id.ly_home_nativead);
            // Emptied first so a repeated call does not stack a second ad view in the container.
            native_layout.removeAllViews();

            // The ad unit key is read from AdConfig under the share-screen slot.
            String native_key = AdConfig.getAdControlValue(AdConfig.shareNativeKey);
            admobNatvieManagerInterface = new view_admob_native_view(this, native_key, NatvieAdManagerInterface.ADState.SHARE);
            // Loading starts before the view is attached; it is added to the container on the next
            // line.
            admobNatvieManagerInterface.reload();
            native_layout.addView(admobNatvieManagerInterface);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    view_admob_native_view admobNatvieManagerInterface;
    public void initView() {

        native_ad = (FrameLayout) findViewById(R.id.native_ad);
        // The ad box keeps a 680:480 ratio of the screen width minus 40 dp. For example, 1080 px
        // at density 3 gives 1080 - 120 = 960 px, and 960 * 480 / 680 = 677 px tall after integer
        // division.
        int maxWidth = DisplayUtil.getScreenWidth(this) - DisplayUtil.dip2px(getApplicationContext(), 40.0F);
        native_ad.getLayoutParams().height = maxWidth * 480 / 680;
        recommend_ad = (FrameLayout) findViewById(R.id.recommend_ad);


        TextView saveText = (TextView) findViewById(R.id.save_text);
        TextView instagramText = (TextView) findViewById(R.id.instagram_text);
        TextView facebookText = (TextView) findViewById(R.id.facebook_text);
        TextView twitterText = (TextView) findViewById(R.id.twitter_text);
        TextView whatsappText = (TextView) findViewById(R.id.tx_whatsapp);
        TextView emailText = (TextView) findViewById(R.id.txEmail);
        TextView lineText = (TextView) findViewById(R.id.txLine);
        TextView moreText = (TextView) findViewById(R.id.more_text);
        findViewById(R.id.share_back).setOnClickListener(new FragmentActivityTemplate.BackClickListener());
        findViewById(R.id.share_home).setOnClickListener(new HomeListener());
        findViewById(R.id.share_save).setOnClickListener(new SaveListener());
        findViewById(R.id.share_instagram).setOnClickListener(new InstagramShareListener());
        // Under a Chinese locale the five social buttons keep their ids but get new listeners,
        // icons and labels. The listener class names pair the original button with its replacement
        // service.
        if (LocaleUtil.isChinese()) {
            findViewById(R.id.share_facebook).setOnClickListener(new FacebookWechatListener());
            ((ImageView) findViewById(R.id.img_facebook)).setImageResource(R.drawable.selector_share_wechat);
            facebookText.setText("微信");
            findViewById(R.id.share_twitter).setOnClickListener(new TwitterWeiboListener());
            ((ImageView) findViewById(R.id.img_twitter)).setImageResource(R.drawable.selector_share_weibo);
            twitterText.setText("微博");
            findViewById(R.id.shareWhatsApp).setOnClickListener(new WhatsAppMomentsListener());
            ((ImageView) findViewById(R.id.img_whatsapp)).setImageResource(R.drawable.selector_share_moment);
            whatsappText.setText("朋友圈");
            findViewById(R.id.shareEmail).setOnClickListener(new EmailQqListener());
            ((ImageView) findViewById(R.id.img_email)).setImageResource(R.drawable.selector_share_qq);
            emailText.setText("QQ");
            findViewById(R.id.shareLine).setOnClickListener(new LineQzoneListener());
            ((ImageView) findViewById(R.id.img_line)).setImageResource(R.drawable.selector_share_qzone);
            lineText.setText("QQ空间");
        } else {
            findViewById(R.id.share_facebook).setOnClickListener(new FacebookShareListener());
            findViewById(R.id.share_twitter).setOnClickListener(new TwitterShareListener());
            findViewById(R.id.shareWhatsApp).setOnClickListener(new WhatsAppShareListener());
            findViewById(R.id.shareLine).setOnClickListener(new LineShareListener());
            findViewById(R.id.shareEmail).setOnClickListener(new EmailShareListener());
        }
        // The More button is wired the same way in both branches.
        findViewById(R.id.share_more).setOnClickListener(new MoreClickListener());
        previewImageView = (ImageView) findViewById(R.id.share_top_preview);
        // The bitmap was decoded before initView ran, so the preview shows at once.
        previewImageView.setImageBitmap(previewBitmap);

        // These views are only bound here; initRecommendView fills them.
        recommendIconImageView = (ImageView) findViewById(R.id.recommend_icon_image);
        recommendMainImageView = (ImageView) findViewById(R.id.recommend_main_image);
        recommendTitelTextView = (TextView) findViewById(R.id.recommend_title);
        recommendTextTextView = (TextView) findViewById(R.id.recommend_text);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The views are missing when the activity finished before initView().
        if (previewImageView != null) {
            // Detached before recycling, because a view that later draws a recycled bitmap throws.
            previewImageView.setImageBitmap(null);
        }
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            previewBitmap.recycle();
        }
        previewBitmap = null;
        if (recommendIconImageView != null) {
            recommendIconImageView.setImageBitmap(null);
        }
        if (recommendIcon != null && !recommendIcon.isRecycled()) {
            recommendIcon.recycle();
        }
        recommendIcon = null;
        if (recommendMainImageView != null) {
            recommendMainImageView.setImageBitmap(null);
        }
        if (recommendMain != null && !recommendMain.isRecycled()) {
            recommendMain.recycle();
        }
        recommendMain = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Empty overrides of ActivityFather's ad hooks; this screen's ad comes from initShareNative.
     */
    @Override
    protected void withoutAd() {
    }

    @Override
    protected void loadAdView() {
    }

    private class EmailQqListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // In the Chinese layout the Email button sends the image to the QQ package.
            PackageShare.shareUri(ShareActivity.this, AppPackages.QQ, shareUri);
        }

    }

    private class TwitterWeiboListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // In the Chinese layout the Twitter button uses ChineseShare, not a package name.
            ChineseShare.shareUri(ShareActivity.this, shareUri);
        }

    }

    private class WhatsAppMomentsListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // In the Chinese layout the WhatsApp button also targets the WeChat package, as the
            // Facebook button does.
            PackageShare.shareUri(ShareActivity.this, AppPackages.WECHAT, shareUri);
        }
    }

    private class FacebookWechatListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            PackageShare.shareUri(ShareActivity.this, AppPackages.WECHAT, shareUri);
        }

    }

    private class LineQzoneListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            PackageShare.shareUri(ShareActivity.this, AppPackages.QZONE, shareUri);
        }

    }

    private class MoreClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // No package is passed here, unlike the other package-based buttons.
            PackageShare.shareUri(ShareActivity.this, null, shareUri);
        }

    }

    private class LineShareListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Uses the five-argument form with "photo" and empty text, the same values the
            // WhatsApp button passes.
            PackageShare.shareUri(ShareActivity.this,
                    AppPackages.LINE, "photo", "", shareUri);
        }

    }

    private class FacebookShareListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            FacebookShare.shareUri(ShareActivity.this, shareUri);
        }

    }

    private class WhatsAppShareListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            PackageShare.shareUri(ShareActivity.this,
                    AppPackages.WHATSAPP, "photo", "", shareUri);
        }

    }

    private class TwitterShareListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Twitter is the only share that passes non-empty text, the "#InstaBox" tag.
            PackageShare.shareUri(ShareActivity.this,
                    AppPackages.TWITTER, "shareTwitter", "#InstaBox", shareUri);
        }

    }

    private class EmailShareListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Built by hand instead of through a share helper. The image travels in EXTRA_STREAM,
            // and Intent.createChooser lets the user pick the mail app.
            Intent localIntent = new Intent("android.intent.action.SEND");
            localIntent.putExtra("android.intent.extra.TEXT", "");
            localIntent.putExtra("android.intent.extra.SUBJECT", "subject");
            localIntent.putExtra("android.intent.extra.STREAM", shareUri);
            localIntent.setType("image/*");
            localIntent.setType("message/rfc822");
            startActivity(Intent.createChooser(localIntent, "Choose Email Client"));
        }

    }

    private class SaveListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Shows where the image was saved.
            Toast.makeText(ShareActivity.this, "SaveTo:" + savedPath,
                    Toast.LENGTH_LONG).show();
        }

    }

    private class InstagramShareListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            InstagramShare.shareUri(ShareActivity.this, shareUri, true);
        }


    }

    private class HomeListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(ShareActivity.this, HomeActivity.class);
            // With CLEAR_TOP, an existing HomeActivity in the task is brought forward and every
            // activity above it is closed, this one included, so no second home screen is stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

    }

}
