/*
 * Builds a 960×960 white bitmap with nine transparent cells cut out in a 3×3 grid, leaving 3-pixel
 * white lines between them, with square cells or with 30-pixel rounded corners. Four edge helpers
 * map a cell index 0–8, read row by row, to one side of that cell's rectangle, and both builders
 * loop over the indexes and clear each rectangle.
 */
package com.miribex.instagrid.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

public class GridMaskBuilder {
	
	/**
	 * The column is i mod 3. With side 318 the left edges are 0, 321 and 642: each column starts
	 * one side plus a 3-pixel gap after the one before.
	 */
	private static float leftEdge(float side, int i) {
		switch (i) {
		case 0: case 3: case 6:
			return 0;
		case 1: case 4: case 7:
			return side+3;
		case 2: case 5: case 8:
			return 2*(side+3);
		}
		return -1;
	}

	private static float topEdge(float side, int i) {
		switch (i) {
		case 0: case 1: case 2:
			return 0;
		case 3: case 4: case 5:
			return side+3;
		case 6: case 7: case 8:
			return 2*(side+3);
		}
		return -1;
	}
	
	/**
	 * The last column's right edge is fixed at the bitmap width 960. With side 318 this equals 642
	 * + 318, so all three columns are 318 wide.
	 */
	private static float rightEdge(float side, int i) {
		switch (i) {
		case 0: case 3: case 6:
			return side;
		case 1: case 4: case 7:
			return 2*side+3;
		case 2: case 5: case 8:
			return 960;
		}
		return -1;
	}
	
	private static float bottomEdge(float side, int i) {
		switch (i) {
		case 0: case 1: case 2:
			return side;
		case 3: case 4: case 5:
			return 2*side+3;
		case 6: case 7: case 8:
			return 960;
		}
		return -1;
	}

	public static Bitmap buildSquareGrid() {
		final Bitmap mask = Bitmap.createBitmap(960, 960, Bitmap.Config.ARGB_8888);
		final Canvas c = new Canvas(mask);
		c.drawColor(Color.WHITE);
		
		final Paint drawPaint = new Paint();
		drawPaint.setAlpha(0);
		drawPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		// CLEAR writes transparent pixels wherever the shape covers, whatever the paint's colour,
		// so each cell becomes a see-through hole in the white mask.
		drawPaint.setXfermode( new PorterDuffXfermode( PorterDuff.Mode.CLEAR ) );
		for (int i = 0; i < 9; ++i) {
			// 318 = (960 − 2·3) / 3, the cell side that fits three cells and two 3-pixel gaps
			// across 960 pixels.
			float left = leftEdge(318, i);
			float top = topEdge(318, i);
			float right = rightEdge(318, i);
			float bot = bottomEdge(318, i);
			c.drawRect(new RectF(left, top, right, bot), drawPaint);
		}		
		return mask;
	}
	
	public static Bitmap buildRoundedGrid() {
		final Bitmap mask = Bitmap.createBitmap(960, 960, Bitmap.Config.ARGB_8888);
		final Canvas c = new Canvas(mask);
		c.drawColor(Color.WHITE);
		
		final Paint drawPaint = new Paint();
		drawPaint.setAlpha(0);
		drawPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		drawPaint.setXfermode( new PorterDuffXfermode( PorterDuff.Mode.CLEAR ) );
		for (int i = 0; i < 9; ++i) {
			float left = leftEdge(318, i);
			float top = topEdge(318, i);
			float right = rightEdge(318, i);
			float bot = bottomEdge(318, i);
			// The cells are the same as in the square grid, but with 30-pixel corner radii, so
			// white also stays at each cell's corners.
			c.drawRoundRect(new RectF(left, top, right, bot), 30, 30, drawPaint);			
		}		
		return mask;
	}

}
