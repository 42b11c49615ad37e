/*
 * A search dialog for hotels, cities, brands, landmarks, coordinates and travel services. On
 * creation it fills in-memory recommendation lists, either from a SearchDataCache or by requesting
 * them from the server when the stored API version differs or the cache is empty, and shows them
 * as tag chips. When the user is logged in it also requests the usual-hotel list and the
 * third-party service URLs. Each text change runs homeGeneralSearch, which matches the keyword
 * against those lists, fills the shared searchResults list and starts an asynchronous AMap POI
 * search whose callback appends more rows to the same adapter. Tapping a row saves it to a
 * per-user history in preferences, reports the keyword to the server and dispatches on actionType
 * to a hotel list, hotel detail, H5 page or booking flow.
 */
package com.almenex.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.pelvevik.Common.AppHelper;
import com.pelvevik.Common.BaseDialogFragment;
import com.pelvevik.Common.CommonUtils;
import com.pelvevik.Common.DialogUtil;
import com.almenex.util.json.JsonUtil;
import com.pelvevik.Common.MyApplication;
import com.pelvevik.Common.PreferenceUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.UI.PromotionSalesHotelListActivity;
import com.pelvevik.UI.fragment.My.ActionCallback;
import com.pelvevik.UI.fragment.My.LoginFragment;
import com.pelvevik.biz.HttpUtils;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.parser.OauthUrlParser;
import com.pelvevik.biz.parser.ResponseParser;
import com.pelvevik.entity.AppEntity;
import com.pelvevik.entity.City;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.HotelQueryEntity;
import com.pelvevik.entity.OauthURL;
import com.pelvevik.hotel.HotelDetailActivity;
import com.pelvevik.hotel.HotelDetailFacilityWebViewActivity;
import com.pelvevik.hotel.HotelListActivity;
import com.pelvevik.memberCenter.CheckInActivity;
import com.pelvevik.widget.LoadingView;
import com.pelvevik.widget.XListView;
import com.pelvevik.widget.flow.FlowLayout;
import com.almenex.home.cache.SearchDataCache;
import com.almenex.home.parser.GeneralSearchParser;
import com.almenex.home.parser.UsualHotelParser;
import com.almenex.home.homeEntity.BrandEntity;
import com.almenex.home.homeEntity.CityHotel;
import com.almenex.home.homeEntity.CityPoiId;
import com.almenex.home.homeEntity.DefaultRecommendSearchData;
import com.almenex.home.homeEntity.GaoDeCode;
import com.almenex.home.homeEntity.GeneralSearch;
import com.almenex.home.homeEntity.GeneralSearchShow;
import com.almenex.home.homeEntity.PayloadHotCommentEntity;
import com.almenex.widget.flowlinesize.FlowLayoutDD;
import com.na517.flight.FlightSearchActivity;
import com.na517.model.Na517UserInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 全局广义搜索
 */
public class FMHomeSearch extends BaseDialogFragment implements TextWatcher,View.OnClickListener,AdapterView.OnItemClickListener,PoiSearch.OnPoiSearchListener,ActionCallback {
	/**
	 * Request ids passed inside RequestInfo and switched on in onResponseSuccess to tell the three
	 * responses apart, so they must stay distinct from each other.
	 */
	public static final int REQUEST_ID_QueryGSUserHotelList = 3;
	public static final int REQUEST_ID_QueryGeneralSearch = 1;
	public static final int REQUEST_ID_GetOauthURL = 5;


	/**
	 * Tag chip sizing in dp: the text size is applied with COMPLEX_UNIT_DIP, and the padding and
	 * margin values are converted with dip2px in showRecommend before use.
	 */
	public static final int TAGSTEXTSIZE = 14;
	public static final int TAGSPADDING  = 14;
	public static final int TAGSPADDING1 = 4;
	public static final int TAGSMARGIN = 10;
	public static final int TAGSMAXWIDTH = 140;

	/**
	 * Root view inflated in onCreateView; initView looks up every child from it, so it must be
	 * assigned before initView runs.
	 */
	private View view;
	/**
	 * Inflater kept from onCreateView and reused later for history rows, split lines and adapter
	 * rows, so the adapter only works after onCreateView.
	 */
	LayoutInflater inflater;
	private XListView homeSearchLV;
	EditText searchET;
	/**
	 * Pre-search panel holding history and recommendation tags; onTextChanged swaps it with
	 * homeSearchLV depending on whether the trimmed keyword is empty.
	 */
	private ScrollView searchBeforeLL;
	private RelativeLayout searchRL;
	private LinearLayout homeSearchHistoryLLay;
	/**
	 * recommendFLay holds the city chips and recommendFLay1 holds the brand, hotel and landmark
	 * chips for the current city; showRecommend clears and rebuilds both.
	 */
	private FlowLayoutDD recommendFLay;
	private FlowLayout recommendFLay1;
	private TextView search_historyclearTV;
	private ImageView clearTXT;
	private TextView home_search_cancelTV;
	/**
	 * Started by searchFromGaoDe before each POI query and finished in onPoiSearched.
	 */
	private LoadingView gsearchLoadView;

	List<GaoDeCode> gaoDeCodeList;

	private DefaultRecommendSearchData defRecommendData;

	/**
	 * Container for the history rows; showHistory removes all its children and refills it on every
	 * call.
	 */
	private LinearLayout homesearchHistoryList;

	/**记录是否已经有数据，如果有数据的话则不需要重新再刷新*/
	private boolean haveData = false;

	/**
	 * Needs the fragment to be attached, because it fetches the input method manager through
	 * getActivity().
	 */
	public void showInputMethod(View v){
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
		imm.showSoftInput(v, 0);   
	}

	/**
	 * The fragment is created without arguments; all of its state is loaded in onCreateView and
	 * onResume.
	 */
	public static FMHomeSearch GetInstance(){
		FMHomeSearch fragment = new FMHomeSearch();
		return fragment;
	}

	/**
	 * initView must run before initData, because initData reaches onRefreshData or showRecommend,
	 * which use the views that initView looks up. The layout is inflated with a null parent, so
	 * its root layout params are dropped.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.fm_home_search, null);
		this.inflater = inflater;
		initView();
		initData(null);
		return view;
	}

	/**搜索光标动画*/
	private void setMyAnimation(float toX){
		// Moves the search field horizontally from 0 to toX pixels in 500 ms at constant speed;
		// SearchAnimationListener receives the animation callbacks.
		TranslateAnimation ta = new TranslateAnimation(0, toX, 0, 0); 
		ta.setAnimationListener(new SearchAnimationListener(this)); 
		ta.setInterpolator(new LinearInterpolator()); 
		ta.setDuration(500); 
		searchET.startAnimation(ta);
	}

	/**
	 * The offset is the gap between the left edges of the two views. For example, with searchRL at
	 * 0 and searchET at 48, toX is -48 and the field slides 48 px left. Both positions are only
	 * valid after layout.
	 */
	final void initMyAnimation(){
		int toX = searchRL.getLeft()-searchET.getLeft();
		setMyAnimation(toX);
	}

	public void initView(){
		gsearchLoadView = (LoadingView) view.findViewById(R.id.gsearchLoadView);

		home_search_cancelTV = (TextView) view.findViewById(R.id.home_search_cancelTV);
		searchBeforeLL = (ScrollView) view.findViewById(R.id.searchBeforeLL);
		homeSearchHistoryLLay = (LinearLayout) view.findViewById(R.id.home_search_historyLL);
		search_historyclearTV = (TextView) view.findViewById(R.id.search_historyclearTV);
		homesearchHistoryList = (LinearLayout) view.findViewById(R.id.homesearchHistoryList);
		homeSearchLV = (XListView) view.findViewById(R.id.homeSearchLV);
		recommendFLay = (FlowLayoutDD) view.findViewById(R.id.home_search_recommendFL);
		recommendFLay1= (FlowLayout) view.findViewById(R.id.home_search_recommendFL1);

		searchET = (EditText) view.findViewById(R.id.searchET);
		Drawable leftDrawable=getResources().getDrawable(R.drawable.search_icon_002);
		int dp15=CommonUtils.dip2px(getActivity(), 15);
		// setCompoundDrawables uses the drawable's bounds as they are, so the 15 dp square bounds
		// must be set first, or the icon would not be drawn at the intended size.
		leftDrawable.setBounds(0, 0, dp15, dp15);
		searchET.setCompoundDrawables(leftDrawable,null, null, null);
		searchRL = (RelativeLayout) view.findViewById(R.id.searchRL);
		clearTXT = (ImageView) view.findViewById(R.id.clearTXT);
		// Runs SearchDelayedRunnable on the edit text's message queue 400 ms after the views are
		// set up.
		searchET.postDelayed(new SearchDelayedRunnable(this), 400);
		// From here on every edit triggers onTextChanged and, with that, a full local and POI
		// search.
		searchET.addTextChangedListener(this);
		search_historyclearTV.setOnClickListener(this);
		home_search_cancelTV.setOnClickListener(this);
		clearTXT.setOnClickListener(this);
		homeSearchLV.setOnItemClickListener(this);
	}

	private void initGaoDeCode(){

		// GaoDeCodeLoader runs on a new plain thread, off the UI thread, and gets a reference to
		// this fragment.
		new Thread(new GaoDeCodeLoader(this)).start();//启动线程	
	}



	/**
	 * City whose zoneCode scopes the POI search and whose name and code head the recommendations;
	 * initData fills it lazily and showRecommend recomputes it on every call.
	 */
	private City locationCity;
	/**
	 * dataEntity is null on the first call from onCreateView and is the freshly filled cache when
	 * called from onResponseSuccess. A logged-in user additionally triggers the OAuth URL and
	 * usual-hotel requests on every call.
	 */
	private void initData(SearchDataCache dataEntity) {
		if (locationCity == null) {
			locationCity = City.GenerateLastCity();
		}
		GuestInfo guest = GuestInfo.GetInstance();
		// The login test used throughout the class is a non-null GuestInfo with a non-empty
		// MemberID.
		if (guest!=null && !StringUtil.isEmpty(guest.MemberID)) {//当前用户已登录
			// Cleared so that the OAuth response to the request below only stores the URLs and
			// does not start a booking.
			isBuyTicket = false;
			GetWebURL();
			HttpUtils.send(getActivity(), new RequestInfo(REQUEST_ID_QueryGSUserHotelList,"/local/guest/QueryUsualHotel/",null,new UsualHotelParser(),this,true));
			Log.i("ldd1", "请求通用搜索  用户常住酒店数据的网络了");
		}
		/*推荐标签缓存*/
		AppEntity entity = AppEntity.GetInstance(getActivity());
		String oldVersion=PreferenceUtil.getString("homeSeachRecommendVersion", null);
		// A refresh happens when no server data has arrived yet and the API version is missing or
		// differs from the saved one. For example, saved "3.1" and current "3.2" requests data and
		// returns here. The saved version is only updated after a successful response, so a failed
		// request retries on the next open.
		if (!haveData && (entity == null || StringUtil.isEmpty(entity.ApiVersion) || !entity.ApiVersion.trim().equals(oldVersion))) {//新版本
			onRefreshData();
			return;
		}
		if (dataEntity==null) {
			dataEntity = new SearchDataCache();
		}
		// Every list is read from the same cache object, and all reads must happen before
		// dataEntity.clear() below.
		ppList = GeneralSearchParser.getPpList(dataEntity);
		hPpList= GeneralSearchParser.getHotPpList(dataEntity);
		csList = GeneralSearchParser.getCsList(dataEntity);
		hotCsList = GeneralSearchParser.getHotCsList(dataEntity);
		landMarkList = GeneralSearchParser.getLandMarkList(dataEntity);
		hotelList = GeneralSearchParser.getHotelList(dataEntity);
		geoList = GeneralSearchParser.getGeoList(dataEntity);
		dataEntity.clear();
		// geoList is not part of this emptiness check. The haveData guard stops the second pass,
		// started from onResponseSuccess, from requesting again when the server sent empty lists.
		if (!haveData && isEmptyList(ppList) && isEmptyList(hPpList) && isEmptyList(csList) && isEmptyList(hotCsList) && isEmptyList(landMarkList) && isEmptyList(hotelList)) {
			onRefreshData();
			return;
		}
		showRecommend();
	}

	private boolean isEmptyList(List<?> list) {
		// Null and size 0 both count as empty.
		return list == null || list.size() <= 0;
	}

	/**
	 * Gate read by onPoiSearched, which only processes POI results while it is 0 or less;
	 * searchFromGaoDe resets it to 0 before each query.
	 */
	int tipSize = 0;
	/**获取服务器请求*/
	private void onRefreshData(){
		recommendFLay.setVisibility(View.GONE);
		String apiVersion = "";
		AppEntity entity = AppEntity.GetInstance(getActivity());
		if (entity != null && !StringUtil.isEmpty(entity.ApiVersion))
				apiVersion = entity.ApiVersion;
		try {
			HttpUtils.send(getActivity(), new RequestInfo(REQUEST_ID_QueryGeneralSearch,"/local/Hotel/QueryGeneralSearch/",new JSONObject().put("apiVersion", apiVersion),new GeneralSearchParser(),this,false));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i("ldd1", "请求通用搜索数据的网络了");
	}
	/**
	 * 高德搜索关键字
	 */
	private PoiSearch.Query query;
	/**
	 * Recommendation lists filled in initData from the cache: ppList, hotelList and landMarkList
	 * feed the chips, while hPpList, csList, hotCsList, landMarkList and geoList feed keyword
	 * matching.
	 */
	private List<GeneralSearch> ppList,hPpList; // 品牌
	/**
	 * Usual hotels of the logged-in user, set from the QueryGSUserHotelList response; it stays
	 * null for guests, so searchMyHotel then returns null.
	 */
	private List<GeneralSearch> czHotelList; // 常住
	private List<GeneralSearch> hotCsList,csList; // 城市
	private List<GeneralSearch> landMarkList; // 地标
	private List<GeneralSearch> hotelList ; //酒店
	private List<GeneralSearch> geoList;// 坐标
	private PoiSearch poiSearch;
	private PoiResult result = null;
	private String poiCityCode;
	/**
	 * POI paging: at most 20 items per page, and page number 0 is the first page.
	 */
	private int poiSearchNum = 20;
	private int poiSearchPage = 0;
	/**
	 * 搜索我的酒店
	 */
	private List<GeneralSearchShow> searchMyHotel(String keyword){
		// Returns up to three usual hotels whose trimmed name contains the keyword, or null. The
		// counter starts at 1 and the loop breaks once it reaches 3 after an add, so the third
		// match ends the scan. The top line is set only when the match is at list index 0, not on
		// the first match found.
		if (czHotelList!=null) {
			List<GeneralSearchShow> showList=new ArrayList<GeneralSearchShow>();
			int searchMYHTipMaxSize=3;
			int searchMYHTipSize=1;
			for (int i = 0,len = czHotelList.size(); i < len; i++) {
				GeneralSearch myH = czHotelList.get(i);
				if (myH.Name!=null) {
					String myName1=myH.Name.trim();
					if (myName1.contains(keyword)) {
						GeneralSearchShow item=new GeneralSearchShow();
						item.actionType=2;
						item.dataType=1;// 酒店名称
						item.iconId=R.drawable.icon_gsearch_fav;
						item.sNameStr=myName1;
						item.sHotelId=myH.Code;
						// Every occurrence of the keyword is wrapped in a font tag; the adapter
						// renders it with Html.fromHtml, so the keyword appears in lightColor.
						item.showStr=myName1.replace(keyword, "<font color="+lightColor+">"+keyword+"</font>");
						item.showHistoryStr=myName1;
						if (i==0) item.isShowTopLine=true;
						item.isShowBottomLine=1;
						showList.add(item);
						if (searchMYHTipSize>=searchMYHTipMaxSize) {
							break;
						}
						searchMYHTipSize++;
					}
				}
			}
			if (showList.size()>0) {
				return showList;
			}
		}
		return null;
	}
	/**搜索酒店*/
	private List<GeneralSearchShow> searchHotel(String keyword){
		return null;
	}

	/**
	 * 搜索城市
	 */
	private boolean isUniqueCity=false;
	/**
	 * Matches csList by trimmed Name. When exactly one city row results, the first hotCsList entry
	 * whose name contains that city adds payload rows: hour rooms, brand+city, landmarks, hotels
	 * with distance and transport services. Returns null when nothing matched.
	 */
	private List<GeneralSearchShow> searchCity(String keyword){
		isUniqueCity=false;
		List<GeneralSearchShow> showList=new ArrayList<GeneralSearchShow>();
		String lightKeyword="<font color="+lightColor+">"+keyword+"</font>";
		
		if (csList!=null) {
			// Ensures that only the first city row added gets the top divider.
			boolean addOnlyone=true;
			for (int i = 0,len = csList.size(); i < len; i++) {
				GeneralSearch cs = csList.get(i);
				if (cs.Name != null && cs.Name.trim().contains(keyword)) {
					GeneralSearchShow item=new GeneralSearchShow();
					item.actionType=1; // 查询酒店
					item.dataType=0;//城市
					item.iconId=R.drawable.icon_gsearch_location;
					item.sCityStr=cs.Name.trim();
					item.sCityCodeStr=cs.Code;
					String cityName=cs.CityName;
					if (StringUtil.isBlank(cityName)) {
						// The item is already built at this point but is thrown away, so cities
						// without a CityName never show up and do not count toward the unique-city
						// test.
						continue;
					}
					item.showStr=cityName.replace(keyword, lightKeyword) +"的所有酒店";
					item.showHistoryStr=cityName+"的所有酒店";
					if (addOnlyone) {
						item.isShowTopLine=true;
						addOnlyone = false;
					}
					item.isShowBottomLine=1;
					showList.add(item);
				}
			}
			// The payload expansion only happens for a single match. For example, a keyword that
			// matches two cities yields just those two rows with no extras.
			if (showList.size()==1) {
				isUniqueCity=true;
				if (hotCsList!=null) {
					GeneralSearchShow lastShow = showList.get(0);
					String cityName1="";
					String cityFullName="";
					for (int i = 0,len = hotCsList.size(); i < len; i++) {
						GeneralSearch cs = hotCsList.get(i);
						// The hotCsList lookup uses contains on the unique row's trimmed name, and
						// the loop stops at the first hit whether or not that entry's CityName is
						// blank.
						if (cs.Name != null && cs.Name.trim().contains(lastShow.sCityStr)) {
							cityName1=cs.Name.trim();
							if (StringUtil.isBlank(cs.CityName)) {
								break;
							}
							cityFullName=cs.CityName;
							PayloadHotCommentEntity pl = cs.PayloadHotCommentEntity;
							if (pl != null) {
								if (!StringUtil.isEmpty(pl.citySearchType)) {
									// citySearchType is a comma-separated code list; only the
									// value "2" produces a row, sending an hour-room query via
									// sRoomTypeStr, and any other value is skipped.
									String[] data = pl.citySearchType.split(",");
									for (int j = 0; j < data.length; j++) {
										GeneralSearchShow item=new GeneralSearchShow();
										item.actionType=1; // 查询酒店
										item.dataType=8;//时租房
										item.iconId=R.drawable.icon_gsearch_location;
										item.sCityStr=cityName1; // 城市中文名称
										item.sCityCodeStr=cs.Code; // 城市code
										item.isShowBottomLine=1;
										
										String tempData = data[j].trim();
										//"1"表示是不是有露天温泉酒店，若有，则为”1“，  “2”表示是不是有时租房，若有，则为”2“，  多个以逗号分隔
										if (tempData.equals("2")) {
											item.sRoomTypeStr="2";
											item.showStr=cityFullName.replace(keyword, lightKeyword) +"，所有时租房酒店";
											item.showHistoryStr=cityFullName +"，所有时租房酒店";
											showList.add(item);
										}
									}
								}
								if (!StringUtil.isEmpty(pl.cityBrand)) {
									// Brand codes "1" to "9" each set a brand name and the same
									// style code that getHotelStyle returns for that name.
									// goToSearch sends sLandmarkId as hotelStyle for dataType 9.
									String[] data = pl.cityBrand.split(",");
									for (int j = 0; j < data.length; j++) {
										GeneralSearchShow item=new GeneralSearchShow();
										item.actionType=1; // 查询酒店
										item.dataType=9;//品牌+城市
										item.iconId=R.drawable.icon_gsearch_location;
										item.sCityStr=cityName1; // 城市中文名称
										item.sCityCodeStr=cs.Code; // 城市code
										item.isShowBottomLine=1;
										//品牌编号"1"~"9"，多个以逗号分隔
										String tempData = data[j].trim();
										if (tempData.equals("1")) {
											item.sBrandStr="禧玥"; // 品牌名称
											item.sLandmarkId="XY";
											item.showStr=cityFullName.replace(keyword, lightKeyword) +"，所有禧玥酒店";
											item.showHistoryStr=cityFullName+"，所有禧玥酒店";
										} 
										else if (tempData.equals("2")) {
											item.sBrandStr="漫心"; // 品牌名称
											item.sLandmarkId="MX";
											item.showStr=cityFullName.replace(keyword, lightKeyword) +"，所有漫心酒店";
											item.showHistoryStr=cityFullName+"，所有漫心酒店";
										}
										else if (tempData.equals("3")) {
											item.sBrandStr="美居"; // 品牌名称
											item.sLandmarkId="MJ";
											item.showStr=cityFullName.replace(keyword, lightKeyword) +"，所有美居酒店";
											item.showHistoryStr=cityFullName+"，所有美居酒店";
										}
										else if (tempData.equals("4")) {
											item.sBrandStr="全季"; // 品牌名称
											item.sLandmarkId="HT";
											item.showStr=cityFullName.replace(keyword, lightKeyword) +"，所有全季酒店";
											item.showHistoryStr=cityFullName+"，所有全季酒店";
										}
										else if (tempData.equals("5")) {
											item.sBrandStr="星程"; // 品牌名称
											item.sLandmarkId="XC";
											item.showStr=cityFullName.replace(keyword, lightKeyword) +"，所有星程酒店";
											item.showHistoryStr=cityFullName +"，所有星程酒店";
										}
										else if (tempData.equals("6")) {
											item.sBrandStr="宜必思"; // 品牌名称
											item.sLandmarkId="YBS";
											item.showStr=cityFullName.replace(keyword, lightKeyword) +"，所有宜必思酒店";
											item.showHistoryStr=cityFullName +"，所有宜必思酒店";
										}
										else if (tempData.equals("7")) {
											item.sBrandStr="汉庭"; // 品牌名称
											item.sLandmarkId="HK";
											item.showStr=cityFullName.replace(keyword, lightKeyword)+"，所有汉庭酒店";
											item.showHistoryStr=cityFullName +"，所有汉庭酒店";
										}
										else if (tempData.equals("8")) {
											item.sBrandStr="怡莱"; // 品牌名称
											item.sLandmarkId="YL";
											item.showStr=cityFullName.replace(keyword, lightKeyword) +"，所有怡莱酒店";
											item.showHistoryStr=cityFullName +"，所有怡莱酒店";
										}
										else if (tempData.equals("9")) {
											item.sBrandStr="海友"; // 品牌名称
											item.sLandmarkId="HZ";
											item.showStr=cityFullName.replace(keyword, lightKeyword) +"，所有海友酒店";
											item.showHistoryStr=cityFullName +"，所有海友酒店";
										}
										showList.add(item);
									}
								}
								// Each cityPoiId entry becomes a landmark row (dataType 3) whose
								// poiId is used as the area code when the row is opened.
								if (pl.cityPoiId != null) {//坐标
									for (int j = 0; j < pl.cityPoiId.size(); j++) {
										CityPoiId data = pl.cityPoiId.get(j);
										GeneralSearchShow item=new GeneralSearchShow();
										item.actionType=1; // 查询酒店
										item.dataType=3; // 地标
										item.iconId=R.drawable.icon_gsearch_location;
										item.sCityStr=cityName1; // 城市中文名称
										item.sCityCodeStr=cs.Code; // 城市code
										item.isShowBottomLine=1;
										item.sLandmarkStr=data.poiName; // 地标名称
										item.sLandmarkId=data.poiId; // 地标code
										item.showStr=cityFullName.replace(keyword, lightKeyword) +"，"+item.sLandmarkStr+"附近的酒店";
										item.showHistoryStr=cityFullName +"附近的酒店";
										showList.add(item);
									}
								}
								// Each cityHotel entry becomes a hotel-detail row; a distance
								// label is only added when the device's current city name contains
								// this city's full name.
								if (pl.cityHotel != null) {//酒店
									for (int j = 0; j < pl.cityHotel.size(); j++) {
										CityHotel data = pl.cityHotel.get(j);
										GeneralSearchShow item=new GeneralSearchShow();
										item.actionType=2; // 酒店详情
										item.dataType=1; // 酒店名称
										item.iconId=R.drawable.icon_gsearch_hotel;
										item.sCityStr=cityName1; // 城市中文名称
										item.sCityCodeStr=cs.Code; // 城市code
										item.sNameStr=data.hotelName; // 酒店名称
										item.sHotelId=data.hotelId; // 酒店code

										if (AppHelper.myLocation!=null && AppHelper.myLocation.cityName.indexOf(cityFullName) > -1) {
											double distance = 0;
											// hotelXy is read in the order [0],[1] as
											// LatLng(latitude, longitude), while the device
											// geoinfo is read in the order [1],[0], because it is
											// stored as longitude|latitude. Either string must
											// split into exactly two parts.
											String[] hotelXY=data.hotelXy.split("\\|");
											String[] cityXY = AppHelper.myLocation.geoinfo.split("\\|");
											if (hotelXY.length==2 && cityXY.length==2) {
												LatLng hotelLatLng = new LatLng(Double.parseDouble(hotelXY[0]), Double.parseDouble(hotelXY[1]));
												LatLng cityLatLng = new LatLng(Double.parseDouble(cityXY[1]), Double.parseDouble(cityXY[0]));
												distance=AMapUtils.calculateLineDistance(cityLatLng, hotelLatLng);
												// A distance above 1000 m is shown in km, rounded
												// half-up to one decimal; for example, 2345.6
												// becomes 2.3km. Anything else is shown in metres,
												// so 812.34 becomes 812.3m and exactly 1000 becomes
												// 1000.0m. A distance of 0 gets no label.
												if (distance>0) {
													if (distance > 1000) {
														item.txt1 = new BigDecimal(distance / 1000.0).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue() + "km";
													}else {
														item.txt1= new BigDecimal(distance).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue() + "m";
													}
												}
											}
										}
										item.txt2=data.hotelGroup;
										if (j==0) item.isShowTopLine=true;
										item.isShowBottomLine=1;
										item.showStr=item.sNameStr.replace(keyword, lightKeyword);
										item.showHistoryStr=item.sNameStr;
										showList.add(item);
									}
								}
								
								// Transport codes "1" to "5" set actionType 4 to 8, which
								// goToSearch turns into booking flows; these rows carry no
								// dataType.
								if (!StringUtil.isEmpty(pl.cityTraficType)) {
									String[] data = pl.cityTraficType.split(",");
									for (int j = 0; j < data.length; j++) {
										GeneralSearchShow item=new GeneralSearchShow();
										item.sCityStr=cityName1; // 城市中文名称
										item.sCityCodeStr=cs.Code; // 城市code
										if (j==0) item.isShowTopLine=true;
										item.isShowBottomLine=1;
										//交通工具 "1"：表示 飞机票，若有则返回”1“，  “2”表示 火车票，若有则返回”2“，  “3”表示 汽车票，若有则返回”3“， “4”表示 出租车，若有则返回”4“，  “5”表示 专车，若有则返回”5“，多个以逗号分隔
										String tempData = data[j].trim();
										if (tempData.equals("1")) {
											item.actionType=4; // 查询机票
											item.iconId=R.drawable.icon_gsearch_plane;
											item.showStr="买去"+cityFullName.replace(keyword, lightKeyword) +"的机票";
											item.showHistoryStr="买去"+cityFullName+"的机票";
										} 
										else if (tempData.equals("2")) {
											item.actionType=5; // 查询火车票
											item.iconId=R.drawable.icon_gsearch_train;
											item.showStr="买去"+cityFullName.replace(keyword, lightKeyword) +"的火车票";
											item.showHistoryStr="买去"+cityFullName+"的火车票";
										}
										else if (tempData.equals("3")) {
											item.actionType=6; // 查询汽车票
											item.iconId=R.drawable.icon_gsearch_bus;
											item.showStr="买去"+cityFullName.replace(keyword, lightKeyword) +"的汽车票";
											item.showHistoryStr="买去"+cityFullName +"的汽车票";
										}
										else if (tempData.equals("4")) {
											item.actionType=7; // 查询出租车
											item.iconId=R.drawable.icon_gsearch_car;
											item.showStr=cityFullName.replace(keyword, lightKeyword) +"的出租车服务";
											item.showHistoryStr=cityFullName +"的出租车";
										}
										else if (tempData.equals("5")) {
											item.actionType=8; // 查询专车
											item.iconId=R.drawable.icon_gsearch_car;
											item.showStr=cityFullName.replace(keyword, lightKeyword) +"的专车服务";
											item.showHistoryStr=cityFullName +"的用车服务";
										}
										showList.add(item);
									}
								}
							}
							// Only the first matching hot city adds payload rows.
							break;
						}
					}
				}
			}
			if (showList.size()>0) {
				return showList;
			}
		}
		return null;
	}
	
	/**
	 * Maps a brand display name to the style code sent as hotelStyle; two names share one code in
	 * two cases. Unknown names give "", which makes goToSearch skip both brand branches because
	 * they need a non-empty sLandmarkId.
	 */
	private String getHotelStyle(String name) {
		if ("全季".equals(name)) {
			return "HT";
		}else if ("星程".equals(name)) {
			return "XC";
		}else if ("汉庭".equals(name)) {
			return "HK";
		}else if ("汉庭2".equals(name)) {
			return "HK";
		}else if ("海友".equals(name)) {
			return "HZ";
		}else if ("漫心".equals(name)) {
			return "MX";
		}else if ("禧玥".equals(name)) {
			return "XY";
		}else if ("怡莱".equals(name)) {
			return "YL";
		}else if ("宜必思".equals(name)) {
			return "YBS";
		}else if ("美居".equals(name)) {
			return "MJ";
		}else if ("精选".equals(name)) {
			return "JX";
		}else if ("美爵".equals(name)) {
			return "MJU";
		}else if ("诺富特".equals(name)) {
			return "NVT";
		}else if ("宜必思(尚品)".equals(name)) {
			return "YBS";
		}else {
			return "";
		}
	}
	/**
	 * Brand rows set no iconId, so this positive resource id is what makes the adapter show the
	 * large icon. Unknown names fall back to the default item background.
	 */
	private int getBigIconId(String name) {
	if ("全季".equals(name)) {
			return R.drawable.icon_gsearch_qj;
		}else if ("星程".equals(name)) {
			return R.drawable.icon_gsearch_xc;
		}else if ("汉庭".equals(name)) {
			return R.drawable.icon_gsearch_ht;
		}else if ("海友".equals(name)) {
			return R.drawable.icon_gsearch_hy;
		}else if ("漫心".equals(name)) {
			return R.drawable.icon_gsearch_mx;
		}else if ("禧玥".equals(name)) {
			return R.drawable.icon_gsearch_xy;
		}else if ("怡莱".equals(name)) {
			return R.drawable.icon_gsearch_el;
		}else if ("宜必思".equals(name)) {
			return R.drawable.icon_gsearch_ybs;
		}else if ("美居".equals(name)) {
			return R.drawable.icon_gsearch_mj;
		}else {
			return R.drawable.hoteldetail_defaultbg_item;
		}
	}

	/**查找品牌*/
	private List<GeneralSearchShow> searchBrands(String keyword) {
		// Matches hPpList by trimmed name; a brand is only listed when it has a BrandEntity. Each
		// "code|name" pair in the comma-separated brand.cityCode adds a brand+city row. For
		// example, "c1|N1,c2|N2" adds two rows, and a pair that lacks either half is skipped.
		List<GeneralSearchShow> showList=new ArrayList<GeneralSearchShow>();
		if (hPpList!=null) {
			for (int i = 0; i < hPpList.size(); i++) {
				GeneralSearch hPp = hPpList.get(i);
				if (hPp.Name!=null && hPp.Name.trim().contains(keyword)) {
					GeneralSearchShow item=new GeneralSearchShow();
					item.actionType=3; // 品牌说明页
					item.dataType=2; // 品牌名称
					String hPppName=hPp.Name.trim();
					item.sLandmarkId=getHotelStyle(hPppName);
					item.iconBigId=getBigIconId(hPppName);
					item.sBrandStr=hPppName;
					item.showStr=hPppName.replace(keyword, "<font color="+lightColor+">"+keyword+"</font>")+"品牌";
					item.showHistoryStr=hPppName+"品牌";
					// Every brand header row gets the top divider, so each brand starts a visually
					// separate group.
					item.isShowTopLine=true;
					item.isShowBottomLine=1;
					
					// 回显品牌信息
					BrandEntity brand=hPp.BrandEntity;
					if (brand!=null) {
						// 增加链接到品牌的H5
						item.txt1= brand.subTitle;// 描述
						item.sH5Str= brand.jumpUrl;// H5的链接
						showList.add(item);
						if (!StringUtil.isEmpty(brand.cityCode)) {
							String[] brandCityCode=brand.cityCode.split(",");
							for (int j = 0; j < brandCityCode.length; j++) {
								String[] item1 = brandCityCode[j].split("\\|");
								if (item1!=null && item1.length>=2 && !StringUtil.isBlank(item1[0]) && !StringUtil.isBlank(item1[1])) {
									GeneralSearchShow item2 = new GeneralSearchShow();
									item2.actionType=1; // 查询酒店
									item2.dataType=9; // 品牌+城市
									item2.iconId=R.drawable.icon_gsearch_location;
									item2.sBrandStr= hPppName;// 品牌名字
									item2.sLandmarkId=getHotelStyle(hPppName);
									item2.sCityCodeStr=item1[0]; // 城市code
									item2.sCityStr=item1[1]; // 城市中文名称
									item2.showStr=item2.sCityStr+"的所有"+hPppName.replace(keyword, "<font color="+lightColor+">"+keyword+"</font>")+"酒店";
									item2.showHistoryStr=item2.sCityStr+"的所有"+hPppName+"酒店";
									item2.isShowBottomLine=1;
									showList.add(item2);
								}
							}
						}
					}
				}
			}
			if (showList.size()>0) {
				return showList;
			}
		}
		return null;
	}

	/**搜索特殊地标*/
	private List<GeneralSearchShow> searchLandMark(String keyword) {
		// Matches landMarkList by trimmed name. Types 3, 4 and 5 map to areaType codes and any
		// other type leaves areaType null. Rows with a blank Payload, Code or CityName are dropped
		// after being built.
		List<GeneralSearchShow> showList=new ArrayList<GeneralSearchShow>();
		if (landMarkList!=null) {
			boolean addOnly2=true;
			for (int i = 0; i < landMarkList.size(); i++) {
				GeneralSearch landMark = landMarkList.get(i);
				if (landMark.Name!=null && landMark.Name.trim().contains(keyword)) {
					GeneralSearchShow item=new GeneralSearchShow();
					item.actionType=1; // 查询酒店
					item.dataType=3; // 地标
					if (landMark.Type==3) {
						item.areaType="SQ";
					} else if (landMark.Type==4) {
						item.areaType="XZ";
					} else if (landMark.Type==5) {
						item.areaType="JC";
					}
					item.iconId=R.drawable.icon_gsearch_location;
					String landMarkStr = landMark.Name.trim();
					item.sLandmarkStr=landMarkStr;
					if (StringUtil.isBlank(landMark.Payload) || StringUtil.isBlank(landMark.Code) || StringUtil.isBlank(landMark.CityName)) {
						continue;
					}
					item.sLandmarkId=landMark.Payload; // 地标code
					item.sCityCodeStr=landMark.Code; // 城市code
					item.sCityStr=landMark.CityName.trim(); // 城市中文名称
					if (StringUtil.isEmpty(item.sCityStr)) {
						continue;
					}
					// The city comes first in the text, then the highlighted landmark name.
					item.showStr=item.sCityStr+"，"+landMarkStr.replace(keyword, "<font color="+lightColor+">"+keyword+"</font>")+"附近的酒店";
					item.showHistoryStr=item.sCityStr+"，"+landMarkStr+"附近的酒店";
					if (addOnly2) {
						item.isShowTopLine=true;
						addOnly2 = false;
					}
					item.isShowBottomLine=1;
					showList.add(item);
				}
			}
			if (showList.size()>0) {
				return showList;
			}
		}
		return null;
	}
	/**搜索地理位置*/
	private List<GeneralSearchShow> searchGeoLandMark(String keyword) {
		// Matches geoList by trimmed name. Payload commas become "|" to match the x|y geoinfo
		// format that goToSearch sends as keywordGeo; for example, "121.4,31.2" becomes
		// "121.4|31.2".
		List<GeneralSearchShow> showList=new ArrayList<GeneralSearchShow>();
		if (geoList!=null) {
			boolean addOnly1=true;
			for (int i = 0; i < geoList.size(); i++) {
				GeneralSearch geo = geoList.get(i);
				String cityCode = "";
				if (geo.Name!=null && geo.Name.trim().contains(keyword)) {
					GeneralSearchShow item=new GeneralSearchShow();
					item.actionType=1; // 查询酒店
					item.dataType=10;// 坐标
					String geoPayload = null, geoCityName = null;
					// The assignments inside the test capture both fields, and the entry is
					// skipped unless both are non-blank.
					if (StringUtil.isBlank(geoPayload = geo.Payload) || StringUtil.isBlank(geoCityName = geo.CityName)) {
						continue;
					}
					item.geoinfo = geoPayload.replace(",", "|");
					item.iconId=R.drawable.icon_gsearch_location;
					String geoName = geo.Name.trim();
					// A null Code becomes "", so the row still opens a coordinate query, just
					// without a city code.
					cityCode = geo.Code==null ? "" : geo.Code;
					item.sCityCodeStr=cityCode ; // 城市code
					item.sCityStr=geoCityName.trim(); // 城市中文名称
					item.showStr=geoName.replace(keyword, "<font color="+lightColor+">"+keyword+"</font>")+"附近的酒店";
					item.showHistoryStr=geoName+"附近的酒店";
					if (addOnly1) {
						item.isShowTopLine=true;
						addOnly1 = false;
					}
					item.isShowBottomLine=1;
					showList.add(item);
				}
			}
			if (showList.size()>0) {
				return showList;
			}
		}
		return null;
	}
	/**搜索高德搜索*/
	private List<GeneralSearchShow> searchFromGaoDe(String keyword) {
		// Starts a new asynchronous POI query each time, scoped to locationCity's zoneCode or
		// unscoped when there is none; the rows arrive later in onPoiSearched. The returned list
		// is searchResults itself, and homeGeneralSearch ignores it.
		gsearchLoadView.startLoading();
		String cityCode="";
		if (locationCity != null && !TextUtils.isEmpty(locationCity.zoneCode)) {
			cityCode = locationCity.zoneCode;
		}
		// Kept in a field so onPoiSearched can compare each result's query with the latest one
		// with equals and ignore results that don't match.
		query = new PoiSearch.Query(keyword,"", cityCode);
		query.setPageSize(poiSearchNum);// 设置每页最多返回多少条poiitem
		query.setPageNum(poiSearchPage);// 设置查第一页
		poiSearch = new PoiSearch(getActivity(), query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
		tipSize=0;
		
		return searchResults;
	}
	
	@Override
	public void onPoiSearched(PoiResult result, int rcode) {
		gsearchLoadView.finished();
		if (rcode == 0) {
			if (result != null && result.getQuery() != null && tipSize<=0) {// 搜索poi的结果
				if (result.getQuery().equals(query)) {// 是否是同一条
					this.result = result;
					String queryStr = poiSearch.getQuery().getQueryString();
					List<PoiItem> poiItems = result.getPois();// 取得第一页的poiitem数据，页数从数字0开始
					// The return value is not used; the call has no effect on the rows built
					// below.
					result.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息
					if (poiItems != null && poiItems.size() > 0) {
						for (PoiItem item : poiItems) {//展示数据
							GeneralSearchShow item1=new GeneralSearchShow();
							item1.actionType=1; // 查询酒店
							item1.dataType=10; // 坐标
							item1.iconId=R.drawable.icon_gsearch;
							item1.sCityStr=item.getTitle(); // 城市中文名称
							item1.sCityCodeStr = item.getAdCode();
							// An ad code of at least four characters is cut to its first four, so
							// "123456" becomes "1234".
							if (!StringUtil.isEmpty(item1.sCityCodeStr) && item1.sCityCodeStr.length()>=4) {
								item1.sCityCodeStr = item1.sCityCodeStr.substring(0, 4);
							}
							item1.sNameStr=item.getTitle();// 地理名称
							String jd=item.getSnippet();
							if (!TextUtils.isEmpty(jd)) {
								// A non-empty snippet is appended in parentheses after the title,
								// both in the list text and in the history text.
								jd="("+jd+")";
							}
							// The highlight uses the query string taken from poiSearch rather than
							// the keyword parameter, because this callback has no keyword of its
							// own.
							item1.showStr=item1.sNameStr.replace(queryStr, "<font color="+lightColor+">"+queryStr+"</font>")+jd;
							item1.showHistoryStr=item.getTitle()+jd;
							LatLonPoint latLonPoint = item.getLatLonPoint();
							// Stored as longitude|latitude, the same order used by geoList rows
							// and sent as keywordGeo by goToSearch.
							item1.geoinfo=latLonPoint.getLongitude()+"|"+latLonPoint.getLatitude();// 地理坐标：   经度|纬度
							searchResults.add(item1);
						}
					} else if (searchResults.size() <= 0) {
						Toast.makeText(activity,
								getString(R.string.error_sug),
								Toast.LENGTH_SHORT).show();
					}
					
				}
			} else if (tipSize<=0 && searchResults.size() <= 0) {
				Toast.makeText(activity, getString(R.string.error_sug),Toast.LENGTH_SHORT).show();
			}
			//展示数据
			if (searchAdapter == null) {
				searchAdapter = new SearchResultAdapter(getActivity(), searchResults);
				homeSearchLV.setAdapter(searchAdapter);
			}else {
				searchAdapter.setData(searchResults);
				searchAdapter.notifyDataSetChanged();
			}
			if (gsearchLoadView.isShown()) {
				gsearchLoadView.finished();
			}
		} else if (rcode == 27) {
			if (searchResults.size() <= 0) {
				Toast.makeText(activity, getString(R.string.error_network),Toast.LENGTH_SHORT).show();
			}
		} else if (rcode == 32) {
			if (searchResults.size() <= 0) {
				Toast.makeText(activity,getString(R.string.error_key),Toast.LENGTH_SHORT).show();
			}
		} else {
			if (searchResults.size() <= 0) {
				Toast.makeText(activity,getString(R.string.error_other) + rcode,Toast.LENGTH_SHORT).show();
			}
		}
	}
	private Inputtips.InputtipsListener getInputtipsListener(final String keyword) {
		// Wraps the keyword in an InputtipsCallback bound to this fragment.
		return new InputtipsCallback(this, keyword);
	}
	/**展示内容*/
	List<GeneralSearchShow> searchResults = new ArrayList<GeneralSearchShow>();
	/**
	 * Single adapter shared by homeGeneralSearch and onPoiSearched; both bind it to searchResults.
	 */
	private SearchResultAdapter searchAdapter;
	/**
	 * Hex colour inserted into the font tags that highlight the keyword.
	 */
	String lightColor="#5f274e";
	/**
	 * Clears and refills the shared list in a fixed order: usual hotels, city, brands, landmarks,
	 * coordinates. It then starts the POI search, whose rows arrive later at the end. Because the
	 * adapter holds this same list, the clear takes effect immediately.
	 */
	private void homeGeneralSearch(String keyword) {
		searchResults.clear();
		List<GeneralSearchShow> temp = null;
		temp = searchMyHotel(keyword);
		if (temp != null) {
			searchResults.addAll(temp);
		}
		temp = searchCity(keyword);
		if (temp != null) {
			searchResults.addAll(temp);
		}
		temp = searchBrands(keyword);
		if (temp != null) {
			searchResults.addAll(temp);
		}
		temp = searchLandMark(keyword);
		if (temp != null) {
			searchResults.addAll(temp);
		}
		
		temp = searchGeoLandMark(keyword);// 位置开始
		if (temp != null) {
			searchResults.addAll(temp);
		}
		
		searchFromGaoDe(keyword);//高德

		if (searchAdapter == null) {
			searchAdapter = new SearchResultAdapter(getActivity(),searchResults);
			homeSearchLV.setAdapter(searchAdapter);
		}else {
			searchAdapter.setData(searchResults);
			searchAdapter.notifyDataSetChanged();
		}
	}
	private List<GeneralSearchShow> historyList;
	/**
	 * Removes any entry whose showHistoryStr equals the trimmed new one and keeps at most the
	 * first 14 other entries in list order, then appends the item at the end. A matching removal
	 * does not advance the count. For example, with 16 distinct entries, entries 15 and 16 are
	 * removed and the new item becomes the 15th.
	 */
	final void addSearchHistory(final GeneralSearchShow item){
		if (item!=null){
			GuestInfo guest = GuestInfo.GetInstance();
			if (historyList==null) {
				historyList=new ArrayList<GeneralSearchShow>();
			}
			int searchHistoryMaxSize=14;//如果含有，则它当前不算，找到后则减1
			int searchHistorySize=1;
			for (Iterator<GeneralSearchShow> iterator = historyList.iterator(); iterator.hasNext();searchHistorySize++) {
				GeneralSearchShow showItem = iterator.next();
				if (searchHistorySize<=searchHistoryMaxSize ) {
					if (!item.showHistoryStr.trim().equals(showItem.showHistoryStr)) {
						continue;
					}
				}
				iterator.remove();
				searchHistorySize--;
			}
			historyList.add(item);
			// History is stored under a per-member key, or under a shared key when logged out, so
			// each account keeps a separate list.
			if (guest!=null && !StringUtil.isEmpty(guest.MemberID)) {
				PreferenceUtil.putString("homeSearchHistory"+guest.MemberID, JsonUtil.toJson(historyList).toString());
			} else {
				PreferenceUtil.putString("homeSearchHistoryNOlogin", JsonUtil.toJson(historyList).toString());
			}
		}
	}

	private View getSplitLine(){
		// A new divider view is inflated on every call, because one view cannot be added to a
		// parent twice.
		return inflater.inflate(R.layout.solid_line_colorcccdd, null);
	}
	/**
	 * Reads the current user's JSON. An empty value or a parse failure hides the section. Rows are
	 * added newest first by walking the list backwards, at most 10 of them, each followed by a
	 * divider. The parsed list replaces historyList, so later additions extend what is stored.
	 */
	private void showHistory(){
		GuestInfo guest = GuestInfo.GetInstance();
		String historyJSON = null;
		if (guest!=null && !StringUtil.isEmpty(guest.MemberID)) {
			historyJSON = PreferenceUtil.getString("homeSearchHistory"+guest.MemberID, null);
		} else {
			historyJSON = PreferenceUtil.getString("homeSearchHistoryNOlogin", null);
		}
		if (StringUtil.isEmpty(historyJSON)) {
			homeSearchHistoryLLay.setVisibility(View.GONE);
		}else {
			List<GeneralSearchShow> tempList=null;
			try {
				tempList = JsonUtil.parseList(historyJSON, GeneralSearchShow.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (tempList!=null) {
				homeSearchHistoryLLay.setVisibility(View.VISIBLE);
				historyList=tempList;
				int hisSize=0;
				int hisMaxSize=10;
				homesearchHistoryList.removeAllViews();
				for (int i = historyList.size()-1; i >= 0; i--) {
					
					View lineItem = inflater.inflate(R.layout.homesearch_historylist_item, null);
					TextView historyTXT = (TextView) lineItem.findViewById(R.id.homeSearchHistoryTxt);
					historyTXT.setText(historyList.get(i).showHistoryStr);
					historyTXT.setTextColor(this.getActivity().getResources().getColor(R.color.color_333333));
					lineItem.setBackgroundResource(R.drawable.hoteldetail_selectorbtn_graybg);
					// The row carries its item as its tag for recommendTagsListener, just like the
					// recommendation chips.
					lineItem.setTag(historyList.get(i));
					lineItem.setOnClickListener(recommendTagsListener);
					homesearchHistoryList.addView(lineItem);
					homesearchHistoryList.addView(getSplitLine());
					hisSize++;
					if (hisSize>=hisMaxSize) {
						break;
					}
				}
			}else {
				homeSearchHistoryLLay.setVisibility(View.GONE);
			}
		}
	}

	/**超过7个字符时截断并加省略号*/
	private String mySubstring(String cityName1){
		// Strings longer than 7 characters after trimming keep their first 7 characters plus
		// "...", so "ABCDEFGHIJ" becomes "ABCDEFG...". Shorter strings are returned untrimmed.
		if (cityName1.trim().length()>7) {
			cityName1 = cityName1.trim().substring(0, 7)+"...";
		}
		return cityName1;
	}

	/**
	 * Builds one clickable chip. isLightTxtBg selects the highlighted background and colour. The
	 * data object is stored as the view tag for the shared click listener.
	 */
	private TextView getRecommendTags(GeneralSearchShow data,boolean isLightTxtBg,int paddingH,int paddingV) {
		TextView recommentTXT = new TextView(getActivity());
			if (!StringUtil.isEmpty(data.showStr) && data.showStr.trim().length()>7) {
				recommentTXT.setText(mySubstring(data.showStr) );
			}else {
				recommentTXT.setText(data.showStr);
			}
			recommentTXT.setSingleLine();
			recommentTXT.setEllipsize(TruncateAt.END);
			
			
			if (isLightTxtBg) {
				recommentTXT.setBackgroundResource(R.drawable.selector_homesearch_tagslighttxt);
				recommentTXT.setTextColor(getActivity().getResources().getColor(R.color.color_5f274e));
			}else {
				recommentTXT.setBackgroundResource(R.drawable.selector_homesearch_tagstxt);
				recommentTXT.setTextColor(getActivity().getResources().getColor(R.color.color_333333));
			}
			recommentTXT.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TAGSTEXTSIZE);
			recommentTXT.setPadding(paddingH, 
					paddingV, paddingH, paddingV);
			recommentTXT.setGravity(Gravity.CENTER);
			recommentTXT.setTag(data);
			recommentTXT.setOnClickListener(recommendTagsListener);
			return recommentTXT;
	}
	/**
	 * Shared by recommendation chips and history rows; both pass their GeneralSearchShow through
	 * the view tag.
	 */
	View.OnClickListener recommendTagsListener = new RecommendTagClickListener(this);
	
	/**
	 * Recomputes locationCity: the located city if there is one, otherwise the last city. That
	 * city becomes the first chip. Up to 22 csList entries follow, because the break fires after
	 * adding index 21. Brands, hotels and landmarks whose Code equals the first chip's city code
	 * fill the second layout.
	 */
	private void showRecommend() {
		List<GeneralSearchShow> recommendData1 = new ArrayList<GeneralSearchShow>();
		locationCity=null;
		if (AppHelper.isLocated) {
			locationCity = AppHelper.currentCity;
		}
		if (locationCity == null) {
			locationCity=City.GenerateLastCity();
		}
		GeneralSearchShow item1 = null;
		if (locationCity!=null && !StringUtil.isEmpty(locationCity.cityName)) {
			item1=new GeneralSearchShow();
			item1.sCityStr=locationCity.cityName.trim();
			// Drops a trailing "市" suffix from the city name, so "X市" becomes "X".
			if (item1.sCityStr.substring(item1.sCityStr.length()-1).equals("市")) {
				item1.sCityStr = item1.sCityStr.substring(0, item1.sCityStr.length()-1);
			}
			item1.actionType=1;
			item1.dataType=0;
			item1.sCityCodeStr=locationCity.cityCode;
			item1.showStr=item1.sCityStr;
			item1.showHistoryStr=item1.sCityStr;
			recommendData1.add(item1);
		}
		if (csList!=null) {
			for (int i = 0; i < csList.size(); i++) {
				GeneralSearch city1 = csList.get(i);
				// When csList contains the first chip's city, that entry rewrites the first chip
				// in place instead of adding a duplicate; the index still counts toward the limit.
				if (item1!=null && item1.sCityCodeStr!=null && item1.sCityCodeStr.equals(city1.Code)) {
					GeneralSearchShow localCity = recommendData1.get(0);
					localCity.sCityStr = city1.Name;
					localCity.showStr = city1.Name;
					localCity.showHistoryStr = city1.Name;
					localCity.sCityCodeStr = city1.Code;
				} else {
					GeneralSearchShow item=new GeneralSearchShow(); 
					item.actionType=1;
					item.dataType=0;
					item.sCityStr=city1.Name;
					item.showStr=city1.Name;
					item.showHistoryStr=city1.Name;
					item.sCityCodeStr=city1.Code;
					recommendData1.add(item);
					if (i>20)
						break;
				}
			}
		}
		if (recommendData1.size() > 0) {
			//推荐1显示
			recommendFLay.removeAllViews();
			recommendFLay1.removeAllViews();
			
			// One margin params object is shared by every chip in the first layout, giving a 10 dp
			// right and bottom gap.
			ViewGroup.MarginLayoutParams layPar= new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			int dp10 = CommonUtils.dip2px(getActivity(), TAGSMARGIN);
			layPar.setMargins(0, 0, dp10,dp10);
			int dpPadding14 = CommonUtils.dip2px(getActivity(), TAGSPADDING);//内边距
			int dpPadding4 = CommonUtils.dip2px(getActivity(), TAGSPADDING1);
			for (int i = 0; i < recommendData1.size(); i++) {
				GeneralSearchShow data = recommendData1.get(i);
				TextView recommend = getRecommendTags(data,false,dpPadding14,dpPadding4); // 无高亮关键字
				recommendFLay.addView(recommend, layPar);
			}
			recommendFLay.setVisibility(View.VISIBLE);
			recommendFLay.invalidate();
			
			//推荐2显示
			ViewGroup.MarginLayoutParams layPar1= new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			layPar1.setMargins(0, 0, dp10,dp10);
			//品牌
			if (ppList!=null && item1!=null) {
				for (int i = 0; i < ppList.size(); i++) {
					GeneralSearchShow item=new GeneralSearchShow();
					GeneralSearch pp = ppList.get(i);
					// Only brands whose Code equals the first chip's city code and whose Name is
					// not blank become chips; a blank CityName falls back to the brand name.
					if (!StringUtil.isEmpty(item1.sCityCodeStr) && item1.sCityCodeStr.equals(pp.Code) && !StringUtil.isBlank(pp.Name)) {
						item.actionType=1; // 查询酒店
						item.dataType=11;//品牌
						String ppStr=pp.Name.trim();
						item.sBrandStr=ppStr; // 品牌名称
						item.sCityCodeStr=pp.Code; // 城市code
						item.sCityStr=pp.CityName; // 城市中文名称
						if (StringUtil.isBlank(item.sCityStr))
							item.sCityStr=ppStr;
						item.showStr=ppStr;
						item.showHistoryStr=ppStr;
						item.sLandmarkId=getHotelStyle(ppStr);
						// The server's Highlight flag chooses the emphasised chip style.
						TextView recommend = getRecommendTags(item,pp.Highlight,dpPadding14,dpPadding4);
						recommendFLay1.addView(recommend, layPar1);
					}
				}
			}
			//酒店
			if (hotelList!=null && item1!=null) {
				for (int i = 0; i < hotelList.size(); i++) {
					GeneralSearchShow item=new GeneralSearchShow();
					GeneralSearch h = hotelList.get(i);
					if (!StringUtil.isEmpty(item1.sCityCodeStr) && item1.sCityCodeStr.equals(h.Code)) {
						item.actionType=2; // 酒店详情
						item.dataType=1; // 酒店名称
						item.sHotelId=h.Payload; // 酒店ID
						item.showStr=h.Name; // 酒店名
						item.showHistoryStr=h.Name; // 酒店名
						TextView recommend = getRecommendTags(item,h.Highlight,dpPadding14,dpPadding4);
						recommendFLay1.addView(recommend, layPar1);
					}
				}
			}
			if (landMarkList!=null && item1!=null) {
				for (int i = 0; i < landMarkList.size(); i++) {
					GeneralSearchShow item=new GeneralSearchShow();
					GeneralSearch l = landMarkList.get(i);
					if (!StringUtil.isEmpty(item1.sCityCodeStr) && item1.sCityCodeStr.equals(l.Code)) {
						item.actionType=1; // 查询酒店
						item.dataType=3; // 地标名称
						item.sCityCodeStr=item1.sCityCodeStr; // 城市code
						item.sCityStr=item1.sCityStr; // 城市名称
						item.sLandmarkStr=l.Name; // 地标名
						item.sLandmarkId=l.Payload; // 地标ID
						item.showStr=l.Name; // 地标名
						item.showHistoryStr=l.Name; // 地标名
						if (l.Type==3) {
							item.areaType="SQ";
						} else if (l.Type==4) {
							item.areaType="XZ";
						} else if (l.Type==5) {
							item.areaType="JC";
						}
						TextView recommend = getRecommendTags(item,l.Highlight,dpPadding14,dpPadding4);
						recommendFLay1.addView(recommend, layPar1);
					}
				}
			}
		}
	}

	/**==============Search  Listerner      */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
		// The clear button appears for any text, even spaces, but a search only runs for a
		// non-blank keyword, and it runs on every change.
		String keyword = searchET.getText().toString();
		if (StringUtil.isEmpty(keyword)) {
			clearTXT.setVisibility(View.GONE);
		} else {
			clearTXT.setVisibility(View.VISIBLE);
		}
		if (StringUtil.isEmpty(keyword.trim())) {
			searchBeforeLL.setVisibility(View.VISIBLE);
			homeSearchLV.setVisibility(View.GONE);
		} else {
			searchBeforeLL.setVisibility(View.GONE);
			homeSearchLV.setVisibility(View.VISIBLE);
			homeGeneralSearch(keyword.trim()); // 开始搜索
		}

	}

	@Override
	public void afterTextChanged(Editable s) {
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clearTXT:// 清空关键字
			searchET.setText("");
			break;
		case R.id.home_search_cancelTV:// 取消
			addUserPreference();
			dismiss(); // 取消
			break;
		case R.id.search_historyclearTV:// 清除历史
			historyclear();
			break;

		default:
			break;
		}
	}

	/**
	 * Empties the list in memory and stores "", so showHistory hides the section from now on.
	 */
	private void historyclear() {
		homeSearchHistoryLLay.setVisibility(View.GONE);
		if (historyList!=null) {
			historyList.clear();
		}
		GuestInfo guest = GuestInfo.GetInstance();
		if (guest!=null && !StringUtil.isEmpty(guest.MemberID)) {
			PreferenceUtil.putString("homeSearchHistory"+guest.MemberID, "");
		} else {
			PreferenceUtil.putString("homeSearchHistoryNOlogin", "");
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning from a result page shows the entry just added.
		showHistory();
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	@Override
	public boolean onResponseSuccess(ResponseParser parser, int requestId) {
		Log.i("ldd1", "onResponseSuccess请求到数据了 parser.getResultSuccess()="+parser.isSuccess() +"　　requestId="+requestId );
		showMyDialog(false);
		if (parser.isSuccess()) {//返回数据成功
			switch (requestId) {
			case REQUEST_ID_QueryGeneralSearch:{//@通用搜索数据接口网络请求到数据了
				// Only result codes other than 10000 reach the caching step.
				if(parser.getResultCode()!=10000){
				DefaultRecommendSearchData recommendData=((GeneralSearchParser)parser).getData();
					if(recommendData!=null){
						SearchDataCache dataEntity=new SearchDataCache();
						//存储到缓存
						GeneralSearchParser gsp=(GeneralSearchParser)parser;
						Log.i("ldd01", "插入数据前的数据量：");
						// The parser writes every list into the new cache. haveData is set before
						// initData(dataEntity), so initData's refresh checks are skipped and it
						// shows the data instead of requesting again. For logged-in users,
						// initData also resends the OAuth and usual-hotel requests.
						gsp.setCache(dataEntity);
						gsp.insertPpList(	recommendData.PPList,dataEntity);
						gsp.insertHotPpList(recommendData.HPPList,dataEntity);
						gsp.insertCsList(recommendData.CSList,dataEntity);
						gsp.insertHotCsList(recommendData.HCSList,dataEntity);
						gsp.insertLandMarkList(recommendData.DBList,dataEntity);
						gsp.insertHotelList(recommendData.JDList,dataEntity);
						gsp.insertGeoList(recommendData.GEOList,dataEntity);
						haveData = true;
						Log.i("ldd01", "插入数据后的数据量：");
						//数据加载完毕后加载数据显示标签
						initData(dataEntity);
						AppEntity entity = AppEntity.GetInstance(getActivity());
						// Saving the API version lets the next open use the cache instead of
						// requesting.
						if (entity != null) {
							PreferenceUtil.putString("homeSeachRecommendVersion" , entity.ApiVersion);
						}
						//展示推荐标签数据
						showRecommend();
					}
				}
				}
				break;
			case REQUEST_ID_QueryGSUserHotelList:{//@通用搜索我的酒店接口网络请求到数据了
				UsualHotelParser h=(UsualHotelParser)parser;
				// Feeds searchMyHotel; until this arrives the usual-hotel section is empty.
				czHotelList = h.getHotels();
				}
				break;
			case REQUEST_ID_GetOauthURL:{//@获取第三方服务地址抬头
				// When a booking is waiting, the flow resumes with the saved ChooseType now that
				// the URLs are known.
				oauthURL = ((OauthUrlParser) parser).getOauthURL();
				if (isBuyTicket) {
					buyTicket(ChooseType);
				}
			}
				break;
			default:
				break;
			}
		} else if (REQUEST_ID_QueryGSUserHotelList != requestId) {
			if (REQUEST_ID_GetOauthURL == requestId) {
				oauthError = parser.getErrorMessage();
				if (isBuyTicket) {
					Toast.makeText(getActivity(), "操作失败，请稍后重试", Toast.LENGTH_SHORT).show();
				}
			} else {
				AppHelper.showError(activity, parser.getErrorMessage());
			}
		}
		return super.onResponseSuccess(parser, requestId);
	}

	/**第三方服务地址*/
	//# =1用于机票
	//# =2用于出租车
	//# =3用于专车
	//# =4预约火车票
	//# =5预约汽车票
	private final int AirType = 1; // 机票
	private final int TaxiType = 2; // 出租车
	private final int SpecialTaxiType = 3; // 专车
	private final int TrainType = 4; // 火车票
	private final int BusType = 5; // 汽车票

	private final int Almenex_Server = 6;

	private final int AirTravelState = 7; // 机票-在途状态
	/**
	 * Fetched by GetWebURL; each go or buy method clears it after use, so the next non-flight
	 * booking fetches it again.
	 */
	private OauthURL oauthURL;
	/**
	 * Message from the last failed URL request, shown by buyTicket when the needed link is
	 * missing.
	 */
	private String oauthError;

	
	/**出租车*/
	private void goTaxi(){
		// Only called once buyTicket has checked that oauthURL and its taxi link are present.
		// Opens the web page in CheckInActivity with the order URL and URLType 3.
		showMyDialog(false);
		AppHelper.recordEvent(activity, "出行", "出租车", 
				GuestInfo.GetInstance()!=null?GuestInfo.GetInstance().MemberID:"", 0);
		Intent intent = new Intent(activity, CheckInActivity.class);
		intent.putExtra("FragmentKind",CheckInActivity.FRAGMENT_KIND_WEB);
		intent.putExtra("URL",oauthURL.taxiCar);
		intent.putExtra("URLOrder",oauthURL.carOrder);
		intent.putExtra("URLType", 3);
		intent.putExtra("Title", "打车");
		startActivity(intent);
		oauthURL = null;
		activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
	}
	/**火车票*/
	private void buyTrain(){
		// Same pattern as goTaxi with the train links and URLType 1; afterwards oauthURL is
		// cleared.
		showMyDialog(false);
		AppHelper.recordEvent(activity, "出行", "火车票", 
				GuestInfo.GetInstance()!=null?GuestInfo.GetInstance().MemberID:"", 0);
		Intent intent = new Intent(activity, CheckInActivity.class);
		intent.putExtra("FragmentKind",CheckInActivity.FRAGMENT_KIND_WEB);
		intent.putExtra("URL",oauthURL.train);
		intent.putExtra("URLOrder",oauthURL.trainOrder);
		intent.putExtra("URLType", 1);
		intent.putExtra("Title", "火车票预订");
		startActivity(intent);
		oauthURL = null;
		activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
	}
	/**专车*/
	private void buySpecialCar(){
		// Same pattern with the special-car link, the shared car order link and URLType 4.
		showMyDialog(false);
		AppHelper.recordEvent(activity, "出行", "专车", 
				GuestInfo.GetInstance()!=null?GuestInfo.GetInstance().MemberID:"", 0);
		Intent intent = new Intent(activity, CheckInActivity.class);
		intent.putExtra("FragmentKind",CheckInActivity.FRAGMENT_KIND_WEB);
		intent.putExtra("URL",oauthURL.specialCar);
		intent.putExtra("URLOrder",oauthURL.carOrder);
		intent.putExtra("URLType", 4);
		intent.putExtra("Title", "专车");
		startActivity(intent);
		oauthURL = null;
		activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
	}
	/**汽车票*/
	private void buyBus() {
		// Same pattern with the bus links and URLType 2.
		showMyDialog(false);
		AppHelper.recordEvent(activity, "出行", "汽车票", GuestInfo.GetInstance() != null ? GuestInfo.GetInstance().MemberID : "", 0);
		Intent intent = new Intent(activity, CheckInActivity.class);
		intent.putExtra("FragmentKind", CheckInActivity.FRAGMENT_KIND_WEB);
		intent.putExtra("URL", oauthURL.bus);
		intent.putExtra("URLOrder", oauthURL.busOrder);
		intent.putExtra("URLType", 2);
		intent.putExtra("Title", "汽车票");
		startActivity(intent);
		oauthURL = null;
		activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
	}
	/**我要订机票*/
	private void bookingAirTickets(){
		
		showMyDialog(false);
		// Does nothing without a GuestInfo. The departure date is now plus one day, passed as
		// epoch milliseconds in a string. The origin city is the device's current city or "".
		if (GuestInfo.GetInstance() != null) {
			AppHelper.recordEvent(activity, "出行", "预订机票", GuestInfo.GetInstance().MemberID, 0);
			
			// Called with the application context and the member id before the flight search
			// screen opens.
			com.na517.b_2.a(MyApplication.getContext(), activity, 3, "NA517_APP_ID", GuestInfo.GetInstance().MemberID, null);

			Intent intent = new Intent(activity, FlightSearchActivity.class);
			Na517UserInfo userParam = new Na517UserInfo();
			
			Calendar c=Calendar.getInstance();
			c.add(Calendar.DAY_OF_WEEK,1);
			userParam.orgDate = String.valueOf(c.getTimeInMillis());
			userParam.dstCity = "";
			userParam.idType = "1";
			String myLocationCity="";
			if (AppHelper.myLocation!=null) {
				myLocationCity=AppHelper.myLocation.cityName;
			}
			userParam.orgCity = myLocationCity;
			userParam.userId = GuestInfo.GetInstance().MemberID;
			userParam.userIdNumber = GuestInfo.GetInstance().idCode;
			userParam.userName= GuestInfo.GetInstance().Name;
			userParam.userPhone = GuestInfo.GetInstance().Mobile;
			
			intent.putExtra("userParam", userParam);
			startActivity(intent);
			activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
		}
	
	}
	private void buyTicket(int index) {
		// Without login it opens LoginFragment with this index, and OnSuccess continues the flow.
		// For non-flight types with no URLs yet it fetches them, and the response re-enters here
		// through isBuyTicket. For example, a train row requests the URLs, the response calls
		// buyTicket(4), and buyTrain runs.
		if (!AppHelper.isLogin()) {
			showMyDialog(false);
			LoginFragment.newInstance(index, this, null).show(getFragmentManager(), null);
			return;
		}else if (ChooseType != 1 && oauthURL == null) {
			GetWebURL();
			return;
		}
		switch (index) {
		case 1:// 机票
			bookingAirTickets();
			break;
		case 2:// 打车
			if (oauthURL != null && !TextUtils.isEmpty(oauthURL.taxiCar)) {
				goTaxi();
			}else {
				if (!TextUtils.isEmpty(oauthError)) {
					DialogUtil.showMessage(activity, oauthError);
				}else {
					DialogUtil.showMessage(activity, "出租车链接为空");
				}
			}
			break;
		case 3:// 专车
			if (oauthURL != null && !TextUtils.isEmpty(oauthURL.specialCar)) {
				buySpecialCar();
			}else {
				if (!TextUtils.isEmpty(oauthError)) {
					DialogUtil.showMessage(activity, oauthError);
				}else {
					DialogUtil.showMessage(activity, "专车链接为空");
				}
			}
			break;
		case 4:// 火车票
			if (oauthURL != null && !TextUtils.isEmpty(oauthURL.train)) {
				buyTrain();
			}else {
				if (!TextUtils.isEmpty(oauthError)) {
					DialogUtil.showMessage(activity, oauthError);
				}else {
					DialogUtil.showMessage(activity, "火车票链接为空");
				}
			}
			break;
		case 5:// 汽车票
			if (oauthURL != null && !TextUtils.isEmpty(oauthURL.bus)) {
				buyBus();
			}else {
				if (!TextUtils.isEmpty(oauthError)) {
					DialogUtil.showMessage(activity, oauthError);
				}else {
					DialogUtil.showMessage(activity, "汽车票链接为空");
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 选择的服务类型
	 */
	private int ChooseType = 1;
	/**
	 * 是否去购票
	 */
	private boolean isBuyTicket = false;

	/**
	 * 根据searchShow数据前往到其他界面
	 * @param item
	 */
	final void goToSearch(GeneralSearchShow item){
		// actionType picks the destination. For hotel queries, dataType picks which fields of the
		// query entity are filled, with the checks made in this order. If no branch matches, a
		// query entity with no fields set is still sent to the hotel list.
		switch (item.actionType) {
		case 1:// 查询酒店
			HotelQueryEntity queryEntityDataBean = new HotelQueryEntity();
			Intent hotelListIntent = new Intent(getActivity(), HotelListActivity.class);
			// A coordinate search sorts by distance within 5000; the place name is used as
			// cityName when present, otherwise the city name.
			if (item.dataType==10 && !StringUtil.isEmpty(item.geoinfo) ) {//地理搜索 keywordGeo
				queryEntityDataBean.SortBy = "Distance";
				queryEntityDataBean.distence = "5000";
				queryEntityDataBean.cityName = item.sNameStr;// 地点的名字
				if (StringUtil.isEmpty(item.sNameStr)) {// 地点的名字
					queryEntityDataBean.cityName = item.sCityStr;// 城市名
				}
				queryEntityDataBean.cityCode = item.sCityCodeStr;
				queryEntityDataBean.keywordGeo = item.geoinfo;
				queryEntityDataBean.keyword = item.sCityStr;
				hotelListIntent.putExtra("useCachedHotels", false);// 需要进行刷新
				hotelListIntent.putExtra(HotelListActivity.EXTRA_SORT_TYPE, 2);// 按距离排序
			}  else if (item.dataType==3 && !StringUtil.isEmpty(item.sLandmarkId)) {//地标搜索
				queryEntityDataBean.cityName = item.sCityStr;
				queryEntityDataBean.cityCode = item.sCityCodeStr;
				queryEntityDataBean.areaCode = item.sLandmarkId;
				queryEntityDataBean.areaName = item.sLandmarkStr;
				queryEntityDataBean.areaType = item.areaType;
				queryEntityDataBean.SortBy = "Distance";
				queryEntityDataBean.distence = "5000";
				hotelListIntent.putExtra(HotelListActivity.EXTRA_SORT_TYPE, 2);
			} else if (item.dataType==0 && !StringUtil.isEmpty(item.sCityCodeStr)) {//城市
				queryEntityDataBean.cityName = item.sCityStr;
				queryEntityDataBean.cityCode = item.sCityCodeStr;
				hotelListIntent.putExtra(HotelListActivity.EXTRA_SORT_TYPE, 1);
			} else if (!StringUtil.isEmpty(item.sLandmarkId) && (item.dataType==2 || item.dataType==9)){//品牌+城市
				queryEntityDataBean.cityName = item.sCityStr;
				queryEntityDataBean.cityCode = item.sCityCodeStr;
				queryEntityDataBean.hotelStyle = item.sLandmarkId;
				hotelListIntent.putExtra(HotelListActivity.EXTRA_SORT_TYPE, 1);
			}else if (item.dataType==11 && !StringUtil.isEmpty(item.sLandmarkId)){//品牌
				queryEntityDataBean.cityCode = item.sCityCodeStr;
				queryEntityDataBean.cityName = item.sCityStr;
				queryEntityDataBean.hotelStyle = item.sLandmarkId;
				hotelListIntent.putExtra(HotelListActivity.EXTRA_SORT_TYPE, 1);
			}else if (item.dataType==8) {//时租房
				queryEntityDataBean.cityCode = item.sCityCodeStr;
				queryEntityDataBean.cityName = item.sCityStr;
				// Only an hour-room row switches to the promotion list screen; the query entity is
				// still attached as "DATA".
				if ("2".equals(item.sRoomTypeStr)) {
					hotelListIntent = new Intent(activity, PromotionSalesHotelListActivity.class);
					hotelListIntent.putExtra("ParameterType", "HourRoom");
				}else {
					hotelListIntent.putExtra(HotelListActivity.EXTRA_SORT_TYPE, 1);
				}
			}
			hotelListIntent.putExtra("DATA", queryEntityDataBean);
			startActivity(hotelListIntent);
			break;
		
		case 2:// 酒店详情
			Intent gDetail = new Intent(getActivity(), HotelDetailActivity.class);
			// Without a hotel id the detail screen is opened with no id extra.
			if (!StringUtil.isEmpty(item.sHotelId)) {
				gDetail.putExtra("hotelID", item.sHotelId);//酒店码
			}
			startActivity(gDetail);
			break;
		case 3:// h5
			// Only brand rows with a link open the H5 page; other rows with actionType 3 do
			// nothing.
			if (!StringUtil.isEmpty(item.sH5Str) && item.dataType==2) {
				Intent web = new Intent(getActivity(),HotelDetailFacilityWebViewActivity.class);
				web.putExtra("homeSearchToH5", item.sH5Str);
				startActivity(web);
			}
			break;
		case 4:// 买机票
			// Travel actions set isBuyTicket and ChooseType before buyTicket, because buyTicket
			// and the later OAuth response both read them.
			showMyDialog(true);
			isBuyTicket = true;
			ChooseType = 1;
			buyTicket(1);
			break;
		case 5:// 火车票
			showMyDialog(true);
			isBuyTicket = true;
			ChooseType = 4;
			buyTicket(4);
			break;
		case 6:// 汽车票
			showMyDialog(true);
			isBuyTicket = true;
			ChooseType = 5;
			buyTicket(5);
			Toast.makeText(getActivity(), "汽车票", Toast.LENGTH_SHORT).show();
			break;
		case 7:// 出租车
			showMyDialog(true);
			isBuyTicket = true;
			ChooseType = 2;
			buyTicket(2);
			break;
		case 8:// 专车
			showMyDialog(true);
			isBuyTicket = true;
			ChooseType = 3;
			buyTicket(3);
			break;
		default:
			break;
		}
	}

	private void showMyDialog(boolean isShown){
		// The dialog is created lazily; false only dismisses it if it is showing, so repeated
		// closes are harmless.
		if (dialog==null) {
			dialog = DialogUtil.createLoadingDialog(getActivity());
		}
		if (!isShown && dialog.isShowing()) {
			dialog.dismiss();
		} else if (isShown) {
			dialog.show();
		}
	}

	private void GetWebURL(){
		try {
			// The response comes back as REQUEST_ID_GetOauthURL and is handled in
			// onResponseSuccess.
			HttpUtils.send(activity, new RequestInfo(REQUEST_ID_GetOauthURL,"/local/guest/GetOauthURL/",new JSONObject().put("ClientID", "1"),true,new OauthUrlParser(),this,false));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> listView, View itemView, int index,long id) {
		Log.i("ldd1", "FMHomeSearch   onItemClick()  搜索");
		// The item is read from the tag key that getView sets; views without that tag produce the
		// failure toast.
		GeneralSearchShow item = (GeneralSearchShow) itemView.getTag(R.layout.generalsearch_item);
		if (item == null) {
			Toast.makeText(activity, "查询失败,请尝试其他关键词！", Toast.LENGTH_SHORT).show();
		}else {
			//储存到本地历史搜索
			addSearchHistory(item);
			//更新服务器
			addUserPreference();
			
			goToSearch(item);
		}
	
	}
	
	private void addUserPreference(){
		// The untrimmed text is sent, but only when its trimmed form is non-empty; the request
		// carries no request id.
		String seachKey = searchET.getText().toString();
		if (!StringUtil.isEmpty(seachKey.trim())) {
			try {
				HttpUtils.send(getActivity(), new RequestInfo("/local/Hotel/ExecGeneralSearch/",new JSONObject().put("searchData", seachKey),new ResponseParser(),this));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	@Override
	public void OnSuccess(int type) {
		switch (type) {
		case 1:// 机票
			bookingAirTickets();
			break;
		case 2:
		case 3:
		case 4:
		case 5:
			GetWebURL();
			break;
		default:
			break;
		}
	}


	@Override
	public void OnFail(int type) {
	}

	/**
	 * Keeps a reference to the list it is given rather than a copy, so changes made to
	 * searchResults show after notifyDataSetChanged.
	 */
	class SearchResultAdapter extends BaseAdapter{
		List<GeneralSearchShow> items;
		Context con;

		public SearchResultAdapter(Context con, List<GeneralSearchShow> items) {
			super();
			this.con = con;
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder hold = null;
			// New row views get a ViewHolder as their plain tag; recycled views reuse it.
			if (convertView == null) {
				hold = new ViewHolder();
				convertView = inflater.inflate(R.layout.generalsearch_item, null);
				hold.topLine = convertView.findViewById(R.id.topBigLine);
				hold.bottomLine = convertView.findViewById(R.id.bottomLine);
				hold.bigIcon = (ImageView) convertView.findViewById(R.id.gsearch_bigIV);
				hold.smallIcon = (ImageView) convertView.findViewById(R.id.gsearch_smallIV);
				hold.titleText = (TextView) convertView.findViewById(R.id.gsearch_titleTV);
				hold.describeText1 = (TextView) convertView.findViewById(R.id.gsearch_describeTV1);
				hold.describeText2 = (TextView) convertView.findViewById(R.id.gsearch_describeTV2);
				convertView.setTag(hold);
				
			} else {
				hold = (ViewHolder) convertView.getTag();
			}
			// Recycled rows keep their old visibility, so each optional part is reset before this
			// item is applied.
			hold.bottomLine.setVisibility(View.GONE);
			hold.bigIcon.setVisibility(View.GONE);
			hold.smallIcon.setVisibility(View.GONE);
			hold.describeText1.setVisibility(View.GONE);
			hold.describeText2.setVisibility(View.GONE);
			
			GeneralSearchShow item = items.get(position);
			if (item.isShowTopLine) {
				hold.topLine.setVisibility(View.VISIBLE);
			} else {
				hold.topLine.setVisibility(View.GONE);
			}
			if (!StringUtil.isEmpty(item.showStr)) {
				// showStr may hold font tags, so it is parsed as HTML.
				hold.titleText.setText(Html.fromHtml(item.showStr));
			}
			// A small icon takes precedence. The large icon, for example on brand rows, is used
			// only when iconId is 0, and then only txt1 is shown.
			if (item.iconId>0) {
				hold.bigIcon.setVisibility(View.GONE);
				hold.smallIcon.setImageResource(item.iconId);
				hold.smallIcon.setVisibility(View.VISIBLE);
				if (!StringUtil.isEmpty(item.txt1)) {
					hold.describeText1.setText(item.txt1);
					hold.describeText1.setVisibility(View.VISIBLE);
				}
				if (!StringUtil.isEmpty(item.txt2)) {
					hold.describeText2.setText(item.txt2);
					hold.describeText2.setVisibility(View.VISIBLE);
				}
			} else if(item.iconBigId > 0) {
				hold.smallIcon.setVisibility(View.GONE);
				hold.bigIcon.setImageResource(item.iconBigId);
				hold.bigIcon.setVisibility(View.VISIBLE);
				if (!StringUtil.isEmpty(item.txt1)) {
					hold.describeText1.setText(item.txt1);
					hold.describeText1.setVisibility(View.VISIBLE);
				}
			}
			
			if (item.isShowBottomLine==1) {
				hold.bottomLine.setVisibility(View.VISIBLE);
			}
			// The item is stored under the layout id key so that onItemClick can recover it
			// without disturbing the ViewHolder tag.
			convertView.setTag(R.layout.generalsearch_item, item);
			return convertView;
		}
		public void setData(List<GeneralSearchShow> item){
			// A null argument is ignored, and the adapter keeps its current list.
			if (item != null) {
				items = item;
			}
		}
		class ViewHolder {
			View topLine;
			View bottomLine;
			ImageView bigIcon;
			ImageView smallIcon;
			TextView titleText;
			TextView describeText1,describeText2;
		}
	}
}
