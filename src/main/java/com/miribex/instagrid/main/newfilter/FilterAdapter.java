/*
 * Adapts an array of WBRes items into selectable filter tiles, each with an icon in a
 * BorderImageView plus a normal label and a selected-state label. getView either inflates a new
 * row, sizing it from the adapter's dp settings, or reuses a convertView through the Holder in its
 * tag. It then loads the icon synchronously or through an async callback, optionally cropping it
 * with getCircleBitmap. Each bound row is recorded in posViewMap and resViewMap so the
 * changePositionIconRes methods can swap its icon later, and in holderArray so dispose can recycle
 * every row's bitmap. Layout, scale-type and text-style setters only reach rows inflated after
 * they are called.
 */
package com.miribex.instagrid.main.newfilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.miribex.instagrid.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.obvivex.lib.bitmap.BitmapScaler;
import org.obvivex.lib.util.DisplayUtil;
import org.obvivex.lib.resource.AsyncIconPostListener;
import org.obvivex.lib.resource.WBColorRes;
import org.obvivex.lib.resource.WBImageRes;
import org.obvivex.lib.resource.WBRes;
import com.miribex.libsquare.view.custome.BorderImageView;

public class FilterAdapter extends ArrayAdapter<WBRes> {
    private static final int MSG_SUCCESS = 0;
    private static final int MSG_FAILURE = 1;
    /**
     * Set by getView to the row bound at selectedPos, and only when that resource shows text;
     * mCurSelectedItem also gates changePositionIconRes(int, Bitmap).
     */
    Holder mCurSelectedHolder;
    BorderImageView mCurSelectedItem;
    /**
     * -1 means no tile is selected; getView compares it with each position to choose which label
     * is visible.
     */
    public int selectedPos = -1;
    /**
     * Maps a position to the row view last bound to it; getView removes a view's old entry first,
     * so each view sits under at most one position.
     */
    HashMap<Integer, View> posViewMap = new HashMap<>();
    /**
     * Same bookkeeping as posViewMap, keyed by resource so an icon can be replaced without knowing
     * its position.
     */
    HashMap<WBRes, View> resViewMap = new HashMap<>();

    private Context mContext;

    /**
     * Default sizes in dp; getView converts them with dip2px only when it inflates a new row.
     */
    private int imageBorderWidthDp = 52;
    private int imageBorderHeightDp = 52;
    private int containHeightDp = 60;
    private int textMarginBottomDp = 0;
    private boolean mIsTextMarginBottomZeroDp = false;
	/**
	 * Every Holder getView creates is added here once and never removed, which lets dispose reach
	 * rows that are no longer on screen.
	 */
	private List<Holder> holderArray = new ArrayList<FilterAdapter.Holder>();
	/**
	 * The synchronous icon of the most recent async resource; getView skips recycling a holder
	 * bitmap that is this same object, and dispose recycles it.
	 */
	private Bitmap filterSrc;

    /**
     * Always records pos as selected, but swaps the icon only when a row is mapped to pos and
     * getView has already marked some row as selected. The bitmap the view held is recycled, and
     * the caller's bitmap is then shown in its place.
     */
    public void changePositionIconRes(int pos, Bitmap filterMapBit) {
        selectedPos = pos;
        View curView = posViewMap.get(pos);
        if (curView != null) {
            if (mCurSelectedItem != null) {
                Holder holder = (Holder) curView.getTag();
                if (holder.iconImageView.imageBitmap != null && holder.iconImageView.imageBitmap.isRecycled() == false) {
                    holder.iconImageView.imageBitmap.recycle();
                }
                holder.iconImageView.setImageBitmap(filterMapBit);
            }
        }
    }

    /**
     * Does not change selectedPos; it finds the row by resource and clears the old imageBitmap
     * reference after recycling it.
     */
    public void changePositionIconRes(WBRes wbRes, Bitmap filterMapBit) {
        View view = resViewMap.get(wbRes);
        if (view != null) {
            Holder holder = (Holder) view.getTag();
            if (holder.iconImageView.imageBitmap != null && holder.iconImageView.imageBitmap.isRecycled() == false) {
                holder.iconImageView.imageBitmap.recycle();
                holder.iconImageView.imageBitmap = null;
            }
            holder.iconImageView.setImageBitmap(filterMapBit);
        }
    }

    /**
     * Same as changePositionIconRes(int, Bitmap), but without the check that a selected row
     * exists.
     */
    public void changePositionIconResAnyWay(int pos, Bitmap filterMapBit) {
        selectedPos = pos;
        View curView = posViewMap.get(pos);
        if (curView != null) {
            Holder holder = (Holder) curView.getTag();
            if (holder.iconImageView.imageBitmap != null && holder.iconImageView.imageBitmap.isRecycled() == false) {
                holder.iconImageView.imageBitmap.recycle();
            }
            holder.iconImageView.setImageBitmap(filterMapBit);
        }
    }

    // 扩展为圆形图标(判断优化)
    private Bitmap getCircleBitmap(Bitmap source) {
        // Returns null for a null or recycled source; on success the source passed in may already
        // be recycled, so callers test isRecycled before recycling it.
        if (source == null || source.isRecycled()) {
            return null;
        }
        // Side is the shorter edge capped at 90 px: 200x150 gives 150, capped to 90; 60x80 gives
        // 60.
        final int newWidth = source.getWidth() > source.getHeight() ? source.getHeight() : source.getWidth();
        int maSize = newWidth > 90 ? 90 : newWidth;
        Bitmap sourceMax = BitmapScaler.scale(source, maSize, maSize);
        // If scaling returns null, the original source is kept, and its size may differ from
        // maSize.
        if (sourceMax != null) {
            // 释放原始大图资源
            if (source != null && !source.isRecycled()) {
                source.recycle();
            }
            source = sourceMax;
        }
        try {
            Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = null;
            // If a Canvas cannot be created, a mutable ARGB_8888 copy of the source is drawn on
            // instead.
            try {
                canvas = new Canvas(output);
            } catch (Exception e) {
                e.printStackTrace();
                // 兼容性补漏
                if (output != null && !output.isRecycled()) {
                    output.recycle();
                }
                output = source.copy(Bitmap.Config.ARGB_8888, true);
                canvas = new Canvas(output);
            }
            final Paint paint = new Paint();
            // Source and destination rect use maSize, which matches the bitmap exactly only when
            // scaling succeeded.
            final Rect rect = new Rect(0, 0, maSize, maSize);
            paint.setAntiAlias(true);
            // Clears the output to fully transparent so only the disc drawn next is opaque.
            canvas.drawARGB(0, 255, 255, 255);

            // 打开绘制周围黑色圈
            paint.setColor(-12434878);
            float padding = 10;
            int x = source.getWidth();
            int y = source.getHeight();
            // The disc is inset 10 px on every side; for a 90 px bitmap it spans 10..80, a 70 px
            // diameter.
            RectF oval = new RectF(padding, padding, x - padding, y - padding);
            canvas.drawArc(oval, 0, 360, true, paint);

            // SRC_IN keeps source pixels only where the disc was drawn, so the image is cropped to
            // the disc.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, rect, rect, paint);

            //新加抗锯齿白色圈
            Paint mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setStrokeWidth(3);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.WHITE);
            // The center uses the width for both axes; for 90 px that gives center (45,45) and a
            // radius of 40 with a 3 px stroke, just outside the 35 px disc.
            canvas.drawCircle(source.getWidth() / 2f, source.getWidth() / 2f, source.getWidth() / 2f - 5, mPaint);

            return output;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A zero-length AlphaAnimation with fillAfter holds the view at the given alpha.
     */
    private void setAlphaForView(View v, float alpha) {
        AlphaAnimation animation = new AlphaAnimation(alpha, alpha);
        animation.setDuration(0);
        animation.setFillAfter(true);
        v.startAnimation(animation);
    }

    /**
     * Caches a row's views and the bitmap the row currently owns (iconBitmap), which getView and
     * dispose recycle.
     */
    private class Holder {
        public BorderImageView iconImageView;
        public TextView tx_text;
        public TextView tx_selected;
        public Bitmap iconBitmap;
    }

    private LayoutInflater mInflater;

    /**
     * count mirrors the array length and stays 0 for a null array.
     */
    public FilterAdapter(Context context, WBRes[] items) {
        super(context, R.layout.filter_res_view_widget_selectitem, items);
        if (items != null) {
            count = items.length;
        }
        mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
    }

    public void setImageBorderViewLayout(int containHeightDp, int imageWidthDp, int imageHeightDp) {
        this.containHeightDp = containHeightDp;
        this.imageBorderWidthDp = imageWidthDp;
        this.imageBorderHeightDp = imageHeightDp;
    }

    private boolean isSetScaleType = false;
    private ScaleType mBorderViewScaleType = ScaleType.FIT_CENTER;
    private ScaleType mImageViewScaleType = ScaleType.FIT_CENTER;

    /**
     * Both scale-type setters act on the same border view; getView applies this one first, so
     * setImageViewScaleType wins when both are set.
     */
    public void setImageBorderViewScaleType(ScaleType scaleType) {
        isSetScaleType = true;
        this.mBorderViewScaleType = scaleType;
    }

    private boolean isSetImageViewScaleType = false;

    public void setImageViewScaleType(ScaleType scaleType) {
        isSetImageViewScaleType = true;
        this.mImageViewScaleType = scaleType;
    }

    public void setTextMarginBottomDp(int textMarginBottomDp) {
        this.textMarginBottomDp = textMarginBottomDp;
    }

    public void setIsTextMarginBottomZeroDp(boolean isMarginBottomZero) {
        mIsTextMarginBottomZeroDp = isMarginBottomZero;
    }

    /**
     * notifyDataSetChanged rebinds the rows so the selected row switches to its selected label.
     */
    public void setSelectPosition(int pos) {
        selectedPos = pos;
        // Holders created before this call stay tracked, so dispose frees every row.
        notifyDataSetChanged();
    }

    private int mTextViewColor = Color.BLACK;
    /**
     * 0 means getView leaves the label's background unchanged.
     */
    private int mTextViewBackColor = 0;
    private int mTextViewTextSize = 11;
    private int mViewWidthDp = 0;

    public void setTextViewColor(int textViewColor) {
        this.mTextViewColor = textViewColor;
    }

    public void setTextViewBackColor(int textViewBackColor) {
        this.mTextViewBackColor = textViewBackColor;
    }

    public void setTextViewTextSize(int textViewTextSize) {
        this.mTextViewTextSize = textViewTextSize;
    }

    public void setViewWidthDp(int viewWidthDp) {
        mViewWidthDp = viewWidthDp;
    }

    private int textViewMarginBottom = 6;

    /**
     * getView passes this value through dip2px, so it is applied as dp.
     */
    public void setTextViewMarginBottom(int pixel) {
        textViewMarginBottom = pixel;
    }

    public int getTextViewMarginBottom() {
        return textViewMarginBottom;
    }

	int count = 0;

    /**
     * Recycles filterSrc, then detaches and recycles each tracked holder's bitmap; the view maps
     * and holderArray are left as they are.
     */
    public void dispose() {
        if (filterSrc != null && !filterSrc.isRecycled()) {
            filterSrc.recycle();
        }

        for (int i = 0; i < holderArray.size(); i++){
            Holder holder = holderArray.get(i);
            holder.iconImageView.setImageBitmap(null);
            if (holder.iconBitmap != null && !holder.iconBitmap.isRecycled())
                holder.iconBitmap.recycle();
            holder.iconBitmap = null;
        }
    }

    @Override
    public View getView(int pos, View v, ViewGroup group) {
        View view = v;
        try {
            final WBRes res = getItem(pos);
            // The resource receives the context before its icon or text is read below.
            res.setContext(mContext);
            if (res instanceof WBImageRes) {
                ((WBImageRes) res).isImageResInLocal(getContext());// 判断是否是内存卡中
            }
            Holder holder = null;
            if (view == null) {
                view = mInflater.inflate(R.layout.filter_res_view_widget_selectitem,
                        group, false);

                BorderImageView border = (BorderImageView) view.findViewById(R.id.item_icon);
                if (isSetScaleType) {
                    // 设置图片效果
                    border.setScaleType(mBorderViewScaleType);
                }
                // 设置底层view宽高
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                if (layoutParams != null) {
                    // 高(针对于目前的控件)
                    layoutParams.height = DisplayUtil.dip2px(getContext(), containHeightDp);
                    // 宽(动态，内容)
                    int widthPixel = DisplayUtil.dip2px(getContext(),
                            imageBorderWidthDp + 8);
                    // The row is at least imageBorderWidthDp + 8 dp wide (52 gives 60 dp); a
                    // positive mViewWidthDp replaces that width.
                    if (widthPixel > layoutParams.width) {
                        layoutParams.width = widthPixel;
                    }
                    // 宽(固定)
                    if (mViewWidthDp > 0) {
                        layoutParams.width = DisplayUtil.dip2px(getContext(), mViewWidthDp);
                    }
                }
                // 设置边框view的宽高
                LayoutParams layoutParams2 = (LayoutParams) border.getLayoutParams();
                if (layoutParams2 != null) {
                    layoutParams2.width = DisplayUtil.dip2px(getContext(), imageBorderWidthDp);
                    layoutParams2.height = DisplayUtil.dip2px(getContext(), imageBorderHeightDp);
                }

                if (isSetImageViewScaleType) {
                    // 设置图片效果
                    border.setScaleType(mImageViewScaleType);
                }

                // 设置默认边距,此处必须dp转换
                boolean isShowText = res.getIsShowText();
                // The icon is lifted by textViewMarginBottom only when the resource shows a label.
                if (isShowText) {
                    layoutParams2.bottomMargin = DisplayUtil.dip2px(getContext(), textViewMarginBottom);
                }
                TextView tx_text = (TextView) view.findViewById(R.id.textView1);
                TextView tx_selected = (TextView) view.findViewById(R.id.selected_text);

                // 统一设置颜色兰相关属性
                tx_text.setTextColor(mTextViewColor);
                if (mTextViewBackColor != 0) {
                    tx_text.setBackgroundColor(mTextViewBackColor);
                }
                tx_text.setTextSize(mTextViewTextSize);
                tx_selected.setVisibility(View.INVISIBLE);
                if (isShowText) {
                    tx_text.setVisibility(View.VISIBLE);
                    tx_selected.setVisibility(View.VISIBLE);
                } else {
                    tx_text.setVisibility(View.GONE);
                    tx_selected.setVisibility(View.GONE);
                }
                // 动态修改文本控件margin
                if (textMarginBottomDp != 0) {
                    LayoutParams tx_text_layoutParams = (LayoutParams) tx_text.getLayoutParams();
                    tx_text_layoutParams.bottomMargin = DisplayUtil.dip2px(getContext(),
                            textMarginBottomDp);
                    tx_text.setLayoutParams(tx_text_layoutParams);
                }
                // 设置文本框居底
                if (mIsTextMarginBottomZeroDp) {
                    LayoutParams tx_text_layoutParams = (LayoutParams) tx_text.getLayoutParams();
                    tx_text_layoutParams.bottomMargin = DisplayUtil.dip2px(getContext(), 0f);
                    tx_text.setLayoutParams(tx_text_layoutParams);
                }

                // The border's tag names the resource the row currently shows; the async callback
                // compares against it.
                border.setTag(res);

                holder = new Holder();
                holder.iconImageView = border;
                holder.tx_text = tx_text;
                holder.tx_selected = tx_selected;
                // Only resources with a label get selected/unselected label switching.
                if(isShowText) {
                    if (selectedPos == pos) {
                        mCurSelectedItem = holder.iconImageView;
                        mCurSelectedHolder = holder;
                        holder.tx_text.setVisibility(View.INVISIBLE);
                        holder.tx_selected.setVisibility(View.VISIBLE);
                    } else {
                        holder.tx_selected.setVisibility(View.INVISIBLE);
                        holder.tx_text.setVisibility(View.VISIBLE);
                    }
                }
                view.setTag(holder);
                holderArray.add(holder);
			} else {

                holder = (Holder) view.getTag();

                // Retagging makes any pending async callback for the row's previous resource drop
                // its icon.
                holder.iconImageView.setTag(res);

                if(res.getIsShowText()) {
                    if (selectedPos == pos) {
                        mCurSelectedItem = holder.iconImageView;
                        mCurSelectedHolder = holder;
                        holder.tx_text.setVisibility(View.INVISIBLE);
                        holder.tx_selected.setVisibility(View.VISIBLE);
                    } else {
                        holder.tx_selected.setVisibility(View.INVISIBLE);
                        holder.tx_text.setVisibility(View.VISIBLE);
                    }
                }

				// The view lets go of the old icon first; it is then recycled unless it is
				// filterSrc, which other code still refers to.
				holder.iconImageView.setImageBitmap(null);

				if (holder.iconBitmap != filterSrc &&holder.iconBitmap != null && !holder.iconBitmap.isRecycled()) {
					holder.iconBitmap.recycle();
				}
                holder.iconBitmap = null;
			}

			view.invalidate();
			Bitmap getBitmap = null;
			// Color resources show a solid background and no bitmap, so the row owns nothing to
			// recycle.
			if (res instanceof WBColorRes) {
				WBColorRes colorRes = (WBColorRes) res;
				holder.iconImageView.setBackgroundColor(colorRes.getColor());
                holder.iconBitmap = null;
                holder.tx_text.setText(res.getShowText());
                holder.tx_selected.setText(res.getShowText());
                if (!res.getIsShowText()) {
                    holder.tx_text.setVisibility(View.GONE);
                    holder.tx_selected.setVisibility(View.GONE);
                }
			} else {
				if ((holder.iconBitmap != filterSrc) && (holder.iconBitmap != null && !holder.iconBitmap.isRecycled())) {
					holder.iconImageView.setImageBitmap(null);
					holder.iconBitmap.recycle();
                }
				
				// For async resources this bitmap is not displayed; it is only stored as
				// filterSrc.
				getBitmap = res.getIconBitmap();

                boolean isShowText = res.getIsShowText();
                if (isShowText) {
                    // The selected row keeps tx_text hidden so only tx_selected shows.
                    if (selectedPos != pos) {
                        holder.tx_text.setVisibility(View.VISIBLE);
                    }
                    // A text color of 0 keeps the adapter-wide color set when the row was
                    // inflated.
                    if (res.getTextColor() != 0) {
                        holder.tx_text.setTextColor(res.getTextColor());
                    }

                    holder.tx_text.setText(res.getShowText());

                    holder.tx_text.setBackgroundColor(res.getTextBgColor());
                } else {
                    holder.tx_text.setText("");
                    holder.tx_text.setVisibility(View.GONE);
                }
                holder.tx_selected.setText(res.getShowText());

                // The icon arrives later through postIcon, which may run after this row has been
                // rebound to another resource.
                if(res.getAsyncIcon()) {
                    filterSrc = getBitmap;
                    final Holder asyncHolder = holder;
                    // 异步加载图标,回调中设置
                    res.getAsyncIconBitmap(new AsyncIconPostListener() {
                        @Override
                        public void postIcon(Bitmap icon) {
                            if (icon != null) {
                                // The row now shows another resource, so this icon is not used.
                                if (asyncHolder.iconImageView.getTag() != res) {
                                    if (!icon.isRecycled()) {
                                        icon.recycle();
                                    }
                                    return;
                                }
                                // On a successful crop the delivered icon is recycled and the
                                // circle replaces it.
                                if (res.isCircle()) {
                                    Bitmap circleBitmap = getCircleBitmap(icon);
                                    if (circleBitmap != null && !circleBitmap.isRecycled()) {
                                        if (icon != null && !icon.isRecycled()) {
                                            icon.recycle();
                                        }
                                        icon = circleBitmap;
                                    }
                                }
                                asyncHolder.iconImageView.setImageBitmap(icon);
                                // The holder takes ownership so the next rebind or dispose
                                // recycles this bitmap.
                                asyncHolder.iconBitmap = icon;
                            }
                        }
                    });
                } else {
                    // Same crop as the async path; if cropping fails, the original bitmap is
                    // shown.
                    if (res.isCircle()) {
                        Bitmap bitmap = getCircleBitmap(getBitmap);
                        if (bitmap != null && !bitmap.isRecycled()) {
                            if (getBitmap != null && !getBitmap.isRecycled()) {
                                getBitmap.recycle();
                            }
                            getBitmap = bitmap;
                        }
                    }
                    holder.iconImageView.setImageBitmap(getBitmap);
                    holder.iconBitmap = getBitmap;
                }
			}
            // Removing by value clears the view's old key: a row moved from position 3 to 12 loses
            // 3 before 12 is added.
            posViewMap.values().remove(view);
            resViewMap.values().remove(view);
            posViewMap.put(pos, view);
            resViewMap.put(res, view);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

}
