/*
 * Shows a price-detail panel over a parent layout. showAtLocation adds it to a container and pins
 * its bottom edge above an anchor view, and show and hideView then toggle it with animations: the
 * content panel slides while the dimming background fades. isShowing records the requested state,
 * so a finished hide animation doesn't collapse a panel that was reopened in the meantime. Tapping
 * anywhere on the root hides the panel and tells the listener. Callers supply the total through
 * setData and the item list through attachAdapter.
 */
package com.almenex.hotel.order.bookingsuccess.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.pelvevik.Common.DisplayUtil;
import com.pelvevik.R;
import com.pelvevik.pay.view.widget.PriceTextView;
import com.almenex.hotel.order.listener.MoneyDetailListener;
import com.almenex.model.MoneyInfo;
import com.almenex.widget.layoutmanager.FullyLinearLayoutManager;

public class MoneyDetailPopupView extends LinearLayout {
    private RecyclerView pop_goodsrv;
    private PriceTextView pop_totalmoneyTv;
    private View contentView;
    private View blackBgView;
    /**
     * Each animation is loaded on first use and then reused for every later show or hide.
     */
    private Animation showSlideAnim;
    private Animation showAlphaAnim;
    private Animation hideSldeAnim;
    private Animation hideAlphaAnim;
    /**
     * Requested state, set at the start of show and hideView rather than when their animations
     * end.
     */
    private boolean isShowing;

    private Context context;
    private View view;
    private View locationView;
    private MoneyDetailListener listener;

    public MoneyDetailPopupView(Context context) {
        super(context);
        init(context);
    }

    public MoneyDetailPopupView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MoneyDetailPopupView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflated with this as root, so view is the panel itself and its click listener covers
        // the whole area, dim background included.
        view = View.inflate(context, R.layout.pop_checkingoodsdetail, this);
        initView();
        initData();
    }

    private void initView() {
        pop_totalmoneyTv = (PriceTextView) view.findViewById(R.id.popup_checkintotalmoneytv);
        pop_goodsrv = (RecyclerView) view.findViewById(R.id.popup_checkinrv);
        contentView = view.findViewById(R.id.cvHzFillOrderPriceDetailContent);
        blackBgView = view.findViewById(R.id.cvHzFillOrderPriceBg);
    }

    private void initData() {
        // Lays out the price items in a vertical list.
        pop_goodsrv.setLayoutManager(new FullyLinearLayoutManager(context, RecyclerView.VERTICAL, false));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideView();
                // The panel starts hiding first; the listener is optional and is only notified
                // afterwards.
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    public void setData(MoneyInfo moneyInfo) {
        // A null MoneyInfo leaves the previously shown total unchanged.
        if (moneyInfo != null) {
            pop_totalmoneyTv.setMoney(moneyInfo);
        }
    }

    public void attachAdapter(RecyclerView.Adapter adapter) {
        pop_goodsrv.setAdapter(adapter);
    }

    public void showAtLocation(ViewGroup targetView, final View locView, final float recovery) {
        // Must be added before the layout params are read below, because the MarginLayoutParams
        // cast relies on the params the container assigns on addView.
        targetView.addView(this);
        locationView = locView;
        // Waits until the anchor has been laid out so its window position is real; the listener
        // removes itself, so the margin is set only once.
        locView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        locView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        int[] location = new int[2];
                        locView.getLocationInWindow(location);
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
                        // Bottom margin = screen height − anchor's top y − recovery in px. E.g.
                        // screen 1920 px, anchor top at 1700, recovery 0 → margin 220, so the
                        // panel's bottom lines up with the anchor's top edge.
                        layoutParams.setMargins(0, 0, 0, DisplayUtil.getScreenHeight(context) - location[1] - DisplayUtil.dip2px(context.getResources(), recovery));
                        setLayoutParams(layoutParams);
                    }
                });
        // Attached but hidden; show must be called to reveal it.
        setVisibility(View.GONE);
    }

    /**
     * 重新刷新底部的高度
     */
    public void refreshLocation(int topHeight, float recovery) {
        // Unlike showAtLocation, this takes the margin from two dp values with no anchor lookup.
        // Each value is converted to px separately and the results are summed, and the panel is
        // hidden again afterwards.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        layoutParams.setMargins(0, 0, 0, DisplayUtil.dip2px(context.getResources(), topHeight) + DisplayUtil.dip2px(context.getResources(), recovery));
        setLayoutParams(layoutParams);
        setVisibility(View.GONE);
    }

    public void showAtLocation(ViewGroup targetView, View view) {
        // A recovery of 0 puts the panel flush against the anchor's top edge.
        showAtLocation(targetView, view, 0);
    }

    public void show() {
        isShowing = true;
        setVisibility(VISIBLE);
        if (showSlideAnim == null) {
            showSlideAnim = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom_300);
            showSlideAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {


                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        // Clearing first cancels any running hide animation, so the slide-in starts from its
        // beginning.
        contentView.clearAnimation();
        contentView.startAnimation(showSlideAnim);

        if (showAlphaAnim == null) {
            showAlphaAnim = AnimationUtils.loadAnimation(context, R.anim.flip_horizontal_in_alpha_300);
        }
        blackBgView.clearAnimation();
        blackBgView.startAnimation(showAlphaAnim);
    }

    public boolean isShowing() {
        return isShowing;
    }


    public void hideView() {
        isShowing = false;
        if (hideSldeAnim == null) {
            hideSldeAnim = AnimationUtils.loadAnimation(context, R.anim.slide_out_from_bottom_300);
            hideSldeAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Skips GONE if show was called again before this hide animation ended.
                    if (!isShowing) {
                        setVisibility(GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        contentView.clearAnimation();
        contentView.startAnimation(hideSldeAnim);

        if (hideAlphaAnim == null) {
            hideAlphaAnim = AnimationUtils.loadAnimation(context, R.anim.flip_horizontal_out_alpha_300);
        }
        blackBgView.clearAnimation();
        blackBgView.startAnimation(hideAlphaAnim);
    }

    public MoneyDetailPopupView setListener(MoneyDetailListener listener) {
        this.listener = listener;
        return this;
    }


}
