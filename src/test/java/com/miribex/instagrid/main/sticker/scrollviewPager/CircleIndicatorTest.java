/*
 * Checks that the indicator shows one dot per page of the group that contains the pager's current
 * page. Six pages form groups of 2, 1 and 3, so pages 0 to 1, 2, and 3 to 5 belong together. The
 * test moves the pager and counts the indicator's children after each move. It compares the dot
 * drawables' constant states to tell the selected dot from the others.
 */
package com.miribex.instagrid.main.sticker.scrollviewPager;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miribex.instagrid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The sticker bar's dots show the pages of the group that owns the current page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircleIndicatorTest {

    @Test
    public void dotsFollowTheGroupOfTheCurrentPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        // A minimal adapter: six blank pages, each page view also serving as its own key object.
        pager.setAdapter(new android.support.v4.view.PagerAdapter() {
            public int getCount() {
                return 6;
            }

            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            // The page must be added to the container here, because isViewFromObject matches the
            // returned object against the container's children.
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // The two attributes give the selected and unselected dot drawables.
        CircleIndicator indicator = new CircleIndicator(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ci_drawable, "@drawable/sticker_dot_selected")
                .addAttribute(R.attr.ci_drawable_unselected, "@drawable/sticker_dot_unselected").build());
        // The group sizes sum to 6, matching the adapter's count, so every page belongs to exactly
        // one group.
        indicator.setGroup_pagerscount(new int[]{2, 1, 3});
        indicator.setViewPager(pager);
        // Page 0 is current and lies in the first group of two pages, so two dots are shown.
        assertEquals(2, indicator.getChildCount());

        pager.setCurrentItem(4);
        // Page 4 lies in the third group (pages 3 to 5), so three dots are shown.
        assertEquals(3, indicator.getChildCount());
        // 4 minus the group's first page 3 gives index 1 within the group, so the second dot is
        // the selected one.
        ImageView selected = (ImageView) indicator.getChildAt(1);
        ImageView other = (ImageView) indicator.getChildAt(0);
        // Constant states are compared because each ImageView holds its own drawable instance even
        // when both come from the same resource.
        assertEquals(false, selected.getDrawable().getConstantState().equals(other.getDrawable().getConstantState()));

        pager.setCurrentItem(2);
        // Page 2 is the only page of its group, and a single-page group shows no dots at all.
        assertEquals(0, indicator.getChildCount());
    }
}
