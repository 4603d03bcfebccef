/*
 * Shows one sticker group's banner, name and preview grid, and lets the user download or apply it.
 * onCreate picks the group from StickerManager's sorted list. initViews and initContent then set
 * up the screen from the group's item count: 0 offers a free download, 2 offers apply, and 1 marks
 * a download in progress. A download click starts FileDownloader and attaches a DownloadTask. The
 * task's callbacks post messages 1 (progress), 2 (unpacked) and 3 (failed) to messageHandler,
 * which the activity created on the main thread. After case 2, onDownloadComplete records the
 * group in the sort string, and finishWithResult leaves the screen according to the download_into
 * and init_page extras.
 */
package com.miribex.instagrid.main.sticker.online;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.miribex.instagrid.R;
import com.miribex.instagrid.activity.HomeActivity;
import com.miribex.instagrid.activity.PhotoSelectorActivity;
import com.miribex.instagrid.application.InterstitialAdManager;
import com.miribex.instagrid.main.sticker.StickerManager;
import com.miribex.instagrid.main.sticker.StickerPathUtils;
import com.miribex.instagrid.main.sticker.ViewStickerDownloading;
import com.miribex.instagrid.main.sticker.scrollviewPager.GroupRes;
import com.miribex.libadphotoselect.photoselect.NetworkChecker;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.umeng.analytics.MobclickAgent;
import org.obvivex.lib.io.ZipUtil;
import org.obvivex.lib.onlineImage.OnlineImageDownloader;
import org.obvivex.lib.util.DisplayUtil;
import org.obvivex.lib.util.LogUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipException;

/** 贴纸下载界面. */
public class OnlineDownloadView extends Activity implements
        View.OnClickListener {
    Context appContext;
    GroupRes currentGroup;
    /**
     * Index into getSortedStickers, taken from the group_order extra; a negative value makes
     * onCreate finish.
     */
    int groupOrder = -1;
    /**
     * From the download_into extra, default 0. In finishWithResult, 1 returns RESULT_OK with no
     * data, 2 with init_page 0 returns the uniqid, and any other combination opens the home and
     * photo selector screens.
     */
    int downloadInto;

    int initPage = 0;

    ImageView bannerView;
    TextView nameView;
    MyGridView reviewGrid;
    FrameLayout reviewBack;
    FrameLayout downloadButton;
    TextView downloadTip;
    private LinearLayout dialogParent;
    private RoundedRectProgressBar progressBar;
    BackgroundGridAdapter reviewAdapter = null;
    private boolean applyMode = false;
    private ScrollView scrollView;
    private int screenWidth = 0;

    /**
     * Created only in initContent when the item count is 0; in other cases it stays null.
     */
    private ViewStickerDownloading downloadingView = null;
    private StickerManager stickersManager = null;

    /** 界面UI初始化. */
    public void initViews() {
        bannerView = (ImageView) this.findViewById(R.id.stickers_banner);

        nameView = (TextView) this.findViewById(R.id.stickers_name);
        reviewGrid = (MyGridView) findViewById(R.id.sticker_review);

        reviewBack = (FrameLayout) this.findViewById(R.id.review_back);
        reviewBack.setOnClickListener(this);

        downloadButton = (FrameLayout) this.findViewById(R.id.download);
        downloadTip = (TextView) this.findViewById(R.id.download_tip);

        dialogParent = (LinearLayout) this.findViewById(R.id.dialog_parent);
        dialogParent.setVisibility(View.GONE);

        progressBar = (RoundedRectProgressBar) this.findViewById(R.id.progress);
        progressBar.setVisibility(View.GONE);
        // The bar calls this once it is drawn at 100 with text set, which happens after
        // onDownloadComplete. It swaps the bar back for the button, which now reads Apply.
        progressBar.setonProgressListner(new RoundedRectProgressBar.ProgressFinishListener() {
            @Override
            public void onFinished() {
                downloadTip.setText("Apply");
                downloadButton.setBackgroundColor(Color
                        .parseColor("#FF9230"));
                downloadButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sends an analytics event that uses key both as the event id and as the map key, with pageId
     * as the value and a count of 1.
     */
    public void reportEvent(String key, String pageId) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(key, pageId);
        MobclickAgent.onEventValue(this, key, map, 1);

    }

    /** 布局初始化. */
    public void initContent() {
        reviewAdapter = new BackgroundGridAdapter(appContext, currentGroup);
        reviewGrid.setAdapter(reviewAdapter);
        scrollView = (ScrollView) findViewById(R.id.scroll);

        // Any count other than 0 or 2 leaves the button without a click listener here.
        if (currentGroup.getItemCount() == 0) {
            applyMode = false;
            downloadButton.setOnClickListener(this);
            downloadTip.setText("Free");
            downloadButton.setBackgroundColor(Color
                    .parseColor("#FF9230"));
            downloadingView = new ViewStickerDownloading(appContext);

        } else if (currentGroup.getItemCount() == 2) {
            applyMode = true;
            downloadButton.setOnClickListener(this);
            downloadTip.setText("Apply");
            downloadButton.setBackgroundColor(Color
                    .parseColor("#FF9230"));
        }

        int screenWidth = DisplayUtil.getScreenWidth(appContext);


        bannerView.getLayoutParams().width = screenWidth;
        // Keeps the banner at a 180:101 ratio; for example, a screen 1080 px wide gives a banner
        // 606 px high.
        bannerView.getLayoutParams().height = (int)(screenWidth * 101.0f / 180.0f);


        // options are built but not applied to the request
        RequestOptions options = new RequestOptions();
        options.centerCrop();
        options.dontAnimate();
        Glide.with(appContext).asBitmap()
                .load(currentGroup.getUrl()).into(bannerView);
        String name = currentGroup.getFolderPath();
        // Capitalises the first letter of the folder path used as the title, so "flowers" shows
        // "Flowers"; substring(0, 1) needs a name that is not empty.
        nameView.setText(name.substring(0, 1).toUpperCase()
                + name.substring(1));
        bannerView.setFocusable(true);
        bannerView.setFocusableInTouchMode(true);
        bannerView.requestFocus();
    }

    /** 退出. */
    public void finishWithResult() {

        if (downloadInto == 1) {
            Intent data = new Intent();
            setResult(RESULT_OK, data);
        } else if (downloadInto != 2 || initPage != 0) {

                Intent intent = new Intent(OnlineDownloadView.this,
                        HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("backhome", true);
                Intent intentTwo = new Intent(OnlineDownloadView.this,
                        PhotoSelectorActivity.class);
                intentTwo.putExtra("func_type",
                        "bottom_sticker");
                intentTwo.putExtra("uniqid", currentGroup.getSourceUrl());
                // startActivities puts the photo selector on top of the home screen; the selector
                // opens in bottom_sticker mode with the group's source URL.
                OnlineDownloadView.this.startActivities(new Intent[]{intent,
                        intentTwo});
        } else {
                // Reached only for download_into 2 with init_page 0; the caller receives the
                // source URL as uniqid.
                Intent data = new Intent();
                data.putExtra("uniqid",
                        currentGroup.getSourceUrl());
                setResult(RESULT_OK, data);
        }

        // Every path closes this screen.
        finish();
    }

    /**
     * Listener for one FileDownloader run. expectedCount is the group's page count, zipPath is the
     * archive, and unzipPath is the folder it is unpacked into.
     */
    public class DownloadTask implements FileDownloader.DownloadListener {
        private String zipPath;
        private String unzipPath;
        private int expectedCount = -1;
        public DownloadTask(int expectedCount,String zipPath, String unzipPath) {
            this.zipPath = zipPath;
            this.unzipPath = unzipPath;
            this.expectedCount = expectedCount;
        }
        @Override
        public void onResult(Object arg0) {
            try {
                // Unzip errors are only printed; the file count check below then decides between
                // success and failure.
                unzip(zipPath, unzipPath);

            } catch (ZipException e) {
                e.printStackTrace();

            } catch (Exception e) {
                e.printStackTrace();

            }
            // The archive is removed whether or not unpacking worked.
            deleteFile(zipPath);

            File unzipDir = new File(unzipPath);
            if (unzipDir.isDirectory()) {
                File[] images = unzipDir.listFiles();
                if (images.length > 0) {

                    // Subfolders are removed so that only the top-level files are counted.
                    for (File image : images) {
                        if (image.isDirectory()) {
                            deleteRecursively(image);
                        }
                    }
                    // Success needs exactly expectedCount files. For example, a page count of 24
                    // with 24 images posts message 2, while 23 or 25 falls through to
                    // onDownloadFailed.
                    if (unzipDir.listFiles().length != 0 && unzipDir.listFiles().length == expectedCount) {
                        Message message = new Message();
                        message.what = 2;
                        messageHandler.sendMessage(message);
                        return;
                    }

                }
            }
            // Reached when the folder is missing or empty, or the file count differs.
            onDownloadFailed(unzipDir);
        }

        @Override
        public void onProgress(Integer... values) {
            Message message = new Message();
            message.what = 1;
            // Only the first value is forwarded, as the percentage.
            message.arg1 = values[0];
            messageHandler.sendMessage(message);
        }

        @Override
        public void onError() {
            // Removes the partial archive and posts no message to the handler.
            File zipDir = new File(zipPath);
            if (zipDir.exists()) {
                zipDir.delete();
            }
        }

        public void onDownloadFailed(File unzipDir) {
            deleteRecursively(unzipDir);
            Message message = new Message();
            message.what = 3;
            messageHandler.sendMessage(message);
        }

        /**
         * Deletes each direct child and then the folder itself; does nothing when given a plain
         * file.
         */
        public void deleteRecursively(File dir) {
            if (dir.isDirectory()) {
                File[] allFile = dir.listFiles();
                for (int i = 0; i < allFile.length; i++) {
                    allFile[i].delete();
                }
                dir.delete();
            }
        }

        public void unzip(String zipPath, String unzipPath) throws ZipException {
            ZipUtil.unzip(zipPath, unzipPath);

        }

        public void deleteFile(String zipPath) {
            File zipDir = new File(zipPath);
            if (zipDir.exists()) {
                zipDir.delete();

            }

        }
    }

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    int percent = msg.arg1;
                    if (percent == 100) {
                        // Capped at 99, so download progress alone never takes the bar to 100.
                        // Only onDownloadComplete sets 100, and that is when the Apply text
                        // appears; 99 maps to 70 + 29 = 99 on the bar.
                        percent = 99;
                    }
                    progressBar.setProgress(percent);
                    if (downloadingView != null) {
                        downloadingView.setProgress(percent);
                    }
                    // Repeated on every progress message, so the bar stays shown in place of the
                    // button.
                    downloadButton.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    File ZipDir = new File(StickerPathUtils
                            .getStickersPath(appContext)
                            + "/" + "icons");
                    if (ZipDir.exists() == false) {
                        ZipDir.mkdirs();
                    }
                        // Icons are cached under icons/<sourceUrl> and downloaded only if missing.
                        // If the icon download fails, the unpacked set is removed and the failure
                        // is handled as in case 3.
                        final File image = new File(ZipDir.getAbsolutePath() +"/"+ currentGroup.getSourceUrl());
                        if (!image.exists()) {

                            OnlineImageDownloader
                                    .getInstance()
                                    .downloadImage(appContext,
                                            currentGroup.getIconFileName(),
                                            image.getAbsolutePath(),
                                            new OnlineImageDownloader.OnImageDownloadListener() {

                                                @Override
                                                public void onImageDownloadFailed(Exception arg0) {
                                                    stickersManager.deleteGroupFolder(currentGroup.getSourceUrl());
                                                    sendEmptyMessage(3);
                                                }

                                                @Override
                                                public void onImageDownloadSuccess(String arg0) {
                                                    onDownloadComplete();
                                                }
                                            });
                        }else {
                        onDownloadComplete();
                    }
                    break;
                // Returns to the not-downloaded state: count 0, the button shown again with this
                // listener so the user can retry, and both progress displays reset to 0.
                case 3:
                    dialogParent.removeAllViews();
                    dialogParent.setVisibility(View.GONE);
                    downloadTip.setText("DownLoad Failed");
                    downloadButton.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    downloadButton.setOnClickListener(OnlineDownloadView.this);
                    currentGroup.setItemCount(0);
                    downloadingView.setProgress(0);
                    progressBar.setProgress(0);
                    break;

            }
        }
    };

    /**
     * Records the group as downloaded by putting its source URL at the front of the ';'-delimited
     * sort string. For source a, ";b;" becomes ";a;b;", and an empty or null string becomes ";a;".
     * The manager then reloads and recounts its pages.
     */
    public void onDownloadComplete() {
        /* 写数据添加到贴纸列表 */

        String sortString = stickersManager.getSortString();
        LogUtil.log("StickersMan", "down sortString=" + sortString);
        if (sortString == null || sortString.length() == 0) {
            sortString = ";" + currentGroup.getSourceUrl() + ";";
        } else {
            sortString = ";" + currentGroup.getSourceUrl() + sortString;
        }

        LogUtil.log("StickersMan", "down sortString=" + sortString);
        stickersManager.saveSortString(sortString);
        stickersManager.reload();
        stickersManager.computePageCounts();
        // Count 2 and the SDCARD type make the group count as local, which is the filter
        // LibStickersSetting uses.
        currentGroup.setItemCount(2);
        currentGroup.setType(GroupRes.GroupType.SDCARD);

        if (downloadingView != null) {
            // The dialog's Apply finishes the same way as the Apply button; Close only hides the
            // dialog.
            downloadingView.setOnApplyClicked(new ViewStickerDownloading.OnDownloadActionListener() {
                @Override
                public void onApply() {
                    dialogParent.removeAllViews();
                    dialogParent.setVisibility(View.GONE);
                    finishWithResult();
                }

                @Override
                public void onClose() {
                    dialogParent.removeAllViews();
                    dialogParent.setVisibility(View.GONE);
                }
            });

            downloadingView.setProgress(100);
            downloadingView.setTextString("Apply");
        }
        progressBar.setProgress(100);
        // With progress at 100 and text set, the bar's next draw fires its finish listener, which
        // brings back the Apply button.
        progressBar.setTextString("Apply");
        // Attaches this listener again so the next click, now with count 2, applies the group.
        downloadButton.setOnClickListener(this);
        currentGroup.setItemCount(2);

    }

    @Override
    public void onBackPressed() {
        // Back first dismisses the download dialog if it is showing.
        if (dialogParent.getVisibility() == View.VISIBLE) {
            dialogParent.setVisibility(View.GONE);
            return;
        }
        reportEvent("stickers_download_click", "back");
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.download: {
                // Count 0 starts a download and count 2 applies. While the count is 1 the listener
                // is removed, so clicks do nothing.
                if (currentGroup.getItemCount() == 0) {
                    if (!NetworkChecker.isNetworkAvailable(getApplicationContext())) {
                        Toast.makeText(appContext, "please open the network!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    reportEvent("stickers_download_click", "free");
                    // Marks the group as downloading before any file work starts.
                    currentGroup.setItemCount(1);
                    downloadButton.setOnClickListener(null);
                    downloadButton.setVisibility(View.GONE);

                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.startProgress();
                    dialogParent.setVisibility(View.VISIBLE);

                    dialogParent.removeAllViews();
                    if (downloadingView != null) {
                        downloadingView.refreshAdView();
                        dialogParent.addView(downloadingView);
                        downloadingView.resetProgress();
                        // Consuming every touch keeps taps from reaching the views behind the
                        // dialog.
                        dialogParent.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                return true;
                            }
                        });
                    }

                    File ZipDir = new File(StickerPathUtils
                            .getStickersPath(this));

                    if (ZipDir.exists() == false) {
                        ZipDir.mkdirs();
                    }
                    FileDownloader mFileDownloader = new FileDownloader();
                    // The group's key is the first argument, and the archive is written to
                    // <stickersPath>/<sourceUrl>.zip; DownloadTask unpacks it into
                    // <stickersPath>/<sourceUrl>.
                    mFileDownloader.execute(currentGroup.getKey(),ZipDir.getAbsolutePath() +"/"+ currentGroup.getSourceUrl()
                            + ".zip");
                    DownloadTask mDowanloadTask = new DownloadTask(currentGroup.getPageCount(),
                            ZipDir.getAbsolutePath() +"/"+ currentGroup.getSourceUrl()
                                    + ".zip", ZipDir.getAbsolutePath() +"/"+ currentGroup.getSourceUrl());
                    mFileDownloader.setListener(mDowanloadTask);
                } else if (currentGroup.getItemCount() == 2) {
                    reportEvent("stickers_download_click", "apply");
                    finishWithResult();
                }
            }
            break;
            case R.id.review_back:
                onBackPressed();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.view_stickers_download_view);
        screenWidth = DisplayUtil.getScreenWidth(this);
        appContext = this;
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }
        // Without the extra, -1 makes the activity finish.
        groupOrder = intent.getIntExtra("group_order", -1);
        if (groupOrder < 0) {
            finish();
            return;
        }
        downloadInto = intent.getIntExtra("download_into", 0);

        initPage = intent.getIntExtra("init_page", 0);

        stickersManager = StickerManager.getInstance(appContext);
        // An empty sticker list also closes the screen.
        if (stickersManager.getSortedStickers().size() <= 0) {
            finish();
            return;
        }
        currentGroup = (GroupRes) stickersManager.getSortedStickers().get(
                groupOrder);

        // initViews must run before initContent, because initContent uses the views it binds.
        initViews();
        initContent();

        // Shows an interstitial ad now if one is loaded; otherwise requests one for later.
        if (InterstitialAdManager.getInstance().isAdLoaded()) {
            InterstitialAdManager.getInstance().showLoadedAd();
        } else {
            InterstitialAdManager.getInstance().preloadAd();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Matches onBackPressed's dialog dismissal; returning true consumes the key.
            if (dialogParent != null && dialogParent.getVisibility() == View.VISIBLE) {
                dialogParent.setVisibility(View.GONE);

                return true;

            }
            onBackPressed();


        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics session tracking, paired with onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
