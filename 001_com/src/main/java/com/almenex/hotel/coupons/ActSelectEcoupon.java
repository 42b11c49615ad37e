/*
 * Lets the user choose coupons from a per-date coupon map (at most one chosen coupon per date key)
 * or a single threshold voucher, and returns the choice to the calling screen. onCreate reads any
 * earlier choices from the intent and loads coupon data from DateUtil.getEcouponData. Dates whose
 * lists are empty are dropped. initSelection then counts distinct tickets, builds the date tabs
 * and opens one of the two tabs. Date-tab clicks rebuild displayList through onDateSelected, and
 * item clicks go through createItemListener to toggleEcoupon or toggleVoucher. The two kinds
 * exclude each other, so switching kinds first asks for confirmation in a dialog. The action
 * button sends selectedEcouponMap and selectVoucher back with setResult.
 */
package com.almenex.hotel.coupons;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.EmptyView;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.pelvevik.UI.Order.DateView;
import com.almenex.util.TicketType;
import com.almenex.common.DateUtil;
import com.almenex.common.dialog.DialogBuilder;
import com.almenex.hotel.coupons.adapter.CouponListAdapter;
import com.almenex.hotel.coupons.model.EcouponData77;
import com.almenex.hotel.coupons.model.EcouponItem77;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ActSelectEcoupon extends AbstractBaseActivity {
    private LinearLayout dateLayout;
    private RecyclerView ecouponList;
    private EmptyView emptyView;
    private ActionBar actionBar;

    private View selectEcouponView, selectVoucherView;
    private TextView selectEcouponTitleTv, selectVoucherTitleTv;
    private View selectEcouponTitleSelectFlag, selectVoucherTitleSelectFlag;

    private List<DateView> dateViews;
    private HorizontalScrollView dataRootView;
    /**
     * Maps a date key to the coupons for that date, with empty lists removed; it is null when
     * there is no data or every list was empty, so readers check null as well as size.
     */
    private HashMap<String, List<EcouponItem77>> couponMap;
    /**
     * Maps a date key to the one coupon chosen for that date; putting a new coupon under the same
     * key replaces the old choice. It is null when the intent lacks it or after a voucher is
     * confirmed.
     */
    private HashMap<String, EcouponItem77> selectedEcouponMap;
    private CouponListAdapter adapter = null;
    private EcouponItem77 selectVoucher;
    /**
     * Reassigned from the loaded data in onCreate; each later use first checks it with
     * StringUtil.isEmpty.
     */
    private List<EcouponItem77> thresholdList = new ArrayList<EcouponItem77>();
    /**
     * Coupons shown for the currently open date; on the coupon tab, adapter click positions index
     * into this list.
     */
    private List<EcouponItem77> displayList = new ArrayList<EcouponItem77>();

    /**
     * Decides whether item-click positions refer to displayList (0) or thresholdList (1).
     */
    private int selectedTab = 0;    //0-代金券 1-阈值活动

    /**
     * When true, item clicks refuse zero-value room coupons of couponType 1.
     */
    private boolean intercept = false;   //是否选择免房券拦截

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // getSerializableExtra returns null for a missing extra, so both selections may start as
        // null.
        selectedEcouponMap = (HashMap<String, EcouponItem77>) intent.getSerializableExtra("selectedEcouponMap");
        selectVoucher = (EcouponItem77) intent.getSerializableExtra("selectVoucher");
        intercept = intent.getBooleanExtra("selectINTERCEPT", false);
        // With no data, couponMap stays null and thresholdList keeps its empty initial list.
        EcouponData77 data = DateUtil.getEcouponData();
        if (data != null) {
            couponMap = filterEmptyCoupons(data.getCouponList());
            thresholdList = data.getThresholdList();
        }
        // Order matters: views exist only after setContentView, and initList must create the
        // adapter before initSelection, whose tab and date code call adapter.setData.
        setContentView(R.layout.select_ecoupon);
        bindViews();
        bindListeners();
        initList();
        initSelection();
    }

    /**
     * 过滤掉券列表为空的日期
     */
    private HashMap<String, List<EcouponItem77>> filterEmptyCoupons(HashMap<String, List<EcouponItem77>> map) {
        // Returns null both for empty input and when no date keeps a non-empty list. Example:
        // {d1:[a], d2:[]} becomes {d1:[a]}, and {d2:[]} becomes null.
        if (StringUtil.isEmpty(map)) {
            return null;
        }
        HashMap<String, List<EcouponItem77>> filterMaps = null;
        Set<Map.Entry<String, List<EcouponItem77>>> set = map.entrySet();
        for (Map.Entry<String, List<EcouponItem77>> item : set) {
            if (item != null && !StringUtil.isEmpty(item.getValue())) {
                if (filterMaps == null) {
                    filterMaps = new HashMap<String, List<EcouponItem77>>();
                }
                filterMaps.put(item.getKey(), item.getValue());
            }
        }
        return filterMaps;
    }

    private void bindViews() {
        dataRootView = (HorizontalScrollView) findViewById(R.id.selectEcouponDataRootView);
        dateLayout = (LinearLayout) findViewById(R.id.layoutDate);
        ecouponList = (RecyclerView) findViewById(R.id.listEcoupon);
        emptyView = (EmptyView) findViewById(R.id.ecouponEmptyView);
        actionBar = (ActionBar) findViewById(R.id.actionBar);
        selectEcouponView = findViewById(R.id.selectEcouponView);
        selectEcouponTitleTv = (TextView) findViewById(R.id.selectEcouponTitleTv);
        selectEcouponTitleSelectFlag = findViewById(R.id.selectEcouponTitleSelectFlag);
        selectVoucherView = findViewById(R.id.selectVoucherView);
        selectVoucherTitleTv = (TextView) findViewById(R.id.selectVoucherTitleTv);
        selectVoucherTitleSelectFlag = findViewById(R.id.selectVoucherTitleSelectFlag);
    }

    private void bindListeners() {
        actionBar.setOnClickHomeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActSelectEcoupon.this.finish();
            }
        });

        actionBar.setOnClickActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands both selections back as they stand, and selectedEcouponMap may be null.
                // The home button finishes without setResult, so the caller then gets
                // RESULT_CANCELED.
                Intent data = new Intent();
                data.putExtra("selectedEcouponMap", selectedEcouponMap);
                data.putExtra("selectVoucher", selectVoucher);
                setResult(RESULT_OK, data);
                finish();
            }
        });

        selectEcouponView.setOnClickListener(tabClickListener);
        selectVoucherView.setOnClickListener(tabClickListener);
    }

    private void initList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        ecouponList.setLayoutManager(layoutManager);
        adapter = new CouponListAdapter(context, createItemListener());
        ecouponList.setAdapter(adapter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only delegates; the selections live in fields and nothing extra is written to the bundle
        // here.
        super.onSaveInstanceState(outState);
    }

    private void initSelection() {
        int total = countTickets();
        updateTitles(total);
        if (!StringUtil.isEmpty(thresholdList)) {
            for (EcouponItem77 item : thresholdList) {
                if (item == null)
                    continue;
                item.setSelected(false);
                // Ticks only the threshold item whose ticket number matches the incoming voucher,
                // ignoring case, and unticks the rest.
                if (selectVoucher != null && selectVoucher.getTiketNo().equalsIgnoreCase(item.getTiketNo())) {
                    item.setSelected(true);
                }
            }
        }
        // Opens the voucher tab when a voucher was already chosen, or when there are no coupons
        // but some thresholds. Example: total 0 with two thresholds opens the voucher tab, while
        // total 3 with no voucher opens the coupon tab.
        if ((total <= 0 && !StringUtil.isEmpty(thresholdList))||selectVoucher!=null) {
            showVoucherTab();
        } else {
            showEcouponTab();
        }
    }

    private void updateTitles(int total) {
        // Tab titles show the distinct coupon count and the threshold count, formatted into string
        // resources.
        selectEcouponTitleTv.setText(String.format(context.getResources().getString(R.string.str_580), total));
        int size = 0;
        if (!StringUtil.isEmpty(thresholdList)) {
            size = thresholdList.size();
        }
        selectVoucherTitleTv.setText(String.format(context.getResources().getString(R.string.str_581), size));
        // With neither coupons nor thresholds, the date strip is left untouched.
        if ((couponMap == null || couponMap.size() < 1) && StringUtil.isEmpty(thresholdList)) {

        } else {
            //有电子券或阈值活动
            if (total > 0) {
                buildDateTabs();
                if (StringUtil.isEmpty(dateViews) || dateViews.size() <= 1) {
                    dataRootView.setVisibility(View.GONE);
                }
            } else {
                dataRootView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 将相同的电子券去除重复后，统计电子券总数
     */
    private int countTickets() {
        // Keying by ticket number collapses a coupon listed under several dates. Example: T1 under
        // d1 and d2 plus T2 under d2 counts 2. This match is case-sensitive, unlike the
        // case-insensitive matching elsewhere.
        HashMap<String, EcouponItem77> maps = new HashMap<String, EcouponItem77>();
        if (couponMap != null && couponMap.size() > 0) {
            Set<String> set = couponMap.keySet();
            for (String key : set) {
                List<EcouponItem77> list = couponMap.get(key);
                for (EcouponItem77 item : list) {
                    maps.put(item.getTiketNo(), item);
                }
            }
        }
        return maps.size();
    }

    void showEcouponTab() {
        selectedTab = 0;
        int total = countTickets();
        // Applies the same visibility rule as updateTitles: at least one coupon and more than one
        // date tab.
        dataRootView.setVisibility(total > 0 && dateViews != null && dateViews.size() > 1 ? View.VISIBLE : View.GONE);
        selectEcouponTitleSelectFlag.setVisibility(View.VISIBLE);
        selectEcouponTitleTv.setTextColor(Color.parseColor("#333333"));
        selectVoucherTitleSelectFlag.setVisibility(View.INVISIBLE);
        selectVoucherTitleTv.setTextColor(Color.parseColor("#666666"));

        // Re-shows displayList as last filled by onDateSelected; when there are no coupons, the
        // empty view is shown instead.
        if (couponMap != null && couponMap.size() > 0) {
            ecouponList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            adapter.setData(displayList);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            ecouponList.setVisibility(View.GONE);
        }

    }

    void showVoucherTab() {
        selectedTab = 1;
        dataRootView.setVisibility(View.GONE);
        selectVoucherTitleSelectFlag.setVisibility(View.VISIBLE);
        selectVoucherTitleTv.setTextColor(Color.parseColor("#333333"));
        selectEcouponTitleSelectFlag.setVisibility(View.INVISIBLE);
        selectEcouponTitleTv.setTextColor(Color.parseColor("#666666"));

        if (StringUtil.isEmpty(thresholdList)) {
            emptyView.setVisibility(View.VISIBLE);
            ecouponList.setVisibility(View.GONE);
        } else {
            ecouponList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            adapter.setData(thresholdList);
        }
    }

    private void buildDateTabs() {
        // Clearing old children and replacing dateViews lets this run again without duplicating
        // tabs.
        dateLayout.removeAllViews();
        dateViews = new ArrayList<>();
        ArrayList<DateView> selectedViews = new ArrayList<>();
        ArrayList<String> keys = sortedDateKeys();

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // Gives each tab a 10dp right margin; one LayoutParams object is shared by every tab.
        layoutParams.setMargins(0, 0, StringUtil.dip2px(context, 10.0F), 0);

        if (!StringUtil.isEmpty(keys)) {
            for (String key : keys) {
                DateView dateView = new DateView(context);
                dateView.setTitle(key);
                dateView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActSelectEcoupon.this.onDateSelected(v);
                    }
                });
                // Dates that already hold a chosen coupon from the intent are collected so they
                // can be marked as selected.
                if (selectedEcouponMap != null && selectedEcouponMap.containsKey(key)) {
                    selectedViews.add(dateView);
                }
                dateView.setTag(key);
                dateView.setLayoutParams(layoutParams);
                dateLayout.addView(dateView, layoutParams);
                dateViews.add(dateView);
            }
        }
        // With no preselected date, the first key in sorted order is opened. Otherwise every
        // preselected date is marked with its coupon, and the first of them in sorted order is
        // opened.
        if (selectedViews.size() == 0) {
            if (dateViews.size() > 0) {
                onDateSelected(dateViews.get(0));
            }
        } else {
            for (DateView dateView : selectedViews) {
                dateView.setSelected(true, selectedEcouponMap.get(dateView.getTag().toString()));
            }
            onDateSelected(selectedViews.get(0));
        }
    }


    void onDateSelected(View view) {
        // Tabs are matched by object identity with the clicked view; every other tab is
        // unhighlighted.
        for (DateView dateView : dateViews) {
            if (dateView == view) {
                dateView.onSelected(true);
                String ecouponKey = view.getTag().toString();
                // Tags come from sortedDateKeys over couponMap, so the key exists and, after
                // filtering, its list is non-empty.
                List<EcouponItem77> coupons = couponMap.get(ecouponKey);
                displayList.clear();
                for (EcouponItem77 coupon : coupons) {
                    if (coupon == null)
                        continue;
                    // Ticks are recomputed on each visit from selectedEcouponMap. The date key is
                    // stamped onto the coupon so toggleEcoupon knows which map entry it belongs
                    // to.
                    coupon.setSelected(false);
                    coupon.setEcouponKey(ecouponKey);
                    boolean show = true;
                    if (selectedEcouponMap != null && selectedEcouponMap.size() > 0) {
                        show = true;
                        Set<String> keys = selectedEcouponMap.keySet();
                        for (String key : keys) {
                            if (key == null)
                                continue;

                            EcouponItem77 selectItem = selectedEcouponMap.get(key);
                            // A coupon is ticked when the coupon chosen for any date has the same
                            // ticket number, ignoring case.
                            if (selectItem != null && coupon.getTiketNo().equalsIgnoreCase(selectItem.getTiketNo())) {
                                coupon.setSelected(true);
                            }

                            // A coupon chosen under a different date is hidden here (exact-case
                            // match). Example: with T1 chosen for d1, opening d2 hides T1, while
                            // opening d1 shows it ticked.
                            if (selectItem != null && coupon.getTiketNo().equals(selectItem.getTiketNo())) {
                                //同一张券已在其他日期选中时不再显示
                                if (!ecouponKey.equals(key)) {
                                    show = false;
                                }
                            }

                        }
                    }
                    if (show) {
                        displayList.add(coupon);
                    }
                }
                // Shows the empty view when every coupon for this date is already used on other
                // dates.
                if (displayList.size() == 0) {
                    ecouponList.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    ecouponList.setVisibility(View.VISIBLE);
                    adapter.setData(displayList);
                }
            } else {
                dateView.onSelected(false);
            }
        }
    }

    private ArrayList<String> sortedDateKeys() {
        // Returns null when there are no coupons. Empty keys are dropped, and the rest are sorted
        // in natural String order, e.g. ["b","a"] becomes ["a","b"].
        if (StringUtil.isEmpty(couponMap) || couponMap.size() == 0) {
            return null;
        }
        ArrayList<String> keys = new ArrayList<>();
        for (String str : couponMap.keySet()) {
            if (!StringUtils.isEmpty(str)) {
                keys.add(str);
            }
        }
        if (!StringUtils.isEmpty(keys)) {
            Collections.sort(keys);
        }
        return keys;
    }

    /**
     * @return true - 表示添加 false-表示取消
     */
    private boolean toggleEcoupon(int position) {
        // If the clicked coupon is already the one chosen for its date (ticket numbers equal
        // ignoring case), that entry is removed and false is returned. Otherwise the coupon
        // becomes its date's choice, replacing any other, and every threshold item is unticked.
        // The caller has already cleared selectVoucher.
        boolean selected = true;
        final EcouponItem77 item = displayList.get(position);
        if (selectedEcouponMap != null && selectedEcouponMap.containsKey(item.getEcouponKey())
                && selectedEcouponMap.get(item.getEcouponKey()) != null && !StringUtil.isEmpty(selectedEcouponMap.get(item.getEcouponKey()).getTiketNo()) && selectedEcouponMap.get(item.getEcouponKey()).getTiketNo().equalsIgnoreCase(item.getTiketNo())) {
            selectedEcouponMap.remove(item.getEcouponKey());
            selected = false;
        } else {
            if (selectedEcouponMap == null) {
                selectedEcouponMap = new HashMap<String, EcouponItem77>();
            }
            selectedEcouponMap.put(item.getEcouponKey(), item);
            if (!StringUtil.isEmpty(thresholdList)) {
                for (EcouponItem77 ethresholdItem : thresholdList) {//代金券和阈值活动不能同时添加
                    ethresholdItem.setSelected(false);
                }
            }
            selected = true;
        }
        // Only the tab whose tag equals the coupon's date key, ignoring case, is updated to show
        // or drop the choice.
        for (DateView dateView : dateViews) {
            if (dateView.getTag() != null && dateView.getTag() instanceof String && ((String) dateView.getTag()).equalsIgnoreCase(item.getEcouponKey())) {
                dateView.setSelected(selected, item);
                break;
            }
        }
        //清空其他选中项
        for (EcouponItem77 coupon : displayList) {
            coupon.setSelected(false);
        }
        if (selectedEcouponMap != null && selectedEcouponMap.size() > 0) {
            for (EcouponItem77 coupon : displayList) {
                for (String key : selectedEcouponMap.keySet()) {

                    EcouponItem77 selectedKey = selectedEcouponMap.get(key);
                    if (coupon.getTiketNo() != null && selectedKey != null && coupon.getTiketNo().equalsIgnoreCase(selectedKey.getTiketNo())) {
                        coupon.setSelected(true);
                        break;
                    }
                }
            }
        }
        adapter.setData(displayList);
        return selected;
    }

    /**
     * Initialized with the instance, so it already exists when bindListeners attaches it; it
     * switches tabs by the clicked view's id.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.selectEcouponView: {
                    showEcouponTab();
                    break;
                }
                case R.id.selectVoucherView: {
                    showVoucherTab();
                    break;
                }
            }
        }
    };

    @NonNull
    private CouponListAdapter.CouponSelectListener createItemListener() {
        return new CouponListAdapter.CouponSelectListener() {
            @Override
            public void onItemClick(final int position) {
                // Positions match the list last handed to the adapter: displayList on tab 0 and
                // thresholdList on tab 1.
                if (selectedTab == 0) {
                    EcouponItem77 tmpItem = displayList.get(position);
                    // Rejects a couponType 1 room ticket whose value parses to zero while
                    // intercept is set. It shows a toast and leaves every selection unchanged.
                    if (tmpItem != null&&tmpItem.getCouponType() == 1&&TicketType.ROOM_TICKET.equalsIgnoreCase(tmpItem.getTiketType())&&!StringUtil.isEmpty(tmpItem.getCouponValue())&&Float.parseFloat(tmpItem.getCouponValue()) == 0&&intercept) {
                        ToastUtil.show(context,"购买客房商品服务的订单不可使用免房券");
                        return;
                    }
                    // Coupons and a voucher exclude each other. With a voucher chosen, the coupon
                    // is toggled only in the dialog's confirm callback, which first drops the
                    // voucher.
                    if (selectVoucher != null) {
                        DialogBuilder.getInstance().createDialog(context, null, null, getResources().getString(R.string.msg_190), R.string.cancel, null, R.string.str_594, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                selectVoucher = null;
                                toggleEcoupon(position);
                            }
                        }).show();
                        return;
                    } else {
                        toggleEcoupon(position);
                    }
                } else {

                    // Ignores clicks outside thresholdList's bounds.
                    if (StringUtil.isEmpty(thresholdList) || position < 0 || position >= thresholdList.size())
                        return;
                    // If any coupon is chosen, confirming the dialog sets the whole map to null
                    // and clears every date tab before toggling the voucher. Cancelling changes
                    // nothing.
                    if (selectedEcouponMap != null && selectedEcouponMap.size() > 0) {
                        DialogBuilder.getInstance().createDialog(context, null, null, getResources().getString(R.string.msg_189), R.string.cancel, null, R.string.str_594, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (selectedEcouponMap != null) {
                                    selectedEcouponMap = null;
                                    if(!StringUtil.isEmpty(dateViews)){
                                        for (DateView view:dateViews) {
                                            view.setSelected(false,null);
                                        }
                                    }
                                }
                                toggleVoucher(position);
                            }
                        }).show();
                        return;
                    } else {
                        toggleVoucher(position);
                    }
                }
            }

            @Override
            public void onAction() {

            }
        };
    }

    /**
     * Clicking the ticked voucher unticks it and clears selectVoucher. Clicking another makes it
     * the only ticked threshold item and unticks the displayed coupons. Example: with A ticked,
     * clicking B sets selectVoucher to B, unticks A and ticks B.
     */
    void toggleVoucher(int position) {

        if (StringUtil.isEmpty(thresholdList))
            return;
        boolean selected = thresholdList.get(position).isSelected();
        if (selected) {
            selectVoucher = null;
        } else {
            selectVoucher = thresholdList.get(position);
            for (EcouponItem77 ethresholdItem : thresholdList) {//代金券和阈值活动不能同时添加
                ethresholdItem.setSelected(false);
            }
            //取消已勾选的电子券
            if (!StringUtil.isEmpty(displayList)) {
                for (EcouponItem77 couponItem : displayList) {//代金券和阈值活动不能同时添加
                    couponItem.setSelected(false);
                }
            }
        }
        // Applied after the loop cleared every item, so the clicked item ends up as the opposite
        // of its earlier state.
        thresholdList.get(position).setSelected(!selected);
        adapter.setData(thresholdList);
    }
}
