/*
 * Shows a fixed set of six gradient resources in a horizontal list above a hue slider, and reports
 * taps, slider moves and the back button to one listener. The selected index is kept here and
 * copied into the adapter so the list can highlight it. The slider's conversion to degrees is
 * shared with the background bar through HueSeekListener.
 */
package com.miribex.libsquare.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.miribex.libsquare.R;
import com.miribex.libsquare.manager.res.GradientResource;

import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.resource.widget.WBHorizontalListView;
import org.obvivex.lib.resource.widget.WBResAdapter;

/**
 * Gradient backgrounds with a hue slider. A tap on a new gradient reports it with the hue reset;
 * a tap on the chosen one reports it again, keeping the hue. Back returns to the common bar.
 */
public class GradientBarView extends FrameLayout {

    public interface OnGradientBgChangedListener {
        void onGradientResourceChanged(WBRes resource);

        void onGradientResourceChangedByPressItem(WBRes resource);

        void onGradientBackOnClick();

        void onGradientSeekbarChanged(float value);
    }

    private static final GradientDrawable.Orientation TB = GradientDrawable.Orientation.TOP_BOTTOM;
    private static final GradientDrawable.Orientation DIAG = GradientDrawable.Orientation.TL_BR;

    /**
     * The order here fixes the list positions, so position 0 is g1 and so on. Each entry gives a
     * name, an orientation and two colours, or three for g6.
     */
    private final WBRes[] gradients = {
            new GradientResource("g1", TB, 0xFFFF8A65, 0xFF7E57C2),
            new GradientResource("g2", TB, 0xFF4FC3F7, 0xFF1A237E),
            new GradientResource("g3", DIAG, 0xFFFFF176, 0xFFE91E63),
            new GradientResource("g4", DIAG, 0xFF81C784, 0xFF006064),
            new GradientResource("g5", TB, 0xFFFFFFFF, 0xFF9E9E9E),
            new GradientResource("g6", DIAG, 0xFFF48FB1, 0xFFFFE0B2, 0xFF80DEEA)};
    private final WBResAdapter adapter;
    private final SeekBar hueSeek;
    private OnGradientBgChangedListener listener;
    /**
     * -1 means nothing has been chosen yet, so the first tap on any position always counts as a
     * new pick.
     */
    private int selected = -1;

    public GradientBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.square_res_bar, this, true);
        adapter = new WBResAdapter(context, gradients);
        WBHorizontalListView list = (WBHorizontalListView) findViewById(R.id.square_res_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener == null) {
                    return;
                }
                // A repeat tap changes no state here and goes to onGradientResourceChanged instead
                // of the press-item callback.
                if (position == selected) {
                    listener.onGradientResourceChanged(gradients[position]);
                } else {
                    selected = position;
                    adapter.setSelectPosition(position);
                    // Puts the slider back at its middle: with a max of 360 that is progress 180.
                    // Because setProgress is called from code, it reports fromUser as false, so
                    // HueSeekListener sends no onGradientSeekbarChanged for this reset.
                    hueSeek.setProgress(hueSeek.getMax() / 2);
                    listener.onGradientResourceChangedByPressItem(gradients[position]);
                }
            }
        });
        // hueSeek is assigned after the list's click listener is set. This works because that
        // listener only reads hueSeek when a tap happens, which is after construction.
        hueSeek = (SeekBar) findViewById(R.id.square_hue_seek);
        hueSeek.setOnSeekBarChangeListener(new HueSeekListener() {
            @Override
            void onHue(float degrees) {
                if (listener != null) {
                    listener.onGradientSeekbarChanged(degrees);
                }
            }
        });
        findViewById(R.id.square_res_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGradientBackOnClick();
                }
            }
        });
    }

    public void setOnGradientBgChangedListener(OnGradientBgChangedListener listener) {
        this.listener = listener;
    }

    public void dispose() {
        adapter.dispose();
    }

    /** Slider 0..360 with the neutral point in the middle, reported as -180..180 degrees. */
    abstract static class HueSeekListener implements SeekBar.OnSeekBarChangeListener {
        abstract void onHue(float degrees);

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                // Float division keeps an odd max exact. With a max of 360, progress 270 gives 270
                // - 180 = 90 degrees, and progress 0 gives -180. Changes made from code are
                // ignored.
                onHue(progress - seekBar.getMax() / 2f);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
