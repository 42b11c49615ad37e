/*
 * Shows a slide-down pop of discount options in which selections are edited on clones and
 * committed to the caller's items only through OK. showViewAnim keeps the caller's list, clones
 * every item into a copy list, loads the adapter and slides the content in. Each list tap flips
 * the selected flag of the copy at that index and redraws. Clear unselects all copies; OK starts
 * the slide-out, writes each copy's flag onto the original at the same index and hands the
 * originals to onConfirmSelection. A tap on the root layout reports onOutsideClick and hides,
 * leaving the originals untouched until the copies are rebuilt on the next show.
 */
package com.almenex.hotel.hotellistv3.notice;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvevik.R;
import com.almenex.hotel.hotellistv3.notice.adapter.HotelListQuickTagDiscountPopItemAdapter;
import com.almenex.hotel.hotellistv3.notice.model.ActivityContentItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 酒店列表快捷标签筛选内容pop
 */
public class

CVHotelListQuickTagDiscountPop extends LinearLayout {
    //上下文
    private Context mContext;
    //优惠筛选条件适配器
    private HotelListQuickTagDiscountPopItemAdapter popItemAdapter;

    /**
     * Options list whose item taps toggle the copy at the tapped position.
     */
    private ListView contentLv;
    //活动事件pop选项内容
    private List<ActivityContentItem> activityContents;
    //pop 中的活动事件是否选中的副本
    private List<ActivityContentItem> tempSelectedActivityContents = new ArrayList<>();

    /**
     * Clear and OK buttons share onClickListener, which tells them apart by view id.
     */
    private TextView clearTv;
    private TextView okTv;

    //监听事件回调
    private PopListener popListener;

    /**
     * Loaded on first use and kept, so repeated shows and hides reuse one animation object each.
     */
    private Animation showAnim;
    private Animation hideAnim;
    /**
     * Only this inner content slides; the root stays in place and catches outside taps.
     */
    private View contentView;

    /**
     * All three constructors call init, so the pop behaves the same from code or from XML.
     */
    public CVHotelListQuickTagDiscountPop(Context context) {
        super(context);
        init(context);
    }

    public CVHotelListQuickTagDiscountPop(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVHotelListQuickTagDiscountPop(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 设置回调监听
     *
     * @param listener 监听
     */
    public void setPopListener(PopListener listener) {
        popListener = listener;
    }

    /**
     * 初始化ui
     *
     * @param context 上下文
     */
    private void init(Context context) {
        mContext = context;

        // The layout is inflated into this LinearLayout as root, so the views found below are its
        // children.
        View view = LayoutInflater.from(mContext).inflate(R.layout.cv_hotel_list_discount_pop, this);
        contentLv = (ListView) view.findViewById(R.id.cvHotelListDiscountPopLv);
        clearTv = (TextView) view.findViewById(R.id.cvHotelListDiscountPopClearTv);
        okTv = (TextView) view.findViewById(R.id.cvHotelListDiscountPopOkTv);
        contentView = view.findViewById(R.id.cvHotelListDiscountPopContent);
        clearTv.setOnClickListener(onClickListener);
        okTv.setOnClickListener(onClickListener);

        // A single adapter is created here; later code only changes the list it displays.
        popItemAdapter = new HotelListQuickTagDiscountPopItemAdapter(mContext);
        contentLv.setAdapter(popItemAdapter);

        contentLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps with no options, or at a position outside the list, are dropped, since
                // copies and originals are matched by index.
                if (com.pelvevik.Common.StringUtil.isEmpty(activityContents) || position < 0 || position >= activityContents.size()) {
                    return;
                }

                if (com.pelvevik.Common.StringUtil.isEmpty(tempSelectedActivityContents)) {
                    tempSelectedActivityContents.set(position, (ActivityContentItem) activityContents.get(position).clone());
                }

                // Flips the copy alone; tapping position 0 while copy 0 is selected unselects it,
                // and activityContents item 0 stays selected until OK.
                ActivityContentItem hotelListQuickTagFilterDataItem = tempSelectedActivityContents.get(position);
                hotelListQuickTagFilterDataItem.setSelected(!hotelListQuickTagFilterDataItem.isSelected());
                // Switches the adapter to the copies so the toggled flag shows; after this the
                // list draws copies, not originals.
                popItemAdapter.setActivityContents(tempSelectedActivityContents);
            }
        });

    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cvHotelListDiscountPopClearTv:
                    //清除所有选中
                    clearSelecedFilters();
                    break;
                case R.id.cvHotelListDiscountPopOkTv:
                    // The slide-out begins before the write-back, which runs right away while it
                    // plays.
                    hideViewAnim();
                    //优惠选择返回
                    if (popListener != null) {
                        if (!com.pelvevik.Common.StringUtil.isEmpty(tempSelectedActivityContents)) {
                            // Indexes agree because the copies were cloned from activityContents
                            // in order; copies [false, true] make originals 0 and 1 false and
                            // true.
                            for (int i = 0; i < tempSelectedActivityContents.size(); i++) {
                                activityContents.get(i).setSelected(tempSelectedActivityContents.get(i).isSelected());
                            }
                        }
                        popListener.onConfirmSelection(activityContents);
                    }
                    break;
            }
        }
    };

    /**
     * 清空所有活动条件
     */
    private void clearSelecedFilters() {
        // Only the copies lose their flags, and the pop stays open, so an outside tap afterwards
        // keeps the caller's discounts as they were.
        if (!com.pelvevik.Common.StringUtil.isEmpty(tempSelectedActivityContents)) {
            for (ActivityContentItem item : tempSelectedActivityContents) {
                item.setSelected(false);
            }
        }
        popItemAdapter.setActivityContents(tempSelectedActivityContents);
    }

    /**
     * 展示activity动画 这里是 向下展示
     *
     * @param activityContents 活动事件
     */
    public void showViewAnim(List<ActivityContentItem> activityContents) {

        // Set on the root on each show; any tap the root receives is treated as a click outside
        // the content.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popListener != null) {
                    popListener.onOutsideClick();
                }
                hideViewAnim();
            }
        });

        this.setVisibility(View.VISIBLE);
        this.activityContents = activityContents;

        //修改副本数据
        tempSelectedActivityContents.clear();
        // Fresh clones on every show discard toggles from an earlier opening closed without OK.
        for (ActivityContentItem item : activityContents) {
            tempSelectedActivityContents.add((ActivityContentItem) item.clone());
        }

        // The originals are shown first; they match the new copies, and the first toggle hands the
        // adapter the copies.
        popItemAdapter.setActivityContents(activityContents);

        // Clearing any current animation makes the slide-in play from its start.
        contentView.clearAnimation();
        if (showAnim == null) {
            showAnim = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_from_top);
        }
        contentView.startAnimation(showAnim);
    }

    /**
     * 隐藏视图事件动画 向上收起 再关闭整个视图
     */
    public void hideViewAnim() {
        // Returns when the view is already hidden, so a repeated OK or outside tap does not rerun
        // the slide-out.
        if (this.getVisibility() != View.VISIBLE) return;

        contentView.clearAnimation();
        // The end listener is attached once, when the animation is first loaded, and sets the
        // whole view GONE when the slide finishes.
        if (hideAnim == null) {
            hideAnim = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_from_top);
            hideAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    setVisibility(View.GONE);
                }
            });
        }
        contentView.startAnimation(hideAnim);
    }

    /**
     * 关闭视图  直接全部隐藏
     */
    public void colseView() {
        // Hides immediately, skipping the animation, the callback and the write-back, so
        // unconfirmed toggles stay only in the copies.
        this.setVisibility(View.GONE);
    }

    /**
     * 优惠筛选pop的返回
     */
    public interface PopListener {
        //外部点击返回
        void onOutsideClick();

        //点击确认返回选中数据
        void onConfirmSelection(List<ActivityContentItem> activityContents);
    }

}
