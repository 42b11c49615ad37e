/*
 * Books the flights chosen on the cabin screen for one traveller. onCreate collects the flights
 * and builds the form in code. The submit button calls createOrder, which validates the four
 * fields, turns buildOrder's body into JSON and sends it under the CREATE_ORDER task code.
 * onResponseSuccess matches that code, opens the created order in FlyOrderDetailActivity and
 * closes this page. The flights list and the four EditText fields are shared by these steps; the
 * fields exist only when onCreate got past its empty check.
 */
package com.almenex.traval.activity;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.almenex.traval.FlightUtils;
import com.almenex.traval.entity.CabinInfo;
import com.almenex.traval.entity.FlightInfo;
import com.almenex.traval.entity.FlightOrderInfo;
import com.almenex.traval.entity.UserInfo;
import com.almenex.traval.order.entity.ContactInfo;
import com.almenex.traval.order.entity.ContactPerson;
import com.almenex.traval.order.entity.FlightSegment;
import com.almenex.traval.order.entity.OrderCreateRequestBody;
import com.almenex.traval.order.entity.Traveler;
import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 机票订单填写. The cabin screen (AirBerthCheckFragment) hands over, in the "oneBundleContent"
 * bundle, the chosen flight with its chosen cabin (checkCabinInfo): "oneFlightInfo" for a one-way
 * trip, "tripFlightInfo" and "backFlightInfo" for a round trip, and "fly_userInfo" (the member,
 * used to prefill the traveller and the contact). The traveller and the contact are entered, the
 * order is created (OrderCreateRequestBody) and opened in the order detail, where it is paid;
 * RESULT_OK tells the cabin screen to refresh.
 */
public class FlyOrderEditActivity extends AbstractBaseActivity {

    /**
     * Sent together with CREATE_ORDER; onResponseSuccess uses that task code to recognise the
     * response to this request.
     */
    static final String URL_CREATE_ORDER = "/local/Flight/CreateOrder/";
    static final int CREATE_ORDER = 1;

    /**
     * Every entry has a non-null checkCabinInfo, and the entries are in the order one-way,
     * outbound, return. price, buildOrder and the header texts all rely on both.
     */
    final List<FlightInfo> flights = new ArrayList<FlightInfo>();
    EditText nameEdit;
    EditText cardEdit;
    EditText contactEdit;
    EditText phoneEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra("oneBundleContent");
        UserInfo userInfo = null;
        if (bundle != null) {
            // A one-way trip fills only the first key and a round trip the other two. The order of
            // these calls fixes the order of the flight segments.
            addFlight((FlightInfo) bundle.getSerializable("oneFlightInfo"));
            addFlight((FlightInfo) bundle.getSerializable("tripFlightInfo"));
            addFlight((FlightInfo) bundle.getSerializable("backFlightInfo"));
            userInfo = (UserInfo) bundle.getSerializable("fly_userInfo");
        }
        // With nothing bookable the page closes before any view is built; buildOrder could not
        // run, since it reads flights.get(0).
        if (flights.isEmpty()) {
            finish();
            return;
        }

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        // 16dp converted to pixels; at density 3 this is 48px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        for (FlightInfo flight : flights) {
            TextView flightText = new TextView(this);
            // The FlightUtils formatters give "" for an unreadable time, so a bad time leaves a
            // gap in the text instead of failing.
            flightText.setText(FlightUtils.formatDate(flight.DeptDateTime) + " " + flight.FlightNumber + "\n"
                    + flight.DeptAirportName + " " + FlightUtils.formatTime(flight.DeptDateTime) + " - "
                    + flight.ArrvAirportName + " " + FlightUtils.formatTime(flight.ArrvDateTime)
                    + "\n" + price(flight.checkCabinInfo));
            content.addView(flightText);
        }
        nameEdit = addEdit(content, "乘机人姓名", InputType.TYPE_CLASS_TEXT);
        cardEdit = addEdit(content, "身份证号", InputType.TYPE_CLASS_TEXT);
        contactEdit = addEdit(content, "联系人姓名", InputType.TYPE_CLASS_TEXT);
        phoneEdit = addEdit(content, "联系人手机", InputType.TYPE_CLASS_PHONE);
        // The member's name prefills both the traveller and the contact; every field can still be
        // edited.
        if (userInfo != null) {
            nameEdit.setText(userInfo.Name);
            cardEdit.setText(userInfo.IDNo);
            contactEdit.setText(userInfo.Name);
            phoneEdit.setText(userInfo.Mobile);
        }
        Button submit = new Button(this);
        submit.setText("提交订单");
        submit.setOnClickListener(new SubmitClickListener(this));
        content.addView(submit);

        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(content);
        setContentView(scrollView);
    }

    private void addFlight(FlightInfo flight) {
        if (flight != null && flight.checkCabinInfo != null) {
            flights.add(flight);
        }
    }

    private static String price(CabinInfo cabin) {
        // cabin is never null here because addFlight filtered such flights out; a missing adult
        // price only hides the price line.
        if (cabin.PriceInfo_Adult == null) {
            return "";
        }
        // The int casts truncate: a SalePrice of 1234.9 shows "¥1234". The taxes are summed before
        // truncating, so an AirportFee of 50 plus a FuelTax of 60.5 shows "¥110".
        return "¥" + (int) cabin.PriceInfo_Adult.SalePrice + " + 机建燃油 ¥"
                + (int) (cabin.PriceInfo_Adult.AirportFee + cabin.PriceInfo_Adult.FuelTax);
    }

    private EditText addEdit(LinearLayout parent, String hint, int inputType) {
        EditText edit = new EditText(this);
        edit.setHint(hint);
        edit.setInputType(inputType);
        edit.setSingleLine(true);
        parent.addView(edit);
        return edit;
    }

    /** The order of the entered traveller and contact for the chosen flights. */
    final OrderCreateRequestBody buildOrder() {
        String name = nameEdit.getText().toString().trim();
        // Upper-casing sends a letter in the ID number in capitals, whichever case was typed.
        String card = cardEdit.getText().toString().trim().toUpperCase();
        String contact = contactEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();

        OrderCreateRequestBody body = new OrderCreateRequestBody();
        body.MemberId = AppUtils.getMemberId();
        // Product, data source and bill type come from the first flight only; on a round trip the
        // return cabin contributes only its own segment.
        FlightInfo first = flights.get(0);
        body.ProductID = first.checkCabinInfo.ProductID;
        body.DataSource = first.DataSource;
        body.BillType = first.checkCabinInfo.BillType;
        body.FlightSegmentList = new ArrayList<FlightSegment>();
        for (FlightInfo flight : flights) {
            CabinInfo cabin = flight.checkCabinInfo;
            FlightSegment segment = new FlightSegment();
            segment.DepartAirportCode = flight.DeptAirportCode;
            segment.ArriveAirportCode = flight.ArrvAirportCode;
            segment.DepartCityCode = flight.DeptCityCode;
            segment.ArriveCityCode = flight.ArrvCityCode;
            segment.TakeOffTime = flight.DeptDateTime;
            segment.ArriveTime = flight.ArrvDateTime;
            segment.CabinClass = cabin.CabinClass;
            segment.SubClass = cabin.RealSubclass;
            segment.CraftType = flight.CraftType;
            segment.FlightNo = flight.FlightNumber;
            segment.SaleType = cabin.SaleType;
            segment.TGQPolicyRule = flight.TGQPolicyRule;
            // One seat per segment, matching the single traveller added below.
            segment.BookingSeatCount = 1;
            segment.DepartTerminalID = flight.DeptTerminalID;
            segment.ArriveTerminalID = flight.ArrvTerminalID;
            segment.ProductType = cabin.ProductType;
            segment.MealType = flight.MealDesc;
            segment.PID = cabin.PID;
            segment.PolicyId = cabin.PolicyID;
            segment.Carrier = flight.CarrierCode;
            segment.BuildFee = flight.BuildFee;
            segment.FuelFee = flight.FuelFee;
            // Without an adult price the segment's Price keeps its default.
            if (cabin.PriceInfo_Adult != null) {
                segment.Price = cabin.PriceInfo_Adult.SalePrice;
            }
            body.FlightSegmentList.add(segment);
        }
        ContactInfo contactInfo = new ContactInfo();
        // The same ContactInfo object is given to the traveller and to the contact person, so both
        // carry the contact's phone number.
        contactInfo.MobilePhone1 = phone;
        Traveler traveler = new Traveler();
        traveler.PersonName = name;
        traveler.IDCardType = "1";
        traveler.IDCardNo = card;
        traveler.ContactInfo = contactInfo;
        body.TravelerInfoList = new ArrayList<Traveler>();
        body.TravelerInfoList.add(traveler);
        ContactPerson person = new ContactPerson();
        person.PersonName = contact;
        person.ContactInfo = contactInfo;
        body.ContactPerson = person;
        return body;
    }

    final void createOrder() {
        // The traveller is checked before the contact. The first failing check shows its toast and
        // returns, so no request is sent.
        if (TextUtils.isEmpty(nameEdit.getText().toString().trim())
                || TextUtils.isEmpty(cardEdit.getText().toString().trim())) {
            ToastUtil.show(this, "请填写乘机人姓名和证件号");
            return;
        }
        if (TextUtils.isEmpty(contactEdit.getText().toString().trim())
                || !AppUtils.isPhoneNumberValid(phoneEdit.getText().toString().trim())) {
            ToastUtil.show(this, "请填写联系人姓名和正确的手机号");
            return;
        }
        try {
            // The body is serialised by fastjson and re-read as the org.json JSONObject that
            // RequestInfo takes. Any exception on this path only shows a toast; nothing is
            // retried.
            JSONObject params = new JSONObject(JSON.toJSONString(buildOrder()));
            RequestSender.send(context, new RequestInfo(CREATE_ORDER, URL_CREATE_ORDER, params,
                    new ResponseResult(), this), FlightOrderInfo.class);
        } catch (Exception e) {
            ToastUtil.show(this, "提交订单失败");
        }
    }

    /** The created order ("obj": a FlightOrderInfo) opens in the order detail, to be paid there. */
    @Override
    public boolean onResponseSuccess(ResponseResult result, int taskcode) {
        // The base handling runs first for every task code; this method returns false on every
        // path.
        super.onResponseSuccess(result, taskcode);
        if (taskcode != CREATE_ORDER) {
            return false;
        }
        // A failed or unexpected response shows the server's message when there is one, otherwise
        // a generic text, and the form stays open for another try.
        if (result == null || !result.isSuccess() || !(result.getData() instanceof FlightOrderInfo)) {
            ToastUtil.show(this, result == null || result.getMessage() == null ? "提交订单失败" : result.getMessage());
            return false;
        }
        android.content.Intent intent = new android.content.Intent(this, FlyOrderDetailActivity.class);
        intent.putExtra(FlyOrderDetailActivity.FLIGHT_ORDER_INFO, (FlightOrderInfo) result.getData());
        startActivity(intent);
        // RESULT_OK is set before finish so the cabin screen receives it. Finishing removes the
        // form, so going back from the detail returns to the cabin screen.
        setResult(RESULT_OK);
        finish();
        return false;
    }

    /**
     * A static nested class with an explicit reference to the page, rather than an inner class
     * with an implicit one.
     */
    static final class SubmitClickListener implements View.OnClickListener {
        private final FlyOrderEditActivity page;

        SubmitClickListener(FlyOrderEditActivity page) {
            this.page = page;
        }

        @Override
        public void onClick(View v) {
            page.createOrder();
        }
    }
}
