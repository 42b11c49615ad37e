/*
 * Shows the user's flight orders in two tabs, unpaid (orderType 1) and paid (orderType 2), and
 * each tab has its own pull-down list view, adapter, backing list and OrderListParam paging state.
 * For a signed-in user, OrderLoadListener sets refreshMode and calls requestOrderList, and
 * OrderListCallback passes the parsed page to setAdapterListData, which merges it into the current
 * tab's list by order id. Without a login, or once the third tab sets needVerify, the orders
 * stored on the device are shown instead, and their states can be refreshed through
 * "OrderStateUp". Tapping an order fetches its related orders with "GetRelativeOrderId" and opens
 * OrderDetailActivity, asking for a passenger name first while needVerify is set.
 */
package com.na517.flight;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.igexin.slavesdk.MessageManager;
import com.na517.net.HttpClient;
import com.na517.model.param.OrderBaseInfoParam;
import com.na517.model.param.OrderListParam;
import com.na517.model.AssociationInfo;
import com.na517.model.response.OrderStateInfo;
import com.na517.model.response.OrderStatesResult;
import com.na517.net.NetError;
import com.na517.model.response.OrderListResult;
import com.na517.uas.ErrorReporter;
import com.na517.util.DialogUtil;
import com.na517.util.LocalOrderStore;
import com.na517.util.LogUtil;
import com.na517.util.OrderBaseInfoComparator;
import com.na517.util.ResourceUtil;
import com.na517.util.StringUtil;
import com.na517.util.adapter.NewOrderListAdapter;
import com.na517.view.BadgeView;
import com.na517.view.DropDownListView;
import com.na517.view.TabLayoutActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表
 */
public class OrderListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    int orderType = 1;//当前显示的订单状态

    /**
     * Backing lists handed to the adapters through setList. Both are cleared on every resume and
     * rebuilt by showLocalOrders or mergeOrders.
     */
    ArrayList<OrderBaseInfoParam> noPayOrders = new ArrayList<OrderBaseInfoParam>();
    ArrayList<OrderBaseInfoParam> paidOrders = new ArrayList<OrderBaseInfoParam>();
    NewOrderListAdapter noPayAdapter, paidAdapter;
    /**
     * Holds the views found in onCreate. Every other method reaches views through it, so it must
     * be filled before showListState first runs.
     */
    OrderListViewHolder ui;

    private boolean loaded = false;
    /**
     * Set only by the third tab and reset by onResume. While it is true, loads show the stored
     * orders, switching tabs refreshes their states, and opening an order needs a passenger name.
     */
    boolean needVerify = false;

    /**
     * Paging state kept per tab, so switching tabs keeps each tab's page index. requestOrderList
     * sends the current tab's object as the JSON body.
     */
    OrderListParam noPayParam = new OrderListParam();
    OrderListParam paidParam = new OrderListParam();

    /**
     * 1 is the initial load, 2 reloads the first page after a pull-down, and 3 loads the next
     * page. requestOrderList, setAdapterListData and OrderListCallback.onError all branch on this
     * value.
     */
    int refreshMode = 1;

    private String localUserName = "";

    /**
     * True while an "OrderStateUp" request is out. switchOrderType sends no second one until
     * finishStatusRequest clears it in either callback.
     */
    boolean requestingStatus = false;

    /**
     * 订单状态请求结束
     */
    static void finishStatusRequest(OrderListActivity page) {
        page.requestingStatus = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.info("OrderListActivity","onCreate START");
        setContentView(ResourceUtil.getResId(this,"layout","activity_order_list"));
        setTitleByRes(ResourceUtil.getResId(activity,"string","order_list_title"));
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Type 1 hides the title bar's left button. Any other value keeps the button,
            // including a missing extra, which getInt reads as 0.
            int type = extras.getInt("type");
            if (type == 1) {
                titleBar.setLeftBtnUnVisible();
            }
        }
        ui = new OrderListViewHolder(this);
        ui.nonPayTab = (TextView) findViewById(ResourceUtil.getResId(activity,"id","order_list_text_non_pay"));
        ui.paidTab = (TextView) findViewById(ResourceUtil.getResId(activity,"id","order_list_text_pay"));
        ui.referTab = (TextView) findViewById(ResourceUtil.getResId(activity,"id","order_list_text_refer"));

        ui.noPayListView = (DropDownListView) findViewById(ResourceUtil.getResId(activity,"id","order_list_listview_no_pay"));
        // Each list view gets its own OrderLoadListener, but the listener acts on whichever tab
        // orderType names, not on the list that fired.
        ui.noPayListView.setOnLoadListener(new OrderLoadListener(this));
        ui.noPayListView.setLoading(false);
        ui.noPayList =  ui.noPayListView.getListView();
        ui.noPayList.setSelector(getResources().getDrawable(ResourceUtil.getResId(activity,"drawable","layout_item_selected_selector")));

        ui.paidListView = (DropDownListView) findViewById(ResourceUtil.getResId(activity,"id","order_list_listview_payed"));
        ui.paidListView.setOnLoadListener(new OrderLoadListener(this));
        ui.paidListView.setLoading(false);
        ui.paidList = ui.paidListView.getListView();
        ui.paidList.setSelector(getResources().getDrawable(ResourceUtil.getResId(activity,"drawable","layout_item_selected_selector")));

        noPayAdapter = new NewOrderListAdapter(OrderListActivity.this);
        paidAdapter = new NewOrderListAdapter(OrderListActivity.this);
        ui.noPayList.setAdapter(noPayAdapter);
        // Pull-down reloading is on from the start, while the load-more footer stays hidden.
        ui.noPayListView.enablePullDown();
        ui.noPayListView.hideFooter();

        ui.paidList.setAdapter(paidAdapter);
        ui.paidListView.enablePullDown();
        ui.paidListView.hideFooter();

        ui.retryButton = (Button) findViewById(ResourceUtil.getResId(activity,"id","net_error_btn_retry"));
        ui.networkFailedLayout = (LinearLayout) findViewById(ResourceUtil.getResId(activity,"id","network_failed"));
        ui.noMoreDataLayout = (LinearLayout) findViewById(ResourceUtil.getResId(activity,"id","no_more_data"));

        ui.nonPayTab.setOnClickListener(new NonPayTabListener(this));
        ui.paidTab.setOnClickListener(new PaidTabListener(this));
        ui.referTab.setOnClickListener(new ReferTabListener(this));
        ui.retryButton.setOnClickListener(new RetryListener(this));
        ui.noPayList.setOnItemClickListener(this);
        ui.paidList.setOnItemClickListener(this);

        // Starts on the unpaid list, matching the initial orderType of 1.
        showListState(1);
        noPayOrders.clear();
        paidOrders.clear();
        LogUtil.debug("OrderListActivity","onCreate START");
        // MessageManager is given the application context, which outlives this screen.
        MessageManager.getInstance().initialize(this.getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.info("OrderListActivity","onResume start");
        titleBar.setLoginBtnValue("");
        titleBar.setRightButtonVivible(false);
        LogUtil.debug("ljz", "OrderListActivity onCreate ");

        // Opening the list counts as reading the messages: the stored count is reset to 0 and the
        // tab screen's shared badge is hidden, if that badge exists.
        BadgeView badge = TabLayoutActivity.badgeView;
        if (badge != null) {
            LogUtil.debug("ljz", "OrderListActivity onCreate msg into");
            LocalOrderStore.setMessageCount(OrderListActivity.this, 0);
            badge.hide();
        }

        String localName =LocalOrderStore.getUserName(activity);
        LogUtil.info("OrderListActivity","onResume localName="+localName+",mNowUserName="+localUserName);
        // When a different user has signed in since the last visit, the old user's orders are
        // dropped from the visible adapter at once and the new name is remembered.
        if(!StringUtil.isEmpty(localName)&&LocalOrderStore.isLogin(activity)){
            if(!localName.equals(localUserName)){
                LogUtil.info("OrderListActivity","onResume if into");
                noPayOrders.clear();
                paidOrders.clear();
                if(orderType==1){
                    noPayAdapter.setList(noPayOrders);
                    noPayAdapter.notifyDataSetChanged();
                }else if(orderType==2){
                    paidAdapter.setList(paidOrders);
                    paidAdapter.notifyDataSetChanged();
                }
                localUserName=localName;
            }
        }

        // 每次返回时 重新加载一次数据
        needVerify=false;
        // needVerify was reset just above, so the reload depends on the login check alone. Both
        // lists are emptied before the visible list view is asked to load through onScrollEnd, the
        // same call the retry button uses.
        ui.noPayListView.enablePullDown();
        ui.paidListView.enablePullDown();
        noPayOrders.clear();
        paidOrders.clear();
        if(orderType==1){
            ui.noPayListView.onScrollEnd();
        } else if(orderType==2){
            ui.paidListView.onScrollEnd();
        }
        LogUtil.info("OrderListActivity","onResume end");
    }

    /**
     * Hides all four areas, then shows one of them. 1 is the unpaid list, 2 the no-more-data
     * layout, 3 the network failure layout with its retry button, and 4 the paid list; any other
     * value falls back to the unpaid list.
     */
    final void showListState(int SwitchType) {
        ui.networkFailedLayout.setVisibility(View.GONE);
        ui.noMoreDataLayout.setVisibility(View.GONE);
        ui.noPayListView.setVisibility(View.GONE);
        ui.paidListView.setVisibility(View.GONE);

        switch (SwitchType) {
            case 1:
                ui.noPayListView.setVisibility(View.VISIBLE);
                break;

            case 2:
                ui.noMoreDataLayout.setVisibility(View.VISIBLE);
                break;

            case 3:
                ui.networkFailedLayout.setVisibility(View.VISIBLE);
                break;

            case 4:
                ui.paidListView.setVisibility(View.VISIBLE);
                break;

            default:
                ui.noPayListView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 显示本地保存的订单，按状态分到未支付和已支付列表
     */
    static void showLocalOrders(OrderListActivity page) {
        // Both footers are hidden and both loads are ended first, because this method also answers
        // a pull-down or a load-more from either list.
        page.ui.noPayListView.hideFooter();
        page.ui.noPayListView.onLoadFinished();
        page.ui.paidListView.hideFooter();
        page.ui.paidListView.onLoadFinished();
        if (page.orderType == 1) {
            page.showListState(1);
        } else if (page.orderType == 2) {
            page.showListState(4);
        }
        page.noPayOrders.clear();
        page.paidOrders.clear();
        ArrayList<OrderBaseInfoParam> localOrders = LocalOrderStore.getLocalOrders(page.activity);
        if (localOrders != null && localOrders.size() > 0) {
            LogUtil.debug("OrderListActivity", "orderlist.size=" + localOrders.size());
            // Walks the stored orders from last to first, so each tab shows them in reverse of
            // their stored order. Status 1 and 6 go to unpaid and every other status to paid; for
            // example, statuses [1, 3, 6] fill unpaid with the orders of 6 then 1, and paid with
            // the order of 3.
            for (int i = localOrders.size() - 1; i >= 0; i--) {
                OrderBaseInfoParam order = localOrders.get(i);
                if (order.orderStatus != 1 && order.orderStatus != 6) {
                    page.paidOrders.add(order);
                } else {
                    page.noPayOrders.add(order);
                }
            }
            // Only the visible tab's adapter is rebound; the other list is bound when refreshTabs
            // runs for that tab. An empty tab shows state 2 instead of its list.
            if (page.orderType == 1) {
                page.noPayAdapter.setList(page.noPayOrders);
                if (page.noPayOrders.size() <= 0) {
                    page.noPayAdapter.setList(page.noPayOrders);
                    page.showListState(2);
                    return;
                }
                page.noPayAdapter.notifyDataSetChanged();
                page.ui.noPayList.invalidate();
                page.showListState(1);
                return;
            }
            if (page.orderType == 2) {
                page.paidAdapter.setList(page.paidOrders);
                if (page.paidOrders.size() <= 0) {
                    page.paidAdapter.setList(page.paidOrders);
                    page.showListState(2);
                    return;
                }
                page.paidAdapter.notifyDataSetChanged();
                page.ui.paidList.invalidate();
                page.showListState(4);
            }
            return;
        }
        // With no stored orders at all, the no-data state is shown whichever tab is active.
        page.showListState(2);
    }

    /**
     * 切换订单类型，需要验证时请求本地订单的状态，否则重新加载列表
     */
    static void switchOrderType(OrderListActivity page, int type) {
        // A tap on the tab that is already shown does nothing.
        if (page.orderType != type) {
            page.orderType = type;
            if (page.orderType == 1) {
                page.showListState(1);
                page.ui.noPayListView.hideFooter();
            } else {
                page.showListState(4);
                page.ui.paidListView.hideFooter();
            }
            // In refer mode the stored order ids are joined with commas and sent as OrderIds; for
            // example, ids A, B and C become "A,B,C". The answer updates the stored states and
            // shows the local orders again.
            if (page.needVerify) {
                page.refreshTabs();
                StringBuffer buffer = new StringBuffer();
                ArrayList<OrderBaseInfoParam> localOrders = LocalOrderStore.getLocalOrders(page.activity);
                String orderIds;
                if (localOrders != null && localOrders.size() > 0) {
                    for (int i = 0; i < localOrders.size(); i++) {
                        buffer.append(localOrders.get(i).id);
                        if (i != localOrders.size() - 1) {
                            buffer.append(",");
                        }
                    }
                    orderIds = buffer.toString();
                } else {
                    orderIds = null;
                }
                if (StringUtil.isEmpty(orderIds)) {
                    LogUtil.debug("OrderListActivity", "requestLocalOrderStatusByNet data=null");
                } else {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("OrderIds", orderIds);
                        // While a request is in flight, this tap returns without sending another
                        // one. The tab and its colours have already switched above.
                        if (page.requestingStatus) {
                            return;
                        }
                        page.requestingStatus = true;
                        String jsonString = object.toString();
                        HttpClient.post(page.activity, jsonString, "OrderStateUp", new OrderStatusCallback(page));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ErrorReporter.report(page.activity, e);
                    }
                    LogUtil.debug("OrderListActivity", "OrderIds:" + orderIds);
                }
            } else {
                // Outside refer mode, the tab's paging is reset to page 0 with 10 rows per page
                // and refreshMode is set to 2 before the list is asked to load through
                // onScrollEnd.
                page.refreshTabs();
                if (page.orderType == 1) {
                    page.showListState(1);
                    page.refreshMode = 2;
                    page.noPayParam.pageIndex = 0;
                    page.noPayParam.pageSize = 10;
                    page.noPayParam.orderStatus = OrderListParam.getOrderType(page.orderType);
                    page.noPayAdapter.notifyDataSetChanged();
                    page.ui.noPayListView.onScrollEnd();
                } else {
                    page.showListState(4);
                    page.refreshMode = 2;
                    page.paidParam.pageIndex = 0;
                    page.paidParam.pageSize = 10;
                    page.paidParam.orderStatus = OrderListParam.getOrderType(page.orderType);
                    page.paidAdapter.notifyDataSetChanged();
                    page.ui.paidListView.onScrollEnd();
                }
            }
        }
    }

    /**
     * 更新状态
     */
    final void refreshTabs() {

        // Colours the selected tab and rebinds its adapter to the backing list, showing the
        // no-more-data layout over an empty list. Any other orderType value changes nothing.
        if (orderType == 1) {
            ui.nonPayTab.setBackgroundResource(ResourceUtil.getResId(activity,
                    "drawable", "order_list_type_selected_left"));
            ui.paidTab.setBackgroundResource(ResourceUtil.getResId(activity,
                    "drawable", "order_list_type_norma_right"));
            ui.paidTab.setTextColor(getResources().getColor(
                    ResourceUtil.getResId(activity, "color",
                            "na_light_withe")));
            ui.nonPayTab.setTextColor(getResources().getColor(
                    ResourceUtil.getResId(activity, "color", "na_white")));
            // 2.listview(如果订单数为0,出现\没有更多数据\提示)
            noPayAdapter.setList(noPayOrders);
            noPayAdapter.notifyDataSetChanged();
            ui.noPayList.invalidate();
            // 3.判断订单个数是否为0
            if (noPayAdapter.getList().size() <= 0) {
                ui.noMoreDataLayout.setVisibility(View.VISIBLE);
            } else {
                ui.noMoreDataLayout.setVisibility(View.GONE);
            }
        } else if (orderType == 2) {
            ui.nonPayTab.setBackgroundResource(ResourceUtil.getResId(activity,
                    "drawable", "order_list_type_norma_left"));
            ui.paidTab.setBackgroundResource(ResourceUtil.getResId(activity,
                    "drawable", "order_list_type_selected_right"));
            ui.paidTab.setTextColor(getResources().getColor(
                    ResourceUtil.getResId(activity, "color", "na_white")));
            ui.nonPayTab.setTextColor(getResources().getColor(
                    ResourceUtil.getResId(activity, "color",
                            "na_light_withe")));
            paidAdapter.setList(paidOrders);
            paidAdapter.notifyDataSetChanged();
            ui.paidList.invalidate();
            if (paidAdapter.getList().size() <= 0) {
                ui.noMoreDataLayout.setVisibility(View.VISIBLE);
            } else {
                ui.noMoreDataLayout.setVisibility(View.GONE);
            }
        }
    }

    static void openOrderDetail(OrderListActivity page, OrderBaseInfoParam model) {
        // Entry point used by VerifyCallback once the typed passenger name matches.
        page.requestOrderDetail(model);
    }

    /**
     * 请求订单详情
     */
    private void requestOrderDetail(OrderBaseInfoParam model) {
        // Sends the order's id as OrderNo. OrderDetailCallback keeps the model so it can pass the
        // same id on as OwnOrderId.
        JSONObject object = new JSONObject();
        try {
            object.put("OrderNo", model.id);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.report(activity, e);
        }
        String jsonString = object.toString();
        LogUtil.debug("OrderListActivity", "getOrderDetailRequest jsonString=" + jsonString);
        HttpClient.post(activity, jsonString,
                "GetRelativeOrderId",new OrderDetailCallback(this,model));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        try {
            LogUtil.debug("OrderListActivity", "onItemClick start");
            LogUtil.debug("OrderListActivity", "position=" + position);
            // List rows start at position 1, so the adapter index is position - 1; a tap on
            // position 3 opens index 2. On position 0, get throws, and the catch below ends the
            // click with nothing opened.
            OrderBaseInfoParam model = null;
            if (orderType == 1) {
                model = noPayAdapter.getList().get(
                        position - 1);
            } else if (orderType == 2) {
                model = paidAdapter.getList().get(
                        position - 1);
            }
            final OrderBaseInfoParam model_ = model;
            if (model_ != null) {
                // 向服务器发送请求，请求数据 并跳转
                if (needVerify) {
                    View v = LayoutInflater.from(activity).inflate(
                            ResourceUtil.getResId(activity, "layout",
                                    "order_list_verify"), null);
                    final EditText name = (EditText) v.findViewById(
                            ResourceUtil.getResId(activity, "id",
                                    "order_list_edit_tips"));
                    DialogUtil.showDialog(activity, getString(ResourceUtil
                                    .getResId(activity, "string",
                                            "order_list_verify_tips")), v,
                            new VerifyCallback(this,name,model_));


                } else {
                    requestOrderDetail(model_);

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 请求当前类型的订单列表
     */
    static void requestOrderList(OrderListActivity page) {
        Activity context = page.activity;
        OrderListParam param = null;
        if (page.orderType == 1) {
            param = page.noPayParam;
        } else if (page.orderType == 2) {
            param = page.paidParam;
        }
        // Status and page size are set on every request. The page index is 0 for modes 1 and 2 and
        // is advanced by one for mode 3; for example, 0 becomes 1 on the first load-more, and
        // OrderListCallback.onError moves it back to 0 if that request fails.
        param.orderStatus = OrderListParam.getOrderType(page.orderType);
        param.pageSize = 10;
        switch (page.refreshMode) {
            case 1:
            case 2:
                param.pageIndex = 0;
                break;
            case 3:
                param.pageIndex = param.pageIndex + 1;
                break;
            default:
                break;
        }
        // The whole param object is serialised with fastjson as the request body.
        String jsonString = JSON.toJSONString(param);
        LogUtil.debug("OrderListActivity", "getRequestData=" + jsonString);
        HttpClient.post(context, jsonString, "OrderList", new OrderListCallback(page));
    }

    /**
     * 合并新订单到对应列表，已存在的订单只更新状态
     */
    private void mergeOrders(int orderStatus, List<OrderBaseInfoParam> list) {
        // The target list is chosen by the status the response reports: 1 means unpaid and any
        // other value means paid.
        ArrayList<OrderBaseInfoParam> adapterData = noPayOrders;
        if (orderStatus != 1)
        {
            adapterData = paidOrders;
        }
        ArrayList<OrderBaseInfoParam> newAdd = new ArrayList<OrderBaseInfoParam>();
        for (int i = 0; i < list.size(); i++) {
            OrderBaseInfoParam newOrder = list.get(i);
            boolean isAdd = true;
            // An order already in the list only has its status updated in place. Ids repeated
            // within one response are each added, because they are checked only against the list
            // as it was before the merge.
            for (int j = 0; j < adapterData.size(); j++) {
                OrderBaseInfoParam old = adapterData.get(j);
                if (old.id.equals(newOrder.id)) {
                    old.orderStatus = newOrder.orderStatus;
                    isAdd = false;
                    break;
                }
            }
            if (isAdd) {
                newAdd.add(newOrder);
            }
        }

        adapterData.addAll(newAdd);  //数组相加
        // After the append, the whole list is re-sorted with OrderBaseInfoComparator, so a new
        // page does not simply land at the end.
        Collections.sort(adapterData, new OrderBaseInfoComparator());
        if (orderStatus == 1) {
            noPayOrders = adapterData;
        } else {
            paidOrders = adapterData;
        }
    }

    static void showOrderList(OrderListActivity page, OrderListResult orderListResult) {
        page.setAdapterListData(orderListResult);
    }

    /**
     * 给上面的ListView填充数据
     */
    synchronized private void setAdapterListData(OrderListResult orderListResult) {
        // A null result, for example from a failed parse in OrderListCallback, or a null order
        // list is only logged.
        if (orderListResult != null && orderListResult.listOrderBase != null) {
            // An empty first page or reload clears the tab's list and shows the no-data state. An
            // empty load-more keeps the rows and only hides the footer.
            if (orderListResult.listOrderBase.size() == 0) {
                if (refreshMode != 3) {// 如果是自动刷新模式，则不显示没有更多订单
                    if (orderType == 1) {
                        noPayOrders.clear();
                        ui.noPayListView.enablePullDown();
                        ui.noPayListView.setLoading(true);
                    } else if (orderType == 2) {
                        paidOrders.clear();
                        ui.paidListView.enablePullDown();
                        ui.paidListView.setLoading(true);
                    }
                    showListState(2);
                } else {
                    if (orderType == 1)
                        ui.noPayListView.hideFooter();
                    else if (orderType == 2)
                        ui.paidListView.hideFooter();
                }
            } else {
                LogUtil.debug(
                        "OrderListActivity",
                        "setAdapterListData orderListResult size="
                                + orderListResult.listOrderBase.size());
                // First visible positions are read before the merge because setAdapter below puts
                // the list back at its top. For a load-more (mode 3), setSelection returns the
                // user to the row they were on.
                int noPayFristIndex = ui.noPayListView.getListView()
                        .getFirstVisiblePosition() + 1;
                int payedFritstIndex = ui.paidListView.getListView()
                        .getFirstVisiblePosition() + 1;
                mergeOrders(orderListResult.orderStatus,
                        orderListResult.listOrderBase);
                if (orderType == 1) {
                    noPayAdapter.setList(noPayOrders);
                    ui.noPayList.setAdapter(noPayAdapter);
                    ui.noPayListView.setLoading(true);
                    // The footer is hidden once pageIndex reaches totalCount - 1; with totalCount
                    // 3, it goes at pageIndex 2.
                    int nSumIndex = orderListResult.totalCount; // 总数据条数

                    LogUtil.debug("OrderListActivity", "orderListResult.pageIndex="
                            + orderListResult.pageIndex + "");
                    LogUtil.debug("OrderListActivity", "nSumIndex=" + nSumIndex + "");

                    if (orderListResult.pageIndex >= nSumIndex - 1) // 如果已经是最后一页了
                    {
                        ui.noPayListView.hideFooter();
                    }
                    showListState(1);
                    noPayAdapter.notifyDataSetInvalidated();
                    ui.noPayList.invalidate();
                    if (refreshMode == 3) {
                        LogUtil.debug("OrderListActivity",
                                "setAdapterListData noPay noPayFristIndex="
                                        + noPayFristIndex);
                        ui.noPayListView.getListView().setSelection(noPayFristIndex);
                    }
                } else if (orderType == 2) {
                    paidAdapter.setList(paidOrders);
                    ui.paidList.setAdapter(paidAdapter);
                    ui.paidListView.setLoading(true);
                    int nSumIndex = orderListResult.totalCount;
                    if (orderListResult.pageIndex >= nSumIndex - 1) // 如果已经是最后一页了
                    {
                        ui.paidListView.hideFooter();
                    }
                    showListState(4);
                    paidAdapter.notifyDataSetInvalidated();
                    ui.paidList.invalidate();
                    if (refreshMode == 3) {
                        LogUtil.debug("OrderListActivity",
                                "setAdapterListData PayEd payedFritstIndex="
                                        + payedFritstIndex);
                        ui.paidListView.getListView().setSelection(payedFritstIndex);
                    }
                }

                LogUtil.debug("OrderListActivity", "setAdapterListData mOrderType="
                        + orderType);
                LogUtil.debug("OrderListActivity", "setAdapterListData mRerfshStatus="
                        + refreshMode);
            }
        } else {
            LogUtil.debug("OrderListActivity",
                    "setAdapterListData orderListResult == null");
        }
    }


    @Override
    public final void onBackResult(boolean isBack) {
        if (!isBack) {
            Bundle bundle = new Bundle();
            bundle.putInt("isBack", 5);
            finishWithResult(bundle);
        }
    }

	/** Views of one screen, looked up once. */
	static final class OrderListViewHolder {
		LinearLayout networkFailedLayout;
		LinearLayout noMoreDataLayout;
		ListView noPayList;
		DropDownListView noPayListView;
		TextView nonPayTab;
		ListView paidList;
		DropDownListView paidListView;
		TextView paidTab;
		TextView referTab;
		Button retryButton;

		/**
		 * The owner is not kept; onCreate assigns every field right after construction.
		 */
		OrderListViewHolder(OrderListActivity owner) {
		}
	}

    /** The list being shown: the unpaid one (type 1) or the paid one. */
    final DropDownListView currentListView() {
        return orderType == 1 ? ui.noPayListView : ui.paidListView;
    }

    /** Pull down reloads the first page, the end of the list loads the next one. */
    static final class OrderLoadListener implements com.na517.view.OnLoadListener {
        private final OrderListActivity page;

        OrderLoadListener(OrderListActivity page) {
            this.page = page;
        }

        @Override
        public void onRefresh() {
            // Mode 2 makes requestOrderList ask for page 0 again.
            page.refreshMode = 2;
            load();
        }

        @Override
        public void onLoadMore() {
            // Mode 3 makes requestOrderList advance the page index by one.
            page.refreshMode = 3;
            load();
        }

        // Without a signed-in user only the orders booked on this device are shown.
        private void load() {
            // Refer mode takes the local branch even for a signed-in user, so a pull-down then
            // re-reads the stored orders without contacting the server.
            if (LocalOrderStore.isLogin(page.activity) && !page.needVerify) {
                requestOrderList(page);
            } else {
                showLocalOrders(page);
            }
        }
    }

    static final class NonPayTabListener implements View.OnClickListener {
        private final OrderListActivity page;

        NonPayTabListener(OrderListActivity page) {
            this.page = page;
        }

        @Override
        public void onClick(View v) {
            switchOrderType(page, 1);
        }
    }

    static final class PaidTabListener implements View.OnClickListener {
        private final OrderListActivity page;

        PaidTabListener(OrderListActivity page) {
            this.page = page;
        }

        @Override
        public void onClick(View v) {
            switchOrderType(page, 2);
        }
    }

    /** Looks up the orders booked on this device; opening one asks for a passenger name. */
    static final class ReferTabListener implements View.OnClickListener {
        private final OrderListActivity page;

        ReferTabListener(OrderListActivity page) {
            this.page = page;
        }

        @Override
        public void onClick(View v) {
            // needVerify stays true until the next onResume. orderType is left unchanged, so the
            // local orders fill whichever tab is selected.
            page.needVerify = true;
            showLocalOrders(page);
        }
    }

    static final class RetryListener implements View.OnClickListener {
        private final OrderListActivity page;

        RetryListener(OrderListActivity page) {
            this.page = page;
        }

        @Override
        public void onClick(View v) {
            // Shows the current tab's list again in place of the failure layout and asks it to
            // load. A failed load-more has already rolled its page index back.
            page.showListState(page.orderType == 1 ? 1 : 4);
            page.currentListView().onScrollEnd();
        }
    }

    /** Stores the states the server reports for the local orders, then shows them. */
    static final class OrderStatusCallback implements HttpClient.Callback {
        private final OrderListActivity page;

        OrderStatusCallback(OrderListActivity page) {
            this.page = page;
        }

        @Override
        public void onSuccess(String result) {
            // The in-flight flag is cleared before parsing, so the next tab switch can send a new
            // request even if parsing fails.
            finishStatusRequest(page);
            try {
                OrderStatesResult states = JSON.parseObject(result, OrderStatesResult.class);
                if (states != null && states.listOrderState != null) {
                    for (OrderStateInfo state : states.listOrderState) {
                        // Each reported state is written to the stored order with that id, so
                        // showLocalOrders below sorts that order into the right tab.
                        OrderBaseInfoParam.changeLocalOrderStatus(page.activity, state.oId, state.oState);
                    }
                }
            } catch (Exception e) {
                ErrorReporter.report(page.activity, e);
            }
            // Runs whatever the parse produced, showing the stored orders with any states that
            // were updated.
            showLocalOrders(page);
        }

        @Override
        public void onError(NetError error) {
            finishStatusRequest(page);
            showLocalOrders(page);
        }
    }

    static final class OrderListCallback implements HttpClient.Callback {
        private final OrderListActivity page;

        OrderListCallback(OrderListActivity page) {
            this.page = page;
        }

        @Override
        public void onSuccess(String result) {
            // The loading indicator ends before parsing. On a parse failure the error is reported
            // and null is passed on, which setAdapterListData only logs.
            page.currentListView().onLoadFinished();
            OrderListResult orderListResult = null;
            try {
                orderListResult = JSON.parseObject(result, OrderListResult.class);
            } catch (Exception e) {
                ErrorReporter.report(page.activity, e);
            }
            showOrderList(page, orderListResult);
        }

        @Override
        public void onError(NetError error) {
            // Undoes the increment requestOrderList made for a load-more, for example from 2 back
            // to 1, so the retry asks for the same page.
            if (page.refreshMode == 3) {
                OrderListParam param = page.orderType == 1 ? page.noPayParam : page.paidParam;
                param.pageIndex = param.pageIndex - 1;
            }
            page.currentListView().onLoadFinished();
            // State 3 shows the network failure layout, whose retry button loads the current tab
            // again.
            page.showListState(3);
        }
    }

    /**
     * Opens the detail of an order with the orders booked together with it.
     */
    static final class OrderDetailCallback implements HttpClient.Callback {
        private final OrderListActivity page;
        private final OrderBaseInfoParam model;

        OrderDetailCallback(OrderListActivity page, OrderBaseInfoParam model) {
            this.page = page;
            this.model = model;
        }

        @Override
        public void onSuccess(String result) {
            AssociationInfo info = null;
            try {
                info = JSON.parseObject(result, AssociationInfo.class);
            } catch (Exception e) {
                ErrorReporter.report(page.activity, e);
            }
            // Without association data, nothing opens and a fixed message is shown.
            if (info == null || info.orderInfos == null) {
                DialogUtil.showMessage(page.activity, "获取订单详情失败，请稍后再试");
                return;
            }
            Intent intent = new Intent(page.activity, OrderDetailActivity.class);
            // The detail screen receives the related orders and, separately, the id of the order
            // that was tapped.
            intent.putExtra("orderinfo", info);
            intent.putExtra("OwnOrderId", model.id);
            page.startActivity(intent);
        }

        @Override
        public void onError(NetError error) {
            // The message text is looked up in ErrorMessages by the error's code.
            DialogUtil.showMessage(page.activity, com.na517.net.ErrorMessages.getMessage(page.activity, error.code));
        }
    }

    /** The order opens only when the name typed is one of its passengers. */
    static final class VerifyCallback implements DialogInterface.OnClickListener {
        private final OrderListActivity page;
        private final EditText nameEdit;
        private final OrderBaseInfoParam model;

        VerifyCallback(OrderListActivity page, EditText nameEdit, OrderBaseInfoParam model) {
            this.page = page;
            this.nameEdit = nameEdit;
            this.model = model;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The trimmed name must match one entry of passagerNames exactly after splitting on
            // '|'. For example, "X|Y" accepts "X" or "Y", but not "X|Y" or part of a name.
            String name = nameEdit.getText().toString().trim();
            if (!StringUtil.isEmpty(name) && model.passagerNames != null
                    && java.util.Arrays.asList(model.passagerNames.split("\\|")).contains(name)) {
                openOrderDetail(page, model);
            } else {
                DialogUtil.showMessage(page.activity, "乘机人姓名与订单不符");
            }
        }
    }
}
