/*
 * Lets the user pick a departure or arrival city and hands it back to the caller under the "city"
 * key. onCreate reads the two current city names and the active box from the intent, builds a
 * letter-grouped index with buildIndex, and feeds that index to the pinned-header list and its
 * letter bar. Typing switches to a filtered search list over the unfiltered city set. A tap on a
 * list item, a search result or the located city goes through pickCity, which finishes with the
 * result. cityType decides which box is active and whether the back key returns the last picked
 * city.
 */
package com.na517.flight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.na517.model.response.City;
import com.na517.uas.ErrorReporter;
import com.na517.util.CityListUtil;
import com.na517.util.ResourceUtil;
import com.na517.util.citydata.CityDataSource;
import com.na517.util.citydata.DbCityDataSource;
import com.na517.view.BladeView;
import com.na517.view.CityCallback;
import com.na517.view.LocationView;
import com.na517.view.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@SuppressLint({ "NewApi", "ShowToast" }) 
public class FlightCityListActivity extends BaseActivity implements TextWatcher, CityCallback {
   
   RelativeLayout startLayout, endLayout; 	    // 出发地，到达地Layout
   TextView startText, endText;					// 出发地，到达地文本
	ImageView startImage, endImage;				// 出发地，到达地图标
   InputMethodManager inputMethodManager;		// 键盘管理
   
   String startCityName;						// 出发地城市名
   String endCityName;							// 到达地城市名
   // Set by the location view's callback and null until a location is known; until then a tap on
   // the located city is ignored.
   City currentCity;
   City pickedCity;							   // 已选择的城市
   private ListView searchList;					// 搜索结果列表
   // Static, so the last picked city name outlives this screen and is shared by every instance.
   public static String lastSelectedCity = null;
   
   private ImageButton clearButton;				   // 搜索框清空button
   private View cityContent, searchContent;	      // 城市列表,搜索结果列表容器
   PinnedHeaderListView cityList; 				   // 城市列表
   private BladeView bladeView;					   // 首字母导航bar
	private LocationView locationView;			   // 当前定位城市
   EditText searchEdit; 			      			// 搜索框
   private Map<String, List<City>> cityGroups; 	// 所有城市列表, 以首字母分组
   private List<String> groupKeys;     		      // 首字母
   // The first list position of each group in key order, found by adding up group sizes;
   // groupIndex holds the same positions keyed by group name.
   private List<Integer> groupPositions; 		   // 单独字母开头的城市的位置
   Map<String, Integer> groupIndex;    	         // 字母, 对应的位置
   private List<City> allCities;               	// 所有城市合计
   // The unfiltered source used for search; allCities is the filtered list with the history and
   // hot cities appended.
   private List<City> rawCities;  					// 初始获取的所有城市
   private List<City> historyCities; 				// 历史记录
   private List<City> hotCities;	 					// 热门城市
   private CityDataSource cityDataSource;  // 城市索引源
   com.na517.util.adapter.FlightCityListAdapter cityAdapter;          // 城市列表适配器
   com.na517.util.adapter.FlightSearchCityAdapter searchAdapter; 	    		// 搜索结果适配器
   // 1 means the departure box is active and 2 the arrival box; onCreate overwrites it from the
   // intent.
   int cityType = 1;  // 默认城市1选择
	
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(ResourceUtil.getResId(getApplication(), "layout", "activity_flight_city_list"));   

      final Bundle extras = getIntent().getExtras();
      // The "cityType" extra is a string resource id for the title, separate from the numeric
      // "cityTypeNumber" read below.
      titleBar.setTitle(getResources().getString(extras.getInt("cityType")));
      startCityName = extras.getString("startCity");
      endCityName = extras.getString("endCity");
      // getInt gives 0 when "cityTypeNumber" is absent, and then neither box is styled below.
      cityType = extras.getInt("cityTypeNumber");
        
      searchEdit = (EditText) findViewById(ResourceUtil.getResId(activity, "id", "na517_search_edit"));
      searchEdit.addTextChangedListener(this);

      clearButton = (ImageButton) findViewById(ResourceUtil.getResId(activity, "id", "ib_clear_text"));
      clearButton.setOnClickListener(new ClearTextClickListener(this));

      cityContent = findViewById(ResourceUtil.getResId(activity, "id", "city_content_container"));
      searchContent = findViewById(ResourceUtil.getResId(activity, "id", "search_content_container"));
        
      cityList = (PinnedHeaderListView) findViewById(ResourceUtil.getResId(activity, "id", "citys_list"));
      cityList.setEmptyView(findViewById(ResourceUtil.getResId(activity, "id", "citys_list_empty")));

      locationView = (LocationView) findViewById(ResourceUtil.getResId(activity, "id", "location_current_city"));
      locationView.setCityCallback(this);
        
      locationView.setOnClickListener(new LocationClickListener(this));
   
      bladeView = (BladeView) findViewById(ResourceUtil.getResId(activity, "id", "citys_bladeview"));
      bladeView.setOnLetterChangedListener(new BladeTouchListener(this));
        


      searchList = (ListView) findViewById(ResourceUtil.getResId(activity, "id", "search_list"));
      searchList.setEmptyView(findViewById(ResourceUtil.getResId(activity, "id", "search_empty")));
        
      searchContent.setVisibility(View.GONE);

      searchList.setOnTouchListener(new ListTouchListener(this));

      cityList.setOnItemClickListener(new CityListItemClickListener(this));
        
      searchList.setOnItemClickListener(new SearchItemClickListener(this));
        
      startLayout = (RelativeLayout) findViewById(ResourceUtil.getResId(activity, "id", "flight_city_layout_start"));
      endLayout = (RelativeLayout) findViewById(ResourceUtil.getResId(activity, "id", "flight_city_layout_end"));
        
      startText = (TextView) findViewById(ResourceUtil.getResId(activity, "id", "flight_city_text_start"));
      endText = (TextView) findViewById(ResourceUtil.getResId(activity, "id", "flight_city_text_end"));
        
      
      startImage = (ImageView)findViewById(ResourceUtil.getResId(activity, "id", "flight_city_img_start"));
      endImage = (ImageView)findViewById(ResourceUtil.getResId(activity, "id", "flight_city_img_end"));
      startLayout.setOnClickListener(new StartLayoutClickListener(this));
        
      endLayout.setOnClickListener(new EndLayoutClickListener(this));

      try {
         inputMethodManager = (InputMethodManager) getSystemService(
               Context.INPUT_METHOD_SERVICE);
   
         allCities = new ArrayList<City>();
         groupKeys = new ArrayList<String>();
         cityGroups = new HashMap<String, List<City>>();
         groupPositions = new ArrayList<Integer>();
         // allCities starts empty here, but buildIndex replaces it with the filtered list, so the
         // adapter has to be created after buildIndex.
         groupIndex = new HashMap<String, Integer>();

         cityDataSource = new DbCityDataSource(activity);
         
         buildIndex();
        
         cityAdapter = new com.na517.util.adapter.FlightCityListAdapter(activity,
               allCities, cityGroups, groupKeys, groupPositions);

         startText.setText(startCityName);
         endText.setText(endCityName);
         // Type 1 highlights the departure box and marks startCityName in the list; type 2 does
         // the same for the arrival box.
         if (cityType == 1) {
        	 startLayout.setBackgroundResource(ResourceUtil.getResId(activity, "drawable", "city_choice_shape_sel"));
        	 endLayout.setBackgroundResource(ResourceUtil.getResId(activity, "drawable", "city_choice_shape_normal"));
        	 startImage.setImageResource(ResourceUtil.getResId(activity, "drawable", "city_start"));
        	 endImage.setImageResource(ResourceUtil.getResId(activity, "drawable", "city_end_sel"));
        	 startText.setTextColor(getResources().getColor(ResourceUtil.getResId(activity, "color", "na_white")));
        	 endText.setTextColor(getResources().getColor(ResourceUtil.getResId(activity, "color", "font_minor_color")));
        	 cityAdapter.setmNowChoiceCity(startCityName);
         } else if(cityType == 2){
        	 startLayout.setBackgroundResource(ResourceUtil.getResId(activity, "drawable", "city_choice_shape_normal"));
        	 endLayout.setBackgroundResource(ResourceUtil.getResId(activity, "drawable", "city_choice_shape_sel"));
        	 startText.setTextColor(getResources().getColor(ResourceUtil.getResId(activity, "color", "font_minor_color")));
        	 endText.setTextColor(getResources().getColor(ResourceUtil.getResId(activity, "color", "na_white")));
        	 startImage.setImageResource(ResourceUtil.getResId(activity, "drawable", "city_start_sel"));
        	 endImage.setImageResource(ResourceUtil.getResId(activity, "drawable", "city_end"));

        	 cityAdapter.setmNowChoiceCity(endCityName);
         }

           startImage.invalidate();
         endImage.invalidate();
         cityList.setAdapter(cityAdapter);
         cityList.setOnScrollListener(cityAdapter);
         
         // Inflated with the list as parent but not attached, then used as the pinned group
         // header.
         View group = LayoutInflater.from(activity).inflate(
               ResourceUtil.getResId(activity, "layout", "search_city_list_group_item"),
               cityList, false);
         cityList.setHeaderView(group);
         bladeView.setVisibility(View.VISIBLE);

      } catch (Exception e) {
         ErrorReporter.report(activity, e);
      }
   }
   
   // Groups cities by the upper-cased first character of qyp, then puts the history and hot groups
   // in front, so groups run as optional history, hot, then the sorted letters. Returns true on
   // every path that completes.
   private boolean buildIndex() {
      rawCities = this.cityDataSource.getAllCities();
      allCities = CityListUtil.filter(rawCities);

	  // Running list position, advanced only in the position loop further down.
	  int i = 0;
      for (City entry : allCities) {
         // substring(0, 1) needs a non-empty qyp, and the key is upper-cased in the default
         // locale.
         String key = entry.qyp.substring(0, 1).toUpperCase(Locale.getDefault());
         // Only keys that match the pattern get a group; other cities stay in allCities but belong
         // to no group.
         if (key.matches("^[a-z,A-Z].*$")) {
	         if (groupKeys.contains(key)) {
	            cityGroups.get(key).add(entry);
	         } else {
	            groupKeys.add(key);
	            List<City> group = new ArrayList<City>();
	            group.add(entry);
	            cityGroups.put(key, group);
	         }
         }
      }
      
      // Only the letter keys are sorted, before the two named groups are inserted at the front.
      Collections.sort(groupKeys);

      historyCities = this.cityDataSource.getHistoryCities();
      // History leads when there is any, with hot cities second; with no history the hot cities
      // lead. Both groups are also appended to allCities, after the lettered cities.
      if (historyCities.size() != 0) {
	    groupKeys.add(0, "历史");
	    cityGroups.put("历史", historyCities);
		allCities.addAll(historyCities);
    	groupKeys.add(1, "热门");
    	hotCities=this.cityDataSource.getHotCities();
    	cityGroups.put("热门", hotCities);
  		allCities.addAll(hotCities);
      }else{
    	groupKeys.add(0, "热门");
    	hotCities=this.cityDataSource.getHotCities();
    	cityGroups.put("热门", hotCities);
		allCities.addAll(hotCities);
	  }

      // Each group starts at the sum of the sizes of the groups before it: 2 history, 8 hot, 5
      // under "A" and 3 under "B" give starts 0, 2, 10 and 15.
      for (int index = 0; index < groupKeys.size(); index++) {
    	 groupIndex.put(groupKeys.get(index), i);
         groupPositions.add(i);
         i += cityGroups.get(groupKeys.get(index)).size();
      }
      return true; 
   }
    
   public void beforeTextChanged(CharSequence s, int start, int count,
         int after) {
   }

   public void onTextChanged(CharSequence s, int start, int before, int count) {
      // A fresh adapter over rawCities is built on each change, so search also covers cities that
      // are left out of the grouped list.
      searchAdapter = new com.na517.util.adapter.FlightSearchCityAdapter(activity, rawCities);
      searchList.setAdapter(searchAdapter);
      searchList.setTextFilterEnabled(true);

      // 有输入时显示搜索结果, 否则显示城市列表
      if (rawCities.size() > 0 && !TextUtils.isEmpty(s)) {
         clearButton.setVisibility(View.VISIBLE);
         cityContent.setVisibility(View.INVISIBLE);
         searchContent.setVisibility(View.VISIBLE);
         // Android's Filter works off the main thread and updates the list when it is done.
         searchAdapter.getFilter().filter(s);
      } else {
         cityContent.setVisibility(View.VISIBLE);
         searchContent.setVisibility(View.INVISIBLE);
         clearButton.setVisibility(View.GONE);
      }
   }

   public void afterTextChanged(Editable s) {
   }

   @Override
   protected void onPause() {
      super.onPause();
   }

   @Override
   protected void onResume() {
      super.onResume();
        
      // Locating starts on every resume; only onDestroy calls stopLocate.
      locationView.startLocate();
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
        
      locationView.stopLocate();
   }

   /**
    * 当前定位城市选择后回调
    */
   @Override
   public final void onCitySelected(City arg0) {
      currentCity = arg0;
   }
   
   // 返回上一页
   @Override
   public final void goBack() {
      // Falls back to the normal back handling when there is no picked arrival city to return.
      boolean returned = returnSelectedCity();

      if ( !returned ) {
         super.goBack();
      }
   }

    @Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) {
       // 监听返回事件
        if (keyCode == KeyEvent.KEYCODE_BACK 
        	  && returnSelectedCity()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
   /**
    * 带回选择的城市
    */
   private boolean returnSelectedCity() {
      // Only arrival mode returns a city on back, and only after one was picked; in departure mode
      // back falls through to the default handling.
      if (cityType == 2 ) {
        if (pickedCity != null ) {
           Bundle data = new Bundle();
           data.putSerializable("city", pickedCity);
           finishWithResult(data);
           return true;
        }
      }
	  return false;
   }
   

   /** Hands a picked city back: "city" is the departure city (cityType 1) or the arrival city. */
   final void pickCity(City city) {
      // A null city, such as the located city before any location has arrived, is ignored.
      if (city == null) {
         return;
      }
      lastSelectedCity = city.cname;
      pickedCity = city;
      // In arrival mode pickedCity has just been set, so returnSelectedCity finishes here, and
      // both branches end with the city under "city".
      if (cityType == 2) {
         returnSelectedCity();
      } else {
         Bundle data = new Bundle();
         data.putSerializable("city", city);
         finishWithResult(data);
      }
   }

   /** Highlights the departure (1) or arrival (2) box and marks its city in the list. */
   final void selectBox(int type) {
      // Changing cityType also changes what back does, since returnSelectedCity acts only in mode
      // 2.
      cityType = type;
      boolean start = type == 1;
      startLayout.setBackgroundResource(ResourceUtil.getResId(activity, "drawable",
            start ? "city_choice_shape_sel" : "city_choice_shape_normal"));
      endLayout.setBackgroundResource(ResourceUtil.getResId(activity, "drawable",
            start ? "city_choice_shape_normal" : "city_choice_shape_sel"));
      startImage.setImageResource(ResourceUtil.getResId(activity, "drawable", start ? "city_start" : "city_start_sel"));
      endImage.setImageResource(ResourceUtil.getResId(activity, "drawable", start ? "city_end_sel" : "city_end"));
      cityAdapter.setmNowChoiceCity(start ? startCityName : endCityName);
      // Redraws the list so that the marked city follows the active box.
      cityAdapter.notifyDataSetChanged();
   }

   static class ClearTextClickListener implements View.OnClickListener {
      private final FlightCityListActivity activity;

      ClearTextClickListener(FlightCityListActivity activity) {
         this.activity = activity;
      }

      @Override
      public void onClick(View v) {
         // This fires onTextChanged with empty text, which shows the city list again and hides the
         // clear button.
         activity.searchEdit.setText("");
      }
   }

   /** A tap on the located city picks it. */
   static class LocationClickListener implements View.OnClickListener {
      private final FlightCityListActivity activity;

      LocationClickListener(FlightCityListActivity activity) {
         this.activity = activity;
      }

      @Override
      public void onClick(View v) {
         // Reports the tap through ErrorReporter.onClick before picking.
         ErrorReporter.onClick(activity, "16", null);
         activity.pickCity(activity.currentCity);
      }
   }

   /** The letter bar scrolls the list to that letter's group. */
   static class BladeTouchListener implements com.na517.view.OnLetterChangedListener {
      private final FlightCityListActivity activity;

      BladeTouchListener(FlightCityListActivity activity) {
         this.activity = activity;
      }

      @Override
      public void onLetterChanged(String letter) {
         // A letter with no group gives null and leaves the list where it is.
         Integer position = activity.groupIndex.get(letter);
         if (position != null) {
            activity.cityList.setSelection(position);
         }
      }
   }

   /** Touching the search results closes the keyboard. */
   static class ListTouchListener implements View.OnTouchListener {
      private final FlightCityListActivity activity;

      ListTouchListener(FlightCityListActivity activity) {
         this.activity = activity;
      }

      @Override
      public boolean onTouch(View v, android.view.MotionEvent event) {
         activity.inputMethodManager.hideSoftInputFromWindow(activity.searchEdit.getWindowToken(), 0);
         // Returning false lets the list still scroll and handle item taps.
         return false;
      }
   }

   static class CityListItemClickListener implements android.widget.AdapterView.OnItemClickListener {
      private final FlightCityListActivity activity;

      CityListItemClickListener(FlightCityListActivity activity) {
         this.activity = activity;
      }

      @Override
      public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
         // The grouped adapter turns the position into a City; pickCity ignores a null.
         activity.pickCity(activity.cityAdapter.getItem(position));
      }
   }

   static class SearchItemClickListener implements android.widget.AdapterView.OnItemClickListener {
      private final FlightCityListActivity activity;

      SearchItemClickListener(FlightCityListActivity activity) {
         this.activity = activity;
      }

      @Override
      public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
         // The city comes from the current search adapter, which is replaced on every text change.
         activity.pickCity(activity.searchAdapter.getItem(position));
      }
   }

   static class StartLayoutClickListener implements View.OnClickListener {
      private final FlightCityListActivity activity;

      StartLayoutClickListener(FlightCityListActivity activity) {
         this.activity = activity;
      }

      @Override
      public void onClick(View v) {
         // Only switches the active box; it does not finish the screen.
         activity.selectBox(1);
      }
   }

   static class EndLayoutClickListener implements View.OnClickListener {
      private final FlightCityListActivity activity;

      EndLayoutClickListener(FlightCityListActivity activity) {
         this.activity = activity;
      }

      @Override
      public void onClick(View v) {
         // Switching to arrival also makes back return the picked city from now on.
         activity.selectBox(2);
      }
   }
}

