/*
 * Runs the screen that adds or edits a saved traveller. It binds the form and fills it from the
 * person in MailAddressCache, if there is one. The user picks card type, passenger type and sex
 * from a popup list and dates from a date picker, and the form is then validated and posted to an
 * add or update endpoint. Card numbers are kept per card type in currentPerson.MultipleInfos:
 * syncCardInfo writes the visible number into that list before a card switch or a submit, and
 * refreshCardNumber reads it back after a switch. After a successful save the data goes into
 * originalPerson, back into MailAddressCache and out as the activity result.
 */
package com.pelvevik.UI.fragment.My;
import com.pelvevik.biz.ResponsePaser.ResponseResult;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.entity.CardType;
import com.pelvevik.entity.PermanentPerson;
import com.pelvevik.widget.MyPopupWindow;
import com.almenex.common.PhoneWithCodeView;
import com.almenex.common.LanguageUtils;
import com.almenex.common.TrackUtil;
import com.almenex.common.dialog.DialogBuilder;
import com.almenex.profile.model.CardCodeNumber;
import com.almenex.util.TicketType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddPeopleActivity extends AbstractBaseActivity implements TextWatcher, OnClickListener
{
    private TextView cardTypeText,sexText,passengerTypeText,validTimeText,birthdayText,nameTitleText,sumnameEnTitleText,nameEnTitleText;
    private View validTimeLayout,yearLayout,sexLayout;
    private EditText identityEdit,nameEdit,emailEdit,sumnameEnEdit,nameEnEdit;
    /**
     * The current selections from the popup list. idType is set in onCreate in both modes, and
     * later code reads idType.code without a null check, so it must stay non-null once the screen
     * is built.
     */
    private CardType idType = null,passengerType = null,sexType = null;
    private ActionBar actionBar;
    private LinearLayout clearNameBtn,clearIdentityBtn,clearMobileBtn,clearEmailBtn,clearSumnameEnBtn,clearEnBtn;
    private TableRow yearRow,sexRow,validTimeRow;
    /**
     * Set in onCreate when MailAddressCache holds a person. It picks the update endpoint over the
     * add endpoint and turns on the field comparison in isDataUnchanged.
     */
    private boolean isEditMode = false;
    /**
     * Working copy of the form. It is created lazily by several methods, so each of them checks
     * for null first. Its MultipleInfos list holds one CardCodeNumber per card type and is the
     * source for the MultipleInfos array in the request.
     */
    private PermanentPerson currentPerson;

    private MyPopupWindow popupWindow;
    private Dialog loadingDialog;

    private PhoneWithCodeView phoneView;
    /**
     * The card code that the row visibility was last applied for. onCardTypeChanged compares
     * idType.code against it and calls refreshFieldVisibility only when they differ.
     */
    private String currentCardCode = "";
    /**
     * Read from the launching intent. With TicketType.PEOPLE_ID_CARD_ONLY the card type picker
     * gets no click listener, and loadPerson limits which card is shown.
     */
    private int fromType = 0;
    /**
     * The stored person as it was loaded. After a successful save it receives the edited values,
     * or is replaced in add mode. finishWithResult then puts it into MailAddressCache and returns
     * its CRMID.
     */
    private PermanentPerson originalPerson;
    /**
     * Must be assigned before showSelectPopup is called, because both the adapter constructor and
     * the item click handler read it.
     */
    private int selectType;                     // 点击弹出选择框类型 1 证件类型 2 乘客类型 3 性别
    /**
     * Every focus change on the six text inputs re-runs updateClearButtons, so at most the
     * focused, non-empty field shows its clear button.
     */
    OnFocusChangeListener focusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            updateClearButtons();
        }
    };

    SimpleDateFormat dateFormat = new SimpleDateFormat("");

    private final String initialCode = "";
    private final String initialName = "";
    private boolean hasChanged = false;
    /**
     * Rebuilt by validateAndCollect and then read by buildRequestJson, so validation must run
     * before the request body is built.
     */
    private JSONArray multipleInfos;

    /**
     * Shows or hides the validity, birth date and sex rows, each row with its layout, according to
     * currentCardCode. C01 hides all three. One other specific code shows all three. Any other
     * code shows birth date and sex but hides validity. The hint of the identity field switches on
     * the same code.
     */
    private void refreshFieldVisibility() {
        if ("C01".equalsIgnoreCase(currentCardCode)) {
            validTimeRow.setVisibility(View.GONE);
            validTimeLayout.setVisibility(View.GONE);
            yearRow.setVisibility(View.GONE);
            yearLayout.setVisibility(View.GONE);
            sexRow.setVisibility(View.GONE);
            sexLayout.setVisibility(View.GONE);
        } else if ("".equalsIgnoreCase(currentCardCode)) {
            validTimeRow.setVisibility(View.VISIBLE);
            validTimeLayout.setVisibility(View.VISIBLE);
            yearRow.setVisibility(View.VISIBLE);
            yearLayout.setVisibility(View.VISIBLE);
            sexRow.setVisibility(View.VISIBLE);
            sexLayout.setVisibility(View.VISIBLE);
        } else {
            validTimeRow.setVisibility(View.GONE);
            validTimeLayout.setVisibility(View.GONE);
            yearRow.setVisibility(View.VISIBLE);
            yearLayout.setVisibility(View.VISIBLE);
            sexRow.setVisibility(View.VISIBLE);
            sexLayout.setVisibility(View.VISIBLE);
        }
        if ("".equalsIgnoreCase(currentCardCode)) {
            identityEdit.setHint(LanguageUtils.getText("key.31.32", "身份证号或出生日期"));
        }else{
            identityEdit.setHint(LanguageUtils.getText("key.31.11", "确保与证件一致"));
        }
    }

    /**
     * Sends each click to its handler by view id. The three picker rows share one popup, and
     * selectType tells the popup which list to show.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnIdnoType) {
            TrackUtil.onEvent(context,pageNumStr+"005");
            // Saves the number typed for the current card type into MultipleInfos before the
            // picker opens, so it can be restored if the user switches back to that type.
            syncCardInfo();
            selectType = 1;
            showSelectPopup(LanguageUtils.getText("key.31.42", ""));
        } else if (v.getId() == R.id.btnPeopleId) {
            TrackUtil.onEvent(context,pageNumStr+"007");
            selectType = 2;
            showSelectPopup(LanguageUtils.getText("key.31.43", ""));
        } else if (v.getId() == R.id.check_people_sex_tr) {
            selectType = 3;
            showSelectPopup(LanguageUtils.getText("key.31.44", ""));
        } else if (v.getId() == R.id.valid_time_tr) {
            // 证件有效期
            Calendar c = Calendar.getInstance();
            // The validity picker starts on tomorrow, and showDatePicker also sets its minimum to
            // now.
            c.add(Calendar.DAY_OF_MONTH, 1);
            showDatePicker(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 0);
        } else if (v.getId() == R.id.check_people_year_tr) {
            // 出生日期
            showDatePicker(1991,0,1, 1);
        } else if (v.getId() == R.id.btn_clear_Email) {
            // Each clear button empties its own field, which also fires the text watcher.
            emailEdit.setText(null);
        } else if (v.getId() == R.id.btn_clear_Identity) {
            identityEdit.setText(null);
        } else if (v.getId() == R.id.btn_clear_Mobile) {
            phoneView.setText(null);
        } else if (v.getId() == R.id.btn_clear_name) {
            nameEdit.setText(null);
        } else if (v.getId() == R.id.btn_clear_sumname_english) {
            sumnameEnEdit.setText(null);
        } else if (v.getId() == R.id.btn_clear_english) {
            nameEnEdit.setText(null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracking event ids are built as pageNumStr plus a three-digit suffix, for example "511"
        // + "005" gives "511005".
        pageNumStr = "511";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addpeople_fragment);
        // Portrait is forced on every SDK level except Android 8.0 (API 26), where the orientation
        // is left unset.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        fromType = getIntent().getIntExtra("fromType",0);
        String title = "";
        // Whether the cache holds a person decides between edit mode and add mode, and with it the
        // first word of the title.
        originalPerson = MailAddressCache.getPerson();
        if (originalPerson != null) {
            isEditMode = true;
            title = getString(R.string.edit);
        }else{
            title = getString(R.string.str_add);
        }
        if(fromType == TicketType.PEOPLE||fromType==TicketType.PEOPLE_ID_CARD_ONLY){
            title += getString(R.string.str_people);
        }else{
            title += getString(R.string.str_passenger);
        }

        // Must run before the hint setup below and before any actionBar call, because bindViews is
        // what assigns these fields, actionBar included.
        bindViews();

        nameEdit.setHint(LanguageUtils.getText("key.31.11", "确保与证件一致"));
        sumnameEnEdit.setHint(LanguageUtils.getText("key.31.6", ""));
        nameEnEdit.setHint(LanguageUtils.getText("key.31.8", ""));
        validTimeText.setText(LanguageUtils.getText("key.31.27", ""));
        validTimeText.setHint(LanguageUtils.getText("key.31.27", ""));
        phoneView.setHint(LanguageUtils.getText("key.31.13", ""));
        birthdayText.setHint(LanguageUtils.getText("key.31.27", ""));
        sexText.setHint(LanguageUtils.getText("key.31.27",""));
        emailEdit.setHint(LanguageUtils.getText("key.31.20",""));

        // Creates the passengerType object, which loadPerson later writes into, so this call must
        // come before loadPerson.
        initPassengerType();
        if(TextUtils.equals(title,"")){
            actionBar.setTitle(LanguageUtils.getText("key.31.1", ""));
        }else if(TextUtils.equals(title,"")){
            actionBar.setTitle(LanguageUtils.getText("key.31.39", ""));
        } else
        {
            actionBar.setTitle(title);
        }
        actionBar.setOnClickActionListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.onEvent(context,pageNumStr+"001");
                submitPerson();
            }
        });
        // Hides the keyboard first. When confirmExitIfChanged shows its dialog the screen stays
        // open; otherwise it closes with a slide-out animation.
        actionBar.setOnClickHomeListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideSoftInput(AddPeopleActivity.this.context);
                if (!confirmExitIfChanged()) {
                    finish();
                    overridePendingTransition(0, R.anim.slide_out_from_bottom_300);
                }
            }
        });

        // After recreation, the saved persons replace the cached originalPerson. isEditMode has
        // already been decided from the cache.
        if (savedInstanceState != null) {
            currentPerson = (PermanentPerson) savedInstanceState.getSerializable("DATA");
            originalPerson = (PermanentPerson) savedInstanceState.getSerializable("DATA2");
        }

        actionBar.setActionTitle(LanguageUtils.getText("key.31.2", "保存"));
        actionBar.setActionTitleColor(ContextCompat.getColor(this,R.color.color_333333));
        // In edit mode the stored values are copied field by field into currentPerson, and
        // loadPerson then pushes them into the views.
        if (isEditMode) {
            if (currentPerson == null) {
                currentPerson = new PermanentPerson();
            }
            copyPersonInfo(originalPerson, currentPerson);
            loadPerson();
        }else{
            // Add mode starts on card type C01 and sets currentCardCode to match, so the first
            // real switch of card type is what triggers a visibility refresh.
            idType = new CardType();
            idType.code = "C01";
            idType.name = LanguageUtils.getText("key.30.6", getString(R.string.str_addpeople_idcardname));
            currentCardCode = idType.code;
            cardTypeText.setText(idType.name);
        }
        // Both calls depend on currentCardCode, which is now set on both paths.
        updateTitles();
        refreshFieldVisibility();
    }

    /**
     * Does nothing if either side is null. The copy always gives the target a new MultipleInfos
     * list, but the CardCodeNumber elements are the same objects as in the source.
     */
    private void copyPersonInfo(PermanentPerson from, PermanentPerson to) {
        if (from == null || to == null) return;
        to.Id = from.Id;
        to.CRMID = from.CRMID;
        to.CardType = from.CardType;
        to.CardTypeName = from.CardTypeName;
        to.CardNo = from.CardNo;
        to.CardExpiryDate = from.CardExpiryDate;
        to.Email = from.Email;
        to.Mobile = from.Mobile;
        to.MobilePlace = from.MobilePlace;
        to.Name = from.Name;
        to.LastNameEn = from.LastNameEn;
        to.FirstNameEn = from.FirstNameEn;
        to.PassengerType = from.PassengerType;
        to.PassengerTypeName = from.PassengerTypeName;
        to.Sex = from.Sex;
        to.Birthday = from.Birthday;
        to.checkType = from.checkType;
        to.MultipleInfos = new ArrayList<>();
        if (!StringUtil.isEmpty(from.MultipleInfos)) {
            to.MultipleInfos.addAll(from.MultipleInfos);
        }
    }

    /**
     * 给带红色星号的标签增加样式
     */
    private SpannableStringBuilder buildRequiredHint(String strStar) {
        // Styles only the last character, which the callers always set to the appended "*". For
        // "Name*" (length 5) both spans cover index 4 up to 5, giving a red 10dp star.
        SpannableStringBuilder spanStar = new SpannableStringBuilder(strStar);
        // The empty check stops a span from starting at index -1.
        if (!StringUtil.isEmpty(strStar)) {
            spanStar.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.color_e53935)), strStar.length() - 1, strStar.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spanStar.setSpan(new AbsoluteSizeSpan(10, true), strStar.length() - 1, strStar.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanStar;
    }

    /**
     * Looks up every view and wires the listeners. This activity serves as the click listener for
     * the rows and clear buttons and as the text watcher for the six inputs.
     */
    private void bindViews() {
        nameTitleText = (TextView) findViewById(R.id.txtNameTitle);
        sumnameEnTitleText = (TextView) findViewById(R.id.sumname_english_tv_title);
        nameEnTitleText  = (TextView) findViewById(R.id.name_english_tv_title);
        ((TextView) findViewById(R.id.txtPeopleIdentityTypeTitle)).setText(buildRequiredHint(LanguageUtils.getText("key.31.9", getString(R.string.idno_type)) + "*"));
        ((TextView) findViewById(R.id.txtIdentityCodeTitle)).setText(buildRequiredHint(LanguageUtils.getText("key.31.10", getString(R.string.idno_code)) + "*"));
        ((TextView) findViewById(R.id.valid_time_tv_title)).setText(buildRequiredHint(LanguageUtils.getText("key.31.26","")+"*"));
        ((TextView) findViewById(R.id.txtPeopleBirthdayTitle)).setText(buildRequiredHint(LanguageUtils.getText("key.31.28", "") + "*"));
        ((TextView) findViewById(R.id.tv_customer_type)).setText(LanguageUtils.getText("key.31.14",""));
        ((TextView) findViewById(R.id.tv_phone_num)).setText(LanguageUtils.getText("key.31.12", ""));
        ((TextView) findViewById(R.id.tv_email)).setText(LanguageUtils.getText("key.31.19", ""));
        ((TextView) findViewById(R.id.tvSexName)).setText(LanguageUtils.getText("key.31.29", ""));
        nameEdit = (EditText) findViewById(R.id.txtName);
        identityEdit =(EditText) findViewById(R.id.txtIdentityCode);
        emailEdit = (EditText) findViewById(R.id.txtEmail);
        phoneView= (PhoneWithCodeView) findViewById(R.id.phone_code_view);
        nameEnEdit = (EditText) findViewById(R.id.name_english_et);
        sumnameEnEdit = (EditText) findViewById(R.id.sumname_english_et);
        cardTypeText = (TextView) findViewById(R.id.txtPeopleIdentityType);
        sexText = (TextView) findViewById(R.id.txtPeopleSex);
        passengerTypeText = (TextView) findViewById(R.id.txtPeopleType);
        validTimeText = (TextView) findViewById(R.id.valid_time_tv);
        birthdayText = (TextView) findViewById(R.id.txtPeopleBirthday);

        validTimeRow = (TableRow) findViewById(R.id.valid_time_tr);
        yearRow = (TableRow) findViewById(R.id.check_people_year_tr);
        sexRow = (TableRow) findViewById(R.id.check_people_sex_tr);

        validTimeLayout = findViewById(R.id.valid_time_ll);
        yearLayout = findViewById(R.id.check_people_year_ll);
        sexLayout = findViewById(R.id.check_people_sex_ll);
        clearEmailBtn = (LinearLayout)findViewById(R.id.btn_clear_Email);
        clearNameBtn =(LinearLayout)findViewById(R.id.btn_clear_name);
        clearIdentityBtn=(LinearLayout)findViewById(R.id.btn_clear_Identity);
        clearMobileBtn = (LinearLayout)findViewById(R.id.btn_clear_Mobile);
        clearSumnameEnBtn = (LinearLayout)findViewById(R.id.btn_clear_sumname_english);
        clearEnBtn= (LinearLayout)findViewById(R.id.btn_clear_english);
        // In ID-card-only mode the card type row gets no listener and its arrow is hidden, so the
        // card type cannot be changed.
        if (fromType != TicketType.PEOPLE_ID_CARD_ONLY) {
            findViewById(R.id.btnIdnoType).setOnClickListener(this);
            findViewById(R.id.iv_IdnoType_right_icon).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.iv_IdnoType_right_icon).setVisibility(View.GONE);
        }
        findViewById(R.id.btnPeopleId).setOnClickListener(this);
        yearRow.setOnClickListener(this);
        sexRow.setOnClickListener(this);
        validTimeRow.setOnClickListener(this);
        clearEmailBtn.setOnClickListener(this);
        clearNameBtn.setOnClickListener(this);
        clearIdentityBtn.setOnClickListener(this);
        clearMobileBtn.setOnClickListener(this);

        clearSumnameEnBtn.setOnClickListener(this);
        clearEnBtn.setOnClickListener(this);

        nameEdit.addTextChangedListener(this);
        identityEdit.addTextChangedListener(this);
        emailEdit.addTextChangedListener(this);
        phoneView.addTextChangedListener(this);
        nameEnEdit.addTextChangedListener(this);
        sumnameEnEdit.addTextChangedListener(this);


        nameEdit.setOnFocusChangeListener(focusListener);
        sumnameEnEdit.setOnFocusChangeListener(focusListener);
        nameEnEdit.setOnFocusChangeListener(focusListener);
        identityEdit.setOnFocusChangeListener(focusListener);
        phoneView.setOnFocusChangeListener(focusListener);
        emailEdit.setOnFocusChangeListener(focusListener);
        actionBar = (ActionBar) findViewById(R.id.actionBar);
    }

    /**
     * For C01 and the other listed codes the Chinese name title gets the red required star. For
     * every other card type the English surname and given name titles get it instead.
     */
    private void updateTitles(){
        if(!"C01".equals(currentCardCode) && !"".equals(currentCardCode) &&
        !"".equals(currentCardCode) && !"".equals(currentCardCode)){
            nameTitleText.setText(LanguageUtils.getText("key.31.3",""));
            sumnameEnTitleText.setText(buildRequiredHint(LanguageUtils.getText("key.31.5","")+"*"));
            nameEnTitleText .setText(buildRequiredHint(LanguageUtils.getText("key.31.7","")+"*"));
        }else{
            nameTitleText.setText(buildRequiredHint(LanguageUtils.getText("key.31.3","")+"*"));
            sumnameEnTitleText.setText(LanguageUtils.getText("key.31.5",""));
            nameEnTitleText .setText(LanguageUtils.getText("key.31.7",""));
        }
    }

    /**
     * Order of steps: format checks on mobile and email, then the loading dialog, then form values
     * copied into currentPerson, then card sync, then validateAndCollect, then the request body,
     * and finally the endpoint choice and the send.
     */
    private void submitPerson() {
        String moblie = phoneView.getText().toString();
        // An empty mobile number passes. A non-empty one is checked together with the selected
        // country code.
        if (!StringUtils.isEmpty(moblie)) {
            if (!AppUtils.isValidMobile(moblie, phoneView.getPhoneCode())) {
                NetworkUtil.showAlert(AddPeopleActivity.this, LanguageUtils.getText("key.31.35", getString(R.string.almenex_note)), LanguageUtils.getText("key.31.45", "手机号码格式不正确"));
                return;
            }
        }


        String email = emailEdit.getText().toString();
        if (!StringUtils.isEmpty(email)) {
            // The email is trimmed only for the check; buildRequestJson trims it again when
            // sending.
            if (!AppUtils.EmailFormat(email.trim())) {
                NetworkUtil.showAlert(AddPeopleActivity.this, LanguageUtils.getText("key.31.35", getString(R.string.almenex_note)), LanguageUtils.getText("key.31.46", "邮箱格式不正确"));
                return;
            }
        }

        // The dialog is shown before validation, so the failed-validation branch below must
        // dismiss it again.
        loadingDialog = NetworkUtil.createLoadingDialog(this);
        if (loadingDialog != null) {
            loadingDialog.setCancelable(true);
            loadingDialog.show();
        }
        if (currentPerson == null) {
            currentPerson = new PermanentPerson();
        }
        currentPerson.Name = nameEdit.getText().toString().trim();
        currentPerson.Mobile= phoneView.getText().toString().trim();
        currentPerson.MobilePlace = phoneView.getPhoneCode();
        currentPerson.Email = emailEdit.getText().toString().trim();
        currentPerson.CardType = idType.code;
        currentPerson.CardNo = identityEdit.getText().toString().trim();
        currentPerson.CardTypeName=cardTypeText.getText().toString().trim();
        currentPerson.CardExpiryDate=validTimeText.getText().toString().trim();
        currentPerson.LastNameEn = sumnameEnEdit.getText().toString().trim() ;
        currentPerson.FirstNameEn = nameEnEdit.getText().toString().trim();

        // Must come after the field copy so that the visible card number is stored in
        // MultipleInfos before validateAndCollect reads that list.
        syncCardInfo();


        if (passengerType != null) {
            currentPerson.PassengerType = passengerType.code;
            currentPerson.PassengerTypeName = passengerType.name;
        }
        if (sexType != null) {
            currentPerson.Sex = sexType.code;
        }
        currentPerson.Birthday = birthdayText.getText().toString().trim();

        try {
            // Also fills multipleInfos, which buildRequestJson puts into the body.
            boolean check = validateAndCollect();
            if (!check) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                return;
            }
            JSONObject jsonObject = buildRequestJson();
            String requestMethod = "/local/Guest/AddUsualPassenger/";
            // buildRequestJson returns null when a put fails, so Id and CRMID are added only to a
            // real object.
            if (isEditMode && jsonObject != null) {
                requestMethod = "/local/Guest/UpdateUsualPassenger/";
                jsonObject.put("Id", String.valueOf(currentPerson.Id));
                jsonObject.put("CRMID", currentPerson.CRMID);
            }
            JSONObject jsonData = new JSONObject();
            // The server receives the fields wrapped under a single "jsonData" key.
            jsonData.put("jsonData", jsonObject);
            RequestInfo requestInfo = new RequestInfo(requestMethod, jsonData, new ResponseResult(), this, true);
            RequestSender.send(this, requestInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only name, mobile, card type and card number are copied from the views, untrimmed, before
     * both persons are put into the bundle under "DATA" and "DATA2".
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (currentPerson == null) currentPerson = new PermanentPerson();
        currentPerson.Name = nameEdit.getText().toString();
        currentPerson.Mobile = phoneView.getText().toString();
        if (idType != null) {
            currentPerson.CardType = idType.code;
        }
        currentPerson.CardNo = identityEdit.getText().toString();
        outState.putSerializable("DATA", currentPerson);
        outState.putSerializable("DATA2", originalPerson);
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds a new popup on every call. CardTypeAdapter gets selectType and fromType to decide the
     * rows, and the current choice of that kind is marked as selected before showing.
     */
    private void showSelectPopup(String title) {
        popupWindow = new MyPopupWindow(this,R.layout.select_checkin_night,true,LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentLayoutBgColor(ContextCompat.getColor(this,R.color.white));
        ((TextView) popupWindow.findViewById(R.id.title)).setText(title);
        ListView listView = (ListView) popupWindow.findViewById(R.id.night_list);
        listView.setDivider(ContextCompat.getDrawable(this,R.drawable.left_space_43_divider));
        final CardTypeAdapter adapter = new CardTypeAdapter(this,selectType,fromType);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (selectType == 1) {
                    // The picked card type replaces idType. Passing null to onCardTypeChanged
                    // keeps the picked code and name, then refreshes the label, visibility, titles
                    // and card number.
                    idType = adapter.getItem(position);
                    onCardTypeChanged(null);
                }else if (selectType == 2) {
                    passengerType = adapter.getItem(position);
                    passengerTypeText.setText(passengerType.name);
                }else if (selectType == 3) {
                    sexType = adapter.getItem(position);
                    sexText.setText(sexType.name);
                }
                popupWindow.dismiss();
            }
        });
        if (selectType == 1) {
            adapter.setSelection(idType);
        }else if (selectType == 2) {
            adapter.setSelection(passengerType);
        }else if (selectType == 3) {
            adapter.setSelection(sexType);
        }
        // Shown centred over the activity's content root.
        popupWindow.showAtLocation((android.view.View) findViewById(android.R.id.content), Gravity.CENTER,0,0);
    }

    /**
     * A failed result shows the server message and keeps the form open. On success, edit mode
     * copies into the existing originalPerson object, add mode adopts currentPerson itself, and
     * the screen then finishes with a result.
     */
    @Override
    public boolean onResponseSuccess(ResponseResult result, int method) {
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
        if (!result.isSuccess()) {
            NetworkUtil.show(this, result.getMessage());
        }else{
            if (isEditMode) {
                // 更新原始数据
                copyPersonInfo(currentPerson, originalPerson);
            }else{
                originalPerson = currentPerson;
            }
            // 返回上一页
            finishWithResult();
        }
        return super.onResponseSuccess(result, method);
    }

    @Override
    public boolean onFinishRequest(int method) {
        // The isShowing check keeps this harmless when onResponseSuccess has already dismissed the
        // dialog.
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
        return super.onFinishRequest(method);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press is consumed only when confirmExitIfChanged has opened its dialog; otherwise
        // the default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (confirmExitIfChanged()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns true after showing a confirmation dialog whenever isDataUnchanged returns true. One
     * dialog button dismisses it and finishes with the slide-out animation; the other has no
     * listener. Returns false when there is nothing to confirm, so the caller closes the screen
     * itself.
     */
    private boolean confirmExitIfChanged() {
        if (isDataUnchanged()) {
            DialogBuilder.getInstance().createDialog(context,
                    null,
                    LanguageUtils.getText("key.31.35",""),
                    LanguageUtils.getText("key.31.36", getString(R.string.str_082)),
                    LanguageUtils.getText("key.1.23",""),
                    null,
                    LanguageUtils.getText("key.1.69",""),
                    new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                    overridePendingTransition(0, R.anim.slide_out_from_bottom_300);
                }
            }).show();
            return true;
        }
        return false;
    }

    /**
     * Puts the saved person back into MailAddressCache, then returns RESULT_OK with its CRMID as
     * "cmdId" and the selected card code as "cardType".
     */
    private void finishWithResult() {
        MailAddressCache.setPerson(originalPerson);
        Intent intent = new Intent();
        if (originalPerson != null) {
            intent.putExtra("cmdId", originalPerson.CRMID);
        }
        if (idType != null) {
            intent.putExtra("cardType", idType.code);
        }
        setResult(Activity.RESULT_OK,intent);
        finish();
        overridePendingTransition(0, R.anim.slide_out_from_bottom_300);
    }

    /**
     * Reads the views directly rather than currentPerson, trimming every text. CardType,
     * PassengerType and Sex are added only when chosen, and PlaceOfIssue is always sent empty.
     * Returns null if any put throws.
     */
    private JSONObject buildRequestJson() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            if (idType != null) {
                jsonObject.put("CardType", idType.code);
            }
            jsonObject.put("CardExpiryDate", validTimeText.getText().toString().trim());
            jsonObject.put("Email", emailEdit.getText().toString().trim());
            jsonObject.put("Mobile", phoneView.getText().toString().trim());
            jsonObject.put("mobilePlace",phoneView.getPhoneCode());//手机区号
            jsonObject.put("Name", nameEdit.getText().toString().trim());
            jsonObject.put("LastNameEn", sumnameEnEdit.getText().toString().trim());
            jsonObject.put("FirstNameEn",nameEnEdit.getText().toString().trim());
            jsonObject.put("PlaceOfIssue", "");
            jsonObject.put("MultipleInfos", multipleInfos);
            if (passengerType != null) {
                jsonObject.put("PassengerType", passengerType.code);
            }
            if (sexType != null) {
                jsonObject.put("Sex",sexType.code);
            }
            jsonObject.put("Birthday", birthdayText.getText().toString().trim());
        } catch (JSONException e) {
            return null;
        }

        return jsonObject;
    }

    /**
     * Mode 0 fills the validity field and any other mode fills the birth date field.
     */
    private void showDatePicker(int year, int monthOfYear, int dayOfMonth, final int mode) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(AddPeopleActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Months are shown one-based and nothing is zero-padded: month index 2 and day 7
                // give the year followed by "-3-7".
                String temp = year + "-" + (month+1) + "-" + dayOfMonth;
                if (mode == 0) {
                    validTimeText.setText(temp);
                }else {
                    birthdayText.setText(temp);
                }
            }
        },
        year, monthOfYear, dayOfMonth);
        datePickerDialog.setTitle(LanguageUtils.getText("key.31.27",""));
        DatePicker dp = datePickerDialog.getDatePicker();
        if (mode == 0) {
            // Validity dates before the current moment cannot be picked.
            dp.setMinDate(Calendar.getInstance().getTime().getTime());

        }
        else {
            // For the birth date, the maximum is now when the parsed bound lies before now, and
            // the parsed bound otherwise. If parsing fails, the picker opens with no maximum.
            Calendar cur = Calendar.getInstance();
            Calendar min = Calendar.getInstance();
            try {
                min.setTime(dateFormat.parse(""));
                if (min.before(cur)) {
                    dp.setMaxDate(cur.getTime().getTime());
                }else{
                    min.setTime(dateFormat.parse(""));
                    dp.setMaxDate(min.getTime().getTime());
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        datePickerDialog.show();
    }
    // 初始化乘机人类型
    private void initPassengerType() {
        passengerType = new CardType();
        passengerType.name = LanguageUtils.getText("key.31.15","");
        passengerType.code = "";
        passengerTypeText.setText(passengerType.name);
    }

    /**
     * Scans currentPerson's MultipleInfos, not the argument's, for the first entry with a
     * non-empty type and number that matches one specific code. It copies that entry's card fields
     * into person and returns true. Returns false for a null person, an empty list or no match.
     */
    private boolean fillCardFromMultiple(PermanentPerson person) {
        if (person == null) return false;
        if (!StringUtil.isEmpty(currentPerson.MultipleInfos)) {
            for (CardCodeNumber number : currentPerson.MultipleInfos) {
                if (!StringUtil.isEmpty(number.CardType) && !StringUtil.isEmpty(number.CardNo)) {
                    if ("".equals(number.CardType)) {
                        person.CardNo = number.CardNo;
                        person.CardTypeName = number.CardTypeName;
                        person.CardType = number.CardType;
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Fills the text fields, then picks which card to show. In ID-card-only mode it uses the
     * stored card if it is the allowed code or one is found in the list, and falls back to C01
     * with no number otherwise. In the other modes it uses the stored CardType if set, or else the
     * first list entry. With neither, idType keeps null code and name.
     */
    private void loadPerson(){
        if (currentPerson != null) {
            nameEdit.setText(currentPerson.Name);
            passengerTypeText.setText(currentPerson.PassengerTypeName);
            sumnameEnEdit.setText(currentPerson.LastNameEn);
            nameEnEdit.setText(currentPerson.FirstNameEn);
            birthdayText.setText(currentPerson.Birthday);
            emailEdit.setText(currentPerson.Email);
            phoneView.setText(currentPerson.Mobile);
            phoneView.setPhoneCode(currentPerson.MobilePlace);
            // Relies on initPassengerType having created passengerType; the stored code and label
            // replace the default.
            passengerType.name = currentPerson.PassengerTypeName;
            passengerType.code = currentPerson.PassengerType;
        }
        idType = new CardType();
        if (currentPerson != null) {
            if (fromType == TicketType.PEOPLE_ID_CARD_ONLY) {
                if ((!StringUtil.isEmpty(currentPerson.CardType) && "".equals(currentPerson.CardType)) || fillCardFromMultiple(currentPerson)) {
                        // Set here so that the refreshFieldVisibility and updateTitles calls in
                        // onCreate see the loaded card type.
                        currentCardCode = currentPerson.CardType;
                        idType.name = currentPerson.CardTypeName;
                        idType.code = currentPerson.CardType;
                        identityEdit.setText(currentPerson.CardNo);
                        validTimeText.setText(currentPerson.CardExpiryDate);
                    } else {
                        idType.code ="C01";
                        idType.name =LanguageUtils.getText("key.30.6", getString(R.string.str_addpeople_idcardname));
                        currentCardCode = idType.code;
                    }
                    cardTypeText.setText(idType.name);

            } else {
                if (!StringUtil.isEmpty(currentPerson.CardType)){
                    currentCardCode = currentPerson.CardType;
                    idType.name = currentPerson.CardTypeName;
                    idType.code = currentPerson.CardType;
                    identityEdit.setText(currentPerson.CardNo);
                    validTimeText.setText(currentPerson.CardExpiryDate);
                    cardTypeText.setText(currentPerson.CardTypeName);
                } else if (!StringUtil.isEmpty(currentPerson.MultipleInfos)) {
                    currentCardCode = currentPerson.MultipleInfos.get(0).CardType;
                    idType.name = currentPerson.MultipleInfos.get(0).CardTypeName;
                    idType.code = currentPerson.MultipleInfos.get(0).CardType;
                    identityEdit.setText(currentPerson.MultipleInfos.get(0).CardNo);
                    validTimeText.setText(currentPerson.MultipleInfos.get(0).CardExpiryDate);
                    cardTypeText.setText(currentPerson.MultipleInfos.get(0).CardTypeName);
                }
            }

            // Only the codes "0" and "1" map to a label; any other value leaves sexType null and
            // the sex field empty.
            if ("0".equals(currentPerson.Sex)) {
                    sexType = new CardType();
                    sexType.code = currentPerson.Sex;
                    sexType.name = LanguageUtils.getText("key.31.30","");
                    sexText.setText(sexType.name);
                }else if ("1".equals(currentPerson.Sex)) {
                    sexType = new CardType();
                    sexType.code = currentPerson.Sex;
                    sexType.name = LanguageUtils.getText("key.31.31","");
                    sexText.setText(sexType.name);
                }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Sends one tracking event for the focused field, for example "511009" for the email field.
     * Text set by code on a focused field counts too.
     */
    @Override
    public void afterTextChanged(Editable s) {

        if(nameEdit.isFocused()){
           // 中文姓名
            TrackUtil.onEvent(context,pageNumStr+"002");
        }else if(sumnameEnEdit.isFocused()){
            TrackUtil.onEvent(context,pageNumStr+"003");
        }else if(nameEnEdit.isFocused()){
            TrackUtil.onEvent(context,pageNumStr+"004");
        }else if(identityEdit.isFocused()){
            TrackUtil.onEvent(context,pageNumStr+"006");
        }else if(phoneView.getEditText().isFocused()) {
            TrackUtil.onEvent(context, pageNumStr + "008");
        }else if(emailEdit.isFocused()) {
            TrackUtil.onEvent(context,pageNumStr+"009");
        }
    }

    /**
     * Hides all six clear buttons, then shows only the one for the focused field, and only if that
     * field has text. It runs from focusListener, so it updates only on focus changes.
     */
    private void updateClearButtons() {
        clearNameBtn.setVisibility(View.INVISIBLE);
        clearIdentityBtn.setVisibility(View.INVISIBLE);
        clearSumnameEnBtn.setVisibility(View.INVISIBLE);
        clearEnBtn.setVisibility(View.INVISIBLE);
        clearMobileBtn.setVisibility(View.INVISIBLE);
        clearEmailBtn.setVisibility(View.INVISIBLE);

        if (nameEdit.isFocused() && !StringUtil.isEmpty(nameEdit.getText())) {
            clearNameBtn.setVisibility(View.VISIBLE);
        }else if (sumnameEnEdit.isFocused() && !StringUtil.isEmpty(sumnameEnEdit.getText())) {
            clearSumnameEnBtn.setVisibility(View.VISIBLE);
        }else if (nameEnEdit.isFocused() && !StringUtil.isEmpty(nameEnEdit.getText())) {
            clearEnBtn.setVisibility(View.VISIBLE);
        }else if (identityEdit.isFocused() && !StringUtil.isEmpty(identityEdit.getText())) {
            clearIdentityBtn.setVisibility(View.VISIBLE);
        }else if (phoneView.getEditText().isFocused() && !StringUtil.isEmpty(phoneView.getText())) {
            clearMobileBtn.setVisibility(View.VISIBLE);
        }else if (emailEdit.isFocused() && !StringUtil.isEmpty(emailEdit.getText())) {
            clearEmailBtn.setVisibility(View.VISIBLE);
        }
    }

    private boolean isDataUnchanged() {
        // Returns true at once when there is no working person or when adding.
        boolean isChanged = currentPerson == null || !isEditMode;
        if (isChanged) {
            return true;
        }
        String cardNo = identityEdit.getText().toString().trim();
        String expiryDate = validTimeText.getText().toString().trim();
        String email = emailEdit.getText().toString().trim();
        String phone = phoneView.getText().toString().trim();
        String name = nameEdit.getText().toString().trim();
        String sumname = sumnameEnEdit.getText().toString().trim();
        String lastname = nameEnEdit.getText().toString().trim();

        // Compares each trimmed field against the stored value, treating null as "". Any
        // difference returns true.
        isChanged = !cardNo.equals(currentPerson.CardNo == null ? "" : currentPerson.CardNo)
                        || !expiryDate.equals(currentPerson.CardExpiryDate == null ? "" : currentPerson.CardExpiryDate)
                        || !email.equals(currentPerson.Email == null ? "" : currentPerson.Email)
                        || !phone.equals(currentPerson.Mobile == null ? "" : currentPerson.Mobile)
                        || !name.equals(currentPerson.Name == null ? "" : currentPerson.Name)
                        || !sumname.equals(currentPerson.LastNameEn == null ? "" : currentPerson.LastNameEn)
                        || !lastname.equals(currentPerson.FirstNameEn == null ? "" : currentPerson.FirstNameEn);
        if (isChanged) {
            return true;
        }

        // The shown sex label is compared against the label expected for the stored Sex code, with
        // separate branches for "2", "1" and any other value.
        String gender = sexText.getText().toString().trim();
        String peopleValidTime;
        if (currentPerson.Sex != null && currentPerson.Sex.equals("2")) {
            peopleValidTime = "";
        } else if (currentPerson.Sex != null && currentPerson.Sex.equals("1")) {
            peopleValidTime = LanguageUtils.getText("", "");
        } else {
            peopleValidTime = LanguageUtils.getText("", "");
        }
        isChanged = !gender.equals(peopleValidTime);
        if (isChanged) {
            return true;
        }
        String peopleBirthday = birthdayText.getText().toString().trim();
        isChanged = !peopleBirthday.equals(currentPerson.Birthday == null ? "" : currentPerson.Birthday);
        if (isChanged) {
            return true;
        }
        // Reached only in edit mode when every compared value matches.
        return false;
    }


    /**
     * Uses matches(), so one of the two patterns must cover the whole string. A null argument
     * makes matcher() throw.
     */
    public boolean isPassportNo(String paperNo) {// 护照格式
        Pattern p1 = Pattern.compile("");
        Pattern p2 = Pattern.compile("");
        Matcher m1 = p1.matcher(paperNo);
        Matcher m2 = p2.matcher(paperNo);
        return m1.matches() || m2.matches();
    }

    public boolean isHkMacauPassNo(String paperNo) {// 港澳通行证格式
        Pattern p1 = Pattern.compile("");
        return p1.matcher(paperNo).matches();
    }

    /**
     * Exactly 8 or 10 digits: "12345678" passes and "123456789" fails.
     */
    public boolean isTaiwanIdNo(String paperNo) {
        Pattern p1 = Pattern.compile("^[0-9]{8}$");
        Pattern p2 = Pattern.compile("^[0-9]{10}$");
        Matcher m1 = p1.matcher(paperNo);
        Matcher m2 = p2.matcher(paperNo);
        return m1.matches() || m2.matches();
    }

    public boolean isTaiwanPassNo(String paperNo) {
        Pattern p1 = Pattern.compile("");
        return p1.matcher(paperNo).matches();
    }

    /**
     * A non-null temp overwrites idType's code and name in place, which validateAndCollect uses to
     * jump to the card that failed. The visibility refresh runs only when the code really changed;
     * a null currentCardCode skips it. Titles and the card number are always refreshed.
     */
    private void onCardTypeChanged(CardCodeNumber temp) {
        if (temp != null) {
            idType.code = temp.CardType;
            idType.name = temp.CardTypeName;
        }
        cardTypeText.setText(idType.name);

        if (currentCardCode!= null && !currentCardCode.equals(idType.code)) {
            currentCardCode = idType.code;
            // 刷新字段可见性
            refreshFieldVisibility();
        }
        updateTitles();
        refreshCardNumber();
    }

    /**
     * Loads the stored number and expiry for the selected card type from MultipleInfos. If several
     * entries match, the last one wins because the loop does not break. With no match, both fields
     * are cleared. Nothing happens when there is no list.
     */
    private void refreshCardNumber() {
        if (currentPerson == null || currentPerson.MultipleInfos == null) {
            return;
        }
        boolean cardMatched = false;
        for (CardCodeNumber cardCodeNumber : currentPerson.MultipleInfos) {
            if (idType != null && idType.code != null && idType.code.equals(cardCodeNumber.CardType)) {
                cardMatched = true;
                identityEdit.setText(cardCodeNumber.CardNo);
                validTimeText.setText(cardCodeNumber.CardExpiryDate);
            }
        }
        if (!cardMatched) {
            identityEdit.setText(null);
            validTimeText.setText(null);
        }
    }

    /**
     * Runs in two passes. The first pass stops on an empty number for the selected card type, and
     * drops empty entries of other types. The second pass serialises each remaining entry and
     * checks it, and on the first failure it alerts, switches the form to that card and returns
     * false. With no list it returns true, leaving multipleInfos empty.
     */
    private boolean validateAndCollect() throws JSONException {
        // Rebuilt on every call so that entries from an earlier failed attempt are not sent.
        multipleInfos = new JSONArray();
        boolean isCardEmpty = false;
        // Entries are collected here and removed after the loop, because removing them while
        // iterating the list would throw ConcurrentModificationException.
        List<CardCodeNumber> lstToRemove = new ArrayList();
        if (currentPerson == null || currentPerson.MultipleInfos == null) return true;
        for (CardCodeNumber number : currentPerson.MultipleInfos) {
            if (!StringUtils.isEmpty(number.CardNo)) {
                continue;
            }
            if (number.CardType != null && number.CardType.equals(idType.code)) {
                // contains() is a substring test, so it is true for "C01" and for any part of it
                // such as "C0".
                if ("C01".contains(number.CardType) && StringUtils.isEmpty(nameEdit.getText())) {
                    NetworkUtil.showAlert(this, LanguageUtils.getText("key.31.35",""), LanguageUtils.getText("key.31.47","请填写中文姓名")+"!");
                } else if ("".contains(number.CardType) && (StringUtils.isEmpty(sumnameEnEdit.getText())||StringUtils.isEmpty(nameEnEdit.getText()))) {
                    NetworkUtil.showAlert(this, LanguageUtils.getText("key.31.35",""), LanguageUtils.getText("key.31.52","请填写英文姓名")+"!");
                } else {
                    NetworkUtil.showAlert(this, LanguageUtils.getText("key.31.35",""), LanguageUtils.getText("key.31.48",""));
                }
                isCardEmpty = true;
                break;
            } else {
                lstToRemove.add(number);
            }
        }
        if (isCardEmpty) {
            return false;
        }
        // After this removal every remaining entry has a non-empty CardNo. Non-empty entries were
        // skipped, and empty ones either stopped the method or were collected for removal. The
        // format checks below therefore never see an empty number.
        currentPerson.MultipleInfos.removeAll(lstToRemove);
        for (CardCodeNumber number : currentPerson.MultipleInfos) {
            JSONObject temp = new JSONObject();
            temp.put("CardExpiryDate", number.CardExpiryDate);
            temp.put("CardNo", number.CardNo);
            temp.put("CardType", number.CardType);
            temp.put("CardTypeName", number.CardTypeName);
            temp.put("CRMID", number.CRMID);
            temp.put("Id", number.Id);
            // The entry is added to the JSON before it is checked. On a failure the method returns
            // false, so submitPerson never sends the partial array.
            multipleInfos.put(temp);
            if (number.CardType != null && "C01".contains(number.CardType)
                    && StringUtils.isEmpty(nameEdit.getText().toString().trim())) {
                NetworkUtil.showAlert(this, LanguageUtils.getText("key.31.35", ""), LanguageUtils.getText("key.31.47", "请填写中文姓名") + "!");
                onCardTypeChanged(number);
                return false;
            } else if (number.CardType != null && "".contains(number.CardType)
                    && (StringUtils.isEmpty(sumnameEnEdit.getText().toString().trim()) || StringUtils.isEmpty(nameEnEdit.getText().toString().trim()))) {
                NetworkUtil.showAlert(this, LanguageUtils.getText("key.31.35", ""), LanguageUtils.getText("key.31.52", "请填写英文姓名") + "!");
                onCardTypeChanged(number);
                return false;
            } else if ("C01".equals(number.CardType) && !AppUtils.CheckIDNumber(number.CardNo)) {
                NetworkUtil.showAlert(this, LanguageUtils.getText("key.31.35", ""), LanguageUtils.getText("key.31.49", ""));
                onCardTypeChanged(number);
                return false;
            } else if ("".equals(number.CardType) && !isPassportNo(number.CardNo)) {
                NetworkUtil.showAlert(this, LanguageUtils.getText("key.31.35", ""), LanguageUtils.getText("key.31.50", "护照格式不正确"));
                onCardTypeChanged(number);
                return false;
            } else if ("".equals(number.CardType) && !isHkMacauPassNo(number.CardNo)) {
                NetworkUtil.showAlert(this, LanguageUtils.getText("key.31.35", ""), LanguageUtils.getText("key.31.54", "港澳通行证格式不正确"));
                onCardTypeChanged(number);
                return false;
            } else if ("C55".equals(number.CardType) && !isTaiwanIdNo(number.CardNo)) {
                NetworkUtil.showAlert(this, LanguageUtils.getText("key.31.35", ""), LanguageUtils.getText("key.31.53", "台胞证格式不正确"));
                onCardTypeChanged(number);
                return false;
            } else if ("".equals(number.CardType) && !isTaiwanPassNo(number.CardNo)) {
                NetworkUtil.showAlert(this, LanguageUtils.getText("key.31.35", ""), LanguageUtils.getText("key.31.55", "台湾通行证格式不正确"));
                onCardTypeChanged(number);
                return false;
            } else if ("".equals(number.CardType) && StringUtils.isEmpty(number.CardExpiryDate)) {
                NetworkUtil.showAlert(this, LanguageUtils.getText("key.31.35", ""), LanguageUtils.getText("key.31.24", "请填写证件有效期"));
                onCardTypeChanged(number);
                return false;
            }
            else if(!"C01".equals(number.CardType) && (StringUtils.isEmpty(passengerTypeText.getText().toString())
                    ||StringUtils.isEmpty(birthdayText.getText().toString())))
            {
                NetworkUtil.showAlert(this, LanguageUtils.getText("key.31.35",""), LanguageUtils.getText("key.31.25", "请填写出生日期"));
                onCardTypeChanged(number);
                return false;
            }
        }
        return true;
    }

    /**
     * Writes the identity text into the first entry whose type matches idType.code, and the expiry
     * only for one specific type. A missing list is created. Without a match, and when idType has
     * a code, a new entry is built and appended even if the number is empty; validateAndCollect
     * later drops it or rejects it.
     */
    private void syncCardInfo() {
        if (currentPerson == null) {
            currentPerson = new PermanentPerson();
        }
        boolean exitsCardCode = false;
        if (currentPerson.MultipleInfos != null) {
            for (CardCodeNumber number : currentPerson.MultipleInfos) {
                if (number != null && number.CardType != null && number.CardType.equals(idType.code)) {
                    number.CardNo = identityEdit.getText().toString().trim();
                    if ("".equals(number.CardType)) {
                        number.CardExpiryDate = validTimeText.getText().toString().trim();
                    }
                    exitsCardCode = true;
                    break;
                }
            }
        }else{
            currentPerson.MultipleInfos = new ArrayList<>();
        }

        if (!exitsCardCode) {
            // currentPerson.build() is called even when idType has no code, but the entry is added
            // only when a code is present.
            CardCodeNumber number = currentPerson.build();
            if (idType != null && !StringUtil.isEmpty(idType.code)) {
                number.CardType = idType.code;
                number.CardTypeName = idType.name;
                number.CardNo = identityEdit.getText().toString().trim();
                if (number.CardType != null && "".equals(number.CardType)) {
                    number.CardExpiryDate = validTimeText.getText().toString().trim();
                }
                currentPerson.MultipleInfos.add(number);
            }
        }
    }
}
