/*
 * Full-screen multi-photo picker with a rotating promoted ad. onCreate advances and persists an ad
 * layout type, builds the ad view when the network is up, then starts a media scan whose result
 * fills a folder list. Tapping a folder shows a grid fragment of its photos, created once and then
 * reused; selections go to a choose bar, and a "selected of max" counter follows its count. Back,
 * by button or key, hides the grid and returns to the folders, or finishes the activity from the
 * folder list. The grid column settings must be in place before initPhotoAd and before the first
 * folder tap, since both read them.
 */
package com.miribex.libadphotoselect.photoselect;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.miribex.libadphotoselect.R;

import java.util.List;

import org.obvivex.lib.activity.FragmentActivityTemplate;
import org.obvivex.lib.util.PreferencesUtil;
import org.obvivex.lib.service.ImageMediaItem;
import org.obvivex.lib.service.MediaScanManager;
import org.obvivex.lib.service.MediaScanResult;
import org.obvivex.lib.service.MediaScanService;
import org.obvivex.lib.service.MediaServiceControl;
import org.obvivex.lib.service.OnMediaScanListener;
import org.obvivex.lib.view.PhotoChooseBarView;
import org.obvivex.lib.view.folder.PhotoFolderAdapter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiPhotoSelectorActivityNew extends FragmentActivityTemplate implements PhotoGridFragmentNew.ItemSelectedListener, PhotoChooseBarView.OnChooseClickListener {

	Button btOK;
	TextView tx_middle;
	TextView tx_title;
	View btBack;


	ListView listView1;
	PhotoFolderAdapter adapter;
	PhotoChooseBarView chooseBarView;

	PhotoGridFragmentNew gridFragement;

	PhotoAdObject mPhotoAdObject;
	public FrameLayout ad_banner;
	ViewAdPhotoAd mViewAdPhotoAd;

	/**
	 * Read, advanced and saved under "photo_ad_pref" at every onCreate, and reset to 1 and saved
	 * whenever no ad can be shown.
	 */
	private int mShowAdType = 1; // 1 2 3是 横 小 大 幅banner，

	/**
	 * Defaults that onCreate overrides with 4 columns and 2 px spacing.
	 */
	private int GridColumnCnt = 3;
	private int GridColumnSpacingPix = 2;
	private boolean isNetWorkAccess = false;

	/**
	 * Upper bound shown in the counter and handed to the choose bar by setMaxPickPhotos.
	 */
	int max = 9;
	int min = 1;


	/**
	 * 扫描完成触发本方法
	 *
	 * @param scanResult
	 */
	private void onScanFinish(MediaScanResult scanResult) {

		// A null result only shows a toast and leaves the list empty; otherwise a new adapter
		// replaces any previous one.
		if (scanResult != null) {
			List<List<ImageMediaItem>> list = scanResult.getFolders();
			Log.v("lb", String.valueOf(list.size()));
			adapter = new PhotoFolderAdapter(this);
			if (listView1 != null) {
				adapter.setListView(listView1);
			}
			adapter.setData(scanResult, list);
			listView1.setAdapter(adapter);

		} else {
			Toast.makeText(this, "No picture!", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Format string with two integer placeholders, the selected count and max; it is loaded in
	 * onCreate, so every counter update needs onCreate to have run.
	 */
	String confirm;

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {

	}

	/**
	 * The banner is only used for type 1. Its child is added only while the frame is empty, so
	 * repeated calls do not add the same view twice.
	 */
	private void showPicsJoinAd() {
		if (mShowAdType == 1 && isNetWorkAccess) {
			if (mViewAdPhotoAd != null) {
				onAdAnalystic("ad_showed");
				ad_banner.setVisibility(View.VISIBLE);
				if (ad_banner.getChildCount() <= 0) {
					ad_banner.addView(mViewAdPhotoAd);
				}
				mViewAdPhotoAd.showAd();
				ad_banner.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mViewAdPhotoAd.clickAd();
						onAdAnalystic("ad_clicked");
					}
				});
			} else {
				onAdAnalystic("ad_failed");
			}
		} else {
			// Types 2 and 3 also reach this branch: the banner is cleared and hidden, and the ad
			// view goes to the grid fragment instead.
			onAdAnalystic("ad_failed");
			ad_banner.removeAllViews();
			ad_banner.setVisibility(View.GONE);
		}
	}

	/**
	 * Empty hook that receives the tags "ad_request", "ad_showed", "ad_clicked" and "ad_failed";
	 * subclasses can override it.
	 */
	public void onAdAnalystic(String tag) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉主题栏显示
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//去除状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_multi_photo_selector);

		// Must run before initPhotoAd, which picks the ad view type from mShowAdType.
		getAdShowType();
		setGridColumnCnt(4);
		setGridColumnSpacingPix(2);
		if (NetworkChecker.isNetworkAvailable(this)) {
			isNetWorkAccess = true;
			initPhotoAd();
			onAdAnalystic("ad_request");
		} else {
			isNetWorkAccess = false;
			mShowAdType = 1;
			setAdShowType();
		}

		// onStart calls this again right after onCreate returns.
		MediaServiceControl.start();

		// The banner is looked up after initPhotoAd and is only used in showPicsJoinAd, which runs
		// at the end of onCreate.
		ad_banner = (FrameLayout) findViewById(R.id.ad_banner);
		ad_banner.setVisibility(View.VISIBLE);

		listView1 = (ListView) findViewById(R.id.listView1);

		btOK = (Button) findViewById(R.id.btOK);


		//选择图片计数显示
		confirm = getResources().getString(R.string.photo_selected);
		tx_middle = (TextView) findViewById(R.id.tx_middle);

		// Starts the counter at 0 selected out of max, 9 unless changed later.
		String middle = String.format(confirm, 0, max);
		tx_middle.setText(middle);
		btOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				chooseBarView.confirmChoose();
			}
		});


		// The MediaScanManager singleton is released once its callback has run.
		MediaScanService config = new MediaScanService();
		// init must come before getInstance, and the listener is set before startScan so the
		// result is delivered to it.
		MediaScanManager.init(this, config);
		MediaScanManager loader = MediaScanManager.getInstance();
		loader.setOnMediaScanListener(new OnMediaScanListener() {
			@Override
			public void onMediaScanned(MediaScanResult scanResult) {
				onScanFinish(scanResult);
				MediaScanManager.release();
				dismissProcessDialog();
			}
		});
		loader.startScan();
		tx_title = (TextView) findViewById(R.id.tx_title);
		btBack = findViewById(R.id.back_container);
		btBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The folder list being visible means the user is at folder level. Otherwise a
				// folder was tapped, which created gridFragement, so it is not null here.
				if (listView1.getVisibility() == View.VISIBLE) {
					onBackImpl();
				} else {
					if (!gridFragement.isHidden()) {
						tx_title.setText(getResources().getString(R.string.lib_album));
						FragmentManager manager = getSupportFragmentManager();
						FragmentTransaction transAction = manager.beginTransaction();
						// Bitmaps are cleared before the fragment is hidden so hidden thumbnails
						// do not stay in memory.
						gridFragement.clearBitmapMemory();
						gridFragement.setContext(MultiPhotoSelectorActivityNew.this);
						transAction.hide(gridFragement);
						transAction.commitAllowingStateLoss();
						listView1.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		chooseBarView = (PhotoChooseBarView) findViewById(R.id.photoChooseBarView1);
		chooseBarView.setOnChooseClickListener(this);

		/**
		 * 设置点击事件，显示单一内容
		 */
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each adapter item is the list of ImageMediaItem of one folder, as built from
				// scanResult.getFolders().
				List mediaItems = (List) adapter.getItem(position);

				FragmentTransaction fragTransaction = null;
				// The first tap creates and adds the fragment with the column, ad type and spacing
				// settings. Later taps reuse it, passing true rather than false to setDisplayData.
				if (gridFragement == null) {
					gridFragement = PhotoGridFragmentNew.newInstance(GridColumnCnt, mShowAdType, GridColumnSpacingPix);
					gridFragement.setSingleSelector(false);
					gridFragement.setContext(MultiPhotoSelectorActivityNew.this);
					gridFragement.setOnPhotoItemSelected(MultiPhotoSelectorActivityNew.this);
					gridFragement.setPhotoAdView(mViewAdPhotoAd);
					gridFragement.setDisplayData(mediaItems, false);
					fragTransaction = getSupportFragmentManager().beginTransaction()
							.add(R.id.container, gridFragement);
				} else {
					gridFragement.clearBitmapMemory();
					gridFragement.setContext(MultiPhotoSelectorActivityNew.this);
					gridFragement.setDisplayData(mediaItems, true);
					fragTransaction = getSupportFragmentManager().beginTransaction();
					fragTransaction.show(gridFragement);
				}

				// commitAllowingStateLoss does not throw if the activity state was already saved,
				// but the change can then be lost on restore.
				fragTransaction.commitAllowingStateLoss();

				String title = adapter.getFolderName(position);
				tx_title.setText(title);

				// INVISIBLE rather than GONE. This visibility is the flag both back handlers check
				// to choose between finishing and hiding the grid.
				listView1.setVisibility(View.INVISIBLE);
			}
		});

		showPicsJoinAd();
	}

	/**
	 * Example: no stored value gives 1, so the first start uses 2; a stored 3 becomes 4 and wraps
	 * to 1. The new value is saved at once.
	 */
	public void getAdShowType() {
		// cycle through the ad types 1..3 on every start
		Context context = this;

		SharedPreferences prefs = context.getSharedPreferences("photo_ad_pref",
				Context.MODE_PRIVATE);
		mShowAdType = prefs.getInt("photo_ad_showtype", 1);
		mShowAdType++;
		if (mShowAdType > 3)
			mShowAdType = 1;

		setAdShowType();
	}

	public void setAdShowType() {
		Context context = this;
		SharedPreferences prefs = context.getSharedPreferences("photo_ad_pref",
				Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt("photo_ad_showtype", mShowAdType);
		// commit writes synchronously, so the next getAdShowType sees the value; its boolean
		// result is ignored.
		editor.commit();
	}

	public void setGridColumnCnt(int gridColumnCnt) {
		GridColumnCnt = gridColumnCnt;
	}

	public void setGridColumnSpacingPix(int gridColumnSpacingPix) {
		GridColumnSpacingPix = gridColumnSpacingPix;
	}

	/**
	 * Needs onCreate to have run, since it uses confirm, tx_middle and chooseBarView. The counter
	 * is reset to 0 selected whatever is already chosen.
	 */
	public void setMaxPickPhotos(int max) {

		String middle = String.format(confirm, 0, max);
		tx_middle.setText(middle);
		chooseBarView.setMax(max);
		this.max = max;
	}

	/**
	 * rid is a color resource id applied to the five main regions of the layout.
	 */
	protected void setSelectorColor(int rid) {

		findViewById(R.id.topbar).setBackgroundColor(getResources().getColor(rid));

		findViewById(R.id.listView1).setBackgroundColor(getResources().getColor(rid));

		findViewById(R.id.middlelayout).setBackgroundColor(getResources().getColor(rid));

		findViewById(R.id.photoChooseBarView1)
				.setBackgroundColor(getResources().getColor(rid));

		findViewById(R.id.layout_bottom).setBackgroundColor(getResources().getColor(rid));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onStart() {
		MediaServiceControl.start();
		super.onStart();
	}

	/**
	 * Paired with the start in onStart; onDestroy stops the service again.
	 */
	@Override
	protected void onStop() {
		MediaServiceControl.stop();
		super.onStop();
	}

	/**
	 * Each helper is disposed and its reference dropped. A null chooseBarView makes
	 * ChooseBarViewAddMediaItem return early after destroy.
	 */
	@Override
	protected void onDestroy() {
		MediaServiceControl.stop();
		if (gridFragement != null) {
			gridFragement.dispose();
			gridFragement = null;
		}
		if (null != adapter ) {
			this.adapter.dispose();
			this.adapter = null;
		}
		if(chooseBarView != null) {
			chooseBarView.dispose();
		}
		chooseBarView = null;
		super.onDestroy();
	}

	public void onBackImpl() {
		this.finish();
	}

	public Context getMyContext() {
		return this;
	}

	/**
	 * The default case builds a banner view for any other type, so mViewAdPhotoAd is always set
	 * when the switch ends.
	 */
	public void initPhotoAd() {
		switch (mShowAdType) {
			default:
			case 1:
				mViewAdPhotoAd = new ViewAdPhotoAd(this,
						PhotoGalleryAdapter.ViewType.BANNER_AD_VIEW_TYPE);
				break;

			case 2:
				mViewAdPhotoAd = new ViewAdPhotoAd(this,
						PhotoGalleryAdapter.ViewType.SMALL_AD_VIEW_TYPE);
				break;

			case 3:
				mViewAdPhotoAd = new ViewAdPhotoAd(this,
						PhotoGalleryAdapter.ViewType.BIG_AD_VIEW_TYPE);
				break;
		}

		String content = PreferencesUtil.get(this, "photo_ad_pref",
				"photo_ad_content_json");

		if (content != null) {

			try {
				JSONObject jsonobj = new JSONObject(content);

				JSONArray array = jsonobj
						.getJSONArray("ad_promote");
				// An empty array leaves mPhotoAdObject null, which the check below turns into "no
				// ad".
				if (array.length() > 0) {
					SharedPreferences prefs = getSharedPreferences("photo_ad_pref",
							Context.MODE_PRIVATE);
					int value = prefs
							.getInt("photo_ad_current_show_index",
									0);
					// Example: 3 entries and stored index 2 show entry 2 and store 0. If the list
					// shrank to 3 while index 4 was stored, nothing is shown this time and (4+1)%3
					// = 2 is stored.
					if (value < array.length()) {
						mPhotoAdObject = JSON.parseObject(array.getString(value),
								PhotoAdObject.class);
					}
					// next time show the following promoted ad
					value++;
					value %= array.length();
					getSharedPreferences("photo_ad_pref", Context.MODE_PRIVATE).edit()
							.putInt("photo_ad_current_show_index", value)
							.commit();
				}

			} catch (JSONException e) {
				e.printStackTrace();

				isNetWorkAccess = false;
				mShowAdType = 1;
				setAdShowType();
			}
		} else {
			isNetWorkAccess = false;
			mShowAdType = 1;
			setAdShowType();
		}

		// Also covers an out-of-range index and an empty array: ads are disabled and the type is
		// reset to banner.
		if (mPhotoAdObject == null) {
			isNetWorkAccess = false;
			mShowAdType = 1;
			setAdShowType();
		}

		mViewAdPhotoAd.setPhotoColumn(GridColumnCnt, GridColumnSpacingPix);
		// Runs even when mPhotoAdObject is null, so the ad view always receives the current column
		// settings.
		mViewAdPhotoAd.setPhotoAdContent(mPhotoAdObject);
	}

	@Override
	public void photoItemSelected(ImageMediaItem item, View image) {
		// The item is added first so the counter shows the new count.
		chooseBarView.addItem(item);
		String middle = String.format(confirm, chooseBarView.getItemCount(), max);
		tx_middle.setText(middle);

	}

	@Override
	public void ItemDelete(ImageMediaItem item) {

		String middle = String.format(confirm, chooseBarView.getItemCount(), max);
		tx_middle.setText(middle);
	}

	@Override
	public void choosedClick(List<Uri> uris) {

	}

	@Override
	public void choosedClick2(List<Uri> uris, List<ImageMediaItem> urlList) {

	}

	/**
	 * Null items are skipped, and the whole call does nothing once chooseBarView has been dropped
	 * in onDestroy.
	 */
	public void ChooseBarViewAddMediaItem(List<ImageMediaItem> items) {

		if (chooseBarView == null) {
			return;
		}
		for (int i = 0; i < items.size(); i++) {
			ImageMediaItem item = items.get(i);
			if (null == item) {
				continue;
			}

			chooseBarView.addItem(item);
		}

		if (null != tx_middle) {
			String middle = String.format(confirm, chooseBarView.getItemCount(),
					max);
			tx_middle.setText(middle);
		}

	}

	/**
	 * Reads straight from the choose bar, so it needs the bar bound between onCreate and
	 * onDestroy.
	 */
	public List<Uri> getChoosedUris() {

		return chooseBarView.getChoosedUris();
	}

	/**
	 * Back is always consumed. It mirrors the back button: finish from the folder list, otherwise
	 * hide the grid and show the folders.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (listView1.getVisibility() == View.VISIBLE) {
				onBackImpl();
			} else {
				if (!gridFragement.isHidden()) {
					tx_title.setText(getResources().getString(R.string.lib_album));
					FragmentManager manager = getSupportFragmentManager();
					FragmentTransaction transAction = manager.beginTransaction();
					gridFragement.clearBitmapMemory();
					gridFragement.setContext(MultiPhotoSelectorActivityNew.this);
					transAction.hide(gridFragement);
					transAction.commitAllowingStateLoss();
					listView1.setVisibility(View.VISIBLE);
				}
			}
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

}
