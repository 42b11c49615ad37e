/*
 * Binds each InvoiceTitle in a list to an editable company invoice form and highlights the search
 * keyword in the company name. setData swaps in the list and keyword and triggers a redraw.
 * getView reuses a cached view holder, refills the labels and fields, and wires listeners that
 * keep the taxpayer number and the unified credit code mutually exclusive. Saving writes the
 * trimmed field text back into the same InvoiceTitle object from the list, records tracking events
 * and passes that object to onTitleSelected. Clearing blanks the object and hands the whole list
 * to onTitlesChanged.
 */
package com.pelvevik.UI.fragment.My;

import android.content.Context;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.R;
import com.pelvevik.entity.InvoiceTitle;
import com.almenex.common.LanguageUtils;
import com.almenex.common.TrackUtil;
import com.almenex.common.dialog.DialogBuilder;

import java.util.List;

public class AddInvoiceAdapter extends BaseAdapter{

    /**
     * Holds the caller's list by reference, so save and clear change its elements in place. It
     * stays null until setData receives a non-null list.
     */
    private List<InvoiceTitle> list;
    LayoutInflater inflater;
    private InvoiceSelectListener listener;
    /**
     * Keyword highlighted inside each TaxpayerName; it is set together with the list, so a null
     * list also leaves the old keyword in place.
     */
    private String keyStr;
    private Context context;
    /**
     * Prefix for tracking event ids; the save and clear handlers append a three-digit suffix, e.g.
     * prefix "P" with suffix "005" gives "P005".
     */
    private String pageNum;

    /**
     * The listener is called by save and clear without a null check, so it must be supplied.
     */
    public AddInvoiceAdapter(Context context, InvoiceSelectListener listener, String pageNum) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.pageNum = pageNum;
    }

    /**
     * A null titles argument keeps the previous list and keyword but still calls
     * notifyDataSetChanged, so the rows redraw with the old data.
     */
    public void setData(List<InvoiceTitle> titles, String keyStr) {
        if (titles != null) {
            this.list = titles;
            this.keyStr = keyStr;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Reporting 0 while the list is null keeps the ListView from calling getView, which reads
        // the list without a null check.
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public InvoiceTitle getItem(int position) {
        return (list == null ? null : list.get(position));
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AddInvoiceViewHolder holder = null;
        // A new row inflates the layout once and caches every child view in a holder stored as the
        // tag; a recycled row gets the holder back instead of searching the view tree again.
        if (convertView == null) {
            holder = new AddInvoiceViewHolder();
            convertView = inflater.inflate(R.layout.private_invoice_check_show_ll, null);
            holder.companyNameEdit = (EditText) convertView.findViewById(R.id.invoice_company_name_et);
            holder.recognitionNumberEdit = (EditText) convertView.findViewById(R.id.invoice_recognition_et);
            holder.addressEdit = (EditText) convertView.findViewById(R.id.invoice_address_et);
            holder.telEdit = (EditText) convertView.findViewById(R.id.invoice_tel_et);
            holder.bankEdit = (EditText) convertView.findViewById(R.id.invoice_bank_et);
            holder.bankAccountEdit = (EditText) convertView.findViewById(R.id.invoice_bank_name_et);
            holder.creditCodeEdit = (EditText) convertView.findViewById(R.id.invoice_unified_social_credit_code_et);
            holder.titleNameEdit = (EditText) convertView.findViewById(R.id.invoice_title_name_et);
            holder.saveTimesView = (TextView) convertView.findViewById(R.id.hotel_invoice_savetimes_tv);
            holder.pageView = (TextView) convertView.findViewById(R.id.hotel_invoice_page_tv);
            holder.clearView = (TextView) convertView.findViewById(R.id.hotel_invoice_page_clear_tv);
            holder.submitButton = (Button) convertView.findViewById(R.id.hotel_invoice_sava_submit);
            holder.recognitionLayout = (RelativeLayout) convertView.findViewById(R.id.invoice_recognition_rl);
            holder.creditCodeLayout = (RelativeLayout) convertView.findViewById(R.id.invoice_unified_social_credit_code_rl);
            holder.titleDescView = (TextView) convertView.findViewById(R.id.hotel_order_invoice_title_desc);
            holder.invoiceNumView = (TextView) convertView.findViewById(R.id.hotel_order_invoice_num);
            holder.creditCodeView = (TextView) convertView.findViewById(R.id.hotel_order_credit_code);
            holder.addressView = (TextView) convertView.findViewById(R.id.hotel_order_register_address);
            holder.telView = (TextView) convertView.findViewById(R.id.hotel_order_invoice_phone);
            holder.bankView = (TextView) convertView.findViewById(R.id.hotel_order_invoice_bank);
            holder.bankAccountView = (TextView) convertView.findViewById(R.id.hotel_order_bank_account);
            convertView.setTag(holder);
        } else {
            holder = (AddInvoiceViewHolder) convertView.getTag();
        }

        // Labels and hints are reapplied on every bind, recycled or not; each is looked up by key,
        // with the Chinese text as the fallback.
        holder.clearView.setText(LanguageUtils.getString("key.33.8", "清空"));
        holder.titleDescView.setText(LanguageUtils.getString("key.33.9", "企业名称"));
        holder.companyNameEdit.setHint(LanguageUtils.getString("key.33.10", "营业执照上的法定名称"));
        holder.invoiceNumView.setText(LanguageUtils.getString("key.33.11", "识别号"));
        holder.recognitionNumberEdit.setHint(LanguageUtils.getString("key.33.12", "纳税人识别号"));
        holder.creditCodeView.setText(LanguageUtils.getString("key.33.13", "信用代码"));
        holder.creditCodeEdit.setHint(LanguageUtils.getString("key.33.14", "统一社会信用代码"));
        holder.addressView.setText(LanguageUtils.getString("key.33.15", "注册地址"));
        holder.addressEdit.setHint(LanguageUtils.getString("key.33.16", "公司注册地址"));
        holder.telView.setText(LanguageUtils.getString("key.33.17", "联系电话"));
        holder.telEdit.setHint(LanguageUtils.getString("key.33.18", "区号－总机"));
        holder.bankView.setText(LanguageUtils.getString("key.33.19", "开户行"));
        holder.bankEdit.setHint(LanguageUtils.getString("key.33.20", "对外付款的开户行"));
        holder.bankAccountView.setText(LanguageUtils.getString("key.33.21", "开户行账号"));
        holder.bankAccountEdit.setHint(LanguageUtils.getString("key.33.22", "对外付款的银行账号"));
        holder.submitButton.setText(LanguageUtils.getString("key.33.23", "保存"));

        // This final copy lets the anonymous listeners below reach this row's holder.
        final AddInvoiceViewHolder viewHolder = holder;
        // Captured by the save and clear handlers, which write into this exact element of the
        // list.
        final InvoiceTitle invoiceTitle = list.get(position);
        // A null element leaves the row showing whatever the recycled view held before.
        if (invoiceTitle != null) {
            // The highlighted name is HTML, so fromHtml turns the font tag into colored spans; a
            // null TaxpayerName or keyword makes hightLightKeyWord return null, and the field then
            // gets an empty string.
            Spanned titleName = Html.fromHtml((hightLightKeyWord(invoiceTitle.TaxpayerName, keyStr) == null ?
                    "" : hightLightKeyWord(invoiceTitle.TaxpayerName, keyStr)));
            holder.companyNameEdit.setText(titleName);
            holder.recognitionNumberEdit.setText(invoiceTitle.TaxpayerNo);
            holder.addressEdit.setText(invoiceTitle.TaxpayerAddress);
            holder.telEdit.setText(invoiceTitle.TaxpayerTel);
            holder.bankEdit.setText(invoiceTitle.TaxpayerBank);
            holder.bankAccountEdit.setText(invoiceTitle.TaxpayerAccount);
            holder.creditCodeEdit.setText(invoiceTitle.UnifiedSocialCreditCode);
            // The use count and its suffix appear only when the count is positive; INVISIBLE
            // rather than GONE keeps the row layout from shifting.
            if (invoiceTitle.SaveTimes > 0) {
                holder.saveTimesView.setText(invoiceTitle.SaveTimes + "人选用");
                holder.saveTimesView.setVisibility(View.VISIBLE);
            } else {
                holder.saveTimesView.setVisibility(View.INVISIBLE);
            }
            if (list.size() == 1) {     // 如果只有一个
                holder.pageView.setVisibility(View.INVISIBLE);
            } else if (!StringUtils.isEmpty(invoiceTitle.TaxpayerName)) {
                holder.pageView.setVisibility(View.VISIBLE);
                holder.pageView.setText(position + "/" + (list.size() - 1));
            } else {
                holder.pageView.setVisibility(View.INVISIBLE);
            }
            // Sets the starting enabled state and background of the two exclusive fields from the
            // bound text, before any watcher is attached.
            editTextClearFucus(holder.recognitionNumberEdit, holder.recognitionLayout, holder.creditCodeLayout, holder.creditCodeEdit);
            // Re-checks the exclusivity after every edit, so typing the first character into one
            // field disables the other, and erasing it re-enables both.
            holder.recognitionNumberEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    editTextClearFucus(viewHolder.recognitionNumberEdit, viewHolder.recognitionLayout, viewHolder.creditCodeLayout, viewHolder.creditCodeEdit);
                }
            });
            holder.creditCodeEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    editTextClearFucus(viewHolder.recognitionNumberEdit, viewHolder.recognitionLayout, viewHolder.creditCodeLayout, viewHolder.creditCodeEdit);
                }
            });
            // If a taxpayer number is already present, tapping the credit code field opens a
            // dialog whose delete choice clears the taxpayer number; that field's watcher then
            // re-enables the credit code.
            holder.creditCodeEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewHolder.recognitionNumberEdit.getText().toString().trim().length() > 0) {
                        DialogBuilder.getInstance().createDialog(context, null, null, LanguageUtils.getString("key.33.28", "删除纳税人识别号后方可填写"), LanguageUtils.getString("key.1.23", "取消"), null, LanguageUtils.getString("key.30.4", "删除"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                viewHolder.recognitionNumberEdit.setText(null);
                            }
                        }).show();
                    }
                }
            });
            // Mirror image of the handler above: an existing credit code must be deleted before a
            // taxpayer number can be entered.
            holder.recognitionNumberEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewHolder.creditCodeEdit.getText().toString().trim().length() > 0) {
                        DialogBuilder.getInstance().createDialog(context, null, null, LanguageUtils.getString("key.33.27", "删除统一社会信用代码后方可填写"), LanguageUtils.getString("key.1.23", "取消"), null, LanguageUtils.getString("key.30.4", "删除"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                viewHolder.creditCodeEdit.setText(null);
                            }
                        }).show();
                    }
                }
            });
            // The row layouts run the same checks as the fields inside them, so a tap anywhere on
            // the surrounding row also raises the dialog.
            holder.recognitionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewHolder.creditCodeEdit.getText().toString().trim().length() > 0) {
                        DialogBuilder.getInstance().createDialog(context, null, null, LanguageUtils.getString("key.33.27", "删除统一社会信用代码后方可填写"), LanguageUtils.getString("key.1.23", "取消"), null, LanguageUtils.getString("key.30.4", "删除"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                viewHolder.creditCodeEdit.setText(null);
                            }
                        }).show();
                    }
                }
            });
            holder.creditCodeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewHolder.recognitionNumberEdit.getText().toString().trim().length() > 0) {
                        DialogBuilder.getInstance().createDialog(context, null, null, LanguageUtils.getString("key.33.28", "删除纳税人识别号后方可填写"), LanguageUtils.getString("key.1.23", "取消"), null, LanguageUtils.getString("key.30.4", "删除"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                viewHolder.recognitionNumberEdit.setText(null);
                            }
                        }).show();
                    }
                }
            });
            holder.submitButton.setOnClickListener(new View.OnClickListener() {    // 保存后提交
                @Override
                public void onClick(View v) {
                    // All seven fields are read trimmed, so input made only of spaces is stored as
                    // an empty string.
                    String strCompanyName = viewHolder.companyNameEdit.getText().toString().trim();
                    String strRecognitionNumber = viewHolder.recognitionNumberEdit.getText().toString().trim();
                    String strAddress = viewHolder.addressEdit.getText().toString().trim();
                    String strTel = viewHolder.telEdit.getText().toString().trim();
                    String strBank = viewHolder.bankEdit.getText().toString().trim();
                    String strBankAccount = viewHolder.bankAccountEdit.getText().toString().trim();
                    String strCreditCode = viewHolder.creditCodeEdit.getText().toString().trim();
                    // The list element itself is updated, so the caller's list reflects the edits.
                    invoiceTitle.TaxpayerName = strCompanyName;
                    invoiceTitle.TaxpayerAddress = strAddress;
                    invoiceTitle.TaxpayerTel = strTel;
                    invoiceTitle.TaxpayerBank = strBank;
                    invoiceTitle.UnifiedSocialCreditCode = strCreditCode;
                    invoiceTitle.TaxpayerAccount = strBankAccount;
                    invoiceTitle.TaxpayerNo = strRecognitionNumber;
                    // Sends one event for each non-empty field, with suffixes 005 to 011, then 012
                    // on every save whatever was filled; e.g. filling only the name and phone
                    // gives 005, 009 and 012.
                    if (!StringUtil.isEmpty(strCompanyName)) {
                        TrackUtil.trackEvent(context, pageNum + "005");
                    }
                    if (!StringUtil.isEmpty(strRecognitionNumber)) {
                        TrackUtil.trackEvent(context, pageNum + "006");
                    }
                    if (!StringUtil.isEmpty(strCreditCode)) {
                        TrackUtil.trackEvent(context, pageNum + "007");
                    }
                    if (!StringUtil.isEmpty(strAddress)) {
                        TrackUtil.trackEvent(context, pageNum + "008");
                    }
                    if (!StringUtil.isEmpty(strTel)) {
                        TrackUtil.trackEvent(context, pageNum + "009");
                    }
                    if (!StringUtil.isEmpty(strBank)) {
                        TrackUtil.trackEvent(context, pageNum + "010");
                    }
                    if (!StringUtil.isEmpty(strBankAccount)) {
                        TrackUtil.trackEvent(context, pageNum + "011");
                    }
                    TrackUtil.trackEvent(context, pageNum + "012");
                    listener.onTitleSelected(invoiceTitle);
                }
            });
            holder.clearView.setOnClickListener(new View.OnClickListener() {    // 清空
                @Override
                public void onClick(View v) {
                    // Clearing sets every field to an empty string rather than null; the adapter
                    // does not redraw itself and leaves that to whatever onTitlesChanged does with
                    // the list.
                    TrackUtil.trackEvent(context, pageNum + "004");
                    invoiceTitle.TaxpayerName = "";
                    invoiceTitle.TaxpayerAddress = "";
                    invoiceTitle.TaxpayerTel = "";
                    invoiceTitle.TaxpayerBank = "";
                    invoiceTitle.UnifiedSocialCreditCode = "";
                    invoiceTitle.TaxpayerAccount = "";
                    invoiceTitle.TaxpayerNo = "";
                    listener.onTitlesChanged(list);
                }
            });

        }
        return convertView;
    }

    /**
     * One holder is created for each inflated row and kept as that row's view tag.
     */
    public class AddInvoiceViewHolder {
        public EditText companyNameEdit;            // 企业抬头名
        public EditText recognitionNumberEdit;      // 识别号
        public EditText addressEdit;                // 注册地址
        public EditText telEdit;                    // 联系电话
        public EditText bankEdit;                   // 开户行
        public EditText bankAccountEdit;            // 银行账号
        public EditText creditCodeEdit;             // 统一信用代码
        public EditText titleNameEdit;              // 头名称
        public TextView saveTimesView;
        public TextView pageView;
        public TextView clearView;
        public Button submitButton;                 // 提交
        public RelativeLayout recognitionLayout;    // 识别号布局
        public RelativeLayout creditCodeLayout;     // 信用代码布局
        public TextView titleDescView;              // 企业抬头描述
        public TextView invoiceNumView;
        public TextView creditCodeView;
        public TextView addressView;
        public TextView telView;
        public TextView bankView;
        public TextView bankAccountView;
    }

    /**
     * Called at bind time and from both text watchers. The credit code is checked first, so if
     * both fields hold text the credit code stays editable and the taxpayer number is locked. The
     * color_eeeeee background marks the disabled row and white marks the editable ones.
     */
    private void editTextClearFucus(EditText recognitionEditText, RelativeLayout recognitionLayout, RelativeLayout creditCodeLayout, EditText creditCodeEditText) { // 识别号与信用代码只能填写其一
        if (creditCodeEditText.getText().toString().trim().length() > 0) { // 已填信用代码，禁用识别号
            recognitionLayout.setBackgroundColor(context.getResources().getColor(
                    R.color.color_eeeeee));
            creditCodeLayout.setBackgroundColor(context.getResources()
                    .getColor(R.color.white));
            creditCodeEditText.setEnabled(true);
            recognitionEditText.setEnabled(false);
        } else if (recognitionEditText.getText().toString().trim().length() > 0) { // 已填识别号，禁用信用代码
            creditCodeLayout.setBackgroundColor(context.getResources()
                    .getColor(R.color.color_eeeeee));
            recognitionLayout.setBackgroundColor(context.getResources()
                    .getColor(R.color.white));
            recognitionEditText.setEnabled(true);
            creditCodeEditText.setEnabled(false);
        } else if (recognitionEditText.getText().toString().trim().length() == 0
                && recognitionEditText.getText().toString().trim().length() == 0) { // 都为空时均可填写
            creditCodeLayout.setBackgroundColor(context.getResources()
                    .getColor(R.color.white));
            recognitionLayout.setBackgroundColor(context.getResources()
                    .getColor(R.color.white));
            recognitionEditText.setEnabled(true);
            creditCodeEditText.setEnabled(true);
        }
    }

    /**
     * Drops a null observer instead of passing it on to BaseAdapter.
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    /**
     * Wraps every occurrence of the keyword in a colored font tag, matching case exactly; e.g. the
     * name "ABC Trade" with the keyword "BC" gives "A<font color=#5f274e>BC</font> Trade". Returns
     * null if either argument is null.
     */
    private String hightLightKeyWord(String strCompLogoName, String strGo) {

        if (strCompLogoName != null && strGo != null) {

            strCompLogoName = strCompLogoName.replace(strGo, "<font color=#5f274e>" + strGo + "</font>");

            return strCompLogoName;
        }

        return null;
    }

    /**
     * Implemented by the screen that hosts the adapter: onTitleSelected receives the saved title,
     * and onTitlesChanged receives the whole list after a clear.
     */
    public interface InvoiceSelectListener {
        void onTitleSelected(InvoiceTitle invoiceTitle);

        void onTitlesChanged(List list);
    }
}
