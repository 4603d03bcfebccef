/*
 * Shows the source image in a GPUImageView under a soft-light two-input blend. The blend's second
 * input is a gradient bitmap built from a private copy of GradientRes plus rotate, move, scale and
 * alpha offsets. Colour and geometry changes rebuild that bitmap through GradientBitmapCreator and
 * request a render, while alpha changes only update the blend mix. Touches forwarded by the host
 * run through a ScaleGestureDetector, where two-finger turning rotates the gradient, and a
 * GestureDetector, where vertical drags change alpha and a floating AlphaProgressView shows the
 * level. Getters expose the current values so the caller can rebuild the same gradient.
 */
package com.miribex.instagrid.main.newfilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.miribex.instagrid.R;
import com.miribex.instagrid.view.AlphaProgressView;

import org.obvivex.lib.bitmap.BitmapLoader2;
import org.obvivex.lib.filter.gpu.GPUImageView;
import org.obvivex.lib.filter.gpu.blend.GPUImageSoftLightBlendFilter;
import org.obvivex.lib.filter.gpu.father.GPUImageTwoInputFilter;
import org.obvivex.lib.util.DisplayUtil;
import org.obvivex.lib.util.PreferencesUtil;

public class GradientFilterView extends FrameLayout {
    private GPUImageView gpuView;
    private GPUImageTwoInputFilter filter;
    private GestureDetector touchDetector;
    private GradientRes gradientRes;
    private float rotateOffset;
    private float alphaOffset = 1f;
    private Bitmap colorBitmap;
    private GradientBitmapCreator gradientBitmapCreator;
    /**
     * Horizontal gap in pixels between the finger and the right edge of the alpha indicator.
     */
    private int posViewOffset = 20;
    /**
     * Side length of the square alpha indicator: a quarter of the screen width.
     */
    private int posViewWidth;
    private AlphaProgressView aPosView;
    private Point posViewPoint;
    private boolean scaleFlag;
    private RelativeLayout topViewLayout;
    private Bitmap promptBmp;
    private float imgWHScale = 1f;
    private float moveOffset = 0.5f;
    private float scaleOffset = 0.5f;
    private boolean scrollDriLock = false;
    /**
     * After the lock is set, true means the current drag is vertical and changes alpha, and false
     * means it is horizontal and is ignored.
     */
    private boolean driFlag = false;
    private ScaleGestureDetector mScaleDetector;
    private MotionEvent myEvent;
    /**
     * Rotation baseline: whether it has been captured, the rotation at gesture start, and the
     * finger angle at gesture start.
     */
    private boolean iniRotate;
    private float oriRotateOffset;
    private float addOffset;

    public GradientFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);

        iniView();
    }

    private void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_gradient_filter, this, true);

        this.filter = new GPUImageSoftLightBlendFilter();//默认是SoftLight
        this.gpuView = (GPUImageView) findViewById(R.id.gpu_img);

        posViewWidth = DisplayUtil.getScreenWidth(getContext()) / 4;

        topViewLayout = (RelativeLayout) findViewById(R.id.top_view_layout);

        gradientBitmapCreator = new GradientBitmapCreator();
        touchDetector = new GestureDetector(getContext(), new MyGestureDetectorListener());
        mScaleDetector = new ScaleGestureDetector(getContext(), new MyScaleGestureListener());

        RelativeLayout.LayoutParams apv_lyp = new RelativeLayout.LayoutParams(posViewWidth, posViewWidth);
        aPosView = new AlphaProgressView(getContext());
        topViewLayout.addView(aPosView, apv_lyp);
        aPosView.setVisibility(INVISIBLE);
        posViewPoint = new Point();

        // The hint shows only while the preference key is absent. MyTouchEvent writes the key on
        // the first touch.
        if (PreferencesUtil.get(getContext(), ".temp", "gradient_color_prompt") == null) {
            promptBmp = BitmapLoader2.loadAsset(getResources(), "overlay/blur/prompt/gesture.png");
            if (promptBmp != null && !promptBmp.isRecycled()) {
                topViewLayout.setBackgroundDrawable(new BitmapDrawable(promptBmp));
            }
        }
    }

    /**
     * Centres the indicator vertically on the finger and places it to the finger's left. Each axis
     * is updated only when the indicator fits, otherwise the last position stays. For example,
     * with a width of 270 and an offset of 20, x=500 gives a left of 210, while x=250 leaves x
     * unchanged.
     */
    private void setPosLocation(float x, float y) {
        if (y > posViewWidth / 2 && y < getHeight() - posViewWidth / 2)
            posViewPoint.y = (int) y - posViewWidth / 2;

        if (x > posViewWidth + posViewOffset)
            posViewPoint.x = (int) x - posViewWidth - posViewOffset;
    }

    private void toTouchAlpha() {
        toAlpha();

        if (aPosView.getVisibility() != VISIBLE)
            aPosView.setVisibility(VISIBLE);
        RelativeLayout.LayoutParams apv_lyp = (RelativeLayout.LayoutParams) aPosView.getLayoutParams();
        apv_lyp.leftMargin = posViewPoint.x;
        apv_lyp.topMargin = posViewPoint.y;
        aPosView.setLayoutParams(apv_lyp);
        // The clamped alpha is shown as a percentage, so 0.37 gives 37.
        aPosView.setProgress((int) (alphaOffset * 100));
    }

    public void MyTouchEvent(MotionEvent event) {
        // On the first forwarded touch the hint flag is saved, the hint background is cleared and
        // its bitmap is recycled.
        if (PreferencesUtil.get(getContext(), ".temp", "gradient_color_prompt") == null) {
            PreferencesUtil.save(getContext(), ".temp", "gradient_color_prompt", "yes");
            topViewLayout.setBackgroundColor(0);
            if (promptBmp != null && !promptBmp.isRecycled()) {
                promptBmp.recycle();
                promptBmp = null;
            }
        }

        //判断触屏点是否在图片区域，不是就不接受手势
        int location[] = new int[2];
        this.getLocationOnScreen(location);
        RectF r = new RectF(location[0], location[1], location[0] + getWidth(), location[1] + getHeight());
        if (!r.contains(event.getX(), event.getY())) {
            return;
        }

        // Kept for the scale listener, which reads pointers 0 and 1 from the latest event.
        myEvent = event;
        scaleFlag = false;
        //处理触屏区域提示
        setPosLocation(event.getX() - location[0], event.getY() - location[1]);

        mScaleDetector.onTouchEvent(event);
        touchDetector.onTouchEvent(event);
        // On finger-up the direction lock and rotation baseline are cleared so the next gesture
        // starts fresh, and the indicator is hidden.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            scrollDriLock = false;
            iniRotate = false;
            aPosView.setVisibility(INVISIBLE);
        }
    }

    public float getAlphaOffset() {
        return alphaOffset;
    }

    public GradientRes getGradientRes() {
        return gradientRes;
    }

    public float getImgWHScale() {
        return imgWHScale;
    }

    public float getMoveOffset() {
        return moveOffset;
    }

    public float getRotateOffset() {
        return rotateOffset;
    }

    public float getScaleOffset() {
        return scaleOffset;
    }

    public boolean isLoopFlag() {
        if (gradientRes != null)
            return gradientRes.isLoopFlag();
        else
            return false;
    }

    public void onPause() {
        gpuView.onPause();
    }

    @Override
    public void setAlpha(float a) {
        this.alphaOffset = a;
        toAlpha();
    }

    public void setColor(int c1, int c2, int c3) {
        // Needs gradientRes, which is set only by setGradientColorRes, so a preset must be applied
        // first.
        gradientRes.setColor1(c1);
        gradientRes.setColor2(c2);
        gradientRes.setColor3(c3);
        updateColorBitmap();
        gpuView.requestRender();
    }

    public void setGradientColorRes(GradientRes res) {
        // Builds a fresh copy so edits never reach the caller's preset. The current offsets are
        // then reset to the preset's values.
        gradientRes = new GradientRes();
        gradientRes.setName(res.getName());
        gradientRes.setContext(this.getContext());
        gradientRes.setAlpha(res.getAlpha());
        gradientRes.setColor1(res.getColor1());
        gradientRes.setColor2(res.getColor2());
        gradientRes.setColor3(res.getColor3());

        gradientRes.setRotate(res.getRotate());
        gradientRes.setMove(res.getMove());
        gradientRes.setScale(res.getScale());

        gradientRes.setLoopFlag(res.isLoopFlag());

        rotateOffset = res.getRotate();
        alphaOffset = res.getAlpha();
        scaleOffset = res.getScale();
        moveOffset = res.getMove();

        updateColorBitmap();
    }

    public void setImage(Bitmap lb) {
        if (lb == null || lb.isRecycled()) {
            return;
        }
        gpuView.setImage(lb);
        gpuView.setFilter(filter);
        gpuView.requestRender();

        // The width-to-height ratio goes into every gradient build. A 4000x3000 image gives about
        // 1.333.
        setImgWHScale(lb.getWidth() * 1.0f / lb.getHeight());
        toAlpha();
    }

    public void setImgWHScale(float imgWHScale) {
        this.imgWHScale = imgWHScale;
    }

    public void setMoveOffset(float moveOffset) {
        this.moveOffset = moveOffset;
    }

    public void setScaleOffset(float scaleOffset) {
        this.scaleOffset = scaleOffset;
    }

    public void toAlpha() {
        // Clamps alpha to [0, 1] before it is used. A drag that pushes it to 1.2 is stored as 1.
        if (alphaOffset < 0) {
            alphaOffset = 0f;
        }
        if (alphaOffset > 1f) {
            alphaOffset = 1f;
        }

        if (null == filter) {
            return;
        }
        filter.setMix(alphaOffset);
        gpuView.requestRender();
    }

    public void toMove(float offset) {
        this.moveOffset = offset;
        updateColorBitmap();

        gpuView.requestRender();
    }

    public void toRotate(float offset) {
        this.rotateOffset = offset;

        updateColorBitmap();
        gpuView.requestRender();
    }

    public void toScale(float offset) {
        this.scaleOffset = offset;

        updateColorBitmap();

        gpuView.requestRender();
    }

    public void updateColorBitmap() {
        // The rotation is truncated to whole degrees, so 89.7 becomes 89.
        colorBitmap = gradientBitmapCreator.createGradientColorBitmap(gradientRes, (int) rotateOffset, moveOffset, scaleOffset, imgWHScale, isLoopFlag());
        if (null == filter) {
            return;
        }

        filter.setBitmap(colorBitmap);
        filter.setMix(alphaOffset);

        gpuView.requestRender();
    }

    public class MyGestureDetectorListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (e1 == null || e2 == null) return false;

            if (getContext() == null) return false;

            // Five density-independent pixels, converted to pixels for this screen.
            int THRESHOLD = DisplayUtil.dip2px(getContext(), 5.0f);

            // Until the lock is set, the drag must have travelled at least 5dp along one axis
            // from the down point.
            if (!scrollDriLock) {
                if (Math.abs(e2.getX() - e1.getX()) < THRESHOLD
                        && Math.abs(e2.getY() - e1.getY()) < THRESHOLD)
                    return false;
            }

            // The direction is fixed once per drag, on the first step past the threshold. A step
            // that moves more horizontally than vertically disables alpha changes until finger-up.
            if (!scrollDriLock) {
                if (Math.abs(distanceX) > Math.abs(distanceY))
                    driFlag = false;
                else
                    driFlag = true;

                scrollDriLock = true;
            }

            if (driFlag) {
                // distanceY is the previous y minus the current y, so dragging up raises alpha.
                // 100 px upward adds 0.15.
                alphaOffset += distanceY * 0.0015f;
                toTouchAlpha();

            }
            return false;
        }

    }

    public class MyScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            try {
                if (aPosView.getVisibility() == VISIBLE)
                    aPosView.setVisibility(INVISIBLE);


                // Angle of the line between the first two pointers. Reading pointer 1 with only
                // one finger down throws, and the catch ends the step without a change.
                double angle = Math.atan2(myEvent.getY(0) - myEvent.getY(1), myEvent.getX(0) - myEvent.getX(1));

                scaleFlag = true;
                // The first callback stores the baseline, and later callbacks apply only the
                // change in finger angle. For example, a start rotation of 30, a start angle of 10
                // and a current angle of 55 give 30 + 55 - 10 = 75.
                if (iniRotate) {
                    rotateOffset = oriRotateOffset + (float) Math.toDegrees(angle) - addOffset;
                    updateColorBitmap();
                } else {
                    oriRotateOffset = rotateOffset;
                    addOffset = (float) Math.toDegrees(angle);
                    iniRotate = true;
                }
            } catch (Exception e) {
            }
            // Returning false tells the detector the event was not consumed, so it keeps measuring
            // scale from the gesture start.
            return false;
        }
    }
}
