/*
 * Builds its own layout in code: a tappable title, a container that is refilled with one item view
 * per card, and a fold row. setData fills the card list and picks the default card, and bindItems
 * rebuilds the item views from memberTypes. This keeps the two lists index-aligned, so
 * selectedIndex refers to both. select is the one place that moves the choice and tells the
 * listener. The room count and the rights pop are kept as extra state between calls.
 */
package com.almenex.hotel.fillorder.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.almenex.common.TrackUtil;
import com.almenex.hotel.fillorder.model.MemberRoomPriceListItem;
import com.almenex.hotel.fillorder.model.MemberTypeListItem;
import com.almenex.hotel.fillorder.model.TipsTemplet;

import java.util.ArrayList;
import java.util.List;

/**
 * The member cards that can be bought with the booking on the fill-order pages: the offer's title
 * (tipsTemplet's top subtitle; a tap shows the cards' rights in a pop), then one
 * {@link CVHzFillOrderBuyMemberCardItem} per card with what the card takes off the stay, and a row
 * that folds the offer away. At most one card is chosen; choosing or dropping one goes to
 * {@link BuyMemberCardListener#onOpenStateChanged}. Folding tells onHideStart/onHideEnd (the page
 * then shows its own button to open it again, {@link #showView()}), opening onShowEnd.
 */
public class CVHzFillOrderBuyMemberCard extends LinearLayout {

    /**
     * Cards in the order shown; the item view at the same index in itemViews belongs to each card.
     */
    private final List<MemberTypeListItem> memberTypes = new ArrayList<>();
    private final List<CVHzFillOrderBuyMemberCardItem> itemViews = new ArrayList<>();
    private LinearLayout itemsLayout;
    private TextView titleTv;
    private BuyMemberCardListener listener;
    private PopupWindow rightsPop;
    /**
     * -1 means no card is chosen; otherwise it is an index into both memberTypes and itemViews.
     */
    private int selectedIndex = -1;
    /**
     * Passed to every item view on rebuild; it is never below 1 (see
     * updateReducePriceAfterChangeRoomNum).
     */
    private int roomNum = 1;
    /**
     * Prefix of the click-tracking code sent when an item is tapped; null becomes an empty prefix.
     */
    private String pageNum;

    public CVHzFillOrderBuyMemberCard(Context context) {
        super(context);
        init(context);
    }

    public CVHzFillOrderBuyMemberCard(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVHzFillOrderBuyMemberCard(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        titleTv = new TextView(context);
        titleTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showRightsPop();
            }
        });
        // Children are added as title, items, then fold row, which fixes their order on screen.
        addView(titleTv);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(VERTICAL);
        addView(itemsLayout);
        TextView foldTv = new TextView(context);
        foldTv.setText("︿");
        foldTv.setGravity(Gravity.CENTER);
        foldTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideView();
            }
        });
        addView(foldTv);
    }

    public void setBuyMemberCardListener(BuyMemberCardListener listener) {
        this.listener = listener;
    }

    /**
     * The cards to offer, each with its room prices (matched by member level), the offer's texts,
     * and the level chosen at first (defaultMemberCard, may be empty).
     */
    public void setData(List<MemberTypeListItem> memberTypeList, List<MemberRoomPriceListItem> memberRoomPriceList,
                        TipsTemplet tipsTemplet, String defaultMemberCard, String pageNum) {
        this.pageNum = pageNum;
        memberTypes.clear();
        if (memberTypeList != null) {
            for (MemberTypeListItem type : memberTypeList) {
                // Null cards are skipped, so setData adds no null card and later code reads the
                // cards without checks.
                if (type == null) {
                    continue;
                }
                // A card without its own room price takes the first price entry of the same member
                // level. The match is written into the card object itself, so later calls with the
                // same objects skip the search.
                if (type.getMemberRoomPriceListItem() == null && memberRoomPriceList != null) {
                    for (MemberRoomPriceListItem price : memberRoomPriceList) {
                        if (price != null && StringUtil.isEqual(type.getMemberLevel(), price.getMemberLevel())) {
                            type.setMemberRoomPriceListItem(price);
                            break;
                        }
                    }
                }
                memberTypes.add(type);
            }
        }
        titleTv.setText(tipsTemplet == null ? "" : tipsTemplet.getTopSubTitle());
        // The old choice is cleared before the views are rebuilt, so no item starts selected. The
        // listener is not told of this reset.
        selectedIndex = -1;
        bindItems();
        // Only a default level found in the list is chosen. With notify true, the listener hears
        // of it like a normal choice; an unknown level leaves nothing chosen.
        if (!StringUtil.isEmpty(defaultMemberCard)) {
            int index = indexOfLevel(defaultMemberCard);
            if (index >= 0) {
                select(index, true);
            }
        }
    }

    private void bindItems() {
        // Views are rebuilt from scratch each time. This keeps itemViews index-aligned with
        // memberTypes and carries over the current selection and room count.
        itemsLayout.removeAllViews();
        itemViews.clear();
        for (int i = 0; i < memberTypes.size(); i++) {
            // Copied to a final local so each click handler keeps its own position.
            final int index = i;
            MemberTypeListItem type = memberTypes.get(i);
            CVHzFillOrderBuyMemberCardItem itemView = new CVHzFillOrderBuyMemberCardItem(getContext());
            // A card with no room price passes null as the second argument.
            itemView.setData(type, type.getMemberRoomPriceListItem() == null ? null : type.getMemberRoomPriceListItem().getLvlUpCard(),
                    i == selectedIndex, roomNum);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackUtil.trackClick(getContext(), (pageNum == null ? "" : pageNum) + "017");
                    // Tapping the chosen card drops it (index -1), and tapping another card moves
                    // the choice there. Example: with card 1 chosen, a tap on card 1 selects -1
                    // and a tap on card 2 selects 2.
                    select(selectedIndex == index ? -1 : index, true);
                }
            });
            itemsLayout.addView(itemView);
            itemViews.add(itemView);
        }
    }

    /**
     * Linear search by member level; it returns the first match, or -1.
     */
    private int indexOfLevel(String memberLevel) {
        for (int i = 0; i < memberTypes.size(); i++) {
            if (StringUtil.isEqual(memberTypes.get(i).getMemberLevel(), memberLevel)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Every item view is told its new state first. Then, if notify is set, the listener gets true
     * with the card, or false with null.
     */
    private void select(int index, boolean notify) {
        selectedIndex = index;
        for (int i = 0; i < itemViews.size(); i++) {
            itemViews.get(i).changeSelectedState(i == selectedIndex);
        }
        if (notify && listener != null) {
            listener.onOpenStateChanged(selectedIndex >= 0, selectedIndex >= 0 ? memberTypes.get(selectedIndex) : null);
        }
    }

    /** The card chosen on the recommended-card pop is chosen (or dropped) here too. */
    public void recommendBuyCardPopSelected(boolean selected, String memberLevel) {
        // An unknown level also yields -1, so a true call for a missing card drops any current
        // choice. Nothing happens when the index is unchanged, so the listener is not told twice.
        int index = selected ? indexOfLevel(memberLevel) : -1;
        if (index != selectedIndex) {
            select(index, true);
        }
    }

    /** The page dropped the card (e.g. breakfast was kept instead): nothing is chosen, nothing told. */
    public void closeOpenBuyCard() {
        // With notify false, the page is not called back for a change it asked for.
        select(-1, false);
    }

    /** What each card takes off goes with the number of rooms. */
    public void updateReducePriceAfterChangeRoomNum(int roomNum) {
        // Values below 1 are raised to 1, so 0 and -2 both become 1. The views are rebuilt but
        // select is not called, so the listener hears nothing.
        this.roomNum = roomNum < 1 ? 1 : roomNum;
        bindItems();
    }

    public List<MemberTypeListItem> getMemberTypeListItems() {
        // The live list, not a copy; changing it bypasses bindItems and leaves the item views out
        // of step.
        return memberTypes;
    }

    public void showView() {
        setVisibility(VISIBLE);
        // The listener is told only after the view is visible again.
        if (listener != null) {
            listener.onShowEnd();
        }
    }

    /**
     * onHideStart comes before the view goes, and onHideEnd after it is gone.
     */
    private void hideView() {
        if (listener != null) {
            listener.onHideStart();
        }
        setVisibility(GONE);
        if (listener != null) {
            listener.onHideEnd();
        }
    }

    public boolean isPopViewShow() {
        // False until the first pop has been built.
        return rightsPop != null && rightsPop.isShowing();
    }

    public void closeBuyMemberCardPopWin() {
        if (isPopViewShow()) {
            rightsPop.dismiss();
        }
    }

    /** The rights of the cards on offer (their descriptions), under the offer's title. */
    private void showRightsPop() {
        // There is nothing to show with no cards, and a pop needs the view to be attached to a
        // window to have a token for showing.
        if (memberTypes.isEmpty() || getWindowToken() == null) {
            return;
        }
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(VERTICAL);
        content.setBackgroundColor(0xFFFFFFFF);
        // 12 dp turned into pixels by screen density, e.g. 36 px at density 3.0.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        for (MemberTypeListItem type : memberTypes) {
            // Cards without a description add no line; if no card has one, the pop is an empty
            // padded box.
            if (StringUtil.isEmpty(type.getDescription())) {
                continue;
            }
            TextView text = new TextView(getContext());
            text.setText(type.getDescription());
            content.addView(text);
        }
        // A tap anywhere on the pop's content closes it.
        content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeBuyMemberCardPopWin();
            }
        });
        // A new pop is built on every tap and replaces the reference, so isPopViewShow and
        // closeBuyMemberCardPopWin see only the latest one. The last argument makes the pop
        // focusable.
        rightsPop = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable (transparent here) is set so that, together with
        // setOutsideTouchable, a touch outside can close the pop.
        rightsPop.setBackgroundDrawable(new ColorDrawable(0));
        rightsPop.setOutsideTouchable(true);
        rightsPop.showAsDropDown(titleTv);
    }

    public interface BuyMemberCardListener {
        /** The offer starts to fold away. */
        void onHideStart();

        /** The offer is folded away (the page shows its button to open it again). */
        void onHideEnd();

        /** The offer is open again. */
        void onShowEnd();

        /** A card was chosen (isOpen, the card) or dropped (false, null). */
        void onOpenStateChanged(boolean isOpen, MemberTypeListItem selectedMemberType);
    }
}
