/*
 * Static helpers for screen-unit conversion, resource lookup by name, date and Y/N formatting,
 * network status, ID-number checks and key strings, plus a persisted list of AttentionData items.
 * That list lives in PreferenceData under ATTENTION_LIST as Gson JSON objects joined by "&&".
 * add2AttentionList appends to it, getAttentionList splits and parses it, and removeAttention
 * rewrites it without the matching entries. checkNetStatus and getKey read Global.context or
 * Global's id and key, so those must be set first, as NorsabexSdk.checkIsUserBound does.
 */
package com.norsabex.umesdk.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norsabex.umesdk.flightstatus.data.s2c.AttentionData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Tools {


    /**
     * sdp转 px
     *
     * @param context
     * @param dpValue
     * @return
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for positive values: at density 2.0,
        // 10.3 dp gives 20.6 + 0.5 = 21.1, so 21 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * px转sdp
     *
     * @param context
     * @param pxValue
     * @return
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in reverse: 25 px at density 2.0 gives 12.5 + 0.5 = 13 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * @return resourse id
     */
    public static int getResourseIdByName(Context mContext, String name) {
        // getIdentifier returns 0 when no resource of that name and type exists in the app's own
        // package.
        int resourceId = mContext.getResources().getIdentifier(name, "id",
                mContext.getPackageName());
        return resourceId;
    }

    /**
     * @return layout id
     */
    public static int getLayoutByName(Context mContext, String name) {
        int resourceId = mContext.getResources().getIdentifier(name,
                "layout", mContext.getPackageName());
        return resourceId;
    }


    /**
     * 将时间戳格式化为 yyyy-MM-dd 字符串
     *
     * @return
     */
    public static String getSysDateYyyymmdd(long dateTaken) {
        String strtime = "";

        strtime = DateFormat.format("yyyy-MM-dd", dateTaken).toString();
        return strtime;
    }


    public static String transBoolean2Json(boolean flag) {
        return flag ? "Y" : "N";
    }

    public static boolean transJsonBoolean(String str) {
        if (str != null && str.length() > 0) {
            // Upper-casing makes "y" and "Y" both true; null, empty or any other text is false.
            if ("Y".equals(str.toUpperCase())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEmptyString(String str) {
        if (str == null || str.length() == 0)
            return true;
        return false;
    }

    public static void showToast(Context mContext, String text) {
        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 获取屏幕宽度
     *
     * @param context
     * @return
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * @return 2 离线 ，9 WIFI ，10 移动网络
     */
    public static int checkNetStatus() {
        // Starts as offline (2) and returns 2 when there is no active network. An active type
        // other than Wi-Fi or mobile also stays 2, as does any exception while querying.
        int status = 2;
        Context context = Global.context;
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            try {
                if (manager.getActiveNetworkInfo() == null) {
                    return status;
                }
                int type = manager.getActiveNetworkInfo().getType();
                if (ConnectivityManager.TYPE_WIFI == type) {
                    status = 9;
                } else if (type == ConnectivityManager.TYPE_MOBILE) {
                    status = 10;
                }
            } catch (Exception e) {
                status = 2;
            }
        }
        return status;
    }

    public static void add2AttentionList(AttentionData item) {
        String content = PreferenceData.getMQCString(PreferenceData.ATTENTION_LIST, "");
        Gson gson = new GsonBuilder().create();
        String itemStr = gson.toJson(item);
        // The first item is stored bare, and each later one is appended after a "&&" separator.
        PreferenceData.putMQCString(PreferenceData.ATTENTION_LIST, TextUtils.isEmpty(content) ? ("" + itemStr) : (content + "&&" + itemStr));
    }

    public static boolean removeAttention(long subId) {
        boolean flag = false;
        List<AttentionData> list = getAttentionList();

        if (list != null && list.size() > 0) {
            Gson gson = new GsonBuilder().create();
            String content = "";
            // Every entry with the given subId is dropped, not only the first, and the rest are
            // re-serialized in their original order.
            for (int i = 0, len = list.size(); i < len; i++) {
                if (list.get(i).getSubId() == subId) {
                    flag = true;
                } else {
                    String itemStr = gson.toJson(list.get(i));
                    content = TextUtils.isEmpty(content) ? ("" + itemStr) : (content + "&&" + itemStr);
                }
            }
            // Written only when the list had items; if every entry matched, an empty string is
            // stored. The method returns false when nothing matched or nothing was stored.
            PreferenceData.putMQCString(PreferenceData.ATTENTION_LIST, content);
        }
        return flag;
    }

    public static List<AttentionData> getAttentionList() {
        List<AttentionData> list = null;
        try {
            String content = PreferenceData.getMQCString(PreferenceData.ATTENTION_LIST, "");
            // Returns null rather than an empty list when nothing is stored. If a piece fails to
            // parse, the exception is printed and the items parsed before it are returned.
            if (!TextUtils.isEmpty(content)) {
                String[] strings = content.split("&&");
                if (strings != null && strings.length > 0) {
                    list = new ArrayList<AttentionData>();
                    Gson gson = new GsonBuilder().create();
                    for (int i = 0; i < strings.length; i++) {
                        list.add(gson.fromJson(strings[i], AttentionData.class));
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static AttentionData[] getAttentions() {
        AttentionData[] array = null;
        try {
            List<AttentionData> list = getAttentionList();
            // When getAttentionList returns null, this call throws inside the try and the method
            // returns null.
            array = list.toArray(new AttentionData[list.size()]);
        } catch (Exception e) {
        }
        return array;
    }

    /**
     * 校验身份证
     *
     * @param cid 身份证
     * @return true , false
     */
    public static boolean isCertId(String cid) {
        // 18位
        Pattern p1 = Pattern.compile("^[0-9|*]{17}[X|x|0-9]$");
        Matcher m1 = p1.matcher(cid);
        // 15位
        Pattern p2 = Pattern.compile("^\\d{15}$");
        Matcher m2 = p2.matcher(cid);
        // Accepts 17 characters from [0-9|*] followed by one from [X|x|0-9], or otherwise exactly
        // 15 digits.
        if (m1.matches()) {
            return true;
        }
        if (m2.matches()) {
            return true;
        }
        return false;
    }


    public static String getKey(Context context){
        // Both the Global id and key must be non-empty, or else a toast is shown and "" is
        // returned. The key comes from DataProvider.getMessage using Global.context rather than
        // the context argument, and any exception leaves it as "".
        if (!TextUtils.isEmpty(Global.get_id()) && !TextUtils.isEmpty(Global.get_key())) {
            DataProvider dataProvider = new DataProvider();
            List<String> values = new ArrayList<>();
            String key = "";
            try {

                values.add(Global.get_id());
                values.add(Global.get_key());

                key = dataProvider.getMessage(Global.context, new String[]{Global.get_id(), Global.get_key()});
            } catch (Exception e) {
                e.printStackTrace();
            }
            return key;
        }else{
            Toast.makeText(context, "EEROR:APP_KEY or APP_ID is null", Toast.LENGTH_SHORT).show();
            return "";
        }
    }

    public static String getKey(Context context,String[] args){
        String suffix = "";
        DataProvider dataProvider = new DataProvider();
        if (args != null && args.length > 0) {
            suffix = dataProvider.getMessage2(context, args);
        }
        // A UUID string is 36 characters, so this keeps its first 31, ending partway through the
        // last group. The DataProvider suffix is added only when args is non-empty.
        String uuid = UUID.randomUUID().toString().substring(0, 31);
        return uuid + suffix ;
    }

    public static String getSysDateYyyymmddssGMT() {
        try {
            SimpleDateFormat sdf_date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String time_text = sdf_date.format(Calendar.getInstance().getTime());
            // The raw offset ignores daylight saving, and integer division truncates to whole
            // hours. UTC+8 gives 28800000/1000/60/60 = 8, while UTC+5:30 gives 330/60 = 5; the
            // result is appended after a space.
            int gtm = (TimeZone.getDefault().getRawOffset() / 1000 / 60) / 60;
            return time_text + " " + gtm;
        } catch (Exception e) {
            return "";
        }

    }
}
