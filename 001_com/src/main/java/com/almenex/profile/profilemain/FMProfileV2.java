/*
 * Builds the member profile screen: a horizontally paging header carousel above a vertical scroll
 * area with tools, wallet, orders, hotels, invitation and ad sections. refreshContent picks the
 * carousel pages from login state, company membership and member group, then starts presenter
 * loads whose ProfilePresenter callbacks, built in createDataListener, store results in shared
 * fields and start further loads. The shared fields are memberCenterData, guestCompanyInfo,
 * personalDataInfo and viewDataList. The page in focus, tracked by focusPosition, decides whether
 * the top bar and background show the personal or the company look. Activity results from login,
 * settings, wallet, payment and avatar picking lead back into these refreshes, and everything
 * relies on onCreateView having built the views, adapter and presenter first.
 */
package com.almenex.profile.profilemain;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.pelvevik.UI.SetInfoActivity;
import com.pelvevik.entity.AppEntity;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.pelvevik.pay.commonpay.CommonPayActivityV2;
import com.pelvevik.pay.commonpay.model.CommonOrderInfo;
import com.pelvevik.widget.MyPopupWindow;
import com.almenex.common.DateUtil;
import com.almenex.common.EventTracker;
import com.almenex.common.LanguageUtils;
import com.almenex.common.TrackUtil;
import com.almenex.common.dialog.DialogBuilder;
import com.almenex.common.membergroup.MemberGroupManager;
import com.almenex.home.view.dialog.CVMemberUpgradeFragment;
import com.almenex.home.view.dialog.MemberNewPolicyCompensationDialog;
import com.almenex.hotel.fillorder.model.MemberBuyCardInfosData;
import com.almenex.hotel.fillorder.model.MemberBuyCardResult;
import com.almenex.hwallet.HWalletPresenter;
import com.almenex.hwallet.coupon.AlmeNexCouponActivity;
import com.almenex.hwallet.model.HZWalletResponese;
import com.almenex.hwallet.walletActivity.MyBanlanceOrPointActivity;
import com.almenex.main.LoginActivity;
import com.almenex.permission.PermissionChecker;
import com.almenex.permission.PermissionRequest;
import com.almenex.profile.model.MGMAdvertInfo;
import com.almenex.profile.mycompany.MyCompanyActivity;
import com.almenex.profile.mycompany.model.CompanyBindEntity;
import com.almenex.profile.mycompany.model.CompanyEntity;
import com.almenex.profile.mycompany.ui.MyCompanyInactivatedActivity;
import com.almenex.profile.profilemain.adapter.ProfileAdapter;
import com.almenex.profile.profilemain.helper.ScrollColorHelper;
import com.almenex.profile.profilemain.listener.AdapterListener;
import com.almenex.profile.profilemain.model.AdInfoItemData;
import com.almenex.profile.profilemain.model.CommonToolsData;
import com.almenex.profile.profilemain.model.CommonToolsItemData;
import com.almenex.profile.profilemain.model.GuestCompanyInfo;
import com.almenex.profile.profilemain.model.InviteColleagueInfo;
import com.almenex.profile.profilemain.model.MemberCenterBaseData;
import com.almenex.profile.profilemain.model.MemberCenterNoticeData;
import com.almenex.profile.profilemain.model.MemberCompensationDialogData;
import com.almenex.profile.profilemain.model.MemberIdentificationInfo;
import com.almenex.profile.profilemain.model.MemberRightsData;
import com.almenex.profile.profilemain.model.MgmCardBubbleData;
import com.almenex.profile.profilemain.model.PersonalDataInfo;
import com.almenex.profile.profilemain.model.PersonalHeadData;
import com.almenex.profile.profilemain.model.ProfileAdvsData;
import com.almenex.profile.profilemain.model.UnCommentResponse;
import com.almenex.profile.profilemain.model.UpgradeLayerData;
import com.almenex.profile.profilemain.model.ViewDataInfo;
import com.almenex.profile.profilemain.view.CVCommonTools;
import com.almenex.profile.profilemain.view.CVProfileAdItem;
import com.almenex.profile.profilemain.view.CVProfileMyHotels;
import com.almenex.profile.profilemain.view.CVProfileMyOrders;
import com.almenex.profile.profilemain.view.CVProfileWallet;
import com.almenex.profile.profilemain.view.CVTopBarView;
import com.almenex.profile.profilemain.view.CVUnLoginTopBarView;
import com.almenex.profile.profilemain.view.dialog.CVMemberCardUpgradePopWindow;
import com.almenex.profile.profilemain.view.dialog.CVMemberSubmitInfoDialog;
import com.almenex.utils.HeadPhotoHelper;
import com.almenex.util.HotelStyleUtils;
import com.almenex.util.Logger;
import com.almenex.util.UrlRouter;
import com.almenex.util.json.JsonUtil;
import com.almenex.widget.recycleview.layoutmanager.SmoothScrollLinearLayoutManager;
import com.almenex.widget.swiperefresh.MyRefreshLayout;
import com.welmevia.ImManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的页面
 */
public class FMProfileV2 extends BaseFragment {

    /**
     * Its top padding is read by updateTopBarColor; a positive value means pull-to-refresh is
     * stretching the content, and while it lasts the top bar color is left unchanged.
     */
    private View baseContentView;
    private NestedScrollView scrollView;
    private MyRefreshLayout refreshLayout;
    private RecyclerView headerRecycler;
    private CVCommonTools commonToolsView;
    private CVProfileWallet walletView;
    private CVProfileMyOrders myOrdersView;
    private LinearLayout adRootView;
    private CVProfileMyHotels myHotelsView;
    private View loadingView;//加载中
    private ImageView backgroundImage;
    private CVProfileAdItem invitationView;
    private LinearLayout headerIndicatorLayout;
    private CVTopBarView topBarView;
    private CVUnLoginTopBarView unLoginTopBarView;
    private LinearLayout guideTipLayout;
    private ImageView guideTipImage;

    /**
     * Cached so that each PersonalDataInfo rebuilt by updateHeaderData gets the latest notice and
     * identification data again; both are cleared when the not-logged-in state is shown.
     */
    private MemberCenterNoticeData memberNoticeData;
    private MemberIdentificationInfo memberIdentificationInfo;

    private ProfilePresenter presenter;
    private ProfileAdapter profileAdapter;
    private MemberGroupManager memberGroupHelper;
    /**
     * Updated only with non-null responses, so a failed member load keeps the previous data; it is
     * cleared when the login state is refreshed as logged out.
     */
    private MemberCenterBaseData memberCenterData;//成员中心、群组数据
    private GuestCompanyInfo guestCompanyInfo;//公司信息
    private PersonalDataInfo personalDataInfo;//个人信息
    /**
     * Replaced with a fresh instance after a successful card payment, so the next card list starts
     * from a new window.
     */
    private CVMemberCardUpgradePopWindow upgradePopWindow;
    private CommonToolsData commonToolsData;

    private String memberEditUrl;//用户信息修改地址
    private String backgroundUrl;//背景地址
    private HZWalletResponese walletResponse;//钱包信息
    private MemberRightsData memberRightsData;//会员权益信息

    /**
     * Created with request codes 9, 10 and 11, which onActivityResult matches again under
     * RESULT_OK.
     */
    private HeadPhotoHelper imagePicker;
    private MyPopupWindow sourcePopupWindow;//头像来源选择弹窗
    private PermissionChecker mPermissionHelper;
    /**
     * Stays null when decoding the cropped image fails; after an upload, onRecycleBitmap recycles
     * it and sets it back to null.
     */
    Bitmap headBitmap = null;//保存要上传的图片，后面需要释放
    /**
     * Taken once from backgroundImage on the first pull offset and changed in place on every later
     * offset.
     */
    private RelativeLayout.LayoutParams headerLayoutParams;//头部HeaderLayout高度属性，供正在刷新的时候不断改变高度用

    //顶部滑动的数据，第一个是个人中心的HeaderData，第二个是公司信息HeaderData。
    private List<ViewDataInfo> viewDataList = new ArrayList<>();
    /**
     * Incremented before most presenter loads and decremented in onTaskDone, where it is clamped
     * so it never drops below zero.
     */
    private int pendingLoads = 0;//等待中的网路请求数量
    private int screenWidth;
    private int headBgHeight;//背景高度
    /**
     * In milliseconds; a successful card purchase may replace it with the server's refreshTime,
     * e.g. 3 becomes 3000, and the new value stays for later payments.
     */
    private int refreshDelay = 2000;//支付成功后刷新数据的延迟
    /**
     * Carousel page that delay message 101 scrolls back to after the guide nudge; set to 1 when
     * the guide starts on the company page and to 0 otherwise.
     */
    private int currentPage = 0;//引导动画
    /**
     * -1 until a page is known; onScrolled sets it when a single page fills the carousel, with 0
     * for the personal page and 1 for the company page.
     */
    private int focusPosition = -1;//顶部滑动的item如果公司item刚好滑动到中间点了，那么提供一个回调焦点
    /**
     * Member id for which the guide animation was last started; nulled on every login change so
     * the next member can see the guide once.
     */
    private String lastMemberId = null;
    private SmoothScrollLinearLayoutManager layoutManager;

    /**
     * useCamera：选择裁剪图片来源标记 true：相机，false：图库
     * justCreated: 刚创建
     */
    private boolean useCamera, justCreated;
    /**
     * Notified only from onLoginStateUpdate when the new state is logged out.
     */
    private LogoutListener logoutListener;

    /**
     * Message 101 ends the swipe guide: it hides the tip and smooth-scrolls the carousel back to
     * currentPage. It is sent 1500 ms after a guide nudge and at once from onPause.
     */
    private Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 101:
                    // Drops any other pending 101, so a delayed guide message does not fire again
                    // after onPause has already ended the guide.
                    removeMessages(101);
                    if (guideTipLayout.getVisibility() == View.VISIBLE) {
                        guideTipLayout.setVisibility(View.GONE);
                        // Guards against a shrunken carousel, e.g. currentPage 1 while only one
                        // page remains, in which case it returns to page 0 instead.
                        if (profileAdapter != null && currentPage >= profileAdapter.getItemCount()) {
                            currentPage = 0;
                        }
                        headerRecycler.smoothScrollToPosition(currentPage);
                    }
                    break;
            }
        }
    };

    /**
     * Lets the host react to a logout reported through onLoginStateUpdate.
     */
    public interface LogoutListener {
        void onLogout();
    }

    public void setLogoutListener(LogoutListener l) {
        logoutListener = l;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already set while the base implementation
        // runs.
        pageNum = "1012";
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Used as the prefix of every click-tracking id on this screen, e.g. pageNumStr + "002"
        // for the login prompt.
        pageNumStr = "838";
        super.onCreateView(inflater, container, savedInstanceState);
        screenWidth = AppUtils.getScreenWidth(activity);
        // Keeps the following onStart from calling refreshLoginState a second time; onResume
        // clears it.
        justCreated = true;

        // The inflated view is kept in a field, so on later onCreateView calls the same views,
        // presenter, adapter and helpers are reused instead of rebuilt.
        if (view == null) {
            view = inflater.inflate(R.layout.fm_profile_v2, null);

            initViews();

            bindListeners();

            if (presenter == null) {
                presenter = new ProfilePresenter(activity, dialog);
                presenter.setCallback(createDataListener());
            }

            if (imagePicker == null) {
                imagePicker = new HeadPhotoHelper(this, 9, 10, 11);
            }
            setupHelpers();
        }

        // Runs on every onCreateView, including a reused view, so the content always matches the
        // current login state.
        refreshLoginState(AppUtils.isLogin());
        // Posted so the reset to the top runs after layout, when the scroll range is known.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        });
        return view;
    }

    /**
     * Must run before bindListeners and setupHelpers, which attach listeners and page numbers to
     * the views found here.
     */
    private void initViews() {
        baseContentView = view.findViewById(R.id.fmProfileBaseContentView);
        scrollView = view.findViewById(R.id.fmProfileScrollView);
        refreshLayout = view.findViewById(R.id.pull_refresh);
        headerRecycler = view.findViewById(R.id.fmProfileHeaderRv);

        commonToolsView = view.findViewById(R.id.fmProfileCommonToolsView);
        walletView = view.findViewById(R.id.fmProfileWalletView);
        myOrdersView = view.findViewById(R.id.fmProfileMyOrdersView);
        adRootView = view.findViewById(R.id.fmProfileAdRootView);
        myHotelsView = view.findViewById(R.id.fmProfileMyHotelsView);
        loadingView = view.findViewById(R.id.fmProfileFormLoadingView);
        backgroundImage = view.findViewById(R.id.fm_background);
        invitationView = view.findViewById(R.id.fmProfileInvitationFriendView);
        guideTipLayout = view.findViewById(R.id.profile_guide_right_tip);
        guideTipImage = view.findViewById(R.id.profile_guide_right_tip_iv);

        headerIndicatorLayout = view.findViewById(R.id.fm_HeaderImageIndicatorRg);
        topBarView = view.findViewById(R.id.fmProfileTopBarView);
        unLoginTopBarView = view.findViewById(R.id.fmProfileTopBarUnLoginView);

        //未登录顶部组件渐变监听
        unLoginTopBarView.setListener(new CVUnLoginTopBarView.ScrollAlphaListener() {
            @Override
            public void onAlphaChanged(boolean alpha0to1, float alpha) {
                if (!AppUtils.isLogin() && unLoginTopBarView.getVisibility() == View.VISIBLE) {
                    if (profileAdapter != null) {
                        if (alpha0to1 && alpha > 0.4f) {//完成0绘制1的过渡
                            profileAdapter.setTitleVisible(false);
                        } else if (!alpha0to1 && alpha < 0.4f) {//完成1绘制0的过渡
                            profileAdapter.setTitleVisible(true);
                        }
                    }
                }
            }
        });

        //滑动布局
        headerRecycler.setOnFlingListener(null);
        // Horizontal layout plus PagerSnapHelper makes each header page snap into place, one page
        // at a time.
        layoutManager = new SmoothScrollLinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(headerRecycler);
        headerRecycler.setLayoutManager(layoutManager);
        headerRecycler.setHasFixedSize(true);
        profileAdapter = new ProfileAdapter(activity, getFragmentManager(), pageNumStr);
        headerRecycler.setAdapter(profileAdapter);
        profileAdapter.setListener(createAdapterListener());

        // Created once here; onCardListLoaded fills and shows it.
        upgradePopWindow = new CVMemberCardUpgradePopWindow(activity);
        upgradePopWindow.setPageNum(pageNumStr);
    }


    /**
     * 根据个人信息更新背景图片
     */
    private void updateBackground(boolean shouldShowCompanyWelcome) {
        if (backgroundImage == null || !NetworkUtil.isNetworkAvailable(activity))
            return;

        int headerBgHeight;
        if (AppUtils.isCompanyMember()) {
            headerBgHeight = activity.getResources().getDimensionPixelSize(R.dimen.profile_company_head_bg_height) + activity.getResources().getDimensionPixelSize(R.dimen.profile_topbar_height);
        } else if (AppUtils.isLogin()) {
            headerBgHeight = activity.getResources().getDimensionPixelSize(R.dimen.profile_head_bg_height);
        } else {
            headerBgHeight = activity.getResources().getDimensionPixelSize(R.dimen.profile_head_minheight);
        }

        // Fallback width for the Glide size override when the screen width could not be read.
        if (screenWidth <= 0)
            screenWidth = 1024;

        // Re-applies layout params only when the computed height changes, so repeated refreshes do
        // not trigger relayout.
        if (headBgHeight != headerBgHeight) {
            headBgHeight = headerBgHeight;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backgroundImage.getLayoutParams();
            params.height = headBgHeight;
            backgroundImage.setLayoutParams(params);
        }

        // A company member holding a company card uses the member center background when one is
        // set; other company members use the company's default background, or the gradient
        // drawable when no company info has arrived.
        if (AppUtils.isCompanyMember() && memberCenterData != null && memberCenterData.isCompanyCard() && !StringUtil.isEmpty(memberCenterData.getBackgroundImage())) {
            //会员公司会员，且存在背景图
            setBackgroundColor(memberCenterData.getBackgroundColor());
            loadBackgroundImage(memberCenterData.getBackgroundImage());
        } else if (AppUtils.isCompanyMember()) {
            //会员公司会员
            if (guestCompanyInfo != null) {
                setBackgroundColor(guestCompanyInfo.getBackgroundColor());
            }
            loadBackgroundImage(guestCompanyInfo != null ? guestCompanyInfo.getDefaultBrackground() : null);
        } else if (focusPosition < 0 || !tryShowCompanyWelcome(focusPosition, true, shouldShowCompanyWelcome)) {
            if (guestCompanyInfo != null && focusPosition > 0) {//有公司信息，且在公司item
                setBackgroundColor(guestCompanyInfo.getBackgroundColor());
            } else if (memberCenterData != null && focusPosition < 1) {
                setBackgroundColor(memberCenterData.getBackgroundColor());
            }
            loadBackgroundImage(memberCenterData != null ? memberCenterData.getBackgroundImage() : null);
        }
    }

    /**
     * Invalid or empty color strings are ignored, so the previous background color stays.
     */
    private void setBackgroundColor(String backgroundColor) {
        if (AppUtils.isValidColor(backgroundColor))
            backgroundImage.setBackgroundColor(Color.parseColor(backgroundColor));
    }

    /**
     * Like loadBackgroundImage, but it also applies a color and has no gradient fallback; a null
     * URL, or the URL already loading or shown, leaves the image as it is.
     */
    private void loadBackground(String backgroundImage, String backgroundColor) {
        setBackgroundColor(backgroundColor);
        if (backgroundImage != null && !backgroundImage.equals(backgroundUrl)) {
            backgroundUrl = backgroundImage;
            Glide.with(activity).load(backgroundUrl).diskCacheStrategy(DiskCacheStrategy.DATA).override(screenWidth, headBgHeight).dontTransform().dontAnimate().into(createGlideTarget(backgroundImage));
        }
    }


    /**
     * @param focusPosition           位置
     * @param openLoadBg              是否需要加载背景图
     * @param should2ChangeCompanyBar 是否需要处理顶部
     * @return 返回是否处理成功
     */
    private boolean tryShowCompanyWelcome(int focusPosition, boolean openLoadBg, boolean should2ChangeCompanyBar) {
        if (profileAdapter.getItemCount() > 1 && memberCenterData != null && guestCompanyInfo != null && AppUtils.isLogin() && guestCompanyInfo.getCompanyState() == 1) {
            if (focusPosition > 0 && StringUtil.isNotEmpty(guestCompanyInfo.getCompanyWelcomeText())) {
                if (should2ChangeCompanyBar)
                    topBarView.updateDataLogin(guestCompanyInfo.getHeadImageUrl(), guestCompanyInfo.getCompanyWelcomeText(), guestCompanyInfo.getMemberLevel(), memberCenterData.getTextColor(), false);
                if (openLoadBg && StringUtil.isNotEmpty(guestCompanyInfo.getDefaultBrackground())) {
                    loadBackground(guestCompanyInfo.getDefaultBrackground(), guestCompanyInfo.getBackgroundColor());
                }
                return true;
            } else if (StringUtil.isNotEmpty(memberCenterData.getMemberName())) {
                if (should2ChangeCompanyBar)
                    topBarView.updateDataLogin(memberCenterData.getHeadImageUrl(), memberCenterData.getMemberName(), memberCenterData.getMemberLevel(), memberCenterData.getTextColor(), true);
                if (openLoadBg && StringUtil.isNotEmpty(memberCenterData.getBackgroundImage()))
                    loadBackground(memberCenterData.getBackgroundImage(), memberCenterData.getBackgroundColor());
                return true;
            }
        }
        return false;
    }

    /**
     * 背景图片
     *
     * @param imgUrl
     */
    private void loadBackgroundImage(String imgUrl) {
        if (StringUtil.isEmpty(imgUrl)) {
            backgroundImage.setImageResource(R.drawable.cv_profile_gradient_background);
        } else {
            if (StringUtil.isEmpty(backgroundUrl) || !backgroundUrl.equals(imgUrl)) {
                backgroundUrl = imgUrl;
                Glide.with(activity).load(backgroundUrl).diskCacheStrategy(DiskCacheStrategy.DATA).override(screenWidth, headBgHeight).dontTransform().dontAnimate() .into(createGlideTarget(imgUrl));
            }
        }
    }


    /**
     * The captured URL is compared with backgroundUrl when the image arrives, so a slower earlier
     * request cannot replace the image of a newer one. A failed load clears backgroundUrl so the
     * same URL can be requested again.
     */
    @NonNull
    private CustomTarget<Drawable> createGlideTarget(final String imgUrl) {
        return new CustomTarget<Drawable>() {
            @Override
            public void onLoadCleared(@Nullable Drawable errorDrawable) {
            }

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                //防止数据返回串了。
                if (imgUrl != null && imgUrl.equals(backgroundUrl)) {
                    backgroundImage.setImageDrawable(resource);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable placeholder) {
                super.onLoadFailed(placeholder);
                backgroundUrl = null;
            }
        };
    }

    /**
     * Connects the section views and scroll containers to the listener factories below; called
     * once, together with initViews.
     */
    private void bindListeners() {
        walletView.setWalletListener(createWalletListener());
        commonToolsView.setCvCommonToolsListener(createCommonToolsListener());

        myOrdersView.setMyOrdersListener(createMyOrdersListener());
        scrollView.setOnScrollChangeListener(createScrollListener());
        refreshLayout.setOnRefreshListener(createRefreshListener());
        topBarView.setCvTopBarViewListener(createTopBarListener());
    }

    /**
     * The color helper is created once. Its callback paints backgroundImage while the carousel is
     * between pages, blending the member and company colors passed to setColors.
     */
    private void setupHelpers() {
        commonToolsView.setPageNumStr(pageNumStr, pageNum);
        walletView.setPageNum(pageNumStr, pageNum);
        myOrdersView.setPageNum(pageNumStr, pageNum);
        myHotelsView.setPageNum(pageNumStr, pageNum);
        if (scrollColorHelper == null) {
            scrollColorHelper = new ScrollColorHelper(new ScrollColorHelper.ColorChangeListener() {
                @Override
                public void onColorChanged(int color) {
                    backgroundImage.setBackgroundColor(color);
                }
            });
        }
    }

    @NonNull
    private AdapterListener createAdapterListener() {
        return new AdapterListener() {
            @Override
            public void onLoginRequired() {
                TrackUtil.trackClick(activity, pageNumStr + "002");
                gotoLogin();
            }

            @Override
            public void onMemberInfoRequest() {
                presenter.updateMemberInfo();
            }

            @Override
            public void onCompanyMenuClick(int index) {
                Intent intent = null;
                switch (index) {
                    case 2:
                        TrackUtil.trackClick(activity, pageNumStr + "017");
                        intent = new Intent(activity, MyCompanyActivity.class);
                        break;
                    case 3:
                        TrackUtil.trackClick(activity, pageNumStr + "018");
                        intent = new Intent(activity, MyCompanyInactivatedActivity.class);
                        // The flag is true only when the stored "companyInfo" preference parses
                        // into a non-null CompanyEntity.
                        intent.putExtra("company_commmonbussiess", JsonUtil.fromJson(PreferenceUtils.getString("companyInfo", ""), CompanyEntity.class) != null);
                        break;
                    case 1:
                        TrackUtil.trackClick(activity, pageNumStr + "020");
                        // Unbinding is offered only when a company member id exists; the
                        // confirming button passes that id to the presenter.
                        if (guestCompanyInfo != null && !TextUtils.isEmpty(guestCompanyInfo.getCompanyMemberId())) {
                            DialogBuilder.getInstance().buildDialog(activity, null, null,
                                    LanguageUtils.getText("key.13.40", getString(R.string.str_795)),
                                    LanguageUtils.getText("key.1.23", getString(R.string.cancel)),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            TrackUtil.trackClick(activity, pageNumStr + "022");
                                        }
                                    },
                                    LanguageUtils.getText("key.1.79", getString(R.string.str_081)),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            TrackUtil.trackClick(activity, pageNumStr + "021");
                                            presenter.unbindCompany(guestCompanyInfo.getCompanyMemberId());
                                        }
                                    }).show();
                        }
                        break;
                }
                if (intent != null) {
                    startActivity(intent);
                }
            }

            @Override
            public void onUpgradeClick() {
                presenter.checkUpgrade();
            }
        };
    }


    @Override
    public void onStart() {
        super.onStart();
        if (!justCreated) {
            refreshLoginState(AppUtils.isLogin());
        }
        if (presenter != null)
            presenter.refreshOnStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        justCreated = false;
        DateUtil.refresh();
    }

    @Override
    public void onPause() {
        // Sends 101 at once so a visible guide tip is hidden and the carousel returns to its page
        // before the fragment pauses.
        delayHandler.sendEmptyMessage(101);
        super.onPause();
    }

    /**
     * 显示选用哪种方式的弹框
     */
    private void showHeadSourcePopup() {
        if (AppUtils.isCompanyMember()) {
            return;
        }
        sourcePopupWindow = new MyPopupWindow(activity, R.layout.select_head_source);
        ((Button) sourcePopupWindow.findViewById(R.id.btnCamera)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPermissionHelper == null)
                    mPermissionHelper = new PermissionChecker(activity);
                if (mPermissionHelper.hasPermission(Manifest.permission.CAMERA) && mPermissionHelper.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    openCamera();
                } else {
                    PermissionRequest.with(FMProfileV2.this).requestCode(7).permissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}).request();
                }
                sourcePopupWindow.dismiss();
            }
        });

        ((Button) sourcePopupWindow.findViewById(R.id.btnSelectPhoto)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPermissionHelper == null)
                    mPermissionHelper = new PermissionChecker(activity);
                if (mPermissionHelper.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    openAlbum();
                } else {
                    PermissionRequest.with(FMProfileV2.this).requestCode(8).permissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}).request();
                }
                sourcePopupWindow.dismiss();
            }
        });

        ((Button) sourcePopupWindow.findViewById(R.id.btnCancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sourcePopupWindow.dismiss();
            }
        });

        sourcePopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 7:
                if (PermissionChecker.isAllGranted(grantResults)) {
                    openCamera();
                } else {
                    if (mPermissionHelper == null)
                        mPermissionHelper = new PermissionChecker(activity);
                    if (!mPermissionHelper.hasPermission(Manifest.permission.CAMERA) && !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA))
                        showPermissionDialog(LanguageUtils.getText("key.13.63", getStringByRes(R.string.msg_196)));
                    if (!mPermissionHelper.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) && !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        showPermissionDialog(LanguageUtils.getText("key.13.64", getStringByRes(R.string.msg_198)));
                }
                break;
            case 8:
                if (PermissionChecker.isAllGranted(grantResults)) {
                    openAlbum();
                } else {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        showPermissionDialog(LanguageUtils.getText("key.13.65", getStringByRes(R.string.msg_197)));
                }
                break;
        }
    }

    /**
     * 获取相册图片（头像）
     */
    void openAlbum() {
        useCamera = false;
        imagePicker.openGallery();
    }

    /**
     * 拍照获取图片（头像）
     */
    void openCamera() {
        useCamera = true;
        imagePicker.openCamera();
    }

    /**
     * 保存裁剪的图片并且上传至服务器
     */
    public void saveCropImage() {
        headBitmap = null;
        try {
            if (imagePicker != null) {
                headBitmap = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(imagePicker.getImageUri()));
                ImManager.clearCache(imagePicker.getImageUri(), null);
            }
        } catch (Exception e) {
        }
        if (headBitmap != null) {
            //刷新头像
            Bitmap sour = Bitmap.createScaledBitmap(headBitmap, StringUtil.dip2px(activity, 24F), StringUtil.dip2px(activity, 24F), false);
            topBarView.updateImageHead(sour);
            if (commonToolsData != null && commonToolsData.getOtherUrl() != null) {
                presenter.uploadHeadImage(headBitmap, commonToolsData.getOtherUrl().getHeadImgUploadAddr());
            }
        } else {
            Logger.log(TAG, "saveCropImg>>>>>>>>>> bitmap is null!!! ");
        }
    }

    /**
     * 打开权限对话框
     *
     * @param meg
     */
    private void showPermissionDialog(String meg) {
        DialogBuilder.buildAlert(activity, (String) null, meg, LanguageUtils.getText("key.1.106", getStringByRes(R.string.i_see)), (DialogInterface.OnClickListener) null).show();
    }

    /**
     * Resetting backgroundUrl makes the next loadBackgroundImage fetch again even when the URL is
     * unchanged.
     */
    private void clearBackground() {
        //清除背景
        if (backgroundImage != null) {
            backgroundUrl = null;
            backgroundImage.setImageBitmap(null);
        }
    }

    /**
     * 刷新全部内容
     */
    private void refreshContent() {
        if (!NetworkUtil.isNetworkAvailable(activity))
            return;

        viewDataList.clear();
        updateBackground(false);
        unLoginTopBarView.setVisibility(View.GONE);

        if (!AppUtils.isLogin()) {//未登录
            adRootView.setVisibility(View.GONE);
            myOrdersView.updateUnCommentOrderNumTv(0);
            topBarView.setVisibility(View.GONE);
            unLoginTopBarView.setVisibility(View.VISIBLE);
            updateTopBarColor(scrollView.getScrollY());
            viewDataList.add(new ViewDataInfo(memberCenterData, 0));
        } else if (AppUtils.isCompanyMember()) {
            if (guestCompanyInfo == null) {
                topBarView.setVisibility(View.GONE);
                viewDataList.add(new ViewDataInfo(null, 4));
                clearBackground();
            } else {
                topBarView.setVisibility(View.VISIBLE);
                updateTopBarColor(scrollView.getScrollY());
                viewDataList.add(new ViewDataInfo(guestCompanyInfo, 3));
            }
        } else if (!StringUtil.isEmpty(MemberGroupManager.getMemberGroup())) {
            // Group B only ever shows the single personal page.
            if ("B".equalsIgnoreCase(MemberGroupManager.getMemberGroup())) { //B群组
                if (personalDataInfo == null) {
                    topBarView.setVisibility(View.GONE);
                    viewDataList.add(new ViewDataInfo(null, 4));
                    clearBackground();
                } else {
                    topBarView.setVisibility(View.VISIBLE);
                    updateTopBarColor(scrollView.getScrollY());
                    profileAdapter.setGuideEnabled(false);
                    viewDataList.add(new ViewDataInfo(personalDataInfo, 1));
                }
            } else {
                // Any non-empty group other than B takes this path and needs both personal and
                // company data for the two-page carousel.
                if (personalDataInfo != null && guestCompanyInfo != null) { //A群组
                    topBarView.setVisibility(View.VISIBLE);
                    updateTopBarColor(scrollView.getScrollY());
                    profileAdapter.setGuideEnabled(false);
                    addIndicatorsAndScroll();
                } else {
                    topBarView.setVisibility(View.GONE);
                    viewDataList.add(new ViewDataInfo(null, 4));
                    clearBackground();
                }
            }
        } else {
            topBarView.setVisibility(View.GONE);
            viewDataList.add(new ViewDataInfo(null, 4));
            clearBackground();
        }

        // Guests and company members load member data directly, and company members also load
        // company info. Other logged-in users go through requestMemberGroup, which may first fetch
        // the group.
        profileAdapter.setData(viewDataList);
        if (!AppUtils.isLogin() || AppUtils.isCompanyMember()) {
            pendingLoads++;
            presenter.loadMemberData();
            if (AppUtils.isCompanyMember()) {
                pendingLoads++;
                presenter.loadCompanyInfo();
            }
        } else {
            //只有登录才需拉群组详细信息
            requestMemberGroup();
        }
    }

    /**
     * If no group is cached, the group is fetched and its callback starts the member and company
     * loads; otherwise they start at once. Either way member data is loaded, plus company info
     * when logged in.
     */
    private void requestMemberGroup() {
        if (StringUtil.isEmpty(MemberGroupManager.getMemberGroup())) {
            loadMemberGroup();//拉取群组，下面再拉取公司数据
        } else {
            pendingLoads++;
            presenter.loadMemberData();
            if (AppUtils.isLogin()) {
                pendingLoads++;
                presenter.loadCompanyInfo();
            }
        }
    }

    /**
     * 登录的情况下，需拉取用户所在组信息
     */
    private void loadMemberGroup() {
        if (memberGroupHelper == null) {
            memberGroupHelper = new MemberGroupManager(activity);
            memberGroupHelper.setCallback(new MemberGroupManager.MemberGroupCallback() {
                @Override
                public void onMemberGroupLoaded(String memberGroup) {
                    pendingLoads++;
                    //群组刷新了，请求个人信息接口
                    presenter.loadMemberData();
                    if (AppUtils.isLogin()) {
                        pendingLoads++;
                        presenter.loadCompanyInfo();
                    }
                }
            });
        }
        memberGroupHelper.request("3", 2);
    }

    /**
     * 刷新群组
     */
    private void refreshMemberGroupView(String memberGroup) {
        topBarView.setVisibility(View.VISIBLE);
        updateTopBarColor(scrollView.getScrollY());
        unLoginTopBarView.setVisibility(View.GONE);

        viewDataList.clear();

        if (memberCenterData != null && memberCenterData.isCompanyCard()) {
            headerIndicatorLayout.setVisibility(View.GONE);
            viewDataList.add(new ViewDataInfo(personalDataInfo, 1));
        } else {
            if ("A".equalsIgnoreCase(memberGroup)) {
                addIndicatorsAndScroll();
            } else {
                headerIndicatorLayout.setVisibility(View.GONE);
                viewDataList.add(new ViewDataInfo(personalDataInfo, 1));
            }
        }
        profileAdapter.setData(viewDataList);
    }

    /**
     * Positions outside the dot count are ignored, e.g. -1 when the layout manager reports no
     * visible item.
     */
    private void updateIndicator(int position) {
        if (position >= 0 && position < headerIndicatorLayout.getChildCount()) {
            for (int i = 0; i < headerIndicatorLayout.getChildCount(); i++) {
                ImageView indicator = (ImageView) headerIndicatorLayout.getChildAt(i);
                indicator.setImageResource(i == position ? R.drawable.hotel_list_imgs_indicator_select : R.drawable.hotel_list_imgs_indicator_unselect);
            }
        }
    }

    /**
     * Adds the personal page and, unless the member holds a company card, the company page. For
     * two pages it rebuilds one dot per page, highlighting the first visible position. It also
     * replaces the carousel scroll listener, so repeated refreshes never stack listeners.
     */
    private void addIndicatorsAndScroll() {
        viewDataList.add(new ViewDataInfo(personalDataInfo, 1));
        if (memberCenterData != null && memberCenterData.isCompanyCard()) {
            return;
        }
        viewDataList.add(new ViewDataInfo(guestCompanyInfo, 2));
        headerIndicatorLayout.setVisibility(View.VISIBLE);
        headerIndicatorLayout.removeAllViews();

        if(viewDataList.size() > 1) {
            for (int i=0; i < viewDataList.size(); i++) {
                ImageView indicator = new ImageView(activity);
                indicator.setImageAlpha(130);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The position read here comes from the current layout, before setData is applied;
                // -1 leaves all dots unselected until the next update.
                if (i == layoutManager.findFirstVisibleItemPosition()) {
                    indicator.setImageResource(R.drawable.hotel_list_imgs_indicator_select);
                } else
                    indicator.setImageResource(R.drawable.hotel_list_imgs_indicator_unselect);
                headerIndicatorLayout.addView(indicator, params);
            }
        }

        if (headerScrollListener != null) {
            headerRecycler.removeOnScrollListener(headerScrollListener);
        }
        headerScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When a swipe settles on a multi-page carousel, the page is tracked with "016"
                // for the company page and "015" otherwise, and the dots follow. Any scroll state
                // change also cancels the guide and hides its tip.
                int currentP = layoutManager.findFirstVisibleItemPosition();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (profileAdapter.getItemCount() > 1) {
                        if (currentP == 1) {
                            EventTracker.track(pageNum, "022", null);
                        }
                        TrackUtil.trackClick(activity, pageNumStr + ((currentP == 1) ? "016" : "015"));
                    }
                    updateIndicator(currentP);
                }
                if (guideTipLayout.getVisibility() == View.VISIBLE) {
                    delayHandler.removeMessages(101);
                    guideTipLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastP = layoutManager.findLastVisibleItemPosition();
                int firstP = layoutManager.findFirstVisibleItemPosition();
                if (firstP == lastP && focusPosition != firstP) {
                    focusPosition = firstP;
                    tryShowCompanyWelcome(focusPosition, true, true);
                }

                if (scrollColorHelper != null && profileAdapter.getItemCount() > 1) {
                    boolean firstCompletlyP = firstP == lastP ? true : false;
                    scrollColorHelper.onScrolled(firstCompletlyP, dx, recyclerView.computeHorizontalScrollOffset());
                }
            }
        };
        headerRecycler.addOnScrollListener(headerScrollListener);
    }

    /**
     * Kept so addIndicatorsAndScroll can remove the previous listener before adding a new one.
     */
    private RecyclerView.OnScrollListener headerScrollListener;

    /**
     * 设置未登录状态的内容
     */
    private void showNotLoginState() {
        adRootView.setVisibility(View.GONE);
        myOrdersView.updateUnCommentOrderNumTv(0);
        topBarView.setVisibility(View.GONE);
        unLoginTopBarView.setVisibility(View.VISIBLE);
        updateTopBarColor(scrollView.getScrollY());

        if (memberCenterData != null) {
            unLoginTopBarView.setTitleText(memberCenterData.getNotLoginTitle());
        }
        ViewDataInfo data = new ViewDataInfo(memberCenterData, 0);
        viewDataList.clear();
        viewDataList.add(data);

        headerIndicatorLayout.setVisibility(View.GONE);

        memberNoticeData = null;
        memberIdentificationInfo = null;
        if (profileAdapter != null) {
            profileAdapter.setData(viewDataList);
        }
    }

    /**
     * 设置公司状态的内容
     */
    private void showCompanyState() {
        topBarView.setVisibility(View.VISIBLE);
        unLoginTopBarView.setVisibility(View.GONE);
        headerIndicatorLayout.setVisibility(View.GONE);
        ViewDataInfo info = new ViewDataInfo(guestCompanyInfo, 3);
        viewDataList.clear();
        viewDataList.add(info);
        if (profileAdapter != null) {
            profileAdapter.setData(viewDataList);
        }
    }


    @NonNull
    ProfilePresenter.ProfileCallback createDataListener() {
        return new ProfilePresenter.ProfileCallback() {
            @Override
            public void onMemberDataLoaded(MemberCenterBaseData memberCenterData) {
                if (!NetworkUtil.isNetworkAvailable(activity))
                    return;
                pendingLoads++;
                presenter.loadCommonTools();
                if (memberCenterData != null) {
                    FMProfileV2.this.memberCenterData = memberCenterData;
                }

                updateBackground(false);

                if (!AppUtils.isLogin()) {
                    showNotLoginState();
                    if (scrollColorHelper != null)
                        scrollColorHelper.reset();
                } else {
                    // Receives the callback argument, not the stored field, so a null response
                    // returns early there and keeps the previous header.
                    updateHeaderData(memberCenterData);
                    if (memberCenterData != null && scrollColorHelper != null)
                        scrollColorHelper.setColors(memberCenterData.getBackgroundColor(), null);
                }

                // A company card takes precedence over the other cases and always shows the single
                // personal page.
                if (FMProfileV2.this.memberCenterData != null && FMProfileV2.this.memberCenterData.isCompanyCard()) {//个人类型[企业卡，会员卡]
                    profileAdapter.setGuideEnabled(false);
                    refreshMemberGroupView(MemberGroupManager.getMemberGroup());
                } else if (AppUtils.isCompanyMember() && guestCompanyInfo != null) {
                    onGuestCompanyLoaded(guestCompanyInfo);
                } else if (AppUtils.isLogin() && !AppUtils.isCompanyMember()) {
                    //这里判断是否符合指引条件，符合触发标记，下个返回的数据就是用这个标记去触发指引
                    if (!isGuideTimeUp()) {
                        if (AppUtils.isLogin() && !AppUtils.isCompanyMember()) {
                            profileAdapter.setGuideEnabled(false);
                            refreshMemberGroupView(MemberGroupManager.getMemberGroup());
                            if (HotelStyleUtils.getStyle() == 4 && shouldShowGuideAnim()) {
                                focusPosition = 1;
                                tryShowCompanyWelcome(focusPosition, false, true);
                                headerRecycler.scrollToPosition(focusPosition);
                                updateIndicator(focusPosition);
                            }
                        }
                    } else {
                        shouldShowGuide = true;
                        if (guestCompanyInfo != null)
                            onGuestCompanyLoaded(guestCompanyInfo);
                    }
                }

                if (AppUtils.isLogin()) {
                    memberRightsData = null;
                    if (FMProfileV2.this.memberCenterData != null) {
                        pendingLoads++;
                        presenter.loadMemberRights(FMProfileV2.this.memberCenterData.getMemberLevelType());
                    }
                    pendingLoads++;
                    loadWallet();

                    pendingLoads++;
                    presenter.loadMessageCenter();
                    presenter.loadUnCommentCount("", "");
                    if (!AppUtils.isCompanyMember()) {
                        pendingLoads++;
                        presenter.loadIdentification();
                        presenter.loadNotice();
                    }

                }

                pendingLoads++;
                presenter.loadMgmAdvert();
            }

            @Override
            public void onCommonToolsLoaded(CommonToolsData commonToolsData) {
                if (commonToolsData == null)
                    commonToolsData = new CommonToolsData();
                List<CommonToolsItemData> commonTools;
                if (StringUtil.isEmpty(commonToolsData.getCommonTools())) {
                    commonTools = new ArrayList<>();
                    commonToolsData.setCommonTools(commonTools);
                } else {
                    commonTools = commonToolsData.getCommonTools();
                }

                if (NetworkUtil.isNetworkAvailable(activity))
                    commonTools.add(new CommonToolsItemData("setting", LanguageUtils.getText("key.12.16", getStringByRes(R.string.setting)), "e63d", 14f));

                commonToolsData.setCommonTools(commonTools);
                FMProfileV2.this.commonToolsData = commonToolsData;

                if (loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.setVisibility(View.GONE);
                }
                myOrdersView.setVisibility(View.VISIBLE);

                if (commonToolsData != null && commonToolsData.getOtherUrl() != null) {
                    myOrdersView.setUrls(commonToolsData.getOtherUrl().getHmallOrderUrl(), commonToolsData.getOtherUrl().getOtherOrderUrl());
                }

                if (commonToolsData != null && commonToolsData.getModuleTitle() != null) {
                    if (!StringUtil.isEmpty(commonToolsData.getModuleTitle().getCommonTools())) {
                        commonToolsView.setVisibility(View.VISIBLE);
                        commonToolsView.updateDisplayItem(FMProfileV2.this.commonToolsData, guestCompanyInfo);
                    } else {
                        commonToolsView.setVisibility(View.GONE);
                    }

                    if (!StringUtil.isEmpty(commonToolsData.getModuleTitle().getHotelInfo())) {
                        myHotelsView.setVisibility(View.VISIBLE);
                    } else {
                        myHotelsView.setVisibility(View.GONE);
                    }

                    if (!StringUtil.isEmpty(commonToolsData.getModuleTitle().getHzWallet())) {
                        walletView.setVisibility(View.VISIBLE);
                    } else {
                        walletView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onAdsLoaded(ProfileAdvsData profileAdvsData) {
                showAds(profileAdvsData);
            }

            @Override
            public void onMgmAdLoaded(MGMAdvertInfo advertInfo) {
                if (advertInfo != null && !StringUtil.isEmpty(advertInfo.ImageUrl)) {
                    invitationView.setVisibility(View.VISIBLE);
                    invitationView.setData(new AdInfoItemData(advertInfo.ImageUrl, advertInfo.LinkUrl, advertInfo.title), pageNumStr, pageNum, true);
                } else if (invitationView != null) {
                    invitationView.setVisibility(View.GONE);
                }

            }


            @Override
            public void onRightsLoaded(MemberRightsData memberRightsData) {
                FMProfileV2.this.memberRightsData = memberRightsData;
                if (memberRightsData != null && !StringUtil.isEmpty(viewDataList)) {
                    ViewDataInfo data = viewDataList.get(0);
                    if (data != null && data.getDataObj() instanceof PersonalDataInfo) {
                        ((PersonalDataInfo) data.getDataObj()).setMemberRightsData(memberRightsData);
                        if (profileAdapter != null) {
                            profileAdapter.setData(viewDataList);

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    presenter.loadUpgradeLayer();
                                }
                            }, 500);
                        }
                    }
                }
            }

            @Override
            public void onGuestCompanyLoaded(GuestCompanyInfo guestCompanyInfo) {
                FMProfileV2.this.guestCompanyInfo = guestCompanyInfo;
                if ((memberCenterData != null && memberCenterData.isCompanyCard()) || AppUtils.isCompanyMember() && memberCenterData == null) {
                    return;
                }

                if (personalDataInfo != null && memberRightsData != null)
                    personalDataInfo.setMemberRightsData(memberRightsData);

                updateBackground(true);
                if (guestCompanyInfo != null) {
                    if (scrollColorHelper != null)
                        scrollColorHelper.setColors(null, guestCompanyInfo.getBackgroundColor());
                }

                if (AppUtils.isCompanyMember()) {
                    topBarView.updateCompanyDataLogin(guestCompanyInfo.getHeadImageUrl(), guestCompanyInfo.getCompanyWelcomeText());
                    showCompanyState();
                }

                if (shouldShowGuide) {
                    shouldShowGuide = false;
                    if (AppUtils.isLogin()) {
                        refreshMemberGroupView(MemberGroupManager.getMemberGroup());
                    }
                    // With the personal center hidden and two pages, the guide starts on the
                    // company page: the tip is moved to the left with a right-pointing image, and
                    // after 200 ms the carousel is nudged 30 dp back toward page 0. Message 101
                    // then returns it to page 1 after 1500 ms. If the last visible item is still 0
                    // the nudge is skipped.
                    if (memberCenterData != null && !memberCenterData.isShowPersonalCenter() && profileAdapter.getItemCount() == 2) {
                        currentPage = 1;
                        focusPosition = -1;
                        headerRecycler.scrollToPosition(currentPage);

                        if (GuestInfo.GetInstance() != null) {
                            lastMemberId = GuestInfo.GetInstance().MemberID;
                        }

                        //移动引导
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) guideTipLayout.getLayoutParams();
                        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        lp.leftMargin = activity.getResources().getDimensionPixelSize(R.dimen.dp7);
                        lp.rightMargin = 0;
                        guideTipLayout.setLayoutParams(lp);
                        guideTipImage.setImageResource(R.drawable.profile_move_guide_tip_toright);
                        headerRecycler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int firstIndex = layoutManager.findLastVisibleItemPosition();
                                if (firstIndex == 0) {
                                    return;
                                }
                                guideTipLayout.setVisibility(View.VISIBLE);
                                // Stores the moment of the nudge; isGuideTimeUp counts seven days
                                // from this value.
                                PreferenceUtils.putLong("profileNextPagerAnimTime", System.currentTimeMillis());
                                headerRecycler.scrollBy(-StringUtil.dip2px(activity, 30.0f), 0);
                                delayHandler.sendEmptyMessageDelayed(101, 1500);
                            }
                        }, 200);
                    } else if (profileAdapter.getItemCount() == 2 && layoutManager.findFirstVisibleItemPosition() == 0) {
                        currentPage = 0;
                        focusPosition = -1;
                        headerRecycler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                guideTipLayout.setVisibility(View.VISIBLE);
                                PreferenceUtils.putLong("profileNextPagerAnimTime", System.currentTimeMillis());
                                headerRecycler.scrollBy(StringUtil.dip2px(activity, 30.0f), 0);
                                delayHandler.sendEmptyMessageDelayed(101, 1500);
                            }
                        }, 200);
                    }
                }
                if (AppUtils.isLogin() && !AppUtils.isCompanyMember()) {
                    presenter.loadInviteInfo();
                }

                // For group B, the commonTools view also shows the company name and old company
                // state.
                if (FMProfileV2.this.guestCompanyInfo != null && "B".equalsIgnoreCase(MemberGroupManager.getMemberGroup())) {
                    commonToolsView.updateCompanyInfoDisplay(FMProfileV2.this.guestCompanyInfo.getOldCompanyState(), FMProfileV2.this.guestCompanyInfo.getCompanyName());
                }
            }

            @Override
            public void onTaskDone() {
                pendingLoads--;
                if (pendingLoads < 0) {
                    pendingLoads = 0;
                }
            }

            @Override
            public void onUserInfoUpdated() {
                requestMemberGroup();
                PreferenceUtils.putBoolean("updateHomeUserInfo", true);
            }

            @Override
            public void onRecycleBitmap() {
                //回收头像图片内存
                if (headBitmap != null) {
                    if (!headBitmap.isRecycled()) {
                        headBitmap.recycle();
                        headBitmap = null;
                    }
                    System.gc();
                }
            }

            @Override
            public void onCardListLoaded(MemberBuyCardInfosData cardInfosData) {
                upgradePopWindow.setMemberTypeListItems(cardInfosData, memberCardCallback);
                upgradePopWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            }

            @Override
            public void onUnCommentLoaded(UnCommentResponse response) {
                int num = response == null ? 0 : response.getAmount();
                myOrdersView.updateUnCommentOrderNumTv(num);
            }

            @Override
            public void onUpgradeLayer(UpgradeLayerData upgradeLayerData) {
                if (upgradeLayerData != null && upgradeLayerData.isNeedLayer()) {
                    if (!CVMemberUpgradeFragment.newInstance(upgradeLayerData, pageNumStr).isShowing()) {
                        CVMemberUpgradeFragment.newInstance(upgradeLayerData, pageNumStr).show(getFragmentManager().beginTransaction(), "CVMemberUpgradeFragment");
                        requestMemberGroup();
                    }
                } else if (upgradeLayerData != null && !upgradeLayerData.isNeedLayer()) {
                    if (!StringUtil.isEmpty(upgradeLayerData.getUpgradeDelayText())) {
                        ToastUtil.show(activity.getApplicationContext(), upgradeLayerData.getUpgradeDelayText());
                    }
                }
            }

            @Override
            public void onBuyCardResult(MemberBuyCardResult buyCardResult) {
                if (buyCardResult.success) {//获取到订单，前往支付
                    if (buyCardResult.refreshTime > 0) {
                        refreshDelay = buyCardResult.refreshTime * 1000;
                    }
                    CommonOrderInfo commonOrderInfo = new CommonOrderInfo(buyCardResult.businessId, buyCardResult.orderId, buyCardResult.orderTitle, buyCardResult.price);
                    Intent intent = new Intent(activity, CommonPayActivityV2.class);
                    intent.putExtra("commonOrderInfo", commonOrderInfo);
                    intent.putExtra("fromtype", 14);
                    startActivityForResult(intent, 12);
                }
            }

            @Override
            public void onCompanyBound(CompanyBindEntity companyBindEntity) {//绑定成功刷新公司数据
                if (presenter != null) {
                    presenter.loadCompanyInfo();
                }
            }

            @Override
            public void onRefreshAll() {
                if (!isNotLoggedInHeader()) {
                    refreshLoginState(AppUtils.isLogin());
                }
            }

            @Override
            public void onInviteInfoLoaded(InviteColleagueInfo inviteData) {
                if (guestCompanyInfo != null) {
                    guestCompanyInfo.setInviteColleagueInfo(inviteData);
                }
                profileAdapter.updateCompanyInfo(guestCompanyInfo);
            }

            @Override
            public void onIdentificationLoaded(MemberIdentificationInfo memberIdentificationInfo) {
                if (!AppUtils.isCompanyMember() && (memberIdentificationInfo == null || !memberIdentificationInfo.isSame(FMProfileV2.this.memberIdentificationInfo))) {
                    FMProfileV2.this.memberIdentificationInfo = memberIdentificationInfo;

                    if (!StringUtil.isEmpty(viewDataList)) {
                        ViewDataInfo data = viewDataList.get(0);
                        if (data != null && data.getDataObj() instanceof PersonalDataInfo) {
                            ((PersonalDataInfo) data.getDataObj()).setMemberIdentificationInfo(FMProfileV2.this.memberIdentificationInfo);
                            if (profileAdapter != null) {
                                profileAdapter.setData(viewDataList);
                            }
                        }
                    }
                }
            }


            @Override
            public void onNoticeLoaded(MemberCenterNoticeData memberNoticeData) {
                FMProfileV2.this.memberNoticeData = memberNoticeData;

                if (!StringUtil.isEmpty(profileAdapter.getData())) {
                    ViewDataInfo data = profileAdapter.getData().get(0);
                    if (data != null && data.getDataObj() instanceof PersonalDataInfo) {
                        ((PersonalDataInfo) data.getDataObj()).setMemberCenterNoticeData(FMProfileV2.this.memberNoticeData);
                        if (profileAdapter != null) {
                            profileAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onCompensationLoaded(MemberCompensationDialogData compensationDialogData) {
                if (compensationDialogData != null && !StringUtil.isEmpty(compensationDialogData.getText()) && !StringUtil.isEmpty(compensationDialogData.getTitle())) {
                    // 显示补偿弹窗
                    MemberNewPolicyCompensationDialog compensationDialog = MemberNewPolicyCompensationDialog.newInstance(compensationDialogData, pageNumStr, 1);
                    compensationDialog.setListener(new MemberNewPolicyCompensationDialog.CompensationListener() {
                        @Override
                        public void onGetCompensation() {
                            presenter.receiveCompensation();
                        }
                    });
                    compensationDialog.show(getFragmentManager().beginTransaction(), "MemberNewPolicyCompensationDialog");
                }
            }

            @Override
            public void onCompensationNotice(MemberCompensationDialogData compensationDialogData) {
                // 显示补偿通知，并刷新数据
                MemberNewPolicyCompensationDialog.newInstance(compensationDialogData, pageNumStr, 2).show(getFragmentManager().beginTransaction(), "MemberNewPolicyCompensationDialog");
                requestMemberGroup();
            }

            @Override
            public void onBubbleLoaded(MgmCardBubbleData data) {
                Logger.d("MYE", "onGetMgmCardBubble=" + JsonUtil.toJson(data));
                profileAdapter.setMgmCardBubble(data);
            }
        };
    }


    @NonNull
    private CVCommonTools.CommonToolsListener createCommonToolsListener() {
        return new CVCommonTools.CommonToolsListener() {
            @Override
            public void onLoginRequired() {
                gotoLogin();
            }

            @Override
            public void onSettingClick() {
                //设置
                Intent setIntent = new Intent(activity, SetInfoActivity.class);
                setIntent.putExtra("prePageNumStr", pageNumStr);
                startActivityForResult(setIntent, 4);
            }
        };
    }

    @NonNull
    private CVProfileWallet.WalletListener createWalletListener() {
        return new CVProfileWallet.WalletListener() {
            @Override
            public void onPointClick() {
                openWallet(1, 2);
            }

            @Override
            public void onStoredCardClick() {
                openWallet(2, 1);
            }

            @Override
            public void onEcouponClick() {
                //电子优惠券
                Intent intent = new Intent(activity, AlmeNexCouponActivity.class);
                intent.putExtra("prePageNumStr", pageNumStr);
                startActivityForResult(intent, 3);
            }

            @Override
            public void onPayCodeClick() {
                //付款码
                if (AppUtils.isLogin() && AppEntity.GetInstance(activity) != null) {
                    UrlRouter.openUrl(activity, AppEntity.GetInstance(activity).barcodeUrl);
                }
            }
        };
    }

    @NonNull
    private CVProfileMyOrders.OnLoginRequiredListener createMyOrdersListener() {
        return new CVProfileMyOrders.OnLoginRequiredListener() {
            @Override
            public void onLoginRequired() {
                gotoLogin();
            }
        };
    }

    /**
     * Builds a fresh PersonalDataInfo from member data; company members without a company card get
     * nothing. The top bar shows the personal header unless tryShowCompanyWelcome already showed
     * the focused page. Rights attached to the previous object are lost here, and are added back
     * by onRightsLoaded or onGuestCompanyLoaded.
     */
    private void updateHeaderData(MemberCenterBaseData memberCenterData) {
        if (memberCenterData == null)
            return;

        if (AppUtils.isCompanyMember() && !memberCenterData.isCompanyCard())
            return;

        if (AppUtils.isLogin()) {
            int currentP = focusPosition;
            if (currentP < 0 || !tryShowCompanyWelcome(currentP, false, true)) {
                topBarView.updateDataLogin(memberCenterData.getHeadImageUrl(),
                        memberCenterData.getMemberName(),
                        memberCenterData.getMemberLevel(),
                        memberCenterData.getTextColor(),
                        !AppUtils.isCompanyMember()
                );
            }
        }
        if (memberCenterData != null) {
            memberEditUrl = memberCenterData.getMemberEditUrl();
        }

        personalDataInfo = new PersonalDataInfo();
        PersonalHeadData personalHeadData = new PersonalHeadData(memberCenterData.getProgressBarColor(), memberCenterData.getProgressBarIcon(), memberCenterData.getUpgradeCurrentAmount(), memberCenterData.getUpgradeLevel(), memberCenterData.getUpgradeNumber(), memberCenterData.getUpgradeText(), memberCenterData.getUpgradeTotalAmount(), memberCenterData.getDateInfo(), memberCenterData.getQuickUpgradeButtonText(), memberCenterData.getTextColor(),
                memberCenterData.getNoticeIcon(), memberCenterData.getNoticeLink(), memberCenterData.getNoticeText(),
                memberCenterData.getQuickUpgradeIcon(), memberCenterData.getMemberLevelExplainUrl(), memberCenterData.getNoticeType(), memberCenterData.getUpgradeEndingText(), memberCenterData.isBriefText());
        personalDataInfo.setPersonalHeadData(personalHeadData);


        // Notice and identification data are restored from cached fields, because the object above
        // is new on every call.
        if (AppUtils.isLogin() && !AppUtils.isCompanyMember()) {//登录，而且不为公司
            personalDataInfo.setMemberCenterNoticeData(memberNoticeData);//更新消息中心数据
            personalDataInfo.setMemberIdentificationInfo(memberIdentificationInfo);
        }
    }

    /**
     * 跳转电子钱包界面
     */
    private void openWallet(int balanceOrPoint, int requestCode) {
        Intent intent = new Intent(activity, MyBanlanceOrPointActivity.class);
        intent.putExtra("prePageNumStr", pageNumStr);
        intent.putExtra("thisActivityType", balanceOrPoint);
        intent.putExtra("hzWalletInfo", walletResponse);
        startActivityForResult(intent, requestCode);
    }


    /**
     * Old ad views are removed first; for a null or empty list the container is left empty and the
     * method returns.
     */
    private void showAds(ProfileAdvsData profileAdvsData) {
        adRootView.removeAllViews();
        if (profileAdvsData == null || StringUtil.isEmpty(profileAdvsData.getAdvs())) {

            return;
        }

        adRootView.setVisibility(View.VISIBLE);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (AdInfoItemData data : profileAdvsData.getAdvs()) {
            CVProfileAdItem item = new CVProfileAdItem(activity);
            item.setData(data, pageNumStr, pageNum, false);
            adRootView.addView(item, params);
        }

    }

    /**
     * Uses request 5; onActivityResult refreshes only when the result carries loginResult 1.
     */
    private void gotoLogin() {
        Intent intent = new Intent(activity, LoginActivity.class);
        startActivityForResult(intent, 5);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
            case 2:
            case 3:
                loadWallet();
                break;
            case 4: //设置
                if (resultCode == Activity.RESULT_OK && data != null){
                    boolean loginState = !data.getBooleanExtra("LogOutSuccess", false);
                    onLoginStateUpdate(loginState);
                }
                break;
            case 5: //登录
                if (resultCode == Activity.RESULT_OK && data != null) {
                    int loginResult = data.getIntExtra("loginResult", -1);
                    if (loginResult == 1) {
                        refreshContent();
                    }
                }
                break;
            case 12: //支付
                if (data != null && data.getBooleanExtra("isPaySuccess", false)) {
                    //支付成功 更新数据
                    upgradePopWindow = new CVMemberCardUpgradePopWindow(activity);
                    upgradePopWindow.setPageNum(pageNumStr);

                    if (dialog == null) {
                        dialog = NetworkUtil.createLoadingDialog(activity);
                    }
                    dialog.show();
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            presenter.refreshAfterPay();
                            dialog.dismiss();
                        }
                    }, refreshDelay);
                }
        }

        // Image picker results are handled only under RESULT_OK. The codes match those given to
        // HeadPhotoHelper: 9 saves the crop, 10 follows a crop, 11 follows a pick.
        switch (resultCode) {
            case Activity.RESULT_OK: // -1
                switch (requestCode) {
                    case 9:
                        saveCropImage();
                        break;
                    case 10:
                        imagePicker.handleCropResult(useCamera);
                        break;
                    case 11:
                        imagePicker.handlePickResult(data, useCamera);
                        break;
                }
        }
    }

    /**
     * 到个人信息设置，要求必须有memberEditUrl这个链接
     */
    private void gotoPersonalInfo() {
        if (StringUtil.isEmpty(memberEditUrl)) {
            return;
        } else {
            UrlRouter.openWebView(activity, MemberCenterWebViewActivity.defaultWebKind, memberEditUrl, "个人信息", pageNumStr);
        }
    }

    /**
     * Called on return from settings and from outside. Logout is reported to the listener, the
     * guide is allowed again for the next member, the order items are redrawn, and the content is
     * rebuilt.
     */
    public void onLoginStateUpdate(boolean isLogin) {
        if (!isLogin) {
            if (logoutListener != null) {
                logoutListener.onLogout();
            }
        }
        lastMemberId = null;
        if (myOrdersView != null) {
            myOrdersView.updateItemDisplay();
        }
        refreshLoginState(isLogin);
    }

    /**
     * A logged-out state drops all cached member, company and background data. For a logged-in
     * non-company member, the company card flag is forced off, so the carousel is rebuilt without
     * the company-card path until fresh member data arrives.
     */
    private void refreshLoginState(boolean b) {
        if (!b) {
            memberCenterData = null;
            backgroundUrl = null;
            personalDataInfo = null;
            guestCompanyInfo = null;
        }

        if (memberCenterData != null && !AppUtils.isCompanyMember()) {
            memberCenterData.setCompanyCard(false);
        }
        refreshContent();
    }

    /**
     * Every vertical scroll recolors whichever top bar is visible.
     */
    private NestedScrollView.OnScrollChangeListener createScrollListener() {
        return new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                updateTopBarColor(scrollY);
            }
        }; //监听器
    }

    /**
     * 仅仅更新topbar颜色
     *
     * @param scrollY
     */
    private void updateTopBarColor(int scrollY) {
        int padding = baseContentView.getPaddingTop();
        if (padding < 0)
            padding = 0;
        if (padding <= 0) {//没有被refresh拉伸
            if (unLoginTopBarView.getVisibility() == View.VISIBLE) {
                unLoginTopBarView.updateColorWhenScroll(scrollY, profileAdapter.getTitleHeight());
            } else {
                topBarView.updateColorWhenScroll(scrollY);
            }
        }
    }

    @NonNull
    private MyRefreshLayout.RefreshListener createRefreshListener() {
        return new MyRefreshLayout.RefreshListener() {
            @Override
            public void onRefreshEnd() {
                refreshLayout.finishRefresh();
            }

            @Override
            public void onPullOffset(int offsetY) {
                topBarView.setPadding(0, offsetY, 0, 0);
                //头部
                if (headerLayoutParams == null) {
                    headerLayoutParams = (RelativeLayout.LayoutParams) backgroundImage.getLayoutParams();
                }
                if (headerLayoutParams != null) {
                    headerLayoutParams.height = headBgHeight + offsetY;
                    headerLayoutParams.setMargins(0, 0, 0, -offsetY); //拉伸时同时向上偏移拉伸距离
                    backgroundImage.setLayoutParams(headerLayoutParams);
                }
            }

            @Override
            public void onRefreshStart() {
                // A refresh reloads the member group, which in turn reloads member and company
                // data.
                TrackUtil.trackClick(activity, pageNumStr + "001");
                loadMemberGroup();
            }
        };
    }

    @NonNull
    private CVTopBarView.TopBarViewListener createTopBarListener() {
        return new CVTopBarView.TopBarViewListener() {
            // The avatar opens the source popup, which company members cannot use; editing is also
            // blocked for company members.
            @Override
            public void onHeadClick() {
                //头像
                TrackUtil.trackClick(activity, pageNumStr + "003");
                showHeadSourcePopup();
            }

            @Override
            public void onEditClick() {
                //个人信息
                if (AppUtils.isCompanyMember())
                    return;
                EventTracker.track(pageNum, "004", null);
                TrackUtil.trackClick(activity, pageNumStr + "004");
                gotoPersonalInfo();
            }
        };
    }

    /**
     * Set in onMemberDataLoaded when seven days have passed and cleared when onGuestCompanyLoaded
     * runs the guide.
     */
    boolean shouldShowGuide = false;

    /**
     * Whole days since the stored guide time, with integer division, so 6.9 days gives 6 and no
     * guide. A missing value of 0 counts from the epoch and is always due. A stored time in the
     * future is counted by its absolute distance.
     */
    private boolean isGuideTimeUp() {
        long lastUseTime = PreferenceUtils.getLong("profileNextPagerAnimTime", 0L);
        long nowTime = System.currentTimeMillis();
        if (lastUseTime >= 0) {
            long delayTime = nowTime - lastUseTime;
            int days = (int) Math.abs((delayTime / (24 * 60 * 60 * 1000)));
            //超过7天，进行调用
            return days >= 7;

        } else
            return false;
    }

    /**
     * A selected card first needs the submit-info dialog; only a successful submit reloads the
     * group and starts the card purchase.
     */
    CVMemberCardUpgradePopWindow.CardSelectListener memberCardCallback = new CVMemberCardUpgradePopWindow.CardSelectListener() {
        @Override
        public void onCardSelected(final MemberBuyCardInfosData.CardInfo cardInfo) {
            new CVMemberSubmitInfoDialog("2", getChildFragmentManager(), "", activity).setSubmitListener(new CVMemberSubmitInfoDialog.SubmitListener() {
                @Override
                public void onSubmit(boolean status, String msg) {
                    if(status) {//刷新群组信息
                        loadMemberGroup();
                        presenter.buyCard(cardInfo);
                    }
                }
            });
        }
    };

    /**
     * The loader is created once and reused. Wallet info is cached for openWallet, and the coupon
     * count is written into the cached response as well as the view.
     */
    private void loadWallet() {
        if (walletLoader == null) {
            walletLoader = new HWalletPresenter(activity, null, new HWalletPresenter.OnWalletListener() {
                @Override
                public void onWalletInfoLoaded(HZWalletResponese hzWalletResponese) {
                    walletResponse = hzWalletResponese;
                    walletView.updateAmouontData(hzWalletResponese);
                }

                @Override
                public void onCouponNumLoaded(int couponCount) {
                    if (walletResponse != null)
                        walletResponse.setCouponNum(couponCount);
                    if (walletView != null) {
                        walletView.updateAmouontCouponNum(couponCount);
                    }
                }
            });
        }
        walletLoader.loadWalletInfo(false, true);
    }

    private HWalletPresenter walletLoader;


    /**
     * True at most once per member: a qualifying call records the member id, so the same member
     * gets false until lastMemberId is reset. It also needs the personal center hidden and exactly
     * two pages.
     */
    private boolean shouldShowGuideAnim() {
        if (memberCenterData != null && !memberCenterData.isShowPersonalCenter() && profileAdapter.getItemCount() == 2) {
            if (GuestInfo.GetInstance() != null && (lastMemberId == null || !lastMemberId.equals(GuestInfo.GetInstance().MemberID))) {
                lastMemberId = GuestInfo.GetInstance().MemberID;
                return true;
            }
        }
        return false;
    }

    /**
     * True when the first carousel page is the guest page (view type 0).
     */
    private boolean isNotLoggedInHeader() {
        ViewDataInfo headData = null;
        if (!StringUtil.isEmpty(viewDataList)) {
            headData = viewDataList.get(0);
        }
        return headData != null && headData.getViewType() == 0;
    }

    private ScrollColorHelper scrollColorHelper;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshAdItems();
    }

    /**
     * Only visible CVProfileAdItem children of a visible, non-empty container are refreshed.
     */
    private void refreshAdItems() {
        if (adRootView != null && adRootView.getVisibility() == View.VISIBLE && adRootView.getChildCount() != 0) {
            for (int i = 0; i < adRootView.getChildCount(); i++) {
                View child = adRootView.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE && child instanceof CVProfileAdItem) {
                    ((CVProfileAdItem) child).refreshData();
                }
            }
        }
    }
}
