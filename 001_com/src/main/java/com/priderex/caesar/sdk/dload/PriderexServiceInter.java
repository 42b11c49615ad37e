/*
 * Service lifecycle hooks implemented by PriderexServiceInterImpl in the loaded jar and handed out
 * by loadServiceInstance.
 */
package com.priderex.caesar.sdk.dload;

import android.content.Context;

/**
 * Interface of the dynamically loaded service implementation.
 */
public interface PriderexServiceInter {
    void onCreate(Context context);

    void onStartCommand();

    void onDestroy();
}
