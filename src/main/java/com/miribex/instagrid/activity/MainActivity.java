/*
 * Shows one picked photo inside a square MainView, lets the user choose a grid layout from a
 * horizontal list, and hands the composed bitmap to SaveActivity. onCreate turns the incoming
 * "uri" extra, or the saved one after recreation, into fileName, sizes the square view and loads a
 * banner ad. onResume then decodes fileName a short delay later whenever isCropedImage is false.
 * That flag links onActivityResult, which clears it after a new pick, to onResume, which loads the
 * picture. Saving passes the composed bitmap either through BitmapCache or through a file,
 * depending on its byte size.
 */
package com.miribex.instagrid.activity;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.miribex.instagrid.R;
import com.miribex.instagrid.activity.part.ViewSelectorShare;
import com.miribex.instagrid.application.AdConfig;
import com.miribex.instagrid.application.InstaGridApplication;
import com.miribex.instagrid.application.InterstitialAdManager;
import com.miribex.instagrid.resource.TRes;
import com.miribex.instagrid.resource.ResourceList;
import com.miribex.instagrid.resource.grid.GridList;
import com.miribex.instagrid.view.MainView;
import org.obvivex.lib.resource.widget.WBHorizontalListView;
import com.miribex.instagrid.widget.SelectItemAdapter;
import com.miribex.instagrid.widget.processDialog.ProcessDialogFragment;
import com.miribex.lib.cache.BitmapCache;
import com.miribex.lib.graphics.BitmapSaveTask;
import com.miribex.lib.bitmap.BitmapUtils;
import org.obvivex.lib.util.DisplayUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.obvivex.lib.adcontrol.AdControlUtil;
import org.obvivex.lib.bitmap.BitmapLoader2;

public class MainActivity extends FragmentActivity implements OnClickListener,  OnItemClickListener,ViewSelectorShare.ShareBarListener {
	static private final String TAG = "MainActivity";
	
	MainView main;
	SelectItemAdapter scrollBarAdapter;
	GridList gridManager= new GridList();
	WBHorizontalListView gridhlview;
	/**
	 * Side in pixels of the square picture view. initView first sets it to the screen width, then
	 * lowers it to the final square side, and handleCropAndSetImage uses it as the decode width.
	 */
	int containerWidth=0;
	/**
	 * False means fileName still has to be decoded into main. onResume checks it and sets it back
	 * to true before queuing the load, so each pick is loaded once.
	 */
	boolean isCropedImage = false;
	int shareOrder = 1;
	
	ImageView bt_topleft;
	ImageView bt_topright;
	
	File vFile;
	ProcessDialogFragment dlg;
	
	private String uri;
	private Button back;
	private Button saveAndShare;
	private AdView adView;
	private String fileName="";
	private Uri imageUri;
	private Bitmap src_bitmap;
	private boolean isActivityResult = false;
	/**
	 * Upper bound on the composed output size passed to composeBitmap and SaveActivity. initData
	 * replaces the 960 with the application's "high" value, and initView then caps it at the
	 * square side.
	 */
	private int maxSize = 960;

	
	/**
	 * Dismisses the progress dialog and also removes its fragment in a transaction. Any exception
	 * is swallowed, and dlg is cleared so a later showProcessDialog starts fresh.
	 */
	private void dismissProcessDialog(){
		try {
			if(dlg!=null){
				dlg.dismissAllowingStateLoss();
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.remove(dlg);
				transaction.addToBackStack(null);
				transaction.commit();
				dlg = null;
			}
		}catch (Exception e){
		}
	}
	
	private void handleCropAndSetImage(String fileName) {
		// The decode width is the larger of 960 and containerWidth: for a 720 px container it is
		// 960, and for a 1080 px container it stays 1080.
		int newWitdh = (960 > containerWidth)? 960:containerWidth;
		newWitdh= (containerWidth > 960)? containerWidth:newWitdh;

		File file = new File(fileName);
		Bitmap fitsBitmap;
		if (file.exists()) {
			fitsBitmap = BitmapLoader2.decodeSampledBitmap(fileName, newWitdh);
			if(fitsBitmap!=null){
				// A result of -1 or 0 leaves the decoded bitmap as it is. Any other angle rotates
				// it, and the unrotated source is recycled only when createBitmap returned a
				// different object.
				int digree =BitmapUtils.getOrientation(this,imageUri);
				if(digree != -1){
					if(digree != 0){
						Matrix m = new Matrix();
						m.setRotate(digree, fitsBitmap.getWidth(), fitsBitmap.getHeight());
						Bitmap newBitmap = Bitmap.createBitmap(fitsBitmap,0,0,fitsBitmap.getWidth(),fitsBitmap.getHeight(),m,true);
						if(newBitmap != fitsBitmap) {
							BitmapLoader2.recycle(fitsBitmap, false);
						}
						fitsBitmap=newBitmap;
					}
				}
			}else{
				// When decoding fails, the bundled error drawable is shown instead, copied into a
				// mutable ARGB_8888 bitmap.
				Bitmap defaultBitmap = (Bitmap) BitmapFactory.decodeResource(getResources(), R.drawable.erro);
				fitsBitmap = defaultBitmap.copy(Config.ARGB_8888, true);
				if (defaultBitmap != fitsBitmap) {
					defaultBitmap.recycle();
				}
			}
		}else{
			Bitmap defaultBitmap = (Bitmap) BitmapFactory.decodeResource(getResources(), R.drawable.erro);
			fitsBitmap = defaultBitmap.copy(Config.ARGB_8888, true);
			if (defaultBitmap != fitsBitmap) {
				defaultBitmap.recycle();
			}
		}

		main.setPictureImageBitmap(fitsBitmap);
		// Marks the pick as loaded so onResume does not decode it again.
		isCropedImage = true;
	}
	
	private AlertDialog dialog ;
	
	private  void initBackAd(){
		// Creates an empty dialog so that onBackImpl can call isShowing before any confirmation
		// dialog has been built.
		dialog = new AlertDialog.Builder(this).create();
	}
	private void initData(String uri){
		maxSize = InstaGridApplication.getMaxImageSize("high");
		if(uri == null){
			return;
		}

		imageUri = Uri.parse(uri);
		if(uri.startsWith("file://")){
			fileName = imageUri.getPath();
		}else{
			fileName = BitmapUtils.getImagePath(this,imageUri);
		}
	}
	
	/**
	 * Sizes main as a square whose side is the smaller of the screen width and the screen height
	 * less 150 dp, and caps maxSize at that side. For example, a screen 1080 px wide and 640 dp
	 * tall at density 3 gives (640-150)*3 = 1470 px, which is more than 1080, so the square is
	 * 1080 px and any larger maxSize becomes 1080.
	 */
	private void initView(){
		gridhlview = (WBHorizontalListView) findViewById(R.id.gridhlview);
		setAdapter(gridManager);
		containerWidth= DisplayUtil.getScreenWidth(this);

		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		
		saveAndShare = (Button) findViewById(R.id.saveAndShare);
		saveAndShare.setOnClickListener(this);
		
		main = (MainView) findViewById(R.id.size);
		int tmpWidth = DisplayUtil.dip2px(this, DisplayUtil.getScreenHeightDp(this)-150);
		int maxWidth= DisplayUtil.getScreenWidth(MainActivity.this);
		
		if(tmpWidth>maxWidth){
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) main.getLayoutParams();
			layoutParams.width =maxWidth;
			layoutParams.height = maxWidth;

			containerWidth=maxWidth;
			maxSize= (maxSize<maxWidth)?maxSize:maxWidth;
		}else{
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) main.getLayoutParams();
			layoutParams.width = tmpWidth;
			layoutParams.height = tmpWidth;
			
			containerWidth=tmpWidth;
			maxSize= (maxSize<tmpWidth)?maxSize:tmpWidth;
		}

	}
	
	/**
	 * A back press while the confirmation is showing only closes it. Otherwise a new confirmation
	 * is built; its OK button finishes the activity and, when isShowBackSave is set, preloads the
	 * interstitial. This relies on dialog already existing, which initBackAd provides in onCreate.
	 */
	private void onBackImpl(){
		if(dialog.isShowing()){
			dialog.dismiss();
		}else{
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.com_back_title)
					.setMessage(R.string.com_back_message)
					.setPositiveButton(R.string.alert_dialog_ok, new android.content.DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							arg0.dismiss();
							finish();
							if(isShowBackSave){
								if(InterstitialAdManager.getInstance()!=null){
									InterstitialAdManager.getInstance().preloadAd();
								}
							}
							
						}
					})
					.setNegativeButton(R.string.alert_dialog_cancel, new android.content.DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							arg0.dismiss();
						}
					}).create();

				dialog.show();
		}
	}

	/**
	 * Copies every resource of resList into an array for SelectItemAdapter, and sends taps on the
	 * list to onItemClick.
	 */
	private void setAdapter(ResourceList resList) {	
		int count=resList.size();
		TRes[] values = new TRes[count];
		
		for(int i=0;i<count;i++){
			TRes item= resList.getItem(i);
			values[i]=item;
		}
				
		scrollBarAdapter = new SelectItemAdapter(this, values);
		gridhlview.setAdapter(scrollBarAdapter);	
		gridhlview.setOnItemClickListener(this);
	}

	/**
	 * Replaces any dialog still held in dlg with a new ProcessDialogFragment. The new dialog
	 * carries the processing text under the "text" argument and is shown with the tag "process".
	 * Failures are ignored, so the save or load goes on without it.
	 */
	private void showProcessDialog(){
		try {
			if(dlg!=null){
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.remove(dlg);
				transaction.addToBackStack(null);
				transaction.commit();
				dlg = null;
			}
			
			if(dlg==null){
				dlg = new ProcessDialogFragment();
				Bundle bundle = new Bundle();
				bundle.putString("text", getResources().getString(R.string.processing));
				
				dlg.setArguments(bundle);
			}
			 
			dlg.show(getSupportFragmentManager(), "process");
		}catch (Exception e){
		}
	}
	
	/**
	 * Returns the bitmap's byte size, using the most exact call the running API level offers. For
	 * a 1080 x 1080 ARGB_8888 bitmap this is 1080 * 4 * 1080 = 4,665,600 bytes.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)  
    public int getBitmapSize(Bitmap bitmap){  
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {  
            return bitmap.getAllocationByteCount();  
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {  
            return bitmap.getByteCount();  
        } 
        // Pre HC-MR1  
        return bitmap.getRowBytes() * bitmap.getHeight();  
    }
	
	/**
	 * Adds a banner to R.id.ad_banner unless the user is ad-free. The unit id comes from AdConfig,
	 * and any Throwable is swallowed so an ad failure does not stop onCreate.
	 */
	protected void loadAdmobNormalAd() {
		try{
			//google ad
			if(AdControlUtil.isAdFree(this)){
				return;
			}
			adView = new AdView(this);
			String admobAdUnitId = AdConfig.getAdControlValue(AdConfig.mainBannerKey);
			adView.setAdUnitId(admobAdUnitId);
			adView.setAdSize(AdSize.BANNER);
			
			ViewGroup group =(ViewGroup)findViewById(R.id.ad_banner);
			group.addView(adView);
			group.setVisibility(group.VISIBLE);
			
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}catch(Throwable e){
			
		}
	}

	protected void loadMopubAd() {
		if (AdControlUtil.isAdFree(this)||AdControlUtil.isAdBlocked(this)){
			return;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 with a successful, non-null result is handled; any other result
		// leaves the current picture unchanged.
		if(resultCode == RESULT_OK){
			if(data==null)
				return;
			switch (requestCode) {
			case 1:
				Uri uri = data.getData();
				// When there is no data URI, a bitmap returned in the "data" extra is written as a
				// quality-100 JPEG to tmpimage.jpg at the external storage root, and that file's
				// URI is used instead.
				if (uri == null) {
					//use bundle to get data
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						Bitmap photo = (Bitmap) bundle.get("data"); //get bitmap
						
						FileOutputStream b = null;
						String tmpFile = Environment.getExternalStorageDirectory() + "/tmpimage.jpg";					
						File file = new File(tmpFile);
						file.mkdirs();// 创建文件夹
						// Any existing entry at that path is deleted first, so the stream writes a
						// new file.
						if(file.exists()){
							file.delete();
						}		
						try{
			                b = new FileOutputStream(tmpFile);
							photo.compress(Bitmap.CompressFormat.JPEG, 100, b);
							
							uri = Uri.fromFile(file);
							
						}catch(FileNotFoundException e){
							e.printStackTrace();
						} finally {
				        	try {
				        		if(b != null){
					           b.flush();
					           b.close();
				        		}
				        	} catch (IOException e) {
				        		e.printStackTrace();
					        }
			       		}
								       		
					}
				}
				if(uri == null)
					break;
				imageUri = uri;
				if(uri.toString().startsWith("file://")){
					fileName = imageUri.getPath();
				}else{
					fileName = BitmapUtils.getImagePath(this,uri);
				}
				// Clearing the flag makes the next onResume decode the new fileName.
				isCropedImage = false;
				break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		int id= v.getId();
		switch (id) {
			case R.id.back:
				onBackImpl();
				break;
			case R.id.saveAndShare:
				showProcessDialog();
				Bitmap combit =null;
				// Composes the grid at maxSize. A null or recycled result closes the dialog and
				// stops the save.
				combit = main.composeBitmap(maxSize);
				if(combit == null || combit.isRecycled()) {
					dismissProcessDialog();
					return;
				}
				// A bitmap that fits in the default cache size goes to SaveActivity in memory
				// under the key "DISPLAY_IMAGE" with cacheType 0. A larger one is written out by
				// BitmapSaveTask and passed on as a file URI with cacheType 1.
				if (getBitmapSize(combit)<= BitmapCache.getDefaultCacheSize()) {
					BitmapCache.put("DISPLAY_IMAGE", combit);
					Intent intent= new Intent(this, SaveActivity.class);
					intent.putExtra("cacheType", 0);
					intent.putExtra("cacheKey", "DISPLAY_IMAGE");
					intent.putExtra("maxSize",maxSize);
					intent.putExtra("isGrid",true);
					startActivity(intent);
					dismissProcessDialog();
					if(isShowBackSave){
						if(InterstitialAdManager.getInstance()!=null)
							InterstitialAdManager.getInstance().preloadAd();
					}
					break;
				}
				BitmapSaveTask.save(combit, "DISPLAY_IMAGE",new BitmapSaveTask.SaveListener(){
					@Override
					public void onSaved(String uri) {
						uri="file://"+uri;
						if(!isActivityResult){
							Intent intent= new Intent(MainActivity.this, SaveActivity.class);
							intent.putExtra("uri",uri.toString());
							intent.putExtra("cacheType", 1);
							intent.putExtra("maxSize",maxSize);
							intent.putExtra("cacheKey", "DISPLAY_IMAGE");
							intent.putExtra("isGrid",true);
							startActivity(intent);
						}else{
							Intent intent = new Intent();
							intent.putExtra("uri",uri.toString());
							setResult(RESULT_OK, intent);
						}
						dismissProcessDialog();
						if(isShowBackSave){
							if(InterstitialAdManager.getInstance()!=null)
								InterstitialAdManager.getInstance().preloadAd();
						}
					}
				});
			break;
		}
	}

	/**
	 * Set in onCreate from the back_save_showrate ad setting. When true, leaving through the back
	 * confirmation or through saving preloads the interstitial.
	 */
	boolean isShowBackSave=false;
	@Override
	protected void onCreate(Bundle savedInstState) {
		super.onCreate(savedInstState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//set full screen
		setContentView(R.layout.activity_main);

		uri= getIntent().getStringExtra("uri");
		// The saved state is used only when the intent gave no uri.
		if(savedInstState!=null){
			if(uri==null||"".equals(uri)){
				//如果程序被回收
				uri=savedInstState.getString("uri");
			}			
		}

		// initData has to run before initView, because initView caps the maxSize that initData
		// sets.
		initData(uri);
		initView();
		//广告
		loadMopubAd();
		loadAdmobNormalAd();

		// fileName is derived again here by the same rule as in initData. The back dialog and the
		// back-save ad flag are set up only when a uri exists.
		if (uri != null && !"".equals(uri)){
			imageUri = Uri.parse(uri);
			if(uri.startsWith("file://")){
				fileName = imageUri.getPath();
			}else{
				fileName = BitmapUtils.getImagePath(this,imageUri);
			}

			initBackAd();
			isShowBackSave=AdConfig.isAdEnabled("back_save_showrate");
		} else {
			Toast.makeText(this,"load image failed", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onDestroy() {
		// Frees the bitmaps held by the view and by the adapter's holders before the activity goes
		// away.
		main.recycleBitmaps();
		
		if(scrollBarAdapter!=null)
			scrollBarAdapter.recycleHolders();
		
		if(adView !=null)
			adView.destroy();
		super.onDestroy();
	}

	/**
	 * click grid bar
	 * */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Applies the tapped grid resource to main and resets shareOrder to 1.
		SelectItemAdapter adapter = (SelectItemAdapter)gridhlview.getAdapter();
		TRes itemInfo = adapter.getItem(position);
		main.setGrid(itemInfo, "GridRes");
		shareOrder = 1;
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK){
			onBackImpl();
		}	
		return false;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);	
		if(adView !=null){
			adView.pause();
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
		
		// The load runs 200 ms after resume on the main thread, with the progress dialog shown
		// meanwhile. Setting the flag first keeps a quick second resume from queuing another load.
		if(!isCropedImage){				
			isCropedImage = true;
			showProcessDialog();
			final Handler handler = new Handler();	
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (fileName != null) {
						handleCropAndSetImage(fileName);
					}
					dismissProcessDialog();
				}
			}, 200);
		}
		
		//防止程序被回收无法还原的现象
		if(fileName==""){ //SDcard不可用或被回收
			finish();
		}
		Log.i(TAG, "resume");
		if(adView !=null){
			adView.resume();
		}
	}

	@Override
	protected void onStart() {
		// Clears the grid each time the activity starts, before the base class runs.
		main.setGrid(null, "");	
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		// Tells main to treat its next draw as a first draw once the activity comes back.
		main.setFirstDraw(true);
		super.onStop();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores the current picture URI so that onCreate can rebuild fileName if the activity is
		// recreated.
		outState.putString("uri", imageUri.toString());
		super.onSaveInstanceState(outState);
	}


	/**HIDE SHARE OPTS*/
	@Override
	public void onShareBarDisappear() {
	
	}

}
