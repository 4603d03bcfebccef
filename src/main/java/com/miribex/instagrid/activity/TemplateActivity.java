/*
 * Shows the collage template named by the "res_name" intent extra, fills its slots with photos
 * picked in a multi-photo selector, lets the user tune borders, corner radius and rotation from an
 * adjust bar in the toolbar, and hands the rendered collage to ShareDialog. The share button
 * renders shareBitmap from the template view, then ShareDialog calls back into the
 * ShareFunctionInterface methods here to save it or fetch a file URI. Save results come back as
 * mHandler messages, which set isSaved and mSaveFilePath. Any edit sets isChangeEffect, which
 * makes the next save write a new file and hides the old file URI. onDestroy recycles every bitmap
 * this activity holds or hands to the template view.
 */
package com.miribex.instagrid.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.miribex.instagrid.R;
import com.miribex.instagrid.application.InstaGridApplication;
import com.miribex.instagrid.share.ShareDialog;
import com.miribex.instagrid.share.ShareFunctionInterface;
import com.miribex.instagrid.collage.BitmapLoader;
import com.miribex.instagrid.collage.CollageLibMaskImageViewTouch;
import com.miribex.instagrid.collage.adjust.ViewTemplateAdjust;
import com.miribex.instagrid.collage.manager.resource.CollageGridRes;
import com.miribex.instagrid.collage.manager.resource.CollageTemplateRepository;
import com.miribex.instagrid.collage.view.TemplateView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.obvivex.lib.activity.FragmentActivityTemplate;
import org.obvivex.lib.bitmap.BitmapLoadListener;
import org.obvivex.lib.bitmap.output.save.ImageSaveListener;
import org.obvivex.lib.bitmap.output.save.ImageSaver;
import org.obvivex.lib.bitmap.output.save.SaveDIR;
import org.obvivex.lib.adcontrol.AdControlUtil;
import org.obvivex.lib.util.DisplayUtil;

public class TemplateActivity
		extends FragmentActivityTemplate implements
		ShareFunctionInterface {
	/**
	 * Request and result codes. onActivityResult checks the result code, not the request code,
	 * against COLLAGEADDBITMAPFROMMUL, so the selector must finish with this value as its result
	 * code.
	 */
	public final static int ADJUSTEFFECT = 512;
	public final static int FILTEREFFECT = 513;
	public final static int COLLAGEADDBITMAPFROMMUL = 514;
	public final static int COLLAGEADDBITMAPFROMSINGLE = 515;
	

	/**
	 * Message codes for mHandler. Save callbacks post these so the toasts, dialogs and save state
	 * are handled on the thread that created the handler.
	 */
	private final static int SAVESUCCESS = 17;
	private final static int SAVESUCCESS2 = 18;
	private final static int SAVEFAILURE = 19;
	private final static int ISSAVED = 20;
	private final static int RESHARE = 21;
	
	
	/**
	 * Most recently loaded or cropped single bitmap, used as the fallback when there is no
	 * rendered share bitmap.
	 */
	private Bitmap srcBitmap = null;
	/**
	 * Collage rendered by the share button. It is recycled before each new render and may briefly
	 * point at srcBitmap while a save is running.
	 */
	private Bitmap shareBitmap = null;
	/**
	 * Path of the last successful save, shown by the ISSAVED toast and turned into a content URI
	 * for sharing.
	 */
	private String mSaveFilePath;

	private String intentResName = null;
	
	private TemplateView collageTemplateView;
	private ViewTemplateAdjust mCollageAdjustBar;
	private RelativeLayout toolbar;
	/**
	 * Built when exactly one photo is loaded, and read by withTemplateAndCollage only when
	 * curTemplateRes is null.
	 */
	private CollageTemplateRepository mtlManager = null;
	/**
	 * Previous single bitmap, recycled once its replacement has loaded.
	 */
	private Bitmap srcBitmapBak;
	/**
	 * URIs of the photos currently in the collage, replaced as a whole by each selector result.
	 */
	private List<Uri> bitmapPathUris;
	
	/**
	 * Bitmaps passed to the template view. This activity recycles them on reload and in onDestroy.
	 */
	private List<Bitmap> mSrcBitmaps = new ArrayList<Bitmap>();
	private Uri srcBitmapUri;
	/**
	 * Size of the square collage area, set in initCollageView before initCollageData uses it.
	 */
	private int containerWidth = 0;
	private int containerHeight = 0;
	
	private CollageGridRes curTemplateRes = null;
	private int pic_content_height = 0;
	/**
	 * isSaved avoids writing the same collage twice. isChangeEffect is set by every edit and
	 * cleared by the next save attempt, which also resets isSaved.
	 */
	private boolean isSaved = false;
	private boolean isChangeEffect = false;
	
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SAVESUCCESS:
				Toast t = Toast.makeText(TemplateActivity.this,
						getResources().getString(R.string.share_to) + (String)msg.obj,
						Toast.LENGTH_LONG);
				t.show();
				// A successful save records the path locally and publishes it to the application
				// as a URI.
				isSaved = true;
				mSaveFilePath = (String)msg.obj;
				InstaGridApplication.setImageUri(Uri.parse(mSaveFilePath));
				break;
			case SAVESUCCESS2:
				isSaved = true;
				mSaveFilePath = (String) msg.obj;
				InstaGridApplication.setImageUri(Uri.parse(mSaveFilePath));
				
				ShareDialog shareDialog = new ShareDialog(TemplateActivity.this, TemplateActivity.this);
				shareDialog.show();
				break;
			case SAVEFAILURE:
				Toast warningToast  = Toast.makeText(TemplateActivity.this,
						getResources().getString(R.string.warning_failed_save) + " " + (String)msg.obj,
						Toast.LENGTH_SHORT);
				warningToast.show();
				// A failure clears isSaved so the next attempt writes again.
				isSaved = false;
				break;
			case ISSAVED:
				Toast infoToast = Toast.makeText(TemplateActivity.this,
						getResources().getString(R.string.warning_has_saved) + " " + mSaveFilePath,//it's result path
						Toast.LENGTH_SHORT);
				infoToast.show();
				break;		
			case RESHARE:
				ShareDialog shareDialog1 = new ShareDialog(TemplateActivity.this, TemplateActivity.this);
				shareDialog1.show();
				break;	
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_collage);
		intentResName = getIntent().getStringExtra("res_name");
		// Without a template name there is nothing to show, so the activity finishes before any
		// view setup runs.
		if(intentResName == null || intentResName.length()<=0) {
			finish();
			return;
		}
		InstaGridApplication.selectedImages.clear();
		// Order matters: initView sets the container size and view that initCollageData needs, and
		// adjustClickTemp reads border values from the prepared view.
		initView();
		initCollageData();
		loadMopubAd();
		adjustClickTemp();
	}

	@Override
	protected void onDestroy() {
		// The backup is released only when it is a different object from srcBitmap, which is
		// handled next.
		if (srcBitmapBak != null && srcBitmapBak != srcBitmap) {
			recycleBitmap(srcBitmapBak);
		}
		srcBitmapBak = null;

		if (InstaGridApplication.isEnabled()) {
			if (srcBitmap != null) {
				recycleBitmap(srcBitmap);
			}
		}
		// srcBitmap is reused to hold the bitmap kept by the application; that reference is
		// cleared before the bitmap is recycled.
		srcBitmap = InstaGridApplication.getBitmap();
		if (srcBitmap != null) {
			InstaGridApplication.setBitmap(null);
			recycleBitmap(srcBitmap);
		}
		
			recycleBitmap(shareBitmap);
		// The view releases its resources first, then each of its layer bitmaps is recycled unless
		// it already is.
		if(collageTemplateView!=null) {
			collageTemplateView.release();
			if (collageTemplateView.layerBitmaps != null) {
				for (int k = 0; k < collageTemplateView.layerBitmaps.size(); k++) {
					Bitmap layerBitmap = collageTemplateView.layerBitmaps.get(k);
					if (layerBitmap != null && !layerBitmap.isRecycled()) {
						layerBitmap.recycle();
					}
				}
			}
		}
		
		if(bitmapPathUris != null) {
			bitmapPathUris.clear();
		}
		if(mSrcBitmaps != null) {
			int size = mSrcBitmaps.size();
			// Removing index 0 size times empties the list and recycles each bitmap as it goes.
			for(int i=0;i<size;i++) {
				recycleBitmap(mSrcBitmaps.remove(0));
			}
		}
		
		System.gc();
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void saveShareSaveBitmapToLocal() {
		if(isChangeEffect) {
			isSaved = false;
			isChangeEffect = false;
		}
		if(isSaved) {
			mHandler.obtainMessage(ISSAVED, " ").sendToTarget();
			return;
		}
		// Falls back to srcBitmap when nothing has been rendered. A duration of 0 equals
		// Toast.LENGTH_SHORT.
		if (shareBitmap == null || shareBitmap.isRecycled()) {
			Toast.makeText(this, "Filter Bitmap is null!", 0).show();
			shareBitmap = srcBitmap;
			if (shareBitmap == null || shareBitmap.isRecycled()) {
				Toast.makeText(this, "SrcBitmap Bitmap is null!", 0).show();
				return;
			}
		}
		showProcessDialog();
		ImageSaver.saveImage(this, shareBitmap, SaveDIR.PICTURESAPPDIR,
				Bitmap.CompressFormat.JPEG, new ImageSaveListener() {
					@Override
					public void onSaveFail(Exception e) {
						mHandler.obtainMessage(SAVEFAILURE,
								e.getMessage()).sendToTarget();
						// Drops the alias so a later share render, which recycles shareBitmap
						// first, does not recycle srcBitmap.
						if(shareBitmap == srcBitmap) {
							shareBitmap = null;
						}
						dismissProcessDialog();
					}

					@Override
					public void onSaveSuccess(String path, Uri uri) {
						mHandler.obtainMessage(SAVESUCCESS, path).sendToTarget();
						if(shareBitmap == srcBitmap) {
							shareBitmap = null;
						}
						dismissProcessDialog();
					}
				});
	}
	
	/**
	 * Checks whether the screen has at least 115dp left after the top bar, toolbar and a square
	 * picture as tall as the screen is wide. Example: 1920 high, 1080 wide, bars of 150 and 300 px
	 * leave 390 px, which is at least 345 px at density 3, so the result is true.
	 */
	private boolean isShowAd(Context context) {
		int screen_height = DisplayUtil.getScreenHeight(context);
		int screen_width = DisplayUtil.getScreenWidth(context);
		
		int topbar_height = findViewById(R.id.square_topbar).getLayoutParams().height;
		int toolbar_height = findViewById(R.id.square_toolbar).getLayoutParams().height;
		int pic_height = screen_width;
		
		int left_temp = screen_height - topbar_height - toolbar_height - pic_height;
		if(left_temp>=DisplayUtil.dip2px(context, 115)) {
			return true;
		}else
			return false;
	}

    private void recycleBitmap(Bitmap bitmap){
        if (bitmap != null && !bitmap.isRecycled()){
            bitmap.recycle();
        }
    }

	@Override
	public void saveShareDismiss() {
	}

	public void saveShareRecycleBitmap() {
	}

	@Override
	public Activity saveShareGetActivity() {
		return TemplateActivity.this;
	}

	@Override
	public Bitmap saveShareGetResultBitmap() {
		// Prefers the rendered collage, then the single source bitmap. Recycled bitmaps are
		// skipped, and null is returned when neither is usable.
		if (shareBitmap != null && !shareBitmap.isRecycled()) {
			return shareBitmap;
		} else if (srcBitmap != null && !srcBitmap.isRecycled()) {
			return srcBitmap;
		} else {
			return null;
		}
	}

	@Override
	public View saveShareGetBackButton() {
		return null;
	}


	private void initView() {
		findViewById(R.id.square_back).setOnClickListener(new BackClickListener());
		findViewById(R.id.square_share).setOnClickListener(new ShareClickListener());
		
		toolbar = (RelativeLayout) findViewById(R.id.square_toolbar);
		initCollageView();
		if(bitmapPathUris == null) {
			bitmapPathUris = new ArrayList<Uri>();
		}
		// Starts marked as changed so the first save request is never treated as already saved.
		isChangeEffect = true;
	}

	private void initCollageView() {
		collageTemplateView = (TemplateView) findViewById(R.id.squareCollageTemplateView);
		collageTemplateView.initView();
		// Kept hidden until initCollageData has applied the template.
		collageTemplateView.setVisibility(View.INVISIBLE);
		collageTemplateView
				.setFilterOnClickListener(new TemplateView.FilterClickListener() {
				});

		collageTemplateView.onTextSelectedListener = new TemplateView.OnTextSelectedListener() {
			@Override
			public void onTextSelected(View v, String text) {
			}
		};
		
		collageTemplateView.onItemSelectedListener = new TemplateView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(View v, int index, String text) {
			}
		};
		collageTemplateView
				.setRequestAddBitmapListener(new CollageLibMaskImageViewTouch.RequestAddBitmapListener() {
					@Override
					public void onRequestAddBitmap(int id) {
						int count = collageTemplateView
								.getTotalNeedBitmapCount();
						Intent i_multi = new Intent(TemplateActivity.this,
								CollageMultiPhotoSelectorActivity.class);
						i_multi.putExtra("RequestAddPictureCount", count);
						i_multi.putExtra("firstBitmapPath", srcBitmapUri);
						startActivityForResult(i_multi, COLLAGEADDBITMAPFROMMUL);
					}
				});

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) collageTemplateView
				.getLayoutParams();
		// The collage is a square the screen width minus 20dp. Example: 1080 px at density 3 gives
		// 1080 - 60 = 1020 px per side.
		lp.width = DisplayUtil.getScreenWidth(this) - DisplayUtil.dip2px(this, 20);
		lp.height = lp.width;
		containerWidth = lp.width;
		containerHeight = lp.height;
	}
	
	
	class BackClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The positive button runs the exit path and the negative button only closes the
			// dialog.
			AlertDialog.Builder b = new AlertDialog.Builder(TemplateActivity.this);
			b.setMessage(R.string.exit_prompt_new);
			b.setPositiveButton(R.string.exit_no_new, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {

					// The application's bitmap is cleared in every case, but srcBitmap and
					// shareBitmap are recycled only when InstaGridApplication.isEnabled() is true.
					InstaGridApplication.setBitmap(null);
					if (InstaGridApplication.isEnabled()) {
						if (srcBitmap != null) {
							if (!srcBitmap.isRecycled())
								srcBitmap.recycle();
							srcBitmap = null;
						}
					}
					if (InstaGridApplication.isEnabled()) {
						if (shareBitmap != null) {
							if (!shareBitmap.isRecycled())
								shareBitmap.recycle();
							shareBitmap = null;
						}
					}
					// Sets isLoadingImages the same way onKeyDown does before finishing.
					InstaGridApplication.isLoadingImages = true;
					System.gc();
					finish();
				}
			});
			b.setNegativeButton(R.string.exit_yes_new, null).create().show();
		}
	}
	
	class ShareClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The old render is recycled before a new one is requested at the "high" maximum size.
			// The dialog opens only after the bitmap is ready.
			showProcessDialog();
			recycleBitmap(shareBitmap);
			int shareMaxsize = ImageSizeResolver.resolveMaxSize("high");
			collageTemplateView.createResultBitmap(shareMaxsize,
					new TemplateView.OnBitmapReadyListener() {
				@Override
				public void onBitmapReady(Bitmap resultBitmap) {
					shareBitmap = resultBitmap;
					dismissProcessDialog();
					ShareDialog shareDialog = new ShareDialog(TemplateActivity.this, TemplateActivity.this);
					shareDialog.show();
				}
			});
		}
	}
	
	/**
	 * Toggles the adjust bar. An existing bar is dropped and the toolbar cleared. Otherwise the
	 * toolbar is cleared and a fresh bar is built from the view's current values.
	 */
	private void adjustClickTemp() {
		if (mCollageAdjustBar != null) {
			mCollageAdjustBar = null;
			resetToolbar(true);
			return;
		}
		resetToolbar(true);
		mCollageAdjustBar = new ViewTemplateAdjust(this);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mCollageAdjustBar
				.getLayoutParams();
		// The bar is 120dp tall and slides up from its own height into place over 200 ms.
		int adjustViewHeight = DisplayUtil.dip2px(this, 120);
		if (params == null) {
			params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, adjustViewHeight);
		}
		mCollageAdjustBar.setLayoutParams(params);
		TranslateAnimation animation = new TranslateAnimation(0, 0,
				adjustViewHeight, 0);
		animation.setDuration(200);

		mCollageAdjustBar.setOuterValue((int) collageTemplateView.getOuterWidth());
		mCollageAdjustBar.setInnerValue((int) collageTemplateView.getInnerWidth());
		mCollageAdjustBar.setCornerValue((int) collageTemplateView.getRadius());
		// The rotation seekbar is offset by 15, so a value of 15 means no rotation. onAdjustChange
		// undoes this offset.
		mCollageAdjustBar.setRotationValue(collageTemplateView.getRotaitonDegree() + 15);
		mCollageAdjustBar.onAdjustChangeListener = new ViewTemplateAdjust.OnAdjustChangeListener() {
			@Override
			public void onAdjustChange(int adjustType, int seekbarValue) {
				// Every adjustment marks the collage as changed and clears the slot selection
				// before applying the new value.
				isChangeEffect = true;
				collageTemplateView.clearSelection();
				// Types 1 and 2 both pass the seekbar value and twice it in different argument
				// slots, with -1 in the remaining one. Rotation is then reapplied at its current
				// degree.
				if (adjustType == 1) {
					collageTemplateView.setBorderWidths(seekbarValue, -1,
							(int) (seekbarValue * 2));
					collageTemplateView.setRotationDegree(collageTemplateView
							.getRotaitonDegree());
				} else if (adjustType == 2) {
					collageTemplateView.setBorderWidths(seekbarValue, (int) (seekbarValue * 2),
							-1);
					collageTemplateView.setRotationDegree(collageTemplateView
							.getRotaitonDegree());
				} else if (adjustType == 3) {
					// The corner seekbar value is in dp and is converted to pixels for the radius.
					int value = DisplayUtil.dip2px(TemplateActivity.this,
							seekbarValue);
					collageTemplateView.setCornerRadius(value);
				} else {
					// snap values close to the middle to no rotation
					if (seekbarValue >= 13 && seekbarValue <= 17)
						seekbarValue = 15;
					// Example: 20 gives 5 degrees, 14 snaps to 15 and gives 0 degrees, and 0 gives
					// -15 degrees.
					collageTemplateView.setRotationDegree(seekbarValue - 15);
				}

			}
		};
		// The bar is added only if it is not already a child of the toolbar.
		if (toolbar.indexOfChild(mCollageAdjustBar) < 0)
			toolbar.addView(mCollageAdjustBar, params);
		mCollageAdjustBar.startAnimation(animation);
	}
	
	private void resetToolbar(boolean reset) {
		if (reset) {
			toolbar.removeAllViews();
		}
		if (mCollageAdjustBar != null)
			mCollageAdjustBar = null;
	}
	
	protected void loadMopubAd() {
		if(AdControlUtil.isAdFree(this) || AdControlUtil.isAdBlocked(this))
			return;
	}
	
	
	
	
	/**
	 * The argument is in dp. Example: content 1500 px, screen width 1080 px and 95dp = 285 px: the
	 * 420 px surplus exceeds 285, so the content becomes 1215 px. Otherwise the content is set to
	 * the screen width.
	 */
	private void resetSquarePicContent(int toobar_hegiht) {
		int toobar_height = DisplayUtil.dip2px(this, toobar_hegiht) ;
		if(pic_content_height-DisplayUtil.getScreenWidth(this)>toobar_height) {
			findViewById(R.id.square_pic_content).getLayoutParams().height = pic_content_height-toobar_height;
		}else {
			findViewById(R.id.square_pic_content).getLayoutParams().height = DisplayUtil.getScreenWidth(this);
		}
	}
	
	private void resetSquarePicContent() {
		// Spec (0, 0) is UNSPECIFIED mode, so the toolbar reports its natural height. The 95dp
		// adjustment applies only if that height is over 10 px.
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);  
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);  
        findViewById(R.id.square_toolbar).measure(widthMeasureSpec, heightMeasureSpec);
       
		int toolbar_hegiht = findViewById(R.id.square_toolbar).getMeasuredHeight();
		if(toolbar_hegiht>10)
			resetSquarePicContent(95);
	}
	

	/**
	 * Maps the image count to a load size, smaller on low-memory devices. The incoming key does
	 * not affect the result. Example: 4 images gives 600, or 400 on a low-memory device, and a
	 * count outside 1 to 9 gives 612.
	 */
	public int getCollageCropSize(int key,int imgs) {
		boolean x = InstaGridApplication.isLowMemoryDevice;
		switch (imgs) {
			case 1:
				if(!x) {
					key = 960;
				}else
					key = 800;
				break;
			case 2:
				if(!x) {
					key = 800;
				}else
					key = 600;
				break;
			case 3:
				if(!x) {
					key = 700;
				}else
					key = 500;
				break;
			case 4:
				if(!x) {
					key = 600;
				}else
					key = 400;
				break;
			case 5:
				if(!x) {
					key = 520;
				}else
					key = 340;
				break;
			case 6:
				if(!x) {
					key = 460;
				}else
					key = 300;
				break;
			case 7:
				if(!x) {
					key = 450;
				}else
					key = 300;
				break;
			case 8:
				if(!x) {
					key = 430;
				}else
					key = 280;
				break;
			case 9:
				if(!x) {
					key = 400;
				}else
					key = 260;
				break;
			default:
				key = 612;
				break;
		}
		return key;
	}

	void onCropFinish(Bitmap tempBitmap) {
		// srcBitmap is assigned even when tempBitmap is null. The bookkeeping below runs only for
		// a usable bitmap.
		this.srcBitmap = tempBitmap;
		if (srcBitmap != null && !srcBitmap.isRecycled()) {
			if(mSrcBitmaps == null) {
				mSrcBitmaps = new ArrayList<Bitmap>();
			}
			mSrcBitmaps.add(srcBitmap);
			
			if(bitmapPathUris == null) {
				bitmapPathUris = new ArrayList<Uri>();
			}
			// Adds the URI only once, so cropping the same photo again does not duplicate it.
			if(!bitmapPathUris.contains(srcBitmapUri))
				bitmapPathUris.add(srcBitmapUri);
			if(srcBitmapBak != null)
				recycleBitmap(srcBitmapBak);
		}
	}
	


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key finishes at once, without the confirmation dialog shown by the
		// on-screen back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			InstaGridApplication.isLoadingImages = true;
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	
	
	private void initCollageData() {///template 1.模板 2.拼接图片
		// In onCreate mSrcBitmaps is still empty, so the template is laid out without images. Its
		// slots are filled later through onRequestAddBitmap and onActivityResult.
		curTemplateRes = new CollageTemplateRepository(this).findTemplate(intentResName);
		collageTemplateView.setVisibility(View.VISIBLE);
		collageTemplateView.clearSelection();
		collageTemplateView.imageCount = mSrcBitmaps.size();
		collageTemplateView.setCollageStyle(curTemplateRes, containerHeight, containerWidth);
		collageTemplateView.setBitmapList(mSrcBitmaps);
		collageTemplateView.setCollageImages(mSrcBitmaps, true);
		collageTemplateView.setRotationDegree(0);
		isChangeEffect = true;
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == COLLAGEADDBITMAPFROMMUL) {
			if (data == null) {
				return;
			}

			ArrayList<String> uris = data.getStringArrayListExtra("uris");
			if (uris.size() <= 0) {
				return;
			}

			if(bitmapPathUris == null) {
				bitmapPathUris = new ArrayList<Uri>();
			}
			
			// Each selector result replaces the previous URI list instead of adding to it.
			bitmapPathUris.clear();
          List<Uri> uriarr = new ArrayList<Uri>();
			for (int i = 0; i < uris.size(); i++) {	
				bitmapPathUris.add(Uri.parse(uris.get(i)));
				uriarr.add(Uri.parse(uris.get(i)));
			}
			if (collageTemplateView != null)
				collageTemplateView.clearImages();
			// The load size depends on the template's slot count through getCollageCropSize.
			BitmapLoader.load(this, uriarr,getCollageCropSize(960, collageTemplateView.getTotalNeedBitmapCount()), new BitmapLoader.BitmapLoadCallback() {
				@Override
				public void onLoadStart() {
					showProcessDialog();
				}

				@Override
				public void onLoadFinished(List<Bitmap> bitmapList) {
					if(mSrcBitmaps == null) {
						mSrcBitmaps = new ArrayList<Bitmap>();
					}
					// The old bitmaps are recycled and removed before the newly loaded list is
					// adopted.
					int size = mSrcBitmaps.size();
					for(int i=0;i<size;i++){
						recycleBitmap(mSrcBitmaps.remove(0));
					}
					mSrcBitmaps.clear();
					mSrcBitmaps.addAll(bitmapList);

					// A template repository is built only for a single photo, from its width and
					// height when the width is positive and from the count alone otherwise.
					if (mSrcBitmaps == null || mSrcBitmaps.size() < 1) {
						
					} else if (mSrcBitmaps.size() == 1) {
						if (bitmapList.get(0)!= null && bitmapList.get(0).getWidth() > 0 ) {
							mtlManager = new CollageTemplateRepository(
									TemplateActivity.this, mSrcBitmaps.size(),
									bitmapList.get(0).getWidth(), bitmapList
											.get(0).getHeight());
						} else {
							mtlManager = new CollageTemplateRepository(
									TemplateActivity.this, mSrcBitmaps.size());
						}
					}
					// The collage is rebuilt only when at least one bitmap loaded. The progress
					// dialog is dismissed either way.
					if(mSrcBitmaps != null && mSrcBitmaps.size() >= 1)
					withTemplateAndCollage();
					dismissProcessDialog();
				}

				@Override
				public void onLoadFailed() {
					dismissProcessDialog();
				}
			});

		} 
	}
	
	private void withTemplateAndCollage() {
		// Uses the template chosen by name if there is one. Otherwise it takes the first template
		// from mtlManager, creating a one-image repository if needed.
		CollageGridRes templateRes = null;
		if (curTemplateRes != null) {
			templateRes = curTemplateRes;
		} else {
			if (mtlManager == null)
				mtlManager = new CollageTemplateRepository(this, 1);
			templateRes = mtlManager.getTemplate(0);
		}
		if(templateRes == null) {
			 Map<String, String> map = new HashMap<String, String>();
			 map.put("TemplateResIsNull", "TemplateResIsNull_" + mSrcBitmaps.size());
		}
		
		// Applies the template, the bitmap list and the images together, and marks the collage as
		// changed.
		if (templateRes != null && mSrcBitmaps.size() > 0) {
			isChangeEffect = true;
			collageTemplateView.imageCount = mSrcBitmaps.size();
			collageTemplateView.setCollageStyle(templateRes, containerHeight, containerWidth);
			collageTemplateView.setBitmapList(mSrcBitmaps);
			collageTemplateView.setCollageImages(mSrcBitmaps, true);
		}
	}
	
	private void getSinglePhotoSelectorBitmap(Uri bitmapUri) {
		if(bitmapUri == null) {
			return;
		}
		// Defaults the load size to 1200 when the caller gives none.
		int showSize = 1200;
		getSinglePhotoSelectorBitmap(bitmapUri,showSize);
	}
	
	private void getSinglePhotoSelectorBitmap(Uri bitmapUri,final int showSize) {
		org.obvivex.lib.bitmap.BitmapLoader.load(this, bitmapUri, showSize,
				new BitmapLoadListener() {
					@Override
					public void onBitmapLoaded(Bitmap bitmap) {
						// The new bitmap replaces srcBitmap. The backup is recycled only after a
						// usable bitmap has arrived.
						srcBitmap = bitmap;
						if (srcBitmap != null && !srcBitmap.isRecycled()
								&& srcBitmapBak != null)
							recycleBitmap(srcBitmapBak);
					}
				});
	}
	
	@Override
	public Uri saveShareGetBitmapFilePathUri() {
		// Returns null while there are unsaved edits, so a stale file is never offered. Otherwise
		// it returns a FileProvider URI for the last saved path, whose authority must match the
		// manifest's provider.
		if(isChangeEffect)
			return null;
		if (mSaveFilePath != null && !"".equals(mSaveFilePath))
			return FileProvider.getUriForFile(this, "com.miribex.instagrid.fileprovider", new File(mSaveFilePath));
		return null;
	}
}
