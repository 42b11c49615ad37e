/*
 * Drives the member profile screen: it shows the guest's name, level, stored value, points and
 * order entries, or a login/register prompt when nobody is logged in. The layout is inflated once
 * and kept, and every tappable view shares one click listener that routes by view id to web pages,
 * order lists, settings or the login fragment. Guest data comes in two steps: refreshGuestView
 * reads the cached GuestInfo and asks GuestInfoPresenter for details, and the presenter answers
 * through onGetGuesterInfo, which fills guestDetail and calls updateLoggedInView. The scroll
 * listener fades the title bar using headerHeight, alphaRatio and titleAlpha, and the
 * unread-notice result uses titleAlpha to pick matching icon colours. A new avatar goes from
 * camera or gallery (request 3) to the crop screen (request 2) and then to saveCropImg, which
 * uploads it.
 */
package com.almenex.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.CommonUtil;
import com.pelvevik.Common.CommonUtil2;
import com.pelvevik.Common.DialogUtils;
import com.pelvevik.Common.JsonSerializer;
import com.pelvevik.Common.SharedPrefs;
import com.pelvevik.R;
import com.pelvevik.UI.BaseActivity;
import com.pelvevik.UI.SetInfoActivity;
import com.pelvevik.UI.fragment.My.LoginFragment;
import com.pelvevik.UI.fragment.My.LoginResultListener;
import com.pelvevik.biz.response.GuestDetailResult;
import com.pelvevik.entity.AppEntity;
import com.pelvevik.entity.GuestDetailInfo;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.UpgradeHistory;
import com.pelvevik.memberCenter.HotelMemberCommentActivity;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.pelvevik.memberCenter.UsualActivity;
import com.pelvevik.widget.MyPopupWindow;
import com.pelvevik.widget.MyScrollView;
import com.pelvevik.zxing.util.FileUtil;
import com.almenex.log.AppLogger;
import com.almenex.util.HotelStyleUtils;
import com.almenex.common.EventTracker;
import com.almenex.notice.NoticePresenter;
import com.almenex.notice.model.NoticeUnReadCount;
import com.almenex.notice.model.UnreadCountList;
import com.pelvevik.memberCenter.EditPersonActivity;
import com.almenex.profile.messagecenter.MessageCenterActivity;
import com.almenex.profile.order.ACTTripOrder;
import com.almenex.profile.order.HotelOrderListActivity;
import com.almenex.profile.view.CVProfileMemberGrade;
import com.almenex.profile.view.CVProfileMemberRight;
import com.almenex.widget.imageview.CVCircleImageView;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.io.File;

/**
 * 我-主界面
 */
public class FMProfile extends BaseFragment implements GuestInfoPresenter.ProfileView {
    /**
     * Only used to report a logout that the settings screen returns through request code 5.
     */
    private OnFMProfileListener listener;

    private CVProfileMemberRight memberRightView; // 会员特权
    private CVProfileMemberGrade memberGradeView; // 会员等级 lv值
    private TextView nameText; // 名字
    private TextView memberLevelText; // 会员等级,金卡等
    private TextView upLevelText; // 升级提示
    private TextView editInfoText; // 个人信息编辑
    private ImageView messageIcon; // 消息中心

    private CVCircleImageView headerIcon;
    private View hotelOrderLayout; // 酒店订单
    private View tripOrderLayout; // 行程订单
    private View unCommentOrderLayout; // 待点评的订单
    private View commonInfoLayout; // 常用信息
    private View commonHelpLayout; // 帮助反馈
    private View recommendFriendLayout; // 推荐好友
    private View commonSettingLayout; // 设置
    private TextView unCommentOrderNumText; // 待点评的订单数, 如果商旅会员没有该项
    private TextView gradeLevelText; // lv会员等级数
    private View memberLevelLayout; // 会员等级lv布局,点击跳转到lv等级权益
    private View loginSuccessLayout; // 登录成功时显示的布局
    private View loginRegisterLayout; // 未登录时显示登录/注册按钮布局
    private TextView loginRegisterText; // 用户登陆/注册文本按钮
    private TextView checkMemberRulesText; // 查看会员规则
    private View recommendBannerLayout; // 推荐好友banner布局
    private ImageView recommendBannerImage; // 推荐好友banner图片
    private View commonLayout; // 常用布局
    private View commonSettingDivider; // 常用与设置之间的分割线
    private ImageView memberLevelCompanyIcon; // 商旅会员样式下时，会员等级图标
    private ImageView memberLevelArrowIcon; // 会员等级跳转去的箭头图标
    private MyScrollView scrollView; // 底层滚动控件

    private View titleBarLayout; // 顶部标题栏
    private View titleBottomDivider; // 底部下划线
    private TextView titleText; // 顶部标题
    private TextView moneyInfoText; // 储值金额积分
    private View hmallOrderLayout; // 商城订单
    /**
     * Built in initLayout, so it exists only after the first onCreateView. Its results come back
     * through the ProfileView callbacks implemented below.
     */
    private GuestInfoPresenter presenter;
    /**
     * Comes from GuestDetailInfo.GetInstance() in refreshGuestView and is then replaced by the
     * presenter's result. Many handlers below do nothing while it is null, for example editing
     * personal info and uploading a new avatar.
     */
    private GuestDetailInfo guestDetail;
    /**
     * 136dp when logged in and 163dp when not. It stays 0 until refreshHeaderLayout or
     * refreshGuestView sets it, and the scroll fade depends on it.
     */
    private int headerHeight; // 头部区域高度
    private NoticePresenter noticePresenter;
    /**
     * A fresh popup is created each time the avatar is tapped. Its three buttons all dismiss this
     * instance.
     */
    private MyPopupWindow popupWindow;
    /**
     * Chooses the "have message" versions of the message icons in both the white and the purple
     * colour sets.
     */
    private boolean hasUnreadMessage = false; // 是否有未读消息

    /**
     * Holds an alpha on the 0–255 scale used by Color.argb, not 0–1. Scrolling raises and lowers
     * it, and 255 means the bar is fully opaque with dark text.
     */
    float titleAlpha = 1.0f;
    /**
     * Gives the alpha change per scrolled pixel: 255 / (headerHeight − 65dp). At density 1 with
     * headerHeight 136 that is 255 / 71 ≈ 3.59, so scrolling 10px adds about 36 to titleAlpha.
     */
    float alphaRatio; // 透明比重参数

    public void setOnFMProfileListener(OnFMProfileListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records an analytics event each time the fragment is created, before any view exists.
        EventTracker.onEvent(getActivity(),"001005");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // view is kept by the base fragment across calls. Only the first call inflates the layout
        // and builds the presenters, and later calls return the same tree.
        if (view == null) {
            // With a null parent, the container's layout params are not applied to the root of the
            // inflated layout.
            view = inflater.inflate(R.layout.fm_profile, null);
            initLayout(view);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only style type 4 recomputes the header and re-reads guest data on every resume. Other
        // styles leave the screen as it was last drawn.
        if (HotelStyleUtils.getStyleType() == 4){
            refreshHeaderLayout();
        }
    }

    // 刷新头部区域
    public void refreshHeaderLayout() {
        // The style check is repeated so that outside callers get no effect under other styles.
        if (HotelStyleUtils.getStyleType() == 4) {
            if (CommonUtil2.isLogin()) {
                headerHeight = CommonUtil.dip2px(activity, 136);
            } else {
                headerHeight = CommonUtil.dip2px(activity, 163);
            }
            // Example at density 1 when logged out: 255 / (163 − 65) = 255 / 98 ≈ 2.60 alpha per
            // pixel. refreshGuestView then sets the same values again for the current login state.
            alphaRatio = 255f / (headerHeight - CommonUtil.dip2px(activity, 65));
            refreshGuestView();
        }
    }

    private void initLayout(View view) {
        // The fragment passes itself as the ProfileView, so the presenter's answers land in
        // onGetGuesterInfo, onProfileRefresh and onRefreshRequested. activity and dialog come from
        // the base fragment.
        presenter = new GuestInfoPresenter(activity, this, dialog);
        // Unread-count results go through createNoticeListener into updateUnreadBadge.
        noticePresenter = new NoticePresenter(activity, createNoticeListener());
        bindViews(view);
    }

    private void bindViews(View view) {
        memberRightView = (CVProfileMemberRight) view.findViewById(R.id.fm_profile_member_right_layout_id);
        memberGradeView = (CVProfileMemberGrade) view.findViewById(R.id.fm_profile_member_grade_view_id);
        nameText = (TextView) view.findViewById(R.id.fm_profile_name_tv_id);
        memberLevelText = (TextView) view.findViewById(R.id.fm_profile_member_level_tv_id);
        upLevelText = (TextView) view.findViewById(R.id.fm_profile_member_up_level_tv_id);
        editInfoText = (TextView) view.findViewById(R.id.fm_profile_edit_info_tv_id);
        messageIcon = (ImageView) view.findViewById(R.id.fm_profile_message_iv_id);

        headerIcon = (CVCircleImageView) view.findViewById(R.id.fm_profile_header_icon_iv_id);
        hotelOrderLayout = view.findViewById(R.id.fm_profile_order_hotel_order_layout_id);
        tripOrderLayout = view.findViewById(R.id.fm_profile_order_trip_order_layout_id);
        unCommentOrderLayout = view.findViewById(R.id.fm_profile_order_un_comment_order_layout_id);
        commonInfoLayout = view.findViewById(R.id.fm_profile_common_info_layout_id);
        commonHelpLayout = view.findViewById(R.id.fm_profile_common_help_layout_id);
        recommendFriendLayout = view.findViewById(R.id.fm_profile_common_recommend_friend_layout_id);
        commonSettingLayout = view.findViewById(R.id.fm_profile_common_setting_layout_id);
        unCommentOrderNumText = (TextView) view.findViewById(R.id.fm_profile_order_un_comment_order_num_tv_id);
        gradeLevelText = (TextView) view.findViewById(R.id.fm_profile_grade_level_tv_id);
        memberLevelLayout = view.findViewById(R.id.fm_profile_member_level_layout_id);
        loginRegisterText = (TextView) view.findViewById(R.id.fm_profile_login_register_txt_id);
        loginSuccessLayout = view.findViewById(R.id.fm_profile_login_success_layout_id);
        checkMemberRulesText = (TextView) view.findViewById(R.id.fm_profile_login_check_member_rules_txt_id);
        loginRegisterLayout = view.findViewById(R.id.fm_profile_login_register_layout_id);
        recommendBannerImage = (ImageView) view.findViewById(R.id.fm_profile_common_recommend_banner_iv_id);
        recommendBannerLayout = view.findViewById(R.id.fm_profile_recommend_banner_layout_id);
        commonLayout = view.findViewById(R.id.fm_profile_common_layout_id);
        commonSettingDivider = view.findViewById(R.id.fm_profile_common_setting_divider_id);
        memberLevelCompanyIcon = (ImageView) view.findViewById(R.id.fm_profile_member_level_company_icon_iv_id);
        memberLevelArrowIcon = (ImageView) view.findViewById(R.id.fm_profile_member_level_info_arrow_iv_id);
        scrollView = (MyScrollView) view.findViewById(R.id.fm_profile_scroll_view_id);

        titleBarLayout = view.findViewById(R.id.fm_profile_title_bar_layout_id);
        titleBottomDivider = view.findViewById(R.id.fm_profile_title_bottom_divider_id);
        titleText = (TextView) view.findViewById(R.id.fm_profile_title_tv_id);
        moneyInfoText = (TextView) view.findViewById(R.id.fm_profile_money_info_tv_id);
        hmallOrderLayout = view.findViewById(R.id.fm_profile_order_hmall_order_layout_id);

        // Every target shares one listener that switches on the view id. upLevelText is not
        // registered here; updateLoggedInView sets or clears its listener depending on the
        // member's upgrade message.
        headerIcon.setOnClickListener(clickListener);
        messageIcon.setOnClickListener(clickListener);
        hotelOrderLayout.setOnClickListener(clickListener);
        tripOrderLayout.setOnClickListener(clickListener);
        unCommentOrderLayout.setOnClickListener(clickListener);
        commonInfoLayout.setOnClickListener(clickListener);
        commonHelpLayout.setOnClickListener(clickListener);
        recommendFriendLayout.setOnClickListener(clickListener);
        commonSettingLayout.setOnClickListener(clickListener);
        loginRegisterText.setOnClickListener(clickListener);
        editInfoText.setOnClickListener(clickListener);
        checkMemberRulesText.setOnClickListener(clickListener);
        recommendBannerLayout.setOnClickListener(clickListener);
        memberLevelLayout.setOnClickListener(clickListener);
        hmallOrderLayout.setOnClickListener(clickListener);
        scrollView.setScrollViewListener(createScrollListener());
        // Draws a 7dp light-grey ring around the avatar, converted to pixels for the current
        // density.
        headerIcon.setBorder(CommonUtil.dip2px(activity, 7), Color.parseColor("#fff0f0f2"));
        // The banner shows only when AppEntity has a CenterBanner with a non-empty imageUrl.
        // Otherwise it is GONE, so its click case can never fire.
        if (AppEntity.GetInstance(activity) != null && AppEntity.GetInstance(activity).CenterBanner != null) {
            String imageUrl = AppEntity.GetInstance(activity).CenterBanner.imageUrl;
            if (!CommonUtil.isEmpty(imageUrl)) {
                recommendBannerLayout.setVisibility(View.VISIBLE);
                // Color.parseColor throws on a missing or malformed defaultColor string; the
                // background is then left unset.
                try {
                    // The colour is painted behind the image first, so it shows while Glide is
                    // still loading or if the load fails.
                    int color = Color.parseColor(AppEntity.GetInstance(activity).CenterBanner.defaultColor);
                    recommendBannerImage.setBackgroundColor(color);
                } catch (RuntimeException e) {
                    AppLogger.log("FMProfile", "banner defaultColor invalid");
                }
                // Glide is not started for an activity that is finishing.
                if (!DialogUtils.isActivityFinishing(activity))
                    Glide.with(activity)
                            .load(imageUrl)
                            .into(recommendBannerImage);
            } else {
                recommendBannerLayout.setVisibility(View.GONE);
            }
        } else {
            recommendBannerLayout.setVisibility(View.GONE);
        }
    }

    // 创建MyScrollView监听者
    private MyScrollView.ScrollViewListener createScrollListener() {
        MyScrollView.ScrollViewListener listener = new MyScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ScrollView scrollView, int scrollX, int scrollY, int oldx, int oldy) {
                // Upward branch: it only runs within the header range and when the previous offset
                // was above 0, because a move that starts at the very top is handled by the y=0
                // branch and by onOverScrolled. Example: ratio 3.59, scrolling from 20 to 30 adds
                // 35.9, and the result is capped at 255.
                if (scrollY > oldy && oldy > 0 && scrollY <= headerHeight) // 向上滑动
                {
                    titleAlpha = titleAlpha + (scrollY - oldy) * alphaRatio;
                    titleAlpha = titleAlpha >= 255 ? 255 : titleAlpha;
                    // Only when the bar becomes fully opaque does it switch to the divider, dark
                    // title and purple icons. The icon is left alone while guestDetail is null.
                    if (titleAlpha >= 255) {
                        titleBottomDivider.setVisibility(View.VISIBLE);
                        if (guestDetail != null) {
                            messageIcon.setImageResource(hasUnreadMessage ? R.drawable.icon_profile_have_message_purple : R.drawable.icon_profile_message_purple);
                        }
                        titleText.setTextColor(Color.parseColor("#ff111111"));
                    }
                    // The cast cuts off the fraction, so 35.9 becomes alpha 35.
                    titleBarLayout.setBackgroundColor(Color.argb((int) titleAlpha, 255, 255, 255));
                } else if (scrollY < oldy && scrollY <= headerHeight - CommonUtil.dip2px(activity, 65)) // 向下滑动
                {
                    // Downward branch: it applies only once the offset is back inside the fade
                    // range (header height minus 65dp). It lowers alpha and clamps it at 0, and it
                    // switches to white title and icons right away, even while the bar is still
                    // partly opaque.
                    titleAlpha = titleAlpha - (oldy - scrollY) * alphaRatio;
                    titleAlpha = titleAlpha <= 0 ? 0 : titleAlpha;
                    titleBottomDivider.setVisibility(View.GONE);
                    titleBarLayout.setBackgroundColor(Color.argb((int) titleAlpha, 255, 255, 255));
                    if (guestDetail != null) {
                        messageIcon.setImageResource(hasUnreadMessage ? R.drawable.icon_profile_have_message_white : R.drawable.icon_profile_message_white);
                    }
                    titleText.setTextColor(Color.argb(255, 255, 255, 255));
                } else if (scrollY <= 0 && oldy <= 0) // y=0
                {
                    // Reaching the top resets the bar to fully transparent and the icons to white,
                    // whatever fade was left over from earlier scrolling.
                    titleAlpha = 0;
                    titleBarLayout.setBackgroundColor(Color.argb((int) titleAlpha, 255, 255, 255));
                    titleBottomDivider.setVisibility(View.GONE);
                    if (guestDetail != null) {
                        messageIcon.setImageResource(hasUnreadMessage ? R.drawable.icon_profile_have_message_white : R.drawable.icon_profile_message_white);
                    }
                    titleText.setTextColor(Color.argb(255, 255, 255, 255));
                }
            }

            @Override
            public void onOverScrolled(int x, int y, boolean clampedX, boolean clampedY) {
                // clampedY means the scroll hit its limit. At or past headerHeight the bar is
                // forced to full opacity with dark text and purple icons.
                if (y >= headerHeight && clampedY) // 滑动到底部
                {
                    titleAlpha = 255;
                    titleBottomDivider.setVisibility(View.VISIBLE);
                    if (guestDetail != null) {
                        messageIcon.setImageResource(hasUnreadMessage ? R.drawable.icon_profile_have_message_purple : R.drawable.icon_profile_message_purple);
                    }
                    titleText.setTextColor(Color.parseColor("#ff111111"));
                    titleBarLayout.setBackgroundColor(Color.argb((int) titleAlpha, 255, 255, 255));
                } else if (y == 0 && clampedY) // 滑动到顶部
                {
                    // Clamped at offset 0 means the bar is fully transparent again and white text
                    // and icons are used.
                    titleAlpha = 0;
                    titleBarLayout.setBackgroundColor(Color.argb((int) titleAlpha, 255, 255, 255));
                    titleBottomDivider.setVisibility(View.GONE);
                    if (guestDetail != null) {
                        messageIcon.setImageResource(hasUnreadMessage ? R.drawable.icon_profile_have_message_white : R.drawable.icon_profile_message_white);
                    }
                    titleText.setTextColor(Color.argb(255, 255, 255, 255));
                } else if (clampedY) // 上滑露出部分底部
                {
                    // Clamped partway scales alpha by position over the whole header height, not
                    // by alphaRatio. Example: headerHeight 136, y 68 gives 255 × 68 / 136 = 127.5,
                    // sent as 127.
                    titleAlpha = 255f * y / headerHeight;
                    titleBarLayout.setBackgroundColor(Color.argb((int) titleAlpha, 255, 255, 255));
                }
            }
        };
        return listener;
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A click that quickly follows an earlier one is dropped before any routing or event
            // logging.
            if (CommonUtil2.isFastDoubleClick())
                return;
            switch (v.getId()) {
                // 登陆/注册
                case R.id.fm_profile_login_register_txt_id:
                    showLoginPage();
                    break;
                // 查看会员等级规则
                case R.id.fm_profile_login_check_member_rules_txt_id:
                    // Opens the member-rules page at a fixed address, titled from a string
                    // resource.
                    openMemberWebView(MemberCenterWebViewActivity.defaultWebKind, "http://m.hotelgroup.example/Help/Membership", getString(R.string.str_045));
                    break;
                // 头像
                case R.id.fm_profile_header_icon_iv_id:
                    showHeadPickDialog();
                    break;
                // 编辑个人信息
                case R.id.fm_profile_edit_info_tv_id:
                    EventTracker.onEvent(activity,"006001");
                    openEditPersonInfo();
                    break;
                // 跳转到lv会员等级
                case R.id.fm_profile_member_level_layout_id:
                    EventTracker.onEvent(activity,"006002");
                    // The event is logged before this check, so company members are counted even
                    // though nothing opens for them.
                    if (CommonUtil2.isCompanyMember()) // 商旅会员不跳转
                        return;
                    if (guestDetail == null || CommonUtil.isEmpty(guestDetail.MemberLevelDetailUrl)) // 信息为空
                        return;
                    openMemberWebView(MemberCenterWebViewActivity.defaultWebKind, guestDetail.MemberLevelDetailUrl, activity.getString(R.string.str_078));
                    break;
                // 会员升级
                case R.id.fm_profile_member_up_level_tv_id:
                    // This case can only be reached after updateLoggedInView has attached the
                    // listener, which it does only when ForeverIExtMsg is non-empty. The message
                    // also becomes the page title.
                    if (guestDetail == null || CommonUtil.isEmpty(guestDetail.ForeverIExtUrl))
                        return;
                    openMemberWebView(MemberCenterWebViewActivity.defaultWebKind, guestDetail.ForeverIExtUrl, guestDetail.ForeverIExtMsg);
                    break;
                // 消息中心
                case R.id.fm_profile_message_iv_id:
                    openMessageCenter();
                    break;
                // 常用信息
                case R.id.fm_profile_common_info_layout_id:
                    openCommonInfo();
                    break;
                // 帮助与反馈
                case R.id.fm_profile_common_help_layout_id:
                    EventTracker.onEvent(activity,"006008");
                    if (AppEntity.GetInstance(activity) != null) {
                        String feedbackUrl = AppEntity.GetInstance(activity).feedbackOnline;
                        // An empty feedback address still logs the tracking event inside
                        // openMemberWebView, but no page opens.
                        openMemberWebView(MemberCenterWebViewActivity.defaultWebKind, feedbackUrl, "在线反馈");
                    }
                    break;
                // 推荐好友
                case R.id.fm_profile_common_recommend_friend_layout_id:
                    EventTracker.onEvent(activity, "006009");
                    if (AppEntity.GetInstance(activity) != null) {
                        openMemberWebView(MemberCenterWebViewActivity.defaultWebKind, AppEntity.GetInstance(activity).recommendFriendUrl, "推荐好友");
                    }
                    break;
                // 设置
                case R.id.fm_profile_common_setting_layout_id:
                    openSettings();
                    break;
                // 酒店订单
                case R.id.fm_profile_order_hotel_order_layout_id:
                    openHotelOrders();
                    break;
                // 待点评订单
                case R.id.fm_profile_order_un_comment_order_layout_id:
                    openUnCommentOrders();
                    break;
                // 行程订单
                case R.id.fm_profile_order_trip_order_layout_id:
                    openTripOrders();
                    break;
                // 商城订单
                case R.id.fm_profile_order_hmall_order_layout_id:
                    openHmallOrders();
                    break;
                // 推荐好友Banner
                case R.id.fm_profile_recommend_banner_layout_id:
                    EventTracker.onEvent(activity, "006011");
                    // The banner's link is checked here and its image address in bindViews, so a
                    // banner with an image but no link shows without doing anything when tapped.
                    if (AppEntity.GetInstance(activity) != null && AppEntity.GetInstance(activity).CenterBanner != null
                            && !CommonUtil.isEmpty(AppEntity.GetInstance(activity).CenterBanner.linkUrl)) {
                        openMemberWebView(MemberCenterWebViewActivity.defaultWebKind, AppEntity.GetInstance(activity).CenterBanner.linkUrl, activity.getString(R.string.str_079));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    // 打开商城订单
    private void openHmallOrders() {
        EventTracker.onEvent(activity, "006013");
        // Logged in means both GuestInfo and GuestDetailInfo singletons exist. If either is
        // missing, the login fragment opens instead. The order and info entries below all use this
        // same check.
        if (GuestInfo.GetInstance() == null || GuestDetailInfo.GetInstance() == null) {
            showLoginPage();
        } else {
            if (AppEntity.GetInstance(activity) != null) {
                String url = AppEntity.GetInstance(activity).HmallOrderUrl;
                openMemberWebView(MemberCenterWebViewActivity.defaultWebKind, url, "商城订单");
            }
        }
    }

    // 打开行程订单列表
    private void openTripOrders() {
        EventTracker.onEvent(activity,"006005");
        // Trip orders need no extra arguments; the activity is started without expecting a result.
        if (GuestInfo.GetInstance() == null || GuestDetailInfo.GetInstance() == null) // 未登录跳转到登录界面
            showLoginPage();
        else {
            Intent intent = new Intent(activity, ACTTripOrder.class);
            startActivity(intent);
        }
    }

    // 打开"点评待提交订单"列表
    private void openUnCommentOrders() {
        EventTracker.onEvent(activity,"006006");
        if (GuestInfo.GetInstance() == null || GuestDetailInfo.GetInstance() == null) // 未登录跳转到登录界面
            showLoginPage();
        else {
            CommonUtil2.trackEvent(activity, "我", "我的评价", CommonUtil2.getEventLabel(), 0);
            Intent intent = new Intent(activity, HotelMemberCommentActivity.class);
            // FragmentKind tells the shared member activity to show the comment list.
            intent.putExtra("FragmentKind", HotelMemberCommentActivity.commentListKind);
            startActivity(intent);
        }
    }

    private void openCommonInfo() {
        EventTracker.onEvent(activity,"006007");
        if (GuestInfo.GetInstance() == null || GuestDetailInfo.GetInstance() == null) // 未登录跳转到登录界面
            showLoginPage();
        else {
            Intent intent = new Intent(activity, UsualActivity.class);
            // The same FragmentKind key selects the frequently-used-info page inside
            // UsualActivity.
            intent.putExtra("FragmentKind", UsualActivity.FRAGMENT_KIND_USUAL);
            startActivity(intent);
        }
    }

    // 设置
    private void openSettings() {
        EventTracker.onEvent(activity, "006010");
        Intent intent = new Intent(activity, SetInfoActivity.class);
        // Request code 5 lets onActivityResult read the LogOutSuccess flag when settings returns
        // and pass a logout on to the listener.
        startActivityForResult(intent, 5);
    }

    private void openMemberWebView(int fragmentKind, String url, String title) {
        // Tracking runs before the address check, so the event is recorded even when the address
        // is empty and nothing opens.
        CommonUtil2.trackEvent(activity, "我", title, CommonUtil2.getEventLabel(), 0);
        if (CommonUtil.isEmpty(url))
            return;
        Intent intent = new Intent(activity, MemberCenterWebViewActivity.class);
        Bundle b = new Bundle();
        b.putInt("FragmentKind", fragmentKind);
        b.putString("URL", url);
        b.putString("title", title);
        // The shared parameter map goes along with the address, title and page kind in one bundle.
        b.putSerializable("map", CommonUtil2.getParamMap(activity));
        intent.putExtras(b);
        startActivity(intent);
    }

    // 打开酒店订单列表
    private void openHotelOrders() {
        EventTracker.onEvent(activity, "006004");
        if (GuestInfo.GetInstance() == null || GuestDetailInfo.GetInstance() == null) // 未登录跳转到登录界面
            showLoginPage();
        else {
            // Restricted members get the order list in a web view, started through BaseActivity
            // with action "login_action" and TYPE 13. Others get the native list under request
            // code 4.
            if (CommonUtil2.isRestrictedMember()) // 走混合webview
            {
                Intent intent = new Intent(activity, BaseActivity.class);
                intent.setAction("login_action");
                intent.putExtra("TYPE", 13);
                startActivity(intent);
            } else {
                Intent intent = new Intent(activity, HotelOrderListActivity.class);
                // onActivityResult has no branch for request code 4, so nothing is refreshed when
                // the list closes.
                startActivityForResult(intent, 4);
            }
        }
    }

    // 打开消息中心
    private void openMessageCenter() {
        EventTracker.onEvent(activity, "我-消息中心(006012)");
        Intent intent = new Intent(activity, MessageCenterActivity.class);
        // Shares request code 4 with the hotel order list; that result is likewise ignored.
        startActivityForResult(intent, 4);
    }

    public void showLoginPage() {
        // The listener first tells the presenter about the login and then reacts to the login
        // type.
        LoginFragment loginFragment = LoginFragment.newInstance(1, new LoginResultListener() {
            @Override
            public void onLoginSuccess(int loginType) {
                presenter.onLoginSuccess();

                // Types 1–5 and 7 are handled. Any other type only reaches the presenter, and type
                // 7 shows the toast without refreshing the view here.
                switch (loginType) {
                    case 1:
                        onFirstLogin();
                        DialogUtils.show(activity, activity.getResources().getString(R.string.login_success_txt));
                        break;
                    case 2:
                        onRegisterSuccess();
                        break;
                    case 3:
                        // Type 3 opens another login fragment on top.
                        onLoginRequired();
                        break;
                    case 4:
                        onAccountBindSuccess();
                        break;
                    case 5:
                        onLoginSuccessRefresh();
                        break;
                    case 7:
                        DialogUtils.show(activity, activity.getResources().getString(R.string.login_success_txt));
                        break;
                }
            }

            @Override
            public void onLoginFailed(int loginType) {

            }
        }, null, null);
        // The login fragment is added without a container, under the tag "login", and committed.
        FragmentTransaction trans = getFragmentManager().beginTransaction();
        // The fragment is added with no container, under the tag "login". commitAllowingStateLoss
        // lets the commit go through even after the activity has saved its state, though the
        // transaction may then be lost if the state is restored.
        trans.add(loginFragment, "login");
        trans.commitAllowingStateLoss();
    }

    // 首次登陆
    private void onFirstLogin() {
        // Order: track the event, possibly show the first-login dialog, then refresh the header
        // and request fresh details.
        GuestInfo guest = GuestInfo.GetInstance();
        CommonUtil2.trackEvent(activity, "首次登录", "个人资料编辑弹框", "", 0);
        showFirstLoginDialog(guest);
        refreshGuestView();
    }

    // 显示首次登录弹框
    private void showFirstLoginDialog(GuestInfo guest) {
        // Company members and a missing guest never see this dialog.
        if (guest == null || CommonUtil2.isCompanyMember()) // 商旅会员不显示
            return;

        // 是否存在首次会员登陆记录
        if (guest.CustomValue != null && !TextUtils.isEmpty(guest.CustomValue.ExistloginLog) && guest.CustomValue.ExistloginLog.equals("False")) {
            // The dialog appears only when ExistloginLog is exactly "False". Any other value,
            // including a null CustomValue, skips it.
            EventTracker.onEvent(activity, "100010");
            // 名字是否合法
            if (!TextUtils.isEmpty(guest.CustomValue.IsLegalName) && guest.CustomValue.IsLegalName.equals("True")) {
                // The name counts as legal only when IsLegalName is exactly "True". Then the
                // message is filled with the name and the first-login coupon text, editing is
                // offered and closing is allowed. Any other value uses the not-legal message with
                // only the name.
                String str = String.format(activity.getResources().getString(R.string.first_login_success_txt), guest.Name,
                        guest.CustomValue.FirstLoginCouponContent);
                DialogUtils.showConfirmDialog(activity, str, "编辑个人资料", createEditInfoListener(), "关闭", null);
            } else {
                String message = String.format(activity.getResources().getString(R.string.first_login_success_notLegal), guest.Name);
                DialogUtils.showConfirmDialog(activity, message, null, null, "编辑个人资料", createEditInfoListener(), true, null); // 名字不合法
            }
        }
    }

    // 编辑人资料按钮监听事件
    private View.OnClickListener createEditInfoListener() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both dialog events are logged on every tap before the edit screen opens.
                EventTracker.onEvent(activity, "100011");
                EventTracker.onEvent(activity, "100012");
                openEditPersonInfo();
            }
        };
        return onClickListener;
    }

    // 跳转到"我是会员页面"
    private void openEditPersonInfo() {
        // Nothing opens until a guest detail is held. The detail object goes along as an extra,
        // and request code 6 brings control back to onActivityResult.
        if (guestDetail != null) {
            CommonUtil2.trackEvent(activity, "ui_action", "button_press", "个人中心-我是会员", 0);
            Intent intent = new Intent(activity, EditPersonActivity.class);
            intent.putExtra(EditPersonActivity.guestInfoExtraKey, guestDetail);
            startActivityForResult(intent, 6);
            // The custom enter and exit animations replace the default activity transition.
            activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        }
    }

    // 刷新用户界面
    private void refreshGuestView() {
        // Logged-in branch. The level text prefers guestDetail, which at this point is still the
        // one held before it is replaced below.
        if (GuestInfo.GetInstance() != null) {
            nameText.setText(GuestInfo.GetInstance().Name);
            if (guestDetail == null)
                memberLevelText.setText(GuestInfo.GetInstance().MmemberLevelDesc);
            else
                memberLevelText.setText(guestDetail.MmemberLevelDesc);

            if (!CommonUtil2.isCompanyMember()) // 商旅会员不显示该信息
            {
                moneyInfoText.setVisibility(View.VISIBLE);
                // These figures come from the cached GuestInfo. updateLoggedInView overwrites them
                // with the presenter's fresher numbers.
                moneyInfoText.setText("储值：￥" + GuestInfo.GetInstance().exCardCreditValue + "   积分：" + GuestInfo.GetInstance().exPoint);
            } else
                moneyInfoText.setVisibility(View.GONE);

            loginRegisterLayout.setVisibility(View.GONE);
            messageIcon.setVisibility(View.VISIBLE);
            loginSuccessLayout.setVisibility(View.VISIBLE);

            // Fixed 136dp header when logged in. Example at density 2: headerHeight 272 and ratio
            // 255 / (272 − 130) ≈ 1.80.
            headerHeight = CommonUtil.dip2px(activity, 136);
            alphaRatio = 255f / (headerHeight - CommonUtil.dip2px(activity, 65));

            // The cached detail is shown first, so the screen has data before the presenter's
            // request returns.
            guestDetail = GuestDetailInfo.GetInstance();
            presenter.GetGuestInfo(false);

            // The unread count arrives asynchronously and lands in updateUnreadBadge.
            noticePresenter.requestUnreadCount();
        } else {
            // Logged-out branch uses a 163dp header. guestDetail is not cleared here, so the null
            // checks elsewhere may still see the previous member's detail.
            headerHeight = CommonUtil.dip2px(activity, 163);
            alphaRatio = 255f / (headerHeight - CommonUtil.dip2px(activity, 65));

            loginRegisterLayout.setVisibility(View.VISIBLE);
            messageIcon.setVisibility(View.GONE);
            loginSuccessLayout.setVisibility(View.GONE);
            memberGradeView.setVisibility(View.GONE);
            unCommentOrderNumText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGetGuesterInfo(GuestDetailResult guesterInfo) {
        AppLogger.log("zhangsan", "onGetGuesterInfo");
        // The fetched detail replaces the cached one before the whole logged-in view is rebuilt.
        guestDetail = guesterInfo.getGuestDetail();
        updateLoggedInView();
    }

    @Override
    public void onProfileRefresh() {
        refreshGuestView();
    }

    @Override
    public void onRefreshRequested() {
        // Asks the presenter again, this time passing true instead of the false that
        // refreshGuestView uses.
        presenter.GetGuestInfo(true);
    }

    // 更新商旅会员信息
    private void updateNoLoginView() {
        // Runs for company members from updateLoggedInView. It hides the personal sections and
        // turns the first member right into the hint text and icon.
        moneyInfoText.setVisibility(View.GONE);
        memberLevelArrowIcon.setVisibility(View.GONE);
        memberGradeView.setVisibility(View.GONE);
        memberRightView.setVisibility(View.GONE);
        unCommentOrderLayout.setVisibility(View.GONE);
        hmallOrderLayout.setVisibility(View.GONE);
        recommendFriendLayout.setVisibility(View.GONE);
        editInfoText.setVisibility(View.GONE);

        // Only the first member right is used; later entries are ignored. With no rights the hint
        // is cleared and the company icon keeps its previous visibility.
        if (guestDetail != null && !CommonUtil.isEmpty(guestDetail.memberRights)) {
            upLevelText.setText(guestDetail.memberRights.get(0).rightName);
            memberLevelCompanyIcon.setVisibility(View.VISIBLE);
            if (!DialogUtils.isActivityFinishing(activity))
                Glide.with(activity).load(guestDetail.memberRights.get(0).iconUrl).into(memberLevelCompanyIcon);
        } else {
            upLevelText.setText("");
        }

        // Bounds must be set by hand because setCompoundDrawables, unlike the WithIntrinsicBounds
        // variant, draws nothing without them.
        Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_company_info);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        editInfoText.setCompoundDrawables(drawable, null, null, null);

        // The level is lowercased before it is compared with COMPANY_GROUP_LEVEL. A match hides
        // trip orders, common info, help and the divider; otherwise they are shown.
        if (GuestInfo.GetInstance() != null && !TextUtils.isEmpty(GuestInfo.GetInstance().companyMemberLevel)
                && CommonUtil2.COMPANY_GROUP_LEVEL.equals(GuestInfo.GetInstance().companyMemberLevel.toLowerCase())) // 商旅会员版本，隐藏分割线和常用块和行程块
        {
            tripOrderLayout.setVisibility(View.GONE);
            commonInfoLayout.setVisibility(View.GONE);
            commonHelpLayout.setVisibility(View.GONE);
            commonSettingDivider.setVisibility(View.GONE);
        } else {
            tripOrderLayout.setVisibility(View.VISIBLE);
            commonInfoLayout.setVisibility(View.VISIBLE);
            commonHelpLayout.setVisibility(View.VISIBLE);
            commonSettingDivider.setVisibility(View.VISIBLE);
        }
    }

    // 更新登陆后用户信息
    private void updateLoggedInView() {
        // Nothing changes unless both the detail and the logged-in GuestInfo exist.
        GuestInfo guest = GuestInfo.GetInstance();
        if (guestDetail != null && guest != null) {
            // Points and stored value are copied into the cached GuestInfo and saved as JSON, so
            // the next refreshGuestView shows these newer numbers straight away.
            guest.exPoint = guestDetail.exPoint;
            guest.exCardCreditValue = guestDetail.exCardCreditValue;
            GuestInfo.SaveCache(JsonSerializer.toJson(guest));

            nameText.setText(guestDetail.Name);
            memberLevelText.setText(guestDetail.MmemberLevelDesc);
            // An empty head address gives the default image directly. Otherwise Glide shows the
            // default while loading and when the address is null.
            if (CommonUtil.isEmpty(guestDetail.MemberHead))
                headerIcon.setImageResource(R.drawable.default_head);
            else if (!DialogUtils.isActivityFinishing(activity))
                Glide.with(activity).load(guestDetail.MemberHead)
                        .fallback(R.drawable.default_head)
                        .placeholder(R.drawable.default_head)
                        .into(headerIcon);

            // Company members get the reduced layout. Everyone else gets every section switched
            // back on, because the company layout may have hidden them during an earlier call.
            if (CommonUtil2.isCompanyMember()) {
                updateNoLoginView();
            } else {
                memberLevelArrowIcon.setVisibility(View.VISIBLE);
                memberLevelCompanyIcon.setVisibility(View.GONE);
                editInfoText.setVisibility(View.VISIBLE);
                Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_profile_edit);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                editInfoText.setCompoundDrawables(drawable, null, null, null);
                memberRightView.setVisibility(View.VISIBLE);
                unCommentOrderLayout.setVisibility(View.VISIBLE);
                recommendFriendLayout.setVisibility(View.VISIBLE);
                tripOrderLayout.setVisibility(View.VISIBLE);
                unCommentOrderLayout.setVisibility(View.VISIBLE);
                hmallOrderLayout.setVisibility(View.VISIBLE);
                commonInfoLayout.setVisibility(View.VISIBLE);
                commonHelpLayout.setVisibility(View.VISIBLE);
                commonSettingDivider.setVisibility(View.VISIBLE);
                moneyInfoText.setVisibility(View.VISIBLE);
                moneyInfoText.setText("储值：￥" + guest.exCardCreditValue + "   积分：" + guest.exPoint);
                // ForeverIExtMsg takes priority and makes the hint tappable, opening
                // ForeverIExtUrl. Without it the hint comes from upgrade history and tapping does
                // nothing.
                if (!CommonUtil.isEmpty(guestDetail.ForeverIExtMsg)) {
                    upLevelText.setText(guestDetail.ForeverIExtMsg);
                    upLevelText.setOnClickListener(clickListener);
                } else {
                    updateUpgradeHint(); // 升级提示
                    upLevelText.setOnClickListener(null);
                }
                // Example: 5 shows "5", 150 shows "99+", and 0 or below hides the badge.
                if (guestDetail.commentOrderNum > 0) {
                    if (guestDetail.commentOrderNum > 99)
                        unCommentOrderNumText.setText("99+");
                    else
                        unCommentOrderNumText.setText(guestDetail.commentOrderNum + "");
                    unCommentOrderNumText.setVisibility(View.VISIBLE);
                } else
                    unCommentOrderNumText.setVisibility(View.GONE);

                // With no grade info the LV text keeps its last value, but both custom views still
                // get their data, even if that data is null.
                if (guestDetail.gradeInfo != null)
                    gradeLevelText.setText("LV." + guestDetail.gradeInfo.gradeLevel);
                memberRightView.setData(guestDetail.memberRights);
                memberGradeView.setData(guestDetail.gradeInfo);
            }
        }
    }

    // 更新升级提示
    private void updateUpgradeHint() {
        // Picks one upgrade-history entry: the only one when there is one, the second when there
        // are several. An empty array leaves the hint unchanged.
        if (guestDetail == null)
            return;
        UpgradeHistory[] datas = guestDetail.MemberUpgradeHistory;
        if (datas == null)
            return;
        int length = datas.length;
        if (length == 1) {
            if (CommonUtil.isEmpty(datas[0].NextLevel))
                setHintText("");
            else {
                // The pattern is a literal backslash-r-backslash-n sequence, not real line breaks.
                // Then everything from the last ';' on is cut off. Example: "A;B;" becomes "A;B",
                // and "A" has no ';' and is kept whole.
                String hint = datas[0].NextLevel.replace("\\r\\n", "");
                int index = hint.lastIndexOf(";");
                if (index != -1) {
                    hint = hint.substring(0, index);
                    setHintText(hint);
                } else
                    setHintText(hint);
            }
        } else if (length > 1) {
            // Same cleanup as the single-entry case, applied to the entry at index 1.
            if (CommonUtil.isEmpty(datas[1].NextLevel))
                setHintText("");
            else {
                String hint = datas[1].NextLevel.replace("\\r\\n", "");
                int index = hint.lastIndexOf(";");
                if (index != -1) {
                    hint = hint.substring(0, index);
                    setHintText(hint);
                } else
                    setHintText(hint);
            }
        }
    }

    // 设置升级提示文本
    private void setHintText(String hint) {
        upLevelText.setText(hint);
    }

    // 显示图片选择dialog
    private void showHeadPickDialog() {
        // A new popup is made from the head-source layout on each tap; camera, gallery and cancel
        // buttons are looked up inside it.
        popupWindow = new MyPopupWindow(activity, R.layout.select_head_source);
        Button btn = (Button) popupWindow.findViewById(R.id.btnCamera);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
                popupWindow.dismiss();
            }
        });

        btn = (Button) popupWindow.findViewById(R.id.btnSelectPhoto);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery();
                popupWindow.dismiss();
            }
        });
        btn = (Button) popupWindow.findViewById(R.id.btnCancel);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // Shown at the bottom of the fragment's root view with no offset.
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    private void openCamera() {
        // The "temp" preferences hold the last camera file name under "tempName". crop uses it to
        // find the photo when the result has no intent, and the next capture uses it to remove the
        // old file.
        SharedPreferences preferences = activity.getSharedPreferences("temp",
                Context.MODE_PRIVATE);
        // Deletes the file named by the stored name from external storage root before a new photo
        // is taken.
        FileUtil.deleteFile(Environment.getExternalStorageDirectory()
                .getAbsolutePath(), preferences.getString("tempName", ""));// 清理以前保存的头像
        Uri imageUri = null;
        String fileName = null;
        Intent openCameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);

        // The file name is the current time in milliseconds plus ".jpg", so successive captures do
        // not reuse a name.
        fileName = System.currentTimeMillis() + ".jpg";
        // 指定照片保存路径（SD卡）
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("tempName", fileName);
        // commit writes synchronously, so the name is stored before the camera app starts.
        editor.commit();
        imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                fileName));
        // EXTRA_OUTPUT makes the camera write the full image to this file instead of returning it
        // in the result.
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        try {
            // Camera and gallery share request code 3, so both results go through crop. A failed
            // launch shows an error toast instead of crashing.
            startActivityForResult(openCameraIntent, 3);
        } catch (Exception e) {
            DialogUtils.show(activity, R.string.camera_error);
            AppLogger.log("hb", "调用相机异常：" + e.getMessage());
            e.printStackTrace();
        }
    }

    private void openGallery() {
        // ACTION_PICK over external images; setDataAndType sets the same location again together
        // with the image type.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            startActivityForResult(intent, 3);
        } catch (Exception e) {
            DialogUtils.show(activity, R.string.photo_error);
            AppLogger.log("hb", "调用相册异常：" + e.getMessage());
            e.printStackTrace();
        }
    }

    public void startCrop(Uri uri, int outputX, int outputY, int requestCode) {
        // Uses the crop action with a 1:1 aspect ratio and a fixed output size.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);// 输出的大小
        intent.putExtra("outputY", outputY);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        // return-data asks for the cropped bitmap in the "data" extra, which saveCropImg falls
        // back to.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, requestCode);
    }

    // 裁剪图片
    public void crop(Intent data) {
        // A gallery result carries the picked image's address. A null intent is treated as a
        // camera result, and the photo is found again through the stored temp file name.
        Uri uri = null;
        if (data != null)
            uri = data.getData();
        else {
            SharedPreferences preferences = activity.getSharedPreferences("temp",
                    Context.MODE_PRIVATE);
            String oldUri = preferences.getString("tempName", "");
            uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                    oldUri));
        }

        // The crop is an 80dp square, for example 240×240px at density 3, and its result comes
        // back under request code 2.
        int length = CommonUtil.dip2px(activity, 80);
        startCrop(uri, length, length, 2);
    }

    public void saveCropImg(Intent data) {
        Uri uri = data.getData();
        Bitmap bitmap = null;
        // A bitmap decoded from the uri path is used first; otherwise the bitmap from the
        // "data" extra is used. Either one is shown and uploaded.
        if (uri != null) {
            bitmap = NBSBitmapFactoryInstrumentation.decodeFile(uri.getPath());
        }
        if (bitmap == null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                bitmap = (Bitmap) bundle.get("data");
            }
        }
        if (bitmap != null) {
            headerIcon.setImageBitmap(bitmap);
            // The new bitmap is always shown, but it is uploaded only when a guest detail is held,
            // to that detail's MemberHeadUpdateHost.
            if (guestDetail != null)
                presenter.uploadHeadImage(bitmap, guestDetail.MemberHeadUpdateHost);
        }
    }

    // 回传图片后裁剪
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cropping and saving run only on success, and a cancelled pick does nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2:
                    if (intent != null)
                        saveCropImg(intent);
                    break;
                case 3:
                    crop(intent);
                    break;
            }
        }
        // Runs for every result code. Request 5 only acts on RESULT_OK with an intent whose
        // LogOutSuccess flag is true, and then notifies the listener if one is set.
        switch (requestCode) {
            case 5:
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    boolean logoutSuccess = intent.getBooleanExtra("LogOutSuccess", false);
                    if (logoutSuccess) {
                        if (listener != null)
                            listener.onLogout();
                    }
                }
                break;
        }
        // Returning from the edit screen only re-sets the name from the guestDetail held here;
        // nothing is fetched again.
        if (requestCode == 6) {
            // 编辑个人信息返回
            if (guestDetail != null)
                nameText.setText(guestDetail.Name);
        }
    }

    /**
     * Order: first-login dialog, then the registration alert. The refresh runs even when no guest
     * is cached, which switches the screen to the logged-out layout.
     */
    private void onRegisterSuccess() {
        if (GuestInfo.GetInstance() != null) {
            showFirstLoginDialog(GuestInfo.GetInstance());
            DialogUtils.showAlert(activity, activity.getResources().getString(R.string.register_success),
                    activity.getResources().getString(R.string.register_success_txt));
        }
        refreshGuestView();
    }

    private void onLoginRequired() {
        showLoginPage();
    }

    /**
     * Binding success gets the same dialogs and alert text as registration.
     */
    private void onAccountBindSuccess() {
        if (GuestInfo.GetInstance() != null) {
            showFirstLoginDialog(GuestInfo.GetInstance());
            DialogUtils.showAlert(activity, activity.getResources().getString(R.string.register_success),
                    activity.getResources().getString(R.string.register_success_txt));
        }
        refreshGuestView();
    }

    /**
     * 登录成功页面数据刷新
     */
    private void onLoginSuccessRefresh() {
        // Unlike registration, no alert is shown; the first-login dialog still appears when the
        // conditions for it are met.
        if (GuestInfo.GetInstance() != null)
            showFirstLoginDialog(GuestInfo.GetInstance());
        refreshGuestView();
    }

    @Override
    public void onDestroy() {
        // A failure while releasing the presenter is only logged, so super.onDestroy still runs.
        try {
            presenter.release();
        } catch (Exception e) {
            AppLogger.log("zhangsan", "fmProfile Dialog取消，失败！");
        }
        super.onDestroy();
    }

    // 更新未读消息,并刷新消息中心图标
    private void updateUnreadBadge(final UnreadCountList unreadCountList) {
        // A null or empty result leaves hasUnreadMessage and the icon as they were.
        if (unreadCountList == null || CommonUtil.isEmpty(unreadCountList.getUnreadCountList()))
            return;
        int unreadCount = 0;
        for (NoticeUnReadCount noticeUnReadCount : unreadCountList.getUnreadCountList()) {
            unreadCount += noticeUnReadCount.getUnreadCount();
        }
        // Counts from every notice group are summed, for example 2 + 0 + 1 = 3, which sets the
        // flag.
        hasUnreadMessage = unreadCount > 0 ? true : false;

        // Follows the scroll state: a fully opaque bar uses purple icons and dark text, anything
        // less uses white.
        if (titleAlpha >= 255) {
            messageIcon.setImageResource(hasUnreadMessage ? R.drawable.icon_profile_have_message_purple : R.drawable.icon_profile_message_purple);
            titleText.setTextColor(Color.parseColor("#ff111111"));
        } else {
            messageIcon.setImageResource(hasUnreadMessage ? R.drawable.icon_profile_have_message_white : R.drawable.icon_profile_message_white);
            titleText.setTextColor(Color.argb(255, 255, 255, 255));
        }
    }

    private NoticePresenter.NoticeUnreadListener createNoticeListener() {
        // Wraps the presenter's callback so results reach updateUnreadBadge on this fragment.
        NoticePresenter.NoticeUnreadListener noticeListener = new NoticePresenter.NoticeUnreadListener() {
            @Override
            public void onGetUnreadCountList(UnreadCountList unreadCountList) {
                updateUnreadBadge(unreadCountList);
            }
        };
        return noticeListener;
    }

    /**
     * Implemented by the host to react when settings reports a successful logout.
     */
    public interface OnFMProfileListener {
        void onLogout();
    }

}
