/*
 * Shows a finished image, cuts it into a three-by-three grid of tiles and saves the tiles together
 * with the whole image. onCreate reads the cache key and options from the launching Intent,
 * initData loads the bitmap from one of two caches, and onResume shows a scaled preview once
 * behind a short progress dialog. A save click builds list_display and hands it to
 * AsyncHandleBitmapTask.executeSave. Its callback announces each written file to the media scanner
 * and turns the save button into a viewer for the last path. onDestroy recycles the bitmaps the
 * screen holds and drops the cache entries under cacheKey.
 */
package com.miribex.instagrid.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.miribex.instagrid.R;
import com.miribex.instagrid.widget.processDialog.ProcessDialogFragment;
import org.obvivex.lib.bitmap.BitmapScaler;
import com.miribex.lib.asynctask.AsyncHandleBitmapTask;
import com.miribex.lib.cache.BitmapCache;
import org.obvivex.lib.io.FileCache;
import com.google.android.gms.ads.InterstitialAd;
import com.instagrid.librate.RateHelper;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.util.DisplayUtil;

public class SaveActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Gap between tiles as a fraction of maxSize: 0.003125 is 1/320, so a maxSize of 640 gives a 2
     * px gap and 960 gives 3 px.
     */
    private static final float FRAME_RATIO = 0.003125f;

    private Button back;
    /**
     * Full-size bitmap read from the cache; after a save it is also the last entry of
     * list_display, so onDestroy meets it twice and relies on the isRecycled checks.
     */
    private Bitmap bmp_display;
    private String cacheKey;
    private int cacheType;
    private ImageView img_display;
    private boolean isGrid;
    private int maxSize;
    private Button save;
    /**
     * Preview scaled to fit a 260 dp box, used only by img_display and recycled on its own in
     * onDestroy.
     */
    private Bitmap s_bmp_display;

    private List<Uri> shareUris = new ArrayList<>();
    private Handler handler;
    private Button home;
    private Uri shareUri;
    private ProcessDialogFragment dlg;

    private List<Bitmap> list_display = new ArrayList<>();
    private InterstitialAd interstitial;
    /**
     * isLoad makes onResume load the preview only on the first resume; isSaved decides whether the
     * home button asks for confirmation first.
     */
    private boolean isLoad = false;
    private boolean isSaved = false;

    /**
     * Dismisses the dialog, then also removes the fragment in a transaction; exceptions are
     * swallowed, and dlg is nulled so the next showProcessDialog builds a fresh one.
     */
    private void dismissProcessDialog() {
        try {
            if (dlg != null) {
                dlg.dismissAllowingStateLoss();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.remove(dlg);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                dlg = null;
            }
        } catch (Exception ignored) {
        }
    }

    private void handleSetImage(Bitmap bitmap) {
        // dip2px turns 260 dp into pixels for this screen, and the same value bounds both width
        // and height.
        float f = DisplayUtil.dip2px(this, 260.0f);
        s_bmp_display = BitmapScaler.scaleBitmap(bitmap, f, f);
        img_display.setImageBitmap(s_bmp_display);
    }

    /**
     * cacheType 0 reads from BitmapCache and any other value reads from FileCache. When isGrid
     * is false, bmp_display stays null.
     */
    private void initData() {
        if (isGrid) {
            bmp_display = cacheType == 0 ? BitmapCache.get(cacheKey) : FileCache.getBitmap(cacheKey);
        }
    }

    private void initView() {
        save = (Button) findViewById(R.id.save);
        save.setOnClickListener(this);
        back = (Button) findViewById(R.id.save_back);
        back.setOnClickListener(this);
        home = (Button) findViewById(R.id.save_home);
        home.setOnClickListener(this);
        img_display = (ImageView) findViewById(R.id.img_display);
    }

    /**
     * Confirmation shown by the home button before anything is saved.
     */
    private void onBackImpl() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.com_back_title));
        builder.setMessage(getResources().getString(R.string.com_back_message));
        // The positive button carries the cancel label and only closes the dialog; the negative
        // button carries the yes label and leaves for HomeActivity.
        builder.setPositiveButton(getResources().getString(R.string.com_back_canel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.com_back_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(SaveActivity.this, HomeActivity.class);
                // CLEAR_TOP brings back an existing HomeActivity and removes the activities above
                // it in the task, and finish() ends this one as well.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        builder.create().show();
    }

    /**
     * Any dialog still referenced is removed first, so at most one progress dialog is tracked; the
     * new one is not cancelable and shows the processing text under the tag "process".
     */
    private void showProcessDialog() {
        try {
            if (dlg != null) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.remove(dlg);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                dlg = null;
            }
            if (dlg == null) {
                dlg = new ProcessDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("text", getResources().getString(R.string.processing));
                dlg.setArguments(bundle);
            }
            dlg.setCancelable(false);
            dlg.show(getSupportFragmentManager(), "process");
        } catch (Exception ignored) {
        }
    }

    /**
     * Cuts one cell out of a par-by-row grid whose cells are separated by gap1 pixels across and
     * gap2 pixels down; positions 1 to 9 are read row by row from the top left, using columns and
     * rows 0 to 2 only. A null or recycled source yields null.
     */
    public Bitmap createImagePieces(Bitmap mBitmap, int par, int row, int gap1, int gap2, int position) {
        Bitmap result = null;
        if (mBitmap != null && !mBitmap.isRecycled()) {
            int bit_Width = mBitmap.getWidth();
            int bit_Height = mBitmap.getHeight();
            // Integer division drops the remainder: width 480, gap 1, par 3 gives (480 - 2) / 3 =
            // 159, so position 5 starts at x = 1 * (159 + 1) = 160.
            int wpiece = (bit_Width - gap1 * (par - 1)) / par;
            int hpiece = (bit_Height - gap2 * (row - 1)) / row;
            int x = 0;
            int y = 0;
            switch (position) {
                case 1:
                    x = 0 * (wpiece + gap1);
                    y = 0 * (hpiece + gap2);
                    break;
                case 2:
                    x = 1 * (wpiece + gap1);
                    y = 0 * (hpiece + gap2);
                    break;
                case 3:
                    x = 2 * (wpiece + gap1);
                    y = 0 * (hpiece + gap2);
                    break;
                case 4:
                    x = 0 * (wpiece + gap1);
                    y = 1 * (hpiece + gap2);
                    break;
                case 5:
                    x = 1 * (wpiece + gap1);
                    y = 1 * (hpiece + gap2);
                    break;
                case 6:
                    x = 2 * (wpiece + gap1);
                    y = 1 * (hpiece + gap2);
                    break;
                case 7:
                    x = 0 * (wpiece + gap1);
                    y = 2 * (hpiece + gap2);
                    break;
                case 8:
                    x = 1 * (wpiece + gap1);
                    y = 2 * (hpiece + gap2);
                    break;
                case 9:
                    x = 2 * (wpiece + gap1);
                    y = 2 * (hpiece + gap2);
                    break;
                // Positions outside 1 to 9 return null.
                default:
                    return result;
            }
            result = Bitmap.createBitmap(mBitmap, x, y, wpiece, hpiece);
        }
        return result;
    }

    public List<Bitmap> getNineGridImage(Bitmap bmp, int bmpSize, int num) {
        List<Bitmap> mBitmaps = new ArrayList<>();
        // Both gaps come from the same maxSize, so the horizontal and vertical gaps are equal.
        int withSize = (int) (((float) bmpSize) * FRAME_RATIO);
        int heightSize = (int) (((float) bmpSize) * FRAME_RATIO);
        for (int i = 0; i < num; i++) {
            // Pieces are requested for positions 1 to num, so the list runs row by row from the
            // top left.
            Bitmap bitmap = Bitmap.createBitmap(createImagePieces(bmp, 3, 3, withSize, heightSize, i + 1));
            if (bitmap != null && !bitmap.isRecycled()) {
                mBitmaps.add(bitmap);
            }
        }
        return mBitmaps;
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.save:
                // Without a loaded bitmap nothing is started; only a failure toast appears.
                if (bmp_display == null || bmp_display.isRecycled()) {
                    Toast.makeText(this, R.string.warning_failed_save, Toast.LENGTH_LONG).show();
                    break;
                }
                showProcessDialog();
                // The nine tiles go in first and the full image last, so list_display.size() - 1
                // is the index of the full image.
                list_display.addAll(getNineGridImage(bmp_display, maxSize, 9));
                list_display.add(bmp_display);
                AsyncHandleBitmapTask.executeSave(this, list_display, list_display.size() - 1, new AsyncHandleBitmapTask.ResultCallback() {
                    public void onResult(final List<String> paths) {

                        save.setText(R.string.saved);
                        isSaved = true;
                        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                        for (String p : paths) {
                            shareUri = Uri.parse("file://" + p);
                            shareUris.add(shareUri);
                            intent.setData(shareUri);
                            sendBroadcast(intent);
                        }
                        // This line assumes paths is not empty; shareUri ends up as the last saved
                        // file.
                        shareUri = shareUris.get(shareUris.size() - 1);

                        // After a successful save the button no longer saves; it opens the last
                        // saved file in an image viewer.
                        save.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                Intent intent = new Intent("android.intent.action.VIEW", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                intent.setDataAndType(Uri.parse("file://" + paths.get(paths.size() - 1)), "image/*");
                                startActivity(intent);
                            }
                        });

                        Toast.makeText(SaveActivity.this, getString(R.string.warning_has_saved) + ": " + paths.get(paths.size() - 1),
                                Toast.LENGTH_LONG).show();

                        dismissProcessDialog();
                    }

                    public void onError(Exception e) {
                        // The error path posts to the UI thread before touching the Toast and the
                        // dialog.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(SaveActivity.this, R.string.warning_failed_save, Toast.LENGTH_LONG).show();
                                dismissProcessDialog();
                            }
                        });
                    }
                });
                break;
            case R.id.save_back:
                finish();
                break;
            case R.id.save_home:
                // Before a save, going home asks for confirmation; after a save it goes straight
                // there.
                if (!isSaved) {
                    onBackImpl();
                    break;
                }
                Intent intent = new Intent(this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_saveandshare);
        Intent intent = getIntent();
        isGrid = intent.getBooleanExtra("isGrid", false);
        cacheKey = intent.getStringExtra("cacheKey");
        // Defaults apply when the extras are absent: a maxSize of 480 gives a 1 px gap, and
        // cacheType 1 reads from FileCache.
        maxSize = intent.getIntExtra("maxSize", 480);
        cacheType = intent.getIntExtra("cacheType", 1);
        initData();
        initView();

        // 200 ms after creation the rating prompt is shown, but only when RateHelper reports an
        // open count of exactly 1; any failure is ignored.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (RateHelper.getOpenCount(SaveActivity.this) == 1) {
                        RateHelper.recordShown(SaveActivity.this);
                        new RateHelper().showRate(SaveActivity.this);
                    }
                } catch (Exception ignored) {
                }
            }
        }, 200);
    }

    protected void onDestroy() {
        // The tiles and the full image are all recycled here, so nothing may use list_display
        // afterwards.
        for (Bitmap bitmap : list_display) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        list_display = null;
        System.gc();
        img_display.setImageBitmap(null);
        if (s_bmp_display != null && !s_bmp_display.isRecycled()) {
            s_bmp_display.recycle();
            s_bmp_display = null;
        }
        if (bmp_display != null && !bmp_display.isRecycled()) {
            bmp_display.recycle();
            bmp_display = null;
        }
        // Both caches are cleared under cacheKey whatever cacheType was.
        BitmapCache.remove(cacheKey);
        FileCache.removeBitmap(cacheKey);
        setContentView(R.layout.activity_free);
        System.gc();
        super.onDestroy();
    }

    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // A first back press finishes at once, without the confirmation dialog; repeated key
        // events and other keys go to the default handling.
        if (i != KeyEvent.KEYCODE_BACK || keyEvent.getRepeatCount() != 0)
            return super.onKeyDown(i, keyEvent);
        finish();
        return true;
    }

    protected void onResume() {
        super.onResume();
        // The preview is set 200 ms later behind the progress dialog, and only on the first
        // resume.
        if (!isLoad) {
            showProcessDialog();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (bmp_display != null && !bmp_display.isRecycled()) {
                        handleSetImage(bmp_display);
                    }
                    dismissProcessDialog();
                    isLoad = true;
                }
            }, 200);
        }
    }
}
