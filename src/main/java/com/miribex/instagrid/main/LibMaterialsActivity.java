/*
 * Shows the material library full-screen, with three header tabs (stickers, blur, filter) over a
 * ViewPager that holds a single stickers fragment built from the intent's mode, index and
 * group_name extras. Header taps and page swipes both call initSelectView. It marks one tab label
 * as selected, which drives its color through a shared ColorStateList, shows that tab's marker and
 * moves the pager. Back always returns RESULT_OK with an empty intent and shows an interstitial ad
 * first if one is loaded. A RESULT_OK result for request 0x0110 passes its "uniqid" on to the
 * caller and closes the screen.
 */
package com.miribex.instagrid.main;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.miribex.instagrid.R;
import com.miribex.instagrid.application.InterstitialAdManager;
import com.miribex.instagrid.main.sticker.online.LibStickersFragment;

public class LibMaterialsActivity extends FragmentActivity implements View.OnClickListener {

    private android.content.Context mContext = null;
    private View back = null;
    private View setting = null;


    private View stickers_head = null;
    private View filter_head = null;
    private View blur_head = null;

    private View stickers_select = null;
    private View filter_select = null;
    private View blur_select = null;



    private android.support.v4.view.ViewPager material_pager = null;
    private TextView sticker_txt,filter_txt,blur_txt;
    private int mCurSelectIndex = 0;
    /**
     * Keeps the index exactly as received, before any clamping, so the fragment gets the requested
     * tab as "init_index" even after the pager index drops to 0.
     */
    private int mInitedSelectIndex = 0;
    private java.util.List<android.support.v4.app.Fragment> fragmentList = new java.util.ArrayList<>();
    private LibStickersFragment stickersFragment = null;



    /**
     * Passed to the fragment as "mode"; the intent extra replaces this default of 1.
     */
    private int mode = 1;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(android.view.Window.FEATURE_NO_TITLE);
        getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
                android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);

        this.mContext = this;
        setContentView(R.layout.activity_material_lib);

        Intent intent = getIntent();
        mode = intent.getIntExtra("mode", 1);
        mCurSelectIndex = intent.getIntExtra("index",0);
        // getStringExtra returns null when the extra is missing, so this can replace the ""
        // default with null.
        group_name = intent.getStringExtra("group_name");

        // Must be copied before initData clamps mCurSelectIndex.
        mInitedSelectIndex = mCurSelectIndex;

        // initView calls initSelectView before material_pager is found, so that first call only
        // sets labels and markers and does not page.
        initView();
        initData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // The result is RESULT_OK with no extras on every back path; the "uniqid" result is set
        // only in onActivityResult.
        Intent data = new Intent();
        setResult(Activity.RESULT_OK, data);
        if (!isFinishing()) {
            // The ad is shown only if it has already loaded; finish runs either way.
            if (InterstitialAdManager.getInstance().isAdLoaded()) {
                InterstitialAdManager.getInstance().showLoadedAd();
            }
            finish();
        }
        super.onBackPressed();
    }

    String group_name = "";
    void initData(){
        // Keys "mode", "init_index" and "group_name" form the argument bundle read by the stickers
        // fragment.
        Bundle data = new Bundle();
        data.putInt("mode",mode);
        data.putInt("init_index", mInitedSelectIndex);
        data.putString("group_name", group_name);
        stickersFragment = new LibStickersFragment();
        stickersFragment.setArguments(data);
        fragmentList.add(stickersFragment);

        MaterialPagerAdapter adapter = new MaterialPagerAdapter(getSupportFragmentManager(), fragmentList);
        material_pager.setAdapter(adapter);
        // fragmentList has one entry, so any index above 0, such as 2 for filter, becomes 0 here.
        if(mCurSelectIndex >= fragmentList.size()){
            mCurSelectIndex = 0;
        }
        material_pager.setCurrentItem(mCurSelectIndex);
        material_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurSelectIndex = position;
                initSelectView(mCurSelectIndex);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    void initView(){
        back = findViewById(R.id.material_back);
        back.setOnClickListener(this);
        setting = findViewById(R.id.material_setting);
        setting.setOnClickListener(this);

        filter_txt = (TextView)findViewById(R.id.filter_txt);
        blur_txt = (TextView)findViewById(R.id.blur_txt);
        sticker_txt = (TextView)findViewById(R.id.sticker_txt);
        // ColorStateList uses the first state set that matches. Pressed plus enabled, or enabled
        // plus selected, gives #da4254. The empty set matches any state, so every other case gives
        // #333333. The order matters, because the empty set placed first would hide the other two.
        int[] colors = new int[] {
                Color.parseColor("#da4254"),
                Color.parseColor("#da4254"),
                Color.parseColor("#333333") };

        int[][] states = new int[3][];
        states[0] = new int[]{android.R.attr.state_pressed,android.R.attr.state_enabled};
        states[1] = new int[]{android.R.attr.state_enabled,android.R.attr.state_selected};
        states[2] = new int[]{};

        ColorStateList colorList = new ColorStateList(states,colors);
        sticker_txt.setTextColor(colorList);
        filter_txt.setTextColor(colorList);
        blur_txt.setTextColor(colorList);

        stickers_head = findViewById(R.id.stickers_head);
        stickers_head.setOnClickListener(this);
        blur_head = findViewById(R.id.blur_head);
        blur_head.setOnClickListener(this);
        filter_head = findViewById(R.id.filter_head);
        filter_head.setOnClickListener(this);


        stickers_select = findViewById(R.id.stickers_selected);
        blur_select = findViewById(R.id.blur_selected);
        filter_select = findViewById(R.id.filter_selected);
        // Runs while material_pager is still null, so it relies on the null checks in
        // initSelectView.
        initSelectView(mCurSelectIndex);

        material_pager = (android.support.v4.view.ViewPager)findViewById(R.id.material_pager);
    }

    void initSelectView(int pos){
        stickers_select.setVisibility(View.GONE);
        filter_select.setVisibility(View.GONE);
        blur_select.setVisibility(View.GONE);

        // Clears every label's selected state first, so only the chosen tab keeps the #da4254
        // color.
        sticker_txt.setSelected(false);
        filter_txt.setSelected(false);
        blur_txt.setSelected(false);

        switch (pos){
            case 0:
                sticker_txt.setSelected(true);
                stickers_select.setVisibility(View.VISIBLE);
                if(material_pager != null){
                    material_pager.setCurrentItem(pos);
                }
                break;
            case 1:
                blur_txt.setSelected(true);
                blur_select.setVisibility(View.VISIBLE);
                if(material_pager != null){
                    material_pager.setCurrentItem(pos);
                }
                break;
            case 2:
                filter_txt.setSelected(true);
                filter_select.setVisibility(View.VISIBLE);
                if(material_pager != null){
                    material_pager.setCurrentItem(pos);
                }
                break;
            // Out-of-range positions show only the stickers marker; no label is selected and the
            // pager does not move.
            default:
                stickers_select.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.material_back:
                onBackPressed();
                break;
            case R.id.material_setting:
                {
                    // Started without a request code, so the settings screen returns no result
                    // here.
                    Intent data = new Intent(LibMaterialsActivity.this,LibMaterialSetting.class);
                    data.putExtra("index",mCurSelectIndex);
                    startActivity(data);
                }
                break;
            case R.id.stickers_head:
                mCurSelectIndex = 0;
                initSelectView(mCurSelectIndex);
                break;
            case R.id.filter_head:
                // Filter maps to 2; with one fragment, 2 >= 1 falls back to 0 and shows stickers.
                mCurSelectIndex = 2;
                if(mCurSelectIndex >= fragmentList.size()){
                    mCurSelectIndex = 0;
                }
                initSelectView(mCurSelectIndex);
                break;
            case R.id.blur_head:
                mCurSelectIndex = 1;
                if(mCurSelectIndex >= fragmentList.size()){
                    mCurSelectIndex = 0;
                }
                initSelectView(mCurSelectIndex);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result with request code 0x0110 is handled; its "uniqid" is copied into
        // this screen's result before it closes.
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == 0x0110){
                    String uniqid = data.getStringExtra("uniqid");
                    Intent result = new Intent();
                    result.putExtra("uniqid",uniqid);
                    setResult(RESULT_OK,result);

                if (!isFinishing()) {
                    finish();
                }
            }
        }
    }
}
