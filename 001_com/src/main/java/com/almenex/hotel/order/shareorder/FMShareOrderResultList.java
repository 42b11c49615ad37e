/*
 * Shows who an order is already shared with and lets the user add more people. onCreateView
 * inflates the layout once and wires a ShareOrderPresenter whose callback fills a
 * ShareResultAdapter. onStart calls loadResults on every start, so the list reloads after
 * returning from the edit screen. Each loaded list recomputes remainingShareCount. The shared
 * click listener checks that count before opening ShareOrderActivity in edit mode, with the count
 * passed as maxShareCount. A null load result swaps the list for an error view, whose refresh
 * button loads again.
 */
package com.almenex.hotel.order.shareorder;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.CollectionUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.almenex.hotel.order.shareorder.adapter.ShareResultAdapter;
import com.almenex.hotel.order.shareorder.model.OperateShareOrdersResult;
import com.almenex.hotel.order.shareorder.model.OrderShareAlertData;
import com.almenex.hotel.order.shareorder.model.OrderShareModel;
import com.almenex.hotel.order.shareorder.model.OrderShareResultListModel;
import com.almenex.hotel.order.shareorder.model.ShareOrdersModel;

/**
 * 共享成功列表Fragment
 */
public class FMShareOrderResultList extends BaseFragment {
    private String orderId;                 //订单号
    private String checkInDate = null;
    private String checkOutDate = null;
    private OrderShareModel shareModel;     //共享模型
    /**
     * Derived in onGetShareOrderList as MaxShareCount minus the number of returned results, e.g. 3
     * - 1 = 2; it stays 0 until a result list arrives, so adding is blocked before then.
     */
    private int remainingShareCount;        //剩余共享人数
    /**
     * Created in onCreateView. loadResults does nothing while it is still null.
     */
    private ShareOrderPresenter resultLoader;  //获取共享列表
    private ShareResultAdapter resultAdapter;
    private View errorView;
    private RecyclerView resultList;
    private View refreshButton;

    public static FMShareOrderResultList newInstance(String orderId, OrderShareModel shareModel, String checkInDate, String checkOutDate) {
        FMShareOrderResultList list = new FMShareOrderResultList();
        list.orderId = orderId;
        list.shareModel = shareModel;
        list.checkInDate = checkInDate;
        list.checkOutDate = checkOutDate;
        return list;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageNumStr = "828";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (view == null) {
            view = inflater.inflate(R.layout.fm_share_order_result_list, null);
            resultList = (RecyclerView) view.findViewById(R.id.shareOrderResultRcv);
            errorView = view.findViewById(R.id.errorView);
            errorView.setVisibility(View.GONE);
            refreshButton = view.findViewById(R.id.errorRefreshBtnTV);
            resultList.setLayoutManager(new LinearLayoutManager(activity));
            // clickListener is a field initializer, so it already exists when the adapter and the
            // refresh button receive it here.
            resultAdapter = new ShareResultAdapter(activity, pageNumStr,clickListener);
            resultList.setAdapter(resultAdapter);
            // The presenter uses the dialog inherited from the base class, and it reports back
            // only through the callback built below.
            resultLoader = new ShareOrderPresenter(activity, dialog, createCallback());
            refreshButton.setOnClickListener(clickListener);
        }

        return this.view;
    }

    private ShareOrderPresenter.ShareOrderCallback createCallback() {
        return new ShareOrderPresenter.ShareOrderCallback() {
            @Override
            public void onGetShareOrderList(OrderShareResultListModel resultListModel) {
                // A null model is treated as a failed load: the list is hidden and the retry view
                // is shown.
                if (resultListModel == null) {
                    resultList.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                } else if (resultListModel.ShareResults != null) {
                    errorView.setVisibility(View.GONE);
                    resultList.setVisibility(View.VISIBLE);
                    // Without a share model the count is 0, so adding is blocked. The count can
                    // drop below zero if there are more results than MaxShareCount, and the later
                    // check treats that the same as 0.
                    remainingShareCount = shareModel != null ? shareModel.getMaxShareCount() - resultListModel.ShareResults.size() : 0;
                    resultAdapter.setData(resultListModel.ShareResults);
                }
            }

            // The other callbacks are left empty, because this fragment only loads the result
            // list.
            @Override
            public void onGetOrderShareModel(OrderShareModel shareModel, String msg) {

            }

            @Override
            public void onOperateShareOrders(String shareMemberId, OperateShareOrdersResult result) {

            }

            @Override
            public void onShareOrders(ShareOrdersModel shareOrdersModel, boolean isSave) {

            }

            @Override
            public void onShareAlert(OrderShareAlertData shareAlertData) {

            }
        };
    }

    @Override
    public void onStart() {
        // The load runs on every start, not only the first one, so returning from
        // ShareOrderActivity shows the updated list.
        super.onStart();
        loadResults();
    }

    private void loadResults() {
        if (resultLoader != null) {
            resultLoader.getShareOrderList(orderId);
        }
    }


    /**
     * 页面上响应事件
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A click that follows too quickly after the previous one is dropped.
            if (AppUtils.isFastDoubleClick()) {
                return;
            }

            // Any click other than the refresh button, including clicks passed in by the adapter,
            // is treated as a request to add people.
            if (v.getId() == R.id.errorRefreshBtnTV) {
                loadResults();
            } else {
                // With no slots left, a toast using str_705 is shown and nothing is opened.
                if (remainingShareCount <= 0) {
                    ToastUtil.show(activity, activity.getString(R.string.str_705));
                    return;
                }

                // These extras match the keys that ShareOrderActivity.onCreate reads. isEdit true
                // makes it skip its own load and show the edit pager at once, and maxShareCount
                // limits that pager to the slots left, for example 2 when MaxShareCount is 3 and
                // one share exists.
                Intent intent = new Intent(activity, ShareOrderActivity.class);
                intent.putExtra("isEdit", true);
                intent.putExtra("orderID", orderId);
                intent.putExtra("checkInDate", checkInDate);
                intent.putExtra("checkOutDate", checkOutDate);
                intent.putExtra("orderShareModel", shareModel);
                intent.putExtra("needBackRefresh", true);
                intent.putExtra("maxShareCount", remainingShareCount);
                intent.putExtra("prePageNumStr", pageNumStr);
                activity.startActivity(intent);
            }
        }
    };
}
