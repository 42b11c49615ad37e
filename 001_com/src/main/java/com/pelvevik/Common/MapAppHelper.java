/*
 * Builds one route request and opens it in a map app of the phone. The constructors turn text
 * coordinates into doubles, and NaN marks a missing point. getMapApps checks which supported apps
 * are installed and gives each one an intent aimed at its package, built from the same start,
 * destination and mode in that app's own URI format. navigate chooses the path: a toast when there
 * is no destination, the web page when no app is installed, a direct start for one app and a
 * chooser for several. The tracking event fires only when an app is started.
 */
package com.pelvevik.Common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.almenex.common.TrackUtil;
import com.pelvevik.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens the route to a hotel in a map app of the phone (AMap, Baidu, Tencent), or in the AMap
 * web page when none is installed.
 * <p>
 * Coordinates are the AMap (GCJ-02) ones the app shows: the start is "lat,lng" (null = the
 * map app's own location), the destination "lat|lng". MapLauncher, MapNavigator and
 * RoutePlanner are the older screens' forms of this class.
 */
public class MapAppHelper {

    /**
     * Used both to check whether the app is installed and to pin each route intent to that app.
     */
    public static final String PACKAGE_AMAP = "com.autonavi.minimap";
    public static final String PACKAGE_BAIDU = "com.baidu.BaiduMap";
    public static final String PACKAGE_TENCENT = "com.tencent.map";

    /** Route modes. */
    public static final int MODE_DRIVE = 0;
    /**
     * These values go as they are into AMap's t parameter; the other URI builders turn them into
     * their own words, and any other value means driving there.
     */
    public static final int MODE_TRANSIT = 1;
    public static final int MODE_WALK = 2;

    /** A map app that can show the route. */
    public static class MapApp {
        public String appName;
        public String packageName;
        public int iconRes;
        /** Starts the app on the route. */
        public Intent intent;
    }

    protected final Activity activity;
    /**
     * Used as the start label only when a start point is set; only the nine-argument constructor
     * can replace this default.
     */
    protected String startName = "我的位置";
    /**
     * NaN until a valid point is parsed; hasStart and hasDestination test for it.
     */
    protected double startLat = Double.NaN, startLng = Double.NaN;
    protected String destName;
    protected double destLat = Double.NaN, destLng = Double.NaN;
    protected int mode = MODE_DRIVE;
    /**
     * Prefix of the tracking event sent when a map app is started; null sends no event.
     */
    protected String pageNum;

    /**
     * @param start    "lat,lng" of the start, or null
     * @param destGeo  "lat|lng" of the destination
     * @param destName name of the destination
     */
    public MapAppHelper(Activity activity, String start, String destGeo, String destName) {
        this(activity, start, destGeo, destName, null);
    }

    public MapAppHelper(Activity activity, String start, String destGeo, String destName, String pageNum) {
        this.activity = activity;
        // The start is split on a comma and the destination on a pipe; split takes a regular
        // expression, so the pipe is escaped, because a bare one would split between every
        // character.
        double[] s = parse(start, ",");
        if (s != null) {
            startLat = s[0];
            startLng = s[1];
        }
        double[] d = parse(destGeo, "\\|");
        if (d != null) {
            destLat = d[0];
            destLng = d[1];
        }
        this.destName = destName;
        this.pageNum = pageNum;
    }

    /** Start and destination as separate texts (the web pages' route calls). */
    public MapAppHelper(Activity activity, String startName, String slat, String slon, String destName,
                        String dlat, String dlon, String type, String pageNum) {
        this.activity = activity;
        if (!TextUtils.isEmpty(startName))
            this.startName = startName;
        // A null or non-numeric text leaves that value NaN, which hasStart or hasDestination then
        // reports; nothing ties the two halves of a pair together, so one valid half still fails
        // the test.
        startLat = toDouble(slat);
        startLng = toDouble(slon);
        this.destName = destName;
        destLat = toDouble(dlat);
        destLng = toDouble(dlon);
        this.mode = modeOf(type);
        this.pageNum = pageNum;
    }

    /** Maps the pages' traffic type ("bus"/"transit"/"1", "walk"/"2", else driving) to a mode. */
    public static int modeOf(String type) {
        if (type == null)
            return MODE_DRIVE;
        // Examples: " Bus " and "TRANSIT" give transit, "walking" gives walk, "1" and "2" must
        // match exactly, and "car" or "3" fall through to driving; transit is tested first, so
        // text holding both words counts as transit.
        String t = type.trim().toLowerCase();
        if (t.contains("bus") || t.contains("transit") || t.equals("1"))
            return MODE_TRANSIT;
        if (t.contains("walk") || t.equals("2"))
            return MODE_WALK;
        return MODE_DRIVE;
    }

    public void setMode(int mode) {
        // Not checked: AMap receives the value as given, while the other formats treat an unknown
        // value as driving.
        this.mode = mode;
    }

    public boolean hasStart() {
        return !Double.isNaN(startLat) && !Double.isNaN(startLng);
    }

    public boolean hasDestination() {
        return !Double.isNaN(destLat) && !Double.isNaN(destLng);
    }

    /** The installed map apps with the route intent, AMap first; empty when none. */
    public List<MapApp> getMapApps() {
        List<MapApp> apps = new ArrayList<MapApp>();
        // No destination gives an empty list; navigate never gets here in that case, because it
        // checks the destination first.
        if (activity == null || !hasDestination())
            return apps;
        if (NetworkUtil.isAppInstalled(activity, PACKAGE_AMAP))
            apps.add(app("高德地图", PACKAGE_AMAP, R.drawable.mapgaode, amapUri()));
        if (NetworkUtil.isAppInstalled(activity, PACKAGE_BAIDU))
            apps.add(app("百度地图", PACKAGE_BAIDU, R.drawable.mapbaidu, baiduUri()));
        if (NetworkUtil.isAppInstalled(activity, PACKAGE_TENCENT))
            apps.add(app("腾讯地图", PACKAGE_TENCENT, R.drawable.map_icon, tencentUri()));
        return apps;
    }

    /**
     * Shows the route: with one map app it opens directly, with several the user picks one,
     * with none the AMap web page opens.
     */
    public void navigate() {
        if (activity == null || activity.isFinishing())
            return;
        if (!hasDestination()) {
            ToastUtil.show(activity, "经纬度无效！");
            return;
        }
        final List<MapApp> apps = getMapApps();
        // The web fallback goes through open directly, so it sends no tracking event.
        if (apps.isEmpty()) {
            open(new Intent(Intent.ACTION_VIEW, Uri.parse(webUri())));
            return;
        }
        if (apps.size() == 1) {
            startApp(apps.get(0));
            return;
        }
        String[] names = new String[apps.size()];
        // Names are taken in list order, so the chooser's index which picks the same app.
        for (int i = 0; i < names.length; i++)
            names[i] = apps.get(i).appName;
        new AlertDialog.Builder(activity)
                .setTitle("选择地图")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        startApp(apps.get(which));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    void startApp(MapApp app) {
        if (pageNum != null) {
            // Example: pageNum "P12" with Baidu tracks "P12002"; any package other than AMap and
            // Baidu, here Tencent, gets "003".
            String suffix = PACKAGE_AMAP.equals(app.packageName) ? "001"
                    : PACKAGE_BAIDU.equals(app.packageName) ? "002" : "003";
            TrackUtil.trackEvent(activity, pageNum + suffix);
        }
        open(app.intent);
    }

    private void open(Intent intent) {
        try {
            // Any failure to start, such as no activity that handles the URI, becomes a toast
            // instead of a crash.
            activity.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.show(activity, "此应用不能正常启动，请选择其他地图！");
        }
    }

    private MapApp app(String name, String pkg, int icon, String uri) {
        MapApp app = new MapApp();
        app.appName = name;
        app.packageName = pkg;
        app.iconRes = icon;
        app.intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Pinned to the package, so the intent goes to that app and no system chooser appears.
        app.intent.setPackage(pkg);
        app.intent.addCategory(Intent.CATEGORY_DEFAULT);
        return app;
    }

    String amapUri() {
        StringBuilder sb = new StringBuilder("androidamap://route?sourceApplication=")
                .append(encode(activity.getPackageName()));
        if (hasStart()) {
            sb.append("&slat=").append(startLat).append("&slon=").append(startLng)
                    .append("&sname=").append(encode(startName));
        }
        sb.append("&dlat=").append(destLat).append("&dlon=").append(destLng)
                .append("&dname=").append(encode(destName))
                .append("&dev=0&t=").append(mode);
        return sb.toString();
    }

    String baiduUri() {
        String m = mode == MODE_TRANSIT ? "transit" : mode == MODE_WALK ? "walking" : "driving";
        StringBuilder sb = new StringBuilder("baidumap://map/direction?");
        // Without a start the origin is left out; the whole latlng-and-name value is encoded as
        // one parameter, and coord_type states which coordinate system the numbers use.
        if (hasStart())
            sb.append("origin=").append(encode("latlng:" + startLat + "," + startLng + "|name:" + startName)).append('&');
        sb.append("destination=").append(encode("latlng:" + destLat + "," + destLng + "|name:" + nonNull(destName)))
                .append("&mode=").append(m)
                .append("&coord_type=gcj02&src=").append(encode(activity.getPackageName()));
        return sb.toString();
    }

    String tencentUri() {
        String m = mode == MODE_TRANSIT ? "bus" : mode == MODE_WALK ? "walk" : "drive";
        StringBuilder sb = new StringBuilder("qqmap://map/routeplan?type=").append(m);
        // Without a start, the literal CurrentLocation is sent in place of coordinates.
        if (hasStart())
            sb.append("&from=").append(encode(startName)).append("&fromcoord=").append(startLat).append(',').append(startLng);
        else
            sb.append("&fromcoord=CurrentLocation");
        sb.append("&to=").append(encode(nonNull(destName))).append("&tocoord=").append(destLat).append(',').append(destLng)
                .append("&referer=").append(encode(activity.getPackageName()));
        return sb.toString();
    }

    String webUri() {
        String m = mode == MODE_TRANSIT ? "bus" : mode == MODE_WALK ? "walk" : "car";
        StringBuilder sb = new StringBuilder("https://uri.amap.com/navigation?");
        if (hasStart())
            sb.append("from=").append(startLng).append(',').append(startLat).append(',').append(encode(startName)).append('&');
        // This page takes longitude before latitude, unlike the app URIs: destination 31.2, 121.4
        // named A gives to=121.4,31.2,A.
        sb.append("to=").append(destLng).append(',').append(destLat).append(',').append(encode(nonNull(destName)))
                .append("&mode=").append(m).append("&coordinate=gaode&callnative=1");
        return sb.toString();
    }

    static double[] parse(String geo, String separator) {
        if (TextUtils.isEmpty(geo))
            return null;
        // Parts past the second are ignored, so "1,2,3" gives {1, 2}; "31.2" alone, or a part that
        // is not a number, gives null.
        String[] parts = geo.split(separator);
        if (parts.length < 2)
            return null;
        double a = toDouble(parts[0]), b = toDouble(parts[1]);
        return Double.isNaN(a) || Double.isNaN(b) ? null : new double[]{a, b};
    }

    static double toDouble(String s) {
        if (s == null)
            return Double.NaN;
        try {
            // Surrounding spaces are trimmed first, so " 31.2 " gives 31.2; text that is not a
            // number gives NaN instead of throwing.
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private static String encode(String s) {
        try {
            // UTF-8 is always supported, so the empty fallback is not expected; a null value
            // encodes as an empty string, and spaces become '+'.
            return URLEncoder.encode(nonNull(s), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
