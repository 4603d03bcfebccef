package org.obvivex.lib.widget.colorgradient;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import org.obvivex.lib.widget.ColorPicker;

/**
 * Content of the gradient background dialog: a preview of the gradient (a tap turns its
 * direction by 45 degrees) above one colour bar for its start colour and one for its end colour.
 */
public class ColorGradientDialogView extends LinearLayout {

    private static final GradientDrawable.Orientation[] ORIENTATIONS = {
            GradientDrawable.Orientation.TOP_BOTTOM, GradientDrawable.Orientation.TR_BL,
            GradientDrawable.Orientation.RIGHT_LEFT, GradientDrawable.Orientation.BR_TL,
            GradientDrawable.Orientation.BOTTOM_TOP, GradientDrawable.Orientation.BL_TR,
            GradientDrawable.Orientation.LEFT_RIGHT, GradientDrawable.Orientation.TL_BR};

    private final int[] initialColors;
    private final int[] colors;
    private int orientation;
    private final View preview;
    private final ColorPicker startPicker;
    private final ColorPicker endPicker;

    public ColorGradientDialogView(Context context, int[] colors) {
        super(context);
        this.initialColors = colors.clone();
        this.colors = colors.clone();
        setOrientation(VERTICAL);
        int pad = dp(16);
        setPadding(pad, pad, pad, pad);

        preview = new View(context);
        preview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                orientation = (orientation + 1) % ORIENTATIONS.length;
                updatePreview();
            }
        });
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, dp(120)));

        startPicker = addPicker(context, 0);
        endPicker = addPicker(context, 1);
        updatePreview();
    }

    private ColorPicker addPicker(Context context, final int index) {
        ColorPicker picker = new ColorPicker(context);
        picker.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                colors[index] = color;
                updatePreview();
            }
        });
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, dp(36));
        params.topMargin = dp(16);
        addView(picker, params);
        return picker;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void updatePreview() {
        preview.setBackgroundDrawable(getGradientDrawable());
    }

    /** The gradient as chosen now. */
    public GradientDrawable getGradientDrawable() {
        return new GradientDrawable(ORIENTATIONS[orientation], colors.clone());
    }

    /** Back to the colours the view was made with, top to bottom. */
    public void resetGradient() {
        System.arraycopy(initialColors, 0, colors, 0, colors.length);
        orientation = 0;
        startPicker.clearMark();
        endPicker.clearMark();
        updatePreview();
    }
}
