/*
 * Turns a serialized JtappData extra from a web page into a native screen, then closes itself.
 * onCreate URL-decodes the target name into the action bar title and calls dispatchTarget, which
 * switches on the target id. Most ids start another activity and finish at once. Ids 1, 2, 6, 8
 * and 18 start an asynchronous request instead. For 2, 6 and 8 the ContinueLiveRequester reports
 * back through onScenarioDetailLoaded, which stores the ScenarioDetail in a field and branches
 * again on the saved targetId. The invoice edit returns through onActivityResult with request code
 * 1 into saveInvoiceChoice, which reads that stored detail, so the detail must be loaded first.
 */
package com.almenex.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.pelvevik.UI.BaseActivity;
import com.pelvevik.UI.Order.BuyBreakfastFragment;
import com.pelvevik.UI.Order.CancelOrderHelper;
import com.pelvevik.biz.ResponsePaser.BizResponse;
import com.pelvevik.entity.AppEntity;
import com.pelvevik.entity.BuyBreakfastResult;
import com.pelvevik.entity.InvoiceTitle;
import com.pelvevik.entity.OrderInfo;
import com.pelvevik.entity.OrderSummary;
import com.pelvevik.hotel.HotelRouteActivity;
import com.pelvevik.hotel.model.HotelRouteNeedInfo;
import com.pelvevik.hotel.selfselectroom.RoomSelectHelper;
import com.pelvevik.hotel.selfselectroom.SelfSelectRoomActivity;
import com.pelvevik.hotel.selfselectroom.mode.RecommendChamber;
import com.pelvevik.pay.commonpay.CommonPayActivityV2;
import com.pelvevik.pay.commonpay.model.CommonOrderInfo;
import com.pelvevik.pay.hotelpay.HotelPayActivity;
import com.pelvevik.pay.hotelpay.OrderInfoLoader;
import com.almenex.util.HotelStyleUtils;
import com.almenex.util.json.JsonUtil;
import com.almenex.common.TrackUtil;
import com.almenex.home.activity.MsgServiceCenterActivity;
import com.almenex.hotel.order.createorder.InvoiceCheckActivity;
import com.almenex.hotel.order.createorder.model.PrivateInvoiceEntity;
import com.almenex.htrip.continuelive.ContinueToLiveActivity;
import com.almenex.htrip.continuelive.complete.ContinueToLiveCompleteActivity;
import com.almenex.htrip.continuelive.model.ContinueRoomLog;
import com.almenex.htrip.htripv2.ACTHtripV2;
import com.almenex.htrip.htripv2.ContinueLiveRequester;
import com.almenex.htrip.htripv2.model.ScenarioDetail;
import com.almenex.htrip.invoice.InvoiceConfirmedActivity;
import com.almenex.htrip.invoice.PrePrintInvoiceActivity;
import com.almenex.htrip.multiphtrip.model.hotel.richdetail.BreakfastModule;
import com.almenex.htrip.multiphtrip.model.hotel.richdetail.InvoiceModule;
import com.almenex.hwallet.coupon.AlmeNexCouponActivity;
import com.almenex.hwallet.walletActivity.MyBanlanceOrPointActivity;
import com.almenex.hwallet.walletActivity.MyRedBagActivity;
import com.almenex.main.MainActivity;
import com.almenex.new_hotel.detail.HotelDetailNavigator;
import com.almenex.profile.mycompany.model.CompanyEntity;
import com.almenex.profile.mycompany.ui.MyCompanyInactivatedActivity;
import com.almenex.profile.mycompany.ui.MyCompanyInfoActivity;
import com.almenex.webview.model.JtappData;
import com.almenex.webview.model.JtappParamsData;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

/**
 * Short-lived routing activity; it implements RequesterCallback so the continue-stay requester can
 * deliver scenario detail, continue-stay logs and invoice results back to it.
 */
public class WebViewToAppTempActivity extends AbstractBaseActivity implements ContinueLiveRequester.RequesterCallback {

    /**
     * Payload read from the "jtappData" intent extra in onCreate; its target id and params decide
     * every branch below.
     */
    private JtappData jtappData;
    /**
     * Created on first use in loadOrderDetail and reused on later calls.
     */
    private OrderInfoLoader htripLoader;
    /**
     * Copied from jtappData in dispatchTarget so the asynchronous callbacks can tell which route
     * started the request.
     */
    private int targetId;
    /**
     * Built in onCreate with a loading dialog; dispatchTarget swaps in one without a dialog for
     * ids 2, 6 and 8, and saveInvoiceChoice reuses whichever instance is current.
     */
    private ContinueLiveRequester htripV2Loader;
    private ActionBar actionBar;

    /**
     * Set by onScenarioDetailLoaded and may be null; openContinueLivePage and saveInvoiceChoice
     * read it later without reloading.
     */
    private ScenarioDetail scenarioDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        jtappData = (JtappData) intent.getSerializableExtra("jtappData");
        try {
            // URLDecoder turns "%20" and "+" into spaces, so "Room%20Plan" becomes "Room Plan".
            // Every Java platform supports UTF-8, so the empty catch is not expected to run; if it
            // did, the title would stay encoded.
            jtappData.setTargetName(URLDecoder.decode(jtappData.getTargetName(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }
        // 初始化ActionBar
        actionBar = new ActionBar(context);
        actionBar.setTitle(jtappData.getTargetName());
        actionBar.setShowHome(true);
        actionBar.setShowAction(false);
        // The action bar is added on top of the existing content, full width and with the height
        // of the actionbar_height dimension.
        this.addContentView(actionBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.actionbar_height)));

        // This requester shows a loading dialog; it must exist before dispatchTarget, because the
        // callbacks and saveInvoiceChoice call it.
        htripV2Loader = new ContinueLiveRequester(this.context, this, NetworkUtil.createLoadingDialog(this.context));
        dispatchTarget();
    }

    private void dispatchTarget() {
        // Saved to the field before the switch, because onScenarioDetailLoaded and
        // onContinueRoomLogLoaded branch on the same value later.
        targetId = jtappData.getTargetID();
        switch (targetId) {
            case 1:
                loadOrderDetail(jtappData);
                break;
            // These three ids share one detail request; the work that differs happens in
            // onScenarioDetailLoaded. When params are missing, the switch breaks without calling
            // finish, so the activity stays open.
            case 6:
            case 2:
            case 8:
                if (jtappData == null || jtappData.getParams() == null) {
                    break;
                }
                // Replaces the dialog-showing requester from onCreate with one given a null
                // dialog; the true flag here differs from the false that saveInvoiceChoice passes
                // on reload.
                htripV2Loader = new ContinueLiveRequester(this.context, this, null);
                htripV2Loader.loadDetail(this.jtappData.getParams().getResno(),this.jtappData.getParams().getReceiveOrderId(), true);
                break;
            case 7:
                openHotelDetail(jtappData);
                break;
            case 4:
            {
                Intent couponIntent = new Intent(context, AlmeNexCouponActivity.class);
                context.startActivity(couponIntent);
                finish();
            }
            break;
            // finish only marks the activity to close, so the rest of this block still runs and
            // launches the next screen. When params are null, the activity just closes.
            case 9:
                finish();
                if (this.jtappData.getParams() != null) {
                    // Page level 1 opens ACTHtripV2 directly with both order ids; any other level
                    // sends the "changeHtripPage" action to MainActivity.
                    if (this.jtappData.getParams().getPageLevel() == 1) {
                        Intent intent = new Intent(this.context, ACTHtripV2.class);
                        intent.putExtra("orderId", this.jtappData.getParams().getResno());
                        intent.putExtra("receiveOrderId", this.jtappData.getParams().getReceiveOrderId());
                        context.startActivity(intent);
                        break;
                    }
                    Intent intent = new Intent();
                    intent.setAction("changeHtripPage");
                    // With CLEAR_TOP, an existing MainActivity in the task has the activities
                    // above it removed and receives this intent.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setClass(this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
            // Ids 12 and 13 open the same balance-or-point screen and differ only in the
            // thisActivityType extra, 1 or 2.
            case 12: {
                Intent goldIntent = new Intent(context, MyBanlanceOrPointActivity.class);
                goldIntent.putExtra("thisActivityType", 1);
                context.startActivity(goldIntent);
                finish();
            }
            break;
            case 13: {
                Intent dijifenIntent = new Intent(context, MyBanlanceOrPointActivity.class);
                dijifenIntent.putExtra("thisActivityType", 2);
                context.startActivity(dijifenIntent);
                finish();
            }
            break;
            case 14: {
                Intent redBagIntent = new Intent(context, MyRedBagActivity.class);
                context.startActivity(redBagIntent);
                finish();
            }
            break;
            // Without a reservation number the activity closes at once; otherwise BaseActivity
            // opens with TYPE 6, the order id, an empty source and the hotel region.
            case 15: {
                if (jtappData.getParams() == null || StringUtil.isEmpty(jtappData.getParams().getResno())) {
                    finish();
                    break;
                }
                Intent intent = new Intent(context, BaseActivity.class);
                intent.putExtra("TYPE", 6);
                intent.putExtra("orderId", jtappData.getParams().getResno());
                intent.putExtra("source", "");
                intent.putExtra("hotelRegion", jtappData.getParams().getHotelRegion());
                context.startActivity(intent);
                finish();
            }
            break;
            case 16: {
            // If the hotel id or the reservation number is null, the switch breaks and the
            // activity is not finished.
            if (jtappData.getParams() == null || jtappData.getParams().getHotelID() == null || jtappData.getParams().getResno() == null) {
                break;
            }
            //跳转到预打印页面，
            Intent intent = new Intent(this, PrePrintInvoiceActivity.class);
            intent.putExtra("hotelId", jtappData.getParams().getHotelID());
            intent.putExtra("resno", jtappData.getParams().getResno());
            startActivity(intent);
            finish();
            }
            break;
            case 17: {
                JtappParamsData data = jtappData.getParams();
                if (data == null || StringUtil.isEmpty(data.getHotelID())) {
                    break;
                }
                Intent intent = new Intent(context, HotelRouteActivity.class);
                int style = 0;
                // A blank style leaves 0; "3" becomes 3. A non-numeric value such as "3a" makes
                // Integer.parseInt throw NumberFormatException.
                if (!StringUtil.isBlank(data.getHotelStyleInt())) {
                    style = Integer.parseInt(data.getHotelStyleInt());
                }

                // The fifth constructor argument is passed as null; the parsed style goes last.
                HotelRouteNeedInfo routeNeedInfo = new HotelRouteNeedInfo(
                        data.getHotelID(),
                        data.getHotelAddress(),
                        data.getHotelGeo(),
                        data.getHotelShortName(),
                        null, style);
                intent.putExtra("hotelRouteNeedInfo", routeNeedInfo);
                context.startActivity(intent);
                finish();
                break;
            }

            case 18: {
                if (jtappData.getParams() == null || StringUtil.isEmpty(jtappData.getParams().getResno())) {
                    break;
                }
                // Declared final because the anonymous listener below captures it.
                final JtappParamsData params = jtappData.getParams();
                // When needGotoCheckIn is false for this hotel, the room-selection screen opens at
                // once; otherwise the helper's request decides between room selection and auto
                // check-in.
                if (!AppEntity.needGotoCheckIn(params.getHotelID())) {
                    Intent selfSelectRoomIntent = new Intent(context, SelfSelectRoomActivity.class);
                    selfSelectRoomIntent.putExtra("resno", params.getResno());
                    selfSelectRoomIntent.putExtra("checkInUrl", params.getCheckInUrl());
                    selfSelectRoomIntent.putExtra("hotelId", params.getHotelID());
                    context.startActivity(selfSelectRoomIntent);
                    finish();
                    break;
                }

                RoomSelectHelper roomSelectHelper = new RoomSelectHelper(context, params.getResno(), null);
                roomSelectHelper.setOnSelfSelectRoomResultListener(new RoomSelectHelper.OnSelfSelectRoomResultListener() {
                    @Override
                    public void onGetHaveRecommendRooms(List<RecommendChamber> recommendChambers) {
                        // Recommended rooms are handed to SelfSelectRoomActivity through its
                        // static cacheChambers before the screen starts; the intent itself carries
                        // only the resno, check-in URL and hotel id.
                        SelfSelectRoomActivity.cacheChambers(recommendChambers);
                        Intent selfSelectRoomIntent = new Intent(context, SelfSelectRoomActivity.class);
                        selfSelectRoomIntent.putExtra("resno", params.getResno());
                        selfSelectRoomIntent.putExtra("checkInUrl", params.getCheckInUrl());
                        selfSelectRoomIntent.putExtra("hotelId", params.getHotelID());
                        context.startActivity(selfSelectRoomIntent);
                        finish();
                    }

                    @Override
                    public void onOpenAutoCheckIn() {
                        CancelOrderHelper cancelOrderHelper = new CancelOrderHelper();
                        // Auto check-in goes through CancelOrderHelper.open with the reservation
                        // number, the check-in URL and an empty last argument.
                        cancelOrderHelper.open((Activity) context, params.getResno(), params.getCheckInUrl(), "");
                        finish();
                    }
                });
                // Sent only after the listener is set, so the helper's result reaches one of the
                // two callbacks above.
                roomSelectHelper.request();
            }
            break;

            case 19:
            { //到会员中心-我的优惠券界面
                Intent intent = new Intent(context, AlmeNexCouponActivity.class);
                if ((!StringUtils.isEmpty(jtappData.getTargetName())) && jtappData.getTargetName().equals("")) {
                    intent.putExtra("checkType", 3);
                }
                context.startActivity(intent);
                finish();
            }
            break;
            case 21: //跳转到 消息中心 首页
                Intent messageCenterIntent = new Intent(context, MsgServiceCenterActivity.class);
                // With SINGLE_TOP, a message center already at the top of the task gets the intent
                // instead of a new instance being created.
                messageCenterIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(messageCenterIntent);
                finish();
                break;
            case 23:
                // A link without params opens the company page with the stored company state.
                JtappParamsData params = jtappData.getParams() != null ? jtappData.getParams() : new JtappParamsData();
                // A company state of 0 counts as absent and keeps the stored value; a state of 2,
                // for example, overwrites it.
                if (params.getCompanyState() != 0) {
                    PreferenceUtils.putInt("companyState", params.getCompanyState());
                }
                // An entity is built if the company info has a non-empty basic level, if the
                // rights list is non-empty, or both. Only then is its JSON written under
                // "companyInfo"; otherwise the stored value stays as it was.
                CompanyEntity companyEntity = null;
                if (params.getCompanyInfo() != null && !TextUtils.isEmpty(params.getCompanyInfo().getBasicLevel())) {
                    companyEntity = new CompanyEntity();
                    companyEntity.setCompanyInfo(params.getCompanyInfo());
                }
                if (params.getCurrRights() != null && params.getCurrRights().size() > 0) {
                    if (companyEntity == null) {
                        companyEntity = new CompanyEntity();
                    }
                    companyEntity.setCurrRights(params.getCurrRights());
                }
                if (companyEntity != null) {
                    PreferenceUtils.putString("companyInfo", JsonUtil.toJson(companyEntity));
                }
                Intent companyInactivatedIntent = new Intent(context, MyCompanyInactivatedActivity.class);//公司尚未被开通
                companyInactivatedIntent.putExtra("company_commmonbussiess", true);
                companyInactivatedIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(companyInactivatedIntent);
                finish();
                break;
            case 24:
                // Reuses the params variable declared under case 23, since all cases of a Java
                // switch share one scope; only the company state is stored here.
                params = jtappData.getParams() != null ? jtappData.getParams() : new JtappParamsData();
                if (params.getCompanyState() != 0) {
                    PreferenceUtils.putInt("companyState", params.getCompanyState());
                }
                Intent companyIntent = new Intent(context, MyCompanyInfoActivity.class);//公司已被开通
                companyIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(companyIntent);
                finish();
                break;
        }
    }

    /**
     * Finishes whether or not params exist; when they do, the hotel detail opens for the hotel id,
     * with an empty third argument.
     */
    private void openHotelDetail(JtappData jtappData) {
        if (jtappData == null || jtappData.getParams() == null) {
            finish();
            return;
        }
        HotelDetailNavigator.openHotelDetail(context, jtappData.getParams().getHotelID(), "");
        finish();
    }

    @Override
    public void onContinueRoomLogLoaded(ContinueRoomLog continueRoomLog) {
        // A continue-stay log is acted on only when the link targeted id 8; for any other id it is
        // dropped.
        if (targetId != 8) {
            return;
        }
        openContinueLivePage(continueRoomLog);
    }

    /**
     * Invoice states "0" and "1" open the editable check screen for a result, and the activity
     * stays open until onActivityResult. State "2" opens the pre-print page and "3" the confirmed
     * page; both send a tracking event first and then finish. Any other state, or a missing
     * module, returns without finishing.
     */
    private void handleInvoiceState(ScenarioDetail sceneDetail) {
        if (sceneDetail == null || sceneDetail.getSelfService() == null) {
            return;
        }
        InvoiceModule invoiceModule = sceneDetail.getSelfService().getInvoiceModule();
        if (invoiceModule == null) {
            return;
        }

        String invoiceState = invoiceModule.getInvoiceState();
        if ("0".equals(invoiceState) || "1".equals(invoiceState)) {
            openInvoiceCheck(invoiceModule, sceneDetail);
        } else if ("2".equals(invoiceState) && sceneDetail != null && sceneDetail.getHotelSimpleInfo() != null) {
            TrackUtil.trackEvent(this, "行程助手-列表-提前打印请确认");
            //跳转到预打印页面，
            Intent intent = new Intent(this, PrePrintInvoiceActivity.class);
            intent.putExtra("hotelId", sceneDetail.getHotelSimpleInfo().getID());
            intent.putExtra("resno", sceneDetail.getRsvnOrderId());
            startActivity(intent);
            finish();
        } else if ("3".equals(invoiceState) && sceneDetail != null && sceneDetail.getHotelSimpleInfo() != null) {
            TrackUtil.trackEvent(this, "行程助手-列表-提前打印已确认");
            //跳转到发票已确认页面，
            Intent intent = new Intent(this, InvoiceConfirmedActivity.class);
            intent.putExtra("hotelId", sceneDetail.getHotelSimpleInfo().getID());
            intent.putExtra("resno", sceneDetail.getRsvnOrderId());
            startActivity(intent);
            finish();
        }
    }

    /**
     * Request code 1 here must match the case handled in onActivityResult. isShowSwitchInvoice is
     * true only when the current title is empty; for example "" gives true and "ACME" gives false.
     */
    private void openInvoiceCheck(InvoiceModule module, ScenarioDetail sceneDetail) {
        if (sceneDetail == null || sceneDetail.getHotelSimpleInfo() == null) {
            return;
        }
        Intent intent = new Intent(this, InvoiceCheckActivity.class);
        intent.putExtra("TaxPayerText", module.getTaxPayerText());
        intent.putExtra("orderId", sceneDetail.getRsvnOrderId());
        intent.putExtra("hotelId", sceneDetail.getHotelSimpleInfo().getID());
        intent.putExtra("isShowSwitchInvoice", StringUtil.isEmpty(module.getInvoiceTitle()));
        intent.putExtra("invoiceCheckTitle", module.getInvoiceTitle());
        intent.putExtra("invoiceCheckType", module.getInvoiceType());
        // pageNumStr is not declared in this class and is passed through unchanged to the next
        // screen.
        intent.putExtra("prePageNumStr", pageNumStr);
        startActivityForResult(intent, 1);
    }

    private void loadOrderDetail(JtappData jtappData) {
        JtappParamsData params = jtappData.getParams();
        // An empty or missing reservation number shows a toast and closes; otherwise the order is
        // loaded and the result comes back through onOrderInfoLoaded.
        if (params == null || StringUtils.isEmpty(params.getResno())) {
            ToastUtil.show(this.context, "当前订单号为空");
            finish();
            return;
        }

        // Built only once, so calling this again reuses the same listener and loading dialog.
        if (htripLoader == null) {
            htripLoader = new OrderInfoLoader(this.context, new OrderInfoLoader.OrderInfoListener() {
                @Override
                public void onGetOrderInfo(OrderInfo orderInfo) {
                    onOrderInfoLoaded(orderInfo);
                }
            }, NetworkUtil.createLoadingDialog(this.context));
        }
        htripLoader.load(params.getResno());
    }

    private void openContinueLivePage(ContinueRoomLog continueRoomLog) {
        // This reads the scenarioDetail field, which is set by then, because the log is only
        // requested from onScenarioDetailLoaded with a non-null detail. States 0 and 1 fill in the
        // hotel id and room number and show the completion screen. State 2 builds an OrderSummary
        // for a new continue-stay request. Any other state only finishes.
        switch (continueRoomLog.getState()) {
            case 0:
            case 1:
                continueRoomLog.setHotelId(this.scenarioDetail.getHotelSimpleInfo().getID());
                continueRoomLog.setRoomNum(this.scenarioDetail.getRoomNo());
                Intent intent = new Intent(this, ContinueToLiveCompleteActivity.class);
                intent.putExtra("continueRoomLog", continueRoomLog);
                intent.putExtra("currencyCode", this.scenarioDetail.getHotelSimpleInfo().getCurrencyCode());
                // Hotel style is passed as a string, so a style of 2 becomes "2", while the
                // OrderSummary below keeps it as an int.
                intent.putExtra("hotelstyle", this.scenarioDetail.getHotelSimpleInfo().getHotelStyle() + "");
                startActivity(intent);
                break;
            case 2:
                Intent intent1 = new Intent(this, ContinueToLiveActivity.class);
                OrderSummary summary = new OrderSummary();
                summary.CheckInDate = this.scenarioDetail.getCheckInDate();
                summary.CheckOutDate = this.scenarioDetail.getCheckOutDate();
                summary.RoomType = this.scenarioDetail.getRoomType();
                summary.HotelID = this.scenarioDetail.getHotelSimpleInfo().getID();
                summary.OrderID = this.scenarioDetail.getRsvnOrderId();
                summary.hotelStyleInt = this.scenarioDetail.getHotelSimpleInfo().getHotelStyle();
                // The single room number is wrapped in a one-element array, which is the form
                // SelectedRoomNum holds.
                summary.SelectedRoomNum = new String[]{this.scenarioDetail.getRoomNo()};
                summary.CurrencyCode = this.scenarioDetail.getHotelSimpleInfo().getCurrencyCode();
                intent1.putExtra(ContinueToLiveActivity.orderSummaryExtra, summary);
                intent1.putExtra(ContinueToLiveActivity.continueRoomLogExtra, continueRoomLog);
                startActivity(intent1);
                break;
        }
        // Runs for every state, including ones the switch does not handle.
        finish();
    }

    @Override
    public void onInvoiceModified(boolean isSuccess) { //修改发票
        // Shows a success or failure toast and then finishes in either case.
        if (isSuccess) {
            ToastUtil.show(getApplicationContext(), "修改发票成功");
        } else {
            ToastUtil.show(getApplicationContext(), "修改发票失败");
        }
        finish();
    }

    /**
     * No handling here; results arrive only through the scenario-detail, room-log and invoice
     * callbacks.
     */
    @Override
    public void onRequestFinished() {

    }

    @Override
    public void onBizResponse(BizResponse bizResponse) {

    }

    /**
     * The detail is stored even when null. Id 6 shows the breakfast purchase, id 8 requests the
     * continue-stay log (answered in onContinueRoomLogLoaded), and id 2 handles the invoice state.
     * A null detail shows a toast, with its own message for id 8, and finishes.
     */
    @Override
    public void onScenarioDetailLoaded(ScenarioDetail scenarioDetail) {
        this.scenarioDetail = scenarioDetail;
        if (scenarioDetail != null) {
            switch (targetId) {
                case 6:
                    showBreakfastPurchase(scenarioDetail);
                    break;
                case 8:
                    // The request is chained here because openContinueLivePage needs the hotel and
                    // room data from this detail.
                    htripV2Loader.requestContinueRoomLog(scenarioDetail.getRsvnOrderId());
                    break;
                case 2:
                    handleInvoiceState(scenarioDetail);
                    return;
            }
        } else {
            if (targetId != 8) {
                ToastUtil.show(context.getApplicationContext(), "该订单已过期");
            } else {
                ToastUtil.show(context.getApplicationContext(), "该订单已过期，不支持续住哦！");
            }
            finish();
        }
    }

    /**
     * The purchase fragment replaces whatever is in android.R.id.content. Its callback finishes
     * this activity once a purchase result arrives. Order type 1 is passed as a boolean flag.
     */
    private void showBreakfastPurchase(ScenarioDetail sceneDetail) {
        if (sceneDetail == null || sceneDetail.getSelfService() == null) {
            return;
        }
        BreakfastModule breakfastModule = sceneDetail.getSelfService().getBreakfastModule();
        BuyBreakfastFragment buyBreakfastFragment = BuyBreakfastFragment.newInstanceWithFlags(sceneDetail.getRsvnOrderId(), sceneDetail.getReceiveOrderID(), breakfastModule.getBuyBreakfastMaxCount(), breakfastModule.getBuyBreakfastComment(), true, true,
                new BuyBreakfastFragment.BreakfastResultCallback() {
                    @Override
                    public void onResult(BuyBreakfastResult result) {
                        // 购买早餐完成，关闭当前页
                        finish();
                    }
                },
                breakfastModule.getBreakfastDiscount(), sceneDetail.getOrderType() == 1, breakfastModule.getBreakfastPrice(), breakfastModule.getCurbreakfastInfo(),
                sceneDetail.getHotelSimpleInfo().getID(), sceneDetail.getCheckInDate(),pageNumStr);
        // fm is not declared in this class; the transaction is committed right after the fragment
        // is built.
        this.fm.beginTransaction().replace(android.R.id.content, buyBreakfastFragment).commit();
    }

    /**
     * Without a stored invoice module nothing happens. When no invoice is wanted, the detail is
     * reloaded with a false flag, which returns through onScenarioDetailLoaded and, for id 2, runs
     * handleInvoiceState again. When an invoice is wanted but both choices are null, it returns.
     * Otherwise it submits the choice and updates the module in memory to state "1".
     */
    public void saveInvoiceChoice(InvoiceTitle currentSelectInvoice, PrivateInvoiceEntity privateInvoice, boolean isNeedInvoice) {
        InvoiceModule invoiceModule = null;
        if (this.scenarioDetail != null && this.scenarioDetail.getSelfService() != null) {
            invoiceModule = this.scenarioDetail.getSelfService().getInvoiceModule();
        }
        if (invoiceModule == null) {
            return;
        }

        if (!isNeedInvoice) {
            htripV2Loader.loadDetail(this.scenarioDetail.getRsvnOrderId(), this.scenarioDetail.getReceiveOrderID(), false);
        } else {
            if (currentSelectInvoice == null && privateInvoice == null) {
                return;
            }
            htripV2Loader.submitInvoice(this.scenarioDetail.getRsvnOrderId(), this.scenarioDetail.getHotelSimpleInfo().getID(), currentSelectInvoice, privateInvoice);
            // A company title wins when both choices are given: it stores the title with type 0. A
            // private invoice stores the taxpayer name with type 1.
            if (currentSelectInvoice != null) {
                invoiceModule.setInvoiceTitle(currentSelectInvoice.Title);
                invoiceModule.setInvoiceState("1");
                invoiceModule.setInvoiceType(0);
                this.scenarioDetail.getSelfService().setInvoiceModule(invoiceModule);
            } else if (privateInvoice != null) {
                invoiceModule.setInvoiceTitle(privateInvoice.TaxpayerName);
                invoiceModule.setInvoiceState("1");
                invoiceModule.setInvoiceType(1);
                this.scenarioDetail.getSelfService().setInvoiceModule(invoiceModule);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1: {
                // An OK result with data forwards the choice; an OK result without data leaves the
                // activity open; any other result closes it.
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // A missing isNeedInvoice extra defaults to true, so the invoice objects
                        // decide what is submitted.
                        boolean isNeedInvoice = data.getBooleanExtra("isNeedInvoice", true);

                        InvoiceTitle currentSelectInvoice = (InvoiceTitle) data.getSerializableExtra("currentSelectInvoice");
                        PrivateInvoiceEntity privateInvoice = (PrivateInvoiceEntity) data.getSerializableExtra("privateInvoice");
                        saveInvoiceChoice(currentSelectInvoice, privateInvoice, isNeedInvoice);
                    }
                } else {
                    finish();
                }
            }
            break;
        }
    }

    @Override
    public void onOrderInfoLoaded(OrderInfo orderInfo) {
        // A null order closes the activity. CitiGo-style hotels go to the common pay screen with a
        // CommonOrderInfo labelled "CitiGO"; every other order goes to the hotel pay screen with
        // the fixed businessId "99". Both paths finish after the launch.
        if (orderInfo == null) {
            finish();
            return;
        }
        if (HotelStyleUtils.isCitiGo(orderInfo.hotelStyle)) {
            Intent intent = new Intent(this.context, CommonPayActivityV2.class);
            CommonOrderInfo commonOrderInfo = new CommonOrderInfo("CitiGO", orderInfo.resno, orderInfo.orderTitle, orderInfo.totalPrice);
            intent.putExtra("commonOrderInfo", commonOrderInfo);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this.context, HotelPayActivity.class);
            intent.putExtra("OrderId", orderInfo.resno);
            intent.putExtra("businessId", "99");
            intent.putExtra("OrderInfo", orderInfo);
            startActivity(intent);
        }
        finish();
    }

}
