/*
 * Contract for the SDK implementation that PriderexDloadController loads from a jar under the
 * class name PriderexSdkInterImpl and hands to callers through onLoadSdkSuccess. Callers only ever
 * see this interface. The loaded class must implement it, or the cast in loadDex fails and that
 * source is skipped in favour of the next one.
 */
package com.priderex.caesar.sdk.dload;

import android.content.Context;
import android.webkit.WebView;

import com.priderex.caesar.sdk.PriderexBaseContext;
import com.priderex.caesar.sdk.PriderexDidCallback;

/**
 * Interface for Priderex SDK
 */
public interface PriderexSdkInter {
    int ASYNCVERSION = 1;
    int SYNCVERSION = 2;

    /**
     * 初始化指定参数信息
     */
    void init(Context context, String appName, String appKey, String secretPrivateKey, int syncVersion);

    /**
     * 获取缓存的数据
     */
    String getDeviceId();

    /**
     * 获取设备指纹信息
     */
    void getDeviceId(PriderexBaseContext baseContext, PriderexDidCallback callBack);

    /**
     * 设置WEB端使用的WebView
     */
    void setWebview(PriderexBaseContext baseContext, WebView webView);


    /**
     * 生成设备指纹信息
     */
    void generateDeviceId(PriderexBaseContext baseContext, String appId, PriderexDidCallback callBack);

    /**
     * 获取客户端指纹SDK版本
     */
    String getVersion();

    void setBgTry(boolean isBgTry);

    /**
     * 获取分数
     */
    String getScore();

    /**
     * 设置是否需要热更新
     */
    void setNeedHotUpdate(boolean needHotUpdate);

    /**
     * 释放资源
     */
    void destroy();

}
