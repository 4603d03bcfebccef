/*
 * Abstract base fragment that gives subclasses an Activity-like API. onCreateView saves the
 * inflater and container, copies the screen and image sizes when the host is a SquareActivity,
 * then calls initIntentParam, initContentView and measureNoAd in that order. initContentView must
 * call setContentView to set rootView; otherwise onCreateView returns null and findViewById finds
 * nothing. finish() calls resumeHandle on the host when the result code is OK or CANCELED, then
 * removes the fragment after 200 ms with a fade.
 */
package com.miribex.instagrid.main.adjust;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miribex.instagrid.R;
import com.miribex.instagrid.activity.SquareActivity;
import com.umeng.analytics.MobclickAgent;

public abstract class InstaGridFragmentFather extends Fragment {

    public abstract boolean onBackPressed();

    public OnIndexClickListener mListener;
    /**
     * These sizes stay 0 when the host is not a SquareActivity.
     */
    protected int screenWidthDp;
    protected int screenHeightDp;
    protected int imageContentWidth;
    protected int imageContentHeight;
    protected View rootView;

    private ViewGroup container;
    private LayoutInflater inflater;
    /**
     * Set through setIntent or setIntentAndResult; it must be set before the fragment's view is
     * created if initIntentParam reads getIntent().
     */
    private Intent intent;
    private int requestCode = 286331153;
    /**
     * The starting value matches neither RESULT_OK (-1) nor RESULT_CANCELED (0), so finish() calls
     * resumeHandle only after a subclass has called setResult.
     */
    private int resultCode = 286331153;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;

        FragmentActivity currentActivity = getActivity();
        if (currentActivity instanceof SquareActivity) {
            SquareActivity squareActivity = (SquareActivity) currentActivity;
            screenWidthDp = squareActivity.getScreenWidthDp();
            screenHeightDp = squareActivity.getScreenHeightDp();
            imageContentWidth = squareActivity.getImageContentWidth();
            imageContentHeight = squareActivity.getImageContentHeight();
        }

        // Intent parameters are read before the content view is built, so initContentView can use
        // them.
        initIntentParam();

        initContentView();
        measureNoAd();

        return rootView;
    }

    /**
     * Returns null before setContentView has set rootView.
     */
    protected View findViewById(int viewId) {
        View currentView = null;
        if (rootView != null) {
            currentView = rootView.findViewById(viewId);
        }
        return currentView;
    }

    public void setOnIndexClickListener(OnIndexClickListener listener) {
        mListener = listener;
    }

    protected abstract void measureNoAd();

    protected abstract void initContentView();

    protected void setContentView(int layoutResId) {
        // attachToRoot is false: the container supplies only layout parameters, and the fragment
        // framework adds rootView itself.
        rootView = inflater.inflate(layoutResId, container, false);
    }

    protected abstract void initIntentParam();

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    protected Intent getIntent() {
        return intent;
    }

    public void setIntentAndResult(Intent intent, int requestCode) {
        this.intent = intent;
        this.requestCode = requestCode;
    }

    /**
     * Only the code is kept; finish() uses it to decide whether to call resumeHandle.
     */
    protected void setResult(int resultCode, Intent intent) {
        this.resultCode = resultCode;
    }

    /**
     * Created with the fragment, so it posts to the thread that built the fragment.
     */
    private Handler handler = new Handler();

    protected void finish() {
        final FragmentActivity currentActivity = getActivity();
        // The host is checked with instanceof, so hosts that are not a SquareActivity skip
        // resumeHandle and only have the fragment removed.
        if ((resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED)
                && currentActivity instanceof SquareActivity) {
            final SquareActivity squareActivity = (SquareActivity) currentActivity;
            squareActivity.resumeHandle();
        }

        if (null != handler) {
            // remove this fragment after a short delay
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The activity is captured when finish() is called. If it is null by the time
                    // this runs, or the commit fails because the host's state was already saved,
                    // the exception is printed and the fragment stays.
                    try {
                        FragmentManager fragmentManager = currentActivity.getSupportFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
                        transaction.remove(InstaGridFragmentFather.this);
                        transaction.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 200);
        }
    }

    protected void showProcessDialog() {
        FragmentActivity currentActivity = getActivity();
        if (currentActivity instanceof SquareActivity) {
            SquareActivity squareActivity = (SquareActivity) currentActivity;
            squareActivity.showProcessDialog();
        }
    }

    protected void dismissProcessDialog() {
        FragmentActivity currentActivity = getActivity();
        if (currentActivity instanceof SquareActivity) {
            SquareActivity squareActivity = (SquareActivity) currentActivity;
            squareActivity.dismissProcessDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every subclass reports the same page name "MainScreen", paired with onPageEnd in
        // onPause.
        MobclickAgent.onPageStart("MainScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }

    public interface OnIndexClickListener {
        public void onIndexClick(int first, int second);
    }

}
