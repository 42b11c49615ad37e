/*
 * A compound LinearLayout that shows the guest section of a hotel order form: room type, gift
 * note, guest name and phone, room count, arrival time and a remark of up to 30 characters. It
 * reports user actions to the host through FillOrderPersonInfoEditViewListener, so initData must
 * be called after construction to supply the FragmentManager, the popup anchor view and the page
 * data; until then the room dialog and guest popup are not shown. Changing the room count takes
 * two steps: setRoomNum only notifies the listener, and setRealRoom stores and displays the count.
 * The guest picker asks UsualPeoplePresenter for saved travellers, which come back through
 * onGetPermanentPeoples into a SelectPersonPopupwindow, and the chosen person fills the name and
 * phone fields.
 */
package com.almenex.hotel.fillorder.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.R;
import com.pelvevik.contacts.logic.ContactItem;
import com.pelvevik.entity.ArrivalTime;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.PermanentPerson;
import com.almenex.util.TicketType;
import com.almenex.util.Logger;
import com.almenex.common.PhoneWithCodeView;
import com.almenex.common.dialog.DialogBuilder;
import com.almenex.common.TrackUtil;
import com.almenex.hotel.fillorder.model.GiftPack;
import com.almenex.hotel.order.createorder.popupwindow.SelectPersonPopupwindow;
import com.almenex.profile.presenter.UsualPeoplePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements UsualPeopleView so the presenter created on the name-picker click can return its list
 * to this view.
 */
public class CVHzFillOrderPersonInfoEditView extends LinearLayout implements UsualPeoplePresenter.UsualPeopleView{

    private TextView roomTypeTv;
    private TextView giftsInfoTv;
    private ImageView giftArrowIv;
    private View giftView;
    private EditText personNameEt;
    private PhoneWithCodeView phoneView;
    private TextView hotelRoomNumTv;
    private TextView arriveHotelTimeSelectedTv;
    private TextView oneSelfNameTv;
    private EditText markInfoEt;
    private TextView markTextNumTv;
    private Context mContext;
    /**
     * Upper limit passed to the room-count dialog; stays 10 until setMaxCanBookingRoomNum replaces
     * it.
     */
    private int maxCanBookingRoomNum = 10;
    /**
     * The confirmed room count, written only by setRealRoom and returned by getRoomNum.
     */
    private int roomNum = 1;
    private FillOrderPersonInfoEditViewListener fillOrderPersonInfoEditViewListenre;
    private ArrivalTime arrivalTime;
    private ImageView personNameSelectIv;
    private ImageView phoneNumSelectIv;
    /**
     * When true, the name and phone are locked to the logged-in guest, and taps on their pickers
     * show a tip instead.
     */
    private boolean isOneSelf = false;
    /**
     * Stored with the maximum and passed unchanged to the room-count dialog.
     */
    private int lastRoomNum;


    public void setFillOrderPersonInfoEditViewListenre(FillOrderPersonInfoEditViewListener fillOrderPersonInfoEditViewListenre) {
        this.fillOrderPersonInfoEditViewListenre = fillOrderPersonInfoEditViewListenre;
    }

    /**
     * Both tips default to resource strings in init; initData replaces each only with a non-blank
     * value.
     */
    private String modifyNameTipStr;
    private String modifyMobileTipStr;
    /**
     * Prefix that each tracking call joins with a three-digit suffix to form the event id.
     */
    private String pageNumStr;

    public CVHzFillOrderPersonInfoEditView(Context context) {
        super(context);
        init(context);
    }


    public CVHzFillOrderPersonInfoEditView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVHzFillOrderPersonInfoEditView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void onGetPermanentPeoples(List<PermanentPerson> peoples) {

        selectPerson(peoples);
    }

    private void init(Context context) {
        mContext = context;
        modifyNameTipStr = mContext.getString(R.string.selfprice_modifyname_tip);
        modifyMobileTipStr = mContext.getString(R.string.selfprice_modifymobile_tip);
        // Inflating with this view as parent attaches the layout's children directly under this
        // LinearLayout, so every lookup below searches this view's own tree.
        View rootView = LayoutInflater.from(context).inflate(R.layout.cv_hz_fill_order_person_edit_infos, this);
        roomTypeTv = (TextView) rootView.findViewById(R.id.cvHZFillOrderPersonEditRoomNameTv);
        giftsInfoTv = (TextView) rootView.findViewById(R.id.cvHZFillOrderPersonEditGiftsTv);
        personNameEt = (EditText) rootView.findViewById(R.id.cvHZFillOrderPersonEditPersonNameEt);
        personNameSelectIv = (ImageView) rootView.findViewById(R.id.cvHZFillOrderPersonSelectPersonNameIv);
        phoneView = (PhoneWithCodeView) rootView.findViewById(R.id.cvHZFillOrderPersonEditPhoneView);
        phoneNumSelectIv = (ImageView) rootView.findViewById(R.id.cvHZFillOrderPersonSelectedPhoneIv);
        hotelRoomNumTv = (TextView) rootView.findViewById(R.id.cvHZFillOrderPersonSelectedRoomNumTv);
        arriveHotelTimeSelectedTv = (TextView) rootView.findViewById(R.id.cvHZFillOrderPersonSelectedArriveTimeTv);
        markInfoEt = (EditText) rootView.findViewById(R.id.cvHZFillOrderPersonMarkEt);
        markTextNumTv = (TextView) rootView.findViewById(R.id.cvHzFillOrderPersonEditPersonMarkTextNumTv);
        oneSelfNameTv = (TextView) rootView.findViewById(R.id.cvHZFillOrderPersonOneSelfTv);
        giftArrowIv = (ImageView) rootView.findViewById(R.id.cvHZFillOrderPersonEditGiftArrowIv);
        giftView = rootView.findViewById(R.id.cvHZFillOrderPersonEditGiftView);
        // Every clickable child shares one listener, which branches on the view id.
        oneSelfNameTv.setOnClickListener(onClickListener);
        personNameSelectIv.setOnClickListener(onClickListener);
        phoneNumSelectIv.setOnClickListener(onClickListener);
        hotelRoomNumTv.setOnClickListener(onClickListener);
        arriveHotelTimeSelectedTv.setOnClickListener(onClickListener);
        markInfoEt.addTextChangedListener(getWatcher());
        personNameEt.addTextChangedListener(getPersonNameWatcher());
        personNameEt.setOnFocusChangeListener(getEditTextFocusChange());
        // Posted so it runs after layout, when getLineCount reflects the measured text. Gift text
        // that wraps is cut to one line with an ellipsis, and the row becomes clickable to show
        // the full message. Text that fits hides the arrow and removes the click.
        giftsInfoTv.post(new Runnable() {
            @Override
            public void run() {
                if (giftsInfoTv.getLineCount() > 1) {
                    giftsInfoTv.setSingleLine(true);
                    giftsInfoTv.setMaxLines(1);
                    giftsInfoTv.setEllipsize(TextUtils.TruncateAt.END);
                    giftArrowIv.setVisibility(View.VISIBLE);
                    giftView.setOnClickListener(onClickListener);
                }else{
                    giftArrowIv.setVisibility(View.GONE);
                    giftView.setOnClickListener(null);
                }
            }
        });

    }

    @NonNull
    private TextWatcher getPersonNameWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeName = personNameEt.getText().toString() == null ? "" : personNameEt.getText().toString().trim();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(fillOrderPersonInfoEditViewListenre!=null){
                    fillOrderPersonInfoEditViewListenre.onPersonNameChanged(beforeName, s.toString()== null ? "" :s.toString().trim());
                }
            }
        };
    }


    @NonNull
    private OnFocusChangeListener getEditTextFocusChange() {
        return new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                int id = v.getId();
                switch (id){
                    case R.id.cvHZFillOrderPersonEditPersonNameEt:
                        if (hasFocus){
                            TrackUtil.trackEvent(mContext, pageNumStr +"002");
                        }
                        break;
                    case R.id.phone_code_view_et_phone:
                        if (hasFocus){
                            TrackUtil.trackEvent(mContext,pageNumStr + "020");
                        }
                        break;
                }
            }
        };
    }

    /**
     * Written in beforeTextChanged and read in afterTextChanged of the name watcher, so it holds
     * the value from just before the current edit.
     */
    String beforeName = "";

    @NonNull
    private TextWatcher getWatcher() {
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
                if(!StringUtil.isEmpty(str) && str.length() > 30){
                    ToastUtil.show(mContext,"最多输入30个字符!");
                    str = str.substring(0,30);
                    markInfoEt.setText(str);
                    markInfoEt.setSelection(str.length());
                }
                if (StringUtil.isEmpty(str)) {
                    markTextNumTv.setText("0/30");
                } else{
                    markTextNumTv.setText(String.format("%d/30",str.length()));
                    markInfoEt.setSelection(str.length());
                }
            }
        };
    }

    /**
     * In one-self mode the name and phone pickers only show their tip. The room-count and
     * arrival-time clicks always send a tracking event, then open the dialog or call the listener.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.cvHZFillOrderPersonOneSelfTv:
                    ToastUtil.show(mContext.getApplicationContext(),modifyNameTipStr);
                    break;
                case R.id.cvHZFillOrderPersonSelectPersonNameIv:
                    if(isOneSelf){
                        ToastUtil.show(mContext.getApplicationContext(),modifyNameTipStr);
                        break;
                    }
                    TrackUtil.trackEvent(mContext, pageNumStr+ "003");
                    // The presenter is created lazily and reused, with this view as its callback
                    // target, so later clicks only send a new request.
                    if (selectUsualPeoplePresenter == null) {
                        selectUsualPeoplePresenter = new UsualPeoplePresenter(mContext, CVHzFillOrderPersonInfoEditView.this, null);
                    }
                    selectUsualPeoplePresenter.requestPermanentPeoples();
                    break;
                case R.id.cvHZFillOrderPersonSelectedPhoneIv:
                    if(isOneSelf){
                        ToastUtil.show(mContext.getApplicationContext(),modifyMobileTipStr);
                        break;
                    }
                    TrackUtil.trackEvent(mContext, pageNumStr+ "005");
                    if(fillOrderPersonInfoEditViewListenre!=null){
                        fillOrderPersonInfoEditViewListenre.onPhoneSelect();
                    }
                    break;
                case R.id.cvHZFillOrderPersonSelectedRoomNumTv:
                    TrackUtil.trackEvent(mContext, pageNumStr+ "006");
                    selecteRoomNum();
                    break;
                case R.id.cvHZFillOrderPersonSelectedArriveTimeTv:
                    TrackUtil.trackEvent(mContext, pageNumStr+ "007");
                    if(fillOrderPersonInfoEditViewListenre!=null){
                        fillOrderPersonInfoEditViewListenre.onArriveTimeSelect();
                    }
                    break;
                case R.id.cvHZFillOrderPersonEditGiftView:
                    // This branch runs only when the gift row was made clickable because its text
                    // overflowed, and it still needs a non-empty message.
                    if(giftPack!=null && !StringUtil.isEmpty(giftPack.getMsg())){
                        DialogBuilder.getInstance().createMessageDialog(mContext,null,giftPack.getTitle(),giftPack.getMsg(),3,3,"#666666").show();
                    }
                    break;
            }
        }
    };

     /**
      * A new dialog is built on every open with the current maximum, one-self flag, confirmed
      * count and lastRoomNum. The pick goes through setRoomNum, so the label changes only when
      * setRealRoom is called. Without a FragmentManager from initData, nothing is shown.
      */
     void selecteRoomNum() {
        CVHzFillOrderSelectRoomNum roomNumDialog = new CVHzFillOrderSelectRoomNum(maxCanBookingRoomNum, isOneSelf, roomNum,lastRoomNum);
        roomNumDialog.setRoomNumSelectListener(new CVHzFillOrderSelectRoomNum.RoomNumSelectListener() {
            @Override
            public void onRoomNumSelected(int roomNum) {
                setRoomNum(roomNum);
            }
        });
        if (fragmentManager != null) {
            roomNumDialog.show(fragmentManager.beginTransaction(), null);
        }
    }

    /**
     * Must run once after construction. It stores the page context, prefills the logged-in guest,
     * and switches between the locked one-self layout and the editable one. setRoomNum(1) is
     * called at the end, but it reaches the host only if the listener was set before this call.
     */
    public void initData(final FragmentManager fragmentManager, View view, String roomTypeName, ArrivalTime arrivalTime, GiftPack giftPack, boolean isOneSelf,boolean isXUPLookOrder, String pageNumStr, String modifyNameTipStr, String modifyMobileTipStr) {
        this.pageNumStr = pageNumStr;
        this.arrivalTime = arrivalTime;
        this.isOneSelf = isOneSelf;
        this.rootView = view;
        this.fragmentManager = fragmentManager;
        this.giftPack = giftPack;
        this.roomTypeTv.setText(roomTypeName);
        if (!StringUtil.isBlank(modifyNameTipStr)) {
            this.modifyNameTipStr = modifyNameTipStr;
        }
        if (!StringUtil.isBlank(modifyMobileTipStr)) {
            this.modifyMobileTipStr = modifyMobileTipStr;
        }

        // Name, phone, phone code and the fixed name label come from the logged-in guest, so in
        // one-self mode the label and phone already hold that guest's data.
        if (AppUtils.isLogin() && GuestInfo.GetInstance() != null) {
            personNameEt.setText(GuestInfo.GetInstance().Name);
            phoneView.setText(GuestInfo.GetInstance().Mobile);
            phoneView.setPhoneCode(GuestInfo.GetInstance().mobilePlace);
            oneSelfNameTv.setText(GuestInfo.GetInstance().Name);
        }

        if(isOneSelf){
            oneSelfNameTv.setVisibility(View.VISIBLE);
            personNameEt.setVisibility(View.GONE);
            // Clearing both focus flags keeps the keyboard closed, so the first tap reaches the
            // click listener and shows the mobile tip.
            phoneView.getEditText().setFocusable(false);
            phoneView.getEditText().setFocusableInTouchMode(false);
            phoneView.getEditText().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.show(mContext,modifyMobileTipStr);
                }
            });
        }else{
            // Focus tracking is attached to the phone view only when the phone can be edited.
            phoneView.setOnFocusChangeListener(getEditTextFocusChange());
        }

        setRoomNum(1);
        setArriveTime(this.arrivalTime);
        if (giftPack != null && !StringUtil.isEmpty(giftPack.getMsg())) {
            // The ${content} placeholder in the resource string is replaced with the gift message.
            this.giftsInfoTv.setText(mContext.getResources().getString(R.string.str_503).replace("${content}", giftPack.getMsg()));
        }

        if(isXUPLookOrder){
            markInfoEt.setHint(R.string.str_523);
        }

    }
    /**
     * Returns the count confirmed through setRealRoom, not a selection still waiting on the host.
     */
    public int getRoomNum() {
        return roomNum;
    }

    // Only notifies the listener; the shown count is updated in setRealRoom.
    public void setRoomNum(int roomNum) {
        if(fillOrderPersonInfoEditViewListenre!=null){
            fillOrderPersonInfoEditViewListenre.onRoomNumSelect(roomNum);
        }
    }


    /**
     * Stores the count and fills ${roomNum} in the label; for 3 the placeholder becomes "3". It
     * then tells the listener through onRealRoomNumChange.
     */
    public void setRealRoom(int roomNum){
        this.roomNum = roomNum;
        hotelRoomNumTv.setText(getResources().getString(R.string.str_498).replace("${roomNum}","" + roomNum));
        if(fillOrderPersonInfoEditViewListenre!=null){
            fillOrderPersonInfoEditViewListenre.onRealRoomNumChange(roomNum);
        }
    }

    private UsualPeoplePresenter selectUsualPeoplePresenter;

    /**
     * A null time is ignored, so the earlier time and label stay. Otherwise the ${time}
     * placeholder shows the time's Title.
     */
    public void setArriveTime(ArrivalTime arrivalTIme) {
        if(arrivalTIme == null){
            return;
        }
        this.arrivalTime = arrivalTIme;
        this.arriveHotelTimeSelectedTv.setText(getResources().getString(R.string.str_500).replace("${time}",arrivalTIme.Title));
    }

    /**
     * Last chosen traveller, sent to the popup as the preselected entry; set by
     * updateSelectedPerson, or built from the typed fields the first time the popup opens.
     */
    private PermanentPerson selectedPerson;
    private SelectPersonPopupwindow selectPersonPopupwindow;
    private View rootView;
    FragmentManager fragmentManager;
    private GiftPack giftPack;
    /**
     * An empty list shows a toast and opens nothing. The popup and its listener are created once
     * and reused. If no traveller was chosen yet, one is built from the typed name and phone so
     * the popup can mark it. The popup opens anchored on the view from initData, and only if one
     * was given.
     */
    private void selectPerson(List<PermanentPerson> data){
        if(StringUtil.isEmpty(data)){
            ToastUtil.show(mContext,"暂无可选入住人");
            return;
        }
        if(selectPersonPopupwindow == null){
            selectPersonPopupwindow = new SelectPersonPopupwindow(mContext, false,null, TicketType.HOTEL);
            selectPersonPopupwindow.SetSelectPersonPopupwindowListener(new SelectPersonPopupwindow.SelectPersonPopupwindowListener() {
                @Override
                public void onSelectPerson(List<PermanentPerson> selectedGuests, List<PermanentPerson> allGuests) {
                    Logger.d("tag",selectedGuests.toString());
                    PermanentPerson selectedPersons = null;
                    // Only the first selected guest is used; an empty selection passes null, which
                    // updateSelectedPerson ignores.
                    if(selectedGuests!=null && selectedGuests.size()>0){
                        selectedPersons = selectedGuests.get(0);
                    }
                    updateSelectedPerson(selectedPersons);

                }

                @Override
                public void onEditPeople(PermanentPerson selectedGuest) {
                    if(fillOrderPersonInfoEditViewListenre!=null){
                        fillOrderPersonInfoEditViewListenre.onEditPerson(selectedGuest);
                    }
                }

                @Override
                public void onAddPeople() {

                }
            });
        }
        if(selectedPerson == null && personNameEt.getText().toString() != null){
            selectedPerson = new PermanentPerson(personNameEt.getText().toString().trim());
            if (phoneView.getText().toString() != null){
                selectedPerson.Mobile = phoneView.getText().toString().trim();
            }
        }
        List<PermanentPerson> selectedData = new ArrayList<PermanentPerson>();
        selectedData.add(selectedPerson);
        selectPersonPopupwindow.setData(data,selectedData,1);
        if (rootView != null) {
            selectPersonPopupwindow.show(rootView);
        }
    }

    /**
     * Null is ignored. A missing Name falls back to the English names joined by "/": LastNameEn
     * "ZHANG" and FirstNameEn "SAN" give "ZHANG/SAN", and a single English name is used alone.
     * Setting the name fires the name watcher, and the phone and code are overwritten from the
     * item, even when empty.
     */
    void updateSelectedPerson(PermanentPerson item) {
        if (item != null) {
            selectedPerson  = item;
            String personName = item.Name;
            if(StringUtil.isEmpty(personName)){
                if(!StringUtil.isEmpty(item.LastNameEn)){
                    personName = item.LastNameEn;
                }
                if(!StringUtil.isEmpty(item.FirstNameEn)){
                    if(!StringUtil.isEmpty(personName)){
                        personName = personName + "/" + item.FirstNameEn;
                    }else{
                        personName = item.FirstNameEn;
                    }

                }
            }
            updatePersonName(personName);
            this.phoneView.setText(item.Mobile);
            this.phoneView.setPhoneCode(item.MobilePlace);
        }
    }

    /**
     * A contact with no name is dropped. Otherwise its name and number go through the same path as
     * a saved traveller, which also makes it the preselected entry.
     */
    public void setContactPerson(ContactItem item) {
        if (item == null || StringUtil.isEmpty(item.getName())) {
            return;
        }
        PermanentPerson permanentPerson = new PermanentPerson();
        permanentPerson.Name = item.getName();
        permanentPerson.Mobile = item.getNumber();
        updateSelectedPerson(permanentPerson);
    }

    public void updatePhoneNum(String phone) {
        if(phone!=null){
            phoneView.setText(phone);
        }
    }


    /**
     * Does nothing until the guest popup has been opened once.
     */
    public void refreshUsualPersonList(boolean isShowTip) {
        if (selectPersonPopupwindow != null) {
            selectPersonPopupwindow.updatePersonItem(isShowTip);
        }
    }

    /**
     * Read the next time the room-count dialog opens; a dialog already open keeps its values.
     */
    public void setMaxCanBookingRoomNum(int maxCanBookingRoomNum,int lastRoomNum) {
        this.maxCanBookingRoomNum = maxCanBookingRoomNum;
        this.lastRoomNum = lastRoomNum;
    }

    /**
     * Each getter returns the field's text trimmed of leading and trailing spaces.
     */
    public String getPhoneNum(){
        if(this.phoneView.getText().toString() != null){
            return this.phoneView.getText().toString().trim();
        }
        return null;
    }

    public String getPhoneCode(){
        if(this.phoneView.getPhoneCode() != null){
            return this.phoneView.getPhoneCode();
        }
        return null;
    }

    public String getPersonName(){
        if(this.personNameEt.getText().toString() != null){
            return this.personNameEt.getText().toString().trim();
        }
        return null;
    }

    public String getRemarkStr(){
        if(this.markInfoEt.getText().toString() != null){
            return this.markInfoEt.getText().toString().trim();
        }
        return null;

    }

    public ArrivalTime getArrivalTime() {
        return arrivalTime;
    }

    /**
     * Setting the text fires the name watcher, so the listener gets onPersonNameChanged.
     */
    public void updatePersonName(String personNameStr) {
        this.personNameEt.setText(personNameStr);
    }


    /**
     * Callbacks to the host. onRoomNumSelect carries a requested count, and only setRealRoom
     * changes the shown count and sends onRealRoomNumChange.
     */
    public interface FillOrderPersonInfoEditViewListener{
        void onPhoneSelect();

        void onRoomNumSelect(int roomNum);

        void onEditPerson(PermanentPerson selectedGuest);

        void onPersonNameChanged(String afterTextChanged, String toString);

        void onArriveTimeSelect();

        void onRealRoomNumChange(int roomNum);

    }
}
