/*
 * Draws a horizontal bar shaded through eight fixed colours and turns each touch into a colour.
 * onSizeChanged rebuilds the gradient shader for the new width. onTouchEvent stores the touched x
 * as a fraction 0..1 in position and reports colorAt of that fraction. onDraw paints the bar, plus
 * a mark at position while position is not negative. colorAt uses the same evenly spaced stops as
 * the shader, so the colour reported matches the one drawn under the finger.
 */
package org.obvivex.lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal colour bar running from white through the hues to black; touching it picks the
 * colour under the finger and tells the OnColorChangedListener.
 */
public class ColorPicker extends View {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    /**
     * Both colorAt and the shader spread these stops evenly, so the 8 entries sit 1/7 of the width
     * apart and their order sets the bar.
     */
    private static final int[] COLORS = {Color.WHITE, Color.RED, Color.YELLOW, Color.GREEN,
            Color.CYAN, Color.BLUE, Color.MAGENTA, Color.BLACK};

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnColorChangedListener listener;
    /**
     * The fraction of the width last touched; -1 means no mark is drawn.
     */
    private float position = -1;

    public ColorPicker(Context context) {
        this(context, null);
    }

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        markPaint.setStyle(Paint.Style.STROKE);
        // 3 dp, converted to pixels with the screen density.
        markPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        markPaint.setColor(Color.DKGRAY);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    /** Forgets the picked place (the mark disappears). */
    public void clearMark() {
        position = -1;
        invalidate();
    }

    /** The colour at fraction t (0..1) of the bar. */
    public static int colorAt(float t) {
        // Clamps t, then scales it to a stop index plus fraction; e.g. t = 0.5 gives 3.5, so i = 3
        // (green) and f = 0.5, halfway to cyan.
        t = Math.max(0, Math.min(1, t)) * (COLORS.length - 1);
        // For t = 1 the product is 7, which would index past the last pair; capping i at 6 gives f
        // = 1, exactly black.
        int i = Math.min((int) t, COLORS.length - 2);
        float f = t - i;
        int a = COLORS[i];
        int b = COLORS[i + 1];
        return Color.rgb(
                Math.round(Color.red(a) + (Color.red(b) - Color.red(a)) * f),
                Math.round(Color.green(a) + (Color.green(b) - Color.green(a)) * f),
                Math.round(Color.blue(a) + (Color.blue(b) - Color.blue(a)) * f));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The gradient spans 0..w horizontally, and CLAMP keeps the end colours beyond that range.
        barPaint.setShader(new LinearGradient(0, 0, w, 0, COLORS, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), barPaint);
        if (position >= 0) {
            // The mark is an 8 px wide outline centred on x.
            float x = position * getWidth();
            canvas.drawRect(x - 4, 0, x + 4, getHeight(), markPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Avoids dividing by zero before layout; returning false leaves the event unhandled.
        if (getWidth() == 0) {
            return false;
        }
        // Every event type (down, move and up) updates the position and reports a colour; a finger
        // off either side is clamped to an end.
        position = Math.max(0, Math.min(1, event.getX() / getWidth()));
        invalidate();
        if (listener != null) {
            listener.onColorChanged(colorAt(position));
        }
        // Returning true keeps the later move events of the gesture coming to this view.
        return true;
    }
}
