/*
 * An image view that can draw a plain rectangular border over its image and keeps the last bitmap
 * passed to setImageBitmap. The border's color and whether it shows are set through setters, and
 * its stroke width stays at 2. The setters only store the value, so a change appears on the view's
 * next draw.
 */
package com.miribex.libsquare.view.custome;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BorderImageView extends ImageView {
    boolean showBorder = false;
    int borderColor = Color.GRAY;
    float borderWidth = 2;
    /**
     * Created once and reused by every onDraw call, so drawing allocates no new objects.
     */
    Paint paint = new Paint();
    RectF rect = new RectF();
    /** The bitmap last given to setImageBitmap, so an adapter can recycle it. */
    public Bitmap imageBitmap;
    
    public BorderImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BorderImageView(Context context, AttributeSet attrs){
        super(context, attrs);
    }
    
    public BorderImageView(Context context){
        super(context);
    }
    
    protected void onDraw(Canvas canvas) 
    {      
        super.onDraw(canvas);
        
        // This runs after super.onDraw, so the border is painted on top of the image.
        if (showBorder){
            rect.left = 0;
            rect.top = 0;
            // With a view 100 wide and a border width of 2, the right edge sits at 98.
            rect.right = this.getWidth()  - borderWidth;
            rect.bottom = this.getHeight() - borderWidth;
            
            paint.setColor(borderColor);
            paint.setStyle(Style.STROKE);
            paint.setStrokeWidth(borderWidth);
            
            canvas.drawRect(rect, paint);    
        }
    }  
    
    @Override
    public void setImageBitmap(Bitmap bm) {
        // The field is set before the superclass call and is overwritten even when bm is null.
        imageBitmap = bm;
        super.setImageBitmap(bm);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
    }
    
    public void setBorderColor(int color) {
        borderColor = color;
    }

    public void setShowBorder(boolean b){
        showBorder = b;
    }
}
