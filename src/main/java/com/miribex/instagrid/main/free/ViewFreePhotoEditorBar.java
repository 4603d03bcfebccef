/*
 * A photo editing panel that inflates its layout and wires its buttons. Hide, flip, mirror and the
 * two rotations go straight to an optional EditorListener. The filter button instead sets up a
 * filter selector on first use, feeding it the bitmap given at construction. If that bitmap is
 * null or recycled, it is reloaded from imageUri, so setImageUri must come before the first filter
 * tap in that case. Filter choices are passed on through onResourceChanged. release frees the
 * selector and recycles the bitmap, after which a new filter tap builds everything again.
 */
package com.miribex.instagrid.main.free;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.miribex.instagrid.R;
import com.miribex.libcollage.filter.LibCollageViewSelectorFilter;

import org.obvivex.lib.bitmap.BitmapLoader;
import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.resource.view.WBOnResourceChangedListener;

public class ViewFreePhotoEditorBar extends RelativeLayout {
    /**
     * Read only when showFreeFilter has to reload the bitmap.
     */
    Uri imageUri;
    private EditorListener editorListener;
    /**
     * Recycled by release, so a caller that passed it in must not draw it after release.
     */
    protected Bitmap bitmap;

    /**
     * The bitmap may be null, since showFreeFilter reloads from imageUri when it is null or
     * recycled.
     */
    public ViewFreePhotoEditorBar(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_free_photoeditor, this, true);
        bgView = findViewById(R.id.bg);
        // An empty listener makes the background clickable, so taps on it are consumed here
        // instead of reaching views underneath.
        bgView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        hideFilterView = findViewById(R.id.hide_filter);
        hideFilterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editorListener != null) {
                    editorListener.onHideFilter();
                }
            }
        });

        // Unlike the other buttons, this one does not call the listener; it prepares the filter
        // selector.
        freeFilterView = findViewById(R.id.free_filter);
        freeFilterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showFreeFilter();
            }
        });
        updownView = findViewById(R.id.free_updown);
        updownView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editorListener != null) {
                    editorListener.onUpdown();
                }
            }
        });
        reversalView = findViewById(R.id.free_reversal);
        reversalView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editorListener != null) {
                    editorListener.onReversal();
                }
            }
        });

        rotateLeftView = findViewById(R.id.free_rotate_left);
        rotateLeftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editorListener != null) {
                    editorListener.onRotateLeft();
                }
            }
        });
        rotateRightView = findViewById(R.id.free_rotate_right);
        rotateRightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editorListener != null) {
                    editorListener.onRotateRight();
                }
            }
        });
    }

    /**
     * Null until the first filter tap and again after release; showFreeFilter uses null as its
     * signal to set the selector up.
     */
    private LibCollageViewSelectorFilter filterView;
    private View bgView;
    private View hideFilterView;
    private View freeFilterView;
    private View updownView;
    private View reversalView;
    private View rotateLeftView;
    private View rotateRightView;


    /**
     * Sets up the selector only once: later taps find filterView non-null and do nothing.
     */
    private void showFreeFilter() {
        if (filterView == null) {
            filterView = (LibCollageViewSelectorFilter) findViewById(R.id.viewSelectorFilter);
            // For example, after release recycled the bitmap, the next filter tap reloads it from
            // imageUri instead of passing a recycled bitmap.
            if (bitmap == null || bitmap.isRecycled())
                bitmap = BitmapLoader.load(this.getContext(), imageUri, 300);
            filterView.setSrcBitmap(bitmap);
            filterView.loadFilters();
            // Forwards the four values unchanged; if no editor listener is set, the choice is
            // dropped.
            filterView.setWBOnResourceChangedListener(new WBOnResourceChangedListener() {
                @Override
                public void resourceChanged(WBRes wbRes, String url, int type, int position) {
                    if (editorListener != null) {
                        editorListener.onResourceChanged(wbRes, url, type, position);
                    }
                }
            });
        }
    }


    /**
     * Disposes and forgets the selector, then recycles the bitmap if it is still live. A bitmap
     * that is already recycled stays referenced, but showFreeFilter's isRecycled check reloads it
     * anyway.
     */
    public void release() {
        if (null != filterView) filterView.dispose();
        filterView = null;

        if (null != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * Callbacks for the panel's actions; onResourceChanged carries the filter selector's arguments
     * as received.
     */
    public interface EditorListener {
        public void onHideFilter();

        public void onResourceChanged(WBRes res, String str, int value1, int value2);

        public void onUpdown();

        public void onReversal();

        public void onRotateLeft();

        public void onRotateRight();
    }

    /**
     * Source for reloading the bitmap; must be set before a filter tap that finds the bitmap null
     * or recycled.
     */
    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    /**
     * Replaces any earlier listener; with null, all actions except the filter setup are ignored.
     */
    public void setOnViewFreePhotoEditorBarListener(EditorListener editorListener) {
        this.editorListener = editorListener;
    }
}
