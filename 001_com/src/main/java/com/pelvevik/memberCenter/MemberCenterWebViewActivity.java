/*
 * Opens a web page for the member center and related flows, choosing how to build it from the
 * "FragmentKind" int extra, which defaults to defaultWebKind. onCreate first reads all extras. It
 * then offers the URL to UrlInterceptor and to openLink; when either handles it natively, no web
 * view is built. Otherwise each kind builds a WebViewFragment through a different newInstance
 * overload. A listener is then attached that sends native links back through openLink and opens
 * further H5 pages in new instances of this activity. Key presses go to the fragment first.
 */
package com.pelvevik.memberCenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.UI.BaseWebViewFragment;
import com.pelvevik.UI.WebViewFragment;
import com.pelvevik.entity.EcouponInfo;
import com.pelvevik.entity.HotelQueryEntity;
import com.pelvevik.entity.PromotionInfo;
import com.pelvevik.entity.Promotions;
import com.almenex.hotel.order.bookingsuccess.model.BookingCompleteLocalDataInfo;
import com.almenex.loading.UrlInterceptor;
import com.almenex.new_hotel.detail.HotelDetailNavigator;
import com.almenex.webview.WebPageRouter;
import com.sina.weibo.sdk.utils.Utility;

import java.util.Map;

public class MemberCenterWebViewActivity extends AbstractBaseActivity {
    /**
     * Boolean extra keys, read with defaults of true for the title bar and false for the bottom
     * bar.
     */
    public static String titleBarKey = "isNeedTitleBar";
    public static String bottomBarKey = "isNeedBottomBar";
    /**
     * Kind values compared in onCreate; hotelSearchKind and fallbackKind share one branch.
     */
    public static int plainWebKind = 1;
    public static int defaultWebKind = 2;
    public static int titledWebKind = 3;
    public static int couponRulesKind = 4;
    public static int ticketRulesKind = 5;
    public static int hotelSearchKind = 6;
    public static int queryHotelKind = 8;
    public static int serializableMapKind = 9;
    public static int plainTitleKind = 10;
    public static int roomNumberKind = 13;
    public static int promotionKind = 11;
    public static int memberCodeKind = 14;
    public static int secondPageKind = 17;
    public static int fallbackKind = 7;
    public static int bookingCompleteKind=18;
    /** Extra keys the home pages write (the brand strip's focus flag, a promotion's custom order and
     *  custom address flags); this page reads none of them. */
    public static final String KEY_FOCUS = "isFocus";
    public static final String KEY_FOCUS_EXTRA = "isFocusExtra";
    public static final String KEY_USE_CUSTOM_ORDER = "useCustomOrder";
    public static final String KEY_USE_CUSTOM_URL_SVR = "useCustomUrlSvr";
    /** Extra keys the member center writes for a page opened from a "1" (login) link: the page wants
     *  the member signed in and offers no sharing. This page has no share action, so it reads neither. */
    public static final String EXTRA_NEED_LOGIN = "isNeedLogin";
    public static final String EXTRA_HIDE_SHARE = "isHideShare";

    WebViewFragment webViewFragment = null;
    /**
     * Read from the "havaGotoWebViewPage" extra and passed into several newInstance overloads.
     */
    private boolean gotoWebViewPage = false;
    private String roomNumber;
    private String memberCode;
    /**
     * Created on the first openLink call and reused for every later link.
     */
    private WebPageRouter urlHandler;
    private String sign;
    private boolean foundView = false;
    private BookingCompleteLocalDataInfo completeBookingInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int kind = getIntent().getIntExtra("FragmentKind", defaultWebKind);
        Bundle bundle = getIntent().getExtras();
        // Without extras there is no URL or kind data, so the activity closes at once.
        if (bundle == null) {
            finish();
            return;
        }
        String url = bundle.getString("URL");
        String title = bundle.getString("title");
        // A missing title becomes "", so every overload receives a non-null title.
        if (StringUtil.isEmpty(title)) {
            title = "";
        }
        Map params = (Map) bundle.getSerializable("map");
        EcouponInfo couponInfo = (EcouponInfo) bundle.getSerializable("EcouponInfo");
        PromotionInfo ticketInfo = (PromotionInfo) bundle.getSerializable("PromotionInfo");
        String source = bundle.getString("source");
        boolean isNeedTitleBar = bundle.getBoolean(titleBarKey, true);
        boolean isNeedBottomBar = bundle.getBoolean(bottomBarKey, false);
        sign = PreferenceUtils.getString("needsign", "");

        HotelQueryEntity queryEntity = (HotelQueryEntity) bundle.getParcelable("hotelQueryEntity");
        gotoWebViewPage = bundle.getBoolean("havaGotoWebViewPage", false);
        roomNumber = bundle.getString("roomNumberStr");
        memberCode = bundle.getString("memberCode");
        foundView = bundle.getBoolean("isFoundView", false);
        completeBookingInfo=(BookingCompleteLocalDataInfo)bundle.getSerializable("completeBookingDataInfo");
        String prePageNum = bundle.getString("prePageNumStr");
        boolean isShowFlash = bundle.getBoolean("isShowFlash");
        // Order matters: an empty URL skips interception. A URL containing "appnotintercept" in
        // any letter case, e.g. "...?AppNotIntercept=1", opts out. Otherwise UrlInterceptor runs
        // first, and openLink is tried only when the interceptor returns false.
        if (!StringUtil.isEmpty(url) && !url.toLowerCase().contains("appnotintercept".toLowerCase()) && (new UrlInterceptor(context, prePageNum).intercept(url) || openLink(url))) {
            // The URL was handled natively; the activity finishes only when the network is
            // available, but onCreate stops here either way.
            if (NetworkUtil.isNetworkAvailable(context))
                finish();
            return;
        }

        if (kind == plainWebKind) {
            webViewFragment = WebViewFragment.newInstance(url, title, null, true, null, isShowFlash,params,prePageNum);
        } else if (kind == defaultWebKind) {
            webViewFragment = WebViewFragment.newInstance(url, title, null, false, null, isShowFlash, params, source, isNeedTitleBar, isNeedBottomBar, gotoWebViewPage, prePageNum);
        } else if (kind == secondPageKind) {
            // Same as the default kind, except the source extra is replaced by a fixed source
            // string.
            webViewFragment = WebViewFragment.newInstance(url, title, null, false, null, isShowFlash, params, "HelloAlmenexSecondPage", isNeedTitleBar, isNeedBottomBar, gotoWebViewPage, prePageNum);
        } else if (kind == promotionKind) {
            Promotions promotion = (Promotions) bundle.getSerializable("promotion");
            // A missing promotion or one with an empty link returns before any fragment is built.
            if (promotion == null || StringUtils.isEmpty(promotion.link))
                return;
            webViewFragment = WebViewFragment.newInstance(promotion, promotion.link, promotion.title, null, isNeedTitleBar, isNeedBottomBar, prePageNum);
        } else if (kind == titledWebKind) {
            webViewFragment = WebViewFragment.newInstance(url, title, null, true, null, isShowFlash,null,prePageNum);
        } else if (kind == couponRulesKind) {
            // A null couponInfo yields a null URL, title and callback URL. The listener handles
            // redirects to the callback URL.
            webViewFragment = WebViewFragment.newInstance(couponInfo != null ? couponInfo.CouponRulesURL : null, couponInfo != null ? couponInfo.name : null, couponInfo != null ? couponInfo.CallbackURL : null, true, new BaseWebViewFragment.OnCallBackListener() {
                @Override
                public void onCallBack(String url) {
                    // Splits the callback URL's query into a Bundle of parameters.
                    Bundle params = Utility.parseUrl(url);
                    String errorCode = params.getString("code");
                    String errorMessage = params.getString("msg");
                    // No code and no msg means success and opens that hotel, e.g. "?hotelId=123".
                    // "?code=5" alone toasts "bad request". "?code=5&msg=x" toasts
                    // "(errorCode:5),errorMsg:x".
                    if (TextUtils.isEmpty(errorCode) && TextUtils.isEmpty(errorMessage)) {
                        String htNo = params.getString("hotelId");
                        HotelDetailNavigator.openHotelDetail(MemberCenterWebViewActivity.this, htNo, "");

                    } else if (TextUtils.isEmpty(errorMessage))
                        ToastUtil.show(context, "bad request");
                    else
                        ToastUtil.show(context, "(errorCode:" + errorCode + "),errorMsg:" + errorMessage);
                }


                @Override
                public void onPrePageCallBack(String url, String prePageNumStr) {

                }
            }, prePageNum);
        } else if (kind == ticketRulesKind && ticketInfo != null) {
            // Built only when ticketInfo is present; the callback is handled the same way as for
            // coupon rules.
            webViewFragment = WebViewFragment.newInstance(ticketInfo.TicketRulesURL, ticketInfo.PromotionName, ticketInfo.CallbackURL, true, new BaseWebViewFragment.OnCallBackListener() {
                @Override
                public void onCallBack(String url) {
                    Bundle params = Utility.parseUrl(url);
                    String errorCode = params.getString("code");
                    String errorMessage = params.getString("msg");
                    if (TextUtils.isEmpty(errorCode) && TextUtils.isEmpty(errorMessage)) {
                        String htNo = params.getString("hotelId");
                        HotelDetailNavigator.openHotelDetail(MemberCenterWebViewActivity.this, htNo, "");

                    } else if (TextUtils.isEmpty(errorMessage))
                        ToastUtil.show(context, "bad request");
                    else
                        ToastUtil.show(MemberCenterWebViewActivity.this, "(errorCode:" + errorCode + "),errorMsg:" + errorMessage);
                }

                @Override
                public void onPrePageCallBack(String url, String prePageNumStr) {

                }
            }, prePageNum);
        } else if (kind == hotelSearchKind || kind == fallbackKind) {
            webViewFragment = WebViewFragment.newInstance(url, title, null, true, null, isShowFlash,null, source, isNeedTitleBar, isNeedBottomBar, gotoWebViewPage,prePageNum);
        } else if (kind == queryHotelKind) {
            // Passes the parcelable HotelQueryEntity through to the page.
            webViewFragment = WebViewFragment.newInstance(url, title, isNeedTitleBar, queryEntity, prePageNum);
        } else if (kind == serializableMapKind) {
            webViewFragment = WebViewFragment.newInstance(url, title, params, "",prePageNum);
        }else if (kind == plainTitleKind){
            webViewFragment = WebViewFragment.newInstance(url, title, null, true, null, isShowFlash,null,"",prePageNum);
        }else if(kind==roomNumberKind){
            // Like the default kind, but also passes roomNumber; memberCodeKind below adds
            // memberCode and foundView as well.
            webViewFragment = WebViewFragment.newInstance(url, title, null, false, null, isShowFlash, params, source, isNeedTitleBar, isNeedBottomBar, gotoWebViewPage,roomNumber, prePageNum);
        }else if(kind==memberCodeKind){
            webViewFragment = WebViewFragment.newInstance(url, title, null, false, null, isShowFlash, params, source, isNeedTitleBar, isNeedBottomBar, gotoWebViewPage,roomNumber,memberCode, prePageNum,foundView);
        }else if(kind==bookingCompleteKind){
            webViewFragment = WebViewFragment.newInstance(url, title, params, source, prePageNum,completeBookingInfo);
        }
        // The listener is attached only when one of the branches built a fragment.
        if (webViewFragment != null) {
            webViewFragment.setWebViewListener(new BaseWebViewFragment.WebViewFragmentListener() {
                @Override
                public void gotoNativePage(String url) {
                    // Native page requests from the web content reuse the same routing as
                    // onCreate; the returned flag is ignored here.
                    openLink(url);
                }

                @Override
                public void openNewH5Page(String url, String label) {
                    // The new instance carries no "FragmentKind" extra, so it opens with
                    // defaultWebKind. It passes an empty source and this page's pageNumStr as the
                    // previous page, and its URL goes through the interception check again.
                    Intent intent = new Intent(context, MemberCenterWebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("URL", url);
                    bundle.putString("title", label);
                    bundle.putString("source", "");
                    bundle.putString("prePageNumStr", pageNumStr);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

                @Override
                public void onReloadClick() {
                    // Reloads only when the fragment currently has a web view.
                    if (webViewFragment.getWebView() != null)
                        webViewFragment.getWebView().reload();
                }

                // The remaining listener callbacks do nothing on this page.
                @Override
                public void onAlertSelectRoomRemindLayer(String url) {

                }

                @Override
                public void onGetChartHotelId(String params, String pageNum, String htNo) {

                }

                @Override
                public void toGetListRoomDev(String type, String roomNumber, String urlPath, String method) {

                }

                @Override
                public void toOpenDeviceCtrl(String params) {

                }
            });

            if (savedInstanceState == null)
                fm.beginTransaction().replace(android.R.id.content, webViewFragment)
                        .commit();
        }
    }

    /**
     * Returns true only when WebPageRouter builds an Intent for the URL and starting it throws
     * nothing. Hotel-detail intents go through HotelDetailNavigator; all others go to
     * startActivity.
     */
    boolean openLink(String url) {
        if (urlHandler == null) {
            urlHandler = new WebPageRouter(context);
            // When the router reports that the current page should end, this activity finishes.
            urlHandler.setPageFinishListener(new WebPageRouter.PageFinishListener() {
                @Override
                public void onCurrentPageFinish() {
                    finish();
                }
            });
        }
        Intent intent = urlHandler.buildIntent(url);
        if (intent != null) {
            try {
                if(HotelDetailNavigator.isHotelDetailIntent(intent)){
                    HotelDetailNavigator.startHotelDetail(context, intent);
                } else {
                    startActivity(intent);
                }
            } catch (Exception e) {
                // Any failure while starting counts as not handled, so onCreate goes on to build a
                // web view instead.
                return false;
            }
            return true;
        }
        return false;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The fragment gets the key first, e.g. to step back in its web history; only keys it does
        // not consume reach the default handling.
        if (webViewFragment != null && webViewFragment.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }
}
