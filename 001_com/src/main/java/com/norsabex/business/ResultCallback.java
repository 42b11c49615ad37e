/*
 * At most one method runs per answer message; a success message may call none.
 */
package com.norsabex.business;

/**
 * Result of a BindHelper / DeviceTokenHelper request: success with its value, failure, or any
 * other answer.
 */
public interface ResultCallback
{
    void successCase(String value);

    void failCase();

    void defaultCase();
}
