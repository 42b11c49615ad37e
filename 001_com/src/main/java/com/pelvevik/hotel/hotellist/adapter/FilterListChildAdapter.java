/*
 * Backs the second-level list of a hotel filter, whose rows may be CityArea, AirportStation,
 * keywordBrand, ServiceAndSelectChilder or plain String objects; each row shows a label, a
 * selected marker and sometimes a section header. How a row counts as selected depends on
 * areaType. For JG and SC, a row is marked when its SearchCode appears in that type's list of old
 * codes. For YHYX, one row is marked, chosen by index or by the first old code. For any other
 * type, the row at selected_index is marked. isPosition0 can force row 0 selected, and taps only
 * report the position to OnChildItemClickListener without changing the selection.
 */
package com.pelvevik.hotel.hotellist.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.StringUtils;
import com.pelvevik.R;
import com.pelvevik.entity.AirportStation;
import com.pelvevik.entity.CityArea;
import com.pelvevik.entity.keywordBrand;
import com.almenex.base.ServiceAndSelectChilder;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;

public class FilterListChildAdapter extends BaseAdapter{
	/**
	 * A raw list, because its elements can be any of the row types getView checks for.
	 */
	private List areaList = new ArrayList();
	private LayoutInflater mInflater;
	/**
	 * -1 means no row is selected, since positions start at 0.
	 */
	private int selected_index=-1;

	private OnChildItemClickListener adapterClickListener;
	private Context context;
	private String areaType;
	/**
	 * 0 forces nothing; 1, 2 and 3 force row 0 to show as selected when areaType is JG, SC or YHYX
	 * respectively.
	 */
	private int isPosition0=0;
	/**
	 * The Integer lists hold row positions and the String lists hold SearchCode values; serviceS
	 * holds at most one entry because setSelected_index clears it before adding.
	 */
	private List<Integer> selectJGS=new ArrayList<>();
	private List<Integer> selectS=new ArrayList<>();
	private List<Integer> serviceS=new ArrayList<>();
	private List<String> selectOldJGS=new ArrayList<>();
	private List<String> selectOldS=new ArrayList<>();
	private List<String> serviceOldS=new ArrayList<>();
	public  FilterListChildAdapter(Context context,OnChildItemClickListener onChildItemClickListener,String areaType){
		this.mInflater= LayoutInflater.from(context);
		this.adapterClickListener = onChildItemClickListener;
		this.context = context;
		this.areaType =areaType;
	}
	/**
	 * Does not redraw; the new value shows on the next notifyDataSetChanged.
	 */
	public void setFirstRowSelectedList(int i){
		isPosition0=i;
	}
	/**
	 * Replaces the list reference and the type but does not redraw, so the caller must call
	 * notifyDataSetChanged. areaType must not be null, since every redraw calls areaType.equals.
	 */
	public void setData(List areaDataList,String areaType)
	{
		this.areaList = areaDataList;
		this.areaType =areaType;
	}
	/**
	 * For YHYX, the position becomes the only service selection when it is above 0, and the
	 * selection is emptied for 0 or below. For example, setSelected_index(3) leaves serviceS as
	 * [3], and then row 3 is drawn as selected.
	 */
	public void setSelected_index(int position){
		selected_index = position;
		if(isServiceList())
		{
			serviceS.clear();
			if(position<=0){
				serviceS.clear();
			}
			else if(position>0)
			{
				serviceS.add(position);
			}
		}
		notifyDataSetChanged();
	}
	/**
	 * Replaces the old JG codes with a copy of the given codes; when StringUtils.isEmpty reports
	 * the list empty, the codes stay cleared.
	 */
	public void setSelectJGS(List<String> selectl)
	{
		selectOldJGS.clear();
		if(!StringUtils.isEmpty(selectl))
			selectOldJGS.addAll(selectl);
		notifyDataSetChanged();
	}
	public void setSelectS(List<String> selectl)
	{
		selectOldS.clear();
		if(!StringUtils.isEmpty(selectl))
		selectOldS.addAll(selectl);
		notifyDataSetChanged();
	}
	public void setServiceS(List<String> selectl)
	{
		serviceOldS.clear();
		if(!StringUtils.isEmpty(selectl))
		serviceOldS.addAll(selectl);
		notifyDataSetChanged();
	}
	/**
	 * The three clear methods empty their list without redrawing.
	 */
	public void clearServiceOld()
	{
		if(serviceOldS.size()>0)
		serviceOldS.clear();
	}
	public void clearSelectOld()
	{
		if(selectOldS.size()>0)
		selectOldS.clear();
	}
	public void clearSelectOldJG()
	{
		if(selectOldJGS.size()>0)
		selectOldJGS.clear();
	}
	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return this.areaList == null ? 0 : this.areaList.size();
	}
	@Override
	public Object getItem(int position) {
		// A position past the end returns null instead of throwing.
		if (areaList != null && areaList.size()>= position + 1) {
			return areaList.get(position);
		}
		return null;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.cityarea_second_listitem, null);
			holder = new ViewHolder();
			holder.sectionGroup = (LinearLayout) convertView.findViewById(R.id.section_group_lay);
			holder.label = (TextView) convertView.findViewById(R.id.textview);
			holder.selectFlag=(ImageView)convertView.findViewById(R.id.select_img_flag);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		
		// Hides any header first, because a reused row may still show one from an earlier
		// position.
		holder.sectionGroup.setVisibility(View.GONE);
		// JG and SC rows must be ServiceAndSelectChilder objects, because checkSelectList casts
		// them.
		if(isJGSelectList()){
			if(position == 0&&isPosition0==1){
				holder.label.setSelected(true);
				holder.selectFlag.setSelected(true);
			}
			else  if(selectJGS.size()>0||selectOldJGS.size()>0){

				// Marks the row on the first matching old code and stops; each code that does not
				// match sets the row unselected before the next code is tried.
				for (int i = 0; i < selectOldJGS.size(); i++) {
					if(checkSelectList(areaList.get(position),selectOldJGS.get(i))){
						holder.label.setSelected(true);
						holder.selectFlag.setSelected(true);
						break;
					}else{
						holder.label.setSelected(false);
						holder.selectFlag.setSelected(false);
					}
				}


			}else {
				holder.label.setSelected(false);
				holder.selectFlag.setSelected(false);
			}
		}else if(isSelectList()){

			if(position == 0&&isPosition0==2){
				holder.label.setSelected(true);
				holder.selectFlag.setSelected(true);
			}
			else  if(selectS.size()>0||selectOldS.size()>0){
				for (int i = 0; i < selectOldS.size(); i++) {
					if(checkSelectList(areaList.get(position),selectOldS.get(i))){
						holder.label.setSelected(true);
						holder.selectFlag.setSelected(true);
						break;
					}else{
					holder.label.setSelected(false);
					holder.selectFlag.setSelected(false);
					}
				}


			}else {
				holder.label.setSelected(false);
				holder.selectFlag.setSelected(false);
			}
		}else if(isServiceList()){
			if(position == 0&&isPosition0==3){
				holder.label.setSelected(true);
				holder.selectFlag.setSelected(true);
			}
			else  if(serviceS.size()>0||serviceOldS.size()>0){
					// Only the first old service code is compared. For example, if serviceS is
					// [2], row 2 is selected; if serviceOldS starts with a code, the row whose
					// SearchCode equals it is selected.
					if(( serviceS.size()>0&&position == serviceS.get(0))|| ( serviceOldS.size()>0&&checkSelectList(areaList.get(position),serviceOldS.get(0)))) {
						holder.label.setSelected(true);
						holder.selectFlag.setSelected(true);
					}else{
						holder.label.setSelected(false);
						holder.selectFlag.setSelected(false);
					}
			}
			else {
				holder.label.setSelected(false);
				holder.selectFlag.setSelected(false);
			}
		}
		else{
			// With selected_index at -1, no row matches, so every row is drawn unselected.
			holder.label.setSelected(position == selected_index);
			holder.selectFlag.setSelected(position == selected_index);

		}

        // The separator line is hidden on row 0 and shown on every other row; the CityArea header
        // logic below may hide it again.
        if(position!=0){
            LinearLayout lineLayout= (LinearLayout) convertView.findViewById(R.id.seperate_line);
            lineLayout.setVisibility(View.VISIBLE);
        }else{
            LinearLayout lineLayout= (LinearLayout) convertView.findViewById(R.id.seperate_line);
            lineLayout.setVisibility(View.GONE);
        }
		Object cacheObject  = areaList.get(position);
		if(cacheObject instanceof CityArea)
		{
			CityArea cityHotKeyWord = (CityArea) cacheObject;

			try {
				// For SQ rows, a header appears where isHot differs from the previous row's isHot,
				// except on row 0. It reads 热门商圈 when isHot is "True" and 所有商圈 otherwise. For
				// example, with isHot values True, True, False, only row 2 gets a header, reading
				// 所有商圈.
				if(cityHotKeyWord!=null && !TextUtils.isEmpty(cityHotKeyWord.areaType) && cityHotKeyWord.areaType.equals("SQ"))
				{
					String isHotTop = "";
					if(position>0){
						// The previous row is cast to CityArea; a different type, or a null isHot
						// there, throws, and the catch below handles it.
						CityArea cityHotKeyWordTop = (CityArea) areaList.get(position-1);
						isHotTop = cityHotKeyWordTop.isHot;
					}

					if(!TextUtils.isEmpty(cityHotKeyWord.isHot) && !isHotTop.equals(cityHotKeyWord.isHot) && position != 0)
					{
						holder.sectionGroup.setVisibility(View.VISIBLE);
						holder.sectionName = (TextView) convertView.findViewById(R.id.section_name);
						String topSectionName = "";
						if(cityHotKeyWord!=null && !TextUtils.isEmpty(cityHotKeyWord.isHot))
						{
							if(cityHotKeyWord.isHot.equals("True"))
							{
								topSectionName = "热门商圈";
							}
							else
							{
								topSectionName = "所有商圈";
							}
						}
						holder.sectionName.setText(topSectionName);
						LinearLayout lineLayout= (LinearLayout) convertView.findViewById(R.id.seperate_line);
						// The separator is hidden under a header so the header sits directly above
						// the row.
						lineLayout.setVisibility(View.GONE);
						
					} else
					{
						if (position != 0)
						{
							LinearLayout lineLayout = (LinearLayout) convertView.findViewById(R.id.seperate_line);
							lineLayout.setVisibility(View.VISIBLE);
						}
						else
						{
							LinearLayout lineLayout = (LinearLayout) convertView.findViewById(R.id.seperate_line);
							lineLayout.setVisibility(View.GONE);
						}
					}
				}



				// Rows whose isHot holds a district or metro label use that label as the header; a
				// null isHot gives no header.
				if(cityHotKeyWord!=null && ("行政区域".equals(cityHotKeyWord.isHot) 
						||"地铁沿线".equals(cityHotKeyWord.isHot)) )
				{
					
					
					holder.sectionGroup.setVisibility(View.VISIBLE);
					holder.sectionName = (TextView) convertView.findViewById(R.id.section_name);
					holder.sectionName.setText(cityHotKeyWord.isHot);
					LinearLayout lineLayout= (LinearLayout) convertView.findViewById(R.id.seperate_line);
					lineLayout.setVisibility(View.GONE);
				}
				// If anything earlier in the try block throws, this label is never set and the
				// exception is only printed.
				holder.label.setText(cityHotKeyWord.areaName);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if(cacheObject instanceof  AirportStation)
		{
			AirportStation airportStation = (AirportStation)cacheObject;
			holder.label.setText(airportStation.PositionName);
		}
		else if(cacheObject instanceof keywordBrand)
		{
			keywordBrand brand = (keywordBrand)cacheObject;
			holder.label.setText(brand.Name);
		}
		else if(cacheObject instanceof ServiceAndSelectChilder)
		{
			ServiceAndSelectChilder airportStation = (ServiceAndSelectChilder)cacheObject;
			holder.label.setText(airportStation.DisplayName);
		}
		else {
			// Any row that is not one of the four types above must be a String, otherwise the cast
			// throws ClassCastException.
			String areaName = (String) cacheObject;
			holder.label.setText(areaName);
		}

		// A new listener is attached on every draw so that the captured position matches the row's
		// current position when views are reused.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSActionInstrumentation.onClickEventEnter(view,this);
				if(adapterClickListener!=null)
				{
					adapterClickListener.onChilidItemPositionClick(position);
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		return convertView;
	}

	/**
	 * The three type checks compare areaType exactly with JG, SC and YHYX; a null areaType throws
	 * NullPointerException.
	 */
	private boolean isJGSelectList()
	{
		if(areaType.equals("JG"))
		{
			return true;
		}
		
		return false;
	}

	private boolean isSelectList()
	{
		if(areaType.equals("SC"))
		{
			return true;
		}
		return false;
	}

	private boolean isServiceList()
	{
		if(areaType.equals("YHYX"))
		{
			return true;
		}
		return false;
	}
	/**
	 * Returns true only when the row's SearchCode is non-null and equal to the code. The row must
	 * be a ServiceAndSelectChilder, and a null code throws NullPointerException.
	 */
	private  boolean checkSelectList(Object areaList,String code){
		String card =((ServiceAndSelectChilder)areaList).SearchCode;
		if(card!=null&&code.equals(card))
			return  true;
		else
			return false;
	}

	/**
	 * sectionName is looked up only when a header is shown, so it stays null for rows that never
	 * had one.
	 */
	private class ViewHolder {
		public TextView label;
		public ImageView selectFlag;
		LinearLayout sectionGroup;
		TextView sectionName;
	}
	
	/**
	 * Receives the tapped row's position; applying the selection, for example through
	 * setSelected_index, is up to the listener.
	 */
	public interface OnChildItemClickListener
	{
		public void onChilidItemPositionClick(int position);
	}
	
	
}
