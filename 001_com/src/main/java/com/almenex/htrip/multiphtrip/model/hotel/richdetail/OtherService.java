package com.almenex.htrip.multiphtrip.model.hotel.richdetail;

import java.io.Serializable;

/**
 * 其他服务
 */
public class OtherService extends BaseModule implements Serializable {

}
