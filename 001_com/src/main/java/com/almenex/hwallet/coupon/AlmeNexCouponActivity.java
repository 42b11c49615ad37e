/*
 * Shows the wallet's coupons, filtered by a coupon type chosen in a looping gallery and by a
 * status tab (unused, used or overdue). onCreate sets up the views, adapters and a CouponPresenter
 * in a fixed order. Each load passes the shared selectedType to presenter.queryCoupons, with the
 * active tab stored in its couponStatus field, and the results come back through onCouponsLoaded.
 * Tab clicks and gallery changes both update selectedType before reloading, and onResume reloads
 * on every return. Tapping an item shows a status toast, opens a single-coupon screen for unused
 * hotel coupons, or opens the coupon's detail URL in a web view.
 */
package com.almenex.hwallet.coupon;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.EmptyView;
import com.pelvevik.Common.NeedVerifyBaseActivity;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.almenex.common.EventTracker;
import com.almenex.common.LanguageUtils;
import com.almenex.common.TrackUtil;
import com.almenex.common.dialog.DialogBuilder;
import com.almenex.hwallet.coupon.adapter.CouponAdapter;
import com.almenex.hwallet.coupon.adapter.CouponTypeAdapter;
import com.almenex.hwallet.coupon.entity.BaseCouponEntity;
import com.almenex.hwallet.coupon.entity.CouponTypeEntity;
import com.almenex.util.Logger;

import java.util.List;

public class AlmeNexCouponActivity extends NeedVerifyBaseActivity implements View.OnClickListener, GalleryFlow.OnFlowCheckViewListener, CouponPresenter.CouponListener {

    private RelativeLayout contentLayout;
    private RecyclerView couponList;

    private RelativeLayout unusedView, usedView, overdueView;
    private LinearLayout unusedSelected, usedSelected, overdueSelected;
    private TextView unusedText, usedText, overdueText;

    private EmptyView emptyView;
    private GalleryFlow typeGallery;
    private CouponTypeAdapter typeAdapter;
    private CouponAdapter couponAdapter;

    private LinearLayout userLookLayout;
    private ActionBar actionBar;

    private CouponPresenter presenter;

    private List<CouponTypeEntity> typeList;
    private CouponTypeEntity selectedType;

    /** 初始选中的券类型下标偏移 */
    private int checkType;

    /**
     * Status codes stored in selectedType.couponStatus; the select*Tab methods write the same
     * literals 1, 2 and 3 directly, so both must stay in step.
     */
    private final int STATUS_UNUSED = 1;
    private final int STATUS_USED = 2;
    private final int STATUS_OVERDUE = 3;
    /** 初始值设置为STATUS_UNUSED */
    private int couponStatus = STATUS_UNUSED;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The page codes are assigned before super.onCreate, and tracking ids are built by
        // appending a suffix: pageNumStr "407" with "001" gives "407001".
        pageNumStr = "407";
        pageNum = "1016";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.almenex_coupon_activity);
        // Offset added to the gallery's middle position in setupAdapters; it is 0 when the caller
        // passes no extra.
        checkType = getIntent().getIntExtra("checkType",0);

        // The loading dialog has to exist before createPresenter, which hands it to the presenter.
        ensureDialog();

        bindViews();
        setTitles();
        TrackUtil.onEvent(context,"示例钱包-优惠券-未使用");
        bindClickListeners();
        // setupAdapters has to run before loadCoupons because it creates selectedType, the query
        // argument.
        setupAdapters();
        createPresenter();
        loadCoupons();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on each resume, so the list is queried again after returning from the add or
        // detail screens.
        loadCoupons();
    }

    private void loadCoupons() {
        presenter.queryCoupons(selectedType);
    }


    private void setupAdapters(){
        // Starts with a default type so the first query and updateEmptyTitle have a non-null type
        // before the gallery reports a selection.
        selectedType = CouponTypeEntity.creatDefaultCouponTypeEntity(2);

        typeList = CouponTypeEntity.createCouponTypeList();
        typeAdapter = new CouponTypeAdapter(this);
        couponAdapter =  new CouponAdapter(this, createItemListener());

        typeGallery.setAdapter(typeAdapter);
        couponList.setAdapter(couponAdapter);

        typeAdapter.setData(typeList);
        // onFlowCheckView maps positions back to typeList with a modulo, so the selection starts
        // near the middle of the adapter: a count of 1000 with checkType 0 selects 1000/2 - 1 + 0
        // = 499.
        typeGallery.setSelection(typeAdapter.getCount() / 2 - 1 + checkType);
        updateEmptyTitle();
    }


    private void bindViews() {
        couponList = (RecyclerView) findViewById(R.id.coupon_listview);

        unusedView = (RelativeLayout) findViewById(R.id.hzCouponUnusedView);
        usedView = (RelativeLayout) findViewById(R.id.hzCouponUsedView);
        overdueView = (RelativeLayout) findViewById(R.id.hzCouponOverdueView);
        unusedSelected = (LinearLayout) findViewById(R.id.hzCouponUnusedSelectedState);
        usedSelected = (LinearLayout) findViewById(R.id.hzCouponUsedSelectedState);
        overdueSelected = (LinearLayout) findViewById(R.id.hzCouponOverdueSelectedState);
        unusedText = (TextView) findViewById(R.id.hzCouponUnusedTv);
        usedText = (TextView) findViewById(R.id.hzCouponUsedTv);
        overdueText = (TextView) findViewById(R.id.hzCouponOverdueTv);

        emptyView = (EmptyView) findViewById(R.id.emptyView);

        contentLayout = (RelativeLayout) findViewById(R.id.coupon_content_ll);
        typeGallery = (GalleryFlow) findViewById(R.id.coupon_type_gallery);
        userLookLayout = (LinearLayout) findViewById(R.id.coupon_user_look_ll);

        actionBar = (ActionBar) findViewById(R.id.actionBar);

        actionBar.setActionDrawable(R.drawable.almenex_add);
        actionBar.setShowAction(true);
        actionBar.setOnClickActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.onEvent(context,pageNumStr+"001");
                openAddCoupon();
            }
        });

        couponList.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));
    }

    private void setTitles() {
        // Each label is looked up by key through LanguageUtils, with the built-in text as the
        // fallback.
        actionBar.setTitle(LanguageUtils.getString("key.20.1",getString(R.string.my_ticket)));
        unusedText.setText(LanguageUtils.getString("key.20.8","未使用"));
        usedText.setText(LanguageUtils.getString("key.20.9","已使用"));
        overdueText.setText(LanguageUtils.getString("key.20.10","已过期"));
    }

    private void openAddCoupon() {
        Intent intent = new Intent(this, AlmeNexAddCouponActivity.class);
        intent.putExtra("prePageNumStr",pageNumStr);
        // Request code 1; onActivityResult does not check it, so any result that carries data
        // reselects the gallery.
        startActivityForResult(intent,1);
    }

    private void createPresenter() {
        // The activity acts as both context and CouponListener, so query results come back to
        // onCouponsLoaded.
        presenter = new CouponPresenter(this, this,dialog);
    }

    private void bindClickListeners(){
        unusedView.setOnClickListener(this);
        usedView.setOnClickListener(this);
        overdueView.setOnClickListener(this);
        userLookLayout.setOnClickListener(this);

        typeGallery.setOnFlowCheckViewListener(this);
    }


    @Override
    public void onCouponsLoaded(List<BaseCouponEntity> data) {
        showCoupons(data);
    }

    private void showCoupons(List<BaseCouponEntity> data) {

        // A null or empty list hides the content and shows the empty view without touching the
        // adapter, so the previous items stay in it, hidden.
        if (data!=null && data.size() > 0){
            contentLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            couponAdapter.setData(data,selectedType);
        } else {
            contentLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {

        // Each tab logs two tracking events, then updates selectedType's status and the tab
        // styling, then reloads; this order matters because loadCoupons reads selectedType.
        switch (v.getId()){
            case R.id.hzCouponUnusedView://未使用
                TrackUtil.onEvent(context,pageNumStr+"003");
                EventTracker.trackClick(pageNum,"001",null);
                selectUnusedTab();
                loadCoupons();
                break;

            case R.id.hzCouponUsedView://已使用
                TrackUtil.onEvent(context,pageNumStr+"004");
                EventTracker.trackClick(pageNum,"002",null);
                selectUsedTab();
                loadCoupons();
                break;
            case R.id.hzCouponOverdueView://已过期
                TrackUtil.onEvent(context,pageNumStr+"005");
                EventTracker.trackClick(pageNum,"003",null);
                selectOverdueTab();
                loadCoupons();
                break;
            case R.id.coupon_user_look_ll:
                // Clicks on this layout are registered but cause no action.
                break;
        }
    }

    private void ensureDialog() {
        // Creates a dialog only if the base class has not already set one.
        if (this.dialog == null) {
            this.dialog = NetworkUtil.createLoadingDialog(this);
        }
    }

    private void selectUnusedTab() {
        // Writes into selectedType, which after a gallery change is an element of typeList itself,
        // so that list entry keeps this status as well.
        selectedType.couponStatus = 1;
        couponStatus = STATUS_UNUSED;
        unusedText.setTextColor(context.getResources().getColor(R.color.color_333333));
        usedText.setTextColor(context.getResources().getColor(R.color.color_999999));
        overdueText.setTextColor(context.getResources().getColor(R.color.color_999999));
        // Only the active tab's indicator is visible; the active label uses color_333333 and the
        // others use color_999999.
        unusedSelected.setVisibility(View.VISIBLE);
        usedSelected.setVisibility(View.GONE);
        overdueSelected.setVisibility(View.GONE);
    }

    private void selectUsedTab() {
        selectedType.couponStatus = 2;
        couponStatus = STATUS_USED;
        usedText.setTextColor(context.getResources().getColor(R.color.color_333333));
        unusedText.setTextColor(context.getResources().getColor(R.color.color_999999));
        overdueText.setTextColor(context.getResources().getColor(R.color.color_999999));
        unusedSelected.setVisibility(View.GONE);
        usedSelected.setVisibility(View.VISIBLE);
        overdueSelected.setVisibility(View.GONE);
    }

    private void selectOverdueTab() {
        selectedType.couponStatus = 3;
        couponStatus = STATUS_OVERDUE;
        overdueText.setTextColor(context.getResources().getColor(R.color.color_333333));
        usedText.setTextColor(context.getResources().getColor(R.color.color_999999));
        unusedText.setTextColor(context.getResources().getColor(R.color.color_999999));
        unusedSelected.setVisibility(View.GONE);
        usedSelected.setVisibility(View.GONE);
        overdueSelected.setVisibility(View.VISIBLE);
    }


    private void openCouponDetail(BaseCouponEntity coupon) {
        // Nothing happens when the coupon is null or has no detail URL.
        if (coupon!=null && !StringUtil.isEmpty(coupon.TicketDetailURL)){
            Intent intent = new Intent(context, MemberCenterWebViewActivity.class);
            Bundle bundle=new Bundle();
            bundle.putInt("FragmentKind", MemberCenterWebViewActivity.defaultWebKind);
            bundle.putString("URL", coupon.TicketDetailURL);
            // A fixed title is used when the coupon has no name.
            if (coupon.TicketName == null){
                bundle.putString("title","示例集团");
            }else {
                bundle.putString("title",coupon.TicketName);
            }
            bundle.putString("source","allEcoupon");
            bundle.putString("prePageNumStr",pageNumStr);
            bundle.putSerializable("map", AppUtils.getParamMap(context));
            intent.putExtras(bundle);
            startActivity(intent);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned intent is handled, whatever the request or result code; its type name is
        // shown in a toast, logged, then used to reselect the gallery.
        if (data!=null){
            String couponType = data.getStringExtra("checkBindCouponType");
            ToastUtil.show(context,couponType);
            Logger.d("tag",couponType);
            selectTypeByName(couponType);

        }
    }

    /**
     * 添加优惠劵之后 选中 添加的优惠劵类型。
     */
    private void selectTypeByName(String typeName) {
        // Null entries and null names are skipped, and every matching name calls setSelection, so
        // with duplicate names the last match wins; a count of 1000 with a match at i = 2 selects
        // 1000/2 - 3 + 2 = 499.
        for (int i = 0;  i < typeList.size(); i++) {
            if ( typeList.get(i) == null  ||  typeList.get(i).couponTypeName == null) {
                continue;
            }
            if (typeList.get(i).couponTypeName.equals(typeName)) {
                typeGallery.setSelection(typeAdapter.getCount() / 2 - 3 + i);
            }
        }

    }

    @Override
    public void onFlowCheckView(View child) {
        // Only views tagged with a CouponTypeAdapter.ViewHolder are handled.
        if (child == null || !(child.getTag() instanceof CouponTypeAdapter.ViewHolder)) {
            return;
        }

        CouponTypeAdapter.ViewHolder vh = (CouponTypeAdapter.ViewHolder) child.getTag();
        // Adapter positions wrap onto typeList by modulo: with 3 types, position 7 maps to index
        // 1.
        int index = vh.position % typeList.size();
        CouponTypeEntity type = typeList.get(index);
        // A type with the same name as the current one returns without reloading.
        if (selectedType == null || type.couponTypeName.equals(selectedType.couponTypeName)) {
            return;
        }

        selectedType = type;
        // The new type takes the active tab's status, so the query stays on the current tab.
        selectedType.couponStatus = couponStatus;
        // TICKET_OTHER has no used tab: the tab is hidden, the unused label is renamed, and an
        // active used tab falls back to unused before the reload.
        if (CouponTypeEntity.TICKET_OTHER.equals(selectedType.couponTypeName)) {
            usedView.setVisibility(View.GONE);
            unusedText.setText(LanguageUtils.getString("key.20.15","未过期"));
            if (couponStatus == STATUS_USED) {
                selectUnusedTab();
            }
        } else {
            // Every other type shows the used tab again and restores the original unused label.
            usedView.setVisibility(View.VISIBLE);
            unusedText.setText(LanguageUtils.getString("key.20.8","未使用"));
        }
        updateEmptyTitle();

        loadCoupons();
    }

    void updateEmptyTitle() {
        // Returns when no type is selected; otherwise the title is the same for every type.
        if (selectedType == null) {
            return;
        }

        emptyView.setTitle(LanguageUtils.getString("key.20.11","暂时还没有券哦～"));
    }

    private void showConfirmDialog(String content) {
        // Dialog with a single button whose click listener has an empty body.
        Dialog confirmDialog = DialogBuilder.getInstance().createDialog(context, null, content, LanguageUtils.getString("key.1.69","确定"), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        }, 3);

        confirmDialog.show();
    }

    @NonNull
    private CouponAdapter.CouponItemListener createItemListener() {
        return new CouponAdapter.CouponItemListener() {
            @Override
            public void onRulesClick() {
                // Shows the localized rules text, with the built-in text as the fallback.
                showConfirmDialog(LanguageUtils.getString("key.21.9","1.支付时优惠券可叠加使用；不得提现，不予找零；\n" +
                        "2.优惠券需在有效的起始日期后方可使用；\n" +
                        "3.享受优惠购票成功的订单，发生退票时将扣除退票手续费和优惠金额后进行退款，“机票优惠券”不再返还；\n" +
                        "4.使用优惠券下单后未支付，该券会被锁定无法用于其他订单，在取消原订单或订单超时自动取消后，该券自动变为可使用状态"));
            }

            @Override
            public void onItemClick(int position) {
                TrackUtil.onEvent(context,pageNumStr+"002");
                // Returns early when LanguageUtils.isClickAllowed reports false; the tracking
                // event above has already been sent.
                if (!LanguageUtils.isClickAllowed()) {
                    return;
                }
                if (couponStatus == STATUS_USED || couponStatus == STATUS_OVERDUE) {
                    // 已使用或已过期的券只提示状态
                    String status;
                    if (couponStatus == STATUS_USED) {
                        status = LanguageUtils.getString("key.20.12","该券已使用");
                    } else {
                        status = LanguageUtils.getString("key.20.13","该券已过期");
                    }
                    ToastUtil.show(AlmeNexCouponActivity.this, status);
                    return;
                }

                // Only unused hotel coupons open the single-coupon screen, with both the coupon
                // and its type as extras; every other unused coupon goes to openCouponDetail.
                if (selectedType != null && CouponTypeEntity.TICKET_HOTEL.equals(selectedType.couponTypeName) && couponStatus == STATUS_UNUSED) {
                    TrackUtil.onEvent(context,pageNumStr+"007");
                    Intent intent = new Intent(context, AlmeNexUseSingleCouponActivity.class);
                    intent.putExtra("singlecoupon_baseentity", couponAdapter.getItem(position));
                    intent.putExtra("singlecoupon_typeentity", selectedType);
                    startActivity(intent);
                } else {
                    final BaseCouponEntity coupon = couponAdapter.getItem(position);
                    openCouponDetail(coupon);
                }
            }
        };
    }
}
