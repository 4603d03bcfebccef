/*
 * Lists gradient resources from a GradientManager, loading each row's icon asynchronously and
 * highlighting one selected row. The selected row swaps its name label for adjust and colors
 * buttons, whose taps go to a GradientBtnListener. The other rows show the resource name. Row
 * holders are kept in a list so dispose can recycle their bitmaps before disposing the manager.
 * setSelectorPos moves the highlight and rebinds every visible row.
 */
package com.miribex.instagrid.main.newfilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miribex.instagrid.R;
import com.miribex.instagrid.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.resource.AsyncIconPostListener;

public class GradientColorAdapter extends BaseAdapter {

    /**
     * Index of the highlighted row; row 0 is highlighted until setSelectorPos changes it.
     */
    private int selectorPos = 0;
    private List<Holder> holders;
    private Context context;
    private GradientManager manager;
    private GradientBtnListener leakBtnListener;

    public GradientColorAdapter(Context context, GradientManager manager) {
        super();
        this.context = context;
        this.manager = manager;
        holders = new ArrayList<Holder>();
    }

    /**
     * Call only once the list is no longer displayed, since the tracked rows lose their bitmaps
     * and the manager is disposed.
     */
    public void dispose() {
        for (Holder g : holders) {
            recycleImageView(g.imageView);
        }
        if (manager != null) {
            manager.dispose();
        }
        holders.clear();
    }

    public int getCount() {
        return manager.getCount();
    }

    public Object getItem(int position) {
        return manager.getRes(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (manager == null) {
            return view;
        }

        final Holder holder;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.gradient_color_list_item, null);
            holder = new Holder();
            holder.imageView = (MyImageView) view.findViewById(R.id.gradient_color_item_img);
            holder.btns = view.findViewById(R.id.gradient_color_item_btns);
            holder.adjustBtn = view.findViewById(R.id.gradient_color_item_adjust);
            holder.colorsBtn = view.findViewById(R.id.gradient_color_item_colors);
            holder.text = (TextView) view.findViewById(R.id.gradient_color_item_text);
            view.setTag(holder);
            // Rows are tracked so dispose can recycle their bitmaps. Reused rows are tracked
            // again after setSelectorPos clears the list.
            holders.add(holder);
        } else {
            holder = (Holder) view.getTag();
            // A reused row may have been dropped from the list by setSelectorPos, so it is tracked
            // again; the contains check keeps a row from being listed twice.
            if (!holders.contains(holder)) {
                holders.add(holder);
            }
        }

        if (manager != null) {
            {
                GradientRes r = (GradientRes) manager.getRes(position);
                // The position is stored before the request, so the callback can tell whether this
                // row still shows the same item even if it runs immediately.
                holder.position = position;
                r.getAsyncIconBitmap(new AsyncIconPostListener() {

                    @Override
                    public void postIcon(Bitmap bitmap) {
                        // A row rebound to another item has a different holder.position, so a late
                        // icon for the old item is dropped instead of replacing the new one;
                        // recycled bitmaps are ignored too.
                        if (holder != null && holder.position == position && bitmap != null
                                && !bitmap.isRecycled()) {
                            holder.imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }

            // The selected row's button listeners are set again on every bind. Unselected rows
            // keep the buttons INVISIBLE, and invisible views receive no taps.
            if (position == selectorPos) {
                holder.text.setVisibility(View.INVISIBLE);
                holder.btns.setVisibility(View.VISIBLE);
                holder.adjustBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (leakBtnListener != null) {
                            leakBtnListener.clickAdjust();
                        }
                    }
                });

                holder.colorsBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (leakBtnListener != null) {
                            leakBtnListener.clickColors();
                        }
                    }
                });
            } else {
                holder.text.setText(manager.getRes(position).getName());
                holder.text.setVisibility(View.VISIBLE);
                holder.btns.setVisibility(View.INVISIBLE);
            }
        }
        return view;
    }

    /**
     * The image is cleared before recycling so the view never draws a recycled bitmap, and
     * setCallback(null) detaches the drawable. The drawable must be a BitmapDrawable, or the cast
     * throws ClassCastException.
     */
    public void recycleImageView(MyImageView img) {
        if (img != null) {
            Drawable d = img.getDrawable();
            img.setImageBitmap(null);
            if (d != null) {
                BitmapDrawable bd = (BitmapDrawable) d;
                bd.setCallback(null);
                Bitmap b = bd.getBitmap();
                if (b != null && !b.isRecycled()) {
                    b.recycle();
                }
            }
        }
    }

    public int getSelectorPos() {
        return selectorPos;
    }

    /**
     * Clearing holders drops every row reference; getView re-adds each row as it is rebound after
     * notifyDataSetChanged.
     */
    public void setSelectorPos(int selectorPos) {
        this.selectorPos = selectorPos;
        holders.clear();
        notifyDataSetChanged();
    }

    /**
     * Per-row view cache stored as the row view's tag; position is the item last bound to that
     * row.
     */
    private static class Holder {
        public View btns;
        public View adjustBtn;
        public View colorsBtn;
        public MyImageView imageView;
        public TextView text;
        public int position;
    }

    public GradientBtnListener getLeakBtnListener() {
        return leakBtnListener;
    }

    public void setLeakBtnListener(GradientBtnListener leakBtnListener) {
        this.leakBtnListener = leakBtnListener;
    }

    public interface GradientBtnListener {
        void clickAdjust();

        void clickColors();
    }

}
