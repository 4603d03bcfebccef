/*
 * Overlay frame for a timed text message that stays opaque for duration milliseconds, then fades
 * out over fadeDuration and hides itself. Every constructor sets defaults through resetState: text
 * size 16, opaque white font, transparent background, and one second each for display and fade.
 * FadeTimer ticks every 100 ms, counting ticks in elapsed and lowering the text view's alpha once
 * the display time has passed. When the timer finishes, hide removes the child views.
 */
package com.miribex.instagrid.collage.view;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public class ShowMessage  extends FrameLayout  {
    private TextView textView;
    private Context context;
    private FadeTimer timer;
    private int duration, fadeDuration;
    private int fontColor;
    private int backgroundColor;
    private float textSize;
    private boolean shown;
    private int elapsed=0;

    public ShowMessage(Context context) {
        super(context);
        this.context = context;
        resetState();
    }

    public ShowMessage(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        resetState();
    }

    public ShowMessage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        resetState();
    }

    private void resetState() {
        textSize = 16f;
        elapsed = 0;

        timer = null;
        fontColor = 0xffffffff;
        backgroundColor = 0x00ffffff;
        duration = 1000;
        fadeDuration = 1000;
        shown = false;
    }

    private void hide() {
        // Clears the text view and timer references, so a later message starts with new ones.
        this.setVisibility(INVISIBLE);
        shown = false;
        removeAllViews();
        textView = null;
        timer = null;
    }

    private void setMyAlpha(int alpha) {
        // Requires textView and its background to be present; the font's RGB is kept and only its
        // alpha changes.
        textView.getBackground().setAlpha(alpha);
        textView.setTextColor(Color.argb(alpha, (fontColor >> 16) & 0xff,
                (fontColor >> 8) & 0xff, (fontColor >> 0) & 0xff));
    }

    @Override
    public void setBackgroundColor(int color) {
        // Only records the color; the frame's own background is left unchanged.
        this.backgroundColor = color;
    }

    @Override
    public void setBackgroundResource(int resID) {
        if (textView != null)
            textView.setBackgroundResource(resID);
    }

    public void setFontColor(int color) {
        this.fontColor = color;
    }

    public void setTextSize(float size) {
        this.textSize = size;
    }

    class FadeTimer extends CountDownTimer {
        ShowMessage owner;

        protected FadeTimer() {
            // The countdown lasts the display time plus the fade time, 2000 ms with the defaults.
            super(ShowMessage.this.duration + ShowMessage.this.fadeDuration, 100);
            owner = ShowMessage.this;
        }

        public void onFinish() {
            owner.hide();
        }

        public void onTick(long arg0) {
            owner.elapsed++;
            if (owner.elapsed >= owner.duration / 100) {
                int err = owner.elapsed - owner.duration / 100;
                // With the defaults, fading starts at tick 10, and at tick 15 alpha is 255 - 5 *
                // 255 / 10 = 128.
                int alpha = 255 - err * 255 / (owner.fadeDuration / 100);
                owner.setMyAlpha(alpha);
            }
        }
    }

}
