/*
 * Hosts one full-screen fragment chosen by the "pageType" intent extra, and returns that
 * fragment's outcome to the caller through setResult before it finishes. A pageType of 1 shows an
 * invoice-title picker fed by the serialized CreateOrderResult. A pageType of 3 shows a breakfast
 * purchase page whose limits come from CreateOrderResult, or from BookingFormLightResp plus
 * hotelId when CreateOrderResult is missing. A pageType of 4 shows a credit authorization page,
 * and any other value finishes at once. onCreate reads the extras once into fields that the
 * fragment callbacks and showInvoiceSelectFragment read later; fm and pageNumStr are inherited
 * from AbstractBaseActivity.
 */
package com.almenex.hotel.order.createorder.china;

import android.content.Intent;
import android.os.Bundle;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.UI.Order.BuyBreakfastFragment;
import com.pelvevik.UI.Order.SelectInvoiceFragmentV2;
import com.pelvevik.entity.BuyBreakfastResult;
import com.pelvevik.entity.CreateOrderResult;
import com.pelvevik.entity.HotelQueryEntity;
import com.pelvevik.entity.InvoiceTitle;
import com.almenex.alicredit.AliCreditAuthorizeFragment;
import com.almenex.hotel.fillorder.model.BookingFormLightResp;

import java.util.List;

public class PlaceOrderChinaFragmentActivity extends AbstractBaseActivity {
    /**
     * The last invoice picked in this activity. It is null on the first show and is handed to
     * SelectInvoiceFragmentV2 as the current selection.
     */
    private InvoiceTitle selectedInvoice;
    private CreateOrderResult createOrderResult;
    private HotelQueryEntity hotelQueryEntity;
    private BookingFormLightResp bookingFormLightResp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent=getIntent();
        int pageType=intent.getIntExtra("pageType",0);
        // pageType 1 needs this extra, because showInvoiceSelectFragment reads it without a check.
        // The breakfast page treats it as optional.
        createOrderResult= (CreateOrderResult) intent.getSerializableExtra("createOrderResult");
        bookingFormLightResp = (BookingFormLightResp) intent.getSerializableExtra("bookingFormLightResp");
        String hotelId = intent.getStringExtra("hotelId");
        String checkInDate = intent.getStringExtra("checkInDate");
        String prePageNumStr = intent.getStringExtra("prePageNumStr");
        Bundle bundle= intent.getBundleExtra("hotelQueryEntityBundle");
        if(bundle!=null) {
            // The bundle is unparcelled lazily, so it needs the class loader that knows
            // HotelQueryEntity before getParcelable; the default loader may fail to find the app
            // class.
            bundle.setClassLoader(HotelQueryEntity.class.getClassLoader());
            hotelQueryEntity = bundle.getParcelable("hotelQueryEntity");
        }

        // A missing pageType extra defaults to 0, so it reaches the final else branch and the
        // activity closes.
        if (pageType == 1) {
            showInvoiceSelectFragment();
        }else if(pageType==3){
            // The room count and night count each default to 1 when the caller leaves them out.
            int count = getIntent().getIntExtra("selectRoomCount", 1);
            int nightCount = getIntent().getIntExtra("nightCount", 1);
            BuyBreakfastResult buyBreakfastResult = (BuyBreakfastResult) getIntent().getSerializableExtra("buyBreakfastInfo");
            BuyBreakfastFragment buyBreakfastFragment=null;
            // CreateOrderResult takes priority. The light booking response is used only when
            // CreateOrderResult is null and a hotelId was passed, and then the explicit hotelId
            // and checkInDate extras stand in for the fields of CreateOrderResult.
            if(createOrderResult!=null){
                buyBreakfastFragment=BuyBreakfastFragment.newInstanceFromResult(new BuyBreakfastFragment.BreakfastResultCallback() {
                    @Override
                    public void onResult(BuyBreakfastResult buyBreakfastResult) {
                        // A null or cancelled result sets nothing, so the caller gets the
                        // activity's default RESULT_CANCELED with no data; either way the activity
                        // closes.
                        if (buyBreakfastResult != null && !buyBreakfastResult.isCancel) {
                            Intent intent = new Intent();
                            intent.putExtra("buyBreakfastInfo", buyBreakfastResult);
                            setResult(RESULT_OK, intent);
                        }
                        PlaceOrderChinaFragmentActivity.this.finish();
                    }
                }, count,
                        nightCount, buyBreakfastResult, false, createOrderResult.BreakfastMaxCountEveryNight, createOrderResult.BreakfastSlumpText,
                        createOrderResult.BreakfastAmount, createOrderResult.GivingBreakfast, createOrderResult.hotelID, createOrderResult.startDate,
                        getIntent().getStringExtra("prePageNumStr"));
            }else if(bookingFormLightResp!=null&&hotelId!=null){
                buyBreakfastFragment=BuyBreakfastFragment.newInstanceFromResult(new BuyBreakfastFragment.BreakfastResultCallback() {
                    @Override
                    public void onResult(BuyBreakfastResult buyBreakfastResult) {
                        if (buyBreakfastResult != null && !buyBreakfastResult.isCancel) {
                            Intent intent = new Intent();
                            intent.putExtra("buyBreakfastInfo", buyBreakfastResult);
                            setResult(RESULT_OK, intent);
                        }
                        PlaceOrderChinaFragmentActivity.this.finish();
                    }
                }, count,
                        nightCount, buyBreakfastResult, false, bookingFormLightResp.getBreakfastMaxCountEveryNight(), bookingFormLightResp.getBreakfastSlumpText(),
                        bookingFormLightResp.getBreakfastAmount(), bookingFormLightResp.getGivingBreakfast(), hotelId, checkInDate,
                        getIntent().getStringExtra("prePageNumStr"));
            }
            // If neither data source was available, no fragment is added and the activity stays
            // open with empty content.
            if(buyBreakfastFragment!=null){
                fm.beginTransaction().replace(android.R.id.content,buyBreakfastFragment).commit();
            }
        } else if (pageType==4){
            String name = getIntent().getStringExtra("name");
            String phone = getIntent().getStringExtra("phone");
            AliCreditAuthorizeFragment fragment = AliCreditAuthorizeFragment.newInstance(new AliCreditAuthorizeFragment
                    .ResultCallback() {
                @Override
                public void onSuccess() {
                    // Only the success callback reports back, with RESULT_OK and no extras; the
                    // name, phone and inherited pageNumStr go in only as fragment arguments.
                    setResult(RESULT_OK);
                    finish();
                }
            }, name, phone, pageNumStr);
            fm.beginTransaction()
                    .replace(android.R.id.content, fragment)
                    .commit();
        }else {
            finish();
        }
    }

    /**
     * Requires createOrderResult to be non-null, and reads its frequent invoices and its
     * print-invoice support flag.
     */
    private void showInvoiceSelectFragment() {
        List<InvoiceTitle> invoiceTitles=createOrderResult.FrequentInvoices;
        SelectInvoiceFragmentV2.InvoiceSelectListener listener=new SelectInvoiceFragmentV2.InvoiceSelectListener() {
            @Override
            public void onInvoiceSelected(InvoiceTitle selectedInvoice) {
                // The choice is stored before the intent is built, then returned under
                // "currentSelectInvoice" as the activity finishes.
                PlaceOrderChinaFragmentActivity.this.selectedInvoice=selectedInvoice;
                Intent intent=new Intent();
                intent.putExtra("currentSelectInvoice",selectedInvoice);
                setResult(RESULT_OK,intent);
                finish();
            }
        };
        boolean supportBookingPrintInvoice = createOrderResult.SupportBookingPrintInvoice;
        // When no hotelQueryEntityBundle was passed, the check-out date falls back to an empty
        // string.
        SelectInvoiceFragmentV2 selectInvoiceV2=SelectInvoiceFragmentV2.newInstance(invoiceTitles,listener,selectedInvoice,supportBookingPrintInvoice,hotelQueryEntity!=null?hotelQueryEntity.checkOutDate:"",true);
        // The fragment replaces android.R.id.content without a back stack, so pressing Back closes
        // the whole activity.
        fm.beginTransaction().replace(android.R.id.content, selectInvoiceV2).commit();
    }
}
