/*
 * A FrameLayout that loads an AdMob app-install native ad and shows it in place of a placeholder
 * layout. The ADState given at construction picks the ad layout that initViews inflates, detached,
 * into inflatedView. loadAd2 requests an ad for placementId; on success the ad is bound into
 * inflatedView, which becomes adView, and showInstallAd swaps it in once. adDisplayed keeps that
 * swap to a single time, and adLoaded backs getIsSuccess. The listener hears of each success and
 * failure, and for SHARE and EXIT a light sweep loops across the ad.
 */
package com.miribex.lib.ad;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miribex.instagrid.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.obvivex.lib.util.DisplayUtil;
import org.obvivex.libnativemanager.NatvieAdManagerInterface;
import org.obvivex.libnativemanager.NativeAdLoadSuccessListener;

import java.util.List;

public class view_admob_native_view extends FrameLayout implements NatvieAdManagerInterface {

    /**
     * Set to inflatedView once an ad has loaded. It is null until then, and while null
     * showInstallAd does nothing.
     */
    private NativeAppInstallAdView adView;
    /**
     * Built by initViews and attached only when showInstallAd swaps it in. Every later load binds
     * into this same instance.
     */
    private NativeAppInstallAdView inflatedView;

    /**
     * Ad unit id passed to the AdLoader; the oid constructors and setOid replace this default.
     */
    private String placementId = "home_top_native";
    private NativeAdLoadSuccessListener nativeAdListener;
    /**
     * Set only when an ad is shown and never reset; getIsSuccess returns it.
     */
    private boolean adLoaded = false;

    private Handler handler = new Handler();
    private ImageLoader imageLoader;
    private Context context;
    private int minHeight = 180;
    private int topMargin = 18;
    private int widthDp = 320;
    private int bottomMargin = 78;
    private int maxWidth = 320;
    private RelativeLayout bigAdLayout;
    private TextView headlineView;
    private ImageView iconView;
    private TextView bodyView;
    private ImageView imageView;
    private View labelView;

    /**
     * Registers the headline, body, call-to-action and icon views with the ad view and fills them
     * from the ad. It then shows either the MediaView, for video content, or the first static
     * image in the ImageView, and hides the other. The image branch expects at least one image: an
     * empty list throws, and the load callback catches and prints the error.
     */
    private void bindAdView(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView1) {
        VideoController vc = nativeAppInstallAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        adView1.setHeadlineView(adView1.findViewById(R.id.card_name));
        adView1.setBodyView(adView1.findViewById(R.id.card__des));
        adView1.setCallToActionView(adView1.findViewById(R.id.card_btn));
        adView1.setIconView(adView1.findViewById(R.id.card_icon));

        TextView headline = (TextView) adView1.getHeadlineView();
        TextView body = (TextView) adView1.getBodyView();
        TextView cta = (TextView) adView1.getCallToActionView();
        ImageView icon = (ImageView) adView1.getIconView();
        headline.setText(nativeAppInstallAd.getHeadline());
        body.setText(nativeAppInstallAd.getBody());
        cta.setText(nativeAppInstallAd.getCallToAction());
        icon.setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

        MediaView mediaView = adView1.findViewById(R.id.am_media);
        ImageView imageView = adView1.findViewById(R.id.card_image);

        if (vc.hasVideoContent()) {
            adView1.setMediaView(mediaView);
            imageView.setVisibility(View.GONE);
            mediaView.setVisibility(View.VISIBLE);
        } else {
            adView1.setImageView(imageView);
            mediaView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            List<NativeAd.Image> images = nativeAppInstallAd.getImages();
            imageView.setImageDrawable(images.get(0).getDrawable());
        }

        // Comes last, after every asset view has been registered and filled.
        adView1.setNativeAd(nativeAppInstallAd);


    }

    public void setNativeAdLoadSuccessListener(NativeAdLoadSuccessListener nativeAdListener) {
        this.nativeAdListener = nativeAdListener;
    }

    public view_admob_native_view(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    TranslateAnimation lightAnimation;
    /**
     * Field initializers run before any constructor body, so constructors that take no ADState
     * still see HOMETOP when initViews reads it. The typed constructor sets adState before calling
     * initViews for the same reason.
     */
    private ADState adState = ADState.HOMETOP;

    public view_admob_native_view(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public view_admob_native_view(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public view_admob_native_view(Context context, String oid, ADState type) {
        super(context);
        adState = type;
        this.context = context;
        setOid(oid);
        initViews();
    }

    public view_admob_native_view(Context context, String oid) {
        super(context);
        this.context = context;
        setOid(oid);
        initViews();
    }

    /**
     * Inflates the placeholder layout into this frame, then builds the detached ad layout for
     * adState. SHARE, BACK and SAVE each have their own layout; any other state, EXIT included,
     * uses the home layout. BACK and SAVE also zero topMargin and bottomMargin.
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_admob_layout, this, true);


        if (adState != NatvieAdManagerInterface.ADState.HOMETOP) {
            if (adState == NatvieAdManagerInterface.ADState.SHARE) {
                inflatedView = (NativeAppInstallAdView) inflater.inflate(R.layout.view_share_common_native_am, null);
            } else if (adState == NatvieAdManagerInterface.ADState.BACK) {
                inflatedView = (NativeAppInstallAdView) inflater.inflate(R.layout.view_back_common_native_am, null);
                topMargin = bottomMargin = 0;
            } else if (adState == NatvieAdManagerInterface.ADState.SAVE) {
                inflatedView = (NativeAppInstallAdView) inflater.inflate(R.layout.view_save_common_native_am, null);
                topMargin = 0;
                bottomMargin = 0;
            } else {
                inflatedView = (NativeAppInstallAdView) inflater.inflate(R.layout.view_home_common_native_am, null);
            }
        } else {
            inflatedView = (NativeAppInstallAdView) inflater.inflate(R.layout.view_home_common_native_am, null);
        }


        bigAdLayout = inflatedView.findViewById(R.id.big_ad);
        headlineView = inflatedView.findViewById(R.id.card_name);
        iconView = inflatedView.findViewById(R.id.card_icon);
        bodyView = inflatedView.findViewById(R.id.card__des);
        imageView = inflatedView.findViewById(R.id.card_image);
        labelView = (ImageView) inflatedView.findViewById(R.id.card_label);


    }

    /**
     * Swaps the placeholder for the bound ad view, at most once. It returns early if no ad is
     * bound or one is already displayed. Otherwise it marks the ad as displayed and loaded,
     * notifies the listener and starts the light sweep. -1 and -2 are MATCH_PARENT width and
     * WRAP_CONTENT height.
     */
    private void showInstallAd() {
        try {
            if (adView == null)
                return;
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -2);
            if (adDisplayed) {
                return;
            }
            this.removeAllViews();
            addView(adView, params);
            adView.setVisibility(VISIBLE);
            adView.invalidate();
            adDisplayed = true;
            adLoaded = true;
            if (nativeAdListener != null)
                nativeAdListener.onAdLoadSuccess();
            startLightAnimation();
        } catch (final Exception e) {
            e.printStackTrace();
        } catch (final Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * True after the first successful swap, and it stays true across reloads. Later ads are
     * therefore bound into the view already attached instead of being added again.
     */
    boolean adDisplayed = false;


    /**
     * Each call initializes the shared ImageLoader with a default configuration and starts a new
     * request for placementId. Results arrive only through the callbacks registered below.
     */
    public void loadAd2() {
        Log.d("admobAdActivity", "onAppInstallAdLoaded: load");

        imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(context);
        imageLoader.init(config);
        AdLoader.Builder builder = new AdLoader.Builder(context, placementId);
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                Log.d("admobAdActivity", "onAppInstallAdLoaded: success");
                try {
                    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Reloads reuse the same inflatedView, so a new ad replaces the old ad's
                    // content in place.
                    adView = inflatedView;
                    bindAdView(appInstallAd, adView);
                    // Read before showInstallAd, which returns early without notifying once an ad
                    // is displayed. On the first load wasDisplayed is false and showInstallAd
                    // notifies. On a reload it is true and the listener is notified here, so each
                    // loaded ad gives exactly one onAdLoadSuccess.
                    boolean wasDisplayed = adDisplayed;
                    showInstallAd();
                    if (wasDisplayed && nativeAdListener != null) {
                        nativeAdListener.onAdLoadSuccess();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.d("admobAdActivity", "onAppInstallAdLoaded: failed" + i);
            }
        });
        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);

        // this listener replaces the logging one set above
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (nativeAdListener != null) {
                    nativeAdListener.onAdLoadFailed();
                }
            }
        }).build().loadAd(new AdRequest.Builder().build());

    }

    /**
     * Runs a full new load; on success the new ad is bound into the view already displayed.
     */
    public void reload() {
        loadAd2();
    }


    /**
     * Another ad manager, passed to callers through getNextButtonAdManager; this class only stores
     * it.
     */
    NatvieAdManagerInterface nextButtonAdManager;

    public void setNextButtonAdManager(NatvieAdManagerInterface next) {
        nextButtonAdManager = next;
    }

    @Override
    public NatvieAdManagerInterface getNextButtonAdManager() {
        return nextButtonAdManager;
    }

    public void setOid(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public boolean getIsSuccess() {
        return adLoaded;
    }

    /**
     * Reports this frame's visibility, not whether an ad has loaded.
     */
    @Override
    public boolean getIsShow() {
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public void showView() {
        setVisibility(VISIBLE);
    }

    /**
     * INVISIBLE keeps the frame's layout space, unlike GONE.
     */
    @Override
    public void hideView() {
        setVisibility(INVISIBLE);
    }

    @Override
    public String getClassName() {
        return "view_admob_native_view";
    }

    @Override
    public void setBigImageLightShow(boolean show) {

    }


    View lightView;

    /**
     * Loops a highlight across the ad, for SHARE and EXIT only. It does nothing when the bound
     * layout has no img_light view.
     */
    public void startLightAnimation() {
        if (adState == ADState.SHARE || adState == ADState.EXIT) {
            lightView = inflatedView.findViewById(R.id.img_light);
            if (lightView == null) return;
            lightView.setVisibility(View.VISIBLE);
            // The travel is the screen width less 12 dp, converted to pixels. On a 360 dp screen
            // at density 3, 348 dp is about 1044 px, so the light moves from −100 px to about 1044
            // px over 1.4 s.
            int width = DisplayUtil.getScreenWidthDp(context);
            int l = width - 12;
            int ll = DisplayUtil.dip2px(context, l);
            lightAnimation = new TranslateAnimation(-100, ll, 0, 0);
            lightAnimation.setDuration(1400);
            lightAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    lightView.startAnimation(lightAnimation);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            lightView.startAnimation(lightAnimation);
        }
    }
}
