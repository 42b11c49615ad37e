/*
 * Shows a full-screen, focusable popup that lists arrival times, lets the user tap one, and
 * reports the choice on save. setData fills the list and picks the starting choice. Row taps
 * update selectArrivalTime and the adapter's highlight. The save button hands selectArrivalTime to
 * the registered listener and then dismisses. The close icon and the Back key dismiss without
 * reporting anything.
 */
package com.almenex.hotel.order.createorder.popupwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.entity.ArrivalTime;
import com.almenex.hotel.order.createorder.adapter.GotoHotelTimeAdapter;

import java.util.ArrayList;
import java.util.List;

public class GotoHotelTimePopupwindow extends PopupWindow {

    private Context context;
    private Button saveBtn;
    private ImageView closeIv;
    private TextView titleTv;
    private ListView listView;
    private GotoHotelPopupWindowListener gotoHotelPopupWindowListener;
    /**
     * Clicked row positions index into this list, so it must hold the same rows, in the same
     * order, as the list the adapter receives in setData.
     */
    private List<ArrivalTime> arraivalTimeList = new ArrayList<>();
    private GotoHotelTimeAdapter gotoHotelTimeAdapter;
    /**
     * The value sent on save; it stays null until setData or a row tap sets it.
     */
    private ArrivalTime selectArrivalTime;

    public GotoHotelTimePopupwindow(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public interface GotoHotelPopupWindowListener {
        void onArrivalTimeSelected(ArrivalTime arrivalTime);
    }

    /**
     * Save reports and closes only once a listener is set here.
     */
    public void SetGotoHotelPopupWindowListener(GotoHotelPopupWindowListener gotoHotelPopupWindowListener) {
        this.gotoHotelPopupWindowListener = gotoHotelPopupWindowListener;
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View content_view = inflater.inflate(R.layout.placeorder_room_preference_select_act, null);
        titleTv = content_view.findViewById(R.id.placeorder_room_preference_select_title_tv_id);
        listView = content_view.findViewById(R.id.placeorder_room_preference_room_hobbys_lv_id);
        saveBtn = content_view.findViewById(R.id.placeorder_room_preference_save_btn_id);
        closeIv = content_view.findViewById(R.id.placeorder_room_preference_close_iv_id);
        closeIv.setOnClickListener(onClickListener);
        saveBtn.setOnClickListener(onClickListener);
        titleTv.setText(R.string.str_191);
        setContentView(content_view);
        // Match-parent in both directions makes the popup cover the whole window. With no
        // background and outside touches off, only the close icon, save or Back dismiss it.
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(android.R.style.Animation_Dialog);
        setBackgroundDrawable(null);
        setOutsideTouchable(false);
        // The popup must be focusable so that its content view receives key events; the Back
        // handler below depends on this.
        setFocusable(true);
        gotoHotelTimeAdapter = new GotoHotelTimeAdapter(context);
        listView.setAdapter(gotoHotelTimeAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row becomes the pending choice at once, but nothing is reported until
                // save.
                selectArrivalTime = arraivalTimeList.get(position);
                gotoHotelTimeAdapter.setSelectItem(selectArrivalTime);
            }
        });
        update();
        content_view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only to ACTION_DOWN handles one press once. Returning true consumes
                // Back so it does not also reach the window underneath.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    closePopupWinodw();
                    return true;
                }
                return false;
            }
        });
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int mID = v.getId();
            if (mID == R.id.placeorder_room_preference_close_iv_id) {// 关闭按钮
                closePopupWinodw();
            } else if (mID == R.id.placeorder_room_preference_save_btn_id) {// 保存按钮
                if (gotoHotelPopupWindowListener != null) {
                    // Sends null if no row was tapped and neither a choice nor a default was given,
                    // so listeners must accept a null arrival time. Without a listener, save neither
                    // reports nor closes.
                    gotoHotelPopupWindowListener.onArrivalTimeSelected(selectArrivalTime);
                    closePopupWinodw();
                }
            }
        }
    };

    public void setData(List<ArrivalTime> arraivalTimeList, ArrivalTime defaultArrivalTime, ArrivalTime selectArrivalTime) {
        this.arraivalTimeList.clear();
        if (!StringUtil.isEmpty(arraivalTimeList)) {
            this.arraivalTimeList.addAll(arraivalTimeList);
        }
        // With no choice yet, the list marks the default as selected, and save sends that.
        this.selectArrivalTime = selectArrivalTime != null ? selectArrivalTime : defaultArrivalTime;
        gotoHotelTimeAdapter.setData(arraivalTimeList, defaultArrivalTime, selectArrivalTime);
    }

    /**
     * 关闭弹窗
     */
    public void closePopupWinodw() {
        // Dismissing only while showing lets save and Back both call this without harm.
        if (isShowing()) {
            dismiss();
        }
    }

    public void show(View parent) {
        // Anchored at 0,0 with no gravity, so the match-parent content fills the screen from the
        // top-left.
        showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
    }
}
