/*
 * Image view for pan, pinch-zoom and two-finger rotation. It sits on ImageViewTouchBase's matrix
 * helpers (panBy, zoomBy, rotateBy, getBitmapRect) and on the touch fields it inherits (touchMode,
 * lastPoint, oldDistance, oldRotation, centerPoint). A finger down starts DRAG. A second finger
 * snapshots the distance and angle and switches to ZOOM2. Each later move zooms by the distance
 * ratio and rotates by the angle change. Lifting a finger refits the image, and lifting the last
 * finger pulls the edges in. The first draw fits, centers and edge-fixes the image once.
 */
package com.miribex.lib.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 可缩放、平移、旋转的ImageView
 * 
 */
public class ImageViewTouch extends ImageViewTouchBase {

	protected boolean scaleEnabled = true;
	protected int touchSlop;
	/**
	 * 平移控制
	 */
	protected boolean panEnabled = true;
	protected float doubleTapZoom;
	protected int startMode;

	protected boolean doubleTapEnabled = true;
	/**
	 * 判断是否处理了点击时间的相应
	 */
	private boolean longPressTriggered = false;
	private int recInit = 0;
	private int radius = 30;
	private float 		initialScale = 1;
	private boolean rotateEnabled = true;
	protected boolean touchLocked = false;
	private boolean firstDraw = true;

	public OnTapListener tapListener;

	public void setFirstDraw(boolean firstDraw) {
		this.firstDraw = firstDraw;
	}

	/**
	 * Message 0 comes from ACTION_DOWN without delay. It sets longPressTriggered and fires
	 * onTap(0) when the looper handles it. Message 1 from ACTION_UP has no branch.
	 */
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				longPressTriggered = true;
				if (tapListener != null)
					tapListener.onTap(0);
			}
		}

	};

	public interface OnTapListener {

		public void onTap(int tag);

	}

	public ImageViewTouch(Context context) {
		super(context);
	}

	public ImageViewTouch(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ImageViewTouch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 获得两点之间的距离
	 */
	private float spacing(MotionEvent event) {
		// Needs at least two pointers. For example, offsets of 3 and 4 give 5.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);

		return (float) Math.sqrt(x * x + y * y);
	}

	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);

		point.set(x / 2, y / 2);
	}

	/**
	 * Angle of the vector from pointer 1 to pointer 0, in degrees from -180 to 180. Only
	 * differences between calls are used.
	 */
	private float rotation(MotionEvent event) {
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	private void panToTop() {
		RectF rect = getBitmapRect();

		float deltaY = 0;
		deltaY = -rect.top;
		if (rect.top > 0) {
			panBy(0, deltaY);
		}
	}

	private void panToBottom() {
		RectF rect = getBitmapRect();

		float deltaY = 0;
		deltaY = (float) getHeight() - rect.bottom;
		if (rect.bottom < getHeight()) {
			panBy(0, deltaY);
		}
	}

	private void panToLeft() {
		RectF rect = getBitmapRect();

		float deltaX = 0;
		deltaX = -rect.left;
		if (rect.left > 0) {
			panBy(deltaX, 0);
		}
	}

	private void panToRight() {
		RectF rect = getBitmapRect();

		float deltaX = 0;
		deltaX = (float) getWidth() - rect.right;
		if (rect.right < getWidth()) {
			panBy(deltaX, 0);
		}
	}

	/**
	 * Scales the current on-screen matrix by width / view width. For example, a 540 px view with
	 * width 1080 gives scale 2, so the same framing is drawn at double resolution. Height only
	 * sizes the canvas. Returns null if no drawable is set.
	 */
	public Bitmap captureScaledBitmap(int width, int height) {
		float scale = (float) width / (float) getWidth();
		int saveW = width;
		int saveH = height;

		Bitmap bmp = Bitmap.createBitmap(saveW, saveH, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);

		Matrix m = new Matrix(getImageMatrix());

		m.postScale(scale, scale);

		ZoomBitmapDrawable d = (ZoomBitmapDrawable) getDrawable();
		if (d != null) {

			Bitmap _bmp = d.getBitmap();
			int bw = _bmp.getWidth();
		
			Paint paint = new Paint();
			paint.setFilterBitmap(true);
			canvas.drawBitmap(_bmp, m, paint);
		
		} else {
			bmp = null;
		}

		return bmp;
	}

	/**
	 * Zooms only if the mapped image is smaller than the view on either side. A wide image is
	 * matched to the view height, otherwise to the view width. For example, a view of 1080x1920
	 * with an image of 1000x500 gives 1920 / 500 = 3.84. Any scale above the maximum is then
	 * passed back to zoomBy as the ratio max/current.
	 */
	public void zoomToFit() {
		try {
			RectF bitmapRect = getBitmapRect();
			float bitmapHeight = bitmapRect.height();
			float bitmapWidth = bitmapRect.width();

			float centerWidthRatio = getHeight();
			float centerHeightRatio = getWidth();

			float viewHeight = getHeight();
			float viewWidth = getWidth();

			if (bitmapHeight < viewHeight || bitmapWidth < viewWidth) {
				if (bitmapHeight < bitmapWidth) {
					zoomBy(centerWidthRatio / bitmapHeight);
				} else {
					zoomBy(centerHeightRatio / bitmapWidth);
				}
			}

			if (getScale() > getMaxScale()) {
				zoomBy(getMaxScale() / getScale());
			}
		} catch (NullPointerException e) {
        	
			// Any NullPointerException skips the remaining steps and is only printed.
			System.err.println(this.toString() + e);
		}
	}

	/**
	 * ImageViewTouchBase方法的实现
	 */
	@Override
	protected void init(Context context, AttributeSet attrs, int defStyle) {
		super.init(context, attrs, defStyle);

		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

		startMode = 1;
	}

	@Override
	protected void onDrawableSet(Drawable d, Matrix m, float scale,
			float baseScale) {
		super.onDrawableSet(d, m, scale, baseScale);
		// Recomputed on every new drawable as a third of its maximum scale.
		doubleTapZoom = getMaxScale() / 3f;
	}

	/** Rotate flag */

	public void setRotateEnabled(boolean rotateEnabled) {
		this.rotateEnabled = rotateEnabled;
	}

	/**
	 * 控制图形不能偏离控制边框
	 */
	public void fixEdges() {

		// Each pan moves only when there is a gap on its side, and the later call wins. For
		// example, with view height 1000 and image top 100 and bottom 600, the image moves to 0
		// and 500, then to 500 and 1000.
		panToTop();
		panToBottom();
		panToLeft();
		panToRight();
	}

	/**
	 * 获取当前显示的图像
	 * 
	 * @return 返回当前显示的位图
	 */
	public Bitmap getDisplayImage() {
		float xx = getWidth();

		ZoomBitmapDrawable d = (ZoomBitmapDrawable) getDrawable();
		if (d == null) {
			return null;
		}
		Bitmap _bmp = d.getBitmap();

		return _bmp;
	}

	/**
	 * 判断是否双击有效
	 */
	public boolean getDoubleTapEnabled() {
		return doubleTapEnabled;
	}

	/**
	 * 获取半径
	 */
	public int getRadius() {
		return radius;
	}


	@Override
	public void onDraw(Canvas canvas) {
	
		// firstDraw is cleared only on success, so a failure retries on the next draw.
		// setFirstDraw(true) runs the setup again.
		if (firstDraw) {
			try{
			   zoomToFit();	
			   setCenter();
			   fixEdges();
				firstDraw = false;
			}catch (Exception ex){
				Log.e("ImageViewTouch", "OnDraw" + this.toString() + ex);
			}
		}
		super.onDraw(canvas);
	}

	

	/**
	 * 缩放旋转平移手势
	 */
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private static final int ZOOM2 = 3;// 双指缩放旋转

	boolean animating = false;

	@Override
	
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves the event unconsumed.
		if(touchLocked) return false;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			messageHandler.sendEmptyMessage(0);
			break;
		case MotionEvent.ACTION_UP:

			messageHandler.sendEmptyMessage(1);
			break;

		}
		try {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:

				touchMode = DRAG;
				lastPoint.set(event.getX(), event.getY());
				return true;
			// 当有非主要的手指按下时触发 0点（主要 动第一个触碰） 1点为（次要且移动）
			
			case MotionEvent.ACTION_POINTER_DOWN:
				// Breaks out so the two-finger setup after the switch runs.
				break;

			case MotionEvent.ACTION_UP:
				fixEdges();
				return true;
			// 当有非主要手指提起时触发 之后再次单独判断
			case MotionEvent.ACTION_POINTER_UP:

				// ZOOM lasts one move. On that move the DRAG check fails, so nothing pans, and the
				// mode goes back to DRAG with a new anchor. This stops the remaining finger from
				// jumping the image.
				touchMode = ZOOM;

				zoomToFit();
				return true;

			// 当有手指移动
			case MotionEvent.ACTION_MOVE:
				// 单指移动时
				if (touchMode == DRAG) {
					panBy(event.getX() - lastPoint.x, event.getY() - lastPoint.y);
					lastPoint.set(event.getX(), event.getY());

				}

				// 出现2个手指时重置功能键为拖动平移 zoom

				if (touchMode == ZOOM) {
					touchMode = DRAG;

					lastPoint.set(event.getX(), event.getY());
				}

				if (touchMode == ZOOM2) {

					if (scaleEnabled) {
						float newDist = spacing(event);						
							// A zero baseline would divide by zero. Ratios below 0.2 are dropped.
							// For example, going from 200 to 220 zooms by 1.1.
							if (oldDistance != 0) {
								float ss = newDist / oldDistance;
								if (ss >= 0.2f) {
									zoomBy(ss);
								}
							}
							oldDistance = newDist;
					
					}
					if (rotateEnabled) {
						float newRot = rotation(event);
						// For example, going from 30 to 45 degrees rotates by 15.
						float r = newRot - oldRotation;
						rotateBy(r);
						oldRotation = newRot;
					}
					return true;
				}
				break;

			// Other actions, such as cancel, are consumed with no change.
			default:
				return true;
			}

			// The action index of a move is 0, so this runs on a POINTER_DOWN whose new pointer is
			// index 1 or higher. It sets the baselines that the first ZOOM2 move compares against.
			if (event.getActionIndex() >= 1) {
				oldDistance = spacing(event);
				oldRotation = rotation(event);
				// 判断第二点的状态
				touchMode = ZOOM2;
				midPoint(centerPoint, event);
			}

		} catch (Exception ex) {
			System.out.println("error:" + ex.getMessage());
		}

		return true;
	}

	/**
	 * Unlike the pan helpers, setBottom, setLeft, setRight and setTop always align their edge,
	 * even when that opens a gap on the other side.
	 */
	public void setBottom() {
		RectF bmRect = getBitmapRect();
		panBy(0, getHeight() - bmRect.bottom);
	}

	public void setCenter() {
		RectF bmRect = getBitmapRect();
		float y = -bmRect.top;
		float x = -bmRect.left;

		// Half the sum of the two opposite gaps centers the image. For example, with view width
		// 1000, left 100 and right 700, x = (300 - 100) / 2 = 100, which leaves 200 on each side.
		y = getHeight() - bmRect.bottom + y;
		x = getWidth() - bmRect.right + x;

		y = y / 2;
		x = x / 2;

		panBy(x, y);
	}

	public void setLeft() {
		RectF bmRect = getBitmapRect();
		panBy(-bmRect.left, 0);
	}

	public void setLockTouch(boolean touchLocked) {
		this.touchLocked = touchLocked;		
	}
	public void setRight() {
		RectF bmRect = getBitmapRect();
		panBy(getWidth() - bmRect.right, 0);
	}

	/**
	 * 是否可以缩放
	 * 
	 * @param scaleEnabled
	 *            缩放开启
	 */
	public void setScaleEnabled(boolean scaleEnabled) {
		this.scaleEnabled = scaleEnabled;
	}

	public void setTop() {
		RectF bmRect = getBitmapRect();
		panBy(0, -bmRect.top);
	}

}
