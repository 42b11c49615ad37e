/*
 * The host app implements both methods: one takes a check-in result object, the other takes each
 * request's type, result code, start time and id.
 */
package com.norsabex.umesdk.data;

/**
 * Callback of the host app (NorsabexSdk.setCallback): the check-in result and the timing of the
 * SDK's requests.
 */
public interface NorsabexCallback {

    void onCkiResult(CkiResultInfo result);

    /**
     * @param requestType NorsabexSdk.SEAT_MAP_REQUEST, CKI_RESULT_REQUEST or CANCEL_CKI
     */
    void onNetResult(long requestType, long resultCode, long startTime, String requestId);
}
