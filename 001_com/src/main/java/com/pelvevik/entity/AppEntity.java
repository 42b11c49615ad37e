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
    /** Ids of the partner (HWorld) hotels, comma separated (AppUtils.isHworldHotel). */
    public String HworldHotelIds;
    /** Switches of the member pages: hide the count of orders to review, the bank card entry, the home guide. */
    public boolean HideCommentTip;
    public boolean HideBankCard;
    public boolean HideHomeGuide;
    /** Signing in is compulsory: Back does not close the sign-in screen. */
    public boolean LoginBackDisabled;
    /** The flight search page shows no points tip. */
    public boolean HideFlyPointInfo;
    /** Paying with the stored-value card is not offered on the booking pay page. */
    public boolean HideCardPay;
    /** The app runs in its local mode: member-only checks (e.g. the last-room rights) are skipped. */
    public boolean LocalMode;
    /** The old hotel list shows every quick tag (else the tags of class "4" and "5" are left out). */
    public boolean AllQuickTags;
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


    // ---- settings the screens read (config answer; "1" = on where a flag is a text) ----

    public String HmallOrderUrl;
    public String OtherOrders;
    public String AIServantUrl;
    public String recommendFriendUrl;
    public String canChosePillow;
    public String salesPromotionUrl;
    public String trainTicketUrl;
    public String IsOpenPreLoad;
    public String hotelServiceUrl;
    public String hotel_XY_pos;
    public String WeixinPayTip;
    public String prePicture;
    public String forumURL;
    public String forumPrivateKey;
    public String BD_URL;
    public String APP_RECOMMAND_URL;
    public String queryOption;
    public String adUrl;
    public String Scratch_URL;
    public String jdScheduledSuccessImgUrl;
    public String booksIncenseHTUrl;
    public String scheduledSuccessUrl;
    public String WALLET_URL;
    public String HWORD_HOME_URL;
    public String TRAIN_URL;
    public String TAXI_URL;
    public String HomeBrandImg1;
    public String HomeBrandImg2;
    public String HomeBrandImg3;
    public String IsShowTitle_HomeBrandImg1;
    public String IsShowTitle_HomeBrandImg2;
    public String IsShowTitle_HomeBrandImg3;
    public String HomeHotelCount;
    public String HomeBrandCount;
    public String index_pos0_imgType;
    public String index_pos1_imgType;
    public String index_pos2_imgType;
    public String index_pos3_imgType;
    public String NIGHTROOM_START_TIME;
    public String innovationRecommendPlace1Image;
    public String innovationRecommendPlace1Url;
    public String innovationRecommendPlace1Name;
    public String innovationRecommendPlace2Image;
    public String innovationRecommendPlace2Url;
    public String innovationRecommendPlace2Name;
    public String innovationRecommendPlace3Image;
    public String innovationRecommendPlace3Url;
    public String innovationRecommendPlace3Name;
    public String innovationRecommendPlace4Image;
    public String innovationRecommendPlace4Url;
    public String innovationRecommendPlace4Name;
    public String IsShowTitle_innovation1Name;
    public String IsShowTitle_innovation2Name;
    public String IsShowTitle_innovation3Name;
    public String IsShowTitle_innovation4Name;
    public String innovationMoreUrl;
    public String IsShowTitle_innovationMoreUrl;
    public String ceoPlanImageUrl;
    public String ceoPlanMoreUrl;
    public String ceoPlanImageLinkUrl;
    public String IsOpenTravel;
    public String IsSupportPlaneTicket;

    public boolean IsCanAIServant;
    public boolean IsSpringtFestival;
    public boolean Point_Donation;
    /** 1: the member center shows the member barcode. */
    public int isShowBarcode;
    /** 1: the booking success page opens scheduledSuccessUrl. */
    public int scheduledSuccessKey;
    /** Layout of the service tab (2 shows the fourth recommendation). */
    public int serviceCX_type;
    /** Banner of the member center. */
    public CenterBannerInfo CenterBanner;

    /** Gen-1 settings of the start answer that have no field of their own (see setValue). */
    public HashMap<String, String> extraValues;

    /** The service hotline (the same number as R.string.HotLine). */
    public static final String Phone = "4000000000";
    /** A shake counts only when it comes this many ms after the last one ... */
    public static final long shakeStartSpan = 2000L;
    /** ... and before this many ms (no upper bound). */
    public static final long shakeEndSpan = Long.MAX_VALUE;

    public static class CenterBannerInfo implements Serializable {
        public String imageUrl;
        public String linkUrl;
        /** Background colour, "#rrggbb". */
        public String defaultColor;
    }

    /** Whether flight and train booking are open (setting IsOpenTravel = "1"). */
    public static boolean isOpenTravel() {
        AppEntity e = GetInstance();
        return e != null && "1".equals(e.IsOpenTravel);
    }

    /** Whether plane tickets are offered (setting IsSupportPlaneTicket = "1"). */
    public static boolean isSupportPlaneTicket() {
        AppEntity e = GetInstance();
        return e != null && "1".equals(e.IsSupportPlaneTicket);
    }

    /**
     * Gen-1 way to set one setting by name: the public field whose name matches the key (case
     * and underscores ignored, e.g. "bdUrl" sets BD_URL) gets the value (a text, or true/false
     * for a boolean field); a key without a field is kept in {@link #extraValues}. The settings
     * are then kept under "APPCONFIG".
     */
    public void setValue(Context context, String key, Object value) {
        if (key == null)
            return;
        String wanted = normalize(key);
        boolean set = false;
        for (java.lang.reflect.Field f : AppEntity.class.getFields()) {
            if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) || !normalize(f.getName()).equals(wanted))
                continue;
            try {
                Class<?> t = f.getType();
                if (t == String.class) {
                    f.set(this, value == null ? null : String.valueOf(value));
                    set = true;
                } else if (t == boolean.class) {
                    f.setBoolean(this, value instanceof Boolean ? (Boolean) value
                            : "1".equals(String.valueOf(value)) || "true".equalsIgnoreCase(String.valueOf(value)));
                    set = true;
                } else if (t == int.class && value != null) {
                    f.setInt(this, Integer.parseInt(String.valueOf(value).trim()));
                    set = true;
                }
            } catch (Exception ignored) {
            }
            break;
        }
        if (!set) {
            if (extraValues == null)
                extraValues = new HashMap<String, String>();
            extraValues.put(key, value == null ? null : String.valueOf(value));
        }
        PreferenceUtils.putString("APPCONFIG", JsonUtil.toJson(this));
        entity = this;
    }

    /** The settings held now, or empty ones (kept once setValue is called) when none are. */
    public static AppEntity getOrCreate() {
        AppEntity e = GetInstance();
        return e != null ? e : new AppEntity();
    }

    /** A gen-1 setting kept by setValue without a field of its own, or null. */
    public String getValue(String key) {
        return extraValues == null ? null : extraValues.get(key);
    }

    private static String normalize(String name) {
        return name.replace("_", "").toLowerCase(java.util.Locale.US);
    }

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
        if (StringUtil.isEmpty(ThumbDomainList) || StringUtil.isEmpty(PhotoUrl))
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
