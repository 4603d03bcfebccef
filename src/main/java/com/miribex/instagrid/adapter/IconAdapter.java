/*
 * Supplies square template icons from a CollageTemplateRepository to an adapter view, highlighting
 * the one whose name matches selectedName and passing clicks to a listener. Every ViewHolder
 * created is kept in a list, and each holder keeps the icon bitmap it shows. clearItems can
 * therefore recycle all icon bitmaps and clear the repository in one call, and rebinding a reused
 * row recycles that row's previous bitmap.
 */
package com.miribex.instagrid.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.miribex.instagrid.R;
import com.miribex.instagrid.collage.manager.resource.CollageTemplateRepository;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.util.DisplayUtil;
import org.obvivex.lib.resource.WBRes;

/**
 * Adapter for the template icons.
 */
public class IconAdapter extends BaseAdapter {

    private Context context;

    /**
     * Every holder getView has created, including ones not on screen, so clearItems can release
     * all of their bitmaps.
     */
    private List<ViewHolder> items = new ArrayList<ViewHolder>();

    int itemSize = 0;

    private CollageTemplateRepository resourceProvider;

    public final class ViewHolder {
        public ImageView imageView;
        public View frame;
        public Bitmap bitmap;
    }

    public IconAdapter(Context context, CollageTemplateRepository resourceProvider) {
        this.context = context;
        // The cell side is the screen width minus 100 dp, divided into four columns. For example,
        // with a 1080 px screen where 100 dp is 300 px, each cell is (1080 - 300) / 4 = 195 px.
        itemSize = (DisplayUtil.getScreenWidth(context) - DisplayUtil.dip2px(context, 100)) / 4;
        this.resourceProvider = resourceProvider;
    }

    /**
     * Clears the repository's templates, then detaches and recycles each holder's bitmap, then
     * forgets every holder. Bitmaps that are already recycled are skipped.
     */
    public void clearItems() {
        if (resourceProvider != null) {
            resourceProvider.clearTemplates();
        }
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            ViewHolder vh = items.get(i);
            if (vh == null) {
                continue;
            }
            vh.imageView.setImageBitmap(null);
            if (vh.bitmap != null && vh.bitmap.isRecycled() == false) {
                vh.bitmap.recycle();
            }
            vh.bitmap = null;
        }
        items.clear();
    }

    public interface OnIconClickListener {
        void onResourceSelected(WBRes res);
    }

    private OnIconClickListener listener;

    public void setOnIconClickListener(OnIconClickListener listener) {
        this.listener = listener;
    }

    private String selectedName = null;

    public void setSelectedName(String selectedName) {
        this.selectedName = selectedName;
    }

    @Override
    public int getCount() {
        // With no repository the adapter reports zero rows.
        if (resourceProvider == null) {
            return 0;
        }
        return resourceProvider.getCount();
    }

    @Override
    public Object getItem(int position) {
        return resourceProvider.getTemplate(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView == null) {
            vh = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.view_template_icon_item, parent, false);
            vh.imageView = (ImageView) convertView.findViewById(R.id.img_icon);
            vh.frame = convertView.findViewById(R.id.FrameLayout1);
            convertView.setTag(vh);
            items.add(vh);
        } else {
            // A reused row still shows its old icon, so the image is detached before that bitmap
            // is recycled and the new icon loaded.
            vh = (ViewHolder) convertView.getTag();
            vh.imageView.setImageBitmap(null);
            if (vh.bitmap != null && vh.bitmap.isRecycled() == false) {
                vh.bitmap.recycle();
            }
            vh.bitmap = null;
        }
        final WBRes item = resourceProvider.getTemplate(position);

        // A compareTo result of 0 means equal names. The matching icon gets an opaque blue
        // background and all others get a transparent one.
        if (selectedName != null && selectedName.compareTo(item.getName()) == 0) {
            vh.imageView.setBackgroundColor(0xff0000ff);
        } else {
            vh.imageView.setBackgroundColor(0x00000000);
        }

        // The frame's existing layout params are changed in place so every cell is itemSize by
        // itemSize pixels.
        vh.frame.getLayoutParams().height = itemSize;
        vh.frame.getLayoutParams().width = itemSize;
        // The holder keeps the icon bitmap so it can be recycled when the row is reused or the
        // items are cleared.
        vh.bitmap = item.getIconBitmap();

        vh.imageView.setImageBitmap(vh.bitmap);
        // Each bind installs a new click listener that captures this row's current item.
        vh.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onResourceSelected(item);
                }
            }
        });
        vh.imageView.invalidate();

        return convertView;
    }

}
