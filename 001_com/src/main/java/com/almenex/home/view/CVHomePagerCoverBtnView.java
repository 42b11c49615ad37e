/*
 * Builds the home page header strip that sits in the avatar position: a login text or avatar, scan
 * and payment-code buttons, a search box and a one-line row of business shortcuts. init inflates
 * cv_homepager_coverbtn_layout into btnRL and sizes it through btnParams, and every margin method
 * changes that one params object and reapplies it. updateHomeBtnStyle stores the server search
 * style in searchStyleObj, which refreshBusiness, updateBusinessStyle and setSearchViewAnim then
 * read. All clicks pass through businessClick to the single HomeBtnListener, and the cursor blink
 * follows window attach and detach.
 */
package com.almenex.home.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.entity.AppEntity;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.widget.CircleImageView;
import com.pelvevik.widget.flow.OneLineFlowLayout;
import com.almenex.home.entity.HomeLoginStyleObj;
import com.almenex.home.entity.HomeSearchListObj;
import com.almenex.home.entity.HomeSearchStyleObj;
import com.almenex.main.MainActivity;

/**
 * 首页放在头像位置的组件的封装
 */

public class CVHomePagerCoverBtnView extends LinearLayout {
    private CircleImageView headIV;
    private ImageView homeHeaderScanQrcodeView;
    private ImageView homeHeaderPaymentCodeView;
    private Context ctx;
    private HomeBtnListener btnListener;
    private LinearLayout homeTopLoginLL, homeTopScanLL, homePaymentCodeLL;
    private TextView homeTopLoginTV;
    /**
     * One params object for btnRL; width, top margin and left margin are all written here before
     * setLayoutParams, so each change keeps the others.
     */
    LinearLayout.LayoutParams btnParams;
    RelativeLayout btnRL;
    private View homeSearchBtnLL;
    private ImageView homeSearchIV;
    private TextView homeSearchTV;
    private ImageView homeSearchBottomLine;
    private OneLineFlowLayout flayout;
    /**
     * Pixel width used for btnRL, for the clamp range of the left margin and for the width of the
     * new search box.
     */
    private int screenWidth;
    /**
     * Taken from the last non-null login style and passed to onLoginClick; stays null until such a
     * style arrives.
     */
    private String loginTargetUrl;
    /**
     * True on tall screens, where business items get a 3dp margin instead of 2dp.
     */
    private boolean isBigMargin;
    /**
     * Last search style passed to updateHomeBtnStyle; setSearchViewAnim creates an empty one if
     * none has arrived yet.
     */
    private HomeSearchStyleObj searchStyleObj;

    /**
     * Callbacks sent by businessClick; no callback runs while no listener is set.
     */
    public interface HomeBtnListener {
        public void onScanClick();

        public void onSearchClick();

        public void onBusinessItemClick(HomeSearchListObj sObj, int position);

        public void onLoginClick(String loginTargetUrl);

        public void onPaymentCodeClick();
    }

    public CVHomePagerCoverBtnView(@NonNull Context context) {
        this(context, null);
    }

    public CVHomePagerCoverBtnView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CVHomePagerCoverBtnView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CVHomePagerCoverBtnView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Order matters: btnRL and btnParams must exist before initScreenWidth, which writes the width
     * into btnParams and reapplies it. The inflate uses a null parent, so btnRL's sizing comes
     * only from btnParams. Only the four top containers get businessClick here; business items and
     * the new search box are wired later.
     */
    private void init(Context ctx) {
        this.ctx = ctx;
        btnRL = (RelativeLayout) LayoutInflater.from(ctx).inflate(R.layout.cv_homepager_coverbtn_layout, null);
        btnParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setOrientation(HORIZONTAL);
        addView(btnRL, btnParams);
        initScreenWidth(0);
        homeTopLoginLL = (LinearLayout) btnRL.findViewById(R.id.homeTopLoginLL);
        homeTopScanLL = (LinearLayout) btnRL.findViewById(R.id.homeTopScanLL);
        homeTopLoginTV = (TextView) btnRL.findViewById(R.id.homeTopLoginTV);
        headIV = (CircleImageView) btnRL.findViewById(R.id.homeTopHeadIV);
        homeHeaderScanQrcodeView = (ImageView) btnRL.findViewById(R.id.homeHeaderScanQrcodeView);
        homeSearchBtnLL = btnRL.findViewById(R.id.homeSearchBtnLL);
        homeSearchIV = (ImageView) btnRL.findViewById(R.id.homeSearchIV);
        homeSearchTV = (TextView) btnRL.findViewById(R.id.homeSearchTV);
        homeSearchBottomLine = (ImageView) btnRL.findViewById(R.id.homeSearchBottomLine);
        flayout = (OneLineFlowLayout) btnRL.findViewById(R.id.flayout);
        homePaymentCodeLL = (LinearLayout) btnRL.findViewById(R.id.homePaymentCodeLL);
        homeHeaderPaymentCodeView = (ImageView) btnRL.findViewById(R.id.homeHeaderPaymentCodeView);

        homeTopLoginLL.setOnClickListener(businessClick);
        homeTopScanLL.setOnClickListener(businessClick);
        homePaymentCodeLL.setOnClickListener(businessClick);
        homeSearchBtnLL.setOnClickListener(businessClick);

        initLogin();
    }

    private void initScreenWidth(int width) {
        isBigMargin = false;
        screenWidth = width;
        // A passed width of 0 falls back to the device width, which is how init calls this.
        if (screenWidth == 0) screenWidth = AppUtils.getScreenWidth(ctx);
        if (btnParams != null && screenWidth > 0) {
            btnParams.width = screenWidth;
            btnRL.setLayoutParams(btnParams);
        }
        // Integer division decides the mode: 2340 / 1080 gives 2, so isBigMargin becomes true,
        // while 1920 / 1080 gives 1 and it stays false; the screenWidth > 0 check avoids dividing
        // by zero.
        if(screenWidth > 0 && AppUtils.getScreenHeight(ctx) / screenWidth >= 2){//超级宽屏样式
            isBigMargin = true;
        }
    }

    /**
     * The logged-out branch passes "#FFFFFF" because setLoginInfo reads info as a text color in
     * that case.
     */
    private void initLogin() {
        if (GuestInfo.GetInstance() != null) {
            setLoginInfo(true, GuestInfo.getMemberHeadUrl(), true);
        } else {
            setLoginInfo(false, "#FFFFFF", false);
        }
    }

    /**
     * isLogin decides what info means: an image URL when logged in, a color string when logged
     * out. Empty info loads the default head only when showHead is true, and otherwise the avatar
     * keeps its current image. An invalid color leaves the text color unchanged.
     */
    public void setLoginInfo(boolean isLogin, String info, boolean showHead) {
        if (isLogin) {
            if (ctx == null) return;
            homeTopLoginTV.setVisibility(GONE);
            headIV.setVisibility(VISIBLE);
            // Visibility is already switched, so offline the avatar view is shown but no image is
            // requested.
            if (!NetworkUtil.isNetworkAvailable(ctx)) return;
            if (!StringUtil.isEmpty(info)) {
                Glide.with(ctx).load(info).placeholder(R.drawable.default_head_home).dontAnimate().dontTransform().into(headIV);
            } else {
                if (showHead) {
                    Glide.with(ctx).load(Integer.valueOf(R.drawable.default_head_home)).dontAnimate().dontTransform().into(headIV);
                }
            }
        } else {
            headIV.setVisibility(GONE);
            homeTopLoginTV.setVisibility(VISIBLE);
            if(AppUtils.isValidColor(info)){
                homeTopLoginTV.setTextColor(Color.parseColor(AppUtils.formatColor(info)));
            }
        }
    }

    /**
     * The first check means nothing is applied offline, not even text or colors. loginTargetUrl is
     * stored in every login state, but the login text and its color are only applied while that
     * text is visible, that is, when logged out. An empty image URL leaves the current image in
     * place. A null searchObj ends the method before the search box and setSearchViewAnim.
     */
    public void updateHomeBtnStyle(HomeSearchStyleObj searchObj, String paymentUrl, String headerUrl, HomeLoginStyleObj loginObj, boolean isRefresh) {
        if (!NetworkUtil.isNetworkAvailable(ctx)) return;
        if (loginObj != null) {
            loginTargetUrl = loginObj.LoginTargetUrl;
            if (homeTopLoginTV.getVisibility() == VISIBLE) {
                if (!StringUtil.isEmpty(loginObj.Text)) {
                    homeTopLoginTV.setText(loginObj.Text);
                }
                if(AppUtils.isValidColor(loginObj.Color)){
                    homeTopLoginTV.setTextColor(Color.parseColor(AppUtils.formatColor(loginObj.Color)));
                }
            }
        }

        if (!StringUtil.isEmpty(headerUrl) && NetworkUtil.isNetworkAvailable(ctx)) {
            Glide.with(ctx).load(headerUrl).dontTransform().dontAnimate().into(homeHeaderScanQrcodeView);
        }

        if (!StringUtil.isEmpty(paymentUrl) && NetworkUtil.isNetworkAvailable(ctx)) {
            Glide.with(ctx).load(paymentUrl).dontTransform().dontAnimate().into(homeHeaderPaymentCodeView);
        }

        if (searchObj == null) return;
        this.searchStyleObj = searchObj;

        if (!StringUtil.isEmpty(searchObj.MainIcon) && NetworkUtil.isNetworkAvailable(ctx)) {
            Glide.with(ctx).load(searchObj.MainIcon).dontTransform().dontAnimate().into(homeSearchIV);
        }

        if (!StringUtil.isEmpty(searchObj.DefaultText)) {
            homeSearchTV.setText(searchObj.DefaultText);
        }

        if(AppUtils.isValidColor(searchObj.TextColor)){
            homeSearchTV.setTextColor(Color.parseColor(AppUtils.formatColor(searchObj.TextColor)));
        }

        if (searchObj.Shadow) {
            if (searchObj.hasValidShadow()) {
                //阴影半径最大取25
                int computeShadowRadius = StringUtil.dip2px(ctx, Integer.valueOf(searchObj.ShadowRadius).intValue());
                int shadowRadius = computeShadowRadius > 25 ? 25 : computeShadowRadius;
                // Worked cap: a converted radius of 30px is cut to 25, while 12px is used as is;
                // the offsets and the color get no cap.
                homeSearchTV.setShadowLayer(shadowRadius, StringUtil.dip2px(ctx, Integer.valueOf(searchObj.ShadowOffsetX).intValue()),
                        StringUtil.dip2px(ctx, Integer.valueOf(searchObj.ShadowOffsetY).intValue()), Color.parseColor(AppUtils.formatColor(searchObj.ShadowColor)));
            }
        }

        if (!StringUtil.isEmpty(searchObj.WhiteLine) && NetworkUtil.isNetworkAvailable(ctx)) {
            Glide.with(ctx).load(searchObj.WhiteLine).dontTransform().dontAnimate().into(homeSearchBottomLine);
        }

        // isRefresh picks between rebuilding the business row and rebinding it;
        // updateBusinessStyle only rebinds children already in flayout and adds none.
        if (!StringUtil.isEmpty(searchObj.SearchList)) {
            if (isRefresh) {
                refreshBusiness();
            } else {
                updateBusinessStyle();
            }
        }

        // Called on every style update, but it does its work only once, and only for search model
        // B.
        setSearchViewAnim();
    }

    /**
     * True once refreshBusiness has added at least one business view.
     */
    public boolean hadBusinessItem() {
        return flayout != null && flayout.getChildCount() > 0;
    }

    /**
     * Clears the row and resets its shown count to 0, then adds one CVHomeBusinessView per
     * SearchList entry. Every item gets a 3dp or 2dp margin depending on isBigMargin, and the
     * first item has its divider line hidden. All children share one MarginLayoutParams instance.
     */
    private void refreshBusiness() {
        if (!StringUtil.isEmpty(searchStyleObj.SearchList)) {
            flayout.removeAllViews();
            flayout.setShowChildSize(0);

            ViewGroup.MarginLayoutParams flps = new ViewGroup.MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            boolean isFirst = true;
            for (int i = 0; i < searchStyleObj.SearchList.size(); i++) {
                HomeSearchListObj sObj = searchStyleObj.SearchList.get(i);
                CVHomeBusinessView businessView = new CVHomeBusinessView(ctx);
                if (isFirst) {
                    businessView.hideDivideLine();
                    isFirst = false;
                }
                businessView.updateMargin(StringUtil.dip2px(getContext(), isBigMargin ? 3f : 2f));
                businessView.setData(sObj, i, searchStyleObj.Shadow, searchStyleObj);
                businessView.setClickListener(businessClick);
                flayout.addView(businessView, flps);
            }
            // Posted so the check runs later, after the new children can be laid out. If flayout
            // reports fewer shown children than list entries, each child is given a margin of 1
            // and rebound, then redrawn. This relies on flayout still holding one child per list
            // entry when the post runs.
            flayout.post(new Runnable() {
                @Override
                public void run() {
                    if (searchStyleObj.SearchList != null && flayout.getShowChildSize() < searchStyleObj.SearchList.size()) {
                        for (int i = 0; i < searchStyleObj.SearchList.size(); i++) {
                            CVHomeBusinessView childView = (CVHomeBusinessView) flayout.getChildAt(i);
                            childView.updateMargin(1f);
                            childView.setData(searchStyleObj.SearchList.get(i), i, searchStyleObj.Shadow, searchStyleObj);
                            childView.setClickListener(businessClick);
                        }
                        flayout.postInvalidate();
                    }
                }
            });
        }
    }

    /**
     * Rebinds only the first getShowChildSize() children and adds or removes no views; with 6
     * entries and 4 shown, entries 0 to 3 are rebound and 4 and 5 are skipped.
     */
    private void updateBusinessStyle() {
        if (!StringUtil.isEmpty(searchStyleObj.SearchList)) {
            int showChildSize = flayout.getShowChildSize();
            for (int i = 0; i < searchStyleObj.SearchList.size(); i++) {
                if (i >= showChildSize) break;
                CVHomeBusinessView childView = (CVHomeBusinessView) flayout.getChildAt(i);
                childView.setData(searchStyleObj.SearchList.get(i), i, searchStyleObj.Shadow, searchStyleObj);
                childView.setClickListener(businessClick);
            }
            flayout.postInvalidate();
        }
    }

    /**
     * Ignored when no listener is set or when AppUtils.isFastDoubleClick() returns true.
     * homeSearchNew and homeSearchBtnLL both count as a search click. Any other view counts as a
     * business item only if its tag is a HomeSearchListObj, and its position comes from the
     * R.id.clickLL tag.
     */
    View.OnClickListener businessClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (btnListener != null && !AppUtils.isFastDoubleClick()) {
                int id = view.getId();
                switch (id) {
                    case R.id.homeTopScanLL:
                        btnListener.onScanClick();
                        break;
                    case R.id.homeSearchNew:
                    case R.id.homeSearchBtnLL:
                        btnListener.onSearchClick();
                        break;
                    case R.id.homeTopLoginLL:
                        btnListener.onLoginClick(loginTargetUrl);
                        break;
                    case R.id.homePaymentCodeLL:
                        btnListener.onPaymentCodeClick();
                        break;
                    default:
                        if (view.getTag() != null) {
                            if (view.getTag() instanceof HomeSearchListObj) {
                                btnListener.onBusinessItemClick((HomeSearchListObj) view.getTag(), (Integer) view.getTag(R.id.clickLL));
                            }
                        }
                        break;
                }
            }
        }
    };

    public int getBtnRLTopMargin() {
        if (btnParams != null) {
            return btnParams.topMargin;
        }
        return 0;
    }

    public void updateBtnRLTopParams(int topMargin) {
        // Negative margins are stored as 0; for example, -40 becomes 0.
        topMargin = topMargin < 0 ? 0 : topMargin;
        if (btnParams != null) {
            btnParams.topMargin = topMargin;
            btnRL.setLayoutParams(btnParams);
        }
    }

    public int getBtnRLLeftMargin() {
        if (btnParams != null) {
            return btnParams.leftMargin;
        }
        return 0;
    }

    public void updateBtnRLLeftParamsInFindPager(int leftParams) {
        // Clamps to plus or minus screenWidth; with screenWidth 1080, -1500 becomes -1080 and 1500
        // becomes 1080.
        leftParams = leftParams < -screenWidth ? -screenWidth : leftParams;
        leftParams = leftParams > screenWidth ? screenWidth : leftParams;
        if (btnParams != null) {
            btnParams.leftMargin = leftParams;
            btnRL.setLayoutParams(btnParams);
        }
    }

    /**
     * Returns the strip to its rest position by setting the left margin back to 0.
     */
    public void rectifyBtnRLLeftParams(boolean isLeft) {
        if (btnParams != null) {
            btnParams.leftMargin = 0;
            btnRL.setLayoutParams(btnParams);
        }
    }

    public HomeBtnListener getBtnListener() {
        return btnListener;
    }

    public void setBtnListener(HomeBtnListener btnListener1) {
        btnListener = btnListener1;
    }

    /**
     * Growth factor for the new search box, from 0.3 to 1; this one instance is reused, and the
     * isRunning/isStarted check stops a second delayed run from restarting it.
     */
    private ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.3f, 1f);
    /**
     * Set on the first model-B run, so later calls from updateHomeBtnStyle and resetLayout return
     * at once.
     */
    private boolean searchInit = false;
    /**
     * Kept so that attach and detach can restart and cancel the endless blink; null until model B
     * is set up.
     */
    private ObjectAnimator cursorAnimator;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A detach cancels the animator, which makes isStarted false again, so the blink restarts
        // on reattach.
        if (cursorAnimator != null && !cursorAnimator.isStarted()) {
            cursorAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (cursorAnimator != null) {
            cursorAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @SuppressLint("ResourceType")
    private void setSearchViewAnim() {
        if (AppEntity.isSearchModelB()) {
            if (searchInit) {
                return;
            }
            searchInit = true;
            //隐藏老组件
            homeSearchBtnLL.setVisibility(View.GONE);
            homeSearchBottomLine.setVisibility(View.GONE);
            //初始化新组件
            final ImageView homeSearchNewIcon = (ImageView) this.findViewById(R.id.homeSearchNewIcon);
            final ImageView homeSearchBottomLineNew = (ImageView) this.findViewById(R.id.homeSearchBottomLineNew);
            final ImageView homeSearchCursor = (ImageView) this.findViewById(R.id.homeSearchCursor);
            final TextView homeSearchTVNew = (TextView) this.findViewById(R.id.homeSearchTVNew);
            if (searchStyleObj == null) {
                searchStyleObj = new HomeSearchStyleObj();
            }
            // Defaults are a white line at alpha 1; an alpha of "0.5" makes the line half
            // transparent.
            String bottomLineColor = StringUtil.isEmpty(searchStyleObj.bottomLineColor) ? "#ffffff" : searchStyleObj.bottomLineColor;
            float bottomLineAlpha = StringUtil.isEmpty(searchStyleObj.bottomLineAlpha) ? 1 : Float.parseFloat(searchStyleObj.bottomLineAlpha);
            homeSearchBottomLineNew.setBackgroundColor(Color.parseColor(bottomLineColor));
            homeSearchBottomLineNew.setAlpha(bottomLineAlpha);

            // A blank group-B text falls back to the string resource str_802.
            homeSearchTVNew.setText(StringUtil.isBlank(searchStyleObj.groupBDefaultText) ? getResources().getString(R.string.str_802) : searchStyleObj.groupBDefaultText);
            if (searchStyleObj.Shadow) {
                if (searchStyleObj.hasValidShadow()) {
                    //阴影半径最大取25
                    int computeShadowRadius = StringUtil.dip2px(ctx, Integer.valueOf(searchStyleObj.ShadowRadius).intValue());
                    int shadowRadius = computeShadowRadius > 25 ? 25 : computeShadowRadius;
                    homeSearchTVNew.setShadowLayer(shadowRadius, StringUtil.dip2px(ctx, Integer.valueOf(searchStyleObj.ShadowOffsetX).intValue()),
                            StringUtil.dip2px(ctx, Integer.valueOf(searchStyleObj.ShadowOffsetY).intValue()), Color.parseColor(AppUtils.formatColor(searchStyleObj.ShadowColor)));
                }
            }
            Glide.with(ctx).load(searchStyleObj.groupBMainIcon).dontTransform().dontAnimate().into(homeSearchNewIcon);

            final View searchNewView = this.findViewById(R.id.homeSearchNew);
            searchNewView.setVisibility(View.INVISIBLE);
            searchNewView.setOnClickListener(businessClick);

            // btnWidth is whatever width the view has measured at this moment. travel is
            // screenWidth minus btnWidth minus twice 30dp.
            final int btnWidth = searchNewView.getMeasuredWidth();
            final int travel = (screenWidth - btnWidth) - 2 * StringUtil.dip2px(getContext(), 30f);
            final ViewGroup.LayoutParams params = searchNewView.getLayoutParams();

            searchNewView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (valueAnimator.isRunning() || valueAnimator.isStarted()) {
                        return;
                    }
                    valueAnimator.setDuration(1200);
                    valueAnimator.setInterpolator(new LinearOutSlowInInterpolator());
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            Float value = (Float) animation.getAnimatedValue();
                            // This works out to (screenWidth - 60dp) * value. If 30dp converts to
                            // 90px on a 1080 screen, the width grows from 270 to 900, the same
                            // width resetLayout sets.
                            int w = (int) (travel * value + btnWidth * value);
                            params.width = w;
                            searchNewView.setLayoutParams(params);
                        }
                    });
                    valueAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Runs only while the stored "homeGuideInvalid" flag is false. The
                            // flag is set before refreshHome, so later animation ends skip the
                            // refresh.
                            if (getContext() instanceof MainActivity) {
                                if (!PreferenceUtils.getBoolean("homeGuideInvalid", false)) {
                                    PreferenceUtils.putBoolean("homeGuideInvalid", true);
                                    ((MainActivity) getContext()).refreshHome();
                                }


                            }
                        }


                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                    valueAnimator.start();
                    // Made visible right after start, so the box first appears at 30% of its full
                    // width.
                    searchNewView.setVisibility(View.VISIBLE);
                }
            }, 1500);

            // Alpha keyframes 1, 0, 0, 1 over 1200ms; a repeat count of -1 repeats forever.
            ObjectAnimator oa = ObjectAnimator.ofFloat(homeSearchCursor, "alpha", 1, 0, 0, 1);
            oa.setRepeatCount(-1);
            oa.setDuration(1200);
            oa.setInterpolator(new AccelerateInterpolator());
            oa.start();
            cursorAnimator = oa;

            Glide.with(ctx).load(searchStyleObj.leftSearchIcon).dontTransform().dontAnimate().into(homeSearchCursor);

            // Model B adds a 30dp left and 15dp top padding to the login area, and a 15dp top and
            // 25dp right padding to the scan area.
            homeTopLoginLL.setPadding(StringUtil.dip2px(getContext(), 30f), StringUtil.dip2px(getContext(), 15f), 0, 0);
            homeTopScanLL.setPadding(0, StringUtil.dip2px(getContext(), 15f), StringUtil.dip2px(getContext(), 25f), 0);
        }
    }

    /**
     * Recomputes the width (0 means the device width) and the big-margin mode. Once the old search
     * box is hidden, it sets the new box to screenWidth minus 60dp, the full width the growth
     * animation reaches.
     */
    public void resetLayout(int width) {
        initScreenWidth(width);
        setSearchViewAnim();
        if (homeSearchBtnLL != null && homeSearchBtnLL.getVisibility() == View.GONE && getContext() != null) {//新搜索框宽度按屏幕宽度重设
            View view = findViewById(R.id.homeSearchNew);
            view.getLayoutParams().width = screenWidth - 2 * StringUtil.dip2px(getContext(), 30f);
        }
    }

}
