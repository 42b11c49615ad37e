/*
 * Collects metadata about installed packages through PackageManager and turns it into JSON. getApp
 * builds one JSON object for a single named package. The three list methods walk
 * getInstalledPackages(0) and fill AppInfo objects; they differ in which packages they keep and in
 * the extra fields they compute, such as a signing-certificate digest or an MD5 of the APK file.
 * filterApp is the shared test for preinstalled system apps that were never updated. The
 * getJSONArray* methods serialize an AppInfo list by index using AppInfo's own JSON converters.
 */
package com.priderex.caesar.sdk.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.priderex.caesar.sdk.util.MD5Util;
import com.priderex.caesar.sdk.util.SignUtils;
import com.priderex.caesar.sdk.util.common.PriderexLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppInfoProvider {
    /**
     * The tag is taken from AppInfo, not from this class, so log lines from this class appear
     * under AppInfo's simple name.
     */
    private static final String TAG = AppInfo.class.getSimpleName();
    private PackageManager packageManager;
    private Context context;

    public AppInfoProvider(Context context) {
        this.context = context;
        this.packageManager = context.getPackageManager();
    }

    /**
     * Any exception, such as PackageManager.NameNotFoundException for a package that is not
     * installed, is caught and printed. The object is returned with whatever keys were put before
     * the failure, so a missing package yields an empty JSON object rather than an error.
     */
    public JSONObject getApp(String packageName) {
        JSONObject resultJson = new JSONObject();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            String versionName = packageInfo.versionName;
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            String appName = applicationInfo.loadLabel(packageManager).toString();
            String appFile = applicationInfo.sourceDir;
            long lastModified = new File(appFile).lastModified();
            resultJson.put("appPackage", packageName);
            resultJson.put("appName", appName);
            resultJson.put("appVersion", versionName);
            resultJson.put("appCerFin", SignUtils.getSignMd5(context, packageName));
            // isSystem is "Y" only for a system app that was never updated, as filterApp decides.
            // An updated system app reports "N", the same as a user-installed app.
            boolean isSystemApp = filterApp(applicationInfo);
            if (isSystemApp) {
                resultJson.put("isSystem", "Y");
            } else {
                resultJson.put("isSystem", "N");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultJson;
    }

    @SuppressLint("NewApi")
    public List<AppInfo> getAllApps(boolean is_test) {
        List<AppInfo> myAppInfos = new ArrayList<AppInfo>();
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        int size = 0;
        for (PackageInfo packageInfo : packageInfos) {
            if (!is_test && size >= 3) {
                break;
            }
            AppInfo myAppInfo = new AppInfo();
            String packageName = packageInfo.packageName;
            long installedTime = packageInfo.firstInstallTime;
            long updateTime = packageInfo.lastUpdateTime;
            String versionName = packageInfo.versionName;
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            if (!filterApp(applicationInfo)) {
                String appName = applicationInfo.loadLabel(packageManager).toString();
                String appFile = applicationInfo.sourceDir;
                long lastModified = new File(appFile).lastModified();
                myAppInfo.setPackageName(packageName);
                myAppInfo.setAppName(appName);
                myAppInfo.setInstalledTime(installedTime);
                myAppInfo.setUpdateTime(updateTime);
                myAppInfo.setLastModified(lastModified);
                myAppInfo.setVersionName(versionName == null ? "" : versionName);
                myAppInfo.setSystemApp(false);
                myAppInfos.add(myAppInfo);
                size = size + 1;
            }
        }
        return myAppInfos;
    }

    @SuppressLint("NewApi")
    public List<AppInfo> getAllApps() {
        List<AppInfo> myAppInfos = new ArrayList<AppInfo>();
        String ownPackageName = context.getPackageName();
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        for (PackageInfo packageInfo : packageInfos) {
            AppInfo myAppInfo = new AppInfo();
            String packageName = packageInfo.packageName;
            long installedTime = packageInfo.firstInstallTime;
            long updateTime = packageInfo.lastUpdateTime;
            String versionName = packageInfo.versionName;
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            String appName = applicationInfo.loadLabel(packageManager).toString();
            String appFile = applicationInfo.sourceDir;
            long lastModified = new File(appFile).lastModified();
            myAppInfo.setPackageName(packageName);
            myAppInfo.setAppName(appName);
            myAppInfo.setInstalledTime(installedTime);
            myAppInfo.setUpdateTime(updateTime);
            myAppInfo.setLastModified(lastModified);
            myAppInfo.setVersionName(versionName);
            myAppInfo.setAppCerFingerprint(SignUtils.getSignMd5(context, packageName));

            //是否是系统app
            boolean isSystemApp = filterApp(applicationInfo);
            if (isSystemApp) {
                myAppInfo.setSystemApp(true);
            } else {
                myAppInfo.setSystemApp(false);
            }

            // The calling app is excluded by comparing each entry with context.getPackageName().
            // Its fields are still computed before the comparison.
            if (!ownPackageName.equals(packageName)) {
                myAppInfos.add(myAppInfo);
            }
        }
        return myAppInfos;
    }

    /**
     * Keeps only non-system apps and adds an MD5 of the APK at sourceDir. The fingerprint here
     * comes from getSignFingerprintByPackageName rather than getSignMd5. The whole loop sits in
     * one try block, so an exception on any package ends the scan and returns the apps collected
     * up to that point.
     */
    public List<AppInfo> getAllAppsWithMd5() {
        List<AppInfo> myAppInfos = new ArrayList<AppInfo>();
        try {
            List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
            for (PackageInfo packageInfo : packageInfos) {
                AppInfo myAppInfo = new AppInfo();
                String packageName = packageInfo.packageName;
                String versionName = packageInfo.versionName;
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                if (!filterApp(applicationInfo)) {
                    String appName = applicationInfo.loadLabel(packageManager).toString();
                    String appFile = applicationInfo.sourceDir;
                    long installedTime = packageInfo.firstInstallTime;
                    long updateTime = packageInfo.lastUpdateTime;
                    long lastModified = new File(appFile).lastModified();
                    myAppInfo.setInstalledTime(installedTime);
                    myAppInfo.setUpdateTime(updateTime);
                    myAppInfo.setLastModified(lastModified);
                    // The APK file is hashed for every kept package, so the cost of this method
                    // grows with the total size of the installed user APKs.
                    myAppInfo.setFileMd5(MD5Util.md5sum(appFile));
                    myAppInfo.setPackageName(packageName);
                    myAppInfo.setAppName(appName);
                    myAppInfo.setVersionName(versionName);
                    myAppInfo.setAppCerFingerprint(SignUtils.getSignFingerprintByPackageName(context, packageName));
                    myAppInfo.setSystemApp(false);
                    myAppInfos.add(myAppInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return myAppInfos;
    }

    /**
     * Returns true only when FLAG_SYSTEM is set and FLAG_UPDATED_SYSTEM_APP is clear. With both
     * flags set the result is false, so an updated system app is treated like a user app. A
     * downloaded app with neither flag also gives false.
     */
    public boolean filterApp(ApplicationInfo info) {
        if ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0 && (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
            return true;
        }
        return false;
    }

    /**
     * Each element is put at index i, so the array order matches the list order. A JSONException
     * for one element is logged and the loop moves on to the next index. An empty list yields
     * "[]".
     */
    public String getJSONArrayString(List<AppInfo> infos) {
        JSONArray jarray = new JSONArray();
        JSONObject jobj = null;
        int i = 0;
        int size = infos.size();
        while (i < size) {
            jobj = infos.get(i).getJSONObject();
            try {
                jarray.put(i, jobj);
            } catch (JSONException e) {
                PriderexLogger.e(TAG, TAG, e);
            }
            i++;
        }
        return jarray.toString();
    }

    /**
     * Builds the same array as getJSONArrayString but returns the JSONArray itself instead of its
     * string form.
     */
    public JSONArray getJSONArray(List<AppInfo> infos) {
        JSONArray jarray = new JSONArray();
        JSONObject jobj = null;
        int i = 0;
        int size = infos.size();
        while (i < size) {
            jobj = infos.get(i).getJSONObject();
            try {
                jarray.put(i, jobj);
            } catch (JSONException e) {
                PriderexLogger.e(TAG, TAG, e);
            }
            i++;
        }
        return jarray;
    }

    /**
     * Uses the same index loop, but each element comes from AppInfo.getJSONObject4Monitor instead
     * of getJSONObject.
     */
    public JSONArray getJSONArray4Monitor(List<AppInfo> infos) {
        JSONArray jarray = new JSONArray();
        JSONObject jobj = null;
        int i = 0;
        int size = infos.size();
        while (i < size) {
            jobj = infos.get(i).getJSONObject4Monitor();
            try {
                jarray.put(i, jobj);
            } catch (JSONException e) {
                PriderexLogger.e(TAG, TAG, e);
            }
            i++;
        }
        return jarray;
    }

}
