/*
 * Shows an invoice request form and posts it to the card-invoice endpoint. The form is prefilled
 * from the guest profile and from saved preferences. onCreateView inflates the layout, then
 * initViews binds the widgets and listeners before initData fills the phone and money labels from
 * the arguments and preferences. A submit click runs collectInvoiceTitle, which validates the
 * input and returns null when it fails, and then submitInvoice sends the request. A successful
 * business response sets submitEnabled to false until one of the watched fields is edited, while
 * the back key, the home button and the my-invoice button each finish the host activity with
 * RESULT_OK.
 */
package com.pelvevik.UI;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.DialogUtils;
import com.pelvevik.Common.SharedPrefs;
import com.pelvevik.R;
import com.pelvevik.biz.HttpUtils;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.InvoiceTitle;
import com.almenex.log.AppLogger;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class InvoiceFragment extends BaseFragment implements View.OnClickListener {
    protected View rootView;
    protected ActionBar actionBar;
    private EditText receiverNameEdit, receiverPhoneEdit, invoiceTitleEdit, invoiceAddressEdit, invoiceCodeEdit, invoiceContentEdit;
    private Button submitButton, myInvoiceButton, continuePayButton;
    private TableLayout contentTable, headTable;
    private LinearLayout tipLayout, successLayout, toolLayout;
    private TextView phoneText, moneyText;
    /**
     * amount holds the "sum" argument and is sent as its decimal string, so 200 becomes "200". It
     * stays 0 when the fragment has no arguments.
     */
    private int pendingCount = 0, amount = 0;
    private String currentSelect;
    /**
     * payId is copied into the request and stays null when the arguments carry no "payId".
     */
    private String payId;
    /**
     * submitEnabled is cleared after a successful submit. The text watcher sets it back on any
     * edit of the name, phone, title, address or postal code field; the content field has no
     * watcher.
     */
    private boolean submitEnabled = true;
    private final int modeOne = 3, modeTwo = 4;
    /**
     * Preferences key for the money label text, read in initData; an empty string is shown when
     * nothing is stored.
     */
    private final String lastSelectMoneyKey = "last_select_money";

    /**
     * The framework needs a public no-argument constructor to recreate fragments, so the input
     * arrives through getArguments instead of constructor parameters.
     */
    public InvoiceFragment() {

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The tracing enter call pairs with the exit call after the switch, which every branch
        // reaches because each case ends in break.
        VdsAgent.onClick(this, v);
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.btnInvoice:
                // While submitEnabled is false, meaning a submit succeeded and nothing has been
                // edited since, a repeated tap shows a toast instead of sending the same data
                // again.
                if (submitEnabled) {
                    InvoiceTitle title = collectInvoiceTitle();
                    // A null title means validation failed and collectInvoiceTitle already showed
                    // its own toast, so nothing is sent.
                    if (title != null) {
                        submitInvoice(title);
                    }
                } else {
                    Toast toast = Toast.makeText(activity, getResources().getString(R.string.invoice_sub_content), Toast.LENGTH_LONG);
                    VdsAgent.showToast(toast);
                }
                break;
            case R.id.btnMyInvoice:
                // The my-invoice button closes the screen the same way as the back key and the
                // home button.
                closeWithSuccess();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    private void closeWithSuccess() {
        // The result is set before finish so the calling activity receives RESULT_OK.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    private void onSubmitSuccess() {
        // Disabling submit blocks a resubmission of the same data; the text watcher enables it
        // again after an edit.
        submitEnabled = false;
        DialogUtils.show(this.activity, R.string.sub_invoice_success_tip);
    }

    @Override
    public boolean onResponseSuccess(ResponseResult biz, int request) {
        // Only a business-level success disables submit, so a response that parses but reports
        // failure leaves the form submittable. The base class is still called so its common
        // handling runs.
        if (biz.isSuccess()) {
            onSubmitSuccess();
        }
        return super.onResponseSuccess(biz, request);
    }

    @Override
    public boolean onResponseError(Throwable throwable, String msg, int request) {
        // Shows the error message of the failed request before delegating to the base class.
        Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_LONG);
        VdsAgent.showToast(toast);
        return super.onResponseError(throwable, msg, request);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup vg, Bundle savedInstanceState) {
        // initViews must run before initData, because initData writes into phoneText and
        // moneyText, which initViews looks up.
        super.onCreateView(inflater, vg, savedInstanceState);
        rootView = inflater.inflate(R.layout.invoice_content, vg, false);
        initViews();
        initData();
        return rootView;
    }

    private void initData() {
        Bundle bundle = getArguments();
        // Without arguments, amount stays 0 and payId and currentSelect stay null.
        if (bundle != null) {
            amount = bundle.getInt("sum");
            payId = bundle.getString("payId");
            currentSelect = bundle.getString("currentSelect");
            AppLogger.log("h1", "当前选择充值 invoice=" + currentSelect);
        }
        // Falls back to an empty label when no guest instance exists.
        phoneText.setText(GuestInfo.GetInstance() != null ? GuestInfo.GetInstance().Mobile : "");
        String lastMoney = SharedPrefs.getString(lastSelectMoneyKey, "");
        moneyText.setText(lastMoney);
    }

    private void setMainViewsVisible(boolean visible) {
        int isVisible = visible ? View.GONE : View.VISIBLE;
        headTable.setVisibility(isVisible);
        contentTable.setVisibility(isVisible);
        tipLayout.setVisibility(isVisible);
        submitButton.setVisibility(isVisible);
    }

    private void setSuccessViewsVisible(boolean visible) {
        int isVisible = visible ? View.GONE : View.VISIBLE;
        successLayout.setVisibility(isVisible);
        toolLayout.setVisibility(isVisible);
    }

    private void initViews() {
        headTable = (TableLayout) rootView.findViewById(R.id.tabHead);
        tipLayout = (LinearLayout) rootView.findViewById(R.id.layTip);
        successLayout = (LinearLayout) rootView.findViewById(R.id.laySuccess);
        toolLayout = (LinearLayout) rootView.findViewById(R.id.layBtnTool);

        receiverNameEdit = (EditText) rootView.findViewById(R.id.edReceName);
        receiverNameEdit.setText(GuestInfo.GetInstance().Name);
        receiverPhoneEdit = (EditText) rootView.findViewById(R.id.edRecePhone);
        receiverPhoneEdit.setText(GuestInfo.GetInstance().Mobile);
        invoiceTitleEdit = (EditText) rootView.findViewById(R.id.edInvoiceTitle);
        invoiceAddressEdit = (EditText) rootView.findViewById(R.id.edInvoiceAddress);
        invoiceCodeEdit = (EditText) rootView.findViewById(R.id.edInvoiceCode);
        invoiceContentEdit = (EditText) rootView.findViewById(R.id.edInvoiceContent);

        contentTable = (TableLayout) rootView.findViewById(R.id.tabContent);

        actionBar = (ActionBar) rootView.findViewById(R.id.actionBarInvoice);
        phoneText = (TextView) rootView.findViewById(R.id.tvPhone);
        moneyText = (TextView) rootView.findViewById(R.id.tvMoney);

        // collectInvoiceTitle writes back under these same keys, so the spellings must match on
        // both sides, including "InvoieTitle", or the saved values are never found.
        String invoiceTitle = SharedPrefs.getString("InvoieTitle", "");
        String invoiceAddress = SharedPrefs.getString("InvoiceAddress", "");
        String invoiceCode = SharedPrefs.getString("InvoiceCode", "");
        // A stored title that is missing, empty or only whitespace falls back to the literal 个人.
        invoiceTitleEdit.setText(invoiceTitle == null || invoiceTitle.trim().length() == 0 ? "个人" : invoiceTitle);
        invoiceAddressEdit.setText(invoiceAddress);
        invoiceCodeEdit.setText(invoiceCode);

        // The content field gets no watcher, so editing only the content after a successful submit
        // does not enable submit again.
        receiverNameEdit.addTextChangedListener(textWatcher);
        receiverPhoneEdit.addTextChangedListener(textWatcher);
        invoiceTitleEdit.addTextChangedListener(textWatcher);
        invoiceAddressEdit.addTextChangedListener(textWatcher);
        invoiceCodeEdit.addTextChangedListener(textWatcher);

        submitButton = (Button) rootView.findViewById(R.id.btnInvoice);
        myInvoiceButton = (Button) rootView.findViewById(R.id.btnMyInvoice);
        continuePayButton = (Button) rootView.findViewById(R.id.btnContinuePay);

        // After these two calls the head and content tables, the tip and the submit button are
        // VISIBLE, and the success and tool layouts are GONE, because both helpers map false to
        // VISIBLE and true to GONE.
        setMainViewsVisible(false);
        setSuccessViewsVisible(true);

        // All three buttons route to onClick, which chooses its branch by view id.
        submitButton.setOnClickListener(this);
        myInvoiceButton.setOnClickListener(this);
        continuePayButton.setOnClickListener(this);
        // The action bar's home button finishes with RESULT_OK, just as the back key does.
        actionBar.setOnClickHomeListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * Reads all six fields trimmed, adds the pay id, the amount and the source "APP", then
     * validates. It returns null after a toast at the first rule that fails, otherwise the filled
     * title.
     */
    private InvoiceTitle collectInvoiceTitle() {
        InvoiceTitle invoiceTitle = new InvoiceTitle();
        invoiceTitle.ContactName = receiverNameEdit.getText().toString().trim();
        invoiceTitle.ContactMobile = receiverPhoneEdit.getText().toString().trim();
        invoiceTitle.Title = invoiceTitleEdit.getText().toString().trim();
        invoiceTitle.ContactAddress = invoiceAddressEdit.getText().toString().trim();
        invoiceTitle.PostalCode = invoiceCodeEdit.getText().toString().trim();
        invoiceTitle.Content = invoiceContentEdit.getText().toString().trim();
        invoiceTitle.PayID = payId;
        invoiceTitle.Amount = amount + "";
        // Title, address and postal code are saved before validation, so even rejected input is
        // restored the next time the form opens.
        SharedPrefs.putString("InvoieTitle", invoiceTitle.Title);
        SharedPrefs.putString("InvoiceAddress", invoiceTitle.ContactAddress);
        SharedPrefs.putString("InvoiceCode", invoiceTitle.PostalCode);
        invoiceTitle.Sources = "APP";

        // The checks run in order: any empty field, then a postal code shorter than 6, then a
        // phone shorter than 11, and only the first failure is reported. For example, postal code
        // "1234" with all fields filled fails the second check, and longer values pass because
        // only a minimum length is tested.
        if (TextUtils.isEmpty(invoiceTitle.ContactName) || TextUtils.isEmpty(invoiceTitle.ContactMobile) ||
                TextUtils.isEmpty(invoiceTitle.Title) || TextUtils.isEmpty(invoiceTitle.ContactAddress) ||
                TextUtils.isEmpty(invoiceTitle.PostalCode) || TextUtils.isEmpty(invoiceTitle.Content)) {
            Toast toast = Toast.makeText(activity, getResources().getString(R.string.invoice_sub_tip), Toast.LENGTH_LONG);
            VdsAgent.showToast(toast);
            invoiceTitle = null;
        } else if (invoiceTitle.PostalCode.length() < 6) {
            Toast toast = Toast.makeText(activity, "邮编长度为6位！", Toast.LENGTH_LONG);
            VdsAgent.showToast(toast);
            invoiceTitle = null;
        } else if (invoiceTitle.ContactMobile.length() < 11) {
            Toast toast = Toast.makeText(activity, "手机号码长度为11位！", Toast.LENGTH_LONG);
            VdsAgent.showToast(toast);
            invoiceTitle = null;
        }
        return invoiceTitle;
    }

    /**
     * Every character change in a watched field sets submitEnabled back to true; the other two
     * callbacks do nothing.
     */
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            submitEnabled = true;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is consumed: it finishes with RESULT_OK and returns true, while other
        // keys return false.
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
            flag = true;
        }
        return flag;
    }

    /**
     * 提交信息
     */
    private void submitInvoice(InvoiceTitle invoice) {
        // The loading dialog is stored in the inherited dialog field before it is shown.
        this.dialog = DialogUtils.createLoadingDialog(activity, getResources().getString(R.string.MSG_MYHTINNS_003));
        Dialog loadingDialog = this.dialog;
        if (!(loadingDialog instanceof Dialog)) {
            loadingDialog.show();
        } else {
            VdsAgent.showDialog(loadingDialog);
        }
        try {
            // JSON keys differ from the field names for the title ("InvoiceTitle") and the content
            // ("InvoiceContent"). JSONObject.put with a null value removes the key, so a null
            // PayID is left out of the body. This fragment is passed as the callback target.
            RequestInfo request = new RequestInfo("/local/Pay/AddCardInvoice/", new JSONObject().put("ContactName", invoice.ContactName)
                    .put("ContactMobile", invoice.ContactMobile)
                    .put("InvoiceTitle", invoice.Title)
                    .put("ContactAddress", invoice.ContactAddress)
                    .put("PostalCode", invoice.PostalCode)
                    .put("InvoiceContent", invoice.Content)
                    .put("PayID", invoice.PayID)
                    .put("Amount", invoice.Amount)
                    .put("Sources", invoice.Sources), new ResponseResult(), this);
            request.showDialog = true;
            HttpUtils.send(activity, request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
