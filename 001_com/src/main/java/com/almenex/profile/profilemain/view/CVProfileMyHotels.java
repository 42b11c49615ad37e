/*
 * Shows a section with a title bar and three tappable rows that open CollectionListActivity,
 * RecentCheckInListActivity and HotelListLastScanActV2, inflated from a layout with labels filled
 * in during construction. setPageNum supplies the two tracking identifiers that every click uses,
 * so it should be called before the rows are tapped; otherwise the event names begin with "null".
 * One shared click listener logs each tap to both trackers, then checks the network, and for the
 * first two rows also the login, before opening the matching activity.
 */
package com.almenex.profile.profilemain.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.almenex.common.DateUtil;
import com.almenex.common.EventTracker;
import com.almenex.common.LanguageUtils;
import com.almenex.common.TrackUtil;
import com.almenex.hotel.CollectionListActivity;
import com.almenex.hotel.HotelListLastScanActV2;
import com.almenex.hotel.RecentCheckInListActivity;
import com.almenex.main.LoginActivity;

public class CVProfileMyHotels extends LinearLayout {
    //view
    private View saveHotelView, historyHotelView, lastScanHotelView;
    TextView saveHotelTV, historyHotelTV, lastScanHotelTV, myHotelBarTV;
    //data
    private Context mContext;
    private String pageNum;
    private String hzPageNum; // 用于统计的页面标识

    public CVProfileMyHotels(Context context) {
        super(context);
        init(context);
    }

    public CVProfileMyHotels(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVProfileMyHotels(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        setOrientation(VERTICAL);

        View mRootView = LayoutInflater.from(mContext).inflate(R.layout.fm_profile_v2_my_hotels, this);
        saveHotelView = mRootView.findViewById(R.id.fmProfileSaveHotelView);
        historyHotelView = mRootView.findViewById(R.id.fmProfileHistoryHotelView);
        lastScanHotelView = mRootView.findViewById(R.id.fmProfileLastScanHotelView);
        saveHotelTV = mRootView.findViewById(R.id.fmProfileSaveHotelTV);
        historyHotelTV = mRootView.findViewById(R.id.fmProfileHistoryHotelTV);
        lastScanHotelTV = mRootView.findViewById(R.id.fmProfileLastScanHotelTV);
        myHotelBarTV = mRootView.findViewById(R.id.fmProfileMyHotelBarTV);
        // Labels are resolved only once, during construction.
        setText();

        saveHotelView.setOnClickListener(onClickListener);
        historyHotelView.setOnClickListener(onClickListener);
        lastScanHotelView.setOnClickListener(onClickListener);
    }

    /**
     * Each label asks LanguageUtils for a localized text by key, passing the bundled string
     * resource as the second argument.
     */
    private void setText() {
        this.saveHotelTV.setText(
                LanguageUtils.getLocalizedText("key.13.18",
                        getStringByRes(R.string.strs_133)));
        this.historyHotelTV.setText(LanguageUtils.getLocalizedText("key.13.19", getStringByRes(R.string.strs_134)));
        this.lastScanHotelTV.setText(LanguageUtils.getLocalizedText("key.13.20", getStringByRes(R.string.strs_131)));
        this.myHotelBarTV.setText(LanguageUtils.getLocalizedText("key.13.17", getStringByRes(R.string.strs_130)));
    }


    /**
     * Returns the resource string only when a context exists and the network is available. Offline
     * it returns null, so getLocalizedText then receives null as its second argument.
     */
    private String getStringByRes(@StringRes int strRes) {
        return this.mContext != null && NetworkUtil.isNetworkAvailable(this.mContext) ? this.mContext.getString(strRes) : null;
    }

    /**
     * Both values are concatenated into event names on click. Until this method is called they are
     * null.
     */
    public void setPageNum(String pageNum, String hzPageNum) {
        this.pageNum = pageNum;
        this.hzPageNum = hzPageNum;
    }

    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fmProfileSaveHotelView:
                    // Every row records the action time and logs its tap before the network check,
                    // so taps made while offline are still tracked.
                    DateUtil.updateActionTime();
                    TrackUtil.trackEvent(mContext, pageNum + "032");
                    EventTracker.track(hzPageNum, "011", null);
                    // When offline, the tap shows a toast and opens nothing.
                    if (!NetworkUtil.isNetworkAvailable(mContext)) {
                        ToastUtil.show(mContext, R.string.str_389);
                        return;
                    }
                    // Without a login, this row and the check-in row open LoginActivity instead of
                    // their list screen.
                    if (AppUtils.isLogin()) {
                        Intent intent = new Intent(mContext, CollectionListActivity.class);
                        // pageNum is passed as prePageNumStr to each list screen that is opened.
                        intent.putExtra("prePageNumStr", pageNum);
                        mContext.startActivity(intent);
                    } else {
                        mContext.startActivity(new Intent(mContext, LoginActivity.class));
                    }
                    break;
                case R.id.fmProfileHistoryHotelView:
                    DateUtil.updateActionTime();
                    TrackUtil.trackEvent(mContext, pageNum + "033");
                    EventTracker.track(hzPageNum, "012", null);
                    if (!NetworkUtil.isNetworkAvailable(mContext)) {
                        ToastUtil.show(mContext, R.string.str_389);
                        return;
                    }
                    if (AppUtils.isLogin()) {
                        Intent intent = new Intent(mContext, RecentCheckInListActivity.class);
                        intent.putExtra("prePageNumStr", pageNum);
                        mContext.startActivity(intent);
                    } else {
                        mContext.startActivity(new Intent(mContext, LoginActivity.class));
                    }
                    break;
                // This row needs only the network, not a login. Its break sits inside the else
                // because the offline branch has already returned.
                case R.id.fmProfileLastScanHotelView:
                    DateUtil.updateActionTime();
                    TrackUtil.trackEvent(mContext, pageNum + "034");
                    EventTracker.track(hzPageNum, "013", null);
                    if (!NetworkUtil.isNetworkAvailable(mContext)) {
                        ToastUtil.show(mContext, R.string.str_389);
                        return;
                    } else {
                        Intent intent = new Intent(mContext, HotelListLastScanActV2.class);
                        intent.putExtra("prePageNumStr", pageNum);
                        mContext.startActivity(intent);
                        break;
                    }
            }
        }
    };
}
