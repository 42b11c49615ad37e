/*
 * Runs the member-center page as a fragment: onCreateView inflates the layout once, findViews
 * looks up every view, creates the ProfilePresenter and binds one shared click listener, and
 * onResume then redraws the header, the entries and the company row from the GuestInfo and
 * GuestDetailInfo singletons plus the guestDetail field. The presenter answers through the
 * ProfileView callbacks, which feed guestDetail into refreshGuestViews or show the advert, and the
 * scroll listener fades the title bar as the page scrolls. Changing the head image runs from the
 * popup through a permission check to PhotoHelper, back through onActivityResult into
 * loadCroppedImage and the presenter upload. The needRefresh flag keeps those returns from
 * reloading the member detail on the next resume.
 */
package com.almenex.profile;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.CacheHelper;
import com.pelvevik.Common.CommonUtil;
import com.pelvevik.Common.DisplayUtil;
import com.almenex.util.json.JsonUtil;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.ToastUtils;
import com.pelvevik.R;
import com.pelvevik.UI.BaseActivity;
import com.pelvevik.UI.SetInfoActivity;
import com.pelvevik.UI.fragment.My.LoginCallback;
import com.pelvevik.UI.fragment.My.LoginFragment;
import com.pelvevik.biz.parser.GuestDetailParser;
import com.pelvevik.entity.AppEntity;
import com.pelvevik.entity.GuestDetailInfo;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.memberCenter.HotelMemberCommentActivity;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.pelvevik.memberCenter.UsualActivity;
import com.pelvevik.widget.CircleImageView;
import com.pelvevik.widget.MyPopupWindow;
import com.pelvevik.widget.MyScrollView;
import com.almenex.permission.PermissionHelper;
import com.almenex.common.ClickTracker;
import com.almenex.common.dialog.CommonDialog;
import com.almenex.hotel.CollectionListActivity;
import com.almenex.hotel.HotelListLastScanActV2;
import com.almenex.hotel.RecentCheckInListActivity;
import com.almenex.main.LoginActivity;
import com.pelvevik.memberCenter.EditPersonActivity;
import com.almenex.profile.model.MGMAdvertInfo;
import com.almenex.profile.mycompany.MyCompanyActivity;
import com.almenex.profile.mycompany.model.CompanyEntity;
import com.almenex.profile.order.ACTTripOrder;
import com.almenex.profile.order.HotelOrderListActivity;
import com.almenex.profile.securitycenter.SecurityCenterActivity;
import com.almenex.utils.DeviceModeUtils;
import com.almenex.utils.LogUtils;
import com.almenex.utils.NavigationUtils;
import com.almenex.utils.PhotoHelper;
import com.netease.nim.uikit.permission.MPermission;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.InputStream;

/**
 * Name:FMProfileNew
 * Purpose:我的 会员中心 首页
 * <p/>
 */
@NBSInstrumented
public class FMProfileNew extends BaseFragment implements ProfilePresenter.ProfileView {

    /**
     * Used as the log tag when loadCroppedImage cannot decode a bitmap.
     */
    private final String tag = FMProfileNew.class.getSimpleName();
    /**
     * Copied into pageNumStr in onCreate and sent as the "prePageNumStr" extra to each page opened
     * here; click-tracking codes append a three-digit suffix to pageNumStr, so the settings icon
     * reports "500" + "001" = "500001".
     */
    private final String prePageNum = "500";

    /**
     * Created once in onCreateView; its 2, 3 and 7 match the request codes that onActivityResult
     * routes to loadCroppedImage, onCaptureResult and onPickResult.
     */
    private PhotoHelper photoHelper;

    /**
     * Set by showAdvert only when the advert has both an image and a link URL; the invite-image
     * click checks both again before opening the link.
     */
    MGMAdvertInfo advertInfo;
    /**
     * Built lazily in findViews and kept when the view is recreated, so every callback below
     * arrives on this same instance.
     */
    private ProfilePresenter presenter;
    /**
     * Created lazily by whichever of the two popup buttons or the camera permission result needs
     * it first.
     */
    PermissionHelper permissionHelper;

    private MyScrollView scrollView;
    private RelativeLayout titleBarLayout;
    private ImageView setImage;
    private View redDotView;
    private ImageView fillInfoImage;
    private TextView nameText;
    private View titleBarBottomLine;
    private LinearLayout vipLayout;
    private TextView vipText;

    private LinearLayout pointValueCardLayout;
    private TextView valueCardText;
    private TextView pointText;

    private TextView loginText;
    private TextView vipPolicyText;
    private CircleImageView headImage;
    private LinearLayout headBottomLayout;
    private TextView collectText;
    private TextView everlivedText;
    private TextView browsedText;

    private LinearLayout orderHotelLayout;
    private LinearLayout orderEvaluateLayout;
    private TextView commentTipText;
    private LinearLayout orderMallLayout;
    private LinearLayout orderTravelLayout;
    private LinearLayout orderOtherLayout;

    private RelativeLayout commonInfoLayout;
    private RelativeLayout companyLayout;
    private TextView companyRightText;
    private RelativeLayout callCenterLayout;
    private RelativeLayout privacyLayout;
    private TextView privacyRightText;
    private RelativeLayout inviteFriendsLayout;
    private RelativeLayout feedbackLayout;
    private ImageView commonBannerImage;
    private View recommendBannerLayout;
    private ImageView inviteImage;
    private LinearLayout advertLayout;
    private TextView fillInfoText;
    private View fillInfoLayout;

    /**
     * Tracks the title-bar background alpha on a 0 to 255 scale so the scroll listener can skip
     * repeating a colour it has already set.
     */
    float titleAlpha = 1.0F;
    /**
     * Stays 0 until updateOnResume reads the dimension in screen mode 4; with 0, the scroll
     * listener's first test, scrollY >= titleBarHeight, is true at every position.
     */
    private int titleBarHeight;
    /**
     * True once the page has scrolled past the title bar; refreshUserView reads it to choose the
     * purple or the white level badge and whether to show the bar's bottom line.
     */
    private boolean titleBarScrolled = false;
    /**
     * Remembers whether the camera or the gallery started the photo flow, because PhotoHelper's
     * result methods take it as an argument.
     */
    private boolean cameraMode;//是否是照相模式

    /**
     * Notified only when the settings page, opened under request code 5, returns RESULT_OK with
     * "LogOutSuccess" set to true.
     */
    private LogoutListener logoutListener;

    /**
     * Latest member detail, taken from the GuestDetailInfo singleton in refreshUserView or from
     * the parser in onUserInfoLoaded; several click paths and the scroll listener do nothing while
     * it is null.
     */
    private GuestDetailInfo guestDetail;
    /**
     * A new window is created on each showHeadPopup call; the field lets the button handlers
     * dismiss it.
     */
    private MyPopupWindow popupWindow;

    /**
     * 是否需要刷新
     */
    private boolean needRefresh = true;

    /**
     * Set to false by onPageShown; this class never reads it.
     */
    public boolean firstVisible = true;

    /**
     * The host registers here so it hears about a logout that finished on the settings page.
     */
    public void setLogoutListener(LogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any tracking call, because every click code is built from pageNumStr.
        pageNumStr = prePageNum;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        super.onCreateView(inflater, container, savedInstance);
        // The inflated view is kept across onCreateView calls, so a recreated view shows the same
        // tree; it is inflated without a parent and the fragment framework attaches it.
        if (view == null) {
            view = inflater.inflate(R.layout.fm_profilenew, null);
        }
        // Runs on every onCreateView so the view fields and listeners point at the current tree
        // before resetTitleBar touches them.
        findViews();

        if (photoHelper == null) {
            photoHelper = new PhotoHelper(this, 2, 3, 7);
        }

        // A reused view may still carry the scrolled styling, so the bar is set back to
        // transparent with white text, and the scroll position to the top.
        resetTitleBar();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Redraws the header first; the company-member check below then removes the edit icon that
        // refreshUserView may have just added to the name.
        updateOnResume();

        if (DisplayUtil.isCompanyMember()) {
            nameText.setCompoundDrawables(null, null, null, null);
        }
        // Draws the company row from cached state at once; loadCompanyInfo then asks the presenter
        // for fresh company data.
        updateCompanyEntry();

        if (presenter != null) {
            presenter.loadCompanyInfo();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void updateOnResume() {
        // Only screen mode 4 refreshes the user views and the privacy text; in any other mode this
        // method changes nothing, and titleBarHeight stays at its last value.
        int screenModel = DeviceModeUtils.getMode();
        if (screenModel == 4) {
            titleBarHeight = getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            refreshUserView();

            if (privacyLayout.getVisibility() == View.VISIBLE) {
                // Shows "未开启" only when fingerprint is off and no gesture password is stored;
                // either one alone gives "已开启".
                if (!CacheHelper.isFingerprintEnabled() && CommonUtil.isEmpty(CacheHelper.getGesturePassword())) {
                    privacyRightText.setText("未开启");
                } else {
                    privacyRightText.setText("已开启");
                }
            }
        }
    }

    /**
     * Restores the unscrolled look, matching the listener's lowest band: settings icon, white
     * name, no bottom line and a fully transparent white background.
     */
    private void resetTitleBar() {
        setImage.setImageResource(R.drawable.ic_profile_set);
        nameText.setTextColor(Color.WHITE);
        titleBarBottomLine.setVisibility(View.GONE);
        titleBarLayout.setBackgroundColor(Color.argb(0, 255, 255, 255));
        titleBarScrolled = false;
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
    }

    private void refreshUserView() {
        // A non-null GuestInfo singleton counts as logged in; the else branch hides every
        // member-only section.
        if (GuestInfo.GetInstance() != null) {
            nameText.setText(GuestInfo.GetInstance().Name);

            // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to
            // its intrinsic size first; alpha 127 draws the edit icon at about half opacity.
            Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.ic_profile_edit);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.setAlpha(127);
            nameText.setCompoundDrawables(null, null, drawable, null);

            // Until a member detail exists, the level text comes from the cached GuestInfo; either
            // way the badge colours follow titleBarScrolled.
            if (guestDetail == null) {
                vipText.setText(GuestInfo.GetInstance().MmemberLevelDesc);
                if (titleBarScrolled) {
                    vipText.setTextColor(ContextCompat.getColor(activity, R.color.color_7e3886));
                    vipLayout.setBackgroundResource(R.drawable.shape_purplestroke_3_corner);
                } else {
                    vipText.setTextColor(ContextCompat.getColor(activity, R.color.white));
                    vipLayout.setBackgroundResource(R.drawable.shape_whitestroke_3_corner);
                }
            } else {
                vipText.setText(guestDetail.MmemberLevelDesc);
                if (titleBarScrolled) {
                    vipText.setTextColor(ContextCompat.getColor(activity, R.color.color_7e3886));
                    vipLayout.setBackgroundResource(R.drawable.shape_purplestroke_3_corner);
                } else {
                    vipText.setTextColor(ContextCompat.getColor(activity, R.color.white));
                    vipLayout.setBackgroundResource(R.drawable.shape_whitestroke_3_corner);
                }
            }
            vipLayout.setVisibility(View.VISIBLE);

            // Company members lose the points and value-card line and the privacy entry; the
            // others see both amounts formatted into the str_386 and str_387 templates.
            if (!DisplayUtil.isCompanyMember()) {
                pointValueCardLayout.setVisibility(View.VISIBLE);
                valueCardText.setText(String.format(getResources().getString(R.string.str_386), GuestInfo.GetInstance().exCardCreditValue));
                pointText.setText(String.format(getResources().getString(R.string.str_387), GuestInfo.GetInstance().exPoint));
                privacyLayout.setVisibility(View.VISIBLE);
            } else {
                pointValueCardLayout.setVisibility(View.GONE);
                privacyLayout.setVisibility(View.GONE);
            }

            loginText.setVisibility(View.GONE);
            vipPolicyText.setVisibility(View.GONE);
            headBottomLayout.setVisibility(View.VISIBLE);
            headImage.setVisibility(View.VISIBLE);

            // Taken after the level text above, so this pass shows the previous detail's level and
            // the next refresh shows the singleton's.
            guestDetail = GuestDetailInfo.GetInstance();

            // needRefresh is false only after a photo result or a permission result; a later
            // refreshUserView skips one detail reload and then resets the flag. Returning from the
            // crop screen, onActivityResult sets false before onResume, so that resume does not
            // reload, and the following one does.
            if (needRefresh) {
                presenter.loadGuestDetail(false);
            }
            needRefresh = true;

            // Redrawn from the detail just read, so the banner follows the singleton even when no
            // reload is requested.
            updateFillInfoBanner();

        } else {
            // Logged-out state: only the login prompt and the membership-policy link remain in the
            // header.
            loginText.setVisibility(View.VISIBLE);
            vipPolicyText.setVisibility(View.VISIBLE);
            vipLayout.setVisibility(View.GONE);
            pointValueCardLayout.setVisibility(View.GONE);
            nameText.setText("");
            nameText.setCompoundDrawables(null, null, null, null);
            headImage.setVisibility(View.GONE);
            headBottomLayout.setVisibility(View.GONE);
            commentTipText.setVisibility(View.GONE);
            privacyLayout.setVisibility(View.GONE);
            advertLayout.setVisibility(View.GONE);
            companyLayout.setVisibility(View.GONE);
            fillInfoLayout.setVisibility(View.GONE);
        }

        // Both branches above end here, so the bottom line always matches the current scroll
        // state.
        if (titleBarScrolled) {
            titleBarBottomLine.setVisibility(View.VISIBLE);
        } else {
            titleBarBottomLine.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUserInfoLoaded(GuestDetailParser parser) {
        // Replaces the detail with the freshly parsed one before refreshGuestViews rebuilds the
        // header from it.
        guestDetail = parser.getGuestDetail();

        refreshGuestViews();
    }

    @Override
    public void onUserDataRefreshed() {
        refreshUserView();
    }

    @Override
    public void onHomeInfoUpdated() {
        // Only raises the cached "updateHomeUserInfo" flag, for other pages to read.
        CacheHelper.putBoolean("updateHomeUserInfo", true);
    }

    @Override
    public void showAdvert(MGMAdvertInfo info) {
        // No context means the fragment has been detached, and no view may be touched.
        if (getContext() == null)
            return;
        // An advert missing either its image or its link is hidden and not stored, so a click
        // cannot follow a half-filled advert.
        if (info.ImageUrl == null || info.LinkUrl == null) {
            advertLayout.setVisibility(View.GONE);
            return;
        }
        advertLayout.setVisibility(View.VISIBLE);
        advertInfo = info;
        if (activity != null && NetworkUtil.isNetworkAvailable(activity)) {
            int mobileWidth = DisplayUtil.getScreenWidth(activity);
            // Keeps a 750:134 shape across the screen width; a 1080-pixel screen gives 1080 * 134
            // / 750 = 192 after integer division.
            int height = mobileWidth * 134 / 750;
            Glide.with(activity).asBitmap()
                    .load(info.ImageUrl)
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .override(mobileWidth, height)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .dontAnimate()
                    .dontTransform()
                    .centerCrop()
                    .into(inviteImage);
        }
    }

    /**
     * 释放裁剪图片
     */
    @Override
    public void recycleCropBitmap() {
        // Recycles the cropped head bitmap at most once and drops the reference, so a second call
        // does nothing.
        if (cropBitmap != null) {
            if (cropBitmap != null && !cropBitmap.isRecycled()) {
                cropBitmap.recycle();
                cropBitmap = null;
            }
            System.gc();
        }
    }

    /**
     * Company-member layout: no points line, mall orders, invite entry or edit icon, and the badge
     * shows the first member right's name, or is hidden when there is none.
     */
    private void updateMemberRights() {
        pointValueCardLayout.setVisibility(View.GONE);
        orderMallLayout.setVisibility(View.GONE);
        inviteFriendsLayout.setVisibility(View.GONE);
        nameText.setCompoundDrawables(null, null, null, null);
        if (guestDetail != null && !CommonUtil.isEmpty(guestDetail.memberRights)) {
            vipLayout.setVisibility(View.VISIBLE);
            vipText.setText(guestDetail.memberRights.get(0).rightName);
        } else {
            vipLayout.setVisibility(View.GONE);
        }

        // The level is compared in lower case against DisplayUtil.COMPANY_GROUP_LEVEL. That
        // level also loses the travel orders, common info and feedback entries.
        if (GuestInfo.GetInstance() != null && !TextUtils.isEmpty(GuestInfo.GetInstance().companyMemberLevel)
                && DisplayUtil.COMPANY_GROUP_LEVEL.equals(GuestInfo.GetInstance().companyMemberLevel.toLowerCase())) {
            orderTravelLayout.setVisibility(View.GONE);   // 此企业会员等级不显示差旅订单、常用信息、反馈
            commonInfoLayout.setVisibility(View.GONE);
            feedbackLayout.setVisibility(View.GONE);
        } else {
            orderTravelLayout.setVisibility(View.VISIBLE);
            commonInfoLayout.setVisibility(View.VISIBLE);
            feedbackLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The fill-in banner needs both a jump URL and a message; without them it is hidden.
     */
    private void updateFillInfoBanner() {
        if (guestDetail == null || guestDetail.MemberInfoComplete == null || CommonUtil.isBlank(guestDetail.MemberInfoComplete.jmpUrl) || CommonUtil.isBlank(guestDetail.MemberInfoComplete.msg)) {
            fillInfoLayout.setVisibility(View.GONE);
        } else {
            // The left image loads only when the banner goes from hidden to shown, so repeated
            // refreshes do not fetch it again, while the message text is reset on every call.
            if (fillInfoLayout.getVisibility() == View.GONE) {
                fillInfoLayout.setVisibility(View.VISIBLE);
                Glide.with(activity).load(guestDetail.MemberInfoComplete.leftImg).into(fillInfoImage);
            }
            if (!CommonUtil.isBlank(guestDetail.MemberInfoComplete.msg)) {
                fillInfoText.setText(guestDetail.MemberInfoComplete.msg);
            }
        }
    }

    /**
     * Copies the name and the three ID fields from the detail into the cached GuestInfo and
     * persists it; it does nothing unless both objects exist.
     */
    private void saveGuestInfo() {
        if (guestDetail != null && GuestInfo.GetInstance() != null) {
            GuestInfo.GetInstance().Name = guestDetail.Name;

            GuestInfo.GetInstance().idType = guestDetail.idType;
            GuestInfo.GetInstance().idCode = guestDetail.idCode;
            GuestInfo.GetInstance().idTypeDesc = guestDetail.idTypeDesc;

            GuestInfo.updateCache(GuestInfo.GetInstance());
        }
    }

    private void refreshGuestViews() {
        // Presenter callbacks can arrive after the fragment has left its activity, when resources
        // and views must not be used.
        if (!isAdded())
            return;

        GuestInfo guest = GuestInfo.GetInstance();

        if (guestDetail == null || guest == null)
            return;

        // Writes the detail back when the "updateUserInfo" flag is set or when the name or ID code
        // differs from the cached guest, then clears the flag.
        if (CacheHelper.getBoolean("updateUserInfo", false) || !guestDetail.Name.equals(guest.Name) || !guestDetail.idCode.equals(guest.idCode)) {
            saveGuestInfo();
            CacheHelper.putBoolean("updateUserInfo", false);
        }

        updateFillInfoBanner();
        // Points and value-card balance always come from the detail, and the whole guest is saved
        // again as JSON, so the cache holds the numbers shown below.
        guest.exPoint = guestDetail.exPoint;
        guest.exCardCreditValue = guestDetail.exCardCreditValue;
        GuestInfo.SaveCache(JsonUtil.toJson(guest));

        nameText.setText(guestDetail.Name);

        Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.ic_profile_edit);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.setAlpha(127);
        nameText.setCompoundDrawables(null, null, drawable, null);

        vipText.setText(guestDetail.MmemberLevelDesc);
        vipLayout.setVisibility(View.VISIBLE);

        // An empty head URL shows the default head; with image loading disabled the current image
        // is left as it is, and Glide shows the default head while loading and on error.
        if (CommonUtil.isEmpty(guestDetail.MemberHead)) {
            headImage.setImageResource(R.drawable.default_head);
            LogUtils.debug("imtest", "个人中心 设置会员默认头像");
        } else if (!NetworkUtil.isImageLoadDisabled(activity)) {
            Glide.with(activity).load(guestDetail.MemberHead).error(R.drawable.default_head).placeholder(R.drawable.default_head).dontAnimate().dontTransform().into(headImage);
            LogUtils.debug("imtest", "个人中心 设置会员头像 img= " + guestDetail.MemberHead);
        }

        // Restricted members never see the evaluation entry.
        if (DisplayUtil.isRestrictedMember()) {
            orderEvaluateLayout.setVisibility(View.GONE);
        } else {
            orderEvaluateLayout.setVisibility(View.VISIBLE);
        }

        // Company members get the reduced layout; all others have each entry made visible again,
        // because an earlier company pass may have hidden them.
        if (DisplayUtil.isCompanyMember()) {
            updateMemberRights();
        } else {
            orderTravelLayout.setVisibility(View.VISIBLE);
            inviteFriendsLayout.setVisibility(View.VISIBLE);
            orderMallLayout.setVisibility(View.VISIBLE);
            commonInfoLayout.setVisibility(View.VISIBLE);
            feedbackLayout.setVisibility(View.VISIBLE);
            pointValueCardLayout.setVisibility(View.VISIBLE);

            valueCardText.setText(String.format(getResources().getString(R.string.str_386), guest.exCardCreditValue));
            pointText.setText(String.format(getResources().getString(R.string.str_387), guest.exPoint));

            // Pending-comment badge: 0 hides it, 1 to 99 shows the number, and anything larger,
            // such as 150, shows "99+".
            if (guestDetail.commentOrderNum > 0) {
                if (guestDetail.commentOrderNum > 99) {
                    commentTipText.setText("99+");
                } else {
                    commentTipText.setText(guestDetail.commentOrderNum + "");
                }
                commentTipText.setVisibility(View.VISIBLE);
            } else {
                commentTipText.setVisibility(View.GONE);
            }
        }
    }

    private void updateCompanyEntry() {
        // The cached "companySHOW" flag decides whether the row appears for a logged-in user.
        boolean show = CacheHelper.getBoolean("companySHOW", false);
        if (DisplayUtil.isLogin()) {
            if (show) {
                companyLayout.setVisibility(View.VISIBLE);
                // Cached state 0 asks the user to upgrade; 2 shows the company name; 1, 4 and 11
                // show it as awaiting verification; 3 shows it as expired; 12 and 13 also mean
                // awaiting verification but fall back to plain text when the name is empty. Any
                // other state leaves the previous text.
                int companyState = CacheHelper.getInt("companyState", 0);
                // The company details are read from cached JSON; every case except 0 checks that
                // the entity and its company info are non-null before using the name.
                CompanyEntity companyEntity = JsonUtil.fromJson(CacheHelper.getString("companyInfo", ""), CompanyEntity.class);
                switch (companyState) {
                    case 0:
                        companyRightText.setText("免费升级会员权益");
                        break;
                    case 2:
                        if (companyEntity != null && companyEntity.getCompanyInfo() != null) {
                            companyRightText.setText(CommonUtil.nullToEmpty(companyEntity.getCompanyInfo().getCompanyName()) + "公司");
                        }
                        break;
                    case 1:
                    case 4:
                    case 11:
                        if (companyEntity != null && companyEntity.getCompanyInfo() != null) {
                            companyRightText.setText(CommonUtil.nullToEmpty(companyEntity.getCompanyInfo().getCompanyName()) + "公司信息待验证");
                        }
                        break;
                    case 3:
                        if (companyEntity != null && companyEntity.getCompanyInfo() != null) {
                            companyRightText.setText(CommonUtil.nullToEmpty(companyEntity.getCompanyInfo().getCompanyName()) + "公司信息已过期");
                        }
                        break;
                    case 12:
                    case 13:
                        if (companyEntity != null && companyEntity.getCompanyInfo() != null && !TextUtils.isEmpty(companyEntity.getCompanyInfo().getCompanyName())) {
                            companyRightText.setText(CommonUtil.nullToEmpty(companyEntity.getCompanyInfo().getCompanyName()) + "公司信息待验证");
                        } else {
                            companyRightText.setText("公司信息待验证");
                        }
                        break;
                }

                // Company members never see the row, even after its text has been set above.
                if (DisplayUtil.isCompanyMember()) {
                    companyLayout.setVisibility(View.GONE);
                }
            } else {
                if (companyLayout != null) {
                    companyLayout.setVisibility(View.GONE);
                }
            }
        } else {
            companyLayout.setVisibility(View.GONE);
            advertLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 打开酒店订单列表页面
     */
    private void openHotelOrders() {
        // Restricted members are sent to the login flow as type 13 through BaseActivity instead of
        // the order list.
        if (DisplayUtil.isRestrictedMember()) {
            Intent loginIntent = new Intent(activity, BaseActivity.class);
            loginIntent.setAction("login_action");
            loginIntent.putExtra("TYPE", 13);
            startActivity(loginIntent);

        } else {
            Intent orderIntent = new Intent(activity, HotelOrderListActivity.class);
            orderIntent.putExtra("prePageNumStr", prePageNum);
            // Started for a result under request code 4.
            startActivityForResult(orderIntent, 4);
        }
    }

    /**
     * 打开旅行订单列表页面
     */
    private void openTripOrders() {
        // Trip orders need both the guest and the detail singletons; without them the login dialog
        // opens instead.
        if (GuestInfo.GetInstance() != null && GuestDetailInfo.GetInstance() != null) {

            Intent tripIntent = new Intent(activity, ACTTripOrder.class);
            tripIntent.putExtra("prePageNumStr", prePageNum);
            startActivity(tripIntent);
        } else {
            showLoginDialog();
        }
    }

    /**
     * 打开酒店点评列表页面
     */
    private void openHotelComments() {
        if (GuestInfo.GetInstance() == null || GuestDetailInfo.GetInstance() == null) {
            showLoginDialog();
            return;
        }

        Intent evalIntent = new Intent(activity, HotelMemberCommentActivity.class);
        evalIntent.putExtra("prePageNumStr", prePageNum);
        evalIntent.putExtra("FragmentKind", HotelMemberCommentActivity.commentListKind);
        startActivity(evalIntent);
    }

    /**
     * 打开商城订单列表页面
     */
    private void openMallOrders() {
        if (GuestInfo.GetInstance() != null && GuestDetailInfo.GetInstance() != null) {

            // The mall page is the web URL from the app configuration; nothing opens when that
            // configuration is absent.
            if (AppEntity.GetInstance(activity) != null) {
                String mailOrder = AppEntity.GetInstance(activity).HmallOrderUrl;
                NavigationUtils.openWebView(getActivity(), MemberCenterWebViewActivity.defaultWebKind, mailOrder, "商城订单", pageNumStr);
            }
        } else {
            showLoginDialog();
        }
    }

    /**
     * 打开常用信息列表页面
     */
    private void openCommonInfo() {
        if (GuestInfo.GetInstance() != null && GuestDetailInfo.GetInstance() != null) {

            Intent commonIntent = new Intent(activity, UsualActivity.class);
            commonIntent.putExtra("prePageNumStr", prePageNum);
            commonIntent.putExtra("FragmentKind", UsualActivity.FRAGMENT_KIND_USUAL);
            startActivity(commonIntent);
        } else {
            showLoginDialog();
        }
    }

    /**
     * 打开我的公司页面
     */
    private void openMyCompany() {
        // Does no login check of its own; the click handler checks login before calling it.
        startActivity(new Intent(activity, MyCompanyActivity.class));
    }

    /**
     * 打开设置项页面
     */
    private void openSettings() {
        Intent intent = new Intent(activity, SetInfoActivity.class);
        intent.putExtra("prePageNumStr", prePageNum);
        // Request code 5 lets onActivityResult tell the host about a logout made in settings.
        startActivityForResult(intent, 5);
    }

    public void showLoginDialog() {
        // LoginFragment's callback step decides what follows: 1 runs onLoginSuccess, 2 and 4
        // refresh with true, 5 refreshes with false, 3 shows the dialog again, and any other step,
        // or a failed login, does nothing.
        LoginFragment fragment = LoginFragment.newInstance(1, new LoginCallback() {

            @Override
            public void onLoginFailed(int userLogin) {
            }

            @Override
            public void onLoginSuccess(int step) {
                switch (step) {
                    case 1:
                        FMProfileNew.this.onLoginSuccess();
                        break;
                    case 2:
                        refreshAfterLogin(true);
                        break;
                    case 3:
                        showLoginDialog();
                        break;
                    case 4:
                        refreshAfterLogin(true);
                        break;
                    case 5:
                        refreshAfterLogin(false);
                        break;
                }
            }
        }, null, pageNumStr);

        // The login fragment is added without a container under the tag "login";
        // commitAllowingStateLoss lets this run even after the activity has saved its state.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.add(fragment, "login");
        ft.commitAllowingStateLoss();
    }

    /**
     * Redraws the whole header for the user who has just logged in.
     */
    private void onLoginSuccess() {
        onGuestLoaded(GuestInfo.GetInstance());
        refreshUserView();
    }

    private void onGuestLoaded(GuestInfo guest) {
    }

    /**
     * 打开个人信息页面
     */
    private void openEditPersonInfo() {
        // Needs a loaded detail: a configured ModifyInfoJmpUrl opens the web editor, otherwise the
        // native editor gets the detail as an extra under request code 6, whose result puts the
        // name back on the title.
        if (guestDetail != null) {
            if (GuestDetailInfo.GetInstance() != null && !CommonUtil.isBlank(GuestDetailInfo.GetInstance().ModifyInfoJmpUrl)) {
                NavigationUtils.openWebView(getActivity(), MemberCenterWebViewActivity.defaultWebKind, GuestDetailInfo.GetInstance().ModifyInfoJmpUrl, "个人信息", pageNumStr);
            } else {
                Intent intent = new Intent(activity, EditPersonActivity.class);
                intent.putExtra(EditPersonActivity.guestInfoExtraKey, guestDetail);
                intent.putExtra("prePageNumStr", prePageNum);
                startActivityForResult(intent, 6);
                activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        }
    }

    private MyScrollView.ScrollViewListener createScrollListener() {
        return new MyScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Three bands: at or past the bar height the bar is opaque and titled "我"; from 11
                // up to one pixel below the height only the background fades; at 10 or less the
                // unscrolled look returns.
                if (scrollY >= titleBarHeight) {
                    titleBarScrolled = true;

                    // The white background is set only on the way into this band, because
                    // titleAlpha already reads 255 on later events.
                    if (titleAlpha < 255) {
                        titleBarLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
                    }
                    titleAlpha = 255;

                    vipLayout.setBackgroundResource(R.drawable.shape_purplestroke_3_corner);
                    vipText.setTextColor(ContextCompat.getColor(activity, R.color.color_7e3886));

                    nameText.setText("我");
                    nameText.setCompoundDrawables(null, null, null, null);
                    setImage.setImageResource(R.drawable.ic_profile_set1);
                    nameText.setTextColor(Color.parseColor("#ff111111"));
                    titleBarBottomLine.setVisibility(View.VISIBLE);

                } else if (scrollY > 10 && scrollY < titleBarHeight) {
                    // Alpha grows with the scroll: with a 150-pixel bar, scrollY 75 gives 75 / 150
                    // * 255 = 127.5, drawn as 127.
                    titleAlpha = (float) (scrollY * 1.0 / titleBarHeight * 255);
                    titleBarLayout.setBackgroundColor(Color.argb((int) titleAlpha, 255, 255, 255));
                    titleBarBottomLine.setVisibility(View.GONE);

                } else {
                    titleBarScrolled = false;

                    // Like the opaque band, the transparent colour is set only when coming out of
                    // a faded or opaque state.
                    if (titleAlpha > 0) {
                        titleBarLayout.setBackgroundColor(Color.argb(0, 255, 255, 255));
                    }
                    titleAlpha = 0;

                    // Name and badge are restored only when a detail exists; company members get
                    // no edit icon, matching refreshGuestViews.
                    if (guestDetail != null) {
                        vipLayout.setBackgroundResource(R.drawable.shape_whitestroke_3_corner);
                        vipText.setTextColor(ContextCompat.getColor(activity, R.color.white));
                        nameText.setText(guestDetail.Name);
                        if (DisplayUtil.isCompanyMember()) {
                            nameText.setCompoundDrawables(null, null, null, null);
                        } else {
                            Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.ic_profile_edit);
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                            drawable.setAlpha(127);
                            nameText.setCompoundDrawables(null, null, drawable, null);
                        }
                    }
                    setImage.setImageResource(R.drawable.ic_profile_set);
                    nameText.setTextColor(Color.WHITE);
                    titleBarBottomLine.setVisibility(View.GONE);
                }
            }

            @Override
            public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {

            }
        };
    }

    /**
     * Called from outside when this page is selected or left: on selection it reloads the advert
     * and the company info, and on leaving it hides both rows until showAdvert and
     * updateCompanyEntry show them again.
     */
    public void onPageSelected(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            if (DisplayUtil.isCompanyMember()) {
                nameText.setCompoundDrawables(null, null, null, null);
            }

            if (presenter != null) {
                presenter.loadAdvert();
                presenter.loadCompanyInfo();
            }
        } else {
            advertLayout.setVisibility(View.GONE);
            companyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageShown() {
        // Redraws the company row only while the fragment is visible, and marks the first showing
        // as past.
        if (isVisible()) {
            updateCompanyEntry();
            firstVisible = false;
        }
    }

    private void findViews() {
        // Every lookup uses the inflated view, so this must run after onCreateView has it.
        scrollView = (MyScrollView) view.findViewById(R.id.fm_profile_scroll_view_id);

        titleBarLayout = (RelativeLayout) view.findViewById(R.id.fm_profile_title_bar_layout_id);
        setImage = (ImageView) view.findViewById(R.id.fm_profile_set_iv);
        redDotView = view.findViewById(R.id.fm_profile_msg_reddot);
        nameText = (TextView) view.findViewById(R.id.fm_profile_name_tv);
        titleBarBottomLine = view.findViewById(R.id.topBarBottomLine);
        vipLayout = (LinearLayout) view.findViewById(R.id.fm_profile_vip_ll);
        vipText = (TextView) view.findViewById(R.id.fm_profile_vip_tv);

        pointValueCardLayout = (LinearLayout) view.findViewById(R.id.pf_point_valuecard_ll);
        valueCardText = (TextView) view.findViewById(R.id.pf_valuecard_tv);
        pointText = (TextView) view.findViewById(R.id.pf_point_tv);

        loginText = (TextView) view.findViewById(R.id.fm_profile_login_tv);
        vipPolicyText = (TextView) view.findViewById(R.id.pf_vip_policy);
        headImage = (CircleImageView) view.findViewById(R.id.pfHeadIV);
        headBottomLayout = (LinearLayout) view.findViewById(R.id.fm_profile_head_bottom_ll);
        collectText = (TextView) view.findViewById(R.id.fm_profile_collect_tv);
        everlivedText = (TextView) view.findViewById(R.id.fm_profile_everlived_tv);
        browsedText = (TextView) view.findViewById(R.id.fm_profile_browsed_tv);

        orderHotelLayout = (LinearLayout) view.findViewById(R.id.pfOrderHotelLL);
        orderEvaluateLayout = (LinearLayout) view.findViewById(R.id.pfOrderEvaluateLL);
        commentTipText = (TextView) view.findViewById(R.id.pfOrderEvaluateTipTV);
        orderMallLayout = (LinearLayout) view.findViewById(R.id.pfOrderMallLL);
        orderTravelLayout = (LinearLayout) view.findViewById(R.id.pfOrderTravelLL);
        orderOtherLayout = (LinearLayout) view.findViewById(R.id.pfOrderOtherLL);

        commonInfoLayout = (RelativeLayout) view.findViewById(R.id.pfCommonInfoRL);
        companyLayout = (RelativeLayout) view.findViewById(R.id.pfMyCompanyRL);
        companyRightText = (TextView) view.findViewById(R.id.pfMyCompanyRightTV);
        callCenterLayout = (RelativeLayout) view.findViewById(R.id.pfCallCenterRL);
        privacyLayout = (RelativeLayout) view.findViewById(R.id.pfPrivacyRL);
        privacyRightText = (TextView) view.findViewById(R.id.pfPrivacyRightTV);
        inviteFriendsLayout = (RelativeLayout) view.findViewById(R.id.pfInviteFriendsRL);
        feedbackLayout = (RelativeLayout) view.findViewById(R.id.pfFeedbackRL);

        recommendBannerLayout = view.findViewById(R.id.fm_profile_recommend_banner_layout_id);
        commonBannerImage = (ImageView) view.findViewById(R.id.fm_profile_common_recommend_banner_iv_id);
        inviteImage = (ImageView) view.findViewById(R.id.fm_profilenew_inviteimg);
        advertLayout = (LinearLayout) view.findViewById(R.id.fm_profilenew_lin);

        fillInfoImage = (ImageView) view.findViewById(R.id.profilenew_fillmemberinfo_iv);
        fillInfoText = (TextView) view.findViewById(R.id.profilenew_fillmemberinfo_tv);
        fillInfoLayout = view.findViewById(R.id.fm_profilenew_fillmemberinfo);

        // The presenter is built on the first view creation only, and the advert is requested then
        // only for a logged-in user; later loads come from onPageSelected.
        if (presenter == null) {
            presenter = new ProfilePresenter(activity, this, dialog);

            if (GuestInfo.GetInstance() != null) {
                presenter.loadAdvert();
            }
        }

        // Listeners are bound after every field above is set, since each of those views gets one.
        bindClickListeners();


        // The centre banner shows only when the app configuration has an image URL; its configured
        // colour fills the background, and the image is skipped when image loading is disabled.
        if (AppEntity.GetInstance(activity) != null && AppEntity.GetInstance(activity).CenterBanner != null) {
            String ImageURL = AppEntity.GetInstance(activity).CenterBanner.imageUrl;

            if (!CommonUtil.isEmpty(ImageURL)) {
                recommendBannerLayout.setVisibility(View.VISIBLE);
                int customColor = Color.parseColor(AppEntity.GetInstance(activity).CenterBanner.defaultColor);
                commonBannerImage.setBackgroundColor(customColor);
                if (!NetworkUtil.isImageLoadDisabled(activity)) {
                    Glide.with(activity).load(ImageURL).into(commonBannerImage);
                }
            } else {
                recommendBannerLayout.setVisibility(View.GONE);
            }
        } else {
            recommendBannerLayout.setVisibility(View.GONE);
        }

        // The smart customer-service entry depends only on the configuration flag IsCanAIServant.
        if (AppEntity.GetInstance() != null && AppEntity.GetInstance().IsCanAIServant) {
            callCenterLayout.setVisibility(View.VISIBLE);
        } else {
            callCenterLayout.setVisibility(View.GONE);
        }

        // Logged-out users never see the company row or the advert, whatever the presenter loads.
        if (!DisplayUtil.isLogin()) {
            companyLayout.setVisibility(View.GONE);
            advertLayout.setVisibility(View.GONE);
        }
    }

    private void bindClickListeners() {
        // The scroll listener is attached here with the click listeners, so each recreated view
        // gets it.
        scrollView.setScrollViewListener(createScrollListener());
        setImage.setOnClickListener(clickListener);
        vipLayout.setOnClickListener(clickListener);
        nameText.setOnClickListener(clickListener);
        headImage.setOnClickListener(clickListener);
        loginText.setOnClickListener(clickListener);
        vipPolicyText.setOnClickListener(clickListener);
        collectText.setOnClickListener(clickListener);
        everlivedText.setOnClickListener(clickListener);
        browsedText.setOnClickListener(clickListener);
        orderHotelLayout.setOnClickListener(clickListener);
        orderEvaluateLayout.setOnClickListener(clickListener);
        orderMallLayout.setOnClickListener(clickListener);
        orderTravelLayout.setOnClickListener(clickListener);
        orderOtherLayout.setOnClickListener(clickListener);
        commonInfoLayout.setOnClickListener(clickListener);
        companyLayout.setOnClickListener(clickListener);
        callCenterLayout.setOnClickListener(clickListener);
        privacyLayout.setOnClickListener(clickListener);
        inviteFriendsLayout.setOnClickListener(clickListener);
        feedbackLayout.setOnClickListener(clickListener);
        recommendBannerLayout.setOnClickListener(clickListener);
        inviteImage.setOnClickListener(clickListener);
        fillInfoLayout.setOnClickListener(clickListener);

    }

    /**
     * Every clickable view shares this listener and it branches on view ID; each exit, the early
     * returns included, calls the tracing exit hook to pair the enter hook above it.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        @Instrumented
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            VdsAgent.onClick(this, v);
            // A fast double click is dropped before any navigation, so a page cannot open twice.
            if (DisplayUtil.isFastDoubleClick()) {
                NBSEventTraceEngine.onClickEventExit();
                return;
            }

            switch (v.getId()) {
                case R.id.fm_profilenew_fillmemberinfo:
                    // Opens the fill-in page only with a non-blank jump URL, the same condition
                    // that lets updateFillInfoBanner show the banner.
                    if (guestDetail != null && guestDetail.MemberInfoComplete != null && !CommonUtil.isBlank(guestDetail.MemberInfoComplete.jmpUrl)) {
                        NavigationUtils.openWebView(activity, MemberCenterWebViewActivity.defaultWebKind, guestDetail.MemberInfoComplete.jmpUrl, "完善信息", pageNumStr);
                    }
                    break;
                case R.id.fm_profilenew_inviteimg:
                    if (advertInfo != null && advertInfo.ImageUrl != null && advertInfo.LinkUrl != null) {
                        // Shares tracking suffix "020" with the invite-friends entry, and opens
                        // only when the app configuration exists.
                        ClickTracker.trackClick(activity, pageNumStr + "020");
                        if (AppEntity.GetInstance(activity) != null) {
                            NavigationUtils.openWebView(getActivity(), MemberCenterWebViewActivity.defaultWebKind, advertInfo.LinkUrl, "推荐好友", pageNumStr);
                        }
                    }
                    break;
                case R.id.pfHeadIV:
                    ClickTracker.trackClick(activity, pageNumStr + "005");
                    showHeadPopup();
                    break;
                case R.id.fm_profile_set_iv:
                    ClickTracker.trackClick(activity, pageNumStr + "001");
                    openSettings();
                    break;
                case R.id.fm_profile_name_tv:
                    // Company members are returned early without tracking, since their name has no
                    // edit action.
                    if (DisplayUtil.isCompanyMember()) {
                        NBSEventTraceEngine.onClickEventExit();
                        return;
                    }
                    ClickTracker.trackClick(activity, pageNumStr + "003");
                    openEditPersonInfo();
                    break;
                case R.id.fm_profile_vip_ll:
                    // The tap is tracked before the company-member check, so company members are
                    // counted even though nothing opens.
                    ClickTracker.trackClick(activity, pageNumStr + "004");
                    if (DisplayUtil.isCompanyMember()) {
                        NBSEventTraceEngine.onClickEventExit();
                        return;
                    }
                    if (guestDetail != null && !CommonUtil.isEmpty(guestDetail.MemberLevelDetailUrl)) {
                        NavigationUtils.openWebView(getActivity(), MemberCenterWebViewActivity.defaultWebKind, guestDetail.MemberLevelDetailUrl, activity.getString(R.string.str_078), pageNumStr);
                    }
                    break;
                case R.id.fm_profile_login_tv:
                    showLoginDialog();
                    break;
                case R.id.pf_vip_policy:
                    // Opens a fixed membership help page, titled with str_045, whether or not the
                    // user is logged in.
                    NavigationUtils.openWebView(getActivity(), MemberCenterWebViewActivity.defaultWebKind, "http://m.hotel.example/Help/Membership", getString(R.string.str_045), pageNumStr);
                    break;
                case R.id.fm_profile_collect_tv:
                    ClickTracker.trackClick(activity, pageNumStr + "008");
                    // Restricted members get a toast instead of the list; collected, recently
                    // stayed and browsed hotels all use this check.
                    if (DisplayUtil.isRestrictedMember()) {
                        ToastUtils.show(activity, getString(R.string.str_389));
                        NBSEventTraceEngine.onClickEventExit();
                        return;
                    }

                    // Logged-out users go to LoginActivity instead of the login dialog used
                    // elsewhere on this page.
                    if (DisplayUtil.isLogin()) {
                        Intent intent = new Intent(activity, CollectionListActivity.class);
                        intent.putExtra("prePageNumStr", prePageNum);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        // The login result comes back under code 1, the same code recent stays
                        // below use, which onActivityResult does not handle.
                        startActivityForResult(intent, 1);
                    }
                    break;
                case R.id.fm_profile_everlived_tv:
                    ClickTracker.trackClick(activity, pageNumStr + "009");
                    if (DisplayUtil.isRestrictedMember()) {
                        ToastUtils.show(activity, getString(R.string.str_389));
                        NBSEventTraceEngine.onClickEventExit();
                        return;
                    }

                    if (DisplayUtil.isLogin()) {
                        Intent intent = new Intent(activity, RecentCheckInListActivity.class);
                        intent.putExtra("prePageNumStr", prePageNum);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        startActivityForResult(intent, 1);
                    }
                    break;
                case R.id.fm_profile_browsed_tv:
                    ClickTracker.trackClick(activity, pageNumStr + "010");
                    if (DisplayUtil.isRestrictedMember()) {
                        ToastUtils.show(activity, getString(R.string.str_389));
                        NBSEventTraceEngine.onClickEventExit();
                        return;
                    }

                    // Browsing history has no login check, unlike the two entries before it.
                    Intent intent = new Intent(activity, HotelListLastScanActV2.class);
                    intent.putExtra("prePageNumStr", prePageNum);
                    startActivity(intent);
                    break;

                case R.id.pfOrderHotelLL:
                    ClickTracker.trackClick(activity, pageNumStr + "011");

                    // Hotel orders open the login dialog for logged-out users; openHotelOrders
                    // then sorts restricted members from ordinary ones.
                    if (!DisplayUtil.isLogin()) {
                        showLoginDialog();
                        NBSEventTraceEngine.onClickEventExit();
                        return;
                    }
                    openHotelOrders();
                    break;

                case R.id.pfOrderEvaluateLL:
                    ClickTracker.trackClick(activity, pageNumStr + "012");
                    openHotelComments();
                    break;

                case R.id.pfOrderMallLL:
                    ClickTracker.trackClick(activity, pageNumStr + "014");
                    openMallOrders();
                    break;

                case R.id.pfOrderTravelLL:
                    ClickTracker.trackClick(activity, pageNumStr + "013");
                    openTripOrders();
                    break;

                case R.id.pfOrderOtherLL:
                    ClickTracker.trackClick(activity, pageNumStr + "015");
                    // Other orders open only with a loaded detail and a non-empty OtherOrders URL;
                    // with the singletons present but no URL, nothing happens.
                    if (GuestInfo.GetInstance() != null && GuestDetailInfo.GetInstance() != null) {
                        if (guestDetail != null && AppEntity.GetInstance() != null && !CommonUtil.isEmpty(AppEntity.GetInstance().OtherOrders)) {
                            NavigationUtils.openWebView(getActivity(), MemberCenterWebViewActivity.defaultWebKind, AppEntity.GetInstance().OtherOrders, "其它订单", pageNumStr);
                        }
                    } else {
                        showLoginDialog();
                    }
                    break;

                case R.id.pfCommonInfoRL:
                    ClickTracker.trackClick(activity, pageNumStr + "019");
                    openCommonInfo();
                    break;

                case R.id.pfMyCompanyRL:
                    ClickTracker.trackClick(activity, pageNumStr + "017");
                    if (!DisplayUtil.isLogin()) {
                        showLoginDialog();
                        NBSEventTraceEngine.onClickEventExit();
                        return;
                    }
                    openMyCompany();
                    break;

                case R.id.pfCallCenterRL:
                    ClickTracker.trackClick(activity, pageNumStr + "018");
                    // Opens the configured AIServantUrl page; nothing happens when the URL is
                    // empty.
                    AppEntity entity = AppEntity.GetInstance();
                    if (entity != null && !CommonUtil.isEmpty(entity.AIServantUrl)) {
                        NavigationUtils.openWebView(getActivity(), MemberCenterWebViewActivity.defaultWebKind, entity.AIServantUrl, "智能客服", pageNumStr);
                    }
                    break;

                case R.id.pfPrivacyRL:
                    ClickTracker.trackClick(activity, pageNumStr + "016");
                    if (!DisplayUtil.isLogin()) {
                        showLoginDialog();
                        NBSEventTraceEngine.onClickEventExit();
                        return;
                    }

                    // Reached only after the login check above.
                    Intent intent_set = new Intent(activity, SecurityCenterActivity.class);
                    intent_set.putExtra("prePageNumStr", prePageNum);
                    startActivity(intent_set);
                    break;

                case R.id.pfInviteFriendsRL:
                    ClickTracker.trackClick(activity, pageNumStr + "020");
                    // The invite page URL comes from the app configuration and is opened even if
                    // empty.
                    if (AppEntity.GetInstance(activity) != null) {
                        NavigationUtils.openWebView(getActivity(), MemberCenterWebViewActivity.defaultWebKind, AppEntity.GetInstance(activity).recommendFriendUrl, "推荐好友", pageNumStr);
                    }
                    break;

                case R.id.pfFeedbackRL:
                    ClickTracker.trackClick(activity, pageNumStr + "021");
                    if (AppEntity.GetInstance(activity) != null) {
                        String url = AppEntity.GetInstance(activity).feedbackOnline;
                        NavigationUtils.openWebView(getActivity(), MemberCenterWebViewActivity.defaultWebKind, url, "在线反馈", pageNumStr);
                    }
                    break;

                case R.id.fm_profile_recommend_banner_layout_id:
                    // The same banner configuration that findViews used to show the image also
                    // gives the click its link.
                    if (AppEntity.GetInstance(activity) != null && AppEntity.GetInstance(activity).CenterBanner != null
                            && !CommonUtil.isEmpty(AppEntity.GetInstance(activity).CenterBanner.linkUrl)) {
                        NavigationUtils.openWebView(getActivity(), MemberCenterWebViewActivity.defaultWebKind,
                                AppEntity.GetInstance(activity).CenterBanner.linkUrl,
                                activity.getString(R.string.str_079), pageNumStr);
                    }
                    break;
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    };

    private void showHeadPopup() {
        // Restricted members get no popup, so their head image cannot be changed.
        if (!DisplayUtil.isRestrictedMember()) {
            // A fresh popup is inflated each time, and the three handlers below each dismiss this
            // one.
            popupWindow = new MyPopupWindow(activity, R.layout.select_head_source);

            Button openCameraBtn = (Button) popupWindow.findViewById(R.id.btnCamera);
            Button selectPhotoBtn = (Button) popupWindow.findViewById(R.id.btnSelectPhoto);
            Button cancelBtn = (Button) popupWindow.findViewById(R.id.btnCancel);

            openCameraBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    VdsAgent.onClick(this, v);
                    ClickTracker.trackClick(activity, pageNumStr + "006");
                    if (permissionHelper == null) {
                        permissionHelper = new PermissionHelper(activity);
                    }

                    // The camera needs both camera and storage permission; if either is missing
                    // both are requested under code 7, which onRequestPermissionsResult answers by
                    // starting the camera.
                    if (permissionHelper.hasPermission(Manifest.permission.CAMERA)
                            && permissionHelper.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        takeCameraPhoto();
                    } else {
                        MPermission.with(FMProfileNew.this).setRequestCode(7).permissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).request();
                    }
                    // The popup closes at once, before any permission dialog or camera screen
                    // appears.
                    popupWindow.dismiss();
                    NBSEventTraceEngine.onClickEventExit();
                }
            });

            selectPhotoBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    VdsAgent.onClick(this, v);
                    ClickTracker.trackClick(activity, pageNumStr + "007");
                    if (permissionHelper == null) {
                        permissionHelper = new PermissionHelper(activity);
                    }

                    // The gallery needs only storage permission, requested under code 8 when
                    // missing.
                    if (permissionHelper.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        pickPhotoFromGallery();
                    } else {
                        MPermission.with(FMProfileNew.this).setRequestCode(8).permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE).request();
                    }
                    popupWindow.dismiss();
                    NBSEventTraceEngine.onClickEventExit();
                }
            });

            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    VdsAgent.onClick(this, v);
                    popupWindow.dismiss();
                    NBSEventTraceEngine.onClickEventExit();
                }

            });

            // A popup that is a PopupWindow is shown through the tracing wrapper; any other goes
            // straight to showAtLocation, both anchored at the bottom of the page.
            if (!(popupWindow instanceof PopupWindow)) {
                popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            } else {
                VdsAgent.showAtLocation((PopupWindow) popupWindow, view, Gravity.BOTTOM, 0, 0);
            }
        }
    }

    /**
     * 从手机图库获取图片
     */
    void pickPhotoFromGallery() {
        // Cleared before opening the gallery so the pick result is handled as a gallery image.
        cameraMode = false;
        photoHelper.openGallery();
    }

    /**
     * 启动相机拍照
     */
    void takeCameraPhoto() {
        // Set before opening the camera so PhotoHelper's result methods handle the capture as a
        // camera photo.
        cameraMode = true;
        photoHelper.openCamera();
    }

    /**
     * Held after decoding so recycleCropBitmap can free it once the upload is done with it.
     */
    Bitmap cropBitmap = null;

    /**
     * Decodes the cropped image from PhotoHelper's crop Uri; any failure while opening or decoding
     * leaves the bitmap null, and that case is only logged.
     */
    public void loadCroppedImage() {
        cropBitmap = null;
        InputStream is;
        try {
            if (photoHelper != null) {
                is = activity.getContentResolver().openInputStream(photoHelper.getCropUri());
                cropBitmap = NBSBitmapFactoryInstrumentation.decodeStream(is);
            }
        } catch (Exception e) {
        }

        // The new head shows at once, but is uploaded only when a detail exists, to the detail's
        // MemberHeadUpdateHost.
        if (cropBitmap != null) {
            headImage.setImageBitmap(cropBitmap);
            if (guestDetail != null) {
                presenter.uploadHeadImage(cropBitmap, guestDetail.MemberHeadUpdateHost);
            }
        } else {
            LogUtils.debug(tag, "saveCropImg>>>>>>>>>> bitmap is null!!! ");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The photo steps run only on RESULT_OK; each sets needRefresh to false so the onResume
        // that follows does not reload the detail over the new head.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2:
                    needRefresh = false;
                    loadCroppedImage();
                    break;
                case 3:
                    needRefresh = false;
                    photoHelper.onCaptureResult(cameraMode);
                    break;
                case 7:
                    needRefresh = false;
                    photoHelper.onPickResult(data, cameraMode);
                    break;
            }
        }

        // Checked apart from the photo codes: settings (5) reports a logout only on RESULT_OK,
        // while the editor (6) restores the title name on any result.
        switch (requestCode) {
            case 5:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null && data.getBooleanExtra("LogOutSuccess", false) && logoutListener != null) {
                        logoutListener.onLogout();
                    }
                }
                break;
            case 6:
                if (guestDetail != null) {
                    nameText.setText(guestDetail.Name);
                }
                break;
        }
    }

    /**
     * Redraws the header for the user now in the GuestInfo singleton.
     */
    private void refreshAfterLogin(boolean shouldNotity) {
        if (GuestInfo.GetInstance() != null) {
            onGuestLoaded(GuestInfo.GetInstance());
        }

        // 刷新个人中心
        refreshUserView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A system permission dialog also leads to a resume, so both codes set needRefresh to
        // false before handling the grant.
        switch (requestCode) {
            case 7:
                needRefresh = false;
                // All granted: the camera starts straight away, without the user tapping the
                // button again.
                if (PermissionHelper.isAllGranted(grantResults)) {
                    takeCameraPhoto();
                } else {
                    if (permissionHelper == null) {
                        permissionHelper = new PermissionHelper(activity);
                    }
                    // A permission shows its explanation dialog only when it is still missing and
                    // the system will no longer show a rationale for it, so camera and storage can
                    // each add their own dialog.
                    if (!permissionHelper.hasPermission(Manifest.permission.CAMERA)
                            && !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                        showMessageDialog(R.string.msg_196);
                    }
                    if (!permissionHelper.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            && !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        showMessageDialog(R.string.msg_198);
                    }
                }
                break;
            case 8:
                needRefresh = false;
                if (PermissionHelper.isAllGranted(grantResults)) {
                    pickPhotoFromGallery();
                } else {
                    // Refused gallery access shows its dialog only when no rationale would be
                    // shown.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        showMessageDialog(R.string.msg_197);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void showMessageDialog(int msg) {
        // A message dialog with no title and a single "知道了" button.
        CommonDialog.create(activity, null, getResources().getString(msg), "知道了", null).show();
    }

    /**
     * Put in place by the host through setLogoutListener.
     */
    public interface LogoutListener {
        void onLogout();
    }
}
