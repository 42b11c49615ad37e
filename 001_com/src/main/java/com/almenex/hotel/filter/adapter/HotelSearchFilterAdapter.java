/*
 * Backs a pinned-header expandable filter list of hotel search groups, keeping the full groups in
 * one list and what each group currently shows in a second. initData or setData copies the groups,
 * pads the first odd-sized brand group to an even count, and builds the display list, cutting long
 * common groups down to five items. Group rows read the full list, while child rows mostly read
 * the display list. Brand groups render two items per row. Price groups render a range seek bar
 * whose chosen bounds live in currMinPrice and currMaxPrice. Common groups render checkable rows
 * plus a show-more/show-less toggle row, and clicks, range changes and a change of pinned group
 * are passed to the FilterListener.
 */
package com.almenex.hotel.filter.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.pelvevik.Common.DialogUtil;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.R;
import com.almenex.util.LogUtil;
import com.almenex.hotel.filter.HotelFilterDisplayType;
import com.almenex.hotel.filter.model.AreaListGropItem;
import com.almenex.hotel.filter.model.ListCommonItemData;
import com.almenex.hotel.filter.view.SeekBarPressure;
import com.almenex.widget.expandlistview.PinnedBaseExpandableAdapter;
import com.almenex.widget.expandlistview.PinnedExpandableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the pinned header contract on top of PinnedBaseExpandableAdapter, whose inherited
 * inflater, context and pinnedElv are used throughout.
 */
public class HotelSearchFilterAdapter extends PinnedBaseExpandableAdapter
        implements AbsListView.OnScrollListener, PinnedExpandableListView.PinnedExpandableHeaderAdapter {

    /**
     * Currently chosen price bounds: set by the host or overwritten by the seek bar listener, and
     * used in getChildView to place the price thumbs.
     */
    private double currMinPrice;
    private double currMaxPrice;

    /**
     * Set by onScrollStateChanged: true while the list moves, false once it is idle.
     */
    private boolean isScrolling = false;
    /**
     * Full group list as given; its size is the group count, and its item counts decide whether a
     * common group needs a toggle row.
     */
    private List<AreaListGropItem> areaListGropItems = new ArrayList<AreaListGropItem>();
    /**
     * Parallel list with one entry per group in the same order, where a shortened common group is
     * replaced by a copy holding only its first five items.
     */
    private List<AreaListGropItem> displayListGropItems = new ArrayList<AreaListGropItem>();
    private FilterListener adapterListener;
    /**
     * Group whose title the pinned header last showed; it starts at 0, so the listener is first
     * notified only when another group gets pinned.
     */
    int lastGroupPosition = 0;

    public HotelSearchFilterAdapter(Context mContext, PinnedExpandableListView mPinnedElv) {
        super(mContext, mPinnedElv);
    }

    public void setAdapterListener(FilterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    /**
     * Rebuilds both lists; unlike setData, it cuts every common group longer than five items down
     * to five regardless of its expand flag. An empty or null list leaves both lists empty and
     * still refreshes the view.
     */
    public void initData(List<AreaListGropItem> list) {
        areaListGropItems.clear();
        displayListGropItems.clear();

        if (!StringUtils.isEmpty(list)) {
            areaListGropItems.addAll(list);

            //补全品牌数据
            for (AreaListGropItem item : areaListGropItems){
                // Brand rows hold two items each, so the first brand group with an odd item count
                // gets an empty-titled item appended: 7 brands become 8, which is 4 rows with a
                // blank right half. The break stops after that one group, and since the count is
                // then even, the same items are not padded again.
                if(item.getDisplayType() == HotelFilterDisplayType.BRAND){
                    if(!StringUtils.isEmpty(item.getItemDatas()) && item.getItemDatas().size() % 2 != 0){
                        item.getItemDatas().add(new ListCommonItemData(""));
                        break;
                    }
                }
            }

            // A COMMON group with no items is added as it is, like all other groups.
            for (AreaListGropItem item : areaListGropItems) {
                if (item.getDisplayType() == HotelFilterDisplayType.COMMON) {
                    if (StringUtils.isEmpty(item.getItemDatas())) {
                        displayListGropItems.add(item);
                    } else {
                        if (item.getItemDatas().size() > 5) {
                            List itemDatas = new ArrayList();
                            for (int i = 0; i < 5; i++) {
                                itemDatas.add(item.getItemDatas().get(i));
                            }

                            // The copy keeps the type, name and expand flag but only items 0 to 4,
                            // while the full list stays in areaListGropItems for the toggle-row
                            // check and for later expansion.
                            AreaListGropItem filterItem = new AreaListGropItem(item.getType(),
                                    item.getDisplayType(), item.getGroupName());
                            filterItem.setExpand(item.isExpand());
                            filterItem.setItemDatas(itemDatas);
                            displayListGropItems.add(filterItem);
                        } else {
                            displayListGropItems.add(item);
                        }
                    }
                } else {
                    displayListGropItems.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Same rebuild as initData, except that a common group marked expanded keeps all its items, so
     * flipping a group's expand flag and calling this again switches it between five items and the
     * full list.
     */
    public void setData(List<AreaListGropItem> list) {
        areaListGropItems.clear();
        displayListGropItems.clear();

        if (!StringUtils.isEmpty(list)) {
            areaListGropItems.addAll(list);

            //补全品牌数据
            for (AreaListGropItem item : areaListGropItems){
                if(item.getDisplayType() == HotelFilterDisplayType.BRAND){
                    if(!StringUtils.isEmpty(item.getItemDatas()) && item.getItemDatas().size() % 2 != 0){
                        item.getItemDatas().add(new ListCommonItemData(""));
                        break;
                    }
                }
            }

            for (AreaListGropItem item : areaListGropItems) {
                if (item.getDisplayType() == HotelFilterDisplayType.COMMON) {
                    if (StringUtils.isEmpty(item.getItemDatas())) {
                        displayListGropItems.add(item);
                    } else {
                        // Only collapsed groups are cut: with 8 items, a collapsed group shows 5
                        // and an expanded one shows all 8.
                        if (item.getItemDatas().size() > 5 && !item.isExpand()) {
                            List itemDatas = new ArrayList();
                            for (int i = 0; i < 5; i++) {
                                itemDatas.add(item.getItemDatas().get(i));
                            }

                            AreaListGropItem filterItem = new AreaListGropItem(item.getType(),
                                    item.getDisplayType(), item.getGroupName());
                            filterItem.setExpand(item.isExpand());
                            filterItem.setItemDatas(itemDatas);
                            displayListGropItems.add(filterItem);
                        } else {
                            displayListGropItems.add(item);
                        }
                    }
                } else {
                    displayListGropItems.add(item);
                }
            }

        }
        notifyDataSetChanged();
    }


    public double getCurrMaxPrice() {
        return currMaxPrice;
    }

    public double getCurrMinPrice() {
        return currMinPrice;
    }

    /**
     * The bar maps these bounds onto a 0 to 100 scale when the price row is bound, so they should
     * be set before that row is drawn.
     */
    public void setCurrMinPrice(double currMinPrice) {
        this.currMinPrice = currMinPrice;
    }

    public void setCurrMaxPrice(double currMaxPrice) {
        this.currMaxPrice = currMaxPrice;
    }


    @Override
    public View getHeaderView() {
        // Builds the pinned header from the same layout as group rows, inflated against the list
        // without attaching, so configurePinnedExpandableHeader finds the same title view in it.
        return inflater.inflate(R.layout.hotel_search_grpup_header_item, pinnedElv, false);
    }

    @Override
    public int getGroupCount() {
        // Counts groups from the full list; the display list has the same length and order because
        // both are filled together.
        return areaListGropItems.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 for an empty display list, a null group entry, or a group without items.
        if (!StringUtils.isEmpty(displayListGropItems)
                && displayListGropItems.get(groupPosition) != null
                && !StringUtils.isEmpty(displayListGropItems.get(groupPosition).getItemDatas())) {
            if (displayListGropItems.get(groupPosition).getDisplayType() == HotelFilterDisplayType.BRAND) {
                // Brand children are pairs, so the row count is half the padded size: 8 items give
                // 4 rows.
                return displayListGropItems.get(groupPosition).getItemDatas().size() / 2;
            } else {
                // Other groups, price included, get an extra toggle row when their full list
                // exceeds five items. With 8 items, collapsed gives 5 + 1 = 6 rows and expanded
                // gives 8 + 1 = 9; a group of 4 items gives 4 rows and no toggle.
                if (areaListGropItems.get(groupPosition).getItemDatas().size() > 5) {
                    return displayListGropItems.get(groupPosition).getItemDatas().size() + 1;
                }
                return areaListGropItems.get(groupPosition).getItemDatas().size();
            }
        }
        return 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Group objects come from the full list, so callers see the untruncated items.
        return areaListGropItems.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Reads the display list, so for a collapsed common group only its first five items are
        // reachable here.
        return displayListGropItems.get(groupPosition).getItemDatas() == null ? null : displayListGropItems.get(groupPosition).getItemDatas().get(childPosition);
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View view, ViewGroup parent) {

        // Reuses the recycled row's holder when there is one; only the title changes per group.
        GroupHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.hotel_search_grpup_header_item, null);
            view.setClickable(true);
            holder = new GroupHolder();
            holder.titleView = (TextView) view.findViewById(R.id.hotelSearchGroutHeaderTv);
            view.setTag(holder);
        } else {
            holder = (GroupHolder) view.getTag();
        }
        holder.titleView.setText(areaListGropItems.get(groupPosition).getGroupName());
        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup parent) {

        int type = displayListGropItems.get(groupPosition).getDisplayType();

        if (type == HotelFilterDisplayType.BRAND) {
            // Brand rows always inflate a fresh view rather than reusing the recycled one.
            BrandHolder holder = new BrandHolder();
            view = inflater.inflate(R.layout.hotel_search_grpup_content_brand_item, null);
            holder.leftBgView = (ImageView) view.findViewById(R.id.hotelSearchBrandLeftBgIv);
            holder.rightBgView = (ImageView) view.findViewById(R.id.hotelSearchBrandRightBgIv);
            holder.leftIconView = (ImageView) view.findViewById(R.id.hotelSearchBrandLeftIconIv);
            holder.rightIconView = (ImageView) view.findViewById(R.id.hotelSearchBrandRightIconIv);
            holder.leftNameView = (TextView) view.findViewById(R.id.hotelSearchBrandLeftNameTv);
            holder.rightNameView = (TextView) view.findViewById(R.id.hotelSearchBrandRightNameTv);
            view.setTag(holder);

            // Row n covers items 2n and 2n+1 of the full list: row 3 shows items 6 and 7.
            int index = childPosition * 2;
            ListCommonItemData leftItemData = areaListGropItems.get(groupPosition).getItemDatas().get(index);
            ListCommonItemData rightItemData = null;
            // Guards against an odd-sized list; after padding, the right item normally exists but
            // may be the empty placeholder.
            if (index + 1 < areaListGropItems.get(groupPosition).getItemDatas().size()) {
                rightItemData = areaListGropItems.get(groupPosition).getItemDatas().get(index + 1);
            }

            // Logos load only when the network is reachable, using the selected image URL for a
            // selected brand and the normal one otherwise; without a network the icon stays as
            // inflated.
            if (DialogUtil.isNetworkAvailable(context)) {
                if (leftItemData.isSelected()) {
                    Glide.with(context).load(leftItemData.getBrandSelectedImgUrl()).dontTransform().dontAnimate().into(holder.leftIconView);
                } else {
                    Glide.with(context).load(leftItemData.getBrandNormalImgUrl()).dontTransform().dontAnimate().into(holder.leftIconView);
                }
            }

            holder.leftNameView.setTextColor(leftItemData.isSelected() ? context.getResources().getColor(R.color.color_common_purple) : context.getResources().getColor(R.color.color_666666));
            holder.leftNameView.setText(leftItemData.getTitleNameStr());

            // Selected items get the highlight background, and resource 0 clears it.
            holder.leftBgView.setBackgroundResource(leftItemData.isSelected() ? R.drawable.bg_search_filter_brand : 0);

            // The row's base index is stored in the tag and read back on click to tell the
            // listener which brand was tapped.
            holder.leftNameView.setTag(index);
            holder.leftNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (adapterListener != null) {
                        adapterListener.onBrandClicked((Integer) view.getTag());
                    }
                }
            });

            // An empty title marks the padding item, so the right half is blanked, its icon
            // cleared and its click handler removed.
            if (rightItemData != null && !StringUtils.isEmpty(rightItemData.getTitleNameStr())) {
                if (DialogUtil.isNetworkAvailable(context)) {
                    if (rightItemData.isSelected()) {
                        Glide.with(context).load(rightItemData.getBrandSelectedImgUrl()).dontAnimate().dontTransform().into(holder.rightIconView);
                    } else {
                        Glide.with(context).load(rightItemData.getBrandNormalImgUrl()).dontAnimate().dontTransform().into(holder.rightIconView);
                    }
                }

                holder.rightNameView.setText(rightItemData.getTitleNameStr());
                holder.rightNameView.setTextColor(rightItemData.isSelected() ? context.getResources().getColor(R.color.color_common_purple) : context.getResources().getColor(R.color.color_666666));
                holder.rightBgView.setBackgroundResource(rightItemData.isSelected() ? R.drawable.bg_search_filter_brand : 0);

                // The right half carries the same base index and adds 1 on click, so the right
                // brand of row 3 reports 7.
                holder.rightNameView.setTag(index);
                holder.rightNameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (adapterListener != null) {
                            adapterListener.onBrandClicked((Integer) (view.getTag()) + 1);
                        }
                    }
                });
            } else {
                holder.rightNameView.setText("");
                holder.rightBgView.setBackgroundResource(0);
                holder.rightNameView.setOnClickListener(null);
                holder.rightIconView.setImageResource(0);
            }

        } else if (type == HotelFilterDisplayType.PRICE) {
            PriceHolder holder;
            // Reuses the recycled view only if it already holds a price row.
            if (view == null || !(view.getTag() instanceof PriceHolder)) {
                view = inflater.inflate(R.layout.hotel_search_group_content_price_item, null);
                holder = new PriceHolder();
                holder.priceSeekBar = (SeekBarPressure) view.findViewById(R.id.hotelSearchSeekBar);
                holder.minPriceView = (TextView) view.findViewById(R.id.hotelSearchDefaultMinPriceTv);
                holder.maxPriceView = (TextView) view.findViewById(R.id.hotelSearchDefaultMaxPriceTv);
                view.setTag(holder);
            } else {
                holder = (PriceHolder) view.getTag();
            }

            ListCommonItemData itemData = displayListGropItems.get(groupPosition).getItemDatas().get(childPosition);
            holder.minPriceView.setText(context.getResources().getString(R.string.str_rmb) + itemData.getMinPrice());
            holder.maxPriceView.setText(context.getResources().getString(R.string.str_rmb) + itemData.getMaxPrice());

            // The bar moves in steps of 5 from the minimum price. With min 0 and max 1000 it has
            // 200 steps, and because the division is integer, any remainder is dropped.
            int count = (itemData.getMaxPrice() - itemData.getMinPrice()) / 5;
            holder.priceSeekBar.setStatrValue(itemData.getMinPrice());
            holder.priceSeekBar.setCount(count);
            holder.priceSeekBar.setCountValue(5);
            // Thumbs are placed as percentages of the range, and equal bounds would divide by
            // zero, so they are then left unset. For example, min 0, max 1000, currMinPrice 200
            // and currMaxPrice 800 give 20 and 80.
            if ((itemData.getMaxPrice() - itemData.getMinPrice()) != 0) {
                holder.priceSeekBar.setProgressLow((currMinPrice - itemData.getMinPrice()) * 1.0 / (itemData.getMaxPrice() - itemData.getMinPrice()) * 100);
                holder.priceSeekBar.setProgressHigh((currMaxPrice - itemData.getMinPrice()) * 1.0 / (itemData.getMaxPrice() - itemData.getMinPrice()) * 100);
            }
            // A new listener is attached on every bind, and it writes back into the shared price
            // fields.
            holder.priceSeekBar.setOnSeekBarChangeListener(getPriceChangeListener());


        } else if (type == HotelFilterDisplayType.COMMON) {
            // A holder is built up front but is replaced by the recycled one when the view already
            // holds a common row.
            CommonItemHolder holder = new CommonItemHolder();
            if (view != null && view.getTag() instanceof CommonItemHolder) {
                holder = (CommonItemHolder) view.getTag();
            } else {
                view = inflater.inflate(R.layout.hotel_search_grpup_content_common_item, null);
                holder.selectedView = (ImageView) view.findViewById(R.id.hotelSearchChildSelectedIv);
                holder.titleView = (TextView) view.findViewById(R.id.hotelSearchChildTitleTv);
                view.setTag(holder);
            }

            // When the full list exceeds five items, the row just after the displayed items is the
            // toggle row.
            if (areaListGropItems.get(groupPosition).getItemDatas().size() > 5) {
                if (childPosition == displayListGropItems.get(groupPosition).getItemDatas().size()) { //显示更多
                    holder.selectedView.setVisibility(View.GONE);
                    holder.titleView.setTextColor(Color.parseColor("#B088B4"));
                    // More than five shown means the group is expanded, so the toggle label offers
                    // to collapse it, followed by the group name.
                    if (displayListGropItems.get(groupPosition).getItemDatas().size() > 5) {
                        holder.titleView.setText("显示更少" + areaListGropItems.get(groupPosition).getGroupName());
                    } else {
                        holder.titleView.setText("显示更多" + areaListGropItems.get(groupPosition).getGroupName());
                    }

                } else { //正常列表
                    setContentDisplay(groupPosition, childPosition, displayListGropItems.get(groupPosition).getItemDatas().get(childPosition), holder);

                }
            } else { //正常列表
                setContentDisplay(groupPosition, childPosition, displayListGropItems.get(groupPosition).getItemDatas().get(childPosition), holder);

            }


            // The listener decides by the text shown: a toggle label calls onMoreToggled, with
            // true for show more and false for show less, while any other text, including empty,
            // calls onChildClicked with this row's positions.
            holder.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (adapterListener != null) {
                        if (view instanceof TextView) {
                            String titleStr = ((TextView) view).getText().toString();
                            if (StringUtils.isEmpty(titleStr)) {
                                adapterListener.onChildClicked(groupPosition, childPosition);
                            } else {
                                if (titleStr.startsWith("显示更多") || titleStr.startsWith("显示更少")) {
                                    if (titleStr.startsWith("显示更多")) {
                                        adapterListener.onMoreToggled(groupPosition, true);
                                    } else if (titleStr.startsWith("显示更少")) {
                                        adapterListener.onMoreToggled(groupPosition, false);
                                    }
                                } else {
                                    adapterListener.onChildClicked(groupPosition, childPosition);
                                }
                            }
                        }
                    }
                }
            });
        }

        return view;
    }

    /**
     * Shows the check mark and purple text only for a selected item; unselected items get gray
     * text and no mark.
     */
    private void setContentDisplay(int groupPosition, int childPosition, ListCommonItemData data, CommonItemHolder holder) {
        holder.selectedView.setVisibility(data.isSelected() ? View.VISIBLE : View.GONE);
        holder.titleView.setText(data.getTitleNameStr());
        holder.titleView.setTextColor(data.isSelected() ? context.getResources().getColor(R.color.color_common_purple) : context.getResources().getColor(R.color.color_666666));
    }

    @NonNull
    private SeekBarPressure.OnRangeChangeListener getPriceChangeListener() {
        // Only onRangeChanged affects state: it overwrites currMinPrice and currMaxPrice with the
        // values the bar reports and forwards them, while the touch callbacks just log.
        return new SeekBarPressure.OnRangeChangeListener() {
            @Override
            public void onStartTouch() {
                LogUtil.d("jinxia", "onProgressBefore");
            }

            @Override
            public void onRangeChanged(SeekBarPressure seekBarPressure, double progressLow, double progressHigh) {
                currMinPrice = progressLow;
                currMaxPrice = progressHigh;
                if (adapterListener != null) {
                    adapterListener.onPriceChanged(currMinPrice, currMaxPrice);
                }
            }

            @Override
            public void onStopTouch() {
                LogUtil.d("jinxia", "onProgressAfter");
            }
        };
    }

    @Override
    public int getGroupTypeCount() {
        return 3;
    }


    @Override
    public int getPinnedExpandableHeaderState(int groupPosition, int childPosition) {

        // Returns 2 on a group's last child so the next group pushes the header up, 0 on a
        // collapsed group's own row (childPosition -1), and 1 otherwise. In a collapsed common
        // group of 8 items, child 5, the toggle row, is the last and gives 2.
        int childCount = getChildrenCount(groupPosition);
        if (childPosition == childCount - 1) {
            // header pushed up
            return 2;
        } else if (childPosition == -1
                && !pinnedElv.isGroupExpanded(groupPosition)) {
            // header gone
            return 0;
        } else {
            // header visible
            return 1;
        }
    }

    @Override
    public void configurePinnedExpandableHeader(View headerView, int lastGroupPosition, int childPosition, int alpha) {
        // Shows the pinned group's title in the header built by getHeaderView.
        TextView itemTitle = (TextView) headerView.findViewById(R.id.hotelSearchGroutHeaderTv);
        itemTitle.setText(areaListGropItems.get(lastGroupPosition).getGroupName());

        // Notifies the listener only when the pinned group changes, so repeated calls while
        // scrolling within one group report once.
        if (this.lastGroupPosition != lastGroupPosition) {
            this.lastGroupPosition = lastGroupPosition;
            if (adapterListener != null) {
                adapterListener.onGroupExpanded(lastGroupPosition);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Rows are refreshed once scrolling stops.
        if (scrollState == SCROLL_STATE_IDLE) {
            isScrolling = false;
            this.notifyDataSetChanged();
        } else {
            isScrolling = true;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }


    /**
     * View holders cache a row's child views in the view tag, so recycled rows skip the lookups.
     */
    class GroupHolder {
        private TextView titleView;
    }

    class CommonItemHolder {
        private ImageView selectedView;
        private TextView titleView;
    }

    class PriceHolder {
        private SeekBarPressure priceSeekBar;
        private TextView minPriceView, maxPriceView;
    }

    /**
     * Holds both halves of a two-brand row: background, logo and name for each side.
     */
    class BrandHolder {
        private ImageView leftBgView, rightBgView;
        private ImageView leftIconView, rightIconView;
        private TextView leftNameView, rightNameView;
    }


    /**
     * Callbacks from row interactions; the adapter itself never changes an item's selection or a
     * group's expand flag.
     */
    public interface FilterListener {
        void onPriceChanged(double selectedMinPrice, double selectedMaxPrice);

        void onGroupExpanded(int groupPosition);

        void onChildClicked(int groupPosition, int childPosition);

        /**
         * toMore is true when the show-more row was tapped and false for show-less.
         */
        void onMoreToggled(int groupPosition, boolean toMore);

        /**
         * Receives the index in the brand group's full item list, not the row position.
         */
        void onBrandClicked(int childPosition);
    }
}
