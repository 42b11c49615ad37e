/*
 * Collects the guest details for a hotel booking form: the name (one field, or separate surname
 * and given-name fields limited to Latin letters when the form takes English but not Chinese),
 * phone with country code, optional email, room count, arrival time and a remark with a live
 * character counter. The constructors only inflate the layout and wire the click, focus and remark
 * listeners. initData must run next: it stores the form, fragment manager and host root view,
 * decides whether name and phone are locked, and prefills values from the GuestInfo singleton.
 * Picking a saved traveller runs through UsualPeoplePresenter, then onGetPermanentPeoples, then
 * the popup, then updateSelectedPerson. Surname and room-count changes, and taps on the
 * arrival-time and phone pickers, go to the registered FillOrderPersonInfoEditListener, which must
 * be set before initData for the first setRoomNum(1) to reach it.
 */
package com.almenex.hotel.fillorder.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.pelvevik.contacts.logic.ContactItem;
import com.pelvevik.contacts.logic.PinyinUtil;
import com.pelvevik.entity.ArrivalTime;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.PermanentPerson;
import com.almenex.util.Logger;
import com.almenex.util.TicketType;
import com.almenex.common.LatinLetterFilter;
import com.almenex.common.PrintableAsciiFilter;
import com.almenex.common.PhoneWithCodeView;
import com.almenex.common.TrackUtil;
import com.almenex.common.dialog.DialogBuilder;
import com.almenex.hotel.fillorder.model.GiftPack;
import com.almenex.hotel.order.createorder.model.BookingFormDto;
import com.almenex.hotel.order.createorder.popupwindow.SelectPersonPopupwindow;
import com.almenex.profile.presenter.UsualPeoplePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 描    述：填单信息view
 */
public class CVOverseaFillOrderPersonInfoEditView extends LinearLayout implements UsualPeoplePresenter.UsualPeopleView {
    //最大可以预订的房间数
    private int maxCanBookingRoomNum = 10;
    //选中的房间数量
    private int roomNum = 1;
    //界面元素
    //房型名
    private TextView roomTypeTv;
    //礼包信息
    private TextView giftsInfoTv;
    //姓
    private EditText personLastNameEt;
    //名
    private EditText personFirstNameEt;
    //姓名提示信息
    private ImageView personRemindIv;
    //名和提示信息之间的空白占位
    private View personNameEmptySpace;
    //选择常旅客的入口
    private ImageView personNameSelectIv;
    //常旅客选择弹窗
    private SelectPersonPopupwindow selectPersonPopupwindow;
    //电话号码，包括国家码+用户填写的电话号码
    private PhoneWithCodeView phoneView;
    //电话旁边的选择常旅客电话的按钮
    private ImageView phoneNumSelectIv;
    //选中的房间数量
    private TextView hotelRoomNumTv;
    //到店时间选中提示
    private TextView arriveHotelTimeSelectedTv;
    //备注信息
    private EditText markInfoEt;
    //备注信息剩余字数输入提示
    private TextView markTextNumTv;
    //电子邮箱
    private EditText emailEt;
    //礼包箭头图标
    private ImageView giftArrowIv;
    //礼包信息的父类
    private View giftView;
    //人名分割线占位空白
    private View personNameDividerEmptyDivider;
    //到店时间的空白占位
    private View arriveTimeEmptySpace;
    //到店时间的分割线占位
    private View arriveTimeEmptyDivider;
    //最大允许备注字数
    private int maxRemarkNum = 30;
    //显示常旅客信息时选择的入住人信息
    private PermanentPerson selectedPerson;
    //是否只允许本人预订
    private boolean isOnlyAllow=false;
    /**
     * Toast text shown when a locked name is tapped; init loads it from a string resource and
     * initData replaces it with the form's own text when that is not blank.
     */
    private String modifyNameTipStr;
    /**
     * Toast text for a locked phone number; it is filled and overridden the same way as the name
     * tip.
     */
    private String modifyMobileTipStr;
    /**
     * Prefix for tracking event ids; each tracked action appends a fixed three-digit suffix, so
     * the ids depend on initData having set it.
     */
    private String pageNumStr;
    /**
     * Trimmed surname captured just before each name edit and passed to onLastNameChanged as the
     * previous value.
     */
    String beforeLastName = "";
    private Context mContext;
    /**
     * Currently chosen arrival time; null is allowed and leaves the label with its earlier text.
     */
    private ArrivalTime arrivalTime;
    private FillOrderPersonInfoEditListener viewListenre;
    private BookingFormDto bookingFormDto;
    /**
     * Host view the saved-traveller popup is shown over; while it is null the popup is prepared
     * but not shown. The local rootView in init is a separate variable.
     */
    private View rootView;
    /**
     * Needed to show the room-count dialog; without it selecteRoomNum builds the dialog but never
     * shows it.
     */
    FragmentManager fragmentManager;
    private GiftPack giftPack;
    /**
     * Created on the first tap of the traveller picker and reused after that.
     */
    private UsualPeoplePresenter selectUsualPeoplePresenter;
    /**
     * The name-notice dialog and its content view are built on the first tap and reused on later
     * taps.
     */
    private Dialog nameRemindDialog;
    private View nameRemindContentView;
    private TextView nameInfoRemindTv;
    //上次选中的房间数
    private int lastRoomNum;

    /**
     * All three constructors share init, so the view works the same whether it is built in code or
     * from an XML layout.
     */
    public CVOverseaFillOrderPersonInfoEditView(Context context) {
        super(context);
        init(context);
    }

    public CVOverseaFillOrderPersonInfoEditView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVOverseaFillOrderPersonInfoEditView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    //监听Listenre
    public interface FillOrderPersonInfoEditListener {
        /**
         * Called on every setRoomNum, including the setRoomNum(1) inside initData.
         */
        void onRoomNumChanged(int roomNum);

        void onEditPerson(PermanentPerson selection);

        /**
         * originalLastName is the trimmed surname before the change. changedLastName is either a
         * plain name from updatePersonLastName or, from the name watcher, a string shaped as
         * "last,first," with "@" standing in for an empty part.
         */
        void onLastNameChanged(String originalLastName, String changedLastName);

        void onSelectArriveTime();
        void onSelectPhone();//用户点击了选择手机进行统计

    }

    /**
     * Holds a single listener; a later call replaces it, and null stops all callbacks.
     */
    public void setFillOrderPersonInfoEditViewListenre(FillOrderPersonInfoEditListener listener) {
        this.viewListenre = listener;
    }

    /**
     * Presenter callback carrying the saved travellers requested from the picker; it forwards to
     * selectPerson, which handles an empty list.
     */
    @Override
    public void onGetPermanentPeoples(List<PermanentPerson> usualPeopleList) {
        selectPerson(usualPeopleList);
    }
    /**
     * Runs from every constructor before initData, so it only sets up widgets and listeners that
     * do not depend on the booking form.
     */
    private void init(Context context) {
        mContext = context;
        // Default tip texts, which initData may replace with form-specific ones.
        modifyNameTipStr=mContext.getString(R.string.selfprice_modifyname_tip);
        modifyMobileTipStr = mContext.getString(R.string.selfprice_modifymobile_tip);
        // Inflating with this view as the parent attaches the layout to this LinearLayout, so
        // every lookup below finds a child of this view.
        View rootView = LayoutInflater.from(context).inflate(R.layout.cv_oversea_fill_order_person_edit_infos, this);
        roomTypeTv = (TextView) rootView.findViewById(R.id.cvHZFillOrderPersonEditRoomNameTv);
        giftsInfoTv = (TextView) rootView.findViewById(R.id.cvHZFillOrderPersonEditGiftsTv);
        personLastNameEt = (EditText) rootView.findViewById(R.id.cvHZFillOrderPersonEditPersonLastNameEt);
        personFirstNameEt = (EditText) rootView.findViewById(R.id.cvHZFillOrderPersonEditFirstNameEt);
        personRemindIv = (ImageView) rootView.findViewById(R.id.cvHZFillOrderPersonSelectPersonNameRemindIv);
        personNameEmptySpace = rootView.findViewById(R.id.cvOverseaFillOrderPersonEditNameSpace);
        personNameSelectIv = (ImageView) rootView.findViewById(R.id.cvHZFillOrderPersonSelectPersonNameIv);
        phoneView = (PhoneWithCodeView) rootView.findViewById(R.id.cvHZFillOrderPersonEditPhoneView);
        phoneNumSelectIv = (ImageView) rootView.findViewById(R.id.cvHZFillOrderPersonSelectedPhoneIv);
        hotelRoomNumTv = (TextView) rootView.findViewById(R.id.cvHZFillOrderPersonSelectedRoomNumTv);
        arriveHotelTimeSelectedTv = (TextView) rootView.findViewById(R.id.cvHZFillOrderPersonSelectedArriveTimeTv);
        markInfoEt = (EditText) rootView.findViewById(R.id.cvHZFillOrderPersonMarkEt);
        markTextNumTv = (TextView) rootView.findViewById(R.id.cvHzFillOrderPersonEditPersonMarkTextNumTv);
        giftArrowIv = (ImageView) rootView.findViewById(R.id.cvHZFillOrderPersonEditGiftArrowIv);
        giftView = rootView.findViewById(R.id.cvHZFillOrderPersonEditGiftView);
        emailEt = (EditText) rootView.findViewById(R.id.cvHZFillOrderPersonEmainEt);
        personNameDividerEmptyDivider = rootView.findViewById(R.id.cvOverseaFillOrderPersonNameDividerEmptySpace);
        arriveTimeEmptySpace = rootView.findViewById(R.id.cvHZFillOrderPersonArriveTimeEmptySpace);
        arriveTimeEmptyDivider = rootView.findViewById(R.id.cvHZFillOrderPersonArriveTimeEmptyDivider);

        // All of these clicks go to the shared onClickListener, which tells them apart by view id;
        // the gift row joins it only in initData, and only when a gift message exists.
        personNameSelectIv.setOnClickListener(onClickListener);
        phoneNumSelectIv.setOnClickListener(onClickListener);
        hotelRoomNumTv.setOnClickListener(onClickListener);
        arriveHotelTimeSelectedTv.setOnClickListener(onClickListener);
        personRemindIv.setOnClickListener(onClickListener);
        personRemindIv.setOnClickListener(onClickListener);

        // The remark watcher enforces maxRemarkNum and keeps the counter label current.
        markInfoEt.addTextChangedListener(getRemarkWatcher());

        // Focus changes only send tracking events, matched by view id. The name fields get this
        // listener later in initData, and only when they are editable.
        phoneView.setOnFocusChangeListener(getEditTextFocusChange());
        emailEt.setOnFocusChangeListener(getEditTextFocusChange());
        markInfoEt.setOnFocusChangeListener(getEditTextFocusChange());

        // Posted so the check runs after layout, when getLineCount reflects the real width; text
        // that wraps past one line is then cut to a single line ending in an ellipsis.
        giftsInfoTv.post(new Runnable() {
            @Override
            public void run() {
                if (giftsInfoTv.getLineCount() > 1) {
                    giftsInfoTv.setSingleLine(true);
                    giftsInfoTv.setMaxLines(1);
                    giftsInfoTv.setEllipsize(TextUtils.TruncateAt.END);
                }
            }
        });
    }

    @NonNull
    private TextWatcher getNameEtTextWatcher() {
        // initData builds a separate instance of this watcher for each name field, and both report
        // through the same listener call.
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence original, int start, int count, int after) {
                // This runs before an edit to either name field, so when the given name changes it
                // simply records the current surname.
                beforeLastName = personLastNameEt.getText() == null ? "" : personLastNameEt.getText().toString().trim();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String changeLastName = personLastNameEt.getText().toString();
                // Trimming is skipped for empty text.
                if(!StringUtil.isEmpty(changeLastName)){
                    changeLastName=changeLastName.trim();
                }
                String changeFirstName = personFirstNameEt.getText().toString();
                if(!StringUtil.isEmpty(changeFirstName)){
                    changeFirstName=changeFirstName.trim();
                }
                // With no listener nothing is reported, so the joined string is not built.
                if (viewListenre != null) {
                    StringBuilder firstAndLastBuilder = new StringBuilder();
                    if (StringUtil.isEmpty(changeLastName)) {
                        // An empty part is sent as "@". For example, surname "Li" with an empty
                        // given name produces "Li,@,".
                        changeLastName = "@";
                    }
                    if (StringUtil.isEmpty(changeFirstName)) {
                        changeFirstName = "@";
                    }
                    firstAndLastBuilder.append(changeLastName+ ",");
                    firstAndLastBuilder.append(changeFirstName + ",");
                    // The change is reported only while the given-name field is hidden, which
                    // initData does for forms that are not Latin-only; while both fields are
                    // visible, edits are not reported here.
                    if (personFirstNameEt.getVisibility() != View.VISIBLE) {
                        viewListenre.onLastNameChanged(beforeLastName, firstAndLastBuilder.toString());
                    }
                }
            }
        };
    }

    @NonNull
    private View.OnFocusChangeListener getEditTextFocusChange() {
        // Each gain of focus sends one tracking event whose id is pageNumStr plus a fixed suffix
        // for that field; losing focus, or an id matching no case, sends nothing.
        return new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                switch (v.getId()) {
                    // Both name fields share one event id.
                    case R.id.cvHZFillOrderPersonEditFirstNameEt:
                    case R.id.cvHZFillOrderPersonEditPersonLastNameEt:
                        if (hasFocus) {
                            TrackUtil.onEvent(mContext, pageNumStr + "002");
                        }
                        break;
                    case R.id.phone_code_view_et_phone:
                        if (hasFocus) {
                            TrackUtil.onEvent(mContext, pageNumStr + "004");
                        }
                        break;
                    case R.id.cvHZFillOrderPersonEmainEt:
                        if (hasFocus) {
                            TrackUtil.onEvent(mContext, pageNumStr + "020");
                        }
                        break;
                    case R.id.cvHZFillOrderPersonMarkEt:
                        if (hasFocus) {
                            TrackUtil.onEvent(mContext, pageNumStr + "021");
                        }
                        break;
                }
            }
        };
    }

    @NonNull
    private TextWatcher getRemarkWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                if (!StringUtil.isEmpty(str)) {
                    // For example, with maxRemarkNum at 30, pasting 35 characters shows a toast
                    // and keeps only the first 30.
                    if (str.length() > maxRemarkNum) {
                        ToastUtil.show(mContext, String.format("最多输入%d个字符!", maxRemarkNum));
                        str = str.substring(0, maxRemarkNum);
                        // Calling setText inside afterTextChanged runs this watcher again. The
                        // second pass sees 30 characters, so it cuts nothing and only updates the
                        // counter.
                        markInfoEt.setText(str);
                        markInfoEt.setSelection(str.length());
                    }
                }
                // The counter reads length/limit, for example "12/30"; empty text shows "0/"
                // followed by the limit.
                if (StringUtil.isEmpty(str)) {
                    markTextNumTv.setText(String.format("0/%d", maxRemarkNum));
                } else {
                    markTextNumTv.setText(String.format("%d/%d", str.length(), maxRemarkNum));
                    // Moves the cursor to the end after every change, including edits made in the
                    // middle of the text.
                    markInfoEt.setSelection(str.length());
                }
            }
        };
    }

    /**
     * Must run after construction with a non-null form, because _bookingFormDto fields are read
     * directly. Steps depend on order: the name filters and field visibility are set before any
     * guest name is written, and isOnlyAllow is decided before the editing listeners are attached.
     */
    public void initData(FragmentManager _fragmentManager, View _rootView, boolean _isOnlyAllow, BookingFormDto _bookingFormDto, String roomTypeName, ArrivalTime _arrivalTime, GiftPack _giftPack, String _pageNumStr) {
        this.bookingFormDto = _bookingFormDto;
        this.pageNumStr = _pageNumStr;
        arrivalTime = _arrivalTime;
        rootView = _rootView;
        fragmentManager = _fragmentManager;
        giftPack = _giftPack;

        //房型
        roomTypeTv.setText(StringUtil.isEmpty(roomTypeName) ? "" : roomTypeName.trim());
        // Form-provided tips replace the resource defaults only when they are not blank.
        if (!StringUtil.isBlank(_bookingFormDto.getSelfPriceModifyNameToast())) {
            modifyNameTipStr = _bookingFormDto.getSelfPriceModifyNameToast();
        }
        if (!StringUtil.isBlank(_bookingFormDto.getSelfPriceModifyMobileToast())) {
            modifyMobileTipStr = _bookingFormDto.getSelfPriceModifyMobileToast();
        }
        //是否是英文预订
        if (_bookingFormDto.IsSupportEnglish && !_bookingFormDto.IsSupportChinese) {
            personLastNameEt.setFilters(new InputFilter[]{new LatinLetterFilter()});
            personFirstNameEt.setFilters(new InputFilter[]{new LatinLetterFilter()});
        } else {
            personLastNameEt.setHint(R.string.str_189);
            personFirstNameEt.setVisibility(View.GONE);
            personRemindIv.setVisibility(View.GONE);
            personNameEmptySpace.setVisibility(View.GONE);
            personNameDividerEmptyDivider.setVisibility(View.GONE);
        }
        // An account booking for others can always edit; otherwise IsOneSelf decides whether
        // booking is limited to the account holder, which locks the name and phone.
        if(isBookingForOthers()){
            isOnlyAllow=false;
        }else{
            isOnlyAllow=_bookingFormDto.IsOneSelf;
        }
        // Name watchers and focus tracking are attached only when the fields are editable, so
        // locked fields never report surname changes.
        if (!isOnlyAllow) {
            personLastNameEt.addTextChangedListener(getNameEtTextWatcher());
            personFirstNameEt.addTextChangedListener(getNameEtTextWatcher());
            personLastNameEt.setOnFocusChangeListener(getEditTextFocusChange());
            personFirstNameEt.setOnFocusChangeListener(getEditTextFocusChange());
        } else {
            // Locked fields cannot take focus, so the keyboard does not open; a tap shows the tip
            // toast instead.
            personLastNameEt.setFocusable(false);
            personLastNameEt.setFocusableInTouchMode(false);
            personFirstNameEt.setFocusable(false);
            personFirstNameEt.setFocusableInTouchMode(false);
            personFirstNameEt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.show(mContext, modifyNameTipStr);
                }
            });
            personLastNameEt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.show(mContext, modifyNameTipStr);
                }
            });
            phoneView.getEditText().setFocusable(false);
            phoneView.getEditText().setFocusableInTouchMode(false);
            phoneView.getEditText().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.show(mContext, modifyMobileTipStr);
                }
            });
        }

        // Prefills from the logged-in guest only when not booking for others. The name can be
        // written twice: first as the surname when the form supports Chinese, then either
        // converted to pinyin parts or written as the surname again.
        if (GuestInfo.GetInstance() != null && !StringUtil.isEmpty(GuestInfo.GetInstance().Name) && !isBookingForOthers()) {
            String guestName = GuestInfo.GetInstance().Name;
            if (_bookingFormDto.IsSupportChinese) {
                updatePersonLastName(guestName);
            }
            // For example, with Chinese supported and PrimaryLanguage "en", the full name first
            // goes into the surname field and is then replaced by the pinyin of its first
            // character, while the rest goes to the hidden given-name field.
            if ("en".equalsIgnoreCase(_bookingFormDto.PrimaryLanguage) || (_bookingFormDto.IsSupportEnglish && !_bookingFormDto.IsSupportChinese)) {
                setEnNameByChineseName(guestName);
            } else {
                updatePersonLastName(guestName);
            }
        }

        //电话和国家码
        if (GuestInfo.GetInstance() != null) {
            // The country code is taken from the guest even when booking for others; the number
            // itself is not.
            phoneView.setPhoneCode(GuestInfo.GetInstance().mobilePlace);
        }
        if(!StringUtil.isEmpty(GuestInfo.GetInstance().Mobile) && !isBookingForOthers()){
            phoneView.setText(GuestInfo.GetInstance().Mobile);
        }
        //邮箱
        if (!_bookingFormDto.IsEmailRequired) {
            emailEt.setVisibility(View.GONE);
        }
        if (!StringUtil.isEmpty(GuestInfo.GetInstance().Email)) {
            emailEt.setText(GuestInfo.GetInstance().Email);
        }
        //房间数
        setRoomNum(1);
        //到店时间
        setArriveTime(arrivalTime);
        //是否显示到店数据
        if (!_bookingFormDto.showArrivalTime) {
            // Hiding the arrival row also hides its spacer and divider, so no empty gap is left.
            arriveTimeEmptySpace.setVisibility(View.GONE);
            arriveTimeEmptyDivider.setVisibility(View.GONE);
            arriveHotelTimeSelectedTv.setVisibility(View.GONE);
        }

        //礼包
        if (_giftPack != null && !StringUtil.isEmpty(_giftPack.getMsg())) {
            // The gift row becomes clickable only when there is a message; that message replaces
            // the ${content} placeholder in the resource text.
            Resources res = mContext.getResources();
            giftsInfoTv.setText(res.getString(R.string.str_503).replace("${content}", _giftPack.getMsg()));
            giftArrowIv.setVisibility(View.VISIBLE);
            giftView.setOnClickListener(onClickListener);
        } else {
            giftArrowIv.setVisibility(View.GONE);
        }

        // Latin-only forms allow 60 remark characters through PrintableAsciiFilter, and other
        // forms allow 30. The counter is reset here because the watcher from init reads
        // maxRemarkNum on every change.
        if (_bookingFormDto.IsSupportEnglish && !_bookingFormDto.IsSupportChinese) {
            maxRemarkNum = 60;
            markInfoEt.setHint("请用英文填写备注信息");
            markInfoEt.setFilters(new InputFilter[]{new PrintableAsciiFilter()});
        } else {
            maxRemarkNum = 30;
        }
        markTextNumTv.setText(String.format("0/%d", maxRemarkNum));
    }


    /**
     * Treats the first character as the surname and the rest as the given name, converting each
     * with PinyinUtil.toPinyin and using the first array element. The surname keeps its first
     * letter and lower-cases the rest, so "ZHANG" becomes "Zhang"; the given name is lower-cased
     * entirely. chineseName must be non-null and non-empty for the substring calls.
     */
    void setEnNameByChineseName(String chineseName) {
        String[] lastAndFirst = PinyinUtil.toPinyin(chineseName.substring(0, 1));
        if (!StringUtil.isEmpty(lastAndFirst)) {
            if (!StringUtil.isEmpty(lastAndFirst[0])) {
                if (lastAndFirst[0].length() > 1) {
                    String lastUpperFirstName = lastAndFirst[0].charAt(0) + "";
                    lastUpperFirstName += lastAndFirst[0].substring(1, lastAndFirst[0].length()).toLowerCase();
                    personLastNameEt.setText(lastUpperFirstName);
                } else {
                    personLastNameEt.setText(lastAndFirst[0]);
                }
            }
        }
        // A single-character name has no given-name part, so the given-name field keeps its
        // previous text.
        if (chineseName.length() > 1) {
            String[] fullName = PinyinUtil.toPinyin(chineseName.substring(1, chineseName.length()));
            if (!StringUtil.isEmpty(fullName)) {
                personFirstNameEt.setText(fullName[0].toLowerCase());
            }
        }
    }

    public int getRoomNum() {
        return roomNum;
    }

    /**
     * The label is built by filling ${roomNum} in the resource text. The listener is called on
     * every call, even when the count has not changed.
     */
    public void setRoomNum(int num) {
        roomNum = num;
        Resources res = this.getResources();
        hotelRoomNumTv.setText(res.getString(R.string.str_498).replace("${roomNum}", roomNum + ""));

        if (viewListenre != null) {
            viewListenre.onRoomNumChanged(num);
        }
    }

    //选择房间数量
    void selecteRoomNum() {
        // A limit of 0 is raised to 1 before the dialog is built.
        if (maxCanBookingRoomNum == 0) {
            maxCanBookingRoomNum = 1;
        }
        // The dialog receives the limit, the lock flag, the current count and the count stored by
        // setMaxCanBookingRoomNum; a choice comes back through setRoomNum, which updates the label
        // and notifies the listener.
        CVHzFillOrderSelectRoomNum selectRoomNum = new CVHzFillOrderSelectRoomNum(maxCanBookingRoomNum,isOnlyAllow, roomNum,lastRoomNum);
        selectRoomNum.setRoomNumSelectListener(new CVHzFillOrderSelectRoomNum.RoomNumSelectListener() {
            @Override
            public void onRoomNumSelected(int num) {
                //选中了房间数量
                setRoomNum(num);

            }


        });

        // Without a fragment manager from initData, the dialog is built but not shown.
        if (fragmentManager != null) {
            selectRoomNum.show(fragmentManager.beginTransaction(), null);
        }
    }

    /**
     * Single click handler for every clickable row, dispatched by view id. Most branches send a
     * tracking event with their own suffix; the name-tip and gift branches send none, and the
     * locked name and phone pickers show the tip toast instead of tracking.
     */
    OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cvHZFillOrderPersonSelectPersonNameIv://选择常旅客
                    if(isOnlyAllow){
                        ToastUtil.show(mContext, modifyNameTipStr);
                    }else{
                        TrackUtil.onEvent(mContext, pageNumStr+ "003");
                        // The presenter loads saved travellers and answers through
                        // onGetPermanentPeoples.
                        if (selectUsualPeoplePresenter == null) {
                            selectUsualPeoplePresenter = new UsualPeoplePresenter(mContext, CVOverseaFillOrderPersonInfoEditView.this, null);
                        }
                        selectUsualPeoplePresenter.requestPermanentPeoples();
                    }
                    break;
                case R.id.cvHZFillOrderPersonSelectPersonNameRemindIv://显示姓名填写提示
                    // Appears only when the form carries a name notice; the content view and
                    // dialog are created on the first tap and reused afterwards.
                    if(bookingFormDto != null && !StringUtil.isEmpty(bookingFormDto.nameNotice)){
                        if(nameRemindContentView == null){
                            nameRemindContentView = LayoutInflater.from(mContext).inflate(R.layout.cv_oversea_fill_order_name_info,null);
                            nameInfoRemindTv = (TextView)nameRemindContentView.findViewById(R.id.cvOverseaFillOrderNameRemindTv);
                            if(nameRemindContentView != null && nameInfoRemindTv != null){
                                nameInfoRemindTv.setText(bookingFormDto.nameNotice);
                            }
                        }
                        if(nameRemindDialog == null){
                            nameRemindDialog = DialogBuilder.getInstance().createDialog(mContext,nameRemindContentView,null,null, Gravity.CENTER, 3);
                        }
                        // Prevents calling show again on a dialog that is already visible.
                        if(nameRemindDialog != null && !nameRemindDialog.isShowing()){
                            nameRemindDialog.show();
                        }
                    }
                    break;
                case R.id.cvHZFillOrderPersonSelectedPhoneIv://选择手机号
                    if(isOnlyAllow){
                        ToastUtil.show(mContext.getApplicationContext(), modifyMobileTipStr);
                    }else{
                        // This view only reports the phone-picker tap through onSelectPhone;
                        // updatePhoneNum and setContactPerson are the public ways to write a
                        // number back.
                        TrackUtil.onEvent(mContext, pageNumStr+ "005");
                        if(viewListenre != null){//手机点击选择统计
                            viewListenre.onSelectPhone();
                        }
                    }

                    break;
                case R.id.cvHZFillOrderPersonSelectedRoomNumTv://选择预订房间的数量
                    TrackUtil.onEvent(mContext, pageNumStr+ "006");
                    selecteRoomNum();
                    break;
                case R.id.cvHZFillOrderPersonSelectedArriveTimeTv://选择到店时间
                    // The arrival-time picker is left to the listener; setArriveTime is the public
                    // way to apply the result.
                    TrackUtil.onEvent(mContext, pageNumStr + "007");
                    if (viewListenre != null) {
                        viewListenre.onSelectArriveTime();
                    }
                    break;
                case R.id.cvHZFillOrderPersonEditGiftView://点击礼包展示详情
                    // Shows the gift title and message in a dialog that is built fresh on every
                    // tap.
                    if (giftPack != null && !StringUtil.isEmpty(giftPack.getMsg())) {
                        DialogBuilder.getInstance().createDialog(mContext, null, giftPack.getTitle(),
                                giftPack.getMsg(), 3, 3, "#666666").show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * An empty list only shows a toast. The popup and its listener are built once; each call
     * passes the new list, the current selection and 1, then shows the popup over rootView.
     */
    private void selectPerson(List<PermanentPerson> personDatas) {
        if (StringUtil.isEmpty(personDatas)) {
            ToastUtil.show(mContext, "暂无可选入住人");
            return;
        }
        if (selectPersonPopupwindow == null) {
            selectPersonPopupwindow = new SelectPersonPopupwindow(mContext, false, null, TicketType.HOTEL);
            selectPersonPopupwindow.SetSelectPersonPopupwindowListener(new SelectPersonPopupwindow.SelectPersonPopupwindowListener() {
                @Override
                public void onSelectPerson(List<PermanentPerson> mSelectedList, List<PermanentPerson> mUnselectedList) {

                    Logger.d("tag", mSelectedList.toString());
                    PermanentPerson person = null;
                    // Only the first selected traveller is used; with none selected,
                    // updateSelectedPerson receives null and changes nothing.
                    if (mSelectedList != null && mSelectedList.size() > 0) {
                        person = mSelectedList.get(0);
                    }
                    updateSelectedPerson(person);
                }

                @Override
                public void onAddPeople() {
                }

                @Override
                public void onEditPeople(PermanentPerson person) {
                    // Editing a saved traveller is handed to the host listener.
                    if (viewListenre != null) {
                        viewListenre.onEditPerson(person);
                    }
                }
            });
        }
        // Before any traveller has been picked selectedPerson is null, so the list passed as the
        // current selection holds one null entry.
        List<PermanentPerson> selectedDatas = new ArrayList<>();
        selectedDatas.add(selectedPerson);
        selectPersonPopupwindow.setData(personDatas, selectedDatas, 1);
        if (rootView != null) {
            selectPersonPopupwindow.show(rootView);
        }
    }

    /**
     * A null person changes nothing. Otherwise the phone number and country code are replaced, and
     * the name follows the same language rule as initData: English-primary or Latin-only forms use
     * the English surname and given name, or convert the Chinese name; other forms write the
     * Chinese name as the surname through updatePersonLastName, which notifies the listener.
     */
    void updateSelectedPerson(PermanentPerson person) {
        if (person != null) {
            selectedPerson = person;
            phoneView.setText(person.Mobile);
            phoneView.setPhoneCode(person.MobilePlace);

            // Needs initData to have run, because bookingFormDto is read here without a null
            // check.
            if ("en".equalsIgnoreCase(bookingFormDto.PrimaryLanguage) || (bookingFormDto.IsSupportEnglish && !bookingFormDto.IsSupportChinese)) {
                //如果是海外酒店预订和支持姓名英文填写
                if (!StringUtil.isEmpty(person.LastNameEn) && !StringUtil.isEmpty(person.FirstNameEn)) {
                    //如果有英文名和英文姓
                    personLastNameEt.setText(person.LastNameEn);
                    // If either English part is missing, the Chinese name is converted instead,
                    // even when the other English part exists.
                    personFirstNameEt.setText(person.FirstNameEn);
                } else if (!StringUtil.isEmpty(person.Name)) {
                    //如果没有英文姓名，则由中文姓名转换
                    setEnNameByChineseName(person.Name);
                }
            } else {
                updatePersonLastName(person.Name);
            }
        }
    }

    /**
     * A contact without a name is ignored. Only the name and number are copied into a new
     * traveller, which then takes the same path as a picked traveller and becomes selectedPerson.
     */
    public void setContactPerson(ContactItem contactItem) {
        if (contactItem == null || StringUtil.isEmpty(contactItem.getName())) {
            return;
        }
        PermanentPerson person = new PermanentPerson();
        person.Name = contactItem.getName();
        person.Mobile = contactItem.getNumber();
        updateSelectedPerson(person);
    }

    /**
     * A null number is ignored; an empty string clears the field.
     */
    public void updatePhoneNum(String phoneNum){
        if(phoneNum != null){
            phoneView.setText(phoneNum);
        }
    }
    /**
     * 刷新常旅客数据
     * @param isNeedRefresh 是否需要刷新
     */
    public void refreshUsualPersonList(boolean isNeedRefresh){
        // Does nothing until the traveller popup has been opened at least once.
        if(selectPersonPopupwindow != null){
            selectPersonPopupwindow.updatePersonItem(isNeedRefresh);
        }
    }
    /**
     * Stores the room limit and a previous count for the next room-count dialog; unlike
     * setRoomNum, it changes neither the current count nor the label.
     */
    public void setMaxCanBookingRoomNum(int maxCanBookingRoomNum,int roomNum) {
        this.maxCanBookingRoomNum = maxCanBookingRoomNum;
        this.lastRoomNum=roomNum;
    }

    //电话号码
    public String getPhoneNum() {
        if (phoneView.getText().toString() != null) {
            // Trimmed, so spaces typed at either end are not returned.
            return phoneView.getText().toString().trim();
        }
        return null;
    }

    public String getPhoneCode() {
        if (phoneView.getPhoneCode() != null) {
            return phoneView.getPhoneCode();
        }
        return null;
    }

    public String getEmail() {
        if (emailEt.getText().toString() != null) {
            return emailEt.getText().toString().trim();
        }
        return null;
    }

    public String getPersonLastName() {
        if (personLastNameEt.getText().toString() != null) {
            return personLastNameEt.getText().toString().trim();
        }
        return null;
    }

    public String getPersonFirstName() {
        if (personFirstNameEt.getText().toString() != null) {
            return personFirstNameEt.getText().toString().trim();
        }
        return null;
    }

    public String getLastNameAndFirstName() {
        // Joins surname and given name untrimmed and with no separator. When the given-name field
        // is hidden it still adds its text, which setEnNameByChineseName may have filled.
        String name = personLastNameEt.getText().toString() + personFirstNameEt.getText().toString();
        return name;
    }

    public String getRemarkStr() {
        if (markInfoEt.getText().toString() != null) {
            return markInfoEt.getText().toString().trim();
        }
        return null;
    }

    public ArrivalTime getArrivalTime() {
        // Null when initData was given no arrival time.
        return arrivalTime;
    }

    public void setArriveTime(ArrivalTime time) {
        // A null time is stored, but the label keeps its previous text; otherwise the title
        // replaces ${time} in the resource string.
        arrivalTime = time;
        if (time == null) {
            return;
        }
        Resources res = this.getResources();
        arriveHotelTimeSelectedTv.setText(res.getString(R.string.str_500).replace("${time}", time.Title));
    }
    //更新中文姓后的操作
    public void updatePersonLastName(String lastName) {
        // Reports the old trimmed surname and the new value before writing the new one. Writing
        // the text also runs the name watchers when they are attached, which may report the change
        // again in the "last,first," form.
        if (viewListenre != null) {
            viewListenre.onLastNameChanged(personLastNameEt.getText() == null ? "" : personLastNameEt.getText().toString().trim(), lastName);
        }
        personLastNameEt.setText(lastName);
    }

    /**
     * A group account (company member level "g") books for the company's guests, not for itself, as
     * the China order page makes it pick its guests from the address book.
     */
    private static boolean isBookingForOthers() {
        // The level is lower-cased with Locale.US, so the check does not depend on the device
        // locale; a missing guest or level means the account is not booking for others.
        GuestInfo guest = GuestInfo.GetInstance();
        return guest != null && guest.companyMemberLevel != null
                && AppUtils.COMPANY_GROUP_LEVEL.equals(guest.companyMemberLevel.toLowerCase(java.util.Locale.US));
    }
}
