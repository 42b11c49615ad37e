/*
 * Splits a list of MemberRight entries into pager pages of PAGE_SIZE, each page a horizontal row
 * of equal-width CVProfileMemberRightItem cells.
 */
package com.almenex.profile.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.almenex.profile.model.MemberRight;
import com.almenex.profile.view.CVProfileMemberRightItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The member level's rights in pages of four (CVProfileMemberRight's pager, one dot per page).
 */
public class MemberRightAdapter extends PagerAdapter {

    static final int PAGE_SIZE = 4;

    private final Context context;
    private final List<MemberRight> rights = new ArrayList<>();

    public MemberRightAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the entries, so later changes to the caller's list don't show; passing null empties
     * the pager.
     */
    public void setData(List<MemberRight> list) {
        rights.clear();
        if (list != null) {
            rights.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Uses ceiling division: 9 rights give (9 + 3) / 4 = 3 pages, 8 give 2, and none give 0.
        return (rights.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page after notifyDataSetChanged, so
        // new data always shows.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.HORIZONTAL);
        // For example, page 2 of 9 rights runs i from 8 to min(9, 12) = 9, which gives one cell.
        for (int i = position * PAGE_SIZE; i < Math.min(rights.size(), (position + 1) * PAGE_SIZE); i++) {
            CVProfileMemberRightItem item = new CVProfileMemberRightItem(context);
            item.setData(rights.get(i));
            page.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        // A last page with fewer rights keeps the cells of a full page wide.
        for (int i = page.getChildCount(); i < PAGE_SIZE; i++) {
            // Adds spacers of height 1 and weight 1. The one-cell page above gets three of them,
            // so its cell stays a quarter of the width.
            page.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1f));
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
