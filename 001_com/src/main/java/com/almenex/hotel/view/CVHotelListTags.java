/*
 * A horizontal row of quick-filter tags for the hotel list, each drawn as a styled CheckBox that
 * carries its QuickFilterTag. selectTags follows the checked boxes in the order they were checked,
 * and the text turns purple when checked and grey when not. A change reaches the listener only
 * while isOnclick is set; the touch listener sets it on ACTION_DOWN, and it is cleared once a
 * change has been reported. Three other paths set box states in code. updateTagsByFilterView
 * toggles the tag that matches a brand or service picked in the filter panel. updateTagsByEntity
 * copies the states from a query entity, and clearTagsStatus unchecks every tag.
 */
package com.almenex.hotel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.CommonUtil;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.R;
import com.pelvevik.entity.HotelQueryEntity;
import com.pelvevik.entity.keywordBrand;
import com.almenex.base.ServiceAndSelectChilder;
import com.almenex.common.EventTracker;
import com.almenex.home.entity.QuickFilterTag;

import java.util.ArrayList;
import java.util.List;

public class CVHotelListTags extends LinearLayout{
    /** 选中值 */
    private List<QuickFilterTag> selectTags = new ArrayList<>();
    /** 自身点击非自动触发状态 */
    private boolean isOnclick = false;
    /** tags展示的View */
    private LinearLayout tagsLayoutView;
    private Context context;
    private OnTagsChangedListener cvHotelListTagsListener;

    public CVHotelListTags(Context context){
        super(context);
        init(context);
    }

    public CVHotelListTags(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }

    public CVHotelListTags(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setCvHotelListTagsListener(OnTagsChangedListener listener ){
        cvHotelListTagsListener = listener;
    }

    private void init(Context context){
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.cv_hotel_list_tags, this);
        tagsLayoutView = (LinearLayout) findViewById(R.id.cv_hotel_list_tags_view_id);
    }

    public int getTagsLayoutViewSize(){
        // This returns 0 after setData gets a null or empty list, since the old boxes are removed.
        return tagsLayoutView != null ? tagsLayoutView.getChildCount() : 0;
    }

    public void setData(List<QuickFilterTag> tags){
        // Boxes and selection are reset before the empty check, so an empty list leaves no stale
        // tags behind.
        tagsLayoutView.removeAllViews();
        selectTags.clear();
        if(CommonUtil.isEmpty(tags)){
            tagsLayoutView.setVisibility(GONE);
            return;
        }
        tagsLayoutView.setVisibility(VISIBLE);
        //使用代码来设置LayoutParams
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        int margins = CommonUtil.dip2px(context, 8);
        layoutParams.setMargins(margins, 0, 0, 0);
        // Each box gets 13dp of horizontal padding and reuses the 8dp margin value as vertical
        // padding.
        int lr = CommonUtil.dip2px(context, 13);
        for(int index = 0; index < tags.size(); index++){
            CheckBox checkBox = new CheckBox(context);
            checkBox.setLayoutParams(layoutParams);
            checkBox.setBackgroundResource(R.drawable.selector_hotel_list_fast_tag);
            checkBox.setTextColor(getResources().getColor(R.color.color_666666));
            checkBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
            checkBox.setPadding(lr, margins, lr, margins);
            checkBox.setButtonDrawable(R.drawable.icon_trans);
            checkBox.setGravity(Gravity.CENTER);
            checkBox.setText(tags.get(index).TagText);
            // The tag object is stored on the view so that the callbacks and the update methods
            // can read it back.
            checkBox.setTag(tags.get(index));
            tagsLayoutView.addView(checkBox);

            checkBox.setOnTouchListener(onToutListener);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                @Instrumented
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                    QuickFilterTag tag = (QuickFilterTag) checkBox.getTag();
                    if(isChecked){
                        // Tracking runs on every state change, including changes made in code.
                        EventTracker.track(context, "选中快捷标签-" + tag.TagText);
                        // The contains checks stop duplicates and keep the colour from being reset
                        // when the callback fires with a state that is already recorded.
                        if(!selectTags.contains(tag)) {
                            selectTags.add(tag);
                            checkBox.setTextColor(getResources().getColor(R.color.color_common_purple));
                        }
                    }else {
                        EventTracker.track(context, "取消快捷标签-" + tag.TagText);
                        if(selectTags.contains(tag)) {
                            selectTags.remove(tag);
                            checkBox.setTextColor(getResources().getColor(R.color.color_666666));
                        }
                    }
                    // Only a touch-started change is reported; the flag is cleared only when a
                    // listener is there to receive it.
                    if(isOnclick){
                        if(cvHotelListTagsListener != null){
                            cvHotelListTagsListener.onTagsChanged(selectTags, tag, isChecked);
                            isOnclick = false;
                        }
                    }
                }
            });
        }
        invalidate();
    }

    /**
     * 根据筛选面板选中的品牌或服务切换对应标签的选中状态
     * @param keywordBrand 选中的品牌
     * @param keywordBook 选中的服务
     */
    public void updateTagsByFilterView(keywordBrand keywordBrand, ServiceAndSelectChilder keywordBook) {
        if(tagsLayoutView == null){
            return;
        }
        // The flag is cleared first so that the setChecked calls below are not reported as user
        // changes.
        isOnclick = false;
        int childSize = tagsLayoutView.getChildCount();
        // Nothing happens when the row is hidden or has no boxes.
        if(childSize > 0 && tagsLayoutView.getVisibility() == VISIBLE){
            CheckBox checkBox;
            for(int index = 0; index < childSize; index++) {
                checkBox = (CheckBox) tagsLayoutView.getChildAt(index);
                QuickFilterTag tag = (QuickFilterTag) checkBox.getTag();
                // 比较按钮是品牌按钮
                if("1".equals(tag.TagClassId) && keywordBrand != null && tag.TagValue.equals(keywordBrand.BrandCode)){
                    if(checkBox.isChecked()){
                        // The colour is set here as well, because the callback only recolours when
                        // the selectTags membership changes.
                        checkBox.setTextColor(getResources().getColor(R.color.color_666666));
                        checkBox.setChecked(false);
                    }else {
                        checkBox.setTextColor(getResources().getColor(R.color.color_common_purple));
                        checkBox.setChecked(true);
                    }
                } else if("3".equals(tag.TagClassId) && keywordBook != null && tag.TagValue.equals(keywordBook.SearchCode)){
                    if(checkBox.isChecked()){
                        checkBox.setTextColor(getResources().getColor(R.color.color_666666));
                        checkBox.setChecked(false);
                    }else {
                        checkBox.setTextColor(getResources().getColor(R.color.color_common_purple));
                        checkBox.setChecked(true);
                    }
                }
            }
        }
    }

    public interface OnTagsChangedListener{
        void onTagsChanged(List<QuickFilterTag> selectTags, QuickFilterTag tag, boolean isChecked);
    }

    /**
     * Box states are copied from the entity. Class "1" tags are checked when hotelStyle lists
     * their value, and class "3" tags when facilityList does. Every class "2" tag is checked when
     * isVatOnly is non-empty, whatever its value. Tags of other classes keep their state.
     */
    public void updateTagsByEntity(HotelQueryEntity queryEntity ) {
        if(tagsLayoutView == null){
            return;
        }
        int childSize = tagsLayoutView.getChildCount();
        if(childSize > 0 && tagsLayoutView.getVisibility() == VISIBLE){
            CheckBox checkBox;
            for(int index = 0; index < childSize; index++) {
                checkBox = (CheckBox) tagsLayoutView.getChildAt(index);
                QuickFilterTag tag = (QuickFilterTag) checkBox.getTag();
                if("1".equals(tag.TagClassId) ){
                    if(isTagChecked(queryEntity.hotelStyle, tag.TagValue)){
                        checkBox.setTextColor(getResources().getColor(R.color.color_common_purple));
                        checkBox.setChecked(true);
                    }else{
                        checkBox.setTextColor(getResources().getColor(R.color.color_666666));
                        checkBox.setChecked(false);
                    }
                }else if("3".equals(tag.TagClassId)){
                    if(isTagChecked(queryEntity.facilityList, tag.TagValue)){
                        checkBox.setTextColor(getResources().getColor(R.color.color_common_purple));
                        checkBox.setChecked(true);
                    }else{
                        checkBox.setTextColor(getResources().getColor(R.color.color_666666));
                        checkBox.setChecked(false);
                    }
                }else if("2".equals(tag.TagClassId)){
                    if(StringUtils.isEmpty(queryEntity.isVatOnly)){
                        checkBox.setTextColor(getResources().getColor(R.color.color_666666));
                        checkBox.setChecked(false);
                    }else{
                        checkBox.setTextColor(getResources().getColor(R.color.color_common_purple));
                        checkBox.setChecked(true);
                    }
                }
            }
            invalidate();
        }
    }

    OnTouchListener onToutListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_DOWN sets the flag; returning false lets the CheckBox handle the touch
            // and toggle as usual.
            if(event.getAction() == MotionEvent.ACTION_DOWN){
                isOnclick = true;
            }
            return false;
        }
    };

    /**
     * 清空选中状态
     */
    public void clearTagsStatus() {
        if(tagsLayoutView == null){
            return;
        }
        int childSize = tagsLayoutView.getChildCount();
        if(childSize > 0 && tagsLayoutView.getVisibility() == VISIBLE){
            // The selection is emptied before the boxes are unchecked, so their callbacks find
            // nothing left to remove; this is skipped when the row is hidden or empty.
            selectTags.clear();
            CheckBox checkBox;
            for(int index = 0; index < childSize; index++) {
                checkBox = (CheckBox) tagsLayoutView.getChildAt(index);
                checkBox.setTextColor(getResources().getColor(R.color.color_666666));
                checkBox.setChecked(false);
            }
        }
    }

    /**
     * @param str 需要分隔的总字符
     * @param tr 被验证是否存在的字符
     */
    private boolean isTagChecked(String str, String tr){
        // Returns true only when one comma-separated part equals tr exactly; for example, "12,34"
        // with "34" is true, "12,34" with "3" is false, and "12, 34" with "34" is false because
        // that part is " 34".
        if(StringUtils.isEmpty(str) || StringUtils.isEmpty(tr)){
            return false;
        }
        String[] spStr =  str.split(",");
        for(String s : spStr){
            if(s.equals(tr)){
                return true;
            }
        }
        return false;
    }
}
