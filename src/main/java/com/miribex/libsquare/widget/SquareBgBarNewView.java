/*
 * Builds one fixed list of background resources in the constructor, shows it in a horizontal list,
 * and forwards taps and hue slider moves to one listener. The list holds ten colour resources,
 * then two tile images, then two stretched pictures. The class of the tapped resource decides
 * which resType it is reported with. Key handling declines every key, so the editor gets it.
 */
package com.miribex.libsquare.widget;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.miribex.libsquare.KeyDownAction;
import com.miribex.libsquare.R;
import com.miribex.libsquare.manager.bg.ImageBgResource;

import org.obvivex.lib.resource.WBColorRes;
import org.obvivex.lib.resource.WBImageRes;
import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.resource.widget.WBHorizontalListView;
import org.obvivex.lib.resource.widget.WBResAdapter;

/**
 * The background bar: plain colours (reported with resType 0), then image backgrounds from the
 * assets (resType 1; tiles repeat, pictures stretch), and a hue slider for the background.
 */
public class SquareBgBarNewView extends FrameLayout implements KeyDownAction {

    public interface OnNewBgItemClickListener {
        void onHueChanged(float value);

        void onBgItemClick(WBRes res, int resType);
    }

    private static final int[] COLORS = {R.color.square_bg_1, R.color.square_bg_2, R.color.square_bg_3,
            R.color.square_bg_4, R.color.square_bg_5, R.color.square_bg_6, R.color.square_bg_7,
            R.color.square_bg_8, R.color.square_bg_9, R.color.square_bg_10};
    private static final String[] TILES = {"square_bg/tile_1.png", "square_bg/tile_2.png"};
    private static final String[] PICTURES = {"square_bg/image_1.png", "square_bg/image_2.png"};

    /**
     * Sized 10 + 2 + 2 = 14 to hold every colour, tile and picture, in that order.
     */
    private final WBRes[] items = new WBRes[COLORS.length + TILES.length + PICTURES.length];
    private final WBResAdapter adapter;
    private OnNewBgItemClickListener listener;

    public SquareBgBarNewView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.square_res_bar, this, true);
        // The shared layout's back button is hidden here, because this bar is left through the
        // editor.
        findViewById(R.id.square_res_back).setVisibility(View.GONE);
        // n runs through all three loops, so the tiles take positions 10 and 11 and the pictures
        // take 12 and 13. Each colour is named after its own position, color_0 to color_9.
        int n = 0;
        for (int color : COLORS) {
            WBColorRes res = new WBColorRes();
            res.setContext(context);
            res.setName("color_" + n);
            res.setColorID(color);
            items[n++] = res;
        }
        for (String file : TILES) {
            items[n++] = imageRes(context, file, WBImageRes.FitType.TITLE);
        }
        for (String file : PICTURES) {
            items[n++] = imageRes(context, file, WBImageRes.FitType.SCALE);
        }
        adapter = new WBResAdapter(context, items);
        WBHorizontalListView list = (WBHorizontalListView) findViewById(R.id.square_res_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The highlight moves even when no listener is set.
                adapter.setSelectPosition(position);
                if (listener != null) {
                    // resType comes from the entry's class: a WBColorRes reports 0 and anything
                    // else reports 1, so the colours at positions 0 to 9 report 0.
                    listener.onBgItemClick(items[position], items[position] instanceof WBColorRes ? 0 : 1);
                }
            }
        });
        ((SeekBar) findViewById(R.id.square_hue_seek)).setOnSeekBarChangeListener(
                new GradientBarView.HueSeekListener() {
                    @Override
                    void onHue(float degrees) {
                        if (listener != null) {
                            listener.onHueChanged(degrees);
                        }
                    }
                });
    }

    /**
     * Builds an asset-backed image resource whose icon and full image are the same file, with the
     * file path as its name. fitType chooses between repeating and stretching.
     */
    private static WBImageRes imageRes(Context context, String file, WBImageRes.FitType fitType) {
        ImageBgResource res = new ImageBgResource();
        res.setContext(context);
        res.setName(file);
        res.setIconFileName(file);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setImageFileName(file);
        res.setImageType(WBRes.LocationType.ASSERT);
        res.setScaleType(fitType);
        return res;
    }

    public void setOnNewBgItemClickListener(OnNewBgItemClickListener listener) {
        this.listener = listener;
    }

    /** The bar has no inner level to leave, so Back goes to the editor, which closes the bar. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void dispose() {
        adapter.dispose();
    }
}
