/*
 * Builds and keeps in sync a row of quick filter tags for a hotel list, inflating a layout with
 * two tag containers and two popup views. setData turns a list of QuickTagFilterItem79 models into
 * tag views, stores each model as its view's tag, and copies earlier selections onto the models.
 * Type 50 tags go into mTagsRootLayout and open tagDiscountPop, type 53 tags go into
 * tagsLayoutView and open tagAnxinzhuPop, and other types toggle on click. A pop confirmation goes
 * through activityContentOkClick, and a plain tag toggle goes through onTageCheckedChanged, which
 * updates selectTags before calling TagsListener. Most other methods read the fields setData
 * stores, so setData has to run first.
 */
package com.almenex.hotel.hotellistv3.list.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.util.HotelStyleUtils;
import com.almenex.common.EventTracker;
import com.almenex.common.TrackUtil;
import com.almenex.hotel.hotellistv3.fliter.model.FilterItemData;
import com.almenex.hotel.hotellistv3.list.model.HotelListSearchDict;
import com.almenex.hotel.hotellistv3.list.model.QuickTagFilterItem79;
import com.almenex.hotel.hotellistv3.notice.CVHotelListQuickTagAnxinzhuPop;
import com.almenex.hotel.hotellistv3.notice.CVHotelListQuickTagDiscountPop;
import com.almenex.hotel.hotellistv3.notice.model.ActivityContentItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 快捷标签
 */
public class CVHotelListQuickTags79 extends LinearLayout {
    /**
     * Prefix for TrackUtil event ids, stored by setData; activityContentOkClick appends "098" to
     * it and setQuickTagTd uses it as the id.
     */
    private String pageNumStr;
    /**
     * Page id passed to EventTracker when a plain tag becomes checked; stored by setData.
     */
    private String pageNum;
    /**
     * Holds the type 50 tag view. setData inserts it at index 0, and onDiscountPopHide,
     * refreshActivityView and setDiscountAllActivitiesStatus look up type 50 only in this
     * container.
     */
    private LinearLayout mTagsRootLayout;//优惠活动专用
    /**
     * Holds type 53 tags, inserted at index 0, and every other tag type, appended in list order;
     * setDefaultSelect, getTagsLayoutViewSize and the plain-tag sync methods look only here.
     */
    public LinearLayout tagsLayoutView;
    /**
     * Hidden in init and not shown again anywhere in this class.
     */
    private View bottomDivider;
    private Context mContext;
    /**
     * Receives tag toggles and pop confirmations; every call site in this class checks it for null
     * first, so an unset listener only skips the callbacks.
     */
    private TagsListener cvHotelListTagsListener;
    /**
     * setData replaces this with the caller's list object, so later adds, removes and clear()
     * change that same list; it may become null if setData gets null, which
     * resetTagCheckedChageData handles by creating a new list.
     */
    private List<QuickTagFilterItem79> selectTags = new ArrayList<>();//选中的标签
    /**
     * Items shown in tagDiscountPop; each item's selected flag is the selection state. Replaced by
     * setData and by a non-empty type 50 confirmation.
     */
    List<ActivityContentItem> activityContents;//优惠活动数据
    /**
     * Items shown in tagAnxinzhuPop, with the same rules as activityContents but for type 53.
     */
    List<ActivityContentItem> anxinzhuContents;//爱心卫士
    /**
     * Tags rendered by the last setData call after the login filter; null until setData reaches
     * that step.
     */
    private List<QuickTagFilterItem79> needAddTags;
    /**
     * Callback contract for the owner of this view; each method receives the live lists held or
     * built here, not copies.
     */
    public interface TagsListener {

        /**
         * seletetedTages is the live selectTags list, already updated for currentTag before this
         * is called.
         */
        void onTagChecked(List<QuickTagFilterItem79> seletetedTages, QuickTagFilterItem79 currentTag, boolean isChecked);

        /**
         * Used for type 53 confirmations; selectedActivityContents is null when the pop confirmed
         * an empty or null list, otherwise only the selected items.
         */
        void onActivityContentsConfirmed(List<ActivityContentItem> selectedActivityContents, boolean isCheck);

        /**优惠活动浮层确认回调*/
        void onDiscountActivitiesConfirmed(List<ActivityContentItem> selectedActivityContents, boolean isCheck, String show);
    }


    /**
     * Both pops come from the inflated layout in init; each shows one activity list and reports
     * outside clicks and confirmations back through PopListener.
     */
    private CVHotelListQuickTagDiscountPop tagDiscountPop;
    private CVHotelListQuickTagAnxinzhuPop tagAnxinzhuPop;

    /**
     * Every constructor calls init, so the child views and pop listeners are ready for any
     * inflation path.
     */
    public CVHotelListQuickTags79(Context context) {
        super(context);
        init(context);
    }

    public CVHotelListQuickTags79(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVHotelListQuickTags79(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    public void setCvHotelListTagsListener(TagsListener cvHotelListTagsListener) {
        this.cvHotelListTagsListener = cvHotelListTagsListener;
    }

    /**
     * The inflated layout must contain every id looked up below; findViewById returns null for a
     * missing id, and the setPopListener calls below would then throw.
     */
    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.cv_hotel_list_tags_79, this);
        tagsLayoutView = findViewById(R.id.cv_hotel_list_tags_view_id);
        mTagsRootLayout = findViewById(R.id.cv_hotel_list_tags_root_layout);
        bottomDivider = findViewById(R.id.hotelListTageBottomDivider);
        tagDiscountPop = findViewById(R.id.cvHotelListDiscountPop);
        tagAnxinzhuPop = findViewById(R.id.cvHotelListAnxinzhuPop);
        bottomDivider.setVisibility(GONE);

        // An outside click collapses the type 50 tag arrow without changing its selection;
        // confirming routes the chosen items through activityContentOkClick with tracking on.
        tagDiscountPop.setPopListener(new CVHotelListQuickTagDiscountPop.PopListener() {
            @Override
            public void onOutsideClick() {
                //关闭优惠活动标签浮层
                onDiscountPopHide(50);
            }

            @Override
            public void onConfirmSelection(List<ActivityContentItem> list) {//优惠活动
                activityContentOkClick(list, true, 50);
            }
        });

        // Same wiring as above for the second pop, keyed to type 53, so each pop only touches its
        // own tag.
        tagAnxinzhuPop.setPopListener(new CVHotelListQuickTagAnxinzhuPop.PopListener() {
            @Override
            public void onOutsideClick() {
                //关闭标签浮层
                onDiscountPopHide(53);
            }

            @Override
            public void onConfirmSelection(List<ActivityContentItem> list) {//爱心卫士
                activityContentOkClick(list, true, 53);
            }
        });
    }

    /**
     * 优惠活动标签浮层隐藏时，更新标签选中状态
     */
    void onDiscountPopHide(int type) {
        // Picks the container by type, since type 53 tags live in tagsLayoutView and type 50 in
        // mTagsRootLayout; any other type returns without doing anything.
        LinearLayout linearLayout;
        if (type == 53) {//爱心卫士标签
            linearLayout = tagsLayoutView;
        } else if (type == 50) {//优惠活动标签
            linearLayout = mTagsRootLayout;
        } else {
            return;
        }
        // Finds the first tag view whose model has this type, clears its expanded flag, and
        // redraws the arrow collapsed with the model's current selection; the break means only the
        // first match changes.
        int count = linearLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = linearLayout.getChildAt(i);
            if (view == null || !(view instanceof CVHotelLisQuickTagItem79))
                continue;
            CVHotelLisQuickTagItem79 tagItem = (CVHotelLisQuickTagItem79) view;
            if (tagItem.getTag() == null || !(tagItem.getTag() instanceof QuickTagFilterItem79))
                continue;
            QuickTagFilterItem79 tagItem79 = (QuickTagFilterItem79) tagItem.getTag();
            if (tagItem79.getType() != type) continue;
            tagItem79.setExpand(false);
            tagItem.setArrowTagState(tagItem79.isSelected(), false);
            break;
        }

    }

    /**
     * 优惠活动：活动确认按钮事件
     */
  private void activityContentOkClick(List<ActivityContentItem> contents, boolean isCallTrackEvent, int activityType) {
        //数据为空时不刷新活动UI信息
        boolean isEmpty = StringUtil.isEmpty(contents);
        // Receives the name of the first selected item whose activity type is 4 or 13; it stays
        // null when no such item exists, and is passed only to onDiscountActivitiesConfirmed.
        String discountActivity = null;
        // On null or empty input, type 53 sends a null confirmation while type 50 returns
        // silently. Either way the stored list and the tag view keep their previous state.
        if (isEmpty) {
            if (activityType == 53 && cvHotelListTagsListener != null) {
                cvHotelListTagsListener.onActivityContentsConfirmed(null, isCallTrackEvent);
            }
            return;
        }
        // 优惠活动标签
        if (activityType == 53) {
            // The confirmed list replaces the stored field, so later calls such as
            // setActivityContentItemSelect and resetActivity work on the pop's list object.
            anxinzhuContents = contents;
        } else if (activityType == 50) {
            activityContents = contents;
        } else {
            return;
        }
        // Names are joined with no separator; selected items named "A" and "B" give desc "AB", and
        // with nothing selected desc stays "" and the event still fires.
        String desc = "";
        // Collects only non-null selected items, in list order; this filtered list is what the
        // listener receives.
        List<ActivityContentItem> tempList = new ArrayList<>();
        if (contents != null) {
            for (ActivityContentItem info : contents) {
                if (info == null || !info.isSelected()) continue;
                tempList.add(info);
                desc += info.getActivityName() + "";
                if (StringUtil.isBlank(discountActivity) && (info.getActivityType() == 4 || info.getActivityType() == 13)) {
                    discountActivity = info.getActivityName();
                }
            }
        }
        TrackUtil.onEvent(mContext, pageNumStr + "098", desc);
        // The tag counts as selected when at least one item is selected, and the multi flag is set
        // above one. For example, 2 selected items call setArrowTagState(true, false, true) on the
        // tag.
        refreshActivityView(!StringUtil.isEmpty(tempList), tempList.size() > 1, activityType);
        if (cvHotelListTagsListener != null) {
            if (activityType == 53) {
                cvHotelListTagsListener.onActivityContentsConfirmed(tempList, isCallTrackEvent);
            } else if (activityType == 50) {
                cvHotelListTagsListener.onDiscountActivitiesConfirmed(tempList, isCallTrackEvent,discountActivity);
            }
        }
    }

    /**
     * 设置活动选中状态
     */
    public void setActivityContentItemSelect(List<HotelListSearchDict> searchDicts, boolean isMatch) {
        // Each dict with a non-empty key sets selected = isMatch on every activity item whose
        // searchKey and searchValue both equal it; items that match no dict keep their flag.
        if (searchDicts != null)
            for (int i = 0; i < searchDicts.size(); i++) {
                HotelListSearchDict searchDict = searchDicts.get(i);
                if (searchDict == null || StringUtil.isEmpty(searchDict.getKey())) continue;
                if (activityContents != null) {
                    for (ActivityContentItem item : activityContents) {
                        if (StringUtil.isEqual(searchDict.getKey(), item.getSearchKey()) && StringUtil.isEqual(searchDict.getValue(), item.getSearchValue())) {
                            item.setSelected(isMatch);
                        }
                    }
                }
            }
        // Replays a type 50 confirmation so the tag view and listener reflect the new flags; with
        // activityContents null or empty this does nothing.
        activityContentOkClick(activityContents, true, 50);
    }


    /**
     * 刷新优惠活动UI显示
     */
    public void refreshActivityView(boolean isAllChecked, boolean hasMultipleActivity,int type) {
        // Same container choice as onDiscountPopHide; unknown types and a null container return
        // early.
        LinearLayout layout = null;
        if (type == 53) {
            layout = tagsLayoutView;

        } else if (type == 50) {
            layout = mTagsRootLayout;
        } else {
            return;
        }

        if (layout == null) return;
        int count = layout.getChildCount();
        CVHotelLisQuickTagItem79 tagItemView = null;
        QuickTagFilterItem79 tagItem79 = null;
        // Both locals are reset to null after each child that does not match, so they are non-null
        // after the loop only when a tag of this type was found.
        for (int i = 0; i < count; i++) {
            View view = layout.getChildAt(i);
            if (view == null || !(view instanceof CVHotelLisQuickTagItem79))
                continue;
            tagItemView = (CVHotelLisQuickTagItem79) view;
            if (tagItemView.getTag() == null || !(tagItemView.getTag() instanceof QuickTagFilterItem79))
                continue;
            tagItem79 = (QuickTagFilterItem79) tagItemView.getTag();
            if (tagItem79.getType() == type) {
                break;
            }
            tagItemView = null;
            tagItem79 = null;
        }
        if (tagItemView != null && tagItem79 != null) {
            // In both branches the tag is collapsed, and hasMultipleActivity is passed only in the
            // selected case.
            if (isAllChecked) {
                tagItem79.setExpand(false);
                tagItem79.setSelected(true);
                tagItemView.setArrowTagState(true, false, hasMultipleActivity);
            } else {
                tagItem79.setExpand(false);
                tagItem79.setSelected(false);
                tagItemView.setArrowTagState(false, false);
            }
        }
    }

    /**
     * Clears every stored activity item, then reselects each one whose name and searchValue both
     * match an entry in the argument, ignoring case. It returns true if any item matched, and
     * false without changes when activityContents is empty. No view is refreshed here.
     */
    public boolean resetActivity(List<ActivityContentItem> activityContentItems) {
        if (StringUtil.isEmpty(activityContents)) return false;
        boolean isMatch = false;
        for (ActivityContentItem item : activityContents) {
            if (item == null) continue;
            item.setSelected(false);
            if (!StringUtil.isEmpty(activityContentItems)) {
                for (ActivityContentItem tag : activityContentItems) {
                    if (tag == null || tag.getActivityName() == null || tag.getSearchValue() == null) continue;
                    if (tag.getActivityName().equalsIgnoreCase(item.getActivityName()) && tag.getSearchValue().equalsIgnoreCase(item.getSearchValue())) {
                        item.setSelected(true);
                        isMatch = true;
                    }
                }
            }
        }
        return isMatch;
    }

    /**
     * 标签个数
     */
    public int getTagsLayoutViewSize() {
        // Counts type 53 and plain tags only, because the type 50 tag lives in mTagsRootLayout.
        if (tagsLayoutView != null) {
            return tagsLayoutView.getChildCount();
        }
        return 0;
    }

    private void resetSelectData(List<QuickTagFilterItem79> filterItemList, List<QuickTagFilterItem79> selectedList,
                                 List<ActivityContentItem> discountSelectDatas, List<ActivityContentItem> activityContents
            , List<ActivityContentItem> anxinzhuSelectDatas, List<ActivityContentItem> anxinzhuContents) {

        //标签和已选择标签都不为空时，才更新标签选中状态
        if (!StringUtil.isEmpty(selectedList) && !StringUtil.isEmpty(filterItemList)) {
            // Runs only when both tag lists are non-empty. A type 50 model is selected whenever
            // saved discount selections exist, with no name check; other models are selected when
            // a saved tag has the same display name, ignoring case. Flags are only set to true
            // here, never cleared.
            for (QuickTagFilterItem79 item : filterItemList) {
                if (item.getType() == 50 && !StringUtil.isEmpty(discountSelectDatas)) {
                    item.setSelected(true);
                    continue;
                }
                if (StringUtil.isEmpty(selectedList)) continue;
                for (QuickTagFilterItem79 select : selectedList) {
                    if (select != null && select.getDisplayName().equalsIgnoreCase(item.getDisplayName())) {
                        item.setSelected(true);
                    }
                }
            }
        }
        //刷新优惠活动数据
        if (activityContents != null && discountSelectDatas != null) {
            // Marks an activity item selected when a saved entry matches both its name and
            // searchValue, ignoring case; saved entries with a null name or value are skipped.
            for (ActivityContentItem item : activityContents) {
                for (ActivityContentItem select : discountSelectDatas) {
                    if (select != null && select.getActivityName() != null && select.getSearchValue() != null) {
                        if (select.getActivityName().equalsIgnoreCase(item.getActivityName()) &&
                                select.getSearchValue().equalsIgnoreCase(item.getSearchValue())) {
                            item.setSelected(true);
                        }
                    }
                }
            }
        }

        // Same matching rule, applied to the second activity list and its saved selections.
        if (anxinzhuContents != null && anxinzhuSelectDatas != null) {
            for (ActivityContentItem item : anxinzhuContents) {
                for (ActivityContentItem select : anxinzhuSelectDatas) {
                    if (select != null && select.getActivityName() != null && select.getSearchValue() != null) {
                        if (select.getActivityName().equalsIgnoreCase(item.getActivityName()) &&
                                select.getSearchValue().equalsIgnoreCase(item.getSearchValue())) {
                            item.setSelected(true);
                        }
                    }
                }
            }
        }


    }

    public void setData(List<QuickTagFilterItem79> selectedList, List<QuickTagFilterItem79> filterItemList,
                        List<ActivityContentItem> activityContents, List<ActivityContentItem> discountSelectDatas,
                        List<ActivityContentItem> anxinzhuContents, List<ActivityContentItem> axzSelectDatas, String pageNumStr, String pageNum) {
        this.pageNumStr = pageNumStr;
        this.pageNum = pageNum;
        // An empty tag list hides both containers and returns before the lists are stored, so the
        // previous selectTags, activityContents and views remain; pageNumStr and pageNum are
        // already updated.
        if (StringUtil.isEmpty(filterItemList)) {
            tagsLayoutView.setVisibility(GONE);
            mTagsRootLayout.setVisibility(GONE);
            return;
        }
        // These are the caller's list objects, not copies, so selection flags set by this view are
        // visible to the caller.
        selectTags = selectedList;
        this.activityContents = activityContents;
        this.anxinzhuContents = anxinzhuContents;
        resetSelectData(filterItemList, selectedList, discountSelectDatas, activityContents, axzSelectDatas, anxinzhuContents);
        needAddTags = new ArrayList<>();
        // When the user is logged out, models of type 4 and type 5 are left out of the row.
        if (AppUtils.isLogin()) {
            needAddTags.addAll(filterItemList);
        } else {
            for (QuickTagFilterItem79 item : filterItemList) {
                if (item.getType() == 4 || item.getType() == 5) continue;
                needAddTags.add(item);
            }
        }

        // Both containers are emptied so that repeated setData calls rebuild the row instead of
        // appending to it.
        mTagsRootLayout.removeAllViews();
        tagsLayoutView.removeAllViews();
        // When the login filter removed everything, only tagsLayoutView is hidden; mTagsRootLayout
        // is left empty with its current visibility.
        if (StringUtil.isEmpty(needAddTags)) {
            tagsLayoutView.setVisibility(GONE);
            return;
        }
        tagsLayoutView.setVisibility(VISIBLE);
        // One LayoutParams object serves the whole loop. Its left margin starts at 8dp, and the
        // type 50 and 53 branches set 4dp on the left and right of this same object.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(StringUtil.dip2px(mContext, 8), 0, 0, 0);
        for (int i = 0; i < needAddTags.size(); i++) {
            QuickTagFilterItem79 item = needAddTags.get(i);
            CVHotelLisQuickTagItem79 tag = new CVHotelLisQuickTagItem79(mContext);
            tag.setType(item.getType());
            // The model is kept as the view's tag; every lookup and click handler later reads it
            // back with getTag.
            tag.setTag(item);
            // The type 50 tag is selected when saved discount selections exist, draws an arrow
            // marked multiple when more than one activity item exists, and goes first in
            // mTagsRootLayout, which is then shown.
            if (item.getType() == 50) {
                if (!StringUtil.isEmpty(discountSelectDatas)) {
                    item.setSelected(true);
                }
                tag.setTagConfig(item.tagConfig);
                tag.setArrowTagState(item.isSelected(), item.isExpand(), activityContents.size() > 1);
                lp.setMargins(StringUtil.dip2px(mContext, 4), 0, StringUtil.dip2px(mContext, 4), 0);
                mTagsRootLayout.addView(tag, 0, lp);
                mTagsRootLayout.setVisibility(VISIBLE);
            } else if (item.getType() == 53) {
                if (!StringUtil.isEmpty(axzSelectDatas)) {
                    item.setSelected(true);
                }
                tag.setTagConfig(item.tagConfig);
                tag.setArrowTagState(item.isSelected(), item.isExpand(), this.anxinzhuContents.size() > 1);
                lp.setMargins(StringUtil.dip2px(mContext, 4), 0, StringUtil.dip2px(mContext, 4), 0);
                tagsLayoutView.addView(tag, 0, lp);
            } else {
                tag.setTitleText(item.getDisplayName());
                tag.setCommonTagSelectState(item.isSelected());
                tagsLayoutView.addView(tag, lp);
            }
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The model is read from the clicked view at click time, so changes made to
                    // the model after setData are seen here.
                    if (v instanceof CVHotelLisQuickTagItem79 && v.getTag() != null && v.getTag() instanceof QuickTagFilterItem79) {
                        QuickTagFilterItem79 tag79 = (QuickTagFilterItem79) v.getTag();
                        CVHotelLisQuickTagItem79 tagItemView79 = (CVHotelLisQuickTagItem79) v;
                        boolean isExpand = tag79.isExpand();
                        boolean isSelected = tag79.isSelected();
                        // A selected type 52 tag hides both pops and removes its own view from the
                        // row, then reports the uncheck, which takes it out of selectTags. The
                        // model's selected flag is left as it was.
                        if (tag79.getType() == 52 && tag79.isSelected()) {
                            tagDiscountPop.hideViewAnim();
                            tagAnxinzhuPop.hideViewAnim();
                            tagsLayoutView.removeView(v);
                            invalidate();
                            onTageCheckedChanged(false, tag79);
                        } else if (tag79.getType() == 50) {//优惠活动
                            tagAnxinzhuPop.hideViewAnim();
                            onDiscountPopHide(53);
                            tag79.setExpand(!isExpand);
                            tagItemView79.setTagConfig(tag79.tagConfig);
                            tagItemView79.setArrowTagState(isSelected, !isExpand);
                            if (isExpand) {
                                tagDiscountPop.hideViewAnim();
                            } else {
                                tagDiscountPop.setVisibility(View.VISIBLE);
                                tagDiscountPop.showViewAnim(CVHotelListQuickTags79.this.activityContents);
                            }
                        } else if (tag79.getType() == 53) {//爱心卫士
                            tagDiscountPop.hideViewAnim();
                            onDiscountPopHide(50);
                            tag79.setExpand(!isExpand);
                            tagItemView79.setTagConfig(tag79.tagConfig);
                            tagItemView79.setArrowTagState(isSelected, !isExpand);
                            if (isExpand) {
                                tagAnxinzhuPop.hideViewAnim();
                            } else {
                                tagAnxinzhuPop.setVisibility(View.VISIBLE);
                                tagAnxinzhuPop.showViewAnim(CVHotelListQuickTags79.this.anxinzhuContents);
                            }
                        } else {
                            tagDiscountPop.hideViewAnim();
                            onDiscountPopHide(50);
                            tagAnxinzhuPop.hideViewAnim();
                            onDiscountPopHide(53);
                            tag79.setSelected(!isSelected);
                            tagItemView79.setCommonTagSelectState(!isSelected);
                            onTageCheckedChanged(!isSelected, tag79);
                        }
                    }
                }
            });
        }
    }

    /**
     * 默认选中某个标签
     */
    public void setDefaultSelect(QuickTagFilterItem79 quickTagFilterItem79) {
        // The tag is matched by reference, so the argument must be the same model object given to
        // setData. Only tagsLayoutView is searched, and performClick runs the click handler above
        // just as a tap would.
        if (quickTagFilterItem79 == null) return;
        if (tagsLayoutView != null) {
            for (int i = 0; i < tagsLayoutView.getChildCount(); i++) {
                if (tagsLayoutView.getChildAt(i) != null && tagsLayoutView.getChildAt(i).getTag() == quickTagFilterItem79) {
                    tagsLayoutView.getChildAt(i).performClick();
                    break;
                }
            }
        }
    }

    /**
     * 点击标签
     */
    public void onTageCheckedChanged(boolean isChecked, QuickTagFilterItem79 tag) {
        // selectTags is updated before the listener runs, so the callback sees the list with this
        // change applied; tracking and the callback are skipped when no listener is set.
        resetTagCheckedChageData(isChecked, tag);
        if (cvHotelListTagsListener != null) {
            setQuickTagTd(isChecked, tag);
            cvHotelListTagsListener.onTagChecked(selectTags, tag, isChecked);
        }
    }

    /**
     * 每次点击标签后，根据标签使用情况更新数据
     */
    private void resetTagCheckedChageData(boolean isChecked, QuickTagFilterItem79 tag) {
        // On check, the tag is added unless a tag with the same display name is already present,
        // ignoring case, which keeps selectTags free of duplicates by name.
        if (isChecked) {
            EventTracker.trackEvent(pageNum,"009", EventTracker.buildParams("displayName", tag.getDisplayName()));
            boolean hasContain = false;
            if (!StringUtil.isEmpty(selectTags)) {
                for (final QuickTagFilterItem79 t : selectTags) {
                    if (!StringUtil.isEmpty(t.getDisplayName()) && t.getDisplayName().equalsIgnoreCase(tag.getDisplayName())) {
                        hasContain = true;
                        break;
                    }
                }
            }
            if (!hasContain) {
                if (selectTags == null)
                    selectTags = new ArrayList<>();

                selectTags.add(tag);
            }
        } else {
            // On uncheck, the first tag with the same display name is removed; the break stops the
            // for-each right after the removal, before the iterator would throw
            // ConcurrentModificationException.
            if (!StringUtil.isEmpty(selectTags)) {
                for (QuickTagFilterItem79 t : selectTags) {
                    if (!StringUtil.isEmpty(t.getDisplayName()) && t.getDisplayName().equalsIgnoreCase(tag.getDisplayName())) {
                        selectTags.remove(t);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 设置标签的打点数据
     */
    private void setQuickTagTd(boolean isChecked, QuickTagFilterItem79 tag) {
        // Sends a TrackUtil event labeled with the tag's display name, under an id built from
        // pageNumStr.
        if (tag == null) return;
        TrackUtil.onEvent(mContext, isChecked ? pageNumStr + "" : pageNumStr + "", tag.getDisplayName());
    }

    public List<QuickTagFilterItem79> updateTagsByFilterItemChange(List<FilterItemData> filterItemList) {
        if (tagsLayoutView == null)
            return null;
        // Selected type 50 and 51 entries are carried over unchanged, since the sync below only
        // rebuilds selection for the other tag types.
        List<QuickTagFilterItem79> tempList = new ArrayList<>();
        if (!StringUtil.isEmpty(selectTags)) {
            for (QuickTagFilterItem79 item : selectTags) {
                if (item == null) continue;
                if (item.getType() == 50 || item.getType() == 51)
                    tempList.add(item);
            }
        }
        //更新标签列表
        int count = tagsLayoutView.getChildCount();
        // When the row is empty or hidden, this block is skipped and selectTags ends up holding
        // only the carried-over type 50 and 51 entries.
        if (count > 0 && tagsLayoutView.getVisibility() == VISIBLE) {
            CVHotelLisQuickTagItem79 tag = null;
            QuickTagFilterItem79 tagInfo = null;
            for (int i = 0; i < count; i++) {
                View v = tagsLayoutView.getChildAt(i);
                if (!(v instanceof CVHotelLisQuickTagItem79)) continue;
                tag = (CVHotelLisQuickTagItem79) v;
                if (tag.getTag() == null || !(tag.getTag() instanceof QuickTagFilterItem79)) continue;
                tagInfo = (QuickTagFilterItem79) tag.getTag();
                // Views of type 50 or 51 are left untouched; every other tag is selected exactly
                // when the filter panel has an item with the same display name, ignoring case, so
                // "Parking" matches "parking".
                if (tagInfo == null || (tagInfo.getType() != 50 && tagInfo.getType() != 51)) {
                    boolean isSelected = isTagChecked(filterItemList, tagInfo.getDisplayName());
                    tagInfo.setSelected(isSelected);
                    tag.setCommonTagSelectState(isSelected);
                    if (isSelected) {
                        tempList.add(tagInfo);
                    }
                }
            }
            invalidate();
        }
        // The rebuilt list replaces selectTags and is also returned; the method returns null only
        // when tagsLayoutView is null.
        selectTags = tempList;
        return selectTags;
    }

    /**
     * 优惠活动标签全选或者全不选
     */
    public void setDiscountAllActivitiesStatus(boolean isCheck) {
        // Sets every discount item to isCheck and redraws the type 50 arrow while keeping its
        // expanded state. The listener is not called, so the owner has to apply the filter itself.
        if (mTagsRootLayout == null) return;

        //刷新优惠活动数据
        if (!StringUtil.isEmpty(activityContents)) {
            for (ActivityContentItem item : activityContents) {
                item.setSelected(isCheck);
            }

        }
        int count = mTagsRootLayout.getChildCount();
        if (count > 0 && mTagsRootLayout.getVisibility() == VISIBLE) {
            CVHotelLisQuickTagItem79 tag = null;
            QuickTagFilterItem79 tagInfo = null;
            for (int i = 0; i < count; i++) {
                View v = mTagsRootLayout.getChildAt(i);
                if (!(v instanceof CVHotelLisQuickTagItem79)) continue;
                tag = (CVHotelLisQuickTagItem79) v;
                if (tag.getTag() == null || !(tag.getTag() instanceof QuickTagFilterItem79))
                    continue;
                tagInfo = (QuickTagFilterItem79) tag.getTag();
                if (tagInfo != null && tagInfo.getType() == 50) {
                    tagInfo.setSelected(isCheck);
                    tag.setArrowTagState(isCheck, tagInfo.isExpand());
                }
            }
            invalidate();
        }


    }


    /**
     * 爱心卫士标签全选或者全不选
     */
    public void setAnxinzhuAllActivitiesStatus(boolean isCheck) {
        // Same as setDiscountAllActivitiesStatus, for the type 53 list and its tag in
        // tagsLayoutView.
        if (tagsLayoutView == null) return;

        //刷新活动数据
        if (!StringUtil.isEmpty(anxinzhuContents)) {
            for (ActivityContentItem item : anxinzhuContents) {
                item.setSelected(isCheck);
            }

        }
        int count = tagsLayoutView.getChildCount();
        if (count > 0 && tagsLayoutView.getVisibility() == VISIBLE) {
            CVHotelLisQuickTagItem79 tag = null;
            QuickTagFilterItem79 tagInfo = null;
            for (int i = 0; i < count; i++) {
                View v = tagsLayoutView.getChildAt(i);
                if (!(v instanceof CVHotelLisQuickTagItem79)) continue;
                tag = (CVHotelLisQuickTagItem79) v;
                if (tag.getTag() == null || !(tag.getTag() instanceof QuickTagFilterItem79))
                    continue;
                tagInfo = (QuickTagFilterItem79) tag.getTag();
                if (tagInfo != null && tagInfo.getType() == 53) {
                    tagInfo.setSelected(isCheck);
                    tag.setArrowTagState(isCheck, tagInfo.isExpand());
                }
            }
            invalidate();
        }


    }

    /**
     * Empties selectTags in place, which also empties the list object the caller passed to
     * setData. Then every tag view in tagsLayoutView is deselected with the common style, and the
     * discount items are cleared.
     */
    public void clearTagsStatus() {
        if (tagsLayoutView == null) return;
        if (selectTags != null)
            selectTags.clear();

        //清空标签
        int count = tagsLayoutView.getChildCount();
        if (count > 0 && tagsLayoutView.getVisibility() == VISIBLE) {
            CVHotelLisQuickTagItem79 tag = null;
            QuickTagFilterItem79 tagInfo = null;
            for (int i = 0; i < count; i++) {
                View v = tagsLayoutView.getChildAt(i);
                if (!(v instanceof CVHotelLisQuickTagItem79)) continue;
                tag = (CVHotelLisQuickTagItem79) v;
                if (tag.getTag() == null || !(tag.getTag() instanceof QuickTagFilterItem79)) {
                    continue;
                }
                tagInfo = (QuickTagFilterItem79) tag.getTag();
                if (tagInfo != null)
                    tagInfo.setSelected(false);
                tag.setCommonTagSelectState(false);
            }
            invalidate();
        }
        setDiscountAllActivitiesStatus(false);
    }

    /**
     * 标签是否被选中
     */
    private boolean isTagChecked(List<FilterItemData> filterItemList, String tagName) {
        // Returns true when any filter item has this display name, ignoring case; a null or empty
        // list or a blank name gives false.
        if (StringUtil.isEmpty(filterItemList) || StringUtil.isBlank(tagName))
            return false;
        for (FilterItemData data : filterItemList) {
            if (data == null || StringUtil.isEmpty(data.getDisplayName())) continue;
            if (data.getDisplayName().equalsIgnoreCase(tagName))
                return true;
        }
        return false;
    }

    /**
     * 设置标签是否可以点击
     * @param request true:不可点击   false:可以点击
     */
    public void isHotelRequest(boolean request){
        // Enables or disables every tag view in both containers; passing true blocks taps, for
        // example while a hotel request is running.
        int count = tagsLayoutView.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = tagsLayoutView.getChildAt(i);
            if (v instanceof CVHotelLisQuickTagItem79){
                v.setEnabled(!request);
            }
        }
        count = mTagsRootLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = mTagsRootLayout.getChildAt(i);
            if (v instanceof CVHotelLisQuickTagItem79){
                v.setEnabled(!request);
            }
        }
    }

    /**
     * 获取已经选择的标签数据
     */
    public List<QuickTagFilterItem79> getSelectedTas(){
        // Returns the live list, not a copy, so changes made by the caller also change the
        // selection held here.
        return selectTags;
    }

    /**
     * 获取展示的指定标签数据
     */
    public List<QuickTagFilterItem79> getNeedAddTags() {
        return needAddTags;
    }

    /**
     * 获取展示的优惠活动数据
     */
    public List<ActivityContentItem> getActivityContents() {
        return activityContents;
    }

    /**
     * Filled by the caller through the setters below and applied by refreshTagView; null until
     * set.
     */
    private List<QuickTagFilterItem79> dialogSearchMatchTags;
    private List<ActivityContentItem> dialogSearchMatchACTags;

    /**
     * 是否有搜索匹配到的标签
     */
    public boolean haveSearchTags() {

        // True when either list holds at least one entry.
        return !StringUtil.isEmpty(dialogSearchMatchTags) || !StringUtil.isEmpty(dialogSearchMatchACTags);
    }

    /**
     * 匹配标签数据
     */
    public QuickTagFilterItem79 matchTag(HotelListSearchDict searchDict, List<QuickTagFilterItem79> tagFilterItems) {
        // Only type 51 models are compared, using HotelStyleUtils.isSearchMatch on key and value;
        // the first match is returned, or null when nothing matches.
        if (searchDict == null || StringUtil.isEmpty(tagFilterItems)) return null;
        QuickTagFilterItem79 tid = null;
        for (QuickTagFilterItem79 t : tagFilterItems) {
            if (t == null || t.getType() != 51) continue;
            if (HotelStyleUtils.isSearchMatch(searchDict.getKey(), searchDict.getValue(), t.getSearchKey(), t.getSearchValue())) {
                tid = t;
                break;
            }
        }
        return tid;
    }

    /**
     * 匹配优惠活动标签数据
     */
    public ActivityContentItem matchActivityContentTag(HotelListSearchDict searchDict) {
        // Returns the first stored activity item that matches the dict's key and value, or null
        // when none does or no items are stored.
        if (searchDict == null || StringUtil.isEmpty(activityContents)) return null;
        ActivityContentItem tid = null;
        for (ActivityContentItem t : activityContents) {
            if (t == null) continue;
            if (HotelStyleUtils.isSearchMatch(searchDict.getKey(), searchDict.getValue(), t.getSearchKey(), t.getSearchValue())) {
                tid = t;
                break;
            }
        }
        return tid;
    }

    /**
     * 根据搜索匹配到的标签刷新标签选中状态
     */
    public void refreshTagView() {
        // Plain tags are updated first. Then each stored activity item is set to selected exactly
        // when it matches an entry from the search, so items that do not match are cleared.
        // Finally the type 50 tag is refreshed with tracking off.
        if (!StringUtil.isEmpty(dialogSearchMatchTags)) {
            updateTagView();
        }
        if(!StringUtil.isEmpty(dialogSearchMatchACTags)){
            for (ActivityContentItem item : activityContents) {
                item.setSelected(isSelectedActivityContent(item, dialogSearchMatchACTags));
            }
            activityContentOkClick(activityContents, false, 50);
        }
    }
    /**
     * 更新标签状态
     */
    private void updateTagView() {
        // Matching models are appended to selectTags and marked selected; tags that do not match
        // keep their current state. The view is redrawn only when something was selected.
        if (StringUtil.isEmpty(dialogSearchMatchTags)) return;
        int count = tagsLayoutView.getChildCount();
        if (count > 0 && tagsLayoutView.getVisibility() == VISIBLE) {
            CVHotelLisQuickTagItem79 tag = null;
            QuickTagFilterItem79 tagInfo = null;
            boolean refreshTagsLayout = false;
            for (int i = 0; i < count; i++) {
                View v = tagsLayoutView.getChildAt(i);
                if (!(v instanceof CVHotelLisQuickTagItem79)) continue;
                tag = (CVHotelLisQuickTagItem79) v;
                if (tag.getTag() == null || !(tag.getTag() instanceof QuickTagFilterItem79))
                    continue;
                tagInfo = (QuickTagFilterItem79) tag.getTag();
                boolean isSelectedTag = isSelectedTag(tagInfo, dialogSearchMatchTags);
                if (isSelectedTag) {
                    //标签被选中
                    if (selectTags == null) {
                        selectTags = new ArrayList<>();
                    }
                    selectTags.add(tagInfo);
                    tagInfo.setSelected(true);
                    tag.setCommonTagSelectState(isSelectedTag);
                    refreshTagsLayout = true;
                }
            }
            if (refreshTagsLayout) {
                invalidate();
            }
        }
    }

    /**
     * The search entry's key and value are passed first and the tag's second to
     * HotelStyleUtils.isSearchMatch; a null model or an empty list gives false.
     */
    private boolean isSelectedTag(QuickTagFilterItem79 quickTagFilterItem79, List<QuickTagFilterItem79> selectTag) {
        if (quickTagFilterItem79 == null || StringUtil.isEmpty(selectTag)) return false;
        for (QuickTagFilterItem79 t : selectTag) {
            if (t == null) continue;
            if (HotelStyleUtils.isSearchMatch(t.getSearchKey(), t.getSearchValue(), quickTagFilterItem79.getSearchKey(), quickTagFilterItem79.getSearchValue())) {
                //标签被选中
                return true;
            }
        }
        return false;
    }

    /**
     * Same matching order as isSelectedTag, applied to activity items.
     */
    private boolean isSelectedActivityContent(ActivityContentItem activityContentItem, List<ActivityContentItem> selectTag) {
        if (activityContentItem == null || StringUtil.isEmpty(selectTag)) return false;
        for (ActivityContentItem t : selectTag) {
            if (t == null) continue;
            if (HotelStyleUtils.isSearchMatch(t.getSearchKey(), t.getSearchValue(), activityContentItem.getSearchKey(), activityContentItem.getSearchValue())) {
                //优惠活动被选中
                return true;
            }
        }
        return false;
    }

    public List<QuickTagFilterItem79> getDialogSearchMatchTags() {
        return dialogSearchMatchTags;
    }

    public void setDialogSearchMatchTags(List<QuickTagFilterItem79> dialogSearchMatchTags) {
        this.dialogSearchMatchTags = dialogSearchMatchTags;
    }

    public List<ActivityContentItem> getDialogSearchMatchACTags() {
        return dialogSearchMatchACTags;
    }

    public void setDialogSearchMatchACTags(List<ActivityContentItem> dialogSearchMatchACTags) {
        this.dialogSearchMatchACTags = dialogSearchMatchACTags;
    }

    /**
     * 获取最新选中的标签
     */
    public QuickTagFilterItem79 getLatestSelectedTag() {
        // selectTags grows by appending, so its last element is the tag added most recently; this
        // returns null when the list is null or empty.
        if (!StringUtil.isEmpty(selectTags)) {
            return selectTags.get(selectTags.size() - 1);
        }
        return null;
    }

    /**
     * 设置指定类型标签的选中状态
     */
    public void setTagsStatusOfType(int type, boolean status) {
        // Every tag of the given type in tagsLayoutView is set to the given state and sent through
        // onTageCheckedChanged, so the listener fires once per matching tag.
        if (tagsLayoutView == null) return;
        int count = tagsLayoutView.getChildCount();
        if (count > 0 && tagsLayoutView.getVisibility() == VISIBLE) {
            CVHotelLisQuickTagItem79 tag = null;
            QuickTagFilterItem79 tagInfo = null;
            for (int i = 0; i < count; i++) {
                View v = tagsLayoutView.getChildAt(i);
                if (!(v instanceof CVHotelLisQuickTagItem79)) continue;
                tag = (CVHotelLisQuickTagItem79) v;
                if (tag.getTag() == null || !(tag.getTag() instanceof QuickTagFilterItem79))
                    continue;
                tagInfo = (QuickTagFilterItem79) tag.getTag();
                if (tagInfo != null && tagInfo.getType() == type) {
                    tagInfo.setSelected(status);
                    onTageCheckedChanged(status, tagInfo);
                    tag.setCommonTagSelectState(status);
                }
            }
            invalidate();
        }
    }

    /**
     * Matches tags by searchKey and updates selectTags without calling the listener or TrackUtil;
     * checking a tag still sends the EventTracker event through resetTagCheckedChageData.
     */
    public void setTagStateByKey(String key, boolean status) {
        if (tagsLayoutView == null) return;
        int count = tagsLayoutView.getChildCount();
        if (count > 0 && tagsLayoutView.getVisibility() == VISIBLE) {
            CVHotelLisQuickTagItem79 tag = null;
            QuickTagFilterItem79 tagInfo = null;
            for (int i = 0; i < count; i++) {
                View v = tagsLayoutView.getChildAt(i);
                if (!(v instanceof CVHotelLisQuickTagItem79)) continue;
                tag = (CVHotelLisQuickTagItem79) v;
                if (tag.getTag() == null || !(tag.getTag() instanceof QuickTagFilterItem79))
                    continue;
                tagInfo = (QuickTagFilterItem79) tag.getTag();
                if (tagInfo != null && StringUtil.isEqual(tagInfo.getSearchKey(), key)) {
                    tagInfo.setSelected(status);
                    resetTagCheckedChageData(status, tagInfo);
                    tag.setCommonTagSelectState(status);
                }
            }
            invalidate();
        }
    }
}
