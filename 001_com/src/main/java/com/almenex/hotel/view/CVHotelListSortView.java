/*
 * Builds a list of sort options inside a RadioGroup and shows or hides it with scale animations.
 * The constructors inflate the layout and start the view INVISIBLE. setData then fills the group
 * with one RadioButton and one divider per SortBean. Checking a button forwards its id to the
 * SortViewListener, and a click on the view itself forwards onSortViewClicked.
 * setSortListViewVisiable animates the group in or out, and the hide path changes visibility and
 * notifies onSortViewHidden only when its animation ends.
 */
package com.almenex.hotel.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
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

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.CommonUtil;
import com.pelvevik.Common.DisplayUtil;
import com.pelvevik.R;
import com.pelvevik.entity.SortBean;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

/**
 * 酒店列表排序视图
 */
public class CVHotelListSortView extends LinearLayout {
    /**
     * 执行过渡动画的视图
     */
    private RadioGroup radioGroup;

    /**
     * Target visibility from the latest setSortListViewVisiable call. The hide animation's end
     * callback reads it, so a call made during that animation changes what the animation applies
     * when it finishes.
     */
    int sortViewVisiable = View.INVISIBLE;

    /**
     * Whether the hide listener should be notified, taken from the latest call.
     */
    private boolean sortViewNotifyDismiss;

    /**
     * 排序view展示与隐藏的动画
     */
    private Animation sortViewShowAnim, sortViewHideAnim;
    /**
     * 排序view的监听
     */
    private SortViewListener listSortViewListener;
    /**外部设置监听*/
    public void setListSortViewListener(SortViewListener listSortViewListener) {
        this.listSortViewListener = listSortViewListener;
    }

    /**排序view的事件监听接口*/
    public interface SortViewListener
    {
        /**隐藏排序view回调*/
        void onSortViewHidden();

        /**排序view任一排序item选中时候的回调，sortId 为被选中item的id*/
        void onSortItemChecked(int sortId);


        /**
         * 整体点击事件
         */
        void onSortViewClicked();
    }

    private Context mContext;
    public CVHotelListSortView(Context context) {
        super(context);
        init(context);
    }

    public CVHotelListSortView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.mContext=context;
        // Inflating with this view as root attaches the layout's children to it, so the lookup
        // below finds the group among them.
        View view = LayoutInflater.from(context).inflate(R.layout.cv_hotel_list_sort_vew, this);
        radioGroup = (RadioGroup) view.findViewById(R.id.hotelListSortViewRg);
        // The checkedId received here is the view id that setData gave the button, which is the
        // bean's sortId.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                VdsAgent.onCheckedChanged(this, group, checkedId);
                if (listSortViewListener != null)
                    listSortViewListener.onSortItemChecked(checkedId);
            }
        });
        // Starts INVISIBLE, not GONE, because the show branch in setSortListViewVisiable runs only
        // from INVISIBLE.
        setVisibility(View.INVISIBLE);
        setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                if (listSortViewListener != null)
                    listSortViewListener.onSortViewClicked();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * 设置数据回来后的视图状态
     */
    public void setData(List<SortBean> sortBeans) {
        // Old buttons and dividers are removed first, so a null or empty list leaves the group
        // empty.
        radioGroup.removeAllViews();
        if (!CommonUtil.isEmpty(sortBeans)) {
            // Each row is full width and 44 dp tall, and each divider is screen-wide and 0.5 dp
            // tall. These two params objects are shared by every child.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dip2px(mContext, 44));
            LinearLayout.LayoutParams line = new LinearLayout.LayoutParams(DisplayUtil.getScreenWidth(mContext), CommonUtil.dip2px(mContext, 0.5f));
            for (SortBean item : sortBeans) {
                RadioButton rb = new RadioButton(mContext);
                rb.setText(item.sortDesc);
                rb.setTextColor(getResources().getColor(R.color.selector_color_common_purple_rb));
                rb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                rb.setButtonDrawable(R.drawable.icon_trans);
                // Each button gets its own drawable instance. setCompoundDrawables draws with the
                // bounds already set, so they are fixed here at 22 dp square.
                Drawable check = ContextCompat.getDrawable(mContext, R.drawable.selector_hotel_list_sort_select);
                check.setBounds(0, 0, CommonUtil.dip2px(mContext, 22), CommonUtil.dip2px(mContext, 22));
                rb.setCompoundDrawables(null, null, check, null);
                rb.setPadding(CommonUtil.dip2px(mContext, 20), 0, CommonUtil.dip2px(mContext, 15), 0);
                rb.setLayoutParams(lp);
                rb.setGravity(Gravity.CENTER_VERTICAL);
                rb.setBackgroundColor(Color.WHITE);
                rb.setTag(item);
                // The sortId becomes the id reported to onSortItemChecked, and the bean itself is
                // kept as the tag.
                rb.setId(item.sortId);
                radioGroup.addView(rb);
                View divider=new View(mContext);
                divider.setBackgroundColor(mContext.getResources().getColor(R.color.color_divider));
                divider.setLayoutParams(line);
                radioGroup.addView(divider);
            }
        }
    }

    public RadioGroup getRadioGroup()
    {
        return radioGroup;
    }
    /**
     * 隐藏或展示排序view,并带动画效果
     * @param notifyDismiss 是否需要通知外部排序view的隐藏监听，部分情况下不需要通知
     */
    public void setSortListViewVisiable(int visibility, final boolean notifyDismiss)
    {
        // Both values go into fields, not the listener's closure, because the hide listener is
        // created once and reads them only when an animation ends.
        this.sortViewVisiable = visibility;
        this.sortViewNotifyDismiss = notifyDismiss;
        if(sortViewShowAnim == null) {
            sortViewShowAnim = AnimationUtils.loadAnimation(mContext, R.anim.scale_in_y_center_to_out);
        }

        if(sortViewHideAnim == null) {
            sortViewHideAnim = AnimationUtils.loadAnimation(mContext, R.anim.scale_out_y_out_to_center);
            sortViewHideAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    CVHotelListSortView.this.setVisibility(sortViewVisiable);
                    if(listSortViewListener!=null && sortViewNotifyDismiss)
                        listSortViewListener.onSortViewHidden();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        // Stops any animation still running on the group before a new one is chosen.
        radioGroup.clearAnimation();

        // Shows the view only when it is currently INVISIBLE, and it becomes visible at once so
        // the scale-in can be seen. Asking for VISIBLE while the view is already VISIBLE starts
        // nothing.
        if(sortViewVisiable == View.VISIBLE && CVHotelListSortView.this.getVisibility() == View.INVISIBLE)
        {
            radioGroup.startAnimation(sortViewShowAnim);
            CVHotelListSortView.this.setVisibility(sortViewVisiable);
        }
        else if(sortViewVisiable == View.INVISIBLE && CVHotelListSortView.this.getVisibility() == View.VISIBLE)
        {
            // Hides the view only when it is currently VISIBLE. It stays visible during the
            // scale-out and takes the stored visibility in onAnimationEnd. Any other value, such
            // as GONE, starts no animation and only updates the stored fields.
            radioGroup.startAnimation(sortViewHideAnim);
        }

    }
}
