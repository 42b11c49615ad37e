/*
 * Shows a full-screen popup that offers two choices, adding a hotel trip or a flight trip, and
 * passes the chosen one to a listener given at construction. The constructor inflates the layout,
 * sizes the popup to the screen and wires one shared click listener to both options, the root view
 * and the content view. show() records a tracking event before displaying the popup. The listener
 * records a separate event for each option, forwards the choice and then closes, while a tap on
 * the root just closes.
 */
package com.almenex.htrip.addtrip.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.R;
import com.almenex.common.TrackUtil;

/**
 *  描述：行程助手添加行程点击界面
 */

public class CVAddHtripPopWindow extends PopupWindow {

    private  TextView addHotelTripTv;
    private  TextView addFlightTripTv;

    private Context mContext;
    private AddHtripPopWindowListener addHtripPopWindowListener;

    public CVAddHtripPopWindow(Context context,AddHtripPopWindowListener listener) {
        super(context);
        this.mContext = context;
        this.addHtripPopWindowListener = listener;
        init(context);
    }


    private void init(Context context) {
        // The layout is inflated without a parent, so the popup size is set explicitly below
        // instead of coming from the layout root.
        View view = LayoutInflater.from(context).inflate(R.layout.cv_add_htrip_pop_window, null);
        View rootview = view.findViewById(R.id.cv_add_htrip_pop_win_rootview_id);
        addHotelTripTv = view.findViewById(R.id.cv_add_htrip_pop_win_add_hotel_tv_id);
        addFlightTripTv = view.findViewById(R.id.cv_add_htrip_pop_win_add_flight_tv_id);

        // The content view gets the shared listener but matches no case in the switch, so a tap
        // inside the content is consumed there and does not reach the root view, which would close
        // the popup.
        view.findViewById(R.id.cv_add_htrip_pop_win_contentview_id).setOnClickListener(onClickListener);
        addHotelTripTv.setOnClickListener(onClickListener);
        addFlightTripTv.setOnClickListener(onClickListener);
        rootview.setOnClickListener(onClickListener);

        setContentView(view);
        // Full screen width and height make the root view cover the whole window, so any tap
        // outside the content lands on the root and closes the popup.
        setHeight(AppUtils.getScreenHeight(context));
        setWidth(AppUtils.getScreenWidth(context));
        setAnimationStyle(android.R.style.Animation_Dialog);
        setBackgroundDrawable(null);
        setOutsideTouchable(false);
        // update() applies the size, animation and touch settings made above to the popup.
        update();
    }


    public void show(View anchor){
        TrackUtil.trackEvent(mContext,"行程助手-添加行程");
        // With NO_GRAVITY and a zero offset the popup is placed at the top-left of the window that
        // holds the anchor, so only the anchor's window is used, not its position.
        showAtLocation(anchor, Gravity.NO_GRAVITY,0,0);
    }


    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.cv_add_htrip_pop_win_add_hotel_tv_id:
                    TrackUtil.trackEvent(mContext,"行程助手-添加行程-在住酒店");
                    // With no listener the tap is still tracked, but the popup stays open because
                    // dismiss() is only reached inside this check.
                    if(addHtripPopWindowListener != null){
                        addHtripPopWindowListener.onAddHotelTrip();
                        dismiss();
                    }
                    break;
                case R.id.cv_add_htrip_pop_win_add_flight_tv_id:
                    TrackUtil.trackEvent(mContext,"行程助手-添加行程-机票");
                    if(addHtripPopWindowListener != null){
                        addHtripPopWindowListener.onAddFlightTrip();
                        dismiss();
                    }
                    break;
                case R.id.cv_add_htrip_pop_win_rootview_id://点击空白处直接关闭popupWindow
                    dismiss();
                    break;
            }
        }
    };


    public   interface AddHtripPopWindowListener{//添加行程popwindow
        void onAddFlightTrip();
        void onAddHotelTrip();
    }


}
