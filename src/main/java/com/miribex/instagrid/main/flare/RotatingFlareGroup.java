package com.miribex.instagrid.main.flare;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * Reverses the rotation direction. Each flare draws with its own copy of the group matrix, moved
 * to the group position, so no flare changes the shared matrix.
 */
public class RotatingFlareGroup extends FlareGroup {

	@Override
	public void rotate(float angle, float centerX, float centerY) {
		matrix.postRotate(-angle, centerX, centerY);
	}

	@Override
	public void drawFlares(Canvas canvas) {
		for (Flare flare : flares) {
			Matrix matrix = new Matrix(this.matrix);
			matrix.postTranslate(position.x, position.y);
			flare.draw(canvas, matrix);
		}
	}
}
