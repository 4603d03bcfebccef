/*
 * Lists collage templates in a grid and opens TemplateActivity with the name of the tapped
 * template. A CollageTemplateRepository feeds the grid's adapter. The tapped name is also kept, so
 * on return the grid marks it as selected while the app-wide isLoadingImages flag is set, and
 * clears the mark otherwise. The header bitmap is decoded in onStart and recycled in onStop, so it
 * exists only while the screen is visible.
 */
package com.miribex.instagrid.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.miribex.instagrid.R;
import com.miribex.instagrid.adapter.IconAdapter;
import com.miribex.instagrid.application.InstaGridApplication;
import com.miribex.instagrid.collage.manager.resource.CollageTemplateRepository;

import org.obvivex.lib.activity.FragmentActivityTemplate;
import com.miribex.lib.bitmap.BitmapUtils;
import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.adcontrol.AdControlUtil;

public class TemplateSelectActivity extends FragmentActivityTemplate {
    private IconAdapter adapter;
    private CollageTemplateRepository manager;
    private ImageView img_text;
    private View backImg;
    private Bitmap bitmapText;

    private GridView gridView;

    /**
     * Name of the last tapped template, which onResume uses to restore the highlight.
     */
    private String selectedResName;


    private void initView() {
        img_text = (ImageView) findViewById(R.id.img_text);
        backImg = findViewById(R.id.backImg);
        gridView = (GridView) findViewById(R.id.gridView);
        // 顶部:回退.
        backImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });

        manager = new CollageTemplateRepository(this);
        adapter = new IconAdapter(this, manager);
        adapter.setOnIconClickListener(new ResourceSelectListener());
        gridView.setAdapter(adapter);
    }

    protected void loadMopubAd() {
        // No ad is loaded here.
        if (!AdControlUtil.isAdFree(this) && !AdControlUtil.isAdBlocked(this)) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_select);
        initView();
        loadMopubAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the app-wide flag on leaving, so a later visit starts with no template
        // highlighted.
        InstaGridApplication.isLoadingImages = false;
        if (adapter != null) {
            adapter.clearItems();
            adapter = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the shared flag is on, the last tapped name is highlighted and the grid is redrawn
        // to show it; otherwise the highlight is cleared.
        if (InstaGridApplication.isLoadingImages) {
            adapter.setSelectedName(selectedResName);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            adapter.setSelectedName((String) null);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        img_text.setImageBitmap(null);
        // Decoded again on each start because onStop recycles the previous bitmap.
        bitmapText = BitmapUtils.decodeResource(getResources(), R.drawable.sf_text);
        img_text.setImageBitmap(bitmapText);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The guard skips a stop where the bitmap was never decoded or is already recycled; the
        // view is cleared before recycling so it never draws a dead bitmap.
        if (bitmapText != null && !bitmapText.isRecycled()) {
            img_text.setImageBitmap(null);
            bitmapText.recycle();
            bitmapText = null;
        }
    }

    public class ResourceSelectListener implements IconAdapter.OnIconClickListener {
        @Override
        public void onResourceSelected(WBRes material) {
            Intent intent = new Intent(TemplateSelectActivity.this, TemplateActivity.class);
            // The template name travels as the res_name extra and is also saved before launch, so
            // onResume can highlight it on return.
            intent.putExtra("res_name", material.getName());
            selectedResName = material.getName();
            startActivity(intent);
        }
    }
}
