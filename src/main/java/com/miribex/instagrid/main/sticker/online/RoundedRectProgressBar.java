/*
 * Draws a rounded progress bar with a centred percentage. The bar first runs on its own up to 70,
 * then maps the real progress onto the last 30. startProgress advances the shown value on a
 * Handler. setProgress stores the real value and moves the bar only once it has passed 70.
 * setTextString supplies text that replaces the percentage at 100, and drawing that text fires the
 * finish listener once.
 */
package com.miribex.instagrid.main.sticker.online;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.miribex.instagrid.R;

public class RoundedRectProgressBar extends View {

	private int progressColor;
	/**
	 * 背景颜色
	 */
	private int backgroundColor;
	/**
	 * 圆角半径
	 */
	private float cornerRadius;
	/**
	 * 文字颜色
	 */
	private int textColor;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * 显示百分比
	 */
	int progress = 0;
	private int trueProgress=0;
	private String text = null;
	private boolean finishNotified = false;

	public RoundedRectProgressBar(Context context) {
		this(context, null);
	}

	public RoundedRectProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundedRectProgressBar(Context context, AttributeSet attrs,
							  int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// 获得自定义属性
		TypedArray array = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.RoundedRectProgressBar, defStyleAttr, 0);
		// Defaults are set before the attributes are read; cornerRadius stays 0 unless it is set
		// in XML.
		backgroundColor = Color.GRAY;
		progressColor = Color.GREEN;
		textColor = Color.WHITE;
		int n = array.getIndexCount();
		for (int i = 0; i < n; i++) {
			int attr = array.getIndex(i);
			switch (attr) {
				// Only attributes set in XML are visited, so any attribute left unset keeps the
				// default assigned above.
				case 0:
					backgroundColor = array.getColor(attr, Color.GRAY);
					break;
				case 1:
					progressColor = array.getColor(attr, Color.GREEN);
					break;
				case 2:
					cornerRadius = array.getDimensionPixelSize(attr, 0);
					break;
				case 3:
					textColor = array.getColor(attr, Color.WHITE);
					break;
				default:
					break;
			}
		}
		array.recycle();
	}

	Handler handler=new Handler();

	public void startProgress(){
		handler.post(progressRunnable);
	}

	Runnable progressRunnable=new Runnable() {

		@Override
		public void run() {
			// Adds 1 every 30 ms up to 70, about 2.1 s. At 70 it moves to the mapped real progress,
			// or straight to 100 if the real progress already hit 100.
			progress++;
			if(progress<70){
				handler.postDelayed(progressRunnable, 30);
			}
			if(progress>=70){
				// For example, a real progress of 50 maps to 70 + 15 = 85.
				progress=trueProgress>=100?100:70+(int)(trueProgress*0.3);
			}
			Log.d("ttt", "progress="+progress);
			postInvalidate();
		}
	};

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setColor(backgroundColor);
		paint.setStyle(Style.FILL);
		RectF backgroundRectf = new RectF(0, 0, getMeasuredWidth(),
				getMeasuredHeight());
		canvas.drawRoundRect(backgroundRectf, cornerRadius, cornerRadius, paint);
		paint.setColor(progressColor);
		paint.setStyle(Style.FILL);

		// Fill width is proportional; a bar 200 px wide at 85 fills 170 px.
		RectF rectFProgress = new RectF(0, 0, getMeasuredWidth()
				* progress / 100f,
				getMeasuredHeight());
		canvas.drawRoundRect(rectFProgress, cornerRadius, cornerRadius, paint);
		paint.setColor(textColor);
		// Text height is 40% of the bar's height.
		paint.setTextSize(getMeasuredHeight() / 2.5f);
		paint.setTextAlign(Align.CENTER);
		if(progress >= 100) {
			progress = 100;
		}
		String progressStr = progress+"%";
		// 文字垂直居中显示
		FontMetricsInt fi = paint.getFontMetricsInt();
		// Centres the text box vertically. With height 40, top -10 and bottom 3: (40 - 3 - 10) / 2
		// = 13, plus 10 gives a baseline of 23.
		int baseline = (getMeasuredHeight() - fi.bottom + fi.top) / 2 - fi.top;
		if(progress==100 && text!=null){
			progressStr=text;
			// Notifies the listener once, the first time the bar is drawn at 100 with text set.
			if(finishListener!=null && !finishNotified){
				finishNotified=true;
				finishListener.onFinished();
			}
		}
		canvas.drawText(progressStr,
				getMeasuredWidth() / 2f,
				baseline,
				paint);
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setProgress(int trueProgress){
		Log.d("ttt","trueProgress="+trueProgress);
		this.trueProgress=trueProgress;
		// Below 70 only the real value is stored; the runnable maps it once the bar reaches 70.
		if(progress<70) return;
		progress=70+(int)(trueProgress*0.3);
		if(trueProgress>=100){
			progress=100;
		}
		postInvalidate();
	}

	public void setTextString(String str){
		text=str;
		Log.d("ttt","str="+str);
		postInvalidate();
	}

	public interface ProgressFinishListener{
		public void onFinished();

	}

	public ProgressFinishListener finishListener=null;

	public void setonProgressListner(ProgressFinishListener listener){
		finishListener=listener;
	}

}
