/*
 * Shows a pop-up panel where the user picks feature tags that are arranged in groups, and reports
 * the final choice to a listener. showViewAnim resets the selection to the caller's items. It then
 * fills the groups from the cached FilterDataLoader result, or loads them asynchronously, and
 * pre-selects items that match the chosen quick-filter tags. Every check change, clear or data
 * load edits selectGroups and redraws the adapter from groups plus selectGroups. Items are matched
 * to each other by display name only. Confirm records a tracking event, passes selectGroups to
 * onConfirm and hides the panel with hideViewAnim.
 */
package com.almenex.hotel.hotellistv2.filter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.EventTracker;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.widget.LoadingView;
import com.almenex.common.TrackUtil;
import com.almenex.home.entity.QuickFilterTag;
import com.almenex.hotel.hotellistv2.filter.adapter.FilterSpecialAdapter;
import com.almenex.hotel.hotellistv2.filter.model.SearchItemConfigurableGroup;
import com.almenex.hotel.hotellistv2.filter.model.SearchItemConfigurableItem;
import com.almenex.hotel.hotellistv2.filter.model.SearchItemResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 特色tag 弹窗
 */

public class CVHotelFilterSpecial extends LinearLayout{

    private Context mContext;
    private View contentView;
    private LoadingView loadingView;

    private TextView clearTv;
    private TextView okTv;
    private ListView listView;

    private FilterSpecialAdapter adapter;
    /**
     * Every group shown in the list. setData clears it and setAdapterData refills it.
     */
    private List<SearchItemConfigurableGroup> groups = new ArrayList<>();
    /**
     * The current selection. The adapter reads it to draw check states, and onConfirm receives
     * this same list object, not a copy.
     */
    private List<SearchItemConfigurableItem> selectGroups = new ArrayList<>();
    private FilterSpecialListener filterSpecialListener;
    private Animation showAnim;
    private Animation hideAnim;
    private View bottomEmptyView;

    /**
     * The quick-filter tags passed to the latest showViewAnim, used by addQuickTagToSelectGroups
     * to pre-check matching items.
     */
    private List<QuickFilterTag> selectedQuickTags;
    /**
     * The prefix of the tracking event id: setTDDataInfo appends "083", so "12" gives "12083".
     */
    private String pageNumStr;

    public interface FilterSpecialListener{
        void onConfirm(List<SearchItemConfigurableItem> mSelectGroups);
        void onClose();
    }

    public void setFilterSpecialListener(FilterSpecialListener filterSpecialListener) {
        this.filterSpecialListener = filterSpecialListener;
    }

    public CVHotelFilterSpecial(Context context) {
        super(context);
        init(context);
    }

    public CVHotelFilterSpecial(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVHotelFilterSpecial(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        this.mContext = context;
        // With this panel as the root, the inflated layout is attached here, so view refers to
        // this panel.
        View view = LayoutInflater.from(context).inflate(R.layout.cv_hotel_filter_sepcial,this);
        loadingView = view.findViewById(R.id.cvHotelFilterSpecialLoadingView);
        contentView = view.findViewById(R.id.cvHotelFilterSpecialContentView);
        listView = findViewById(R.id.cvHotelFilterSpecialLv);
        clearTv = findViewById(R.id.cvHotelFilterSpecialClearTv);
        okTv = findViewById(R.id.cvHotelFilterSpecialOkTv);
        bottomEmptyView = findViewById(R.id.cvHotelFilterSpeciaBottomEmptyView);
        LinearLayout.LayoutParams bottomEmptyParams = (LinearLayout.LayoutParams) bottomEmptyView.getLayoutParams();
        // Sets the blank strip to a quarter of the screen height minus the status bar. For
        // example, (1920 - 60) * 0.25 = 465 px.
        bottomEmptyParams.height = (int)((AppUtils.getScreenHeight(mContext) - AppUtils.getStatusBarHeight()) * 0.25);
        bottomEmptyView.setLayoutParams(bottomEmptyParams);

        adapter = new FilterSpecialAdapter(context);
        listView.setAdapter(adapter);
        // The panel starts hidden and appears only through showViewAnim.
        setVisibility(GONE);
        setClickListener();
    }

    private void setClickListener(){
        clearTv.setOnClickListener(onClickListener);
        okTv.setOnClickListener(onClickListener);
        // Clicks that reach the panel itself rather than its content, such as taps on the blank
        // strip, dismiss it with the hide animation.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideViewAnim();
            }
        });

        // Sends each tag toggle from the adapter rows into onTagCheckedChanged so the selection
        // list stays in step.
        adapter.setListener(new FilterSpecialAdapter.ItemSelectListener() {
            @Override
            public void onItemChanged(SearchItemConfigurableItem item, boolean checked) {
                onTagCheckedChanged(item,checked);
            }
        });

    }

    /**
     * 选择特色tag
     */
    private void onTagCheckedChanged(SearchItemConfigurableItem selectItem,boolean isChecked){
        // When checking, an item whose display name is already selected is ignored, so the list
        // holds no duplicate names. When unchecking, only the first item with that name is
        // removed. Either branch then redraws the adapter from the updated list.
        if (isChecked){
            if (!StringUtil.isEmpty(selectGroups)){
                for (SearchItemConfigurableItem item : selectGroups){
                    if (item.getDisplayName().equals(selectItem.getDisplayName())){
                        //已选中
                        return;
                    }
                }
            }

            //未选中就添加
            selectGroups.add(selectItem);
        }else {
            if (!StringUtil.isEmpty(selectGroups)){
                for (SearchItemConfigurableItem item : selectGroups){
                    if (item.getDisplayName().equals(selectItem.getDisplayName())){
                        // The break is required: removing from the list and then continuing the
                        // for-each loop would throw ConcurrentModificationException.
                        selectGroups.remove(item);
                        break;
                    }
                }
            }
        }

        //刷新适配器
        adapter.setData(groups,selectGroups);
    }

    View.OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clear and confirm buttons share this listener and are told apart by view id.
            switch (v.getId()){
                case R.id.cvHotelFilterSpecialClearTv:
                    clearSelectedTags();
                    break;
                case R.id.cvHotelFilterSpecialOkTv:
                    confirmSearch();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 清空已选择的
     */
    private void clearSelectedTags(){
        // Only the selection is cleared; the groups stay, so redrawing unchecks every tag. Nothing
        // is reported until confirm.
        selectGroups.clear();
        //刷新适配器
        adapter.setData(groups,selectGroups);
    }

    /**
     * 确定按钮事件
     */
    private void confirmSearch(){
        // The tracking event and onConfirm run only when a listener is set, but the panel hides in
        // either case.
        if (filterSpecialListener != null){
            setTDDataInfo();
            EventTracker.getInstance().record();
            filterSpecialListener.onConfirm(selectGroups);
        }
        hideViewAnim();
    }

    private void setTDDataInfo(){
        // Joins the selected names with "、" and drops the trailing separator, so "A", "B" becomes
        // "A、B、" and then "A、B".
        String tagName = "";
        if (!StringUtil.isEmpty(selectGroups)){
            for (SearchItemConfigurableItem item : selectGroups){
                tagName = tagName + item.getDisplayName();
                tagName = tagName + "、";
            }
        }

        // An empty selection leaves tagName empty, so no event is sent.
        if (!StringUtil.isEmpty(tagName) && tagName.endsWith("、")){
            tagName = tagName.substring(0,tagName.length() - 1);

            //添加统计
            TrackUtil.onEvent(mContext,pageNumStr+"083",tagName);
        }
    }

    /**
     * Rebuilds groups for the given city and area. The cached result is used only when
     * FilterDataLoader reports it ready for that pair; otherwise a fresh loader fetches it and the
     * list is filled in the callback.
     */
    private void setData(String cityId,int areaId){
        groups.clear();

        SearchItemResult searchItemResult = null;
        if (FilterDataLoader.isDataReady(cityId,areaId)){
            searchItemResult = FilterDataLoader.getInstance().getSearchItemResult();
        }

        if (searchItemResult == null){
            //请求数据
            loadingView.startLoading();
            FilterDataLoader dataLoader = new FilterDataLoader(mContext);
            dataLoader.setCallback(new FilterDataLoader.DataLoadCallback() {
                @Override
                public void onLoaded(boolean isSuccess) {
                    if (isSuccess){
                        loadingView.finished();
                        // Fills the list only when the loaded result has a non-empty group list.
                        // Otherwise loading just finishes and the list stays empty.
                        if (FilterDataLoader.getInstance().getSearchItemResult() != null && FilterDataLoader.getInstance().getSearchItemResult().getConfigurableGroupList() != null && !StringUtil.isEmpty(FilterDataLoader.getInstance().getSearchItemResult().getConfigurableGroupList().getGroups())){
                            // The callback reads the result from the shared FilterDataLoader
                            // instance, not from dataLoader.
                            setAdapterData(FilterDataLoader.getInstance().getSearchItemResult());
                        }
                    }else {
                        loadingView.showFaildView();
                    }
                }
            });
            dataLoader.load(cityId,areaId);
        }else {
            setAdapterData(searchItemResult);
        }

        // Runs at once, even while an async load is pending, so the adapter shows whatever groups
        // exist right now, which may be none.
        adapter.setData(groups,selectGroups);
    }

    /**
     * Appends to groups, which setData has already cleared, then pre-selects quick-tag matches
     * before redrawing.
     */
    private void setAdapterData(SearchItemResult searchItemResult){
        if (searchItemResult.getConfigurableGroupList() != null){
            if (!StringUtil.isEmpty(searchItemResult.getConfigurableGroupList().getGroups())){
                groups.addAll(searchItemResult.getConfigurableGroupList().getGroups());

                //特色第一tag放进已选中的
                addQuickTagToSelectGroups();

                //更新适配器
                adapter.setData(groups,selectGroups);
            }
        }
    }

    /**
     * 特色第一的Tag，与快筛选中的做匹配，选中快筛中的特色tag
     */
    private void addQuickTagToSelectGroups(){
        // An item matches a quick tag when their texts are equal ignoring case. It is added unless
        // an already-selected item's name equals the tag text exactly.
        if (!StringUtil.isEmpty(selectedQuickTags)){
            for (SearchItemConfigurableGroup group : groups){
                if (!StringUtil.isEmpty(group.getItems())){
                    for (SearchItemConfigurableItem item : group.getItems()){
                        for (QuickFilterTag tag : selectedQuickTags){
                            if (item.getDisplayName() != null && item.getDisplayName().equalsIgnoreCase(tag.TagText)){
                                //判断是否已经被选中
                                boolean isContaints = false;
                                for (SearchItemConfigurableItem selectItem : selectGroups){
                                    if (selectItem.getDisplayName().equals(tag.TagText)){
                                        isContaints = true;
                                        break;
                                    }
                                }

                                if (!isContaints){
                                    selectGroups.add(item);
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * The order matters: the selection is reset to the caller's items before setData, because
     * setData adds quick-tag matches on top of it. The panel is made visible before the slide-in
     * starts.
     */
    public void showViewAnim(String cityId,int areaId,List<SearchItemConfigurableItem> alreadySelectItems,List<QuickFilterTag> selectedQuickTags,String pageNumStr){
        this.pageNumStr = pageNumStr;
        this.selectedQuickTags = selectedQuickTags;
        setVisibility(VISIBLE);

        // Dropping the old selection keeps unconfirmed picks from an earlier opening from carrying
        // over.
        selectGroups.clear();
        if (!StringUtil.isEmpty(alreadySelectItems)){
            selectGroups.addAll(alreadySelectItems);
        }
        setData(cityId,areaId);

        // Clears any running animation first. A hide still in progress then ends, and its end
        // callback leaves the view visible because the show has started by then.
        contentView.clearAnimation();
        // The slide-in animation is loaded on first use and reused afterwards.
        if (showAnim == null){
            showAnim = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_from_top);
        }
        contentView.startAnimation(showAnim);
    }

    public void hideViewAnim(){
        contentView.clearAnimation();
        if (hideAnim == null){
            hideAnim = AnimationUtils.loadAnimation(mContext,R.anim.slide_out_from_top);
            // The listener is attached only once, when the hide animation is first created.
            hideAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // onClose fires as the slide-out starts, before the panel becomes GONE.
                    if (filterSpecialListener != null){
                        filterSpecialListener.onClose();
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (contentView.getAnimation() != showAnim) {
                        setVisibility(GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        contentView.startAnimation(hideAnim);
    }

    /**
     * Closes at once with no animation, calling onClose first and leaving the selection untouched.
     */
    public void colseView(){
        if (filterSpecialListener != null){
            filterSpecialListener.onClose();
        }

        setVisibility(GONE);
    }


}
