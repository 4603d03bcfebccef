/*
 * Draws a crop frame: an outline with a rule-of-thirds grid, an image at each corner and, when
 * showHandles is set, a handle at the middle of each side. setBounds(Rect) grows the given
 * rectangle by half a corner image on every side, and draw shrinks it back by the same amount. As
 * a result the lines fall on the rectangle passed in and the corner images sit centred on its
 * corners.
 */
package com.miribex.lib.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.miribex.instagrid.R;

public class CropDrawable extends Drawable {
	private Drawable cornerDrawable;
	private Drawable handleDrawable;
	private Drawable verticalHandleDrawable;
	private Paint paint;
	private Context context;
	private boolean showHandles = false;

	public CropDrawable(Context context) {
		paint = new Paint();
		paint.setARGB(200, 50, 50, 50);
		paint.setStrokeWidth(1);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		// setColor replaces the whole ARGB value set above, so the lines are drawn opaque white.
		paint.setColor(Color.WHITE);
		this.context = context;

		loadDrawables();
	}

	private void loadDrawables() {
		cornerDrawable = context.getResources().getDrawable(
				R.drawable.ui_crop_clip_point);
		handleDrawable = context.getResources().getDrawable(
				R.drawable.ui_crop_clip_hpoint);
		verticalHandleDrawable = context.getResources().getDrawable(
				R.drawable.ui_crop_clip_vpoint);
	}

	public int getHandleWidth() {
		return handleDrawable.getIntrinsicWidth();
	}

	public void setShowHandles(boolean showHandles) {
		this.showHandles = showHandles;
	}

	public int getHandleHeight() {
		return handleDrawable.getIntrinsicHeight();
	}

	public int getCornerWidth() {
		return cornerDrawable.getIntrinsicWidth();
	}

	public int getCornerHeight() {
		return cornerDrawable.getIntrinsicHeight();
	}

	@Override
	public void draw(Canvas canvas) {
		int left = getBounds().left;
		int top = getBounds().top;
		int right = getBounds().right;
		int bottom = getBounds().bottom;
		// Example: bounds 0 to 300 across with 20-pixel-wide corners give realLeft 10 and
		// realRight 290, a width of 280, and vertical grid lines at 103 and 196.
		int realLeft = left + cornerDrawable.getIntrinsicWidth() / 2;
		int realTop = top + cornerDrawable.getIntrinsicHeight() / 2;
		int realRight = right - cornerDrawable.getIntrinsicWidth() / 2;
		int realBottom = bottom - cornerDrawable.getIntrinsicHeight() / 2;
		int realWidth = realRight - realLeft;
		int realHeight = realBottom - realTop;
		Rect rect = new Rect(realLeft, realTop, realRight, realBottom);
		canvas.drawRect(rect, paint);
		canvas.drawLine(realLeft + realWidth / 3, realTop, realLeft + realWidth
				/ 3, realBottom, paint);
		canvas.drawLine(realLeft + realWidth * 2 / 3, realTop, realLeft
				+ realWidth * 2 / 3, realBottom, paint);
		canvas.drawLine(realLeft, realTop + realHeight / 3, realRight,
				realTop + realHeight / 3, paint);
		canvas.drawLine(realLeft, realTop + realHeight * 2 / 3, realRight,
				realTop + realHeight * 2 / 3, paint);

		// draw corners
		cornerDrawable.setBounds(left, top,
				left + cornerDrawable.getIntrinsicWidth(),
				top + cornerDrawable.getIntrinsicHeight());
		// The same drawable serves all four corners, so each draw must follow its own setBounds
		// call; each corner image fills its corner of the outer bounds.
		cornerDrawable.draw(canvas);
		cornerDrawable.setBounds(
				right - cornerDrawable.getIntrinsicWidth(),
				top,
				right,
				top + cornerDrawable.getIntrinsicHeight());
		cornerDrawable.draw(canvas);

		cornerDrawable.setBounds(
				left,
				bottom - cornerDrawable.getIntrinsicHeight(),
				left + cornerDrawable.getIntrinsicWidth(),
				bottom);
		cornerDrawable.draw(canvas);
		cornerDrawable.setBounds(
				right - cornerDrawable.getIntrinsicWidth(),
				bottom - cornerDrawable.getIntrinsicHeight(),
				right,
				bottom);
		cornerDrawable.draw(canvas);

		if (showHandles) {
			// draw handles
			int horOff = (realLeft + realRight) / 2;
			int vertOff = (realTop + realBottom) / 2;
			// These are a third of the handle's size, so the handle is drawn at two thirds of its
			// intrinsic size: a 30-pixel-wide handle gets a half-width of 10 and is drawn 20
			// pixels wide.
			int horWHalf = getHandleWidth() / 3;
			int horHHalf = getHandleHeight() / 3;
			handleDrawable.setBounds(horOff - horWHalf, realTop - horHHalf,
					horOff + horWHalf, realTop + horHHalf);
			handleDrawable.draw(canvas);
			handleDrawable.setBounds(horOff - horWHalf, realBottom - horHHalf,
					horOff + horWHalf, realBottom + horHHalf);
			handleDrawable.draw(canvas);

			// The side handles take the top handle's measurements with width and height swapped,
			// not their own intrinsic size, and are centred on the left and right lines.
			verticalHandleDrawable.setBounds(realLeft - horHHalf, vertOff
					- horWHalf, realLeft + horHHalf, vertOff + horWHalf);
			verticalHandleDrawable.draw(canvas);
			verticalHandleDrawable.setBounds(realRight - horHHalf, vertOff
					- horWHalf, realRight + horHHalf, vertOff + horWHalf);
			verticalHandleDrawable.draw(canvas);
		}
	}

	public boolean isShowHandles() {
		return showHandles;
	}

	@Override
	public int getOpacity() {
		// 0 is the value of PixelFormat.UNKNOWN.
		return 0;
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public void setBounds(Rect bounds) {
		// Only this overload grows the bounds; with 20-pixel corners a rectangle from 50 to 250
		// becomes 40 to 260, and draw puts the outline back on 50 and 250.
		super.setBounds(new Rect(bounds.left - cornerDrawable.getIntrinsicWidth()/2,
				bounds.top - cornerDrawable.getIntrinsicHeight()/2,
				bounds.right + cornerDrawable.getIntrinsicWidth()/2,
				bounds.bottom + cornerDrawable.getIntrinsicHeight()/2));
	}
}
