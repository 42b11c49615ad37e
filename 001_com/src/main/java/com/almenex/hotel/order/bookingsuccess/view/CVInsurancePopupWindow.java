/*
 * Shows a full-screen, two-step popup for claiming accident insurance. Step one is a
 * CVInsuranceInfo view where a product is chosen. Step two is a CVInsuranceEditPersonInfo form for
 * name, birthday and gender. Both views sit in one ViewFlipper, and a single click listener uses
 * the isInEditPersonView flag to decide which step a click belongs to. That listener validates
 * input and finally hands a GetAccidentInsuranceInfo to the GetInsuranceListener. show resets the
 * popup to step one each time it opens, setData supplies the insurance data the views display, and
 * closePopupWindow animates out before dismissing.
 */
package com.almenex.hotel.order.bookingsuccess.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.CommonUtil;
import com.pelvevik.Common.CommonUtil2;
import com.pelvevik.Common.DialogUtils;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.almenex.common.EventTracker;
import com.almenex.hotel.order.bookingsuccess.model.AccidentInsurance;
import com.almenex.hotel.order.bookingsuccess.model.GetAccidentInsuranceInfo;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class CVInsurancePopupWindow extends PopupWindow {
    private Context context;
    /**
     * Kept so the person form, which is built lazily on the first forward move, gets the same data
     * that setData pushed to the views that already existed.
     */
    private AccidentInsurance accidentInsurance;

    private ViewFlipper viewFlipper;
    private ImageView bgIv, closeIv;
    private TextView nextTv, getInsuranceTv;
    private View contentRootView;

    /**
     * Created once in init and reused for every opening; unlike the form below, nothing sets it
     * back to null.
     */
    private CVInsuranceInfo insuranceInfoView;
    /**
     * Built on the first forward move after each show and set back to null by show, so while it is
     * non-null it is the flipper's second child.
     */
    private CVInsuranceEditPersonInfo insuranceEditPersonInfoView;

    /**
     * True while the flipper shows the person form; it decides which event the close icon logs and
     * whether the next button goes forward or back.
     */
    private boolean isInEditPersonView = false;


    private GetInsuranceListener cvInsurancePopupWindowListener;

    public CVInsurancePopupWindow(Context context, GetInsuranceListener cvInsurancePopupWindowListener) {
        super(context);
        this.context = context;
        this.cvInsurancePopupWindowListener = cvInsurancePopupWindowListener;

        init();
    }

    private void init() {
        // Inflated without a parent, so the window size comes from setWindowLayoutMode below
        // rather than from a container.
        View contentView = LayoutInflater.from(context).inflate(R.layout.cv_insurance_popwindow, null);
        viewFlipper = contentView.findViewById(R.id.cv_insurance_popup_window_content_viewfilter_id);
        bgIv = contentView.findViewById(R.id.cv_insurance_popup_window_bg_iv_id);
        closeIv = contentView.findViewById(R.id.cv_insurance_popup_window_close_iv_id);
        nextTv = contentView.findViewById(R.id.cv_insurance_popup_window_next_tv_id);
        getInsuranceTv = contentView.findViewById(R.id.cv_insurance_popupwindow_get_insurance_tv_id);
        contentRootView = contentView.findViewById(R.id.cv_insurance_popup_window_content_rootView_id);

        // All four views share one listener, which dispatches on the clicked view's id.
        bgIv.setOnClickListener(onClickListener);
        closeIv.setOnClickListener(onClickListener);
        nextTv.setOnClickListener(onClickListener);
        getInsuranceTv.setOnClickListener(onClickListener);

        insuranceInfoView = new CVInsuranceInfo(context);

        this.setContentView(contentView);
        // The popup fills the window both ways, so bgIv acts as a full-screen backdrop behind the
        // content.
        this.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(null);
        this.setOutsideTouchable(false);
        this.setFocusable(true);
        this.update();
    }

    /**
     * Handles every button in the popup. Each exit path, including the early returns on failed
     * validation, calls NBSEventTraceEngine.onClickEventExit to pair the onClickEventEnter call at
     * the top.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            NBSEventTraceEngine.onClickEventEnter(view, this);
            // A click that the helper reports as a fast repeat is dropped before the switch runs.
            if (CommonUtil2.isFastDoubleClick()) {
                NBSEventTraceEngine.onClickEventExit();
                return;
            }

            switch (view.getId()) {
                // The backdrop shares this listener but has no case of its own, so its clicks fall
                // through to default and do nothing.
                case R.id.cv_insurance_popup_window_close_iv_id:
                    if (isInEditPersonView) {
                        // 领保险-填写信息-点×
                        EventTracker.trackEvent(context, "领保险-填写信息-点×");
                    } else {
                        // 领保险-选择保险类型-点×
                        EventTracker.trackEvent(context, "领保险-选择保险类型-点×");
                    }
                    closePopupWindow();
                    break;
                case R.id.cv_insurance_popup_window_next_tv_id:
                    if (isInEditPersonView) {
                        // 领保险-上一步
                        EventTracker.trackEvent(context, "领保险-上一步");
                        // Going back slides the form out to the right and the product view in from
                        // the left, the reverse of the forward animations below; they are set
                        // before showPrevious so that move uses them.
                        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.umeng_fb_slide_in_from_left));
                        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.umeng_fb_slide_out_from_right));
                        isInEditPersonView = false;
                        viewFlipper.showPrevious();
                        // The claim button belongs only to step two, so it is hidden and the next
                        // button gets its forward style back.
                        getInsuranceTv.setVisibility(View.GONE);
                        nextTv.setText("下一步");
                        nextTv.setTextColor(Color.WHITE);
                        nextTv.setBackgroundResource(R.drawable.shape_dark_green_5_corners);
                    } else {
                        // Step two is reachable only once getSelectProduct returns a value that
                        // CommonUtil.isEmpty accepts; otherwise a toast asks the user to pick a
                        // product first.
                        if (insuranceInfoView == null || CommonUtil.isEmpty(insuranceInfoView.getSelectProduct())) {
                            ToastUtil.show(context, "请先选择一个保险！");
                            NBSEventTraceEngine.onClickEventExit();
                            return;
                        }
                        // 领保险-下一步
                        EventTracker.trackEvent(context, "领保险-下一步");
                        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.umeng_fb_slide_in_from_right));
                        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.umeng_fb_slide_out_from_left));
                        // On the first forward move after a show, the form is given the stored
                        // insurance data, a checkbox listener and fresh field values, then
                        // appended as the flipper's second child so showNext reaches it. Later
                        // forward moves in the same opening only reset its fields, so going back
                        // and forth clears what was typed.
                        if (insuranceEditPersonInfoView == null) {
                            insuranceEditPersonInfoView = new CVInsuranceEditPersonInfo(context);
                            insuranceEditPersonInfoView.setData(accidentInsurance);
                            insuranceEditPersonInfoView.setInsuranceEndtiPersionInfoListener(new CVInsuranceEditPersonInfo.AgreenCbChangeListener() {
                                @Override
                                public void onAgreenCbChange(boolean check) {
                                    // The agreement checkbox gates submission: while it is
                                    // unchecked the claim button is greyed and has no click
                                    // listener, so taps on it do nothing until the box is checked
                                    // again.
                                    if (check) {
                                        getInsuranceTv.setBackgroundResource(R.drawable.shape_dark_green_5_corners);
                                        getInsuranceTv.setOnClickListener(onClickListener);
                                    } else {
                                        getInsuranceTv.setBackgroundResource(R.drawable.shape_grey_5_corners);
                                        getInsuranceTv.setOnClickListener(null);
                                    }
                                }
                            });
                            insuranceEditPersonInfoView.resetViewData();
                            viewFlipper.addView(insuranceEditPersonInfoView);
                        } else {
                            insuranceEditPersonInfoView.resetViewData();
                        }
                        isInEditPersonView = true;
                        viewFlipper.showNext();
                        nextTv.setText("上一步");
                        // The button now acts as "back" and gets an outlined style with coloured
                        // text, the inverse of its forward look.
                        nextTv.setTextColor(Color.parseColor("#3b9b5c"));
                        nextTv.setBackgroundResource(R.drawable.shape_dark_stoke_green_5_corners);
                        getInsuranceTv.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.cv_insurance_popupwindow_get_insurance_tv_id:
                    // 领保险-填写信息-立即领取
                    EventTracker.trackEvent(context, "领保险-填写信息-立即领取");
                    // Each field is copied into info only after its check passes; a failed check
                    // shows a toast and returns without calling the listener.
                    GetAccidentInsuranceInfo info = new GetAccidentInsuranceInfo();
                    if (insuranceInfoView != null) {
                        // The product code comes from step one; if the form view was never built,
                        // the personal fields stay unset.
                        info.setProductCode(insuranceInfoView.getSelectProduct());
                    }

                    if (insuranceEditPersonInfoView != null) {
                        // Name is checked before birthday, so when both are empty only the name
                        // toast is shown.
                        if (CommonUtil.isEmpty(insuranceEditPersonInfoView.getName())) {
                            ToastUtil.show(context, "请填写您的姓名");
                            NBSEventTraceEngine.onClickEventExit();
                            return;
                        }
                        info.setName(insuranceEditPersonInfoView.getName());

                        if (CommonUtil.isEmpty(insuranceEditPersonInfoView.getBirthday())) {
                            ToastUtil.show(context, "请选择您的出生日期");
                            NBSEventTraceEngine.onClickEventExit();
                            return;
                        }

                        info.setBirthday(insuranceEditPersonInfoView.getBirthday());

                        if (CommonUtil.isEmpty(insuranceEditPersonInfoView.getBirthday())) {
                            ToastUtil.show(context, "请选择您的性别");
                            NBSEventTraceEngine.onClickEventExit();
                            return;
                        }

                        // Whatever getGender returns is turned into a String by concatenation with
                        // an empty string.
                        info.setGender(insuranceEditPersonInfoView.getGender() + "");
                    }

                    // The popup stays open after the info is handed off; it closes only through
                    // the close icon or a call to closePopupWindow.
                    if (cvInsurancePopupWindowListener != null) {
                        cvInsurancePopupWindowListener.onGetAccidentInsurance(info);
                    }
                    break;
                default:
                    break;
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    };

    /**
     * Fades the backdrop and scales the content out at the same time. Does nothing if the popup is
     * not showing or DialogUtils reports the activity as finishing.
     */
    public void closePopupWindow() {
        if (this == null || !this.isShowing() || context == null || DialogUtils.isActivityFinishing(context)) {
            return;
        }

        Animation popupWindowAnimation = AnimationUtils.loadAnimation(context, R.anim.flip_horizontal_out_alpha);
        popupWindowAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Dismissal waits on the backdrop animation alone, so the popup stays on screen
                // until that animation ends.
                CVInsurancePopupWindow.this.dismiss();
            }
        });
        bgIv.startAnimation(popupWindowAnimation);
        contentRootView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.flip_horizontal_out_allscale));
    }

    /**
     * Ignored when the popup is already showing. Otherwise it resets to step one before appearing:
     * the claim button is hidden, the flipper holds only the product view, and the form is
     * discarded so the next forward move rebuilds it from the current data.
     */
    public void show(View parent) {
        if (this == null || this.isShowing() || context == null || DialogUtils.isActivityFinishing(context)) {
            return;
        }
        // 预订成功页-领保险
        EventTracker.trackEvent(context, "预订成功页-领保险");
        isInEditPersonView = false;
        getInsuranceTv.setVisibility(View.GONE);
        nextTv.setText("下一页");
        nextTv.setTextColor(Color.WHITE);
        nextTv.setBackgroundResource(R.drawable.shape_dark_green_5_corners);
        // Emptying the flipper and re-adding the product view makes that view child 0, the
        // position showNext and showPrevious step from.
        viewFlipper.removeAllViews();
        insuranceEditPersonInfoView = null;
        viewFlipper.addView(insuranceInfoView);

        // the analytics agent wraps showAtLocation to track the popup
        if (!(this instanceof PopupWindow)) {
            this.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        } else {
            VdsAgent.showAtLocation((PopupWindow) this, parent, Gravity.NO_GRAVITY, 0, 0);
        }
        // The entry animations mirror the exit ones in closePopupWindow: a fade for the backdrop
        // and a scale for the content.
        bgIv.startAnimation(AnimationUtils.loadAnimation(context, R.anim.flip_horizontal_in_alpha));
        contentRootView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.flip_horizontal_in_allscale));
    }


    /**
     * The data can be set before or after show. Views that already exist get it now, and the
     * stored copy feeds the form when it is built later.
     */
    public void setData(AccidentInsurance accidentInsurance) {
        this.accidentInsurance = accidentInsurance;
        if (insuranceInfoView != null) {
            insuranceInfoView.setData(accidentInsurance);
        }
        if (insuranceEditPersonInfoView != null) {
            insuranceEditPersonInfoView.setData(accidentInsurance);
        }
    }

    /**
     * 弹窗点击立即领取保险的监听
     *
     */
    public interface GetInsuranceListener {
        /**
         * Receives the filled info when a click on the claim button passes the checks.
         */
        void onGetAccidentInsurance(GetAccidentInsuranceInfo info);
    }
}
