/*
 * Drop-down panel of extra filters, grouped as parent items with child tags shown through
 * OtherFilterAdapter79. showViewAnim stores the page prefix and quick tags, shows the panel and
 * fills otherFilterData, from FilterDataManager's cache when it has data for the city id and tag,
 * otherwise through an asynchronous load behind the loading view. Children are marked selected in
 * place when their display name matches the passed selection or a selected quick tag. Tapping a
 * tag flips its selected flag in otherFilterData, clear resets every child, and confirm gathers
 * the selected children, tracks them, notifies the listener and slides the panel out. The hide
 * animation reports onClosed when it starts and hides the view when it ends.
 */
package com.almenex.hotel.hotellistv3.fliter;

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
import com.almenex.hotel.hotellistv3.fliter.adapter.OtherFilterAdapter79;
import com.almenex.hotel.hotellistv3.fliter.model.FilterData;
import com.almenex.hotel.hotellistv3.fliter.model.FilterItemData;
import com.almenex.hotel.hotellistv3.list.model.QuickTagFilterItem79;

import java.util.ArrayList;
import java.util.List;

public class CVHotelOtherFilter79 extends LinearLayout {
    private Context mContext;
    private ListView listView;
    private TextView clearTv;
    private TextView okTv;
    private OtherFilterAdapter79 adapter;
    private View bottomEmptyView;
    private LoadingView loadingView;
    /**
     * Inner panel that slides in and out; this view around it takes the outside clicks.
     */
    private View contentView;
    private Animation showAnim;
    private Animation hideAnim;
    /**
     * Prefix of the confirm event id sent by setTdData.
     */
    private String pageNumStr;

    /**
     * Parent groups now shown; cleared on each setData, changed in place by tag toggles and clear,
     * and scanned on confirm.
     */
    private List<FilterItemData> otherFilterData = new ArrayList<>();
    private OtherFilterListener otherFilterListener;

    /**
     * Quick tags from the last showViewAnim; any child whose display name matches one is
     * preselected.
     */
    private List<QuickTagFilterItem79> selectedQuickTags;

    /**
     * onTagChanged gets the whole group list, with (list, item, false, false) after a red-dot tag
     * is toggled and (list, null, true, true) after an asynchronous load; onDismissing comes
     * before onConfirmed and on outside clicks, and onClosed when hiding starts.
     */
    public interface OtherFilterListener{
        void onClosed();
        void onConfirmed(List<FilterItemData> selectedData);
        void onTagChanged(List<FilterItemData> selectData, FilterItemData currentItem, boolean isSelected, boolean isRegetData);
        void onDismissing();
    }


    public void setOtherFilterListener(OtherFilterListener otherFilterListener) {
        this.otherFilterListener = otherFilterListener;
    }

    public CVHotelOtherFilter79(Context context){
        super(context);
        init(context);
    }

    public CVHotelOtherFilter79(Context context, @Nullable AttributeSet attrs){
        super(context, attrs);
        init(context);
    }

    public CVHotelOtherFilter79(Context context, @Nullable AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Inflating with this as root returns this view, so the local contentView is the panel
        // itself, while the field below keeps the inner content view.
        View contentView = LayoutInflater.from(context).inflate(R.layout.cv_hotel_filter_sepcial, this);
        loadingView = (LoadingView)contentView.findViewById(R.id.cvHotelFilterSpecialLoadingView);
        this.contentView = contentView.findViewById(R.id.cvHotelFilterSpecialContentView);
        listView = (ListView)findViewById(R.id.cvHotelFilterSpecialLv);
        clearTv = (TextView)findViewById(R.id.cvHotelFilterSpecialClearTv);
        okTv = (TextView)findViewById(R.id.cvHotelFilterSpecialOkTv);
        bottomEmptyView = findViewById(R.id.cvHotelFilterSpeciaBottomEmptyView);
        LinearLayout.LayoutParams bottomLp = (LayoutParams)bottomEmptyView.getLayoutParams();
        // Spacer is a quarter of screen height minus status bar, e.g. (1920 - 60) * 0.25 = 465 px.
        bottomLp.height = (int)((AppUtils.getScreenHeight(mContext) - AppUtils.getStatusBarHeight()) * 0.25);
        bottomEmptyView.setLayoutParams(bottomLp);
        adapter = new OtherFilterAdapter79(context);
        listView.setAdapter(adapter);
        // Hidden until showViewAnim.
        setVisibility(GONE);
        setClickListener();
    }

    private void setClickListener() {
        clearTv.setOnClickListener(onClickListener);
        okTv.setOnClickListener(onClickListener);
        // Clicks on this view itself dismiss the panel, with onDismissing before the slide-out.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(otherFilterListener != null){
                    otherFilterListener.onDismissing();
                }
                hideViewAnim();
            }
        });
        adapter.setListener(new OtherFilterAdapter79.OnItemCheckListener() {
            @Override
            public void onItemChecked(FilterItemData itemData, boolean isChecked) {
                onTagCheckedChanged(itemData, isChecked);
            }
        });
    }

    /**
     * Finds the first child, across all groups, whose display name equals the tapped one ignoring
     * case, and sets selected and clears the new flag on both that child and the passed item. The
     * search stops at the first match, so a same-named child in a later group is untouched.
     * isNewTag is read before the flag is cleared, so the listener hears only the first toggle of
     * a red-dot tag. The adapter is refreshed even when nothing matched.
     */
    private void onTagCheckedChanged(FilterItemData itemData, boolean isChecked){
        if(itemData == null){
            return;
        }
        boolean isNewTag = itemData.isNewTags();
        boolean isFind = false;
        for(FilterItemData parentItem : otherFilterData){
            if(parentItem == null || StringUtil.isEmpty(parentItem.getChildren())){
                continue;
            }
            for (FilterItemData item : parentItem.getChildren()){
                if(item.getDisplayName().equalsIgnoreCase(itemData.getDisplayName())){
                    item.setSelected(isChecked);
                    //标记为新tag时，点击后清除标记
                    item.setNewTags(false);
                    itemData.setSelected(isChecked);
                    itemData.setNewTags(false);
                    isFind = true;
                    break;
                }
            }
            if(isFind){
                break;
            }
        }
        if(isNewTag && otherFilterListener != null){
            otherFilterListener.onTagChanged(otherFilterData, itemData, false, false);
        }
        adapter.setData(otherFilterData);
    }

    /**
     * Routes the clear and confirm buttons by view id; other ids do nothing.
     */
    OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.cvHotelFilterSpecialClearTv:
                    clearSelectedTags();
                    break;
                case R.id.cvHotelFilterSpecialOkTv:
                    confirmSearch();
                    break;
            }

        }
    };

    /**
     * Selected children are gathered in group order only when a listener is set, but the panel
     * hides either way.
     */
    private void confirmSearch(){
        if(otherFilterListener != null){
            EventTracker.getInstance().reset();
            List<FilterItemData> selectedItems = new ArrayList<>();
            for(FilterItemData filterItemData : otherFilterData){
                if(filterItemData != null && !StringUtil.isEmpty(filterItemData.getChildren())){
                    for (FilterItemData item : filterItemData.getChildren()){
                        if(item.isSelected()){
                            selectedItems.add(item);
                        }
                    }
                }
            }
            setTdData(selectedItems);
            otherFilterListener.onDismissing();
            otherFilterListener.onConfirmed(selectedItems);

        }
        hideViewAnim();
    }

    /**
     * Joins display names each followed by "、", e.g. A and B give "A、B、"; an empty selection gives
     * "" and the event is still sent with that label.
     */
    void setTdData(List<FilterItemData> itemData){
        String tdStr = "";
        if(!StringUtil.isEmpty(itemData)){
            for(FilterItemData data : itemData){
                tdStr += data.getDisplayName() + "、";
            }
        }

        if(tdStr != null){
            TrackUtil.trackEventWithLabel(mContext, pageNumStr + "083", tdStr);
        }
    }

    /**
     * Clears only the local selection and redraws; nothing is reported until confirm.
     */
    private void clearSelectedTags(){
        for(FilterItemData filterItemData : otherFilterData){
            if(filterItemData != null && !StringUtil.isEmpty(filterItemData.getChildren())){
                for(FilterItemData childItem : filterItemData.getChildren()){
                    childItem.setSelected(false);
                }
            }
        }
        adapter.setData(otherFilterData);
    }


    /**
     * Cached data is used synchronously; otherwise a new FilterDataManager loads and the callback
     * fills the list later. selectedFilter is final so the callback can use it. On failure the
     * failed view is shown and otherFilterData stays empty.
     */
    private void setData(final List<FilterItemData> selectedFilter, String cityId, int cityTag){
        otherFilterData.clear();

        FilterData filterData = null;
        if(FilterDataManager.hasFilterData(cityId, cityTag)){
            filterData = FilterDataManager.getInstance().getFilterData();
        }

        if(filterData == null){
            loadingView.startLoading();
            FilterDataManager filterDataManager = new FilterDataManager(mContext);
            filterDataManager.setLoadCallback(new FilterDataManager.LoadCallback() {
                @Override
                public void onLoaded(boolean isLoaded) {
                    if(isLoaded){
                        loadingView.finished();
                        // After loading, data is read through FilterDataManager.getInstance(), not
                        // the loader instance, and only a non-empty other-filter list is used; the
                        // listener hears of it before the adapter is filled.
                        if(FilterDataManager.getInstance() != null && !StringUtil.isEmpty(FilterDataManager.getInstance().getFilterData().getOtherFilter())){
                            if(otherFilterListener != null){
                                otherFilterListener.onTagChanged(FilterDataManager.getInstance().getFilterData().getOtherFilter(), null, true, true);
                            }
                            setAdapterData(FilterDataManager.getInstance().getFilterData(), selectedFilter);

                        }

                    }else{
                        loadingView.showFaildView();
                    }
                }
            });
            filterDataManager.loadFilterData(cityId, cityTag);

        }else{
            setAdapterData(filterData, selectedFilter);
        }



    }


    /**
     * Each child is reset: selected only if its non-empty display name equals, ignoring case, some
     * entry of selectedFilter, and an empty selectedFilter clears them all. Quick tags can then
     * only add, so selection [X] plus quick tag Y checks X and Y. A null or empty other-filter
     * list returns without touching the adapter.
     */
    private void setAdapterData(FilterData filterData, List<FilterItemData> selectedFilter){
        if(filterData == null || StringUtil.isEmpty(filterData.getOtherFilter())){
            return;
        }

        for(FilterItemData filterItemData : filterData.getOtherFilter()){
            if(filterItemData !=null && !StringUtil.isEmpty(filterItemData.getChildren())){
                for (FilterItemData childItem : filterItemData.getChildren()){

                    if(StringUtil.isEmpty(selectedFilter)){
                        childItem.setSelected(false);
                        continue;
                    }
                    boolean isSelect = false;
                    for (FilterItemData data : selectedFilter){
                        if(childItem != null && data != null
                                && !StringUtil.isEmpty(childItem.getDisplayName())
                                && childItem.getDisplayName().equalsIgnoreCase(data.getDisplayName())){
                            isSelect = true;
                            break;
                        }
                    }
                    childItem.setSelected(isSelect);
                }
            }
        }
        // Groups are added only after marking; setData cleared the list first.
        otherFilterData.addAll(filterData.getOtherFilter());

        //将全局的快速标签数据的被选中状态与其他筛选的对应显示名，填充到其他筛选的筛选列表中预先选中
        addQuickTagToSelectGroups();

        adapter.setData(otherFilterData);


    }

    /**
     * Only sets selected to true, never false; children with a null display name are skipped, and
     * the match ignores case.
     */
    private void addQuickTagToSelectGroups(){
        if(StringUtil.isEmpty(selectedQuickTags) || StringUtil.isEmpty(otherFilterData)){
            return;
        }
        for(FilterItemData filterItemData : otherFilterData){
            if(filterItemData != null && !StringUtil.isEmpty(filterItemData.getChildren())){
                for(FilterItemData secondFilter : filterItemData.getChildren()){
                    for(QuickTagFilterItem79 quickTag : selectedQuickTags){
                        if(secondFilter.getDisplayName() != null && secondFilter.getDisplayName().equalsIgnoreCase(quickTag.getDisplayName())){
                            secondFilter.setSelected(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * pageNumStr and selectedQuickTags are set before setData because the cached path reads them
     * at once; on the loading path the panel slides in while the loading view runs.
     */
    public  void showViewAnim(String cityId, int cityTag, List<FilterItemData> selectedFilter, List<QuickTagFilterItem79> quickItems, String pageNum){
        pageNumStr = pageNum;
        selectedQuickTags = quickItems;
        setVisibility(VISIBLE);
        setData(selectedFilter, cityId, cityTag);

        // Cancels a hide still running before sliding in.
        contentView.clearAnimation();
        if(showAnim == null){
            showAnim = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_from_top);
        }
        contentView.startAnimation(showAnim);


    }

    /**
     * The animation listener is added only when the hide animation is first loaded; the view goes
     * GONE at the end unless the show animation is the one set on contentView.
     */
    public void hideViewAnim(){
        contentView.clearAnimation();
        if(hideAnim == null){
            hideAnim = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_from_top);
            hideAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if(otherFilterListener != null){
                        otherFilterListener.onClosed();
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
     * Closes without animation, still reporting onClosed.
     */
    public void colseView(){
        if(otherFilterListener != null){
            otherFilterListener.onClosed();
        }
        setVisibility(GONE);
    }
}
