/*
 * Vertical layout that shows a list of arbitrary objects as rows of up to four tappable cells,
 * each labelled with the object's toString. setData clears and rebuilds a single inner vertical
 * container, adding one inflated row per group of four, and hides the whole view when the list is
 * null or empty. Each filled cell stores its object as a view tag under a cell-specific key.
 * onClick looks those keys up in turn and passes the first object it finds to the
 * CitySelectedListener. Rapid repeat clicks are dropped through AppUtils.isFastDoubleClick.
 */
package com.almenex.traval.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

/**
 * 上面是热点城市，下面是普通城市的列表   	ListView
 * @ClassName: BaseListLay 
 */
@NBSInstrumented
public class BaseListLay extends LinearLayout implements View.OnClickListener, View.OnTouchListener{
	
	private LayoutInflater inflater;
	private List<?>  cityList;
	
	private LinearLayout ContentLay;
	private LinearLayout itemLay;
	private int ItemNum; //有分几组
    /**
     * Cells per row. The switch in getItem only fills indices 0 to 3, so a value above four would
     * leave the extra objects in each group undisplayed.
     */
    private int initItemSize=4;
	
	private Context context;
    
	/**
	 * init adds the inner container right away, so setData can be called as soon as the view is
	 * constructed.
	 */
	public BaseListLay(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflater = LayoutInflater.from(context);
		init();
	}
	
	private void init(){
		setOrientation(LinearLayout.VERTICAL);		
		ContentLay = initParentLay();
		addView(ContentLay);
	}
	

	/**
	 * @Title: setData
	 * @Description: 设置数据
	 */	
	public void setData(List<?>  cityList) {
		// A null or empty list only hides the view; the earlier rows and cityList stay as they
		// were.
		if(cityList!=null&&cityList.size()!=0){
			this.cityList = cityList;
			setVisibility(View.VISIBLE);
			// 清空所有的view
			ContentLay.removeAllViews();
			ItemNum = 0;
			
			// Ceiling division: 10 objects give 10 / 4 = 2, plus 1 for the remainder of 2, so 3
			// rows.
			ItemNum = this.cityList.size() / initItemSize;
	        if(this.cityList.size() % initItemSize > 0) {
	        	ItemNum = ItemNum + 1;
	        }
			// 创建LinearLayout 之后，添加到父控件
			for (int i = 0; i < ItemNum; i++) {			
				ContentLay.addView(getItem(i));
			}
		}else{
			setVisibility(View.GONE);
		}
	}


	/**
	 * 
	 * @Title: initParentLay   
	 * @Description: 创建纵向排列的父布局
	 * @return LinearLayout
	 */
	private LinearLayout initParentLay() {
		LinearLayout ll = new LinearLayout(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		ll.setLayoutParams(lp);
		ll.setOrientation(LinearLayout.VERTICAL);
		return ll;
	}
	
	

	 /** 
	 * @Description: 创建一行城市项（每行initItemSize个）
	 */
	private View getItem(int position) {
		// Inflated with a null root so each row stays standalone until setData adds it. The cells
		// are gride_one, two, three and five, matching the tag keys read in onClick.
		View view = inflater.inflate(R.layout.querycity_list_hot_item, null);	
     	RelativeLayout item_linear1 = (RelativeLayout) view.findViewById(R.id.gride_one);
		RelativeLayout item_linear2 = (RelativeLayout) view.findViewById(R.id.gride_two);
		RelativeLayout item_linear3 = (RelativeLayout) view.findViewById(R.id.gride_three);
		RelativeLayout item_linear5 = (RelativeLayout) view.findViewById(R.id.gride_five);
		TextView city_name1 = (TextView) view.findViewById(R.id.city_name1);
		TextView city_name2 = (TextView) view.findViewById(R.id.city_name2);
		TextView city_name3 = (TextView) view.findViewById(R.id.city_name3);
		TextView city_name4 = (TextView) view.findViewById(R.id.city_name4);

		for (int i = 0; i < initItemSize; i++) {
			int offset = position * initItemSize + i;
			// The last row may be short. Offsets past the end are skipped, and those cells keep
			// their inflated state.
			if (offset < cityList.size()) {
				final Object city = cityList.get(offset);
				switch (i) {
					case 0:
						city_name1.setText(getObjectName(city));

						// When this cell holds the final object, the later cells are made
						// invisible, not gone, so they keep their space in the row. For example,
						// with 9 objects the third row gets offset 8 at i=0, so cells two, three
						// and five are hidden.
						if(offset == cityList.size()-1){
							item_linear2.setVisibility(View.INVISIBLE);
							item_linear3.setVisibility(View.INVISIBLE);
							item_linear5.setVisibility(View.INVISIBLE);
							item_linear1.setBackgroundResource(R.drawable.city_btn_one_bg);
						}
						
						item_linear1.setTag(R.id.city_one, city);
						item_linear1.setOnClickListener(this);
						break;
					case 1:
						city_name2.setText(getObjectName(city));
						
						if(offset == cityList.size()-1){
							item_linear2.setVisibility(View.VISIBLE);
							item_linear3.setVisibility(View.INVISIBLE);
							item_linear5.setVisibility(View.INVISIBLE);
							item_linear2.setBackgroundResource(R.drawable.city_btn_one_bg);
						}
						
						item_linear2.setTag(R.id.city_two, city);
						item_linear2.setOnClickListener(this);
						break;
					case 2:
						city_name3.setText(getObjectName(city));
						
						if(offset == cityList.size()-1){
							item_linear3.setVisibility(View.VISIBLE);
							item_linear5.setVisibility(View.INVISIBLE);
							item_linear3.setBackgroundResource(R.drawable.city_btn_one_bg);
						}
						
						item_linear3.setTag(R.id.city_three, city);
						item_linear3.setOnClickListener(this);
						break;
					case 3:
						city_name4.setText(getObjectName(city));
						if(offset == cityList.size()-1){
							item_linear5.setVisibility(View.VISIBLE);
							item_linear5.setBackgroundResource(R.drawable.city_btn_one_bg);
						}
						item_linear5.setBackgroundResource(R.drawable.city_btn_bg_normalselected);
						item_linear5.setTag(R.id.city_five, city);
						item_linear5.setOnClickListener(this);
						break;
				}

			}
		}

		return view;
	}
	
	private CitySelectedListener onCitySelectedListener = null;
	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		Object city = null;
		// The fast-click check returns early but still calls the exit hook, so the enter and exit
		// instrumentation calls stay paired.
		if(AppUtils.isFastDoubleClick()){
		   NBSActionInstrumentation.onClickEventExit();
		   return;
		}
		
		if (onCitySelectedListener != null) {
			// Keys are tried in cell order. Each cell sets only its own key, so the first non-null
			// tag is that cell's object. The raw-typed listener receives it unchecked.
			city = v.getTag(R.id.city_one);
			if(city == null )
				city = v.getTag(R.id.city_two);
			if(city == null )
				city = v.getTag(R.id.city_three);
			if(city == null )
				city = v.getTag(R.id.city_five);
			
			onCitySelectedListener.onCitySelected(city);
		}

		NBSActionInstrumentation.onClickEventExit();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return false;
		}else{
			if(AppUtils.isFastDoubleClick()){
			   return false;
			}
			
		}
		return false;
	}
	
	public void setOnCitySelectedListener(CitySelectedListener onCitySelectedListener) {
		this.onCitySelectedListener = onCitySelectedListener;
	}
	
	/**
	 * The type parameter is not enforced here, because the field is raw-typed and onClick passes a
	 * plain Object.
	 */
	public interface CitySelectedListener<T> {
		void onCitySelected(T t);
	}
	
	/**
	 * @Title: getObjectName
	 * @Description:返回对象的显示名称（toString）
	 */
	private String getObjectName(Object obj) {
		// List elements need a readable toString to show a sensible label, and a null element
		// throws here.
		return obj.toString();
	}
}
