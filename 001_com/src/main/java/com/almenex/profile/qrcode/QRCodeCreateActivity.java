/*
 * Shows a QR code for an invoice header. The QR text comes either ready-made from the "QRCodeText"
 * extra or from the server, which gets the InvoiceQRCodeInfo extra posted as JSON under task id 1.
 * setupContent draws at once in the first case, and otherwise onResponseSuccess draws the returned
 * string. When the request fails, the recreate button appears, and tapping it resends the request
 * and hides the button again. A loading dialog is shown in onBeforeRequest and dismissed in
 * onFinishRequest, and the bitmap is recycled in onDestroy.
 */
package com.almenex.profile.qrcode;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建二维码页面
 */
public class QRCodeCreateActivity extends AbstractBaseActivity implements RequestCallback {

    private String qrCodeText;//二维码内容
    private String invoiceTitle;//发票抬头
    private InvoiceQRCodeInfo invoiceInfo;//抬头信息

    private TextView invoiceTitleView;//发票抬头
    private ImageView qrCodeView;//二维码
    private TextView recreateView;//重新生成二维码
    /**
     * Set in setupContent before any generateQrCode call; the bitmap is square, with this side
     * length in pixels.
     */
    private int qrCodeSize;

    private Bitmap qrBitmap;//二维码图片

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extra keys must match the caller exactly, including the lowercase "c" in
        // "invoiceQRcodeInfo".
        qrCodeText = getIntent().getStringExtra("QRCodeText");
        invoiceTitle = getIntent().getStringExtra("invoiceTitle");
        invoiceInfo = (InvoiceQRCodeInfo)getIntent().getSerializableExtra("invoiceQRcodeInfo");
        setContentView(R.layout.qr_code_create_act);

        invoiceTitleView = (TextView) findViewById(R.id.qr_code_create_act_invoice_title_tv_id);
        qrCodeView = (ImageView) findViewById(R.id.qr_code_create_act_qrcode_iv_id);
        //重新生成二维码按钮
        recreateView = (TextView) findViewById(R.id.qr_code_create_act_recreate_qrcode_tv_id);
        recreateView.setOnClickListener(recreateClickListener);
        // Needs the views found first, because it writes the title and may draw the code straight
        // away.
        setupContent();
    }

    /**
     * 重新生成二维码点击监听
     */
    View.OnClickListener recreateClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.qr_code_create_act_recreate_qrcode_tv_id) {
                //重新请求二维码内容
                requestQrCodeText();
                // Hidden once the request is sent; it returns only if the task 1 response is
                // unsuccessful.
                recreateView.setVisibility(View.GONE);
            }
        }

    };

    /**
     * 初始化页面内容
     */
    private void setupContent() {
        // 218 dp converted to pixels, so the code keeps the same physical size on every screen
        // density.
        qrCodeSize = StringUtil.dip2px(context, 218.0F);
        if(!StringUtil.isEmpty(qrCodeText)) {//已有二维码内容，直接生成二维码
            generateQrCode();//生成二维码
        } else if(invoiceInfo != null) {//请求二维码内容
            // When the code comes from header info, the header's title replaces any "invoiceTitle"
            // extra.
            invoiceTitle = invoiceInfo.getTitle();
            requestQrCodeText();
        }

        // If neither source gave a title, the view keeps whatever text the layout sets.
        if(invoiceTitle != null) {
            invoiceTitleView.setText(invoiceTitle);
        }
    }

    /**
     * 请求二维码内容
     */
    private void requestQrCodeText() {
        // With no header info there is nothing to send, and this also makes a recreate tap do
        // nothing.
        if (invoiceInfo == null) return;
        try {
            // In org.json, putting a null value removes the key, so unset header fields are left
            // out of the body.
            JSONObject j = new JSONObject();
            j.put("Title", invoiceInfo.getTitle());
            j.put("IsVat", invoiceInfo.getIsVat());
            j.put("TaxpayerCode", invoiceInfo.getTaxpayerCode());
            j.put("UnifiedSocialCreditCode", invoiceInfo.getUnifiedSocialCreditCode());
            j.put("CompanyAddress", invoiceInfo.getCompanyAddress());
            j.put("PhoneNumber", invoiceInfo.getPhoneNumber());
            j.put("CompanyBank", invoiceInfo.getCompanyBank());
            j.put("CompanyBankAccountNumber", invoiceInfo.getCompanyBankAccountNumber());
            // Task id 1 ties this request to the case 1 branches of the callbacks below, and the
            // response data is expected as a String.
            RequestSender.send(context, new RequestInfo(1, "/local/Guest/GetInvoiceQRCodeText/", j, new ResponseResult(), this), String.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据二维码内容生成二维码
     */
    private void generateQrCode() {
        QRCodeBitmapHelper helper = new QRCodeBitmapHelper();
        // If the helper returns null, the image view keeps its previous content.
        qrBitmap = helper.createQrCode(qrCodeText, qrCodeSize, qrCodeSize);
        if (qrBitmap != null) {
            qrCodeView.setImageBitmap(qrBitmap);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //回收二维码图片资源
        if (qrBitmap != null && !qrBitmap.isRecycled()) {
            qrCodeView.setImageBitmap(null);
            qrBitmap.recycle();
            qrBitmap = null;
            System.gc();
        }
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int taskid) {
        if (result.isSuccess()) {
            switch (taskid) {
                case 1: {
                    // Only string data is drawn; any other data leaves the screen unchanged.
                    if (result != null && result.getData() != null && result.getData() instanceof String) {
                        qrCodeText = (String) result.getData();
                        generateQrCode();//生成二维码
                    }
                }
                break;
                default:
                    break;
            }
        } else {
            switch (taskid) {
                case 1: {
                    // Reveals the recreate button so the user can retry the request.
                    recreateView.setVisibility(View.VISIBLE);
                }
            }
        }
        return super.onResponseSuccess(result, taskid);
    }

    @Override
    public boolean onBeforeRequest(int taskid) {
        switch (taskid) {
            case 1: {
                // The dialog is created once and reused, and it is shown only when not already
                // showing, so repeated requests do not stack dialogs.
                if (dialog == null) {
                    dialog = NetworkUtil.createLoadingDialog(context);
                }
                if (dialog != null && !dialog.isShowing()) {
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            }
            default:
                break;
        }
        return super.onBeforeRequest(taskid);
    }

    @Override
    public boolean onFinishRequest(int taskid) {
        // Dismissed for every task id, whichever request finished.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        return super.onFinishRequest(taskid);
    }
}
