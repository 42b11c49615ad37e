/*
 * Builds each pager page in code as a vertical LinearLayout: a bold title, then an optional text
 * line and an optional one-line flow of tags, each added only when the detail has it. The adapter
 * copies the list given at construction, so the page count is fixed from then on. The page view
 * itself is the key object returned by instantiateItem, which is why isViewFromObject compares by
 * identity and destroyItem removes that same view from the container.
 */
package com.almenex.hotel.order.bookingsuccess.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.widget.flow.OneLineFlowLayout;
import com.almenex.hotel.order.bookingsuccess.view.CVAlmenexElectionRoomViewV2;
import com.almenex.new_hotel.Entity.RoomSelectionDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * The rooms the room selection card offers, one page each: the room's name, a line about it and
 * its feature tags (drawn as the card draws its tags). The card type is the page the card is on.
 */
public class RoomDetailPagerAdapter extends PagerAdapter {

    private final Context context;
    private final List<RoomSelectionDetail> details = new ArrayList<>();
    private final String cardType;

    public RoomDetailPagerAdapter(Context context, List<RoomSelectionDetail> details, String cardType) {
        this.context = context;
        this.cardType = cardType;
        if (details != null) {
            this.details.addAll(details);
        }
    }

    @Override
    public int getCount() {
        return details.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RoomSelectionDetail detail = details.get(position);
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        int padding = StringUtil.dip2px(context, 10f);
        // Top and bottom get half the side padding: if dip2px gives 30 px, the sides get 30 and
        // top and bottom 15.
        page.setPadding(padding, padding / 2, padding, padding / 2);

        TextView title = new TextView(context);
        title.setTextSize(14);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        // A null detail still yields a page, with an empty title and nothing else, since both
        // optional rows also check for null.
        title.setText(detail == null ? null : detail.title);
        page.addView(title);

        if (detail != null && !StringUtil.isEmpty(detail.content)) {
            TextView content = new TextView(context);
            content.setTextSize(12);
            content.setText(detail.content);
            page.addView(content);
        }
        if (detail != null && !StringUtil.isEmpty(detail.tags)) {
            OneLineFlowLayout tags = new OneLineFlowLayout(context);
            // The last argument is false only when the card type equals CARD_TYPE_ORDERSUCCESS; a
            // null cardType gives true.
            CVAlmenexElectionRoomViewV2.setTags(context, tags, detail.tags,
                    !CVAlmenexElectionRoomViewV2.CARD_TYPE_ORDERSUCCESS.equals(cardType));
            page.addView(tags);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
