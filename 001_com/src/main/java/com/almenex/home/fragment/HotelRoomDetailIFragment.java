/*
 * Fragment that slides up from the bottom to show one room: a photo pager, name and description.
 * When status is 2 it also shows cancel-policy and meal text, a price and tax in the chosen
 * currency, and a booking button. newInstance writes every input straight into the new instance's
 * fields, and onCreateView then looks up the views before binding them. Tapping book hands the
 * room, plus the rate activity stored on the button's tag, to the reserving listener, then calls
 * the close callback. The close button calls the same callback.
 */
package com.almenex.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.R;
import com.pelvevik.biz.RoomImageItem;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.widget.JazzyViewPager;
import com.pelvevik.widget.LinearImagesGroup;
import com.almenex.base.HotelDetailDto;
import com.almenex.base.HotelRoom;
import com.almenex.base.HotelRoomActivity;
import com.almenex.base.RoomActivityPrice;
import com.almenex.base.RoomPrice;
import com.almenex.home.homeview.RoomListLayI;
import com.almenex.log.AppLogger;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

@NBSInstrumented
public class HotelRoomDetailIFragment extends BaseFragment implements View.OnClickListener {

    private TextView titleTv;
    private ImageView closeBtn;
    private LinearImagesGroup imageGroup;
    private TextView roomSizeTv;
    private TextView priceTv;
    private TextView bookBtn;
    private TextView rmbTv;
    private LinearLayout buttonLayout;
    private TextView breakfastTv;
    private View dashedLine;

    private final String roomType = "HourRoom";
    private HotelDetailDto hotelDetail;
    private HotelRoom room;
    private HotelRoomActivity activity;
    private ArrayList<RoomImageItem> photoList;

    private String checkInTime;
    private String checkOutTime;

    /**
     * Only the value 2 turns on the policy, price and booking section in bindData.
     */
    private int status;

    private TextView serviceRmbTv;
    private TextView servicePriceTv;

    private View priceLayout;
    private RoomListLayI.OnReservingListener listener;
    private CloseCallback callback;

    private String currency;

    public interface CloseCallback {
        void onClose();
    }

    /**
     * The first parameter is stored as hotelDetail, and every argument is assigned directly to a
     * field of the new instance.
     */
    public static HotelRoomDetailIFragment newInstance(HotelDetailDto donation, HotelRoom room, HotelRoomActivity activity, int status,
                                                       String checkInTime, String checkOutTime, RoomListLayI.OnReservingListener listener, CloseCallback callback, String currency) {
        HotelRoomDetailIFragment detailFragment = new HotelRoomDetailIFragment();
        detailFragment.hotelDetail = donation;
        detailFragment.room = room;
        detailFragment.activity = activity;
        detailFragment.status = status;
        detailFragment.checkInTime = checkInTime;
        detailFragment.checkOutTime = checkOutTime;
        detailFragment.listener = listener;
        detailFragment.callback = callback;
        detailFragment.currency = currency;
        return detailFragment;
    }

    @Override
    public Animation onCreateAnimation(final int transit, final boolean enter, int nextAnim) {
        // Entering slides the view in from the bottom, and leaving slides it back out.
        return enter ? AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_bottom)
                : AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_from_bottom);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated root goes into the inherited view field, which both initViews and bindData
        // read.
        this.view = inflater.inflate(R.layout.hotelroom_detail_fragment_i, null);
        // initViews must run first, because bindData writes to the views that initViews looks up.
        initViews();
        bindData();
        return this.view;
    }

    private void initViews() {
        this.titleTv = (TextView) this.view.findViewById(R.id.txtTitle);

        this.closeBtn = (ImageView) this.view.findViewById(R.id.close_btn);
        this.closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                HotelRoomDetailIFragment.this.onCloseClicked();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        this.imageGroup = (LinearImagesGroup) this.view.findViewById(R.id.image_group);
        this.imageGroup.setStyle(JazzyViewPager.TransitionEffect.Standard);

        this.roomSizeTv = (TextView) this.view.findViewById(R.id.txtRoomSize);
        this.bookBtn = (TextView) this.view.findViewById(R.id.btnPrice);

        this.rmbTv = (TextView) this.view.findViewById(R.id.txtRMB);
        // The currency label and the amount start hidden, and bindData shows them only when status
        // is 2.
        this.rmbTv.setVisibility(View.GONE);
        this.priceTv = (TextView) this.view.findViewById(R.id.txtPrice);
        this.priceTv.setVisibility(View.GONE);

        this.buttonLayout = (LinearLayout) this.view.findViewById(R.id.llBtnLay);

        this.breakfastTv = (TextView) this.view.findViewById(R.id.txtBreakfast);

        this.dashedLine = view.findViewById(R.id.dashedLineDD);

        this.serviceRmbTv = (TextView) this.view.findViewById(R.id.txtServiceRMB);
        this.servicePriceTv = (TextView) this.view.findViewById(R.id.txtServicePrice);
        this.priceLayout = view.findViewById(R.id.price_rl);
    }

    private void onCloseClicked() {
        if (this.callback != null) {
            this.callback.onClose();
        }
    }

    private void bindData() {
        // Without a room nothing is bound, and the layout keeps its default contents.
        if (this.room == null) return;

        this.photoList = new ArrayList<>();
        if (this.room.HotelRoomPhotoUrl != null && this.room.HotelRoomPhotoUrl.size() > 0) {
            for (String url : this.room.HotelRoomPhotoUrl) {
                // Each URL is wrapped in a RoomImageItem whose getDownLoadUrl returns that URL and
                // whose getURL returns null.
                this.photoList.add(new RoomImageItem() {
                    @Override
                    public String getURL() {
                        return null;
                    }

                    @Override
                    public String getDownLoadUrl() {
                        return url;
                    }
                });
            }

        }
        // With no photos the image group is hidden instead of being shown empty.
        if (this.photoList.size() > 0) {
            this.imageGroup.setData(photoList, photoList.size());
        } else {
            this.imageGroup.setVisibility(View.GONE);
        }

        if (this.room.HotelRoomName != null) {
            this.titleTv.setText(this.room.HotelRoomName);
        }

        if (this.room.HotelRoomDesc != null)
            this.roomSizeTv.setText(this.room.HotelRoomDesc);

        GuestInfo.GetInstance();
        if (this.status == 2) {
            // The text view is hidden first and shown again below only when a policy and meal text
            // has been built.
            this.breakfastTv.setVisibility(View.GONE);

            String breakfast = null;
            // The text has the form policy (meal), for example X and Y give "X (Y)". Because the
            // parentheses are always added, the text is never empty when activity is non-null, so
            // the check below only filters out null.
            if (activity != null)
                breakfast = activity.getCancelPolicyStr(activity.CancelPolicy) + " (" + activity.getMealPlanCodeStr(activity.MealPlanCode) + ")";
            if (breakfast != null && !breakfast.equals("")) {
                this.breakfastTv.setText(breakfast);
                this.breakfastTv.setVisibility(View.VISIBLE);
                this.dashedLine.setVisibility(View.VISIBLE);
            }
            this.rmbTv.setVisibility(View.VISIBLE);

            // findPrice returns null when currency is null or nothing matches; the label and
            // amount are then visible but keep their layout text.
            RoomPrice price = findPrice();
            this.priceTv.setVisibility(View.VISIBLE);
            if (price != null) {
                if (currency != null) {
                    this.rmbTv.setText(currency);
                    this.priceTv.setText(String.valueOf(price.Amount));
                    // The currency code is followed directly by the tax amount, with no space
                    // between them.
                    this.servicePriceTv.setText(currency + price.TaxAmount);
                }
            }

            this.bookBtn.setVisibility(View.VISIBLE);

            // A closed rate plan gets a grey, disabled button with no click listener. A null
            // activity takes the else branch, so booking stays enabled.
            if (activity != null && !activity.HotelIsRatePlanOpenResv) {
                this.bookBtn.setText(getResources().getString(R.string.RoomStatus_2));
                this.bookBtn.setBackgroundColor(getResources().getColor(R.color.color_b2b2b2));
                this.bookBtn.setEnabled(false);
            } else {
                // The rate activity is stored on the button's tag so that onClick can read it
                // back.
                this.bookBtn.setTag(R.id.roomDetail, this.activity);
                this.bookBtn.setText(getResources().getString(R.string.MSG_BOOKING_BookingNow));
                this.bookBtn.setEnabled(true);
                this.bookBtn.setOnClickListener(this);
            }

        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // A tap on a disabled view is logged and ignored.
        if (!v.isEnabled()) {
            AppLogger.log("harold", "on click error, button is disabled");
            NBSEventTraceEngine.onClickEventExit();
            return;
        }
        if (this.listener != null) {
            // This is null if activity was null when the data was bound.
            HotelRoomActivity activity = (HotelRoomActivity) v.getTag(R.id.roomDetail);

            // A missing tag counts as false; otherwise the tag's string form is parsed, and only
            // "true", in any letter case, gives true.
            boolean isPoint = v.getTag(R.id.isPoint) == null ? false : Boolean.parseBoolean(v.getTag(R.id.isPoint).toString());
            // The reservation is reported before the sheet closes. With no listener, a tap neither
            // reserves nor closes.
            this.listener.onReserve(this.room, activity, isPoint, false);
            this.onCloseClicked();
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public boolean onResponseSuccess(ResponseResult baseResponse, int tag) {
        // Dismisses the inherited dialog if it is currently showing.
        if (this.dialog != null && this.dialog.isShowing())
            this.dialog.dismiss();
        return false;
    }

    // Picks the last price of the first activity price entry whose currency matches.
    private RoomPrice findPrice() {
        RoomPrice price = null;
        // A null currency yields no price, so bindData leaves the price labels unchanged.
        if (currency == null) {
            return price;
        } else {
            if (activity != null) {
                if (activity.HotelRoomActivityPrice != null && activity.HotelRoomActivityPrice.size() > 0) {
                    RoomActivityPrice activityPrice = activity.HotelRoomActivityPrice.get(0);
                    if (activityPrice.Prices != null) {
                        // The loop does not stop at a match. For currency C and prices [C a, D b,
                        // C c], price ends as c.
                        for (int i = 0; i < activityPrice.Prices.size(); i++) {
                            if (currency.equals(activityPrice.Prices.get(i).CurrencyCode)) {
                                price = activityPrice.Prices.get(i);
                            }
                        }
                    }
                }
            }
            return price;
        }
    }
}
