/*
 * Runs the check-in seat selection screen for one flight. It builds a seat map query from the
 * launching intent and sends it through doBusiness. When SeatMapHandler reports success, it lays
 * out the seat grids, the passenger and any reserved seat. The passengers list and passengerNames
 * are read at the same positions, and the seat view, the person view and the callbacks here share
 * one current passenger index. Reserved seats are marked in the grid arrays held by seatMapList
 * and overwritten when released. Submitting builds one message per passenger, registers a receiver
 * for the boarding result broadcast, finishes this screen and opens the result screen.
 */
package com.norsabex.umesdk.checkin.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norsabex.ckisdk.view.CheckinfoPersonView;
import com.norsabex.ckisdk.view.MyScrollView;
import com.norsabex.ckisdk.view.PanelToggleListener;
import com.norsabex.ckisdk.view.SeatSelectionListener;
import com.norsabex.ckisdk.view.SeatView;
import com.norsabex.ckisdk.view.SystemTitle;
import com.norsabex.umesdk.activity.AbstractActivity;
import com.norsabex.umesdk.busz.Req;
import com.norsabex.umesdk.busz.Resp;
import com.norsabex.umesdk.checkin.data.PassengerSeatInfo;
import com.norsabex.umesdk.checkin.data.c2s.C2sFlightBean;
import com.norsabex.umesdk.checkin.data.c2s.C2sPaCheckInMessage;
import com.norsabex.umesdk.checkin.data.c2s.C2sPaCheckIns;
import com.norsabex.umesdk.checkin.data.s2c.S2cCheckinTravelInfo;
import com.norsabex.umesdk.checkin.data.s2c.S2cCkiAuthcodeForPa;
import com.norsabex.umesdk.checkin.data.s2c.S2cPassengerInfo;
import com.norsabex.umesdk.checkin.data.s2c.S2cSeatMapList;
import com.norsabex.umesdk.flightstatus.R;
import com.norsabex.umesdk.helper.Global;
import com.norsabex.umesdk.helper.PreferenceData;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the SeatSelectionListener and PanelToggleListener callbacks, so selections, removals
 * and header toggles reported by the seat and person views move the current passenger and animate
 * the header here; the static nested listeners and the handler each hold this activity and work
 * directly on its fields.
 */
public class CheckInfoSelectSeats extends AbstractActivity implements
        View.OnClickListener, SeatSelectionListener, PanelToggleListener {

    /**
     * Receives the seat map query result; its pending messages are removed in onDestroy.
     */
    private Handler handler = new SeatMapHandler(this);
    /**
     * Set by SeatMapHandler on a what 1 message and null until then, which is why onClick checks
     * it before submitting.
     */
    S2cSeatMapList seatMapList;


    /**
     * The same list object is handed to seatView in onCreate and this activity never adds to it
     * itself; every read here is by position, expecting position i to match position i of
     * passengerNames.
     */
    List<PassengerSeatInfo> passengers;

    
    /**
     * Position of the passenger whose seat is being chosen; onSeatDeselected compares against it
     * to decide whether focus steps back.
     */
    private int currentSeatIndex = 0;

    private MyScrollView scrollView;
    private TextView seatNumText;
    private CheckinfoPersonView personView;
    LinearLayout hideLayout;
    SeatView seatView;
    /**
     * True from the start of hideHeader or showHeader until that toggle's last animation ends;
     * both methods return early while it is set, so two toggles never overlap.
     */
    boolean isAnimating;

    private TextView ckContentText;
    private BroadcastReceiver resultReceiver;

    private SystemTitle titleBar;
    /**
     * Display names by passenger position, used in toasts and as the loop bound in the seat
     * callbacks.
     */
    private List<String> passengerNames;

    /**
     * Wires the title bar, card row, person view and seat view, then builds the C2sFlightBean for
     * the seat map request. A "c2s" extra is taken over as the bean with sessionId put on it;
     * otherwise the bean is copied field by field from a "CheckinTravelInfo" extra and carries the
     * stored session key instead. With neither extra the method returns and no request is sent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checkin_select_seats_layout);


        // Cleared here because SeatMapHandler, setupSeatMap and showAlertDialog all stop work
        // while it is true, and onDestroy sets it.
        Global.isDestroyed = false;
        titleBar = (SystemTitle) findViewById(R.id.title_bar);
        titleBar.showBackButton();
        titleBar.setBackListener(systemBack);
        titleBar.showRight();
        titleBar.requestFocus();
        ((TextView) findViewById(R.id.system_title)).setText("值机选座");
        titleBar.rightButton.setText("完成");
        titleBar.rightButton.setVisibility(View.VISIBLE);
        titleBar.rightButton.setOnClickListener(this);

        ckContentText = (TextView) findViewById(R.id.tv_ckcontent);
        // Underlines the card text and turns on anti-aliasing for its paint.
        ckContentText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        ckContentText.getPaint().setAntiAlias(true);
        ckContentText.setOnClickListener(this);

        personView = (CheckinfoPersonView) findViewById(R.id.cpv);

        passengerNames = new ArrayList<String>();
        personView.initView();
        personView.setPersonListener(this);

        addCardButton = (ImageView) findViewById(R.id.iv_add_ckk);
        addCardButton.setOnClickListener(this);

        seatView = (SeatView) findViewById(R.id.sv);
        seatView.setSeatListener(this);

        passengers = new ArrayList<PassengerSeatInfo>();
        seatView.setPassengers(passengers);
        hideLayout = (LinearLayout) findViewById(R.id.ll_hide);

        titleText = (TextView) findViewById(R.id.tv_title);
        seatNumText = (TextView) findViewById(R.id.tv_seatNum);
        scrollView = (MyScrollView) findViewById(R.id.msv);

        if (getIntent() != null) {
            

            C2sFlightBean flightBean = new C2sFlightBean();
            S2cCheckinTravelInfo s2cCheckinTravelInfo = null;
            C2sFlightBean c2s = null;

            if (getIntent().getExtras() != null
                    && getIntent().hasExtra("CheckinTravelInfo")) {
                s2cCheckinTravelInfo = (S2cCheckinTravelInfo) getIntent().getSerializableExtra(
                    "CheckinTravelInfo");
            }

            if (getIntent().getExtras() != null && getIntent().hasExtra("c2s")) {
            	c2s = (C2sFlightBean) getIntent().getSerializableExtra("c2s");
            }
            String from = null;
            if (getIntent().getExtras() != null && getIntent().hasExtra("third_user_id")) {
				from = getIntent().getStringExtra("third_user_id");
			}
            String sessionKey = PreferenceData.getMQCString("sessionkey", "");
			// With a third_user_id extra, that id is the preference key for the session id;
			// without one, sessionId keeps its initial value.
			if (from != null) {
				sessionId = PreferenceData.getMQCString(from, "");
			}
            // The c2s extra wins when both extras are present.
            if (c2s != null) {
                // Exceptions here are swallowed and the request below is still sent; a failure
                // before flightBean is reassigned leaves it as the empty bean created above.
                try {
                	if (c2s.getPassengerName() != null) {
                        passengerNames.add(c2s.getPassengerName());
                        personView.setPassengerNames(passengerNames);
                    }
                    flightBean = c2s;
                    c2s.setSessionId(sessionId);
                    String flightNum = flightBean.getFlightNo();
                    String flightDate = flightBean.getFlightDate();
                    titleText.setText(flightNum + "  " + flightDate + "  ");
                } catch (Exception e) {

                }
            } else {
                // Without either extra there is nothing to query, so the screen stays with an
                // empty seat view.
                if (s2cCheckinTravelInfo == null) {
                    return;
                }
                passengerNames.add(s2cCheckinTravelInfo.getPassengerName());
                personView.setPassengerNames(passengerNames);

                flightBean.setTktNo(s2cCheckinTravelInfo.getTktNo());
                flightBean.setFlightDate(s2cCheckinTravelInfo.getFlightDate());
                flightBean.setFlightNo(s2cCheckinTravelInfo.getFlightNo());
                flightBean.setCoupon(s2cCheckinTravelInfo.getCoupon());
                flightBean.setDeptAirportCode(s2cCheckinTravelInfo.getDeptAirportCode());
                flightBean.setDestAirportCode(s2cCheckinTravelInfo.getDestAirportCode());
                flightBean.setPassengerName(s2cCheckinTravelInfo.getPassengerName());
                flightBean.setTktStatus(s2cCheckinTravelInfo.getTktStatus());
                flightBean.setSessionKey(sessionKey);

                String flightNum = s2cCheckinTravelInfo.getFlightNo();
                String flightDate = s2cCheckinTravelInfo.getFlightDate();
                titleText.setText(flightNum + "  " + flightDate + "  ");

            }
            // The Resp names S2cSeatMapList as the result type and carries handler, whose
            // SeatMapHandler stores the result and calls setupSeatMap.
            doBusiness(new Req("query", "300003", flightBean, 3, ""), new Resp(3, "获取座位图失败",
                    "com.norsabex.umesdk.checkin.data.s2c.S2cSeatMapList", handler));
        }
    }


    /**
     * Called by SeatMapHandler once seatMapList is set. Shows deck 0, reveals the deck toggle when
     * a second grid exists, then adds the passenger from getPassengerInfoForSDK with its reserved
     * seat pre-selected. Any exception is printed and the remaining steps are skipped, so a
     * failure in the grid part also leaves the passenger unadded and no dialog shown.
     */
    protected final void setupSeatMap() {
        try {

            List<String[][]> seatMapInfo = seatMapList.getSeatMapInfo();

            // With no grids the seat view gets no map, but the passenger and dialog steps below
            // still run.
            if (seatMapInfo != null && seatMapInfo.size() > 0) {
            	addCardButton.setOnClickListener(CheckInfoSelectSeats.this);
                titleBar.rightButton.setVisibility(View.VISIBLE);

                //大于1说明座位图有上下两层，在两层间切换
                if (seatMapInfo.size() > 1 && seatMapInfo.get(1) != null) {
                    // upButton and downButton are assigned and wired only here, so single-deck
                    // maps never reach the deck branches of onClick.
                    LinearLayout ll_ud = (LinearLayout) findViewById(R.id.ll_ud);
                    ll_ud.setVisibility(View.VISIBLE);
                    upButton = (Button) findViewById(R.id.bt_up);
                    upButton.setOnClickListener(this);
                    downButton = (Button) findViewById(R.id.bt_down);
                    downButton.setOnClickListener(this);
                }
                
                // This grid is the same array object that markSeat and releaseSeat later write
                // into.
                seatView.setSeatMap(seatMapInfo.get(0));
                seatView.setSeatSelectable(true);
            }

            S2cPassengerInfo passengerInCabin = seatMapList.getPassengerInfoForSDK();
            if (passengerInCabin != null) {

            	PassengerSeatInfo info = buildPassengerInfo(passengerInCabin);

                showFrequentFlyerCard(seatMapList.getPassengerInfoForSDK().getFfpType(), seatMapList
                        .getPassengerInfoForSDK().getFfpNo());

                // Example: a reserved value "U32K" becomes "32K", which markSeat splits into row
                // "32" and column "K"; a value without the marker is used as is.
                if (!TextUtils.isEmpty(info.getReservedSeatNum())) {
                    char marker = info.getReservedSeatNum().charAt(0);
                    if (marker == 'U' || marker == 'u') {
                        // 去掉座位号前的U标记
                        info.setReservedSeatNum(info.getReservedSeatNum().substring(1));
                    }
                    // markSeat and the selected seat are fed the stripped value kept on info.
                    markSeat(info.getReservedSeatNum(), info);
                    // The reserved seat also counts as the selected one, so submitCheckIn does not
                    // stop on this passenger.
                    info.setSelectedSeatNum(info.getReservedSeatNum());
                    seatNumText.setText(info.getSelectedSeatNum());
                }
                seatView.addPassenger(info);
            }
            // Adding companions is enabled only when the flag equals 1.
            personView.setAddEnabled(seatMapList.getIsAllowedAddPeer() == 1 ? true : false);

            // When manual choice is not allowed, a dialog offers automatic assignment through
            // AutoAssignSeatClickListener or leaving through AbandonCheckinClickListener.
            if (seatMapList.getIsAllowedChooseSeat() == 0) {
                if (Global.isDestroyed) {
                    return;
                }
		        final Dialog dialog = new Dialog(this, R.style.Theme_dialog);
		        dialog.setContentView(R.layout.alert_dialog_layout);
		        
		        Button bt_cancel=(Button) dialog.findViewById(R.id.bt_cancel);
		        bt_cancel.setOnClickListener(new AbandonCheckinClickListener(this, dialog));
                Button button = (Button) dialog.findViewById(R.id.bt_ok);
                button.setText("确定");

                button.setOnClickListener(new AutoAssignSeatClickListener(this, dialog));

                TextView textView = (TextView) dialog.findViewById(R.id.tv_1);
                
                // button2 is the same view as bt_cancel above; it and the divider view are made
                // visible for this two-button dialog.
                Button button2 = (Button) dialog.findViewById(R.id.bt_cancel);
                button2.setVisibility(View.VISIBLE);
                View view= dialog.findViewById(R.id.view);
                view.setVisibility(View.VISIBLE);
                
                textView.setText("该航班不支持手动选择座位，请点击\"确定\"由系统为您自动分配，或点击\"取消\"放弃值机");
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }        

    }

    /**
     * Copies coupon, card type and number, reserved seat and ticket number; selected seat, row,
     * column and deck are not set here and are filled by markSeat and the caller.
     */
    private static PassengerSeatInfo buildPassengerInfo(S2cPassengerInfo s) {
        PassengerSeatInfo info = new PassengerSeatInfo();
        info.setCoupon(s.getCoupon());
        info.setFfpNo(s.getFfpNo());
        info.setFfpType(s.getFfpType());
        info.setReservedSeatNum(s.getReservedSeatNum());
        info.setTktNum(s.getTktNum());
        return info;
    
    }
    
    

    /**
     * Splits the seat number into row = every character but the last, and column = the last
     * character, so "32K" gives row "32" and column "K" and a column label longer than one
     * character is never matched. An empty seatNumber throws StringIndexOutOfBoundsException. On a
     * full match the cell is marked and row, column and deck are stored on info for releaseSeat.
     */
    private void markSeat(String seatNumber, PassengerSeatInfo info) {
        String row = seatNumber.substring(0, seatNumber.length() - 1);
        String col = seatNumber.substring(seatNumber.length() - 1, seatNumber.length());
        List<String[][]> seatMapInfo = seatMapList.getSeatMapInfo();

        // Decks are scanned in order until the seat is found. Row 0 of each grid holds the column
        // labels and column 0 holds the row labels, so both searches start at index 1. An index
        // of 0 therefore means "not found".
        for (int i = 0; i < seatMapInfo.size(); i++) {
            String[][] grid = seatMapInfo.get(i);
            info.setRow(0);
            info.setColumn(0);
            for (int j = 1; j < grid.length; j++) {
                if (grid[j][0].equals(row)) {
                    info.setRow(j);
                    break;
                }
            }
            // The column is looked up only after the row matched on this deck. Row and column are
            // reset for each deck, so a match on one deck does not carry over to another.
            if (info.getRow() != 0) {
                for (int j = 1; j < grid[0].length; j++) {
                    if (grid[0][j].equals(col)) {
                        info.setColumn(j);
                        break;
                    }
                }
            }

            if (info.getRow() != 0 && info.getColumn() != 0) {
                // The mark goes into the grid held by seatMapList; releaseSeat later overwrites
                // the same cell with "*".
                grid[info.getRow()][info.getColumn()] = "$";
                info.setDeckIndex(i);
                break;
            }
        }
    }


    /**
     * Dispatches by view id. The title's right button submits only after the seat map and its
     * travel info have arrived. The card icon opens the frequent flyer card screen with request
     * code 199, whose result onActivityResult stores on the passenger selected in personView.
     */
    @Override
    public void onClick(View v) {
        if (R.id.system_title_right == v.getId()) {

            if (seatMapList != null) {
                if (seatMapList.getCheckinTravelInfo() != null) {
                    submitCheckIn();
                }
            }
        } else if (R.id.iv_add_ckk == v.getId()) {
            Intent intent = new Intent(CheckInfoSelectSeats.this,
                    CheckinfoFrequentFlyerCardActivity.class);
            // Card extras are added only when at least one passenger exists; the passenger is the
            // one selected in personView.
            if (passengers != null && passengers.size() > 0) {
                PassengerSeatInfo info = passengers.get(personView.getSelectedIndex());
                intent.putExtra("cardType", info.getFfpType());
                intent.putExtra("cardNum", info.getFfpNo());
                intent.putExtra("type", "checkin");
            }
            
            // The airline code is the first two characters of the flight number, e.g. "XY123"
            // gives "XY"; a missing number or one of two characters or fewer falls back to "CA".
            String airline = "";
            
            if (seatMapList != null && seatMapList.getPassengerInfoForSDK() != null)
            	airline = seatMapList.getPassengerInfoForSDK().getFlightNum();
            
            if (!TextUtils.isEmpty(airline) && airline.length() > 2)
            	intent.putExtra("airline", airline.substring(0, 2));
            else
            	intent.putExtra("airline", "CA");
            startActivityForResult(intent, 199);
        } else if (R.id.bt_ok == v.getId()) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            submitCheckIn();
        } else if (R.id.bt_cancel == v.getId()) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } else if (R.id.bt_down == v.getId()) {
            // The up and down buttons switch the grid and the deck shown by showDeck. Each branch
            // passes its own deck's grid to setSeatMap. seatMapPage guards against redoing the
            // switch when that deck is already showing.
            if (seatMapPage == 1) {
                // The active deck's button gets the selector background and the other loses its
                // background.
                downButton.setBackgroundResource(R.drawable.classselector);
                upButton.setBackgroundDrawable(null);
                seatView.setSeatMap(seatMapList.getSeatMapInfo().get(0));
                seatView.showDeck(0);
                seatMapPage = 0;
            }
        }else if (R.id.bt_up == v.getId()) {
            if (seatMapPage == 0) {
                upButton.setBackgroundResource(R.drawable.classselector);
                downButton.setBackgroundDrawable(null);
                seatView.setSeatMap(seatMapList.getSeatMapInfo().get(1));
                seatView.showDeck(1);
                seatMapPage = 1;
            }
        }
    }

    /**
     * Builds one C2sPaCheckInMessage per passenger in list order and stops with a toast at the
     * first passenger whose selected seat is null. An empty string passes this check, which is how
     * AutoAssignSeatClickListener sends passengers without a seat. Each message carries the stored
     * session key and an empty auth code; sessionId is attached only when non-empty.
     */
    private void submitCheckIn() {

        C2sPaCheckIns c2s = new C2sPaCheckIns();

        C2sPaCheckInMessage[] paCheckInMesages = new C2sPaCheckInMessage[passengers.size()];
        PassengerSeatInfo info;
        for (int i = 0; i < passengers.size(); i++) {
            info = passengers.get(i);
            if (info.getSelectedSeatNum() == null) {
                // The name comes from passengerNames at the same position as the passenger.
                Toast.makeText(getApplicationContext(), "乘客" + passengerNames.get(i) + "还未选择座位", Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            C2sPaCheckInMessage paCheckInMesage = new C2sPaCheckInMessage();
            paCheckInMesage.setFfpType(info.getFfpType());
            paCheckInMesage.setFfpNum(info.getFfpNo());
            paCheckInMesage.setTktNo(info.getTktNum());
            paCheckInMesage.setSelectedSeatNum(info.getSelectedSeatNum());
            paCheckInMesage.setCoupon(info.getCoupon());
            paCheckInMesage.setReservedSeatNum(info.getReservedSeatNum());
            paCheckInMesage.setSessionKey(PreferenceData.getMQCString("sessionkey", ""));
            paCheckInMesage.setAuthCode("");
            paCheckInMesages[i] = paCheckInMesage;
        }
        c2s.setPaCheckInMessages(paCheckInMesages);
        if (!TextUtils.isEmpty(sessionId)) {
        	c2s.setSessionId(sessionId);
		}
        Intent intent = new Intent(CheckInfoSelectSeats.this, CheckinfoResultActivity.class);
        intent.putExtra("c2s", c2s);

        //注册广播接收器
        registerResultReceiver();
        // This screen finishes before the result screen starts; the receiver registered just above
        // is unregistered again in onDestroy.
        finish();
        startActivity(intent);

    }

    /**
     * Registers BoardingResultReceiver for the action string below and keeps the reference so
     * onDestroy can unregister it.
     */
    final void registerResultReceiver() {
        resultReceiver = new BoardingResultReceiver(this);
        IntentFilter intentFilter = new IntentFilter("com.ume.boardingResult");
        registerReceiver(resultReceiver, intentFilter);
    }

    /**
     * Shows flight number and date, set in onCreate, and its height is subtracted in
     * onWindowFocusChanged.
     */
    private TextView titleText;


    /**
     * Makes seats tappable and refreshes personView; disableSeatSelection does the reverse.
     */
    @Override
    public final void enableSeatSelection() {
        seatView.setSeatSelectable(true);
        personView.refresh();
    }

    /**
     * Gives the scroll view the screen height minus the title text, person view and title bar
     * heights, e.g. 1920 - 60 - 240 - 120 = 1500 pixels. It runs on focus change because view
     * heights are known only after layout, and would read 0 in onCreate.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int height = metric.heightPixels;
        scrollView.setVisibleHeight(height - titleText.getHeight() - personView.getHeight()
                - titleBar.getHeight());
    }

    @Override
    public final void disableSeatSelection() {
        seatView.setSeatSelectable(false);
        personView.refresh();
    }

    /**
     * Slides the scroll view up by the header height over one second; SlideUpAnimationListener
     * then hides the header and clears both animating flags.
     */
    @Override
    public final void hideHeader() {
        if (!isAnimating) {
            seatView.setAnimating(true);
            isAnimating = true;
            // A negative y delta equal to hideLayout's height moves the scroll view up over the
            // header.
            TranslateAnimation go = new TranslateAnimation(0, 0, 0, (0 - hideLayout.getHeight()));
            go.setDuration(1000);
            go.setFillEnabled(true);

            go.setAnimationListener(new SlideUpAnimationListener(this));

            scrollView.startAnimation(go);
        }
    }

    /**
     * Reverse of hideHeader: the scroll view slides down by the header height for one second, then
     * the header fades in over the next second. The flags are cleared only when the fade ends, so
     * the whole toggle takes about two seconds.
     */
    @Override
    public final void showHeader() {
        if (!isAnimating) {
            seatView.setAnimating(true);
            isAnimating = true;
            TranslateAnimation go = new TranslateAnimation(0, 0, 0, (hideLayout.getHeight() - 0));
            go.setDuration(1000);
            go.setFillEnabled(true);

            go.setAnimationListener(new SlideDownAnimationListener(this));

            scrollView.startAnimation(go);

            AlphaAnimation animation = new AlphaAnimation(0, 1);
            // The offset equals the slide's duration, so the fade begins as the slide ends.
            animation.setStartOffset(1000);
            animation.setDuration(1000);
            animation.setAnimationListener(new FadeInAnimationListener(this));
            hideLayout.startAnimation(animation);

        }

    }

    /**
     * Toasts the passenger at seatId with that passenger's reserved seat number; the name is left
     * out when empty.
     */
    @Override
    public final void showReservedSeatNotice(int seatId) {
        StringBuilder notice = new StringBuilder();
        notice.append("乘客");

        if (!TextUtils.isEmpty(passengerNames.get(seatId)))
            notice.append(passengerNames.get(seatId));
        notice.append("已预留").append(passengers.get(seatId).getReservedSeatNum()).append("座位");
        Toast.makeText(getApplication(), notice.toString(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Moves the seat view to the passenger and shows that passenger's seat and card; exceptions,
     * such as a position outside passengers, are printed and ignored.
     */
    @Override
    public final void onPassengerSelected(int seatId) {
        try {
            seatView.selectPassenger(seatId);

            PassengerSeatInfo info = passengers.get(seatId);

            seatNumText.setText(info.getSelectedSeatNum());

            showFrequentFlyerCard(info.getFfpType(), info.getFfpNo());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows "type number" when both parts are non-empty, e.g. "XX" and "123" give "XX 123";
     * otherwise the add-card icon takes the text's place.
     */
    private void showFrequentFlyerCard(String cardType, String cardNumber) {

        if (TextUtils.isEmpty(cardNumber) || TextUtils.isEmpty(cardType)) {
            ckContentText.setVisibility(View.GONE);
            addCardButton.setVisibility(View.VISIBLE);
        } else {
            ckContentText.setVisibility(View.VISIBLE);
            addCardButton.setVisibility(View.GONE);
            ckContentText.setText(cardType.concat(" ").concat(cardNumber));
        }
    }

    /**
     * After seatView removes the passenger, picks who gets focus. It scans positions 0 to
     * passengerNames.size() - 2, skips passengers with a reserved seat, and focuses the first one
     * without a selected seat. If none is found it focuses the last editable one seen, or position
     * passengerNames.size() - 2 when every scanned one was reserved. Example: three names,
     * position 0 reserved and position 1 seated, so counts ends at 1 and position 1 is focused
     * with its seat shown.
     */
    @Override
    public final void onPassengerRemoved(int seatId) {

        seatView.removePassenger(seatId);
        int counts = passengerNames.size() - 2;
        boolean flag = false;

        int i = 0;
        for (i = 0; i < passengerNames.size() - 1; i++) {
            if (!TextUtils.isEmpty(passengers.get(i).getReservedSeatNum())) {
                // 不可编辑的
                continue;
            } else {
                if (passengers.get(i).getSelectedSeatNum() == null) {
                    seatView.selectPassenger(i);
                    personView.selectPassenger(i);

                    seatNumText.setText(null);

                    showFrequentFlyerCard(passengers.get(i).getFfpType(), passengers.get(i).getFfpNo());
                    currentSeatIndex = i;
                    flag = true;
                    break;
                }
                counts = i;
            }
        }

        if (!flag) {
            i = counts;
            seatView.selectPassenger(i);
            personView.selectPassenger(i);
            currentSeatIndex = i;
            seatNumText.setText(passengers.get(i).getSelectedSeatNum());
            showFrequentFlyerCard(passengers.get(i).getFfpType(), passengers.get(i).getFfpNo());
        }

    }

    /**
     * Shows the seat just taken, then moves focus to the first passenger at or after seatId with
     * neither a reserved nor a selected seat; when seatId is the last position the scan starts at
     * 0. Example with three passengers: a seat for position 2 scans 0, 1, 2, while a seat for
     * position 1 scans only 1 and 2. If none qualifies, focus stays put.
     */
    @Override
    public final void onSeatSelected(int seatId) {
        PassengerSeatInfo info = passengers.get(seatId);
        seatNumText.setText(info.getSelectedSeatNum());
        showFrequentFlyerCard(info.getFfpType(), info.getFfpNo());
        
        //最后一个乘客编辑完毕后，如果还有其他的乘客未选座，自动切换们其他未选座的乘客上去
        if (seatId == passengerNames.size() - 1) {
            seatId = 0;
        }
        for (int i = seatId; i < passengerNames.size(); i++) {
            if (TextUtils.isEmpty(passengers.get(i).getReservedSeatNum())
                    && passengers.get(i).getSelectedSeatNum() == null) {
                seatView.selectPassenger(i);
                personView.selectPassenger(i);

                seatNumText.setText(null);

                showFrequentFlyerCard(passengers.get(i).getFfpType(), passengers.get(i).getFfpNo());

                currentSeatIndex = i;
                break;
            }
        }
    }

    /**
     * If the freed seat belongs to a passenger before the current one, focus steps back to that
     * passenger. Otherwise focus moves to the first passenger from seatId on whose selected seat
     * is null; unlike onSeatSelected, reserved seats are not checked here.
     */
    @Override
    public final void onSeatDeselected(int seatId) {

        if (currentSeatIndex > seatId) {
            seatView.selectPassenger(seatId);
            personView.selectPassenger(seatId);
            currentSeatIndex = seatId;
            seatNumText.setText(passengers.get(seatId).getSelectedSeatNum());
            showFrequentFlyerCard(passengers.get(seatId).getFfpType(), passengers.get(seatId).getFfpNo());
        } else {
            for (int i = seatId; i < passengerNames.size(); i++) {
                if (passengers.get(i).getSelectedSeatNum() == null) {
                    seatView.selectPassenger(i);
                    personView.selectPassenger(i);

                    seatNumText.setText(null);

                    showFrequentFlyerCard(passengers.get(i).getFfpType(), passengers.get(i).getFfpNo());

                    currentSeatIndex = i;
                    break;
                }
            }
        }
    }


    /**
     * Writes "*" into the cell and deck that markSeat stored on the passenger, so it relies on
     * markSeat having filled row, column and deck.
     */
    @Override
    public final void releaseSeat(int seatId) {
        PassengerSeatInfo info = passengers.get(seatId);
        String[][] grid = seatMapList.getSeatMapInfo().get(info.getDeckIndex());
        grid[info.getRow()][info.getColumn()] = "*";
    }

    /**
     * Index of the deck on show, 0 or 1; the deck branches of onClick keep it in step with
     * seatView.showDeck.
     */
    private int seatMapPage = 0;
    
    private Dialog dialog;
    private ImageView addCardButton;
    private Button upButton;
	private Button downButton;
    
    /**
     * Set in onCreate from preferences keyed by third_user_id and attached to the check-in request
     * when non-empty.
     */
    String sessionId="";
    
    /**
     * Acts only on RESULT_OK, and data must then be non-null. Code 99 brings a new passenger in
     * the "people" extra; code 199 brings the card number and type chosen on the card screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            if (requestCode == 99) {
            	S2cPassengerInfo info = (S2cPassengerInfo) data.getSerializableExtra("people");
                String tktNo = info.getTktNum();
                String coupon = info.getCoupon();
                for (PassengerSeatInfo info2 : passengers) {
                    // A passenger is dropped only when both ticket number and coupon equal those
                    // of an existing one; the same ticket with another coupon is added.
                    if (!info2.getTktNum().equals(tktNo) || !info2.getCoupon().equals(coupon)) {
                        continue;
                    }
                    return;
                }
                // The name is appended here and the passenger below, so both lists get the new
                // entry at the same position.
                passengerNames.add(info.getPassengerName());
                
                PassengerSeatInfo info2 = buildPassengerInfo(info);
                if (!TextUtils.isEmpty(info2.getReservedSeatNum())) {
                    char marker = info2.getReservedSeatNum().charAt(0);

                    if (marker == 'U' || marker == 'u') {
                        // 去掉座位号前的U标记
                        info2.setReservedSeatNum(info2.getReservedSeatNum().substring(1));
                    }
                    // This copy passes the stripped reserved number to markSeat, as
                    // setupSeatMap does.
                    markSeat(info2.getReservedSeatNum(), info2);
                    info2.setSelectedSeatNum(info2.getReservedSeatNum());
                }
                
                seatView.addPassenger(info2);
                seatView.setExpanded(false);

                hideLayout.setVisibility(View.VISIBLE);
                personView.notifyPassengerAdded();

                // A new passenger without a reserved seat becomes current at the last position so
                // a seat can be picked at once; one with a reserved seat leaves focus unchanged.
                if (TextUtils.isEmpty(info.getReservedSeatNum())) {
                    
                    int size = passengerNames.size() - 1;
                    showFrequentFlyerCard(info.getFfpType(), info.getFfpNo());
                    seatNumText.setText(null);
                    seatView.selectPassenger(size);
                    personView.selectPassenger(size);
                    currentSeatIndex = size;
                }
            } else if (requestCode == 199) {
                // The card is shown first and stored only when a passenger exists.
                String cardNum = data.getStringExtra("cardNo");
                String cardType = data.getStringExtra("cardType");

                showFrequentFlyerCard(cardType, cardNum);
                if (passengers != null && passengers.size() > 0) 
                {
                	// The card result is stored on the passenger selected in the person view.
                	PassengerSeatInfo info = passengers.get(personView.getSelectedIndex());
                	info.setFfpType(cardType);
                	info.setFfpNo(cardNum);
                }
            }
        }
    }

    /**
     * Sets the shared destroyed flag first so a handler message still in flight does nothing, then
     * unregisters the receiver and drops pending handler messages.
     */
    @Override
    protected void onDestroy() {
        Global.isDestroyed = true;
        if (resultReceiver != null) {
            unregisterReceiver(resultReceiver);
            resultReceiver = null;
        }
        
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
    

    /**
     * Creates the alert dialog once, not cancelable, with the cancel button and divider hidden;
     * later calls reuse it and only replace the message. If the destroyed flag is set and no
     * dialog exists yet, nothing is shown.
     */
    protected final void showAlertDialog(String message) {

        if (alertDialog == null) {
            if (Global.isDestroyed) {
                return;
            }
            alertDialog = new Dialog(this, R.style.Theme_dialog);
            alertDialog.setContentView(R.layout.alert_dialog_layout);
            alertDialog.setCancelable(false);
            Button okbutton = (Button) alertDialog.findViewById(R.id.bt_ok);
            Button button2 = (Button) alertDialog.findViewById(R.id.bt_cancel);
            View view = alertDialog.findViewById(R.id.view);
            button2.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
            
            okbutton.setText("确定");
            okbutton.setOnClickListener(new DialogOkClickListener(this));
        }
        TextView textView = (TextView) alertDialog.findViewById(R.id.tv_1);
        textView.setText(message);
        alertDialog.show();

    }

    /**
     * Created lazily by showAlertDialog and dismissed by DialogOkClickListener.
     */
    Dialog alertDialog;
    
    ImageView authCodeImage;
    ProgressBar progressBar;

    /**
     * Decodes the auth code response's image bytes into a Bitmap for authCodeImage;
     * decodeByteArray returns null for bytes it cannot decode.
     */
    void showAuthCodeImage(S2cCkiAuthcodeForPa authCode) {
        byte[] image = authCode.getAuthCodeImg();
        Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
        authCodeImage.setImageBitmap(bitmap);
    }

	/**
	 * Adds nothing beyond the base onStop.
	 */
	@Override
	protected void onStop() 
	{
		super.onStop();
    }

    /** 座位图的返回 */
    static class SeatMapHandler extends Handler {
        /**
         * Held so the result can be written into the activity's fields.
         */
        private final CheckInfoSelectSeats activity;

        SeatMapHandler(CheckInfoSelectSeats activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            // Messages arriving after onDestroy has set the flag are dropped.
            if (Global.isDestroyed) {
                return;
            }
            // What 1 carries the seat map under the "data" key; a null map falls through to the
            // failure alert below.
            if (msg.what == 1) {
                activity.seatMapList = (S2cSeatMapList) msg.getData().getSerializable("data");
                if (activity.seatMapList != null) {
                    activity.setupSeatMap();
                    return;
                }
            }
            // Other what values are ignored.
            if (msg.what == 1 || msg.what == 2) {
                activity.showAlertDialog("获取座位图失败");
            }
        }
    }

    /** 值机结果页发来的广播：选座页不再需要 */
    static class BoardingResultReceiver extends BroadcastReceiver {
        private final CheckInfoSelectSeats activity;

        BoardingResultReceiver(CheckInfoSelectSeats activity) {
            this.activity = activity;
        }

        /**
         * Closes the seat screen when the boarding result broadcast arrives.
         */
        @Override
        public void onReceive(android.content.Context context, Intent intent) {
            activity.finish();
        }
    }

    /** 座位图上移结束：隐藏头部 */
    static class SlideUpAnimationListener implements android.view.animation.Animation.AnimationListener {
        private final CheckInfoSelectSeats activity;

        SlideUpAnimationListener(CheckInfoSelectSeats activity) {
            this.activity = activity;
        }

        @Override
        public void onAnimationStart(android.view.animation.Animation animation) {
        }

        @Override
        public void onAnimationRepeat(android.view.animation.Animation animation) {
        }

        /**
         * Ends the hide: header gone, scroll view reset, and both animating flags cleared so
         * another toggle can start.
         */
        @Override
        public void onAnimationEnd(android.view.animation.Animation animation) {
            activity.hideLayout.setVisibility(View.GONE);
            activity.scrollView.clearAnimation();
            activity.seatView.setAnimating(false);
            activity.isAnimating = false;
        }
    }

    /** 座位图下移结束，头部随后淡入 */
    static class SlideDownAnimationListener implements android.view.animation.Animation.AnimationListener {
        private final CheckInfoSelectSeats activity;

        SlideDownAnimationListener(CheckInfoSelectSeats activity) {
            this.activity = activity;
        }

        @Override
        public void onAnimationStart(android.view.animation.Animation animation) {
        }

        @Override
        public void onAnimationRepeat(android.view.animation.Animation animation) {
        }

        /**
         * Only resets the scroll view; the flags stay set until FadeInAnimationListener ends.
         */
        @Override
        public void onAnimationEnd(android.view.animation.Animation animation) {
            activity.scrollView.clearAnimation();
        }
    }

    /** 头部淡入结束：动画完成 */
    static class FadeInAnimationListener implements android.view.animation.Animation.AnimationListener {
        private final CheckInfoSelectSeats activity;

        FadeInAnimationListener(CheckInfoSelectSeats activity) {
            this.activity = activity;
        }

        /**
         * The header becomes visible when the fade starts, after the one-second offset, so it
         * stays hidden during the slide.
         */
        @Override
        public void onAnimationStart(android.view.animation.Animation animation) {
            activity.hideLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationRepeat(android.view.animation.Animation animation) {
        }

        /**
         * Last step of showHeader; clears both animating flags.
         */
        @Override
        public void onAnimationEnd(android.view.animation.Animation animation) {
            activity.seatView.setAnimating(false);
            activity.isAnimating = false;
        }
    }

    /** 不能手动选座时“取消”：放弃值机 */
    static class AbandonCheckinClickListener implements View.OnClickListener {
        private final CheckInfoSelectSeats activity;
        private final Dialog dialog;

        AbandonCheckinClickListener(CheckInfoSelectSeats activity, Dialog dialog) {
            this.activity = activity;
            this.dialog = dialog;
        }

        /**
         * Leaves the screen without sending a check-in.
         */
        @Override
        public void onClick(View v) {
            dialog.dismiss();
            activity.finish();
        }
    }

    /** 不能手动选座时“确定”：未选座的乘客由系统分配座位（座位号为空），直接值机 */
    static class AutoAssignSeatClickListener implements View.OnClickListener {
        private final CheckInfoSelectSeats activity;
        private final Dialog dialog;

        AutoAssignSeatClickListener(CheckInfoSelectSeats activity, Dialog dialog) {
            this.activity = activity;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
            // A null selected seat becomes an empty string so submitCheckIn accepts the passenger;
            // passengers that already have a seat keep it.
            for (PassengerSeatInfo info : activity.passengers) {
                if (info.getSelectedSeatNum() == null) {
                    info.setSelectedSeatNum("");
                }
            }
            activity.submitCheckIn();
        }
    }

    /** 提示框确定 */
    static class DialogOkClickListener implements View.OnClickListener {
        private final CheckInfoSelectSeats activity;

        DialogOkClickListener(CheckInfoSelectSeats activity) {
            this.activity = activity;
        }

        /**
         * Dismisses the shared alert dialog without discarding it, so showAlertDialog can show it
         * again.
         */
        @Override
        public void onClick(View v) {
            activity.alertDialog.dismiss();
        }
    }
}
