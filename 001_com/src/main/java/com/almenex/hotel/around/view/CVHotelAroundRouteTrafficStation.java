/*
 * Renders a row of tappable chips: one for the device's current location, then one for each
 * traffic station in the supplied nearby-POI data. setData stores its input and renders after a
 * 300 ms delay through a handler. Tapping a station chip reports that item to the listener.
 * Tapping the current-location chip runs startLocation, which checks the network, location
 * services and permission before it starts or restarts the shared LocationHelper and reports the
 * result as a POI. The host should call removeHandler when the view goes away so that a pending
 * render does not run.
 */
package com.almenex.hotel.around.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.MyApplication;
import com.pelvevik.Common.NetworkUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.R;
import com.almenex.location.LocationHelper;
import com.almenex.util.Logger;
import com.almenex.common.dialog.DialogBuilder;
import com.almenex.common.TrackUtil;
import com.almenex.hotel.around.model.NearPoiData;
import com.almenex.hotel.around.model.NearPoiItem;
import com.almenex.hotel.around.model.PoiLocation;
import com.almenex.model.city.CityInfo;
import com.almenex.permission.PermissionChecker;
import com.almenex.widget.flowlinesize.LineFlowLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Holds the flow layout, the list of items shown as chips, and the single LocationHelper that is
 * reused across location requests.
 */
public class CVHotelAroundRouteTrafficStation extends LinearLayout {

    /**
     * 定位监听
     */
    public interface TrafficStationListener {
        /**
         * 获取定位
         */
        void onPoiLocated(NearPoiItem item);

        /**
         * 高度变化
         */
        void onHeightChanged(int height);

        /**
         * 开始定位
         */
        void onLocationStart();

        /**
         * 定位失败
         */
        void onLocationFailed();

        /**
         * 未权限
         */
        void onPermissionDenied();
    }

    /**
     * Used for resources, drawables, dialogs and tracking; startLocation also casts it to
     * Activity.
     */
    private Context mContext;

    private LineFlowLayout flowLayout;

    /**
     * Rebuilt from scratch on each render; index 0 is always the current-location entry.
     */
    private List<NearPoiItem> nearPoiItems = new ArrayList<>();

    private TrafficStationListener cvTrafficStationListener;

    public CVHotelAroundRouteTrafficStation(Context context) {
        super(context);
        init(context);
    }

    public CVHotelAroundRouteTrafficStation(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVHotelAroundRouteTrafficStation(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setCvTrafficStationListener(TrafficStationListener cvTrafficStationListener) {
        this.cvTrafficStationListener = cvTrafficStationListener;
    }

    /**
     * All three constructors end here, so the flow layout is always the only child, full width and
     * wrapping its height.
     */
    private void init(Context mContext) {
        this.mContext = mContext;
        flowLayout = new LineFlowLayout(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(flowLayout, layoutParams);
    }

    /**
     * Only tested for being positive; any positive value caps the flow layout at 2 lines.
     */
    int maxLines;//最大显示的行数

    NearPoiData nearPoiData;//里面的数据

    private String pageNum;

    /**
     * 设置展示的位置
     */
    public void setData(NearPoiData nearPoiData, int maxLines, String pageNum) {
        this.nearPoiData = nearPoiData;
        this.maxLines = maxLines;
        this.pageNum = pageNum;
        handler.sendEmptyMessageDelayed(1, 300);
    }

    /**
     * Created without a Looper argument, so it uses the looper of the thread that constructs the
     * view.
     */
    android.os.Handler handler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                setDataContent(nearPoiData, maxLines);
            }
        }
    };

    /**
     * 显示内容
     */
    void setDataContent(NearPoiData nearPoiData, int maxLines) {
        nearPoiItems.clear();
        NearPoiItem poiItem = new NearPoiItem();
        poiItem.setType(getResources().getString(R.string.str_753));
        poiItem.setName(getResources().getString(R.string.str_753));
        if (AppUtils.currentLocation != null) {
            poiItem.setAddress(AppUtils.currentLocation.showText);
        }
        if (AppUtils.currentLocation != null && !StringUtil.isEmpty(AppUtils.currentLocation.geoinfo)) {
            String[] strings = AppUtils.currentLocation.geoinfo.split("\\|");
            if (!StringUtil.isEmpty(strings) && strings.length == 2) {
                PoiLocation poiLocation = new PoiLocation(
                        Double.parseDouble(strings[1]),
                        Double.parseDouble(strings[0]),
                        AppUtils.currentLocation.showText);
                poiItem.setLocation(poiLocation);
            }
        }
        nearPoiItems.add(poiItem);
        // Map keys are matched case-insensitively, so both "traffic_station" and "TRAFFIC_STATION"
        // contribute. Their lists are appended after the current-location chip.
        if (nearPoiData != null && !StringUtil.isEmpty(nearPoiData.getHotelNearInfo())) {
            for (String poiType : nearPoiData.getHotelNearInfo().keySet()) {
                if ("TRAFFIC_STATION".equalsIgnoreCase(poiType) && !StringUtil.isEmpty((Collection) nearPoiData.getHotelNearInfo().get(poiType))) {
                    nearPoiItems.addAll((Collection) nearPoiData.getHotelNearInfo().get(poiType));
                }
            }
        }
        if (maxLines > 0) {
            flowLayout.setMaxLineNumber(2);
        }
        flowLayout.removeAllViews();
        // One params object is shared by every chip: each chip is 30dp high, with a 10dp right
        // margin and a 12dp bottom margin.
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, StringUtil.dip2px(mContext, 30));
        layoutParams.setMargins(0, 0, StringUtil.dip2px(mContext, 10), StringUtil.dip2px(mContext, 12));
        for (NearPoiItem item : nearPoiItems) {
            TextView textView = new TextView(mContext);
            textView.setTag(item);
            textView.setText(item.getName());
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(StringUtil.dip2px(mContext, 13), 0, StringUtil.dip2px(mContext, 13), 0);
            textView.setBackgroundResource(R.drawable.shape_solid_f8f8f8_50_corners);
            // Only the current-location chip, found by its type, gets the leading icon. setBounds
            // is needed because setCompoundDrawables draws nothing without bounds.
            if (getResources().getString(R.string.str_753).equalsIgnoreCase(item.getType())) {
                Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_hotel_around_location);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                textView.setCompoundDrawables(drawable, null, null, null);
                textView.setCompoundDrawablePadding(StringUtil.dip2px(mContext, 3));
            }
            flowLayout.addView(textView, layoutParams);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getTag() != null && view.getTag() instanceof NearPoiItem) {
                        NearPoiItem item = (NearPoiItem) view.getTag();
                        if (getResources().getString(R.string.str_753).equalsIgnoreCase(item.getName())) {
                            //定位
                            TrackUtil.trackEvent(mContext, pageNum + "014");
                            startLocation();
                        } else if (cvTrafficStationListener != null) {
                            TrackUtil.trackEvent(mContext, pageNum + "015");
                            //其他定位
                            if (locationHelper != null) {
                                locationHelper.stop();
                            }
                            cvTrafficStationListener.onPoiLocated(item);
                        }
                    }
                }
            });
        }
        // Posted so that the height is read after the new chips have been laid out; read at once,
        // it would still be the old height.
        flowLayout.post(new Runnable() {
            @Override
            public void run() {
                if (cvTrafficStationListener != null) {
                    cvTrafficStationListener.onHeightChanged(flowLayout.getHeight());
                }
            }
        });
    }

    private LocationHelper locationHelper;

    /**
     * 开始定位
     */
    public void startLocation() {
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            DialogBuilder.getInstance().buildDialog(mContext, null, null, "当前网络连接失败，暂时无法获得定位", "取消", null, "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
            return;
        }
        if (!NetworkUtils.isLocationEnabled(MyApplication.getInstance().getApplicationContext())) {
            DialogBuilder.getInstance().buildDialog(mContext, null, null, "请前往设置/安全和位置/定位服务, 允许访问您的位置信息",
                    "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    },
                    "设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            mContext.startActivity(intent);
                        }
                    }).show();
            return;
        }
        // Throws ClassCastException if the view's context is not an Activity.
        PermissionChecker permissionChecker = new PermissionChecker((Activity) mContext);
        boolean isNecessaryPermissionGranted = permissionChecker.hasPermission("android.permission.ACCESS_COARSE_LOCATION");
        if (!isNecessaryPermissionGranted) {
            if (cvTrafficStationListener != null) {
                cvTrafficStationListener.onPermissionDenied();
            }
            return;
        }
        if (cvTrafficStationListener != null) {
            cvTrafficStationListener.onLocationStart();
        }
        // The listener is attached only when the helper is first created. Later calls reuse it
        // through relocate, with a timeout from AppUtils.checkLocationTimeout(2000L).
        if (locationHelper != null) {
            locationHelper.relocate(AppUtils.checkLocationTimeout(2000L));
        } else {
            locationHelper = new LocationHelper(mContext);
            locationHelper.setListener(new LocationHelper.LocationListener() {
                @Override
                public void onLocationChanged(AMapLocation amapLocation, boolean fromCache) {
                    if (amapLocation != null) {
                        if (amapLocation.getErrorCode() == 0) {
                            // City name falls back first to the district, then to the province.
                            String cityName = amapLocation.getCity();
                            if (StringUtils.isEmpty(cityName)) {
                                cityName = amapLocation.getDistrict();
                            }
                            if (StringUtils.isEmpty(cityName)) {
                                cityName = amapLocation.getProvince();
                            }
                            String districtName = amapLocation.getDistrict();
                            String streetName = amapLocation.getStreet() == null ? "" : amapLocation.getStreet();
                            String poiName = amapLocation.getAoiName();
                            // The saved place name is the AOI name, or the street when the AOI is
                            // empty, with a null street turned into "".
                            AppUtils.saveLocation(cityName, amapLocation.getCityCode(), amapLocation.getAdCode(), amapLocation.getLongitude(), amapLocation.getLatitude(), TextUtils.isEmpty(districtName) ? "" : districtName, TextUtils.isEmpty(poiName) ? streetName : poiName);
                            // Example: district "X" and AOI "Y" give "XY". District "X" with no
                            // AOI gives "X". If both are empty, the address falls back to the city
                            // name.
                            String streetAndPol = (TextUtils.isEmpty(districtName) ? "" : districtName) + (TextUtils.isEmpty(poiName) ? "" : poiName);
                            if (cvTrafficStationListener != null) {
                                NearPoiItem item = new NearPoiItem();
                                item.setName(mContext.getResources().getString(R.string.str_753));
                                item.setAddress(!TextUtils.isEmpty(streetAndPol) ? streetAndPol : cityName);
                                item.setLocation(new PoiLocation(amapLocation.getLatitude(), amapLocation.getLongitude(), mContext.getResources().getString(R.string.str_753)));
                                cvTrafficStationListener.onPoiLocated(item);
                            }
                        } else {
                            Logger.logError("高德定位", "errorcode：" + amapLocation.getErrorCode() + ",errorInfo:" + amapLocation.getErrorInfo());
                            if (cvTrafficStationListener != null) {
                                cvTrafficStationListener.onLocationFailed();
                            }
                        }
                    }
                }

                @Override
                public void OnNewLocationCityInfo(CityInfo city, boolean fromCache) {

                }
            });
            locationHelper.start();
        }
    }

    /**
     * 移除未处理的消息
     */
    public void removeHandler() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

}
