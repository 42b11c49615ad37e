/*
 * Declares static native entry points backed by the security library and picks which copy of that
 * library to load when the class initializes. The choice reads static state of
 * PriderexDloadController. That controller must exist and must have loaded stored version info
 * with a newer library before this class is first touched; otherwise the bundled library is
 * loaded. An exception thrown from the static block surfaces as an ExceptionInInitializerError on
 * first use of the class.
 */
package com.priderex.caesar.sdk.common;

import android.content.Context;

import com.priderex.caesar.sdk.dload.DloadLog;
import com.priderex.caesar.sdk.dload.PriderexDloadController;

import java.io.File;
import java.util.ArrayList;

/**
 * NDK runtime data store 's strategy.
 */
public class NativeStoreStrategy {
    /**
     * The bundled library must report this version. A downloaded so_version equal to it is treated
     * as the bundled one and is never loaded from storage.
     */
    public static final String SECURITY_SO_VERSION = "5.5.2";

    static {
        //优先加载下载的安全so
        if (PriderexDloadController.getLoadDynamicSo()) {//加载动态so
            try {
                // Loads by absolute path, the app files folder plus libegis_security.so, which is
                // where checkVersion placed the verified copy.
                System.load(PriderexDloadController.getSdkFloder() + File.separator
                        + PriderexDloadController.SO_NAME);
            } catch (Throwable e) {//出错则加载内置的安全so
                PriderexDloadController.markVersion( "", false);
                // The fallback copy is loaded without the version check made in the branch below.
                System.loadLibrary("egis_security");
            }
        } else {
            DloadLog.log("loadLibrary egis_security");
            System.loadLibrary("egis_security");
            String sVersion = NativeStoreStrategy.getSecuritySoVersion();
            // A mismatch aborts class initialization, so every native call here fails instead of
            // running against an unexpected library.
            if(!SECURITY_SO_VERSION.equals(sVersion)){
                throw new RuntimeException("please use version " + SECURITY_SO_VERSION + " libegis_security.so");
            }
        }
    }

    public static native byte[] encrypted(byte[] src, int length);

    public static native byte[] dencrypted(byte[] src, int length);

    public static native String encodeJSONVersion3_4(String json);

    public static native String decodeJSONVersion3_4(String src);

    public static native String splitArray(String[] strArray, int length, String[] strArray2);

    public static native String[] splitString(String src, int length);

    /**
     * 根据packageName获得参数
     *
     * @param packageName
     * @return
     */
    public static native byte[] getParams(Context context, String packageName);

    /**
     * 获得包含应用信息的参数
     *
     * @param appId
     * @return
     */
    public static native byte[] getParamsWithApps(Context context, String appId, boolean isStart);

    /**
     * 返回模拟器检测结果
     *
     * @return int
     */
    public static native int qemuCheck();

    /**
     * save info file method
     *
     * @param fileName      file name
     * @param fileMode      local save file mode
     * @param fileValue     file value
     * @param valueLength   file value size
     */
    public static native void saveFile3_4(String fileName, String fileKey, int fileMode, String fileValue, int valueLength);

    /**
     * get info file method
     *
     * @param fileName file name
     * @param fileMode local save file mode
     * @return
     */
    public static native ArrayList<String> getFileListValues3_4(String fileName, String fileKey, int fileMode);

    /**
     * delete Local file method
     *
     * @param fileName file name
     * @param fileMode local save file mode
     */
    public static native void deleteFileList3_4(String fileName, String fileKey, int fileMode);

    public static native String getSecuritySoVersion();
}
