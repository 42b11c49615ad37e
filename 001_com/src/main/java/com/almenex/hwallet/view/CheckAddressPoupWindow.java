/*
 * Shows a full-screen popup that lists mail addresses, lets the user pick one and save it, and
 * offers a second action that hands off to onClickSystemContant. Callers fill it through one of
 * the setData overloads. A non-empty list is shown at once; otherwise CheckAddressPresenter is
 * asked to load addresses, and onGetMailAddress handles the list it delivers. The preselected
 * address is kept either as an id (checkMailAddressId) or as an object (checkMailAddress), and
 * SelectAddressAdapter highlights rows that match. Save, hand-off and edit actions are reported to
 * the AddressPopupListener set by the host.
 */
package com.almenex.hwallet.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvevik.R;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.entity.MailAddress;

import java.util.ArrayList;
import java.util.List;

public class CheckAddressPoupWindow extends PopupWindow implements SelectAddressAdapter.EditAddressListener,CheckAddressPresenter.CheckAddressView{
    private Context context;
    private TextView titleTv;
    private ListView listView;
    private Button saveBtn;
    private ImageView closeIv;
    private SelectAddressAdapter selectAddressAdapter;
    private List<MailAddress> list = new ArrayList<>();
    /**
     * Preselection matched with equals(); only setData(MailAddress) sets it, and onGetMailAddress
     * uses it only while checkMailAddressId is -1.
     */
    private MailAddress checkMailAddress;
    private TextView selectContactsTv;
    /**
     * Host callbacks; onSelectAddress can receive null when Save finds no tapped or preselected
     * row.
     */
    public interface AddressPopupListener{
        void onSelectAddress(MailAddress mailAddress);
        void onClickSystemContant();
        void onEditAddress(MailAddress address);
    }
    private AddressPopupListener checkAddressPoupWindowListener;
    /**
     * -1 means no id preselection; any other value makes onGetMailAddress select by id rather than
     * by checkMailAddress.
     */
    private int checkMailAddressId = -1;
    private CheckAddressPresenter checkAddressPopupWindowPresenter;

    public void SetCheckAddressPoupWindowListener(AddressPopupListener listener){
        this.checkAddressPoupWindowListener = listener;
    }

    /**
     * The dialog is used here only to build the presenter.
     */
    public CheckAddressPoupWindow(Context context, Dialog dialog){
        super(context);
        this.context = context;
        init(dialog);
    }

    private void init(Dialog dialog){
        View rootView = LayoutInflater.from(context).inflate(R.layout.placeorder_room_preference_select_act, null);
        titleTv = (TextView) rootView.findViewById(R.id.placeorder_room_preference_select_title_tv_id);
        listView = (ListView) rootView.findViewById(R.id.placeorder_room_preference_room_hobbys_lv_id);
        saveBtn = (Button) rootView.findViewById(R.id.placeorder_room_preference_save_btn_id);
        closeIv = (ImageView) rootView.findViewById(R.id.placeorder_room_preference_close_iv_id);
        selectContactsTv = (TextView) rootView.findViewById(R.id.placeorder_popupwindow_goto_contacts_tv_id);
        closeIv.setOnClickListener(onClickListener);
        saveBtn.setOnClickListener(onClickListener);
        selectContactsTv.setOnClickListener(onClickListener);
        titleTv.setText("选择发票地址");
        selectContactsTv.setText("新增发票邮寄地址");
        selectContactsTv.setVisibility(View.VISIBLE);
        setContentView(rootView);
        // Filling the parent makes the content cover the window, which fits show() placing it at
        // the origin.
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(android.R.style.Animation_Dialog);
        setBackgroundDrawable(null);
        setOutsideTouchable(false);
        // Focusable so the content view can receive key events, which lets the BACK handling below
        // close the popup.
        setFocusable(true);
        selectAddressAdapter = new SelectAddressAdapter(context,this);
        listView.setAdapter(selectAddressAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Remembers the tapped row for Save. Only the adapter's id changes here;
                // checkMailAddressId keeps the preselection.
                mailAddress = list.get(position);
                selectAddressAdapter.setSelectItem(mailAddress.Id);
            }
        });
        update();
        rootView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    closePopupWinodw();
                    return true;
                }
                return false;
            }
        });
        // Built last, inside the constructor, so getMailAddress always finds a presenter once
        // construction returns.
        checkAddressPopupWindowPresenter = new CheckAddressPresenter(context,this,dialog);
    }

    /**
     * Only a non-empty title replaces the default title set in init.
     */
    public void setData(String titleText,List<MailAddress> list,int id){
        if(!StringUtil.isEmpty(titleText)){
            titleTv.setText(titleText);
        }
        setData(list,id);
    }

    public void setData(List<MailAddress> list,int id){
        this.list.clear();
        checkMailAddressId = id;
        // Clears a tap made on earlier data so Save cannot return a row from the old list.
        mailAddress = null;
        if(!StringUtil.isEmpty(list)){
            this.list.addAll(list);
            selectAddressAdapter.setData(this.list,id);
        }else{
            // With no list given, the adapter is refreshed later by onGetMailAddress rather than
            // here.
            getMailAddress();
        }
    }

    /**
     * checkMailAddressId is not reset here, so if an earlier call set an id other than -1, the
     * loaded rows are matched by that id instead of by this object.
     */
    public void setData(MailAddress mailAddress){
        list.clear();
        checkMailAddress = mailAddress;
        getMailAddress();
    }

    /**
     * Hands the load to the presenter, which was given this popup as its CheckAddressView.
     */
    public void getMailAddress(){
        checkAddressPopupWindowPresenter.loadMailAddress();
    }


    public void closePopupWinodw() {
        if (isShowing()) {
            dismiss();
        }
    }

    private MailAddress mailAddress;

    /**
     * A null parent shows nothing; otherwise the popup is placed at 0,0 with no gravity.
     */
    public void show(View parent) {
        if (parent != null) {
            showAtLocation(parent, Gravity.NO_GRAVITY,0,0);
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.placeorder_room_preference_close_iv_id:
                        closePopupWinodw();
                        break;
                    case R.id.placeorder_room_preference_save_btn_id:
                        // With no listener set, Save does nothing and the popup stays open.
                        if (checkAddressPoupWindowListener!=null) {
                            // Without a tapped row, the address the list shows as selected is saved.
                            for (int i = 0; mailAddress == null && i < list.size(); i++) {
                                if (list.get(i).Id == checkMailAddressId || list.get(i).equals(checkMailAddress)) {
                                    mailAddress = list.get(i);
                                }
                            }
                            // The host hears about Save even when nothing matched; the popup then
                            // stays open so the user can still pick a row.
                            checkAddressPoupWindowListener.onSelectAddress(mailAddress);
                            if (mailAddress!=null) {
                                closePopupWinodw();
                            }
                        }
                        break;
                    // The hand-off closes the popup only when a listener is there to receive it.
                    case R.id.placeorder_popupwindow_goto_contacts_tv_id:
                        if (checkAddressPoupWindowListener!=null) {
                            checkAddressPoupWindowListener.onClickSystemContant();
                            closePopupWinodw();
                        }
                        break;
                }
        }
    };

    @Override
    public void onEditAddress(MailAddress address){
        // Forwards the edit tap from an adapter row; the popup stays open.
        checkAddressPoupWindowListener.onEditAddress(address);
    }

    @Override
    public void onGetMailAddress(List<MailAddress> list) {
        this.list.clear();
        // Each delivered list replaces the current rows and drops any earlier tap.
        mailAddress = null;
        if(!StringUtil.isEmpty(list)){
            this.list.addAll(list);
            // An id preselection wins over an object one. For example, after setData(list, 7) then
            // setData(address), rows are matched against id 7.
            if(checkMailAddressId!=-1){
                selectAddressAdapter.setData(list,checkMailAddressId);
            }else{
                selectAddressAdapter.setData(list,checkMailAddress);
            }
        }else {
            // An empty result sends the host straight to onClickSystemContant and closes the
            // popup, but only when a listener is set.
            if(checkAddressPoupWindowListener!=null){
                checkAddressPoupWindowListener.onClickSystemContant();
                closePopupWinodw();
            }
        }

    }
}
