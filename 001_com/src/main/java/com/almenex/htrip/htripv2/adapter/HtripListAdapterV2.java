/*
 * Binds order-info items to the trip list, drawing each one as an order row or a travel row chosen
 * by its scenario type, and passes row taps to an OnItemActionListener by position.
 * setRecommendOperation sets a flag that is handed to every row, so it must run before setData.
 * setData replaces the items, starts a style-image request when HotelStyleImageLoader reports one
 * is needed, and notifies the widget. When that request finishes, the list is redrawn, so rows
 * pick up the newly cached image through getCachedStyleImage. Row views are custom views built in
 * code, and their listeners are set again on each bind so they carry the current position.
 */
package com.almenex.htrip.htripv2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelvevik.Common.StringUtil;
import com.almenex.hotel.loader.HotelStyleImageLoader;
import com.almenex.hotel.model.GetHotelStyleImageResponse;
import com.almenex.htrip.htripv2.model.ScenarioRecommendOperation;
import com.almenex.htrip.htripv2.view.CVHtripListOrder;
import com.almenex.htrip.htripv2.view.CVHtripListTravel;
import com.almenex.htrip.multiphtrip.model.HZOrderInfo;

import java.util.ArrayList;
import java.util.List;

public class HtripListAdapterV2 extends BaseAdapter
{
	private List<HZOrderInfo> hzOrderInfos;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Null until setListener runs; each callback checks it, so taps before then do nothing.
	 */
	private OnItemActionListener listener;
	private boolean isAddCommentOrSelfSelectItem; //是否添加了最后一个，自助选房或添加点评
	private String pageNum;

	public HtripListAdapterV2(Context context)
	{
		hzOrderInfos = new ArrayList<>();
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	public void setListener(OnItemActionListener listener)
	{
		this.listener = listener;
	}

	/** 在设置数据之前进行设置 */
	public void setRecommendOperation(ScenarioRecommendOperation data)
	{
		isAddCommentOrSelfSelectItem = false;
		// A recommend type above 0 sets the flag, while null data or a type of 0 or below clears
		// it; for example, type 2 gives true and type 0 gives false.
		if(data != null && data.getRecommendType() > 0)
		{
			isAddCommentOrSelfSelectItem = true;
		}
	}

	public void setData(List<HZOrderInfo> list, String pageNum)
	{
		this.pageNum = pageNum;

		hzOrderInfos.clear();
		if (!StringUtil.isEmpty(list))
		{
			hzOrderInfos.addAll(list);
		}

		// needRequest decides from the current cache whether to fetch; the load listener redraws
		// so rows read the new cached image.
		if(HotelStyleImageLoader.needRequest(HotelStyleImageLoader.getCachedStyleImage())) //请求整套风格的图片
		{
			new HotelStyleImageLoader(context, new HotelStyleImageLoader.HotelStyleImageListener()
			{
				@Override
				public void onLoaded(GetHotelStyleImageResponse getHotelStyleImageResponse)
				{
					notifyDataSetChanged();
				}
			}).request();
		}
		// Notifies at once, so the new items show with the style image already cached, without
		// waiting for the request.
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return hzOrderInfos.size();
	}

	@Override
	public Object getItem(int position)
	{
		return hzOrderInfos.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// Taken from the item's scenario type; it selects the branch below and is also passed to
		// travel rows.
		final int itemType = getItemViewType(position);
		/* 获取数据 */
		HZOrderInfo hzOrderInfo = null;
		// hzOrderInfo stays null unless the position lies between 0 and size minus 1.
		if(position >= 0 && !StringUtil.isEmpty(hzOrderInfos) && position < hzOrderInfos.size())
		{
			hzOrderInfo = hzOrderInfos.get(position);
		}

		// Scenario type 0 is drawn as an order row, 1 to 3 as travel rows, and any other type
		// returns convertView, or an empty view when none is passed in.
		switch (itemType)
		{
			case 0: //订单view
				OrderViewHolder orderHolder;
				// The tag is reused only when it is an order holder; any other view is replaced by
				// a new order view instead of being miscast.
				if(convertView != null && convertView.getTag() instanceof OrderViewHolder)
				{
					orderHolder = (OrderViewHolder) convertView.getTag();
				}
				else
				{
					orderHolder = new OrderViewHolder();
					convertView = new CVHtripListOrder(context);
					orderHolder.orderView = (CVHtripListOrder) convertView;
				}
				/* 设置监听 */
				orderHolder.orderView.setListener(new CVHtripListOrder.OrderClickListener()
				{
					@Override
					public void onGuideClick()
					{
						if(listener != null)
						{
							// Reports the position of the current bind; a recycled view gets a new
							// listener on each bind, so a tap never reports an earlier position.
							listener.onOrderPrimaryAction(position);
						}
					}

					@Override
					public void onViewClick()
					{
						if(listener != null)
						{
							listener.onOrderSecondaryAction(position);
						}
					}
				});

				/* 设置数据 */
				orderHolder.orderView.setHotelOrderInfo(position, convertView, hzOrderInfo, isAddCommentOrSelfSelectItem, HotelStyleImageLoader.getCachedStyleImage());
				break;
			case 1:
			case 2:
			case 3:
				TravelViewHolder travelHolder;
				// The same check as the order branch, but for travel holders.
				if(convertView != null && convertView.getTag() instanceof TravelViewHolder)
				{
					travelHolder = (TravelViewHolder) convertView.getTag();
				}
				else
				{
					travelHolder = new TravelViewHolder();
					convertView = new CVHtripListTravel(context);
					travelHolder.travelView = (CVHtripListTravel) convertView;
				}

				/* 监听事件 */
				setClickListener(position, travelHolder);

				/* 设置数据 (列表位置, 列表类型,数据, 是否添加自选选房或加点评) */
				travelHolder.travelView.setTravelData(position, itemType, hzOrderInfo, isAddCommentOrSelfSelectItem);
				break;
			default:
				if(convertView == null)
				{
					convertView = new View(context);
				}
				break;
		}
		return convertView;
	}

	/**
	 * Replaces the travel view's listener on each bind; the five travel callbacks map in turn to
	 * the primary through quinary listener methods, each passing the bound position.
	 */
	private void setClickListener(final int position,final TravelViewHolder holder)
	{
		holder.travelView.setListener(new CVHtripListTravel.TravelActionListener()
		{
			@Override
			public void onShuttleTrainClick()
			{
				if(listener != null)
				{
					listener.onTravelPrimaryAction(position);
				}
			}

			@Override
			public void onTimeTableClick()
			{
				if(listener != null)
				{
					listener.onTravelSecondaryAction(position);
				}
			}

			@Override
			public void onDeleteClick()
			{
				if(listener != null)
				{
					listener.onTravelTertiaryAction(position);
				}

			}

			@Override
			public void onShuttleAirPlaneClick()
			{
				if(listener != null)
				{
					listener.onTravelQuaternaryAction(position);
				}
			}

			@Override
			public void onFlightInfoClick()
			{
				if(listener != null)
				{
					listener.onTravelQuinaryAction(position);
				}
			}

		});
	}

	/**
	 * Reads the item with no bounds check, so the position must be below getCount.
	 */
	@Override
	public int getItemViewType(int position)
	{
		return hzOrderInfos.get(position).getScenarioType();
	}

	/**
	 * Each method receives only the list position of the tapped row, not the item itself.
	 */
	public interface OnItemActionListener
	{
		/** 订单，主要 */
		void onOrderPrimaryAction(int position);
		/** 订单，次要 */
		void onOrderSecondaryAction(int position);
		/** 行程，主要 */
		void onTravelPrimaryAction(int position);
		/** 行程，次要 */
		void onTravelSecondaryAction(int position);
		/** 行程，再次要 */
		void onTravelTertiaryAction(int position);
		/** 行程，再再次要 */
		void onTravelQuaternaryAction(int position);
		/** 行程，第五个 */
		void onTravelQuinaryAction(int position);
	}

	class OrderViewHolder
	{
		CVHtripListOrder orderView;
	}

	class TravelViewHolder
	{
		CVHtripListTravel travelView;
	}

}
