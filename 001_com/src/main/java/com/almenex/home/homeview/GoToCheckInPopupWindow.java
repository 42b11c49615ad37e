/*
 * Full-screen popup that lets the user pick one number from a list and confirm it. setData loads
 * the numbers and the preselected one. A tap on a list row updates the current choice and the
 * adapter's highlight, and the save button reports the current choice to OptionSelectListener
 * before closing. The close icon and the back key dismiss the popup without reporting anything. It
 * reuses the room-preference selection layout with its own title.
 */
package com.almenex.home.homeview;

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

import com.pelvevik.Common.CommonUtil;
import com.pelvevik.Common.CommonUtil2;
import com.pelvevik.R;
import com.almenex.home.homeview.adapter.GotoCheckInAdapter;

import java.util.ArrayList;
import java.util.List;

public class GoToCheckInPopupWindow extends PopupWindow {
    private Context context;
    private TextView titleTv;
    private ListView listView;
    private Button saveBtn;
    private ImageView closeIv;
    private GotoCheckInAdapter gotoCheckInAdapter;
    /**
     * Copy of the numbers given to setData; list positions index into it, so it must hold the same
     * items in the same order as the adapter.
     */
    private List<String> HotelPNumbers = new ArrayList<>();
    /**
     * The current choice: set by setData, replaced by each list tap, and read when save is
     * pressed.
     */
    private String pNumber;
    private OptionSelectListener optionSelectListener;
    private int isFlag;

    public interface OptionSelectListener {
        void onOptionSelected(String pNumber);
    }

    public void setOptionSelectListener(OptionSelectListener optionSelectListener) {
        this.optionSelectListener = optionSelectListener;
    }


    public GoToCheckInPopupWindow(Context context) {
        super(context);
        this.context = context;
        init();
    }


    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.placeorder_room_preference_select_act, null);
        titleTv = (TextView) view.findViewById(R.id.placeorder_room_preference_select_title_tv_id);
        listView = (ListView) view.findViewById(R.id.placeorder_room_preference_room_hobbys_lv_id);
        saveBtn = (Button) view.findViewById(R.id.placeorder_room_preference_save_btn_id);
        closeIv = (ImageView) view.findViewById(R.id.placeorder_room_preference_close_iv_id);
        closeIv.setOnClickListener(onClickListener);
        saveBtn.setOnClickListener(onClickListener);
        titleTv.setText(R.string.strs_142);
        this.setContentView(view);
        // Fills the screen with no background drawable; outside touches do not dismiss it, and
        // being focusable lets the content view receive key events.
        this.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.setAnimationStyle(android.R.style.Animation_Dialog);
        this.setBackgroundDrawable(null);
        this.setOutsideTouchable(false);
        this.setFocusable(true);

        gotoCheckInAdapter = new GotoCheckInAdapter(context);
        listView.setAdapter(gotoCheckInAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap only changes the selection; nothing is reported until save is pressed.
                pNumber = HotelPNumbers.get(position);
                gotoCheckInAdapter.setSelectItem(position);

            }
        });

        update();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // A back key-down closes the popup and consumes the event; every other key passes
                // through unhandled.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    closePopupWinodw();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * A null or empty pNumbers leaves the local copy empty, while the adapter still receives
     * pNumbers exactly as given; selectNumber is what gets reported if save is pressed without any
     * tap.
     */
    public void setData(List<String> pNumbers, String selectNumber, int isFlag) {
        HotelPNumbers.clear();
        if (!CommonUtil.isEmpty(pNumbers)) {
            HotelPNumbers.addAll(pNumbers);
        }
        this.isFlag = isFlag;
        pNumber = selectNumber;
        gotoCheckInAdapter.setData(pNumbers, selectNumber, isFlag);
    }

    public void closePopupWinodw() {
        if (this != null && this.isShowing()) {
            this.dismiss();
        }
    }

    public void setTitleStr(String titleStr) {
        this.titleTv.setText(titleStr);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A fast second click is dropped for both the save button and the close icon.
            if (CommonUtil2.isFastDoubleClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.placeorder_room_preference_save_btn_id: {
                    if (optionSelectListener != null) {
                        // pNumber holds the number preselected in setData or the last tapped one;
                        // the window closes only when a listener is set.
                        optionSelectListener.onOptionSelected(pNumber);
                        closePopupWinodw();
                    }
                    break;
                }
                // Closing this way never calls the listener.
                case R.id.placeorder_room_preference_close_iv_id: {
                    closePopupWinodw();
                    break;
                }
            }
        }
    };

    public void show(View view) {
        // Shown at the window's top-left with no gravity; the passed view serves only to identify
        // the window to attach to.
        this.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
    }
}
