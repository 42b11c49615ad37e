/*
 * Lets the user review an invoice before early printing, change its title, add a remark and
 * confirm the print. onCreate reads reservation and hotel ids from the intent, binds views and
 * starts PrePrintPresenter loading. The presenter answers through the callback: onInfoLoaded fills
 * every field via bindInvoiceInfo and stores the info that the preview, modify and print actions
 * later read. The expanded flag is shared between the click handler and bindInvoiceInfo, so a
 * reload keeps the user's fold state. Modify opens InvoiceCheckActivity for a result, and
 * onActivityResult passes any returned title to the presenter; a successful print opens
 * InvoiceConfirmedActivity, returns isPrePrintOk to the caller and closes.
 */
package com.almenex.htrip.invoice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.pelvevik.entity.InvoiceTitle;
import com.almenex.common.TrackUtil;
import com.almenex.hotel.order.createorder.InvoiceCheckActivity;
import com.almenex.hotel.order.createorder.model.PrivateInvoiceEntity;
import com.almenex.htrip.invoice.model.InvoiceConfirmingInfo;
import com.almenex.htrip.invoice.view.CVSpecialRequirementItem;

public class PrePrintInvoiceActivity extends AbstractBaseActivity {

    private String resNo;
    private String hotelId;

    private TextView upRemindView;
    private TextView downRemindView;
    private TextView timeView;
    private TextView typeView;
    private TextView objectNameView;

    private View unexpandLayout;
    private TextView unexpandCompanyNameView;
    private TextView unexpandTotalView;
    private ImageView expandIconView;
    private View expandLayout;
    private ImageView unexpandIconView;
    private TextView expandCompanyNameView;
    private TextView taxNoView;
    private TextView companyAddressView;
    private TextView companyTelView;
    private TextView bankView;
    private TextView accountView;

    private TextView modifyView;
    private ImageView displayIconView;
    private EditText remarkEdit;
    private TextView printView;
    private LinearLayout specialRequireLayout;

    /**
     * Matched in onActivityResult to recognise the reply from InvoiceCheckActivity.
     */
    private final int invoiceRequestCode = 1;

    private PrePrintPresenter presenter;
    private InvoiceConfirmingInfo invoiceInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null){
            resNo = intent.getStringExtra("resno");
            hotelId = intent.getStringExtra("hotelId");
        }

        setContentView(R.layout.act_pre_print_invoice);

        initViews();

        // The presenter needs its callback at construction, so loading can only start after this
        // line.
        presenter = new PrePrintPresenter(PrePrintInvoiceActivity.this, dialog, createCallback());
        presenter.loadInvoiceInfo(resNo, hotelId);
    }

    private void initViews(){
        upRemindView = findViewById(R.id.act_pre_print_invoice_up_remind_tv_id);
        downRemindView = findViewById(R.id.act_pre_print_invoice_down_remind_tv_id);
        timeView = findViewById(R.id.act_pre_print_invoice_time_tv_id);
        typeView = findViewById(R.id.act_pre_print_invoice_type_tv_id);
        objectNameView = findViewById(R.id.act_pre_print_invoice_object_name_tv_id);

        unexpandLayout = findViewById(R.id.act_pre_print_invoice_company_name_unexpand_layout_id);
        unexpandTotalView = findViewById(R.id.act_pre_print_invoice_company_name_unexpand_total_tv_id);
        unexpandCompanyNameView = findViewById(R.id.act_pre_print_invoice_company_name_unexpand_tv_id);
        expandIconView = findViewById(R.id.act_pre_print_invoice_company_name_expand_iv_id);
        expandLayout = findViewById(R.id.act_pre_print_invoice_expand_layout_id);
        unexpandIconView = findViewById(R.id.act_pre_print_invoice_unexpand_iv_id);
        expandCompanyNameView = findViewById(R.id.act_pre_print_invoice_company_name_expand_tv_id);
        taxNoView = findViewById(R.id.act_pre_print_invoice_taxno_tv_id);
        companyAddressView = findViewById(R.id.act_pre_print_invoice_company_address_tv_id);
        companyTelView = findViewById(R.id.act_pre_print_invoice_company_tel_tv_id);
        bankView = findViewById(R.id.act_pre_print_invoice_bank_tv_id);
        accountView = findViewById(R.id.act_pre_print_invoice_account_tv_id);

        modifyView = findViewById(R.id.act_pre_print_invoice_modify_tv_id);
        displayIconView = findViewById(R.id.act_pre_print_invoice_display_iv_id);
        remarkEdit = findViewById(R.id.act_pre_print_invoice_remark_et_id);
        printView = findViewById(R.id.act_pre_print_invoice_print_tv_id);
        specialRequireLayout = findViewById(R.id.act_pre_print_invoice_specia_require_layout_id);

        expandIconView.setOnClickListener(clickListener);
        unexpandIconView.setOnClickListener(clickListener);
        displayIconView.setOnClickListener(clickListener);
        modifyView.setOnClickListener(clickListener);
        printView.setOnClickListener(clickListener);
        // The watcher only warns about length; it never edits the text.
        remarkEdit.addTextChangedListener(createRemarkWatcher());
    }

    @NonNull
    private TextWatcher createRemarkWatcher() {
        return new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Only a toast is shown and the text is not cut, so a remark longer than 100
                    // characters still reaches prePrint; for example, typing the 101st character
                    // shows the toast, and each further change while over 100 shows it again.
                    if (!StringUtil.isEmpty(s.toString()) && s.toString().length()>100) {
                        ToastUtil.show(PrePrintInvoiceActivity.this.context,"最多只能输入100个字哟！");
                    }
                }
            };
    }

    /**
     * Fold state of the company details panel, read by bindInvoiceInfo so a reload does not
     * collapse a panel the user opened; it is forced to false when the type code is not 1.
     */
    boolean expanded = false;
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.act_pre_print_invoice_company_name_expand_iv_id:
                    TrackUtil.trackEvent(PrePrintInvoiceActivity.this.context, "行程助手-提前打印-下拉");
                    // The flag is set before swapping the two layouts so a later bind restores the
                    // same state.
                    expanded = true;
                    unexpandLayout.setVisibility(View.GONE);
                    expandLayout.setVisibility(View.VISIBLE);
                    break;
                case R.id.act_pre_print_invoice_unexpand_iv_id:
                    TrackUtil.trackEvent(PrePrintInvoiceActivity.this.context, "行程助手-提前打印-收起");
                    expanded = false;
                    expandLayout.setVisibility(View.GONE);
                    unexpandLayout.setVisibility(View.VISIBLE);
                    break;
                case R.id.act_pre_print_invoice_display_iv_id:
                    TrackUtil.trackEvent(PrePrintInvoiceActivity.this.context, "行程助手-提前打印-预览");
                    Intent intent = new Intent(PrePrintInvoiceActivity.this,InvoicePhotoViewActivity.class);
                    intent.putExtra("invliceInfo", invoiceInfo);
                    startActivity(intent);
                    break;
                case R.id.act_pre_print_invoice_modify_tv_id:
                    TrackUtil.trackEvent(PrePrintInvoiceActivity.this.context, "行程助手-提前打印-修改");
                    openInvoiceCheck();
                    break;
                case R.id.act_pre_print_invoice_print_tv_id:
                    TrackUtil.trackEvent(PrePrintInvoiceActivity.this.context, "行程助手-提前打印-确认按钮");
                    if (invoiceInfo != null){
                        // The remark is trimmed before sending, and nothing is sent until invoice
                        // info has loaded.
                        presenter.prePrint(hotelId,invoiceInfo.getInvoiceId(), remarkEdit.getText().toString().trim());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void openInvoiceCheck(){
        // The title, type and taxpayer text passed on all come from the loaded info, so without it
        // the modify button does nothing.
        if (invoiceInfo == null) return;

        Intent intent = new Intent(PrePrintInvoiceActivity.this, InvoiceCheckActivity.class);
        intent.putExtra("TaxPayerText",invoiceInfo.getTaxPayerText());
        intent.putExtra("orderId",resNo);
        intent.putExtra("hotelId",hotelId);
        intent.putExtra("isShowSwitchInvoice",true);
        intent.putExtra("invoiceCheckTitle", invoiceInfo.getTitle());
        intent.putExtra("invoiceCheckType", invoiceInfo.getInvoiceTypeInt());
        // The reply arrives in onActivityResult under invoiceRequestCode.
        startActivityForResult(intent, invoiceRequestCode);
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    @NonNull
    private PrePrintPresenter.PrePrintCallback createCallback() {
        return new PrePrintPresenter.PrePrintCallback() {
            @Override
            public void onInfoLoaded(InvoiceConfirmingInfo confirmingInfo) {
                bindInvoiceInfo(confirmingInfo);
            }

            @Override
            public void onPrintResult(boolean result) {
                handlePrintResult(result);
            }

            @Override
            public void onRetry() {
                // The member asked again after a failed load; the activity reloads with the same
                // reservation and hotel ids.
                presenter.loadInvoiceInfo(resNo,hotelId);
            }
        };
    }

    private void handlePrintResult(boolean result){
        if (result){
            // On success the confirmed screen is started with the same ids under the keys it
            // reads, then this screen reports isPrePrintOk to its caller and finishes, so going
            // back skips this form.
            Intent intent = new Intent(PrePrintInvoiceActivity.this, InvoiceConfirmedActivity.class);
            intent.putExtra("hotelId", hotelId);
            intent.putExtra("resno", resNo);
            startActivity(intent);

            Intent data = new Intent();
            data.putExtra("isPrePrintOk",true);
            setResult(Activity.RESULT_OK, data);
            finish();
        }else {
            // On failure the form stays open with its input as it was.
            ToastUtil.show(getApplicationContext(), "提前打印失败，请重试");
        }
    }

    private void bindInvoiceInfo(InvoiceConfirmingInfo confirmingInfo) {
        // A null result leaves every view and the stored info unchanged.
        if (confirmingInfo != null){
            invoiceInfo = confirmingInfo;

            // An empty upper text keeps whatever the layout or an earlier bind already shows.
            if (!StringUtil.isEmpty(confirmingInfo.getUpperContent())){
                upRemindView.setText(confirmingInfo.getUpperContent());
            }

            timeView.setText(confirmingInfo.getInvoiceDate());
            typeView.setText(confirmingInfo.getInvoiceType());
            objectNameView.setText(confirmingInfo.getContent());

            // The title goes into both collapsed views; the type check below decides which of them
            // is visible.
            unexpandCompanyNameView.setText(confirmingInfo.getTitle());
            unexpandTotalView.setText(confirmingInfo.getTitle());
            // Type code 1 gets the foldable details panel with its expand icon, honouring the
            // current fold state; any other code shows only the title in the total view, with the
            // expand icon hidden so the panel cannot be opened.
            if (confirmingInfo.getInvoiceTypeInt() == 1) {
                if (expanded) {
                    unexpandLayout.setVisibility(View.GONE);
                    expandIconView.setVisibility(View.VISIBLE);
                    expandLayout.setVisibility(View.VISIBLE);
                }else {
                    unexpandLayout.setVisibility(View.VISIBLE);
                    expandIconView.setVisibility(View.VISIBLE);
                    expandLayout.setVisibility(View.GONE);

                    unexpandTotalView.setVisibility(View.GONE);
                    unexpandCompanyNameView.setVisibility(View.VISIBLE);
                }
            } else {
                expanded = false;
                expandLayout.setVisibility(View.GONE);
                expandIconView.setVisibility(View.GONE);
                unexpandLayout.setVisibility(View.VISIBLE);

                unexpandCompanyNameView.setVisibility(View.GONE);
                unexpandTotalView.setVisibility(View.VISIBLE);
            }

            expandCompanyNameView.setText(confirmingInfo.getTitle());
            // Falls back to the unified social credit code when the taxpayer code is empty.
            String taxNo = StringUtil.isEmpty(confirmingInfo.getTaxpayerCode()) ? confirmingInfo.getUnifiedSocialCreditCode() : confirmingInfo.getTaxpayerCode();
            taxNoView.setText(taxNo);
            companyAddressView.setText(confirmingInfo.getCompanyAddress());
            companyTelView.setText(confirmingInfo.getPhoneNumber());

            bankView.setText(confirmingInfo.getCompanyBank());
            accountView.setText(confirmingInfo.getCompanyBankAccountNumber());

            downRemindView.setText(confirmingInfo.getLowerContent());

            // Cleared first so repeated loads do not stack duplicate rows.
            specialRequireLayout.removeAllViews();
            if (!StringUtil.isEmpty(confirmingInfo.getRemarkList())) {
                int size = confirmingInfo.getRemarkList().size();
                String content1,content2;
                // Each item shows up to two remarks side by side
                for (int i = 0; i < size; i ++) {
                    CVSpecialRequirementItem specialRequirementItem = new CVSpecialRequirementItem(context);
                    content1 = confirmingInfo.getRemarkList().get(i);
                    content2 = null;
                    // With 5 remarks, i=0 takes 0 and 1, i=2 takes 2 and 3, and i=4 takes 4 with a
                    // null second; the extra increment plus the loop's i++ moves two places each
                    // pass.
                    if ((i+1) < size) {
                        content2 = confirmingInfo.getRemarkList().get(i+1);
                        i = i+1;
                    }
                    specialRequirementItem.setData(content1, content2);
                    specialRequireLayout.addView(specialRequirementItem);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled results are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == invoiceRequestCode) {
            if (data != null) {
                // A missing flag counts as true; an explicit false closes this screen without
                // printing or updating.
                if (data.getBooleanExtra("isNeedInvoice", true)){
                    InvoiceTitle currentSelectTitle = (InvoiceTitle) data.getSerializableExtra("currentSelectInvoice");
                    PrivateInvoiceEntity privateInvoiceEntity = (PrivateInvoiceEntity)data.getSerializableExtra("privateInvoice");
                    // Either object may be null, and the presenter is called when at least one
                    // came back.
                    if (currentSelectTitle != null || privateInvoiceEntity != null){
                        presenter.updateInvoice(resNo, hotelId, currentSelectTitle,privateInvoiceEntity);
                    }
                }else{
                    finish();
                }
            }
        }
    }
}
