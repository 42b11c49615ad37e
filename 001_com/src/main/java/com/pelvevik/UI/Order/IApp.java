/*
 * Callers depend on this one method rather than on whatever performs the SOAP transport.
 */
package com.pelvevik.UI.Order;

/**
 * The app's SOAP service (AppService.asmx): calls a web method by name with the parameter names in
 * header and their values in args, and answers the result text.
 */
public interface IApp {
    String GetResouceByURL(String methodName, Object[] header, Object... args);
}
