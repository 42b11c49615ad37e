package com.priderex.caesar.sdk.common;

/**
 * Shared constants of the device data collection.
 */
public interface Constants {
}
