/*
 * Shows payment ways in a ListView backed by ThridPayWayAdapter and reports the chosen row and
 * footer clicks to a PayWayClickListener. The view keeps its own copy of the rows in banklist so a
 * click position can be mapped back to a BankInfo. setData refills that copy and the adapter
 * together, and addBankInfo appends to both. setData also finds the row matching the current bank
 * and passes its index to the adapter, with -1 meaning none. Without a listener, clicks only
 * change the adapter's selection.
 */
package com.pelvevik.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.entity.BankInfo;
import com.pelvevik.pay.listener.PayWayClickListener;
import com.pelvevik.pay.listener.PayWayListener;
import com.pelvevik.pay.commonpay.adapter.ThridPayWayAdapter;

import java.util.ArrayList;
import java.util.List;

public class ThridPayWayView extends LinearLayout {
    private Context mContext;
    private PayWayClickListener listener;
    /**
     * Copy of the shown rows, used to resolve click positions; setData clears and refills it
     * rather than replacing it, so the field keeps the same list object.
     */
    private List<BankInfo> banklist= new ArrayList<>();
    private ListView paywayLv;
    private ThridPayWayAdapter payWayAdapter;
    private View footerView;
    private String pageNum;
    public ThridPayWayView(Context context) {
        super(context);
        init(context);
    }

    public ThridPayWayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ThridPayWayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Receives row selections and bank footer clicks; while it is null, both are ignored apart
     * from the adapter's own selection.
     */
    public void setListener(PayWayClickListener l){
        listener=l;
    }
    private void init(Context context) {
        this.mContext=context;
        // Inflates into this view itself, so thridPayWayLv must exist in thrid_pay_way_view for
        // the lookup below to work.
        LayoutInflater.from(context).inflate(R.layout.thrid_pay_way_view,this);
        paywayLv =(ListView) findViewById(R.id.thridPayWayLv);
        // The adapter gets an empty PayWayListener; row taps are handled by the item click
        // listener set below instead.
        payWayAdapter=new ThridPayWayAdapter(context, new PayWayListener() {
        });
        paywayLv.setAdapter(payWayAdapter);
        paywayLv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Footer rows added by setData get positions at or after banklist.size(), so a tap
                // on the empty-view footer fails this check and selects nothing.
                if(position>=0&&position<banklist.size()){
                    payWayAdapter.setSelectItem(position);
                    if(listener!=null){
                        listener.onThirdPayWaySelected(banklist.get(position));
                    }
                }
            }
        });
    }


    /**
     * The bank footer is built at most once per view, the first time hasMoreBankLayout is true, so
     * a payCardPackHint passed on a later call is not applied.
     */
    public void setData(List<BankInfo> banklist, BankInfo currentBank, boolean hasMoreBankLayout,String payCardPackHint,String pageNum,boolean hasEmptyView) {
        this.pageNum=pageNum;
        if(hasMoreBankLayout&&footerView == null){
            footerView = LayoutInflater.from(mContext).inflate(R.layout.thrid_pay_way_bank_list_footer,null);
            footerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onBankPayClick();
                    }
                }
            });
            // The hint label is only made visible when there is hint text; otherwise it keeps the
            // visibility given in the footer layout.
            if(!StringUtil.isEmpty(payCardPackHint)){
                TextView reddBag=(TextView)footerView.findViewById(R.id.bank_redbag);
                reddBag.setVisibility(View.VISIBLE);
                reddBag.setText(payCardPackHint);
            }
            paywayLv.addFooterView(footerView);
        }
        if(hasEmptyView){
            View emptyView=LayoutInflater.from(mContext).inflate(R.layout.layout_emptyview,null);
            paywayLv.addFooterView(emptyView);
        }
        int currentPos=-1;//支付卡选中的pos 刷新状态

        // Cleared before the emptiness check, so null or empty input leaves no stale rows for
        // click lookups.
        this.banklist.clear();
        if(!StringUtil.isEmpty(banklist)){
            this.banklist.addAll(banklist);
            // Scans every row without stopping, so the last match wins: with currentBank.PayType 2
            // and rows of types 2, 4, 2, currentPos ends at 2.
            for(int i=0;currentBank!=null&&i<banklist.size();i++){
                // A null currentBank skips this loop, so no row is marked selected.
                switch (currentBank.PayType) {
                    // 只需支付类型相同
                    case 0:
                    case 2:
                    case 3:
                    case 8:
                    case 9:
                    case 11:
                    case 15:
                    case 16:
                    case 17:
                        if(banklist.get(i).PayType==currentBank.PayType){
                            currentPos=i;
                        }
                        break;
                    // 支付类型与绑定ID都需相同
                    case 4:
                        // Several type-4 rows can share a type, so BindId must match too: a
                        // current bank of type 4 with BindId 7 selects only the type-4 row with
                        // BindId 7.
                        if(banklist.get(i).PayType==currentBank.PayType&&banklist.get(i).BindId==currentBank.BindId){
                            currentPos=i;
                        }
                        break;
                }
            }
        }
        // Passes the caller's list with currentPos, which stays -1 when currentBank is null, the
        // list is empty, or its PayType is not one of the listed cases.
        payWayAdapter.setBankListData(banklist,currentPos);
    }

    /**
     * Unlike the six-argument form, this always adds the bank footer once, shows no hint or empty
     * view, and copies rows into banklist only when currentBank is non-null; with a null
     * currentBank the adapter shows rows that the click position check then ignores.
     */
    public void setData(List<BankInfo> banklist, BankInfo currentBank) {
        if(footerView == null){
            footerView = LayoutInflater.from(mContext).inflate(R.layout.thrid_pay_way_bank_list_footer,null);
            footerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onBankPayClick();
                    }
                }
            });
            paywayLv.addFooterView(footerView);
        }
        int currentPos=-1;//支付卡选中的pos 刷新状态

        this.banklist.clear();
        if(!StringUtil.isEmpty(banklist)&&currentBank!=null){
            this.banklist.addAll(banklist);
            // Same matching rules as the other setData, with the last matching row winning.
            for(int i=0;i<banklist.size();i++){
                switch (currentBank.PayType) {
                    // 只需支付类型相同
                    case 0:
                    case 2:
                    case 3:
                    case 8:
                    case 9:
                    case 11:
                    case 15:
                    case 16:
                    case 17:
                        if(banklist.get(i).PayType==currentBank.PayType){
                            currentPos=i;
                        }
                        break;
                    // 支付类型与绑定ID都需相同
                    case 4:
                        if(banklist.get(i).PayType==currentBank.PayType&&banklist.get(i).BindId==currentBank.BindId){
                            currentPos=i;
                        }
                        break;
                }
            }
        }
        payWayAdapter.setBankListData(banklist,currentPos);
    }

    /**
     * 添加银行卡后添加到支付卡列表中
     * @param bankInfo
     */
    public void addBankInfo(BankInfo bankInfo){
        // Appends to both the internal copy and the adapter so click positions keep lining up with
        // rows.
        this.banklist.add(bankInfo);
        payWayAdapter.addBankData(bankInfo);
    }
}
