/*
 * Lets the user pick a city, and optionally one of its districts, and returns the choice to the
 * caller through setResult with RESULT_CHOOSEDISTRICT. On a fresh start the city list comes from
 * CityDataProvider when the stored "cityAllAddressVersion" matches the app's ApiVersion; otherwise
 * a request is sent and onResponseSuccess loads the provider's data. showData then builds the
 * displayed list through mergeData: a current-location row, one placeholder row standing for the
 * hot-city grid, then the remaining cities. That list is shown in a sticky-header list with a side
 * navigation bar. Typing a keyword swaps in a search adapter, and clearing it restores the base
 * adapter. A chosen city is first filled in from the loaded lists, then either opens the district
 * dialog or is returned directly.
 */
package com.almenex.hwallet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.AppEntity;
import com.pelvevik.entity.City;
import com.pelvevik.widget.CityListLay;
import com.pelvevik.widget.CityListLay.OnCitySelectedListener;
import com.pelvevik.widget.LoadHandler;
import com.pelvevik.widget.LoadingView;
import com.pelvevik.widget.NavigationBarView;
import com.pelvevik.widget.stickylistheader.StickyListHeadersAdapter;
import com.pelvevik.widget.stickylistheader.StickyListHeadersListView;
import com.pelvevik.widget.stickylistheader.StickyListHeadersListView.OnHeaderClickListener;
import com.pelvevik.widget.stickylistheader.StickyListHeadersListView.OnStickyHeaderOffsetChangedListener;
import com.almenex.hwallet.model.CityDataProvider;
import com.almenex.hwallet.model.DistrictDetailInfo;
import com.almenex.hwallet.walletFragment.ChooseAddrDistrictsFragment;
import com.almenex.hwallet.walletFragment.ChooseAddrDistrictsFragment.ChooseListener;
import com.almenex.main.MainActivity;
import com.almenex.main.MainActivity.LocationListener;
import com.almenex.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for text input, list and header events, hot-grid taps, district choice
 * and location notifications.
 */
public class ChooseAddressActivity extends AbstractBaseActivity implements TextWatcher, AdapterView.OnItemClickListener, OnCitySelectedListener,OnHeaderClickListener,OnStickyHeaderOffsetChangedListener, ChooseListener, LocationListener
{
	private StickyListHeadersListView listCity;
	
	private LoadingView loadingView;
	
	private EditText txtKeyWord;
	
	/**
	 * Top row of the list: either a placeholder carrying locationLoadingCode while locating, or
	 * the result of initCurrentCity.
	 */
	private City currentCity;
	
	private City locationCity;
	
	/**
	 * Placeholder row whose cityGroup "热门" makes the adapter draw the whole hot grid in its place.
	 */
	private City hotCity;
	
	private TextView cancle;

	
	//////////// 右侧抬头快速跳转////////////
	private NavigationBarView navigationBarView;

	private TextView overView;

	/////////////////////////////////////////

	
	private List<City> cityList;
	
	/**
	 * The list baseAdapter actually shows; mergeData rebuilds it.
	 */
	private List<City> newcityList;
	
	/**
	 * Cities whose cityGroup is "热门". GetHotList computes it once and then returns the cached
	 * list.
	 */
	private List<City> HotcityList;
	
	/**
	 * Non-hot cities collected in the same pass as HotcityList; mergeData uses them for the body
	 * of the list.
	 */
	private List<City> ReomvedList;

	/**城市列表的分组头 另加入定位、热门两个自定义组头**/
	private String[] mSectionsHasLocation = { "定位", "热门","A","B", "C", "D", "E",
			"F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
			"T", "U", "V", "W", "X", "Y","Z"};
	/**城市列表的分组头**/
	private String[] mSectionsNormal = { "A","B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W",
			"X", "Y", "Z"};
	
	/**
	 * Request code given to RequestSender and checked again in onResponseSuccess.
	 */
	public static final int REQUEST_ID_NEWCITYLIST = 1;
	
	private String CATEGORY = "城市切换选择";
	
	private String ACTION = "点击";

	/**
	 * Never reassigned in this class, so the location-row logic in showData and mergeData always
	 * runs.
	 */
	private boolean isShowLocation = true;
	
	/**
	 * Marker cityCode for the "locating" row; onItemClick ignores taps on any city carrying it.
	 */
	private String locationLoadingCode = "00000000";
	
	
	MainActivity act = null;	
	
	/**
	 * 选择城市 返回取得的城市
	 */
	public static final int RESULT_CHOOSEDISTRICT=124;
	
	List<City> getTestCitys()
	{
		List<City> testCitys =new ArrayList<City>();
		
		return testCitys;
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
		pageNumStr="512";
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_chooseaddr);
	    ((ActionBar)findViewById(R.id.actionBar)).setOnClickHomeListener(new View.OnClickListener()
	    {
	    	@Override
	    	public void onClick(View v)
	    	{
	    		finish();
	    	}	    	
	    });
	    txtKeyWord=(EditText)findViewById(R.id.txtKeyWord);
	    txtKeyWord.addTextChangedListener(this);	    
	    listCity=(StickyListHeadersListView)findViewById(R.id.listCity);
		
		/////////////////////右侧城市快速跳转///////////////////////
		navigationBarView = (NavigationBarView) findViewById(R.id.navigationBar);
		overView = (TextView) findViewById(R.id.overView);
		/////////////城市快速跳转/////////////////
		 
	    loadingView=(LoadingView)findViewById(R.id.loadView);
        cancle=(TextView)findViewById(R.id.txtkeycancel);
		listCity.setOnHeaderClickListener(this);
		
		/////////////////////右侧城市快速跳转///////////////////////
		listCity.setNavigationModule(navigationBarView,overView);
		/////////////城市快速跳转/////////////////
		
		listCity.setOnStickyHeaderOffsetChangedListener(this);
		listCity.setDrawingListUnderStickyHeader(true);
		listCity.setAreHeadersSticky(true);
		
		listCity.setOnItemClickListener(this);
		loadingView.setOnHandlerListener(new LoadHandler(this)
	    {
	    	@Override
	    	public void onTryAgain()
	    	{
	    		onRefresh();
	    	}
	    });
		cancle.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				finish();				
			}
		});	    
        // Fresh start: the cache is used only if a version was stored and either there is no
        // AppEntity or the trimmed stored value equals ApiVersion (stored " 5 " matches ApiVersion
        // "5"); any other case refetches.
        if(savedInstanceState==null)
        {
	        AppEntity appEntity = AppEntity.GetInstance(this);	        
	        String cityAllAddressVersion = PreferenceUtils.getString("cityAllAddressVersion",null);
	    
	        if (cityAllAddressVersion!=null&&(appEntity==null ||cityAllAddressVersion.trim().equals(appEntity.ApiVersion)))
	        {
	            // On a fresh create cityList has not been assigned yet, so the provider branch is
	            // the one taken here.
	            if(cityList != null)
	                showData();
	            else
	            {
	            	List<City> list=CityDataProvider.getCities();
	            	if(list!=null&&list.size()>0)
                    {
	            		// Works on a copy because GetHotList later removes hot cities from
	            		// cityList; the removal then never touches the list the provider returned.
	            		cityList=new ArrayList<City>();
	            		cityList.addAll(list);
	            		showData();
                    }
	            	else {
						onRefresh();
					}
	            }
	        } 
	        else
	        {
	            onRefresh();
	        }
	        
        }
        else
		{
			// After a restore HotcityList is already filled, so GetHotList returns early and
			// ReomvedList stays null. mergeData then falls back to cityList, which was saved after
			// the hot cities had been removed from it.
			cityList=(List<City>)savedInstanceState.getSerializable("list");
			HotcityList=(List<City>)savedInstanceState.getSerializable("HotcityList");
			currentCity=(City)savedInstanceState.getSerializable("currentCity");
			locationCity=(City)savedInstanceState.getSerializable("locationCity");
			if(cityList!=null){
				showData();
			}
		}
	    
    }
	
	/**
	 * The request uses CityDataProvider as its parser and this activity as the callback. The
	 * result arrives in onResponseSuccess or onResponseError, and the loading view is shown until
	 * then.
	 */
	private void onRefresh()
	{
		RequestSender.send(this, new RequestInfo(REQUEST_ID_NEWCITYLIST,
		    "/local/Dict/QueryCitysCountiesWithKeyWord/", null, new CityDataProvider(), this,false));
		loadingView.startLoading();
	}
	
	/**
	 * The loop finishes before removeAll runs, so removing from cityList, which is the list passed
	 * in, does not disturb the iteration. The side effect leaves cityList holding only non-hot
	 * cities.
	 */
	private List<City> GetHotList(List<City> list){
		if(HotcityList!=null&&HotcityList.size()>0)
			return HotcityList;
		
		HotcityList=new ArrayList<City>();
		ReomvedList=new ArrayList<City>();
		for (City city : list)
		{
			if("热门".equals(city.cityGroup))
				HotcityList.add(city);
			else
				ReomvedList.add(city);
		}
		
		cityList.removeAll(HotcityList);
		return HotcityList;
	}

	/**
	 * Builds the order shown: current row, hot placeholder, rest. Example: a current city, 2 hot
	 * and 30 other cities give 32 rows: current, one placeholder, then the 30 others.
	 */
	private void mergeData()
	{
			newcityList=new ArrayList<City>();
			if(isShowLocation&&currentCity!=null)
				newcityList.add(currentCity);
			 HotcityList=GetHotList(cityList);
			if(HotcityList!=null&&HotcityList.size()>0){
				hotCity	= new City();
				hotCity.cityGroup="热门";
				newcityList.add(hotCity);
			}
			// Fallback for when ReomvedList is null or empty, as after a restore or when every
			// city is hot.
			if(ReomvedList!=null&&ReomvedList.size()>0){
				newcityList.addAll(ReomvedList);
			}
			else
				newcityList.addAll(cityList);
    }


	/**
	 * Must run after cityList is filled. Without a known location it shows a placeholder and
	 * starts locating, and onNotify later replaces that row.
	 */
	private void showData()
	{
			if(isShowLocation){
				if(act == null){
					 act = new MainActivity();
					// 当定位成功后此界面接收通知，刷新 侧边城市群
					 act.attachLocationObserver(ChooseAddressActivity.this);
				}
		        if(AppUtils.currentLocation==null){
		 			currentCity=new City();
		 			currentCity.showText="正在定位城市..";
		 			currentCity.cityGroup	= "当前";
		 			currentCity.cityCode	= locationLoadingCode;
		 		
		 		 act.startLocation();
		 		}
		 		else
		 		{
		 			currentCity=initCurrentCity();
		 			locationCity = AppUtils.currentLocation;
		 		}
	        }
			mergeData();
			// A new adapter is built on each call. The section index and navigation bar are
			// refreshed after setAdapter so they match the new rows.
			baseAdapter=new CityListAdapter(this, newcityList);
			listCity.setAdapter(baseAdapter);
			listCity.updateSectionIndex(baseAdapter);
			navigationBarView.setCityGroup(baseAdapter.getMSections());
    }


	/**
	 * Callers make sure AppUtils.currentLocation is non-null. The method fills districts and
	 * province into that shared object in place, so later calls return at the districts check.
	 */
	private City initCurrentCity()
	{
		City city = AppUtils.currentLocation;	
		if(city.districts != null && city.districts.size() > 0)//已补全过信息
			return city;
		
		List<City> cities = CityDataProvider.getCities();
		City c = null;
		for(int i = 0; i < cities.size(); i ++)
		{
			c = cities.get(i);
			// Matches the first provider city that has districts and whose trimmed name occurs
			// inside the located city's name.
			if(city.cityName != null && c.districts != null && c.districts.size() > 0)
				if(city.cityName.indexOf(c.cityName.trim()) > -1)
				{
					// Copies the district list so the located city does not share the provider
					// city's list object.
					List<DistrictDetailInfo> districts = new ArrayList<DistrictDetailInfo>();
					districts.addAll(c.districts);
					city.districts = districts;
					city.provinceName = c.provinceName;
					city.provinceCode = c.provinceCode;
					break;
				}
		}
		return city;
	}
	
	/**
	 * 定位成功后  接收  通知
	 */
	@Override
	public void onNotify()
	{
		Logger.debug("ldd01", "定位成功   刷新界面  Utils.CurrentCity="+AppUtils.currentLocation);
	    if(AppUtils.currentLocation==null)
        {
        	return;
        }
        currentCity=initCurrentCity();
        locationCity = AppUtils.currentLocation;
        
      if(baseAdapter==null)
      {
    	  showData();
      }
      else
      {
    	  // GetHotList returns its cached list here, so only the current row changes.
    	  mergeData();
    	  baseAdapter.setCities(newcityList);
    	  listCity.updateSectionIndex(baseAdapter);
    	  navigationBarView.setCityGroup(baseAdapter.getMSections());
      }	    	 
	}
	
	
	private CityListAdapter baseAdapter;	
	private CityListAdapter searchAdapter;	
	@Override
	public boolean onResponseError(Throwable error, String url, int requestCode)
	{
	    // Shows the retry view; its onTryAgain calls onRefresh again.
	    loadingView.showFaildView();
	    return super.onResponseError(error, url, requestCode);
	}
	
	@Override
	public boolean onResponseSuccess(ResponseResult result, int requestCode)
	{
		loadingView.finished();
		List<City> list;
		if(result.isSuccess())
		{
			Logger.error("DATA","重载城市数据");

			if(requestCode==REQUEST_ID_NEWCITYLIST&&result.getCode()!=10000){
				cityList=new ArrayList<City>();
				cityList.addAll(CityDataProvider.getCities());
				AppEntity appEntity = AppEntity.GetInstance(this);
		        if(appEntity!=null)
			    	PreferenceUtils.putString("cityAllAddressVersion", appEntity.ApiVersion);
				showData();
			}
		}
		else{
			list=CityDataProvider.getCities();
			if(list!=null&&list.size()>0)
			{
				cityList=new ArrayList<City>();
				cityList.addAll(list);
				showData();
			}
			else
				loadingView.showFaildView();
		}
		return super.onResponseSuccess(result, requestCode);
	}
	
	/**
	 * A city with a district list opens the district dialog, whose choice comes back through
	 * onChooseDistrict. Otherwise the city, possibly null, is returned at once.
	 */
	private void chooseDistrict(City city)
    {
    	if(city != null && city.districts != null)
    	{
    		ChooseAddrDistrictsFragment f = ChooseAddrDistrictsFragment.GetInstance(city, this);
    		f.show(getSupportFragmentManager(), null);
    	}
    	else
    	{
    	    Intent intent = new Intent();
    	    intent.putExtra("selectCity", city);
    	    setResult(RESULT_CHOOSEDISTRICT, intent);
    	    finish();
    	}
    	
    }
    /**
     * Tells onItemClick which adapter the tapped position belongs to.
     */
    private boolean searchMode=false;
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id)
	{
		City city = null;
		if(!searchMode)
		    city=baseAdapter.getCity(position);
		else
		{
			city=searchAdapter.getCity(position);
		}
		if(city!=null&&locationLoadingCode.equals(city.cityCode))
		{
			return;
		}
		// Fills in districts and province from the loaded lists first, so chooseDistrict can
		// decide whether to show districts.
		locationCityFindCityList(city);
		chooseDistrict(city);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
	    int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
	    int count)
	{
		// A keyword that is empty after trimming restores the full list; any other keyword builds
		// a fresh search adapter on each change.
		String key=txtKeyWord.getText().toString().trim();
		if(key.equals(""))
		{
			listCity.setAdapter(baseAdapter);
			searchMode=false;
		}
		else
		{
			
		    searchAdapter =new CityListAdapter(this, getCityListByKey(key));
		    listCity.setAdapter(searchAdapter);
		    searchMode=true;
		}
	}

	@Override
	public void afterTextChanged(Editable arg0)
	{
	}
	
	@SuppressLint("DefaultLocale") 
	private List<City> getCityListByKey(String key){
		if(cityList==null)
			return null;
		if(TextUtils.isEmpty(key))
			return null;
		List<City> list=new ArrayList<City>();
		try
        {
            if(HotcityList!=null&&HotcityList.size()>0){
                for(City city:HotcityList)
                {
                    if(city==null||TextUtils.isEmpty(city.cityNameEn))
                        continue;
                    // Overwrites the hot city's cityGroup with the upper-cased first letter of its
                    // English name on the shared object, e.g. "beijing" becomes "B".
                    city.cityGroup=city.cityNameEn.substring(0, 1).toUpperCase();
                    if(city.cityName!=null&&city.cityName.contains(key))
                    {
                        list.add(city);
                        continue;
                    }        
                    if(city.cityNameEn!=null&&city.cityNameEn.toUpperCase().startsWith(key.toUpperCase()))
                    {
                        list.add(city);
                        continue;
                    }
                    if(city.CityNameFirstLetters!=null&&city.CityNameFirstLetters.toUpperCase().startsWith(key.toUpperCase()))
                    {
                        list.add(city);
                        
                    }
    
                }
            }
        }
        catch (Exception e)
        {
        }
		for(City city:cityList)
		{
			// Skips any entry still grouped as "热门".
			if(city==null||"热门".equals(city.cityGroup))
				continue;
			if(city.cityName!=null&&city.cityName.contains(key))
			{
				list.add(city);
				continue;
			}			
            if(city.cityNameEn!=null&&city.cityNameEn.toUpperCase().startsWith(key.toUpperCase()))
			{
				list.add(city);
				continue;
			}
			if(city.CityNameFirstLetters!=null&&city.CityNameFirstLetters.toUpperCase().startsWith(key.toUpperCase()))
			{
				list.add(city);
				
			}

		}		
		return list;
	}



	/**
	 * Serves both the merged list and search results. The hot placeholder and the current-location
	 * row get their own layouts.
	 */
	private class CityListAdapter extends BaseAdapter implements StickyListHeadersAdapter
	{

        private List<City> cities;
		Context context;
		
		@Override
		public Object getItem(int position)
		{
			return getCity(position);
		}


		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		public CityListAdapter(Context context,List<City>cities)
		{
			this.cities=cities;
			this.context=context;
		}
		
		@Override
		public int getCount()
		{			
			return cities==null?0:cities.size();
		}
        
		public void setCities(List<City> cities)
		{
			this.cities=cities;
			notifyDataSetChanged();
		}
		
		public City getCity(int index)
		{
		    // Returns null when index is at or past the end of the list, or when there is no list.
		    return cities!=null &&cities.size()>index?cities.get(index):null;		    
		}

		class HeaderHolder
		{
		    TextView title;
		    
		    public HeaderHolder()
		    {
		    }
		}

        private class ItemHolder {
            TextView nameView;
        }


		@Override
		public boolean isEnabled(int position)
		{
			// The hot grid row is not selectable. Taps on it are handled by CityListLay through
			// onCitySelected.
			if(cities.get(position).getPinyin().equals("热门"))
				return false;
			return super.isEnabled(position);
		}
		
		/**
		 * convertView is never reused for plain rows. Because of this, a recycled hot or location
		 * view is never rebound as an ordinary city row.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			Logger.debug("ldd01", "定位成功   刷新界面   是当前吗？  list.get(position).getPinyin()="+cities.get(position).getPinyin());
			
			if(cities.get(position).getPinyin().equals("热门"))
			{
				convertView=getHotView(position, parent);
				return convertView;
			}
			
			if(cities.get(position).getPinyin().equals("当前"))
			{
				convertView=getLocationView(position, parent);
				return convertView;
			}
			ItemHolder holder = new ItemHolder();
			convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.querycity_list_item, parent, false);
			holder.nameView = (TextView) convertView.findViewById(R.id.city_name);  
				
			convertView.setTag(holder);
			convertView.setBackgroundResource(R.drawable.selectorbg_gray);
			// Stores the row's City under the layout id, separately from the holder tag.
			convertView.setTag(R.layout.querycity_list_item, cities.get(position));

            holder.nameView.setText(cities.get(position).cityName);
			
			return convertView;
		}

		@Override
		public View getHeaderView(final int position, View convertView,ViewGroup parent) {
			HeaderHolder holder;
			if (convertView == null) {
				holder = new HeaderHolder();
				convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.stickylist_header,
								parent, false);
				holder.title = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (HeaderHolder) convertView.getTag();
			}
			String letter=cities.get(position).getPinyin();
			if(!TextUtils.isEmpty(letter)){
				if("热门".equals(letter))
					letter="热门城市";
				else if("当前".equals(letter))
					letter="当前城市";
				else
					letter=letter.subSequence(0, 1).toString().toUpperCase();
				holder.title.setText(letter);
			}
			return convertView;
		}
		

		@Override
		public long getHeaderId(int position) {
			
			if(cities.get(position) != null && cities.get(position).getPinyin() !=null){
				return cities.get(position).getPinyin().substring(0, 1).toUpperCase().charAt(0);
				
			}
			return 0;
		}


		@Override
		public List<City> getIndexItems() {
			return cities;
		}


		@Override
		public String[] getMSections() {
			List<String> groups = new ArrayList<String>();
			if (!StringUtil.isEmpty(newcityList)) {
				for (City item : newcityList) {
					if (item != null && item.getPinyin() != null && !groups.contains(item.getPinyin())) {
						groups.add(item.getPinyin());
					}
				}

			}
			// 如果组列表不为空
			if(!StringUtil.isEmpty(groups))
			{
				mSectionsNormal = new String[groups.size()];
				// 把groups转换为 String[] mSectionsNormal
				groups.toArray(mSectionsNormal);
			}
			return mSectionsNormal;
		}
		
		/**
		 * Shows every hot city in one grid; taps on the grid go to onCitySelected.
		 */
		private  View getHotView(int position, ViewGroup parent)
		{			
			 View view = ((Activity) context).getLayoutInflater().inflate(R.layout.querycity_list_hot, parent, false);
			CityListLay gridView = (CityListLay) view.findViewById(R.id.grideView);
			gridView.setData(HotcityList,0);
			gridView.setOnCitySelectedListener(ChooseAddressActivity.this);
			return view;
		}
		
		/**
		 * Tapping refresh puts currentCity back into its locating state, so taps on the row are
		 * ignored until onNotify replaces it.
		 */
		private  View getLocationView(int position, ViewGroup parent)
		{
			View view = ((Activity) context).getLayoutInflater().inflate(R.layout.locationcity_list_item, parent, false);
			final TextView nameView = (TextView) view.findViewById(R.id.location_city);
			ImageView refreshImg 	=(ImageView)view.findViewById(R.id.refresn_img);

			nameView.setText(cities.get(position).showText);
			
			refreshImg.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					nameView.setText("正在定位城市..");
					currentCity.showText="正在定位城市..";	
					currentCity.cityCode = locationLoadingCode;
					if(act==null)
						act = new MainActivity();
					act.startLocation();
				}
			});


			return view;			 
		}

	}


	@Override
	public void onHeaderClick(StickyListHeadersListView l, View header,
			int itemPosition, long headerId, boolean currentlySticky)
	{
	}
		

	@Override
	public void onStickyHeaderOffsetChanged(StickyListHeadersListView l,
			View header, int offset)
	{
	}

	@Override
	public void onCitySelected(City city)
	{		
		chooseDistrict(city);
	}

	/**
	 * The result is set only when both values are present, but the activity finishes in every
	 * case.
	 */
	@Override
	public void onChooseDistrict(DistrictDetailInfo district, City city)
	{
		if(district != null && city != null)
		{
			Intent intent = new Intent();
		    intent.putExtra("selectCity", city);
		    intent.putExtra("selectDistrict", district);
		    setResult(RESULT_CHOOSEDISTRICT, intent);
		}
		finish();
	}

	@Override
	public void onFailureLocation()
	{

		
	}
	@Override
	public void onSaveInstanceState(Bundle outState){
		outState.putSerializable("list", (Serializable)cityList);
		outState.putSerializable("currentCity",currentCity);
		outState.putSerializable("locationCity",locationCity);
		outState.putSerializable("HotcityList", (Serializable)HotcityList);
		
		super.onSaveInstanceState(outState);
	}
	/**
	 * Copies name, districts and province onto the given city. The first pass takes an exact name
	 * or code match in cityList; the second pass accepts a hot city whose name contains the given
	 * name. Both passes run, so a hot match overwrites the first. Each pass needs non-null names
	 * and codes on both sides.
	 */
	private void locationCityFindCityList(City city)
	{
		if(city==null)
		{
			return;
		}
		if(cityList!=null)
		for(City findCity:cityList)
		{			
			if(findCity==null)
				continue;
			if(findCity.cityName==null)
				continue;
			if(city==null||city.cityName==null)
				continue;
			if(city.cityCode==null||findCity.cityCode==null)
				continue;
			if(findCity.cityName.equals(city.cityName)||findCity.cityCode.equals(city.cityCode))
			{
				city.cityName=findCity.cityName;
				city.districts=findCity.districts;
				city.provinceName=findCity.provinceName;
				city.provinceCode=findCity.provinceCode;
				break;
			}
		}
		if(HotcityList!=null)
		for(City findCity:HotcityList)
		{			
			if(findCity==null)
				continue;
			if(findCity.cityName==null)
				continue;
			if(city==null||city.cityName==null)
				continue;
			if(city.cityCode==null||findCity.cityCode==null)
				continue;
			if(findCity.cityName.contains(city.cityName)||findCity.cityCode.equals(city.cityCode))
			{
				city.cityName=findCity.cityName;
				city.districts=findCity.districts;
				city.provinceName=findCity.provinceName;
				city.provinceCode=findCity.provinceCode;
				break;
			}			
				
		}
	}
}
