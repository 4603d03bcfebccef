/*
 * A ListView that lets the user drag a row. On touch down it copies the row under the finger into
 * a bitmap. On each move it redraws that bitmap at the finger, works out which row the finger is
 * over and asks the listener whether the dragged row may take that place. dispatchTouchEvent
 * drives updateDragPosition, which steps through positions calling swapDragItem and then
 * autoScroll, which nudges the list near the top or bottom edge and reposts a runnable to keep
 * scrolling while the finger rests. A non-null dragBitmap marks an active drag; stopDrag clears it
 * and reports the end to the listener.
 */
package com.miribex.instagrid.main.sticker.scrollviewPager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;

public class DragListView extends ListView {

	/**
	 * Adapter position the dragged row now occupies; lastPosition holds the position last accepted
	 * by canSwap.
	 */
	private int dragPosition;
	private int dragY;
	private int dragX;
	private View dragView;
	private Bitmap dragBitmap;
	private DragItemListener dragListener;
	/**
	 * Distance from the grabbed row's top to the finger, so the bitmap keeps the same offset under
	 * the finger while it moves.
	 */
	private int touchOffsetY;
	private boolean dragStarted = false;

	/**
	 * Bounds of the auto-scroll bands, set in onSizeChanged: an 80dp band at the top and one at
	 * the bottom of the view.
	 */
	private int topScrollZone;
	private int bottomScrollZone;

	/**
	 * Keeps at most one scrollRunnable posted at a time.
	 */
	private boolean scrollScheduled = false;
	private float lastTouchY;
	private long lastScrollTime;
	private int lastPosition;
	private int touchSlop;
	private int downX;
	private int downY;

	private Runnable scrollRunnable;

	public DragListView(Context context) {
		this(context, null);
	}

	public DragListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DragListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		//使用软件绘制层
		if (Build.VERSION.SDK_INT >= 11){
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		// Fires while a drag is held in an edge band: it reruns updateDragPosition with the last
		// finger Y, so the list keeps scrolling and swapping even when no move events arrive.
		scrollRunnable = new Runnable() {
			@Override
			public void run() {
				scrollScheduled = false;
				if (dragBitmap != null) {
					lastScrollTime = System.currentTimeMillis();
					updateDragPosition((int) lastTouchY);
					invalidate();
				}
			}
		};
	}

	/**
	 * 查找可以原地替换的位置
	 * @param topY 当前检查的item顶部的Y坐标
	 */
	private void swapDragItem(int topY) {
		// Acts only when the hover position differs from the last accepted one. If canSwap
		// refuses, lastPosition stays put, so the next pass retries from the same start.
		if (dragPosition != lastPosition) {
			if (dragListener != null && dragListener.canSwap(lastPosition, dragPosition)) {
				View prevView = dragView;
				dragView = this.getChildAt(dragPosition - getFirstVisiblePosition());
				dragListener.onItemSwapped(lastPosition, dragPosition, prevView, dragView);
				lastPosition = dragPosition;
			}
		}
	}

	/**
	 * Adds 0.5 and truncates to round: 6dp at density 2.625 gives 15.75 + 0.5 = 16.25, cast to 16.
	 */
	public int dpToPx(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		int pixels = (int) (dp * scale + 0.5f);
		return pixels;
	}

	/**
	 * Reports the end only if a drag bitmap existed, passing the bitmap's top (dragY -
	 * touchOffsetY) and the last finger point. It then drops the row view and cancels any pending
	 * scroll. It is called on every ACTION_DOWN, so a drag left open closes before a new one
	 * starts.
	 */
	public void stopDrag() {
		if (dragBitmap != null) {
			dragBitmap.recycle();
			dragBitmap = null;
			if (dragListener != null) {
				dragListener.onDragEnded(dragPosition, dragView, dragY - touchOffsetY, dragX, dragY);
			}
		}
		
		if (dragView != null) {
			dragView = null;
		}

		scrollScheduled = false;
		removeCallbacks(scrollRunnable);
	}

	/**
	 * Walks each position from lastPosition toward the row under the finger at the horizontal
	 * centre, one step at a time. A fast move that skips rows therefore still swaps through each
	 * row in order: from lastPosition 2 with the finger over row 5, it checks 2, 3, 4 and 5.
	 */
	public void updateDragPosition(int y) {
		// 取触点所在的item位置
		int hoverPosition = pointToPosition(getWidth() / 2, y);
		
		if (hoverPosition != INVALID_POSITION) {
			boolean goingUp = lastPosition > hoverPosition;

			// 查找从上次计算得到的拖动位置到当前的位置中，
			// 是否有可以覆盖原位置的第一个item
			int direction = goingUp ? -1 : 1;
			for (int i = lastPosition; goingUp ? i >= hoverPosition : i <= hoverPosition; i += direction) {

				int relativeIndex = i - getFirstVisiblePosition();
				// Positions with no visible child have nothing to measure and are skipped.
				if (relativeIndex < getChildCount() && relativeIndex >= 0) {
					int top = getChildAt(relativeIndex).getTop();

					// Position of the row whose area contains this child's top edge at x 0.
					int pos = pointToPosition(0, top);
					if (pos != INVALID_POSITION) {
						dragPosition = pos;
					}

					// A top above the first visible child maps to position 0; a top below the last
					// child's bottom maps to the adapter's last item.
					if (top < getChildAt(0).getTop()) {
						dragPosition = 0;
					} else if (top > getChildAt(getChildCount() - 1).getBottom()) {
						dragPosition = getAdapter().getCount() - 1;
					}

					swapDragItem(top);
				}
			}
		}
		// Runs even when the finger is between rows, so edge scrolling goes on.
		autoScroll(y);
	}

	/**
	 * Scrolls only when the finger is in an edge band and has moved at least touchSlop past the
	 * down point toward that edge, so a drag that starts inside a band does not scroll at once.
	 * Each step moves 6dp; in the top band the dragged row is pushed down, which brings earlier
	 * rows into view.
	 */
	public void autoScroll(int y) {
		int speed = 0;

		if (y < topScrollZone) {

			if (y <= (downY - touchSlop)) {
				speed = dpToPx(getContext(), 6);
			}

		} else if (y > bottomScrollZone) {

			if (y >= downY + touchSlop) {
				speed = -dpToPx(getContext(), 6);
			}
		}

		if (speed != 0) {
			View v = getChildAt(dragPosition - getFirstVisiblePosition());
			if (v != null) {
				int top = v.getTop() + speed;
				setSelectionFromTop(dragPosition, top);

				if (!scrollScheduled) {
					scrollScheduled = true;
					// Spaces runs about 15ms apart: if 5ms have passed since the last run it waits
					// 10ms, and if 20ms have passed it waits a full 15ms.
					long delay = System.currentTimeMillis() - lastScrollTime;
					postDelayed(scrollRunnable, delay <= 15 ? 15 - delay : 15);
				}
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The snapshot is drawn after the children so it floats above them, at x 0 with its top at
		// the finger Y minus touchOffsetY.
		super.dispatchDraw(canvas);

		if (dragBitmap != null && !dragBitmap.isRecycled()) {
			canvas.drawBitmap(dragBitmap, 0, dragY - touchOffsetY, null);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			stopDrag();
			downX = (int) ev.getX();
			downY = (int) ev.getY();
			int pos = pointToPosition(downX, downY);
			if (pos != INVALID_POSITION) {
				dragPosition = pos;
				lastPosition = pos;
				
				ViewGroup item = (ViewGroup) getChildAt(dragPosition - getFirstVisiblePosition());
				if (item != null) {
					// The listener decides whether this touch grabs the row; with no listener no
					// drag starts and the event falls through to the list.
					if (dragListener != null && dragListener.canStartDrag(item, downX, downY)) {

						//触点到子控件左上角的垂直距离
						touchOffsetY = downY - item.getTop();
						dragListener.onPrepareDrag(item);

						item.setDrawingCacheEnabled(true);
						//截取缓冲区内容为图片
						dragBitmap = Bitmap.createBitmap(item.getDrawingCache());
						item.setDrawingCacheEnabled(false);

						//自定义拖拽Bitmap
						Bitmap optimizeBmp = dragListener.onCreateDragImage(item, dragBitmap);
						if (optimizeBmp != null) {
							dragBitmap = optimizeBmp;
						}
						// Left false until the first move, so onDragStarted fires on movement
						// rather than on press.
						dragStarted = false;
						dragY = downY;
						dragX = downX;
						dragView = item;

						invalidate();
						// Returning without calling super keeps this down event from ListView's
						// own handling.
						return true;
					}
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragBitmap != null) {
				if (!dragStarted) {
					dragListener.onDragStarted(dragPosition, dragView);
					dragStarted = true;
				}
				
				int y = (int) ev.getY();
				// Clamps Y to the view's height so pointToPosition and the drawn bitmap stay
				// inside the list.
				if (y < 0) {
					y = 0;
				} else if (y > getHeight()) {
					y = getHeight();
				}
				// Saved for scrollRunnable, which has no event of its own to read.
				lastTouchY = y;

				updateDragPosition(y);
				dragY = y;
				dragX = (int) ev.getX();
				invalidate();
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_OUTSIDE:
			// The final point is taken from the event before stopDrag reports it.
			if (dragBitmap != null) {
				dragX = (int) ev.getX();
				dragY = (int) ev.getY();
				stopDrag();
				invalidate();
				return true;
			}
			break;

		}
		return super.dispatchTouchEvent(ev);
	}
	
	
	public DragItemListener getDragListener() {
		return dragListener;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldW, int oldH) {
		super.onSizeChanged(w, h, oldW, oldH);
		// With height 1000px at density 2, the top band ends at 160 and the bottom band starts at
		// 840.
		topScrollZone = dpToPx(getContext(), 80);
		bottomScrollZone = h - topScrollZone;
	}
	
	public void setDragItemListener(DragItemListener dragItemListener) {
		this.dragListener = dragItemListener;
	}

	/**
	 * Called in this order: canStartDrag, onPrepareDrag and onCreateDragImage on press;
	 * onDragStarted on the first move; canSwap and onItemSwapped on each position change;
	 * onDragEnded on release.
	 */
	public interface DragItemListener {

		/**
		 * 触点落下时判断是否可以开始拖动
		 * @param view 拖动的View
		 * @return boolean 如果可以开始拖动则返回 true，反之 false
		 */
		boolean canStartDrag(View view, int x, int y);
		
		/**
		 * 确定开始拖动后、截取拖动图片前触发
		 * @param view 拖动的View
		 */
		void onPrepareDrag(View view);

		/**
		 * 自定义的Bitmap，可根据拖动View进行修改
		 * @param view 拖动的View
		 * @param bitmap 原始Bitmap
		 * @return Bitmap 优化后的Bitmap，返回 null 时使用原始Bitmap
		 */
		Bitmap onCreateDragImage(View view, Bitmap bitmap);


		/**
		 * 是否可以移动到当前位置
		 * @param from 上一个位置
		 * @param to 目标位置
		 * @return 可以移动则返回 true
		 */
		boolean canSwap(int from, int to);
		
		/**
		 * 拖动后第一次移动时触发
		 * @param position 拖动的位置
		 * @param view 拖动刚开始的View
		 */
		void onDragStarted(int position, View view);
		
		/**
		 * 拖动结束
		 * @param position 拖动的位置
		 * @param view 拖动的View
		 * @param top_distance 拖动图片顶部的Y坐标
		 * @param x X坐标
		 * @param y Y坐标
		 */
		void onDragEnded(int position, View view, int top_distance, int x, int y);

		/**
		 * 拖动到该位置时动画交换
		 * @param from 拖动刚开始的位置
		 * @param to 即将拖动到的位置
		 * @param fromView 拖动刚开始的View
		 * @param toView 即将拖动到的位置的View
		 */
		void onItemSwapped(int from, int to, View fromView, View toView);
	}

	/**
	 * 默认处理拖动开始、交换和结束时View的显示与动画
	 */
	public static abstract class SimpleDragListener implements DragItemListener {

		/**
		 * Hides the original row so only the floating bitmap shows it.
		 */
		@Override
		public void onDragStarted(int position, View view) {
			if (view != null) {
				view.setVisibility(View.INVISIBLE);
			}
		}
	
		@Override
		public void onDragEnded(int position, View view, int top_distance, int x, int y) {
			if (view != null) {
				view.setVisibility(View.VISIBLE);
			}

			// Fades the row in from half opacity only when it lands more than a fifth of its
			// height from where the bitmap was dropped. A 100px row dropped 30px off animates;
			// dropped 15px off, it does not.
			if (view != null && Math.abs(top_distance - view.getTop()) > view.getHeight() / 5) {
				AlphaAnimation animation = new AlphaAnimation(0.5f, 1f);
				animation.setDuration(150);
				view.clearAnimation();
				view.startAnimation(animation);

				animation.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						onDragFinished();
					}
				});
			}
		}
		
		/**
		 * Empty hook for subclasses, called only when the drop fade ran to its end.
		 */
		public void onDragFinished() {
			
		}
		
		@Override
		public void onItemSwapped(int from, int to, View fromView, View toView) {
			if (fromView != null) {

				// The earlier row starts one row height above its slot when the drag moved up
				// (from > to), or below it otherwise, and slides into place.
				int distance = from > to ? -fromView.getHeight() : fromView.getHeight();

				TranslateAnimation animation = new TranslateAnimation(0f, 0f, distance, 0f);
				animation.setDuration(200);
				fromView.clearAnimation();
				fromView.startAnimation(animation);
				fromView.setVisibility(View.VISIBLE);
			}
			
			if (toView != null) {
				//动画交换后，隐藏目标View
				toView.setVisibility(View.INVISIBLE);
			}
		}
	}
}
