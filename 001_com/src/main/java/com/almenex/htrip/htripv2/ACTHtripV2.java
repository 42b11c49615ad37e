/*
 * Hosts FMHtripDetail as the whole content of the screen and passes the order identifiers from the
 * launching intent to it as fragment arguments. On destroy it removes the fragment's child
 * fragments. When a child screen reports a cancelled order, it passes that flag back to its own
 * caller and finishes.
 */
package com.almenex.htrip.htripv2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.StringUtil;

import java.util.List;

public class ACTHtripV2 extends AbstractBaseActivity {
    private FMHtripDetail fmHtripDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        fmHtripDetail = new FMHtripDetail();
        // The arguments are set and the fragment added only on first creation. After recreation,
        // the fragment manager restores the earlier fragment together with its saved arguments.
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            bundle.putString("orderId", intent.getStringExtra("orderId"));
            bundle.putString("receiveOrderId", intent.getStringExtra("receiveOrderId"));
            bundle.putBoolean("isSecondPage", true);
            bundle.putString("actionBarColor", intent.getStringExtra("actionBarColor"));
            bundle.putString("prePageNumStr", "302");
            fmHtripDetail.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fmHtripDetail).commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Children are removed only while the fragment is attached. commitAllowingStateLoss is
        // used because the activity's state may already be saved by the time onDestroy runs.
        if (fmHtripDetail != null && fmHtripDetail.isAdded()) {
            List<Fragment> fragments = fmHtripDetail.getChildFragmentManager().getFragments();
            if (!StringUtil.isEmpty(fragments)) {
                for (Fragment fragment : fragments) {
                    fmHtripDetail.getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            // Results without this flag, or without RESULT_OK and data, are ignored. Sending the
            // same flag onward lets the screen that opened this activity react to the cancellation
            // too.
            if (data.getBooleanExtra("isCancerOrderFinsh", false)) {
                Intent intent = new Intent();
                intent.putExtra("isCancerOrderFinsh", true);
                finishWithResult(intent);
            }
        }
    }

    private void finishWithResult(Intent intent) {
        setResult(RESULT_OK, intent);
        finish();
    }
}
