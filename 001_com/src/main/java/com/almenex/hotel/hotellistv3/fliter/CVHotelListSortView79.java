/*
 * Drop-down sort panel: showSortWithAnim stores the page prefix and the current choice, rebuilds
 * one radio button per FilterItemData, makes the view visible and slides the radio group in.
 * Checking a button looks up the FilterItemData tagged on it, records it, sends a tracking event,
 * notifies the listener and slides the panel out. Clicks on this view itself also slide it out.
 * The hide animation calls onClosed when it starts and sets the view GONE when it ends, while
 * colseView closes at once without animation.
 */
package com.almenex.hotel.hotellistv3.fliter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.widget.LoadingView;
import com.almenex.common.TrackUtil;
import com.almenex.hotel.hotellistv3.fliter.model.FilterItemData;

import java.util.List;

public class CVHotelListSortView79 extends LinearLayout {

    private RadioGroup radioGroup;
    private LoadingView loadingView;
    private SortViewListener listSortViewListener;
    private Context mContext;
    private Animation sortViewShowAnim;
    private Animation sortViewHideAnim;
    /**
     * Prefix joined to the three-digit codes in setTd; replaced on every showSortWithAnim call.
     */
    private String pageNumStr;
    /**
     * Current choice, possibly null; it seeds the checked state when buttons are rebuilt and is
     * replaced on every check change.
     */
    private FilterItemData checkedSortBean;

    /**
     * onSortItemSelected fires only when the newly checked button carries a FilterItemData tag;
     * onClosed fires when hiding starts or on colseView.
     */
    public interface SortViewListener{
        void onSortItemSelected(FilterItemData filterItemData);
        void onClosed();
    }

    public void setListSortViewListener(SortViewListener listSortViewListener) {
        this.listSortViewListener = listSortViewListener;
    }



    public CVHotelListSortView79(Context context){
        super(context);
        init(context);
    }

    public CVHotelListSortView79(Context context, AttributeSet attrs){
        super(context,attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as root attaches the layout to this view, so the returned view is
        // this panel.
        View view = inflater.inflate(R.layout.cv_hotel_list_sort_vew_79, this);
        radioGroup = (RadioGroup) view.findViewById(R.id.hotelListSortViewRg);
        loadingView = (LoadingView)view.findViewById(R.id.cvHotelListSortLoadingView);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                FilterItemData bean = null;
                int count = radioGroup.getChildCount();
                if(count > 0){
                    for(int j = 0; j < count; j++){
                        View child = radioGroup.getChildAt(j);
                        if(child instanceof  RadioButton){
                            if(child.getId() == i && child.getTag() != null && child.getTag() instanceof FilterItemData){
                                bean = (FilterItemData)child.getTag();
                                break;
                            }
                        }
                    }
                }
                // A null bean clears the stored choice, so setTd sends nothing and the listener is
                // skipped, but the panel still hides below.
                checkedSortBean = bean;
                setTd();
                if(listSortViewListener != null && checkedSortBean !=  null){
                    listSortViewListener.onSortItemSelected(bean);
                }
                // Every check change dismisses the panel, so picking an option both applies it and
                // closes the list.
                hideSortViewAnim();
            }
        });
        // Hidden until showSortWithAnim makes it visible.
        setVisibility(GONE);
        // Only clicks that reach this view itself, not a radio button, land here.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSortViewAnim();
            }
        });
    }

    /**
     * Sends one event whose id is pageNumStr plus a fixed suffix chosen by searchValue "0" to "4";
     * e.g. prefix "12" with value "2" sends "12076". Any other value, or no choice, sends nothing,
     * and the literal-first equalsIgnoreCase also copes with a null searchValue.
     */
    private void setTd(){
        if(checkedSortBean == null){
            return;
        }
        if("0".equalsIgnoreCase(checkedSortBean.getSearchValue())){
            TrackUtil.trackEvent(mContext, pageNumStr + "075");
        }else if("1".equalsIgnoreCase(checkedSortBean.getSearchValue())){
            TrackUtil.trackEvent(mContext, pageNumStr + "407");
        }else if("2".equalsIgnoreCase(checkedSortBean.getSearchValue())){
            TrackUtil.trackEvent(mContext, pageNumStr + "076");
        }else if("3".equalsIgnoreCase(checkedSortBean.getSearchValue())){
            TrackUtil.trackEvent(mContext, pageNumStr + "078");
        }else if("4".equalsIgnoreCase(checkedSortBean.getSearchValue())){
            TrackUtil.trackEvent(mContext, pageNumStr + "409");
        }
    }



    /**
     * Rebuilds the group; an empty or null list leaves it empty. Each item adds a button then a
     * divider, and button ids are the group id plus a 1-based index, so the third item gets
     * R.id.hotelListSortViewRg + 3, the id onCheckedChanged later matches.
     */
    private void setSortContentData(List<FilterItemData> dataList){
        radioGroup.removeAllViews();
        if(StringUtil.isEmpty(dataList)){
            return;
        }

        // One params object is shared by all buttons: full width, 44dp tall, 15dp left margin.
        LinearLayout.LayoutParams rbLp = new LayoutParams(LayoutParams.MATCH_PARENT, StringUtil.dip2px(mContext, 44));
        rbLp.setMargins(StringUtil.dip2px(mContext, 15), 0, 0, 0);

        // Dividers are screen-wide and 0.5dp tall, sharing one params object.
        LayoutParams dividerLp = new LayoutParams(AppUtils.getScreenWidth(mContext), StringUtil.dip2px(mContext, 0.5f));
        int index = 1;
        for(FilterItemData filterItemData : dataList){
            RadioButton rb = new RadioButton(mContext);
            rb.setText(filterItemData.getDisplayName());
            rb.setTextColor(ResourcesCompat.getColorStateList(getResources(), R.color.selector_color_common_purple_rb,null));
            rb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            rb.setButtonDrawable(R.drawable.selector_icon_search_select_rb);
            rb.setPadding(StringUtil.dip2px(mContext, 10), 0, StringUtil.dip2px(mContext, 15), 0);
            rb.setLayoutParams(rbLp);
            rb.setGravity(Gravity.CENTER_VERTICAL);
            rb.setBackgroundColor(Color.WHITE);
            // Match is by display name ignoring case rather than object identity, so a choice kept
            // from an earlier list still checks the equivalent new item.
            rb.setChecked(checkedSortBean != null && checkedSortBean.getDisplayName().equalsIgnoreCase(filterItemData.getDisplayName()));
            rb.setTag(filterItemData);
            rb.setId(R.id.hotelListSortViewRg + index);
            radioGroup.addView(rb);
            View dividerView = new View(mContext);
            dividerView.setBackgroundResource(R.drawable.left_space_38_divider);
            dividerView.setLayoutParams(dividerLp);
            radioGroup.addView(dividerView);
            index++;
        }

    }

    public RadioGroup getRadioGroup() {
        return radioGroup;
    }

    /**
     * State is set before the rebuild because setSortContentData reads checkedSortBean, and
     * pageNumStr must be set before any check change triggers tracking.
     */
    public void showSortWithAnim(List<FilterItemData> dataList, FilterItemData checkedBean, String page){
        pageNumStr = page;
        checkedSortBean = checkedBean;
        setSortContentData(dataList);
        setVisibility(VISIBLE);
        // Cancels a hide still running on the group before sliding in.
        radioGroup.clearAnimation();
        // Loaded once, then reused on later shows.
        if(sortViewShowAnim == null){
            sortViewShowAnim = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_from_top);
        }
        radioGroup.startAnimation(sortViewShowAnim);

    }

    /**
     * The animation listener is attached only when the hide animation is first loaded; the GONE
     * step at the end is skipped when the show animation is the one set on the group.
     */
    public void hideSortViewAnim(){
        radioGroup.clearAnimation();
        if(sortViewHideAnim == null){
            sortViewHideAnim = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_from_top);
            sortViewHideAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if(listSortViewListener != null){
                        listSortViewListener.onClosed();
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (radioGroup.getAnimation() != sortViewShowAnim) {
                        setVisibility(GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        radioGroup.startAnimation(sortViewHideAnim);

    }

    /**
     * Closes without animation, still telling the listener through onClosed.
     */
    public void colseView(){
        if(listSortViewListener != null){
            listSortViewListener.onClosed();
        }
        setVisibility(GONE);
    }

}
