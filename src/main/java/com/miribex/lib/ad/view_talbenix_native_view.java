/*
 * A RelativeLayout that shows one native ad from the Talbenix SDK and exposes it through the
 * NatvieAdManagerInterface callbacks. The constructor fixes adState, which picks the layout to
 * inflate and decides whether the light sweep runs. oid must be set before loadNativeAd or loadAd,
 * which fetch an ad, fill the views, register the container, notify the load listener and start
 * the sweep. destroyAd releases the SDK object and images.
 */
package com.miribex.lib.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talbenix.sdk.AD;
import com.talbenix.sdk.TalbenixAdListener;
import com.talbenix.sdk.TalbenixError;
import com.talbenix.sdk.TalbenixNatived;
import com.miribex.instagrid.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.obvivex.lib.util.DisplayUtil;
import org.cyvirix.libnativemanager.NatvieAdManagerInterface;
import org.cyvirix.libnativemanager.NativeAdLoadSuccessListener;

public class view_talbenix_native_view extends RelativeLayout implements NatvieAdManagerInterface {
    private TextView titleText;
    private ImageView iconImage;
    private TextView descText;
    private ImageView coverImage;
    private TextView installButton;
    private TalbenixNatived talbenixNative;
    private RelativeLayout adContainer;
    private View adLabel;
    /**
     * Ad slot id handed to the SDK. It stays empty unless an oid constructor or setOid sets it,
     * and it is read only when loadAd builds the SDK object.
     */
    private String oid="";
    private Bitmap iconBitmap;
    private Bitmap coverBitmap;
    /**
     * Becomes true only in onLoaded and is never reset, so getIsSuccess reports whether any load
     * on this view has succeeded.
     */
    private boolean loaded = false;
    /**
     * initViews reads this during construction, so only the constructor taking an ADState can
     * change the inflated layout. Any value other than HOMETOP, SHARE or BANNER falls through to
     * the exit layout.
     */
    private ADState adState = ADState.HOMETOP;
    private NativeAdLoadSuccessListener loadSuccessListener;
    NatvieAdManagerInterface nextButtonAdManager;

    View lightView;
    TranslateAnimation lightAnimation;
    private Context context;

    public view_talbenix_native_view(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public view_talbenix_native_view(Context context,AttributeSet attrs){
        super(context,attrs);
        this.context = context;
        initViews();
    }
    public view_talbenix_native_view(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        this.context = context;
        initViews();
    }

    public view_talbenix_native_view(Context context,String oid) {
        super(context);
        this.context = context;
        setOid(oid);
        initViews();
    }

    public view_talbenix_native_view(Context context, String oid, ADState adState) {
        super(context);
        this.adState = adState;
        this.context = context;
        setOid(oid);
        initViews();
    }


    private void initViews() {
        LayoutInflater systemService = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (adState == ADState.HOMETOP) {
            systemService.inflate(R.layout.view_home_common_native, this, true);
        } else if(adState == ADState.SHARE){
            systemService.inflate(R.layout.view_share_common_native, this, true);
        } else if(adState == ADState.BANNER){
            systemService.inflate(R.layout.view_banner_common_native, this, true);
        } else {
            systemService.inflate(R.layout.view_exit_common_native, this, true);
        }
        // These ids come from the kikaad library's R, so every one of the four layouts must define
        // them. A missing card_btn would make findViewById return null, and the setVisibility call
        // below would then throw.
        adContainer = (RelativeLayout) findViewById(org.cyvirix.kikaad.R.id.big_ad);
        titleText = (TextView) findViewById(org.cyvirix.kikaad.R.id.card_name);
        iconImage = (ImageView) findViewById(org.cyvirix.kikaad.R.id.card_icon);
        descText = (TextView) findViewById(org.cyvirix.kikaad.R.id.card__des);
        coverImage = (ImageView) findViewById(org.cyvirix.kikaad.R.id.card_image);
        installButton = (TextView) findViewById(org.cyvirix.kikaad.R.id.card_btn);
        adLabel = (ImageView) findViewById(org.cyvirix.kikaad.R.id.card_label);
        // Kept hidden until onLoaded has real ad text to put on it.
        installButton.setVisibility(View.GONE);
    }

    public void loadAd() {
        // Each call builds a fresh SDK object with the current oid. It replaces the reference that
        // registerViewForInteraction and destroyAd use.
        talbenixNative = new TalbenixNatived(context, oid, 1);
        talbenixNative.loadAd(new TalbenixAdListener() {
            @Override
            public void onLoaded(List<AD> list, String s) {
                Log.d("altamobtest", "onLoaded: Native"+s);
                // Only the first ad in the list is used. An empty list would throw
                // IndexOutOfBoundsException here, before any view is touched.
                Log.e("Test",list.get(0).getTitle()+","+list.get(0).getPackage_name());
                AD ad = list.get(0);
                titleText.setText(list.get(0).getTitle());
                descText.setText(ad.getDesc());
                installButton.setText("Install");
                installButton.setVisibility(View.VISIBLE);
                // These calls rely on ImageLoader already being initialised, for example through
                // AdImageLoaderProvider.getImageLoader. The images arrive asynchronously after
                // onLoaded returns.
                ImageLoader.getInstance().displayImage(list.get(0).getIcon_url(), iconImage);
                ImageLoader.getInstance().displayImage(ad.getCover_url(), coverImage);
                talbenixNative.registerViewForInteraction(list.get(0),adContainer);
                // The listener runs before loaded is set, so a listener that calls getIsSuccess
                // from onAdLoadSuccess still sees false.
                if (loadSuccessListener != null) loadSuccessListener.onAdLoadSuccess();
                coverImage.setVisibility(View.VISIBLE);
                loaded = true;
                playLightAnimation();
            }

            @Override
            public void onShowed(AD ad, String s) {
                Log.d("altamobtest", "onShowed: ");
            }

            @Override
            public void onClick(AD ad, String s) {

            }

            @Override
            public void onError(TalbenixError talbenixError, String s) {
                // Failures are only logged: loaded stays false, the listener is not called and the
                // install button stays hidden.
                Log.d("altamobtest", "onError:native "+talbenixError+s);
            }
        });
    }

    @Override
    public void loadNativeAd() {
        loadAd();
    }

    @Override
    public void showAd() {
        setVisibility(View.VISIBLE);

    }

    @Override
    public void hideAd() {
        setVisibility(View.INVISIBLE);
    }

    @Override
    public void destroyAd() {
        // This is null when loadAd has never run.
        if(talbenixNative!=null) {
            talbenixNative.destroy();
        }
        // The bitmaps go into the views before any recycling, so neither view keeps drawing a
        // recycled bitmap. While a field is null, this just clears that view.
        iconImage.setImageBitmap(iconBitmap);
        coverImage.setImageBitmap(coverBitmap);
        if(iconBitmap!=null && !iconBitmap.isRecycled()){
            iconBitmap.recycle();
            iconBitmap = null;
        }
        if(coverBitmap!=null && !coverBitmap.isRecycled()){
            coverBitmap.recycle();
            coverBitmap = null;
        }
    }

    @Override
    public void playLightAnimation() {
        // Only the share and exit layouts get the sweep, and only if they contain img_light from
        // the app's own R.
        if (adState == ADState.SHARE || adState ==ADState.EXIT) {
            lightView = findViewById(R.id.img_light);
            if (lightView != null) {
                lightView.setVisibility(View.VISIBLE);
                int width = DisplayUtil.getScreenWidthDp(context);
                // End offset in pixels: the screen width in dp, less 12, passed through
                // DisplayUtil.dip2px.
                int length = DisplayUtil.dip2px(context,width-12);
                // Slides horizontally from 100 px left of the view's own position to length px
                // right of it, with no vertical movement.
                lightAnimation = new TranslateAnimation(-100, length, 0, 0);
                lightAnimation.setDuration(1400);
                lightAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Restarting the same animation when it ends makes the sweep loop
                        // endlessly, once every 1400 ms. Each call to playLightAnimation builds a
                        // new animation and listener.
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

    @Override
    public String getClassName() {
        return "view_talbenix_native_view";
    }

    @Override
    public boolean getIsShow() {
        // Only VISIBLE counts as shown; INVISIBLE and GONE both return false.
        if(getVisibility()==VISIBLE){
            return true;
        }
        else {
            return false;
        }
    }

    @Override
    public boolean getIsSuccess() {
        return loaded;
    }

    @Override
    public NatvieAdManagerInterface getNextButtonAdManager() {
        return nextButtonAdManager;
    }

    @Override
    public void setBigImageLightShow(boolean show) {

    }

    @Override
    public void setNativeAdLoadSuccessListener(NativeAdLoadSuccessListener nativeAdLoadSuccessListener) {
        loadSuccessListener = nativeAdLoadSuccessListener;
    }

    @Override
    public void setNextButtonAdManager(NatvieAdManagerInterface adManager){
        nextButtonAdManager = adManager;
    }


    public void setOid(String oid) {
        this.oid = oid;
    }
}
