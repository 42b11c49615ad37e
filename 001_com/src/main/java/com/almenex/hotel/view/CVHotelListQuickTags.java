/*
 * Shows a row of quick-filter tags as check box chips and keeps a list of the selected tags in
 * step with their checked state. setData builds one CheckBox per tag and stores the QuickFilterTag
 * as the view's tag. Each chip gets a touch listener that sets the shared isOnclick flag, plus a
 * checked-change listener that uses that flag so only changes following a finger press reach
 * TagsListener. The other public methods reset checked states from a HotelQueryEntity, a tag list
 * or special configurations. updateTagsStateBySpecialConfigs also removes the values of tags it
 * unchecks from the query's comma-separated fields. Styling fields must be set before setData,
 * because they are read only when chips are built.
 */
package com.almenex.hotel.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.pelvevik.Common.AppConfig;
import com.pelvevik.Common.CommonUtils;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.R;
import com.pelvevik.entity.HotelQueryEntity;
import com.almenex.common.EventTracker;
import com.almenex.home.entity.QuickFilterTag;
import com.almenex.hotel.hotellistv2.filter.model.SearchItemConfigurableItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CVHotelListQuickTags extends LinearLayout {

    /**
     * Stays null until setCvHotelListTagsListener is called; selection changes are still recorded
     * in selectTags when it is null, just not reported.
     */
    private TagsListener cvHotelListTagsListener;

    public void setCvHotelListTagsListener(TagsListener cvHotelListTagsListener) {
        this.cvHotelListTagsListener = cvHotelListTagsListener;
    }

    /**
     * The list passed is selectTags itself, so it already reflects the change given by tag and
     * isChecked.
     */
    public interface TagsListener {
        void onTagChecked(List<QuickFilterTag> list, QuickFilterTag tag, boolean isChecked);
    }

    /**
     * Holds only the CheckBoxes made by setData. updateTagsStateBySpecialConfigs,
     * updateTagsByEntity and clearTagsStatus cast every child to CheckBox without an instanceof
     * check.
     */
    public LinearLayout tagsLayoutView;
    private Context context;
    /**
     * Filled and emptied by each chip's checked-change listener, cleared by setData and
     * clearTagsStatus, and handed out as the same instance by getSelectTags.
     */
    private List<QuickFilterTag> selectTags = new ArrayList<>();//已选中标签集合
    //item 背景

    private int itemCheckBoxBgRes;

    //item 字体颜色
    private int itemCheckBoxTextColorRes;
    /**
     * Hidden in init; no method in this class changes its visibility afterwards.
     */
    private View bottomDivider;//列表分割线

    private int tagLeftRightPadding;//标签左右padding
    private int tagTopButtomPadding;//标签上下padding
    /**
     * Applied with TypedValue.COMPLEX_UNIT_DIP, so a value of 11 means 11dp and does not follow
     * the system font scale the way sp would.
     */
    private int textSize;//标签字体大小

    /**
     * Set on ACTION_DOWN by onToutListener and reset once TagsListener has been told of a change,
     * so setChecked calls from the update methods are not reported unless a press is still
     * pending.
     */
    private boolean isOnclick = false;


    public CVHotelListQuickTags(Context context) {
        super(context);
        init(context);
    }

    public CVHotelListQuickTags(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVHotelListQuickTags(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Called by every constructor; inflates the layout into this view, then sets default styling
     * that setItemResource or setData can later override.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.cv_hotel_list_tags, this);
        tagsLayoutView = (LinearLayout) findViewById(R.id.cv_hotel_list_tags_view_id);
        itemCheckBoxBgRes = R.drawable.selector_hotel_list_fast_tag_two;
        itemCheckBoxTextColorRes = R.color.color_333333;
        bottomDivider = findViewById(R.id.hotelListTageBottomDivider);
        bottomDivider.setVisibility(View.GONE);
        // Defaults are converted from dp to pixels here, whereas padding given to the setData
        // overloads goes straight to setPadding and must already be in pixels.
        tagLeftRightPadding = CommonUtils.dip2px(context, 10);
        tagTopButtomPadding = CommonUtils.dip2px(context, 5);
        textSize = 11;
    }

    /**
     * 获取当前快速标签数
     */
    public int getTagsLayoutViewSize() {
        // Returns 0 rather than failing when the container is missing; counts chips left after
        // setData's class filter, not the tags passed in.
        int size = 0;
        if (tagsLayoutView != null) {
            size = tagsLayoutView.getChildCount();
        }
        return size;
    }


    /**
     * CV  快速标签 点击样式资源
     */
    public void setItemResource(int itemBgResId, int itemTextColorSourceId) {
        // Only chips built by a later setData call pick these up; existing chips keep their old
        // background and color.
        itemCheckBoxBgRes = itemBgResId;
        itemCheckBoxTextColorRes = itemTextColorSourceId;

    }

    /**
     * 酒店列表 快速标签
     */
    public void setData(List<QuickFilterTag> list, int tagTopButtomPadding, int tagLeftRightPadding, int textSize, int tagBg,
                        int textCorlor) {
        // These values persist, so later calls to setData(list) alone reuse them.
        this.tagTopButtomPadding = tagTopButtomPadding;
        this.tagLeftRightPadding = tagLeftRightPadding;
        this.textSize = textSize;
        itemCheckBoxBgRes = tagBg;
        itemCheckBoxTextColorRes = textCorlor;
        setData(list);
    }

    /**
     * CV 快速标签
     */
    public void setData(List<QuickFilterTag> list, int tagTopButtomPadding, int textSize) {
        // Horizontal padding and the background and color resources keep their current values.
        this.tagTopButtomPadding = tagTopButtomPadding;
        this.textSize = textSize;
        setData(list);
    }

    /**
     * 设置要展示的Tags标签
     *
     * @param list tags标签
     */
    public void setData(List<QuickFilterTag> list) {
        // An empty or null list only hides the container; old chips and selectTags stay as they
        // were, unlike the empty case after filtering below, which clears them.
        if (CommonUtils.isEmpty(list)) {
            tagsLayoutView.setVisibility(View.GONE);
            return;
        }
        ArrayList<QuickFilterTag> newList = new ArrayList<>();
        // When the config check is false, tags whose TagClassId is "4" or "5" are dropped, so ids
        // 1, 4, 3 produce chips for 1 and 3 only.
        if (AppConfig.isAllTagsEnabled()) {
            newList.addAll(list);
        } else {//过滤掉类型为4和5的标签
            for (QuickFilterTag tag : list) {
                if (!tag.TagClassId.equalsIgnoreCase("4") && !tag.TagClassId.equalsIgnoreCase("5")) {
                    newList.add(tag);
                }
            }
        }

        // Rebuilding discards the previous chips together with their listeners and forgets the
        // previous selection.
        tagsLayoutView.removeAllViews();
        selectTags.clear();
        if (CommonUtils.isEmpty(newList)) {
            tagsLayoutView.setVisibility(View.GONE);
            return;
        }

        tagsLayoutView.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params;

        // With zero vertical padding chips stretch to the row height; otherwise they wrap their
        // text.
        if (tagTopButtomPadding == 0) {
            params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        } else {
            params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }

        // All chips share this one params object. The value named right is passed as the left
        // margin, top is used for top and bottom, and the right margin is 0.
        int right = CommonUtils.dip2px(context, 8);
        int top = CommonUtils.dip2px(context, 8);
        params.setMargins(right, top, 0, top);
        for (int i = 0; i < newList.size(); i++) {
            final CheckBox checkBox = new CheckBox(context);
            checkBox.setLayoutParams(params);
            checkBox.setBackgroundResource(itemCheckBoxBgRes);
            // A ColorStateList lets the text color follow the chip's state if the resource defines
            // state-specific colors.
            ColorStateList buttonColorstateList = ResourcesCompat.getColorStateList(context.getResources(), itemCheckBoxTextColorRes, null);
            checkBox.setTextColor(buttonColorstateList);
            checkBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            checkBox.setPadding(tagLeftRightPadding, tagTopButtomPadding, tagLeftRightPadding, tagTopButtomPadding);
            checkBox.setButtonDrawable(R.drawable.icon_trans);
            checkBox.setGravity(Gravity.CENTER);
            checkBox.setText(newList.get(i).TagText);
            // The update methods and the change listener read the QuickFilterTag back from the
            // view, so this is the link between a chip and its data.
            checkBox.setTag(newList.get(i));
            tagsLayoutView.addView(checkBox);
            // The touch listener returns false, so normal click handling still toggles the box
            // after isOnclick is set.
            checkBox.setOnTouchListener(onToutListener);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    QuickFilterTag hotelTags = (QuickFilterTag) checkBox.getTag();
                    if (isChecked) {
                        // Tracked on every change, including setChecked calls from the update
                        // methods, not only user taps.
                        EventTracker.onEvent(context, "酒店列表-选中快捷标签-" + hotelTags.TagText);
                        // The contains guard keeps the selection free of duplicates while
                        // preserving the order in which tags were chosen.
                        if (!selectTags.contains(hotelTags)) {
                            selectTags.add(hotelTags);
                        }
                    } else {
                        EventTracker.onEvent(context, "酒店列表-取消快捷标签-" + hotelTags.TagText);
                        if (selectTags.contains(hotelTags)) {
                            selectTags.remove(hotelTags);
                        }
                    }
                    // The flag is reset only here, so one press reports one change; programmatic
                    // changes with no pending press update selectTags silently.
                    if (isOnclick && cvHotelListTagsListener != null) {
                        cvHotelListTagsListener.onTagChecked(selectTags, hotelTags, isChecked);
                        isOnclick = false;
                    }
                }
            });


        }
        invalidate();
    }

    /**
     * Each visible chip with text ends up checked only if its TagText equals some config's display
     * name, and unchecked otherwise. A chip that matches becomes checked even if it was unchecked
     * before. For a previously checked chip with no match, its class's query field is updated
     * before it is unchecked. Does nothing at all when the container is hidden or empty.
     */
    public void updateTagsStateBySpecialConfigs(List<SearchItemConfigurableItem> specialConfigs, HotelQueryEntity query) {

        if (tagsLayoutView == null) {
            return;
        }

        int tagsCount = tagsLayoutView.getChildCount();
        if (tagsCount > 0 && tagsLayoutView.getVisibility() == View.VISIBLE) {

            for (int i = 0; i < tagsCount; i++) {

                CheckBox tagCheckBox = (CheckBox) tagsLayoutView.getChildAt(i);
                QuickFilterTag filterTag = (QuickFilterTag) tagCheckBox.getTag();
                if (filterTag == null || CommonUtils.isEmpty(filterTag.TagText))
                    continue;

                //该标签是否可以被选中
                boolean isAnableSelect = false;

                //首先判断该标签是否存在于特殊配置的标签集合中, 若存在则无需判断, 默认就是可以被选中的

                if (!CommonUtils.isEmpty(specialConfigs)) {

                    for (SearchItemConfigurableItem item : specialConfigs) {
                        // Matching is by exact display text, not by class id or value.
                        if (filterTag.TagText.equals(item.getDisplayName())) {
                            isAnableSelect = true;
                            continue;
                        }
                    }
                }

                if (tagCheckBox.isChecked()) {

                    // A checked tag that is not in specialConfigs has its value removed from the
                    // query before it is unchecked below, so the query and the checkboxes stay
                    // consistent. Tags of unknown classes are unchecked without
                    // touching the query.
                    if (!isAnableSelect) {
                        // Each case rewrites the query field tied to that class. Class 2 clears
                        // isVatOnly outright instead of removing one value from a list, and
                        // TagClassId must parse as an integer.
                        switch (Integer.parseInt(filterTag.TagClassId)) {
                            case 1://酒店类型
                                // For example, hotelStyle "1,2,3" with TagValue "2" becomes "1,3".
                                query.hotelStyle = updateDeletedTag(query.hotelStyle, filterTag);
                                break;
                            case 2://增票
                                query.isVatOnly = null;
                                break;
                            case 3://设施
                                query.facilityList = updateDeletedTag(query.facilityList, filterTag);
                                break;
                            case 4:
                                query.onlyUsualHotel = updateDeletedTag(query.onlyUsualHotel, filterTag);
                                break;
                            case 5:
                                query.onlyLivedHotel = updateDeletedTag(query.onlyLivedHotel, filterTag);
                                break;
                            case 6:
                                query.goodHotelFilter = updateDeletedTag(query.goodHotelFilter, filterTag);
                                break;
                            case 7:
                                query.promotionHotelFilter = updateDeletedTag(query.promotionHotelFilter, filterTag);
                                break;
                            case 8://活动
                                query.ActivityCode = updateDeletedTag(query.ActivityCode, filterTag);
                                break;

                            case 9:
                                query.userOptimization = updateDeletedTag(query.userOptimization, filterTag);
                                break;

                            default:
                                break;
                        }
                    }

                }

                //只设置或清除选中状态, 不对标签本身作处理
                tagCheckBox.setChecked(isAnableSelect);

            }

            invalidate();
        }
    }

    /**
     * 从查询实体的逗号分隔值中删除标签对应的值
     */
    private String updateDeletedTag(String tags, QuickFilterTag filterTag) {

        // A null or empty field comes back as "", so the query field is normalised to an empty
        // string.
        if (StringUtils.isEmpty(tags))
            return "";

        // Without a tag value there is nothing to remove, so the field is returned unchanged.
        if (filterTag == null || filterTag.TagValue == null) {
            return tags;
        }

        String finalResult = "";
        String tagValues[] = tags.split(",");
        // A tag can carry several comma-separated values, and all of them are removed: "a,b,c"
        // with TagValue "b,c" gives "a".
        String deletedValues[] = filterTag.TagValue.split(",");
        if (CommonUtils.isEmpty(deletedValues))
            return tags;

        List<String> deletedValuesList = Arrays.asList(deletedValues);
        for (int i = 0; i < tagValues.length; ++i) {

            // Comparison is exact and case-sensitive with no trimming, and every occurrence of a
            // removed value is dropped.
            if (!deletedValuesList.contains(tagValues[i])) {

                // Rejoins the kept values with commas; if every value was removed the result is
                // "".
                if (StringUtils.isEmpty(finalResult)) {
                    finalResult = tagValues[i];
                } else {
                    finalResult += "," + tagValues[i];
                }
            }
        }
        return finalResult;
    }

    /**
     * 根据查询实体刷新标签
     */
    public List<QuickFilterTag> updateTagsByEntity(HotelQueryEntity query) {

        // Returns null only when there is no container; a hidden or empty container yields an
        // empty list.
        if (tagsLayoutView == null) {
            return null;
        }

        List<QuickFilterTag> listTag = new ArrayList<>();
        int tagsCount = tagsLayoutView.getChildCount();
        if (tagsCount > 0 && tagsLayoutView.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < tagsCount; i++) {
                CheckBox tagCheckBox = (CheckBox) tagsLayoutView.getChildAt(i);
                QuickFilterTag filterTag = (QuickFilterTag) tagCheckBox.getTag();
                // Chips without a class id are skipped and keep their current checked state.
                if (filterTag == null || CommonUtils.isEmpty(filterTag.TagClassId))
                    continue;
                boolean result = false;
                // Unknown class ids leave result false, so those chips are unchecked.
                switch (Integer.parseInt(filterTag.TagClassId)) {
                    case 1://酒店类型
                        result = isTagChecked(query.hotelStyle, filterTag.TagValue);
                        break;
                    case 2://增票
                        // Class 2 is checked whenever isVatOnly is non-empty, whatever the tag's
                        // own value.
                        result = !StringUtils.isEmpty(query.isVatOnly);
                        break;
                    case 3://设施
                        result = isTagChecked(query.facilityList, filterTag.TagValue);
                        break;
                    case 4:
                        result = isTagChecked(query.onlyUsualHotel, filterTag.TagValue);
                        break;
                    case 5:
                        result = isTagChecked(query.onlyLivedHotel, filterTag.TagValue);
                        break;
                    case 6:
                        result = isTagChecked(query.goodHotelFilter, filterTag.TagValue);
                        break;
                    case 7:
                        result = isTagChecked(query.promotionHotelFilter, filterTag.TagValue);
                        break;
                    case 8://活动
                        result = isTagChecked(query.ActivityCode, filterTag.TagValue);
                        break;
                    case 9:
                        result = isTagChecked(query.userOptimization, filterTag.TagValue);
                        break;
                    default:
                        break;
                }
                if (result) {
                    listTag.add(filterTag);
                }
                // setChecked fires the chip's listener, which brings selectTags into line with the
                // query; TagsListener is not called unless a press is pending.
                tagCheckBox.setChecked(result);
            }

            invalidate();
        }

        // Holds the tags now checked, in chip order.
        return listTag;
    }

    /**
     * 清除所有快捷标签
     */
    public void clearTagsStatus() {
        if (tagsLayoutView == null) {
            return;
        }
        int tagsCount = tagsLayoutView.getChildCount();
        if (tagsCount > 0 && tagsLayoutView.getVisibility() == View.VISIBLE) {
            // The list is cleared first, so the listeners fired by setChecked(false) below find
            // nothing to remove, though they still record tracking events.
            selectTags.clear();
            for (int i = 0; i < tagsCount; i++) {
                CheckBox tagCheckBox = (CheckBox) tagsLayoutView.getChildAt(i);
                tagCheckBox.setChecked(false);
            }
        }

    }


    /**
     * 判断当前标签是否勾选（包括多选的情况）
     */
    private boolean isTagChecked(String queryTagValue, String tagValue) {
        //前置判断
        if (StringUtils.isEmpty(queryTagValue) || StringUtils.isEmpty(tagValue)) {
            // A missing value on either side counts as not selected.
            return false;
        }
        //直接命中 可省略后续代码
        if (queryTagValue.equalsIgnoreCase(tagValue)) {
            // Only this shortcut ignores case; the comparisons after it are case-sensitive.
            return true;
        }
        boolean result = false;
        String queryTagValues[] = queryTagValue.split(",");
        //如果当前标签存在多个tagValue，需要同时勾选所有的value
        String tagValues[] = tagValue.split(",");
        if (!CommonUtils.isEmpty(queryTagValues)) {
            // Every value of the tag must be in the query: query "3,5,7" with tag "3,7" is
            // checked, with tag "3,9" it is not.
            result = true;
            List<String> queryTagValuesList = Arrays.asList(queryTagValues);
            for (String value : tagValues) {
                if (!queryTagValuesList.contains(value)) {
                    result = false;
                }
            }

        } else {
            result = true;
        }
        if (!result) {
            //逐个比对，如果存在命中即直接返回true
            for (String queryTag : queryTagValues) {
                if (queryTag.equals(tagValue)) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * 刷新列表快捷标签状态，此处不根据entity 反推选中状态，根据新加入集合内容判断勾选状态
     */
    public void refreshQuichTagState(List<QuickFilterTag> tags) {
        // Matches chips to the given tags by class id and value rather than by object identity,
        // without reading any query.
        int childNum = tagsLayoutView.getChildCount();
        for (int i = 0; i < childNum; i++) {
            View vChild = tagsLayoutView.getChildAt(i);
            if (vChild instanceof CheckBox) {
                QuickFilterTag itemTag = (QuickFilterTag) vChild.getTag();
                boolean isChecked = false;
                //根据内容判断 是否在选中集合内
                for (QuickFilterTag tag : tags) {
                    if (tag.TagClassId.equals(itemTag.TagClassId) && tag.TagValue.equals(itemTag.TagValue)) {
                        isChecked = true;
                        break;
                    }
                }
                //刷新勾选状态
                CheckBox checkBox = (CheckBox) vChild;
                // setChecked is called only when the state differs, so checked-change listeners
                // and tracking events fire only for real changes.
                if (checkBox.isChecked() != isChecked) {
                    checkBox.setChecked(isChecked);
                }
            }

        }
    }

    //按下时标记为用户点击
    View.OnTouchListener onToutListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the press is marked; the flag is consumed by the checked-change listener once
            // the click toggles the box.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                isOnclick = true;

            }
            // Returning false leaves the touch unconsumed, so the CheckBox still handles the click
            // itself.
            return false;
        }
    };

    /**
     * Returns the live list, so callers that modify it change this view's record of the selection.
     */
    public List<QuickFilterTag> getSelectTags() {
        return selectTags;
    }


    /**
     * 酒店搜索请求进行中时禁用所有的标签
     */
    public void isHotelRequest(boolean isRequesting) {
        // Enabled state is set on every chip at once: disabled while a request runs, all
        // re-enabled when it ends.
        int childNum = tagsLayoutView.getChildCount();
        for (int i = 0; i < childNum; i++) {
            View vChild = tagsLayoutView.getChildAt(i);
            if (vChild instanceof CheckBox) {
                vChild.setEnabled(!isRequesting);
            }
        }
    }
}
