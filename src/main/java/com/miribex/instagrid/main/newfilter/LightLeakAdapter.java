/*
 * Horizontal-list adapter that shows one row for each resource of a LightLeakManager, with each
 * row's icon taken from getIconBitmap. The selected row (selectorPos) replaces its name label with
 * mirror and rotate buttons, which call back through LeakBtnListener. Every Holder that has been
 * bound is kept in holders, so dispose can recycle the bitmaps shown in all rows. setSelectorPos
 * runs dispose and then notifyDataSetChanged, so after a selection change every row is rebound
 * with a new getIconBitmap call.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.miribex.instagrid.R;

import org.obvivex.lib.resource.WBRes;

import java.util.ArrayList;
import java.util.List;

public class LightLeakAdapter extends BaseAdapter {

    private Context context;
    private LightLeakManager manager;
    private int selectorPos = 0;
    /**
     * Reused rows are added only if they are absent, so each Holder appears here once.
     */
    private List<Holder> holders = new ArrayList<Holder>();
    private LeakBtnListener leakBtnListener;

    public LightLeakAdapter(Context context, LightLeakManager manager) {
        this.context = context;
        this.manager = manager;
    }

    public void dispose() {
        for (Holder h : holders) {
            recycleImageView(h.imageView);
        }
        holders.clear();
    }

    @Override
    public int getCount() {
        return manager.getCount();
    }

    @Override
    public Object getItem(int offset) {
        return manager.getRes(offset);
    }

    @Override
    public long getItemId(int offset) {
        // The row position doubles as the item id.
        return offset;
    }

    public LeakBtnListener getLeakBtnListener() {
        return leakBtnListener;
    }

    public int getSelectorPos() {
        return selectorPos;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Without a manager there is nothing to bind, and a null convertView is returned
        // unchanged.
        if (manager == null) return convertView;
        Holder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_light_leak_item, null);
            holder = new Holder();

            holder.imageView = (ImageView) convertView.findViewById(R.id.list_leak_item_img);
            holder.btns = convertView.findViewById(R.id.list_leak_item_btns);
            holder.mirrorBtn = convertView.findViewById(R.id.list_leak_item_mirror);
            holder.rotareBtn = convertView.findViewById(R.id.list_leak_item_rotare);
            holder.text = (TextView) convertView.findViewById(R.id.list_leak_item_text);

            // The Holder goes into the tag so a reused row can be rebound without findViewById
            // lookups, and into holders so dispose can reach it.
            convertView.setTag(holder);
            holders.add(holder);
        } else {
            holder = (Holder) convertView.getTag();
            if (!holders.contains(holder)) holders.add(holder);
            ImageView imView = holder.imageView;
            // The bitmap left over from the row's previous position is recycled before the new
            // icon is set.
            if (manager != null) recycleImageView(imView);
        }
        if (manager != null) {
            WBRes res = manager.getRes(position);
            Bitmap bitmap = res.getIconBitmap();
            holder.imageView.setImageBitmap(bitmap);

            // Only the selected row gets click listeners, and they are set again on every bind.
            // leakBtnListener is read at click time, so a listener set later still takes effect.
            if (position == selectorPos) {
                // INVISIBLE rather than GONE keeps the label's space, so the row is laid out the
                // same in both states.
                holder.text.setVisibility(View.INVISIBLE);
                holder.btns.setVisibility(View.VISIBLE);
                holder.mirrorBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (leakBtnListener != null)
                            leakBtnListener.clickMirror();
                    }
                });
                holder.rotareBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (leakBtnListener != null)
                            leakBtnListener.clickRotare();
                    }
                });
            } else {
                holder.text.setText(manager.getRes(position).getName());
                holder.text.setVisibility(View.VISIBLE);
                holder.btns.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    private static class Holder {
        public ImageView imageView;
        public View btns;
        public View mirrorBtn, rotareBtn;
        public TextView text;
    }

    /**
     * The view is cleared before the bitmap is recycled so it never draws a recycled bitmap. The
     * cast relies on the drawable having come from setImageBitmap, which wraps bitmaps in a
     * BitmapDrawable.
     */
    public void recycleImageView(ImageView imageView) {
        if (imageView != null) {
            Drawable d = imageView.getDrawable();
            imageView.setImageBitmap(null);
            if (d != null) {
                BitmapDrawable bd = (BitmapDrawable) d;
                bd.setCallback(null);
                Bitmap bmp = bd.getBitmap();
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
        }
    }

    public void setLeakBtnListener(LeakBtnListener leakBtnListener) {
        this.leakBtnListener = leakBtnListener;
    }

    /**
     * Order matters here: dispose recycles every shown icon and empties holders, and then
     * notifyDataSetChanged makes the list call getView again for each visible row.
     */
    public void setSelectorPos(int pos) {
        selectorPos = pos;
        dispose();
        notifyDataSetChanged();
    }

    public interface LeakBtnListener {
        public void clickMirror();

        public void clickRotare();
    }
}
