/*
 * Shows a scrollable hotel list and turns city and area picks into hotel query requests. The
 * factory methods put a query entity and flags into the arguments. onCreate reads them,
 * onCreateView builds the list and a tip header, and initData derives the current city, area and
 * stay dates from the entity. The host pushes results in through the setData overloads, which
 * toggle the header, show an empty message or fill the adapter, then measure the list once after
 * layout to decide whether scroll events reach the bottom-bar listener. City and area callbacks
 * rebuild the shared mQueryEntity and hand it to the host Activity captured in onAttach.
 */
package com.pelvevik.hotel.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.CommonUtil2;
import com.pelvevik.R;
import com.pelvevik.entity.City;
import com.pelvevik.entity.CityArea;
import com.pelvevik.entity.HotelInfo;
import com.pelvevik.entity.HotelQueryEntity;
import com.pelvevik.entity.SortBean;
import com.pelvevik.hotel.adapter.HotelListAdapter;
import com.pelvevik.widget.PullLoadListener;
import com.pelvevik.widget.ScrollToBottomListener;
import com.pelvevik.widget.XListView;
import com.pelvevik.widget.XListViewPullClickListener;
import com.almenex.log.AppLogger;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings("deprecation")
public class HotelListFragment extends BaseFragment implements AbsListView.OnScrollListener, QueryCityFragmentV2.CityListener,QueryKeywordsFragment.CityAreaListener, PullLoadListener,ScrollToBottomListener {
	protected BaseAdapter mAdapter;
	protected XListView listview;
	/**
	 * Set by the layout callbacks in setData: true when the measured content plus
	 * mHeaderViewHeight exceeds midHeight. It gates every forwarding of scroll events to
	 * mScroller.
	 */
	private boolean shouldOptionBottomBar;
	protected boolean mIsScroll = false;
	private ImageView btnback_top;
	private AdapterView.OnItemClickListener itemClickListener;
	private boolean isEarlyMorningRoom;//是否是凌晨特惠
	private List<HotelInfo> list;
	private HotelListAdapter adapter;
	private PullLoadListener loadMore;
	private ScrollToBottomListener mScroller;
	private HotelQueryListener listener;// 查询监听接口
	private HotelQueryEntity mQueryEntity;// 酒店查询参数
	private String currentPromotionType;
	/** 当前城市 */
	public City city;
	/** 当前所选区域 */
	public CityArea area;
	private String hotelType;// 酒店风格类型
	private XListViewPullClickListener pullClick;
	/**
	 * Threshold height supplied by the host through setMidHeight. While it is still zero, any list
	 * measuring a positive height sets shouldOptionBottomBar to true.
	 */
	private int midHeight;
	private View tvDefaultTip;
	private int mHeaderViewHeight;
	private boolean isYaGaoHotelSearch;//是否是轻松住查询
	// 是否 加载精选酒店
	private boolean IsJXHotel = false;
	private RelativeLayout emptyLay;
	private String distanceText = "距您";
	private Date checkInDate = new Date(); // 入店日期
	private Date checkOutDate = new Date(); // 离店日期
	/**
	 * Tracks whether headerView is currently attached to listview, so the setData overloads know
	 * whether a removal is needed.
	 */
	private boolean isAddHeader=false;
	private View headerView=null;
	//-----------------------------待选择城市区域
	public static HotelListFragment newInstance(HotelQueryEntity enity,String currentPromotionType) {
		// Stores only the query entity and promotion type, so onCreate reads every boolean flag at
		// its false default. getSortList drops the two price sorts when this type is "HourRoom".
		HotelListFragment f = new HotelListFragment();
		Bundle bd = new Bundle();
		bd.putParcelable("queryEntity", enity);
		bd.putString("currentPromotionType", currentPromotionType);
		AppLogger.log("yy", "当前活动房型==："+currentPromotionType);
		f.setArguments(bd);
		return f;
	}

	/***
	 * 传入 实体类
	 * 
	 * @param enity
	 *            城市 区域 实体类
	 * @param IsJiaXuan
	 *            是否是精选酒店
	 */
	public static HotelListFragment ActionHotelList(HotelQueryEntity enity,
			boolean IsJiaXuan,boolean isYaGaoHotelSearch) {

		// Records the selected-hotel and light-stay flags but no promotion type, so
		// currentPromotionType reads as null and all sort options stay available.
		HotelListFragment f = new HotelListFragment();
		Bundle bd = new Bundle();
		bd.putParcelable("queryEntity", enity);
		bd.putBoolean("IsJXHotel", IsJiaXuan);
		bd.putBoolean("isYaGaoHotelSearch", isYaGaoHotelSearch);
		f.setArguments(bd);
		return f;
	}
	/**
	 * 凌晨特惠
	 */
	public static HotelListFragment ActionHotelList(HotelQueryEntity hotelQueryEntity,boolean isJXHot,boolean isChearAp, boolean isYaGaoHotelSearch){
		// Same as the previous factory plus the early-morning flag, which initUI later hands to
		// the adapter.
		HotelListFragment f = new HotelListFragment();
		Bundle bd = new Bundle();
		bd.putParcelable("queryEntity", hotelQueryEntity);
		bd.putBoolean("IsJXHotel", isJXHot);
		bd.putBoolean("isEarlyMorningRoom", isChearAp);
		bd.putBoolean("isYaGaoHotelSearch", isYaGaoHotelSearch);
		f.setArguments(bd);
		return f;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bd = this.getArguments();

		// When the arguments carry no entity, mQueryEntity stays null and initData skips the whole
		// city, area and date setup.
		if (bd != null) {
			HotelQueryEntity enity = bd.getParcelable("queryEntity");
			if (enity != null) {
				mQueryEntity = enity;
			}
		}

		this.IsJXHotel = bd.getBoolean("IsJXHotel", false);
		this.currentPromotionType = bd.getString("currentPromotionType");
		this.isEarlyMorningRoom=bd.getBoolean("isEarlyMorningRoom", false);
		this.isYaGaoHotelSearch = bd.getBoolean("isYaGaoHotelSearch", false);
	}

	private void restCheckInDate(Date in, Date out) {
		// Writes both dates back into the entity as strings in CommonUtil2.dateFormat. It does
		// nothing when no entity exists.
		if (mQueryEntity != null) {
			mQueryEntity.checkInDate = CommonUtil2.dateFormat.format(in);
			mQueryEntity.checkOutDate = CommonUtil2.dateFormat.format(out);
		}
	}

	// ----------------------------------------------------------------------------------------------------------
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.xlist_view, null);
		initUI();
		initData();
		return view;
	}
	
	public void setMidHeight(int midHeight){
		this.midHeight=midHeight;
	}

	private void initUI() {
		// The header is inflated once and the same instance is reused: setData adds and removes it
		// rather than inflating new ones.
		headerView=mInflater.inflate(R.layout.hotellist_empty_view, null);
		tvDefaultTip=(TextView) headerView.findViewById(R.id.tvDefaultTip);
		emptyLay = (RelativeLayout) view.findViewById(R.id.emptyLay);
		listview = (XListView) view.findViewById(R.id.list_view);
		btnback_top=(ImageView) view.findViewById(R.id.back_top);
		listview.setPullLoadEnable(this);
		btnback_top.setVisibility(View.GONE);
		listview.setOnScrollListener(this);
		// The item listener is applied only if setOnItemClickListener ran before the view was
		// created. A later call just stores it.
		if(itemClickListener != null){
			listview.setOnItemClickListener(itemClickListener);
		}

		// The adapter receives the flags read in onCreate, so they must already be set. The
		// factories guarantee this through the arguments.
		adapter = new HotelListAdapter(getActivity(), IsJXHotel,isEarlyMorningRoom);
		listview.setAdapter(adapter);
		
		btnback_top.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// Jumps straight to the first row and hides the button until scrolling to the
				// bottom shows it again.
				listview.setSelection(0);
				btnback_top.setVisibility(View.GONE);
				NBSEventTraceEngine.onClickEventExit();
			}
		});
	}

	private void initData() {
		///被传递实体的请求进行处理
		if (mQueryEntity != null) {
			// City and area mirror the entity so that GetCity can later compare cityCode and
			// GetHotelQueryEntity can copy them back.
			city = new City();
			city.cityCode = mQueryEntity.cityCode;
			city.cityName = mQueryEntity.cityName;
			city.zoneCode = mQueryEntity.zoneCode;
			city.cityType = mQueryEntity.cityType;
			// getNewArea reads city.cityCode, so city has to be assigned before this call.
			area = getNewArea();
			area.areaCode = mQueryEntity.areaCode;
			area.areaName = mQueryEntity.areaName;
			/* 当前选中的关键字，作为搜索请求的keyword */
			area.KeyWord = mQueryEntity.keyword;
			/* 当前选中的地标，作为搜索请求的KeywordGEOInfo */
			area.KeyWordGEOInfo = mQueryEntity.keywordGeo;
			area.checkBrandName=mQueryEntity.keywordBrandName;
			try {
				// Both dates are parsed as yyyy-MM-dd inside one try. If the check-in parse fails,
				// check-out is not attempted and both keep their creation-time value.
				setCheckInDate(new SimpleDateFormat("yyyy-MM-dd").parse(mQueryEntity.checkInDate));
				setCheckOutDate(new SimpleDateFormat("yyyy-MM-dd").parse(mQueryEntity.checkOutDate));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 设置ListView点击事件监听器
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener l){
		itemClickListener = l;
	}
	
	public int getListViewHeight() {
		int totalHeight = 0;
		// Sums row heights by building every row through getView with no recycled view and
		// measuring it with unspecified specs, so the cost grows with the item count. For example,
		// rows measuring 100, 120 and 100 give 320, and an empty or missing adapter gives 0.
		ListAdapter listAdapter = listview.getAdapter();
		if (listAdapter == null || listAdapter.getCount() == 0) {
			return totalHeight;
		}
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, listview);
			if (listItem != null) {
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
		}
		return totalHeight;
	}
	
	public void setData(List<HotelInfo> list, String hotelType,boolean isShowDefaultHotel) {
		// Kept so that notifyDataSetChanged() can re-send the same list and type later.
		this.list = list;
		this.hotelType=hotelType;
		AppLogger.log("h5", "isAddHeader="+isAddHeader+" isShowDefaultHotel="+isShowDefaultHotel);
		// The header is detached up front so each call starts from a detached state. It is
		// re-added only when isShowDefaultHotel is true.
		if(headerView!=null){
			listview.removeHeaderView(headerView);
			isAddHeader=false;
		}
		if(isShowDefaultHotel){
			if(!isAddHeader){
				AppLogger.log("h5", "add..header...");
				listview.addHeaderView(headerView);
				isAddHeader=true;
			}else{
				if(headerView!=null){
					AppLogger.log("h5", "remove..header..");
					isAddHeader=false;
				}
			}
		}else{
			if(headerView!=null){
				if(isAddHeader){
					AppLogger.log("h5", "remove..header..0000");
					listview.removeHeaderView(headerView);
					isAddHeader=false;
				}
			}
		}
		// A null or empty list shows the generic empty message (type -1). This overload then
		// leaves the adapter and the height check untouched.
		if (list == null || list.size() == 0) {
			showEmptyLay(-1);
		} else {
			((TextView)headerView.findViewById(R.id.tvDefaultTip)).setVisibility(View.VISIBLE);
			hideEmptyLay();
			if (adapter != null) {
				adapter.setHotelType(hotelType);
				adapter.setData(list);
			}
			//通过addOnGlobalLayoutListener()方式监听View的变化
			listview.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {

						@Override
						public void onGlobalLayout() {
							int currentHegiht = getListViewHeight();
							shouldOptionBottomBar = (midHeight < currentHegiht+mHeaderViewHeight);
							listview.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						}
					});
		}

		
	}

	private void showEmptyLay(int emptyType) {
		// Type 5 produces the city-specific message built from getHotelStyleName. Any other value,
		// including -1, produces the general message.
		btnback_top.setVisibility(View.GONE);
		emptyLay.setVisibility(View.VISIBLE);
		if (emptyType == 5) {
			((TextView) emptyLay.findViewById(R.id.emptyTxt)).setText("当前城市暂无"+getHotelStyleName()+"酒店\n悦途正在为您建设中…");
		} else {
			((TextView) emptyLay.findViewById(R.id.emptyTxt)).setText("无符合条件的酒店\n试着更换搜索条件吧~");
		}
	}

	private void hideEmptyLay() {
		emptyLay.setVisibility(View.GONE);
	}
	private String getHotelStyleName(){
		// Returns an empty string when there is no entity or no style. Five known two-letter codes
		// map to display names, and any other non-empty code gets a generic phrase.
		if(mQueryEntity==null)
			return "";
		if(TextUtils.isEmpty(mQueryEntity.hotelStyle))
			return "";
		return mQueryEntity.hotelStyle.equals("XC")?"星程":mQueryEntity.hotelStyle.equals("HT")?"全季":mQueryEntity.hotelStyle.equals("HK")?"汉庭":mQueryEntity.hotelStyle.equals("HZ")?"海友":mQueryEntity.hotelStyle.equals("YL")?"怡莱":"满足条件的";
	}
	public void setData(List<HotelInfo> list,HotelQueryEntity currentEntity, int emptyType,boolean isShowDefaultHotel) {
		this.list = list;
		// Unlike the other overload, this one replaces the query entity, passes emptyType through,
		// and updates the adapter even for an empty list. It uses the hotelType field left by the
		// other overload, which may be null.
		this.mQueryEntity = currentEntity;
		AppLogger.log("h5", "isAddHeader="+isAddHeader+" isShowDefaultHotel="+isShowDefaultHotel);
		if(headerView!=null){
			listview.removeHeaderView(headerView);
			isAddHeader=false;
		}
		if(isShowDefaultHotel){
			if(!isAddHeader){
				AppLogger.log("h5", "add..header...");
				listview.addHeaderView(headerView);
				isAddHeader=true;
			}else{
				if(headerView!=null){
					AppLogger.log("h5", "remove..header..");
					isAddHeader=false;
				}
			}
		}else{
			if(headerView!=null){
				if(isAddHeader){
					AppLogger.log("h5", "remove..header..0000");
					listview.removeHeaderView(headerView);
					isAddHeader=false;
				}
			}
		}
		if (list == null || list.size() == 0) {
			showEmptyLay(emptyType);
		} else {
			((TextView)headerView.findViewById(R.id.tvDefaultTip)).setVisibility(View.VISIBLE);
			hideEmptyLay();
		}

		if (adapter != null) {
			adapter.setHotelType(hotelType);
			adapter.setData(list);
		}

		// 计算得到在没有更多自动加载的情况下list的高度，在 控制
		// 在onScrollStateChanged()执行判断
		//通过addOnGlobalLayoutListener()方式监听View的变化
		listview.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						int currentHegiht = getListViewHeight();
						shouldOptionBottomBar = (midHeight < currentHegiht+mHeaderViewHeight);

						
						// A list not taller than midHeight gets pull-load disabled here. Nothing
						// in this class turns it back on, so the host must call enablePullLoad.
						if(!shouldOptionBottomBar){
							disablePullLoad();
						}
						listview.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
					}
				});

		
	}

	// 用于为URL加入分辨率参数，酒店列表页面图片默认展示质量
	// 图片质量根据手机分辨率的大小动态调整(800-600,400-300,200-150,100-75)
	private String changeImgUrl(String url) {
		// Picks a size suffix from the screen pixel count. An 800x480 screen gives exactly 384000
		// and takes the larger pair, while 480x320 gives 153600 and takes the smaller. The
		// selected-hotel mode uses the bigger pair of sizes.
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		if (IsJXHotel) {
			if (dm.widthPixels * dm.heightPixels >= 384000)
				url = url + ".800-600.jpg";
			else
				url = url + ".400-300.jpg";
		} else {
			if (dm.widthPixels * dm.heightPixels >= 384000)
				url = url + ".200-150.jpg";
			else
				url = url + ".100-75.jpg";

		}
		return url;
	}

	// ---------------------------------------------------------------------------------------------
	public void setIsScrollToBottomListener(ScrollToBottomListener l) {
		mScroller = l;
	}
	
	public void setIXListViewLoadMore(PullLoadListener loadmore){
		loadMore = loadmore;
	}
	
	public void setIXListViewPullClickListener(XListViewPullClickListener click){
		pullClick = click;
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Scroll states are forwarded only when a target exists and the list was measured taller
		// than midHeight. Only the idle state, while XListView.isMoveing() is false, triggers
		// onOtherScrolling.
		if(mScroller == null)
			return;
		if(shouldOptionBottomBar){
			switch (scrollState) {
			// 当不滚动时
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				if (listview.isMoveing()) { 
				} else {
					mScroller.onOtherScrolling();
				}
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				break;
			}
		}
	
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
			// While the list reports it is moving, reaching item index 0 hides the back-to-top
			// button.
			if(listview.isMoveing()){
				if(firstVisibleItem==0)
					onScrollingToTop();
			}
	}

	@Override
	public void onScrollingToBottom() {
		// The button is shown even without a scroll target. Only the forwarding depends on
		// mScroller and shouldOptionBottomBar.
		btnback_top.setVisibility(View.VISIBLE);
		if(mScroller == null)
			return;	
		if(shouldOptionBottomBar)
			mScroller.onScrollingToBottom();
	}

	private void onScrollingToTop() {
		btnback_top.setVisibility(View.GONE);
	}
	@Override
	public void onOtherScrolling() {
		
		if (mScroller == null)
			return;
		if (shouldOptionBottomBar) {
			mScroller.onOtherScrolling();
		}
	}



	@Override
	public void onLoadMore() {
		// Delegates the pull-load request to the host set through setIXListViewLoadMore. It is
		// ignored when none was set.
		if(loadMore != null) loadMore.onLoadMore();
	}

	public void notifyDataSetChanged() {
		if (adapter != null) {
			// Re-sends the list last stored by either setData overload.
			adapter.setData(list);
		}
	}
    public void notifyDataSetChanged(List<HotelInfo> data) {
        if (adapter != null) {
            adapter.setData(data);
        }
    }
	
	public void stopLoadMore(){
		listview.stopLoadMore();
	}
	
	public void disablePullLoad(){
		listview.disablePullLoad();
	}
	
	public void enablePullLoad(){
		listview.enablePullLoad();
	}
	
	private void setCheckInDate(Date in) {
		if (in != null)
			this.checkInDate = in;
	}

	private void setCheckOutDate(Date out) {
		if (out != null)
			this.checkOutDate = out;
	}
	private int nightCount(Date checkindate, Date checkoutdate) {
		// Counts whole days by integer division of the millisecond gap, so 36 hours gives 1 and a
		// reversed pair gives zero or a negative count.
		return (int) ((checkoutdate.getTime() - checkindate.getTime()) / (24 * 60 * 60 * 1000));
	}
	// -------------------------处理区域-------------------------
	@Override
	public void GetCity(City city) {
		// Ignores a null city or one with an empty name, so no query is sent in those cases.
		if(city==null){return;}
		if(TextUtils.isEmpty(city.cityName)){return;}
		// A fresh blank area is made when there is no current city, when the code differs, or when
		// the picked name equals the nearHotel string resource. The listener is then notified.
		if (this.city == null || this.city.cityCode==null || !this.city.cityCode.equals(city.cityCode) || activity.getResources().getString(R.string.nearHotel).equals(city.cityName)) {
			area = getNewArea();
			this.city = city;
			if (listener != null)
				listener.onCityChanged(this.city, area);
		}
		// 轻松住查询或 cityType 为 1 的城市存入单独的缓存
		if (!activity.getResources().getString(R.string.nearHotel).equals(this.city.cityName)) {
			this.city.cityType = city.cityType;
			this.city.cityName = city.cityName;
			if (listener != null)
				listener.onCityChanged(this.city, area);
			if(isYaGaoHotelSearch || city.cityType==1){
				City.SaveYaGaoCity(this.city);
			}else{
				City.SaveCity(this.city);
			}
		}
		// Rebuilds the entity while keeping its current style, then asks the host to run the
		// query.
		mQueryEntity = GetHotelQueryEntity(mQueryEntity != null ? mQueryEntity.hotelStyle : null);
		if(listener != null) listener.queryHotelList(mQueryEntity);
	}
	private CityArea getNewArea() {
		// Blank strings rather than nulls are used so later isEmpty checks treat the area as
		// unset. CityCode is read from the current city, which must be non-null.
		CityArea area = new CityArea();
		area.areaName = "";
		area.areaType = "";
		area.areaCode = "";
		area.CityCode = city.cityCode;
		area.KeyWord = "";
		area.KeyWordGEOInfo = "";
		return area;
	}
	@Override
	public void GetCityAera(CityArea areainfo, HotelQueryEntity entity) {
		// A null area resets to a blank one. Without a listener the area is stored but no query
		// runs. With one, the order is cityAreaChanged, then queryHotelList, then
		// onAreaChangeDone.
		if (areainfo == null) {
			area = getNewArea();
		} else {
			area = areainfo;
		}
		if(listener!=null){
			listener.cityAreaChanged(this.area);
			mQueryEntity = GetHotelQueryEntity(mQueryEntity != null ? mQueryEntity.hotelStyle : null);
			listener.queryHotelList(mQueryEntity);
			listener.onAreaChangeDone();
		}
	}
	public HotelQueryEntity GetHotelQueryEntity(String hotelStyle) {
		// Mutates and returns the same mQueryEntity, so it must exist. The keyword goes out as
		// hotelName unless both keyword and its geo info are present; in that case keyword and geo
		// are sent and hotelName is cleared.
		if (area != null) {
			mQueryEntity.areaCode = area.areaCode;
			mQueryEntity.hotelName = area.KeyWord;
			mQueryEntity.areaName = area.areaName;
			mQueryEntity.areaType = area.areaType;
			mQueryEntity.keywordBrandName = area.checkBrandName;
			/* 取出 定位，热门推荐，周边地标 中的 GEOInfo */
			if (!TextUtils.isEmpty(area.KeyWord)
					&& !TextUtils.isEmpty(area.KeyWordGEOInfo)) {
				mQueryEntity.keywordGeo = area.KeyWordGEOInfo;
				mQueryEntity.hotelName = null;
				mQueryEntity.keyword = area.KeyWord;
				mQueryEntity.keywordBrandName = area.checkBrandName;
			} else {
				mQueryEntity.keywordGeo = "";
			}

		}
		if (city != null) {
			mQueryEntity.cityCode = city.cityCode;
			mQueryEntity.cityName = city.cityName;
			mQueryEntity.zoneCode = city.zoneCode;
			mQueryEntity.cityType = city.cityType;
			/* 取出 定位，热门推荐，周边地标 中的 GEOInfo */
			if (CommonUtil2.isLocationCity(mQueryEntity)) {
				// A null style sends the location geo with distance 5000. Style "8" sends only the
				// geo. Any other style leaves locationGeo as it was.
				if (hotelStyle==null) 
					{
					// isLocationCity holds only once a location fix is saved, so currentLocation is
					// set here.
					mQueryEntity.locationGeo=CommonUtil2.currentLocation.geoinfo;
					mQueryEntity.distance="5000";
					}
				else
					{
					if(hotelStyle.equals("8"))
						{
						mQueryEntity.locationGeo=CommonUtil2.currentLocation.geoinfo;
						}
					}
			} else {
				mQueryEntity.locationGeo = "";
			}
		}
		// An explicit style overrides the entity, and the selected-hotel flag then forces "8"
		// regardless of the argument.
		if(hotelStyle!=null){
			mQueryEntity.hotelStyle=hotelStyle;
		}
		//精选的过滤
		if(IsJXHotel){
			mQueryEntity.hotelStyle="8";
		}
		// Keyword geo takes priority and gives "Distance" with an empty distance. Otherwise,
		// location geo with a city name equal to the nearHotel resource gives "Distance" with
		// 5000. Every other case clears both fields.
		if (mQueryEntity.keywordGeo != null
				&& mQueryEntity.keywordGeo.length() > 0) {
			mQueryEntity.SortBy = "Distance";
			mQueryEntity.distance="";
		} else if (mQueryEntity.locationGeo != null
				&& mQueryEntity.locationGeo.length() > 0) {
			if (mQueryEntity.cityName.equals(activity.getResources().getString(R.string.nearHotel))) {
				mQueryEntity.SortBy = "Distance";
				mQueryEntity.distance="5000";
			}else{
				mQueryEntity.SortBy="";
				mQueryEntity.distance="";
			}
		} else {
			mQueryEntity.SortBy = "";
			mQueryEntity.distance="";
		}
		
		return mQueryEntity;
		
	}

	// //////////////////////////////////////////////SortBy排序实体
	public List<SortBean> getSortList() {
		// Builds the options with codes 1 to 5. Example: an "HourRoom" promotion in a located city
		// yields codes 1, 4 and 5, while a normal listing without location yields 1, 2, 3 and 4.
		List<SortBean> list = new ArrayList<SortBean>();
		SortBean intellegent = new SortBean();
		intellegent.sortCode = 1;
		intellegent.sortDesc = "智能排序";

		SortBean price_down = new SortBean();
		price_down.sortCode = 2;
		price_down.sortDesc = "价格最低";

		SortBean price_up = new SortBean();
		price_up.sortCode = 3;
		price_up.sortDesc = "价格最高";

		SortBean praise_high = new SortBean();
		praise_high.sortCode = 4;
		praise_high.sortDesc = "评分最好";

		list.add(intellegent);
		if(!"HourRoom".equals(currentPromotionType)){
			list.add(price_down);
			list.add(price_up);
		}
		list.add(praise_high);
		if (CommonUtil2.isLocationCity(mQueryEntity)) {
			SortBean distance = new SortBean();
			distance.sortCode = 5;
			distance.sortDesc = "距离排序";
			list.add(distance);
		}

		return list;
	}

	public String ShowLocationInfo() {
		// Keyword geo shows the area name, or an empty string when it is null. Otherwise a
		// location geo with a known current location shows its showText, and all other cases
		// return an empty string.
		String LocationInfo = "";
		if (mQueryEntity != null) {
			if (mQueryEntity.keywordGeo != null
					&& mQueryEntity.keywordGeo.length() > 0) {
				LocationInfo = (mQueryEntity.areaName == null) ? "" : mQueryEntity.areaName;
			} else if (mQueryEntity.locationGeo != null
					&& mQueryEntity.locationGeo.length() > 0 && CommonUtil2.currentLocation != null) {
				LocationInfo = CommonUtil2.currentLocation.showText;

			}
		}

		return LocationInfo;
	}

	/**
	 * Callbacks the host Activity implements. onAttach obtains them by casting the Activity, and
	 * the city and area handlers drive them.
	 */
	public interface HotelQueryListener {
		void onCityChanged(City city, CityArea area);
		void queryHotelList(HotelQueryEntity entity);
		void onAreaChangeDone();
		void cityAreaChanged(CityArea area);
		
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A failed cast is only printed and listener stays null. GetCity then still updates and
		// saves the city but notifies no one, and GetCityAera sends no query.
		try {
			// 检测父Activity是否实现了监听接口
			listener = (HotelQueryListener) activity;
		} catch (ClassCastException e) {
			// 如果没有，则打印异常
			e.printStackTrace();
		}
	}

}
