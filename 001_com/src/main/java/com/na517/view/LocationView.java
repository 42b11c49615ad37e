/*
 * Shows the user's current city and switches between loading, success and failure states.
 * startLocate checks connectivity and starts a location client with this view as listener.
 * onReceiveLocation trims the city name, displays it and hands the matching City to the registered
 * callback. The retry button reuses the client made by startLocate, so startLocate must run first.
 * In each state exactly one of the icon, the progress bar and the retry button is visible.
 */
package com.na517.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.na517.model.response.City;
import com.na517.util.DialogUtil;
import com.na517.util.LocationClient;
import com.na517.util.LocationListener;
import com.na517.util.LocationUtil;
import com.na517.util.ResourceUtil;
import com.na517.util.AirportDataSource;

public class LocationView extends LinearLayout implements LocationListener {

    /**
     * Receives the located City; a null callback throws inside onReceiveLocation's try, which ends
     * in the failure message.
     */
    private CityCallback cityCallback;
    Context context;

    LocationClient locationClient;
    ImageView locationIcon; // 定位图标
    TextView statusText;    // 提示文本
    ProgressBar progressBar;// 定位进度
    Button retryButton;     // 重试按钮

    public LocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        addView(LayoutInflater.from(this.context).inflate(ResourceUtil.getResId(context, "layout", "city_location"), null),
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        locationIcon = (ImageView) findViewById(ResourceUtil.getResId(this.context, "id", "ic_location"));
        statusText = (TextView) findViewById(ResourceUtil.getResId(this.context, "id", "text_view"));
        progressBar = (ProgressBar) findViewById(ResourceUtil.getResId(this.context, "id", "progress_bar"));
        retryButton = (Button) findViewById(ResourceUtil.getResId(this.context, "id", "again_btn"));
        retryButton.setOnClickListener(new RetryClickListener(this));
    }

    /**
     * 开始定位
     */
    public final void startLocate() {
        try {
            // A fresh client is made on each call, and the field keeps the latest one for
            // stopLocate and retryLocate.
            locationClient = new LocationClient();
            locationClient.setLocationListener(this);
            boolean networkAvaliable;  //网络连接是否可用
            NetworkInfo activeNetworkInfo;
            if (context != null && (activeNetworkInfo = ((ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo()) != null) {
                networkAvaliable = activeNetworkInfo.isConnected();
            } else {
                networkAvaliable = false;
            }
            // Locating goes ahead if either a connection exists or network location is enabled;
            // only when both are missing does the view go straight to the failure state.
            if (!networkAvaliable && !LocationUtil.isNetworkLocationEnabled()) {
                showLocateFailed();
            } else {
                statusText.setText("正在获取您的当前城市");
                locationIcon.setVisibility(View.GONE);
                retryButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                locationClient.start();
            }
        } catch (Exception e) {
            // Any exception thrown while setting up or starting is turned into a "location failed"
            // message instead of propagating.
            DialogUtil.showMessage(context, "定位失败");
        }
    }

    /**
     * 停止定位
     */
    public final void stopLocate() {
        // Does nothing if startLocate has never run.
        if (locationClient != null) {
            locationClient.stop();
        }
    }

    /**
     * 定位失败弹出框点击事件
     */
    DialogInterface.OnClickListener gpsDialogListener =
            new GpsSettingsListener(this);

    /**
     * 接受定位结果
     */
    @Override
    public final void onReceiveLocation(BDLocation bdLocation) {
        // A null result is ignored, leaving the view in whatever state it was in.
        if (bdLocation != null) {
            try {
                String cityName = bdLocation.getCity();
                // A trailing 市 is removed, e.g. "北京市" becomes "北京"; a null city name throws here
                // and ends in the catch.
                if (cityName.endsWith("市")) {
                    cityName = cityName.substring(0, cityName.length() - 1);
                }

                // 隐藏进度条
                retryButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                locationIcon.setVisibility(View.VISIBLE);

                // 给出定位提示
                statusText.setText(cityName);

                // 城市定位
                AirportDataSource dataSource = new AirportDataSource(context);
                // If findCity returns null, the next line throws and the result is reported as a
                // location failure.
                City result = dataSource.findCity(cityName);
                result.cname = cityName;
                cityCallback.onCitySelected(result);

            } catch (Exception e) {
                DialogUtil.showMessage(context, "定位失败");
            }
        }
    }

    /**
     * 定位失败处理
     */
    @Override
    public final void showLocateFailed() {

        // 显示重试按钮
        retryButton.setVisibility(View.VISIBLE);
        // In the failure state only the retry button stays visible. The method is declared by
        // LocationListener and is also called directly from startLocate and retryLocate.
        progressBar.setVisibility(View.GONE);
        locationIcon.setVisibility(View.GONE);

        // 给出定位提示
        statusText.setText("定位失败，请检查网络");
    }

    /**
     * 设置城市选择回调
     *
     * @param cityCallback
     */
    public final void setCityCallback(CityCallback cityCallback) {
        this.cityCallback = cityCallback;
    }

    /**
     * 重新定位，定位服务都不可用时提示打开GPS
     */
    void retryLocate() {
        try {
            // Unlike startLocate, this checks the GPS and network location providers, not the
            // current connection.
            if (!LocationUtil.isGpsEnabled() && !LocationUtil.isNetworkLocationEnabled()) {
                showLocateFailed();
                // The dialog gets gpsDialogListener and null as its two listeners, so the settings
                // screen opens through gpsDialogListener.
                DialogUtil.showDialog(context, ResourceUtil.getResId(context, "string", "hint"),
                        ResourceUtil.getResId(context, "string", "please_open_gps"), gpsDialogListener, null);
            } else {
                statusText.setText("正在获取您的当前城市");
                locationIcon.setVisibility(View.GONE);
                retryButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                // If startLocate never ran, the client field is still null, so this throws and the
                // catch shows the failure message.
                locationClient.start();
            }
        } catch (Exception e) {
            DialogUtil.showMessage(context, "定位失败");
        }
    }

    /** The retry button locates again. */
    static class RetryClickListener implements OnClickListener {
        private final LocationView view;

        RetryClickListener(LocationView view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            view.retryLocate();
        }
    }

    /** OK on the "please open GPS" dialog opens the system location settings. */
    static class GpsSettingsListener implements DialogInterface.OnClickListener {
        private final LocationView view;

        GpsSettingsListener(LocationView view) {
            this.view = view;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // The flag is needed because the context here need not be an Activity, and starting an
            // activity from a non-Activity context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            view.context.startActivity(intent);
        }
    }
}
