/*
 * A LinearLayout that gathers guarantee credit-card details: card type, expiry, holder surname and
 * given name, and card number. The host must call initData before any click handler or
 * getGuaranteeInfo runs, because both use the fragment manager and booking form it stores. Clicks
 * on the type text, date text and info icon all go to one listener, which opens a list popup, a
 * year-month picker or a help dialog. The chosen index, the year and month fields and the reused
 * dialogs are state kept between calls. getGuaranteeInfo reads the widgets back and saves the
 * names so a later form can fill them in.
 */
package com.almenex.hotel.fillorder.view;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.almenex.hotel.common.CVSelectedItemHalfPopSimple;
import com.almenex.hotel.common.HZHalfPopSimpleItemInfo;
import com.almenex.hotel.order.createorder.model.BookingFormDto;
import com.almenex.hotel.order.createorder.model.CreditCardInfo;
import com.almenex.hotel.order.createorder.model.GuaranteeInfo;
import com.almenex.widget.dialog.YearMonthPickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CVOverseaCreditCardInfo extends LinearLayout {

    /**
     * The context set in init is used later to inflate views, read strings and build dialogs and
     * toasts.
     */
    private Context mContext;
    private BookingFormDto bookingFormDto;
    private FragmentManager fragmentManager;
    //标题 提示信息
    private TextView titleTv,titleDesTv;

    private TextView cardTypeTv,cardDateTv;
    private ImageView cardDateInfoIv;
    private View cardDetailInfo;
    private EditText enLastNameEt,enFitstNameEt,cardNoEt;

    //已选的信用卡类型索引
    private int selectedCreditCardIndex = -1;
    private String personNameStr;

    public CVOverseaCreditCardInfo(Context context) {
        super(context);
        init(context);
    }

    public CVOverseaCreditCardInfo(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVOverseaCreditCardInfo(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor ends here, so the child views and click wiring exist however the view is
     * created.
     */
    private void init(Context context){
        this.mContext = context;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // The layout is inflated with this view as its root, so its children become children of
        // this LinearLayout.
        View parentView = inflater.inflate(R.layout.cv_oversea_credit_info,this);

        titleTv = (TextView) parentView.findViewById(R.id.cvOverseaCreditDanbaoTitleTv);
        titleDesTv = (TextView) parentView.findViewById(R.id.cvOverseaCreditDanbaoDesTv);
        cardTypeTv = (TextView) parentView.findViewById(R.id.cvOverseaCreditSelectCardTypeTv);

        enLastNameEt = (EditText) parentView.findViewById(R.id.cvOverseaCreditSelectEnXingEt);
        enFitstNameEt = (EditText) parentView.findViewById(R.id.cvOverseaCreditSelectEnMingEt);
        cardNoEt = (EditText) parentView.findViewById(R.id.cvOverseaCreditSelectCartNoEt);

        cardDateTv = (TextView) parentView.findViewById(R.id.cvHZFillOrderPersonEditDateTv);
        cardDateInfoIv = (ImageView) parentView.findViewById(R.id.cvHZFillOrderPersonEditDateRemindIv);

        cardDetailInfo = parentView.findViewById(R.id.cvOverseaCreditCardDetails);

        cardTypeTv.setOnClickListener(onClickListener);
        cardDateTv.setOnClickListener(onClickListener);
        cardDateInfoIv.setOnClickListener(onClickListener);
    }

    /**
     * The notice text replaces the layout's default description only when it is non-empty.
     */
    public void initData(FragmentManager fragmentManager,BookingFormDto bookingFormDto) {
        this.fragmentManager = fragmentManager;
        this.bookingFormDto =bookingFormDto;

        if(!StringUtil.isEmpty(this.bookingFormDto.creditCardNotice)){
            titleDesTv.setText(this.bookingFormDto.creditCardNotice);
        }

    }

    /**
     * One listener serves three views, and it dispatches on the id of the clicked view.
     */
    OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.cvOverseaCreditSelectCardTypeTv:
                    selectCreditCardType();
                    break;
                case R.id.cvHZFillOrderPersonEditDateTv:
                    selectCreditDate();
                    break;
                case R.id.cvHZFillOrderPersonEditDateRemindIv:
                    showCardValidity();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Nothing happens when the booking form or its card list is empty.
     */
    void selectCreditCardType(){
        if(bookingFormDto!=null && !StringUtil.isEmpty(bookingFormDto.CreditCardInfos)){
            CVSelectedItemHalfPopSimple creditCardHalfPopSimple = null;
            final String halfPopSimpleTag = "CreditCardSelectHalfPopWin";
            // A popup already registered under this tag is shown again as it is: it keeps the
            // list, initial index and listener it was built with.
            Fragment fragment = this.fragmentManager.findFragmentByTag(halfPopSimpleTag);
            if (fragment != null && fragment instanceof CVSelectedItemHalfPopSimple) {
                creditCardHalfPopSimple = (CVSelectedItemHalfPopSimple) fragment;
            } else {
                List<HZHalfPopSimpleItemInfo> itemInfoList = new ArrayList<>();
                for (CreditCardInfo creditCardInfo:this.bookingFormDto.CreditCardInfos){
                    // Only card names are shown, and the list order matches CreditCardInfos so a
                    // position maps straight to an entry.
                    itemInfoList.add(new HZHalfPopSimpleItemInfo(creditCardInfo.CardName,""));
                }
                creditCardHalfPopSimple = new CVSelectedItemHalfPopSimple(mContext.getResources().getString(R.string.str_556),itemInfoList,selectedCreditCardIndex);
                creditCardHalfPopSimple.setListener(new CVSelectedItemHalfPopSimple.ItemSelectListener() {
                    @Override
                    public void onItemSelected(int position) {
                        // The index is stored before the bounds check, so getGuaranteeInfo reads
                        // whatever position the popup reported.
                        selectedCreditCardIndex = position;

                        if(StringUtil.isEmpty(bookingFormDto.CreditCardInfos) || position<0 || position >= bookingFormDto.CreditCardInfos.size()){
                            return;
                        }
                        // The detail fields stay hidden until the first valid card type is chosen.
                        if(cardDetailInfo.getVisibility() != View.VISIBLE){
                            cardDetailInfo.setVisibility(VISIBLE);
                        }
                        cardTypeTv.setText(bookingFormDto.CreditCardInfos.get(position).CardName);

                        // Names are filled only when both fields are empty. The value from
                        // setPersonNameStr is tried first, then the pair getGuaranteeInfo saved
                        // earlier.
                        if(TextUtils.isEmpty(enLastNameEt.getText()) && TextUtils.isEmpty(enFitstNameEt.getText())){
                            if(!setEnNames(personNameStr)){
                                String enCardInfo = PreferenceUtils.getString("fillOrderCreditCardEnName",null);
                                setEnNames(enCardInfo);
                            }
                        }

                    }
                });
            }

            // fragmentManager is already used at 125, so this check cannot prevent a failure there
            // when initData was never called.
            if (fragmentManager != null && creditCardHalfPopSimple != null) {
                creditCardHalfPopSimple.show(fragmentManager.beginTransaction(), halfPopSimpleTag);
            }
        }
    }

    // 格式为 "姓,名"，"@" 表示空
    boolean setEnNames(String personEnNames){
        if(!StringUtil.isEmpty(personEnNames)){
            String[] names = personEnNames.split(",");
            if(!StringUtil.isEmpty(names) && names.length == 2 && !StringUtil.isEmpty(names[0]) && !StringUtil.isEmpty(names[1])){
                enLastNameEt.setText("@".equalsIgnoreCase(names[0]) ? "" : names[0]);
                enFitstNameEt.setText("@".equalsIgnoreCase(names[1]) ? "" : names[1]);
                return true;
            }
        }

        return false;
    }

    /**
     * These fields keep the last year and month parsed from the date text, and they become the
     * picker's starting values. month is 1-based: it comes from MM in the text or from
     * Calendar.MONTH + 1.
     */
    int year = 0;
    int month = 1;
    private void selectCreditDate(){
        // 已选有效期格式为 "MM/yy"
        if(!StringUtil.isEmpty(cardDateTv.getText().toString())){
            String[] dates = cardDateTv.getText().toString().trim().split("\\/");
            if(!StringUtil.isEmpty(dates) && dates.length == 2){
                // Only the two-digit year is stored, so the century is put back: "05/27" gives
                // year 2027 and month 5.
                year = Integer.valueOf("20"+dates[1]);
                month = Integer.valueOf(dates[0]);
            }
        }
        // The dialog and its listener are built on the first call only, so the listener keeps the
        // day of month read during that call.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        if (datePickDialog == null) {
            // With no parsed date, year stays 0 and the picker opens on the current year and
            // month.
            if(year<=0){
                year = Calendar.getInstance().get(Calendar.YEAR);
                month = Calendar.getInstance().get(Calendar.MONTH) + 1;
            }

            datePickDialog = new YearMonthPickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year2, int monthOfYear,
                                      int dayOfMonth) {
                    // This local month shadows the field and is 1-based, converted from
                    // monthOfYear.
                    int month = (monthOfYear + 1);
                    // Past dates are rejected in three steps, each with a toast and no change to
                    // the text. An earlier year is rejected. In the current year, an earlier month
                    // is rejected. In the current month, a day before the stored day is rejected.
                    // For example, if the current month is 6, choosing month 5 of this year is
                    // refused.
                    if (year2 < Calendar.getInstance().get(Calendar.YEAR)){
                        ToastUtil.show(mContext,"有效期日期不能小于当前日期");
                        return;
                    }else if(year2 == Calendar.getInstance().get(Calendar.YEAR)){
                        if (month < Calendar.getInstance().get(Calendar.MONTH) + 1){
                            ToastUtil.show(mContext,"有效期日期不能小于当前日期");
                            return;
                        }else if(month == Calendar.getInstance().get(Calendar.MONTH) + 1){
                            if(dayOfMonth < day){
                                ToastUtil.show(mContext,"有效期日期不能小于当前日期");
                                return;
                            }
                        }
                    }
                    String mMonthStr = monthOfYear < 9 ? ("" + month) : ("" + month);
                    String mYearStr = year2+"";
                    cardDateTv.setText(mMonthStr+"/"+mYearStr.substring(mYearStr.length()-2,mYearStr.length()));
                }

            }, year, month, 0
            );
        }else{
                // A reused dialog is moved to the year and month parsed from the current text.
                datePickDialog.updateDate(year, month, 0);
            }
        // The title is the year and month joined with no separator, e.g. "20275".
        datePickDialog.setTitle(year + "" + month + "");
        if (datePickDialog != null && !datePickDialog.isShowing()) {
            datePickDialog.show();
        }
    }

    private YearMonthPickerDialog datePickDialog;

    Dialog cardDisplayDialog = null;

    /**
     * The help dialog is created once with the first inflated view and is only reshown on later
     * clicks. Touching outside closes it.
     */
    private void showCardValidity() {
        View temp = LayoutInflater.from(mContext).inflate(R.layout.card_validity_date, null);
        temp.startAnimation(AnimationUtils.loadAnimation(mContext,
                R.anim.card_set_scale_and_alpha));
        if (cardDisplayDialog == null) {
            cardDisplayDialog = NetworkUtil.createDialog(mContext, temp);
            cardDisplayDialog.setCanceledOnTouchOutside(true);
        }
        if (cardDisplayDialog != null && !cardDisplayDialog.isShowing() ) {
            cardDisplayDialog.show();
        }
    }

    /**
     * Card code and name come from the stored index, which needs initData to have supplied the
     * card list. With no selection (-1) both stay null.
     */
    public GuaranteeInfo getGuaranteeInfo() {
        // Text fields are trimmed only when non-empty, so blank input reaches GuaranteeInfo
        // unchanged.
        String cardNo = cardNoEt.getText().toString();
        if (!StringUtil.isEmpty(cardNo)) {
            cardNo = cardNo.trim();
        }
        String creditCard = null;
        String creditCardName = null;
        if(this.selectedCreditCardIndex>=0){
            CreditCardInfo cardInfo = this.bookingFormDto.CreditCardInfos.get(this.selectedCreditCardIndex);
            creditCard = cardInfo.CardCode;
            creditCardName = cardInfo.CardName;
        }
        String creditValidity = cardDateTv.getText().toString();
        if (!StringUtil.isEmpty(creditValidity)) {
            creditValidity = creditValidity.trim();
        }
        String lastName = enLastNameEt.getText().toString();
        if (!StringUtil.isEmpty(lastName)) {
            lastName = lastName.trim();
        }

        String firstName = enFitstNameEt.getText().toString();
        if (!StringUtil.isEmpty(firstName)) {
            firstName = firstName.trim();
        }

        GuaranteeInfo guaranteeInfo = new GuaranteeInfo(cardNo,creditCard,creditValidity);
        guaranteeInfo.setCardName(creditCardName);
        guaranteeInfo.setFirstName(firstName);
        guaranteeInfo.setLastName(lastName);

        // The names are saved as "surname,given name" only when both are present. That is the
        // format setEnNames accepts when it fills the fields for a later order.
        if(!StringUtil.isEmpty(firstName) && !StringUtil.isEmpty(lastName)){
            PreferenceUtils.putString("fillOrderCreditCardEnName",lastName+","+firstName);
        }

        return guaranteeInfo;
    }

    /**
     * This must be set before a card type is chosen for it to take part in the name prefill.
     */
    public void setPersonNameStr(String personNameStr) {
        this.personNameStr = personNameStr;
    }
}
