/*
 * Reads passengers out of an SMS text and returns them to the passenger choice screen. The text
 * from the "content" extra goes into an editable field, and every edit reparses it with
 * PassengerParser into passengers, showing one PassengerItemView per passenger. Saving requires
 * the service terms box to be checked and at least one passenger. Passengers not yet in the
 * caller's "passengerLists" extra, matched by id number and name, are added as selected, and the
 * merged list is sent back to ChoicePassengersActivity. The title's right button dials the
 * sender's phone.
 */
package com.na517.flight;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.na517.model.Passenger;
import com.na517.model.SmsInfo;
import com.na517.util.LocalOrderStore;
import com.na517.util.PassengerParser;
import com.na517.util.PhoneCallUtil;
import com.na517.util.ResourceUtil;
import com.na517.util.ToastUtil;
import com.na517.view.PassengerItemView;

import java.util.ArrayList;

public class ParseSmsActivity extends BaseActivity implements TextWatcher {

    /**
     * Taken from the "content" extra. When it is null, the title and the text field are left
     * untouched.
     */
    private SmsInfo smsInfo;
    private EditText smsEditText;
    private Button saveButton;
    private LinearLayout passengerListLayout;

    private TextView serviceTermsView;
    private TextView editTipView;
    //and 服务条款
    CheckBox readTermsCheckBox;

    /**
     * Parallel lists: the view at each index shows the passenger at the same index. Both are
     * rebuilt together on every edit.
     */
    ArrayList<Passenger> passengers;
    ArrayList<PassengerItemView> passengerViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResId(activity, "layout", "activity_parse_sms"));
        passengerViews = new ArrayList<>();

        passengers = new ArrayList<>();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        smsInfo = (SmsInfo) bundle.getSerializable("content");
        if (smsInfo != null) {
            // The title is the sender's name when it is set and non-empty, and the phone number
            // otherwise.
            if (smsInfo.name != null) {
                if (!smsInfo.name.equals(""))
                    titleBar.setTitle(smsInfo.name);
                else
                    titleBar.setTitle(smsInfo.phone);
            } else
                titleBar.setTitle(smsInfo.phone);
        }

        showRightButton();
        setRightButtonIcon(ResourceUtil.getResId(activity, "drawable", "order_details_tel"));

        editTipView = (TextView) findViewById(ResourceUtil.getResId(activity, "id", "tv_edit_no"));
        editTipView.append("若下方");
        SpannableString string = new SpannableString("姓名、证件号");
        // The spans cover characters 0 to 6, all of the six-character string, giving it a size of
        // 40 pixels and the highlight colour.
        string.setSpan(new AbsoluteSizeSpan(40), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        string.setSpan(new ForegroundColorSpan(getResources().getColor(
                ResourceUtil.getResId(activity, "color", "btn_bg_clicked"))),
                0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editTipView.append(string);
        editTipView.append("信息有误，请点击修改");

        saveButton = (Button) findViewById(ResourceUtil.getResId(activity, "id", "parse_sms_save_btn"));
        smsEditText = (EditText) findViewById(ResourceUtil.getResId(activity, "id", "parse_sms_content"));
        passengerListLayout = (LinearLayout) findViewById(ResourceUtil.getResId(activity, "id", "parse_sms_list"));
        readTermsCheckBox = (CheckBox) findViewById(ResourceUtil.getResId(activity, "id", "parse_sms_read_terms_chk"));
        serviceTermsView = (TextView) findViewById(ResourceUtil.getResId(activity, "id", "parse_sms_service_terms_tv"));

        // 已阅读过服务条款则不显示
        if (LocalOrderStore.isReadTerms(activity)) {
            // The box stays checked while hidden, so saveReadTerms keeps returning true and
            // storing true.
            readTermsCheckBox.setChecked(true);
            readTermsCheckBox.setVisibility(View.GONE);
        }

        if (smsInfo != null)
            smsEditText.setText(smsInfo.content);

        saveButton.setOnClickListener(new SaveClickListener(this));
        serviceTermsView.setOnClickListener(new ServiceTermsClickListener(this));

        // Registered after the initial text is set, so only later edits trigger afterTextChanged.
        smsEditText.addTextChangedListener(ParseSmsActivity.this);
        refreshPassengerViews();
        redrawPassengerList();
    }

    /**
     * Parses the current text from scratch. New views are added to the layout here but old ones
     * are never removed, so redrawPassengerList must follow to leave exactly the current views.
     */
    private void refreshPassengerViews() {
        passengers.clear();
        passengerViews.clear();
        PassengerParser.parse(passengers, smsEditText.getText().toString());
        for (int i = 0, len = passengers.size(); i < len; i++) {
            PassengerItemView view = new PassengerItemView(this);
            view.setPadding(0, 10, 0, 0);
            view.setIdNumber(passengers.get(i).idNumber);
            view.setName(passengers.get(i).name);
            passengerViews.add(view);
            passengerListLayout.addView(view);
        }
    }

    /**
     * Removes every child, then adds each current view once in passenger order.
     */
    private void redrawPassengerList() {
        passengerListLayout.removeAllViews();
        int count = passengerViews.size();
        for (int i = 0; i < count; i++) {
            passengerListLayout.addView(passengerViews.get(i));
        }
    }

    @Override
    public final void onRightClick() {
        // Dials the phone number of the SMS sender.
        PhoneCallUtil.dial(activity, smsInfo.phone);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit reparses the whole text and replaces all passenger views.
        refreshPassengerViews();
        redrawPassengerList();
    }

    /**
     * 乘客是否不在传入的乘客列表中（按证件号和姓名比较）
     */
    @SuppressWarnings("unchecked")
    static boolean isNewPassenger(ParseSmsActivity page, Passenger passenger) {
        // Reads the caller's list again on each call. A passenger counts as known only when both
        // id number and name match; the same id with another name counts as new.
        ArrayList<Passenger> passengerLists = (ArrayList<Passenger>) page.getIntent().getExtras().getSerializable("passengerLists");
        for (int i = 0; i < passengerLists.size(); i++) {
            if (passenger.idNumber.equals(passengerLists.get(i).idNumber)
                    && passenger.name.equals(passengerLists.get(i).name)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 保存服务条款的勾选状态并返回
     */
    static boolean saveReadTerms(ParseSmsActivity page) {
        // Stores the checkbox state on every save attempt, even when unchecked, and returns that
        // state.
        LocalOrderStore.setReadTerms(page.activity, page.readTermsCheckBox.isChecked());
        return page.readTermsCheckBox.isChecked();
    }

    /**
     * Takes the passengers read from the SMS that are not in the list yet back to the passenger
     * choice, selected. The choice screen is brought to the front with the merged list.
     */
    static final class SaveClickListener implements View.OnClickListener {
        private final ParseSmsActivity page;

        SaveClickListener(ParseSmsActivity page) {
            this.page = page;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onClick(View v) {
            // The terms check comes first, so an unchecked box blocks saving even when passengers
            // were found.
            if (!saveReadTerms(page)) {
                ToastUtil.show(page.activity, "请先阅读并同意服务条款");
                return;
            }
            if (page.passengers.isEmpty()) {
                ToastUtil.show(page.activity, "未识别到乘机人信息");
                return;
            }
            ArrayList<Passenger> passengerLists = (ArrayList<Passenger>) page.getIntent().getExtras()
                    .getSerializable("passengerLists");
            // When the caller sent no list, an empty one is created and also put into this intent,
            // so isNewPassenger finds a list when it reads the extra again.
            if (passengerLists == null) {
                passengerLists = new ArrayList<Passenger>();
                page.getIntent().putExtra("passengerLists", passengerLists);
            }
            for (Passenger passenger : page.passengers) {
                if (isNewPassenger(page, passenger)) {
                    passenger.selected = true;
                    passengerLists.add(passenger);
                }
            }
            Intent intent = new Intent(page.activity, ChoicePassengersActivity.class);
            // With both flags, an existing passenger choice screen in the task has the screens
            // above it closed and receives this intent instead of a new copy being started.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("passengerLists", passengerLists);
            intent.putExtra("NeedRequest", 0);
            page.startActivity(intent);
            page.finish();
        }
    }

    /** Shows the service terms (a page of the flight server). */
    static final class ServiceTermsClickListener implements View.OnClickListener {
        private final ParseSmsActivity page;

        ServiceTermsClickListener(ParseSmsActivity page) {
            this.page = page;
        }

        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            // Open type 1 and the terms path on the server's base URL tell the web screen what to
            // display.
            bundle.putInt("open_type", 1);
            bundle.putString("url", com.na517.net.HttpClient.baseUrl + "/ServiceTerms");
            page.openActivity(WebViewDisplayInfoActivity.class, bundle);
        }
    }
}
