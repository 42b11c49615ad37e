package com.norsabex.business;

/**
 * Owner of the push token upload's callback; the answer is read by DeviceTokenHelper$1.
 */
public class DeviceTokenHelper
{
    final ResultCallback onResult;

    public DeviceTokenHelper(ResultCallback onResult)
    {
        this.onResult = onResult;
    }
}
