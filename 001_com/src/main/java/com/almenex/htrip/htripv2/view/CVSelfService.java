/*
 * Shows the self-service section of a trip detail screen as a titled grid of service entries, and
 * routes each tap to the matching action. setData keeps only the modules flagged visible and adds
 * them in a fixed order: check-in, pay, continual room, arrearage pay, invoice, breakfast, then
 * the other services. It gives that list to the grid adapter, so grid positions index into items.
 * A tap opens the item's H5 URL in a web view if it has one; otherwise it dispatches by service id
 * to room selection, payment or the SelfServiceListener callbacks. Taps do nothing until setData
 * has filled the list, and the room-selection and payment paths read the detail and self-service
 * data it stores.
 */
package com.almenex.htrip.htripv2.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.pelvevik.UI.Order.CancelOrderHelper;
import com.pelvevik.UI.SelectCheckInRoomActivity;
import com.pelvevik.hotel.selfselectroom.RoomSelectHelper;
import com.pelvevik.hotel.selfselectroom.SelfSelectRoomActivity;
import com.pelvevik.hotel.selfselectroom.mode.RecommendChamber;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.almenex.common.TrackUtil;
import com.almenex.common.dialog.DialogBuilder;
import com.almenex.common.dialog.view.DialogListContentView;
import com.almenex.htrip.htripv2.adapter.HtripDetailSelfServiceAdapter;
import com.almenex.htrip.htripv2.model.ScenarioDetail;
import com.almenex.htrip.htripv2.model.ScenarioSelfService;
import com.almenex.htrip.multiphtrip.model.hotel.richdetail.BaseModule;
import com.almenex.htrip.multiphtrip.model.hotel.richdetail.BreakfastModule;
import com.almenex.htrip.multiphtrip.model.hotel.richdetail.InvoiceModule;
import com.almenex.htrip.multiphtrip.model.hotel.richdetail.OtherService;
import com.almenex.htrip.multiphtrip.model.hotel.richdetail.PayModule;
import com.almenex.htrip.multiphtrip.model.hotel.richdetail.SelfCheckInModule;
import com.almenex.selfselectroom.CheckInUrlRequester;
import com.almenex.selfselectroom.GetCheckInUrlResp;
import com.almenex.selfselectroom.SelectRoomResultResp;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 自助服务模块
 */
public class CVSelfService extends LinearLayout {

    private TextView titleTv;
    private GridView gridView;

    private Context mContext;
    private HtripDetailSelfServiceAdapter selfServiceAdapter;

    /**
     * Page number prefix for tracking: event ids are this value plus a three-digit suffix, so "P1"
     * gives "P1002" for self check-in. It is set by setData.
     */
    private String pageNumStr;
    private ScenarioSelfService scenarioSelfService;
    private ScenarioDetail scenarioDetail;
    /**
     * Visible modules in display order. An item's index here is the grid position that onItemClick
     * looks up.
     */
    private List<BaseModule> items = new ArrayList<>();
    /**
     * Content view reused by every breakfast dialog. It is created on first use and detached from
     * its old parent before each reuse.
     */
    private DialogListContentView breakfastInfoDialogView = null;
    /**
     * Receives the actions this view hands off. Every call site checks it for null, so those taps
     * do nothing while it is unset.
     */
    private SelfServiceListener listener;
    /**
     * Prefix for breakfast prices. It starts from a string resource in init and is replaced by the
     * hotel's currency code whenever setData finds a non-empty one.
     */
    private String currencyCode;

    /**
     * Actions the host screen carries out for this view. The view only decides which one a tap
     * means.
     */
    public interface SelfServiceListener {
        void onPay();

        void onContinualRoom();

        void onArrearagePay();

        void onInvoice();

        void onBreakfast();
    }


    public void setListener(SelfServiceListener listener) {
        this.listener = listener;
    }

    /**
     * All three constructors end in init, so the layout and the click handling exist however the
     * view is created.
     */
    public CVSelfService(Context context) {
        super(context);
        init(context);
    }

    public CVSelfService(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public CVSelfService(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    /**
     * Inflates the layout into this view itself, then wires the grid to the adapter and the click
     * handler.
     */
    private void init(Context context) {
        mContext = context;
        // Default currency text, used until setData supplies the hotel's own code.
        currencyCode=getResources().getString(R.string.str_rmb);
        LayoutInflater.from(context).inflate(R.layout.fm_htrip_detail_self_service, this);

        titleTv = findViewById(R.id.htripDetaiSelfServiceTitleNameTv);
        gridView = findViewById(R.id.htripDetaiSelfServiceGv);
        selfServiceAdapter = new HtripDetailSelfServiceAdapter(context);
        gridView.setAdapter(selfServiceAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps that arrive before setData has filled the list, or that carry a
                // position outside it.
                if (StringUtil.isEmpty(items) || position < 0 || position >= items.size()) {
                    return;
                }
                BaseModule item = items.get(position);
                // An H5 URL takes precedence over the service id: even a SelfCheckIn or Pay item
                // opens the web page when it carries a URL. All service id checks below ignore
                // case.
                if (!StringUtil.isEmpty(item.getH5Url())){
                    // Only the IntelligentControl item sends the extra 073 event; the page opens
                    // for every item with a URL.
                    if("IntelligentControl".equalsIgnoreCase(item.getServiceId())){
                        TrackUtil.trackClickWithLabel(mContext,pageNumStr+"073",item.getName());//智控中心点击追踪
                    }
                    gotoWebView(mContext, MemberCenterWebViewActivity.defaultWebKind, item.getH5Url(), item.getName(), "");
                }
                else if ("SelfCheckIn".equalsIgnoreCase(item.getServiceId())){
                    // The 002 event is sent here, and selfSelectRoom then sends its own fixed
                    // label as well.
                    TrackUtil.trackClick(mContext, pageNumStr + "002");//自助选房点击追踪
                    gotoSelfCheckIn();
                } else if ("Pay".equalsIgnoreCase(item.getServiceId())) {
                    TrackUtil.trackClick(mContext, pageNumStr + "003");//离店结算点击追踪
                    gotoPayOrder();
                } else if ("ContinualRoom".equalsIgnoreCase(item.getServiceId())) {
                    // Continual room and arrearage pay skip both the tracking and the callback
                    // when no listener is set.
                    if (listener != null) {
                        TrackUtil.trackClick(mContext, pageNumStr + "074");//续住点击追踪
                        listener.onContinualRoom();
                    }
                } else if ("ArrearagePay".equalsIgnoreCase(item.getServiceId())) {
                    if (listener != null) {
                        TrackUtil.trackClick(mContext, pageNumStr + "075");//垫付结算点击追踪
                        listener.onArrearagePay();
                    }
                } else if ("Invoice".equalsIgnoreCase(item.getServiceId())) {
                    // The 004 invoice event is sent even without a listener, but the callback also
                    // needs the stored detail.
                    TrackUtil.trackClick(mContext, pageNumStr + "004");//发票点击追踪
                    if (listener != null && scenarioDetail != null) {
                        TrackUtil.trackClick(mContext, scenarioDetail.getOrderType()==1?pageNumStr + "":pageNumStr + "");
                        listener.onInvoice();
                    }
                } else if ("Breakfast".equalsIgnoreCase(item.getServiceId())) {
                    if (listener != null && scenarioDetail != null) {
                        // The breakfast event is tracked only for order type 1, while the callback
                        // runs for any order type.
                        if(scenarioDetail.getOrderType()== 1){
                            TrackUtil.trackClick(mContext, pageNumStr + "077");//早餐点击追踪
                        }
                        listener.onBreakfast();
                    }


                }
            }
        });
    }

    public void setData(ScenarioDetail orderDetail, String pageNumStr) {
        // Stores the page prefix first, so it is set even when the section ends up hidden.
        this.pageNumStr = pageNumStr;
        // A null detail or missing self-service data hides the whole view and returns before the
        // title or the list change.
        if (orderDetail == null || orderDetail.getSelfService() == null) {
            this.setVisibility(GONE);
            return;
        }
        this.scenarioSelfService = orderDetail.getSelfService();
        this.scenarioDetail = orderDetail;
        // The hotel's code replaces the current value only when non-empty; otherwise the previous
        // value stays, which on the first call is the resource default.
        if(scenarioDetail!=null&&scenarioDetail.getHotelSimpleInfo()!=null&&!StringUtil.isEmpty(scenarioDetail.getHotelSimpleInfo().getCurrencyCode())) {
            currencyCode = scenarioDetail.getHotelSimpleInfo().getCurrencyCode();
        }

        this.setVisibility(VISIBLE);
        titleTv.setText(this.scenarioSelfService.getName());
        // The list is rebuilt from scratch on each call, so repeated setData calls don't pile up
        // entries.
        items.clear();
        // Each fixed module is added only when present and visible. With only pay and invoice
        // visible, pay sits at position 0 and invoice at 1.
        if (this.scenarioSelfService.getSelfCheckInModule() != null && this.scenarioSelfService.getSelfCheckInModule().isVisible()) {
            SelfCheckInModule selfCheckInModule = this.scenarioSelfService.getSelfCheckInModule();
            items.add(selfCheckInModule);
        }
        if (this.scenarioSelfService.getPayModule() != null && this.scenarioSelfService.getPayModule().isVisible()) {
            PayModule payModule = this.scenarioSelfService.getPayModule();
            items.add(payModule);
        }
        if (this.scenarioSelfService.getContinualRoomModule() != null && this.scenarioSelfService.getContinualRoomModule().isVisible()) {
            BaseModule item = this.scenarioSelfService.getContinualRoomModule();
            items.add(item);
        }
        if (this.scenarioSelfService.getArrearagePayModule() != null && this.scenarioSelfService.getArrearagePayModule().isVisible()) {
            BaseModule item = this.scenarioSelfService.getArrearagePayModule();
            items.add(item);
        }
        if (this.scenarioSelfService.getInvoiceModule() != null && this.scenarioSelfService.getInvoiceModule().isVisible()) {
            InvoiceModule invoiceModule = this.scenarioSelfService.getInvoiceModule();
            items.add(invoiceModule);
        }

        if (this.scenarioSelfService.getBreakfastModule() != null && this.scenarioSelfService.getBreakfastModule().isVisible()) {
            BreakfastModule breakfastModule = this.scenarioSelfService.getBreakfastModule();
            items.add(breakfastModule);
        }


        // Other services follow the fixed modules in their list order, and hidden ones are
        // skipped.
        if (!StringUtil.isEmpty(this.scenarioSelfService.getOtherSelfService())) {
            for(OtherService otherService:this.scenarioSelfService.getOtherSelfService()){
                if(otherService.isVisible()){
                    items.add(otherService);
                }
            }
        }
        // The adapter gets the same list the click handler indexes, which keeps grid positions and
        // items aligned.
        selfServiceAdapter.setData(items);
    }

    /**
     *
     * 跳转 自助选房
     */
    public void gotoSelfCheckIn() {
        // Passing false means patterns 0 to 5 all end in the H5 room-selection flow.
        selfSelectRoom(false);
    }

    /**
     * Shown when the check-in request reports that payment is still due. Its click handler leads
     * into the same pay path as the grid's Pay item.
     */
    private void payForSelfSelectRoomRemind() {
        DialogBuilder.getInstance().createDialog(mContext, null, null, mContext.getString(R.string.msg_125), mContext.getString(R.string.msg_126),
                null, mContext.getString(R.string.msg_127), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CVSelfService.this.gotoPayOrder();
                    }
                }).show();
    }

    /**
     * Chooses the room-selection route from the module's auto-recommend pattern. Patterns 6 and 7
     * show a toast instead of opening anything, and any value outside 0 to 7 does nothing.
     */
    private void selfSelectRoom(boolean useNativeSelectRoom) {
        // Returns quietly if setData hasn't stored the data yet.
        if (this.scenarioSelfService == null || this.scenarioDetail== null) {
            return;
        }
        SelfCheckInModule selfCheckInModule =this.scenarioSelfService.getSelfCheckInModule();
        if (selfCheckInModule == null) {
            return;
        }
        // A fixed label, sent on top of the 002 event when the call comes from a grid tap.
        TrackUtil.trackClick(mContext, "行程列表-未入住-自助选房");
        switch (selfCheckInModule.getAutoRecommendPattern()) {
            case 0:
                gotoH5SelfSelectRoom();
                break;
            case 1:
                gotoSelfSelectRoom(selfCheckInModule, useNativeSelectRoom);
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                gotoSelfSelectRoom(selfCheckInModule, useNativeSelectRoom);
                break;
            case 6:
                ToastUtil.show(mContext.getApplicationContext(), "");
                break;
            case 7:
                ToastUtil.show(mContext.getApplicationContext(), "当前无法选房");
                break;

        }
    }

    private void gotoPayOrder() {
        // Forwards to the listener only when a pay module exists. This needs scenarioSelfService
        // set, which holds for both callers because they run only after setData.
        if (scenarioSelfService.getPayModule() == null) return;

        if (listener != null) {
            listener.onPay();
        }

    }

    /**
     * useNativeSelectRoom 为 false 时走 H5 选房，否则先查询推荐房间走原生选房
     */
    private void gotoSelfSelectRoom(SelfCheckInModule selfCheckInModule, boolean useNativeSelectRoom) {
        if (!useNativeSelectRoom) {
            gotoH5SelfSelectRoom();
        } else {
            // The native path first asks RoomSelectHelper about recommended rooms for this
            // reservation, and its callbacks pick the next screen.
            RoomSelectHelper selfSelectRoomChecker = new RoomSelectHelper(mContext, scenarioDetail.getRsvnOrderId(), null);
            selfSelectRoomChecker.setOnSelfSelectRoomResultListener(new RoomSelectHelper.OnSelfSelectRoomResultListener() {
                @Override
                public void onGetHaveRecommendRooms(List<RecommendChamber> chambers) {
                    // The rooms reach the target activity through its static cacheChambers method,
                    // not the intent. Only the reservation id and the check-in URL go as extras.
                    SelfSelectRoomActivity.cacheChambers(chambers);
                    Intent intent = new Intent(mContext, com.pelvevik.hotel.selfselectroom.SelfSelectRoomActivity.class);
                    intent.putExtra("resno", scenarioDetail.getRsvnOrderId());
                    intent.putExtra("checkInUrl", selfCheckInModule.getCheckInURL());
                    mContext.startActivity(intent);
                }

                @Override
                public void onOpenAutoCheckIn() {
                    // Casts the context to Activity, so this path needs the view to be created
                    // with an Activity context.
                    new CancelOrderHelper().open((Activity) mContext, scenarioDetail.getRsvnOrderId(), selfCheckInModule.getCheckInURL(), "");
                }
            });
            selfSelectRoomChecker.request();
        }
    }

    /**
     * Requests the check-in URL for the reservation. If payment is due it prompts to pay;
     * otherwise it opens the returned URL with auto check-in on. A response without a URL, and the
     * remaining callbacks, change nothing.
     */
    private void gotoH5SelfSelectRoom() {
        if (scenarioDetail == null) {
            return;
        }

        CheckInUrlRequester checkInUrlTool = new CheckInUrlRequester(mContext, null, new CheckInUrlRequester.CheckInUrlCallback() {

            @Override
            public void onCheckInUrl(GetCheckInUrlResp response, boolean noPay) {
                if (noPay) {
                    payForSelfSelectRoomRemind();

                } else {
                    if (response != null && !StringUtil.isEmpty(response.getCheckinUrl())) {
                        gotoH5SelectRoom(true, response.getCheckinUrl(), scenarioDetail.getRsvnOrderId(), null, "");
                    }
                }
            }

            @Override
            public void onNoRoom() {

            }

            @Override
            public void onFinished(boolean autoGotoNativeVersion) {

            }

            @Override
            public void onError(String scanJson) {

            }

            @Override
            public void onSelectRoomResult(SelectRoomResultResp response) {

            }
        });
        checkInUrlTool.request(scenarioDetail.getRsvnOrderId());

    }

    private void gotoH5SelectRoom(boolean autoCheckIn, String checkInUrl, String resno, String roomNo, String taskId) {
        if (checkInUrl != null) {
            // Joins frompg=3 with & when the URL already has a query and with ? otherwise, so
            // a.html?x=1 becomes a.html?x=1&frompg=3. isMapCheckin=1 is added when autoCheckIn is
            // set.
            String URL = checkInUrl + (checkInUrl.contains("?") ? "&" : "?") + "frompg=3";
            if (autoCheckIn) {
                URL = URL + "&isMapCheckin=1";
            }
            Intent intent = new Intent(getContext(), SelectCheckInRoomActivity.class);
            intent.putExtra("URL", URL);
            intent.putExtra("TITLE", "");
            intent.putExtra("orderId", resno);
            // callBackUrl is added only for a non-null roomNo. The H5 caller passes null, so that
            // extra is left out there.
            if (roomNo != null) {
                intent.putExtra("callBackUrl", roomNo);
            }

            intent.putExtra("TITLE", taskId);
            getContext().startActivity(intent);
        }
    }


    private void buyBreakfastDialog() {
        // Builds the breakfast info lines from the module, skipping empty fields, and shows
        // nothing if every line is left out. It needs scenarioSelfService set by setData.
        BreakfastModule breakfastModule = this.scenarioSelfService.getBreakfastModule();
        if (breakfastModule == null) return;
        TrackUtil.trackClick(mContext, "行程列表-已入住-早餐信息");
        List<String> data = new ArrayList<>();
        if(!StringUtil.isEmpty(breakfastModule.getCurbreakfastInfo())){
            data.add(breakfastModule.getCurbreakfastInfo());
        }
        if(!StringUtil.isEmpty(breakfastModule.getResturantPosition())){
            data.add(breakfastModule.getResturantPosition()+"");
        }
        if(!StringUtil.isEmpty(breakfastModule.getResturantEnableTime())){
            data.add(breakfastModule.getResturantEnableTime()+"");
        }
        // Price lines appear only for a positive price. With a discount, a second line shows the
        // net: price 30 and discount 5 give 25 after the currency prefix.
        if(breakfastModule.getBreakfastPrice()>0){
            if(breakfastModule.getBreakfastDiscount()>0){
                data.add(""+currencyCode+breakfastModule.getBreakfastPrice()+"");
                data.add("线上特惠立减"+breakfastModule.getBreakfastDiscount()+":"+currencyCode+(breakfastModule.getBreakfastPrice()-breakfastModule.getBreakfastDiscount())+"");
            }else {
                data.add(""+currencyCode+breakfastModule.getBreakfastPrice()+"");
            }
        }

        if(StringUtil.isEmpty(data)){
            return ;
        }
        // A View can have only one parent, so the reused content view is detached from its
        // previous dialog before it gets the new lines.
        if(breakfastInfoDialogView==null){
            breakfastInfoDialogView = new DialogListContentView(mContext, data, 0);
        }else{
            if (breakfastInfoDialogView.getParent() != null) {
                ((ViewGroup)breakfastInfoDialogView.getParent()).removeView(breakfastInfoDialogView);
            }
            breakfastInfoDialogView.setData(data,0);
        }

        // When buying is enabled, the dialog gets a click handler that forwards to onBreakfast;
        // otherwise a simple dialog only shows the information.
        if(breakfastModule.isBuyBreakfastEnable()) {
             DialogBuilder.getInstance().createDialog(mContext,
                    breakfastInfoDialogView,
                    "",
                    null,
                    "",
                    null,
                    "",
                     new DialogInterface.OnClickListener() {
                         @Override
                         public void onClick(DialogInterface dialog, int which) {
                             if(listener!=null){
                                 listener.onBreakfast();
                             }
                         }
                     }).show();
        }else {
             DialogBuilder.createSimpleDialog(mContext,
                    breakfastInfoDialogView,
                    "",
                    null,
                    "",
                    null).show();
        }
    }


    /**
     * Does nothing for an empty URL. A null title becomes empty, and the current pageNumStr
     * travels as prePageNumStr together with the parameter map from AppUtils.
     */
    private void gotoWebView(Context context, int defaultWebKind, String url, String title, String source) {
        if (StringUtil.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, MemberCenterWebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("FragmentKind", defaultWebKind);
        bundle.putString("URL", url);
        bundle.putString("title", title == null ? "" : title);
        bundle.putString("source", source);
        bundle.putSerializable("map", AppUtils.getParamMap(context));
        bundle.putString("prePageNumStr", pageNumStr);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

}
