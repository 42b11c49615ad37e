/*
 * Shows the user's flight orders under two tabs, with order type 1 on the internaltab tab and
 * order type 2 on the internationaltab tab, and lets the user open, pay for or delete each order.
 * onCreate builds the views and three presenters that share one loading dialog, then asks for user
 * info. Orders are loaded only after that user-info callback reports an empty message, starting
 * with currentTab 1. Each loaded list is cached per type, so a tab click reuses a non-empty cache
 * and reloads otherwise. Deleting an order, or returning from the detail screen, reloads the
 * current tab.
 */
package com.almenex.traval.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.DialogUtil;
import com.pelvevik.Common.StringUtils2;
import com.pelvevik.Common.ToastUtil;
import com.almenex.common.EventTracker;
import com.pelvevik.R;
import com.pelvevik.entity.AppEntity;
import com.pelvevik.pay.commonpay.CommonPayActivityV2;
import com.pelvevik.pay.commonpay.model.CommonOrderInfo;
import com.almenex.traval.adapter.FlightOrderListAdapter;
import com.almenex.traval.presenter.AirLoginPresenter;
import com.almenex.traval.presenter.OrderDeleter;
import com.almenex.traval.presenter.OrderListLoader;
import com.almenex.traval.entity.OrderInfo;
import com.almenex.traval.entity.OrderList;
import com.almenex.traval.entity.UserInfo;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;

@NBSInstrumented
public class FlyOrderListActivity extends AbstractBaseActivity implements
        View.OnClickListener, FlightOrderListAdapter.OrderActionListener,
        OrderDeleter.OrderDeleteListener, AirLoginPresenter.UserInfoListener, OrderListLoader.OrderListListener {

    private ListView orderListView;
    private RelativeLayout internalTab;
    private RelativeLayout internationalTab;
    private TextView internalTabText;
    private TextView internationalTabText;
    private View internalLayout;
    private View internationalLayout;
    private LinearLayout emptyLayout;
    private TextView goToSearchText;
    private FlightOrderListAdapter adapter;
    /**
     * Tab that was just clicked (1 or 2); it is compared with currentTab to decide whether the tab
     * styling must change.
     */
    private int tabIndex;//标识点击的标签
    private OrderListLoader orderListLoader;
    private AlertDialog deleteConfirmDialog;
    /**
     * Per-type caches, null until their first load; a null or empty cache makes the next click on
     * that tab request from the server again.
     */
    private List<OrderInfo> internalOrders;
    private List<OrderInfo> internationalOrders;
    /**
     * Starts at 1, so the first load after user info requests type 1 orders to match the tab shown
     * at start.
     */
    private int currentTab = 1;
    private AirLoginPresenter userInfoLoader;
    private OrderDeleter orderDeleter;
    private boolean refreshPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        // Event codes below append a suffix to this page number, for example "510" + "001" gives
        // "510001" for a tap on the internaltab tab.
        pageNumStr = "510";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fly_order_list_ll);
        // The dialog is created here only if the base class has not already set one; initViews
        // must run after this because all three presenters receive it.
        if (dialog == null)
            dialog = DialogUtil.createLoadingDialog(this);
        initViews();
        // Starts the load chain: the order list is requested only from onGetUserInfo.
        requestUserInfo();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    public void initViews() {
        orderListView = (ListView) findViewById(R.id.flight_order_list_lv);
        internalTab = (RelativeLayout) findViewById(R.id.internaltab);
        internationalTab = (RelativeLayout) findViewById(R.id.internationaltab);
        internalTabText = (TextView) findViewById(R.id.tv_internal);
        internationalTabText = (TextView) findViewById(R.id.tv_international);
        internalLayout = findViewById(R.id.layoutInternal);
        internationalLayout = findViewById(R.id.layoutInternational);
        emptyLayout = (LinearLayout) findViewById(R.id.flight_empty_ll);
        goToSearchText = (TextView) findViewById(R.id.flight_go_to_search_tv);
        // 设置监听器
        internalTab.setOnClickListener(this);
        internationalTab.setOnClickListener(this);
        // The link to the search screen is visible and clickable only when
        // AppEntity.isOpenTravel() returns true.
        if (AppEntity.isOpenTravel()) {
            goToSearchText.setVisibility(View.VISIBLE);
            goToSearchText.setOnClickListener(this);
        } else
            goToSearchText.setVisibility(View.GONE);
        adapter = new FlightOrderListAdapter(this, this);
        orderListView.setAdapter(adapter);
        // Each presenter reports back through a listener interface that this activity implements.
        orderListLoader = new OrderListLoader(this, dialog, true);
        orderListLoader.setListener(this);
        orderDeleter = new OrderDeleter(this, dialog, true);
        orderDeleter.setListener(this);
        userInfoLoader = new AirLoginPresenter(this, dialog, true);
        userInfoLoader.setListener(this);
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onOrderListLoaded(OrderList orderList, String message, int orderType) {
        // This runs before the null check so that a null result still switches to the empty
        // layout; in that case the caches and adapter data stay as they were.
        updateEmptyView(orderList == null ? null : orderList.OrderList);
        if (orderList != null) {
            // Any orderType other than 1 is stored as the type 2 cache.
            if (orderType == 1)
                internalOrders = orderList.OrderList;
            else
                internationalOrders = orderList.OrderList;
            // The list shown is the one for orderType, even if currentTab changed while the
            // request was running.
            showOrders(orderType);
        }
    }


    /**
     * If the request throws JSONException, nothing is shown and nothing retries it.
     */
    public void loadOrders(int type) {
        try {
            orderListLoader.requestOrderList(type);
        } catch (JSONException e) {
        }
    }

    /**
     * Sets the empty view and the adapter data from the same cache, so list visibility always
     * matches what the adapter holds.
     */
    private void showOrders(int currentType) {
        if (currentType == 1) {
            updateEmptyView(internalOrders);
            adapter.setData(internalOrders);
        } else {
            updateEmptyView(internationalOrders);
            adapter.setData(internationalOrders);
        }
    }

    /**
     * The active tab uses 16sp purple text and shows its layout; the other tab uses 14sp grey text
     * and hides its layout.
     */
    private void showInternalTab() {
        internalTabText.setTextSize(16);
        internalTabText.setTextColor(getResources().getColor(R.color.color_common_purple));
        internalLayout.setVisibility(View.VISIBLE);
        internationalTabText.setTextSize(14);
        internationalTabText.setTextColor(getResources().getColor(R.color.color_666666));
        internationalLayout.setVisibility(View.GONE);
    }

    private void showInternationalTab() {
        internalTabText.setTextSize(14);
        internalTabText.setTextColor(getResources().getColor(R.color.color_666666));
        internalLayout.setVisibility(View.GONE);
        internationalTabText.setTextSize(16);
        internationalTabText.setTextColor(getResources().getColor(R.color.color_common_purple));
        internationalLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.getId() == R.id.internaltab) {
            EventTracker.trackEvent(context, pageNumStr + "001");
            tabIndex = 1;
            // The tab is restyled only when it changes, but the list is still refreshed or
            // re-shown on every click.
            if (tabIndex != currentTab) {
                currentTab = tabIndex;
                showInternalTab();
            }
            // With a cached list of 0 items, every tap on this tab sends a new request.
            if (internalOrders == null || internalOrders.size() == 0) {
                loadOrders(currentTab);
            } else
                showOrders(currentTab);

        } else if (v.getId() == R.id.internationaltab) {
            EventTracker.trackEvent(context, pageNumStr + "002");
            tabIndex = 2;
            if (tabIndex != currentTab) {
                currentTab = tabIndex;
                showInternationalTab();
            }
            if (internationalOrders == null || internationalOrders.size() == 0) {
                loadOrders(currentTab);
            } else
                showOrders(currentTab);
        } else if (v.getId() == R.id.flight_go_to_search_tv) {
            startActivity(new Intent(context, FlyTravalActivity.class));
            // Finishing means Back from the search screen does not come back to this list.
            finish();
            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        }

        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 打开订单详情
     */
    private void openOrderDetail(OrderInfo info) {
        Intent intent = new Intent(this, FlyOrderDetailActivity.class);
        intent.putExtra("flight_order_list_info", info);
        intent.putExtra("prePageNumStr", pageNumStr);
        // Request code 1 makes onActivityResult reload the current tab when the detail screen
        // closes.
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    /**
     * 根据列表订单是否为空来显示哪一个试图
     */
    private void updateEmptyView(List<OrderInfo> data) {
        if (data == null || data.size() <= 0) {
            orderListView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            orderListView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onOrderAction(final OrderInfo info, int type) {
        // Action codes from the adapter: 2 opens the details, 1 starts payment, 3 asks to delete;
        // any other code does nothing.
        if (type == 2) {//打开订单详情
            EventTracker.trackEvent(context, pageNumStr + "003");
            openOrderDetail(info);
        } else if (type == 1) {//支付
            // The payment order is built from the order's MainOrderId and HZTotalPrice, with a
            // fixed "517" code and title.
            CommonOrderInfo orderInfo = new CommonOrderInfo("517", info.MainOrderId, "机票支付", info.HZTotalPrice);
            Intent intent = new Intent(this, (CommonPayActivityV2.class));
            intent.putExtra("commonOrderInfo", orderInfo);
            intent.putExtra("flight_order_list_info", info);
            intent.putExtra("prePageNumStr", pageNumStr);
            // Request code 2 is not handled in onActivityResult, so returning from payment does
            // not reload the list.
            startActivityForResult(intent, 2);
            overridePendingTransition(R.anim.dialog_enter_anim, R.anim.activity_out);
        } else if (type == 3) {//删除订单
            EventTracker.trackEvent(context, pageNumStr + "004");
            confirmDeleteOrder(info);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only returns from the detail screen (request 1) reload, whatever the resultCode or data.
        if (requestCode == 1)
            loadOrders(currentTab);
    }

    /**
     * 删除订单
     */
    private void confirmDeleteOrder(final OrderInfo info) {
        // The dialog cannot be cancelled with Back; the positive button hands the order to
        // orderDeleter, and the result arrives in onOrderDeleted.
        deleteConfirmDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).setCustomTitle(null)
                .setMessage("是否确定要删除该订单？").setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                try {
                                    orderDeleter.deleteOrder(info);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        }).setCancelable(false).create();
        deleteConfirmDialog.show();
    }


    /**
     * If either exception is thrown, no callback follows and no orders are ever loaded.
     */
    private void requestUserInfo() {
        try {
            userInfoLoader.requestUserInfo();
        } catch (UnsupportedEncodingException e) {
        } catch (JSONException e) {
        }
    }

    @Override
    public void onGetUserInfo(UserInfo info, String message) {
        // A non-empty message is treated as failure and nothing loads; the UserInfo value itself
        // is not used.
        if (!StringUtils2.isEmpty(message)) {
            return;
        } else {
            loadOrders(currentTab);
        }
    }

    @Override
    public void onGetUserInfo(UserInfo info, String message, int busCode) {
        // Same handling as the two-argument overload; busCode is ignored.
        if (!StringUtils2.isEmpty(message)) {
            return;
        } else {
            loadOrders(currentTab);
        }
    }

    @Override
    public void onOrderDeleted(boolean success, String message) {
        // On success the current tab is reloaded from the server; on failure the presenter's
        // message is shown as a toast and the list is left as it was.
        if (success) {
            loadOrders(currentTab);
        } else {
            ToastUtil.show(this, message);
        }
    }

    @Override
    protected void onDestroy() {
        // 取消请求对话框
        if (dialog != null)
            dialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        // The NBS calls around each lifecycle callback report that the activity started and
        // stopped to the monitoring agent, and the super calls keep their normal order.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

}
