/*
 * Opens a WebViewFragment for the "URL" and "title" extras, also passing a serializable "map"
 * extra and pageNumStr. getExtras() is used without a null check, so callers have to supply the
 * extras.
 */
package com.pelvevik.UI;

import android.os.Bundle;

import com.pelvevik.Common.AbstractBaseActivity;

import java.util.Map;

public class SelectHotelActivity extends AbstractBaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 接收不同参数的intentData
        Bundle extras = getIntent().getExtras();
        String url = extras.getString("URL");
        String title = extras.getString("title");

        Map webViewMap = (Map) extras.getSerializable("map");

        // Only on a fresh start; after recreation the restored fragment keeps its earlier
        // arguments.
        if (savedInstanceState == null) {
            WebViewFragment fragment = WebViewFragment.newInstance(
                    url,
                    title,
                    null,
                    true,
                    null,
                    false,
                    webViewMap,
                    pageNumStr
            );
            fm.beginTransaction()
                    .replace(android.R.id.content, fragment)
                    .commit();
        }
    }

}
