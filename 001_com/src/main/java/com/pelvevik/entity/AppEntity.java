package com.pelvevik.entity;

import android.content.Context;
import android.text.TextUtils;

import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.StringUtils;
import com.almenex.util.json.JsonUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * App configuration cached as JSON under the preference key APPCONFIG and held in one static
 * instance.
 */
public class AppEntity implements Serializable {
    private static final long serialVersionUID = 6632957471093682661L;
    public String helloAlmenexUrl;

    public String tokenValidUrl;

    /**
     * 更新标志
     */
    public boolean ForcedUpdates;
    public String updateInfo;
    public String appUpdateUrl;
    public String apkSha256;

    public String ApiVersion;

    public String UserAgreementUrl;
    public String PrivacyPolicyUrl;

    public String AlmenexWifiSSIDPrefix;
    public String SMTPWifiSSIDPrefix;

    public List<String> H5ReturnControlDomainNames;
    public boolean geetestEnable;

    public String NewAutoCheckInHotelId;

    public String IsShowTitle_HomeBrandImgMore;
    public String HomeBrandImgMore;

    public String OrderPayDeaultAssureType;

    public String barcodeUrl;

    public String feedbackOnline;


    public String QRC_BLACKLIST;
    public String CODE;
    //	添加场景的URL
    public String AddSenirioH5Url;

    public String WifiPortal;
    public String ForgetPasswordUrl;
    public String AUTO_LOGIN_PAGE;


    public String WIFITipsURL;

    public String LoadingTexts;
    public String ThumbDomainList;
    /**
     * 余额抵扣 费用描述文本
     */
    public String CardPayTextInfo;

    public HashMap<String, String> InjectJS;
    public String ShareBottomImg;
    public String HydScanUrl;
    public String jdReadCardUrl;

    public boolean IsPaymentCodeEnable;
    /**
     * Default used when the config JSON carries no value; entries are separated by a vertical bar.
     */
    public String ssoInterrupt = "10.100.249.215|mpassport.hotelgroup.example|passport.hotelgroup.example";
    public String ssoInterruptRedirect = "redirecturl";

    public String CompensateText;
    public String CompensateUrl;
    public String InvoiceInfoDetailText;
    public String InvoiceInfoCautionText;
    public String InvoiceInfoIndexText;
    public boolean fuzzySearchOpen;
    /**
     * 首页动画A或B组
     */
    public String indexAnimateGroup = "A";
    public String AliCreditLiveNotes1;
    public String AliCreditLiveNotes2;
    public String AliCreditLiveNotes3;
    public String AliCreditLiveBanner1;

    public String AliCreditLiveHelpUrl;

    /**
     * Default hour window of 0 to 6, used unless the config overrides it.
     */
    public int dawnRoomStartTime = 0;

    public int dawnRoomEndTime = 6;

    public String IsOpenUseCarTip;

    public String IsOpenSecialCarTip;

    public int rentRoomPreOrderDay = 1;

    /**
     * Falls back to 1 when no config is loaded or the value is zero or negative.
     */
    public static int getRentRoomPreOrderDay() {
        AppEntity appEntity = entity;
        if (appEntity != null) {
            int rentDay = appEntity.rentRoomPreOrderDay;
            return rentDay > 0 ? rentDay : 1;
        }
        return 1;
    }

    public int rentRoomTimeTo = 18;

    /**
     * Falls back to 18 when no config is loaded or the value is zero or negative.
     */
    public static int getRentRoomTimeTo() {
        AppEntity appEntity = entity;
        if (appEntity != null) {
            int rentTto = appEntity.rentRoomTimeTo;
            return rentTto > 0 ? rentTto : 18;
        }
        return 18;
    }


    public int lastRoomTimeOfDuration;
    public String lastRoomOpeningTime;
    public String RENTROOM_PROMTIONTIME;


    /**
     * Private constructor; instances come only from JSON parsing or setInstance.
     */
    private AppEntity() {
    }

    private static AppEntity entity;


    /**
     * The context is not used; this behaves the same as the no-argument overload.
     */
    public static AppEntity GetInstance(Context mContext) {
        // Loads from the cache only while no instance is held, so a later cache write is not seen
        // until setInstance is called.
        if (entity == null) {
            String cache = PreferenceUtils.getString("APPCONFIG", null);
            if (!TextUtils.isEmpty(cache)) {
                try {
                    // A parse failure leaves the entity null, so callers must handle a null
                    // result.
                    entity = JsonUtil.fromJson(cache, AppEntity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        return entity;
    }

    public static AppEntity GetInstance() {
        if (entity == null) {
            String cache = PreferenceUtils.getString("APPCONFIG", null);
            if (!TextUtils.isEmpty(cache)) {
                try {
                    entity = JsonUtil.fromJson(cache, AppEntity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        return entity;
    }

    /**
     * Returns true when there is no config, an empty list, a "*" list, or an empty hotel id;
     * otherwise it returns false only when the hotel id is in the comma-separated list.
     */
    public static boolean needGotoCheckIn(String hotelId) {
        AppEntity entity = GetInstance();
        if (entity == null || StringUtils.isEmpty(entity.NewAutoCheckInHotelId) || entity.NewAutoCheckInHotelId.equals("*")
                || StringUtils.isEmpty(hotelId)) {
            return true;
        }

        // This check is never reached, because a "*" value already returned true above.
        if (entity.NewAutoCheckInHotelId.equals("*")) {
            return false;
        }


        // Matching is exact, so "12, 34" will not match "34" because of the leading space.
        String[] array = entity.NewAutoCheckInHotelId.split(",");
        if (!StringUtil.isEmpty(array)) {
            for (String str : array) {
                if (hotelId.equals(str)) {
                    return false;
                }
            }
        }

        return true;
    }


    /**
     * Replaces the cached instance; passing null makes the next GetInstance reload from
     * preferences.
     */
    public static void setInstance(AppEntity mEntity) {
        entity = mEntity;
    }

    //判断是否是缩略图地址
    public boolean isPhoteInDomainList(String PhotoUrl) {
        // A URL counts as a thumbnail when it starts with any comma-separated prefix.
        if (StringUtil.isEmpty((CharSequence) ThumbDomainList) || StringUtil.isEmpty((CharSequence) PhotoUrl))
            return false;

        String[] ary = ThumbDomainList.split(",");
        if (!StringUtil.isEmpty(ary)) {
            for (int i = 0; i < ary.length; i++) {
                if (PhotoUrl.startsWith(ary[i]))
                    return true;
            }
        }
        return false;
    }

    /**
     * 是否 动画B组
     */
    public static boolean isSearchModelB() {
        // Calls GetInstance twice; both calls return the same static instance once it is loaded.
        return GetInstance() != null && "B".equalsIgnoreCase(GetInstance().indexAnimateGroup);
    }

}
