/*
 * Hosts an H5 page in a WebView and connects it to native features, calling into the page with
 * javascript: URLs and receiving its requests through the WebViewFragmentListener built in
 * createWebViewListener. Hotel and order ids reported by the page select a group from the team
 * list that HelloDataLoader fetches. The newest received message in that group's RongIMClient
 * history is then pushed back to the page. Loader results for room devices, member card offers,
 * card purchases and room-selection prompts lead to a JS callback, a popup, the payment screen or
 * a dialog, and payment (request 1) and room selection (request 2) return through
 * onActivityResult. The order ids, teamList, currentTeamResp and the firstLoad, resumed and paused
 * flags are shared by these paths; unread counts reach the page only while resumed, and
 * connectivity changes refresh wifi info only while not paused.
 */
package com.almenex.hello;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.UI.BaseWebViewFragment;
import com.pelvevik.UI.WebViewFragment;
import com.pelvevik.UI.model.CookieItem;
import com.pelvevik.entity.AppEntity;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.pelvevik.pay.commonpay.CommonPayActivityV2;
import com.pelvevik.pay.commonpay.model.CommonOrderInfo;
import com.almenex.common.DateUtil;
import com.almenex.guestcontrol.GuestControlActivity;
import com.almenex.guestcontrol.model.RoomDevItem;
import com.almenex.guestcontrol.model.RoomDevList;
import com.almenex.hello.model.ChatAllTeamResponse;
import com.almenex.hello.model.ChatTeamResp;
import com.almenex.hello.model.ImageData;
import com.almenex.hello.view.FMHelloSelectRoomRemindDialog;
import com.almenex.hotel.fillorder.model.MemberBuyCardInfosData;
import com.almenex.hotel.fillorder.model.MemberBuyCardResult;
import com.almenex.hotel.order.bookingsuccess.model.BookingCompleteLocalDataInfo;
import com.almenex.location.LocationHelper;
import com.almenex.main.MainActivity;
import com.almenex.new_hotel.detail.HotelDetailNavigator;
import com.almenex.profile.order.HotelOrderDetailActivity;
import com.almenex.profile.profilemain.view.dialog.CVMemberCardUpgradePopWindow;
import com.almenex.util.HotelStyleUtils;
import com.almenex.util.Logger;
import com.almenex.util.json.JsonUtil;
import com.almenex.webview.WebPageRouter;
import com.welmevia.ImManager;
import com.welmevia.model.HzBtnMessage;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FMHello extends WebViewFragment {

    /**
     * Created once in onCreateView; every listener callback below depends on it, so loader calls
     * must not run before the first view is built.
     */
    private HelloDataLoader dataLoader;
    /**
     * Built lazily by openUrlByRouter on its first use and reused afterwards.
     */
    private WebPageRouter pageRouter;
    /**
     * Last device list delivered by onRoomDevicesLoaded; toOpenDeviceCtrl filters it and reports
     * an empty list when nothing has been loaded yet.
     */
    private RoomDevList roomDevList;
    private String hotelId;
    /**
     * Together with receiveOrderId, this is the key findCurrentTeam uses to pick a team; it is set
     * by H5 callbacks and stays null until the page reports an order.
     */
    private String rsvnOrderId;
    private String receiveOrderId;
    private CVMemberCardUpgradePopWindow memberCardPopWindow;//购买会员
    /**
     * Written by onSelectRoomInfoLoaded and read by openHotelOrderDetail to pick which intent
     * extra carries liveResno.
     */
    private String orderType;//2:国际
    private String liveResno;
    /**
     * Name of the page's JS function that receives the room device JSON; toGetListRoomDev stores
     * it before the device load starts, so onRoomDevicesLoaded calls the function that requested
     * it.
     */
    private String jsCallbackName;
   public NetworkInfo activeNetworkInfo;
   private ConnectivityManager connectivityManager;

    private final String helloPageNumStr = "200";
    /**
     * Cleared at the start of every findCurrentTeam call, so it is non-null only while the last
     * lookup succeeded.
     */
    private ChatTeamResp currentTeamResp;
    private List<ChatTeamResp> teamList = new ArrayList<>();
    /**
     * True between onResume and onPause; unread-count pushes are dropped while false.
     */
    private boolean resumed;
    /**
     * Stays true until the first onPageLoadFinish; while true, the page gets the loading dialog
     * and onResume does not ask it to reload.
     */
    boolean firstLoad = true;
    private String logTag = "FMHello";
    private boolean paused = false;
    /**
     * Only its initial value is true and onPause clears it, so every resume after the first pause
     * schedules a wifi check.
     */
    private boolean wasVisible = true;
    private boolean initialLoadPending = true;
    /**
     * Set only while onTeamsLoaded runs the lookup; it stops findCurrentTeam from requesting teams
     * again when a freshly loaded list has no match, which would otherwise repeat the load on
     * every response.
     */
    private boolean teamsJustLoaded = false;
    /**
     * Cursor for paging history: loadHistoryMessages reads it and resets it to -1, and sets it
     * again only to chain a follow-up request.
     */
    private int historyOldestId = -1;


    /**
     * Sets base-class flags before any view exists: error page on, action bar and progress bar
     * hidden, load tracking on, and page number "200" as pageNumStr with "1010" as pageNum. The
     * start URL is taken from AppEntity only when it is non-empty. The network receiver is
     * registered here and unregistered in onDestroy, so it outlives view recreation.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hasErrorPage = true;
        actionBarVisible = false;
        progressBarVisible = false;
        trackLoadEnabled = true;
        pageNumStr = helloPageNumStr;
        if (AppEntity.GetInstance() != null && !StringUtil.isEmpty(AppEntity.GetInstance().helloAlmenexUrl)) {
            pageUrl = AppEntity.GetInstance().helloAlmenexUrl;
        }
        pageNum = "1010";

        registerNetworkReceiver();
    }

    /**
     * The scan flag in preferences wins. When it is set, the scan URL replaces pageUrl, is loaded,
     * and the flag is cleared so the next resume does not load it again. Without the flag, a page
     * that has already finished its first load is asked to refresh itself through reloadH5 instead
     * of being reloaded natively. An unread-count push is then scheduled 2 s later, and if the
     * fragment was paused before, wifi is rechecked after 300 ms.
     */
    @Override
    public void onResume() {
        super.onResume();
        DateUtil.refresh();
        resumed = true;
        if(PreferenceUtils.getBoolean("isFromScanHyd",false)){
            pageUrl=AppEntity.GetInstance().HydScanUrl;
            if (initialLoadPending) {
                loadInitialUrl();
                initialLoadPending=false;
            } else {
                loadInitialUrl();
            }
            PreferenceUtils.putBoolean("isFromScanHyd",false);
        }else if(!firstLoad){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:reloadH5();");
                }
            });
        }

        if (refreshHandler != null) {
            refreshHandler.sendEmptyMessageDelayed(refreshMsgWhat, 2000);
        }
        if (!wasVisible) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (wifiHelper != null) {
                        wifiHelper.checkWifi();
                    }
                }
            }, 300);
        }
        paused = false;
    }

    /**
     * Setting paused makes networkReceiver ignore connectivity broadcasts until the next onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        wasVisible = false;
        paused = true;
    }


    /**
     * The inflated view is cached and reused, so the loader, listeners and popup are set up only
     * on the first call. On later calls the start URL is loaded again if the first load never
     * finished, pageUrl is empty, or the page had finished. The error layout is shown if there is
     * still no URL. Finally the current team is looked up again, which may start a team load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = super.onCreateView(inflater, container, savedInstanceState);

            dataLoader = new HelloDataLoader(activity);
            setWebViewListener(createWebViewListener());
            dataLoader.setListener(new HelloDataLoader.HelloDataListener() {
                @Override
                public void onTeamsLoaded(ChatAllTeamResponse response) {
                    // The list is cleared even for an empty response; a response without teams
                    // therefore leaves teamList empty and loads no history.
                    teamList.clear();
                    if (response != null && response.obj != null && !StringUtil.isEmpty(response.obj.Teams)) {
                        teamList.addAll(response.obj.Teams);

                        //刷新底tab
                        if (activity != null) {
                            ((MainActivity) activity).refreshBottomTab(response.obj);
                        }
                        // The flag brackets the synchronous lookup only, so a team-less result
                        // here cannot start another loadChatTeams, while later lookups still can.
                        teamsJustLoaded = true;
                        loadCurrentTeamHistory();
                        teamsJustLoaded = false;
                    }
                }

                @Override
                public void onRoomDevicesLoaded(RoomDevList roomDevices) {
                    FMHello.this.roomDevList = roomDevices;
                    String json = "";
                    if (roomDevices != null) {
                        json = JsonUtil.toJson(roomDevices);
                    }
                    // With a null device list the JSON part is empty, so the page's callback runs
                    // with no argument, for example "cb();".
                    webView.loadUrl("javascript:" + jsCallbackName + "(" + json + ");");
                }

                @Override
                public void onMemberCardInfosLoaded(MemberBuyCardInfosData data) {
                    // Reached after onBuyCard asks the loader for card infos; choosing a card in
                    // the popup leads to memberTypeListener and then to buyMemberCard.
                    memberCardPopWindow.setMemberTypeListItems(data, memberTypeListener);
                    memberCardPopWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                }

                @Override
                public void onBuyCardResult(MemberBuyCardResult buyCardResult) {
                    if (buyCardResult.success) {
                        CommonOrderInfo orderInfo = new CommonOrderInfo(buyCardResult.businessId, buyCardResult.orderId, buyCardResult.orderTitle, buyCardResult.price);
                        Intent intent = new Intent(activity, CommonPayActivityV2.class);
                        intent.putExtra("commonOrderInfo", orderInfo);
                        intent.putExtra("fromtype", 14);
                        // Request code 1 is handled in onActivityResult, which reloads the page
                        // after a successful payment.
                        startActivityForResult(intent, 1);
                    }
                }

                @Override
                public void onSelectRoomInfoLoaded(ImageData data) {
                    // When an alert is shown, the time and the reservation number are stored;
                    // onAlertSelectRoomRemindLayer reads them to avoid asking again for the same
                    // reservation before AppUtils.isExpired says the time has passed.
                    if (data.isBeAlert()) {
                        PreferenceUtils.putLong("selectRoomPopupLastTime", System.currentTimeMillis());
                        PreferenceUtils.putString("continuLiveResno", liveResno);
                        orderType = data.getOrderType();
                        FMHelloSelectRoomRemindDialog d = FMHelloSelectRoomRemindDialog.newInstance(data, helloPageNumStr);
                        d.setListener(new FMHelloSelectRoomRemindDialog.H5UrlListener() {
                            @Override
                            public void onUrlClick(String url) {
                                openSelfSelectRoomPage(url);
                            }
                        });
                        d.show(getFragmentManager().beginTransaction(), "FMHelloSelectRoomRemindDialog");
                    }
                }
            });

            memberCardPopWindow = new CVMemberCardUpgradePopWindow(activity);
            memberCardPopWindow.setPageNum(pageNumStr);
        } else {
            if ((firstLoad || StringUtil.isEmpty(pageUrl) || pageFinished) && AppEntity.GetInstance() != null && !StringUtil.isEmpty(AppEntity.GetInstance().helloAlmenexUrl)) {
                pageUrl = AppEntity.GetInstance().helloAlmenexUrl;
                loadInitialUrl();
            }
            if (StringUtil.isEmpty(pageUrl) && errorLayout != null) {
                errorLayout.setVisibility(View.VISIBLE);
            }

            findCurrentTeam();
        }
        return view;
    }


    /**
     * 打开自助选房H5页面
     *
     * @param url 选房页面地址
     */
    private void openSelfSelectRoomPage(String url) {
        if (StringUtil.isEmpty(url)) {
            return;
        }
        StringBuffer buffer = new StringBuffer();
        if (url.contains("?")) {
            buffer.append(url).append("&frompg=1");
        } else {
            buffer.append(url).append("?frompg=1");
        }

        Intent intent = new Intent(getContext(), MemberCenterWebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("FragmentKind", MemberCenterWebViewActivity.secondPageKind);
        bundle.putString("URL", buffer.toString());// 需要跳转到的页面
        bundle.putString("title", "自助选房");
        bundle.putString("prePageNumStr", helloPageNumStr);
        intent.putExtras(bundle);
        startActivityForResult(intent, 2);
    }

    /**
     * Last step of the card purchase chain; the loader's result comes back in onBuyCardResult.
     */
    CVMemberCardUpgradePopWindow.CardSelectListener memberTypeListener = new CVMemberCardUpgradePopWindow.CardSelectListener() {
        @Override
        public void onCardSelected(MemberBuyCardInfosData.CardInfo cardInfo) {
            dataLoader.buyMemberCard(cardInfo);
        }
    };


    /**
     * Uses activity directly, so the base class must have set it by the time onCreate runs.
     */
    public void registerNetworkReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        activity.registerReceiver(networkReceiver, intentFilter);
    }

    /**
     * 根据是否为wifi网络刷新页面的wifi信息
     */
    private void refreshWifiInfo(boolean isPageWifi) {
        if (webView == null) {
            return;
        }
        Logger.d(logTag, "wif刷新：" + isPageWifi);
        if (isPageWifi) {
            if (wifiHelper != null) {
                wifiHelper.checkWifi();
            }
        } else {
            webView.loadUrl("javascript:updateWifiName();");
        }
    }

    /**
     * Runs only while the fragment is not paused and a network is available. It sorts the active
     * network into wifi or not and passes that to refreshWifiInfo. Exceptions from the system
     * service lookup are swallowed.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(!NetworkUtil.isNetworkAvailable(context)) return;
            String action = intent.getAction();
            if (!paused && ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                if (context == null) {
                    return;
                }
                try {
                    connectivityManager = (ConnectivityManager) context.getApplicationContext()
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (connectivityManager != null) {
                        activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                        if(activeNetworkInfo != null && activeNetworkInfo.isAvailable()){
                            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {// wifi网络
                                refreshWifiInfo(true);
                            } else { // 移动网络和其他网络
                                refreshWifiInfo(false);
                            }

                        }else {
                            //无网络
                            refreshWifiInfo(false);
                        }

                    }

                } catch (Exception e) {
                }
            }
        }

    };
    /**
     * Fetches history only when findCurrentTeam succeeds; a failed lookup may start a team load,
     * and the team list then calls back here through onTeamsLoaded.
     */
    void loadCurrentTeamHistory() {
        if (findCurrentTeam() && currentTeamResp != null) {
            //拉历史消息
            loadHistoryMessages(currentTeamResp.TeamId, Conversation.ConversationType.GROUP);
        }
    }

    @NonNull
    BaseWebViewFragment.WebViewFragmentListener createWebViewListener() {
        // The listener through which the page drives native code. Its callbacks record order ids,
        // open screens and start loads whose results arrive in the HelloDataLoader listener.
        return new BaseWebViewFragment.WebViewFragmentListener() {
            @Override
            public void gotoNativePage(String url) {
                openUrlByRouter(url);
            }

            // A new set of ids starts a team lookup right away, which also discards any previous
            // currentTeamResp.
            @Override
            public void onGetChartHotelId(String hotelId, String rsvnOrderId, String receiveOrderId) {
                FMHello.this.hotelId = hotelId;
                FMHello.this.rsvnOrderId = rsvnOrderId;
                FMHello.this.receiveOrderId = receiveOrderId;
                loadCurrentTeamHistory();
            }

            @Override
            public void openNewH5Page(String url, String title) {
                if (getHost() == null) {
                    return;
                }
                // With no current team the tid is empty, so "page" becomes "page?tid=".
                String tid = currentTeamResp == null ? "" : currentTeamResp.TeamId;
                // 拼接tid
                if (url != null) {
                    if (url.contains("?")) {
                        url += "&tid=" + tid;
                    } else {
                        url += "?tid=" + tid;
                    }
                }
                Intent intent = new Intent(activity, MemberCenterWebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("URL", url);
                bundle.putString("title", title);
                bundle.putString("source", "webview");
                bundle.putString("prePageNumStr", pageNumStr);
                intent.putExtras(bundle);
                intent.putExtra("FragmentKind", MemberCenterWebViewActivity.secondPageKind);
                startActivity(intent);
            }

            @Override
            public void onReloadClick() {
                // An empty pageUrl means no page was ever loaded, so the start URL is loaded when
                // known; otherwise the WebView reloads whatever it shows.
                if (StringUtil.isEmpty(pageUrl) && AppEntity.GetInstance() != null && !StringUtil.isEmpty(AppEntity.GetInstance().helloAlmenexUrl)) {
                    pageUrl = AppEntity.GetInstance().helloAlmenexUrl;
                    loadInitialUrl();
                } else {
                    webView.reload();
                }

            }

            @Override
            public void toGetListRoomDev(String resvOrderId, String receiveOrderId, String hotelId, String jsCallBack) {
                FMHello.this.rsvnOrderId = resvOrderId;
                FMHello.this.receiveOrderId = receiveOrderId;
                FMHello.this.jsCallbackName = jsCallBack;
                //获取房间设备
                dataLoader.loadRoomDevices(resvOrderId, receiveOrderId, hotelId);
            }

            // A comma in deviceType means several types: "AC,light" keeps items whose type code
            // equals "ac" or "LIGHT" ignoring case, and sets hasMutipleDevices. A single type such
            // as "AC" compares directly. A trailing comma, as in "AC,", still counts as multiple,
            // because split drops the empty tail and leaves ["AC"]. Toasts are shown when no list
            // is loaded or nothing matches.
            @Override
            public void toOpenDeviceCtrl(String deviceType) {
                if (StringUtil.isEmpty(deviceType)) {
                    return;
                }
                if (roomDevList != null && !StringUtil.isEmpty(roomDevList.getRoomDevs())) {
                    boolean hasMutipleDevices = false;
                    List<RoomDevItem> userDev = new ArrayList<>();

                    String[] deviceTypes = new String[0];
                    if (deviceType.contains(",")) {
                        deviceTypes = deviceType.split(",");
                        hasMutipleDevices = true;
                    }
                    for (RoomDevItem item : roomDevList.getRoomDevs()) {
                        if (hasMutipleDevices && deviceTypes.length > 0) {
                            for (String str : deviceTypes) {
                                if (str.equalsIgnoreCase(item.getDeviceTypeCode())) {
                                    userDev.add(item);
                                }
                            }
                        } else {
                            if (deviceType.equalsIgnoreCase(item.getDeviceTypeCode())) {
                                userDev.add(item);
                            }
                        }
                    }
                    if (StringUtil.isEmpty(userDev)) {
                        ToastUtil.show(activity, "不存在该设备");
                        return;
                    }
                    RoomDevList list = new RoomDevList();
                    list.setRoomDevs(userDev);
                    Intent intent = new Intent(activity, GuestControlActivity.class);
                    intent.putExtra("device", list);
                    intent.putExtra("hasMutipleDevices", hasMutipleDevices);
                    intent.putExtra("DEVICECONTRAL_resvOrderId", rsvnOrderId);
                    intent.putExtra("DEVICECONTRAL_receiveOrderId", receiveOrderId);
                    startActivity(intent);
                    activity.overridePendingTransition(com.pelvevik.R.anim.alpha_show, 0);
                } else {
                    ToastUtil.show(activity, "设备列表空");
                }
            }

            // The select-room info is requested again only if the last popup has expired, no
            // reservation was stored, or the stored one differs from resno; the same reservation
            // inside the time window is skipped.
            @Override
            public void onAlertSelectRoomRemindLayer(String resno) {
                String cacheTime = PreferenceUtils.getString("continuLiveResno", "");
                long lastTime = PreferenceUtils.getLong("selectRoomPopupLastTime", 0L);
                if (AppUtils.isExpired(lastTime) || StringUtil.isEmpty(cacheTime) || !cacheTime.equals(resno)) {
                    liveResno = resno;
                    dataLoader.loadSelectRoomInfo(resno);
                }
            }
        };
    }

    boolean findCurrentTeam() {
        currentTeamResp = null;
        if (!AppUtils.isLogin()) {
            return false;
        }
        if ((receiveOrderId != null || rsvnOrderId != null) && StringUtil.isEmpty(teamList)) {
            dataLoader.loadChatTeams();
            return false;
        }
        if (!StringUtil.isEmpty(receiveOrderId)) {
            for (ChatTeamResp resp : teamList) {
                if (receiveOrderId.equalsIgnoreCase(resp.getReceiveOrderID())) {
                    currentTeamResp = resp;
                    return true;
                }
            }
        }
        if (!StringUtil.isEmpty(rsvnOrderId)) {
            for (ChatTeamResp resp : teamList) {
                if (rsvnOrderId.equalsIgnoreCase(resp.getRsvnOrderId())) {
                    currentTeamResp = resp;
                    return true;
                }
            }
        }
        if ((receiveOrderId != null || rsvnOrderId != null) && !teamsJustLoaded)
            dataLoader.loadChatTeams();
        return false;
    }

    /**
     * Only the first received message of the batch reaches the page, and only while a team is
     * selected.
     */
    void onHistoryMessages(List<io.rong.imlib.model.Message> list) {
        if (currentTeamResp == null || list == null || list.isEmpty()) {
            return;
        }
        final io.rong.imlib.model.Message message = list.get(0);
        sendNewMessageToH5(message);
    }

    /**
     * Runs on the UI thread because RongIMClient callbacks may arrive elsewhere and the WebView
     * must be touched on the main thread. Sender name and icon come from the cached user info and
     * are left out when it is missing. Content is read only from text and button messages; for
     * other types txt stays null, and putting null removes the content key from the JSONObject.
     */
    void sendNewMessageToH5(final io.rong.imlib.model.Message message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject();
                    object.put(" hotelId", hotelId);
                    object.put(" resno", rsvnOrderId);
                    object.put(" receiveOrderId", receiveOrderId);
                    object.put("sessionId", message.getTargetId());
                    object.put("sessionType", "1");
                    UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
                    if (userInfo != null) {
                        object.put("userIcon", userInfo.getPortraitUri() == null ? null : userInfo.getPortraitUri().toString());
                        object.put("userName", userInfo.getName());
                    }
                    String txt = null;
                    if (message.getContent() instanceof TextMessage) {
                        txt = ((TextMessage) message.getContent()).getContent();
                    } else if (message.getContent() instanceof HzBtnMessage) {
                        txt = ((HzBtnMessage) message.getContent()).getContent();
                    }
                    object.put("content", txt);
                    if (webView != null) webView.loadUrl("javascript:receiveNewMessage(" + object.toString() + ");");
                } catch (JSONException e) {
                }
            }
        });
    }

    /**
     * Returns true only when the router parsed an intent and it started without throwing; hotel
     * detail intents go through HotelDetailNavigator instead of startActivity.
     */
    boolean openUrlByRouter(String url) {
        if (pageRouter == null) {
            pageRouter = new WebPageRouter(activity);
            pageRouter.setPageFinishListener(new WebPageRouter.PageFinishListener() {
                @Override
                public void onCurrentPageFinish() {

                }
            });
        }
        Intent intent = pageRouter.parseIntent(url);

        if (intent != null) {
            try {
                if (HotelDetailNavigator.canHandle(intent)) {
                    HotelDetailNavigator.open(activity, intent);
                } else {
                    startActivity(intent);
                }
                return true;
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }


    /**
     * Requests 20 messages per page, starting from historyOldestId, and keeps only received
     * messages. If a full page of 20 holds none, the last message's id becomes the cursor and the
     * next page is requested. A shorter page means the history is exhausted. For example, 20
     * sent-only messages chain one more request, while 12 stop the chain. Errors are ignored.
     */
    private void loadHistoryMessages(final String targetId, final Conversation.ConversationType conversationType) {
        if (StringUtils.isBlank(targetId)) {
            return;
        }
        //从服务器端获取历史消息，每次加载20条。
        final int oldestId = historyOldestId;
        // Reset before the request, so any other call starts from the default cursor; only the
        // chaining branch below sets it again.
        historyOldestId = -1;
        RongIMClient.getInstance().getHistoryMessages(conversationType, targetId, oldestId, 20,
                new RongIMClient.ResultCallback<List<io.rong.imlib.model.Message>>() {
                    @Override
                    public void onSuccess(List<io.rong.imlib.model.Message> list) {
                        if (StringUtil.isEmpty(list)) {
                            return;
                        }

                        List<io.rong.imlib.model.Message> messages = new ArrayList<>();
                        for (io.rong.imlib.model.Message message : list) {
                            if (message.getMessageDirection() != null && io.rong.imlib.model.Message.MessageDirection.RECEIVE == message.getMessageDirection()) {
                                messages.add(message);
                            }
                        }
                        if (!StringUtil.isEmpty(messages)) {
                            onHistoryMessages(messages);
                        } else if (StringUtil.isEmpty(messages) && list.size() == 20) {
                            historyOldestId = list.get(list.size() - 1).getMessageId();
                            loadHistoryMessages(targetId, conversationType);
                        }

                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
    }


    /**
     * 通知H5执行登出回调
     */
    public void notifyH5Logout() {
        if (view == null || webView == null) {
            return;
        }
        webView.loadUrl("javascript:logoutcallback();");
    }

    /**
     * The loading dialog appears only during the first load, and the error layout is hidden at the
     * same time so the two do not show together.
     */
    @Override
    protected void onPageLoadStart() {
        super.onPageLoadStart();
        if (firstLoad) {
            if (dialog == null) {
                dialog = NetworkUtil.createLoadingDialog(activity, com.pelvevik.R.string.MSG_003);
            }
            if (dialog != null && !dialog.isShowing()) {
                dialog.setCanceledOnTouchOutside(false);
                if (errorLayout != null) {
                    errorLayout.setVisibility(View.GONE);
                }
                dialog.show();
            }
        }
    }

    /**
     * When a network is available and the WebView holds a cookie for pageUrl, the cookie and URL
     * are stored as JSON in preferences. This happens when nothing is stored, when the stored item
     * cannot be read or has no cookie, or when the stored cookie differs ignoring case. Without a
     * network, firstLoad, the dialog and the unread refresh are all skipped, so the dialog stays
     * up until a later successful finish.
     */
    @Override
    protected void onPageLoadFinish() {
        super.onPageLoadFinish();
        if(!NetworkUtil.isNetworkAvailable(activity)) return;
        CookieManager cookieManager = CookieManager.getInstance();
        if (!StringUtil.isEmpty(cookieManager.getCookie(pageUrl))) {
            String cookieStr = PreferenceUtils.getString("helloAlmenexCookie",null);
            if (StringUtil.isEmpty(cookieStr)) {
                CookieItem item = new CookieItem(cookieManager.getCookie(pageUrl), pageUrl);
                PreferenceUtils.putString("helloAlmenexCookie",JsonUtil.toJson(item));
            } else {
                CookieItem cookieItem = JsonUtil.fromJson(cookieStr, CookieItem.class);
                if (cookieItem != null && !StringUtil.isEmpty(cookieItem.getCookieStr())) {
                    if ((cookieItem.getCookieStr().equalsIgnoreCase(cookieManager.getCookie(pageUrl)))) {
                       //和新的相同，就不重新存了
                    } else {
                        //和新的不同，就要重新存一把cookie
                        cookieItem = new CookieItem(cookieManager.getCookie(pageUrl), pageUrl);
                        PreferenceUtils.putString("helloAlmenexCookie",JsonUtil.toJson(cookieItem));
                    }

                } else {
                    // 获取到的sp缓存cookie不正确或者为空时
                    cookieItem = new CookieItem(cookieManager.getCookie(pageUrl), pageUrl);
                    PreferenceUtils.putString("helloAlmenexCookie",JsonUtil.toJson(cookieItem));
                }
            }


        }
        if (firstLoad) {
            firstLoad = false;
        }
        if (dialog != null && dialog.isShowing()) {
            if (HotelStyleUtils.isActivityValid(activity)) {
                dialog.dismiss();
            }
        }

        // An unread push 1 s after load lets the page receive the count once its scripts can
        // handle unreadMessage.
        if (refreshHandler != null) {
            refreshHandler.sendEmptyMessageDelayed(refreshMsgWhat, 1000);
        }
    }

    /**
     * The handler removes any other pending refresh before pushing, so overlapping schedules
     * collapse: a resume at 0 ms schedules 2000 ms, and a load finishing at 500 ms schedules 1500
     * ms. The 1500 ms message runs and cancels the 2000 ms one, so only one push happens.
     */
    final int refreshMsgWhat = 2;
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == refreshMsgWhat) {
                removeMessages(refreshMsgWhat);
                sendUnreadCountToH5();
            }
        }
    };

    /**
     * A count of zero is never sent from here; the activity is asked to recount instead, and the
     * new value reaches the page through setUnreadMessage.
     */
    private void sendUnreadCountToH5() {
        if(view == null || webView == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int unreadCount = 0;
                if (activity != null) {
                    unreadCount = ((MainActivity) activity).getUnreadCount();
                }
                if (unreadCount <= 0) {
                    if (activity != null) {
                        ((MainActivity) activity).refreshUnreadCount();
                    }
                    return;
                }
                sendUnreadToH5(unreadCount, false );
            }
        });

    }

    /**
     * Count 3 sends {"count":"3","redDot":"0"}, and count 0 with hasRedDot sends
     * {"count":"0","redDot":"1"}; the red dot only matters when there is no count.
     */
    public void setUnreadMessage(boolean hasRedDot, int count) {
        if (!resumed) {
            return;
        }
        if (count > 0) {
            sendUnreadToH5(count, false);
        } else {
            sendUnreadToH5(0, hasRedDot);
        }
    }

    /**
     * Counts are sent as strings, and nothing is sent while the fragment is not resumed.
     */
    void sendUnreadToH5(int count, boolean hasRedDot) {
        if (!resumed) {
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("count", "" + count);
            object.put("redDot", hasRedDot ? "1" : "0");
            webView.loadUrl("javascript:unreadMessage(" + object.toString() + ");");
        } catch (JSONException e) {
        }
    }


    /**
     * The loading dialog is dismissed only while the activity is still valid, so it is not
     * dismissed against a finishing window.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (dialog != null && dialog.isShowing()) {
            if (HotelStyleUtils.isActivityValid(activity)) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Unregisters the receiver from onCreate; a "Receiver not registered" failure is expected and
     * not logged.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (networkReceiver != null) {
            try {
                activity.unregisterReceiver(networkReceiver);
            } catch (Exception e) {
                if (!e.getMessage().contains("Receiver not registered")) {
                    Logger.e(logTag, e.toString());
                }
            }
        }
    }

    /**
     * Request 1 comes from the card payment: on success the popup is rebuilt and the page reloads
     * to show the new card. Request 2 comes from the room-selection page: only when it returns a
     * check-in result is the order detail opened, using booking data if present, otherwise the
     * stored reservation.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 1:
                if (data != null && data.getBooleanExtra("isPaySuccess", false)) {
                    memberCardPopWindow = new CVMemberCardUpgradePopWindow(getContext());
                    memberCardPopWindow.setPageNum(pageNumStr);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl("javascript:reloadH5();");
                        }
                    });

                }
                break;

            case 2:
                if (data != null && data.hasExtra("H5CheckInResult")) {
                    BookingCompleteLocalDataInfo completeBookingDataInfo = (BookingCompleteLocalDataInfo) data.getSerializableExtra("completeBookingDataInfo");
                    if (completeBookingDataInfo != null) {
                        this.completeBookingInfo = completeBookingDataInfo;
                        openHotelOrderDetail(true);
                    } else {
                        openHotelOrderDetail(false);
                    }
                }
                break;
        }
    }

    /**
     * Booking data supplies the order fields directly. Otherwise liveResno is placed by orderType:
     * "2" puts it in orderId with region "outland", and anything else puts it in orderNumber with
     * region "inland". isSelected is then 0. completeBookingInfo must be set before a call with
     * true.
     */
    private void openHotelOrderDetail(boolean isFromBooking) {
        Intent orderDetailIntent = new Intent(activity, HotelOrderDetailActivity.class);
        if (isFromBooking) {
            orderDetailIntent.putExtra("HOTELORDERDETAIL_orderNumber", completeBookingInfo.getOrderInfo().resno);
            orderDetailIntent.putExtra("HOTELORDERDETAIL_orderId", completeBookingInfo.getOrderInfo().orderId);
            int isHM = HotelStyleUtils.isSelectedStyle(completeBookingInfo.getOrderInfo().hotelStyle) ? 1 : 0;
            orderDetailIntent.putExtra("HOTELORDERDETAIL_isSelected", isHM);
            orderDetailIntent.putExtra("HOTELORDERDETAIL_HotelRegion", completeBookingInfo.getOrderInfo().HotelRegion);
        } else {
            if (!StringUtil.isEmpty(orderType) && orderType.equals("2")) {
                orderDetailIntent.putExtra("HOTELORDERDETAIL_orderNumber", "");
                orderDetailIntent.putExtra("HOTELORDERDETAIL_orderId", liveResno);
                orderDetailIntent.putExtra("HOTELORDERDETAIL_HotelRegion", "outland");
            } else {
                orderDetailIntent.putExtra("HOTELORDERDETAIL_orderNumber", liveResno);
                orderDetailIntent.putExtra("HOTELORDERDETAIL_orderId", "");
                orderDetailIntent.putExtra("HOTELORDERDETAIL_HotelRegion", "inland");
            }
            orderDetailIntent.putExtra("HOTELORDERDETAIL_isSelected", 0);

        }
        orderDetailIntent.putExtra("HOTELORDERDETAIL_prePageName", "Hello华住");
        orderDetailIntent.putExtra("HOTELORDERDETAIL_prePageNum", helloPageNumStr);
        startActivity(orderDetailIntent);
        activity.overridePendingTransition(com.pelvevik.R.anim.activity_in, com.pelvevik.R.anim.activity_out);
    }


    /**
     * Entry of the card purchase chain: the loaded infos open the popup in
     * onMemberCardInfosLoaded.
     */
    @Override
    public void onBuyCard() {
        if (dataLoader != null) {
            dataLoader.loadMemberCardInfos();
        }
    }

    /**
     * Location and the IM connection are started on every onStart, so they are renewed each time
     * the fragment becomes visible again.
     */
    @Override
    public void onStart() {
        super.onStart();
        LocationHelper.startLocation();
        ImManager.getInstance().connect();
    }


}
