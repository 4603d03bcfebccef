/*
 * Edits up to three gradient colors. Each color has a round swatch button, and one shared
 * ColorOptionPanelView picks a new color for whichever swatch was tapped last. Tapping a swatch
 * makes its ColorsMode current and shows the panel; tapping the same swatch while the panel is
 * open hides it. A pick arrives in selectorColor, which stores the color in the current ColorsMode
 * constant, repaints that swatch and notifies the OnColorChangeListener. iniBtnColor sets the
 * starting colors, hides unused swatches and passes colorSum to the panel.
 */
package com.miribex.instagrid.main.newfilter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miribex.instagrid.R;

import org.obvivex.lib.util.DisplayUtil;

public class GradientColorsView extends FrameLayout implements ColorOptionPanelView.OnSelectorColor {
    private ColorOptionPanelView colorPanelView;

    private View color1Btn;
    private View color2Btn;
    private View color3Btn;

    private ImageView color1Img;
    private ImageView color2Img;
    private ImageView color3Img;

    private GradientDrawable drawable1;
    private GradientDrawable drawable2;
    private GradientDrawable drawable3;

    /**
     * Slot the next panel pick is written to; iniBtnColor does not reset it, so it keeps the last
     * tapped slot.
     */
    private ColorsMode colorsMode=ColorsMode.Color1;
    /**
     * Set by iniBtnColor and passed to showMarker together with the slot index.
     */
    private int colorSum;

    private OnColorChangeListener onColorChangeListener;

    public GradientColorsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    private void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_gradient_colors, this, true);
        colorPanelView = (ColorOptionPanelView) view.findViewById(R.id.color_panel_view);
        colorPanelView.setOnSelectorColor(this);

        color1Btn=(View)findViewById(R.id.btn_color1_fl);
        color2Btn=(View)findViewById(R.id.btn_color2_fl);
        color3Btn=(View)findViewById(R.id.btn_color3_fl);

        color1Img=(ImageView)findViewById(R.id.btn_color1_img);
        color2Img=(ImageView)findViewById(R.id.btn_color2_img);
        color3Img=(ImageView)findViewById(R.id.btn_color3_img);

        color1Btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the current slot while the panel is open only closes it. Otherwise the
                // slot becomes current and the panel opens, which also reopens a hidden panel for
                // the current slot.
                if(colorsMode==ColorsMode.Color1){
                    if(colorPanelView.getVisibility()==View.VISIBLE){
                        colorPanelView.setVisibility(View.INVISIBLE);
                        return;
                    }
                }else{
                    colorsMode=ColorsMode.Color1;
                }
                colorPanelView.setVisibility(View.VISIBLE);
                colorPanelView.showMarker(0,colorSum);

            }
        });
        color2Btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(colorsMode==ColorsMode.Color2){
                    if(colorPanelView.getVisibility()==View.VISIBLE){
                        colorPanelView.setVisibility(View.INVISIBLE);
                        return;
                    }
                }else{
                    colorsMode=ColorsMode.Color2;
                }

                colorPanelView.setVisibility(View.VISIBLE);
                colorPanelView.showMarker(1,colorSum);
            }
        });
        color3Btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(colorsMode==ColorsMode.Color3){
                    if(colorPanelView.getVisibility()==View.VISIBLE){
                        colorPanelView.setVisibility(View.INVISIBLE);
                        return;
                    }
                }else{
                    colorsMode=ColorsMode.Color3;
                }
                colorPanelView.setVisibility(View.VISIBLE);
                colorPanelView.showMarker(2,colorSum);
            }
        });

        drawable1 = new GradientDrawable();//创建drawbale
        // Each swatch has its own drawable, so setColor on one leaves the others unchanged; the
        // 28dp corner radius rounds every swatch.
        drawable2 = new GradientDrawable();
        drawable3 = new GradientDrawable();
        drawable1.setCornerRadius(DisplayUtil.dip2px(getContext(), 28.0F));
        drawable2.setCornerRadius(DisplayUtil.dip2px(getContext(), 28.0F));
        drawable3.setCornerRadius(DisplayUtil.dip2px(getContext(), 28.0F));
    }

    public OnColorChangeListener getOnColorChangeListener() {
        return onColorChangeListener;
    }

    /**
     * A color of -1 or 0 hides that swatch. colorSum ends as the highest visible slot number, not
     * a count: colors (x, 0, y) hide the second swatch yet give colorSum 3. If all three are
     * hidden, colorSum keeps its previous value. ColorsMode constants are not updated here, so
     * getColor still returns -1 or the last pick.
     */
    public void iniBtnColor(int color1,int color2,int color3){
        if(color1==-1||color1==0){
            color1Btn.setVisibility(View.GONE);
        }else{
            drawable1.setColor(color1);
            color1Btn.setVisibility(View.VISIBLE);
            color1Img.setImageDrawable(drawable1);
            colorSum=1;
        }
        if(color2==-1||color2==0){
            color2Btn.setVisibility(View.GONE);
        }else{
            drawable2.setColor(color2);
            color2Btn.setVisibility(View.VISIBLE);
            color2Img.setImageDrawable(drawable2);
            colorSum=2;
        }
        if(color3==-1||color3==0){
            color3Btn.setVisibility(View.GONE);
        }else{
            drawable3.setColor(color3);
            color3Btn.setVisibility(View.VISIBLE);
            color3Img.setImageDrawable(drawable3);
            colorSum = 3;
        }
        colorPanelView.showMarker(0,colorSum);
    }

    @Override
    public void selectorColor(int color) {
        // The panel closes after each pick, so choosing again needs another tap on a swatch.
        colorPanelView.setVisibility(INVISIBLE);
        // The constant is a shared singleton, so the listener and any other reader see this color
        // through colorsMode.getColor().
        colorsMode.setColor(color);
        switch (colorsMode){
            case Color1:
                drawable1.setColor(color);
                color1Img.setImageDrawable(drawable1);
                break;
            case Color2:
                drawable2.setColor(color);
                color2Img.setImageDrawable(drawable2);
                break;
            case Color3:
                drawable3.setColor(color);
                color3Img.setImageDrawable(drawable3);
                break;
        }
        if(onColorChangeListener!=null){
            onColorChangeListener.onColorChange(colorsMode);
        }
    }

    public void setOnColorChangeListener(OnColorChangeListener onColorChangeListener) {
        this.onColorChangeListener = onColorChangeListener;
    }

    public interface OnColorChangeListener{
        void onColorChange(ColorsMode colorsMode);
    }


    /**
     * Each constant holds the last color picked for its slot, starting at -1. That state is shared
     * by every GradientColorsView and persists until overwritten.
     */
    public enum ColorsMode{
        Color1(-1),
        Color2(-1),
        Color3(-1);

        private int color;

        ColorsMode(int defaultCorlor) {
            color=defaultCorlor;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }
    }
}
