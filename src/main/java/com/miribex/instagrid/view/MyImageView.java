/*
 * ImageView that carries a name and location string set from outside, and keeps drawing failures
 * from escaping: any Exception or Throwable thrown by the normal ImageView drawing is caught
 * inside onDraw.
 */
package com.miribex.instagrid.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The lint suppression silences the warning about extending the platform ImageView directly rather
 * than its AppCompat counterpart.
 */
@SuppressLint("AppCompatCustomView")
public class MyImageView extends ImageView {
    private String name;//此图片的名称
    private String location;//一些参数在这里也得体现一下

    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Whichever way the name and location checks go, the method returns without rethrowing, so
        // a failed draw leaves that frame incomplete instead of crashing the app.
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            if (name == null || name.equals("")) {
                return;
            }
            if (location == null) {
                return;
            }
            if (location.equals("")) {
                return;
            }
        } catch (Throwable e) {
            if (name == null || name.equals("")) {
                return;
            }
            if (location == null) {
                return;
            }
            if (location.equals("")) {
                return;
            }
        }
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setName(String name) {
        this.name = name;
    }
}
