/*
 * Reads hardware facts from several sources: sysfs and procfs files, the hidden SystemProperties
 * class through reflection, StatFs, SystemClock and the network interfaces. Every method absorbs
 * its own failures and falls back to "", 0 or the runtime's processor count, so callers always get
 * a value and never an exception. The file readers share firstLine, which returns either the first
 * line of a file or the value after the colon of a "key : value" line.
 */
package com.priderex.caesar.sdk.common;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Map;

/**
 * Hardware facts of the device: CPU, memory, storage, uptime, IP addresses and system properties.
 */
public class DeviceUtil {

    /** A system property ("" when unknown). */
    public static String getProp(Context context, String name) {
        // SystemProperties is not public API, so it is reached by reflection; any failure, such as
        // a missing class or method, gives "". The context is not used.
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            Object value = get.invoke(null, name);
            return value == null ? "" : value.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    public static int getCPUNumCores() {
        // Counts only entries named "cpu" followed by digits, so directories such as cpufreq and
        // cpuidle are skipped; cpu0 to cpu7 give 8.
        File[] cpus = new File("/sys/devices/system/cpu/").listFiles();
        int count = 0;
        if (cpus != null) {
            for (File cpu : cpus) {
                if (cpu.getName().matches("cpu[0-9]+")) {
                    count++;
                }
            }
        }
        // When the directory cannot be listed or has no matching entry, the JVM's processor count
        // is used instead.
        return count > 0 ? count : Runtime.getRuntime().availableProcessors();
    }

    /** The current frequency of cpu0 in kHz ("" when unknown). */
    public static String getCurCpuFreq() {
        return firstLine("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq", null);
    }

    public static String getCpuName() {
        String hardware = firstLine("/proc/cpuinfo", "Hardware");
        // A "Hardware" line whose value is empty also falls through to the "model name" line.
        return hardware.length() > 0 ? hardware : firstLine("/proc/cpuinfo", "model name");
    }

    /** MemTotal of /proc/meminfo ("" when unknown). */
    public static String getTotalMemory() {
        // The unit stays in the result, so "MemTotal:  3812345 kB" gives "3812345 kB".
        return firstLine("/proc/meminfo", "MemTotal");
    }

    public static boolean externalMemoryAvailable() {
        // Only the fully mounted state counts; storage mounted read-only gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static long getTotalInternalMemorySize() {
        return total(Environment.getDataDirectory());
    }

    public static long getAvailableInternalMemorySize() {
        return available(Environment.getDataDirectory());
    }

    public static long getTotalExternalMemorySize() {
        return total(Environment.getExternalStorageDirectory());
    }

    public static long getAvailableExternalMemorySize() {
        return available(Environment.getExternalStorageDirectory());
    }

    /** Milliseconds since boot. */
    public static long getSystemUptime() {
        // elapsedRealtime keeps counting while the device is in deep sleep.
        return SystemClock.elapsedRealtime();
    }

    /** Puts the first IPv4 and IPv6 address of the device's interfaces into the map. */
    public static void getLocalIpAddress(Map<String, String> infoMap) {
        try {
            // A null interface list makes Collections.list throw, which ends in the catch below
            // and leaves the map unchanged.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address.isLoopbackAddress()) {
                        continue;
                    }
                    String text = address.getHostAddress();
                    // IPv6 text always contains ':' and IPv4 text never does, so this tells the
                    // two families apart.
                    if (text.indexOf(':') < 0) {
                        // A key already in the map is kept. The first non-loopback address found
                        // wins, and a value the caller put in beforehand is never overwritten.
                        if (!infoMap.containsKey("ipv4")) {
                            infoMap.put("ipv4", text);
                        }
                    } else if (!infoMap.containsKey("ipv6")) {
                        // Drops the zone suffix, so "fe80::1%wlan0" becomes "fe80::1".
                        int scope = text.indexOf('%');
                        infoMap.put("ipv6", scope < 0 ? text : text.substring(0, scope));
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /** An IPv4 address given as an int in network order of WifiInfo (lowest byte first). */
    public static String intToIp(int ip) {
        // Each byte is masked with 0xFF, so the sign of the shifted int does not matter;
        // 0x0100A8C0 gives 192.168.0.1.
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }

    private static long total(File path) {
        try {
            StatFs stat = new StatFs(path.getPath());
            // Block count times block size gives bytes; 1,000,000 blocks of 4096 bytes is
            // 4,096,000,000.
            return stat.getBlockCountLong() * stat.getBlockSizeLong();
        } catch (Throwable e) {
            // Any failure, such as a path that cannot be opened, gives 0 instead of an exception.
            return 0;
        }
    }

    private static long available(File path) {
        try {
            StatFs stat = new StatFs(path.getPath());
            return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * The first line of the file (prefix null), or the value after ':' of the first line that
     * starts with the prefix; "" when there is none.
     */
    private static String firstLine(String path, String prefix) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            String line;
            while ((line = reader.readLine()) != null) {
                if (prefix == null) {
                    // With no prefix, only the first line is read, and it is returned trimmed even
                    // when empty.
                    return line.trim();
                }
                // The colon must come after position 0. For "MemTotal:  3812345 kB" with the
                // prefix "MemTotal", the text after ':' is trimmed to "3812345 kB".
                if (line.startsWith(prefix) && line.indexOf(':') > 0) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception e) {
        } finally {
            // Runs on every path, including the early returns inside the loop.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        }
        // Reached for an unreadable file, an empty file, or a file with no matching line.
        return "";
    }
}
