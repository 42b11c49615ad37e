/*
 * Shows one hotel's basic details: name, address, phone, description, service icons and accepted
 * cards. onCreate takes the HotelDetailInfo from the fragment arguments, then onCreateView
 * inflates the layout and initViews fills it. Taps on the address, phone and service rows are then
 * routed through onClick. The rows only get click listeners when hotelInfo is present, so onClick
 * can rely on it not being null.
 */
package com.pelvevik.hotel.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.CommonUtil2;
import com.pelvevik.R;
import com.pelvevik.entity.HotelCardInfo;
import com.pelvevik.entity.HotelDetailInfo;
import com.pelvevik.widget.TelPop;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 酒店详情 -基本信息
 */
@NBSInstrumented
public class HotelBaseInfoFragment extends BaseFragment implements View.OnClickListener
{
	/**
	 * Stays null unless the arguments carried a non-null info under "detailInfo".
	 */
	private HotelDetailInfo hotelInfo;
	
	private RelativeLayout serviceParentLayout;
	private LinearLayout serviceLayout;
	private TextView cardView;
	private TextView remarkView;
	
	private TextView hotelNameView;
	private RelativeLayout addressLayout;
	private TextView addressView;
	private RelativeLayout telLayout;
	private TextView telView;
	
	/**
	 * Passes the info through the arguments Bundle under "detailInfo", the key onCreate reads
	 * back, so the platform can rebuild the fragment with the same data.
	 */
	public static HotelBaseInfoFragment newInstance(HotelDetailInfo hotelInfo)
	{
		HotelBaseInfoFragment f = new HotelBaseInfoFragment();
		Bundle args = new Bundle();
		args.putSerializable("detailInfo", hotelInfo);
		f.setArguments(args);
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if(args != null)
		{
			HotelDetailInfo info = (HotelDetailInfo)args.getSerializable("detailInfo");
			if(info != null)
				hotelInfo = info;
				
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		// Assigns the inherited view field, which initViews searches and the phone popup uses as
		// its anchor.
		view = inflater.inflate(R.layout.hotel_baseinfo_fragment, null);
		initViews();
		return view;
	}
	
	private void initViews()
	{
		hotelNameView = (TextView)view.findViewById(R.id.txtHotelName);
		addressLayout = (RelativeLayout)view.findViewById(R.id.address_lay);
		addressView = (TextView)view.findViewById(R.id.txtAddress);
		telLayout = (RelativeLayout)view.findViewById(R.id.tel_lay);
		telView = (TextView)view.findViewById(R.id.txtTel);
		serviceParentLayout = (RelativeLayout)view.findViewById(R.id.serviceLay_parent);
		serviceLayout = (LinearLayout)view.findViewById(R.id.serviceLay);
		cardView = (TextView)view.findViewById(R.id.txtCard);
		remarkView = (TextView)view.findViewById(R.id.txtHotelDesc);
		
		// With no info, the views keep their layout defaults and no row listener is set.
		if(hotelInfo != null)
		{
			hotelNameView.setText(hotelInfo.hotelName);
			addressView.setText(hotelInfo.address);
			telView.setText(hotelInfo.tel);
			remarkView.setText(hotelInfo.remark);
			CommonUtil2.showServiceIcons(activity, hotelInfo.services, serviceLayout);
			showCardInfo(hotelInfo);
			
			addressLayout.setOnClickListener(this);
			telLayout.setOnClickListener(this);
			serviceParentLayout.setOnClickListener(this);
		}
	}
	
	/**
	 * 展现房卡信息
	 */
	private void showCardInfo(HotelDetailInfo hotelInfo)
	{
		// A null or empty card list leaves cardView showing its layout text.
		if(hotelInfo.CardInfos == null || hotelInfo.CardInfos.size() == 0)
			return;
		StringBuilder sb = new StringBuilder();
		for(HotelCardInfo card : hotelInfo.CardInfos)
		{
			sb.append(card.CardName);
			sb.append("、");
		}
		String cardName = sb.toString();
		// Drops the trailing "、" separator. For example, cards "A" and "B" build "A、B、", which
		// becomes "A、B". The list is non-empty here, so the string has at least one character.
		cardName = cardName.substring(0, cardName.length() - 1);
		cardView.setText(cardName);
	}
	
	@Instrumented
	@Override
	public void onClick(View v)
	{
		VdsAgent.onClick(this, v);
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// A disabled view returns early but still calls onClickEventExit, keeping the trace enter
		// and exit calls paired.
		if(!v.isEnabled())
		{
			NBSEventTraceEngine.onClickEventExit();
			return;
		}
		
		switch(v.getId())
		{
			case R.id.serviceLay_parent :
				HotelServiceFragment f = HotelServiceFragment.newInstance(hotelInfo.services);
				// Shows the service list over android.R.id.content, with this fragment as the one
				// it is added from.
				CommonUtil2.addFragment(getFragmentManager(), this, f, android.R.id.content, null, true);
				break;
			case R.id.tel_lay :
				boolean isHWorldHotel = CommonUtil2.isHworldHotel(hotelInfo.hotelID);
				// The event label is the hotel name and ID joined by "_". The last text argument
				// depends on whether the hotel ID counts as an HWorld hotel.
				CommonUtil2.trackEvent(activity, "电话联系", hotelInfo.hotelName + "_" + hotelInfo.hotelID, isHWorldHotel ? "HWorld酒店介绍页" : "华住酒店介绍页", 0);
				TelPop.newInstance(activity, hotelInfo.tel).showPop(view);
				break;
			case R.id.address_lay :
					CommonUtil2.showHotelLocation(activity, hotelInfo);
				break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}
}
