/*
 * Hosts the material-settings pages in a full-screen ViewPager and keeps the header tabs and their
 * selection markers in step with the visible page. The "index" extra from the launching intent
 * chooses the first page, and it falls back to 0 when it is past the end of fragmentList. Taps on
 * a header and swipes of the pager both go through initSelectView, which shows one selection
 * marker and moves the pager. initView must run before initData, because initData uses
 * material_pager and the marker views.
 */
package com.miribex.instagrid.main;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.miribex.instagrid.R;
import com.miribex.instagrid.main.sticker.online.LibStickersSetting;

public class LibMaterialSetting extends FragmentActivity implements View.OnClickListener{
    private android.content.Context mContext = null;
    private View back = null;
    private View stickers_head = null;
    private View blur_head = null;
    private View stickers_select = null;
    private View blur_select = null;
    private android.support.v4.view.ViewPager material_pager = null;
    /**
     * Index of the selected page, shared by the header click handler and the page-change listener;
     * kept below fragmentList.size().
     */
    private int mCurSelectIndex = 0;
    /**
     * Pager pages in tab order; only the stickers fragment is added, so 0 is the only index that
     * survives clamping.
     */
    private java.util.List<android.support.v4.app.Fragment> fragmentList = new java.util.ArrayList<>();
    private  LibStickersSetting stickersFragment = null;

    private MaterialPagerAdapter mAdapter = null;
    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must come before setContentView, or the window throws an
        // AndroidRuntimeException.
        getWindow().requestFeature(android.view.Window.FEATURE_NO_TITLE);
        getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
                android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_material_setting);
        this.mContext = this;
        // Defaults to 0 when the extra is absent; any value is clamped later in initData.
        mCurSelectIndex = getIntent().getIntExtra("index",0);
        initView();
        initData();
    }

    void initData(){
        stickersFragment = new LibStickersSetting();

        fragmentList.add(stickersFragment);

        mAdapter = new MaterialPagerAdapter(getSupportFragmentManager(), fragmentList);
        material_pager.setAdapter(mAdapter);
        // With one fragment, a requested index of 1 gives 1 >= 1, so the index falls back to 0.
        if(mCurSelectIndex >= fragmentList.size()){
            mCurSelectIndex = 0;
        }
        initSelectView(mCurSelectIndex);
        material_pager.setCurrentItem(mCurSelectIndex);
        // The listener is added after the first setCurrentItem, so the initial selection does not
        // reach it; initSelectView above sets the marker for that case.
        material_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe updates the shared index and moves the marker, so the header matches the
                // page the user lands on.
                mCurSelectIndex = position;
                initSelectView(mCurSelectIndex);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 means a held back key closes the screen only once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (!isFinishing()) {
            finish();
        }
    }

    void initView(){
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        stickers_head = findViewById(R.id.stickers_head);
        stickers_head.setOnClickListener(this);
        blur_head = findViewById(R.id.blur_head);
        blur_head.setOnClickListener(this);

        stickers_select = findViewById(R.id.stickers_selected);
        blur_select = findViewById(R.id.blur_selected);

        material_pager = (android.support.v4.view.ViewPager)findViewById(R.id.material_pager);
    }

    /**
     * Hides both markers first so exactly one ends up visible. Positions other than 0 and 1 show
     * the stickers marker without moving the pager.
     */
    void initSelectView(int pos){
        stickers_select.setVisibility(View.GONE);
        blur_select.setVisibility(View.GONE);
        switch (pos){
            case 0:
                stickers_select.setVisibility(View.VISIBLE);
                // The null check skips paging if this runs before material_pager is assigned.
                if(material_pager != null){
                    material_pager.setCurrentItem(pos);
                }
                break;
            case 1:
                blur_select.setVisibility(View.VISIBLE);
                if(material_pager != null){
                    material_pager.setCurrentItem(pos);
                }
                break;
            default:
                stickers_select.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                onBackPressed();
                break;
            case R.id.stickers_head:
                mCurSelectIndex = 0;
                initSelectView(mCurSelectIndex);
                break;
            case R.id.blur_head:
                mCurSelectIndex = 1;
                // Blur maps to page 1, but with a single fragment 1 >= 1 resets it to 0, so the
                // stickers tab is shown.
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
        // System.gc only asks the VM to collect; it may do nothing.
        System.gc();
    }
}
