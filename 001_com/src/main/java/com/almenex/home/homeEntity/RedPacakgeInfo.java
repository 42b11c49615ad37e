/*
 * Serializable holder of three int values; each starts at 0, the not-received and not-shown state.
 */
package com.almenex.home.homeEntity;

import java.io.Serializable;

public class RedPacakgeInfo implements Serializable {
    public int GainStatus;//是否领取了红包[0=未领取,1=领取了]
    public int RedEnvelopeStatus;//本月红包气泡显示状态[0=不显示,1=显示]
    public int RedEnvelop;//抢购红包个数
}
