/*
 * Shows the rooms preassigned to a booking and lets the guest confirm them or open an H5 page to
 * pick others, then moves on to the booking success screen. When the order is unpaid, it first
 * offers payment. Room and booking data arrive as serializable Intent extras; bindRoomData fills
 * the list and builds the room numbers that are later attached to the result. Confirming goes
 * through SelectRoomSubmitter, whose success callback opens the success page when payOk is true
 * and otherwise shows a pay-or-skip dialog. Paying starts a pay screen with request code 2; its OK
 * result refreshes the booking data and resubmits the selection after three seconds. The H5 page
 * uses request code 1 and leads straight to the success page.
 */
package com.almenex.htrip.continuelive.selectroom;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.entity.OrderInfo;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.pelvevik.pay.commonpay.CommonPayActivityV2;
import com.pelvevik.pay.commonpay.model.CommonOrderInfo;
import com.pelvevik.pay.hotelpay.HotelPayActivity;
import com.almenex.common.TrackUtil;
import com.almenex.common.dialog.CommonDialog;
import com.almenex.common.dialog.DialogBuilder;
import com.almenex.hotel.order.bookingsuccess.CreateOrderSuccessActivity;
import com.almenex.hotel.order.bookingsuccess.model.BookingCompleteLocalDataInfo;
import com.almenex.hotel.order.bookingsuccess.model.H5SelectedRoomNo;
import com.almenex.hotel.order.bookingsuccess.model.H5SelectedRoomResult;
import com.almenex.htrip.continuelive.adapter.HtripSelfChooseRoomAdapter;
import com.almenex.htrip.continuelive.model.SelectRoomInfo;
import com.almenex.htrip.continuelive.model.SelfSelectRoomData;
import com.almenex.selfselectroom.SelectRoomResultResp;
import com.almenex.util.HotelStyleUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for both buttons and as the submitter's listener, so a successful
 * submit comes back into onSelectRoomSuccess.
 */
public class FMHtripSelfChooseRoom extends AbstractBaseActivity implements View.OnClickListener, SelectRoomSubmitter.SelectRoomListener {
    private ActionBar actionBar;
    private TextView titleText, otherRoomsButton, confirmButton;
    private ListView roomList;
    private HtripSelfChooseRoomAdapter adapter;
    private String selfSelectUrl;
    private BookingCompleteLocalDataInfo bookingData;
    private H5SelectedRoomResult selectRoomResult;
    /**
     * Room numbers from the bound room data, attached to the submit result. It starts empty and is
     * replaced in bindRoomData.
     */
    private List<H5SelectedRoomNo> selectedRoomNos = new ArrayList<>();
    /**
     * Read from the booking data at start and again when a pay screen returns; it decides between
     * the success page and the payment dialog.
     */
    private boolean payOk = false;
    /**
     * Set by a back press on the activity and cleared by keyListener, which consumes the first
     * dialog back event seen while it is set.
     */
    private boolean backKeyPending = false;
    private CommonDialog paymentDialog;
    private SelectRoomSubmitter selectRoomSubmitter;
    private boolean isNewSelectRoom = false;
    /**
     * Page code used as the prefix of click-tracking ids. roomNosText holds the joined room
     * numbers.
     */
    private String prePageNum = "", roomNosText = "";
    /**
     * Runs the delayed resubmit after payment; its callbacks are dropped in onDestroy.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracked ids are this code plus a three-digit suffix, so the home button sends 839003.
        prePageNum = "839";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fm_htrip_self_choose_room);
        // Views must exist before initData, because bindRoomData writes into the title view and
        // the adapter.
        initViews();
        initData();
    }

    private void initViews() {
        actionBar = (ActionBar) findViewById(R.id.actionBar);
        titleText = (TextView) findViewById(R.id.room_title_text);
        roomList = (ListView) findViewById(R.id.self_choose_room_list);
        otherRoomsButton = (TextView) findViewById(R.id.select_other_rooms_btn);
        confirmButton = (TextView) findViewById(R.id.self_select_room_confirm_btn);
        adapter = new HtripSelfChooseRoomAdapter(context);
        roomList.setAdapter(adapter);
        otherRoomsButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        actionBar.setOnClickHomeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving through the home button skips confirmation and goes to the success page
                // with whatever result is already set.
                TrackUtil.trackClick(context, prePageNum + "003");
                openSuccessPage();
            }
        });

    }

    private void initData() {
        Intent intent = getIntent();
        // The roomData extra must be present, because bindRoomData calls getTitle on it unchecked.
        SelfSelectRoomData roomData = (SelfSelectRoomData) intent.getSerializableExtra("roomData");
        bindRoomData(roomData);
        bookingData = (BookingCompleteLocalDataInfo) intent.getSerializableExtra("bookingCompleteLocalData");
        if (bookingData != null) {
            // Without booking data payOk stays false, so a successful submit would show the
            // payment dialog.
            payOk = bookingData.isPayOk();
        }
        selectRoomSubmitter = new SelectRoomSubmitter(context, this, dialog);
    }

    @Override
    public void onClick(View view) {
        if (AppUtils.isFastDoubleClick()) {//防快速点击
            return;
        }
        switch (view.getId()) {
            case R.id.select_other_rooms_btn:
                TrackUtil.trackClick(context, prePageNum + "001");
                openSelfSelectPage(selfSelectUrl);
                break;
            case R.id.self_select_room_confirm_btn:
                TrackUtil.trackClick(context, prePageNum + "002");
                // Uses the reservation number and falls back to orderId when resno is blank.
                // bookingData and its order are read without checks, so both must be present.
                String orderId = StringUtil.isBlank(bookingData.getOrderInfo().resno) ? bookingData.getOrderInfo().orderId : bookingData.getOrderInfo().resno;
                selectRoomSubmitter.submitSelectRoom(bookingData.getCheckInTime(), bookingData.getCheckOutTime(), orderId);
                break;
        }
    }

    /**
     * 自助选房提交成功
     */
    @Override
    public void onSelectRoomSuccess(SelectRoomResultResp selectRoomResultResp) {
        // Copies the server's selected and paid flags and its four text fields into the result
        // passed on to the success page, then attaches the room numbers from bindRoomData.
        selectRoomResult = new H5SelectedRoomResult();
        selectRoomResult.ActuallySelected = selectRoomResultResp.ActuallySelected;
        selectRoomResult.IsPayed = selectRoomResultResp.IsPayed;
        selectRoomResult.title1 = selectRoomResultResp.title1;
        selectRoomResult.title2 = selectRoomResultResp.title2;
        selectRoomResult.content1 = selectRoomResultResp.content1;
        selectRoomResult.content2 = selectRoomResultResp.content2;
        selectRoomResult.roominfo = selectedRoomNos;
        // A paid order goes straight on. An unpaid one gets the dialog, and paying from it returns
        // here through the request code 2 resubmit.
        if (payOk) {
            openSuccessPage();
        } else {
            showPaymentDialog();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            backKeyPending = true;
            // Dismisses an open payment dialog. Otherwise an unpaid order gets the same dialog
            // that showPaymentDialog builds, and a paid order gets nothing.
            if (paymentDialog != null && paymentDialog.isShowing()) {
                paymentDialog.dismiss();
            } else if (!payOk) {
                paymentDialog = DialogBuilder.getInstance().createDialog(context, null, "标题", getString(R.string.select_room_dialog_content), R.string.cancle_payment,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                openSuccessPage();
                            }
                        }, R.string.continue_payment, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                payOrder(2);
                            }
                        });
                // Colors the positive button, hides the title row so only the message shows, and
                // sets the message size to 16dp.
                paymentDialog.positiveButton.setTextColor(context.getResources().getColor(R.color.color_fb6e2b));
                paymentDialog.titleView.setVisibility(View.GONE);
                paymentDialog.messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                paymentDialog.setOnKeyListener(keyListener);
                // Not cancelable, so the dialog closes only through its buttons or keyListener.
                paymentDialog.setCancelable(false);
                paymentDialog.show();
            }
        }
        // Returns false on every path, reporting the key as not handled.
        return false;
    }

    /**
     * The cancel-payment button goes to the success page unpaid. The continue-payment button
     * starts payment with request code 2, whose result triggers the resubmit in onActivityResult.
     */
    private void showPaymentDialog() {
        paymentDialog = DialogBuilder.getInstance().createDialog(context, null, "标题", getString(R.string.select_room_dialog_content), R.string.cancle_payment,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        openSuccessPage();
                    }
                }, R.string.continue_payment, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        payOrder(2);
                    }
                });
        paymentDialog.positiveButton.setTextColor(context.getResources().getColor(R.color.color_fb6e2b));
        paymentDialog.titleView.setVisibility(View.GONE);
        paymentDialog.messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        paymentDialog.setOnKeyListener(keyListener);
        paymentDialog.setCancelable(false);
        paymentDialog.show();
    }

    /**
     * Does nothing without booking data. CitiGo hotels pay through the common pay screen with a
     * CommonOrderInfo built from resno, title and total; all other hotels use the hotel pay
     * screen, which gets order extras only when an order exists. Both pass fromtype 5 and the page
     * code, and requestCode routes the result.
     */
    private void payOrder(int requestCode) {
        if (bookingData != null) {
            OrderInfo curOrderInfo = bookingData.getOrderInfo();
            if (curOrderInfo != null && HotelStyleUtils.isCitiGo(curOrderInfo.hotelStyle)) {
                CommonOrderInfo commonOrderInfo = new CommonOrderInfo("CitiGO", curOrderInfo.resno, curOrderInfo.orderTitle, curOrderInfo.totalPrice);
                Intent intent = new Intent(context, CommonPayActivityV2.class);
                intent.putExtra("prePageNumStr", prePageNum);
                intent.putExtra("fromtype", 5);
                intent.putExtra("commonOrderInfo", commonOrderInfo);
                startActivityForResult(intent, requestCode);
            } else {

                Intent intent1 = new Intent(this, HotelPayActivity.class);
                if (curOrderInfo != null) {
                    intent1.putExtra("OrderId", curOrderInfo.resno);
                    intent1.putExtra("payTotalPrice", curOrderInfo.totalPrice);
                    intent1.putExtra("OrderInfo", curOrderInfo);
                }
                intent1.putExtra("fromtype", 5);
                intent1.putExtra("businessId", "99");
                intent1.putExtra("prePageNumStr", prePageNum);
                intent1.putExtra("reserveSuccess", true);
                startActivityForResult(intent1, requestCode);
            }
        }
    }

    private void openSelfSelectPage(String url) {
        // With no address, the other-rooms button does nothing.
        if (StringUtil.isEmpty(url)) {
            return;
        }

        // Appends frompg=1 with & when the address already has a query and with ? otherwise, so
        // "...?a=1" becomes "...?a=1&frompg=1".
        String urlStr = url.contains("?") ? url + "&frompg=1" : url + "?frompg=1";
        Intent i = new Intent(context, MemberCenterWebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("FragmentKind", MemberCenterWebViewActivity.defaultWebKind);
        bundle.putString("URL", urlStr);
        bundle.putString("title", "自助选房");
        bundle.putString("source", "预订成功");
        bundle.putString("prePageNumStr", prePageNum);
        i.putExtras(bundle);
        // Request code 1 marks the H5 selection result in onActivityResult.
        startActivityForResult(i, 1);
    }

    private void openSuccessPage() {
        Intent intent = new Intent(context, CreateOrderSuccessActivity.class);
        intent.putExtra("completeBookingDataInfo", bookingData);
        // The selection result is attached only once a submit or the H5 page has produced one.
        intent.putExtra("isNewSelectRoom", isNewSelectRoom);
        if (selectRoomResult != null) {
            intent.putExtra("selectRoomResult", selectRoomResult);
        }
        context.startActivity(intent);
        // finish removes this screen, so going back from the success page does not return here.
        finish();
    }

    public void bindRoomData(SelfSelectRoomData roomData) {
        // Falls back to the built-in title string when the data has no title.
        if (!StringUtil.isEmpty(roomData.getTitle())) {
            titleText.setText(roomData.getTitle());
        } else {
            titleText.setText(R.string.continue_live_title);
        }
        isNewSelectRoom = roomData.isBeNewSelectRoom();
        selfSelectUrl = roomData.getH5selectRoomUrl();
        adapter.setData(roomData.getRoomInfos());
        roomNosText = joinRoomNos(roomData.getRoomInfos());
        selectedRoomNos = convertRoomNos(roomData.getRoomInfos());
    }

    /**
     * Creates one H5SelectedRoomNo per room, keeping only its room number. An empty input yields
     * an empty list, not null.
     */
    private List<H5SelectedRoomNo> convertRoomNos(List<SelectRoomInfo> roomInfos) {
        List<H5SelectedRoomNo> list = new ArrayList<>();
        if (!StringUtil.isEmpty(roomInfos)) {
            for (SelectRoomInfo roomInfo : roomInfos) {
                H5SelectedRoomNo sel = new H5SelectedRoomNo();
                sel.roomNo = roomInfo.getRoomNo();
                list.add(sel);
            }
        }
        return list;
    }

    /**
     * Joins room numbers with | and no trailing separator: rooms 101 and 102 give "101|102", and
     * an empty list gives "".
     */
    private String joinRoomNos(List<SelectRoomInfo> roomInfos) {
        String roomNos = "";
        if (!StringUtil.isEmpty(roomInfos)) {
            for (int i = 0; i < roomInfos.size(); i++) {
                SelectRoomInfo roomInfo = roomInfos.get(i);
                roomNos += roomInfo.getRoomNo();
                if (i != roomInfos.size() - 1) {
                    roomNos += "|";
                }
            }
        }
        return roomNos;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than OK are ignored, which leaves the user on this page.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1://自助选房H5返回
                    // Uses the H5 page's selection in place of the preassigned rooms, adopts its
                    // booking data when it sent some, and leaves for the success page.
                    if (data != null && data.hasExtra("H5CheckInResult")) {
                        selectRoomResult = (H5SelectedRoomResult) data.getSerializableExtra("H5CheckInResult");
                        BookingCompleteLocalDataInfo serializableExtra = (BookingCompleteLocalDataInfo) data.getSerializableExtra("completeBookingDataInfo");
                        if (serializableExtra != null) {
                            bookingData = serializableExtra;
                        }
                        openSuccessPage();
                    }
                    break;
                case 2://支付返回，延迟后重新提交选房
                    // Refreshes bookingData and payOk from the pay screen, then shows progress and
                    // waits 3000 ms before resubmitting. Because payOk is reread, a paid order
                    // then goes from onSelectRoomSuccess to the success page.
                    if (data != null && data.getSerializableExtra("completeBookingDataInfo") != null) {
                        bookingData = (BookingCompleteLocalDataInfo) data.getSerializableExtra("completeBookingDataInfo");
                        payOk = bookingData.isPayOk();
                        showHZProgress();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Uses the same order id rule as the confirm button: resno unless
                                // blank, else orderId.
                                String orderId = StringUtil.isBlank(bookingData.getOrderInfo().resno) ? bookingData.getOrderInfo().orderId : bookingData.getOrderInfo().resno;
                                selectRoomSubmitter.submitSelectRoom(bookingData.getCheckInTime(), bookingData.getCheckOutTime(), orderId);
                            }
                        }, 3000);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handles only first-press back events. When backKeyPending is set it clears the flag and
     * consumes the event; otherwise it dismisses the dialog and reports the event as unhandled.
     */
    public DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                if (backKeyPending) {
                    backKeyPending = false;
                    return true;
                } else {
                    dialog.dismiss();
                }
            }
            return false;
        }
    };

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Drops the pending resubmit so it cannot run after the activity is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
