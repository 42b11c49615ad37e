/*
 * Has no layout of its own: it shows the city list as a dialog and acts as that list's listener.
 * GetCity turns the chosen city into the activity result and finishes, so the caller receives the
 * city in onActivityResult.
 */
package com.pelvevik.UI;

import android.content.Intent;
import android.os.Bundle;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.entity.City;
import com.pelvevik.hotel.fragment.QueryCityFragmentV2;

/**
 * The city picker opened for a result (booking view, promotions): hosts the app's city list
 * QueryCityFragmentV2; the picked city goes back with RESULT_OK as the "city" extra.
 */
public class QueryCity extends AbstractBaseActivity implements QueryCityFragmentV2.CityListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Put in afresh also after a restart: the list's listener (this screen) is not kept.
        // The list is a dialog fragment (it sets its own window), so it is shown as one.
        QueryCityFragmentV2.GetInstance(this, true, false).show(fm, "QueryCity");
    }

    @Override
    public void GetCity(City city) {
        Intent data = new Intent();
        // putExtra accepts City only because it is Serializable or Parcelable; the caller reads it
        // back under the same key.
        data.putExtra("city", city);
        setResult(RESULT_OK, data);
        finish();
    }
}
