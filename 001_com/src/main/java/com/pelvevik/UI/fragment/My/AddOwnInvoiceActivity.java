/*
 * Lets the user edit a personal invoice title and stores it in preferences rather than returning
 * it in an Intent. The screen is prefilled from a serialized InvoiceTitle passed as the
 * "OwnInvoice" extra. On submit, a non-empty trimmed title is saved under a key prefixed per user,
 * the result is set to RESULT_OK and the activity finishes. An empty title shows a toast and keeps
 * the screen open.
 */
package com.pelvevik.UI.fragment.My;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.pelvevik.entity.InvoiceTitle;
import com.almenex.util.HotelStyleUtils;

/**
 * 编辑个人抬头
 */
public class AddOwnInvoiceActivity extends AbstractBaseActivity {

    private EditText titleEdit;
    private Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_own_invoice_activity);
        Intent intent = getIntent();
        InvoiceTitle invoice = null;
        if (intent != null) {
            invoice = (InvoiceTitle) intent.getSerializableExtra("OwnInvoice");
        }
        titleEdit = (EditText) findViewById(R.id.invoice_private_title_name_et);
        // A missing extra or a blank Title leaves the field as the layout defines it.
        if (invoice != null && !StringUtils.isBlank(invoice.Title)) {
            titleEdit.setText(invoice.Title);
        }
        submitButton = (Button) findViewById(R.id.edit_invoice_comm_crate_qrcode_view_id);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtils.isEmpty(titleEdit.getText().toString().trim())) {
                    // The trimmed text is read again here, so the stored value matches the one
                    // just checked.
                    PreferenceUtils.putString(HotelStyleUtils.getUserKeyPrefix() + "ownInvoiceStr", titleEdit.getText().toString().trim());      // 存到sp
                    // No data Intent is attached; the title reaches other screens only through the
                    // preference.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtil.show(AddOwnInvoiceActivity.this, "发票抬头不能为空");
                }
            }
        });
    }
}
