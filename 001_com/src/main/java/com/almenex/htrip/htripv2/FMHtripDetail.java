/*
 * Shows the trip detail for one hotel stay and sends the guest's self-service actions on to the
 * payment, invoice, breakfast, room extension and hotel detail screens. The order ids from the
 * arguments go to ContinueLiveRequester.loadDetail. Its callback stores the returned
 * ScenarioDetail in a field and hands it to the child views. Most click handlers then read that
 * cached detail, so they depend on a load having finished. Screens opened with request codes 12
 * (invoice choice), 13 (room payment) and 14 (arrears payment) return through onActivityResult,
 * and a shared HtripSettings flag lets other screens force a reload when this fragment starts
 * again.
 */
package com.almenex.htrip.htripv2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.R;
import com.pelvevik.UI.Order.BuyBreakfastFragment;
import com.pelvevik.biz.ResponsePaser.BizResponse;
import com.pelvevik.entity.BuyBreakfastResult;
import com.pelvevik.entity.InvoiceTitle;
import com.pelvevik.entity.OrderSummary;
import com.pelvevik.pay.commonpay.CommonPayActivityV2;
import com.pelvevik.pay.commonpay.model.CommonOrderInfo;
import com.pelvevik.pay.hotelpay.HotelPayActivity;
import com.pelvevik.widget.popupwindow.CVCommonDismissDialogPopupWindow;
import com.almenex.common.TrackUtil;
import com.almenex.hotel.order.createorder.InvoiceCheckActivity;
import com.almenex.hotel.order.createorder.model.PrivateInvoiceEntity;
import com.almenex.htrip.HtripSettings;
import com.almenex.htrip.continuelive.ContinueToLiveActivity;
import com.almenex.htrip.continuelive.complete.ContinueToLiveCompleteActivity;
import com.almenex.htrip.continuelive.model.ContinueRoomLog;
import com.almenex.htrip.htripv2.model.ScenarioDetail;
import com.almenex.htrip.htripv2.view.CVBreakfast;
import com.almenex.htrip.htripv2.view.CVHotelInfo;
import com.almenex.htrip.htripv2.view.CVManagerRecommend;
import com.almenex.htrip.htripv2.view.CVOtherService;
import com.almenex.htrip.htripv2.view.CVSelfService;
import com.almenex.htrip.invoice.InvoiceConfirmedActivity;
import com.almenex.htrip.invoice.PrePrintInvoiceActivity;
import com.almenex.htrip.multiphtrip.model.hotel.HotelSimpleInfo;
import com.almenex.htrip.multiphtrip.model.hotel.richdetail.BreakfastModule;
import com.almenex.htrip.multiphtrip.model.hotel.richdetail.InvoiceModule;
import com.almenex.new_hotel.detail.HotelDetailNavigator;
import com.almenex.widget.iconfont.ICFontTextView;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class FMHtripDetail extends BaseFragment {
    private boolean isSecondPage;
    /**
     * Both ids come only from the arguments and are passed unchanged to every loadDetail call;
     * they stay null when no bundle was given.
     */
    private String orderId;
    private String receiveOrderId;
    private SwipeRefreshLayout refreshLayout;
    private ContinueLiveRequester presenter;
    /**
     * Last detail delivered by the requester; null until the first non-null load result, then
     * replaced on each later one.
     */
    private ScenarioDetail scenarioDetail;
    private CVSelfService selfServiceView;
    private CVManagerRecommend managerRecommendView;
    private CVOtherService otherServiceView;
    private CVBreakfast breakfastView;
    private CVHotelInfo hotelInfoView;
    private View actionBar;
    private TextView checkinDateText;
    private ICFontTextView backIcon;
    /**
     * Color string from the arguments, applied before loading; the hotel's own style color
     * replaces it once a detail arrives.
     */
    private String actionBarColor;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments every field keeps its default: null ids, no color and a false flag.
        if (bundle != null) {
            isSecondPage = bundle.getBoolean("isSecondPage", false);
            orderId = bundle.getString("orderId");
            receiveOrderId = bundle.getString("receiveOrderId");
            actionBarColor = bundle.getString("actionBarColor");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view field comes from BaseFragment and survives between calls, so inflation, lookups
        // and listener wiring run only the first time; later calls return the same hierarchy.
        if (view == null) {
            view = inflater.inflate(R.layout.fm_htrip_detail, null);
            actionBar = view.findViewById(R.id.htripDetailActionBar);
            checkinDateText = (TextView) view.findViewById(R.id.htripDetailCheckinDateTv);
            hotelInfoView = (CVHotelInfo) view.findViewById(R.id.htripDetailHotelInfoView);
            selfServiceView = (CVSelfService) view.findViewById(R.id.htripDetailSelfServiceView);
            managerRecommendView = (CVManagerRecommend) view.findViewById(R.id.htripDetailMangerRecommendView);
            otherServiceView = (CVOtherService) view.findViewById(R.id.htripDetailOtherServiceView);
            breakfastView = (CVBreakfast) view.findViewById(R.id.htripDetailBreakfastView);
            refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.fmHtripDetailRefreshView);
            refreshLayout.setColorSchemeResources(R.color.color_common_purple, R.color.color_0072bb);
            backIcon = (ICFontTextView) view.findViewById(R.id.htripDetailBackIv);
            initListeners();
        }
        // The requester is built once and kept, so its callback and the inherited dialog are
        // shared by all later loads.
        if (presenter == null) {
            presenter = new ContinueLiveRequester(activity, createPresenterListener(), dialog);
        }
        if (!StringUtil.isEmpty(actionBarColor)) {
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so the
            // argument must be a form it accepts, such as #RRGGBB.
            actionBar.setBackgroundColor(Color.parseColor(actionBarColor));
        }
        // Each onCreateView starts a load with false as the last argument; pull-to-refresh and the
        // action callbacks pass true.
        presenter.loadDetail(orderId, receiveOrderId, false);
        //清除订单状态改变的标示
        HtripSettings.setOrderStateChanged(false);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        //收到订单状态变化的通知，刷新页面
        if (HtripSettings.isOrderStateChanged() && presenter != null) {
            // The flag is cleared before reloading, so one change notice causes only one reload.
            HtripSettings.setOrderStateChanged(false);
            presenter.loadDetail(orderId, receiveOrderId, false);
        }
    }

    private void initListeners() {
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the whole host activity rather than just removing this fragment.
                activity.finish();
            }
        });
        selfServiceView.setListener(createSelfServiceListener());
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                // The spinner started by the swipe is hidden by stopRefresh when
                // onScenarioDetailLoaded runs.
                presenter.loadDetail(orderId, receiveOrderId, true);
            }
        });
        breakfastView.setListener(new CVBreakfast.BreakfastListener() {
            @Override
            public void onBuyConfirmed() {
                showBreakfastDialog();
            }

            @Override
            public void onPackageNumChanged(int breakfastNum) {
                // The new count goes straight to the requester with the argument ids, not the ids
                // held in the cached detail.
                presenter.updateBreakfastPackage(orderId, receiveOrderId, breakfastNum);
            }
        });
        hotelInfoView.setListener(new CVHotelInfo.PhotoClickListener() {
            @Override
            public void onPhotoClick() {
                openHotelDetail();
            }
        });
    }

    @NonNull
    private CVSelfService.SelfServiceListener createSelfServiceListener() {
        return new CVSelfService.SelfServiceListener() {
            public void onPay() {
                // Nothing happens until a detail with a pay module has loaded.
                if (scenarioDetail != null && scenarioDetail.getSelfService() != null && scenarioDetail.getSelfService().getPayModule() != null) {
                    // The tracking event is sent for every order type except 1.
                    if (scenarioDetail.getOrderType() != 1) {
                        TrackUtil.onEvent(activity,
                                pageNumStr + "053");
                    }

                    // A PayOK of 1 only shows a toast; any other value opens payment, and a
                    // successful payment sets it to 1 in onActivityResult.
                    if (scenarioDetail.getSelfService().getPayModule().getPayOK() == 1) {
                        //已经支付过房费
                        ToastUtil.show(activity.getApplicationContext(), "客官，您已经支付过房费喽！");
                    } else {
                        goToPay();
                    }
                }
            }

            @Override
            public void onContinualRoom() {
                // Unlike onPay, these handlers assume a detail has been loaded and do not
                // check scenarioDetail for null.
                presenter.requestContinueRoomLog(scenarioDetail.getRsvnOrderId());
            }

            @Override
            public void onArrearagePay() {
                // The arrears amount comes back in onBizResponse, which decides whether to open a
                // payment screen.
                presenter.requestArrearage(scenarioDetail.getReceiveOrderID(), scenarioDetail.getHotelSimpleInfo().getID());
            }

            @Override
            public void onInvoice() {
                // The event is sent before the guards, so it is tracked even when no detail is
                // loaded.
                TrackUtil.onEvent(activity, pageNumStr + "055");
                if (scenarioDetail == null || scenarioDetail.getSelfService() == null) return;

                InvoiceModule invoiceModule = scenarioDetail.getSelfService().getInvoiceModule();
                if(invoiceModule == null) return;

                String invoiceState = invoiceModule.getInvoiceState();
                // States "0" and "1" open invoice selection, "2" and "3" open the pre-print
                // screens, and any other value or null does nothing; equals on the literal avoids
                // a null check.
                if ("0".equals(invoiceState) || "1".equals(invoiceState)) {
                    openInvoiceCheck(invoiceModule);
                } else if ("2".equals(invoiceState)) {
                    if (scenarioDetail == null || scenarioDetail.getHotelSimpleInfo() == null) return;

                    TrackUtil.onEvent(activity, "行程助手-列表-提前打印请确认");
                    // Both pre-print screens get the same hotelId and resno extras and are started
                    // without a result code.
                    Intent in = new Intent(activity, PrePrintInvoiceActivity.class);
                    in.putExtra("hotelId", scenarioDetail.getHotelSimpleInfo().getID());
                    in.putExtra("resno", scenarioDetail.getRsvnOrderId());
                    startActivity(in);
                } else if ("3".equals(invoiceState)) {
                    if (scenarioDetail == null || scenarioDetail.getHotelSimpleInfo() == null) return;

                    TrackUtil.onEvent(activity, "行程助手-列表-提前打印已确认");
                    Intent in = new Intent(activity, InvoiceConfirmedActivity.class);
                    in.putExtra("hotelId", scenarioDetail.getHotelSimpleInfo().getID());
                    in.putExtra("resno", scenarioDetail.getRsvnOrderId());
                    startActivity(in);
                }
            }

            @Override
            public void onBreakfast() {
                showBreakfastDialog();
            }
        };
    }

    private void showBreakfastDialog() {
        if (scenarioDetail == null || scenarioDetail.getSelfService() == null) return;

        BreakfastModule breakfastModule = scenarioDetail.getSelfService().getBreakfastModule();
        // The purchase dialog is shown as a child fragment. Its result callback is empty, so this
        // screen is not redrawn from it. Count, comment, discount and price come from the cached
        // breakfast module, and the order-type argument is true only for order type 1.
        BuyBreakfastFragment.newInstance(scenarioDetail.getRsvnOrderId(), scenarioDetail.getReceiveOrderID(),
                breakfastModule.getBuyBreakfastMaxCount(), breakfastModule.getBuyBreakfastComment(),
                true, new BuyBreakfastFragment.BreakfastResultCallback() {
                    @Override
                    public void onResult(BuyBreakfastResult result) {
                    }
                }, breakfastModule.getBreakfastDiscount(), scenarioDetail.getOrderType() == 1, breakfastModule.getBreakfastPrice(),
                breakfastModule.getCurbreakfastInfo(), scenarioDetail.getHotelSimpleInfo().getID(), scenarioDetail.getCheckInDate(), pageNumStr).show(getChildFragmentManager(), null);
    }

    @NonNull
    private ContinueLiveRequester.RequesterCallback createPresenterListener() {
        return new ContinueLiveRequester.RequesterCallback() {
            @Override
            public void onScenarioDetailLoaded(ScenarioDetail scenarioDetail) {
                // The spinner is stopped first so it is hidden even when the result is null.
                stopRefresh();

                // A null result keeps the previous detail and leaves the views as they were.
                if (scenarioDetail == null) return;
                FMHtripDetail.this.scenarioDetail = scenarioDetail;

                Date date = null;
                String weekDay = "";
                // If parsing fails, date stays null and weekDay stays empty, so getDayLabel
                // returns "" and the header text becomes just " ".
                try {
                    date = AppUtils.dateFormat.parse(scenarioDetail.getCheckInDate());
                    weekDay = getWeekdayText(date);
                } catch (ParseException e) {
                }

                // The hotel style color overrides the argument color; it goes through the same
                // Color.parseColor parsing.
                if (scenarioDetail.getHotelSimpleInfo() != null && !StringUtil.isEmpty(scenarioDetail.getHotelSimpleInfo().getHotelStyleBGColor())) {
                    actionBar.setBackgroundColor(Color.parseColor(scenarioDetail.getHotelSimpleInfo().getHotelStyleBGColor()));
                }
                checkinDateText.setText(getDayLabel(date) + " " + weekDay);
                hotelInfoView.setData(scenarioDetail, pageNumStr);
                selfServiceView.setData(scenarioDetail, pageNumStr);
                otherServiceView.setData(scenarioDetail.getOtherService(), scenarioDetail.getReceiveOrderID(), scenarioDetail.getRoomNo(), scenarioDetail.getOrderType(), scenarioDetail.getHotelSimpleInfo(), pageNumStr);
                breakfastView.setData(scenarioDetail.getSelfService().getBreakfastModule(), pageNumStr);
                managerRecommendView.setData(scenarioDetail.getManagerRecommend(), pageNumStr, scenarioDetail.getOrderType());
            }

            @Override
            public void onContinueRoomLogLoaded(ContinueRoomLog continueRoomLog) {
                // A null log is ignored, so tapping extension shows nothing.
                if (continueRoomLog != null) {
                    handleContinueRoomLog(continueRoomLog);
                }
            }

            @Override
            public void onBizResponse(BizResponse arrearageResponse) {
                float arrearageAmount = arrearageResponse.getArrearage().TotalArrearage;
                // Only a positive total opens payment. For example, 0 shows the no-arrears toast,
                // while 120.5 reaches the payment branch.
                if (arrearageAmount > 0) {
                    boolean payByCitiGo = false;
                    if (scenarioDetail != null) {
                        // For hotel style 13, payByCitiGo launches the common pay screen and
                        // returns true; otherwise the hotel pay screen opens here with business id
                        // "PayArrears". Both use request code 14, so the success popup follows
                        // either one.
                        payByCitiGo = payByCitiGo(arrearageAmount);

                        if (!payByCitiGo) {
                            Intent in = new Intent(activity, HotelPayActivity.class);
                            in.putExtra("OrderId", scenarioDetail.getRsvnOrderId());
                            in.putExtra("payTotalPrice", arrearageAmount);
                            OrderSummary summary = new OrderSummary();
                            summary.ReceiveOrderID = scenarioDetail.getReceiveOrderID();
                            summary.OrderID = scenarioDetail.getRsvnOrderId();
                            summary.HotelID = scenarioDetail.getHotelSimpleInfo().getID();
                            in.putExtra("OrderSummary", summary);
                            in.putExtra("businessId", "PayArrears");
                            startActivityForResult(in, 14);
                        }

                        activity.overridePendingTransition(R.anim.dialog_enter_anim, R.anim.activity_out);
                    }
                } else {
                    ToastUtil.show(activity.getApplicationContext(), "当前没有欠费, 对于刚产生的费用，系统可能存在延迟,去前台进一步核实。");
                }
            }

            @Override
            public void onRefreshRequired(boolean b) {
                // The flag passed in is ignored; every such request reloads with true.
                presenter.loadDetail(orderId, receiveOrderId, true);
            }

            @Override
            public void onReserveSuccess() {
                ToastUtil.show(activity.getApplicationContext(), "预约成功!");
                // The detail is reloaded so the new reservation shows in the views.
                presenter.loadDetail(orderId, receiveOrderId, true);
            }
        };
    }

    private String getWeekdayText(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK is always one of the seven constants, so each date maps to a string
        // resource. For example, a Sunday check-in gives Calendar.SUNDAY and str_366.
        int i = calendar.get(Calendar.DAY_OF_WEEK);
        String weekDay = "";
        switch (i) {
            case Calendar.MONDAY:
                weekDay = activity.getResources().getString(R.string.str_360);
                break;
            case Calendar.TUESDAY:
                weekDay = activity.getResources().getString(R.string.str_361);
                break;
            case Calendar.WEDNESDAY:
                weekDay = activity.getResources().getString(R.string.str_362);
                break;
            case Calendar.THURSDAY:
                weekDay = activity.getResources().getString(R.string.str_363);
                break;
            case Calendar.FRIDAY:
                weekDay = activity.getResources().getString(R.string.str_364);
                break;
            case Calendar.SATURDAY:
                weekDay = activity.getResources().getString(R.string.str_365);
                break;
            case Calendar.SUNDAY:
                weekDay = activity.getResources().getString(R.string.str_366);
                break;
        }
        return weekDay;
    }

    private void goToPay() {
        Intent in = null;

        // Hotel style 13 goes to the common pay screen with the pay module's TotalPrice as the
        // amount; all other styles go to the hotel pay screen with business id "99".
        if (scenarioDetail != null && scenarioDetail.getHotelSimpleInfo() != null && scenarioDetail.getHotelSimpleInfo().getHotelStyle() == 13) {
            float DiscountPrice = 0;
            // DiscountPrice stays 0 when the pay module is missing.
            if(scenarioDetail!=null&&scenarioDetail.getSelfService().getPayModule()!=null){
                DiscountPrice = scenarioDetail.getSelfService().getPayModule().TotalPrice;
            }
            in = new Intent(activity, CommonPayActivityV2.class);
            in.putExtra("commonOrderInfo", new CommonOrderInfo("CitiGO", scenarioDetail.getRsvnOrderId(), "", DiscountPrice));
        } else {
            in = new Intent(activity, HotelPayActivity.class);
            // The order id extra is null when no detail is loaded.
            in.putExtra("OrderId", scenarioDetail != null ? scenarioDetail.getRsvnOrderId() : null);
            in.putExtra("businessId", "99");
        }

        in.putExtra("prePageNumStr", pageNumStr);
        // Request code 13 lets onActivityResult mark the room fee as paid without a reload.
        startActivityForResult(in, 13);

        activity.overridePendingTransition(R.anim.dialog_enter_anim, R.anim.activity_out);
    }

    private void handleContinueRoomLog(ContinueRoomLog continueRoomLog) {
        // States 0 and 1 show the extension completion screen, state 2 opens the extension form,
        // and any other state does nothing.
        switch (continueRoomLog.getState()) {
            case 0:
            case 1:
                // The completion screen sends the hotel id stored here with a cancel request.
                continueRoomLog.setHotelId(scenarioDetail.getHotelSimpleInfo().getID());
                continueRoomLog.setRoomNum(scenarioDetail.getRoomNo());
                Intent in = new Intent(activity, ContinueToLiveCompleteActivity.class);
                in.putExtra("continueRoomLog", continueRoomLog);
                in.putExtra("currencyCode", scenarioDetail.getHotelSimpleInfo().getCurrencyCode());
                // The hotel style is sent as a string by concatenation, so style 13 becomes "13".
                in.putExtra("hotelstyle", "" + scenarioDetail.getHotelSimpleInfo().getHotelStyle());
                startActivity(in);
                activity.overridePendingTransition(R.anim.dialog_enter_anim, R.anim.activity_out);
                break;
            case 2:
                Intent ccDetailIn = new Intent(activity, ContinueToLiveActivity.class);
                OrderSummary entity = new OrderSummary();
                entity.CheckInDate = scenarioDetail.getCheckInDate();
                entity.CheckOutDate = scenarioDetail.getCheckOutDate();
                entity.RoomType = scenarioDetail.getRoomType();
                entity.HotelID = scenarioDetail.getHotelSimpleInfo().getID();
                entity.OrderID = scenarioDetail.getRsvnOrderId();
                entity.hotelStyleInt = scenarioDetail.getHotelSimpleInfo().getHotelStyle();
                // The form receives a one-element array holding the current room number.
                entity.SelectedRoomNum = new String[]{scenarioDetail.getRoomNo()};
                entity.CurrencyCode = scenarioDetail.getHotelSimpleInfo().getCurrencyCode();
                ccDetailIn.putExtra(ContinueToLiveActivity.orderSummaryExtra, entity);
                ccDetailIn.putExtra(ContinueToLiveActivity.continueRoomLogExtra, continueRoomLog);
                startActivity(ccDetailIn);
                activity.overridePendingTransition(R.anim.dialog_enter_anim, R.anim.activity_out);
                break;
        }
    }

    /**
     * Only the hotel style is checked; the amount is forwarded to the common pay screen unchanged.
     */
    private boolean payByCitiGo(float arrearageAmount) {
        HotelSimpleInfo hotelSimpleInfo = scenarioDetail.getHotelSimpleInfo();
        if (hotelSimpleInfo != null && hotelSimpleInfo.getHotelStyle() == 13) {
            CommonOrderInfo orderInfo = new CommonOrderInfo("CitiGO", scenarioDetail.getRsvnOrderId(), "", arrearageAmount);
            Intent in = new Intent(activity, CommonPayActivityV2.class);
            in.putExtra("commonOrderInfo", orderInfo);
            startActivityForResult(in, 14);
            activity.overridePendingTransition(R.anim.dialog_enter_anim, R.anim.activity_out);
            return true;
        }
        return false;
    }

    private void openInvoiceCheck(InvoiceModule invoiceModule) {
        // Without a loaded detail and hotel info the selection screen is not opened.
        if (scenarioDetail == null ||  scenarioDetail.getHotelSimpleInfo() == null) return;

        Intent in = new Intent(activity, InvoiceCheckActivity.class);
        in.putExtra("TaxPayerText", invoiceModule.getTaxPayerText());
        in.putExtra("orderId", scenarioDetail.getRsvnOrderId());
        in.putExtra("hotelId", scenarioDetail.getHotelSimpleInfo().getID());
        // The switch is shown only while the module has no invoice title yet.
        boolean isShowSwitchInvoice = StringUtil.isEmpty(invoiceModule.getInvoiceTitle());
        in.putExtra("isShowSwitchInvoice", isShowSwitchInvoice);
        in.putExtra("invoiceCheckTitle", invoiceModule.getInvoiceTitle());
        in.putExtra("invoiceCheckType", invoiceModule.getInvoiceType());
        in.putExtra("prePageNumStr", pageNumStr);
        // Request code 12 routes the chosen title back through onActivityResult to
        // onInvoiceSelected.
        startActivityForResult(in, 12);
        activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for every request code, including the arrears payment.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 12: //发票选择返回
                    if (data != null) {
                        // The flag defaults to true when the extra is missing, so a result without
                        // it is treated as wanting an invoice.
                        boolean isNeedInvoice = data.getBooleanExtra("isNeedInvoice", true);
                        InvoiceTitle invoiceTitle = (InvoiceTitle) data.getSerializableExtra("currentSelectInvoice");
                        PrivateInvoiceEntity privateInvoiceEntity = (PrivateInvoiceEntity) data.getSerializableExtra("privateInvoice");
                        onInvoiceSelected(invoiceTitle, privateInvoiceEntity,isNeedInvoice);
                    }
                    break;
                case 13://支付房费返回
                    if (data != null && data.getBooleanExtra("isPaySuccess", false)) {
                        // The paid state is updated locally instead of reloading when the detail
                        // and its pay module are present; otherwise the pending load shows it.
                        if (scenarioDetail != null && scenarioDetail.getSelfService() != null
                                && scenarioDetail.getSelfService().getPayModule() != null) {
                            scenarioDetail.getSelfService().getPayModule().setPayOK(1);
                            selfServiceView.setData(scenarioDetail, pageNumStr);
                        }
                    }
                    break;
                case 14://欠费支付
                    // The success popup is shown for any OK result, without reading the returned
                    // data.
                    new CVCommonDismissDialogPopupWindow(getActivity()).show("支付成功", getActivity().getWindow().getDecorView());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The invoice choice is submitted, and the cached invoice module is updated to match it before
     * the self-service view is redrawn.
     */
    public void onInvoiceSelected(InvoiceTitle invoiceTitle, PrivateInvoiceEntity privateInvoiceEntity,boolean isNeedInvoice) {
        InvoiceModule invoiceModule = null;
        if (scenarioDetail != null && scenarioDetail.getSelfService() != null) {
            invoiceModule = scenarioDetail.getSelfService().getInvoiceModule();
        }
        // Without an invoice module the method returns before redrawing the view.
        if (invoiceModule == null) return;

        if (!isNeedInvoice) {
            // Declining an invoice reloads the detail; the redraw below first shows the cached
            // detail until the load returns.
            presenter.loadDetail(orderId, receiveOrderId, false);
        } else {
            // When neither kind of invoice was returned, nothing is submitted and the view is not
            // redrawn.
            if (invoiceTitle == null && privateInvoiceEntity == null)
                return;
            // After submitting, the module is updated locally to state "1". A company title sets
            // type 0 and a private entity sets type 1; the title wins when both are present.
            presenter.submitInvoice(scenarioDetail.getRsvnOrderId(), scenarioDetail.getHotelSimpleInfo().getID(), invoiceTitle, privateInvoiceEntity);

            if (invoiceTitle != null) {
                invoiceModule.setInvoiceTitle(invoiceTitle.Title);
                invoiceModule.setInvoiceState("1");
                invoiceModule.setInvoiceType(0);
                // The same module object is stored back in the self-service block.
                scenarioDetail.getSelfService().setInvoiceModule(invoiceModule);
            } else if (privateInvoiceEntity != null) {
                invoiceModule.setInvoiceTitle(privateInvoiceEntity.TaxpayerName);
                invoiceModule.setInvoiceState("1");
                invoiceModule.setInvoiceType(1);
                scenarioDetail.getSelfService().setInvoiceModule(invoiceModule);
            }
        }
        // Redraws the self-service block with the locally changed invoice state.
        selfServiceView.setData(scenarioDetail, pageNumStr);
    }

    public void stopRefresh() {
        // The null check lets this run before onCreateView has set up the layout.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * The label is relative to the device's current day: the same day shows "今天", the next day
     * shows "明天", and any other date uses displayDateFormat.
     */
    private String getDayLabel(Date date) {
        if (date == null) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        Calendar today = Calendar.getInstance();
        if (isSameDay(today, calendar)) {
            return "今天";
        }
        // Adding one day rolls over the year, so on Dec 31 tomorrow is Jan 1 of the next year, and
        // isSameDay still matches.
        today.add(Calendar.DAY_OF_YEAR, 1);
        if (isSameDay(today, calendar)) {
            return "明天";
        } else {
            return AppUtils.displayDateFormat.format(date);
        }
    }

    /**
     * Compares only year and day of year, ignoring time of day; both calendars come from
     * Calendar.getInstance, so they share the default zone.
     */
    private static boolean isSameDay(Calendar first, Calendar second) {
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides any spinner still showing when the fragment is destroyed.
        stopRefresh();
    }

    private void openHotelDetail() {
        // Returns quietly when no detail or hotel info has loaded yet.
        if (scenarioDetail == null || scenarioDetail.getHotelSimpleInfo() == null) return;

        HotelSimpleInfo hotelSimpleInfo = scenarioDetail.getHotelSimpleInfo();
        HotelDetailNavigator.startHotelDetail(activity, hotelSimpleInfo.getID(), FMHtripDetail.class.getSimpleName(), pageNumStr);
    }
}
