/*
 * Row of four edit-mode buttons. Each frame view gets a listener carrying its fixed index from 1
 * to 4, and a tap forwards that index to the registered EditModeListener. Taps made before a
 * listener is registered are dropped.
 */
package com.miribex.instagrid.activity.part;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miribex.instagrid.R;

public class ViewSelectorEdit extends FrameLayout
{

    private ImageView icon1View;
    private ImageView icon2View;
    private ImageView icon3View;
    private ImageView icon4View;

    private View frame1View;
    private View frame2View;
    private View frame3View;
    private View frame4View;

    /**
     * Null until setOnEditModeSelectedListener is called, and it can be cleared again by passing
     * null.
     */
    private EditModeListener modeListener;

    public ViewSelectorEdit(Context context)
    {
        super(context);
        initViews(context);
    }

    public ViewSelectorEdit(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_selector_edit, this, true);

        frame1View = findViewById(R.id.fr_1);
        frame2View = findViewById(R.id.fr_2);
        frame3View = findViewById(R.id.fr_3);
        frame4View = findViewById(R.id.fr_4);

        // Each frame is wired only if the inflated layout contains it. A layout with fewer frames
        // still works, and the missing modes simply cannot be chosen.
        if (frame1View != null) {
            frame1View.setOnClickListener(new IndexClickListener(1));
        }
        if (frame2View != null) {
            frame2View.setOnClickListener(new IndexClickListener(2));
        }
        if (frame3View != null) {
            frame3View.setOnClickListener(new IndexClickListener(3));
        }
        if (frame4View != null) {
            frame4View.setOnClickListener(new IndexClickListener(4));
        }

        icon1View = (ImageView) findViewById(R.id.img_1);
        icon2View = (ImageView) findViewById(R.id.img_2);
        icon3View = (ImageView) findViewById(R.id.img_3);
        icon4View = (ImageView) findViewById(R.id.img_4);
    }

    /**
     * As an inner class, onClick reads modeListener at tap time, so a listener registered after
     * inflation still receives taps. Indexes are 1-based, so fr_3 reports mode 3.
     */
    class IndexClickListener implements View.OnClickListener {
        int index = 0;
        public IndexClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            if (modeListener != null) {
                modeListener.onModeSelected(index);
            }
        }
    }

    public void setOnEditModeSelectedListener(EditModeListener listener) {
        modeListener = listener;
    }

    public interface EditModeListener {
        /**
         * Receives the index, 1 to 4, of the tapped frame.
         */
        void onModeSelected(int mode);
    }
}
