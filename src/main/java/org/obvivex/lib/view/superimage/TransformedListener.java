package org.obvivex.lib.view.superimage;

import android.graphics.PointF;
import android.view.View;

/** Gestures on a SuperImageView, handed on so that related views can follow. */
public interface TransformedListener {
    void onScale(float ratio);

    /** The drag in the image's own (unmirrored) direction, in view pixels. */
    void onTranslate(float x, float y);

    void onTransform(float ratio, PointF transfer, View rotaionToView);
}
