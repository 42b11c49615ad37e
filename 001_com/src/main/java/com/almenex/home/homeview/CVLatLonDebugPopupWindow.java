/*
 * Debug popup that sets the app's location either from a live location fix or from a latitude and
 * longitude typed by hand. One button starts an AMap location client; its fix is shown and saved
 * through AppUtils.saveLocation. The other button parses the two fields and runs an asynchronous
 * reverse geocode, whose result is shown and saved the same way. The public static fields keep the
 * latest values from either path and are shared by all instances. AppUtils.mockLocationEnabled
 * marks that a typed location is in use: the manual path sets it and starting a live fix clears
 * it.
 */
package com.almenex.home.homeview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.pelvevik.Common.MyApplication;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.R;
import com.almenex.util.Logger;

public class CVLatLonDebugPopupWindow extends PopupWindow implements AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener {

    private TextView currentLocationCityInfo;
    private TextView startCurrentLocationTv;
    private EditText latEt;
    private EditText lonEt;
    private TextView cityInfoTv;
    private Context context;
    private TextView statrLocationTv;
    private AMapLocationClient aMapLocationClient;
    private GeocodeSearch geocoderSearch;
    /**
     * Only getAddress sets these, from the input fields. onRegeocodeSearched saves them, while
     * live fixes save their own coordinates and leave these unchanged.
     */
    public static double lat,lon;
    /**
     * Overwritten by whichever path last succeeded; street holds the formatted or full address,
     * not only the street name.
     */
    public static String cityName,cityCode,adCode,district,street;


    public CVLatLonDebugPopupWindow(Context context) {
        super(context);
        init(context);
    }
    private void init(Context context){
        this.context=context;
        View view= LayoutInflater.from(context).inflate(R.layout.cv_latlon_debug,null);
        currentLocationCityInfo= (TextView) view.findViewById(R.id.cv_latlan_debug_current_location_cityinfo_tv_id);
        startCurrentLocationTv= (TextView) view.findViewById(R.id.cv_latlon_debug_start_current_location_tv_id);
        latEt= (EditText) view.findViewById(R.id.cv_latlon_debug_lat_et_id);
        lonEt= (EditText) view.findViewById(R.id.cv_latlon_debug_lon_et_id);
        cityInfoTv= (TextView) view.findViewById(R.id.cv_latlon_cityinfo_tv_id);
        statrLocationTv= (TextView) view.findViewById(R.id.cv_latlon_debug_start_ocation_tv_id);
        setContentView(view);
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(android.R.style.Animation_Dialog);
        setBackgroundDrawable(null);
        setOutsideTouchable(false);
        // Focusable so the two EditText fields inside the popup can take keyboard input.
        setFocusable(true);
        update();

        geocoderSearch = new GeocodeSearch(context);
        geocoderSearch.setOnGeocodeSearchListener(this);
        statrLocationTv.setOnClickListener(onClickListener);
        startCurrentLocationTv.setOnClickListener(onClickListener);
        // Passing null still installs the wrapper below, so dismissal releases the location client
        // even when no caller listener is set.
        setOnDismissListener(null);
    }
    View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()){
                case R.id.cv_latlon_debug_start_current_location_tv_id:
                    startCurrentLocaition();

                    break;
                case R.id.cv_latlon_debug_start_ocation_tv_id:
                    getAddress();

                    break;
            }
        }
    };
    //开始当前位置定位
    private void startCurrentLocaition(){
        // The client is created on first use and reused on later presses until dismissal sets it
        // back to null.
        if (aMapLocationClient==null){
            aMapLocationClient= AppUtils.createLocationClient(MyApplication.getInstance().getApplicationContext(),this);
            aMapLocationClient.setLocationOption(AppUtils.createLocationOption(1000L));
        }
        aMapLocationClient.startLocation();
        // The mock flag is cleared, and the toast shown, only when the manual path had set it.
        if (AppUtils.mockLocationEnabled){
            AppUtils.mockLocationEnabled=false;
            ToastUtil.show(MyApplication.getInstance().getApplicationContext(),"停止模拟定位，开始定位当前位置");
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        Logger.log("LatLonDebug",""+i);
        // Only result code 1000 is handled as success, and a success with no address does nothing;
        // any other code is shown to the user as a toast.
        if(i == 1000){
            if(regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null){
                RegeocodeAddress result = regeocodeResult.getRegeocodeAddress();
                adCode = result.getAdCode();
                cityName=result.getCity();
                cityCode = result.getCityCode();
                district = result.getDistrict();
                street = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                cityInfoTv.setText(("" + adCode + "\n" + "cityName = " + cityName + "\n" + "cityCode = " + cityCode + "\n" +
                        " district = " + district + "\n" + "street + " + street));
                // Saves using the static lat and lon that getAddress parsed before it started this
                // query.
                AppUtils.saveLocation(cityName,cityCode,adCode,lon,lat,district,street);
                ToastUtil.show(context,"模拟定位成功");
            }
        }else {
            ToastUtil.show(context,"" + i);
        }


    }

    //输入框地理编码逆编码
    public void getAddress(){
        AppUtils.mockLocationEnabled=true;
        ToastUtil.show(context,"");
        // Both fields are trimmed and checked for emptiness before parsing, so blank input returns
        // before any query is sent.
        String latTemp=latEt.getText().toString().trim();
        if(StringUtil.isEmpty(latTemp)){
            ToastUtil.show(context,"");
            return;
        }
        String lonTemp=lonEt.getText().toString().trim();
        if(StringUtil.isEmpty(lonTemp)){
            ToastUtil.show(context,"请输入查询经度");
            return;
        }
        try {
            // Latitude is assigned before longitude is parsed, so if longitude fails to parse, the
            // static lat already holds the new value.
            lat=Double.parseDouble(latTemp);
            lon=Double.parseDouble(lonTemp);
        } catch (NumberFormatException e) {
            ToastUtil.show(context,"请输入正确的经纬度");
            return;
        }
        LatLonPoint latLonPoint = new LatLonPoint(lat,lon);
        // Reverse-geocode query with a radius argument of 200 and the AMap coordinate type; the
        // answer arrives later in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
                GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
    }
    public void show(View view){

        // The view only supplies the window to attach to. NO_GRAVITY with offset 0,0 puts the
        // popup at that window's top-left, and the MATCH_PARENT layout mode makes it fill the
        // window.
        showAtLocation(view,Gravity.NO_GRAVITY,0,0);
    }
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {

        String temp="";
        if (amapLocation != null) {
            // Only error code 0 counts as success. Only then are the statics updated and the fix
            // saved with its own coordinates, with street taken from the full address.
            if (amapLocation.getErrorCode() == 0) {

                temp += "" + amapLocation.getLatitude() + "\n";
                temp += "" + amapLocation.getLongitude() + "\n";
                temp += "Address：" + amapLocation.getAddress() + "\n";
                temp += "Province：" + amapLocation.getProvince() + "\n";
                temp += "City：" + amapLocation.getCity() + "\n";
                temp += "District：" + amapLocation.getDistrict() + "\n";
                temp += "Street：" + amapLocation.getStreet() + "\n";
                temp += "CityCode：" + amapLocation.getCityCode() + "\n";
                temp += "AdCode：" + amapLocation.getAdCode() + "\n";
                adCode=amapLocation.getAdCode();
                cityName=amapLocation.getCity();
                cityCode=amapLocation.getCityCode();
                district=amapLocation.getDistrict();
                street=amapLocation.getAddress();
                AppUtils.saveLocation(cityName,cityCode,adCode,amapLocation.getLongitude(),amapLocation.getLatitude(),district,street);
            }else {
                temp+=amapLocation.getErrorCode()+", errorMsg = "+amapLocation.getErrorInfo();
            }
        }else {
            temp+=""+"";
        }
        // The text is replaced on every callback, so a failed fix overwrites the details of the
        // previous one.
        currentLocationCityInfo.setText(temp);
    }
    //关闭时停止并释放定位，再通知设置的关闭监听
    @Override
    public void setOnDismissListener(final OnDismissListener onDismissListener) {
        // Each call replaces any earlier wrapper. On dismissal the wrapper stops the client,
        // passes it to AppUtils.destroyMyLocation and sets it to null so the next start creates a
        // fresh client; then it calls the given listener, if there is one.
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if(aMapLocationClient!=null){
                    aMapLocationClient.stopLocation();
                }
                AppUtils.destroyMyLocation(aMapLocationClient);
                aMapLocationClient=null;
                if(onDismissListener!=null){
                    onDismissListener.onDismiss();
                }
            }
        });
    }
}
