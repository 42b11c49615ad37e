/*
 * Drives the self-service check-in form for one hotel order, where the guest picks occupants and a
 * room, may add small paid goods, and then pays or submits. onCreate reads the order id, hotel id
 * and flags from the Intent and starts several presenter requests; each answer comes back through
 * a CheckInEditCallback method, which fills the occupant view, the step bar and the bottom pay
 * bar. The field isPaid decides what goToPay does: unpaid orders open a pay screen whose result
 * re-enters goToPay, and paid orders submit the checked occupants with the selected goods. Child
 * screens return through onActivityResult, keyed by the REQUEST_ codes. Every way out runs through
 * exitPage, finishWithRedirect or goToOrderDetail, which choose the next screen from
 * isCompleteInfo, completeBookingData and the server's RedirectUrl.
 */
package com.almenex.hotel.order.bookingsuccess;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.UI.BaseActivity;
import com.pelvevik.UI.fragment.My.AddPeopleActivity;
import com.pelvevik.UI.fragment.My.MailAddressCache;
import com.pelvevik.entity.OrderInfo;
import com.pelvevik.entity.PermanentPerson;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.pelvevik.pay.commonpay.CommonPayActivityV2;
import com.pelvevik.pay.commonpay.model.CommonOrderInfo;
import com.pelvevik.pay.hotelpay.HotelPayActivity;
import com.pelvevik.pay.view.widget.PriceTextView;
import com.pelvevik.widget.LoadingView;
import com.almenex.util.TicketType;
import com.almenex.util.PriceFormatter;
import com.almenex.common.TrackUtil;
import com.almenex.common.EventTracker;
import com.almenex.common.dialog.DialogBuilder;
import com.almenex.common.dialog.WaitingDialog;
import com.almenex.hotel.onlinecheckin.SelfHelpCheckInLoader;
import com.almenex.hotel.onlinecheckin.model.RoomSelectModule;
import com.almenex.hotel.onlinecheckin.model.SelfHelpCheckInResp;
import com.almenex.hotel.order.listener.CheckInEditCallback;
import com.almenex.hotel.order.listener.GoodsListener;
import com.almenex.hotel.order.listener.OccupantListener;
import com.almenex.hotel.order.bookingsuccess.adapter.GoodsAdapter;
import com.almenex.hotel.order.bookingsuccess.presenter.CheckInPresenter;
import com.almenex.hotel.order.bookingsuccess.dialog.CheckInGoodsDialogFragment;
import com.almenex.hotel.order.bookingsuccess.model.BookingCompleteLocalDataInfo;
import com.almenex.hotel.order.bookingsuccess.model.H5SelectedRoomResult;
import com.almenex.hotel.order.bookingsuccess.model.checkin.CheckInAddOnLieEntity;
import com.almenex.hotel.order.bookingsuccess.model.checkin.CheckInMainInfo;
import com.almenex.hotel.order.bookingsuccess.model.checkin.CheckInProductEntity;
import com.almenex.hotel.order.bookingsuccess.model.checkin.CheckInProductInfo;
import com.almenex.hotel.order.bookingsuccess.model.checkin.HealthRegistrationResp;
import com.almenex.hotel.order.bookingsuccess.view.CVQuickServiceView;
import com.almenex.hotel.order.bookingsuccess.view.CVSelectOccupantView;
import com.almenex.hotel.order.createorder.popupwindow.SelectPersonPopupwindow;
import com.almenex.model.CommonBarLayoutInfo;
import com.almenex.model.CommonErrorLayoutInfo;
import com.almenex.model.PriceStyle;
import com.almenex.profile.model.CardCodeNumber;
import com.almenex.profile.model.PayDetail;
import com.almenex.profile.order.view.OrderPricePopup;
import com.almenex.widget.CommonBarView;
import com.almenex.widget.CommonErrorLayout;
import com.almenex.widget.layoutmanager.FullyLinearLayoutManager;
import com.almenex.widget.scrollview.CommonScrollView;
import com.almenex.widget.stepview.HorizontalStepView;
import com.almenex.widget.stepview.StepItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 填写-入住人信息
 */
public class CheckInEditActivity extends AbstractBaseActivity implements View.OnClickListener, CheckInEditCallback {

    /**
     * Filled from the SelfHelpCheckInLoader result once check-in info has loaded; setupViews gives
     * it the order id and both page numbers.
     */
    private CVQuickServiceView quickServiceView;
    private RecyclerView goodsRecyclerView;
    /**
     * Holds the product list from onProductInfoLoaded; its current selection feeds goodsTotal and
     * selectedProducts in onGoodsChanged.
     */
    private GoodsAdapter goodsAdapter;
    /**
     * Source of the checked occupants that goToPay validates and submits and that getCheckedCrmIds
     * reads.
     */
    private CVSelectOccupantView occupantView;
    /**
     * Its height is set to 56dp, or to 66dp when the points text wraps to two lines.
     */
    private LinearLayout payBar;
    private TextView checkInTextView;
    private TextView payTextView;
    private TextView pointTextView;
    private PriceTextView payMoneyView;
    private TextView payDetailTextView;
    private ImageView payDetailArrow;
    private CommonBarView titleBar;
    private CommonScrollView scrollView;
    private RelativeLayout popupRoot;
    /**
     * Shown in place of checkInTextView while there is something to pay; the code always toggles
     * the two views together, one visible and one gone.
     */
    private RelativeLayout payContainer;

    private String orderId;
    private String hotelId;
    //订单联系人姓名
    String contactName = "";
    /**
     * Last person list received; onCheckInInfoLoaded replays it through onPersonsLoaded when the
     * list arrived before the check-in info.
     */
    List<PermanentPerson> persons;
    private CheckInPresenter presenter;
    /**
     * Read from the "trueforcompleteinfo" extra; when true, leaving goes to the booking success
     * page or to order detail instead of a plain finish.
     */
    private boolean isCompleteInfo;
    /**
     * Passed on to CreateOrderSuccessActivity and the redirect web view, and used as a fallback
     * source of the hotel region in goToOrderDetail.
     */
    public BookingCompleteLocalDataInfo completeBookingData;
    /**
     * One PriceStyle shared by the order total and the goods total; each use overwrites its
     * currency and price before setMoney.
     */
    private PriceStyle moneyFormat;
    private ViewGroup contentView;
    private LoadingView loadingView;
    private CommonErrorLayout errorLayout;
    /**
     * Null until onCheckInInfoLoaded succeeds, and set back to null on failure; most actions
     * return early while it is null.
     */
    private CheckInMainInfo checkInInfo;
    private CheckInProductInfo productInfo;
    private FrameLayout stepContainer;
    private HorizontalStepView stepView;

    /**
     * Created on the first showPriceDetail and reused after that.
     */
    OrderPricePopup priceDetailView;
    private OrderInfo orderInfo;
    private SelectPersonPopupwindow personPopup;

    /**
     * Rebuilt from the occupant view on every getCheckedCrmIds call.
     */
    private List<String> selectedCrmIds;

    /**
     * Each child screen is started with its own code so that onActivityResult can tell the results
     * apart.
     */
    private final int REQUEST_SELECT_ROOM = 1;
    private final int REQUEST_PAY = 4;
    private final int REQUEST_ADD_PERSON = 5;
    private final int REQUEST_EDIT_PERSON = 6;

    /**
     * Used only for the extra payment of add-on goods; any result from it ends in
     * finishWithRedirect(false).
     */
    private final int REQUEST_ADD_ON_PAY = 7;

    /**
     * Sent along with submitCheckIn; stays an empty list until the goods selection changes.
     */
    private List<CheckInProductEntity> selectedProducts;
    /**
     * Sum of the selected goods' prices, as computed by the adapter; shown as the pay amount when
     * goods are chosen.
     */
    private double goodsTotal;
    /**
     * Can become true from the Intent extra, from the order's pay state in bindOrderInfo, from a
     * successful payment or from a paid room selection; only a cancelled payment sets it back to
     * false.
     */
    private boolean isPaid = false;

    /**
     * 进入入住编辑页的来源
     */
    private int fromType = 0;

    /**
     * Reads the launch extras, inflates the layout, then wires views, presenter and listeners in
     * that order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so it already holds its value while the base class's
        // onCreate runs.
        pageNum = "1067";
        super.onCreate(savedInstanceState);
        // The extras must be read before setupViews, because that method immediately sends
        // requests using orderId and hotelId.
        orderId = getIntent().getStringExtra("orderId");
        hotelId = getIntent().getStringExtra("hotelId");
        isCompleteInfo = getIntent().getBooleanExtra("trueforcompleteinfo", false);
        // A fromType of 1 shows the short waiting dialog; the value is also appended as frompg to
        // the redirect URL in finishWithRedirect.
        fromType = getIntent().getIntExtra("fromType", 0);
        isPaid = getIntent().getBooleanExtra("checkinedit_paystate", false);
        completeBookingData = (BookingCompleteLocalDataInfo) getIntent().getSerializableExtra("completeBookingDataInfo");

        // bindListeners must come after setupViews, because it uses the presenter and personPopup
        // that setupViews creates.
        setContentView(R.layout.activity_check_in_edit);
        bindViews();
        setupViews();
        bindListeners();
    }


    /*初始化控件*/
    private void bindViews() {
        // The window's root content view; the loading and error layouts are added to and removed
        // from it, covering the page.
        contentView = (ViewGroup) findViewById(android.R.id.content);
        quickServiceView = (CVQuickServiceView) findViewById(R.id.layout_checkinstatusview);
        goodsRecyclerView = (RecyclerView) findViewById(R.id.layout_checkinsmallgoods);
        occupantView = (CVSelectOccupantView) findViewById(R.id.layout_checkindialog);
        checkInTextView = (TextView) findViewById(R.id.layout_checkintv);
        payTextView = (TextView) findViewById(R.id.layout_checkinpaytv);
        payBar = (LinearLayout) findViewById(R.id.layout_checkinpaylin);
        payMoneyView = (PriceTextView) findViewById(R.id.layout_checkinpaymoneytv);
        pointTextView = (TextView) findViewById(R.id.layout_checkinpaypointtv);
        payDetailTextView = (TextView) findViewById(R.id.layout_checkinpaydetailtv);
        payDetailArrow = (ImageView) findViewById(R.id.layout_checkinpaydetailiv);
        payContainer = (RelativeLayout) findViewById(R.id.layout_checkinpayrl);
        titleBar = (CommonBarView) findViewById(R.id.layout_checkinbar);
        scrollView = (CommonScrollView) findViewById(R.id.layout_checkinscroll);
        popupRoot = (RelativeLayout) findViewById(R.id.checkInEditPopViewRootcontainer);
        stepContainer = (FrameLayout) findViewById(R.id.layout_checkinstepframeview);
        // Both state views are built in code rather than from the layout and are handed to the
        // presenter in setupViews.
        loadingView = new LoadingView(this);
        errorLayout = new CommonErrorLayout(this);
    }

    /*初始化配置*/
    private void setupViews() {
        // Prefix for the TrackUtil click ids, for example pageNumStr + "005" for the price detail
        // toggle.
        pageNumStr = "816";
        selectedCrmIds = new ArrayList<>();
        //页面逻辑控制
        presenter = new CheckInPresenter(this, dialog);
        //入住人列表
        persons = new ArrayList<>();
        //小商品Adapter
        goodsAdapter = new GoodsAdapter(context);
        // Goods selection changes come back through this listener and update the pay bar.
        goodsAdapter.setGoodsListener(createGoodsListener());

        // A vertical FullyLinearLayoutManager for the goods list, which sits inside the page's
        // scroll view.
        goodsRecyclerView.setLayoutManager(new FullyLinearLayoutManager(context, FullyLinearLayoutManager.VERTICAL, false));
        goodsRecyclerView.setAdapter(goodsAdapter);
        // 入住人配置
        occupantView.setOccpantListener(createOccupantListener());
        //选取的商品
        selectedProducts = new ArrayList<>();

        // Starting state is the check-in button with no pay container; bindOrderInfo switches to
        // the pay container for unpaid orders.
        payContainer.setVisibility(View.GONE);

        checkInTextView.setVisibility(View.VISIBLE);

        // Attaches the title bar to the scroll view; the right-hand text is set, but onRightClick
        // in the listener is empty.
        titleBar.attachScrollView(scrollView);
        /*标题栏文字配置和右侧点击事件跳转*/
        titleBar.setBuild(new CommonBarLayoutInfo()
                .setTitle("自助入住")
                .setRightStr("暂不办理")
                .setListener(createTitleBarListener())
                .setMaxHeight(130));
        /*未支付的价格文本属性*/
        moneyFormat = new PriceStyle().setCurrency("").setPrice("").setCurrencyColor(R.color.color_ff5722).setPriceColor(R.color.color_ff5722).setCurrencySize(20).setPriceSize(12);
        //异常处理
        CommonErrorLayoutInfo errorInfo = new CommonErrorLayoutInfo()
                .setListener(createErrorListener())
                .setImageRs(R.drawable.network_err_icon);
        //设置加载异常页容器
        presenter.setStateViews(contentView, loadingView, errorLayout);
        // The error layout gets its back and refresh actions here; it is only shown when
        // onCheckInInfoLoaded fails.
        errorLayout.setBuilder(errorInfo);

        //入住数据
        requestCheckInData();
        // The person picker is limited to the self check-in ticket type and shares the activity's
        // dialog with the presenter.
        personPopup = new SelectPersonPopupwindow(this, true, dialog, TicketType.SELF_CHECK_IN);
        /*小商品浮层*/
        goodsRecyclerView.setVisibility(View.GONE);
        // Arrow up means the price detail is closed; onClick sets it down when opening, and the
        // popup's dismiss listener sets it up again.
        payDetailArrow.setImageResource(R.drawable.icon_checkin_arrow_up);
        // Room, person list and health record are requested together with the check-in info; each
        // answer is handled by its own callback method.
        presenter.requestRoomSelect(orderId);
        presenter.requestPersonList();
        presenter.requestHealthRecord(orderId, hotelId);
        quickServiceView.setOrderId(orderId);
        quickServiceView.setPageNum(pageNumStr, pageNum);
        // Only a launch with fromType 1 shows the waiting dialog.
        if (fromType == 1) {
            showWaitingDialog();
        }
    }

    /**
     * Shows a waiting dialog and schedules its dismissal 1.5 × 1000 = 1500 ms later; the dismiss
     * step is skipped if no network is available at that moment.
     */
    private void showWaitingDialog() {

        //显示等待框，1.5秒后关闭
        final WaitingDialog waitingDialog = DialogBuilder.getInstance().createWaitingDialog(this);
        waitingDialog.show();
        // A Handler created with no argument uses the current thread's looper, here the main
        // thread, so the Runnable can touch the dialog.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!NetworkUtil.isNetworkAvailable(CheckInEditActivity.this)) {
                    return;
                }
                waitingDialog.dismiss();
            }
        }, (long) (1.5 * 1000));
    }

    /*请求入住信息*/
    private void requestCheckInData() {
        // Also called by the error layout's refresh action while no check-in info is held.
        presenter.requestCheckInInfo(orderId);
    }

    /*返回健康码信息，设置入住控件健康码*/
    @Override
    public void onHealthRecordLoaded(HealthRegistrationResp healthRegistrationResp) {
        // Passes the health registration answer straight to the occupant view.
        occupantView.setHealthRecordData(healthRegistrationResp);
    }

    /*入住申请返回信息*/
    @Override
    public void onCheckInInfoLoaded(CheckInMainInfo info) {
        // The loading view is removed whether or not the request succeeded.
        contentView.removeView(loadingView);
        checkInInfo = info;
        // A response that is null or has no Order counts as failure: the occupant view is cleared
        // and the error layout is shown.
        if (info == null || info.Order == null) {
            //入住异常
            checkInInfo = null;
            occupantView.setNoPeople();
            // Removing before adding keeps the error layout from being added twice, since addView
            // throws for a view that already has a parent.
            contentView.removeView(errorLayout);
            contentView.addView(errorLayout);
        } else {
            //请求成功，移除错误页面
            contentView.removeView(errorLayout);
            //增加自助入住poi控件
            SelfHelpCheckInLoader selfheHelpCheckInLoader = new SelfHelpCheckInLoader(this);
            // Loads the self check-in banner for this order; a null result leaves the quick
            // service view as it is.
            selfheHelpCheckInLoader.load(orderId, hotelId, "SelfHelpCheckInFullInPage",
                    new SelfHelpCheckInLoader.SelfHelpCheckInCallback() {
                        /**
                         * 返回结果
                         *
                         * @param poi
                         */
                        @Override
                        public void onResult(SelfHelpCheckInResp poi) {
                            //不为空才显示
                            if (poi != null) {
                                quickServiceView.setText(poi.getTagImg(), poi.getTitle(), poi.getTitleColour(), poi.getSubTitle(), poi.getSubTitleColour());
                                quickServiceView.setTags(poi.getDetailedDescription());
                                quickServiceView.setBtnTv(poi.getUrlCopywriting(), poi.getUrlCopywritingColour(), poi.getUrl());
                                quickServiceView.setImageView(poi.getBackgroundMap());
                            }
                        }
                    });
            checkInInfo = info;
            //设置入住人数据
            occupantView.setPersonData(info, "", pageNum);
            //设置订单信息
            bindOrderInfo(info.Order);
            // 步骤条
            stepContainer.removeAllViews();
            // removeAllViews before adding means a reload replaces the step bar instead of
            // stacking a second one.
            stepView = new HorizontalStepView(context);
            stepView.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
            List<StepItem> mStepItems = new ArrayList<>();
            // The server steps get states 1, 0, then -1 for the rest; for example four steps give
            // 1, 0, -1, -1.
            if (info.Process != null) {
                for (int i = 0; i < info.Process.size(); i++) {
                    StepItem item = null;
                    if (i == 0) {
                        item = new StepItem(info.Process.get(i), 1);
                    } else if (i == 1) {
                        item = new StepItem(info.Process.get(i), 0);
                    } else {
                        item = new StepItem(info.Process.get(i), -1);
                    }
                    mStepItems.add(item);
                }
            } else {
                // Without server steps, three fixed steps are used with the same 1, 0, -1 pattern.
                StepItem item1 = new StepItem("预订成功", 1);
                StepItem item2 = new StepItem("线上提交信息", 0);
                StepItem item3 = new StepItem("到店取房卡", -1);
                mStepItems.add(item1);
                mStepItems.add(item2);
                mStepItems.add(item3);
            }

            stepView.setStepViewTexts(mStepItems)
                    .setTextSize(12);//设置文字
            stepContainer.addView(stepView);
            // If the person list arrived first, contactName was still empty then; rerunning
            // onPersonsLoaded now lets the contact be matched.
            if (persons != null && persons.size() > 0) {
                onPersonsLoaded(persons);
            }
        }
    }

    /**
     * 订单可选商品
     *
     * @param productInfo
     */
    @Override
    public void onProductInfoLoaded(CheckInProductInfo productInfo) {
        // Stores the product info and decides whether the goods list is shown; it is only called
        // after bindOrderInfo finds the order paid.
        this.productInfo = productInfo;
        // A null info, null Products or an empty list hides the goods list and skips the rest.
        if (this.productInfo == null || this.productInfo.Products == null || this.productInfo.Products.size() <= 0) {
            goodsRecyclerView.setVisibility(View.GONE);
            return;
        }
        // Goods are shown only when orderInfo is null or its payOK equals 1.
        if (orderInfo == null || orderInfo.payOK == 1) {
            goodsRecyclerView.setVisibility(View.VISIBLE);
        } else {
            goodsRecyclerView.setVisibility(View.GONE);
        }
        // The first product with a non-empty Currency sets productInfo.currcy, which
        // onGoodsChanged uses to show the goods total; null products are skipped.
        for (int i = 0; i < this.productInfo.Products.size(); i++) {
            CheckInProductEntity info = this.productInfo.Products.get(i);
            if (info != null && !TextUtils.isEmpty(info.Currency)) {
                this.productInfo.currcy = info.Currency;
                break;
            }
        }
        // The adapter gets the whole info, including the currency picked above.
        this.goodsAdapter.setProductInfo(this.productInfo);
        payDetailArrow.setImageResource(R.drawable.icon_checkin_arrow_up);
    }

    /**
     * 选择的房间号信息
     *
     * @param roomSelectModule
     */
    @Override
    public void onRoomSelected(RoomSelectModule roomSelectModule) {
        // Forwards the room selection to the occupant view with both page numbers for tracking.
        occupantView.setRoomSelect(roomSelectModule, pageNumStr, pageNum);
    }

    /**
     * 补交加上去的费用返回
     *
     * @param entity
     * @param msg
     */
    @Override
    public void onAddOnPayResult(CheckInAddOnLieEntity entity, String msg) {
        //小商品尝试补交
        if (entity != null) {
            // A non-null entity that needs payment opens the common pay screen with fromtype 11;
            // its result is handled under REQUEST_ADD_ON_PAY.
            if (entity.IsNeedPay) {
                Intent intent = new Intent(this, CommonPayActivityV2.class);
                intent.putExtra("fromtype", 11);
                intent.putExtra("businessId", entity.BusinessId);
                intent.putExtra("OrderId", entity.OrderId);
                startActivityForResult(intent, REQUEST_ADD_ON_PAY);
            } else {
                // No payment needed: a product failure is shown as a toast, but the page is left
                // in either case.
                if (!entity.IsProductSuccess) {
                    ToastUtil.show(this, entity.ProductErrorMessage);
                }
                finishWithRedirect(false);
            }
        } else {
            // A null entity while goods are shown still leaves the page; otherwise the check-in
            // button comes back with the server message or a default message.
            if (goodsRecyclerView.getVisibility() == View.VISIBLE) {
                finishWithRedirect(false);
                return;
            }
            payContainer.setVisibility(View.GONE);
            checkInTextView.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(msg)) {
                ToastUtil.show(this, "办理入住失败，请重新提交");
            } else {
                ToastUtil.show(this, msg);
            }
        }
    }

    /**
     * 控件展示:成员选择和入住码
     *
     * @param personList
     */
    @Override
    public void onPersonsLoaded(List<PermanentPerson> personList) {
        // A null list is treated as empty, so the loop below simply finds nothing.
        if (personList == null) {
            personList = new ArrayList<>();
        }
        persons = personList;
        // Gets at most one person: the first whose Name equals contactName and who has a "C01"
        // entry with a non-empty CardNo.
        List<PermanentPerson> person = new ArrayList<>();
        if (checkInInfo != null) {
            contactName = checkInInfo.ContactName;
        }
        // A person with the contact's name but no such card does not stop the search; with
        // [contact without card, contact with card] the second one is picked.
        for (int i = 0; i < personList.size(); i++) {
            if (!TextUtils.isEmpty(contactName) && contactName.equals(personList.get(i).Name) && personList.get(i).MultipleInfos != null) {
                List<CardCodeNumber> cardCodeNumbers = personList.get(i).MultipleInfos;
                boolean isOK = false;
                for (int j = 0; j < cardCodeNumbers.size(); j++) {
                    if ("C01".equals(cardCodeNumbers.get(j).CardType) &&
                            !TextUtils.isEmpty(cardCodeNumbers.get(j).CardNo)) {
                        isOK = true;
                        person.add(personList.get(i));
                        break;
                    }
                }
                if (isOK) {
                    break;
                }
            }
        }
        // An empty result is passed on too, so the occupant view always gets a list with zero or
        // one preselected person.
        occupantView.refreshAllPersonData(person);
    }

    /*订单信息*/
    public void bindOrderInfo(OrderInfo info) {
        // Called only from the success branch of onCheckInInfoLoaded, so info is non-null and
        // orderInfo is set whenever checkInInfo is.
        orderInfo = info;
        // isPaid is only upgraded here; a true value from the Intent is never overwritten by the
        // order's pay state.
        if (!isPaid) {
            isPaid = info.isPayOk();
        }
        // Unpaid: the bar is 56dp high, shows the pay container with the order total, and hides
        // the check-in button, points text and goods list.
        if (!isPaid) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) payBar.getLayoutParams();
            layoutParams.height = AppUtils.dip2px(context.getResources(), 56);
            payBar.setLayoutParams(layoutParams);
            payContainer.setVisibility(View.VISIBLE);
            checkInTextView.setVisibility(View.GONE);
            pointTextView.setVisibility(View.GONE);
            goodsRecyclerView.setVisibility(View.GONE);
            //价格文本样式
            moneyFormat.setCurrency(info.CurrencyCode).setPrice("" + info.totalPrice);
            payMoneyView.setMoney(moneyFormat);
        } else {
            // Paid: add-on goods are requested, and their answer arrives in onProductInfoLoaded.
            presenter.requestProductInfo(orderId);
        }
    }

    /*点击事件监听器*/
    private void bindListeners() {
        // Registers this activity for the presenter's answers to the requests started in
        // setupViews.
        presenter.setCallback(this);
        payDetailArrow.setOnClickListener(this);
        payDetailTextView.setOnClickListener(this);
        payBar.setOnClickListener(this);
        checkInTextView.setOnClickListener(this);
        payTextView.setOnClickListener(this);
        personPopup.SetSelectPersonPopupwindowListener(createPersonSelectListener());
    }

    /*价格详情浮层*/
    private void showPriceDetail() {
        // With no order info there is nothing to show.
        if (orderInfo == null) {
            return;
        }
        PayDetail detail = orderInfo.PayDetail;
        // The dismiss listener turns the arrow back up, whether the popup closes by toggle, by the
        // back key or by a tap on the pay bar.
        if (priceDetailView == null) {
            priceDetailView = new OrderPricePopup(popupRoot, this);
            priceDetailView.setDismissListener(new OrderPricePopup.PopupDismissListener() {
                @Override
                public void onDismiss() {
                    payDetailArrow.setImageResource(R.drawable.icon_checkin_arrow_up);
                }
            });
        }
        // The booleans passed are derived from the order: no activity code with a type of 0 or
        // below, type equal to 6, and a HotelRegion of "outland".
        priceDetailView.setData(detail, orderInfo.cardOrderInfo, orderInfo.IsActivityPointExchange, orderInfo.CurrencyCode, orderInfo.roomNum, StringUtil.isEmpty(orderInfo.activityCode) && orderInfo.type <= 0, orderInfo.type == 6, "outland".equals(orderInfo.HotelRegion));
        priceDetailView.show();
    }

    @Override
    public void onClick(View v) {
        // The detail arrow and detail text share one case, so either toggles the price popup.
        switch (v.getId()) {
            // 显示价格详情
            case R.id.layout_checkinpaydetailiv:
            case R.id.layout_checkinpaydetailtv: {
                // 跟踪统计
                TrackUtil.onClickEvent(context, pageNumStr + "005");
                EventTracker.trackEvent(pageNum,"005",null);
                //价格详情已显示则收起
                if (priceDetailView != null && priceDetailView.isShowing()) {
                    priceDetailView.dismiss();
                    return;
                }
                // The arrow turns down before showPriceDetail runs.
                payDetailArrow.setImageResource(R.drawable.icon_checkin_arrow_down);
                showPriceDetail();
            }
            break;

            //结算价格条
            case R.id.layout_checkinpaylin: {
                /*点击结算条时收起价格详情浮层*/
                hidePriceDetailIfShowing();
            }
            break;

            //办理入住
            case R.id.layout_checkintv:
                // Both the check-in button and the pay button go through goToPay; only the
                // tracking id differs, 006 versus 007.
                TrackUtil.onClickEvent(context, pageNumStr + "006");
                goToPay();
                break;

            //去支付
            case R.id.layout_checkinpaytv:
                TrackUtil.onClickEvent(context, pageNumStr + "007");
                goToPay();
                break;

            default:
                break;
        }
    }

    private void goToPay() {
        // Validates the occupants, then either submits the check-in (paid) or opens a pay screen
        // (unpaid); the pay result calls it again.
        if (checkInInfo == null) {
            return;
        }
        // Too few occupants: with MinCheckInNum 2 and one person checked, the page scrolls to the
        // top and shows a toast.
        if (occupantView.getCheckedSize() < checkInInfo.MinCheckInNum) {
            //至少选择的人数不够
            scrollView.scrollTo(0, 0);
            ToastUtil.show(context, context.getString(R.string.checkinedit_nopersoncheck));
            return;
        }
        //证件的判断
        int zizhen=0;
        // Each checked person must have at least one "C01" card with a number. Each person counts
        // at most once, and the count is compared with the checked size.
        for (int i = 0; i < occupantView.getCheckedList().size(); i++) {
            PermanentPerson personInfo= occupantView.getCheckedList().get(i);
            if(personInfo!=null&&personInfo.MultipleInfos!=null&&personInfo.MultipleInfos.size()>0){
                for (int j = 0; j < personInfo.MultipleInfos.size(); j++) {
                    if("C01".equals(personInfo.MultipleInfos.get(j).CardType)&&!TextUtils.isEmpty(personInfo.MultipleInfos.get(j).CardNo)){
                        zizhen++;
                        break;
                    }
                }
            }
        }
        // For example, with three people checked and only two holding a numbered "C01" card, the
        // count is 2 against 3 and nothing is submitted.
        if(zizhen!=occupantView.getCheckedSize()){
            ToastUtil.show(context,"请完善身份证信息\n");
            return;
        }
        // Tracks whether this tap led to a submit ("1") or to payment ("0").
        Map<String, String> trackParam = new HashMap();
        trackParam.put("pay",isPaid ? "1" : "0");
        EventTracker.trackEvent(pageNum,"006",trackParam);
        //之前交过款的，只提交
        if (isPaid) {
            // Sends the checked occupants and the current goods selection, which is empty unless
            // goods were picked.
            presenter.submitCheckIn(orderId, occupantView.getCheckedList(), selectedProducts);
        } else {
            //交款去
            Intent intent;
            // IsCommonPay chooses the common pay screen with a CommonOrderInfo built from the
            // order's reservation number, title and total price.
            if (checkInInfo.IsCommonPay) {
                intent = new Intent(context, CommonPayActivityV2.class);
                CommonOrderInfo commonOrderInfo = new CommonOrderInfo();
                if (checkInInfo != null) {
                    commonOrderInfo.setBusinessId(checkInInfo.BusinessId);
                } else {
                    commonOrderInfo.setBusinessId(orderInfo.BusinessID);
                }
                commonOrderInfo.setOrderId(orderInfo.resno);
                commonOrderInfo.setOrderTitle(orderInfo.orderTitle);
                commonOrderInfo.setTotalAmount(orderInfo.totalPrice);
                intent.putExtra("fromtype", 10);
                intent.putExtra("hotelOrderInfo", orderInfo);
                intent.putExtra("commonOrderInfo", commonOrderInfo);
            } else {
                // Otherwise the hotel pay screen is opened with a fixed business id of "99"; both
                // routes pass fromtype 10.
                intent = new Intent(context, HotelPayActivity.class);
                intent.putExtra("OrderId", orderInfo.resno);
                intent.putExtra("payTotalPrice", orderInfo.totalPrice);
                intent.putExtra("fromtype", 10);
                intent.putExtra("businessId", "99");
            }
            // Both pay screens return to REQUEST_PAY, where RESULT_OK marks the order paid and
            // re-enters goToPay to submit.
            intent.putExtra("reserveSuccess", true);
            startActivityForResult(intent, REQUEST_PAY);
        }
    }


    /**
     * 小商品监听器
     *
     * @return
     */
    public GoodsListener createGoodsListener() {
        // Handles goods detail taps and selection changes from the goods adapter.
        return new GoodsListener() {
            // 点击商品说明
            @Override
            public void showGoodsDialog(String message) {
                CheckInGoodsDialogFragment.newInstance(message).show(getSupportFragmentManager(), "goodsdialog");
            }

            // 商品选择变化
            @Override
            public void onGoodsChanged() {
                // Refreshes the adapter's selection, then reads the total price and the selected
                // products back from it.
                goodsAdapter.updateSelection();
                goodsTotal = goodsAdapter.getTotalPrice();
                selectedProducts = goodsAdapter.getSelectedProducts();
                // With any goods selected, the pay container replaces the check-in button and
                // shows the goods total.
                if (selectedProducts.size() > 0) {
                    payContainer.setVisibility(View.VISIBLE);
                    checkInTextView.setVisibility(View.GONE);
                    // Fallback currency when no product info has arrived, so the price line always
                    // has a currency.
                    if (productInfo == null) {
                        productInfo = new CheckInProductInfo();
                        productInfo.currcy = "¥";
                    }
                    //价格文本样式
                    moneyFormat.setCurrency(productInfo.currcy).setPrice("" + goodsTotal);
                    payMoneyView.setMoney(moneyFormat);
                    // Points are the sum of count × Score over the selected products with a
                    // positive count, computed with PriceFormatter.
                    double score = 0;
                    for (CheckInProductEntity entity : selectedProducts) {
                        if (entity.currentCount > 0) {
                            score = PriceFormatter.add(Double.valueOf(score), PriceFormatter.multiply(Double.valueOf(entity.currentCount), Double.valueOf(entity.Score)));
                        }
                    }
                    // Capped at the guest's points: a score of 300 with GuestPoint 200 gives 200.
                    int finalScore = 0;
                    if (score > productInfo.GuestPoint) {
                        finalScore = productInfo.GuestPoint;
                    } else {
                        finalScore = (int) score;
                    }
                    // Shown only above PointRate; 200 points with PointRate 100 reads 200 points
                    // for 200 / 100 = 2 yuan, using integer division.
                    if (finalScore > productInfo.PointRate) {
                        pointTextView.setText("可用" + finalScore + "积分抵扣" + finalScore / productInfo.PointRate + "元");
                        // The line count is known only after layout, so the bar height is set in a
                        // one-shot layout listener.
                        pointTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // 布局完成后按行数调整高度
                                pointTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                // Two lines of points text need a 66dp bar; one line fits in 56dp.
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) payBar.getLayoutParams();
                                if (pointTextView.getLineCount() == 2) {
                                    layoutParams.height = AppUtils.dip2px(context.getResources(), 66);
                                } else {
                                    layoutParams.height = AppUtils.dip2px(context.getResources(), 56);
                                }
                                payBar.setLayoutParams(layoutParams);
                            }
                        });
                    } else {
                        // Not enough points: the bar goes back to 56dp and the points text is
                        // hidden.
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) payBar.getLayoutParams();
                        layoutParams.height = AppUtils.dip2px(context.getResources(), 56);
                        payBar.setLayoutParams(layoutParams);
                        pointTextView.setVisibility(View.GONE);
                    }
                } else {
                    // Nothing selected: the check-in button returns in place of the pay container.
                    payContainer.setVisibility(View.GONE);
                    checkInTextView.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    /**
     * 选取房间和成员的监听器
     *
     * @return
     */
    public OccupantListener createOccupantListener() {
        // Opens the room selection web page and the person picker for the occupant view.
        return new OccupantListener() {
            // 跳转到选房页面，接受回调来做
            @Override
            public void onOpenRoomSelect(String url) {
                // The web page's result comes back under REQUEST_SELECT_ROOM, which reloads the
                // room selection.
                Intent intent = new Intent(context, MemberCenterWebViewActivity.class);
                Bundle bundle = new Bundle();
                // "&frompg=4" is appended directly to the given URL.
                bundle.putString("URL", url + "&frompg=4");
                bundle.putString("title", "自助选房");
                bundle.putString("prePageNumStr", pageNumStr);
                intent.putExtras(bundle);
                intent.putExtra("FragmentKind", MemberCenterWebViewActivity.defaultWebKind);
                startActivityForResult(intent, REQUEST_SELECT_ROOM);
            }

            // 选择入住人
            @Override
            public void onAddOccupant() {
                EventTracker.trackEvent(pageNum,"003",null);
                // The picker needs MaxCheckInNum, so nothing opens before check-in info has
                // loaded.
                if (checkInInfo == null) {
                    return;
                }
                // The picker is limited to "C01" cards and gets the CRM ids already checked, so
                // those people start out selected.
                personPopup.setDataInfo(null, new String[]{"C01"}, getCheckedCrmIds(), checkInInfo.MaxCheckInNum);
                personPopup.show(getWindow().getDecorView());
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on the request code given when the child screen was started.
        switch (requestCode) {
            case REQUEST_PAY:
                // Payment succeeded: goToPay runs again and now takes the submit branch, checking
                // the occupants once more.
                if (resultCode == RESULT_OK) {
                    //标记付款完成，继续提交
                    isPaid = true;
                    goToPay();
                } else if (resultCode == RESULT_CANCELED) {
                    // Other result codes leave isPaid as it was.
                    isPaid = false;
                }
                break;
            case REQUEST_SELECT_ROOM:
                //选房
                presenter.requestRoomSelect(orderId);
                // The room selection is reloaded on every return; an H5 result with IsPayed "1"
                // also marks the order paid and brings back the check-in button.
                if (data != null && data.hasExtra("H5CheckInResult")) {
                    H5SelectedRoomResult result = (H5SelectedRoomResult) data.getSerializableExtra("H5CheckInResult");
                    if (result != null && "1".equals(result.IsPayed)) {
                        //选房时已支付
                        isPaid = true;
                        payContainer.setVisibility(View.GONE);
                        checkInTextView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case REQUEST_ADD_PERSON:
                // true after adding a person, false after editing one; the picker refreshes its
                // list either way.
                if (personPopup != null) {
                    personPopup.updatePersonItem(true);
                }
                break;
            case REQUEST_EDIT_PERSON:
                if (personPopup != null) {
                    personPopup.updatePersonItem(false);
                }
                break;
            case REQUEST_ADD_ON_PAY:
                // Leaves the page whether the add-on payment succeeded or was cancelled.
                finishWithRedirect(false);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open price popup and consumes the key; otherwise the default
        // handling runs.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            //消费掉事件
            if (hidePriceDetailIfShowing()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns true only when it actually dismissed the popup, so callers can consume the event.
     */
    private boolean hidePriceDetailIfShowing() {
        if (priceDetailView != null && priceDetailView.isShowing()) {
            priceDetailView.dismiss();
            return true;
        }
        return false;
    }

    /**
     * 标题点击监听
     */
    public CommonBarView.BarListener createTitleBarListener() {
        return new CommonBarView.BarListener() {
            @Override
            public void onLeftClick() {
                // 跟踪统计
                TrackUtil.onClickEvent(context, pageNumStr + "001");
                EventTracker.trackEvent(pageNum,"001",null);
                // Exits directly when there is no check-in info, no cancel alert or no network;
                // otherwise asks first.
                if (checkInInfo == null || checkInInfo.CancelAlert == null || !NetworkUtil.isNetworkAvailable(context)) {
                    exitPage();
                } else {
                    //有数据才判断
                    String content = TextUtils.isEmpty(checkInInfo.CancelAlert.getContent()) ? "在线办理自助入住，可到店自助刷身份证30秒取房卡，缩短入住办理时间，减少人员接触，保障出行健康" : checkInInfo.CancelAlert.getContent();
                    //提示框
                    String negativeText = TextUtils.isEmpty(checkInInfo.CancelAlert.getCancelButtonText()) ? "暂不办理" : checkInInfo.CancelAlert.getCancelButtonText();
                    // Each dialog text uses the server value when present and a fixed default
                    // otherwise.
                    String positiveText = TextUtils.isEmpty(checkInInfo.CancelAlert.getOkButtonText()) ? "继续办理" : checkInInfo.CancelAlert.getOkButtonText();
                    // The positive button closes the dialog and runs exitPage.
                    DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            exitPage();
                        }
                    };
                    // The negative button only closes the dialog and stays on the page.
                    DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    };
                    // Built without an icon or a title; only the content and the two buttons are
                    // set.
                    DialogBuilder.getInstance().createAlertDialog(context, null, null, content, positiveText, positiveListener, negativeText, negativeListener).show();
                }
            }

            // The right-hand title text has no action here.
            @Override
            public void onRightClick() {

            }

            @Override
            public void onTitleClick() {

            }
        };
    }

    /**
     * 选择入住人的浮层监听器
     *
     * @return
     */
    public SelectPersonPopupwindow.SelectPersonPopupwindowListener createPersonSelectListener() {
        // Handles the person picker's result and its add and edit actions.
        return new SelectPersonPopupwindow.SelectPersonPopupwindowListener() {

            /**
             * 选择完成
             * @param checkedList
             * @param normalList
             */
            @Override
            public void onSelectPerson(List<PermanentPerson> checkedList, List<PermanentPerson> normalList) {
                // 完成选择
                occupantView.refreshAllPersonData(checkedList);
            }

            /**
             * 添加入住人
             */
            @Override
            public void onAddPeople() {
                // Add clears MailAddressCache and edit stores the chosen person there; otherwise
                // the two flows differ only in their request code.
                MailAddressCache.setPerson(null);
                Intent intent = new Intent(CheckInEditActivity.this, AddPeopleActivity.class);
                intent.putExtra("prePageNumStr", pageNumStr);
                intent.putExtra("fromType", TicketType.SELF_CHECK_IN);
                startActivityForResult(intent, REQUEST_ADD_PERSON);
                overridePendingTransition(R.anim.slide_in_from_bottom_300, 0);
            }

            /**
             * 修改入住人
             * @param curAddress
             */
            @Override
            public void onEditPeople(PermanentPerson curAddress) {
                // Returns under REQUEST_EDIT_PERSON, which refreshes the picker with
                // updatePersonItem(false).
                MailAddressCache.setPerson(curAddress);
                Intent intent = new Intent(CheckInEditActivity.this, AddPeopleActivity.class);
                intent.putExtra("prePageNumStr", pageNumStr);
                intent.putExtra("fromType", TicketType.SELF_CHECK_IN);
                startActivityForResult(intent, REQUEST_EDIT_PERSON);
                overridePendingTransition(R.anim.slide_in_from_bottom_300, 0);
            }
        };
    }

    public CommonErrorLayout.OnErrorActionListener createErrorListener() {
        return new CommonErrorLayout.OnErrorActionListener() {
            @Override
            public void onBackClick() {
                // Leaving from the error page goes to order detail when the page was opened with
                // complete booking info.
                if (isCompleteInfo) {
                    goToOrderDetail();
                } else {
                    finish();
                }
            }

            @Override
            public void onRefreshClick() {
                // Refresh retries only while no check-in info is held.
                if (checkInInfo == null) {
                    requestCheckInData();
                }
            }
        };
    }

    public String[] getCheckedCrmIds() {
        // Returns the checked CRM ids in checked order and copies them into selectedCrmIds; with
        // nothing checked both are empty.
        selectedCrmIds = new ArrayList<>();
        if (occupantView != null && occupantView.getCheckedList() != null && occupantView.getCheckedSize() > 0) {
            // Array size equals the checked size, so two checked people give a two-element array.
            String[] crmIds = new String[occupantView.getCheckedSize()];
            for (int i = 0; i < occupantView.getCheckedSize(); i++) {
                crmIds[i] = occupantView.getCheckedList().get(i).CRMID;
                selectedCrmIds.add(occupantView.getCheckedList().get(i).CRMID);
            }
            return crmIds;
        }
        return new String[]{};
    }


    /*退出页面*/
    private void exitPage() {
        // The only caller that passes true, so the booking success page is reachable only from
        // here.
        if (isCompleteInfo) {
            finishWithRedirect(true);
        } else {
            finish();
        }
    }

    private void finishWithRedirect(boolean notFinished) {
        //如果是完成信息进来的优先
        if (isCompleteInfo && notFinished && completeBookingData != null) {
            // First choice: with complete info, notFinished true and booking data present, go to
            // the booking success page.
            Intent intentTo = new Intent(CheckInEditActivity.this, CreateOrderSuccessActivity.class);
            intentTo.putExtra("completeBookingDataInfo", completeBookingData);
            startActivity(intentTo);
            overridePendingTransition(R.anim.slide_in_from_bottom_300, R.anim.slide_out_from_bottom_300);
            finish();
        } else if (checkInInfo != null && !TextUtils.isEmpty(checkInInfo.RedirectUrl)) {
            //跳转到H5界面
            if (checkInInfo.RedirectUrl.contains("?")) {
                // Next, a non-empty RedirectUrl: "x?a=1" with fromType 1 becomes "x?a=1&frompg=1",
                // and "x" becomes "x?frompg=1"; the field itself keeps the changed value.
                checkInInfo.RedirectUrl += "&";
            } else {
                checkInInfo.RedirectUrl += "?";
            }
            checkInInfo.RedirectUrl = checkInInfo.RedirectUrl + "frompg=" + fromType;
            Intent intent = new Intent(CheckInEditActivity.this, MemberCenterWebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("FragmentKind", MemberCenterWebViewActivity.defaultWebKind);
            bundle.putString("URL", checkInInfo.RedirectUrl);
            bundle.putString("title", "云栖酒店");
            bundle.putString("prePageNumStr", pageNumStr);
            bundle.putSerializable("completeBookingDataInfo", completeBookingData);
            intent.putExtras(bundle);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_from_bottom_300, R.anim.slide_out_from_bottom_300);
            finish();
        } else if (isCompleteInfo) {
            // Next, order detail when the page came from complete info.
            goToOrderDetail();
        } else {
            // Otherwise just finish with the slide animation.
            overridePendingTransition(R.anim.slide_in_from_bottom_300, R.anim.slide_out_from_bottom_300);
            finish();
        }
    }


    /*跳到订单详情页*/
    private void goToOrderDetail() {
        // Opens BaseActivity with TYPE 6 for this order id, taking the hotel region from orderInfo
        // first and from completeBookingData second; without either, no region is passed.
        Intent intent = new Intent(CheckInEditActivity.this, BaseActivity.class);
        intent.putExtra("TYPE", 6);
        intent.putExtra("orderId", orderId);
        if (orderInfo != null && StringUtil.isNotEmpty(orderInfo.HotelRegion)) {
            intent.putExtra("hotelRegion", orderInfo.HotelRegion);
        } else if (completeBookingData != null && completeBookingData.getOrderInfo() != null && StringUtil.isNotEmpty(completeBookingData.getOrderInfo().HotelRegion)) {
            intent.putExtra("hotelRegion", completeBookingData.getOrderInfo().HotelRegion);
        }
        intent.putExtra("source", "预订填写页");
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Pauses Glide requests for this activity; any exception is ignored so that
        // super.onDestroy still runs.
        try {
            Glide.with(this).pauseRequests();
        } catch (Exception e) {
        }
        super.onDestroy();
    }
}
