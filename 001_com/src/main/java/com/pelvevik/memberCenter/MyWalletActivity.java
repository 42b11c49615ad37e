/*
 * Shows the member's wallet as four rows: points, stored-value balance, bank cards and red
 * packets. Tapping a row, or opening the activity with an intent flag, moves the other rows away
 * with an animation; when the animation ends, a listener adds that row's fragment to the detail
 * area. Closing the detail removes the fragment that currentTab names, then a short-lived thread
 * waits 300 ms and posts the same tab number to a main-looper handler, which plays the reverse
 * animation. The recharge and add-card screens report back through onActivityResult. A finished
 * recharge starts a balance query, and its response refreshes the balance text and reopens the
 * balance detail.
 */
package com.pelvevik.memberCenter;
import com.pelvevik.Common.ToastUtil;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.CommonUtils;
import com.pelvevik.Common.DialogUtils;
import com.pelvevik.R;
import com.pelvevik.UI.BaseActivity;
import com.pelvevik.UI.fragment.My.MyBankCardFragment;
import com.pelvevik.biz.HttpUtils;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.biz.response.CardCreditResponse;
import com.pelvevik.entity.GuestDetailInfo;
import com.pelvevik.my.cardcredit.AddBankCardActivity;
import com.pelvevik.my.cardcredit.CardRechargeActivity;
import com.pelvevik.widget.MyScrollView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// 我的钱包
public class MyWalletActivity extends AbstractBaseActivity implements View.OnClickListener {

    private RelativeLayout actionLayout;            //返回本页面的按钮
    private RelativeLayout homeLayout;               // 主页返回按钮

    private LinearLayout detailLayout;             // 钱包余额顶部区域
    private LinearLayout childLayout;              // 钱包详细的层次布局
    private RelativeLayout pointLayout;             //可积分
    private RelativeLayout balanceLayout;           //可用余额 / 储值
    private RelativeLayout bankLayout;              //银行卡
    private RelativeLayout redBagLayout;            //红包

    private TextView pointTextView;
    private TextView pointTipTextView;
    private TextView balanceTextView;
    private TextView cashTextView;
    private TextView addFriendTextView;
    private TextView vipTextView;
    private TextView bankTextView;
    private TextView cardTipTextView;
    private TextView redBagTextView;
    private TextView walletTextView;

    private RelativeLayout detailFragmentLayout;       // 展示钱包中各详细页面的fragment
    /**
     * Tapping it closes an open detail. Every reverse animation resets its background, and the
     * points animation fades it in.
     */
    RelativeLayout headLayout;     // 顶部的钱包布局
    private RelativeLayout addCardLayout;          // 添加银行卡
    private RelativeLayout addCashLayout;          // 储值

    private AnimatorSet animatorSet;

    MyScrollView scrollView;               // 可以滚动
    RelativeLayout addButtonLayout;                 // 添加
    ImageView rightImage;
    TextView titleTextView;
    TextView contentTextView;
    TextView tipTextView;
    TextView addButton;

    // 详细页面的fragment
    WalletDetailFragment detailFragment;          //可用积分 / 储值余额
    MyBankCardFragment bankCardFragment;         // 我的银行卡
    BonusListFragment bonusListFragment;           // 红包列表页面

    /**
     * Stays 0 until onBalanceLoaded stores the queried balance.
     */
    int cardCreditBalance;
    /**
     * Only the header add button reads this. Opening the points tab leaves it unchanged, so the
     * add button then acts on whichever tab set it last.
     */
    private int chooseType; //1:储值余额，2:红包，3:银行卡

    /**
     * 1 balance, 2 points, 3 bank cards, 4 red packets. closeDetailFragment uses it to pick the
     * fragment to remove and the handler message to send, so it must still name the open tab when
     * a detail is closed.
     */
    private int currentTab;                              //已经选中的tab页面
    private List<View> leftViews = new ArrayList<View>();
    private List<View> rightViews = new ArrayList<View>();

    private final int maxItems =23;

    /**
     * Receives the tab number from MessageTimerThread and plays the matching reverse animation on
     * the main thread.
     */
    private Handler handler;

    private final int tabBalance = 2;
    private final int tabBank = 3;                    // 银行卡
    /**
     * initViews falls back to the guest value above this limit, and onBalanceLoaded hides the
     * recharge entry at or above it.
     */
    private final int balanceLimit = 10000;      // 可用余额超过这个数则上层不能充值了

    /**
     * The handler is created here because the field is final-free and bound to the main looper, so
     * messages sent from the timer thread still run their animations on the UI thread.
     */
    public MyWalletActivity() {
        handler = new WalletHandler(this);
    }

    GuestDetailInfo guestInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_wallet_activity);
        CommonUtils.trackPage(this, "我的钱包");
        guestInfo = GuestDetailInfo.GetInstance();
        // guestInfo must be set before initViews, which reads it to fill the row texts.
        initViews();
    }

    private void initViews() {
        actionLayout = (RelativeLayout) findViewById(R.id.btnAction_lay);
        homeLayout = (RelativeLayout) findViewById(R.id.btnHome_lay);    // home按钮用于返回主页
        scrollView = (MyScrollView) findViewById(R.id.myScroll);
        detailLayout = (LinearLayout) findViewById(R.id.layoutdetail);
        childLayout = (LinearLayout) findViewById(R.id.layoutchild);

        detailFragmentLayout = (RelativeLayout) findViewById(R.id.itemDetailFragment);
        pointLayout = (RelativeLayout) findViewById(R.id.layoutPoint);
        balanceLayout = (RelativeLayout) findViewById(R.id.layoutBalance);
        bankLayout = (RelativeLayout) findViewById(R.id.layoutBank);
        redBagLayout = (RelativeLayout) findViewById(R.id.layoutRedBag);
        addButtonLayout = (RelativeLayout) findViewById(R.id.addBtnlay);
        rightImage = (ImageView) findViewById(R.id.imgRight);
        titleTextView = (TextView) findViewById(R.id.txtTitle);
        contentTextView = (TextView) findViewById(R.id.txtContent);
        tipTextView = (TextView) findViewById(R.id.txtTip);
        addButton = (TextView) findViewById(R.id.addBtn);
        pointTextView = (TextView) findViewById(R.id.txtPoint);
        pointTipTextView = (TextView) findViewById(R.id.pointtxt);
        balanceTextView = (TextView) findViewById(R.id.txtBalance);
        addCashLayout = (RelativeLayout) findViewById(R.id.addCash);        //充值
        cashTextView = (TextView) findViewById(R.id.cashtxt);       //充值文字提示
        bankTextView = (TextView) findViewById(R.id.txtBank);
        cardTipTextView = (TextView) findViewById(R.id.txtCardTip);
        addCardLayout = (RelativeLayout) findViewById(R.id.addCard);            // 添加银行卡
        redBagTextView = (TextView) findViewById(R.id.txtRedBag);
        walletTextView = (TextView) findViewById(R.id.wallettxt);
        headLayout = (RelativeLayout) findViewById(R.id.layoutchild_head);
        vipTextView = (TextView) findViewById(R.id.my_wallet_act_vip_tv_id);
        addFriendTextView = (TextView) findViewById(R.id.my_wallet_act_add_friend_tv_id);

        // Keeps the layout's default label when there is no guest or no custom text. openFriendWeb
        // later reuses whatever text this leaves as the web page title.
        if (guestInfo != null && !TextUtils.isEmpty(guestInfo.EarnWalletText))
            addFriendTextView.setText(guestInfo.EarnWalletText);

        // 动画
        animatorSet = new AnimatorSet();

        // 可积分
        String string = this.getString(R.string.MSG_BOOKING_0123);
        // The points figure is put into a format resource. Without a guest the text is a bare "0"
        // and the format is not used.
        if (guestInfo != null) {
            pointTextView.setText(String.format(string, guestInfo.exPoint));
        } else {
            pointTextView.setText("0");
        }

        // 可用余额
        String str = getString(R.string.MSG_BOOKING_012);
        // During onCreate the field still holds its default 0, so the guest's stored-value amount
        // is shown. A queried balance of, say, 12000 would also fall back to the guest value
        // because it exceeds 10000.
        if (cardCreditBalance == 0 || cardCreditBalance > balanceLimit) {
            balanceTextView.setText(String.format(str, guestInfo.exCardCreditValue));
        } else {
            balanceTextView.setText(String.format(str, cardCreditBalance));
        }

        // 红包
        if (guestInfo != null && guestInfo.HTWallet != null) {
            // The red packet amount uses the same format string as the balance. With no wallet
            // data it formats 0.
            redBagTextView.setText(String.format(str, guestInfo.HTWallet.WalletBalance));
        } else {
            redBagTextView.setText(String.format(str, 0));
        }

        cashTextView.setText(guestInfo.CreditCardRecommend);
        pointTipTextView.setText(guestInfo.PointRecommend);
        cardTipTextView.setText(guestInfo.BankCardRecommend);
        walletTextView.setText(guestInfo.WalletRecommend);

        // Starts the header in the same background that every reverse animation restores.
        headLayout.setBackgroundResource(R.drawable.bg_wallet_head_before);

        // 初始化控件
        actionLayout.setVisibility(View.GONE);
        homeLayout.setOnClickListener(this);
        actionLayout.setOnClickListener(this);
        pointLayout.setOnClickListener(this);
        balanceLayout.setOnClickListener(this);
        bankLayout.setOnClickListener(this);
        redBagLayout.setOnClickListener(this);
        addCashLayout.setOnClickListener(this);
        addButton.setOnClickListener(this);
        addCardLayout.setOnClickListener(this);
        headLayout.setOnClickListener(this);

        vipTextView.setOnClickListener(this);
        addFriendTextView.setOnClickListener(this);

        // Runs last, so every view and click listener exists before a detail can be opened
        // straight from the intent.
        handleIntent(getIntent());
    }

    /**
     * The three flags are checked in order, and the first true one wins. If none is set, the
     * overview stays as laid out. Each branch sets the same state that tapping that row in onClick
     * would set.
     */
    private void handleIntent(Intent intent) {
        // 可用积分
        if (intent.getBooleanExtra("GoPointDetail", false)) {
            homeLayout.setVisibility(View.GONE);
            currentTab = 2;
            showPointDetail();
        }
        // 可用余额
        else if (intent.getBooleanExtra("GoCreditDetail", false)) {
            homeLayout.setVisibility(View.GONE);
            currentTab = 1;
            chooseType = 1;
            showBalanceDetail();
        }
        // 红包
        else if (intent.getBooleanExtra("GoRedbagDetail", false)) {
            homeLayout.setVisibility(View.GONE);
            currentTab = 4;
            chooseType = 2;
            showBonusDetail();
        }
    }

    // 点击返回按钮
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(event.getAction() == KeyEvent.ACTION_DOWN){
            switch (event.getKeyCode()){
                case KeyEvent.KEYCODE_BACK:
                    // When no detail is open (the header back button is hidden), back closes the
                    // activity with RESULT_OK. Otherwise a detail is open, so back does what the
                    // header back button does: it removes the detail fragment and shows the
                    // overview with its home button again.
                    if(actionLayout.getVisibility() != View.VISIBLE){
                        setResult(RESULT_OK);
                        finish();
                        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
                    }else{
                        homeLayout.setVisibility(View.VISIBLE);
                        closeDetailFragment();
                        scrollView.setVisibility(View.VISIBLE);
                        actionLayout.setVisibility(View.GONE);
                    }

                    // Back is consumed in both cases. Other keys and other actions go to the
                    // superclass.
                    return true;
                default:
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    // 点击按钮
    @Override
    @Instrumented
    public void onClick(View v) {
        // The click is reported to the analytics agent before any handling.
        VdsAgent.onClick(this, v);

        switch (v.getId()) {
            case R.id.btnAction_lay:       // 返回上一步按钮
                // Same closing steps as the back key: show the home button, remove the open
                // fragment and start its reverse animation, then hide this button so the overview
                // counts as active again.
                homeLayout.setVisibility(View.VISIBLE);
                closeDetailFragment();
                scrollView.setVisibility(View.VISIBLE);
                actionLayout.setVisibility(View.GONE);

                break;

            case R.id.btnHome_lay:          // 返回按钮
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
                break;

            case R.id.layoutRedBag:         // 点击红包
                homeLayout.setVisibility(View.GONE);
                currentTab = 4;
                chooseType = 2;
                showBonusDetail();
                // 点击红包
                CommonUtils.trackEvent(this, "ui_action", "button_press", "我的钱包-红包", 0);
                break;

            case R.id.layoutchild_head:         // 点击头部返回
                // Tapping the header runs the same closing steps as the back button, using the tab
                // number still held in currentTab.
                homeLayout.setVisibility(View.VISIBLE);
                closeDetailFragment();
                scrollView.setVisibility(View.VISIBLE);
                actionLayout.setVisibility(View.GONE);

                break;

            case R.id.addBtn:                   //header里面的添加按钮
                // 1 opens recharge and 3 opens add-card. 2, or 0 before any tab was chosen, does
                // nothing.
                Log.i("yy", "ChooseType=" +chooseType);
                if (chooseType == 1) {
                    openRecharge(); //打开储值页面
                } else if (chooseType == 2) {

                } else if (chooseType == 3) {
                    openAddBankCard(); //打开添加银行卡界面
                }
                break;

            case R.id.layoutBalance:        // 可用余额
                // Balance tab: home hidden, tab 1, add button set to recharge. The detail appears
                // after animateHideTabs finishes.
                homeLayout.setVisibility(View.GONE);
                currentTab = 1;
                chooseType = 1;
                showBalanceDetail();

                // 统计点击
                CommonUtils.trackEvent(this, "ui_action", "button_press", "我的钱包-储值余额", 0);
                break;

            case R.id.addCash:      // 储值按钮
                // Opens recharge directly from the overview. The detail state is not changed here;
                // onBalanceLoaded later decides whether to open the balance detail.
                openRecharge();
                break;

            case R.id.layoutPoint:      // 可用积分
                homeLayout.setVisibility(View.GONE);
                // Points tab sets currentTab only. chooseType keeps its previous value.
                currentTab = 2;
                showPointDetail();

                // 统计点击
                CommonUtils.trackEvent(this, "ui_action", "button_press", "我的钱包-可用积分", 0);
                break;

            case R.id.my_wallet_act_vip_tv_id:
                openInvite();
                break;

            case R.id.layoutBank:       // 跳转到银行卡
                // Bank tab: tab 3, add button set to add-card. The card list is added when the
                // bank animation ends.
                currentTab = 3;
                homeLayout.setVisibility(View.GONE);
                chooseType = 3;
                showBankCardDetail();

                // 点击银行卡
                CommonUtils.trackEvent(this, "ui_action", "button_press", "我的钱包-银行卡", 0);
                break;

            case R.id.addCard:          // 跳转到添加银行卡
                // Opens add-card from the overview. After a successful bind, onActivityResult
                // opens the bank tab.
                openAddBankCard();
                break;

            case R.id.my_wallet_act_add_friend_tv_id:
                openFriendWeb();
                break;

            default:
                break;
        }
    }


    /*
    * 打开赚钱包的网页
    * */
    private void openFriendWeb() {
        //打开会员积分权益
        if (guestInfo == null || TextUtils.isEmpty(guestInfo.EarnWalletUrl))
            return;
        CommonUtils.trackEvent(this, "我的钱包", "会员积分权益", CommonUtils.getEventLabel(), 0);
        Intent intent = new Intent(this, MemberCenterWebViewActivity.class);
        Bundle b = new Bundle();
        b.putInt("FragmentKind", MemberCenterWebViewActivity.defaultWebKind);
        b.putString("URL", guestInfo.EarnWalletUrl);
        // The page title is the button's current text, so a custom EarnWalletText from initViews
        // carries over.
        b.putString("title", addFriendTextView.getText().toString());
        // Also passes the common parameter map from CommonUtils as a serializable extra.
        b.putSerializable("map", CommonUtils.getParamMap(this));
        intent.putExtras(b);
        startActivity(intent);
    }


    /*
    * 打开会员说明页面
    * */
    private void openInvite() {
        CommonUtils.trackEvent(this, "我的钱包", "邀好友赚红包", CommonUtils.getEventLabel(), 0);
        // Opens the generic BaseActivity page with a fixed help page address, zoom allowed and the
        // flash view flag on.
        Intent intent = new Intent(this, BaseActivity.class);
        intent.putExtra("URL", "http://m.hotels.example/Help/Membership");
        intent.putExtra("TITLE", "酒店");
        intent.putExtra("AllowZoom", true);
        intent.putExtra("isShowFlash", true);
        intent.putExtra("TYPE", 7);
        startActivity(intent);
    }

    /**
     * 打开储值页面
     */
    private void openRecharge() {
        Intent intent = new Intent(this, CardRechargeActivity.class);
        // Passes the guest's stored-value amount. Request code 3 is what onActivityResult matches
        // to start the balance query.
        intent.putExtra("money", guestInfo.exCardCreditValue);
        startActivityForResult(intent, 3);    //更新余额请求码用3
    }

    /**
     * 打开添加银行卡页面
     */
    private void openAddBankCard() {
        // 点击添加银行卡
        CommonUtils.trackEvent(this, "我的钱包", "银行卡", "添加", 0);
        Intent intent = new Intent(this, AddBankCardActivity.class);
        intent.putExtra("fromtype", 1);
        // Request code 2 is matched in onActivityResult, which reloads or opens the bank card tab
        // after a successful bind.
        startActivityForResult(intent, 2);       //绑卡成功后刷新页面

    }

    /**
     * 显示可用积分详细信息
     */
    private void showPointDetail() {
        // Argument 1 builds the points detail and 2 the balance detail; the fragment is created
        // here but removed in closeDetailFragment through the same field.
        detailFragment = WalletDetailFragment.newInstance(1, null);
        actionLayout.setVisibility(View.VISIBLE);
        animateToPointDetail();

    }

    /**
     * 显示可用余额详细信息（储值详情）
     */
    private void showBalanceDetail() {
        // Argument 2 builds the balance detail. TabsHiddenListener adds it when animateHideTabs
        // ends, so the field must be set before the animation starts.
        detailFragment = WalletDetailFragment.newInstance(2, null);
        actionLayout.setVisibility(View.VISIBLE);
        animateHideTabs();
    }

    /**
     * 显示银行卡详细信息
     */
    private void showBankCardDetail() {
      // Bank cards have only the one display path, so this just forwards.
      showBankCardFragment();
    }

    /*
     * 显示银行卡的fragment
     * */
    private void showBankCardFragment() {
        // A new fragment each time. BankHiddenListener reads this field when the animation ends,
        // so it is assigned before animating.
        bankCardFragment = new MyBankCardFragment();
        actionLayout.setVisibility(View.VISIBLE);
        animateToBankCard();
    }

    /**
     * 显示红包详细信息
     */
    private void showBonusDetail() {
        // Same pattern as the bank cards: the field is set first, and BonusHiddenListener adds it
        // when animateToBonus ends.
        bonusListFragment = new BonusListFragment();
        actionLayout.setVisibility(View.VISIBLE);
        animateToBonus();
    }

    // 回到本页面时回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results act. A cancelled recharge or bind leaves the screen as it was.
        // The superclass is called in every case.
        if (resultCode == RESULT_OK) {

            // 储值更新余额
            if (requestCode == 3) {
                // Only the request is sent here. Text and detail updates happen in onBalanceLoaded
                // when the response arrives.
                queryCardCreditList();

            } else if (requestCode == 2) {      //添加银行卡成功后刷新界面
                Log.i("yy", "银行卡绑卡成功！");
                // If the bank card detail is already open, the rows are already hidden. So the old
                // list is swapped for a new one with no animation. Otherwise the card was added
                // from the overview, and the bank tab opens with its animation.
                if (actionLayout.getVisibility() == View.VISIBLE && currentTab == tabBank) {
                    fm.beginTransaction().remove(bankCardFragment).commitAllowingStateLoss();
                    bankCardFragment = new MyBankCardFragment();
                    showDetailFragment(bankCardFragment);
                } else {
                    currentTab = tabBank;
                    chooseType = 3;
                    showBankCardDetail();
                }
            }


        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 联网查询储值卡余额
     */
    private void queryCardCreditList() {
        try {
            // Request type 1 ties this call to the loading dialog in onBeforeRequest and to the
            // balance branch in onResponseSuccess. It asks for page 1 with 10 entries.
            HttpUtils.send(this, new RequestInfo(
                    1,
                    "/local/guest/GetCardCreditList/",
                    new JSONObject().put("pageIndex", 1).put("pageSize", 10),
                    new CardCreditResponse(), this, true));
        } catch (JSONException e) {
            // On a JSON build failure no request is sent, so no dialog shows and the balance stays
            // as it was.
            e.printStackTrace();
        }
    }


    /**
     * For type 1, a cancelable loading dialog is stored in the inherited dialog field so
     * onResponseSuccess can dismiss it. Other types show nothing here.
     */
    @Override
    public boolean onBeforeRequest(int type) {
        switch (type) {
            case 1:
                dialog = DialogUtils.createLoadingDialog(this, this.getResources().getString(R.string.MSG_MYHTINNS_015));
                dialog.setCancelable(true);
                if (!(dialog instanceof Dialog))
                    dialog.show();
                else {
					VdsAgent.showDialog(dialog);
				}
                break;
        }
        return super.onBeforeRequest(type);
    }

    private void onBalanceLoaded(CardCreditResponse res) {
        String string = this.getResources().getString(R.string.MSG_BOOKING_012);

        // The server balance replaces the default 0. Example: 10000 meets the limit, so the
        // recharge entry becomes invisible; 9999 leaves it shown.
        cardCreditBalance = res.getBalance();

        if (cardCreditBalance >= balanceLimit) {
            addCashLayout.setVisibility(View.INVISIBLE);       //余额达到上限时不显示储值
        }
        balanceTextView.setText(String.format(string, cardCreditBalance));

        // If the balance detail is open (tab 1), its fragment is replaced in place so it reflects
        // the new balance. Otherwise tab 1 opens with the hide animation, which also happens after
        // a recharge started from the overview.
        if (actionLayout.getVisibility() == View.VISIBLE && currentTab == 1) {
            fm.beginTransaction().remove(detailFragment).commitAllowingStateLoss();
            detailFragment = WalletDetailFragment.newInstance(2, null);
            showDetailFragment(detailFragment);
        } else {
            currentTab = 1;
            chooseType = 1;
            showBalanceDetail();
        }

        // Logged on every load, including loads after a recharge, not only after a tap.
        CommonUtils.trackEvent(this, "ui_action", "button_press", "我的钱包-储值余额", 0);

    }

    //服务器返回请求数据
    @Override
    public boolean onResponseSuccess(ResponseResult response, int type) {
        // The dialog is dismissed first, whether the call succeeded or not.
        if (this.dialog != null)
            this.dialog.dismiss();

        if (response.isSuccess()) {
            switch (type) {
                case 1:
                    // 更新余额

                    onBalanceLoaded((CardCreditResponse) response);
                    break;
            }
        } else {
            // A failed response only shows the server's message. The balance and detail are left
            // unchanged.
            ToastUtil.show(this, response.getMessage());
        }
        return super.onResponseSuccess(response, type);
    }

    private void closeDetailFragment() {
        // The transaction is only committed for tabs 1 to 4. With any other value, nothing is
        // removed and no reverse animation starts.
        FragmentTransaction transactionFragment = fm.beginTransaction();
        switch (currentTab) {
            case 1:             // 储值余额
                transactionFragment.remove(detailFragment);
                transactionFragment.addToBackStack(null);
                transactionFragment.commitAllowingStateLoss();

                // Each case removes that tab's fragment and adds the removal to the back stack. It
                // then starts a one-shot thread that, after 300 ms, posts the same tab number, so
                // WalletHandler runs that tab's reverse animation.
                MessageTimerThread messageTimerThread1 = new MessageTimerThread(1, true);
                messageTimerThread1.start();
                break;
            case 2:             // 可用积分
                transactionFragment.remove(detailFragment);
                transactionFragment.addToBackStack(null);
                transactionFragment.commitAllowingStateLoss();

                MessageTimerThread messageTimerThread2 = new MessageTimerThread(2, true);
                messageTimerThread2.start();
                break;
            case 3:             // 银行卡
                transactionFragment.remove(bankCardFragment);
                transactionFragment.addToBackStack(null);
                transactionFragment.commitAllowingStateLoss();

                MessageTimerThread messageTimerThread3 = new MessageTimerThread(3, true);
                messageTimerThread3.start();
                break;
            case 4:             // 红包
                transactionFragment.remove(bonusListFragment);
                transactionFragment.addToBackStack(null);
                transactionFragment.commitAllowingStateLoss();

                MessageTimerThread messageTimerThread4 = new MessageTimerThread(4, true);
                messageTimerThread4.start();
                break;
            default:
                break;
        }
    }

    /**
     * Balance detail: the balance row stays, and the other three rows fade while sliding down.
     * Points move half a height, bank cards one height and red packets two. With 120-pixel rows
     * that is 60, 120 and 240. Until the views are laid out (as when an intent opens a detail
     * during onCreate), heights are 0, so only the fade plays.
     */
    private void animateHideTabs() {
        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);


        //可用积分放下
        if (true) {
            ObjectAnimator animHide = ObjectAnimator.ofFloat(pointLayout, "alpha", 1.0f, 0f);
            ObjectAnimator animDown = ObjectAnimator.ofFloat(pointLayout, "translationY", 0, pointLayout.getHeight() / 2);

            set.playTogether(animHide, animDown);
            set.start();
        }

        //银行卡放下
        if (true) {
            ObjectAnimator animHide = ObjectAnimator.ofFloat(bankLayout, "alpha", 1.0f, 0f);
            ObjectAnimator animDown = ObjectAnimator.ofFloat(bankLayout, "translationY", 0, bankLayout.getHeight());

            set.playTogether(animHide, animDown);
            set.start();
        }

        //红包放下
        if (true) {
            ObjectAnimator animHide = ObjectAnimator.ofFloat(redBagLayout, "alpha", 1.0f, 0f);
            ObjectAnimator animDown = ObjectAnimator.ofFloat(redBagLayout, "translationY", 0, redBagLayout.getHeight() * 2);

            set.playTogether(animHide, animDown);
        }

        // Added last, so the listener fires when the whole set ends and adds detailFragment to the
        // detail area.
        set.addListener(new TabsHiddenListener(this));

        set.start();
    }

    /**
     * Reverse of animateHideTabs, run through WalletHandler message 1. Each row fades back in and
     * returns to translation 0. The balance row was never moved, so it is not animated.
     */
    final void animateShowTabs() {
        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);


        //可积分放上
        if (true) {
            ObjectAnimator animShow = ObjectAnimator.ofFloat(pointLayout, "alpha", 0, 1.0f);
            ObjectAnimator animUp = ObjectAnimator.ofFloat(pointLayout, "translationY", pointLayout.getHeight() / 2, 0);

            set.playTogether(animShow, animUp);
            set.start();
        }

        //银行卡放上
        if (true) {
            ObjectAnimator animShow = ObjectAnimator.ofFloat(bankLayout, "alpha", 0, 1.0f);
            ObjectAnimator animUp = ObjectAnimator.ofFloat(bankLayout, "translationY", bankLayout.getHeight(), 0);

            set.playTogether(animShow, animUp);
            set.start();
        }

        //红包放上
        if (true) {
            ObjectAnimator animShow = ObjectAnimator.ofFloat(redBagLayout, "alpha", 0, 1.0f);
            // Three values: the red row goes from 0 down to twice its height and back to 0 over
            // the same 300 ms.
            ObjectAnimator animUp = ObjectAnimator.ofFloat(redBagLayout, "translationY", 0, redBagLayout.getHeight() * 2, 0);

            set.playTogether(animShow, animUp);
            set.start();
        }
        headLayout.setBackgroundResource(R.drawable.bg_wallet_head_before);

    }

    /**
     * Points detail: the points row stays opaque and slides up by its height plus a tenth. With
     * integer division, 120 gives 120 + 12 = 132. Bank cards drop half a height and red packets
     * one height. Balance rises two heights, and the header fades in.
     */
    private void animateToPointDetail() {
        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);

        //银行卡向下隐藏
        if (true) {
            ObjectAnimator animShow = ObjectAnimator.ofFloat(bankLayout, "alpha", 1.0f, 0);
            ObjectAnimator animDown = ObjectAnimator.ofFloat(bankLayout, "translationY", 0, bankLayout.getHeight() / 2);

            set.playTogether(animShow,animDown);
            set.start();
        }
        //红包向下隐藏
        if (true) {
            ObjectAnimator animShow = ObjectAnimator.ofFloat(redBagLayout, "alpha", 1.0f, 0);
            ObjectAnimator animDown = ObjectAnimator.ofFloat(redBagLayout, "translationY", 0, redBagLayout.getHeight() );

            set.playTogether(animShow,animDown);
            set.start();
        }
        //可用余额向上隐藏
        if (true) {
            ObjectAnimator animShow = ObjectAnimator.ofFloat(balanceLayout, "alpha", 1.0f, 0);
            ObjectAnimator animDown = ObjectAnimator.ofFloat(balanceLayout, "translationY", 0, -balanceLayout.getHeight() *2);

            set.playTogether(animShow,animDown);
            set.start();
        }

        //头部渐显
        if (true) {
            ObjectAnimator animShow = ObjectAnimator.ofFloat(headLayout, "alpha", 0, 1.0f);

            set.playTogether(animShow);
            set.start();
        }
        //积分向上滑动
        if (true) {
            ObjectAnimator animUp = ObjectAnimator.ofFloat(pointLayout, "translationY", 0, -(pointLayout.getHeight() + pointLayout.getHeight() / 10));

            set.playTogether(animUp);
        }

        // PointHiddenListener keeps the base shownFragment, so it adds detailFragment, which
        // showPointDetail created with argument 1.
        set.addListener(new PointHiddenListener(this));
        set.start();
    }

    /**
     * Run through WalletHandler message 2. Each offset starts where animateToPointDetail left the
     * row and ends at 0. No listener is needed because the fragment was already removed.
     */
    final void animateBackFromPoint() {
        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);

        //银行卡向上滑动
        if (true) {
            ObjectAnimator animUp = ObjectAnimator.ofFloat(bankLayout, "alpha", 0, 1.0f);
            ObjectAnimator animDown = ObjectAnimator.ofFloat(bankLayout, "translationY", bankLayout.getHeight() / 2, 0);

            set.playTogether(animUp,animDown);
            set.start();
        }
        //红包向上显示
        if (true) {
            ObjectAnimator animUp = ObjectAnimator.ofFloat(redBagLayout, "alpha", 0, 1.0f);
            ObjectAnimator animDown = ObjectAnimator.ofFloat(redBagLayout, "translationY", redBagLayout.getHeight(), 0);

            set.playTogether(animUp,animDown);
            set.start();
        }
        //可用余额显示
        if (true) {
            ObjectAnimator animShow = ObjectAnimator.ofFloat(balanceLayout, "alpha", 0, 1.0f);
            ObjectAnimator animUp = ObjectAnimator.ofFloat(balanceLayout, "translationY", -balanceLayout.getHeight() * 2, 0);

            set.playTogether(animShow,animUp);
            set.start();
        }
        //积分向下滑动
        if (true) {
            ObjectAnimator animDown = ObjectAnimator.ofFloat(pointLayout, "translationY", -(pointLayout.getHeight() + pointLayout.getHeight() / 10), 0);

            set.playTogether(animDown);
            set.start();
        }

        headLayout.setBackgroundResource(R.drawable.bg_wallet_head_before);
    }

    /**
     * Bank detail: red packets drop one height, balance rises one, and points rise twice the
     * balance height. Bank cards fade while rising three heights plus two tenths of the points
     * height. Example: 120-pixel rows give 360 + 12 * 2 = 384.
     */
    private void animateToBankCard() {
        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);

        //红包向下隐藏
        if (true) {
            ObjectAnimator animShow = ObjectAnimator.ofFloat(redBagLayout, "alpha", 1.0f, 0);
            ObjectAnimator animDown = ObjectAnimator.ofFloat(redBagLayout, "translationY", 0, redBagLayout.getHeight() );

            set.playTogether(animShow,animDown);
            set.start();
        }
        //可用余额向上隐藏
        if (true) {
            ObjectAnimator animShow = ObjectAnimator.ofFloat(balanceLayout, "alpha", 1.0f, 0);
            ObjectAnimator animDown = ObjectAnimator.ofFloat(balanceLayout, "translationY", 0, -balanceLayout.getHeight());

            set.playTogether(animShow,animDown);
            set.start();
        }
        //可积分上移消失
        if (true) {
            ObjectAnimator animShow = ObjectAnimator.ofFloat(pointLayout, "alpha", 1.0f, 0);
            ObjectAnimator animDown = ObjectAnimator.ofFloat(pointLayout, "translationY", 0, -balanceLayout.getHeight()*2);

            set.playTogether(animShow,animDown);
            set.start();
        }
        set.start();

        //银行卡上移
        if (true) {
            ObjectAnimator animShow = ObjectAnimator.ofFloat(bankLayout, "alpha", 1.0f, 0);
            ObjectAnimator animUp = ObjectAnimator.ofFloat(bankLayout, "translationY", 0,
                    -(bankLayout.getHeight() * 3 + pointLayout.getHeight() / 10 * 2));

            set.playTogether(animShow,animUp);
        }
        // BankHiddenListener adds bankCardFragment when the set ends.
        set.addListener(new BankHiddenListener(this));
        set.start();
    }

    /**
     * Run through WalletHandler message 3. Every row fades in and slides back to 0. Points start
     * twice their own height up, and bank cards three of their heights up.
     */
    final void animateBackFromBankCard() {
        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);

        //红包向上显示
        if (true) {
            ObjectAnimator animUp = ObjectAnimator.ofFloat(redBagLayout, "alpha", 0, 1.0f);
            ObjectAnimator animDown = ObjectAnimator.ofFloat(redBagLayout, "translationY", redBagLayout.getHeight(), 0);

            set.playTogether(animUp,animDown);
            set.start();
        }
        //可用余额显示
        if (true) {
            ObjectAnimator animShow = ObjectAnimator.ofFloat(balanceLayout, "alpha", 0, 1.0f);
            ObjectAnimator animUp = ObjectAnimator.ofFloat(balanceLayout, "translationY", -balanceLayout.getHeight(), 0);

            set.playTogether(animShow,animUp);
            set.start();
        }
        //可积分下移显示
        if (true) {
            ObjectAnimator animShow = ObjectAnimator.ofFloat(pointLayout, "alpha", 0, 1.0f);
            ObjectAnimator animUp = ObjectAnimator.ofFloat(pointLayout, "translationY", -(pointLayout.getHeight() * 2), 0);

            set.playTogether(animShow,animUp);
            set.start();
        }
        set.start();

        //银行卡下移
        if (true) {
            ObjectAnimator animShow = ObjectAnimator.ofFloat(bankLayout, "alpha", 0, 1.0f);
            ObjectAnimator animUp = ObjectAnimator.ofFloat(bankLayout, "translationY", -(bankLayout.getHeight() * 3), 0);

            set.playTogether(animShow,animUp);
        }
        set.start();
        headLayout.setBackgroundResource(R.drawable.bg_wallet_head_before);

    }

    /**
     * Red packet detail: balance, points and bank cards fade while rising one, two and three of
     * their heights. The red row rises four heights plus three tenths of the points height.
     * Example: 120-pixel rows give 480 + 12 * 3 = 516.
     */
    private void animateToBonus() {
        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);

        //可用余额向上滑动
        if (true) {
            ObjectAnimator animShow = ObjectAnimator.ofFloat(balanceLayout, "alpha", 1.0f, 0);
            ObjectAnimator animDown = ObjectAnimator.ofFloat(balanceLayout, "translationY", 0, -balanceLayout.getHeight());

            set.playTogether(animShow,animDown);
            set.start();
        }
        //可积分向上滑动
        if (true) {
            ObjectAnimator animShow = ObjectAnimator.ofFloat(pointLayout, "alpha", 1.0f, 0);
            ObjectAnimator animDown = ObjectAnimator.ofFloat(pointLayout, "translationY", 0, -pointLayout.getHeight() * 2);

            set.playTogether(animShow,animDown);
            set.start();
        }
        //银行卡向上隐藏
        if (true) {
            ObjectAnimator animShow = ObjectAnimator.ofFloat(bankLayout, "alpha", 1.0f, 0);
            ObjectAnimator animDown = ObjectAnimator.ofFloat(bankLayout, "translationY", 0, -bankLayout.getHeight() * 3);

            set.playTogether(animShow,animDown);
            set.start();
        }
        //红包向上隐藏
        if (true) {
            ObjectAnimator animShow = ObjectAnimator.ofFloat(redBagLayout, "alpha", 1.0f, 0);
            ObjectAnimator animDown = ObjectAnimator.ofFloat(redBagLayout, "translationY", 0, -(redBagLayout.getHeight() * 4 + pointLayout.getHeight() / 10 * 3));

            set.playTogether(animShow,animDown);
        }

        // BonusHiddenListener adds bonusListFragment when the set ends.
        set.addListener(new BonusHiddenListener(this));
        set.start();
    }

    /**
     * Run through WalletHandler message 4. Every row starts at the offset animateToBonus gave it
     * and fades in while sliding back to 0.
     */
    final void animateBackFromBonus() {
        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);

        //可用余额向下滑动
        if (true) {
            ObjectAnimator animUp = ObjectAnimator.ofFloat(balanceLayout, "alpha", 0, 1.0f);
            ObjectAnimator animDown = ObjectAnimator.ofFloat(balanceLayout, "translationY", -balanceLayout.getHeight(), 0);

            set.playTogether(animUp,animDown);
            set.start();
        }
        //可积分向下滑动
        if (true) {
            ObjectAnimator animUp = ObjectAnimator.ofFloat(pointLayout, "alpha", 0, 1.0f);
            ObjectAnimator animDown = ObjectAnimator.ofFloat(pointLayout, "translationY", -pointLayout.getHeight() * 2, 0);

            set.playTogether(animUp,animDown);
            set.start();
        }
        set.start();
        //银行卡向下滑动
        if (true) {
            ObjectAnimator animShow = ObjectAnimator.ofFloat(bankLayout, "alpha", 0, 1.0f);
            ObjectAnimator animUp = ObjectAnimator.ofFloat(bankLayout, "translationY", -bankLayout.getHeight() * 3, 0);

            set.playTogether(animShow,animUp);
            set.start();
        }
        //红包向下显示
        if (true) {
            ObjectAnimator animShow = ObjectAnimator.ofFloat(redBagLayout, "alpha", 0, 1.0f);
            ObjectAnimator animUp = ObjectAnimator.ofFloat(redBagLayout, "translationY", -(redBagLayout.getHeight() * 4 + pointLayout.getHeight() / 10 * 3), 0);

            set.playTogether(animShow,animUp);
            set.start();
        }

        headLayout.setBackgroundResource(R.drawable.bg_wallet_head_before);

    }

    // 延时后向handler发送一次消息
    class MessageTimerThread extends Thread {
        public boolean keepRunning = false;
        /**
         * Matches the 300 ms duration of the animations, delaying the reverse animation after the
         * fragment removal is committed.
         */
        public int intervalMs = 300;

        private int messageWhat;

        public MessageTimerThread(int what, boolean keepRunning) {
            this.messageWhat = what;
            this.keepRunning = keepRunning;
        }

        @Override
        public void run() {
            while (this.keepRunning) {
                try {
                    this.keepRunning = false;
                    Thread.sleep(intervalMs);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The handler is bound to the main looper, so sending from this thread is allowed,
                // and the animation runs on the UI thread.
                handler.sendEmptyMessage(messageWhat);
            }
        }
    }

    /** Shows a detail page in the detail area once the wallet rows have moved away. */
    final void showDetailFragment(Fragment fragment) {
        // Skipped for a null fragment, or when an animation ends after the activity has begun
        // finishing, so no transaction runs on a closing activity.
        if (fragment != null && !isFinishing())
            fm.beginTransaction().add(R.id.itemDetailFragment, fragment).commitAllowingStateLoss();
    }

    /**
     * A closed detail page (the message is its tab: 1 balance, 2 points, 3 bank cards, 4 red
     * packets) brings the wallet rows back.
     */
    static class WalletHandler extends Handler {
        private final MyWalletActivity activity;

        WalletHandler(MyWalletActivity activity) {
            // Bound to the main looper no matter which thread creates it, so messages from
            // MessageTimerThread are handled on the UI thread.
            super(Looper.getMainLooper());
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // A close that arrives after finish() starts no animation.
            if (activity.isFinishing())
                return;
            switch (msg.what) {
                case 1:
                    activity.animateShowTabs();
                    break;
                case 2:
                    activity.animateBackFromPoint();
                    break;
                case 3:
                    activity.animateBackFromBankCard();
                    break;
                case 4:
                    activity.animateBackFromBonus();
                    break;
                default:
                    break;
            }
        }
    }

    /** The rows are hidden: the balance detail shows. */
    static class TabsHiddenListener extends AnimatorListenerAdapter {
        final MyWalletActivity activity;

        TabsHiddenListener(MyWalletActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // The fragment is read when the animation ends, not when the listener is built, so the
            // field value at that moment is what gets added.
            activity.showDetailFragment(shownFragment());
        }

        /** The page that shows once the rows are out of the way. */
        Fragment shownFragment() {
            return activity.detailFragment;
        }
    }

    /** The points row has moved up: the points detail shows. */
    static class PointHiddenListener extends TabsHiddenListener {
        /**
         * Uses the inherited shownFragment, so the points page is the detailFragment that
         * showPointDetail created.
         */
        PointHiddenListener(MyWalletActivity activity) {
            super(activity);
        }
    }

    /** The bank card row has moved up: the bank cards show. */
    static class BankHiddenListener extends TabsHiddenListener {
        BankHiddenListener(MyWalletActivity activity) {
            super(activity);
        }

        @Override
        Fragment shownFragment() {
            // Read at animation end, after showBankCardFragment assigned the new list.
            return activity.bankCardFragment;
        }
    }

    /** The red packet row has moved up: the red packets show. */
    static class BonusHiddenListener extends TabsHiddenListener {
        BonusHiddenListener(MyWalletActivity activity) {
            super(activity);
        }

        @Override
        Fragment shownFragment() {
            // Read at animation end, after showBonusDetail assigned the new list.
            return activity.bonusListFragment;
        }
    }

}
