/*
 * Holds one installed app's details, filled in through the setters, and turns them into a JSON
 * object. The monitor form is the same object with the file MD5 added. A JSONException from put is
 * swallowed, so a field that cannot be added is simply missing and the object built so far is
 * still returned.
 */
package com.priderex.caesar.sdk.common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An installed app, as the device data lists it.
 */
public class AppInfo {
    private String packageName;
    private String appName;
    private long installedTime;
    private long updateTime;
    private long lastModified;
    private String versionName;
    private boolean systemApp;
    /**
     * Written to JSON under the shorter key "appCerFin", not under the field name.
     */
    private String appCerFingerprint;
    private String fileMd5;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setInstalledTime(long installedTime) {
        this.installedTime = installedTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setSystemApp(boolean systemApp) {
        this.systemApp = systemApp;
    }

    public void setAppCerFingerprint(String appCerFingerprint) {
        this.appCerFingerprint = appCerFingerprint;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    /** The app as listed in the device data. */
    public JSONObject getJSONObject() {
        JSONObject json = new JSONObject();
        try {
            // In org.json, putting a null value removes the key, so a string field that was never
            // set is left out of the object rather than written as null.
            json.put("packageName", packageName);
            json.put("appName", appName);
            json.put("versionName", versionName);
            json.put("installedTime", installedTime);
            json.put("updateTime", updateTime);
            json.put("lastModified", lastModified);
            // Sent as the number 1 or 0, not as a JSON boolean.
            json.put("systemApp", systemApp ? 1 : 0);
            json.put("appCerFin", appCerFingerprint);
        } catch (JSONException e) {
        }
        return json;
    }

    /** The app as listed for the monitor: with the file MD5. */
    public JSONObject getJSONObject4Monitor() {
        // Starts from getJSONObject, so every key of the plain form is present and fileMd5 is the
        // only key added.
        JSONObject json = getJSONObject();
        try {
            json.put("fileMd5", fileMd5);
        } catch (JSONException e) {
        }
        return json;
    }
}
