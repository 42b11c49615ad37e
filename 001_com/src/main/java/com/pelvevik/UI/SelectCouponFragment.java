/*
 * A fragment for choosing e-coupons for an order. Its coupon data comes from the listener when the
 * fragment is freshly created, and it is shown in a UseEcouponView. Ensure turns each date's
 * chosen coupon id into one concrete ticket and passes the raw and the resolved maps to
 * listener.done. Cancel clears the selection and pops the back stack without notifying anyone.
 * setExecuteListener must be called before onActivityCreated, and act comes from onAttach.
 */
package com.pelvevik.UI;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.R;
import com.pelvevik.UI.Order.OrderStep1View;
import com.pelvevik.UI.Order.UseEcouponView;
import com.pelvevik.entity.EcouponInfo;
import com.pelvevik.entity.HotelEnabledEcoupon;

import java.util.HashMap;
import java.util.HashSet;

public class SelectCouponFragment extends Fragment{
	private View mContentView;
	protected AbstractBaseActivity act;
	private OrderStep1View.SelectPromotionListener selectPromotionListener;

	private UseEcouponView viewEcoupon = null;
	public Button btnEnsure, btnCancel;
	private HotelEnabledEcoupon ecoupon;
	/**
	 * Date to selected coupon id, exactly as returned by the view.
	 */
	private HashMap<String, String> map;
	/**
	 * Date to a new EcouponInfo that carries a single ticket number.
	 */
	private HashMap<String, EcouponInfo> Selected;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated through act without a parent; the supplied inflater and container are not used.
		mContentView = LayoutInflater.from(act).inflate(R.layout.select_ecoupon, null);
		
		mContentView.setDrawingCacheEnabled(false);
		viewEcoupon = (UseEcouponView)mContentView.findViewById(R.id.viewEcoupon);
		btnCancel = (Button)mContentView.findViewById(R.id.btnCancel);
		btnEnsure = (Button)mContentView.findViewById(R.id.btnEnsure);
		btnEnsure.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				map = viewEcoupon.getSelectedEcouponIDs();
				HashMap<String, EcouponInfo> newmap = new HashMap<>();
				if(map != null)
				{
					// Ticket numbers already given to an earlier date. Each date takes the first
					// unused ticket of its coupon. For example, if dates A and B both pick coupon
					// X with tickets t1 and t2, they get different tickets, in HashMap iteration
					// order. A third date on X finds none and is left out of Selected.
					HashSet<String> hash = new HashSet<String>();
					for(String date:map.keySet())
					{
						String ecouponid = map.get(date);
						// Ids not found in ecouponItem are skipped silently.
						EcouponInfo entity = ecoupon.ecouponItem.get(ecouponid);
						if(entity != null)
						{
							for(String ticketno : entity.getTicketNoList())
							{
								if(!hash.contains(ticketno))
								{
									hash.add(ticketno);
									EcouponInfo newinfo = new EcouponInfo();
									newinfo.ticketNo = ticketno;
									newinfo.ticketType = entity.ticketType;
									newinfo.ecouponID = entity.ecouponID;
									newinfo.amount = entity.amount;
									newmap.put(date, newinfo);
									break;
								}
							}
						}
					}
				}
				Selected  = newmap;
				if(map == null || map.size() == 0)
					viewEcoupon.ClearData();
				// Called even when map is null or empty; the first argument is always 0.
				selectPromotionListener.done(0, map, Selected);
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				viewEcoupon.ClearData();
				getFragmentManager().popBackStack();
			}
		});
		return mContentView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Coupons are fetched and shown only on a fresh start, not when restoring from saved
		// state.
		if(savedInstanceState == null)
		{
			ecoupon = selectPromotionListener.getCurrentCoupons();
			viewEcoupon.setEcoupon(ecoupon, null);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		act = (AbstractBaseActivity) activity;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public void setExecuteListener(OrderStep1View.SelectPromotionListener listener) {
		this.selectPromotionListener = listener;
	}
}
