/*
 * Lets the user fill in one invoice title, either an ordinary invoice or a VAT special invoice,
 * with live company-name search, a row of horizontally scrolled cards, a QR code and a save to the
 * server. onCreate reads the bundle into invoiceTitle and privateInvoice and seeds the two card
 * lists, then builds the views. Typing in either name field passes through searchWatcher to the
 * throttled searchTitles; its type-4 response replaces both lists, puts the entity being edited
 * first and redraws the cards through AddInvoiceAdapter in showTitleItems. Back and card selection
 * both go through submitTitle, which validates, sends an add or modify request and finishes with
 * RESULT_OK on success. The shared isPrivateInvoice flag picks the list, the entity and the
 * required fields.
 */
package com.pelvevik.UI.fragment.My;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.pelvevik.UI.FlingScrollView;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.InvoiceListResponse;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.InvoiceTitle;
import com.almenex.common.LanguageUtils;
import com.almenex.common.TrackUtil;
import com.almenex.common.dialog.DialogBuilder;
import com.almenex.home.homeview.HomeItemBar;
import com.almenex.hotel.order.createorder.model.PrivateInvoiceEntity;
import com.almenex.profile.qrcode.InvoiceQRCodeInfo;
import com.almenex.profile.qrcode.QRCodeCreateActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//新增修改企业名称
public class AddinvoiceActivity extends AbstractBaseActivity implements  TextWatcher,View.OnClickListener,AddInvoiceAdapter.InvoiceSelectListener{
    /**
     * Request type passed with add and modify requests and matched in onBeforeRequest and
     * onResponseSuccess; the keyword search uses the literal type 4 instead.
     */
    private static int requestTypeSubmit = 2;
    private static int requestTypeModify = 3;
    /**
     * Read from the bundle; it picks page code 507 instead of 706 and hides the invoice type
     * selector in applyModifyMode.
     */
    private boolean isModify = false;
    /**
     * Stays true when no bundle is passed, so the special invoice is the default type; the bundle
     * key read for it is spelled "isPtivateInvoice".
     */
    private boolean isPrivateInvoice = true;//true:专用发票，false:普通发票
    /**
     * Card data for ordinary invoices: readIntentArgs seeds it with the edited entity, and each
     * search result is replaced with that entity inserted at index 0.
     */
    private List<InvoiceTitle> invoiceTitles = null;
    /**
     * Card data for special invoices, kept the same way as invoiceTitles with privateInvoice at
     * index 0.
     */
    private List<PrivateInvoiceEntity> privateInvoices = null;
    private InvoiceTitle invoiceTitle;//原有的发票抬头
    private PrivateInvoiceEntity privateInvoice;//原有的专用发票

    private EditText privateTitleNameEt;
    private EditText invoiceTitleNameEt;
    private EditText recognitionNumberEt;
    private EditText socialCreditCodeEt;
    private RelativeLayout recognitionRl;//识别号控件
    private RelativeLayout socialCreditCodeRl;//社会信用代码控件
    private RelativeLayout ordinaryContentRl;//普通发票内容
    private RelativeLayout ordinaryCheckRl, privateCheckRl;//普通、专用发票选择
    private ImageView ordinaryCheckIv, privateCheckIv;
    private RelativeLayout checkTypeLineRl;
    private RelativeLayout privateTitleRl;
    private TextView createCodeTv;
    private FlingScrollView listScroll;
    private ImageView searchIcon;
    private HomeItemBar titleTypeBar;
    private LinearLayout serviceTitleLayout;
    private ScrollView scrollView;
    private TextView invoiceEditDesc;
    private ActionBar actionBar;
    private View qrcodeView;
    private LinearLayout invoiceTitleLayout;
    private LinearLayout detailLayout;

    LinearLayout titleLayout1;//发票列表
    LinearLayout titleLayout2;
    LinearLayout titleLayout3;
    LinearLayout titleLayout4;
    LinearLayout titleLayout5;
    TextView titleText1;
    TextView titleText2;
    TextView titleText3;
    TextView titleText4;
    TextView titleText5;
    TextView countText1;
    TextView countText2;
    TextView countText3;
    TextView countText4;
    TextView countText5;
    /**
     * Last term sent to the search endpoint; searchTitles skips a request whose text equals it,
     * and clearing the field resets it to "" so the same term can be searched again.
     */
    String keyword = "";
    /**
     * Time in milliseconds of the last search request, used by isSearchThrottleElapsed.
     */
    long lastSearchTime = 0;
    /**
     * Latest field text, with ASCII parentheses replaced by full-width ones before a search.
     */
    String searchText = "";
    private AddInvoiceAdapter titleAdapter;

    int itemWidth = 0;//发票列表单项宽度
    boolean fromUsualPeople;//是否是从常用人员选择过来的
    /**
     * Starts as false, so the blank-text branch in searchWatcher runs whenever the field is
     * blank. That branch only ever assigns false, so nothing here turns it on.
     */
    private boolean skipNextSearch = false;

    /**
     * Loading dialog, created on first use in onBeforeRequest and reused for later requests.
     */
    private Dialog progressDialog;



    /**
     * readIntentArgs must run before initViews, because the view setup reads fromUsualPeople,
     * isModify, pageNumStr and the seeded lists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_invoice_comm_ll);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        readIntentArgs();
        initViews();
    }


    private void initViews() {
        scrollView = (ScrollView) findViewById(R.id.myScroll);

        invoiceTitleNameEt = (EditText)findViewById(R.id.invoice_title_name_et);
        ordinaryContentRl = (RelativeLayout)findViewById(R.id.ordiary_invoice_content);
        serviceTitleLayout = (LinearLayout)findViewById(R.id.placeorder_fm_almenex_service_title_layout_id);
        if(fromUsualPeople && serviceTitleLayout != null){//强制获得焦点
            serviceTitleLayout.setFocusable(true);
            serviceTitleLayout.setFocusableInTouchMode(true);
            serviceTitleLayout.requestFocus();
        }
        ordinaryCheckRl = (RelativeLayout)findViewById(R.id.ordinary_invoice_check_rl);
        privateCheckRl = (RelativeLayout)findViewById(R.id.private_invoice_check_rl);
        recognitionRl = (RelativeLayout)findViewById(R.id.invoice_recognition_rl);
        socialCreditCodeRl = (RelativeLayout)findViewById(R.id.invoice_unified_social_credit_code_rl);
        ordinaryCheckIv = (ImageView)findViewById(R.id.ordinary_invoice_check_iv) ;
        privateCheckIv = (ImageView)findViewById(R.id.private_invoice_check_iv);
        searchIcon = (ImageView)findViewById(R.id.invoiceSearchIcon) ;
        titleTypeBar = (HomeItemBar)findViewById(R.id.invoice_title_hib_type);
        invoiceEditDesc = (TextView)findViewById(R.id.invoice_edit_desc);
        actionBar = (ActionBar)findViewById(R.id.actionBar);
        privateTitleNameEt = (EditText)findViewById(R.id.invoice_private_title_name_et);
        checkTypeLineRl = (RelativeLayout)findViewById(R.id.check_invoice_type_line_rl);
        createCodeTv = (TextView)findViewById(R.id.tv_create_code);
        invoiceTitleLayout = (LinearLayout)findViewById(R.id.invoiceTitleLayout);
        // The search dropdown starts hidden, and every search response or type change hides it
        // again.
        invoiceTitleLayout.setVisibility(View.GONE);
        titleLayout1 = (LinearLayout)invoiceTitleLayout.findViewById(R.id.iTitles1LL);
        titleLayout1.setOnClickListener(titleClickListener);
        titleLayout2 = (LinearLayout)invoiceTitleLayout.findViewById(R.id.iTitles2LL);
        titleLayout2.setOnClickListener(titleClickListener);
        titleLayout3 = (LinearLayout)invoiceTitleLayout.findViewById(R.id.iTitles3LL);
        titleLayout3.setOnClickListener(titleClickListener);
        titleLayout4 = (LinearLayout)invoiceTitleLayout.findViewById(R.id.iTitles4LL);
        titleLayout4.setOnClickListener(titleClickListener);
        titleLayout5 = (LinearLayout)invoiceTitleLayout.findViewById(R.id.iTitles5LL);
        titleLayout5.setOnClickListener(titleClickListener);
        titleText1 = (TextView)invoiceTitleLayout.findViewById(R.id.ititle1TV);
        titleText2 = (TextView)invoiceTitleLayout.findViewById(R.id.ititle2TV);
        titleText3 = (TextView)invoiceTitleLayout.findViewById(R.id.ititle3TV);
        titleText4 = (TextView)invoiceTitleLayout.findViewById(R.id.ititle4TV);
        titleText5 = (TextView)invoiceTitleLayout.findViewById(R.id.ititle5TV);
        countText1 = (TextView)invoiceTitleLayout.findViewById(R.id.icount1TV);
        countText2 = (TextView)invoiceTitleLayout.findViewById(R.id.icount2TV);
        countText3 = (TextView)invoiceTitleLayout.findViewById(R.id.icount3TV);
        countText4 = (TextView)invoiceTitleLayout.findViewById(R.id.icount4TV);
        countText5 = (TextView)invoiceTitleLayout.findViewById(R.id.icount5TV);
        qrcodeView = findViewById(R.id.edit_invoice_comm_crate_qrcode_view_id);
        detailLayout = (LinearLayout)findViewById(R.id.invoice_list_detail_ll);
        privateTitleRl = (RelativeLayout)findViewById(R.id.invoice_private_title_name_rl);
        listScroll = (FlingScrollView) findViewById(R.id.invoiceListScroll);

        qrcodeView.setOnClickListener(this);
        ordinaryCheckRl.setOnClickListener(this);
        privateCheckRl.setOnClickListener(this);
        // Both name fields share one watcher, so typing in either one starts a search for the
        // current invoice type.
        invoiceTitleNameEt.addTextChangedListener(searchWatcher);
        privateTitleNameEt.addTextChangedListener(searchWatcher);

        applyLocalizedText();
        // The adapter has to exist before showPrivateList and showTitleList below, since they
        // render through showTitleItems.
        titleAdapter = new AddInvoiceAdapter(context, this,pageNumStr);
        applyModifyMode();
        setupActionBar();

        // Only one of the two calls below draws cards, chosen by isPrivateInvoice.
        updateInvoiceTypeView();
        showPrivateList();
        showTitleList();
    }

    private void applyLocalizedText() {
        actionBar.setTitle(LanguageUtils.getString("key.33.1", "发票"));
        titleTypeBar.setTextViewTitleName(LanguageUtils.getString("key.33.2", "发票类型"));
        ((TextView)findViewById(R.id.tv_invoice_type1)).setText(LanguageUtils.getString("key.33.3", "增值税普通发票"));
        ((TextView)findViewById(R.id.tv_invoice_type2)).setText(LanguageUtils.getString("key.33.4", "增值税专用发票"));
        ((TextView)findViewById(R.id.tv_invoice_info)).setText(LanguageUtils.getString("key.33.5","发票信息"));
        invoiceEditDesc.setText(LanguageUtils.getString("key.33.6","识别号、信用代码两项任填一项即可"));
        privateTitleNameEt.setHint(LanguageUtils.getString("key.33.7","输入企业名称搜索"));
        createCodeTv.setText(LanguageUtils.getString("key.33.26","生成二维码"));
    }

    /**
     * Returns false for a null title without a dialog; otherwise it shows one dialog for the first
     * rule broken and returns false. A name is needed in TaxpayerName or Title. Special invoices
     * also need address, phone, bank and account. TaxpayerNo, if given, must be 15, 18 or 20
     * characters, and at least one of TaxpayerNo and UnifiedSocialCreditCode must be filled.
     */
    private boolean validateTitle(InvoiceTitle title)
    {
        if(title == null){
            return false;
        }
        String error = null;

        if(StringUtil.isEmpty(title.TaxpayerName) && StringUtil.isEmpty(title.Title)){

            error = LanguageUtils.getString("key.33.32","企业名称不能为空");
        }else if(StringUtil.isEmpty(title.TaxpayerAddress) && isPrivateInvoice){

            error = LanguageUtils.getString("key.33.31","发票信息尚未填写完整");
        }else if(StringUtil.isEmpty(title.TaxpayerTel) && isPrivateInvoice){

            error = LanguageUtils.getString("key.33.31","发票信息尚未填写完整");
        }else if(StringUtil.isEmpty(title.TaxpayerBank) && isPrivateInvoice){

            error = LanguageUtils.getString("key.33.31","发票信息尚未填写完整");
        }else if(StringUtil.isEmpty(title.TaxpayerAccount) && isPrivateInvoice){

            error = LanguageUtils.getString("key.33.31","发票信息尚未填写完整");
        }
        if(!StringUtil.isEmpty(error)){

            showTipDialog(error);
            return false;
        }
        if(!StringUtil.isEmpty(title.TaxpayerNo)){

            int len = title.TaxpayerNo.length();
            // For example, a 16-character taxpayer number fails here even when a credit code is
            // also present.
            if(len != 15 && len != 18 && len != 20){

                showTipDialog(LanguageUtils.getString("key.33.35","纳税人识别号输入长度有误，请检查！"));
                return false;
            }
        }
        if(StringUtil.isEmpty(title.TaxpayerNo) && StringUtil.isEmpty(title.UnifiedSocialCreditCode)){

            showTipDialog(LanguageUtils.getString("key.33.33","纳税人识别号和统一社会信用代码两项必须填其中一项"));
            return false;
        }

        return true;
    }

    private void showTipDialog(String tip){

        DialogBuilder.create(context, LanguageUtils.getString("key.04.2","温馨提示"), tip, LanguageUtils.getString("key.33.37","确定"), null).show();
    }

    private void searchTitles(){
        // Bails out for blank text, for text under 2 characters, while the throttle window is open
        // (a retry is then scheduled), or when the text equals the last keyword. Because ||
        // short-circuits, a retry is scheduled only for text of 2 or more characters.
        if(StringUtils.isBlank(searchText) || searchText.length() < 2 || !isSearchThrottleElapsed() || (keyword == null || keyword.equals(searchText))){

            return;
        }
        try {
            keyword = searchText;
            lastSearchTime = System.currentTimeMillis();
            JSONObject jobj = new JSONObject();
            jobj.put("keyword", keyword);
            // The endpoint receives invoiceType "2" for special invoices and "1" for ordinary
            // ones.
            if(isPrivateInvoice)
            {
                jobj.put("invoiceType", "2");
            }
            else
            {
                jobj.put("invoiceType", "1");
            }
            // Type 4 makes onBeforeRequest skip the loading dialog and sends the reply to the
            // search branch of onResponseSuccess.
            RequestSender.send(context, new RequestInfo(4, "/local/guest/GetTop5InvoiceTitleByKeyword/", jobj, true, new InvoiceListResponse(), AddinvoiceActivity.this, true));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs on each edit of either name field: it toggles the search icon, clears or searches, and
     * records a tracking event when the special title field has focus.
     */
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int befor, int count) {

            searchText = s.toString();
            if(searchText != null && searchText.length() > 0)
            {
                searchIcon.setVisibility(View.GONE);
            }
            else
            {
                searchIcon.setVisibility(View.VISIBLE);
            }
            // A blank field hides the dropdown and resets keyword. When the field is fully empty,
            // one empty PrivateInvoiceEntity card is drawn in place of the list.
            if(StringUtils.isBlank(searchText) && !skipNextSearch){
                keyword = "";
                skipNextSearch = false;
                invoiceTitleLayout.setVisibility(View.GONE);
                if(searchText == null || searchText.length() <= 0)
                {
                    List data = new ArrayList();
                    PrivateInvoiceEntity drt = new PrivateInvoiceEntity();
                    data.add(drt);
                    showTitleItems(data);
                }
                return;
            }
            // Full-width parentheses are sent instead of ASCII ones, so "A(B)" is searched as
            // "A（B）".
            searchText = searchText.replaceAll("\\(", "（" );
            searchText = searchText.replaceAll("\\)", "）" );

            searchTitles();

        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {}
        @Override
        public void afterTextChanged(Editable s) {
            if(privateTitleNameEt.isFocused()){
                TrackUtil.onEvent(context, pageNumStr + "003");
            }
        }
    };

    /**
     * Message 100 is the delayed retry posted by isSearchThrottleElapsed. It calls searchTitles
     * again, which re-checks every condition against the newest text.
     */
    Handler searchHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 100){//查
                searchTitles();
            }
        }
    };


    /**
     * Allows a search only when more than 200 ms have passed since the last one. For example, with
     * the last search at t=1000 and an edit at t=1100, it returns false and posts a retry for
     * t=1300, when 300 ms have passed.
     */
    public boolean isSearchThrottleElapsed(){
        if(System.currentTimeMillis() - lastSearchTime > 200){
            return true;
        }
        searchHandler.sendEmptyMessageDelayed(100, 200);
        return false;
    }


    /**
     * Redraws the list that matches the current type, and only if that list has items.
     */
    private void showCachedList(){
        if(!isPrivateInvoice && invoiceTitles != null && invoiceTitles.size() > 0){

            showTitleItems(invoiceTitles);
        }else if(isPrivateInvoice && privateInvoices != null && privateInvoices.size() > 0){

            showTitleItems(privateInvoices);
        }
    }

    /**
     * In modify mode it scrolls to the top; otherwise it scrolls past the type bar plus 100dp to
     * reach the input section.
     */
    private void scrollToSection(){
        if(isModify){

            scrollView.smoothScrollTo(0, 0);
        }else{

            int barHeight = titleTypeBar.getHeight();
            int offset = StringUtil.dip2px(this, 100.0F);
            scrollView.smoothScrollTo(0, barHeight+offset);
        }
    }

    /**
     * Modify mode hides the type selector so the type can't change; add mode shows it and hides
     * the QR code entry.
     */
    private void applyModifyMode(){
        if(isModify)
        {
            titleTypeBar.setVisibility(View.GONE);
            checkTypeLineRl.setVisibility(View.GONE);
            ordinaryCheckRl.setVisibility(View.GONE);
            privateCheckRl.setVisibility(View.GONE);


        }
        else
        {
            titleTypeBar.setVisibility(View.VISIBLE);
            ordinaryCheckRl.setVisibility(View.VISIBLE);
            checkTypeLineRl.setVisibility(View.VISIBLE);
            privateCheckRl.setVisibility(View.VISIBLE);
            qrcodeView.setVisibility(View.GONE);
        }
    }

    /**
     * getBoolean returns false for absent keys, so a bundle without "isModify" opens in add mode.
     */
    private void readIntentArgs(){
        Bundle bundle = this.getIntent().getBundleExtra("value");
        if(bundle != null)
        {
            invoiceTitle = (InvoiceTitle)bundle.getSerializable("invoiceTitle");
            privateInvoice = (PrivateInvoiceEntity)bundle.getSerializable("privateInvoiceEntity");
            isPrivateInvoice = bundle.getBoolean("isPtivateInvoice");
            isModify = bundle.getBoolean("isModify");
            fromUsualPeople = bundle.getBoolean("usualPeopleFragment",false);
        }

        // pageNumStr prefixes the tracking event ids, so a type switch in add mode logs "706001"
        // or "706002".
        if(isModify)
            pageNumStr = "507";
        else
            pageNumStr = "706";
        setTDPageInfo();

        privateInvoices = new ArrayList<>();
        invoiceTitles = new ArrayList<>();

        // Missing entities are replaced by empty ones, so each list starts with exactly one card
        // and later code can use both fields without null checks.
        if(privateInvoice == null){
            privateInvoice = new PrivateInvoiceEntity();
        }
        if(invoiceTitle == null){
            invoiceTitle = new InvoiceTitle();
        }
        privateInvoices.add(privateInvoice);
        invoiceTitles.add(invoiceTitle);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.edit_invoice_comm_crate_qrcode_view_id:
                TrackUtil.onEvent(this, "我-常用信息-发票信息详情-二维码");
                // The QR code is built from the entity of the selected type, and only after it
                // passes validateTitle.
                if(isPrivateInvoice){

                    if(validateTitle(privateInvoice)){

                        showQRCode(privateInvoice);
                    }
                }else{

                    if(validateTitle(invoiceTitle)){

                        showQRCode(invoiceTitle);
                    }
                }
                break;
            case R.id.ordinary_invoice_check_rl:
                TrackUtil.onEvent(context, pageNumStr + "001");
                isPrivateInvoice = false;
                updateInvoiceTypeView();

                break;
            case R.id.private_invoice_check_rl:
                TrackUtil.onEvent(context, pageNumStr + "002");
                isPrivateInvoice = true;
                updateInvoiceTypeView();
                break;
            case R.id.invoice_recognition_rl:
                if (recognitionNumberEt.getText().toString().trim().length() > 0) {
                    NetworkUtil.show(this, LanguageUtils.getString("key.33.27","删除统一社会信用代码后方可填写"));
                }
                break;
            case R.id.invoice_unified_social_credit_code_rl:
                if (socialCreditCodeEt.getText().toString().trim().length() > 0) {
                    NetworkUtil.show(this, LanguageUtils.getString("key.33.28","删除纳税人识别号后方可填写"));
                }
                break;
        }
    }

    private void showQRCode(InvoiceTitle title){

        // The screen receives the entity's fields under the extra "invoiceQRcodeInfo", with IsVat
        // "1" for special and "0" for ordinary invoices.
        Intent intent = new Intent(this, QRCodeCreateActivity.class);
        InvoiceQRCodeInfo invoiceQRCodeInfo = new InvoiceQRCodeInfo();
        if(isPrivateInvoice) {
            invoiceQRCodeInfo.setTitle(title.TaxpayerName);
        }else{
            invoiceQRCodeInfo.setTitle(title.TaxpayerName);
        }
        invoiceQRCodeInfo.setIsVat(isPrivateInvoice?"1":"0");
        invoiceQRCodeInfo.setTaxpayerCode(title.TaxpayerNo);
        invoiceQRCodeInfo.setUnifiedSocialCreditCode(title.UnifiedSocialCreditCode);
        invoiceQRCodeInfo.setCompanyAddress(title.TaxpayerAddress);
        invoiceQRCodeInfo.setPhoneNumber(title.TaxpayerTel);
        invoiceQRCodeInfo.setCompanyBank(title.TaxpayerBank);
        invoiceQRCodeInfo.setCompanyBankAccountNumber(title.TaxpayerAccount);
        intent.putExtra("invoiceQRcodeInfo",invoiceQRCodeInfo);
        startActivity(intent);

    }

    /**
     * Hides the dropdown and clears the action bar's action title, then swaps the check icons
     * (resource 0 clears an image). Special shows the detail cards and the special title row;
     * ordinary shows the ordinary content and hides that row.
     */
    private void updateInvoiceTypeView()
    {
        invoiceTitleLayout.setVisibility(View.GONE);
        actionBar.setActionTitle("");
        if(isPrivateInvoice){//专用发票
            invoiceEditDesc.setVisibility(View.VISIBLE);
            ordinaryCheckIv.setImageResource(0);
            privateCheckIv.setImageResource(R.drawable.icon_green_create_order_selec);

            ordinaryContentRl.setVisibility(View.GONE);
            detailLayout.setVisibility(View.VISIBLE);
            privateTitleRl.setVisibility(View.VISIBLE);

        }
        else
        {
            invoiceEditDesc.setVisibility(View.VISIBLE);
            privateCheckIv.setImageResource(0);
            ordinaryCheckIv.setImageResource(R.drawable.icon_green_create_order_selec);
            ordinaryContentRl.setVisibility(View.VISIBLE);
            privateTitleRl.setVisibility(View.GONE);

        }
    }


    /**
     * Validates, then sends the add request, or the modify request when the title has an id in Tid
     * or tId (Tid wins if both are set). It returns true once the request is sent, not when the
     * server has accepted it.
     */
    private boolean submitTitle(InvoiceTitle title){
        if(!validateTitle(title)){
            return false;
        }
        String url = "/local/guest/AddMemberInvoiceInfo/";
        JSONObject param = null;
        try {
            param = new JSONObject();
            if(title != null){
                if(!StringUtils.isEmpty(title.Tid) ||
                        !StringUtils.isEmpty(title.tId) ){

                    url = "/local/guest/ModifyMemberInvoiceInfo/";
                    if(StringUtils.isEmpty(title.Tid)){
                        param.put("tid", title.tId);
                    }else{
                        param.put("tid", title.Tid);
                    }
                }
                // The server's Title field is filled from TaxpayerName, not from Title.
                param.put("Title", title.TaxpayerName);
                param.put("IsVat", isPrivateInvoice ? "1" : "0");
                param.put("TaxpayerCode", title.TaxpayerNo);
                param.put("UnifiedSocialCreditCode", title.UnifiedSocialCreditCode);
                param.put("CompanyAddress", title.TaxpayerAddress);
                param.put("PhoneNumber", title.TaxpayerTel);
                param.put("CompanyBank", title.TaxpayerBank);
                param.put("CompanyBankAccountNumber", title.TaxpayerAccount);

            }
            sendInvoiceRequest(param, url);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    private void setupActionBar() {
        if(actionBar != null)
        {
            actionBar.setOnClickActionListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleBack();
                }
            });

        }
    }

    /**
     * All saves go out as requestTypeSubmit, so the loading dialog shows and a success reply
     * closes the screen.
     */
    private void sendInvoiceRequest(JSONObject param,String url){
        RequestSender.send(this, new RequestInfo(requestTypeSubmit, url, param, new ResponseResult(), this, true));
    }

    /**
     * A search reply (type 4) replaces both lists with the server results and inserts the edited
     * entity at index 0, but draws them only if the field is still non-blank. A successful save
     * closes the screen; a failed save dismisses the loading dialog and toasts the server message.
     */
    @Override
    public boolean onResponseSuccess(ResponseResult response, int reqType) {
        if(response.isSuccess())
        {
            if(reqType == 4)
            {
                InvoiceListResponse invoiceListResponse = (InvoiceListResponse)response;
                invoiceTitleLayout.setVisibility(View.GONE);
                if(invoiceTitles != null)
                    invoiceTitles.clear();
                if(privateInvoices != null)
                    privateInvoices.clear();
                if(!StringUtils.isBlank(searchText)){
                    // These assignments replace the lists cleared just above, so the cleared lists
                    // are not the ones kept.
                    invoiceTitles = invoiceListResponse.getInvoiceTitles();
                    privateInvoices = invoiceListResponse.getPrivateInvoices();
                    if(privateInvoice != null && privateInvoices != null){
                        privateInvoices.add(0, privateInvoice);
                    }
                    if(invoiceTitle != null && invoiceTitles != null){
                        invoiceTitles.add(0, invoiceTitle);
                    }

                    showCachedList();
                }
            }
            else if(reqType == requestTypeSubmit)
            {
                finishWithResult();
            }
        }
        else
        {
            if(reqType == requestTypeSubmit)
            {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                ToastUtil.show(this, response.getMessage());
            }
        }

        return super.onResponseSuccess(response, reqType);
    }


    /**
     * Closes the loading dialog after any request ends, unless the activity is finishing.
     */
    @Override
    public boolean onFinishRequest(int reqType) {
        if (progressDialog != null && progressDialog.isShowing() && !NetworkUtil.isActivityFinishing(context)) {
            progressDialog.dismiss();
        }
        return super.onFinishRequest(reqType);
    }

    private void showPrivateList(){
        if(isPrivateInvoice)
        {
            showTitleItems(privateInvoices);
        }
    }

    private void showTitleList(){
        if(!isPrivateInvoice){

            showTitleItems(invoiceTitles);
        }
    }





    /**
     * Returns RESULT_OK with the chosen type under "isPtivateInvoice" and closes with the back
     * animation.
     */
    private void finishWithResult(){

        setResult(RESULT_OK,new Intent().putExtra("isPtivateInvoice",isPrivateInvoice));
        finish();
        this.overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }




    //是否有改变内容
    private boolean hasUnsavedChanges() {
        // With this always false, handleBack always goes the submit way.
        return false;
    }

    /**
     * Back saves the entity of the current type instead of closing straight away. The screen
     * closes only when the save reply succeeds, and stays open with a dialog if validation fails.
     */
    private void handleBack() {

        if (isPrivateInvoice) {
            if (!hasUnsavedChanges()) {
                submitTitle(privateInvoice);
            } else {
                finish();
                this.overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
            }
        } else {
            if (!hasUnsavedChanges()) {
                submitTitle(invoiceTitle);
            } else {
                finish();
                this.overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
            }
        }
    }



    /**
     * Shows the loading dialog for every request except the type-4 search, so typing does not
     * block the screen.
     */
    @Override
    public boolean onBeforeRequest(int reqType) {
        if(reqType != 4) {
            if (progressDialog == null) {
                progressDialog = NetworkUtil.createLoadingDialog(this, "");
            }

            progressDialog.show();
        }
        return super.onBeforeRequest(reqType);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Keeps the taxpayer number and credit code fields exclusive on each text change.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateInputEnabled();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Whichever of the two codes has text stays enabled on a grey row while the other field is
     * disabled; the credit code wins when both have text. When both are empty, both fields are
     * enabled on white rows.
     */
    private void updateInputEnabled() {
        String creditCode = socialCreditCodeEt.getText().toString().trim();
        String recognitionNumber = recognitionNumberEt.getText().toString().trim();
        if (creditCode.length() > 0) {
            socialCreditCodeRl.setBackgroundColor(getResources().getColor(R.color.color_eeeeee));
            recognitionRl.setBackgroundColor(getResources().getColor(R.color.white));
            socialCreditCodeEt.setEnabled(true);
            recognitionNumberEt.setEnabled(false);
        } else if (recognitionNumber.length() > 0) {
            recognitionRl.setBackgroundColor(getResources().getColor(R.color.color_eeeeee));
            socialCreditCodeRl.setBackgroundColor(getResources().getColor(R.color.white));
            recognitionNumberEt.setEnabled(true);
            socialCreditCodeEt.setEnabled(false);
            recognitionNumberEt.setEnabled(true);
        } else if (recognitionNumber.length() == 0 && recognitionNumber.length() == 0) {
            socialCreditCodeRl.setBackgroundColor(getResources().getColor(R.color.white));
            recognitionRl.setBackgroundColor(getResources().getColor(R.color.white));
            recognitionNumberEt.setEnabled(true);
            socialCreditCodeEt.setEnabled(true);
        }
    }


    /**
     * Removing all pending messages stops a delayed search retry from running after the activity
     * is gone.
     */
    @Override
    protected void onDestroy() {
        if(searchHandler != null){
            searchHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Handles taps on the five dropdown rows, whose tags hold the matching InvoiceTitle; rows
     * without a tag are ignored.
     */
    class TitleClickListener implements View.OnClickListener{


        @Override
        public void onClick(View v) {
            if(v.getTag() == null){
                return;
            }
            if(v.getTag() instanceof InvoiceTitle){
                InvoiceTitle title = (InvoiceTitle)v.getTag();
                // keyword is set before setText so the text change it fires matches keyword and
                // skips a new search, provided the title has no ASCII parentheses.
                keyword = title.Title;
                invoiceTitleNameEt.setText(title.Title);
                invoiceTitleLayout.setVisibility(View.GONE);
            }else{

            }

        }
    }
    View.OnClickListener titleClickListener = new TitleClickListener();


    //按发票列表重建横向滚动的发票卡片
    private void showTitleItems(List datas){

            // Rebuilds the horizontal card row from datas: the adapter is loaded, card width comes
            // from the screen width, and one card per adapter item is added.
            detailLayout.removeAllViews();

            titleAdapter.setData(datas, keyword);

            // For example, on a 1080 px screen at density 3, one card is 1080-60=1020 px wide, and
            // several cards are 1080-105=975 px wide each.
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            if (wm != null && wm.getDefaultDisplay() != null) {
                int width = wm.getDefaultDisplay().getWidth();
                if (datas.size() == 1) {
                    itemWidth = width - AppUtils.dip2px(getResources(), 20);
                }else {
                    itemWidth = width - AppUtils.dip2px(getResources(), 35);
                }
            }
            final int margin = AppUtils.dip2px(getResources(), 10);



            // This one params object is passed to every addView call in the loop.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = margin;
            for (int i = 0; i < titleAdapter.getCount(); ++i) {
                // An unnamed first card among several gets a right margin equal to minus its width
                // and left margin, which pulls the next card back over its space. The cast needs
                // every element to be an InvoiceTitle; the PrivateInvoiceEntity items are accepted
                // because validateTitle also takes them as InvoiceTitle.
                if (i == 0 && datas != null && StringUtils.isEmpty(((InvoiceTitle) datas.get(i)).TaxpayerName) && datas.size() != 1) {
                    params.rightMargin = -(itemWidth + margin);
                } else if (i == titleAdapter.getCount()-1) {
                    params.rightMargin = margin;
                }
                View child = titleAdapter.getView(i, null, null);
                detailLayout.addView(child, i, params);
            }
            // With several cards, it scrolls by one card width plus two margins after 5 ms, once
            // the cards are laid out, so the second card (the first search result) comes into
            // view.
            if (datas != null && datas.size() > 1) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listScroll.smoothScrollTo(itemWidth+(margin*2), 0);
                    }
                }, 5);
            }


    }



    /**
     * Called by AddInvoiceAdapter with a new list to draw.
     */
    @Override
    public void onTitlesChanged(List titles) {
        showTitleItems(titles);
    }

    /**
     * Choosing a card from the adapter saves it right away through the same path as back.
     */
    @Override
    public void onTitleSelected(InvoiceTitle invoiceTitle) {
        submitTitle(invoiceTitle);
    }


}
