/*
 * Collects invoice details for a finished payment and sends them to the server. The pay id and
 * amount come from the launching intent, and name and phone are prefilled from GuestInfo. The
 * submit button checks the fields, builds an InvoiceTitle and posts it as JSON. The canSubmit flag
 * blocks a second submit after a success, and InvoiceTextWatcher sets it back once a watched field
 * changes. The loading dialog opened before the request is cancelled in the response callbacks,
 * and a further button shows or hides the form.
 */
package com.pelvevik.UI;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.Toast;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.DialogUtils;
import com.pelvevik.R;
import com.pelvevik.biz.HttpUtils;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.InvoiceTitle;

import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceActivity extends AbstractBaseActivity implements View.OnClickListener {

    private EditText receiverNameEdit;
    private EditText receiverPhoneEdit;
    private EditText invoiceTitleEdit;
    private EditText invoiceAddressEdit;
    private EditText invoiceCodeEdit;
    private EditText invoiceContentEdit;

    private Button invoiceButton;
    private Button myInvoiceButton;
    private Button continuePayButton;

    private TableLayout contentTable;

    /**
     * Payment the invoice belongs to, read from the "payId" extra and sent unchanged; it is null
     * when the extra is missing.
     */
    private String payId;
    /**
     * Counts presses of the my-invoice button: an even count means the next press shows the form,
     * an odd count hides it.
     */
    private int toggleCount = 0;

    /**
     * Amount from the "sum" extra, -1 when the extra is absent; it is sent to the server as a
     * decimal string.
     */
    private int sumAmount = 0;

    /**
     * Cleared after a successful submit so the same invoice is not sent twice, and set again by
     * the text watcher; it is package-private so the watcher can reach it.
     */
    boolean canSubmit = true;

    /**
     * One watcher is shared by five fields; the content field is not watched, so editing only the
     * content does not re-enable submitting.
     */
    TextWatcher textWatcher = new InvoiceTextWatcher(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invoice_content);

        bindViews();
        loadIntentExtras();
    }

    private void loadIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            sumAmount = intent.getIntExtra("sum", -1);
            payId = intent.getStringExtra("payId");
        }
    }

    private void bindViews() {
        receiverNameEdit = (EditText) findViewById(R.id.edReceName);
        // Prefills the cached guest's name and mobile, which the user may overwrite.
        receiverNameEdit.setText(GuestInfo.GetInstance().Name);

        receiverPhoneEdit = (EditText) findViewById(R.id.edRecePhone);
        receiverPhoneEdit.setText(GuestInfo.GetInstance().Mobile);

        invoiceTitleEdit = (EditText) findViewById(R.id.edInvoiceTitle);
        invoiceAddressEdit = (EditText) findViewById(R.id.edInvoiceAddress);
        invoiceCodeEdit = (EditText) findViewById(R.id.edInvoiceCode);
        invoiceContentEdit = (EditText) findViewById(R.id.edInvoiceContent);

        contentTable = (TableLayout) findViewById(R.id.tabContent);

        // Listeners are added after the prefill, so setting the initial text does not fire the
        // watcher.
        receiverNameEdit.addTextChangedListener(textWatcher);
        receiverPhoneEdit.addTextChangedListener(textWatcher);
        invoiceTitleEdit.addTextChangedListener(textWatcher);
        invoiceAddressEdit.addTextChangedListener(textWatcher);
        invoiceCodeEdit.addTextChangedListener(textWatcher);

        invoiceButton = (Button) findViewById(R.id.btnInvoice);
        myInvoiceButton = (Button) findViewById(R.id.btnMyInvoice);
        continuePayButton = (Button) findViewById(R.id.btnContinuePay);

        invoiceButton.setOnClickListener(this);
        myInvoiceButton.setOnClickListener(this);
        continuePayButton.setOnClickListener(this);
    }

    /**
     * 获得invoiceTitle对象，信息不全时提示并返回null
     */
    private InvoiceTitle buildInvoiceTitle() {
        // Every field is trimmed, so input made only of spaces counts as empty and fails the check
        // below.
        InvoiceTitle invoiceTitle = new InvoiceTitle();
        invoiceTitle.ContactName = receiverNameEdit.getText().toString().trim();
        invoiceTitle.ContactMobile = receiverPhoneEdit.getText().toString().trim();
        invoiceTitle.Title = invoiceTitleEdit.getText().toString().trim();
        invoiceTitle.ContactAddress = invoiceAddressEdit.getText().toString().trim();
        invoiceTitle.PostalCode = invoiceCodeEdit.getText().toString().trim();
        invoiceTitle.Content = invoiceContentEdit.getText().toString().trim();
        invoiceTitle.PayID = payId;
        // String concatenation turns the int into text; for example, 1500 becomes "1500".
        invoiceTitle.Amount = sumAmount + "";
        invoiceTitle.Sources = "APP";

        // All six typed fields are required; PayID and Amount come from the intent and are not
        // checked here.
        if (TextUtils.isEmpty(invoiceTitle.ContactName)
                || TextUtils.isEmpty(invoiceTitle.ContactMobile)
                || TextUtils.isEmpty(invoiceTitle.Title)
                || TextUtils.isEmpty(invoiceTitle.ContactAddress)
                || TextUtils.isEmpty(invoiceTitle.PostalCode)
                || TextUtils.isEmpty(invoiceTitle.Content)) {
            Toast.makeText(this, getResources().getString(R.string.invoice_sub_tip), Toast.LENGTH_LONG).show();
            // Null tells onClick to skip the request, since the toast has already told the user.
            return null;
        }
        return invoiceTitle;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 提交发票
     */
    private void submitInvoice(InvoiceTitle title) {
        // dialog belongs to the base class; it has to be set here because both response callbacks
        // cancel it.
        dialog = DialogUtils.createLoadingDialog(this, getResources().getString(R.string.MSG_MYHTINNS_003));
        dialog.show();
        try {
            // JSON keys differ from the InvoiceTitle fields: Title goes out as InvoiceTitle and
            // Content as InvoiceContent.
            RequestInfo request = new RequestInfo(
            "/local/Pay/" + "AddCardInvoice/", new JSONObject()
                    .put("ContactName", title.ContactName)
                    .put("ContactMobile", title.ContactMobile)
                    .put("InvoiceTitle", title.Title)
                    .put("ContactAddress", title.ContactAddress)
                    .put("PostalCode", title.PostalCode)
                    .put("InvoiceContent", title.Content)
                    .put("PayID", title.PayID)
                    .put("Amount", title.Amount)
                    .put("Sources", title.Sources), new ResponseResult(), this);
            // Marks the call as one that needs a logged-in session.
            request.needLogin = true;
            HttpUtils.send(this, request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交发票成功
     */
    private void onSubmitSuccess() {
        // Clearing the flag means a repeat tap shows the already-submitted toast instead of
        // sending a second request.
        canSubmit = false;
        dialog.cancel();
        DialogUtils.show(this, R.string.sub_invoice_success_tip);
    }

    /**
     * 请求响应成功
     */
    @Override
    public boolean onResponseSuccess(ResponseResult baseResponse, int requestCode) {
        // Only a success result clears canSubmit and shows the success dialog.
        if (baseResponse.isSuccess()) {
            onSubmitSuccess();
        }
        return false;
    }

    /**
     * 请求响应失败
     */
    @Override
    public boolean onResponseError(Throwable error, String message, int requestCode) {
        // On failure canSubmit stays as it was, so the user can tap submit again; the server's
        // message is shown as is.
        dialog.cancel();
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        return false;
    }

    /**
     * 请求之前
     */
    @Override
    public boolean onBeforeRequest(int requestCode) {
        return super.onBeforeRequest(requestCode);
    }

    /**
     * 请求之后
     */
    @Override
    public boolean onFinishRequest(int requestCode) {
        return super.onFinishRequest(requestCode);
    }

    /**
     * 点击监听
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnContinuePay:
                // Opens PayActivity without extras and closes this screen.
                Intent intent = new Intent(this, PayActivity.class);
                startActivity(intent);
                this.finish();
                break;

            case R.id.btnMyInvoice:
                // For example, the first press (count 0) shows the form and the submit button, the
                // second (count 1) hides them, and the third shows them again.
                if (toggleCount % 2 == 0) {
                    contentTable.setVisibility(View.VISIBLE);
                    invoiceButton.setVisibility(View.VISIBLE);
                } else {
                    contentTable.setVisibility(View.GONE);
                    invoiceButton.setVisibility(View.GONE);
                }
                toggleCount++;
                break;

            case R.id.btnInvoice:
                // After a success, this branch runs again only once a watched field has been
                // edited.
                if (canSubmit) {
                    InvoiceTitle invoiceTitle = buildInvoiceTitle();
                    if (invoiceTitle != null) {
                        submitInvoice(invoiceTitle);
                    }
                } else {
                    Toast.makeText(this, getResources().getString(R.string.invoice_sub_content), Toast.LENGTH_LONG).show();
                }
                break;

            default:
                break;
        }

    }

    /**
     * After a submitted invoice, changing any field allows a new submit.
     */
    static class InvoiceTextWatcher implements TextWatcher {
        private final InvoiceActivity activity;

        InvoiceTextWatcher(InvoiceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(android.text.Editable s) {
            // Any change to a watched field re-enables submitting, even retyping the same text.
            activity.canSubmit = true;
        }
    }
}
