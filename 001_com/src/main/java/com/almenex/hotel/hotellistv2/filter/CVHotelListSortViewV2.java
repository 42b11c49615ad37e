/*
 * A drop-down sort menu. setData fills a RadioGroup with one RadioButton per SortBean, each
 * followed by a divider, and tags every button with its bean. A check change finds the tagged
 * bean, then logs a tracking event and notifies the SortViewListener if one is set. It then slides
 * the panel out. The panel starts GONE. showSortWithAnim slides it in; hideSortViewAnim slides it
 * out and sets GONE at the end unless a show animation took over. setData should run before any
 * selection, because tracking uses the pageNumStr it stores.
 */
package com.almenex.hotel.hotellistv2.filter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.entity.SortBean;
import com.almenex.common.TrackUtil;

import java.util.List;

public class CVHotelListSortViewV2 extends LinearLayout {

    private Context mContext;

    /**
     * When null, selections are neither reported nor logged, but the panel still hides.
     */
    private SortViewListener listSortViewListener;

    public void setListSortViewListener(SortViewListener listSortViewListener) {
        this.listSortViewListener = listSortViewListener;
    }

    /**
     * Holds sort buttons and divider Views in turn.
     */
    private RadioGroup radioGroup;

    public CVHotelListSortViewV2(Context context) {
        super(context);
        init(context);
    }

    public CVHotelListSortViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        final View view = LayoutInflater.from(context).inflate(R.layout.cv_hotel_list_sort_vew_v2, this);
        radioGroup = (RadioGroup) view.findViewById(R.id.hotelListSortViewRg);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Scans the children for the RadioButton whose id equals checkedId and whose tag
                // is a SortBean. Dividers fail the instanceof test.
                int childCount = group.getChildCount();
                SortBean selectedSortBean = null;
                if (childCount > 0) {
                    for (int i = 0; i < childCount; i++) {
                        View selectedView = group.getChildAt(i);
                        if (selectedView instanceof RadioButton && selectedView.getId() == checkedId) {
                            if (selectedView.getTag() != null && selectedView.getTag() instanceof SortBean) {
                                selectedSortBean = (SortBean) selectedView.getTag();
                                break;
                            }
                        }
                    }
                }
                // Logging runs only when both a listener and a tagged bean exist; the hide below
                // runs on every check change.
                if (listSortViewListener != null && selectedSortBean != null) {
                    /**记录日志**/
                    setSortByTDInfo(selectedSortBean);
                    listSortViewListener.onSortSelected(selectedSortBean);
                }
                //点击之后隐藏
                hideSortViewAnim();
            }
        });
        // Hidden until showSortWithAnim is called.
        setVisibility(GONE);

        //注册点击之后关闭
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the panel outside the buttons dismisses it.
                hideSortViewAnim();
            }
        });

    }

    /** 排序对应的页面编号*/
    private String pageNumStr;

    /**
     * 记录日志
     */
    private void setSortByTDInfo(SortBean sortBean) {
        // Maps sortCode 1 to 5 to a suffix. Any other code leaves SortNum null, which string
        // concatenation renders as "null".
        String SortNum = null;
        switch (sortBean.sortCode) {
            case 1:
                SortNum = "075";
                break;
            case 2:
                SortNum = "407";
                break;
            case 3:
                SortNum = "076";
                break;
            case 4:
                SortNum = "078";
                break;
            case 5:
                SortNum = "409";
                break;
        }
        // The event id is the page prefix from setData joined with the suffix.
        TrackUtil.onEvent(mContext, pageNumStr + SortNum);
    }

    /**
     * @param sortBeanList    排序项
     * @param selectedSortStr 默认选择的排序方式
     */
    public void setData(List<SortBean> sortBeanList, String selectedSortStr, String pageNumStr) {
        // Kept only for setSortByTDInfo's event id.
        this.pageNumStr = pageNumStr;
        // Lets equalsIgnoreCase run below. Null then matches only a sortBy of "".
        if (selectedSortStr == null) {
            selectedSortStr = "";
        }
        // Removes old buttons and dividers, so each call replaces the menu.
        radioGroup.removeAllViews();
        if (!StringUtil.isEmpty(sortBeanList)) {
            // One params object is shared by all buttons: 44dp high with a 15dp left margin.
            LinearLayout.LayoutParams rbParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, StringUtil.dip2px(mContext, 44));
            rbParams.setMargins(StringUtil.dip2px(mContext, 15), 0, 0, 0);
            RadioButton radioButton;
            LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(AppUtils.getScreenWidth(mContext), StringUtil.dip2px(mContext, 0.5f));
            for (SortBean sortBean : sortBeanList) {
                // Checked when sortBy equals selectedSortStr ignoring case, e.g. "Price" matches
                // "price".
                radioButton = createSortRadioButton(sortBean.sortDesc, rbParams, selectedSortStr.equalsIgnoreCase(sortBean.sortBy), sortBean);
                // The id must equal sortId so the listener's scan can map checkedId back. With
                // duplicate ids, the scan takes the first match.
                radioButton.setId(sortBean.sortId);
                radioGroup.addView(radioButton);
                View dividerLine = new View(mContext);
                dividerLine.setBackgroundResource(R.drawable.left_space_38_divider);
                dividerLine.setLayoutParams(lineParams);
                // A divider follows every button, including the last one.
                radioGroup.addView(dividerLine);
            }
        }
    }

    /**
     * 创建排序的Radio控件
     */
    private RadioButton createSortRadioButton(String sortStr, ViewGroup.LayoutParams layoutParams, boolean isSelectedSort, SortBean sortBean) {
        // The tag carries the bean that onCheckedChanged recovers.
        RadioButton radioButton = new RadioButton(mContext);
        radioButton.setText(sortStr);
        radioButton.setTextColor(ResourcesCompat.getColorStateList(getResources(),
                R.color.selector_color_common_purple_rb, null));
        radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        radioButton.setButtonDrawable(R.drawable.selector_icon_search_select_rb);
        radioButton.setPadding(StringUtil.dip2px(mContext, 10), 0, StringUtil.dip2px(mContext, 15), 0);

        radioButton.setLayoutParams(layoutParams);
        radioButton.setGravity(Gravity.CENTER_VERTICAL);
        radioButton.setBackgroundColor(Color.WHITE);
        // Checked here, before the button joins the group.
        radioButton.setChecked(isSelectedSort);
        radioButton.setTag(sortBean);
        return radioButton;
    }


    public RadioGroup getRadioGroup() {
        return radioGroup;
    }


    /**
     * The panel is made visible before the animation starts. clearAnimation cancels a running
     * hide.
     */
    public void showSortWithAnim() {
        setVisibility(VISIBLE);
        radioGroup.clearAnimation();
        // Loaded once and reused on later shows.
        if (sortViewShowAnim == null) {
            sortViewShowAnim = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_from_top);
        }
        radioGroup.startAnimation(sortViewShowAnim);
    }


    private Animation sortViewShowAnim;
    private Animation sortViewHideAnim;

    /**
     * 隐藏排序弹框
     */
    public void hideSortViewAnim() {
        // Also used for outside taps and after a selection.
        radioGroup.clearAnimation();
        if (sortViewHideAnim == null) {
            sortViewHideAnim = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_from_top);
            // The listener is attached once, when the animation is first created.
            sortViewHideAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Listeners hear about the hide as the slide-out begins, not when it ends.
                    if (listSortViewListener!=null){
                        listSortViewListener.onSortViewHidden();
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // If a show animation has replaced the hide, the panel stays visible.
                    if (radioGroup.getAnimation() != sortViewShowAnim) {
                        setVisibility(View.GONE);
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
     * Hides at once without animation, notifying the listener first.
     */
    public void colseView(){
        if (listSortViewListener!=null){
            listSortViewListener.onSortViewHidden();
        }
        setVisibility(GONE);
    }

    /**
     * onSortViewHidden comes from both the animated and the immediate hide.
     */
    public interface SortViewListener {
        void onSortViewHidden();
        void onSortSelected(SortBean sortBean);
    }
}
