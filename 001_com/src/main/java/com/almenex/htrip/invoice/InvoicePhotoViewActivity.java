/*
 * Builds a bitmap of the invoice from the Serializable extra and shows it in a zoomable
 * ImagePreviewView. drawInvoice creates a white sheet sized from the dp constants, then writes
 * each field as plain text at the point InvoiceContentPositionInfo gives for it. The two
 * BaseInvoiceInfo subclasses each add two lines of their own at the same two points. A missing or
 * wrong-typed extra still shows the empty white sheet, and a single tap finishes the activity.
 */
package com.almenex.htrip.invoice;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.StringUtil;
import com.almenex.htrip.invoice.model.BaseInvoiceInfo;
import com.almenex.htrip.invoice.model.InvoiceConfirmedInfo;
import com.almenex.htrip.invoice.model.InvoiceConfirmingInfo;
import com.almenex.htrip.invoice.model.InvoiceContentPositionInfo;
import com.almenex.htrip.invoice.view.ImagePreviewView;

/**
 * The preview of the invoice the hotel will print ahead (PrePrintInvoiceActivity,
 * InvoiceConfirmedActivity; extra "invliceInfo"): the invoice's texts drawn on an invoice-sized
 * sheet at the places InvoiceContentPositionInfo gives (portrait). Pinch zooms; a tap closes it.
 */
public class InvoicePhotoViewActivity extends AbstractBaseActivity {

    /** The sheet of InvoiceContentPositionInfo's portrait points, in dp. */
    static final float SHEET_WIDTH_DP = 335f;
    /**
     * Both sizes go through dip2px, so the bitmap grows with screen density. At density 3 the
     * sheet is about 1005 by 600 pixels.
     */
    static final float SHEET_HEIGHT_DP = 200f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImagePreviewView preview = new ImagePreviewView(this);
        // FIT_CENTER scales the whole sheet to fit the screen while keeping its proportions. The
        // view's own pinch zoom works on top of that.
        preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        preview.setBackgroundColor(Color.BLACK);
        preview.setOnSingleTapUpListener(new ImagePreviewView.OnSingleTapUpListener() {
            @Override
            public void onSingleTapUp() {
                finish();
            }

            @Override
            public void onTapDown() {
            }
        });
        setContentView(preview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The key must match the one used by whoever starts this activity. Any object that is not
        // a BaseInvoiceInfo is treated as absent.
        Object info = getIntent().getSerializableExtra("invliceInfo");
        preview.setImageBitmap(drawInvoice(info instanceof BaseInvoiceInfo ? (BaseInvoiceInfo) info : null));
    }

    Bitmap drawInvoice(BaseInvoiceInfo info) {
        InvoiceContentPositionInfo positions = new InvoiceContentPositionInfo(this);
        Bitmap sheet = Bitmap.createBitmap(StringUtil.dip2px(this, SHEET_WIDTH_DP), StringUtil.dip2px(this, SHEET_HEIGHT_DP),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(sheet);
        canvas.drawColor(Color.WHITE);
        if (info == null) {
            return sheet;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(0x33, 0x33, 0x33));
        // Text size is scaled by density in the same way as the sheet.
        paint.setTextSize(StringUtil.dip2px(this, 5f));
        draw(canvas, paint, info.getInvoiceDate(), positions.getInvoiceDatePoint());
        draw(canvas, paint, info.getTitle(), positions.getInvoicTitleNamePoint());
        // The unified social credit code wins when present; otherwise the taxpayer code is drawn
        // at the same place.
        draw(canvas, paint, StringUtil.isEmpty(info.getUnifiedSocialCreditCode()) ? info.getTaxpayerCode()
                : info.getUnifiedSocialCreditCode(), positions.getTaxPayerIdPoint());
        draw(canvas, paint, join(info.getCompanyAddress(), info.getPhoneNumber()), positions.getCompanyAddressPoint());
        draw(canvas, paint, join(info.getCompanyBank(), info.getCompanyBankAccountNumber()), positions.getBankPoint());
        draw(canvas, paint, info.getContent(), positions.getObjectNamePoint());
        draw(canvas, paint, info.getPrice(), positions.getTotalPricePoint());
        // The price is drawn twice: at the total-price point and at the small total-price point.
        draw(canvas, paint, info.getPrice(), positions.getTotalPriceSmallPoint());
        // At most one of the two branches applies. A BaseInvoiceInfo of neither subtype gets
        // neither of these two lines.
        if (info instanceof InvoiceConfirmingInfo) {
            draw(canvas, paint, ((InvoiceConfirmingInfo) info).getUpperContent(), positions.getTotalPriceBigPoint());
            draw(canvas, paint, ((InvoiceConfirmingInfo) info).getLowerContent(), positions.getHotelNamePoint());
        } else if (info instanceof InvoiceConfirmedInfo) {
            draw(canvas, paint, ((InvoiceConfirmedInfo) info).getSmallContent(), positions.getTotalPriceBigPoint());
            draw(canvas, paint, ((InvoiceConfirmedInfo) info).getLowerContent2(), positions.getHotelNamePoint());
        }
        return sheet;
    }

    /**
     * Joins with one space and drops whichever part is empty. join("Road 1", "") gives "Road 1"
     * and join("", "123") gives "123". When the first part is empty the second comes back as it
     * is, even if null; draw then skips it.
     */
    private static String join(String first, String second) {
        if (StringUtil.isEmpty(first))
            return second;
        return StringUtil.isEmpty(second) ? first : first + " " + second;
    }

    /**
     * Empty text or a missing point is skipped silently. The point's y is the text baseline, as
     * Canvas.drawText uses it.
     */
    private static void draw(Canvas canvas, Paint paint, String text, Point at) {
        if (!StringUtil.isEmpty(text) && at != null) {
            canvas.drawText(text, at.x, at.y, paint);
        }
    }
}
