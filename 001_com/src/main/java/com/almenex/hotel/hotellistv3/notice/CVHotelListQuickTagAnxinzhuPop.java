/*
 * Shows a slide-down pop of activity options where the user edits cloned copies, and the changes
 * reach the caller's items only on OK. showViewAnim stores the caller's list, rebuilds the copy
 * list with one clone per item, fills the adapter and plays the slide-in. List taps toggle the
 * copy at the tapped index and refresh the adapter. The clear button unselects every copy; the OK
 * button starts the hide animation, copies each flag back by index onto the caller's items and
 * passes that list to onConfirmSelection. A tap on the root reports onOutsideClick and hides
 * without writing back, and the next showViewAnim rebuilds the copies from the originals.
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
public class CVHotelListQuickTagAnxinzhuPop extends LinearLayout {
    private Context mContext;
    private HotelListQuickTagDiscountPopItemAdapter popItemAdapter;
    private ListView contentLv;
    /**
     * Caller-owned list handed in by showViewAnim; its items change only on OK, when the copies'
     * selected flags are written back by index.
     */
    private List<ActivityContentItem> activityContents;
    //pop 中选项是否选中的副本
    private List<ActivityContentItem> tempSelectedActivityContents = new ArrayList<>();
    private TextView clearTv;
    private TextView okTv;
    /**
     * Optional; when null, OK still hides the pop but copies nothing back and reports nothing.
     */
    private PopListener popListener;
    //显示视图动画
    private Animation showAnim;
    //隐藏视图动画
    private Animation hideAnim;
    //内容视图
    private View contentView;

    /**
     * Every constructor routes through init, so the pop works the same whether built in code or
     * inflated from XML.
     */
    public CVHotelListQuickTagAnxinzhuPop(Context context) {
        super(context);
        init(context);
    }

    public CVHotelListQuickTagAnxinzhuPop(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVHotelListQuickTagAnxinzhuPop(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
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

        // Inflating with this as root attaches the layout's children to this LinearLayout, which
        // is why the lookups below search the returned view.
        View view = LayoutInflater.from(mContext).inflate(R.layout.cv_hotel_list_anxinzhu_pop, this);
        contentLv = (ListView) view.findViewById(R.id.cvHotelListAnxinzhuPopLv);
        clearTv = (TextView) view.findViewById(R.id.cvHotelListAnxinzhuPopClearTv);
        okTv = (TextView) view.findViewById(R.id.cvHotelListAnxinzhuPopOkTv);
        contentView = view.findViewById(R.id.cvHotelListAnxinzhuPopContent);
        clearTv.setOnClickListener(onClickListener);
        okTv.setOnClickListener(onClickListener);

        // One adapter serves the whole life of the view; showViewAnim and each toggle only swap
        // the list it draws.
        popItemAdapter = new HotelListQuickTagDiscountPopItemAdapter(mContext);
        contentLv.setAdapter(popItemAdapter);

        contentLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps when there are no options or the position falls outside them,
                // because the copies share the same indexes.
                if (com.pelvevik.Common.StringUtil.isEmpty(activityContents) || position < 0 || position >= activityContents.size()) {
                    return;
                }

                if (com.pelvevik.Common.StringUtil.isEmpty(tempSelectedActivityContents)) {
                    tempSelectedActivityContents.set(position, (ActivityContentItem) activityContents.get(position).clone());
                }

                // Toggles the copy, not the caller's item; tapping position 2 while copy 2 is
                // unselected selects it, and activityContents item 2 keeps its old flag until OK.
                ActivityContentItem hotelListQuickTagFilterDataItem = tempSelectedActivityContents.get(position);
                hotelListQuickTagFilterDataItem.setSelected(!hotelListQuickTagFilterDataItem.isSelected());
                // Points the adapter at the copies so the new flag is drawn; from the first tap
                // on, the list shows copies instead of originals.
                popItemAdapter.setActivityContents(tempSelectedActivityContents);
            }
        });

    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cvHotelListAnxinzhuPopClearTv:
                    clearSelecedFilters();
                    break;
                case R.id.cvHotelListAnxinzhuPopOkTv:
                    // The slide-out is started first, and the write-back and callback below run at
                    // once while it plays.
                    hideViewAnim();
                    if (popListener != null) {
                        if (!com.pelvevik.Common.StringUtil.isEmpty(tempSelectedActivityContents)) {
                            // Index i lines up because showViewAnim cloned activityContents in
                            // order, one per item; copies [true, false] set originals 0 and 1 to
                            // true and false.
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
     * 清空所有选项的选中状态
     */
    private void clearSelecedFilters() {
        // Resets only the copies and leaves the pop open, so clearing and then tapping outside
        // keeps the caller's selections unchanged.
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

        // The listener sits on the root layout, so taps that reach the root count as outside
        // clicks; it is set again on every show.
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
        // Rebuilding the copies on each show drops toggles left from an earlier opening that was
        // closed without OK.
        for (ActivityContentItem item : activityContents) {
            tempSelectedActivityContents.add((ActivityContentItem) item.clone());
        }

        // The adapter starts on the originals; they hold the same flags as the fresh copies, and
        // the first toggle switches it to the copies.
        popItemAdapter.setActivityContents(activityContents);

        // Clearing first makes the slide-in restart from its first frame; the animation is loaded
        // once and reused.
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
        // An already hidden pop returns here, so a second OK or outside tap does not replay the
        // slide-out.
        if (this.getVisibility() != View.VISIBLE) return;

        contentView.clearAnimation();
        // The end listener is attached only when the animation is first loaded, and it hides the
        // whole view, not just the content.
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
        // Hides at once, with no animation, no callback and no write-back, so pending toggles
        // remain only in the copies.
        this.setVisibility(View.GONE);
    }

    /**
     * 筛选pop的返回
     */
    public interface PopListener {
        //外部点击返回
        void onOutsideClick();

        //点击确认返回选中数据
        void onConfirmSelection(List<ActivityContentItem> activityContents);
    }

}
