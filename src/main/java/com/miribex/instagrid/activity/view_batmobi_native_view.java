/*
 * A RelativeLayout that requests one native ad from the ad SDK and fills a card with the ad's
 * title, description, icon and 320x200 creative. Its ADState decides which card layout is used.
 * The constructor inflates that layout, so the state has to be set before inflateViews runs.
 * requestAd or loadAd starts the request, and a successful load calls bindAd, which fills the
 * card, marks the view loaded, reports to the optional NativeAdLoadListener and, for SHARE and
 * EXIT cards, starts a looping shine sweep. showAd and hideAd only toggle visibility.
 */
package com.miribex.instagrid.activity;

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

import com.miribex.instagrid.R;
import com.batmobi.Ad;
import com.batmobi.AdError;
import com.batmobi.BatAdBuild;
import com.batmobi.BatAdType;
import com.batmobi.BatNativeAd;
import com.batmobi.BatmobiLib;
import com.batmobi.IAdListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.obvivex.lib.util.DisplayUtil;
import com.miribex.lib.ad.AdImageLoaderProvider;
import org.cyvirix.libnativemanager.NativeAdLoadListener;
import org.cyvirix.libnativemanager.NatvieAdManagerInterface;

public class view_batmobi_native_view extends RelativeLayout implements NatvieAdManagerInterface{
	/**
	 * Default placement id; setOid replaces it, and loadAd reads it when it builds the request.
	 */
	private String adPlacementId = "home_top_native";
	NatvieAdManagerInterface nextButtonAdManager;
	TranslateAnimation lightAnimation;
	View lightView;
	/**
	 * Set only by bindAd and read by getIsSuccess, so it stays false after an error.
	 */
	private boolean adLoaded = false;
	
	private Bitmap imageBitmap;
	private Bitmap iconBitmap;

	/**
	 * Optional; every use is null-checked.
	 */
	private NativeAdLoadListener adLoadListener;
	/**
	 * Assigned in loadAd, so bindAd depends on loadAd having run first.
	 */
	private ImageLoader imageLoader;


	private ADState adState = ADState.HOMETOP;

	private RelativeLayout bigAdLayout;
	private TextView cardName;
	private ImageView cardIcon;
	private TextView cardDescription;
	private ImageView cardImage;
	private TextView cardButton;
	private View cardLabel;
	private Context context;
	private BatNativeAd batNativeAd;

	public view_batmobi_native_view(Context context) {
		super(context);
		this.context = context;
		inflateViews();
	}


	public view_batmobi_native_view(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		inflateViews();
	}


	public view_batmobi_native_view(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflateViews();
	}

	public view_batmobi_native_view(Context context, String oid) {
		super(context);
		this.context = context;
		setOid(oid);
		inflateViews();
	}

	/**
	 * The state is stored before inflateViews, because inflateViews reads it to pick the layout.
	 */
	public view_batmobi_native_view(Context context, String oid, ADState state) {
		super(context);
		this.adState = state;
		this.context = context;
		setOid(oid);
		inflateViews();
	}

	/**
	 * HOMETOP, SHARE and BANNER each have their own layout; any other state, EXIT included, falls
	 * through to the exit layout.
	 */
	private void inflateViews() {
		LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (adState == ADState.HOMETOP) {
			mInflater.inflate(R.layout.view_home_common_native, this, true);
		} else if (adState == ADState.SHARE) {
			mInflater.inflate(R.layout.view_share_common_native, this, true);
		} else if(adState == ADState.BANNER) {	
			mInflater.inflate(R.layout.view_banner_common_native, this, true);
		}else{
			mInflater.inflate(R.layout.view_exit_common_native, this, true);
		}

		bigAdLayout = (RelativeLayout) this.findViewById(R.id.big_ad);
		cardName = (TextView) this.findViewById(R.id.card_name);
		cardIcon = (ImageView) this.findViewById(R.id.card_icon);
		cardDescription = (TextView) findViewById(R.id.card__des);
		cardImage = (ImageView) this.findViewById(R.id.card_image);
		cardButton = (TextView) this.findViewById(R.id.card_btn);
		cardLabel = (ImageView) findViewById(R.id.card_label);

		// The call-to-action stays hidden until bindAd shows it, so an empty card shows no button.
		cardButton.setVisibility(View.INVISIBLE);

	}

	/**
	 * Takes the first ad and its first 320x200 creative, so both lists must be non-empty. The
	 * local named context is a URL and shadows the field, which is why the string lookup uses
	 * this.context.
	 */
	private void bindAd() {

		Ad ad = (Ad) batNativeAd.getAds().get(0);
		
		String iconUrl = ad.getIcon();
		String context = (String) ad.getCreatives("320x200").get(0);
		String title = ad.getName();
		String desc = ad.getDescription();
		String ctaButton = this.context.getString(R.string.batmobi_btn_action);

		bigAdLayout.setVisibility(View.VISIBLE);
		cardButton.setVisibility(View.VISIBLE);

		cardName.setText(title);
		cardDescription.setText(desc);
		cardButton.setText(ctaButton);

		// The listener hears of success before the view is registered with the SDK and before the
		// images start loading.
		if (adLoadListener != null) {
			adLoadListener.onLoadSuccess();
		}

		// Hands the card layout and the ad to the SDK.
		batNativeAd.registerView(bigAdLayout, ad);
		imageLoader.displayImage(iconUrl, cardIcon);
		if (adState != ADState.BANNER) {
			imageLoader.displayImage(context, cardImage);
		}
		cardImage.setVisibility(View.VISIBLE);

		adLoaded = true;
		startLightAnimation();
	}

	/**
	 * Builds a request for exactly one native ad with 320x200 creatives for the current placement
	 * id and passes it to BatmobiLib.load. The result arrives later through the listener.
	 */
	public void loadAd() {
		imageLoader = AdImageLoaderProvider.getImageLoader(context);
		
		IAdListener createAdListener = new IAdListener() {

			@Override
			public void onAdLoadFinish(Object nativeAd) {
				Log.i("wss", "native_finish");
				// A null result or one of another type is dropped without notifying
				// adLoadListener.
				if(nativeAd!=null && nativeAd instanceof BatNativeAd){
					batNativeAd =(BatNativeAd)nativeAd;
					bindAd();
				}
				
			}

			@Override
			public void onAdShowed() {
                // 原生广告展示回调
            }

			@Override
			public void onAdError(AdError reason) {
				// Reports failure to the listener; adLoaded is left unchanged.
				Log.i("wss", "onAdError");
				if (adLoadListener != null) {
					adLoadListener.onLoadFail();
				}
				
			}

			@Override
			public void onAdClicked() {
                // 原生广告点击回调
            }

			@Override
			public void onAdClosed() {
                // 原生广告关闭回调
            }
		};
		
		BatAdBuild adBuilder = new BatAdBuild.Builder(context, adPlacementId, BatAdType.NATIVE.getType(),
				createAdListener)
		.setAdsNum(1).setCreatives("320x200")
		.build();

		BatmobiLib.load(adBuilder);
		
		
		
	}

	@Override
	public void requestAd() {
		loadAd();
	}


	@Override
	public void showAd() {
		this.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideAd() {
		this.setVisibility(View.INVISIBLE);
	}

	@Override
	public void releaseAd() {
		if (batNativeAd != null) {
			batNativeAd.clean();
		}
		cardIcon.setImageBitmap(iconBitmap);
		cardImage.setImageBitmap(imageBitmap);
		// Only non-null bitmaps that are not yet recycled are recycled, and the fields are then
		// nulled, so a repeated release skips this step.
		if (iconBitmap != null && !iconBitmap.isRecycled()) {
			iconBitmap.recycle();
			iconBitmap = null;
		}
		if (imageBitmap != null && !imageBitmap.isRecycled()) {
			imageBitmap.recycle();
			imageBitmap = null;
		}
	}

	@Override
	public void startLightAnimation() {
		// Only SHARE and EXIT cards sweep; layouts without img_light are skipped by the null
		// check.
		if (adState == ADState.SHARE || adState == ADState.EXIT) {
			lightView = this.findViewById(R.id.img_light);
			if (lightView != null) {
				lightView.setVisibility(View.VISIBLE);
				// Example: a 360dp-wide screen gives rightMargin 348dp, which dip2px converts to
				// pixels for the end offset. The sweep starts 100px to the left.
				int width = DisplayUtil.getScreenWidthDp(context);
				int rightMargin = width - 12;

				int startLeftMargin = -100;
				int endLeftMargin = DisplayUtil.dip2px(context, rightMargin);
				lightAnimation = new TranslateAnimation(startLeftMargin, endLeftMargin, 0, 0);
				lightAnimation.setDuration(1400);
				lightAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Restarting on every end makes the 1400ms sweep loop until the view or
						// animation is cleared.
						lightView.startAnimation(lightAnimation);
					}
				});
				lightView.startAnimation(lightAnimation);

			}
		}
	}

	@Override
	public String getClassName() {
		return "view_batmobi_native_view";
	}

	@Override
	public boolean getIsShow() {
		// INVISIBLE and GONE both count as not shown.
		return this.getVisibility() == View.VISIBLE ;
	}

	@Override
	public void setNativeAdLoadSuccessListener(NativeAdLoadListener adLoadListener) {
		this.adLoadListener = adLoadListener;
	}

	@Override
	public boolean getIsSuccess() {
		return adLoaded;
	}

	public void setOid(String oid) {
		adPlacementId = oid;
	}

	@Override
	public NatvieAdManagerInterface getNextButtonAdManager() {
		return nextButtonAdManager;
	}

	@Override
	public void setNextButtonAdManager(NatvieAdManagerInterface manager) {
		nextButtonAdManager = manager;
	}


	@Override
	public void setBigImageLightShow(boolean isShow) {

	}
}
