/*
 * Circular progress indicator drawn like AlphaProgressView, except that the progress arc is
 * stroked with a vertical three-colour gradient instead of plain white. onDraw paints the
 * translucent disc, the half-circle track on the left, the gradient arc in proportion to progress,
 * and the centred number. setProgress stores the value and invalidates the view.
 */
package com.miribex.instagrid.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;

import org.obvivex.lib.util.DisplayUtil;

public class HueProgressView extends View {
    private int progress;
    private Paint fillPaint;//内部填充色画笔
    private Paint trackPaint;//底部画笔
    private Paint progressPaint;//前景画笔
    private Paint textPaint;//文字画笔
    private int strokeWidth = 7;//两个画笔的粗细
    private RectF outerRect;
    private RectF arcRect;
    private Rect textBounds;//文字的矩形

    public HueProgressView(Context context) {
        super(context);
        // The 7 is treated as dp and converted to pixels once, and both stroke paints share the
        // result.
        strokeWidth = DisplayUtil.dip2px(getContext(), strokeWidth);
        fillPaint = new Paint();
        fillPaint.setColor(Color.rgb(55, 55, 55));
        fillPaint.setAlpha(122);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        trackPaint = new Paint();
        trackPaint.setColor(Color.WHITE);
        trackPaint.setAlpha(130);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setAntiAlias(true);

        progressPaint = new Paint();
        progressPaint.setColor(Color.WHITE);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);

        outerRect = new RectF();
        arcRect = new RectF();
        textBounds = new Rect();
    }

    /**
     * This is created in onDraw and not in the constructor because it needs the view height, which
     * is zero before layout.
     */
    private LinearGradient gradient;

    @Override
    protected void onDraw(Canvas canvas) {
        outerRect.set(0 + strokeWidth, 0 + strokeWidth, getWidth() - strokeWidth, getHeight() - strokeWidth);
        arcRect.set(0 + strokeWidth / 2, 0 + strokeWidth / 2, getWidth() - strokeWidth / 2, getHeight() - strokeWidth / 2);
        canvas.drawArc(outerRect, 0, 360, true, fillPaint);

        // The gradient is built once, on the first draw, from the height at that moment. Because
        // positions are null, the three colours are spread evenly, with the first at the top and
        // the third at the bottom.
        if (gradient == null) {
            int gradientColor[] = new int[3];
            gradientColor[0] = Color.rgb(0x2b, 0x99, 0xff);
            gradientColor[1] = Color.rgb(0xf6, 0xcb, 0x05);
            gradientColor[2] = Color.rgb(0xff, 0x22, 0x17);

            // The gradient runs from top to bottom while the arc grows from the bottom up the left
            // side, so a growing arc moves from the third colour toward the first.
            gradient = new LinearGradient(0, 0, 0, getHeight(), gradientColor, null, Shader.TileMode.REPEAT);
            progressPaint.setShader(gradient);
        }

        canvas.drawArc(arcRect, 90, 180, false, trackPaint);
        // Maps 0..100 onto 0..180 degrees with integer division; for example, 50 gives 90, a
        // quarter turn.
        int progres = this.progress * 180 / 100; //计算圆弧前景的长度（180 * 0.2）
        canvas.drawArc(arcRect, 90, progres, false, progressPaint);
        //progress + ""表示将int型progress转成String类型
        textPaint.setTextSize(getWidth() / 3);//设置显示的字体是控件宽的1/3
        String text = progress + "";
        //得到text字体的宽度
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        //计算绘制的起点坐标，来确保文字在控件正中间
        canvas.drawText(text, (getWidth() - textBounds.width()) / 2 - textBounds.left, (getHeight() - textBounds.height()) / 2 - textBounds.top, textPaint);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

}
