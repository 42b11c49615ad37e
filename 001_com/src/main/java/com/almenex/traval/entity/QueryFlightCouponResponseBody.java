/*
 * Carries a list of flight coupons plus an error message.
 */
package com.almenex.traval.entity;

import java.io.Serializable;
import java.util.List;

public class QueryFlightCouponResponseBody implements Serializable {
  public List<FlightCoupon> FlightCouponList;
  public String ErrorMsg;
}
