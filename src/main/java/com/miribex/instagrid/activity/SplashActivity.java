/*
 * Shows a full-screen splash with a consent line that links to the privacy policy, then starts
 * HomeActivity and finishes after about three seconds. The delay is queued from the decor view's
 * post, so it starts once that view is attached. onDestroy removes the pending callback, so a
 * splash closed early never opens the home screen.
 */
package com.miribex.instagrid.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.miribex.instagrid.R;

public class SplashActivity extends AppCompatActivity {
    private TextView mTextView;
    private String mString = "By using the functions of the app,you are agreeing to Photo Grid's\n";
    private String mString1 = " Terms of Service and Privacy Policy";
    private String uri = "http://203.0.113.10/Privacypolicy/InstaBox/PrivacyPolicy.html";
    private android.os.Handler mHandler = new Handler();



    public void goNextActivity() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        mTextView = (TextView) findViewById(R.id.text);
        SpannableStringBuilder builder = new SpannableStringBuilder();

        ForegroundColorSpan span = new ForegroundColorSpan(
                Color.parseColor("#ff333333"));
        SpannableString string = new SpannableString(mString);
        // Because the span is INCLUSIVE_EXCLUSIVE, text appended after this part does not take on
        // its grey color.
        string.setSpan(span, 0, mString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append(string);

        SpannableString string1 = new SpannableString(mString1);
        ForegroundColorSpan pan = new ForegroundColorSpan(Color.parseColor("#f36097"));
        UnderlineSpan underlineSpan = new UnderlineSpan();
        // The URL, underline and pink color spans each cover the whole second part, so the entire
        // phrase is one link.
        URLSpan urlSpan = new URLSpan(uri);

        string1.setSpan(underlineSpan, 0, mString1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        string1.setSpan(urlSpan, 0, mString1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        string1.setSpan(pan, 0, mString1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        builder.append(string1);
        // LinkMovementMethod is required for taps to reach the URLSpan; without it the link would
        // only be drawn.
        mTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // Translucent tint shown behind the link while it is pressed.
        mTextView.setHighlightColor(Color.parseColor("#22f36097"));
        mTextView.setText(builder);

        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showAd();
                    }
                }, 3000);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // A null token removes every callback and message on this handler, including the
        // three-second showAd.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Only forwards to goNextActivity; it is what the delayed runnable calls.
     */
    public void showAd() {
        goNextActivity();
    }
}
