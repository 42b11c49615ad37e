/*
 * Full-screen popup that slides up from the bottom for choosing people from a contact list, in
 * single-select or checkbox mode, with an add row and per-row edit. fromType decides the titles,
 * tip texts, whether duplicates are dropped and which extra checks confirm applies. Data comes
 * from setData, which uses a supplied list or else asks UsualPeoplePresenter, or from setDataInfo,
 * which sets the allowed passenger and card types and then always asks the presenter.
 * onGetPermanentPeoples, this class's UsualPeopleView callback, rebuilds the list.
 * permanentPersons and selectPeoplesIds are the state fed to SelectContactAdapter; confirm
 * validates the adapter's selection before handing it to the listener and closing.
 */
package com.almenex.hotel.order.createorder.popupwindow;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.R;
import com.pelvevik.UI.fragment.My.MailAddressCache;
import com.pelvevik.entity.PermanentPerson;
import com.almenex.util.TicketType;
import com.almenex.util.HotelStyleUtils;
import com.almenex.hotel.order.createorder.adapter.SelectContactAdapter;
import com.almenex.profile.presenter.UsualPeoplePresenter;
import com.almenex.profile.model.CardCodeNumber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectPersonPopupwindow extends PopupWindow implements SelectContactAdapter.ContactSelectListener, UsualPeoplePresenter.UsualPeopleView {
    private UsualPeoplePresenter selectUsualPeoplePopupWindowPresenter;
    private TextView saveBtn;
    private TextView closeIv;
    private TextView titleTv;
    private ListView listView;
    private Context context;
    private SelectContactAdapter selectContactsAdapter;
    /**
     * CRMIDs of rows to show as selected; passed to the adapter together with permanentPersons on
     * every refresh.
     */
    private List<String> selectPeoplesIds = new ArrayList<>();
    /**
     * Rows shown in the list, filled by filterList; cleared before each rebuild so repeated loads
     * do not append duplicates.
     */
    private List<PermanentPerson> permanentPersons = new ArrayList<>();
    /**
     * Selection cap checked on confirm; a value of zero or less blocks every confirm with a toast.
     */
    private int maxSelectNum = 1;
    private boolean isCheckBox;
    /**
     * Null or empty turns the passenger-type check off; only setDataInfo sets it.
     */
    private List<String> invaluePassengerTypeList;    //支持的乘客类型
    /**
     * Null or empty turns the card-type check off; only setDataInfo sets it.
     */
    private List<String> invalueCardTypeList;        //支持的证件类型
    private View popw_select_person_add_ll;
    private TextView popw_select_person_add_tv;
    /**
     * One of the TicketType values; it picks the titles, tip texts, duplicate filtering and the
     * extra ID check on confirm.
     */
    private int fromType;
    private SelectPersonPopupwindowListener selectPersonPopupwindowListener;


    public SelectPersonPopupwindow(Context context, boolean isCheckBox, Dialog parentDialog, int fromType) {
        super(context);
        this.context = context;
        this.isCheckBox = isCheckBox;
        this.fromType = fromType;
        // This popup is passed to the presenter as its view.
        selectUsualPeoplePopupWindowPresenter = new UsualPeoplePresenter(context, this, parentDialog);
        init();
    }

    public void SetSelectPersonPopupwindowListener(SelectPersonPopupwindowListener selectPersonPopupwindowListener) {
        this.selectPersonPopupwindowListener = selectPersonPopupwindowListener;
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View content_view = inflater.inflate(R.layout.popwin_select_person, null);
        titleTv = content_view.findViewById(R.id.popw_select_person_title_tv);
        listView = content_view.findViewById(R.id.listV);
        saveBtn = content_view.findViewById(R.id.popw_select_person_confirm_tv);
        closeIv = content_view.findViewById(R.id.popw_select_person_cancel_tv);
        popw_select_person_add_ll = content_view.findViewById(R.id.popw_select_person_add_ll);
        popw_select_person_add_tv = content_view.findViewById(R.id.popw_select_person_add_tv);
        closeIv.setOnClickListener(onClickListener);
        saveBtn.setOnClickListener(onClickListener);
        popw_select_person_add_ll.setOnClickListener(onClickListener);
        popw_select_person_add_ll.setVisibility(View.VISIBLE);

        // Both people-list modes share the title and add text, but only NEW_PEOPLE_LIST keeps the
        // add row. Every other mode uses passenger wording and shows the add row.
        if (fromType == TicketType.PEOPLE_LIST || fromType == TicketType.NEW_PEOPLE_LIST) {
            titleTv.setText(R.string.personlist_title);
            popw_select_person_add_tv.setText(R.string.add_people);
            if (fromType == TicketType.PEOPLE_LIST) {
                popw_select_person_add_ll.setVisibility(View.GONE);
            }
        } else {
            titleTv.setText(R.string.person_name);
            popw_select_person_add_tv.setText(R.string.add_passenger);
        }

        // The confirm button appears only in checkbox mode; otherwise confirmation comes through
        // onSingleSelect.
        saveBtn.setVisibility(isCheckBox ? View.VISIBLE : View.GONE);
        setContentView(content_view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.animPopWindowBottomTranslateDownUp);
        setBackgroundDrawable(null);
        setOutsideTouchable(false);
        setFocusable(true);
        selectContactsAdapter = new SelectContactAdapter(context, isCheckBox, this, fromType);
        listView.setAdapter(selectContactsAdapter);
        update();
        content_view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    closePopupWinodw();
                    return true;
                }
                return false;
            }
        });
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Rapid repeat clicks, as AppUtils.isFastDoubleClick() judges them, are dropped before
            // any action runs.
            if (AppUtils.isFastDoubleClick())
                return;
            int mID = v.getId();
            switch (mID) {
                case R.id.popw_select_person_cancel_tv:
                    closePopupWinodw();
                    break;
                case R.id.popw_select_person_confirm_tv:
                    selectConfirm();
                    break;
                // The add row only notifies the listener; the popup stays open.
                case R.id.popw_select_person_add_ll:
                    if (selectPersonPopupwindowListener != null) {
                        selectPersonPopupwindowListener.onAddPeople();
                    }
                default:
                    break;
            }
        }
    };


    /**
     * Builds the max-count tip from maxSelectNum with wording chosen by fromType; for example, a
     * maxSelectNum of 3 fills the placeholder with 3.
     */
    private String getMaxNumTips() {
        if (fromType == TicketType.PEOPLE_LIST) {
            return context.getString(R.string.select_peoplelist_limit, maxSelectNum);
        } else if (fromType == TicketType.NEW_PEOPLE_LIST) {
            return context.getString(R.string.select_peoplelist_newlimit, maxSelectNum);
        } else {
            return context.getString(R.string.select_passengerlist_limit, maxSelectNum);
        }
    }

    private String getMinNumTips() {
        if (fromType == TicketType.PEOPLE_LIST) {
            return context.getString(R.string.select_passengerlist_min_tip);
        } else if (fromType == TicketType.NEW_PEOPLE_LIST) {
            return "请选择入住人";
        } else {
            return context.getString(R.string.select_passengerlist_min_tip0);
        }
    }

    /**
     * The checks run in order and stop at the first failure with a toast: a cap of zero or less,
     * an empty list in NEW_PEOPLE_LIST, nothing selected, more than maxSelectNum selected, and
     * finally, for NEW_PEOPLE_LIST, each chosen person's ID. For example, a cap of 2 with 3
     * selected shows the max tip and keeps the popup open.
     */
    private void selectConfirm() {
        if (maxSelectNum <= 0) {
            ToastUtil.show(context.getApplicationContext(), context.getString(R.string.select_peoplelist_limit0));
            return;
        }
        if (selectContactsAdapter.getCount() == 0 && fromType == TicketType.NEW_PEOPLE_LIST) {
            ToastUtil.show(context.getApplicationContext(), "请先添加入住人");
            return;
        }
        if (selectContactsAdapter.getSelectedSize() == 0) {
            ToastUtil.show(context.getApplicationContext(), getMinNumTips());
            return;
        }
        if (selectContactsAdapter == null)
            return;
        if (selectContactsAdapter.getSelectedSize() > maxSelectNum) {
            ToastUtil.show(context, getMaxNumTips());
            return;
        }

        // In NEW_PEOPLE_LIST every selected person needs card type "C01" and a non-empty CardNo;
        // one failing or null entry blocks the whole confirm.
        if (fromType == TicketType.NEW_PEOPLE_LIST) {
            for (int i = 0; i < selectContactsAdapter.getSelectPermanentPersons().size(); i++) {
                PermanentPerson permanentPerson = selectContactsAdapter.getSelectPermanentPersons().get(i);
                if (permanentPerson == null || (permanentPerson != null && !"C01".equals(permanentPerson.CardType))
                        || (permanentPerson != null && TextUtils.isEmpty(permanentPerson.CardNo))) {
                    ToastUtil.show(context, "请先完善身份信息");
                    return;
                }
            }

        }


        // Without a listener, confirm neither reports nor closes. The full row list is passed
        // along with the selection.
        if (selectPersonPopupwindowListener != null) {
            selectPersonPopupwindowListener.onSelectPerson(selectContactsAdapter.getSelectPermanentPersons(), permanentPersons);
            closePopupWinodw();
        }
    }

    /**
     * Resets the cap and the rows, then rebuilds the selected IDs, skipping null people and those
     * without a CRMID. A non-empty list is filtered and shown at once, without card warnings. An
     * empty or null list instead triggers a presenter load, and the adapter is not refreshed here
     * in that case.
     */
    public void setData(List<PermanentPerson> allPermanentPersons, List<PermanentPerson> selectPermanentPersons, int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        this.permanentPersons.clear();
        selectPeoplesIds.clear();
        if (!StringUtil.isEmpty(selectPermanentPersons)) {
            for (PermanentPerson permanentPerson : selectPermanentPersons) {
                if (permanentPerson != null && !StringUtil.isEmpty(permanentPerson.CRMID))
                    selectPeoplesIds.add(permanentPerson.CRMID);
            }
        }
        if (!StringUtil.isEmpty(allPermanentPersons)) {
            filterList(allPermanentPersons);
            selectContactsAdapter.setData(permanentPersons, selectPeoplesIds, maxSelectNum);
        } else {
            GetPeoples();
        }
    }



    /**
     * Stores the allowed passenger and card types (empty arrays lift the restriction) and replaces
     * the selected IDs. It then refreshes the adapter from the current rows and requests a fresh
     * list.
     */
    public void setDataInfo(String[] passengerTypeList, String[] cardList, String[] selectId, int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        if (invaluePassengerTypeList != null)
            invaluePassengerTypeList = null;
        if (invalueCardTypeList != null)
            invalueCardTypeList = null;
        if (!StringUtil.isEmpty(passengerTypeList)) {
            invaluePassengerTypeList = Arrays.asList(passengerTypeList);
        }
        if (!StringUtil.isEmpty(cardList)) {
            invalueCardTypeList = Arrays.asList(cardList);
        }
        if (!StringUtil.isEmpty(selectId)) {
            // Copied into an ArrayList because Arrays.asList is fixed-size, so later clear() calls
            // on it would throw.
            selectPeoplesIds = new ArrayList<>(Arrays.asList(selectId));
        } else {
            selectPeoplesIds.clear();
        }
        // Redraws the existing rows against the new restrictions before the new load is requested.
        setPeoples();
        GetPeoples();
    }

    /**
     * Card warnings are recomputed only for a non-empty list, but the adapter is refreshed in
     * every case, so an empty list empties it.
     */
    private void setPeoples() {
        if (!StringUtil.isEmpty(permanentPersons)) {
            setCardTypeWarningMsgStr();
        }
        selectContactsAdapter.setData(permanentPersons, selectPeoplesIds, maxSelectNum);
    }



    /**
     * 设置支持的证件类型的警告信息
     **/
    private void setCardTypeWarningMsgStr() {
        if (StringUtil.isEmpty(permanentPersons)) {
            return;
        }
        // Each row starts unselectable and unchecked. Only the last branch below can mark it
        // selectable, and only when no warning text results, so train rows and rows without a card
        // list stay disabled.
        for (int i = 0; i < permanentPersons.size(); i++) {
            PermanentPerson permanentPerson = permanentPersons.get(i);
            permanentPerson.isCanSelected = false;
            permanentPerson.selectState = false;
            String warningMsgStr = "";
            // When the person has a card list but any main card field is empty, the first card
            // fills all four fields, overwriting any that were already set.
            if (!StringUtil.isEmpty(permanentPerson.MultipleInfos) && (StringUtil.isEmpty(permanentPerson.CardNo)
                    || StringUtil.isEmpty(permanentPerson.CardTypeName) || StringUtil.isEmpty(permanentPerson.CardType))) {
                CardCodeNumber cardCodeNumber = permanentPerson.MultipleInfos.get(0);
                permanentPerson.CardNo = cardCodeNumber.CardNo;
                permanentPerson.CardTypeName = cardCodeNumber.CardTypeName;
                permanentPerson.CardType = cardCodeNumber.CardType;
                permanentPerson.CardExpiryDate = cardCodeNumber.CardExpiryDate;
            }
            //火车票需要中文姓名
            if (isTrans() && StringUtils.hasNoChinese(permanentPerson.Name) && invalueCardTypeList != null
                    && invalueCardTypeList.contains(permanentPerson.CardType)) {
                permanentPerson.warningMsgStr = "购买火车票必须包含中文姓名！";
                if (StringUtils.isEmpty(permanentPerson.Birthday)) {
                    permanentPerson.warningMsgStr = "请补充生日信息";
                }
            } else if (StringUtil.isEmpty(permanentPerson.MultipleInfos)) {
                //没有证件列表就显示补充证件信息
                permanentPerson.warningMsgStr = "补充证件信息";
            } else {
                // 判断乘客类型是否支持
                if (!StringUtil.isEmpty(invaluePassengerTypeList) && !invaluePassengerTypeList.contains(permanentPerson.PassengerType)) {
                    // Joins every allowed type with "、" and then substring drops the trailing
                    // separator; for example, two types give "…:nameA、nameB".
                    warningMsgStr = "乘客类型仅支持:";
                    for (String string : invaluePassengerTypeList) {
                        warningMsgStr += HotelStyleUtils.getPassengerTypeName(string) + "、";
                    }
                    warningMsgStr = warningMsgStr.substring(0, warningMsgStr.length() - 1);
                }

                // 判断证件类型是否支持，以及证件列表中是否存在可用的证件
                if (!StringUtil.isEmpty(invalueCardTypeList) && !invalueCardTypeList.contains(permanentPerson.CardType)
                        && !isSupportCardType(permanentPerson)) {
                    if (fromType == TicketType.NEW_PEOPLE_LIST) {
                        warningMsgStr = "身份证信息不完整，点击补充";
                    } else {
                        // Appended after a passenger-type warning with a semicolon separator, or
                        // starts the message when there is none.
                        warningMsgStr += StringUtil.isEmpty(warningMsgStr) ? "证件类型仅支持:" : ";证件类型仅支持:";
                        for (String string : invalueCardTypeList) {
                            warningMsgStr += HotelStyleUtils.getCardTypeName(string) + "、";
                        }
                        warningMsgStr = warningMsgStr.substring(0, warningMsgStr.length() - 1);
                    }
                }
                permanentPerson.warningMsgStr = warningMsgStr;
                if (StringUtil.isEmpty(warningMsgStr))
                    permanentPerson.isCanSelected = true;
            }
        }
    }

    /**
     * Scans MultipleInfos in order and copies in the first card whose type and number are both
     * non-empty and whose type is allowed. It is reached only when invalueCardTypeList is
     * non-empty.
     */
    private boolean isSupportCardType(PermanentPerson permanentPerson) {
        if (permanentPerson == null || StringUtil.isEmpty(permanentPerson.MultipleInfos)) {
            return false;
        }
        for (CardCodeNumber cardNumber : permanentPerson.MultipleInfos) {
            if (!StringUtil.isEmpty(cardNumber.CardType) && !StringUtil.isEmpty(cardNumber.CardNo) && invalueCardTypeList.contains(cardNumber.CardType)) {
                permanentPerson.CardNo = cardNumber.CardNo;
                permanentPerson.CardTypeName = cardNumber.CardTypeName;
                permanentPerson.CardType = cardNumber.CardType;
                permanentPerson.CardExpiryDate = cardNumber.CardExpiryDate;
                return true;
            }
        }
        return false;
    }

    private boolean isTrans() {
        return fromType == TicketType.TRANS;
    }

    public interface SelectPersonPopupwindowListener {
        void onSelectPerson(List<PermanentPerson> selectPermanentPersons, List<PermanentPerson> allPermanentPersons);

        void onAddPeople();

        void onEditPeople(PermanentPerson permanentPerson);
    }


    /**
     * 关闭弹窗
     */
    public void closePopupWinodw() {
        if (isShowing()) {
            dismiss();
        }
    }

    public void show(View parent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        } else {
            // Before Lollipop the popup is shortened by the status bar height and placed just
            // below the bar; for example, a 1920px screen with a 72px bar gives height 1848 at y
            // 72.
            int statusBarHeight = getStatusBarSize(context);
            setHeight(context.getResources().getDisplayMetrics().heightPixels - statusBarHeight);
            showAtLocation(parent, Gravity.NO_GRAVITY, 0, statusBarHeight);
        }
    }

    /**
     * Tries the system status_bar_height dimension first, then AppUtils.getStatusBarHeight(), then
     * 24dp; a non-positive result from one source moves on to the next.
     */
    private int getStatusBarSize(Context context) {
        int result = 0;
        int resourceId = context.getResources()
                .getIdentifier("status_bar_height", "dimen",
                        "android");
        if (resourceId > 0) {
            result = context.getResources()
                    .getDimensionPixelSize(resourceId);
        }
        if (result <= 0) {
            result = AppUtils.getStatusBarHeight();
        }
        if (result <= 0) {
            result = StringUtil.dip2px(context, 24.0F);
        }
        return result;
    }

    /**
     * ContactSelectListener callback that runs the same selectConfirm checks as the confirm
     * button.
     */
    @Override
    public void onSingleSelect() {
        selectConfirm();
    }

    @Override
    public void onEditClick(int position, PermanentPerson permanentPerson) {
        if (selectPersonPopupwindowListener != null) {
            selectPersonPopupwindowListener.onEditPeople(permanentPerson);
        }
    }

    /**
     * In PEOPLE_LIST, keeps only the last occurrence of each name-and-mobile pair, compared after
     * trim, and marks the kept rows selectable; other modes keep every row unchanged. For example,
     * [Li/139, Wang/138, Li/139] keeps Wang and the second Li. Null names and mobiles are replaced
     * with "" in place, and each row is compared with every later row.
     */
    private void filterList(List<PermanentPerson> allPersons) {
        if (fromType == TicketType.PEOPLE_LIST) {
            List<PermanentPerson> tempList = new ArrayList<>();
            int size = allPersons.size();
            for (int i = 0; i < size; i++) {
                PermanentPerson permanentPerson = allPersons.get(i);
                // The last row has no later row to match, so it is always kept.
                if (i == allPersons.size() - 1) {
                    permanentPerson.isCanSelected = true;
                    tempList.add(permanentPerson);
                    break;
                } else {
                    if (permanentPerson.Mobile == null) {
                        permanentPerson.Mobile = "";
                    }

                    if (permanentPerson.Name == null) {
                        permanentPerson.Name = "";
                    }

                    boolean exist = false;
                    for (int j = i + 1; j < size; j++) {

                        PermanentPerson permanentPerson0 = allPersons.get(j);
                        if (permanentPerson0.Mobile == null) {
                            permanentPerson0.Mobile = "";
                        }

                        if (permanentPerson0.Name == null) {
                            permanentPerson0.Name = "";
                        }

                        if (permanentPerson.Name.trim().equals(permanentPerson0.Name.trim()) && permanentPerson.Mobile.trim().equals(permanentPerson0.Mobile.trim())) {
                            exist = true;
                            break;
                        }
                    }
                    if (!exist) {
                        permanentPerson.isCanSelected = true;
                        tempList.add(permanentPerson);
                    }
                }
            }
            permanentPersons.addAll(tempList);
        } else {
            permanentPersons.addAll(allPersons);
        }
    }

    /**
     * Replaces the rows with the loaded people. An empty result clears the rows but skips the
     * adapter refresh.
     */
    @Override
    public void onGetPermanentPeoples(List<PermanentPerson> allPermanentPersons) {
        permanentPersons.clear();
        if (!StringUtil.isEmpty(allPermanentPersons)) {
            filterList(allPermanentPersons);
            setPeoples();
        }

    }

    /**
     * Rebuilds the selected IDs from the adapter's current selection. For an edit, it swaps in the
     * person cached by MailAddressCache at the row with the same CRMID. Adding reloads from the
     * presenter; editing only recomputes warnings and redraws.
     */
    public void updatePersonItem(boolean isAddPerson) {

        selectPeoplesIds.clear();
        // This local list shadows the field, so this.permanentPersons below refers to the shown
        // rows.
        List<PermanentPerson> permanentPersons = selectContactsAdapter.getSelectPermanentPersons();
        if (!StringUtil.isEmpty(permanentPersons)) {
            for (PermanentPerson permanentPerson : permanentPersons) {
                if (permanentPerson != null && !StringUtil.isEmpty(permanentPerson.CRMID))
                    selectPeoplesIds.add(permanentPerson.CRMID);
            }
        }
        PermanentPerson permanentPerson = MailAddressCache.getPerson();
        if (!isAddPerson && permanentPerson != null && !StringUtil.isEmpty(this.permanentPersons)) {
            for (int i = 0; i < this.permanentPersons.size(); i++) {
                PermanentPerson lastPermanentPerson = this.permanentPersons.get(i);
                if (!StringUtil.isEmpty(lastPermanentPerson.CRMID) && lastPermanentPerson.CRMID.equals(permanentPerson.CRMID)) {
                    this.permanentPersons.set(i, permanentPerson);
                    break;
                }
            }
        }

        if (isAddPerson) {
            GetPeoples();
        } else {
            setPeoples();
        }
    }

    public void GetPeoples() {
        selectUsualPeoplePopupWindowPresenter.getPeoples();
    }

}
