/*
 * Inflates the adjustment bar layout into itself and sends item clicks from its ResImageLayout to
 * a listener the owner sets. show() builds a new AdjustModeAdapter on each call, releasing the
 * previous one first. It then sets 25x25 items, puts the selection at position 0 and makes the bar
 * visible. releaseAdapter needs show to have run at least once, since modeAdapter stays null until
 * then.
 */
package com.miribex.instagrid.main.adjust;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.miribex.instagrid.R;

import org.obvivex.lib.resource.view.ResImageLayout;

public class AdjustModeBar extends RelativeLayout {
    private Context context;
    private AdjustModeAdapter modeAdapter;

    private ResImageLayout imageLayout;

    /**
     * May be null; the forwarder checks it before each call, so it can be set before or after
     * show().
     */
    public ResImageLayout.OnItemClickListener itemClickListener;

    public void setItemClickListener(ResImageLayout.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public AdjustModeBar(Context context) {
        super(context);
        initView(context);
    }

    public AdjustModeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated views become children of this layout and
        // findViewById below can find them.
        inflater.inflate(R.layout.view_adjust_bar, this, true);
        this.context = context;

        imageLayout = (ResImageLayout) findViewById(R.id.bottomImageLayout);
        // Installed once at construction, so changing itemClickListener later takes effect without
        // touching imageLayout.
        imageLayout.itemClickListener = new ItemClickForwarder();
    }

    private void resetSelection() {

    }

    public void show() {
        // Frees the old adapter's resources before a new one reloads every icon bitmap.
        if (modeAdapter != null) {
            modeAdapter.release();
            modeAdapter = null;
        }
        modeAdapter = new AdjustModeAdapter(context);
        modeAdapter.setItemSize(25, 25);

        // The selection is reset to the first item each time the bar is shown.
        imageLayout.setSelectImageLocation(0);
        imageLayout.setAdapter(modeAdapter);
        setVisibility(VISIBLE);
    }

    public void releaseAdapter() {
        modeAdapter.release();
    }

    private class ItemClickForwarder implements ResImageLayout.OnItemClickListener {

        @Override
        public void onItemClick(View view, int pos, String assetPath) {
            resetSelection();
            if (itemClickListener != null) {
                itemClickListener.onItemClick(view, pos, assetPath);
            }
        }
    }
}
