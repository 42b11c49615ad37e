/*
 * Edits the invoice attached to a recharge (whether one is wanted, its title and the mailing
 * address) and hands the result back to the hosting activity. onCreateView reads the amount and
 * any earlier title from the arguments, fills the views, starts loading saved titles, and only
 * then attaches listeners. Tapping the title row opens SelectInvoiceTitleFragment, which reports
 * back through onSelectInvoiceTitle. Tapping the address row loads saved addresses; when there are
 * none, it opens AddMailingAddrActivity, whose OK result fills mailAddress from MailAddressCache.
 * The action button calls editSucess, which sets the activity result and finishes, while the home
 * button asks before leaving without saving.
 */
package com.almenex.hwallet.walletFragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.CommonUtils;
import com.pelvevik.Common.DialogUtils;
import com.pelvevik.R;
import com.pelvevik.UI.Order.SelectInvoiceTitleFragment;
import com.pelvevik.UI.fragment.My.MailAddressCache;
import com.pelvevik.biz.HttpUtils;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.biz.response.QueryInvoiceListResponse;
import com.pelvevik.entity.InvoiceTitle;
import com.pelvevik.entity.MailAddress;
import com.pelvevik.widget.SwitchButton;
import com.almenex.hwallet.AddMailingAddrActivity;
import com.pelvevik.biz.ResponsePaser.MailAddressListResponse;
import com.almenex.hwallet.view.CheckAddressPoupWindow;

import java.util.ArrayList;
import java.util.List;

public class RechargeInvoiceFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener , SelectInvoiceTitleFragment.InvoiceTitleListener {
    public static final int REQUEST_ID_GetInvoice = 3;
    private static final int REQUEST_ID_GETMAILINGADD = 4;
    private TextView txtinvoice_title_content;
    private TextView txtinvoice_money;
    private TextView txtinvoice_desc;//抬头
    private TextView txtinvoice_mother;//款项 无变量
    private TextView txtinvoice_place;//地址
    private RelativeLayout invoice_head;
    private RelativeLayout invoice_place;//点击该选项弹出地址列表
    /**
     * Last address list loaded; set in onResponseSuccess and read by FragmentHandler on message 3.
     */
    List<MailAddress> addList;
    private CheckAddressPoupWindow checkAddressPoupWindow;

    private View view;
    private List<InvoiceTitle> invoiceTitles = new ArrayList<>();
    private String inputValue = "";//充值金额
    /**
     * Makes gotoSelectInvoiceFragment add the "个人" entry to invoiceTitles only on its first run.
     */
    private boolean firstGotoSelectInvoiceFragment = true;
    Handler handler = new FragmentHandler(this);
    /**
     * Null until AddMailingAddrActivity returns OK; whether it is set picks the branch taken in
     * editSucess.
     */
    private MailAddress mailAddress;
    private AlertDialog backRemindDialog = null;
    private AlertDialog editNullDialog = null;
    /**
     * Never null after onCreateView; this one object is edited in place and put into the result
     * intent.
     */
    private InvoiceTitle invoiceTitle;

    private ActionBar actionBar;
    private SwitchButton switchInvoice;
    private LinearLayout contentLay;
    private boolean isNeedInvoice;//是否需要开发票

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.rechage_invoice_fragment, null);
        // Expects the bundle set by RechargeInvoiceActivity; a missing title there becomes an
        // empty InvoiceTitle, so later code can read its fields directly.
        Bundle bd = getArguments();
        inputValue = bd.getString("inputValue");//充值金额
        InvoiceTitle inviceTitle = (InvoiceTitle) bd.getSerializable("invoiceTitle");
        if (inviceTitle != null) {
            this.invoiceTitle = inviceTitle;
        } else {
            this.invoiceTitle = new InvoiceTitle();
        }
        // Matches the switch state set below, because setting it before the
        // listener is attached does not call onCheckedChanged.
        this.isNeedInvoice = invoiceTitle.Title != null;
        // initView must run first, since every later step reads the views it finds.
        initView();
        setTextViewText();
        GetInvoiceTitles();
        setViewListener();
        return view;
    }
    private void initView() {
        txtinvoice_title_content = (TextView) view.findViewById(R.id.txtinvoice_title_content);
        txtinvoice_money = (TextView) view.findViewById(R.id.txtinvoice_money);
        txtinvoice_desc = (TextView) view.findViewById(R.id.txtinvoice_desc);
        txtinvoice_mother = (TextView) view.findViewById(R.id.txtinvoice_mother);
        txtinvoice_place = (TextView) view.findViewById(R.id.txtinvoice_place);
        invoice_head = (RelativeLayout) view.findViewById(R.id.invoice_head);
        invoice_place = (RelativeLayout) view.findViewById(R.id.invoice_place);
        actionBar=(ActionBar)view.findViewById(R.id.actionBar);
        switchInvoice=(SwitchButton)view.findViewById(R.id.switchInvoice);
        contentLay=(LinearLayout)view.findViewById(R.id.contentLay);
    }

    private void setTextViewText() {
        txtinvoice_money.setText(inputValue);
        // A null title leaves txtinvoice_desc as it was inflated.
        if (invoiceTitle.Title != null) {
            txtinvoice_desc.setText(invoiceTitle.Title);
        }
        if (invoiceTitle.ContactName != null) {
            // Name, one space, mobile, two spaces, address, for example "A 123  B Road".
            String place = invoiceTitle.ContactName + " " + invoiceTitle.ContactMobile + "  " + invoiceTitle.ContactAddress;
            txtinvoice_place.setText(place);
        }
    }

    private void setViewListener() {
        invoice_head.setOnClickListener(this);
        invoice_place.setOnClickListener(this);
        actionBar.setOnClickHomeListener(this);
        actionBar.setOnClickActionListener(this);
        // Set before the listener is attached, so no callback fires here; with a title present,
        // contentLay keeps the visibility it was inflated with.
        if(invoiceTitle.Title == null){
            switchInvoice.setChecked(false);
            contentLay.setVisibility(View.GONE);
        }else{
            switchInvoice.setChecked(true);
        }
        switchInvoice.setOnCheckedChangeListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.invoice_head) {//发票抬头
            gotoSelectInvoiceFragment();
        } else if (v.getId() == R.id.invoice_place) {//地址信息
            getMailingAdd();
        }else if(v.getId()==actionBar.findViewById(R.id.btnHome_lay).getId()){
            showBackRemind();
        }else if(v.getId()==actionBar.findViewById(R.id.btnAction_lay).getId()){
            editSucess();
        }
    }

    private void gotoSelectInvoiceFragment() {
        // Stores the on-screen title and content first, so the picker starts from what is shown;
        // Type is forced to 0 only for "个人" and otherwise left as it was.
        invoiceTitle.Title = txtinvoice_desc.getText().toString();
        invoiceTitle.Content = txtinvoice_title_content.getText().toString();
        if(txtinvoice_desc.getText().toString().equals("个人")){
            invoiceTitle.Type = 0;
        }
        // On the first open only, an individual entry is added unless a loaded title already reads
        // "个人"; with two loaded company titles, for example, the picker gets three entries.
        if(firstGotoSelectInvoiceFragment){
            InvoiceTitle individual = new InvoiceTitle();
            individual.Title = "个人";
            individual.Type = 0;
            boolean isExist = false;
            for(InvoiceTitle titles:invoiceTitles){
                if(titles.Title.equals("个人")){
                    isExist = true;
                }
            }
            if(!isExist){
                invoiceTitles.add(individual);
            }
            firstGotoSelectInvoiceFragment = false;
        }
        // The picker gets the shared list and this held title, and reports the choice back to
        // onSelectInvoiceTitle.
        SelectInvoiceTitleFragment selectInvoiceTitleFragment = SelectInvoiceTitleFragment.createWithTitlesAndFlag(invoiceTitles, this, invoiceTitle, false);
        CommonUtils.showFragment(getFragmentManager(), this, selectInvoiceTitleFragment, true);
    }

    private void gotoAddMailingAddrActivity() {//如果邮箱地址列表为空，则进入添加邮寄地址界面
        Intent intent = new Intent(activity, AddMailingAddrActivity.class);
        intent.putExtra("source", "rechargeInvoiceFragment");
        // The request code is not checked in onActivityResult; any OK result reads the address
        // from MailAddressCache.
        startActivityForResult(intent, 1);//requestCode 是 1
    }

    @Override
    public void onSelectInvoiceTitle(InvoiceTitle invoiceTitle, boolean withMailingInfo) {
        // Only Title and Type are copied, so the held object keeps its Content and contact fields.
        txtinvoice_desc.setText(invoiceTitle.Title);
        this.invoiceTitle.Title = invoiceTitle.Title;
        this.invoiceTitle.Type = invoiceTitle.Type;
    }

    private void GetInvoiceTitles() {
        try {
            // Sent under id 3; the loading dialog and the parsed list are handled by
            // onBeforeRequest and onResponseSuccess under that id. A thrown exception is only
            // printed, so invoiceTitles keeps its current contents.
            RequestInfo request = new RequestInfo(REQUEST_ID_GetInvoice, "/local/guest/QueryMemberInvoiceInfos/", null, new QueryInvoiceListResponse(), this, true);
            HttpUtils.send(activity, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getMailingAdd() {
        try {
            // Same flow as GetInvoiceTitles under id 4, whose success either opens the add page or
            // posts message 3.
            RequestInfo request = new RequestInfo(REQUEST_ID_GETMAILINGADD, "/local/Guest/GetPostAddressList/", null, new MailAddressListResponse(), this, true);
            HttpUtils.send(activity, request);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onBeforeRequest(int id) {
        // Both requests share one loading dialog, stored in the inherited dialog field for
        // onResponseSuccess to dismiss; other ids go straight to super.
        switch (id) {
            case REQUEST_ID_GETMAILINGADD:
            case REQUEST_ID_GetInvoice: {
                this.dialog = DialogUtils.createLoadingDialog(getActivity(), getResources().getString(R.string.MSG_MYHTINNS_036));
                // A Dialog object is shown through VdsAgent.showDialog; the plain show() path
                // covers any other type.
                if (!(this.dialog instanceof Dialog)) {
                    this.dialog.show();
                } else {
                    VdsAgent.showDialog(this.dialog);
                }
            }
            break;
        }
        return super.onBeforeRequest(id);
    }

    @Override
    public boolean onResponseSuccess(ResponseResult response, int id) {
        // The loading dialog is dismissed even when the server reports failure; on failure no
        // other state changes.
        if (dialog != null) {
            dialog.dismiss();
        }
        if (response.isSuccess()) {
            switch (id) {
                case REQUEST_ID_GetInvoice:
                    QueryInvoiceListResponse queryInvoiceListResponse = (QueryInvoiceListResponse) response;
                    // Replaces the list object, so the picker uses whatever list is current when
                    // it opens.
                    invoiceTitles = queryInvoiceListResponse.getInvoiceTitles();
                    break;
                case REQUEST_ID_GETMAILINGADD://邮箱地址
                    MailAddressListResponse mailAddressResponse = (MailAddressListResponse) response;
                    addList = mailAddressResponse.getAddresses();
                    // A null or empty list opens the add-address page; otherwise message 3 goes to
                    // FragmentHandler, which passes addList to showPoupWindow.
                    if (addList == null || addList.size() == 0) {
                        gotoAddMailingAddrActivity();
                    } else {
                        handler.sendEmptyMessage(3);
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onResponseSuccess(response, id);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity ac = getActivity();
        // The returned data intent is not read; both mailAddress and the shown text come from the
        // cache, and any other result leaves them unchanged.
        if (resultCode == ac.RESULT_OK) {
            mailAddress = MailAddressCache.getMailAddress();
            txtinvoice_place.setText(getDetailString(mailAddress));
        }
    }

    public void showPoupWindow(List<MailAddress> addList) {
    }
    /**
     * Joins name, mobile and address with single spaces, for example "A 123 B Road"; a null field
     * appears as "null".
     */
    private String getDetailString(MailAddress addInfo){
        StringBuffer sb = new StringBuffer();
        sb.append(addInfo.name + " ");
        sb.append(addInfo.mobile + " ");
        sb.append(addInfo.address);
        return sb.toString();
    }
    private void showBackRemind(){
        //弹框提示确认是否重新选择发票信息
        if(backRemindDialog==null) {
            backRemindDialog = new AlertDialog.Builder(activity)
                    .setTitle("温馨提示")
                    .setMessage("信息尚未保存，确认退出此次编辑？")
                    .setPositiveButton(R.string.Ensure, new ConfirmExitListener(this))
                    .setNegativeButton("取消", new CancelExitListener(this))
                    .create();
        }
        // backRemindDialog is a non-null AlertDialog here, so the instanceof test holds and
        // VdsAgent.showDialog displays it.
        if(!(backRemindDialog instanceof AlertDialog)){
            backRemindDialog.show();
        }else{
            VdsAgent.showDialog(backRemindDialog);
        }
    }

    private void editSucess(){
        // Result rules: with an invoice wanted, no picked address and no stored address, a prompt is shown; with only
        // a stored address, the title is returned as it stands; with a new address, the on-screen
        // text is saved first and the address is sent with it.
        if(isNeedInvoice && mailAddress == null && invoiceTitle.ContactAddress == null ){
            // Shows a prompt whose OK button reloads the address list through getMailingAdd.
            editTextIsNull(true);
        }else if(mailAddress == null && invoiceTitle.ContactAddress != null ) {//获取之前的地址信息
            Intent intent = new Intent();
            intent.putExtra("editInvoiceSucess", invoiceTitle);
            intent.putExtra("isNeedInvoice", isNeedInvoice);//判断是否需要开发票
            // The result is set before finish, so the starting activity receives it.
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }else{
            // Also reached with the invoice switched off and no address at all, in which case
            // mailAddress is put as null.
            invoiceTitle.Title = txtinvoice_desc.getText().toString();
            invoiceTitle.Content = txtinvoice_title_content.getText().toString();
            if(txtinvoice_desc.getText().toString().equals("个人")){
                invoiceTitle.Type = 0;
            }
            Intent intent = new Intent();
            intent.putExtra("editInvoiceSucess", invoiceTitle);
            intent.putExtra("mailAddress", mailAddress);
            intent.putExtra("isNeedInvoice", isNeedInvoice);//判断是否需要开发票
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }

    }

    @Override
    @Instrumented
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        VdsAgent.onCheckedChanged(this, buttonView, isChecked);
        // This flag decides whether editSucess insists on an address.
        this.isNeedInvoice = isChecked;
        showLL(isNeedInvoice);
    }
    private void showLL(boolean isShow){
        if(isShow==true){
            contentLay.setVisibility(View.VISIBLE);
        }
        else{
            contentLay.setVisibility(View.GONE);
        }
    }
    private void editTextIsNull(boolean isEditTextIsNull) {
        // A false argument does nothing; the only call passes true.
        if(isEditTextIsNull){
            //弹框提示确认是否重新选择发票信息
            if(editNullDialog==null) {
                // Built once and reused, as with backRemindDialog.
                editNullDialog = new AlertDialog.Builder(activity)
                        .setTitle("温馨提示")
                        .setMessage("发票信息还没有编辑完？")
                        .setPositiveButton(R.string.Ensure, new ConfirmEditListener(this))
                        .setNegativeButton("取消", new CancelEditListener(this))
                        .create();
            }
            if(!(editNullDialog instanceof AlertDialog)){
                editNullDialog.show();
            }else{
                VdsAgent.showDialog(editNullDialog);
            }
        }
    }
    /**
     * Keeps the first four characters and adds "..." to longer names: "ABCDEF" gives "ABCD...",
     * while a four-character name is returned as is.
     */
    private String getShortName(String name) {
        String sn = "";
        if (name.length() > 4) {
            sn = name.substring(0, 4) + "...";
        } else {
            sn = name;
        }
        return sn;
    }


    /** Shows the mailing address choice once the addresses have loaded (message 3). */
    static class FragmentHandler extends Handler {
        /**
         * A weak reference lets the fragment be collected while a message is still queued; such a
         * message is then ignored.
         */
        private final java.lang.ref.WeakReference<RechargeInvoiceFragment> owner;

        FragmentHandler(RechargeInvoiceFragment fragment) {
            owner = new java.lang.ref.WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            RechargeInvoiceFragment fragment = owner.get();
            if (fragment != null && msg.what == 3) {
                fragment.showPoupWindow(fragment.addList);
            }
        }
    }

    /** "确认退出此次编辑?" - yes: the page closes without saving. */
    static class ConfirmExitListener implements android.content.DialogInterface.OnClickListener {
        private final RechargeInvoiceFragment fragment;

        ConfirmExitListener(RechargeInvoiceFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(android.content.DialogInterface dialog, int which) {
            dialog.dismiss();
            // getActivity() returns null once the fragment is detached, in which case the finish
            // call is skipped.
            if (fragment.getActivity() != null) {
                fragment.getActivity().finish();
            }
        }
    }

    /** "确认退出此次编辑?" - no: editing goes on. */
    static class CancelExitListener implements android.content.DialogInterface.OnClickListener {

        CancelExitListener(RechargeInvoiceFragment fragment) {
        }

        @Override
        public void onClick(android.content.DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /** "发票信息还没有编辑完?" (no mailing address yet) - OK: the address is asked for. */
    static class ConfirmEditListener implements android.content.DialogInterface.OnClickListener {
        private final RechargeInvoiceFragment fragment;

        ConfirmEditListener(RechargeInvoiceFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(android.content.DialogInterface dialog, int which) {
            dialog.dismiss();
            // Restarts the address lookup; the private outer method is reachable from this nested
            // class.
            fragment.getMailingAdd();
        }
    }

    /** "发票信息还没有编辑完?" - cancel: the box closes. */
    static class CancelEditListener implements android.content.DialogInterface.OnClickListener {

        CancelEditListener(RechargeInvoiceFragment fragment) {
        }

        @Override
        public void onClick(android.content.DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
}
