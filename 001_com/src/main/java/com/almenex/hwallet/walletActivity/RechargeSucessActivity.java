/*
 * Shows the screen after a recharge, with the guest's mobile number and the recharged amount taken
 * from the intent. When an invoice title was passed and its TaxpayerName is not "不需要", it submits
 * the invoice through InvoicePresenter. The outcome arrives either through
 * addValueCardInvoiceV2Success or through onResponseSuccess with task id 3, and both paths show a
 * success or failure tip. The finish button returns to MainActivity and closes this screen.
 */
package com.almenex.hwallet.walletActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.InvoiceTitle;
import com.almenex.hwallet.walletFragment.InvoicePresenter;
import com.almenex.main.MainActivity;

public class RechargeSucessActivity extends AbstractBaseActivity implements View.OnClickListener, InvoicePresenter.InvoiceCallback {


    /**
     * Read from the "inputValue" extra, 0 when absent. For example, 50 is shown as the str_rmb
     * text followed by "50".
     */
    private int rechargeAmount;
    private InvoiceTitle invoiceTitle; //填的发票抬头

    private TextView phoneNumText; //手机号
    private TextView numText; //充值金额
    private Button finishButton; //完成按钮
    private InvoicePresenter invoiceSubmitter; //开票的Presenter

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.recharge_sucess_activity);
        // initData must run before initViews, because initViews prints rechargeAmount.
        initData();
        initViews();

        // The presenter is created after initData so that invoiceTitle is already loaded. It
        // shares the base activity's dialog.
        invoiceSubmitter = new InvoicePresenter(this, this.dialog, this);
        // A null TaxpayerName or the value "不需要" means no invoice is wanted, so nothing is
        // submitted.
        if (invoiceTitle != null && invoiceTitle.TaxpayerName != null &&
                !invoiceTitle.TaxpayerName.equals("不需要")) {
            // An empty Title is filled from TaxpayerName on the deserialized object before it is
            // submitted.
            if(StringUtil.isEmpty(invoiceTitle.Title)){
                invoiceTitle.Title = invoiceTitle.TaxpayerName;
            }
            invoiceSubmitter.submitInvoice(invoiceTitle); //提交开票请求
        }
    }

    private void initViews() {
        phoneNumText = (TextView) findViewById(R.id.recharge_phone_num);
        numText = (TextView) findViewById(R.id.recharge_num);
        finishButton = (Button) findViewById(R.id.btn_finish);
        // Shows an empty text when GuestInfo has no instance.
        phoneNumText.setText(GuestInfo.GetInstance() != null ? GuestInfo.GetInstance().Mobile : "");
        numText.setText(getResources().getString(R.string.str_rmb) + rechargeAmount);
        finishButton.setOnClickListener(this);
    }

    private void initData() {
        rechargeAmount = getIntent().getIntExtra("inputValue", 0);
        invoiceTitle = (InvoiceTitle) getIntent().getSerializableExtra("invoiceTitle");
    }

    //提交开票结果
    private void showInvoiceResult(boolean result) {
        if (result) {
            NetworkUtil.show(this, R.string.sub_invoice_success_tip);
        } else {
            NetworkUtil.show(this, R.string.sub_invoice_fail_tip);
        }
    }


    //请求返回回调
    @Override
    public boolean onResponseSuccess(ResponseResult result, int taskid) {
        // The dialog is dismissed for every response. A negative code shows the server message.
        // Among non-negative codes only task 3 is handled, and result.isSuccess picks the tip. The
        // base class is still called in every case.
        if (dialog != null)
            dialog.dismiss();
        if (result.getCode() >= 0) {
            switch (taskid) {
                case 3:
                    showInvoiceResult(result.isSuccess());
                    break;
            }
        } else {
            showResponseError(taskid, result);
        }
        return super.onResponseSuccess(result, taskid);
    }

    //展示错误文案
    private void showResponseError(int taskid, ResponseResult result) {
        NetworkUtil.show(this, result.getMessage());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_finish:
                Intent intent = new Intent();
                // CLEAR_TOP removes any activities above an existing MainActivity. This screen
                // then finishes itself as well.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(context, MainActivity.class);
                startActivity(intent);
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void addValueCardInvoiceV2Success(String result, boolean isSuccess) {
        // Presenter callback. Only the isSuccess flag is used; the result string is ignored.
        showInvoiceResult(isSuccess);
    }
}
