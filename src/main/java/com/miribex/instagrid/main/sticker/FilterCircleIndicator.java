/*
 * Shows one small image per page of a ViewPager and swaps the selected drawable onto the child
 * that matches the current page. Construction reads styled attributes into the size, margin,
 * drawable, orientation and gravity fields, then fills any still-unset values with defaults.
 * setViewPager rebuilds the children from a caller-given page count, registers the shared page
 * listener and highlights the pager's current item straight away. From then on the listener moves
 * the highlight as pages change, and selectedPosition remembers which child to reset.
 */
package com.miribex.instagrid.main.sticker;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miribex.instagrid.R;

public class FilterCircleIndicator extends LinearLayout {
    private ViewPager viewPager;
    /**
     * Negative means "not set"; applyDefaults replaces it, so a layout value of -1 also falls back
     * to the default.
     */
    private int margin = -1;
    private int itemWidth = -1;
    private int itemHeight = -1;

    private int selectedDrawable = R.drawable.white_radius;
    private int unselectedDrawable = R.drawable.white_radius;
    /**
     * Index of the highlighted child, or -1 when none is highlighted yet; reset by setViewPager so
     * a stale index from an old child set is not restored.
     */
    private int selectedPosition = -1;
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int index) {
            // With no adapter or no pages there are no indicators to update.
            if (viewPager.getAdapter() == null || viewPager.getAdapter().getCount() <= 0)
                return;
            if (selectedPosition >= 0) {
                // getChildAt returns null for an index with no child, for example when one or zero
                // pages produced no indicators, so both lookups are null-checked instead of
                // range-checked.
                ImageView deSelectImageView = (ImageView) getChildAt(selectedPosition);
                if (deSelectImageView != null) {
                    deSelectImageView.setImageResource(unselectedDrawable);
                }
            }

            ImageView selectImageView = (ImageView) getChildAt(index);
            if (selectImageView != null) {
                selectImageView.setImageResource(selectedDrawable);
            }
            // Stored even when no child exists at that index, so the next page change tries to
            // reset that index and finds nothing there.
            selectedPosition = index;
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };

    public FilterCircleIndicator(Context context) {
        super(context);
        initialize(context, null);
    }

    public FilterCircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public FilterCircleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    /**
     * Draws nothing for zero or one page, because a single dot carries no information; the old
     * children are still removed first.
     */
    private void createIndicators(int pageCount) {
        removeAllViews();
        if (pageCount <= 1) {
            return;
        }


        int orientation = getOrientation();
        for (int i = 0; i < pageCount; i++) {
            addIndicatorView(orientation, unselectedDrawable);
        }
    }

    private void addIndicatorView(int orientation, int unselectedDrawable) {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(unselectedDrawable);
        // addView with a width and height creates the LinearLayout params that are cast and edited
        // just below.
        addView(imageView, itemWidth, itemHeight);
        LayoutParams lp = (LayoutParams) imageView.getLayoutParams();
        if (orientation == HORIZONTAL) {
            // Spacing is applied only along the layout direction: left and right for a row, top
            // and bottom for a column.
            lp.rightMargin = lp.leftMargin = margin;
        } else {
            lp.topMargin = lp.bottomMargin = margin;
        }
        imageView.setLayoutParams(lp);
    }

    /**
     * Each default is 5dp; at density 2.0 that is (int)(5 × 2.0 + 0.5) = 10 px.
     */
    private void applyDefaults(Context context) {
        if (itemWidth < 0) {
            itemWidth = dpToPx(5f);
        }
        if (itemHeight < 0) {
            itemHeight = dpToPx(5f);
        }
        if (margin < 0) {
            margin = dpToPx(5f);
        }

        if (selectedDrawable == 0) {
            selectedDrawable = R.drawable.white_radius;
        }
        if (unselectedDrawable == 0) {
            // If no separate unselected drawable is set, both states use the same image.
            unselectedDrawable = selectedDrawable;
        }
    }

    /**
     * Attributes are read first, so applyDefaults only fills in what the XML left unset or
     * negative.
     */
    private void initialize(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);
        applyDefaults(context);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleIndicator);
        itemWidth = typedArray.getDimensionPixelSize(8, -1);
        itemHeight = typedArray.getDimensionPixelSize(5, -1);
        margin = typedArray.getDimensionPixelSize(6, -1);
        selectedDrawable = typedArray.getResourceId(2, R.drawable.white_radius);
        // The unselected drawable falls back to the selected one that was just read, not to the
        // library default.
        unselectedDrawable = typedArray.getResourceId(3, selectedDrawable);
        int orientation = typedArray.getInt(7, -1);
        // Any orientation value other than VERTICAL, including a missing one, gives a horizontal
        // row.
        setOrientation(orientation == VERTICAL ? VERTICAL : HORIZONTAL);
        int gravity = typedArray.getInt(4, -1);
        gravity = gravity >= 0 ? gravity : Gravity.CENTER;
        setGravity(gravity);
        // The TypedArray must be recycled after its last read.
        typedArray.recycle();
    }

    /**
     * Adds 0.5 before truncating so the value rounds to nearest; at density 1.5, 5dp gives
     * (int)(7.5 + 0.5) = 8 px.
     */
    public int dpToPx(float dp) {
        return (int) ((dp * getResources().getDisplayMetrics().density) + 0.5f);
    }


    /**
     * pageCount sets how many dots are drawn and can differ from the adapter's own count. A null
     * pager or a pager with no adapter leaves the old children and listener untouched.
     */
    public void setViewPager(ViewPager viewPager, int pageCount) {
        this.viewPager = viewPager;
        if (this.viewPager == null || this.viewPager.getAdapter() == null) {
            return;
        }

        selectedPosition = -1;

        createIndicators(pageCount);

        // Removing before adding keeps one registration when setViewPager is called again on the
        // same pager.
        this.viewPager.removeOnPageChangeListener(pageChangeListener);
        this.viewPager.addOnPageChangeListener(pageChangeListener);
        // The pager does not report the page it is already on, so the listener is called by hand
        // to highlight it.
        pageChangeListener.onPageSelected(this.viewPager.getCurrentItem());

    }


}
