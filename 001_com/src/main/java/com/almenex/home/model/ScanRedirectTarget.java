/*
 * Holds the result of a scan: a login flag, the target page and a nested record of the code's
 * hotel id, ssId, pwd, room number, business id, channel code and device number.
 */
package com.almenex.home.model;

import java.io.Serializable;

public class ScanRedirectTarget implements Serializable {
    public boolean needLogin;//是否需要登录
    public String redirectTarget; //要跳转的目标页
    public ScanQrCodeInfo scanQrCodeInfo;

    public static class ScanQrCodeInfo implements Serializable {
        public String hotelId;
        public String ssId;
        public String pwd;
        public String roomNo;
        public String businessId;  //lockId
        public String channelCode;
        public String deviceNo;
    }
}
