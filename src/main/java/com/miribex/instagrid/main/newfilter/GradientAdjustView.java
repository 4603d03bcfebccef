/*
 * Shows one seekbar that edits one of three gradient settings at a time: rotation, gradient spread
 * or ratio. Three toggle buttons choose the setting. Each setting's current value lives in its
 * GradientAdjustType constant. Switching buttons reloads the seekbar from that constant, and
 * moving the seekbar writes back into it. Listeners receive the active constant and read
 * getProgress from it. iniData seeds all three values from real gradient parameters and resets the
 * selection to rotation.
 */
package com.miribex.instagrid.main.newfilter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.miribex.instagrid.R;

public class GradientAdjustView extends FrameLayout {
    private SeekBar seekBar;
    private View rotateBtn;
    private View ratioBtn;
    private View gradientBtn;

    /**
     * Setting that seekbar moves are written to; it starts on ROTATE, matching the selection
     * iniData restores.
     */
    private GradientAdjustType adjustType=GradientAdjustType.ROTATE;

    private GradientAdjustChangeListener gradientAdjustChangeListener;
    public GradientAdjustView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    private void iniView(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_gradient_adjust,this,true);
        seekBar= (SeekBar)findViewById(R.id.gradient_adjust_seekbar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Changes made while the view is hidden, such as iniData seeding the bar before
                // the panel is shown, are neither stored nor reported.
                if(getVisibility()==View.VISIBLE){
                    adjustType.setProgress(i);
                    if(gradientAdjustChangeListener!=null){
                        gradientAdjustChangeListener.onAdjustChangeListener(adjustType);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        rotateBtn=(View)findViewById(R.id.btn_rotate_fl);
        gradientBtn=(View)findViewById(R.id.btn_gradient_fl);
        ratioBtn=(View)findViewById(R.id.btn_ratio_fl);

        rotateBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                adjustType=GradientAdjustType.ROTATE;
                rotateBtn.setSelected(true);
                gradientBtn.setSelected(false);
                ratioBtn.setSelected(false);
                // SeekBar.setProgress fires onProgressChanged only when the value differs, so
                // switching reports the newly selected setting to the listener if the view is
                // visible; an equal value reports nothing.
                seekBar.setProgress(adjustType.getProgress());
            }
        });
        gradientBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                adjustType=GradientAdjustType.GRADIENT;
                rotateBtn.setSelected(false);
                gradientBtn.setSelected(true);
                ratioBtn.setSelected(false);
                seekBar.setProgress(adjustType.getProgress());
            }
        });
        ratioBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                adjustType=GradientAdjustType.RATIO;
                rotateBtn.setSelected(false);
                gradientBtn.setSelected(false);
                ratioBtn.setSelected(true);
                seekBar.setProgress(adjustType.getProgress());
            }
        });
    }

    public GradientAdjustChangeListener getGradientAdjustChangeListener() {
        return gradientAdjustChangeListener;
    }

    /**
     * Gradient and ratio are fractions times 100, truncated: ratio 0.5 gives 50, and a ratio above
     * 1 gives more than 100. Rotation in degrees is scaled by 100/360 with integer division: 90
     * gives 25, 100 gives 27.
     */
    public void iniData(int rotate,float ratio,float gradient){
        GradientAdjustType.GRADIENT.setProgress((int) (gradient * 100));
        GradientAdjustType.ROTATE.setProgress(rotate * 100 / 360);
        GradientAdjustType.RATIO.setProgress((int) (ratio * 100));
        adjustType=GradientAdjustType.ROTATE;
        // If the view is visible, this also reports ROTATE to the listener through
        // onProgressChanged.
        seekBar.setProgress(adjustType.getProgress());
        rotateBtn.setSelected(true);
        gradientBtn.setSelected(false);
        ratioBtn.setSelected(false);
    }

    public void setGradientAdjustChangeListener(GradientAdjustChangeListener gradientAdjustChangeListener) {
        this.gradientAdjustChangeListener = gradientAdjustChangeListener;
    }

    public interface GradientAdjustChangeListener{
        void onAdjustChangeListener(GradientAdjustType adjustType);
    }

    /**
     * Enum constants are single shared instances, so these progress values are shared by every
     * GradientAdjustView and persist until iniData or a seekbar move overwrites them. Defaults are
     * 0 for rotation and 50 for the other two.
     */
    public enum  GradientAdjustType{
        ROTATE(0),
        GRADIENT(50),
        RATIO(50);
        private int progress;
        GradientAdjustType(int defaultValue){
            this.progress=defaultValue;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }
    }
}
