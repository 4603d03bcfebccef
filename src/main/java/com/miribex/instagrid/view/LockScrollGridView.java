/*
 * GridView that can't be scrolled by dragging: move events are swallowed before they reach the
 * list, while down and up events still pass through, so taps on items keep working.
 */
package com.miribex.instagrid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class LockScrollGridView extends GridView {

    public LockScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) { // 禁止运行GridView滚动;
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
