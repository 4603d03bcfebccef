/*
 * Wraps a ViewTemplateFrame list in a frame and passes its selections to one listener. dispose
 * releases the list.
 */
package com.miribex.libsquare.widget;

import android.content.Context;
import android.widget.FrameLayout;

import com.miribex.libcollage.widget.collage.ViewTemplateFrame;

import org.obvivex.lib.resource.WBRes;

/** A strip of frames for the square; a tap reports the frame to the listener. */
public class SquareFrameBarView extends FrameLayout {

    public interface OnSquareFrameChangedListener {
        void FrameChanged(WBRes res);
    }

    private final ViewTemplateFrame frameList;
    private OnSquareFrameChangedListener listener;

    public SquareFrameBarView(Context context) {
        super(context);
        frameList = new ViewTemplateFrame(context, null);
        frameList.setOnTemplateFrameSeletorListener(new ViewTemplateFrame.OnFrameSelectorListener() {
            @Override
            public void onFrameSelected(WBRes resource) {
                // Taps made before a listener is set, or with a null resource, are dropped.
                // Otherwise the resource goes to FrameChanged unchanged.
                if (listener != null && resource != null) {
                    listener.FrameChanged(resource);
                }
            }
        });
        // The list fills the width and takes only the height it needs.
        addView(frameList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnSquareFrameChangedListener(OnSquareFrameChangedListener listener) {
        this.listener = listener;
    }

    public void dispose() {
        frameList.release();
    }
}
