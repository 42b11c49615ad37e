/*
 * Builds the "me" tab's member center and keeps it in step with the signed-in member. onCreateView
 * binds the views and click handlers, then initData calls refreshGuestView, which reads the
 * GuestInfo singleton and shows one of three views: a login prompt, an order-number lookup for
 * company group members, or the member card. The card fills asynchronously: loadGuestInfo sends
 * numbered requests whose results come back through onResponseSuccess, which caches
 * GuestDetailInfo and binds the card and review list. Most clicks need both singletons set, and
 * onActivityResult and onResume reload member data when the opened pages return.
 */
package com.pelvevik.UI.fragment.My;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.CommonUtils;
import com.pelvevik.Common.DialogUtils;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.R;
import com.pelvevik.UI.BaseActivity;
import com.pelvevik.UI.SetInfoActivity;
import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.DefaultImageLoadingListener;
import com.pelvevik.biz.HttpUtils;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.biz.response.FavoriteCitysResponse;
import com.pelvevik.biz.response.GuestInfoResponse;
import com.pelvevik.biz.response.OrderDetailResponse;
import com.pelvevik.biz.response.UnvaluedOrderResponse;
import com.pelvevik.entity.AppEntity;
import com.pelvevik.entity.GuestDetailInfo;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.OrderInfo;
import com.pelvevik.entity.UpgradeHistory;
import com.pelvevik.memberCenter.EditPersonActivity;
import com.pelvevik.memberCenter.EvaluateActivity;
import com.pelvevik.memberCenter.HotelMemberCommentActivity;
import com.pelvevik.memberCenter.LogOutListener;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.pelvevik.memberCenter.MyBrowseActivity;
import com.pelvevik.memberCenter.MyTicketActivity;
import com.pelvevik.memberCenter.MyWalletActivity;
import com.pelvevik.memberCenter.UsualActivity;
import com.pelvevik.widget.CircleImageView;
import com.pelvevik.widget.EvaluateListLay;
import com.almenex.profile.order.HotelOrderListActivity;
import com.almenex.traval.activity.FlyOrderListActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心
 */
public class OrdinaryMemberCenterFragment extends BaseFragment implements View.OnClickListener, RequestCallback, LogOutListener, EvaluateListLay.EvaluateListener
{

    /**
     * Last successful response to request 1; its detail is copied into guestDetail and into the
     * GuestDetailInfo cache.
     */
    private GuestInfoResponse guestInfoTask; //用户基本信息响应
    /**
     * Detail bound to the card. It is taken from the GuestDetailInfo cache in refreshGuestView or
     * from a fresh response, and handed to the edit-profile page and the guest-info dialog. The
     * wallet click returns early while it is null.
     */
    GuestDetailInfo guestDetail;  //用户详细信息实体

    /**
     * ordinaryLayout holds both the login prompt (loginLayout) and the signed-in card
     * (loggedInLayout). refreshGuestView shows one of the two, or hides ordinaryLayout entirely
     * for company group members.
     */
    private RelativeLayout ordinaryLayout, loginLayout;
    /**
     * bookMemberLayout is the company group view with the order lookup; pointAndCardLayout is
     * hidden by hideMemberInfo when guest info fails.
     */
    private LinearLayout bookMemberLayout, loggedInLayout, pointAndCardLayout;
    private CircleImageView userIcon;  //用户头像
    private EvaluateListLay evaluateList;
    /**
     * Orders still waiting for a review, from request 4. A null or empty list hides the review
     * section.
     */
    private List<OrderInfo> unvaluedOrders;

    private TextView creditText, pointText, userNameText, companyNameText, gradeDescText, welcomeText;
    /**
     * letterIcon switches between the unread and read message icons from HasUnreadNotice;
     * gradeImage shows the member level or the company admin badge.
     */
    private ImageView evaluateNumImage, gradeImage, gradeBgImage, letterIcon;
    private LinearLayout evaluateLayout;
    private RelativeLayout barLayout;
    /**
     * Order number typed by company group members. It is capped at 30 characters in onCreateView
     * and sent as resno by loadOrderDetail.
     */
    EditText orderNumberEdit;
    private Button submitButton;

    /**
     * Inflated once in onCreateView, so the four sign text views below exist before bindSignInfo
     * fills them.
     */
    private ViewStub signLoadStub; //签到模块
    private TextView signRebateText; //现可享受会员价折扣
    private TextView signPointsText; //可获得积分
    private TextView signDownTimeText; //会员专享保留时间
    private TextView signTimeText; //延迟退房的时间

    /**
     * Receives the sign-out result; null unless newInstance was given a listener.
     */
    LogOutListener logOutListener;

    //图像载入工具
    private DisplayImageOptions displayOptions;
    /**
     * Both are used by every avatar load in bindMemberInfo; imageLoader is the library's
     * process-wide instance.
     */
    private ImageLoadingListener imageLoadingListener=new DefaultImageLoadingListener();
    private ImageLoader imageLoader= ImageLoader.getInstance();
    /**
     * 推荐好友入口
     */
    private View recommendFriendView;
    /**
     * 注册登录
     */
    Button registerAndLoginButton;
    private int selectedIndex = -1;
    /**
     * 钱包页返回请求码
     */
    private final int walletRequestCode=9;
    /**
     * 订单页返回请求码
     */
    private final int orderRequestCode=23;
    /**
     * 余额key值
     */
    private final String balanceKey="balance";
    /**
     * 设置页返回请求码
     */
    private final int settingsRequestCode=25;
    /**
     * 头像页返回请求码
     */
    private final int avatarRequestCode =100;

    /**
     * 是否需要在onresume时刷新页面数据
     */
	private boolean needRefreshOnResume = false;

    /**
     * The member center of the main page's "me" tab; a sign-out here is passed on to the listener
     * (always reported as 1, whatever fromType the tab was opened with).
     */
    public static OrdinaryMemberCenterFragment newInstance(int fromType, LogOutListener logOutListener) {
        OrdinaryMemberCenterFragment fragment = new OrdinaryMemberCenterFragment();
        // Set straight on the instance rather than through arguments, so a fragment recreated by
        // the system comes back with this field null.
        fragment.logOutListener = logOutListener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        CommonUtils.trackPage(activity, "个人中心");
        // The root is kept in the inherited view field, which bindMemberInfo searches again later
        // for the pager layout.
        view = inflater.inflate(R.layout.ordinary_membercenter_fragment, container, false);
        actionBar = (ActionBar) view.findViewById(R.id.actionBar);
        actionBar.setFragment(this);
        actionBar.setShowHome(false);//不显示Home
        // The action bar's action finishes the host activity rather than popping this fragment.
        actionBar.setOnClickActionListener(new ActionBar.OnClickActionListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        //设置头像格式
        displayOptions=new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_head) //加载的时候显示的图片
                .cacheInMemory(true) //开启内存缓存
                .cacheOnDisc(true) //开启磁盘卡缓存
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new FadeInBitmapDisplayer(0)) //开启淡入效果
                .build();

        // Every lookup below runs against the freshly inflated root. refreshGuestView and the
        // response handlers rely on these fields, so they are only valid after this point.
        ordinaryLayout = (RelativeLayout) view.findViewById(R.id.ordinary);
        bookMemberLayout = (LinearLayout) view.findViewById(R.id.bookMember);
        loginLayout = (RelativeLayout) view.findViewById(R.id.layLogin);
        loggedInLayout = (LinearLayout) view.findViewById(R.id.layLoginFinish);
        pointAndCardLayout = (LinearLayout) view.findViewById(R.id.layPointAndCard);
        barLayout = (RelativeLayout) view.findViewById(R.id.laybar);
        welcomeText = (TextView) view.findViewById(R.id.tvWelcome);
        pointText = (TextView) view.findViewById(R.id.txtPoint);
        creditText = (TextView) view.findViewById(R.id.txtCredit);
        userNameText = (TextView) view.findViewById(R.id.user_name);
        gradeImage = (ImageView) view.findViewById(R.id.user_grade);
        gradeDescText = (TextView) view.findViewById(R.id.grade_desc);
        userIcon = (CircleImageView) view.findViewById(R.id.user_Icn);
        gradeBgImage = (ImageView) view.findViewById(R.id.gradebg);
        letterIcon = (ImageView) view.findViewById(R.id.icon_letter);
        evaluateLayout = (LinearLayout) view.findViewById(R.id.evaluate_lay);
        evaluateList = (EvaluateListLay) view.findViewById(R.id.listEvaluate);
        evaluateNumImage = (ImageView) view.findViewById(R.id.evaluate_num);
        // Review clicks in the list come back to onEvaluate.
        evaluateList.setOnEvaluateListener(this);

        companyNameText = (TextView) view.findViewById(R.id.txtCompanyName);
        orderNumberEdit = (EditText) view.findViewById(R.id.edittxtOrderNumber);
        // Order numbers longer than 30 characters cannot be typed.
        orderNumberEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        submitButton = (Button) view.findViewById(R.id.btnSubmit);

        signLoadStub=(ViewStub)view.findViewById(R.id.membercenter_sign_load);
        // Inflating the stub now puts the sign layout into the tree so the lookups below find its
        // text views. A ViewStub can be inflated only once, so this runs once per view creation.
        signLoadStub.inflate();
        signRebateText = (TextView) view.findViewById(R.id.member_sign_hava_rebate);
        signPointsText = (TextView) view.findViewById(R.id.member_sign_hava_points);
        signDownTimeText = (TextView) view.findViewById(R.id.member_sign_down_time);
        signTimeText = (TextView) view.findViewById(R.id.member_sign_hava_time);


        // These views route to this fragment's onClick, which decides by view id and by whether a
        // member is signed in.
        letterIcon.setOnClickListener(this);
        view.findViewById(R.id.btnOrder).setOnClickListener(this);
        view.findViewById(R.id.btnComment).setOnClickListener(this);

        view.findViewById(R.id.my_wallet).setOnClickListener(this);
        view.findViewById(R.id.my_ticket).setOnClickListener(this);

        welcomeText.setOnClickListener(this);
        userIcon.setOnClickListener(this);
        //控制显示付款码
        if (AppEntity.GetInstance(activity)!= null && AppEntity.GetInstance(activity).isShowBarcode==1){
            // The payment button and its divider appear only when AppEntity reports isShowBarcode
            // as 1; otherwise they keep the layout's visibility and get no listener.
            view.findViewById(R.id.btnPayment).setVisibility(View.VISIBLE);
            view.findViewById(R.id.showline).setVisibility(View.VISIBLE);
            view.findViewById(R.id.btnPayment).setOnClickListener(this);
        }

        view.findViewById(R.id.btnUserHotel).setOnClickListener(this);
        view.findViewById(R.id.btnusualpeople).setOnClickListener(this);
        view.findViewById(R.id.btnSet).setOnClickListener(this);
        view.findViewById(R.id.btnBrowse).setOnClickListener(this);
        //控制加载机票预定
        if (AppEntity.isSupportPlaneTicket()) {
            // Flight orders get a handler only when plane tickets are supported; otherwise the
            // entry is removed with GONE.
            view.findViewById(R.id.btnairTicket).setOnClickListener(this);
        } else {
            view.findViewById(R.id.btnairTicket).setVisibility(View.GONE);
        }
        //控制封面部分注册登录
        registerAndLoginButton=(Button)view.findViewById(R.id.btnRegisterAndLogin);
        registerAndLoginButton.setOnClickListener(this);
        registerAndLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the login fragment; a successful login reruns initData(true).
                showLoginFragment();
            }
        });
        //推荐好友
        recommendFriendView=view.findViewById(R.id.ordinary_membercenter_fragment_recomment_friend_layout_id);
        recommendFriendView.setOnClickListener(this);
        // fromLogin is false, so a plain open of the page never shows the first-login prompt.
        initData(false);

        return view;
    }

    /**
     * 展示登陆界面
     */
    public void showLoginFragment() {
        // Login type 1. On success initData(true) redraws the page and may show the first-login
        // prompt; a failed login leaves the page as it is.
        LoginFragment fragment = LoginFragment.newInstance(1, new LoginCallback() {
            @Override
            public void onLoginSuccess(int type) {
                initData(true);
            }

            @Override
            public void onLoginFailed(int type) {

            }
        }, null, pageNumStr);
        // The login fragment is added under the tag "login" with no container view.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.add(fragment, "login");
        // commitAllowingStateLoss lets the add run even after the activity's state has been saved;
        // in that case the add is not kept if the activity is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    // 获取常用城市
    final void loadFavoriteCitys() {
        try {
            // Request code 5. onResponseSuccess saves the returned cities string to preferences
            // under KEY_FAVORITE_CITYS; send errors are only printed.
            HttpUtils.send(activity, new RequestInfo(5, "/local/guest/GetFavoriteCitys/", null, new FavoriteCitysResponse(), this, true));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initData(boolean fromLogin) {
        // fromRegister is false here, so a first login reached this way also gets the
        // register-success alert.
        refreshGuestView(fromLogin, false);
    }

    /**
     * The member signed in on another page (the register page's login, a changed password): the
     * page shows the member again, with the first-login prompt but without the register note.
     */
    public void reloadAfterLogin() {
        refreshGuestView(true, true);
    }


    /**
     * Shows the page for the current login state. fromLogin allows the first-login prompt, which
     * appears only when first login is not disabled and the server's ExistloginLog is the text
     * "False"; fromRegister suppresses the extra register-success alert. Example:
     * refreshGuestView(true, false) after a first login shows the edit-profile prompt and then the
     * register alert.
     */
    public void refreshGuestView(boolean fromLogin, boolean fromRegister) {
        GuestInfo guestInfo = GuestInfo.GetInstance();
        // A null GuestInfo singleton means nobody is signed in, and the else branch shows the
        // login prompt.
        if (guestInfo != null) {
            //首次登录
            if (!CommonUtils.isFirstLoginDisabled() && fromLogin && GuestInfo.GetInstance().CustomValue != null && !TextUtils.isEmpty(GuestInfo.GetInstance().CustomValue.ExistloginLog) && GuestInfo.GetInstance().CustomValue.ExistloginLog.equals("False")) {
                CommonUtils.trackEvent(activity, "首次登录", "个人资料编辑弹框", "", 0);
                // IsLegalName of "True" picks the message carrying the name and the first-login
                // coupon text. Any other value picks the name-only message. Both dialogs open
                // EditPersonActivity with avatarRequestCode.
                if (!TextUtils.isEmpty(GuestInfo.GetInstance().CustomValue.IsLegalName) && GuestInfo.GetInstance().CustomValue.IsLegalName.equals("True")) {
                    String msg = String.format(getResources().getString(R.string.first_login_success_txt), GuestInfo.GetInstance().Name,
                            GuestInfo.GetInstance().CustomValue.FirstLoginCouponContent);
                    DialogUtils.showConfirmDialog(activity, msg, "编辑个人资料", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, EditPersonActivity.class);
                            // Started through the host activity, so the result goes to the
                            // activity's onActivityResult.
                            activity.startActivityForResult(intent, avatarRequestCode);
                        }
                    }, "关闭", null);
                } else {
                    String msg = String.format(getResources().getString(R.string.first_login_success_notLegal), GuestInfo.GetInstance().Name);
                    DialogUtils.showConfirmDialog(activity, msg, null, null, "编辑个人资料", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, EditPersonActivity.class);
                            activity.startActivityForResult(intent, avatarRequestCode);
                        }
                    }, true, null);
                }
                // Shown together with the first-login prompt, so a first login from this page
                // raises two dialogs.
                if (!fromRegister) {
                    DialogUtils.showAlert(activity, getResources().getString(R.string.register_success), getResources().getString(R.string.register_success_txt));
                }
            }
            // The bar shows for any signed-in member, company or not.
            barLayout.setVisibility(View.VISIBLE);
            // Company group members, matched case-insensitively against COMPANY_GROUP_LEVEL, get
            // the order lookup instead of the member card. No guest-info request is sent for them.
            if (!TextUtils.isEmpty(GuestInfo.GetInstance().companyMemberLevel) && GuestInfo.GetInstance().companyMemberLevel.equalsIgnoreCase(CommonUtils.COMPANY_GROUP_LEVEL)) {
                ordinaryLayout.setVisibility(View.GONE);
                bookMemberLayout.setVisibility(View.VISIBLE);
                GuestInfo guestInfo1 = GuestInfo.GetInstance();
                companyNameText.setText(guestInfo1.Name);
                // A new listener is set on each refresh and replaces the previous one. The typed
                // text goes to loadOrderDetail as it is, an empty string included.
                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadOrderDetail(orderNumberEdit.getText().toString());
                    }
                });
            } else {
                ordinaryLayout.setVisibility(View.VISIBLE);
                bookMemberLayout.setVisibility(View.GONE);
                loginLayout.setVisibility(View.GONE);
                loggedInLayout.setVisibility(View.VISIBLE);
                // A cached detail sends the request with refresh true, and no cache sends it with
                // refresh false. Either way the card is filled only when request 1 returns.
                guestDetail = GuestDetailInfo.GetInstance();
                if (guestDetail != null) {
                    loadGuestInfo(true);
                } else {
                    loadGuestInfo(false);
                }
            }
        } else {
            bookMemberLayout.setVisibility(View.GONE);
            barLayout.setVisibility(View.GONE);
            ordinaryLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.VISIBLE);
            loggedInLayout.setVisibility(View.GONE);
            // The review section is hidden because no pending-review request is sent without a
            // member.
            evaluateLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Sends request 1 and then request 4, so each member refresh also refreshes the pending-review
     * list. refresh is passed to RequestInfo unchanged, and results return to this fragment as the
     * RequestCallback.
     */
    private void loadGuestInfo(boolean refresh) {
        try {

            HttpUtils.send(activity, new RequestInfo(1, "/local/guest/GetGuestInfo/", null, refresh, new GuestInfoResponse(), this, true));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when the first send throws, because that exception is caught above.
        loadUnvaluedOrders();
    }

    private void loadUnvaluedOrders() {
        try{
            // Request code 4; onBeforeRequest shows the loading dialog for it, and a success goes
            // to refreshEvaluateList.
            HttpUtils.send(activity, new RequestInfo(4, "/local/Resv/GetUnvaluedOrderList/", null, new UnvaluedOrderResponse(), this, true));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the next-level text into the grade line. With one history entry it reads entry 0, and
     * only if that entry's NextLevel is not empty. With two or more entries it reads entry 1. With
     * zero entries or a null array the grade line is left untouched.
     */
    private void showNextLevelText(GuestDetailInfo guestDetailInfo) {
        if (null != guestDetailInfo) {
            UpgradeHistory[] mHistories = guestDetailInfo.MemberUpgradeHistory;
            if (null != mHistories) {
                int leg = mHistories.length;
                if (1 == leg && !TextUtils.isEmpty(mHistories[0].NextLevel)) {
                    // The pattern is the literal four characters backslash, r, backslash, n, not a
                    // real line break, and it is removed before cutting. Text after the last
                    // semicolon is dropped: "a;b;c" shows "a;b", and text with no semicolon shows
                    // whole.
                    String next = mHistories[0].NextLevel.replace("\\r\\n", "");
                    int index = next.lastIndexOf(";");
                    if (index != -1) {
                        setGradeDesc(next.substring(0, index));
                    } else {
                        setGradeDesc(next);
                    }

                } else if (leg > 1) {
                    // With two or more entries the second entry is shown, not the first.
                    String next = mHistories[1].NextLevel.replace("\\r\\n", "");
                    int index = next.lastIndexOf(";");
                    if (index != -1) {
                        setGradeDesc(next.substring(0, index));
                    } else {
                        setGradeDesc(next);
                    }
                }
            }
        }

    }

    /**
     * Runs before each request. Any open dialog is closed first; then requests 3 and 4 show the
     * booking-query loading dialog, and other codes show nothing.
     */
    @Override
    public boolean onBeforeRequest(int requestCode) {
        if (dialog != null) {
            dialog.dismiss();
        }
        switch (requestCode) {
            case 3: // 订单详情
            case 4: // 待评价订单
                // After the dismiss above, an existing dialog is normally not showing, so it is
                // shown again. A new one is built only when none exists yet.
                if (dialog != null && !dialog.isShowing()) {
                    VdsAgent.showDialog(dialog);
                } else {
                    dialog = DialogUtils.createLoadingDialog(activity, R.string.MSG_BOOKING_QUERY);
                    VdsAgent.showDialog(dialog);
                }

                break;
        }

        return super.onBeforeRequest(requestCode);
    }

    // 隐藏会员信息
    private void hideMemberInfo() {
        // INVISIBLE keeps the layout space of the grade, name and points while their content is
        // hidden, so the card does not shift.
        setGradeDesc("");
        gradeImage.setVisibility(View.INVISIBLE);
        userNameText.setVisibility(View.INVISIBLE);
        pointAndCardLayout.setVisibility(View.INVISIBLE);
    }

    private void showMemberInfo() {
        // Undoes hideMemberInfo before binding. The grade text is not restored here;
        // showNextLevelText sets it again.
        gradeImage.setVisibility(View.VISIBLE);
        userNameText.setVisibility(View.VISIBLE);
        pointAndCardLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Called when a request fails. Only request 1 hides the card; the other requests leave the
     * page as it was, apart from closing the dialog.
     */
    @Override
    public boolean onResponseError(Throwable error, String content, int requestCode) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (requestCode == 1) {// 获取用户信息
            hideMemberInfo();
        }

        return super.onResponseError(error, content, requestCode);
    }

    @Override
    public boolean onResponseSuccess(ResponseResult baseResponse, int requestCode) {


        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // Each result is cast by its request code, so every code must be sent with its matching
        // response class. Any exception inside is printed, and the remaining steps for that code
        // are skipped.
        try {
            if (baseResponse.isSuccess()) {
                switch (requestCode) {
                    case 1: // 获取用户信息
                        // The order matters. The card is made visible, the new detail is cached in
                        // GuestDetailInfo (which the click gate in onClick requires), and only
                        // then is it bound.
                        showMemberInfo();
                        guestInfoTask = (GuestInfoResponse) baseResponse;
                        guestDetail = guestInfoTask.getGuestDetail();
                        GuestDetailInfo.setInstance(guestDetail);
                        showNextLevelText(guestDetail);
                        bindMemberInfo();
                        break;
                    // Request code 2. On success it reloads member info and shows a submitted
                    // message; on failure the else branch reopens the guest-info dialog with this
                    // fragment as callback.
                    case 2:
                        loadGuestInfo(true);
                        DialogUtils.show(getActivity(), "提交成功");
                        break;

                    case 3: // 订单详情
                        openOrderDetail(((OrderDetailResponse) baseResponse).getOrderInfo());
                        break;
                    case 4: // 待评价订单
                        // A null or empty list is handled by refreshEvaluateList, which hides the
                        // section.
                        unvaluedOrders = ((UnvaluedOrderResponse)baseResponse).getOrders();
                        refreshEvaluateList();
                        break;
                    case 5: // 常用城市
                        PreferenceUtils.putString(PreferenceUtils.KEY_FAVORITE_CITYS,((FavoriteCitysResponse)baseResponse).favoriteCitys);
                        break;
                }
            } else {
                // Reached when a response arrives but isSuccess is false; only codes 2 and 1
                // react.
                if (requestCode == 2) {
                    DialogUtils.showGuestInfoDialog(activity, 2, guestDetail, OrdinaryMemberCenterFragment.this);
                } else if (requestCode == 1) {// 获取用户信息
                    hideMemberInfo();
                    Log.i("yy", "获取个人信息超时");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onResponseSuccess(baseResponse, requestCode);
    }

    @Override
    public boolean onFinishRequest(int requestCode) {
        // Closes the loading dialog after every request, whatever its outcome.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        return super.onFinishRequest(requestCode);
    }

    /**
     * Fills or hides the review section and broadcasts action broadCastIsUnread with
     * memberCenter_unread. Example: two pending orders show the list and send true; zero orders or
     * a null list hide it and send false.
     */
    private void refreshEvaluateList() {
        Intent intent = new Intent("broadCastIsUnread");
        if (unvaluedOrders != null && unvaluedOrders.size() > 0) {
            evaluateList.setData(unvaluedOrders);
            evaluateLayout.setVisibility(View.VISIBLE);
            intent.putExtra("memberCenter_unread",true);//需要显示小红点
            activity.sendBroadcast(intent);
        } else {
            evaluateLayout.setVisibility(View.GONE);
            intent.putExtra("memberCenter_unread",false);//不需要显示小红点
            activity.sendBroadcast(intent);

        }


    }

    @Override
    public boolean onResponseAuthChange(ResponseResult baseResponse, int requestCode) {
        return super.onResponseAuthChange(baseResponse, requestCode);
    }

    private void bindMemberInfo() {

        String str = getString(R.string.MSG_MYHTINNS_069);
        String creditStr = getString(R.string.MSG_BOOKING_0123);//积分
        // exPoint and exCardCreditValue are formatted into the points and credit string templates.
        pointText.setText(String.format(creditStr, guestDetail.exPoint));

        creditStr = getString(R.string.MSG_BOOKING_012);//Credit
        creditText.setText(String.format(creditStr, guestDetail.exCardCreditValue));
        //用户等级
        if (guestDetail.MemberLevelID.equals("P")) {
            gradeImage.setImageResource(R.drawable.star);
        } else if (guestDetail.MemberLevelID.equals("A")) {
            gradeImage.setImageResource(R.drawable.silver);
        } else if (guestDetail.MemberLevelID.equals("B")) {
            gradeImage.setImageResource(R.drawable.gold);
        } else if (guestDetail.MemberLevelID.equals("I")) {
            gradeImage.setImageResource(R.drawable.king);
        }
        //是否公司卡管理人
        if (CommonUtils.isCompanyMember()) {
            gradeImage.setVisibility(View.VISIBLE);
            gradeImage.setImageResource(R.drawable.company_admin);
            view.findViewById(R.id.pager_layout).setOnClickListener(this);
        } else {
            gradeImage.setVisibility(View.VISIBLE);
            view.findViewById(R.id.pager_layout).setOnClickListener(this);
        }

        if (guestDetail.HasUnreadNotice) {
            letterIcon.setImageResource(R.drawable.has_sms);
        } else {
            letterIcon.setImageResource(R.drawable.sms);
        }
        if (guestDetail.Name != null) {
            userNameText.setText(guestDetail.Name);

        }
        Log.i("hb", "头像地址：" + guestDetail.MemberHead);
        // A non-null MemberHead URL loads with the stub and cache options built in onCreateView; a
        // null URL falls back to the default head.
        if (guestDetail.MemberHead != null) {
            imageLoader.displayImage(guestDetail.MemberHead,userIcon,displayOptions,imageLoadingListener);
        } else {
            userIcon.setImageResource(R.drawable.default_head);
        }
        // Runs last, and uses the same guestDetail as the lines above.
        bindSignInfo();
    }

    private void setGradeDesc(String grade) {
        gradeDescText.setText(grade);
    }


    public void OnSuccess(int requestCode) {
    }

    public void OnFail(int requestCode) {
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the VdsAgent hook before any handling.
        VdsAgent.onClick(this, v);
        Log.i("ordinarymembercenterFm", "点击事件是否已经响应：" + (v.getId() == R.id.btnOrder));
        // The welcome text and the recent-browse entry open their pages whatever the login state.
        if(v==welcomeText){
            Intent intent = new Intent(activity, BaseActivity.class);
            intent.putExtra("URL", "http://m.member.example/Help/Membership");
            intent.putExtra("TITLE", "会员政策");
            intent.putExtra("AllowZoom", true);
            intent.putExtra("isShowFlash", true);
            intent.putExtra("TYPE", 7);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        }
        if (v.getId() == R.id.btnBrowse) {
            CommonUtils.trackEvent(activity, "我", "最近浏览", CommonUtils.getEventLabel(), 0);
            Intent intent = new Intent(activity, MyBrowseActivity.class);
            startActivity(intent);
            activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        }
        //好友推荐
        if (v.getId() == R.id.ordinary_membercenter_fragment_recomment_friend_layout_id) {
            openRecommendFriend();
            return;
        }
        // Both singletons must be set. GuestDetailInfo is set only after request 1 succeeds, so
        // until then the entries below do nothing, except settings and payment in the else
        // branches.
        if (GuestDetailInfo.GetInstance() != null && GuestInfo.GetInstance() != null) {

            switch (v.getId()) {
                case R.id.btnOrder:    //酒店订单
                    CommonUtils.trackEvent(activity, "我", "酒店订单", CommonUtils.getEventLabel(), 0);
                    Intent orderIntent=new Intent(activity, HotelOrderListActivity.class);
                    // Uses orderRequestCode, so returning from the order list reloads member info.
                    startActivityForResult(orderIntent, orderRequestCode);
                    break;
                case R.id.btnComment: //我的评价
                    CommonUtils.trackEvent(activity, "我", "我的评价", CommonUtils.getEventLabel(), 0);
                    Intent intent = new Intent(activity, HotelMemberCommentActivity.class);
                    intent.putExtra("FragmentKind", HotelMemberCommentActivity.commentListKind);
                    startActivity(intent);
                    break;
                case R.id.btnSet: //设置
                    CommonUtils.trackEvent(activity, "我", "设置", CommonUtils.getEventLabel(), 0);
                    Intent settingsIntent = new Intent(activity, SetInfoActivity.class);
                    startActivityForResult(settingsIntent, 125);
                    activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                    break;

                case R.id.user_Icn: //用户头像
					CommonUtils.trackEvent(activity, "ui_action", "button_press", "个人中心-我是会员", 0);
                    Intent avatarIntent = new Intent(activity, EditPersonActivity.class);
                    // Passes the current detail so the edit page starts from it. avatarRequestCode
                    // makes the return trigger a reload through needRefreshOnResume.
                    avatarIntent.putExtra(EditPersonActivity.guestInfoExtraKey, guestDetail);
                    startActivityForResult(avatarIntent, avatarRequestCode);
                    activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                    break;
                case R.id.icon_letter: //消息
                    Intent commentIntent = new Intent(activity, HotelMemberCommentActivity.class);
                    commentIntent.putExtra("FragmentKind", HotelMemberCommentActivity.letterKind);
                    // Messages reuse orderRequestCode, so returning reloads member info and with
                    // it the unread icon.
                    startActivityForResult(commentIntent, orderRequestCode);
                    break;

                case R.id.my_wallet:
                    // Guards on the field, not the cache: a cached detail with an empty field
                    // still blocks the wallet.
                    if (null == guestDetail) {
                        return;
                    } else {
						CommonUtils.trackEvent(activity, "ui_action", "button_press", "个人中心-我的钱包", 0);
                        Intent walletIntent = new Intent(activity, MyWalletActivity.class);
                        startActivityForResult(walletIntent, walletRequestCode);
                        activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                    }
                    break;
                case R.id.my_ticket:
                    CommonUtils.trackEvent(activity, "ui_action", "button_press", "我-推荐好友", 0);
                    Intent myTicketIntent = new Intent(activity, MyTicketActivity.class);
                    // Query type 1 is passed to the ticket page unchanged.
                    myTicketIntent.putExtra(MyTicketActivity.INTENT_PARAMETER_QUERY_TYPE, 1);
                    Log.i("lisi", myTicketIntent.toUri(Intent.URI_INTENT_SCHEME));
                    startActivity(myTicketIntent);
                    activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                    break;
                case R.id.pager_layout: //编辑资料
					CommonUtils.trackEvent(activity, "ui_action", "button_press", "个人中心-我是会员", 0);
                    Intent editProfileIntent = new Intent(activity, EditPersonActivity.class);
                    editProfileIntent.putExtra(EditPersonActivity.guestInfoExtraKey, guestDetail);
                    startActivityForResult(editProfileIntent, avatarRequestCode);
                    activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                    break;
                case R.id.btnairTicket: //电子机票
                    CommonUtils.trackEvent(activity, "我", "机票订单", CommonUtils.getEventLabel(), 0);
                    // Flight orders go through a login dialog first. Only its success callback
                    // opens the flight order list, with key 1.
                    LoginFragment.newInstanceWithSource(1, new LoginCallback() {
                        @Override
                        public void onLoginSuccess(int type) {
                            Intent intent = new Intent(activity, FlyOrderListActivity.class);
                            intent.putExtra("key", 1);
                            activity.startActivity(intent);
                            activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                        }

                        @Override
                        public void onLoginFailed(int type) {
                        }
                    }, null, "个人中心页", pageNumStr).show(getFragmentManager(), null);
                    break;
                case R.id.btnPayment: //打开付款码
                    // Opens the barcode URL without a login check (needLogin false). An empty URL
                    // gives the empty-link message from openWebPage.
                    openWebPage(false, AppEntity.GetInstance(activity).barcodeUrl, "付款码", "个人中心", MemberCenterWebViewActivity.defaultWebKind, null);
                    break;
                case R.id.btnUserHotel: //常住酒店
                    CommonUtils.trackEvent(activity, "我", "我的酒店", CommonUtils.getEventLabel(), 0);
                    Intent useHotelIntent = new Intent(activity, UsualActivity.class);
                    useHotelIntent.putExtra("FragmentKind", UsualActivity.FRAGMENT_KIND_HOTEL);
                    startActivity(useHotelIntent);
                    break;
                case R.id.btnusualpeople: //常用联系人
                    CommonUtils.trackEvent(activity, "我", "常用信息", CommonUtils.getEventLabel(), 0);
                    Intent pepoleIntent = new Intent(activity, UsualActivity.class);
                    pepoleIntent.putExtra("FragmentKind", UsualActivity.FRAGMENT_KIND_USUAL);
                    startActivity(pepoleIntent);
                    break;
            }
        } else if (v.getId() == R.id.btnSet) {
			CommonUtils.trackEvent(activity, "ui_action", "button_press", "个人中心-设置", 0);
            Intent settingsIntent = new Intent(activity, SetInfoActivity.class);
            startActivityForResult(settingsIntent, settingsRequestCode);
        } else if (v.getId() == R.id.btnPayment) {
            CommonUtils.trackEvent(activity, "我", "我的付款码", CommonUtils.getEventLabel(), 0);
            // Payment while signed out shows the login dialog. Its success callback is empty, so
            // the payment page does not open by itself after login.
            LoginFragment.newInstance(1, new LoginCallback() {
                @Override
                public void onLoginSuccess(int type) {
                }

                @Override
                public void onLoginFailed(int type) {
                }
            }, null, pageNumStr).show(getFragmentManager(), null);
        }
    }

    /**
     * 推荐好友
     */
    private void openRecommendFriend() {
        // Nothing opens when AppEntity is not available.
        if (AppEntity.GetInstance(activity) != null) {
            CommonUtils.trackEvent(activity, "我", "推荐好友", CommonUtils.getEventLabel(), 0);
            Intent intent = new Intent(activity, MemberCenterWebViewActivity.class);
            Bundle b = new Bundle();
            b.putInt("FragmentKind", MemberCenterWebViewActivity.defaultWebKind);
            b.putString("URL", AppEntity.GetInstance(activity).recommendFriendUrl);
            b.putString("title", "好友推荐");
            // The shared request parameter map is passed to the web page.
            b.putSerializable("map", CommonUtils.getParamMap(activity));
            intent.putExtras(b);
            activity.startActivity(intent);
        }
    }


    final void loadOrderDetail(String resNo) {
        try {
            // Request code 3 with body {"resno": resNo}. onBeforeRequest shows the loading dialog,
            // and a success opens openOrderDetail. A JSONException, which only put can throw, is
            // printed and nothing is sent.
            HttpUtils.send(activity, new RequestInfo(3, "/local/resv/GetOrderDetail/", new JSONObject().put("resno", resNo), new OrderDetailResponse(), this, true));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void openOrderDetail(OrderInfo orderInfo) {
        Intent intent = new Intent(activity, BaseActivity.class);
        // TYPE 6 selects the order detail screen in BaseActivity.
        intent.putExtra("TYPE", 6);
        intent.putExtra("orderId", orderInfo.resno);
        // 1 only when hotelStyle is exactly "JX"; a null style gives 0, since the constant is
        // compared first.
        intent.putExtra("isJx", "JX".equals(orderInfo.hotelStyle) ? 1 : 0);
        intent.putExtra("hotelRegion", orderInfo.HotelRegion);
        intent.putExtra("source", "个人中心");
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // needRefreshOnResume is set on the first return from the edit-profile page. From then on,
        // every resume reloads member info.
        if(needRefreshOnResume) {
            loadGuestInfo(true);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //根据返回的页面刷新数据
        Log.d("zhangsan", "requestcode"+requestCode+"-------------------------------------------------------------");
        switch (requestCode) {
            // Wallet and order returns reload member info at once, since balance or pending
            // reviews may have changed.
            case walletRequestCode:
                loadGuestInfo(true);

                break;
            case orderRequestCode:
                loadGuestInfo(true);
                break;
            case settingsRequestCode:
                // Reruns the whole state choice, so a sign-out made in settings switches the page
                // to the login prompt.
                initData(false);
                break;
            case  avatarRequestCode:
            {
                Log.i("hb", "头像上传返回刷新......");
                // onActivityResult runs before onResume. So the first return only sets the flag
                // and lets the following onResume do the reload. Once the flag is set, each return
                // reloads here and again in onResume.
                if(!needRefreshOnResume) {
                    needRefreshOnResume = true;
                }
                else {
                    loadGuestInfo(true);
                }
            }

            break;
        }
    }


    /**
     * 退出登录回调
     */
    @Override
    public void OnLogOutSuccess(int result) {
        // The incoming result is not passed on. With no listener nothing happens.
        if (logOutListener!=null) {
            logOutListener.OnLogOutSuccess(1);
        }
    }

    @Override
    public void onEvaluate(OrderInfo orderInfo) {
        // A null order is ignored.
        if (orderInfo != null) {
            Intent intent = new Intent(activity, EvaluateActivity.class);
            intent.putExtra("orderInfo", orderInfo);
            // orderRequestCode makes the return reload member info and, with it, the
            // pending-review list.
            startActivityForResult(intent, orderRequestCode);
            // Tracking runs after the page has started; any exception it throws is dropped.
            try {
                CommonUtils.trackEvent(activity, "我", "评价", orderInfo.hotelID + "_" + CommonUtils.getEventLabel(), 0);
            } catch (Exception e) {
            }
        }
    }




    /**
     * 打开会员中心网页
     * @param needLogin 为true时仅在已登录时打开
     * @param url 网页地址
     * @param title 标题
     * @param source 统计来源
     * @param fragmentKind 页面类型
     * @param isLogin 为"1"时设置页面标志
     */
    final void openWebPage(boolean needLogin, String url, String title, String source, int fragmentKind, String isLogin) {
        // isLogin of "1" sets both the need-login and hide-share extras to true; any other value,
        // null included, sets both to false.
        boolean isHideShare =false;
        if("1".equals(isLogin)){
            isHideShare = true;
        }
        // The tracking label is the member ID, or an empty string when nobody is signed in.
        CommonUtils.trackEvent(activity, source, title, GuestInfo.GetInstance() != null ? GuestInfo.GetInstance().MemberID : "", 0);
        // A missing AppEntity or an empty URL shows the empty-link message instead of opening
        // anything.
        if (AppEntity.GetInstance(activity) != null && !TextUtils.isEmpty(url)) {
            Intent intent;
            Bundle bundle;
            if (!needLogin) {
                intent = new Intent(activity, MemberCenterWebViewActivity.class);
                bundle = new Bundle();
                bundle.putInt("FragmentKind", fragmentKind);
                bundle.putString("URL", url);
                bundle.putString("title", title);
                bundle.putBoolean(MemberCenterWebViewActivity.EXTRA_NEED_LOGIN,isHideShare);
                bundle.putBoolean(MemberCenterWebViewActivity.EXTRA_HIDE_SHARE, isHideShare);
                bundle.putSerializable("map", CommonUtils.getParamMap(activity));
                intent.putExtras(bundle);
                activity.startActivity(intent);
            } else if (CommonUtils.isLogin()) {
                intent = new Intent(activity, MemberCenterWebViewActivity.class);
                bundle = new Bundle();
                bundle.putInt("FragmentKind", fragmentKind);
                bundle.putString("URL", url);
                bundle.putString("title", title);
                bundle.putSerializable("map", CommonUtils.getParamMap(activity));
                bundle.putBoolean(MemberCenterWebViewActivity.EXTRA_NEED_LOGIN,isHideShare);
                bundle.putBoolean(MemberCenterWebViewActivity.EXTRA_HIDE_SHARE,isHideShare);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        } else {
            DialogUtils.show(activity, "跳转链接为空");
        }
    }


    /**
     * 签到
     */
    private void bindSignInfo() {
        // The four sign lines are made visible each time member info binds.
        signRebateText.setVisibility(View.VISIBLE);
        signPointsText.setVisibility(View.VISIBLE);
        signDownTimeText.setVisibility(View.VISIBLE);
        signTimeText.setVisibility(View.VISIBLE);
        signRebateText.setText(guestDetail.MemberPriceDiscount);
        signPointsText.setText(guestDetail.MemberPointObtain + "积分");
        // Example: "预定18:00" becomes "18点", and "延迟退房14:00" becomes "延退14点". Both time strings
        // must be non-null here.
        signDownTimeText.setText(guestDetail.MemberRoomKeepTime.replace("预定", "").replace(":00", "点"));
        signTimeText.setText(guestDetail.MemberRoomDelayTime.replace("延迟退房","延退").replace(":00","点"));
    }

}
