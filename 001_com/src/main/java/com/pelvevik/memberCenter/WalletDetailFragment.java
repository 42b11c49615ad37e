/*
 * Shows one member wallet page, either the points record (pageKind 1) or the stored-value record
 * (pageKind 2), with a header, an action area and a paged list. initViews picks the mode and sends
 * the first page request. RequestSender then calls back onBeforeRequest, onResponseSuccess and
 * onFinishRequest with the same request code, and that code decides how the result is shown.
 * pageIndex is shared by the first-page, next-page and rules requests and only goes up on page
 * results, while pull-to-load in the list asks for the next page through onLoadMore. Taps open web
 * pages, recharge or invoice screens, and a successful return from recharge or invoice reloads the
 * stored-value list from page 0.
 */
package com.pelvevik.memberCenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvevik.Common.ToastUtil;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.EmptyView;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.R;
import com.pelvevik.UI.fragment.My.CardCreditAdapter;
import com.pelvevik.UI.fragment.My.MemberPointAdapter;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.AppEntity;
import com.pelvevik.widget.LoadingView;
import com.pelvevik.widget.PullLoadListener;
import com.pelvevik.widget.XListView;
import com.almenex.common.LanguageUtils;
import com.almenex.common.TrackUtil;
import com.almenex.common.EventTracker;
import com.almenex.home.homeview.HomeItemBar;
import com.almenex.hotel.order.createorder.InvoiceCheckActivity;
import com.almenex.hwallet.model.CreditDetailInfo;
import com.almenex.hwallet.model.CreditDetailInfoParser;
import com.almenex.hwallet.model.HZWalletResponese;
import com.almenex.hwallet.model.MemberPointDetail;
import com.almenex.hwallet.model.MemberPointDetailParser;
import com.almenex.hwallet.walletActivity.RechargeActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request codes: 1 is the first stored-value page, 2 is a further stored-value page, 3 is the
 * first points page, 4 is a further points page, and 5 is a stored-value request made only to read
 * the rules URL. Both records are shown in creditListView. pointListView is only ever hidden.
 */
public class WalletDetailFragment extends BaseFragment implements View.OnClickListener, CardCreditAdapter.OnInvoiceClickListener, PullLoadListener {
    private CardCreditAdapter cardCreditAdapter;
    private XListView creditListView;
    private CreditDetailInfoParser creditParser;
    private LoadingView loadingView;
    private FrameLayout contentFrame = null;
    private EmptyView emptyView = null;
    private TextView descText = null;
    private View paymentLine = null;
    private ImageView typeImage = null;
    private TextView typeText = null;
    private HomeItemBar detailBar = null;
    private ActionBar actionBar = null;
    /**
     * 1 selects points and 2 selects stored value. With any other value, including the default -1,
     * initViews sets no texts and sends no request, and onLoadMore does nothing.
     */
    private int pageKind = -1;
    /**
     * Replaced by the first stored-value page in case 1 and handed to the adapter there. Case 2
     * appends later pages to this same list.
     */
    private List<CreditDetailInfo> creditList = new ArrayList();
    /**
     * Page number sent with the next request. It starts at 0 and goes up by one after each
     * successful response for codes 1 to 4, so after two stored-value pages it is 2.
     */
    private int pageIndex = 0;
    /**
     * A page with fewer rows than this is taken as the last one and turns pull-to-load off.
     */
    private int pageSize = 10;
    private ListView pointListView = null;
    private TextView descValueText = null;
    private LinearLayout paymentCodeLayout = null;
    private HZWalletResponese walletResponse = null;
    private MemberPointDetailParser pointParser = null;
    private MemberPointAdapter memberPointAdapter = null;
    /**
     * Stays null until refreshPointList receives a non-empty first points page. Case 4 relies on
     * this to tell a first page from a later one.
     */
    private List<MemberPointDetail> pointList = null;
    /**
     * Filled from a code 5 response just before the rules page is opened.
     */
    private String rulesUrl;

    /**
     * Sets the mode and header data directly on the new instance, so they are in place before
     * onCreate and onCreateView read them. resp may be null, and then the header value is left
     * unset.
     */
    public static WalletDetailFragment newInstance(int fragmentkind, HZWalletResponese resp) {
        WalletDetailFragment fragment = new WalletDetailFragment();
        fragment.pageKind = fragmentkind;
        fragment.walletResponse = resp;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored-value page uses "404" and every other kind uses "405". This string is the
        // prefix of the TrackUtil event ids below, for example "404" + "004" gives "404004".
        if (this.pageKind == 2) {
            this.pageNumStr = "404";
        } else {
            this.pageNumStr = "405";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.view = inflater.inflate(R.layout.wallet_detail_fragment, container, false);
        // Must run after inflation, because every lookup in it reads from this.view.
        initViews();
        return this.view;
    }

    private void initViews() {
        this.contentFrame = (FrameLayout) this.view.findViewById(R.id.content);
        this.creditListView = (XListView) this.view.findViewById(R.id.listCardCredit);
        this.pointListView = (ListView) this.view.findViewById(R.id.listPoint);
        this.emptyView = (EmptyView) this.view.findViewById(R.id.emptyView);
        this.loadingView = (LoadingView) this.view.findViewById(R.id.loadView);
        this.descText = (TextView) this.view.findViewById(R.id.wellet_detail_desc);
        this.descValueText = (TextView) this.view.findViewById(R.id.wellet_detail_desc_tv);
        this.typeImage = (ImageView) this.view.findViewById(R.id.wallet_detail_type_iv);
        this.typeText = (TextView) this.view.findViewById(R.id.wallet_detail_type_tv1);
        this.detailBar = (HomeItemBar) this.view.findViewById(R.id.wallet_detail_hib);
        this.actionBar = (ActionBar) this.view.findViewById(R.id.wallet_actionBar);
        this.paymentLine = this.view.findViewById(R.id.wallet_paymentLine);
        this.paymentCodeLayout = (LinearLayout) this.view.findViewById(R.id.wallet_payment_code_ll);
        // This fragment handles taps on the payment-code area and on the detail bar button.
        // onClick tells them apart by view id.
        this.paymentCodeLayout.setOnClickListener(this);
        this.detailBar.setBtnListener(this, "11");
        // Registers this fragment for pull-to-load, which calls onLoadMore. onResponseSuccess
        // turns it off once a short page arrives.
        this.creditListView.setPullLoadEnable(this);
        if (this.pageKind == 1) {
            // pageNum is the page id passed to EventTracker.track in onClick.
            this.pageNum = "1014";
            this.descValueText.setText(LanguageUtils.getString("key.19.3", "积分"));
            this.actionBar.setTitle(LanguageUtils.getString("key.19.2", "我的积分"));
            this.detailBar.setTextViewRightName(LanguageUtils.getString("key.19.5", "查看会员积分权益"));
            this.detailBar.setTextViewTitleName(LanguageUtils.getString("key.19.4", "积分记录"));
            this.emptyView.setTitle(LanguageUtils.getString("key.19.14", "暂无积分记录"));
            // The type image, type text, payment line and payment-code area are shown only for
            // Chinese. The left margin of the scan-code block is then set to 0. Other languages
            // hide the payment area and its line.
            if (LanguageUtils.isChineseLanguage()) {
                this.typeText.setVisibility(View.VISIBLE);
                this.typeImage.setVisibility(View.VISIBLE);
                ((LinearLayout.LayoutParams) ((LinearLayout) this.view.findViewById(R.id.wallet_scan_code_ll)).getLayoutParams()).leftMargin = 0;
                this.view.findViewById(R.id.wallet_paymentLine).setVisibility(View.VISIBLE);
                this.paymentCodeLayout.setVisibility(View.VISIBLE);
            } else {
                this.paymentCodeLayout.setVisibility(View.GONE);
                this.paymentLine.setVisibility(View.GONE);
            }
            if (this.walletResponse != null) {
                // Shows the points value carried in from the caller. refreshPointList later fills
                // it from the server only if it is still empty or "0".
                this.descText.setText(this.walletResponse.getPoint());
            }
            // Code 3 shows the loading view through onBeforeRequest and is handled by
            // refreshPointList.
            loadPointDetail(3);
        } else if (this.pageKind == 2) {
            this.pageNum = "1013";
            this.actionBar.setTitle(LanguageUtils.getString("key.23.1", "我的储值"));
            this.descValueText.setText(LanguageUtils.getString("key.23.2", "储值余额"));
            this.detailBar.setTextViewRightName(LanguageUtils.getString("key.23.3", "查看储值卡相关条款"));
            this.detailBar.setTextViewTitleName(LanguageUtils.getString("key.23.5", "储值记录"));
            this.emptyView.setTitle(LanguageUtils.getString("key.23.4", "暂无储值记录"));
            if (this.walletResponse != null) {
                // Writes the currency string resource followed by the stored value, with no
                // separator.
                this.descText.setText(String.format("%s%s", getResources().getString(R.string.str_rmb), this.walletResponse.getValue()));
            }
            loadCreditDetail(1);
            // The stored-value mode always hides the payment-code area, whatever the language.
            this.paymentCodeLayout.setVisibility(View.GONE);
            this.paymentLine.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Recharge and invoice check are both started with request code 1. A successful return
        // from either resets paging and reloads the first stored-value page as code 1, which
        // replaces the list and its adapter.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            this.pageIndex = 0;
            loadCreditDetail(1);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void loadCreditDetail(int requestID) {
        try {
            // The body holds only the current pageIndex. A JSONException from building it is
            // printed, and then no request is sent.
            RequestSender.send(this.activity, new RequestInfo(requestID, "/local/guest/GetStorageDetail/", new JSONObject().put("pageIndex", this.pageIndex), new ResponseResult(), this, true), CreditDetailInfoParser.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void loadPointDetail(int requestID) {
        try {
            // Same shape as loadCreditDetail, with the points path and parser. Here any exception
            // is caught and printed.
            RequestSender.send(this.activity, new RequestInfo(requestID, "/local/guest/GetPointDetail/", new JSONObject().put("pageIndex", this.pageIndex), new ResponseResult(), this, true), MemberPointDetailParser.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the stored-value request with code 5 from onClick. pageIndex is not reset, so it asks
     * for whatever page is next, and the reply is read only for its rules URL.
     */
    private void loadCreditDetailAgain(int requestID) {
        try {
            RequestSender.send(this.activity, new RequestInfo(requestID, "/local/guest/GetStorageDetail/", new JSONObject().put("pageIndex", this.pageIndex), new ResponseResult(), this, true), CreditDetailInfoParser.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onBeforeRequest(int requestCode) {
        // Only the two first-page codes show the loading view and reset visibility. Later pages
        // and the code 5 request leave the screen as it is.
        if (requestCode == 1 || requestCode == 3) {
            this.loadingView.startLoading();
            this.creditListView.setVisibility(View.VISIBLE);
            this.emptyView.setVisibility(View.GONE);
            this.pointListView.setVisibility(View.GONE);
        }
        return super.onBeforeRequest(requestCode);
    }

    @Override
    public boolean onResponseSuccess(ResponseResult response, int requestCode) {
        // Stops the loading view for every code before the result is checked, including failed
        // responses.
        this.loadingView.finished();
        if (response.isSuccess()) {
            if (requestCode == 1 || requestCode == 2) {
                this.creditParser = (CreditDetailInfoParser) response.getData();
                // Counts the page as received even when the list is empty or null. A repeated pull
                // then asks for the page after it.
                this.pageIndex++;
                // Example: a page of 7 rows is below pageSize 10, so pull-to-load is turned off. A
                // null parser or list counts as the last page too.
                if (this.creditParser == null || this.creditParser.depositTrans == null || this.creditParser.depositTrans.size() < this.pageSize) {
                    this.creditListView.disablePullLoad();
                }
            }
            if (requestCode == 4 || requestCode == 3) {
                this.pointParser = (MemberPointDetailParser) response.getData();
                this.pageIndex++;
                if (this.pointParser == null || this.pointParser.pointTrans == null || this.pointParser.pointTrans.size() < this.pageSize) {
                    // Points share creditListView, so the same list view's pull-to-load is turned
                    // off here.
                    this.creditListView.disablePullLoad();
                }
            }
            switch (requestCode) {
                case 1:
                    // The first page replaces creditList and gets a new adapter each time, so a
                    // reload after recharge does not keep old rows.
                    if (this.creditParser != null && this.creditParser.depositTrans != null && this.creditParser.depositTrans.size() > 0) {
                        this.creditList = this.creditParser.depositTrans;
                        this.creditListView.setVisibility(View.VISIBLE);
                        this.cardCreditAdapter = new CardCreditAdapter(this.creditList, this.activity, this);
                        this.creditListView.setAdapter(this.cardCreditAdapter);
                        break;
                    } else {
                        // An empty first page hides the list and shows the empty view, whose title
                        // was set in initViews.
                        this.creditListView.setVisibility(View.GONE);
                        this.emptyView.setVisibility(View.VISIBLE);
                        break;
                    }
                case 2:
                    if (this.creditParser != null && this.creditParser.depositTrans != null && this.creditParser.depositTrans.size() > 0) {
                        // Appends to the list given to the adapter in case 1 and refreshes it. A
                        // further page that arrives when no adapter exists is added to the list
                        // but not shown.
                        this.creditList.addAll(this.creditParser.depositTrans);
                        if (this.cardCreditAdapter != null) {
                            this.cardCreditAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    break;
                case 3:
                    this.pointParser = (MemberPointDetailParser) response.getData();
                    // All first-page display logic for points, including the empty case, is in
                    // refreshPointList.
                    refreshPointList();
                    break;
                case 4:
                    this.pointParser = (MemberPointDetailParser) response.getData();
                    if (this.pointParser != null && this.pointParser.pointTrans != null && this.pointParser.pointTrans.size() > 0) {
                        // pointList is only set in refreshPointList after a non-empty first page.
                        // If that page was empty, no follow-up page is requested: pull-load is
                        // already off and onLoadMore is never triggered. If it failed, pull-load
                        // is still on and this page is shown as the first.
                        if (this.pointList == null) {
                            refreshPointList();
                            break;
                        }
                        this.pointList.addAll(this.pointParser.pointTrans);
                        if (this.memberPointAdapter != null) {
                            this.memberPointAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    break;
                case 5:
                    // Code 5 does not touch paging. It only opens the rules web page with a fixed
                    // title. A null parser opens nothing.
                    this.creditParser = (CreditDetailInfoParser) response.getData();
                    if (this.creditParser == null) {
                        break;
                    }
                    this.rulesUrl = this.creditParser.StoredValueRulesUrl;
                    Intent intent = new Intent(this.activity, MemberCenterWebViewActivity.class);
                    Bundle extras = new Bundle();
                    extras.putInt("FragmentKind", MemberCenterWebViewActivity.titledWebKind);
                    extras.putString("title", LanguageUtils.getString("key.24.1", "会员充值业务章程"));
                    extras.putString("URL", this.rulesUrl);
                    extras.putString("prePageNumStr", this.pageNumStr);
                    intent.putExtras(extras);
                    this.activity.startActivity(intent);
                    break;
            }
        } else {
            // A failed response shows the server message and leaves the list and paging as they
            // were.
            ToastUtil.show(this.activity, response.getMessage());
        }
        return super.onResponseSuccess(response, requestCode);
    }

    @Override
    public boolean onFinishRequest(int requestCode) {
        // Runs after the response callbacks. It also runs for failures, so the pull footer always
        // stops for codes 2 and 4.
        switch (requestCode) {
            case 1:
                // Dismisses the inherited dialog after the first stored-value page. Any exception
                // from dismiss is ignored, and then the field is not cleared.
                if (this.dialog != null && this.dialog.isShowing()) {
                    try {
                        this.dialog.dismiss();
                        this.dialog = null;
                    } catch (Exception e) {
                    }
                }
                break;
            case 2:
            // Ends the pull-to-load footer animation for both further-page codes.
            case 4:
                this.creditListView.stopLoadMore();
                break;
            case 3:
                break;
        }
        return super.onFinishRequest(requestCode);
    }

    /**
     * Shows the first points page, or the empty view when it is null or empty. Case 4 also calls
     * it when a further page arrives before any first page was shown.
     */
    private void refreshPointList() {
        if (this.pointParser != null && this.pointParser.pointTrans != null && this.pointParser.pointTrans.size() > 0) {
            this.emptyView.setVisibility(View.GONE);
            this.creditListView.setVisibility(View.VISIBLE);
            this.pointList = this.pointParser.pointTrans;
            // Example: when the header is empty or "0" and currentPoint is 250, it shows "250".
            // The int cast drops any fractional part.
            if (StringUtil.isEmpty(this.descText.getText()) || "0".equals(this.descText.getText())) {
                this.descText.setText(String.valueOf((int) this.pointParser.currentPoint));
            }
            // The adapter is created and attached once. After that the list field is replaced and
            // only a refresh is requested.
            if (this.memberPointAdapter == null) {
                this.memberPointAdapter = new MemberPointAdapter(this.pointList, this.activity);
                this.creditListView.setAdapter(this.memberPointAdapter);
                return;
            }
            this.memberPointAdapter.notifyDataSetChanged();
            return;
        }
        this.emptyView.setVisibility(View.VISIBLE);
        this.creditListView.setVisibility(View.GONE);
    }

    @Override
    public void onLoadMore() {
        if (this.pageKind == 1) {
            loadPointDetail(4);
        } else if (this.pageKind == 2) {
            loadCreditDetail(2);
        }
    }

    @Override
    public void onClick(View v) {
        // Compares the id of the bar's button with the tapped view. The bar was given this
        // fragment as its listener in initViews.
        if (this.detailBar.findViewById(R.id.home_title_bar_btn).getId() == v.getId()) {
            Intent intent = new Intent(this.activity, MemberCenterWebViewActivity.class);
            Bundle extras = new Bundle();
            extras.putInt("FragmentKind", MemberCenterWebViewActivity.titledWebKind);
            if (this.pageKind == 1) {
                TrackUtil.onEvent(this.activity, this.pageNumStr + "004");
                EventTracker.track(this.pageNum, "002", null);
                // The points detail URL comes from the last points response. Before any points
                // page arrives, the tap only records the tracking events.
                if (this.pointParser != null && !StringUtil.isEmpty(this.pointParser.PointDetailUrl)) {
                    extras.putString("URL", this.pointParser.PointDetailUrl);
                    extras.putString("prePageNumStr", this.pageNumStr);
                    intent.putExtras(extras);
                    this.activity.startActivity(intent);
                    return;
                }
                return;
            }
            TrackUtil.onEvent(this.activity, this.pageNumStr + "004");
            // For stored value the rules URL is not kept ahead of time. A code 5 request fetches
            // it and case 5 opens the page.
            loadCreditDetailAgain(5);
        } else if (v.getId() == R.id.wallet_payment_code_ll) {
            if (this.pageKind == 1) {
                TrackUtil.onEvent(this.activity, this.pageNumStr + "002");
                EventTracker.track(this.pageNum, "001", null);
                // Opens the points park page with title and bottom bars shown ("1"). Nothing opens
                // if no points response has arrived or its URL is empty.
                if (this.pointParser != null && !StringUtils.isEmpty(this.pointParser.pointParkUrl)) {
                    openWebPage(this.pointParser.pointParkUrl, "积分乐园", MemberCenterWebViewActivity.defaultWebKind, "1");
                }
            } else if (this.pageKind == 2) {
                TrackUtil.onEvent(this.activity, this.pageNumStr + "002");
                openRecharge();
            }
        }
    }

    private void openWebPage(String url, String titleString, int fragmentKind, String isShow) {
        // Only the exact string "1" shows both the title bar and the bottom bar. Any other value,
        // or null, hides both.
        boolean isShowBar = "1".equals(isShow);
        Intent intent = new Intent(this.activity, MemberCenterWebViewActivity.class);
        Bundle extras = new Bundle();
        extras.putInt("FragmentKind", fragmentKind);
        extras.putString("URL", url);
        extras.putString("title", titleString);
        extras.putString("prePageNumStr", this.pageNumStr);
        extras.putBoolean(MemberCenterWebViewActivity.titleBarKey, isShowBar);
        extras.putBoolean(MemberCenterWebViewActivity.bottomBarKey, isShowBar);
        intent.putExtras(extras);
        this.activity.startActivity(intent);
    }

    private void openRecharge() {
        Intent intent = new Intent(this.activity, RechargeActivity.class);
        intent.putExtra("prePageNumStr", this.pageNumStr);
        // Request code 1 makes onActivityResult reload the first stored-value page after a
        // successful recharge.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onInvoiceClick(CreditDetailInfo cardCreditDetailInfo) {
        // Invoked by CardCreditAdapter for a record's invoice action. It uses request code 1, so a
        // successful return also reloads the list.
        openInvoiceCheck(1, cardCreditDetailInfo);
    }

    private void openInvoiceCheck(int requestCode, CreditDetailInfo creditInfo) {
        String taxPayerText = "";
        AppEntity entity = AppEntity.GetInstance(getActivity());
        // The taxpayer text from the app-wide entity is used when it is present. Otherwise an
        // empty string is sent.
        if (entity != null && !StringUtils.isEmpty(entity.InvoiceInfoDetailText)) {
            taxPayerText = entity.InvoiceInfoDetailText;
        }
        Intent it = new Intent(this.activity, InvoiceCheckActivity.class);
        it.putExtra("TaxPayerText", taxPayerText);
        it.putExtra("needPostAddressInThisPage", true);
        it.putExtra("isNeedAddress", true);
        it.putExtra("forbidMaillAddressInvoice", true);
        it.putExtra("orderId", "");
        it.putExtra("CreditDetailInfo", creditInfo);
        // Started for a result so that onActivityResult can reload the stored-value records when
        // the invoice screen returns RESULT_OK.
        startActivityForResult(it, requestCode);
    }
}
