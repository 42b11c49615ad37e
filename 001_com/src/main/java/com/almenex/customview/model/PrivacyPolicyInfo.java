/*
 * Serializable record with two independent boolean agreement flags, IsAgreed and aggreed.
 */
package com.almenex.customview.model;

import java.io.Serializable;

public class PrivacyPolicyInfo implements Serializable {
  public boolean IsAgreed;
  public boolean aggreed;
}
