/*
 * Shows one breakfast entry passed in the launching intent. onCreate reads a serialized
 * BreakfastInfo from the extras and closes with a dialog if it is absent. Otherwise
 * showBreakfastDetail fills the title and, when a ticket number exists, draws that number as a QR
 * code bitmap.
 */
package com.pelvevik.memberCenter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.CommonUtils;
import com.pelvevik.Common.DialogUtils;
import com.pelvevik.Common.DisplayUtils;
import com.pelvevik.R;
import com.pelvevik.entity.BreakfastInfo;

public class BreakfastDetailActivity extends AbstractBaseActivity {

    private TextView      titleTextView;
    private ImageView     ticketImageView;
    private BreakfastInfo breakfastInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.breakfast_detail);
        // The key "BreakfastInfo" must match the one the caller uses when putting the Serializable
        // into the intent; a null result leads to the error branch below.
        breakfastInfo = (BreakfastInfo) getIntent().getExtras().getSerializable("BreakfastInfo");
        if (breakfastInfo == null) {
            DialogUtils.show(this, "数据传递异常！");
            finish();
        }
        else {
            showBreakfastDetail();
        }
    }

    private void showBreakfastDetail() {
        ticketImageView = (ImageView) findViewById(R.id.img);
        titleTextView = (TextView) findViewById(R.id.breakfastTitle);
        titleTextView.setText(breakfastInfo.ActivityCode);
        // With an empty or null TicketNo no QR code is drawn, and the image view keeps whatever
        // the layout gives it.
        if (!TextUtils.isEmpty(breakfastInfo.TicketNo)) {
            // Width and height come from the same dip2px(300) call, so the generated bitmap is
            // square.
            Bitmap bitmap = CommonUtils.createQrCode(DisplayUtils.dip2px(this, 300.0F),
                    DisplayUtils.dip2px(this, 300.0F), breakfastInfo.TicketNo);
            ticketImageView.setImageBitmap(bitmap);
        }
    }
}
