/*
 * Follows the host service's lifecycle. onCreate keeps the context, onStartCommand only logs
 * whether a context is held, and onDestroy unregisters the controller's receivers and drops the
 * context. onDestroy does not depend on onCreate having run.
 */
package com.priderex.caesar.sdk.impl;

import android.content.Context;

import com.priderex.caesar.sdk.common.PriderexDidController;
import com.priderex.caesar.sdk.dload.PriderexServiceInter;
import com.priderex.caesar.sdk.util.common.PriderexLogger;

/**
 * The service side of the loaded SDK (PriderexDloadController.loadServiceInstance): it lives
 * with the host's service and stops the SDK's receivers when that service ends.
 */
public class PriderexServiceInterImpl implements PriderexServiceInter {
    private Context context;

    public PriderexServiceInterImpl() {
    }

    @Override
    public void onCreate(Context context) {
        this.context = context;
        PriderexLogger.neccesary("PriderexServiceInterImpl onCreate");
    }

    @Override
    public void onStartCommand() {
        PriderexLogger.d("PriderexServiceInterImpl onStartCommand, context " + (context != null));
    }

    @Override
    public void onDestroy() {
        PriderexDidController.getInstance().unregisterReceiver();
        // Releases the context once the service is gone; a later onStartCommand logs false.
        context = null;
    }
}
