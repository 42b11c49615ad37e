/*
 * Shows the hotel's usable e-coupons in a UseEcouponView, where the guest picks one per date, and
 * reports the picks back to the caller. newInstance stores the coupon data, the current picks and
 * the listener. onCreateView wires the action bar, and onActivityCreated fills the view. The view
 * works on its own copy of the picks, and the listener gets the view's map only when the action
 * button is pressed.
 */
package com.pelvevik.UI.Order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.BaseDialogFragment;
import com.pelvevik.R;
import com.pelvevik.entity.EcouponInfo;
import com.pelvevik.entity.HotelEnabledEcoupon;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.HashMap;

public class SelectCouponFragment extends BaseDialogFragment {

    private CouponSelectionListener selectionListener;

    private HotelEnabledEcoupon ecoupon;
    /**
     * Picks keyed by date; the view copies this map, so the caller's map is left as it is, and the
     * action button replaces this field with the view's map.
     */
    private HashMap<String, EcouponInfo> selectedEcoupons;
    private UseEcouponView couponView = null;

    public static SelectCouponFragment newInstance(HotelEnabledEcoupon ecoupon, HashMap<String, EcouponInfo> selectdCoupon, CouponSelectionListener listener){
        SelectCouponFragment fragment = new SelectCouponFragment();
        fragment.ecoupon = ecoupon;
        fragment.selectedEcoupons = selectdCoupon;
        fragment.selectionListener = listener;
        return  fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.select_ecoupon, null);
        // Consuming every touch keeps taps on empty parts of the dialog from falling through.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        couponView = (UseEcouponView) view.findViewById(R.id.viewEcoupon);

        actionBar = (ActionBar) view.findViewById(R.id.actionBar);
        actionBar.setOnClickHomeListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Home closes the whole host activity, not just this dialog.
                activity.finish();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        actionBar.setOnClickActionListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Hands over the view's live map, not a copy, and the dialog stays open after the
                // listener runs.
                selectedEcoupons = couponView.getSelectedEcoupon();
                selectionListener.selectedEcoupon(selectedEcoupons);
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view is filled only on first creation. On restore, savedInstanceState is non-null and
        // the coupons and the listener, given only to newInstance, are gone, so the dialog closes;
        // the order page's coupon row opens a filled one again.
        if(savedInstanceState == null){
            couponView.setEcoupon(ecoupon, selectedEcoupons);
        } else if (selectionListener == null) {
            dismiss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public interface CouponSelectionListener{
        public void selectedEcoupon(HashMap<String, EcouponInfo> selectedCoupons);
    }
}
