/*
 * Shows one image in a crop view with optional rotate and flip edits, then saves the crop to a
 * file. onCreate loads the image from the "uri" extra asynchronously, with a size cap chosen by
 * device memory class, and attaches it to the crop view only when the load callback runs. Choosing
 * an edit mode rebuilds edit_bitmap from src_bitmap through the shared curEditMatrix. Confirming
 * saves the cropped bitmap through BitmapSaveTask. It then either starts MainActivity with the
 * saved file URI or returns that URI as the result when "forResult" was set.
 */
package com.miribex.instagrid.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.miribex.instagrid.R;
import com.miribex.instagrid.activity.part.FragmentProcessDialog;
import com.miribex.instagrid.activity.part.ViewSelectorEdit;
import com.miribex.instagrid.application.InstaGridApplication;
import com.miribex.instagrid.widget.CropImageView;
import com.miribex.lib.bitmap.BitmapUtils;
import com.miribex.lib.graphics.BitmapSaveTask;
import com.umeng.analytics.MobclickAgent;

import org.obvivex.lib.activity.FragmentActivityTemplate;
import org.obvivex.lib.bitmap.BitmapLoadListener;
import org.obvivex.lib.bitmap.BitmapLoader;

public class CropActivity extends FragmentActivityTemplate {

    private ImageView btBack;
    private ImageView imgOK;
    private CropImageView img_display;
    private Bitmap src_bitmap;
    private Bitmap edit_bitmap;
    ViewSelectorEdit bar_edit;
    /**
     * Last mode from the edit bar. 1 rotates by 90 degrees and 2 by -90. 3 flips vertically and
     * then rotates 180, which nets a horizontal mirror. 4 flips vertically. Any other value adds
     * nothing.
     */
    int curEditMode = 0;
    /**
     * Returns src_bitmap itself when it is null or recycled. Otherwise it returns a new bitmap of
     * src_bitmap drawn through curEditMatrix after the current mode's transform is appended.
     */
    protected Bitmap getEditBitmap() {
        if (src_bitmap == null || src_bitmap.isRecycled()) {
            return src_bitmap;
        }
        int w_ori = src_bitmap.getWidth();
        int h_ori = src_bitmap.getHeight();
        // The pivot is the image centre; for an 800x600 source it is (400, 300).
        float cx = w_ori / 2.0f;
        float cy = h_ori / 2.0f;

        // mt is the field itself, not a copy, so each call appends to the transforms of earlier
        // calls. Choosing mode 1 twice therefore gives a total turn of 180 degrees.
        Matrix mt = curEditMatrix;

        if (curEditMode == 1) {
            mt.postRotate(90, cx, cy);
        }
        if (curEditMode == 2) {
            mt.postRotate(-90, cx, cy);
        }


        if (curEditMode == 3) {
            mt.postScale(1, -1, cx, cy);
            mt.postRotate(180, cx, cy);
        }

        if (curEditMode == 4) {
            mt.postScale(1, -1, cx, cy);

            mt.postRotate(0, cx, cy);
        }

        // createBitmap sizes the output to the transformed bounds, so a net 90 degree turn of
        // 800x600 yields 600x800; filter true smooths the resampling.
        return Bitmap.createBitmap(src_bitmap, 0, 0, w_ori, h_ori, mt, true);

    }

    Matrix curEditMatrix = new Matrix();
    /**
     * Set from the "forResult" extra; after saving, it chooses between setting a result and
     * starting MainActivity.
     */
    boolean isActivityResult = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //hide the title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_crop);


        Intent intent = getIntent();
        String uri = intent.getStringExtra("uri");
        isActivityResult = intent.getBooleanExtra("forResult", false);

        imageUri = Uri.parse(uri);
        fileName = uri.startsWith("file://") ? imageUri.getPath() : BitmapUtils.getImagePath(this, imageUri);

        // Maximum load dimension is 960 by default, 1600 on mid-memory devices and 2000 on
        // high-memory devices. The high check runs last, so it wins if both flags are set.
        int max_pixel = 960;
        if (InstaGridApplication.isMidMemoryDevice) {
            max_pixel = 1600;
        }
        if (InstaGridApplication.isHighMemoryDevice) {
            max_pixel = 2000;
        }

        // The dialog stays up until the load callback dismisses it, and img_display is first
        // assigned inside that callback.
        showProcessDialog();
        BitmapLoader.load(InstaGridApplication.getAppContext(), imageUri, max_pixel, new BitmapLoadListener() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                src_bitmap = bitmap;
                int wd = src_bitmap.getWidth();
                int ht = src_bitmap.getHeight();
                img_display = (CropImageView) findViewById(R.id.img_display);
                img_display.setDrawable(new BitmapDrawable(getResources(), src_bitmap), 0, 0);
                img_display.setFloatRationWH(1);
                dismissProcessDialog();
            }
        });


        imgOK = (ImageView) findViewById(R.id.imgOK);
        imgOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showProcessDialog();

                final Bitmap cropped = img_display.getCropImage();

                // A null or recycled crop only hides the dialog and keeps the screen open.
                if (cropped == null || cropped.isRecycled()) {
                    dismissProcessDialog();
                    return;
                }

                BitmapSaveTask.save(cropped, "CROP_IMAGE", new BitmapSaveTask.SaveListener() {
                    @Override
                    public void onSaved(String path) {
                        // Only a crop distinct from src_bitmap is recycled here, because
                        // src_bitmap stays with the activity until onDestroy recycles it.
                        if (cropped != src_bitmap) {
                            cropped.recycle();
                        }

                        String fileName = "file://" + path;
                        if (!isActivityResult) {
                            Intent intent = new Intent(CropActivity.this, MainActivity.class);
                            intent.putExtra("uri", fileName.toString());
                            startActivity(intent);
                        } else {

                            {
                                Intent intent = new Intent();
                                intent.putExtra("uri", fileName.toString());
                                setResult(RESULT_OK, intent);
                            }
                        }
                        dismissProcessDialog();
                        finish();

                    }
                });

            }
        });

        btBack = (ImageView) findViewById(R.id.btBack);
        btBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });


        bar_edit = (ViewSelectorEdit) findViewById(R.id.edit_bar);
        bar_edit.setOnEditModeSelectedListener(new ViewSelectorEdit.EditModeListener() {
            @Override
            public void onModeSelected(final int mode) {

                curEditMode = mode;
                // The previous edited bitmap is recycled before being replaced, unless it is
                // src_bitmap, which getEditBitmap returns when the source is null or recycled.
                if (edit_bitmap != null && edit_bitmap != src_bitmap) {
                    edit_bitmap.recycle();
                    edit_bitmap = null;
                }
                edit_bitmap = getEditBitmap();
                img_display.setDrawable(new BitmapDrawable(getResources(), edit_bitmap), 0, 0);
                img_display.setFloatRationWH(1);

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (img_display != null) {
            // The drawable is detached from the view before src_bitmap is recycled below, so the
            // view no longer holds it.
            img_display.setDrawable(null, 0, 0);
        }
        if (src_bitmap != null && !src_bitmap.isRecycled()) {
            src_bitmap.recycle();
            src_bitmap = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the pause to MobclickAgent analytics, paired with the onResume call below.
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

    }

    Uri imageUri;
    String fileName;

    FragmentProcessDialog dlg;
}
