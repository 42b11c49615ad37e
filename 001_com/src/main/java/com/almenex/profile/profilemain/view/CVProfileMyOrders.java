/*
 * A profile-page panel of order shortcuts (hotel, review, mall, trip, other) built from one
 * inflated layout whose five entries share a single click listener. Each click sends two tracking
 * events built from the page ids set by setPageNum, checks login, and either hands off to the
 * host's OnLoginRequiredListener or starts the target activity or web page. Hosts should call
 * setPageNum, setUrls and setMyOrdersListener before users tap, and call updateItemDisplay and
 * updateUnCommentOrderNumTv again when login or member state changes.
 */
package com.almenex.profile.profilemain.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.UI.BaseActivity;
import com.pelvevik.memberCenter.HotelMemberCommentActivity;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.almenex.common.EventTracker;
import com.almenex.common.LanguageUtils;
import com.almenex.common.TrackUtil;
import com.almenex.profile.order.ACTTripOrder;
import com.almenex.profile.order.HotelOrderListActivity;


public class CVProfileMyOrders extends LinearLayout {
    /**
     * Shared by all five entries and dispatched on view id; the fields it reads (mContext,
     * pageNum, URLs) are read at click time, so it may be created before init runs. If setPageNum
     * was never called, Java string concatenation makes the click id start with "null", e.g.
     * "null024".
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.pfOrderEvaluateLL: // 点评订单
                    TrackUtil.trackClick(mContext, pageNum + "024");
                    EventTracker.track(hzPageNum, "005", null);
                    gotoHotelCommentPage();
                    break;

                case R.id.pfOrderHotelLL: // 酒店订单
                    TrackUtil.trackClick(mContext, pageNum + "023");
                    EventTracker.track(hzPageNum, "001", null);
                    gotoHotelOrder();
                    break;

                // The click is tracked before the login check, so logged-out taps are still
                // counted; the other-orders case below checks login first and tracks only
                // logged-in taps.
                case R.id.pfOrderMallLL: // H商城订单
                    TrackUtil.trackClick(mContext, pageNum + "025");
                    EventTracker.track(hzPageNum, "007", null);
                    if (!AppUtils.isLogin()) {
                        if (null != myOrdersListener) {
                            myOrdersListener.onLoginRequired();
                        }
                        return;
                    }
                    // An unset or empty mall URL makes the tap a no-op after tracking.
                    if (!StringUtil.isEmpty(hMallUrl)) {
                        gotoWebView(hMallUrl, null);
                    }
                    break;

                case R.id.pfOrderTravelLL: // 行程订单
                    TrackUtil.trackClick(mContext, pageNum + "026");
                    EventTracker.track(hzPageNum, "006", null);
                    gotoTripOrder();
                    break;

                case R.id.pfOrderOtherLL: // 其他订单
                    if (!AppUtils.isLogin()) {
                        if (null != myOrdersListener) {
                            myOrdersListener.onLoginRequired();
                        }
                        return;
                    }
                    TrackUtil.trackClick(mContext, pageNum + "027");
                    EventTracker.track(hzPageNum, "008", null);
                    if (!StringUtil.isEmpty(otherOrderUrl)) {
                        gotoWebView(otherOrderUrl, null);
                    }
                    break;

                default:
                    break;
            }
        }
    };


    /**
     * Lets the host, not this view, decide how to start login; every entry that needs a session
     * calls it and stops.
     */
    public interface OnLoginRequiredListener {
        void onLoginRequired();
    }

    public void setMyOrdersListener(OnLoginRequiredListener listener) {
        myOrdersListener = listener;
    }

    private OnLoginRequiredListener myOrdersListener;
    private Context mContext;

    private String pageNum;
    private String hzPageNum;

    private View hotelOrderView;
    private View commentOrderView;
    private View hMallOrderView;
    private View htripOrderView;
    private View otherOrderView;
    private TextView unCommentOrderNumTv;
    private TextView hotelOrderTV;
    private TextView evaluateOrderTV;

    private String hMallUrl;
    private String otherOrderUrl;

    public CVProfileMyOrders(Context context) {
        super(context);
        init(context);
    }

    public CVProfileMyOrders(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVProfileMyOrders(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all three constructors; the layout is inflated into this view, so every lookup
     * below must find its id or the later setText or setOnClickListener calls throw.
     */
    private void init(Context context) {
        mContext = context;

        View contentView = LayoutInflater.from(mContext).inflate(R.layout.fm_profile_v2_my_orders, this);

        hotelOrderView = contentView.findViewById(R.id.pfOrderHotelLL);
        commentOrderView = contentView.findViewById(R.id.pfOrderEvaluateLL);
        hMallOrderView = contentView.findViewById(R.id.pfOrderMallLL);
        htripOrderView = contentView.findViewById(R.id.pfOrderTravelLL);
        otherOrderView = contentView.findViewById(R.id.pfOrderOtherLL);

        unCommentOrderNumTv = (TextView) contentView.findViewById(R.id.pfOrderEvaluateTipTV);
        hotelOrderTV = (TextView) contentView.findViewById(R.id.pfOrderHotelTV);
        evaluateOrderTV = (TextView) contentView.findViewById(R.id.pfOrderEvaluateTV);

        // setText and updateItemDisplay need the views found above, so they must come after the
        // lookups.
        setText();
        updateItemDisplay();

        hotelOrderView.setOnClickListener(onClickListener);
        commentOrderView.setOnClickListener(onClickListener);
        hMallOrderView.setOnClickListener(onClickListener);
        htripOrderView.setOnClickListener(onClickListener);
        otherOrderView.setOnClickListener(onClickListener);
    }

    private void setText() {
        // The localized text is preferred; the string resource is the fallback, and it is null
        // when the context is no longer alive.
        hotelOrderTV.setText(LanguageUtils.getText("key.12.7", getStringByRes(R.string.str_002)));
        evaluateOrderTV.setText(LanguageUtils.getText("key.12.8", getStringByRes(R.string.str_005)));
    }

    private String getStringByRes(@StringRes int resId) {
        // Guards against reading resources from a finished context; the caller gets null rather
        // than an exception.
        return mContext != null && NetworkUtil.isContextAlive(mContext) ? mContext.getString(resId) : null;
    }

    public void setPageNum(String pageNum, String hzPageNum) {
        this.pageNum = pageNum;
        this.hzPageNum = hzPageNum;
    }

    public void setUrls(String hMallUrl, String otherOrderUrl) {
        this.hMallUrl = hMallUrl;
        this.otherOrderUrl = otherOrderUrl;
    }

    private void gotoHotelOrder() {
        if (!AppUtils.isLogin()) {
            if (null != myOrdersListener) {
                myOrdersListener.onLoginRequired();
            }
            return;
        }
        // Restricted members are sent to BaseActivity with action "login_action" and TYPE 13
        // instead of the order list.
        if (AppUtils.isRestrictedMember()) {
            Intent lintent = new Intent(mContext, BaseActivity.class);
            lintent.setAction("login_action");
            lintent.putExtra("TYPE", 13);
            mContext.startActivity(lintent);
        } else {
            Intent intent = new Intent(mContext, HotelOrderListActivity.class);
            intent.putExtra("prePageNumStr", pageNum);
            mContext.startActivity(intent);
        }
    }

    private void gotoHotelCommentPage() {
        if (!AppUtils.isLogin()) {
            if (null != myOrdersListener) {
                myOrdersListener.onLoginRequired();
            }
            return;
        }
        Intent intent = new Intent(mContext, HotelMemberCommentActivity.class);
        intent.putExtra("prePageNumStr", pageNum);
        intent.putExtra("FragmentKind", HotelMemberCommentActivity.commentListKind);
        mContext.startActivity(intent);
    }

    /**
     * The title falls back to a fixed default string when null, and the request map from
     * AppUtils.getParamMap plus the page id travel in the same bundle.
     */
    private void gotoWebView(String url, String title) {
        if (StringUtil.isEmpty(url)) return;
        Intent intent = new Intent(mContext, MemberCenterWebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("URL", url);
        bundle.putString("title", title == null ? "示例酒店" : title);
        bundle.putSerializable("map", AppUtils.getParamMap(mContext));
        bundle.putString("prePageNumStr", pageNum);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    private void gotoTripOrder() {
        if (!AppUtils.isLogin()) {
            if (null != myOrdersListener) {
                myOrdersListener.onLoginRequired();
            }
            return;
        }
        Intent intent = new Intent(mContext, ACTTripOrder.class);
        intent.putExtra("prePageNumStr", pageNum);
        mContext.startActivity(intent);
    }

    /**
     * Branches are exclusive: when the mall is hidden only its entry is changed, so the review and
     * trip entries keep their previous visibility. The non-full-version check runs last and
     * overrides everything above for mall, trip and other.
     */
    public void updateItemDisplay() {
        if (AppUtils.isMallOrderHidden()) { // 不显示H商城入口
            hMallOrderView.setVisibility(View.GONE);
        } else if (AppUtils.isRestrictedMember()) {
            commentOrderView.setVisibility(View.GONE);
            hMallOrderView.setVisibility(View.GONE);
            htripOrderView.setVisibility(View.GONE);
        } else {
            commentOrderView.setVisibility(View.VISIBLE);
            hMallOrderView.setVisibility(View.VISIBLE);
            htripOrderView.setVisibility(View.VISIBLE);
            // Only this branch hides the pending-review badge on logout; updateUnCommentOrderNumTv
            // also hides it.
            if (!AppUtils.isLogin()) {
                unCommentOrderNumTv.setVisibility(View.GONE);
            }
        }
        if (!LanguageUtils.isFullVersion()) {
            hMallOrderView.setVisibility(View.GONE);
            htripOrderView.setVisibility(View.GONE);
            otherOrderView.setVisibility(View.GONE);
        }
    }

    public void updateUnCommentOrderNumTv(int unCommentOrderNum) {
        // Zero or negative counts, a hidden tip, or a logged-out user all hide the badge.
        if (unCommentOrderNum <= 0 || AppUtils.isCommentTipHidden() || !AppUtils.isLogin()) {
            unCommentOrderNumTv.setVisibility(View.GONE);
        } else {
            // Assumes the badge sits in a RelativeLayout; the cast fails otherwise.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) unCommentOrderNumTv.getLayoutParams();

            if (LanguageUtils.isFullVersion()) {
                // Full version splits the width minus 30 dp into five slots and places the badge
                // 1.5 slots plus 28 dp from the left. With a 1080 px screen and 30 dp = 90 px, 28
                // dp = 84 px: (1080-90)/5 = 198, so the margin is 84 + 297 = 381 px.
                int tempData = (AppUtils.getScreenWidth(mContext) - StringUtil.dip2px(mContext, 30)) / 5;
                params.setMargins((int) (StringUtil.dip2px(mContext, 28) + tempData * 1.5), 0, 0, 0);
            } else {
                // Otherwise two slots: (1080-90)/2 = 495, so the margin is 84 + 742.5, cast down
                // to 826 px.
                int tempData = (AppUtils.getScreenWidth(mContext) - StringUtil.dip2px(mContext, 30)) / 2;
                params.setMargins((int) (StringUtil.dip2px(mContext, 28) + tempData * 1.5), 0, 0, 0);
            }
            unCommentOrderNumTv.setLayoutParams(params);
            unCommentOrderNumTv.setVisibility(View.VISIBLE);

            unCommentOrderNumTv.setText(LanguageUtils.getFormattedText("key.1.121", "{count}", unCommentOrderNum, mContext.getResources().getString(R.string.str_794)));
        }
    }
}
