/*
 * Entry screen for order sharing, which chooses between the edit pager and the result list.
 * onCreate reads the order details from intent extras. With isEdit set, it shows the edit pager at
 * once. Otherwise it loads the share results through ShareOrderPresenter. A non-empty list shows
 * FMShareOrderResultList, and an empty list shows FMShareOrderEditPager. A null result, or no
 * network when a fragment is about to be shown, hides the content and shows the error view, whose
 * refresh button calls loadOrders again. Each fragment replaces the previous one in
 * shareOrderContent.
 */
package com.almenex.hotel.order.shareorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.CollectionUtil;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.R;
import com.almenex.hotel.order.shareorder.model.OperateShareOrdersResult;
import com.almenex.hotel.order.shareorder.model.OrderShareAlertData;
import com.almenex.hotel.order.shareorder.model.OrderShareModel;
import com.almenex.hotel.order.shareorder.model.OrderShareResultListModel;
import com.almenex.hotel.order.shareorder.model.ShareOrdersModel;
import com.almenex.util.Logger;

/**
 * 共享订单：根据共享结果列表显示“编辑共享订单”或“共享成功列表”页面
 */
public class ShareOrderActivity extends AbstractBaseActivity {
    private String orderId = null;
    private String checkInDate = null;
    private String checkOutDate = null;
    private OrderShareModel shareModel = null;
    private boolean needBackRefresh;
    private ShareOrderPresenter resultLoader;

    private View contentView;
    private View errorView;

    /**
     * Read from the "maxShareCount" extra, and 0 when that extra is absent. It is passed unchanged
     * to every edit pager this activity creates.
     */
    private int maxShareCount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sare_order);
        contentView = findViewById(R.id.shareOrderContent);
        errorView = findViewById(R.id.errorView);
        errorView.setVisibility(View.GONE);

        View refreshButton = findViewById(R.id.errorRefreshBtnTV);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isFastDoubleClick()) {
                    return;
                }

                loadOrders();
            }
        });
        Intent intent = getIntent();
        // Stays false when there is no intent, so the activity falls back to loading the list.
        boolean isEdit = false;
        if (intent != null) {
            isEdit = intent.getBooleanExtra("isEdit", false);
            orderId = intent.getStringExtra("orderID");
            checkInDate = intent.getStringExtra("checkInDate");
            checkOutDate = intent.getStringExtra("checkOutDate");
            shareModel = (OrderShareModel) intent.getSerializableExtra("orderShareModel");
            needBackRefresh = intent.getBooleanExtra("needBackRefresh", false);
            maxShareCount = intent.getIntExtra("maxShareCount", 0);
        }

        if (isEdit) {
            showFragment(true, orderId, shareModel, needBackRefresh,checkInDate,checkOutDate);
        } else {
            loadOrders();
        }
    }

    /**
     * The presenter is created once and then reused, so refresh clicks do not build a new one each
     * time.
     */
    private void loadOrders() {
        if (resultLoader == null) {
            resultLoader = new ShareOrderPresenter(this, dialog, createCallback());
        }
        resultLoader.getShareOrderList(orderId);
    }

    private ShareOrderPresenter.ShareOrderCallback createCallback() {
        return new ShareOrderPresenter.ShareOrderCallback() {
            @Override
            public void onGetShareOrderList(OrderShareResultListModel resultListModel) {
                Logger.log("testshare", "onGetShareOrderList 结果：" + resultListModel);
                // There are three outcomes: null shows the error view, a non-empty list shows the
                // result list, and an empty or null ShareResults opens the editor.
                if (resultListModel == null) {
                    contentView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                } else if (!CollectionUtil.isEmpty(resultListModel.ShareResults)) {
                    showFragment(false, orderId, shareModel, false,checkInDate,checkOutDate);
                } else {
                    showFragment(true, orderId, shareModel, needBackRefresh,checkInDate,checkOutDate);
                }
            }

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

    /**
     * The network check runs before any fragment is built. Without a connection the method returns
     * after showing the retry view, and the current fragment stays in place.
     */
    private void showFragment(boolean isEdit, String orderId, OrderShareModel orderShareModel, boolean needBackRefresh,String checkInDate, String checkOutDate) {
        // With no network the content is hidden and the retry view is shown.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            contentView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            return;
        }

        contentView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);

        Bundle bundle = new Bundle();
        // The argument Bundle carries only the inherited prePageNumStr. All other data reaches the
        // fragment through newInstance.
        bundle.putString("prePageNumStr", prePageNumStr);
        BaseFragment fmContent;
        if (isEdit) {
            fmContent = FMShareOrderEditPager.newInstance(orderId, orderShareModel, needBackRefresh,checkInDate,checkOutDate,maxShareCount);
        } else {
            fmContent = FMShareOrderResultList.newInstance(orderId, orderShareModel,checkInDate,checkOutDate);
        }
        // The replace below is committed with commitAllowingStateLoss, which does not throw if the
        // load callback arrives after the activity has saved its state.
        fmContent.setArguments(bundle);
        // 加入fragment
        fm
                .beginTransaction()
                .replace(R.id.shareOrderContent, fmContent)
                .commitAllowingStateLoss();
    }
}
