/*
 * A color picker panel that shows the gradient color grid and reports the color of a tapped cell
 * to a registered OnSelectorColor listener. Both constructors inflate the layout into this
 * FrameLayout, connect the grid to a ColorOptionListAdapter and look up three marker views.
 * showMarker sets the markers' visibility from a gradient type and a color count. setVisibility
 * attaches a fade animation before each visibility change.
 */
package com.miribex.instagrid.main.newfilter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.miribex.instagrid.R;

public class ColorOptionPanelView extends FrameLayout implements GridView.OnItemClickListener {

    /**
     * The callback receives the chosen color int, read from GradientManager.GradientColos.
     */
    public interface OnSelectorColor {
        void selectorColor(int color);
    }

    private GridView gridView;
    private ColorOptionListAdapter adapter;

    private View marker1;
    private View marker2;
    private View marker3;

    /**
     * This listener is optional, and taps are ignored while it is null.
     */
    private OnSelectorColor onSelectorColor;

    public OnSelectorColor getOnSelectorColor() {
        return onSelectorColor;
    }

    public void setOnSelectorColor(OnSelectorColor onSelectorColor) {
        this.onSelectorColor = onSelectorColor;
    }

    public ColorOptionPanelView(Context context) {
        super(context);
        iniView();
    }

    public ColorOptionPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    private void iniView() {
        LayoutInflater mInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated views become children of this panel and the
        // findViewById calls below can reach them.
        mInflater.inflate(R.layout.view_color_qption_panel, this, true);

        adapter = new ColorOptionListAdapter(getContext());

        gridView = (GridView) findViewById(R.id.color_option_grid);
        gridView.setOnItemClickListener(this);
        gridView.setAdapter(adapter);

        marker1 = findViewById(R.id.marker1_fl);
        marker2 = findViewById(R.id.marker2_fl);
        marker3 = findViewById(R.id.marker3_fl);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                            long arg3) {
        if (onSelectorColor != null) {
            // arg2 is the grid position, and the adapter sizes the grid from this same array, so
            // the index is in range.
            onSelectorColor.selectorColor(GradientManager.GradientColos[arg2]);
        }
    }

    @Override
    public void setVisibility(int visibility) {

        // clearAnimation drops any fade that is still attached, and the new animation is set
        // before super.setVisibility so that it plays with the change. Any value other than
        // VISIBLE, whether GONE or INVISIBLE, gets the fade-out.
        if (visibility == View.VISIBLE) {
            clearAnimation();
            setAnimation(AnimationUtils.loadAnimation(getContext(),
                    R.anim.fade_in));
        } else {
            clearAnimation();
            setAnimation(AnimationUtils.loadAnimation(getContext(),
                    R.anim.fade_out));
        }
        super.setVisibility(visibility);
    }

    public void showMarker(int gradientType, int colorType) {

        // gradientType picks the highlighted marker: 0 selects marker1, 1 selects marker2, 2
        // selects marker3, and any other value selects none. colorType decides whether the later
        // markers keep their space (INVISIBLE) or collapse (GONE). For example, showMarker(0, 2)
        // shows marker1, hides marker2 while keeping its space, and removes marker3. Combinations
        // not listed, such as gradientType 0 with colorType 4, leave all three markers as they
        // were.
        switch (gradientType) {
            case 0:
                switch (colorType) {
                    case 1:
                        marker1.setVisibility(View.VISIBLE);
                        marker2.setVisibility(View.GONE);
                        marker3.setVisibility(View.GONE);
                        break;
                    case 2:
                        marker1.setVisibility(View.VISIBLE);
                        marker2.setVisibility(View.INVISIBLE);
                        marker3.setVisibility(View.GONE);
                        break;
                    case 3:
                        marker1.setVisibility(View.VISIBLE);
                        marker2.setVisibility(View.INVISIBLE);
                        marker3.setVisibility(View.INVISIBLE);
                        break;
                }
                break;
            case 1:
                switch (colorType) {
                    case 2:
                        marker1.setVisibility(View.INVISIBLE);
                        marker2.setVisibility(View.VISIBLE);
                        marker3.setVisibility(View.GONE);
                        break;
                    case 3:
                        marker1.setVisibility(View.INVISIBLE);
                        marker2.setVisibility(View.VISIBLE);
                        marker3.setVisibility(View.INVISIBLE);
                        break;
                }
                break;
            // Type 2 ignores colorType.
            case 2:
                marker1.setVisibility(View.INVISIBLE);
                marker2.setVisibility(View.INVISIBLE);
                marker3.setVisibility(View.VISIBLE);
                break;
            default:
                marker1.setVisibility(View.INVISIBLE);
                marker2.setVisibility(View.INVISIBLE);
                marker3.setVisibility(View.INVISIBLE);
                break;
        }
    }
}
