/*
 * Lets the user pick vouchers from benefit groups shown as a horizontal tab row above a vertical
 * voucher list, and writes the chosen groups back to DateUtil storage when confirmed. onCreate
 * reads limits and order data from the intent, wires both adapters and fills benefitGroups from
 * the stored groups. Tab taps change selectedGroupIndex and swap the list, and voucher taps toggle
 * selection and keep each group's selected count in step. The action bar either saves and finishes
 * at once, or, for overseas orders with selected breakfasts, first works out breakfast discounts
 * and saves them too.
 */
package com.almenex.hotel.coupons;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.EmptyView;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.almenex.common.DateUtil;
import com.almenex.hotel.coupons.adapter.BenefitGroupAdapter;
import com.almenex.hotel.coupons.adapter.CouponListAdapter;
import com.almenex.hotel.coupons.model.BenefitGroupItem;
import com.almenex.hotel.coupons.model.EcouponItem77;
import com.almenex.hotel.fillorder.helper.BreakfastDiscountCalculator;
import com.almenex.hotel.fillorder.model.BFCouponDetail;
import com.almenex.hotel.fillorder.model.BFPriceDetail;
import com.almenex.hotel.fillorder.model.BreakFastDiscountItem;
import com.almenex.hotel.fillorder.model.BreakfastDiscountCalculateResp;
import com.pritedor.appapi.protobuf.bean.ApiResult;
import com.net.http.callback.ApiCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ActRightVoucher extends AbstractBaseActivity {

    private RecyclerView voucherListRv;
    private EmptyView emptyView;
    private ActionBar actionBar;
    private RecyclerView typesRv;

    private CouponListAdapter voucherAdapter;
    private BenefitGroupAdapter groupAdapter;
    /**
     * Working groups that both adapters render; they reach DateUtil only through the action-bar
     * confirm path.
     */
    private List<BenefitGroupItem> benefitGroups = new ArrayList<>();
    /**
     * Index into benefitGroups of the group whose vouchers are listed; starts at 0 to match the
     * first group shown in onCreate.
     */
    private int selectedGroupIndex = 0;
    private boolean isBuyMemberCard = false;
    /**
     * Cap on selected type-3 vouchers for domestic orders.
     */
    private int maxCanBuyBreakfastNum;
    private boolean isOpenAliCreditCard = false;
    private List<BFPriceDetail> selectedBreakfastList;
    private BreakfastDiscountCalculator discountCalculator;
    private String hotelId;
    private String checkInDate;
    private String checkOutDate;
    private boolean isOverseaFillOrder = false;
    /**
     * Cap on selected type-3 vouchers for overseas orders; 0 blocks every such selection.
     */
    private int selectedBreakfastCounts = 0;

    /**
     * A null intent leaves every field at its initializer, so maxCanBuyBreakfastNum is then 0; the
     * default of 10 applies only when an intent exists but lacks that extra.
     */
    private void readIntentExtras(Intent intent) {
        if (intent == null) {
            return;
        }
        maxCanBuyBreakfastNum = intent.getIntExtra("maxCanBuyBreakfastNum", 10);
        isBuyMemberCard = intent.getBooleanExtra("isBuyMemberCard", false);
        isOpenAliCreditCard = intent.getBooleanExtra("isOpenAliCreditCard", false);
        isOverseaFillOrder = intent.getBooleanExtra("isOverseaFillOrder", false);
        selectedBreakfastCounts = intent.getIntExtra("selectedBreakfastCounts", 0);
        // Unchecked cast that yields null when the extra is absent; the confirm handler checks the
        // list is non-empty before using it.
        selectedBreakfastList = (List<BFPriceDetail>) intent.getSerializableExtra("selectedBreakfastList");
        hotelId = intent.getStringExtra("hotelId");
        checkInDate = intent.getStringExtra("checkInDate");
        checkOutDate = intent.getStringExtra("checkOutDate");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras are read first because the listeners built below read these fields when clicked.
        readIntentExtras(getIntent());

        setContentView(R.layout.act_right_voucher);

        typesRv = (RecyclerView) findViewById(R.id.actRightVoucherTypesRv);
        voucherListRv = (RecyclerView) findViewById(R.id.actRightVoucherListLv);
        emptyView = (EmptyView) findViewById(R.id.ecouponEmptyView);
        actionBar = (ActionBar) findViewById(R.id.actionBar);
        actionBar.setOnClickActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Discount calculation runs only for overseas orders with at least one selected
                // breakfast entry; every other confirm saves the groups and finishes.
                if(isOverseaFillOrder && !StringUtil.isEmpty(selectedBreakfastList)){
                    submitBreakfastDiscount();
                } else {
                    DateUtil.saveBenefitGroups(benefitGroups);
                    finishWithResult();
                }
            }
        });

        RecyclerView.LayoutManager typesLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        typesRv.setLayoutManager(typesLayoutManager);
        groupAdapter = new BenefitGroupAdapter(context);
        typesRv.setAdapter(groupAdapter);
        groupAdapter.setOnGroupSelectListener(new BenefitGroupAdapter.GroupSelectListener() {
            @Override
            public void onGroupSelected(int index) {
                // Guards against an empty group list or an out-of-range tab index before any state
                // changes.
                if(StringUtil.isEmpty(benefitGroups) || index < 0 || index >= benefitGroups.size()) {
                    return;
                }
                selectedGroupIndex = index;
                groupAdapter.setSelectedIndex(index);
                // An empty group shows the empty view and hides the list, leaving the voucher
                // adapter's previous data hidden behind it.
                if(StringUtil.isEmpty(benefitGroups.get(index).getBenefitList())) {
                    emptyView.setVisibility(View.VISIBLE);
                    voucherListRv.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    voucherListRv.setVisibility(View.VISIBLE);
                    voucherAdapter.setData(benefitGroups.get(index).getBenefitList());
                }
            }
        });

        voucherListRv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        voucherAdapter = new CouponListAdapter(context, new CouponListAdapter.CouponSelectListener() {
            @Override
            public void onItemClick(int index) {
                // The clicked index refers to the group currently shown, so selectedGroupIndex
                // must match what the list displays.
                BenefitGroupItem selectedGroup = benefitGroups.get(selectedGroupIndex);
                if(StringUtil.isEmpty(selectedGroup.getBenefitList()) || index < 0 || index >= selectedGroup.getBenefitList().size()) {
                    return;
                }
                // The first coupon decides the mode for the whole group: multiple groups toggle
                // each voucher and count up or down, the others act like radio buttons.
                if(selectedGroup.getBenefitList().get(0).isMultiple()) {
                    EcouponItem77 selectedCoupon = selectedGroup.getBenefitList().get(index);
                    if(selectedCoupon.isSelected()) { // 取消选中
                        selectedGroup.setSelectVoucherNum(selectedGroup.getSelectVoucherNum() - 1);
                    } else { // 去选中
                        // Limits only apply to coupon type 3; deselecting is never limited, so the
                        // count can always drop.
                        if(selectedGroup.getBenefitList().get(0).getCouponType() ==3) {
                            if(isOverseaFillOrder) {// 海外填写单，早餐数量最大等于已选早餐数
                                if(selectedBreakfastCounts <= 0) {
                                    ToastUtil.show(context, R.string.msg_231);
                                    return;
                                } else if(selectedGroup.getSelectVoucherNum() >= selectedBreakfastCounts) {
                                    ToastUtil.show(context, context.getString(R.string.msg_232, selectedBreakfastCounts, selectedBreakfastCounts));
                                    return;
                                }
                            }
                            // A member-card purchase or an Ali credit card blocks any type-3
                            // selection, checked after the overseas limits.
                            if(isBuyMemberCard) {
                                ToastUtil.show(context, R.string.msg_161);
                                return;
                            } else if(isOpenAliCreditCard) {
                                ToastUtil.show(context, R.string.msg_191);
                                return;
                            } else if(!isOverseaFillOrder){ // 国内订单，选中数量不超过最大可购早餐数；海外不需要
                                // For example, with maxCanBuyBreakfastNum 10 and ten selected, the
                                // eleventh tap is rejected.
                                if (selectedGroup.getSelectVoucherNum() >= maxCanBuyBreakfastNum) {
                                    ToastUtil.show(context, R.string.str_592);
                                    return;
                                }
                            }
                        }
                        // The count rises only after every check above has passed, so rejected
                        // taps leave count and flags unchanged.
                        selectedGroup.setSelectVoucherNum(selectedGroup.getSelectVoucherNum() + 1);
                    }
                    // The flag flips after the count is adjusted so both stay in step in either
                    // direction.
                    selectedCoupon.setSelected(!selectedCoupon.isSelected());
                } else {
                    // The new state is computed before all flags are cleared: tapping the selected
                    // voucher leaves none selected with count 0, tapping another moves the
                    // selection with count 1.
                    boolean selectStatus = !selectedGroup.getBenefitList().get(index).isSelected();
                    selectedGroup.setSelectVoucherNum(selectStatus ? 1 : 0);
                    for(EcouponItem77 coupon : selectedGroup.getBenefitList()) {
                        coupon.setSelected(false);
                    }
                    selectedGroup.getBenefitList().get(index).setSelected(selectStatus);
                }
                // Both adapters are re-fed so the tab row and the list reflect the changed counts
                // and flags.
                groupAdapter.setData(benefitGroups);
                voucherAdapter.setData(selectedGroup.getBenefitList());
            }

            @Override
            public void onAction() {

            }
        });
        voucherListRv.setAdapter(voucherAdapter);

        // Each stored group goes through the BenefitGroupItem constructor into a fresh list, and
        // that list is what is saved back on confirm.
        benefitGroups.clear();
        if(!StringUtil.isEmpty(DateUtil.getBenefitGroups())) {
            for(BenefitGroupItem groupItem : DateUtil.getBenefitGroups()) {
                BenefitGroupItem newItem = new BenefitGroupItem(groupItem);
                benefitGroups.add(newItem);
            }
        }
        groupAdapter.setData(benefitGroups);
        // The first group is shown at start, matching selectedGroupIndex 0; the group adapter's
        // selected index is not set here.
        if(!StringUtil.isEmpty(benefitGroups) && !StringUtil.isEmpty(benefitGroups.get(0).getBenefitList())) {
            voucherAdapter.setData(benefitGroups.get(0).getBenefitList());
        } else {
            emptyView.setVisibility(View.VISIBLE);
            voucherListRv.setVisibility(View.GONE);
        }
    }

    /**
     * No data is attached to the result, so the caller reads the choices from DateUtil.
     */
    private void finishWithResult() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Picks one of three paths from the coupon details: none selected, a single breakfast entry,
     * or several entries needing a server calculation.
     */
    private void submitBreakfastDiscount() {
        // The calculator is created on first use and reused on later confirms.
        if(discountCalculator == null) {
            discountCalculator = new BreakfastDiscountCalculator();
        }
        List<BFCouponDetail> couponDetails = discountCalculator.getCouponDetails(benefitGroups);
        if(StringUtil.isEmpty(couponDetails)) {
            // With no coupon details, stored breakfast discounts are cleared with null before
            // finishing.
            DateUtil.saveBenefitGroups(benefitGroups);
            DateUtil.saveBreakfastDiscounts(null);
            finishWithResult();
        } else if(selectedBreakfastList.size() == 1) {
            DateUtil.saveBenefitGroups(benefitGroups);
            DateUtil.saveBreakfastDiscounts(discountCalculator.toDiscountItems(selectedBreakfastList.get(0)));
            finishWithResult();
        } else {
            // Progress is shown before the request and closed in both callbacks.
            showHZProgress();
            discountCalculator.calculateDiscount(selectedBreakfastList, couponDetails, hotelId, checkInDate, checkOutDate, new ApiCallback<BreakfastDiscountCalculateResp, ApiResult>(BreakfastDiscountCalculateResp.class) {
                @Override
                public void onError(Call call, Exception e, int id, Object data, int requestCode) {
                    // On error only the progress closes; nothing is saved and the screen stays
                    // open so the user can confirm again.
                    closeProgress();
                }

                @Override
                public void onResponse(BreakfastDiscountCalculateResp response, int id, Object data) {
                    closeProgress();
                    // A null response or null payload shows a toast and keeps the screen open
                    // without saving.
                    if(!(response!=null && response.getObj()!=null)) {
                        ToastUtil.show(ActRightVoucher.this, R.string.msg_230);
                    } else {
                        // A null detail list is replaced with an empty one so missing dates can be
                        // appended below.
                        if(response.getObj().getBfDiscountDetails() == null) {
                            response.getObj().setBfDiscountDetails(new ArrayList<BreakFastDiscountItem>());
                        }
                        // 接口未返回的日期按原价补全
                        if(!StringUtil.isEmpty(selectedBreakfastList)) {
                            for(BFPriceDetail priceDetail : selectedBreakfastList) {
                                if(priceDetail == null || containsDate(response.getObj().getBfDiscountDetails(), priceDetail.getDate())) {
                                    continue;
                                }
                                BreakFastDiscountItem discountItem = new BreakFastDiscountItem();
                                discountItem.setDate(priceDetail.getDate());
                                // Dates the server skipped get only an original price of count
                                // times price, e.g. count 2 at price 30 gives 60.
                                discountItem.setOriginalPrice(priceDetail.getCount() * priceDetail.getPrice());
                                response.getObj().getBfDiscountDetails().add(discountItem);
                            }
                        }
                        // Discounts are saved before the groups, then the screen finishes.
                        DateUtil.saveBreakfastDiscounts(response.getObj().getBfDiscountDetails());
                        DateUtil.saveBenefitGroups(benefitGroups);
                        finishWithResult();
                    }
                }
            });
        }
    }

    /**
     * Linear scan for an item whose date equals the given one, skipping null items and dates; a
     * null date or empty list returns false, so the caller adds a fill-in item.
     */
    private boolean containsDate(List<BreakFastDiscountItem> list, String date) {
        if(date == null || StringUtil.isEmpty(list)) {
            return false;
        }
        for(BreakFastDiscountItem item : list) {
            if(item == null || item.getDate() == null) {
                continue;
            }
            if(item.getDate().equals(date)) {
                return true;
            }
        }
        return false;
    }
}
