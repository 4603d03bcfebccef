/*
 * An abstract single-photo picker screen. On create it checks the network, prepares a banner ad
 * and builds the UI, then synchronously scans a default album so the photo grid fills at once.
 * Tapping the folder selector starts an asynchronous media scan whose result builds a folder list,
 * and picking a folder reloads the one shared grid fragment. Grid taps, the camera button and the
 * gallery button all end in subclass callbacks. The fields adapter, gridFragement, mSelectPostion
 * and isShowDirList are shared state read by the click, scan and back-key handlers, and initADRec
 * must run before init because init reads the ad view and network flag.
 */
package com.miribex.libadphotoselect.photoselect;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.List;

import org.obvivex.lib.activity.FragmentActivityTemplate;
import org.obvivex.lib.io.IntentUriUtil;
import org.obvivex.lib.service.ImageMediaItem;
import org.obvivex.lib.service.MediaScanManager;
import org.obvivex.lib.service.MediaScanResult;
import org.obvivex.lib.service.MediaScanService;
import org.obvivex.lib.service.MediaServiceControl;
import org.obvivex.lib.service.OnMediaScanListener;
import org.obvivex.lib.sysphotoselector.R;
import org.obvivex.lib.view.PhotoChooseBarView;
import org.obvivex.lib.view.folder.PhotoFolderAdapter;

/**
 * Subclasses must implement the four result callbacks at the end of the class and may override the
 * empty hooks (pictureSelected*, onAdAnalystic, onAdClickEvent, onAdShowEvent,
 * getGalleryPicsJoinAds, OnSelectDictoryClicked).
 */
public abstract class SinglePhotoSelectorActivityNew extends FragmentActivityTemplate
    implements PhotoGridFragmentNew.ItemSelectedListener {
  /**
   * Request code for the gallery pick intent, matched in onActivityResult.
   */
  public static final int SIZE_PICK_IMAGE = 1;
  /**
   * Request code for the camera capture intent, matched in onActivityResult.
   */
  public static final int CAMERA_WITH_DATA = 2;

  /**
   * Null until an asynchronous scan reaches onScanFinish; several handlers treat null as "no scan
   * yet" and start one by clicking the selector instead.
   */
  PhotoFolderAdapter adapter;
  /**
   * Created lazily the first time there is data, then reused: later loads clear its bitmaps, set
   * new data and show it again.
   */
  PhotoGridFragmentNew gridFragement = null;
  TextView tx_title;
  ImageView btn_camera;
  ImageView btn_gallery;
  public FrameLayout ad_banner;
  PhotoChooseBarView chooseBarView;
  PhotoAdObject mPhotoAdObject;
  ViewAdPhotoAd mViewAdPhotoAd;

  protected ListView mListView;
  private ImageView selectDir;

  /**
   * Index of the folder last chosen from the list; -1 means none, and resetGrid then rescans the
   * default camera folder instead.
   */
  int mSelectPostion = -1;

  /**
   * When true the selector icon toggles between two drawables; when false the whole selector
   * container is hidden while the list is open.
   */
  public boolean isShowHideDirIcon = false;
  /**
   * True while the folder list is open; the back key and back button close the list instead of
   * finishing while it is set.
   */
  public boolean isShowDirList = false;
  /**
   * Set when the first synchronous scan found no photos, so onScanFinish loads the first folder
   * into the grid instead of opening the list.
   */
  public boolean isFirstLoadNull = false;
  /**
   * Overridden to 4 in onCreate before init, and passed into every new grid fragment and the ad
   * view.
   */
  private int GridColumnCnt = 3;      //显示的列数
  private int GridColumnSpacingPix = 2;
  /**
   * Ad display mode; getAdShowType fixes it at 1 and every path that gives up on ads resets it to
   * 1.
   */
  private int mShowAdType = 1;
  /**
   * Set by initADRec; init shows the banner only when this is true and mShowAdType is 1.
   */
  private boolean isNetWorkAccess = false;

  /*setting*/
  protected String defaultAlbum = "camera";

  /**
   * When true, a placeholder camera item is inserted at index 0 of a folder list before it is
   * shown; tapping it opens the camera through photoItemSelected.
   */
  private boolean firstImageIsCamera = false;

  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    // Window features must be requested before setContentView, so this order matters.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow()
        .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(com.miribex.libadphotoselect.R.layout.activity_single_photo_selector);
    // Ad mode and grid sizes are set before initADRec and init, which read them when creating the
    // ad view and grid fragment.
    getAdShowType();
    setGridColumnCnt(4);
    setGridColumnSpacingPix(2);
    initADRec();
    init();
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    return true;
  }

  /**
   * Hook called each time the folder list is opened; empty by default.
   */
  public void OnSelectDictoryClicked() {
  }

  /**
   * With a network, builds the ad view and reports "ad_request"; without one, stores mode 1 in
   * preferences so init hides the banner.
   */
  public void initADRec() {
    if (NetworkChecker.isNetworkAvailable(getApplicationContext())) {
      isNetWorkAccess = true;
      initPhotoAd();
      onAdAnalystic("ad_request");
    } else {
      //检测手机网络不可用
      isNetWorkAccess = false;
      mShowAdType = 1;
      setAdShowType();
    }
  }

  public void init() {
    // Clears the old list's children before rebinding views.
    if (mListView != null) mListView.removeAllViewsInLayout();
    mListView = null;
    mListView = (ListView) findViewById(com.miribex.libadphotoselect.R.id.listView1);
    tx_title = (TextView) findViewById(com.miribex.libadphotoselect.R.id.tx_title);
    ad_banner = (FrameLayout) findViewById(com.miribex.libadphotoselect.R.id.ad_banner);

    // The banner appears only in mode 1 with a network; otherwise it is emptied and removed from
    // layout.
    if (mShowAdType == 1 && isNetWorkAccess) {
      if (mViewAdPhotoAd != null) {

        //分析显示
        onAdAnalystic("ad_showed");
        ad_banner.setVisibility(View.VISIBLE);
        // The ad view is added only when the banner is empty, so it is not attached a second time.
        if (ad_banner.getChildCount() <= 0) ad_banner.addView(mViewAdPhotoAd);
        mViewAdPhotoAd.showAd();

        ad_banner.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            mViewAdPhotoAd.clickAd();

            //分析点击
            onAdAnalystic("ad_clicked");
          }
        });
      } else {
        //分析失败
        onAdAnalystic("ad_failed");
      }
    } else {
      //分析失败
      onAdAnalystic("ad_failed");
      ad_banner.removeAllViews();
      ad_banner.setVisibility(View.GONE);
    }

    btn_camera = (ImageView) findViewById(com.miribex.libadphotoselect.R.id.single_selector_camera);
    btn_camera.setOnClickListener(new CameraClickListener());
    btn_gallery = (ImageView) findViewById(com.miribex.libadphotoselect.R.id.single_selector_gallery);
    btn_gallery.setOnClickListener(new GalleryClickListener());

    // Same behaviour as the back key in onKeyDown: close an open list first, otherwise finish.
    findViewById(com.miribex.libadphotoselect.R.id.back_container).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        if (isShowDirList) {
          hideDictoryList();
          isShowDirList = false;
        } else {
          finish();
        }
      }
    });

    selectDir = (ImageView) findViewById(com.miribex.libadphotoselect.R.id.selectDoc);
    findViewById(com.miribex.libadphotoselect.R.id.selectDoc_container).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (!isShowDirList) {
          isShowDirList = true;
          showProcessDialog();
          // First opening runs an asynchronous scan whose result is shown by onScanFinish; later
          // openings reuse the existing adapter and only replay the list animation.
          if (adapter == null) {
            // The shared MediaScanManager is initialised for each scan and released once its
            // result arrives.
            MediaScanService service = new MediaScanService();
            MediaScanManager.init(SinglePhotoSelectorActivityNew.this, service);
            MediaScanManager loader = MediaScanManager.getInstance();

            loader.setOnMediaScanListener(new OnMediaScanListener() {
              @Override public void onMediaScanned(MediaScanResult result) {
                onScanFinish(result);
                MediaScanManager.release();
              }
            });
            loader.startScan();
          } else {
            mListView.setVisibility(View.VISIBLE);
            dismissProcessDialog();
            if (isShowHideDirIcon) {
              selectDir.setImageResource(com.miribex.libadphotoselect.R.drawable.ps_ic_select_dir_hide);
            }
            tx_title.setText(getResources().getString(com.miribex.libadphotoselect.R.string.select_pic_doc));
            showListAnimation();
          }

          OnSelectDictoryClicked();
        } else {
          // Closing the list restores the plain selector icon.
          isShowDirList = false;
          hideDictoryList();
          selectDir.setImageResource(com.miribex.libadphotoselect.R.drawable.ps_ic_select_dir);
        }
      }
    });

    mListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<ImageMediaItem> list;
        // No folders loaded yet, so a tap simulates a selector click to start the scan instead of
        // showing anything.
        if (adapter == null) {
          findViewById(com.miribex.libadphotoselect.R.id.selectDoc_container).performClick();
          return;
        }
        list = (List) adapter.getItem(position);
        // The check on the first element keeps repeated taps on the same folder from inserting a
        // second camera placeholder into the shared list.
        if (firstImageIsCamera && list.size() > 0 && !list.get(0).isCameraItem()) {
          ImageMediaItem tmpI = new ImageMediaItem();
          tmpI.setCameraItem(true);
          list.add(0, tmpI);
        }
        mSelectPostion = position;
        // The first load passes false to setDisplayData; reloads free cached bitmaps first and
        // pass true.
        if (gridFragement == null) {
          gridFragement = PhotoGridFragmentNew.newInstance(GridColumnCnt, mShowAdType, GridColumnSpacingPix);
          getSupportFragmentManager().beginTransaction()
              .add(com.miribex.libadphotoselect.R.id.container, gridFragement)
              .commitAllowingStateLoss();

          gridFragement.setSingleSelector(true);
          gridFragement.setContext(SinglePhotoSelectorActivityNew.this);
          gridFragement.setOnPhotoItemSelected(SinglePhotoSelectorActivityNew.this);
          gridFragement.setDisplayData(list,false);

        } else {
          gridFragement.clearBitmapMemory();
          gridFragement.setContext(SinglePhotoSelectorActivityNew.this);
          gridFragement.setDisplayData(list,true);
          FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
          transaction.show(gridFragement);
          transaction.commitAllowingStateLoss();
        }
        String title = adapter.getFolderName(position);
        tx_title.setText(title);
        // The list slides out; only when the animation ends is it hidden, the flag cleared and the
        // dimmed background made transparent.
        Animation disappearAnimation =
            AnimationUtils.loadAnimation(SinglePhotoSelectorActivityNew.this,
                com.miribex.libadphotoselect.R.anim.disappear);
        mListView.startAnimation(disappearAnimation);
        disappearAnimation.setAnimationListener(new Animation.AnimationListener() {
          @Override public void onAnimationStart(Animation animation) {
          }

          @Override public void onAnimationRepeat(Animation animation) {
          }

          @Override public void onAnimationEnd(Animation animation) {
            isShowDirList = false;
            mListView.clearAnimation();
            mListView.setVisibility(View.INVISIBLE);
            if (isShowHideDirIcon) {
              selectDir.setImageResource(com.miribex.libadphotoselect.R.drawable.ps_ic_select_dir);
            } else {
              findViewById(com.miribex.libadphotoselect.R.id.selectDoc_container).setVisibility(View.VISIBLE);
            }
            // A fully transparent colour removes the dimming that showListAnimation applied.
            findViewById(com.miribex.libadphotoselect.R.id.piccontainer)
                .setBackgroundColor(Color.parseColor("#00000000"));
          }
        });
      }
    });
    // Synchronous scan of the default album so the grid has content without waiting for the full
    // asynchronous scan.
    MediaScanService service = new MediaScanService();
    MediaScanResult result;
    //定位到指定的相册
    if (getString(com.miribex.libadphotoselect.R.string.app_name)
        .replace(" ", "")
        .equals(defaultAlbum)) {
      result = service.scanDirectory(this,
          Environment.getExternalStorageDirectory().toString() + File.separator + defaultAlbum);
    } else {
      result = service.scanDirectory(this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
          .toString()
          + File.separator
          + defaultAlbum);
    }
    // A null first scan falls back to DCIM/camera; the title is set to the album name only when
    // the first scan succeeded.
    if (result == null) {
      defaultAlbum = "camera";
      result = service.scanDirectory(this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
          .toString() + File.separator + defaultAlbum);
    } else {
      tx_title.setText(defaultAlbum);
    }
    if (result != null) {
      List<List<ImageMediaItem>> lst = result.getFolders();
      // An album with no folders falls back to a scan of the Pictures directory.
      if (lst.size() == 0) {
        result = service.scanDirectory(this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString());
        lst = result.getFolders();
      }
      // Still no photos: without an adapter, flag the empty load and start the asynchronous scan
      // so onScanFinish fills the grid from its first folder.
      if (lst.size() == 0) {
        if (adapter
            == null) {                     //if didnot complete scan and not dir has picture,should not load grid
          isFirstLoadNull = true;
          fillAdapter();
        } else {
          // An adapter already exists, so only its first folder gets the camera placeholder; the
          // grid is left as it is.
          List<ImageMediaItem> list = (List) adapter.getItem(0);
          if (firstImageIsCamera && list.size() > 0 && !list.get(0).isCameraItem()) {
            ImageMediaItem tmpI = new ImageMediaItem();
            tmpI.setCameraItem(true);
            list.add(0, tmpI);
          }
        }
        return;
      }
      // The first scanned folder becomes the initial grid content.
      List<ImageMediaItem> list = lst.get(0);
      if (firstImageIsCamera && list.size() > 0 && !list.get(0).isCameraItem()) {
        ImageMediaItem tmpI = new ImageMediaItem();
        tmpI.setCameraItem(true);
        list.add(0, tmpI);
      }
      // This creation path is the one that also hands the banner ad view to the grid fragment.
      if (lst.size() != 0 && gridFragement == null) {
        gridFragement = PhotoGridFragmentNew.newInstance(GridColumnCnt, mShowAdType, GridColumnSpacingPix);
        gridFragement.setSingleSelector(true);
        gridFragement.setContext(this);
        FragmentTransaction transaction =
            getSupportFragmentManager().beginTransaction().add(com.miribex.libadphotoselect.R.id.container, gridFragement);
        transaction.commitAllowingStateLoss();

        gridFragement.setOnPhotoItemSelected(this);
        gridFragement.setPhotoAdView(mViewAdPhotoAd);
        gridFragement.setDisplayData(list,false);
      } else {
        FragmentTransaction transaction = null;
        if (lst.size() == 0 || gridFragement == null) {
          if (list.size() > 0 && gridFragement == null) {
            gridFragement = PhotoGridFragmentNew.newInstance(GridColumnCnt, mShowAdType, GridColumnSpacingPix);
            gridFragement.setSingleSelector(true);
            gridFragement.setContext(this);
            gridFragement.setOnPhotoItemSelected(this);
            gridFragement.setDisplayData(list,false);
            transaction =
                getSupportFragmentManager().beginTransaction().add(com.miribex.libadphotoselect.R.id.container, gridFragement);
          } else if (list.size() <= 0 || gridFragement == null) {
            return;
          } else {
            gridFragement.clearBitmapMemory();
            gridFragement.setContext(this);
            gridFragement.setDisplayData(list,true);
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.show(gridFragement);
          }
        } else {
          // Refresh of an existing grid: free cached bitmaps, rebind the activity, load the list
          // and show the fragment.
          gridFragement.clearBitmapMemory();
          gridFragement.setContext(this);
          gridFragement.setDisplayData(list,true);
          transaction = getSupportFragmentManager().beginTransaction();
          transaction.show(gridFragement);
        }
        // One commit for whichever branch above built the transaction.
        transaction.commitAllowingStateLoss();
      }
    }
  }

  /**
   * Both branches of the ternary build a banner-type ad view; its listener forwards shows and
   * clicks to the overridable ad event hooks.
   */
  public void initPhotoAd() {
    mViewAdPhotoAd = mShowAdType != 1 ? new ViewAdPhotoAd(this, PhotoGalleryAdapter.ViewType.BANNER_AD_VIEW_TYPE)
        : new ViewAdPhotoAd(this, PhotoGalleryAdapter.ViewType.BANNER_AD_VIEW_TYPE);
    if (mViewAdPhotoAd != null) {
      mViewAdPhotoAd.setOnGalleryPhotoAdListener(new ViewAdPhotoAd.OnGalleryPhotoAdListener() {
        @Override public void onAdShown(String mAdKind, PhotoGalleryAdapter.ViewType viewType) {
          //广告显示
          onAdShowEvent(mAdKind, viewType);
        }

        @Override public void onAdClicked(String mAdKind, PhotoGalleryAdapter.ViewType viewType) {
          //广告点击
          onAdClickEvent(mAdKind, viewType);
        }
      });
    }
    List<PhotoAdObject> list = getGalleryPicsJoinAds();
    if (list != null && list.size() > 0) {
      // Round-robin choice stored in preferences: with 3 ads and stored index 2, ad 2 is used and
      // 0 is stored. If the list shrank, say 2 ads with stored index 5, no ad is chosen and
      // (5+1)%2 = 0 is stored.
      int index =
          getSharedPreferences("photo_ad_pref", Activity.MODE_PRIVATE).getInt("photo_ad_current_show_index", 0);
      if (index < list.size()) {
        mPhotoAdObject = list.get(index);
      }
      getSharedPreferences("photo_ad_pref", Activity.MODE_PRIVATE).edit()
          .putInt("photo_ad_current_show_index", (index + 1) % list.size())
          .commit();
    } else {
      //没有广告
      isNetWorkAccess = false;
      mShowAdType = 1;
      setAdShowType();
    }
    // Without a chosen ad the network flag is cleared and mode 1 saved, so init hides the banner.
    if (mPhotoAdObject == null) {
      isNetWorkAccess = false;
      mShowAdType = 1;
      setAdShowType();
    }
    // The ad view gets the grid geometry; its content may be null on the fallback path.
    mViewAdPhotoAd.setPhotoColumn(GridColumnCnt, GridColumnSpacingPix);
    mViewAdPhotoAd.setPhotoAdContent(mPhotoAdObject);
  }

  /**
   * Analytics hook receiving "ad_request", "ad_showed", "ad_clicked" or "ad_failed"; empty by
   * default.
   */
  public void onAdAnalystic(String eventName) {
  }

  /*广告点击的api，重写这里*/
  protected void onAdClickEvent(String mAdKind, PhotoGalleryAdapter.ViewType viewType) {
  }

  /*广告显示的api，重写这里*/
  protected void onAdShowEvent(String mAdKind, PhotoGalleryAdapter.ViewType viewType) {
  }

  /**
   * Starts an asynchronous scan only when no adapter exists; the manager is initialised before
   * getInstance, the listener is registered before startScan, and the manager is released once the
   * result is handled.
   */
  private void fillAdapter() {
    if (adapter == null) {
      MediaScanService service = new MediaScanService();
      MediaScanManager.init(this, service);
      MediaScanManager loader = MediaScanManager.getInstance();
      loader.setOnMediaScanListener(new OnMediaScanListener() {
        @Override public void onMediaScanned(MediaScanResult result) {
          onScanFinish(result);
          MediaScanManager.release();
        }
      });

      loader.startScan();
    }
  }

  /**
   * Context used by createUriAt24; subclasses can override it.
   */
  public Context getMyContext() {
    return this;
  }

  @Override protected void onResume() {
    super.onResume();
  }

  @Override protected void onPause() {
    // Dismissed before pausing so the progress dialog does not stay over a paused screen.
    dismissProcessDialog();
    super.onPause();
  }

  /**
   * A scan result becomes a new folder adapter. When isFirstLoadNull is set, the first folder goes
   * straight into the grid and the list stays hidden; otherwise the list is opened because the
   * user tapped the selector.
   */
  private void onScanFinish(MediaScanResult result) {
    if (result != null) {
      dismissProcessDialog();
      List<List<ImageMediaItem>> photoFolders = result.getFolders();
      adapter = new PhotoFolderAdapter(SinglePhotoSelectorActivityNew.this);
      // After onDestroy has nulled the list view, the adapter is kept but not bound.
      if (mListView == null) return;
      adapter.setListView(mListView);

      adapter.setData(result, photoFolders);
      mListView.setAdapter(adapter);
      if (isFirstLoadNull) {
        isFirstLoadNull = false;
        // The flag is cleared before the empty check, so later scans take the list-opening path.
        if (adapter.getCount() <= 0) return;
        List<ImageMediaItem> list = (List) adapter.getItem(0);
        if (firstImageIsCamera && list.size() > 0 && !list.get(0).isCameraItem()) {
          ImageMediaItem tmpI = new ImageMediaItem();
          tmpI.setCameraItem(true);
          list.add(0, tmpI);
        }
        if (list.size() > 0 && gridFragement == null) {
          gridFragement = PhotoGridFragmentNew.newInstance(GridColumnCnt, mShowAdType, GridColumnSpacingPix);
          gridFragement.setSingleSelector(true);
          gridFragement.setContext(SinglePhotoSelectorActivityNew.this);
          gridFragement.setOnPhotoItemSelected(SinglePhotoSelectorActivityNew.this);
          gridFragement.setDisplayData(list,false);
          FragmentTransaction transaction =
              getSupportFragmentManager().beginTransaction().add(R.id.container, gridFragement);
          transaction.commitAllowingStateLoss();
        } else if (list.size() <= 0 || gridFragement == null) {
          return;
        } else {
          gridFragement.clearBitmapMemory();
          gridFragement.setContext(this);
          gridFragement.setDisplayData(list,true);
          FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
          transaction.show(gridFragement);
          transaction.commitAllowingStateLoss();
        }
      } else {
        // The list and grid container are made visible and the title shows the folder prompt while
        // the list is open.
        mListView.setVisibility(View.VISIBLE);
        findViewById(com.miribex.libadphotoselect.R.id.container).setVisibility(View.VISIBLE);
        tx_title.setText(getResources().getString(com.miribex.libadphotoselect.R.string.select_pic_doc));
        if (isShowHideDirIcon) {
          selectDir.setImageResource(com.miribex.libadphotoselect.R.drawable.ps_ic_select_dir_hide);
        } else {
          findViewById(com.miribex.libadphotoselect.R.id.selectDoc_container).setVisibility(View.INVISIBLE);
        }
        showListAnimation();
      }
    } else {
      // A null result still closes the progress dialog, then shows a toast.
      dismissProcessDialog();
      Toast.makeText(SinglePhotoSelectorActivityNew.this, "No picture!", Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Plays the appear animation and, when it ends, dims the background behind the list;
   * hideDictoryList reverses both.
   */
  private void showListAnimation() {
    Animation appearAnimation = AnimationUtils.loadAnimation(this, R.anim.appear);
    mListView.startAnimation(appearAnimation);
    appearAnimation.setAnimationListener(new Animation.AnimationListener() {
      @Override public void onAnimationStart(Animation animation) {
      }

      @Override public void onAnimationRepeat(Animation animation) {
      }

      @Override public void onAnimationEnd(Animation animation) {
        findViewById(com.miribex.libadphotoselect.R.id.piccontainer)
            .setBackgroundColor(Color.parseColor("#77000000"));
      }
    });
  }

  /**
   * The camera placeholder opens the camera; any other item is turned into a file Uri and passed
   * to all three selection hooks in order.
   */
  @Override public void photoItemSelected(ImageMediaItem item, View view) {
    if (item.isCameraItem()) {
      onCameraClick();
    } else {
      Uri uri = Uri.fromFile(new File(item.getFilePath()));
      pictureSelected(uri);
      pictureSelected2(uri, item.getThumbnailUri());
      pictureSelected3(item);
    }
  }

  /**
   * Selection hook; empty by default.
   */
  public void pictureSelected(Uri uri) {
  }

  /*传入Uri的同时传入缩略图的Uri*/
  public void pictureSelected2(Uri uri, Uri thumbnailUri) {
  }

  /*传入当前选中的ImageMediaItem*/
  public void pictureSelected3(ImageMediaItem imageMediaItem) {
  }

  private class CameraClickListener implements View.OnClickListener {
    @Override public void onClick(View view) {
      onCameraClick();
    }
  }

  /**
   * Does nothing unless external storage is mounted. The capture always goes to the same file, so
   * any earlier capture is deleted first.
   */
  public void onCameraClick() {
    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {      //如果有SD卡
      File editLogDir = new File(Environment.getExternalStorageDirectory().getPath() + "/.tmpb/");
      if (!editLogDir.exists()) editLogDir.mkdirs();
      File tempFile = new File(editLogDir, "capture.jpg");
      if (tempFile.exists()) {
        try {
          tempFile.delete();
        } catch (Exception e) {
        }
      }
      Uri uri = Uri.fromFile(tempFile);
      try {
        Intent iteCamra = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Below API 24 a plain file Uri is passed; from 24 on, a MediaStore record is inserted and
        // its content Uri passed with a read grant, since newer Android versions reject file Uris
        // in intents.
        if (Build.VERSION.SDK_INT
            < 24) { //24以下直接使用文件uri，24及以上通过MediaStore获取uri
          uri = Uri.fromFile(tempFile);
          iteCamra.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {
          uri = createUriAt24(tempFile);
          iteCamra.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          iteCamra.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        // The result returns to onActivityResult under CAMERA_WITH_DATA.
        startActivityForResult(iteCamra, CAMERA_WITH_DATA);
      } catch (Exception e) {
        e.printStackTrace();
        // Failures such as a missing camera app are reported through onCameraTakePictureException.
        onCameraTakePictureException(e.toString());
      }
    }
  }

  //向MediaStore插入文件记录并返回其uri
  protected Uri createUriAt24(File tempFile) {
    // Inserts a MediaStore image row whose DATA column is the temp file's path and returns the new
    // row's Uri; ContentResolver.insert may return null.
    ContentValues contentValues = new ContentValues(1);
    contentValues.put(MediaStore.Images.Media.DATA, tempFile.getAbsolutePath());
    return getMyContext().getContentResolver()
        .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
  }

  private class GalleryClickListener implements View.OnClickListener {
    @Override public void onClick(View view) {
      onGellaryClick();
    }
  }

  public void onGellaryClick() {
    try {
      // Opens the system image picker; the chosen image comes back under SIZE_PICK_IMAGE.
      Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
      intent.setType("image/*");
      startActivityForResult(intent, SIZE_PICK_IMAGE);
    } catch (Exception e) {
      onSelectPictureException(e.toString());
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only successful results are handled; cancelled picks and captures are ignored.
    if (resultCode == RESULT_OK) {
      switch (requestCode) {
        case SIZE_PICK_IMAGE:
          Uri uri = data.getData();
          // When getData is empty but extras exist, the Uri is taken from the extras.
          if (uri == null && data.getExtras() != null) {
            uri = IntentUriUtil.getUri(data);
          }
          if (uri == null) {
            onSelectPictureException(getResources().getString(R.string.take_pic_fail));
          } else {
            onSelectPictureFinish(uri);
          }
          break;
        case CAMERA_WITH_DATA:
          // The camera result is read from the fixed capture file that onCameraClick targeted, not
          // from the returned intent.
          File editLogDir = new File(Environment.getExternalStorageDirectory().getPath() + "/.tmpb/");
          if (!editLogDir.exists()) {
            editLogDir.mkdirs();
          }
          uri = Uri.fromFile(new File(editLogDir, "capture.jpg"));
          if (uri == null) {
            if (data.getExtras() == null) {
              onCameraTakePictureException(getResources().getString(R.string.pic_not_exist));
              break;
            }
            uri = IntentUriUtil.getUri(data);
          }
          onCameraTakePictureFinish(uri);
          break;
      }
    }
  }

  @Override protected void onDestroy() {
    // Stops the media service, disposes the grid and adapter and nulls them, so late callbacks
    // find null views and return early.
    MediaServiceControl.stop();
    if (gridFragement != null) {
      gridFragement.dispose();
      gridFragement = null;
    }
    if (mListView != null) {
      mListView.removeAllViewsInLayout();
    }
    mListView = null;
    if (adapter != null) {
      adapter.dispose();
    }
    adapter = null;
    super.onDestroy();
  }

  /**
   * Releases the same resources as onDestroy without ending the activity's lifecycle.
   */
  public void onDestroyRes() {
    MediaServiceControl.stop();
    if (gridFragement != null) {
      gridFragement.dispose();
      gridFragement = null;
    }
    if (mListView != null) {
      mListView.removeAllViewsInLayout();
      mListView = null;
    }
    if (adapter != null) {
      adapter.dispose();
    }
    adapter = null;
  }

  @Override protected void onStart() {
    super.onStart();
  }

  @Override protected void onStop() {
    // The media service is stopped every time the activity leaves the foreground.
    MediaServiceControl.stop();
    super.onStop();
  }

  /**
   * Reloads the grid. With no folder chosen it rescans DCIM/camera, then Pictures, and titles the
   * screen with the album label; otherwise it reloads the chosen folder from the adapter and uses
   * its name as the title.
   */
  protected void resetGrid() {
    MediaScanService service;
    MediaScanResult result;
    List<List<ImageMediaItem>> lst;
    List<ImageMediaItem> list;
    if (mSelectPostion == -1) {
      service = new MediaScanService();
      String cameraPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString()
          + "/camera";
      result = service.scanDirectory(this, cameraPath);
      if (result != null) {
        lst = result.getFolders();
        if (lst.size() == 0) {
          result = service.scanDirectory(this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString());
          lst = result.getFolders();
        }

        // The list is null when both scans found nothing, and then neither grid branch below runs.
        list = lst.size() > 0 ? lst.get(0) : null;
        if (firstImageIsCamera && list != null && list.size() > 0 && !list.get(0).isCameraItem()) {
          ImageMediaItem tmpI = new ImageMediaItem();
          tmpI.setCameraItem(true);
          list.add(0, tmpI);
        }
        if (lst.size() != 0 && gridFragement == null) {
          gridFragement = PhotoGridFragmentNew.newInstance(GridColumnCnt, mShowAdType, GridColumnSpacingPix);
          gridFragement.setSingleSelector(true);
          gridFragement.setContext(this);
          gridFragement.setOnPhotoItemSelected(this);
          gridFragement.setDisplayData(list,false);
          FragmentTransaction transaction =
              getSupportFragmentManager().beginTransaction().add(com.miribex.libadphotoselect.R.id.container, gridFragement);
          transaction.commitAllowingStateLoss();
        } else if (lst.size() != 0 && gridFragement != null) {
          gridFragement.clearBitmapMemory();
          gridFragement.setContext(this);
          gridFragement.setDisplayData(list,true);
          FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
          transaction.show(gridFragement);
          transaction.commitAllowingStateLoss();
        }
      }
      tx_title.setText(getResources().getString(com.miribex.libadphotoselect.R.string.lib_album));
    } else {
      if (adapter == null) {

        // A folder index exists but no adapter does, so a scan is started through the selector
        // click.
        findViewById(com.miribex.libadphotoselect.R.id.selectDoc_container).performClick();
        return;
      }
      list = (List) adapter.getItem(mSelectPostion);
      if (firstImageIsCamera && list.size() > 0 && !list.get(0).isCameraItem()) {
        ImageMediaItem tmpI = new ImageMediaItem();
        tmpI.setCameraItem(true);
        list.add(0, tmpI);
      }
      if (gridFragement == null) {
        gridFragement = PhotoGridFragmentNew.newInstance(GridColumnCnt, mShowAdType, GridColumnSpacingPix);
        gridFragement.setSingleSelector(true);
        gridFragement.setContext(this);
        gridFragement.setOnPhotoItemSelected(this);
        gridFragement.setDisplayData(list,false);
        FragmentTransaction transaction =
            getSupportFragmentManager().beginTransaction().add(com.miribex.libadphotoselect.R.id.container, gridFragement);
        transaction.commitAllowingStateLoss();
      } else {
        gridFragement.clearBitmapMemory();
        gridFragement.setContext(this);
        gridFragement.setDisplayData(list,true);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.show(gridFragement);
        transaction.commitAllowingStateLoss();
      }
      String title = adapter.getFolderName(mSelectPostion);
      tx_title.setText(title);
    }
  }

  public void setDirListHideIconVisible(boolean flag) {
    // Chooses between icon swapping and hiding the selector container while the list is open.
    isShowHideDirIcon = flag;
  }

  public void setFirstImageIsCamera(boolean flag) {
    // Takes effect the next time a folder list is loaded into the grid.
    firstImageIsCamera = flag;
  }

  /**
   * Does not change isShowDirList; every caller clears it itself.
   */
  public void hideDictoryList() {
    if (mListView == null) return;
    Animation disappearAnimation = AnimationUtils.loadAnimation(this, R.anim.disappear);
    mListView.startAnimation(disappearAnimation);
    disappearAnimation.setAnimationListener(new Animation.AnimationListener() {
      @Override public void onAnimationStart(Animation animation) {
      }

      @Override public void onAnimationRepeat(Animation animation) {
      }

      @Override public void onAnimationEnd(Animation animation) {
        // Checked again because the views may have been released while the animation ran.
        if (mListView == null) return;
        mListView.clearAnimation();
        mListView.setVisibility(View.INVISIBLE);
        if (isShowHideDirIcon) {
          selectDir.setImageResource(com.miribex.libadphotoselect.R.drawable.ps_ic_select_dir);
        } else {
          findViewById(com.miribex.libadphotoselect.R.id.selectDoc_container).setVisibility(View.VISIBLE);
        }
        findViewById(com.miribex.libadphotoselect.R.id.piccontainer)
            .setBackgroundColor(Color.parseColor("#00000000"));
      }
    });
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        if (isShowDirList) {
          hideDictoryList();
          isShowDirList = false;
        } else {
          finish();
        }
        // The back key is always consumed here, either closing the list or finishing.
        return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  /*拍照后获取的图片Uri*/
  public abstract void onCameraTakePictureFinish(Uri photoUri);

  /**
   * Receives the exception text when the camera intent cannot start.
   */
  public abstract void onCameraTakePictureException(String ex);

  /*从相册选择图片*/
  public abstract void onSelectPictureFinish(Uri photoUri);

  /**
   * Receives either an exception text or the take_pic_fail string when no Uri came back.
   */
  public abstract void onSelectPictureException(String ex);

  /**
   * Must be set before the grid fragment is created, because the value is passed into newInstance.
   */
  public void setGridColumnSpacingPix(int pix) {
    GridColumnSpacingPix = pix;
  }

  /**
   * Like the spacing, only fragments created after this call use the new count.
   */
  public void setGridColumnCnt(int gridColumnCnt) {
    GridColumnCnt = gridColumnCnt;
  }

  /**
   * Sets the mode rather than returning it; it is always 1.
   */
  public void getAdShowType() {
    //广告显示模式固定为1
    mShowAdType = 1;
  }

  /**
   * Saves the current mode under "photo_ad_showtype" in the shared ad preferences.
   */
  public void setAdShowType() {
    getSharedPreferences("photo_ad_pref", Activity.MODE_PRIVATE).edit()
        .putInt("photo_ad_showtype", mShowAdType)
        .commit();
  }

  /*返回的list为广告列表*/
  public List<PhotoAdObject> getGalleryPicsJoinAds() {
    // Returning null makes initPhotoAd fall back to mode 1 with no banner unless a subclass
    // supplies ads.
    return null;
  }

  public int px2dip(Context context, float pxValue) {
    final float scale = context.getResources().getDisplayMetrics().density;
    // Divides by screen density and adds 0.5 to round: 100 px at density 3 gives 33.3 + 0.5,
    // truncated to 33 dp.
    return (int) (pxValue / scale + 0.5f);
  }

  public int dip2px(Context context, float dpValue) {
    final float scale = context.getResources().getDisplayMetrics().density;
    // Multiplies by density and rounds: 2 dp at density 2.75 gives 5.5 + 0.5 = 6 px.
    return (int) (dpValue * scale + 0.5f);
  }
}
