/*
 * Lets the user pick flight-ticket coupons for an order and returns the selection to the caller.
 * The order amount arrives in the FLY_PRICE extra, and a coupon list may arrive in the COUPON_LIST
 * extra; without that list, FlightCouponPresenter queries coupons and answers through onGetCoupon.
 * The selection lives in the isCheck flag of each FlightCoupon in lightCoupons: item clicks and
 * the select-all button flip those flags, getTotalPrice sums them, and setCheckDescText and
 * binData redraw the screen. Confirming, or pressing the action bar's home button, ends in
 * thisActivityFinish, which puts the coupon list in the result with RESULT_OK.
 */
package com.almenex.traval.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.DialogUtil;
import com.pelvevik.Common.EmptyView;
import com.pelvevik.R;
import com.almenex.common.dialog.DialogHelper;
import com.almenex.traval.adapter.FlyCouponItemAdapter;
import com.almenex.traval.presenter.FlightCouponPresenter;
import com.almenex.traval.entity.FlightCoupon;
import com.almenex.traval.entity.QueryFlightCouponResponseBody;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class FlyCouponActivity extends AbstractBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,FlightCouponPresenter.FlightCouponView {
    /**
     * Intent extra key for the order amount as an int; a missing extra reads as 0.
     */
    public static final  String FLY_PRICE = "fly_price";
    /**
     * Intent extra key for a Serializable QueryFlightCouponResponseBody whose coupons, with their
     * isCheck flags, are shown as given.
     */
    public static final  String COUPON_LIST = "coupon_list";
    public NBSTraceUnit _nbs_trace;

    private TextView coupon_user_desc_tv;
    private FlyCouponItemAdapter flyCouponItemAdapter;
    private TextView coupon_not_user_tv;
    private TextView coupon_sure_user_tv;
    private TextView coupon_check_desc_tv;
    private EmptyView emptyView;
    private ListView coupon_listview;
    private TextView textView;
    private ActionBar actionBar;
    private RelativeLayout coupon_content_ll;

    /**
     * State of the select-all button: true after it checked every coupon, false after it cleared
     * them. Toggling a single row does not change it.
     */
    private boolean isUserCoupon;
    private int flyPrice;
    private FlightCouponPresenter airQueryCouponPresanter;
    private QueryFlightCouponResponseBody queryFlightCouponResponseBody;
    /**
     * Shared coupon list whose FlightCoupon objects carry the selection in isCheck and are changed
     * in place.
     */
    private List<FlightCoupon> lightCoupons;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fly_coupon_activity);
        flyPrice =getIntent().getIntExtra(FLY_PRICE,0);
        queryFlightCouponResponseBody =(QueryFlightCouponResponseBody) getIntent().getSerializableExtra(COUPON_LIST);
        // The dialog must exist before initPresenter hands it to the presenter, and initView must
        // run before initListener and initData use the views.
        initDialog();
       initView();
       initListener();
       initPresenter();
       initData();
        // A query is made only when no list was passed. A passed list keeps its existing isCheck
        // flags instead of being cleared, as onGetCoupon does.
        if(queryFlightCouponResponseBody == null){
            getCoupon();
        }else{
            lightCoupons = queryFlightCouponResponseBody.FlightCouponList;
            setCheckDescText();
            binData(queryFlightCouponResponseBody.FlightCouponList);
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initData() {
        flyCouponItemAdapter = new FlyCouponItemAdapter(this);
        coupon_listview.setAdapter(flyCouponItemAdapter);
        // The header takes list position 0, so coupon rows start at position 1 in onItemClick.
        coupon_listview.addHeaderView(setCouponUserDescTV());

    }

    private TextView setCouponUserDescTV(){
        textView =new TextView(this);
        textView.setText("使用优惠券规则");
        // Converts 15 dp to pixels for the left and top padding; setTextSize(16) below is in sp.
        int paddingLeft = (AppUtils.dip2px(getResources(),15));
        textView.setPadding(paddingLeft,paddingLeft,0,0);
        textView.setTextSize(16);
        textView.setId(R.id.coupon_user_desc_tv);
        textView.setTextColor(context.getResources().getColor(R.color.black));
        Drawable drawable = context.getResources().getDrawable( R.drawable.ali_credit_help);
        drawable.setBounds(0, 0, 56,56);//第一0是距左边距离，第二0是距上边距离，56分别是长宽
        textView.setCompoundDrawables(drawable,null,null,null);
        textView.setCompoundDrawablePadding(6);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        return textView;
    }
    private void initView() {
        coupon_listview = (ListView) findViewById(R.id.coupon_listview);
        coupon_content_ll = (RelativeLayout) findViewById(R.id.coupon_content_ll);
        emptyView = (EmptyView) findViewById(R.id.emptyView);
        coupon_not_user_tv = (TextView) findViewById(R.id.coupon_not_user_tv);
        coupon_sure_user_tv = (TextView) findViewById(R.id.coupon_sure_user_tv);
        coupon_check_desc_tv = (TextView) findViewById(R.id.coupon_check_desc_tv);
        coupon_user_desc_tv = (TextView) findViewById(R.id.coupon_user_desc_tv);
        actionBar = (ActionBar) findViewById(R.id.actionBar);
        // The home button also returns the current selection with RESULT_OK rather than
        // cancelling.
        actionBar.setOnClickHomeListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                NBSActionInstrumentation.onClickEventEnter(arg0, this);
                thisActivityFinish();
                NBSActionInstrumentation.onClickEventExit();
            }

        });


    }

    private void initPresenter(){
        airQueryCouponPresanter = new FlightCouponPresenter(this,dialog,true);
        airQueryCouponPresanter.setCouponView(this);
    }
    @Override
    public void onGetCoupon(QueryFlightCouponResponseBody queryFlightCouponResponse) {
        if(queryFlightCouponResponse !=null){
            lightCoupons = queryFlightCouponResponse.FlightCouponList;
            // Freshly queried coupons start with nothing selected, and the select-all label goes
            // back to "全选".
            setItemCheck(false);
            setCheckDescText();
        }
        // Runs even on a null response, re-binding the previous list, or showing the empty view
        // when none was ever loaded.
        binData(lightCoupons);

    }

    public void initListener(){
        coupon_sure_user_tv.setOnClickListener(this);
        coupon_not_user_tv.setOnClickListener(this);
        coupon_listview.setOnItemClickListener(this);
        coupon_user_desc_tv.setOnClickListener(this);
    }

    private void initDialog(){
        if(dialog == null) {
            dialog = DialogUtil.createLoadingDialog(this);
        }
    }

    private void getCoupon(){
        airQueryCouponPresanter.queryFlightCoupons();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        // Position 0 is the rules header, so a click there shows the usage rules instead of
        // toggling a coupon.
        if (position == 0) {
            showReviseErrorDialog("1.支付时优惠券可叠加使用；不得提现，不予找零；\n" +
                    "2.优惠券需在有效的起始日期后方可使用；\n" +
                    "3.享受优惠购票成功的订单，发生退票时将扣除退票手续费和优惠金额后进行退款，“机票优惠券”不再返还；\n" +
                    "4.使用优惠券下单后未支付，该券会被锁定无法用于其他订单，在取消原订单或订单超时自动取消后，该券自动变为可使用状态");
            NBSActionInstrumentation.onItemClickExit();
            return;
        }
        // Shifts past the header: position 3 toggles lightCoupons index 2.
        lightCoupons.get(position-1).isCheck =  !lightCoupons.get(position-1).isCheck;
        binData(lightCoupons);
        setCheckDescText();
        NBSActionInstrumentation.onItemClickExit();
    }

    private void binData(List<FlightCoupon> lightCoupons) {
        // On an empty or null list the adapter is not updated; only the empty view is shown over
        // the hidden content.
        if (lightCoupons != null && lightCoupons.size() > 0) {
            coupon_content_ll.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            flyCouponItemAdapter.setData(lightCoupons);
        } else {
            coupon_content_ll.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        if (view.getId() == R.id.coupon_sure_user_tv) {
            showNotReviseDialog();
            setCheckDescText();
        } else if (view.getId() == R.id.coupon_not_user_tv) {
            // Each press alternates between checking and clearing every coupon, whatever rows were
            // toggled in between. After the first press everything is checked and the label reads
            // "全部不选".
            isUserCoupon = !isUserCoupon;
            setItemCheck(isUserCoupon);
            setCheckDescText();
            binData(lightCoupons);
        } else if (view.getId() == R.id.coupon_user_desc_tv) {
            showReviseErrorDialog("1.支付时优惠券可叠加使用；不得提现，不予找零；\n" +
                    "2.优惠券需在有效的起始日期后方可使用；\n" +
                    "3.享受优惠购票成功的订单，发生退票时将扣除退票手续费和优惠金额后进行退款，“机票优惠券”不再返还；\n" +
                    "4.使用优惠券下单后未支付，该券会被锁定无法用于其他订单，在取消原订单或订单超时自动取消后，该券自动变为可使用状态");
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Returns {sum of ParValue over checked coupons, number of checked coupons}. For example,
     * checked coupons worth 50 and 30 give {80, 2}, and a null or empty list gives {0, 0}.
     */
    private int[] getTotalPrice() {
        int canUserCouponCount = 0;
        int totalPrice = 0;
        if (lightCoupons != null && lightCoupons.size() > 0) {
            for (int i = 0; i < lightCoupons.size(); i++) {
                FlightCoupon flightCoupon = lightCoupons.get(i);
                if (flightCoupon.isCheck) {
                    totalPrice += flightCoupon.ParValue;
                    canUserCouponCount++;
                }
            }
        }
        return new int[]{totalPrice,canUserCouponCount};

    }
    private void setItemCheck(boolean isCheck){
        // The label names the next action: after checking all it offers "全部不选", and after clearing
        // it offers "全选".
        coupon_not_user_tv.setText(isCheck?"全部不选":"全选");

        if(lightCoupons != null && lightCoupons.size() >0){
            for(int i = 0;i < lightCoupons.size() ; i++){
                lightCoupons.get(i).isCheck = isCheck;
            }
        }

    }

    private QueryFlightCouponResponseBody setCheckCoupon(){
        QueryFlightCouponResponseBody flightCouponResponse = new QueryFlightCouponResponseBody();
        List<FlightCoupon> flightCouponList = new ArrayList<>();

        if (lightCoupons != null && lightCoupons.size() > 0) {
            for (int i = 0; i < lightCoupons.size(); i++) {
                FlightCoupon flightCoupon = lightCoupons.get(i);
                if (flightCoupon.isCheck)
                    flightCouponList.add(flightCoupon);
            }
        }
        // The returned body wraps the whole lightCoupons list, so the caller reads the selection
        // from each coupon's isCheck flag.
        flightCouponResponse.FlightCouponList = lightCoupons;
        return  flightCouponResponse;
    }

    private void setCheckDescText(){
        int[] price = getTotalPrice();
        // Index 1 is the count and index 0 the amount, so {80, 2} reads "您已选中2张优惠券，共优惠80元".
        coupon_check_desc_tv.setText(String.format("您已选中%s张优惠券，共优惠%s元",price[1], price[0]));
    }
    private void showNotReviseDialog(){
        // Warns only when the checked total exceeds the order amount: with flyPrice 100, a total
        // of 120 shows the dialog, while a total of 100 finishes at once. Because flyPrice
        // defaults to 0, any positive checked total warns when the extra is missing.
        if(flyPrice < getTotalPrice()[0] ){
            DialogHelper.getInstance().createTwoButtonDialog(context,null,null, String.format("您选择的优惠券叠加金额合计%s元已大于当前订单总额",getTotalPrice()[0]),
                    "调整使用", null, "坚持使用", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            thisActivityFinish();

                        }
                    }).show();
        }else{
            thisActivityFinish();
        }

    }

    private void thisActivityFinish(){
        Intent intent = new Intent();
        // The caller reads the result under the key "QueryFlightCouponResponseBody".
        intent.putExtra("QueryFlightCouponResponseBody",setCheckCoupon());
        setResult(RESULT_OK, intent);
        finish();
    }

    private void showReviseErrorDialog(String msg){
        // Shows the given text under a fixed title, with one confirm button whose listener does
        // nothing.
        DialogHelper.getInstance().createSingleButtonDialog(context,"优惠券使用说明",msg,"确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        }, 3).show();
    }
    /**
     * This and the lifecycle overrides below only report to the NBS monitoring agent around the
     * superclass calls.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }
    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }
    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
