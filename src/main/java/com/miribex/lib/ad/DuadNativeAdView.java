/*
 * Shows one native ad inside a card that stays hidden until the ad arrives. A caller sets the
 * placement id with setPID, may register a completion listener, and then calls loadAd. loadAd gets
 * the shared image loader, creates the ad and starts loading it. The ad's load callback fills the
 * card through bindAd and only then notifies the listener. Separately, right after inflation, a
 * posted task gives the large-image container a 1200 by 628 aspect ratio once the view's width is
 * known.
 */
package com.miribex.lib.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miribex.instagrid.R;
import com.duapps.ad.AdError;
import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuNativeAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.obvivex.lib.util.DisplayUtil;

/**
 * 原生广告展示控件
 */
public class DuadNativeAdView extends RelativeLayout {

    // 文案展示
    private TextView cardName;// 标题
    private ImageView cardIcon;// app图标
    private TextView cardDesc;// app描述
    private ImageView cardImage;// 广告大图
    private TextView cardButton;// 按钮

    private FrameLayout fbImageContainer;// 容器

    /**
     * Built in each constructor and attached to the ad in loadAd; all three constructors create
     * identical callbacks.
     */
    DuAdListener adListener;

    /**
     * Null until loadAd runs and replaced on every call; getNativeAd returns it, and bindAd
     * registers the card's clickable views on it.
     */
    private DuNativeAd nativeAd;

    /**
     * 广告布局
     */
    private RelativeLayout bigAdLayout;

    /**
     * Called after the card has been filled, with the ad that was just bound.
     */
    public interface OnNativeLoadAllCompleteListener {
        public void onNativeAdLoaded(DuNativeAd nativeAd);
    }

    /**
     * Read only when loadAd creates the ad, so it must be set before loadAd; a later change
     * affects only the next load.
     */
    private int pid = -1;

    public void setPID(int pid) {
        this.pid = pid;
    }

    public OnNativeLoadAllCompleteListener listener;

    public DuadNativeAdView(Context context) {
        super(context);
        this.context = context;
        // On success the card is bound before the listener runs, so the listener sees a visible,
        // filled card. Errors and clicks are only logged, and after an error the card stays
        // hidden.
        adListener = new DuAdListener() {
            @Override
            public void onAdLoaded(DuNativeAd ad) {
                Log.d("ShowAdActivity", "onAdLoaded : " + ad.getTitle());
                bindAd(ad);
                if (listener != null) {
                    listener.onNativeAdLoaded(ad);
                }
            }

            @Override
            public void onError(DuNativeAd ad, AdError error) {
                Log.d("ShowAdActivity", "onError : " + error.getErrorCode() + "---" + error.getErrorMessage());
            }

            @Override
            public void onClick(DuNativeAd ad) {
                Log.d("ShowAdActivity", "onClick : click ad");

            }
        };
        initViews();
        initListeners();
    }

    public DuadNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        adListener = new DuAdListener() {
            @Override
            public void onAdLoaded(DuNativeAd ad) {
                Log.d("ShowAdActivity", "onAdLoaded : " + ad.getTitle());
                bindAd(ad);
                if (listener != null) {
                    listener.onNativeAdLoaded(ad);
                }
            }

            @Override
            public void onError(DuNativeAd ad, AdError error) {
                Log.d("ShowAdActivity", "onError : " + error.getErrorCode() + "---" + error.getErrorMessage());
            }

            @Override
            public void onClick(DuNativeAd ad) {
                Log.d("ShowAdActivity", "onClick : click ad");

            }
        };
        initViews();
        initListeners();
    }

    public DuadNativeAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        adListener = new DuAdListener() {
            @Override
            public void onAdLoaded(DuNativeAd ad) {
                Log.d("ShowAdActivity", "onAdLoaded : " + ad.getTitle());
                bindAd(ad);
                if (listener != null) {
                    listener.onNativeAdLoaded(ad);
                }
            }

            @Override
            public void onError(DuNativeAd ad, AdError error) {
                Log.d("ShowAdActivity", "onError : " + error.getErrorCode() + "---" + error.getErrorMessage());
            }

            @Override
            public void onClick(DuNativeAd ad) {
                Log.d("ShowAdActivity", "onClick : click ad");

            }
        };
        initViews();
        initListeners();
    }

    /**
     * Assigned in loadAd before the ad starts loading, so it is set by the time the load callback
     * reaches bindAd.
     */
    private ImageLoader imageLoader;

    /**
     * Makes the card visible, copies the title, short description and call-to-action text from the
     * ad, and starts the icon and large-image downloads. Both downloads finish asynchronously
     * after this method returns.
     */
    private void bindAd(DuNativeAd ad) {
        bigAdLayout.setVisibility(View.VISIBLE);

        // Setting the Text
        cardName.setText(ad.getTitle());
        imageLoader.displayImage(ad.getIconUrl(), cardIcon);
        cardDesc.setText(ad.getShortDesc());
        cardButton.setText(ad.getCallToAction());

        // Both the button and the whole card are registered, so a tap on either one counts as an
        // ad interaction.
        nativeAd.registerViewForInteraction(cardButton);
        nativeAd.registerViewForInteraction(bigAdLayout);

        // Downloading and setting the ad cardImage.

        imageLoader.displayImage(ad.getImageUrl(), cardImage, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            // A failed large-image download is only logged, and the card stays visible with its
            // text.
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                Log.i("ShowAdActivity", "onLoadingFailed: " + failReason.toString());

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                System.out.println(ad.getImageUrl());
                Log.i("ShowAdActivity", "onLoadingComplete: " + ad.getImageUrl());

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    private void initViews() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_duad_nativead, this, true);

        // These ids come from org.cyvirix.kikaad.R while the layout comes from this app's R.
        // view_duad_nativead must contain them, or findViewById returns null and the next call on
        // that view fails.
        bigAdLayout = (RelativeLayout) findViewById(org.cyvirix.kikaad.R.id.big_ad);
        // Hidden until bindAd runs, so a pending or failed load shows no empty card.
        bigAdLayout.setVisibility(GONE);
        // Setting view elements.
        cardName = (TextView) findViewById(org.cyvirix.kikaad.R.id.card_name);

        // Setting view elements.
        cardIcon = (ImageView) findViewById(org.cyvirix.kikaad.R.id.card_icon);

        cardDesc = (TextView) findViewById(org.cyvirix.kikaad.R.id.card__des);
        cardImage = (ImageView) findViewById(org.cyvirix.kikaad.R.id.card_image);
        cardButton = (TextView) findViewById(org.cyvirix.kikaad.R.id.card_btn);
        fbImageContainer = (FrameLayout) findViewById(org.cyvirix.kikaad.R.id.fb_image);

        // The width is known only after the first layout, so the height is set then.
        post(new Runnable() {
            @Override
            public void run() {
                // 1 dp narrower than the view's width.
                int imageWidth = getWidth() - DisplayUtil.dip2px(getContext(), 1.0F);

                // 按1200/628的比例设置高度

                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) fbImageContainer
                        .getLayoutParams();

                // Integer arithmetic that drops the remainder. For a view 1080 px wide where 1 dp
                // is 3 px, the width is 1077 and 1077 * 628 / 1200 = 563 px.
                param.height = (imageWidth * 628) / 1200;
                setFbImageLayoutParams(param);
            }
        });

    }

    private void initListeners() {

    }

    /**
     * Returns this so calls can be chained; when the container is not in the layout it only
     * returns.
     */
    public DuadNativeAdView setFbImageLayoutParams(RelativeLayout.LayoutParams param) {
        if (null != fbImageContainer)
            fbImageContainer.setLayoutParams(param);
        return this;
    }

    /**
     * Each call builds a new ad and attaches the same callbacks to it; the fixed second
     * constructor argument is passed to the ad as is.
     */
    public void loadAd() {
        Log.d("ShowAdActivity", "adLoading......");
        imageLoader = AdImageLoaderProvider.getImageLoader(context);
        nativeAd = new DuNativeAd(context, pid, 2);
        if (nativeAd != null) {
            nativeAd.setMobulaAdListener(adListener);
            nativeAd.load();
        }
    }

    public DuNativeAd getNativeAd() {
        return nativeAd;
    }

    public void setOnNativeLoadAllCompleteListener(OnNativeLoadAllCompleteListener listener) {
        this.listener = listener;
    }

    /**
     * Stored by every constructor because loadAd passes it to both the image loader and the ad.
     */
    private Context context;

}
