/*
 * A coupon picker that shows one tab per stay date and, below it, the coupons usable on the
 * selected date, keeping at most one pick per date. setEcoupon copies the given picks, builds the
 * sorted date tabs and opens one of them. A tab click in onClick rebuilds the coupon list for that
 * date and hides coupons whose tickets are all used on other dates. The pick map goes to
 * EcouponListAdapter, whose callback re-marks the date tab from whether the map holds that date.
 * getSelectedEcoupon and getSelectedEcouponIDs read the picks, and ClearData empties them.
 */
package com.pelvevik.UI.Order;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.CommonUtil2;
import com.pelvevik.R;
import com.pelvevik.UI.BaseActivity;
import com.pelvevik.entity.EcouponInfo;
import com.pelvevik.entity.HotelEnabledEcoupon;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Description：优惠券脚步View
 */
@NBSInstrumented
public class UseEcouponView extends LinearLayout implements OnClickListener {
    private EcouponListAdapter adapter = null;
    private HotelEnabledEcoupon ecouponInfo = null;
    private LinearLayout layoutDate;
    private LinearLayout layoutHelp;
    private ListView listEcoupon;
    private TextView txtAlert;
    /**
     * One tab per date key in sorted order; null until setEcoupon runs, which onClick needs first.
     */
    private List<DateView> dateViews;

    public UseEcouponView(Context context)
    {
        super(context);
        Init(context);
    }

    public UseEcouponView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        Init(context);
    }

    /**
     * Picks keyed by date string, one coupon per date; replaced by a copy in setEcoupon.
     */
    private HashMap<String, EcouponInfo> selectedEcouponMap = new HashMap<String, EcouponInfo>();

    public HashMap<String, EcouponInfo> getSelectedEcoupon() {
        // Returns the live map, so later picks show up in a map the caller already holds.
        return selectedEcouponMap;
    }

    private void Init(Context context)
    {
        LayoutInflater.from(context).inflate(R.layout.useecoupon_view, this);

        layoutDate = (LinearLayout) findViewById(R.id.layoutDate);
        layoutHelp = (LinearLayout) findViewById(R.id.layoutHelp);
        layoutHelp.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_UP:
                        // Opens the help page when the finger lifts; returning false leaves the
                        // touch unconsumed.
                        Intent intent = new Intent(getContext(), BaseActivity.class);
                        intent.putExtra("URL", "http://help.example/0-ftp/aboutAPP/coupon_help.html");
                        intent.putExtra("TITLE", "优惠券使用描述");
                        getContext().startActivity(intent);
                        break;
                }

                return false;
            }
        });

        listEcoupon = (ListView) findViewById(R.id.listEcoupon);
        // Over-scroll mode exists only from API level 9 on.
        if (Build.VERSION.SDK_INT >= 9)
        {
            listEcoupon.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        }
        listEcoupon.setCacheColorHint(0x00000000);

        txtAlert = (TextView) findViewById(R.id.txtAlert);
        txtAlert.setVisibility(View.GONE);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Visits every tab: the clicked one is selected and gets its list rebuilt, and all others
        // are deselected.
        for (DateView dv : dateViews) {
            if (dv == v) {
                dv.onSelected(true);
                String d = v.getTag().toString();
                List<EcouponInfo> source = new ArrayList<EcouponInfo>();

                // The date's coupon ids arrive as one comma-separated string; ids with no entry in
                // ecouponItem are skipped.
                String[] ecoupons = ecouponInfo.dateInfo.get(d).split(",");
                EcouponInfo ei = null;
                for (String sid : ecoupons) {
                    ei = ecouponInfo.ecouponItem.get(sid);
                    if (ei != null) {
                        // 总券数 - 已选张数(可用数量) - 当前日期已选张数(若是已选券，加回可用数量)
                        int usage = 0;
                        // Counts picks on all dates, this one included, that use this coupon, and
                        // stores the count in UsageCount on the shared item.
                        for (EcouponInfo e : selectedEcouponMap.values()) {
                            if (ei.ecouponID.equals(e.ecouponID)) {
                                usage++;
                            }
                        }
                        ei.UsageCount = usage;

                        boolean selected = false;
                        if (selectedEcouponMap.get(d) != null) {
                            selected = ei.ecouponID.equals(selectedEcouponMap.get(d).ecouponID);
                        }
                        // Example: a ticketCount of 2 with picks on two dates gives 2 - 2 = 0, so
                        // the coupon is hidden unless one of those picks is this date; with one
                        // pick, 1 is left and the coupon stays listed.
                        if ((ei.ticketCount - usage) == 0 && !selected) {
                            continue;
                        }
                        source.add(ei);
                    }
                }

                if (source.size() == 0) {
                    txtAlert.setVisibility(View.VISIBLE);
                    // Month and day are cut from characters 5–6 and 8–9 of the date key, so keys
                    // need that fixed layout.
                    txtAlert.setText("该房型在" + d.substring(5, 7) + "月" + d.substring(8, 10) + "日无优惠券可用");
                    listEcoupon.setVisibility(View.GONE);
                } else {
                    txtAlert.setVisibility(View.GONE);
                    listEcoupon.setVisibility(View.VISIBLE);
                    // A new adapter for each click, bound to this date and tab; its callback marks
                    // the tab as picked whenever the map holds an entry for the date.
                    adapter = new EcouponListAdapter(listEcoupon, this.getContext(), source, selectedEcouponMap, d, dv, new EcouponListAdapter.OnEcouponSelectListener() {
                        @Override
                        public void onEcouponSelected(DateView dateView, EcouponInfo ecoupon) {
                            dateView.setSelectedEcoupon(selectedEcouponMap.containsKey(dateView.getTag().toString()), ecoupon);
                        }
                    });
                    listEcoupon.setAdapter(adapter);
                    CommonUtil2.setListViewHeightBasedOnChildren(listEcoupon);
                }

            } else {
                dv.onSelected(false);
            }
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    public void setEcoupon(HotelEnabledEcoupon ecoupon, HashMap<String, EcouponInfo> eSelected) {
        if (eSelected != null) {
            // A fresh copy, so picks made here do not touch the caller's map; with null the
            // current picks are kept.
            selectedEcouponMap = new HashMap<String, EcouponInfo>();
            for (String k : eSelected.keySet()) {
                selectedEcouponMap.put(k, eSelected.get(k));
            }
        }

        this.ecouponInfo = ecoupon;

        layoutDate.removeAllViews();
        dateViews = new ArrayList<DateView>();
        // Date keys are sorted as text with an English-locale Collator before the tabs are built.
        Collator cp = Collator.getInstance(Locale.ENGLISH);
        String[] datearray = new String[ecoupon.dateInfo.size()];
        ecoupon.dateInfo.keySet().toArray(datearray);
        Arrays.sort(datearray, cp);

        ArrayList<DateView> al = new ArrayList<DateView>();

        DateView dv = null;
        for (String d : datearray) {
            dv = new DateView(getContext());
            dv.setTitle(d);
            dv.setOnClickListener(this);

            // Dates that already have a pick are collected and marked after all tabs exist.
            if (selectedEcouponMap != null && selectedEcouponMap.containsKey(d)) {
                al.add(dv);
            }

            dv.setTag(d);
            layoutDate.addView(dv);
            dateViews.add(dv);
        }

        // With no picks the first date opens; otherwise each picked date is marked and the first
        // picked date in sorted order opens.
        if (al.size() == 0) {
            onClick(dateViews.get(0));
        } else {
            for (DateView v : al) {
                v.setSelectedEcoupon(true, selectedEcouponMap.get(v.getTag().toString()));
            }
            onClick(al.get(0));
        }
    }

    /**
     * The picks as date -> coupon id (the form the older coupon page hands on).
     */
    public HashMap<String, String> getSelectedEcouponIDs() {
        HashMap<String, String> ids = new HashMap<String, String>();
        for (String d : selectedEcouponMap.keySet()) {
            ids.put(d, selectedEcouponMap.get(d).ecouponID);
        }
        return ids;
    }

    /**
     * Drops every pick and clears the date markers.
     */
    public void ClearData() {
        // Only the map and the tab marks are reset; the coupon list on screen stays until the next
        // tab click.
        selectedEcouponMap.clear();
        if (dateViews != null) {
            for (DateView dv : dateViews) {
                dv.setSelectedEcoupon(false, null);
            }
        }
    }
}
