/*
 * Compound view for a share-order prompt showing hotel name, address, guest name, phone, room type
 * and date, all passed to setData as ready strings. Its close and share views report taps through
 * ShotcutShareOrderListener; this code makes no other labels clickable. Each constructor runs
 * init, which inflates the layout into the view and wires the two clickable views.
 */
package com.almenex.profile.order.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.R;

public class CVShotcutShareOrder extends LinearLayout {

    private Context mContext;

    private ShotcutShareOrderListener shotcutShareOrderListener;

    private TextView closeTv;

    private TextView hotelNameTv;

    private TextView hotelAddressTv;

    private TextView nameTv;

    private TextView telTv;

    private TextView roomTypeTv;

    private TextView dateTv;

    private TextView toShareOrderTv;


    /**
     * One listener shared by both clickable views, dispatching on view id; any other id falls
     * through with no action.
     */
    OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.cvShotcutShareOrderCloseIv:
                    // Taps with no listener set are dropped silently.
                    if (shotcutShareOrderListener!=null)shotcutShareOrderListener.onCloseClick();
                    break;
                case R.id.cvShotcutShareOrderToSahreTv:
                    if (shotcutShareOrderListener!=null)shotcutShareOrderListener.onShareClick();
                    break;
            }
        }
    };

    /**
     * May be set before or after init, because the shared click listener reads it at tap time.
     */
    public void setShotcutShareOrderListener(ShotcutShareOrderListener shotcutShareOrderListener) {
        this.shotcutShareOrderListener = shotcutShareOrderListener;
    }

    public CVShotcutShareOrder(Context context) {
        super(context);
        init(context);
    }

    public CVShotcutShareOrder(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVShotcutShareOrder(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        mContext = context;
        // Inflating with this as root attaches the layout and returns this view, so the rootView
        // lookups search it.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.cv_shotcut_share_order,this);
        closeTv = (TextView) rootView.findViewById(R.id.cvShotcutShareOrderCloseIv);
        hotelNameTv = (TextView) rootView.findViewById(R.id.cvShotcutShareOrderHotelNameTv);
        hotelAddressTv = (TextView) rootView.findViewById(R.id.cvShotcutShareOrderHotelAddressTv);
        nameTv = (TextView) rootView.findViewById(R.id.cvShotcutShareOrderNameTv);
        telTv = (TextView) rootView.findViewById(R.id.cvShotcutShareOrderTelTv);
        roomTypeTv = (TextView) rootView.findViewById(R.id.cvShotcutShareOrderRoomTypeTv);
        dateTv = (TextView) rootView.findViewById(R.id.cvShotcutShareOrderDateTv);
        toShareOrderTv = (TextView) rootView.findViewById(R.id.cvShotcutShareOrderToSahreTv);

        // Only these two views get the listener, matching the two cases in the switch.
        toShareOrderTv.setOnClickListener(onClickListener);
        closeTv.setOnClickListener(onClickListener);

    }

    /**
     * Each argument goes to its own label, and the text is set as given.
     */
    public void setData(String hotelName,String hotelAdd,String name,String tel,String roomNme,String date){
        hotelNameTv.setText(hotelName);
        hotelAddressTv.setText(hotelAdd);
        nameTv.setText(name);
        telTv.setText(tel);
        roomTypeTv.setText(roomNme);
        dateTv.setText(date);
    }

    public interface ShotcutShareOrderListener{
        void onShareClick();
        void onCloseClick();
    }
}
