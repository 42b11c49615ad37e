/*
 * Lists the recommended rooms for an order and lets the user pick one and submit it through
 * RoomSelectHelper. Callers first store the order and rooms in the static SelectRoomCache through
 * the static methods below. onCreate then reads cached OrderInfo first, then a cached
 * OrderSummary, and otherwise falls back to Intent extras. A submit result of -1 shows a toast, 0
 * fetches order info and leads to HotelPayActivity or the check-in screen, and 1 or 2 opens
 * SelectRoomCompleteAct. Results from the completion and payment screens come back through
 * onActivityResult, which hands the chosen room number to the caller and closes.
 */
package com.pelvevik.hotel.selfselectroom;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.pelvevik.UI.SelectCheckInRoomActivity;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.AppEntity;
import com.pelvevik.entity.OrderInfo;
import com.pelvevik.entity.OrderSummary;
import com.pelvevik.hotel.selfselectroom.adapter.SelfSelectRoomAdapter;
import com.pelvevik.hotel.selfselectroom.mode.RecommendChamber;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.pelvevik.pay.hotelpay.HotelPayActivity;
import com.almenex.common.TrackUtil;
import com.almenex.common.dialog.DialogBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图选房界面
 */

public class SelfSelectRoomActivity extends AbstractBaseActivity implements SelfSelectRoomAdapter.SelfSelectRoomClickListener{

    private ActionBar actionBar;
    private ListView roomListView;
    private TextView confirmText;
    private Button footerButton;

    /**
     * onCreate replaces this with the cached list, which is null when nothing was cached.
     */
    private List<RecommendChamber> chambers = new ArrayList<>();
    private SelfSelectRoomAdapter adapter;

    /**
     * Index into chambers of the user's pick. -1 means nothing has been picked yet, and the
     * confirm tap refuses to submit in that state.
     */
    private int selectedPosition =-1;

    private String checkInUrl;
    /**
     * The unmodified check-in URL. startCheckIn rebuilds checkInUrl from it on every call, so the
     * map flag is never appended twice.
     */
    private String checkInUrlBase;
    private String payCallbackUrl;
    private String resNo;
    private String pageTitle;
    private String hotelId;
    /**
     * The display number saved at submit time, returned to the caller in the result Intent.
     */
    private String selectedRoomNum;

    private OrderInfo orderInfo;
    private OrderSummary orderSummary;
    private boolean resultShown =false;
    /**
     * Set to false only on the Intent fallback path, when AppEntity.needGotoCheckIn returns false.
     * Once order info arrives, it decides between paying and going straight to check-in.
     */
    private boolean needCheckIn =true;

    private RoomSelectHelper roomSelectHelper;
    /**
     * Request code for the check-in screen, kept apart from 1 for the completion screen and 3 for
     * payment.
     */
    private final int requestCode = 0xFF;

    /**
     * Chambers pass through SelectRoomCache rather than the Intent; onDestroy clears them.
     */
    public static void cacheChambers(List<RecommendChamber> chamberList){
        SelectRoomCache.setChambers(chamberList);
    }

    /**
     * Stores the order and the rooms together, so onCreate takes the OrderInfo path.
     */
    public static void cacheOrderAndChambers(OrderInfo orderInfoParam, List<RecommendChamber> chamberList){
        SelectRoomCache.setOrderInfo(orderInfoParam);
        SelectRoomCache.setChambers(chamberList);
    }

    /**
     * Writes the summary field directly. onCreate uses it only when no OrderInfo is cached, and
     * reading it clears it.
     */
    public static void setRecommendRooms(OrderSummary orderSummaryParam, List<RecommendChamber> chamberList){
        SelectRoomCache.orderSummary = orderSummaryParam;
        SelectRoomCache.setChambers(chamberList);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.self_select_room_act);
        // Precedence is cached OrderInfo, then cached OrderSummary, then Intent extras.
        orderInfo = SelectRoomCache.getOrderInfo();
        orderSummary = SelectRoomCache.getOrderSummary();
        chambers = SelectRoomCache.getChambers();
        if(orderInfo !=null){
            resNo = orderInfo.resno;
            checkInUrl = orderInfo.CheckInURL;
            checkInUrlBase = checkInUrl;
            payCallbackUrl = orderInfo.CheckInPayCall;
            // Takes characters 5 to 9 of startDate, so startDate needs at least ten characters or
            // substring throws.
            pageTitle = orderInfo.startDate.substring(5, 10)+context.getString(R.string.CheckIn)+orderInfo.roomTypeName;
        }else if(orderSummary!=null){
            resNo = orderSummary.OrderID;
            checkInUrl = orderSummary.CheckInUrl;
            checkInUrlBase = checkInUrl;
            payCallbackUrl = orderSummary.CheckInPayCall;
            pageTitle = "自助选房";
        }else{
            resNo = getIntent().getStringExtra("resno");
            checkInUrl= getIntent().getStringExtra("checkInUrl");
            checkInUrlBase = checkInUrl;
            hotelId = getIntent().getStringExtra("hotelId");
            pageTitle = "自助选房";
            // When check-in isn't required, a code 0 result is handled at once, so order info is
            // fetched without any room being picked. roomSelectHelper is still null at this point,
            // so handleRoomResult builds its own helper and listener.
            needCheckIn = AppEntity.needGotoCheckIn(hotelId);
            if(!needCheckIn){
                ResponseResult responseResult = new ResponseResult();
                responseResult.setCode(0);
                handleRoomResult(responseResult);
            }
        }
        if(StringUtil.isEmpty(resNo)){
            //没有订单号，说明订单出错了，直接关闭当前Activity
            ToastUtil.show(context,"订单出错！");
            finish();
        }
        roomSelectHelper = new RoomSelectHelper(context, resNo, dialog);
        initViews();
    }

    private void initViews() {
        actionBar = (ActionBar) findViewById(R.id.self_select_room_act_action_bar_id);
        confirmText = (TextView) findViewById(R.id.self_select_room_act_comfir_tv_id);
        roomListView = (ListView) findViewById(R.id.self_select_room_rooms_lv_id);

        // The footer holds a button that opens check-in without the map flag. It is added before
        // setAdapter, which older ListView versions require.
        View footView = LayoutInflater.from(context).inflate(R.layout.self_select_room_lv_footer,null);
        footerButton = (Button) footView.findViewById(R.id.self_select_room_lv_footer_btn_id);
        roomListView.addFooterView(footView);

        actionBar.setActionTitle("地图选房");
        // The action bar's action button opens check-in with isMapCheckin=1.
        actionBar.setOnClickActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCheckIn(true);
            }
        });
        adapter = new SelfSelectRoomAdapter(context,this);
        roomListView.setAdapter(adapter);

        footerButton.setOnClickListener(clickListener);
        confirmText.setOnClickListener(clickListener);

        // Passes the cached list as is; it may be null if nothing was cached.
        adapter.setRecommendChambersData(chambers);


    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id){
                case R.id.self_select_room_act_comfir_tv_id://点击进行选房
                    if(roomSelectHelper ==null){
                        roomSelectHelper = new RoomSelectHelper(context,resNo,dialog);
                    }
					/*
					 *回调
					 */
                    roomSelectHelper.setRoomSelectListener(new RoomSelectHelper.RoomSelectListener() {
                        @Override
                        public void onSelectResult(ResponseResult responseResult) {
                            handleRoomResult(responseResult);
                        }

                        @Override
                        public void onOrderInfo(final OrderInfo orderInfoParam) {
                            startHotelPay(orderInfoParam);
                        }
                    });
                    // This check runs after the listener is set, so a tap with nothing picked only
                    // shows the toast.
                    if (selectedPosition < 0) {
                        ToastUtil.show(context,"你还没有选择房间哦~");
                        return;
                    }
                    // The view number is kept for the result, while selectRoom receives the
                    // separate submit number. The view number falls back to an empty string when
                    // StringUtil.isEmpty reports the list empty.
                    selectedRoomNum= StringUtil.isEmpty(chambers)?"":chambers.get(selectedPosition).ChamberNoForView;
                    roomSelectHelper.selectRoom(chambers.get(selectedPosition).ChamberNoForSubmit);
                    break;
                case R.id.self_select_room_lv_footer_btn_id://列表底部按钮
                    startCheckIn(false);
                    break;
            }
        }
    };

    private void startCheckIn(boolean fromMap) {
        if(checkInUrl != null){
            // Resetting from the base URL first keeps repeated calls from stacking parameters. A
            // URL that already holds '?' gets '&isMapCheckin=1', and one without gets
            // '?isMapCheckin=1'.
            checkInUrl = checkInUrlBase;
            if(fromMap){
                if(checkInUrl.contains("?")){
                    checkInUrl += "&isMapCheckin=1";
                }else
                    checkInUrl += "?isMapCheckin=1";
            }

            Intent intent = new Intent(context,SelectCheckInRoomActivity.class);
            intent.putExtra("URL", checkInUrl);
            intent.putExtra("TITLE", "自助选房");
            intent.putExtra("orderId", resNo);
            if (payCallbackUrl != null) {
                intent.putExtra("callBackUrl", payCallbackUrl);
            }
            // Intent extras keep the last value per key, so pageTitle replaces the fixed title put
            // above.
            intent.putExtra("TITLE", pageTitle);
            startActivityForResult(intent, requestCode);
            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            // This screen closes right after launching check-in, so the check-in screen replaces
            // it instead of stacking on top.
            SelfSelectRoomActivity.this.finish();
        }
    }

    private void handleRoomResult(ResponseResult responseResult){
        // Code -1 shows the result's message, 0 moves on to order info, and 1 or 2 opens the
        // completion screen. Any other code does nothing.
        switch (responseResult.getCode()) {
            case -1: // 失败 弹Toast
                ToastUtil.show(context, responseResult.getMessage());
                break;
            case 0: {
                // A helper that already exists carries the listener set by the confirm tap, so
                // calling requestOrderInfo is enough. Otherwise a new helper gets a listener that
                // chooses between payment and check-in.
                if(roomSelectHelper !=null){
                    roomSelectHelper.requestOrderInfo();
                }else{
                    roomSelectHelper = new RoomSelectHelper(context,resNo,dialog);
                    /*
                     * 回调函数
                     */
                    roomSelectHelper.setRoomSelectListener(new RoomSelectHelper.RoomSelectListener() {
                        @Override
                        public void onSelectResult(ResponseResult responseResult) {
                        }

                        @Override
                        public void onOrderInfo(final OrderInfo orderInfoParam) {
                            // Takes the check-in URL from the fetched order, so a later
                            // startCheckIn uses it as the new base.
                            orderInfo = orderInfoParam;
                            if(orderInfo != null){
                                checkInUrl = orderInfo.CheckInURL;
                                checkInUrlBase = checkInUrl;
                            }
                            // When check-in isn't required, a paid order (payOK 1) goes straight
                            // to check-in. Any other order gets a dialog that offers to leave this
                            // screen or to pay.
                            if(!needCheckIn){
                                // 已支付则直接选房，否则弹窗提示去支付
                                if(orderInfo!=null && orderInfo.payOK == 1){
                                    startCheckIn(false);
                                }else{//去支付
                                    DialogBuilder.getInstance().createDialog(SelfSelectRoomActivity.this, null, null,
                                            getString(R.string.msg_125), getString(R.string.msg_126),new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    TrackUtil.trackEvent(context,"自助选房-弹窗-算了");
                                                    SelfSelectRoomActivity.this.finish();
                                                }
                                            }, getString(R.string.msg_127),new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    TrackUtil.trackEvent(context, "自助选房-弹窗-去支付");

                                                    startHotelPay(orderInfoParam);
                                                }
                                            }).show();
                                }
                            }else{
                                //支付后选房
                                startHotelPay(orderInfo);
                            }
                        }
                    });
                    roomSelectHelper.requestOrderInfo();
                }
            }
            break;
            case 1:
            case 2: {
                // Code 1 or 2 becomes the completion screen's type, together with pay type -1 and
                // the display number of the room at selectedPosition.
                resultShown =true;
                openCompleteAct(responseResult.getCode(),-1,StringUtil.isEmpty(chambers)?"":chambers.get(selectedPosition).ChamberNoForView);
            }
            break;
        }
    }

    private void openCompleteAct(int type,int payType,String roomNum) {
        Intent intent = new Intent(context,SelectRoomCompleteAct.class);
        intent.putExtra("type", type);
        intent.putExtra("PayType", payType);
        intent.putExtra("roomNum", roomNum);
        // Request code 1 brings the completion screen's RESULT_OK back to onActivityResult, which
        // then returns the room number.
        startActivityForResult(intent, 1);
    }

    //==============================adapter回调start=================================
    @Override
    public void onItemClick(int position) {
        // Highlights the row in the adapter and remembers the index for the confirm tap and for
        // payment.
        adapter.setClickItemPosition(position);
        selectedPosition = position;
    }

    @Override
    public void onCommentClick(int position) {
        // Rooms with no comments ignore the tap.
        if (chambers.get(position).CommentCount == 0)
            return;

        RecommendChamber member = chambers.get(position);

        Intent intent = new Intent(context, MemberCenterWebViewActivity.class);
        Bundle b = new Bundle();
        b.putInt("FragmentKind", MemberCenterWebViewActivity.defaultWebKind);
        b.putString("URL", member.ChamberCommentURL);
        // The title shows the count; for example, 12 comments gives "12条评价".
        b.putString("title", member.CommentCount + "条评价");
        b.putSerializable("map", AppUtils.getParamMap(context));
        b.putString("prePageNumStr", pageNumStr);
        intent.putExtras(b);
        startActivity(intent);
    }
    //==============================adapter回调end=================================

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the static rooms and order so a later launch does not reuse them. The summary was
        // already cleared when onCreate read it.
        SelectRoomCache.setChambers(null);
        SelectRoomCache.setOrderInfo((OrderInfo) null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; any other result leaves this screen as it is.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 1:
                        Intent intentResut = new Intent();
                        intentResut.putExtra("selectRoomNum",selectedRoomNum);
                        setResult(RESULT_OK,intentResut);
                        finish();
                        break;
                    case 3://支付界面回调
                        // RESULT_OK is set even when payment did not succeed, and this screen then
                        // stays open. A true payResult replaces it with a result that carries the
                        // room number, and the screen closes.
                        setResult(RESULT_OK);
                        if (data != null && data.getBooleanExtra("payResult", false)) {// 支付成功
                            Intent intent = new Intent();
                            intent.putExtra("selectRoomNum",selectedRoomNum);
                            setResult(RESULT_OK,intent);
                            finish();
                        }
                        break;
                }
                break;
        }
    }

    //向支付界面跳转需要的信息
    /** Hands the order and its recommended rooms from the calling screen to this one. */
    static class SelectRoomCache {
        /**
         * These static fields outlive any single activity instance, which is why onDestroy and
         * getOrderSummary clear them.
         */
        private static OrderInfo orderInfo;
        private static OrderSummary orderSummary;
        private static List<RecommendChamber> chambers;

        static OrderInfo getOrderInfo() {
            return orderInfo;
        }

        static void setOrderInfo(OrderInfo info) {
            orderInfo = info;
        }

        /** Handed over once: onDestroy clears only the order and the rooms. */
        static OrderSummary getOrderSummary() {
            OrderSummary summary = orderSummary;
            orderSummary = null;
            return summary;
        }

        static List<RecommendChamber> getChambers() {
            return chambers;
        }

        static void setChambers(List<RecommendChamber> list) {
            chambers = list;
        }
    }

    private void startHotelPay(OrderInfo orderInfo) {
        // With no order info there is nothing to pay for, so the call does nothing.
        if (orderInfo == null) return;

        Intent intent = new Intent(context, HotelPayActivity.class);
        intent.putExtra("OrderId", orderInfo.orderId);
        intent.putExtra("OrderInfo", orderInfo);
        intent.putExtra("businessId", "SelfSelectRoom");
        // The room extras are added only for a valid pick, meaning a non-null room at an index
        // inside the list. Otherwise payment opens without them.
        if (chambers != null && chambers.size() >0 && selectedPosition >= 0 && chambers.size() > selectedPosition
                && chambers.get(selectedPosition) != null){
            intent.putExtra("roomNum", chambers.get(selectedPosition).ChamberNoForView);
            intent.putExtra("roomMumSubmmit",chambers.get(selectedPosition).ChamberNoForSubmit);

        }
        // Stays open for the request code 3 result, which hands the paid room's number back.
        startActivityForResult(intent, 3);
        overridePendingTransition(R.anim.dialog_enter_anim, R.anim.activity_out);
    }


}
