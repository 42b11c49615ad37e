/*
 * Android screen where the guest switches invoicing on or off for a hotel order, then picks an
 * ordinary invoice title or fills in a special (taxpayer) invoice form, and returns the choice to
 * the calling screen as the activity result. getIntentValue seeds the starting state from the
 * intent extras. onCreate then asks the server for the member's saved titles and taxpayer records,
 * and the first response fills in defaults. The shared fields checkInvoiceType and isNeedInvoice
 * decide which views show, and choices made in SelectInvoiceTitleFragment come back through the
 * two listener callbacks. Saving a special invoice first posts it to the server, and the page
 * closes only when that post succeeds.
 */
package com.almenex.hotel.order;

import android.app.Dialog;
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

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.Common.CommonUtils;
import com.pelvevik.Common.DialogUtils;
import com.pelvevik.R;
import com.pelvevik.UI.Order.SelectInvoiceTitleFragment;
import com.pelvevik.UI.Order.SelectInvoiceTitleFragment.InvoiceTitleListener;
import com.pelvevik.UI.Order.SelectInvoiceTitleFragment.PrivateInvoiceListener;
import com.pelvevik.biz.HttpUtils;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.response.QueryInvoiceListResponse;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.InvoiceTitle;
import com.pelvevik.widget.SwitchButton;
import com.almenex.home.homeview.HomeItemBar;
import com.almenex.hotel.order.createorder.model.PrivateInvoiceEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, switch and fragment-selection listener. onBeforeRequest and
 * onResponseSuccess override AbstractBaseActivity hooks, and the requests built here pass this
 * activity into RequestInfo.
 */
public class FMHotelOrderInvoice extends AbstractBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, InvoiceTitleListener, PrivateInvoiceListener {

    private TextView invoice_head_name_tv, invoice_payment_et, invoice_receive_tv_rl;

    private EditText invoice_recognition_et, invoice_address_et, invoice_tel_et, invoice_bank_et, invoice_bank_name_et, invoice_company_name_et, invoice_unified_social_credit_code_et;
    private RelativeLayout invoice_usally_rl;
    private HomeItemBar invoice_usally_rl_hib;
    private TextView invoice_usally_text;
    private SwitchButton switchInvoice;
    /**
     * checkInvoiceType true selects the special taxpayer form and false the ordinary title.
     * isNeedInvoice follows the switch and decides both whether the form shows and what saving
     * returns.
     */
    private boolean showInvoice, checkInvoiceType, checkInvoicePeopleType, isNeedInvoice;
    private ActionBar actionBar;
    private List<InvoiceTitle> ordinaryInvoice;
    private List<PrivateInvoiceEntity> privateInvoiceEntityList;
    private LinearLayout invoice_content, ordiary_invoice_content, private_invoice_content, invoice_list_content, fm_order_invoice_content;
    private PrivateInvoiceEntity privateInvoiceEntity;
    private ImageView ordinary_invoice_check_iv, private_invoice_check_iv;
    private RelativeLayout ordinary_invoice_check_rl, private_invoice_check_rl;
    private TextView invoice_edit_desc, invoice_tip, private_invoice_tip;
    /**
     * Request codes that onResponseSuccess uses to tell the list query apart from the add-invoice
     * post.
     */
    private static int QUERY_INVOICE_LIST_ID = 1;
    private static int ADD_INVOICE_ID = 2;
    /**
     * Tip text from the TaxPayerText extra, split once by setInvoiceTag.
     */
    private String checkTps = "";
    private RelativeLayout ordinary_invoice_head_rl;
    /**
     * Scratch list of the five required special-invoice fields, refilled on each validation.
     */
    private List<String> invoiceMessageList;
    private InvoiceTitle invoiceTitle;
    private String orderId = "";
    /**
     * Cached result of splitting checkTps; once set, it is never split again.
     */
    private String[] invoiceCheckTips;
    private ScrollView myScrollView;
    /**
     * Only the first list response picks default selections; later refreshes keep the user's
     * choice.
     */
    private boolean isFirstLoad = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fm_hotel_order_invoice_ll);
        findView();
        // Runs after findView, so an InvoiceTitle from the intent is kept and a default is made
        // only without one. findView's switch check has already run, so this default alone does
        // not turn invoicing on.
        setDefaultOrdinaryInvoice();
        // The answer arrives in onResponseSuccess under QUERY_INVOICE_LIST_ID.
        queryInvoiceList();
    }

    private void findView() {
        invoiceMessageList = new ArrayList<>();
        invoice_head_name_tv = (TextView) findViewById(R.id.invoice_head_name_tv);
        invoice_recognition_et = (EditText) findViewById(R.id.invoice_recognition_et);
        invoice_address_et = (EditText) findViewById(R.id.invoice_address_et);
        invoice_tel_et = (EditText) findViewById(R.id.invoice_tel_et);
        invoice_bank_et = (EditText) findViewById(R.id.invoice_bank_et);
        invoice_company_name_et = (EditText) findViewById(R.id.invoice_company_name_et);
        invoice_bank_name_et = (EditText) findViewById(R.id.invoice_bank_name_et);
        invoice_unified_social_credit_code_et = (EditText) findViewById(R.id.invoice_unified_social_credit_code_et);
        invoice_payment_et = (TextView) findViewById(R.id.invoice_payment_et);
        invoice_receive_tv_rl = (TextView) findViewById(R.id.invoice_receive_tv_rl);
        invoice_usally_text = (TextView) findViewById(R.id.invoice_usally_text);
        invoice_tip = (TextView) findViewById(R.id.invoice_tip);
        invoice_edit_desc = (TextView) findViewById(R.id.invoice_edit_desc);
        invoice_content = (LinearLayout) findViewById(R.id.invoice_content);
        ordiary_invoice_content = (LinearLayout) findViewById(R.id.ordiary_invoice_content);
        private_invoice_content = (LinearLayout) findViewById(R.id.private_invoice_content);
        fm_order_invoice_content = (LinearLayout) findViewById(R.id.fm_order_invoice_content);
        myScrollView = (ScrollView) findViewById(R.id.myScroll);
        invoice_usally_rl = (RelativeLayout) findViewById(R.id.invoice_usally_rl);
        ordinary_invoice_check_rl = (RelativeLayout) findViewById(R.id.ordinary_invoice_check_rl);
        private_invoice_check_rl = (RelativeLayout) findViewById(R.id.private_invoice_check_rl);
        ordinary_invoice_head_rl = (RelativeLayout) findViewById(R.id.ordinary_invoice_head_rl);
        ordinary_invoice_check_iv = (ImageView) findViewById(R.id.ordinary_invoice_check_iv);
        private_invoice_check_iv = (ImageView) findViewById(R.id.private_invoice_check_iv);
        switchInvoice = (SwitchButton) findViewById(R.id.switchInvoice);
        actionBar = (ActionBar) findViewById(R.id.actionBar);
        invoice_usally_rl_hib = (HomeItemBar) findViewById(R.id.invoice_usally_rl_hib);
        // Intent values must be read before the tip, check marks and form visibility are set,
        // because all of these read checkInvoiceType.
        getIntentValue();
        setInvoiceTag(checkTps);
        // isNeedInvoice is still false at this point, so the form starts hidden.
        showInvoiceContent();
        setImageCheckTag();
        showPrivateInvoice();
        setListener();
        handleActionBarClick();
        // An invoice passed in by the caller means invoicing was already chosen, so the switch
        // starts on. This runs after setListener, so the switch's change listener is in place when
        // the state changes.
        if (invoiceTitle != null || privateInvoiceEntity != null) {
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
        // Only the outer container is toggled; which inner form shows is decided by
        // showPrivateInvoice.
        if (isNeedInvoice) {
            invoice_content.setVisibility(View.VISIBLE);
        } else {
            invoice_content.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only when a request was sent; the page closes later, in onResponseSuccess, once
     * the server accepts it. The five fields are checked in order (name, address, phone, bank,
     * account), and the first empty one raises a single alert. For example, a blank phone shows
     * the alert, sends nothing and returns false.
     */
    private boolean validataInvoiceValue() {
        boolean isCompile = false;
        invoiceMessageList.clear();
        String msg_compant_name = invoice_company_name_et.getText().toString().trim();
        String msg_recognition = invoice_recognition_et.getText().toString().trim();
        String msg_address = invoice_address_et.getText().toString().trim();
        String msg_tel = invoice_tel_et.getText().toString().trim();
        String msg_bank = invoice_bank_et.getText().toString().trim();
        String msg_bank_account = invoice_bank_name_et.getText().toString().trim();
        String unified_social_credit_code = invoice_unified_social_credit_code_et.getText().toString().trim();

        invoiceMessageList.add(msg_compant_name);
        invoiceMessageList.add(msg_address);
        invoiceMessageList.add(msg_tel);
        invoiceMessageList.add(msg_bank);
        invoiceMessageList.add(msg_bank_account);

        boolean isEmity = false;
        for (int j = 0; j < invoiceMessageList.size(); j++) {
            if (invoiceMessageList.get(j) == null || invoiceMessageList.get(j).equals("")) {
                isEmity = true;
                DialogUtils.showAlert(this, "温馨提示!", "发票信息尚未填写完整！");
                break;
            }
        }
        // The two id fields are optional one at a time, so the check below passes when either one
        // is filled.
        if (!isEmity) {
            // either the taxpayer code or the unified social credit code must be given
            if ((msg_recognition == null || msg_recognition.equals("")) && (unified_social_credit_code == null || unified_social_credit_code.equals(""))) {
                DialogUtils.showAlert(this, "温馨提示!", "发票信息尚未填写完整！");
            } else {

                try {
                    // Reuses the current entity when there is one, so a record picked from the
                    // list is updated with the typed values instead of being replaced.
                    if (privateInvoiceEntity == null) {
                        privateInvoiceEntity = new PrivateInvoiceEntity();
                    }
                    privateInvoiceEntity.TaxpayerName = msg_compant_name;
                    privateInvoiceEntity.TaxpayerNo = msg_recognition;
                    privateInvoiceEntity.TaxpayerAddress = msg_address;
                    privateInvoiceEntity.TaxpayerTel = msg_tel;
                    privateInvoiceEntity.TaxpayerBank = msg_bank;
                    privateInvoiceEntity.TaxpayerAccount = msg_bank_account;
                    privateInvoiceEntity.UnifiedSocialCreditCode = unified_social_credit_code;
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("Title", msg_compant_name);
                    // Only neeInvoice calls this method, and only with checkInvoiceType true, so
                    // IsVat goes out as "1" in the shown flows.
                    jsonObject.put("IsVat", checkInvoiceType ? "1" : "0");
                    jsonObject.put("TaxpayerCode", msg_recognition);
                    jsonObject.put("UnifiedSocialCreditCode", unified_social_credit_code);
                    jsonObject.put("CompanyAddress", msg_address);
                    jsonObject.put("PhoneNumber", msg_tel);
                    jsonObject.put("CompanyBank", msg_bank);
                    jsonObject.put("CompanyBankAccountNumber", msg_bank_account);
                    // A JSONException from any put skips this send and leaves the result false,
                    // although the entity fields above are already updated.
                    addPrivateInvoice(jsonObject);
                    isCompile = true;
                } catch (JSONException e) {
                }
            }
        }
        return isCompile;
    }

    /**
     * Sets the flag only; the caller must call showInvoiceContent to update the view.
     */
    public void changeIsNeedInvoice(boolean isIsNeedInvoice) {
        this.isNeedInvoice = isIsNeedInvoice;
    }

    /**
     * onResponseSuccess calls this once for each list response that has saved taxpayer records, so
     * two such responses bring the flag back to its earlier value.
     */
    public void changeShowInvoice() {
        if (showInvoice) {
            showInvoice = false;
        } else {
            showInvoice = true;
        }
    }

    @Override
    @Instrumented
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // GrowingIO hook, run before the change is handled.
        VdsAgent.onCheckedChanged(this, buttonView, isChecked);
        // Keeps the flag and the form's visibility in step with the switch.
        changeIsNeedInvoice(isChecked);
        showInvoiceContent();
    }

    /**
     * A passed InvoiceTitle forces type "0" (ordinary) and a passed PrivateInvoiceEntity forces
     * "1", whatever TaxPayerType says; if both are passed, the title wins. Any other value,
     * including a missing one, selects the special form.
     */
    public void getIntentValue() {
        Intent intent = getIntent();
        String checkInvoiceTpyeIntent = intent.getStringExtra("TaxPayerType");
        checkTps = intent.getStringExtra("TaxPayerText");
        orderId = intent.getStringExtra("orderId");
        invoiceTitle = (InvoiceTitle) intent.getSerializableExtra("SelectInvoice");
        privateInvoiceEntity = (PrivateInvoiceEntity) intent.getSerializableExtra("invoiceEntity");
        if (invoiceTitle != null) {
            checkInvoiceTpyeIntent = "0";
        } else if (privateInvoiceEntity != null) {
            checkInvoiceTpyeIntent = "1";
        }
        if (checkInvoiceTpyeIntent != null) {
            if (checkInvoiceTpyeIntent.equals("0")) {
                checkInvoicePeopleType = false;
                checkInvoiceType = false;
                invoice_receive_tv_rl.setText("请至前台自行领取");
                invoice_edit_desc.setVisibility(View.GONE);
            } else {
                checkInvoicePeopleType = true;
                checkInvoiceType = true;
                invoice_edit_desc.setVisibility(View.VISIBLE);
                invoice_payment_et.setText("请至前台自行领取");
                invoice_receive_tv_rl.setText("请至前台自行领取");
            }
        } else {
            checkInvoicePeopleType = true;
            checkInvoiceType = true;
            invoice_edit_desc.setVisibility(View.VISIBLE);
            invoice_payment_et.setText("请至前台自行领取");
            invoice_receive_tv_rl.setText("请至前台自行领取");
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.layout_sw_invoice) {
        } else if (v.getId() == R.id.ordinary_invoice_check_rl) {
            // Switching type leaves the typed values and both stored selections untouched; only
            // the views change.
            checkInvoiceType = false;
            invoice_edit_desc.setVisibility(View.GONE);
            setInvoiceTag(checkTps);
            setImageCheckTag();
            showPrivateInvoice();
            showInvoicUsallyText();
        } else if (v.getId() == R.id.private_invoice_check_rl) {
            checkInvoiceType = true;
            invoice_edit_desc.setVisibility(View.VISIBLE);
            setInvoiceTag(checkTps);
            setImageCheckTag();
            showPrivateInvoice();
            showInvoicUsallyText();
        } else if (v.getId() == R.id.invoice_usally_rl) {
            // The fragment is laid over the whole content area, and its choice comes back through
            // SelectPrivateInvoiceEntityTitle.
            SelectInvoiceTitleFragment mFragment = SelectInvoiceTitleFragment.createWithPrivateEntities(privateInvoiceEntityList,
                    FMHotelOrderInvoice.this, null, null, checkInvoiceType, privateInvoiceEntity);
            CommonUtils.addFragment(getSupportFragmentManager(), mFragment, android.R.id.content);
        } else if (v.getId() == R.id.ordinary_invoice_head_rl) {
            // The chosen title comes back through onSelectInvoiceTitle.
            SelectInvoiceTitleFragment fragment = SelectInvoiceTitleFragment.createWithTitles(ordinaryInvoice,
                    FMHotelOrderInvoice.this, invoiceTitle);
            CommonUtils.addFragment(getSupportFragmentManager(), fragment, android.R.id.content);
        }
    }


    @Override
    public boolean onBeforeRequest(int requestCode) {
        // The loading dialog is created once and reused for every request; dialog is an inherited
        // field.
        if (dialog == null)
            dialog = DialogUtils.createLoadingDialog(this, "");

        // A Dialog is shown through VdsAgent.showDialog so the GrowingIO agent sees it; any other
        // type is shown directly.
        if (dialog instanceof Dialog) {
            VdsAgent.showDialog(dialog);
        } else {
            dialog.show();
        }

        return super.onBeforeRequest(requestCode);
    }

    @Override
    public boolean onResponseSuccess(ResponseResult response, int requestCode) {
        // Dismissed first, so the spinner also closes when the request fails.
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (response.isSuccess()) {
            if (requestCode == QUERY_INVOICE_LIST_ID) {
                QueryInvoiceListResponse reService = (QueryInvoiceListResponse) response;
                // These replace both lists, including the one-entry default from
                // setDefaultOrdinaryInvoice; a null list from the server stays null.
                ordinaryInvoice = reService.getInvoiceTitles();
                privateInvoiceEntityList = reService.getPrivateInvoices();
                // Entries with an empty title or taxpayer name are dropped before any default is
                // taken from index 0.
                removeOrdinaryTitleNull();
                removePrivateInvoiceTitleNull();
                // A response without a private invoice list is treated like an empty list.
                if (privateInvoiceEntityList != null && privateInvoiceEntityList.size() > 0) {
                    changeShowInvoice();
                }

                if (isFirstLoad) {
                    isShowDefaultInvoiceHead();
                    isFirstLoad = false;
                }
            } else if (requestCode == ADD_INVOICE_ID) {
                // Only validataInvoiceValue sends this request; the saved entity is handed back
                // under privateInvoice.
                Intent intent = new Intent();
                intent.putExtra("privateInvoice", privateInvoiceEntity);
                closeCurrentPageWithData(intent);
            }
        } else {
            // A failed list query shows nothing; only a failed save is reported.
            if (requestCode == ADD_INVOICE_ID) {
                ToastUtil.show(this, "发票提交失败！");
            }
        }
        return super.onResponseSuccess(response, requestCode);
    }

    private void queryInvoiceList() {
        try {
            // The order id goes in as Resvno. Any exception while building or sending is only
            // printed, so the screen keeps its defaults.
            RequestInfo request = new RequestInfo(QUERY_INVOICE_LIST_ID, "/local/guest/QueryMemberInvoiceInfos/", new JSONObject().put("Resvno", orderId), new QueryInvoiceListResponse(), this, true);
            HttpUtils.send(this, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void showPrivateInvoice() {
        // Exactly one of the two forms is visible at a time.
        if (checkInvoiceType) {
            private_invoice_content.setVisibility(View.VISIBLE);
            ordiary_invoice_content.setVisibility(View.GONE);
        } else {
            ordiary_invoice_content.setVisibility(View.VISIBLE);
            private_invoice_content.setVisibility(View.GONE);
        }
    }


    /**
     * Takes the first entry of each list, replacing any selection passed in the intent, then fills
     * the form and labels from them. An empty or null list keeps the current value; for example, a
     * null title list leaves the default title in place.
     */
    private void isShowDefaultInvoiceHead() {
        if (privateInvoiceEntityList != null && privateInvoiceEntityList.size() > 0) {
            privateInvoiceEntity = privateInvoiceEntityList.get(0);
        }
        if (ordinaryInvoice != null && ordinaryInvoice.size() > 0) {
            invoiceTitle = ordinaryInvoice.get(0);
        }
        showInvoicUsallyText();
        canEdit();
        setOrdinaryHeadTitle();
        setImageCheckTag();
    }

    /**
     * Builds a one-entry list around a Type 0 title so the ordinary choice has something to show
     * and return before the server answers.
     */
    private void setDefaultOrdinaryInvoice() {
        if (invoiceTitle == null) {
            invoiceTitle = new InvoiceTitle();
            invoiceTitle.Title = "个人";
            invoiceTitle.Type = 0;
            ordinaryInvoice = new ArrayList<>();
            ordinaryInvoice.add(invoiceTitle);
            invoice_head_name_tv.setText("个人");
        }

    }

    private void canEdit() {
        setPrivateString();
    }

    private void setPrivateString() {
        // A null entity leaves the fields as they are rather than clearing them.
        if (privateInvoiceEntity != null) {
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
     * Empties all seven fields, including both id fields.
     */
    private void setPrivateNullString() {
        invoice_company_name_et.setText(null);
        invoice_recognition_et.setText(null);
        invoice_address_et.setText(null);
        invoice_tel_et.setText(null);
        invoice_bank_et.setText(null);
        invoice_bank_name_et.setText(null);
        invoice_unified_social_credit_code_et.setText(null);
    }

    /**
     * Resource 0 clears the image, so only the selected option shows the check mark.
     */
    private void setImageCheckTag() {
        if (checkInvoiceType) {
            ordinary_invoice_check_iv.setImageResource(0);
            private_invoice_check_iv.setImageResource(R.drawable.icon_green_create_order_selec);
        } else {
            private_invoice_check_iv.setImageResource(0);
            ordinary_invoice_check_iv.setImageResource(R.drawable.icon_green_create_order_selec);
        }
    }

    private void setOrdinaryHeadTitle() {
        if (invoiceTitle != null) {
            invoice_head_name_tv.setText(invoiceTitle.Title);
        }
    }

    private void showInvoicUsallyText() {
        // For the special type with no entity, only the label text changes, and the row keeps
        // whatever visibility it already had.
        if (checkInvoiceType) {
            if (privateInvoiceEntity != null) {
                invoice_usally_rl.setVisibility(View.VISIBLE);
                invoice_usally_rl_hib.setVisibility(View.VISIBLE);
                invoice_usally_text.setText(privateInvoiceEntity.TaxpayerName);
            } else {
                invoice_usally_text.setText("选择常用发票信息");

            }
        } else {
            invoice_usally_rl_hib.setVisibility(View.GONE);
            invoice_usally_rl.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSelectInvoiceTitle(InvoiceTitle title, boolean isUsallyInvoice) {
        invoiceTitle = title;
        setOrdinaryHeadTitle();
        showInvoicUsallyText();
        // The usual-invoice flag reloads the lists. isFirstLoad is false by then, so the new
        // selection is not overwritten by index 0.
        if (isUsallyInvoice) {
            queryInvoiceList();
        }
    }

    @Override
    public void SelectPrivateInvoiceEntityTitle(PrivateInvoiceEntity title, boolean isUsallyInvoice) {
        privateInvoiceEntity = title;
        if (!isUsallyInvoice) {
            showInvoice = true;
            setPrivateString();
            showInvoicUsallyText();
        } else {

            int measuredHeight = fm_order_invoice_content.getMeasuredHeight();
            int height = myScrollView.getHeight();
            int topPadding = fm_order_invoice_content.getPaddingTop();
            myScrollView.scrollTo(0, measuredHeight - height - 240);
            showInvoice = false;
            // canEdit fills the fields from the entity and setPrivateNullString then clears them,
            // so the fields end up empty.
            canEdit();
            setPrivateNullString();
            invoice_usally_text.setText("选择常用发票信息");
        }
    }

    /**
     * The response is handled in onResponseSuccess under ADD_INVOICE_ID.
     */
    private void addPrivateInvoice(JSONObject jsonObject) {
        RequestInfo request = new RequestInfo(ADD_INVOICE_ID, "/local/guest/AddMemberInvoiceInfo/", jsonObject, new ResponseResult(), this, true);
        HttpUtils.send(this, request);
    }


    /**
     * If getFragmentManager() has back-stack entries, one entry is popped and the data is not
     * delivered. Otherwise the result is set with RESULT_OK and the activity finishes with the
     * back animation.
     */
    private void closeCurrentPageWithData(Intent data) {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            setResult(RESULT_OK, data);
            finish();
            overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
        }
    }

    private void handleActionBarClick() {
        if (actionBar != null) {
            // The save action and the home (back) button are wired to the static listener classes
            // below.
            actionBar.setOnClickActionListener(new ActionClickListener(this));
            actionBar.setOnClickHomeListener(new HomeClickListener(this));
        }
    }

    /**
     * With invoicing off, back closes the page at once; with it on, the user is first asked
     * whether to save.
     */
    final void showDialog() {

        if (isNeedInvoice) {
            DialogUtils.showConfirmDialog(this, getResources().getString(R.string.save_invoice_msg),
                    getResources().getString(R.string.no_save), new NoSaveClickListener(this),
                    getResources().getString(R.string.save), new SaveClickListener(this));

        } else {
            onlyColsePage();
        }
    }

    /**
     * Finishes without setResult, so the caller gets the default canceled result with no data.
     */
    private void onlyColsePage() {
        finish();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }

    /**
     * With isSave true: a special invoice is validated and posted, and the page closes only on
     * server success; an ordinary one returns invoiceTitle under currentSelectInvoice; with
     * invoicing off, RESULT_OK is returned with no data. With isSave false, the page closes
     * without a result.
     */
    final void neeInvoice(boolean isSave) {
        if (isSave) {
            if (isNeedInvoice) {
                if (checkInvoiceType) {
                    validataInvoiceValue();
                } else {
                    if (!checkInvoiceType) {
                        Intent intent = new Intent();
                        intent.putExtra("currentSelectInvoice", invoiceTitle);
                        closeCurrentPageWithData(intent);
                    }
                }
            } else {
                closeCurrentPageWithData(null);
            }
        } else {
            onlyColsePage();


        }

    }

    /**
     * Matches are collected first and removed after the loop, because removing inside the for-each
     * would throw ConcurrentModificationException. A null list is skipped, so nothing is removed
     * from it.
     */
    private void removeOrdinaryTitleNull() {
        List<InvoiceTitle> removeInvoices = new ArrayList<>();
        if (ordinaryInvoice != null) {
            for (InvoiceTitle invoice : ordinaryInvoice) {
                if (invoice.Title == null || invoice.Title.equals("")) {
                    removeInvoices.add(invoice);
                }
            }
        }
        for (int i = removeInvoices.size() - 1; i >= 0; i--) {
            ordinaryInvoice.remove(removeInvoices.get(i));
        }
    }

    /**
     * Same two-pass removal as removeOrdinaryTitleNull, keyed on an empty TaxpayerName.
     */
    private void removePrivateInvoiceTitleNull() {
        List<PrivateInvoiceEntity> removeInvoices = new ArrayList<>();
        if (privateInvoiceEntityList != null) {
            for (PrivateInvoiceEntity invoice : privateInvoiceEntityList) {
                if (invoice.TaxpayerName == null || invoice.TaxpayerName.equals("")) {
                    removeInvoices.add(invoice);
                }
            }
        }
        for (int i = removeInvoices.size() - 1; i >= 0; i--) {
            privateInvoiceEntityList.remove(removeInvoices.get(i));
        }
    }

    // the tip text holds the ordinary and the special invoice tip separated by '|'
    private void setInvoiceTag(String name) {
        // For text A|B\nC, where \n is the two characters backslash and n, the ordinary tip is "A"
        // and the special tip is "B", a line break, then "C". Text with fewer than two parts
        // leaves the tip unchanged.
        if (name != null && invoiceCheckTips == null) {
            invoiceCheckTips = name.split("\\|");
        }
        if (invoiceCheckTips != null && invoiceCheckTips.length >= 2) {
            if (checkInvoiceType) {
                invoice_tip.setText(invoiceCheckTips[1].replace("\\n", "\n"));
            } else {
                invoice_tip.setText(invoiceCheckTips[0]);
            }
        }
    }


    /** The action bar's save: the invoice is kept and handed back. */
    static class ActionClickListener implements View.OnClickListener {
        /**
         * The activity whose save path this listener runs.
         */
        private final FMHotelOrderInvoice activity;

        ActionClickListener(FMHotelOrderInvoice activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Same path as the confirm dialog's save button.
            activity.neeInvoice(true);
        }
    }

    /** Back: an invoice being filled in asks whether to save it first. */
    static class HomeClickListener implements View.OnClickListener {
        private final FMHotelOrderInvoice activity;

        HomeClickListener(FMHotelOrderInvoice activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Goes through showDialog, so back leaves at once when invoicing is off.
            activity.showDialog();
        }
    }

    /** Leaving without saving. */
    static class NoSaveClickListener implements View.OnClickListener {
        private final FMHotelOrderInvoice activity;

        NoSaveClickListener(FMHotelOrderInvoice activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Closes the page without setting a result.
            activity.neeInvoice(false);
        }
    }

    /** Leaving with the invoice saved (as the action bar's save). */
    static class SaveClickListener extends ActionClickListener {

        /**
         * Inherits ActionClickListener.onClick, so the dialog's save also runs neeInvoice(true).
         */
        SaveClickListener(FMHotelOrderInvoice activity) {
            super(activity);
        }
    }
}
