package com.almenex.hotel.around;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.RouteSearch.FromAndTo;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.MapNavigator;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.pelvevik.widget.TelPop;
import com.almenex.common.DateUtil;
import com.almenex.common.EventTracker;
import com.almenex.common.TrackUtil;
import com.almenex.common.dialog.DialogBuilder;
import com.almenex.hotel.around.model.AddressSelectItemDataInfo;
import com.almenex.hotel.around.model.HotelBrandImgInfo;
import com.almenex.hotel.around.model.NearPoiConfigItem;
import com.almenex.hotel.around.model.NearPoiConfigs;
import com.almenex.hotel.around.model.NearPoiData;
import com.almenex.hotel.around.model.NearPoiItem;
import com.almenex.hotel.around.model.PoiLocation;
import com.almenex.hotel.around.model.RoutePlanDisplayItemData;
import com.almenex.hotel.around.view.CVHotelAroundPoi;
import com.almenex.hotel.around.view.CVHotelAroundRoutePlanning;
import com.almenex.map.overlay.BusRouteOverlay;
import com.almenex.map.overlay.DrivingRouteOverlay;
import com.almenex.map.overlay.WalkRouteOverlay;
import com.almenex.permission.PermissionChecker;
import com.almenex.permission.PermissionRequest;
import com.almenex.util.HotelStyleUtils;
import com.almenex.widget.slidepanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 酒店周边（附近和交通）
 */
public class ActHotelAround extends AbstractBaseActivity {

    /**
     * Scaled copy of the brand icon made in loadHotelIcon for the hotel marker; it is recycled and
     * cleared in onDestroy once the map has been destroyed.
     */
    Bitmap hotelIconBitmap;

    /*
    交通
    */
    // 酒店位置（经纬度）
    private LatLonPoint hotelPoint;
    // 用户位置（经纬度）
    private LatLonPoint userPoint;

    // 用户位置是否作为交通搜索起点
    private boolean routeFromUser = true;

    // 交通地图（酒店位置、选中输入的位置、路线
    MapView mapView = null;
    /**
     * Obtained from mapView in initMap, which runs only after mapView.onCreate; every marker,
     * overlay and camera move on this page goes through it.
     */
    AMap aMap = null;

    // 路线搜索
    RouteSearch routeSearch;

    // 驾车路线搜索结果
    private DriveRouteResult driveResult;

    // 公交路线搜索结果
    private BusRouteResult busResult;

    // 步行路线搜索结果
    private WalkRouteResult walkResult;

    // 三种路线都返回时准备就绪
    private boolean driveReady = false;
    /**
     * Each of the three flags is cleared by planRoute and set by its own callback, so
     * updateRouteGuide publishes only after the drive, bus and walk replies for the same query
     * have all arrived.
     */
    private boolean busReady = false;
    private boolean walkReady = false;

    // 参数项目
    // 酒店周边tab 0：交通，1：附近poi
    private int tabType = 0;
    // 路线类型 0：驾车，1：公交，2：步行
    private int routeMode = 0;

    /**
     * Phone number from the launching intent; callHotel shows a toast and stops when it is empty.
     */
    private String hotelTel;
    /**
     * Passed unchanged to the route planning view in its one-time initData call.
     */
    private int orderType;
    /**
     * Brand marker image URL; while it is null, addHotelMarker asks the loader for it and
     * onBrandImgLoaded starts the icon download once it arrives.
     */
    private String nearPoiMarkingUrl;
    /**
     * Reassigned on every addHotelMarker call, so it always refers to the marker added after the
     * latest map clear; loadHotelIcon callbacks apply the icon to whichever marker it points to at
     * that moment.
     */
    private Marker hotelMarker;

    // 路线显示数据项目
    private List<RoutePlanDisplayItemData> routePlanItems;
    /**
     * Per-mode summaries rebuilt from each search callback; a failed or empty search leaves the
     * item null and that mode out of the list.
     */
    private RoutePlanDisplayItemData busItem;
    private RoutePlanDisplayItemData driveItem;
    private RoutePlanDisplayItemData walkItem;

    // poi相关
    // 附近poi配置项
    private List<NearPoiConfigItem> poiConfigItems;
    // 附近poi标记
    private List<Marker> nearPoiMarkers = new ArrayList<>();

    /**
     * Markers that the traffic tab camera fitting uses: the hotel and, when set, the user
     * position.
     */
    private List<Marker> overlayMarkers = new ArrayList<>();

    /**
     * Set from the "showPoi" extra; when true, reloadAround opens the nearby tab whatever tabType
     * the intent asked for.
     */
    private boolean showPoi = false;
    // 权限处理器
    private PermissionChecker permissionChecker;

    /**
     * Back button in the toolbar; its click finishes the activity.
     */
    private TextView backTv;

    /**
     * Inflated layout kept so the call popup can be anchored to it.
     */
    private View rootView;

    // 交通tab
    private View trafficTab;
    /**
     * Highlight views shown for the active tab; switchTab keeps one visible and the other
     * invisible.
     */
    private View trafficSelectedTab;
    // 附近poi
    private View poiTab;
    private View poiSelectedTab;

    // 点击路线类型时，显示地址及路线
    private CVHotelAroundRoutePlanning routePlanView;
    /**
     * Nearby list panel inside the sliding layout; its height follows the slide offset in
     * createPanelListener.
     */
    private CVHotelAroundPoi poiView;
    // 交通站点数据
    private NearPoiData trafficStationData;
    // 附近poi数据
    private NearPoiData nearPoiData;

    // 附近poi帮助类
    private NearPoiLoader nearPoiHelper;

    // 滑动布局
    private SlidingUpPanelLayout slidingPanel;

    // 选中的marker
    Marker selectedMarker;

    // 酒店到选中poi的步行路线
    WalkRouteOverlay walkRoutePlan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Page identifiers are set before super.onCreate and used as prefixes or keys in every
        // tracking call below.
        pageNumStr = "835";
        pageNum = "1045";
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with a null parent so the root can also be kept in rootView for anchoring the
        // phone popup.
        rootView = inflater.inflate(R.layout.act_hotel_around, null);
        setContentView(rootView);

        Intent intent = getIntent();

        // Coordinates default to 0 when the extras are missing; buildBounds later ignores points
        // with a zero latitude or longitude.
        tabType = intent.getIntExtra("tabType", 0);
        cityName = intent.getStringExtra("cityName");
        address = intent.getStringExtra("address");
        double hLat = intent.getDoubleExtra("lat", 0);
        double hLon = intent.getDoubleExtra("lon", 0);
        hotelName = intent.getStringExtra("hotelName");
        hotelId = intent.getStringExtra("hotelId");
        hotelTel = intent.getStringExtra("hotelTel");
        orderType = intent.getIntExtra("orderType", 0);
        // Only the exact string "1" turns the nearby tab on at start; any other value or a missing
        // extra leaves it off.
        showPoi = "1".equals(intent.getStringExtra("showPoi"));

        backTv = (TextView) findViewById(R.id.actHotelArountBackTv);
        mapView = (MapView) findViewById(R.id.hotelAroundMapView);
        routePlanView = (CVHotelAroundRoutePlanning) findViewById(R.id.cvHotelAroundRoutePlan);
        poiView = (CVHotelAroundPoi) findViewById(R.id.cvHotelAroundPoi);
        // The nearby panel is told whether POIs are shown by default before any data arrives.
        poiView.setDefShowPoi(showPoi);
        slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.actHotelAroundPoiSlidingLayout);

        trafficTab = findViewById(R.id.actHotelAroundTrafficView);
        trafficSelectedTab = findViewById(R.id.actHotelAroundTrafficSelectedView);
        poiTab = findViewById(R.id.actHotelAroundPoiView);
        poiSelectedTab = findViewById(R.id.actHotelAroundPoiSelectedView);

        // The map view must get onCreate before initMap calls getMap, so the map lifecycle starts
        // here.
        routePlanView.setRoutePlanningListener(createRoutePlanListener());
        mapView.onCreate(savedInstanceState);

        backTv.setOnClickListener(toolbarClickListener);
        trafficTab.setOnClickListener(toolbarClickListener);
        poiTab.setOnClickListener(toolbarClickListener);

        poiView.setCvHotelAroundPoiListener(createPoiListener());
        slidingPanel.addPanelSlideListener(createPanelListener());

        // 附近poi帮助类
        nearPoiHelper = new NearPoiLoader(context);
        // The loader and its listener must exist before initMap, because initMap runs
        // reloadAround, which calls the loader and reaches addHotelMarker.
        nearPoiHelper.setListener(createNearPoiListener());

        // hotelPoint is set before initMap so that the first switchTab can place the hotel marker
        // and fit the camera on it.
        hotelPoint = new LatLonPoint(hLat, hLon);

        // Requests the brand image early; when it arrives, onBrandImgLoaded stores the URL and
        // loads the hotel icon.
        nearPoiHelper.loadBrandImg(hotelId);
        initMap();


    }

    /**
     * Grows the nearby panel in step with the slide and records expand and collapse events.
     */
    @NonNull
    private SlidingUpPanelLayout.PanelSlideListener createPanelListener() {
        return new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View view, float v) {
                // Height is interpolated between the collapsed panel height and 520dp by the slide
                // offset. Example: panel height 330dp and offset 0.5 give 330 + (520 − 330) × 0.5
                // = 425dp; offset 0 keeps 330dp and offset 1 gives 520dp.
                float deltaHeight = StringUtil.dip2px(context, 520) - slidingPanel.getPanelHeight();
                deltaHeight = deltaHeight * v;
                RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) poiView.getLayoutParams();
                layoutParam.height = slidingPanel.getPanelHeight() + (int) deltaHeight;
                poiView.setLayoutParams(layoutParam);
            }

            @Override
            public void onPanelStateChanged(View view, SlidingUpPanelLayout.PanelState panelState, SlidingUpPanelLayout.PanelState panelState1) {
                // Only the new state is checked; other states such as dragging record nothing.
                switch (panelState1) {
                    case EXPANDED:
                        //展开
                        TrackUtil.onEvent(context, pageNumStr + "030");
                        break;
                    case COLLAPSED:
                        //收起
                        TrackUtil.onEvent(context, pageNumStr + "031");
                        break;
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the resume to the map view, which follows the activity lifecycle by hand.
        mapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 保存地图当前的状态
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The route planning view's handler is removed before the activity is torn down, so none
        // of its queued work runs against a destroyed page.
        if (routePlanView != null) {
            routePlanView.removeHandler();
        }

        super.onDestroy();
        // 销毁地图
        mapView.onDestroy();

        if (hotelIconBitmap != null && hotelIconBitmap.isRecycled() == false) {
            hotelIconBitmap.recycle();
            hotelIconBitmap = null;
        }
    }

    /**
     * Shared click handler for the back button and both tab buttons, told apart by view id; each
     * tab click is tracked under two tracking calls before switching.
     */
    View.OnClickListener toolbarClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.actHotelAroundPoiView:
                    EventTracker.track(pageNum, "002", null);
                    TrackUtil.onEvent(context, pageNumStr + "002");
                    switchTab(1);
                    break;
                case R.id.actHotelAroundTrafficView:
                    EventTracker.track(pageNum, "001", null);
                    TrackUtil.onEvent(context, pageNumStr + "001");
                    switchTab(0);
                    break;
                case R.id.actHotelArountBackTv:
                    finish();
                    break;
            }
        }
    };
    /**
     * Ensures routePlanView.initData runs only on the first visit to the traffic tab.
     */
    boolean firstLoad = true;

    /***
     * 切换tab页
     *
     * @param pageType 0：交通 1：附近
     */
    private void switchTab(int pageType) {
        // Each switch starts from an empty map: routes, POI markers and old hotel markers are all
        // removed, then only the hotel marker is added back and framed.
        aMap.clear();
        overlayMarkers.clear();
        addHotelMarker();
        overlayMarkers.add(hotelMarker);
        fitMarkersCamera(overlayMarkers, routePlanView.getHeight());

        this.tabType = pageType;
        switch (tabType) {
            case 0:
                //交通
                slidingPanel.setPanelHeight(10);

                trafficSelectedTab.setVisibility(View.VISIBLE);
                poiSelectedTab.setVisibility(View.INVISIBLE);

                routePlanView.setVisibility(View.VISIBLE);
                poiView.setVisibility(View.GONE);

                if (firstLoad) {
                    routePlanView.initData(hotelPoint.getLatitude(), hotelPoint.getLongitude(), hotelName, cityName, orderType, pageNumStr, pageNum);
                    firstLoad = false;
                }

                // Cached station data is pushed first (null when not loaded yet), and a load is
                // requested only when nothing is cached; onTrafficStationLoaded then delivers it.
                routePlanView.setTrafficStationInfo(this.trafficStationData);
                if (trafficStationData == null) {//默认查询交通站点
                    nearPoiHelper.loadTrafficStations(this.hotelId);
                }
                // Reuses the last start direction; planRoute does nothing until a user position is
                // known.
                planRoute(routeFromUser);

                break;
            case 1:
                //附近poi
                slidingPanel.setPanelHeight(StringUtil.dip2px(context, 330));

                trafficSelectedTab.setVisibility(View.INVISIBLE);
                poiSelectedTab.setVisibility(View.VISIBLE);

                routePlanView.setVisibility(View.GONE);
                poiView.setVisibility(View.VISIBLE);

                adjustCamera(slidingPanel.getPanelHeight());

                // Both the category configs and the POI data must be cached to reuse them;
                // otherwise the chain loadPoiConfigs → loadNearPois → onNearPoiLoaded fills the
                // panel.
                if (StringUtil.isEmpty(poiConfigItems) || this.nearPoiData == null) {
                    // 加载列表页、地图数据
                    loadNearPoi();
                } else {
                    poiView.setData(poiConfigItems, nearPoiData, pageNumStr, pageNum);
                }
                break;
        }
    }

    /**
     * Called once from initMap to start the traffic station query and open the initial tab.
     */
    private void reloadAround() {
        nearPoiHelper.loadTrafficStations(hotelId);

        if (hotelPoint == null) {
            return;
        }

        // showPoi overrides the tab requested by the intent.
        if (showPoi) {
            tabType = 1;
        }
        switchTab(tabType);

    }

    /**
     * 初始化地图
     */
    private void initMap() {
        // The map is fetched only once; later calls reuse it.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        // Zoom buttons are hidden and the scale bar is shown.
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setScaleControlsEnabled(true);

        aMap.setInfoWindowAdapter(createInfoWindowAdapter());
        aMap.setOnMarkerClickListener(createMarkerClickListener());
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // On the nearby tab a tap on empty map hides any open POI info window; markers on
                // the traffic tab are left alone.
                if (tabType == 1 && !StringUtil.isEmpty(nearPoiMarkers)) {
                    for (Marker m : nearPoiMarkers) {
                        if (m.isInfoWindowShown()) {
                            m.hideInfoWindow();
                        }
                    }
                }
            }
        });
        // Single search object shared by the drive, bus and walk traffic queries; POI walking
        // routes use the separate walkRouteSearch so their results don't reach this listener.
        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(createRouteListener());
        reloadAround();
    }

    /**
     * 计算交通路线
     *
     * @param userStartPoint 用户是否作为交通搜索的起始点
     */
    private void planRoute(boolean userStartPoint) {
        // The direction is stored even when the method returns early, so a later call and the
        // start/end icons use it.
        this.routeFromUser = userStartPoint;
        if (userPoint == null || hotelPoint == null) {
            return;
        }
        // Clearing the map first removes any route drawn for the previous start point.
        resetMapOverlays();

        // Flags are reset before the three asynchronous queries so the guide waits for all three
        // new answers.
        driveReady = false;
        busReady = false;
        walkReady = false;

        // With the user as start the route runs user → hotel; otherwise hotel → user.
        FromAndTo fromAndTo = new FromAndTo(
                userStartPoint ? userPoint : hotelPoint, userStartPoint ? hotelPoint : userPoint);
        // 驾车路线
        RouteSearch.DriveRouteQuery driveQuery = new RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DrivingDefault
                , null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
        routeSearch.calculateDriveRouteAsyn(driveQuery);

        // 公交路线
        RouteSearch.BusRouteQuery busQuery = new RouteSearch.BusRouteQuery(fromAndTo, RouteSearch.BusDefault, cityName, 0);// 第一个参数表示路径规划的起点和终点，第二个参数表示公交查询模式，第三个参数表示公交查询城市，第四个参数表示是否计算夜班车，0表示不计算
        routeSearch.calculateBusRouteAsyn(busQuery);// 异步路径规划公交模式查询

        // 步行路线
        RouteSearch.WalkRouteQuery walkQuery = new RouteSearch.WalkRouteQuery(fromAndTo, RouteSearch.WalkDefault);// 第一个参数表示路径规划的起点和终点，第二个参数表示步行查询模式。
        routeSearch.calculateWalkRouteAsyn(walkQuery);// 异步路径规划步行模式查询

    }

    /**
     * Clears the map and draws only the user and hotel markers, then frames them above
     * routePlanView; every draw*Route call starts here.
     */
    private void resetMapOverlays() {
        overlayMarkers.clear();
        aMap.clear();

        if (userPoint != null) {
            // The user marker gets the start icon when the route starts at the user and the end
            // icon otherwise, and it can't be clicked.
            Marker userMarker = aMap.addMarker(new MarkerOptions()
                    .position(HotelStyleUtils.toLatLng(userPoint))
                    .icon(BitmapDescriptorFactory.fromResource(routeFromUser ? R.drawable.amap_start : R.drawable.amap_end)));
            userMarker.setClickable(false);
            overlayMarkers.add(userMarker);
        }

        addHotelMarker();
        overlayMarkers.add(hotelMarker);

        // 自适应缩放以显示所有标记
        fitMarkersCamera(overlayMarkers, routePlanView.getHeight());
    }

    @NonNull
    private RouteSearch.OnRouteSearchListener createRouteListener() {
        // Each callback clears its old result and item first, so a failed reply leaves that mode
        // out of the guide rather than showing stale data.
        return new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult result, int rCode) {
                busResult = null;
                busItem = null;
                // 1000 is the success code checked by all callbacks here; anything else counts as
                // a failed search.
                if (rCode == 1000) {
                    if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {

                        List<BusPath> busPath = result.getPaths();

                        BusPath bus = busPath.get(0);
                        if (bus == null)
                            return;

                        // Stops are counted from the first bus line of each step, each adding its
                        // pass-station count plus one. Example: two steps whose first lines pass 3
                        // and 5 stations give 4 + 6 = 10, shown as "10站".
                        int passes = 0;

                        if (!StringUtil.isEmpty(bus.getSteps())) {
                            for (BusStep steps : bus.getSteps()) {
                                if (steps != null && !StringUtil.isEmpty(steps.getBusLines())) {
                                    for (RouteBusLineItem lineItem : steps.getBusLines()) {
                                        passes += lineItem.getPassStationNum() + 1;
                                        break;
                                    }
                                }
                            }
                        }
                        // Without any counted stop the summary is only the walking part, an icon
                        // glyph followed by the formatted walking distance.
                        String passStations = passes > 0 ? passes + "站" : null;
                        String walk = getResources().getString(R.string.iconfont012) + formatDistance(bus.getWalkDistance());

                        busResult = result;
                        // The trailing number is the mode index used by selectRouteMode: 1 for
                        // bus.
                        busItem = new RoutePlanDisplayItemData(R.string.iconfont009
                                , R.string.str_741
                                , formatDuration(bus.getDuration())
                                , passStations != null ? passStations + " " + walk : walk
                                , bus.getDistance()
                                , 1);
                    }
                }
                busReady = true;
                updateRouteGuide();
            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
                driveResult = null;
                driveItem = null;
                if (rCode == 1000) {
                    if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
                        DrivePath drivePath = result.getPaths().get(0);
                        if (drivePath == null) {
                            return;
                        }
                        driveResult = result;

                        String distance = formatDistance(drivePath.getDistance());
                        // The taxi estimate is appended only when it is positive, truncated to
                        // whole yuan. Example: 12.3km with cost 35.8 gives "12.3km 约35元".
                        String cost = result.getTaxiCost() > 0 ? distance + " 约" + (int) result.getTaxiCost() + "元" : distance;
                        // Mode index 0 marks driving.
                        driveItem = new RoutePlanDisplayItemData(R.string.iconfont013
                                , R.string.str_740
                                , formatDuration(drivePath.getDuration())
                                , cost
                                , drivePath.getDistance()
                                , 0);
                    }
                }
                driveReady = true;
                updateRouteGuide();
            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
                walkResult = null;
                walkItem = null;
                if (rCode == 1000) {
                    if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
                        WalkPath walkPath = result.getPaths().get(0);
                        if (walkPath == null) {
                            return;
                        }
                        walkResult = result;

                        // Mode index 2 marks walking; its distance decides in updateRouteGuide
                        // whether it is listed at all.
                        walkItem = new RoutePlanDisplayItemData(R.string.iconfont012
                                , R.string.str_742
                                , formatDuration(walkPath.getDuration())
                                , formatDistance(walkPath.getDistance())
                                , walkPath.getDistance()
                                , 2);
                    }
                }
                walkReady = true;
                updateRouteGuide();
            }

            @Override
            public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

            }
        };
    }


    /**
     * Below 1000 metres the value is truncated to whole metres, otherwise shown in km with one
     * decimal. Example: 850.7 → "850m", 1234 → "1.2km".
     */
    private String formatDistance(float dis) {
        return dis < 1000 ? (int) dis + "m" : String.format("%.1fkm", dis / 1000);

    }

    /**
     * Same thresholds as formatDistance but with Chinese units, used for the POI info window text.
     */
    private String formatDistanceChinese(float dis) {
        return dis < 1000 ? (int) dis + "米" : String.format("%.1f公里", dis / 1000);

    }

    /**
     * Takes seconds and rounds down to minutes, showing at least one minute. Example: 30s → "1分钟";
     * 3900s → 65 minutes → "1小时5分钟"; 7200s → "2小时".
     */
    private String formatDuration(long duration) {
        String durationS;
        long mt = duration / 60;
        if (mt < 60) {
            if (mt <= 0)
                mt = 1;
            durationS = mt + "分钟";
        } else {
            long ht = mt / 60;
            mt = mt % 60;
            durationS = mt > 0 ? ht + "小时" + mt + "分钟" :
                    ht + "小时";
        }
        return durationS;
    }

    private void updateRouteGuide() {
        // The list is emptied on every callback, so the view only receives a list after all three
        // replies are in.
        if (!StringUtil.isEmpty(routePlanItems)) {
            routePlanItems.clear();
        }

        //判断是否可以更新由于存在可能多个路线并发未结束的情况需要在同一时间做判断
        if (walkReady && busReady && driveReady) {
            if (routePlanItems == null) {
                routePlanItems = new ArrayList<>();
            }

            if (driveItem != null) {
                routePlanItems.add(driveItem);
            }

            if (busItem != null) {
                routePlanItems.add(busItem);
            }

            // Walking is offered only under 2000 metres: a 1500m walk is listed, a 2500m one is
            // left out. Order is drive, bus, walk.
            if (walkItem != null && walkItem.getDistance() < 2000) {
                routePlanItems.add(walkItem);
            }

            routePlanView.setRoutePlanGuideData(routePlanItems);
        }
    }

    /***
     * 选择路线类型
     * @param mode 路线类型
     */
    private void selectRouteMode(int mode) {
        // Unknown mode values are stored but draw nothing.
        this.routeMode = mode;
        switch (routeMode) {
            case 0:
                drawDriveRoute();
                break;
            case 1:
                drawBusRoute();
                break;
            case 2:
                drawWalkRoute();
                break;
        }
    }

    /**
     * 绘制驾车路线
     */
    private void drawDriveRoute() {
        // Resetting first wipes the previous route, so only one route mode is on the map at a
        // time.
        resetMapOverlays();
        if (driveResult == null)
            return;

        DrivePath drivePath = null;
        if (!StringUtil.isEmpty(driveResult.getPaths())) {
            drivePath = driveResult.getPaths().get(0);
        }

        if (drivePath == null) {
            return;
        }

        // 起点终点在图中显示已经在addHotelMarker()和resetMapOverlays这两处添加好，这里去掉起终点和步骤点的重复显示
        DrivingRouteOverlay driveRouteOverlay = new DrivingRouteOverlay(context, aMap, drivePath, driveResult.getStartPos(), driveResult.getTargetPos(), null);
        //不画起终点和步骤点
        driveRouteOverlay.setNodeIconVisible(false);
        // Node icons and through points are hidden because resetMapOverlays has already placed the
        // start and end markers.
        driveRouteOverlay.setThroughPointVisible(false);

        // The overlay is removed before being added, and the camera is then fitted to its
        // polylines plus the hotel and user points.
        driveRouteOverlay.removeFromMap();
        driveRouteOverlay.addToMap();
        fitRouteCamera(driveRouteOverlay.getPolylines());
    }

    /**
     * 绘制公交路线
     */
    private void drawBusRoute() {
        resetMapOverlays();

        BusPath busPath = null;
        if (busResult != null && !StringUtil.isEmpty(busResult.getPaths())) {
            busPath = busResult.getPaths().get(0);
        }

        if (busPath == null) {
            return;
        }

        // The bus overlay is drawn only when a drive result exists, and it takes its start and end
        // positions from that drive result.
        if (driveResult != null) {
            BusRouteOverlay busRouteOverlay = new BusRouteOverlay(context, aMap, busPath, driveResult.getStartPos(), driveResult.getTargetPos());
            busRouteOverlay.removeFromMap();
            busRouteOverlay.addToMap();
            fitRouteCamera(busRouteOverlay.getPolylines());
        }
    }

    /**
     * 绘制步行路线
     */
    private void drawWalkRoute() {
        resetMapOverlays();

        WalkPath walkPath = null;
        if (walkResult != null && !StringUtil.isEmpty(walkResult.getPaths())) {
            walkPath = walkResult.getPaths().get(0);
        }

        if (walkPath == null) {
            return;
        }

        // 起点终点在图中显示已经在addHotelMarker()和resetMapOverlays()这两处添加好，这里去掉起终点和步骤点的重复显示
        WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(this, aMap, walkPath, walkResult.getStartPos(), walkResult.getTargetPos());
        walkRouteOverlay.removeFromMap();
        walkRouteOverlay.addToMap();
        fitRouteCamera(walkRouteOverlay.getPolylines());
    }

    @NonNull
    private CVHotelAroundRoutePlanning.RoutePlanningListener createRoutePlanListener() {
        return new CVHotelAroundRoutePlanning.RoutePlanningListener() {
            @Override
            public void onRouteTypeSelected(int mode) {
                // 切换交通类型
                selectRouteMode(mode);
            }

            // Stores the chosen place as the user point, updating the existing object in place
            // when there is one, and recomputes all three routes in the given direction.
            @Override
            public void onRoutePlanRequested(PoiLocation location, boolean startFromUser) {
                if (userPoint == null) {
                    userPoint = new LatLonPoint(location.getLat(), location.getLon());
                } else {
                    userPoint.setLatitude(location.getLat());
                    userPoint.setLongitude(location.getLon());
                }
                planRoute(startFromUser);
            }

            @Override
            public void onSelectAddressRequested() {
                TrackUtil.onEvent(context, pageNumStr + "005");
                // The traffic station data is put in the shared cache before the address picker
                // opens; request code 1 is matched in onActivityResult.
                Intent intent = new Intent(context, ActHotelAroundSelectAddress.class);
                intent.putExtra("cityName", cityName);
                intent.putExtra("hotelId", hotelId);
                DateUtil.putCache(trafficStationData);
                ActHotelAround.this.startActivityForResult(intent, 1);
            }

            @Override
            public void onMapHeightChanged(int mapHeight) {
                // The route panel reports its height here so the traffic tab camera can be
                // refitted above it.
                adjustCamera(mapHeight);
            }

            @Override
            public void onGoNaviRequested(String from) {
                // Names and coordinates are swapped with routeFromUser so navigation follows the
                // drawn direction; userPoint must already be set here.
                String poiAddress, hotelAddress;
                double slat, slon, elat, elon;
                if (routeFromUser) {
                    poiAddress = from;
                    hotelAddress = hotelName;
                    slat = userPoint.getLatitude();
                    slon = userPoint.getLongitude();
                    elat = hotelPoint.getLatitude();
                    elon = hotelPoint.getLongitude();

                } else {
                    poiAddress = hotelName;
                    hotelAddress = from;
                    slat = hotelPoint.getLatitude();
                    slon = hotelPoint.getLongitude();
                    elat = userPoint.getLatitude();
                    elon = userPoint.getLongitude();
                }

                // Maps routeMode to the label used for tracking; any other mode keeps the driving
                // label.
                int strId = R.string.str_740;
                switch (routeMode) {
                    case 0:
                        strId = R.string.str_740;
                        break;
                    case 1:
                        strId = R.string.str_741;
                        break;
                    case 2:
                        strId = R.string.str_742;
                        break;

                }
                Map map = new HashMap();
                map.put("status", getResources().getString(strId));//当前类型
                EventTracker.track(pageNum, "008", map);
                TrackUtil.onEvent(context, pageNumStr + "009" + getResources().getString(strId));
                // Coordinates are passed as text and routeMode as "0", "1" or "2".
                launchNavigation(poiAddress, slat + "", slon + "", hotelAddress, elat + "", elon + "", routeMode + "");
            }

            @Override
            public void onTelRequested() {
                Map map = new HashMap();
                // The status label records which tab the call came from; another tabType sends an
                // empty map.
                if (tabType == 1) {
                    map.put("status", "酒店附近");//当前类型
                } else if (tabType == 0) {
                    map.put("status", "酒店交通");//当前类型
                }
                EventTracker.track(pageNum, "003", map);
                callHotel();
            }

            @Override
            public void onAddressIconClicked() {
                Map map = new HashMap();
                if (tabType == 1) {
                    map.put("status", "酒店附近");//当前类型
                } else if (tabType == 0) {
                    map.put("status", "酒店交通");//当前类型
                }
                EventTracker.track(pageNum, "004", map);
                TrackUtil.onEvent(context, pageNumStr + "004");
                // Redraws the current mode, which also refits the camera on the route.
                selectRouteMode(routeMode);
            }

            @Override
            public void onTrafficStationHidden() {
                //交通站点加载失败属于用户未开启定位一类的问题，在此引起用户发起授权注意
                PermissionRequest.with(ActHotelAround.this).requestCode(PERMISSION_COARSE_LOCATION_REQUEST)
                        .permissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION})
                        .request();
            }
        };
    }

    /**
     * 获取列表页和地图数据
     */
    private void loadNearPoi() {
        // First step of the nearby chain: configs are loaded, and onPoiConfigsLoaded then requests
        // the POIs themselves.
        nearPoiHelper.loadPoiConfigs();
    }

    /***
     * 加载周边数据的的回调
     */
    @NonNull
    private NearPoiLoader.NearPoiLoaderListener createNearPoiListener() {
        return new NearPoiLoader.NearPoiLoaderListener() {
            @Override
            public void onTrafficStationLoaded(NearPoiData data) {
                // 交通站点接口
                trafficStationData = data;
                // The data is always cached, but pushed to the view only while the traffic tab is
                // open; switchTab pushes the cached copy later.
                if (tabType == 0) {
                    routePlanView.setTrafficStationInfo(data);
                }

            }

            @Override
            public void onNearPoiLoaded(NearPoiData data) {
                // 附近poi接口
                nearPoiData = data;
                // Cached even when the nearby tab isn't open, so switchTab can reuse it without a
                // reload.
                if (tabType == 1) {
                    poiView.setData(poiConfigItems, nearPoiData, pageNumStr, pageNum);
                }
            }

            /***
             * 查询失败的回调，附近tab页显示加载失败
             */
            @Override
            public void onQueryFailed() {
                // Clearing the data makes the next visit to the nearby tab request everything
                // again.
                nearPoiData = null;
                if (tabType == 1) {
                    poiView.setQueryPoiFaild();
                }
            }

            @Override
            public void onPoiConfigsLoaded(NearPoiConfigs shopItems) {
                // 标记
                if (shopItems == null || StringUtil.isEmpty(shopItems.getList())) {
                    if (tabType == 1) {
                        poiView.setData(null, null, pageNumStr, pageNum);
                    }

                } else {
                    poiConfigItems = shopItems.getList();
                    nearPoiHelper.loadNearPois(hotelId);
                }

            }

            @Override
            public void onBrandImgLoaded(HotelBrandImgInfo brandImgInfo) {
                if (brandImgInfo != null) {
                    // A null info leaves any earlier URL in place; the icon is loaded whenever a
                    // URL is known.
                    nearPoiMarkingUrl = brandImgInfo.getNearPoiMarkingURL();
                }
                if (nearPoiMarkingUrl != null) {
                    loadHotelIcon();
                }
            }


        };
    }

    @NonNull
    private CVHotelAroundPoi.CVHotelAroundPoiListener createPoiListener() {
        return new CVHotelAroundPoi.CVHotelAroundPoiListener() {
            @Override
            public void onPoiListChanged(List<NearPoiItem> poiItems, String poiType) {
                // Redraws the map markers for the category the panel is now showing.
                showPoiMarkers(poiItems, poiType);
            }

            @Override
            public void onPoiLocate(String name, double lat, double lon) {
                navigateToPoi(name, lat, lon);
            }

            @Override
            public void onPoiSelected(NearPoiItem poiItem) {
                // 选中列表中的poi，在地图上选中对应标记
                // 先把列表面板收回去
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                if (poiItem == null || StringUtil.isEmpty(nearPoiMarkers)) {
                    return;
                }

                // Markers are matched to the item by title, ignoring case; when names repeat, the
                // first marker wins.
                for (Marker m : nearPoiMarkers) {
                    if (m.getTitle() != null && m.getTitle().equalsIgnoreCase(poiItem.getName())) {
                        selectPoiMarker(m);
                        break;
                    }
                }
            }

            @Override
            public void onReloadClick() {
                // 接口失败，重新调接口
                nearPoiHelper.loadPoiConfigs();
            }

            @Override
            public void onTelClick() {
                Map map = new HashMap();
                if (tabType == 1) {
                    map.put("status", "酒店附近");//当前类型
                } else if (tabType == 0) {
                    map.put("status", "酒店交通");//当前类型
                }
                EventTracker.track(pageNum, "003", map);
                callHotel();
            }

            @Override
            public void onAddressClick() {
                Map map = new HashMap();
                if (tabType == 1) {
                    map.put("status", "酒店附近");//当前类型
                } else if (tabType == 0) {
                    map.put("status", "酒店交通");//当前类型
                }
                EventTracker.track(pageNum, "004", map);
                TrackUtil.onEvent(context, pageNumStr + "004");
                // With a walking route already drawn, only the camera is refitted and the info
                // window reopened; otherwise the selected marker's walk search is run again.
                if (walkRoutePlan != null) {
                    fitWalkRouteCamera();
                    if (selectedMarker != null) {
                        selectedMarker.showInfoWindow();
                    }
                    return;
                }
                if (selectedMarker != null) {
                    selectPoiMarker(selectedMarker);
                }
            }
        };
    }

    /***
     * 显示周边的poi标志
     *
     * @param pois     列表poi数据
     * @param poiType  poi类型
     */
    private void showPoiMarkers(List<NearPoiItem> pois, String poiType) {
        // The map is cleared and the hotel marker re-added; the nearby marker list is emptied
        // before the new markers are added to it.
        List<Marker> markers = new ArrayList<>();
        aMap.clear();
        addHotelMarker();
        markers.add(hotelMarker);
        nearPoiMarkers.clear();
        // An empty list leaves only the hotel marker and skips the camera fit.
        if (StringUtil.isEmpty(pois)) {
            // 没有显示的标记
            return;
        } else {
            for (NearPoiItem p : pois) {
                PoiLocation location = p.getLocation();
                Marker marker = aMap.addMarker(new MarkerOptions()
                        .position(new LatLng(location.getLat(), location.getLon()))
                        .icon(BitmapDescriptorFactory.fromResource(getPoiIconRes(poiType)))
                        .title(p.getName())
                        .snippet("时间，距离"));
                // The tag is what createMarkerClickListener checks to tell POI markers from the
                // hotel and user markers.
                marker.setObject(POI_MARKER_TAG);
                nearPoiMarkers.add(marker);
            }
            if (!StringUtil.isEmpty(nearPoiMarkers)) {
                markers.addAll(nearPoiMarkers);
            }
        }
        // 自动缩放
        fitMarkersCamera(markers, slidingPanel.getPanelHeight());
    }

    /**
     * Compared case-insensitively with each marker's object in the click listener.
     */
    private final String POI_MARKER_TAG = "tagPoi";

    /**
     * Category names are matched ignoring case; a null or unknown type gets the same icon as
     * "MARKET".
     */
    private int getPoiIconRes(String poiType) {
        if ("FINE_FOOD".equalsIgnoreCase(poiType)) {
            return R.drawable.icon_finefood;
        }
        if ("SUPERMARKET".equalsIgnoreCase(poiType)) {
            return R.drawable.icon_chaoshi;
        }
        if ("MARKET".equalsIgnoreCase(poiType)) {
            return R.drawable.icon_shangchang;
        }
        if ("SUBWAY".equalsIgnoreCase(poiType)) {
            return R.drawable.icon_subway;
        }
        if ("BANK".equalsIgnoreCase(poiType)) {
            return R.drawable.icon_bank;
        }
        if ("DRUGSTORE".equalsIgnoreCase(poiType)) {
            return R.drawable.icon_yaodian;
        }
        if ("SCENIC_SPOT".equalsIgnoreCase(poiType)) {
            return R.drawable.icon_jingqu;
        }

        return R.drawable.icon_shangchang;
    }

    /***
     * 添加酒店marker
     */
    private void addHotelMarker() {
        // Each call adds a new marker, so callers clear the map first; the default icon shows
        // until the brand icon loads.
        hotelMarker = aMap.addMarker(new MarkerOptions()
                .position(HotelStyleUtils.toLatLng(hotelPoint))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_hotel_around_default_hotel)));
        hotelMarker.setClickable(false);
        // With a known URL the brand icon is loaded right away; otherwise the brand lookup is
        // requested and its callback loads the icon.
        if (nearPoiMarkingUrl != null) {
            loadHotelIcon();
        } else {
            // 加载/获取标记
            nearPoiHelper.loadBrandImg(hotelId);
        }
    }

    private void loadHotelIcon() {
        // Without a network the default icon added with the marker stays.
        if(!NetworkUtil.isNetworkAvailable(context)){
            return;
        }
        Glide.with(context).asBitmap().load(nearPoiMarkingUrl).placeholder(R.drawable.icon_hotel_around_default_hotel).error(R.drawable.icon_hotel_around_default_hotel).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // The downloaded image is scaled to 31×39dp before becoming the marker icon.
                hotelIconBitmap = Bitmap.createScaledBitmap(resource, StringUtil.dip2px(context,31), StringUtil.dip2px(context,39), true);
                hotelMarker.setIcon(BitmapDescriptorFactory.fromBitmap(hotelIconBitmap));
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                // When Glide clears the load, the marker icon is set to null.
                hotelMarker.setIcon(null);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                // On failure the default hotel icon is set again.
                hotelMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_hotel_around_default_hotel));
            }
        });
    }

    @NonNull
    private AMap.OnMarkerClickListener createMarkerClickListener() {
        return new AMap.OnMarkerClickListener() {
            // POI markers consume the click and never get the default handling; any other marker
            // clears the selection and returns false so the map applies its default behaviour.
            @Override
            public boolean onMarkerClick(Marker marker) {
                // poi标记点击时显示步行信息窗口
                if (marker.getObject() != null && marker.getObject() instanceof String) {
                    if (POI_MARKER_TAG.equalsIgnoreCase((String) marker.getObject())) {
                        TrackUtil.onEvent(context, pageNumStr + "016");
                        // Clicking the already selected POI (same title, ignoring case) only
                        // reopens its window without a new walking search; a different POI is
                        // selected and highlighted in the list.
                        if (selectedMarker != null && selectedMarker.getTitle() != null && selectedMarker.getTitle().equalsIgnoreCase(marker.getTitle())) {
                            marker.showInfoWindow();
                        } else {
                            selectPoiMarker(marker);
                            poiView.setItemSelectByMarkerSelect(marker.getTitle());
                        }
                        return true;
                    }

                }
                selectedMarker = null;
                return false;
            }
        };
    }

    /**
     * Records the marker, removes any previous walking overlay and asks for a walking route from
     * the hotel to it; the result is drawn and shown by createWalkListener.
     */
    void selectPoiMarker(@NonNull Marker poiMarker) {
        this.selectedMarker = poiMarker;
        // 选中周边服务时，显示起始点之间的距离和步行时间窗口
        if (walkRoutePlan != null) {
            walkRoutePlan.removeFromMap();
        }
        LatLonPoint selectedPoiPoint = new LatLonPoint(poiMarker.getPosition().latitude, poiMarker.getPosition().longitude);
        FromAndTo fromAndTo = new FromAndTo(hotelPoint, selectedPoiPoint);
        // 步行路线
        RouteSearch.WalkRouteQuery walkQuery = new RouteSearch.WalkRouteQuery(fromAndTo, RouteSearch.WalkDefault);// 第一个参数表示路径规划的起点和终点，第二个参数表示步行查询模式。
        // The POI walking search is created on first use with its own listener, so its results
        // don't touch the traffic tab's walkResult.
        if (walkRouteSearch == null) {
            walkRouteSearch = new RouteSearch(context);
            walkRouteSearch.setRouteSearchListener(createWalkListener());
        }
        walkRouteSearch.calculateWalkRouteAsyn(walkQuery);// 异步路径规划步行模式查询

    }

    /**
     * Lazily created RouteSearch used only for hotel-to-POI walking routes.
     */
    RouteSearch walkRouteSearch;

    @NonNull
    RouteSearch.OnRouteSearchListener createWalkListener() {
        return new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {
                //不用
            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
                //不用
            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {
                if (i == 1000) {
                    if (walkRouteResult != null && walkRouteResult.getPaths() != null && walkRouteResult.getPaths().size() > 0) {
                        WalkPath walkPath = walkRouteResult.getPaths().get(0);
                        if (walkPath == null) {
                            return;
                        }
                        // The new overlay replaces walkRoutePlan, which fitWalkRouteCamera and
                        // onAddressClick then use.
                        walkRoutePlan = new WalkRouteOverlay(context, aMap, walkPath, walkRouteResult.getStartPos(), walkRouteResult.getTargetPos());
                        walkRoutePlan.removeFromMap();
                        walkRoutePlan.addToMap();
                        fitWalkRouteCamera();
                        // The snippet is written to the marker selected when the reply arrives,
                        // then the window is reopened to show it.
                        if (selectedMarker != null) {
                            String distance = formatDistanceChinese(walkPath.getDistance());
                            // The formatted distance and duration fill the str_751 template, e.g.
                            // "850米" and "11分钟".
                            String time = String.format(getResources().getString(R.string.str_751), distance, formatDuration(walkPath.getDuration()));
                            selectedMarker.setSnippet(time);
                            selectedMarker.showInfoWindow();
                        }
                    }
                }
            }

            @Override
            public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {
                //不用
            }
        };
    }

    /**
     * Does nothing until a walking route exists.
     */
    void fitWalkRouteCamera() {
        if (walkRoutePlan == null) {
            return;
        }
        List<Polyline> polylines = walkRoutePlan.getPolylines();
        LatLng hotelLatLng = hotelPoint == null ? null : new LatLng(hotelPoint.getLatitude(), hotelPoint.getLongitude());
        // Without a selected marker only the route and the hotel are fitted.
        LatLng poiLatLng = selectedMarker == null ? null : selectedMarker.getPosition();
        // Side and top margins are 130, 130 and 120dp; the bottom is the panel height plus the
        // 55dp fitPolylineBounds adds.
        fitPolylineBounds(polylines, hotelLatLng, poiLatLng, StringUtil.dip2px(context, 130), StringUtil.dip2px(context, 130), StringUtil.dip2px(context, 120), slidingPanel.getPanelHeight());
    }

    /***
     * 信息窗口adapter
     *
     * @return 地图窗口adapter
     */
    @NonNull
    private AMap.InfoWindowAdapter createInfoWindowAdapter() {
        // A full custom window is built for every marker's info window, so getInfoContents is
        // never used.
        return new AMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                View view = getLayoutInflater().inflate(R.layout.cv_hotel_near_poi_marker_popwin, null);
                TextView titleTv, snippetTv;
                titleTv = (TextView) view.findViewById(R.id.poiMarkerPopWinTitleTv);
                snippetTv = (TextView) view.findViewById(R.id.poiMarkerPopWinSnippetTv);
                ImageView naviIv = (ImageView) view.findViewById(R.id.poiMarkerPopWinNaviIv);
                // The marker is kept on the navigation icon so its click handler knows which POI
                // to navigate to.
                naviIv.setTag(marker);
                String title = marker.getTitle();
                // Titles longer than 13 characters are cut to 12 plus "...". Example: a
                // 14-character title becomes 15 characters; a 13-character one is shown whole.
                title = title != null && title.length() > 13 ? title.substring(0, 12) + "..." : title;//长度限制
                titleTv.setText(title);
                snippetTv.setText(marker.getSnippet());
                naviIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This local marker shadows the selectedMarker field and comes from the
                        // icon's tag.
                        Marker selectedMarker = (Marker) v.getTag();
                        Map map = new HashMap();
                        if (poiView != null) {
                            map.put("type", poiView.getCurrentPoiType());
                        }
                        EventTracker.track(pageNum, "009", map);
                        TrackUtil.onEvent(context, pageNumStr + "017");
                        // Starts walking navigation from the hotel to this marker's position.
                        navigateToPoi(selectedMarker.getTitle(), selectedMarker.getPosition().latitude, selectedMarker.getPosition().longitude);
                    }
                });
                return view;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        };
    }

    /***
     * 选择poi后的回调
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result (RESULT_OK) from the address picker launched with request
        // code 1 is handled; a cancelled pick or a missing "SelectPoiItem" extra leaves the
        // current start address unchanged.
        if (resultCode == RESULT_OK && requestCode == 1 && data != null
                && data.getSerializableExtra("SelectPoiItem") != null) {
            AddressSelectItemDataInfo poiItem = (AddressSelectItemDataInfo) data.getSerializableExtra("SelectPoiItem");
            // The title is shown by default; when it equals the str_753 text, the address is shown
            // instead.
            String selectedAddress = poiItem.getTitle();
            // 标题为str_753时改用地址
            selectedAddress = getResources().getString(R.string.str_753).equalsIgnoreCase(poiItem.getTitle()) ? poiItem.getAddress() : selectedAddress;
            // Handing the place to routePlanView lets it report back through onRoutePlanRequested,
            // which replans the routes.
            routePlanView.setSelectAddress(selectedAddress, poiItem.getLat(), poiItem.getLon());
        }
    }

    /***
     * 从酒店步行导航到poi
     *
     * @param poiName 目的地名称
     * @param slat    目的地纬度
     * @param slon    目的地经度
     */
    private void navigateToPoi(String poiName, double slat, double slon) {
        // The hotel is always the start and the passed coordinates the destination; type "2" asks
        // for walking.
        launchNavigation(hotelName, hotelPoint.getLatitude() + "", hotelPoint.getLongitude() + "", poiName, slat + "", slon + "", "2");//目前poi导航只支持步行
    }

    /***
     * 调用地图进行导航
     *
     * @param startName 起点名称
     * @param slat      起点纬度
     * @param slon      起点经度
     * @param endName   终点名称
     * @param elat      终点纬度
     * @param elon      终点经度
     * @param type      交通类型
     */
    private void launchNavigation(String startName, String slat, String slon, String endName, String elat, String elon, String type) {
        // Coordinates arrive as decimal strings and are passed through with the page tracking
        // prefix.
        MapNavigator newM = new MapNavigator(this, startName, slat, slon, endName, elat, elon, type, pageNumStr);
        newM.start();
    }

    /***
     * 自动缩放地图，显示出所有的标记
     *
     * @param makers      要显示的标记
     * @param panelHeight 底部面板高度
     */
    private void fitMarkersCamera(List<Marker> makers, int panelHeight) {
        // Nothing moves when the list is null or empty.
        if (StringUtil.isEmpty(makers)) {
            return;
        }

        List<LatLng> points = new ArrayList<>();
        for (Marker m : makers) {
            points.add(new LatLng(m.getPosition().latitude, m.getPosition().longitude));
        }

        // With a single marker the camera is first animated to zoom 14 around it.
        if (points.size() == 1) {
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(points.get(0), 14f));
        }

        LatLngBounds bounds = buildBounds(points);
        if (bounds != null) {
            // Margins are 30dp left and right and 70dp top; the bottom is the panel height plus
            // 30dp, keeping markers above the panel.
            aMap.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds,
                    StringUtil.dip2px(context, 30), StringUtil.dip2px(context, 30), StringUtil.dip2px(context, 70), panelHeight + StringUtil.dip2px(context, 30)));
        }
    }

    /**
     * 移动地图使路线及酒店、用户位置都可见
     *
     * @param polylines 路线
     */
    private void fitRouteCamera(List<Polyline> polylines) {
        // Both endpoints are optional; a missing user or hotel point is just left out of the
        // bounds.
        LatLng hotelLatLng = hotelPoint == null ? null : new LatLng(hotelPoint.getLatitude(), hotelPoint.getLongitude());
        LatLng userLatLng = userPoint == null ? null : new LatLng(userPoint.getLatitude(), userPoint.getLongitude());
        // Uses 55dp side and top margins, with the route panel height as bottom padding.
        fitPolylineBounds(polylines, hotelLatLng, userLatLng
                , StringUtil.dip2px(context, 55), StringUtil.dip2px(context, 55), StringUtil.dip2px(context, 55), routePlanView.getHeight());
    }


    /**
     * 移动地图使路线和起终点都可见
     *
     * @param originLatLng 起点位置，可为空
     * @param targetLatLng 终点位置，可为空
     * @param leftMargin   左边距
     * @param rightMargin  右边距
     * @param topMargin    上边距
     * @param bottomMargin 下边距
     */
    private void fitPolylineBounds(List<Polyline> polylines, LatLng originLatLng, LatLng targetLatLng, int leftMargin, int rightMargin, int topMargin, int bottomMargin) {
        // Without polylines the camera stays put, even when both endpoints are given.
        if (StringUtil.isEmpty(polylines)) {
            return;
        }
        List<LatLng> points = new ArrayList<>();
        if (originLatLng != null) {
            points.add(originLatLng);
        }
        if (targetLatLng != null) {
            points.add(targetLatLng);
        }
        if (!StringUtil.isEmpty(polylines)) {
            for (Polyline polyline : polylines) {
                if (!StringUtil.isEmpty(polyline.getPoints())) {
                    points.addAll(polyline.getPoints());
                }
            }
        }
        // The endpoints and every polyline vertex go into one bounding box, and the bottom margin
        // gets an extra 55dp.
        LatLngBounds bounds = buildBounds(points);
        if (bounds != null) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, leftMargin, rightMargin, topMargin,
                    bottomMargin + StringUtil.dip2px(context, 55)));

        }
    }


    /**
     * 由点的集合生成多边形的盒子范围
     */
    private LatLngBounds buildBounds(List<LatLng> points) {
        // Returns null for null or empty input and whenever building fails, so callers must check
        // before moving the camera.
        if (StringUtil.isEmpty(points)) {
            return null;
        }

        LatLngBounds result = null;
        try {
            LatLngBounds.Builder b = LatLngBounds.builder();

            for (int i = 0; i < points.size(); i++) {
                double lat = points.get(i).latitude;
                double lon = points.get(i).longitude;
                // A point with a zero latitude or longitude is skipped, so coordinates defaulted
                // to 0 never stretch the bounds.
                if (lat != 0 && lon != 0) {
                    b.include(new LatLng(lat, lon));
                }
            }

            result = b.build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 根据滑动布局移动Camera的中心点
     *
     * @param height 中心点将要移动到的地图底边高度
     */
    private void adjustCamera(int height) {
        // On the traffic tab the overlays are reset only when no route summary exists yet; on the
        // nearby tab only the hotel is framed, and only before any POI markers exist.
        switch (tabType) {
            case 0:
                if (StringUtil.isEmpty(routePlanItems)) {
                    resetMapOverlays();
                }
                break;
            case 1:
                if (hotelMarker != null) {
                    if (StringUtil.isEmpty(nearPoiMarkers)) {
                        List<Marker> markers = new ArrayList<>();
                        markers.add(hotelMarker);
                        fitMarkersCamera(markers, height);
                    }
                }
                break;
        }
    }

    /**
     * 位置权限请求
     */
    private static final int PERMISSION_COARSE_LOCATION_REQUEST = 2;
    /**
     * 电话权限请求
     */
    private static final int PERMISSION_PHONE_CALL_REQUEST = 3;

    /**
     * Filled from the launching intent in onCreate and reused for markers, navigation, the address
     * picker and loader calls.
     */
    private String hotelId;
    private String hotelName;
    private String cityName;
    private String address;

    /***
     * 调用酒店电话
     */
    private void callHotel() {
        // The tap is tracked before the number and permission are checked.
        TrackUtil.onEvent(context, pageNumStr + "003");
        if (StringUtil.isEmpty(hotelTel)) {
            ToastUtil.show(context, "电话号码为空！");
            return;
        }

        // The checker is created on the first call and reused.
        if (permissionChecker == null) {
            permissionChecker = new PermissionChecker(this);
        }

        // 检查用户权限
        if (!permissionChecker.hasPermission(Manifest.permission.CALL_PHONE)) {
            // Without CALL_PHONE the permission is requested first; onRequestPermissionsResult
            // shows the popup once granted.
            PermissionRequest.with(this).requestCode(PERMISSION_PHONE_CALL_REQUEST)
                    .permissions(new String[]{Manifest.permission.CALL_PHONE})
                    .request();
        } else {
            showCallPopup();
        }
    }

    /***
     * 默认弹窗显示酒店电话号码
     */
    private void showCallPopup() {
        TelPop callPopWindow = new TelPop();
        // The popup shows the hotel number and is anchored to the page root.
        callPopWindow.init(this, hotelTel, false, pageNumStr);
        callPopWindow.showPop(rootView);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For either request, a grant continues the action; a denial whose rationale may no longer
        // be shown (typically "don't ask again") shows an explanatory dialog instead.
        switch (requestCode) {
            case PERMISSION_COARSE_LOCATION_REQUEST:
                // 交通页位置权限请求授权完成
                if (PermissionChecker.allGranted(grantResults)) {
                    // Location granted: routePlanView retries locating the user.
                    routePlanView.startLoaction();
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    DialogBuilder.create(this, null, getResources().getString(R.string.msg_212),
                            "知道了", null).show();
                }
                break;
            case PERMISSION_PHONE_CALL_REQUEST:
                if (PermissionChecker.allGranted(grantResults)) {
                    showCallPopup();
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                    DialogBuilder.create(context, null, getResources().getString(R.string.msg_200),
                            "知道了", null).show();
                }
                break;
        }
    }
}
