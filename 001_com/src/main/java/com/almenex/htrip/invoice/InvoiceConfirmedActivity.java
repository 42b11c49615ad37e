/*
 * Shows an invoice whose early printing is already confirmed and lets the user cancel it. onCreate
 * reads the reservation and hotel ids from the launching intent and binds the views. It then asks
 * InvoiceConfirmPresenter to load the invoice info. The presenter reports back through the
 * callback built here, which fills the text views and keeps the info in invoiceInfo. The preview
 * and cancel clicks both read that stored info, so preview sends whatever is stored, null
 * included, and cancel does nothing until a load has succeeded.
 */
package com.almenex.htrip.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.almenex.common.TrackUtil;
import com.almenex.htrip.invoice.model.InvoiceConfirmedInfo;

public class InvoiceConfirmedActivity extends AbstractBaseActivity {

    private ImageView closeView;
    private ImageView previewView;
    private TextView remarkTitleView;
    private TextView remarkView;
    private TextView cancelView;
    private TextView remindView;
    private TextView invoiceRemindView;

    private String resNo;
    private String hotelId;

    private InvoiceConfirmPresenter presenter;
    private InvoiceConfirmedInfo invoiceInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null){
            // Either id stays null if the intent lacks it, and it is still handed to the presenter
            // as it is.
            resNo = intent.getStringExtra("resno");
            hotelId = intent.getStringExtra("hotelId");
        }

        setContentView(R.layout.act_invoice_confirm);

        initViews();

        // context and dialog are inherited from the base activity; the callback exists before
        // loading starts, so any result has somewhere to land.
        presenter = new InvoiceConfirmPresenter(context, dialog, createCallback());
        presenter.loadInvoiceInfo(resNo, hotelId);
    }

    private void initViews(){
        closeView = findViewById(R.id.act_invoice_confirm_close_iv_id);
        previewView = findViewById(R.id.act_invoice_confirm_preview_invoice_iv_id);
        remarkTitleView = findViewById(R.id.act_invoice_confirm_remart_title_tv_id);
        remarkView = findViewById(R.id.act_invoice_confirm_remark_tv_id);
        cancelView = findViewById(R.id.act_invoice_confirm_cancel_tv_id);
        remindView = findViewById(R.id.act_invoice_confirm_remind_tv_id);
        invoiceRemindView = findViewById(R.id.act_invoice_fonfirm_invoice_remind_tv_id);

        closeView.setOnClickListener(clickListener);
        previewView.setOnClickListener(clickListener);
        cancelView.setOnClickListener(clickListener);
    }

    @NonNull
    private InvoiceConfirmPresenter.InvoiceConfirmCallback createCallback() {
        return new InvoiceConfirmPresenter.InvoiceConfirmCallback() {
            @Override
            public void onInfoLoaded(InvoiceConfirmedInfo infoData) {
                // The stored info is replaced even by null, which makes the cancel button a no-op
                // afterwards.
                invoiceInfo = infoData;
                if (invoiceInfo != null){
                    remindView.setText(invoiceInfo.getSmallContent());

                    // The remark title keeps its layout visibility unless a non-empty remark
                    // arrives, and no later load hides it again.
                    if (!StringUtil.isEmpty(invoiceInfo.getRemark())) {
                        remarkTitleView.setVisibility(View.VISIBLE);
                        remarkView.setText(invoiceInfo.getRemark());
                    }

                    invoiceRemindView.setText(invoiceInfo.getLowerContent2());
                }
            }

            @Override
            public void onCancelResult(boolean result) {
                // Only a successful cancel closes the screen; on failure the user stays here and
                // can press cancel again.
                if (result){
                    ToastUtil.show(getApplicationContext(), "取消提前打印成功！");
                    finish();
                }else {
                    ToastUtil.show(getApplicationContext(), "取消提前打印失败！");
                }
            }
        };
    }

    /**
     * One listener serves the close, preview and cancel views, dispatching on the clicked view's
     * id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.act_invoice_confirm_close_iv_id:
                    finish();
                    break;
                case R.id.act_invoice_confirm_preview_invoice_iv_id:
                    TrackUtil.trackEvent(context, "行程助手-提前打印-已确认后预览");
                    Intent intent = new Intent(InvoiceConfirmedActivity.this,InvoicePhotoViewActivity.class);
                    intent.putExtra("invliceInfo", invoiceInfo);
                    startActivity(intent);
                    break;
                case R.id.act_invoice_confirm_cancel_tv_id:
                    TrackUtil.trackEvent(context, "行程助手-提前打印-取消打印");
                    if (invoiceInfo != null){
                        // The request carries the hotel id with the loaded invoice's id and
                        // remark, not the reservation number.
                        presenter.cancelPrePrint(hotelId, invoiceInfo.getInvoiceId(), invoiceInfo.getRemark());
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
