/*
 * Shows one room type in a panel that slides up from the bottom. newInstance stores the hotel,
 * room type, chosen rate, display mode, dates, listeners and promotion tag on a new instance.
 * onCreateView then inflates the layout, binds the views, fills them and reports page attributes
 * to the analytics SDK, in that order. The display mode (0 view only, 1 walk-in or member, 2
 * agreement rate, 3 points) decides which price row and booking button appear. Tapping an enabled
 * book button passes the room type, the rate held in the button's tag and a points flag to the
 * reserving listener, then closes the panel.
 */
package com.pelvevik.hotel.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.CommonUtil;
import com.pelvevik.R;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.biz.RoomImageItem;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.HotelDetailInfo;
import com.pelvevik.entity.HotelQueryEntity;
import com.pelvevik.entity.HotelRoomDetail;
import com.pelvevik.entity.HotelRooms;
import com.pelvevik.entity.RoomImage;
import com.pelvevik.widget.JazzyViewPager;
import com.pelvevik.widget.LinearImagesGroup;
import com.pelvevik.widget.RoomListLay;
import com.almenex.log.AppLogger;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

/**
 * The fragment is its own click listener so the book button can route to onClick; the close button
 * gets a separate anonymous listener.
 */
@NBSInstrumented
public class HotelRoomDetailFragment extends BaseFragment implements View.OnClickListener
{
	private TextView titleView;
	private ImageView closeButton;
	private LinearImagesGroup imageGroup;
	/**
	 * Rebuilt by fillRoomData from the room type's images; its size is also the count handed to
	 * the image group.
	 */
	private ArrayList<RoomImageItem> imgLinks;
	
	private TextView roomSizeView;
	private TextView windowDescView;
	private TextView bedStyleView;
	private TextView bedSizeView;
	private TextView roomFloorView;
	private TextView checkInPersonNumberView;
	private TextView networkView;
	private TextView smokelessView;
	private TextView remarkView;
	
	private TextView bookButton;
	private TextView rmbView;
	private TextView priceView;
	private TextView pointView;
	private LinearLayout priceNameLayout;
	private LinearLayout buttonLayout;
	private TextView roomPriceNameView;
	private TextView breakfastView;
	private LinearLayout breakfastLayout;
	private LinearLayout noCancelLayout;
	private TextView otherRoomNumView;
	private LinearLayout otherRoomNumLayout;
	
	private HotelDetailInfo hotelDetail;
	private HotelRooms hotelRooms;
	private HotelRoomDetail roomDetail;
	/**
	 * Drives the switch in fillRoomData and the booking-method attribute in reportPageData; a
	 * value outside 0..3 matches no case, so only bindViews and the final unavailable check shape
	 * the price row.
	 */
	private int displayMode;
	/**
	 * Empty string when newInstance gets no query entity; otherwise copied from the query's
	 * check-in date.
	 */
	private String checkInDate;
	private String checkOutDate;
	private RoomListLay.OnReservingListener roomSelectListener;
	private RoomDetailCloseListener closeListener;
	private final String roomType = "HourRoom";
	/**
	 * When non-empty, fillRoomData skips the remaining-stock hint entirely.
	 */
	private String promotionTag;
	private HotelQueryEntity queryEntity;
	
	/**
	 * 构造一个房型详情面板
	 * @param hotelDetail 酒店详情
	 * @param hotelRooms 房型列表
	 * @param roomDetail 房型价格列表
	 * @param displayMode 房价类型，0：仅查看 1： 门市 2：协议 3：积分
	 * @param hotelQueryEntity 
	 * @param checkoutDate
	 * @param selectListener
	 * @param aCloseListener
	 * @param promotionTag
	 */
	public static HotelRoomDetailFragment newInstance(HotelDetailInfo hotelDetail, HotelRooms hotelRooms, HotelRoomDetail roomDetail, 
			int displayMode, HotelQueryEntity hotelQueryEntity, String checkoutDate, RoomListLay.OnReservingListener selectListener, RoomDetailCloseListener aCloseListener, String promotionTag)
	{
		HotelRoomDetailFragment f = new HotelRoomDetailFragment();
		f.hotelDetail = hotelDetail;
		f.hotelRooms = hotelRooms;
		f.roomDetail = roomDetail;
		f.displayMode = displayMode;
		// Defaults to empty so a missing query entity does not leave checkInDate null.
		String checkIn = "";
		if(hotelQueryEntity!=null){
			checkIn = hotelQueryEntity.checkInDate;
		}
		f.checkInDate = checkIn;
		f.checkOutDate = checkoutDate;
		f.roomSelectListener = selectListener;
		f.closeListener = aCloseListener;
		f.promotionTag = promotionTag;
		f.queryEntity = hotelQueryEntity;
		return f;
	}
	
	/**
	 * The platform needs a public no-argument constructor to create fragments; every field keeps
	 * its default until newInstance sets it.
	 */
	public HotelRoomDetailFragment(){}
	
	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		// Enter and exit always use the bottom slide animations, whatever transit or nextAnim say.
		if (enter) {
			return AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_bottom);
		} else {
			return AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_from_bottom);
		}
	}
	
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		// view is an inherited field that bindViews and fillRoomData read, so it must be assigned
		// first; with a null parent the root's layout params are not resolved against the
		// container.
		view = inflater.inflate(R.layout.hotelroom_detail_fragment, null);
		// bindViews must run before fillRoomData, because filling writes into the views it looks
		// up.
		bindViews();
		fillRoomData();		
		reportPageData();
		return view;
	}

	private void bindViews() {
		titleView = (TextView) view.findViewById(R.id.txtTitle);
		closeButton = (ImageView) view.findViewById(R.id.close_btn);
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View v) {
				// Both tracking agents are notified around the real close action, so each sees a
				// matching enter and exit.
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				onCloseClicked();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		
		imageGroup = (LinearImagesGroup)view.findViewById(R.id.image_group);
		imageGroup.setStyle(JazzyViewPager.TransitionEffect.Standard);
		
		roomSizeView = (TextView) view.findViewById(R.id.txtRoomSize);
		windowDescView = (TextView) view.findViewById(R.id.txtWindowDesc);
		bedStyleView = (TextView) view.findViewById(R.id.txtBedStyle);
		bedSizeView = (TextView) view.findViewById(R.id.txtBedSize);
		roomFloorView = (TextView) view.findViewById(R.id.txtRoomFloor);
		checkInPersonNumberView = (TextView) view.findViewById(R.id.txtCheckInPersonNumber);
		networkView = (TextView) view.findViewById(R.id.txtNetwork);
		smokelessView = (TextView) view.findViewById(R.id.txtSmokelessRoom);
		remarkView = (TextView) view.findViewById(R.id.txtRemark);
	
		bookButton = (TextView) view.findViewById(R.id.btnPrice);
		rmbView = (TextView) view.findViewById(R.id.txtRMB);
		// Currency, price and points views start hidden; only the matching switch branch in
		// fillRoomData shows the ones that apply.
		rmbView.setVisibility(View.GONE);
		priceView = (TextView)view.findViewById(R.id.txtPrice);
		priceView.setVisibility(View.GONE);
		pointView = (TextView)view.findViewById(R.id.txtPoint);
		pointView.setVisibility(View.GONE);
		priceNameLayout = (LinearLayout)view.findViewById(R.id.llRoomPriceNameLay);
		buttonLayout = (LinearLayout)view.findViewById(R.id.llBtnLay);
		roomPriceNameView = (TextView)view.findViewById(R.id.txtRoomPriceName);
		breakfastView = (TextView)view.findViewById(R.id.txtBreakfast);
		breakfastLayout = (LinearLayout)view.findViewById(R.id.txtBreakfastLL);
		noCancelLayout = (LinearLayout)view.findViewById(R.id.noCancelLL);
		otherRoomNumView = (TextView) view.findViewById(R.id.txtRoomNumOther);
		otherRoomNumLayout = (LinearLayout)view.findViewById(R.id.txtRoomNumOtherLL);
	}
	
	private void onCloseClicked()
	{
		// A missing close listener makes closing a no-op; onClick also calls this after a
		// reservation.
		if(this.closeListener != null)
			this.closeListener.onClose();
	}
	
	/**
	 * 填写房型详情
	 */
	private void fillRoomData() {
		// Without a room type nothing is filled and the views keep their layout state, apart from
		// what bindViews hid.
		if(this.hotelRooms == null)
			return;
		
		imgLinks = new ArrayList<>();
		if(hotelRooms.RoomImages!=null && hotelRooms.RoomImages.size()>0){
			for (final RoomImage roomImage : hotelRooms.RoomImages) {
				// Each item carries the image address only through getDownLoadUrl; getURL returns
				// null.
				imgLinks.add(new RoomImageItem() {
					@Override
					public String getURL() {
						return null;
					}

					@Override
					public String getDownLoadUrl() {
						return roomImage.ImageURL;
					}
				});
			}
		}
		
		// Three room images give three items and a count of 3; no images hides the whole gallery.
		if(imgLinks.size()>0){
			imageGroup.setData(imgLinks, imgLinks.size());	
		}else{
			imageGroup.setVisibility(View.GONE);
		}
	
		this.titleView.setText(this.hotelRooms.roomName); 
		
		//不可取消
		if(this.roomDetail !=null && "1".equals(this.roomDetail.CanNotCancel)){
			noCancelLayout.setVisibility(View.VISIBLE);
		}
		else{
			noCancelLayout.setVisibility(View.GONE);
		}
		
		//剩余房量
		if(roomDetail != null && otherRoomNumView != null && !hasPromotion()){
			//剩余1到3间时显示剩余房量，否则隐藏
			if(roomDetail.MinStockCount <= 3 && roomDetail.MinStockCount > 0){
				// MinStockCount 2 shows "仅剩2间"; 0, a negative count or 5 hides the row.
				otherRoomNumView.setVisibility(View.VISIBLE);
				otherRoomNumLayout.setVisibility(View.VISIBLE);
				otherRoomNumView.setText("仅剩" + roomDetail.MinStockCount + "间");
			}else{
				otherRoomNumLayout.setVisibility(View.GONE);
			}
		}

		// Each description field goes through setTextOrHide, so an empty field removes its whole
		// row instead of leaving a blank label.
		if (this.hotelRooms.RoomTypeDesc != null) {
			setTextOrHide(roomSizeView, hotelRooms.RoomTypeDesc.RoomArea);
			setTextOrHide(windowDescView, hotelRooms.RoomTypeDesc.Window);
			setTextOrHide(bedStyleView, hotelRooms.RoomTypeDesc.BedType);
			setTextOrHide(bedSizeView, hotelRooms.RoomTypeDesc.BedSize);
			setTextOrHide(roomFloorView, hotelRooms.RoomTypeDesc.Floor);
			setTextOrHide(checkInPersonNumberView, hotelRooms.RoomTypeDesc.MaxCheckInPeopleNum);
			setTextOrHide(networkView, hotelRooms.RoomTypeDesc.SupportNetwork);
			setTextOrHide(smokelessView, hotelRooms.RoomTypeDesc.NoSmokingFloor);
			setTextOrHide(remarkView, hotelRooms.RoomTypeDesc.Summary);
		}
		
		// Read only in the points branch, to compare the guest's points with the cost.
		GuestInfo guestInfo = GuestInfo.GetInstance();

		//房型报价目录，0：仅查看 1：门市/会员 2：优惠 3：兑换
		switch (displayMode)
		{
			//房型查看模式
			case 0:
				// View-only mode drops the price name row, its dashed divider and the button row.
				this.priceNameLayout.setVisibility(View.GONE);
				view.findViewById(R.id.dashedLineDD).setVisibility(View.GONE);
				this.buttonLayout.setVisibility(View.GONE);
				break;
			//门市或会员
			case 1:
				// This branch dereferences hotelDetail and roomDetail without checks, so callers
				// must pass both for mode 1. Hotel-level price text wins over the rate's name; if
				// both are empty the label keeps its layout text.
				if (!TextUtils.isEmpty(hotelDetail.JxHotelPriceText))
					roomPriceNameView.setText(hotelDetail.JxHotelPriceText);
				else if (!TextUtils.isEmpty(roomDetail.Name))
					roomPriceNameView.setText(roomDetail.Name);
				
				breakfastView.setVisibility(View.GONE);
				breakfastLayout.setVisibility(View.GONE);
				
				// Any non-empty count first shows the vipBreakFast0 string, then a trimmed "1" or
				// "2" replaces it; " 2 " shows vipBreakFast2, while "3" stays on vipBreakFast0.
				if (!TextUtils.isEmpty(roomDetail.BreakfastCount))
				{
					breakfastView.setText(getStringOrEmpty(R.string.hoteldetail_vipBreakFast0));
					breakfastView.setVisibility(View.VISIBLE);
					breakfastLayout.setVisibility(View.VISIBLE);
					
					if ("1".equals(roomDetail.BreakfastCount.trim())) {
						breakfastView.setText(getStringOrEmpty(R.string.hoteldetail_vipBreakFast1));
					}
					else if ("2".equals(roomDetail.BreakfastCount.trim())) {
						breakfastView.setText(getStringOrEmpty(R.string.hoteldetail_vipBreakFast2));
					}
				}
				
				rmbView.setVisibility(View.VISIBLE);
				priceView.setVisibility(View.VISIBLE);
				priceView.setText(String.valueOf(roomDetail.Price));
				bookButton.setVisibility(View.VISIBLE);
				// The rate stored in this tag is how onClick knows which rate to reserve.
				bookButton.setTag(R.id.roomDetail, roomDetail);
				bookButton.setText(activity.getResources().getString(R.string.MSG_BOOKING_BookingNow));
				bookButton.setEnabled(true);
				bookButton.setOnClickListener(this);
				break;
			 //协议价
			case 2:
				roomPriceNameView.setText(roomDetail.Name);
				breakfastView.setVisibility(View.GONE);
				breakfastLayout.setVisibility(View.GONE);
				
				// Unlike mode 1, the count is compared untrimmed, and any value other than 0, 1 or
				// 2 leaves the breakfast row hidden.
				if ("0".equals(roomDetail.BreakfastCount)) {
					breakfastView.setText(getStringOrEmpty(R.string.hoteldetail_BreakFast0));
					breakfastView.setVisibility(View.VISIBLE);
					breakfastLayout.setVisibility(View.VISIBLE);
				}
				else if ("1".equals(roomDetail.BreakfastCount)) {
					breakfastView.setText(getStringOrEmpty(R.string.hoteldetail_BreakFast1));
					breakfastView.setVisibility(View.VISIBLE);
					breakfastLayout.setVisibility(View.VISIBLE);
				}
				else if ("2".equals(roomDetail.BreakfastCount)) {
					breakfastView.setText(getStringOrEmpty(R.string.hoteldetail_BreakFast2));
					breakfastView.setVisibility(View.VISIBLE);
					breakfastLayout.setVisibility(View.VISIBLE);
				}
				
				rmbView.setVisibility(View.VISIBLE);
				this.priceView.setVisibility(View.VISIBLE);
				this.priceView.setText(String.valueOf(roomDetail.Price));
				bookButton.setVisibility(View.VISIBLE);
				bookButton.setTag(R.id.roomDetail, roomDetail);
				bookButton.setText(activity.getResources().getString(R.string.MSG_BOOKING_BookingNow));
				bookButton.setEnabled(true);
				bookButton.setOnClickListener(this);
				break;
			//积分
			case 3:
				// A positive Price is the points cost. Zero or less shows the overbooked text on a
				// grey, disabled button.
				if (this.roomDetail.Price > 0)
				{
					roomPriceNameView.setText(activity.getResources().getString(R.string.hoteldetail_exchangeName));
					breakfastView.setText(getStringOrEmpty(R.string.hoteldetail_BreakFast0));
					breakfastView.setVisibility(View.VISIBLE);
					breakfastLayout.setVisibility(View.VISIBLE);
					
					pointView.setVisibility(View.VISIBLE);
					pointView.setText(String.valueOf(roomDetail.Price));
					
					// A guest with 800 points against a cost of 1000 gets the insufficient-points
					// text on a grey, disabled button. A null guest takes the enabled exchange
					// path.
					if (guestInfo != null && guestInfo.exPoint < Integer.valueOf(roomDetail.Price))
					{
						bookButton.setText(this.getResources().getString(R.string.hoteldetail_exchangeLess));
						bookButton.setTextSize(12);
						bookButton.setBackgroundColor(activity.getResources().getColor(R.color.color_b2b2b2));
						bookButton.setEnabled(false);
					}
					else
					{
						bookButton.setTag(R.id.roomDetail, roomDetail);
						// isPoint is set only on this path, so onClick reports a points booking
						// only from here.
						bookButton.setTag(R.id.isPoint,true);
                        bookButton.setText(activity.getResources().getString(R.string.MSG_BOOKING_exchange));
                        bookButton.setEnabled(true);
						bookButton.setOnClickListener(this);
					}
				}
				else {
                    bookButton.setText(activity.getResources().getString(R.string.hoteldetail_overBooked));
                    bookButton.setEnabled(false);
					bookButton.setBackgroundColor(activity.getResources().getColor(R.color.color_b2b2b2));
                }
				break;
		}
		
		// Runs after the switch so it overrides every mode's button. Overbooked, zero stock,
		// reservation hidden or blocked each disable it; for example, MinStockCount 0 shows the
		// overbooked text even in mode 1.
		if(roomDetail!=null && (roomDetail.IsOverBooked || roomDetail.MinStockCount <= 0 || !roomDetail.ShowResv || roomDetail.IsBlocked)){
			bookButton.setText(activity.getResources().getString(R.string.hoteldetail_overBooked));
			bookButton.setEnabled(false);
			bookButton.setBackgroundColor(activity.getResources().getColor(R.color.color_b2b2b2));
		}
	}
	
	/**
     * 房型文字显示
     * @param textView
     * @param value
     */
    private void setTextOrHide(TextView textView, String value)
	{
		// Toggles the parent rather than the TextView so the row's label disappears with the
		// value; the parent must be a ViewGroup, or the cast throws.
		if (TextUtils.isEmpty(value)) 
			((ViewGroup)textView.getParent()).setVisibility(View.GONE);
		else
		{
			((ViewGroup)textView.getParent()).setVisibility(View.VISIBLE);
			textView.setText(value);
		}
    }
    
    @Override
	@Instrumented
    public void onClick(View v)
	{
    	VdsAgent.onClick(this, v);
    	NBSEventTraceEngine.onClickEventEnter(v, this);
		// A disabled button is logged and ignored, but the trace exit still runs so the enter and
		// exit calls stay paired.
		if(!v.isEnabled()){
			AppLogger.logError("robin","on click error, button is disabled");
			NBSEventTraceEngine.onClickEventExit();
			return;
		}
		if (this.roomSelectListener != null)
		{
			// The rate comes from the tag set in fillRoomData, not from the roomDetail field; a
			// button with no tag passes null.
			HotelRoomDetail currentRoomDt = (HotelRoomDetail)v.getTag(R.id.roomDetail);
			// With no tag the flag is false; otherwise the tag's string form is parsed, which
			// yields true only from the points branch.
			boolean isPoint = v.getTag(R.id.isPoint) == null ? false : Boolean.parseBoolean(v.getTag(R.id.isPoint).toString());
			// The last argument is always false here; after reserving, the panel closes itself
			// through the close listener.
			roomSelectListener.onReserve(this.hotelRooms, currentRoomDt,isPoint, false);
			onCloseClicked();
		}
		NBSEventTraceEngine.onClickEventExit();
    }
    
    @Override
    public boolean onResponseSuccess(ResponseResult response, int requestCode)
    {
		// Only a dialog that is currently showing is dismissed.
		if (this.dialog != null && this.dialog.isShowing())
			this.dialog.dismiss();
		
    	return false;
    }
	
	private String getStringOrEmpty(int resourceId)
	{
		// An id of zero or below returns an empty string instead of a resource lookup.
		return resourceId > 0 ? activity.getResources().getString(resourceId) : "";
	}
	
	/**
	 * 是否有促销标签
	 */
	private boolean hasPromotion()
	{
		return !TextUtils.isEmpty(promotionTag);
	}
	/**
	 * Called by the close button and after a reservation, so the host can remove the panel.
	 */
	public interface RoomDetailCloseListener
	{
		public void onClose();
	}
	
	private void reportPageData() {
		
		// Each path attribute is set only when its source value is non-empty. PS7 holds the price
		// or points as text, and PS8 records "积分" for mode 3 and "金额" for every other mode.
		GrowingIO growingIO = GrowingIO.getInstance();
		growingIO.setPageGroup(this,"HotelRoomDetail");									//设置当前Fragment页面名称
		if(this.queryEntity!=null){
			if(!CommonUtil.isEmpty(this.queryEntity.cityName))
				growingIO.setPS1(this,this.queryEntity.cityName);							//设置第一个页面路径属性
			if(!CommonUtil.isEmpty(this.queryEntity.hotelName))
				growingIO.setPS2(this,this.queryEntity.hotelName);							//设置第二个页面路径属性
			
			if(!CommonUtil.isEmpty(this.queryEntity.hotelName))
				growingIO.setPS2(this,this.queryEntity.hotelName);							//设置第二个页面路径属性
			if(!CommonUtil.isEmpty(this.queryEntity.hotelID))
				growingIO.setPS3(this, this.queryEntity.hotelID);						//第三个页面路径属性
		}
		if(this.hotelRooms!=null && !CommonUtil.isEmpty(this.hotelRooms.roomName)){
			growingIO.setPS6(this,this.hotelRooms.roomName);						//设置第六个页面路径属性
		}
		if(roomDetail!=null)
			growingIO.setPS7(this,roomDetail.Price+"");								//单价(金额或积分)
		growingIO.setPS8(this,displayMode == 3 ? "积分" : "金额"); 											//预定方式
	}
}
