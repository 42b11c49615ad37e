/*
 * Finds, verifies and loads the SDK implementation jar and records which native library
 * NativeStoreStrategy should load. getInstance creates a single instance that fixes the files
 * folder and ABI label in static fields. loadSdkInstance or loadServiceInstance then tries the
 * version info stored under ver_latest, then ver_stable, then the jar bundled in assets, and stops
 * at the first that loads. Loading creates both implementation objects from one DexClassLoader and
 * sets the static version and dynamic-library flag that the static getters expose.
 */
package com.priderex.caesar.sdk.dload;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.priderex.caesar.sdk.common.NativeStoreStrategy;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * controller for update dex
 */
public class PriderexDloadController {
    private static final String logTag = "PriderexDloadController";
    public static final String PRIDEREX_DLOAD_PREF = "priderex_dload";

    public static final String KEY_LATEST = "ver_latest";
    public static final String KEY_STABLE = "ver_stable";

    public static final String DEX_FIRST_VERSION = "7.0.3";

    public static final String DEX_FILE_REGEX = "^payegis-did-dex-v{1}(\\d{1})\\.{1}(\\d*)\\.{1}(\\d*)\\.jar$";
    public static final String SO_NAME = "libegis_security.so";
    public static final String ABI_X32 = "x32";
    public static final String ABI_X64 = "x64";
    public static final String ABI_ARM32 = "arm32";
    public static final String ABI_ARM64 = "arm64";

    private static PriderexDloadController instance;

    /**
     * Holds either the bundled jar's version or the dynamic_version from stored JSON. It is null
     * until a load sets it.
     */
    private static String currentVersion;
    private static String currentAbi;
    private static String sdkFolder;
    /**
     * True only after stored version info loaded a jar whose verified so_version differs from the
     * bundled library's. NativeStoreStrategy reads it during class initialization.
     */
    private static boolean loadDynamicSo;

    private PriderexSdkInter sdkInter;
    private PriderexServiceInter serviceInter;
    private Context context;
    private SharedPreferences prefs;

    /**
     * Only the first call's context is kept; later calls return the same object whatever context
     * they pass.
     */
    public static synchronized PriderexDloadController getInstance(Context context) {
        if (instance == null) {
            instance = new PriderexDloadController(context);
        }
        return instance;
    }

    private PriderexDloadController(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(PRIDEREX_DLOAD_PREF, Context.MODE_PRIVATE);
        // Static fields are filled here so the static getters and NativeStoreStrategy can read
        // them without an instance. They stay null until the singleton exists.
        sdkFolder = context.getFilesDir().getAbsolutePath();
        currentAbi = detectAbi(context);
        Log.e("payegislog", "current abi is " + currentAbi);
    }

    /**
     * Calls exactly one listener method per call. A null listener returns before anything is
     * loaded, and a cached sdkInter is handed out without touching storage.
     */
    public void loadSdkInstance(SDKInitListener listener) {
        if (listener == null) {
            return;
        }
        if (sdkInter != null) {
            listener.onLoadSdkSuccess(sdkInter);
            return;
        }
        boolean success = loadInstalledDex(context);
        if (success) {
            if (sdkInter != null) {
                listener.onLoadSdkSuccess(sdkInter);
            } else {
                listener.onFail("SDK loading error.");
            }
        } else {
            listener.onFail("SDK loading error.");
        }
    }

    /**
     * sdkInter decides whether loading is needed, because loadDex creates both objects from the
     * same jar in one pass.
     */
    public void loadServiceInstance(SDKInitListener listener) {
        if (listener == null) {
            return;
        }
        if (sdkInter == null) {
            boolean success = loadInstalledDex(context);
            if (success) {
                if (serviceInter != null) {
                    listener.onLoadServiceSuccess(serviceInter);
                } else {
                    listener.onFail("SDK loading error.");
                }
            } else {
                listener.onFail("SDK loading error.");
            }
        } else {
            listener.onLoadServiceSuccess(serviceInter);
        }

    }

    /**
     * 通过dex类加载器创建指定类的实例
     */
    private Object createInstance(DexClassLoader dexClassLoader, String className) {
        // The class needs an accessible no-argument constructor. A class that fails to load or
        // instantiate yields null, and any other exception propagates to the catch in loadDex.
        if (dexClassLoader != null) {
            try {
                Class<?> clazz = dexClassLoader.loadClass(className);
                return clazz.newInstance();
            } catch (ClassNotFoundException e) {
                DloadLog.logError("newInstance:" + e.getMessage());
            } catch (InstantiationException e) {
                DloadLog.logError("newInstance:" + e.getMessage());
            } catch (IllegalAccessException e) {
                DloadLog.logError("newInstance:" + e.getMessage());
            }
        }
        return null;
    }

    private void setCurrentVersion(String version) {
        PriderexDloadController.currentVersion = version;
    }

    private void setLoadDynamicSo(boolean loadDynamicSo) {
        PriderexDloadController.loadDynamicSo = loadDynamicSo;
    }

    public static void markVersion(String version, boolean loadFromAsset) {
        return;
    }

    private boolean isArm64() {
        return hasAbi("arm64");
    }

    /**
     * Stops at the first success, so a valid latest entry shadows stable and the bundled jar. An
     * empty preference value skips straight to the next source.
     */
    private boolean loadInstalledDex(Context context) {
        boolean success;
        String json = prefs.getString(KEY_LATEST, "");
        success = loadFromVersionInfo(json, sdkFolder, currentAbi);

        if (!success) {
            json = prefs.getString(KEY_STABLE, "");
            success = loadFromVersionInfo(json, sdkFolder, currentAbi);
        }

        if (!success) {
            success = loadBundledDex(context, sdkFolder);
        }
        return success;
    }

    private boolean loadBundledDex(Context context, String folder) {
        // For 7.0.3 this gives priderex-did-dex-v7.0.3.jar. It is looked up in the files folder
        // and copied there from an asset of the same name when absent.
        String dexFileName = getDexFileName(DEX_FIRST_VERSION);
        String path = folder + File.separator + dexFileName;

        File dexFile = new File(path);
        boolean success = dexFile.exists();

        if (!success) {
            success = DloadUtils.copyAssetsFile(context, dexFileName, path);
        }
        if (success) {
            success = loadDex(folder, dexFileName);
            // The version and flag are recorded whenever the jar is present, whatever loadDex
            // returned. The bundled path always selects the bundled native library.
            setLoadDynamicSo(false);
            setCurrentVersion(DEX_FIRST_VERSION);
        }
        return success;
    }

    private boolean loadDex(String folder, String dexFileName) {
        DloadLog.log("loadDex start");
        boolean flag = false;
        try {
            // The files folder doubles as the optimized output directory, no native library path
            // is given, and the app's class loader is the parent.
            DexClassLoader dexClassLoader = new DexClassLoader(folder + File.separator + dexFileName,
                    folder, null, context.getClassLoader());
            serviceInter = (PriderexServiceInter) createInstance(dexClassLoader, "com.priderex.caesar.sdk.impl.PriderexServiceInterImpl");
            sdkInter = (PriderexSdkInter) createInstance(dexClassLoader, "com.priderex.caesar.sdk.impl.PriderexSdkInterImpl");
            DloadLog.log("loadDex success:" + dexFileName);
            // Success needs both objects. A loaded class that does not implement its interface
            // throws a cast failure, which lands in the catch below and returns false.
            if (sdkInter != null && serviceInter != null) {
                flag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    private boolean loadFromVersionInfo(String versionInfo, String destPath, String abi) {
        if (TextUtils.isEmpty(versionInfo)) {
            return false;
        }
        boolean flag = false;
        try {
            // optString returns an empty string for a missing key, which checkVersion treats as
            // absent. Malformed JSON is caught and returns false.
            JSONObject jsonObject = new JSONObject(versionInfo);
            String dynamic_version = jsonObject.optString("dynamic_version");
            String dex_version = jsonObject.optString("dex_version");
            String dex_md5 = jsonObject.optString("dex_md5");
            String so_version = jsonObject.optString("so_version");
            String so_md5 = jsonObject.optString("so_md5");
            flag = DloadUtils.checkVersion(destPath, abi, dex_version, dex_md5, so_version, so_md5);
            if (flag) {
                flag = loadDex(destPath, getDexFileName(dex_version));
                // Mirrors checkVersion: the dynamic library is selected only when its version was
                // verified and differs from the bundled one.
                if (flag && !TextUtils.isEmpty(so_version) && !NativeStoreStrategy.SECURITY_SO_VERSION.equals(so_version)) {
                    setLoadDynamicSo(true);
                }
                // Recorded once the files pass verification, even when loadDex then fails.
                setCurrentVersion(dynamic_version);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    public static String getDexFileName(String version) {
        return "priderex-did-dex-v" + version + ".jar";
    }

    public static String getSoFileName(String version) {
        return "priderex-did-v" + version + ".so";
    }

    public static String getCurrentAbi() {
        return currentAbi;
    }

    public static String getCurrentVersion() {
        return currentVersion;
    }

    public static boolean getLoadDynamicSo() {
        return loadDynamicSo;
    }

    public static String getSdkFloder() {
        return sdkFolder;
    }

    /**
     * The x86 versus arm split comes from the primary ABI string, but the bitness comes from the
     * running process, so a 32-bit process on an x86_64 device is labelled x32. The label names
     * the subfolder where checkVersion looks for the versioned library.
     */
    private String detectAbi(Context context) {
        String abi;
        if (isX86()) {  //x86
            if (is64BitRuntime(context)) {  //x64
                abi = ABI_X64;
            } else {  //x32
                abi = ABI_X32;
            }
        } else {  //arm
            boolean is64BitRuntime = is64BitRuntime(context);
            if (is64BitRuntime) {  //arm64
                abi = ABI_ARM64;
            } else {  //arm32
                abi = ABI_ARM32;
            }
        }
        return abi;
    }

    private boolean isX86() {
        return hasAbi("x86");
    }

    /**
     * returns whether the primary ABI of the device contains the given flag
     */
    private static boolean hasAbi(String abiFlag) {
        // Only the first supported ABI is examined, matched by substring: x86_64 contains x86 and
        // arm64-v8a contains arm64. An empty list or empty string gives false.
        String abi = null;
        if (Build.VERSION.SDK_INT >= 21) { //5.0以上 Build里面新增了SUPPORTED_ABIS属性，切新增了SUPPORTED_32_BIT_ABIS, SUPPORTED_64_BIT_ABIS可以获取不同的abi
            String[] abis = Build.SUPPORTED_ABIS; // get supported abis in this system
            if (abis.length > 0) {
                abi = abis[0];
            }
        } else { //下面是原来获取的方法，已经废弃的
            abi = Build.CPU_ABI;
        }
        boolean has32BitAbi = false;
        if (!TextUtils.isEmpty(abi)) {
            has32BitAbi = abi.contains(abiFlag);
        }
        return has32BitAbi;
    }

    // 64 bit runtime is only detected since API level 21, otherwise 32 bit is returned
    private boolean is64BitRuntime(Context context) {
        boolean is64BitRuntime = false;
        // is64BitRuntime supported since Android L
        if (Build.VERSION.SDK_INT >= 21) {
            // API 23 and later ask the process directly, and API 21 and 22 inspect the ART library
            // path. Anything older stays 32-bit.
            if (Build.VERSION.SDK_INT >= 23) {
                is64BitRuntime = android.os.Process.is64Bit();
            } else {   // SDK_INT between L to M
                is64BitRuntime = isArtLib64(context);
            }
        }
        return is64BitRuntime;
    }

    // if there is "lib64" in the path of libart.so, then it is 64 bit
    // return true if libart.so is 64 bit, otherwise return false
    private boolean isArtLib64(Context context) {
        boolean isLib64 = false;
        try {
            Object path = null;
            ClassLoader cl = context.getClassLoader();
            // invoke method with reflection
            Method method = ClassLoader.class.getDeclaredMethod("findLibrary",
                    String.class);
            // findLibrary is called by reflection on the app class loader, and a returned path
            // containing lib64 means a 64-bit runtime.
            path = method.invoke(cl, "art");
            if (path != null) {
                if (((String) path).contains("lib64")) {
                    isLib64 = true;
                }
            }
        } catch (Exception e) {
            // Any reflection failure falls back to whether the primary ABI names arm64.
            isLib64 = isArm64();
        }
        return isLib64;
    }

    /**
     * Callback target for the two load methods. Each call ends in either the success callback for
     * the requested object or onFail with a fixed message.
     */
    public interface SDKInitListener {
        void onLoadSdkSuccess(PriderexSdkInter sdkInter);

        void onLoadServiceSuccess(PriderexServiceInter serviceInter);

        void onFail(String errorMsg);

    }
}
