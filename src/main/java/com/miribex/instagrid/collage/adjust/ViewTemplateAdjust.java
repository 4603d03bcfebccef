/*
 * Inflates four seek bars and reports each change to one public listener as an adjust type and the
 * raw progress. Code pushes values in through the set methods. These raise a flag around
 * setProgress, so the change callback that setProgress triggers is dropped instead of being echoed
 * back to the listener.
 */
package com.miribex.instagrid.collage.adjust;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.miribex.instagrid.R;

/**
 * Four sliders of the template layout: outer border (1), inner border (2), corner radius (3) and
 * rotation (4, where 15 is no rotation). Values set from code are not reported back.
 */
public class ViewTemplateAdjust extends FrameLayout {
    /**
     * Public and may be null; while it is null, moves are not reported.
     */
    public OnAdjustChangeListener onAdjustChangeListener;

    private SeekBar outerBar;
    private SeekBar innerBar;
    private SeekBar cornerBar;
    private SeekBar rotationBar;
    /**
     * True only while setValue is running.
     */
    private boolean settingValue = false;

    public interface OnAdjustChangeListener {
        void onAdjustChange(int adjustType, int seekbarValue);
    }

    public ViewTemplateAdjust(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.collage_view_template_adjust, this, true);
        outerBar = (SeekBar) findViewById(R.id.seek_outer);
        innerBar = (SeekBar) findViewById(R.id.seek_inner);
        cornerBar = (SeekBar) findViewById(R.id.seek_corner);
        rotationBar = (SeekBar) findViewById(R.id.seek_rotation);
        listen(outerBar, 1);
        listen(innerBar, 2);
        listen(cornerBar, 3);
        listen(rotationBar, 4);
    }

    private void listen(SeekBar bar, final int adjustType) {
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Filters on the flag rather than on fromUser, and passes progress unchanged, e.g.
                // dragging the corner bar to 20 reports (3, 20).
                if (!settingValue && onAdjustChangeListener != null) {
                    onAdjustChangeListener.onAdjustChange(adjustType, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private void setValue(SeekBar bar, int value) {
        // The flag must be set before setProgress and cleared after it, because on the UI thread
        // setProgress calls onProgressChanged before it returns.
        settingValue = true;
        bar.setProgress(value);
        settingValue = false;
    }

    public void setOuterValue(int value) {
        setValue(outerBar, value);
    }

    public void setInnerValue(int value) {
        setValue(innerBar, value);
    }

    public void setCornerValue(int value) {
        setValue(cornerBar, value);
    }

    public void setRotationValue(int value) {
        setValue(rotationBar, value);
    }
}
