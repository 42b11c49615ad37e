/*
 * A toolbar view for hotel search results. It inflates check-in time, filter, sort and promotion
 * buttons plus a quick-filter tag row, and passes their events to a ToolBarListener that the host
 * sets. Tag changes skip that listener and go straight to the hosting activity, whose type is
 * chosen by the promotion flag: the tag is either applied and hotels requeried, or, while that
 * activity's filter popup is open, only mirrored into the popup. The tag row is shown only once
 * the host has asked for it and tags exist. The static helpers edit a query entity's
 * comma-separated value lists for a tag.
 */
package com.pelvevik.hotel.hotellist.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.R;
import com.pelvevik.UI.PromotionSalesHotelListActivity;
import com.pelvevik.entity.HotelQueryEntity;
import com.pelvevik.entity.keywordBrand;
import com.pelvevik.hotel.HotelListActivity;
import com.pelvevik.widget.checkbox.DrawableCenterCheckbox;
import com.almenex.base.ServiceAndSelectChilder;
import com.almenex.home.entity.QuickFilterTag;
import com.almenex.hotel.view.CVHotelListTags;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

public class CVHotelSearchResultTopToolBar extends LinearLayout
{
	// 时间(入住时间)
	private DrawableCenterCheckbox checkInTimecb;
	// 筛选
	private DrawableCenterCheckbox filterCb;
	// 排序
	private DrawableCenterCheckbox sortCb;
	// 特惠
	private DrawableCenterCheckbox activitiesCb;
	// 快速筛选tag
	private CVHotelListTags cvHotelListTags;
	// 特惠布局
	private RelativeLayout hotel_search_result_activities_layout;
    /**
     * Read when each tag event fires, not at construction, so setting it after inflation still
     * chooses which activity type the context is cast to.
     */
    private boolean isPromotionSalesHotelList=false;
	public void setPromotionSalesHotelList(boolean isPromotionSalesHotelList)
	{
		this.isPromotionSalesHotelList = isPromotionSalesHotelList;
	}
	// Top栏全局事件接口
	private ToolBarListener onCVHotelSearchResultTopToolBar;

	/**
	 * The tag listener casts this to the hosting activity, so the view must be created with a
	 * PromotionSalesHotelListActivity or HotelListActivity context to match the promotion flag.
	 */
	private Context context;

	public CVHotelSearchResultTopToolBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		init();
	}

	public CVHotelSearchResultTopToolBar(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		this.context = context;
		init();
	}

	public CVHotelSearchResultTopToolBar(Context context)
	{
		super(context);
		this.context = context;
		init();
	}

	public void setOnCVHotelSearchResultTopToolBar(ToolBarListener onCVHotelSearchResultTopToolBar)
	{
		this.onCVHotelSearchResultTopToolBar = onCVHotelSearchResultTopToolBar;
	}

	// 默认快速筛选不显示(有数据时才显示)
	private boolean isShowTags = false;

	/**
	 * 初始化成员变量
	 */
	private void init()
	{
		// Inflating with this view as root adds the layout's children to this LinearLayout, so
		// every findViewById below must come after this call.
		LayoutInflater.from(context).inflate(R.layout.hotel_search_result_top_tool_bar, this);

		// 获取按钮引用
		checkInTimecb = (DrawableCenterCheckbox) findViewById(R.id.hotel_search_result_top_bar_checkin_time_cb_id);
		filterCb = (DrawableCenterCheckbox) findViewById(R.id.hotel_search_result_top_bar_filter_cb_id);
		sortCb = (DrawableCenterCheckbox) findViewById(R.id.hotel_search_result_top_bar_sort_cb_id);
		activitiesCb = (DrawableCenterCheckbox) findViewById(R.id.hotel_search_result_top_bar_activities_cb_id);

		hotel_search_result_activities_layout = (RelativeLayout) findViewById(R.id.hotel_search_result_activities_layout);
		// The promotion red dot starts hidden; the host shows it through
		// setActivitiesRedDotVisible.
		setActivitiesRedDotVisible(View.GONE);
		// 事件监听
		checkInTimecb.setOnClickListener(onViewClick);
		filterCb.setOnCheckedChangeListener(getCheckBoxCheckedChangeListener());
		sortCb.setOnCheckedChangeListener(getCheckBoxCheckedChangeListener());
		activitiesCb.setOnCheckedChangeListener(getCheckBoxCheckedChangeListener());

		cvHotelListTags = (CVHotelListTags) findViewById(R.id.hotel_list_tags_view_id);

		cvHotelListTags.setCvHotelListTagsListener(new CVHotelListTags.OnTagsChangedListener()
		{
			@Override
			public void onTagsChanged(List<QuickFilterTag> tags, QuickFilterTag tag, boolean isChecked)
			{
				// The cast below fails with a ClassCastException if the context is not the
				// activity type that matches the flag.
				if(isPromotionSalesHotelList)
				{
					PromotionSalesHotelListActivity ac=(PromotionSalesHotelListActivity)context;
					if(ac!=null)
					{
						// With no popup or a closed one, the tag is applied to the activity's
						// query and hotels are requeried at once; class "2" tags skip
						// refreshFilterBar. While the popup is open, only the popup's selection
						// follows the tag and no query runs yet.
						if(ac.filterPopup==null||  false ==ac.filterPopup.isShowing())
						{
							ac.applyQuickFilterTags(tags, tag, isChecked);
							if(!"2".equals(tag.TagClassId)){
								ac.refreshFilterBar();
							}
							ac.queryHotelByEntityFilter(null);
						}else{
							ac.updateFilterPopupByTag(tag,isChecked);
						}
					}
				}else{
					// Same flow for the ordinary hotel list, using its own popup window to decide
					// between querying and mirroring.
					HotelListActivity ac = (HotelListActivity) context;
					if(ac!=null)
					{
						if(ac.hotelListPopupWindow==null ||  false ==ac.hotelListPopupWindow.isShowing())
						{
							ac.applyQuickFilterTags(tags, tag, isChecked);
							if(!"2".equals(tag.TagClassId)){
								ac.refreshFilterBar();
							}
							ac.queryHotelByEntityFilter(null);
						}else{
							ac.updateFilterPopupByTag(tag,isChecked);
						}
					}
				}
				
			}
		});
	}

	/**
	 * 根据筛选视图的选择更新快速筛选tag相关数据
	 */
	public void updateTagsByFilterView(keywordBrand keywordBrand, ServiceAndSelectChilder serviceAndSelectChilder)
	{
		cvHotelListTags.updateTagsByFilterView(keywordBrand, serviceAndSelectChilder);
	}

	public void updateTagsByEntity(HotelQueryEntity entity)
	{
		// A null entity clears every tag's checked state instead of matching tags against a query.
		if (entity == null)
		{
			cvHotelListTags.clearTagsStatus();
		}
		else
		{
			cvHotelListTags.updateTagsByEntity(entity);
		}
	}

	/**
	 * 更新快速筛选tag相关数据
	 * 
	 * @param data
	 *            快筛源数据
	 * @param entity
	 *            tag交互控制实体对象(包含传递给服务接口的数据)
	 */
	public void setFastTags(List<QuickFilterTag> data, HotelQueryEntity entity)
	{
		// Data is set before the entity is matched so that states apply to the new tags; the row
		// becomes visible only if setFastTagViewVisible(true) was called earlier.
		cvHotelListTags.setData(data);
		cvHotelListTags.updateTagsByEntity(entity);
		if (isShowTags)
		{
			cvHotelListTags.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 获取快速筛选tag显示view，当前状态为隐藏时返回null
	 */
	public CVHotelListTags getCvHotelListTagsView()
	{
		// Callers must check for null, since a hidden or missing tag row yields null rather than
		// the view.
		if ((cvHotelListTags != null) && (cvHotelListTags.getVisibility() == VISIBLE))
		{
			return cvHotelListTags;
		}
		else
		{
			return null;
		}
	}

	/**
	 * 设置快速筛选控件可视状态
	 */
	public void setFastTagViewVisible(boolean visible)
	{
		// Showing sets the flag but reveals the row only when tags are already laid out; with none
		// yet, setFastTags reveals it later because the flag stays true. Hiding clears the flag,
		// so later data does not reveal the row.
		if (visible)
		{
			isShowTags = true;
			if ((cvHotelListTags != null) && (cvHotelListTags.getTagsLayoutViewSize() > 0))
			{
				cvHotelListTags.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			isShowTags = false;
			cvHotelListTags.setVisibility(View.GONE);
		}
	}

	public void setActivitiesCbVisible(int visible)
	{
	}
	public void notShowActivityCBVisible()
	{
	}

	public void setFilterRedDotVisible(int visible)
	{
		// The dot is looked up on each call; visible takes a View visibility constant such as
		// VISIBLE or GONE.
		ImageView dot=(ImageView)this.findViewById(R.id.filter_dot);
		dot.setVisibility(visible);
	}

	public void setActivitiesRedDotVisible(int visible)
	{
		ImageView dot=(ImageView)this.findViewById(R.id.activities_dot);
		dot.setVisibility(visible);
	}

	public void setSortCbVisible(int visible)
	{
		if(sortCb != null){
			sortCb.setVisibility(visible);
		}
	}

	public void setSortCbName(String name)
	{
		if(sortCb != null){
			sortCb.setText(name);
		}
	}

	// /////////Top栏全局事件监听//////////////////
	/**
	 * 返回Top工具栏事件交互事件
	 */
	private CompoundButton.OnCheckedChangeListener getCheckBoxCheckedChangeListener()
	{
		return new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			@Instrumented
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				VdsAgent.onCheckedChanged(this, buttonView, isChecked);
				// With no ToolBarListener set, a checked change only changes the button's own
				// state.
				int id = buttonView.getId();
				switch (id)
				{
				case R.id.hotel_search_result_top_bar_filter_cb_id:
					if (onCVHotelSearchResultTopToolBar != null)
					{
						onCVHotelSearchResultTopToolBar.onFilterCbCheckedChanged(isChecked);
					}
					break;
				case R.id.hotel_search_result_top_bar_sort_cb_id:
					if (onCVHotelSearchResultTopToolBar != null)
					{
						onCVHotelSearchResultTopToolBar.onSortCbCheckedChanged(isChecked);
					}
					break;
				case R.id.hotel_search_result_top_bar_activities_cb_id:
					if (onCVHotelSearchResultTopToolBar != null)
					{
						onCVHotelSearchResultTopToolBar.onActivitiesCbCheckedChanged(isChecked);
					}
					break;

				default:
					break;
				}
			}
		};
	}

	OnClickListener onViewClick = new OnClickListener()
	{
		@Override
		@Instrumented
		public void onClick(View v)
		{
			VdsAgent.onClick(this, v);
			NBSEventTraceEngine.onClickEventEnter(v, this);
			int id = v.getId();
			switch (id)
			{
			case R.id.hotel_search_result_top_bar_checkin_time_cb_id:
				if (onCVHotelSearchResultTopToolBar != null)
				{
					onCVHotelSearchResultTopToolBar.onCheckInTimeCbClick();
				}
				break;
			}
			NBSEventTraceEngine.onClickEventExit();
		}
	};

	/**
	 * 反选时间按钮
	 */
	public void unCheckTimeCb()
	{
		if ((checkInTimecb != null) && checkInTimecb.isChecked())
		{
			checkInTimecb.setChecked(false);
		}
	}

	/**
	 * 反选筛选按钮
	 */
	public void unCheckFilter()
	{
		// setChecked(false) triggers the checked-change listener, so the host also receives
		// onFilterCbCheckedChanged(false); the unCheck methods for sort and promotion behave the
		// same way.
		if ((filterCb != null) && filterCb.isChecked())
		{
			filterCb.setChecked(false);
		}
	}

	/**
	 * 反选排序按钮
	 */
	public void unCheckSort()
	{
		if ((sortCb != null) && sortCb.isChecked())
		{
			sortCb.setChecked(false);
		}
	}

	/**
	 * 反选特惠按钮
	 */
	public void unCheckActivities()
	{
		if ((activitiesCb != null) && activitiesCb.isChecked())
		{
			activitiesCb.setChecked(false);
		}
	}

	/**
	 * 设置时间工具条文本
	 */
	public void setCheckInTimeText(String month, String day, int nightNumber, boolean isEarlyMorningOrder)
	{
		// Early-morning orders show only the date at 12dip, with the icons removed and the button
		// disabled. Otherwise month "5", day "3" and 2 nights give "5月3日" followed by a line break
		// and "(住2晚)", and the button is enabled.
		if (isEarlyMorningOrder)
		{
			checkInTimecb.setText(month + "月" + day + "日(凌晨房)");
			checkInTimecb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			checkInTimecb.setCompoundDrawables(null, null, null, null);
			checkInTimecb.setEnabled(false);
		}
		else
		{
			checkInTimecb.setText(month + "月" + day + "日" + "\n(住" + nightNumber + "晚)");
			checkInTimecb.setEnabled(true);
		}
		invalidate();
	}
	
	/**
	 * 设置入住时间不可用
	 */
	public void setCheckInTimeDisabled(String month, String day)
	{
		checkInTimecb.setText(month + "月" + day + "日入住");
		// This one-argument setTextSize uses the default scaled-pixel unit, unlike the explicit
		// dip unit above.
		checkInTimecb.setTextSize(15);
		checkInTimecb.setEnabled(false);
		checkInTimecb.setCompoundDrawables(null, null, null, null);
		invalidate();
	}

	/**
	 * Top栏全局事件监听
	 */
	public interface ToolBarListener
	{
		void onCheckInTimeCbClick();
		void onFilterCbCheckedChanged(boolean filterCbIsChecked);
		void onSortCbCheckedChanged(boolean sortCbIsCheked);
		void onActivitiesCbCheckedChanged(boolean activitiesCbIsChecked);
	}

	/**
	 * A quick-filter tag checked or unchecked changes the query: brand tags (class "1") its hotel
	 * styles, class "2" VAT invoices only, facility tags (class "3") its facilities, activity
	 * tags (class "8") its activity codes.
	 */
	public static void applyTagToQuery(HotelQueryEntity query, QuickFilterTag tag, boolean isChecked) {
		// A null tag or query leaves the query unchanged, and tag classes other than 1, 2, 3 and 8
		// are ignored.
		if (tag == null || query == null)
			return;
		if ("1".equals(tag.TagClassId)) {
			query.hotelStyle = toggleValue(query.hotelStyle, tag.TagValue, isChecked);
		} else if ("2".equals(tag.TagClassId)) {
			// Class "2" holds a single value, so checking replaces it and unchecking sets null
			// rather than an empty string.
			query.isVatOnly = isChecked ? tag.TagValue : null;
		} else if ("3".equals(tag.TagClassId)) {
			query.facilityList = toggleValue(query.facilityList, tag.TagValue, isChecked);
		} else if ("8".equals(tag.TagClassId)) {
			query.ActivityCode = toggleValue(query.ActivityCode, tag.TagValue, isChecked);
		}
	}

	/** Adds or removes a value of a comma-separated list; an emptied list becomes "". */
	private static String toggleValue(String list, String value, boolean add) {
		// Rebuilds the list without empty items and without any copy of value, then appends value
		// when adding. For example "1,2" plus "3" gives "1,2,3", "1,3,3" minus "3" gives "1", and
		// "2,1" plus "2" gives "1,2".
		List<String> values = new ArrayList<String>();
		if (!TextUtils.isEmpty(list)) {
			for (String v : list.split(",")) {
				if (v.length() > 0 && !v.equals(value))
					values.add(v);
			}
		}
		if (add && !TextUtils.isEmpty(value))
			values.add(value);
		// An empty result list joins to "", and a null or empty value is never appended.
		return TextUtils.join(",", values);
	}

}
