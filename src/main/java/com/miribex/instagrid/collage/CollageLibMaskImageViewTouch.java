/*
 * Collage cell view that extends LibMaskImageViewTouch with per-cell edit state: image presence,
 * adjusted flag, mirror flags, rotation, filter index and strength, and AdjustParams. Until
 * hasImage is set, touches are consumed here and a finger lift asks RequestAddBitmapListener for a
 * picture for this cell's index; once set, touches go to the superclass.
 */
package com.miribex.instagrid.collage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.miribex.instagrid.collage.view.AdjustParams;

import org.obvivex.lib.collagelib.LibMaskImageViewTouch;

public class CollageLibMaskImageViewTouch extends LibMaskImageViewTouch {
	// 当前操作的View是否有图片
	private boolean hasImage = false;

	// 图片是否有调整过
	private boolean sampleBitmapFlag = false;

	// 如果就是水平翻转为false
	private boolean hMirrorIsCorrect = true;

	// 如果就是垂直翻转为false
	private boolean vMirrorIsCorrect = true;

	// 记录图片的选择角度
	private float curRotation = 0f;

	// 滤镜相关
	// 滤镜种类
	private int filterTypeIndex = 0;

	// 滤镜调整的值
	private int filterTypeProgress = 100;

	// 调整参数
	private AdjustParams adjustParams = new AdjustParams();

	public boolean isHasImage() {
		return hasImage;
	}

	public boolean isSampleBitmapFlag() {
		return sampleBitmapFlag;
	}

	public boolean isHMirrorIsCorrect() {
		return hMirrorIsCorrect;
	}

	public boolean isVMirrorIsCorrect() {
		return vMirrorIsCorrect;
	}

	// 位图图片的清空功能
	@Override
	public void clear() {
		super.clear();

		// adjustParams is dropped rather than reset, and getmAdjustParams builds a fresh default
		// on next access; filterTypeIndex and filterTypeProgress keep their values through clear.
		adjustParams = null;
		hasImage = false;
		sampleBitmapFlag = false;
		vMirrorIsCorrect = hMirrorIsCorrect = true;
		curRotation = 0f;
	}

	public float getCurRotation() {
		return curRotation;
	}

	public int getFilterTypeIndex() {
		return filterTypeIndex;
	}

	public int getFilterTypeProgress() {
		return filterTypeProgress;
	}

	/**
	 * Lazy creation means callers never receive null, even after clear.
	 */
	public AdjustParams getmAdjustParams() {
		if (adjustParams == null)
			adjustParams = new AdjustParams();
		return adjustParams;
	}

	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		Log.i("SquareMaker", "onTouchEvent");

		// 当拥有图片的情况下交给父类处理
		if (hasImage)
			return super.onTouchEvent(event);
		else {
			// 第一次按下为打开图库
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				// Only the lift fires the request, so one tap asks once; down and move are
				// consumed silently.
				case MotionEvent.ACTION_UP:
					// With no listener set, taps on an empty cell do nothing.
					if (requestAddBitmapListener != null)
						requestAddBitmapListener.onRequestAddBitmap(getIndex());
					break;
			}

			// Returning true for ACTION_DOWN too keeps the rest of the gesture coming to this
			// view, which the ACTION_UP branch depends on.
			return true;
		}
	}

	public void setCurRotation(float curRotation) {
		this.curRotation = curRotation;
	}

	public void setFilterTypeIndex(int filterTypeIndex) {
		this.filterTypeIndex = filterTypeIndex;
	}

	public void setFilterTypeProgress(int filterTypeProgress) {
		this.filterTypeProgress = filterTypeProgress;
	}

	public void setHMirrorIsCorrect(boolean hMirrorIsCorrect) {
		this.hMirrorIsCorrect = hMirrorIsCorrect;
	}

	/**
	 * Switches touch handling: true hands every event to the superclass, false restores the
	 * tap-to-add behaviour.
	 */
	public void setHasImage(boolean hasImage) {
		this.hasImage = hasImage;
	}

	private RequestAddBitmapListener requestAddBitmapListener;

	public void setRequestAddBitmapListener(RequestAddBitmapListener requestAddBitmapListener) {
		this.requestAddBitmapListener = requestAddBitmapListener;
	}

	// 第一次点击时回调的接口，主要是为了打开图库
	public interface RequestAddBitmapListener {
		void onRequestAddBitmap(int view_index);
	}

	public void setSampleBitmapFlag(boolean sampleBitmapFlag) {
		this.sampleBitmapFlag = sampleBitmapFlag;
	}

	public void setVMirrorIsCorrect(boolean vMirrorIsCorrect) {
		this.vMirrorIsCorrect = vMirrorIsCorrect;
	}

	/**
	 * Used when inflated from XML; the one-argument form is for creation in code.
	 */
	public CollageLibMaskImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CollageLibMaskImageViewTouch(Context context) {
		super(context);
	}

}
