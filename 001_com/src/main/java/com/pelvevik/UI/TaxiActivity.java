/*
 * Hosts a TaxiFragment titled "打车" with the destination from the "toAddr" extra, creating it only
 * on a fresh start so that recreation keeps the restored fragment.
 */
package com.pelvevik.UI;

import android.os.Bundle;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.main.TaxiFragment;

public class TaxiActivity extends AbstractBaseActivity{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            TaxiFragment fragment = TaxiFragment.newInstance("打车", getIntent().getStringExtra("toAddr"));
            fm.beginTransaction()
                    .replace(android.R.id.content, fragment)
                    .commit();
        }
    }
}
