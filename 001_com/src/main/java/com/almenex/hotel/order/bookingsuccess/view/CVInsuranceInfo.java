/*
 * A view that lets the user pick one product of an accident insurance from a list and open its
 * clause page. setData hands the products to the adapter and fills the name and clause labels. A
 * row click, accepted only after data with products is set, stores the position both here and in
 * the adapter. getSelectProduct turns the stored position back into a product code, or null while
 * nothing is chosen.
 */
package com.almenex.hotel.order.bookingsuccess.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.CommonUtil;
import com.pelvevik.Common.CommonUtil2;
import com.pelvevik.R;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.almenex.util.HotelStyleUtils;
import com.almenex.common.EventTracker;
import com.almenex.hotel.order.bookingsuccess.adapter.CVInsuranceInfoAdapter;
import com.almenex.hotel.order.bookingsuccess.model.AccidentInsurance;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

/**
 * 是否投保
 */
public class CVInsuranceInfo extends LinearLayout {
    private Context context;

    private ListView infoLv;
    private TextView insuranceNameTv;
    private TextView insuranceDetailTv;
    private CVInsuranceInfoAdapter insuranceInfoAdapter;
    /**
     * Mirrors the adapter's highlight; -1 means no choice yet and makes getSelectProduct return
     * null.
     */
    private int selectItem = -1;
    private AccidentInsurance accidentInsurance;
    public CVInsuranceInfo(Context context) {
        super(context);
        init(context);
    }

    public CVInsuranceInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVInsuranceInfo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.cv_insurance_info, this);
        infoLv = (ListView) findViewById(R.id.cv_insurance_info_lv_id);
        insuranceNameTv = (TextView) findViewById(R.id.cv_insurance_info_name_tv_id);
        insuranceDetailTv = (TextView) findViewById(R.id.cv_insurance_info_detail_tv_id);
        // The adapter lives as long as this view, and setData refills it rather than replacing it.
        insuranceInfoAdapter = new CVInsuranceInfoAdapter(context);
        infoLv.setAdapter(insuranceInfoAdapter);

        insuranceDetailTv.setOnClickListener(onClickListener);
        infoLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                VdsAgent.onItemClick(this, adapterView, view, i, l);
                NBSEventTraceEngine.onItemClickEnter(view, i, this);
                // Clicks before setData, or when there are no products, are ignored, so selectItem
                // stays -1.
                if (accidentInsurance != null && !CommonUtil.isEmpty(accidentInsurance.Products)) {
                    selectItem = i;
                    insuranceInfoAdapter.setSelectItem(selectItem);
                }
                NBSEventTraceEngine.onItemClickExit();
            }
        });
    }


    /**
     * 设置数据
     *
     * @param accidentInsurance
     */
    public void setData(AccidentInsurance accidentInsurance) {
        // Null input is ignored, keeping the previous insurance and list; the selection index is
        // not cleared here.
        if (accidentInsurance != null) {
            this.accidentInsurance = accidentInsurance;
            insuranceInfoAdapter.setData(accidentInsurance.Products);
            insuranceNameTv.setText(accidentInsurance.ProviderComment);
            insuranceDetailTv.setText("《" + accidentInsurance.ClauseIconText + "》");
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            NBSEventTraceEngine.onClickEventEnter(view, this);
            if (CommonUtil2.isFastDoubleClick()) {
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            switch (view.getId()) {
                // Opens the clause URL with a fixed title instead of ClauseIconText; nothing opens
                // before setData or without a URL.
                case R.id.cv_insurance_info_detail_tv_id:
                    EventTracker.trackEvent(context, "领保险-查看产品说明");
                    if (accidentInsurance != null && accidentInsurance.ClauseUrl != null) {
                        HotelStyleUtils.openWebPage(context, MemberCenterWebViewActivity.defaultWebKind, accidentInsurance.ClauseUrl, "保险条款", "预定成功页");
                    }
                    break;

                default:
                    break;
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    };

    /**
     * 获取选中的保险代码。
     * @return String or null
     */
    public  String getSelectProduct(){
        // Needs non-null data, a non-empty product list and a chosen index; for example,
        // selectItem 1 returns the second product's code.
        if(accidentInsurance != null  && !CommonUtil.isEmpty(accidentInsurance.Products) && selectItem>=0){
            return accidentInsurance.Products.get(selectItem).ProductCode;
        }
        return  null;
    }
}
