/*
 * Serializable result that pairs a success flag with a message text.
 */
package com.pelvevik.biz.ResponsePaser;

import java.io.Serializable;

public class GeeTestProcessResponse implements Serializable {
  public  boolean success;
  public String message;
}
