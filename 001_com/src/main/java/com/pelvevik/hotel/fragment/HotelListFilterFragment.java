/*
 * Lets the user edit a HotelQueryEntity's hotel style, distance and promotion code in a dialog.
 * onCreate reads the entity and promotion list from the arguments, and initViews builds the option
 * groups and preselects them from the entity. The action button runs applyFilter, which writes the
 * choices back into the entity and hands it to OnFinishedListener, then dismisses. The home button
 * dismisses without writing anything. The distance controls exist only when the entity already had
 * a distance, and selectStep, highlightStep and applyFilter share selectedStep.
 */
package com.pelvevik.hotel.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.BaseDialogFragment;
import com.pelvevik.Common.CommonUtil2;
import com.pelvevik.R;
import com.pelvevik.entity.HotelQueryEntity;
import com.almenex.base.ServiceAndSelectChilder;
import com.almenex.log.AppLogger;
import com.almenex.util.HotelStyleUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

/**
 *	酒店列表的筛选界面
 */
@NBSInstrumented
public class HotelListFilterFragment extends BaseDialogFragment implements View.OnClickListener
{
	private HotelQueryEntity queryEntity;
	/**
	 * Each entry becomes one promotion option; its SearchCode is used as the view tag.
	 */
	private ArrayList<ServiceAndSelectChilder> activityList;//附加的服务列表
	
	private OnFinishedListener finishedListener;
	
	private LinearLayout noSelectLayout;
	/**
	 * Set only when the query has a distance; selectStep and highlightStep index into it.
	 */
	private TextView[] stepViews;
	private SeekBar distanceSeekBar;
	
	CheckGroup checkGroup;
	CheckGroup promotionGroup;
	private LinearLayout promotionParentLayout;
	
	/**
	 * Either -1 or an index into stepViews.
	 */
	private int selectedStep = -1;//当前已选中的步长
	
	/**
	 * The keys "queryEntity" and "activityList" must match those read in onCreate.
	 */
	public static HotelListFilterFragment newInstance(HotelQueryEntity queryEntity, ArrayList<ServiceAndSelectChilder> serviceAndSelectChilders)
	{
		HotelListFilterFragment fragment = new HotelListFilterFragment();
		Bundle args = new Bundle();
		args.putParcelable("queryEntity", queryEntity);
		args.putSerializable("activityList", serviceAndSelectChilders);
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * Without a listener, applyFilter still updates the entity but notifies no one.
	 */
	public void setOnFinishedListener(OnFinishedListener listener)
	{
		this.finishedListener = listener;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Bundle args = getArguments();
		if(args != null)
		{
			HotelQueryEntity info =	(HotelQueryEntity)args.getParcelable("queryEntity");
			if(info != null)
				queryEntity = info;
			
			ArrayList<ServiceAndSelectChilder> list = (ArrayList<ServiceAndSelectChilder>)args.getSerializable("activityList");
			if(list != null)
				activityList = list;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.hotel_listfilter_fragment, null);
		
		initViews();
		return view;
	}
	
	private void initViews()
	{
		ActionBar navigationBar = (ActionBar)view.findViewById(R.id.actionBar);
		// Applies the filter before dismissing, so the listener sees the new values.
		navigationBar.setOnClickActionListener(new View.OnClickListener()
		{
			@Instrumented
			@Override
			public void onClick(View v)
			{
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				applyFilter();
				
				HotelListFilterFragment.this.dismiss();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		// Only applyFilter changes queryEntity, so closing here leaves it as it was.
		navigationBar.setOnClickHomeListener(new View.OnClickListener()
		{
			@Instrumented
			@Override
			public void onClick(View v)
			{
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				HotelListFilterFragment.this.dismiss();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		
		//初始化类型筛选的视图
		LinearLayout allTypeLayout = (LinearLayout)view.findViewById(R.id.all_hotel_rb);
		// The layout ids don't follow the style codes. qj_hotel_rb is checked for "HT" and
		// ht_hotel_rb for "HK", both in the preselection below and in applyFilter.
		LinearLayout huatingTypeLayout = (LinearLayout)view.findViewById(R.id.qj_hotel_rb);
		LinearLayout huakeTypeLayout = (LinearLayout)view.findViewById(R.id.ht_hotel_rb);//HK
		LinearLayout huaxinTypeLayout = (LinearLayout)view.findViewById(R.id.xc_hotel_rb);
		LinearLayout zhuanquanTypeLayout = (LinearLayout)view.findViewById(R.id.hy_hotel_rb);
		LinearLayout huimanxinTypeLayout = (LinearLayout)view.findViewById(R.id.mx_hotel_rb);
		LinearLayout xinyueTypeLayout = (LinearLayout)view.findViewById(R.id.xy_hotel_rb);
		LinearLayout yiliTypeLayout = (LinearLayout)view.findViewById(R.id.el_hotel_rb);
		// Preselected whenever HotelStyleUtils.isJxStyle accepts the style; applyFilter writes "8"
		// for it.
		LinearLayout jixiangTypeLayout = (LinearLayout)view.findViewById(R.id.jx_hotel_rb);
		checkGroup = new CheckGroup(
			new LinearLayout[] { allTypeLayout, huatingTypeLayout, huakeTypeLayout, huaxinTypeLayout,
					zhuanquanTypeLayout, huimanxinTypeLayout, xinyueTypeLayout, yiliTypeLayout, jixiangTypeLayout});
		
		promotionParentLayout = (LinearLayout)view.findViewById(R.id.promotion_parentLay);
		if(queryEntity != null)
		{
			//初始化筛选项的选中
			if(TextUtils.isEmpty(queryEntity.hotelStyle))
				checkGroup.setCheckItem(allTypeLayout);
			else if(queryEntity.hotelStyle.equals("XC"))
				checkGroup.setCheckItem(huaxinTypeLayout);
			else if(queryEntity.hotelStyle.equals("HT"))
				checkGroup.setCheckItem(huatingTypeLayout);
			else if(queryEntity.hotelStyle.equals("HK"))
				checkGroup.setCheckItem(huakeTypeLayout);
			else if(queryEntity.hotelStyle.equals("HZ"))
				checkGroup.setCheckItem(zhuanquanTypeLayout);
			else if(queryEntity.hotelStyle.equals("MX"))
				checkGroup.setCheckItem(huimanxinTypeLayout);
			else if(queryEntity.hotelStyle.equals("XY"))
				checkGroup.setCheckItem(xinyueTypeLayout);
			else if(queryEntity.hotelStyle.equals("YL"))
				checkGroup.setCheckItem(yiliTypeLayout);
			else if(HotelStyleUtils.isJxStyle(queryEntity.hotelStyle))
				checkGroup.setCheckItem(jixiangTypeLayout);
			
			// The distance section is shown only when the incoming query already has a distance.
			if(!TextUtils.isEmpty(queryEntity.distance))
			{
				//距离范围选择初始化
				view.findViewById(R.id.layoutDistance).setVisibility(View.VISIBLE);
				// Tapping this layout is another way to pick step 0.
				noSelectLayout = (LinearLayout)view.findViewById(R.id.no_select_lay);
				noSelectLayout.setOnClickListener(this);
				TextView step1 = (TextView)view.findViewById(R.id.txtStep1);
				// The tag on each step view is the distance in metres that applyFilter writes back
				// into queryEntity.distance; keep it in step with the parse checks below.
				step1.setTag(0);
				TextView step2 = (TextView)view.findViewById(R.id.txtStep2);
				step2.setTag(1000);
				TextView step3 = (TextView)view.findViewById(R.id.txtStep3);
				step3.setTag(3000);
				TextView step4 = (TextView)view.findViewById(R.id.txtStep4);
				step4.setTag(5000);
				TextView step5 = (TextView)view.findViewById(R.id.txtStep5);
				step5.setTag(10000);
				stepViews = new TextView[] { step1, step2, step3, step4, step5};
				
				distanceSeekBar = (SeekBar)view.findViewById(R.id.seekBar);
				distanceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
				{
					@Instrumented
					@Override
					public void onStopTrackingTouch(SeekBar seekBar)
					{
						VdsAgent.onStopTrackingTouch(this, seekBar);
						// Snaps the released bar to a stop. For example, progress 40 falls in the
						// 37–61 band, so it selects step 2 (3000 m), and selectStep moves the bar
						// to 50.
						int progress = seekBar.getProgress();
						if(progress < 12)
							selectStep(0);
						else if(progress < 37)
							selectStep(1);
						else if(progress < 62)
							selectStep(2);
						else if(progress < 87)
							selectStep(3);
						else
							selectStep(4);
					}
					@Override
					public void onStartTrackingTouch(SeekBar seekBar)
					{
					}
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
					{
					}
				});
				
				// The last branch accepts anything up to 10000 that isn't 0, 1000, 3000 or 5000.
				// So 2000, or a negative value, selects the 10000 m step; only values above 10000
				// or non-numeric text leave selectedStep at -1.
				try
				{
					// A non-numeric distance throws and is only logged, leaving selectedStep at
					// -1; a value above 10000 or between the listed stops, such as 2000, also
					// selects nothing, because only the exact values 0, 1000, 3000, 5000 or
					// anything else up to 10000 match. applyFilter then keeps the query's
					// distance until a step is picked.
					int distence = Integer.parseInt(queryEntity.distance);
					//设置默认选中的步长
					if(distence == 0)
						selectStep(0);
					else if(distence == 1000)
						selectStep(1);
					else if(distence == 3000)
						selectStep(2);
					else if(distence == 5000)
						selectStep(3);
					else if(distence <= 10000)
						selectStep(4);
				}
				catch(Exception ex)
				{
					// After a parse failure the section stays visible with no step highlighted.
					ex.printStackTrace();
				}
			}
			else
			{
				view.findViewById(R.id.layoutDistance).setVisibility(View.GONE);
			}
			
			//活动初始化
			promotionParentLayout.setVisibility(View.VISIBLE);
			LinearLayout promotionLayout = (LinearLayout)view.findViewById(R.id.promotionLay);
			
			LinearLayout allItemLayout = (LinearLayout)view.findViewById(R.id.all_promotion_rb);
			// The "all" tag marks the no-promotion option; applyFilter turns it into a null
			// ActivityCode.
			allItemLayout.setTag("all");
			ArrayList<LinearLayout> itemsList = new ArrayList<LinearLayout>();
			itemsList.add(allItemLayout);
			
			// One params object is shared by every item, and weight 1 gives each item an equal
			// share of the space.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			layoutParams.weight = 1;
			if(activityList != null && activityList.size() > 0)
			{
				promotionParentLayout.setVisibility(View.VISIBLE);
				for(ServiceAndSelectChilder item : activityList)
				{
					// Each option is followed by a divider line. The item layout's first child
					// must be the TextView that shows the name.
					LinearLayout itemLayout = (LinearLayout)mInflater.inflate(R.layout.hotel_listfilter_fragment_promotion_item, null);
					// The tag is what promotionGroup compares and what applyFilter writes as
					// ActivityCode.
					itemLayout.setTag(item.SearchCode);
					TextView itemTextView = (TextView)itemLayout.getChildAt(0);
					itemTextView.setText(item.DisplayName);
					itemsList.add(itemLayout);
					promotionLayout.addView(itemLayout, layoutParams);
					promotionLayout.addView(mInflater.inflate(R.layout.solid_line, null));
				}
			}
			else
			{
				promotionParentLayout.setVisibility(View.GONE);
			}
			LinearLayout[] itemArray = new LinearLayout[itemsList.size()];
			itemsList.toArray(itemArray);
			// Tag mode is used because inflated items all carry the id their layout gives them, so
			// matching by id could not tell them apart.
			promotionGroup = new CheckGroup(itemArray, false);
			//设置默认选中的活动
			boolean isChecked = false;
			// Every item is checked, so if several tags equal the code, the last one stays
			// selected.
			if(!TextUtils.isEmpty(queryEntity.ActivityCode))
			{
				for(LinearLayout item : itemsList)
				{
					if(item.getTag().toString().equals(queryEntity.ActivityCode))
					{
						promotionGroup.setCheckItem(item);
						isChecked = true;
					}
				}
			}
			
			// Falls back to "all" when the query has no code or no option carries it.
			if(!isChecked)
				promotionGroup.setCheckItem(allItemLayout);
		}
	}
	
	/**
	 * 选中并高亮指定的步长
	 */
	private void selectStep(int index)
	{
		// Highlights the label, then moves the bar to that step's fixed position: 0, 22, 50, 78 or
		// 100. The no-select layout gets the selection background only for step 0. This needs the
		// distance views, so it must only be called after the distance branch of initViews has
		// run.
		highlightStep(index);
		if(index == 0)
		{
			distanceSeekBar.setProgress(0);
			CommonUtil2.setImageBackground(noSelectLayout, R.drawable.selection);
		}
		else
		{
			noSelectLayout.setBackgroundDrawable(null);
			if(index == 1)
				distanceSeekBar.setProgress(22);
			else if(index == 2)
				distanceSeekBar.setProgress(50);
			else if(index == 3)
				distanceSeekBar.setProgress(78);
			else if(index <= 4)
				distanceSeekBar.setProgress(100);
		}
	}
	
	/**
	 * 将指定的步长突出显示
	 */
	private void highlightStep(int index)
	{
		//默认的文本颜色
		if(selectedStep != -1)
			stepViews[selectedStep].setTextColor(activity.getResources().getColor(R.color.title));
		// The previous step's colour is reset before selectedStep is overwritten, so only one
		// label stays blue.
		stepViews[index].setTextColor(activity.getResources().getColor(R.color.blue));
		selectedStep = index;
	}
	
	@Instrumented
	@Override
	public void onClick(View v)
	{
		// Only noSelectLayout uses this fragment as its click listener.
		VdsAgent.onClick(this, v);
		NBSEventTraceEngine.onClickEventEnter(v, this);
		if(!v.isEnabled())
		{
			AppLogger.log("dev", "on click error, button is disabled");
			NBSEventTraceEngine.onClickEventExit();
			return;
		}
		
		if(v == noSelectLayout)
			selectStep(0);
		NBSEventTraceEngine.onClickEventExit();
	}
	
	/**
	 * 执行筛选
	 */
	private void applyFilter()
	{
		//筛选距离范围
		if(view.findViewById(R.id.layoutDistance).getVisibility() == View.VISIBLE && selectedStep != -1)
			queryEntity.distance = stepViews[selectedStep].getTag().toString();
		
		//筛选活动
		if(promotionParentLayout.getVisibility() == View.VISIBLE)
		{
			// The checked item's tag is either "all" or a promotion SearchCode.
			String code = promotionGroup.getCheckedItem().getTag().toString();
			if(code.equals("all"))
			{
				queryEntity.ActivityCode = null;
			}
			else
			{
				queryEntity.ActivityCode = code;
			}
		}
		else
		{
			// A hidden promotion section clears any code the query came in with.
			queryEntity.ActivityCode = null;
		}
		
		//筛选酒店类型
		switch (checkGroup.getCheckedItem().getId())
		{
			// The "all" option clears the style, so the query is no longer filtered by hotel type.
			case R.id.all_hotel_rb :
				queryEntity.hotelStyle = null;
				break;
			case R.id.xc_hotel_rb :
				queryEntity.hotelStyle = "XC";
				break;
			case R.id.qj_hotel_rb :
				queryEntity.hotelStyle = "HT";
				break;
			case R.id.ht_hotel_rb :
				queryEntity.hotelStyle = "HK";
				break;
			case R.id.hy_hotel_rb :
				queryEntity.hotelStyle = "HZ";
				break;
			case R.id.mx_hotel_rb :
				queryEntity.hotelStyle = "MX";
				break;
			case R.id.xy_hotel_rb :
				queryEntity.hotelStyle = "XY";
				break;
			case R.id.el_hotel_rb :
				queryEntity.hotelStyle = "YL";
				break;
			case R.id.jx_hotel_rb :
				// Jx hotels are written as "8", not as a letter code.
				queryEntity.hotelStyle = "8";
				break;
		}
			
		// The listener gets the entity held by this fragment, now carrying the new choices.
		if(finishedListener != null)
			finishedListener.onFinished(queryEntity);
	}
	
	/**
	 * Implemented by the caller to receive the updated query when the action button is tapped.
	 */
	public interface OnFinishedListener
	{
		public void onFinished(HotelQueryEntity queryEntity);
	}
	
	@NBSInstrumented
	private class CheckGroup implements View.OnClickListener
	{
		/**
		 * When true, items are matched by view id; when false, by tag string.
		 */
		private boolean singleSelect;//使用id判断，否则使用tag判断
		LinearLayout[] items;
		/**
		 * Stays -1 until an item is tapped or set with setCheckItem.
		 */
		int selectedIndex = -1;
		
		public CheckGroup(LinearLayout[] items)
		{
			this(items, true);
		}
		
		/**
		 * Sets this group as each item's click listener, replacing any listener the item had
		 * before.
		 */
		public CheckGroup(LinearLayout[] items, boolean singleSelect)
		{
			this.items = items;
			this.singleSelect = singleSelect;
			for(int i = 0; i < items.length; i++)
				items[i].setOnClickListener(this);
		}
		
		@Instrumented
		@Override
		public void onClick(View v)
		{
			VdsAgent.onClick(this, v);
			NBSEventTraceEngine.onClickEventEnter(v, this);
			// Visits every item: the match records its index and gets the selection background,
			// and all the others are cleared. In tag mode, every item needs a non-null tag.
			LinearLayout checkedItem = (LinearLayout)v;
			for(int i = 0; i < items.length; i++)
			{
				LinearLayout item = items[i];
				if(singleSelect)
				{
					if(checkedItem.getId() == item.getId())
					{
						selectedIndex = i;
						CommonUtil2.setImageBackground(item, R.drawable.selection);
					}
					else
					{
						item.setBackgroundDrawable(null);
					}
				}
				else
				{
					if(checkedItem.getTag().toString().equals(item.getTag().toString()))
					{
						selectedIndex = i;
						CommonUtil2.setImageBackground(item, R.drawable.selection);
					}
					else
					{
						item.setBackgroundDrawable(null);
					}
				}
			}
			NBSEventTraceEngine.onClickEventExit();
		}
		
		public void setCheckItem(LinearLayout checkItem)
		{
			// Reuses the click path, so a preselection also passes through the click-tracking
			// calls.
			onClick(checkItem);
		}
		
		public LinearLayout getCheckedItem()
		{
			// Returns null while nothing has been selected.
			return selectedIndex != -1 ? items[selectedIndex] : null;
		}
	}
}
