/*
 * Shows the details of a stay being checked out and submits the checkout. onCreateView reads the
 * order passed by newInstance and sends request 1 to fetch room info; the parsed result is kept in
 * checkOutInfo and drawn by showInfo. Pressing the next button sends request 2 with the invoice
 * choice held in checkOutInfo, and on success this screen is replaced by
 * SelfCheckOutSuccessFragment. The request code (1 or 2) given to RequestInfo is what
 * onBeforeRequest, onResponseSuccess and onResponseError switch on, so the codes and callbacks
 * must stay in step.
 */
package com.pelvevik.UI.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.CommonUtil;
import com.pelvevik.Common.DisplayUtil;
import com.pelvevik.Common.MyApplication;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.R;
import com.pelvevik.UI.Order.SelectInvoiceFragmentV2;
import com.pelvevik.biz.HttpUtils;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.biz.response.OutRoomInfoParser;
import com.pelvevik.biz.response.OutRoomResultParser;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.InvoiceTitle;
import com.pelvevik.entity.OrderSummary;
import com.pelvevik.entity.SelfCheckOutInfo;
import com.pelvevik.entity.SelfCheckOutResult;
import com.pelvevik.main.SelfCheckoutActivity;
import com.pelvevik.widget.LoadHandler;
import com.pelvevik.widget.LoadingView;
import com.almenex.common.dialog.CommonDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 确认退房信息
 */
@NBSInstrumented
public class SelfCheckOutFragment extends BaseFragment implements View.OnClickListener {
    // ViewController
    private LoadingView loadingView;
    /**
     * View references bound in onCreateView; showInfo fills them once request 1 succeeds.
     */
    private TextView checkoutText;
    private TextView checkinDateText;
    private TextView checkoutDateText;
    private TextView roomKindText;
    private TextView roomNameText;
    private TextView roomCostText;
    private TextView roomBillText;
    private TextView roomCheckoutDateText;
    private Button nextButton;
    private TableRow billRow;
    private ImageView invoiceArrowView;

    // View Data
    private OrderSummary orderSummary;
    /**
     * Taken from GuestInfo.GetInstance(); its idCode goes out with both requests, or null is sent
     * when no instance exists.
     */
    private GuestInfo guestInfo;
    /**
     * Room info parsed from request 1; showInfo reads it, the invoice selector edits its invoice
     * fields, and request 2 sends those fields. Stays null until request 1 succeeds, which keeps
     * the next button inert.
     */
    private SelfCheckOutInfo checkOutInfo;
    /**
     * Result of request 2, read only to build the success screen.
     */
    private SelfCheckOutResult checkOutResult;
    /**
     * Current invoice choice, seeded from checkOutInfo in showInfo and replaced by the selector's
     * callback; it is also passed back into the selector as its preselection.
     */
    private InvoiceTitle invoiceTitle;
    /**
     * Copied from the order in onCreateView so the retry handler and request 2 reuse the same IDs
     * as the first request.
     */
    private String receiveOrderId;
    private String hotelId;
    /**
     * Prefix for the total cost; falls back to the str_rmb string when the order carries no
     * currency code.
     */
    private String currencyCode;

    /**
     * Stores the order as a Serializable argument under the activity's key, so onCreateView can
     * read it back even after the fragment is recreated.
     */
    public static SelfCheckOutFragment newInstance(OrderSummary order) {
        SelfCheckOutFragment fragment = new SelfCheckOutFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(SelfCheckoutActivity.EXTRA_ORDER_SUMMARY, order);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.selfcheckout_fragment, container, false);

        actionBar = (ActionBar) view.findViewById(R.id.actionBar);
        actionBar.setFragment(this);

        loadingView = (LoadingView) view.findViewById(R.id.selfloadView);
        checkoutText = (TextView) view.findViewById(R.id.txtCheckout);
        checkinDateText = (TextView) view.findViewById(R.id.checkinDate);
        checkoutDateText = (TextView) view.findViewById(R.id.checkoutDate);
        roomKindText = (TextView) view.findViewById(R.id.roomKind);
        roomNameText = (TextView) view.findViewById(R.id.roomName);
        roomCostText = (TextView) view.findViewById(R.id.roomCost);
        roomBillText = (TextView) view.findViewById(R.id.roombill);
        roomCheckoutDateText = (TextView) view.findViewById(R.id.roomCheckoutDate);

        nextButton = (Button) view.findViewById(R.id.btnNext);
        billRow = (TableRow) view.findViewById(R.id.btnbill);
        invoiceArrowView = (ImageView) view.findViewById(R.id.selfcheckout_fm_invoice_title_arrow_iv);
        // Without arguments no request is sent and no retry handler is attached, leaving the
        // loading view untouched.
        Bundle bundle = getArguments();
        if (bundle != null) {
            orderSummary = (OrderSummary) bundle.getSerializable(SelfCheckoutActivity.EXTRA_ORDER_SUMMARY);
            guestInfo = GuestInfo.GetInstance();
            if (orderSummary != null) {
                receiveOrderId = orderSummary.ReceiveOrderID;
                hotelId = orderSummary.HotelID;
                // Request 1 sends no room number; the room number arrives in checkOutInfo and is
                // only sent with request 2.
                requestOutRoomInfo(receiveOrderId, hotelId, guestInfo != null ? guestInfo.idCode : null, null, orderSummary.OrderID);
                currencyCode = CommonUtil.isEmpty(orderSummary.CurrencyCode) ? getString(R.string.str_rmb) : orderSummary.CurrencyCode;
            }
            // Retry from the loading view's failed state resends request 1 with the same stored
            // IDs.
            loadingView.setOnHandlerListener(new LoadHandler(activity) {

                @Override
                public void onTryAgain() {
                    requestOutRoomInfo(receiveOrderId, hotelId, guestInfo != null ? guestInfo.idCode : null, null, orderSummary.OrderID);
                }
            });
        }
        nextButton.setOnClickListener(this);
        return view;
    }

    /**
     * Builds the JSON body and sends it under request code 1, which routes the reply to the case 1
     * branches and to OutRoomInfoParser. A JSONException is only printed, and HttpUtils.send is
     * then never reached.
     */
    private void requestOutRoomInfo(String receiveOderId, String hotelId, String idCode, String roomNo, String orderid) {
        try {
            JSONObject jObj = new JSONObject();
            jObj.put("orderId", receiveOderId);
            jObj.put("hotelId", hotelId);
            jObj.put("idCode", idCode);
            jObj.put("roomNo", roomNo);
            jObj.put("resvNo", orderid);
            // The refresh flag is sent as it stands; a successful request 2 sets it to 1 for later
            // requests.
            jObj.put("IsRefresh", MyApplication.refreshFlag);
            HttpUtils.send(activity, new RequestInfo(1,
                    "/local/OutRoom/GetOutRoomInfo/", jObj, new OutRoomInfoParser(),
                    this, true));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Submits the checkout under request code 2, with the invoice title, content and type taken
     * from checkOutInfo at click time, so any change made in the selector is included.
     */
    private void requestOutRoomResult(String receiveOderId, String hotelId, String idCode,
                                      String roomNo, String InvoiceTitle, String InvoiceContent,
                                      int InvoiceType, String orderid) {
        try {
            JSONObject jObj = new JSONObject();
            jObj.put("orderId", receiveOderId);
            jObj.put("hotelId", hotelId);
            jObj.put("idCode", idCode);
            jObj.put("roomNo", roomNo);
            jObj.put("InvoiceTitle", InvoiceTitle);
            jObj.put("InvoiceContent", InvoiceContent);
            jObj.put("InvoiceType", InvoiceType);
            jObj.put("resvNo", orderid);
            jObj.put("IsRefresh", MyApplication.refreshFlag);
            HttpUtils.send(activity, new RequestInfo(2,
                    "/local/OutRoom/GetOutRoomInfoResult/", jObj, new OutRoomResultParser(),
                    this, true));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills every view from checkOutInfo; does nothing while it is null.
     */
    private void showInfo() {
        if (checkOutInfo != null) {
            checkoutText.setText(checkOutInfo.HotalName + "\t" + checkOutInfo.RoomNum + " 房间办理自助退房");
            checkinDateText.setText(checkOutInfo.InDate);
            checkoutDateText.setText(checkOutInfo.OutDate);
            String roomName = checkOutInfo.RoomTypeName;
            String roomNum = checkOutInfo.RoomNum;
            roomKindText.setText(highlightRoomText(roomName, roomNum));
            roomNameText.setText(checkOutInfo.Name);
            roomCostText.setText(currencyCode + checkOutInfo.Total);
            checkoutDateText.setText(checkOutInfo.OutDate);
            roomCheckoutDateText.setText(checkOutInfo.CurrentDate);

            // Type 0 or 1 keeps the title, or shows empty text when it is missing; any other type,
            // including -1, shows an empty bill title.
            String billTitle = filterInvoiceTitle(checkOutInfo.InvoiceType, checkOutInfo.InvoiceTitle);
            roomBillText.setText(billTitle);

            // Seeds the selector's preselection from the invoice values the server returned.
            invoiceTitle = new InvoiceTitle();
            invoiceTitle.Title = checkOutInfo.InvoiceTitle;
            invoiceTitle.Content = checkOutInfo.InvoiceContent;
            invoiceTitle.Type = checkOutInfo.InvoiceType;
            // 只有可以修改时
            if (checkOutInfo.InvoiceType == -1) {
                billRow.setOnClickListener(this);
                invoiceArrowView.setVisibility(View.VISIBLE);
            }else{
                billRow.setOnClickListener(null);
                invoiceArrowView.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Example: type 1 with a null title gives "", type 1 with a title keeps it, type 0 behaves the
     * same way, and type -1 with any title gives "".
     */
    private String filterInvoiceTitle(int type, String title) {
        if (type == 0)
        {
            title = CommonUtil.isEmpty(title) ? "" : title;
        } else if (type == 1)
        {
            title = CommonUtil.isEmpty(title) ? "" : title;
        } else {
            title = "";
        }
        return title;
    }

    /**
     * Concatenates name and number and colours only the number blue: for a 4-character name and
     * number "8201" the span covers indices 4 to 8, exclusive at both ends.
     */
    private CharSequence highlightRoomText(String roomName, String roomNum) {
        String temp = roomName + roomNum + "";
        SpannableStringBuilder builder = new SpannableStringBuilder(temp);
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(getResources().getColor(
                R.color.blue));
        builder.setSpan(blueSpan, roomName.length(), roomName.length() + roomNum.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return builder;// SpannableStringBuilder事实上实现了Spanned、Spannable接口

    }

    /**
     * Only request 1 shows the full-screen loading state; request 2 relies on the dialog opened in
     * onClick instead.
     */
    @Override
    public boolean onBeforeRequest(int where) {
        switch (where) {
            case 1:
                loadingView.startLoading();
                break;
            default:
                break;
        }
        return super.onBeforeRequest(where);
    }

    @Override
    public boolean onResponseSuccess(ResponseResult response, int where) {
        // Closes the loading dialog opened in onClick before either result is handled.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (response.isSuccess()) {
            switch (where) {
                case 1:
                    // 成功
                    loadingView.finished();
                    // The cast holds because request 1 was sent with an OutRoomInfoParser.
                    checkOutInfo = ((OutRoomInfoParser) response).getInfo();
                    showInfo();
                    break;
                case 2:
                    // After a successful checkout the flag sent with later requests becomes 1.
                    MyApplication.refreshFlag = 1;
                    checkOutResult = ((OutRoomResultParser) response).getResult();
                    // 成功页面
                    SelfCheckOutSuccessFragment fragment = SelfCheckOutSuccessFragment
                            .newInstance(orderSummary.HotelName, checkOutResult.RoomCost,
                                    checkOutResult.OutRoomCost, checkOutResult.Coupon, hotelId, orderSummary.CommentsDate);
                    DisplayUtil.replaceFragment(getFragmentManager(), fragment, android.R.id.content);
                    DisplayUtil.notifyOrderChanged();
                    break;
                default:
                    break;
            }
        } else {
            // A failed first load offers only a dialog whose button finishes the activity, since
            // there is nothing to show; a failed request 2 shows the message and leaves this
            // screen as it is.
            switch (where) {
                case 1:
                    // 首次获取信息错误提示
                    CommonDialog.createDialog(activity, null, response.getMessage(), "",
                            new DialogInterface.OnClickListener() {

                                @Override
                                @Instrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    VdsAgent.onClick(this, dialog, which);
                                    activity.finish();
                                }
                            }).show();
                    break;
                default:
                    CommonDialog.createDialog(activity, null, response.getMessage(), "",
                            null).show();
                    break;
            }
        }

        return super.onResponseSuccess(response, where);
    }

    /**
     * Transport errors on request 1 switch the loading view to its failed state, from which the
     * retry handler resends; errors on request 2 only close the dialog. Returns false rather than
     * the base class result.
     */
    @Override
    public boolean onResponseError(Throwable error, String errorString, int where) {
        if (dialog != null) {
            dialog.dismiss();
        }
        switch (where) {
            case 1:
                // 首次请求出错
                loadingView.showFaildView();

                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Closes the loading dialog once any request finishes, whatever the outcome.
     */
    @Override
    public boolean onFinishRequest(int where) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        return super.onFinishRequest(where);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Handles clicks for both the next button and the bill row; the tracing enter and exit hooks
     * wrap the whole body and must stay paired.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        VdsAgent.onClick(this, v);
        if (v == nextButton) {
            // Submission is ignored until request 1 has filled checkOutInfo.
            if (checkOutInfo != null) {
                dialog = NetworkUtil.createLoadingDialog(getActivity(), getResources()
                        .getString(R.string.MSG_MYHTINNS_028));
                dialog.setCancelable(true);
                VdsAgent.showDialog(dialog);
                requestOutRoomResult(receiveOrderId, hotelId, guestInfo != null ? guestInfo.idCode : null, checkOutInfo.RoomNum,
                        checkOutInfo.InvoiceTitle, checkOutInfo.InvoiceContent, checkOutInfo.InvoiceType, orderSummary.OrderID);
            }
        } else if (v == billRow) {
            showInvoiceSelector();

        }
        NBSEventTraceEngine.onClickEventExit();
    }


    /**
     * Opens the invoice picker with the server's invoice list and the current choice. The listener
     * maps the pick onto checkOutInfo: type 0 clears the title and sets type 0, any other type
     * copies the title and sets type 1, and content is cleared in both cases. A null pick changes
     * nothing else but still replaces invoiceTitle.
     */
    private void showInvoiceSelector() {
        SelectInvoiceFragmentV2 invoiceFragment = SelectInvoiceFragmentV2.newInstance(
                checkOutInfo.InvoiceList, new SelectInvoiceFragmentV2.InvoiceSelectListener() {

                    @Override
                    public void onInvoiceSelected(InvoiceTitle i) {
                        invoiceTitle = i;
                        if (invoiceTitle != null) {
                            checkOutInfo.InvoiceContent = "";
                            if (invoiceTitle.Type == 0) {
                                roomBillText.setText("");
                                checkOutInfo.InvoiceTitle = "";
                                checkOutInfo.InvoiceType = 0;
                            } else {
                                roomBillText.setText(invoiceTitle.Title);
                                checkOutInfo.InvoiceTitle = invoiceTitle.Title;
                                checkOutInfo.InvoiceType = 1;
                            }

                        }

                    }
                }, invoiceTitle, null, null, null, orderSummary.OrderID, orderSummary.HotelID, orderSummary.SupportBookingPrintInvoice);

        DisplayUtil.addFragment(getFragmentManager(), this, invoiceFragment, android.R.id.content, null, true);

    }
}
