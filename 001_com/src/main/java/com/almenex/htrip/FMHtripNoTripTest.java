/*
 * Shows a screen whose only content is the fm_htrip_not_order_test layout; it keeps no state and
 * sets no listeners.
 */
package com.almenex.htrip;

import android.os.Bundle;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.R;

public class FMHtripNoTripTest extends AbstractBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fm_htrip_not_order_test);

    }

}
