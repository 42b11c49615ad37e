/*
 * Builds the hotel detail's title bar in code: a back button, a centred hotel name, and a collect
 * toggle. setScollview drives its fade from transparent to white as the page scrolls. setData
 * fills in the name and the collected state from HotelBasicInfo. Tapping collect sends an add or
 * delete request whose result updates both the bar and basicInfo, while the loading dialog is
 * shown and dismissed around the request through the RequestCallback hooks.
 */
package com.almenex.new_hotel.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.almenex.new_hotel.Entity.hotelbasicinfo.HotelBasicInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The title bar of the hotel detail: back, the hotel's name (shown once the page scrolled past its
 * head), and collecting the hotel (a guest who is not signed in is sent to sign in first; the
 * detail then collects it once signed in). Collecting and uncollecting use
 * /local/guest/AddUsualHotel/ and /local/guest/DelUsualHotel/ as the older detail pages do.
 */
public class HotelDetailBarView extends LinearLayout implements RequestCallback {

    static final String URL_ADD = "/local/guest/AddUsualHotel/";
    static final String URL_DEL = "/local/guest/DelUsualHotel/";
    /**
     * The request code chooses the add or delete path here and is read again in onResponseSuccess
     * to decide the new state.
     */
    static final int REQUEST_ADD = 1;
    static final int REQUEST_DEL = 2;

    private Activity activity;
    private Dialog dialog;
    private String pageNumStr;
    private String pageNum;
    private TextView backTv;
    private TextView titleTv;
    private TextView collectTv;
    private HotelBasicInfo basicInfo;
    /**
     * Mirrors basicInfo.isUsualHotel. It decides whether a tap adds or deletes the hotel.
     */
    private boolean collected;
    private boolean isLandHotel;
    private int imageHeight;
    private int startPosition;
    private HotelDetailBarListener listener;

    public HotelDetailBarView(Context context) {
        this(context, null);
    }

    public HotelDetailBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = StringUtil.dip2px(context, 12f);
        setPadding(padding, padding, padding, padding);
        backTv = new TextView(context);
        backTv.setText("<");
        backTv.setTextSize(18);
        titleTv = new TextView(context);
        titleTv.setTextSize(16);
        titleTv.setSingleLine(true);
        titleTv.setGravity(Gravity.CENTER);
        titleTv.setVisibility(INVISIBLE);
        collectTv = new TextView(context);
        collectTv.setTextSize(14);
        addView(backTv);
        // The title takes the remaining width with weight 1, which pushes the collect text to the
        // right end.
        addView(titleTv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(collectTv);
        backTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // activity is null until setContenData is called, and until then back does
                // nothing.
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        collectTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                collectionHotelDetail();
            }
        });
        setBackgroundColor(Color.TRANSPARENT);
    }

    /** The page the bar is on (its activity, loading dialog, root view and tracking numbers). */
    public void setContenData(Activity activity, Dialog dialog, View rootView, String pageNumStr, String pageNum) {
        this.activity = activity;
        this.dialog = dialog;
        this.pageNumStr = pageNumStr;
        this.pageNum = pageNum;
    }

    public void setListener(HotelDetailBarListener listener) {
        this.listener = listener;
    }

    /** Whether the detail is a resort hotel's. */
    public void setIsLandHotel(boolean isLandHotel) {
        this.isLandHotel = isLandHotel;
    }

    /** The height of the detail's head picture: the bar is opaque once it scrolled past it. */
    public void setImageheight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    /** The scroll where the bar starts turning opaque. */
    public void setSartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public void setData(HotelBasicInfo basicInfo) {
        this.basicInfo = basicInfo;
        if (basicInfo == null) {
            return;
        }
        // When HotelName is empty, the title falls back to HotelNameCh.
        titleTv.setText(StringUtil.isEmpty(basicInfo.HotelName) ? basicInfo.HotelNameCh : basicInfo.HotelName);
        // Only the value 1 counts as collected. Any other value shows the hotel as not collected.
        setCollected(basicInfo.isUsualHotel == 1);
    }

    /**
     * The page scrolled to t (px): between the start position and the end of the head picture the
     * bar turns opaque; then the name shows.
     */
    public void setScollview(int t) {
        // The fade span is clamped to at least 1, so an image height at or below the start
        // position does not divide by zero.
        int fade = Math.max(1, imageHeight - startPosition);
        // For example, with startPosition 100 and imageHeight 400 the span is 300. At t = 250,
        // (150 × 255 / 300) gives 127. At t = 400 or beyond, the value is 255. Below 100, it
        // clamps to 0.
        int alpha = (int) Math.min(255, Math.max(0, (t - startPosition) * 255f / fade));
        setBackgroundColor(Color.argb(alpha, 255, 255, 255));
        // The name appears only at full opacity. INVISIBLE keeps its space, so the bar's layout
        // does not shift.
        titleTv.setVisibility(alpha >= 255 ? VISIBLE : INVISIBLE);
    }

    /** Collects the hotel, or uncollects a collected one; asks to sign in first. */
    public void collectionHotelDetail() {
        // Does nothing until setData has been given info, because the request needs the hotel's
        // ID.
        if (basicInfo == null) {
            return;
        }
        if (!AppUtils.isLogin()) {
            if (listener != null) {
                // With no listener set, a tap from a signed-out guest has no effect.
                listener.onLoginRequired();
            }
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("hotelID", basicInfo.hotelID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Chosen from the current state, so a collected hotel is deleted and an uncollected one is
        // added.
        boolean remove = collected;
        RequestSender.send(getContext(), new RequestInfo(remove ? REQUEST_DEL : REQUEST_ADD, remove ? URL_DEL : URL_ADD,
                params, new ResponseResult(), this, true));
    }

    private void setCollected(boolean collected) {
        this.collected = collected;
        collectTv.setText(collected ? "已收藏" : "收藏");
    }

    @Override
    public boolean onBeforeRequest(int requestCode) {
        // Shown only if it is not already visible. onFinishRequest dismisses it.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        return false;
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int requestCode) {
        if (result != null && result.isSuccess()) {
            // The new state comes from which request succeeded, not from a toggle. A successful
            // REQUEST_ADD sets collected to true, and a successful delete sets it to false.
            setCollected(requestCode == REQUEST_ADD);
            if (basicInfo != null) {
                // Keeps basicInfo in step with the bar, so calling setData again with the same
                // object shows the same state.
                basicInfo.isUsualHotel = collected ? 1 : 0;
            }
            ToastUtil.show(getContext(), collected ? "收藏成功" : "已取消收藏");
        } else if (result != null && !StringUtil.isEmpty(result.getMessage())) {
            ToastUtil.show(getContext(), result.getMessage());
        }
        return false;
    }

    @Override
    public boolean onResponseAuthChange(ResponseResult result, int requestCode) {
        return false;
    }

    @Override
    public boolean onResponseError(Throwable error, String url, int requestCode) {
        return false;
    }

    @Override
    public boolean onFinishRequest(int requestCode) {
        // Pairs with onBeforeRequest, so the dialog closes whether the request succeeded or not.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        return false;
    }

    public interface HotelDetailBarListener {
        /** Collecting needs the guest signed in. */
        void onLoginRequired();

        /** Whether the detail shows hour rooms. */
        boolean isHourRoom();
    }
}
