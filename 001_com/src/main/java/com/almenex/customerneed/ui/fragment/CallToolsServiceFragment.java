/*
 * Shows a centered dialog listing the tools or services handed in, and on confirm turns them into
 * one customer-needs request for the caller. newInstance fills public fields directly.
 * onContentCreated binds those fields to the list, title and notice, and onClick reads them again
 * to build the request. Nothing goes into fragment arguments, so the fields hold values only on
 * the instance that newInstance built. The callType string decides both the title and whether a
 * comma-joined summary of item names is attached.
 */
package com.almenex.customerneed.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.R;
import com.almenex.customerneed.adapter.ToolsServiceAdapter;
import com.almenex.customerneed.listener.NeedCallback;
import com.almenex.customerneed.model.ToolsServiceEntity;
import com.almenex.hello.model.YKFCustomerNeed;
import com.almenex.hello.model.YKFCustomerNeeds;
import com.almenex.widget.dialogfragment.BaseCenterDialogFragment;
import com.almenex.widget.recycleview.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class CallToolsServiceFragment extends BaseCenterDialogFragment implements View.OnClickListener {

    /**
     * 工具/服务项
     */
    public List<ToolsServiceEntity> tools;
    private RecyclerView toolsList;
    private TextView cancelBtn, okBtn, noticeTxt, titleTxt;
    private ToolsServiceAdapter toolsAdapter;
    /**
     * Gap between list rows in pixels, computed from 10dp in onContentCreated.
     */
    private int itemSpacing;
    public String hotelId, roomId,pmsOrderId, receiveOrderId,serviceOrderId;
    private String callType, noticeText;
    public NeedCallback callback;

    /**
     * Empty public constructor so the platform can recreate the fragment; such a recreated copy
     * has every field null.
     */
    public CallToolsServiceFragment (){
    }
    /**
     * 创建对象
     */
    public static CallToolsServiceFragment newInstance(List<ToolsServiceEntity> tools,
                                                       String hotelId,String roomId,String pmsOrderId,String receiveOrderId,String serviceOrderId, String callType,
                                                       String noticeText,
                                                       NeedCallback callback) {
        CallToolsServiceFragment fragment = new CallToolsServiceFragment();
        fragment.tools = tools;
        fragment.hotelId = hotelId;
        fragment.roomId = roomId;
        fragment.pmsOrderId = pmsOrderId;
        fragment.receiveOrderId = receiveOrderId;
        fragment.serviceOrderId = serviceOrderId;
        fragment.callType = callType;
        fragment.callback = callback;
        fragment.noticeText = noticeText;
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_callservice;
    }

    @Override
    public void onContentCreated(View contentView, LayoutInflater inflater,
                                 @Nullable ViewGroup container, Bundle savedInstanceState) {
        toolsList = contentView.findViewById(R.id.fragment_centercallservice_rv);
        cancelBtn = contentView.findViewById(R.id.fragment_centercallservice_cancel);
        okBtn = contentView.findViewById(R.id.fragment_centercallservice_ok);
        noticeTxt = contentView.findViewById(R.id.fragment_centercallservice_notice);
        titleTxt = contentView.findViewById(R.id.fragment_centercallservice_title);

        // The 10dp gap becomes the divider size, drawn in R.color.trans between rows.
        itemSpacing = AppUtils.dip2px(getResources(), 10);

        toolsList.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));
        toolsList.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL,
                itemSpacing,
                getResources().getColor(R.color.trans)));

        // The adapter receives callType as well as the list.
        toolsAdapter = new ToolsServiceAdapter(context,callType);
        toolsList.setAdapter(toolsAdapter);
        // tools is passed through as given; onClick sends it only when it is non-null.
        toolsAdapter.setData(tools);

        okBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        // Without notice text, whatever text the layout defines stays in place.
        if(!TextUtils.isEmpty(noticeText)){
            noticeTxt.setText(noticeText);
        }

        // Only the exact string "1" selects the call title; any other value, null included, gets
        // the borrow title.
        if("1".equals(callType)){
            titleTxt.setText("本次呼叫");
        }else {
            titleTxt.setText("本次借用");
        }
    }

    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public float getWidthRatio() {
        return 0.72f;
    }

    @Override
    public float getHeightRatio() {
        return 0f;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_centercallservice_cancel:
                dismiss();
                break;
            case R.id.fragment_centercallservice_ok:
                // A recreated instance has no items or callback to send to, so it only closes.
                if (tools == null || callback == null) {
                    dismiss();
                    break;
                }
                List<YKFCustomerNeeds> needsLst = new ArrayList<>();
                YKFCustomerNeeds needs = new YKFCustomerNeeds();
                List<YKFCustomerNeed> needLst = new ArrayList<>();
                ToolsServiceEntity entity;
                YKFCustomerNeed need;
                StringBuilder build = new StringBuilder();
                // Each entity becomes one need with quantity fixed at 1, and its category name is
                // appended to build with commas between names and none at the end: names A, B, C
                // give "A,B,C".
                for (int i = 0; i < tools.size(); i++) {
                    need = new YKFCustomerNeed();
                    entity = tools.get(i);

                    need.categoryId = entity.getCategoryId();
                    need.CataUnit = entity.getUnit();
                    need.CateName = entity.getCategoryName();
                    need.num = 1;

                    if(i == tools.size() - 1){
                        build.append(need.CateName);
                    }else {
                        build.append(need.CateName + ",");
                    }

                    needLst.add(need);
                }

                // The summary is kept only for call type "1". An empty tools list leaves build
                // empty, so needContent stays unset and items is an empty list.
                if("1".equals(callType) && build.length() > 0){
                    needs.needContent = build.toString();
                }

                // Room, hotel and order ids come straight from the values given to newInstance,
                // and categoryType repeats callType.
                needs.roomId = roomId;
                needs.hotelId = hotelId;
                needs.pmsOrderID = pmsOrderId;
                needs.receiveOrderId = receiveOrderId;
                needs.items = needLst;
                needs.categoryType = callType;
                needsLst.add(needs);
                // Exactly one needs object is sent, and the dialog closes only after the callback
                // returns.
                callback.onNeedsPushed(needsLst);
                dismiss();
                break;
        }
    }
}
