/*
 * Shows a booking-success card that lists up to three rooms the guest may pick, filled from
 * HotelTimeRoomPresenter, whose callback hands its result to setData. Each check box updates a
 * running count and the ordered list selectRoomsNum; when more boxes are checked than roomNum
 * allows, the oldest selection is unchecked. Submitting joins the chosen room numbers with "|" and
 * sends them through CheckInUrlRequester; that result, or an H5 result passed to
 * setH5SelectRoomResult, swaps the picking panel for the finished panel. Pay, URL-opening and
 * data-updated events go out through ElectionRoomListener, which must be set before data arrives
 * for the automatic jump to reach anyone.
 */
package com.almenex.hotel.order.bookingsuccess.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.pelvevik.UI.SelectCheckInRoomActivity;
import com.almenex.common.dialog.DialogBuilder;
import com.almenex.common.TrackUtil;
import com.almenex.hotel.order.bookingsuccess.model.H5SelectedRoomNo;
import com.almenex.hotel.order.bookingsuccess.model.H5SelectedRoomResult;
import com.almenex.new_hotel.Entity.HotelTimeRoom;
import com.almenex.new_hotel.Entity.HotelTimeRooms;
import com.almenex.new_hotel.presenter.HotelTimeRoomPresenter;
import com.almenex.selfselectroom.CheckInUrlRequester;
import com.almenex.selfselectroom.GetCheckInUrlResp;
import com.almenex.selfselectroom.SelectRoomResultResp;

import java.util.ArrayList;
import java.util.List;

public class CVAlmenexElectionRoomView extends LinearLayout implements View.OnClickListener,HotelTimeRoomPresenter.HotelTimeRoomCallback {

    public LinearLayout hotel_almenex_election_room_ll;
    public TextView hotel_submit_check_room_tv;
    private TextView hotel_more_room_tv;
    private TextView hotel_NoRoomText_tv;
    private LinearLayout hotel_NoRoomText_ll;
    public View contentView;
    /**
     * Last non-null rooms object given to setData; the more-rooms click reads its
     * RoomMapSelectRoomUrl.
     */
    private HotelTimeRooms data;
    /**
     * Upper limit on how many boxes may stay checked at once; set by setQueryInformation and
     * enforced by romoveViewCheck.
     */
    public int roomNum;
    public Context context;
    private TextView selectRoomStatusTV;
    private TextView hotel_check_room_num_tv;
    private TextView hotel_check_room_tigs_tv;
    private TextView hotel_check_room_tigs2_tv;
    private TextView hotel_change_room_tv;
    private TextView hotel_pay_tv;

    private LinearLayout hotel_check_room_begin_ll;
    private LinearLayout hotel_check_room_finish_ll;

    public LayoutInflater inflater;
    public HotelTimeRoomPresenter presenter;
    public String resNo;
    /**
     * Room numbers in the order they were checked, without duplicates; index 0 is the oldest and
     * is the one romoveViewCheck unchecks first.
     */
    public List<String> selectRoomsNum = new ArrayList<>();
    /**
     * "|"-joined room numbers that gotoAppSelfSelectRoom submits; built from the check boxes on
     * submit or from the H5 result in setH5SelectRoomResult.
     */
    String selectRooms = null;
    /**
     * Running count of checked boxes; it can briefly exceed roomNum inside the check listener
     * until romoveViewCheck unchecks one.
     */
    int checkRoomNumCount = 0;

    private ElectionRoomListener listener;

    /**选房后支付*/
    public static final int SELECT_ROOM_PAY = 1;
    /**
     * Sent to the listener when the pay button on the finished panel is tapped.
     */
    public static final  int SELECT_ROOM_PAY_FOR_SUCCESS = 2;

    public static final int SELECT_ROOM_MORE = 2;

    /**
     * Created lazily by whichever of gotoAppSelfSelectRoom or gotoH5SelectRoom runs first and then
     * reused, so the dialog passed to its constructor is fixed by that first call.
     */
    private CheckInUrlRequester selfSelectRoomManager;
    /**
     * Dialog last handed to gotoAppSelfSelectRoom; dismissed when a select-room result is shown.
     */
    private Dialog dialog;

    /**
     * Prefix for tracking events; the clicks append "003", "004" or "005" to it.
     */
    private String pageNum;

    /**
     * Set after the first automatic jump so later setData calls with GoSelectRoom still true do
     * not reopen the URL.
     */
    private boolean isAutoJumpSelectRoom = false;//是否自动跳转选房
    private TextView cv_can_select_room_sign_tv;


    /**
     * init must run before initPresenter so every view exists by the time the presenter's callback
     * reaches setData.
     */
    public CVAlmenexElectionRoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater =  LayoutInflater.from(context);
        init();
        initPresenter();
    }


    public void initPresenter (){
        // Passes this view as the callback, so query results come back through onHotelTimeRoom.
        presenter = new HotelTimeRoomPresenter(context,null,this);
    }


    public void init(){

        // Inflated with no parent, so the layout's root parameters are dropped; explicit
        // MATCH_PARENT by WRAP_CONTENT parameters are set below before adding it.
        contentView = inflater.inflate(R.layout.cv_almenex_election_room_view,null);
        hotel_almenex_election_room_ll = contentView.findViewById(R.id.hotel_almenex_election_room_ll);
        hotel_submit_check_room_tv = contentView.findViewById(R.id.hotel_submit_check_room_tv);
        hotel_more_room_tv = contentView.findViewById(R.id.hotel_more_room_tv);
        hotel_NoRoomText_ll = contentView.findViewById(R.id.hotel_NoRoomText_ll);
        hotel_NoRoomText_tv = contentView.findViewById(R.id.hotel_NoRoomText_tv);

        selectRoomStatusTV = contentView.findViewById(R.id.selectRoomStatusTV);
        hotel_check_room_num_tv = contentView.findViewById(R.id.hotel_check_room_num_tv);
        hotel_check_room_tigs_tv = contentView.findViewById(R.id.hotel_check_room_tigs_tv);
        hotel_check_room_tigs2_tv = contentView.findViewById(R.id.hotel_check_room_tigs2_tv);
        hotel_change_room_tv = contentView.findViewById(R.id.hotel_change_room_tv);
        hotel_pay_tv = contentView.findViewById(R.id.hotel_pay_tv);

        hotel_check_room_begin_ll = contentView.findViewById(R.id.hotel_check_room_begin_ll);
        hotel_check_room_finish_ll = contentView.findViewById(R.id.hotel_check_room_finish_ll);
        cv_can_select_room_sign_tv = contentView.findViewById(R.id.cv_can_select_room_sign_tv);

        hotel_pay_tv.setOnClickListener(this);
        hotel_submit_check_room_tv.setOnClickListener(this);
        hotel_more_room_tv.setOnClickListener(this);
        hotel_change_room_tv.setOnClickListener(this);

        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(params);
        addView(contentView);
    }


    /**
     * Reservation number and room limit are stored before the query because the check listener and
     * the submit click read them later.
     */
    public  void  setQueryInformation(String hotelID, String checkIn, String checkOut, String roomTypeId, int roomNum,String resorverno, String orderUserId, boolean queryFlag){
         resNo=resorverno;
         this.roomNum = roomNum;
        presenter.queryHotelTimeRooms(hotelID,checkIn,checkOut,roomTypeId,resorverno,orderUserId,queryFlag);
    }

    /**
     * A null argument hides the whole card and returns early, so the listener gets no update call
     * in that case; pageNum is still recorded first.
     */
    public  void  setData(HotelTimeRooms hotelTimeRooms,String pageNum){

        this.pageNum = pageNum;
        if(hotelTimeRooms == null){
            this.setVisibility(GONE);
            return;
        }
        this.setVisibility(VISIBLE);

        data = hotelTimeRooms;
        // 自动跳转选房
        if(data != null && data.GoSelectRoom && !isAutoJumpSelectRoom){
            isAutoJumpSelectRoom = true;
            if(listener != null){
                listener.onOpenSelectRoomUrl(data.RoomMapSelectRoomUrl);
            }
        }


        // Rows are built only when the Rooms list is non-empty; otherwise the else branch hides
        // the picking panels.
        if(data != null && !StringUtils.isEmpty(data.Rooms)){
            cv_can_select_room_sign_tv.setVisibility(VISIBLE);
            hotel_NoRoomText_ll.setVisibility(GONE);
            hotel_check_room_begin_ll.setVisibility(VISIBLE);

            // Old rows are removed and the count and selection list reset together, so they always
            // describe only the rows now on screen.
            hotel_almenex_election_room_ll.removeAllViews();
            checkRoomNumCount = 0;
            selectRoomsNum.clear();

            List<HotelTimeRoom> timrRooms = hotelTimeRooms.Rooms;
            int showCount = timrRooms.size();
            // At most three rows are shown; with 5 rooms, rows 0 to 2 are added and row 2 hides
            // its divider.
            if(showCount > 3) showCount = 3;
            LayoutParams params = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < showCount; i++){
                HotelTimeRoom hotelTimeRoom = timrRooms.get(i);
                if(hotelTimeRoom == null) continue;
                CVCreaterOrderSuccessSelectRoomItem itemView = new CVCreaterOrderSuccessSelectRoomItem(context);
                if(showCount - 1 == i){
                    itemView.hideDividerView();
                }
                itemView.setData(hotelTimeRoom);
                CheckBox checkBox = itemView.getSelectCheckBox();
                // The tag carries the room so the listener and romoveViewCheck can get its RoomNo
                // back from the box.
                checkBox.setTag(hotelTimeRoom);
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        // Order matters: with roomNum 1 and room A checked, checking B sets the
                        // count to 2, romoveViewCheck unchecks A, which re-enters this listener
                        // (count 1, A removed), and only then is B added, leaving [B].
                        if(isChecked){
                            checkRoomNumCount++;
                        }else{
                            checkRoomNumCount--;
                        }
                        romoveViewCheck();
                        HotelTimeRoom hotelTimeRoom = (HotelTimeRoom)buttonView.getTag();
                        getSelectRoomNo(hotelTimeRoom,isChecked);
                    }
                });
                hotel_almenex_election_room_ll.addView(itemView, params);
            }

            // The more-rooms button is only hidden here, never shown again, when the map URL is
            // empty.
            if(StringUtils.isEmpty(hotelTimeRooms.RoomMapSelectRoomUrl)){
                hotel_more_room_tv.setVisibility(View.GONE);
            }

        } else if(data == null || (data!=null && data.Rooms == null) || (data != null && data.Rooms != null && data.Rooms.size()<=0)){

            cv_can_select_room_sign_tv.setVisibility(GONE);
            hotel_check_room_begin_ll.setVisibility(GONE);
            hotel_NoRoomText_ll.setVisibility(GONE);
            hotel_almenex_election_room_ll.setVisibility(GONE);

            if (data!=null){
                hotel_NoRoomText_tv.setText(hotelTimeRooms.NoRoomText);
            }
        }

        // Fires after every non-null update, whether or not rows were built.
        if (listener != null){
            listener.onRoomDataUpdated();
        }
    }

    // Unchecks the earliest selected room once more rooms are checked than booked
    private void romoveViewCheck() {

        // Does nothing until the count exceeds the limit; e.g. with roomNum 2, the third check
        // makes the count 3 and triggers the search.
        if(hotel_almenex_election_room_ll == null || hotel_almenex_election_room_ll.getChildCount() == 0) return;
        if(checkRoomNumCount <= roomNum) return;
        int count = hotel_almenex_election_room_ll.getChildCount();
        for(int i = 0; i < count; i ++){
            View view = hotel_almenex_election_room_ll.getChildAt(i);
            if(view instanceof CVCreaterOrderSuccessSelectRoomItem){
                CVCreaterOrderSuccessSelectRoomItem item = (CVCreaterOrderSuccessSelectRoomItem)view;
                CheckBox checkBox = item.getSelectCheckBox();
                if(checkBox != null && checkBox.isChecked()){
                    HotelTimeRoom room = (HotelTimeRoom)checkBox.getTag();
                    // Matches the checked box whose RoomNo equals the oldest selection; returning
                    // right after unchecking is enough because the re-entered listener has already
                    // corrected the count and the list.
                    if(room.RoomNo.equals(getRoomNumFirstPosition())){
                        checkBox.setChecked(false);
                        return;
                    }
                }
            }
        }
    }


    /**
     * Returns "" when nothing is selected.
     */
    private String getRoomNumFirstPosition(){

        if(selectRoomsNum != null && selectRoomsNum.size() > 0){
            return selectRoomsNum.get(0);
        }
        return "";
    }

    /**
     * The contains checks keep the list free of duplicates, and remove works by value, so only
     * that room number is dropped.
     */
    private void getSelectRoomNo(HotelTimeRoom hotelTimeRoom, boolean isChecked) {
        if(hotelTimeRoom == null) return;

        if(isChecked){
            if(!selectRoomsNum.contains(hotelTimeRoom.RoomNo)){
                selectRoomsNum.add(hotelTimeRoom.RoomNo);
            }
        }else{
            if(selectRoomsNum.contains(hotelTimeRoom.RoomNo)){
                selectRoomsNum.remove(hotelTimeRoom.RoomNo);
            }
        }
    }


    @Override
    public void onHotelTimeRoom(boolean isSuccess, HotelTimeRooms hotelTimeRooms) {
        // isSuccess is not consulted; whatever object arrives goes to setData, so a null result
        // hides the card.
        setData(hotelTimeRooms,pageNum);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hotel_submit_check_room_tv){
            TrackUtil.trackEvent(context, pageNum + "003");



            // With no room checked only a toast is shown and nothing is submitted.
            if(selectRoomsNum.size() == 0){
                ToastUtil.show(context,"您还没有选择房间！");
            }else{
                selectRooms = createRoomNoStr(selectRoomsNum);
                // A null dialog keeps any dialog stored earlier.
                gotoAppSelfSelectRoom(resNo,null);
            }

        }else if(v.getId() == R.id.hotel_more_room_tv){
            TrackUtil.trackEvent(context, pageNum + "004");
            // Returns quietly when the last data has no map URL.
            if (StringUtils.isEmpty(data.RoomMapSelectRoomUrl)){
                return;
            }

            gotoH5SelectRoom();

        }else if(v.getId() == R.id.hotel_change_room_tv){
            TrackUtil.trackEvent(context, pageNum + "005");
            // Only swaps the panels back; the check boxes and selection list keep their previous
            // state.
            hotel_check_room_begin_ll.setVisibility(VISIBLE);
            hotel_check_room_finish_ll.setVisibility(GONE);

        }else if(v.getId() == R.id.hotel_pay_tv){
            if (listener != null){
                listener.onSelectRoomAction(SELECT_ROOM_PAY_FOR_SUCCESS);
            }
        }
    }

    /**
     * When a dialog is given, any previous one still showing is dismissed and replaced. The submit
     * request goes out only when selectRooms is non-blank, and its answer comes back through
     * onSelectRoomResult.
     */
    public void gotoAppSelfSelectRoom(final String resNo, final Dialog dialog) {

        if(dialog != null){
            if(this.dialog != null && this.dialog.isShowing()){
                this.dialog.dismiss();
            }
            this.dialog = dialog;
        }

        if(selfSelectRoomManager == null) {
            selfSelectRoomManager = new CheckInUrlRequester(context, dialog, getSelfSelectRoomManageListener());
        }
        if(!StringUtil.isBlank(selectRooms)){
            selfSelectRoomManager.submitSelectedRooms(resNo, selectRooms);
        }
    }

    /**
     * Requests the check-in URL for resNo; the answer arrives in onCheckInUrl.
     */
    private void gotoH5SelectRoom() {
        if(selfSelectRoomManager == null) {
            selfSelectRoomManager = new CheckInUrlRequester(context, null, getSelfSelectRoomManageListener());
        }
        selfSelectRoomManager.request(resNo);
    }

    @NonNull
    private CheckInUrlRequester.CheckInUrlCallback getSelfSelectRoomManageListener() {
        return new CheckInUrlRequester.CheckInUrlCallback() {

            @Override
            public void onNoRoom() {
            }

            @Override
            public void onCheckInUrl(GetCheckInUrlResp urlResp,boolean pay) {
                // When the order still needs payment, a reminder dialog is shown instead of
                // opening the page.
                if(pay) {
                    selfSelectRoomPayRemind(getResources().getString(R.string.msg_125));
                    return;
                }
                if(urlResp == null || StringUtil.isEmpty(urlResp.getCheckinUrl())) return;
                // Opens the returned page with the map check-in flag set and no callback URL.
                gotoH5SelectRoom(true,urlResp.getCheckinUrl(),resNo,null,"自助选房");
            }

            @Override
            public void onError(String message) {

            }

            @Override
            public void onSelectRoomResult(SelectRoomResultResp resultResp) {
                setSelectRoomResult(resultResp);
            }

            @Override
            public void onFinished(boolean refresh) {
            }
        };
    }

    /**
     * Copies the H5 result into a SelectRoomResultResp so both selection paths share
     * setSelectRoomResult, and rebuilds selectRooms from the H5 room list.
     */
    public void setH5SelectRoomResult(H5SelectedRoomResult selectRoomResult){
        selectRooms = createH5RoomNoStr(selectRoomResult.roominfo);
        SelectRoomResultResp resultResp = new SelectRoomResultResp();
        resultResp.IsPayed = selectRoomResult.IsPayed;
        resultResp.title1 = selectRoomResult.title1;
        resultResp.title2 = selectRoomResult.title2;
        resultResp.content1 = selectRoomResult.content1;
        resultResp.content2 = selectRoomResult.content2;
        resultResp.ActuallySelected = selectRoomResult.ActuallySelected;

        setSelectRoomResult(resultResp);
    }

    /**
     * The pending dialog is dismissed even when the result is null; a null result leaves both
     * panels as they were.
     */
    private void setSelectRoomResult(SelectRoomResultResp resultResp){
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
        if(resultResp != null) {

            hotel_check_room_finish_ll.setVisibility(VISIBLE);
            hotel_check_room_begin_ll.setVisibility(GONE);

            Drawable selectRoomStatus;
            // ActuallySelected picks the success icon; otherwise the confirming icon is shown.
            if(resultResp.ActuallySelected) {
                selectRoomStatus = ContextCompat.getDrawable(context, R.drawable.icon_selectroom_success);
            }else{
                selectRoomStatus = ContextCompat.getDrawable(context, R.drawable.icon_selectroom_confirming);
            }

            // Bounds must be set because setCompoundDrawables draws using the drawable's bounds
            // rather than its intrinsic size.
            selectRoomStatus.setBounds(0, 0, selectRoomStatus.getIntrinsicWidth(), selectRoomStatus.getIntrinsicHeight());
            selectRoomStatusTV.setCompoundDrawables(selectRoomStatus, null, null, null);
            selectRoomStatusTV.setText(resultResp.title1);
            hotel_check_room_num_tv.setText(resultResp.title2);
            if(StringUtil.isBlank(resultResp.content1)){
                hotel_check_room_tigs_tv.setVisibility(GONE);
            }else{
                hotel_check_room_tigs_tv.setText(resultResp.content1);
                hotel_check_room_tigs_tv.setVisibility(VISIBLE);
            }
            if(StringUtil.isBlank(resultResp.content2)){
                hotel_check_room_tigs2_tv.setVisibility(GONE);
            }else{
                hotel_check_room_tigs2_tv.setText(resultResp.content2);
                hotel_check_room_tigs2_tv.setVisibility(VISIBLE);
            }

            // Only "1" counts as paid and offers a room change; any other value, null included,
            // shows the pay button.
            if("1".equals(resultResp.IsPayed)) {
                hotel_change_room_tv.setVisibility(VISIBLE);
                hotel_pay_tv.setVisibility(GONE);
            }else{
                hotel_pay_tv.setVisibility(VISIBLE);
                hotel_change_room_tv.setVisibility(GONE);
            }
        }
    }

    /**
     * 跳入H5选房页面
     * @param urlContent 选房的url
     * @param callBackUrl 选房后跳转到的url
     */
    private void gotoH5SelectRoom(boolean isMapCheckin, String urlContent, String orderId, String callBackUrl, String title){
        if(urlContent != null) {
            // Parameters are appended with "?" or "&" as needed: "a/b" becomes
            // "a/b?frompg=1&isMapCheckin=1", while "a?x=2" becomes
            // "a?x=2&frompg=1&isMapCheckin=1".
            if (urlContent.contains("?")) {
                urlContent += "&frompg=1";
            }else{
                urlContent += "?frompg=1";
            }
            if(isMapCheckin) {
                urlContent += "&isMapCheckin=1";
            }
            Intent intent = new Intent(getContext(), SelectCheckInRoomActivity.class);
            intent.putExtra("URL", urlContent);
            // The later putExtra for TITLE replaces this value, so the title argument is what the
            // activity receives.
            intent.putExtra("TITLE", "自助选房");
            intent.putExtra("orderId", orderId);
            if(callBackUrl != null){
                intent.putExtra("callBackUrl", callBackUrl);
            }
            intent.putExtra("TITLE", title);

            // The page opens only when the context is an AbstractBaseActivity; its result goes to
            // that activity under request code 35, and any other context opens nothing.
            if(context instanceof AbstractBaseActivity){
                ((AbstractBaseActivity)context).startActivityForResult(intent,35);
            }
        }
    }


    /**
     * Joins in list order with "|" between items: ["101","205"] gives "101|205", and an empty list
     * gives "".
     */
    private String createRoomNoStr(List<String> selectRoomsNum) {

        String roomStrNo = "";
        for (int i = 0; i < selectRoomsNum.size(); i ++){

            roomStrNo += selectRoomsNum.get(i);
            if(i != selectRoomsNum.size() - 1){
                roomStrNo +="|";
            }
        }

        return roomStrNo;
    }

    /**
     * Same joining as createRoomNoStr, taken from each entry's roomNo; a null or empty list gives
     * "".
     */
    private String createH5RoomNoStr(List<H5SelectedRoomNo> roomNos){

        String roomStrNo = "";
        if(!StringUtil.isEmpty(roomNos)) {
            for (int i = 0; i < roomNos.size(); i++) {

                roomStrNo += roomNos.get(i).roomNo;
                if (i != roomNos.size() - 1) {
                    roomStrNo += "|";
                }
            }
        }

        return roomStrNo;
    }

    /**
     * onSelectRoomAction receives SELECT_ROOM_PAY or SELECT_ROOM_PAY_FOR_SUCCESS,
     * onOpenSelectRoomUrl the map URL for the automatic jump, and onRoomDataUpdated follows each
     * non-null setData.
     */
    public interface ElectionRoomListener{
        public void onSelectRoomAction(int type);
        public void onOpenSelectRoomUrl(String url);
        public void onRoomDataUpdated();
    }

    public void setOnAlmenexElectionRoomListener(ElectionRoomListener listener){
        this.listener = listener;
    }

    /**
     * The confirm button reports SELECT_ROOM_PAY to the listener and then dismisses the dialog.
     */
    private void selfSelectRoomPayRemind(final String msg){

        String title = getResources().getString(R.string.msg_126);
        String okButton = getResources().getString(R.string.msg_127);
        DialogBuilder.getInstance().createDialog(context, null,null, msg,title, null,okButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (listener != null){
                    listener.onSelectRoomAction(SELECT_ROOM_PAY);
                }
                dialog.dismiss();
            }
        }).show();
    }


}
