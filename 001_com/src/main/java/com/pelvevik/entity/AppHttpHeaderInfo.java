/*
 * Builds the header values for one app request at the moment the object is constructed: the
 * signed-in guest's token, a local timestamp, the fixed source "APP", a device description and a
 * signature. The constructor reads GuestInfo.GetInstance() and MyApplication.getInstance(). When
 * there is no application instance, PhoneModel and SignData stay null. The getters and setters
 * only expose or overwrite the values built here.
 */
package com.pelvevik.entity;

import android.os.Build;

import com.pelvevik.Common.MyApplication;
import com.pelvevik.Common.NetworkUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.NewGetString;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AppHttpHeaderInfo implements Serializable {

    private String Token;
    private String TimeStamp;
    private String Source;
    private String PhoneModel;
    private String SignData;

    public AppHttpHeaderInfo() {
        GuestInfo guestInfo = GuestInfo.GetInstance();
        if (guestInfo != null)
            this.Token = guestInfo.TOKEN;
        Calendar beginTime = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        // The timestamp has 14 digits, from the year down to the second, in the device's time
        // zone.
        TimeStamp = simpleDateFormat.format(beginTime.getTime());
        Source = "APP";
        if (MyApplication.getInstance() != null) {
            PhoneModel = Build.MODEL + ",Android" + android.os.Build.VERSION.RELEASE + ",7.91.1," + NetworkUtils.getNetworkType(MyApplication.getInstance().getApplicationContext());

            // The signed text is the token, left out when absent or empty, followed by TimeStamp
            // and "APP". Without a guest, both the token and the key passed to sign are null.
            StringBuilder sb = new StringBuilder();
            if (guestInfo != null && !StringUtil.isEmpty(guestInfo.TOKEN)) {
                sb.append(guestInfo.TOKEN);
            }
            sb.append(TimeStamp).append(Source);
            SignData = NewGetString.sign(sb.toString(), guestInfo != null ? guestInfo.signKey : null);
        }
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public String getTimeStamp() {
        return TimeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        TimeStamp = timeStamp;
    }

    public String getSource() {
        return Source;
    }

    public void setSource(String source) {
        Source = source;
    }

    public String getPhoneModel() {
        return PhoneModel;
    }

    public void setPhoneModel(String phoneModel) {
        PhoneModel = phoneModel;
    }

    public String getSignData() {
        return SignData;
    }

    public void setSignData(String signData) {
        SignData = signData;
    }
}
