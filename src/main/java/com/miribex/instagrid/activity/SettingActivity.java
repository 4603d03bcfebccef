/*
 * Settings screen that shows the app version name and wires four actions: sending feedback through
 * FeedbackHelper, sharing the app through ShareUtil, opening the privacy policy page, and going
 * back. initView does all of the wiring once, from onCreate, after the layout has been set.
 */
package com.miribex.instagrid.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miribex.instagrid.R;
import com.miribex.lib.util.VersionUtil;
import com.instagrid.librate.FeedbackHelper;

import org.obvivex.lib.share.ShareUtil;

public class SettingActivity extends Activity {
    ImageView backImage;

    /**
     * With a package name, the share only goes ahead if that app is installed; otherwise a toast
     * explains and nothing is shared. A null name skips the check and is passed on to
     * ShareUtil.share unchanged.
     */
    private void shareApp(String appPackageName) {

        if (appPackageName != null) {
            if (!ShareUtil.isInstalled(this, appPackageName)) {
                Toast.makeText(this, getResources().getString(R.string.warning_no_installed), Toast.LENGTH_LONG).show();
                return;
            }
        }

        Resources resources = getResources();
        // The shared text is ":" followed by the introduction, whose string ends with a space, and
        // then the URL string.
        ShareUtil.share(this, appPackageName, resources.getString(R.string.app_name),
                ":" + resources.getString(R.string.home_share_introduce)
                        + resources.getString(R.string.home_share_url));

    }

    public void initView() {
        backImage = (ImageView) findViewById(R.id.imgOnBack);
        backImage.setOnClickListener(new BackClickListener());

        TextView tv_version = (TextView) findViewById(R.id.tv_version);
        tv_version.setText(VersionUtil.getVersionName(this));

        findViewById(R.id.ly_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new FeedbackHelper(SettingActivity.this).openFeedback();
            }
        });
        findViewById(R.id.ly_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share entry always passes null, so the installed-app check is never made
                // from here.
                shareApp(null);
            }
        });

        findViewById(R.id.ly_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("http://203.0.113.10/Privacypolicy/InstaBox/PrivacyPolicy.html");
                // ACTION_VIEW hands the policy page to whatever app handles web links, and
                // NEW_TASK starts that app in its own task.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_setting);

        initView();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // finish() is called only while the activity is not already finishing, so a repeated
            // tap does nothing.
            if (!SettingActivity.this.isFinishing())
                finish();
        }
    }
}
