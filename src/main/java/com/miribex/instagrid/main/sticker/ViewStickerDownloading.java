/*
 * Builds a download dialog view: a rounded progress bar that shows "Download Completed!" when it
 * finishes, a spinner, an apply button, a close button and a native ad slot. The constructor
 * inflates the layout and then checks the network. With no network it shows a toast and sets a
 * flag callers can read. With a network it creates and loads an ad that refreshAdView later adds
 * to the slot once loading succeeds. Close and apply clicks are reported only through
 * OnDownloadActionListener.
 */
package com.miribex.instagrid.main.sticker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.miribex.instagrid.R;
import com.miribex.instagrid.application.AdConfig;
import com.miribex.instagrid.main.sticker.online.RoundedRectProgressBar;
import com.miribex.lib.ad.view_admob_native_view;
import com.miribex.libadphotoselect.photoselect.NetworkChecker;

import org.obvivex.libnativemanager.NatvieAdManagerInterface;

public class ViewStickerDownloading extends LinearLayout {

    private RoundedRectProgressBar progressBar;

    private ProgressBar loadingBar;
    private TextView applyButton;

    private TextView statusText;
    private FrameLayout adContainer;
    private view_admob_native_view adView;
    private Context context = null;

    private boolean adEnabled = true;

    /**
     * Set to false only when the constructor finds no network; nothing shown here sets it back to
     * true.
     */
    private boolean networkNormal = true;
    private OnDownloadActionListener applyListener = null;

    public interface OnDownloadActionListener {


        void onClose();

        void onApply();
    }

    public ViewStickerDownloading(Context context) {
        super(context);
        this.context = context;
        initViews();
        checkNetworkAndLoadAd();
    }

    public void initViews() {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.view_sticker_download_dialog, this, true);

        adContainer = (FrameLayout) findViewById(R.id.adnativeLayout);
        statusText = (TextView) findViewById(R.id.download_status);
        statusText.setText("DownLoading");
        progressBar = (RoundedRectProgressBar) findViewById(R.id.download_progress);
        // Runs when the bar reports it is finished, replacing the initial "DownLoading" text.
        progressBar.setonProgressListner(new RoundedRectProgressBar.ProgressFinishListener() {
            @Override
            public void onFinished() {

                statusText.setText("Download Completed!");
            }
        });
        findViewById(R.id.close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (applyListener!=null) {
                    applyListener.onClose();
                }
            }
        });

        loadingBar = (ProgressBar) findViewById(R.id.progress_bar);
        applyButton = (TextView) findViewById(R.id.apply);
        applyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (applyListener!=null) {
                    applyListener.onApply();
                }
            }
        });

    }

    public void checkNetworkAndLoadAd() {
        // With no network the ad is never created, so adView stays null and refreshAdView keeps
        // the slot empty.
        if (!NetworkChecker.isNetworkAvailable(context)) {
            Toast.makeText(context, "please open the network!", Toast.LENGTH_SHORT).show();
            networkNormal = false;
            return;
        }

        // The ad unit key is read from the app's ad config rather than fixed here.
        String adKey = AdConfig.getAdControlValue(AdConfig.shareNativeKey);


        adView = new view_admob_native_view(context, adKey, NatvieAdManagerInterface.ADState.SAVE);
        adView.reload();
    }

    /**
     * Adds the ad only after it has loaded, and only into an empty slot, so repeated calls never
     * add it twice; otherwise the slot is cleared.
     */
    public void refreshAdView() {
        if (this.adView != null && adView.getIsSuccess()) {
            if (adContainer.getChildCount() == 0) {
                adContainer.addView(adView);
            }
        } else {
            adContainer.removeAllViews();
        }

    }

    public void resetProgress() {
        progressBar.startProgress();
    }


    public boolean getIsNetWorkNormal() {
        return networkNormal;
    }

    public void setOnApplyClicked(OnDownloadActionListener listner) {
        applyListener = listner;
    }

    /**
     * While progress is coming in, the spinner shows and the apply button is hidden; setTextString
     * swaps the two back.
     */
    public void setProgress(int count) {

            progressBar.setProgress(count);
            loadingBar.setVisibility(View.VISIBLE);
            applyButton.setVisibility(View.GONE);

    }

    /**
     * Switches the dialog to its finished state: the spinner is hidden and the apply button is
     * shown.
     */
    public void setTextString(String statusTextString) {

        loadingBar.setVisibility(View.GONE);
        applyButton.setVisibility(View.VISIBLE);
    }
}
