/*
 * Stand-in for the AMap location SDK's location fix: a Location with the address parts and the
 * error code that the AMap client reports. The stand-in clients make one from the location setting
 * (see fromSetting).
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    static final String PROPERTY_PREFIX = "amap.location.";

    private int errorCode;
    private String errorInfo;
    private String province;
    private String city;
    private String district;
    private String street;
    private String cityCode;
    private String adCode;
    private String address;
    private String aoiName;

    AMapLocation(String provider) {
        super(provider);
    }

    /**
     * The location that the setting gives: the system properties amap.location.latitude,
     * .longitude, .province, .city, .district, .street, .cityCode, .adCode, .address, .aoiName,
     * .errorCode and .errorInfo. Only when none of them is set is the fixed default place used
     * (People's Square, Shanghai).
     */
    static AMapLocation fromSetting(String provider) {
        AMapLocation location = new AMapLocation(provider);
        if (!isSet()) {
            location.setLatitude(31.230416);
            location.setLongitude(121.473701);
            location.province = "上海市";
            location.city = "上海市";
            location.district = "黄浦区";
            location.street = "人民大道";
            location.cityCode = "021";
            location.adCode = "310101";
            location.address = "上海市黄浦区人民大道";
            location.aoiName = "人民广场";
            location.errorInfo = "success";
        } else {
            location.setLatitude(Double.parseDouble(property("latitude", "0")));
            location.setLongitude(Double.parseDouble(property("longitude", "0")));
            location.province = property("province", "");
            location.city = property("city", "");
            location.district = property("district", "");
            location.street = property("street", "");
            location.cityCode = property("cityCode", "");
            location.adCode = property("adCode", "");
            location.address = property("address", "");
            location.aoiName = property("aoiName", "");
            location.errorCode = Integer.parseInt(property("errorCode", "0"));
            location.errorInfo = property("errorInfo", location.errorCode == 0 ? "success" : "");
        }
        location.setTime(System.currentTimeMillis());
        return location;
    }

    private static boolean isSet() {
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith(PROPERTY_PREFIX)) {
                return true;
            }
        }
        return false;
    }

    private static String property(String name, String defaultValue) {
        return System.getProperty(PROPERTY_PREFIX + name, defaultValue);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getAddress() {
        return address;
    }

    public String getAoiName() {
        return aoiName;
    }

    /** The address with the place name (AOI) after it. */
    public String getLocationDetail() {
        return aoiName == null || aoiName.length() == 0 ? address : address + " " + aoiName;
    }
}
