/*
 * Lets the user pick a search area or keyword and hands it back to the caller as a CityArea in the
 * "data" extra of a RESULT_OK intent. When the intent carries a City, onCreate shows a dialog and
 * starts the run thread, which loads area groups and children; handle then builds a
 * KeywordListAdapter with a history group appended. Otherwise the latitude/longitude extras fill
 * geo1/geo2 and the area list is hidden. Typing starts runPoiSearch on a new thread, and handler
 * shows the first page of POI results in searchList. Each selection path ends in
 * setResult(CityArea), which records the area in a saved history of at most ten entries and
 * finishes.
 */
package com.pelvevik.UI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
import com.amap.api.search.core.AMapException;
import com.amap.api.search.poisearch.PoiItem;
import com.amap.api.search.poisearch.PoiPagedResult;
import com.amap.api.search.poisearch.PoiSearch;
import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.CommonFunction;
import com.pelvevik.Common.RequestFactory;
import com.pelvevik.Common.SerializableFactory;
import com.pelvevik.R;
import com.pelvevik.entity.City;
import com.pelvevik.entity.CityArea;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *	查询关键字
 */
public class QueryKeywords extends AbstractBaseActivity implements OnClickListener,OnItemClickListener{
	private View layout;
	private AutoCompleteTextView txtKeyword;
	private Button btnEnter;
	private View transparentLayout;
	private ListView searchList;
	private View searchLayout;
	/**
	 * Rebuilt by handler each time search results arrive; itemClick reads the tapped PoiItem from
	 * whichever adapter is current.
	 */
	private QueryAdapter adapter = null;
	/**
	 * Written by runPoiSearch on a background thread and read by handler on the main thread.
	 */
	private PoiPagedResult result;
	
	private ImageButton  deleteBtn;		//删除
	/**
	 * Trimmed text snapshot set by textChanged and read by runPoiSearch.
	 */
	private String keyword;
	/**
	 * From the intent; its zoneCode scopes the POI search and its cityCode is stamped onto chosen
	 * areas.
	 */
	private City city = null;
	private LayoutInflater inflater;
	private ExpandableListView  listCityArea;
	private List<CityArea> group;
	/**
	 * Keyed by the CityArea objects in group, so lookups must use those same instances.
	 */
	private Map<CityArea, List<CityArea>> children;
	/**
	 * Newest first, capped at ten by setResult, persisted under "creaList".
	 */
	private List<CityArea> historyAreaList;			//历史关键词记录
	/**
	 * Set only when no city extra is present, so a null geo1 marks city mode.
	 */
	private LatLng geo1;
	private LatLng geo2;
	
	/**
	 * The selection being built; cleared by the delete button and returned by setResult.
	 */
	private CityArea CurrentCityArea;
	@Override
	public void onClick(View v) {
		// Disabled views are ignored.
		if(v.isEnabled()){
			switch (v.getId()) {
			case R.id.btnEnter:
				// Whitespace-only text such as "  " trims to empty and returns a null area, so the
				// caller receives no selection.
				if(txtKeyword.getText().toString().trim().length()==0)
					CurrentCityArea = null;
				else{
					CurrentCityArea = new CityArea();
					// The typed text serves as both keyword and display name; no CityCode is set
					// on this path.
					CurrentCityArea.KeyWord = CurrentCityArea.areaName = txtKeyword.getText().toString().trim();
				}
				setResult(CurrentCityArea);
				break;
			case R.id.txtKeyword:
				txtKeyword.requestFocus();
				// Tapping the field reruns the search for the current text.
				textChanged(true);
				break;
			case R.id.delete_btn:
				// Clearing the text fires the TextWatcher, which hides the delete button and
				// starts a search thread that returns at once on the empty keyword.
				txtKeyword.setText(null);
				txtKeyword.clearFocus();
				searchLayout.setVisibility(View.GONE);
				CurrentCityArea = null;
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.querykeywords);
		btnEnter = (Button) findViewById(R.id.btnEnter);
		btnEnter.setOnClickListener(this);
		txtKeyword = (AutoCompleteTextView) findViewById(R.id.txtKeyWord);
		txtKeyword.setOnClickListener(this);
		txtKeyword.clearFocus();
		txtKeyword.addTextChangedListener(txtKeywords_TextChanged);
		txtKeyword.setImeOptions(EditorInfo.IME_ACTION_DONE);
		transparentLayout = findViewById(R.id.transparentLayout);
		transparentLayout.setEnabled(false);
		searchList = (ListView) findViewById(R.id.searchList);
		searchLayout = findViewById(R.id.searchLayout);
		listCityArea = (ExpandableListView) findViewById(R.id.listCityArea);
		listCityArea.setOnItemClickListener(this);
		listCityArea.setOnChildClickListener(new android.widget.ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				CityArea area = children.get(group.get(groupPosition)).get(childPosition);
				// When CurrentCityArea already holds an object, that object is returned instead of
				// the tapped child, with the city code written onto it.
				if(QueryKeywords.this.CurrentCityArea == null)
					QueryKeywords.this.CurrentCityArea = area;
				if(city!=null)
					QueryKeywords.this.CurrentCityArea.CityCode = city.cityCode;
				setResult(QueryKeywords.this.CurrentCityArea);
				return false;
			}
		});
		
		deleteBtn = (ImageButton) findViewById(R.id.delete_btn);
		deleteBtn.setOnClickListener(this);
	
		txtKeyword.setImeOptions(EditorInfo.IME_ACTION_DONE);
		txtKeyword.setOnEditorActionListener(new OnEditorActionListener(){
				@Override
				public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
					boolean retvalue = false;
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						InputMethodManager imm = (InputMethodManager) v.getContext()
			                    .getSystemService(Context.INPUT_METHOD_SERVICE);
			            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			            // DONE on an empty field closes with a null result; with text it only
			            // hides the keyboard, but the action is still consumed.
			            if(txtKeyword.getText().toString().length() == 0)
			            	setResult(null);
			            retvalue = true;
					}
					return retvalue;
				}
			});
		
		{
			Intent intent = getIntent();
			// A city extra takes precedence; missing coordinate extras default to 0.
			if(intent.hasExtra("city") && intent.getSerializableExtra("city")!=null)
				city = (City)intent.getSerializableExtra("city");
			else{
				geo1 = new LatLng(intent.getDoubleExtra("LAT1", 0), intent.getDoubleExtra("LON1", 0));
				geo2 = new LatLng(intent.getDoubleExtra("LAT2", 0), intent.getDoubleExtra("LON2", 0));
			}
			// Only city mode loads the area list and restores history; coordinate mode hides the
			// list.
			if(geo1 == null){
				onCreateDialog(0);
				// The dialog stays up until handle receives the load result and dismisses it.
				dialog.show();
				new Thread(run).start();
				// A null restore starts an empty history.
				historyAreaList = (List<CityArea>)SerializableFactory.RestoreSerializableObject("creaList", 720);
				if(historyAreaList == null)
					historyAreaList = new ArrayList<CityArea>();
			}
			else{
				this.listCityArea.setVisibility(View.INVISIBLE);
			}
		}
		
		
		// Puts the screen in its cleared state: empty text, hidden search results and delete
		// button.
		onClick(deleteBtn);
		
	}
	
	@Override
	public void onDestroy() {
		if(dialog != null){
			try
			{
				dialog.dismiss();
				dialog=null;
			}catch(Exception e){}
		}
		// Drops any pending run callbacks queued on handle before teardown.
		handle.removeCallbacks(run);
		super.onDestroy();
	}

	private Handler handle = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Messages arriving after the activity has begun finishing are ignored.
			if(Thread.currentThread().isInterrupted() || ((Activity)context).isFinishing()){
				return;
			}
			if(dialog != null){
				try
				{
					dialog.dismiss();
					dialog=null;
				}catch(Exception e){}
			}
			switch (msg.what) {
			// Sent by run when the request returns null or throws: show the message and close.
			case -1:
				CommonFunction.show(context, "网络原因，关键字数据加载失败");
				finish();
				break;
			case 1:
				// The history group is appended only once, detected by its "HISTORY" areaType, and
				// its children entry is the same list object that setResult edits.
				if(QueryKeywords.this.group!=null && historyAreaList!=null && historyAreaList.size()>0){
					CityArea cityGroup = new CityArea();
					cityGroup.areaName = context.getString(R.string.History);
					cityGroup.areaType = "HISTORY";
					boolean exist = false;
					for(CityArea temp : QueryKeywords.this.group){
						if(temp.areaType.equals(cityGroup.areaType)){
							exist = true;
							break;
						}
					}
					if(!exist){
						QueryKeywords.this.group.add(cityGroup);
						QueryKeywords.this.children.put(cityGroup, historyAreaList);
					}
				}
				KeywordListAdapter adapter = new KeywordListAdapter();
				listCityArea.setAdapter(adapter);
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	 private Handler handler= new Handler ()   
    {   
		 @Override   
		 public void handleMessage(Message msg)   
		 {   
			 // 5000 is sent by runPoiSearch after each search, even when result is null, which
			 // then leads to the "no result" toast.
			 if(msg.what == 5000){
				 try {
					 ArrayList<PoiItem> infoList = new ArrayList<PoiItem>();
					 if(result!=null){
						 // Only the first page is shown; with the page size of 10 set in
						 // runPoiSearch that is at most ten rows.
						 List<PoiItem> poiItems = result.getPage(1);
						 if(poiItems!=null && poiItems.size()>0){
							 for (PoiItem info : poiItems) {
								 infoList.add(info);
							}
							 
							 adapter = new QueryAdapter(infoList);
							 searchList.setAdapter(adapter);
							 searchList.setOnItemClickListener(itemClick);
							 searchLayout.setVisibility(View.VISIBLE);
							 // Returning here skips the "no result" toast below.
							 return ;
						 }
					 }
					 Toast.makeText(QueryKeywords.this.getApplicationContext(), "无相关结果！", Toast.LENGTH_SHORT).show();
				 } catch (AMapException e) {
					 Toast.makeText(QueryKeywords.this.getApplicationContext(), "网络连接错误！", Toast.LENGTH_SHORT).show();
				 }
			 }else if(msg.what == -1){
				 Toast.makeText(QueryKeywords.this.getApplicationContext(), "搜索失败,请检查网络连接！", Toast.LENGTH_SHORT).show();
			 }   
		 }
    }; 
	
	OnItemClickListener itemClick = new OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			PoiItem info = adapter.getItem(position);
			if(CurrentCityArea == null)
				CurrentCityArea = new CityArea();
			if(city!=null)
				CurrentCityArea.CityCode = city.cityCode;
			// Display name combines title and snippet, e.g. title "A" with snippet "B" gives
			// "A(B)"; an empty snippet leaves just "A".
			if(TextUtils.isEmpty(info.getSnippet()))
				CurrentCityArea.areaName = info.getTitle();
			else CurrentCityArea.areaName = info.getTitle() + "(" + info.getSnippet() + ")";
			CurrentCityArea.KeyWord = info.getTitle();
			// Stored as "longitude|latitude", longitude first.
			CurrentCityArea.KeyWordGEOInfo = info.getPoint().getLongitude() + "|" + info.getPoint().getLatitude();
			setResult(CurrentCityArea);
		}
	};
	private class QueryAdapter extends BaseAdapter {
		
		private List<PoiItem> queryList;
		
		public QueryAdapter(List<PoiItem> queryList) {
			super();
			this.queryList = queryList;
		}

		@Override
		public int getCount() {
			// A null list counts as empty.
			return queryList == null? 0:queryList.size();
		}
		
		@Override
		public PoiItem getItem(int position) {
			// Positions past the end yield null rather than throwing.
			return queryList!=null && position < queryList.size()?queryList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// Every item reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A plain TextView is created only when there is no recycled view; styling and text
			// are reapplied on every call.
			if(convertView == null){
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = new TextView(inflater.getContext());
			}
			TextView view = (TextView)convertView;
			view.setHeight(50);
			view.setTextColor(context.getResources().getColor(R.color.gray));
			view.setGravity(Gravity.CENTER_VERTICAL);
			view.setPadding(10, 4, 4, 2);
			PoiItem info = getItem(position);
			String snippet = info.getSnippet();
			if(!TextUtils.isEmpty(snippet))
				snippet = "(" + snippet + ")";
			else
				snippet = "";
			view.setText(info.getTitle() + snippet);
			return convertView;
		}
	}
		
	private Runnable runPoiSearch = new Runnable() {
		
		@Override
		public void run() {
			try {
				// Runs only in city mode with a non-empty keyword; otherwise nothing is sent and
				// the list stays as it was.
				if(city == null || TextUtils.isEmpty(keyword))
					return ;
				// The empty type argument leaves the category open; city.zoneCode limits results
				// to the city.
				PoiSearch poiSearch = new PoiSearch(context, new PoiSearch.Query(keyword, "",city.zoneCode));
				poiSearch.setPageSize(10);
				result = poiSearch.searchPOI();
				if(result!=null)
					result.getPageCount();
				handler.sendMessage(Message.obtain(handler, 5000));
			} catch (Exception err) {
				if(err!=null)
					err.printStackTrace();
			}
		}
	};

	private Runnable run = new Runnable() {
		@Override
		public void run() {
			try{
				// result[0] holds the group list and result[1] the map of children per group; city
				// is non-null because run is started only in city mode.
				Object[] result = RequestFactory.CityAreaList(context, city.cityCode, null);
				if(result != null){
					QueryKeywords.this.group = (List<CityArea>)result[0];
					QueryKeywords.this.children = (Map<CityArea, List<CityArea>>)result[1];
					handle.sendEmptyMessage(1);
				}else{
					handle.sendEmptyMessage(-1);
				}
			}catch(Exception e){
				// The error is reported and -1 is sent so handle closes the screen.
				MobclickAgent.reportError(context, e.getMessage());
				handle.sendEmptyMessage(-1);
			}
		}
	};
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The clicked view's tag must be a CityArea; a missing tag returns a null result.
		CityArea area = (CityArea)view.getTag();
		setResult(area);
	}
	
	private TextWatcher txtKeywords_TextChanged = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			textChanged(true);
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
		
		@Override
		public void afterTextChanged(Editable s) {}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retvalue = false;
		// Finishing without setResult leaves the caller with the default canceled result.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			finish();
			retvalue = true;
		}
		return retvalue;
	}
	/**
	 * Records a non-null area in history, then returns it in a RESULT_OK intent and finishes; a
	 * null area skips the history and still returns RESULT_OK.
	 */
	private void setResult(CityArea area){
		if(historyAreaList == null)
			historyAreaList = new ArrayList<CityArea>();
		if(area != null){
			for(CityArea oldarea : historyAreaList){
				// A duplicate needs the same name and the same non-null CityCode, so typed
				// keywords, which have no CityCode, are never matched and can repeat.
				if(oldarea.areaName.equals(area.areaName) && oldarea.CityCode!=null && oldarea.CityCode.equals(area.CityCode)){
					historyAreaList.remove(oldarea);
					break;
				}
			}
			historyAreaList.add(0, area);
			// Adding an eleventh entry drops index 10, the oldest.
			if(historyAreaList.size()>10)
				historyAreaList.remove(10);
			SerializableFactory.SaveSerializableObject(historyAreaList, "creaList");
		}
		Intent intent = new Intent();
		intent.putExtra("data", area);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	/**
	 * 	数据发生改变
	 * @param autoSearch	是否自动查询
	 */
	private void textChanged(boolean autoSearch){
		// Stored in the field so the search thread reads the trimmed text.
		keyword = txtKeyword.getText().toString().trim();
		if(TextUtils.isEmpty(keyword)){
			deleteBtn.setVisibility(View.GONE);
		}
		else
			deleteBtn.setVisibility(View.VISIBLE);
		// Each call uses a new Thread, so runPoiSearch can run several times at once and share result.
		if(autoSearch)
			new Thread(runPoiSearch).start();
	}
	
	/**
	 * Reads the outer group and children fields live, so it reflects whatever run and handle
	 * placed there.
	 */
	private class KeywordListAdapter extends BaseExpandableListAdapter{
		private int mChildLayout = R.layout.cityarea_child;
		/**
		 * The same layout is used for last and other children.
		 */
		private int mLastChildLayout = R.layout.cityarea_child;
		private int mGroupLayout = R.layout.cityarea_group;
		
		public KeywordListAdapter(){
			super();
			// Sets the outer inflater used by newChildView and newGroupView; it must exist before
			// any view is created.
			QueryKeywords.this.inflater = LayoutInflater.from(context);
		}
		
		/**
		 * Only to[0] is bound; from is not read.
		 */
		private void bindChildView(View view, CityArea area, String[] from, int[] to) {
			TextView v = (TextView) view.findViewById(to[0]);
			if( v != null )
				v.setText(area.areaName);
		}
		
		
		private void bindGroupView(View view, CityArea group, String[] from, int[] to) {
			TextView v ;
			for (int i = 0, len = to.length; i < len; i++) {
				v = (TextView) view.findViewById(to[i]);
				if (v != null) {
					v.setText(group.areaName);
				}
			}
		}
		
		@Override
		public CityArea getChild(int group, int child) {
			CityArea area = null;
			if( children != null ) {
				// Children are looked up by the group object, so an out-of-range group gives a
				// null key and no child.
				List<CityArea> arealist = children.get(getGroup(group));
				if( arealist != null && arealist.size() > child)
					area = arealist.get(child);
			}
			return area;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			int retnum = 0;
			if( children != null ) {
				List<CityArea> arealist = children.get(getGroup(groupPosition));
				retnum = arealist == null?0:arealist.size();
			}
			return retnum;
		}

		
		@Override
		public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
			View v;
			if (convertView == null) {
				v = newChildView(isLastChild, parent);
			} else {
				v = convertView;
			}
			// Unlike getChild, this indexes children directly, relying on the positions the list
			// view passes in.
			bindChildView(v, children.get(getGroup(groupPosition)).get(childPosition), null , new int[] { R.id.txtCityAreaName });
			return v;
		}

		@Override
		public CityArea getGroup(int group) {
			CityArea area = null;
			if(QueryKeywords.this.group!=null && QueryKeywords.this.group.size()>group)
				area = QueryKeywords.this.group.get(group);
			return area;
		}

		@Override
		public int getGroupCount() {
			return QueryKeywords.this.group == null?0:QueryKeywords.this.group.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {
			View v;
			if (convertView == null) {
				v = newGroupView(isExpanded, parent);
			} else {
				v = convertView;
			}
			ImageView image = (ImageView) v.findViewById(R.id.image);
			CityArea area = QueryKeywords.this.group.get(groupPosition);
			if(!TextUtils.isEmpty(area.areaCode)){
				TextView view = (TextView)v.findViewById(R.id.txtCityAreaName);
			}
			// The arrow icon shows whether the group is expanded.
			if( !isExpanded){
				image.setImageResource(R.drawable.price_down);
			}else{
				image.setImageResource(R.drawable.price_up);
			}
			bindGroupView(v, QueryKeywords.this.group.get(groupPosition), null , new int[] {R.id.txtCityAreaName});
			return v;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are the positions themselves.
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
		public View newChildView(boolean isLastChild, ViewGroup parent) {
			// Both layout fields point at the same resource, so isLastChild makes no visible
			// difference.
			return QueryKeywords.this.inflater.inflate(isLastChild ? mLastChildLayout : mChildLayout, parent, false);
		}
		
		public View newGroupView(boolean isExpanded, ViewGroup parent) {
			return QueryKeywords.this.inflater.inflate(mGroupLayout, parent, false);
		}

	}

}
