/*
 * Shows a hotel on an AMap 2D map, with a sliding panel that lists routes to it filtered by travel
 * mode. onCreate reads the hotel info from the intent, sets up the map and hotel marker, builds
 * the views, sends a route query whose answer arrives in onResponseSuccess, and creates a location
 * client that only starts when the user asks for their position. Route results fill the panel
 * through showRouteList, showRoutes and filterRoutes; an empty result shows a list of external map
 * apps instead. Location fixes move a position marker and update the start text that MapAppHelper
 * uses for navigation.
 */
package com.pelvevik.hotel;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.MapsInitializer;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.pelvevik.R;
import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.MapAppHelper;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.HotelRouteResponse;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.HotelRoute;
import com.pelvevik.hotel.model.HotelRouteNeedInfo;
import com.pelvevik.widget.RouteItemLayout;
import com.almenex.common.TrackUtil;
import com.almenex.common.dialog.DialogBuilder;
import com.almenex.hotel.loader.HotelStyleImageLoader;
import com.almenex.hotel.model.GetHotelStyleImageResponse;
import com.almenex.permission.PermissionChecker;
import com.almenex.permission.PermissionRequest;
import com.almenex.util.HotelStyleUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, touch, location, map-click and marker-click listener, so each
 * callback tells its sources apart by view id or by the state kept in the fields below.
 */
public class HotelRouteActivity extends AbstractBaseActivity implements View.OnClickListener,View.OnTouchListener,AMapLocationListener, AMap.OnMapClickListener, AMap.OnMarkerClickListener {
    /**
     * Pixel height of the display, read once in initViews; every panel size, margin and slide
     * distance is a fraction of it.
     */
    private int screenHeight;
    private TranslateAnimation slideUpAnimation;// 上滑
    private TranslateAnimation slideDownAnimation;// 下滑
    private LayoutInflater inflater;
    private TextView addressText,addressTextTop;
    /**
     * True once the slide-up animation has ended and the panel sits at bottomMargin 0; it is set
     * only in the animation end callbacks, and onTouch reads it to pick a direction.
     */
    private boolean isMapExpanded;
    private HotelRouteNeedInfo hotelInfo;
    /**
     * Full route list from the last successful response; null until then, and showRoutes does
     * nothing while it is null.
     */
    private List<HotelRoute> routes;
    private TextView transportText,transportSubText;// 交通信息
    private ImageView transportIcon;
    private ListView appList;
    /**
     * Built lazily by showMapApps and kept, so later calls reuse the same list of map apps.
     */
    private List<MapAppHelper.MapApp> mapApps;
    private boolean followLocation = false;//视角变换到我的位置
    private boolean isYaGao=false;//是否是雅高品牌

    //地图
    private MapView mapView;
    private AMap aMap;
    private RelativeLayout mapLayout;
    private FrameLayout contentLayout;// 内容布局(展示交通信息)
    private RelativeLayout routeListLayout;// 路线列表容器
    private LinearLayout emptyLayout;// 无交通路线容器
    private RelativeLayout backLayout, myLocationLayout, hotelLocationLayout;
    private ImageView hotelLocationIcon, myLocationIcon;
    private TextView navigationText;
    private LinearLayout locationLayout;
    private RelativeLayout allTypeLayout, carTypeLayout, busTypeLayout, walkTypeLayout;// 全部、自驾、公交、步行
    private TextView allTypeText;
    private ImageView carTypeIcon, busTypeIcon, walkTypeIcon;
    private LinearLayout routeContentLayout;// 路线内容布局
    /**
     * Kept from onResponseSuccess; only its route list is read, when the panel is filled.
     */
    private HotelRouteResponse routeResponse = null;

    public AMapLocationClient locationClient = null;
    /**
     * The last marker whose click was allowed through onMarkerClick, so onMapClick can hide its
     * info window.
     */
    private Marker selectedMarker;
    /**
     * Replaced on each successful fix; onClick uses its presence to decide between moving the
     * camera and starting location.
     */
    Marker myLocationMarker;
    //酒店标记点
    Marker hotelMarker;
    /**
     * Created on first use in checkLocationPermission and reused after that.
     */
    private PermissionChecker permissionHelper;
    /**
     * Holds "latitude,longitude" from the latest fix and is passed to MapAppHelper as the start
     * point; it stays null until a fix arrives.
     */
    private String myLocationText;//begin

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This page code prefixes the tracking events in showMapApps and is also passed to
        // MapAppHelper on navigation.
        pageNumStr = "711";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotelroute_activity);

        inflater = LayoutInflater.from(this);

        hotelInfo = (HotelRouteNeedInfo) getIntent().getSerializableExtra("hotelRouteNeedInfo");
        isYaGao = getIntent().getBooleanExtra("isYaGao", false);
        // Without hotel info there is nothing to show, so the activity finishes and returns before
        // any map or view setup touches hotelInfo.
        if (hotelInfo == null) {
            finish();
            return;
        }

        mapView = findViewById(R.id.map);
        // The MapView must receive onCreate with the saved bundle before getMap is called; the
        // matching onResume, onSaveInstanceState and onDestroy calls are forwarded further down.
        mapView.onCreate(savedInstanceState);
        try {
            MapsInitializer.initialize(context);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // initMap runs before initViews because it places the hotel marker, which needs only aMap
        // and hotelInfo, not the views.
        if (aMap == null) {
            aMap = mapView.getMap();
            initMap();
        }

        initViews();

        // The route query is asynchronous; its result comes back through onResponseSuccess, which
        // fills the panel that initViews has just set up.
        requestHotelRoute();
        // This only creates and configures the client; fixes start arriving only after
        // startLocation, reached from the my-location button.
        initLocation();
    }

    void requestHotelRoute() {
        try {
            // The request body holds only the hotel id, and this activity is passed as the
            // response callback.
            JSONObject json = new JSONObject().put("HotelID", hotelInfo.getHotelId());
            RequestInfo requestInfo = new RequestInfo("/local/hotel/QueryHotelRoute/", json, new HotelRouteResponse(), this);
            RequestSender.send(context, requestInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initLocation() {
        locationClient = AppUtils.createLocationClient(this, this);
        // A 1000 ms option, so while started the client reports about once a second to
        // onLocationChanged.
        AMapLocationClientOption locationOption = AppUtils.createLocationOption(1000L);
        locationClient.setLocationOption(locationOption);
    }

    private void initViews() {
        mapLayout = findViewById(R.id.layoutMap);
        FrameLayout layoutTemp1 = findViewById(R.id.layoutTemp1);
        FrameLayout layoutTemp2 = findViewById(R.id.layoutTemp2);

        contentLayout = findViewById(R.id.layoutContent);
        routeListLayout = findViewById(R.id.layoutContentChild1);
        emptyLayout = findViewById(R.id.layoutContentChild2);
        transportText = findViewById(R.id.txt1);
        transportSubText = findViewById(R.id.txt2);
        transportIcon = findViewById(R.id.img1);

        addressText = findViewById(R.id.txtAddress);
        addressTextTop = findViewById(R.id.txtAddress1);
        addressText.setOnClickListener(this);
        addressTextTop.setOnClickListener(this);
        addressText.setText(hotelInfo.getHotelAddress());
        addressTextTop.setText(hotelInfo.getHotelAddress());

        backLayout = findViewById(R.id.back);
        myLocationLayout = findViewById(R.id.myLocation);
        myLocationIcon = findViewById(R.id.myLocationIV);
        hotelLocationLayout = findViewById(R.id.hotelLocation);
        hotelLocationIcon = findViewById(R.id.hotelLocationIV);
        locationLayout = findViewById(R.id.locationLay);
        navigationText = findViewById(R.id.txtRouteNavigation);

        allTypeLayout = findViewById(R.id.all_route_type_lay);
        carTypeLayout = findViewById(R.id.car_type_lay);
        busTypeLayout = findViewById(R.id.bus_type_lay);
        walkTypeLayout = findViewById(R.id.walk_type_lay);
        allTypeText = findViewById(R.id.all_route_type);
        carTypeIcon = findViewById(R.id.car_type);
        busTypeIcon = findViewById(R.id.bus_type);
        walkTypeIcon = findViewById(R.id.walk_type);
        routeContentLayout = findViewById(R.id.route_content_lay);

        // This list is only filled when the route query returns no routes; see showMapApps.
        appList=findViewById(R.id.mapApplist);

        backLayout.setOnClickListener(this);
        myLocationLayout.setOnClickListener(this);
        hotelLocationLayout.setOnClickListener(this);
        navigationText.setOnClickListener(this);
        allTypeLayout.setOnClickListener(this);
        carTypeLayout.setOnClickListener(this);
        busTypeLayout.setOnClickListener(this);
        walkTypeLayout.setOnClickListener(this);
        // 获取屏幕尺寸对象
        DisplayMetrics dm = new DisplayMetrics();
        // 把屏幕尺寸的一些信息赋值到dm里面
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // 获取到屏幕的显示信息
        wm.getDefaultDisplay().getMetrics(dm);
        // The panel geometry below derives from this value; for example, with heightPixels 2000
        // the map and the panel are both 1600 px tall.
        screenHeight = dm.heightPixels;

        // Fills the transport text now; it does not depend on the route query.
        showTransportInfo();
        // 设置地图容器初始高
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mapLayout.getLayoutParams();
        layoutParams.height =(int)(screenHeight* 0.8);
        mapLayout.setLayoutParams(layoutParams);

        // 设置内容布局容器初始位移大小
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        layoutParams1.height = (int)(screenHeight * 0.8);
        // A negative margin of half the screen pushes the panel partly below the bottom edge; with
        // 2000 px the panel is 1600 tall with its bottom 1000 px off screen, so 600 px show.
        layoutParams1.bottomMargin = -(int)(screenHeight * 0.5);
        contentLayout.setLayoutParams(layoutParams1);

        // 设置locationLay容器初始位移大小
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) locationLayout.getLayoutParams();
        // One device brand gets a larger offset for the location buttons: 0.2 of the height (400
        // px at 2000) instead of 0.16 (320 px).
        if ("Meizu".equals(Build.BRAND)) {
            lp.bottomMargin = (int)(screenHeight * 0.2);
        } else {
            lp.bottomMargin = (int)(screenHeight * 0.16);
        }
        locationLayout.setLayoutParams(lp);

        // 上滑动画
        slideUpAnimation = new TranslateAnimation(0, 0, 0, -(int)(screenHeight* 0.5));
        slideUpAnimation.setDuration(500);
        slideUpAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                contentLayout.invalidate();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            // A translate animation only moves the drawing, so on its end the real layout is
            // changed to bottomMargin 0, and a zero translate replaces the finished one so the
            // view does not jump when the margin takes effect.
            @Override
            public void onAnimationEnd(Animation animation) {
                TranslateAnimation t = new TranslateAnimation(0, 0, 0, 0);
                contentLayout.setAnimation(t);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
                layoutParams.bottomMargin = 0;
                contentLayout.setLayoutParams(layoutParams);
                isMapExpanded = true;
            }
        });

        //下滑动画
        slideDownAnimation = new TranslateAnimation(0, 0,0,(int)(screenHeight* 0.5));
        slideDownAnimation.setDuration(500);
        slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                TranslateAnimation t = new TranslateAnimation(0, 0, 0, 0);
                contentLayout.setAnimation(t);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
                layoutParams.bottomMargin = -(int)(screenHeight * 0.5);
                contentLayout.setLayoutParams(layoutParams);
                isMapExpanded = false;
            }
        });

        // These two areas act as the handles for sliding the panel; onTouch decides what each
        // does.
        layoutTemp1.setOnTouchListener(this);
        layoutTemp2.setOnTouchListener(this);

    }
    @Override
    public void onClick(View v) {
        // Disabled views are ignored even if a click reaches this method.
        if (!v.isEnabled()) return;
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.myLocation:
                // Setting this makes the next successful fix in onLocationChanged move the camera,
                // which covers the case where no position is known yet.
                followLocation = true;
                if (myLocationMarker != null && myLocationMarker.getPosition() != null) {
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myLocationMarker.getPosition(), 15));
                } else {
                    // With no fix yet, request code 1 ties a permission result back to this button
                    // in onRequestPermissionsResult.
                    checkLocationPermission(1);
                }
                break;
            case R.id.hotelLocation:
                // Cleared so that a fix still pending from the my-location button does not move
                // the camera away from the hotel.
                followLocation=false;
                if (hotelMarker != null) {
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(hotelMarker.getPosition(), 15));
                }
                break;
            case R.id.txtRouteNavigation:
                // myLocationText may still be null here if no fix has arrived.
                MapAppHelper helper=new MapAppHelper(this,myLocationText,hotelInfo.getHotelGeo(),hotelInfo.getHotelShortName(),pageNumStr);
                helper.navigate();
                break;
            case R.id.txtAddress:
            case R.id.txtAddress1:
                if (hotelInfo != null) {
                    int[] location = new int[2];
                    v.getLocationInWindow(location); //获取在当前窗口内的绝对坐标
                    // Passes the tapped view's vertical position in the window, location[1], along
                    // with the address and message.
                    AppUtils.copyText(HotelRouteActivity.this, hotelInfo.getHotelAddress(), "已复制酒店地址",location[1]);
                }
                break;
            case R.id.all_route_type_lay:
                showRoutes(1);
                break;
            case R.id.car_type_lay:
                showRoutes(2);
                break;
            case R.id.bus_type_lay:
                showRoutes(3);
                break;
            case R.id.walk_type_lay:
                showRoutes(4);
                break;
        }
    }

    /**
     * Called only when the route query has no routes; it fills appList with the map apps
     * MapAppHelper reports and launches the chosen one.
     */
    private void showMapApps() {
        if (mapApps == null) {
            MapAppHelper helper = new MapAppHelper(HotelRouteActivity.this, myLocationText, hotelInfo.getHotelGeo(), hotelInfo.getHotelShortName());
            mapApps = helper.getMapApps();
        }
        // MapAppHelper may still give back null, in which case the list stays empty.
        if (mapApps == null) return;
        appList.setAdapter(new MapAppListAdapter(mapApps));
        appList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MapAppHelper.MapApp item = mapApps.get(position);
                // The tracking suffix depends on the item's icon resource, so each map app is
                // logged under its own event code.
                if ( item.iconRes == R.drawable.mapbaidu ) {
                    //百度地图
                    TrackUtil.trackEvent(HotelRouteActivity.this, pageNumStr + "002");
                } else if (item.iconRes == R.drawable.mapgaode) {
                    //高德地图
                    TrackUtil.trackEvent(HotelRouteActivity.this, pageNumStr + "001");
                } else {
                    TrackUtil.trackEvent(HotelRouteActivity.this, pageNumStr + "003");
                }
                // Any failure to launch the app's intent, such as no handler, ends in a toast
                // instead of a crash.
                try {
                    startActivity(item.intent);
                } catch (Exception e) {
                    ToastUtil.show(context,"此应用不能正常启动，请选择其他地图！");
                }
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the down event toggles, so one gesture starts at most one animation.
        if (event.getAction() != MotionEvent.ACTION_DOWN) return false;
        switch (v.getId()) {
            case R.id.layoutTemp1:
                // The first area collapses the panel only when it is expanded, and the second
                // expands it only when it is collapsed; returning true consumes the touch, and
                // otherwise the event passes through.
                if (isMapExpanded) {
                    contentLayout.startAnimation(slideDownAnimation);
                    return true;
                }
                break;
            case R.id.layoutTemp2:
                if (!isMapExpanded) {
                    this.contentLayout.startAnimation(slideUpAnimation);
                    return true;
                }
                break;
        }
        return false;
    }

    private void checkLocationPermission(int requestCode) {
        if (permissionHelper == null) {
            permissionHelper = new PermissionChecker(this);
        }
        if (permissionHelper.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            startLocation();
        } else {
            // Asks only for coarse location; the answer comes back through
            // onRequestPermissionsResult with this request code.
            PermissionRequest.with(this).requestCode(requestCode).permissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}).request();
        }
    }

    /**
     * onStop and onDestroy set locationClient to null, so this path rebuilds the client before
     * starting it.
     */
    private void startLocation() {
        if (locationClient != null) {
            locationClient.startLocation();
        } else {
            initLocation();
            locationClient.startLocation();
        }
    }

    /**
     * Called from onPause, so fixes stop while the activity is not in the foreground; the client
     * object is kept for a later restart.
     */
    private void stopLocation(){
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The client is handed to AppUtils and the reference dropped, so a later startLocation
        // creates a fresh one through initLocation.
        AppUtils.destroyMyLocation(locationClient);
        locationClient=null;
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int tag) {
        // When the activity is finishing the result is dropped and the base class is not called.
        if (isFinishing()) return false;
        if (result.isSuccess()) {
            routeResponse = (HotelRouteResponse) result;
            showRouteList(routeResponse.getRouteList());
        } else {
            // A failed result shows the server message and leaves the panel as it was.
            ToastUtil.show(context, result.getMessage());
        }
        return super.onResponseSuccess(result, tag);
    }

    private void showRouteList(List<HotelRoute> result) {
        // An empty or null list shows the empty layout together with the map-app list, so the user
        // can still navigate with another app.
        if (result == null || result.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            routeListLayout.setVisibility(View.GONE);
            showMapApps();
        } else {
            routeListLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            // Stored before showRoutes runs, because showRoutes reads the field rather than taking
            // the list as a parameter.
            routes = result;
            showRoutes(1);
        }
    }

    /**
     * The type is 1 for all, 2 for car, 3 for bus and 4 for walk, matching the tab order used by
     * updateTypeTabs and filterRoutes; other values leave icons and tabs unhighlighted and, in
     * filterRoutes, give an empty list.
     */
    private void showRoutes(int type) {
        if (routes == null) return;
        // Each case turns on the icon or text colour of the chosen tab and resets the other three;
        // for example type 3 colours only the bus icon.
        switch (type) {
            case 1:
                allTypeText.setTextColor(context.getResources().getColor(R.color.route_color));
                carTypeIcon.setImageResource(R.drawable.almenex_220);
                busTypeIcon.setImageResource(R.drawable.almenex_222);
                walkTypeIcon.setImageResource(R.drawable.almenex_224);
                break;
            case 2:
                allTypeText.setTextColor(context.getResources().getColor(R.color.title));
                carTypeIcon.setImageResource(R.drawable.almenex_221);
                busTypeIcon.setImageResource(R.drawable.almenex_222);
                walkTypeIcon.setImageResource(R.drawable.almenex_224);
                break;
            case 3:
                allTypeText.setTextColor(context.getResources().getColor(R.color.title));
                carTypeIcon.setImageResource(R.drawable.almenex_220);
                busTypeIcon.setImageResource(R.drawable.almenex_223);
                walkTypeIcon.setImageResource(R.drawable.almenex_224);
                break;
            case 4:
                allTypeText.setTextColor(context.getResources().getColor(R.color.title));
                carTypeIcon.setImageResource(R.drawable.almenex_220);
                busTypeIcon.setImageResource(R.drawable.almenex_222);
                walkTypeIcon.setImageResource(R.drawable.almenex_225);
                break;
        }
        updateTypeTabs(type);
        List<HotelRoute> list = filterRoutes(type);
        // The panel is rebuilt from scratch on every tab change, so views for a previous filter
        // never remain.
        routeContentLayout.removeAllViews();
        boolean isFirst = true;
        for (HotelRoute route : list) {
            RouteItemLayout layout = new RouteItemLayout(context);
            View view = inflater.inflate(R.layout.img_txt_item, null);
            // The icon follows getRouteIconRes, and -1 leaves the layout's own image in place.
            int iconRes = getRouteIconRes(route);
            if (iconRes != -1) {
                ((ImageView) view.findViewById(R.id.img)).setImageResource(iconRes);
            }
            ((TextView) view.findViewById(R.id.txt)).setText(route.RouteDesc);
            // Only the first item gets true, so RouteItemLayout can treat the top entry
            // differently.
            layout.setContent(route.RouteFrom, "", view, isFirst);
            isFirst = false;
            layout.setTag(route);
            routeContentLayout.addView(layout);
        }
    }

    private List<HotelRoute> filterRoutes(int type) {
        // Type 1 gives back the stored list itself, not a copy.
        if (type == 1) return routes;
        List<HotelRoute> result = new ArrayList<HotelRoute>();
        if (type == 2) {
            for (HotelRoute route : routes) {
                // The filters overlap, so a route flagged both IsDrive and IsWalk shows under both
                // the car and the walk tab.
                if (route.IsDrive || route.IsTaxi) result.add(route);
            }
        } else if (type == 3) {
            for (HotelRoute route : routes) {
                if (route.IsMetro || route.IsBus) result.add(route);
            }
        } else if (type == 4) {
            for (HotelRoute route : routes) {
                if (route.IsWalk) result.add(route);
            }
        }
        return result;
    }

    /**
     * The checks run in a fixed priority, car over transit over walk; a route flagged both IsBus
     * and IsWalk gets the bus icon.
     */
    private int getRouteIconRes(HotelRoute route) {
        if (route.IsDrive || route.IsTaxi) {
            return R.drawable.almenex_221;
        }
        if (route.IsMetro || route.IsBus) {
            return R.drawable.almenex_223;
        }
        if (route.IsWalk) {
            return R.drawable.almenex_225;
        }
        return -1;
    }

    private void updateTypeTabs(int type) {
        RelativeLayout[] tabs = new RelativeLayout[] { allTypeLayout, carTypeLayout, busTypeLayout, walkTypeLayout };
        for (int i = 0; i < tabs.length; i++) {
            // The tab index is type minus one; for example type 3 gives index 2, the bus tab, the
            // selected background.
            if (i == type - 1) {
                tabs[i].setBackgroundResource(R.drawable.route_select_bg);
            } else {
                tabs[i].setBackgroundResource(R.drawable.route_normal_bg);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        // Location updates stop before super.onPause, so none arrive while paused.
        stopLocation();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the location client as onStop does; the null check guards a map that may never
        // have been created when onCreate finished early.
        AppUtils.destroyMyLocation(locationClient);
        locationClient=null;
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Zoom buttons and the built-in my-location layer are off; this activity draws its own
     * location marker in onLocationChanged.
     */
    private void initMap() {
        if (aMap != null) {
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.setMyLocationEnabled(false);
            aMap.setOnMarkerClickListener(this);
            aMap.setOnMapClickListener(this);
        }
        MapsInitializer.loadWorldGridMap(true);
        loadHotelStyleImage();// 样式
    }
    /**
     * Expects the geo string as "latitude|longitude", for example "31.2|121.4" becomes
     * LatLng(31.2, 121.4); an empty string, a missing part or a bad number all give null.
     */
    private LatLng parseHotelLatLng(HotelRouteNeedInfo hotel) {
        try {
            if (!TextUtils.isEmpty(hotel.getHotelGeo())) {
                String[] hotelLatLng = hotel.getHotelGeo().split("\\|");
                double l1 = Double.parseDouble(hotelLatLng[0]);
                double l2 = Double.parseDouble(hotelLatLng[1]);
                return new LatLng(l1, l2);
            }
        } catch (Exception e) {

        }
        return null;
    }
    /**
     * The default marker is drawn first so something shows at once; the cached style is applied
     * next, and if needsDownload says so, a fresh style arrives later through the loader callback
     * and is applied the same way.
     */
    public void loadHotelStyleImage() {
        if (aMap != null) {
            GetHotelStyleImageResponse cacheStyle=HotelStyleImageLoader.getCachedStyle();
            if (HotelStyleImageLoader.needsDownload(cacheStyle)) {
                HotelStyleImageLoader loader = new HotelStyleImageLoader(
                        this, new HotelStyleImageLoader.HotelStyleImageListener() {
                    @Override
                    public void onStyleImageLoaded(GetHotelStyleImageResponse data) {
                        loadStyleImage(data);
                    }
                });
                loader.load();
            }
            showHotelMarker(null);
            loadStyleImage(cacheStyle);

        }
    }
    /**
     * Passing null gives the default icon, chosen by isYaGao; a bitmap replaces it. aMap.clear
     * removes every marker on the map before the hotel marker is added again, and any exception
     * while building it is swallowed, leaving no hotel marker.
     */
    public void showHotelMarker(Bitmap HotelImgCache) {
        try {
            if (!TextUtils.isEmpty(hotelInfo.getHotelGeo())) {
                LatLng hotelLatLng = parseHotelLatLng(hotelInfo);
                aMap.clear();
               hotelMarker = aMap.addMarker(new MarkerOptions().anchor(0.3f, 1)
                        .position(hotelLatLng).title("1")
                       .icon( HotelImgCache == null ? BitmapDescriptorFactory.fromResource(isYaGao ? R.drawable.map_accor : R.drawable.style_ico_def)
                           : BitmapDescriptorFactory.fromBitmap(HotelImgCache))

                        .draggable(true));

                // Each redraw also moves the camera back to the hotel at zoom 15.
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(hotelLatLng, 15));
            }
        } catch (Exception e) {
        }
    }
    /**
     * Nothing happens without style data or without a network connection, so the default marker
     * from showHotelMarker(null) stays.
     */
    private void loadStyleImage(GetHotelStyleImageResponse data) {
        if (data == null) return;
        if (!NetworkUtil.isNetworkAvailable(this)) return;
        // Glide loads the styled image built by HotelStyleUtils from the style data, the hotel's
        // style number and isYaGao, as a raw bitmap, with no animation or transform, so it can be
        // used directly as a marker icon.
        Glide.with(this)
                .asBitmap().load(HotelStyleUtils.toLoadable(HotelStyleUtils.buildStyleData(data, hotelInfo.getHotelStyleInt(), isYaGao)))
                .dontAnimate().dontTransform()
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // The loaded bitmap goes through showHotelMarker, which clears the map and
                        // redraws the hotel marker with it.
                        showHotelMarker(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        if (hotelMarker != null) {
                            hotelMarker.setIcon(null);
                        }
                    }

                    /*
                     * 加载出现错误时显示的图片
                     * */
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        // On failure the marker is redrawn with the default icon.
                        showHotelMarker(null);
                    }
                });

    }
    @Override
    public boolean onMarkerClick(Marker marker) {
        // A marker with no attached object has its click consumed, so no info window opens for it.
        if (marker.getObject() == null) {
            return true;
        }
        // A marker whose info window is already open also consumes the click, so the window stays
        // as it is.
        if (marker.isInfoWindowShown()) {
            return true;
        }
        // Returning false lets the map handle the click in its default way, and remembering the
        // marker lets onMapClick hide its window later.
        selectedMarker = marker;
        return false;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // An error code of 0 marks a good fix; on any other code the marker and text keep their
        // previous values.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            try {
                // The previous position marker is removed first, so only one is on the map at a
                // time.
                if (myLocationMarker != null) {
                    myLocationMarker.remove();
                }
                LatLng myLocationLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                // This text form, separated by a comma, is what MapAppHelper receives as the start
                // point, unlike the "|" form used for the hotel's geo string.
                myLocationText = aMapLocation.getLatitude() + "," + aMapLocation.getLongitude();
                myLocationMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                        .position(myLocationLatLng).title("2")
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.maplocation))
                        .draggable(true));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Following is a one-shot. Only the first position after the button is pressed moves the
        // camera (a failed fix keeps it waiting), and later fixes do not pull the view away.
        if (followLocation && myLocationMarker != null) {
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myLocationMarker.getPosition(), 15));
            followLocation = false;
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Tapping the map hides the info window of the last marker whose click went through.
        if (selectedMarker != null) {
            selectedMarker.hideInfoWindow();
        }
    }

    // 展示交通信息
    private void showTransportInfo() {
        // Either value being null leaves the default layout text in place.
        if (hotelInfo == null || hotelInfo.getTransportationInfo() == null) return;
        transportSubText.setVisibility(View.GONE);
        transportIcon.setVisibility(View.GONE);
        StringBuffer sb = new StringBuffer();
        // The entries are joined with no separator, for example "A" and "B" give "AB".
        for (int i = 0; i < hotelInfo.getTransportationInfo().size(); i++) {
            sb.append(hotelInfo.getTransportationInfo().get(i));
        }
        transportText.setText(sb.toString());
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 1, sent from the my-location button, is handled here.
        switch (requestCode) {
            case 1:
                // Once granted, location starts, and followLocation, already set by the button,
                // moves the camera on the first fix.
                if (PermissionChecker.verifyPermissions(grantResults)) {
                    startLocation();
                } else {
                    // When the platform says no rationale should be shown, as after a permanent
                    // denial, a dialog is shown instead; otherwise a denial passes without a
                    // message.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        DialogBuilder.createAlert(context, null, getResources().getString(R.string.msg_195), "知道了", null).show();
                    }
                }
                break;
        }
    }
    /**
     * Backs the map-app list; getView reads each item's icon resource and app name.
     */
    public class MapAppListAdapter extends BaseAdapter {
        private List<MapAppHelper.MapApp> list;

        private MapAppListAdapter(List<MapAppHelper.MapApp> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            if (list == null) return 0;
            return list.size();
        }

        @Override
        public MapAppHelper.MapApp getItem(int position) {
            // Positions past the end give null instead of throwing, though getView then uses the
            // item without a check.
            if (list == null || list.size() <= position) return null;
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0; the click listener uses the position, not this id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AppViewHolder holder = null;
            // Recycled rows keep their view holder in the tag, so findViewById runs only when a
            // row is first inflated.
            if (convertView == null) {
                holder = new AppViewHolder();
                convertView = inflater.inflate(R.layout.local_map_applist_item, null);
                holder.logoView = convertView.findViewById(R.id.appLogo);
                holder.descView = convertView.findViewById(R.id.appDesc);
                convertView.setTag(holder);
            } else {
                holder = (AppViewHolder) convertView.getTag();
            }
            MapAppHelper.MapApp item = getItem(position);
            holder.logoView.setImageResource(item.iconRes);
            holder.descView.setText(item.appName);
            return convertView;
        }

        /**
         * Caches the two child views of one row.
         */
        public class AppViewHolder {
            private ImageView logoView;
            private TextView descView;
        }
    }
}
