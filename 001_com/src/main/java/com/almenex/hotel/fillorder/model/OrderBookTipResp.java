/*
 * Response model extending BaseModel whose payload sits in obj: an icon and a title plus a list of
 * booking tip entries. Each tip has a title, full and brief content, a bold flag and optional
 * countdown settings.
 */
package com.almenex.hotel.fillorder.model;

import com.almenex.base.BaseModel;

import java.io.Serializable;
import java.util.List;

public class OrderBookTipResp extends BaseModel implements Serializable {
    public OBJ obj;

    public static class OBJ implements Serializable {
        public String icon;// Tips图标
        public String title;//标题
        public List<OrderDetailBookingTipsInfo> infos;//提示文案列表
        public static class OrderDetailBookingTipsInfo implements Serializable {
            public String icon;
            public String title;//提示标题
            public String content;//提示内容
            public String contentBrief;//提示内容：缩略显示
            public boolean thickening;//是否加粗
            public boolean countDown;//是否倒计时
            public int countDownSecond;//倒计时剩余时长（单位秒）
            public String countdownEndCopywriting;//倒计时结束文案
        }
    }
}
