/*
 * Lets the guest pick the invoice for a hotel order: either an ordinary invoice title, which
 * defaults to a personal one, or a company invoice with taxpayer, address, phone and bank details.
 * onCreate reads the caller's earlier choice from intent extras, shows the matching panel, and
 * then fetches saved titles and company entries by order number. The shared flag checkInvoiceType
 * decides which panel, check mark, tip and saved-entry row appear. Picking from a list happens in
 * SelectInvoiceTitleFragment, which reports back through the two listener callbacks. Saving
 * returns the choice to the caller in a result intent; a company invoice is first validated and
 * posted to the server.
 */
package com.almenex.hotel.order.invoice;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.R;
import com.pelvevik.UI.Order.SelectInvoiceTitleFragment;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.biz.ResponsePaser.InvoiceListResponse;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.entity.InvoiceTitle;
import com.pelvevik.widget.SwitchButton;
import com.almenex.common.dialog.DialogBuilder;
import com.almenex.home.homeview.HomeItemBar;
import com.almenex.hotel.order.createorder.model.PrivateInvoiceEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, switch and fragment listener, so the callbacks below update the selection
 * fields directly.
 */
public class FMHotelOrderInvoice extends AbstractBaseActivity
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SelectInvoiceTitleFragment.InvoiceTitleListener, SelectInvoiceTitleFragment.PrivateInvoiceListener {

    private TextView invoice_tip, invoice_head_name_tv, invoice_usally_text, invoice_edit_desc,private_invoice_tip;
    private RelativeLayout invoice_usally_rl, ordinary_invoice_head_rl, ordinary_invoice_check_rl, private_invoice_check_rl;
    private LinearLayout private_invoice_content, ordiary_invoice_content, invoice_list_content,fm_order_invoice_content;
    private ImageView ordinary_invoice_check_iv, private_invoice_check_iv;
    private EditText invoice_recognition_et, //纳税人识别号
            invoice_address_et,//公司地址
            invoice_tel_et,//电话
            invoice_bank_et,//开户银行
            invoice_bank_name_et, //银行账号
            invoice_company_name_et, invoice_unified_social_credit_code_et;

    private TextView invoice_payment_et,invoice_receive_tv_rl;

    /**
     * Company invoice currently chosen or typed. It comes from the intent, the first saved entry,
     * the picker fragment or validataInvoiceValue, and is what a company save returns as
     * privateInvoice.
     */
    private PrivateInvoiceEntity privateInvoiceEntity;

    /**
     * checkInvoiceType true means the company invoice is selected and false the ordinary one; it
     * drives the panel, check marks, tip text and the saved-entry row.
     */
    private boolean checkInvoiceType,checkInvoicePeopleType;//判断是否选择单位发票和个人发票
    private LinearLayout invoice_content;
    /**
     * Mirrors the switch. When false, saving returns no invoice and the home button closes without
     * asking.
     */
    private boolean isNeedInvoice;
    private boolean showInvoice;
    /**
     * Tip texts split from checkTps the first time it is non-null: index 0 for ordinary, index 1
     * for company.
     */
    private String[] invoiceCheckTips;

    private SwitchButton switchInvoice;
    private ActionBar actionBar;
    private InvoiceTitle invoiceTitle;
    /**
     * Ordinary titles offered in the picker; starts as the single personal default and is replaced
     * by the server list on each successful query.
     */
    private List<InvoiceTitle> ordinaryInvoice;
    private List<PrivateInvoiceEntity> privateInvoiceEntityList;
    /**
     * Holds the five required company fields for the blank check; cleared and refilled on each
     * validation.
     */
    private List<String> invoiceMessageList;
    private HomeItemBar invoice_usally_rl_hib;

    /**
     * Action ids sent with each request and compared in onResponseSuccess to tell the list query
     * from the add call.
     */
    private static int QUERY_INVOICE_LIST_ID = 1,ADD_INVOICE_ID = 2;
    private String checkTps = "";
    private String orderId = "";
    /**
     * Lets server defaults fill the selection only after the first list query, not after refreshes
     * asked for by the picker.
     */
    private boolean isFirstLoad = true;
    private ScrollView myScrollView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fm_hotel_order_invoice_ll);
        findView();
        // Runs after findView, so an ordinary title from the intent is already known; the personal
        // title is installed only when none came.
        setDefaultOrdinaryInvoice();
        // The list is fetched by order number; on the first success isShowDefaultInvoiceHead
        // fills each selection the intent did not bring with the first entry of its list.
        queryInvoiceList();
    }

    private void findView(){
        invoiceMessageList = new ArrayList<>();
        invoice_head_name_tv = (TextView) findViewById(R.id.invoice_head_name_tv);//单位发票默认抬头
        invoice_recognition_et = (EditText) findViewById(R.id.invoice_recognition_et);//纳税人识别号
        invoice_address_et = (EditText) findViewById(R.id.invoice_address_et);//地址
        invoice_tel_et = (EditText) findViewById(R.id.invoice_tel_et);//电话
        invoice_bank_et = (EditText) findViewById(R.id.invoice_bank_et);//开户银行
        invoice_company_name_et = (EditText) findViewById(R.id.invoice_company_name_et);//公司名称
        invoice_bank_name_et = (EditText) findViewById(R.id.invoice_bank_name_et);//银行账号
        invoice_unified_social_credit_code_et = (EditText) findViewById(R.id.invoice_unified_social_credit_code_et);//统一社会信用代码
        invoice_payment_et = (TextView) findViewById(R.id.invoice_payment_et);
        invoice_receive_tv_rl = (TextView) findViewById(R.id.invoice_receive_tv_rl);

        invoice_usally_text = (TextView) findViewById(R.id.invoice_usally_text);//常用发票抬头
        invoice_tip = (TextView) findViewById(R.id.invoice_tip);//发票类型说明
        invoice_edit_desc = (TextView)findViewById(R.id.invoice_edit_desc);//选择发票类型提示语


        invoice_content = (LinearLayout) findViewById(R.id.invoice_content);
        ordiary_invoice_content = (LinearLayout) findViewById(R.id.ordiary_invoice_content);
        private_invoice_content = (LinearLayout) findViewById(R.id.private_invoice_content);
        fm_order_invoice_content = (LinearLayout)findViewById(R.id.fm_order_invoice_content);
        myScrollView = (ScrollView) findViewById(R.id.myScroll);


        invoice_usally_rl = (RelativeLayout) findViewById(R.id.invoice_usally_rl);//展示常用发票
        ordinary_invoice_check_rl = (RelativeLayout) findViewById(R.id.ordinary_invoice_check_rl);//展示普通发票
        private_invoice_check_rl = (RelativeLayout) findViewById(R.id.private_invoice_check_rl);//展示单位发票
        ordinary_invoice_head_rl = (RelativeLayout)findViewById(R.id.ordinary_invoice_head_rl);//选择单位默认抬头
        ordinary_invoice_check_iv = (ImageView) findViewById(R.id.ordinary_invoice_check_iv);//普通发票选中
        private_invoice_check_iv = (ImageView) findViewById(R.id.private_invoice_check_iv);//单位发票选中
        switchInvoice = (SwitchButton)findViewById(R.id.switchInvoice);
        actionBar = (ActionBar) findViewById(R.id.actionBar);
        invoice_usally_rl_hib = (HomeItemBar)findViewById(R.id.invoice_usally_rl_hib);




        // getIntentValue must follow the view lookups because it writes to views, and must come
        // before setInvoiceTag and the display calls because it sets checkTps and
        // checkInvoiceType, which they read.
        getIntentValue();
        setInvoiceTag(checkTps);
        showInvoiceContent();
        setImageCheckTag();
        showPrivateInvoice();
        setListener();
        handleActionBarClick();
        // Placed after setListener so the switch listener is already registered when an incoming
        // selection turns the switch on, letting onCheckedChanged mark an invoice as needed and
        // show the content.
        if(invoiceTitle != null || privateInvoiceEntity != null){
            switchInvoice.setChecked(true);
        }
    }

    private void setListener() {
        invoice_usally_rl.setOnClickListener(this);
        ordinary_invoice_check_rl.setOnClickListener(this);
        private_invoice_check_rl.setOnClickListener(this);
        switchInvoice.setOnCheckedChangeListener(this);
        ordinary_invoice_head_rl.setOnClickListener(this);
    }

    private void showInvoiceContent() {
        if (isNeedInvoice) {
            invoice_content.setVisibility(View.VISIBLE);
        } else {
            invoice_content.setVisibility(View.GONE);
        }
    }

    /**
     * Only neeInvoice calls this, and only for a company invoice, so IsVat goes out as "1" there.
     * Returns false with an alert if name, address, phone, bank or account is blank, or if both
     * the taxpayer number and the unified social credit code are blank. On success it copies the
     * fields into privateInvoiceEntity, posts them with addPrivateInvoice and returns true without
     * waiting for the reply.
     */
    private boolean validataInvoiceValue() {

        if (invoiceMessageList != null)
            invoiceMessageList.clear();

        String company_name = invoice_company_name_et.getText().toString().trim();//公司名称
        String taxpayerCodeStr = invoice_recognition_et.getText().toString().trim();//纳税人识别号
        String invoice_address_etStr = invoice_address_et.getText().toString().trim();//公司地址
        String invoice_tel_etStr = invoice_tel_et.getText().toString().trim();//联系方式
        String invoice_bank_etStr = invoice_bank_et.getText().toString().trim();//开户银行

        String invoice_bank_name_etStr = invoice_bank_name_et.getText().toString().trim();//银行卡号
        String company_useno = invoice_unified_social_credit_code_et.getText().toString().trim();//统一社会信用代码

        if(invoiceMessageList == null){
            invoiceMessageList = new ArrayList<>();
        }

        invoiceMessageList.add(company_name);
        invoiceMessageList.add(invoice_address_etStr);
        invoiceMessageList.add(invoice_tel_etStr);
        invoiceMessageList.add(invoice_bank_etStr);
        invoiceMessageList.add(invoice_bank_name_etStr);
        boolean isEmpty = false;
        // Stops at the first blank field, so a form with three blanks still shows the alert once.
        for(int i = 0; i < invoiceMessageList.size(); i++){
            if(invoiceMessageList.get(i) == null || invoiceMessageList.get(i).equals("")){
                isEmpty = true;
                NetworkUtil.showAlert(this,"温馨提示!","发票信息尚未填写完整！");
                break;
            }
        }
        if(isEmpty){
            return false;
        }else{
            // Either code is enough. For example, an empty taxpayer number with a filled credit
            // code passes, while both empty fails.
            if((taxpayerCodeStr == null || taxpayerCodeStr.equals("")) && company_useno.equals("")){
                NetworkUtil.showAlert(this,"温馨提示!","发票信息尚未填写完整！");
                return false;
            }else{
                try{
                    // Created when nothing was chosen, so a typed-in invoice still has an object
                    // to return.
                    if(privateInvoiceEntity == null){
                        privateInvoiceEntity = new PrivateInvoiceEntity();
                    }
                    privateInvoiceEntity.TaxpayerName = company_name;
                    privateInvoiceEntity.TaxpayerNo = taxpayerCodeStr;
                    privateInvoiceEntity.TaxpayerAddress = invoice_address_etStr;
                    privateInvoiceEntity.TaxpayerTel = invoice_tel_etStr;
                    privateInvoiceEntity.TaxpayerBank = invoice_bank_etStr;
                    privateInvoiceEntity.TaxpayerAccount = invoice_bank_name_etStr;
                    privateInvoiceEntity.UnifiedSocialCreditCode = company_useno;

                    JSONObject params = new JSONObject();
                    params.put("Title",company_name);
                    params.put("IsVat",checkInvoiceType ? "1" : "0");
                    params.put("TaxpayerCode",taxpayerCodeStr);
                    params.put("UnifiedSocialCreditCode",company_useno);
                    params.put("CompanyAddress",invoice_address_etStr);
                    params.put("PhoneNumber",invoice_tel_etStr);
                    params.put("CompanyBank",invoice_bank_etStr);
                    params.put("CompanyBankAccountNumber",invoice_bank_name_etStr);

                    addPrivateInvoice(params);
                    return true;
                }catch (JSONException e){
                    return false;
                }

            }
        }

    }

    public void changeIsNeedInvoice(boolean isNeedInvoice){
        this.isNeedInvoice = isNeedInvoice;
    }

    /**
     * Flips the flag on each call; onResponseSuccess calls it each time a non-empty company list
     * arrives.
     */
    public void changeShowInvoice(){
        if(showInvoice){
            showInvoice = false;
        }else{
            showInvoice = true;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // b is the switch's new state, and the invoice content area follows it at once.
        changeIsNeedInvoice(b);
        showInvoiceContent();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_sw_invoice) {

        } else if(v.getId() == R.id.ordinary_invoice_check_rl){//普通发票选中
            // Choosing ordinary hides the company hint and reapplies the tip, check marks, panel
            // and saved-entry row from the new checkInvoiceType.
            checkInvoiceType = false;
            invoice_edit_desc.setVisibility(View.GONE);

            setInvoiceTag(checkTps);
            setImageCheckTag();
            showPrivateInvoice();
            showInvoicUsallyText();
        }else if(v.getId() == R.id.private_invoice_check_rl){//单位发票选中
            // Runs the same refresh sequence as the ordinary branch, with the company hint shown.
            checkInvoiceType = true;
            invoice_edit_desc.setVisibility(View.VISIBLE);
            setInvoiceTag(checkTps);
            setImageCheckTag();
            showPrivateInvoice();
            showInvoicUsallyText();
        }else if(v.getId() == R.id.invoice_usally_rl){//跳到单位发票列表中
            // Opens the picker over the whole screen with the saved company entries and the
            // current one marked; the choice comes back through SelectPrivateInvoiceEntityTitle.
            SelectInvoiceTitleFragment fragment = SelectInvoiceTitleFragment.createWithPrivateEntities(privateInvoiceEntityList,this,null,null,checkInvoiceType,privateInvoiceEntity);
            AppUtils.addFragment(getSupportFragmentManager(), fragment, android.R.id.content);
        }else if(v.getId() == R.id.ordinary_invoice_head_rl){//跳到普通发票抬头列表中
            // The ordinary picker returns its choice through onSelectInvoiceTitle.
            SelectInvoiceTitleFragment fragment = SelectInvoiceTitleFragment.createWithTitles(ordinaryInvoice,this,invoiceTitle);
            AppUtils.addFragment(getSupportFragmentManager(), fragment, android.R.id.content);
        }
    }

    @Override
    public boolean onBeforeRequest(int actionId) {
        // The loading dialog is created once and reused for every request; onResponseSuccess
        // dismisses it.
        if (dialog == null) {
            dialog = NetworkUtil.createLoadingDialog(this,"");
        }
        dialog.show();
        return super.onBeforeRequest(actionId);
    }


    @Override
    public boolean onResponseSuccess(ResponseResult responseResult, int actionId) {
        if (this.dialog != null && this.dialog.isShowing()){
            this.dialog.dismiss();
        }

        // On a failed response only the add call tells the guest; a failed list query leaves the
        // current lists as they were.
        if(responseResult.isSuccess()){
            if(actionId == QUERY_INVOICE_LIST_ID){

                ordinaryInvoice = ((InvoiceListResponse)responseResult).getInvoiceTitles();
                privateInvoiceEntityList = ((InvoiceListResponse)responseResult).getPrivateInvoices();

                // Blank-named entries are dropped before the defaults are picked, so the first
                // entry taken has a name.
                removeOrdinaryTitleNull();
                removePrivateInvoiceTitleNull();
                if(privateInvoiceEntityList != null && privateInvoiceEntityList.size() > 0){

                    changeShowInvoice();
                }
                if(isFirstLoad){
                    isShowDefaultInvoiceHead();
                    isFirstLoad = false;
                }

            }else if(actionId == ADD_INVOICE_ID){
                // The add succeeded, so the company invoice just saved is returned to the caller.
                Intent intent = new Intent();
                intent.putExtra("privateInvoice",privateInvoiceEntity);
                closeCurrentPageWithData(intent);
            }

        }else{
            if(actionId == ADD_INVOICE_ID){
                ToastUtil.show(this,"发票提交失败！");
            }
        }

        return super.onResponseSuccess(responseResult, actionId);
    }


    private void queryInvoiceList(){
        try{
            // Resvno carries the order id from the intent; any exception while building or sending
            // the request is only printed.
            RequestInfo info = new RequestInfo(QUERY_INVOICE_LIST_ID, "/local/guest/QueryMemberInvoiceInfos/", new JSONObject().put("Resvno",orderId),new InvoiceListResponse(),this,true);
            RequestSender.send(this,info);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * An incoming selection overrides TaxPayerType: an ordinary title forces "0", and otherwise a
     * company entity forces "1". Any other value, null included, selects the company invoice, so
     * with no extras at all the page opens on the company panel.
     */
    public void getIntentValue(){

        Intent intent = getIntent();
        String taxPayerType = intent.getStringExtra("TaxPayerType");
        checkTps = intent.getStringExtra("TaxPayerText");
        orderId = intent.getStringExtra("orderId");
        invoiceTitle = (InvoiceTitle) intent.getSerializableExtra("SelectInvoice");//普通发票抬头
        privateInvoiceEntity = (PrivateInvoiceEntity) intent.getSerializableExtra("invoiceEntity");//获取单位发票类型
        if(invoiceTitle != null){//选中
            taxPayerType = "0";
        }else if(privateInvoiceEntity != null){
            taxPayerType = "1";
        }


        if(taxPayerType != null && taxPayerType.equals("0")){
            checkInvoicePeopleType = false;
            checkInvoiceType = false;
            invoice_receive_tv_rl.setText("请至前台自行领取");
            invoice_edit_desc.setVisibility(View.GONE);
        }else {
            checkInvoicePeopleType = true;
            checkInvoiceType = true;
            invoice_edit_desc.setVisibility(View.VISIBLE);

            invoice_payment_et.setText("请至前台自行领取");
            invoice_receive_tv_rl.setText("请至前台自行领取");
        }
    }

    private void showPrivateInvoice(){

        if(checkInvoiceType){//单位发票被选中
            private_invoice_content.setVisibility(View.VISIBLE);
            ordiary_invoice_content.setVisibility(View.GONE);
        }else{
            ordiary_invoice_content.setVisibility(View.VISIBLE);
            private_invoice_content.setVisibility(View.GONE);
        }
    }

    /**
     * Takes the first non-blank entry of each list, so run the two remove...Null calls before it.
     * A selection passed in the intent stays; empty or null lists leave the current selection as
     * it was.
     */
    private void isShowDefaultInvoiceHead(){
        if(privateInvoiceEntity == null && privateInvoiceEntityList != null && privateInvoiceEntityList.size() > 0){//显示默认的单位发票
            privateInvoiceEntity = privateInvoiceEntityList.get(0);
        }

        // The intent extra is checked instead of invoiceTitle because setDefaultOrdinaryInvoice
        // has already made invoiceTitle non-null; testing the field would keep the personal
        // default even when the server has titles.
        if(getIntent().getSerializableExtra("SelectInvoice") == null && ordinaryInvoice != null && ordinaryInvoice.size() > 0){//显示默认的普通发票抬头
            invoiceTitle = ordinaryInvoice.get(0);

        }
        // Refreshes the saved-entry row, the company fields, the ordinary title text and the check
        // marks from the selections just made.
        showInvoicUsallyText();
        canEdit();
        setOrdinaryHeadTitle();
        setImageCheckTag();
    }



    /**
     * The one-entry list lets the ordinary picker offer the personal title before the server list
     * arrives; it is given Type 0.
     */
    private void setDefaultOrdinaryInvoice(){
        if(invoiceTitle == null){
            invoiceTitle = new InvoiceTitle();
            invoiceTitle.Title = "个人";
            invoiceTitle.Type = 0;
            ordinaryInvoice = new ArrayList<>();
            ordinaryInvoice.add(invoiceTitle);
            invoice_head_name_tv.setText("个人");
        }
    }

    private void canEdit(){


        setPrivateString();
    }

    private void setPrivateString(){
        if(privateInvoiceEntity != null){
            invoice_company_name_et.setText(privateInvoiceEntity.TaxpayerName);
            invoice_recognition_et.setText(privateInvoiceEntity.TaxpayerNo);
            invoice_address_et.setText(privateInvoiceEntity.TaxpayerAddress);
            invoice_tel_et.setText(privateInvoiceEntity.TaxpayerTel);
            invoice_bank_et.setText(privateInvoiceEntity.TaxpayerBank);
            invoice_bank_name_et.setText(privateInvoiceEntity.TaxpayerAccount);
            invoice_unified_social_credit_code_et.setText(privateInvoiceEntity.UnifiedSocialCreditCode);
        }
    }

    /**
     * Clears every company field, including both identification codes, so the next validation
     * needs them typed again.
     */
    private void setPrivateNullString(){
            invoice_company_name_et.setText(null);
            invoice_recognition_et.setText(null);
            invoice_address_et.setText(null);
            invoice_tel_et.setText(null);
            invoice_bank_et.setText(null);
            invoice_bank_name_et.setText(null);
            invoice_unified_social_credit_code_et.setText(null);
    }

    private void setImageCheckTag(){
        if(checkInvoiceType){
            // Resource 0 clears the image, so only the selected type shows the check mark.
            ordinary_invoice_check_iv.setImageResource(0);
            private_invoice_check_iv.setImageResource(R.drawable.icon_green_create_order_selec);

        }else{
            private_invoice_check_iv.setImageResource(0);
            ordinary_invoice_check_iv.setImageResource(R.drawable.icon_green_create_order_selec);
        }
    }

    private void setOrdinaryHeadTitle(){
        if(invoiceTitle != null){
            invoice_head_name_tv.setText(invoiceTitle.Title);
        }
    }

    /**
     * For a company invoice with nothing chosen only the row text changes, so the row keeps
     * whatever visibility it had before.
     */
    private void showInvoicUsallyText(){
        if(checkInvoiceType){
            if(privateInvoiceEntity != null){
                invoice_usally_rl.setVisibility(View.VISIBLE);
                invoice_usally_rl_hib.setVisibility(View.VISIBLE);
                invoice_usally_text.setText(privateInvoiceEntity.TaxpayerName);
            }else{
                invoice_usally_text.setText("选择常用发票信息");
            }
        }else{
            invoice_usally_rl_hib.setVisibility(View.GONE);
            invoice_usally_rl.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSelectInvoiceTitle(InvoiceTitle selectInvoice,boolean isUpdate) {
        // isUpdate asks for a fresh list query. Because isFirstLoad is already false by then, the
        // refresh replaces the lists but keeps the current selection.
        invoiceTitle = selectInvoice;
        setOrdinaryHeadTitle();
        showInvoicUsallyText();
        if(isUpdate){//更新数据
            queryInvoiceList();
        }
    }

    @Override
    public void SelectPrivateInvoiceEntityTitle(PrivateInvoiceEntity privateInvoiceEntity,boolean isAddInvalid) {
        this.privateInvoiceEntity = privateInvoiceEntity;
        //点击增加抬头
        if(!isAddInvalid){
            showInvoice = true;
            setPrivateString();
            showInvoicUsallyText();
        }else{
            int fullPosition = fm_order_invoice_content.getMeasuredHeight();
            int sHeight = myScrollView.getHeight();
            fm_order_invoice_content.getPaddingTop();
            // Scrolls to 240 pixels above the bottom of the content. For example, content 2000
            // high in an 800-high view gives a target of 960. The heights come from the last
            // layout pass.
            myScrollView.scrollTo(0,fullPosition - sHeight - 240);
            showInvoice = false;
            // canEdit refills the fields from the entity, and setPrivateNullString then clears
            // them, so the form ends up empty.
            canEdit();
            setPrivateNullString();
            invoice_usally_text.setText("选择常用发票信息");
        }

    }

    private void addPrivateInvoice(JSONObject params){
        // The reply is handled in the ADD_INVOICE_ID branch of onResponseSuccess, which also
        // returns privateInvoice and closes the page.
        RequestInfo info = new RequestInfo(ADD_INVOICE_ID,"/local/guest/AddMemberInvoiceInfo/",params,new ResponseResult(),this,true);
        RequestSender.send(this,info);
    }

    /**
     * When the platform fragment manager has back-stack entries, one entry is popped and the data
     * is not delivered. Otherwise the page ends with RESULT_OK and the data, which may be null.
     */
    private void closeCurrentPageWithData(Intent data) {
        if (getFragmentManager().getBackStackEntryCount() > 0)
            getFragmentManager().popBackStack();
        else {
            setResult(RESULT_OK, data);
            finish();
            overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
        }
    }

    private void handleActionBarClick(){
        if(actionBar != null){
            // The action-bar button saves directly, while the home button goes through the confirm
            // step in showDialog.
            actionBar.setOnClickActionListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    neeInvoice(true);

                }
            });
            actionBar.setOnClickHomeListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDialog();
                }
            });

        }
    }

    /**
     * When an invoice is needed, the guest chooses between leaving without a result and the save
     * path; otherwise the page simply finishes.
     */
    private void showDialog(){
        if(isNeedInvoice){
            DialogBuilder.getInstance().buildConfirmDialog(this, null, null, getResources().getString(R.string.save_invoice_msg), "不保存", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    neeInvoice(false);
                }
            }, "保存", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    neeInvoice(true);
                }
            }).show();
        }else{
            onlyColsePage();
        }
    }


    private void onlyColsePage(){
        // Finishing without setResult leaves the caller with the platform's default cancelled
        // result.
        finish();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }

    /**
     * Saving with no invoice needed returns RESULT_OK with null data, which differs from leaving
     * without a result. A company save closes only if validation passes. An ordinary save returns
     * the current title as currentSelectInvoice.
     */
    private void neeInvoice(boolean issave){
        if(issave){
            if(isNeedInvoice){//需要发票
                if(checkInvoiceType){//是否选中单位发票
                    if(validataInvoiceValue()){//验证发票信息输入是否合法
                        Intent data = new Intent();
                        data.putExtra("privateInvoice",privateInvoiceEntity);
                        closeCurrentPageWithData(data);
                    }
                }else{
                    Intent data = new Intent();
                    data.putExtra("currentSelectInvoice",invoiceTitle);
                    closeCurrentPageWithData(data);
                }
            }else{
                closeCurrentPageWithData(null);
            }
        }else{
            onlyColsePage();
        }
    }

    /**
     * Entries whose title is null or empty are gathered first and removed afterwards, because
     * removing them inside the for-each loop would throw ConcurrentModificationException.
     */
    private void removeOrdinaryTitleNull(){
        List<InvoiceTitle> temp = new ArrayList<>();
        if(ordinaryInvoice != null){
            for(InvoiceTitle invoice : ordinaryInvoice){
                if(invoice.Title == null || invoice.Title.equals("")){
                    temp.add(invoice);
                }
            }
        }

        for(int i = temp.size()-1;i>= 0; i--){
            ordinaryInvoice.remove(temp.get(i));
        }

    }

    /**
     * Uses the same two-pass removal as above, keyed on TaxpayerName.
     */
    private void removePrivateInvoiceTitleNull(){
        List<PrivateInvoiceEntity> temp = new ArrayList<>();
        if(privateInvoiceEntityList != null){
            for(PrivateInvoiceEntity invoice : privateInvoiceEntityList){
                if(invoice.TaxpayerName == null || invoice.TaxpayerName.equals("")){
                    temp.add(invoice);
                }
            }
        }
        for(int i = temp.size()-1;i>= 0; i--){
            privateInvoiceEntityList.remove(temp.get(i));
        }
    }


    /**
     * The split is cached from the first non-null value, so later calls only choose which part to
     * show. For example, a value A|B shows A for an ordinary invoice and B for a company one, with
     * any literal backslash-n inside B turned into a line break. With fewer than two parts the tip
     * is left unchanged.
     */
    private void setInvoiceTag(String privateInvoiceStr){

        if(privateInvoiceStr != null){
            if(invoiceCheckTips == null){
                invoiceCheckTips = privateInvoiceStr.split("\\|");
            }
        }


        if(invoiceCheckTips != null){
            if(invoiceCheckTips.length >= 2){
                if(checkInvoiceType){
                    String tes = invoiceCheckTips[1].replace("\\n","\n");
                    invoice_tip.setText(tes);
                }else{
                    invoice_tip.setText(invoiceCheckTips[0]);
                }
            }

        }
    }
}
