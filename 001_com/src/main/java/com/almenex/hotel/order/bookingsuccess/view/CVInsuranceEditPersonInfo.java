/*
 * A form view that collects the insured person's name, gender, birthday and phone, and whether
 * they agree to be insured. init inflates the layout, wires one shared click listener to the
 * gender, birthday, declaration and clause labels, and prefills name and phone from the guest
 * singleton. setData supplies the insurance whose icon texts label the two links and whose URLs
 * they open, so the links do nothing until it gets non-null data. The caller reads the inputs
 * through getName, getBirthday and getGender, and learns of agreement changes through the
 * AgreenCbChangeListener it registers.
 */
package com.almenex.hotel.order.bookingsuccess.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.CommonUtil2;
import com.pelvevik.R;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.almenex.util.HotelStyleUtils;
import com.almenex.common.EventTracker;
import com.almenex.hotel.order.bookingsuccess.model.AccidentInsurance;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * 乘车人信息填写
 */
public class CVInsuranceEditPersonInfo extends LinearLayout {
    private Context context;
    /**
     * 乘车人姓名
     */
    private EditText nameEt;

    /**
     * 乘车人性别
     */
    private TextView sexManTv;
    private TextView sexWomanTv;
    /**
     * Check icons beside the man and woman labels; each gender click turns one green and the other
     * grey.
     */
    private ImageView sexMaxSelectStateIv;
    private ImageView sexWomanSelectStateIv;

    /** 乘车人出生日期。 */
    private TextView birthdayTv;

    /** 乘车人手机号码。 */
    private EditText phoneEt;

    /** 是否同意投保。 */
    private CheckBox agreenCasualCb;

    /** 保险声明 */
    private TextView declarationTv;

    /** 保险条款 */
    private TextView casualTv;

    /**
     * Told of every agreement change from the check box and of the forced true in resetViewData;
     * while null, no one is told.
     */
    private  AgreenCbChangeListener insuranceEndtiPersionInfoListener;
    /**
     * 1 for man and 2 for woman, as getGender reports; it starts at 1 and only the gender clicks
     * change it.
     */
    private int sex = 1; //乘车人性别
    /**
     * Seeds the date picker: it is parsed with the slash date format on each birthday click and
     * rewritten as year/month/day when a date is picked.
     */
    private  String birthdayStr = "1985/1/1";
    /**
     * Kept from setData so the link clicks can read URLs and titles; it stays null until setData
     * gets non-null data.
     */
    private AccidentInsurance accidentInsurance;

    public interface AgreenCbChangeListener{
        /**
         * 是否选择投保回调。
         * @param isCheck true 为选择 反之为不选择
         */
        void  onAgreenCbChange(boolean isCheck);
    }
    public void setInsuranceEndtiPersionInfoListener(AgreenCbChangeListener insuranceEndtiPersionInfoListener) {
        this.insuranceEndtiPersionInfoListener = insuranceEndtiPersionInfoListener;
    }

    public CVInsuranceEditPersonInfo(Context context) {
        super(context);
        init(context);
    }

    public CVInsuranceEditPersonInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVInsuranceEditPersonInfo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all three constructors; the layout must contain every id looked up here, since
     * listeners are set on the results directly.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.cv_insurance_edit_person_info, this);
        nameEt = (EditText) findViewById(R.id.cv_insurance_edit_person_info_name_et_id);
        sexManTv = (TextView) findViewById(R.id.cv_insurance_edit_person_info_man_tv_id);
        sexMaxSelectStateIv = (ImageView) findViewById(R.id.cv_insurance_edit_person_info_man_selete_state_iv_id);
        sexWomanTv = (TextView) findViewById(R.id.cv_insurance_edit_person_info_woman_tv_id);
        sexWomanSelectStateIv = (ImageView) findViewById(R.id.cv_insurance_edit_person_info_woman_selete_state_iv_id);
        birthdayTv = (TextView) findViewById(R.id.cv_insurance_edit_person_info_birthday_et_id);
        phoneEt = (EditText) findViewById(R.id.cv_insurance_edit_person_info_phone_et_id);
        agreenCasualCb = (CheckBox) findViewById(R.id.cv_insurance_edit_person_casual_cb_id);
        declarationTv = (TextView) findViewById(R.id.cv_insurance_edit_person_decalare_tv_id);
        casualTv = (TextView) findViewById(R.id.cv_insurance_edit_person_casual_tv_id);


        declarationTv.setOnClickListener(onClickListener);
        casualTv.setOnClickListener(onClickListener);
        birthdayTv.setOnClickListener(onClickListener);
        sexManTv.setOnClickListener(onClickListener);
        sexWomanTv.setOnClickListener(onClickListener);
        // Checked-state changes are forwarded to the registered listener after the instrumentation
        // hook records them.
        agreenCasualCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                VdsAgent.onCheckedChanged(this, compoundButton, isCheck);
                if(insuranceEndtiPersionInfoListener != null){
                    insuranceEndtiPersionInfoListener.onAgreenCbChange(isCheck);
                }
            }
        });

        // The name is copied only when present; a present mobile is shown read-only, otherwise the
        // phone field stays editable.
        if (GuestInfo.GetInstance() != null) {
            if (!com.pelvevik.Common.CommonUtil.isEmpty(GuestInfo.GetInstance().Name)) {
                nameEt.setText(GuestInfo.GetInstance().Name);
            }
            if (!com.pelvevik.Common.CommonUtil.isEmpty(GuestInfo.GetInstance().Mobile)) {
                phoneEt.setText(GuestInfo.GetInstance().Mobile);
                phoneEt.setEnabled(false);
            } else {
                phoneEt.setEnabled(true);
            }
        }
    }


    /**
     * Null input is ignored and keeps any earlier insurance; each icon text is wrapped in
     * book-title brackets, so text X shows as 《X》.
     */
    public void setData(AccidentInsurance accidentInsurance) {
        if(accidentInsurance != null){
            this.accidentInsurance  = accidentInsurance;
            casualTv.setText("《"+accidentInsurance.ClauseIconText+"》");
            declarationTv.setText("《"+accidentInsurance.DeclarationIconText+"》");
            invalidate();
        }
    }

    /**
     * Forces agreement on. setChecked fires the check box listener only when the state changes, so
     * the direct call makes sure the listener hears true even when the box was already checked;
     * coming from unchecked, it hears true twice.
     */
    public  void resetViewData(){
        agreenCasualCb.setChecked(true);
        if(insuranceEndtiPersionInfoListener!= null){
            insuranceEndtiPersionInfoListener.onAgreenCbChange(true);
        }
    }

    /**
     * One listener serves every clickable label, dispatched by view id; instrumentation enter and
     * exit calls bracket each click, and the early return also calls exit so the two stay paired.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            NBSEventTraceEngine.onClickEventEnter(view, this);
            // Rapid repeat clicks, as judged by the shared helper, are dropped before any state or
            // dialog changes.
            if (CommonUtil2.isFastDoubleClick()) {
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            switch (view.getId()) {
                // The gender labels act as a radio pair: the clicked side turns green with a check
                // icon and the other is reset to grey.
                case R.id.cv_insurance_edit_person_info_man_tv_id:
                    sexManTv.setBackgroundResource(R.drawable.shape_green_5_corners);
                    sexMaxSelectStateIv.setImageResource(R.drawable.icon_green_select);
                    sex = 1;
                    sexWomanTv.setBackgroundResource(R.drawable.shape_db_5_corners);
                    sexWomanSelectStateIv.setImageResource(R.drawable.icon_grey_unselect);
                    break;
                case R.id.cv_insurance_edit_person_info_woman_tv_id:
                    sexWomanTv.setBackgroundResource(R.drawable.shape_green_5_corners);
                    sexWomanSelectStateIv.setImageResource(R.drawable.icon_green_select);
                    sex = 2;
                    sexManTv.setBackgroundResource(R.drawable.shape_db_5_corners);
                    sexMaxSelectStateIv.setImageResource(R.drawable.icon_grey_unselect);
                    break;
                case R.id.cv_insurance_edit_person_info_birthday_et_id:
                    final Calendar calendar = Calendar.getInstance();
                    Date date;
                    // If the stored text fails to parse, the picker opens on the current date
                    // instead.
                    try {
                        date = CommonUtil2.SLASH_DATE_FORMAT.parse(birthdayStr);
                    } catch (ParseException e) {
                        date = calendar.getTime();
                    }
                    calendar.setTime(date);
                    // The picker starts on the parsed date; Calendar.MONTH is zero-based, matching
                    // the picker's month argument.
                    DatePickerDialog datePickerDialog = new DatePickerDialog(context, android.R.style.Theme_Holo_Light_Dialog, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int dateOfMonth) {
                            // month is zero-based, so +1 gives the shown month: picking the third
                            // month passes 2 and writes 3; month and day are not zero-padded.
                            birthdayStr = year + "/" + (month + 1) + "/" + dateOfMonth;
                            birthdayTv.setText(birthdayStr);
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
                    datePickerDialog.setTitle("选择日期");
                    VdsAgent.showDialog(datePickerDialog);
                    break;
                case R.id.cv_insurance_edit_person_decalare_tv_id:
                    EventTracker.trackEvent(context, "领保险-查看投保声明");
                    // A link opens only when setData has supplied insurance with that URL, while
                    // the tracking event is sent either way.
                    if (accidentInsurance != null && accidentInsurance.DeclarationUrl != null) {
                        HotelStyleUtils.openWebPage(context, MemberCenterWebViewActivity.defaultWebKind, accidentInsurance.DeclarationUrl, accidentInsurance.DeclarationIconText, "预定成功页");
                    }
                    break;
                case R.id.cv_insurance_edit_person_casual_tv_id:
                    EventTracker.trackEvent(context, "领保险-查看产品说明");
                    if (accidentInsurance != null && accidentInsurance.ClauseUrl != null) {
                        HotelStyleUtils.openWebPage(context, MemberCenterWebViewActivity.defaultWebKind, accidentInsurance.ClauseUrl, accidentInsurance.ClauseIconText, "预定成功页");
                    }
                    break;
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    };

    /**
     * 获取投保人的名字。
     * @return String
     */
    public  String getName(){
        // Trimmed text of the name field; empty when nothing was entered.
        return  nameEt.getText().toString().trim();
    }

    /**
     * 获取投保人的出身日期
     * @return  String
     */
    public  String getBirthday(){
        // Reads the label, not birthdayStr, so it returns whatever the layout shows until a date
        // is picked.
        return  birthdayTv.getText().toString().trim();
    }

    /**
     * 获取投保人性别
     * @return int （1=男 2=女）
     */
    public  int getGender(){
        // Returns the stored code, which is 1 unless the woman label was the last gender clicked.
        return sex;
    }



}
