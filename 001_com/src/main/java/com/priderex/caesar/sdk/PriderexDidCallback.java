/*
 * Receives the outcome of a device-id request through one of two methods, each given the request's
 * message.
 */
package com.priderex.caesar.sdk;

/**
 * Result callback of PriderexDidSdk.generateDeviceId: exactly one of the two methods is called
 * with the status and message of the request.
 */
public interface PriderexDidCallback {

	void actionSucceed(PriderexDidMessage message);

	void actionFailed(PriderexDidMessage message);
}
