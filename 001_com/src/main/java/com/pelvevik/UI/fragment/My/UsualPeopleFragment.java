/*
 * Shows one list screen with three tabs (frequent travellers, invoice titles and mailing
 * addresses) that all share a single ListView, with one adapter per tab swapped in as the tab
 * changes. Each tab's data is fetched through RequestSender with this fragment as callback, then
 * stored in a per-tab list and bound through BindData or the Bind*Data methods. switchType holds
 * the active tab and gates every bind, click, add and delete. Add and edit screens are started for
 * a result, with the item being edited passed through MailAddressCache. A successful return
 * triggers a fresh fetch, and deletes go through a confirm dialog and are applied to the cached
 * list when the server answers.
 */
package com.pelvevik.UI.fragment.My;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.EmptyView;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.InvoiceListResponse;
import com.pelvevik.biz.ResponsePaser.MailAddressListResponse;
import com.pelvevik.biz.ResponsePaser.PermanentPeopleResponse;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.InvoiceTitle;
import com.pelvevik.entity.MailAddress;
import com.pelvevik.entity.PermanentPerson;
import com.pelvevik.widget.ListViewCompat;
import com.pelvevik.widget.SlideView;
import com.almenex.common.LanguageUtils;
import com.almenex.common.TrackUtil;
import com.almenex.common.dialog.DialogBuilder;
import com.almenex.hotel.order.createorder.model.PrivateInvoiceEntity;
import com.almenex.hwallet.AddMailingAddrActivity;
import com.almenex.util.json.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 常用人群，界面
 */
public class UsualPeopleFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, DeleteListener, SlideView.SlideListener {
    /**
     * Request IDs sent with each RequestInfo and matched in onBeforeRequest and onResponseSuccess
     * to tell the responses apart. They reuse the values 1 to 6, as do the activity request codes
     * below, but the two sets are read in different callbacks, so they never collide.
     */
    public static final int REQUEST_ID_QueryPermanentPeople = 1;//查询常用人
    public static final int REQUEST_ID_DeletePermanentPeople = 2;//删除常用人
    public static final int REQUEST_ID_GetInvoice = 3;//获取发票
    public static final int REQUEST_ID_DeleteInvoiceTitleBytId = 4;//删除发票
    public static final int REQUEST_ID_DeleteMailAddress = 5;//删除邮寄地址
    public static final int REQUEST_ID_GetMailAddress = 6;//邮寄地址查询
    /**
     * Tab identifiers held in switchType, which every switch in this class uses to pick the
     * matching list, adapter and screen.
     */
    private static final int USUALPEOPLE = 1;//常住人
    private static final int INVOICETITLE = 2;//发票抬头
    private static final int MAIL_ADDRESS = 3;//邮寄地址
    private ListViewCompat listView;
    private TextView txtusualperson;//常住人
    private TextView txtinvoice;//发票
    private TextView mailAddressTv;//邮寄地址
    private LinearLayout layoutusualperson;
    private LinearLayout layoutinvoice;
    private LinearLayout addressMainLayout;//邮寄地址主页面布局容器
    /**
     * Activity request codes, compared only in onActivityResult to decide which list to fetch
     * again after an add or edit screen returns RESULT_OK.
     */
    private final int REQUEST_CODE_ADD_MAIL_ADDRESS = 1;//添加地址请求码
    private final int REQUEST_CODE_ADD_PEOPLE = 2;//添加常用人请求码
    private final int REQUEST_CODE_ADD_INVOICE_TITLE = 3;//添加发票请求码
    private final int REQUEST_CODE_EDIT_PEOPLE = 4;//修改常用人请求码
    private final int REQUEST_CODE_EDIT_INVOICE_TITLE = 5;//修改发票请求码
    private final int REQUEST_CODE_EDIT_MAIL_ADDRESS = 6;//修改邮寄地址请求码
    /**
     * Each adapter is created lazily on the first bind of its tab and then reused. The shared
     * ListView is pointed back at it with setAdapter every time that tab is bound.
     */
    private UsualPeopleAdapter Peopleadapter;
    private UsualInvoiceAdapter Invoiceadapter;
    private UsualMailAddressAdapter mailAddressAdapter;//邮寄地址适配器
    /**
     * Per-tab data caches filled by the query responses. Null means not yet fetched, and an empty
     * list means the server returned nothing or the list was cleared before a refetch. The invoice
     * tab needs both Invoicelist and entityList, because its adapter shows the two kinds together.
     */
    private List<PermanentPerson> Personlist = null;
    private List<InvoiceTitle> Invoicelist = null;
    private List<MailAddress> mailAddressList = null;//邮寄地址集合
    /**
     * The item currently being edited or deleted. deleteUsualPeople and deleteMailAddress store
     * their target here so that the delete response can remove that same object from its list.
     * Picking another item before the response arrives changes which object gets removed.
     */
    private PermanentPerson person;
    private InvoiceTitle invoiceTitle;
    private PrivateInvoiceEntity privateInvoiceEntity;
    private List<PrivateInvoiceEntity> entityList;
    private MailAddress mailAddress;
    private EmptyView emptyView = null;
    /**
     * Starts on the frequent traveller tab, and is changed only by the three switch*Btn methods.
     */
    private int switchType = USUALPEOPLE;
    /**
     * The row whose slide menu is open. onSlide keeps it so the row can be closed when a different
     * row starts sliding.
     */
    private SlideView mLastSlideViewWithStatusOn;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Prefix for tracking events: each event appends a three-digit suffix, so "505" plus "003"
        // sends "505003".
        pageNumStr = "505";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.usual_people_fragment, container, false);
        listView = (ListViewCompat) view.findViewById(R.id.listView);
        emptyView = (EmptyView) view.findViewById(R.id.emptyView);
        actionBar = (ActionBar) view.findViewById(R.id.actionBar);
        view.findViewById(R.id.usualpersontab).setOnClickListener(this);
        view.findViewById(R.id.invoicetab).setOnClickListener(this);
        view.findViewById(R.id.usual_people_fragment_mail_address_layout_id).setOnClickListener(this);//邮寄地址tab标签
        txtusualperson = (TextView) view.findViewById(R.id.txtusualperson);
        txtinvoice = (TextView) view.findViewById(R.id.txtinvoice);
        mailAddressTv = (TextView) view.findViewById(R.id.usual_people_fragment_mail_address_tv_id);//邮寄地址tv
        layoutusualperson = (LinearLayout) view.findViewById(R.id.layoutusualperson);
        layoutinvoice = (LinearLayout) view.findViewById(R.id.layoutinvoice);
        addressMainLayout = (LinearLayout) view.findViewById(R.id.usual_people_fragment_mail_address_initor_layout_id);
        listView.setOnItemClickListener(this);
        // The footer is inflated against the list so that it picks up list layout params, and its
        // image is hidden so that only the tip text shows.
        View footView = inflater.inflate(R.layout.footer_view, listView,false);
        TextView lblTip = (TextView) footView.findViewById(R.id.lblTip);
        lblTip.setText(LanguageUtils.getText("key.30.5", ""));
        footView.findViewById(R.id.image).setVisibility(View.GONE);
        // Added with isSelectable false so the footer takes no item clicks, which keeps
        // onItemClick positions within the data rows.
        listView.addFooterView(footView,null,false);
        actionBar.setFragment(this);
        actionBar.setActionDrawable(R.drawable.icon_title_bar_add);
        // The action bar's add button opens the add screen that matches the current tab. The
        // result comes back to onActivityResult under the ADD request codes.
        actionBar.setOnClickActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a second tap that arrives too soon, so the add screen is not opened
                // twice.
                if (AppUtils.isFastDoubleClick()) {
                    return;
                }
                Intent intent = null;
                switch (switchType) {
                    case USUALPEOPLE://添加常用人
                        TrackUtil.trackEvent(activity, pageNumStr + "003");
                        // Clearing the cached traveller before opening the add screen lets
                        // onActivityResult treat a non-null cache as proof that a new traveller
                        // was saved.
                        MailAddressCache.setPerson((PermanentPerson)null);//清空数据源，在没有接收返回的时候
                        intent = new Intent(activity, AddPeopleActivity.class);
                        intent.putExtra("prePageNumStr", pageNumStr);
                        intent.putExtra("fromType",0);
                        startActivityForResult(intent, REQUEST_CODE_ADD_PEOPLE);
                        activity.overridePendingTransition(R.anim.slide_in_from_bottom_300,0);//进入 动画
                        break;
                    case INVOICETITLE://添加发票抬头
                        TrackUtil.trackEvent(activity, pageNumStr + "023");
                        MailAddressCache.setInvoiceTitle((InvoiceTitle)null);//清空数据源，在没有接收返回的时候
                        intent = new Intent(getActivity(), AddinvoiceActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_ADD_INVOICE_TITLE);
                        break;
                    case MAIL_ADDRESS://添加邮寄地址
                        TrackUtil.trackEvent(activity, pageNumStr + "013");
                        MailAddressCache.setMailAddress((MailAddress)null);//清空数据缓存，即将添加新的邮寄地址
                        intent = new Intent(getActivity(), AddMailingAddrActivity.class);
                        intent.putExtra("prePageNumStr", pageNumStr);
                        startActivityForResult(intent, REQUEST_CODE_ADD_MAIL_ADDRESS);
                        break;
                }
            }
        });
        // The initial tab setup and first fetch run only when the fragment is created fresh, not
        // when it is restored from saved state.
        if (savedInstanceState == null)
            switchUsualBtn();
        actionBar.setTitle(LanguageUtils.getText("key.30.1", ""));
        txtusualperson.setText(LanguageUtils.getText("key.30.2", ""));
        txtinvoice.setText(LanguageUtils.getText("key.30.3", ""));
        // The mailing address tab is shown only when LanguageUtils reports that the feature is
        // supported for the current language.
        if (!LanguageUtils.isMailAddressSupported()){
            view.findViewById(R.id.usual_people_fragment_mail_address_layout_id).setVisibility(View.GONE);//按钮隐藏
        }else {
            view.findViewById(R.id.usual_people_fragment_mail_address_layout_id).setVisibility(View.VISIBLE);
        }
        return view;
    }
    /**
     * 绑定数据
     *
     * @param type 界面类型
     */
    private void BindData(int type) {
        // Shows either the empty placeholder or the list for the given tab, based on whether its
        // cached data is empty. The invoice tab counts as empty only when both Invoicelist and
        // entityList are null or empty. For example, no titles but one private invoice entity
        // still shows the list.
        switch (type) {
            case USUALPEOPLE://常住人
                if (Personlist == null || Personlist.size() == 0) {
                    emptyView.setImage(R.drawable.nohuman);
                    emptyView.setTitle(LanguageUtils.getText("key.30.17", "您还没有常住旅客信息，快去添加吧..."));
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    BindPersonData();
                }
                break;
            case INVOICETITLE://发票抬头
                if ((Invoicelist == null || Invoicelist.size() == 0) && (entityList == null || entityList.size() == 0)) {
                    emptyView.setImage(R.drawable.no_usual_invoice);
                    emptyView.setTitle(LanguageUtils.getText("key.32.6", "您还没有发票抬头，快去添加吧"));
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    BindInvoiceData();
                }
                break;
            case MAIL_ADDRESS://邮寄地址
               if (mailAddressList == null || mailAddressList.size() == 0){//未设置邮寄地址
                   emptyView.setImage(R.drawable.no_usual_address);
                   emptyView.setTitle(getResources().getString(R.string.str_074));
                   emptyView.setVisibility(View.VISIBLE);
                   listView.setVisibility(View.GONE);
               }else {//设置了邮寄地址
                   emptyView.setVisibility(View.GONE);
                   listView.setVisibility(View.VISIBLE);
                   BindMailAddressData();//绑定邮寄地址数据


               }
               break;
        }

    }

    /**
     * 刷新重新加载数据
     *
     * @param type 界面类型
     */
    public void onRefresh(int type) {
        // Rebinds from the cache when the tab already has data, and otherwise fetches from the
        // server. For invoices only Invoicelist is checked, so a tab holding only private entities
        // is fetched again.
        switch (type) {
            case USUALPEOPLE:
                if (Personlist != null && Personlist.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    BindPersonData();
                } else {
                    GetPermanentPeople();
                }
                break;
            case INVOICETITLE:
                if (Invoicelist != null && Invoicelist.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    BindInvoiceData();
                } else {
                    GetInvoiceTitles();
                }
                break;
            case MAIL_ADDRESS:
                if (mailAddressList != null && mailAddressList.size() > 0){//已经设置了
                    emptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    BindMailAddressData();//邮寄地址数据重新绑定
                }else {//重新发起邮寄地址查询
                    GetMailAddresses();
                }
                break;
        }

    }
    /**
     * Queries the frequent traveller list with getType "0". Any exception while building or
     * sending the request is only printed, so no request goes out and the list stays as it was.
     */
    private void GetPermanentPeople() {
        try {
            RequestSender.send(activity, new RequestInfo(REQUEST_ID_QueryPermanentPeople, "/local/Guest/GetUsualPassengerList/", new JSONObject().put("getType", "0"), new PermanentPeopleResponse(), this,true));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询邮寄地址信息
     */
    private void GetMailAddresses(){
        // Queries mailing addresses with no request body. The response lands in onResponseSuccess
        // under REQUEST_ID_GetMailAddress.
        try{
            RequestSender.send(activity,new RequestInfo(REQUEST_ID_GetMailAddress,"/local/Guest/GetPostAddressList/",null,new MailAddressListResponse(),this,true));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void GetInvoiceTitles() {
        // Fetches both invoice titles and private invoice entities in one request.
        // InvoiceListResponse splits them into the two lists.
        try {
            RequestSender.send(activity, new RequestInfo(REQUEST_ID_GetInvoice, "/local/guest/QueryMemberInvoiceInfos/", null, new InvoiceListResponse(), this,true));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示常用人数据
     */
    private void BindPersonData() {
        // Binds only while the traveller tab is active, so a response that arrives after the user
        // switched tabs does not replace the adapter the visible tab uses.
        if (switchType == USUALPEOPLE) {
            if (Peopleadapter == null) {
                Peopleadapter = new UsualPeopleAdapter(this, this, this);
            }
            listView.setAdapter(Peopleadapter);
            Peopleadapter.setData(Personlist);
        }
    }

    /**
     * 显示发票数据
     */
    private void BindInvoiceData() {
        // Same tab guard as the traveller bind. The adapter takes both invoice lists at once.
        if (switchType == INVOICETITLE) {
            if (Invoiceadapter == null) {
                Invoiceadapter = new UsualInvoiceAdapter(this, this, this);
            }
            listView.setAdapter(Invoiceadapter);
            Invoiceadapter.setData(Invoicelist, entityList);
        }
    }

    /**
     * 显示邮寄地址数据
     */
    private void BindMailAddressData(){
        // Same tab guard, for the mailing address adapter.
        if (switchType == MAIL_ADDRESS){

            if (mailAddressAdapter == null){
                mailAddressAdapter = new UsualMailAddressAdapter(this,this,this);
            }
            listView.setAdapter(mailAddressAdapter);
            mailAddressAdapter.setData(mailAddressList);
        }


    }

    @Override
    public boolean onBeforeRequest(int requestId) {
        switch (requestId) {
            case REQUEST_ID_QueryPermanentPeople:
            case REQUEST_ID_DeletePermanentPeople:
            case REQUEST_ID_GetInvoice:
            case REQUEST_ID_DeleteInvoiceTitleBytId:
            case REQUEST_ID_DeleteMailAddress://发送删除邮寄地址的请求
            case REQUEST_ID_GetMailAddress://查询邮寄地址信息
                if (dialog == null) {
                    dialog = NetworkUtil.createLoadingDialog(getActivity());
                }
                if (dialog != null && !dialog.isShowing())
                    dialog.show();
                break;
        }
        return super.onBeforeRequest(requestId);
    }

    @Override
    public boolean onResponseSuccess(ResponseResult response, int requestId) {
        if (response.isSuccess()) {
            switch (requestId) {
                case REQUEST_ID_QueryPermanentPeople:
                    // Replaces the whole cache with the server list, then lets BindData choose
                    // between the empty view and the list.
                    Personlist = ((PermanentPeopleResponse) response).getPeople();
                    BindData(USUALPEOPLE);
                    break;
                case REQUEST_ID_DeletePermanentPeople:
                    if (Personlist != null) {
                        // Removes the traveller chosen in deleteUsualPeople through
                        // List.remove(Object), so a match depends on that object's equals. When
                        // the last one is gone, the empty placeholder replaces the list.
                        Personlist.remove(person);
                        Peopleadapter.setData(Personlist);
                        if (Personlist.size() == 0) {
                            emptyView.setImage(R.drawable.nohuman);
                            emptyView.setTitle(LanguageUtils.getText("key.30.17", "您还没有常住旅客信息，快去添加吧..."));
                            emptyView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                    }
                    break;
                case REQUEST_ID_GetInvoice:
                    // Both kinds of invoice come from the one response. Blank titles are dropped
                    // before binding, so they never show up as rows.
                    InvoiceListResponse invoiceListResponse = (InvoiceListResponse) response;
                    Invoicelist = invoiceListResponse.getInvoiceTitles();
                    entityList = invoiceListResponse.getPrivateInvoices();
                    //删除发票抬头为空的对象
                    removeOrdinaryTitleNull();
                    BindData(INVOICETITLE);
                    break;
                case REQUEST_ID_DeleteInvoiceTitleBytId:
                    String tId = null;
                    // The deleted item is read back from the response data and may be either kind
                    // of invoice. Its id is taken from tId, falling back to Tid, and the item is
                    // removed from the matching list.
                    Object obj = response.getData();
                    if (obj != null && obj instanceof PrivateInvoiceEntity) {
                        PrivateInvoiceEntity priItem = (PrivateInvoiceEntity) obj;
                        tId = priItem.tId;
                        if (tId == null) {
                            tId = priItem.Tid;
                        }
                        if (entityList.contains(obj)) {
                            entityList.remove(obj);
                        }
                    }
                    if (obj != null && obj instanceof InvoiceTitle) {
                        InvoiceTitle item = (InvoiceTitle) obj;
                        tId = item.tId;
                        if (tId == null) {
                            tId = item.Tid;
                        }
                        if (Invoicelist.contains(obj)) {
                            Invoicelist.remove(obj);
                        }
                        // When the deleted title is the one currently marked as selected, the
                        // stored selection and its flag are cleared as well.
                        if (AppUtils.isSelectedInvoice(item)){
                            PreferenceUtils.putString("SelectInvoice", "");
                            PreferenceUtils.putBoolean("IsSelectInvoice",false);
                        }
                    }
                    Invoiceadapter.setData(Invoicelist, entityList);

                    // A title stored as JSON under invoiceTitleOrdinary is cleared when its id
                    // matches the deleted one, ignoring case. For example, a stored "ab12" is
                    // cleared when "AB12" is deleted. A null deleted id never matches.
                    String dataStr = PreferenceUtils.getString("invoiceTitleOrdinary", null);

                    if (!StringUtil.isEmpty(dataStr)) {
                        InvoiceTitle item = JsonUtil.fromJson(dataStr, InvoiceTitle.class);
                        if (item != null) {
                            String dataTid = item.tId;
                            if (dataTid == null) {
                                dataTid = item.Tid;
                            }

                            if (dataTid != null && dataTid.equalsIgnoreCase(tId)) {
                                PreferenceUtils.putString("invoiceTitleOrdinary", null);
                            }
                        }
                    }
                    break;
                case REQUEST_ID_DeleteMailAddress://删除邮寄地址回调
                    if (mailAddressList != null){
                        // Removes the address chosen in deleteMailAddress. When the list becomes
                        // empty, the placeholder is shown with the invoice image and the address
                        // message.
                        mailAddressList.remove(mailAddress);
                        mailAddressAdapter.setData(mailAddressList);
                        if (mailAddressList.size() == 0){
                            emptyView.setImage(R.drawable.no_usual_invoice);
                            emptyView.setTitle(getResources().getString(R.string.str_074));
                            emptyView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                    }
                    break;
                case REQUEST_ID_GetMailAddress://查询邮寄地址回调
                    MailAddressListResponse mailAddressListResponse = (MailAddressListResponse) response;
                    mailAddressList = mailAddressListResponse.getAddresses();
                    BindData(MAIL_ADDRESS);//绑定邮寄地址数据

                    break;
            }
        } else {
            // Only the three query requests rebind on failure. Failed deletes leave the lists
            // unchanged and only show the message.
            if (requestId == REQUEST_ID_QueryPermanentPeople) {
                BindData(USUALPEOPLE);
            } else if(requestId == REQUEST_ID_GetInvoice){
                BindData(INVOICETITLE);
            } else if (requestId == REQUEST_ID_GetMailAddress){//查询邮寄地址信息；
                BindData(MAIL_ADDRESS);
            }
            NetworkUtil.show(activity, response.getMessage());
        }
        return super.onResponseSuccess(response, requestId);
    }

    @Override
    public boolean onResponseError(Throwable error, String content, int requestId) {
        if (TextUtils.isEmpty(content)) {
            content = "";
        }
        ToastUtil.show(activity, content);
        return super.onResponseError(error, content, requestId);
    }

    @Override
    public boolean onFinishRequest(int requestId) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        return super.onFinishRequest(requestId);
    }

    /**
     * 当前点击的列表位置
     */
    int clickItem = -1;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        //SlideView 打开状态，不做响应
        LinearLayout con = (LinearLayout) view;
        // Each row is a LinearLayout whose second child may be a SlideView. While that row's slide
        // menu is open the tap is ignored, so that closing the menu does not also open the editor.
        View view2 = con.getChildAt(1);
        if (view2 instanceof SlideView) {
            if (!((SlideView) view2).isItemClickable()) {
                return;
            }
        }
        if (position < 0) {
            return;
        }
        clickItem = position;
        Intent intent = null;
        switch (switchType) {
            case USUALPEOPLE:
                TrackUtil.trackEvent(activity, pageNumStr + "001");
                // Guards against a tap that does not match a cached traveller, for example a
                // position at or past the list size.
                if (StringUtil.isEmpty(Personlist) || position >= Personlist.size())
                    return;
                person = Personlist.get(position);
                MailAddressCache.setPerson(person);//编辑之前把选中的常住人，放入到缓存中
                intent = new Intent(activity, AddPeopleActivity.class);
                intent.putExtra("prePageNumStr", pageNumStr);
                intent.putExtra("fromType",0);
                startActivityForResult(intent, REQUEST_CODE_EDIT_PEOPLE);
                activity.overridePendingTransition(R.anim.slide_in_from_bottom_300,0);//进入 动画
                break;
            case INVOICETITLE:
                TrackUtil.trackEvent(activity, pageNumStr + "021");
                intent = new Intent(getActivity(), AddinvoiceActivity.class);
                if (Invoiceadapter == null)
                    return;
                Bundle bundle = new Bundle();
                // The invoice adapter mixes both kinds. The second instanceof check wins, so an
                // object that is a PrivateInvoiceEntity is always sent as one, even if it is also
                // an InvoiceTitle.
                Object obj = Invoiceadapter.getItem(position);
                invoiceTitle = null;
                privateInvoiceEntity = null;
                if (obj instanceof InvoiceTitle)
                    invoiceTitle = (InvoiceTitle) obj;
                if (obj instanceof PrivateInvoiceEntity) {
                    invoiceTitle = null;
                    privateInvoiceEntity = (PrivateInvoiceEntity) obj;
                }
                if (invoiceTitle != null) {
                    bundle.putSerializable("invoiceTitle", invoiceTitle);
                    bundle.putBoolean("isPtivateInvoice", false);
                } else if (privateInvoiceEntity != null) {
                    bundle.putSerializable("privateInvoiceEntity", privateInvoiceEntity);
                    bundle.putBoolean("isPtivateInvoice", true);
                }
                // isModify tells the invoice screen to open in edit mode, and isPtivateInvoice
                // tells it which serialized key holds the item.
                bundle.putBoolean("isModify", true);
                intent.putExtra("value", bundle);
                bundle.putBoolean("usualPeopleFragment", true);
                intent.putExtra("prePageNumStr", pageNumStr);
                startActivityForResult(intent,REQUEST_CODE_EDIT_INVOICE_TITLE);
                // The invoice layout is hidden while the editor is open. onResume makes it visible
                // again by rerunning switchInvoiceBtn while this tab is active.
                layoutinvoice.setVisibility(View.GONE);
                break;
            case  MAIL_ADDRESS://邮寄地址
                TrackUtil.trackEvent(activity, pageNumStr + "011");
                if (StringUtil.isEmpty(mailAddressList) || position > mailAddressList.size())
                    return;
                Intent intent2 = new Intent(getActivity(), AddMailingAddrActivity.class);
                intent2.putExtra("isUpdate", true);//修改模式
                // The chosen address is kept in mailAddress and also cached, so the update screen
                // can load it.
                mailAddress = mailAddressList.get(position);
                MailAddressCache.setMailAddress(mailAddress);//编辑之前把选中的邮寄地址，放入到缓存中
                startActivityForResult(intent2, REQUEST_CODE_EDIT_MAIL_ADDRESS);
                break;


        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            listView.requestFocus();
            if (switchType == USUALPEOPLE) {
                if (Peopleadapter != null) {
                    Peopleadapter.notifyDataSetChanged();
                }
            } else if (switchType == INVOICETITLE) {
                if (Invoiceadapter != null) {
                    Invoiceadapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onSlide(View view, int status, int item) {
        if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
            mLastSlideViewWithStatusOn.shrink();
        }

        //状态 2 表示滑动打开
        if (status == SlideView.SLIDE_STATUS_ON) {
            mLastSlideViewWithStatusOn = (SlideView) view;
        }
    }

    @Override
    public void onDelete(int position) {
        switch (switchType) {
            case USUALPEOPLE:
                TrackUtil.trackEvent(activity, pageNumStr + "002");
                deleteUsualPeople(position);
                break;
            case INVOICETITLE:
                TrackUtil.trackEvent(activity, pageNumStr + "022");
                deleteInvoice(position);
                break;
            case MAIL_ADDRESS://删除邮寄地址
                TrackUtil.trackEvent(activity, pageNumStr + "012");
                deleteMailAddress(position);
                break;
        }
    }

    /**
     * 删除邮寄地址
     * @param position 位置
     */
    private void deleteMailAddress(int position){

        // Stops when the address adapter has not been created, since there is then no row to
        // delete.
        if(mailAddressAdapter == null)
            return;
        mailAddress = (MailAddress) mailAddressAdapter.getItem(position);

        // The delete request is sent only when the dialog's confirm button is pressed. It reads
        // mailAddress at that moment, not the item fetched when the dialog opened.
        DialogBuilder.getInstance().createDialog(activity, null, null, activity.getResources().getString(R.string.str_019), "", null, "", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try{
                    RequestSender.send(activity,new RequestInfo(REQUEST_ID_DeleteMailAddress,"/local/Guest/DeletePostAddress/",new JSONObject().put("Id",mailAddress.Id),new ResponseResult(),UsualPeopleFragment.this,true));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).show();
    }

    /**
     * 删除发票
     *
     * @param position 位置
     */
    private void deleteInvoice(int position) {
        // Takes the tid sent to the server from whichever kind of invoice the row holds. An object
        // that is neither kind is sent with an empty tid.
        final Object obj = Invoiceadapter.getItem(position);
        final String tId;
        // The exclusion check routes any PrivateInvoiceEntity to the second branch, even one that
        // is also an InvoiceTitle.
        if (obj instanceof InvoiceTitle && !(obj instanceof PrivateInvoiceEntity)) {
            InvoiceTitle item = (InvoiceTitle) obj;
            invoiceTitle = item;
            // For a title, tId wins and Tid is the fallback, while for a private entity the order
            // is reversed. For example, a title with tId null and Tid "7" sends "7".
            tId = item.tId != null ? item.tId : item.Tid;
        } else if (obj instanceof PrivateInvoiceEntity) {
            PrivateInvoiceEntity priItem = (PrivateInvoiceEntity) obj;
            privateInvoiceEntity = priItem;
            tId = priItem.Tid != null ? priItem.Tid : priItem.tId;
        } else {
            tId = "";
        }
        DialogBuilder.getInstance().createDialog(activity, null, null, LanguageUtils.getText("key.32.7", activity.getResources().getString(R.string.MSG_delect_invoice)), LanguageUtils.getText("key.1.23", ""), null, LanguageUtils.getText("key.1.69", ""), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // The item itself travels with the request as extra data, which is why the
                    // success handler can read it back with getData and remove it from the right
                    // list.
                    RequestSender.sendRequestWithData(activity, new RequestInfo(REQUEST_ID_DeleteInvoiceTitleBytId, "/local/guest/DeleteMemberInvoiceInfo/", new JSONObject().put("tid", tId), new ResponseResult(), UsualPeopleFragment.this,true), obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).show();
    }

    /**
     * 删除常住人
     *
     * @param position 位置
     */
    private void deleteUsualPeople(int position) {
        // Stores the target in person before the dialog opens. Confirming sends its Id and CRMID,
        // and the success handler removes that same object.
        person = (PermanentPerson) Peopleadapter.getItem(position);
        DialogBuilder.getInstance().createDialog(activity, null, null, LanguageUtils.getText("key.30.18", activity.getResources().getString(R.string.MSG_MYHTINNS_023)), LanguageUtils.getText("key.1.23", ""), null, LanguageUtils.getText("key.1.69", ""), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                person = person;
                try {
                    RequestSender.send(activity, new RequestInfo(REQUEST_ID_DeletePermanentPeople, "/local/Guest/DeleteUsualPassenger/", new JSONObject().put("Id", person.Id)
                            .put("CRMID", person.CRMID), new ResponseResult(), UsualPeopleFragment.this,true));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).show();
    }

    /**
     * 切换按钮
     */
    private void switchUsualBtn() {
        // Switches to the traveller tab: refreshes it from the cache or the server, then shows
        // only its layout and highlights its label in purple with the others in grey.
        switchType = USUALPEOPLE;
        onRefresh(switchType);
        // Only this tab can hide the add button. The other two tabs always show it, so this call
        // alone decides whether it is hidden here.
        if (AppUtils.shouldHideAddAction()) {
            actionBar.setShowAction(false);
        }
        layoutusualperson.setVisibility(View.VISIBLE);
        addressMainLayout.setVisibility(View.GONE);
        layoutinvoice.setVisibility(View.GONE);
        txtusualperson.setTextColor(getResources().getColor(R.color.color_common_purple));
        mailAddressTv.setTextColor(getResources().getColor(R.color.color_333333));
        txtinvoice.setTextColor(getResources().getColor(R.color.color_333333));
    }

    /**
     * 点击邮寄地址tab标签，切换按钮
     */
    private void switchMailAddressBtn(){
        // Switches to the mailing address tab: refreshes its data and layout and moves the
        // highlight to its label.
        switchType = MAIL_ADDRESS;//tab标签
        onRefresh(switchType);
        actionBar.setShowAction(true);
        addressMainLayout.setVisibility(View.VISIBLE);
        layoutusualperson.setVisibility(View.GONE);
        layoutinvoice.setVisibility(View.GONE);
        txtusualperson.setTextColor(getResources().getColor(R.color.color_333333));
        mailAddressTv.setTextColor(getResources().getColor(R.color.color_common_purple));
        txtinvoice.setTextColor(getResources().getColor(R.color.color_333333));
    }

    /**
     * 切换按钮
     */
    private void switchInvoiceBtn() {
        // Switches to the invoice tab. onResume also calls it to restore the layout hidden while
        // an invoice is being edited, and to refresh the invoice data.
        switchType = INVOICETITLE;
        onRefresh(switchType);
        actionBar.setShowAction(true);
        layoutinvoice.setVisibility(View.VISIBLE);
        layoutinvoice.invalidate();
        addressMainLayout.setVisibility(View.GONE);
        layoutusualperson.setVisibility(View.GONE);
        txtusualperson.setTextColor(getResources().getColor(R.color.color_333333));
        mailAddressTv.setTextColor(getResources().getColor(R.color.color_333333));
        txtinvoice.setTextColor(getResources().getColor(R.color.color_common_purple));
    }

    public void onClick(View view) {
        // Handles taps on the three tab headers. Each tap sends a tracking event with an empty
        // name, then switches tabs.
        switch (view.getId()) {
            case R.id.usualpersontab:
                TrackUtil.trackEvent(activity, "");
                switchUsualBtn();
                break;
            case R.id.invoicetab:
                TrackUtil.trackEvent(activity,"");
                switchInvoiceBtn();
                break;
            case R.id.usual_people_fragment_mail_address_layout_id://邮寄地址
                TrackUtil.trackEvent(activity, "");
                switchMailAddressBtn();//切换邮寄地址tab标签
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (switchType == INVOICETITLE){
            switchInvoiceBtn();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case REQUEST_CODE_ADD_MAIL_ADDRESS://添加邮寄地址返回
                    // The add screen's saved address is detected by a non-null cache, which was
                    // cleared before launch. Both branches end in a fresh fetch, and a non-empty
                    // list is cleared first.
                    if (MailAddressCache.getMailAddress() != null){//邮寄地址数据不为空

                        if (mailAddressList == null){
                            mailAddressList = new ArrayList<MailAddress>();
                        }
                        if (StringUtil.isEmpty(mailAddressList)){//空
                            GetMailAddresses();
                        }else {
                            mailAddressList.clear();
                            GetMailAddresses();
                        }

                    }
                    break;
                case REQUEST_CODE_ADD_PEOPLE://添加常用人返回
                    // Same pattern for travellers: a non-null cached person after the add screen
                    // means one was saved, so the list is cleared and fetched again.
                    if (MailAddressCache.getPerson() != null){
                        if (Personlist == null){
                            Personlist = new ArrayList<PermanentPerson>();
                        }
                        if (StringUtil.isEmpty(Personlist)){
                            GetPermanentPeople();
                        }else {
                            Personlist.clear();
                            GetPermanentPeople();
                        }
                    }
                    break;
                case REQUEST_CODE_ADD_INVOICE_TITLE://添加发票抬头
                    // Both invoice lists are cleared before the fetch, so the tab does not show
                    // stale rows in the meantime.
                    if (entityList != null){
                        entityList.clear();
                    }
                    if (Invoicelist != null){
                        Invoicelist.clear();
                    }
                    GetInvoiceTitles();
                    break;
                case REQUEST_CODE_EDIT_PEOPLE://编辑常用人返回数据
                    // Edits just refetch, and the fresh response replaces the cached list
                    // entirely.
                    GetPermanentPeople();
                    break;
                case REQUEST_CODE_EDIT_INVOICE_TITLE://编辑发票抬头返回
                    if (entityList != null){
                        entityList.clear();
                    }
                    if (Invoicelist != null){
                        Invoicelist.clear();
                    }
                    GetInvoiceTitles();
                    break;
                case REQUEST_CODE_EDIT_MAIL_ADDRESS://修改邮寄地址返回
                    GetMailAddresses();
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * 删除发票抬头为空的对象
     */
    private void removeOrdinaryTitleNull() {
        // Drops invoice titles whose Title is null or empty, for example ["A", "", null] becomes
        // ["A"]. The matches are collected first and removed afterwards, because removing inside
        // the for-each loop would throw ConcurrentModificationException.
        List<InvoiceTitle> removeInvoiceArray = new ArrayList<InvoiceTitle>();
        if (Invoicelist != null) {
            for (InvoiceTitle d : Invoicelist) {
                if (d.Title == null || d.Title.equals("")) {
                    removeInvoiceArray.add(d);
                }
            }
        }
        // Removal goes by object through List.remove(Object), so each pass takes out the first
        // element equal to the collected one.
        for (int i = removeInvoiceArray.size() - 1; i >= 0; i--) {
            Invoicelist.remove(removeInvoiceArray.get(i));
        }
    }

}
