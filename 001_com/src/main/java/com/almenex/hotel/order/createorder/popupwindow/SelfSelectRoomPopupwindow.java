/*
 * Shows a full-screen popup in which room preferences, given as strings, are switched on and off
 * in a list and then saved. setData loads the full list and the selected list into the popup and
 * its adapter. The adapter reports row taps to onHobbySelected, which toggles that preference in
 * the selected list and refreshes the adapter. Save hands a copy of the selection to the listener
 * and closes the popup. The close icon and the Back key dismiss it without saving, but any toggles
 * stay in the selection until the next setData.
 */
package com.almenex.hotel.order.createorder.popupwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.CommonUtil;
import com.pelvevik.R;
import com.almenex.hotel.order.createorder.adapter.SelfSelectRoomPopupwindwoAdapter;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the adapter's HobbySelectListener, so row taps come back to onHobbySelected.
 */
public class SelfSelectRoomPopupwindow extends PopupWindow implements SelfSelectRoomPopupwindwoAdapter.HobbySelectListener {
    private Context context;
    private TextView titleTv;
    private ListView listView;
    private Button saveBtn;
    private ImageView closeIv;
    private SelfSelectRoomPopupwindwoAdapter selfSelectRoomPopupwindwoAdapter;
    /**
     * The popup owns both lists; onHobbySelected reads allRoomHobbys by position and changes
     * selectedRoomHobbys in place.
     */
    private List<String> allRoomHobbys = new ArrayList<>();
    private List<String> selectedRoomHobbys = new ArrayList<>();
    private OnSaveHobbysListener selfSelectPopupWindowListener;

    public SelfSelectRoomPopupwindow(Context context) {
        super(context);
        this.context = context;
        init();
    }


    public void setOnSelfSelectPopupWindowListener(OnSaveHobbysListener selfSelectPopupWindowListener) {
        this.selfSelectPopupWindowListener = selfSelectPopupWindowListener;
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            NBSEventTraceEngine.onClickEventEnter(v, this);
            switch (v.getId()) {
                case R.id.placeorder_room_preference_close_iv_id: {
                    closePopupWinodw();
                }
                break;
                case R.id.placeorder_room_preference_save_btn_id: {
                    // With no listener set, save neither reports the selection nor closes the
                    // popup.
                    if (selfSelectPopupWindowListener != null) {
                        // Passes a copy of the popup's own list, so later toggles do not change
                        // what was saved.
                        selfSelectPopupWindowListener.onSaveHobbys(new ArrayList<>(selectedRoomHobbys));
                        closePopupWinodw();
                    }
                }
                break;
                default:
                    break;
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    };

    private void init() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.placeorder_room_preference_select_act, null);
        listView = (ListView) rootView.findViewById(R.id.placeorder_room_preference_room_hobbys_lv_id);
        saveBtn = (Button) rootView.findViewById(R.id.placeorder_room_preference_save_btn_id);
        closeIv = (ImageView) rootView.findViewById(R.id.placeorder_room_preference_close_iv_id);
        titleTv = (TextView) rootView.findViewById(R.id.placeorder_room_preference_select_title_tv_id);

        titleTv.setText("房间偏好");

        closeIv.setOnClickListener(onClickListener);
        saveBtn.setOnClickListener(onClickListener);

        setContentView(rootView);
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(android.R.style.Animation_Dialog);
        setBackgroundDrawable(null);
        setOutsideTouchable(false);
        setFocusable(true);

        // Passing this makes the popup the target of the adapter's row callbacks.
        selfSelectRoomPopupwindwoAdapter = new SelfSelectRoomPopupwindwoAdapter(context, this);
        listView.setAdapter(selfSelectRoomPopupwindwoAdapter);


        update();

        rootView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean ret = false;

                // Only the key-down of Back closes the popup and consumes the event; every other
                // key event returns false.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    closePopupWinodw();
                    ret = true;
                }
                return ret;
            }
        });
    }

    /**
     * The selection is copied only when CommonUtil.isEmpty reports it as non-empty, while
     * allRoomHobbys is always copied, so a null full list throws a NullPointerException. The first
     * adapter refresh uses the caller's lists; later toggles pass the popup's own lists.
     */
    public void setData(List<String> selectedRoomHobbys, List<String> allRoomHobbys) {
        this.selectedRoomHobbys.clear();
        this.allRoomHobbys.clear();
        if (!CommonUtil.isEmpty(selectedRoomHobbys))
            this.selectedRoomHobbys.addAll(selectedRoomHobbys);
        this.allRoomHobbys.addAll(allRoomHobbys);

        selfSelectRoomPopupwindwoAdapter.setData(allRoomHobbys, selectedRoomHobbys);
    }

    public void closePopupWinodw() {
        if (this != null && this.isShowing()) {
            dismiss();
        }
    }

    public void show(View parent) {
        if (!(this instanceof PopupWindow)) {
            showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        } else {
            VdsAgent.showAtLocation((PopupWindow) this, parent, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    @Override
    public void onHobbySelected(int position) {
        // The position must index allRoomHobbys. With the selection [A], tapping A leaves it empty
        // and tapping B gives [A, B]; remove drops only the first equal entry.
        String hobby = allRoomHobbys.get(position);
        if (selectedRoomHobbys.contains(hobby)) {
            selectedRoomHobbys.remove(hobby);
        } else {
            selectedRoomHobbys.add(hobby);
        }
        // Passes the popup's own lists back so the adapter shows the toggled state.
        selfSelectRoomPopupwindwoAdapter.setData(allRoomHobbys, selectedRoomHobbys);
    }

    /**
     * Receives the copy of the selection when save is pressed.
     */
    public interface OnSaveHobbysListener {
        void onSaveHobbys(List<String> hobbys);
    }
}
