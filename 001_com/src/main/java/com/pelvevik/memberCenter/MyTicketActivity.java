/*
 * Shows a member's tickets in three tabs (coupons, promotion tickets and breakfast tickets) that
 * share one ListView, and lets the member bind a coupon or breakfast ticket by its number.
 * Choosing a tab restyles the tab labels and requests that tab's list from the server.
 * onResponseSuccess branches on the request id, stores the parsed list and builds a fresh adapter
 * for the shared ListView. A successful bind reloads the matching list. A loading dialog is kept
 * in the inherited dialog field from each request until its response, and item taps open
 * MemberCenterWebViewActivity with extras for the tapped ticket kind.
 */
package com.pelvevik.memberCenter;
import com.pelvevik.Common.ToastUtil;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.CommonUtils;
import com.pelvevik.Common.DialogUtils;
import com.pelvevik.Common.EmptyView;
import com.pelvevik.R;
import com.pelvevik.biz.HttpUtils;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.biz.response.BreakfastListParser;
import com.pelvevik.biz.response.EcouponListParser;
import com.pelvevik.biz.response.PromotionListParser;
import com.pelvevik.entity.BreakfastInfo;
import com.pelvevik.entity.EcouponInfo;
import com.pelvevik.entity.PromotionInfo;

import java.util.List;

import org.json.JSONObject;

/**
 * 我的券包：展示优惠券、促销券、早餐券，并可绑定优惠券或早餐券。
 * 启动时可通过 INTENT_PARAMETER_QUERY_TYPE 传入要显示的券类型（默认 1 为优惠券）。
 */
public class MyTicketActivity extends AbstractBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Read by init, whose int value is matched against the list request ids below: 1 opens
     * coupons, 3 opens breakfast and 4 opens promotions. An absent extra defaults to 1.
     */
    public static String INTENT_PARAMETER_QUERY_TYPE = "TicketType";

    public static String INTENT_PARAMETER_EDITPERSON = "GuestInfo";

    /**
     * Each RequestInfo carries one of these ids, and it comes back as requestId in
     * onResponseSuccess. The three list ids also double as query-type values, so all five must
     * stay distinct.
     */
    public static final int REQUEST_ID_GetEcouponList = 1;

    public static final int Bind_Coupon_No = 2;

    public static final int REQUEST_ID_GetBreakfastList = 3;

    public static final int REQUEST_ID_GetPromotionList = 4;

    public static final int Bind_Breakfast_No = 5;

    /**
     * Tab headers whose taps go to onClick. Their txt labels below are restyled by the switch
     * methods.
     */
    private RelativeLayout Youhuitab;
    private RelativeLayout Cuxiaotab;
    private RelativeLayout zaocantab;

    /**
     * One panel per tab, and only the current tab's panel is visible. onClick reads the coupon and
     * breakfast panels' visibility to pick which bind request the button sends.
     */
    private LinearLayout layoutYouhui;
    private LinearLayout layoutCuxiao;
    private LinearLayout layoutzaocan;
    /**
     * Row with the ticket-number field and bind button. It is shown when coupons or breakfast
     * tickets are bound and hidden for promotions.
     */
    private LinearLayout bottomLay;

    /**
     * Holds the list. Each Bind method swaps it with emptyView when its list has no entries.
     */
    private LinearLayout list_lay;

    private TextView txtYouhui;
    private TextView txtCuxiao;
    private TextView txtzaocan;

    private RelativeLayout maincontent;

    private ListView listView;
    private EditText coupon_edittext;
    private Button mycoupon_btn;

    /**
     * Each tab keeps its last parser, adapter and list. onItemClick compares the adapter fields by
     * reference to tell which kind of ticket was tapped.
     */
    private EcouponListParser getEcouponParser;
    private TicketListAdapter Ecouponadapter;
    private List<EcouponInfo> listEcoupon = null;

    private PromotionListParser getPromotionParser;
    private TicketListAdapter Promotionadapter;
    private List<PromotionInfo> listPromotion = null;

    private BreakfastListParser getBreakfastParser;
    private TicketListAdapter Breakfastadapter;
    private List<BreakfastInfo> listBreakfast = null;

    /**
     * The query-type extra as read in init, defaulting to 1.
     */
    private int FromTicketType;

    private EmptyView emptyView;
    public enum TicketType {
        YouhuiTicket, CuxiaoTicket, ZaocanTicket
    }

    /**
     * Set by each switch method to the tab just selected. Starts on coupons, matching the extra's
     * default.
     */
    private TicketType CorrectTicketType = TicketType.YouhuiTicket;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.my_ticket_activity);
        setTitle("我的券包");

        init();
    }

    private void init() {

        maincontent = (RelativeLayout) findViewById(R.id.maincontent);

        Youhuitab = (RelativeLayout) findViewById(R.id.Youhuitab);
        Cuxiaotab = (RelativeLayout) findViewById(R.id.Cuxiaotab);
        zaocantab = (RelativeLayout) findViewById(R.id.zaocantab);


        layoutYouhui = (LinearLayout) findViewById(R.id.layoutYouhui);
        layoutCuxiao = (LinearLayout) findViewById(R.id.layoutCuxiao);
        layoutzaocan = (LinearLayout) findViewById(R.id.layoutzaocan);
        bottomLay = (LinearLayout) findViewById(R.id.bottomLay);

        txtYouhui = (TextView) findViewById(R.id.txtYouhui);
        txtCuxiao = (TextView) findViewById(R.id.txtCuxiao);
        txtzaocan = (TextView) findViewById(R.id.txtzaocan);

        listView = (ListView) findViewById(R.id.listView);

        coupon_edittext = (EditText) findViewById(R.id.coupon_edittext);
        mycoupon_btn = (Button) findViewById(R.id.mycoupon_btn);

        emptyView = (EmptyView) findViewById(R.id.emptyView);
        list_lay = (LinearLayout) findViewById(R.id.list_lay);

        // All three tabs and the bind button are routed to onClick, and list rows to onItemClick.
        Youhuitab.setOnClickListener(this);
        Cuxiaotab.setOnClickListener(this);
        zaocantab.setOnClickListener(this);

        listView.setOnItemClickListener(this);

        mycoupon_btn.setOnClickListener(this);

        maincontent.setVisibility(View.VISIBLE);

        Intent intent = this.getIntent();
        // Any value other than 1, 3 or 4 matches no case, so no tab is styled and nothing is
        // requested until the member taps a tab.
        FromTicketType = intent.getIntExtra(INTENT_PARAMETER_QUERY_TYPE, 1);
        switch (FromTicketType) {
            // Each case restyles first, then sends the request. The list arrives later through
            // onResponseSuccess.
            case REQUEST_ID_GetEcouponList:
                this.switchYouHui();
                this.GetEcouponList();
                break;
            case REQUEST_ID_GetBreakfastList:
                this.switchZaocan();
                this.GetBreakfastList();
                break;
            case REQUEST_ID_GetPromotionList:
                this.switchCuxiao();
                this.GetPromotionList();
                break;
        }
    }

    /**
     * 切换到优惠券
     */
    private void switchYouHui() {
        CorrectTicketType = TicketType.YouhuiTicket;

        // The selected label is set to 16 and blue and the other two to 14 and blue80.
        // TextView.setTextSize(float) takes scaled pixels.
        txtYouhui.setTextSize(16);
        txtYouhui.setTextColor(context.getResources().getColor(R.color.blue));
        txtCuxiao.setTextSize(14);
        txtCuxiao.setTextColor(context.getResources().getColor(R.color.blue80));
        txtzaocan.setTextSize(14);
        txtzaocan.setTextColor(context.getResources().getColor(R.color.blue80));

        // Exactly one panel is left visible, which is what onClick's bind branch relies on.
        layoutYouhui.setVisibility(View.VISIBLE);
        layoutCuxiao.setVisibility(View.GONE);
        layoutzaocan.setVisibility(View.GONE);
    }

    /**
     * 切换到促销券
     */
    private void switchCuxiao() {
        CorrectTicketType = TicketType.CuxiaoTicket;

        txtCuxiao.setTextSize(16);
        txtCuxiao.setTextColor(context.getResources().getColor(R.color.blue));
        txtYouhui.setTextSize(14);
        txtYouhui.setTextColor(context.getResources().getColor(R.color.blue80));
        txtzaocan.setTextSize(14);
        txtzaocan.setTextColor(context.getResources().getColor(R.color.blue80));


        layoutYouhui.setVisibility(View.GONE);
        layoutCuxiao.setVisibility(View.VISIBLE);
        layoutzaocan.setVisibility(View.GONE);
    }


    /**
     * 切换到早餐券
     */
    private void switchZaocan() {
        CorrectTicketType = TicketType.ZaocanTicket;

        txtzaocan.setTextSize(16);
        txtzaocan.setTextColor(context.getResources().getColor(R.color.blue));
        txtCuxiao.setTextSize(14);
        txtCuxiao.setTextColor(context.getResources().getColor(R.color.blue80));
        txtYouhui.setTextSize(14);
        txtYouhui.setTextColor(context.getResources().getColor(R.color.blue80));

        layoutYouhui.setVisibility(View.GONE);
        layoutCuxiao.setVisibility(View.GONE);
        layoutzaocan.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.mycoupon_btn:
                // On the promotions tab neither panel is visible, so the button sends nothing.
                if (layoutYouhui.getVisibility() == View.VISIBLE) {
                    AddEcouponTicket();
                } else if (layoutzaocan.getVisibility() == View.VISIBLE) {
                    AddBreakfastTicket();
                }
                break;

            // A tab tap re-requests its list even when that tab is already selected, so the shown
            // list is always the server's current one.
            case R.id.Youhuitab:
                this.switchYouHui();
                CommonUtils.trackEvent(this, "ui_action", "button_press", "我的券包-优惠券", 0);
                this.GetEcouponList();

                break;

            case R.id.Cuxiaotab:
                this.switchCuxiao();
                this.GetPromotionList();
                CommonUtils.trackEvent(this, "ui_action", "button_press", "我的券包-促销券", 0);
                break;

            case R.id.zaocantab:
                this.switchZaocan();
                this.GetBreakfastList();
                CommonUtils.trackEvent(this, "ui_action", "button_press", "我的券包-早餐券", 0);
                break;
        }
    }

    private void GetEcouponList() {
        // The dialog goes into the inherited dialog field, and onResponseSuccess dismisses it when
        // any response arrives.
        dialog = DialogUtils.createLoadingDialog(this, getResources().getString(R.string.MSG_MYHTINNS_078));
        VdsAgent.showDialog(dialog);

        try {
            // Sends {"ecouponType":"0"} to the coupon list endpoint. The EcouponListParser given
            // here is the object onResponseSuccess casts info back to for this request id.
            RequestInfo requestInfo = new RequestInfo(REQUEST_ID_GetEcouponList, "/local/guest/GetEcouponList/", new JSONObject().put("ecouponType", "0"), new EcouponListParser(), this, true);
            HttpUtils.send(this, requestInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void GetBreakfastList() {
        dialog = DialogUtils.createLoadingDialog(this, getResources().getString(R.string.MSG_MYHTINNS_078));
        VdsAgent.showDialog(dialog);

        try {
            // Sends {"StatusCode":"0"}, with a BreakfastListParser to parse the reply.
            RequestInfo requestInfo = new RequestInfo(REQUEST_ID_GetBreakfastList, "/local/Resv/GetBreakfastTicketList/", new JSONObject().put("StatusCode", "0"), new BreakfastListParser(), this, true);
            HttpUtils.send(this, requestInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void GetPromotionList() {
        dialog = DialogUtils.createLoadingDialog(this, getResources().getString(R.string.MSG_MYHTINNS_078));
        VdsAgent.showDialog(dialog);

        try {
            // The promotion endpoint is called with no JSON body, and a PromotionListParser reads
            // the reply.
            RequestInfo requestInfo = new RequestInfo(REQUEST_ID_GetPromotionList, "/local/guest/GetMemberPromotionTicket/", null, new PromotionListParser(), this, true);
            HttpUtils.send(this, requestInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void BindEcouponData() {
        // Shows the bind row. With zero coupons, the empty view gets the MSG_MYHTINNS_072 title
        // and the list is hidden.
        bottomLay.setVisibility(View.VISIBLE);
        if (listEcoupon.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setTitle(context.getResources().getString(R.string.MSG_MYHTINNS_072));
            list_lay.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            list_lay.setVisibility(View.VISIBLE);
        }

        // The adapter is set even for an empty list, so the ListView never keeps the previous
        // tab's rows. This new instance is the reference onItemClick compares against.
        Ecouponadapter = new TicketListAdapter(1, listEcoupon, this);
        listView.setAdapter(Ecouponadapter);
    }

    private void BindPromotionData() {
        // Promotions cannot be bound here, so the bind row is hidden.
        bottomLay.setVisibility(View.GONE);

        if (listPromotion.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setTitle(context.getResources().getString(R.string.MSG_MYHTINNS_087));
            list_lay.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            list_lay.setVisibility(View.VISIBLE);
        }

        // Kind 2 and one extra null argument. The coupon and breakfast binds pass kinds 1 and 3
        // with a different argument count.
        Promotionadapter = new TicketListAdapter(2, listPromotion, this, null);
        listView.setAdapter(Promotionadapter);
    }

    private void BindBreakfastData() {
        bottomLay.setVisibility(View.VISIBLE);
        // Same empty-or-list swap as coupons, titled with MSG_MYHTINNS_088.
        if (listBreakfast.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setTitle(context.getResources().getString(R.string.MSG_MYHTINNS_088));
            list_lay.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            list_lay.setVisibility(View.VISIBLE);
        }

        Breakfastadapter = new TicketListAdapter(3, listBreakfast, this, null, null);
        listView.setAdapter(Breakfastadapter);
    }

    private void AddEcouponTicket() {
        // The number is trimmed, so input of only spaces becomes empty and the request is skipped
        // without any message.
        String couponNo = coupon_edittext.getText().toString().trim();
        if (!TextUtils.isEmpty(couponNo)) {
            dialog = DialogUtils.createLoadingDialog(this, getResources().getString(R.string.MSG_MYHTINNS_066));
            VdsAgent.showDialog(dialog);

            try {
                // Sends {"ticketNo": number}. A plain ResponseResult parses the reply because only
                // its success flag and message are read.
                RequestInfo requestInfo = new RequestInfo(Bind_Coupon_No, "/local/guest/BindTicketNoToMember/", new JSONObject().put("ticketNo", couponNo), new ResponseResult(), this, true);
                HttpUtils.send(this, requestInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void AddBreakfastTicket() {
        String couponNo = coupon_edittext.getText().toString().trim();
        if (!TextUtils.isEmpty(couponNo)) {
            dialog = DialogUtils.createLoadingDialog(this, getResources().getString(R.string.MSG_MYHTINNS_089));
            VdsAgent.showDialog(dialog);
            try {
                // This endpoint takes "TicketNo" with a capital T, unlike the coupon bind's
                // "ticketNo". Keep each key exactly as written.
                RequestInfo requestInfo = new RequestInfo(Bind_Breakfast_No, "/local/resv/BindBreakfastTicket/", new JSONObject().put("TicketNo", couponNo), new ResponseResult(), this, true);
                HttpUtils.send(this, requestInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public boolean onBeforeRequest(int requestId) {
        return super.onBeforeRequest(requestId);
    }

    @Override
    public boolean onResponseSuccess(ResponseResult info, int requestId) {
        // The dismiss comes first, before any branch, so the loading dialog closes whether the
        // server reports success or failure.
        if (dialog != null) {
            dialog.dismiss();
        }
        // On failure the server's message is toasted and no list or adapter changes.
        if (info.isSuccess()) {
            switch (requestId) {
                case REQUEST_ID_GetEcouponList:
                    // The cast holds because id 1 is only ever sent with an EcouponListParser.
                    getEcouponParser = (EcouponListParser) info;
                    listEcoupon = getEcouponParser.getEcouponList();
                    BindEcouponData();
                    break;
                case REQUEST_ID_GetBreakfastList:
                    getBreakfastParser = (BreakfastListParser) info;
                    listBreakfast = getBreakfastParser.getBreakfastList();
                    BindBreakfastData();
                    break;
                case REQUEST_ID_GetPromotionList:
                    getPromotionParser = (PromotionListParser) info;
                    // The list is assigned only while none is held. After the first successful
                    // load, later promotion responses rebind that first list.
                    if (listPromotion == null) {
                        listPromotion = getPromotionParser.getPromotionList();
                    }
                    BindPromotionData();
                    break;
                // After a successful bind, the input is cleared, a confirmation is shown and the
                // coupon list is requested again so the new ticket appears. That request opens a
                // new loading dialog.
                case Bind_Coupon_No:
                    CommonUtils.trackEvent(this, "ui_action", "button_press", "我的券包-优惠券绑定", 0);
                    coupon_edittext.setText("");
                    DialogUtils.show(this, "绑定成功");
                    GetEcouponList();
                    break;

                // Same sequence as the coupon bind, reloading the breakfast list.
                case Bind_Breakfast_No:
                    CommonUtils.trackEvent(this, "ui_action", "button_press", "我的券包-早餐券绑定", 0);
                    coupon_edittext.setText("");
                    DialogUtils.show(this, "绑定成功");
                    GetBreakfastList();
                    break;
                default:
                    break;
            }
        } else {
            ToastUtil.show(this, info.getMessage());
        }
        // The base class's result is returned on both the success and failure paths.
        return super.onResponseSuccess(info, requestId);

    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);

        // Position indexes the list behind the adapter the ListView is showing, which can still be
        // the previous tab's until the new tab's response arrives, so the kind is taken from the
        // adapter rather than from CorrectTicketType.
        if (parent.getAdapter() == Ecouponadapter) {
            // Position indexes listEcoupon, the list that BindEcouponData last put behind this
            // adapter.
            EcouponInfo ecoupon = listEcoupon.get(position);

            Intent intent = new Intent(MyTicketActivity.this, MemberCenterWebViewActivity.class);
            Bundle bundle = new Bundle();
            // couponRulesKind selects the target's view, and the tapped coupon travels as a
            // Serializable extra.
            bundle.putInt("FragmentKind", MemberCenterWebViewActivity.couponRulesKind);
            bundle.putSerializable("EcouponInfo", ecoupon);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (parent.getAdapter() == Breakfastadapter) {
            BreakfastInfo breakfast = listBreakfast.get(position);

            Intent intent = new Intent(MyTicketActivity.this, MemberCenterWebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("FragmentKind", MemberCenterWebViewActivity.serializableMapKind);
            // Breakfast details are opened by URL, together with the parameter map from
            // CommonUtils.getParamMap and a fixed title.
            bundle.putSerializable("map", CommonUtils.getParamMap(this));
            bundle.putString("URL", breakfast.BreakfasetDetailUrl);
            bundle.putString("title", "早餐券详情");
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (parent.getAdapter() == Promotionadapter) {
            PromotionInfo promotion = listPromotion.get(position);

            // A promotion with an empty rules URL gets an error dialog instead of opening the web
            // view.
            if (TextUtils.isEmpty(promotion.TicketRulesURL)) {
                DialogUtils.ShowDialog(context, "促销券地址不可为空！");
                return;
            } else {
                Intent intent = new Intent(MyTicketActivity.this, MemberCenterWebViewActivity.class);
                Bundle bundle = new Bundle();
                // ticketRulesKind selects the rules view, and the whole PromotionInfo is passed
                // along.
                bundle.putInt("FragmentKind", MemberCenterWebViewActivity.ticketRulesKind);
                bundle.putSerializable("PromotionInfo", promotion);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }
}
