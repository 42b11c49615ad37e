/*
 * Hosts an embedded online check-in view in a card sized to the space left between the action bar
 * and the bottom menu. It forwards that view's callbacks, and taps on the next-page arrow, to one
 * OnlineCheckInListener. setData reads a ScenarioRecommendOperation, paints the card with the
 * hotel's style colour, sets or hides the title, and stores the reservation order id and hotel id.
 * It then hands the dates, modules, hotel style and name to the embedded view. The stored ids are
 * what onHotelCheckinRequested later reports, so setData must run before the user taps check-in,
 * or both ids are null.
 */
package com.almenex.htrip.htripv2.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.hotel.onlinecheckin.CVOnlineCheckinMain;
import com.almenex.htrip.htripv2.model.ScenarioRecommendOperation;
import com.almenex.htrip.multiphtrip.model.hotel.HotelSimpleInfo;
import com.almenex.htrip.multiphtrip.model.hotel.ScenarioListHeader;

public class CVListBigCardOnlineCheckIn extends LinearLayout {
    private TextView titleTv;
    private ImageView nextPageIv;
    View rootView;
    private CVOnlineCheckinMain onlineCheckinView;
    private OnlineCheckInListener listener;
    private Context mContext;
    /**
     * Set by setData from the scenario data. It keeps the value from an earlier call when a later
     * model has no scenario data, and it is the order id sent with the check-in request.
     */
    private String resOrderId;
    /**
     * Read from the scenario data's hotel info, not from the model's top-level hotel info that
     * setData passes to the embedded view.
     */
    private String hotelId;
    private String pageNum;

    public CVListBigCardOnlineCheckIn(Context context) {
        super(context);
        this.init(context);
    }

    public CVListBigCardOnlineCheckIn(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public CVListBigCardOnlineCheckIn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context);
    }

    /**
     * All three constructors call this: it inflates the layout into this view, finds the children,
     * fixes the height and wires the listeners.
     */
    private void init(final Context context) {
        this.mContext = context;
        this.rootView = LayoutInflater.from(context).inflate(R.layout.cv_list_big_card_online_checkin, this);
        this.titleTv = (TextView)this.findViewById(R.id.bigCardOnlineCheckinTitleTv);
        this.nextPageIv = (ImageView)this.findViewById(R.id.bigCardOnLineCheckinNextIv);
        this.onlineCheckinView = (CVOnlineCheckinMain)this.findViewById(R.id.bigCardOnLineCheckinView);
        // card fills the screen minus status bar, action bar and bottom menu
        int height = (int)((float)AppUtils.getScreenHeight(context) - AppUtils.getStatusBarHeight() - context.getResources().getDimension(R.dimen.actionbar_height) - context.getResources().getDimension(R.dimen.bottommenu_height));
        // The height is the computed pixel value, so the card is sized once at creation and does
        // not follow later screen changes.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        this.rootView.setLayoutParams(layoutParams);
        this.nextPageIv.setOnClickListener(this.onClickListener);
        // Each embedded callback is passed on only while a listener is set, so events that happen
        // before setListener are dropped. Room selection maps to onStepSelected, reselection to
        // onTipShown, and share visibility to onCheckinEnabledChanged.
        this.onlineCheckinView.setOnlineCheckinMainListener(new CVOnlineCheckinMain.OnlineCheckinMainListener() {
            @Override
            public void onRoomSelected(String status) {
                if (CVListBigCardOnlineCheckIn.this.listener != null) {
                    CVListBigCardOnlineCheckIn.this.listener.onStepSelected(status);
                }

            }

            @Override
            public void onRoomReselect(String status) {
                if (CVListBigCardOnlineCheckIn.this.listener != null) {
                    CVListBigCardOnlineCheckIn.this.listener.onTipShown(status);
                }

            }

            @Override
            public void onCheckInClick() {
                if (CVListBigCardOnlineCheckIn.this.listener != null) {
                    // Sends the ids stored by the latest setData, which stay null until a model
                    // with hotel info has been set.
                    CVListBigCardOnlineCheckIn.this.listener.onHotelCheckinRequested(CVListBigCardOnlineCheckIn.this.resOrderId, CVListBigCardOnlineCheckIn.this.hotelId);
                }

            }

            @Override
            public void onShareVisibilityChanged(boolean isVisible) {
                if (CVListBigCardOnlineCheckIn.this.listener != null) {
                    CVListBigCardOnlineCheckIn.this.listener.onCheckinEnabledChanged(isVisible);
                }

            }
        });
    }

    OnClickListener onClickListener = new OnClickListener() {
        public void onClick(View v) {

            // Only the next-page arrow is registered with this listener; any other id reaches
            // default and does nothing.
            switch(v.getId()) {
                case R.id.bigCardOnLineCheckinNextIv:
                    if (CVListBigCardOnlineCheckIn.this.listener != null) {
                        CVListBigCardOnlineCheckIn.this.listener.onNextPageRequested();
                    }

                    return;
                default:
            }
        }
    };

    /**
     * A null model updates only pageNum, so the title, colour and embedded view keep whatever an
     * earlier call set.
     */
    public void setData(ScenarioRecommendOperation model, String pageNum) {
        this.pageNum = pageNum;
        if (model == null) {
            return;
        }

        // Default background used when the model carries no hotel info or a blank colour; a malformed
        // colour from the hotel info makes Color.parseColor throw.
        String bgColor = "#0175ca";
        if (model.getScenarioData() != null && model.getScenarioData().getHotelSimpleInfo() != null && !StringUtil.isBlank(model.getScenarioData().getHotelSimpleInfo().getHotelStyleBGColor())) {
            bgColor = model.getScenarioData().getHotelSimpleInfo().getHotelStyleBGColor();
        }

        if (StringUtil.isBlank(model.getRecommendName())) {
            // The title is never made visible again here, so a reused card that once had a blank
            // name keeps it hidden.
            this.titleTv.setVisibility(View.GONE);
        } else {
            this.titleTv.setText(model.getRecommendName());
        }

        this.rootView.setBackgroundColor(Color.parseColor(bgColor));
        // Without scenario data the previous resOrderId is kept, not cleared.
        if (model.getScenarioData() != null) {
            this.resOrderId = model.getScenarioData().getRsvnOrderId();
        }

        String checkinDate = null;
        String checkoutDate = null;
        ScenarioListHeader scenarioData = model.getScenarioData();
        if (scenarioData != null) {
            checkinDate = model.getScenarioData().getCheckInDate();
            checkoutDate = model.getScenarioData().getCheckOutDate();
        }

        // OrderType stays 0 and hotelName stays null when the scenario data or its hotel info is
        // absent.
        int OrderType = 0;
        String hotelName = null;
        if (model.getScenarioData() != null) {
            String checkInDateText = model.getScenarioData().getCheckInDate();
            if (model.getScenarioData().getHotelSimpleInfo() != null) {
                HotelSimpleInfo hotelSimpleInfo = model.getScenarioData().getHotelSimpleInfo();
                hotelName = hotelSimpleInfo.getHotelName();
                OrderType = hotelSimpleInfo.getHotelStyle();
                this.hotelId = hotelSimpleInfo.getID();
            }
        }

        // This id comes from the model's own hotel info, so it can differ from this.hotelId, which
        // is read from the scenario data.
        String hotelID = null;
        if (model.getHotelSimpleInfo() != null) {
            hotelID = model.getHotelSimpleInfo().getID();
        }

        // Runs for every non-null model. When scenario data is missing, the dates and hotel name
        // go through as null and the order type as 0.
        this.onlineCheckinView.setData(true, true, this.resOrderId, hotelID, model.getOnlineCheckinModule(), model.getRoomSelectModule(), model.getOrderShareModel(), checkinDate, checkoutDate, 2, pageNum, OrderType, hotelName);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden arrow gives up its space in the layout.
     */
    public void setNextPageArrowVisiable(boolean visibility) {
        this.nextPageIv.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public void setListener(OnlineCheckInListener listener) {
        this.listener = listener;
    }

    public interface OnlineCheckInListener {
        void onStepSelected(String status);

        void onTipShown(String status);

        void onHotelCheckinRequested(String orderId, String hotelId);

        void onCheckinEnabledChanged(boolean enabled);

        void onNextPageRequested();
    }
}
