/*
 * Runs a team chat screen on top of BaseIMMessageActivity. The static start methods put the team
 * account, session customization, return target and optional order or customer-need data into an
 * Intent, and onCreate reads them back into fields. On each resume the team is loaded from the IM
 * SDK's local store, or fetched through TeamDataCache, and handed to the HZTeamMessageFragment
 * built in createMessageFragment, so that fragment must exist before loadTeam runs. The static
 * needRequestTeamInfo flag decides in onStart whether the order behind the team is requested from
 * the server. A successful reply stores the hotel, room and order ids and, when asked to, posts
 * each customer need as a custom message, while observers registered in onCreate and removed in
 * onDestroy redraw the fragment when team, member or friend data change.
 */
package com.vellavan.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.DialogUtils;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.ListUtils;
import com.pelvevik.Common.NetworkUtils;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.Common.ToastUtils;
import com.pelvevik.R;
import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestManager;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.almenex.common.PageNavigator;
import com.almenex.common.TrackUtil;
import com.almenex.util.UrlUtils;
import com.vellavan.model.TeamOrderInfo;
import com.vellavan.model.YKFCustomerNeed;
import com.vellavan.model.YKFCustomerNeeds;
import com.netease.nim.uikit.cache.FriendDataCache;
import com.netease.nim.uikit.cache.SimpleCallback;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.model.TeamAccidAllJsonEntity;
import com.netease.nim.uikit.model.ToolBarOptions;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nim.uikit.session.extension.HZBtnAttachment;
import com.netease.nim.uikit.session.extension.HZBtnAttachment2;
import com.netease.nim.uikit.session.fragment.MessageFragment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HZTeamMessageActivity extends BaseIMMessageActivity implements RequestCallback{
    /**
     * Static, so one value is shared by every instance. Each start method sets it to true,
     * onCreate clears it when the passed order already has a hotel id, and a successful team-info
     * reply clears it; until one of these happens, onStart keeps asking the server.
     */
    private static boolean needRequestTeamInfo = true;
    /**
     * Read from the same "team_OrderInfo" extra as orderInfo, and used only for its nameStr as the
     * screen title.
     */
    TeamAccidAllJsonEntity teamAccidInfo;
    /**
     * 头像地址缓存
     */
    private String teamId;

    private Team team;

    private View rootView;

    private View invalidTeamTipView;

    private TextView invalidTeamText;

    /*
     * 回复方式
     */
    private int replyType = 1;

    private final int requestLoading = 2;
    private Dialog loadingDialog;


    /*
     * 订单信息
     */
    private TeamAccidAllJsonEntity orderInfo;

    private String roomNo;
    private String hotelId;

    private HZTeamMessageFragment messageFragment2;

    /*
     * 根据群组id获取订单信息的请求
     */
    private final int requestTeamInfo = 3;
    /**
     * True when the extra says so or when the passed order has OrderType 1.
     */
    private boolean orderFlag;
    /**
     * When set, onBackPressed brings this activity class to the front.
     */
    private Class<? extends Activity> backToClass;

    private String rsvnOrderId,receiveOrderId;

    private LinearLayout productsLayout;

    private CreateCustomNeedPopWindow custNeedPopWindow = null;

    /**
     * Launches with no order data, so the reply type falls back to 1.
     */
    public static void start(Context context, String contactId, SessionCustomization customization, Class<? extends Activity> backToClass, IMMessage anchor) {
        startWithOrder(context, contactId, customization, backToClass, anchor, null);
    }

    public static void startWithOrder(Context context, String contactId, SessionCustomization customization, Class<? extends Activity> backToClass, IMMessage anchor,
                                      TeamAccidAllJsonEntity orderInfo) {
        // Reset before launch so the new screen requests team info, unless onCreate finds a hotel
        // id in the order.
        needRequestTeamInfo = true;
        Intent intent = new Intent();
        intent.putExtra("account", contactId);
        intent.putExtra("customization", customization);
        intent.putExtra("backToClass", backToClass);
        // The order's reply type is used when an order is given, otherwise 1, matching the default
        // onCreate uses when reading it back.
        intent.putExtra("reply_type", orderInfo != null ? orderInfo.hzReplyTypeInt : 1);
        intent.putExtra("team_OrderInfo", orderInfo);
        if (anchor != null) {
            intent.putExtra("anchor", anchor);
        }
        intent.setClass(context, HZTeamMessageActivity.class);
        // With SINGLE_TOP, a copy of this screen already on top is reused instead of a new one
        // being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    private boolean sendCustomerNeeds = false;
    private YKFCustomerNeeds customerNeeds;

    public static void startWithCustomerNeeds(Context context, String contactId, SessionCustomization customization, Class<? extends Activity> backToClass,
                                              IMMessage anchor,boolean sendCustomerNeeds,YKFCustomerNeeds customerNeeds) {
        needRequestTeamInfo = true;
        Intent intent = new Intent();
        intent.putExtra("account", contactId);
        intent.putExtra("customization", customization);
        intent.putExtra("backToClass", backToClass);
        if (anchor != null) {
            intent.putExtra("anchor", anchor);
        }
        intent.setClass(context, HZTeamMessageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Read by onResponseSuccess, which posts the customerNeeds items only when this is true.
        intent.putExtra("sendcustneeds", sendCustomerNeeds);
        intent.putExtra("sendcustneedsmsg", customerNeeds);
        context.startActivity(intent);
    }

    /*
     * 带房间号和酒店号打开群聊
     */
    public static void startWithRoom(boolean orderFlag, String roomNo, String hotelId, Context context, String contactId, SessionCustomization customization,
                                     Class<? extends Activity> backToClass, IMMessage anchor) {
        needRequestTeamInfo = true;
        Intent intent = new Intent();
        intent.putExtra("account", contactId);
        intent.putExtra("customization", customization);
        intent.putExtra("backToClass", backToClass);

        intent.putExtra("", roomNo);
        intent.putExtra("tHotelNo", hotelId);
        intent.putExtra("", orderFlag);
        if (anchor != null) {
            intent.putExtra("anchor", anchor);
        }
        intent.setClass(context, HZTeamMessageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Only binds views from the layout; onCreate calls it after all extras are read.
     */
    protected void initIntentData() {
        invalidTeamTipView = findView(R.id.invalid_team_tip);
        invalidTeamText = (TextView) findView(R.id.invalid_team_text);
        productsLayout = (LinearLayout) findView(R.id.YKFProductsLL);
        rootView = findView(R.id.teamRootView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate; it is also the prefix of tracked page paths and is
        // passed to the web view as prePageNumStr.
        pageNumStr = "108";
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        replyType = intent.getIntExtra("reply_type", 1);

        orderInfo = (TeamAccidAllJsonEntity) intent.getSerializableExtra("team_OrderInfo");
        roomNo = intent.getStringExtra("");
        hotelId = intent.getStringExtra("tHotelNo");
        orderFlag = intent.getBooleanExtra("", false);
        sendCustomerNeeds = intent.getBooleanExtra("sendcustneeds",false);
        customerNeeds = (YKFCustomerNeeds) intent.getSerializableExtra("sendcustneedsmsg");
        // Order values win over the plain extras: a non-empty RoomNo or HotelId replaces the extra
        // value, and OrderType 1 forces orderFlag on. For example, an order with a HotelId and
        // OrderType 2 keeps orderFlag from the extra but clears needRequestTeamInfo, so onStart
        // sends no request.
        if(orderInfo != null){
            if( ! StringUtils.isEmpty(orderInfo.RoomNo)){
                roomNo = orderInfo.RoomNo;
            }
            if(!StringUtils.isEmpty(orderInfo.HotelId)){
                hotelId = orderInfo.HotelId;
                needRequestTeamInfo = false;
            }
            if(orderInfo.OrderType == 1){
                orderFlag = true;
            }
            if(!StringUtils.isEmpty(orderInfo.RsvnOrderId)){
                rsvnOrderId = orderInfo.RsvnOrderId;
            }
            if(!StringUtils.isEmpty(orderInfo.ReceiveOrderID)){
                receiveOrderId = orderInfo.ReceiveOrderID;
            }
        }

        teamAccidInfo = (TeamAccidAllJsonEntity) intent.getSerializableExtra("team_OrderInfo");
        backToClass = (Class<? extends Activity>) intent.getSerializableExtra("backToClass");
        initIntentData();

        // Paired with registerObservers(false) in onDestroy, so the observers are attached for the
        // activity's lifetime.
        registerObservers(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so until a success reply clears the flag, returning to the screen
        // sends the request again.
        if(needRequestTeamInfo){
            requestTeamInfoById(sessionAccount);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the pop-up is not left attached to a finishing
        // activity.
        if (custNeedPopWindow != null) {
            custNeedPopWindow.dismiss();
            custNeedPopWindow = null;
        }
        super.onDestroy();
        registerObservers(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on each resume so team changes made while the screen was hidden are applied.
        loadTeam();
    }

    private void loadTeam() {
        // queryTeamBlock reads the SDK's local store synchronously. A hit is pushed into
        // TeamDataCache and applied at once, while a miss falls back to an asynchronous fetch, and
        // a failed fetch closes the screen.
        Team t = NIMClient.getService(TeamService.class).queryTeamBlock(sessionAccount);
        if (t != null) {
            TeamDataCache.getInstance().addOrUpdateTeam(t);
            updateTeam(t);
        } else {
            TeamDataCache.getInstance().fetchTeamById(sessionAccount, new SimpleCallback<Team>() {

                @Override
                public void onResult(boolean success, Team result) {
                    if (success && result != null) {
                        updateTeam(result);
                    } else {
                        exitOnInvalidTeam();
                    }
                }
            });
        }
    }

    /**
     * Shows a toast and closes the chat when the team cannot be loaded.
     */
    private void exitOnInvalidTeam() {
        ToastUtils.show(HZTeamMessageActivity.this, "");
        finish();
    }

    /**
     * Called from loadTeam and from both team observers. It relies on messageFragment2 already
     * existing, and it prefers the name from the order extra over the default title string.
     */
    private void updateTeam(Team t) {
        if (t == null) {
            return;
        }
        team = t;
        messageFragment2.setTeam(team);
        if (teamAccidInfo != null && ! TextUtils.isEmpty(teamAccidInfo.nameStr)) {
            setTitle(teamAccidInfo.nameStr);
        } else {
            setTitle(getString(R.string.str_332));
        }

        invalidTeamText.setText(R.string.nim_teamoffline_msg);
    }

    /**
     * 注册监听
     */
    private void registerObservers(boolean register) {
        if (register) {
            TeamDataCache.getInstance().registerTeamDataChangedObserver(teamDataObserver);
            TeamDataCache.getInstance().registerTeamMemberDataChangedObserver(teamMemberDataObserver);
        } else {
            TeamDataCache.getInstance().unregisterTeamDataChangedObserver(teamDataObserver);
            TeamDataCache.getInstance().unregisterTeamMemberDataChangedObserver(teamMemberDataObserver);
        }

        // Unlike TeamDataCache, FriendDataCache takes the register flag as a parameter, so the
        // same call both adds and removes.
        FriendDataCache.getInstance().registerFriendDataChangedObserver(friendDataObserver, register);
    }


    TeamDataCache.TeamDataChangedObserver teamDataObserver = new TeamDataCache.TeamDataChangedObserver() {

        @Override
        public void onUpdateTeams(List<Team> teams) {
            // Updates are ignored until a team has been loaded; after that, only the entry whose
            // id matches the current team is applied.
            if (team == null) {
                return;
            }
            // 更新当前的群
            for (Team t : teams) {
                if (t.getId().equals(team.getId())) {
                    updateTeam(t);
                    break;
                }
            }
        }

        @Override
        public void onRemoveTeam(Team team1) {
            if (team1 == null || team == null) {
                return;
            }
            // 判断被移除群的id是否为当前会话的群id
            if (team1.getId().equals(team.getId())) {
                // The removed team object replaces the current one and the title is set again; the
                // screen stays open.
                updateTeam(team1);
            }
        }
    };

    TeamDataCache.TeamMemberDataChangedObserver teamMemberDataObserver = new TeamDataCache.TeamMemberDataChangedObserver() {

        @Override
        public void onUpdateTeamMember(List<TeamMember> members) {
            // Any member change redraws the whole message list; which members changed is not
            // checked.
            messageFragment2.refreshMessageList();
        }

        @Override
        public void onRemoveTeamMember(TeamMember member) {

        }
    };

    FriendDataCache.FriendDataChangedObserver friendDataObserver = new FriendDataCache.FriendDataChangedObserver() {
        @Override
        public void onAddedOrUpdatedFriends(List<String> accounts) {
            // Every friend or blacklist event redraws the whole list, whatever accounts it names.
            messageFragment2.refreshMessageList();
        }

        @Override
        public void onDeletedFriends(List<String> accounts) {
            messageFragment2.refreshMessageList();
        }

        @Override
        public void onAddUserToBlackList(List<String> account) {
            messageFragment2.refreshMessageList();
        }

        @Override
        public void onRemoveUserFromBlackList(List<String> account) {
            messageFragment2.refreshMessageList();
        }
    };

    @Override
    protected MessageFragment createMessageFragment() {
        // The launch Intent's extras are reused as the fragment arguments, with session type and
        // reply type added. When there are no extras, the fragment gets null arguments.
        Bundle arguments = getIntent().getExtras();
        if(arguments != null){
            arguments.putSerializable("type", SessionTypeEnum.Team);
            arguments.putInt("reply_type", replyType);
        }

        // Kept in a field because updateTeam and the observers call this fragment directly.
        messageFragment2 = new HZTeamMessageFragment();
        messageFragment2.setArguments(arguments);
        messageFragment2.setContainerId(R.id.message_fragment_container);
        messageFragment2.setHzListener(messageActionListener);
        return messageFragment2;
    }

    private HZMessageListener messageActionListener = new HZMessageListener() {

        @Override
        public void onMsgTypeClick(View view, IMMessage imMessage) {
            // Only button attachments with a non-empty URL react. The URL path is appended to
            // pageNumStr for page tracking before the web view opens.
            if( (imMessage != null) && (imMessage.getAttachment() instanceof HZBtnAttachment)){
                HZBtnAttachment msg = (HZBtnAttachment)imMessage.getAttachment();
                if(ListUtils.isEmpty(msg.getBtnUrlStr())){
                    return;
                }
                if(ListUtils.isEqual("", imMessage.getSessionId())){
                    TrackUtil.trackEvent("1050", "001", null);
                }
                PageNavigator.trackPage(HZTeamMessageActivity.this, pageNumStr + UrlUtils.getUrlPath(msg.getBtnUrlStr()));
                openWebView(HZTeamMessageActivity.this, MemberCenterWebViewActivity.defaultWebKind, msg.getBtnUrlStr(), msg.getBtnTitleStr(), HZTeamMessageActivity.class.getSimpleName());
            }
        }

        @Override
        public String getHeadIcon() {
            // The member head URL is looked up only while the cached value is empty.
            if(ListUtils.isEmpty(teamId)){
                teamId = GuestInfo.getMemberHeadUrl();
            }
            return teamId;
        }

        @Override
        public void onQuickCustomNeedClick(View view, boolean me){

        }
    };

    @Override
    protected void initViews() {
        ToolBarOptions options = new ToolBarOptions();

        // With an order name, the title is set directly; otherwise the default string goes into
        // the toolbar options that initToolBar applies.
        if (teamAccidInfo != null && ! TextUtils.isEmpty(teamAccidInfo.nameStr)) {
            setTitle(teamAccidInfo.nameStr);
        } else {
            options.titleString = getString(R.string.str_332);
        }
        initToolBar(R.id.actionbar, options);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first. When a return class is known, it is then started with
        // CLEAR_TOP and SINGLE_TOP, which reuses an existing instance and closes the activities
        // above it.
        super.onBackPressed();
        if (backToClass != null) {
            Intent intent = new Intent();
            intent.setClass(this, backToClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        }
    }

    /*
     * 根据群组id获取订单信息
     */

    private void requestTeamInfoById(String accid) {
        // An empty account sends nothing, so needRequestTeamInfo stays true.
        if(StringUtils.isEmpty(accid)){
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("teamId", accid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Tagged with requestTeamInfo so onResponseSuccess can pick out this reply, which is
        // parsed into TeamOrderInfo.
        RequestInfo requestInfo = new RequestInfo(requestTeamInfo, "/local/Scenario/GetTeamInfoById/", jsonObject, true,
                new ResponseResult(), this, true);
        RequestManager.send(HZTeamMessageActivity.this, requestInfo, TeamOrderInfo.class);
    }

    @Override
    public boolean onBeforeRequest(int taskId) {
        // Only the requestLoading task shows the loading dialog, which is created once and then
        // reused.
        if (taskId == requestLoading) {
            if (null == loadingDialog) {
                loadingDialog = DialogUtils.createLoadingDialog(this);
            }
            loadingDialog.show();
        }
        return false;
    }

    @Override
    public boolean onResponseSuccess(ResponseResult data, int taskId) {
        if (requestTeamInfo == taskId) {
            // Cleared before the null check, so even a reply without data stops further requests
            // from onStart.
            needRequestTeamInfo = false;
            TeamOrderInfo teamOrderInfo = (TeamOrderInfo) data.getData();
            if (teamOrderInfo == null) {
                return false;
            }

            // Server values overwrite whatever came from the extras or the passed order.
            hotelId = teamOrderInfo.HotelId;
            roomNo = teamOrderInfo.RoomId;
            rsvnOrderId = teamOrderInfo.OrderId;

            // Each need item becomes its own custom team message with push turned off. Items with
            // a positive num get a title built from CateName and num, and the others use CateName
            // alone.
            if(sendCustomerNeeds){
                if(customerNeeds != null && customerNeeds.items != null && customerNeeds.items.size() > 0){
                    for(int i = 0; i < customerNeeds.items.size(); i++){
                        YKFCustomerNeed item = customerNeeds.items.get(i);
                        HZBtnAttachment2 attachment = new HZBtnAttachment2();
                        if(item.num > 0){
                            attachment.setData(item.CateName + "" + item.num, item.contentStr);
                        } else {
                            attachment.setData(item.CateName,item.contentStr);
                        }

                        IMMessage imNoticeMessage = MessageBuilder.createCustomMessage(sessionAccount,SessionTypeEnum.Team,attachment);
                        CustomMessageConfig customConfig = new CustomMessageConfig();
                        customConfig.enablePush = false;
                        imNoticeMessage.setConfig(customConfig);
                        // Sent through the fragment so that its pending @ member handling applies.
                        messageFragment2.sendMessage(imNoticeMessage);
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean onResponseError(Throwable error, String message, int taskId) {
        // The toast shows only for requestLoading. A failed team-info request shows nothing and
        // leaves needRequestTeamInfo true, so the next onStart tries again.
        if (taskId == requestLoading) {
            ToastUtils.show(HZTeamMessageActivity.this, "请稍后再试！");
        }
        return false;
    }

    @Override
    public boolean onFinishRequest(int taskId) {
        // Dismisses only a dialog that exists and is showing.
        if (taskId == requestLoading) {
            if (null != loadingDialog && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_UNKNOWN) {
            // While the pop-up is showing, this key closes it and is consumed; otherwise the
            // default handling runs.
            if (custNeedPopWindow != null && custNeedPopWindow.isShowing()) {
                custNeedPopWindow.close();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void openWebView(Context context, int type, String url, String title, String lastClassName) {
        // A blank URL opens nothing, and a null title is replaced before it is put in the bundle.
        if (ListUtils.isBlank(url)) {
            return;
        }
        Intent it = new Intent(context, MemberCenterWebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("FragmentKind", type);
        bundle.putString("URL", url);
        bundle.putString("title", title == null ? "" : title);
        bundle.putString("source", lastClassName);
        // The web page receives the app parameter map along with the caller's class name and page
        // number.
        bundle.putSerializable("map", AppUtils.getParamMap(context));
        bundle.putString("prePageNumStr", pageNumStr);
        it.putExtras(bundle);
        context.startActivity(it);
    }
    
    @Override
    protected int getLayoutId() {
        // Layout that must contain the views bound in initIntentData and the message fragment
        // container.
        return R.layout.nim_team_hzmessage_activity;
    }

    @Override
    public boolean onResponseAuthChange(ResponseResult data, int taskId) {
        // Takes no action on an auth change.
        return false;
    }
}
