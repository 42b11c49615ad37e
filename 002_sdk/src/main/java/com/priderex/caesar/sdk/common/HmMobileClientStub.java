package com.priderex.caesar.sdk.common;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.priderex.caesar.sdk.exception.CrashHandler;
import com.priderex.caesar.sdk.receiver.BatteryInfoModel;
import com.priderex.caesar.sdk.util.CommonUtil;
import com.priderex.caesar.sdk.util.RootUtil;
import com.priderex.caesar.sdk.util.SignUtils;
import com.priderex.caesar.sdk.util.StringUtil;
import com.priderex.caesar.sdk.util.common.PriderexLogger;
import com.priderex.caesar.sdk.volley.RequestQueue;
import com.priderex.caesar.sdk.volley.toolbox.Volley;

import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HmMobileClientStub implements Constants {

    private static HmMobileClientStub self = null;
    private Context content;
    private TelephonyManager telephoneMgr;
    private ConnectivityManager connectMgr;
    private WindowManager windowMgr;
    private LocationManager locationMgr;
    private WifiManager wifiManager;
    private RequestQueue mRequestQueue;
    private String uuid ;
    public final static String customBundlekey = "responseStr";
    private String ca;
    private String channelId ;
    private String key_app_type;
    private Map<String, String> infoMap;

    private HmMobileClientStub(Context context) {
        content = context;
        if (telephoneMgr == null) {
            try {
                telephoneMgr = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
            } catch (SecurityException e) {

            }

        }

        if (windowMgr == null) {
            try {
                windowMgr = (WindowManager) content.getSystemService(Context.WINDOW_SERVICE);
            } catch (SecurityException e) {

            }
        }
        if(locationMgr == null){
            try{
                locationMgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            } catch (SecurityException e) {

            }
        }

        if (wifiManager == null) {
            try{
                wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            } catch (SecurityException e) {

            }
        }

        if (connectMgr == null) {
            try{
                connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            } catch (SecurityException e) {

            }
        }

    }

    public static synchronized HmMobileClientStub getInstant(Context context) {
        if (self == null)
            self = new HmMobileClientStub(context);

        return self;
    }


    public Map<String, String> generateRequestParamsQuickly(Map<String, String> inforMap, Map<String, String> requestParams) {
        CrashHandler.getInstance().appendCrashLog("sdk generateRequestParamsQuickly start");
        Map<String, String> finalRejquestParams = new HashMap<String, String>(requestParams);
        try {
            JSONObject json = new JSONObject();
            if (inforMap != null) {
                Iterator<String> iterator = inforMap.keySet().iterator();
                while (iterator.hasNext()) {
                    String keyValue = iterator.next();
                    json.put(keyValue, inforMap.get(keyValue));
                }
            }
            PriderexLogger.e("rsa","quickly fp start rsa encode :"+json.toString());
            String fpencode = "";
            try {
                fpencode = new String(Base64.encode(json.toString().getBytes(), Base64.NO_WRAP), "UTF-8");
                PriderexLogger.e("rsa","quickly fp rsa encode finished :"+fpencode);
            }catch (Exception ex){

            }

            finalRejquestParams.put("fp", fpencode);
        } catch (JSONException je) {

        }
        CrashHandler.getInstance().appendCrashLog("sdk generateRequestParamsQuickly end");

        return finalRejquestParams;

    }

    public Map<String, String> getInfoMapQuickly() {
        CrashHandler.getInstance().appendCrashLog("sdk getInfoMapQuickly start");
        Map<String, String> infoMap = new HashMap<String, String>();
        infoMap.put("sdk_version", "7.0.3");
        infoMap.put("dynamic_version", "7.0.3");
        infoMap.put("so_version", NativeStoreStrategy.getSecuritySoVersion());
        infoMap.put("app_name", getAppName());
        infoMap.put("app_package_name", getAppPackageName());
        infoMap.put("app_version", getAppVersionName());
        infoMap.put("uuid", getUuid(content, 1));
        infoMap.put("app_type", "android");
        infoMap.put("all", "0");
        infoMap.put("sdk_synchro_mode", "0");
        CrashHandler.getInstance().appendCrashLog("sdk getInfoMapQuickly end");

        return infoMap;
    }

    @SuppressLint("NewApi")
    public Map<String, String> getInfoMap(int synchroMode) {
        CrashHandler.getInstance().appendCrashLog("sdk getInfoMap start");
        Map<String, String> infoMap = getInfoMapLocal();
        infoMap.put("sdk_synchro_mode", synchroMode == 1 ? "0" : "1");
        infoMap.put("all", "1");
        infoMap.put("sdk_version", "7.0.3");
        infoMap.put("dynamic_version", "7.0.3");
        infoMap.put("so_version", NativeStoreStrategy.getSecuritySoVersion());
        infoMap.put("app_name", getAppName());
        infoMap.put("app_package_name", getAppPackageName());
        infoMap.put("app_version", getAppVersionName());
        infoMap.put("app_type", "android");
        infoMap.put("os_name", "android");
        infoMap.put("os_version", Build.VERSION.RELEASE);

        infoMap.put("source_name", CommonUtil.getChannel(content));
        infoMap.put("cpu", Build.CPU_ABI);
        infoMap.put("kernel_qemu", DeviceUtil.getProp(content, "ro.kernel.qemu"));
        infoMap.put("cpu_count", "" + DeviceUtil.getCPUNumCores());
        infoMap.put("disk_space", "" + DeviceUtil.getTotalInternalMemorySize());
        infoMap.put("cpu_frequency", DeviceUtil.getCurCpuFreq());
        infoMap.put("cpu_name", DeviceUtil.getCpuName());
        infoMap.put("total_memory", DeviceUtil.getTotalMemory());
        infoMap.put("free_disk_space", "" + DeviceUtil.getAvailableInternalMemorySize());
        if (DeviceUtil.externalMemoryAvailable()) {
            infoMap.put("free_extspace", "" + DeviceUtil.getAvailableExternalMemorySize());
            infoMap.put("extspace", "" + DeviceUtil.getTotalExternalMemorySize());
        }
        infoMap.put("system_uptime", "" + DeviceUtil.getSystemUptime());

        infoMap.put("is_root", RootUtil.isRootSystem()?"1":"0");
        infoMap.put("platform", Build.MODEL);
        infoMap.put("fingerprint", Build.FINGERPRINT);
        if (Build.VERSION.SDK_INT >= 8) {
            infoMap.put("hardware", Build.HARDWARE);
        }

        infoMap.put("manufacturer", Build.MANUFACTURER);
        infoMap.put("brand", Build.BRAND);
        infoMap.put("board", Build.BOARD);
        infoMap.put("bootloader", Build.BOOTLOADER);
        infoMap.put("device", Build.DEVICE);

        infoMap.put("display", Build.DISPLAY);
        infoMap.put("host_name", Build.HOST);
        infoMap.put("changelist_label", Build.ID);
        infoMap.put("product", Build.PRODUCT);
        infoMap.put("radio", Build.RADIO);
        infoMap.put("raditagso", Build.TAGS);
        infoMap.put("user", Build.USER);
        infoMap.put("version_codename", Build.VERSION.CODENAME);
        DeviceUtil.getLocalIpAddress(infoMap);
        infoMap.put("type", "MOBILE");

        Date dt = new Date();
        TimeZone tz = TimeZone.getDefault();
        long offset = tz.getOffset(dt.getTime());
        infoMap.put("time_zone", "" + offset / (1000 * 60 * 60));
        infoMap.put("local_time", "" + dt.getTime());

        String uuid = getUuid(content, synchroMode);
        if (!TextUtils.isEmpty(uuid)) {
            infoMap.put("uuid", getUuid(content, synchroMode));
        }


        getTelephoneInfo(infoMap);
        getWifiInfo(infoMap);
        getBluetoothAddress(infoMap);
        getScreenInfo(infoMap);

        if(connectMgr != null){
            infoMap.put("network_type", getNetState(connectMgr));
        }

        Locale locale = content.getResources().getConfiguration().locale;
        if (locale != null && locale.getLanguage() != null) {
            infoMap.put("language", locale.getLanguage());
        }

        String sensorList = obtainSensor();
        if (!TextUtils.isEmpty(sensorList)) {
            infoMap.put("sensor", sensorList);
        }

        String ip = getProxy();
        infoMap.put("is_proxy", isWifiProxy(content) ? "1" : "0");
        if (TextUtils.isEmpty(ip)) {
            ip = "N/A";
        }

        infoMap.put("proxy_ip", ip);
        infoMap.put("is_vpn", isVpn() ? "1" : "0");
        infoMap.put("is_debug", isApkDebugable(content) ? "1" : "0");
        infoMap.put("is_emulator", String.valueOf(EmulatorUtil.isEmulator(content)));

        if(Build.VERSION.SDK_INT >= 9){
            infoMap.put("camera_count", "" + Camera.getNumberOfCameras());
        }

        infoMap.put("android_serialno", DeviceUtil.getProp(content,"ro.serialno"));
        infoMap.put("android_id", getAndroidId(content));
        infoMap.put("baseband", DeviceUtil.getProp(content, "gsm.version.baseband"));

        BatteryInfoModel batteryInfoModel = PriderexDidController.getInstance().getBatteryInfoModel();
        if(batteryInfoModel != null){
            infoMap.put("battery_level", batteryInfoModel.getLevel());
            PriderexLogger.e("KEY_BATTERY_LEVEL : KEY_BATTERY_SCALE", batteryInfoModel.getLevel() + " | " + batteryInfoModel.getScale());
        }
        PriderexDidController.getInstance().unregisterReceiver();

        getFullInfoMap(infoMap);

        this.infoMap = new HashMap<String, String>();
        this.infoMap.putAll(infoMap);
        CrashHandler.getInstance().appendCrashLog("sdk getInfoMap end");

        return infoMap;
    }

    private void getPositionInfo(Map<String, String> infoMap) {
        if (infoMap.get("longitude") == null || infoMap.get("latitude") == null) {
            try {
                if (locationMgr != null) {
                    infoMap.put("provider", "gps");
                    Location location = null;
                    if (content.checkPermission("android.permission.ACCESS_FINE_LOCATION", android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED || content.checkPermission("android.permission.ACCESS_COARSE_LOCATION", android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
                        location = locationMgr.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (location == null) {
                            infoMap.put("provider", "network");
                            location = locationMgr.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        }
                    }
                    if (location != null) {
                        infoMap.put("longitude", String.valueOf(location.getLongitude()));
                        infoMap.put("latitude", String.valueOf(location.getLatitude()));
                        PriderexLogger.d("xxx longitude is :" + location.getLongitude() + " latitude is :" + location.getLatitude());
                    }
                }

            } catch (Exception e) {
            }

        }
    }

    private void getTelephoneInfo(Map<String, String> infoMap) {
        if (telephoneMgr != null) {
            try {
                getMultiPhoneInfo(telephoneMgr, infoMap);
                infoMap.put("network_country_iso", telephoneMgr.getNetworkCountryIso());
                infoMap.put("network_operator", telephoneMgr.getNetworkOperator());
                infoMap.put("network_operator_name", telephoneMgr.getNetworkOperatorName());
                infoMap.put("country_code", telephoneMgr.getSimCountryIso());
                infoMap.put("sim_country_iso", telephoneMgr.getSimCountryIso());
                infoMap.put("sim_operator", telephoneMgr.getSimOperator());
                infoMap.put("sim_operator_name", telephoneMgr.getSimOperatorName());
                infoMap.put("serialnumber", getSimSerialDefault(telephoneMgr));
                infoMap.put("sim_state", String.valueOf(telephoneMgr.getSimState()));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void getScreenInfo(Map<String, String> infoMap) {
        if (windowMgr != null) {
            Display display = windowMgr.getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();

            try {
                Class c = Class.forName("android.view.Display");
                Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
                method.invoke(display, dm);
                String dismessage;
                if (dm.widthPixels > dm.heightPixels) {
                    dismessage = dm.heightPixels + "x"
                            + dm.widthPixels;
                } else {
                    dismessage = dm.widthPixels + "x"
                            + dm.heightPixels;
                }
                infoMap.put("screen_res", dismessage);
            } catch (Exception e) {
                windowMgr.getDefaultDisplay().getMetrics(dm);
                String dismessage;
                if (dm.widthPixels > dm.heightPixels) {
                    dismessage = dm.heightPixels + "x"
                            + dm.widthPixels;
                } else {
                    dismessage = dm.widthPixels + "x"
                            + dm.heightPixels;
                }
                infoMap.put("screen_res", dismessage);
            }


        }
    }

    private void getWifiInfo(Map<String, String> infoMap) {
        try{
            wifiManager = (WifiManager) content.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiinfo = wifiManager.getConnectionInfo();
            String wifi_ip_address = DeviceUtil.intToIp(wifiinfo.getIpAddress());

            if (!TextUtils.isEmpty(wifi_ip_address)) {
                infoMap.put("wifi_ip_address", wifi_ip_address);
            }

            infoMap.put("wifi_bssid", wifiinfo.getBSSID());
            infoMap.put("wifi_linkspeed", String.valueOf(wifiinfo.getLinkSpeed()));
            infoMap.put("wifi_rssi", String.valueOf(wifiinfo.getRssi()));
            infoMap.put("wifi_network_id", String.valueOf(wifiinfo.getNetworkId()));
            String displayName = wifiinfo.getSSID();
            if(!TextUtils.isEmpty(displayName) && displayName.startsWith("\"")){
                displayName = displayName.substring(1, displayName.length()-1);
            }
            infoMap.put("wifi_ssid", displayName);
            infoMap.put("mac_address", getWifiMacAddress(wifiinfo));
            infoMap.put("wifi_scan_list", getWifiList(wifiManager));
        }catch (Exception e){

        }
    }

    private void getFullInfoMap(Map<String, String> infoMap) {

        if (!TextUtils.isEmpty(uuid)) {
            getBbs2(telephoneMgr, infoMap);
            getPositionInfo(infoMap);
            SignUtils.getSignInfoByPackageName(content,content.getPackageName(),infoMap);
        }
    }

    private String getWifiMacAddress(WifiInfo wifiinfo) {

        String mac_address = "";
        if(Build.VERSION.SDK_INT < 23){
            mac_address = wifiinfo.getMacAddress();
        }

        if(!StringUtil.isMacAddressValid(mac_address)){
            mac_address = getHigerVersionMac();
        }
        StringUtil.saveMacAddress(content, mac_address);
        return mac_address;
    }

    private String getHigerVersionMac(){
        String mac_address = "";
        if(Build.VERSION.SDK_INT >= 23){
            String str = "";
            try {
                Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
                InputStreamReader ir = new InputStreamReader(pp.getInputStream());
                LineNumberReader input = new LineNumberReader(ir);

                while(str!=null){
                    str = input.readLine();
                    if (str != null) {
                        mac_address = str.trim();// 去空格
                        break;
                    }
                }
                ir.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if(mac_address==null||"".equals(mac_address))
            {
                try{
                    String loadAdd = loadFileAsString("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
                    mac_address = loadAdd;			//mac address
                }catch (Exception e){

                }
            }
        }

        if(!StringUtil.isMacAddressValid(mac_address)){
            mac_address = getMachineHardwareAddress();
        }

        if(!StringUtil.isMacAddressValid(mac_address)){
            mac_address = "";
        }
        return mac_address;
    }

    public String getMachineHardwareAddress() {
        if (Build.VERSION.SDK_INT < 9) {
            return null;
        }
        Enumeration<NetworkInterface> interfaces = null;
        String hardWareAddress = "";

        try {
            interfaces = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
            e.printStackTrace();
        }

        if (interfaces == null) {
            return hardWareAddress;
        }

        while (interfaces.hasMoreElements()) {
            NetworkInterface iF = interfaces.nextElement();

            byte[] addr = null;
            try {
                if (iF.getName().contains("wlan")) {
                    addr = iF.getHardwareAddress();
                    return bytesToString(addr);
                }
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }

        return hardWareAddress;
    }

    public void getBluetoothAddress(Map<String, String> infoMap){
        try {
            BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
            if(defaultAdapter != null && defaultAdapter.isEnabled()){
                Field mServiceField = defaultAdapter.getClass()
                        .getDeclaredField("mService");
                mServiceField.setAccessible(true);
                Object bluetoothManagerService = mServiceField.get(defaultAdapter);
                Method method = bluetoothManagerService.getClass().getMethod("getAddress");
                Object result = method.invoke(bluetoothManagerService);
                String blueToothAddress = null;
                if(result != null && result instanceof String){
                    blueToothAddress = (String)result;
                }
                infoMap.put("bluetooth_address", blueToothAddress);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Map<String, String> getInfoMapLocal() {
        Map<String, String> resultMap;
        if (infoMap != null && infoMap.size() > 0) {
            resultMap = new HashMap<String, String>();
            Iterator<String> keyIterator = infoMap.keySet().iterator();
            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                resultMap.put(key, infoMap.get(key));
            }
        } else {
            resultMap = new HashMap<String, String>();
        }
        return resultMap;
    }

    public Map<String, String> generateRequestParams(Map<String, String> inforMap, Map<String, String> requestParams, int synchro_mode) {
        Map<String, String> finalRejquestParams = new HashMap<String, String>(requestParams);
        try {

            CrashHandler.getInstance().appendCrashLog("sdk generateRequestParams start");
            JSONObject json = new JSONObject();
            if (!TextUtils.isEmpty(getKeyAppType(content, synchro_mode))) {
                Map<String, String> tempinforMap = new HashMap<String, String>(inforMap);
                JSONObject chageListJSON = InfoCollecter.getKeyParamsJSON(content, tempinforMap, synchro_mode);
                json.put("change_list", chageListJSON);
            }
            PriderexLogger.timeConsumeStat("getAllApps start");
            AppInfoProvider appInfoProvider = new AppInfoProvider(content);
            boolean isAll = false;
            String uuid = inforMap.get("uuid");
            if (!TextUtils.isEmpty(uuid)) {
                isAll = true;
            }
            if (isAll) {
                List<AppInfo> appInfos = appInfoProvider.getAllApps(isAll);
                PriderexLogger.timeConsumeStat("cost-getAllApps-" + appInfos.size());
                JSONArray appInfosArray = appInfoProvider.getJSONArray(appInfos);
                json.put("installed_apps", appInfosArray);
            } else {
                json.put("installed_apps", "[]");
            }
            if (inforMap != null) {
                Iterator<String> iterator = inforMap.keySet().iterator();
                while (iterator.hasNext()) {
                    String keyValue = iterator.next();
                    json.put(keyValue, inforMap.get(keyValue));
                }
            }

            String fpencode = "";
            try {
                fpencode = new String(Base64.encode(json.toString().getBytes(), Base64.NO_WRAP), "UTF-8");
            }catch (Exception ex){

            }
            finalRejquestParams.put("fp", fpencode);
            try {
                Log.d("aa", "dd");
                PriderexLogger.timeConsumeStat("getca");
                String mac = StringUtil.getMacAddress(content);
                finalRejquestParams.put("ca", new String(Base64.encode(NativeStoreStrategy.getParamsWithApps(content, mac, isAll), Base64.NO_WRAP), "UTF-8"));
                Log.d("aa", "ddf");
                PriderexLogger.timeConsumeStat("cost-getca");
            } catch (Throwable throwable) {

            }
        } catch (JSONException e) {
        }

        CrashHandler.getInstance().appendCrashLog("sdk generateRequestParams end");

        return finalRejquestParams;
    }

    private String getCa() {
        if (ca == null) {
            try {
                String mac = StringUtil.getMacAddress(content);
                ca = new String(Base64.encode(NativeStoreStrategy.getParams(content, mac), Base64.NO_WRAP), "UTF-8");
            } catch (Exception e) {
            }
        }
        return ca;
    }

    public String getAppName() {
        PackageManager packageManager = content.getPackageManager();
        return content.getApplicationInfo().loadLabel(packageManager).toString();
    }

    public String getAppPackageName() {
        return content.getApplicationInfo().packageName;
    }

    public String getAppVersionName() {
        PackageManager packageManager = content.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(content.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public synchronized RequestQueue getRequestQueue(final Context context) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(context);
        }
        return mRequestQueue;
    }

    public String getUuid(Context context,int synchro_mode) {
        if (TextUtils.isEmpty(uuid)) {
            uuid = StringUtil.getUuid(content,synchro_mode);
            if(TextUtils.isEmpty(uuid)){
                if (context.checkPermission("android.permission.READ_EXTERNAL_STORAGE", android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
                    uuid = InfoCollecter.getStoredValue(content, "uuid",synchro_mode);

                }else{
                    return "";
                }
            }

        }
        return uuid;
    }

    public boolean isDeviceChange(int synchro_mode) {
        boolean isChange = false;
        List<String> keys = new ArrayList<String>();
        keys.add("imei_code");
        keys.add("android_serialno");
        Map<String, String> storeMap = getStoredValue(content, keys, synchro_mode);
        if (storeMap == null) {
            return isChange;
        }
        String imei_local = storeMap.get("imei_code");
        Map<String, String> temp_map = new HashMap<String, String>();
        getImeiCode(temp_map);
        if (!TextUtils.isEmpty(imei_local) && temp_map.size() > 0 && !imei_local.equals(temp_map.get("imei_code")) && !imei_local.equals(temp_map.get("imei_code_sub"))) {
            AccessStrategy.deleteStoredValues(synchro_mode);
            uuid = "";
            return true;
        }
        String serialno_local = storeMap.get("android_serialno");
        String serialNumber = DeviceUtil.getProp(content,"ro.serialno");
        if(!TextUtils.isEmpty(serialno_local) && !TextUtils.isEmpty(serialNumber) && !serialNumber.equals(serialno_local)) {
            AccessStrategy.deleteStoredValues(synchro_mode);
            uuid = "";
            return true;
        }
        return isChange;
    }

    public Map<String, String> getStoredValue(Context content, List<String> keys, int synchro_mode) {
        Map<String, String> keyValuesMap = null;
        if (keys != null && keys.size() > 0) {
            if (content.checkPermission("android.permission.READ_EXTERNAL_STORAGE", android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
                keyValuesMap = InfoCollecter.getStoredValue(content, keys, synchro_mode);
            }
        }
        return keyValuesMap;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getKeyAppType(Context content, int synchro_mode) {
        if (TextUtils.isEmpty(key_app_type)) {
            key_app_type = AccessStrategy.getStoredValue(content, "app_type", synchro_mode);
        }
        return key_app_type;
    }

    public void setKeyAppType(String key_app_type) {
        this.key_app_type = key_app_type;
    }

    private String obtainSensor() {
        String sensorList = null;
        try {
            JSONArray array = new JSONArray();
            SensorManager sensorManager = (SensorManager) content.getSystemService(Context.SENSOR_SERVICE);
            List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ALL);
            for (Sensor sensor : sensors) {
                array.put(sensor.getName());
            }
            sensorList = array.toString();
        } catch (Exception e) {

        }
        return sensorList;
    }

    private String getProxy() {
        return Proxy.getDefaultHost();
    }

    private boolean isProxy(String proxyAddress) {
        if (!TextUtils.isEmpty(proxyAddress) && !"127.0.0.1".equals(proxyAddress)) {
            return true;
        }
        return false;
    }

    private boolean isWifiProxy(Context context) {
        String proxyAddress;
        int proxyPort;
        if (Build.VERSION.SDK_INT >= 14) {
            proxyAddress = System.getProperty("http.proxyHost");
            String portStr = System.getProperty("http.proxyPort");
            if (portStr == null) {
                portStr = "-1";
            }
            proxyPort = Integer.parseInt(portStr);
        } else {
            proxyAddress = android.net.Proxy.getHost(context);
            proxyPort = android.net.Proxy.getPort(context);
        }
        return isProxy(proxyAddress) && proxyPort != -1;
    }

    @SuppressLint("NewApi")
    private boolean isVpn() {
        try {
            Enumeration<NetworkInterface> niList = NetworkInterface.getNetworkInterfaces();
            if (niList != null) {
                for (NetworkInterface intf : Collections.list(niList)) {
                    if (!intf.isUp() || intf.getInterfaceAddresses().size() == 0) {
                        continue;
                    }
                    if ("tun0".equals(intf.getName()) || "ppp0".equals(intf.getName())) {
                        return true; // The VPN is up
                    }
                }
            }
        } catch (Throwable t) {
        }
        return false;
    }

    private boolean isApkDebugable(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (0 != (info.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception e) {

        }
        return false;
    }

    private int getMaxPreviewSize() {
        int maxPixel = 0;
        if (content.checkPermission("android.permission.CAMERA", android.os.Process.myPid(), android.os.Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
            return maxPixel;
        }
        Camera camera = null;
        try {
            camera = Camera.open();
            if (camera != null) {
                Camera.Parameters parameters = camera.getParameters();
                if (parameters != null && parameters.getSupportedPictureSizes().size() > 0){
                    for (Camera.Size size : parameters.getSupportedPictureSizes()){
                        int pixel = size.width * size.height;
                        if (pixel > maxPixel){
                            maxPixel = pixel;
                        }
                    }
                }
            }
        } catch (Exception e){

        } finally {
            if (camera != null) {
                try {
                    camera.release();
                } catch (Exception e) {
                }
            }
        }
        return maxPixel;
    }

    public String getSerialNumber() {
        String serial = null;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            serial = (String) get.invoke(c, "ro.serialno");
        }catch (Exception e){

        }

        return serial;
    }

    public String getBaseBandVersion() {
        try {
            Class clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            String baseBandVersionNum = (String) get.invoke(clazz, "gsm.version.baseband");
            return  baseBandVersionNum;
        } catch (Exception e) {

        }
        String ret="";
        return ret;
    }

    private boolean isEmulator(TelephonyManager tm){
        String imei = getDeviceIdDefault(tm);
        return (imei != null && imei.equals("000000000000000")) || ("Android".equals(Build.BRAND)) || ("generic".equals(Build.BRAND)) ;

    }

    private String getAndroidId(Context context) {
        String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidID;
    }

    @SuppressLint("NewApi")
    public void getBbs2(TelephonyManager tm, Map<String, String> infoMap) {
        try {
            if (Build.VERSION.SDK_INT >= 17) {
                List<CellInfo> list = null;

                if (content.checkPermission("android.permission.ACCESS_COARSE_LOCATION", android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED || content.checkPermission("android.permission.ACCESS_FINE_LOCATION", android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
                    list = tm.getAllCellInfo();
                }
                if (list != null && list.size() > 0) {
                    PriderexLogger.i("TAG", "cellinfo size is " + list.size());
                    for (CellInfo cellinfo : list) {
                        //GSM Cell Ids
                        int lac = -1;
                        if (cellinfo instanceof CellInfoGsm) {
                            CellIdentityGsm gsmCellInfo = ((CellInfoGsm) cellinfo).getCellIdentity();
                            lac = gsmCellInfo.getLac();
                            infoMap.put("bs_lac", String.valueOf(lac));
                            infoMap.put("bs_cid", String.valueOf(gsmCellInfo.getCid()));
                            infoMap.put("bs_type", "gsm");
                        } else if (cellinfo instanceof CellInfoCdma) {
                            CellIdentityCdma cellIdentityCdma = ((CellInfoCdma) cellinfo).getCellIdentity();
                            lac = cellIdentityCdma.getNetworkId();
                            DecimalFormat df = new DecimalFormat("#.000000");
                            double lon = cellIdentityCdma.getLongitude() / 14400.00;
                            double lat = cellIdentityCdma.getLatitude() / 14400.00;
                            infoMap.put("longitude", df.format(lon));
                            infoMap.put("latitude", df.format(lat));
                            infoMap.put("bs_lac", String.valueOf(lac));
                            infoMap.put("bs_cid", String.valueOf(cellIdentityCdma.getBasestationId()));
                            infoMap.put("bs_sid", String.valueOf(cellIdentityCdma.getSystemId()));
                            infoMap.put("bs_type", "cdma");
                        } else if (cellinfo instanceof CellInfoWcdma) {

                            if (Build.VERSION.SDK_INT >= 18) {
                                CellIdentityWcdma cellIdentityWcdma = ((CellInfoWcdma) cellinfo).getCellIdentity();
                                lac = cellIdentityWcdma.getLac();
                                infoMap.put("bs_lac", String.valueOf(lac));
                                infoMap.put("bs_cid", String.valueOf(cellIdentityWcdma.getCid()));
                                infoMap.put("bs_psc", String.valueOf(cellIdentityWcdma.getPsc()));
                                infoMap.put("bs_type", "wcdma");
                            }

                        } else if (cellinfo instanceof CellInfoLte) {
                            CellIdentityLte cellIdentityLte = ((CellInfoLte) cellinfo).getCellIdentity();
                            lac = cellIdentityLte.getTac();
                            infoMap.put("bs_ci", String.valueOf(cellIdentityLte.getCi()));
                            infoMap.put("bs_cid", String.valueOf(cellIdentityLte.getCi()));
                            infoMap.put("bs_tac", String.valueOf(lac));
                            infoMap.put("bs_lac", String.valueOf(lac));
                            infoMap.put("bs_pci", String.valueOf(cellIdentityLte.getPci()));
                            infoMap.put("bs_type", "lte");
                        }

                        if (checkBbsData(lac)) {
                            break;
                        }

                    }

                } else {
                    switch (tm.getPhoneType()) {
                        case TelephonyManager.PHONE_TYPE_GSM:
                            GsmCellLocation location = (GsmCellLocation) tm.getCellLocation();
                            if (location != null) {
                                infoMap.put("bs_cid", String.valueOf(location.getCid()));
                                infoMap.put("bs_lac", String.valueOf(location.getLac()));
                                infoMap.put("bs_psc", String.valueOf(location.getPsc()));
                                infoMap.put("bs_type", "gsm");
                            }

                            break;
                        case TelephonyManager.PHONE_TYPE_CDMA:
                            CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) tm.getCellLocation();
                            if (cdmaCellLocation != null) {
                                infoMap.put("bs_cid", String.valueOf(cdmaCellLocation.getBaseStationId()));
                                infoMap.put("bs_lac", String.valueOf(cdmaCellLocation.getNetworkId()));
                                infoMap.put("bs_sid", String.valueOf(cdmaCellLocation.getSystemId()));
                                infoMap.put("bs_type", "cdma");
                            }


                            break;
                    }
                }
            }

            String la = infoMap.get("bs_lac");
            if ((TextUtils.isEmpty(la) || !checkBbsData(Integer.valueOf(la)))) {
                getNeighboringCell(tm, infoMap);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void getNeighboringCell(TelephonyManager tm, Map<String, String> infoMap) {
        List<NeighboringCellInfo> neighboringCellInfos = null;
        if (content.checkPermission("android.permission.ACCESS_COARSE_LOCATION", android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED || content.checkPermission("android.permission.ACCESS_FINE_LOCATION", android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
            neighboringCellInfos = tm.getNeighboringCellInfo();
        }
        if (neighboringCellInfos != null && neighboringCellInfos.size() > 0) {
            for (NeighboringCellInfo neighboringCellInfo : neighboringCellInfos) {
                if (checkBbsData(neighboringCellInfo.getLac())) {
                    infoMap.put("bs_lac", String.valueOf(neighboringCellInfo.getLac()));
                    infoMap.put("bs_cid", String.valueOf(neighboringCellInfo.getCid()));
                    infoMap.put("bs_psc", String.valueOf(neighboringCellInfo.getPsc()));
                    infoMap.put("bs_rssi", String.valueOf(neighboringCellInfo.getRssi()));
                    infoMap.put("bs_type", "gsm");
                    break;
                }
            }
        }
    }

    private boolean checkBbsData(int data) {
        if (data >= 0 && data <= 0xFFFF) {
            return true;
        } else {
            return false;
        }
    }

    @Deprecated
    @SuppressLint("NewApi")
    private void getBbs(TelephonyManager tm, Map<String, String> infoMap) {
        List<NeighboringCellInfo> neighboringCellInfos = null;
        if (content.checkPermission("android.permission.ACCESS_FINE_LOCATION", android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED || content.checkPermission("android.permission.ACCESS_COARSE_LOCATION", android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
            neighboringCellInfos = tm.getNeighboringCellInfo();
        }
        if (neighboringCellInfos != null && neighboringCellInfos.size() > 0) {
            StringBuffer lac_str = new StringBuffer();
            StringBuffer cid_str = new StringBuffer();
            StringBuffer psc_str = new StringBuffer();
            StringBuffer rssi_str = new StringBuffer();
            for (NeighboringCellInfo neighboringCellInfo : neighboringCellInfos) {
                lac_str.append(neighboringCellInfo.getLac() + ",");
                cid_str.append(neighboringCellInfo.getCid() + ",");
                psc_str.append(neighboringCellInfo.getPsc() + ",");
                rssi_str.append(neighboringCellInfo.getRssi() + ",");
            }
            infoMap.put("bs_lac", lac_str.toString());
            infoMap.put("bs_cid", cid_str.toString());
            infoMap.put("bs_psc", psc_str.toString());
            infoMap.put("bs_rssi", rssi_str.toString());
        } else {
            if (Build.VERSION.SDK_INT >= 17) {
                List<CellInfo> list = tm.getAllCellInfo();
                if (list != null && list.size() > 0) {
                    PriderexLogger.i("TAG", "cellinfo size is " + list.size());
                    for (CellInfo cellinfo : list) {
                        //GSM Cell Ids
                        if (cellinfo instanceof CellInfoGsm) {
                            CellIdentityGsm gsmCellInfo = ((CellInfoGsm) cellinfo).getCellIdentity();
                            infoMap.put("bs_lac", String.valueOf(gsmCellInfo.getLac()));
                            infoMap.put("bs_cid", String.valueOf(gsmCellInfo.getCid()));
                        } else if (cellinfo instanceof CellInfoCdma) {
                            CellIdentityCdma cellIdentityCdma = ((CellInfoCdma) cellinfo).getCellIdentity();
                            DecimalFormat df = new DecimalFormat("#.000000");
                            double lon = cellIdentityCdma.getLongitude() / 14400.00;
                            double lat = cellIdentityCdma.getLatitude() / 14400.00;
                            infoMap.put("longitude", df.format(lon));
                            infoMap.put("latitude", df.format(lat));
                        } else if (cellinfo instanceof CellInfoWcdma) {
                            if (Build.VERSION.SDK_INT >= 18) {
                                CellIdentityWcdma cellIdentityWcdma = ((CellInfoWcdma) cellinfo).getCellIdentity();
                                infoMap.put("bs_lac", String.valueOf(cellIdentityWcdma.getLac()));
                                infoMap.put("bs_cid", String.valueOf(cellIdentityWcdma.getCid()));
                                infoMap.put("bs_psc", String.valueOf(cellIdentityWcdma.getPsc()));
                            }

                        } else if (cellinfo instanceof CellInfoLte) {
                            CellIdentityLte cellIdentityLte = ((CellInfoLte) cellinfo).getCellIdentity();
                            infoMap.put("bs_ci", String.valueOf(cellIdentityLte.getCi()));
                            infoMap.put("bs_pci", String.valueOf(cellIdentityLte.getPci()));
                            infoMap.put("bs_tac", String.valueOf(cellIdentityLte.getTac()));
                        }
                    }

                    return;
                }
            }
            CellLocation location = tm.getCellLocation();
            if (location != null) {
                PriderexLogger.i("TAG", "location is" + location.getClass().getCanonicalName());
                if (location instanceof CdmaCellLocation) {
                    CdmaCellLocation cdmalocation = (CdmaCellLocation) location;
                    PriderexLogger.i("TAG", "base stationlatitude is:" + cdmalocation.getBaseStationLatitude() + " base stateionlontitude is:" + cdmalocation.getBaseStationLongitude());
                    DecimalFormat df = new DecimalFormat("#.000000");
                    double lon = cdmalocation.getBaseStationLongitude() / 14400.00;
                    double lat = cdmalocation.getBaseStationLatitude() / 14400.00;
                    infoMap.put("longitude", df.format(lon));
                    infoMap.put("latitude", df.format(lat));
                } else if (location instanceof GsmCellLocation) {
                    GsmCellLocation gsmlocation = (GsmCellLocation) location;
                    PriderexLogger.i("TAG", "lca is :" + gsmlocation.getLac() + " cid is:" + gsmlocation.getCid());
                    infoMap.put("bs_lac", String.valueOf(gsmlocation.getLac()));
                    infoMap.put("bs_cid", String.valueOf(gsmlocation.getCid()));
                    infoMap.put("bs_psc", String.valueOf(gsmlocation.getPsc()));
                }
            }
        }
    }

    public enum NetState {
        NET_NO, // 没有网络
        NET_2G, // 2g网络
        NET_3G, // 3g网络
        NET_4G, // 4g网络
        NET_WIFI, // wifi
        NET_UNKNOWN

    }


    public String getNetState(ConnectivityManager connManager) {

        NetState stateCode = NetState.NET_NO;
        NetworkInfo ni = connManager
                .getActiveNetworkInfo();
        if (ni != null && ni.isConnectedOrConnecting()) {
            switch (ni.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    stateCode = NetState.NET_WIFI;
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    switch (ni.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_GPRS: // 联通2g
                        case TelephonyManager.NETWORK_TYPE_CDMA: // 电信2g
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN: // api<8 :
                            // replace
                            // by
                            // 11
                        case TelephonyManager.NETWORK_TYPE_GSM:
                            stateCode = NetState.NET_2G;
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_A: // 电信3g
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B: // api<9 : replace
                            // by 12
                        case TelephonyManager.NETWORK_TYPE_EHRPD: // api<11 : replace
                            // by 14
                        case TelephonyManager.NETWORK_TYPE_HSPAP: // api<13 : replace
                            // by 15
                        case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                            stateCode = NetState.NET_3G;
                            break;
                        case 13:
                            stateCode = NetState.NET_4G;
                            break;
                        default:
                            String subTypeName = ni.getSubtypeName();

                            if (subTypeName.equalsIgnoreCase("TD-SCDMA")
                                    || subTypeName.equalsIgnoreCase("WCDMA")
                                    || subTypeName.equalsIgnoreCase("CDMA2000")) {
                                stateCode = NetState.NET_3G;
                            }else{
                                return subTypeName;
                            }
                    }
                    break;
                default:
                    return ni.getTypeName();
            }
        }
        String state =stateCode.toString();
        return state;
    }

    private static String loadFileAsString(String fileName) throws Exception {
        File file = new File(fileName);
        if (!file.exists()) {
            return  "";
        }
        FileReader reader = new FileReader(fileName);
        String text = loadReaderAsString(reader);
        if( reader != null ) reader.close();
        return text;
    }

    private static String loadReaderAsString(Reader reader) throws Exception {
        StringBuilder fileContents = new StringBuilder();
        char[] buffer = new char[4096];
        int read = 0;
        do {
            fileContents.append(buffer, 0, read);
            read = reader.read(buffer);
        } while (read >= 0);
        return fileContents.toString();
    }

    public String getWifiList(WifiManager wifiManager) {
        JSONArray jarray = new JSONArray();
        try {
            List<ScanResult> wifi_list = wifiManager.getScanResults();
            Map<String, Integer> wifi_map = new HashMap<String, Integer>();
            for (ScanResult wifi : wifi_list) {

                if (!wifi_map.containsKey(wifi.SSID)) {
                    wifi_map.put(wifi.SSID, wifi.level);
                    JSONObject jobj = new JSONObject();
                    jobj.put("ssid", wifi.SSID);
                    jobj.put("bssid", wifi.BSSID);
                    jobj.put("level", wifi.level);
                    jobj.put("frequency", wifi.frequency);
                    jarray.put(jobj);
                }

            }
        } catch (Exception e) {
        }
        return jarray.toString();
    }

    private String bytesToString(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }

        StringBuilder buf = new StringBuilder();
        for (byte b : bytes) {
            buf.append(String.format("%02X:", b));
        }
        if (buf.length() > 0) {
            buf.deleteCharAt(buf.length() - 1);
        }
        return buf.toString();
    }

    private void getImeiCode(Map<String,String> map){
        if (telephoneMgr != null) {
            try {
                boolean ret = getReflectImei(telephoneMgr, map);
                if(!ret){
                    map.put("imei_code", getDeviceIdDefault(telephoneMgr));
                }
            } catch (Exception e) {

            }
        }
    }

    private void getDefaultPhoneInfo(TelephonyManager tm, Map<String, String> infoMap) {

        if (content.checkPermission("android.permission.READ_PHONE_STATE", android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
            infoMap.put("phone_no", tm.getLine1Number());
            infoMap.put("imei_code", tm.getDeviceId());
            infoMap.put("sim_imsi", tm.getSubscriberId());

        }
    }

    private void getMultiPhoneInfo(TelephonyManager tm, Map<String, String> infoMap) {
        if (Build.VERSION.SDK_INT < 21) {
            getDefaultPhoneInfo(tm, infoMap);
        }else {
            try {
                int subId1 = getSubIdBySimId(0);
                int subId2 = getSubIdBySimId(1);
                int subId3 = getSubIdBySimId(-1);
                boolean ret = getReflectPhoneNumber(tm, subId1, subId2, subId3, infoMap);
                if(!ret){
                    infoMap.put("phone_no", getLine1NumberDefault(tm));
                }
                ret = getReflectImsi(tm, subId1, subId2, subId3, infoMap);
                if(!ret){
                    infoMap.put("sim_imsi", getSubscribIdDefault(tm));
                }
                ret = getReflectImei(tm, infoMap);
                if(!ret){
                    infoMap.put("imei_code", getDeviceIdDefault(tm));
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

    }

    private boolean getReflectImsi(TelephonyManager tm, int subId1, int subId2, int subId3, Map<String, String> infoMap) {
        try {
            String phoneNo1 = "";
            String phoneNo2 = "";
            Method method = null;
            if(Build.VERSION.SDK_INT == 21) {
                method = TelephonyManager.class.getDeclaredMethod("getSubscriberId", long.class);
            }else if(Build.VERSION.SDK_INT > 21)
                    method = TelephonyManager.class.getDeclaredMethod("getSubscriberId", int.class);
            if(subId1 > 0) {
                phoneNo1 = getImsiByMethod(tm, method, subId1);
                if(!TextUtils.isEmpty(phoneNo1)){
                    infoMap.put("sim_imsi", phoneNo1);
                }
            }

            if(subId2>0) {
                phoneNo2 = getImsiByMethod(tm, method, subId2);
                if(!TextUtils.isEmpty(phoneNo2) && !phoneNo1.equals(phoneNo2)){
                    infoMap.put("sim_imsi_sub", phoneNo2);
                }else{
                    phoneNo2 = getImsiByMethod(tm, method, subId3);
                    if(!TextUtils.isEmpty(phoneNo2) && !phoneNo1.equals(phoneNo2)){
                        infoMap.put("sim_imsi_sub", phoneNo2);
                    }
                }
            }

            if(!TextUtils.isEmpty(phoneNo1) || !TextUtils.isEmpty(phoneNo2)){
                return true;
            }
        }catch (Exception ex){

        }

        return  false;
    }

    private String getImsiByMethod(TelephonyManager tm, Method method, int subid) throws InvocationTargetException, IllegalAccessException {
        String phoneNo;
        Object result;
        if(Build.VERSION.SDK_INT > 21){
            result = method.invoke(tm, subid);
        }else {
            result = method.invoke(tm, (long)subid);
        }
        phoneNo = "";
        if(result != null && !TextUtils.isEmpty((String)result)) {
            phoneNo = (String)result;
        }
        return phoneNo;
    }


    @SuppressLint("NewApi")
    private boolean getReflectImei(TelephonyManager tm,Map<String, String> infoMap) {
        try {
            String phoneNo1 = "";
            String phoneNo2 = "";
            if(Build.VERSION.SDK_INT >= 21) {
                Method method = TelephonyManager.class.getDeclaredMethod("getImei", int.class);
                Object result = method.invoke(tm, 0);
                if (result != null && !TextUtils.isEmpty((String) result)) {
                    phoneNo1 = (String) result;
                }
                result = method.invoke(tm, 1);
                if (result != null && !TextUtils.isEmpty((String) result)) {
                    phoneNo2 = (String) result;
                }
            }
            if(!TextUtils.isEmpty(phoneNo1) || !TextUtils.isEmpty(phoneNo2)){
                String device_id = getDeviceIdDefault(tm);
                if(phoneNo2.equals(device_id)){
                    phoneNo2 = phoneNo1;
                }
                phoneNo1 = device_id;
                infoMap.put("imei_code", phoneNo1);
                infoMap.put("imei_code_sub", phoneNo2);
                return true;
            }
        }catch (Exception ex){

        }
        return false;
    }

    private String getLine1NumberDefault(TelephonyManager tm){
        String phoneNo = null;
        if ((content.checkPermission("android.permission.READ_PHONE_STATE", android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED)) {
            phoneNo = tm.getLine1Number();
        }
        return phoneNo;
    }

    private String getSubscribIdDefault(TelephonyManager tm){
        String phoneNo = null;
        if ((content.checkPermission("android.permission.READ_PHONE_STATE", android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED)) {
            phoneNo = tm.getSubscriberId();
        }
        return phoneNo;
    }

    private String getDeviceIdDefault(TelephonyManager tm){
        String phoneNo = null;
        if ((content.checkPermission("android.permission.READ_PHONE_STATE", android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED)) {
            phoneNo = tm.getDeviceId();
        }
        return phoneNo;
    }

    private String getSimSerialDefault(TelephonyManager tm){
        String phoneNo = null;
        if ((content.checkPermission("android.permission.READ_PHONE_STATE", android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED)) {
            phoneNo = tm.getSimSerialNumber();
        }
        return phoneNo;
    }


    private boolean getReflectPhoneNumber(TelephonyManager tm,int subId1, int subId2, int subId3, Map<String, String> infoMap) {
        try {
            String phoneNo1 = "";
            String phoneNo2 = "";
            Method method = null;
            if(Build.VERSION.SDK_INT == 21) {
                method = TelephonyManager.class.getDeclaredMethod("getLine1NumberForSubscriber", long.class);
            }else if(Build.VERSION.SDK_INT > 21 && Build.VERSION.SDK_INT < 24){
                method = TelephonyManager.class.getDeclaredMethod("getLine1NumberForSubscriber", int.class);
            }else if(Build.VERSION.SDK_INT >= 24){
                method = TelephonyManager.class.getDeclaredMethod("getLine1Number",  int.class);
            }
            if(subId1 > 0) {
                phoneNo1 = getPhoneNumberByMethod(tm, method, subId1);
                if(!TextUtils.isEmpty(phoneNo1)){
                    infoMap.put("phone_no", phoneNo1);
                }
            }
            if(subId2>0) {
                phoneNo2 = getPhoneNumberByMethod(tm, method, subId2);
                if(!TextUtils.isEmpty(phoneNo2) && !phoneNo1.equals(phoneNo2)){
                    infoMap.put("phone_no_sub", phoneNo2);
                }else{
                    phoneNo2 = getPhoneNumberByMethod(tm, method, subId3);
                    if(!TextUtils.isEmpty(phoneNo2) && !phoneNo1.equals(phoneNo2)){
                        infoMap.put("phone_no_sub", phoneNo2);
                    }
                }
            }

            if(!TextUtils.isEmpty(phoneNo1) || !TextUtils.isEmpty(phoneNo2)){
                return true;
            }
        }catch (Exception ex){

        }


        return false;

    }

    private String getPhoneNumberByMethod(TelephonyManager tm, Method method, int subId) throws InvocationTargetException, IllegalAccessException {
        String phoneNo;
        Object result;
        if(Build.VERSION.SDK_INT > 21){
            result = method.invoke(tm, subId);
        }else {
            result = method.invoke(tm, (long)subId);
        }
        phoneNo = "";
        if(result != null && !TextUtils.isEmpty((String)result)) {
            phoneNo = (String)result;
        }
        return phoneNo;
    }

    /**
     * 通过simid 获取 subid
     * @param simId
     * @return
     */
    private int getSubIdBySimId(int simId) {
        int result = -1;
        Uri simUri = Uri.parse("content://telephony/siminfo");
        Cursor cursor = null;
        ContentResolver cr = content.getContentResolver();
        try {
            cursor = cr.query(simUri, new String[] { "_id", "sim_id" },
                    "sim_id = ?", new String[] { String.valueOf(simId) }, null);
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getInt(cursor.getColumnIndex("_id"));
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return result;
    }

}
