/*
 * Shows a three-step fast check-in progress panel: room selection, payment and invoice. Each step
 * has a done or not-done icon and an action text, and two connector lines join the steps. setData
 * stores its arguments, fills each step from its part of the FastCheckInSummary and colors the
 * connectors; updateInvoice refreshes only the invoice step and the connectors. Each section is
 * skipped when its sub-summary is null, which leaves its earlier or layout-default content in
 * place. Taps on the three action texts go through one shared listener, which drops rapid repeats
 * and hands the action to the CheckInListener set through setCvFlashCheckInListener.
 */
package com.almenex.htrip.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.CommonUtil;
import com.pelvevik.Common.CommonUtil2;
import com.pelvevik.R;
import com.pelvevik.entity.OrderSummary;
import com.almenex.common.EventTracker;
import com.almenex.htrip.model.AutoCheckInSummary;
import com.almenex.htrip.model.FastCheckInSummary;
import com.almenex.htrip.model.InvoiceSummary;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class CVFlashCheckIn extends LinearLayout {

    private Context context;
    /**
     * Receives the three actions; every call site checks it for null, so without one a tap only
     * records tracking events at most.
     */
    private CheckInListener cvFlashCheckInListener;
    private ImageView selfSelectStateIv;
    private TextView selfSelectDesTv;
    private TextView selectRoomTv;//选房
    private View selfSelectView;
    private ImageView payStateIv;
    private TextView payDesTv;
    private TextView payTv;
    private ImageView invoiceStateIv;
    private TextView invoiceDesTv;
    private TextView invoiceModifyTv;
    private View flowAView;
    private View flowBView;
    /**
     * Kept so the click listener can read AutoCheckIn at tap time. It is always assigned before
     * any click listener is attached, because only setData's section setters attach them.
     */
    private FastCheckInSummary fastCheckInSummary;
    private OrderSummary orderSummary;
    private String detialUrl;

    public CVFlashCheckIn(Context context) {
        super(context);
        init(context);
    }

    public CVFlashCheckIn(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVFlashCheckIn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setCvFlashCheckInListener(CheckInListener cvFlashCheckInListener) {
        this.cvFlashCheckInListener = cvFlashCheckInListener;
    }

    public interface CheckInListener {
        void onSelfSelectClick();

        void onPayClick();

        void onInvoiceModifyClick();
    }

    private void init(Context context) {
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.cv_flash_check_in, this);
        selfSelectStateIv = (ImageView) findViewById(R.id.cv_flash_check_in_self_select_state_iv_id);
        selfSelectDesTv = (TextView) findViewById(R.id.cv_flash_check_in_self_select_des_tv_id);
        selectRoomTv = (TextView) findViewById(R.id.cv_flash_check_in_self_select_select_room_tv_id);
        selfSelectView = findViewById(R.id.cv_flash_check_in_self_select_view_id);
        payStateIv = (ImageView) findViewById(R.id.cv_flash_check_in_pay_state_iv_id);
        payDesTv = (TextView) findViewById(R.id.cv_flash_check_in_pay_state_des_tv_id);
        payTv = (TextView) findViewById(R.id.cv_flash_check_in_pay_pay_tv_id);
        invoiceStateIv = (ImageView) findViewById(R.id.cv_flash_check_in_invoice_state_iv_id);
        invoiceDesTv = (TextView) findViewById(R.id.cv_flash_check_in_invoice_des_tv_id);
        invoiceModifyTv = (TextView) findViewById(R.id.cv_flash_check_in_invoice_modify_tv_id);
        flowAView = findViewById(R.id.cv_flash_check_in_flow_a_view_id);
        flowBView = findViewById(R.id.cv_flash_check_in_flow_b_view_id);
    }

    /**
     * The fields are assigned first, so listeners attached by the setters below already see the
     * new summary.
     */
    public void setData(FastCheckInSummary fastCheckInSummary, String detialUrl, OrderSummary orderSummary) {
        this.fastCheckInSummary = fastCheckInSummary;
        this.orderSummary = orderSummary;
        this.detialUrl = detialUrl;

        setAutoCheckInInfo(fastCheckInSummary);
        setPayInfo(fastCheckInSummary);
        setInvoiceInfo(fastCheckInSummary);
        setInvoiceInfo(fastCheckInSummary);
        setFlowColor(fastCheckInSummary);
        invalidate();
    }

    /**
     * A connector turns "#d083aa" only when both steps it joins are finished, and "#cccccc"
     * otherwise. If either neighbouring sub-summary is null, that line keeps its previous color.
     */
    private void setFlowColor(FastCheckInSummary fastCheckInSummary) {
        if (fastCheckInSummary.AutoCheckIn != null && fastCheckInSummary.OrderPay != null) {
            //自动选房与支付之间的横线颜色变化
            if(fastCheckInSummary.AutoCheckIn.IsFinished
                    && fastCheckInSummary.OrderPay.IsFinished){
                flowAView.setBackgroundColor(Color.parseColor("#d083aa"));
            }else{
                flowAView.setBackgroundColor(Color.parseColor("#cccccc"));
            }
        }
        if (fastCheckInSummary.OrderPay != null && fastCheckInSummary.Invoice != null) {
            //支付与发票布局之间的横线颜色变化
            if(fastCheckInSummary.OrderPay.IsFinished  && fastCheckInSummary.Invoice.IsFinished){
                flowBView.setBackgroundColor(Color.parseColor("#d083aa"));
            }else{
                flowBView.setBackgroundColor(Color.parseColor("#cccccc"));
            }
        }
    }

    private void setInvoiceInfo(FastCheckInSummary fastCheckInSummary) {
        if (fastCheckInSummary.Invoice != null) {
            InvoiceSummary invoiceSummary = fastCheckInSummary.Invoice;
            //发票信息已完善
            if(invoiceSummary.IsFinished){
                invoiceStateIv.setImageResource(R.drawable.icon_fast_checkin_complete);
            }else{
                invoiceStateIv.setImageResource(R.drawable.icon_fast_checkin_un_complete);
            }
            // An empty title means no invoice is wanted, whatever InvoiceType says. Otherwise type
            // 1 gets the 专票 prefix and every other value gets the 普票 prefix; for example, type 1
            // with title "ABC" shows "专票:ABC".
            if(CommonUtil.isEmpty(invoiceSummary.InvoiceTitle)){
                invoiceDesTv.setText("不需要发票");
            }else{
                if(invoiceSummary.InvoiceType == 1){
                    invoiceDesTv.setText("专票:"+invoiceSummary.InvoiceTitle);
                }else{
                    invoiceDesTv.setText("普票:"+invoiceSummary.InvoiceTitle);
                }
            }
            // The modify listener is attached only when an Invoice summary exists.
            invoiceModifyTv.setOnClickListener(onClickListener);
        }
    }



    private void setPayInfo(FastCheckInSummary fastCheckInSummary) {
        if (fastCheckInSummary.OrderPay != null) {
            //已支付完成
            if(fastCheckInSummary.OrderPay.IsFinished){
                payStateIv.setImageResource(R.drawable.icon_fast_checkin_complete);
                payDesTv.setText("已支付");
                payTv.setText("已付");
                payTv.setBackgroundResource(R.drawable.shape_grey_stoke_white_5_corners);
                payTv.setTextColor(context.getResources().getColor(R.color.color_hint));
                // Removing the listener keeps the greyed "已付" text from starting another payment.
                // The unfinished branch attaches it again, which matters when the same view is
                // reused with a new summary.
                payTv.setOnClickListener(null);
            }else{
                payStateIv.setImageResource(R.drawable.icon_fast_checkin_un_complete);
                payDesTv.setText("未支付");
                payTv.setText("预付");
                payTv.setBackgroundResource(R.drawable.shape_common_purple_btn_five_corners_bg);
                payTv.setTextColor(Color.WHITE);
                payTv.setOnClickListener(onClickListener);
            }
        }
    }

    private void setAutoCheckInInfo(FastCheckInSummary fastCheckInSummary) {

        if (fastCheckInSummary.AutoCheckIn != null) {
            AutoCheckInSummary autoCheckInSummary = fastCheckInSummary.AutoCheckIn;
            //设置图标对勾
            if(autoCheckInSummary.IsFinished){
                selfSelectStateIv.setImageResource(R.drawable.icon_fast_checkin_complete);
            }else{
                selfSelectStateIv.setImageResource(R.drawable.icon_fast_checkin_un_complete);
            }
            // Joins the comments by appending 、 after each one and then dropping the final
            // character. For example, ["A", "B"] gives "A、B", while a null or empty list gives "".
            // If the last comment itself ends in 、, only the separator added after it is removed.
            String strDes = "";
            if(autoCheckInSummary.RecommendComments!= null){
                for (int i = 0; i< autoCheckInSummary.RecommendComments.size();i++){
                    strDes+= autoCheckInSummary.RecommendComments.get(i);
                    strDes += "、";
                }
                if(strDes.endsWith("、")){
                    strDes = strDes.substring(0, strDes.length()-1);
                }
            }
            setSelfSelectDesStr(autoCheckInSummary,strDes);
            //选房监听
            selectRoomTv.setOnClickListener(onClickListener);
        }
    }

    //设置自动选房的描述信息
    private void setSelfSelectDesStr(AutoCheckInSummary autoCheckInSummary, String strDes) {
        //默认显示选房按钮
        selectRoomTv.setVisibility(VISIBLE);
        // Only pattern 0 touches selfSelectView, and only pattern 6 hides this whole view; no case
        // here shows either of them again. Patterns 1 and 4 fall back to plain text when there are
        // no comments, but 2, 3, 5 and 7 always show the resource prefix and a colon, even with an
        // empty strDes. An unknown pattern leaves the description unchanged and the button
        // visible.
        switch(autoCheckInSummary.AutoRecommendPattern){
            case 0: //显示按钮，点击后才能选房
                selfSelectView.setVisibility(GONE);
                break;
            case 1: { //不可选房
                String str = "";
                if (CommonUtil.isEmpty(strDes)) {
                    str += context.getString(R.string.str_167);
                } else {
                    str = context.getString(R.string.str_125)+":"+strDes;
                }
                selfSelectDesTv.setText(str);
                selectRoomTv.setVisibility(GONE);
                break;
            }
            case 2:{ //可换房
                String str = context.getString(R.string.str_165)+":"+strDes;
                selfSelectDesTv.setText(str);
                selectRoomTv.setText("换房");
                break;
            }
            case 3: { //可选房
                String str = context.getString(R.string.str_166)+":"+strDes;
                selfSelectDesTv.setText(str);
                selectRoomTv.setText("选房");
                break;
            }
            case 4:{
                String str = "";
                if (CommonUtil.isEmpty(strDes)) {
                    str += "在线选房";
                } else {
                    str = context.getString(R.string.str_125)+":"+strDes;
                }
                selfSelectDesTv.setText(str);
                selectRoomTv.setText("选房");
                break;
            }
            case 5: { //推荐楼层方向信息
                String str = context.getString(R.string.str_125)+":"+strDes;
                selfSelectDesTv.setText(str);
                selectRoomTv.setText("选房");
                break;
            }
            case 6: //不展示推荐楼层信息
                setVisibility(View.GONE);
                break;
            case 7: {//展示推荐楼层信息，不允许选房
                String str = context.getString(R.string.str_125)+":"+strDes;
                selfSelectDesTv.setText(str);
                selectRoomTv.setVisibility(GONE);
                break;
            }
            default:
                break;
        }
    }

    //自动选房
    public void  selfSelectRoom(AutoCheckInSummary autoCheckInSummary){
        EventTracker.trackEvent(context,"004023");
        switch(autoCheckInSummary.AutoRecommendPattern){
            case 0:
                if(cvFlashCheckInListener != null)cvFlashCheckInListener.onSelfSelectClick();
                break;
            case 1:
            case 6:
            case 7:
                //不能选房，暂不处理
                break;
            case 2:
            case 3:
            case 4:
            case 5: //可选房可换房进入到选房页
                if (cvFlashCheckInListener != null) cvFlashCheckInListener.onSelfSelectClick();
                break;
        }
    }

    /**
     * Replaces the stored summary but redraws only the invoice step and the connectors. The room
     * and pay steps keep what the last setData showed, even if the new summary differs.
     */
    public void updateInvoice(FastCheckInSummary fastCheckInSummary) {
        this.fastCheckInSummary = fastCheckInSummary;
        setInvoiceInfo(fastCheckInSummary);
        setFlowColor(fastCheckInSummary);
        invalidate();
    }


    /**
     * Shared by the three action texts and dispatched by view id. The tracing calls come in pairs:
     * onClickEventEnter at the start and onClickEventExit on every return path, including the
     * early return for a fast repeat tap.
     */
    OnClickListener onClickListener = new OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            NBSEventTraceEngine.onClickEventEnter(v, this);
            // 防止短时间内重复点击
            if (CommonUtil2.isFastDoubleClick()) {
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            switch (v.getId()) {
                // AutoCheckIn is checked again here because updateInvoice may have replaced the
                // stored summary with one that has none.
                case R.id.cv_flash_check_in_self_select_select_room_tv_id:
                    //自动选房
                    if (fastCheckInSummary.AutoCheckIn != null) selfSelectRoom(fastCheckInSummary.AutoCheckIn);
                    break;
                case R.id.cv_flash_check_in_pay_pay_tv_id:
                    //支付操作
                    if(cvFlashCheckInListener != null){
                        EventTracker.trackEvent(context,"004024");
                        cvFlashCheckInListener.onPayClick();
                    }
                    break;
                case R.id.cv_flash_check_in_invoice_modify_tv_id:
                    //发票修改操作
                    if(cvFlashCheckInListener != null){
                        EventTracker.trackEvent(context,"004012");
                        cvFlashCheckInListener.onInvoiceModifyClick();
                    }
                    break;
                default:
                    break;
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    };

}
