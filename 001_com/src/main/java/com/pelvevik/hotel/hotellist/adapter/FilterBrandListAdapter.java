/*
 * Shows hotel brands as check boxes with brand icons and reports taps through
 * OnBrandItemClickListener, passing the row position and the box's checked state. setData or
 * notifyBrandsStatesChanged swaps in a new list and redraws. On every redraw, each row's checked
 * state and icon are rebuilt from the brand's isCheck field, and a tap does not write back into
 * isCheck. Row 0 is labelled 不限 instead of its brand name. getItemByTag looks up a brand by
 * matching a quick-filter tag's value against BrandCode.
 */
package com.pelvevik.hotel.hotellist.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.DialogUtil;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.R;
import com.pelvevik.entity.keywordBrand;
import com.pelvevik.widget.checkbox.DrawableLeftCheckbox;
import com.almenex.home.entity.QuickFilterTag;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;

public class FilterBrandListAdapter extends BaseAdapter
{
	private LayoutInflater layoutInflater;
	private List<keywordBrand> brandList = new ArrayList<>();
	private Context context;
	private String[] sortedBrand = new String[] { "XIYUE", "MANXIN", "MEIJU", "QUANJI", "XINGCHENG",
			"HANTING", "HANTING2", "YILAI", "IBIS", "KEZHAN", "JINXUAN", "IBISS", "SFT", "BRM", "NOVOTEL", "MEIJUE"
			 };
	/**
	 * Set in the constructor to (screen width minus dip2px of 100) divided by 2. For example, with
	 * a 1080-pixel screen and dip2px returning 300, it is 390.
	 */
	private int itemWidth=0;
	private OnBrandItemClickListener onFilterBrandListAdapterListener;
	
	public FilterBrandListAdapter(Context context, OnBrandItemClickListener onItemClickListener)
	{
		layoutInflater = LayoutInflater.from(context);
		this.context = context;
		itemWidth= (AppUtils.getScreenWidth(context)-StringUtils.dip2px(context,100.0F))/2;
		onFilterBrandListAdapterListener = onItemClickListener;
	}
	
	/**
	 * Both this method and notifyBrandsStatesChanged keep a reference to the given list rather
	 * than a copy, then redraw.
	 */
	public void setData(List<keywordBrand> keywordBrandList)
	{
		brandList = keywordBrandList;
		notifyBrandsStatesChanged(keywordBrandList);
	}
	
	public void notifyBrandsStatesChanged(List<keywordBrand> list)
	{
		this.brandList = list;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount()
	{
		// Reports one row more than there are brands. For that last position, brandCBViewWithId
		// returns at once, so the row is only the inflated layout with no check box.
		return brandList.size() + 1;
	}
	
	@Override
	public long getItemId(int i)
	{
		return 0;
	}
	
	@Override
	public Object getItem(int i)
	{
		return brandList.get(i);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup)
	{
		// A fresh row is inflated on every call instead of reusing convertView, so each row's
		// check box is built again from the current brand data.
		ItemHolder viewHolder = new ItemHolder();
		convertView = layoutInflater.inflate(R.layout.filter_brand_list_item, null);
		viewHolder.rootView = (LinearLayout) convertView.findViewById(R.id.filter_brand_list_item_rootview_layout_id);
		brandCBViewWithId(position, viewHolder);
		return convertView;
	}
	
	/**
	 * Looks for a child of the row's root layout whose view ID equals the position, and inflates a
	 * new check-box view if none is found. Only a new view gets its label, click listener and ID,
	 * and is added to the row. The checked state, icon and equal-weight centred layout params are
	 * applied in both cases.
	 */
	private void brandCBViewWithId(final int position, ItemHolder viewHolder)
	{
		if (position >= brandList.size()) return;
		boolean isNewView = false;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.weight = 1;
		lp.gravity = Gravity.CENTER;
		int childCount = viewHolder.rootView.getChildCount();
		View childView = null;
		for (int k = 0; k < childCount; k++)
		{
			childView = viewHolder.rootView.getChildAt(k);
			// The position itself serves as the view ID, which is what setId below writes.
			if (childView.getId() == position)
			{
				break;
			}
			else
			{
				childView = null;
			}
		}
		if (childView == null)
		{
			isNewView = true;
			childView = layoutInflater.inflate(R.layout.cv_check_image_text, null);
		}
		final DrawableLeftCheckbox checkBox = (DrawableLeftCheckbox) childView.findViewById(R.id.cv_check_image_text_id);
		final ImageView img = (ImageView) childView.findViewById(R.id.image);
		keywordBrand item = brandList.get(position);
		if (isNewView)
		{
			if (position == 0)
			{
				checkBox.setText("不限");
			}
			else
			{
				checkBox.setText(item.Name);
			}
			
			checkBox.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					NBSActionInstrumentation.onClickEventEnter(view,this);
					// Reports whatever isChecked returns when the click runs; the brand's isCheck
					// is not updated here.
					Boolean b = checkBox.isChecked();
					if (onFilterBrandListAdapterListener != null)
					{
						onFilterBrandListAdapterListener.onBrandItemClick(position, b);
					}
					NBSActionInstrumentation.onClickEventExit();
				}
			});
			// Giving the view the position as its ID lets the search loop above find it again in
			// the same root layout.
			childView.setId(position);
			viewHolder.rootView.addView(childView);
		}
		// Overwrites any state the user toggled with the brand's isCheck each time the row is
		// drawn.
		checkBox.setChecked(item.isCheck);
		// Skips image loading while the activity is finishing, since Glide.with rejects a
		// destroyed activity.
		if(!DialogUtil.isActivityFinishing(context)){
			// isCheck chooses between the brand's checked and unchecked 2x image URLs.
			if(item.isCheck)
				Glide.with(context).load(item.ImgChecked2x).dontAnimate().dontTransform().into(img);
			else
				Glide.with(context).load(item.ImgUnchecked2x).dontAnimate().dontTransform().into(img);
		}
		childView.setLayoutParams(lp);
	}
	
	
	private class ItemHolder
	{
		LinearLayout rootView;
	}
	
	/**
	 * Receives the tapped row's position in the brand list and the check box state at click time.
	 */
	public interface OnBrandItemClickListener
	{
		public void onBrandItemClick(int position, Boolean ischecked);
	}

	/**
	 * A null tag gives null. Otherwise it returns the first brand whose BrandCode equals the tag's
	 * TagValue, or null if none matches. Duplicate codes resolve to the earliest brand, and a tag
	 * with a null TagValue throws NullPointerException.
	 */
	public keywordBrand getItemByTag(QuickFilterTag tag) {
		if(tag==null)
			return null;
		for (keywordBrand brand:this.brandList){
			if(tag.TagValue.equals(brand.BrandCode))
				return  brand;
		}
		return  null;
	}
}
