/*
 * Shows a wallet screen with six tappable rows, balance, points, red-bag and coupon figures, and
 * two product recommendation panels, filled from two presenters. The view is inflated once;
 * initViews binds the fields, initListeners wires clicks and scrolling, and initData starts the
 * loads, in that order, because listeners and callbacks use those fields. Presenter callbacks
 * store their results in hmallData, integralParkData and walletInfo and then refresh the views.
 * Each click logs an event code built from pageNumStr and opens a screen. Coming back from a
 * screen with request code 1 or 2 reloads the wallet info.
 */
package com.almenex.hwallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvevik.Common.AppConfig;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.CommonUtils;
import com.pelvevik.Common.NetworkUtils;
import com.pelvevik.Common.SharedPrefs;
import com.pelvevik.R;
import com.pelvevik.UI.fragment.My.LoginFragment;
import com.pelvevik.entity.AppEntity;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.pelvevik.widget.MyScrollView;
import com.almenex.common.EventTracker;
import com.almenex.hwallet.coupon.AlmeNexCouponActivity;
import com.almenex.hwallet.model.HWalletRecommend;
import com.almenex.hwallet.model.HZWalletResponese;
import com.almenex.hwallet.view.CVHwalletRecommend;
import com.almenex.hwallet.walletActivity.MyBankCardActivity;
import com.almenex.hwallet.walletActivity.MyBanlanceOrPointActivity;
import com.almenex.hwallet.walletActivity.MyRedBagActivity;


public class FMHWallet extends BaseFragment implements View.OnClickListener
{
    private LinearLayout llPaymentCode = null;
    private LinearLayout llBankCard = null;

    private LinearLayout llBalance = null;
    private LinearLayout llIntegral = null;
    private LinearLayout llRedBag = null;
    private LinearLayout llWraparound = null;
    private TextView tvBalance = null;
    private TextView tvIntegral = null;
    private TextView tvRedBag = null;
    private TextView tvWraparound = null;

    //商城推荐
    private CVHwalletRecommend hmallRecommend = null;
    //积分乐园推荐
    private CVHwalletRecommend integralParkRecommend = null;

    private ImageView pullUpImage = null;
    private MyScrollView scrollView = null;

    //钱包推荐
    private HWalletRecommendPresenter recommendPresenter = null;
    //钱包
    private HWalletPresenter walletPresenter = null;

    //商城推荐数据
    private HWalletRecommend hmallData = null;
    //积分乐园推荐数据
    private HWalletRecommend integralParkData = null;
    //状态保存
    private HZWalletResponese walletInfo = null;

    /**
     * Serves as the page prefix for event codes and is sent as "prePageNumStr" to every child
     * screen opened with an Intent.
     */
    private final String defaultPageNum = "400";

    public FMHWallet()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // pageNumStr set here makes the click events below read "400" plus a suffix, for example
        // "400" + "002" = "400002" for the bank card row.
        pageNumStr = defaultPageNum;
        pageNum = "1011";
    }

    /*
     * @see android.support.v4.app.Fragment#onAttach(android.app.Activity)
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }

    /*
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup,
     * android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        // The view field survives onCreateView calls, so the layout is inflated only the first
        // time, while views, listeners and data are rebound on every call.
        if (null == this.view)
        {
            this.view = inflater.inflate(R.layout.fm_hwallet, null);
        }

        // initViews must run first: initListeners and the presenter callbacks dereference the
        // fields it assigns.
        initViews();
        initListeners();

        initData();

        return this.view;
    }

    /*
     * @see android.support.v4.app.Fragment#onDestroyView()
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    /**
     * 初始化所有数据
     */
    public void initData()
    {
        // Both presenters are built once and keep the listeners created here, so their callbacks
        // reach this fragment's fields.
        if(null == recommendPresenter)
        {
            recommendPresenter = new HWalletRecommendPresenter(activity, dialog, createRecommendListener());
        }
        if(null == walletPresenter)
        {
            walletPresenter = new HWalletPresenter(activity, null, createWalletListener());
        }
        // A recommendation is reloaded only while its stored result is null; a non-null result
        // with an empty product list is stored and not fetched again.
        if(null == hmallData)
        {
            recommendPresenter.loadHmallRecommend();
        }
        if(null == integralParkData)
        {
            recommendPresenter.loadIntegralParkRecommend();
        }

        // Wallet figures are refreshed on every view creation, unlike the recommendations.
        walletPresenter.loadWalletInfo(false, true);
        AppEntity.GetInstance(activity);
    }

    @Override
    public void onClick(View v)
    {
        // Each case logs pageNumStr plus a fixed suffix before acting; the balance row opens the
        // shared balance-or-points screen with type 2, and the points row opens it with type 1.
        switch (v.getId())
        {
            case R.id.wallet_payment_code_ll:
                EventTracker.trackEvent(activity, pageNumStr + "001");
                showPaymentCode();
                break;
            case R.id.wallet_bank_card_ll:
                EventTracker.trackEvent(activity, pageNumStr + "002");
                openBankCard();
                break;
            case R.id.wallet_balance_ll:
                EventTracker.trackEvent(activity, pageNumStr + "004");
                openBalanceOrPoint(2);
                break;
            case R.id.wallet_integral_ll:
                EventTracker.trackEvent(activity, pageNumStr + "005");
                openBalanceOrPoint(1);
                break;
            case R.id.wallet_red_ll:
                EventTracker.trackEvent(activity, pageNumStr + "006");
                openRedBag();
                break;
            case R.id.wallet_wraparound_ll:
                EventTracker.trackEvent(activity, pageNumStr + "007");
                openCoupon();
                break;
        }
    }

    private void initViews()
    {
        llPaymentCode = (LinearLayout) view.findViewById(R.id.wallet_payment_code_ll);
        llBankCard = (LinearLayout) view.findViewById(R.id.wallet_bank_card_ll);

        llBalance = (LinearLayout) view.findViewById(R.id.wallet_balance_ll);
        llIntegral = (LinearLayout) view.findViewById(R.id.wallet_integral_ll);
        llRedBag = (LinearLayout) view.findViewById(R.id.wallet_red_ll);
        llWraparound = (LinearLayout) view.findViewById(R.id.wallet_wraparound_ll);
        tvBalance = (TextView) view.findViewById(R.id.wallet_balance_tv);
        tvIntegral = (TextView) view.findViewById(R.id.wallet_integral_tv);
        tvRedBag = (TextView) view.findViewById(R.id.wallet_red_tv);
        tvWraparound = (TextView) view.findViewById(R.id.wallet_wraparound_tv);

        hmallRecommend = (CVHwalletRecommend) view.findViewById(R.id.fm_hwallet_hmall_id);
        integralParkRecommend = (CVHwalletRecommend) view.findViewById(R.id.fm_hwallet_integral_park_id);
        pullUpImage = (ImageView) view.findViewById(R.id.fm_hwallet_pull_up_iv_id);
        scrollView = (MyScrollView) view.findViewById(R.id.fm_wallet_scroll_view_id);

        // The payment code row is hidden only when an AppEntity instance exists and its
        // IsPaymentCodeEnable is false; a null instance leaves it visible.
        llPaymentCode
                .setVisibility(null == AppEntity.GetInstance(activity) || AppEntity.GetInstance(activity).IsPaymentCodeEnable ? View.VISIBLE
                        : View.GONE);
    }

    private void initListeners()
    {
        llPaymentCode.setOnClickListener(this);
        llBankCard.setOnClickListener(this);

        llBalance.setOnClickListener(this);
        llIntegral.setOnClickListener(this);
        llRedBag.setOnClickListener(this);
        llWraparound.setOnClickListener(this);

        scrollView.setScrollViewListener(new MyScrollView.ScrollViewListener()
        {
            @Override
            public void onScrollChanged(ScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY)
            {
                // getLocationOnScreen overwrites both slots, and location[1] is the balance row's
                // top edge in screen pixels.
                int[] location = {-1, -1};
                llBalance.getLocationOnScreen(location);
                // Once that edge lies strictly between 0 and the action bar height, the user has
                // scrolled far enough, so the pull-up hint is hidden; this listener never shows it
                // again.
                if(location[1] > 0 && location[1] < getResources().getDimension(R.dimen.actionbar_height))
                {
                    pullUpImage.setVisibility(View.GONE);
                }
            }

            @Override
            public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY){}
        });
    }

    /**
     * 显示商城推荐
     * @param hmallData
     */
    private void showHmallRecommend(HWalletRecommend hmallData)
    {
        // Loads can finish after the fragment is detached, and getString needs an attached
        // fragment, so late results are dropped before use.
        if(!isAdded()){return;}

        // The result is stored before the emptiness check, so a null result leaves hmallData null
        // and initData will request it again.
        this.hmallData = hmallData;
        // The panel is only ever made visible here, so an empty result leaves it as the layout
        // declared it.
        if(hmallData == null || hmallData.obj == null || CommonUtils.isEmpty(hmallData.obj.productList)) { return; }

        hmallRecommend.setVisibility(View.VISIBLE);
        hmallRecommend.setData(hmallData.obj.productList, hmallData.obj.moreUrl, getString(R.string.str_188), pageNumStr);
    }

    /**
     * 更新钱包信息
     */
    private void updateWalletInfo()
    {
        if(null == walletInfo) { return; }

        // Balance and red-bag text are written only while the network is available, so offline
        // they keep their earlier text; points are always written.
        if(tvBalance != null && NetworkUtils.isNetworkAvailable(activity))
        {
            tvBalance.setText(String.format("%s%s", activity.getResources().getString(R.string.str_rmb), walletInfo.getValue()));
        }
        if(null != tvIntegral) { tvIntegral.setText(walletInfo.getPoint()); }
        if (tvRedBag != null && NetworkUtils.isNetworkAvailable(activity))
        {
            tvRedBag.setText(activity.getResources().getString(R.string.str_rmb) + walletInfo.getAmount());
        }

        // The coupon count comes from the same response; onCouponNumLoaded can later replace it.
        showCouponNum(walletInfo.getCouponNum());
    }

    /**
     * 显示优惠券数量
     * @param num
     */
    private void showCouponNum(int num)
    {
        if (null != tvWraparound)
        {
            tvWraparound.setText(String.valueOf(num));
        }
    }

    private void showPaymentCode()
    {
        // A login dialog is shown when the user is not logged in or no AppEntity instance exists;
        // the payment code page opens only after a successful login that leaves an AppEntity
        // instance, and a failed login does nothing.
        if (!AppConfig.isLogin() || null == AppEntity.GetInstance(activity))
        {
            LoginFragment.newInstance(1, new com.pelvevik.UI.fragment.My.LoginCallback(){
                @Override
                public void onLoginSuccess(int resultCode)
                {
                    if(null != AppEntity.GetInstance(activity))
                    {
                        openWebPage(AppEntity.GetInstance(activity).barcodeUrl, "付款码");
                    }
                }

                @Override
                public void onLoginFailed(int resultCode)
                {

                }
            }, null, pageNumStr).show(getFragmentManager(), null);
        }
        else
        {
            // Reaching this branch means the condition above ruled out a null AppEntity instance.
            openWebPage(AppEntity.GetInstance(activity).barcodeUrl, "付款码");
        }
    }

    private void openWebPage(String url, String title)
    {
        // startWebActivity returns without opening anything when the URL is empty.
        startWebActivity(activity, MemberCenterWebViewActivity.defaultWebKind, url, title, "示例钱包");
    }

    private void openBankCard()
    {
        Intent intent = new Intent(activity, MyBankCardActivity.class);
        intent.putExtra("prePageNumStr", defaultPageNum);
        // Request code 1 makes onActivityResult reload the wallet figures when this screen closes.
        startActivityForResult(intent, 1);
    }

    private void openBalanceOrPoint(int type)
    {
        Intent intent = new Intent(activity, MyBanlanceOrPointActivity.class);
        intent.putExtra("prePageNumStr", defaultPageNum);
        intent.putExtra("thisActivityType", type);
        // walletInfo is still null if the wallet load has not returned yet, so the extra can be
        // null.
        intent.putExtra("hzWalletInfo", walletInfo);
        startActivityForResult(intent, 1);
    }

    private void openRedBag()
    {
        Intent intent = new Intent(activity, MyRedBagActivity.class);
        intent.putExtra("prePageNumStr", defaultPageNum);
        startActivityForResult(intent, 1);
    }

    private void openCoupon()
    {
        Intent intent = new Intent(activity, AlmeNexCouponActivity.class);
        intent.putExtra("prePageNumStr", defaultPageNum);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // The reload depends only on the request code; resultCode is not checked, so backing out
        // also triggers it.
        if(requestCode == 1 || requestCode == 2)
        {
            walletPresenter.loadWalletInfo(false, true);
        }
    }

    @NonNull
    private HWalletRecommendPresenter.OnRecommendListener createRecommendListener()
    {
        return new HWalletRecommendPresenter.OnRecommendListener()
        {
            @Override
            public void onHmallRecommendLoaded(HWalletRecommend hmallData)
            {
                showHmallRecommend(hmallData);
            }

            @Override
            public void onIntegralParkRecommendLoaded(HWalletRecommend integralParkData)
            {
                showIntegralParkRecommend(integralParkData);
            }
        };
    }

    private HWalletPresenter.OnWalletListener createWalletListener()
    {
        return new HWalletPresenter.OnWalletListener()
        {
            @Override
            public void onWalletInfoLoaded(HZWalletResponese responese)
            {
                // A null response is ignored, which keeps the previously shown figures.
                if(null == responese){return;}

                walletInfo = responese;
                updateWalletInfo();
            }

            @Override
            public void onCouponNumLoaded(int num)
            {
                // The count can arrive before any wallet info; then only the text changes, and a
                // later onWalletInfoLoaded overwrites it with that response's own count.
                if(null != walletInfo)
                {
                    walletInfo.setCouponNum(num);
                }
                showCouponNum(num);
            }
        };
    }

    /*
     * 展示积分乐园数据
     */
    public void showIntegralParkRecommend(HWalletRecommend integralParkData)
    {
        // The isAdded guard, store-before-check and visibility rules match showHmallRecommend.
        if(!isAdded()){return;}

        this.integralParkData = integralParkData;
        if(integralParkData == null || integralParkData.obj == null || CommonUtils.isEmpty(integralParkData.obj.productList))
        {
            return;
        }

        integralParkRecommend.setVisibility(View.VISIBLE);
        integralParkRecommend.setData(integralParkData.obj.productList, integralParkData.obj.moreUrl, getString(R.string.str_289), pageNumStr);

        // The pull-up hint is considered only after this panel has been filled.
        showPullUpRemind();
    }

    private void showPullUpRemind()
    {
        //第一次显示 显示上翻提醒
        if (SharedPrefs.getBoolean("isFirstInHwalletShowPullupRemind", true))
        {
            pullUpImage.setVisibility(View.VISIBLE);
            SharedPrefs.putBoolean("isFirstInHwalletShowPullupRemind", false);
            // The Y offset runs from -0.3 of the image's own height to 0, so the hint drops into
            // place with a bounce over 1000 ms.
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -0.3f, Animation.RELATIVE_TO_SELF, 0f);
            animation.setInterpolator(new BounceInterpolator());
            animation.setDuration(1000);
            pullUpImage.startAnimation(animation);
        }
        else
        {
            // On later fills the hint stays hidden even if the layout showed it.
            pullUpImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
    }

    /**
     * 跳转url指定的页面(通用)
     *
     * @param context
     * @param FragmentKind
     * @param url
     * @param title
     */
    private void startWebActivity(Context context, int FragmentKind, String url, String title, String source)
    {
        // An empty URL opens nothing; this is the only check on the URL.
        if (CommonUtils.isEmpty(url))
            return;

        Intent intent = new Intent(context, MemberCenterWebViewActivity.class);

        Bundle bundle = new Bundle();
        bundle.putInt("FragmentKind", FragmentKind);
        bundle.putString("URL", url);
        // A null title is replaced by a fixed default, while the source string is passed as given.
        bundle.putString("title", title == null ? "示例集团" : title);
        bundle.putString("source", source);
        // The parameter map from AppConfig travels in the bundle as a Serializable.
        bundle.putSerializable("map", AppConfig.getParamMap(context));
        bundle.putString("prePageNumStr", pageNumStr);

        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
