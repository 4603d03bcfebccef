/*
 * Lets one listener observe every touch event that reaches this layout, before the children handle
 * it, without taking the events away from them.
 */
package com.miribex.instagrid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that hands every touch event to its TouchEventCall before the children see it.
 */
public class InterceptTouchRLayout extends RelativeLayout {

    public interface TouchEventCall {
        void onTouchEvent(MotionEvent event);
    }

    private TouchEventCall touchEventCall;

    public InterceptTouchRLayout(Context context) {
        super(context);
    }

    public InterceptTouchRLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchEventCall(TouchEventCall touchEventCall) {
        this.touchEventCall = touchEventCall;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchEventCall != null) {
            touchEventCall.onTouchEvent(ev);
        }
        // The children's result is ignored and true is returned, so the layout keeps receiving the
        // rest of each gesture even when no child handles it.
        super.dispatchTouchEvent(ev);
        return true;
    }
}
