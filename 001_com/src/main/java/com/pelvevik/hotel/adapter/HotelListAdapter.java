/*
 * Feeds an AdapterView with hotel rows: setData passes the incoming list through
 * removeJXListAndOverList, copies what survives into hotelList and refreshes, and getView binds
 * one HotelInfo to a reusable row view. The constructor flags decide the filtering
 * (isEarlyMorningRoom) and the image size suffix (isJxHotel). setHotelType changes which price and
 * room-type views show, so it should be called before rows are bound. Each row's child views are
 * cached in a ViewHolder stored on the row tag. Because rows are reused, getView sets or resets
 * the visibility of every price and flag view before deciding what to show. Two private helpers
 * build the label chips and the comment-score stars.
 */
package com.pelvevik.hotel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevik.Common.CommonUtil;
import com.pelvevik.Common.SharedPrefs;
import com.pelvevik.Common.DialogUtils;
import com.pelvevik.Common.CommonUtil2;
import com.pelvevik.R;
import com.pelvevik.entity.HotelAreas;
import com.pelvevik.entity.HotelInfo;
import com.pelvevik.entity.HotelTextLable;
import com.almenex.log.AppLogger;
import com.almenex.util.HotelStyleUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HotelListAdapter extends BaseAdapter {
	
	private static final String TAG = HotelListAdapter.class.getSimpleName();

	private Context context = null;
	/**
	 * Backing list for getCount, getItem and getView; it is created empty and only refilled in
	 * place by setData, never reassigned.
	 */
	private List<HotelInfo> hotelList = new ArrayList<HotelInfo>();
	private LayoutInflater layoutInflater = null;
	/**
	 * Selects the larger pair of image size suffixes in changeImgUrl.
	 */
	private boolean isJxHotel = false;
	/**
	 * Set through setHotelType; null or empty means the price row is shown and the room-type views
	 * are left untouched.
	 */
	private String hotelType;
	/**
	 * When true, removeJXListAndOverList drops hotels from the list instead of passing it through
	 * unchanged.
	 */
	private boolean isEarlyMorningRoom = false;

	public void setHotelType(String hotelType) {
		this.hotelType = hotelType;
	}

	/**
	 * A null or empty input, or one that filters down to nothing, leaves the rows already on
	 * screen as they are; only a non-empty result replaces hotelList and triggers a redraw.
	 */
	public void setData(List<HotelInfo> hotels) {
		if (!CommonUtil.isEmpty(hotels)) {

			List<HotelInfo> hotelsNoJx = removeJXListAndOverList(hotels);
			if (!CommonUtil.isEmpty(hotelsNoJx)) {
				hotelList.clear();
				hotelList.addAll(hotelsNoJx);
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * The context is also what every row uses for Glide loads, resources and screen metrics.
	 */
	public HotelListAdapter(Context context, boolean isJxHotel, boolean isEarlyMorningRoom) {
		this.context = context;
		this.isJxHotel = isJxHotel;
		this.isEarlyMorningRoom=isEarlyMorningRoom;
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Works in place on the caller's list and returns that same list. When isEarlyMorningRoom is
	 * set, it drops every hotel whose CitySource is 2 or whose hotelStyle passes
	 * HotelStyleUtils.isJxHotelStyle, and it turns an empty input into null. Otherwise the list
	 * comes back unfiltered.
	 */
	public List<HotelInfo> removeJXListAndOverList(List<HotelInfo> hotels) {
		List<Integer> disaList = null;
		if(isEarlyMorningRoom){
		disaList = new ArrayList<Integer>();
			if (hotels != null && hotels.size() > 0) {
				for (int i = 0, size = hotels.size(); i < size; i++) {
					if (hotels.get(i).CitySource==2||HotelStyleUtils.isJxHotelStyle(hotels.get(i).hotelStyle)) {
						disaList.add(i);
					}
				}
				// remove from the end so the remaining indexes stay valid
				for (int i = disaList.size()-1; i >=0; i--) {
					// intValue() makes this List.remove(int), which removes by position; passing
					// the Integer itself would call remove(Object) and search for an equal element
					// instead.
					hotels.remove(disaList.get(i).intValue());
				}
				AppLogger.d("fdf", hotels.size() + "   dg");
			} else {
				hotels= null;
			}
		}else{
		AppLogger.d("fewew", hotels.size() + "   dg");
			}
		return hotels;
	}

	@Override
	public int getCount() {
		return hotelList == null ? 0 : hotelList.size();
	}

	@Override
	public Object getItem(int position) {
		return hotelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the row position as its id, so ids shift whenever setData replaces the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflation and view lookups happen only for a fresh row; a recycled row reuses the
		// ViewHolder kept in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			// With a null root, layout parameters declared on the item layout's root element are
			// not applied.
			convertView = layoutInflater.inflate(R.layout.hotel_list_new_item,
					null);
			holder.hotelImage = (ImageView) convertView
					.findViewById(R.id.imgHotelImage);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.txtHotelName);
			holder.serviceLayout = (LinearLayout) convertView
					.findViewById(R.id.serviceLay);
			holder.lowPriceText = (TextView) convertView
					.findViewById(R.id.txtLowPrice);
			holder.distanceText = (TextView) convertView
					.findViewById(R.id.txtDistance);
			holder.jxIcon = (ImageView) convertView
					.findViewById(R.id.imgJxIcon);
			holder.newIcon = (ImageView) convertView
					.findViewById(R.id.imgNewIcon);
			holder.addressText=(TextView)convertView
					.findViewById(R.id.hotel_list_item_address_tv_id);
			holder.moneyIconText=(TextView) convertView.findViewById(R.id.hotel_list_item_money_icon_tv_id);

			holder.labelLayout = (LinearLayout) convertView
					.findViewById(R.id.hotel_label);
			holder.typeSignImage = (ImageView) convertView
					.findViewById(R.id.hotel_type_image_sign);
			holder.typeDescText = (TextView) convertView
					.findViewById(R.id.hotel_type_desc);
			holder.commentScoreLayout = (LinearLayout) convertView
					.findViewById(R.id.hotel_commentscore);
			holder.lowPriceSuffixText = (TextView) convertView
					.findViewById(R.id.txtLowPrice_qi);
			holder.labelBgLayout = (RelativeLayout) convertView
					.findViewById(R.id.hotel_label_big_bg);
			holder.maskDescText = (TextView) convertView
					.findViewById(R.id.mask_hotel_desc);
			holder.supportRoomImage = (ImageView) convertView
					.findViewById(R.id.supproom_image_url);
			holder.supportRoomLayout = (RelativeLayout) convertView
					.findViewById(R.id.supproom_image_url_rl);
			holder.priceTextLayout = (RelativeLayout) convertView.findViewById(R.id.price_text_rl);
			holder.priceLayout = (LinearLayout) convertView.findViewById(R.id.priceLay);
			holder.fullFlagText=(TextView)convertView.findViewById(R.id.hotel_list_item_full_flag_tv_id);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HotelInfo hotel = hotelList.get(position);
		if (hotel != null) {
			// Only the exact string "1" shows the favourite badge; INVISIBLE rather than GONE
			// keeps the badge's space, so the row layout does not shift.
			if (!TextUtils.isEmpty(hotel.IsFavoriteOfBi)
					&& hotel.IsFavoriteOfBi.equals("1")) {
				holder.typeSignImage
						.setImageResource(R.drawable.hotel_list_subtitle_icon_fav);
				holder.typeSignImage.setVisibility(View.VISIBLE);
			} else {
				holder.typeSignImage.setVisibility(View.INVISIBLE);
			}
			if(!CommonUtil.isEmpty(hotel.MaxCommentsSeg)){
				holder.maskDescText.setVisibility(View.VISIBLE);
				holder.maskDescText.setText(hotel.MaxCommentsSeg);
			}else{
				holder.maskDescText.setVisibility(View.GONE);
			}
			holder.jxIcon.setVisibility(HotelStyleUtils.isJxHotelStyle(hotel.hotelStyle) ? View.VISIBLE : View.GONE);
			// Style codes 320, 420 and 720 each pick their own badge drawable; any other code
			// hides the badge.
			switch (hotel.hotelStyleInt) {
				case 320:
					holder.newIcon.setVisibility(View.VISIBLE);
					holder.newIcon
					.setImageResource(R.drawable.icon_youpin);
					break;
				case 420: 
					holder.newIcon.setVisibility(View.VISIBLE);
					holder.newIcon
					.setImageResource(R.drawable.icon_xinpin);
					break;
				case 720: 
					holder.newIcon.setVisibility(View.VISIBLE);
					holder.newIcon
					.setImageResource(R.drawable.icon_jingping);
					break;
	
				default:
					holder.newIcon.setVisibility(View.GONE);
			}


			// This must come after the badge step, because when images are turned off (the
			// preference defaults to on) it also hides jxIcon and overrides the visibility set
			// above.
			if (!SharedPrefs.getBoolean("SHOW_IMAGE", true)) {
				holder.hotelImage.setVisibility(View.GONE);
				holder.jxIcon.setVisibility(View.GONE);
			} else {
				holder.hotelImage.setVisibility(View.VISIBLE);
				// The Glide load is skipped when the context is null or its activity is finishing.
				if (context != null && !DialogUtils.isActivityFinishing(context))
					Glide.with(context)
							.load(changeImgUrl(hotel.photo))
							.placeholder(R.drawable.bg_default_b)
							.error(R.drawable.bg_default_b)

							.centerCrop().into(holder.hotelImage);
			}
			
			// Without a hotel type, only the price row is forced visible; the type text and the
			// support-room icon are updated only when a type is set.
			if(TextUtils.isEmpty(hotelType)){
				holder.priceLayout.setVisibility(View.VISIBLE);
			}else{
				// NightRoom hides the price row, and every other type shows it.
				if (hotelType.equals("NightRoom")) {
					holder.priceLayout.setVisibility(View.GONE);
				}else{
					holder.priceLayout.setVisibility(View.VISIBLE);
				}
				if (hotelType.equals("HourRoom")) {
					holder.typeDescText.setText("四小时");
					holder.typeDescText.setVisibility(View.VISIBLE);
				}else{
					holder.typeDescText.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(hotel.IconURL)) {
					holder.supportRoomLayout.setVisibility(View.VISIBLE);
					if (context != null && !DialogUtils.isActivityFinishing(context))
						Glide.with(context)
								.load(changeImgUrl(hotel.IconURL))
								.placeholder(R.drawable.bg_default_b)
								.error(R.drawable.bg_default_b).centerCrop()
								.dontTransform().into(holder.supportRoomImage);
	
				} else {
					holder.supportRoomLayout.setVisibility(View.GONE);
				}
			}

			holder.nameText.setText(hotel.hotelName);
			// BaseServices is used when it has entries; a null or empty list falls back to
			// services.
			if (hotel.BaseServices == null || hotel.BaseServices.size() == 0)
				CommonUtil2.showServiceIcons(context, hotel.services, holder.serviceLayout,
						hotel.isGoldWifi);
			else {
				CommonUtil2.showServiceIcons(context, hotel.BaseServices,
						holder.serviceLayout, hotel.isGoldWifi);
			}
			// The text is cleared first so a recycled row cannot keep an old distance. The numeric
			// Distance field is used when non-zero; otherwise the string distance is parsed.
			try {
				holder.distanceText.setText("");
				if (hotel.Distance != 0) {
					float distance = hotel.Distance;
					if (distance != 0) {
						String distanceStr = null;
						// Above 1000 metres it shows kilometres to one decimal, so 1534 gives
						// "1.5km"; 1000 or less shows whole metres, so 800.7 gives "800m".
						// Locale.CHINA keeps the decimal separator a dot whatever the device
						// locale.
						if (distance > 1000) {
							distanceStr = String.format(Locale.CHINA,
									"%.1fkm", distance / 1000);
						} else {
							distanceStr = (int) distance + "m";
						}
						holder.distanceText.setText(distanceStr);
	
					} else {
						holder.distanceText.setText("");
					}
				} else if(hotel.distance!=null){
					// A non-numeric string makes parseFloat throw, and the catch below turns that
					// into an empty distance.
					float distance = Float.parseFloat(hotel.distance);
					if (distance != 0) {
						String distanceStr = null;
						if (distance > 1000) {
							distanceStr = String.format(Locale.CHINA,
									"%.1fkm", distance / 1000);
						} else {
							distanceStr = (int) distance + "m";
						}
						holder.distanceText.setText(distanceStr);
	
					} else {
						holder.distanceText.setText("");
					}
				}
			} catch (Exception e) {
				AppLogger.error(TAG, e.getMessage().toString());
				holder.distanceText.setText("");
			}
			// All four price and flag views are hidden first so a recycled row starts clean; the
			// branches below switch on only what applies.
			holder.fullFlagText.setVisibility(View.GONE);
			holder.lowPriceSuffixText.setVisibility(View.GONE);
			holder.moneyIconText.setVisibility(View.GONE);
			holder.lowPriceText.setVisibility(View.GONE);
			// resvFlag "0" and "2" each show their own fixed flag text, and "-1" shows nothing.
			// Any other value shows the price only when lowestPrice is above 0, rounded with
			// Math.round, so 199.5 displays as 200.
			if (hotel.resvFlag.equals("0")) {
				holder.fullFlagText.setVisibility(View.VISIBLE);
				holder.fullFlagText.setText("满房");
			}else if (!hotel.resvFlag.equals("-1")) {
				if (hotel.resvFlag.equals("2")) {
					holder.fullFlagText.setVisibility(View.VISIBLE);
					holder.fullFlagText.setText("抢完");
				}else {
					if (hotel.lowestPrice > 0) {
						holder.lowPriceSuffixText.setVisibility(View.VISIBLE);
						holder.moneyIconText.setVisibility(View.VISIBLE);
						holder.lowPriceText.setVisibility(View.VISIBLE);
						holder.lowPriceText.setText(String.valueOf(Math
								.round(hotel.lowestPrice)));
					}
				}
			}
			List<HotelAreas> hotelAreas = hotel.HotelAreas;
			HotelAreas area = null;
			if (hotelAreas != null && hotelAreas.size() > 0) {
				area = hotelAreas.get(0);
			}

			String address = "";
			if (hotel != null && hotel.NearByArea != null) {
				address = hotel.NearByArea;
			}
			// The " | " separator is added only when the distance step above left some text, so
			// this block must stay after the distance code.
			if (address.length() > 0) {
				if (holder.distanceText != null
						&& holder.distanceText.getText() != null
						&& holder.distanceText.getText().length() > 0) {
					holder.addressText.setText(" | "+address);	
				}else {
					holder.addressText.setText(address);
				}
				holder.addressText.setVisibility(View.VISIBLE);
			}else {				
				holder.addressText.setVisibility(View.GONE);
			}


			// Both helpers rewrite their layouts on every bind, so a recycled row does not keep
			// another hotel's labels or stars.
			setHotelLabel(hotel.TextLabels, holder.labelLayout,
					holder.labelBgLayout);
			setScoreType(hotel, holder.commentScoreLayout);

		}
		return convertView;
	}

	// picks the image size suffix by screen area (640 * 600 pixels and up loads the larger image)
	private String changeImgUrl(String url) {
		// Display metrics are read on every call, once per image request.
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(dm);
		// With isJxHotel set, the two suffixes are the larger ones. A 1080 x 1920 display (2073600
		// pixels) gets ".800-600.jpg" here and ".200-150.jpg" in the other branch. A 480 x 800
		// display equals 384000 exactly and also counts as large.
		if (isJxHotel) {
			if (dm.widthPixels * dm.heightPixels >= 640 * 600) {
				return url + ".800-600.jpg";
			} else {
				return url + ".400-300.jpg";
			}
		} else {
			if (dm.widthPixels * dm.heightPixels >= 640 * 600) {
				return url + ".200-150.jpg";
			} else {
				return url + ".100-75.jpg";
			}
		}

	}

	private boolean isHanTing(String hotelStyle) {
		if (TextUtils.isEmpty(hotelStyle)) {
			return false;
		} else if (hotelStyle.equals("420")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Caches a row's child views so findViewById runs once per inflated row; it is stored as the
	 * row's tag.
	 */
	private class ViewHolder {
		private ImageView hotelImage;
		private TextView nameText;
		private LinearLayout serviceLayout;
		private LinearLayout priceLayout;
		private TextView lowPriceText;
		private TextView distanceText;
		private ImageView newIcon, jxIcon;
		private TextView addressText;
		private TextView moneyIconText;
		private LinearLayout commentScoreLayout;

		private ImageView typeSignImage;
		private LinearLayout labelLayout;
		private TextView typeDescText;

		private TextView lowPriceSuffixText;
		private RelativeLayout labelBgLayout;
		private TextView maskDescText;
		private ImageView supportRoomImage;
		private RelativeLayout supportRoomLayout;
		private RelativeLayout priceTextLayout;
		private TextView fullFlagText;
	}

	private void setHotelLabel(List<HotelTextLable> labels,
			LinearLayout labelLayout, RelativeLayout labelBgLayout) {
		if (labels != null && labels.size() > 0) {
			labelBgLayout.setVisibility(View.VISIBLE);
			labelLayout.setVisibility(View.VISIBLE);
			// Clears the chips from the previous binding, since a recycled row would otherwise
			// pile up labels.
			labelLayout.removeAllViews();
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			for (int i = 0; i < labels.size(); i++) {
				TextView textView = new TextView(context);
				// Each label is a 10dp TextView with a fixed colour and background drawable.
				textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
				textView.setTextColor(context.getResources().getColor(R.color.color_5f274e));
				textView.setBackgroundResource(R.drawable.hotel_service_label_red_bg);
				textView.setText(labels.get(i).LabelName);
				// From the second label on, leftMargin is set to 15, which is in pixels because
				// LayoutParams margins are not scaled to dp.
				if (i != 0) {
					layoutParams.leftMargin = 15;
				}
				labelLayout.addView(textView, layoutParams);
			}
		} else {
			labelBgLayout.setVisibility(View.GONE);
			labelLayout.setVisibility(View.GONE);
		}
	}

	private void setScoreType(HotelInfo hotel, LinearLayout commentScoreLayout) {
		// Fewer than 10 comments hides the stars: a count of 9 hides them, while 10 shows them
		// filled from commentScore.
		if (hotel.commentCount < 10) {
			commentScoreLayout.setVisibility(View.GONE);
		} else {
			commentScoreLayout.setVisibility(View.VISIBLE);
			CommonUtil2.showCommentStars(context, hotel.commentScore,
					commentScoreLayout);
		}

	}
}
