/*
 * Shows a full-screen popup listing credit cards so the user can pick one. setData fills the
 * popup's own card list and the adapter and sets the preselected card. A tap on a row records that
 * card and marks its position in the adapter. Save passes the current card to the registered
 * listener and closes the popup; the close icon and the Back key dismiss it without reporting
 * anything.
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

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.CommonUtil;
import com.pelvevik.R;
import com.almenex.hotel.order.createorder.adapter.SelectCreditCardAdapter;
import com.almenex.hotel.order.createorder.model.CreditCardInfo;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

public class SelectCreditCardPopupwindow extends PopupWindow {
    private Context context;
    private TextView titleTv;
    private ListView listView;
    private Button saveBtn;
    private ImageView closeIv;
    private SelectCreditCardAdapter selectCreditCardAdapter;
    /**
     * Row taps look up cards in this list by position, so it has to match the rows the adapter
     * shows.
     */
    private List<CreditCardInfo> creditCardInfos = new ArrayList<>();
    private OnSelectCreditCardListener selectCreditCardPopupwindowListener;
    /**
     * Holds the current choice: whatever setData supplies, replaced by each row tap, and it may be
     * null.
     */
    private CreditCardInfo selectCreditCardInfo;

    public SelectCreditCardPopupwindow(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * Replaces any earlier listener; without one, the save button does nothing.
     */
    public void SetSelectCreditCardPopupwindowListener(OnSelectCreditCardListener listener) {
        this.selectCreditCardPopupwindowListener = listener;
    }

    /**
     * Shared by the close icon and the save button, and dispatched on the id of the tapped view.
     */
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
                    // With no listener set, save neither reports the card nor closes the popup.
                    if (selectCreditCardPopupwindowListener != null) {
                        // The card passed on is null if setData gave none and no row has been
                        // tapped.
                        selectCreditCardPopupwindowListener.onSelectCreditCard(selectCreditCardInfo);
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
        titleTv = (TextView) rootView.findViewById(R.id.placeorder_room_preference_select_title_tv_id);
        listView = (ListView) rootView.findViewById(R.id.placeorder_room_preference_room_hobbys_lv_id);
        saveBtn = (Button) rootView.findViewById(R.id.placeorder_room_preference_save_btn_id);
        closeIv = (ImageView) rootView.findViewById(R.id.placeorder_room_preference_close_iv_id);


        closeIv.setOnClickListener(onClickListener);
        saveBtn.setOnClickListener(onClickListener);
        // The title comes from str_194 because the layout is shared with the room preference
        // popup.
        titleTv.setText(R.string.str_194);

        setContentView(rootView);
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(android.R.style.Animation_Dialog);
        setBackgroundDrawable(null);
        setOutsideTouchable(false);
        setFocusable(true);

        // Created once; later calls to setData only refill it.
        selectCreditCardAdapter = new SelectCreditCardAdapter(context);
        listView.setAdapter(selectCreditCardAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                NBSEventTraceEngine.onItemClickEnter(view, position, this);
                // The position indexes creditCardInfos, which setData fills from the same list the
                // adapter receives.
                selectCreditCardInfo = creditCardInfos.get(position);
                selectCreditCardAdapter.setSelectItem(position);
                NBSEventTraceEngine.onItemClickExit();
            }
        });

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
     * The own list is cleared and refilled only when CommonUtil.isEmpty reports the argument as
     * non-empty; the adapter receives the caller's list, not this copy.
     */
    public void setData(List<CreditCardInfo> creditCardInfos, CreditCardInfo selectCreditCardInfo) {
        this.creditCardInfos.clear();
        if (!CommonUtil.isEmpty(creditCardInfos))
            this.creditCardInfos.addAll(creditCardInfos);
        this.selectCreditCardInfo = selectCreditCardInfo;
        selectCreditCardAdapter.setData(creditCardInfos, selectCreditCardInfo);
    }

    /**
     * Dismisses only while showing, so repeated closes do nothing.
     */
    public void closePopupWinodw() {
        if (this != null && this.isShowing()) {
            dismiss();
        }
    }

    /**
     * Shows the popup over the window of parent with no gravity and zero offset, covering it
     * because of the MATCH_PARENT layout.
     */
    public void show(View parent) {
        if (!(this instanceof PopupWindow)) {
            showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        } else {
            VdsAgent.showAtLocation((PopupWindow) this, parent, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    /**
     * Called from save with the card chosen at that moment.
     */
    public interface OnSelectCreditCardListener {
        void onSelectCreditCard(CreditCardInfo info);
    }
}
