/*
 * Feeds a list view with MailAddress rows, each wrapped in a SlideView whose holder child reports
 * deletion by position. getView reuses a passed-in SlideView through the holder stored as its tag.
 * It binds the masked receiver name and mobile, a province-and-city line and a default marker. It
 * records the SlideView on the item and in a map keyed by position, which getItem falls back to.
 */
package com.pelvevik.UI.fragment.My;

import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.entity.MailAddress;
import com.pelvevik.widget.SlideView;
import com.almenex.util.HotelStyleUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UsualMailAddressAdapter extends BaseAdapter {
	public List<MailAddress> list = new ArrayList<MailAddress>();
	private SlideView.OnSlideListener onSlideListener;
	private DeleteListener onDeleteListener;
	LayoutInflater inflater;
	/**
	 * Last SlideView bound at each position; setData does not clear it.
	 */
	private Map<Integer, SlideView> convertViews = new HashMap<Integer, SlideView>();
	private UsualPeopleFragment context;
	/**
	 * Replaces the rows with a copy of the given list; input that StringUtil.isEmpty reports empty
	 * leaves no rows, and observers are notified either way.
	 */
	public void setData(List<MailAddress> list){
		this.list.clear();
		if (!StringUtil.isEmpty(list)) {
			this.list.addAll(list);
		}
		notifyDataSetChanged();
	}
	
	public UsualMailAddressAdapter(UsualPeopleFragment context,SlideView.OnSlideListener onSlideListener,DeleteListener onDeleteListener){
		inflater = LayoutInflater.from(context.getActivity());
		this.context = context;
		this.onSlideListener = onSlideListener;
		this.onDeleteListener = onDeleteListener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		MailAddress date = list.get(position);

		// Fills an unset slideView from the map, so callers get the row's SlideView once that
		// position has been bound.
		if (date.slideView == null) {
			date.slideView = convertViews.get(position);
		}
		return date;
	}

	@Override
	public long getItemId(int arg0) {
		// The id is the position itself.
		return arg0;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		SlideView slideView = (SlideView) convertView;
		MailAddressViewHolder holder = null;
		// A null convertView means there is nothing to recycle, so a SlideView and holder are
		// built and the holder is stored as the tag; a recycled view gives back its holder from
		// the tag.
		if (slideView == null) {
			holder = new MailAddressViewHolder();
			slideView = new SlideView(context.getActivity());
			View usualmailac_item = inflater.inflate(R.layout.usual_mailaddress_item, null);
			slideView.setContentView(usualmailac_item);
			holder.nameText = (TextView) usualmailac_item.findViewById(R.id.usual_mailaddress_item_name_tv_id);
			holder.phoneText = (TextView) usualmailac_item.findViewById(R.id.usual_mailaddress_item_phonenum_tv_id);
			holder.addressText = (TextView) usualmailac_item.findViewById(R.id.usual_mailaddress_item_address_tv_id);
			holder.defaultSignText = (TextView) usualmailac_item.findViewById(R.id.usual_mailaddress_default_sign_tv_id);
			holder.holder = (ViewGroup) slideView.findViewById(R.id.holder);
			slideView.setOnSlideListener(onSlideListener);
			slideView.setTag(holder);
		} else {
			holder = (MailAddressViewHolder) slideView.getTag();
		}
		MailAddress data = list.get(position);
		// This runs for recycled views too, so the item previously bound to this SlideView still
		// holds a reference to it.
		data.slideView = slideView;
		data.slideView.shrink();

		convertViews.put(position, slideView);
		// Gives "name(mobile)", with the two parts passed through HotelStyleUtils.mask using modes
		// 1 and 2.
		String nameStr = HotelStyleUtils.mask(1, data.ReceiverName) + "("+HotelStyleUtils.mask(2, data.Mobile)+")";
		holder.nameText.setText(nameStr);
		StringBuilder address = new StringBuilder();

		if(!StringUtil.isEmpty(data.ProvinceChs)) {
			address.append(data.ProvinceChs);
		}

		// The city is skipped when it is empty or equals the province ignoring case, so province
		// "A" with city "a" shows only "A".
		if(!StringUtil.isEmpty(data.CityChs) && !data.CityChs.equalsIgnoreCase(data.ProvinceChs)) {
			address.append(data.CityChs);
		}

		holder.addressText.setText(address.toString());
		if(data.IsDefault) {
			holder.defaultSignText.setVisibility(View.VISIBLE);
		} else {
			holder.defaultSignText.setVisibility(View.GONE);
		}
		// A new listener is set on each bind so it captures this row's position.
		holder.holder.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onDeleteListener.onDelete(position);
					}
				});

		return slideView;
	}
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// DataSetObservable throws on a null observer, so null calls are skipped.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}
	public class MailAddressViewHolder  {
		public ViewGroup holder;

		private TextView nameText,phoneText,addressText,defaultSignText;
	}
}
