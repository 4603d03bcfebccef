/*
 * Builds a vertical layout of a preview strip above two ColorPicker bars, one writing colors[0]
 * and the other colors[1]. Each pick writes its slot and rebuilds the preview from a fresh
 * top-to-bottom GradientDrawable. resetGradient copies the saved starting colours back and clears
 * both marks, and callers read the result through getGradientDrawable.
 */
package org.obvivex.lib.widget.colorgradient;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import org.obvivex.lib.util.DisplayUtil;
import org.obvivex.lib.widget.ColorPicker;

/**
 * Content of the gradient background dialog: a preview of the gradient above one colour bar for
 * its start colour and one for its end colour.
 */
public class ColorGradientDialogView extends LinearLayout {

    /**
     * The colours passed in, kept for resetGradient; the clone means later picks or changes by the
     * caller don't alter it.
     */
    private final int[] initialColors;
    /**
     * The working colours, a separate clone so picks never touch initialColors; the pickers write
     * only indexes 0 and 1.
     */
    private final int[] colors;
    private final View preview;
    private final ColorPicker startPicker;
    private final ColorPicker endPicker;

    public ColorGradientDialogView(Context context, int[] colors) {
        super(context);
        this.initialColors = colors.clone();
        this.colors = colors.clone();
        setOrientation(VERTICAL);
        int pad = DisplayUtil.dip2px(context, 16);
        setPadding(pad, pad, pad, pad);

        preview = new View(context);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(getContext(), 120)));

        startPicker = addPicker(context, 0);
        endPicker = addPicker(context, 1);
        // Shows the starting colours before any pick.
        updatePreview();
    }

    private ColorPicker addPicker(Context context, final int index) {
        ColorPicker picker = new ColorPicker(context);
        picker.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                // index is fixed for each picker when it is made, so the start bar only changes
                // colors[0] and the end bar only colors[1].
                colors[index] = color;
                updatePreview();
            }
        });
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(getContext(), 36));
        params.topMargin = DisplayUtil.dip2px(getContext(), 16);
        addView(picker, params);
        return picker;
    }

    private void updatePreview() {
        preview.setBackgroundDrawable(getGradientDrawable());
    }

    /** The gradient as chosen now. */
    public GradientDrawable getGradientDrawable() {
        // Passes a clone, so later picks do not alter a drawable already returned.
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors.clone());
    }

    /** Back to the colours the view was made with, top to bottom. */
    public void resetGradient() {
        // colors is final and written by the pickers' listeners, so it is overwritten in place
        // rather than replaced.
        System.arraycopy(initialColors, 0, colors, 0, colors.length);
        startPicker.clearMark();
        endPicker.clearMark();
        updatePreview();
    }
}
