/*
 * Share panel shown over the screen for one bitmap, offering save to album, Instagram and a
 * generic share. Callers pass an Activity with setActivity and the image with setShareBitmap, and
 * until both are set the three buttons do nothing. When useSingleImage is true each action uses
 * the whole bitmap; otherwise it uses each piece from BitmapSplitter.split, in list order. Tapping
 * the mask hides the panel and tells the ShareBarListener.
 */
package com.miribex.instagrid.activity.part;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.miribex.instagrid.R;

import java.util.List;

import org.obvivex.lib.bitmap.BitmapLoader2;
import org.obvivex.lib.bitmap.BitmapSplitter;
import org.obvivex.lib.share.ShareUtil;

public class ViewSelectorShare extends RelativeLayout
{
    /**
     * Owned by this view: replacing it through setShareBitmap hands the previous bitmap to
     * BitmapLoader2.recycle.
     */
    Bitmap bitmap;


    ShareBarListener shareBarListener;

    Activity activity;
    FrameLayout saveRollView;
    FrameLayout instagramView;
    FrameLayout moreView;
    private FrameLayout maskView;
    private FrameLayout shareContainer;

    /**
     * True selects whole-image actions and false selects split pieces. It is boxed, so a null
     * value would throw on unboxing in the click handlers.
     */
    Boolean useSingleImage = true;

    public interface ShareBarListener {
        public void onShareBarDisappear();
    }

    public ViewSelectorShare(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_selector_share, this, true);

        maskView = (FrameLayout) findViewById(R.id.bg_mask);
        // A tap outside the panel hides this view first and then notifies the listener, if one is
        // set.
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(View.INVISIBLE);
                if (shareBarListener != null) {
                    shareBarListener.onShareBarDisappear();
                }
            }
        });

        shareContainer = (FrameLayout) findViewById(R.id.layout_share_container);
        // The empty handler makes the container consume taps, so taps on the panel itself do not
        // fall through to the mask and close it.
        shareContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //do nothing
            }
        });

        saveRollView = (FrameLayout) findViewById(R.id.view_save_roll);
        saveRollView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bitmap != null && activity != null) {
                    if (useSingleImage) {
                        // Every saved image goes to the album named "InstaLight", and in split
                        // mode each piece is saved as a separate image.
                        ShareUtil.saveToAlbum(activity, "InstaLight", bitmap);
                    } else {
                        List<Bitmap> list = BitmapSplitter.split(bitmap);
                        for(int i = 0; i < list.size();i++)
                            ShareUtil.saveToAlbum(activity, "InstaLight", list.get(i));
                    }
                    Toast.makeText(activity, "Photo Save Success", Toast.LENGTH_LONG).show();
                }
            }
        });

        instagramView = (FrameLayout) findViewById(R.id.view_instagram);
        instagramView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bitmap != null && activity != null) {
                    // Checks that Instagram is installed before sharing anything. If it is
                    // missing, the user only gets a toast.
                    if (ShareUtil.isInstagramInstalled(getContext())) {
                        if(useSingleImage)
                            ShareUtil.shareToInstagram(activity, bitmap, 0);
                        else {
                            List<Bitmap> list = BitmapSplitter.split(bitmap);
                            // Each piece is passed with its position i, while the single-image
                            // path passes 0.
                            for (int i = 0; i < list.size(); i++)
                                ShareUtil.shareToInstagram(activity, list.get(i), i);

                        }
                        Toast.makeText(activity, "share success", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(activity, "Need Install Instagram!", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        moreView = (FrameLayout) findViewById(R.id.view_more);
        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bitmap != null && activity != null) {
                    // Uses the same split rule as the other two buttons, with the same title and
                    // tag text for every image.
                    if (useSingleImage){
                            ShareUtil.shareImage(activity, null, "InstaLight", "#InstaLight", bitmap);
                    } else {
                        List<Bitmap> list = BitmapSplitter.split(bitmap);
                        for(int i = 0; i < list.size();i++)
                            ShareUtil.shareImage(activity, null, "InstaLight", "#InstaLight", list.get(i));
                    }
                    Toast.makeText(activity, "share success", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setShareBarEventListener(ShareBarListener listener) {
        shareBarListener = listener;
    }

    public void setShareBitmap(Bitmap bmp) {
        // Recycles the old bitmap only when a different one arrives. Passing the current bitmap
        // again keeps it intact, and passing B after A recycles A first. Passing null hands the
        // current bitmap to recycle and leaves the panel with no image.
        if (bitmap != bmp) {
            BitmapLoader2.recycle(bitmap, true);
            bitmap = null;
        }
        bitmap = bmp;
    }
}
