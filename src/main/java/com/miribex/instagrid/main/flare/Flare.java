/*
 * Draws one flare bitmap, scaled, placed and rotated by the group matrix passed to draw. On the
 * first draw the bitmap's scale is fixed from the canvas width. Each later draw places the flare
 * by mapping its rect through the group matrix. The starting alpha is kept separately so it
 * survives setAlpha.
 */
package com.miribex.instagrid.main.flare;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

public class Flare {
	protected RectF rect;
	protected float rotation;
	protected boolean drawn;
	protected int alpha = 255;
	protected int initialAlpha = 255;
	protected Paint paint;
	protected Bitmap bitmap;
	protected Matrix matrix;
	protected int positionX;
	protected int positionY;

	public Flare(RectF rect, float rotation, int alpha) {
		this.matrix = new Matrix();
		this.paint = new Paint();
		this.paint.setAntiAlias(true);
		init(rect, rotation, alpha);
	}

	private void init(RectF rect, float rotation, int alpha) {
		this.rect = rect;
		this.alpha = alpha;
		this.initialAlpha = alpha;
		this.rotation = rotation;
	}


	public void recycle(){
		if(bitmap!=null && !bitmap.isRecycled()){
			if(bitmap.isRecycled() == false ){
				bitmap.recycle();
				bitmap = null;
			}
		}
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	/**
	 * Since s reduces to width / 800, the scale is rect size over bitmap size times width / 800;
	 * with a 400 px canvas, a 100 px wide rect and a 200 px bitmap, scaleX = 0.5 * 0.5 = 0.25.
	 */
	protected void updateScale(int width, int height) {

		if(bitmap!=null && !bitmap.isRecycled()){
			float scaleX = rect.width() / bitmap.getWidth();
			float scaleY = rect.height() / bitmap.getHeight();

			// Sizes are given relative to an 800 px reference width
			float s = width * rect.width()
					/ 800f;
			float s1 = rect.height();
			s /= rect.width();

			scaleX = scaleX * s;
			scaleY = scaleY * s;

			matrix.setScale(scaleX, scaleY);
		}
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void draw(Canvas canvas, Matrix matrix) {
		// The drawn flag makes scaling happen once, so a canvas of another width later keeps the
		// first scale.
		if (!drawn) {
			updateScale(canvas.getWidth(), canvas.getHeight());
			drawn = true;
		}

		drawFlare(canvas, matrix);
	}

	public int getInitialAlpha() {
		return initialAlpha;
	}

	protected void drawFlare(Canvas canvas, Matrix matrix) {
		if (matrix == null)
			return;

		if (bitmap != null && !bitmap.isRecycled()){

			// The alpha grows or shrinks with the group matrix's scale, then is capped at 255.
			int alpha = (int) matrix.mapRadius(this.alpha);
			alpha = alpha > 255 ? 255 : alpha;

			paint.setAlpha(alpha);

			Matrix mat = new Matrix(this.matrix);
			float[] points = new float[8];

			// positionX and positionY take the place of the 800 reference width and height; with
			// either left at 0 the rect collapses on that axis.
			float left =  rect.left * positionX / 800f;
			float top = rect.top * positionY / 800f;
			float width = rect.width() * positionX / 800f;
			float height = rect.height() * positionY / 800f;
			points[0] = left;
			points[1] = top;
			points[2] = left + width;
			points[3] = top;
			points[4] = left + width;
			points[5] = top + height;
			points[6] = left;
			points[7] = top + height;

			// The corners are mapped through the group matrix, then the copy of this flare's scale
			// matrix is moved to the mapped top-left and rotated about the mapped rect's center.
			matrix.mapPoints(points);
			mat.postTranslate(points[0], points[1]);
			mat.postRotate(rotation, points[0] + (points[2] - points[0]) / 2f,
					points[1] + (points[5] - points[1]) / 2f);

			canvas.drawBitmap(bitmap, mat, paint);
		}
	}

	public void setPositionX(int positionX) {
		this.positionX = positionX;
	}

	public void setPositionY(int positionY) {
		this.positionY = positionY;
	}
}
