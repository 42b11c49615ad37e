/*
 * Screen where the user chooses whether to request an invoice, which invoice title to use, and
 * whether to print it, then hands the choice back or books a print. One of the newInstance
 * overloads fills the fields; onCreateView builds the views and picks a current title with
 * initPersonData. onActivityCreated fills the texts with initData, decides booking mode from the
 * departure time, and calls onRefresh to fetch the member's titles. The fetch response replaces
 * the list and reruns the same two steps. saveAction stores the chosen title in preferences as
 * "MemberID,Title", which LastSelectInvoice reads back on a later visit. It then either passes the
 * title to the listener or submits a print booking, and in that case the page closes only from the
 * success dialog.
 */
package com.pelvevik.UI.Order;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.InvoiceListResponse;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.InvoiceTitle;
import com.pelvevik.widget.SwitchButton;
import com.almenex.util.Logger;
import com.almenex.common.dialog.DialogBuilder;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements the title picker's callback, so titles chosen in SelectInvoiceTitleFragment come back
 * through onSelectInvoiceTitle.
 */
public class SelectInvoiceFragmentV2 extends BaseFragment implements android.view.View.OnClickListener, android.widget.CompoundButton.OnCheckedChangeListener, SelectInvoiceTitleFragment.InvoiceTitleListener {
    //获取发票数据
    public static final int REQUEST_ID_GetInvoice = 1;
    //提交发票信息
    public static final int REQUEST_ID_SubmitInvoiceInfo = 2;

    private View selectInvoiceTitle;
    private SwitchButton switchInvoice;
    private TextView txtinvoice_title;
    private TextView txtinvoice_desc;
    private TextView txtinvoice_take;
    private TextView invoice_tip;
    private RelativeLayout layoutWater;
    private SwitchButton cbWater;

    private ActionBar actionBar;
    /**
     * The fragment owns this ArrayList, but addAll in newInstance copies references, so
     * IsCurrentInvoice flags set here also change the caller's InvoiceTitle objects.
     */
    private List<InvoiceTitle> list = new ArrayList<>();//发票抬头数据
    /**
     * Whatever newInstance puts here is replaced in onCreateView, because initPersonData reassigns
     * it.
     */
    private InvoiceTitle currentInvoice;//一份发票抬头
    //在线打印发票
    private boolean SupportBookingPrintInvoice;
    //打印选项：开关打开为1，关闭为2
    private int IsPrint;
    private String CheckInDate;
    private String CheckOutDate;
    private String RoomNo;
    private String OrderId;
    private String HotelID;

    //预约时间
    private String YuyueDate;
    /**
     * True only when booking print is supported and a departure time was given; it routes
     * saveAction to SubmitInvoice instead of just returning the title.
     */
    private boolean IsYuYue = false;

    /**
     * 是否是创建订单时展示的页面
     */
    private boolean IsFromCreateOrder = false;

    private InvoiceSelectListener listener;
    /**
     * Title the caller had saved before; IschangeData uses it only as the baseline for detecting
     * unsaved changes.
     */
    private InvoiceTitle resaveInvoice;


    /**
     * Overload for an existing order: OrderId, HotelID and RoomNo are later sent by onRefresh and
     * SubmitInvoice, and CheckOutDate becomes the print booking date.
     */
    public static SelectInvoiceFragmentV2 newInstance(List<InvoiceTitle> data, InvoiceSelectListener listener, InvoiceTitle local, String CheckInDate, String CheckOutDate, String RoomNo, String OrderId, String HotelID, boolean SupportBookingPrintInvoice) {
        SelectInvoiceFragmentV2 fragment = new SelectInvoiceFragmentV2();
        fragment.list.clear();
        if (!StringUtil.isEmpty(data))
            fragment.list.addAll(data);
        fragment.currentInvoice = local;
        fragment.listener = listener;
        fragment.CheckInDate = CheckInDate;
        fragment.CheckOutDate = CheckOutDate;
        fragment.RoomNo = RoomNo;
        fragment.OrderId = OrderId;
        fragment.HotelID = HotelID;
        fragment.SupportBookingPrintInvoice = SupportBookingPrintInvoice;
        return fragment;
    }

    /**
     * Overload for the order-creation flow: no order id or room is set, and IsFromCreateOrder
     * makes saveAction return the title to the listener even in booking mode.
     */
    public static SelectInvoiceFragmentV2 newInstance(List<InvoiceTitle> data, InvoiceSelectListener listener, InvoiceTitle resaveInvoice,
                                                      boolean SupportBookingPrintInvoice, String departureTime, boolean IsFromCreateOrder) {
        SelectInvoiceFragmentV2 fragment = new SelectInvoiceFragmentV2();
        fragment.list.clear();
        if (!StringUtil.isEmpty(data))
            fragment.list.addAll(data);
        fragment.resaveInvoice = resaveInvoice;
        fragment.listener = listener;
        fragment.SupportBookingPrintInvoice = SupportBookingPrintInvoice;

        //离店时间
        fragment.CheckOutDate = departureTime;

        fragment.IsFromCreateOrder = IsFromCreateOrder;

        return fragment;
    }

    /**
     * Minimal overload: the list stays empty and print booking stays off, so initPersonData falls
     * back to a personal title.
     */
    public static SelectInvoiceFragmentV2 newInstance(InvoiceSelectListener listener, InvoiceTitle resaveInvoice) {
        SelectInvoiceFragmentV2 fragment = new SelectInvoiceFragmentV2();
        fragment.resaveInvoice = resaveInvoice;
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Logger.log("h5", "离店时间：" + CheckOutDate);
        // Inflated without a parent; the view field comes from BaseFragment and is later used for
        // findViewById calls in onCheckedChanged and initData.
        view = inflater.inflate(R.layout.select_invoice_fragment_v2, null);
        actionBar = (ActionBar) view.findViewById(R.id.actionBar);
        actionBar.setOnClickHomeListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back press asks whether to save only when IschangeData reports a difference;
                // otherwise the page closes at once.
                if (IschangeData()) {
                    DialogBuilder.getInstance().createDialog(activity, null, null, getResources().getString(R.string.save_invoice_msg),
                            "不保存", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    closeCurrentPage();
                                }
                            },
                            "保存", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    saveAction();
                                }
                            }).show();
                } else {
                    closeCurrentPage();
                }
            }
        });

        actionBar.setOnClickActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAction();
            }
        });

        switchInvoice = (SwitchButton) view.findViewById(R.id.switchInvoice);
        // The invoice switch starts on, so the content area begins visible and saveAction takes
        // the invoice branch unless the user turns it off.
        switchInvoice.setChecked(true);
        switchInvoice.setOnCheckedChangeListener(this);

        selectInvoiceTitle = view.findViewById(R.id.btnchange);
        selectInvoiceTitle.setOnClickListener(this);
        layoutWater = (RelativeLayout) view.findViewById(R.id.layoutWater);
        txtinvoice_title = (TextView) view.findViewById(R.id.txtinvoice_title);
        txtinvoice_desc = (TextView) view.findViewById(R.id.txtinvoice_desc);
        txtinvoice_take = (TextView) view.findViewById(R.id.txtinvoice_take);
        invoice_tip = (TextView) view.findViewById(R.id.invoice_tip);
        cbWater = (SwitchButton) view.findViewById(R.id.switchWater);
        cbWater.setChecked(true);
        // Kept in step with cbWater starting checked (1 = print, 2 = no print) before any change
        // event fires.
        IsPrint = 1;
        cbWater.setOnCheckedChangeListener(this);
        if (null != list)
            initPersonData();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData runs before YuyueDate is set below, so the first call copies a null date into
        // PrintDate; the response-triggered initData and saveAction later fill it in.
        if (null != list)
            initData();
        //支持预约打印且离店时间不为空时，按离店时间预约
        if (SupportBookingPrintInvoice && !TextUtils.isEmpty(CheckOutDate)) {
            try {
                // Parsing and re-formatting with the same formatter normalizes the departure time.
                // If parsing fails, YuyueDate stays null but booking mode is still turned on.
                YuyueDate = AppUtils.dateFormat.format(AppUtils.dateFormat.parse(CheckOutDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            IsYuYue = true;
            actionBar.setActionTitle(R.string.yuyuefinish);
        } else {
            IsYuYue = false;
        }
        // Titles are fetched on every creation, and the response handler rebuilds the list and the
        // current title.
        onRefresh();
    }

    /**
     * 与历史发票信息对比
     *
     * @return
     */
    private boolean IschangeData() {
        // Returns true when there was no saved title but one is now chosen, when the invoice
        // switch was turned off over a saved title, or when the current title differs from the raw
        // value stored under "SelectInvoice".
        if (resaveInvoice == null && currentInvoice != null) {
            return true;
        }
        if (!switchInvoice.isChecked() && resaveInvoice != null) {
            return true;
        }
        if (!currentInvoice.Title.equals(PreferenceUtils.getString("SelectInvoice", ""))) {
            return true;
        }
        return false;
    }

    private void saveAction() {
        if (switchInvoice.isChecked()) {
            // A company title (Type 1) with no text blocks saving. Personal titles (Type 0) always
            // carry a text.
            if (currentInvoice.Type == 1 && TextUtils.isEmpty(currentInvoice.Title)) {
                NetworkUtil.show(activity, R.string.no_invoice);
                return;
            }
            // When the print row is hidden (booking print not supported), the title is always
            // marked as not printed (2), whatever the switch says.
            if (layoutWater.getVisibility() == View.GONE) {
                currentInvoice.IsPrint = 2;//不支持支持打印小票
            } else {
                currentInvoice.IsPrint = IsPrint;
            }

            //保存用户选择的最后一次发票信息
            if (GuestInfo.GetInstance() != null)
                PreferenceUtils.putString("SelectInvoice", GuestInfo.GetInstance().MemberID+","+currentInvoice.Title);


            // Booking is submitted only in booking mode and outside order creation. In every other
            // case the title goes straight to the listener and the page closes below.
            if (!IsYuYue || IsFromCreateOrder) {//如果IsFromCreateOrder == true 表示 是创建订单时请求此页面，此时数据需要返回给页面 , 由页面处理
                if (null != listener)
                    listener.onInvoiceSelected(currentInvoice);
            } else {
                //预约时间
                currentInvoice.PrintDate = YuyueDate;
                // The listener is told immediately, before the server answers. Returning here
                // leaves the page open until the success dialog's button calls closeCurrentPage.
                SubmitInvoice(currentInvoice);
                if (null != listener)
                    listener.onInvoiceSelected(currentInvoice);
                //提交成功后在提示框中关闭页面
                return;
            }
        } else {
            // Turning the invoice switch off reports null, so the caller learns no invoice is
            // wanted.
            if (null != listener)
                listener.onInvoiceSelected(null);
        }
        closeCurrentPage();
    }

    /**
     * 确定当前发票抬头；列表中没有"个人"抬头时追加一条
     */
    private void initPersonData() {

        //Step1 从 list 中判断是否有上次选择的发票抬头
        currentInvoice = LastSelectInvoice();
        //判断是否有上次选择的发票抬头
        if (currentInvoice != null) {
            //判断LIST是否包含上次选择的抬头，如果有，则将此抬头状态设置为真
            if (list != null && list.size() > 0) {
                //判断LIST是否包含上次选择的抬头
                if (IsIncludeLastInvoice()) {
                    // Runs only when the list holds the last-selected title: entries with a
                    // matching title are flagged current and all others are cleared.
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i) != null && list.get(i).Title != null && list.get(i).Title.equals(currentInvoice.Title)) {
                            list.get(i).IsCurrentInvoice = true;
                        } else {
                            list.get(i).IsCurrentInvoice = false;
                        }
                    }
                }

                //LIST不包含个人，则插入一条个人
                if (!IsIncludePerson()) {
                    // Appends a personal entry so the picker always offers one, without making it
                    // current here.
                    InvoiceTitle personInvoice = new InvoiceTitle();
                    personInvoice.Type = 0; //个人
                    personInvoice.Title = "个人";
                    personInvoice.Message = "住宿费";
                    list.add(personInvoice);
                }
            } else {

                // With an empty list, the personal entry is added and flagged current, while
                // currentInvoice stays the title found from preferences.
                InvoiceTitle personInvoice = new InvoiceTitle();
                personInvoice.Type = 0; //个人
                personInvoice.Title = "个人";
                personInvoice.Message = "住宿费";
                personInvoice.IsCurrentInvoice = true;
                //list集合为空，直接插入一条
                list.add(personInvoice);
            }
        } else {
            //没有上次选择的抬头，使用个人抬头
            currentInvoice = PersonInvoice();
            // When the list already has a personal entry, currentInvoice is a new object that is
            // not in the list.
            if (!IsIncludePerson())
                list.add(currentInvoice);
        }
    }


    /**
     * 判断LIST是否包含个人抬头
     *
     * @return
     */
    private boolean IsIncludePerson() {
        for (InvoiceTitle invoiceTitle : list) {
            // Entries are matched by title text only; Type is not checked.
            if (!TextUtils.isEmpty(invoiceTitle.Title) && invoiceTitle.Title.equals("个人")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 个人发票
     *
     * @return
     */
    private InvoiceTitle PersonInvoice() {
        // Builds a fresh personal title flagged current and clears the flag on every titled
        // non-personal list entry so at most one looks selected.
        InvoiceTitle personInvoice = new InvoiceTitle();
        personInvoice.Type = 0; //个人
        personInvoice.Title = "个人";
        personInvoice.Message = "住宿费";
        personInvoice.IsCurrentInvoice = true;

        //非个人抬头取消选中
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).Title != null && !list.get(i).Title.equals("个人")) {
                list.get(i).IsCurrentInvoice = false;
            }
        }

        return personInvoice;
    }

    /**
     * 从现有的LIST中查找上次选择的抬头，找到则返回；否则从本地保存的记录中读取
     *
     * @return
     */
    private InvoiceTitle LastSelectInvoice() {
        // The first entry flagged IsCurrentInvoice wins, before the saved preference is consulted.
        if (null != list && list.size() > 0) {
            for (InvoiceTitle lastSelectInvoice : list) {
                if (lastSelectInvoice.IsCurrentInvoice)
                    return lastSelectInvoice;
            }
        }
        try {
            // Falls back to the preference only for a logged-in user. Any exception while reading
            // it is swallowed and leads to null.
            if (!TextUtils.isEmpty(PreferenceUtils.getString("SelectInvoice", "")) && AppUtils.isLogin()) {
                // Takes the text after the first comma. For example, "88,Acme Ltd" yields "Acme
                // Ltd", and a value with no comma has indexOf = -1, so the whole string is used. A
                // personal title gives null.
                if (!PreferenceUtils.getString("SelectInvoice", "").substring(PreferenceUtils.getString("SelectInvoice", "").
                        indexOf(",") + 1, PreferenceUtils.getString("SelectInvoice", "").length()).equals("个人")) {
                    InvoiceTitle lastInvoiceResult = new InvoiceTitle();

                    // A title restored from preferences is always treated as a company title,
                    // since the personal case returned null above.
                    lastInvoiceResult.Type = 1; //公司发票
                    lastInvoiceResult.Title = PreferenceUtils.getString("SelectInvoice", "").substring(PreferenceUtils.getString("SelectInvoice", "").
                            indexOf(",") + 1, PreferenceUtils.getString("SelectInvoice", "").length()); //上次选择选择的发票抬头
                    lastInvoiceResult.IsCurrentInvoice = true;

                    return lastInvoiceResult;
                }
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * 判断LIST是否包含上次选择的抬头
     *
     * @return
     */
    private boolean IsIncludeLastInvoice() {
        for (InvoiceTitle invoiceTitle : list) {
            // LastSelectInvoice is re-evaluated for each element, so a flagged entry in the list
            // is itself the title being searched for.
            if (invoiceTitle != null && LastSelectInvoice() != null && !TextUtils.isEmpty(invoiceTitle.Title) && invoiceTitle.Title.equals(LastSelectInvoice().Title)) {
                return true;
            }
        }

        return false;
    }

    private void onRefresh() {
        try {
            // Queries the member's frequent titles for this order; the reply is handled as
            // REQUEST_ID_GetInvoice in onResponseSuccess.
            RequestInfo requestInfo = new RequestInfo(REQUEST_ID_GetInvoice,
                    "/local/guest/QueryMemberFrequenceyInvoiceTitles/", new JSONObject().put("Resvno", OrderId),
                    new InvoiceListResponse(), this, true);
            RequestSender.send(activity, requestInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void SubmitInvoice(InvoiceTitle Title) {
        try {
            JSONObject jb = new JSONObject();
            jb.put("OrderId", OrderId);
            jb.put("HotelID", HotelID);
            jb.put("RoomNo", RoomNo);
            // Member id and name are sent only when a guest session exists; otherwise those keys
            // are left out of the body.
            if (GuestInfo.GetInstance() != null) {
                jb.put("MemberId", GuestInfo.GetInstance().MemberID);
                jb.put("UserName", GuestInfo.GetInstance().Name);
            }
            jb.put("Title", Title.Title);
            // Type and IsPrint go out as strings, such as "1" and "2", not as JSON numbers.
            jb.put("InvoiceType", String.valueOf(Title.Type));
            jb.put("PrintTime", Title.PrintDate);//打印时间，取离店时间
            jb.put("IsPrint", String.valueOf(Title.IsPrint));
            RequestInfo requestInfo = new RequestInfo(REQUEST_ID_SubmitInvoiceInfo, "/local/Resv/SubmitInvoiceInfo/", jb,
                    new ResponseResult(), this, true);
            RequestSender.send(activity, requestInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The invoice switch shows or hides the details area; the print switch only records 1 or 2
        // in IsPrint for saveAction.
        if (buttonView == switchInvoice) {
            if (isChecked == true) {
                this.view.findViewById(R.id.contentLay).setVisibility(View.VISIBLE);
                this.view.findViewById(R.id.up_content).setVisibility(View.VISIBLE);
            } else {
                this.view.findViewById(R.id.contentLay).setVisibility(View.GONE);
                this.view.findViewById(R.id.up_content).setVisibility(View.GONE);

            }

        } else if (buttonView == cbWater) {
            if (isChecked) {
                IsPrint = 1;
            } else {
                IsPrint = 2;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnchange:
                // Opens the title picker over the whole content area, passing the shared list and
                // current title. The choice comes back through onSelectInvoiceTitle.
                AppUtils.addFragment(getFragmentManager(), this,
                        SelectInvoiceTitleFragment.createWithTitlesAndFlag(list, this, currentInvoice, false), android.R.id.content, null, true);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onBeforeRequest(int ReqCode) {
        // A new loading dialog is shown for each request; onResponseSuccess and onFinishRequest
        // both dismiss it.
        dialog = NetworkUtil.createLoadingDialog(activity, "");
        dialog.show();
        return super.onBeforeRequest(ReqCode);
    }

    @Override
    public boolean onResponseSuccess(ResponseResult response, int ReqCode) {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (response.isSuccess()) {
            if (ReqCode == REQUEST_ID_GetInvoice) {/** 发票列表接口 */
                InvoiceListResponse result = (InvoiceListResponse) response;
                // The server list replaces the local one, so titles appended earlier, such as the
                // personal entry, are dropped and then rebuilt by initPersonData.
                list.clear();
                if (result != null && !StringUtil.isEmpty(result.getInvoiceTitles())) {
                    list.addAll(result.getInvoiceTitles());
                    initPersonData();
                    initData();
                } else {//list为空，初始化个人发票
                    // With no titles returned, initData is not rerun, so the labels keep the
                    // values from the previous pass.
                    initPersonData();
                }
            }

            if (ReqCode == REQUEST_ID_SubmitInvoiceInfo) {
                // After a successful booking, only this dialog's button closes the page, which is
                // why saveAction returned early.
                DialogBuilder.createSimple(activity, null, "发票打印预约成功，请至前台领取发票。", "知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        closeCurrentPage();
                    }
                }).show();
            }

        } else {
            // A failed response of either kind only shows the server message; the page stays open.
            NetworkUtil.show(activity, response.getMessage());
        }

        return super.onResponseSuccess(response, ReqCode);
    }

    private void initData() {
        // Booking print switches the tip texts and shows the print row; without it the row is
        // hidden, which saveAction reads to force IsPrint = 2.
        if (SupportBookingPrintInvoice) {
            invoice_tip.setText(R.string.support_print_invoice);
            txtinvoice_take.setText(R.string.invoice_supportprint_take_desc);
            layoutWater.setVisibility(View.VISIBLE);
            view.findViewById(R.id.up_water).setVisibility(View.VISIBLE);
            //默认取离店时间
            if (null != currentInvoice)
                currentInvoice.PrintDate = YuyueDate;
        } else {
            invoice_tip.setText(R.string.invoice_tips);
            txtinvoice_take.setText(R.string.invoice_take_desc);
            layoutWater.setVisibility(View.GONE);
            view.findViewById(R.id.up_water).setVisibility(View.GONE);
        }
        if (null != currentInvoice) {
            if (!TextUtils.isEmpty(currentInvoice.Title))
                txtinvoice_title.setText(currentInvoice.Title);

            if (!TextUtils.isEmpty(currentInvoice.Message))
                txtinvoice_desc.setText(currentInvoice.Message);
            // Restores the print switch from the title: 1 gives on and 2 gives off. Any other
            // value, such as 0 on a title that was never saved, also gives on.
            if (currentInvoice.IsPrint == 1) {
                cbWater.setChecked(true);
            } else if (currentInvoice.IsPrint == 2) {
                cbWater.setChecked(false);
            } else {
                cbWater.setChecked(true);
            }
        }
    }

    @Override
    public boolean onFinishRequest(int ReqCode) {
        dialog.dismiss();
        return super.onFinishRequest(ReqCode);
    }

    @Override
    public void onSelectInvoiceTitle(InvoiceTitle invoiceTitle, boolean selectInvoice) {

        if (invoiceTitle != null) {
            //设置当前要开发票抬头
            currentInvoice = invoiceTitle;

            //取消列表中所有抬头的选中状态
            if (selectInvoice) {
                for (InvoiceTitle mInvoiceTitle : list) {
                    mInvoiceTitle.IsCurrentInvoice = false;
                }

                //将当前抬头加入列表
                list.add(currentInvoice);
            }

            //设置发票抬头
            if (!TextUtils.isEmpty(currentInvoice.Title)) {
                txtinvoice_title.setText(currentInvoice.Title);
            } else {
                // An empty title clears the label, but an empty message leaves the previous
                // description in place.
                txtinvoice_title.setText("");
            }

            //设置发票描述内容
            if (!TextUtils.isEmpty(currentInvoice.Message))
                txtinvoice_desc.setText(currentInvoice.Message);
        }

    }

    private void closeCurrentPage() {
        // Inside a back stack the fragment pops itself; when it is the bottom entry, the host
        // activity finishes with RESULT_OK.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
            activity.overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
        }
    }

    /**
     * Callback for the caller: it receives the chosen title, or null when the user turned
     * invoicing off.
     */
    public interface InvoiceSelectListener {
        void onInvoiceSelected(InvoiceTitle title);
    }
}
