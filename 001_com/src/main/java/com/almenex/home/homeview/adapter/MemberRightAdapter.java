/*
 * Splits the item list into pages of ITEMS_PER_PAGE and builds each page on demand as a horizontal
 * LinearLayout of HomeViewpageItem views; destroyItem removes it again. Together, setData and
 * POSITION_NONE make the pager rebuild every page.
 */
package com.almenex.home.homeview.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.almenex.home.entity.ImageItem;
import com.almenex.home.homeview.HomeViewpageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the home page's brand strip (HomeViewpage): four items a page, side by side, each
 * drawn by a HomeViewpageItem; the last page may hold fewer.
 */
public class MemberRightAdapter extends PagerAdapter {
    private static final int ITEMS_PER_PAGE = 4;

    private final Context context;
    private List<ImageItem> items = new ArrayList<>();

    public MemberRightAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ImageItem> items) {
        this.items = items == null ? new ArrayList<ImageItem>() : items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // This is the integer ceiling of size / 4: 9 items give (9 + 3) / 4 = 3 pages, the third
        // holding one item, and an empty list gives 0.
        return (items.size() + ITEMS_PER_PAGE - 1) / ITEMS_PER_PAGE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = position * ITEMS_PER_PAGE; i < Math.min(items.size(), (position + 1) * ITEMS_PER_PAGE); i++) {
            HomeViewpageItem item = new HomeViewpageItem(context);
            item.setData(items.get(i));
            // Width 0 with weight 1 shares the page evenly among the items it holds, so a last
            // page with a single item stretches it across the full width.
            page.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // After notifyDataSetChanged every page counts as gone, so new data never stays on stale
        // pages.
        return POSITION_NONE;
    }
}
