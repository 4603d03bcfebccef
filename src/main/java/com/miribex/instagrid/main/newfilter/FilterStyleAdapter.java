/*
 * Adapts FilterStyleManager entries to grid cells, each showing the item's icon, its caption and a
 * lock badge. getView sizes the image from the screen width, fills the cell from the manager entry
 * at that position and forwards taps on the image to the OnItemClickListener by position. The
 * context, manager and listener are set through chained setters before the adapter is attached;
 * dispose releases the manager and drops the listener.
 */
package com.miribex.instagrid.main.newfilter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.miribex.instagrid.R;

import org.obvivex.lib.util.DisplayUtil;
import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.resource.manager.ResourceManager;

public class FilterStyleAdapter extends BaseAdapter {
    private Context mContext;
    private FilterStyleManager manager;
    private OnItemClickListener listener;

    @Override
    public int getCount() {
        return manager.getCount();
    }

    @Override
    public WBRes getItem(int position) {
        WBRes res = manager.getRes(position);
        return res;
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0; callers identify items by position.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater _LayoutInflater = LayoutInflater.from(mContext);
            convertView = _LayoutInflater.inflate(R.layout.item_filterstyle, parent, false);
        }
        // Image width is half of the screen width less dip2px(100), and the height keeps a 13:8
        // ratio with integer truncation. For example, a remaining width of 780 px gives width 390
        // and height 390 * 8 / 13 = 240.
        int widnow_with = DisplayUtil.getScreenWidth(mContext) - DisplayUtil.dip2px(mContext, 100.0F);
        int im_with = widnow_with / 2;
        int im_height = im_with * 8 / 13;
        ImageView mImageView = (ImageView) convertView.findViewById(R.id.item);
        TextView text = (TextView) convertView.findViewById(R.id.filter_name);

        // The cast requires the image's parent in item_filterstyle to be a FrameLayout.
        FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) mImageView.getLayoutParams();
        lParams.width = im_with;
        lParams.height = im_height;

        ImageView lock = (ImageView) convertView.findViewById(R.id.lock);
        if (manager != null) {
            WBImageLockRes res = (WBImageLockRes) manager.getRes(position);
            if (res != null) {
                mImageView.setImageBitmap(res.getIconBitmap());
                text.setText(res.getShowText());
                lock.setImageResource(R.drawable.img_lock);
                // The lock badge is hidden only for UNLOCK items.
                lock.setVisibility(res.getFuncLockState() == WBImageLockRes.LockStyle.UNLOCK ? View.GONE : View.VISIBLE);
                // A new click listener is set on every bind, so a recycled view fires for its
                // current position rather than the one it was first created for.
                mImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                       if (listener != null) {
                            listener.OnItemClick(position);
                        }
                    }
                });
            }
        }
        return convertView;
    }

    public FilterStyleAdapter setContext(Context context) {
        mContext = context;
        return this;
    }

    public FilterStyleAdapter setManager(ResourceManager manager) {
        // Any other ResourceManager implementation throws ClassCastException here.
        this.manager = (FilterStyleManager) manager;
        return this;
    }

    public void dispose() {
        if (manager != null) {
            manager.dispose();
        }
        if (listener != null) {
            listener = null;
        }
    }

    public FilterStyleAdapter setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }
}
